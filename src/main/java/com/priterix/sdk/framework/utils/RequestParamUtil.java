/*
 * Builds query strings for web pages and signs request parameter maps. buildWebUrl collects the
 * SDK, user, role and game values from ConfigManager and device values from CommonUtil, then joins
 * them with toQueryString and attaches them to the target. signParams sorts the keys, joins the
 * non-empty trimmed values, appends the game key, and stores the lowercase MD5 of that string
 * under "sign" in the same map.
 */
package com.priterix.sdk.framework.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.priterix.sdk.framework.model.config.ConfigManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RequestParamUtil {
    /**
     * 公共参数获取,用于组装web url。
     *
     * @param target 网页目标地址
     */
    public static String buildWebUrl(Context context, String target) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sversion", ConfigManager.getSdkVersion(context));
        params.put("access_token", ConfigManager.getUserToken(context));
        params.put("role_id", ConfigManager.getRoleId(context));
        params.put("role_name", ConfigManager.getRoleName(context));
        params.put("role_level", ConfigManager.getRoleLevel(context));
        params.put("sid", ConfigManager.getRoleServerId(context));
        params.put("sname", ConfigManager.getRoleServerName(context));

        params.put("os", "android"); // 操作系统android || ios .
        params.put("isOpen", "1");
        // Whole seconds since the epoch; integer division drops the milliseconds, so 12345 ms
        // becomes "12".
        params.put("tm", (System.currentTimeMillis() / 1000) + ""); // 当前时间戳
        params.put("glGid", ConfigManager.getGameId(context));  // 游戏id
        params.put("glPid", ConfigManager.getGamePid(context));
        params.put("glMid", ConfigManager.getGameMid(context));
        params.put("glPMid", ConfigManager.getGamePMid(context));
        params.put("device_id", CommonUtil.getMobileDevId(context)); // 设备号
        params.put("glChannel", "gl");
        params.put("uname", ConfigManager.getUserName(context));
        params.put("vname", ConfigManager.getUserName(context));
        params.put("uid", ConfigManager.getUserId(context));
        params.put("mobile", ConfigManager.getUserDataPhoneNumber(context));
        params.put("game", CommonUtil.getAppName(context));
        params.put("ly_role_vip", ""); //role_vip 为 "" 与 "-1" 在网页隐藏vip。

        // Values are URL-encoded; the pairs come in HashMap iteration order.
        String paramsString = toQueryString(params);
        String targetString;
        // The separator depends on whether the target already has a query. For example, "page?x=1"
        // becomes "page?x=1&sversion=...", while "page" becomes "page?sversion=...".
        if (target.contains("?")) {
            targetString = target + "&" + paramsString;
        } else {
            targetString = target + "?" + paramsString;
        }
        SdkLogger.debug("Web页面请求参数----->" + targetString);
        return targetString;
    }

    /**
     * Only values are encoded with Uri.encode; keys are written as they are. A null map returns
     * null.
     */
    public static String toQueryString(HashMap<String, String> map) {
        String content = null;
        if (map != null) {
            StringBuilder sb = new StringBuilder();
            Set<Map.Entry<String, String>> entries = map.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                sb.append(entry.getKey() + "=" + Uri.encode(entry.getValue()) + "&");
            }
            content = sb.toString();
            // Removes the trailing "&". With an empty map, lastIndexOf returns -1 and substring(0,
            // -1) throws StringIndexOutOfBoundsException, so callers must pass at least one entry.
            content = content.substring(0, content.lastIndexOf("&"));
        }
        return content;
    }

    /**
     * 签名参数
     */
    public static HashMap<String, String> signParams(Context context, HashMap<String, String> paramMap) {
        // Changes and returns the map it is given; a null map returns null. Any existing "sign"
        // entry is sorted in and signed like any other key, so the map should not already contain
        // one.
        if (paramMap != null) {
            Set<String> keySet = paramMap.keySet();
            String[] keys = new String[keySet.size()];
            int i = 0;
            for (String string : keySet) {
                keys[i] = string;
                i++;
            }
            //按照参数名从小到大排序
            Arrays.sort(keys);
            //--拼接"key=value&key=value&"--
            StringBuilder sb = new StringBuilder();
            for (String key : keys) {
                String value = paramMap.get(key);
                SdkLogger.verbose("---->" + key + "=" + value);
                // Null or empty values are left out of the signed string but stay in the map. For
                // example, {b:"2", a:" 1", c:""} gives "a=1&b=2&".
                if (!TextUtils.isEmpty(value)) {
                    sb.append(key + "=" + value.trim() + "&");
                }
            }
            SdkLogger.debug("---->" + sb.toString());
            // The game key is appended directly after the final "&", with no key name, so the
            // digest covers "a=1&b=2&" followed by the key.
            sb.append(ConfigManager.getGameKey(context));
            paramMap.put("sign", CommonUtil.Md5(sb.toString()).toLowerCase());
            return paramMap;
        }
        return null;
    }


}
