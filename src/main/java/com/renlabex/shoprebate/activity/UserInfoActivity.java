/*
 * Fills the profile screen from the "userinfo" preferences and sends nothing to the server. The
 * views are found once in onCreate, and showUserInfo reads every field again on each onResume, so
 * values written while another screen was open show up when the user comes back. Missing keys show
 * as empty text or as 0.
 */
package com.renlabex.shoprebate.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.util.ImageLoaderHelper;
import com.renlabex.shoprebate.view.TopBarLayout;

/**
 * 个人信息: shows the "userinfo" fields that login stores.
 */
public class UserInfoActivity extends RebateActivity {

    private TopBarLayout mUserInfoTop;
    private ImageView mIvHead;
    private TextView mTvNick;
    private TextView mTvUid;
    private TextView mTvMobile;
    private TextView mTvEmail;
    private TextView mTvGender;
    private TextView mTvBirthday;
    private TextView mTvFacebook;
    private TextView mTvPaypal;
    private TextView mTvCoin;
    /**
     * Opened once in onCreate and kept for every later read.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        prefs = getSharedPreferences("userinfo", MODE_PRIVATE);
        mUserInfoTop = findViewById(R.id.user_info_top);
        mIvHead = findViewById(R.id.user_info_iv_head);
        mTvNick = findViewById(R.id.user_info_tv_nick);
        mTvUid = findViewById(R.id.user_info_tv_uid);
        mTvMobile = findViewById(R.id.user_info_tv_mobile);
        mTvEmail = findViewById(R.id.user_info_tv_email);
        mTvGender = findViewById(R.id.user_info_tv_gender);
        mTvBirthday = findViewById(R.id.user_info_tv_birthday);
        mTvFacebook = findViewById(R.id.user_info_tv_facebook);
        mTvPaypal = findViewById(R.id.user_info_tv_paypal);
        mTvCoin = findViewById(R.id.user_info_tv_coin);
        mUserInfoTop.getLeftImg().setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserInfoActivity");
        MobclickAgent.onResume(this);
        // Runs after onCreate for the first show and again on each return to the screen.
        showUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserInfoActivity");
        MobclickAgent.onPause(this);
    }

    private void showUserInfo() {
        String icon = prefs.getString("icon", "");
        // A blank or whitespace-only icon skips loading, so the head keeps whatever image the view
        // already has.
        if (icon != null && !icon.trim().isEmpty()) {
            ImageLoader.getInstance().displayImage(icon, mIvHead, ImageLoaderHelper.getHeadOptions());
        }
        mTvNick.setText(prefs.getString("nick", ""));
        // uid is stored as an int; a missing uid shows as "0".
        mTvUid.setText(String.valueOf(prefs.getInt("uid", 0)));
        mTvMobile.setText(prefs.getString("mobile", ""));
        mTvEmail.setText(prefs.getString("email", ""));
        // gender: 1 男 2 女
        switch (prefs.getInt("gender", 0)) {
            case 1:
                mTvGender.setText(R.string.user_info_male);
                break;
            case 2:
                mTvGender.setText(R.string.user_info_female);
                break;
            // 0, which is what a missing key gives, or any other code clears the text.
            default:
                mTvGender.setText("");
                break;
        }
        mTvBirthday.setText(prefs.getString("birthday", ""));
        mTvFacebook.setText(prefs.getString("facebook", ""));
        mTvPaypal.setText(prefs.getString("paypal", ""));
        // coin is an int key; a missing value shows as "0".
        mTvCoin.setText(String.valueOf(prefs.getInt("coin", 0)));
    }
}
