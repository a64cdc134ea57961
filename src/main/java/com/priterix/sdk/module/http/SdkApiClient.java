/*
 * Turns each SDK backend operation into a string map of parameters and passes it to one private
 * send step, which signs it and dispatches it through a single HttpManager. Every method reads
 * identity and game values from ConfigManager, CommonUtil and the Context at call time and stamps
 * a Unix-seconds tm, so nothing is cached between calls. Endpoints are read from UrlConfig's
 * static fields when each request is built, so addresses replaced by a later config update apply
 * to the next call. Several of those fields are empty until such an update runs. Results reach
 * either the caller's HttpCallBack or, for fire-and-forget reports, a callback that only prints.
 */
package com.priterix.sdk.module.http;

import android.content.Context;
import android.text.TextUtils;

import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.http.HttpManager;
import com.priterix.sdk.framework.http.HttpRequest;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.RequestParamUtil;
import com.priterix.sdk.msdk.model.MConfigManager;
import com.priterix.sdk.mobile.utils.LogUtil;

import java.util.HashMap;

public class SdkApiClient {
    /**
     * Kept for every later lookup of config, package name and device data, so the Context must
     * stay usable for as long as the client is.
     */
    private Context context;
    /**
     * One HttpManager per client, built from the same Context; send reuses it for every request
     * and resets its debug flag each time.
     */
    private HttpManager httpClient;

    public SdkApiClient(Context context) {
        this.context = context;
        httpClient = new HttpManager(context);
    }

