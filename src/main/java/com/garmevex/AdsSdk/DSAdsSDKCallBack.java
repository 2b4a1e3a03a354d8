package com.garmevex.AdsSdk;

/**
 * The plugin keeps one callback, and each init or request call replaces it.
 */
public interface DSAdsSDKCallBack {
    //定义回调，回调初始化结果 code = 1 结果值 msg= 初始化结果信息
    public void onAdsStatus(int code, int adsChannel, int adsType,String msg);

}
