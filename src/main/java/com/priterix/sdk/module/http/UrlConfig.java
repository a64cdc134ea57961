/*
 * Holds the SDK's endpoint addresses as mutable static fields that request code reads when each
 * request is built. Only the init, device, sdkRun and sdkEx fields have built-in values; the rest
 * start empty and are filled from server JSON by the update methods. Each update goes through
 * resolveUrl, which keeps the current value when a key is absent or empty. setServerHost rewrites
 * the host of the built-in addresses, and some values are mirrored into ApiUrls.
 */
package com.priterix.sdk.module.http;

import android.text.TextUtils;

import com.priterix.sdk.confuse.api.ApiUrls;
import com.priterix.sdk.mobile.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlConfig {

    public static String initUrl = "https://sdkapi.game-sdk.example/api/v2/sy/init";
    public static String deviceUrl = "https://log.game-sdk.example/api/v1/device/index";
    public static String sdkRunUrl = "https://log.game-sdk.example/api/v1/sdkRun/index";
    public static String sdkExUrl = "https://log.game-sdk.example/api/v1/sdkEx/index";
    public static String roleUrl = "";
    public static String createOrderUrl = "";
    public static String queryOrderUrl = "";
    public static String loginUrl = "";
    public static String checkUserUrl = "";
    public static String codeQueryUrl = "";
    public static String activeCodeUrl = "";
    public static String configUrl = "";
    public static String customerServiceUrl = "";
    public static String superVipUrl = "";
    public static String helpUrl = "";

    /**
     * Points the built-in addresses (init, device, sdkRun, sdkEx and the fixed hosts of ApiUrls)
     * at host, e.g. "http://127.0.0.1:18080": scheme and host are replaced, each path is kept. An
     * empty host leaves them as written.
     */
    public static void setServerHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        initUrl = replaceHost(initUrl, host);
        deviceUrl = replaceHost(deviceUrl, host);
        sdkRunUrl = replaceHost(sdkRunUrl, host);
        sdkExUrl = replaceHost(sdkExUrl, host);
        ApiUrls.sdkRunUrl = replaceHost(ApiUrls.sdkRunUrl, host);
        ApiUrls.couponNoticeUrl = replaceHost(ApiUrls.couponNoticeUrl, host);
        ApiUrls.drawActivityUrl = replaceHost(ApiUrls.drawActivityUrl, host);
    }

    /**
     * Finds the first '/' after "://" and keeps everything from it, so for the deviceUrl default
     * the path /api/v1/device/index is kept and host is put in front. host therefore needs its
     * scheme and no trailing slash. A URL with nothing after its host makes indexOf return -1 and
     * substring throw.
     */
    private static String replaceHost(String url, String host) {
        return host + url.substring(url.indexOf('/', url.indexOf("://") + 3));
    }

    /**
     * The collect value is read with getString and parsed again, so it may arrive as a JSON string
     * holding an object. An object value also works, since getString returns its JSON text.
     */
    public static void updateCollectUrls(JSONObject data) throws JSONException {
        if (data.has("collect")) {
            JSONObject collect = new JSONObject(data.getString("collect"));
            deviceUrl = resolveUrl(collect, "device", deviceUrl);
            roleUrl = resolveUrl(collect, "role", roleUrl);
            sdkExUrl = resolveUrl(collect, "sdkEx", sdkExUrl);
            sdkRunUrl = resolveUrl(collect, "sdkRun", sdkRunUrl);
            // Runs after sdkRunUrl has been updated, so ApiUrls.sdkRunUrl gets the same value: the
            // new address, or the current sdkRunUrl if none was sent.
            ApiUrls.sdkRunUrl = resolveUrl(collect, "sdkRun", sdkRunUrl);
        }
    }

    /**
     * Walks url.api.user and url.api.order, each level optional, and a missing level leaves its
     * fields unchanged. Unlike collect, these levels must be JSON objects, or getJSONObject throws
     * JSONException.
     */
    public static void updateApiUrls(JSONObject data) throws JSONException {
        if (data.has("url")) {
            JSONObject url = data.getJSONObject("url");
            if (url.has("api")) {
                JSONObject api = url.getJSONObject("api");
                if (api.has("user")) {
                    JSONObject user = api.getJSONObject("user");
                    loginUrl = resolveUrl(user, "login", loginUrl);
                    checkUserUrl = resolveUrl(user, "checkUser", checkUserUrl);
                    codeQueryUrl = resolveUrl(user, "codeQuery", codeQueryUrl);
                    activeCodeUrl = resolveUrl(user, "activeCode", activeCodeUrl);
                }
                if (api.has("order")) {
                    JSONObject order = api.getJSONObject("order");
                    createOrderUrl = resolveUrl(order, "createOrder", createOrderUrl);
                    queryOrderUrl = resolveUrl(order, "queryOrder", queryOrderUrl);
                }
            }
        }
    }

    public static void updateBarUrls(JSONObject data) throws JSONException {
        if (data.has("bar")) {
            JSONObject bar = data.getJSONObject("bar");
            customerServiceUrl = resolveUrl(bar, "customerService", customerServiceUrl);
            superVipUrl = resolveUrl(bar, "superVip", superVipUrl);
            // When no help key is given, helpUrl takes the customerServiceUrl value just resolved
            // above, not its own previous value.
            helpUrl = resolveUrl(bar, "help", customerServiceUrl);
        }
    }

    /**
     * Returns the key's string only when config is non-null and the key is present and non-empty,
     * logging the new address. Otherwise defaultValue is returned, e.g. {"login":""} leaves
     * loginUrl as it was.
     */
    public static String resolveUrl(JSONObject config, String key, String defaultValue) throws JSONException {
        if (config != null && config.has(key) && !TextUtils.isEmpty(config.getString(key))) {
            LogUtil.debug("MReqUrls", key + "有更新！新地址：" + config.getString(key));
            return config.getString(key);
        } else {
            return defaultValue;
        }
    }
}
