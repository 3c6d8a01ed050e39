/*
 * Fills the six @BindView fields of RecommendShoppeActivity from a source view and clears them
 * again in unbind. The ButterKnife.bind(this) call in that activity uses this binding.
 */
package com.renlabex.shoprebate.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.TopBarLayout;

public class RecommendShoppeActivity_ViewBinding implements Unbinder {
  private RecommendShoppeActivity target;

  public RecommendShoppeActivity_ViewBinding(RecommendShoppeActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type fails with an exception
    // that names the quoted field.
    target.mActivityRecommendTop = Utils.findRequiredViewAsType(source, R.id.activity_recommend_top, "field 'mActivityRecommendTop'", TopBarLayout.class);
    target.mTvShareRecommendShoppe = Utils.findRequiredViewAsType(source, R.id.tv_share_recommend_shoppe, "field 'mTvShareRecommendShoppe'", TextView.class);
    target.mIvShareRecommend = Utils.findRequiredViewAsType(source, R.id.iv_share_recommend, "field 'mIvShareRecommend'", SimpleDraweeView.class);
    target.mLvRecommendShoppeList = Utils.findRequiredViewAsType(source, R.id.lv_recommend_shoppe_list, "field 'mLvRecommendShoppeList'", ListView.class);
    target.mTvClickMore = Utils.findRequiredViewAsType(source, R.id.tv_click_more, "field 'mTvClickMore'", TextView.class);
    target.mLlRecommendList = Utils.findRequiredViewAsType(source, R.id.ll_recommend_list, "field 'mLlRecommendList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecommendShoppeActivity target = this.target;
    // A second unbind throws, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.mActivityRecommendTop = null;
    target.mTvShareRecommendShoppe = null;
    target.mIvShareRecommend = null;
    target.mLvRecommendShoppeList = null;
    target.mTvClickMore = null;
    target.mLlRecommendList = null;
  }
}
