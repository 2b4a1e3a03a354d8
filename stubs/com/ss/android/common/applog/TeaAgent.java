// Stand-in for the JLYQ AppLog SDK (its server is not rebuilt): it keeps its config, makes its
// user id once and logs what it is given.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class TeaAgent {
    public static final String TAG = "TeaAgent";
    private static TeaConfig config;
    private static String userUniqueId;

    public static void init(TeaConfig config) {
        TeaAgent.config = config;
        Log.i(TAG, "init " + config);
    }

    public static synchronized String getUserUniqueID() {
        if (userUniqueId == null) {
            userUniqueId = UUID.randomUUID().toString();
        }
        return userUniqueId;
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + config);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + config);
    }
}
