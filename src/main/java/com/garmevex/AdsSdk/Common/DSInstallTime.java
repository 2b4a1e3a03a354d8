/*
 * On first launch, detected by a missing or empty installTime.txt, stores the current time in
 * milliseconds there. It then reports a DS_ADS_CODE_OpenApp status through DSAdsSDKLogic; later
 * launches return early.
 */
package com.garmevex.AdsSdk.Common;

import android.app.Activity;

import com.garmevex.AdsSdk.Code.DSAdsCode;
import com.garmevex.AdsSdk.DSAdsSDKLogic;
import com.garmevex.AdsSdk.params.DSAdsParams;

/*
 * 首次启动：记录安装时间并上报激活
 */
public class DSInstallTime {

    private static final String INSTALL_FILE = "installTime.txt";

    public void StartInstallEvent(Activity activity) {
        if (!DSConfigPlugin.getSDCardFileContent(activity, INSTALL_FILE).equals("")) {
            return;
        }
        // The file is written before the status is sent.
        DSConfigPlugin.setSDCardFileContent(activity, INSTALL_FILE, String.valueOf(System.currentTimeMillis()));
        DSAdsSDKLogic.getInstance().sendAdsStatus(DSAdsParams.DSADSCurrentAdsChannel, "-1", 0, "-1",
                DSAdsCode.DS_ADS_CODE_OpenApp, "-1");
    }
}
