/*
 * Hosts a full-screen activity that requests a reward video from the CSJ ad SDK, shows it once it
 * is cached, and passes load, show, click, reward, close, error and download events to
 * DSAdsSDKLogic along with the current app id, ad type and slot. onCreate shows a timeout overlay,
 * starts a 30 second countdown and calls loadRewardVideo. loadRewardVideo either replays a
 * preloaded static ad through the same listener, or reads the slot from DSAdsParams and starts a
 * new request. The isshow flag marks a show that is still pending. The first show, error or
 * timeout stops the countdown, and finish() runs the countdown body once more before it drops the
 * static ad and loader. Load or video failures can also request a native interstitial express ad
 * as a fallback.
 */
package com.garmevex.AdsSdk.DSAdsChannel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.garmevex.AdsSdk.Code.DSAdsChannel;
import com.garmevex.AdsSdk.Code.DSAdsCode;
import com.garmevex.AdsSdk.Code.DSAdsType;
import com.garmevex.AdsSdk.Common.AdTimeOutUtils;
import com.garmevex.AdsSdk.Common.DSConfigPlugin;
import com.garmevex.AdsSdk.DSAdsSDKLogic;
import com.garmevex.AdsSdk.DSAdsSDKPlugin;
import com.garmevex.AdsSdk.params.DSAdsParams;

/**
 * The static fields are shared by every instance, so an ad or loader stored by one activity stays
 * visible to the next one until finish() clears it.
 */
public class DSRewardVideoActivity extends Activity {

    private static final String TAG = "DSADSRewardVieoActivity";
    //是否可以跳过
    public boolean canJump = false;
    /**
     * True while a loaded ad should still be shown by this activity. It is cleared once the ad is
     * shown, on a load error, on timeout and in onDestroy. The countdown reads it to decide
     * whether a timeout failure must be reported.
     */
    private boolean isshow = false;
    /**
     * Created in loadRewardVideo and nulled in finish(). loadAd dereferences it, so loadAd may
     * only run after this field has been assigned.
     */
    public static TTAdNative mTTAdNative;
    //视屏广告对象
    public static TTRewardVideoAd mttRewardVideoAd;

    private Activity activity;
    private Context context;
    public static DSRewardVideoActivity instance;

    //当前广告参数
    public static String currAppId;
    /**
     * These three values go into most status reports. They are written only in initClickEvent, so
     * a replay of a cached ad reports with the values of the last fresh request.
     */
    public static int currAdsType;
    public static String currSlot;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        // The layout is looked up by name through the plugin context's resources and package name,
        // so it is resolved at runtime rather than through a compiled resource reference.
        int layoutID = DSAdsSDKPlugin.getInstance().getContext().getResources().getIdentifier("activity_rewardvideo","layout",DSAdsSDKPlugin.getInstance().getContext().getPackageName());
        Log.e(TAG,"=====layoutId : "+layoutID);
        setContentView(layoutID);
        // This overlay stays up until onError, onAdShow, onVideoError, the countdown's onFinish or
        // finish() hides it.
        AdTimeOutUtils.getInstance().show(context);

