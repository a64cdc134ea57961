/*
 * Builds and sends the SDK's server calls for login, registration, phone binding, passwords,
 * content lists, coupons, gifts and payment orders. Each public method fills a new HashMap of
 * string fields, then hands it to sendRequest with a URL from ApiUrls and the caller's
 * HttpCallBack. Most fields come from ConfigManager's stored game ids and tokens, from
 * CommonUtil's device values, and from a "tm" field of epoch seconds. sendRequest swaps the map
 * for the result of RequestParamUtil.signParams and posts it through the one HttpManager made in
 * the constructor. Only queryPayResult uses sendRawRequest, which posts its map unchanged, and
 * every result reaches the caller only through the callback.
 */
package com.priterix.sdk.confuse.api;

import android.content.Context;
import android.text.TextUtils;

import com.priterix.sdk.confuse.crypto.Cipher;
import com.priterix.sdk.confuse.play.PlayInfo;
import com.priterix.sdk.confuse.util.Md5Util;
import com.priterix.sdk.confuse.util.SdkLog;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.http.HttpManager;
import com.priterix.sdk.framework.http.HttpRequest;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.user.UserInfoBean;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.RequestParamUtil;
import com.priterix.sdk.msdk.model.MConfigManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state, so one instance can issue many requests in turn. Every call reads
 * ConfigManager and CommonUtil afresh, so a value changed there shows up in the next request built
 * here.
 */
public class ServerApi {

    /**
     * Passed to every ConfigManager, CommonUtil, Cipher and signParams lookup, and to the
     * HttpManager; it is held for the life of the instance.
     */
    private Context context;

    /**
     * Shared by all requests from this instance, including the debug flag that both send methods
     * set on it just before each request.
     */
    private HttpManager httpEngine;

    public ServerApi(Context context) {
        this.context = context;
        // Each new ServerApi builds its own HttpManager on the same context; requests from
        // different instances do not share one.
        httpEngine = new HttpManager(context);
    }


    /**
     * 获取礼包列表
     *
     * @param callback
     */
    public void requestGiftList(HttpCallBack callback) {
        // No token is sent: the user is named only by the stored user name. The dialog flag is
        // false and the loading text is empty.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("client", "android");
        // Integer division turns milliseconds into whole seconds, so 1234567890123 ms becomes
        // "1234567890". The string concatenation turns the long into the String the map needs.
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("uname", ConfigManager.getUserName(context));
        // All public methods pass "POST", so the GET branch in the send methods is never reached
        // from this class.
        sendRequest("POST", ApiUrls.giftListUrl, params, false, "", callback);
    }


