/*
 * Creates the shared ad plugin instance once, when the application process starts.
 */
package com.ds.dnwbdcs;

import android.app.Application;

import com.garmevex.AdsSdk.DSAdsSDKPlugin;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DSAdsSDKPlugin.getInstance();

    }
}
