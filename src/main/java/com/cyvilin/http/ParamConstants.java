/*
 * Request parameter keys for the HTTP layer. As interface fields they are implicitly public static
 * final, so a class can use them qualified or implement the interface to use the bare names.
 * Several constant names differ from the key they send, and those are noted below.
 */
package com.cyvilin.http;

public interface ParamConstants {


    String PARAM_APP_ID = "app_id";
    String PARAM_SDK_VERSION = "sdk_version";
    String PARAM_GOODS_NAME = "goods_name";
    String PARAM_SERVER_ID = "server_id";
    String PARAM_SERVER_NAME = "server_name";
    String PARAM_TIMESTAMP = "timestamp";
    String PARAM_SIGN = "sign";
    String PARAM_SMS_KEY = "sms_key";
    /**
     * The wire key is sid, the same field LoginData exposes and SDKUserInfo copies into sessionId.
     */
    String PARAM_SESSION_ID = "sid";
    String PARAM_UNION_ID = "union_id";
    String PARAM_SDK_CHANNEL = "sdk_channel";
    String PARAM_REG_TYPE = "reg_type";
    String PARAM_UNAME = "uname";
    String PARAM_PASS = "pass";
    String PARAM_PLATFORM = "platform";
    String PARAM_STATUS = "status";
    String PARAM_PHONE = "phone";
    String PARAM_CODE = "code";
    String PARAM_ID_CARD = "id_card";
    String PARAM_TRUE_NAME = "true_name";
    String PARAM_NICKNAME = "nickname";
    String PARAM_GIFT_ID = "gift_id";
    String PARAM_CONTENT = "content";
    String PARAM_EVENT = "event";
    String PARAM_ROLE_LEVEL = "role_level";
    String PARAM_ROLE_NAME = "role_name";
    String PARAM_GOODS_ID = "goods_id";
    String PARAM_CHANNEL_PARAMS = "channel_params";
    String PARAM_CP_ORDERID = "cp_orderid";
    String PARAM_OFFER_ID = "offer_id";
    /**
     * Named UUID but sent as device_id, separate from android_id and oaid below.
     */
    String PARAM_UUID = "device_id";
    String PARAM_ANDROID_ID = "android_id";
    String PARAM_BRAND = "brand";
    String PARAM_OAID = "oaid";
    String PARAM_MODEL = "model";
    String PARAM_OS = "os";
    String PARAM_DEVICE = "device";
    /**
     * Sent as create_time without a role prefix, so it shares no prefix with role_id and
     * role_name.
     */
    String PARAM_ROLE_CREATE_TIME = "create_time";
    String PARAM_ROLE_ID = "role_id";
    String PARAM_OPENID = "openid";
    String PARAM_POS = "pos";
    String PARAM_MONEY = "money";
    String PARAM_AGENT_ID = "agent_id";
    /**
     * The company id is sent under the short key c_id.
     */
    String PARAM_COMPANY_ID = "c_id";
    String PARAM_SITE_ID = "site_id";
    String PARAM_EXTRA = "extra";
    String PARAM_LAST_DEVICE = "last_device";
    String PARAM_TYPE = "type";
    String PARAM_AVATAR = "avatar";
    String PARAM_ORDERID = "orderid";
    String PARAM_PAY_CHANNEL = "pay_channel";
    String PARAM_PAY_TOKEN = "pay_token";
    String PARAM_PAY_SIGN = "pay_sign";
    String PARAM_DATA_TYPE = "data_type";
    String PARAM_UID = "uid";
    String PARAM_PF = "pf";
    String PARAM_PF_KEY = "pf_key";
    /**
     * The new password travels as npass, next to pass for the current one.
     */
    String PARAM_NEW_PASS = "npass";
    String PARAM_EXTENSION = "extension";
    String PARAM_GAME_VERSION = "game_version";
    String PARAM_GAME_ID = "game_id";

    /**
     * These four keys form their own group, separated from the rest.
     */
    String PARAM_ACCESS_TOKEN = "access_token";
    String PARAM_LOGIN_TYPE = "login_type";
    String PARAM_RANDOM_PASS = "random_pass";
    /**
     * Named PWD_TYPE but sent as pass_type.
     */
    String PARAM_PWD_TYPE = "pass_type";
}
