// Stand-in for the JLYQ AppLog SDK's preset events: it logs every event it is given.
package com.ss.android.common.lib;

import android.util.Log;

import com.ss.android.common.applog.TeaAgent;

public class EventUtils {

    public static void setRegister(String method, boolean isSuccess) {
        Log.i(TeaAgent.TAG, "register " + method + " " + isSuccess);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i(TeaAgent.TAG, "purchase " + contentType + " " + contentNumber + " " + isSuccess + " " + currencyAmount);
    }
}
