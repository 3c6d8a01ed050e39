/*
 * Lets the user enter a new password twice, sends both to the server, and stores an MD5 of it
 * locally when the response parses. onCreate looks up the views before setListeners attaches to
 * them. The submit listener checks both fields and calls submitPassword. Its callback writes the
 * hash into the "userinfo" preferences and shows the server's msg on the UI thread. Touches
 * outside the focused field drop focus and the keyboard.
 */
package com.renlabex.shoprebate.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.util.Md5Utils;
import com.renlabex.shoprebate.util.ViewUtils;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends RebateActivity {

    private TopBarLayout topBar;
    private EditText passwordInput;
    private EditText confirmInput;
    private TextView submitButton;
    /**
     * Holds the text of the last submit click.
     */
    private String password;

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ModifyPasswordActivity");
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ModifyPasswordActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        // Must run before setListeners, which uses the topBar and submitButton that initViews
        // assigns.
        initViews();
        setListeners();
    }

    private void initViews() {
        topBar = findViewById(R.id.password_top);
        String title = getIntent().getStringExtra("title");
        // The title extra is optional; when it is missing or empty, the layout's own title stays.
        if (title != null && !title.isEmpty()) topBar.getCenterTextView().setText(title);
        passwordInput = findViewById(R.id.password_et_password);
        confirmInput = findViewById(R.id.password_et_password2);
        submitButton = findViewById(R.id.password_tv_submit);
    }

    private void setListeners() {

        topBar.getLeftImg().setOnClickListener(v -> finish());

        submitButton.setOnClickListener(v -> {
            password = passwordInput.getText().toString();
            String password2 = confirmInput.getText().toString();
            // Checks run in order and only the first failing one shows a toast: empty first field,
            // empty second field, then mismatch. Blank-only input counts as empty, but the match
            // test uses the untrimmed text, so "abc " and "abc" differ.
            if (password.trim().isEmpty()) {
                Toast.makeText(ModifyPasswordActivity.this, R.string.no_password, Toast.LENGTH_SHORT).show();
            } else if (password2.trim().isEmpty()) {
                Toast.makeText(ModifyPasswordActivity.this, R.string.no_password2, Toast.LENGTH_SHORT).show();
            } else if (!password.equals(password2)) {
                Toast.makeText(ModifyPasswordActivity.this, R.string.password_different, Toast.LENGTH_SHORT).show();
            } else {
                // The request is asynchronous. The local hash is written when the server accepts
                // the change.
                submitPassword(password, password2);
            }
        });
    }

    private void submitPassword(String password, String password2) {
        // onFailure logs the error and shows network_error on the UI thread.
        new ApiRequest(this, className, 43, password, password2, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> Toast.makeText(ModifyPasswordActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                JSONObject jso = ApiRequest.parseResponse(ModifyPasswordActivity.this, res);
                // If parseResponse returns null, nothing is stored and no toast is shown.
                if (jso != null) {
                    SharedPreferences userinfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = userinfo.edit();
                    // Removing and then putting in one editor replaces the stored value; apply
                    // writes it asynchronously.
                    edit.remove("password");
                    // password here is the submitPassword parameter captured by this callback, so
                    // the hash is of the value that was sent.
                    edit.putString("password", Md5Utils.md5(password.toString()));
                    edit.apply();
                    String msg;
                    try {
                        // A response without "msg" throws JSONException here; the hash is already
                        // stored by then, and only the toast is skipped.
                        msg = jso.getString("msg");
                        AppUtils.runOnUiThread(() -> Toast.makeText(ModifyPasswordActivity.this, msg + "", Toast.LENGTH_SHORT).show());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    // Hides the soft keyboard when a touch lands outside the focused input.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret;
        // Only ACTION_DOWN goes through the focus check before the normal Activity dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (ViewUtils.clearFocusOutside(v, ev)) {
                v.clearFocus();
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mgr != null) {
                    mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            ret = super.dispatchTouchEvent(ev);
        } else {
            // For other actions this matches the default Activity dispatch, which calls
            // onUserInteraction only on ACTION_DOWN.
            ret = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }

        return ret;
    }

}
