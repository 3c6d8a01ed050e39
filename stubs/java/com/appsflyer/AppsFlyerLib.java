// Stand-in for the AppsFlyer SDK (ad attribution service, not served by the registry): the calls run and do nothing else.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void startTracking(Application application, String key) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }

    public void setAndroidIdData(String androidId) {
    }

    public void setImeiData(String imei) {
    }
}
