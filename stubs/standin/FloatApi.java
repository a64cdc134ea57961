// Part of the stand-in for the SDK's servers (see StandInServer); not the real servers.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The float ball and the float window's frame and settings tab: the red-dot tips, the user
 * detail, the lottery activity, the circle page and the order records. The player comes from the
 * request's access_token. (Sms codes, the phone, the password, the real-name check and the nav bar
 * are AccountApi's.)
 */
class FloatApi {
    static final String TIPS = "/api/v1/user/tips";
    static final String USER_DATA = "/api/v1/userData";
    static final String DRAW = "/api/v1/draw/get_sdk_activity";
    static final String DRAW_PAGE = "/api/v1/draw/wheel";
    static final String USER_ORDER = "/api/v1/user/userOrder";
    static final String CIRCLE_PAGE = "/api/v1/user/friends";

    static void register(StandInServer server) {
        JSONObject seed = ContentApi.readSeed();
        server.route(TIPS, true, r -> tips(r, seed));
        server.route(USER_DATA, true, r -> userData(r, seed));
        server.route(DRAW, true, r -> draw(r, seed.getJSONObject("lottery")));
        server.route(DRAW_PAGE, false, r -> drawPage(r, seed.getJSONObject("lottery")));
        server.route(USER_ORDER, true, FloatApi::userOrder);
        server.route(CIRCLE_PAGE, false, r -> ChannelLoginApi.page("圈子", "<p>玩家圈子：分享攻略，结识好友。</p>"));
    }

    /** The unread news and notices of the player: {news_tip, notice_tip}. */
    static JSONObject tipInfo(Accounts.Account account, JSONObject seed) throws Exception {
        return new JSONObject()
                .put("news_tip", ContentApi.unread(account, seed.getJSONArray("news"), "news_id", "readNews"))
                .put("notice_tip", ContentApi.unread(account, seed.getJSONArray("notices"), "notice_id", "readNotices"));
    }

    /** sdk_tip 1 lights the ball's red dot: something is unread. */
    static String tips(StandInServer.Request request, JSONObject seed) throws Exception {
        Accounts.Account account = ContentApi.byToken(request);
        if (account == null) {
            return ContentApi.noPlayer();
        }
        JSONObject tips = tipInfo(account, seed);
        boolean unread = tips.getInt("news_tip") + tips.getInt("notice_tip") > 0;
        return StandInServer.ok(tips.put("sdk_tip", unread ? 1 : 0));
    }

    /** The user detail the float window opens with: real name, bound phone, coins, tips. */
    static String userData(StandInServer.Request request, JSONObject seed) throws Exception {
        Accounts.Account account = ContentApi.byToken(request);
        if (account == null) {
            return ContentApi.noPlayer();
        }
        Accounts.Account main = main(account);
        JSONObject nameAuth = new JSONObject()
                .put("idNumber", either(account.idNumber, main.idNumber))
                .put("realName", either(account.realName, main.realName));
        String phone = either(account.phone, main.phone);
        Object bindInfo = phone.isEmpty() ? new JSONArray() : new JSONObject().put("mobile", phone);
        JSONObject userInfo = new JSONObject()
                .put("uid", account.uid)
                .put("uname", account.uname)
                .put("bind_info", bindInfo)
                .put("ubalance", ContentApi.coins(request.server, account));
        return StandInServer.ok(new JSONObject().put("name_auth_info", nameAuth).put("user_info", userInfo)
                .put("tip_info", tipInfo(account, seed)));
    }

    /** The lottery activity: its id and the wheel page's address. */
    static String draw(StandInServer.Request request, JSONObject lottery) throws Exception {
        if (ContentApi.byToken(request) == null) {
            return ContentApi.noPlayer();
        }
        return StandInServer.ok(new JSONObject().put("activity_id", lottery.getString("activity_id"))
                .put("url", request.base + DRAW_PAGE));
    }

    /** The wheel page (the app adds activity_id, access_token, pid, gid and uname). */
    static String drawPage(StandInServer.Request request, JSONObject lottery) throws Exception {
        Accounts.Account account = ContentApi.byToken(request);
        if (account == null || !lottery.getString("activity_id").equals(request.param("activity_id"))) {
            return ChannelLoginApi.page(lottery.getString("title"), "<p>活动无效</p>");
        }
        StringBuilder prizes = new StringBuilder();
        JSONArray list = lottery.getJSONArray("prizes");
        for (int i = 0; i < list.length(); i++) {
            prizes.append("<li>").append(list.getString(i)).append("</li>");
        }
        return ChannelLoginApi.page(lottery.getString("title"), "<p>" + account.uname + "</p><ul>" + prizes + "</ul>");
    }

    /**
     * The player's paid orders: type_id "2" the wallet recharges (ContentApi), "1" the rest
     * (the game's orders). paid_money in yuan (what was due after a coupon, PayApi's pay_amt),
     * paid_time the order's time.
     */
    static String userOrder(StandInServer.Request request) throws Exception {
        String missing = StandInServer.missing(request, "type_id");
        if (missing != null) {
            return missing;
        }
        Accounts.Account account = ContentApi.byToken(request);
        if (account == null) {
            return ContentApi.noPlayer();
        }
        boolean recharges = "2".equals(request.param("type_id"));
        List<Orders.Order> orders = request.server.orders.byUid(account.uid);
        JSONArray data = new JSONArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (Orders.Order order : orders) {
            boolean recharge = "2".equals(order.form.get(ContentApi.RECHARGE_TYPE));
            if (recharge == recharges && "paid".equals(order.status)) {
                String tm = order.form.get("tm");
                data.put(new JSONObject()
                        .put("my_order_no", order.orderNo)
                        .put("paid_money", order.form.containsKey("pay_amt") ? order.form.get("pay_amt") : String.valueOf(order.amount))
                        .put("paid_time", tm == null || tm.isEmpty() ? "" : format.format(new Date(Long.parseLong(tm) * 1000))));
            }
        }
        return StandInServer.ok(ContentApi.listData(data));
    }

    /** The main account of a sub account (AccountApi binds the phone to the main account). */
    static Accounts.Account main(Accounts.Account account) {
        return account.parent != null ? account.parent : account;
    }

    /** The account's own value, else its main account's, else "". */
    static String either(String own, String main) {
        return own != null && !own.isEmpty() ? own : main != null ? main : "";
    }
}
