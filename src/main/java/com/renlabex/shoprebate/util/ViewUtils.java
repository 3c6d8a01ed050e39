/*
 * Converts dp to pixels and clears an EditText's focus when a touch lands outside its bounds. It
 * also builds a VIEW intent that opens a link through the Facebook app when that app is installed
 * and enabled, and otherwise uses the plain URL.
 */
package com.renlabex.shoprebate.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ViewUtils {
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 16 dp at density 2.625 gives 42 + 0.5, so 42.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean clearFocusOutside(View v, MotionEvent ev) {

        // Anything other than an EditText, null included, returns false and keeps its focus.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            // Bounds are in window coordinates, so ev must carry window-relative positions, such
            // as those an Activity's dispatchTouchEvent receives.
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                v.clearFocus();
                // true tells the caller that focus was cleared.
                return true;
            }
        }
        return false;
    }

    public static Intent createFacebookIntent(PackageManager pm, String url) {

        Uri uri = Uri.parse(url);
        try {
            // When the app is absent, NameNotFoundException is caught and the plain URL is kept.
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                // 已安装Facebook应用时通过应用打开链接
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
