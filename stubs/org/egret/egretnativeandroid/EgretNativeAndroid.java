// Stand-in for the Egret native runtime (engine and renderer are not rebuilt): it keeps the game's
// bridges by name, shows a plain placeholder with the game URL, and logs under one tag what the game receives.
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {
    public static final String TAG = "EgretNative";

    public static class Config {
        public boolean showFPS;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
        public String preloadPath;
    }

    public final Config config = new Config();
    private final Activity activity;
    private final Map<String, INativePlayer.INativeInterface> externalInterfaces = new HashMap<>();
    private FrameLayout rootLayout;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
    }

    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        externalInterfaces.put(name, callback);
    }

    /** The game calling a bridge that the app set, as the game's JavaScript would. */
    public void callFromGame(String name, String message) {
        externalInterfaces.get(name).callback(message);
    }

    /**
     * Unlike the Egret runtime, which starts its engine and loads the game from this URL, the stub
     * only builds a placeholder view.
     */
    public boolean initialize(String gameUrl) {
        if (gameUrl == null || !gameUrl.matches("https?://.+")) {
            return false;
        }
        TextView placeholder = new TextView(activity);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setText("Egret game\n" + gameUrl + "\npreload: " + config.preloadPath);
        rootLayout = new FrameLayout(activity);
        rootLayout.setBackgroundColor(Color.rgb(0, 64, 96));
        rootLayout.addView(placeholder);
        Log.i(TAG, "initialize " + gameUrl + " preloadPath=" + config.preloadPath);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    /**
     * This only logs, while the Egret runtime passes the value to the game's JavaScript.
     */
    public void callExternalInterface(String name, String value) {
        Log.i(TAG, "game receives " + name + "(" + value + ")");
    }

    public void pause() {
        Log.i(TAG, "game receives pause");
    }

    public void resume() {
        Log.i(TAG, "game receives resume");
    }

    /**
     * This only logs, while the Egret runtime shuts the game down.
     */
    public void exitGame() {
        Log.i(TAG, "game receives exitGame");
    }
}
