// Stand-in for the TalkingData game statistics SDK (its server is not rebuilt): it keeps its ids,
// makes its device id once and logs every event it is given.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class TalkingDataGA {
    static final String TAG = "TalkingDataGA";
    private static String appId;
    private static String channel;
    private static String deviceId;

    public static void init(Context context, String appId, String channel) {
        TalkingDataGA.appId = appId;
        TalkingDataGA.channel = channel;
        Log.i(TAG, "init " + appId + " channel " + channel);
    }

    public static synchronized String getDeviceId(Context context) {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    public static void onEvent(String eventId) {
        Log.i(TAG, "event " + eventId + " app " + appId + " channel " + channel);
    }
}
