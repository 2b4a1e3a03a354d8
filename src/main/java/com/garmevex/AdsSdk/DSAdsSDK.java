package com.garmevex.AdsSdk;

import android.content.Context;

/**
 * Entry points for the host game. DSAdsSDKPlugin implements this as a singleton and passes almost
 * every call on to DSAdsSDKLogic.
 */
public interface DSAdsSDK {

    //初始化道视科技广告SDK
    void initGarmeVexADS(Context context, String gameName, DSAdsSDKCallBack callBack);

    //请求道视科技广告SDK(slotNum 为广告位序号、type 为广告类型、positionX 与 positionY 为广告位置值、timeout 为超时，callBack 回调)
    void requestDSAds(Context context, int slotNum, int type, int positionX, int positionY, int timeout, DSAdsSDKCallBack callBack);


    //Activity 生命周期
    //参数1：请求权限码  参数2：权限数组  参数3：授权结果
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * The host forwards its own Activity lifecycle events here, one call per event.
     */
    void onDSResume();
    void onDSPause();
    void onDSStart();
    void onDSStop();
    void onDSDestroy();
    void onDSRestart();


    //CSJ 激励视频加载观看
    void onDSRewardVideoLoad(boolean fullScreen, int cpSlotNum);

    //CSJ 全屏视频加载观看
    void onDSScreenVideoLoad(boolean fullScreen, int cpSlotNum);


    //关闭全部Banner和竖版NativeExpress
    void DSCloseBannerAds();
    /**
     * The plugin closes the NativeBannerExpress ad here.
     */
    void DSCloseNativeExpressAds();

    //回调方法：
    void onDSAdsStatusListener(int code, String msg, int adsChannel, String adsAppId,int adsType, String adsId, int eventId);

    //预加载原生插屏Express广告
    void DSProLoadNativeIntersitialExpressAd(Context context, DSAdsSDKCallBack callBack);

    //类型1 统计事件ID 类型2 统计事件值
    void DSCountUPEvent(String eventId, String EventValue);

}
