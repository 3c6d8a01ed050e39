/*
 * Screen where the user picks how to redeem coins. onResume reads the stored mobile number, which
 * gates every redeem row, and then requests account data. The network callback stores money, rate,
 * coin count, coin purpose and geo code in fields and signals the handler. The handler fills the
 * text views on the main thread and shows the four TrueMoney rows only for geo code "TH". Each row
 * opens a detail screen with an extra that tells it the type or amount; an unbound phone gets a
 * toast instead.
 */
package com.renlabex.shoprebate.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * @ClassName: RedeemTypeActivity
 * @Description: 选择兑换方式
 * 
 */

@SuppressLint("HandlerLeak")
public class RedeemTypeActivity extends RebateActivity {

	private LinearLayout cardLayout, paypalLayout, trueMoney100Layout, trueMoney200Layout, trueMoney500Layout, trueMoney1000Layout;

	private TextView moneyText, moneySignText, coinText, purposeText, bindPhoneText;

	/**
	 * Its constant initializer makes it a constant expression, which lets it serve as the case
	 * label in handleMessage.
	 */
	private final int initialWhat = 0;

	/**
	 * These are written on the OkHttp callback thread and read by the handler on the main thread;
	 * sendEmptyMessage is the handoff between the two.
	 */
	private String money, rate, coinPurpose, geoCode;

	private int coin;

