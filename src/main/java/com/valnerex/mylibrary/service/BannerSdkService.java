/*
 * Runs as a started Android service that fetches this app's banner network list on a worker
 * thread, stores the raw JSON answer under the banner_sdks key through SP, then stops itself.
 * getSdkInfos later parses that stored answer into SdkInfo objects sorted by ascending numeric
 * priority. The fetch and the read meet only through that preference key. Callers therefore see
 * the last stored answer, or an empty list, until a fetch succeeds.
 */
package com.valnerex.mylibrary.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.valnerex.mylibrary.SdkConstant;
import com.valnerex.mylibrary.domain.SdkInfo;
import com.valnerex.mylibrary.http.HttpUtil;
import com.valnerex.mylibrary.log.L;
import com.valnerex.mylibrary.log.SP;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the ad server at SdkConstant.HttpUrl for the banner networks of this app id and keeps
 * them in the library's preferences, best priority first.
 */
public class BannerSdkService extends Service {
    private static final String TAG = BannerSdkService.class.getSimpleName();
    private static final String KEY_SDKS = "banner_sdks";

    public static void startService(Context context) {
        context.startService(new Intent(context, BannerSdkService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Map<String, String> params = new HashMap<>();
        params.put("appid", SdkConstant.AppID);
        params.put("package", getPackageName());
        params.put("version", SdkConstant.Version);
        // onStartCommand runs on the main thread, so the blocking request goes to its own thread.
        new Thread() {
            @Override
            public void run() {
                String result = HttpUtil.doGet(SdkConstant.HttpUrl + "banner?" + HttpUtil.buildParamString(params, null));
                L.d(TAG, "banner networks: " + result);
                // Only a non-null result overwrites the stored list, so a null from doGet keeps
                // the previous answer.
                if (result != null) {
                    SP.putString(KEY_SDKS, result);
                }
                // stopSelf(startId) stops the service only if no later start has arrived, so
                // overlapping starts each let their own fetch finish.
                stopSelf(startId);
            }
        }.start();
        // If the process is killed, the system does not recreate the service to redo the fetch.
        return START_NOT_STICKY;
    }

    /**
     * The networks the ad server gave, best priority first; empty before the first answer.
     */
    public static List<SdkInfo> getSdkInfos() {
        List<SdkInfo> list = new ArrayList<>();
        String json = SP.getString(KEY_SDKS);
        if (json == null) {
            return list;
        }
        try {
            // Expects an object with an array under sdks; optString turns each missing field into
            // an empty string.
            JSONArray array = new JSONObject(json).getJSONArray("sdks");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new SdkInfo(o.optString("sdkName"), o.optString("priority"), o.optString("appkey"),
                        o.optString("account_id"), o.optString("placemet_id")));
            }
        } catch (Exception e) {
            // A malformed answer is only logged; entries parsed before the failure are still
            // sorted and returned.
            L.d(TAG, "bad banner answer: " + e);
        }
        // Ascending order, so stored priorities 3, 1, 2 come back as 1, 2, 3.
        Collections.sort(list, new Comparator<SdkInfo>() {
            @Override
            public int compare(SdkInfo a, SdkInfo b) {
                return Integer.parseInt(a.getPriority()) - Integer.parseInt(b.getPriority());
            }
        });
        return list;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
