/*
 * Binds the views of one LVShoppeItemAdapter row holder and later releases them. The constructor
 * looks up each view by id in the inflated row and stores it, cast to the declared class, in the
 * holder's matching field. unbind clears those fields and drops the holder. ButterKnife.bind finds
 * this class by the holder's class name plus _ViewBinding, and for a nested class that name
 * contains the dollar sign, so the class name must keep this form for binding to work.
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

public class LVShoppeItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LVShoppeItemAdapter.ViewHolder target;

  public LVShoppeItemAdapter$ViewHolder_ViewBinding(LVShoppeItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent from the row or
    // the view is not of the given class, and the quoted field name goes into that message. Each
    // class here must therefore match both the layout and the holder field.
    target.mLvItemIvIcon = Utils.findRequiredViewAsType(source, R.id.lv_item_iv_icon, "field 'mLvItemIvIcon'", SimpleDraweeView.class);
    target.mIvCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'mIvCollect'", ImageView.class);
    target.mTvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'mTvCollect'", TextView.class);
    target.mLlCollect = Utils.findRequiredViewAsType(source, R.id.ll_collect, "field 'mLlCollect'", LinearLayout.class);
    target.mTvDiscountRate = Utils.findRequiredViewAsType(source, R.id.tv_discount_rate, "field 'mTvDiscountRate'", TextView.class);
    target.mRlImg = Utils.findRequiredViewAsType(source, R.id.rl_img, "field 'mRlImg'", RelativeLayout.class);
    target.mTvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'mTvTittle'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvOrigPrice = Utils.findRequiredViewAsType(source, R.id.tv_orig_price, "field 'mTvOrigPrice'", TextView.class);
    target.mLvItemLlPrice = Utils.findRequiredViewAsType(source, R.id.lv_item_ll_price, "field 'mLvItemLlPrice'", LinearLayout.class);
    target.mTvCash = Utils.findRequiredViewAsType(source, R.id.tv_cash, "field 'mTvCash'", TextView.class);
    target.mLvItemLlRefund = Utils.findRequiredViewAsType(source, R.id.lv_item_ll_refund, "field 'mLvItemLlRefund'", RelativeLayout.class);
    target.mRlInfo = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'mRlInfo'", RelativeLayout.class);
    target.mLvLlBackground = Utils.findRequiredViewAsType(source, R.id.lv_ll_background, "field 'mLvLlBackground'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LVShoppeItemAdapter.ViewHolder target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvItemIvIcon = null;
    target.mIvCollect = null;
    target.mTvCollect = null;
    target.mLlCollect = null;
    target.mTvDiscountRate = null;
    target.mRlImg = null;
    target.mTvTittle = null;
    target.mTvPrice = null;
    target.mTvOrigPrice = null;
    target.mLvItemLlPrice = null;
    target.mTvCash = null;
    target.mLvItemLlRefund = null;
    target.mRlInfo = null;
    target.mLvLlBackground = null;
  }
}
