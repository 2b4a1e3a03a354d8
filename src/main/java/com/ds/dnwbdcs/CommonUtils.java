/*
 * Reports whether the app's own process is currently in the foreground, by scanning the running
 * processes and logging the outcome either way.
 */
package com.ds.dnwbdcs;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class  CommonUtils {
    public static boolean isAppOnForeground(Context mContext) {
        // Returns a list of application processes that are running on the device
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = mContext.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        boolean isActive = false;
        // A null process list skips the scan, so the method reports background (false).
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only a process whose name equals the package name counts, so any other process
                // of the app with a suffixed name never makes this true.
                if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isActive = true;
                    break;
                }
            }
        }
        if (isActive) {
            Log.i("当前程序","前台运行中");
        } else {
            Log.i("当前程序","切换到后台");
        }
        return isActive;
    }
}
