/*
 * Builds analytics event-name strings from numeric ad codes. getStatisticsEventId joins the name
 * of an ad status code with the name of an ad format, and getStatisticsEventTypeId returns only
 * the format name. Both methods rebuild their lookup tables as JSONObjects on every call, keyed by
 * the decimal string of each code. A code with no entry makes getString throw, and the catch turns
 * that into an empty result. Neither method reads the channel argument.
 */
package com.garmevex.AdsSdk.Code;

import static com.garmevex.AdsSdk.Code.DSAdsCode.*;
import static com.garmevex.AdsSdk.Code.DSAdsType.DS_ADS_TYPE_NativeBannerExpress;
import static com.garmevex.AdsSdk.Code.DSAdsType.DS_ADS_TYPE_NativeInterstitialExpress;

import android.util.Log;

import org.json.JSONObject;

public class DSStatisticsEventId {
    public static final String DSADS_TYPE_Splash         = "Splash"; //开屏
    public static final String DSADS_TYPE_Banner         = "Banner"; //横版Native
    public static final String DSADS_TYPE_Interstitial   = "Interstitial"; //插屏
    public static final String DSADS_TYPE_RewardVideo    = "RewardVideo"; //激励视频
    public static final String DSADS_TYPE_ScreenVideo    = "ScreenVideo"; //全屏视频
    /**
     * The value keeps this spelling, so a Native (6) ad produces names such as "ClickedAdsNatvie".
     */
    public static final String DSADS_TYPE_Natvie         = "Natvie"; //自渲染Banner
    public static final String DSADS_TYPE_NativeFeed     = "NativeFeed"; //信息流
    /**
     * Despite its spelling, this constant is the name for DS_ADS_TYPE_NativeBanner (9), and its
     * string value is spelled "NativeBanner".
     */
    public static final String DSADS_TYPE_NatvieBanner   = "NativeBanner"; //竖版Banner插屏
    public static final String DSADS_TYPE_NativeInterstitial   = "NativeInterstitial"; //竖版Banner插屏
    public static final String DSADS_TYPE_NativeSplash   = "NativeSplash"; //个性化开屏

    /**
     * Every event name ends in "Ads", and the type name is appended after it. For example,
     * LoadSuccess on RewardVideo gives "LoadSuccessAdsRewardVideo".
     */
    public static final String DSADS_LoadSuccess           = "LoadSuccessAds";
    public static final String DSADS_LoadFailed            = "LoadFailedAds";
    public static final String DSADS_BeginPlay             = "BeginPlayAds";
    public static final String DSADS_Clicked               = "ClickedAds";
    public static final String DSADS_LeftApp               = "LeftAppAds";
    public static final String DSADS_Closed                = "ClosedAds";
    public static final String DSADS_RewardVideoPlayOver   = "RewardVideoPlayOverAds";
    public static final String DSADS_Showing               = "ShowingAds";
    public static final String DSADS_Skiped                = "SkipedAds";
    public static final String DSADS_BeginDownload         = "BeginDownloadAds";
    public static final String DSADS_Downloading           = "DownloadingAds";
    public static final String DSADS_StopDownload          = "StopDownloadAds";
    public static final String DSADS_DownloadFailed        = "DownloadFailedAds";
    public static final String DSADS_DownloadFinish        = "DownloadFinishAds";
    public static final String DSADS_Installed             = "InstalledAds";
    public static final String DSADS_ShowFailed            = "ShowFailedAds";
    public static final String DSADS_VideoReward           = "VideoRewardAds";
    public static final String DSADS_TypeNull              = "TypeNullAds";
    public static final String DSADS_ClickFailed            = "ClickFailedAds";

    public static final String DSADS_Request             = "RequestAds"; //广告请求
    public static final String DSADS_OpenApp             = "OpenAppAds"; //激活应用

    public static final String DSADS_TYPE_NativeBannerExpress   = "NativeBannerExpress";
    public static final String DSADS_TYPE_NativeInterstitialExpress   = "NativeInterstitialExpress";

    public static final String DSADS_TYPE_DrawNativeFeedVideo   = "DrawNativeFeedVideo";

    /**
     * Reassigned to a new object on every getStatisticsEventId call. getStatisticsEventTypeId
     * declares its own local eventJson, which shadows this field and leaves it untouched.
     */
    public static JSONObject eventJson;
    /**
     * Filled from DSAdsType codes 1 to 13, and every code in that range gets an entry. It keeps
     * the table from the most recent getStatisticsEventId call.
     */
    public static JSONObject adsTypeJson;

