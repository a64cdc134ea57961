/*
 * Reads the app ini properties, checks that the required ids are present, writes them into
 * ConfigManager and returns them with a debug flag as an MAppBean; when no properties are read, it
 * returns null.
 */
package com.priterix.sdk.msdk.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.m.model.bean.MAppBean;
import com.priterix.sdk.m.model.constant.MsdkConstant;
import com.priterix.sdk.module.http.UrlConfig;

import java.util.Properties;

public class AppConfigLoader {

    /**
     * Not final, so any code can point the loader at another file name before loadAppBean runs.
     */
    public static String APP_INI_FILE = "priterixApp.ini";

    public static MAppBean loadAppBean(Context context ){

        MAppBean appVo = new MAppBean();

        Properties p = CommonUtil.readProperties(context, APP_INI_FILE);

        // When the properties come back null, nothing is stored and null is returned, so callers
        // must check the result.
        if (p != null){
            String gid = p.getProperty("gid");
            String pid = p.getProperty("pid");
            String mid = p.getProperty("mid");
            String p_mid = p.getProperty("p_mid");
            String isSdkDebug = p.getProperty("sdk_debug");
            // server_host, when set, points the built-in server addresses at that host.
            UrlConfig.setServerHost(p.getProperty("server_host"));

            // Only the first empty field gets a toast, checked in the order gid, pid, mid, p_mid,
            // SDK version; the toast does not stop the method, and the empty values are still
            // stored and returned below.
            if (TextUtils.isEmpty(gid)) {
                showToast(context, "please cheak assets/priterixApp.ini，gid is null!");
            } else if (TextUtils.isEmpty(pid)) {
                showToast(context, "please cheak assets/priterixApp.ini，pid  is null!");
            } else if (TextUtils.isEmpty(mid)) {
                showToast(context, "please cheak assets/priterixApp.ini，mid  is null!");
            } else if (TextUtils.isEmpty(p_mid)) {
                showToast(context, "please cheak assets/priterixApp.ini，p_mid  is null!");
            } else if (TextUtils.isEmpty(MsdkConstant.SDK_VERSION_NAME)) {
                showToast(context, "please cheak assets/priterixApp.ini，sdkversion is null!");
            } else {
                if (TextUtils.isEmpty(isSdkDebug)) {
                    isSdkDebug = "0";
                }
            }
            ConfigManager.setGameId(context,gid);
            ConfigManager.setGamePid(context,pid);
            ConfigManager.setGameMid(context,mid);
            ConfigManager.setGamePMid(context,p_mid);
            ConfigManager.setSdkVersion(context,MsdkConstant.SDK_VERSION_NAME);

            appVo.setGid(gid);
            appVo.setPid(pid);
            appVo.setMid(mid);
            appVo.setP_mid(p_mid);
            appVo.setSdkVer(MsdkConstant.SDK_VERSION_NAME);
            // Debug is on only for the exact text 1, so an absent key, 0 or true all give false;
            // the default of 0 set above changes nothing here.
            appVo.setDebug("1".equals(isSdkDebug));
            return appVo;
        }

        return null;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
