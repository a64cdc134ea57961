/*
 * Interface through which the SDK reports each operation's outcome to the game. Login, pay and
 * user switch pass their data in a Bundle; the other successes carry nothing.
 */
package com.priterix.sdk.m;

import android.os.Bundle;

/**
 * Results the SDK reports to the game. Cancels arrive as failures with the fixed codes
 * "login_cancel", "switch_cancel" and "pay_cancel" (MsdkConstant).
 */
public interface PriterixMsdkCallback {

    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(Bundle bundle);

    void onLoginFail(String msg);

    void onLogoutSuccess();

    void onLogoutFail(String msg);

    void onPaySuccess(Bundle bundle);

    void onPayFail(String msg);

    void onExitGameSuccess();

    /**
     * Exit failure carries no message, unlike every other failure here.
     */
    void onExitGameFail();

    void onUserSwitchSuccess(Bundle bundle);

    void onUserSwitchFail(String msg);
}
