/*
 * Reads the Wi-Fi MAC address and the telephony device id through system services taken from the
 * application context. It also keeps a process-wide flag that setEnabled writes and isEnabled
 * reads; neither of those two uses its Context argument.
 */
package com.renlabex.shoprebate.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtils {
    private static boolean enabled = true;

    public static String getMacAddress(Context context){
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    public static String getDeviceId(Context context){
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Without the phone-state permission, TelephonyManager.getDeviceId throws a
        // SecurityException.
        return tm.getDeviceId();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void setEnabled(Context context, boolean enabled){
        DeviceUtils.enabled = enabled;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isEnabled(Context context){
        return enabled;
    }
}
