/*
 * Runs an ad SDK for a host game. LogicInitDSAds checks runtime permissions first. initDSAds then
 * starts each analytics, push and crash SDK that has settings in DSAdsParams, and posts a signed
 * start request to DSAdsParams.DSADSURL on a background task. A reply with code 100 supplies the
 * current ad channel, the per-channel ad parameters and the ad-type remapping rules; these are
 * stored, the channel SDKs are initialized and a five-minute heartbeat begins that refreshes the
 * remapping. LogicRequestDSAds maps a requested type through that table before asking the channel
 * class for an ad, and status codes from every path come back through LogicCodeStatusListener.
 * State is shared through one lazily created instance, static fields, DSAdsParams and a file on
 * external storage.
 */
package com.garmevex.AdsSdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.garmevex.AdsSdk.Code.DSAdsChannel;
import com.garmevex.AdsSdk.Code.DSAdsCode;
import com.garmevex.AdsSdk.Code.DSAdsType;
import com.garmevex.AdsSdk.Code.DSStatisticsEventId;
import com.garmevex.AdsSdk.Common.DSClientInfo;
import com.garmevex.AdsSdk.Common.DSConfigPlugin;
import com.garmevex.AdsSdk.Common.DSInstallTime;
import com.garmevex.AdsSdk.DSAdsChannel.DSAdsChuanShanJia;
import com.garmevex.AdsSdk.DSAdsDownLoad.DSADSDownLoadActivity;
import com.garmevex.AdsSdk.httpNet.DSAdsHttpConnection;
import com.garmevex.AdsSdk.httpNet.DSEncryptUtils;
import com.garmevex.AdsSdk.params.DSAdsParams;
import com.getui.gs.sdk.GsManager;
import com.igexin.sdk.PushManager;
import com.reyun.tracking.common.ReYunConst;
import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DSAdsSDKLogic extends Activity{

    private static  String TAG = "DSAdsSDKLogic";

    /**
     * Single shared instance that getInstance builds on first use; every other caller in the SDK
     * reaches this logic through it.
     */
    private static DSAdsSDKLogic dsAdsSdkLogic;
    /**
     * Set by LogicInitDSAds, LogicRequestDSAds and StartApp, and read by the analytics calls and
     * the storage helpers.
     */
    private Context context;
    /**
     * The same object as context, cast to Activity. The entry points therefore require an
     * Activity, and passing any other Context throws ClassCastException.
     */
    private Activity AppActivtiy;

    public void setContext(Context context){
        this.context = context;
    }

    public void setAppActivtiy(Activity appActivtiy) {
        AppActivtiy = appActivtiy;
    }

    /**
     * Static so that repeated offline checks reuse one dialog; the OK button clears the field so
     * that the next check builds a new one.
     */
    static private AlertDialog networkDialog ;
    /**
     * At most one permission-denied dialog exists at a time. Its OK button clears this field and
     * continues initialization.
     */
    private static AlertDialog permissionDialog;

    /**
     * Created on the thread that first calls sendHeart, so its messages are handled on that
     * thread's Looper.
     */
    private static Handler timerHandler;
    /**
     * Non-null while a heartbeat schedule is running. sendHeart tests it to avoid a second timer,
     * and onDSDestroy clears it so that the next init can restart the schedule.
     */
    private static Timer heartTimer;
    private static TimerTask heartTimerTask;

    /**
     * Request label that StartApp passes to RequestHttp as the request type for the initial call.
     */
    private static String currentRequestType = "start";
    /**
     * Static holder for the latest HTTP response, shared by the start, heartbeat and event
     * requests.
     */
    private static String startRequestResult;

    /**
     * Channel ids taken from the keys of the ads_ls object in a successful start reply; they are
     * passed to initChannelADS.
     */
    private static int [] channelArr ;

    /**
     * Becomes true once initDSAds has run past its network check; while it is false, the
     * permission callbacks and onDSResume retry initialization.
     */
    private boolean isInit;
    /**
     * Set only by LogicInitDSAds, so permission results that arrive before the game asked for init
     * are ignored.
     */
    private boolean isRequestInit = false;

    private FileInputStream fis;
    private DataInputStream dis;
    private FileOutputStream fos;
    private DataOutputStream dos;

    /**
     * Cached JSON form of the ad-type remapping table. Its shape is channel id to an object of
     * source type to destination type.
     */
    private static String localAdsTypeData ;

    private DSAdsSDKLogic(){

    }

    /**
     * Lazy and unsynchronized; callers are expected to reach this from the main thread.
     */
    public static DSAdsSDKLogic getInstance(){
        if (dsAdsSdkLogic == null){
            dsAdsSdkLogic = new DSAdsSDKLogic();
        }
        return dsAdsSdkLogic;
    }

    /**
     * Only logs. This is the two-argument overload that carries a PersistableBundle.
     */
    @Override
    public void onCreate( @Nullable Bundle savedInstanceState,  @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState,persistentState);
        Log.e(TAG,"----oncreate");
    }

    private static final int PERMISSION_REQUEST = 1001;
    /**
     * Static retry budget for permission prompts, and it is never reset. Each checkPermission call
     * increments it, and a denial re-prompts only while it is 5 or less. Starting from 1, that
     * allows five checkPermission calls across the whole process.
     */
    private static int permissNum = 1;

    /**
     * The three permissions checked before initialization, covering external storage read/write
     * and phone state.
     */
    String permissions[] = new String[]{

            Manifest.permission.WRITE_EXTERNAL_STORAGE,

            Manifest.permission.READ_EXTERNAL_STORAGE,

            Manifest.permission.READ_PHONE_STATE,
    };

    List<String> mPermissionList = new ArrayList<>();

    /**
     * Collects the listed permissions that are not yet granted. If none are missing, it
     * initializes at once. Otherwise it asks the system for them, and the answer arrives in
     * onRequestPermissionsResult under PERMISSION_REQUEST.
     */
    public void checkPermission(){
            // Cleared on every call so that a retry re-evaluates only what is still missing.
            mPermissionList.clear();
            permissNum ++;
            // At API level 21 and below, no permission check is done and initialization proceeds
            // directly.
            if(Build.VERSION.SDK_INT > 21 ) {//API level 大于 21 时需要动态申请权限
                //判断是否具有权限
                for (int i = 0; i < permissions.length; i++) {
                    if (ContextCompat.checkSelfPermission(AppActivtiy, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        Log.e(TAG,"======111111=mpermissionList : " +mPermissionList );
                        mPermissionList.add(permissions[i]);
                    }else {
                        Log.e(TAG,"=======mpermissionList : 权限已开" );
                    }
                }

                if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
                    Log.e(TAG, "========权限全都授予了");
                    if(!isInit) {
                        initDSAds();
                    }
                } else {//请求权限方法
                    Log.e(TAG,"=======mpermissionList : " +mPermissionList );
                    // The List is copied into an array because requestPermissions takes String[];
                    // this local array shadows the permissions field.
                    String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
                    ActivityCompat.requestPermissions(AppActivtiy, permissions, PERMISSION_REQUEST);
                }

            }else {
                if(!isInit) {
                    initDSAds();
                }
            }
    }

    /**
     * Handles the system's answer to checkPermission. Each denied permission shows the tips
     * dialog, whose OK button still initializes, and re-prompts while the budget lasts. Each
     * granted permission is dropped from mPermissionList, and an empty list triggers
     * initialization. Through this path, every outcome eventually calls initDSAds.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG,"requestCode : " + requestCode + " persmissions " + permissions + " grantResult : " + grantResults);
        // Results that arrive before LogicInitDSAds was called are ignored, so an early prompt
        // cannot start initialization.
        if(!isRequestInit){
            Log.e(TAG,"======没有触发初始化接口暂时不用处理");
        }else {
            if(requestCode == PERMISSION_REQUEST){
                Log.e(TAG,"==========permissions.length :" +permissions.length);
                for(int i = 0 ; i< permissions.length; i++){
                    Log.e(TAG, "申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i]);
                    // Assumes grantResults is parallel to permissions, which is how the platform
                    // delivers them.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED){
                        if(permissionDialog == null) {
                            permissionDialog = new AlertDialog.Builder(AppActivtiy)
                                    .setTitle(DSConfigPlugin.getDSStringsValueByName("DSAdsTips"))
                                    .setMessage(DSConfigPlugin.getDSStringsValueByName("DSAdsTipsContent"))
                                    .setCancelable(false)
                                    .setNegativeButton(DSConfigPlugin.getDSStringsValueByName("DSAdsOK"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.e(TAG,"=====onclick");
                                            permissionDialog = null;
                                            if(!isInit){
                                                initDSAds();
                                            }
                                        }
                                    }).create();
                        }
                        if(permissionDialog != null){
                            if(!permissionDialog.isShowing()) {
                                permissionDialog.show();
                            }
                        }
                        // Re-runs the whole check. A second denial in the same result array calls
                        // checkPermission again and uses up more of the shared budget.
                        if (permissNum <= 5) {
                            checkPermission();
                        }
                    }else {
                        Log.e(TAG,"=======移除已经授权的权限" + permissions[i]);
                        Log.e(TAG,"=======移除已经授权的权限 11111" + permissions);
                        mPermissionList.remove(permissions[i]);
                    }
                }
                // The system can return empty arrays when the request is interrupted; that case is
                // treated as permission to go ahead.
                if(permissions.length == 0){
                    if(!isInit){
                        initDSAds();
                    }
                }
            }
            // Also runs after a denial-triggered re-check, which may have emptied or refilled the
            // list.
            if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
                Log.e(TAG, "====listenter====权限全都授予了");
                if(!isInit) {
                    initDSAds();
                }
            }
        }

    }


    /**
     * Public init entry point: it records the Activity, marks init as requested, clears isInit and
     * starts the permission flow. The gameName argument is not used in this method.
     */
    public void LogicInitDSAds(Context context, String gameName) {
        this.context = context;
        this.AppActivtiy = (Activity)this.context;
        isRequestInit = true;
        isInit = false;
        checkPermission();
    }

    /**
     * Returns true when DSClientInfo reports a network. Otherwise it shows the offline dialog,
     * reports DS_CODE_NO_NETWORK through LogicCodeStatusListener and returns false. Because of
     * that side effect, onDSResume shows the dialog again on every resume while the device is
     * offline.
     */
    public boolean checkNetWork(){
        if(DSClientInfo.getInstance().isNetworkAvailable(context)){
            return true;
        }
        if(networkDialog == null) {
            networkDialog = new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("当前网络不可用，请连接网络后重新启动")
                    .setCancelable(false)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.e(TAG,"====network=onclick");
                            networkDialog = null;
                            // The settings screen is started through context, which is the game
                            // Activity recorded by the entry points.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                                    context.startActivity(intent);
                                }
                            });
                        }
                    }).create();
        }
        networkDialog.show();
        LogicCodeStatusListener(DSAdsCode.DS_CODE_NO_NETWORK,"network is not link",0,"",0,"",0);
        return false;
    }

    /**
     * Initializes the third-party SDKs in a fixed order, then sets isInit, rebuilds the
     * type-remapping table if memory holds none, and starts DSInitAdsTask. The offline early
     * return happens before isInit is set, so a later onDSResume retries the whole method.
     */
    public void initDSAds(){

        Log.e(TAG,"=======initDSAds ");
        try {
            // DSConfigPlugin must receive the Activity and load DSAdsParams before any of the
            // checks below read those settings.
            if(!checkNetWork()) return;
            /*
                初始化配置对象，
             */
            DSConfigPlugin.getInstance().setConfigContext(AppActivtiy);
            Log.e(TAG,"=======ddd");
            DSConfigPlugin.getInstance().setDSParams(AppActivtiy);

            /*
                初始化个推
             */
            if(DSAdsParams.DSIsUseGeTui.equals("true")){
                // Each SDK block below is skipped when its settings are empty strings; a skipped
                // block only logs a warning.
                PushManager.getInstance().initialize(context,null);
                PushManager.getInstance().registerPushIntentService(context, DSGTIntentService.class);
            }else {
                Log.w(TAG,"========initDSAds: Do not use GeTui push !");
            }

            /*
                初始化腾讯bugly
             */
            if(DSAdsParams.BuglyAppId.equals("")) {
                Log.w(TAG, "========initDSAds: BuglyAppId == null!");
            }else{
                CrashReport.initCrashReport(context, DSAdsParams.BuglyAppId, false);
            }

            /*
                初始化安装渠道上传
             */
            new DSInstallTime().StartInstallEvent(getAppActivtiy());

            /*
                初始化talkingdata
             */

            if(DSAdsParams.TDAppId.equals("")||DSAdsParams.TDChannel.equals("")) {
                Log.w(TAG, "========initDSAds: TDAppId == null or  TDChannel == null");
            }else {
                TalkingDataGA.init(context,DSAdsParams.TDAppId, DSAdsParams.TDChannel);
                Log.e(TAG,"========initDSAds: talkingDataGA deviceID " + TalkingDataGA.getDeviceId(context));
                DSAdsParams.setTDDeviceID(TalkingDataGA.getDeviceId(context));
            }

            /*
                初始化友盟
             */

             if(DSAdsParams.UMAppId.equals("") || DSAdsParams.UMChannel.equals("")) {
                Log.w(TAG,"========initDSAds: UMAppId == null or UMChannel == null! ");
            }else {
                UMConfigure.init(context, DSAdsParams.UMAppId, DSAdsParams.UMChannel,
                        UMConfigure.DEVICE_TYPE_PHONE, "");
                UMConfigure.setLogEnabled(true);
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                //设置session间隔时长，单位为毫秒。
                MobclickAgent.setSessionContinueMillis(1000 * 60 * 3 / 2);

                Log.e(TAG,"========initDSAds: UMConfigure deviceID " + UMConfigure.getUMIDString(context));
                DSAdsParams.setUMDeviceID(UMConfigure.getUMIDString(context));

            }

            /*
                初始化巨量引擎
             */
            if(DSAdsParams.JLYQAppId.equals("") || DSAdsParams.JLYQAppName.equals("")) {
                Log.w(TAG,"========initDSAds: JLYQAppId == null or  JLYQAppName == null");
            }else {
                // JLYQAppId must be a decimal integer. Otherwise Integer.valueOf throws
                // NumberFormatException, the outer catch swallows it, and the later tracking-SDK
                // block is skipped for this run.
                int appId = Integer.valueOf(DSAdsParams.JLYQAppId);
                TeaAgent.init(TeaConfigBuilder.create(context).setAppName(DSAdsParams.JLYQAppName)
                .setChannel(DSAdsParams.JLYQChannel).setAid(appId)
                .createTeaConfig());
                EventUtils.setRegister("mobile", true);
                EventUtils.setPurchase(null, null, null, 1, null, null, true, 1);
                Log.e(TAG,"========initDSAds: TeaAgent deviceID " + TeaAgent.getUserUniqueID());
            }

            /*
                初始化热云数据
             */

            if(DSAdsParams.RYAppId.equals("")|| DSAdsParams.RYChannel.equals("")){
                Log.w(TAG,"========initDSAds: RYAppId == null or  RYChannel == null !");
            }else {
                ReYunConst.DebugMode = true;
                Log.e(TAG,"========initDSAds: Tracking RYAppId " + DSAdsParams.RYAppId + "=== DSAdsParams.RYChannel " + DSAdsParams.RYChannel);
                Tracking.initWithKeyAndChannelId(context, DSAdsParams.RYAppId, DSAdsParams.RYChannel);
                // Uses the tracking SDK's own device id as the registered account id, and stores
                // it in DSAdsParams for later requests.
                Tracking.setRegisterWithAccountID(Tracking.getDeviceId());
                DSAdsParams.setRYDeviceID(Tracking.getDeviceId());
                Log.e(TAG,"========initDSAds: Tracking deviceID " + Tracking.getDeviceId());
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // Set before the network request, so a failed start request is not retried by onDSResume.
        isInit = true;
        //重置广告类型配置
        setCurrentAdsType(-1,-1,-1);
        //请求初始化广告
        new DSInitAdsTask().execute("");

    }

    /**
     * Requests one ad. The caller's type goes through getCurrentAdsType, which may swap it for a
     * server-chosen type; support is checked for the current channel; and the app id and slot id
     * are looked up in DSAdsParams. If both ids are non-empty, the request goes to the channel
     * class. Failures are reported as DS_CODE_ADS_NO_SUPPORT or DS_CODE_ADS_PARAMS_NULL.
     */
    public void LogicRequestDSAds(Context context, int slotNum, int type,
                                  int positionX, int positionY, int timeout) {
        Log.d(TAG,"=====requestDSAds: type: " + type + "slotNum : " + slotNum);
        this.context = context;
        this.AppActivtiy = (Activity)this.context;
        DSAdsParams.cpSlotNum = slotNum;
        DSConfigPlugin.getInstance().setConfigContext(getAppActivtiy());
        // Example: if the remapping table maps channel 1 type 3 to 5, a request for type 3 on
        // channel 1 is served as type 5.
        int currentType = getCurrentAdsType(DSAdsParams.DSADSCurrentAdsChannel,type);
        Log.d(TAG,"=====requestDSAds: currentype " + currentType);
        if(DSAdsType.isSupport(DSAdsParams.DSADSCurrentAdsChannel,currentType)){
            int currSlotNum = DSAdsParams.getCurrSlotNum(DSAdsParams.DSADSCurrentAdsChannel,
                    currentType,DSAdsParams.currSlotNum);
            // The app id is per channel, so type and slot are passed as 0 here, while the ad id
            // depends on the mapped type and slot.
            String adsAppId = DSAdsParams.getAdsParamByKey(DSAdsParams.DSADSCurrentAdsChannel,"adsAppId",0,0);
            String adsId = DSAdsParams.getAdsParamByKey(DSAdsParams.DSADSCurrentAdsChannel,"adsId",currentType,currSlotNum);
            Log.e(TAG," ======CurrentAdsChannel " + DSAdsParams.DSADSCurrentAdsChannel + " currentType : " + currentType);
            if(adsAppId != null && !adsAppId.isEmpty()
                    && adsId != null && !adsId.isEmpty()) {
                // Only the DSADS_CSJ channel issues a request. Any other channel id falls through
                // the switch, makes no request and reports no status.
                switch (DSAdsParams.DSADSCurrentAdsChannel) {
                    case DSAdsChannel.DSADS_CSJ:
                        /*
                            穿山甲
                         */
                        DSAdsChuanShanJia.getInstance().reqeuestCSJAds(context, currentType,
                                adsAppId, adsId, positionX, positionY, timeout,null);
                        break;
                    default:
                        break;
                }
            }else {
                LogicCodeStatusListener(DSAdsCode.DS_CODE_ADS_PARAMS_NULL, DSConfigPlugin.getDSStringsValueByName("DSAdsInitFailed"),0,"",0,"",0);
            }
        }else {
            LogicCodeStatusListener(DSAdsCode.DS_CODE_ADS_NO_SUPPORT,"ad type is no support",0,"",0,"",0);
        }


    }

    /**
     * Central status sink. Four event ids (request, clicked, closed, showing) are also sent to the
     * analytics SDKs. Every code is passed on to DSAdsSDKPlugin, an init success may trigger a
     * splash ad, and reports that carry real ad ids are uploaded to the server through
     * sendAdsStatus.
     */
    public void LogicCodeStatusListener(int code,String msg,int adsChannel,String adsAppId,int adsType,String adsId,int eventId){
       /*
           数据统计回传到各统计后台
        */
       if(eventId == DSAdsCode.DS_ADS_CODE_RequestAds || eventId == DSAdsCode.DS_ADS_CODE_Clicked ||
                eventId == DSAdsCode.DS_ADS_CODE_Closed || eventId == DSAdsCode.DS_ADS_CODE_Showing){
           // The DSStatisticsEventId helpers turn channel, type and event into the event name and
           // event-type id that every SDK below receives.
           String  eventStringId = DSStatisticsEventId.getStatisticsEventId(adsChannel, adsType, eventId);
           Log.e(TAG,"=======eventId : " + eventStringId);
           //talkingData
           TalkingDataGA.onEvent(eventStringId);
           //友盟
           MobclickAgent.onEvent(context,eventStringId);
           //巨量
           try {
               Log.e(TAG,"========巨量 ");
               String eventTypeId = DSStatisticsEventId.getStatisticsEventTypeId(adsChannel,adsType,eventId);
               JSONObject eventParams = new JSONObject();
               eventParams.put(eventStringId,eventStringId);
               AppLogNewUtils.onEventV3(eventTypeId,eventParams);
           }catch (Exception e){
               e.printStackTrace();
           }
           //个推
           GsManager.getInstance().onEvent(eventStringId);
           //热云
           Map<String,Object> eventParams = new HashMap<>();
           eventParams.put(eventStringId,eventStringId);
           Tracking.setEvent("event2",eventParams);
       }

        Log.e(TAG,"================code : " + code + "====msg : " + msg);
        DSAdsSDKPlugin.getInstance().onDSAdsStatusListener(code,msg,adsChannel,adsAppId,adsType,adsId,eventId);
        // The splash shows only after the first day: on the first init success the current time is
        // saved to firstInstall.txt, and later successes compare against it.
        if(code == DSAdsCode.DS_CODE_INIT_SUCCESS){
            if(DSAdsParams.DSIsShowSplash.equals("true")) {
                String firstDayTime = DSConfigPlugin.getSDCardFileContent(context, "firstInstall.txt");
                if (firstDayTime == null || firstDayTime == "") {
                    firstDayTime = String.valueOf(System.currentTimeMillis());
                    DSConfigPlugin.setSDCardFileContent(context, "firstInstall.txt", firstDayTime);
                } else {
                    // 1000*60*60*24 = 86400000 ms. An install saved at time T shows the splash on
                    // any init success after T + 86400000.
                    long oneDay = 1000 * 60 * 60 * 24;//这里的单位为一天，计算是否超出一天时间，24小时
                    long lastTime = Long.parseLong(firstDayTime);
                    long currentTime = System.currentTimeMillis();
                    if (currentTime > lastTime + oneDay) {
                        Log.e(TAG, "==========展示开屏");
                        // Slot 1 with -1 for position and timeout. This re-enters
                        // LogicRequestDSAds, which maps the splash type through the remapping
                        // table like any other request.
                        LogicRequestDSAds(context, 1, DSAdsType.DS_ADS_TYPE_Splash, -1, -1, -1);
                    }
                }
            }
        }
        // Internal reports pass the literal "" for both ids and so are not uploaded. This also
        // stops an upload failure, which is itself reported with "" ids, from uploading again.
        if(adsAppId != "" && adsId != ""&& code != DSAdsCode.DS_CODE_ADS_PARAMS_NULL) {
            //广告事件，上传到sdk后台服务器
            Log.e(TAG,"=======status: " + eventId + "====msg : " + msg);
            // "-1" tells sendAdsStatus to send the numeric eventId rather than a string event.
            sendAdsStatus(adsChannel,adsAppId,adsType,adsId,eventId,"-1");
            //code 6时，资源位adsid配置错误不需要上传
        }
    }

    /**
     * Called with the channel ids from the start reply. Only DSADS_CSJ is initialized, using the
     * app id stored for that channel; other ids are skipped without a report.
     */
    public void initChannelADS(int[] channelsArr){
        //进行穿山甲初始化
        for(int i = 0 ; i< channelsArr.length; i++) {
            switch (channelsArr[i]){
                case DSAdsChannel.DSADS_CSJ: {
                    /*
                        穿山甲初始化
                     */
                    TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
                    String csjAppId = DSAdsParams.getAdsParamByKey(DSAdsChannel.DSADS_CSJ,"adsAppId",0,0);
                    DSAdsChuanShanJia.getInstance().initCSJAds(context,csjAppId,null);
                }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Preloads the channel's native interstitial express ad so that a later show does not wait. It
     * uses slot index 1 of DSADS_CSJ, and nothing is loaded when no slot id is configured.
     */
    public void ProLoadNativeIntersitialExpressAd(Context context,DSAdsSDKCallBack callback){
            /*
                穿山甲提前预加载
             */
            String adsSlotId = DSAdsParams.getAdsNativeInsteritialExpressSlot(DSAdsChannel.DSADS_CSJ,1);
            if(adsSlotId != null && adsSlotId != "") {
                DSAdsChuanShanJia.getInstance().CSJLoadNativeInterstitialExpress(context, adsSlotId, callback,false);
        }
    }

    /**
     * Builds the start request body: app id, SDK version, client info, main channel and
     * third-party device ids. It sends the body synchronously through RequestHttp and returns the
     * raw reply, so it must run off the main thread, as DSInitAdsTask does.
     */
    public String StartApp(Context context){
        this.context = context;
        this.AppActivtiy = (Activity) this.context;
        //设置当前
        DSConfigPlugin.getInstance().setConfigContext(getAppActivtiy());

        currentRequestType = "start";
        String urlStr = DSAdsParams.DSADSURL;

        JSONObject object = new JSONObject();
        try {
            object.put("appId",DSAdsParams.DSAppId);
            object.put("version",DSAdsParams.DSADSVersion);
            object.put("client_info",DSClientInfo.getInstance().getClientInfo(context));
            object.put("mainId",DSAdsParams.DSMainChannel);
            object.put("third_deviceId",DSAdsParams.getCountChannelDeviceId());
        }catch (JSONException e){
            e.printStackTrace();
        }

        String body = object.toString();
        return  RequestHttp(urlStr,currentRequestType,body);

    }

    private ProgressDialog loadingDialog = null;
    /**
     * Keeps one loading dialog at a time; a second call while one is showing is ignored until
     * hideProgressDialog clears the field.
     */
    private void showProgressDialog(Activity act, String msg){
        if(loadingDialog != null)
        {
            return;
        }

        loadingDialog = new ProgressDialog(act);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(msg);
        loadingDialog.setCanceledOnTouchOutside(false);

        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });

        loadingDialog.show();
    }

    /**
     * Safe to call when nothing is showing. DSStatusAdsTask also calls it, so an event upload that
     * finishes first also dismisses the init dialog.
     */
    private void hideProgressDialog(Activity act){
        if(loadingDialog == null){
            return ;
        }
        loadingDialog.dismiss();
        loadingDialog = null;
    }

    /**
     * Receives the timer's ticks on the handler's thread and starts a heartbeat task there,
     * because the TimerTask runs on the Timer's own background thread. It holds the logic instance
     * only through a weak reference.
     */
    public class TimerHandler extends Handler{
        //弱引用
        WeakReference<DSAdsSDKLogic> mActivity;
        TimerHandler(DSAdsSDKLogic activity){
            mActivity = new WeakReference<DSAdsSDKLogic>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            //需要执行任务
            new DSHeartAdsTask().execute("");
            super.handleMessage(msg);
        }
    }
    /**
     * Starts the heartbeat schedule once per timer lifetime. The first tick fires at once and
     * later ticks every 5 * 60 * 1000 = 300000 ms. A second call while heartTimer is set does
     * nothing, and onDSDestroy must cancel the timer before a new schedule can begin.
     */
    public  void sendHeart(Context context,String allParam){
        if(timerHandler == null){
            timerHandler = new TimerHandler(this);
        }
        if(heartTimer == null) {
            //定时器
            heartTimer = new Timer();
            //定时任务
            heartTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.d(TAG, "run: ==========");
                    //放一个标识 定时功能
                    Message message = new Message();
                    message.what = 1;
                    //发送
                    timerHandler.sendMessage(message);
                }
            };
            //立即执行，之后每隔 5 分钟执行一次
            heartTimer.schedule(heartTimerTask, 0, 5 * 60 * 1000);
        }
    }

    /**
     * Synchronous heartbeat request; it differs from the start body by adding the Android device
     * id and by using the request type "heart". DSHeartAdsTask runs it off the main thread.
     */
    public  String sendHeartMessage(String allParam) {
        String urlStr = DSAdsParams.DSADSURL;
        JSONObject object = new JSONObject();
        try {

            object.put("appId",DSAdsParams.DSAppId);
            object.put("deviceId",DSClientInfo.getInstance().getAndroidDeviceid());
            object.put("mainId",DSAdsParams.DSMainChannel);
            object.put("version",DSAdsParams.DSADSVersion);
            object.put("client_info",DSClientInfo.getInstance().getClientInfo(context));
            object.put("third_deviceId",DSAdsParams.getCountChannelDeviceId());

        }catch (JSONException e){
            e.printStackTrace();
        }

        String body = object.toString();
        Log.e(TAG,"=======heart -------");
        return  RequestHttp(urlStr,"heart",body);
    }

    /**
     * Uploads one ad event in the background. When eventStringID is "-1", the numeric eventID goes
     * into "eventId"; any other value is sent as a string. For example, DSCountUPLoadEvent sends
     * "level_3" for name "level" and value "3".
     */
    public void sendAdsStatus(int adsChannel,String adsAppId, int adsType, String adsId, int eventID,String eventStringID){
        JSONObject object = new JSONObject();
        try {
            object.put("appId",DSAdsParams.DSAppId);
            object.put("deviceId",DSClientInfo.getInstance().getAndroidDeviceid());
            object.put("adsAppId",adsAppId);
            object.put("adsType",adsType);
            object.put("adsId",adsId);
            //用来区分是事件码还是输出的字符串事件
            if(eventStringID.equals("-1")) {
                object.put("eventId", eventID);
            }else {
                object.put("eventId",eventStringID);
            }
            object.put("adsChannel",adsChannel);
            object.put("mainId",DSAdsParams.DSMainChannel);
            object.put("version",DSAdsParams.DSADSVersion);
            object.put("client_info",DSClientInfo.getInstance().getClientInfo(context));
            object.put("third_deviceId",DSAdsParams.getCountChannelDeviceId());

        }catch (JSONException e){
            e.printStackTrace();
        }

        String body = object.toString();
        new DSStatusAdsTask().execute(body);
    }


    /**
     * Signs and posts a JSON body. The keys are sorted, each value is joined with "#",
     * DSAdsParams.DSAppKey is appended, and the MD5 of that text in lower case is added as "sign".
     * Example: {"version":"2","appId":"a"} signs "a#2#" followed by the app key. A nested object
     * or array contributes its JSON text as its value.
     */
    public static String RequestHttp(String urlString, String requestType, String requestParames) {
        JSONObject obj = null;
        String sign = "";
        try {
            obj = new JSONObject(requestParames);
            Iterator<String> iterator = obj.keys();

            Log.d(TAG, "run: requestLength : "+ obj.length());
            // The keys are copied into an array because JSONObject.keys() gives no order, and the
            // signature needs a stable one.
            String[] keystr = new String[obj.length()];
            StringBuilder signStr = new StringBuilder();
            int i=0;
            while (iterator.hasNext()){
                keystr[i] = iterator.next();
                i++;
            }
            //按键名排序后拼接各值，末尾追加AppKey后做md5签名
            Arrays.sort(keystr);
            for(String str : keystr){
                signStr.append(obj.getString(str)).append("#");
            }
            signStr.append(DSAdsParams.DSAppKey);

            sign = DSEncryptUtils.md5(signStr.toString());
            obj.put("sign",sign.toLowerCase());

            // The request runs on the calling thread and blocks until doPost returns.
            startRequestResult = DSAdsHttpConnection.doPost(urlString,requestType,obj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On a JSONException, the static field is returned unchanged, so the caller gets whatever
        // the previous request left there.
        return startRequestResult;
    }

    /**
     * Runs sendAdsStatus uploads off the main thread with request type "event". A null reply is
     * reported as DS_CODE_UPLOAD_FAILED with empty ids, which LogicCodeStatusListener does not
     * upload again.
     */
    class DSStatusAdsTask extends  AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String data = params[0];
            return  RequestHttp(DSAdsParams.DSADSURL,"event",data);

        }

        @Override
        protected void onPostExecute(String s) {
           hideProgressDialog(AppActivtiy);
           if(s == null || s== "") {
               LogicCodeStatusListener(DSAdsCode.DS_CODE_UPLOAD_FAILED,DSConfigPlugin.getDSStringsValueByName("DSAdsUpLoadFailed"),0,"",0,"",0);
           }else {

               Log.d(TAG, "sendAdsStatus : " + s);
               try {
                   JSONObject obj = new JSONObject(s);
                   // The reply is only checked for an integer "code"; a body without one just
                   // prints the JSONException.
                   obj.getInt("code");

               } catch (JSONException e) {
                   e.printStackTrace();
               }

           }
        }

    }

    //重新覆盖切换广告类型参数
    public void resetChangeAdsTypeParams(String data){
        // Applies the server's ad-type switch rules. When the stored rule string is the ""
        // literal, the new data is only stored and no rule is applied on this call. Otherwise each
        // entry with state 1 remaps srcType to destType for its channel and writes its destination
        // app id, ad ids and callRule into the all-params JSON.
        if(DSAdsParams.DSADS_ChangeTypeParams == ""){
            Log.e(TAG,"resetChangeAdsTypeParams : DSADS_ChangeTypeParams is null");
            DSAdsParams.DSADS_ChangeTypeParams = data;
        }else {
            try {
                JSONArray array = new JSONArray(data);
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject obj1 = new JSONObject(array.getJSONObject(i).toString());
                    if (obj1.getInt("state") == 1) {
                        String adsAppId = obj1.getString("destAdsAppId");
                        int adsChannel = obj1.getInt("adsChannel");
                        int srcType = obj1.getInt("srcType");
                        int destType = obj1.getInt("destType");
                        JSONArray adsIds = obj1.getJSONArray("adsId");
                        int callRule = obj1.getInt("callRule");
                        //存储类型
                        setCurrentAdsType(adsChannel, srcType, destType);
                        // Passes "" as the fallback, so if no all-params JSON is stored yet, an
                        // empty string is saved in its place.
                        resetAdsAllParams("",adsChannel,adsAppId,destType,adsIds,callRule);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts or updates one channel/type entry in DSAdsParams.DSADS_AllParams. The shape is
     * {channel: {"adsAppId", "adsKey", "param": {type: {"adsId", "adsWidth", "adsHeight",
     * "adsType", "callRule"}}}}. A new channel or type is created with width and height 1. An
     * existing type keeps its other fields and has only adsId and callRule replaced.
     */
    public void resetAdsAllParams(String oldParam, int oldChannel, String newAppId,
                                  int newAdsType, JSONArray newAdsIds,
                                  int newCallRule){
        String allParams = DSAdsParams.DSADS_AllParams;
        // With nothing stored, oldParam is saved as is, and the channel/type arguments are not
        // used.
        if(allParams == "" || allParams == null){
            allParams = oldParam;
        }else {
            try {
                JSONObject obj = new JSONObject(allParams);
                if(!obj.has(String.valueOf(oldChannel))) {
                    JSONObject newObj = new JSONObject();
                    JSONObject newObj2 = new JSONObject();
                    newObj2.putOpt("adsId",newAdsIds);
                    newObj2.put("adsWidth",1);
                    newObj2.put("adsHeight",1);
                    newObj2.put("adsType",newAdsType);
                    newObj2.put("callRule",newCallRule);

                    JSONObject newObj3 = new JSONObject();
                    newObj3.put(String.valueOf(newAdsType),newObj2);
                    newObj.put("param",newObj3);
                    newObj.put("adsKey","");
                    newObj.put("adsAppId",newAppId);
                    obj.put(String.valueOf(oldChannel),newObj);
                    allParams = obj.toString();
                }else {

                    // Reading the nested objects as strings and re-parsing them gives copies;
                    // those copies are put back under their keys below.
                    JSONObject newObj = new JSONObject(obj.getString(String.valueOf(oldChannel)));
                    newObj.put("adsAppId", newAppId);
                    JSONObject obj2 = new JSONObject(newObj.getString("param"));
                    //数据处理（adsType）
                    if(!obj2.has(String.valueOf(newAdsType))){
                        JSONObject newObj3 = new JSONObject();
                        newObj3.put("adsHeight",1);
                        newObj3.put("adsWidth",1);
                        newObj3.putOpt("adsId",newAdsIds);
                        newObj3.put("adsType",newAdsType);
                        newObj3.put("callRule",newCallRule);
                        obj2.putOpt(String.valueOf(newAdsType), newObj3);
                    }else {
                        JSONObject obj3 = new JSONObject(obj2.getString(String.valueOf(newAdsType)));
                        obj3.putOpt("adsId",newAdsIds);
                        obj2.putOpt(String.valueOf(newAdsType), obj3);
                        // This put still reaches the result because obj2 holds a reference to
                        // obj3, not a snapshot of it.
                        obj3.put("callRule",newCallRule);
                    }
                    newObj.putOpt("param", obj2);
                    obj.putOpt(String.valueOf(oldChannel), newObj);
                    allParams = obj.toString();
                }
            } catch (JSONException e) {
                Log.e(TAG, "===============heart e: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        DSAdsParams.setDSADS_AllParams(allParams);
    }


    public Context getContext() {
        return context;
    }
    public Activity getAppActivtiy() {
        return AppActivtiy;
    }

    /**
     * Looks up table[channel][type]. Any missing channel, missing type or unreadable JSON returns
     * the requested type unchanged. In the default table, channels 1 to 5 map types 1 to 11 onto
     * themselves, so channel 6 or type 12 falls back to the input.
     */
    public int getCurrentAdsType(int channel,int type){
        localAdsTypeData = getLocalAdsTypeData(getAppActivtiy());
        if(localAdsTypeData != null && localAdsTypeData != "") {
            try {
                JSONObject obj1 = new JSONObject(localAdsTypeData);
                JSONObject obj2 = new JSONObject(obj1.getString(String.valueOf(channel)));
                int  currentType = obj2.getInt(String.valueOf(type));
                Log.d(TAG, "getCurrentAdsType: destinationType " + currentType);
                return currentType;
            } catch (JSONException e) {
                e.printStackTrace();
                return type;
            }
        }else {
            return type;
        }

    }

    /**
     * Records srcType to destType for one channel. When memory holds no table, it first builds the
     * default one: channels "1" to "5", each mapping types "1" to "11" onto themselves. It then
     * saves the result to memory and to the file; a call with (-1,-1,-1) only builds and saves.
     */
    public void setCurrentAdsType(int channel,int srcType,int destType){
        localAdsTypeData = getLocalAdsTypeData(getAppActivtiy());
        //以内存中数据为准，内存中无数据时重新创建
        localAdsTypeData = DSAdsParams.DSADSLocalAdsParams;
        if(localAdsTypeData == null || localAdsTypeData == "") {

            //重新创建
            try {
                JSONObject obj = new JSONObject();
                for(int i = 1;i <= 5;i++){
                    JSONObject obj1 = new JSONObject();
                    for(int j = 1;j <= 11 ;j++){
                        obj1.put(String.valueOf(j),j);
                    }
                   obj.put(String.valueOf(i),obj1);
                }
                localAdsTypeData = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // A channel missing from the table throws JSONException here, so that rule is dropped
        // while the unchanged table is still saved below.
        if(srcType != -1  || destType != -1){
            try {
                JSONObject obj = new JSONObject(localAdsTypeData);
                JSONObject obj1 = new JSONObject(obj.getString(String.valueOf(channel)));
                obj1.put(String.valueOf(srcType),destType);
                obj.put(String.valueOf(channel),obj1);
                localAdsTypeData = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        saveLocalAdsTypeData(AppActivtiy,localAdsTypeData);
    }

    /**
     * Returns the in-memory table when DSAdsParams holds one. Otherwise it reads <external
     * storage>/<package name>/adsType.txt, written by saveLocalAdsTypeData. A missing file, a read
     * failure, or both the Activity and context being null all end in "".
     */
    public String getLocalAdsTypeData(Activity appActivity){
        String dataStr = "";
       try {
           if(DSAdsParams.DSADSLocalAdsParams != ""){
               localAdsTypeData = DSAdsParams.DSADSLocalAdsParams;
               return  DSAdsParams.DSADSLocalAdsParams;
           }else {
               Activity act = appActivity;
               if(act == null){
                   if(context != null){
                       act = (Activity) context;
                   }
               }
               String fileName = act.getPackageName();
               String rootPath = Environment.getExternalStorageDirectory()
                       .getAbsolutePath();
               String path = rootPath + "/" + fileName + "/adsType.txt";
               File file = new File(path);
               if (file.exists()) {
                   try {
                       fis = new FileInputStream(file);
                       dis = new DataInputStream(fis);
                       try {
                           // readUTF expects the 2-byte length prefix that writeUTF adds, so this
                           // file only round-trips with saveLocalAdsTypeData.
                           dataStr = dis.readUTF();
                       } catch (Exception e){
                           e.printStackTrace();
                       }
                   } catch (FileNotFoundException e) {
                       e.printStackTrace();
                   }finally {
                       try {
                           if (fis != null) {
                               fis.close();
                           }
                           if (dis != null) {
                               dis.close();
                           }
                       } catch (FileNotFoundException e) {
                           e.printStackTrace();
                       } catch (IOException e) {
                           e.printStackTrace();
                       }
                   }
               }
           }
       }catch (Exception e){
           e.printStackTrace();
       }
        return dataStr;
    }

    /**
     * Stores the table in memory first, then rewrites adsType.txt, creating the folder and file as
     * needed. If data is not valid JSON, the file has already been opened and truncated, so it
     * ends up empty while memory keeps the raw string.
     */
    public void saveLocalAdsTypeData(Activity appActivity,String data){
        DSAdsParams.DSADSLocalAdsParams = data;
        try {
            String fileName = context.getPackageName();
            String path = "";
            if (Environment.getExternalStorageState() != null) {
                String rootPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                File dirPath = new File(rootPath + "/" + fileName);
                if (!dirPath.exists()) {
                    dirPath.mkdirs();
                }
                path = rootPath + "/" + fileName + "/adsType.txt";
                File file = new File(path);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    fos = new FileOutputStream(file);
                    dos = new DataOutputStream(fos);
                    JSONObject obj = new JSONObject(data);
                    localAdsTypeData = obj.toString();
                    // writeUTF limits the encoded text to 65535 bytes; a larger table throws and
                    // is only printed.
                    dos.writeUTF(obj.toString());

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lifecycle hook the game should call from its own onResume. It sets the TalkingData account
     * to the device id, resumes the TeaAgent session and retries initDSAds if the network is up
     * and init has not passed its network check yet.
     */
    public void onDSResume() {
        Log.d(TAG, "onResume: dddddddd");
        TDGAAccount.setAccount(TalkingDataGA.getDeviceId(context));
        TeaAgent.onResume(context);
        if(checkNetWork()) {
            if(!isInit)
                initDSAds();
        }
        DSADSDownLoadActivity.getInstance().DownloadOnResume();
    }

    /**
     * Pairs with the TeaAgent.onResume call in onDSResume so that the SDK can measure the session.
     */
    public void onDSPause() {
        Log.d(TAG, "onPause: dddddddd");
        //巨量引擎
        TeaAgent.onPause(context);

    }

    public void onDSStop() {
        Log.d(TAG, "onStop: ddddddd");
    }

    /**
     * Cancelling and clearing heartTimer lets the next sendHeart start a new schedule;
     * timerHandler is kept and reused.
     */
    public void onDSDestroy() {
        Log.d(TAG, "onDSDestroy: ddddddd");
        DSADSDownLoadActivity.getInstance().DownloadOnDestroy();
        //停止心跳，下次初始化时重新开始
        if(heartTimer != null){
            heartTimer.cancel();
            heartTimer = null;
        }

    }

    public void onDSRestart() {
        Log.d(TAG, "onDSRestart: ddddddd");
    }

    public void onDSStart() {
        Log.d(TAG, "onDSStart: ddddddd");
    }

    /**
     * Both close calls go straight to the channel class, whatever the current channel.
     */
    public void closeBannerAd(){
        DSAdsChuanShanJia.getInstance().closeBannerAds();
    }

    public void closeNativeBannerExpressAd(){
        DSAdsChuanShanJia.getInstance().CSJRemoveNatvieBannerExpressAd();
    }




    /**
     * Background start request. The UI thread shows the loading dialog, the worker runs StartApp,
     * and the UI thread then handles the reply. Code 100 stores the channel, the parameters and
     * the type rules, initializes the channels and starts the heartbeat. Code 999 starts an APK
     * download. Any other code, or a null reply, reports DS_CODE_INIT_FAILED.
     */
    class DSInitAdsTask extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {
            showProgressDialog(AppActivtiy,DSConfigPlugin.getDSStringsValueByName("DSAdsInitReqesting"));

        }

        @Override
        protected String doInBackground(String... strings) {
            return StartApp(AppActivtiy);
        }

        @Override
        protected void onPostExecute(String s) {
            //隐藏加载提示框
            hideProgressDialog(AppActivtiy);
            if(s != null && s != ""){
                try {

                    JSONObject obj1 = new JSONObject(s);
                    int code = obj1.getInt("code");
                    if(code == 100){
                        //初始化成功
                        DSAdsParams.DSADSCurrentAdsChannel = obj1.getInt("currAdsChannel");
                        String SubAllParam = obj1.getString("ads_ls");
                        // Stored before resetChangeAdsTypeParams runs, because the type rules
                        // update this JSON.
                        DSAdsParams.setDSADS_AllParams(SubAllParam);
                        //切换广告类型变量赋值
                        String ChangeType = obj1.getString("ads_type");
                        resetChangeAdsTypeParams(ChangeType);

                        JSONObject obj = new JSONObject(SubAllParam);
                        Iterator<String> iterator = obj.keys();
                        //计算有多少个渠道
                        channelArr = new int[obj.length()];
                        int i = 0;
                        while (iterator.hasNext()){
                            // Every key of ads_ls must be an integer string. Integer.parseInt
                            // throws NumberFormatException, which the JSONException catch here
                            // does not handle.
                            int key = Integer.parseInt(iterator.next());
                            channelArr[i] = key;
                            i++;
                        }
                        //初始化各渠道广告
                        initChannelADS(channelArr);
                        //开始发送心跳
                        sendHeart(context,"");

                    }else if(code == 999){
                        Log.e(TAG,"============apk更新");
                        // Both keys must be present in a 999 reply; a missing key throws
                        // JSONException before the download starts.
                        String upload_url = obj1.getString("upLoadUrl");
                        //保存下载地址
                        DSAdsParams.setUpLoadUrl(upload_url);
                        String newPackageName = obj1.getString("newPackageName");
                        DSAdsParams.setNewPackageName(newPackageName);
                        //开始下载
                        DSADSDownLoadActivity.getInstance().DSADSDownloadApkStart(context,DSAdsParams.upLoadUrl);
                        // The plugin is told directly here, without going through
                        // LogicCodeStatusListener, so no analytics event or server upload happens
                        // for this code.
                        DSAdsSDKPlugin.getInstance().onDSAdsStatusListener(DSAdsCode.DS_CODE_ADS_UPLoadAPK,"不更新apk",-1,"",-1,"",-1);
                    }else {
                        obj1.getString("msg");
                        LogicCodeStatusListener(DSAdsCode.DS_CODE_INIT_FAILED,DSConfigPlugin.getDSStringsValueByName("DSAdsInitFailed"),0,"",0,"",0);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                LogicCodeStatusListener(DSAdsCode.DS_CODE_INIT_FAILED,DSConfigPlugin.getDSStringsValueByName("DSAdsInitFailed"),0,"",0,"",0);
            }
        }
    }

    /**
     * Runs one heartbeat per timer tick. A code-100 reply may carry new ads_type rules, which are
     * applied as they are at init. Any other code, or a null reply, reports
     * DS_CODE_REQUEST_FAILED.
     */
    class DSHeartAdsTask extends  AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String data = params[0];
            return  sendHeartMessage(data);
        }

        @Override
        protected void onPostExecute(String s) {


            //分析心跳数据
            if(s != null && s != ""){
                try {
                    JSONObject obj1 = new JSONObject(s);
                    int code = obj1.getInt("code");
                    if(code == 100){
                        //切换广告类型变量赋值
                        if(obj1.has("ads_type")) {
                            String ChangeType = obj1.getString("ads_type");
                            resetChangeAdsTypeParams(ChangeType);
                        }
                    } else {
                        String msg = obj1.getString("msg");
                        LogicCodeStatusListener(DSAdsCode.DS_CODE_REQUEST_FAILED,DSConfigPlugin.getDSStringsValueByName("DSAdsHeartRequestFailed"),0,"",0,"",0);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                LogicCodeStatusListener(DSAdsCode.DS_CODE_REQUEST_FAILED,DSConfigPlugin.getDSStringsValueByName("DSAdsHeartRequestFailed"),0,"",0,"",0);
            }
        }
    }

    /**
     * Sends one custom game event to each analytics SDK and to the SDK server. For name "level"
     * and value "3", TalkingData gets "level_3", the map and JSON SDKs get {"level":"3"}, and the
     * server receives eventId "level_3". Because eventAll always contains "_", it never equals the
     * "-1" marker, so sendAdsStatus always sends it as a string.
     */
    public void DSCountUPLoadEvent (String eventName, String value){


        String eventAll = eventName + "_" + value;
        Log.e(TAG,"==========eventAll : " + eventAll);
        //TD
        TalkingDataGA.onEvent(eventAll);
        //UM
        Map<String,String> map =new HashMap<String, String>();
        map.put(eventName,value);
        MobclickAgent.onEvent(AppActivtiy, eventName ,map);
        //jlyq
        try {
            JSONObject obj = new JSONObject();
            obj.put(eventName,value);
            AppLogNewUtils.onEventV3(eventName,obj);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put(eventName,value);
            GsManager.getInstance().onEvent(eventName,obj);
        }catch (Exception e){
            e.printStackTrace();
        }

        //热云
        Map<String,Object> eventParams = new HashMap<>();
        eventParams.put(eventName,value);
        Tracking.setEvent("event3",eventParams);

        // Channel 0, ids "-1" and type 0 mark this as a custom event rather than an ad event in
        // the uploaded body.
        sendAdsStatus(0,"-1",0,"-1",0,eventAll);

    }


}
