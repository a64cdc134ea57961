/*
 * Completes an account switch held back for real-name verification. On success it adds isAuth and
 * authAge to the switch bundle, passes it to the game's callback and shows the float again; on
 * failure the message goes straight through.
 */
package com.priterix.sdk.confuse.core;

import android.os.Bundle;

import com.priterix.sdk.framework.interfaces.DataResultCallback;

class SwitchAuthCallback implements DataResultCallback {
    final SwitchCallback switchCallback;
    final Bundle bundle;

    SwitchAuthCallback(
            SwitchCallback switchCallback,
            Bundle bundle
    ) {
        this.switchCallback = switchCallback;
        this.bundle = bundle;
    }

    @Override
    public void onFail(String retMsg) {
        switchCallback.callback.onFail(retMsg);
    }

    @Override
    public void onSuccess(Bundle authResult) {
        boolean isAuth = authResult.getBoolean("isAuth");
        int authAge = authResult.getInt("authAge");
        bundle.putInt("authAge", authAge);
        bundle.putBoolean("isAuth", isAuth);
        switchCallback.callback.onSuccess(bundle);
        switchCallback.sdkManager.showFloat(switchCallback.context);
    }
}
