/*
 * Fills a grid of product cards, one per ShoppeEntity in the list given at construction, and
 * handles the collect tap on each card. getView inflates a row only when no recycled view is
 * offered, keeps its ViewHolder in the view's tag, and writes the entity's name, prices, discount,
 * cashback, collect count and icon into it. When the user is not logged in, a tap opens
 * LoginActivity. Otherwise it flips the entity's status, moves its keep count by one, fires an
 * ApiRequest and, when collecting, plays a fly-out animation. The collectCount field is shared by
 * every row's handler.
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
import com.renlabex.shoprebate.MyApplication;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.activity.LoginActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.entity.ShoppeEntity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 猜你喜欢
 */


public class GVGuessAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held as given, not copied; getCount reports its size and getView reads it by position.
     */
    private ArrayList<ShoppeEntity>shoppes;
    /**
     * One counter for the whole adapter, not one per item. Each tap first moves it by one, then
     * resets it from the tapped entity's keep if it did not land one away from that keep. As a
     * result, the stored keep always ends up as the old keep plus or minus one.
     */
    private int collectCount;

    public GVGuessAdapter(Context context, ArrayList<ShoppeEntity> shoppes) {
        this.context = context;
        this.shoppes = shoppes;
    }

    @Override
    public int getCount() {
        return shoppes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder is stored as the tag. Otherwise the holder saved earlier is reused without
        // another view lookup.
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_shoppe_list_gv_home,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        final ShoppeEntity entity=shoppes.get(position);
        // Rows whose entity is null or has an empty name are skipped. A recycled view then keeps
        // the texts, images and click listener it was last given.
        if(entity!=null&&!TextUtils.isEmpty(entity.getName())) {
            holder.mTvTittle.setText(entity.getName());
            holder.mTvPrice.setText(entity.getSale_amount());
            holder.mTvDiscountRate.setText(entity.getReduce());
            holder.mTvOrigPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            holder.mTvOrigPrice.setText(entity.getOriginal_amount());
            holder.mTvCash.setText(entity.getRebate_money());
            holder.mTvCollect.setText(entity.getKeep());
            holder.mLvItemIvIcon.setImageURI(Uri.parse(entity.getIcon()));
            // Status 1 marks the item as collected and shows the shoucan icon; any other value
            // shows weishoucan.
            if (entity.getStatus() == 1) {
                holder.mIvCollect.setImageResource(R.drawable.shoucan);
            } else {
                holder.mIvCollect.setImageResource(R.drawable.weishoucan);
            }
            // The listener is set again on every bind, replacing the one a recycled row had, so
            // the lambda's entity and holder always belong to the row now shown.
            holder.mLlCollect.setOnClickListener(v -> {
                if (!MyApplication.isLoggedIn(context)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }else {
                    // Integer.valueOf throws NumberFormatException if keep is null or not a whole
                    // number. keep takes each tap's new count, so the next tap starts from it.
                    int tempKeep = Integer.valueOf(entity.getKeep());
                    // Worked example: status 1, keep "7", collectCount 0. --collectCount gives -1,
                    // which is below zero, so it becomes 7 - 1 = 6 and keep is stored as "6". On
                    // the next tap, with status 0 and tempKeep 6, ++collectCount gives 7, which
                    // equals 6 + 1 and is not 1, so it stays 7.
                    String productId = entity.getId();
                    if (entity.getStatus() == 1) {
                        --collectCount;
                        if (collectCount < 0 || collectCount != tempKeep - 1) {
                            collectCount = --tempKeep;
                        }
                        entity.setStatus(0);
                        holder.mIvCollect.setImageResource(R.drawable.weishoucan);
                        // The icon and status change before the request is sent, and both
                        // callbacks are empty, so the card shows the new state whatever the server
                        // answers.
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
                        // The counter is replaced by keep + 1 in two cases: it equals 1 right
                        // after incrementing, meaning it was 0 as on first use, or it is not keep
                        // + 1 because another card last set it.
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
                        // Each collect tap inserts a fresh ImageView at child index 1 of mRlImg,
                        // and the animation runs on that view rather than on the row's own icon.
                        ImageView iv = new ImageView(context);
                        iv.setImageResource(R.drawable.shoucan);
                        holder.mRlImg.addView(iv, 1);
                        AnimationSet set = new AnimationSet(false);
                        Animation alpha = new AlphaAnimation(1, 0.01f);
                        set.addAnimation(alpha);
                        // The view grows from nothing to five times its size around its own center
                        // while fading from opaque to almost invisible.
                        Animation scale = new ScaleAnimation(0, 5, 0, 5, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        set.addAnimation(scale);
                        // It also moves by 20 times its own width and height, down and to the
                        // right, over 5000 ms, and fillAfter keeps it at that end state.
                        final Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                                20.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 20.0f);
                        set.addAnimation(translate);
                        set.setDuration(5000);
                        set.setFillAfter(true);
                        iv.startAnimation(set);
                    }
                    // getView writes keep into mTvCollect, so the new count also survives a rebind
                    // of this row.
                    entity.setKeep("" + collectCount);
                    holder.mTvCollect.setText("" + collectCount);
                }
            });
        }
        return convertView;
    }

    /**
     * Keeps one row's view references so recycled rows skip the id lookups. ButterKnife.bind fills
     * it through GVGuessAdapter$ViewHolder_ViewBinding.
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
