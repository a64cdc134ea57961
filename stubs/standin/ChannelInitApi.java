// Part of the stand-in for the SDK's servers (see StandInServer): the channel SDK's init, device
// report and run/error reports; not the real servers.
package standin;

import com.priterix.sdk.confuse.crypto.Cipher;

import org.json.JSONObject;

/**
 * The init answer gives data.common (flags, update, bar and collect addresses, the encoded login
 * path) and data.channel (the addresses the channel SDK and the SDK's own path read: url.api,
 * url.sideBar, url.play). Every address points back at this server: a group's address is
 * /api/v1/{group}/{name}, a plain one under api is /api/v1/{name}.
 */
class ChannelInitApi {
    static final String INIT = "/api/v2/sy/init";
    static final String DEVICE = "/api/v1/device/index";
    static final String SDK_RUN = "/api/v1/sdkRun/index";
    static final String SDK_EX = "/api/v1/sdkEx/index";
    static final String ROLE = "/api/v1/role/index";

    /** The groups under channel.url.api and their names (ApiUrls.applyApiConfig, UrlConfig.updateApiUrls). */
    static final String[][] API_GROUPS = {
            {"user", "login", "accessTokenLogin", "subLogin", "addSub", "mobileQuickLogin", "regAccount",
                    "regMobile", "getUname", "findPwd", "findPwdVerifyUser", "idConfirmInfo", "guardConfirmInfo",
                    "tips", "bindPhone", "unBindPhone", "bindId", "userOrder", "userBalance", "changePassword",
                    "payActivityRecharge", "friends", "userReport", "antiaddiction", "checkUser",
                    "codeQuery", "activeCode"},
            {"smsCode", "mobileCode", "verifyCode"},
            {"order", "createOrder", "queryOrder"},
            {"news", "newsList", "newsDetail"},
            {"notice", "noticeList", "noticeDetail"},
            {"strategy", "strategyList", "strategyDetail"},
            {"gift", "giftList", "giftGet"},
            {"coupon", "couponList", "couponGet"},
            {"customerService", "customerServiceList", "customerServiceDetail"},
    };
    static final String[] API_PLAIN = {"currech", "sdkNavBar", "userData", "onlineCsSite"};
    /** The groups beside api under channel.url (ApiUrls.applySideBarConfig). */
    static final String[][] URL_GROUPS = {
            {"sideBar", "gameGift", "help", "userCenter", "msg", "gameCenter", "userVerified", "nameAuth",
                    "superVip", "agreement", "privacyAgreement", "sidebar"},
            {"play", "goToPlay", "wayList", "usableCoupon", "playCreateV2", "playSelect", "wayList2"},
    };

    static void register(StandInServer server) {
        server.route(DEVICE, true, ChannelInitApi::device);
        server.route(INIT, true, ChannelInitApi::init);
        server.route(SDK_RUN, true, ChannelInitApi::report);
        server.route(SDK_EX, true, ChannelInitApi::report);
    }

    /** The device report: no quick registration here (account_reg "0"). */
    static String device(StandInServer.Request request) throws Exception {
        String missing = StandInServer.missing(request, "device_id", "gid");
        if (missing != null) {
            return missing;
        }
        return StandInServer.ok(new JSONObject().put("account_reg", "0"));
    }

    static String init(StandInServer.Request request) throws Exception {
        String missing = StandInServer.missing(request, "gid", "pid", "device_id");
        if (missing != null) {
            return missing;
        }
        String base = request.base;
        JSONObject common = new JSONObject()
                .put("isShowToast", 1)
                .put("redPointerTime", 60)
                .put("isSdkRun", true)
                .put("isLoginVcode", "on".equals(Settings.loginCaptcha))
                .put("isQuickReg", false)
                .put("sdkQuickReg", false)
                .put("isGameForcedOffline", "on".equals(Settings.forcedOffline))
                .put("isNewCoupon", false)
                .put("isOpenActivity", "on".equals(Settings.lottery))
                .put("device", Cipher.encryptUrlSafe(loginPath().toString(), request.server.gameKey()))
                .put("bar", new JSONObject()
                        .put("customerService", base + "/api/v1/bar/customerService")
                        .put("superVip", base + "/api/v1/bar/superVip")
                        .put("help", base + "/api/v1/bar/help"))
                .put("collect", new JSONObject()
                        .put("device", base + DEVICE)
                        .put("role", base + ROLE)
                        .put("sdkEx", base + SDK_EX)
                        .put("sdkRun", base + SDK_RUN));
        if (!"none".equals(Settings.update)) {
            boolean forced = "forced".equals(Settings.update);
            common.put("up", new JSONObject()
                    .put("state", forced ? "1" : "0")
                    .put("desc", forced ? "发现新版本，更新后才能进入游戏" : "发现新版本，建议更新")
                    .put("url", base + "/download/game.apk"));
        }
        if ("image".equals(Settings.initDialog)) {
            common.put("dialogInit", new JSONObject().put("touch_back_close", "1").put("target_url", "")
                    .put("content", "").put("image", base + WebPagesApi.EXIT_AD).toString());
        }
        JSONObject api = new JSONObject();
        for (String[] group : API_GROUPS) {
            api.put(group[0], addresses(base + "/api/v1/" + group[0] + "/", group));
        }
        for (String name : API_PLAIN) {
            api.put(name, base + "/api/v1/" + name);
        }
        JSONObject url = new JSONObject().put("api", api);
        for (String[] group : URL_GROUPS) {
            url.put(group[0], addresses(base + "/api/v1/" + group[0] + "/", group));
        }
        if ("no_page".equals(Settings.realName)) {
            url.getJSONObject("sideBar").remove("nameAuth");
        }
        JSONObject channel = new JSONObject().put("url", url);
        if (!"off".equals(Settings.realName)) {
            channel.put("authConf", new JSONObject()
                    .put("isLoginAuth", true).put("isPlayAuth", false).put("isAuthNotice", false)
                    .put("isNoAdultNotice", false).put("isPlayNotice", false).put("noAuthNoticeTime", 0)
                    .put("noAdultNoticeTime", 0).put("noAdultPlayMax", 0)
                    .put("isNoAuthClose", true).put("isNoAdultClose", true));
        }
        return StandInServer.ok(new JSONObject().put("common", common).put("channel", channel));
    }

    /** The run reports (sdkRun: run_id, action) and error reports (sdkEx: action, error_msg). */
    static String report(StandInServer.Request request) throws Exception {
        String missing = SDK_RUN.equals(request.path)
                ? StandInServer.missing(request, "run_id", "action")
                : StandInServer.missing(request, "action");
        return missing != null ? missing : StandInServer.ok(new JSONObject());
    }

    /** The login path the init selects, as ApiResponseHandler.parseInitConfig reads it. */
    private static JSONObject loginPath() throws Exception {
        if ("own".equals(Settings.loginPath)) {
            return new JSONObject().put("is", true).put("type", "1");
        } else if ("channel_then_own".equals(Settings.loginPath)) {
            return new JSONObject().put("is", true).put("type", "2");
        }
        return new JSONObject().put("is", false).put("type", "0");
    }

    private static JSONObject addresses(String prefix, String[] group) throws Exception {
        JSONObject addresses = new JSONObject();
        for (int i = 1; i < group.length; i++) {
            addresses.put(group[i], prefix + group[i]);
        }
        return addresses;
    }
}
