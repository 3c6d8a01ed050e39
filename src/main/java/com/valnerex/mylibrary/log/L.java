package com.valnerex.mylibrary.log;

import android.util.Log;

/**
 * The library's log switch: nothing is logged until init(true).
 */
public class L {
    private static boolean isDebug = false;

    public static void init(boolean debug) {
        isDebug = debug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }
}
