/*
 * Shows the user's coin balance and its money figures and opens the related record and redeem
 * screens. Each resume starts a coin request whose callback, on the network thread, parses the
 * answer into the String and int fields. It then posts an empty message to BalanceHandler, which
 * copies those fields into the text views on the UI thread. Until the first answer, the purpose
 * text comes from the "coin_purpose" entry in the "userinfo" preferences. Analytics page start and
 * end calls are paired in onResume and onPause.
 */
package com.renlabex.shoprebate.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class BalanceActivity extends RebateActivity {


    private SharedPreferences userPrefs;
    /**
     * Message code that loadUserCoin sends and that case 0 in BalanceHandler acts on, so the two
     * must stay equal.
     */
    private final int defaultCode = 0;

    private TextView moneyText, moneySignText;
    /**
     * Written on the network thread by loadUserCoin and read on the UI thread by the handler; all
     * are null until the first successful answer.
     */
    private String money, incomingMoney, comeMoney, rate, incomingRate, comeRate;
    private TextView purposeText;
    private String coinPurpose;
    private TextView coinText;
    private int coin;
    private TextView claimText;

    private TextView incomingMoneyDetailText, moneyDetailText, incomingMoneySignText, totalMoneySignText;
    private ImageView redeemRecordIcon;
    private TextView redeemTypeText, incomingMoneyText, totalMoneyText;

    /**
     * Built during construction, so it is tied to the looper of the thread creating the activity,
     * which is the UI thread; handleMessage therefore may touch views.
     */
    private final BalanceHandler handler = new BalanceHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        initViews();
        // userPrefs must be set here because onResume, which always follows onCreate, reads it.
        initPrefs();
        setListeners();
    }

    private void initViews() {
        TopBarLayout topBarLayout = findViewById(R.id.balance_top);
        topBarLayout.getLeftImg().setOnClickListener(v -> finish());

        claimText = findViewById(R.id.balance_tv_claim);
        moneyText = findViewById(R.id.balance_tv_money);
        purposeText = findViewById(R.id.balance_tv_purpose);
        incomingMoneyText = findViewById(R.id.balance_tv_incoming_money);
        totalMoneyText = findViewById(R.id.balance_tv_total_money);
        coinText = findViewById(R.id.balance_tv_coin);
        incomingMoneyDetailText = findViewById(R.id.balance_tv_incoming_money_detail);
        redeemTypeText = findViewById(R.id.balance_tv_redeem_type);
        moneyDetailText = findViewById(R.id.balance_tv_money_detail);
        moneySignText = findViewById(R.id.balance_tv_money_sign);
        incomingMoneySignText = findViewById(R.id.balance_tv_incoming_money_sign);
        totalMoneySignText = findViewById(R.id.balance_tv_total_money_sign);
        redeemRecordIcon = findViewById(R.id.balance_iv_redeem_record);
    }

    private void initPrefs() {
        userPrefs = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    private void setListeners() {
        claimText.setOnClickListener(v -> startActivity(new Intent(BalanceActivity.this, ClaimActivity.class)));
        redeemRecordIcon.setOnClickListener(v -> startActivity(new Intent(BalanceActivity.this, RedeemRecordActivity.class)));
        incomingMoneyDetailText.setOnClickListener(v -> {
            Intent intent = new Intent(BalanceActivity.this, OrderRecordActivity.class);
            // Opens the order record screen with the extra "target" set to 1.
            intent.putExtra("target", 1);
            startActivity(intent);
        });
        redeemTypeText.setOnClickListener(v -> startActivity(new Intent(BalanceActivity.this, RedeemTypeActivity.class)));
        moneyDetailText.setOnClickListener(v -> startActivity(new Intent(BalanceActivity.this, RedeemRecordActivity.class)));
    }

    private void loadUserCoin() {
        // Request id 8 selects the call inside ApiRequest; a failure is only logged, so the views
        // keep whatever they showed before.
        new ApiRequest(BalanceActivity.this, className, 8, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String responseStr = response.body().string();
                    JSONObject responseObj = ApiRequest.parseResponse(BalanceActivity.this, responseStr);
                    // A null parse result ends handling with no message, so nothing on screen
                    // changes.
                    if (responseObj == null) return;
                    // A missing key throws, is caught below and sends no message; fields parsed
                    // before it keep their new values and show on the next successful load.
                    JSONObject userCoin = responseObj.getJSONObject("user_coin");
                    coin = userCoin.getInt("coin");
                    money = userCoin.getString("money");
                    rate = userCoin.getString("rate");
                    coinPurpose = responseObj.getString("coin_purpose");
                    JSONObject incomingCoin = responseObj.getJSONObject("incoming_coin");
                    incomingMoney = incomingCoin.getString("money");
                    incomingRate = incomingCoin.getString("rate");
                    JSONObject comeCoin = responseObj.getJSONObject("come_coin");
                    comeMoney = comeCoin.getString("money");
                    comeRate = comeCoin.getString("rate");
                    // All fields are assigned before this send, so the handler reads a complete
                    // set.
                    handler.sendEmptyMessage(defaultCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is asynchronous, so the purpose lines below still see the value from the
        // previous load, or null on the first resume.
        loadUserCoin();
        // Falls back to the stored purpose when nothing has loaded yet; an empty stored value
        // leaves the text as it is.
        if (coinPurpose != null && !coinPurpose.isEmpty()) {
            purposeText.setText("(" + coinPurpose + ")");
        } else {
            String purpose = userPrefs.getString("coin_purpose", "");
            if (!purpose.isEmpty())
                purposeText.setText("(" + purpose + ")");
        }
        MobclickAgent.onPageStart("BalanceActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BalanceActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Static and holding the activity weakly, so a queued message does not keep a finished
     * activity reachable.
     */
    private static class BalanceHandler extends Handler {

        private final WeakReference<BalanceActivity> activityRef;

        private BalanceHandler(BalanceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BalanceActivity activity = activityRef.get();
            // If the activity has been collected the message is dropped.
            if (activity == null) return;
            switch(msg.what) {
                case 0:
                    activity.moneyText.setText(activity.money);
                    activity.moneySignText.setText(activity.rate);
                    activity.coinText.setText(activity.coin + "");
                    // Unlike onResume, this sets the text without an empty check, so an empty
                    // purpose shows as "()".
                    activity.purposeText.setText("(" + activity.coinPurpose + ")");
                    activity.incomingMoneyText.setText(activity.incomingMoney);
                    activity.incomingMoneySignText.setText(activity.incomingRate);
                    activity.totalMoneyText.setText(activity.comeMoney);
                    activity.totalMoneySignText.setText(activity.comeRate);
                    break;
                default:
                    break;
            }
        }
    }
}