    /**
     * Returns the event name followed by the type name, or "" if either code is missing from its
     * table. Example: adsType 2 and eventCode 15 look up "15" -> "ClosedAds" and "2" -> "Banner",
     * giving "ClosedAdsBanner".
     */
    public static String getStatisticsEventId(int channel ,int adsType, int eventCode){

        // Stays empty on any failure, because the assignment below runs only after both getString
        // calls succeed.
        String eventId = "";

        Log.e("DSADSStatisticsEventID","======adsType : "+adsType+" code ； "+eventCode);

        try {
            eventJson = new JSONObject();
            // Keys are the decimal strings of the DSAdsCode ad event values. Code 16 and codes 0
            // to 9 are never added.
            eventJson.put(String.valueOf(DS_ADS_CODE_RequestAds),DSADS_Request);
            eventJson.put(String.valueOf(DS_ADS_CODE_LoadSuccess), DSADS_LoadSuccess);
            eventJson.put(String.valueOf(DS_ADS_CODE_LoadFailed), DSADS_LoadFailed);
            eventJson.put(String.valueOf(DS_ADS_CODE_BeginPlay), DSADS_BeginPlay);
            eventJson.put(String.valueOf(DS_ADS_CODE_Clicked), DSADS_Clicked);
            eventJson.put(String.valueOf(DS_ADS_CODE_LeftApp), DSADS_LeftApp);
            eventJson.put(String.valueOf(DS_ADS_CODE_Closed), DSADS_Closed);

            eventJson.put(String.valueOf(DS_ADS_CODE_RewardVideoPlayOver), DSADS_RewardVideoPlayOver);
            eventJson.put(String.valueOf(DS_ADS_CODE_Showing), DSADS_Showing);
            eventJson.put(String.valueOf(DS_ADS_CODE_Skiped), DSADS_Skiped);
            eventJson.put(String.valueOf(DS_ADS_CODE_BeginDownload), DSADS_BeginDownload);
            eventJson.put(String.valueOf(DS_ADS_CODE_Downloading), DSADS_Downloading);
            eventJson.put(String.valueOf(DS_ADS_CODE_StopDownload), DSADS_StopDownload);
            eventJson.put(String.valueOf(DS_ADS_CODE_DownloadFailed), DSADS_DownloadFailed);
            eventJson.put(String.valueOf(DS_ADS_CODE_DownloadFinish), DSADS_DownloadFinish);
            eventJson.put(String.valueOf(DS_ADS_CODE_Installed), DSADS_Installed);
            eventJson.put(String.valueOf(DS_ADS_CODE_ShowFailed), DSADS_ShowFailed);
            eventJson.put(String.valueOf(DS_ADS_CODE_VideoReward), DSADS_VideoReward);
            eventJson.put(String.valueOf(DS_ADS_CODE_TypeNull), DSADS_TypeNull);
            eventJson.put(String.valueOf(DS_ADS_CODE_ClickFailed), DSADS_ClickFailed);
            eventJson.put(String.valueOf(DS_ADS_CODE_OpenApp), DSADS_OpenApp);


            adsTypeJson = new JSONObject();
            adsTypeJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_Splash), DSADS_TYPE_Splash);
            adsTypeJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_Banner), DSADS_TYPE_Banner);
            adsTypeJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_Interstitial), DSADS_TYPE_Interstitial);
            adsTypeJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_RewardVideo), DSADS_TYPE_RewardVideo);
            adsTypeJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_ScreenVideo), DSADS_TYPE_ScreenVideo);
            adsTypeJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_Native), DSADS_TYPE_Natvie);
            adsTypeJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_NativeFeed), DSADS_TYPE_NativeFeed);
            adsTypeJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_NativeBanner), DSADS_TYPE_NatvieBanner);
            adsTypeJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_NativeInterstitial), DSADS_TYPE_NativeInterstitial);
            adsTypeJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_NativeSplash),DSADS_TYPE_NativeSplash);
            adsTypeJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_DrawNativeFeedVideo),DSADS_TYPE_DrawNativeFeedVideo);
            adsTypeJson.put(String.valueOf(DS_ADS_TYPE_NativeBannerExpress),DSADS_TYPE_NativeBannerExpress);
            adsTypeJson.put(String.valueOf(DS_ADS_TYPE_NativeInterstitialExpress),DSADS_TYPE_NativeInterstitialExpress);

            // The event lookup runs first, so if it throws, the type lookup never runs. If the
            // type lookup throws instead, the event name already found is dropped and not returned
            // on its own.
            eventId = eventJson.getString(String.valueOf(eventCode)) + adsTypeJson.getString(String.valueOf(adsType));
            Log.e("DSADSStatisticsEventID","=======eventId : "+eventId);
        }catch (Exception e){
            e.printStackTrace();
        }

        return eventId;
    }

    /**
     * Returns only the format name for adsType, so 4 gives "RewardVideo". eventCode appears only
     * in the log line, channel is not read, and an unknown type gives "".
     */
    public static String getStatisticsEventTypeId(int channel ,int adsType, int eventCode){

        String eventId = "";

        Log.e("DSADSStatisticsEventID","======adsType : "+adsType+" code ； "+eventCode);

        try {
            // This local table has the same entries as adsTypeJson and shadows the static
            // eventJson field.
            JSONObject eventJson = new JSONObject();
            eventJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_Splash), DSADS_TYPE_Splash);
            eventJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_Banner), DSADS_TYPE_Banner);
            eventJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_Interstitial), DSADS_TYPE_Interstitial);
            eventJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_RewardVideo), DSADS_TYPE_RewardVideo);
            eventJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_ScreenVideo), DSADS_TYPE_ScreenVideo);
            eventJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_Native), DSADS_TYPE_Natvie);
            eventJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_NativeFeed), DSADS_TYPE_NativeFeed);
            eventJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_NativeBanner), DSADS_TYPE_NatvieBanner);
            eventJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_NativeInterstitial), DSADS_TYPE_NativeInterstitial);
            eventJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_NativeSplash),DSADS_TYPE_NativeSplash);
            eventJson.put(String.valueOf(DSAdsType.DS_ADS_TYPE_DrawNativeFeedVideo),DSADS_TYPE_DrawNativeFeedVideo);
            eventJson.put(String.valueOf(DS_ADS_TYPE_NativeBannerExpress),DSADS_TYPE_NativeBannerExpress);
            eventJson.put(String.valueOf(DS_ADS_TYPE_NativeInterstitialExpress),DSADS_TYPE_NativeInterstitialExpress);
            // getString throws for any adsType outside 1 to 13, which leaves eventId empty.
            eventId = eventJson.getString(String.valueOf(adsType));
            Log.e("DSADSStatisticsEventID","=======type eventId : "+eventId);
        }catch (Exception e){
            e.printStackTrace();
        }

        return eventId;
    }
}
