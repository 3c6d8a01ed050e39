/*
 * Collects a PayPal account, typed twice, plus a verification code, and sends them to the server
 * with the amount from the intent's "money" extra. Tapping the get-code view checks the two
 * account fields, starts a 120-second countdown, sends request 13 and locks both account fields.
 * CountdownThread lowers the shared countdownSeconds once a second and posts messages to handler,
 * which relabels the view and puts its listener back at zero. Tapping OK runs the same checks,
 * also needs a code, then submitBinding shows a loading dialog and sends request 14. A parsed
 * response opens a success dialog, and closing that dialog finishes the activity. An amount of 0
 * makes either tap show an error toast and close the screen.
 */
package com.renlabex.shoprebate.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.util.ProgressDialogHelper;
import com.renlabex.shoprebate.util.ViewUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * @description 添加paypal账户
 */
public class PaypalActivity extends RebateActivity {

	/**
	 * Both account fields must match exactly before either request is sent; codeInput is only
	 * checked by the OK tap.
	 */
	private EditText accountInput;
	private EditText confirmInput;
	private EditText codeInput;
	private TextView getCodeView;
	private TextView okView;
	private TextView cancelView;

//	实际付款金额
	private double money;
//	存储userinfo数据
	private SharedPreferences userPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paypal);
		
		// Window width is 90% of the screen, truncated to int, and the height wraps the content: a
		// 1080 px wide screen gives a 972 px window.
		DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int width = (int) (screenWidth * 0.90);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

		// Loaded before initViews, which reads the "paypal" key from it to prefill the account
		// field.
		userPrefs = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
