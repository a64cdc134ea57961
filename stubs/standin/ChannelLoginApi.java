// Part of the stand-in for the SDK's servers (see StandInServer); not the real servers.
package standin;

import com.priterix.sdk.confuse.crypto.Cipher;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The channel SDK path's account routes (SdkApiClient): the partner login after the channel's
 * login, the account-status check, the activation query and check, and the role report. The
 * answers carry every key ApiResponseHandler reads (it reads them with getString, so an absent
 * key fails the parse; an unused one is sent empty).
 */
class ChannelLoginApi {
    static final String LOGIN = "/api/v1/user/login";
    static final String CHECK_USER = "/api/v1/user/checkUser";
    static final String CODE_QUERY = "/api/v1/user/codeQuery";
    static final String ACTIVE_CODE = "/api/v1/user/activeCode";
    static final String LOGIN_NOTICE = "/api/v1/page/loginNotice";
    static final String CODE_PAGE = "/api/v1/page/activeCode";
    /** The name prefix of the account made for a channel user: "qk_" + the channel's uid. */
    static final String CHANNEL_PREFIX = "qk_";
    static final String DISABLED_REASON = "账号已被禁用，请联系客服";

    private static final SecureRandom random = new SecureRandom();

    static void register(StandInServer server) {
        server.route(LOGIN, true, ChannelLoginApi::partnerLogin);
        server.route(CHECK_USER, true, ChannelLoginApi::checkUser);
        server.route(CODE_QUERY, true, ChannelLoginApi::codeQuery);
        server.route(ACTIVE_CODE, true, ChannelLoginApi::activeCode);
        server.route(ChannelInitApi.ROLE, true, ChannelLoginApi::role);
        server.route(LOGIN_NOTICE, false, request -> page("公告", "<p>欢迎回来，祝您游戏愉快。</p>"));
        server.route(CODE_PAGE, false, request -> page("激活码", "<p>您的激活码：<b>" + Settings.activationCode + "</b></p>"));
    }

    /**
     * partner_login_data is the channel's {token, uid}. The channel user gets an account of its
     * own on first login (a password made here, sent back in uinfo) and its access token, which
     * the game SDK's server accepts as both openid and access_token (so the same player keeps one
     * game uid).
     */
    static String partnerLogin(StandInServer.Request request) throws Exception {
        String missing = StandInServer.missing(request, "partner_login_data", "gid", "pid", "device_id");
        if (missing != null) {
            return missing;
        }
        JSONObject partner = new JSONObject(request.param("partner_login_data"));
        String channelUid = partner.optString("uid");
        if (channelUid.isEmpty() || partner.optString("token").isEmpty()) {
            return StandInServer.fail(401, "渠道登录信息无效");
        }
        if ("disabled".equals(Settings.accountState)) {
            return StandInServer.fail(403, DISABLED_REASON);
        }
        StandInServer server = request.server;
        Accounts.Account account = server.accounts.byName(CHANNEL_PREFIX + channelUid);
        if (account == null) {
            String password = String.valueOf(10000000 + random.nextInt(90000000));
            account = server.accounts.create(CHANNEL_PREFIX + channelUid, password, null);
            account.extra.put("pwd", password);
        }
        String token = account.token != null ? account.token : server.accounts.issueToken(account);
        server.issuedTokens.put(token, token);
        JSONObject uinfo = new JSONObject()
                .put("uid", account.uid)
                .put("uname", account.uname)
                .put("pwd", account.extra.get("pwd"));
        String dialog = "";
        if (!"none".equals(Settings.loginDialog)) {
            dialog = new JSONObject()
                    .put("target_url", request.base + LOGIN_NOTICE)
                    .put("touch_back_close", "fixed".equals(Settings.loginDialog) ? "2" : "1").toString();
        }
        String appActive = "";
        if ("needed".equals(Settings.activation) && !Boolean.TRUE.equals(account.extra.get("active"))) {
            String codeId = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            account.extra.put("code_id", codeId);
            appActive = new JSONObject()
                    .put("state", "1")
                    .put("target_url", request.base + CODE_PAGE)
                    .put("a_qq_group_key", "")
                    .put("code_id", codeId).toString();
        }
        return StandInServer.ok(new JSONObject()
                .put("uinfo", Cipher.encryptUrlSafe(uinfo.toString(), server.gameKey()))
                .put("p_uid", channelUid)
                .put("access_token", token)
                .put("dialog", dialog)
                .put("cch_data", "")
                .put("app_active", appActive));
    }

