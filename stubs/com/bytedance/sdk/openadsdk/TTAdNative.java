// Stand-in for the CSJ ad SDK's loader (the ad service is not rebuilt): a numeric code id loads,
// any other fails through onError; every callback runs on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    static final int NO_AD = 20001;
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * Whether a load succeeds depends only on the code id being all digits. No network request is
     * made, unlike the real SDK.
     */
    static boolean isNumeric(String id) {
        return id != null && id.matches("[0-9]+");
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String noAd(AdSlot slot) {
        return "no ad for code id " + slot.codeId;
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        post(() -> {
            if (!isNumeric(slot.codeId)) {
                listener.onError(NO_AD, noAd(slot));
                return;
            }
            listener.onRewardVideoAdLoad(new StandInAd(context, slot));
            listener.onRewardVideoCached();
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        post(() -> {
            if (!isNumeric(slot.codeId)) {
                listener.onError(NO_AD, noAd(slot));
                return;
            }
            listener.onFullScreenVideoAdLoad(new StandInAd(context, slot));
            listener.onFullScreenVideoCached();
        });
    }

    /**
     * The timeout argument is ignored and onTimeout is never called; the real SDK calls onTimeout
     * when a load takes too long.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        post(() -> {
            if (isNumeric(slot.codeId)) {
                listener.onSplashAdLoad(new StandInAd(context, slot));
            } else {
                listener.onError(NO_AD, noAd(slot));
            }
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    private void loadExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        post(() -> {
            if (isNumeric(slot.codeId)) {
                listener.onNativeExpressAdLoad(Collections.singletonList(new StandInAd(context, slot)));
            } else {
                listener.onError(NO_AD, noAd(slot));
            }
        });
    }
}
