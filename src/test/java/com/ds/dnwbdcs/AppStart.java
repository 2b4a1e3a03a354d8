/*
 * Starts the app from a launcher intent for VerCheckActivity under Robolectric and prints what a
 * user would see. It runs until the EgretNative log contains "initialize" or 60 seconds pass. Each
 * round builds any Activity the front one started, grants the latest permission request, idles the
 * main looper, and reports new screen text, alert dialogs, toasts and game log lines. The seen
 * fields record what was already printed, so each item appears once.
 */
package com.ds.dnwbdcs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.ds.dnwbcs.longrui1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import standin.StandInServer;

/**
 * The README's start: the app run as Android would from its launcher icon, with Robolectric as the
 * host and the stand-in servers behind the JVM's http proxy. It prints what a person would see.
 * Not part of the test run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Set<Dialog> seenDialogs = new HashSet<>();
    private int seenToasts;
    private int seenGameLogs;
    private String seenText;
    /**
     * Compared by identity, so each permission request is answered once.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        AppTestSupport.prepareDevice(false);
        // Replaces the run-at-once executor set by prepareDevice, so AsyncTasks run on the serial
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.SERIAL_EXECUTOR);
        StandInServer server = new StandInServer(new File("stubs/data"), 0).asProxy();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), VerCheckActivity.class.getName());
        Activity front = null;
        long end = System.currentTimeMillis() + 60000;
        // A timeout ends the loop without failing the test.
        while (System.currentTimeMillis() < end && !AppTestSupport.gameReceived().contains("initialize")) {
            if (intent != null) {
                front = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
                System.out.println("[screen] " + front.getClass().getSimpleName());
                report(front);
            }
            ShadowActivity shadow = shadowOf(front);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                System.out.println("[user] allows " + Arrays.toString(request.requestedPermissions));
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                // Every requested permission is granted in the shadow and reported to the Activity
                // as PERMISSION_GRANTED.
                front.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            report(front);
            // Null when the front Activity started nothing, so the same Activity stays in front
            // for the next round.
            intent = shadow.getNextStartedActivity();
        }
        report(front);
        server.stop();
    }

    private void report(Activity front) {
        TextView loading = front.findViewById(R.id.loadingText);
        // The loading text prints only when it differs from the last printed text.
        if (loading != null && !loading.getText().toString().equals(seenText)) {
            seenText = loading.getText().toString();
            System.out.println("[text] " + seenText);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // add returns false for dialogs already seen; dialogs other than AlertDialog are
            // recorded but not printed.
            if (seenDialogs.add(dialog) && dialog instanceof AlertDialog) {
                System.out.println("[dialog] " + shadowOf((AlertDialog) dialog).getTitle() + " "
                        + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
        for (; seenToasts < ShadowToast.shownToastCount(); seenToasts++) {
            // Only the latest toast's text is readable, so several toasts shown between reports
            // all print that same text.
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        // subList from seenGameLogs skips log lines printed in earlier reports.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EgretNative").subList(seenGameLogs,
                ShadowLog.getLogsForTag("EgretNative").size())) {
            System.out.println("[game] " + item.msg);
            seenGameLogs++;
        }
    }
}