        // Started before the load so the 30 second window covers the whole request. onError,
        // onAdShow, onVideoError, finish() and onDestroy cancel it.
        timer.start();
        //true 就是加载完之后马上去展示
        loadRewardVideo(true);
    }
    /**
     * Set on the first onDownloadActive and reset only by onIdle, so Downloading is reported once
     * per active stretch. Pause, failure, finish and install do not reset it, so resuming a paused
     * download reports nothing new.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * When isshow is true and a static ad exists, the load callbacks are called directly:
     * onRewardVideoAdLoad registers this activity's listeners, and onRewardVideoCached reports
     * success and shows the ad. Any other case, including isshow false with an ad already present,
     * builds a new loader and requests again.
     */
    public void loadRewardVideo(boolean isshow){
        //有缓存直接展示
        this.isshow = isshow;
        //此处认为有视屏缓存，就直接展示
        if(isshow && mttRewardVideoAd != null) {
            Log.e(TAG,"=======有缓存直接展示");
            // A preloaded ad still needs this activity's listeners, so its load callbacks run here.
            rewardVideoAdListener.onRewardVideoAdLoad(mttRewardVideoAd);
            rewardVideoAdListener.onRewardVideoCached();
        }else{
            //创建NativeAd流程

            mTTAdNative = TTAdSdk.getAdManager().createAdNative(DSAdsSDKPlugin.getInstance().getContext().getApplicationContext());

            // initClickEvent reads the slot, reports the request and calls loadAd, which needs the
            // loader created just above.
            initClickEvent();

        }
    }
    //激励视屏广告请求监听
    TTAdNative.RewardVideoAdListener rewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {
        // A failed request lands here. It hides the overlay, stops the countdown, reports
        // LoadFailed with the SDK message, may request the fallback interstitial, and then closes
        // the activity.
        @Override
        public void onError(int code, String message) {
            Log.e("DSADS","=======messsage ; "+message);
            if(timer != null){
                AdTimeOutUtils.getInstance().hide();
                timer.cancel();
            }
            DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed
                    ,message
                    , DSAdsChannel.DSADS_CSJ
                    ,currAppId
                    ,currAdsType
                    ,currSlot,DSAdsCode.DS_ADS_CODE_LoadFailed);
            // Reported once: finish() then runs the timeout body with no show pending.
            isshow = false;
            // The fallback runs only when DSIsShowInsteritialAD is exactly the string "true". The
            // slot index comes from getCurrSlotNum for the native interstitial express type, and a
            // null or empty slot skips the request.
            if (DSAdsParams.DSIsShowInsteritialAD.equals("true")){
                //开启插屏广告
                String slot = DSAdsParams.getAdsNativeInsteritialExpressSlot(DSAdsChannel.DSADS_CSJ,DSAdsParams.getCurrSlotNum(DSAdsChannel.DSADS_CSJ,DSAdsType.DS_ADS_TYPE_NativeInterstitialExpress,DSAdsParams.currSlotNum));
                if (slot != null && !slot.isEmpty()){
                    DSAdsChuanShanJia.getInstance().reqeuestCSJAds(DSAdsSDKPlugin.getInstance().getContext(),DSAdsType.DS_ADS_TYPE_NativeInterstitialExpress,currAppId,slot,-1,-1,-1,null);
                }
            }
            Log.e(TAG,"====load error 关闭activity 1111 ");
            if (DSRewardVideoActivity.this != null)
            {
                Log.e(TAG,"====load error 关闭activity  ");
                finish();
            }
        }

        @Override
        public void onRewardVideoCached() {
            Log.e(TAG,"======rewardVideoAd video cached");
            if(mttRewardVideoAd != null) {
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadSuccess,
                        "CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + DSConfigPlugin.getDSStringsValueByName("DSAdsADLoadSuccess"),
                        DSAdsChannel.DSADS_CSJ
                        , currAppId
                        , currAdsType
                        , currSlot, DSAdsCode.DS_ADS_CODE_LoadSuccess);
                if(isshow){
                    mttRewardVideoAd.showRewardVideoAd(DSRewardVideoActivity.this);
                    isshow = false;
                }
            }else {
                Log.e(TAG,"======rewardVideoAd video cached but ad is null");
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,
                        "CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + DSConfigPlugin.getDSStringsValueByName("DSAdsADLoadFailed"),
                        DSAdsChannel.DSADS_CSJ
                        , currAppId
                        , currAdsType
                        , currSlot, DSAdsCode.DS_ADS_CODE_LoadFailed);
            }

        }

        // Stores the ad in the static field and attaches the interaction and download listeners.
        // Showing waits for onRewardVideoCached, which the SDK or loadRewardVideo calls after
        // this.
        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            Log.e(TAG,"======rewardVideoAd video laod");
            mttRewardVideoAd = ttRewardVideoAd;
            mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                // Cancelling here stops the 30 second countdown once the ad is visible. isshow was
                // already cleared when showRewardVideoAd was called, so nothing else is pending.
                @Override
                public void onAdShow() {
                    if(timer != null){
                        AdTimeOutUtils.getInstance().hide();
                        timer.cancel();
                    }
                    Log.e(TAG,"======rewardVideoAd video showing");
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Showing,
                            "CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + DSConfigPlugin.getDSStringsValueByName("DSAdsADShow"),
                            DSAdsChannel.DSADS_CSJ
                            ,currAppId
                            , currAdsType
                            , currSlot,DSAdsCode.DS_ADS_CODE_Showing);
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.e(TAG,"======rewardVideoAd video click");
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Clicked,
                            "CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + DSConfigPlugin.getDSStringsValueByName("DSAdsADClick"),
                            DSAdsChannel.DSADS_CSJ
                            ,currAppId
                            , currAdsType
                            , currSlot, DSAdsCode.DS_ADS_CODE_Clicked);
                }

                // Reports Closed and ends the activity. finish() then runs the countdown body,
                // which reports nothing because isshow is already false.
                @Override
                public void onAdClose() {
                    Log.e(TAG,"======rewardVideoAd video close");
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Closed,
                            "CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + DSConfigPlugin.getDSStringsValueByName("DSAdsADClose"),
                            DSAdsChannel.DSADS_CSJ
                            ,currAppId
                            , currAdsType
                            , currSlot, DSAdsCode.DS_ADS_CODE_Closed);
                    Log.e(TAG,"====close 关闭activity 1111 + "+activity);
                    Log.e(TAG,"====close 关闭activity 1111 + 1222 " +DSRewardVideoActivity.this);
                    Log.e(TAG,"====close 关闭activity 1111 + 3333 " +this);
                    if (DSRewardVideoActivity.this != null)
                    {
                        Log.e(TAG,"====close 关闭activity  ");
                        finish();
                    }
                }

                // The message joins the DSAdsADVideo string with a fixed literal suffix instead of
                // a DSConfigPlugin lookup.
                @Override
                public void onVideoComplete() {
                    Log.e(TAG,"======rewardVideoAd video complete");
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_RewardVideoPlayOver,
                            "CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + "播放完毕",
                            DSAdsChannel.DSADS_CSJ
                            ,currAppId
                            , currAdsType
                            , currSlot, DSAdsCode.DS_ADS_CODE_RewardVideoPlayOver);
                }

                // Unlike onError, this reports ShowFailed. It uses the same fallback interstitial
                // rule and also closes the activity.
                @Override
                public void onVideoError() {
                    if(timer != null){
                        AdTimeOutUtils.getInstance().hide();
                        timer.cancel();
                    }
                    //广告回调
                    Log.e(TAG,"======rewardVideoAd video videoError");
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_ShowFailed,
                            "CSJ " + DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo") + DSConfigPlugin.getDSStringsValueByName("DSAdsADLoadFailed"),
                            DSAdsChannel.DSADS_CSJ
                            ,currAppId
                            , currAdsType
                            , currSlot, DSAdsCode.DS_ADS_CODE_ShowFailed);
                    if (DSAdsParams.DSIsShowInsteritialAD.equals("true")){
                        //视频播放失败时开启插屏广告
                        String slot = DSAdsParams.getAdsNativeInsteritialExpressSlot(DSAdsChannel.DSADS_CSJ,DSAdsParams.getCurrSlotNum(DSAdsChannel.DSADS_CSJ,DSAdsType.DS_ADS_TYPE_NativeInterstitialExpress,DSAdsParams.currSlotNum));
                        if (slot != null && !slot.isEmpty()){
                            DSAdsChuanShanJia.getInstance().reqeuestCSJAds(DSAdsSDKPlugin.getInstance().getContext(),DSAdsType.DS_ADS_TYPE_NativeInterstitialExpress,currAppId,slot,-1,-1,-1,null);
                        }
                    }
                    Log.e(TAG,"====error 关闭activity 1111 ");
                    if (DSRewardVideoActivity.this != null)
                    {
                        Log.e(TAG,"====error 关闭activity  ");
                        finish();
                    }
                }

                // Only a successful verification is reported. The message is the integer and
                // string arguments joined with no separator, so 3 and "coin" become "3coin".
                @Override
                public void onRewardVerify(boolean isSuccess, int i, String s) {
                    Log.e(TAG,"======rewardVideoAd video rewardVerify");
                    if (isSuccess){
                        DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_VideoReward,
                                "" +i + s,
                                DSAdsChannel.DSADS_CSJ
                                ,currAppId
                                , currAdsType
                                , currSlot, DSAdsCode.DS_ADS_CODE_VideoReward);
                    }
                }

                // This callback only reports Skiped and does not close the activity; onAdClose
                // does that.
                @Override
                public void onSkippedVideo() {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Skiped,
                            "" + "video skipped",
                            DSAdsChannel.DSADS_CSJ
                            ,currAppId
                            , currAdsType
                            , currSlot, DSAdsCode.DS_ADS_CODE_Skiped);
                }
            });
            // Download events are passed on as status codes one to one, except onDownloadActive,
            // which mHasShowDownloadActive limits to one report.
            mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    mHasShowDownloadActive = false;
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!mHasShowDownloadActive) {
                        mHasShowDownloadActive = true;
                        DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Downloading,
                                "" + "ad is downloading",
                                DSAdsChannel.DSADS_CSJ
                                ,currAppId
                                , currAdsType
                                , currSlot, DSAdsCode.DS_ADS_CODE_Downloading);
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_StopDownload,
                            "" + "ad is downlaod stop",
                            DSAdsChannel.DSADS_CSJ
                            ,currAppId
                            , currAdsType
                            , currSlot, DSAdsCode.DS_ADS_CODE_StopDownload);
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_DownloadFailed,
                            "" + "ad is downlaod failed",
                            DSAdsChannel.DSADS_CSJ
                            ,currAppId
                            , currAdsType
                            , currSlot, DSAdsCode.DS_ADS_CODE_DownloadFailed);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_DownloadFinish,
                            "" + "ad is downlaod finish",
                            DSAdsChannel.DSADS_CSJ
                            ,currAppId
                            , currAdsType
                            , currSlot, DSAdsCode.DS_ADS_CODE_DownloadFinish);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Installed,
                            "" + "ad is downlaod installed",
                            DSAdsChannel.DSADS_CSJ
                            ,currAppId
                            , currAdsType
                            , currSlot, DSAdsCode.DS_ADS_CODE_Installed);
                }
            });
        }
    };
    /**
     * Set whenever the countdown body runs, whether the timer expired or finish() called it
     * directly.
     */
    private boolean adTimeout = false;
    /**
     * onFinish runs after 30000 ms unless the timer is cancelled first. The 1000 ms tick interval
     * drives nothing, since onTick is empty.
     */
    CountDownTimer timer = new CountDownTimer(30*1000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            Log.e(TAG,"====timer=====onFinish=");
            AdTimeOutUtils.getInstance().hide();
            adTimeout = true;
            if (isshow){
                // Cleared first, so a late ad is not shown and finish() does not report again.
                isshow = false;
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,
                        "CSJ" + DSConfigPlugin.getDSStringsValueByName("DSAdsADLoadFailed"),
                        DSAdsChannel.DSADS_CSJ, "", -1, "", DSAdsCode.DS_ADS_CODE_LoadFailed);
                // When this body runs from finish(), isFinishing() is already true after
                // super.finish(), so it does not recurse. On a real timeout it closes the
                // activity, and the nested onFinish call finds isshow false and reports nothing.
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    };
    /**
     * 读取广告参数并请求激励视频广告
     */
    private void initClickEvent() {
        // The slot index comes from getCurrSlotNum for the CSJ reward video type. The app id is
        // then read for DSADSCurrentAdsChannel with type and index 0, and the slot id is read for
        // reward video at that index.
        int currSlotNum = DSAdsParams.getCurrSlotNum(DSAdsChannel.DSADS_CSJ,DSAdsType.DS_ADS_TYPE_RewardVideo,DSAdsParams.currSlotNum);
        currAppId = DSAdsParams.getAdsParamByKey(DSAdsParams.DSADSCurrentAdsChannel,"adsAppId",0,0);
        String currSlotId = DSAdsParams.getAdsParamByKey(DSAdsParams.DSADSCurrentAdsChannel,"adsId",DSAdsType.DS_ADS_TYPE_RewardVideo,currSlotNum);
        currSlot = currSlotId;
        currAdsType = DSAdsType.DS_ADS_TYPE_RewardVideo;
        // RequestAds is reported before loadAd, so it always comes before any load result for this
        // request.
        DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_RequestAds,
                "CSJ 请求广告", DSAdsChannel.DSADS_CSJ, currAppId, currAdsType, currSlotId, DSAdsCode.DS_ADS_CODE_RequestAds);
        //加载广告
        loadAd(currSlotId, 1);
    }

    //构建广告位并加载激励视频
    private void loadAd(String codeId, int orientation) {
        // The slot asks for deep-link support, a 1080 by 1920 image size, a fixed reward name, a
        // reward amount of 3, a user id, an extra string and the given orientation. The only
        // caller, initClickEvent, always passes 1.
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                //广告代码位的名称
                .setRewardName("金币")
                //广告代码位设定的奖励大小
                .setRewardAmount(3)
                //配置媒体的用户账号名称
                .setUserID("user123")
                //透传字段
                .setMediaExtra("media_extra")
                //设置是横竖屏
                .setOrientation(orientation)
                .build();
        // Results arrive on rewardVideoAdListener. mTTAdNative is non-null here only because
        // loadRewardVideo's else branch creates it just before initClickEvent.
        mTTAdNative.loadRewardVideoAd(adSlot, rewardVideoAdListener);
    }

    /**
     * onResume, onStop and onPause only log; no ad state changes with visibility.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG,"=====rewardVideo=====onResume=====");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG,"=====rewardVideo======onStop====");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG,"=====rewardVideo=====onPause=====");
    }

    /**
     * Covers destruction without finish(): it stops the countdown and drops any pending show, but
     * leaves the static ad and loader in place.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG,"=====rewardVideo====onDestroy======");
        timer.cancel();
        isshow = false;
    }

    /**
     * Besides closing the activity, finish() ends the request. It hides the overlay and drops the
     * static ad and loader, so the next activity with isshow true finds no cached ad and requests
     * again, unless the ad is set in the meantime.
     */
    @Override
    public void finish() {
        super.finish();
        Log.e(TAG,"=====rewardVideo====finish======");
        AdTimeOutUtils.getInstance().hide();
        if (timer != null){
            Log.e(TAG,"=====rewardVideo====finish====timer==");
            // The countdown is cancelled and its body runs at once: it hides the overlay, sets
            // adTimeout and, if isshow is still true because this request has neither shown an ad
            // nor reported a failure, reports status 11 with an empty app id and slot and type -1.
            timer.cancel();
            timer.onFinish();
        }
        if (mttRewardVideoAd != null){
            Log.e(TAG,"=====rewardVideo====finish===mttRewardVideoAd===");
            mttRewardVideoAd = null;
        }
        if (mTTAdNative != null){
            Log.e(TAG,"=====rewardVideo====finish====mTTAdNative==");
            mTTAdNative = null;
        }
    }
}
