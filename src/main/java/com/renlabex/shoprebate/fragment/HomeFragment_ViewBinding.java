/*
 * Connects HomeFragment's view fields to the views of its layout and disconnects them again. The
 * constructor looks up each id in the source view and assigns the typed result straight to the
 * matching field of the target, so those fields must not be private. unbind is the only other call
 * and works once. It clears this binding's target and then sets every one of those fields back to
 * null.
 */
package com.renlabex.shoprebate.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.CircleIndicator;
import com.renlabex.shoprebate.view.FocusTextView;
import com.renlabex.shoprebate.view.MyGridView;
import com.renlabex.shoprebate.view.RefreshLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Called with the fragment and a view that must contain all 23 ids below.
   */
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws IllegalStateException, with the quoted field name in its
    // message, when an id is missing from source or its view is not of the given class. A layout
    // change therefore fails here at bind time rather than later on first use.
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CircleIndicator.class);
    target.mGvBannerTop = Utils.findRequiredViewAsType(source, R.id.gv_banner_top, "field 'mGvBannerTop'", GridView.class);
    target.mMainVpTop = Utils.findRequiredViewAsType(source, R.id.main_vp_top, "field 'mMainVpTop'", ViewPager.class);
    target.mSvHome = Utils.findRequiredViewAsType(source, R.id.sv_home, "field 'mSvHome'", ScrollView.class);
    target.mSdActivity = Utils.findRequiredViewAsType(source, R.id.sd_activity, "field 'mSdActivity'", SimpleDraweeView.class);
    target.mIvSignin = Utils.findRequiredViewAsType(source, R.id.iv_signin, "field 'mIvSignin'", ImageView.class);
    target.mIvHelp = Utils.findRequiredViewAsType(source, R.id.iv_help, "field 'mIvHelp'", ImageView.class);
    target.mIvNewUser = Utils.findRequiredViewAsType(source, R.id.iv_new_user, "field 'mIvNewUser'", ImageView.class);
    target.mGvBrandMall = Utils.findRequiredViewAsType(source, R.id.gv_brand_mall, "field 'mGvBrandMall'", MyGridView.class);
    target.mRfHome = Utils.findRequiredViewAsType(source, R.id.rf_home, "field 'mRfHome'", RefreshLayout.class);
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
    target.mIvTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'mIvTop'", ImageView.class);
    target.mRvShoppeListHome = Utils.findRequiredViewAsType(source, R.id.rv_shoppe_list_home, "field 'mRvShoppeListHome'", RecyclerView.class);
    target.mLlSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mLlSearch'", LinearLayout.class);
    target.mMainIvTrumpet = Utils.findRequiredViewAsType(source, R.id.main_iv_trumpet, "field 'mMainIvTrumpet'", ImageView.class);
    // Each field's declared type in HomeFragment must accept the class given here, e.g. mTvTrumpet
    // receives a FocusTextView.
    target.mTvTrumpet = Utils.findRequiredViewAsType(source, R.id.tv_trumpet, "field 'mTvTrumpet'", FocusTextView.class);
    target.mLlTrumpet = Utils.findRequiredViewAsType(source, R.id.ll_trumpet, "field 'mLlTrumpet'", LinearLayout.class);
    target.mIvArrowStore = Utils.findRequiredViewAsType(source, R.id.iv_arrow_store, "field 'mIvArrowStore'", ImageView.class);
    target.mMainEtSearch = Utils.findRequiredViewAsType(source, R.id.main_et_search, "field 'mMainEtSearch'", EditText.class);
    target.mRlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'mRlSearch'", RelativeLayout.class);
    target.mRlMoney = Utils.findRequiredViewAsType(source, R.id.rl_money, "field 'mRlMoney'", RelativeLayout.class);
    target.mRlMoreBrand = Utils.findRequiredViewAsType(source, R.id.rl_more_brand, "field 'mRlMoreBrand'", RelativeLayout.class);
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the fragment's fields below can still be
    // reached.
    HomeFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the fragment's references to these views, so any use of them
    // after unbind meets null.
    target.mIndicator = null;
    target.mGvBannerTop = null;
    target.mMainVpTop = null;
    target.mSvHome = null;
    target.mSdActivity = null;
    target.mIvSignin = null;
    target.mIvHelp = null;
    target.mIvNewUser = null;
    target.mGvBrandMall = null;
    target.mRfHome = null;
    target.mLlTop = null;
    target.mIvTop = null;
    target.mRvShoppeListHome = null;
    target.mLlSearch = null;
    target.mMainIvTrumpet = null;
    target.mTvTrumpet = null;
    target.mLlTrumpet = null;
    target.mIvArrowStore = null;
    target.mMainEtSearch = null;
    target.mRlSearch = null;
    target.mRlMoney = null;
    target.mRlMoreBrand = null;
    target.mTvMoney = null;
  }
}
