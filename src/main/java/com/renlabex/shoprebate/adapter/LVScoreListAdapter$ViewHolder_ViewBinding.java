/*
 * Looks up the three text views of a score-record row by id into the holder and clears them on
 * unbind. A second unbind throws because target is already null.
 */
package com.renlabex.shoprebate.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;

public class LVScoreListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LVScoreListAdapter.ViewHolder target;

  public LVScoreListAdapter$ViewHolder_ViewBinding(LVScoreListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another class, and names the field
    // in the message.
    target.mTvExchangeDesc = Utils.findRequiredViewAsType(source, R.id.tv_exchange_desc, "field 'mTvExchangeDesc'", TextView.class);
    target.mTvExchangeTime = Utils.findRequiredViewAsType(source, R.id.tv_exchange_time, "field 'mTvExchangeTime'", TextView.class);
    target.mTvExchangeScore = Utils.findRequiredViewAsType(source, R.id.tv_exchange_score, "field 'mTvExchangeScore'", TextView.class);
  }

  @Override
  public void unbind() {
    LVScoreListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so the null check above catches any repeated unbind.
    this.target = null;

    target.mTvExchangeDesc = null;
    target.mTvExchangeTime = null;
    target.mTvExchangeScore = null;
  }
}
