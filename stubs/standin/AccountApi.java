// Part of the stand-in for the SDK's servers (see StandInServer); not the real servers.
package standin;

import com.priterix.sdk.confuse.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The SDK's own login path (ServerApi, parsed by ResponseParser): login by name and password, by
 * phone and sms code, by token (auto-login), the sub-account choice and creation, registration,
 * the forgotten password, the sms codes, the phone binding, the password change, the real-name
 * status and check, the behaviour report, the play-time check and the nav bar. A main account
 * with several sub-accounts (or a phone bound to several main accounts) answers the list to
 * choose from (uinfo.user_list); otherwise the one game account and its main account. The
 * accounts of the seed file's "accounts" are made at start.
 */
class AccountApi {
    static final String USER = "/api/v1/user/";
    static final String LOGIN = USER + "login";
    static final String MOBILE_CODE = "/api/v1/smsCode/mobileCode";
    static final String VERIFY_CODE = "/api/v1/smsCode/verifyCode";
    static final String NAV_BAR = "/api/v1/sdkNavBar";
    static final String NAV_PAGE = "/h5/nav";
    static final String NAV_ICON = "/h5/navIcon";
    static final String NAME_RULE = "[A-Za-z0-9_]{4,20}";
    static final String PHONE_RULE = "1\\d{10}";

    private static final SecureRandom random = new SecureRandom();

    static void register(StandInServer server) {
        JSONObject seed = ContentApi.readSeed();
        JSONArray nav;
        try {
            seedAccounts(server, seed.getJSONArray("accounts"));
            nav = seed.getJSONArray("navBar");
        } catch (JSONException e) {
            throw new IllegalStateException("seed: " + e.getMessage(), e);
        }
        // The channel path's partner login shares the address: its form has no uinfo.
        server.route(LOGIN, true, r -> r.params.containsKey("uinfo") ? login(r) : ChannelLoginApi.partnerLogin(r));
        server.route(USER + "accessTokenLogin", true, AccountApi::tokenLogin);
        server.route(USER + "subLogin", true, AccountApi::subLogin);
        server.route(USER + "addSub", true, AccountApi::addSub);
        server.route(USER + "regAccount", true, AccountApi::register);
        server.route(USER + "regMobile", true, AccountApi::registerMobile);
        server.route(USER + "mobileQuickLogin", true, AccountApi::mobileLogin);
        server.route(USER + "getUname", true, AccountApi::randomName);
        server.route(USER + "findPwdVerifyUser", true, AccountApi::findPasswordUser);
        server.route(USER + "findPwd", true, AccountApi::findPassword);
        server.route(MOBILE_CODE, true, AccountApi::sendCode);
        server.route(VERIFY_CODE, true, AccountApi::confirmPhone);
        server.route(USER + "bindPhone", true, AccountApi::bindPhone);
        server.route(USER + "unBindPhone", true, AccountApi::changePhone);
        server.route(USER + "changePassword", true, AccountApi::changePassword);
        server.route(USER + "idConfirmInfo", true, AccountApi::realNameStatus);
        server.route(USER + "bindId", true, AccountApi::bindId);
        server.route(USER + "userReport", true, AccountApi::report);
        server.route(USER + "antiaddiction", true, AccountApi::playTime);
        server.route(NAV_BAR, true, r -> navBar(r, nav));
        server.route(NAV_PAGE, false, r -> navPage(r, nav));
        server.route(NAV_ICON, false, r -> navIcon(r, nav));
    }

