/*
 * Builds the user and pay plugins once, in the constructor, from class names in the SDK params. A
 * missing, empty or unloadable name leaves that plugin null, so callers of either getter must
 * allow for null.
 */
package com.cyvilin.game.sdk.plugin;

import com.cyvilin.common.Log;
import com.cyvilin.game.sdk.SDKParams;
import com.cyvilin.game.sdk.base.BasePay;
import com.cyvilin.game.sdk.base.BaseUser;

/**
 * Holds the user and pay plugins the config names (USER_PLUGIN, PAY_PLUGIN). The plugins reach
 * the channel SDK through its own single instance.
 */
public class PluginEventHandler {
	static final String KEY_USER_PLUGIN = "USER_PLUGIN";
	static final String KEY_PAY_PLUGIN = "PAY_PLUGIN";

	private final BaseUser userPlugin;
	private final BasePay payPlugin;

	public PluginEventHandler(SDKParams params) {
		userPlugin = (BaseUser) newPlugin(params.getString(KEY_USER_PLUGIN));
		payPlugin = (BasePay) newPlugin(params.getString(KEY_PAY_PLUGIN));
	}

	/**
	 * Calls the class's public no-argument constructor by reflection. Any failure, such as an
	 * unknown class, is logged and gives null instead of an exception.
	 */
	private static Object newPlugin(String className) {
		if (className == null || className.length() == 0) return null;
		try {
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			Log.w("plugin " + className + " not created: " + e);
			return null;
		}
	}

	public BaseUser getUserPlugin() {
		return userPlugin;
	}

	public BasePay getPayPlugin() {
		return payPlugin;
	}
}
