/*
 * Runs the phone-number registration screen. It loads a list of country area codes from the
 * server, lets the user pick a country in a wheel dialog, requests an SMS verification code, and
 * then submits the phone number and code to register, with Facebook login as a second route.
 * Network callbacks store their results in fields such as areaCodes, userInfo and statusCode, then
 * hand control back through messageHandler or runOnUiThread before touching views. Both login
 * routes save the returned user data to the "userinfo" preferences, post a ValueHolder(true) on
 * EventBus and close the screen. The send-code button is detached while a request is in flight and
 * during a 120-second countdown driven by a background thread.
 */
package com.renlabex.shoprebate.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.MyApplication;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.adapter.CountryCodeWheelAdapter;
import com.renlabex.shoprebate.entity.UserInfoEntity;
import com.renlabex.shoprebate.util.Md5Utils;
import com.renlabex.shoprebate.util.ProgressDialogHelper;
import com.renlabex.shoprebate.util.ValueHolder;
import com.renlabex.shoprebate.util.ViewUtils;
import com.renlabex.shoprebate.view.TopBarLayout;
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
 * 手机号注册页面
 */
public class RegisterActivity extends RebateActivity {
    private EditText phoneEditText, codeEditText;
    private TextView countryCodeText, forgetPasswordText, getCodeButton, registerButton,
            loginButton, userAgreementText;
    private CheckBox agreementCheckBox;
    private LoginButton facebookLoginButton;
    private LinearLayout countryCodeLayout;
    private TopBarLayout topBar;
    private ArrayList<String> areaCodes = new ArrayList<>();        // 原始区号列表
    /**
     * Index i here and index i in areaCodePrefixes both come from areaCodes entry i, so the index
     * of a country name gives its prefix.
     */
    private ArrayList<String> countryNames
            = new ArrayList<>();        // 区号条目第 5 个字符起的部分，用于显示和选择
    private ArrayList<String> areaCodePrefixes
            = new ArrayList<>();         // 区号条目的前 3 个字符

    /**
     * Seconds left before the send-code button works again; it is set to 120 on the UI thread and
     * decremented by CountdownThread.
     */
    private int countdownSeconds;
    /**
     * Code typed by the user, captured when the register button is clicked and passed as the
     * password argument of submitRegistration.
     */
    private String verificationCode;
    /**
     * Name of the chosen country as shown in the label; it stays empty until area codes arrive,
     * and SendCodeClickListener treats empty as "no country chosen".
     */
    private String selectedCountry = "";
    private String fullPhoneNumber;                                       // 完整手机号码 = 区号前缀 + 手机号码
    /**
     * statusMessage and statusCode are filled from "msg" and "code" of the verification-code
     * answer and read afterwards by the send-code callback; each keeps its earlier value when an
     * answer lacks that key, and statusCode starts at 0.
     */
    private String statusMessage;
    private int statusCode;
    /**
     * Message codes handled by messageHandler; background callbacks send them so that view changes
     * happen on the main thread.
     */
    private final int AREA_CODES_MESSAGE = 0;
    private final int COUNTDOWN_THREAD_MESSAGE = 1;
    private final int ENABLE_GET_CODE_MESSAGE = 2;
    private final int LOGIN_SUCCESS_MESSAGE = 3;
    private final int FACEBOOK_LOGIN_MESSAGE = 4;

