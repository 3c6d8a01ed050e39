/*
 * Connects ArticleDetailActivity's view fields to its layout and later disconnects them. The
 * constructor looks up each id in the source view and assigns the result to the matching field of
 * the target. unbind then sets every one of those fields to null. unbind may run only once after
 * construction, because it clears the stored target before it clears the fields.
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
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.MyListView;
import com.renlabex.shoprebate.view.TopBarLayout;

public class ArticleDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; null marks the bindings as cleared.
     */
    private ArticleDetailActivity target;

    public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view is not of the given
        // class. The quoted field name is used in that error message.
        target.mFragmentFoundTop = Utils.findRequiredViewAsType(source, R.id.fragment_found_top, "field 'mFragmentFoundTop'", TopBarLayout.class);
        target.mArticleVpDetail = Utils.findRequiredViewAsType(source, R.id.article_vp_detail, "field 'mArticleVpDetail'", ViewPager.class);
        target.mTvVpNum = Utils.findRequiredViewAsType(source, R.id.tv_vp_num, "field 'mTvVpNum'", TextView.class);
        target.mArticleRlDetail = Utils.findRequiredViewAsType(source, R.id.article_rl_detail, "field 'mArticleRlDetail'", RelativeLayout.class);
        target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", ImageView.class);
        target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        target.mTvTittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'mTvTittle'", TextView.class);
        target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'mTvInfo'", TextView.class);
        target.mIvUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'mIvUser'", ImageView.class);
        target.mEtComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'mEtComment'", EditText.class);
        target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mBtnSend'", Button.class);
        target.mLlSendComment = Utils.findRequiredViewAsType(source, R.id.ll_send_comment, "field 'mLlSendComment'", LinearLayout.class);
        target.mLvComments = Utils.findRequiredViewAsType(source, R.id.lv_comments, "field 'mLvComments'", MyListView.class);
        // mVGrey is declared as a plain View, so only its presence is checked and no cast is made.
        target.mVGrey = Utils.findRequiredView(source, R.id.v_grey, "field 'mVGrey'");
        target.mRlActivityDetail = Utils.findRequiredViewAsType(source, R.id.rl_activity_detail, "field 'mRlActivityDetail'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ArticleDetailActivity target = this.target;
        // A second unbind throws, because the first one set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references stops the activity's fields from holding views after unbind.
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
        target.mRlActivityDetail = null;
    }
}
