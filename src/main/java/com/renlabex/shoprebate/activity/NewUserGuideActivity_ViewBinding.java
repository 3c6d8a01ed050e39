/*
 * Binds NewUserGuideActivity's three guide images by id and clears them on unbind.
 */
package com.renlabex.shoprebate.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;

public class NewUserGuideActivity_ViewBinding implements Unbinder {
  private NewUserGuideActivity target;

  /**
   * Each lookup throws if the id is missing or the view is not an ImageView.
   */
  public NewUserGuideActivity_ViewBinding(NewUserGuideActivity target, View source) {
    this.target = target;

    target.mIvGuide1 = Utils.findRequiredViewAsType(source, R.id.iv_guide1, "field 'mIvGuide1'", ImageView.class);
    target.mIvGuide2 = Utils.findRequiredViewAsType(source, R.id.iv_guide2, "field 'mIvGuide2'", ImageView.class);
    target.mIvGuide3 = Utils.findRequiredViewAsType(source, R.id.iv_guide3, "field 'mIvGuide3'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewUserGuideActivity target = this.target;
    // Unbinding again after the first call throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvGuide1 = null;
    target.mIvGuide2 = null;
    target.mIvGuide3 = null;
  }
}