    /**
     * 普通用户登录
     *
     * @param callback
     * @param isLoading 是否显示加载框
     */
    public void loginAccount(String username, String pwd, HttpCallBack callback, boolean isLoading, String loading) {
        HashMap<String, String> params = new HashMap<>();


        // The password is hashed with Md5Util before it goes into the JSON. The JSON text holding
        // uname and password is then encrypted into one url-safe "uinfo" value, so neither travels
        // as its own field.
        try {
            JSONObject object = new JSONObject();
            object.put("uname", username);
            object.put("password", Md5Util.md5(pwd));

            String info = Cipher.encryptUrlSafeWithKey(context, object.toString());

            params.put("uinfo", info);
        } catch (Exception e) {
            SdkLog.info("登录加密出错");
            e.printStackTrace();
        }



        // A null or empty loading text is replaced by the string resource named
        // gameshaires_tips_waiting, looked up through CommonUtil. A non-empty text from the caller
        // is kept.
        if (TextUtils.isEmpty(loading))
            loading = CommonUtil.getStringByName("gameshaires_tips_waiting",context);

        params.put("client", "android");
        // client_id and device_id come from two different CommonUtil calls. device_brand and
        // device_model are added only here and in mobileQuickLogin, subLogin and subAccountLogin;
        // the registration calls leave them out.
        params.put("client_id", CommonUtil.getPhoneIMEI(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        params.put("device_id", CommonUtil.getMobileDevId(context));
        params.put("device_brand", CommonUtil.getManufacturer());
        params.put("device_model", CommonUtil.getModel());


        // The dialog flag and the resolved loading text are both forwarded, so the caller decides
        // whether a dialog is requested.
        sendRequest("POST", ApiUrls.loginUrl, params, isLoading, loading, callback);
    }

    /**
     * 手机快捷登录
     *
     * @param mobile
     * @param verifyCode
     * @param callback
     * @param isLoading 是否显示加载框
     */
    public void mobileQuickLogin(String mobile, String verifyCode, HttpCallBack callback, boolean isLoading, String loading) {
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject object = new JSONObject();
        // Only the mobile number is encrypted into "uinfo"; the verify code goes below as its own
        // plain "code" field.
        try {
            object.put("mobile", mobile);
            params.put("uinfo", Cipher.encryptUrlSafeWithKey(context, object.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("code", verifyCode);
        params.put("client", "android");
        params.put("client_id", CommonUtil.getPhoneIMEI(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        params.put("device_id", CommonUtil.getMobileDevId(context));
        params.put("device_brand", CommonUtil.getManufacturer());
        params.put("device_model", CommonUtil.getModel());
        // Unlike loginAccount, an empty loading text is passed on as given, with no default
        // resource.
        sendRequest("POST", ApiUrls.mobileQuickLoginUrl, params, isLoading, loading, callback);

    }


    /**
     * 验证码注册账号
     *
     * @param phone
     * @param password
     * @param code
     * @param httpCallBack
     * @param isLoading 是否显示加载框
     */
    public void registerByMobile(String phone, String password, String code, HttpCallBack httpCallBack, boolean isLoading) {
        HashMap<String, String> params = new HashMap<>();

        // "uinfo" holds the mobile number and the MD5 of the password, the same shape as
        // loginAccount but keyed "mobile" instead of "uname".
        try {
            JSONObject object = new JSONObject();
            object.put("mobile", phone);
            object.put("password", Md5Util.md5(password));
            String info = Cipher.encryptUrlSafeWithKey(context, object.toString());

            params.put("uinfo", info);
        } catch (Exception e) {
            // Failures are swallowed without a log line, and the request still goes out without
            // "uinfo".
            e.printStackTrace();
        }


        params.put("code", code);
        params.put("client", "android");
        params.put("client_id", CommonUtil.getPhoneIMEI(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        params.put("device_id", CommonUtil.getMobileDevId(context));
        // The loading text is always empty; only the dialog flag comes from the caller.
        sendRequest("POST", ApiUrls.regMobileUrl, params, isLoading, "", httpCallBack);
    }

    /**
     * 直接注册账号
     *
     * @param username
     * @param password
     * @param callback
     * @param isLoading 是否显示加载框
     */
    public void registerAccount(String username, String password, HttpCallBack callback, boolean isLoading) {
        HashMap<String, String> params = new HashMap<String, String>();

        // Same "uinfo" content as loginAccount, uname plus MD5 password, but sent to
        // regAccountUrl. No verify code, device brand or device model is added.
        try {
            JSONObject object = new JSONObject();
            object.put("uname", username);
            object.put("password", Md5Util.md5(password));
            String info = Cipher.encryptUrlSafeWithKey(context, object.toString());

            params.put("uinfo", info);
        } catch (Exception e) {
            e.printStackTrace();
        }



        params.put("client", "android");
        params.put("client_id", CommonUtil.getPhoneIMEI(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        params.put("device_id", CommonUtil.getMobileDevId(context));
        sendRequest("POST", ApiUrls.regAccountUrl, params, isLoading, "", callback);
    }

    /**
     * 请求导航栏
     *
     * @param httpCallBack
     */
    public void requestNavBar(HttpCallBack httpCallBack) {

        // Sends no user field or token, only game ids, client and time.
        HashMap<String, String> params = new HashMap<>();
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("client", "android");
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        sendRequest("POST", ApiUrls.sdkNavBarUrl, params, false, "", httpCallBack);

    }

    /**
     * 请求公告列表
     *
     * @param httpCallBack
     */
    public void requestNoticeList(HttpCallBack httpCallBack) {

        HashMap<String, String> params = new HashMap<>();
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("client", "android");
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        // The user is named by the stored id and name rather than by an access token.
        params.put("uid", ConfigManager.getUserId(context));
        params.put("uname", ConfigManager.getUserName(context));
        sendRequest("POST", ApiUrls.noticeListUrl, params, false, "", httpCallBack);
    }

    /**
     * 请求新闻列表
     *
     * @param uname
     * @param httpCallBack
     */
    public void requestNewsList(String uname, HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();

        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        // Unlike the other list calls, uname is the caller's argument while uid still comes from
        // ConfigManager, so the two come from different sources.
        params.put("uname", uname);
        params.put("uid", ConfigManager.getUserId(context));
        params.put("client", "android");
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        sendRequest("POST", ApiUrls.newsListUrl, params, false, "", httpCallBack);
    }

    /**
     * 获取支付通道
     *
     * @param httpCallBack
     */
    public void requestWayList(HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();

        // Sends exactly the same seven fields as requestWayList2; the two differ only in the
        // endpoint, wayListUrl versus wayList2Url.
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("client", "android");
        params.put("access_token", ConfigManager.getUserToken(context));
        sendRequest("POST", ApiUrls.wayListUrl, params, false, "", httpCallBack);
    }

    /**
     * 获取支付通道
     *
     * @param httpCallBack
     */
    public void requestWayList2(HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();

        // Same fields as requestWayList, posted to wayList2Url; a change to one field set is not
        // mirrored in the other.
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("client", "android");
        params.put("access_token", ConfigManager.getUserToken(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        sendRequest("POST", ApiUrls.wayList2Url, params, false, "", httpCallBack);
    }

    /**
     * 请求公告详情
     *
     * @param noticeId
     * @param httpCallBack
     */
    public void requestNoticeDetail(String noticeId, HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();

        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("client", "android");
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        // notice_id is passed through unchecked; HashMap accepts a null value, so a null id is
        // stored as null.
        params.put("notice_id", noticeId);
        params.put("uid", ConfigManager.getUserId(context));
        params.put("uname", ConfigManager.getUserName(context));
        sendRequest("POST", ApiUrls.noticeDetailUrl, params, false, "", httpCallBack);

    }


    /**
     * 获取订单列表
     *
     * @param orderType    订单类型
     * @param httpCallBack
     */
    public void requestOrderList(String orderType, HttpCallBack httpCallBack) {

        HashMap<String, String> params = new HashMap<>();
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        params.put("client", "android");
        params.put("access_token", ConfigManager.getUserToken(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        // type_id carries the caller's order type unchanged. A loading text is given, but the
        // dialog flag passed with it is false.
        params.put("type_id", orderType);

        sendRequest("POST", ApiUrls.userOrderUrl, params, false, "正在查询...", httpCallBack);


    }

    /**
     * 设备上报
     *
     * @param cmd
     * @param httpCallBack
     */
    public void reportBehavior(String cmd, HttpCallBack httpCallBack) {

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        // behavior_type carries the caller's command string as given.
        params.put("behavior_type", cmd);
        // behavior_time and tm read the clock in two separate calls, so they can differ by one
        // second when the calls fall either side of a second boundary.
        params.put("behavior_time", "" + System.currentTimeMillis() / 1000);
        // device_id here comes from ConfigManager.getMobileDevid, not from
        // CommonUtil.getMobileDevId as in the login calls.
        params.put("device_id", ConfigManager.getMobileDevid(context));
        params.put("access_token", ConfigManager.getUserToken(context));
        params.put("client", "android");
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        sendRequest("POST", ApiUrls.userReportUrl, params, false, "", httpCallBack);

    }

    /**
     * 实名制认证的用户信息提示
     *
     * @param httpCallBack
     */
    public void requestIdConfirmInfo(HttpCallBack httpCallBack) {

        HashMap<String, String> params = new HashMap<>();

        // Sends the stored token and user name together, with no mid or p_mid.
        params.put("access_token", ConfigManager.getUserToken(context));
        params.put("client", "android");
        params.put("uname", ConfigManager.getUserName(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);

        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));

        sendRequest("POST", ApiUrls.idConfirmInfoUrl, params, false, "", httpCallBack);


    }

    /**
     * 携带用户token请求游戏用户信息
     *
     * @param httpCallBack
     */
    public void requestGameUserInfo(HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();

        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("client", "android");
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        // The stored token is the only user identity sent; whatever getUserToken returns at call
        // time goes out as is.
        params.put("access_token", ConfigManager.getUserToken(context));
        sendRequest("POST", ApiUrls.userDataUrl, params, false, "", httpCallBack);
    }

    /**
     * 获取平台币
     *
     * @param httpCallBack
     */
    public void requestUserBalance(HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();
        // Same fields as requestGameUserInfo, sent to a different URL with a loading text. The
        // order of the put calls does not matter, since HashMap keeps no order.
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        params.put("client", "android");
        params.put("access_token", ConfigManager.getUserToken(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("mid", ConfigManager.getGameMid(context));
        sendRequest("POST", ApiUrls.userBalanceUrl, params, false, "正在查询...", httpCallBack);

    }

    /**
     * 上报用户信息
     *
     * @param userInfoBean
     * @param httpCallBack
     */
    public void subLogin(UserInfoBean userInfoBean, HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();

        params.put("client", "android");
        params.put("client_id", CommonUtil.getPhoneIMEI(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        // User name and token come from the passed bean's getMuname and getMaccess_token, not from
        // ConfigManager. A null bean throws NullPointerException before any request is sent.
        params.put("uname", userInfoBean.getMuname());
        params.put("access_token", userInfoBean.getMaccess_token());

        params.put("device_brand", CommonUtil.getManufacturer());
        params.put("device_model", CommonUtil.getModel());
        params.put("device_id", CommonUtil.getMobileDevId(context));
        sendRequest("POST", ApiUrls.subLoginUrl, params, false, "", httpCallBack);
    }

    /**
     * 添加子账号
     *
     * @param userInfoBean
     * @param httpCallBack
     */
    public void addSubAccount(UserInfoBean userInfoBean, HttpCallBack httpCallBack) {


        HashMap<String, String> params = new HashMap<>();

        params.put("client", "android");
        params.put("client_id", CommonUtil.getPhoneIMEI(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        // uname and mobile come from the bean's getUname and getPhone, which are different getters
        // from those subLogin reads.
        params.put("uname", userInfoBean.getUname());
        String pwd;
        // The password is MD5-hashed and sent as a plain "password" field, not wrapped in "uinfo"
        // as the registration calls do.
        pwd = Md5Util.md5(userInfoBean.getPwd());

        params.put("password", pwd);
        params.put("mobile", userInfoBean.getPhone());
        params.put("device_id", CommonUtil.getMobileDevId(context));

        sendRequest("POST", ApiUrls.addSubUrl, params, false, "", httpCallBack);

    }


    /**
     * 游戏盒子获取可用优惠券数量
     *
     * @param httpCallBack
     */
    public void requestCouponNotice(HttpCallBack httpCallBack) {

        HashMap<String, String> params = new HashMap<>();
        // Token, game ids and time only; no user name is sent.
        params.put("access_token", ConfigManager.getUserToken(context));
        params.put("client", "android");
        params.put("tm", "" + System.currentTimeMillis() / 1000);

        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));

        sendRequest("POST", ApiUrls.couponNoticeUrl, params, false, "", httpCallBack);

    }

    /**
     * 找回密码时验证用户
     *
     * @param uname
     * @param httpCallBack
     */
    public void verifyFindPwdUser(String uname, HttpCallBack httpCallBack) {

        HashMap<String, String> params = new HashMap<>();

        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        // No token is sent: the account is named only by the uname argument.
        params.put("uname", uname);
        params.put("client", "android");

        params.put("tm", "" + System.currentTimeMillis() / 1000);

        sendRequest("POST", ApiUrls.findPwdVerifyUserUrl, params, false, "", httpCallBack);
    }

    /**
     * 修改密码
     *
     * @param oldPass
     * @param newPass
     * @param httpCallBack
     */
    public void changePassword(String oldPass, String newPass, HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();

        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("client", "android");
        params.put("mid", ConfigManager.getGameMid(context));
        // The account comes from getMuserName, and no access token is sent.
        params.put("uname", ConfigManager.getMuserName(context));
        // Both the old and the new password are hashed with Md5Util, so only hashes reach the
        // request.
        params.put("pwd", Md5Util.md5(oldPass));
        params.put("new_pwd", Md5Util.md5(newPass));

        params.put("tm", "" + System.currentTimeMillis() / 1000);

        sendRequest("POST", ApiUrls.changePasswordUrl, params, false, "", httpCallBack);
    }

    /**
     * 确认绑定手机号
     *
     * @param mobile
     * @param code
     * @param httpCallBack
     */
    public void confirmBindPhone(String mobile, String code, HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();

        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("uname", ConfigManager.getMuserName(context));
        params.put("mobile", mobile);
        params.put("code", code);
        // Posts the code to verifyCodeUrl with the fixed type "bind_confirm". Name and token come
        // from the getMuser getters, not the getUser ones.
        params.put("type", "bind_confirm");
        params.put("access_token", ConfigManager.getMuserToken(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("client", "android");

        sendRequest("POST", ApiUrls.verifyCodeUrl, params, false, "", httpCallBack);
    }

    /**
     * 绑定手机号
     *
     * @param mobile
     * @param pwd
     * @param code
     * @param httpCallBack
     */
    public void bindPhone(String mobile, String pwd, String code, HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();

        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("client", "android");
        params.put("uname", ConfigManager.getMuserName(context));
        params.put("access_token", ConfigManager.getMuserToken(context));
        // The same argument is sent as both "mobile" and "new_mobile".
        params.put("mobile", mobile);
        // The password is hashed before it is sent, as in the other password fields here.
        params.put("password", Md5Util.md5(pwd));
        params.put("new_mobile", mobile);
        params.put("code", code);
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("flag", "");
        params.put("tm", "" + System.currentTimeMillis() / 1000);

        sendRequest("POST", ApiUrls.bindPhoneUrl, params, false, "", httpCallBack);

    }


    /**
     * 通过新手机号和验证码解绑原手机号
     *
     * @param mobile   新绑定的手机号
     * @param code     验证码
     * @param callBack
     */
    public void unbindPhone(String mobile, String code, HttpCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();

        params.put("uname", ConfigManager.getMuserName(context));
        // "mobile" is the number already stored in ConfigManager, and the argument goes in
        // "new_mobile". Whatever getUserDataPhoneNumber returns is sent, even if nothing is
        // stored.
        params.put("mobile", ConfigManager.getUserDataPhoneNumber(context));
        params.put("access_token", ConfigManager.getMuserToken(context));
        params.put("new_mobile", mobile);
        params.put("code", code);
        params.put("client", "android");
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("gid", ConfigManager.getGameId(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);

        sendRequest("POST", ApiUrls.unBindPhoneUrl, params, false, "", callBack);
    }

    /**
     * 重置密码
     *
     * @param phone
     * @param uname
     * @param newPwd
     * @param code
     * @param httpCallBack
     */
    public void findPassword(String phone, String uname, String newPwd, String code, HttpCallBack httpCallBack, boolean isLoading) {
        HashMap<String, String> params = new HashMap<>();

        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        // The account is named by the given uname and phone plus the code, with type fixed to
        // "findpwd". Only the new password is hashed; no old password or token is sent.
        params.put("uname", uname);
        params.put("mobile", phone);
        params.put("new_pwd", Md5Util.md5(newPwd));
        params.put("code", code);
        params.put("type", "findpwd");
        params.put("client", "android");

        sendRequest("POST", ApiUrls.findPwdUrl, params, isLoading, "", httpCallBack);
    }

    /**
     * 游戏盒子获取随机用户账号
     *
     * @param httpCallBack
     */
    public void requestRandomUname(HttpCallBack httpCallBack, boolean isLoading) {
        HashMap<String, String> params = new HashMap<>();

        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        // Keyed only on the device id and game ids; no user field is sent.
        params.put("device_id", CommonUtil.getMobileDevId(context));
        params.put("client", "android");

        sendRequest("POST", ApiUrls.getUnameUrl, params, isLoading, "", httpCallBack);
    }

    /**
     * 发送验证码
     *
     * @param mobile
     * @param type
     * @param httpCallBack
     */
    public void sendMobileCode(String mobile, String type, HttpCallBack httpCallBack, boolean isLoading) {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("mobile", mobile);
        // The caller's type is forwarded unchanged.
        params.put("type", type);
        params.put("client", "android");
        // The token is always included, taking whatever getUserToken returns at call time.
        params.put("access_token", ConfigManager.getUserToken(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("device_id", CommonUtil.getMobileDevId(context));
        // The loading text is fixed; only the dialog flag comes from the caller.
        sendRequest("POST", ApiUrls.mobileCodeUrl, params, isLoading, "获取验证码", httpCallBack);
    }

    /**
     * 判断账号是实名认证限制游戏
     *
     * @param httpCallBack
     */
    public void checkUser(HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();

        // Uses the getMuser token and name, like the phone-binding calls, rather than
        // getUserToken.
        params.put("access_token", ConfigManager.getMuserToken(context));
        params.put("client", "android");
        params.put("uname", ConfigManager.getMuserName(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        sendRequest("POST", ApiUrls.checkUserUrl, params, false, "", httpCallBack);

    }

    /**
     * 获取新闻(公告、活动、资讯)详情
     *
     * @param newsId
     * @param httpCallBack
     */
    public void requestNewsDetail(String newsId, HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();

        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));

        // The user name and id come from ConfigManager; only news_id comes from the caller.
        params.put("uname", ConfigManager.getUserName(context));
        params.put("uid", ConfigManager.getUserId(context));

        params.put("client", "android");
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("news_id", newsId);

        sendRequest("POST", ApiUrls.newsDetailUrl, params, false, "", httpCallBack);
    }

    /**
     * 发送操作到服务器
     *
     * @param action
     */
    public void submitAction(final String action) {
        // When getIsSdkRun is false the method returns at once: nothing is sent and no callback is
        // made.
        if (MConfigManager.getIsSdkRun(context)) {
            HashMap<String, String> params = new HashMap<>();
            // run_id and sdk_ver tie the action to the stored run id and SDK version.
            params.put("run_id", ConfigManager.getSdkRunID(context));
            params.put("action", action);
            params.put("sdk_ver", ConfigManager.getSdkVersion(context));
            params.put("tm", "" + System.currentTimeMillis() / 1000);
            params.put("gid", ConfigManager.getGameId(context));
            params.put("pid", ConfigManager.getGamePid(context));
            params.put("mid", ConfigManager.getGameMid(context));
            params.put("p_mid", ConfigManager.getGamePMid(context));
            params.put("device_id", CommonUtil.getMobileDevId(context));

            // The callback is built here, so the caller gets no result; outcomes are only printed
            // to standard output. "submit" is set as loading text while the dialog flag stays
            // false.
            sendRequest("POST", ApiUrls.sdkRunUrl, params, false, "submit", new HttpCallBack() {
                @Override
                public void onFail(int errCode, String errMsg) {
                    // errCode and errMsg are dropped; only the action name and a fixed suffix are
                    // printed.
                    System.out.println(action + "提交失败");
                }

                @Override
                public void onSuccess(String dataResult) {
                    System.out.println(action + "提交成功");
                }
            });
        }
    }

    /**
     * 创建订单获取订单号
     *
     * @param playInfo
     * @param httpCallBack
     */
    public void createOrder(PlayInfo playInfo, HttpCallBack httpCallBack,boolean isLoading) {
        HashMap<String, String> params = new HashMap<>();

        // Order and role fields are copied straight from PlayInfo getters with no checks. HashMap
        // accepts null values, so a missing field is stored as null.
        params.put("amt", playInfo.getMoney());
        params.put("goods_name", playInfo.getOrderName());
        params.put("game_order_no", playInfo.getOrderNo());
        params.put("game_ext", playInfo.getOrderExt());
        params.put("role_id", playInfo.getRoleId());
        params.put("role_name", playInfo.getRoleName());
        params.put("role_level", playInfo.getRoleLevel());
        params.put("server_id", playInfo.getServerId());
        params.put("server_name", playInfo.getServerName());
        // Account, SDK version and device fields follow the order fields. amt is whatever string
        // PlayInfo.getMoney holds.
        params.put("access_token", ConfigManager.getUserToken(context));
        params.put("sdk_ver", ConfigManager.getSdkVersion(context));
        params.put("client", "android");
        params.put("client_id", CommonUtil.getPhoneIMEI(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);

        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        params.put("device_id", CommonUtil.getMobileDevId(context));
        // The dialog flag comes from the caller, and the loading text is always empty.
        sendRequest("POST", ApiUrls.createOrderUrl, params, isLoading, "", httpCallBack);

    }

    /**
     * 子账号登陆：主账号通行证、子账号通行证和主账号token
     *
     * @param uname        主账号通行证（uname）
     * @param vname        子账号通行证（vname）
     * @param accessToken  主账号token
     * @param httpCallBack
     * @param isLoading
     * @param loading      加载提示
     */
    public void subAccountLogin(String uname, String vname, String accessToken, HttpCallBack httpCallBack, boolean isLoading, String loading) {
        HashMap<String, String> params = new HashMap<>();
        JSONObject object = new JSONObject();
        try {
            // Both account names are encrypted together into "uinfo". The main account's token is
            // sent below as a plain field, taken from the argument rather than ConfigManager.
            object.put("uname", uname);
            object.put("vname", vname);
            params.put("uinfo", Cipher.encryptUrlSafeWithKey(context, object.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("access_token", accessToken);
        params.put("client", "android");
        params.put("client_id", CommonUtil.getPhoneIMEI(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        params.put("device_id", CommonUtil.getMobileDevId(context));
        params.put("device_brand", CommonUtil.getManufacturer());
        params.put("device_model", CommonUtil.getModel());

        // Posts to accessTokenLoginUrl with the caller's loading text as given.
        sendRequest("POST", ApiUrls.accessTokenLoginUrl, params, isLoading, loading, httpCallBack);
    }

    /**
     * 创建p母订单号
     *
     * @param playInfo
     * @param gateway      支付网关
     * @param preferential 优惠券码
     */
    public void createPlayOrder(PlayInfo playInfo, String gateway, String preferential, HttpCallBack httpCallBack, boolean isloading) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("access_token", ConfigManager.getUserToken(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);

        // The order number comes from getOrderNoM, not from getOrderNo, which createOrder sends as
        // game_order_no.
        params.put("m_order_no", playInfo.getOrderNoM());
        params.put("goods_name", playInfo.getOrderName());
        params.put("amt", playInfo.getMoney());
        params.put("way", gateway);
        // The coupon code goes into "coupon_id" exactly as passed.
        params.put("coupon_id", preferential);
        params.put("client", "android");
        // server_name comes from PlayInfo while role_name comes from ConfigManager.getRoleName, so
        // the two can disagree if ConfigManager holds a different role.
        params.put("server_name", playInfo.getServerName());
        params.put("role_name", ConfigManager.getRoleName(context));
        sendRequest("POST", ApiUrls.playCreateV2Url, params, isloading, "", httpCallBack);
    }

    /**
     * 查询可用优惠券
     *
     * @param playInfo
     * @param httpCallBack
     */
    public void requestUsableCoupon(PlayInfo playInfo, HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();

        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("client", "android");
        params.put("access_token", ConfigManager.getUserToken(context));
        params.put("server_name", playInfo.getServerName());
        // The amount is sent under "amount" here, not "amt" as in createOrder and createPlayOrder.
        params.put("amount", playInfo.getMoney());

        sendRequest("POST", ApiUrls.usableCouponUrl, params, false, "", httpCallBack);
    }

    /**
     * 根据订单号查询支付结果
     *
     * @param payId        支付通道
     * @param orderId      订单号
     * @param httpCallBack
     */
    public void queryPayResult(String payId, String orderId, HttpCallBack httpCallBack) {
        // The channel and game ids are path segments, not fields. payId "p1", pid "2", gid "3" and
        // mid "4" give playSelectUrl + "/p1/2/3/4". A null part becomes the text "null" through
        // string concatenation.
        String url = ApiUrls.playSelectUrl + "/" + payId + "/" + ConfigManager.getGamePid(context)
                + "/" + ConfigManager.getGameId(context) + "/" + ConfigManager.getGameMid(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("my_order_no", orderId);
        // Only my_order_no is sent, with no tm or client. It goes through sendRawRequest, so the
        // map skips signParams, and the dialog flag is true.
        sendRawRequest("POST", url, params, true, "正在查询支付结果", httpCallBack);
    }

    /**
     * 获取客服问题列表
     *
     * @param keyword
     * @param httpCallBack
     */
    public void requestCustomerServiceList(String keyword, HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("client", "android");
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        // keyword is sent unchecked; null or empty values go through as they are.
        params.put("keyword", keyword);
        sendRequest("POST", ApiUrls.customerServiceListUrl, params, false, "", httpCallBack);
    }

    /**
     * 验证用户是否是实名认证用户
     *
     * @param username
     * @param cardId
     * @param httpCallBack
     */
    public void bindId(String username, String cardId, HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("client", "android");
        params.put("uname", ConfigManager.getUserName(context));
        params.put("access_token", ConfigManager.getUserToken(context));
        // The username argument fills "real_name" and cardId fills "id_number"; the account name
        // comes separately from getUserName.
        params.put("real_name", username);
        params.put("id_number", cardId);
        params.put("tm", "" + System.currentTimeMillis() / 1000);

        sendRequest("POST", ApiUrls.bindIdUrl, params, false, "", httpCallBack);
    }

    /**
     * 根据客服问题ID获取问题答案HTML
     *
     * @param id
     * @param httpCallBack
     */
    public void requestCustomerServiceDetail(String id, HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("client", "android");
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        // The id argument is sent under the key "qid".
        params.put("qid", id);
        sendRequest("POST", ApiUrls.customerServiceDetailUrl, params, false, "", httpCallBack);
    }

    /**
     * 根据通道ID获取活动额度列表
     *
     * @param amount       金额
     * @param gateway      通道ID
     * @param httpCallBack
     */
    public void requestActivityRecharge(String amount, String gateway, HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        // amt and way are both caller strings; "way" is the same key createPlayOrder fills with
        // its gateway.
        params.put("amt", amount);
        params.put("way", gateway);
        params.put("client", "android");
        params.put("access_token", ConfigManager.getUserToken(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        sendRequest("POST", ApiUrls.payActivityRechargeUrl, params, false, "", httpCallBack);
    }

    /**
     * 领取优惠券
     *
     * @param couponId
     * @param httpCallBack
     */
    public void receiveCoupon(String couponId, HttpCallBack httpCallBack) {

        HashMap<String, String> params = new HashMap<>();

        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("client", "android");
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        // The user is named by the stored name only, with no token.
        params.put("uname", ConfigManager.getUserName(context));
        params.put("coupon_id", couponId);

        sendRequest("POST", ApiUrls.couponGetUrl, params, false, "", httpCallBack);
    }

    /**
     * 领取礼包
     *
     * @param giftId       礼包id
     * @param httpCallBack
     */
    public void receiveGift(String giftId, HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();

        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("client", "android");
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("uname", ConfigManager.getUserName(context));
        // Same fields as receiveCoupon, with gift_id in place of coupon_id, posted to giftGetUrl.
        params.put("gift_id", giftId);

        sendRequest("POST", ApiUrls.giftGetUrl, params, false, "", httpCallBack);
    }

    /**
     * 战略指南列表
     *
     * @param httpCallBack
     */
    public void requestStrategyList(HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();
        // Game ids, client and time only; no user field is sent.
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("client", "android");
        params.put("tm", "" + System.currentTimeMillis() / 1000);

        sendRequest("POST", ApiUrls.strategyListUrl, params, false, "", httpCallBack);
    }

    /**
     * 战略指南信息
     *
     * @param strategyId
     * @param httpCallBack
     */
    public void requestStrategyDetail(String strategyId, HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("client", "android");
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        // strategy_id is the only field that comes from the caller.
        params.put("strategy_id", strategyId);

        sendRequest("POST", ApiUrls.strategyDetailUrl, params, false, "", httpCallBack);
    }

    /**
     * 获取提示信息
     *
     * @param httpCallBack
     */
    public void requestTips(HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();

        // Token, game ids and time; no mid, p_mid or user name.
        params.put("access_token", ConfigManager.getUserToken(context));
        params.put("client", "android");
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("gid", ConfigManager.getGameId(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);

        sendRequest("POST", ApiUrls.tipsUrl, params, false, "", httpCallBack);
    }

    /**
     * 获取防沉迷系统的验证信息
     *
     * @param uname
     * @param httpCallBack
     */
    public void requestAntiAddiction(String uname, HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        params.put("access_token", ConfigManager.getUserToken(context));
        params.put("client", "android");
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        // uname is the caller's, while the token and device_id come from ConfigManager.
        params.put("uname", uname);
        params.put("device_id", ConfigManager.getMobileDevid(context));
        sendRequest("POST", ApiUrls.antiaddictionUrl, params, false, "", httpCallBack);
    }

    /**
     * 获取优惠券
     *
     * @param httpCallBack
     */
    public void requestCouponList(HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("client", "android");
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("access_token", ConfigManager.getUserToken(context));
        // server_name comes from the stored role's server name, since no PlayInfo is passed in.
        params.put("server_name", ConfigManager.getRoleServerName(context));
        sendRequest("POST", ApiUrls.couponListUrl, params, false, "", httpCallBack);
    }

    /**
     * 获取抽奖活动信息
     *
     * @param httpCallBack
     */
    public void requestDrawActivity(HttpCallBack httpCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", ConfigManager.getUserToken(context));
        params.put("client", "android");
        // Mixes both device sources: client_id from CommonUtil.getPhoneIMEI and device_id from
        // ConfigManager.getMobileDevid. The name comes from getMuserName while the token comes
        // from getUserToken.
        params.put("client_id", CommonUtil.getPhoneIMEI(context));
        params.put("device_id", ConfigManager.getMobileDevid(context));
        params.put("uname", ConfigManager.getMuserName(context));
        params.put("tm", "" + System.currentTimeMillis() / 1000);
        params.put("gid", ConfigManager.getGameId(context));
        params.put("pid", ConfigManager.getGamePid(context));
        params.put("mid", ConfigManager.getGameMid(context));
        params.put("p_mid", ConfigManager.getGamePMid(context));
        sendRequest("POST", ApiUrls.drawActivityUrl, params, false, "", httpCallBack);
    }


    /**
     * 发送请求，参数原样提交，不做签名处理
     *
     * @param url
     * @param params
     * @param isShowDialog
     * @param httpCallBack
     */
    private void sendRawRequest(String type, String url, HashMap<String, String> params, boolean isShowDialog, String loadingMsg, HttpCallBack httpCallBack) {
        // A null or empty URL fails at once on the calling thread with code 404 and nothing is
        // sent, so httpCallBack must be non-null here.
        if (TextUtils.isEmpty(url)) {
            httpCallBack.onFail(404, "url为空");
            return;
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(url);
        // The caller's map is used as it is, with no signParams step.
        httpRequest.setParams(params);
        httpRequest.setShowDialog(isShowDialog);
        httpRequest.setLoadingMsg(loadingMsg);
        // Debug is read again from SdkLog.enabled on every request, so changing that flag takes
        // effect on the next call.
        httpEngine.setDebug(SdkLog.enabled);
        // Only the exact string "GET" picks get; any other value, including "get" or null, posts.
        if ("GET".equals(type)) {
            httpEngine.get(httpRequest, httpCallBack);
        } else {
            httpEngine.post(httpRequest, httpCallBack);
        }
    }

    /**
     * 发送请求，参数先经过签名处理
     *
     * @param url
     * @param params
     * @param isShowDialog
     * @param httpCallBack
     */
    private void sendRequest(String type, String url, HashMap<String, String> params, boolean isShowDialog, String loadingMsg, HttpCallBack httpCallBack) {
        // Same empty-URL rule as sendRawRequest: onFail with 404 and an immediate return.
        if (TextUtils.isEmpty(url)) {
            httpCallBack.onFail(404, "url为空");
            return;
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(url);
        // The map is replaced by whatever RequestParamUtil.signParams returns, and that result is
        // what gets sent. Every public method except queryPayResult goes through this path.
        httpRequest.setParams(RequestParamUtil.signParams(context, params));
        httpRequest.setShowDialog(isShowDialog);
        httpRequest.setLoadingMsg(loadingMsg);
        httpEngine.setDebug(SdkLog.enabled);
        // As in sendRawRequest, only the exact string "GET" selects get; every caller here passes
        // "POST".
        if ("GET".equals(type)) {
            httpEngine.get(httpRequest, httpCallBack);
        } else {
            httpEngine.post(httpRequest, httpCallBack);
        }
    }
}