    /**
     * Posts screen size, device brand and model, network type, OS version and device identifiers
     * to deviceUrl. That field has a built-in default in UrlConfig, so this works before any
     * server config arrives.
     */
    public void reportDevice(HttpCallBack callBack, boolean progress) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sdk_ver", ConfigManager.getSdkVersion(context));
        map.put("package_name", context.getPackageName());
        // Appending "" turns the int pixel count into its decimal text, e.g. 1080 becomes "1080",
        // because the map holds only strings.
        map.put("wpi", CommonUtil.getWpixels(context) + "");
        map.put("hpi", CommonUtil.getHpixels(context) + "");
        map.put("device_brand", CommonUtil.getManufacturer());
        map.put("device_model", CommonUtil.getModel());
        map.put("net", CommonUtil.getNetWorkTypeName(context));
        // Filled from the same network-type lookup as net, so the two keys carry the same text.
        map.put("net_name", CommonUtil.getNetWorkTypeName(context));
        map.put("os_ver", CommonUtil.getOSVersion());
        map.put("client", "android");
        map.put("client_id", CommonUtil.getPhoneIMEI(context));
        map.put("client_idv", CommonUtil.getMacAddress(context));
        // Whole seconds since the epoch: integer division drops the milliseconds, e.g. 12345678 ms
        // becomes 12345 before it is turned into text. Every request below stamps tm the same way.
        map.put("tm", System.currentTimeMillis() / 1000 + "");
        map.put("gid", ConfigManager.getGameId(context));
        map.put("pid", ConfigManager.getGamePid(context));
        map.put("mid", ConfigManager.getGameMid(context));
        map.put("p_mid", ConfigManager.getGamePMid(context));
        map.put("device_id", CommonUtil.getMobileDevId(context));
        // progress is passed to send, which sets it as the request's show-progress flag.
        send("POST",UrlConfig.deviceUrl,map,progress,callBack);
    }

    /**
     * Posts the host app's version name and code with the client and game ids to initUrl, another
     * address with a built-in default.
     */
    public void initSdk(HttpCallBack callBack, boolean progress) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sdk_ver", ConfigManager.getSdkVersion(context));
        map.put("app_ver", CommonUtil.getAppInfo(context).getVersionName());
        map.put("app_vercode", CommonUtil.getAppInfo(context).getVersionCode() + "");
        map.put("client", "android");
        map.put("client_id", CommonUtil.getPhoneIMEI(context));
        map.put("client_idv", CommonUtil.getMacAddress(context));
        map.put("tm", System.currentTimeMillis() / 1000 + "");
        map.put("gid", ConfigManager.getGameId(context));
        map.put("pid", ConfigManager.getGamePid(context));
        map.put("mid", ConfigManager.getGameMid(context));
        map.put("p_mid", ConfigManager.getGamePMid(context));
        map.put("device_id", CommonUtil.getMobileDevId(context));
        send("POST",UrlConfig.initUrl,map,progress,callBack);
    }

    /**
     * Posts the stored uid and p_uid to checkUserUrl, which starts empty and is set only by
     * UrlConfig.updateApiUrls from a url.api.user entry.
     */
    public void checkUser(HttpCallBack callBack, boolean progress) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", ConfigManager.getUserId(context));
        map.put("p_uid", ConfigManager.getUserPuid(context));
        map.put("client", "android");
        map.put("client_id", CommonUtil.getPhoneIMEI(context));
        map.put("tm", System.currentTimeMillis() / 1000 + "");
        map.put("gid", ConfigManager.getGameId(context));
        map.put("pid", ConfigManager.getGamePid(context));
        map.put("mid", ConfigManager.getGameMid(context));
        map.put("device_id", CommonUtil.getMobileDevId(context));
        send("POST",UrlConfig.checkUserUrl,map,progress,callBack);
    }

    /**
     * Forwards data unchanged as partner_login_data; like checkUserUrl, loginUrl is empty until
     * UrlConfig.updateApiUrls fills it.
     */
    public void partnerLogin(String data, HttpCallBack callBack, boolean progress) {
        HashMap<String, String> map = new HashMap<>();
        map.put("partner_login_data", data);
        map.put("client", "android");
        map.put("client_id", CommonUtil.getPhoneIMEI(context));
        map.put("tm", System.currentTimeMillis() / 1000 + "");
        map.put("gid", ConfigManager.getGameId(context));
        map.put("pid", ConfigManager.getGamePid(context));
        map.put("mid", ConfigManager.getGameMid(context));
        map.put("p_mid", ConfigManager.getGamePMid(context));
        map.put("device_id", CommonUtil.getMobileDevId(context));
        send("POST",UrlConfig.loginUrl,map,progress,callBack);
    }

    /**
     * Copies the caller's order fields under the server's names: money to amt, order_no to
     * game_order_no, order_name to goods_name and order_ext to game_ext, while role and server
     * keys keep their names. It also adds the stored access token. A key absent from order is
     * stored as null. Here progress comes before callBack in the signature, unlike the methods
     * above.
     */
    public void createOrder(HashMap<String, String> order, String partnerPayData, boolean progress, HttpCallBack callBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("amt", order.get("money"));
        map.put("game_order_no", order.get("order_no"));
        map.put("goods_name", order.get("order_name"));
        map.put("game_ext", order.get("order_ext"));
        map.put("role_id", order.get("role_id"));
        map.put("role_name", order.get("role_name"));
        map.put("role_level", order.get("role_level"));
        map.put("server_id", order.get("server_id"));
        map.put("server_name", order.get("server_name"));
        map.put("access_token", ConfigManager.getUserToken(context));
        map.put("partner_pay_data", partnerPayData);
        map.put("client", "android");
        map.put("client_id", CommonUtil.getPhoneIMEI(context));
        map.put("sdk_ver", ConfigManager.getSdkVersion(context));
        map.put("tm", System.currentTimeMillis() / 1000 + "");
        map.put("gid", ConfigManager.getGameId(context));
        map.put("pid", ConfigManager.getGamePid(context));
        map.put("mid", ConfigManager.getGameMid(context));
        map.put("p_mid", ConfigManager.getGamePMid(context));
        map.put("device_id", CommonUtil.getMobileDevId(context));
        send("POST",UrlConfig.createOrderUrl,map,progress,callBack);

    }

    /**
     * Sent as GET rather than POST and without client or client_id, carrying only version, game
     * and device ids; configUrl has no built-in default.
     */
    public void fetchConfig(boolean progress, HttpCallBack callBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sdk_ver", ConfigManager.getSdkVersion(context));
        map.put("tm", System.currentTimeMillis() / 1000 + "");
        map.put("gid", ConfigManager.getGameId(context));
        map.put("pid", ConfigManager.getGamePid(context));
        map.put("mid", ConfigManager.getGameMid(context));
        map.put("p_mid", ConfigManager.getGamePMid(context));
        map.put("device_id", CommonUtil.getMobileDevId(context));
        send("GET",UrlConfig.configUrl,map,progress,callBack);
    }

    /**
     * Gives the caller no callback: the result is only printed to standard output with action in
     * front. action is final because the anonymous callback captures it.
     */
    public void submitRole(final String action, String roleInfo, boolean progress) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("client", "android");
        map.put("role_info", roleInfo);
        map.put("access_token", ConfigManager.getUserToken(context));
        map.put("tm", System.currentTimeMillis() / 1000 + "");
        map.put("gid", ConfigManager.getGameId(context));
        map.put("pid", ConfigManager.getGamePid(context));
        map.put("mid", ConfigManager.getGameMid(context));
        map.put("p_mid", ConfigManager.getGamePMid(context));
        map.put("device_id", CommonUtil.getMobileDevId(context));
        send("POST",UrlConfig.roleUrl,map,progress, new HttpCallBack() {
            @Override
            public void onFail(int code, String message) {
                System.out.println(action + "角色提交失败");
            }

            @Override
            public void onSuccess(String data) {
                System.out.println(action + "角色提交成功");
            }
        });

    }

    /**
     * Sends a smaller set than most calls: tm, gid, pid, the stored token and code_id, with no
     * mid, p_mid or device_id, as GET.
     */
    public void queryCode(String codeId, boolean progress, HttpCallBack callBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tm", System.currentTimeMillis() / 1000 + "");
        map.put("gid", ConfigManager.getGameId(context));
        map.put("pid", ConfigManager.getGamePid(context));
        map.put("access_token", ConfigManager.getUserToken(context));
        map.put("code_id", codeId);
        send("GET",UrlConfig.codeQueryUrl,map,progress,callBack);
    }

    /**
     * Same parameters as queryCode plus active_code, also sent as GET, to activeCodeUrl.
     */
    public void activateCode(String codeId, String activeCode, boolean progress, HttpCallBack callBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tm", System.currentTimeMillis() / 1000 + "");
        map.put("gid", ConfigManager.getGameId(context));
        map.put("pid", ConfigManager.getGamePid(context));
        map.put("access_token", ConfigManager.getUserToken(context));
        map.put("code_id", codeId);
        map.put("active_code", activeCode);
        send("GET",UrlConfig.activeCodeUrl,map,progress,callBack);
    }

    /**
     * Sends nothing unless a run id is stored and MConfigManager's run flag is set. Otherwise it
     * posts action with that run_id to sdkRunUrl without a progress indicator and only prints the
     * outcome.
     */
    public void reportSdkRun(final String action) {
        if (TextUtils.isEmpty(ConfigManager.getSdkRunID(context))) {
            return;
        }
        if (!MConfigManager.getIsSdkRun(context)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("run_id", ConfigManager.getSdkRunID(context));
        map.put("action", action);
        map.put("sdk_ver", ConfigManager.getSdkVersion(context));
        map.put("tm", System.currentTimeMillis() / 1000 + "");
        map.put("gid", ConfigManager.getGameId(context));
        map.put("pid", ConfigManager.getGamePid(context));
        map.put("mid", ConfigManager.getGameMid(context));
        map.put("p_mid", ConfigManager.getGamePMid(context));
        map.put("device_id", CommonUtil.getMobileDevId(context));
        send("POST", UrlConfig.sdkRunUrl, map, false, new HttpCallBack() {
            @Override
            public void onFail(int code, String message) {
                System.out.println(action + "提交失败");
            }

            @Override
            public void onSuccess(String data) {
                System.out.println(action + "提交成功");
            }
        });
    }

    /**
     * Checks the same two conditions as reportSdkRun. When either fails it calls
     * callBack.onSuccess at once on the calling thread without a request, so the caller's exit
     * handling still runs. When both pass, the server reply goes to callBack.
     */
    public void exitGame(final String action, final HttpCallBack callBack) {
        if (TextUtils.isEmpty(ConfigManager.getSdkRunID(context))) {
            callBack.onSuccess("退出游戏成功");
            return;
        }
        if (!MConfigManager.getIsSdkRun(context)) {
            callBack.onSuccess("退出游戏成功");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("run_id", ConfigManager.getSdkRunID(context));
        map.put("action", action);
        map.put("sdk_ver", ConfigManager.getSdkVersion(context));
        map.put("tm", System.currentTimeMillis() / 1000 + "");
        map.put("gid", ConfigManager.getGameId(context));
        map.put("pid", ConfigManager.getGamePid(context));
        map.put("mid", ConfigManager.getGameMid(context));
        map.put("p_mid", ConfigManager.getGamePMid(context));
        map.put("device_id", CommonUtil.getMobileDevId(context));
        send("POST", UrlConfig.sdkRunUrl, map, false, callBack);
    }

    /**
     * Posts errorMsg and action to sdkExUrl with no run-id check, unlike reportSdkRun, and only
     * prints the result.
     */
    public void reportError(final String action, String errorMsg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("error_msg", errorMsg);
        map.put("action", action);
        map.put("sdk_ver", ConfigManager.getSdkVersion(context));
        map.put("tm", System.currentTimeMillis() / 1000 + "");
        map.put("gid", ConfigManager.getGameId(context));
        map.put("pid", ConfigManager.getGamePid(context));
        map.put("mid", ConfigManager.getGameMid(context));
        map.put("p_mid", ConfigManager.getGamePMid(context));
        map.put("device_id", CommonUtil.getMobileDevId(context));
        send("POST", UrlConfig.sdkExUrl, map, false, new HttpCallBack() {
            @Override
            public void onFail(int code, String message) {
                System.out.println(action + "提交失败");
            }

            @Override
            public void onSuccess(String data) {
                System.out.println(action + "提交成功");
            }
        });
    }

    /**
     * Passes the map through RequestParamUtil.signParams and uses the returned map as the request
     * parameters, then sets an empty tag. It copies LogUtil.enabled into the shared HttpManager on
     * each call, so a later change to that flag still applies.
     */
    private void send(String type, String url, HashMap<String, String> params, boolean progress, HttpCallBack callBack) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(url);
        httpRequest.setParams(RequestParamUtil.signParams(context, params));
        httpRequest.setShowProgress(progress);
        httpRequest.setTag("");
        httpClient.setDebug(LogUtil.enabled);
        // The test is exact and case-sensitive: any type other than "POST", including "post", goes
        // out as GET.
        if ("POST".equals(type)) {
            httpClient.post(httpRequest, callBack);
        } else {
            httpClient.get(httpRequest, callBack);
        }
    }
}
