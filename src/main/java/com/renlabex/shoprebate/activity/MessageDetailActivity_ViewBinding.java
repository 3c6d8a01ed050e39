/*
 * Binds the five annotated views of MessageDetailActivity. Each id is looked up in the source view
 * and cast to the field's type; unbind sets those fields back to null.
 */
package com.renlabex.shoprebate.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.MyListView;
import com.renlabex.shoprebate.view.TopBarLayout;

public class MessageDetailActivity_ViewBinding implements Unbinder {
  private MessageDetailActivity target;

  /**
   * A missing id, or a view of another type, makes findRequiredViewAsType fail and name the field.
   */
  public MessageDetailActivity_ViewBinding(MessageDetailActivity target, View source) {
    this.target = target;

    target.mMessageDetailTop = Utils.findRequiredViewAsType(source, R.id.message_detail_top, "field 'mMessageDetailTop'", TopBarLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvDetail = Utils.findRequiredViewAsType(source, R.id.iv_detail, "field 'mIvDetail'", SimpleDraweeView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mLvMessageList = Utils.findRequiredViewAsType(source, R.id.lv_message_list, "field 'mLvMessageList'", MyListView.class);
  }

  @Override
  public void unbind() {
    MessageDetailActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageDetailTop = null;
    target.mTvTitle = null;
    target.mIvDetail = null;
    target.mTvContent = null;
    target.mLvMessageList = null;
  }
}
