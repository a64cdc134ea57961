/*
 * Each getter first makes sure the app config is loaded and then reads its value from
 * ConfigManager. This lets any of them be the first SDK call the game makes. Once a game id is
 * stored, the getters only read.
 */
package com.priterix.sdk.m.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.msdk.model.AppConfigLoader;

/**
 * MsdkManager with the channel ids. The game may ask for them before doInit has loaded
 * priterixApp.ini, so while nothing is stored the ini is read here (which also stores them).
 */
public class MsdkCore extends MsdkManager {

    public String getGid(Activity activity) {
        // Must come before the read. Otherwise a call made before doInit would read nothing
        // stored.
        loadAppConfig(activity);
        return ConfigManager.getGameId(activity);
    }

    public String getPid(Activity activity) {
        loadAppConfig(activity);
        return ConfigManager.getGamePid(activity);
    }

    public String getMid(Activity activity) {
        loadAppConfig(activity);
        return ConfigManager.getGameMid(activity);
    }

    public String getPMid(Activity activity) {
        loadAppConfig(activity);
        return ConfigManager.getGamePMid(activity);
    }

    public String getSdkVer(Activity activity) {
        loadAppConfig(activity);
        return ConfigManager.getSdkVersion(activity);
    }

    /**
     * AppConfigLoader stores gid, pid, mid, p_mid and the sdk version together, so an empty gid
     * means none of them is stored yet.
     */
    private void loadAppConfig(Activity activity) {
        if (TextUtils.isEmpty(ConfigManager.getGameId(activity))) {
            AppConfigLoader.loadAppBean(activity);
        }
    }
}
