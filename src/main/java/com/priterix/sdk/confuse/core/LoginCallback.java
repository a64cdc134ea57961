/*
 * Wraps the game's login callback. Cancel and fail pass straight through. Success marks the
 * session logged in, then either forwards the bundle at once or, when local config asks for a
 * login check, sends it through SdkManager.verifyRealName and LoginAuthCallback before the game
 * hears of it.
 */
package com.priterix.sdk.confuse.core;

import android.content.Context;
import android.os.Bundle;

import com.priterix.sdk.confuse.local.LocalConfig;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.msdk.model.MConfigManager;

class LoginCallback implements SdkResultCallback {
    final SdkManager sdkManager;
    final SdkResultCallback callback;
    final Context context;

    LoginCallback(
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
        // Set before the branch, so hideFloat, which does nothing while loggedIn is false, works
        // during the verification flow.
        SdkManager.loggedIn = true;
        if (LocalConfig.isLoginAuth(sdkManager.context)) {
            // Passed on as isForce to the AuthDialog that verifyRealName may open.
            boolean forced = LocalConfig.isNoAuthClose(sdkManager.context);
            sdkManager.verifyRealName(
                    sdkManager.context,
                    forced,
                    new LoginAuthCallback(this, bundle)
            );
        } else {
            callback.onSuccess(bundle);
            sdkManager.showFloat(this.context);
        }

        // These checks are set on every successful login, whether or not verification is needed or
        // later passes.
        if (MConfigManager.getIsGameForcedOffline(sdkManager.context)) {
            sdkManager.antiAddiction.startGameDisableCheck();
        } else {
            sdkManager.antiAddiction.cancelGameDisableCheck();
        }
        if (MConfigManager.getHasNewCoupons(sdkManager.context)) {
            sdkManager.antiAddiction.startCouponCheck();
        } else {
            sdkManager.antiAddiction.cancelCouponCheck();
        }
    }
}
