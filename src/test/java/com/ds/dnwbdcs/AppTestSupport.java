package com.ds.dnwbdcs;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.provider.Settings;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.garmevex.AdsSdk.Common.AdTimeOutUtils;
import com.garmevex.AdsSdk.Common.DSClientInfo;
import com.garmevex.AdsSdk.Common.DSConfigPlugin;
import com.garmevex.AdsSdk.DSAdsChannel.DSAdsChuanShanJia;
import com.garmevex.AdsSdk.DSAdsChannel.DSRewardVideoActivity;
import com.garmevex.AdsSdk.DSAdsChannel.DSScreenVideoActivity;
import com.garmevex.AdsSdk.DSAdsDownLoad.DSADSDownLoadActivity;
import com.garmevex.AdsSdk.DSAdsSDKLogic;
import com.garmevex.AdsSdk.DSAdsSDKPlugin;
import com.garmevex.AdsSdk.params.DSAdsParams;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.StandInServer;

/** Shared set-up of the tests: a device as the app expects one, the SDK's singletons new, the stand-in servers. */
public class AppTestSupport {
    public static final String DEVICE_ID = "9774d56d682e549c";
    private static final Class<?>[] STATEFUL = {DSAdsSDKLogic.class, DSAdsSDKPlugin.class, DSAdsParams.class,
            DSConfigPlugin.class, DSClientInfo.class, AdTimeOutUtils.class, DSADSDownLoadActivity.class,
            DSAdsChuanShanJia.class, DSRewardVideoActivity.class, DSScreenVideoActivity.class};
    private static Map<Field, Object> initialStatics;
    /** The data folder of the last servers started. */
    public static Path data;

    public static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    /** Robolectric keeps static fields from test to test: the SDK's are set back to their first values. */
    public static void resetSdk() throws IllegalAccessException {
        Timer heartTimer = org.robolectric.util.ReflectionHelpers.getStaticField(DSAdsSDKLogic.class, "heartTimer");
        if (heartTimer != null) {
            heartTimer.cancel();
        }
        if (initialStatics == null) {
            initialStatics = new HashMap<>();
            for (Class<?> c : STATEFUL) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        initialStatics.put(f, f.getType() == c ? null : f.get(null));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> e : initialStatics.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
    }

    /**
     * A device with GL ES 2.0, an ANDROID_ID and, when granted, the app's permissions. AsyncTasks run
     * at once, so none is left running into the next test.
     */
    public static void prepareDevice(boolean grantPermissions) throws IllegalAccessException {
        resetSdk();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        if (grantPermissions) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
    }

    /** The stand-in servers on a copy of stubs/data, with {@code files} (name, text) laid over it. */
    public static StandInServer startServer(String... files) throws IOException {
        data = Files.createTempDirectory("standin");
        Path source = Path.of("stubs/data");
        for (Path p : Files.walk(source).collect(Collectors.toList())) {
            Files.copy(p, data.resolve(source.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        for (int i = 0; i < files.length; i += 2) {
            Files.createDirectories(data.resolve(files[i]).getParent());
            Files.writeString(data.resolve(files[i]), files[i + 1]);
        }
        return new StandInServer(data.toFile(), 0).asProxy();
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game received from the app, as the Egret stand-in logs it. */
    public static String gameReceived() {
        return ShadowLog.getLogsForTag("EgretNative").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }
}
