/*
 * Wires the three view fields of the brand-list row holder to views found by id in a row, and
 * clears them again on unbind. The constructor fills the fields. Unbind may run only once, because
 * a second call finds target already null and throws.
 */
package com.renlabex.shoprebate.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;

public class LVBrandHomeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LVBrandHomeAdapter.ViewHolder target;

  public LVBrandHomeAdapter$ViewHolder_ViewBinding(LVBrandHomeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is of another class. The
    // quoted field name goes into that failure message.
    target.mIvBrand = Utils.findRequiredViewAsType(source, R.id.iv_brand, "field 'mIvBrand'", SimpleDraweeView.class);
    target.mTvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'mTvTittle'", TextView.class);
    target.mLlStoreList = Utils.findRequiredViewAsType(source, R.id.ll_store_list, "field 'mLlStoreList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LVBrandHomeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before its fields, so any second unbind trips the null check above.
    this.target = null;

    target.mIvBrand = null;
    target.mTvTittle = null;
    target.mLlStoreList = null;
  }
}
