/*
 * Fills a product list whose rows show the name, the sale price, the struck-through original
 * price, the rebate, an optional reduce label, an image and a collect count. Each bind sets click
 * listeners that capture that row's entity. Tapping the row opens WebviewActivityNew with the
 * entity and the shared CashReduceEntity. Tapping the collect area either sends a signed-out user
 * to LoginActivity, or flips the collected status, updates the count shown and stored in the
 * entity, and builds an ApiRequest for the change. The count passes through one collectCount field
 * shared by all rows.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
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
import com.renlabex.shoprebate.MyApplication;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.activity.LoginActivity;
import com.renlabex.shoprebate.activity.WebviewActivityNew;
import com.renlabex.shoprebate.entity.CashReduceEntity;
import com.renlabex.shoprebate.entity.ShoppeEntity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LVShoppeItemAdapter extends BaseAdapter {
    /**
     * 列表更改下 关注人数
     */
    private int collectCount;
    /**
     * The constructor replaces this list with the caller's list, which the adapter then reads
     * directly.
     */
    private ArrayList<ShoppeEntity> shoppes = new ArrayList<>();
    private Context context;
    private CashReduceEntity cashReduce;

    public LVShoppeItemAdapter(Context context, ArrayList<ShoppeEntity> shoppes, CashReduceEntity cashReduce) {
        this.context = context;
        this.shoppes = shoppes;
        this.cashReduce=cashReduce;
    }

    @Override
    public int getCount() {
        return shoppes.size();
    }

    @Override
    public Object getItem(int position) {
        return shoppes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shoppe_list_lv, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // A position past the end is pulled back to the last item, so with five items position 7
        // binds item 4.
        if (position >= shoppes.size()) {
            position = shoppes.size() - 1;
        }
        final ShoppeEntity entity = shoppes.get(position);

        vh.mTvTittle.setText(entity.getName());
        vh.mTvPrice.setText(entity.getSale_amount());
        vh.mTvOrigPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        vh.mTvOrigPrice.setText(entity.getOriginal_amount());
        vh.mTvCash.setText(entity.getRebate_money());
        // The label is hidden when the entity has no reduce value, so a recycled row does not keep
        // the previous item's label.
        if (entity.getReduce() != null) {
            vh.mTvDiscountRate.setText(entity.getReduce());
            vh.mTvDiscountRate.setVisibility(View.VISIBLE);
        } else {
            vh.mTvDiscountRate.setVisibility(View.GONE);
        }
        vh.mLvItemIvIcon.setImageResource(R.drawable.shoppe_loading);
        vh.mLvItemIvIcon.setImageURI(Uri.parse(entity.getIcon()));
        // The listener is set anew on every bind so it captures this row's entity rather than the
        // one the recycled view showed before.
        vh.mLvLlBackground.setOnClickListener(v -> {
            Intent intent = new Intent(context, WebviewActivityNew.class);
            intent.putExtra("shoppe", entity);
            intent.putExtra("cashReduce",cashReduce);
            intent.putExtra("question",cashReduce.getQues());
            context.startActivity(intent);
        });
        vh.mTvCollect.setText(entity.getKeep());
        // Status 1 means collected and shows the filled icon; any other value shows the empty one.
        if (entity.getStatus() == 1) {
            vh.mIvCollect.setImageResource(R.drawable.shoucan);
        } else {
            vh.mIvCollect.setImageResource(R.drawable.weishoucan);
        }
        vh.mLlCollect.setOnClickListener(v -> {
            // A signed-out user is only sent to the login screen, and the status and count stay
            // unchanged.
            if (!MyApplication.isLoggedIn(context)){
                Intent intent=new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }else {
                // keep must hold a decimal integer, or Integer.valueOf throws
                // NumberFormatException inside the click handler.
                int count = Integer.valueOf(entity.getKeep());
                String productId = entity.getId();
                if (entity.getStatus() == 1) {
                    //是已经收藏过得，移除收藏
                    collectCount--;
                    // collectCount is one field for the whole adapter, so it is reset from this
                    // row's keep, which then takes the new count. With keep "10" and a counter of
                    // 0, the counter goes to -1 and is reset to 9.
                    if (collectCount < 0||collectCount!=count-1) {
                        collectCount = count-1;
                    }
                    // The status and the icon change at once, without waiting for the request
                    // below; its callbacks are empty, so the response never alters the row.
                    entity.setStatus(0);
                    vh.mIvCollect.setImageResource(R.drawable.weishoucan);
                    new ApiRequest(context, 32, productId, ShoppeEntity.GOODKEEPDOWN, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                        }
                    });
                } else {
                    //未收藏过，点击收藏
                    collectCount++;
                    // Whatever the shared counter held, it ends at keep plus one. With keep "10"
                    // and a counter of 0, the counter becomes 1, which differs from 11, so it is
                    // set to 11.
                    if (collectCount == 1||collectCount!=count+1) {
                        collectCount = count+1;
                    }
                    vh.mIvCollect.setImageResource(R.drawable.shoucan);
                    entity.setStatus(1);
                    // This is the same request as for removal but with GOODKEEPUP, again built
                    // with empty callbacks.
                    new ApiRequest(context, 32, productId, ShoppeEntity.GOODKEEPUP, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                        }
                    });
                    // Only collecting plays the burst. A new ImageView with the filled icon goes
                    // in at index 1 of mRlImg, which needs at least one child to be there already.
                    final ImageView iv=new ImageView(context);
                    iv.setImageResource(R.drawable.shoucan);
                    vh.mRlImg.addView(iv,1);
                    // With false, each of the three animations keeps its own interpolator. Over
                    // 5000 ms the copy fades from full to 0.01 alpha, grows from zero to five
                    // times its size around its center, and moves by 20 times its own width and
                    // height. setFillAfter keeps it in that final state.
                    AnimationSet animationSet=new AnimationSet(false);
                    AlphaAnimation alphaAnimation=new AlphaAnimation(1,0.01f);
                    ScaleAnimation scaleAnimation=new ScaleAnimation(0,5,0,5, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    TranslateAnimation translateAnimation=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF,20f , Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 20f);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.addAnimation(scaleAnimation);
                    animationSet.addAnimation(translateAnimation);
                    animationSet.setDuration(5000);
                    animationSet.setFillAfter(true);
                    iv.startAnimation(animationSet);
                }
                // The row keeps its new count for the next bind and the next tap.
                entity.setKeep(collectCount + "");
                vh.mTvCollect.setText(collectCount + "");
            }
        });
        return convertView;
    }


    /**
     * ButterKnife.bind fills these fields through LVShoppeItemAdapter$ViewHolder_ViewBinding, and
     * each id must exist in item_shoppe_list_lv as a view of the declared class.
     */
    static class ViewHolder {
        @BindView(R.id.lv_item_iv_icon)
        SimpleDraweeView mLvItemIvIcon;
        @BindView(R.id.iv_collect)
        ImageView mIvCollect;
        @BindView(R.id.tv_collect)
        TextView mTvCollect;
        @BindView(R.id.ll_collect)
        LinearLayout mLlCollect;
        @BindView(R.id.tv_discount_rate)
        TextView mTvDiscountRate;

        @BindView(R.id.rl_img)
        RelativeLayout mRlImg;
        @BindView(R.id.tv_tittle)
        TextView mTvTittle;
        @BindView(R.id.tv_price)
        TextView mTvPrice;
        @BindView(R.id.tv_orig_price)
        TextView mTvOrigPrice;
        @BindView(R.id.lv_item_ll_price)
        LinearLayout mLvItemLlPrice;
        @BindView(R.id.tv_cash)
        TextView mTvCash;
        @BindView(R.id.lv_item_ll_refund)
        RelativeLayout mLvItemLlRefund;
        @BindView(R.id.rl_info)
        RelativeLayout mRlInfo;
        @BindView(R.id.lv_ll_background)
        LinearLayout mLvLlBackground;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
