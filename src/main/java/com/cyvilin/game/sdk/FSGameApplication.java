/*
 * Application subclass that hands process lifecycle events to a listener built from the SDK
 * configuration. attachBaseContext runs first: it initialises MiitHelper, creates the
 * SDKConfigManager singleton from the base context, gets the IApplicationListener from it and
 * notifies both. onCreate then reaches the same singleton through get() and passes its SDK config
 * to the listener, so create must already have run. Configuration changes are also forwarded, and
 * every forward is skipped when the listener is null.
 */
package com.cyvilin.game.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.cyvilin.common.Log;
import com.cyvilin.game.sdk.base.IApplicationListener;
import com.cyvilin.utils.MiitHelper;
import com.quicksdk.QuickSdkApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FSGameApplication extends QuickSdkApplication {

    private IApplicationListener listener;

    @Override
    public void onCreate() {
        super.onCreate();
        // Done right after the superclass setup, before any SDK code runs.
        disableAPIDialog();

        Log.d("Application onCreate");
        SDKConfigManager.get().onAppCreate();
        if (listener != null) {
            listener.onProxyCreate(SDKConfigManager.get().getSDKConfig());
        }
    }

    private void disableAPIDialog() {
        // Returns at once below API 28; on newer versions any reflection failure is only printed
        // and startup continues.
        if (Build.VERSION.SDK_INT < 28) return;
        try {
            // Gets the current ActivityThread through its static currentActivityThread method and
            // sets its mHiddenApiWarningShown field to true, so the platform treats its hidden-API
            // warning as already shown.
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d("Application attachBaseContext");
        MiitHelper.onAppAttachBaseContext(base);
        // newApplicationInstance may give null, which is why each later use of listener is
        // guarded.
        listener = SDKConfigManager.create(base)
                .newApplicationInstance();
        SDKConfigManager.get().onAppAttachBaseContext(base);

        if (listener != null) {
            listener.onProxyAttachBaseContext(base);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("Application onConfigurationChanged");
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }



    @Override
    public void onTerminate() {
        // Only logs; the listener is not notified here.
        super.onTerminate();
        Log.i("Application onTerminate");

    }

}
