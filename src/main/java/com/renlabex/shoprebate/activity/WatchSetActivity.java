/*
 * A switch that stores the choice as the "lazada" flag and starts or stops WatchDogService.
 * setWatch is the one place that writes the flag and changes the service, and the switch reaches
 * it only through its change listener. That listener is attached after the switch has been set to
 * the current service state.
 */
package com.renlabex.shoprebate.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.service.WatchDogService;
import com.renlabex.shoprebate.util.ProcessUtils;
import com.renlabex.shoprebate.view.TopBarLayout;

/**
 * 智能手表开关: turns the "lazada" preference and WatchDogService on or off. The switch starts as
 * MineFragment shows it (on while WatchDogService runs); the extra "watch" = 1 turns it on.
 */
public class WatchSetActivity extends RebateActivity {

    private TopBarLayout mWatchSetTop;
    private CompoundButton mSwWatch;
    private TextView mTvWatchState;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_set);
        // MODE_MULTI_PROCESS makes the platform reload the file if another process wrote it.
        prefs = getSharedPreferences("userinfo", MODE_MULTI_PROCESS);
        mWatchSetTop = findViewById(R.id.watch_set_top);
        mSwWatch = findViewById(R.id.watch_set_switch);
        mTvWatchState = findViewById(R.id.watch_set_tv_state);
        mWatchSetTop.getLeftImg().setOnClickListener(v -> finish());

        boolean running = ProcessUtils.isServiceRunning(this, WatchDogService.class.getName());
        // Set before the listener exists, so showing the current state does not call setWatch.
        mSwWatch.setChecked(running);
        showState(running);
        mSwWatch.setOnCheckedChangeListener((buttonView, isChecked) -> setWatch(isChecked));
        // Runs after the listener is attached: if the service is not running, setChecked(true)
        // changes the switch and calls setWatch(true); if it already runs, the switch does not
        // change and no listener call follows.
        if (getIntent().getIntExtra("watch", 0) == 1) {
            mSwWatch.setChecked(true);
        }
    }

    private void setWatch(boolean on) {
        // apply writes in the background; the service is started or stopped straight after,
        // without waiting for the write.
        prefs.edit().putBoolean("lazada", on).apply();
        Intent intent = new Intent(this, WatchDogService.class);
        if (on) {
            startService(intent);
        } else {
            stopService(intent);
        }
        showState(on);
    }

    private void showState(boolean on) {
        mTvWatchState.setText(on ? R.string.watch_on : R.string.watch_off);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WatchSetActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WatchSetActivity");
        MobclickAgent.onPause(this);
    }
}
