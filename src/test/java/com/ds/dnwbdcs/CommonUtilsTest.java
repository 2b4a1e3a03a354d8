/*
 * Checks CommonUtils.isAppOnForeground against process lists given to Robolectric's
 * ActivityManager shadow. The single test swaps the list three times. It expects true only while
 * the process named exactly after the package is at IMPORTANCE_FOREGROUND; a foreground ":remote"
 * process on its own, or an empty list, gives false.
 */
package com.ds.dnwbdcs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    /**
     * Builds a process entry with pid 1 and no package list; only the name and importance matter
     * to the checks.
     */
    private static RunningAppProcessInfo process(String name, int importance) {
        RunningAppProcessInfo info = new RunningAppProcessInfo(name, 1, null);
        info.importance = importance;
        return info;
    }

    @Test
    public void onlyTheMainProcessInTheForegroundCounts() {
        Context context = RuntimeEnvironment.getApplication();
        String pkg = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(process(pkg + ":remote", RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
                process(pkg, RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
        assertTrue(CommonUtils.isAppOnForeground(context));
        // The main process drops to IMPORTANCE_VISIBLE while the ":remote" one stays foreground,
        // so the result must turn false.
        shadowOf(am).setProcesses(Arrays.asList(process(pkg + ":remote", RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
                process(pkg, RunningAppProcessInfo.IMPORTANCE_VISIBLE)));
        assertFalse(CommonUtils.isAppOnForeground(context));
        shadowOf(am).setProcesses(Collections.emptyList());
        assertFalse(CommonUtils.isAppOnForeground(context));
    }
}
