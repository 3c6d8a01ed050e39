/*
 * Runs a two-step password reset by phone number. Step one takes a country, a phone number and an
 * SMS code, and step two takes the new password twice. Country entries come from an ApiRequest and
 * are split into parallel name and area-code lists, and the area code is prefixed to the phone
 * number. OkHttp callbacks and the countdown thread run off the UI thread, so they post numbered
 * messages to ActivityHandler, which changes the views. On a successful submit, the MD5 of the new
 * password is stored in the "userinfo" preferences and the login screen is opened.
 */
package com.renlabex.shoprebate.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.adapter.CountryCodeWheelAdapter;
import com.renlabex.shoprebate.util.Md5Utils;
import com.renlabex.shoprebate.util.ViewUtils;
import com.renlabex.shoprebate.view.TopBarLayout;
import com.renlabex.shoprebate.view.wheel.WheelView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明：忘记密码
 */

public class ForgetPasswordActivity extends RebateActivity {
	private TopBarLayout topBar;
	private LinearLayout countryCodeLayout, step1Layout, step2Layout;
	private EditText phoneEdit, codeEdit, passwordEdit, password2Edit;
	private TextView countryCodeText, getCodeText, nextText, submitText;
	
	/**
	 * countryCodes holds the raw server entries. countryNames and areaCodes are parallel lists
	 * built from it, so the same index gives a country's name and its area code.
	 */
	private ArrayList<String> countryCodes = new ArrayList<String>(), countryNames = new ArrayList<String>(), areaCodes = new ArrayList<String>();
	/**
	 * selectedCountry stays empty until a country list has loaded, and an empty value blocks every
	 * step. password is kept in a field so that message 3 can store its hash.
	 */
	private String fullPhone, selectedCountry = "", password;
	/**
	 * step is 1 while the phone and code form shows and 2 while the password form shows. countdown
	 * is the number of seconds left before another code can be requested.
	 */
	private int countdown, step = 1;
	
	/**
	 * Messages: 0 means the country list has loaded, 1 is a countdown tick, 2 means the countdown
	 * has ended and 3 means the reset succeeded. A handler created with no Looper argument handles
	 * messages on the thread that built it, which for this activity field is the UI thread.
	 */
	private final ActivityHandler handler = new ActivityHandler(this);

