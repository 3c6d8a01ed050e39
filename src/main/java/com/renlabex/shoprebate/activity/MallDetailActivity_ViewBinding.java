/*
 * Binds the five annotated views of MallDetailActivity. Each id is looked up in the source view
 * and cast to the field's type; unbind sets those fields back to null.
 */
package com.renlabex.shoprebate.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.TopBarLayout;

public class MallDetailActivity_ViewBinding implements Unbinder {
  private MallDetailActivity target;

  /**
   * A missing id, or a view of the wrong type, makes findRequiredViewAsType fail and name the
   * field.
   */
  public MallDetailActivity_ViewBinding(MallDetailActivity target, View source) {
    this.target = target;

    target.mActivityMallDetailTop = Utils.findRequiredViewAsType(source, R.id.activity_mall_detail_top, "field 'mActivityMallDetailTop'", TopBarLayout.class);
    target.mTvCashRate = Utils.findRequiredViewAsType(source, R.id.tv_cash_rate, "field 'mTvCashRate'", TextView.class);
    target.mLvCashbackCateRate = Utils.findRequiredViewAsType(source, R.id.lv_cashback_cate_rate, "field 'mLvCashbackCateRate'", ListView.class);
    target.mTvBuy = Utils.findRequiredViewAsType(source, R.id.tv_buy, "field 'mTvBuy'", TextView.class);
    target.mIvMallLogo = Utils.findRequiredViewAsType(source, R.id.iv_mall_logo, "field 'mIvMallLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    MallDetailActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivityMallDetailTop = null;
    target.mTvCashRate = null;
    target.mLvCashbackCateRate = null;
    target.mTvBuy = null;
    target.mIvMallLogo = null;
  }
}
