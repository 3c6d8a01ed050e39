package com.renlabex.shoprebate.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    /**
     * Runs r at once when called on the main thread, otherwise posts it to the main thread.
     */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
