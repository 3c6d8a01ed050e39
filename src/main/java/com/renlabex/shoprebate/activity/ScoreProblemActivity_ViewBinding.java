/*
 * Connects ScoreProblemActivity's two annotated fields to views under the given root, and clears
 * them again. The constructor looks up each id, casts the view to the field's type, and uses the
 * quoted field name when reporting a missing view. unbind works once; it nulls target first, so a
 * second call throws.
 */
package com.renlabex.shoprebate.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.TopBarLayout;

public class ScoreProblemActivity_ViewBinding implements Unbinder {
  private ScoreProblemActivity target;

  public ScoreProblemActivity_ViewBinding(ScoreProblemActivity target, View source) {
    this.target = target;

    target.mActivityScoreProblemTop = Utils.findRequiredViewAsType(source, R.id.activity_score_problem_top, "field 'mActivityScoreProblemTop'", TopBarLayout.class);
    target.mLvProblem = Utils.findRequiredViewAsType(source, R.id.lv_problem, "field 'mLvProblem'", ListView.class);
  }

  @Override
  public void unbind() {
    ScoreProblemActivity target = this.target;
    // A second unbind reaches here with target already null and fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivityScoreProblemTop = null;
    target.mLvProblem = null;
  }
}
