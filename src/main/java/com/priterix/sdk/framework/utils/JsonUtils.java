/*
 * Static helpers that read one key from a JSONObject by delegating to its own getters;
 * getJsonObject is an alias that forwards to getJSONObject.
 */
package com.priterix.sdk.framework.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: JSON取值工具
 * Each getter reads the key as JSONObject does and throws JSONException when it is missing or of
 * the wrong type; callers check has() first where a key is optional. getObject is the exception:
 * its callers (ApiResponseHandler) test its result for null, so a missing object gives null.
 **/

public class JsonUtils {

    public static JSONObject getJSONObject(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.getJSONObject(key);
    }

    public static JSONObject getJsonObject(JSONObject jsonObject, String key) throws JSONException {
        return getJSONObject(jsonObject, key);
    }

    public static JSONObject getObject(JSONObject jsonObject, String key) throws JSONException {
        // optJSONObject also yields null when the key holds a value that is not an object, such as
        // a string.
        return jsonObject.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.getJSONArray(key);
    }

    public static String getString(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.getString(key);
    }

    public static int getInt(JSONObject jsonObject, String key) throws JSONException {
        // JSONObject.getInt coerces where it can: the string "12" gives 12 and 3.7 gives 3, while
        // "abc" throws.
        return jsonObject.getInt(key);
    }

    public static boolean getBoolean(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.getBoolean(key);
    }
}
