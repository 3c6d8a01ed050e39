/*
 * Signs a user in either with a dialing prefix plus phone number and password, or through
 * Facebook, then saves the returned profile to the "userinfo" SharedPreferences and closes the
 * screen. onCreate finds the views, requests the area-code list, registers the Facebook callback
 * and attaches click listeners, in that order. The network callbacks run on OkHttp's background
 * threads, so they only fill fields (areaCodes, userInfo) and send a message code to the
 * main-thread handler. The handler either builds the country lists or writes the preferences,
 * posts ValueHolder(true) on EventBus and finishes. EventBus registration in onCreate is undone in
 * onDestroy, which also drops pending handler messages.
 */
package com.renlabex.shoprebate.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.MyApplication;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.adapter.CountryCodeWheelAdapter;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.entity.UserInfoEntity;
import com.renlabex.shoprebate.util.Md5Utils;
import com.renlabex.shoprebate.util.ProgressDialogHelper;
import com.renlabex.shoprebate.util.ValueHolder;
import com.renlabex.shoprebate.util.ViewUtils;
import com.renlabex.shoprebate.view.TopBarLayout;
import com.renlabex.shoprebate.view.wheel.WheelChangedListener;
import com.renlabex.shoprebate.view.wheel.WheelView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */

public class LoginActivity extends RebateActivity {

    private TopBarLayout topBar;
    private LinearLayout countryCodeLayout;
    private TextView countryCodeText;
    private TextView loginText;
    private TextView registerText;
    private TextView forgetPasswordText;
    private EditText phoneEdit;
    private EditText passwordEdit;
    /**
     * Full number sent to the server, built on each login click as the selected country's prefix
     * followed by the typed digits.
     */
    private String phoneNumber;
    /**
     * Kept in a field so the MSG_LOGIN branch can store it after the request returns.
     */
    private String password;

    /**
     * Written by a background network callback and read by the handler after the matching message
     * arrives, so it must be assigned before sendEmptyMessage.
     */
    private UserInfoEntity userInfo;
    /**
     * Raw entries as delivered by the server, replaced wholesale when the area-code request
     * succeeds.
     */
    private ArrayList<String> areaCodes = new ArrayList<>();
    /**
     * Parallel lists filled together in MSG_AREA_CODES, so index i of countryNames and index i of
     * areaCodePrefixes describe the same entry.
     */
    private ArrayList<String> countryNames = new ArrayList<>();
    private ArrayList<String> areaCodePrefixes = new ArrayList<>();
    /**
     * Empty until area codes load; the login click uses its index in countryNames to pick the
     * prefix.
     */
    private String selectedCountry = "";
    /**
     * Chooses whether MSG_LOGIN stores the password as typed or as its MD5 digest; login() sets it
     * to false on every call.
     */
    private boolean plainPassword = false;
    private SharedPreferences prefs;

    private LoginButton facebookLoginButton;
    /**
     * Must receive onActivityResult results, or the Facebook callback registered against it never
     * fires.
     */
    private CallbackManager callbackManager;

    /**
     * Message codes dispatched by the handler's switch.
     */
    private final int MSG_AREA_CODES = 0;
    private final int MSG_LOGIN = 1;
    private final int MSG_FACEBOOK_LOGIN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar on KitKat and later; initViews compensates by pushing the top bar
        // down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_login);

        // Created before initFacebookLogin, which registers its callback against this manager.
        callbackManager = CallbackManager.Factory.create();
        EventBus.getDefault().register(this);

