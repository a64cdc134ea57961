/*
 * A read-only view over the loaded config Properties that returns each value trimmed.
 */
package com.cyvilin.game.sdk;

import java.util.Properties;

/**
 * The game SDK's config values (SDKConfigManager.CONFIG_FILE). Keys: LYQY_APP_KEY, SERVER_URL,
 * USER_PLUGIN, PAY_PLUGIN and, optionally, APPLICATION_PROXY.
 */
public class SDKParams {
	private final Properties props;

	public SDKParams(Properties props) {
		// A null becomes an empty set, so getString never meets a null props.
		this.props = props == null ? new Properties() : props;
	}

	/**
	 * The trimmed value, or null when the key is absent.
	 */
	public String getString(String key) {
		String value = props.getProperty(key);
		// For example, " abc " comes back as "abc". A key present with a blank value gives "", not
		// null.
		return value == null ? null : value.trim();
	}
}
