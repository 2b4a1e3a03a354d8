// Stand-in for the CSJ ad SDK (the ad service is not rebuilt): init succeeds for a numeric app id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager adManager = new TTAdManager();

    public static void init(Context context, final TTAdConfig config, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TTAdNative.isNumeric(config.appId)) {
                    callback.success();
                } else {
                    callback.fail(4000, "invalid app id: " + config.appId);
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
