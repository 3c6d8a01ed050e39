/*
 * Fills NewUserActivity's top bar and four text fields from views looked up by id under a source
 * view, and nulls them on unbind.
 */
package com.renlabex.shoprebate.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.TopBarLayout;

public class NewUserActivity_ViewBinding implements Unbinder {
  private NewUserActivity target;

  /**
   * A missing id, or a view of another type, makes findRequiredViewAsType throw, so
   * ButterKnife.bind fails in onCreate before setListeners runs.
   */
  public NewUserActivity_ViewBinding(NewUserActivity target, View source) {
    this.target = target;

    target.mActivityNewUserTop = Utils.findRequiredViewAsType(source, R.id.activity_new_user_top, "field 'mActivityNewUserTop'", TopBarLayout.class);
    target.mTvZhuce = Utils.findRequiredViewAsType(source, R.id.tv_zhuce, "field 'mTvZhuce'", TextView.class);
    target.mTvKaquan = Utils.findRequiredViewAsType(source, R.id.tv_kaquan, "field 'mTvKaquan'", TextView.class);
    target.mTvQiandao = Utils.findRequiredViewAsType(source, R.id.tv_qiandao, "field 'mTvQiandao'", TextView.class);
    target.mTvYaoqing = Utils.findRequiredViewAsType(source, R.id.tv_yaoqing, "field 'mTvYaoqing'", TextView.class);
  }

  @Override
  public void unbind() {
    NewUserActivity target = this.target;
    // A second unbind throws IllegalStateException, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivityNewUserTop = null;
    target.mTvZhuce = null;
    target.mTvKaquan = null;
    target.mTvQiandao = null;
    target.mTvYaoqing = null;
  }
}
