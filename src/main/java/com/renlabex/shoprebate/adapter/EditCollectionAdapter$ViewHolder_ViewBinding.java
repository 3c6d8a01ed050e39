/*
 * Wires the views of one edit-collection row to the fields of EditCollectionAdapter.ViewHolder and
 * releases them later. ButterKnife.bind, called from the holder's constructor, finds this class by
 * the holder's class name and runs its constructor, which fills every field from the inflated row.
 * unbind then clears those fields. The target reference is the only state the two steps share.
 */
package com.renlabex.shoprebate.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;

public class EditCollectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null to mark the bindings as released.
   */
  private EditCollectionAdapter.ViewHolder target;

  public EditCollectionAdapter$ViewHolder_ViewBinding(EditCollectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches source for the ID and throws an exception naming the field if the view
    // is absent or of another type, so the row layout must contain all eleven IDs.
    target.mCbProcess = Utils.findRequiredViewAsType(source, R.id.cb_process, "field 'mCbProcess'", CheckBox.class);
    target.mLvItemIvIcon = Utils.findRequiredViewAsType(source, R.id.lv_item_iv_icon, "field 'mLvItemIvIcon'", SimpleDraweeView.class);
    target.mTvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'mTvTittle'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvOrigPrice = Utils.findRequiredViewAsType(source, R.id.tv_orig_price, "field 'mTvOrigPrice'", TextView.class);
    target.mLvItemLlPrice = Utils.findRequiredViewAsType(source, R.id.lv_item_ll_price, "field 'mLvItemLlPrice'", LinearLayout.class);
    target.mTvCash = Utils.findRequiredViewAsType(source, R.id.tv_cash, "field 'mTvCash'", TextView.class);
    target.mLvItemLlRefund = Utils.findRequiredViewAsType(source, R.id.lv_item_ll_refund, "field 'mLvItemLlRefund'", LinearLayout.class);
    target.mRlInfo = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'mRlInfo'", RelativeLayout.class);
    target.mLlTittle = Utils.findRequiredViewAsType(source, R.id.ll_tittle, "field 'mLlTittle'", LinearLayout.class);
    target.mLvLlBackground = Utils.findRequiredViewAsType(source, R.id.lv_ll_background, "field 'mLvLlBackground'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EditCollectionAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCbProcess = null;
    target.mLvItemIvIcon = null;
    target.mTvTittle = null;
    target.mTvPrice = null;
    target.mTvOrigPrice = null;
    target.mLvItemLlPrice = null;
    target.mTvCash = null;
    target.mLvItemLlRefund = null;
    target.mRlInfo = null;
    target.mLlTittle = null;
    target.mLvLlBackground = null;
  }
}
