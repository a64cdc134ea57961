/*
 * Completes a login held back for real-name verification and passes the outcome to the game's
 * callback held by the LoginCallback.
 */
package com.priterix.sdk.confuse.core;

import android.os.Bundle;

import com.priterix.sdk.framework.interfaces.DataResultCallback;

class LoginAuthCallback implements DataResultCallback {
    final LoginCallback loginCallback;
    final Bundle bundle;

    LoginAuthCallback(
            LoginCallback loginCallback,
            Bundle bundle
    ) {
        this.loginCallback = loginCallback;
        this.bundle = bundle;
    }

    @Override
    public void onFail(String retMsg) {
        loginCallback.callback.onFail(retMsg);
    }

    @Override
    public void onSuccess(Bundle authResult) {
        boolean isAuth = authResult.getBoolean("isAuth");
        int authAge = authResult.getInt("authAge");
        // Writes into the login bundle itself, so the game gets its own login data plus authAge
        // and isAuth. A missing key in authResult reads as 0 or false.
        bundle.putInt("authAge", authAge);
        bundle.putBoolean("isAuth", isAuth);
        loginCallback.callback.onSuccess(bundle);
        loginCallback.sdkManager.showFloat(loginCallback.context);
    }
}
