/*
 * Binds and clears the two view fields of ScoreExchangeRecordActivity. The constructor finds each
 * view by id in the source view with a required, type-checked lookup and stores it on the target;
 * unbind nulls both fields and drops the target.
 */
package com.renlabex.shoprebate.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.TopBarLayout;

public class ScoreExchangeRecordActivity_ViewBinding implements Unbinder {
  private ScoreExchangeRecordActivity target;

  public ScoreExchangeRecordActivity_ViewBinding(ScoreExchangeRecordActivity target,
      View source) {
    this.target = target;

    target.mActivityScoreExchangeTop = Utils.findRequiredViewAsType(source, R.id.activity_score_exchange_top, "field 'mActivityScoreExchangeTop'", TopBarLayout.class);
    target.mLvScoreExchangeList = Utils.findRequiredViewAsType(source, R.id.lv_score_exchange_list, "field 'mLvScoreExchangeList'", ListView.class);
  }

  @Override
  public void unbind() {
    ScoreExchangeRecordActivity target = this.target;
    // A second unbind finds target null and throws, so the bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivityScoreExchangeTop = null;
    target.mLvScoreExchangeList = null;
  }
}