        // initViews must run first because the later steps use the views it looks up.
        initViews();
        loadAreaCodes();
        initFacebookLogin();
        initListeners();
    }

    private void initFacebookLogin() {
        // Requests the email and public profile permissions for the Facebook login button.
        facebookLoginButton.setReadPermissions(Arrays.asList("email", "public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i("rowan", "LoginActivity onSuccess()");
                // On success, asks the Graph API for the user's own profile using the fresh access
                // token; the completion handler forwards the result to the app's server.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // Skips showing the progress dialog when the activity is already
                                // finishing, since it would attach to a dying window.
                                if (!isFinishing()) {
                                    ProgressDialogHelper.showProgressDialog(LoginActivity.this);
                                }
                                // The GraphResponse's string form is what the server receives, not
                                // the parsed JSONObject.
                                new ApiRequest(LoginActivity.this, className, 69, response
                                        .toString(), new Callback() {
                                    @Override
                                    public void onFailure(Call call,
                                                          IOException e) {
                                        LoginActivity.this.runOnUiThread(() -> {
                                            Toast.makeText(LoginActivity.this, R.string.network_error, Toast.LENGTH_SHORT)
                                                    .show();
                                            ProgressDialogHelper.dismissProgressDialog();
                                        });
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // A null result from parseResponse means no usable data;
                                        // the progress dialog is dismissed in both branches.
                                        String responseBody = response.body().string();
                                        JSONObject data = ApiRequest.parseResponse(LoginActivity.this, responseBody);
                                        if (data != null) {
                                            Gson gson = new Gson();
                                            try {
                                                JSONObject userInfoJson = data.getJSONObject("userinfo");
                                                userInfo = gson.fromJson(userInfoJson.toString(), UserInfoEntity.class);
                                                // Hands off to the main thread, where preferences
                                                // are written and the activity finishes.
                                                handler
                                                        .sendEmptyMessage(MSG_FACEBOOK_LOGIN);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } finally {
                                                ProgressDialogHelper.dismissProgressDialog();
                                            }
                                        } else {
                                            ProgressDialogHelper.dismissProgressDialog();
                                        }
                                    }
                                });

                            }
                        });
                // Limits the Graph profile request to these fields.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender,cover");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.i("rowan", "LoginActivity onCancel()");
            }

            @Override
            public void onError(FacebookException error) {
                Log.i("rowan", "LoginActivity onError():" + error.toString());
            }

        });
    }

    /**
     * Priority 1000 makes this subscriber run ahead of lower-priority ones; any ValueHolder with a
     * true flag closes the screen, including the one this activity posts after a login succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1000)
    public void getRegisterState(ValueHolder valueHolder) {
        if (valueHolder.getFlag()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the Facebook login flow can complete its registered callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Discards queued messages so a late network reply cannot write preferences or call finish
        // on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        topBar = findViewById(R.id.login_top);
        topBar.getLeftImg().setOnClickListener(view -> finish());
        // Posted so it runs after layout, when the decor view has a visible frame; its top edge
        // equals the status bar height, e.g. top 72 px gives the bar a 72 px top margin under the
        // translucent status bar.
        topBar.post(() -> {
            Rect rectangle = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            int statusBarHeight = rectangle.top;
            // Cast requires the top bar's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topBar.getLayoutParams();
            params.setMargins(0, statusBarHeight, 0, 0);
            topBar.setLayoutParams(params);
        });

        countryCodeLayout = findViewById(R.id.login_ll_countryCode);
        countryCodeText = findViewById(R.id.login_tv_countryCode);
        loginText = findViewById(R.id.login_tv_login);
        registerText = findViewById(R.id.login_tv_register);
        forgetPasswordText = findViewById(R.id.login_tv_forgetPassword);
        phoneEdit = findViewById(R.id.login_et_phone);
        passwordEdit = findViewById(R.id.login_et_password);
        facebookLoginButton = findViewById(R.id.login_button);

        prefs = getSharedPreferences("userinfo", MODE_PRIVATE);
        // Default label shown until area codes load, and kept if they fail or are malformed.
        countryCodeText.setText("Thailand");
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {

        topBar.getLeftImg().setOnClickListener(view -> finish());

        registerText.setOnClickListener(view -> startActivity(new Intent(LoginActivity.this, RegisterActivity.class)));

        loginText.setOnClickListener(view -> {
            // Prefix lookup: if selectedCountry sits at index 2 with prefix "+81", typing
            // 9012345678 yields "+819012345678"; if it is absent, as when the list never loaded
            // and it is still empty, the fixed "+66" prefix is used.
            int pos = countryNames.indexOf(selectedCountry);
            if (pos >= 0) {
                phoneNumber = areaCodePrefixes.get(pos) + phoneEdit.getText().toString();
            } else {
                phoneNumber = "+66" + phoneEdit.getText().toString();
            }
            password = passwordEdit.getText().toString();
            // Checks the raw input rather than phoneNumber, since the prefix alone would make
            // phoneNumber non-empty.
            if (phoneEdit.getText().toString().trim().isEmpty()) {
                Toast.makeText(LoginActivity.this, R.string.no_phone, Toast.LENGTH_SHORT).show();
            } else if (password.trim().isEmpty()) {
                Toast.makeText(LoginActivity.this, R.string.no_password, Toast.LENGTH_SHORT).show();
            } else {
                login(phoneNumber, password);
            }
        });

        //忘记密码
        forgetPasswordText.setOnClickListener(view -> {
            // The login screen closes when the user goes to password recovery.
            startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            finish();
        });
    }

    /**
     * 加载区号
     */
    private void loadAreaCodes() {
        // On failure the error is only logged; the country lists stay empty and the picker never
        // gets a click listener.
        new ApiRequest(LoginActivity.this, className, 0, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String responseBody = response.body().string();
                    JSONObject data = ApiRequest.parseResponse(LoginActivity.this, responseBody);
                    if (data != null) {
                        Gson gson = new Gson();
                        JSONArray areaCodeArray = data.getJSONArray("areacode");
                        // Parsed on the background thread; the handler splits the entries on the
                        // main thread.
                        areaCodes = gson.fromJson(areaCodeArray.toString(), new TypeToken<ArrayList<String>>() {}.getType());
                        handler.sendEmptyMessage(MSG_AREA_CODES);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 登录
     */
    private void login(String account, String password) {
        // Forces the digest path in MSG_LOGIN for phone logins.
        plainPassword = false;
        ProgressDialogHelper.showProgressDialog(this);
        // Sends the prefixed account and the password; the dialog shown above is dismissed in
        // every outcome, via runOnUiThread on failure or the finally block on response.
        new ApiRequest(LoginActivity.this, className, 3, account, password, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                LoginActivity.this.runOnUiThread(() -> {
                    Toast.makeText(LoginActivity.this, R.string.network_error, Toast.LENGTH_SHORT)
                            .show();
                    ProgressDialogHelper.dismissProgressDialog();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String responseBody = response.body().string();

                    //验证数据是否正确
                    JSONObject data = ApiRequest.parseResponse(LoginActivity.this, responseBody);
                    if (data != null) {
                        Gson gson = new Gson();
                        // Throws if "userinfo" is missing; the catch logs it and no message is
                        // sent, so the screen stays open.
                        JSONObject userInfoJson = data.getJSONObject("userinfo");
                        userInfo = gson.fromJson(userInfoJson.toString(), UserInfoEntity.class);
                        handler.sendEmptyMessage(MSG_LOGIN);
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
     * 显示区号
     */
    private void showCountryPicker() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Shown first so the dialog window exists and holds its default content before the
        // attributes are changed and setContentView swaps in the wheel layout.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        lp.alpha = 1.0f;
        // 高亮部分透明度
        lp.dimAmount = .3f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setContentView(R.layout.login_country_wheel);
        final WheelView wheelView = window.findViewById(R.id.wheelView);
        wheelView.setViewAdapter(new CountryCodeWheelAdapter(LoginActivity.this, countryNames));
        // Preselects the currently displayed country, falling back to the first item when the
        // label, such as the default "Thailand", is not in the list.
        selectedCountry = countryCodeText.getText().toString();
        int pos = countryNames.indexOf(selectedCountry);
        if (pos == -1) {
            wheelView.setCurrentItem(0);
        } else {
            wheelView.setCurrentItem(pos);
        }
        wheelView.setVisibleItems(3);// 设置显示几个item
        wheelView.setCyclic(true);// 循环滚动
        wheelView.setEnabled(true);
        wheelView.setFocusable(true);
        wheelView.addChangedListener(new WheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, final int newItem) {
                // Animates one step toward the new item over 500 ms: with current item 2 and new
                // item 3 it scrolls by 1, by -1 when moving back, and not at all when equal.
                wheel.scroll((wheel.getCurrentItem() < newItem) ? 1 : (wheel
                        .getCurrentItem() > newItem ? -1 : 0), 500);
                // Waits out the 500 ms scroll on a separate thread, then cancels the dialog, so
                // any wheel change closes the picker.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        dialog.cancel();
                    }
                }.start();
            }
        });

        // Runs on every cancel, including back presses and outside touches, and copies whichever
        // item the wheel shows into both the label and selectedCountry.
        dialog.setOnCancelListener(dialog1 -> {
            countryCodeText.setText(countryNames.get(wheelView.getCurrentItem()));
            selectedCountry = countryNames.get(wheelView.getCurrentItem());
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, if ViewUtils.clearFocusOutside reports a touch outside the focused
        // view, focus is cleared and the soft keyboard hidden before normal dispatch.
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

        // Other actions go straight to the window and then to onTouchEvent, the same path
        // Activity's default dispatch follows.
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it binds to the
     * main thread's Looper and its branches may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An editor is taken for every message, but only the two login branches write to it
            // and apply.
            SharedPreferences.Editor editor = prefs.edit();
            switch (msg.what) {
                case MSG_AREA_CODES:
                    // 每项格式为 "区号 国家名"
                    if (areaCodes.size() > 0 && areaCodes.get(0).length() > 4) {
                        for (String areaCode : areaCodes) {
                            countryNames.add(areaCode.substring(4, areaCode.length()));
                            areaCodePrefixes.add(areaCode.substring(0, 3));
                        }
                    }

                    if (areaCodes.size() > 0 && areaCodes.get(0).length() > 4) {
                        // The first entry becomes the default selection, and only then can the
                        // country row open the picker.
                        countryCodeText.setText(areaCodes.get(0).substring(4, areaCodes.get(0).length()));
                        selectedCountry = areaCodes.get(0).substring(4, areaCodes.get(0).length());

                        countryCodeLayout.setOnClickListener(view -> showCountryPicker());
                    } else {
                        // Without usable data the picker is disabled and selectedCountry is
                        // cleared, so the login click falls back to "+66".
                        countryCodeText.setText("Thailand");
                        selectedCountry = "";
                        countryCodeLayout.setOnClickListener(null);
                    }
                    break;
                case MSG_LOGIN:
                    // Stores the profile fields and the login time in epoch milliseconds for the
                    // rest of the app to read.
                    editor.putString("icon", userInfo.getIcon());
                    editor.putInt("uid", userInfo.getUid());
                    editor.putString("nick", userInfo.getNick());
                    editor.putInt("coin", userInfo.getCoin());
                    editor.putInt("gender", userInfo.getGender());
                    editor.putString("birthday", userInfo.getBirthday());
                    editor.putString("email", userInfo.getEmail());
                    editor.putString("facebook", userInfo.getFacebook());
                    editor.putString("paypal", userInfo.getPaypal());
                    editor.putString("mobile", userInfo.getMobile());
                    editor.putLong("lastLoginTime", System.currentTimeMillis());
                    // After a phone login this takes the digest branch, storing the MD5 of the
                    // typed password.
                    if (plainPassword) {
                        editor.putString("password", password);
                    } else {
                        editor.putString("password", Md5Utils.md5(password));
                    }
                    editor.apply();
                    // Announces a successful login to other EventBus subscribers before closing.
                    EventBus.getDefault().post(new ValueHolder(true));
                    finish();
                    break;
                // Facebook sign-in also stores sid but writes no password.
                case MSG_FACEBOOK_LOGIN:
                    //将用户的信息写到偏好设置
                    editor.putString("icon", userInfo.getIcon());
                    editor.putInt("uid", userInfo.getUid());
                    editor.putString("nick", userInfo.getNick());
                    editor.putInt("coin", userInfo.getCoin());
                    editor.putInt("sid", userInfo.getSid());
                    editor.putInt("gender", userInfo.getGender());
                    editor.putString("birthday", userInfo.getBirthday());
                    editor.putString("email", userInfo.getEmail());
                    editor.putString("facebook", userInfo.getFacebook());
                    editor.putString("paypal", userInfo.getPaypal());
                    editor.putString("mobile", userInfo.getMobile());
                    editor.putLong("lastLoginTime", System.currentTimeMillis());
                    editor.apply();
                    // When getIsFirst returns 1, reports a completed registration to AppsFlyer
                    // with the uid and mobile number.
                    if (userInfo.getIsFirst() == 1) {
                        Map<String, Object> eventValue = new HashMap<>();
                        eventValue.put("af_param_1", userInfo.getUid());
                        eventValue.put("af_param_2", userInfo.getMobile());
                        eventValue.put("af_param_3", "mobile");
                        AppsFlyerLib.getInstance().trackEvent(MyApplication.getAppContext(), "af_complete_registration", eventValue);
                    }
                    EventBus.getDefault().post(new ValueHolder(true));
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page and session tracking, started here and ended in onPause so each visit is
        // counted once.
        MobclickAgent.onPageStart("LoginActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
    }
}
