/*
 * Passes HttpUtil's debug, error and info messages to android.util.Log only while L.isDebug() is
 * true, so nothing is printed until L.init(true).
 */
package com.valnerex.mylibrary.http;

import android.util.Log;

import com.valnerex.mylibrary.log.L;

/**
 * HttpUtil's logging, switched on and off with L.init.
 */
class LogUtils {

    static void d(String tag, String msg) {
        if (L.isDebug()) {
            Log.d(tag, msg);
        }
    }

    static void e(String tag, String msg) {
        if (L.isDebug()) {
            Log.e(tag, msg);
        }
    }

    static void i(String tag, String msg) {
        if (L.isDebug()) {
            Log.i(tag, msg);
        }
    }
}
