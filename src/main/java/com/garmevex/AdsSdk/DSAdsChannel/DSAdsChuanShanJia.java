/*
 * Drives TTAdSdk for one ad channel: initCSJAds starts the SDK, and reqeuestCSJAds routes each
 * DSAdsType to a splash, a banner-style express ad, an interstitial express ad or a video
 * Activity. The preload methods fill slots that later requests read. Every load, show, click,
 * skip, close and failure goes through status, which tags it with DSADS_CSJ and forwards it to
 * DSAdsSDKLogic.LogicCodeStatusListener. The single instance holds the shown banner ads keyed by
 * type and at most one preloaded interstitial; both are changed from SDK callbacks.
 */
package com.garmevex.AdsSdk.DSAdsChannel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.garmevex.AdsSdk.Code.DSAdsChannel;
import com.garmevex.AdsSdk.Code.DSAdsCode;
import com.garmevex.AdsSdk.Code.DSAdsType;
import com.garmevex.AdsSdk.DSAdsSDKCallBack;
import com.garmevex.AdsSdk.DSAdsSDKLogic;
import com.garmevex.AdsSdk.params.DSAdsParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 穿山甲(CSJ)广告渠道：初始化、请求与展示各类型广告，状态经 DSAdsSDKLogic.LogicCodeStatusListener 回传
 */
public class DSAdsChuanShanJia {

    private static final String TAG = "DSAdsChuanShanJia";
    private static DSAdsChuanShanJia dsAdsChuanShanJia;

    //横版类广告，按广告类型存放
    private final Map<Integer, TTNativeExpressAd> bannerAds = new HashMap<>();
    //预加载未展示的原生插屏Express广告
    private TTNativeExpressAd interstitialExpressAd;

    private DSAdsChuanShanJia() {
    }

    public static DSAdsChuanShanJia getInstance() {
        if (dsAdsChuanShanJia == null) {
            dsAdsChuanShanJia = new DSAdsChuanShanJia();
        }
        return dsAdsChuanShanJia;
    }

    /**
     * Passes code twice, once as the status code and once as the last argument, and always uses
     * the CSJ channel constant.
     */
    private void status(int code, String msg, String appId, int type, String slotId) {
        DSAdsSDKLogic.getInstance().LogicCodeStatusListener(code, msg, DSAdsChannel.DSADS_CSJ, appId, type, slotId, code);
    }