    private static class ActivityHandler extends Handler {
        /**
         * A weak reference lets a destroyed activity be collected while messages are still queued,
         * and such messages are then dropped by the null check.
         */
        private final WeakReference<ForgetPasswordActivity> activityRef;
        private ActivityHandler(ForgetPasswordActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ForgetPasswordActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        // The entries are used only if the first one is longer than four
                        // characters, because the name starts at index 4.
                        if (activity.countryCodes.size() > 0 && activity.countryCodes.get(0).length() > 4) {
                            for (String code : activity.countryCodes) {
                                // The first three characters become the area code, index 3 is
                                // skipped and the rest is the name. For example, an entry "+44
                                // Britain" gives the code "+44" and the name "Britain".
                                activity.countryNames.add(code.substring(4, code.length()));
                                activity.areaCodes.add(code.substring(0, 3));
                            }
                            // The first entry is preselected, and tapping the country row opens
                            // the picker only after a list exists.
                            activity.countryCodeText.setText(activity.countryCodes.get(0).substring(4, activity.countryCodes.get(0).length()));
                            activity.selectedCountry = activity.countryCodes.get(0).substring(4, activity.countryCodes.get(0).length());
                            activity.countryCodeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    activity.showCountryPicker();
                                }
                            });
                        } else {
                            // With no usable list, the selection is cleared and the row stops
                            // responding to taps, so later validation calls loadCountryCodes
                            // again.
                            activity.countryCodeText.setText("");
                            activity.selectedCountry = "";
                            activity.countryCodeLayout.setOnClickListener(null);
                        }
                        break;
                    // The button shows the seconds left, for example "119" followed by the
                    // code_cant_get text after the first tick, and stays unclickable.
                    case 1: activity.getCodeText.setText(activity.countdown + activity.getResources().getString(R.string.code_cant_get));
                        activity.getCodeText.setBackgroundResource(R.drawable.corners_stroke_grey);
                        activity.getCodeText.setTextColor(activity.getResources().getColor(R.color.colorGrey));
                        activity.getCodeText.setOnClickListener(null);
                        break;
                    // When the countdown reaches zero, the button gets its original text, colours
                    // and a fresh SendCodeClickListener.
                    case 2: activity.getCodeText.setText(R.string.code_get);
                        activity.getCodeText.setOnClickListener(activity.new SendCodeClickListener());
                        activity.getCodeText.setBackgroundResource(R.drawable.corners_stroke_blue);
                        activity.getCodeText.setTextColor(activity.getResources().getColor(R.color.colorBlue));
                        break;
                    // The MD5 of the new password replaces the stored one before the user is sent
                    // to log in again.
                    case 3: activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("password", Md5Utils.md5(activity.password)).apply();
                        Toast.makeText(activity, "Modify success, please login again!", Toast.LENGTH_SHORT).show();
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        activity.finish();
                        break;
                }
            }
        }
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetPasswordActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ForgetPasswordActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		bindViews();
		setListeners();
		loadCountryCodes();
	}
	
	@Override
	public void onBackPressed() {
		// In step 2, back returns to step 1 and clears both password fields, but keeps the phone
		// and code. This is the same logic as the top bar's left button.
		if (step == 2) {
			step2Layout.setVisibility(View.GONE);
			passwordEdit.setText("");
			password2Edit.setText("");
			step1Layout.setVisibility(View.VISIBLE);
			step = 1;
		} else {
			finish();
		}
	}
	
	private void bindViews() {
		topBar = findViewById(R.id.password_top);
		String title = getIntent().getStringExtra("title");
		// An optional "title" extra replaces the top bar title, and a null or empty value leaves
		// the layout's title.
		if (title != null && !title.isEmpty()) topBar.getCenterTextView().setText(title);
		countryCodeLayout = findViewById(R.id.password_ll_countryCode);
		step1Layout = findViewById(R.id.password_ll_step1);
		step2Layout = findViewById(R.id.password_ll_step2);
		phoneEdit = findViewById(R.id.password_et_phone);
		codeEdit = findViewById(R.id.password_et_code);
		passwordEdit = findViewById(R.id.password_et_password);
		password2Edit = findViewById(R.id.password_et_password2);
		countryCodeText = findViewById(R.id.password_tv_countryCode);
		getCodeText = findViewById(R.id.password_tv_getcode);
		nextText = findViewById(R.id.password_tv_next);
		submitText = findViewById(R.id.password_tv_submit);
	}
	
	private void setListeners() {
		topBar.getLeftImg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (step == 2) {
					step2Layout.setVisibility(View.GONE);
					passwordEdit.setText("");
					password2Edit.setText("");
					step1Layout.setVisibility(View.VISIBLE);
					step = 1;
				} else {
					finish();
				}
			}
		});
		
		getCodeText.setOnClickListener(new SendCodeClickListener());
		
		nextText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Next only checks that the fields are filled in. The code reaches the server only
				// through submitNewPassword.
				if (selectedCountry.isEmpty()) {
                    loadCountryCodes();
					Toast.makeText(ForgetPasswordActivity.this, R.string.no_country_code, Toast.LENGTH_SHORT).show();
				} else if (phoneEdit.getText().toString().trim().isEmpty()) {
					Toast.makeText(ForgetPasswordActivity.this, R.string.no_phone, Toast.LENGTH_SHORT).show();
				} else if (codeEdit.getText().toString().trim().isEmpty()) {
					Toast.makeText(ForgetPasswordActivity.this, R.string.no_code, Toast.LENGTH_SHORT).show();
				} else {
					step = 2;
					step1Layout.setVisibility(View.GONE);
					step2Layout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		submitText.setOnClickListener(view -> {
            // fullPhone is rebuilt from the current selection before validation. If no names are
            // loaded, it keeps the value set when the code was sent.
            if (countryNames.size() > 0) fullPhone = areaCodes.get(countryNames.indexOf(selectedCountry)) + phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            password = passwordEdit.getText().toString();
            String password2 = password2Edit.getText().toString();
            // Validation runs in order and shows only the first failing message. The two passwords
            // must be equal as typed, while the emptiness checks use trimmed text.
            if (selectedCountry.isEmpty()) {
                loadCountryCodes();
                Toast.makeText(this, R.string.no_country_code, Toast.LENGTH_SHORT).show();
            } else if (phoneEdit.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, R.string.no_phone, Toast.LENGTH_SHORT).show();
            } else if (codeEdit.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, R.string.no_code, Toast.LENGTH_SHORT).show();
            } else if (password.trim().isEmpty()) {
                Toast.makeText(this, R.string.no_password, Toast.LENGTH_SHORT).show();
            } else if (password2.trim().isEmpty()) {
                Toast.makeText(this, R.string.no_password2, Toast.LENGTH_SHORT).show();
            } else if (!password.equals(password2)) {
                Toast.makeText(this, R.string.password_different, Toast.LENGTH_SHORT).show();
            } else submitNewPassword(fullPhone, password, password2, code);
        });
	}
	
	/**
	 * Sleeps one second per tick and decrements the shared countdown. Each tick posts message 1,
	 * and the tick that reaches zero posts message 2. Starting at 120 gives 119 ticks of message
	 * 1, then one message 2.
	 */
	private class CountdownThread extends Thread {
        @Override
        public void run() {
            while (countdown != 0) {
                try { Thread.sleep(1000); } catch (Exception e) { e.printStackTrace();
				}
				countdown--;
                if (countdown == 0) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(1);
				}
            }
        }
    }
	
	private class SendCodeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// An empty selection retries loadCountryCodes, because it means no country list has
			// loaded yet.
			if (selectedCountry.isEmpty()) {
                loadCountryCodes();
				Toast.makeText(ForgetPasswordActivity.this, R.string.no_country_code, Toast.LENGTH_SHORT).show();
			} else if (phoneEdit.getText().toString().trim().isEmpty()) {
				Toast.makeText(ForgetPasswordActivity.this, R.string.no_phone, Toast.LENGTH_SHORT).show();
			} else {
				// The button is disabled before the request is made. The countdown starts without
				// waiting for the request's result.
				countdown = 120;
				getCodeText.setText(countdown + getResources().getString(R.string.code_cant_get));
				getCodeText.setBackgroundResource(R.drawable.corners_stroke_grey);
				getCodeText.setTextColor(getResources().getColor(R.color.colorGrey));
				getCodeText.setOnClickListener(null);
				fullPhone = areaCodes.get(countryNames.indexOf(selectedCountry)) + phoneEdit.getText().toString();
				sendVerificationCode(fullPhone);
				new CountdownThread().start();
			}
		}
	}
	
	/**
	 * 说明：发送验证码
	 */
	private void sendVerificationCode(String mobile) {
		// The response body is ignored, and only a network failure is reported, as a toast on the
		// UI thread.
		new ApiRequest(this, className, 5,
				mobile, new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						e.printStackTrace();
						runOnUiThread(() -> Toast.makeText(ForgetPasswordActivity.this,
								R.string.network_error, Toast.LENGTH_SHORT).show());
					}

					@Override
					public void onResponse(Call call, Response response) {
					}
				});
	}
	
	/**
	 * 说明：加载国家代码
	 */
	private void loadCountryCodes() {
		// On a response that ApiRequest.parseResponse accepts, the "areacode" array is decoded by
		// Gson into a string list. It replaces countryCodes, and message 0 is posted so the lists
		// are split on the UI thread. Failures are only printed, which leaves the current
		// selection unchanged.
		new ApiRequest(this, className, 0,
				new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(Call call, Response response) {
						try {
							String res = response.body().string();
							JSONObject json = ApiRequest.parseResponse(ForgetPasswordActivity.this, res);
							if (json != null) {
								Gson gson = new Gson();
								JSONArray countryCodeRaw = json.getJSONArray("areacode");
								countryCodes = gson.fromJson(countryCodeRaw.toString(),
										new TypeToken<ArrayList<String>>(){}.getType());
                                handler.sendEmptyMessage(0);
							}
						} catch (Exception e) { e.printStackTrace();
						}
					}
				});
	}
	
	private void submitNewPassword(String mobile, String password, String password2, String code) {
		// Both password fields and the code are sent with the full phone number. Only a non-null
		// parsed response posts message 3.
		new ApiRequest(this, className, 6,
				mobile, password, password2, code, new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						e.printStackTrace();
						runOnUiThread(() -> Toast.makeText(ForgetPasswordActivity.this,
								R.string.network_error, Toast.LENGTH_SHORT).show());
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						String res = response.body().string();
						JSONObject json = ApiRequest.parseResponse(ForgetPasswordActivity.this, res);
						if (json != null) {
                            handler.sendEmptyMessage(3);
                        }
					}
				});
	}
	
	/**
	 * 说明：选择国家代码
	 */
	private void showCountryPicker() {
		// The dialog is shown before its window is set up. The custom layout then replaces the
		// dialog's content, and the window sits at the bottom at full width with a light dim.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		final Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.alpha = 1f; //设置透明度为1.0，0.0-1.0
		lp.dimAmount = 0.3f; //设置黑暗度为0.3
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setContentView(R.layout.login_country_wheel);
		
		final WheelView view = window.findViewById(R.id.wheelView);
		view.setViewAdapter(new CountryCodeWheelAdapter(this, countryNames));
		// The selection is re-read from the displayed text so the wheel opens on it, and an
		// unknown name falls back to index 0.
		selectedCountry = countryCodeText.getText().toString();
		int countryIndex = countryNames.indexOf(selectedCountry);
		if (countryIndex == -1) countryIndex = 0;
		view.setCurrentItem(countryIndex);
		view.setVisibleItems(3);
		view.setCyclic(true);
		view.setEnabled(true);
		view.setFocusable(true);
		// scroll to the clicked item, then close the dialog after the animation
		view.addClickingListener((wheel, itemIndex) -> {
            // A click scrolls the wheel one item toward the clicked index over 500 ms, or not at
            // all if the item is already current.
            int distance = wheel.getCurrentItem() < itemIndex ? 1 : wheel.getCurrentItem() > itemIndex ? -1 : 0;
            wheel.scroll(distance, 500);
            // Waits the same 500 ms as the scroll so the dialog closes after the animation.
            new Thread() {
                @Override
                public void run() {
                    try { sleep(500); } catch (InterruptedException e) { e.printStackTrace();
					}
					dialog.cancel();
                }
            }.start();
        });

        // Every cancel commits the wheel's current item to the label and the selection, including
        // a cancel from the click handler, back or a touch outside.
        dialog.setOnCancelListener(dialogInterface -> {
            countryCodeText.setText(countryNames.get(view.getCurrentItem()));
            selectedCountry = countryNames.get(view.getCurrentItem());
        });
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result;
		// On a touch down that ViewUtils.clearFocusOutside reports as outside the focused view,
		// focus is cleared and the soft keyboard is hidden. The event is then dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (ViewUtils.clearFocusOutside(view, ev)) {
				view.clearFocus();
				InputMethodManager imm = (InputMethodManager)
						getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
			result = super.dispatchTouchEvent(ev);
		} else result = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
		return result;
	}
}
