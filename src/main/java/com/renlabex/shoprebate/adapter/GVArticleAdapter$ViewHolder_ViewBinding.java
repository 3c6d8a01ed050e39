/*
 * Wires the eleven views of one article grid cell to the fields of GVArticleAdapter.ViewHolder
 * when ButterKnife.bind runs from the holder's constructor, and lets unbind clear them again. The
 * constructor and unbind share only the target reference. unbind nulls it first, so a repeat call
 * is rejected.
 */
package com.renlabex.shoprebate.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;

public class GVArticleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GVArticleAdapter.ViewHolder target;

  public GVArticleAdapter$ViewHolder_ViewBinding(GVArticleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every ID must exist in the cell layout with the stated view type; otherwise the lookup
    // throws with the field name from its description string, and the holder is never built.
    target.mLvItemIvIcon = Utils.findRequiredViewAsType(source, R.id.lv_item_iv_icon, "field 'mLvItemIvIcon'", SimpleDraweeView.class);
    target.mTvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'mTvTittle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mIvComment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'mIvComment'", ImageView.class);
    target.mTvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'mTvComment'", TextView.class);
    target.mLlComment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'mLlComment'", LinearLayout.class);
    target.mIvZan = Utils.findRequiredViewAsType(source, R.id.iv_zan, "field 'mIvZan'", ImageView.class);
    target.mTvZan = Utils.findRequiredViewAsType(source, R.id.tv_zan, "field 'mTvZan'", TextView.class);
    target.mLlZan = Utils.findRequiredViewAsType(source, R.id.ll_zan, "field 'mLlZan'", LinearLayout.class);
    target.mIvUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'mIvUser'", ImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
  }

  @Override
  public void unbind() {
    GVArticleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared before the fields, a second unbind reaches the null check and
    // throws instead of clearing twice.
    this.target = null;

    target.mLvItemIvIcon = null;
    target.mTvTittle = null;
    target.mTvContent = null;
    target.mIvComment = null;
    target.mTvComment = null;
    target.mLlComment = null;
    target.mIvZan = null;
    target.mTvZan = null;
    target.mLlZan = null;
    target.mIvUser = null;
    target.mTvUserName = null;
  }
}
