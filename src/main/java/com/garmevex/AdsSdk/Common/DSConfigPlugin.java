/*
 * Loads SDK settings into DSAdsParams by looking up string resources named after each setting. It
 * also reads and writes small UTF-8 text files in a folder named after the package under external
 * storage. setDSParams stores the Activity in the static configContext before any lookup runs. The
 * file helpers turn a missing file or an I/O error into an empty string or a logged stack trace,
 * so DSInstallTime treats both as not yet written.
 */
package com.garmevex.AdsSdk.Common;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.garmevex.AdsSdk.DSAdsSDKLogic;
import com.garmevex.AdsSdk.params.DSAdsParams;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * SDK配置：res/values 中与 DSAdsParams 字段同名的字符串，以及SD卡上SDK目录（adsType.txt 所在目录）中的小文件
 */
public class DSConfigPlugin {

    private static DSConfigPlugin dsConfigPlugin;
    /**
     * Static, so the Activity stored by setDSParams is also what the static lookup methods use.
     */
    private static Context configContext;

    private DSConfigPlugin() {
    }

    public static DSConfigPlugin getInstance() {
        if (dsConfigPlugin == null) {
            dsConfigPlugin = new DSConfigPlugin();
        }
        return dsConfigPlugin;
    }

    public void setConfigContext(Activity activity) {
        configContext = activity;
    }

    //按字段名读取配置并赋值
    public void setDSParams(Activity activity) {
        setConfigContext(activity);
        // Each setter receives "" when the app defines no string resource of that name, so unset
        // keys become empty strings rather than null.
        DSAdsParams.setDSADSURL(getDSStringsValueByName("DSADSURL"));
        DSAdsParams.setDSAppId(getDSStringsValueByName("DSAppId"));
        DSAdsParams.setDSAppKey(getDSStringsValueByName("DSAppKey"));
        DSAdsParams.setDSMainChannel(getDSStringsValueByName("DSMainChannel"));
        DSAdsParams.setDSADSVersion(getDSStringsValueByName("DSADSVersion"));
        DSAdsParams.setDSGameName(getDSStringsValueByName("DSGameName"));
        DSAdsParams.setDSIsUseGeTui(getDSStringsValueByName("DSIsUseGeTui"));
        DSAdsParams.setDSIsShowSplash(getDSStringsValueByName("DSIsShowSplash"));
        DSAdsParams.setDSIsShowInsteritialAD(getDSStringsValueByName("DSIsShowInsteritialAD"));
        DSAdsParams.setTDAppId(getDSStringsValueByName("TDAppId"));
        DSAdsParams.setTDChannel(getDSStringsValueByName("TDChannel"));
        DSAdsParams.setBuglyAppId(getDSStringsValueByName("BuglyAppId"));
        DSAdsParams.setJLYQAppId(getDSStringsValueByName("JLYQAppId"));
        DSAdsParams.setJLYQAppName(getDSStringsValueByName("JLYQAppName"));
        DSAdsParams.setJLYQChannel(getDSStringsValueByName("JLYQChannel"));
        DSAdsParams.setUMAppId(getDSStringsValueByName("UMAppId"));
        DSAdsParams.setUMChannel(getDSStringsValueByName("UMChannel"));
        DSAdsParams.setRYAppId(getDSStringsValueByName("RYAppId"));
        DSAdsParams.setRYChannel(getDSStringsValueByName("RYChannel"));
    }

    /**
     * 按名称取字符串资源，没有时返回 ""。未设置配置上下文时用 DSAdsSDKLogic 的上下文。
     */
    public static String getDSStringsValueByName(String name) {
        Context context = configContext != null ? configContext : DSAdsSDKLogic.getInstance().getContext();
        // getIdentifier returns 0 when the package has no string resource of that name; for
        // example, a missing "BuglyAppId" resource yields "" rather than an exception.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            return "";
        }
        return context.getString(id);
    }

    private static File getSDCardFile(Context context, String fileName) {
        // The folder is created on first use by any read or write.
        File dirPath = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }
        return new File(dirPath, fileName);
    }

    public static String getSDCardFileContent(Context context, String fileName) {
        File file = getSDCardFile(context, fileName);
        if (!file.exists()) {
            return "";
        }
        // The buffer is sized from the file length, and readFully fills all of it, so the whole
        // file becomes one string.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream dis = new DataInputStream(new FileInputStream(file))) {
            dis.readFully(data);
            return new String(data, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void setSDCardFileContent(Context context, String fileName, String content) {
        // FileOutputStream truncates the file, so each write replaces the earlier content.
        try (FileOutputStream fos = new FileOutputStream(getSDCardFile(context, fileName))) {
            fos.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
