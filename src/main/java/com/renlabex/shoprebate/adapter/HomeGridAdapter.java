/*
 * Shows the home feed as a grid in which each data part fills five consecutive positions: four
 * product cards and then a full-width brand banner. Positions map back to data by division and
 * remainder, so getItemCount, getItemViewType, onBindViewHolder and the span lookup all rely on
 * the same five-row rule. Product cards open a detail page on tap, and their collect button
 * toggles the item's collected status, updates the count shown and sends a request. The count is
 * held in the likeCount field, which all cards share. Banners with no image collapse to zero size,
 * so a part without a banner takes no space in the grid.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.MyApplication;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.activity.LoginActivity;
import com.renlabex.shoprebate.activity.MainActivity;
import com.renlabex.shoprebate.activity.ShoppeListActivity;
import com.renlabex.shoprebate.activity.WebviewActivityNew;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.entity.CashReduceEntity;
import com.renlabex.shoprebate.entity.HomePartEntity;
import com.renlabex.shoprebate.entity.ShoppeEntity;
import com.renlabex.shoprebate.entity.ShoppePartEntity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HomeGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Parts in display order; part i owns positions 5*i to 5*i+4.
     */
    private ArrayList<HomePartEntity> homeParts = new ArrayList<>();
    /**
     * Passed to the detail page of every product card, together with its question text.
     */
    private CashReduceEntity cashReduce;
    private Context context;
    /**
     * Collect count most recently shown by any card; every tap recomputes it from the tapped
     * item's own keep value before it is used.
     */
    private int likeCount;

    public HomeGridAdapter(Context context, ArrayList<HomePartEntity> list, CashReduceEntity cashReduce) {
        this.context = context;
        homeParts = list;
        this.cashReduce = cashReduce;
    }

    @Override
    public int getItemCount() {
        // For example, 3 parts give 15 positions, even if a part has fewer than four products.
        return homeParts.size() * 5;
    }

    // Each part takes five rows: four products followed by a brand banner.
    @Override
    public int getItemViewType(int position) {
        if (position % 5 == 4)
            return 2;
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 2:
                View viewBrand = inflater.inflate(R.layout.shoppe_guide_brand_item, parent, false);
                return new BrandHolder(viewBrand);
            case 1:
                View viewItem = inflater.inflate(R.layout.item_shoppe_list_gv_home, parent, false);
                return new ProductHolder(viewItem);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Integer division finds the owning part: position 9 belongs to part 1 (9 / 5) and is slot
        // 4 (9 % 5), which makes it that part's banner.
        HomePartEntity entity = homeParts.get(position / 5);
        switch (getItemViewType(position)) {
            case 1:
                ProductHolder productHolder = (ProductHolder) holder;
                // Slots 0 to 3 index the product list directly; a slot past the list's end is
                // left unbound and shows the row it was created or last recycled with.
                if (entity.getProduct().size() > position % 5)
                    bindProduct(productHolder, entity.getProduct().get(position % 5));
                break;
            case 2:
                BrandHolder brandHolder = (BrandHolder) holder;
                ShoppePartEntity part = entity.getPart();
                // Starts hidden so that a recycled banner never keeps the image of another part;
                // bindBrand shows it again only when this part has an image.
                brandHolder.background.setVisibility(View.GONE);
                if (part != null && !TextUtils.isEmpty(part.getImage())) {
                    bindBrand(brandHolder, part);
                }

                // The row's size follows the visibility just decided. A collapsed row gets 0 by 0
                // and GONE, so it leaves no gap, and a visible row is set back to full width
                // because its holder may have been collapsed for an earlier part.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) brandHolder.itemView.getLayoutParams();
                if (brandHolder.background.getVisibility() == View.VISIBLE) {
                    layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    brandHolder.itemView.setVisibility(View.VISIBLE);
                } else {
                    brandHolder.itemView.setVisibility(View.GONE);
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                }
                brandHolder.itemView.setLayoutParams(layoutParams);
                break;
        }
    }

    /**
     * Shows the banner image and sets its click target. Only parts of type 2 open the shop list; a
     * tap on any other type does nothing.
     */
    private void bindBrand(BrandHolder holder, final ShoppePartEntity part) {
        holder.background.setVisibility(View.VISIBLE);
        holder.image.setImageURI(Uri.parse(part.getImage()));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (part.getType() == 2) {
                    Intent intent = new Intent(context, ShoppeListActivity.class);
                    intent.putExtra("pid", part.getPid());
                    intent.putExtra("cid1", part.getCid1());
                    intent.putExtra("title", part.getName());
                    intent.putExtra("locate", part.getLocate());
                    intent.putExtra("categoryid", part.getCategoryid());
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Fills every field of the card from the item on each bind, so a recycled card keeps nothing
     * from the item it showed before.
     */
    private void bindProduct(final ProductHolder holder, final ShoppeEntity entity) {

        holder.titleView.setText(entity.getName());
        holder.priceView.setText(entity.getSale_amount());

        // Draws the original price with a strike-through line next to the sale price.
        TextPaint textPaint = holder.originalPriceView.getPaint();
        textPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.originalPriceView.setText(entity.getOriginal_amount());
        holder.cashbackView.setText(entity.getRebate_money());
        holder.collectCountView.setText(entity.getKeep());
        // Shows the discount badge only when the item has reduce text; the else branch hides a
        // badge that a recycled card may still show.
        if (!TextUtils.isEmpty(entity.getReduce())) {
            holder.discountRateView.setText(entity.getReduce());
            holder.reduceLayout.setVisibility(View.VISIBLE);
        } else {
            holder.reduceLayout.setVisibility(View.GONE);
        }
        holder.iconView.setImageURI(Uri.parse(entity.getIcon()));

        // Status 1 marks the item as collected: a filled heart and a red count. Any other status
        // gives an outline heart and a grey count.
        if (entity.getStatus() == 1) {
            holder.collectIcon.setImageResource(R.drawable.love2);
            holder.collectCountView.setTextColor(AppUtils.getColorRes(R.color.colorRed));
        } else {
            holder.collectIcon.setImageResource(R.drawable.love);
            holder.collectCountView.setTextColor(AppUtils.getColorRes(R.color.color_grey2));
        }

        // The MainActivity cast means this adapter must be built with a MainActivity as its
        // context.
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebviewActivityNew.class);
                intent.putExtra("shoppe", entity);
                intent.putExtra("cashReduce", cashReduce);
                intent.putExtra("question", cashReduce.getQues());
                ((MainActivity) context).startActivity(intent);
            }
        });

        // Logged-out users are sent to login and the item stays unchanged. Logged-in users toggle
        // between collected and not collected.
        holder.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (!MyApplication.isLoggedIn(context)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    ((MainActivity) context).startActivity(intent);
                } else {

                    // Parses the count as shown. A keep string that is not an integer throws
                    // NumberFormatException here.
                    final int keep = Integer.valueOf(entity.getKeep());
                    final String id = entity.getId();

                    // Whatever likeCount held before, this branch always ends with keep - 1 and
                    // the other branch always ends with keep + 1, because any other value is
                    // replaced. Example: keep "12" with status 1 gives 11; with status 0 it gives
                    // 13.
                    if (entity.getStatus() == 1) {

                        likeCount--;
                        if (likeCount < 0 || likeCount != keep-1) {
                            likeCount = keep-1;
                        }

                        entity.setStatus(0);
                        holder.collectIcon.setImageResource(R.drawable.love);
                        holder.collectCountView.setTextColor(AppUtils.getColorRes(R.color.color_grey2));
                        // The status and icon change right away. Both callbacks are empty, so the
                        // screen keeps the change whether the request succeeds or fails.
                        new ApiRequest(context, 32, id, ShoppeEntity.GOODKEEPDOWN, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                            }
                        });
                    } else {

                        likeCount++;
                        if (likeCount == 1 || likeCount != keep+1) {
                            likeCount = keep+1;
                        }

                        holder.collectIcon.setImageResource(R.drawable.love2);
                        holder.collectCountView.setTextColor(AppUtils.getColorRes(R.color.colorRed));
                        entity.setStatus(1);

                        // Same request as the un-collect path, but with the up constant.
                        new ApiRequest(context, 32, id, ShoppeEntity.GOODKEEPUP, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                            }
                        });

                        // A second heart goes in at child index 1 of the image layout and plays a
                        // burst effect above the card image.
                        ImageView iv = new ImageView(context);
                        iv.setImageResource(R.drawable.love2);
                        holder.imageLayout.addView(iv, 1);


                        // false means each animation in the set keeps its own interpolator. Fade,
                        // growth and drift all run together over the duration set below.
                        AnimationSet animationSet = new AnimationSet(false);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.01f);
                        // Grows from nothing to five times its size, scaling around its own
                        // centre.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 5f, 0f, 5f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        // Moves the heart by 20 times its own width and height, down and to the
                        // right.
                        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, 20f, Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, 20f);
                        animationSet.addAnimation(alphaAnimation);
                        animationSet.addAnimation(scaleAnimation);
                        animationSet.addAnimation(translateAnimation);
                        animationSet.setDuration(5000);
                        // Keeps the final frame (nearly transparent and moved away) after the 5
                        // seconds end, rather than snapping back.
                        animationSet.setFillAfter(true);
                        iv.startAnimation(animationSet);
                    }
                    // The item keeps its new count for the next bind and the next tap.
                    entity.setKeep(likeCount + "");
                    // Shows the same number that setKeep stored above.
                    holder.collectCountView.setText(likeCount + "");
                }
            }
        });
    }

    /**
     * Gives banners the full row width when the list uses a GridLayoutManager. With a span count
     * of 2, for example, the four products form two rows and the banner takes a third row alone.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Uses the same position % 5 rule as the adapter, so span sizes always agree
                    // with view types.
                    switch (getItemViewType(position)) {
                        case 2:
                            return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * Looks up the views of a product card once per holder, so binds do not search the layout
     * again.
     */
    private class ProductHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView priceView;
        private TextView cashbackView;
        private TextView originalPriceView;
        private TextView collectCountView;
        private TextView discountRateView;
        private SimpleDraweeView iconView;
        private LinearLayout background;
        private LinearLayout collectButton;
        private ImageView collectIcon;
        private RelativeLayout imageLayout, reduceLayout;


        ProductHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_tittle);
            priceView = view.findViewById(R.id.tv_price);
            originalPriceView = view.findViewById(R.id.tv_orig_price);
            cashbackView = view.findViewById(R.id.tv_cash);
            collectCountView = view.findViewById(R.id.tv_collect);
            discountRateView = view.findViewById(R.id.tv_discount_rate);
            collectIcon = view.findViewById(R.id.iv_collect);
            iconView = view.findViewById(R.id.lv_item_iv_icon);
            background = view.findViewById(R.id.lv_ll_background);
            collectButton = view.findViewById(R.id.ll_collect);
            imageLayout = view.findViewById(R.id.rl_img);
            reduceLayout = view.findViewById(R.id.rl_reduce);
        }
    }

    /**
     * Holds the banner container, whose visibility decides whether the row is collapsed, and the
     * banner image.
     */
    private class BrandHolder extends RecyclerView.ViewHolder {

        LinearLayout background;
        SimpleDraweeView image;

        BrandHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.shoppe_guide_brand_bg);
            image = itemView.findViewById(R.id.shoppe_guide_brand_img);
        }
    }

}
