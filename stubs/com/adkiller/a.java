// Stand-in for the ad-blocking hook that VerCheckActivity calls: it stops only the start of a
// screen from an ad SDK's package, so the app's own screens start.
package com.adkiller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

public class a {
    private static final String[] AD_PACKAGES = {"com.bytedance.sdk.openadsdk", "com.garmevex.AdsSdk"};

    public static void a(Activity activity) {
        Log.i("adkiller", "hooked " + activity.getClass().getName());
    }

    public static boolean a(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            for (String adPackage : AD_PACKAGES) {
                if (component.getClassName().startsWith(adPackage + ".")) {
                    return true;
                }
            }
        }
        return false;
    }
}