    /**
     * The account status: the channel path names the account by uid and p_uid, the SDK's own
     * path by access_token (and uname).
     */
    static String checkUser(StandInServer.Request request) throws Exception {
        Accounts.Account account;
        if (!request.param("uid").isEmpty()) {
            account = request.server.accounts.byUid(request.param("uid"));
            if (account != null && !(CHANNEL_PREFIX + request.param("p_uid")).equals(account.uname)) {
                account = null;
            }
        } else {
            account = request.server.accounts.byToken(request.param("access_token"));
        }
        if (account == null) {
            return StandInServer.fail(401, "用户不存在");
        }
        return StandInServer.ok(new JSONObject()
                .put("disable", "enabled".equals(Settings.accountState) ? "false" : "true")
                .put("reason", "enabled".equals(Settings.accountState) ? "" : DISABLED_REASON));
    }

    /** Whether the token's account is activated (data.active 1 or 0); code_id must be its own. */
    static String codeQuery(StandInServer.Request request) throws Exception {
        Accounts.Account account = activating(request);
        if (account == null) {
            return StandInServer.fail(401, "激活信息无效");
        }
        boolean active = Boolean.TRUE.equals(account.extra.get("active"));
        return StandInServer.ok(new JSONObject().put("active", active ? 1 : 0));
    }

    /** Activates the token's account when active_code is the code in force (Settings.activationCode). */
    static String activeCode(StandInServer.Request request) throws Exception {
        String missing = StandInServer.missing(request, "active_code");
        if (missing != null) {
            return missing;
        }
        Accounts.Account account = activating(request);
        if (account == null) {
            return StandInServer.fail(401, "激活信息无效");
        }
        if (!request.param("active_code").trim().equalsIgnoreCase(Settings.activationCode)) {
            return StandInServer.fail(400, "激活码错误");
        }
        account.extra.put("active", Boolean.TRUE);
        return StandInServer.ok(new JSONObject().put("active", 1));
    }

    /**
     * The role report (action, role_info as JSON) of the token's account: the last report of each
     * role is kept in the account's extra "roles" (role_id -> role_info), with its action.
     */
    @SuppressWarnings("unchecked")
    static String role(StandInServer.Request request) throws Exception {
        String missing = StandInServer.missing(request, "action", "role_info", "access_token");
        if (missing != null) {
            return missing;
        }
        Accounts.Account account = request.server.accounts.byToken(request.param("access_token"));
        if (account == null) {
            return StandInServer.fail(401, "登录已失效");
        }
        JSONObject role = new JSONObject(request.param("role_info"));
        if (role.optString("role_id").isEmpty()) {
            return StandInServer.fail(400, "缺少参数 role_id");
        }
        role.put("action", request.param("action"));
        Map<String, JSONObject> roles = (Map<String, JSONObject>) account.extra.computeIfAbsent("roles", k -> new HashMap<String, JSONObject>());
        roles.put(role.getString("role_id"), role);
        return StandInServer.ok(new JSONObject());
    }

    /** The account of access_token, when code_id is the one its login answer gave; else null. */
    private static Accounts.Account activating(StandInServer.Request request) {
        Accounts.Account account = request.server.accounts.byToken(request.param("access_token"));
        if (account == null || request.param("code_id").isEmpty()
                || !request.param("code_id").equals(account.extra.get("code_id"))) {
            return null;
        }
        return account;
    }

    /** A small HTML page (StandInServer sends a body that starts with "<" as text/html). */
    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title
                + "</title></head><body style=\"font-family:sans-serif;text-align:center\"><h3>" + title
                + "</h3>" + body + "</body></html>";
    }
}
