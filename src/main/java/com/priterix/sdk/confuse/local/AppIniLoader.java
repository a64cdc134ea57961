/*
 * Reads the app's properties file through CommonUtil.readProperties and persists its values. If no
 * properties come back, nothing is written. Missing required ids only trigger toasts, while
 * optional float and sdk id settings get defaults. The values are then stored through
 * ConfigManager and LocalConfig for later reads.
 */
package com.priterix.sdk.confuse.local;

import android.content.Context;
import android.text.TextUtils;

import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ViewImageUtil;

import java.util.Properties;

public class AppIniLoader {

    public static String configFileName = "priterixApp.ini";

    public static void applyAppIni(Context appContext){
        // 读取 assets 下的配置文件
        Properties pro = CommonUtil.readProperties(appContext, configFileName);
        if (pro != null) {
            String gid = pro.getProperty("gid");
            String pid = pro.getProperty("pid");
            String mid = pro.getProperty("mid");
            String p_mid = pro.getProperty("p_mid");
            String sdk_float_position = pro.getProperty("sdk_float_position");
            String sdk_id = pro.getProperty("sdk_id");
            String sdk_float_switch = pro.getProperty("sdk_float_switch");
            String sdkversion = "8.2.1";

            // The toasts do not stop the method: empty or null ids are still passed to the
            // ConfigManager setters below.
            if (TextUtils.isEmpty(gid))
                ViewImageUtil.showToast(appContext, "check assets/priterixApp.ini，gid is null!");
            if (TextUtils.isEmpty(pid))
                ViewImageUtil.showToast(appContext, "check assets/priterixApp.ini，pid is null!");
            if (TextUtils.isEmpty(mid))
                ViewImageUtil.showToast(appContext, "check assets/priterixApp.ini，mid is null!");
            if (TextUtils.isEmpty(p_mid))
                ViewImageUtil.showToast(appContext, "check assets/priterixApp.ini，p_mid is null!");
            if (TextUtils.isEmpty(sdkversion))
                ViewImageUtil.showToast(appContext, "check assets/priterixApp.ini，sdkversion is null!");
            // Example: an ini with no sdk_float_position line stores position 2, sdk id "0" and
            // float switch "1".
            if (TextUtils.isEmpty(sdk_float_position))
                sdk_float_position = "2";
            if (TextUtils.isEmpty(sdk_id))
                sdk_id = "0";
            if (TextUtils.isEmpty(sdk_float_switch))
                sdk_float_switch = "1";

            ConfigManager.setGameId(appContext, gid);
            ConfigManager.setGamePid(appContext,pid);
            ConfigManager.setGameMid(appContext,mid);
            ConfigManager.setGamePMid(appContext,p_mid);
            ConfigManager.setSdkVersion(appContext,sdkversion);
            // A non-numeric position throws NumberFormatException here. The ConfigManager values
            // above are already saved by then, but the two LocalConfig values below are not.
            ConfigManager.setSdkFloatPosition(appContext,Integer.parseInt(sdk_float_position));
            LocalConfig.setSdkId(appContext,sdk_id);
            LocalConfig.setFloatSwitch(appContext,sdk_float_switch);
        }
    }
}
