/*
 * Invite screen that loads the user's referral data and a ranking of inviters from two API
 * requests started in onCreate, then lets the user share or copy the referral link. Both requests
 * answer on an OkHttp background thread: the callbacks store parsed values in fields and post view
 * updates with AppUtils.runOnUiThread. The share and copy buttons read shareUrl, so they do
 * nothing until the invite request has filled it. The ranking goes through refreshRateList, which
 * creates its adapter once and afterwards only notifies it.
 */
package com.renlabex.shoprebate.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.adapter.LVShareRateAdapter;
import com.renlabex.shoprebate.entity.InviteRateEntity;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.util.LogUtils;
import com.renlabex.shoprebate.view.MyListView;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：分享邀请
 * <p>
 */
public class ShareActivity extends RebateActivity
{
    /**
     * The referral fields below are written on the callback thread and read by the UI lambdas and
     * click listeners; they stay null, or 0 for friendCount, when the response lacks the matching
     * section.
     */
    private int friendCount;
    private String pendingText;
    private String finishText;
    private String shareUrl;
    private String ruleText;
    private String introduce;
    @BindView(R.id.activity_share_top)
    TopBarLayout mActivityShareTop;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.tv_invite_pengding)
    TextView mTvInvitePengding;
    @BindView(R.id.tv_invite_redeem)
    TextView mTvInviteRedeem;
    @BindView(R.id.ll_some_invite)
    LinearLayout mLlSomeInvite;
    @BindView(R.id.tv_invite_number)
    TextView mTvInviteNumber;
    @BindView(R.id.tv_link)
    TextView mTvLink;
    @BindView(R.id.tv_link_info)
    TextView mTvLinkInfo;
    @BindView(R.id.tv_copy_link)
    TextView mTvCopyLink;
    @BindView(R.id.tv_invite)
    TextView mTvInvite;
    @BindView(R.id.tv_rule)
    TextView mTvRule;
    @BindView(R.id.lv_ranking)
    MyListView mLvRanking;
    private List<InviteRateEntity> rateList;
    private LVShareRateAdapter rankAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // ButterKnife.bind fills the @BindView fields from the layout just set, so it must follow
        // setContentView and precede any use of those fields.
        ButterKnife.bind(this);

        // The two requests run independently; their responses may arrive in either order and each
        // updates only its own views.
        requestInviteInfo();
        requestRateList();
        setListeners();
    }

    private void setListeners()
    {
        mActivityShareTop.getLeftImg().setOnClickListener(view -> finish());
        mTvInvite.setOnClickListener(view ->
        {
            // Both buttons are guarded the same way, so an empty or not yet loaded link neither
            // opens the chooser nor touches the clipboard.
            if (!TextUtils.isEmpty(shareUrl))
            {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                // createChooser shows an app picker titled with the app name rather than using a
                // saved default app.
                startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
            }
        });

        mTvCopyLink.setOnClickListener(view ->
        {
            if (!TextUtils.isEmpty(shareUrl))
            {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text", shareUrl));
                Toast.makeText(ShareActivity.this, "Copied", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // className is inherited from RebateActivity and is set to this class's name, e.g. "class
        // com.renlabex.shoprebate.activity.ShareActivity".
        className = this.getClass().toString();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("ShareActivity");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("ShareActivity");
    }

    /**
     * 獲取邀请好友信息
     */
    private void requestInviteInfo()
    {
        // With an empty onFailure, a network error leaves the screen showing its layout defaults.
        new ApiRequest(getBaseContext(), className, 76, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // OkHttp delivers this callback off the main thread, so views are touched only
                // inside runOnUiThread below.
                String jsonData = response.body().string();
                JSONObject responseJSON = ApiRequest.parseResponse(getBaseContext(), jsonData);
                if (responseJSON != null)
                {
                    try
                    {
                        if (responseJSON.has("explain"))
                        {
                            JSONObject explain = responseJSON.getJSONObject("explain");
                            // getString throws JSONException if any of these keys is absent, which
                            // skips the UI update for the whole response.
                            shareUrl = explain.getString("url");
                            ruleText = explain.getString("rule");
                            introduce = explain.getString("introduce");
                        }
                        if (responseJSON.has("grade"))
                        {
                            JSONObject grade = responseJSON.getJSONObject("grade");
                            pendingText = grade.getString("pending");
                            finishText = grade.getString("finish");
                            // Example: grade {"pending":"3","finish":"1","friend":4} sets the two
                            // counters to "3" and "1" and the count label to "Ref Nums:4".
                            friendCount = grade.getInt("friend");
                        }

                        // The UI update runs even when a whole section is missing;
                        // TextView.setText(null) then shows an empty label.
                        AppUtils.runOnUiThread(() ->
                        {
                           mTvInvitePengding.setText(pendingText);
                           mTvInviteRedeem.setText(finishText);
                           mTvInviteNumber.setText("Ref Nums:" + friendCount);
                           mTvLink.setText(introduce);
                           mTvLinkInfo.setText(shareUrl);
                           mTvRule.setText(ruleText);
                        });
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 獲取邀请排行榜
     */
    private void requestRateList()
    {
        // Passes "list" as an extra argument; the array under the same key in the reply becomes
        // the adapter's data.
        new ApiRequest(this, className, 61, "list", new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String jsonData = response.body().string();
                LogUtils.logLong(jsonData);
                try
                {
                    JSONObject responseJSON = ApiRequest.parseResponse(getBaseContext(), jsonData);
                    if (responseJSON != null)
                    {
                        // A reply without "list" throws JSONException here and leaves the ranking
                        // unchanged.
                        JSONArray list = responseJSON.getJSONArray("list");
                        // fastjson maps each array element onto an InviteRateEntity by field name.
                        rateList = JSON.parseArray(list.toString(), InviteRateEntity.class);
                        AppUtils.runOnUiThread(ShareActivity.this::refreshRateList);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must run on the main thread; the first call creates the adapter over the current rateList
     * and later calls only notify the existing adapter.
     */
    private void refreshRateList()
    {
        if (rankAdapter == null)
        {
            rankAdapter = new LVShareRateAdapter(this, rateList);
            mLvRanking.setAdapter(rankAdapter);
        }
        else
        {
            rankAdapter.notifyDataSetChanged();
        }
    }
}
