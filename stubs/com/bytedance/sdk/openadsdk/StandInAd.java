// Stand-in for a loaded CSJ ad: a shown video runs its callbacks in order on the main thread;
// splash and express ads are plain placeholder views.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

class StandInAd implements TTRewardVideoAd, TTFullScreenVideoAd, TTSplashAd, TTNativeExpressAd {
    private static final long SPLASH_MILLIS = 3000;
    private final Context context;
    private final AdSlot slot;
    private RewardAdInteractionListener rewardListener;
    private FullScreenVideoAdInteractionListener fullScreenListener;
    private TTSplashAd.AdInteractionListener splashListener;
    private ExpressAdInteractionListener expressListener;
    private TextView view;

    StandInAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        rewardListener = listener;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        // the stand-in serves no app-download ads
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        // Fires show, complete, reward-verify and close in one main-thread post with no video
        // played; in the real SDK these follow playback and the viewer's actions.
        TTAdNative.post(() -> {
            rewardListener.onAdShow();
            rewardListener.onVideoComplete();
            rewardListener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
            rewardListener.onAdClose();
        });
    }

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        fullScreenListener = listener;
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        TTAdNative.post(() -> {
            fullScreenListener.onAdShow();
            fullScreenListener.onVideoComplete();
            fullScreenListener.onAdClose();
        });
    }

    private TextView placeholder(String label) {
        view = new TextView(context);
        view.setText(label + " " + slot.codeId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(200, 90, 0));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public View getSplashView() {
        if (view == null) {
            final TextView splash = placeholder("开屏广告 · 点击跳过");
            splash.setOnClickListener(v -> splashListener.onAdSkip());
            splash.post(() -> splashListener.onAdShow(splash, 1));
            // A fixed 3000 ms timer gives time-over only while the view is still attached; no
            // countdown or skip button is drawn.
            splash.postDelayed(() -> {
                if (splash.getParent() != null) {
                    splashListener.onAdTimeOver();
                }
            }, SPLASH_MILLIS);
        }
        return view;
    }

    @Override
    public void setSplashInteractionListener(TTSplashAd.AdInteractionListener listener) {
        splashListener = listener;
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        expressListener = listener;
    }

    @Override
    public void render() {
        final View express = getExpressAdView();
        TTAdNative.post(() -> expressListener.onRenderSuccess(express, slot.width, slot.height));
    }

    @Override
    public View getExpressAdView() {
        if (view == null) {
            final TextView express = placeholder("广告");
            express.setOnClickListener(v -> expressListener.onAdClicked(express, 1));
            express.post(() -> expressListener.onAdShow(express, 1));
        }
        return view;
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(getExpressAdView());
        dialog.setOnDismissListener(d -> {
            if (expressListener instanceof TTNativeExpressAd.AdInteractionListener) {
                ((TTNativeExpressAd.AdInteractionListener) expressListener).onAdDismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void destroy() {
        view = null;
    }
}
