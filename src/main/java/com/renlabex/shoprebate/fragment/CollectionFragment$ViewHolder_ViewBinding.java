/*
 * Copies the views of the collection screen's layout into the fields of
 * CollectionFragment.ViewHolder by resource id, and later clears them. ButterKnife.bind on a
 * ViewHolder finds this class by its name and calls the constructor. unbind undoes the binding
 * exactly once.
 */
package com.renlabex.shoprebate.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.MyGridView;
import com.renlabex.shoprebate.view.MyListView;
import com.renlabex.shoprebate.view.TopBarLayout;

public class CollectionFragment$ViewHolder_ViewBinding implements Unbinder {
  private CollectionFragment.ViewHolder holder;

  /**
   * Each lookup throws an IllegalStateException naming the field if the id is absent from source
   * or the view has another type. A layout without one of these eight ids therefore fails here
   * rather than at first use.
   */
  public CollectionFragment$ViewHolder_ViewBinding(CollectionFragment.ViewHolder target,
      View source) {
    this.holder = target;

    target.mCollectionsTop = Utils.findRequiredViewAsType(source, R.id.collections_top, "field 'mCollectionsTop'", TopBarLayout.class);
    target.mIvNoCollection = Utils.findRequiredViewAsType(source, R.id.iv_no_collection, "field 'mIvNoCollection'", ImageView.class);
    target.mTvNoCollection = Utils.findRequiredViewAsType(source, R.id.tv_no_collection, "field 'mTvNoCollection'", TextView.class);
    target.mLvCollectList = Utils.findRequiredViewAsType(source, R.id.lv_collect_list, "field 'mLvCollectList'", MyListView.class);
    target.mTvGuess = Utils.findRequiredViewAsType(source, R.id.tv_guess, "field 'mTvGuess'", TextView.class);
    target.mLlGuess = Utils.findRequiredViewAsType(source, R.id.ll_guess, "field 'mLlGuess'", LinearLayout.class);
    target.mGvShopLike = Utils.findRequiredViewAsType(source, R.id.gv_shopp_like, "field 'mGvShopLike'", MyGridView.class);
    target.mBtnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'mBtnDelete'", TextView.class);
  }

  @Override
  public void unbind() {
    CollectionFragment.ViewHolder target = this.holder;
    // holder is nulled below, so a second unbind call ends here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.holder = null;

    // Dropping the references lets the views be collected while the holder object lives on.
    target.mCollectionsTop = null;
    target.mIvNoCollection = null;
    target.mTvNoCollection = null;
    target.mLvCollectList = null;
    target.mTvGuess = null;
    target.mLlGuess = null;
    target.mGvShopLike = null;
    target.mBtnDelete = null;
  }
}
