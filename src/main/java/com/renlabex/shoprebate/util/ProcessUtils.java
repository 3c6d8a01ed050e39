/*
 * Reports whether a named service or process is running. Services match by exact class name among
 * at most 100 running services. Processes match when their name contains the given string, using
 * the AndroidProcesses library above Lollipop and ActivityManager on Lollipop and earlier. A
 * process only counts when it is in the foreground.
 */
package com.renlabex.shoprebate.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.List;

public class ProcessUtils {
    public static boolean isServiceRunning(Context context, String service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 entries come back, so a service beyond them reads as not running; from
        // Android 8.0, the list holds only this app's own services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(100);
        for(ActivityManager.RunningServiceInfo info : services){
            if(service.equals(info.service.getClassName())){
                return true;
            }
        }
        return false;
    }

    public static boolean isProcessRunning(Context context, String processName) {
        // The comparison is strictly greater, so API 21 itself takes the ActivityManager branch.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
            if(processes == null)
                return false;
            for (AndroidAppProcess process : processes) {
                // The first name containing processName decides, so a background match returns
                // false even if a later match is in the foreground; "com.app" matches both
                // "com.app" and "com.app:push".
                if(process.name.contains(processName)){
                    return process.foreground;
                }
            }
            return false;
        }else{
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if(manager == null)
                return false;
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if(processes == null)
                return false;
            // Unlike the branch above, every match is checked, so any foreground match returns
            // true.
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if(process.processName.contains(processName)){
                    if(process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
