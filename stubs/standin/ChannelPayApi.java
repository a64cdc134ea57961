// Part of the stand-in for the SDK's servers (see StandInServer); not the real servers.
package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The channel SDK path's order (SdkApiClient.createOrder, parsed by
 * ApiResponseHandler.parsePayOrder) and the pay page the web pay dialog (PayWebDialog) opens. The
 * billing stands in: an order stays unpaid unless a test's own call marks it paid
 * (Orders.markPaid).
 */
class ChannelPayApi {
    static final String CREATE_ORDER = "/api/v1/order/createOrder";
    static final String PAY_PAGE = "/api/v1/order/payPage";
    /** The fields doPay requires of the game's order, as createOrder names them. */
    static final String[] ORDER_FIELDS = {"amt", "game_order_no", "goods_name", "role_id", "role_name",
            "role_level", "server_id", "server_name"};

    static void register(StandInServer server) {
        server.route(CREATE_ORDER, true, ChannelPayApi::createOrder);
        server.route(PAY_PAGE, false, ChannelPayApi::payPage);
    }

    /**
     * An unpaid order of the token's account, amt in whole yuan as the app sends it. status is the
     * pay page's address in Base64 when Settings.payType is "web", empty for the channel's pay.
     * partner_data is the channel's order data: no callback address, as the stand-in's billing
     * takes no notices from the channel.
     */
    static String createOrder(StandInServer.Request request) throws Exception {
        String missing = StandInServer.missing(request, ORDER_FIELDS);
        if (missing == null) {
            missing = StandInServer.missing(request, "access_token");
        }
        if (missing != null) {
            return missing;
        }
        Accounts.Account account = request.server.accounts.byToken(request.param("access_token"));
        if (account == null) {
            return StandInServer.fail(401, "登录已失效");
        }
        int amount;
        try {
            amount = Integer.parseInt(request.param("amt"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return StandInServer.fail(400, "金额错误");
        }
        boolean web = "web".equals(Settings.payType);
        Orders.Order order = request.server.orders.create(account, request.params, amount, web ? "web" : "channel");
        String status = "";
        if (web) {
            String url = request.base + PAY_PAGE;
            status = Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8));
        }
        return StandInServer.ok(new JSONObject()
                .put("my_order_no", order.orderNo)
                .put("partner_data", new JSONObject().put("callbackUrl", "").toString())
                .put("status", status));
    }

    /**
     * The cashier page: PayWebDialog adds access_token, my_order_no, amt and goods_name. "支付"
     * comes back with check=1, and the page then reports the order's state as it is at that moment
     * through the bridge PayWebDialog registers (paySuccess when paid, payFail when not); "关闭"
     * reports payClose.
     */
    static String payPage(StandInServer.Request request) {
        Orders.Order order = request.server.orders.byNo(request.param("my_order_no"));
        Accounts.Account account = request.server.accounts.byToken(request.param("access_token"));
        if (order == null || account == null || !account.uid.equals(order.uid)) {
            return ChannelLoginApi.page("支付", "<p>订单无效</p>"
                    + "<button onclick=\"bridge().payFail()\">返回</button>" + BRIDGE);
        }
        String report = "";
        if ("1".equals(request.param("check"))) {
            report = "<script>bridge()." + ("paid".equals(order.status) ? "paySuccess" : "payFail") + "();</script>";
        }
        return ChannelLoginApi.page("支付", "<p>" + escape(request.param("goods_name")) + "</p>"
                + "<p>金额：" + order.amount + " 元</p><p>订单号：" + order.orderNo + "</p>"
                + "<p>状态：" + ("paid".equals(order.status) ? "已支付" : "未支付") + "</p>"
                + "<button onclick=\"location.href=location.href+'&check=1'\">支付</button> "
                + "<button onclick=\"bridge().payClose()\">关闭</button>" + BRIDGE + report);
    }

    /** The JS bridge of the pay dialog (SdkWebDialog adds it as liuyiAndroidObject and bhWebUtils). */
    private static final String BRIDGE =
            "<script>function bridge(){return window.liuyiAndroidObject||window.bhWebUtils;}</script>";

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
