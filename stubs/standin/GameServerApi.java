// Part of the stand-in for the SDK's servers (see StandInServer): the game SDK's server, which
// SDKPresentImpl reaches at SERVER_URL + /fs/...; not the real server.
package standin;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Form POSTs, unsigned as SDKPresentImpl sends them. A login needs an access_token that the
 * channel issued for that openid (StandInServer.issuedTokens); logout and order need the session
 * the login gave.
 */
class GameServerApi {
    static final String INIT = "/fs/init";
    static final String THIRD_LOGIN = "/fs/third_login";
    static final String LOGOUT = "/fs/logout";
    static final String CREATE_ORDER = "/fs/create_order";

    private static final AtomicInteger nextUid = new AtomicInteger(100001);
    private static final AtomicLong nextOrder = new AtomicLong(System.currentTimeMillis());

    static void register(StandInServer server) {
        server.route(INIT, false, GameServerApi::init);
        server.route(THIRD_LOGIN, false, GameServerApi::thirdLogin);
        server.route(LOGOUT, false, GameServerApi::logout);
        server.route(CREATE_ORDER, false, GameServerApi::createOrder);
    }

    /** The version check (VersionUpdateService): a newer version only when Settings.gameUpdate asks. */
    static String init(StandInServer.Request request) throws Exception {
        String missing = StandInServer.missing(request, "os", "game_version");
        if (missing != null) {
            return missing;
        }
        JSONObject data = new JSONObject();
        if (!"none".equals(Settings.gameUpdate)) {
            boolean forced = "forced".equals(Settings.gameUpdate);
            data.put("version_code", Integer.parseInt(request.param("game_version")) + 1)
                    .put("update_url", request.base + "/download/game.apk")
                    .put("force_update", forced ? 1 : 0)
                    .put("update_msg", forced ? "发现新版本，更新后才能进入游戏" : "发现新版本，建议更新");
        }
        return StandInServer.ok(data);
    }

    static String thirdLogin(StandInServer.Request request) throws Exception {
        String missing = StandInServer.missing(request, "openid", "access_token");
        if (missing != null) {
            return missing;
        }
        String openid = request.param("openid");
        StandInServer server = request.server;
        if (!openid.equals(server.issuedTokens.get(request.param("access_token")))) {
            return StandInServer.fail(401, "登录令牌无效");
        }
        Integer uid = server.gameUids.computeIfAbsent(openid, k -> nextUid.getAndIncrement());
        String sid = UUID.randomUUID().toString().replace("-", "");
        server.gameSessions.put(sid, uid);
        Map<String, String> user = new HashMap<>();
        user.put("uid", String.valueOf(uid));
        user.put("uname", "player" + uid);
        user.put("sid", sid);
        user.put("openid", openid);
        user.put("login_time", String.valueOf(System.currentTimeMillis() / 1000));
        JSONObject data = new JSONObject(user).put("uid", uid).put("sign", server.sign(user));
        return StandInServer.ok(data);
    }

    static String logout(StandInServer.Request request) throws Exception {
        String refused = checkSession(request);
        if (refused != null) {
            return refused;
        }
        request.server.gameSessions.remove(request.param("sid"));
        return StandInServer.ok(new JSONObject());
    }

    /** A fresh order id for the logged-in user's order; the form is kept under it. */
    static String createOrder(StandInServer.Request request) throws Exception {
        String refused = checkSession(request);
        if (refused == null) {
            refused = StandInServer.missing(request, "money", "goods_name", "cp_orderid");
        }
        if (refused != null) {
            return refused;
        }
        if (Integer.parseInt(request.param("money")) < 0) {
            return StandInServer.fail(400, "金额错误");
        }
        String orderid = "FS" + nextOrder.getAndIncrement();
        request.server.gameOrders.put(orderid, request.params);
        return StandInServer.ok(new JSONObject().put("orderid", orderid).put("cp_orderid", request.param("cp_orderid")));
    }

    /** A failure answer unless sid is a session of uid. */
    private static String checkSession(StandInServer.Request request) {
        String missing = StandInServer.missing(request, "uid", "sid");
        if (missing != null) {
            return missing;
        }
        Integer uid = request.server.gameSessions.get(request.param("sid"));
        if (uid == null || !String.valueOf(uid).equals(request.param("uid"))) {
            return StandInServer.fail(401, "登录已失效");
        }
        return null;
    }
}
