/*
 * The pay plugin base: the subclass names a channel adapter, and pay hands that adapter the param,
 * order included, unchanged.
 */
package com.cyvilin.game.sdk.base;

import android.app.Activity;

import com.cyvilin.game.sdk.SDKPayParam;

/**
 * Pay plugin: hands the pay to the channel SDK that owns it.
 */
public abstract class BasePay {

	protected abstract ISDK getOwnerSDK();

	public void pay(Activity activity, SDKPayParam payParam) {
		getOwnerSDK().pay(activity, payParam);
	}
}
