/*
 * Connects the views of one GVShoppeGuideAdapter card to the fields of its ViewHolder, and lets
 * them be released again. The constructor is reached through ButterKnife.bind in ViewHolder. It
 * looks up each view by id inside the inflated card and stores it in the matching holder field.
 * unbind clears the same fields, forgets the holder, and can succeed only once per binding.
 */
package com.renlabex.shoprebate.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;

public class GVShoppeGuideAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null, and that null is how a repeated unbind call
   * is recognized.
   */
  private GVShoppeGuideAdapter.ViewHolder target;

  public GVShoppeGuideAdapter$ViewHolder_ViewBinding(GVShoppeGuideAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches only the given card view and throws if the id is missing or the view
    // has another class; the quoted field name goes into that message.
    target.mLvItemIvIcon = Utils.findRequiredViewAsType(source, R.id.lv_item_iv_icon, "field 'mLvItemIvIcon'", SimpleDraweeView.class);
    target.mIvCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'mIvCollect'", ImageView.class);
    // mIvLogo and mRlReduce are bound here in addition to the fields the guess card binding also
    // sets.
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
    target.mTvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'mTvCollect'", TextView.class);
    target.mLlCollect = Utils.findRequiredViewAsType(source, R.id.ll_collect, "field 'mLlCollect'", LinearLayout.class);
    target.mTvDiscountRate = Utils.findRequiredViewAsType(source, R.id.tv_discount_rate, "field 'mTvDiscountRate'", TextView.class);
    target.mRlReduce = Utils.findRequiredViewAsType(source, R.id.rl_reduce, "field 'mRlReduce'", RelativeLayout.class);
    target.mRlImg = Utils.findRequiredViewAsType(source, R.id.rl_img, "field 'mRlImg'", RelativeLayout.class);
    target.mTvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'mTvTittle'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvOrigPrice = Utils.findRequiredViewAsType(source, R.id.tv_orig_price, "field 'mTvOrigPrice'", TextView.class);
    target.mLlPrice = Utils.findRequiredViewAsType(source, R.id.ll_price, "field 'mLlPrice'", LinearLayout.class);
    target.mTvCashback = Utils.findRequiredViewAsType(source, R.id.tv_cashback, "field 'mTvCashback'", ImageView.class);
    target.mTvCash = Utils.findRequiredViewAsType(source, R.id.tv_cash, "field 'mTvCash'", TextView.class);
    target.mRlInfo = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'mRlInfo'", RelativeLayout.class);
    target.mLvLlBackground = Utils.findRequiredViewAsType(source, R.id.lv_ll_background, "field 'mLvLlBackground'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GVShoppeGuideAdapter.ViewHolder target = this.target;
    // Calling unbind twice fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the holder release the card's views.
    target.mLvItemIvIcon = null;
    target.mIvCollect = null;
    target.mIvLogo = null;
    target.mTvCollect = null;
    target.mLlCollect = null;
    target.mTvDiscountRate = null;
    target.mRlReduce = null;
    target.mRlImg = null;
    target.mTvTittle = null;
    target.mTvPrice = null;
    target.mTvOrigPrice = null;
    target.mLlPrice = null;
    target.mTvCashback = null;
    target.mTvCash = null;
    target.mRlInfo = null;
    target.mLvLlBackground = null;
  }
}
