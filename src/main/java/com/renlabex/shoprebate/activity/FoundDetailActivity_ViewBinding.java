/*
 * Binds FoundDetailActivity's @BindView fields and its onViewClicked handler to the views found in
 * a source view, and undoes this in unbind. The constructor looks up each id with
 * Utils.findRequiredView or findRequiredViewAsType; each description string names the field, and
 * the method where there is one, for the error raised when a lookup fails. The like, share and buy
 * views are kept in fields so unbind can remove their click listeners. unbind works once: it
 * clears target first, sets every bound field to null, then removes the three listeners.
 */
package com.renlabex.shoprebate.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.MyListView;
import com.renlabex.shoprebate.view.TopBarLayout;

public class FoundDetailActivity_ViewBinding implements Unbinder {
	/**
	 * Kept so unbind can clear the fields and detect a second call.
	 */
	private FoundDetailActivity target;

	/**
	 * These three views are kept only so unbind can remove the click listeners set on them.
	 */
	private View               likeView;
	private View               shareView;
	private View               buyView;

	public FoundDetailActivity_ViewBinding(final FoundDetailActivity target, View source) {
		this.target = target;

		View view;
		target.mFragmentFoundTop = Utils.findRequiredViewAsType(source, R.id.fragment_found_top,
				"field 'mFragmentFoundTop'",
				TopBarLayout.class);
		target.mArticleVpDetail = Utils.findRequiredViewAsType(source, R.id.article_vp_detail,
				"field 'mArticleVpDetail'",
				ViewPager.class);
		target.mTvVpNum = Utils.findRequiredViewAsType(source, R.id.tv_vp_num, "field 'mTvVpNum'",
				TextView.class);
		target.mArticleRlDetail = Utils.findRequiredViewAsType(source, R.id.article_rl_detail,
				"field 'mArticleRlDetail'",
				RelativeLayout.class);
		target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'",
				ImageView.class);
		target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name,
				"field 'mTvUserName'",
				TextView.class);
		target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'",
				TextView.class);
		target.mTvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'mTvTittle'",
				TextView.class);
		target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'mTvInfo'",
				TextView.class);
		target.mIvUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'mIvUser'",
				ImageView.class);
		target.mEtComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'mEtComment'",
				EditText.class);
		target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mBtnSend'",
				Button.class);
		target.mLlSendComment = Utils.findRequiredViewAsType(source, R.id.ll_send_comment,
				"field 'mLlSendComment'",
				LinearLayout.class);
		target.mLvComments = Utils.findRequiredViewAsType(source, R.id.lv_comments, "field 'mLvComments'",
				MyListView.class);
		// mVGrey is declared as a plain View, so no cast is needed.
		target.mVGrey = Utils.findRequiredView(source, R.id.v_grey, "field 'mVGrey'");
		target.mIvZan = Utils.findRequiredViewAsType(source, R.id.iv_zan, "field 'mIvZan'",
				ImageView.class);
		target.mTvLikeNum = Utils.findRequiredViewAsType(source, R.id.tv_like_num, "field 'mTvLikeNum'",
				TextView.class);
		// Found and cast in two steps because the same view fills a field and also gets the click
		// listener that forwards to onViewClicked.
		view = Utils.findRequiredView(source, R.id.ll_like, "field 'mLlLike' and method 'onViewClicked'");
		target.mLlLike = Utils.castView(view, R.id.ll_like, "field 'mLlLike'", LinearLayout.class);
		likeView = view;
		// DebouncingOnClickListener passes one click on and ignores further clicks until it
		// enables itself again, so a quick double tap reaches onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_share, "field 'mLlShare' and method 'onViewClicked'");
		target.mLlShare = Utils.castView(view, R.id.ll_share, "field 'mLlShare'", LinearLayout.class);
		shareView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
		target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'",
				ImageView.class);
		target.mTvCommentNum = Utils.findRequiredViewAsType(source, R.id.tv_comment_num,
				"field 'mTvCommentNum'", TextView.class);
		target.mLlComment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'mLlComment'",
				LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.btn_buy, "field 'mBtnBuy' and method 'onViewClicked'");
		// Cast to TextView, the declared type of mBtnBuy.
		target.mBtnBuy = Utils.castView(view, R.id.btn_buy, "field 'mBtnBuy'", TextView.class);
		buyView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
		target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'",
				LinearLayout.class);
		target.mRlFoundDetail = Utils.findRequiredViewAsType(source, R.id.rl_found_detail,
				"field 'mRlFoundDetail'",
				RelativeLayout.class);
	}

	@Override
	public void unbind() {
		FoundDetailActivity target = this.target;
		// A null target means unbind already ran, so a second call throws instead of touching
		// fields that are already null.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared before the fields, so any later call sees the bindings as gone.
		this.target = null;

		target.mFragmentFoundTop = null;
		target.mArticleVpDetail = null;
		target.mTvVpNum = null;
		target.mArticleRlDetail = null;
		target.mIvHead = null;
		target.mTvUserName = null;
		target.mTvTime = null;
		target.mTvTittle = null;
		target.mTvInfo = null;
		target.mIvUser = null;
		target.mEtComment = null;
		target.mBtnSend = null;
		target.mLlSendComment = null;
		target.mLvComments = null;
		target.mVGrey = null;
		target.mIvZan = null;
		target.mTvLikeNum = null;
		target.mLlLike = null;
		target.mLlShare = null;
		target.mImageView = null;
		target.mTvCommentNum = null;
		target.mLlComment = null;
		target.mBtnBuy = null;
		target.mLlBottom = null;
		target.mRlFoundDetail = null;

		// Each listener holds target, so it is removed here along with the saved view.
		likeView.setOnClickListener(null);
		likeView = null;
		shareView.setOnClickListener(null);
		shareView = null;
		buyView.setOnClickListener(null);
		buyView = null;
	}
}