    /**
     * Init success and failure are reported through status with type 0 and an empty slot id.
     */
    public void initCSJAds(Context context, final String appId, DSAdsSDKCallBack callBack) {
        // The app name given to the SDK is DSAdsParams.DSGameName.
        TTAdConfig config = new TTAdConfig.Builder().appId(appId).appName(DSAdsParams.DSGameName).build();
        TTAdSdk.init(context, config, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                Log.e(TAG, "======CSJ init success");
                status(DSAdsCode.DS_CODE_INIT_SUCCESS, "CSJ init success", appId, 0, "");
            }

            @Override
            public void fail(int code, String msg) {
                Log.e(TAG, "======CSJ init failed " + code + " " + msg);
                status(DSAdsCode.DS_CODE_ADS_Channel_initFailed, "CSJ init failed " + msg, appId, 0, "");
            }
        });
    }

    public void reqeuestCSJAds(Context context, int type, String appId, String slotId,
                               int x, int y, int timeout, DSAdsSDKCallBack callBack) {
        Log.e(TAG, "======reqeuestCSJAds type : " + type + " slotId : " + slotId);
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here for every type.
        Activity activity = (Activity) context;
        switch (type) {
            case DSAdsType.DS_ADS_TYPE_RewardVideo:
                // Reward and full-screen videos are handed to their own Activities;
                // CSJRewardVideoLaod fills DSRewardVideoActivity's static fields beforehand.
                activity.startActivity(new Intent(activity, DSRewardVideoActivity.class));
                break;
            case DSAdsType.DS_ADS_TYPE_ScreenVideo:
                activity.startActivity(new Intent(activity, DSScreenVideoActivity.class));
                break;
            case DSAdsType.DS_ADS_TYPE_Splash:
                loadSplashAd(activity, appId, slotId, timeout);
                break;
            case DSAdsType.DS_ADS_TYPE_Banner:
            // All five banner-style types share one express banner load, and each type has its own
            // entry in bannerAds, so a new ad replaces only the earlier ad of the same type.
            case DSAdsType.DS_ADS_TYPE_NativeFeed:
            case DSAdsType.DS_ADS_TYPE_NativeBanner:
            case DSAdsType.DS_ADS_TYPE_DrawNativeFeedVideo:
            case DSAdsType.DS_ADS_TYPE_NativeBannerExpress:
                loadBannerExpressAd(activity, type, appId, slotId);
                break;
            case DSAdsType.DS_ADS_TYPE_NativeInterstitialExpress:
                // The field is cleared before showing so the same ad cannot be shown twice; with
                // nothing preloaded, the case falls through to a fresh load that shows at once.
                if (interstitialExpressAd != null) {
                    //有预加载的直接展示
                    TTNativeExpressAd ad = interstitialExpressAd;
                    interstitialExpressAd = null;
                    ad.showInteractionExpressAd(activity);
                    break;
                }
            case DSAdsType.DS_ADS_TYPE_Interstitial:
            case DSAdsType.DS_ADS_TYPE_NativeInterstitial:
                // show is true here, so the ad appears as soon as it renders and is not kept for
                // later.
                loadInterstitialExpressAd(activity, type, appId, slotId, callBack, true);
                break;
            default:
                break;
        }
    }

    /**
     * A null view, or one not attached to a parent, is ignored.
     */
    private static void removeView(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    //开屏：盖在当前Activity上，跳过或倒计时结束后移除
    private void loadSplashAd(final Activity activity, final String appId, final String slotId, int timeout) {
        final int type = DSAdsType.DS_ADS_TYPE_Splash;
        status(DSAdsCode.DS_ADS_CODE_RequestAds, "CSJ 请求广告", appId, type, slotId);
        // The 1080x1920 size tells the SDK which image size is accepted; timeout is passed as the
        // last argument of loadSplashAd.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(slotId).setImageAcceptedSize(1080, 1920).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load errors and timeouts are both reported as DS_ADS_CODE_LoadFailed; only the
                // message tells them apart.
                status(DSAdsCode.DS_ADS_CODE_LoadFailed, message, appId, type, slotId);
            }

            @Override
            public void onTimeout() {
                status(DSAdsCode.DS_ADS_CODE_LoadFailed, "CSJ splash timeout", appId, type, slotId);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                status(DSAdsCode.DS_ADS_CODE_LoadSuccess, "CSJ splash load success", appId, type, slotId);
                final View splashView = ttSplashAd.getSplashView();
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        status(DSAdsCode.DS_ADS_CODE_Clicked, "CSJ splash click", appId, type, slotId);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        status(DSAdsCode.DS_ADS_CODE_Showing, "CSJ splash show", appId, type, slotId);
                    }

                    @Override
                    public void onAdSkip() {
                        // Skip and time-over both remove the splash view but report different
                        // codes: Skiped versus Closed.
                        removeView(splashView);
                        status(DSAdsCode.DS_ADS_CODE_Skiped, "CSJ splash skip", appId, type, slotId);
                    }

                    @Override
                    public void onAdTimeOver() {
                        removeView(splashView);
                        status(DSAdsCode.DS_ADS_CODE_Closed, "CSJ splash close", appId, type, slotId);
                    }
                });
                // MATCH_PARENT in both directions makes the splash cover the Activity's content
                // until removeView runs.
                activity.addContentView(splashView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, timeout);
    }

    //横版Express：加在当前Activity底部
    private void loadBannerExpressAd(final Activity activity, final int type, final String appId, final String slotId) {
        status(DSAdsCode.DS_ADS_CODE_RequestAds, "CSJ 请求广告", appId, type, slotId);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(slotId).setImageAcceptedSize(600, 90).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                status(DSAdsCode.DS_ADS_CODE_LoadFailed, message, appId, type, slotId);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                status(DSAdsCode.DS_ADS_CODE_LoadSuccess, "CSJ banner load success", appId, type, slotId);
                // Only the first ad of the returned list is used; an empty list throws
                // IndexOutOfBoundsException.
                final TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        status(DSAdsCode.DS_ADS_CODE_Clicked, "CSJ banner click", appId, type, slotId);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        status(DSAdsCode.DS_ADS_CODE_Showing, "CSJ banner show", appId, type, slotId);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        status(DSAdsCode.DS_ADS_CODE_ShowFailed, msg, appId, type, slotId);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The previous ad of the same type is detached and destroyed before the
                        // new one is stored, so each type keeps at most one banner on screen.
                        removeBannerAd(type);
                        bannerAds.put(type, ad);
                        // The rendered view is added at the bottom with full width and its own
                        // height.
                        activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                    }
                });
                // Nothing is added to the screen until rendering succeeds; a render failure is
                // reported as ShowFailed, and the ad is not stored.
                ad.render();
            }
        });
    }

    public void CSJLoadNativeInterstitialExpress(Context context, String slotId, DSAdsSDKCallBack callBack, boolean show) {
        // The app id is read from DSAdsParams for the CSJ channel under key adsAppId; show decides
        // whether the ad appears now or waits in interstitialExpressAd.
        String appId = DSAdsParams.getAdsParamByKey(DSAdsChannel.DSADS_CSJ, "adsAppId", 0, 0);
        loadInterstitialExpressAd((Activity) context, DSAdsType.DS_ADS_TYPE_NativeInterstitialExpress, appId, slotId, callBack, show);
    }

    //插屏Express：show 为 true 时加载后立即展示，否则留给下一次类型13的请求
    private void loadInterstitialExpressAd(final Activity activity, final int type, final String appId, final String slotId,
                                           final DSAdsSDKCallBack callBack, final boolean show) {
        status(DSAdsCode.DS_ADS_CODE_RequestAds, "CSJ 请求广告", appId, type, slotId);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(slotId).setImageAcceptedSize(600, 600).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load failures reach both DSAdsSDKLogic and the optional callBack.
                status(DSAdsCode.DS_ADS_CODE_LoadFailed, message, appId, type, slotId);
                if (callBack != null) {
                    callBack.onAdsStatus(DSAdsCode.DS_ADS_CODE_LoadFailed, DSAdsChannel.DSADS_CSJ, type, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                final TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        status(DSAdsCode.DS_ADS_CODE_Closed, "CSJ interstitial close", appId, type, slotId);
                    }

                    @Override
                    public void onAdClicked(View view, int i) {
                        status(DSAdsCode.DS_ADS_CODE_Clicked, "CSJ interstitial click", appId, type, slotId);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        status(DSAdsCode.DS_ADS_CODE_Showing, "CSJ interstitial show", appId, type, slotId);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // Render failures reuse onError, so they are reported as LoadFailed and
                        // also reach callBack.
                        onError(code, msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Unlike the banner path, LoadSuccess is reported only after rendering,
                        // not when the ad data arrives.
                        status(DSAdsCode.DS_ADS_CODE_LoadSuccess, "CSJ interstitial load success", appId, type, slotId);
                        if (callBack != null) {
                            callBack.onAdsStatus(DSAdsCode.DS_ADS_CODE_LoadSuccess, DSAdsChannel.DSADS_CSJ, type, "CSJ interstitial load success");
                        }
                        if (show) {
                            ad.showInteractionExpressAd(activity);
                        } else {
                            // A preloaded ad overwrites any earlier unshown one; the next
                            // DS_ADS_TYPE_NativeInterstitialExpress request shows it.
                            interstitialExpressAd = ad;
                        }
                    }
                });
                ad.render();
            }
        });
    }

    //预加载激励视频，供 DSRewardVideoActivity 直接展示；此时回调仍是初始化回调，不上报状态
    public void CSJRewardVideoLaod(Context context, final String adsId) {
        // The request details go into DSRewardVideoActivity's static fields; the app id is looked
        // up for DSAdsParams.DSADSCurrentAdsChannel.
        DSRewardVideoActivity.currAppId = DSAdsParams.getAdsParamByKey(DSAdsParams.DSADSCurrentAdsChannel, "adsAppId", 0, 0);
        DSRewardVideoActivity.currSlot = adsId;
        DSRewardVideoActivity.currAdsType = DSAdsType.DS_ADS_TYPE_RewardVideo;
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adsId).setImageAcceptedSize(1080, 1920)
                .setRewardName("金币").setRewardAmount(3).setOrientation(1).build();
        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed preload is only logged, and mttRewardVideoAd keeps its earlier value.
                Log.e(TAG, "======reward video preload failed " + adsId + " : " + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // Stored as soon as the ad data arrives, before onRewardVideoCached reports that
                // the video is cached.
                DSRewardVideoActivity.mttRewardVideoAd = ttRewardVideoAd;
            }

            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "======reward video preloaded " + adsId);
            }
        });
    }

    public void CSJScreenVideoLoad(Context context, String adsId) {
        // Loading is delegated to a DSScreenVideoActivity object created with new, not started as
        // an Activity.
        new DSScreenVideoActivity().screenVideoLoad(adsId, 1);
    }

    private void removeBannerAd(int type) {
        // remove returns null when no ad of that type is held, which makes the call a no-op.
        TTNativeExpressAd ad = bannerAds.remove(type);
        if (ad != null) {
            removeView(ad.getExpressAdView());
            ad.destroy();
        }
    }

    public void closeBannerAds() {
        // Clears only Banner and NativeBanner; NativeFeed and DrawNativeFeedVideo ads stay until
        // replaced, and NativeBannerExpress stays until CSJRemoveNatvieBannerExpressAd runs.
        removeBannerAd(DSAdsType.DS_ADS_TYPE_Banner);
        removeBannerAd(DSAdsType.DS_ADS_TYPE_NativeBanner);
    }

    public void CSJRemoveNatvieBannerExpressAd() {
        removeBannerAd(DSAdsType.DS_ADS_TYPE_NativeBannerExpress);
    }
}
