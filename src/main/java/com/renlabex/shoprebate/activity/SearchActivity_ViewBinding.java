/*
 * Connects SearchActivity's four annotated fields (back image, search field, search image, keyword
 * list) to views under the given root, and clears them again. Each lookup casts the view to the
 * field's type and names the field in its failure message. unbind nulls target before clearing the
 * fields, so a second call throws.
 */
package com.renlabex.shoprebate.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'mIvSearch'", ImageView.class);
    target.mLvKeyword = Utils.findRequiredViewAsType(source, R.id.lv_keyword, "field 'mLvKeyword'", ListView.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // target is already null after a first unbind, so repeating it fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mEtSearch = null;
    target.mIvSearch = null;
    target.mLvKeyword = null;
  }
}
