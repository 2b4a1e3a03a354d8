// Stand-in for the CSJ ad SDK's full-screen video.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * This stub has fewer methods than the real interface, which also has setDownloadListener.
 */
public interface TTFullScreenVideoAd {

    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity);
}
