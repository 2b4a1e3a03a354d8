/*
 * Drives MainActivity through Robolectric while a test server from AppTestSupport answers its
 * start request, and reads back through gameReceived() the text the game engine was sent. Each
 * test launches the activity with a game URL, version and preload path, waits on background work
 * with waitFor, then checks dialogs, started intents, toasts, the clipboard or the engine's
 * received text. Bridge tests reach the engine instance by reflection and call in as the game
 * would. The reward-video tests also build DSRewardVideoActivity by hand from the intent
 * MainActivity starts.
 */
package com.ds.dnwbdcs;

import static com.ds.dnwbdcs.AppTestSupport.gameReceived;
import static com.ds.dnwbdcs.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.garmevex.AdsSdk.DSAdsChannel.DSRewardVideoActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String GAME_URL = "http://s1.game.example/index.html?ADTAG=ds";
    private StandInServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.prepareDevice(true);
    }

    @After
    public void tearDown() {
        // Each test reaches launch, whose first step sets server.
        server.stop();
    }

    /**
     * serverFiles go to AppTestSupport.startServer in name/content pairs, as in "start.json" then
     * its JSON; setup() takes the activity through create, start and resume before returning it.
     */
    private MainActivity launch(String... serverFiles) throws Exception {
        server = AppTestSupport.startServer(serverFiles);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("gameUrl", GAME_URL).putExtra("gameVersion", "1.2.2").putExtra("preloadPath", "/data/pre/");
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    private MainActivity enterGame() throws Exception {
        MainActivity activity = launch();
        // Entry counts as done only once the engine has been sent initialize and the reward ad
        // sits in DSRewardVideoActivity's static field, which the video tests rely on.
        waitFor(() -> gameReceived().contains("initialize") && DSRewardVideoActivity.mttRewardVideoAd != null);
        return activity;
    }

    private static EgretNativeAndroid game(MainActivity activity) {
        // Reads the private nativeAndroid field, so renaming that field breaks every bridge test.
        return ReflectionHelpers.getField(activity, "nativeAndroid");
    }

    /**
     * Package-private so VerCheckActivityTest can reuse it. Returns the first shown AlertDialog
     * that is still showing and whose message equals the given text, or null when none matches, so
     * it also works as a waitFor condition.
     */
    static AlertDialog dialogSaying(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private long startRequests() {
        // The trailing space keeps longer paths that only begin with /ads/start from being
        // counted.
        return server.received.stream().filter(r -> r.contains("/ads/start ")).count();
    }

    @Test
    public void initSuccessPreloadsTheRewardVideoAndEntersTheGame() throws Exception {
        MainActivity activity = enterGame();
        // The query already holds '?', so &gameVersion=1.2.2 is appended to the game URL, followed
        // by the preloadPath extra.
        assertTrue(gameReceived().contains("initialize " + GAME_URL + "&gameVersion=1.2.2 preloadPath=/data/pre/"));
        // The engine's root layout must be the content view's first child, showing that the game
        // view replaced the plain layout.
        assertSame(game(activity).getRootFrameLayout(),
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void initFailureShowsADialogWhoseButtonInitsAgain() throws Exception {
        launch("start.json", "{\"code\":1,\"msg\":\"closed\"}");
        waitFor(() -> dialogSaying("游戏初始化失败") != null);
        AlertDialog dialog = dialogSaying("游戏初始化失败");
        assertEquals("网络异常", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two start requests, the one made at launch and the one fired by the positive button; the
        // game still never gets initialize.
        waitFor(() -> startRequests() == 2);
        assertFalse(gameReceived().contains("initialize"));
    }

    @Test
    public void apkUpdateStaysOutOfTheGame() throws Exception {
        // Code 999 carries the APK URL and the new package name; the extra name/content pair
        // serves the APK body at that URL.
        launch("start.json", "{\"code\":999,\"upLoadUrl\":\"http://ads.server.example/apk/new.apk\","
                + "\"newPackageName\":\"com.ds.dnwbcs.longrui2\"}", "files/apk/new.apk", "apk");
        MainActivity activity = controller.get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(gameReceived().contains("initialize"));
    }

    @Test
    public void deviceWithoutGlEs2GetsAToastAndThePlainLayout() throws Exception {
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x10000 is ES 1.0, below
        // the required 2.0.
        gl.reqGlEsVersion = 0x10000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        MainActivity activity = launch();
        waitFor(() -> ShadowToast.shownToastCount() > 0
                && "This device does not support OpenGL ES 2.0.".equals(ShadowToast.getTextOfLatestToast()));
        // The plain layout's root has no children because the game view was never added.
        assertEquals(0, ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildCount());
        assertFalse(gameReceived().contains("initialize"));
    }

    @Test
    public void rewardVideoBridgeSendsTheGamesMessageBackWhenTheAdCloses() throws Exception {
        MainActivity activity = enterGame();
        // The game asks for a video with its own JSON payload. The activity starts
        // DSRewardVideoActivity, which the test builds itself because Robolectric does not launch
        // started intents.
        game(activity).callFromGame("sendToNativeForVideo", "{\"reward\":\"gold\"}");
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(DSRewardVideoActivity.class.getName(), video.getComponent().getClassName());
        Robolectric.buildActivity(DSRewardVideoActivity.class, video).setup();
        // The same payload must come back to the game wrapped in sendToJSForVideo(...).
        waitFor(() -> gameReceived().contains("sendToJSForVideo({\"reward\":\"gold\"})"));
    }

    @Test
    public void rewardVideoBridgeSendsTheSdkMessageOnVideoError() throws Exception {
        MainActivity activity = enterGame();
        // Replaces the preloaded ad with one that fails as soon as it is shown, by calling
        // onVideoError on the listener the activity registered.
        DSRewardVideoActivity.mttRewardVideoAd = new TTRewardVideoAd() {
            private RewardAdInteractionListener listener;

            @Override
            public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
                this.listener = listener;
            }

            @Override
            public void setDownloadListener(TTAppDownloadListener listener) {
            }

            @Override
            public void showRewardVideoAd(Activity activity) {
                listener.onVideoError();
            }
        };
        game(activity).callFromGame("sendToNativeForVideo", "{\"reward\":\"gold\"}");
        Robolectric.buildActivity(DSRewardVideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // On error the game gets the SDK's own message instead of its payload, so "gold" must not
        // appear.
        waitFor(() -> gameReceived().contains("sendToJSForVideo(CSJ 视频广告加载失败)"));
        assertFalse(gameReceived().contains("gold"));
    }

    @Test
    public void copyBridgePutsTheDownloadLinkOnTheClipboard() throws Exception {
        MainActivity activity = enterGame();
        game(activity).callFromGame("copyGameDownUrl", "ignored");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds the fixed download link as a URI item, not the bridge argument, and the
        // game is then told through iscopyGameDownUrl(msg).
        assertEquals("http://downloads.example/jump/download.html",
                clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
        assertTrue(gameReceived().contains("iscopyGameDownUrl(msg)"));
    }

    @Test
    public void sdkBridgeAnswersWithTheDeviceId() throws Exception {
        MainActivity activity = enterGame();
        game(activity).callFromGame("sdk", "");
        assertTrue(gameReceived().contains("sdk_ok(" + AppTestSupport.DEVICE_ID + ")"));
    }

    @Test
    public void lifecycleReachesTheGameAndTheSdk() throws Exception {
        MainActivity activity = enterGame();
        controller.pause();
        assertTrue(gameReceived().endsWith("game receives pause"));
        // Marking the package's process as cached makes CommonUtils.isAppOnForeground false while
        // the activity stops. The restart sequence that follows is expected to send
        // onResume(onResume) before resume.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));
        controller.stop().restart().start().resume();
        assertTrue(gameReceived().endsWith("game receives onResume(onResume)\ngame receives resume"));
        // The back key reaches the game as exitGame.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(gameReceived().endsWith("game receives exitGame"));

        // A denied READ_PHONE_STATE result under request code 1001 must leave the permission
        // dialog showing.
        activity.onRequestPermissionsResult(1001, new String[]{"android.permission.READ_PHONE_STATE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(dialogSaying("游戏需要存储和电话权限才能正常运行，请在设置中开启").isShowing());
        // Destroying the activity must reach the ad SDK, which shows up as an onDSDestroy entry
        // logged under the DSAdsSDKLogic tag.
        controller.pause().stop().destroy();
        assertTrue(ShadowLog.getLogsForTag("DSAdsSDKLogic").stream().anyMatch(l -> l.msg.contains("onDSDestroy")));
    }
}
