/*
 * Keeps one app-wide indeterminate, non-cancelable ProgressDialog that callers show while an ad
 * loads and hide afterwards; show first hides any dialog still open, so this object holds at most
 * one at a time.
 */
package com.garmevex.AdsSdk.Common;

import android.app.ProgressDialog;
import android.content.Context;

/*
 * 广告加载等待框
 */
public class AdTimeOutUtils {

    private static AdTimeOutUtils adTimeOutUtils;
    private ProgressDialog progressDialog;

    private AdTimeOutUtils() {
    }

    public static AdTimeOutUtils getInstance() {
        if (adTimeOutUtils == null) {
            adTimeOutUtils = new AdTimeOutUtils();
        }
        return adTimeOutUtils;
    }

    public void show(Context context) {
        hide();
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hide() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
        // Clearing the field makes a second hide call a no-op.
        progressDialog = null;
    }
}