//		获取消费的金额
		money = getIntent().getDoubleExtra("money", 0);
		
		// initViews must run first, because bindListeners attaches listeners to the views it looks
		// up.
		initViews();
		bindListeners();
	}
	
	private void initViews() {
		accountInput = findViewById(R.id.paypal_et1);
		confirmInput = findViewById(R.id.paypal_et2);
		codeInput = findViewById(R.id.paypal_et_code);
		getCodeView = findViewById(R.id.paypal_tv_getcode);
		okView = findViewById(R.id.paypal_ok);
		cancelView = findViewById(R.id.paypal_cancel);
//		已有paypal信息时填入
		if (!"".equals(userPrefs.getString("paypal", ""))){
			accountInput.setText(userPrefs.getString("paypal", ""));
		}
	}
	
	private void bindListeners() {
		getCodeView.setOnClickListener(new GetCodeListener());
		okView.setOnClickListener(view -> {
				// Only an amount of exactly 0 counts here, and that includes a missing extra,
				// because it defaults to 0.
				if (money == 0) {
					Toast.makeText(PaypalActivity.this,
							R.string.here_got_error,
							Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					String account = accountInput.getText().toString();
					String conf = confirmInput.getText().toString();
					String code = codeInput.getText().toString();
					// The first failing field gets the error and the later fields are not checked.
					// Emptiness is tested after trim, but equality compares the untrimmed text, so
					// "a " and "a" do not match.
					if (account.trim().isEmpty()) {
						accountInput.setError(getResources().getString(R.string.paypal_no_account));
					} else if (conf.trim().isEmpty()) {
						confirmInput.setError(getResources().getString(R.string.paypal_no_account));
					} else if (!account.equals(conf)) {
						confirmInput.setError(getResources().getString(R.string.paypal_account_not_match));
					} else if (code.trim().isEmpty()) {
						codeInput.setError(getResources().getString(R.string.code_none));
					} else {
//						提交注册信息
						submitBinding(money, account, code);
						accountInput.clearFocus();
						confirmInput.clearFocus();
//						立刻隐藏虚拟键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()){
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
				}
		});
		cancelView.setOnClickListener(view -> finish());
	}

	/**
	 * @description 提交paypal账号信息
	 */
	private void submitBinding(double showMoney, String account, String code) {
		// The loading dialog is dismissed on network failure and in the finally block of
		// onResponse, so it closes whether parsing succeeds or throws.
		ProgressDialogHelper.showLoadingDialog(PaypalActivity.this);
		new ApiRequest(PaypalActivity.this, className, 14, 
				showMoney, account, code, 
				new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				runOnUiThread(() -> {
						Toast.makeText(PaypalActivity.this,
								R.string.network_error,
								Toast.LENGTH_SHORT).show();
						ProgressDialogHelper.dismissProgressDialog();
					});
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// Any exception while reading or parsing is caught and printed. The success
					// dialog opens only when parseResponse returns non-null; otherwise the screen
					// stays open.
					final String responseData = response.body().string();
					JSONObject ret = ApiRequest
								.parseResponse(PaypalActivity.this, responseData);
					if (ret != null) {
						runOnUiThread(PaypalActivity.this::showSuccessDialog);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					ProgressDialogHelper.dismissProgressDialog();
				}
			}
		});
	}
	
	
	/**
	 * Shows the success layout in a cancelable dialog. The layout is set on the window after
	 * show(), so it replaces the dialog's default content, and new ColorDrawable() gives it a
	 * transparent background.
	 */
	private void showSuccessDialog() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_paypal_success, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setCancelable(true);
		dialog.getWindow().setContentView(contentView);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
		// Clearing both flags lets the dialog window take focus and input-method input.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// Any way of closing the dialog (its button, back, or a tap outside since it is
		// cancelable) also finishes the activity.
		dialog.setOnDismissListener(dialogInterface -> finish());
		dialog.setOnCancelListener(dialogInterface -> finish());
		TextView okView = contentView.findViewById(R.id.paypal_ok);
		okView.setOnClickListener(view -> dialog.cancel());
	}



	/**
	 * Starts a code request. Unlike the OK tap, the emptiness checks here use isEmpty without
	 * trim, so an account made only of spaces passes this step.
	 */
	private class GetCodeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (money == 0) {
				Toast.makeText(PaypalActivity.this, 
						R.string.here_got_error, 
						Toast.LENGTH_SHORT)
						.show();
				finish();
			} else {
				String account = accountInput.getText().toString();
				String conf = confirmInput.getText().toString();
				if (account.isEmpty()) {
					accountInput.setError(getResources().getString(R.string.paypal_no_account));
				} else if (conf.isEmpty()) {
					confirmInput.setError(getResources().getString(R.string.paypal_no_account));
				} else if (!account.equals(conf)) {
					confirmInput.setError(getResources().getString(R.string.paypal_account_not_match));
				} else {
					// The label starts as "120 " followed by the code_cant_get text and counts
					// down from there.
					countdownSeconds = 120;
					getCodeView.setText(countdownSeconds + " "
							+ getResources().getString(R.string.code_cant_get));
					// No second tap starts a second countdown on the same counter.
					getCodeView.setOnClickListener(null);
					if (countdownThread != null) {
						countdownThread = null;
					}
					// A new CountdownThread is started for each accepted tap. It shares
					// countdownSeconds with the UI thread.
					countdownThread = new CountdownThread();
					countdownThread.start();
//					获取验证码
					requestCode(money, account);
					// Nothing in this class re-enables these fields, so the account stays fixed
					// once a code has been requested.
					accountInput.setEnabled(false);
					confirmInput.setEnabled(false);
				}
			}
		}
	} 
	
	/**
	 * 发送验证码请求
	 */
	public void requestCode(double showMoney, String account) {
		// Sends request 13 with the amount and account. Only a network failure is reported, as a
		// toast on the UI thread; the response body is not read.
		new ApiRequest(PaypalActivity.this, className, 13, 
				showMoney, account, 
				new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				runOnUiThread(() -> Toast.makeText(PaypalActivity.this,
							R.string.network_error,
							Toast.LENGTH_SHORT)
							.show());
			}

			@Override
			public void onResponse(Call call, Response response) {
			}
		});
	}
	
	/**
	 * Set to 120 on the UI thread, decremented by CountdownThread, and read by handler to build
	 * the label.
	 */
	private int countdownSeconds;
	/**
	 * These are final ints with constant initializers, so they can be used as case labels in
	 * handler's switch.
	 */
	private final int tickMessage = 0;
	private final int finishMessage = 1;
	private CountdownThread countdownThread;
	private class CountdownThread extends Thread {
		@Override
		public void run() {
			// Starting from 120, each pass sleeps about a second, subtracts one and posts tick
			// (119 … 1). The 120th pass reaches 0, posts finish and ends the loop. A start value
			// of 0 would skip the loop entirely.
			while(countdownSeconds != 0) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				countdownSeconds = countdownSeconds - 1;
				if (countdownSeconds == 0) {
					handler.sendEmptyMessage(finishMessage);
				}
				else {
					handler.sendEmptyMessage(tickMessage);
				}
			}
		}
	}

	/**
	 * Created on the main thread with the no-argument constructor, so it uses that thread's looper
	 * and handleMessage may touch views. Tick keeps the view unclickable; finish restores the
	 * label and a new GetCodeListener.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case tickMessage:
				getCodeView.setText(countdownSeconds + " "
						+ getResources().getString(R.string.code_cant_get));
				getCodeView.setOnClickListener(null);
				break;
			case finishMessage:
				getCodeView.setText(R.string.code_get);
				getCodeView.setOnClickListener(new GetCodeListener());
				break;
			}
		}
	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // On a touch down, ViewUtils.clearFocusOutside decides whether to drop focus from the
	    // focused view and hide the keyboard, then the event goes through normal dispatch.
	    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	        View v = getCurrentFocus();
	        if (ViewUtils.clearFocusOutside(v, ev)) {
	        	v.clearFocus();
	        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        	if (imm != null) {
	        		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
	        }
	        return super.dispatchTouchEvent(ev);
	    }
	    // 必不可少，否则所有的组件都不会有TouchEvent了
	    if (getWindow().superDispatchTouchEvent(ev)) {
	        return true;
	    }
	    // Events the window does not consume fall back to the activity's own onTouchEvent.
	    return onTouchEvent(ev);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the "PaypalActivity" analytics page here, paired with the onPageStart call in
		// onResume.
		MobclickAgent.onPageEnd("PaypalActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PaypalActivity");
		MobclickAgent.onResume(this);
	}
}
