// Part of the stand-in for the SDK's servers (see StandInServer); not the real servers.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * The float window's content tabs: news, notices, strategy, gifts, coupons, wallet (pay ways,
 * balance, recharge) and customer service. The content comes from the seed file; what a player
 * has read, claimed or paid is kept on the account (Account.extra) and in Orders.
 * An empty list is answered as data "{}", as the list parsers expect.
 */
class ContentApi {
    static final String SEED = "stubs/standin/seed.json";

    static final String NEWS_LIST = "/api/v1/news/newsList";
    static final String NEWS_DETAIL = "/api/v1/news/newsDetail";
    static final String NOTICE_LIST = "/api/v1/notice/noticeList";
    static final String NOTICE_DETAIL = "/api/v1/notice/noticeDetail";
    static final String STRATEGY_LIST = "/api/v1/strategy/strategyList";
    static final String STRATEGY_DETAIL = "/api/v1/strategy/strategyDetail";
    static final String GIFT_LIST = "/api/v1/gift/giftList";
    static final String GIFT_GET = "/api/v1/gift/giftGet";
    static final String COUPON_LIST = "/api/v1/coupon/couponList";
    static final String COUPON_GET = "/api/v1/coupon/couponGet";
    static final String COUPON_NOTICE = "/api/v1/coupon_notice/index";
    static final String WAY_LIST2 = "/api/v1/play/wayList2";
    static final String USER_BALANCE = "/api/v1/user/userBalance";
    static final String RECHARGE = "/api/v1/user/payActivityRecharge";
    static final String CS_LIST = "/api/v1/customerService/customerServiceList";
    static final String CS_DETAIL = "/api/v1/customerService/customerServiceDetail";

    /** Order.form key that marks a wallet recharge; the order list's type_id "2" lists these. */
    static final String RECHARGE_TYPE = "type_id";

    private static final AtomicLong nextCode = new AtomicLong(System.currentTimeMillis() % 1000000);

    static void register(StandInServer server) {
        JSONObject seed = readSeed();
        server.route(NEWS_LIST, true, r -> list(r, seed.getJSONArray("news"), "news_id", "readNews",
                "title", "summary"));
        server.route(NEWS_DETAIL, true, r -> detail(r, seed.getJSONArray("news"), "news_id", "readNews",
                "content", "writer", "send_time"));
        server.route(NOTICE_LIST, true, r -> list(r, seed.getJSONArray("notices"), "notice_id", "readNotices",
                "title", "summary", "add_time"));
        server.route(NOTICE_DETAIL, true, r -> detail(r, seed.getJSONArray("notices"), "notice_id", "readNotices",
                "content", "writer", "add_time"));
        server.route(STRATEGY_LIST, true, r -> list(r, seed.getJSONArray("strategies"), "strategy_id", null,
                "title", "summary", "add_time"));
        server.route(STRATEGY_DETAIL, true, r -> detail(r, seed.getJSONArray("strategies"), "strategy_id", null,
                "content", "writer", "add_time"));
        server.route(GIFT_LIST, true, r -> giftList(r, seed.getJSONArray("gifts")));
        server.route(GIFT_GET, true, r -> giftGet(r, seed.getJSONArray("gifts")));
        server.route(COUPON_LIST, true, r -> couponList(r, seed.getJSONArray("coupons")));
        server.route(COUPON_GET, true, r -> couponGet(r, seed.getJSONArray("coupons")));
        server.route(COUPON_NOTICE, true, r -> couponNotice(r, seed.getJSONArray("coupons")));
        server.route(WAY_LIST2, true, r -> wayList(r, seed.getJSONArray("playWays")));
        server.route(USER_BALANCE, true, ContentApi::balance);
        server.route(RECHARGE, true, r -> recharge(r, seed.getJSONArray("playWays")));
        server.route(CS_LIST, true, r -> customerList(r, seed.getJSONArray("customerService")));
        server.route(CS_DETAIL, true, r -> customerDetail(r, seed.getJSONArray("customerService")));
    }

    /** The seed file: one JSON object with a key per part. */
    static JSONObject readSeed() {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
    }

    /** The player of the request's access_token, or null. */
    static Accounts.Account byToken(StandInServer.Request request) {
        String token = request.param("access_token");
        return token.isEmpty() ? null : request.server.accounts.byToken(token);
    }

    /** The player the request names (uname, else uid), or null; these requests carry no token. */
    static Accounts.Account byName(StandInServer.Request request) {
        Accounts.Account account = request.param("uname").isEmpty() ? null : request.server.accounts.byName(request.param("uname"));
        if (account == null && !request.param("uid").isEmpty()) {
            account = request.server.accounts.byUid(request.param("uid"));
        }
        return account;
    }

