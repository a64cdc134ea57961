/*
 * Appends a signed query string to a page address, carrying the SDK version, user token, current
 * role and server, and device details. The values are read from ConfigManager, AppUtils,
 * DeviceUtils and Build at call time. They are signed by RequestParamUtil.signParams and then
 * serialised by RequestParamUtil.toQueryString.
 */
package com.priterix.sdk.module.http;

import android.content.Context;
import android.os.Build;

import com.priterix.open.utils.AppUtils;
import com.priterix.open.utils.DeviceUtils;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.RequestParamUtil;

import java.util.HashMap;

public class SignedUrlBuilder {
    public String buildUrl(Context context, String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sversion", ConfigManager.getSdkVersion(context));
        params.put("access_token", ConfigManager.getUserToken(context));
        params.put("role_id", ConfigManager.getRoleId(context));
        params.put("role_name", ConfigManager.getRoleName(context));
        params.put("role_level", ConfigManager.getRoleLevel(context));
        params.put("sid", ConfigManager.getRoleServerId(context));
        params.put("sname", ConfigManager.getRoleServerName(context));
        params.put("os", "android");
        params.put("app_ver", AppUtils.getAppVersionName(context));
        params.put("device_model", DeviceUtils.getModel());
        params.put("device_brand", DeviceUtils.getManufacturer());
        params.put("os_ver", Build.VERSION.RELEASE);
        params.put("net", CommonUtil.getNetWorkTypeName(context));
        HashMap<String, String> signParams = RequestParamUtil.signParams(context, params);
        String query = RequestParamUtil.toQueryString(signParams);
        // Joins with '&' when url already has a '?', so its existing parameters are kept, and
        // otherwise starts the query with '?'. For example, a url ending "/help?x=1" becomes
        // "/help?x=1&" followed by the signed query.
        return url.contains("?") ? url + "&" + query : url + "?" + query;
    }
}
