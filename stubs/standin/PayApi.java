// Part of the stand-in for the SDK's servers (see StandInServer); not the real servers.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

/**
 * The SDK's own pay (ServerApi, parsed by ResponseParser and PlayDialog): the order, the pay
 * ways (the seed's "playWays"), the usable coupons (the seed's "coupons" the player holds in
 * extra "coupons", not yet used by a paid order, in date, and the amount reaching coupon_amount),
 * the pay by a way and the pay result. The billing stands in: the coin way (channel 7) pays from
 * the player's coins at once; any other order stays unpaid until a test's own Orders.markPaid.
 */
class PayApi {
    static final String CREATE_ORDER = "/api/v1/order/createOrder";
    static final String PLAY = "/api/v1/play/";
    static final String PLAY_SELECT = PLAY + "playSelect";
    static final String H5_PAGE = "/h5/play";

    static void register(StandInServer server) {
        JSONObject seed = ContentApi.readSeed();
        JSONArray ways;
        JSONArray coupons;
        try {
            ways = seed.getJSONArray("playWays");
            coupons = seed.getJSONArray("coupons");
        } catch (JSONException e) {
            throw new IllegalStateException("seed: " + e.getMessage(), e);
        }
        // The channel path's order shares the address: its form has partner_pay_data.
        server.route(CREATE_ORDER, true, r -> r.params.containsKey("partner_pay_data") ? ChannelPayApi.createOrder(r) : createOrder(r));
        server.route(PLAY + "wayList", true, r -> wayList(r, ways));
        server.route(PLAY + "usableCoupon", true, r -> usableCoupons(r, coupons));
        server.route(PLAY + "playCreateV2", true, r -> pay(r, ways, coupons));
        server.route(PLAY_SELECT, false, PayApi::payResult);
        server.route(PLAY + "goToPlay", false, ChannelPayApi::payPage);
        server.route(H5_PAGE, false, PayApi::h5Page);
    }

