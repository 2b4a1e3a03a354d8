/*
 * Integer status codes used across the SDK. Codes 0 to 9 report network, init, request and upload
 * outcomes, and codes 10 to 31 report ad lifecycle events. DSStatisticsEventId turns most of the
 * ad event codes into event-name strings.
 */
package com.garmevex.AdsSdk.Code;

public class DSAdsCode {

    /**
     * None of the SDK-level codes 0 to 9 has an entry in DSStatisticsEventId's event table, so
     * looking one up there yields an empty event ID.
     */
    public static final int DS_CODE_NO_NETWORK = 0;
    public static final int DS_CODE_INIT_SUCCESS = 1;
    public static final int DS_CODE_INIT_FAILED  = 2;

    public static final int DS_CODE_REQUEST_FAILED = 3;
    public static final int DS_CODE_UPLOAD_FAILED = 4;
    public static final int DS_CODE_ADS_NO_SUPPORT = 5;
    public static final int DS_CODE_ADS_PARAMS_NULL = 6;

    public static final int DS_CODE_ADS_Channel_initSuccess = 7;
    public static final int DS_CODE_ADS_Channel_initFailed = 8;
    public static final int DS_CODE_ADS_UPLoadAPK           = 9;

    //广告状态码
    public static final int DS_ADS_CODE_LoadSuccess           = 10; //加载成功
    public static final int DS_ADS_CODE_LoadFailed            = 11; //加载失败
    public static final int DS_ADS_CODE_BeginPlay             = 12; //开始播放
    public static final int DS_ADS_CODE_Clicked               = 13; //被点击
    public static final int DS_ADS_CODE_LeftApp               = 14; //离开应用
    public static final int DS_ADS_CODE_Closed                = 15; //关闭广告
    /**
     * This is the one ad event code from 10 to 31 that DSStatisticsEventId's event table leaves
     * out, so looking it up also produces an empty event ID.
     */
    public static final int DS_ADS_CODE_RwardSuccess          = 16; //奖励发放成功
    public static final int DS_ADS_CODE_RewardVideoPlayOver   = 17; //激励视频播放完毕
    public static final int DS_ADS_CODE_Showing               = 18; //广告弹出中
    public static final int DS_ADS_CODE_Skiped                = 19; //跳过广告

    public static final int DS_ADS_CODE_BeginDownload         = 20; //开始下载
    public static final int DS_ADS_CODE_Downloading           = 21; //下载中
    public static final int DS_ADS_CODE_StopDownload          = 22; //暂停下载
    public static final int DS_ADS_CODE_DownloadFailed        = 23; //下载失败
    public static final int DS_ADS_CODE_DownloadFinish        = 24; //下载完成
    public static final int DS_ADS_CODE_Installed             = 25; //安装完成

    public static final int DS_ADS_CODE_ShowFailed            = 26; //广告展示失败
    public static final int DS_ADS_CODE_VideoReward           = 27; //视频发放奖励
    public static final int DS_ADS_CODE_TypeNull               = 28; //广告类型为空
    public static final int DS_ADS_CODE_ClickFailed            = 29; //广告被点击失败

    public static final int DS_ADS_CODE_OpenApp                = 30; //激活应用

    /**
     * The statistics lookup keys on each code's decimal string, so 31 becomes the key "31". If two
     * constants shared a value, the later put into that table would overwrite the earlier name.
     */
    public static final int DS_ADS_CODE_RequestAds             = 31; //广告请求
}
