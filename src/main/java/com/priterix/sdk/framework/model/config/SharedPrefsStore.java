/*
 * Typed static helpers that send every read and write to PrefsUtils, always with the file name
 * SPNAME, so callers pass only a key and a value. Each getter hands its defValue to PrefsUtils
 * along with the key.
 */
package com.priterix.sdk.framework.model.config;

import android.content.Context;

import com.priterix.sdk.framework.utils.PrefsUtils;

/**
 * SharePrefs文件公共类<br/>
 */
public class SharedPrefsStore {
	/**
	 * Every helper passes this name, so all keys written through the store share one namespace and
	 * must not be reused with a different value type.
	 */
	public static final String SPNAME = "gameshaires_pref";

	public static void setLongData(Context mContext, String key,
			long data) {
		PrefsUtils.put(mContext, SPNAME, key, data);
	}

	public static void setIntData(Context mContext, String key,
			int data) {
		PrefsUtils.put(mContext, SPNAME, key, data);
	}

	public static void setBooleanData(Context mContext, String key,
			boolean data) {
		PrefsUtils.put(mContext, SPNAME, key, data);
	}

	public static void setStringData(Context mContext, String key,
			String data) {
		PrefsUtils.put(mContext, SPNAME, key, data);
	}

	public static long getLongData(Context mContext, String key,
			long defValue) {
		// defValue is passed straight to PrefsUtils.get with the file name and key; this helper
		// does no checking of its own.
		return PrefsUtils.get(mContext, SPNAME, key, defValue);
	}

	public static int getIntData(Context mContext, String key, int defValue) {
		return PrefsUtils.get(mContext, SPNAME, key, defValue);
	}

	public static boolean getBooleanData(Context mContext, String key,
			boolean defValue) {
		return PrefsUtils.get(mContext, SPNAME, key, defValue);
	}

	public static String getStringData(Context mContext, String key,
			String defValue) {
		return PrefsUtils.get(mContext, SPNAME, key, defValue);
	}
}
