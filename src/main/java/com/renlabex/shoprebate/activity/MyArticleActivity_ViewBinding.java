/*
 * Assigns MyArticleActivity's five bound fields from views found by id under a source view, and
 * nulls them on unbind.
 */
package com.renlabex.shoprebate.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.TopBarLayout;

public class MyArticleActivity_ViewBinding implements Unbinder {
  private MyArticleActivity target;

  /**
   * Each lookup throws when the id is absent or the view has another type. The lookup order does
   * not matter, since each field is set on its own.
   */
  public MyArticleActivity_ViewBinding(MyArticleActivity target, View source) {
    this.target = target;

    target.mActivitySendArticleTop = Utils.findRequiredViewAsType(source, R.id.activity_send_article_top, "field 'mActivitySendArticleTop'", TopBarLayout.class);
    target.mIvAddArticle = Utils.findRequiredViewAsType(source, R.id.iv_add_article, "field 'mIvAddArticle'", ImageView.class);
    target.mTvWriteArticle = Utils.findRequiredViewAsType(source, R.id.tv_write_article, "field 'mTvWriteArticle'", TextView.class);
    target.mLlNoArticle = Utils.findRequiredViewAsType(source, R.id.ll_no_article, "field 'mLlNoArticle'", LinearLayout.class);
    target.mGvMyArticle = Utils.findRequiredViewAsType(source, R.id.gv_my_article, "field 'mGvMyArticle'", GridView.class);
  }

  @Override
  public void unbind() {
    MyArticleActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call; the fields are nulled
    // through the local copy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivitySendArticleTop = null;
    target.mIvAddArticle = null;
    target.mTvWriteArticle = null;
    target.mLlNoArticle = null;
    target.mGvMyArticle = null;
  }
}
