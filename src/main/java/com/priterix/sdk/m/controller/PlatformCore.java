/*
 * Defaults for a channel platform. The constructor registers the instance with PlatformManager as
 * its own platform, and the config and callback accessors expose the manager's sdkBean and
 * callback. Every m-hook is empty except the real-name check, which reports failure, so a channel
 * subclass overrides only what its channel needs. The inner FloatWindow forwards lifecycle events
 * to confuseSdk and does nothing while that is null.
 */
package com.priterix.sdk.m.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.m.PriterixMsdkCallback;
import com.priterix.sdk.m.interfaces.MsdkInterfaceExpand;
import com.priterix.sdk.m.model.bean.MsdkBean;

import java.util.HashMap;

/**
 * Base of a channel platform: PlatformManager routes each call to the platform's m-methods, and
 * the platform is its own core. The m-methods here are the hooks a channel overrides; the base has
 * nothing to do for them.
 */
public abstract class PlatformCore extends PlatformManager implements MsdkInterfaceExpand {

    /**
     * The SDK's float ball, driven by a platform's lifecycle (QuickGamePlatform). It lives in the
     * SdkManager of the SDK path, so nothing happens before doInitS has created that.
     */
    protected FloatWindow floatWindow = new FloatWindow();
    /**
     * Key a platform hands to floatWindow.remove. FloatWindow does not read it, so any key hides
     * the float.
     */
    protected String floatWindowKey = "float_window";

    public PlatformCore() {
        // Runs in the base constructor, before a subclass's own constructor body, so every
        // subclass instance is registered as the platform.
        setPlatform(this, null);
    }

    public void setPlatformConfig(MsdkBean sdkBean) {
        // Stored on the inherited sdkBean, so the manager reads the same config the channel set.
        this.sdkBean = sdkBean;
    }

    public MsdkBean getPlatformConfig() {
        return this.sdkBean;
    }

    /**
     * The wrapper made by doInit, so its bookkeeping (needSwitch, exit report) applies.
     */
    public PriterixMsdkCallback getPlatformCallBack() {
        return this.callback;
    }

    @Override
    public void mInit(Context context) {
    }

    @Override
    public void mUserLogin(Context context) {
    }

    @Override
    public void mExitGame(Context context) {
    }

    /**
     * A channel without a real-name check of its own answers that it has none.
     */
    @Override
    public void mOpenUserNameAuth(Context context, boolean backClose, DataResultCallback callBack) {
        sendLog("mOpenUserNameAuth");
        // callBack may be null; then the call is only logged.
        if (callBack != null) {
            // The message tells the game that the current channel does not support real-name
            // authentication.
            callBack.onFail("当前渠道不支持实名认证");
        }
    }

    @Override
    public void mRoleEnterGame(HashMap<String, String> roleInfo) {
    }

    @Override
    public void mRoleCreate(HashMap<String, String> roleInfo) {
    }

    @Override
    public void mRoleUpdate(HashMap<String, String> roleInfo) {
    }

    @Override
    public void mRoleUpgrade(HashMap<String, String> roleInfo) {
    }

    @Override
    public void mUserPay(Context context, HashMap<String, String> payInfo) {
    }

    @Override
    public void mUserSwitch(Context context) {
    }

    @Override
    public void mUserLogout(Context context) {
    }

    @Override
    public void mOnResume() {
    }

    @Override
    public void mOnStart() {
    }

    @Override
    public void mOnRestart() {
    }

    @Override
    public void mOnDestroy() {
    }

    @Override
    public void mOnPause() {
    }

    @Override
    public void mOnStop() {
    }

    @Override
    public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void mOnNewIntent(Intent intent) {
    }

    @Override
    public void mOnConfigurationChanged(Configuration newConfig) {
    }

    protected class FloatWindow {

        /**
         * The key is not read. Any call hides the SDK float on the manager's context.
         */
        public void remove(String key) {
            if (confuseSdk != null) {
                confuseSdk.hideFloat(context);
            }
        }

        /**
         * onPause, onResume and onStop forward to confuseSdk's matching methods. There is no start
         * or destroy counterpart here.
         */
        public void onPause() {
            if (confuseSdk != null) {
                confuseSdk.onPause();
            }
        }

        public void onResume() {
            if (confuseSdk != null) {
                confuseSdk.onResume();
            }
        }

        public void onStop() {
            if (confuseSdk != null) {
                confuseSdk.onStop();
            }
        }
    }
}
