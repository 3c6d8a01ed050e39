package com.renlabex.shoprebate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.renlabex.shoprebate.MyApplication;
import com.renlabex.shoprebate.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Opens MainActivity when the user taps a push notification, and sets the push tags.
 * The notification's extra JSON carries "type" (MainActivity's "JPushType") and "pid".
 */
public class JPushReceiver extends BroadcastReceiver {

    /**
     * The tags last asked for, kept so that a failed attempt can be repeated.
     */
    private static Set<String> tags;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            return;
        }
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        if (extra != null) {
            try {
                JSONObject json = new JSONObject(extra);
                mainIntent.putExtra("JPushType", json.optInt("type", -1));
                mainIntent.putExtra("pid", json.optInt("pid", -1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        context.startActivity(mainIntent);
    }

    /**
     * Sets the push tags; on a failure they are set again a minute later.
     */
    public static void retrySetTags(Set<String> tags) {
        JPushReceiver.tags = tags;
        JPushInterface.setTags(MyApplication.getAppContext(), tags, (responseCode, alias, resultTags) -> {
            if (responseCode != 0) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> retrySetTags(JPushReceiver.tags), 60 * 1000);
            }
        });
    }
}
