/*
 * Robolectric tests that drive the DSAdsSDKPlugin singleton against a StandInServer from
 * AppTestSupport, and check the statuses the plugin reports through one shared callback. Each
 * status is stored as "code:type". init prepares the device, starts the server with the given
 * files, builds a host activity and calls initGarmeVexADS. Most tests go through initialized, then
 * request an ad type and poll with waitForStatuses. They then inspect the host's content views,
 * dialogs, started intents, tagged log lines and the requests the server recorded. tearDown stops
 * the server after each test.
 */
package com.garmevex.AdsSdk;

import static com.ds.dnwbdcs.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ds.dnwbdcs.AppTestSupport;
import com.garmevex.AdsSdk.DSAdsChannel.DSRewardVideoActivity;
import com.garmevex.AdsSdk.DSAdsChannel.DSScreenVideoActivity;
import com.garmevex.AdsSdk.params.DSAdsParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DSAdsSDKPluginTest {
    /**
     * Synchronized because the callback can add entries while a test polls; readers copy it first
     * (new ArrayList copies under the list's lock) so iteration never races an add.
     */
    private final List<String> statuses = Collections.synchronizedList(new ArrayList<>());
    /**
     * Keeps only code and type and drops channel and msg, so code 18 for type 2 is stored as
     * "18:2".
     */
    private final DSAdsSDKCallBack callBack = (code, channel, type, msg) -> statuses.add(code + ":" + type);
    private StandInServer server;
    private Activity host;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The tests pass serverFiles as alternating file name and content, e.g. "start.json" then its
     * JSON. grantPermissions false leaves the permissions ungranted, so init asks for them instead
     * of finishing.
     */
    private void init(boolean grantPermissions, String... serverFiles) throws Exception {
        AppTestSupport.prepareDevice(grantPermissions);
        server = AppTestSupport.startServer(serverFiles);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        DSAdsSDKPlugin.getInstance().initGarmeVexADS(host, "game", callBack);
    }

    /**
     * Clearing after "1:0" leaves the list holding only statuses caused by what the test does
     * next.
     */
    private void initialized(String... serverFiles) throws Exception {
        init(true, serverFiles);
        waitFor(() -> statuses.contains("1:0"));
        statuses.clear();
    }

    private void request(int type) {
        // Only the type varies; the 1 and the three -1 arguments are the same for every request in
        // these tests.
        DSAdsSDKPlugin.getInstance().requestDSAds(host, 1, type, -1, -1, -1, callBack);
    }

    /** Waits until the statuses ("code:type") have come, in this order. */
    private void waitForStatuses(String... expected) throws InterruptedException {
        // Matches the expected statuses as a subsequence of a snapshot: i advances only when the
        // next expected entry appears, and other statuses in between are skipped. With statuses
        // [31:4, 2:0, 10:4] and expected (31:4, 10:4), i goes 0→1 at 31:4, stays 1 at 2:0 and
        // reaches 2 at 10:4. A status that is expected twice must appear twice.
        waitFor(() -> {
            int i = 0;
            for (String status : new ArrayList<>(statuses)) {
                if (i < expected.length && status.equals(expected[i])) {
                    i++;
                }
            }
            return i == expected.length;
        });
    }

    private List<String> received(String path) {
        // Callers end the path with a space ("/ads/event "), so a path does not also match longer
        // paths that begin with it.
        return server.received.stream().filter(r -> r.contains(path)).collect(Collectors.toList());
    }

    /** The video activity that a request of type 4 or 5 starts, created, its ad still loading. */
    private Activity startVideo(int type) {
        request(type);
        // Only type 4 maps to the reward activity; every other type, including 5, maps to the
        // screen activity.
        Class<? extends Activity> video = type == 4 ? DSRewardVideoActivity.class : DSScreenVideoActivity.class;
        return Robolectric.buildActivity(video, shadowOf(host).getNextStartedActivity()).create().get();
    }

    /**
     * The host's content frame, where the plugin adds splash and banner views; tests count its
     * children.
     */
    private ViewGroup content() {
        return host.findViewById(android.R.id.content);
    }

    @Test
    public void initLoadsSettingsStartsTheSdksAndTheAdServer() throws Exception {
        init(true);
        waitForStatuses("1:0");
        assertEquals("http://ads.server.example/ads/", DSAdsParams.DSADSURL);
        assertEquals("10001", DSAdsParams.DSAppId);
        assertFalse(DSAdsParams.TDDeviceID.isEmpty());
        assertFalse(DSAdsParams.RYDeviceID.isEmpty());
        // The first service the host started is the push intent service.
        Intent push = shadowOf(host).getNextStartedService();
        assertEquals(DSGTIntentService.class.getName(), push.getComponent().getClassName());
        // The first event the server recorded during init carries eventId 30.
        assertTrue(received("/ads/event ").get(0).contains("\"eventId\":30"));
        // The start request carries a sign of 32 lowercase hex characters.
        assertTrue(received("/ads/start ").get(0).matches(".*\"sign\":\"[0-9a-f]{32}\".*"));
        assertTrue(DSAdsParams.DSADS_AllParams.contains("\"adsAppId\":\"5001121\""));
        assertTrue(DSAdsParams.DSADS_ChangeTypeParams.contains("\"state\":0"));
        // Heart requests follow init later, so this one is polled rather than checked at once.
        waitFor(() -> !received("/ads/heart ").isEmpty());
    }

    @Test
    public void deniedPermissionShowsTipsAsksAgainAndItsButtonInits() throws Exception {
        init(false);
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        // All three permissions are asked for in a single request.
        assertEquals(3, asked.requestedPermissions.length);
        // Request code 1001 with one denied permission brings the plugin's denied branch into
        // play.
        DSAdsSDKPlugin.getInstance().onRequestPermissionsResult(1001, new String[]{AppTestSupport.PERMISSIONS[2]},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A new request object shows that the plugin asked again.
        assertNotSame(asked, shadowOf(host).getLastRequestedPermission());
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("提示", shadowOf((android.app.AlertDialog) tips).getTitle().toString());
        // Nothing is reported before the dialog's negative button is pressed; that press runs
        // init.
        assertTrue(statuses.isEmpty());
        ((android.app.AlertDialog) tips).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForStatuses("1:0");
    }

    @Test
    public void noNetworkShowsADialogAndCodeZero() throws Exception {
        AppTestSupport.prepareDevice(true);
        // host() builds the activity first, so its connectivity manager can report no active
        // network before init runs.
        shadowOf((ConnectivityManager) host().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        server = AppTestSupport.startServer();
        DSAdsSDKPlugin.getInstance().initGarmeVexADS(host, "game", callBack);
        // Reported synchronously, so no waiting is needed: code 0 comes at once and nothing
        // reaches the server.
        assertEquals("[0:0]", statuses.toString());
        assertEquals("当前网络不可用，请连接网络后重新启动", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.received.isEmpty());
    }

    /**
     * Builds and stores a fresh host for tests that configure things before init, instead of using
     * init().
     */
    private Activity host() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        return host;
    }

    @Test
    public void startAnswer999DownloadsTheNewApkAndGivesCode9() throws Exception {
        init(true, "start.json", "{\"code\":999,\"upLoadUrl\":\"http://ads.server.example/apk/new.apk\","
                + "\"newPackageName\":\"com.ds.dnwbcs.longrui2\"}", "files/apk/new.apk", "new package");
        // Peeking does not consume the intent. The wait ends only once the next started activity
        // is a VIEW intent, which the plugin starts after the download.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(host).peekNextStartedActivity().getAction()));
        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed file holds exactly the bytes the server served for files/apk/new.apk.
        assertEquals("new package", Files.readString(new File(install.getData().getPath()).toPath()));
        // Code 9 with type -1 is the only status; init reports no "1:0" in this case.
        assertEquals("[9:-1]", statuses.toString());
        assertEquals("com.ds.dnwbcs.longrui2", DSAdsParams.newPackageName);
    }

    @Test
    public void startAnswerOtherThan100Or999GivesCode2() throws Exception {
        init(true, "start.json", "{\"code\":500,\"msg\":\"closed\"}");
        waitForStatuses("2:0");
        // Code 2 stops init before any heart request is sent.
        assertTrue(received("/ads/heart ").isEmpty());
    }

    @Test
    public void heartSwitchesAdTypesAndRotation() throws Exception {
        initialized();
        // After heart answers, type 3 under the first argument 1 is switched to 13, and its adsId
        // comes from the type 13 settings.
        waitFor(() -> DSAdsSDKLogic.getInstance().getCurrentAdsType(1, 3) == 13);
        assertEquals("946301002", DSAdsParams.getAdsParamByKey(1, "adsId", 13, 2));
        request(3);
        // A request for type 3 reports every status under the switched type 13.
        waitForStatuses("31:13", "10:13", "18:13");
    }

    @Test
    public void failedHeartGivesCode3() throws Exception {
        init(true, "heart.json", "{\"code\":0,\"msg\":\"down\"}");
        // Heart's code 0 adds "3:0" after init's success.
        waitForStatuses("1:0", "3:0");
    }

    @Test
    public void rewardVideoRequestShowsTheVideoActivity() throws Exception {
        initialized();
        request(4);
        Intent video = shadowOf(host).getNextStartedActivity();
        assertEquals(DSRewardVideoActivity.class.getName(), video.getComponent().getClassName());
        // setup() takes the activity through resume, so the stub ad is shown and runs its
        // callbacks to the end.
        DSRewardVideoActivity activity = Robolectric.buildActivity(DSRewardVideoActivity.class, video).setup().get();
        waitForStatuses("31:4", "10:4", "18:4", "17:4", "27:4", "15:4");
        assertTrue(activity.isFinishing());
        // The video ended normally, so the timeout code 11 with type -1 was never reported.
        assertFalse(statuses.contains("11:-1"));
    }

    @Test
    public void screenVideoRequestShowsTheVideoActivity() throws Exception {
        initialized();
        request(5);
        Intent video = shadowOf(host).getNextStartedActivity();
        assertEquals(DSScreenVideoActivity.class.getName(), video.getComponent().getClassName());
        DSScreenVideoActivity activity = Robolectric.buildActivity(DSScreenVideoActivity.class, video).setup().get();
        // Unlike the reward video, no "27" status comes, since only the reward listener gets a
        // reward call.
        waitForStatuses("31:5", "10:5", "18:5", "17:5", "15:5");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashLiesOverTheActivityUntilItsTimeIsOver() throws Exception {
        initialized();
        int before = content().getChildCount();
        request(1);
        waitForStatuses("31:1", "10:1", "18:1");
        // The splash adds exactly one view on top of the content.
        assertEquals(before + 1, content().getChildCount());
        // Four seconds of main-looper time passes the stub splash's 3000 ms timer, which fires
        // time-over while the view is still attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitForStatuses("15:1");
        assertEquals(before, content().getChildCount());
    }

    @Test
    public void bannerGoesToTheBottomAndInterstitialShowsUntilDismissed() throws Exception {
        initialized();
        request(2);
        waitForStatuses("31:2", "10:2", "18:2");
        // The banner is the last child added to the content frame.
        View banner = content().getChildAt(content().getChildCount() - 1);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        request(10);
        waitForStatuses("31:10", "10:10", "18:10");
        // Type 10 shows as a Dialog, the stub's interaction ad, and dismissing it leads to
        // "15:10".
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        interstitial.dismiss();
        waitForStatuses("15:10");
    }

    @Test
    public void unsupportedTypeGives5AndMissingAdIdGives6() throws Exception {
        initialized();
        request(6);
        request(7);
        // Both statuses are already there when request returns, with type 0: 6 gives code 5 and 7
        // gives code 6.
        assertEquals("[5:0, 6:0]", statuses.toString());
    }

    @Test
    public void failedVideosReportOnceAndFallBackToAnInterstitial() throws Exception {
        // Replacing the video ad ids with "none" makes the stub loader fail, because it loads only
        // numeric code ids.
        String start = new String(Files.readAllBytes(new File("stubs/data/start.json").toPath()))
                .replace("\"945401001\", \"945401002\"", "\"none\"").replace("\"945501001\"", "\"none\"");
        initialized("start.json", start);
        startVideo(4);
        // After "11:4" the plugin falls back to an interstitial of type 13.
        waitForStatuses("31:4", "11:4", "31:13", "10:13", "18:13");
        startVideo(5);
        waitForStatuses("31:5", "11:5", "31:13", "10:13", "18:13");
        // 31 seconds of looper time passes the 30-second video timeout checked below; a failure
        // that was already reported gives no second "11:-1".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(statuses.contains("11:-1"));
    }

    @Test
    public void videoEndedByItsTimeoutOrLeftEarlyReportsOnceAndShowsNoLateAd() throws Exception {
        initialized();
        List<Activity> videos = new ArrayList<>();
        for (int type : new int[]{4, 5}) {
            videos.add(startVideo(type));
            // Moving the clock 30 seconds and then idling runs the delayed tasks now due while the
            // video's ad is still loading.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
            shadowOf(Looper.getMainLooper()).idle();
        }
        videos.add(startVideo(5));
        // The third video is left before its ad is shown.
        videos.get(2).finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(videos.stream().allMatch(Activity::isFinishing));
        // Each of the three videos reports "11:-1" exactly once, and none of them later shows its
        // ad ("18:4"/"18:5").
        assertEquals(3, Collections.frequency(statuses, "11:-1"));
        assertFalse(statuses.contains("18:4") || statuses.contains("18:5"));
    }

    @Test
    public void preloadsLoadWithoutShowing() throws Exception {
        initialized();
        // The false argument loads without showing; the reward preload reports no status at all.
        DSAdsSDKPlugin.getInstance().onDSRewardVideoLoad(false, 1);
        waitFor(() -> DSRewardVideoActivity.mttRewardVideoAd != null);
        assertTrue(statuses.isEmpty());
        DSAdsSDKPlugin.getInstance().onDSScreenVideoLoad(false, 1);
        // The screen video preload does report its request and load statuses.
        waitForStatuses("31:5", "10:5");
        List<String> preloaded = Collections.synchronizedList(new ArrayList<>());
        DSAdsSDKPlugin.getInstance().DSProLoadNativeIntersitialExpressAd(host, (code, channel, type, msg) -> preloaded.add(code + ":" + type));
        waitFor(() -> preloaded.contains("10:13"));
        // The preloaded interstitial is not on screen.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        statuses.clear();
        request(13);
        waitForStatuses("18:13");
        // Type 13 is then shown from the preload, with no new request status "31:13".
        assertFalse(statuses.contains("31:13"));
    }

    @Test
    public void closesRemoveTheirBanners() throws Exception {
        initialized();
        int before = content().getChildCount();
        for (int type : new int[]{2, 9, 12}) {
            request(type);
            waitForStatuses("18:" + type);
        }
        // Types 2, 9 and 12 each add one view.
        assertEquals(before + 3, content().getChildCount());
        DSAdsSDKPlugin.getInstance().DSCloseBannerAds();
        // DSCloseBannerAds removes two of those three views, and DSCloseNativeExpressAds removes
        // the last one.
        assertEquals(before + 1, content().getChildCount());
        DSAdsSDKPlugin.getInstance().DSCloseNativeExpressAds();
        assertEquals(before, content().getChildCount());
    }

    @Test
    public void statusesReachTheStatisticsSdksAndTheAdServer() throws Exception {
        initialized();
        request(2);
        waitForStatuses("31:2", "10:2", "18:2");
        // The stubbed statistics SDKs write their events to the log under these tags.
        List<String> events = ShadowLog.getLogsForTag("TalkingDataGA").stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue(events.stream().anyMatch(e -> e.startsWith("event RequestAdsBanner")));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("event ShowingAdsBanner")));
        assertTrue(ShadowLog.getLogsForTag("Tracking").stream().anyMatch(l -> l.msg.contains("ShowingAdsBanner")));
        // Status 18 also reaches the server as an event that carries the banner's adsId.
        waitFor(() -> received("/ads/event ").stream().anyMatch(r -> r.contains("\"eventId\":18") && r.contains("\"adsId\":\"945201002\"")));
        // Every status post succeeded, so no code 4 came.
        assertFalse(statuses.contains("4:0"));
    }

    @Test
    public void failedStatusPostGivesCode4() throws Exception {
        initialized();
        // With event.json gone, the server can no longer answer event posts, so the status post
        // fails and reports "4:0".
        Files.delete(AppTestSupport.data.resolve("event.json"));
        request(2);
        waitForStatuses("31:2", "4:0");
    }

    @Test
    public void splashComesOnInitOnceADayHasPassedSinceTheFirstInstall() throws Exception {
        AppTestSupport.prepareDevice(true);
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
        dir.mkdirs();
        // A first-install time two days back in external storage makes init show a splash (31:1,
        // 10:1) after its own success.
        Files.writeString(new File(dir, "firstInstall.txt").toPath(),
                String.valueOf(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
        server = AppTestSupport.startServer();
        DSAdsSDKPlugin.getInstance().initGarmeVexADS(host(), "game", callBack);
        waitForStatuses("1:0", "31:1", "10:1");
    }

    @Test
    public void countEventGoesToEveryStatisticsSdkAndTheAdServer() throws Exception {
        initialized();
        DSAdsSDKPlugin.getInstance().DSCountUPEvent("level", "3");
        // TalkingData gets name and value joined as "level_3"; the other two SDKs get the name and
        // a JSON map.
        assertTrue(ShadowLog.getLogsForTag("TalkingDataGA").stream().anyMatch(l -> l.msg.startsWith("event level_3")));
        assertTrue(ShadowLog.getLogsForTag("GsManager").stream().anyMatch(l -> l.msg.equals("event level {\"level\":\"3\"}")));
        assertTrue(ShadowLog.getLogsForTag("TeaAgent").stream().anyMatch(l -> l.msg.equals("event level {\"level\":\"3\"}")));
        // The server receives the joined name as a string eventId.
        waitFor(() -> received("/ads/event ").stream().anyMatch(r -> r.contains("\"eventId\":\"level_3\"")));
        assertNotNull(DSAdsSDKLogic.getInstance().getContext());
        assertNotEquals(0, received("/ads/event ").size());
    }
}
