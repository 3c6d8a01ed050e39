/*
 * Shows the credit score, the state of today's sign-in button and the list of score-exchange
 * offers, all filled from request 89. onResume asks for the current state each time the screen
 * comes up, and a tap on the button sends the sign-in variant. Both answers go through the one
 * shared signCallback, which parses on the network thread and then hands the values to the UI
 * thread. The offers list is created once and handed to the adapter, so later answers refill that
 * same list in place and only notify the adapter.
 */
package com.renlabex.shoprebate.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.adapter.LVScoreExchangeAdapter;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.entity.ScoreExchangeEntity;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 签到: request 89 gives today's sign-in state ("series", 1 = signed in), the credit score and the
 * score-exchange offers ("list"); 89 with 1 signs in for today and answers the same. The offers
 * are redeemed by LVScoreExchangeAdapter (request 91).
 */
public class SignInActivity extends RebateActivity {

    private TopBarLayout mSignInTop;
    private TextView mTvScore;
    private TextView mTvSignIn;
    private ListView mLvScoreExchange;
    /**
     * 1 once today's sign-in is done; any other value, including the starting 0, leaves the button
     * active and red.
     */
    private int signState;
    private String credit = "0";
    /**
     * The adapter holds this same list object; it is only cleared and refilled, never replaced, so
     * notifyDataSetChanged sees the new items.
     */
    private List<ScoreExchangeEntity> exchanges = new ArrayList<>();
    private LVScoreExchangeAdapter exchangeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        mSignInTop = findViewById(R.id.sign_in_top);
        mTvScore = findViewById(R.id.sign_in_tv_score);
        mTvSignIn = findViewById(R.id.sign_in_tv_sign);
        mLvScoreExchange = findViewById(R.id.sign_in_lv_exchange);
        mSignInTop.getLeftImg().setOnClickListener(v -> finish());
        mTvSignIn.setOnClickListener(v -> {
            // When already signed in (signState 1) the tap does nothing, so no second sign-in
            // request goes out; before the first answer arrives signState is still 0 and a tap is
            // sent.
            if (signState != 1) {
                new ApiRequest(getBaseContext(), className, 89, 1, signCallback);
            }
        });
        // Builds the adapter over the still-empty list and shows "score: 0" until the first answer
        // arrives.
        refreshViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SignInActivity");
        MobclickAgent.onResume(this);
        // Runs on every return to the screen, so the score and sign-in state are read again each
        // time.
        new ApiRequest(getBaseContext(), className, 89, signCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SignInActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Fields missing from an answer keep their previous values: for example an answer with series
     * 1 and a msg but no credit or list turns the button grey and shows the toast, leaving the
     * score and offers as they were.
     */
    private Callback signCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            AppUtils.runOnUiThread(() -> Toast.makeText(SignInActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show());
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                String rs = response.body().string();
                JSONObject responseObj = ApiRequest.parseResponse(getBaseContext(), rs);
                // A null parse result leaves the screen unchanged.
                if (responseObj != null) {
                    if (responseObj.has("series")) {
                        signState = responseObj.getInt("series");
                    }
                    if (responseObj.has("credit")) {
                        credit = responseObj.getString("credit");
                    }
                    List<ScoreExchangeEntity> list = null;
                    if (responseObj.has("list")) {
                        list = new Gson().fromJson(responseObj.getJSONArray("list").toString(),
                                new TypeToken<List<ScoreExchangeEntity>>() {
                                }.getType());
                    }
                    // Copied into finals for the lambda; the swap into exchanges waits for the UI
                    // thread because the adapter reads that list there.
                    final List<ScoreExchangeEntity> newList = list;
                    final String msg = responseObj.has("msg") ? responseObj.getString("msg") : null;
                    AppUtils.runOnUiThread(() -> {
                        if (newList != null) {
                            exchanges.clear();
                            exchanges.addAll(newList);
                        }
                        refreshViews();
                        if (msg != null) {
                            Toast.makeText(SignInActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                // Any read or JSON error is only logged; unlike onFailure, no toast is shown for
                // it.
                e.printStackTrace();
            }
        }
    };

    private void refreshViews() {
        mTvScore.setText("score: " + credit);
        if (signState == 1) {
            mTvSignIn.setText(R.string.sign_in_done);
            mTvSignIn.setBackgroundResource(R.drawable.corners_grey30dp);
        } else {
            mTvSignIn.setText(R.string.sign_in_do);
            mTvSignIn.setBackgroundResource(R.drawable.corners_red30dp);
        }
        // The first call creates and attaches the adapter; later calls only notify it.
        if (exchangeAdapter == null) {
            exchangeAdapter = new LVScoreExchangeAdapter(SignInActivity.this, exchanges);
            mLvScoreExchange.setAdapter(exchangeAdapter);
        } else {
            exchangeAdapter.notifyDataSetChanged();
        }
    }
}
