/*
 * Tests the singleton DSADSDownLoadActivity downloading an APK for a plain host activity. It
 * covers the progress dialog, the installer intent, offering the installer again on resume and
 * cancelling on destroy. host() prepares the device, sets the package name the download watches
 * for and registers the host with DSConfigPlugin. The first test uses the shared test server. The
 * second serves a half-finished response from its own socket so the download can be caught
 * mid-transfer.
 */
package com.garmevex.AdsSdk.DSAdsDownLoad;

import static com.ds.dnwbdcs.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ds.dnwbdcs.AppTestSupport;
import com.garmevex.AdsSdk.Common.DSConfigPlugin;
import com.garmevex.AdsSdk.params.DSAdsParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DSADSDownLoadActivityTest {

    private static Activity host() throws Exception {
        AppTestSupport.prepareDevice(true);
        // DownloadOnResume checks whether a package with this name is installed to decide whether
        // to reopen the installer.
        DSAdsParams.newPackageName = "com.ds.dnwbcs.longrui2";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DSConfigPlugin.getInstance().setConfigContext(host);
        return host;
    }

    @Test
    public void downloadOpensTheInstallerAndResumeOffersItUntilInstalled() throws Exception {
        Activity host = host();
        StandInServer server = AppTestSupport.startServer("files/apk/new.apk", "new package");
        DSADSDownLoadActivity.getInstance().DSADSDownloadApkStart(host, "http://ads.server.example/apk/new.apk");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Once the installer starts, the dialog shows 100 and is dismissed.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());

        DSADSDownLoadActivity.getInstance().DownloadOnResume();
        // While the package is missing, resuming starts the installer again for the same file URI.
        assertEquals(install.getData(), shadowOf(host).getNextStartedActivity().getData());
        PackageInfo installed = new PackageInfo();
        installed.packageName = DSAdsParams.newPackageName;
        shadowOf(host.getPackageManager()).installPackage(installed);
        DSADSDownLoadActivity.getInstance().DownloadOnResume();
        // After the package is registered as installed, resuming starts nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
        server.stop();
    }

    @Test
    public void destroyStopsTheDownloadAndClosesItsDialog() throws Exception {
        Activity host = host();
        CountDownLatch destroyed = new CountDownLatch(1);
        // Backlog 1 on loopback, since only the single download connection is expected.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket client = socket.accept(); OutputStream out = client.getOutputStream()) {
                // Declares 2000 bytes but sends only 1000 and then waits, so progress holds at
                // 1000 / 2000 = 50% until destroy has run.
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 2000\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.write(new byte[1000]);
                out.flush();
                destroyed.await();
                // The rest is sent after DownloadOnDestroy; any write failure is only printed.
                out.write(new byte[1000]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        DSADSDownLoadActivity.getInstance().DSADSDownloadApkStart(host, "http://127.0.0.1:" + socket.getLocalPort() + "/new.apk");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> progress.getProgress() == 50);
        DSADSDownLoadActivity.getInstance().DownloadOnDestroy();
        assertFalse(progress.isShowing());
        destroyed.countDown();
        // Even though the full body arrives, the cancelled download logs ok : false and starts no
        // installer.
        waitFor(() -> ShadowLog.getLogsForTag("DSADSDownLoadActivity").stream().anyMatch(l -> l.msg.endsWith("ok : false")));
        assertNull(shadowOf(host).getNextStartedActivity());
        socket.close();
    }
}
