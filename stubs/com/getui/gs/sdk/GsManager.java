// Stand-in for the Getui GS statistics SDK (its server is not rebuilt): it logs every event it is given.
package com.getui.gs.sdk;

import android.util.Log;

import org.json.JSONObject;

public class GsManager {
    private static final GsManager instance = new GsManager();

    public static GsManager getInstance() {
        return instance;
    }

    public void onEvent(String eventId) {
        Log.i("GsManager", "event " + eventId);
    }

    public void onEvent(String eventId, JSONObject params) {
        Log.i("GsManager", "event " + eventId + " " + params);
    }
}
