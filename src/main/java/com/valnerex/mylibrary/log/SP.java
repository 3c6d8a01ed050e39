/*
 * Holds one app-private SharedPreferences file, named mylibrary, in a static field that init fills
 * from the application context. init must run before putString, while getString answers null until
 * then.
 */
package com.valnerex.mylibrary.log;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's own preferences file, opened by SDKManager.initSdk.
 */
public class SP {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("mylibrary", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return sp == null ? null : sp.getString(key, null);
    }
}
