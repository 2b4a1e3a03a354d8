// Stand-in for the JLYQ AppLog SDK's config.
package com.ss.android.common.applog;

public class TeaConfig {
    String appName;
    String channel;
    int aid;

    @Override
    public String toString() {
        return "aid " + aid + " app " + appName + " channel " + channel;
    }
}
