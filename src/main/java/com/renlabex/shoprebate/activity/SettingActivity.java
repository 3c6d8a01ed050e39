/*
 * Settings screen with two actions: opening the password change screen, and logging out after a
 * confirmation dialog. Logging out removes the stored user fields from the "userinfo" preferences,
 * clears the Facebook session for sid 2, and returns to MainActivity with the back stack above it
 * cleared. Views are looked up in initViews and listeners attached in setListeners, so both depend
 * on the layout set first in onCreate.
 */
package com.renlabex.shoprebate.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.view.TopBarLayout;

/**
 * Description：設置界面
 * <p>
 */
public class SettingActivity extends RebateActivity
{
    private RelativeLayout passwordRow;
    private TextView exitText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // initViews must run before setListeners, which attaches listeners to the fields initViews
        // assigns; the other order would throw a NullPointerException.
        initViews();
        setListeners();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        MobclickAgent.onPageStart("SettingActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        MobclickAgent.onPageEnd("SettingActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews()
    {
        ((TopBarLayout) findViewById(R.id.setting_top)).getLeftImg().setOnClickListener(view -> finish());
        passwordRow = findViewById(R.id.setting_rl_password);
        exitText = findViewById(R.id.setting_tv_exit);
    }

    private void setListeners()
    {
        passwordRow.setOnClickListener(view -> {
            Intent intent = new Intent(SettingActivity.this, ModifyPasswordActivity.class);
            intent.putExtra("title", getResources().getString(R.string.setting_password));
            startActivity(intent);
        });

        exitText.setOnClickListener(view -> showExitDialog());
    }

    private void showExitDialog()
    {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_choose, null);
        final AlertDialog dialog = new AlertDialog.Builder(SettingActivity.this).create();
        // show() is called before setContentView on the window, since showing an AlertDialog
        // installs its own content; setting the custom layout afterwards keeps it from being
        // replaced.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(layout);
        // A ColorDrawable with no color is transparent, so the default dialog frame is removed and
        // only the inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable());
        // Back presses and outside taps are ignored, so the dialog closes only through its two
        // buttons.
        dialog.setCancelable(false);
        // 對話框事件监听
        TextView cancelText = layout.findViewById(R.id.dialog_no);
        TextView okText = layout.findViewById(R.id.dialog_yes);
        TextView tvTipInfo = layout.findViewById(R.id.dialog_text);

        cancelText.setOnClickListener(view -> {
            dialog.hide();
            dialog.dismiss();
        });

        okText.setOnClickListener(view -> {
            // Stored user data is removed before MainActivity is started.
            this.clearUserInfo();
            dialog.hide();
            dialog.dismiss();
            this.goToMain();
        });

        tvTipInfo.setText(R.string.setting_exit_tip);
    }

    private void clearUserInfo()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // A missing sid reads as 1, so the Facebook session is left alone; sid itself is not
        // removed and survives logout.
        int sid = sharedPreferences.getInt("sid", 1);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("uid");
        editor.remove("mobile");
        editor.remove("password");
        editor.remove("icon");
        editor.remove("nick");
        editor.remove("gender");
        editor.remove("birthday");
        editor.remove("email");
        editor.remove("facebook");
        editor.remove("paypal");
        editor.remove("coin");
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so later reads in this process already see the removals.
        editor.apply();
        // sid 2 is a Facebook login, so the Facebook session is cleared as well
        if (sid == 2)
        {
            AccessToken.setCurrentAccessToken(null);
            Profile.setCurrentProfile(null);
        }
    }

    private void goToMain()
    {
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP finishes every activity
        // above it, including this one, so Back does not return to settings.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
