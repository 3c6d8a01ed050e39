/*
 * Binding that ButterKnife.bind(ShareActivity) creates: the constructor looks up each annotated
 * view in the source view by id and assigns it to the matching ShareActivity field, and unbind
 * releases those references again. findRequiredViewAsType throws when a view is missing or of
 * another type, and the quoted field name appears in that error message.
 */
package com.renlabex.shoprebate.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.MyListView;
import com.renlabex.shoprebate.view.TopBarLayout;

public class ShareActivity_ViewBinding implements Unbinder
{
    /**
     * Held only until unbind; null marks the binding as already released.
     */
    private ShareActivity target;

    public ShareActivity_ViewBinding(ShareActivity target, View source)
    {
        this.target = target;

        target.mActivityShareTop = Utils.findRequiredViewAsType(source, R.id.activity_share_top, "field 'mActivityShareTop'", TopBarLayout.class);
        target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
        target.mTvInvitePengding = Utils.findRequiredViewAsType(source, R.id.tv_invite_pengding, "field 'mTvInvitePengding'", TextView.class);
        target.mTvInviteRedeem = Utils.findRequiredViewAsType(source, R.id.tv_invite_redeem, "field 'mTvInviteRedeem'", TextView.class);
        target.mLlSomeInvite = Utils.findRequiredViewAsType(source, R.id.ll_some_invite, "field 'mLlSomeInvite'", LinearLayout.class);
        target.mTvInviteNumber = Utils.findRequiredViewAsType(source, R.id.tv_invite_number, "field 'mTvInviteNumber'", TextView.class);
        target.mTvLink = Utils.findRequiredViewAsType(source, R.id.tv_link, "field 'mTvLink'", TextView.class);
        target.mTvLinkInfo = Utils.findRequiredViewAsType(source, R.id.tv_link_info, "field 'mTvLinkInfo'", TextView.class);
        target.mTvCopyLink = Utils.findRequiredViewAsType(source, R.id.tv_copy_link, "field 'mTvCopyLink'", TextView.class);
        target.mTvInvite = Utils.findRequiredViewAsType(source, R.id.tv_invite, "field 'mTvInvite'", TextView.class);
        target.mTvRule = Utils.findRequiredViewAsType(source, R.id.tv_rule, "field 'mTvRule'", TextView.class);
        // MyListView is the app's own list class, so the type check expects that class and not a
        // plain ListView.
        target.mLvRanking = Utils.findRequiredViewAsType(source, R.id.lv_ranking, "field 'mLvRanking'", MyListView.class);
    }

    @Override
    public void unbind()
    {
        // Copying to a local and nulling the field before clearing the views makes a second unbind
        // throw instead of silently repeating.
        ShareActivity target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing each field drops the activity's references to the view tree so the views can be
        // collected after unbinding.
        target.mActivityShareTop = null;
        target.mIvBg = null;
        target.mTvInvitePengding = null;
        target.mTvInviteRedeem = null;
        target.mLlSomeInvite = null;
        target.mTvInviteNumber = null;
        target.mTvLink = null;
        target.mTvLinkInfo = null;
        target.mTvCopyLink = null;
        target.mTvInvite = null;
        target.mTvRule = null;
        target.mLvRanking = null;
    }
}
