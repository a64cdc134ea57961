/*
 * Only onSuccess carries data, as a Bundle. onFail carries a message and onSwitch nothing.
 */
package com.priterix.sdk.m.interfaces;

import android.os.Bundle;

/**
 * Result of the server login that follows a channel login. onSwitch tells that the login went on
 * to the SDK's own path, whose result reaches the game through the platform callback instead.
 */
public interface MLoginCallback {

    void onSwitch();

    void onSuccess(Bundle bundle);

    void onFail(String msg);
}
