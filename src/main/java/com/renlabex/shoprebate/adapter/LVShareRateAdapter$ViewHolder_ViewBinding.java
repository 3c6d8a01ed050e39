/*
 * Binds the seven views of an invite-ranking row by id into the holder: rank text and image, user
 * icon, head image, name and two further text views. It nulls them all on unbind. Unbind clears
 * target first, so calling it a second time throws IllegalStateException.
 */
package com.renlabex.shoprebate.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;

public class LVShareRateAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LVShareRateAdapter.ViewHolder target;

  public LVShareRateAdapter$ViewHolder_ViewBinding(LVShareRateAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is absent from source or the view is not of the given class.
    // The quoted field name goes into the message.
    target.mTvRateNo = Utils.findRequiredViewAsType(source, R.id.tv_rate_no, "field 'mTvRateNo'", TextView.class);
    target.mIvRateNo = Utils.findRequiredViewAsType(source, R.id.iv_rate_no, "field 'mIvRateNo'", ImageView.class);
    target.mIvUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'mIvUser'", SimpleDraweeView.class);
    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", ImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvRateRef = Utils.findRequiredViewAsType(source, R.id.tv_rate_ref, "field 'mTvRateRef'", TextView.class);
    target.mTvRateBonus = Utils.findRequiredViewAsType(source, R.id.tv_rate_bonus, "field 'mTvRateBonus'", TextView.class);
  }

  @Override
  public void unbind() {
    LVShareRateAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what lets the null check above catch a repeated unbind.
    this.target = null;

    target.mTvRateNo = null;
    target.mIvRateNo = null;
    target.mIvUser = null;
    target.mIvHead = null;
    target.mTvUserName = null;
    target.mTvRateRef = null;
    target.mTvRateBonus = null;
  }
}