    /**
     * An unpaid order of the token's player, amt in whole yuan. cut_native_pay 1 (Settings.ownPay
     * "web") sends the pay to the web pay dialog at play.goToPlay; 0 to the pay sheet.
     */
    static String createOrder(StandInServer.Request request) throws Exception {
        String missing = StandInServer.missing(request, ChannelPayApi.ORDER_FIELDS);
        if (missing != null) {
            return missing;
        }
        Accounts.Account a = AccountApi.player(request, null);
        if (a == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        int amount = yuan(request.param("amt"));
        if (amount <= 0) {
            return StandInServer.fail(400, "金额错误");
        }
        Orders.Order order = request.server.orders.create(a, request.params, amount, "");
        return StandInServer.ok(new JSONObject().put("my_order_no", order.orderNo)
                .put("cut_native_pay", "web".equals(Settings.ownPay) ? 1 : 0));
    }

    // The pay ways; the coin way (channel 7) carries the player's coins.
    static String wayList(StandInServer.Request request, JSONArray ways) throws Exception {
        Accounts.Account a = AccountApi.player(request, null);
        if (a == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < ways.length(); i++) {
            JSONObject way = new JSONObject(ways.getJSONObject(i).toString());
            if ("7".equals(way.get("channel").toString())) {
                way.put("ubalance", String.format("%.2f", (float) ContentApi.coins(request.server, a)));
            }
            data.put(way);
        }
        return StandInServer.ok(data);
    }

    // The coupons the player can use on an amount of amount yuan; data {} when none.
    static String usableCoupons(StandInServer.Request request, JSONArray coupons) throws Exception {
        Accounts.Account a = AccountApi.player(request, null);
        if (a == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject coupon = coupons.getJSONObject(i);
            if (usable(request.server, a, coupon, yuan(request.param("amount")))) {
                data.put(new JSONObject().put("coupon_id", coupon.get("coupon_id").toString())
                        .put("coupon_name", coupon.getString("coupon_name"))
                        .put("coupon_discount", coupon.getInt("coupon_discount")));
            }
        }
        return StandInServer.ok(data.length() == 0 ? new JSONObject() : data);
    }

    /**
     * Pays the order m_order_no by way, with coupon_id when given. data.url by the way's
     * channel: 7 "" (paid from the coins), 8/9 the code image (Base64 PNG) of the H5 page, 1 the H5
     * page, 2 the pay page for the web pay dialog.
     */
    static String pay(StandInServer.Request request, JSONArray ways, JSONArray coupons) throws Exception {
        String missing = StandInServer.missing(request, "m_order_no", "amt", "way");
        if (missing != null) {
            return missing;
        }
        Accounts.Account a = AccountApi.player(request, null);
        Orders.Order order = request.server.orders.byNo(request.param("m_order_no"));
        if (a == null) {
            return StandInServer.fail(401, "登录已失效，请重新登录");
        }
        if (order == null || !order.uid.equals(a.uid)) {
            return StandInServer.fail(404, "订单不存在");
        }
        if ("paid".equals(order.status)) {
            return StandInServer.fail(400, "订单已支付");
        }
        if (yuan(request.param("amt")) != order.amount) {
            return StandInServer.fail(400, "金额与订单不符");
        }
        JSONObject way = ContentApi.find(ways, "id", request.param("way"));
        if (way == null) {
            return StandInServer.fail(400, "支付方式不存在");
        }
        String channel = way.get("channel").toString();
        String couponId = request.param("coupon_id");
        JSONObject coupon = couponId.isEmpty() ? null : ContentApi.find(coupons, "coupon_id", couponId);
        if (!couponId.isEmpty() && (coupon == null || !usable(request.server, a, coupon, order.amount))) {
            return StandInServer.fail(400, "优惠券不可用");
        }
        if (coupon != null && "7".equals(channel)) {
            return StandInServer.fail(400, "平台币与优惠券不可以共用！");
        }
        int due = Math.max(0, order.amount - (coupon == null ? 0 : coupon.getInt("coupon_discount")));
        String page = request.base + H5_PAGE + "?my_order_no=" + order.orderNo;
        String url;
        if ("7".equals(channel)) {
            synchronized (a) {
                if (ContentApi.coins(request.server, a) < due) {
                    return StandInServer.fail(400, "平台币余额不足");
                }
                a.coins -= due;
            }
            url = "";
        } else if ("8".equals(channel) || "9".equals(channel)) {
            url = ContentApi.codeImage(page);
        } else if ("1".equals(channel)) {
            url = page;
        } else if ("2".equals(channel)) {
            url = request.base + ChannelPayApi.PAY_PAGE;
        } else {
            return StandInServer.fail(400, "不支持的支付方式");
        }
        order.way = request.param("way");
        order.couponId = coupon == null ? null : couponId;
        order.form.put("pay_amt", String.valueOf(due));
        if ("7".equals(channel)) {
            request.server.orders.markPaid(order.orderNo);
        }
        return StandInServer.ok(new JSONObject().put("url", url));
    }

    /**
     * Unsigned: playSelect/{way}/{pid}/{gid}/{mid} with my_order_no. code 200 only when the
     * order is paid by that way.
     */
    static String payResult(StandInServer.Request request) throws Exception {
        String[] parts = request.path.length() > PLAY_SELECT.length()
                ? request.path.substring(PLAY_SELECT.length() + 1).split("/", -1) : new String[0];
        Orders.Order order = request.server.orders.byNo(request.param("my_order_no"));
        if (order == null || parts.length < 3 || !parts[1].equals(order.form.get("pid")) || !parts[2].equals(order.form.get("gid"))) {
            return StandInServer.fail(404, "订单不存在");
        }
        if (!parts[0].equals(order.way)) {
            return StandInServer.fail(400, "支付方式与订单不符");
        }
        if (!"paid".equals(order.status)) {
            return StandInServer.fail(202, "未完成支付");
        }
        return StandInServer.ok(new JSONObject().put("my_order_no", order.orderNo).put("status", "paid"));
    }

    /** The H5 pay page (way channel 1, and what the code image stands for): the order and its state. */
    static String h5Page(StandInServer.Request request) throws Exception {
        Orders.Order order = request.server.orders.byNo(request.param("my_order_no"));
        if (order == null) {
            return ChannelLoginApi.page("支付", "<p>订单无效</p>");
        }
        boolean paid = "paid".equals(order.status);
        return ChannelLoginApi.page("支付", "<p>" + escape(order.form.get("goods_name")) + "</p>"
                + "<p>应付：" + order.form.get("pay_amt") + " 元</p><p>订单号：" + order.orderNo + "</p>"
                + "<p>状态：" + (paid ? "已支付，请返回游戏" : "未支付") + "</p>"
                + "<button onclick=\"location.reload()\">刷新</button>");
    }

    /** Whether the player holds the coupon, no paid order used it, it is in date and amount reaches it. */
    static boolean usable(StandInServer server, Accounts.Account a, JSONObject coupon, int amount) throws Exception {
        String id = coupon.get("coupon_id").toString();
        Object held = a.extra.get("coupons");
        if (!(held instanceof Set) || !((Set<?>) held).contains(id) || !ContentApi.active(coupon)
                || amount < coupon.getInt("coupon_amount")) {
            return false;
        }
        for (Orders.Order order : server.orders.byUid(a.uid)) {
            if ("paid".equals(order.status) && id.equals(order.couponId)) {
                return false;
            }
        }
        return true;
    }

    private static int yuan(String amt) {
        try {
            return Integer.parseInt(amt.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
