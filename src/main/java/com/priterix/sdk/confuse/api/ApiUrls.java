/*
 * Holds the SDK's HTTP endpoint addresses as mutable static strings. Most of them start empty and
 * are filled from a server-supplied JSON config. applyApiConfig reads groups under "api", and
 * applySideBarConfig reads the top-level "sideBar" and "play" objects. Both pass every value
 * through optUrl, which keeps the current value unless the JSON carries a non-empty string. As a
 * result, a partial config overrides only the keys it lists, and repeated calls build on one
 * another rather than resetting fields.
 */
package com.priterix.sdk.confuse.api;

import android.text.TextUtils;

import com.priterix.sdk.confuse.util.SdkLog;
import com.priterix.sdk.framework.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 对外接口的 API 地址常量保存类
 * */
public class ApiUrls {

    /**
     * These two have no initializer, so they are null rather than empty until applySideBarConfig
     * finds non-empty "agreement" or "privacyAgreement" keys; optUrl hands the null straight back
     * when the key is missing.
     */
    public static String agreementUrl;
    public static String privacyAgreementUrl;
    static {

        // Java allows this static block to assign sdkRunUrl before its declaration because it only
        // writes the field. The declaration below has no initializer, so the value set here is not
        // overwritten.
        sdkRunUrl = "https://logapi.dingdangyou.cn/api/v1/sdkRun/index";
    }
    public static String sdkRunUrl;

    /**
     * These two keep their built-in values, because neither apply method assigns them.
     */
    public static String couponNoticeUrl = "https://sdkapi.dingdangyou.cn/api/v1/coupon_notice/index";
    public static String drawActivityUrl = "https://sdkapi.dingdangyou.cn/api/v1/draw/get_sdk_activity";

    /**
     * Read as a plain string directly under "api", not from a sub-group.
     */
    public static String sdkNavBarUrl = "";
    // 获取用户数据
    public static String userDataUrl = "";
    // 新闻列表
    public static String newsListUrl = "";
    // 新闻详情页
    public static String newsDetailUrl = "";
    // 通知
    public static String noticeListUrl = "";
    public static String noticeDetailUrl = "";
    // 攻略列表
    public static String strategyListUrl = "";
    public static String strategyDetailUrl = "";
    // 礼包列表
    public static String giftListUrl = "";
    // 领礼包
    public static String giftGetUrl = "";
    // 优惠券列表
    public static String couponListUrl = "";
    // 优惠券领取
    public static String couponGetUrl = "";
    // 充值列表
    public static String wayList2Url = "";
    // 活动充值
    public static String payActivityRechargeUrl = "";
    // 订单查询
    public static String userOrderUrl = "";
    // 储值余额查询
    public static String userBalanceUrl = "";
    // 客服中心列表
    public static String customerServiceListUrl = "";
    // 客服中心详情
    public static String customerServiceDetailUrl = "";
    public static String changePasswordUrl = "";
    public static String loginUrl = "";
    // 手机快速登录
    public static String mobileQuickLoginUrl = "";
    public static String bindIdUrl = "";
    public static String accessTokenLoginUrl = "";
    public static String bindPhoneUrl = "";
    public static String subLoginUrl = "";
    // 短信验证码
    public static String verifyCodeUrl = "";
    public static String addSubUrl = "";
    // 解绑手机
    public static String unBindPhoneUrl = "";
    public static String getUnameUrl = "";
    public static String tipsUrl = "";
    public static String regAccountUrl = "";

    public static String regMobileUrl = "";
    // 用户上报
    public static String userReportUrl = "";
    // 获取短信验证码
    public static String mobileCodeUrl = "";
    public static String antiaddictionUrl = "";
    public static String findPwdVerifyUserUrl = "";

    public static String checkUserUrl = "";
    public static String findPwdUrl = "";
    // 实名认证
    public static String idConfirmInfoUrl = "";
    // 认证-监护人认证
    public static String guardConfirmInfoUrl = "";
    // 好友
    public static String friendsUrl = "";
    // 充值
    public static String createOrderUrl = "";
    public static String queryOrderUrl = "";
    // 储值充值入口信息
    public static String currechUrl = "";
    // 进入游戏
    public static String goToPlayUrl = "";
    public static String wayListUrl = "";
    public static String usableCouponUrl = "";
    public static String playCreateV2Url = "";
    public static String playSelectUrl = "";

    /**
     * Filled from the "onlineCsSite" string directly under "api".
     */
    public static String onlineCsSite = "";

    //侧边栏
    public static String sideBarUrl = "";
    //预留地址
    public static String reservedUrlD = "";
    /**
     * Together with reservedUrlD, these are assigned by neither apply method, so they stay empty
     * here.
     */
    public static String reservedUrlM = "";
    public static String reservedUrlN = "";
    //侧边栏-游戏礼包
    public static String sideBarGameGift = "";
    //侧边栏-帮助
    public static String sideBarHelp = "";
    //侧边栏-用户中心（我的）
    public static String sideBarUserCenter = "";
    //侧边栏-消息
    public static String sideBarMsg = "";
    //侧边栏-游戏中心
    public static String sideBarGameCenter = "";
    //侧边栏-账号认证
    public static String sideBarUserVerified = "";
    //侧边栏-实名认证
    public static String sideBarNameAuth = "";
    //侧边栏-SUPER VIP
    public static String sideBarSuperVip = "";

