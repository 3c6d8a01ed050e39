/*
 * Binds the eleven views of one RecommendAdapter row holder and later releases them. The
 * constructor looks up each view by id in the inflated row and stores it, cast to its declared
 * class, in the holder's matching field. unbind clears those fields. ButterKnife.bind finds this
 * class from the holder's class name, so the name must match.
 */
package com.renlabex.shoprebate.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;

public class RecommendAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecommendAdapter.ViewHolder target;

  public RecommendAdapter$ViewHolder_ViewBinding(RecommendAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mLvItemIvIcon = Utils.findRequiredViewAsType(source, R.id.lv_item_iv_icon, "field 'mLvItemIvIcon'", SimpleDraweeView.class);
    target.mTvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'mTvTittle'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvOrigPrice = Utils.findRequiredViewAsType(source, R.id.tv_orig_price, "field 'mTvOrigPrice'", TextView.class);
    target.mLvItemLlPrice = Utils.findRequiredViewAsType(source, R.id.lv_item_ll_price, "field 'mLvItemLlPrice'", LinearLayout.class);
    target.mTvCb = Utils.findRequiredViewAsType(source, R.id.tv_cb, "field 'mTvCb'", TextView.class);
    target.mTvCash = Utils.findRequiredViewAsType(source, R.id.tv_cash, "field 'mTvCash'", TextView.class);
    // Here lv_item_ll_refund is a LinearLayout, while the LVShoppeItemAdapter binding takes the
    // same id as a RelativeLayout. Each class must match the layout it reads,
    // item_shoppe_list_recommend here, or findRequiredViewAsType throws IllegalStateException.
    target.mLvItemLlRefund = Utils.findRequiredViewAsType(source, R.id.lv_item_ll_refund, "field 'mLvItemLlRefund'", LinearLayout.class);
    target.mRlInfo = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'mRlInfo'", RelativeLayout.class);
    target.mLlTittle = Utils.findRequiredViewAsType(source, R.id.ll_tittle, "field 'mLlTittle'", LinearLayout.class);
    target.mLvLlBackground = Utils.findRequiredViewAsType(source, R.id.lv_ll_background, "field 'mLvLlBackground'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecommendAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvItemIvIcon = null;
    target.mTvTittle = null;
    target.mTvPrice = null;
    target.mTvOrigPrice = null;
    target.mLvItemLlPrice = null;
    target.mTvCb = null;
    target.mTvCash = null;
    target.mLvItemLlRefund = null;
    target.mRlInfo = null;
    target.mLlTittle = null;
    target.mLvLlBackground = null;
  }
}
