/*
 * Checks a remote game version before opening the game screen, and downloads and unpacks a
 * resource package when the server reports a version other than the one stored locally. onCreate
 * sets up two main-thread handlers and starts getVersionConfig on a worker thread. Its JSON reply
 * goes to onGetVersionConfig, which either posts to handler directly or calls preloadGame, whose
 * download thread ends in unzip. Each path that completes or abandons the update posts to handler,
 * which calls goToMainActivity with gameUrl, version and preloadPath. Failures go through
 * alertNetworkError, which retries once silently and then shows a dialog whose confirm button
 * restarts the check.
 */
package com.ds.dnwbdcs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.TextView;

import com.adkiller.a;
import com.ds.dnwbcs.longrui1.R;
import com.savegame.save;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class VerCheckActivity extends Activity {


    /**
     * Base of zipRoot; package URLs are built as zipRoot + version + ".zip".
     */
    private final String cdnDomain = "http://res.cdn.example";


    /**
     * Overwritten by the server's "gv" value and saved to the "ver" preferences only after a
     * successful unzip; until replaced, this default is what MainActivity receives.
     */
    private String version = "1.2.1";
    /**
     * Assigned only in onGetVersionConfig's non-empty-version branch; unzip relies on that, since
     * it is reached only through preloadGame from that branch.
     */
    private SharedPreferences sp;
    /**
     * App files directory with a trailing slash, set in onCreate; the package is downloaded and
     * unpacked in a subdirectory under it.
     */
    private String preloadPath;
    private String versionUrl = "http://s1.game.example:443/api?type=vercheck";



    private final String zipRoot = cdnDomain +"/game/android/packages/";
    private final String domain = "http://s1.game.example";
    /**
     * Also fed to getFileDirByUrl to derive the extraction directory, so changing it moves where
     * packages are unpacked.
     */
    private String gameUrl = domain + "/index.html?ADTAG=ds";

    private Handler handler;
    /**
     * Counts failures across all attempts in this activity and is never reset, so after the first
     * failure every later one shows the dialog.
     */
    private int retryTimes = 0;

    private TextView loadingText;
    private Handler loadingTextHandler;


    private static String[] PERMISSIONS_STORAGE =
            {
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            };

    /**
     * android 6.0 以上需要动态申请权限
     */
    public void verifyStoragePermissions() {
        // Runtime permission requests exist only from API 23; the request is not awaited, and
        // onCreate goes on to the version check whatever the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                //检测是否有写的权限
                int permission = ContextCompat.checkSelfPermission(this,
                        "android.permission.WRITE_EXTERNAL_STORAGE");
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // 没有写的权限，去申请写的权限，会弹出对话框
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 1001);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        a.a(this); save.m(this);

        super.onCreate(savedInstanceState);

        verifyStoragePermissions();

        setContentView(R.layout.activity_vercheck);


        // getFilesDir gives a path without a trailing separator, so one is appended before
        // subpaths are concatenated.
        preloadPath = this.getApplicationContext().getFilesDir() + "/";

        loadingText = findViewById(R.id.loadingText);
        loadingText.setText(R.string.checkUpdate);


        // A Handler built with no Looper binds to the creating thread's looper, here the main
        // thread, so view updates posted from worker threads run on the UI thread.
        loadingTextHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    loadingText.setText((String) msg.obj);
                }
            }
        };

        // Any message, whatever its what value, opens the game screen; a second message would
        // start MainActivity again.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                goToMainActivity();
            }
        };

        // Must run after both handlers are assigned, because the worker thread posts to them.
        getVersionConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("gameUrl", gameUrl);
        intent.putExtra("gameVersion", version);
        intent.putExtra("preloadPath", preloadPath);
        startActivity(intent);
        // finish removes this screen so pressing back does not return to the update check.
        finish();
    }

    private void getVersionConfig() {
        // Network I/O is not allowed on the main thread, so the request runs on its own thread;
        // onGetVersionConfig and preloadGame also run on this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(versionUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    //设置连接超时时间
                    connection.setConnectTimeout(5000);
                    //设置读取超时时间
                    connection.setReadTimeout(5000);
                    //是否使用缓存
                    connection.setUseCaches(true);
                    // No body is written; only the URL and these headers reach the server.
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.connect();
                    // A non-200 status is not treated as a network error: the update is skipped
                    // and the game starts with the current version.
                    if (connection.getResponseCode() == 200) {
                        InputStream is = connection.getInputStream();
                        String result = streamToString(is);
                        Log.e("MainActivity", "Get方式请求成功，result--->" + result);
                        onGetVersionConfig(result);
                    }else {
                        Log.e("MainActivity", "Get方式请求失败 " + versionUrl);
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    Log.e("MainActivity", e.toString());
                    // Exceptions, including the 5000 ms timeouts, go to the retry path instead of
                    // entering the game.
                    alertNetworkError();
                } finally {
                    //关闭连接
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void onGetVersionConfig(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // getString throws if "gv" is missing, which lands in the catch and counts as a
            // network error; a reply {"gv":"1.3.0"} sets version to 1.3.0 before the comparison.
            version = json.getString("gv");
            Log.e("MainActivity", "version" + version);
            if (version.equals("")) {
                handler.sendEmptyMessage(1);//版本为空，直接进入游戏
            } else {
                sp = getSharedPreferences("ver", Context.MODE_PRIVATE);
                // The fallback equals the field's default, so with nothing stored a server version
                // of 1.2.1 counts as current and no download happens.
                String localVersion = sp.getString("version", "1.2.1");
                Log.e("MainActivity", "localVersion" + localVersion);
                if (localVersion.equals(version)) {
                    handler.sendEmptyMessage(1);//版本未更新，直接进入游戏
                } else {
                    // Runs on the version-check thread; the download itself starts another thread.
                    preloadGame();
                }
            }
        } catch (Exception e) {
            Log.e("MainActivity", e.toString());
            alertNetworkError();
        }
    }

    /**
     * Reads the whole body in 1024-byte chunks and decodes it with the platform default charset;
     * returning null on error makes new JSONObject throw in the caller.
     */
    private String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            byte[] byteArray = baos.toByteArray();
            return new String(byteArray);
        } catch (Exception e) {
            Log.e("MainActivity", e.toString());
            return null;
        }
    }

    private void preloadGame() {
        // For example version 1.3.0 gives zipRoot + "1.3.0.zip".
        String preloadGameUrl = zipRoot + version + ".zip";
        String preloadGameDir = preloadPath + getFileDirByUrl(gameUrl);
        File pfile = new File(preloadGameDir);
        // mkdirs creates the whole chain; its result is unchecked, so a failure only surfaces when
        // game.zip is opened.
        if (!pfile.exists()) {
            pfile.mkdirs();
        }

        downloadGameRes(preloadGameUrl, preloadGameDir);
    }


    private void updateLoadingText(String txt) {
        // obtainMessage with what 0 matches the only case loadingTextHandler handles.
        loadingTextHandler.obtainMessage(0, txt).sendToTarget();
    }

    private void downloadGameRes(final String address, final String preloadFilePath) {
        final String loading = getString(R.string.loading);
        updateLoadingText(loading + "0%");
        Log.i("下载更新包:", loading);
        // The package is saved inside the extraction directory, and unzip deletes it afterwards.
        final File file = new File(preloadFilePath + "game.zip");
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream is = null;
                FileOutputStream fos = null;
                boolean isDownOk = false;
                try {
                    URL url = new URL(address);
                    connection = (HttpURLConnection) url.openConnection();
                    // getResponseCode connects implicitly; unlike the version check, no timeouts
                    // are set here.
                    if (connection.getResponseCode() == 200) {
                        // Returns -1 when the server sends no Content-Length.
                        int contentLength = connection.getContentLength();
                        int downLength = 0, len = 0;
                        is = connection.getInputStream();
                        fos = new FileOutputStream(file);
                        byte[] buf = new byte[4096];
                        int shownPercent = 0;
                        while ((len = is.read(buf)) != -1) {
                            downLength += len;
                            fos.write(buf, 0, len);
                            // Math.floor converts to double so the division is not integer
                            // division: 409600 of 1024000 bytes gives 0.4 * 100 = 40. With
                            // contentLength -1 the percent is negative and the text never changes.
                            int percent = (int) (Math.floor(downLength) / Math.floor(contentLength) * 100);
                            String percentStr;
                            if (percent < 100) {
                                percentStr = percent + "%";
                            } else {
                                percentStr = "100%";
                            }
                            //各个手机接收的速度不一样，百分比也会有0-100的所有可能值，这里降一下频（变化超过1%才更新）
                            if (percent > shownPercent + 1) {
                                Log.i("MainActivity", "更新百分比:" + percentStr);
                                updateLoadingText(loading + percentStr);
                                shownPercent = percent;
                            }
                        }
                        isDownOk = true;
                    } else {
                        // The old files are kept and the game starts with the server's version
                        // string.
                        isDownOk = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //重试或弹窗已接管流程，不再进入游戏
                    alertNetworkError();
                    // Returning skips both unzip and the handler message; a retry restarts from
                    // the version check, not from the download.
                    return;
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        alertNetworkError();
                        return;
                    }
                }
                // Reached only when closing succeeded; a close failure returns early through the
                // retry path.
                if (isDownOk) {
                    // unzip runs on this download thread and posts to handler itself.
                    unzip(file);
                } else {
                    Log.e("MainActivity", "未更新成功，直接进入游戏,version:" + version);
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * The stored version is written only if unZipFile returns normally, so a failed unpack keeps
     * the old version recorded and the next launch downloads again; the zip is deleted and the
     * game starts either way.
     */
    private void unzip(File file) {
        updateLoadingText(getString(R.string.unzip));
        try {
            unZipFile(file.getPath(), file.getParent() + "/");
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("version", version);
            // commit writes synchronously, which is acceptable on this worker thread and ensures
            // the version is saved before the game starts.
            editor.commit();
            updateLoadingText(getString(R.string.unzip_ok));
            Log.e("MainActivity", "解压成功,更新成功" + version);
        } catch (Exception e) {
            //解压失败直接进入游戏
            Log.e("MainActivity", "解压失败,直接进入游戏:" + e);
        }
        file.delete();
        handler.sendEmptyMessage(1);
    }

    /**
     * 解压文件
     *
     * @param zipfile  待解压文件
     * @param filepath 解压后存放路径
     * @throws IOException
     * @throws FileNotFoundException
     * @throws ZipException
     */
    public void unZipFile(String zipfile, String filepath) throws IOException, FileNotFoundException, ZipException {

        // try-with-resources closes the ZipFile even when an entry fails; the exception then
        // propagates to unzip.
        try (ZipFile zfile = new ZipFile(zipfile)) {
            Enumeration<? extends ZipEntry> zList = zfile.entries();
            ZipEntry ze = null;
            byte[] buf = new byte[1024];
            while (zList.hasMoreElements()) {
                ze = zList.nextElement();
                String zname = ze.getName();
                String outputFile = filepath + "/" + zname;
                // Entries whose canonical path falls outside filepath, such as names containing
                // "../", are skipped without failing the whole package.
                if (!isInsideDir(new File(filepath), new File(outputFile))) {
                    continue;
                }
                if (ze.isDirectory()) {
                    //如果是文件夹，则创建目录
                    File fdir = new File(outputFile);
                    if (!fdir.exists()) {
                        fdir.mkdirs();
                    }
                    continue;
                }
                // Creates parent directories for files whose directory entries are absent or
                // listed later in the archive.
                File wf = new File(outputFile.substring(0, outputFile.lastIndexOf("/")));
                if (!wf.exists()) {
                    wf.mkdirs();
                }
                // Existing files are overwritten, so same-named files are replaced while files
                // absent from the new package remain.
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(filepath + "/" + zname));
                     InputStream is = new BufferedInputStream(zfile.getInputStream(ze))) {
                    int readLen = 0;
                    while ((readLen = is.read(buf)) != -1) {
                        os.write(buf, 0, readLen);
                    }
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links; appending the separator stops a
     * sibling such as base + "x" from matching by prefix alone.
     */
    private static boolean isInsideDir(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    private static String getFileDirByUrl(String url) {
        return url.substring(0, url.lastIndexOf('/') + 1).replaceFirst("://", "/").replace(":", "#0A");
    }

    /**
     * Called from worker threads: the first call retries on a fresh thread, and later calls show a
     * dialog from the calling worker thread.
     */
    private void alertNetworkError() {
        retryTimes++;
        //首次失败直接重试，之后弹窗提示用户检查网络
        if (retryTimes > 1) {
            // A dialog needs a thread with a Looper, so this worker thread gets one; loop then
            // blocks it until onDismiss quits the loop, after which the thread returns without
            // entering the game.
            Looper.prepare();
            new AlertDialog.Builder(this)
                    .setTitle("网络异常")
                    .setMessage("请确认连接网络后重试")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int i) {
                            // Starts a fresh check thread; retryTimes stays above 1, so any
                            // further failure shows the dialog again.
                            getVersionConfig();
                        }
                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface di) {
                            //弹窗关闭后结束本线程的消息循环
                            Looper.myLooper().quit();
                        }
                    }).show().setCanceledOnTouchOutside(false);
            Looper.loop();
        } else {
            getVersionConfig();
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // When a.a returns true the intent is only logged and no activity starts; this override
        // also covers the launch in goToMainActivity.
        if (a.a(intent)) {
            Log.e("by_user", "(第1种)");
        } else
            super.startActivity(intent, options);
    }

}
