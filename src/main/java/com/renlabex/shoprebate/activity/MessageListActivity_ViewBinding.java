/*
 * Binds MessageListActivity's top bar and list fields to views found by id under a source view,
 * and clears them again on unbind.
 */
package com.renlabex.shoprebate.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.TopBarLayout;

public class MessageListActivity_ViewBinding implements Unbinder {
  private MessageListActivity target;

  /**
   * findRequiredViewAsType throws when a view with the id is missing or not of the given type, so
   * the layout must hold both.
   */
  public MessageListActivity_ViewBinding(MessageListActivity target, View source) {
    this.target = target;

    target.mMessageListTop = Utils.findRequiredViewAsType(source, R.id.message_list_top, "field 'mMessageListTop'", TopBarLayout.class);
    target.mLvMessageList = Utils.findRequiredViewAsType(source, R.id.lv_message_list, "field 'mLvMessageList'", ListView.class);
  }

  @Override
  public void unbind() {
    MessageListActivity target = this.target;
    // A second unbind throws, since target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageListTop = null;
    target.mLvMessageList = null;
  }
}
