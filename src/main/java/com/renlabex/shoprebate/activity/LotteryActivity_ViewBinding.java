/*
 * Binds the six annotated views of LotteryActivity. The constructor looks up each id in the source
 * view and casts the view to the field's type, and unbind releases them all.
 */
package com.renlabex.shoprebate.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.LuckyMonkeyPanelView;
import com.renlabex.shoprebate.view.TopBarLayout;

public class LotteryActivity_ViewBinding implements Unbinder {
  private LotteryActivity target;

  public LotteryActivity_ViewBinding(LotteryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name when an id is missing or has another
    // type, so binding stops at the first such field.
    target.mTvTimes = Utils.findRequiredViewAsType(source, R.id.tv_times, "field 'mTvTimes'", TextView.class);
    target.mLuckyPanel = Utils.findRequiredViewAsType(source, R.id.lucky_panel, "field 'mLuckyPanel'", LuckyMonkeyPanelView.class);
    target.mBtnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'mBtnAction'", Button.class);
    target.mViewContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'mViewContainer'", LinearLayout.class);
    target.mActivityLotteryTop = Utils.findRequiredViewAsType(source, R.id.activity_lottery_top, "field 'mActivityLotteryTop'", TopBarLayout.class);
    target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
  }

  @Override
  public void unbind() {
    LotteryActivity target = this.target;
    // A second unbind throws. target is cleared first, so afterwards the binding holds no
    // reference to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTimes = null;
    target.mLuckyPanel = null;
    target.mBtnAction = null;
    target.mViewContainer = null;
    target.mActivityLotteryTop = null;
    target.mTvConfirm = null;
  }
}
