/*
 * Reads the device's Settings.Secure.ANDROID_ID through the given context's content resolver.
 */
package com.ds.dnwbdcs;

import android.content.Context;
import android.provider.Settings;

public class DeviceIDUtils {

    /**
     * 设备的 ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