    /**
     * A null config returns without changing anything. Each group is applied only if its key
     * exists, and nothing is rolled back on failure: if a later group throws JSONException, fields
     * already assigned from earlier groups keep their new values.
     */
    public static void applyApiConfig(JSONObject data) throws JSONException {
        if(data == null){
            return;
        }

        if(data.has("api")){
            JSONObject jsonApi = JsonUtils.getJsonObject(data,"api");
            //user
            if(jsonApi.has("user")){
                // getJSONObject throws JSONException when "user" is not a JSON object, which ends
                // the whole call. The later groups use JsonUtils.getJsonObject instead, and optUrl
                // accepts a null object without failing.
                JSONObject juser = jsonApi.getJSONObject("user");
                // Example: with loginUrl empty, {"login":"u1"} sets it to "u1". A later config
                // with {"login":""}, or with no "login" key, leaves "u1" in place.
                loginUrl = optUrl(juser,"login",loginUrl);
                accessTokenLoginUrl= optUrl(juser,"accessTokenLogin",accessTokenLoginUrl);
                subLoginUrl = optUrl(juser,"subLogin",subLoginUrl);
                addSubUrl = optUrl(juser,"addSub",addSubUrl);

                mobileQuickLoginUrl = optUrl(juser,"mobileQuickLogin",mobileQuickLoginUrl);
                regAccountUrl = optUrl(juser,"regAccount",regAccountUrl);
                regMobileUrl = optUrl(juser,"regMobile",regMobileUrl);
                getUnameUrl = optUrl(juser,"getUname",getUnameUrl);
                findPwdUrl = optUrl(juser,"findPwd",findPwdUrl);

                findPwdVerifyUserUrl = optUrl(juser,"findPwdVerifyUser",findPwdVerifyUserUrl);
                idConfirmInfoUrl = optUrl(juser,"idConfirmInfo",idConfirmInfoUrl);
                guardConfirmInfoUrl = optUrl(juser,"guardConfirmInfo",guardConfirmInfoUrl);
                tipsUrl = optUrl(juser,"tips",tipsUrl);
                bindPhoneUrl = optUrl(juser,"bindPhone",bindPhoneUrl);

                unBindPhoneUrl = optUrl(juser,"unBindPhone",unBindPhoneUrl);
                bindIdUrl = optUrl(juser,"bindId",bindIdUrl);
                userOrderUrl = optUrl(juser,"userOrder",userOrderUrl);
                userBalanceUrl = optUrl(juser,"userBalance",userBalanceUrl);
                changePasswordUrl = optUrl(juser,"changePassword",changePasswordUrl);

                payActivityRechargeUrl = optUrl(juser,"payActivityRecharge",payActivityRechargeUrl);
                friendsUrl = optUrl(juser,"friends",friendsUrl);

                userReportUrl = optUrl(juser,"userReport",userReportUrl);
                antiaddictionUrl = optUrl(juser,"antiaddiction",antiaddictionUrl);
                checkUserUrl = optUrl(juser,"checkUser",checkUserUrl);
            }
            //smscode
            if(jsonApi.has("smsCode")){
                // A non-object "smsCode" throws here, after every "user" field has already been
                // updated.
                JSONObject jsmscode = jsonApi.getJSONObject("smsCode");
                mobileCodeUrl = optUrl(jsmscode,"mobileCode",mobileCodeUrl);
                verifyCodeUrl = optUrl(jsmscode,"verifyCode",verifyCodeUrl);
            }
            //order
            if(jsonApi.has("order")){
                JSONObject jorder = JsonUtils.getJsonObject(jsonApi,"order");
                    createOrderUrl = optUrl(jorder,"createOrder",createOrderUrl);
                    queryOrderUrl = optUrl(jorder,"queryOrder",queryOrderUrl);
            }
            //news
            if(jsonApi.has("news")){
                JSONObject jnews = JsonUtils.getJsonObject(jsonApi,"news");
                newsListUrl = optUrl(jnews,"newsList",newsListUrl);
                newsDetailUrl = optUrl(jnews,"newsDetail",newsDetailUrl);
            }
            //notice
            if(jsonApi.has("notice")){
                JSONObject jnotice = JsonUtils.getJsonObject(jsonApi,"notice");
                noticeListUrl = optUrl(jnotice,"noticeList",noticeListUrl);
                noticeDetailUrl = optUrl(jnotice,"noticeDetail",noticeDetailUrl);
            }
            //strategy
            if(jsonApi.has("strategy")){
                JSONObject jstrategy = JsonUtils.getJsonObject(jsonApi,"strategy");
                strategyListUrl = optUrl(jstrategy,"strategyList",strategyListUrl);
                strategyDetailUrl = optUrl(jstrategy,"strategyDetail",strategyDetailUrl);
            }
            //gift
            if(jsonApi.has("gift")){
                JSONObject jgift = JsonUtils.getJsonObject(jsonApi,"gift");
                giftListUrl = optUrl(jgift,"giftList",giftListUrl);
                giftGetUrl = optUrl(jgift,"giftGet",giftGetUrl);
            }
            //coupon
            if(jsonApi.has("coupon")){
                JSONObject jcoupon = JsonUtils.getJsonObject(jsonApi,"coupon");
                couponListUrl = optUrl(jcoupon,"couponList",couponListUrl);
                couponGetUrl = optUrl(jcoupon,"couponGet",couponGetUrl);
            }
            //customerService
            if(jsonApi.has("customerService")){
                JSONObject jcs = JsonUtils.getJsonObject(jsonApi,"customerService");
                customerServiceListUrl = optUrl(jcs,"customerServiceList",customerServiceListUrl);
                customerServiceDetailUrl = optUrl(jcs,"customerServiceDetail",customerServiceDetailUrl);
            }
            //currech
            if(jsonApi.has("currech")){
                // This and the three checks below read plain strings straight from "api" rather
                // than from nested groups.
                currechUrl = optUrl(jsonApi,"currech",currechUrl);
            }
            //sdkNavBar
            if(jsonApi.has("sdkNavBar")){
                sdkNavBarUrl = optUrl(jsonApi,"sdkNavBar",sdkNavBarUrl);
            }
            //userData
            if(jsonApi.has("userData")){
                userDataUrl = optUrl(jsonApi,"userData",userDataUrl);
            }
            //在线客服链接
            if(jsonApi.has("onlineCsSite")){
                onlineCsSite = optUrl(jsonApi,"onlineCsSite",onlineCsSite);
            }
        }
    }

