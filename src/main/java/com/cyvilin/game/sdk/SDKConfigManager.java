/*
 * Holds the SDK's config for the whole process. The Application calls create first, and then
 * onAppAttachBaseContext, which makes the first read of the ini file from the assets. Later, the
 * presenter and newApplicationInstance read the cached SDKParams through the static get. The class
 * keeps no lock, so create has to run before any get.
 */
package com.cyvilin.game.sdk;

import android.content.Context;

import com.cyvilin.common.Log;
import com.cyvilin.game.sdk.base.IApplicationListener;
import com.priterix.sdk.framework.utils.CommonUtil;

/**
 * Reads the game SDK's config from the assets once, when the Application attaches, and serves it
 * to the Application and the presenter.
 */
public class SDKConfigManager {
    static final String CONFIG_FILE = "fsgame_config.ini";
    static final String KEY_APPLICATION_PROXY = "APPLICATION_PROXY";

    /**
     * Replaced by each create. get returns null until create has run.
     */
    private static SDKConfigManager instance;
    private Context context;
    /**
     * Loaded at most once per instance, on the first getSDKConfig call.
     */
    private SDKParams params;

    private SDKConfigManager(Context context) {
        this.context = context;
    }

    public static SDKConfigManager create(Context context) {
        instance = new SDKConfigManager(context);
        return instance;
    }

    public static SDKConfigManager get() {
        return instance;
    }

    public SDKParams getSDKConfig() {
        if (params == null) {
            // If readProperties returns null, SDKParams substitutes an empty set, so every key
            // then reads as null.
            params = new SDKParams(CommonUtil.readProperties(context, CONFIG_FILE));
        }
        return params;
    }

    /**
     * The Application listener the config names under APPLICATION_PROXY, or null when it names
     * none or the class can't be made.
     */
    public IApplicationListener newApplicationInstance() {
        String name = getSDKConfig().getString(KEY_APPLICATION_PROXY);
        // An empty value also counts as none. Since getString trims, a value of only spaces counts
        // as none too.
        if (name == null || name.length() == 0) return null;
        try {
            // Needs a public no-argument constructor. Any failure, including a ClassCastException
            // for a class of the wrong type, is caught below and gives null.
            return (IApplicationListener) Class.forName(name).newInstance();
        } catch (Exception e) {
            Log.w("application proxy " + name + " not created: " + e);
            return null;
        }
    }

    public void onAppAttachBaseContext(Context base) {
        // Loads the config early, so later calls to getSDKConfig don't have to read the assets.
        getSDKConfig();
    }

    public void onAppCreate() {
        Log.d("SDK config loaded from " + CONFIG_FILE);
    }
}
