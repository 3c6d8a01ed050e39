/*
 * Offers four new-user entries. Each one reports its number to the server, then sends a logged-out
 * user to RegisterActivity or a logged-in user to that entry's own destination. Login state is
 * checked again at click time. The labels of the first two entries are switched to the received
 * text only once, from onCreate. tag is set in onResume and passed by reportAction to the request.
 */
package com.renlabex.shoprebate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.MyApplication;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.util.ValueHolder;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class NewUserActivity extends RebateActivity {
    @BindView(R.id.activity_new_user_top)
    TopBarLayout mActivityNewUserTop;
    @BindView(R.id.tv_zhuce)
    TextView mTvZhuce;
    @BindView(R.id.tv_kaquan)
    TextView mTvKaquan;
    @BindView(R.id.tv_qiandao)
    TextView mTvQiandao;
    @BindView(R.id.tv_yaoqing)
    TextView mTvYaoqing;
    /**
     * Assigned in onResume, which runs before the screen can take any click that reaches
     * reportAction.
     */
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user);
        ButterKnife.bind(this);

        setListeners();
    }

    private void setListeners() {
        // Checked once at creation, so the labels stay as they are if the user logs in and comes
        // back without the activity being recreated.
        if (MyApplication.isLoggedIn(NewUserActivity.this)) {
            mTvZhuce.setText(getResources().getString(R.string.activity_user_received));
            mTvKaquan.setText(getResources().getString(R.string.activity_user_received));
        }
        mActivityNewUserTop.getLeftImg().setOnClickListener(v -> finish());

        mTvZhuce.setOnClickListener(view -> {
            // The report is sent before the login check, so it goes out either way; the four
            // entries report 2, 3, 4 and 5.
            reportAction(2);
            if (!MyApplication.isLoggedIn(NewUserActivity.this)) {
                Intent intent = new Intent(NewUserActivity.this, RegisterActivity.class);
                startActivity(intent);
            } else {
                // A logged-in user posts ValueHolder(true) on the default EventBus and this screen
                // closes instead of opening another.
                EventBus.getDefault().post(new ValueHolder(true));
                finish();
            }
        });
        mTvKaquan.setOnClickListener(view -> {
            reportAction(3);
            if (!MyApplication.isLoggedIn(NewUserActivity.this)) {
                Intent intent = new Intent(NewUserActivity.this, RegisterActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(NewUserActivity.this, CardPackActivity.class);
                startActivity(intent);

            }
        });
        mTvQiandao.setOnClickListener(view -> {
            reportAction(4);
            if (!MyApplication.isLoggedIn(NewUserActivity.this)) {
                Intent intent = new Intent(NewUserActivity.this, RegisterActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(NewUserActivity.this, SignInActivity.class);
                startActivity(intent);
            }
        });
        mTvYaoqing.setOnClickListener(view -> {
            reportAction(5);
            if (!MyApplication.isLoggedIn(NewUserActivity.this)) {
                Intent intent = new Intent(NewUserActivity.this, RegisterActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(NewUserActivity.this, ShareActivity.class);
                startActivity(intent);
            }
        });
    }

    private void reportAction(int guide) {
        // The response is ignored and failures are only logged, so a report never changes where
        // the click leads.
        new ApiRequest(this, tag, 84, guide, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewUserActivity");
        MobclickAgent.onResume(this);
        tag = getClass().toString();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewUserActivity");
        MobclickAgent.onPause(this);
    }
}
