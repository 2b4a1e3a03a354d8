// Stand-in for the CSJ ad SDK's express (template) ad: banners and interstitials.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

/**
 * Only part of the real interface: setDislikeCallback, setSlideIntervalTime and
 * setDownloadListener are absent in this stub.
 */
public interface TTNativeExpressAd {

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void render();

    View getExpressAdView();

    void showInteractionExpressAd(Activity activity);

    void destroy();
}
