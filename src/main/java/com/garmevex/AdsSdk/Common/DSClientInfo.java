/*
 * A lazily created singleton that checks connectivity and builds a JSON string of device and app
 * details. Both context-taking public methods store their context in a field. getAndroidDeviceid
 * reads ANDROID_ID through that field, so one of those methods has to be called first.
 */
package com.garmevex.AdsSdk.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;

/*
 * 设备与应用信息
 */
public class DSClientInfo {

    private static DSClientInfo dsClientInfo;
    private Context context;

    private DSClientInfo() {
    }

    public static DSClientInfo getInstance() {
        if (dsClientInfo == null) {
            dsClientInfo = new DSClientInfo();
        }
        return dsClientInfo;
    }

    public boolean isNetworkAvailable(Context context) {
        this.context = context;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network yields false instead of a null dereference.
        return networkInfo != null && networkInfo.isConnected();
    }

    public String getClientInfo(Context context) {
        this.context = context;
        JSONObject info = new JSONObject();
        try {
            info.put("deviceId", getAndroidDeviceid());
            info.put("model", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("packageName", context.getPackageName());
            info.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    public String getAndroidDeviceid() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