    /** The seed's main accounts: uname, password, phone, coins, realName, idNumber, coupons, subs (the same keys). */
    static void seedAccounts(StandInServer server, JSONArray accounts) throws JSONException {
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject main = accounts.getJSONObject(i);
            Accounts.Account parent = seedAccount(server, main, null);
            JSONArray subs = main.optJSONArray("subs");
            for (int j = 0; subs != null && j < subs.length(); j++) {
                seedAccount(server, subs.getJSONObject(j), parent);
            }
        }
    }

    private static Accounts.Account seedAccount(StandInServer server, JSONObject seed, Accounts.Account parent) throws JSONException {
        Accounts.Account a = server.accounts.create(seed.getString("uname"), seed.getString("password"), parent);
        a.phone = seed.optString("phone", null);
        a.coins = seed.optInt("coins");
        a.realName = seed.optString("realName", null);
        a.idNumber = seed.optString("idNumber", null);
        JSONArray coupons = seed.optJSONArray("coupons");
        if (coupons != null) {
            HashSet<String> owned = new HashSet<>();
            for (int k = 0; k < coupons.length(); k++) {
                owned.add(coupons.get(k).toString());
            }
            a.extra.put("coupons", owned);
        }
        return a;
    }

    // uinfo {uname, password}; the name may also be the phone of a main account.
    static String login(StandInServer.Request request) throws Exception {
        JSONObject uinfo = uinfo(request);
        if (uinfo == null || uinfo.optString("uname").isEmpty() || uinfo.optString("password").isEmpty()) {
            return StandInServer.fail(400, "账号或密码不能为空");
        }
        String uname = uinfo.getString("uname");
        Accounts.Account a = request.server.accounts.byName(uname);
        if (a == null && request.server.accounts.byPhone(uname).size() == 1) {
            a = request.server.accounts.byPhone(uname).get(0);
        }
        if (a == null) {
            return StandInServer.fail(404, "账号不存在");
        }
        if (!a.pwdMd5.equals(uinfo.getString("password"))) {
            return StandInServer.fail(401, "密码错误");
        }
        return loginAnswer(request, a);
    }

    // The main account's token, uinfo {uname: the main account, vname: the game account}.
    static String tokenLogin(StandInServer.Request request) throws Exception {
        JSONObject uinfo = uinfo(request);
        Accounts.Account a = request.server.accounts.byToken(request.param("access_token"));
        if (uinfo == null || a == null || !a.uname.equals(uinfo.optString("uname"))) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        Accounts.Account game = gameOf(a);
        for (Accounts.Account sub : a.subs) {
            if (sub.uname.equals(uinfo.optString("vname"))) {
                game = sub;
            }
        }
        return ok(request, single(request, played(game), a));
    }

    // The chosen account (uname, access_token from user_list) → its game account.
    static String subLogin(StandInServer.Request request) throws Exception {
        Accounts.Account a = player(request, "uname");
        if (a == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        Accounts.Account game = played(gameOf(a));
        return ok(request, new JSONObject().put("uid", game.uid).put("uname", game.uname).put("access_token", tokenOf(request.server, game)));
    }

    // A sub-account of the main account named by mobile (the bind_v of the login).
    static String addSub(StandInServer.Request request) throws Exception {
        String missing = StandInServer.missing(request, "uname", "password", "mobile");
        if (missing != null) {
            return missing;
        }
        Accounts.Account parent = mainNamed(request.server, request.param("mobile"));
        if (parent == null) {
            return StandInServer.fail(404, "主账号不存在");
        }
        String refused = freeName(request.server, request.param("uname"));
        if (refused != null) {
            return refused;
        }
        Accounts.Account sub = request.server.accounts.create(request.param("uname"), "", parent);
        sub.pwdMd5 = request.param("password");
        played(sub);
        return StandInServer.ok(new JSONObject().put("uid", sub.uid).put("uname", sub.uname)
                .put("access_token", tokenOf(request.server, sub)).put("bind_v", bindV(parent)));
    }

    // uinfo {uname, password} → a new main account, logged in.
    static String register(StandInServer.Request request) throws Exception {
        JSONObject uinfo = uinfo(request);
        if (uinfo == null || uinfo.optString("password").isEmpty()) {
            return StandInServer.fail(400, "账号或密码不能为空");
        }
        String refused = freeName(request.server, uinfo.optString("uname"));
        if (refused != null) {
            return refused;
        }
        Accounts.Account a = request.server.accounts.create(uinfo.getString("uname"), "", null);
        a.pwdMd5 = uinfo.getString("password");
        return loginAnswer(request, a);
    }

    // uinfo {mobile, password} and the sms code → a new main account named by the phone.
    static String registerMobile(StandInServer.Request request) throws Exception {
        JSONObject uinfo = uinfo(request);
        String mobile = uinfo == null ? "" : uinfo.optString("mobile");
        if (!mobile.matches(PHONE_RULE) || uinfo.optString("password").isEmpty()) {
            return StandInServer.fail(400, "请输入正确的手机号和密码");
        }
        String refused = freeName(request.server, mobile);
        if (refused == null && !request.server.accounts.byPhone(mobile).isEmpty()) {
            refused = StandInServer.fail(400, "该手机号已注册");
        }
        if (refused == null) {
            refused = checkCode(request.server, mobile, request.param("code"));
        }
        if (refused != null) {
            return refused;
        }
        Accounts.Account a = request.server.accounts.create(mobile, "", null);
        a.pwdMd5 = uinfo.getString("password");
        a.phone = mobile;
        return loginAnswer(request, a);
    }

    // uinfo {mobile} and the sms code; an unknown phone gets a new main account.
    static String mobileLogin(StandInServer.Request request) throws Exception {
        JSONObject uinfo = uinfo(request);
        String mobile = uinfo == null ? "" : uinfo.optString("mobile");
        if (!mobile.matches(PHONE_RULE)) {
            return StandInServer.fail(400, "请输入正确的手机号");
        }
        String refused = checkCode(request.server, mobile, request.param("code"));
        if (refused != null) {
            return refused;
        }
        List<Accounts.Account> mains = request.server.accounts.byPhone(mobile);
        if (mains.size() > 1) {
            return ok(request, choice(request, mains, mobile));
        }
        Accounts.Account a = mains.isEmpty() ? null : mains.get(0);
        if (a == null) {
            refused = freeName(request.server, mobile);
            if (refused != null) {
                return refused;
            }
            a = request.server.accounts.create(mobile, String.valueOf(random.nextLong()), null);
            a.phone = mobile;
        }
        return loginAnswer(request, a);
    }

    // A free name to suggest on the register page.
    static String randomName(StandInServer.Request request) throws Exception {
        String uname;
        do {
            uname = "u" + (100000 + random.nextInt(900000));
        } while (request.server.accounts.byName(uname) != null);
        return StandInServer.ok(new JSONObject().put("uname", uname));
    }

    // The phone bound to the account (empty when none), where its code is sent.
    static String findPasswordUser(StandInServer.Request request) throws Exception {
        Accounts.Account a = request.server.accounts.byName(request.param("uname"));
        if (a == null) {
            return StandInServer.fail(404, "账号不存在");
        }
        return StandInServer.ok(new JSONObject().put("mobile", a.phone == null ? "" : a.phone));
    }

    // uname, its bound mobile, the code sent there and the new password (md5).
    static String findPassword(StandInServer.Request request) throws Exception {
        String missing = StandInServer.missing(request, "uname", "mobile", "new_pwd", "code");
        if (missing != null) {
            return missing;
        }
        Accounts.Account a = request.server.accounts.byName(request.param("uname"));
        if (a == null || !request.param("mobile").equals(a.phone)) {
            return StandInServer.fail(400, "账号与手机号不匹配");
        }
        String refused = checkCode(request.server, a.phone, request.param("code"));
        if (refused != null) {
            return refused;
        }
        a.pwdMd5 = request.param("new_pwd");
        return StandInServer.ok(new JSONObject());
    }

    /**
     * A new 6-digit code for mobile (Accounts.smsCodes). type "findpwd" and "bind_confirm" need
     * a phone bound to an account; "login" and "bind" take any phone.
     */
    static String sendCode(StandInServer.Request request) throws Exception {
        String mobile = request.param("mobile");
        if (!mobile.matches(PHONE_RULE)) {
            return StandInServer.fail(400, "请输入正确的手机号码");
        }
        String type = request.param("type");
        if (!"login".equals(type) && !"findpwd".equals(type) && !"bind_confirm".equals(type) && !"bind".equals(type)) {
            return StandInServer.fail(400, "验证码类型错误");
        }
        if (("findpwd".equals(type) || "bind_confirm".equals(type)) && request.server.accounts.byPhone(mobile).isEmpty()) {
            return StandInServer.fail(404, "该手机号未绑定账号");
        }
        request.server.accounts.smsCodes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
        return StandInServer.ok(new JSONObject());
    }

    // The code sent to the bound phone confirms it before it is changed.
    static String confirmPhone(StandInServer.Request request) throws Exception {
        Accounts.Account a = player(request, "uname");
        if (a == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        if (!"bind_confirm".equals(request.param("type")) || !request.param("mobile").equals(a.phone)) {
            return StandInServer.fail(400, "输入的手机号码与当前绑定的手机号码不一致");
        }
        String refused = checkCode(request.server, a.phone, request.param("code"));
        if (refused != null) {
            return refused;
        }
        a.extra.put("phoneConfirmed", a.phone);
        return StandInServer.ok(new JSONObject());
    }

    // The account's password (md5) and the code sent to the new phone bind it.
    static String bindPhone(StandInServer.Request request) throws Exception {
        Accounts.Account a = player(request, "uname");
        if (a == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        if (a.phone != null && !a.phone.isEmpty()) {
            return StandInServer.fail(400, "该账号已绑定手机");
        }
        if (!a.pwdMd5.equals(request.param("password"))) {
            return StandInServer.fail(400, "密码错误");
        }
        String mobile = request.param("new_mobile");
        String refused = checkCode(request.server, mobile, request.param("code"));
        if (refused != null) {
            return refused;
        }
        a.phone = mobile;
        return StandInServer.ok(new JSONObject());
    }

    // After the old phone was confirmed (confirmPhone), the code sent to the new phone moves the binding.
    static String changePhone(StandInServer.Request request) throws Exception {
        Accounts.Account a = player(request, "uname");
        if (a == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        if (a.phone == null || !a.phone.equals(a.extra.get("phoneConfirmed"))) {
            return StandInServer.fail(400, "请先验证原手机号");
        }
        String mobile = request.param("new_mobile");
        String refused = checkCode(request.server, mobile, request.param("code"));
        if (refused != null) {
            return refused;
        }
        a.phone = mobile;
        a.extra.remove("phoneConfirmed");
        return StandInServer.ok(new JSONObject());
    }

    // uname, the old and the new password (md5).
    static String changePassword(StandInServer.Request request) throws Exception {
        String missing = StandInServer.missing(request, "uname", "pwd", "new_pwd");
        if (missing != null) {
            return missing;
        }
        Accounts.Account a = request.server.accounts.byName(request.param("uname"));
        if (a == null) {
            return StandInServer.fail(404, "账号不存在");
        }
        if (!a.pwdMd5.equals(request.param("pwd"))) {
            return StandInServer.fail(400, "原密码错误");
        }
        a.pwdMd5 = request.param("new_pwd");
        return StandInServer.ok(new JSONObject());
    }

    /**
     * The token's account's real-name status. An unverified player or a minor has the play
     * time limit (time_limit); a verified one's behaviour is reported (report); a minor may log in
     * while Settings.minorLogin is "allowed".
     */
    static String realNameStatus(StandInServer.Request request) throws Exception {
        Accounts.Account a = player(request, "uname");
        if (a == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        if ("status_error".equals(Settings.realName)) {
            return StandInServer.fail(500, "实名状态查询失败");
        }
        boolean verified = a.idNumber != null && age(a.idNumber) >= 0;
        int age = verified ? age(a.idNumber) : 0;
        boolean adult = age >= 18;
        return StandInServer.ok(new JSONObject()
                .put("hasNameAuth", verified)
                .put("isAdult", adult)
                .put("age", age)
                .put("hasGuard", false)
                .put("time_limit", !adult)
                .put("report", verified)
                .put("isCanLogin", adult || (verified && "allowed".equals(Settings.minorLogin))));
    }

    // real_name (2 to 20 Chinese characters) and id_number (18 digits with a right check digit).
    static String bindId(StandInServer.Request request) throws Exception {
        Accounts.Account a = player(request, "uname");
        if (a == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        if (a.idNumber != null) {
            return StandInServer.fail(400, "该账号已完成实名认证");
        }
        String name = request.param("real_name").trim();
        String id = request.param("id_number").trim().toUpperCase();
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
            return StandInServer.fail(400, "请输入正确的真实姓名");
        }
        if (age(id) < 0) {
            return StandInServer.fail(400, "身份证号码错误");
        }
        a.realName = name;
        a.idNumber = id;
        return StandInServer.ok(new JSONObject().put("idNumber", id).put("realName", name));
    }

    // behavior_type "1" login, "0" exit; the reports are in StandInServer.received.
    static String report(StandInServer.Request request) throws Exception {
        String missing = StandInServer.missing(request, "behavior_type", "behavior_time");
        if (missing != null) {
            return missing;
        }
        return player(request, null) == null ? StandInServer.fail(401, "登录已失效，请重新登录") : StandInServer.ok(new JSONObject());
    }

    /**
     * exit "true" when a player with the time limit (realNameStatus) has played Settings.playMinutes
     * minutes: the minutes since this server first heard of the player plus extra "minutesPlayed"
     * (an Integer a test may set), or at once for a minor who may not log in now.
     */
    static String playTime(StandInServer.Request request) throws Exception {
        Accounts.Account a = player(request, "uname");
        if (a == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        int age = a.idNumber == null ? -1 : age(a.idNumber);
        boolean exit = false;
        if (age < 18) {
            long since = (Long) a.extra.computeIfAbsent("onlineSince", k -> System.currentTimeMillis());
            Object before = a.extra.get("minutesPlayed");
            long minutes = (System.currentTimeMillis() - since) / 60000 + (before instanceof Integer ? (Integer) before : 0);
            exit = minutes >= Settings.playMinutes || (age >= 0 && !"allowed".equals(Settings.minorLogin));
        }
        return StandInServer.ok(new JSONObject().put("exit", String.valueOf(exit)));
    }

    // The seed's "navBar" entries, with icons and pages on this server.
    static String navBar(StandInServer.Request request, JSONArray nav) throws Exception {
        JSONArray data = new JSONArray();
        for (int i = 0; i < nav.length(); i++) {
            data.put(new JSONObject()
                    .put("name", nav.getJSONObject(i).getString("name"))
                    .put("f_icon_path", request.base + NAV_ICON + "?id=" + i + "&size=96")
                    .put("v_icon_path", request.base + NAV_ICON + "?id=" + i + "&size=64")
                    .put("link_url", request.base + NAV_PAGE + "?id=" + i));
        }
        return StandInServer.ok(data.length() == 0 ? new JSONObject() : data);
    }

    static String navPage(StandInServer.Request request, JSONArray nav) throws JSONException {
        JSONObject entry = navEntry(request, nav);
        return entry == null ? ChannelLoginApi.page("页面不存在", "")
                : ChannelLoginApi.page(entry.getString("name"), "<p>" + entry.getString("text") + "</p>");
    }

    /** The entry's icon: a square PNG of its colour (StandInServer sends a data: answer as those bytes). */
    static String navIcon(StandInServer.Request request, JSONArray nav) throws Exception {
        JSONObject entry = navEntry(request, nav);
        if (entry == null) {
            return StandInServer.fail(404, "图标不存在");
        }
        int size = request.param("size").matches("\\d{1,3}") ? Math.max(1, Integer.parseInt(request.param("size"))) : 64;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(entry.getString("color")));
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static JSONObject navEntry(StandInServer.Request request, JSONArray nav) throws JSONException {
        String id = request.param("id");
        return id.matches("\\d{1,3}") && Integer.parseInt(id) < nav.length() ? nav.getJSONObject(Integer.parseInt(id)) : null;
    }

    /** The login answer for account a: the list to choose from, or its one game account. */
    static String loginAnswer(StandInServer.Request request, Accounts.Account a) throws Exception {
        if (a.main && a.subs.size() > 1) {
            return ok(request, choice(request, a.subs, bindV(a)));
        }
        return ok(request, single(request, played(gameOf(a)), a));
    }

    /** uinfo of one game account and the account logged in with (m_*). */
    private static JSONObject single(StandInServer.Request request, Accounts.Account game, Accounts.Account a) throws Exception {
        return new JSONObject()
                .put("uid", game.uid).put("uname", game.uname).put("access_token", tokenOf(request.server, game))
                .put("m_uid", a.uid).put("m_uname", a.uname).put("m_access_token", tokenOf(request.server, a))
                .put("bind_v", a.phone == null ? "" : a.phone);
    }

    /** uinfo of the accounts to choose from; bind_v names their main account (or phone). */
    private static JSONObject choice(StandInServer.Request request, List<Accounts.Account> accounts, String bindV) throws Exception {
        JSONArray list = new JSONArray();
        for (Accounts.Account a : accounts) {
            list.put(new JSONObject().put("m_uid", a.uid).put("m_uname", a.uname).put("m_access_token", tokenOf(request.server, a)));
        }
        return new JSONObject().put("user_list", list).put("bind_v", bindV);
    }

    /** The answer with data.uinfo encoded with the game key, as the app decodes it. */
    private static String ok(StandInServer.Request request, JSONObject uinfo) throws Exception {
        return StandInServer.ok(new JSONObject().put("uinfo", Cipher.encryptUrlSafe(uinfo.toString(), request.server.gameKey())));
    }

    /** The request's uinfo decoded, or null. */
    private static JSONObject uinfo(StandInServer.Request request) {
        try {
            return new JSONObject(Cipher.decryptUrlSafe(request.param("uinfo"), request.server.gameKey()));
        } catch (Exception e) {
            return null;
        }
    }

    /** The account of the request's access_token, when nameKey (if given and sent) names it; else null. */
    static Accounts.Account player(StandInServer.Request request, String nameKey) {
        Accounts.Account a = request.server.accounts.byToken(request.param("access_token"));
        if (a != null && nameKey != null && !request.param(nameKey).isEmpty() && !a.uname.equals(request.param(nameKey))) {
            return null;
        }
        return a;
    }

    /** The game account a main account plays as: its last or only sub-account, else itself. */
    private static Accounts.Account gameOf(Accounts.Account a) {
        for (Accounts.Account sub : a.subs) {
            if (sub.uid.equals(a.extra.get("lastSub"))) {
                return sub;
            }
        }
        return a.subs.isEmpty() ? a : a.subs.get(0);
    }

    /** Remembers game as its main account's last sub-account. */
    private static Accounts.Account played(Accounts.Account game) {
        if (game.parent != null) {
            game.parent.extra.put("lastSub", game.uid);
        }
        return game;
    }

    /** An account keeps its token: the game SDK's server knows the player by it (the openid). */
    static String tokenOf(StandInServer server, Accounts.Account a) {
        return a.token != null ? a.token : server.accounts.issueToken(a);
    }

    /** The name the login page keeps for a main account: its phone, else its name. */
    private static String bindV(Accounts.Account a) {
        return a.phone != null && !a.phone.isEmpty() ? a.phone : a.uname;
    }

    private static Accounts.Account mainNamed(StandInServer server, String nameOrPhone) {
        for (Accounts.Account a : server.accounts.byPhone(nameOrPhone)) {
            if (a.main) {
                return a;
            }
        }
        Accounts.Account a = server.accounts.byName(nameOrPhone);
        return a != null && a.main ? a : null;
    }

    private static String freeName(StandInServer server, String uname) {
        if (!uname.matches(NAME_RULE)) {
            return StandInServer.fail(400, "账号需为4-20位字母、数字或下划线");
        }
        return server.accounts.byName(uname) != null ? StandInServer.fail(400, "该账号已存在") : null;
    }

    /** A failure answer unless code is the last one sent to phone (a code is used once). */
    private static String checkCode(StandInServer server, String phone, String code) {
        if (phone == null || code.isEmpty() || !code.equals(server.accounts.smsCodes.get(phone))) {
            return StandInServer.fail(400, "验证码错误");
        }
        server.accounts.smsCodes.remove(phone);
        return null;
    }

    /** The age an 18-digit id number gives today, or -1 when it is not a valid one. */
    static int age(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (Exception e) {
            return -1;
        }
    }
}
