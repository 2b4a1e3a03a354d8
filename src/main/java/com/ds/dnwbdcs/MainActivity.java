/*
 * Hosts a web game inside a native runtime and links it to an ad plugin. Startup reads the game
 * address, preload path and version from the launching intent, then starts ad initialization. Only
 * the init callback starts the game runtime, and an init failure shows a retry dialog. Once
 * running, named external interfaces let the game's script request a rewarded video, copy a
 * download link and get a device id, each answering through callExternalInterface. Lifecycle
 * methods pass pause, resume, stop and destroy on to the runtime and the ad logic.
 */
package com.ds.dnwbdcs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.garmevex.AdsSdk.Code.DSAdsCode;
import com.garmevex.AdsSdk.Code.DSAdsType;
import com.garmevex.AdsSdk.DSAdsSDKCallBack;
import com.garmevex.AdsSdk.DSAdsSDKLogic;
import com.garmevex.AdsSdk.DSAdsSDKPlugin;
import com.ds.dnwbcs.longrui1.R;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends Activity {
    private final String TAG="MainActivity";
    private EgretNativeAndroid nativeAndroid;
    private static final int REQUEST_EXTERNAL_STORAGE = 1001;
    private String gameUrl;
    private String preloadPath;
    private String gameVersion;
    private long leaveTime;//离开应用的时间
    /**
     * Starts false, so the first onResume also takes the return-to-foreground branch.
     */
    public boolean active=false;//判断是否在前台
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enterGame is not called here; it runs from the ad init callback and uses gameUrl and
        // preloadPath, which are assigned below.
        initSDK();//初始化SDK

        setContentView(R.layout.activity_main);
        Intent intent=getIntent();
        gameUrl=intent.getStringExtra("gameUrl");
        preloadPath=intent.getStringExtra("preloadPath");
        gameVersion=intent.getStringExtra("gameVersion");
        // The version is appended with '&', so gameUrl is expected to already carry a query
        // string; version 3 adds &gameVersion=3.
        gameUrl+="&gameVersion="+gameVersion;



    }
    /**
     * Registers all bridge interfaces before calling initialize with gameUrl. On success the
     * runtime's root layout replaces activity_main; on failure the plain layout stays and a toast
     * is shown.
     */
    private void enterGame(){


        // 初始化 Egret
        nativeAndroid = new EgretNativeAndroid(this);

        if (this.nativeAndroid.checkGlEsVersion()) {

            this.nativeAndroid.config.showFPS = false;

            this.nativeAndroid.config.disableNativeRender = true;

            this.nativeAndroid.config.clearCache = false;

            //当显示异常时的超时等待时长，为-1则不会显示
            this.nativeAndroid.config.loadingTimeout = -1;

            // 开启第三方库功能
            setExternalInterfaces();
            setSDKExtInterfaces();

            this.nativeAndroid.config.preloadPath = preloadPath;
            //初始化传递游戏地址，来启动游戏
            boolean result = this.nativeAndroid.initialize(gameUrl);
            if (!result) {
                Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            } else {
                //初始化成功，设置布局
                this.setContentView(nativeAndroid.getRootFrameLayout());
            }
        } else {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
        }

    }
    @Override
    public void onPause() {
        // nativeAndroid stays null until enterGame runs, so each lifecycle hook checks it first.
        if (this.nativeAndroid != null) {
            this.nativeAndroid.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DSAdsSDKLogic.getInstance().onDSDestroy();
    }

    public boolean isActive(){
        return active;
    }
    public void setActive(boolean active){
        this.active=active;
    }

    @Override
    protected void onStop() {
        //App进入后台
        if(!CommonUtils.isAppOnForeground(getApplicationContext())) {
            setActive(false);
            leaveTime=System.currentTimeMillis();//获取刚离开应用的时间
        }
        super.onStop();
        DSAdsSDKLogic.getInstance().onDSStop();
    }
    @Override
    public void onResume() {
        // The game gets onResume only after such a transition or on first start, while the runtime
        // and ad logic resume on every call.
        if(!isActive()){//App从后台返回前台
            setActive(true);
            if(nativeAndroid!=null){
                nativeAndroid.callExternalInterface("onResume", "onResume");
            }
            //如果离开应用超过5分钟
            if(System.currentTimeMillis() - leaveTime > 5 * 60 * 1000){
            }
        }
        if(nativeAndroid!=null){
            nativeAndroid.resume();
        }
        DSAdsSDKLogic.getInstance().onDSResume();
        super.onResume();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Asks the runtime to exit the game, but still passes the key on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && nativeAndroid != null) {
            nativeAndroid.exitGame();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DSAdsSDKPlugin.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
    /**
     * 设置第三方SDK扩展接口
     */
    private void setExternalInterfaces() {
        // Each request builds a new callback that captures the game's message. When the ad closes,
        // that message is echoed back on sendToJSForVideo. When showing fails, the plugin's msg is
        // sent on the same channel instead, so the script can tell the two outcomes apart only by
        // their payload.
        this.nativeAndroid.setExternalInterface("sendToNativeForVideo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {

                DSAdsSDKCallBack callBack=new DSAdsSDKCallBack() {
                    @Override
                    public void onAdsStatus(int code, int adsChannel, int adsType, String msg) {
                        Log.e(TAG, "======code :"+code+"  adschannel : "+adsChannel+" adsType :"+adsType+" msg :"+msg);
                        if(code==DSAdsCode.DS_ADS_CODE_Closed){// 15、完成观看视频
                            Log.d(TAG,"完成观看视频，给予奖励");
                            // 触发JS结束回调，
                            nativeAndroid.callExternalInterface("sendToJSForVideo", message);
                        }
                        if(code==DSAdsCode.DS_ADS_CODE_ShowFailed){ //警告  26、载入视频失败
                            Log.d(TAG,"载入视频失败");
                            nativeAndroid.callExternalInterface("sendToJSForVideo", msg);
                        }
                    }
                };
                DSAdsSDKPlugin.getInstance().requestDSAds(MainActivity.this,1,DSAdsType.DS_ADS_TYPE_RewardVideo,-1,-1,-1,callBack);
            }
        });

        nativeAndroid.setExternalInterface("copyGameDownUrl", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

                // Ignores the incoming message, puts a fixed link on the clipboard as a raw URI
                // clip, then confirms on iscopyGameDownUrl with the literal payload "msg".
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newRawUri("Label", Uri.parse("http://downloads.example/jump/download.html")));
                nativeAndroid.callExternalInterface("iscopyGameDownUrl","msg");

            }
        });

    }

    private void initSDK(){

        // The APK-update and init-failure codes return before enterGame, and init failure also
        // opens the retry dialog. Every other code, success included, reaches enterGame.
        DSAdsSDKCallBack callBack=new DSAdsSDKCallBack() {
            @Override
            public void onAdsStatus(int code, int adsChannel, int adsType, String msg) {
                Log.e(TAG, "======code :"+code+"  adschannel : "+adsChannel+" adsType :"+adsType+" msg :"+msg);
                if(code==DSAdsCode.DS_CODE_ADS_UPLoadAPK ||code==DSAdsCode.DS_CODE_INIT_FAILED ){
                    // 9、 更新apk。
                    // 2、 初始化失败。

                    if(code==DSAdsCode.DS_CODE_INIT_FAILED){
                        alertSDKError();
                    }
                    return  ;
                }
                if(code==DSAdsCode.DS_CODE_INIT_SUCCESS){ //初始化成功

                    DSAdsSDKPlugin.getInstance().onDSRewardVideoLoad(false,1); // 初始化成功后，预加载激励视频
                }
                enterGame();
            }
        };

        DSAdsSDKPlugin.getInstance().initGarmeVexADS(MainActivity.this,"ddd",callBack);
    }

    private void setSDKExtInterfaces(){
        // SDK
        this.nativeAndroid.setExternalInterface("sdk", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Ignores the incoming string and replies on sdk_ok with the id from
                // DeviceIDUtils.
                String deviceId=DeviceIDUtils.getDeviceId(MainActivity.this);
                Log.i(TAG,"deviceId:"+deviceId);
                nativeAndroid.callExternalInterface("sdk_ok",deviceId);
            }
        });
    }

    private void alertSDKError(){

        // Outside taps do not dismiss the dialog. Confirming calls initSDK again, which can reopen
        // this dialog if initialization fails again.
        new AlertDialog.Builder(this).setTitle("网络异常")
                .setMessage("游戏初始化失败")
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initSDK();
                    }
                } )
                .show().setCanceledOnTouchOutside(false);

    }


}
