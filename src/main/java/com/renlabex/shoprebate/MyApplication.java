package com.renlabex.shoprebate;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Process;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.renlabex.shoprebate.util.ImageLoaderHelper;

/**
 * The application: holds the app context, the main-thread handler and id, and sets up the image
 * libraries and the Facebook SDK that the login buttons need.
 */
public class MyApplication extends Application {

    private static Context context;
    private static Handler handler;
    private static int threadId;
    private static boolean mainActivityAlive;
    private static boolean mainActivityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: UserPrefs and SharedPrefsUtils open their prefs through getAppContext().
        context = getApplicationContext();
        handler = new Handler();
        threadId = Process.myTid();

        Fresco.initialize(this);
        FacebookSdk.sdkInitialize(this);
        ImageLoaderHelper.initImageLoader(this);
    }

    public static Context getAppContext() {
        return context;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static int getThreadId() {
        return threadId;
    }

    /**
     * uid is written by every login and removed by logout and by the 14-day expiry.
     */
    public static boolean isLoggedIn(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        return prefs.getInt("uid", 0) != 0;
    }

    public static boolean isInstalledPackage(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void setMainActivityAlive(boolean alive) {
        mainActivityAlive = alive;
    }

    public static void setMainActivityVisible(boolean visible) {
        mainActivityVisible = visible;
    }
}
