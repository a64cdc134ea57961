/*
 * Declares three application-level hooks: creation with the SDK config, attaching the base
 * context, and configuration changes. An implementer must define all three.
 */
package com.cyvilin.game.sdk.base;

import android.content.Context;
import android.content.res.Configuration;

import com.cyvilin.game.sdk.SDKParams;

/**
 * Application events FSGameApplication hands to the class the config names.
 */
public interface IApplicationListener {

	void onProxyCreate(SDKParams params);

	void onProxyAttachBaseContext(Context base);

	void onProxyConfigurationChanged(Configuration newConfig);
}
