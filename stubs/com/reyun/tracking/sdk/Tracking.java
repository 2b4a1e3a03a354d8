// Stand-in for the ReYun tracking SDK (its server is not rebuilt): it keeps its ids, makes its
// device id once and logs every event it is given.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class Tracking {
    private static final String TAG = "Tracking";
    private static String appKey;
    private static String channelId;
    private static String deviceId;

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Tracking.appKey = appKey;
        Tracking.channelId = channelId;
        Log.i(TAG, "init " + appKey + " channel " + channelId);
    }

    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "register " + accountId);
    }

    public static void setEvent(String eventName, Map<String, Object> params) {
        Log.i(TAG, "event " + eventName + " " + params + " app " + appKey + " channel " + channelId);
    }
}