    static String noPlayer() {
        return StandInServer.fail(401, "登录已失效，请重新登录");
    }

    /** A success answer with its own msg (the envelope helper's msg is "ok"). */
    static String okMsg(String msg, Object data) throws Exception {
        return new JSONObject().put("code", 200).put("msg", msg).put("data", data).toString();
    }

    /** data as the list parsers read it: the array, or "{}" when it is empty. */
    static Object listData(JSONArray array) {
        return array.length() == 0 ? new JSONObject() : array;
    }

    /** The ids (as text) kept on the account under key, created empty on first use. */
    @SuppressWarnings("unchecked")
    static Set<String> idSet(Accounts.Account account, String key) {
        synchronized (account) {
            return (Set<String>) account.extra.computeIfAbsent(key, k -> new HashSet<String>());
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> idMap(Accounts.Account account, String key) {
        synchronized (account) {
            return (Map<String, String>) account.extra.computeIfAbsent(key, k -> new HashMap<String, String>());
        }
    }

    static JSONObject find(JSONArray items, String idKey, String id) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.get(idKey).toString().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The number of items of a list the player has not read (readKey null = none tracked). */
    static int unread(Accounts.Account account, JSONArray items, String idKey, String readKey) throws JSONException {
        Set<String> read = idSet(account, readKey);
        int count = 0;
        for (int i = 0; i < items.length(); i++) {
            if (!read.contains(items.getJSONObject(i).get(idKey).toString())) {
                count++;
            }
        }
        return count;
    }

    /**
     * A content list: the id, the given fields and, where reading is tracked (readKey), is_tip 1
     * for what the named player has not read.
     */
    static String list(StandInServer.Request request, JSONArray items, String idKey, String readKey,
                       String... fields) throws Exception {
        items = "empty".equals(Settings.contentLists) ? new JSONArray() : items;
        Set<String> read = null;
        if (readKey != null) {
            Accounts.Account account = byName(request);
            if (account == null) {
                return noPlayer();
            }
            read = idSet(account, readKey);
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject row = new JSONObject().put(idKey, item.getInt(idKey));
            for (String field : fields) {
                row.put(field, item.getString(field));
            }
            if (read != null) {
                row.put("is_tip", read.contains(item.get(idKey).toString()) ? 0 : 1);
            }
            data.put(row);
        }
        return StandInServer.ok(listData(data));
    }

    /** A detail page; where reading is tracked, the named player has read it from now on. */
    static String detail(StandInServer.Request request, JSONArray items, String idKey, String readKey,
                         String... fields) throws Exception {
        String missing = StandInServer.missing(request, idKey);
        if (missing != null) {
            return missing;
        }
        JSONObject item = find(items, idKey, request.param(idKey));
        if (item == null) {
            return StandInServer.fail(404, "内容不存在");
        }
        if (readKey != null) {
            Accounts.Account account = byName(request);
            if (account == null) {
                return noPlayer();
            }
            idSet(account, readKey).add(request.param(idKey));
        }
        JSONObject data = new JSONObject();
        for (String field : fields) {
            data.put(field, item.getString(field));
        }
        return StandInServer.ok(data);
    }

    /** data1: the gifts the player has not claimed; data2: the claimed ones with their codes. */
    static String giftList(StandInServer.Request request, JSONArray gifts) throws Exception {
        Accounts.Account account = byName(request);
        if (account == null) {
            return noPlayer();
        }
        Map<String, String> codes = idMap(account, "giftCodes");
        JSONArray unreceived = new JSONArray();
        JSONArray received = new JSONArray();
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject gift = gifts.getJSONObject(i);
            String code = codes.get(String.valueOf(gift.getInt("gift_id")));
            JSONObject row = new JSONObject()
                    .put("gift_id", gift.getInt("gift_id"))
                    .put("title", gift.getString("title"))
                    .put("summary", gift.getString("summary"))
                    .put("gift_code", code == null ? "" : code)
                    .put("is_got", code == null ? 0 : 1);
            (code == null ? unreceived : received).put(row);
        }
        return StandInServer.ok(new JSONObject().put("data1", unreceived).put("data2", received));
    }

    /** Gives the player a code of the gift (once per player) while the gift has codes left. */
    static String giftGet(StandInServer.Request request, JSONArray gifts) throws Exception {
        String missing = StandInServer.missing(request, "gift_id");
        if (missing != null) {
            return missing;
        }
        Accounts.Account account = byName(request);
        if (account == null) {
            return noPlayer();
        }
        String giftId = request.param("gift_id");
        JSONObject gift = find(gifts, "gift_id", giftId);
        if (gift == null) {
            return StandInServer.fail(404, "礼包不存在");
        }
        Map<String, String> codes = idMap(account, "giftCodes");
        synchronized (gifts) {
            if (codes.containsKey(giftId)) {
                return StandInServer.fail(400, "您已领取过该礼包");
            }
            int left = gift.getInt("stock");
            if (left <= 0) {
                return StandInServer.fail(400, "礼包已领完");
            }
            gift.put("stock", left - 1);
            String code = gift.getString("code_prefix") + String.format("%06d", nextCode.getAndIncrement() % 1000000);
            codes.put(giftId, code);
            return okMsg("领取成功", new JSONObject().put("gift_code", code));
        }
    }

    /** Whether a coupon can still be claimed today (its valid_until date has not passed). */
    static boolean active(JSONObject coupon) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date()).compareTo(coupon.getString("valid_until")) <= 0;
    }

    static String couponList(StandInServer.Request request, JSONArray coupons) throws Exception {
        Accounts.Account account = byToken(request);
        if (account == null) {
            return noPlayer();
        }
        Set<String> claimed = idSet(account, "coupons");
        JSONArray data = new JSONArray();
        coupons = "empty".equals(Settings.contentLists) ? new JSONArray() : coupons;
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject coupon = coupons.getJSONObject(i);
            data.put(new JSONObject()
                    .put("coupon_id", coupon.getInt("coupon_id"))
                    .put("game_name", coupon.getString("game_name"))
                    .put("coupon_amount", coupon.getInt("coupon_amount"))
                    .put("coupon_discount", coupon.get("coupon_discount").toString())
                    .put("is_received", claimed.contains(coupon.get("coupon_id").toString()) ? 1 : 0)
                    .put("is_active", active(coupon) ? 1 : 0)
                    .put("validDayStr", "有效期至 " + coupon.getString("valid_until"))
                    .put("show_type", coupon.getInt("show_type"))
                    .put("remark", coupon.getString("remark")));
        }
        return StandInServer.ok(listData(data));
    }

    static String couponGet(StandInServer.Request request, JSONArray coupons) throws Exception {
        String missing = StandInServer.missing(request, "coupon_id");
        if (missing != null) {
            return missing;
        }
        Accounts.Account account = byName(request);
        if (account == null) {
            return noPlayer();
        }
        JSONObject coupon = find(coupons, "coupon_id", request.param("coupon_id"));
        if (coupon == null) {
            return StandInServer.fail(404, "优惠券不存在");
        }
        if (!active(coupon)) {
            return StandInServer.fail(400, "优惠券已过期");
        }
        if (!idSet(account, "coupons").add(request.param("coupon_id"))) {
            return StandInServer.fail(400, "您已领取过该优惠券");
        }
        return okMsg("领取成功", new JSONObject());
    }

    /** num: the coupons the player could claim now. */
    static String couponNotice(StandInServer.Request request, JSONArray coupons) throws Exception {
        Accounts.Account account = byToken(request);
        if (account == null) {
            return noPlayer();
        }
        Set<String> claimed = idSet(account, "coupons");
        int num = 0;
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject coupon = coupons.getJSONObject(i);
            if (active(coupon) && !claimed.contains(coupon.get("coupon_id").toString())) {
                num++;
            }
        }
        return StandInServer.ok(new JSONObject().put("num", num));
    }

    /** The channels a recharge can go by (not the coins, channel 7) and their names. */
    static final String[][] RECHARGE_CHANNELS = {{"1", "微信"}, {"2", "支付宝"}, {"8", "支付宝扫码"}, {"9", "微信扫码"}};

    static String channelName(JSONObject way) throws Exception {
        for (String[] channel : RECHARGE_CHANNELS) {
            if (channel[0].equals(way.get("channel").toString())) {
                return channel[1];
            }
        }
        return null;
    }

    /** The pay ways (the seed's "playWays", which PayApi offers to the game's pay) a recharge can use. */
    static String wayList(StandInServer.Request request, JSONArray ways) throws Exception {
        if (byToken(request) == null) {
            return noPlayer();
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < ways.length(); i++) {
            JSONObject way = ways.getJSONObject(i);
            if (channelName(way) != null) {
                data.put(new JSONObject().put("id", way.get("id")).put("channel", way.get("channel"))
                        .put("name", channelName(way)));
            }
        }
        return StandInServer.ok(data);
    }

    /**
     * The player's coins after crediting the wallet recharges paid since the last look (only a
     * test's own Orders.markPaid pays one). Amounts are in yuan; one coin is one yuan.
     */
    static int coins(StandInServer server, Accounts.Account account) {
        Set<String> credited = idSet(account, "creditedRecharges");
        synchronized (account) {
            for (Orders.Order order : server.orders.byUid(account.uid)) {
                if ("2".equals(order.form.get(RECHARGE_TYPE)) && "paid".equals(order.status)
                        && credited.add(order.orderNo)) {
                    account.coins += order.amount;
                }
            }
            return account.coins;
        }
    }

    static String balance(StandInServer.Request request) throws Exception {
        Accounts.Account account = byToken(request);
        if (account == null) {
            return noPlayer();
        }
        return StandInServer.ok(new JSONObject().put("ubalance", String.format("%.2f", (float) coins(request.server, account))));
    }

    /**
     * A wallet recharge: an unpaid order of amt yuan by the way; the answer by the way's channel,
     * as PayApi answers the game's pay: 1 the H5 page to open, 2 the pay page for the web pay
     * dialog (PayWebDialog adds access_token), 8/9 the code image (Base64 PNG) of the H5 page.
     */
    static String recharge(StandInServer.Request request, JSONArray ways) throws Exception {
        String missing = StandInServer.missing(request, "amt", "way");
        if (missing != null) {
            return missing;
        }
        Accounts.Account account = byToken(request);
        if (account == null) {
            return noPlayer();
        }
        int amount;
        try {
            amount = Integer.parseInt(request.param("amt").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return StandInServer.fail(400, "请输入正确的充值金额");
        }
        JSONObject way = find(ways, "id", request.param("way"));
        if (way == null) {
            return StandInServer.fail(400, "支付方式不存在");
        }
        String channel = way.get("channel").toString();
        if (channelName(way) == null) {
            return StandInServer.fail(400, "该支付方式不能充值");
        }
        Map<String, String> form = new HashMap<>(request.params);
        form.put(RECHARGE_TYPE, "2");
        form.put("goods_name", "平台币充值");
        form.put("pay_amt", String.valueOf(amount));
        Orders.Order order = request.server.orders.create(account, form, amount, request.param("way"));
        String page = request.base + PayApi.H5_PAGE + "?my_order_no=" + order.orderNo;
        String url;
        if ("1".equals(channel)) {
            url = page;
        } else if ("2".equals(channel)) {
            url = request.base + ChannelPayApi.PAY_PAGE + "?my_order_no=" + order.orderNo
                    + "&goods_name=" + URLEncoder.encode("平台币充值", "UTF-8");
        } else {
            url = codeImage(page);
        }
        return StandInServer.ok(new JSONObject().put("url", url).put("my_order_no", order.orderNo));
    }

    /**
     * A Base64 PNG standing in for the pay code: a 25x25 grid drawn from the md5 bits of text, not
     * a QR code a phone could scan.
     */
    static String codeImage(String text) throws Exception {
        byte[] bits = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        int cells = 25, size = 8;
        BufferedImage image = new BufferedImage(cells * size, cells * size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < cells * size; y++) {
            for (int x = 0; x < cells * size; x++) {
                int cell = (y / size) * cells + x / size;
                boolean dark = ((bits[cell % 128 / 8] >> (cell % 8)) & 1) == 1;
                image.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** All questions for an empty keyword (the first three are the top ones), else all that match. */
    static String customerList(StandInServer.Request request, JSONArray questions) throws Exception {
        String keyword = request.param("keyword").trim();
        JSONArray data = new JSONArray();
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.getJSONObject(i);
            if (keyword.isEmpty() || question.getString("title").contains(keyword)
                    || question.getString("content").contains(keyword)) {
                data.put(new JSONObject().put("id", question.getInt("id")).put("title", question.getString("title")));
            }
        }
        return StandInServer.ok(listData(data));
    }

    static String customerDetail(StandInServer.Request request, JSONArray questions) throws Exception {
        String missing = StandInServer.missing(request, "qid");
        if (missing != null) {
            return missing;
        }
        JSONObject question = find(questions, "id", request.param("qid"));
        if (question == null) {
            return StandInServer.fail(404, "问题不存在");
        }
        return StandInServer.ok(new JSONObject().put("title", question.getString("title"))
                .put("content", question.getString("content")));
    }
}
