/*
 * Numeric ad format identifiers from 1 to 13, plus isSupport, which says whether a channel from
 * DSAdsChannel can serve a given format. The same numbers, as decimal strings, key the type-name
 * tables in DSStatisticsEventId.
 */
package com.garmevex.AdsSdk.Code;

public class DSAdsType {

    public static final int DS_ADS_TYPE_Splash          = 1; //开屏
    public static final int DS_ADS_TYPE_Banner          = 2; //横版Native
    public static final int DS_ADS_TYPE_Interstitial    = 3; //插屏
    public static final int DS_ADS_TYPE_RewardVideo     = 4; //激励视频
    public static final int DS_ADS_TYPE_ScreenVideo     = 5; //全屏视频
    public static final int DS_ADS_TYPE_Native          = 6; //自渲染Banner
    public static final int DS_ADS_TYPE_NativeFeed      = 7; //信息流
    public static final int DS_ADS_TYPE_NativeSplash    = 8; //个性化开屏
    public static final int DS_ADS_TYPE_NativeBanner    = 9; //竖版NativeExpress
    public static final int DS_ADS_TYPE_NativeInterstitial = 10; //竖版NativeExpress插屏
    public static final int DS_ADS_TYPE_DrawNativeFeedVideo = 11; //视频模板

    public static final int DS_ADS_TYPE_NativeBannerExpress = 12; //原生Banner模板
    public static final int DS_ADS_TYPE_NativeInterstitialExpress = 13; //原生插屏模板

    /**
     * Checks the pair against a fixed per-channel list, and any channel outside 1 to 5 returns
     * false. For example, isSupport(DSADS_Admob, DS_ADS_TYPE_Splash) is false because Admob lists
     * only Banner, Interstitial and RewardVideo. CSJ accepts every type except Native (6) and
     * NativeSplash (8).
     */
    public static boolean isSupport(int channel, int type){

        if (channel == DSAdsChannel.DSADS_CSJ){
            return (type == DS_ADS_TYPE_Banner || type == DS_ADS_TYPE_Splash
                    || type == DS_ADS_TYPE_Interstitial || type == DS_ADS_TYPE_RewardVideo
                    || type == DS_ADS_TYPE_ScreenVideo || type == DS_ADS_TYPE_NativeFeed
                    || type == DS_ADS_TYPE_NativeBanner || type == DS_ADS_TYPE_NativeInterstitial
                    || type == DS_ADS_TYPE_DrawNativeFeedVideo || type == DS_ADS_TYPE_NativeBannerExpress
            || type == DS_ADS_TYPE_NativeInterstitialExpress);
        } else if (channel == DSAdsChannel.DSADS_Admob){
            return (type == DS_ADS_TYPE_Banner
                    || type == DS_ADS_TYPE_Interstitial || type == DS_ADS_TYPE_RewardVideo);
        } else if (channel == DSAdsChannel.DSADS_Facebook){
            // Facebook is the only channel that accepts Native (6), and it has no Splash support.
            return (type == DS_ADS_TYPE_Banner
                    || type == DS_ADS_TYPE_Interstitial || type == DS_ADS_TYPE_RewardVideo
                     || type == DS_ADS_TYPE_Native);
        } else if(channel == DSAdsChannel.DSADS_OPPO){
            // OPPO and VIVO accept the same four formats: Splash, Banner, Interstitial and
            // RewardVideo.
            return (type == DS_ADS_TYPE_Banner || type == DS_ADS_TYPE_Splash
                    || type == DS_ADS_TYPE_Interstitial || type == DS_ADS_TYPE_RewardVideo
                   );
        } else if(channel == DSAdsChannel.DSADS_VIVO){
            return (type == DS_ADS_TYPE_Banner || type == DS_ADS_TYPE_Splash
                    || type == DS_ADS_TYPE_Interstitial || type == DS_ADS_TYPE_RewardVideo
            );
        }else {
            return false;
        }
    }
}
