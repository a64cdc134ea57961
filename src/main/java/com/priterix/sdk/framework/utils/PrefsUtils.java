/*
 * Stores and reads single values in named SharedPreferences files, choosing the typed setter or
 * getter from the runtime type of the value or of the default. put and get must agree on the type
 * of a key: a key written as a Long has to be read with a Long default, because SharedPreferences
 * getters throw ClassCastException when the stored type differs.
 */
package com.priterix.sdk.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description: SharedPreferences读写，按文件名区分
 **/

public class PrefsUtils {

    private static SharedPreferences getPrefs(Context context, String spName) {
        // MODE_PRIVATE limits the file to this app, and each distinct spName is a separate
        // preferences file.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * The value is stored under the type it has: long, int, boolean, otherwise as a String.
     * A null value removes the key.
     */
    public static void put(Context context, String spName, String key, Object value) {
        SharedPreferences.Editor editor = getPrefs(context, spName).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after put already sees the new value.
        editor.apply();
    }

    /**
     * Reads the key as the type of defValue; a null defValue reads a String.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String spName, String key, T defValue) {
        SharedPreferences sp = getPrefs(context, spName);
        if (defValue instanceof Long) {
            return (T) Long.valueOf(sp.getLong(key, (Long) defValue));
        } else if (defValue instanceof Integer) {
            return (T) Integer.valueOf(sp.getInt(key, (Integer) defValue));
        } else if (defValue instanceof Boolean) {
            return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defValue));
        }
        return (T) sp.getString(key, (String) defValue);
    }
}
