/*
 * Runs VerCheckActivity as the launcher against the test server. It checks how the activity
 * compares the served game version, downloads and unpacks a new package, retries failures and
 * hands over to MainActivity. launch sets up permissions and the served files before building the
 * activity from a launcher intent. waitForMainActivity then checks the hand-off intent and that
 * the activity is finishing. Failure tests change the served data or the JVM-wide ProxySelector
 * mid-test, then press the dialog's retry button; the last test calls unZipFile directly on a
 * hand-made archive.
 */
package com.ds.dnwbdcs;

import static com.ds.dnwbdcs.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.ds.dnwbcs.longrui1.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VerCheckActivityTest {
    private StandInServer server;

    @After
    public void tearDown() {
        // launch assigns server only after prepareDevice, so a failure there leaves it null.
        if (server != null) {
            server.stop();
        }
    }

    private VerCheckActivity launch(boolean grantPermissions, String... serverFiles) throws Exception {
        AppTestSupport.prepareDevice(grantPermissions);
        server = AppTestSupport.startServer(serverFiles);
        // Uses a MAIN/LAUNCHER intent, as the system would start it; setup() runs create through
        // resume, which starts the version check.
        return Robolectric.buildActivity(VerCheckActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /**
     * Blocks until an activity is started, then asserts four things: the target is MainActivity,
     * the game URL is passed, preloadPath is the files directory plus '/', and VerCheckActivity is
     * finishing. It returns the intent so callers can check the version.
     */
    private static Intent waitForMainActivity(VerCheckActivity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://s1.game.example/index.html?ADTAG=ds", next.getStringExtra("gameUrl"));
        assertEquals(activity.getFilesDir() + "/", next.getStringExtra("preloadPath"));
        assertTrue(activity.isFinishing());
        return next;
    }

    private static String loadingText(VerCheckActivity activity) {
        return ((TextView) activity.findViewById(R.id.loadingText)).getText().toString();
    }

    @Test
    public void sameVersionGoesStraightToTheGame() throws Exception {
        // Serving gv 1.2.1, the version treated as current, must skip any .zip download and pass
        // 1.2.1 on.
        VerCheckActivity activity = launch(true, "vercheck.json", "{\"gv\":\"1.2.1\"}");
        assertEquals(activity.getString(R.string.checkUpdate), loadingText(activity));
        assertEquals("1.2.1", waitForMainActivity(activity).getStringExtra("gameVersion"));
        assertFalse(server.received.stream().anyMatch(r -> r.contains(".zip")));
    }

    @Test
    public void newVersionIsDownloadedUnzippedAndStored() throws Exception {
        // With no overrides, the server's default data serves gv 1.2.2 and the package archive.
        VerCheckActivity activity = launch(true);
        assertEquals("1.2.2", waitForMainActivity(activity).getStringExtra("gameVersion"));
        assertTrue(server.received.stream().anyMatch(r -> r.startsWith("GET http://res.cdn.example/game/android/packages/1.2.2.zip")));
        // Files are unpacked under filesDir/http/<game host>, and main.js's second line names the
        // new version. The downloaded game.zip is deleted after unpacking, and the version is
        // saved in the "ver" preferences.
        File preloadDir = new File(activity.getFilesDir(), "http/s1.game.example");
        assertEquals("console.log(\"game 1.2.2\");", Files.readAllLines(new File(preloadDir, "js/main.js").toPath()).get(1));
        assertTrue(new File(preloadDir, "index.html").exists());
        assertFalse(new File(preloadDir, "game.zip").exists());
        assertEquals("1.2.2", activity.getSharedPreferences("ver", Context.MODE_PRIVATE).getString("version", ""));
        assertEquals(activity.getString(R.string.unzip_ok), loadingText(activity));
    }

    @Test
    public void failedCheckRetriesOnceThenAsksAndItsButtonRetries() throws Exception {
        // Without granted permissions the activity asks for external storage access; the answer {}
        // has no gv, so the check fails.
        VerCheckActivity activity = launch(false, "vercheck.json", "{}");
        assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Drains the started-activity queue so that waitForMainActivity later sees only the
        // MainActivity intent.
        shadowOf(activity).getNextStartedActivity();
        waitFor(() -> MainActivityTest.dialogSaying("请确认连接网络后重试") != null);
        AlertDialog dialog = MainActivityTest.dialogSaying("请确认连接网络后重试");
        // Two requests, the first check and one automatic retry, before the dialog appears.
        assertEquals(2, server.received.size());
        // Rewrites the served answer so the retry from the button succeeds, making a third
        // request.
        Files.writeString(AppTestSupport.data.resolve("vercheck.json"), "{\"gv\":\"1.2.1\"}");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("1.2.1", waitForMainActivity(activity).getStringExtra("gameVersion"));
        assertEquals(3, server.received.size());
    }

    @Test
    public void failedDownloadRetriesOnceThenAsksWithoutEnteringTheGame() throws Exception {
        ProxySelector proxies = ProxySelector.getDefault();
        Proxy unreachable;
        // Binds a free port and then closes it, so a proxy at that port refuses connections.
        try (ServerSocket closed = new ServerSocket(0)) {
            unreachable = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), closed.getLocalPort()));
        }
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only res.cdn.example, the package host, goes through the unreachable proxy;
                // every other URI uses the previous selector.
                return uri.getHost().equals("res.cdn.example") ? List.of(unreachable) : proxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            VerCheckActivity activity = launch(true);
            waitFor(() -> MainActivityTest.dialogSaying("请确认连接网络后重试") != null);
            assertNull(shadowOf(activity).peekNextStartedActivity());
            // Restores the working selector before retrying so the download can succeed. The
            // finally block restores it again because ProxySelector is global to the JVM and would
            // break later tests.
            ProxySelector.setDefault(proxies);
            MainActivityTest.dialogSaying("请确认连接网络后重试").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals("1.2.2", waitForMainActivity(activity).getStringExtra("gameVersion"));
        } finally {
            ProxySelector.setDefault(proxies);
        }
    }

    @Test
    public void unzipSkipsEntriesOutsideItsFolder() throws Exception {
        // Launched with the current version only to get an activity without a download.
        VerCheckActivity activity = launch(true, "vercheck.json", "{\"gv\":\"1.2.1\"}");
        File dir = Files.createTempDirectory("unzip").toFile();
        File target = new File(dir, "preload");
        File zip = new File(dir, "game.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Each entry holds its own name as content; "../outside.txt" would resolve to
            // dir/outside.txt, outside target.
            for (String name : new String[]{"../outside.txt", "inside/a.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        // unZipFile must extract the inside entry and skip the one that leaves target.
        activity.unZipFile(zip.getPath(), target.getPath());
        assertTrue(new File(target, "inside/a.txt").exists());
        assertFalse(new File(dir, "outside.txt").exists());
    }
}
