/*
 * Turns JSON response bodies from the platform's HTTP API into Bundles, model objects and stored
 * settings, and reports each result through SdkResultCallback, DataResultCallback or HttpCallBack.
 * Most public methods take the raw body string, check the top-level "code" (200 means success) and
 * read its "data" member. Login parsing decrypts the user payload, saves account records through
 * UserInfoFileStore and may open image or web dialogs; init parsing writes LocalConfig and ApiUrls
 * state that other SDK code reads later. Lists are returned as a one-element list of lists inside
 * the Bundle, and many parsers reuse OrderParams fields as generic slots.
 */
package com.priterix.sdk.confuse.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.priterix.sdk.confuse.bean.CouponBean;
import com.priterix.sdk.confuse.bean.GameBean;
import com.priterix.sdk.confuse.bean.PlayBean;
import com.priterix.sdk.confuse.crypto.Cipher;
import com.priterix.sdk.confuse.dialog.InitDialog;
import com.priterix.sdk.confuse.local.LocalConfig;
import com.priterix.sdk.confuse.model.ApiResult;
import com.priterix.sdk.confuse.model.ImageInfo;
import com.priterix.sdk.confuse.model.ModelInfo;
import com.priterix.sdk.confuse.model.OrderParams;
import com.priterix.sdk.confuse.util.SdkLog;
import com.priterix.sdk.confuse.util.SdkWebLauncher;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.model.config.ConfigRegistry;
import com.priterix.sdk.framework.user.UserInfoBean;
import com.priterix.sdk.framework.user.UserInfoFileStore;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.ImageUtil;
import com.priterix.sdk.framework.utils.JsonUtils;
import com.priterix.sdk.framework.utils.SdkLogger;
import com.priterix.sdk.s.app.floatwindow.BaseFloatWindowActivity;
import com.priterix.sdk.s.app.login.AccountDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 响应解析器
 * <p>
 * 负责解析所有 API 请求返回的 JSON 数据，包括：
 * 用户登录、订单、优惠券、礼包、公告、新闻等
 * </p>
 */
public class ResponseParser {

    /**
     * Codes passed to HttpCallBack.onFail when a body cannot be parsed: errorCodeDataParse comes
     * from checkResponseCode and errorCodeInitParse from parseInitConfig.
     */
    public final int errorCodeDataParse = 100100;
    public final int errorCodeInitParse = 100101;
    public final int errorCodeOther = 100102;

    /**
     * User-facing failure texts: msgDataParseError goes with errorCodeDataParse,
     * msgInitParseFailed with errorCodeInitParse, and msgLoginParseFailed is sent by both login
     * parsers when their JSON cannot be read.
     */
    public final String msgDataParseError = "数据解析错误";
    public final String msgInitParseFailed = "平台初始化数据解析失败";
    public final String msgSkinParseFailed = "更新换肤资源数据解析失败";
    public final String msgLoginParseFailed = "登录时数据解析失败";

    /**
     * Context given to the constructor; it is used for decryption, drawable lookups, ConfigManager
     * and LocalConfig writes, account storage, and as the context the login and account dialogs
     * are created with.
     */
    public Context context;

    public ResponseParser(Context context) {
        this.context = context;
    }

