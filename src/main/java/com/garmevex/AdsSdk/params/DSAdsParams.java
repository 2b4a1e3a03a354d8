/*
 * Holds ad and analytics settings as mutable static fields, and reads per-channel ad values out of
 * JSON strings each time one is asked for. DSADS_AllParams is a JSON object keyed by channel
 * number, and each channel holds adsAppId, adsKey and a param object keyed by ad type with an
 * adsId array and sizes. DSADS_ChangeTypeParams is a JSON array of records with adsChannel,
 * destType and callRule. getCurrSlotNum asks getAdsTypeIsSlotNumProol whether rotation applies,
 * then counts the slot array from getAdsParamByKey and stores the next 1-based slot in
 * currSlotNum. The interstitial getters turn such a slot number into an ad id.
 * getCountChannelDeviceId joins whichever device ids are set into one pipe-separated string.
 */
package com.garmevex.AdsSdk.params;

import android.util.Log;

import com.garmevex.AdsSdk.Code.DSAdsType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
*广告配置参数
 */
public class DSAdsParams {
    public static String TAG =  DSAdsParams.class.getSimpleName();
    public static boolean DSADSChangeChannel;                             /*是否切换广告*/
    /**
     * Channel number used as the key into DSADS_AllParams when getCurrSlotNum reads the slot
     * array.
     */
    public static int DSADSCurrentAdsChannel = 1;                         /*当前广告渠道*/
    /**
     * Parsed from scratch on every lookup, so a new value set here is seen by the next call with
     * no reload step.
     */
    public static String DSADS_AllParams = "";                            /*广告的json字符串*/
    /**
     * JSON array of rotation rules that getAdsTypeIsSlotNumProol scans; when null or empty,
     * rotation is on for every type.
     */
    public static String DSADS_ChangeTypeParams = "";                     //广告轮循参数
    /**
     * 1-based slot number, overwritten by every getCurrSlotNum call on both of its paths.
     */
    public static int currSlotNum = 1;                                    /*当前广告位序号*/
    /**
     * Fixed slot that getCurrSlotNum returns and stores when a type's rule turns rotation off.
     */
    public static int cpSlotNum = 1;                                      //cp默认轮循id
    public static boolean isSlotNumProol = true;                          //是否启用轮循控制广告展示机制
    public static String DSADSLocalAdsParams = "";                        /*本地广告渠道参数的json字符串*/
    public static String DSAppId = "";    /* 游戏ShowAD的游戏ID  */
    public static String DSAppKey = "";   /* 游戏ShowAD的游戏ItemKey  */
    public static String DSGameName = "";     /* 游戏名称  */
    public static String DSMainChannel = "";      /* 游戏主渠道 */
    public static String DSADSURL = "";           /* ADS的URL */
    public static String DSADSVersion = "";       /* ADS的version */
    public static String DSIsShowSplash = "";       /*//是否显示闪屏页*/
    public static String DSIsShowInsteritialAD = ""; /*//是否展示插屏广告*/
    public static String DSIsUseGeTui = "";         /*//是否是用个推推送*/

    //talkingdata
    public static String TDAppId = "";                    /* TD的AppId */
    public static String TDChannel = "";                  /* TD的Channel参数 */
    //CrashReport
    public static String BuglyAppId = "";                    /* CrashReport的AppId */
    //JLYQAppId
    public static String JLYQAppId = "";                    /* JLYQ的AppId */
    public static String JLYQAppName = "";                    /* JLYQ的AppName */
    public static String JLYQChannel ="";                     /* JLYQ的Channel参数 */
    //UM
    public static String UMAppId = "";                    /* UM的AppId */
    public static String UMChannel = "";                  /* UM的Channel参数 */
    //RY
    public static String RYAppId = "";                    /* RY的AppId */
    public static String RYChannel = "";                  /* RY的Channel参数 */
    public static String upLoadUrl = "";                  /* 上传地址 */
    public static String newPackageName = "";                  /* 新包名 */

