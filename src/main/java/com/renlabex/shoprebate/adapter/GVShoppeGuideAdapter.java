/*
 * Fills the product grid of the shop guide screen, one card per ShoppeEntity, and handles taps on
 * a card and on its collect control. getView reuses a recycled row through the ViewHolder kept in
 * its tag and writes the entity's texts. It shows the discount block only when there is a reduce
 * text, loads the icon over a placeholder, and shows the shared logo from GuideShoppeTopEntity
 * when it has one. Tapping a card opens WebviewActivity on the item's link. Tapping collect needs
 * a logged-in user and then works like the guess grid's handler, using the collectCount field
 * shared by every row.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlabex.shoprebate.MyApplication;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.activity.LoginActivity;
import com.renlabex.shoprebate.activity.ShoppeGuideActivity;
import com.renlabex.shoprebate.activity.WebviewActivity;
import com.renlabex.shoprebate.entity.GuideShoppeTopEntity;
import com.renlabex.shoprebate.entity.ShoppeEntity;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.util.ImageLoaderHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GVShoppeGuideAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this empty list with its argument, which is kept by reference, not
     * copied.
     */
    private List<ShoppeEntity> shoppes =  new ArrayList<>();
    /**
     * Shared by all rows; after each tap, the tapped entity's keep ends one above or below its
     * previous value, whatever this counter held before.
     */
    private int collectCount;
    /**
     * One object for the whole grid, so every card shows the same logo; it may be null.
     */
    private GuideShoppeTopEntity guideTop;

    /**
     * Only a ShoppeGuideActivity is accepted, though it is stored and used as a plain Context.
     */
    public GVShoppeGuideAdapter(ShoppeGuideActivity context, List<ShoppeEntity> shoppes, GuideShoppeTopEntity guideTop) {
        this.context = context;
        this.shoppes = shoppes;
        this.guideTop = guideTop;
    }

    @Override
    public int getCount() {
        return shoppes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entity itself; getItemId uses the position as the id.
        return shoppes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shoppe_guide_list_gv, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Clamps an out-of-range position to the last index: with 4 items, position 4 reads item
        // 3. An empty list would give -1, but getCount is then 0, so no row is requested.
        int tempPos = position >= shoppes.size() ? shoppes.size() - 1 : position;
        final ShoppeEntity entity = shoppes.get(tempPos);


        holder.mTvTittle.setText(entity.getName());
        holder.mTvPrice.setText(entity.getSale_amount());
        holder.mTvOrigPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        holder.mTvOrigPrice.setText(entity.getOriginal_amount());
        holder.mTvCash.setText(entity.getRebate_money());

        //判断是否为空
        if (entity.getReduce()!=null&&  !TextUtils.isEmpty(entity.getReduce())){
            // Both views are made visible because a recycled row may have had mRlReduce hidden by
            // an item without a reduce text.
            holder.mTvDiscountRate.setText(entity.getReduce());
            holder.mTvDiscountRate.setVisibility(View.VISIBLE);
            holder.mRlReduce.setVisibility(View.VISIBLE);
        }else{
            holder.mRlReduce.setVisibility(View.GONE);
        }

        // The placeholder is set before the URI so the card has an image until the URI's picture
        // is shown.
        holder.mLvItemIvIcon.setImageResource(R.drawable.shoppe_loading);
        holder.mLvItemIvIcon.setImageURI(Uri.parse(entity.getIcon()));
        // Reassigned on every bind so a recycled card opens the link of the entity it now shows,
        // passed under the "clickurl" extra.
        holder.mLvLlBackground.setOnClickListener(v -> {
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("clickurl", entity.getWeb_link());
            context.startActivity(intent);
        });
        holder.mTvCollect.setText(entity.getKeep());
        // Status 1 gives the love2 icon with red count text; any other value gives love with grey
        // text.
        if (entity.getStatus() == 1) {
            holder.mIvCollect.setImageResource(R.drawable.love2);
            holder.mTvCollect.setTextColor(AppUtils.getColorRes(R.color.colorRed));
        } else {
            holder.mIvCollect.setImageResource(R.drawable.love);
            holder.mTvCollect.setTextColor(AppUtils.getColorRes(R.color.color_grey2));
        }

        //显示logo
        if (guideTop != null && !TextUtils.isEmpty(guideTop.getLogo())) {
            // When there is no logo, visibility is left as it was, so the layout's own setting or
            // a previous bind decides it.
            holder.mIvLogo.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(guideTop.getLogo(), holder.mIvLogo, ImageLoaderHelper.getLoadingOptions());
        }

        holder.mLlCollect.setOnClickListener(v -> {
            if (!MyApplication.isLoggedIn(context)) {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            } else {
                // Integer.valueOf throws NumberFormatException if keep is null or not a whole
                // number. keep takes each tap's new count, so the next tap starts from it.
                int tempKeep = Integer.valueOf(entity.getKeep());
                // Worked example: keep "0", status 0, collectCount 0. ++collectCount gives 1,
                // which triggers the reset, so collectCount becomes 0 + 1 = 1 and keep becomes
                // "1".
                String productId = entity.getId();
                if (entity.getStatus() == 1) {
                    --collectCount;
                    // Resets unless the decremented counter already equals keep - 1. With keep "0"
                    // this stores -1, because the reset ignores sign.
                    if (collectCount < 0 || collectCount != tempKeep - 1) {
                        collectCount = --tempKeep;
                    }
                    entity.setStatus(0);
                    holder.mIvCollect.setImageResource(R.drawable.weishoucan);
                    // Icon and status are updated first, and the callbacks are empty, so the card
                    // never waits on or reacts to the reply.
                    new ApiRequest(context, 32, productId, ShoppeEntity.GOODKEEPDOWN, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) {

                        }
                    });
                } else {
                    ++collectCount;
                    if (collectCount == 1 || collectCount != tempKeep + 1) {
                        collectCount = ++tempKeep;
                    }
                    holder.mIvCollect.setImageResource(R.drawable.shoucan);
                    entity.setStatus(1);
                    new ApiRequest(context, 32, productId, ShoppeEntity.GOODKEEPUP, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) {

                        }
                    });
                    // Each collect tap inserts a new ImageView at child index 1 of mRlImg and
                    // animates that view, leaving the card's icon untouched.
                    ImageView iv = new ImageView(context);
                    iv.setImageResource(R.drawable.shoucan);
                    holder.mRlImg.addView(iv, 1);
                    AnimationSet set = new AnimationSet(false);
                    Animation alpha = new AlphaAnimation(1, 0.01f);
                    set.addAnimation(alpha);
                    // Scales from 0 to 5 times its size around its own center while fading to 0.01
                    // alpha. The translation moves it by 20 times its own width and height over
                    // the 5000 ms, and fillAfter holds the end state.
                    Animation scale = new ScaleAnimation(0, 5, 0, 5, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    set.addAnimation(scale);
                    final Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                            20.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 20.0f);
                    set.addAnimation(translate);
                    set.setDuration(5000);
                    set.setFillAfter(true);
                    iv.startAnimation(set);
                }
                // getView shows keep in mTvCollect, so storing the count here keeps it after the
                // row is rebound.
                entity.setKeep("" + collectCount);
                holder.mTvCollect.setText("" + collectCount);
            }
        });
        return convertView;
    }


    /**
     * Caches one card's views so recycled rows skip id lookups. ButterKnife.bind fills it through
     * GVShoppeGuideAdapter$ViewHolder_ViewBinding.
     */
    static class ViewHolder {
        @BindView(R.id.lv_item_iv_icon)
        SimpleDraweeView mLvItemIvIcon;
        @BindView(R.id.iv_collect)
        ImageView mIvCollect;
        @BindView(R.id.iv_logo)
        ImageView mIvLogo;
        @BindView(R.id.tv_collect)
        TextView mTvCollect;
        @BindView(R.id.ll_collect)
        LinearLayout mLlCollect;
        @BindView(R.id.tv_discount_rate)
        TextView mTvDiscountRate;
        @BindView(R.id.rl_reduce)
        RelativeLayout mRlReduce;
        @BindView(R.id.rl_img)
        RelativeLayout mRlImg;
        @BindView(R.id.tv_tittle)
        TextView mTvTittle;
        @BindView(R.id.tv_price)
        TextView mTvPrice;
        @BindView(R.id.tv_orig_price)
        TextView mTvOrigPrice;
        @BindView(R.id.ll_price)
        LinearLayout mLlPrice;
        @BindView(R.id.tv_cashback)
        ImageView mTvCashback;
        @BindView(R.id.tv_cash)
        TextView mTvCash;
        @BindView(R.id.rl_info)
        RelativeLayout mRlInfo;
        @BindView(R.id.lv_ll_background)
        LinearLayout mLvLlBackground;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
