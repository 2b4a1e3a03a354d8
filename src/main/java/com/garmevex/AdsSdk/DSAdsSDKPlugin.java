/*
 * Public entry point of the ad SDK, obtained through getInstance. It records the caller's
 * Activity, context and callback, then forwards init, ad requests, lifecycle events, permission
 * results and close calls to DSAdsSDKLogic. Status comes back through onDSAdsStatusListener, which
 * passes it to whichever callback was stored last. Reward and full-screen video loads skip
 * DSAdsSDKLogic and go straight to the CSJ channel, using ad IDs read from DSAdsParams.
 * initGarmeVexADS or requestDSAds has to run first, because they set the context and Activity that
 * the video-load and permission calls pass on.
 */
package com.garmevex.AdsSdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.garmevex.AdsSdk.Code.DSAdsType;
import com.garmevex.AdsSdk.DSAdsChannel.DSAdsChuanShanJia;
import com.garmevex.AdsSdk.params.DSAdsParams;

/*
* 以单例来实现，提供外部调用的接口
* */

public class DSAdsSDKPlugin extends Activity implements DSAdsSDK {
    private static String TAG ="DSAdsSDKPlugin";
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static DSAdsSDKPlugin dsAdsSDKPlugin;
    private Activity AppActivtiy;
    private Context context;
    /**
     * Private, so outside code can reach the object only through getInstance.
     */
    private DSAdsSDKPlugin(){};

    public static DSAdsSDKPlugin getInstance(){
        if (dsAdsSDKPlugin ==null){
            dsAdsSDKPlugin = new DSAdsSDKPlugin();
        }
        return dsAdsSDKPlugin;
    }

    /**
     * Replaced on each init or request call, and read only by onDSAdsStatusListener.
     */
    private DSAdsSDKCallBack dsAdsSDKCallBack;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        Log.e(TAG,"----oncreate");
    }

    @Override
    public void initGarmeVexADS(Context context, String gameName, DSAdsSDKCallBack callBack) {
        Log.d(TAG, "initGarmeVexADS: "+context+"gamename: "+gameName);
        this.context = context;
        AppActivtiy = (Activity)context;
        dsAdsSDKCallBack = callBack;
        DSAdsSDKLogic.getInstance().LogicInitDSAds(context,gameName);
    }

    /**
     * The same Activity rule as init applies. Each call replaces the stored context and callback,
     * so status for earlier requests reaches the newest callback.
     */
    @Override
    public void requestDSAds(Context context, int slotNum, int type, int positionX, int positionY, int timeout, DSAdsSDKCallBack callBack) {
        this.context = context;
        AppActivtiy = (Activity)context;
        dsAdsSDKCallBack = callBack;
        DSAdsSDKLogic.getInstance().LogicRequestDSAds(context, slotNum,type, positionX, positionY,timeout);
    }

    /**
     * Only code, adsChannel, adsType and msg reach the callback. adsAppId, adsId and eventId do
     * not. Nothing is delivered until init or a request has set a callback.
     */
    @Override
    public void onDSAdsStatusListener(int code, String msg,  int adsChannel, String adsAppId,int adsType, String adsId ,int eventId) {
        Log.e(TAG, "onDSAdsStatusListener: code "+code+"msg :"+msg );
        if (dsAdsSDKCallBack != null){
            dsAdsSDKCallBack.onAdsStatus(code,adsChannel,adsType,msg);
        }
    }

    @Override
    public void DSCloseBannerAds() {
        DSAdsSDKLogic.getInstance().closeBannerAd();
    }

    @Override
    public void DSCloseNativeExpressAds() {
        DSAdsSDKLogic.getInstance().closeNativeBannerExpressAd();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }


    public void doAdsShowing(int code){}
    public void doAdsClose(int code){}

    public void setAppActivtiy(Activity appActivtiy) {
        AppActivtiy = appActivtiy;
    }

    public Activity getAppActivtiy() {
        return AppActivtiy;
    }

    @Override
    public void onDSRewardVideoLoad(boolean fullScreen, int cpSlotNum) {
        //加载激励视频
        DSAdsParams.cpSlotNum = cpSlotNum;
        // The ID is looked up for the current channel, the RewardVideo type and
        // DSAdsParams.currSlotNum. cpSlotNum is written into DSAdsParams first, and fullScreen is
        // not read.
        String adsId = DSAdsParams.getAdsParamByKey(DSAdsParams.DSADSCurrentAdsChannel,"adsId",DSAdsType.DS_ADS_TYPE_RewardVideo,DSAdsParams.currSlotNum);
        // Loads through the CSJ channel no matter which channel DSADSCurrentAdsChannel names.
        DSAdsChuanShanJia.getInstance().CSJRewardVideoLaod(context,adsId);
    }

    @Override
    public void onDSScreenVideoLoad(boolean fullScreen, int cpSlotNum) {
        //加载全屏视频
        DSAdsParams.cpSlotNum = cpSlotNum;
            // Same lookup as the reward video path, but for the ScreenVideo type, and it also
            // always loads through CSJ.
            String adsId = DSAdsParams.getAdsParamByKey(DSAdsParams.DSADSCurrentAdsChannel, "adsId", DSAdsType.DS_ADS_TYPE_ScreenVideo,DSAdsParams.currSlotNum);
            DSAdsChuanShanJia.getInstance().CSJScreenVideoLoad(context, adsId);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG,"onRequestPermissionsResult"+requestCode);
        // Pushes the stored Activity and context into DSAdsSDKLogic before forwarding the result.
        // If neither init nor a request has run yet, the values pushed are null.
        DSAdsSDKLogic.getInstance().setAppActivtiy(AppActivtiy);
        DSAdsSDKLogic.getInstance().setContext(context);
        DSAdsSDKLogic.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onDSResume() {
        Log.d(TAG, "onResume: dddddddd");
        DSAdsSDKLogic.getInstance().onDSResume();
    }

    @Override
    public void onDSPause() {
        Log.d(TAG, "onPause: dddddddd");
        DSAdsSDKLogic.getInstance().onDSPause();
    }

    @Override
    public void onDSStop() {
        Log.d(TAG, "onStop: ddddddd");
        DSAdsSDKLogic.getInstance().onDSStop();
    }

    @Override
    public void onDSDestroy() {
        Log.d(TAG, "onDSDestroy: ddddddd");
        DSAdsSDKLogic.getInstance().onDSDestroy();
    }

    @Override
    public void onDSRestart() {
        Log.d(TAG, "onDSRestart: ddddddd");
        DSAdsSDKLogic.getInstance().onDSRestart();
    }

    @Override
    public void onDSStart() {
        Log.d(TAG, "onDSStart: ddddddd");
        DSAdsSDKLogic.getInstance().onDSStart();
    }

    @Override
    public void DSProLoadNativeIntersitialExpressAd(Context context , DSAdsSDKCallBack callBack){
        // Passes the callback straight through without storing it, so onDSAdsStatusListener keeps
        // using the one from the last init or request.
        DSAdsSDKLogic.getInstance().ProLoadNativeIntersitialExpressAd(context,callBack);
    }

    @Override
    public void DSCountUPEvent(String eventId,String eventValue){
        DSAdsSDKLogic.getInstance().DSCountUPLoadEvent(eventId,eventValue);
    }
}
