/*
 * Provides static shortcuts to the Context, main Handler and resources exposed by MyApplication,
 * plus dp and pixel conversions. runOnUiThread compares the current thread id with
 * MyApplication.getThreadId(), then either runs the task inline or posts it to the main handler.
 */
package com.renlabex.shoprebate.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Process;

import com.renlabex.shoprebate.MyApplication;

public class AppUtils {

    public static Context getAppContext() {
        return MyApplication.getAppContext();
    }

    public static Handler getMainHandler() {
        return MyApplication.getHandler();
    }

    public static Resources getAppResources() {
        return AppUtils.getAppContext().getResources();
    }

    /**
     * args fill the format placeholders in the string resource.
     */
    public static String getStringRes(int id, Object... args) {
        return AppUtils.getAppResources().getString(id, args);
    }

    public static String getPackageName() {
        return AppUtils.getAppContext().getPackageName();
    }

    public static void runOnUiThread(Runnable r) {
        // When the ids match, r finishes before this returns; otherwise it runs later, so callers
        // can't rely on its effects right after the call.
        if (Process.myTid() == MyApplication.getThreadId()) {
            r.run();
        } else {
            AppUtils.getMainHandler().post(r);
        }
    }
    public static int pxToDp(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest integer: 100 px at
        // density 1.5 gives 66.67 + 0.5 = 67.17, so 67.
        return (int) (pxValue / scale + 0.5f);
    }
    public static int getColorRes(int id) {
        return AppUtils.getAppResources().getColor(id);
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