    /**
     * 解析登录响应
     */
    //从手机号登录/登录获取到的用户信息   userInfoBeans大小为一返回默认账号，大小大于一则为多账号
    public void handleLoginResponse(String s, String password, Boolean showFloat, boolean isPhoneLogin, final SdkResultCallback callback) {
        // Only JSONException is caught here. The steps run in a fixed order: decrypt the user
        // payload, build the account list and save the stored record, open any dialog or news
        // page, then call onSuccess. So storage and dialogs have already happened by the time the
        // caller hears of success.
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject data = JsonUtils.getJSONObject(jsonObject, "data");
            String uinfo = JsonUtils.getString(data, "uinfo");
            // 'uinfo' is an encrypted string. Cipher.decryptUrlSafeWithKey uses the context to
            // turn it into JSON text, and the next line parses that text. If the text is not JSON,
            // the JSONException catch reports msgLoginParseFailed.
            String muinfo = Cipher.decryptUrlSafeWithKey(context, uinfo);
            SdkLog.warn("uinfo decrypted");
            JSONObject userJson = new JSONObject(muinfo);

            ArrayList<UserInfoBean> userInfoBeans = new ArrayList<>();
            //区分是否为绑定手机号登录

            boolean isMobile = userJson.has("user_list");
            // The presence of 'user_list' selects the phone-login shape, in which several accounts
            // share one bound number. Without it, the payload describes a single account that
            // carries both its own identifiers and its m_ identifiers.
            if (isMobile) {
                JSONArray userList = JsonUtils.getJSONArray(userJson, "user_list");
                // Beans built in this branch carry only the m_ fields. Their uid, uname and
                // access_token stay unset, so each entry in 'uinfos' identifies an account but not
                // a logged-in sub account. An empty 'user_list' leaves userInfoBeans empty, while
                // the bind_v record below is still saved.
                if (userList.length() > 0) {
                    for (int i = 0; i < userList.length(); i++) {
                        JSONObject user = userList.getJSONObject(i);
                        String m_uid = JsonUtils.getString(user, "m_uid"); // 主帐号id
                        String m_uname = JsonUtils.getString(user, "m_uname"); // 主帐号名
                        String m_access_token = JsonUtils.getString(user, "m_access_token"); // 主帐号token
                        UserInfoBean userInfoBean = new UserInfoBean();
                        userInfoBean.setMuid(m_uid);
                        userInfoBean.setMuname(m_uname);
                        userInfoBean.setMaccess_token(m_access_token);
                        userInfoBeans.add(userInfoBean);
                    }
                }
                String bind_v = JsonUtils.getString(userJson, "bind_v"); // 手机号登录帐号
                // The stored record for this branch puts bind_v into muname, uname and phone, adds
                // the password supplied by the caller, and flags itself as the main account. It
                // has no uid and no tokens.
                UserInfoBean userInfoBean2 = new UserInfoBean();
                userInfoBean2.setMuname(bind_v);
                //将账号字段也设为bindv
                userInfoBean2.setUname(bind_v);
                userInfoBean2.setPhone(bind_v);
                userInfoBean2.setPwd(password);
                userInfoBean2.setMainAccount(true);
                UserInfoFileStore userInfoFileStore = new UserInfoFileStore(context);
                userInfoFileStore.saveMainUser(context, userInfoBean2);

                // The isPhoneLogin argument is always overwritten: this branch sets true and the
                // other branch sets false, so the value the caller passed never reaches the
                // Bundle.
                isPhoneLogin = true;
                // The bound number is also written to ConfigManager, so later screens can read it
                // without this response.
                ConfigManager.setPhoneNumber(context, bind_v);

                SdkLog.warn("[保存主号帐号]" + userInfoBean2.getUname());

            } else {
                String uid = JsonUtils.getString(userJson, "uid"); // 帐号id
                String uname = JsonUtils.getString(userJson, "uname"); // 帐号名
                String access_token = JsonUtils.getString(userJson, "access_token"); // 帐号token
                String m_uid = JsonUtils.getString(userJson, "m_uid"); // 主帐号id
                String m_uname = JsonUtils.getString(userJson, "m_uname"); // 主帐号名
                String m_access_token = JsonUtils.getString(userJson, "m_access_token"); // 主帐号token

                // userInfoBean is returned to the caller in 'uinfos'. userInfoBean2 copies the
                // same six fields, adds the password and bind_v, marks itself as not the main
                // account and is written to storage. Because both beans are filled from the same
                // values, the stored record matches what the caller receives.
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setUid(uid);
                userInfoBean.setUname(uname);
                userInfoBean.setAccess_token(access_token);
                userInfoBean.setMuid(m_uid);
                userInfoBean.setMuname(m_uname);
                userInfoBean.setMaccess_token(m_access_token);
                userInfoBeans.add(userInfoBean);

                String bind_v = JsonUtils.getString(userJson, "bind_v"); // 手机号登录帐号
                UserInfoBean userInfoBean2 = new UserInfoBean();
                userInfoBean2.setUid(uid);
                userInfoBean2.setUname(uname);
                userInfoBean2.setAccess_token(access_token);
                userInfoBean2.setMuid(m_uid);
                userInfoBean2.setMuname(m_uname);
                userInfoBean2.setMaccess_token(m_access_token);
                userInfoBean2.setPwd(password);
                userInfoBean2.setPhone(bind_v);
                userInfoBean2.setMainAccount(false);
                UserInfoFileStore userInfoFileStore = new UserInfoFileStore(context);
                userInfoFileStore.saveMainUser(context, userInfoBean2);

                isPhoneLogin = false;
                SdkLog.warn("[保存小号帐号]" + userInfoBean2.getUid() + " " + userInfoBean2.getUname());
            }

            //对话框逻辑
            if (data.has("dialog")) {
                // Dialog choice: a non-empty 'image' shows InitDialog with that image. Otherwise a
                // web dialog opens 'content', or 'target_url' when content is empty. A
                // touch_back_close of exactly "2" turns showMask off; any other value, including
                // empty, keeps it on. Example: content "", target_url "u", no image and
                // touch_back_close "1" opens "u" in a web dialog with the mask on.
                JSONObject dialog = JsonUtils.getJSONObject(data, "dialog");
                if (dialog != null) {
                    String target_url = JsonUtils.getString(dialog, "target_url");
                    String touch_back_close = JsonUtils.getString(dialog, "touch_back_close");
                    String content = JsonUtils.getString(dialog, "content");
                    String img_url = JsonUtils.getString(dialog, "image");
                    String url = content.isEmpty() ? target_url : content;
                    boolean showMask = !"2".equals(touch_back_close);
                    // 有图片时显示图片弹窗，否则打开链接
                    if (!img_url.isEmpty()) {
                        new InitDialog(context, img_url, showMask).show();
                    } else {
                        SdkWebLauncher.showWebDialog(context, url, showMask, false, true, null);
                    }
                }
            }

            // app_active defaults to an empty string when the key is absent, and it is passed
            // through untouched under the Bundle key of the same name.
            String app_active = "";
            if (data.has("app_active")) {
                app_active = JsonUtils.getString(data, "app_active");
            }

            //公告逻辑
            if (data.has("news")) {
                // A 'news' object opens its 'content' URL in a further web dialog with the mask
                // on. When both 'dialog' and 'news' are present, both are opened, in that order.
                JSONObject news = JsonUtils.getJSONObject(data, "news");
                if (news != null) {
                    String new_url = JsonUtils.getString(news, "content");
                    SdkWebLauncher.showWebDialog(context, new_url, true, false, true, null);
                }
            }

            // The caller reads the keys isPhoneLogin, uinfos (the list built above, one bean per
            // account) and app_active. With a null callback the account record is still saved and
            // the dialogs are still shown.
            if (callback != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isPhoneLogin", isPhoneLogin);
                bundle.putParcelableArrayList("uinfos", userInfoBeans);
                bundle.putString("app_active", app_active);
                callback.onSuccess(bundle);

            }
        } catch (JSONException e) {
            // 异常捕获
            e.printStackTrace();
            callback.onFail(msgLoginParseFailed);
        }
    }

    /**
     * 判断json数据中的code是否为200
     */
    public void checkResponseCode(String s, HttpCallBack httpCallBack) {
        // Generic gate for HttpCallBack requests. Code 200 forwards the untouched body string to
        // onSuccess; any other code forwards that code and the server 'msg' to onFail. A missing
        // 'code' or 'msg', or a body that is not JSON, falls into the catch and gives
        // onFail(errorCodeDataParse, msgDataParseError). Because the catch takes any Exception, an
        // exception thrown inside either callback also lands there and leads to an onFail call.
        try {
            JSONObject json = new JSONObject(s);
            int code = json.getInt("code");
            if (code == 200) {
                httpCallBack.onSuccess(s);
            } else {
                String msg = json.getString("msg");
                httpCallBack.onFail(code, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            httpCallBack.onFail(errorCodeDataParse, msgDataParseError);
        }
    }

    /**
     * 解析优惠券列表
     */
    public void parseCouponList(String s, final SdkResultCallback callback) {
        // No top-level 'code' check is made: the shape of 'data' alone decides the result.
        // Example: a data value of [{"coupon_id":"5","coupon_name":"A","coupon_discount":9}] gives
        // couponList = [[CouponBean 5, A, 9]].
        List<CouponBean> couponBeanList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(s);
            String data = JsonUtils.getString(jsonObject, "data");
            // JSONTokener.nextValue on the string form of 'data' returns a JSONObject, a JSONArray
            // or some other value. That is how the object case is told apart from the array case
            // without parsing the body twice as a fixed type.
            Object dataObject = new JSONTokener(data).nextValue();
            List<List<CouponBean>> couponList = new ArrayList<>();
            // An object means no coupons, and it yields an empty outer list with no inner list.
            // Readers of 'couponList' must therefore handle both size 0 and size 1.
            if (dataObject instanceof JSONObject) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("couponList", (ArrayList) couponList);
                callback.onSuccess(bundle);
            } else {
                JSONArray couponListArray = JsonUtils.getJSONArray(new JSONObject(s), "data");
                for (int i = 0; i < couponListArray.length(); i++) {
                    JSONObject couponObj = couponListArray.getJSONObject(i);
                    CouponBean couponInfo = new CouponBean();
                    // JSONObject.getString and getInt throw when a key is missing, so one
                    // incomplete coupon fails the whole list through onFail. getInt also accepts a
                    // numeric string such as "9".
                    String coupon_id = couponObj.getString("coupon_id");
                    String coupon_name = couponObj.getString("coupon_name");
                    int coupon_discount = couponObj.getInt("coupon_discount");
                    couponInfo.setCouponId(coupon_id);
                    couponInfo.setCouponName(coupon_name);
                    couponInfo.setDiscount(coupon_discount);
                    couponBeanList.add(couponInfo);
                }
                // The array case wraps all coupons in a single inner list, and readers take index
                // 0.
                couponList.add(couponBeanList);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("couponList", (ArrayList) couponList);
                callback.onSuccess(bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail("解析支付时，发生错误:" + e.getMessage());
        }
    }

    /**
     * 解析支付结果，code不为200时视为未完成支付
     */
    public void checkPayResult(String s, final SdkResultCallback callback) {
        // Only 'code' is examined. Any value other than 200 is reported as an unfinished payment
        // without reading 'msg', and success carries an empty Bundle.
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code != 200) {
                callback.onFail("未完成支付");
            } else {
                if (callback != null)
                    callback.onSuccess(new Bundle());

            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail("支付时发生错误");
        }
    }

    /**
     * 解析支付链接
     */
    public void parsePayUrl(String s, final SdkResultCallback callback) {
        // A non-200 code forwards the server 'msg' to onFail. On success 'url' is optional and
        // becomes an empty string when the key is absent, so callers must treat "" as meaning no
        // link.
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code != 200) {
                callback.onFail(JsonUtils.getString(new JSONObject(s), "msg"));
            } else {
                JSONObject data = JsonUtils.getJSONObject(new JSONObject(s), "data");
                String url = data.has("url") ? JsonUtils.getString(data, "url") : "";
                if (callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    callback.onSuccess(bundle);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail("支付时发生错误");
        }
    }

    /**
     * 解析支付方式列表
     */
    public void parsePayList(String s, final SdkResultCallback callback) {
        // 'data' may be a single object, meaning one payment method, or an array. Both paths
        // return a one-element list of lists under 'payList'. Any other type of 'data' matches
        // neither branch, and then neither callback is called.
        List<PlayBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(s);
            String data = JsonUtils.getString(jsonObject, "data");
            Object dataObject = new JSONTokener(data).nextValue();
            if (dataObject instanceof JSONObject) {
                //列表中，只有一项支付方式时
                JSONObject dataSingleObj = JsonUtils.getJSONObject(new JSONObject(s), "data");
                String id = dataSingleObj.getString("id");
                String channel = dataSingleObj.getString("channel");
                list.add(new PlayBean.Builder(0, id, channel, "").build());
                List<List<PlayBean>> playLists = new ArrayList<>();
                playLists.add(list);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("payList", (ArrayList) playLists);
                callback.onSuccess(bundle);
            } else if (dataObject instanceof JSONArray) {
                JSONArray payListArray = JsonUtils.getJSONArray(new JSONObject(s), "data");
                for (int i = 0; i < payListArray.length(); i++) {
                    JSONObject playObj = payListArray.getJSONObject(i);
                    String channel = playObj.getString("channel");
                    PlayBean playBean;
                    //二维码支付时icon均为同一个，所以这里写为同一个
                    switch (channel) {
                        case "2":
                            // Icons are resolved by drawable name through
                            // CommonUtil.getResourcesID with the context, and the id and channel
                            // strings are read again from the same object.
                            playBean = new PlayBean.Builder(CommonUtil.getResourcesID("gameshaires_play_aliplay", "drawable", context), playObj.getString("id"), playObj.getString("channel"),
                                    "支付宝").build();
                            break;
                        case "1":
                            playBean = new PlayBean.Builder(CommonUtil.getResourcesID("gameshaires_play_wechat", "drawable", context), playObj.getString("id"), playObj.getString("channel"),
                                    "微信").build();
                            break;
                        case "8":
                            playBean = new PlayBean.Builder(CommonUtil.getResourcesID("gameshaires_play_scan", "drawable", context), playObj.getString("id"), playObj.getString("channel"),
                                    "支付宝扫码").build();
                            break;
                        case "9":
                            playBean = new PlayBean.Builder(CommonUtil.getResourcesID("gameshaires_play_scan", "drawable", context), playObj.getString("id"), playObj.getString("channel"),
                                    "微信扫码").build();
                            break;
                        // Only channel 7 reads 'ubalance'. If that key is missing, getString
                        // throws and the whole payment list fails through onFail.
                        case "7":
                            playBean = new PlayBean.Builder(CommonUtil.getResourcesID("gameshaires_play_coin", "drawable", context), playObj.getString("id"), playObj.getString("channel"),
                                    "平台币").setBalance(playObj.getString("ubalance")).build();
                            break;
                        default:
                            playBean = new PlayBean.Builder(CommonUtil.getResourcesID("gameshaires_play_coin", "drawable", context), playObj.getString("id"), playObj.getString("channel"),
                                    "").build();
                            break;
                    }
                    list.add(playBean);
                }
                List<List<PlayBean>> playLists = new ArrayList<>();
                playLists.add(list);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("payList", (ArrayList) playLists);
                callback.onSuccess(bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail("解析支付时，发生错误:" + e.getMessage());
        }
    }

    /**
     * 解析客服列表
     */
    public void parseCustomerList(String s, final DataResultCallback callback) {
        // Non-200 codes still go to onSuccess, carrying 'errorMsg' and 'code' but no
        // 'customerList', so callers must check 'code' before reading the list.
        List<OrderParams> batchPayList = new ArrayList<>();
        List<List<OrderParams>> dataList = new ArrayList<>();
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                String data = JsonUtils.getString(new JSONObject(s), "data");
                // A 'data' string of exactly "{}" means no entries. An empty array "[]" takes the
                // array path and loops zero times, which gives the same empty inner list.
                if (!data.equals("{}")) {
                    JSONArray batchPayOrderArray = JsonUtils.getJSONArray(new JSONObject(s), "data");
                    for (int i = 0; i < batchPayOrderArray.length(); i++) {
                        JSONObject batchPayOrderObj = batchPayOrderArray.getJSONObject(i);
                        int id = JsonUtils.getInt(batchPayOrderObj, "id");
                        String title = JsonUtils.getString(batchPayOrderObj, "title");
                        // OrderParams is used here as a plain holder: id goes into the amount slot
                        // and title into the appId slot, and readers of 'customerList' must look
                        // in those slots. Example: {"id":3,"title":"Help"} becomes amount 3 and
                        // appId "Help".
                        batchPayList.add(new OrderParams.OrderParamsBuilder().withAmount(id).withAppId(title).build());
                    }
                }
                dataList.add(batchPayList);
                bundle.putParcelableArrayList("customerList", (ArrayList) dataList);
                bundle.putInt("code", code);
                callback.onSuccess(bundle);
            } else {
                bundle.putString("errorMsg", JsonUtils.getString(new JSONObject(s), "msg"));
                bundle.putInt("code", code);
                callback.onSuccess(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }

    /**
     * 解析用户状态
     */
    public void parseUserDisable(String s, final DataResultCallback callback) {
        // On 200 the Bundle gets 'code', 'disable' and 'reason'. Other codes go to onFail with the
        // server 'msg'.
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                JSONObject data = JsonUtils.getJSONObject(new JSONObject(s), "data");
                //取反
                boolean disabled = "false".equals(JsonUtils.getString(data, "disable")) ? false : true;
                String reason = JsonUtils.getString(data, "reason");
                bundle.putInt("code", code);
                bundle.putBoolean("disable", disabled);
                bundle.putString("reason", reason);
                callback.onSuccess(bundle);
            } else {
                String msg = JsonUtils.getString(new JSONObject(s), "msg");
                callback.onFail(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }


    /**
     * 解析活动信息
     */
    public void parseActivityInfo(String s, final DataResultCallback callback) {
        // On 200, 'activity_id' and 'url' from 'data' are returned as strings. Other codes go to
        // onFail with the server 'msg', whereas the list parsers report such codes through
        // onSuccess.
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                JSONObject data = JsonUtils.getJSONObject(new JSONObject(s), "data");
                String activity_id = JsonUtils.getString(data, "activity_id");
                String url = JsonUtils.getString(data, "url");
                bundle.putString("activity_id", activity_id);
                bundle.putString("url", url);
                callback.onSuccess(bundle);
            } else {
                String msg = JsonUtils.getString(new JSONObject(s), "msg");
                callback.onFail(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }

    /**
     * 解析用户礼包列表
     */
    public void parseGiftList(String s, final DataResultCallback callback) {
        // Parsing runs in two stages. The first try only checks 'code' and extracts the two
        // arrays, returning early on error or failure, so the second stage can rely on both arrays
        // being assigned. The Bundle list keeps a fixed order: index 0 holds the items from
        // 'data1' and index 1 those from 'data2', even when one of them is empty.
        List<OrderParams> giftCodeList1 = new ArrayList<>();
        List<OrderParams> giftCodeList2 = new ArrayList<>();
        List<List<OrderParams>> dataList = new ArrayList<>();
        Bundle bundle = new Bundle();
        JSONArray giftDetailArray;
        JSONArray giftCodeArray;
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                JSONObject data = JsonUtils.getJSONObject(new JSONObject(s), "data");
                giftDetailArray = JsonUtils.getJSONArray(data, "data1");
                giftCodeArray = JsonUtils.getJSONArray(data, "data2");
            } else {
                // A non-200 code is reported through onSuccess with only 'errorMsg' set; there is
                // no 'giftList' key in that case.
                bundle.putString("errorMsg", JsonUtils.getString(new JSONObject(s), "msg"));
                callback.onSuccess(bundle);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
            return;
        }
        try {
            if (giftDetailArray.length() != 0) {
                for (int i = 0; i < giftDetailArray.length(); i++) {
                    JSONObject giftObj = giftDetailArray.getJSONObject(i);
                    int gift_id = JsonUtils.getInt(giftObj, "gift_id");
                    String title = JsonUtils.getString(giftObj, "title");
                    String gift_code = JsonUtils.getString(giftObj, "gift_code");
                    String summary = JsonUtils.getString(giftObj, "summary");
                    int is_got = JsonUtils.getInt(giftObj, "is_got");
                    // Field mapping shared with parseGiftCode: gift_id goes to amount, title to
                    // appId, summary to extra, is_got to payType and gift_code to productName.
                    // parseGiftCode later writes payType 1 and a new code into these same slots.
                    giftCodeList1.add(new OrderParams.OrderParamsBuilder()
                            .withAmount(gift_id)
                            .withAppId(title)
                            .withExtra(summary)
                            .withPayType(is_got)
                            .withProductName(gift_code)
                            .build());
                }
            }
            // The second array uses exactly the same keys and slots as the first; only the target
            // list differs.
            if (giftCodeArray.length() != 0) {
                for (int i = 0; i < giftCodeArray.length(); i++) {
                    JSONObject giftObj = giftCodeArray.getJSONObject(i);
                    int gift_id = JsonUtils.getInt(giftObj, "gift_id");
                    String title = JsonUtils.getString(giftObj, "title");
                    String gift_code = JsonUtils.getString(giftObj, "gift_code");
                    String summary = JsonUtils.getString(giftObj, "summary");
                    int is_got = JsonUtils.getInt(giftObj, "is_got");
                    giftCodeList2.add(new OrderParams.OrderParamsBuilder()
                            .withAmount(gift_id)
                            .withAppId(title)
                            .withExtra(summary)
                            .withPayType(is_got)
                            .withProductName(gift_code)
                            .build());
                }
            }
            dataList.add(giftCodeList1);
            dataList.add(giftCodeList2);
            bundle.putParcelableArrayList("giftList", (ArrayList) dataList);
            callback.onSuccess(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }

    /**
     * 解析用户公告展示状态
     */
    public void parseNoticeTips(String s, final DataResultCallback callback) {
        // On 200 the count is returned with 'code'. Other codes go to onFail with the server
        // 'msg'.
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                int num = JsonUtils.getInt(JsonUtils.getJSONObject(new JSONObject(s), "data"), "num");
                // The static BaseFloatWindowActivity.isNoticeTips is written before onSuccess, so
                // code reacting to the callback already sees the new value. Example: num 3 sets it
                // true and num 0 sets it false.
                BaseFloatWindowActivity.isNoticeTips = (num != 0);
                bundle.putInt("code", code);
                bundle.putInt("num", num);
                callback.onSuccess(bundle);
            } else {
                String msg = JsonUtils.getString(new JSONObject(s), "msg");
                callback.onFail(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }

    /**
     * 解析图片配置列表，并下载其中的图片
     *
     * @param s
     * @param callback
     */
    public void parseAdList(final String s, final DataResultCallback callback) {
        // Each ad item is appended to the shared static ConfigRegistry.entries list, which this
        // method never clears, so a second call keeps the earlier entries. Icons and banners are
        // requested through ImageUtil and attached by URL match in the image callbacks. onSuccess
        // carries only 'code', and nothing here waits for those callbacks.
        final ImageUtil imageUtil = new ImageUtil(context);
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                String data = JsonUtils.getString(new JSONObject(s), "data");
                if (!data.equals("{}")) {
                    JSONArray adArray = JsonUtils.getJSONArray(new JSONObject(s), "data");
                    for (int i = 0; i < adArray.length(); i++) {
                        JSONObject adObj = adArray.getJSONObject(i);
                        // 每一项使用单独的图片信息对象
                        ImageInfo imageInfo = new ImageInfo();
                        String name = JsonUtils.getString(adObj, "name");
                        imageInfo.setName(name);
                        String iconUrl = JsonUtils.getString(adObj, "f_icon_path");
                        String bannerUrl = JsonUtils.getString(adObj, "v_icon_path");
                        String adUrl = JsonUtils.getString(adObj, "link_url");
                        imageInfo.setIconUrl(iconUrl);
                        imageInfo.setBannerUrl(bannerUrl);
                        imageInfo.setUrl(adUrl);
                        // The entry is added to the registry before its downloads are started, so
                        // that the image callbacks can find it by URL.
                        ConfigRegistry.entries.add(imageInfo);
                        //下载图片
                        imageUtil.loadImage(iconUrl, new ImageUtil.ImageCallback() {
                            @Override
                            public void onSuccess(Bitmap bitmap, String path) {
                                // The whole registry is scanned instead of holding on to this
                                // item. Every entry whose icon URL equals the reported path gets
                                // the bitmap, so entries that share one URL also share one Bitmap.
                                for (int i = 0; i < ConfigRegistry.entries.size(); i++) {
                                    if (path.equals(ConfigRegistry.entries.get(i).getIconUrl())) {
                                        ConfigRegistry.entries.get(i).setIcon(bitmap);
                                    }
                                }
                            }

                            @Override
                            public void onFail(String error) {
                                // A failed download is only logged, and the entry is left without
                                // a bitmap.
                                SdkLogger.error("下载失败," + error);
                            }
                        });
                        imageUtil.loadImage(bannerUrl, new ImageUtil.ImageCallback() {
                            @Override
                            public void onSuccess(Bitmap bitmap, String path) {
                                // The same lookup is made against banner URLs, this time setting
                                // the banner bitmap.
                                for (int i = 0; i < ConfigRegistry.entries.size(); i++) {
                                    if (path.equals(ConfigRegistry.entries.get(i).getBannerUrl())) {
                                        ConfigRegistry.entries.get(i).setBanner(bitmap);
                                    }
                                }
                            }

                            @Override
                            public void onFail(String error) {
                                SdkLogger.error("下载失败," + error);
                            }
                        });
                    }
                }
                // 'code' is the only key added on success; the ad data itself is read from
                // ConfigRegistry.entries.
                bundle.putInt("code", code);
                callback.onSuccess(bundle);
            } else {
                String msg = JsonUtils.getString(new JSONObject(s), "msg");
                callback.onFail(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }

    /**
     * 解析资讯列表
     */
    public void parseNewsList(String s, final DataResultCallback callback) {
        //资讯列表
        List<OrderParams> noticeInfoList = new ArrayList<>();
        // Mapping into OrderParams: news_id goes to amount, title to appId, summary to extra and
        // is_tip to payType, all under 'contentList'. A non-200 code still calls onSuccess, with
        // only 'errorMsg' set.
        List<List<OrderParams>> dataList = new ArrayList<>();
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                String data = JsonUtils.getString(new JSONObject(s), "data");
                if (!data.equals("{}")) {
                    JSONArray noticeArray = JsonUtils.getJSONArray(new JSONObject(s), "data");
                    for (int i = 0; i < noticeArray.length(); i++) {
                        JSONObject noticeObj = noticeArray.getJSONObject(i);
                        int notice_id = JsonUtils.getInt(noticeObj, "news_id");
                        String title = JsonUtils.getString(noticeObj, "title");
                        String summary = JsonUtils.getString(noticeObj, "summary");
                        int is_tip = JsonUtils.getInt(noticeObj, "is_tip");
                        noticeInfoList.add(new OrderParams.OrderParamsBuilder()
                                .withAmount(notice_id)
                                .withAppId(title)
                                .withExtra(summary)
                                .withPayType(is_tip)
                                .build());
                    }
                }
                dataList.add(noticeInfoList);
                bundle.putParcelableArrayList("contentList", (ArrayList) dataList);
                callback.onSuccess(bundle);
            } else {
                bundle.putString("errorMsg", JsonUtils.getString(new JSONObject(s), "msg"));
                callback.onSuccess(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }

    public void parseNoticeList(String s, final DataResultCallback callback) {
        //公告列表
        List<OrderParams> noticeInfoList = new ArrayList<>();
        // Follows the same flow as parseNewsList, but reads 'notice_id', also keeps add_time in
        // the orderNo slot, and stores the list under 'noticesList'.
        List<List<OrderParams>> dataList = new ArrayList<>();
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                String data = JsonUtils.getString(new JSONObject(s), "data");
                if (!data.equals("{}")) {
                    JSONArray noticeArray = JsonUtils.getJSONArray(new JSONObject(s), "data");
                    for (int i = 0; i < noticeArray.length(); i++) {
                        JSONObject noticeObj = noticeArray.getJSONObject(i);
                        int notice_id = JsonUtils.getInt(noticeObj, "notice_id");
                        String title = JsonUtils.getString(noticeObj, "title");
                        String summary = JsonUtils.getString(noticeObj, "summary");
                        String addTime = JsonUtils.getString(noticeObj, "add_time");
                        int is_tip = JsonUtils.getInt(noticeObj, "is_tip");
                        noticeInfoList.add(new OrderParams.OrderParamsBuilder()
                                .withAmount(notice_id)
                                .withAppId(title)
                                .withExtra(summary)
                                .withOrderNo(addTime)
                                .withPayType(is_tip)
                                .build());
                    }
                }
                dataList.add(noticeInfoList);
                bundle.putParcelableArrayList("noticesList", (ArrayList) dataList);
                callback.onSuccess(bundle);
            } else {
                bundle.putString("errorMsg", JsonUtils.getString(new JSONObject(s), "msg"));
                callback.onSuccess(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }

    //解析跳转地址
    public void parseRedirectUrl(String s, final DataResultCallback callback) {
        // Both outcomes go to onSuccess with 'code'. Only 200 adds 'url'; other codes add
        // 'errorMsg'.
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                JSONObject data = JsonUtils.getJSONObject(new JSONObject(s), "data");
                String url = JsonUtils.getString(data, "url");
                bundle.putInt("code", code);
                bundle.putString("url", url);
                callback.onSuccess(bundle);
            } else {
                bundle.putString("errorMsg", JsonUtils.getString(new JSONObject(s), "msg"));
                bundle.putInt("code", code);
                callback.onSuccess(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }

    /**
     * 解析充值方式列表
     */
    public void parsePlayWayList(String s, final DataResultCallback callback) {
        //充值方式列表
        List<ModelInfo> playWayList = new ArrayList<>();
        // Unlike parsePayList, channel is read as an int, there is no "{}" check, and channel 7
        // gets no balance. A non-200 code returns 'errorMsg' through onSuccess.
        List<List<ModelInfo>> dataList = new ArrayList<>();
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                JSONArray playWayArray = JsonUtils.getJSONArray(new JSONObject(s), "data");
                for (int i = 0; i < playWayArray.length(); i++) {
                    JSONObject playWayObj = playWayArray.getJSONObject(i);
                    int id = JsonUtils.getInt(playWayObj, "id");
                    int channel = JsonUtils.getInt(playWayObj, "channel");
                    String name = JsonUtils.getString(playWayObj, "name");
                    // The nested conditionals pick the icon and label. Channels 2, 1, 8 and 9 get
                    // fixed labels; any other channel uses the coin icon with the server's own
                    // 'name'. Example: channel 5 with name "X" gives the coin icon labelled "X".
                    ModelInfo modelInfo = channel == 2 ?
                            new ModelInfo.ModelInfoBuilder(CommonUtil.getResourcesID("gameshaires_play_aliplay", "drawable", context), id, channel).withName("支付宝").build() :
                            channel == 1 ?
                                    new ModelInfo.ModelInfoBuilder(CommonUtil.getResourcesID("gameshaires_play_wechat", "drawable", context), id, channel).withName("微信").build() :
                                    channel == 8 ?
                                            new ModelInfo.ModelInfoBuilder(CommonUtil.getResourcesID("gameshaires_play_scan", "drawable", context), id, channel).withName("支付宝扫码").build() :
                                            channel == 9 ?
                                                    new ModelInfo.ModelInfoBuilder(CommonUtil.getResourcesID("gameshaires_play_scan", "drawable", context), id, channel).withName("微信扫码").build() :
                                                    new ModelInfo.ModelInfoBuilder(CommonUtil.getResourcesID("gameshaires_play_coin", "drawable", context), id, channel).withName(name).build();
                    playWayList.add(modelInfo);
                }
                dataList.add(playWayList);
                bundle.putParcelableArrayList("playWayList", (ArrayList) dataList);
                callback.onSuccess(bundle);
            } else {
                bundle.putString("errorMsg", JsonUtils.getString(new JSONObject(s), "msg"));
                callback.onSuccess(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }

    /**
     * 解析用户订单列表
     */
    public void parseOrderList(String s, final DataResultCallback callback) {
        //订单记录
        List<OrderParams> orderList = new ArrayList<>();
        // Order fields land in unrelated OrderParams slots: my_order_no in subject, paid_money in
        // notifyUrl and paid_time in orderNo. Readers of 'orderList' must use the same slots.
        // 'code' is added in both outcomes.
        List<List<OrderParams>> dataList = new ArrayList<>();
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                String data = JsonUtils.getString(new JSONObject(s), "data");
                if (!data.equals("{}")) {
                    JSONArray orderArray = JsonUtils.getJSONArray(new JSONObject(s), "data");
                    for (int i = 0; i < orderArray.length(); i++) {
                        JSONObject orderObj = orderArray.getJSONObject(i);
                        String my_order_no = JsonUtils.getString(orderObj, "my_order_no");
                        String paid_money = JsonUtils.getString(orderObj, "paid_money");
                        String paid_time = JsonUtils.getString(orderObj, "paid_time");
                        orderList.add(new OrderParams.OrderParamsBuilder()
                                .withNotifyUrl(paid_money)
                                .withSubject(my_order_no)
                                .withOrderNo(paid_time)
                                .build());
                    }
                }
                dataList.add(orderList);
                bundle.putParcelableArrayList("orderList", (ArrayList) dataList);
                bundle.putInt("code", code);
                callback.onSuccess(bundle);
            } else {
                bundle.putString("errorMsg", JsonUtils.getString(new JSONObject(s), "msg"));
                bundle.putInt("code", code);
                callback.onSuccess(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }

    /**
     * 解析用户攻略列表
     */
    public void parseStrategyList(String s, final DataResultCallback callback) {
        //攻略列表
        List<OrderParams> strategyList = new ArrayList<>();
        // The list is stored under 'strategyList' with strategy_id in amount, title in appId,
        // summary in extra and add_time in orderNo. An error code returns only 'errorMsg' through
        // onSuccess.
        List<List<OrderParams>> dataList = new ArrayList<>();
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                String data = JsonUtils.getString(new JSONObject(s), "data");
                if (!data.equals("{}")) {
                    JSONArray strategyArray = JsonUtils.getJSONArray(new JSONObject(s), "data");
                    for (int i = 0; i < strategyArray.length(); i++) {
                        JSONObject strategyObj = strategyArray.getJSONObject(i);
                        int strategy_id = JsonUtils.getInt(strategyObj, "strategy_id");
                        String title = JsonUtils.getString(strategyObj, "title");
                        String summary = JsonUtils.getString(strategyObj, "summary");
                        String add_time = JsonUtils.getString(strategyObj, "add_time");
                        strategyList.add(new OrderParams.OrderParamsBuilder()
                                .withAmount(strategy_id)
                                .withAppId(title)
                                .withExtra(summary)
                                .withOrderNo(add_time)
                                .build());
                    }
                }
                dataList.add(strategyList);
                bundle.putParcelableArrayList("strategyList", (ArrayList) dataList);
                callback.onSuccess(bundle);
            } else {
                bundle.putString("errorMsg", JsonUtils.getString(new JSONObject(s), "msg"));
                callback.onSuccess(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }

    /**
     * 解析实名信息
     */
    public void parseRealNameStatus(String s, final DataResultCallback callback) {
        // No 'code' check is made. hasNameAuth, isAdult, age and hasGuard are read directly.
        // time_limit, report and isCanLogin are optional and default to false. time_limit is
        // returned under the key 'isAntiAddiction' and report under 'isReport', so the JSON names
        // and the Bundle keys differ.
        try {
            JSONObject data = JsonUtils.getJSONObject(new JSONObject(s), "data");
            boolean hasNameAuth = JsonUtils.getBoolean(data, "hasNameAuth");
            boolean isAdult = JsonUtils.getBoolean(data, "isAdult");
            int age = JsonUtils.getInt(data, "age");
            boolean hasGuard = JsonUtils.getBoolean(data, "hasGuard");
            boolean isAntiAddiction = data.has("time_limit") ? JsonUtils.getBoolean(data, "time_limit") : false;
            boolean isReport = data.has("report") ? JsonUtils.getBoolean(data, "report") : false;
            boolean isCanLogin = data.has("isCanLogin") ? JsonUtils.getBoolean(data, "isCanLogin") : false;
            Bundle bundle = new Bundle();
            bundle.putBoolean("hasNameAuth", hasNameAuth);
            bundle.putBoolean("isAdult", isAdult);
            bundle.putBoolean("hasGuard", hasGuard);
            bundle.putBoolean("isAntiAddiction", isAntiAddiction);
            bundle.putBoolean("isReport", isReport);
            bundle.putBoolean("isCanLogin", isCanLogin);
            bundle.putInt("age", age);
            SdkLogger.info("当前用实名信息：" + bundle.toString());
            callback.onSuccess(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("获取用户实名信息是发生错误");
        }
    }

    /**
     * 解析用户详情
     */
    public void parseUserDetail(String s, final DataResultCallback callback) {
        // Results are stored rather than returned: ID number, real name, bound phone and balance
        // go into ConfigManager, and the Bundle carries only 'code', plus 'errorMsg' on failure.
        // Both outcomes use onSuccess.
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                JSONObject data = JsonUtils.getJSONObject(new JSONObject(s), "data");
                String idNumber;
                String realName;

                JSONObject name_auth_info = JsonUtils.getJSONObject(data, "name_auth_info");
                idNumber = JsonUtils.getString(name_auth_info, "idNumber");
                realName = JsonUtils.getString(name_auth_info, "realName");
                ConfigManager.setUserIdNumber(context, idNumber);
                ConfigManager.setUserRealName(context, realName);

                JSONObject user_info = JsonUtils.getJSONObject(data, "user_info");
                String bind_info = JsonUtils.getString(user_info, "bind_info");
                // An unbound account sends 'bind_info' as an empty array, whose string form is
                // "[]", and that case clears the stored phone. Any other value is read as an
                // object holding 'mobile'.
                if (bind_info.equals("[]")) {
                    ConfigManager.setUserDataPhoneNumber(context, "");
                } else {
                    JSONObject bindInfo = JsonUtils.getJSONObject(user_info, "bind_info");
                    String mobile = JsonUtils.getString(bindInfo, "mobile");
                    ConfigManager.setUserDataPhoneNumber(context, mobile);
                }

                // ubalance is read as an int and formatted with two decimals by String.format in
                // the default locale. Example: 150 becomes "150.00" before it is stored with
                // setUserBalance.
                int ubalance = JsonUtils.getInt(user_info, "ubalance");
                String userBalance = String.format("%.2f", Float.valueOf(String.valueOf(ubalance)));
                ConfigManager.setUserBalance(context, userBalance);

                JsonUtils.getJSONObject(data, "tip_info");
                bundle.putInt("code", code);
                callback.onSuccess(bundle);
            } else {
                String msg = JsonUtils.getString(new JSONObject(s), "msg");
                bundle.putInt("code", code);
                bundle.putString("errorMsg", msg);
                callback.onSuccess(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }

    /**
     * 获取提醒信息
     */
    public void parseTipInfo(String s, final DataResultCallback callback) {
        // news_tip and notice_tip only update the static BaseFloatWindowActivity flags, where
        // non-zero means a tip is shown. Only sdk_tip and 'code' are returned, and non-200 codes
        // go to onFail.
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                JSONObject data = JsonUtils.getJSONObject(new JSONObject(s), "data");
                int sdk_tip = JsonUtils.getInt(data, "sdk_tip");
                int news_tip = JsonUtils.getInt(data, "news_tip");
                int notice_tip = JsonUtils.getInt(data, "notice_tip");
                BaseFloatWindowActivity.isNewsTips = news_tip != 0;
                BaseFloatWindowActivity.isNoticeTips = notice_tip != 0;
                bundle.putInt("code", code);
                bundle.putInt("sdk_tip", sdk_tip);
                callback.onSuccess(bundle);
            } else {
                String msg = JsonUtils.getString(new JSONObject(s), "msg");
                callback.onFail(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }

    /**
     * 解析创建支付的订单号与下单链接
     */
    public void parsePayOrder(String s, final SdkResultCallback callback) {
        // No 'code' check is made, and every field is optional: a missing my_order_no, status or
        // m_ext gives "", and a missing cut_native_pay gives 0. The Bundle keys differ from the
        // JSON names: 'no', 'url', 'ext' and 'payway'.
        try {
            JSONObject jsonObj = new JSONObject(s);
            JSONObject dataObj = JsonUtils.getJSONObject(jsonObj, "data");
            String no = dataObj.has("my_order_no") ? JsonUtils.getString(dataObj, "my_order_no") : "";
            String url = "";
            if (dataObj.has("status")) {
                String encodedUrl = JsonUtils.getString(dataObj, "status");
                // 'status' carries the order URL in Base64. It is decoded with Base64.DEFAULT and
                // turned back into text with the platform default charset. Invalid Base64 makes
                // Base64.decode throw IllegalArgumentException, which propagates to the caller
                // because only JSONException is caught here.
                url = new String(Base64.decode(encodedUrl.getBytes(), Base64.DEFAULT));
            }
            String ext = dataObj.has("m_ext") ? JsonUtils.getString(dataObj, "m_ext") : "";

            int payWay = dataObj.has("cut_native_pay") ? JsonUtils.getInt(dataObj, "cut_native_pay") : 0;
            if (callback != null) {
                Bundle bundle = new Bundle();
                bundle.putString("no", no);
                bundle.putString("url", url);
                bundle.putString("ext", ext);
                bundle.putInt("payway", payWay);
                callback.onSuccess(bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail("支付时发生错误");
        }
    }

    /**
     * 解析账号绑定的手机号
     */
    public void parseBindMobile(String s, final DataResultCallback callback) {
        // An empty 'mobile' means the account has no binding and is reported through onFail with a
        // prompt to use a bound account. A non-empty value is returned under 'mobile'. No 'code'
        // check is made.
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject data = JsonUtils.getJSONObject(jsonObject, "data");
            String bindMobile = JsonUtils.getString(data, "mobile");
            if (TextUtils.isEmpty(bindMobile)) {
                callback.onFail("该帐号没有绑定信息，请输入已绑定手机号的帐号");
            } else {
                if (callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile", bindMobile);
                    callback.onSuccess(bundle);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail("获取绑定信息时，数据解析失败");
        }
    }

    /**
     * 优惠券详情列表
     */
    public void parseCouponDetailList(String s, final DataResultCallback callback) {
        //优惠券列表
        List<ApiResult> couponList = new ArrayList<>();
        // Each coupon becomes an ApiResult built from coupon_id and show_type, with the remaining
        // fields set through setters. coupon_discount and validDayStr stay strings while the
        // amount and flags are ints. is_received is the same field that parseCouponUse later sets
        // to 1.
        List<List<ApiResult>> dataList = new ArrayList<>();
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                String data = JsonUtils.getString(new JSONObject(s), "data");
                if (!data.equals("{}")) {
                    JSONArray couponArray = JsonUtils.getJSONArray(new JSONObject(s), "data");
                    for (int i = 0; i < couponArray.length(); i++) {
                        JSONObject couponObj = couponArray.getJSONObject(i);
                        int coupon_id = JsonUtils.getInt(couponObj, "coupon_id");
                        String game_name = JsonUtils.getString(couponObj, "game_name");
                        int coupon_amount = JsonUtils.getInt(couponObj, "coupon_amount");
                        String coupon_discount = JsonUtils.getString(couponObj, "coupon_discount");
                        int is_received = JsonUtils.getInt(couponObj, "is_received");
                        int is_active = JsonUtils.getInt(couponObj, "is_active");
                        String validDayStr = JsonUtils.getString(couponObj, "validDayStr");
                        int show_type = JsonUtils.getInt(couponObj, "show_type");
                        String remark = JsonUtils.getString(couponObj, "remark");
                        ApiResult apiResult = new ApiResult(coupon_id, show_type);
                        apiResult.setGameName(game_name);
                        apiResult.setAmount(coupon_amount);
                        apiResult.setDiscount(coupon_discount);
                        apiResult.setReceived(is_received);
                        apiResult.setActive(is_active);
                        apiResult.setValidDays(validDayStr);
                        apiResult.setRemark(remark);
                        couponList.add(apiResult);
                    }
                }
                // On 200 the outer list always has exactly one element, even when no coupon was
                // read.
                dataList.add(couponList);
                bundle.putParcelableArrayList("couponList", (ArrayList) dataList);
                callback.onSuccess(bundle);
            } else {
                bundle.putString("errorMsg", JsonUtils.getString(new JSONObject(s), "msg"));
                callback.onSuccess(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }

    /**
     * 解析公告详情
     */
    public void parseNoticeDetail(OrderParams orderParams, String s, final DataResultCallback callback) {
        // Fills the OrderParams the caller passed in rather than the Bundle: content goes to
        // productName, writer to signature and add_time to orderNo. On success the Bundle is
        // empty, so the caller must read the updated object; on error the Bundle holds 'errorMsg'.
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                JSONObject data = JsonUtils.getJSONObject(new JSONObject(s), "data");
                String content = JsonUtils.getString(data, "content");
                String writer = JsonUtils.getString(data, "writer");
                String add_time = JsonUtils.getString(data, "add_time");
                orderParams.setProductName(content);
                orderParams.setSignature(writer);
                orderParams.setOrderNo(add_time);
                callback.onSuccess(bundle);
            } else {
                bundle.putString("errorMsg", JsonUtils.getString(new JSONObject(s), "msg"));
                callback.onSuccess(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }

    /**
     * 解析消息详情
     */
    public void parseMessageDetail(OrderParams orderParams, String s, final DataResultCallback callback) {
        // Same as parseNoticeDetail, except that the time comes from 'send_time' instead of
        // 'add_time'.
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                JSONObject data = JsonUtils.getJSONObject(new JSONObject(s), "data");
                String content = JsonUtils.getString(data, "content");
                String sender = JsonUtils.getString(data, "writer");
                String send_time = JsonUtils.getString(data, "send_time");
                orderParams.setProductName(content);
                orderParams.setSignature(sender);
                orderParams.setOrderNo(send_time);
                callback.onSuccess(bundle);
            } else {
                bundle.putString("errorMsg", JsonUtils.getString(new JSONObject(s), "msg"));
                callback.onSuccess(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }

    /**
     * 解析站内信详情
     */
    public void parseLetterDetail(OrderParams orderParams, String s, final DataResultCallback callback) {
        // Reads the same keys into the same OrderParams slots as parseNoticeDetail, and reports
        // through the Bundle in the same way.
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                JSONObject data = JsonUtils.getJSONObject(new JSONObject(s), "data");
                String content = JsonUtils.getString(data, "content");
                String writer = JsonUtils.getString(data, "writer");
                String add_time = JsonUtils.getString(data, "add_time");
                orderParams.setProductName(content);
                orderParams.setSignature(writer);
                orderParams.setOrderNo(add_time);
                callback.onSuccess(bundle);
            } else {
                bundle.putString("errorMsg", JsonUtils.getString(new JSONObject(s), "msg"));
                callback.onSuccess(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }


    /**
     * 解析我的平台币
     */
    public void parseBalance(String s, final DataResultCallback callback) {
        // Returns 'ubalance' as the raw string, whereas parseUserDetail formats it and stores it.
        // Nothing is stored here, and both outcomes use onSuccess with 'code'.
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                JSONObject user_info = JsonUtils.getJSONObject(new JSONObject(s), "data");
                String ubalance = JsonUtils.getString(user_info, "ubalance");
                bundle.putInt("code", code);
                bundle.putString("ubalance", ubalance);
                callback.onSuccess(bundle);
            } else {
                bundle.putString("errorMsg", JsonUtils.getString(new JSONObject(s), "msg"));
                bundle.putInt("code", code);
                callback.onSuccess(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }

    /**
     * 获取实名信息
     */
    public void parseRealNameAuth(String s, final DataResultCallback callback) {
        // Stores the ID number and real name in ConfigManager before returning them, so later
        // ConfigManager reads match the Bundle. Non-200 codes go to onFail with the server 'msg'.
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                JSONObject data = JsonUtils.getJSONObject(new JSONObject(s), "data");
                String idNumber = JsonUtils.getString(data, "idNumber");
                String realName = JsonUtils.getString(data, "realName");
                ConfigManager.setUserIdNumber(context, idNumber);
                ConfigManager.setUserRealName(context, realName);
                bundle.putInt("code", code);
                bundle.putString("idNumber", idNumber);
                bundle.putString("realName", realName);
                callback.onSuccess(bundle);
            } else {
                String msg = JsonUtils.getString(new JSONObject(s), "msg");
                callback.onFail(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }


    /**
     * 解析标题与内容
     */
    public void parseContentAndTitle(String s, final DataResultCallback callback) {
        // Both outcomes go through onSuccess with 'code'. 200 adds 'content' and 'title'; other
        // codes add 'errorMsg'.
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                JSONObject data = JsonUtils.getJSONObject(new JSONObject(s), "data");
                String content = JsonUtils.getString(data, "content");
                String title = JsonUtils.getString(data, "title");
                bundle.putInt("code", code);
                bundle.putString("content", content);
                bundle.putString("title", title);
                callback.onSuccess(bundle);
            } else {
                bundle.putString("errorMsg", JsonUtils.getString(new JSONObject(s), "msg"));
                bundle.putInt("code", code);
                callback.onSuccess(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }


    /**
     * 解析返回的用户名
     */
    public void parseUserName(String s, final SdkResultCallback callback) {
        // Uses JSONObject.getString, so a missing 'uname' throws and becomes onFail. No 'code'
        // check is made.
        try {
            JSONObject jsonObj = new JSONObject(s);
            JSONObject dataObj = JsonUtils.getJSONObject(jsonObj, "data");
            if (callback != null) {
                Bundle bundle = new Bundle();
                bundle.putString("uname", dataObj.getString("uname"));
                callback.onSuccess(bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail("获取用户名时发生错误");
        }
    }


    /**
     * 初始化自营SDK
     */
    public void parseInitConfig(String s, final HttpCallBack callback) {
        // Each section is optional and is handled in turn: URL tables, real-name rules, the exit
        // dialog, then the top scroll notice. Any failure, including a nested string that is not
        // valid JSON, stops the remaining sections and reports errorCodeInitParse. Sections
        // applied before the failure stay applied.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(s);

            //解析api链接
            if (jsonObject.has("url")) {
                // 'url' holds a JSON document as a string, so it is read as text and parsed again
                // before ApiUrls applies the side bar entries and then the API entries.
                String url = jsonObject.getString("url");
                JSONObject urlConfig = new JSONObject(url);

                ApiUrls.applySideBarConfig(urlConfig);
                ApiUrls.applyApiConfig(urlConfig);

            }

            //解析实名认证配置
            if (jsonObject.has("authConf")) {
                // authConf is also a JSON string. Its values are copied one to one into
                // LocalConfig; the JSON names isPlayAuth, isPlayNotice and noAdultPlayMax feed the
                // setPayAuth, setPayNotice and setNoAdultPayMax setters.
                String authConf = jsonObject.getString("authConf");
                JSONObject json = new JSONObject(authConf);
                boolean isLoginAuth = JsonUtils.getBoolean(json, "isLoginAuth");
                boolean isPlayAuth = JsonUtils.getBoolean(json, "isPlayAuth");
                boolean isAuthNotice = JsonUtils.getBoolean(json, "isAuthNotice");
                boolean isNoAdultNotice = JsonUtils.getBoolean(json, "isNoAdultNotice");
                boolean isPlayNotice = JsonUtils.getBoolean(json, "isPlayNotice");
                int noAuthNoticeTime = JsonUtils.getInt(json, "noAuthNoticeTime");
                int noAdultNoticeTime = JsonUtils.getInt(json, "noAdultNoticeTime");
                int noAdultPlayMax = JsonUtils.getInt(json, "noAdultPlayMax");
                boolean isNoAuthClose = JsonUtils.getBoolean(json, "isNoAuthClose");
                boolean isNoAdultClose = JsonUtils.getBoolean(json, "isNoAdultClose");

                LocalConfig.setLoginAuth(context, isLoginAuth);
                LocalConfig.setPayAuth(context, isPlayAuth);

                LocalConfig.setAuthNotice(context, isAuthNotice);
                LocalConfig.setAdultNotice(context, isNoAdultNotice);
                LocalConfig.setPayNotice(context, isPlayNotice);

                LocalConfig.setAuthNoticeTime(context, noAuthNoticeTime);
                LocalConfig.setAdultNoticeTime(context, noAdultNoticeTime);
                LocalConfig.setNoAdultPayMax(context, noAdultPlayMax);

                LocalConfig.setNoAuthClose(context, isNoAuthClose);
                LocalConfig.setNoAdultClose(context, isNoAdultClose);
            } else {
                // Without authConf, the login and pay checks and all three notices are turned off
                // and both close flags are set to true. The two notice times and the pay maximum
                // are not written and keep whatever was stored before.
                LocalConfig.setLoginAuth(context, false);
                LocalConfig.setPayAuth(context, false);
                LocalConfig.setAuthNotice(context, false);
                LocalConfig.setAdultNotice(context, false);
                LocalConfig.setPayNotice(context, false);
                LocalConfig.setNoAuthClose(context, true);
                LocalConfig.setNoAdultClose(context, true);
            }

            //解析退出弹窗配置
            if (jsonObject.has("dialogQuit")) {
                // The exit dialog object is stored as its JSON text. A missing 'dialogQuit' stores
                // an empty string instead.
                JSONObject dialogQuit = JsonUtils.getJSONObject(jsonObject, "dialogQuit");
                if (dialogQuit != null) {
                    LocalConfig.setExitGameData(context, dialogQuit.toString());
                }
            } else {
                LocalConfig.setExitGameData(context, "");
            }

            //解析顶部滚动公告
            if (jsonObject.has("topScroll")) {
                // An empty content or url leaves the previously stored value in place. Only a
                // missing 'topScroll' clears both values.
                JSONObject topScroll = JsonUtils.getJSONObject(jsonObject, "topScroll");
                if (topScroll != null) {
                    String content = JsonUtils.getString(topScroll, "content");
                    String url = JsonUtils.getString(topScroll, "url");
                    if (!TextUtils.isEmpty(content)) {
                        LocalConfig.setScrollMessageText(context, content);
                    }
                    if (!TextUtils.isEmpty(url)) {
                        LocalConfig.setScrollMessageUrl(context, url);
                    }
                }
            } else {
                LocalConfig.setScrollMessageText(context, "");
                LocalConfig.setScrollMessageUrl(context, "");
            }

            // The success string is the only payload; every parsed value is read back later
            // through LocalConfig and ApiUrls.
            callback.onSuccess("自营SDK初始化完成");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail(errorCodeInitParse, msgInitParseFailed);
        }
    }


    /**
     * Uses the same rule as parseUserDisable: 'exit' counts as true unless it is exactly "false".
     * Non-200 codes go to onFail with the server 'msg'.
     */
    public void parseExitStatus(String s, final DataResultCallback callback) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                JSONObject dataObj = JsonUtils.getJSONObject(new JSONObject(s), "data");
                boolean isExit = "false".equals(JsonUtils.getString(dataObj, "exit")) ? false : true;
                Bundle bundle = new Bundle();
                bundle.putInt("code", code);
                bundle.putBoolean("isExit", isExit);
                callback.onSuccess(bundle);
            } else {
                String msg = JsonUtils.getString(new JSONObject(s), "msg");
                callback.onFail(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }

    /**
     * Works synchronously, with no callback. display_type 1 stores image_url and target_url in
     * ApiUrls.reservedUrlM and reservedUrlN and returns null. display_type 2 returns up to three
     * games from app_game_1, app_game_2 and app_game_3, in that order. Empty input, any other type
     * or a JSON error also returns null, so callers must check for null.
     */
    public List<GameBean> parseAppGameList(String s) {
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(s)) {
                jsonObject = new JSONObject(s);
                int displayType = JsonUtils.getInt(jsonObject, "display_type");
                if (displayType == 1) {
                    ApiUrls.reservedUrlM = JsonUtils.getString(jsonObject, "image_url");
                    ApiUrls.reservedUrlN = JsonUtils.getString(jsonObject, "target_url");
                } else if (displayType == 2) {
                    List<GameBean> gameBeans = new ArrayList<>();
                    if (jsonObject.has("app_game_1")) {
                        addAppGame(gameBeans, "app_game_1", jsonObject);
                    }
                    if (jsonObject.has("app_game_2")) {
                        addAppGame(gameBeans, "app_game_2", jsonObject);
                    }
                    if (jsonObject.has("app_game_3")) {
                        addAppGame(gameBeans, "app_game_3", jsonObject);
                    }
                    return gameBeans;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each app_game value is a JSON string that is parsed again. A failure throws up to
     * parseAppGameList, which drops the partly built list and returns null. Fields copied:
     * app_name, category_name, app_icon as the icon URL and dow_url as the download URL.
     */
    private void addAppGame(List<GameBean> list, String key, JSONObject json) throws JSONException {
        GameBean gameBean = new GameBean();
        String appStr = JsonUtils.getString(json, key);
        JSONObject appObj = new JSONObject(appStr);
        gameBean.setAppName(JsonUtils.getString(appObj, "app_name"));
        gameBean.setCategoryName(JsonUtils.getString(appObj, "category_name"));
        gameBean.setIconUrl(JsonUtils.getString(appObj, "app_icon"));
        gameBean.setDownloadUrl(JsonUtils.getString(appObj, "dow_url"));
        list.add(gameBean);
    }

    /**
     * Updates the passed OrderParams in place: the claimed code goes into productName and payType
     * becomes 1, the slot where parseGiftList keeps is_got. The Bundle is empty on success and
     * holds 'errorMsg' otherwise.
     */
    public void parseGiftCode(OrderParams orderParams, String s, final DataResultCallback callback) {
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JsonUtils.getInt(jsonObject, "code");
            if (code == 200) {
                JSONObject data = JsonUtils.getJSONObject(new JSONObject(s), "data");
                String giftCode = JsonUtils.getString(data, "gift_code");
                orderParams.setProductName(giftCode);
                orderParams.setPayType(1);
                callback.onSuccess(bundle);
            } else {
                bundle.putString("errorMsg", JsonUtils.getString(new JSONObject(s), "msg"));
                callback.onSuccess(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }

    /**
     * No 'code' check is made. Whenever 'msg' can be read, the ApiResult is set to received (1)
     * and 'msg' is returned, so the message text is the only sign of the server's outcome.
     */
    public void parseCouponUse(ApiResult apiResult, String s, final DataResultCallback callback) {
        Bundle bundle = new Bundle();
        try {
            bundle.putString("msg", JsonUtils.getString(new JSONObject(s), "msg"));
            apiResult.setReceived(1);
            callback.onSuccess(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail("数据解析失败");
        }
    }


    /**
     * 解析小号登录
     */
    public void parseSubAccountLogin(String s, String password, final SdkResultCallback callback) {
        // Reads the account directly from 'data' with no decryption, unlike handleLoginResponse.
        // The bean in 'uinfos' has uid, uname and access_token. The stored copy adds the password
        // and bind_v but no token, and it is written with saveUser as a non-main account.
        // isPhoneLogin is always false and app_active is always empty.
        JSONObject data;
        ArrayList<UserInfoBean> userInfoBeans = new ArrayList<>();
        try {
            data = JsonUtils.getJSONObject(new JSONObject(s), "data");
            String uid = JsonUtils.getString(data, "uid"); // 帐号id
            String uname = JsonUtils.getString(data, "uname"); // 帐号名
            String access_token = JsonUtils.getString(data, "access_token"); // 帐号token
            UserInfoBean userInfoBean = new UserInfoBean();
            userInfoBean.setUid(uid);
            userInfoBean.setUname(uname);
            userInfoBean.setAccess_token(access_token);
            userInfoBeans.add(userInfoBean);
            String bind_v = JsonUtils.getString(data, "bind_v"); // 手机号登录帐号
            UserInfoBean userInfoBean2 = new UserInfoBean();
            userInfoBean2.setUid(uid);
            userInfoBean2.setUname(uname);
            userInfoBean2.setPwd(password);
            userInfoBean2.setPhone(bind_v);
            userInfoBean2.setMainAccount(false);
            UserInfoFileStore userInfoFileStore = new UserInfoFileStore(context);
            userInfoFileStore.saveUser(context, userInfoBean2);
            SdkLog.warn("[保存小号帐号]" + userInfoBean2.getUid() + " " + userInfoBean2.getUname());

            if (callback != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isPhoneLogin", false);
                bundle.putParcelableArrayList("uinfos", userInfoBeans);
                bundle.putString("app_active", "");
                callback.onSuccess(bundle);
            }
        } catch (JSONException e) {
            // 异常捕获
            e.printStackTrace();
            callback.onFail(msgLoginParseFailed);
        }
    }


    /**
     * 弹出账号小本本
     */
    private void showAccountDialog(Context context) {
        // The user name is set after show(), from the value that saveLoginAccount stored in
        // ConfigManager just before it calls this method.
        AccountDialog dialog = new AccountDialog(context);
        dialog.show();
        dialog.setUserName(ConfigManager.getUserName(context));
    }

    /**
     * 每次登录，都保存当前登录的帐号
     *
     * @param userInfo
     */
    public void saveLoginAccount(UserInfoBean userInfo, String appActive, String password, boolean isMobile, boolean isAccount, final SdkResultCallback callback) {
        // Copies the chosen account into ConfigManager: ids, names, both tokens and the password.
        // The password argument wins when it is non-empty; otherwise the bean's own password is
        // kept. Exceptions are only printed, and this method never calls onFail.
        try {
            ConfigManager.setUserId(context, userInfo.getUid());
            ConfigManager.setUserName(context, userInfo.getUname());
            ConfigManager.setMuserId(context, userInfo.getMuid());
            ConfigManager.setMuserName(context, userInfo.getMuname());
            ConfigManager.setUserPassword(context, userInfo.getPwd());
            if (!TextUtils.isEmpty(password)) {
                //输入帐号的密码
                ConfigManager.setUserPassword(context, password);
            } else {
                ConfigManager.setUserPassword(context, userInfo.getPwd());

            }

            ConfigManager.setMuserToken(context, userInfo.getMaccess_token());
            ConfigManager.setUserToken(context, userInfo.getAccess_token());

            SdkLog.warn("[保存登录成功的帐号]" + userInfo.getUid() + " " + userInfo.getUname());

            if (callback != null) {
                Bundle bundle = new Bundle();
                // The Bundle values are read back from ConfigManager, so they reflect exactly what
                // was just stored. The account dialog opens only when a callback is given, and
                // only after onSuccess has returned.
                bundle.putString("uid", ConfigManager.getUserId(context));
                bundle.putString("uname", ConfigManager.getUserName(context));
                bundle.putString("token", ConfigManager.getUserToken(context));
                bundle.putString("app_active", appActive);
                callback.onSuccess(bundle);

                //弹出账号小本本
                showAccountDialog(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
