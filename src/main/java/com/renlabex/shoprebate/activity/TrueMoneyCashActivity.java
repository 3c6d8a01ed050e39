/*
 * Collects a payout account, entered twice, and a verification code, then asks the server to cash
 * out the amount passed in as the "money" extra. The get-code button checks the two account
 * fields, starts a 120-second countdown and sends request type 60. The confirm button checks all
 * fields and sends request type 59, and a non-null parse result opens a success dialog that closes
 * the screen. A background CountdownThread and the main-thread handler share countdownSeconds: the
 * thread decrements it once a second and posts messages, and the handler relabels and re-enables
 * the button from it.
 */
package com.renlabex.shoprebate.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.util.LogUtils;
import com.renlabex.shoprebate.util.ProgressDialogHelper;
import com.renlabex.shoprebate.util.ViewUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class TrueMoneyCashActivity extends RebateActivity {

    /**
     * Amount read from the intent, 0 when the extra is absent; a value of 0 makes either button
     * show an error toast and close the screen instead of sending a request.
     */
    private int money;

    private TextView getCodeView, okView, cancelView;
    private EditText accountEditText, confirmEditText, codeEditText;
    private CountdownThread countdownThread;
    /**
     * Set to 120 on the UI thread when a code is requested, lowered by one each second by
     * CountdownThread, and read by the handler to build the button label.
     */
    private int countdownSeconds;
    private final int MSG_TICK = 0;
    private final int MSG_FINISHED = 1;
    /**
     * Built without an explicit Looper, so it attaches to the thread that creates the activity;
     * that lets CountdownThread's messages change views on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Example: after the first second the counter is 119, so the button reads "119 "
                // followed by the code_cant_get text.
                case MSG_TICK:
                    // 每次发送msg，设置bt显示剩余时长并设置不可点击
                    getCodeView.setText(countdownSeconds + " " + getResources().getString(R.string.code_cant_get));
                    // 设置bt不可点击
                    getCodeView.setOnClickListener(null);
                    break;
                case MSG_FINISHED:
                    // 设置bt为可以点击
                    getCodeView.setText(R.string.code_get);
                    // A fresh listener is attached only when the counter reaches zero, so a code
                    // can be requested again just after the full countdown.
                    getCodeView.setOnClickListener(new GetCodeClickListener());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truemoney_cash);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // The window spans 90% of the screen width, e.g. 1080 px wide gives (int) 972.0 = 972 px,
        // with the height wrapping the content.
        getWindow().setLayout((int) (width * 0.9D),
                LayoutParams.WRAP_CONTENT);
        money = getIntent().getIntExtra("money", 0);
        initViews();
        setListeners();
    }

    private void initViews() {
        accountEditText = findViewById(R.id.paypal_et1);
        confirmEditText = findViewById(R.id.paypal_et2);
        codeEditText = findViewById(R.id.paypal_et_code);
        getCodeView = findViewById(R.id.paypal_tv_getcode);
        okView = findViewById(R.id.paypal_ok);
        cancelView = findViewById(R.id.paypal_cancel);
    }

    private void setListeners() {

        // 获取验证码按钮
        getCodeView.setOnClickListener(new GetCodeClickListener());
        // 确认按钮
        okView.setOnClickListener(v -> {
            if (money == 0) {
                Toast.makeText(this, R.string.here_got_error, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                String account = accountEditText.getText().toString();
                String confirmAccount = confirmEditText.getText().toString();
                String code = codeEditText.getText().toString();
                // The first failing check marks its field and stops; fields are trimmed here, so
                // input of only spaces counts as empty and nothing is sent.
                if (account.trim().isEmpty()) {
                    accountEditText.setError(getResources().getString(
                            R.string.truemoney_no_account));
                } else if (confirmAccount.trim().isEmpty()) {
                    confirmEditText.setError(getResources().getString(
                            R.string.truemoney_no_account));
                } else if (!account.equals(confirmAccount)) {
                    confirmEditText.setError(getResources().getString(
                            R.string.paypal_account_not_match));
                } else if (code.trim().isEmpty()) {
                    codeEditText.setError(getResources().getString(
                            R.string.code_none));
                } else {
                    // The request runs asynchronously, so focus clearing and keyboard hiding
                    // happen while it is still pending.
                    submitCashOut(money, account, code);
                    // 在隐藏键盘前清除焦点
                    accountEditText.clearFocus();
                    confirmEditText.clearFocus();
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager.isActive()) {
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }

            }
        });
        // 取消按钮
        cancelView.setOnClickListener(v -> finish());
    }

    /**
     * 申请提现
     */
    private void submitCashOut(double money, String account, String code) {
        // 显示等待对话框
        ProgressDialogHelper.showLoadingDialog(this);

        // 创建网络请求
        new ApiRequest(
                this,
                className,
                59,
                money,
                account,
                code,
                new Callback() {
                    // Any IOException from the request shows a network-error toast and removes the
                    // loading dialog, both on the UI thread.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        runOnUiThread(() -> {
                            Toast.makeText(TrueMoneyCashActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                            ProgressDialogHelper.dismissProgressDialog();
                        });
                    }
                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // The loading dialog is dismissed in finally, whether parsing
                            // succeeds, returns null or throws; only a non-null parse result leads
                            // to the success dialog.
                            String responseBody = response.body().string();
                            LogUtils.logLong(responseBody);
                            // 请求成功
                            if (ApiRequest.parseResponse(
                                    TrueMoneyCashActivity.this, responseBody) != null) {

                                runOnUiThread(() -> {
                                    // 显示成功对话框
                                    showSuccessDialog();
                                });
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
     * 显示成功对话框
     */
    private void showSuccessDialog() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_paypal_success, null);
        // show() runs before the content is replaced, so the window exists when the custom layout
        // is set on it.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.getWindow().setContentView(view);
        // A ColorDrawable built without a color is fully transparent, so only the inflated layout
        // is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        // Clearing these two flags lets views inside the custom layout take focus and keyboard
        // input.
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // Both listeners finish the activity, so closing the dialog by back, outside touch or the
        // OK button leaves the screen.
        dialog.setOnDismissListener(dialogInterface -> finish());
        dialog.setOnCancelListener(dialogInterface -> finish());
        TextView ok = view.findViewById(R.id.paypal_ok);
        ok.setOnClickListener(v -> dialog.cancel());
    }

    /**
     * Each pass sleeps one second and then decrements; from 120 it posts 119 tick messages and one
     * finish message, about 120 seconds in all. An interrupted sleep is printed and the count
     * still goes down.
     */
    private class CountdownThread extends Thread {

        @Override
        public void run() {
            while (countdownSeconds != 0) {
                // 暂停1s
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                countdownSeconds--;
                if (countdownSeconds == 0) {
                    handler.sendEmptyMessage(MSG_FINISHED);
                } else {
                    handler.sendEmptyMessage(MSG_TICK);
                }
            }
        }
    }

    /**
     * 获取验证码按钮的点击事件
     */
    private class GetCodeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Same zero-amount and account checks as the confirm button, but the account fields
            // are not trimmed here.
            if (money == 0) {
                Toast.makeText(TrueMoneyCashActivity.this, R.string.here_got_error, Toast.LENGTH_SHORT).show();
                TrueMoneyCashActivity.this.finish();
            } else {
                String account = accountEditText.getText().toString();
                String confirmAccount = confirmEditText.getText().toString();
                if (account.isEmpty()) {
                    accountEditText
                            .setError(getResources().getString(
                                    R.string.truemoney_no_account));
                } else if (confirmAccount.isEmpty()) {
                    confirmEditText
                            .setError(getResources().getString(
                                    R.string.truemoney_no_account));
                } else if (!account.equals(confirmAccount)) {
                    confirmEditText
                            .setError(getResources().getString(
                                    R.string.paypal_account_not_match));
                } else {
                    // 显示倒计时
                    countdownSeconds = 120;
                    // The label is set at once so the button shows 120 before the thread's first
                    // tick a second later.
                    getCodeView
                            .setText(countdownSeconds
                                    + " "
                                    + getResources().getString(
                                    R.string.code_cant_get));
                    // No second tap starts a second countdown on the same counter.
                    getCodeView.setOnClickListener(null);
                    // 线程启动计时
                    if (countdownThread != null) {
                        countdownThread = null;
                    }
                    // The new thread starts counting from the 120 just stored in the shared
                    // counter.
                    countdownThread = new CountdownThread();
                    countdownThread.start();

                    // 请求验证码接口
                    requestVerifyCode(money, account);

                    // Locking both account fields keeps the account from changing after a code has
                    // been requested for it.
                    accountEditText.setEnabled(false);
                    confirmEditText.setEnabled(false);
                }

            }
        }
    }

    /**
     * 请求验证码
     */
    public void requestVerifyCode(int money, String account) {

        // 创建网络请求
        new ApiRequest(this, className,
                60, money, account, new Callback() {
            // A failure only shows a toast; the countdown keeps running and the button stays
            // locked until it ends.
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> Toast.makeText(TrueMoneyCashActivity.this,
                        R.string.network_error, Toast.LENGTH_SHORT)
                        .show());
            }
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String responseBody = response.body().string();
                    // The parsed result is not used; only the parse call itself runs on the
                    // response.
                    ApiRequest.parseResponse(TrueMoneyCashActivity.this,
                            responseBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, if ViewUtils reports the touch is outside the focused view, focus is cleared
        // and the keyboard is hidden before normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 点击界面时隐藏键盘
            View v = getCurrentFocus();
            if (ViewUtils.clearFocusOutside(v, ev)) {
                v.clearFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null)
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onPageStart and onResume calls in onResume so the analytics session and
        // page time for this screen are closed.
        MobclickAgent.onPageEnd("TrueMoneyCashActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TrueMoneyCashActivity");
        MobclickAgent.onResume(this);
    }

}
