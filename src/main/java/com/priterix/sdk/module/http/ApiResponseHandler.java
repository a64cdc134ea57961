/*
 * Turns the JSON bodies returned by the SDK's HTTP calls into callback results and stored
 * settings. Each parse method builds a JSONObject and reads either its "data" object or its root
 * fields. It writes what it finds through ConfigManager or MConfigManager, then reports through an
 * HttpCallBack (string payload, int code) or an MsdkCallback (Bundle payload). parseInitConfig is
 * the main path: it stores the "common" flags, may show a startup image or web dialog, and only
 * then calls handleUpdate, which either stops on a forced update or continues to saveInitData.
 * parseLogin reads flags that parseInitConfig stored, so the init response must be parsed first
 * for its login-mode and forced-offline branches to apply.
 */
package com.priterix.sdk.module.http;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.priterix.sdk.confuse.dialog.InitDialog;
import com.priterix.sdk.confuse.util.SdkWebLauncher;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.ResultCallback;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.user.UserInfoBean;
import com.priterix.sdk.framework.utils.BackgroundTaskScheduler;
import com.priterix.sdk.framework.utils.JsonUtils;
import com.priterix.sdk.m.controller.UpdateController;
import com.priterix.sdk.m.interfaces.MsdkCallback;
import com.priterix.sdk.msdk.model.MConfigManager;
import com.priterix.sdk.mobile.utils.LogUtil;
import com.priterix.sdk.mobile.utils.SdkHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API响应处理器
 */
public class ApiResponseHandler {
    
    /**
     * Context used for every settings write and for the dialogs; it is stored exactly as passed to
     * the constructor.
     */
    private Context appContext;
    // One scheduler for all logins, so a later login's start or cancel reaches the check started before.
    private BackgroundTaskScheduler scheduler;
    
    /**
     * Only the context is set here; the scheduler is created on the first parseLogin call.
     */
    public ApiResponseHandler(Context context) {
        this.appContext = context;
    }