	/**
	 * True when no mobile number is stored; onResume sets it before any row can be clicked.
	 */
	private boolean phoneUnbound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redeem_type);
		initViews();
		// Must follow initViews, because the listeners are set on the layout fields that initViews
		// assigns.
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 用户信息
		// Read on every return, so that a phone bound in BindPhoneActivity unblocks the redeem rows.
		SharedPreferences userinfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// A missing key defaults to "", so both a missing and an empty number count as unbound.
		phoneUnbound = TextUtils.isEmpty(userinfo.getString("mobile", ""));
		// The bind-phone prompt shows only while no number is bound.
		findViewById(R.id.ll_bind_phone).setVisibility(phoneUnbound ? View.VISIBLE : View.GONE);
		// Refetched on every resume, so the balance refreshes after the user returns from a redeem
		// screen.
		loadRedeemInfo();
		// Paired with onPageEnd in onPause; both must use the same page name for the visit to be
		// recorded.
		MobclickAgent.onPageStart("RedeemTypeActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RedeemTypeActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化所有控件
	 */
	private void initViews() {
		((TopBarLayout)findViewById(R.id.redeem_type_top)).getLeftImg().setOnClickListener(view -> finish());

		paypalLayout = findViewById(R.id.redeem_type_ll_paypal);
		trueMoney500Layout = findViewById(R.id.redeem_type_ll_truemoney_500);
		trueMoney100Layout = findViewById(R.id.redeem_type_ll_truemoney_100);
		trueMoney200Layout = findViewById(R.id.redeem_type_ll_truemoney_200);
		trueMoney1000Layout = findViewById(R.id.redeem_type_ll_truemoney_1000);
		cardLayout = findViewById(R.id.redeem_type_ll_card);
		moneyText = findViewById(R.id.redeem_type_tv_money);
		coinText = findViewById(R.id.redeem_type_tv_coin);
		purposeText = findViewById(R.id.redeem_type_tv_purpose);
		moneySignText = findViewById(R.id.redeem_type_tv_money_sign);
		bindPhoneText = findViewById(R.id.tv_bind_phone);
	}

	/**
	 * 设置监听事件
	 */
	private void setListeners() {
		// 充值卡
		cardLayout.setOnClickListener(view -> {
			// The card row and the PayPal row open the same list screen; the "type" extra (1 here,
			// 3 for PayPal) selects which one it shows.
			if (!phoneUnbound) {
				Intent intent = new Intent(RedeemTypeActivity.this, PayPalRedeemListActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			} else {
				Toast.makeText(RedeemTypeActivity.this, AppUtils.getStringRes(R.string.bind_phone_redeem), Toast.LENGTH_SHORT).show();
			}
		});

		// Paypal
		paypalLayout.setOnClickListener(view -> {
			if (!phoneUnbound) {
				Intent intent = new Intent(RedeemTypeActivity.this, PayPalRedeemListActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
			} else {
				Toast.makeText(RedeemTypeActivity.this, AppUtils.getStringRes(R.string.bind_phone_redeem), Toast.LENGTH_SHORT).show();
			}
		});

		// 100
		trueMoney100Layout.setOnClickListener(view -> {
			if (!phoneUnbound) {
				Intent intent = new Intent(RedeemTypeActivity.this, TrueMoneyCashActivity.class);
				// The amount is passed as an int extra; each TrueMoney row differs only in this
				// value.
				intent.putExtra("money", 100);
				startActivity(intent);
			} else {
				Toast.makeText(RedeemTypeActivity.this, AppUtils.getStringRes(R.string.bind_phone_redeem), Toast.LENGTH_SHORT).show();
			}
		});

		// 200
		trueMoney200Layout.setOnClickListener(view -> {
			if (!phoneUnbound) {
				Intent intent = new Intent(RedeemTypeActivity.this, TrueMoneyCashActivity.class);
				intent.putExtra("money", 200);
				startActivity(intent);
			} else {
				Toast.makeText(RedeemTypeActivity.this, AppUtils.getStringRes(R.string.bind_phone_redeem), Toast.LENGTH_SHORT).show();
			}
		});

		// 500
		trueMoney500Layout.setOnClickListener(view -> {
			if (!phoneUnbound) {
				Intent intent = new Intent(RedeemTypeActivity.this, TrueMoneyCashActivity.class);
				intent.putExtra("money", 500);
				startActivity(intent);
			} else {
				Toast.makeText(RedeemTypeActivity.this, AppUtils.getStringRes(R.string.bind_phone_redeem), Toast.LENGTH_SHORT).show();
			}
		});

		// 1000
		trueMoney1000Layout.setOnClickListener(view -> {
			if (!phoneUnbound) {
				Intent intent = new Intent(RedeemTypeActivity.this, TrueMoneyCashActivity.class);
				intent.putExtra("money", 1000);
				startActivity(intent);
			} else {
				Toast.makeText(RedeemTypeActivity.this, AppUtils.getStringRes(R.string.bind_phone_redeem), Toast.LENGTH_SHORT).show();
			}
		});

		// 绑定手机号码
		bindPhoneText.setOnClickListener(view -> {
			// Guard so a click does nothing once a number is bound.
			if (phoneUnbound) {
				startActivity(new Intent(RedeemTypeActivity.this, BindPhoneActivity.class));
			}
		});
	}

	/**
	 * 获取提现信息
	 */
	private void loadRedeemInfo() {
		// The callback runs on an OkHttp worker thread, so it only stores values and leaves all
		// view updates to the handler.
		new ApiRequest(this, className, 8, "geo_code", new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				// A failed request is only logged; the views keep whatever they showed before.
				e.printStackTrace();
			}

			@Override
			public void onResponse(final Call call, final Response response) {
				try {
					// 获取返回结果
					String json = response.body().string();
					// A null result skips the update entirely and the handler is not signalled.
					JSONObject data = ApiRequest.parseResponse(RedeemTypeActivity.this, json);
					if (data != null) {
						// 提取data数据
						JSONObject userCoin = data.getJSONObject("user_coin");
						money = userCoin.getString("money");
						rate = userCoin.getString("rate");
						coin = userCoin.getInt("coin");
						coinPurpose = data.getString("coin_purpose");
						geoCode = data.getString("geo_code");
						handler.sendEmptyMessage(initialWhat);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 消息接收
	 */
	private Handler handler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that constructs the activity,
		// the main thread, so view calls here are allowed.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case initialWhat:
				moneyText.setText(money);
				moneySignText.setText(rate);
				// Concatenating with "" turns the int into text; passing the int directly would
				// call the setText overload that looks it up as a string resource ID.
				coinText.setText("" + coin);
				// Wraps the purpose in parentheses, so "shopping" is shown as "(shopping)".
				purposeText.setText("(" + coinPurpose + ")");

				// Calling equals on the literal also handles a null geoCode, which then hides the
				// rows.
				if ("TH".equals(geoCode)) {
					trueMoney500Layout.setVisibility(View.VISIBLE);
					trueMoney100Layout.setVisibility(View.VISIBLE);
					trueMoney200Layout.setVisibility(View.VISIBLE);
					trueMoney1000Layout.setVisibility(View.VISIBLE);
				} else {
					trueMoney500Layout.setVisibility(View.GONE);
					trueMoney100Layout.setVisibility(View.GONE);
					trueMoney200Layout.setVisibility(View.GONE);
					trueMoney1000Layout.setVisibility(View.GONE);
				}
			default:
				break;
			}
		}
	};
}
