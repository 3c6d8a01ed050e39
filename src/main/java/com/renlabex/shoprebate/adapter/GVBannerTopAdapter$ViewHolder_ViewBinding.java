/*
 * Binds the icon and caption of one top-banner cell to GVBannerTopAdapter.ViewHolder when
 * ButterKnife.bind runs, and clears them in unbind.
 */
package com.renlabex.shoprebate.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;

public class GVBannerTopAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GVBannerTopAdapter.ViewHolder target;

  public GVBannerTopAdapter$ViewHolder_ViewBinding(GVBannerTopAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // If either ID is missing from the layout, the lookup throws and names the field.
    target.mIvBannerIcon = Utils.findRequiredViewAsType(source, R.id.iv_banner_icon, "field 'mIvBannerIcon'", SimpleDraweeView.class);
    target.mTvBannerText = Utils.findRequiredViewAsType(source, R.id.tv_banner_text, "field 'mTvBannerText'", TextView.class);
  }

  @Override
  public void unbind() {
    GVBannerTopAdapter.ViewHolder target = this.target;
    // unbind works once: target is nulled before the fields, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBannerIcon = null;
    target.mTvBannerText = null;
  }
}