    /**
     * 解析通用响应
     */
    public void parseResponse(String response, HttpCallBack callback) {
        // Success means "code" equals 200, and the callback then gets the whole raw body rather
        // than its data part. getInt and getString throw on a missing key, so a body like
        // {"code":200} with no "msg" ends in onFail(-1, ...) instead of success.
        try {
            JSONObject json = new JSONObject(response);
            int code = json.getInt("code");
            String message = json.getString("msg");
            
            if (code == 200) {
                callback.onSuccess(response);
            } else {
                callback.onFail(code, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail(-1, "数据解析错误");
        }
    }

    /**
     * 解析快速注册配置
     */
    public void parseQuickReg(String data) {
        // Quick registration is enabled only when data.account_reg is the exact string "1". Any
        // other value, a missing data object or a parse failure stores false, so every call
        // overwrites the stored flag.
        try {
            JSONObject json = new JSONObject(data);
            JSONObject dataObj = getJsonObject(json, "data");
            if (dataObj != null) {
                String accountReg = getJsonString(dataObj, "account_reg");
                if ("1".equals(accountReg)) {
                    // 支持快速注册
                    ConfigManager.setQuickRegSupport(appContext, true);
                } else {
                    // 不支持快速注册
                    ConfigManager.setQuickRegSupport(appContext, false);
                }
            } else {
                // 数据为空，不支持快速注册
                ConfigManager.setQuickRegSupport(appContext, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // 解析异常，不支持快速注册
            ConfigManager.setQuickRegSupport(appContext, false);
        }
    }

    /**
     * 解析支付订单信息
     */
    public void parsePayOrder(String data, MsdkCallback callback) {
        // The "status" field carries a Base64-encoded URL. An empty value selects type "old" with
        // an empty url, and any other value is decoded and selects type "new".
        try {
            JSONObject json = new JSONObject(data);
            
            JSONObject dataObj = getJsonObject(json, "data");
            if (dataObj != null) {
                String orderNo = getJsonString(dataObj, "my_order_no");
                String partnerData = getJsonString(dataObj, "partner_data");
                String base64Url = getJsonString(dataObj, "status");
                String url = "";
                String type = "";
                if (TextUtils.isEmpty(base64Url)) {
                    url = "";
                    type = "old";
                } else {
                    // The decoded bytes become a String using the platform default charset.
                    url = new String(Base64.decode(base64Url.getBytes(), Base64.DEFAULT));
                    type = "new";
                }

                // The order number travels under the key "no" and the partner data under
                // "cch_data"; receivers must read these exact keys.
                if (callback != null) {
                    Bundle param =  new Bundle();
                    param.putString("no", orderNo);
                    param.putString("cch_data", partnerData);
                    param.putString("type", type);
                    param.putString("url", url);
                    callback.onSuccess(param);
                }
            }else{
                callback.onFail("支付数据为空");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail("支付时发生错误");
        }
    }

    /**
     * 解析用户登录成功信息
     */
    public void parseLogin( String data, MsdkCallback callback) {
        // "uinfo" is passed through SdkHelper.resolveValue to get JSON text holding uid, uname and
        // pwd. Those values, plus p_uid and access_token from the data object, are all stored
        // before the callback fires.
        try{
            JSONObject json = new JSONObject(data);

            JSONObject dataObj = getJsonObject(json, "data");
            String uinfo = getJsonString(dataObj, "uinfo");
            String deInfo = SdkHelper.resolveValue(appContext, uinfo);
            JSONObject userInfo = new JSONObject(deInfo);

            ConfigManager.setUserId(appContext, getJsonString(userInfo, "uid"));
            ConfigManager.setUserName(appContext, getJsonString(userInfo, "uname"));
            ConfigManager.setUserPassword(appContext, getJsonString(userInfo, "pwd"));
            ConfigManager.setUserPuid(appContext, getJsonString(dataObj, "p_uid"));

            String token = getJsonString(dataObj, "access_token");
            ConfigManager.setUserToken(appContext, token);
            // The user bean is filled by reading back the values just stored, not the parsed
            // strings, so it matches what ConfigManager kept.
            UserInfoBean user = new UserInfoBean();
            user.setUname(ConfigManager.getUserName(appContext));
            user.setPwd(ConfigManager.getUserPassword(appContext));
            SdkHelper.updateUser(appContext, user);

            String loginMode = "";
            // Mode "new" is chosen only when the init config set the after-channel flag (device
            // type "2"). In that case the general new-login flag is also persisted as true.
            if (MConfigManager.getIsNewLoginAfterChannel(appContext)) {
                loginMode = "new";
                MConfigManager.setIsNewLogin(appContext, true);
            } else {
                loginMode = "old";
            }

            String dialog = getJsonString(dataObj, "dialog");
            String cchData = getJsonString(dataObj, "cch_data");
            String appActive = getJsonString(dataObj, "app_active");

            Bundle param =  new Bundle();
            param.putString("token", token);
            param.putString("type", loginMode);
            param.putString("dialog", dialog);
            param.putString("cch_data", cchData);
            param.putString("app_active", appActive);
            // The receiver gets token, type, dialog, cch_data and app_active. Any value missing
            // from the response is whatever JsonUtils.getString yields for it.
            callback.onSuccess(param);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("登录时解析数据发生错误.");
        }


        // 账号禁用检测
        if (scheduler == null) scheduler = new BackgroundTaskScheduler(appContext);
        // This runs after the try block on both the success and the failure path. It starts the
        // account-disable check when init stored isGameForcedOffline as true and cancels it
        // otherwise.
        if (MConfigManager.getIsGameForcedOffline(appContext)) {
            scheduler.startAccountDisableCheck();
        } else {
            scheduler.cancelAccountDisableCheck();
        }
    }

    /**
     * 解析账号状态信息
     */
    public void parseAccountStatus(String data, MsdkCallback callback) {
        // code 200为请求成功
        Bundle param = new Bundle();
        // Only code 200 yields a Bundle, holding code, disable and reason. Any other code passes
        // the server's "msg" text straight to onFail. A parse error reports a fixed message
        // instead.
        try {
            JSONObject rootObj = new JSONObject(data);
            int code = JsonUtils.getInt(rootObj, "code");
            // data数据
            if (code == 200) {
                JSONObject dataRoot = new JSONObject(data);
                JSONObject dataObj = JsonUtils.getObject(dataRoot, "data");
                // 是否禁止登录，仅当disable为"false"时不禁止
                boolean disable = !"false".equals(JsonUtils.getString(dataObj, "disable"));
                String reason = JsonUtils.getString(dataObj, "reason"); // 禁止原因
                // 存储数据
                param.putInt("code", code);
                param.putBoolean("disable",disable);
                param.putString("reason",reason);

                callback.onSuccess(param);
            } else {
                JSONObject msgObj = new JSONObject(data);
                String msg = JsonUtils.getString(msgObj,"msg");
                callback.onFail(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }

    /**
     * 解析游戏激活
     */
    public void parseGameActive(String data, HttpCallBack callback){
        // A missing "data" object makes getJSONObject throw, which reports onFail(-1, ...). The
        // active value is returned as its decimal string; for example, 1 becomes "1".
        try {
            JSONObject json = new JSONObject(data);
            JSONObject dataObj = json.getJSONObject("data");
            int active = getJsonInt(dataObj, "active");
            if ( callback != null) { callback.onSuccess("" + active); }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail(-1,"获取游戏激活状态失败");
        }
    }

    /**
     * 解析用户激活
     */
    public void parseUserActive(String data, HttpCallBack callback) {
        try {
            JSONObject json = new JSONObject(data);
            JSONObject dataObj = json.getJSONObject("data");
            // Unlike parseGameActive, this reads "active" with getInt directly, so an absent key
            // throws and goes to the failure callback.
            int active = dataObj.getInt("active");
            if ( callback != null) { callback.onSuccess("" + active); }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail(-1, "获取用户激活码数据失败");
        }
    }

    /**
     * 处理更新信息，非强制更新时保存初始化数据
     */
    private void handleUpdate(JSONObject dataObject,  HttpCallBack callback) {
        // "common.up" is optional; when it is absent, init data is saved at once. State "1" shows
        // a forced update and skips saveInitData, so on that path the callback gets neither
        // success nor failure.
        try{
            JSONObject upInfo= dataObject.getJSONObject("common");
            upInfo = getJsonObject(upInfo, "up");
            if (upInfo != null) {
                String state = getJsonString(upInfo, "state"); // 1为强制更新
                String desc = getJsonString(upInfo, "desc"); //提示信息
                String url = getJsonString(upInfo, "url"); //更新地址
                if ("1".equals(state)) {
                    // 强制更新，不保存初始化数据
                    UpdateController.showUpdate(appContext, true, desc, url);
                } else {
                    // For a non-forced update the prompt is shown and saving continues right away,
                    // without waiting for the user to answer the prompt.
                    UpdateController.showUpdate(appContext, false, desc, url);
                    saveInitData(dataObject, callback);
                }
            } else {
                saveInitData(dataObject, callback);
            }
        }catch (Exception e){
            e.printStackTrace();
            callback.onFail(-1, "更新数据解析失败");
        }
    }

    /**
     * Reads root-level fields, not a "data" object. State "1" means a code is required, and the
     * Bundle then carries url, a_qq_group_key and code_id. Any other state reports failure, and a
     * parse error reports an empty message.
     */
    public void parseActivationCode(String data, MsdkCallback callback){
        try {
            JSONObject result = new JSONObject(data);

            String state = getJsonString(result, "state");
            if ("1".equals(state)) {
                String url = getJsonString(result, "target_url");
                String qq = getJsonString(result, "a_qq_group_key");
                String codeId = getJsonString(result, "code_id");

                Bundle param =  new Bundle();
                param.putString("url", url);
                param.putString("a_qq_group_key", qq);
                param.putString("code_id", codeId);
                callback.onSuccess(param);
            } else {
                callback.onFail("不需要激活码");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail("");
        }
    }

    /**
     * 解析配置信息
     */
    public void parseInitConfig(String config, HttpCallBack callback) {
        // Order matters here. Flags read before "dialogInit" are stored before handleUpdate can
        // run. The five flags after it are written only after handleUpdate has been called or, on
        // the web path, scheduled. On the image path and the no-dialog path, saveInitData's
        // success callback therefore fires before those later flags are stored.
        try {
            JSONObject json = new JSONObject(config);
            // 游戏初始化数据
            JSONObject dataObject= json.getJSONObject("data");

            JSONObject common= dataObject.getJSONObject("common");
            if (common.has("isShowToast")) {
                int isShowToast = common.getInt("isShowToast");
                MConfigManager.setSdkIsShowToast(appContext, isShowToast);
            }
            if (common.has("redPointerTime")) {
                int time = common.getInt("redPointerTime");
                // The server sends seconds and the stored value is milliseconds; for example, 30
                // becomes 30000.
                MConfigManager.setSdkRedPointerTime(appContext, time * 1000); // 服务器返回的是秒，sdk需把单位转换成毫秒
            }
            if (common.has("isSdkRun")) {
                Boolean isSdkRun = common.getBoolean("isSdkRun");
                MConfigManager.setIsSdkRun(appContext, isSdkRun);
            }
            // The resolved device JSON needs a boolean "is" and a string "type". Type "1" sets
            // only the new-login flag and type "2" sets only the after-channel flag. Only the last
            // branch clears both, so setting one leaves the other as previously stored.
            if (common.has("device")) {
                String device = common.getString("device");
                String deviceConfig = SdkHelper.resolveValue(appContext, device);
                LogUtil.warn("device=" + deviceConfig);
                JSONObject devObj = new JSONObject(deviceConfig);
                boolean is = devObj.getBoolean("is");
                String type = devObj.getString("type");
                if (is && "1".equals(type)) {
                    // 1:使用新登录方式
                    MConfigManager.setIsNewLogin(appContext, true);
                } else if (is && "2".equals(type)) {
                    // 2:渠道登录后使用新登录方式
                    MConfigManager.setIsNewLoginAfterChannel(appContext, true);
                } else {
                    // 不使用新登录方式
                    MConfigManager.setIsNewLogin(appContext, false);
                    MConfigManager.setIsNewLoginAfterChannel(appContext, false);
                }
            }
            if(common.has("isLoginVcode")){
                Boolean isLoginVcode =  common.getBoolean("isLoginVcode");
                MConfigManager.setIsVerifyCode(appContext, isLoginVcode);
            }
            if(common.has("dialogInit")){
                // sdk初始化弹窗，touch_back_close为2时不可退出
                String jsonStr = common.getString("dialogInit");
                JSONObject jsonObj = new JSONObject(jsonStr);
                String touchBackClose = getJsonString(jsonObj, "touch_back_close");
                String url = getJsonString(jsonObj, "target_url");
                String content = getJsonString(jsonObj, "content");
                String image = getJsonString(jsonObj, "image");
                // 无内容时使用网址
                String target = content.isEmpty() ? url : content;

                // For example, touch_back_close "2" gives false, so back cannot dismiss the
                // dialog. Any other value, including empty, gives true.
                final boolean isCancel = !"2".equals(touchBackClose);
                LogUtil.debug("初始化弹窗是否可退出：" + isCancel);

                // On the image path, handleUpdate runs immediately without waiting for the dialog
                // to close. On the web path it waits until the page reports closing.
                if (!image.isEmpty()) {
                    // 加载图片
                    InitDialog dialog = new InitDialog(appContext, image, isCancel);
                    dialog.show();
                    handleUpdate(dataObject, callback);
                } else {
                    // 加载网页
                    final boolean isShowDialog = !content.isEmpty();
                    SdkWebLauncher.showWebDialog(appContext, target, isCancel, false,
                            isShowDialog, new ResultCallback() {
                                // Both outcomes continue the init, so a page that fails still
                                // leads to the update check and data save.
                                @Override
                                public void onSuccess() {
                                    // 网页已经关闭
                                    handleUpdate(dataObject, callback);
                                }

                                @Override
                                public void onFail(String info) {
                                    // 网页已经关闭
                                    handleUpdate(dataObject, callback);
                                }
                            });
                }
            } else {
                handleUpdate(dataObject, callback);
            }

            if (common.has("isQuickReg")) {
                boolean isQuickReg = common.getBoolean("isQuickReg");
                MConfigManager.setIsQuickReg(appContext, isQuickReg);
            }
            if (common.has("sdkQuickReg")) {
                boolean sdkQuickReg = common.getBoolean("sdkQuickReg");
                MConfigManager.setSdkQuickReg(appContext, sdkQuickReg);
            }

            // Stored here and read later by parseLogin to start or cancel the account-disable
            // check.
            if (common.has("isGameForcedOffline")) {
                boolean forcedOffline = common.getBoolean("isGameForcedOffline");
                MConfigManager.setIsGameForcedOffline(appContext, forcedOffline);
            }

            if (common.has("isNewCoupon")) {
                boolean isNewCoupon = common.getBoolean("isNewCoupon");
                MConfigManager.setHasNewCoupons(appContext, isNewCoupon);
            }
            if (common.has("isOpenActivity")) {
                // 是否开启抽奖活动
                boolean isOpenActivity = common.getBoolean("isOpenActivity");
                // The lottery switch is printed to standard output before being stored.
                System.out.println("抽奖活动开关：" + isOpenActivity);
                MConfigManager.setIsStartLottery(appContext, isOpenActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail(-1, "初始化时发生错误");
        }
    }

    /**
     * 保存接口数据
     * @param dataObject
     * @param callback
     */
    private void saveInitData(JSONObject dataObject, HttpCallBack callback)  {
        // Bar and collect URLs come from "common" and API URLs from "channel". The whole channel
        // object is then kept as text before "init done" is reported. Any failure in these steps
        // reports onFail(-1, ...).
        try {
            // 保存SDK地址
            JSONObject common = JsonUtils.getObject(dataObject, "common");
            UrlConfig.updateBarUrls(common);
            UrlConfig.updateCollectUrls(common); // 数据回传网址

            // 保存渠道地址
            JSONObject channel = JsonUtils.getObject(dataObject, "channel");
            UrlConfig.updateApiUrls(channel);

            // 保存渠道其它配置
            ConfigManager.setInitGameData(appContext, channel.toString());

            callback.onSuccess("初始化完成");
        }catch (Exception e){
            e.printStackTrace();
            callback.onFail(-1, "API接口解析失败");
        }
    }

    /**
     * These helpers only delegate to JsonUtils, so JsonUtils' handling of missing keys decides
     * what the parse methods receive. getJsonInt is public and static while the other two are
     * private.
     */
    private JSONObject getJsonObject(JSONObject obj, String key) throws JSONException {
        return JsonUtils.getObject(obj, key);
    }

    private String getJsonString(JSONObject obj, String key) throws JSONException {
        return JsonUtils.getString(obj, key);
    }

    public static int getJsonInt(JSONObject obj, String key) throws JSONException {
        return JsonUtils.getInt(obj, key);
    }
}
