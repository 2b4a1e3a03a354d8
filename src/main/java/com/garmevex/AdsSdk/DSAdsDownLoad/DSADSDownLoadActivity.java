/*
 * Downloads an APK from a URL on a background thread into update.apk in the app's external files
 * folder, with a horizontal progress dialog, then opens the system installer. Progress and the
 * result are posted to the main looper through handler, so only the main thread touches the
 * dialog. The host forwards onResume and onDestroy: DownloadOnResume reopens the installer while
 * DSAdsParams.newPackageName is not installed, and DownloadOnDestroy stops the copy loop.
 */
package com.garmevex.AdsSdk.DSAdsDownLoad;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garmevex.AdsSdk.Common.DSConfigPlugin;
import com.garmevex.AdsSdk.params.DSAdsParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 新版本APK下载：下载进度框，下载完成后打开系统安装器
 */
public class DSADSDownLoadActivity {

    private static final String TAG = "DSADSDownLoadActivity";
    private static DSADSDownLoadActivity dsadsDownLoadActivity;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private ProgressDialog progressDialog;
    private File apkFile;
    /**
     * Volatile because DownloadOnDestroy sets it on the main thread while the download thread
     * polls it.
     */
    private volatile boolean isStopped;
    /**
     * Set on the main thread only after a complete, unstopped download.
     */
    private boolean isDownloaded;

    private DSADSDownLoadActivity() {
    }

    public static DSADSDownLoadActivity getInstance() {
        if (dsadsDownLoadActivity == null) {
            dsadsDownLoadActivity = new DSADSDownLoadActivity();
        }
        return dsadsDownLoadActivity;
    }

    public void DSADSDownloadApkStart(Context context, final String url) {
        this.context = context;
        // Both flags are reset so a new download starts clean after an earlier stopped or finished
        // one.
        isStopped = false;
        isDownloaded = false;
        apkFile = new File(context.getExternalFilesDir(null), "update.apk");
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The message is the app's DSAdsDownLoading string resource, or "" when it is missing.
        progressDialog.setMessage(DSConfigPlugin.getDSStringsValueByName("DSAdsDownLoading"));
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadApk(url);
            }
        }).start();
    }

    private void downloadApk(String url) {
        HttpURLConnection connection = null;
        boolean isOk = false;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A status other than 200 skips the copy and leaves isOk false, so the dialog closes
            // without installing.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                int contentLength = connection.getContentLength();
                long downLength = 0;
                int len;
                byte[] buf = new byte[4096];
                try (InputStream is = connection.getInputStream();
                     FileOutputStream fos = new FileOutputStream(apkFile)) {
                    while (!isStopped && (len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        downLength += len;
                        // With a known length, 1000 of 4000 bytes gives 25; an unknown length of
                        // -1 keeps the bar at 0 for the whole download.
                        final int percent = contentLength > 0 ? (int) (downLength * 100 / contentLength) : 0;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog may already be closed by DownloadOnDestroy when a
                                // queued update runs.
                                if (progressDialog != null) {
                                    progressDialog.setProgress(percent);
                                }
                            }
                        });
                    }
                }
                // A stop during the copy leaves a partial file and isOk false, so the installer is
                // not opened for it.
                isOk = !isStopped;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        final boolean isDownOk = isOk;
        Log.e(TAG, "=======apk download " + url + " ok : " + isDownOk);
        handler.post(new Runnable() {
            @Override
            public void run() {
                closeDialog();
                if (isDownOk) {
                    isDownloaded = true;
                    openInstaller();
                }
            }
        });
    }

    private void openInstaller() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // NEW_TASK lets the stored context start the installer even when it is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private boolean isInstalled(String packageName) {
        try {
            // NameNotFoundException means the package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void closeDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    //回到前台时，新包仍未安装则再次打开安装器
    public void DownloadOnResume() {
        if (isDownloaded && !isInstalled(DSAdsParams.newPackageName)) {
            openInstaller();
        }
    }

    public void DownloadOnDestroy() {
        isStopped = true;
        closeDialog();
    }
}