    /**
     * Set by a network callback just before it sends LOGIN_SUCCESS_MESSAGE or
     * FACEBOOK_LOGIN_MESSAGE, and read by the handler case for that message.
     */
    private UserInfoEntity userInfo;
    /**
     * Created in onCreate before initFacebookLogin registers with it; onActivityResult forwards
     * activity results to it.
     */
    private CallbackManager callbackManager;

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main thread's looper and every case below may touch views.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SharedPreferences userinfoSharedPreference
                    = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            Map<String, Object> eventValue = new HashMap<>();
            switch (msg.what) {
                case AREA_CODES_MESSAGE:
                    // 完成对两个区号列表的赋值
                    if (areaCodes.size() > 0) {
                        // Only the first entry's length is checked. Each entry is split so that
                        // for an entry like "+12 Xland" the prefix is "+12" (characters 0 to 2)
                        // and the name is "Xland" (from index 4), dropping the character at index
                        // 3.
                        if (areaCodes.get(0).length() > 4) {
                            for (String areaCode : areaCodes) {
                                countryNames.add(areaCode.substring(4, areaCode.length()));
                                areaCodePrefixes.add(areaCode.substring(0, 3));
                            }
                        }
                    }
                    // With a usable list, the first country becomes the default selection and the
                    // label opens the picker; otherwise the label shows the fixed default,
                    // selectedCountry stays empty and the picker cannot be opened.
                    if (areaCodes.size() > 0 && areaCodes.get(0).length() > 4) {
                        countryCodeText.setText(areaCodes.get(0).substring(4, areaCodes.get(0).length()));
                        selectedCountry = areaCodes.get(0).substring(4, areaCodes.get(0).length());
                        countryCodeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showCountryPicker();
                            }
                        });
                    } else {
                        countryCodeText.setText("Thailand");
                        selectedCountry = "";
                        countryCodeLayout.setOnClickListener(null);
                    }
                    break;
                // Sent once per second by CountdownThread; shows the remaining seconds and keeps
                // the button grey and unclickable.
                case COUNTDOWN_THREAD_MESSAGE:
                    getCodeButton.setText(countdownSeconds + getResources().getString(R.string.code_cant_get));
                    getCodeButton.setBackgroundResource(R.drawable.corners_stroke_grey);
                    getCodeButton.setTextColor(getResources().getColor(R.color.colorGrey));
                    getCodeButton.setOnClickListener(null);
                    break;
                // Sent when the countdown reaches 0; restores the button's text and colors and
                // attaches a new SendCodeClickListener.
                case ENABLE_GET_CODE_MESSAGE:
                    getCodeButton.setText(R.string.password_get);
                    getCodeButton.setBackgroundResource(R.drawable.corners_stroke_blue);
                    getCodeButton.setTextColor(getResources().getColor(R.color.colorBlue));
                    getCodeButton.setOnClickListener(new SendCodeClickListener());
                    break;
                // Saves the user fields and the login time, reports a completed registration to
                // AppsFlyer, then announces the login and closes the screen.
                case LOGIN_SUCCESS_MESSAGE:
                    SharedPreferences.Editor userInfoEditor = userinfoSharedPreference.edit();
                    userInfoEditor.putInt("uid", userInfo.getUid());
                    userInfoEditor.putString("nick", userInfo.getNick());
                    userInfoEditor.putInt("coin", userInfo.getCoin());
                    userInfoEditor.putString("mobile", userInfo.getMobile());
                    userInfoEditor.putLong("lastLoginTime", System.currentTimeMillis());
                    userInfoEditor.putString("password", Md5Utils.md5(verificationCode));
                    userInfoEditor.apply();

                    eventValue.put("af_param_1", userInfo.getUid());
                    eventValue.put("af_param_2", userInfo.getMobile());
                    eventValue.put("af_param_3", "mobile");
                    AppsFlyerLib.getInstance().trackEvent(MyApplication.getAppContext(), "af_complete_registration", eventValue);

                    // 通知登录状态变化
                    EventBus.getDefault().post(new ValueHolder(true));
                    finish();
                    break;
                // Stores a fuller set of user fields than the phone route, but reports a
                // registration to AppsFlyer only when the server marks the user with getIsFirst()
                // == 1.
                case FACEBOOK_LOGIN_MESSAGE:
                    SharedPreferences.Editor userInfoEditor2 = userinfoSharedPreference.edit();
                    userInfoEditor2.putString("icon", userInfo.getIcon());
                    userInfoEditor2.putInt("uid", userInfo.getUid());
                    userInfoEditor2.putString("nick", userInfo.getNick());
                    userInfoEditor2.putInt("coin", userInfo.getCoin());
                    userInfoEditor2.putInt("sid", userInfo.getSid());
                    userInfoEditor2.putInt("gender", userInfo.getGender());
                    userInfoEditor2.putString("birthday", userInfo.getBirthday());
                    userInfoEditor2.putString("email", userInfo.getEmail());
                    userInfoEditor2.putString("facebook", userInfo.getFacebook());
                    userInfoEditor2.putString("paypal", userInfo.getPaypal());
                    userInfoEditor2.putString("mobile", userInfo.getMobile());
                    userInfoEditor2.putLong("lastLoginTime", System.currentTimeMillis());
                    userInfoEditor2.apply();

                    if (userInfo.getIsFirst() == 1) {
                        eventValue.put("af_param_1", userInfo.getUid());
                        eventValue.put("af_param_2", userInfo.getMobile());
                        eventValue.put("af_param_3", "mobile");
                        AppsFlyerLib.getInstance().trackEvent(MyApplication.getAppContext(), "af_complete_registration", eventValue);
                    }

                    // 通知登录状态变化
                    EventBus.getDefault().post(new ValueHolder(true));
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the Umeng page timing that onResume starts under the same page name.
        MobclickAgent.onPageEnd("RegisterActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RegisterActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call at the end of onCreate, so getLoginState is no longer called
        // once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The callback manager must exist before initFacebookLogin registers with it, and the
        // views must be bound before the area-code request, the listeners and the Facebook button
        // use them.
        callbackManager = CallbackManager.Factory.create();
        bindViews();
        loadAreaCodes();
        setListeners();
        initFacebookLogin();
        EventBus.getDefault().register(this);
    }

    /**
     * 控件绑定
     */
    private void bindViews() {
        topBar = findViewById(R.id.register_top);
        countryCodeLayout = findViewById(R.id.register_ll_countryCode);
        countryCodeText = findViewById(R.id.register_tv_countryCode);
        forgetPasswordText = findViewById(R.id.tv_forgetPassword);
        getCodeButton = findViewById(R.id.register_tv_getcode);
        registerButton = findViewById(R.id.register_tv_register);
        userAgreementText = findViewById(R.id.register_tv_user_agreement);
        phoneEditText = findViewById(R.id.register_et_phone);
        codeEditText = findViewById(R.id.register_et_code);
        loginButton = findViewById(R.id.tv_submit);
        agreementCheckBox = findViewById(R.id.cb_user_agreement);
        facebookLoginButton = findViewById(R.id.login_button);

        // Default label shown until the area-code list arrives and replaces it.
        countryCodeText.setText("Thailand");
    }

    /**
     * Asks Facebook for the email and public_profile permissions. On success it requests the
     * user's profile fields from the Graph API, sends that response's text to the server, and,
     * when the server answers with "userinfo", hands control to FACEBOOK_LOGIN_MESSAGE. Cancel and
     * error are only logged.
     */
    private void initFacebookLogin() {
        facebookLoginButton.setReadPermissions(Arrays.asList("email", "public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i("ian", "LoginActivity onSuccess()");
                // The Graph callback forwards graphResponse.toString() unchanged to the server;
                // the request only runs at executeAsync below, after the fields parameter has been
                // set.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        (jsonObject, graphResponse) -> new ApiRequest(RegisterActivity.this,
                                className, 69, graphResponse.toString(), new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                RegisterActivity.this.runOnUiThread(() ->
                                        Toast.makeText(RegisterActivity.this, R.string.network_error,
                                                Toast.LENGTH_SHORT).show());
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String infoString = response.body().string();
                                JSONObject dataObject = ApiRequest.parseResponse(RegisterActivity.this, infoString);
                                // If "userinfo" is missing, a JSONException is logged and no
                                // message is sent.
                                if (dataObject != null) {
                                    Gson gson = new Gson();
                                    try {
                                        userInfo = gson.fromJson(dataObject.getJSONObject("userinfo").toString(),
                                                UserInfoEntity.class);
                                        messageHandler.sendEmptyMessage(FACEBOOK_LOGIN_MESSAGE);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } finally {
                                        ProgressDialogHelper.dismissProgressDialog();
                                    }
                                }
                            }
                        }
                        ));
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender,cover");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.i("ian", "LoginActivity onCancel()");
            }

            @Override
            public void onError(FacebookException e) {
                Log.i("ian", "LoginActivity onError():" + e.toString());
            }
        });
    }

    /**
     * Any ValueHolder posted with a true flag closes this screen, including the one this screen's
     * own handler posts after login; priority 1000 puts it ahead of lower-priority subscribers for
     * the same event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1000)
    public void getLoginState(ValueHolder valueHolder) {
        if (valueHolder.getFlag()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook SDK delivers the login result only through this forwarding; without it the
        // FacebookCallback is never called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 监听器绑定
     */
    private void setListeners() {
        // 返回上一级
        topBar.getLeftImg().setOnClickListener(view -> finish());

        // 获取验证码
        getCodeButton.setOnClickListener(new SendCodeClickListener());

        // 注册
        registerButton.setOnClickListener(view -> {
            // With the agreement box unchecked, the click does nothing.
            if (agreementCheckBox.isChecked()) {
                // Looks up the prefix for the selected country. When selectedCountry is empty or
                // not in the list (index -1), a fixed prefix is used instead. The phone text is
                // appended untrimmed.
                int index = countryNames.indexOf(selectedCountry);
                if (index >= 0) {
                    fullPhoneNumber = areaCodePrefixes.get(index) + phoneEditText.getText().toString();
                } else {
                    fullPhoneNumber = "+66" + phoneEditText.getText().toString();
                }
                verificationCode = codeEditText.getText().toString();
                // The phone number is checked before the code, and the request is sent only when
                // both are non-blank.
                if (phoneEditText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(RegisterActivity.this, R.string.no_phone,
                            Toast.LENGTH_SHORT).show();
                } else if (verificationCode.trim().isEmpty()) {
                    Toast.makeText(RegisterActivity.this, R.string.no_code,
                            Toast.LENGTH_SHORT).show();
                } else {
                    submitRegistration(fullPhoneNumber, verificationCode);
                }
            }
        });

        // 同意相应用户协议按钮
        agreementCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Only the color changes here; whether registration goes ahead is decided in the
            // register click handler.
            if (isChecked) {
                registerButton.setBackgroundColor(getResources().getColor(R.color.colorBlue));
            } else {
                registerButton.setBackgroundColor(getResources().getColor(R.color.color_grey));
            }
        });

        // 用户协议
        userAgreementText.setOnClickListener(view -> {
            startActivity(new Intent(RegisterActivity.this, UserAgreementActivity.class));
        });

        // 有账号，去登录
        loginButton.setOnClickListener(view -> {
            // Finishing after starting the next screen removes this one from the back stack, so
            // Back does not return to it; the forgot-password link below does the same.
            startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
            finish();
        });

        // 忘记密码
        forgetPasswordText.setOnClickListener(view -> {
            startActivity(new Intent(RegisterActivity.this, ForgetPasswordActivity.class));
            finish();
        });
    }

    /**
     * 提交注册请求
     */
    private void submitRegistration(String phoneNumber, String password) {
        // Both callbacks are treated as running off the UI thread. A network failure shows a toast
        // and closes the progress dialog on the UI thread. A response with "userinfo" is parsed
        // into userInfo and handed to LOGIN_SUCCESS_MESSAGE. Any parse error is logged, and the
        // finally block closes the progress dialog in every outcome.
        new ApiRequest(RegisterActivity.this, className,
                42, phoneNumber, password, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                RegisterActivity.this.runOnUiThread(() -> {
                    Toast.makeText(RegisterActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    ProgressDialogHelper.dismissProgressDialog();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String infoString = response.body().string();
                    JSONObject dataObject = ApiRequest.parseResponse(RegisterActivity.this, infoString);
                    if (dataObject != null) {
                        Gson gson = new Gson();
                        // userInfo is assigned before the message is sent, so the handler reads
                        // the new value.
                        userInfo = gson.fromJson(dataObject.getJSONObject("userinfo").toString(),
                                UserInfoEntity.class);
                        messageHandler.sendEmptyMessage(LOGIN_SUCCESS_MESSAGE);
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
     * 请求短信验证码
     *
     * @param phoneNumber 手机号码
     */
    private void requestVerificationCode(String phoneNumber, Runnable onAnswer) {
        // onAnswer runs on the UI thread once the answer is read, also after a failure.
        new ApiRequest(RegisterActivity.this, className, 1,
                phoneNumber, new Callback() {
            // Both outcomes end by scheduling onAnswer; the failure path shows a network-error
            // toast first and leaves statusCode unchanged.
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                RegisterActivity.this.runOnUiThread(() ->
                        Toast.makeText(RegisterActivity.this, R.string.network_error,
                                Toast.LENGTH_SHORT).show());
                RegisterActivity.this.runOnUiThread(onAnswer);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String infoString = response.body().string();
                    JSONObject dataObject = ApiRequest.parseResponse(RegisterActivity.this,
                            infoString);
                    // Only keys that are present are copied. The finally block runs onAnswer even
                    // when reading or parsing the body throws.
                    if (dataObject != null) {
                        if (dataObject.has("code")) {
                            statusCode = dataObject.getInt("code");
                        }
                        if (dataObject.has("msg")) {
                            statusMessage = dataObject.getString("msg");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    RegisterActivity.this.runOnUiThread(onAnswer);
                }
            }
        });
    }

    /**
     * 获取区号列表
     */
    private void loadAreaCodes() {
        // A failed request is only logged, which leaves the default label and an empty selection;
        // SendCodeClickListener retries the load. On success the parsed "areacode" strings replace
        // areaCodes, and AREA_CODES_MESSAGE builds the derived lists on the UI thread. A missing
        // key or bad JSON is logged and changes nothing.
        new ApiRequest(RegisterActivity.this, className,
                0, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String infoString = response.body().string();
                    JSONObject dataObject = ApiRequest.parseResponse(RegisterActivity.this, infoString);
                    if (dataObject != null) {
                        Gson gson = new Gson();
                        JSONArray areaCodeArray = dataObject.getJSONArray("areacode");
                        areaCodes = gson.fromJson(areaCodeArray.toString(),
                                new TypeToken<ArrayList<String>>() {
                                }.getType());
                        messageHandler.sendEmptyMessage(AREA_CODES_MESSAGE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求验证码按钮监听器
     */
    private class SendCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // An empty selection means the area codes have not loaded, so the click retries
            // loading them and asks for a country instead of sending.
            if (selectedCountry.isEmpty()) {
                loadAreaCodes();
                Toast.makeText(RegisterActivity.this, R.string.no_country_code,
                        Toast.LENGTH_SHORT).show();
            } else if (phoneEditText.getText().toString().trim().isEmpty()) {
                Toast.makeText(RegisterActivity.this, R.string.no_phone,
                        Toast.LENGTH_SHORT).show();
            } else {
                int index = countryNames.indexOf(selectedCountry);
                // The prefix is taken at the selected name's index in the parallel lists.
                fullPhoneNumber = areaCodePrefixes.get(index) + phoneEditText.getText().toString();

                // 不管三七二十一，赶紧请求短信验证
                getCodeButton.setOnClickListener(null);
                // The listener was detached just before this call so that repeat taps do nothing
                // until the answer arrives; the callback below decides how the button is
                // re-enabled.
                requestVerificationCode(fullPhoneNumber, () -> {
                    // Codes -3 and -4 show the server's message and reattach this same listener,
                    // since inside the lambda "this" is the SendCodeClickListener. Any other code,
                    // including the starting 0, begins a 120-second lockout: the label shows 120,
                    // then 119 a second later, and the button works again after 120 ticks.
                    if (statusCode == -3 || statusCode == -4) {
                        Toast.makeText(RegisterActivity.this, statusMessage, Toast.LENGTH_LONG).show();
                        getCodeButton.setOnClickListener(this);
                    } else {
                        countdownSeconds = 120;
                        getCodeButton.setText(countdownSeconds + getResources().getString(R.string.code_cant_get));
                        getCodeButton.setBackgroundResource(R.drawable.corners_stroke_grey);
                        getCodeButton.setTextColor(getResources().getColor(R.color.colorGrey));
                        getCodeButton.setOnClickListener(null);
                        codeEditText.setHint(R.string.register_enter_password);
                        // A new thread is started for each successful request, and it decrements
                        // the shared countdownSeconds.
                        CountdownThread countdownThread = new CountdownThread();
                        countdownThread.start();
                    }
                });
            }
        }
    }

    /**
     * 倒计时线程
     */
    private class CountdownThread extends Thread {
        /**
         * Sleeps one second per step and decrements countdownSeconds. It posts
         * COUNTDOWN_THREAD_MESSAGE while time remains, or ENABLE_GET_CODE_MESSAGE on the step that
         * reaches 0, which also ends the loop. Started at 0, it posts nothing. An interrupted
         * sleep is logged and the step still counts.
         */
        @Override
        public void run() {
            while (countdownSeconds != 0) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                countdownSeconds--;
                if (countdownSeconds == 0) {
                    messageHandler.sendEmptyMessage(ENABLE_GET_CODE_MESSAGE);
                } else {
                    messageHandler.sendEmptyMessage(COUNTDOWN_THREAD_MESSAGE);
                }
            }
        }
    }

    /**
     * 显示国家选择器
     */
    private void showCountryPicker() {
        // show() comes before the window content is set, because the dialog installs its own
        // layout when it is first shown and would replace content set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Anchors the dialog to the bottom of the screen at full width, with a light dim behind
        // it.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.alpha = 1.0f;
        lp.dimAmount = 0.3f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setContentView(R.layout.login_country_wheel);

        final WheelView country = window.findViewById(R.id.wheelView);

        // 使用之前保存的国家代码
        CountryCodeWheelAdapter countryCodeWheelAdapter
                = new CountryCodeWheelAdapter(RegisterActivity.this, countryNames);
        country.setViewAdapter(countryCodeWheelAdapter);
        // The label text, not the previous selectedCountry, is the starting selection; a name not
        // in the list starts the wheel at item 0.
        selectedCountry = countryCodeText.getText().toString();
        int currentIndex = countryNames.indexOf(selectedCountry);
        country.setCurrentItem(currentIndex == -1 ? 0 : currentIndex);
        country.setVisibleItems(3);

        // 循环显示
        country.setCyclic(true);
        country.setEnabled(true);
        country.setFocusable(true);

        // 点击某项时滚动到该项，稍后关闭对话框
        country.addClickingListener((wheel, itemIndex) -> {
            // Scrolls one row toward the clicked item (forward, back or not at all, by comparing
            // indices) over 500 ms. A background thread then waits the same 500 ms before
            // cancelling, so the scroll has that time before the dialog closes.
            wheel.scroll((wheel.getCurrentItem() < itemIndex) ? 1
                    : ((wheel.getCurrentItem() > itemIndex) ? -1 : 0), 500);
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
        });
        // 监听关闭时间给textView赋值
        dialog.setOnCancelListener(dialog1 -> {
            // Runs for the delayed cancel above and for any other cancel, such as the Back key, so
            // the centered item becomes both the label and selectedCountry either way.
            countryCodeText.setText(countryNames.get(country.getCurrentItem()));
            selectedCountry = countryNames.get(country.getCurrentItem());
        });
    }

    // 控制输入法和焦点的关闭
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the focused view loses focus and the keyboard is hidden when
        // ViewUtils.clearFocusOutside returns true for this event; the press is then dispatched
        // normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (ViewUtils.clearFocusOutside(v, ev)) {
                v.clearFocus();
                // 隐藏软键盘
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
        // When nothing in the window consumes the event, the activity's own onTouchEvent receives
        // it.
        return onTouchEvent(ev);
    }
}
