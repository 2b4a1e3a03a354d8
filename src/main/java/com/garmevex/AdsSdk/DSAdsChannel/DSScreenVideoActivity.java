/*
 * Hosts a CSJ full-screen video ad from TTAdSdk inside its own Activity. onCreate shows a wait
 * overlay, starts a 30-second timeout and requests the ad; the activity finishes once the ad is
 * closed, fails or times out. Each stage is reported to DSAdsSDKLogic: request, load success or
 * failure, show, click, skip, completion and close. The app id, ad type and slot for those reports
 * live in static fields that other classes can also read. The isshow flag ties the paths together:
 * it asks for the ad to be shown as soon as it is cached, and it decides whether the timeout body
 * reports a failure. finish() is overridden to run that timeout body, so every exit passes through
 * it, and paths that have already reported clear isshow first.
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
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.garmevex.AdsSdk.Code.DSAdsChannel;
import com.garmevex.AdsSdk.Code.DSAdsCode;
import com.garmevex.AdsSdk.Code.DSAdsType;
import com.garmevex.AdsSdk.Common.AdTimeOutUtils;
import com.garmevex.AdsSdk.Common.DSConfigPlugin;
import com.garmevex.AdsSdk.DSAdsSDKLogic;
import com.garmevex.AdsSdk.DSAdsSDKPlugin;
import com.garmevex.AdsSdk.params.DSAdsParams;

public class DSScreenVideoActivity extends Activity {


    private static  final  String  TAG = "DSScreenVideoActivity";
    /**
     * Static, so the loader outlives any one instance; loadScreenVideo replaces it on each fresh
     * request, and screenVideoLoad builds one only when it is still null.
     */
    public  static TTAdNative mTTAdNative;
    /**
     * Set by onFullScreenVideoAdLoad; when a show is requested and this is non-null,
     * loadScreenVideo shows it directly instead of loading again.
     */
    private TTFullScreenVideoAd mttFullVideoAd;
    /**
     * True while a show is pending; it is cleared once the ad is shown, on load error, on timeout
     * and in onDestroy. While it is true, the timeout body reports a load failure and finishes.
     */
    private boolean isshow = false;

    /**
     * Context for every status report; written by loadScreenVideo and screenVideoLoad, read by all
     * callbacks, and passed on by onError when it requests an interstitial in place of the video.
     */
    public static String currAppId;
    public static String currSlot ;
    public static int currAdsType;


    /**
     * Both fields hold this activity, set in onCreate; the callbacks finish through activity.
     */
    private Context context;
    private Activity activity;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;

        // The layout is resolved by name at runtime through the plugin context's resources and
        // package, not through a generated resource constant.
        int layoutId = DSAdsSDKPlugin.getInstance()
                .getContext()
                .getResources()
                .getIdentifier("activity_screenvideo", "layout", DSAdsSDKPlugin.getInstance()
                        .getContext().getPackageName());
        Log.e(TAG,"=====layoutId : "+layoutId);
        setContentView(layoutId);

        // The overlay and timer start before the request, so the 30-second limit covers the whole
        // load; each load outcome hides the overlay and cancels the timer.
        AdTimeOutUtils.getInstance().show(context);
        timer.start();
        loadScreenVideo(true);
    }


    /**
     * Records app id, slot and type in the statics, then either shows the stored ad or starts a
     * new load. Passing false loads without showing: onFullScreenVideoCached then leaves the ad in
     * mttFullVideoAd for a later call with true.
     */
    public  void loadScreenVideo(final boolean isshow ){

        this.isshow = isshow;

        // Index of the CSJ screen-video slot derived from DSAdsParams.currSlotNum; it selects
        // which adsId is read below.
        int currSlotNum = DSAdsParams.getCurrSlotNum(DSAdsChannel.DSADS_CSJ, DSAdsType.DS_ADS_TYPE_ScreenVideo, DSAdsParams.currSlotNum);

        currAppId = DSAdsParams.getAdsParamByKey(DSAdsParams.DSADSCurrentAdsChannel, "adsAppId", 0, 0);
        String currSlotId = DSAdsParams.getAdsParamByKey(DSAdsParams.DSADSCurrentAdsChannel, "adsId", DSAdsType.DS_ADS_TYPE_ScreenVideo, currSlotNum);
        currSlot = currSlotId;
        currAdsType = DSAdsType.DS_ADS_TYPE_ScreenVideo;

        if (isshow && mttFullVideoAd != null) {
            Log.e(TAG,"=======有缓存直接展示");
            mttFullVideoAd.showFullScreenVideoAd(this);
        } else {
            // Each new request gets a fresh loader built on the application context.
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(DSAdsSDKPlugin.getInstance().getContext().getApplicationContext());
            screenVideoLoad(currSlotId, 1);
        }
    }


    /**
     * Reports the request, builds an AdSlot for slotId and hands it to the loader; the outcome
     * arrives in fullScreenVideoListener, while an exception thrown here is reported as a load
     * failure directly.
     */
    public  void screenVideoLoad(String slotId,int attempt){

        try{

            currSlot = slotId;
            // The app id is read again with the screen-video type and slot index 1, replacing the
            // value loadScreenVideo read with (0, 0).
            currAppId = DSAdsParams.getAdsParamByKey(DSAdsParams.DSADSCurrentAdsChannel , "adsAppId" , DSAdsType.DS_ADS_TYPE_ScreenVideo , 1);
            currAdsType = DSAdsType.DS_ADS_TYPE_ScreenVideo;

            DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_RequestAds,
                    "CSJ 请求广告",DSAdsChannel.DSADS_CSJ,currAppId,currAdsType, currSlot,
                    DSAdsCode.DS_ADS_CODE_RequestAds);
            // This is null when screenVideoLoad is called without going through loadScreenVideo;
            // the loader is then built on the plugin's app activity.
            if(mTTAdNative == null) {
                mTTAdNative = TTAdSdk.getAdManager().createAdNative(DSAdsSDKPlugin.getInstance().getAppActivtiy());
            }

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(slotId)
                    .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                    .setOrientation(1)
                    .build();

            mTTAdNative.loadFullScreenVideoAd(adSlot, fullScreenVideoListener);

        }catch (Exception e){
            e.printStackTrace();
            DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,
                    "video laod failed",DSAdsChannel.DSADS_CSJ,currAppId,currAdsType,currSlot,
                    DSAdsCode.DS_ADS_CODE_LoadFailed);
        }

    }

    /**
     * 全屏广告回调
     */
    TTAdNative.FullScreenVideoAdListener fullScreenVideoListener  =  new TTAdNative.FullScreenVideoAdListener() {
        // On a load failure, stops the timeout and reports the failure. When DSIsShowInsteritialAD
        // is "true", it also requests a CSJ native interstitial express ad in place of the video,
        // then finishes.
        @Override
        public void onError(int code, String msg) {
            if (timer != null) {
                AdTimeOutUtils.getInstance().hide();
                timer.cancel();
            }

            DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,msg,
                    DSAdsChannel.DSADS_CSJ,currAppId,currAdsType,currSlot, DSAdsCode.DS_ADS_CODE_LoadFailed);
            // Reported once: finish() then runs the timeout body with no show pending.
            isshow = false;
            // Compared as the exact string "true"; any other value skips the interstitial request.
            if(DSAdsParams.DSIsShowInsteritialAD.equals("true") )
            {

                // The fallback slot is chosen the same way as the video slot, but for the native
                // interstitial express type; an empty or null slot means no request is made.
                String insterSlot = DSAdsParams.getAdsNativeInsteritialExpressSlot(DSAdsChannel.DSADS_CSJ,
                        DSAdsParams.getCurrSlotNum(DSAdsChannel.DSADS_CSJ,DSAdsType.DS_ADS_TYPE_NativeInterstitialExpress,DSAdsParams.currSlotNum));
                if(insterSlot != null && !insterSlot.isEmpty()){
                    DSAdsChuanShanJia.getInstance().reqeuestCSJAds(DSAdsSDKPlugin.getInstance().getContext() ,
                            DSAdsType.DS_ADS_TYPE_NativeInterstitialExpress ,DSScreenVideoActivity.currAppId ,insterSlot ,-1,-1,-1 ,null);
                }
            }
            Log.e(TAG,"====load error 关闭activity 1111 ");
            if(activity!= null){
                Log.e(TAG,"====load error 关闭activity  ");
                activity.finish();
            }
        }

        // Fires when the ad is ready to play. With a show pending, the show goes through
        // runOnUiThread and isshow is cleared, so the finish() that follows a close reports
        // nothing more. Without a pending show, the ad stays in mttFullVideoAd.
        @Override
        public void onFullScreenVideoCached() {
            if (timer != null) {
                AdTimeOutUtils.getInstance().hide();
                timer.cancel();
            }

            DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadSuccess,"CSJ "+DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo")+DSConfigPlugin.getDSStringsValueByName("DSAdsADLoadSuccess"),
                    DSAdsChannel.DSADS_CSJ,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_LoadSuccess);
            // If onFullScreenVideoAdLoad stored no ad object, a failure report follows the success
            // reported above.
            if (mttFullVideoAd != null) {
                if(isshow) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mttFullVideoAd.showFullScreenVideoAd(activity);
                            isshow = false;
                        }
                    });
                }
            }else{
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,"CSJ "+DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo")+DSConfigPlugin.getDSStringsValueByName("DSAdsADLoadFailed"),
                        DSAdsChannel.DSADS_CSJ,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_LoadFailed);
            }
        }

        // Stores the loaded ad and wires up its playback events; it does not show the ad, which
        // waits for onFullScreenVideoCached.
        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {

            mttFullVideoAd = ttFullScreenVideoAd;
            mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    // Cancelling here as well covers a show started directly from loadScreenVideo,
                    // which gets no load callbacks.
                    if (timer != null) {
                        AdTimeOutUtils.getInstance().hide();
                        timer.cancel();
                    }
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Showing,"CSJ "+DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo")+DSConfigPlugin.getDSStringsValueByName("DSAdsADShow"),
                            DSAdsChannel.DSADS_CSJ,currAppId,currAdsType,currSlot, DSAdsCode.DS_ADS_CODE_Showing);
                }

                @Override
                public void onAdVideoBarClick() {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Clicked,"CSJ "+DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo")+DSConfigPlugin.getDSStringsValueByName("DSAdsADClick"),
                            DSAdsChannel.DSADS_CSJ,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_Clicked);
                }

                @Override
                public void onAdClose() {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Closed,"CSJ "+DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo")+DSConfigPlugin.getDSStringsValueByName("DSAdsADClose"),
                            DSAdsChannel.DSADS_CSJ,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_Closed);
                    // Closing ends the activity. When the show came from onFullScreenVideoCached,
                    // isshow is already false, so the timeout body run by finish() reports
                    // nothing.
                    if(activity!= null){
                        Log.e(TAG,"====close 关闭activity  ");
                        activity.finish();
                    }
                }

                @Override
                public void onVideoComplete() {
                    // Completion is reported with the reward-video play-over code.
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_RewardVideoPlayOver,"CSJ "+DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo")+"播放完毕",
                            DSAdsChannel.DSADS_CSJ,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_RewardVideoPlayOver);

                }

                @Override
                public void onSkippedVideo() {
                    DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_Skiped,"CSJ "+DSConfigPlugin.getDSStringsValueByName("DSAdsADVideo")+" skiped",
                            DSAdsChannel.DSADS_CSJ,currAppId,currAdsType,currSlot,DSAdsCode.DS_ADS_CODE_Skiped);
                }
            });
        }
    };




    /**
     * 广告超时倒计时
     */
    private boolean adTimeout = false; // 广告超时未回调标识

    // 倒计时 默认30s
    CountDownTimer timer = new CountDownTimer(30000, 1000) {


        // Per-second ticks are ignored; only expiry matters.
        @Override
        public void onTick(long l) {
        }

        // Runs on expiry and also on every finish(), so it must tolerate repeat calls: it always
        // hides the overlay and sets adTimeout, but reports and finishes only while isshow is
        // true. For example, on a timeout with isshow true, isshow is cleared, the failure is
        // reported, and finish() calls this again; that second call finds isshow false and stops.
        @Override
        public void onFinish() {
            Log.e(TAG,"====timer=====onFinish=");
            AdTimeOutUtils.getInstance().hide();
            adTimeout = true;
            if (isshow) {
                // Cleared first, so a late ad is not shown and finish() does not report again.
                isshow = false;
                // The app id, type and slot are sent as "", -1 and "" rather than taken from the
                // static fields.
                DSAdsSDKLogic.getInstance().LogicCodeStatusListener(DSAdsCode.DS_ADS_CODE_LoadFailed,"CSJ"+DSConfigPlugin.getDSStringsValueByName("DSAdsADLoadFailed"),
                        DSAdsChannel.DSADS_CSJ,"", -1,"",DSAdsCode.DS_ADS_CODE_LoadFailed);
                // Skipped when this call came from finish(), since super.finish() has already
                // marked the activity as finishing; a back press during loading takes this path.
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    };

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG,"=====rewardVideo====onDestroy======");
        // cancel() stops the countdown so its onFinish cannot fire after the activity is gone.
        timer.cancel();
        isshow = false;
    }

    /**
     * Every exit comes through here: back press, load error, ad close or timeout. super.finish()
     * runs first, so isFinishing() is already true when the timeout body runs. The timer is
     * cancelled before its body is invoked directly, so it cannot fire a second time later.
     */
    @Override
    public void finish() {
        super.finish();
        Log.e(TAG,"=====rewardVideo====finish======");
        AdTimeOutUtils.getInstance().hide();
        if(timer!= null){
            Log.e(TAG,"=====rewardVideo====finish====timer==");
            timer.cancel();
            timer.onFinish();
        }
    }

}
