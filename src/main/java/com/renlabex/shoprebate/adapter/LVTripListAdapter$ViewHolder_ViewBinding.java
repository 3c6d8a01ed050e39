/*
 * Binds the three TextViews of one LVTripListAdapter row holder by id and clears them on unbind.
 * ButterKnife.bind locates this class from the holder's class name, so the name must stay in this
 * form.
 */
package com.renlabex.shoprebate.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;

public class LVTripListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LVTripListAdapter.ViewHolder target;

  public LVTripListAdapter$ViewHolder_ViewBinding(LVTripListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'mTvId'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvStore = Utils.findRequiredViewAsType(source, R.id.tv_store, "field 'mTvStore'", TextView.class);
  }

  @Override
  public void unbind() {
    LVTripListAdapter.ViewHolder target = this.target;
    // Clearing target first makes a repeated unbind throw rather than pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvId = null;
    target.mTvDate = null;
    target.mTvStore = null;
  }
}
