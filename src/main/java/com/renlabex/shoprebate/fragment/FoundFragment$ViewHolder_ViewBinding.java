/*
 * Fills the four view fields of FoundFragment.ViewHolder from a source view by resource id, and
 * clears them again in unbind. The constructor must run first; unbind works once, and a second
 * call throws IllegalStateException because target is already null.
 */
package com.renlabex.shoprebate.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.SwipeRefreshLayout;
import com.renlabex.shoprebate.view.TopBarLayout;

public class FoundFragment$ViewHolder_ViewBinding implements Unbinder {
  private FoundFragment.ViewHolder target;

  /**
   * Each lookup is required, so a missing id or a view of the wrong type fails here, and the
   * quoted field name appears in the error message.
   */
  public FoundFragment$ViewHolder_ViewBinding(FoundFragment.ViewHolder target, View source) {
    this.target = target;

    target.mFragmentMineTop = Utils.findRequiredViewAsType(source, R.id.fragment_mine_top, "field 'mFragmentMineTop'", TopBarLayout.class);
    target.mArticleTypeRg = Utils.findRequiredViewAsType(source, R.id.article_type_rg, "field 'mArticleTypeRg'", RadioGroup.class);
    target.mRvFound = Utils.findRequiredViewAsType(source, R.id.rv_found, "field 'mRvFound'", RecyclerView.class);
    target.mShoppeSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.shoppe_swipeRefreshLayout, "field 'mShoppeSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FoundFragment.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is cleared before the fields, so a repeated unbind hits the null
    // check above.
    this.target = null;

    target.mFragmentMineTop = null;
    target.mArticleTypeRg = null;
    target.mRvFound = null;
    target.mShoppeSwipeRefreshLayout = null;
  }
}
