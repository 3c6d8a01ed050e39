package com.renlabex.shoprebate.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.renlabex.shoprebate.util.ProcessUtils;

/**
 * Runs while the "lazada" preference is on. Every few seconds it checks whether the Lazada app has
 * come to the foreground; if so and "launch_lazada" is set (MainActivity's request 83), it opens
 * the stored "lazadaurl". It stops itself once "lazada" is off.
 */
public class WatchDogService extends Service {

    private static final String LAZADA_PROCESS = "com.lazada.android";
    private static final long CHECK_INTERVAL = 3000;

    private Handler handler = new Handler();
    private SharedPreferences prefs;
    private boolean lazadaForeground;

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (!prefs.getBoolean("lazada", false)) {
                stopSelf();
                return;
            }
            boolean foreground = ProcessUtils.isProcessRunning(WatchDogService.this, LAZADA_PROCESS);
            // Opens the link once each time Lazada comes to the foreground, not on every check.
            if (foreground && !lazadaForeground && prefs.getBoolean("launch_lazada", false)) {
                String url = prefs.getString("lazadaurl", "");
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
            lazadaForeground = foreground;
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("userinfo", MODE_MULTI_PROCESS);
        handler.post(checkRunnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(checkRunnable);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
