/*
 * Wraps the game's switch-account callback as LoginCallback wraps login. Cancel forwards and shows
 * the float again, fail only forwards, and success marks the session logged in, then either
 * forwards at once or first verifies real name through SwitchAuthCallback.
 */
package com.priterix.sdk.confuse.core;

import android.content.Context;
import android.os.Bundle;

import com.priterix.sdk.confuse.local.LocalConfig;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;

class SwitchCallback implements SdkResultCallback {
    final SdkManager sdkManager;
    final SdkResultCallback callback;
    final Context context;

    SwitchCallback(
            SdkManager sdkManager,
            SdkResultCallback callback,
            Context context
    ) {
        this.sdkManager = sdkManager;
        this.callback = callback;
        this.context = context;
    }


    @Override
    public void onCancel(String retMsg) {
        callback.onCancel(retMsg);
        sdkManager.showFloat(this.context);
    }

    @Override
    public void onFail(String retMsg) {
        callback.onFail(retMsg);
    }


    @Override
    public void onSuccess(Bundle bundle) {
        SdkManager.loggedIn = true;
        // Unlike the login path, no game-disable or coupon checks are set here. When verification
        // runs, the float comes back only from SwitchAuthCallback on success, so a failed check
        // leaves it hidden.
        if (LocalConfig.isLoginAuth(sdkManager.context)) {
            boolean forced = LocalConfig.isNoAuthClose(sdkManager.context);
            sdkManager.verifyRealName(
                    sdkManager.context,
                    forced,
                    new SwitchAuthCallback(this, bundle)
            );
        } else {
            callback.onSuccess(bundle);
            sdkManager.showFloat(this.context);
        }
    }
}