    /**
     * Unlike applyApiConfig, there is no null check, so data must be non-null. Keys are read at
     * the top level of the given object, not under "api". If "sideBar" or "play" is present but is
     * not a JSON object, getJSONObject throws JSONException.
     */
    public static void applySideBarConfig(JSONObject data) throws JSONException {
        //侧边栏
        if(data.has("sideBar")){
            JSONObject jsonApi = data.getJSONObject("sideBar");
            if(jsonApi != null){
                //sideBar
                sideBarGameGift = optUrl(jsonApi,"gameGift",sideBarGameGift);
                sideBarHelp = optUrl(jsonApi,"help",sideBarHelp);
                sideBarUserCenter = optUrl(jsonApi,"userCenter",sideBarUserCenter);
                sideBarMsg = optUrl(jsonApi,"msg",sideBarMsg);
                sideBarGameCenter = optUrl(jsonApi,"gameCenter",sideBarGameCenter);
                sideBarUserVerified = optUrl(jsonApi,"userVerified",sideBarUserVerified);
                sideBarNameAuth = optUrl(jsonApi,"nameAuth",sideBarNameAuth);
                sideBarSuperVip = optUrl(jsonApi,"superVip",sideBarSuperVip);
                // The agreement addresses come from the "sideBar" group, not from "api".
                agreementUrl = optUrl(jsonApi,"agreement",agreementUrl);
                privacyAgreementUrl = optUrl(jsonApi,"privacyAgreement",privacyAgreementUrl);
                // The key is lowercase "sidebar", unlike the group key "sideBar".
                sideBarUrl = optUrl(jsonApi,"sidebar",sideBarUrl);
            }
        }
        //play
        if(data.has("play")){
            // If this throws, the "sideBar" values assigned above stay applied. The "wayList2"
            // recharge address is also taken from this group.
            JSONObject jsonApi = data.getJSONObject("play");
            goToPlayUrl = optUrl(jsonApi,"goToPlay",goToPlayUrl);
            wayListUrl = optUrl(jsonApi,"wayList",wayListUrl);
            usableCouponUrl = optUrl(jsonApi,"usableCoupon",usableCouponUrl);
            playCreateV2Url = optUrl(jsonApi,"playCreateV2",playCreateV2Url);
            playSelectUrl = optUrl(jsonApi,"playSelect",playSelectUrl);

            wayList2Url = optUrl(jsonApi,"wayList2",wayList2Url);
        }
    }

    /**
     * Returns oldUrl when the object is null, the key is absent, or its string value is empty.
     * Otherwise it logs the key with its new value at debug level and returns that value. Example:
     * optUrl({"tips":"t"}, "tips", "") returns "t", while optUrl({"tips":""}, "tips", "old")
     * returns "old".
     */
    public static String optUrl(JSONObject jsonObject ,String key,String oldUrl) throws JSONException {
        String resUrl = oldUrl;
        if(jsonObject != null && jsonObject.has(key)){
            // Because TextUtils.isEmpty rejects "", a config cannot clear a stored address back to
            // empty.
            if(!TextUtils.isEmpty(jsonObject.getString(key))){
                SdkLog.debug(key+"有更新！新地址："+jsonObject.getString(key));
                resUrl = jsonObject.getString(key);
            }
        }
        return resUrl;
    }

}
