/*
 * Connects SendArticleActivity's seven annotated fields (top bar, title and content fields, image
 * grid, send text, two label buttons) to views under the given root, and clears them again. Each
 * lookup casts the view to the field's declared type and names the field in its failure message.
 * unbind nulls target before clearing, so it can run only once; a later call throws
 * IllegalStateException.
 */
package com.renlabex.shoprebate.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.TopBarLayout;

public class SendArticleActivity_ViewBinding implements Unbinder {
  private SendArticleActivity target;

  public SendArticleActivity_ViewBinding(SendArticleActivity target, View source) {
    this.target = target;

    target.mActivitySendArticleTop = Utils.findRequiredViewAsType(source, R.id.activity_send_article_top, "field 'mActivitySendArticleTop'", TopBarLayout.class);
    target.mEtTittle = Utils.findRequiredViewAsType(source, R.id.et_tittle, "field 'mEtTittle'", EditText.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    target.mGvUploadPictures = Utils.findRequiredViewAsType(source, R.id.gv_upload_pictures, "field 'mGvUploadPictures'", GridView.class);
    target.mTvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'mTvSend'", TextView.class);
    target.mRbLabel1 = Utils.findRequiredViewAsType(source, R.id.rb_label1, "field 'mRbLabel1'", RadioButton.class);
    target.mRbLabel2 = Utils.findRequiredViewAsType(source, R.id.rb_label2, "field 'mRbLabel2'", RadioButton.class);
  }

  @Override
  public void unbind() {
    SendArticleActivity target = this.target;
    // A repeated unbind finds target already null and fails here instead of silently clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivitySendArticleTop = null;
    target.mEtTittle = null;
    target.mEtContent = null;
    target.mGvUploadPictures = null;
    target.mTvSend = null;
    target.mRbLabel1 = null;
    target.mRbLabel2 = null;
  }
}