    /* device id*/
    public static String TDDeviceID = "";
    /**
     * Together with TDDeviceID above, these ids feed getCountChannelDeviceId, which leaves out any
     * that are null or empty.
     */
    public static String UMDeviceID = "";
    public static String RYDeviceID = "";
    public static String JLYQDeviceID = "";
    public static String BuglyDeviceId = "";


    public static String getDSADSVersion() {
        return DSADSVersion;
    }

    public static void setDSADSVersion(String DSADSVersion) {
        DSAdsParams.DSADSVersion = DSADSVersion;
    }

    /**
     * Advances rotation for one ad type. The rotation check uses the channel argument, but the
     * slot array is always read from the current channel. With 3 ids, originNum 1 gives 2 and
     * originNum 3 gives 1 again. A type missing from the current channel and a parse failure
     * also give 1.
     */
    public static int getCurrSlotNum(int channel,int destType,int originNum){
        int destNum = 1;
        // A matching rule with nonzero callRule turns rotation off, so the fixed cpSlotNum is
        // returned and also copied into currSlotNum.
        if(!getAdsTypeIsSlotNumProol(channel,destType)){
            currSlotNum = cpSlotNum;
            return currSlotNum;
        }
        Log.e(TAG,"========轮旋 originNum : " + originNum);
        // With the adsSlotArray key the lookup returns the whole adsId array as JSON text, which
        // is only used here to count ids.
        String adsSlotArray = getAdsParamByKey(DSAdsParams.getDSADSCurrentAdsChannel(), "adsSlotArray", destType,originNum);
        // An absent type and a JSON error both come back as the literal "" that getAdsParamByKey
        // starts with or resets to, so this reference check catches them.
        if(adsSlotArray == null || adsSlotArray == "") {
            currSlotNum = destNum;
            return destNum;
        }
        try {
            JSONArray adsIDArr = new JSONArray(adsSlotArray);
            // Steps to the next slot until the count is reached; for example, with 2 ids,
            // originNum 1 gives 2 and originNum 2 gives 1, and originNum 0 also gives 1.
            if(originNum < adsIDArr.length()){
                destNum = originNum + 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG,"========destNum : " + destNum);
        currSlotNum = destNum;
        return destNum;
    }
    /**
     * Returns whether slot rotation applies to a channel and ad type. It is true when no rules are
     * set, when no record matches, or when the matching record's callRule is 0; any other callRule
     * gives false.
     */
    public static boolean getAdsTypeIsSlotNumProol(int channel,int destType){
        boolean isProol = true;
        if(DSADS_ChangeTypeParams == null || DSADS_ChangeTypeParams == "") return isProol;
        try {
            JSONArray jsonArray = new JSONArray(DSADS_ChangeTypeParams);
            // The loop never breaks early, so when records repeat a channel and type, the last
            // matching one decides.
            for (int i = 0; i < jsonArray.length(); i++) {
                String recordJson = jsonArray.getJSONObject(i).toString();
                JSONObject dRecordObj = new JSONObject(recordJson);
                // A record missing adsChannel, destType or callRule throws, and the catch keeps
                // whatever isProol held at that point.
                int jsonChannel = dRecordObj.getInt("adsChannel");
                int jsonDestType = dRecordObj.getInt("destType");
                if(jsonChannel == channel && destType == jsonDestType){
                    if (dRecordObj.getInt("callRule") == 0){
                        isProol = true;
                    }else {
                        isProol = false;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG,"========isProol : " + isProol);
        return isProol;
    }
    /**
     * Looks up the interstitial ad id for a 1-based slot on the given channel, using the adsId
     * branch of getAdsParamByKey.
     */
    public static String getAdsInsteritialSlot(int channel,int slotNum){
        return getAdsParamByKey(channel,"adsId",DSAdsType.DS_ADS_TYPE_Interstitial,slotNum);
    }
    /**
     * Same lookup as above for the native express interstitial type.
     */
    public static String getAdsNativeInsteritialExpressSlot(int channel,int slotNum){
        return getAdsParamByKey(channel,"adsId",DSAdsType.DS_ADS_TYPE_NativeInterstitialExpress,slotNum);
    }
    /*
        按键名返回指定渠道的广告参数
         */
    public static String getAdsParamByKey(int channel,String adsParamKey,int adsParamType,int destNum) {
        String adsValue = "";
        if(DSADS_AllParams == null || DSADS_AllParams == "") return null;
        try {
            JSONObject dRootObj = new JSONObject(DSADS_AllParams);
            JSONObject dChildObj = new JSONObject(dRootObj.getString(String.valueOf(channel)));
            // Keys are compared with ==, so callers must pass string literals such as the ones
            // used in this class; an equal string built at runtime matches no branch and yields
            // "".
            if (adsParamKey == "adsAppId") {
                adsValue = dChildObj.getString("adsAppId");
            } else if (adsParamKey == "adsKey") {
                adsValue = dChildObj.getString("adsKey");
            } else if (adsParamKey == "adsId") {
                JSONObject paramObj = new JSONObject(dChildObj.getString("param"));
                // An ad type missing from param leaves the result as "" without throwing.
                if(paramObj.has(String.valueOf(adsParamType))){
                    JSONObject paramItemObj = new JSONObject(paramObj.getString(String.valueOf(adsParamType)));
                    JSONArray adsIDArr = paramItemObj.getJSONArray("adsId");
                    Log.e(TAG,"======slotNum " + destNum);
                    Log.e(TAG,"======adsIDArr.length() " + adsIDArr.length());
                    // destNum is 1-based, and a slot past the end falls back to the first id. With
                    // 2 ids, destNum 2 reads index 1 and destNum 3 reads index 0; destNum 0 reads
                    // index -1, which throws and ends in "".
                    if(destNum -1 >= adsIDArr.length()){
                        adsValue = adsIDArr.getString(0);
                    }else {
                        adsValue = adsIDArr.getString(destNum -1);
                    }

                }

            }else if (adsParamKey == "adsSlotArray"){
                JSONObject paramObj = new JSONObject(dChildObj.getString("param"));
                if(paramObj.has(String.valueOf(adsParamType))){
                    JSONObject paramItemObj = new JSONObject(paramObj.getString(String.valueOf(adsParamType)));
                    JSONArray adsIDArr = paramItemObj.getJSONArray("adsId");
                    // Serialized back to text so getCurrSlotNum can parse it and count the ids.
                    adsValue = adsIDArr.toString();
                }
            }else if(adsParamKey == "adsWidth"){
                 // Unlike the adsId branches there is no has() check here, so a missing ad type
                 // throws and the catch turns it into "".
                 JSONObject paramObj = new JSONObject(new JSONObject(dChildObj.getString("param")).getString(String.valueOf(adsParamType)));
                 adsValue = paramObj.getString("adsWidth");
            }
            else if(adsParamKey == "adsHeight"){
                JSONObject paramObj = new JSONObject(new JSONObject(dChildObj.getString("param")).getString(String.valueOf(adsParamType)));
                adsValue = paramObj.getString("adsHeight");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Resets any partly chosen value so that every failure returns the same empty literal.
            adsValue = "";
        }
        return adsValue;
    }
    /*返回渠道统计数据*/
    public static String getCountChannelDeviceId(){
        // Adds each set id as PREFIX-id followed by '|', in a fixed order: TD, UM, JL, RY, then
        // BUGLY with no separator. For example, TD and RY set gives "TD-a|RY-b|" before trimming.
        String resutlStr = "";
        if(TDDeviceID != "" && TDDeviceID != null){
            resutlStr = resutlStr + "TD-"+ TDDeviceID + "|";
        }
        if(UMDeviceID != "" && UMDeviceID != null) {
            resutlStr = resutlStr + "UM-"+ UMDeviceID + "|";
        }
        if(JLYQDeviceID != "" && JLYQDeviceID != null) {
            resutlStr = resutlStr + "JL-"+ JLYQDeviceID + "|";
        }
        if(RYDeviceID != "" && RYDeviceID != null) {
            resutlStr = resutlStr + "RY-"+ RYDeviceID + "|";
        }
        if(BuglyDeviceId != "" && BuglyDeviceId != null) {
            resutlStr = resutlStr + "BUGLY-"+ BuglyDeviceId ;
        }
        // Removes the separator left after the last id, which only happens when no Bugly id was
        // added; an empty result is returned as "".
        if(resutlStr.length() > 0){
            String lastStr = resutlStr.substring(resutlStr.length() - 1,resutlStr.length());
            if(lastStr == "|" || lastStr.equals("|")){
                resutlStr = resutlStr.substring(0,resutlStr.length() -1);
            }
        }
        Log.e(TAG,"===========22222 resutlStr " + resutlStr);
        return resutlStr;
    }
public static String getDSADS_ChangeTypeParams() {
        return DSADS_ChangeTypeParams;
    }
    /**
     * Replaces the rotation rules; nothing is cached, so the next getAdsTypeIsSlotNumProol call
     * uses them.
     */
    public static void setDSADS_ChangeTypeParams(String DSADS_ChangeTypeParams) {
        DSAdsParams.DSADS_ChangeTypeParams = DSADS_ChangeTypeParams;
    }
    public static String getDSAppId() {
        return DSAppId;
    }
    public static void setDSAppId(String DSAppId) {
        DSAdsParams.DSAppId = DSAppId;
    }
    public static String getDSAppKey() {
        return DSAppKey;
    }
    public static void setDSAppKey(String DSAppKey) {
        DSAdsParams.DSAppKey = DSAppKey;
    }
    public static String getDSGameName() {
        return DSGameName;
    }
    public static void setDSGameName(String DSGameName) {
        DSAdsParams.DSGameName = DSGameName;
    }
    public static String getDSADSURL() {
        return DSADSURL;
    }
    public static void setDSADSURL(String DSADSURL) {
        DSAdsParams.DSADSURL = DSADSURL;
    }
    public static boolean isDSADSChangeChannel() {
        return DSADSChangeChannel;
    }
    public static int getDSADSCurrentAdsChannel() {
        return DSADSCurrentAdsChannel;
    }
    /**
     * Changes the channel from which getCurrSlotNum reads the slot array, even when a different
     * channel is passed to it.
     */
    public static void setDSADSCurrentAdsChannel(int DSADSCurrentAdsChannel) {
        DSAdsParams.DSADSCurrentAdsChannel = DSADSCurrentAdsChannel;
    }
    /**
     * Only stored and returned by isDSADSChangeChannel; no lookup in this class reads it.
     */
    public static void setDSADSChangeChannel(boolean DSADSChangeChannel) {
        DSAdsParams.DSADSChangeChannel = DSADSChangeChannel;
    }
    public static String getTDAppId() {
        return TDAppId;
    }
    public static void setTDAppId(String TDAppId) {
        DSAdsParams.TDAppId = TDAppId;
    }
    public static String getTDChannel() {
        return TDChannel;
    }
    public static void setTDChannel(String TDChannel) {
        DSAdsParams.TDChannel = TDChannel;
    }
    public static String getUMAppId() {
        return UMAppId;
    }
    public static void setUMAppId(String UMAppId) {
        DSAdsParams.UMAppId = UMAppId;
    }
    public static String getUMChannel() {
        return UMChannel;
    }
    public static void setUMChannel(String UMChannel) {
        DSAdsParams.UMChannel = UMChannel;
    }
    public static String getJLYQAppId() {
        return JLYQAppId;
    }
    public static void setJLYQAppId(String JLYQAppId) {
        DSAdsParams.JLYQAppId = JLYQAppId;
    }
    public static String getJLYQAppName() {
        return JLYQAppName;
    }
    public static void setJLYQAppName(String JLYQAppName) {
        DSAdsParams.JLYQAppName = JLYQAppName;
    }
    public static String getJLYQChannel() {
        return JLYQChannel;
    }
    public static void setJLYQChannel(String JLYQChannel) {
        DSAdsParams.JLYQChannel = JLYQChannel;
    }
    public static String getBuglyAppId() {
        return BuglyAppId;
    }
    public static void setBuglyAppId(String BuglyAppId) {
        DSAdsParams.BuglyAppId = BuglyAppId;
    }
    public static String getTDDeviceID() {
        return TDDeviceID;
    }
    public static void setTDDeviceID(String TDDeviceID) {
        DSAdsParams.TDDeviceID = TDDeviceID;
    }
    public static String getUMDeviceID() {
        return UMDeviceID;
    }
    public static void setUMDeviceID(String UMDeviceID) {
        DSAdsParams.UMDeviceID = UMDeviceID;
    }
    public static String getJLYQDeviceID() {
        return JLYQDeviceID;
    }
    public static void setJLYQDeviceID(String JLYQDeviceID) {
        DSAdsParams.JLYQDeviceID = JLYQDeviceID;
    }
    public static String getRYDeviceID() {
        return RYDeviceID;
    }
    public static void setRYDeviceID(String RYDeviceID) {
        DSAdsParams.RYDeviceID = RYDeviceID;
    }
    public static String getBuglyDeviceId() {
        return BuglyDeviceId;
    }
    public static void setBuglyDeviceId(String buglyDeviceId) {
        BuglyDeviceId = buglyDeviceId;
    }
    public static String getRYAppId() {
        return RYAppId;
    }
    public static void setRYAppId(String RYAppId) {
        DSAdsParams.RYAppId = RYAppId;
    }
    public static String getRYChannel() {
        return RYChannel;
    }
    public static void setRYChannel(String RYChannel) {
        DSAdsParams.RYChannel = RYChannel;
    }
    public static String getDSIsShowSplash() {
        return DSIsShowSplash;
    }
    public static void setDSIsShowSplash(String DSIsShowSplash) {
        DSAdsParams.DSIsShowSplash = DSIsShowSplash;
    }
    public static String getDSIsShowInsteritialAD() {
        return DSIsShowInsteritialAD;
    }
    public static void setDSIsShowInsteritialAD(String DSIsShowInsteritialAD) {
        DSAdsParams.DSIsShowInsteritialAD = DSIsShowInsteritialAD;
    }
    public static void setDSIsUseGeTui(String DSIsUseGeTui) {
        DSAdsParams.DSIsUseGeTui = DSIsUseGeTui;
    }
    public static String getUpLoadUrl() {
        return upLoadUrl;
    }

    public static void setUpLoadUrl(String upLoadUrl) {
        DSAdsParams.upLoadUrl = upLoadUrl;
    }

    public static String getNewPackageName() {
        return newPackageName;
    }

    public static void setNewPackageName(String newPackageName) {
        DSAdsParams.newPackageName = newPackageName;
    }

    public static boolean isIsSlotNumProol() {
        return isSlotNumProol;
    }

    public static void setIsSlotNumProol(boolean isSlotNumProol) {
        DSAdsParams.isSlotNumProol = isSlotNumProol;
    }

    public static int getCpSlotNum() {
        return cpSlotNum;
    }

    /**
     * Sets the slot that getCurrSlotNum returns for types whose rule has a nonzero callRule.
     */
    public static void setCpSlotNum(int cpSlotNum) {
        DSAdsParams.cpSlotNum = cpSlotNum;
    }

    public static String getDSMainChannel() {
        return DSMainChannel;
    }

    public static void setDSMainChannel(String DSMainChannel) {
        DSAdsParams.DSMainChannel = DSMainChannel;
    }

    public static String getDSADS_AllParams() {
        return DSADS_AllParams;
    }

    /**
     * Replaces the JSON that every per-channel lookup here parses; null or the empty literal makes
     * getAdsParamByKey return null.
     */
    public static void setDSADS_AllParams(String DSADS_AllParams) {
        DSAdsParams.DSADS_AllParams = DSADS_AllParams;
    }

    public static int getCurrSlotNum() {
        return currSlotNum;
    }

    /**
     * Any value set here lasts only until the next getCurrSlotNum call overwrites it.
     */
    public static void setCurrSlotNum(int currSlotNum) {
        DSAdsParams.currSlotNum = currSlotNum;
    }
}
