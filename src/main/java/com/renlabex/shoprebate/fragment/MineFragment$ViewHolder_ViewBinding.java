/*
 * Binds and releases the view references of MineFragment.ViewHolder. The constructor looks up each
 * layout id inside the given root view and stores the result in the matching holder field.
 * unbind() sets every one of those fields back to null. The constructor has to run before any
 * holder field is read. unbind() works once: a second call throws IllegalStateException because
 * the stored target has already been cleared.
 */
package com.renlabex.shoprebate.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.TopBarLayout;

public class MineFragment$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields this binding fills. It stays set from the constructor until unbind(),
   * and null afterwards marks the binding as released.
   */
  private MineFragment.ViewHolder target;

  /**
   * Every lookup here is a required one: ButterKnife throws if an id is missing from source, and
   * the typed variant also throws if the view is not of the given class. The layout and the
   * holder's field types must therefore stay in step. The quoted "field '...'" text only serves to
   * name the field in that error message.
   */
  public MineFragment$ViewHolder_ViewBinding(MineFragment.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType finds the view by id under source and casts it to the given class.
    // For example, fragment_mine_top must be a TopBarLayout, or binding fails here before the
    // fragment can use it.
    target.mFragmentMineTop = Utils.findRequiredViewAsType(source, R.id.fragment_mine_top, "field 'mFragmentMineTop'", TopBarLayout.class);
    // Head image and nick text. MineFragment fills these from the "userinfo" preferences or resets
    // them to defaults when nobody is logged in.
    target.mUsercenterIvHead = Utils.findRequiredViewAsType(source, R.id.usercenter_iv_head, "field 'mUsercenterIvHead'", ImageView.class);
    target.mUsercenterTvNick = Utils.findRequiredViewAsType(source, R.id.usercenter_tv_nick, "field 'mUsercenterTvNick'", TextView.class);
    target.mUsercenterTvScore = Utils.findRequiredViewAsType(source, R.id.usercenter_tv_score, "field 'mUsercenterTvScore'", TextView.class);
    target.mUsercenterTvUserinfo = Utils.findRequiredViewAsType(source, R.id.usercenter_tv_userinfo, "field 'mUsercenterTvUserinfo'", TextView.class);
    target.mUsercenterIvArrowUserinfo = Utils.findRequiredViewAsType(source, R.id.usercenter_iv_arrow_userinfo, "field 'mUsercenterIvArrowUserinfo'", ImageView.class);
    target.mUsercenterRlUserinfo = Utils.findRequiredViewAsType(source, R.id.usercenter_rl_userinfo, "field 'mUsercenterRlUserinfo'", RelativeLayout.class);
    target.mUsercenterTvPurpose = Utils.findRequiredViewAsType(source, R.id.usercenter_tv_purpose, "field 'mUsercenterTvPurpose'", TextView.class);
    // Money, money sign and incoming-money texts are rewritten after each coin response, and the
    // money text is resized when logged out.
    target.mUsercenterTvMoney = Utils.findRequiredViewAsType(source, R.id.usercenter_tv_money, "field 'mUsercenterTvMoney'", TextView.class);
    target.mUsercenterTvMoneySign = Utils.findRequiredViewAsType(source, R.id.usercenter_tv_money_sign, "field 'mUsercenterTvMoneySign'", TextView.class);
    target.mUsercenterTvIncomingMoney = Utils.findRequiredViewAsType(source, R.id.usercenter_tv_incoming_money, "field 'mUsercenterTvIncomingMoney'", TextView.class);
    target.mUsercenterRlBalance = Utils.findRequiredViewAsType(source, R.id.usercenter_rl_balance, "field 'mUsercenterRlBalance'", RelativeLayout.class);
    // Red-dot markers are bound with plain findRequiredView and kept as View with no cast, so any
    // view type in the layout satisfies them. Only their visibility is changed.
    target.mRedpointArticle = Utils.findRequiredView(source, R.id.redpoint_article, "field 'mRedpointArticle'");
    target.mIvArticle = Utils.findRequiredViewAsType(source, R.id.iv_article, "field 'mIvArticle'", ImageView.class);
    target.mLlPost = Utils.findRequiredViewAsType(source, R.id.ll_post, "field 'mLlPost'", RelativeLayout.class);
    target.mRedpointSignin = Utils.findRequiredView(source, R.id.redpoint_signin, "field 'mRedpointSignin'");
    target.mIvSignin = Utils.findRequiredViewAsType(source, R.id.iv_signin, "field 'mIvSignin'", ImageView.class);
    // Bound under its id name as it stands; the holder field has the same name.
    target.mTextView4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'mTextView4'", TextView.class);
    target.mLlSignIn = Utils.findRequiredViewAsType(source, R.id.ll_sign_in, "field 'mLlSignIn'", RelativeLayout.class);
    target.mRedpointCard = Utils.findRequiredView(source, R.id.redpoint_card, "field 'mRedpointCard'");
    target.mIvCard = Utils.findRequiredViewAsType(source, R.id.iv_card, "field 'mIvCard'", ImageView.class);
    target.mLlCardpack = Utils.findRequiredViewAsType(source, R.id.ll_cardpack, "field 'mLlCardpack'", RelativeLayout.class);
    // The order red dot sits inside the same group as the share row bindings that follow. Its
    // visibility comes from the newest-order flag.
    target.mRedpointOrder = Utils.findRequiredView(source, R.id.redpoint_order, "field 'mRedpointOrder'");
    target.mIvShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'mIvShare'", ImageView.class);
    target.mRlShare = Utils.findRequiredViewAsType(source, R.id.rl_share, "field 'mRlShare'", RelativeLayout.class);
    target.mIvArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'mIvArrow'", ImageView.class);
    // Order row plus the pending, redeem and reject rows. Each row opens the order list, with a
    // different status extra for the last three.
    target.mIvOrderMe = Utils.findRequiredViewAsType(source, R.id.iv_order_me, "field 'mIvOrderMe'", ImageView.class);
    target.mRlOrder = Utils.findRequiredViewAsType(source, R.id.rl_order, "field 'mRlOrder'", RelativeLayout.class);
    target.mIvPending = Utils.findRequiredViewAsType(source, R.id.iv_pending, "field 'mIvPending'", ImageView.class);
    target.mRlPending = Utils.findRequiredViewAsType(source, R.id.rl_pending, "field 'mRlPending'", RelativeLayout.class);
    target.mIvRedeem = Utils.findRequiredViewAsType(source, R.id.iv_redeem, "field 'mIvRedeem'", ImageView.class);
    target.mRlRedeem = Utils.findRequiredViewAsType(source, R.id.rl_redeem, "field 'mRlRedeem'", RelativeLayout.class);
    target.mIvReject = Utils.findRequiredViewAsType(source, R.id.iv_reject, "field 'mIvReject'", ImageView.class);
    target.mRlReject = Utils.findRequiredViewAsType(source, R.id.rl_reject, "field 'mRlReject'", RelativeLayout.class);
    target.mMeIvShare = Utils.findRequiredViewAsType(source, R.id.me_iv_share, "field 'mMeIvShare'", ImageView.class);
    target.mTextView3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'mTextView3'", TextView.class);
    target.mUsercenterRlShare = Utils.findRequiredViewAsType(source, R.id.usercenter_rl_share, "field 'mUsercenterRlShare'", RelativeLayout.class);
    target.mMeIvMessage = Utils.findRequiredViewAsType(source, R.id.me_iv_message, "field 'mMeIvMessage'", ImageView.class);
    target.mUsercenterIvArrowMessage = Utils.findRequiredViewAsType(source, R.id.usercenter_iv_arrow_message, "field 'mUsercenterIvArrowMessage'", ImageView.class);
    target.mRedpointMeMessage = Utils.findRequiredView(source, R.id.redpoint_me_message, "field 'mRedpointMeMessage'");
    target.mUsercenterRlMessage = Utils.findRequiredViewAsType(source, R.id.usercenter_rl_message, "field 'mUsercenterRlMessage'", RelativeLayout.class);
    target.mMeIvFacebook = Utils.findRequiredViewAsType(source, R.id.me_iv_facebook, "field 'mMeIvFacebook'", ImageView.class);
    target.mUsercenterIvArrowFacebook = Utils.findRequiredViewAsType(source, R.id.usercenter_iv_arrow_facebook, "field 'mUsercenterIvArrowFacebook'", ImageView.class);
    target.mRedpointMeFacebook = Utils.findRequiredView(source, R.id.redpoint_me_facebook, "field 'mRedpointMeFacebook'");
    target.mUsercenterTvFacebook = Utils.findRequiredViewAsType(source, R.id.usercenter_tv_facebook, "field 'mUsercenterTvFacebook'", TextView.class);
    target.mUsercenterRlFacebook = Utils.findRequiredViewAsType(source, R.id.usercenter_rl_facebook, "field 'mUsercenterRlFacebook'", RelativeLayout.class);
    target.mMeIvHelp = Utils.findRequiredViewAsType(source, R.id.me_iv_help, "field 'mMeIvHelp'", ImageView.class);
    target.mUsercenterRlHelp = Utils.findRequiredViewAsType(source, R.id.usercenter_rl_help, "field 'mUsercenterRlHelp'", RelativeLayout.class);
    target.mMeIvFaq = Utils.findRequiredViewAsType(source, R.id.me_iv_faq, "field 'mMeIvFaq'", ImageView.class);
    target.mUsercenterRlFaq = Utils.findRequiredViewAsType(source, R.id.usercenter_rl_faq, "field 'mUsercenterRlFaq'", RelativeLayout.class);
    target.mMeIvTrip = Utils.findRequiredViewAsType(source, R.id.me_iv_trip, "field 'mMeIvTrip'", ImageView.class);
    target.mUsercenterRlTrip = Utils.findRequiredViewAsType(source, R.id.usercenter_rl_trip, "field 'mUsercenterRlTrip'", RelativeLayout.class);
    target.mMeIvLazada = Utils.findRequiredViewAsType(source, R.id.me_iv_lazada, "field 'mMeIvLazada'", ImageView.class);
    // This text shows the on/off state the fragment derives from whether the named service process
    // is running.
    target.mUsercenterTvWatchSmart = Utils.findRequiredViewAsType(source, R.id.usercenter_tv_watch_smart, "field 'mUsercenterTvWatchSmart'", TextView.class);
    target.mUsercenterIvArrowLazada = Utils.findRequiredViewAsType(source, R.id.usercenter_iv_arrow_lazada, "field 'mUsercenterIvArrowLazada'", ImageView.class);
    target.mUsercenterRlLazada = Utils.findRequiredViewAsType(source, R.id.usercenter_rl_lazada, "field 'mUsercenterRlLazada'", RelativeLayout.class);
    target.mMeIvUpdate = Utils.findRequiredViewAsType(source, R.id.me_iv_update, "field 'mMeIvUpdate'", ImageView.class);
    target.mUsercenterTvVersion = Utils.findRequiredViewAsType(source, R.id.usercenter_tv_version, "field 'mUsercenterTvVersion'", TextView.class);
    target.mUsercenterIvArrowUpdate = Utils.findRequiredViewAsType(source, R.id.usercenter_iv_arrow_update, "field 'mUsercenterIvArrowUpdate'", ImageView.class);
    target.mUsercenterRlUpdate = Utils.findRequiredViewAsType(source, R.id.usercenter_rl_update, "field 'mUsercenterRlUpdate'", RelativeLayout.class);
    target.mMeIvSet = Utils.findRequiredViewAsType(source, R.id.me_iv_set, "field 'mMeIvSet'", ImageView.class);
    target.mUsercenterRlSet = Utils.findRequiredViewAsType(source, R.id.usercenter_rl_set, "field 'mUsercenterRlSet'", RelativeLayout.class);
    // The last binding. Its field name has no m prefix, but it follows the same required-view rule
    // as the others.
    target.rlMoreOrder = Utils.findRequiredViewAsType(source, R.id.rl_more_order, "field 'rlMoreOrder'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MineFragment.ViewHolder target = this.target;
    // A second unbind, or an unbind after the target was cleared, fails loudly here instead of
    // silently nulling nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the fields are, so the guard above catches every later
    // call even if nulling were interrupted.
    this.target = null;

    // This list must name the same fields as the constructor. A field left out here would keep its
    // view referenced after unbind.
    target.mFragmentMineTop = null;
    target.mUsercenterIvHead = null;
    target.mUsercenterTvNick = null;
    target.mUsercenterTvScore = null;
    target.mUsercenterTvUserinfo = null;
    target.mUsercenterIvArrowUserinfo = null;
    target.mUsercenterRlUserinfo = null;
    target.mUsercenterTvPurpose = null;
    target.mUsercenterTvMoney = null;
    target.mUsercenterTvMoneySign = null;
    target.mUsercenterTvIncomingMoney = null;
    target.mUsercenterRlBalance = null;
    // The red dots are nulled like the typed fields, even though they were bound without a cast.
    target.mRedpointArticle = null;
    target.mIvArticle = null;
    target.mLlPost = null;
    target.mRedpointSignin = null;
    target.mIvSignin = null;
    target.mTextView4 = null;
    target.mLlSignIn = null;
    target.mRedpointCard = null;
    target.mIvCard = null;
    target.mLlCardpack = null;
    target.mRedpointOrder = null;
    target.mIvShare = null;
    target.mRlShare = null;
    target.mIvArrow = null;
    target.mIvOrderMe = null;
    target.mRlOrder = null;
    target.mIvPending = null;
    target.mRlPending = null;
    target.mIvRedeem = null;
    target.mRlRedeem = null;
    target.mIvReject = null;
    target.mRlReject = null;
    target.mMeIvShare = null;
    target.mTextView3 = null;
    target.mUsercenterRlShare = null;
    target.mMeIvMessage = null;
    target.mUsercenterIvArrowMessage = null;
    target.mRedpointMeMessage = null;
    target.mUsercenterRlMessage = null;
    target.mMeIvFacebook = null;
    target.mUsercenterIvArrowFacebook = null;
    target.mRedpointMeFacebook = null;
    target.mUsercenterTvFacebook = null;
    target.mUsercenterRlFacebook = null;
    target.mMeIvHelp = null;
    target.mUsercenterRlHelp = null;
    target.mMeIvFaq = null;
    target.mUsercenterRlFaq = null;
    target.mMeIvTrip = null;
    target.mUsercenterRlTrip = null;
    target.mMeIvLazada = null;
    target.mUsercenterTvWatchSmart = null;
    target.mUsercenterIvArrowLazada = null;
    target.mUsercenterRlLazada = null;
    target.mMeIvUpdate = null;
    target.mUsercenterTvVersion = null;
    target.mUsercenterIvArrowUpdate = null;
    target.mUsercenterRlUpdate = null;
    target.mMeIvSet = null;
    target.mUsercenterRlSet = null;
    // This mirrors the last binding in the constructor, so every field set there is now null.
    target.rlMoreOrder = null;
  }
}
