/*
 * Lets the user redeem balance in one of three ways, chosen by the "type" intent extra: a card
 * list, a score list for one card, or a PayPal panel where an amount is typed. Network callbacks
 * parse JSON into fields and lists on the OkHttp thread, then send a message to messageHandler,
 * which does every view update. In the PayPal mode two requests run side by side. One fills the
 * balance and its unit, the other the minimum amount and optional USD figures. Both feed the
 * clamping on focus loss and the checks behind the next button. Touching outside the focused view
 * clears focus and hides the keyboard, which in turn triggers that clamping.
 */
package com.renlabex.shoprebate.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.adapter.RedeemListAdapter;
import com.renlabex.shoprebate.adapter.RedeemItemAdapter;
import com.renlabex.shoprebate.util.ViewUtils;
import com.renlabex.shoprebate.entity.ChargeScoreListEntity;
import com.renlabex.shoprebate.entity.ChargelistEntity;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayPalRedeemListActivity extends RebateActivity {

	private TopBarLayout topBar;
	private TextView tipText;
	private TextView nextButton;
	private TextView usefulMoneyText;
	private ListView redeemList;
	private ScrollView paypalScrollView;

	private RedeemListAdapter scoreAdapter;
	private RedeemItemAdapter cardAdapter;

	/**
	 * Both lists are the instances handed to their adapters, so the callbacks clear and refill
	 * them in place.
	 */
	private ArrayList<ChargelistEntity> cardList = new ArrayList<>();
	private ArrayList<ChargeScoreListEntity> scoreList = new ArrayList<>();

	private final int MSG_CARD_LIST = 0;
	private final int MSG_BALANCE = 1;
	
	private SharedPreferences userPrefs;
	
	private EditText redeemMoneyInput;
	/**
	 * These fields start empty and are filled by the balance and PayPal answers; a non-empty
	 * usdMoney overrides money as the upper limit everywhere it is checked.
	 */
	private String money = "";
	private String rate = "";
	private String balanceDisplay;

	private TextView paypalTipRateText;
	private TextView paypalTipMoneyText;
	private TextView paypalTipUsdText;
	/**
	 * minChange stays 0 until the PayPal info answer arrives, so until then the lower-bound checks
	 * let any amount of at least 0 pass.
	 */
	private int minChange;
	private String minChangeText;
	private String usdMoney = "";
	private String usdMoneyText = "";
	private String usdRateText = "";

	private final int MSG_PAYPAL_INFO = 2;
	private final int MSG_SCORE_LIST = 4;
	/**
	 * The field is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CARD_LIST:
				if (cardAdapter == null) {
					cardAdapter = new RedeemItemAdapter(PayPalRedeemListActivity.this, cardList);
					redeemList.setAdapter(cardAdapter);
				} else {
					cardAdapter.notifyDataSetChanged();
				}
				break;
			case MSG_BALANCE:
				// usdMoneyText is still empty if the PayPal info has not arrived yet;
				// MSG_PAYPAL_INFO later redraws the same line with a space before the USD part.
				usefulMoneyText.setText("  " + balanceDisplay + usdMoneyText);
				break;
			case MSG_PAYPAL_INFO:
				paypalTipMoneyText.setText(getResources().getString(R.string.paypal_redeem_tip1) + " " + minChangeText);
				if (!usdMoneyText.isEmpty()) {
					usefulMoneyText.setText("  " + balanceDisplay + " " + usdMoneyText);
					// The rate lines are shown only when both usdmoney and usdrate were present,
					// since only then is usdRateText built.
					if (!(usdRateText.isEmpty())) {
						paypalTipUsdText.setVisibility(View.VISIBLE);
						paypalTipRateText.setVisibility(View.VISIBLE);
						paypalTipRateText.setText(getResources().getString(R.string.paypal_redeem_tip3) + usdRateText);
					}
				}
				// The input is prefilled with the USD amount if there is one, else the balance,
				// with commas removed: "1,250.00" becomes "1250.00". If neither has arrived yet,
				// the input is left as it is.
				if (usdMoney != null && !(usdMoney.isEmpty())) {
					redeemMoneyInput.setText(usdMoney.trim().replace(",", "").trim());
				} else if (money != null && !(money.isEmpty())) {
					redeemMoneyInput.setText(money.trim().replace(",", "").trim());
				}
				break;
			case MSG_SCORE_LIST:
				if (scoreAdapter == null) {
					scoreAdapter = new RedeemListAdapter(PayPalRedeemListActivity.this, scoreList);
					redeemList.setAdapter(scoreAdapter);
				} else {
					scoreAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redeem_list);
		initViews();
		setupByType();
		bindListeners();
	}

	private void initViews() {
		//设置Topbar
		topBar = findViewById(R.id.redeem_list_top);
		topBar.getLeftImg().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		redeemList = findViewById(R.id.redeem_list_lv);
		tipText = findViewById(R.id.redeem_tv_tip);

		paypalScrollView = findViewById(R.id.redeem_sv_paypal);
		redeemMoneyInput = findViewById(R.id.redeem_et_redeem_money);

		usefulMoneyText = findViewById(R.id.redeem_tv_useful_money);
		paypalTipMoneyText = findViewById(R.id.paypal_tip_money);
		paypalTipUsdText = findViewById(R.id.paypal_tip_usd);
		paypalTipRateText = findViewById(R.id.paypal_tip_rate);

		nextButton = findViewById(R.id.redeem_tv_paypal_next);

	}

	private void setupByType() {
		userPrefs = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// The type defaults to 1; any value other than 1, 3 or 4 falls to default and leaves the
		// layout as it was inflated.
		int type = getIntent().getIntExtra("type", 1);
		int id = getIntent().getIntExtra("card_id", 0);
		switch (type) { // 根据type的不同,显示不同的兑换方式
		case 1:
			topBar.getCenterTextView().setText(
					R.string.activity_balance_redeem_card);
			tipText.setVisibility(View.VISIBLE);

			if (paypalScrollView.getVisibility() == View.VISIBLE) {
				paypalScrollView.setVisibility(View.GONE);
			}
			if (redeemList.getVisibility() == View.GONE) {
				redeemList.setVisibility(View.VISIBLE);
			}
			loadCardList(type);

			break;
		case 3:
			topBar.getCenterTextView().setText(
					R.string.activity_balance_redeem_paypal);
			tipText.setVisibility(View.GONE);

			if (paypalScrollView.getVisibility() == View.GONE) {
				paypalScrollView.setVisibility(View.VISIBLE);
			}
			if (redeemList.getVisibility() == View.VISIBLE) {
				redeemList.setVisibility(View.GONE);
			}

			// Both requests are in flight at once and their answers may come in either order,
			// which is why loadPaypalInfo has a fallback for rate.
			loadUserCoin();
			loadPaypalInfo();
			break;
		case 4:
			topBar.getCenterTextView().setText(
					R.string.activity_balance_redeem_card);
			tipText.setVisibility(View.VISIBLE);

			if (paypalScrollView.getVisibility() == View.VISIBLE) {
				paypalScrollView.setVisibility(View.GONE);
			}
			if (redeemList.getVisibility() == View.GONE) {
				redeemList.setVisibility(View.VISIBLE);
			}
			// card_id defaults to 0 when the extra is missing.
			loadScoreList(id);

			break;
		default:
			break;
		}
	}

	/**
	 * 根据card_id获取兑换列表
	 */
	private void loadScoreList(int cardId) {
		// A failure only logs, and an empty "data" array sends no message, so the list stays as it
		// was.
		new ApiRequest(this, className, 90,
				cardId, new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(Call call, Response response) {
						try {
							String content = response.body().string();
							JSONObject jsonObject = ApiRequest.parseResponse(
									PayPalRedeemListActivity.this, content);
							if (jsonObject != null) {
								JSONArray array = jsonObject
										.getJSONArray("data");
								Gson gson = new Gson();
								ArrayList<ChargeScoreListEntity> tempList = gson
										.fromJson(
												array.toString(),
												new TypeToken<List<ChargeScoreListEntity>>() {
												}.getType());
								if (tempList.size() > 0) {
									scoreList.clear();
									scoreList.addAll(tempList);
									messageHandler
											.sendEmptyMessage(MSG_SCORE_LIST);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void bindListeners() {
		// 失去焦点时,输入超过可用金额则改为可用金额,不足最小兑换值则改为最小兑换值
		redeemMoneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// For example, with balance "1,200.50" and usdMoney "85.30", the limit becomes
				// 85.3: input 100 is reset to "85.30", and input 5 with minChange 10 is reset to
				// "10".
				if (!hasFocus) {
					String text = redeemMoneyInput.getText().toString();
					try {
						if (!TextUtils.isEmpty(text.trim())) {
							double value = Double.parseDouble(text);
							// While money is still empty this parse throws NumberFormatException,
							// which is caught, so no clamping happens until the balance has
							// loaded, even if usdMoney is set.
							double maxMoney = Double.parseDouble(money.trim()
									.replace(",", "").trim());
							String moneyString = "";
							if (usdMoney != null && !usdMoney.isEmpty()) {
								moneyString = usdMoney.trim()
										.replace(",", "").trim();
								maxMoney = Double.parseDouble(moneyString);
							} else {
								moneyString = "" + maxMoney;
							}
							
							if (value > maxMoney) {
								redeemMoneyInput.setText(moneyString);
							} else if (value < minChange) {
								redeemMoneyInput.setText("" + minChange);
							}
						}

					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		//控制保留2位小数,不能从0开始输入,不能连续输入多个0
		redeemMoneyInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only two decimals are kept: "12.345" has the dot at index 2 and 6-1-2 = 3 digits
				// after it, so it is cut to subSequence(0,5) = "12.34".
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString()
								.subSequence(0,
										s.toString().indexOf(".") + 3);
						// setText inside onTextChanged runs this watcher again with the shortened
						// text, which then passes unchanged; setSelection moves the cursor back to
						// the end.
						redeemMoneyInput.setText(s);
						redeemMoneyInput.setSelection(s.length());
					}
				}
				// substring(0) is the whole string, so this matches only when the trimmed input is
				// exactly ".", which becomes "0." with the cursor after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					redeemMoneyInput.setText(s);
					redeemMoneyInput.setSelection(2);
				}

				// "05" becomes "0" because its second character is not a dot, while "0.5" is kept.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						redeemMoneyInput.setText(s.subSequence(0, 1));
						redeemMoneyInput.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // 判断货币是否足够,判断是否够paypal兑现

				//需要判断兑换金额是否多于最大值,多于返回e币不足提示
				String input = redeemMoneyInput.getText().toString().trim();
				if (TextUtils.isEmpty(input)) {
					Toast.makeText(PayPalRedeemListActivity.this,
							R.string.paypal_no_input, Toast.LENGTH_SHORT)
							.show();
				} else {
					// The watcher has already turned a lone "." into "0.", which parses to 0.0
					// here.
					double inputMoney = Double.parseDouble(input);
					double maxMoney = 0.0;
					// With no balance loaded and no usdMoney, maxMoney stays 0, so any positive
					// amount gets the money_not_enough message.
					if (!TextUtils.isEmpty(money))
					{
						maxMoney = Double.parseDouble(money.replace(",", ""));
					}
					String moneyString = "";
					if (usdMoney != null && !(usdMoney.isEmpty())) {
						moneyString = usdMoney.trim()
								.replace(",", "").trim();
						maxMoney = Double.parseDouble(moneyString);
					} 
					if (inputMoney > maxMoney) {
						Toast.makeText(PayPalRedeemListActivity.this,
								R.string.money_not_enough, Toast.LENGTH_SHORT)
								.show();
					} else if (inputMoney < minChange) {
						Toast.makeText(PayPalRedeemListActivity.this,
								R.string.money_less_than_target, Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(PayPalRedeemListActivity.this,
								PaypalActivity.class);
						// The amount is passed as a double extra, already checked against both the
						// upper limit and minChange.
						intent.putExtra("money", inputMoney);
						startActivity(intent);
					}
				}
			}
		});
	}

	private void loadCardList(int type) {
		new ApiRequest(this, className, 11,
				type, new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(Call call, Response response) {
						try {
							String content = response.body().string();
							JSONObject jsonObject = ApiRequest.parseResponse(
									PayPalRedeemListActivity.this, content);
							if (jsonObject != null) {
								JSONArray array = jsonObject.getJSONArray("list");
								Gson gson = new Gson();
								ArrayList<ChargelistEntity> tempList = gson
										.fromJson(
												array.toString(),
												new TypeToken<List<ChargelistEntity>>() {
												}.getType());
								if (tempList.size() > 0) {
									cardList.clear();
									cardList.addAll(tempList);
									messageHandler
											.sendEmptyMessage(MSG_CARD_LIST);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 获取e币余额
	 */
	private void loadUserCoin() {
		new ApiRequest(this, className, 8,
				new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(Call call, Response response) {
						try {
							String content = response.body().string();
							JSONObject jsonObject = ApiRequest.parseResponse(
									PayPalRedeemListActivity.this, content);
							if (jsonObject != null) {
								JSONObject userCoin = jsonObject
										.getJSONObject("user_coin");
								// money and rate are kept as strings, and balanceDisplay joins
								// them for the balance line; coin_purpose is saved to the
								// "userinfo" preferences under the same key.
								money = userCoin.getString("money");
								rate = userCoin.getString("rate");
								balanceDisplay = money + " " + rate;
								String coinPurpose = jsonObject.getString("coin_purpose");
								
								userPrefs.edit().putString("coin_purpose", coinPurpose).apply();
								
								messageHandler
										.sendEmptyMessage(MSG_BALANCE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取Paypal提示信息
	 */
	private void loadPaypalInfo() {
		new ApiRequest(this, className, 27,
				new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(Call call, Response response) {
						try {
							String content = response.body().string();
							JSONObject jsonObject = ApiRequest.parseResponse(
									PayPalRedeemListActivity.this, content);
							if (jsonObject != null) {
								JSONObject paypal = jsonObject
										.getJSONObject("paypal");
								// getInt and getString throw JSONException when a key is missing;
								// the catch then skips the message, so none of the PayPal texts
								// are shown.
								minChange = paypal.getInt("minchange");
								String currency = paypal.getString("currency");
								minChangeText = minChange + " " + currency;
								// The USD fields are set only when both keys are present;
								// otherwise they keep their earlier values, which start out empty.
								if (paypal.has("usdmoney")&&paypal.has("usdrate")) {
									usdMoney = paypal.getString("usdmoney");
									String usdRate = paypal.getString("usdrate");

									usdMoneyText = "(" + usdMoney + " "
											+ currency + ")";
									String moneyRate = userPrefs.getString("money_rate", "");
									// rate comes from the balance answer; if that has not arrived,
									// the "money_rate" preference is used instead, e.g. "1 E =
									// 0.01 USD" for rate "E", usdrate "0.01" and currency "USD".
									if (!rate.isEmpty()) {
										usdRateText = "1 " + rate + " = " + usdRate
												+ " " + currency;
									} else {
										usdRateText = "1 " + moneyRate + " = " + usdRate
												+ " " + currency;
									}
								}
								
								messageHandler
										.sendEmptyMessage(MSG_PAYPAL_INFO);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PayPalRedeemListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PayPalRedeemListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = false;
		// On a press, a focused view is cleared and the keyboard hidden when
		// ViewUtils.clearFocusOutside says the touch fell outside it; losing focus runs the amount
		// clamping.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (ViewUtils.clearFocusOutside(v, event)) {
				v.clearFocus();
				InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);  
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			handled = super.dispatchTouchEvent(event);
		} else {
			// Other actions take the same two steps as the base Activity: the window hierarchy
			// first, then onTouchEvent if nothing handled the event.
			handled = getWindow().superDispatchTouchEvent(event) || onTouchEvent(event);
		}
		return handled;
	}
}
