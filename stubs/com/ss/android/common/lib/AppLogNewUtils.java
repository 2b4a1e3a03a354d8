// Stand-in for the JLYQ AppLog SDK's event API: it logs every event it is given.
package com.ss.android.common.lib;

import android.util.Log;

import com.ss.android.common.applog.TeaAgent;

import org.json.JSONObject;

public class AppLogNewUtils {

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TeaAgent.TAG, "event " + event + " " + params);
    }
}
