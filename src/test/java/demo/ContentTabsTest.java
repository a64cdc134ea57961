/*
 * Exercises the float window's content tabs against the server's lists: news, notices, strategy,
 * gifts, coupons, wallet recharge and records, and customer service, plus refused input and empty
 * lists. Every test begins with open(), which logs in, waits for the float ball's red dot and
 * opens the window. entry() then picks a side tab by index. The helpers poll instead of assuming
 * timing: rows waits for an exact row count, shown waits for a view, and assertPage waits for a
 * detail title and reads the HTML the page was given. Assertions check both the screen and what
 * the server recorded: requests, the player's extras and its orders.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvilin.game.AppHost;
import com.priterix.sdk.confuse.api.ApiUrls;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.web.plugs.SdkWebJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import standin.Settings;

/**
 * The float window's content tabs on the SDK's own path, logged in as player2_a with the window
 * open (a phone-sized screen, so the lists have room).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ContentTabsTest extends ServerTest {
    /** The list marks the unread ones; a detail is fetched once; the last unread one read clears the red dot. */
    @Test
    public void news() throws Exception {
        open();
        // Two news rows, both unread at first; the red dot outlives reading the first one.
        ListView list = rows("newsfragment_list", 2);
        assertEquals("未读", text(row(list, 0), "newslist_state"));
        assertEquals("新服「星河」开启", text(row(list, 0), "newslist_title"));
        assertNotNull(AppHost.find("floatwindow_news_redpoint"));

        tap(row(list, 0));
        // The first open of an item fetches its detail from the server.
        assertPage("新服「星河」开启", "运营团队", "首日登录即送新手礼包");
        AppHost.back();
        // After Back the same row now reads as read.
        assertEquals("已读", text(row(list, 0), "newslist_state"));
        assertNotNull("one still unread", AppHost.find("floatwindow_news_redpoint"));
        tap(row(list, 0));
        assertPage("新服「星河」开启", "运营团队", "首日登录即送新手礼包");
        // The second open of the same item shows the same page, and the detail request count is
        // still 1.
        assertEquals("the content it has is not fetched again", 1, server.received("/api/v1/news/newsDetail").size());
        AppHost.back();

        tap(row(list, 1));
        assertPage("五一活动预告", "运营团队", "充值满100元返10元平台币");
        assertNull(AppHost.find("floatwindow_news_redpoint"));
        // The second detail request names news_id 2, so each request carries the id of the tapped
        // item.
        assertEquals("2", server.received("/api/v1/news/newsDetail").get(1).get("news_id"));
    }

    /** Its own detail request; the last unread one read clears the entry's red dot; Back, or the page's back button, closes the page. */
    @Test
    public void notices() throws Exception {
        open();
        entry(0);
        // Notices are entry 0; their red dot sits on the side entry, checked through
        // entryRedPoint.
        assertNotNull(entryRedPoint());
        ListView list = rows("noticefragment_list", 2);
        assertEquals("停服维护公告", text(row(list, 0), "noticelist_title"));
        assertEquals("2024-05-05 20:00", text(row(list, 0), "noticelist_time"));

        tap(row(list, 0));
        assertPage("停服维护公告", "客服中心", "维护后发放补偿");
        AppHost.back();
        // Back closes only the detail page; the list stays open.
        assertNull(AppHost.find("webfragment_title"));
        assertNotNull(entryRedPoint());
        tap(row(list, 1));
        assertPage("防沉迷提示", "客服中心", "请合理安排时间");
        assertNull(entryRedPoint());
        assertEquals("2", server.received("/api/v1/notice/noticeDetail").get(1).get("notice_id"));
        // The page's own back button closes it the same way Back does.
        AppHost.click("webfragment_back");
        assertNull(AppHost.find("webfragment_title"));
        AppHost.back();
        assertTrue("Back with no page open closes the window", AppHost.current() instanceof MainActivity);
    }

    /** The list; a tap fetches and opens the detail page. */
    @Test
    public void strategy() throws Exception {
        open();
        entry(1);
        ListView list = rows("strategyfragment_list", 2);
        assertEquals("装备强化", text(row(list, 1), "strategylist_title"));
        tap(row(list, 1));
        assertPage("装备强化", "攻略组", "+7以上有失败几率");
    }

    /** A claim gets the server's code and moves the gift to the received list, whose code is copied. */
    @Test
    public void gifts() throws Exception {
        open();
        entry(2);
        ListView list = rows("giftfragment_giftlist", 2);
        assertEquals("领取", text(row(list, 0), "giftlist_bt"));
        // The claim is a tap on the row's button view, not on the row; success is the server's
        // toast.
        tap(row(list, 0).findViewById(AppHost.id("giftlist_bt")));
        assertTrue(AppHost.runUntil(() -> "领取成功".equals(AppHost.lastToast()), 20000));
        // The claimed gift leaves the claimable list, so one row is left.
        rows("giftfragment_giftlist", 1);
        assertEquals("五一礼包", text(row(list, 0), "giftlist_title"));

        // The received tab reuses the same ListView, so list now holds the claimed gift with a
        // copy button.
        AppHost.click("giftfragment_received");
        assertEquals(1, list.getChildCount());
        assertEquals("新手礼包", text(row(list, 0), "giftlist_title"));
        assertEquals("复制", text(row(list, 0), "giftlist_bt"));
        tap(row(list, 0).findViewById(AppHost.id("giftlist_bt")));
        // The shown code is the one the server stored in the player's giftCodes under gift id 1,
        // and the copy puts it on the clipboard.
        Map<?, ?> codes = (Map<?, ?>) player().extra.get("giftCodes");
        assertEquals(codes.get("1"), Game.clipboard());
        assertTrue(codes.get("1").toString().startsWith("XS"));
    }

    /** Amount, rule, game and validity; a claim shows the server's message and the coupon as claimed; the expired one. */
    @Test
    public void coupons() throws Exception {
        open();
        entry(3);
        ListView list = rows("couponfragment_couponlist", 4);
        // Row 0 is already claimed, row 1 can be claimed and row 2 has expired and is disabled.
        assertEquals("已 领 取", text(row(list, 0), "couopnlist_bt"));
        View second = row(list, 1);
        // The second coupon's fields as its row formats them: amount with ¥, minimum spend, rule,
        // game and validity.
        assertEquals("¥10", text(second, "couponfragment_couponmoney"));
        assertEquals("满30可用", text(second, "couponfragment_couponallmoney"));
        assertEquals("单笔满30元可用", text(second, "couponfragment_couponrule"));
        assertEquals("演示游戏", text(second, "couponfragment_coupongame"));
        assertEquals("有效期至 2099-12-31", text(second, "couponfragment_coupontime"));
        assertEquals("已 过 期", text(row(list, 2), "couopnlist_bt"));
        assertFalse(row(list, 2).findViewById(AppHost.id("couopnlist_bt")).isEnabled());

        tap(second.findViewById(AppHost.id("couopnlist_bt")));
        assertTrue(AppHost.runUntil(() -> "领取成功".equals(AppHost.lastToast()), 20000));
        // The claim updates the same row in place: claimed and disabled, with coupon id 2 in the
        // player's coupons set on the server.
        assertEquals("已 领 取", text(row(list, 1), "couopnlist_bt"));
        assertFalse(row(list, 1).findViewById(AppHost.id("couopnlist_bt")).isEnabled());
        assertTrue(((java.util.Set<?>) player().extra.get("coupons")).contains("2"));
    }

    /**
     * The balance and the server's pay ways; a recharge by code image, by the H5 page and by the web
     * pay dialog; the balance is read again after each (the billing pays only when the test says).
     */
    @Test
    public void walletRecharge() throws Exception {
        open();
        ListView ways = wallet();
        // The balance keeps two decimals: 100.00, then 110.00 after 10, 130.00 after 20 and 150.00
        // after another 20.
        assertEquals("100.00", Game.text("walletfragment_balance"));
        assertEquals("支付宝扫码", text(row(ways, 0), "walletfragment_play_itemText"));
        assertEquals("支付宝", text(row(ways, 3), "walletfragment_play_itemText"));

        // A preset 10 with the first pay way, which wallet() left selected, shows a code image.
        AppHost.click("walletfragment_ten");
        AppHost.click("walletfragment_confirm");
        ImageView code = (ImageView) shown("walletfragment_scanImage");
        assertTrue("the code image", code.getDrawable() instanceof BitmapDrawable);
        assertEquals(10, lastOrder().amount);
        assertEquals("12", lastOrder().way);
        // The balance moves only once the server marks the order paid; after the scan page is left
        // it reaches 110.00.
        server.orders.markPaid(lastOrder().orderNo);
        AppHost.click("walletfragment_sacan_back");
        balance("110.00");

        Game.type("walletfragment_editmoney", "20");
        tap(row(ways, 2));
        // outside collects the intents sent out of the app; it is cleared first, so the one
        // awaited next is this pay's.
        AppHost.outside.clear();
        AppHost.click("walletfragment_confirm");
        assertTrue(AppHost.runUntil(() -> !AppHost.outside.isEmpty(), 20000));
        Intent page = AppHost.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The third way opens the H5 pay page of the new order in an outside ACTION_VIEW intent.
        assertTrue(page.getDataString().endsWith("/h5/play?my_order_no=" + lastOrder().orderNo));
        server.orders.markPaid(lastOrder().orderNo);
        // Leaving for the outside page and coming back is played as a pause then a resume; after
        // it the balance reads 130.00.
        AppHost.pause(true);
        AppHost.pause(false);
        balance("130.00");

        // The fourth way opens the web pay dialog; the typed 20 is kept, so this order is 20 as
        // well.
        tap(row(ways, 3));
        AppHost.click("walletfragment_confirm");
        assertTrue("the page of this order", fetch(Game.loadedUrl()).contains(lastOrder().orderNo));
        WebView payPage = Game.webView();
        assertEquals(20, lastOrder().amount);
        server.orders.markPaid(lastOrder().orderNo);
        SdkWebJsInterface bridge = (SdkWebJsInterface) shadowOf(payPage).getJavascriptInterface("liuyiAndroidObject");
        // paySuccess is called on the bridge the dialog registered, after the server marked the
        // order paid.
        Game.js(bridge::paySuccess);
        balance("150.00");
    }

    /** The records page: the paid recharges, and the game's paid orders as expenses. */
    @Test
    public void walletRecords() throws Exception {
        open();
        Map<String, String> form = new HashMap<>();
        form.put("tm", "1714531200");
        // A paid game order of 6 on way "11", made straight on the server, gives the expense tab
        // one row to list.
        server.orders.markPaid(server.orders.create(player(), form, 6, "11").orderNo);
        wallet();
        AppHost.click("walletfragment_ten");
        AppHost.click("walletfragment_confirm");
        shown("walletfragment_scanImage");
        server.orders.markPaid(lastOrder().orderNo);

        AppHost.click("walletfragment_recharge");
        // Recharges only: the paid 10 from the code image with its order number, and not the game
        // order of 6.
        ListView records = rows("rechargefragment_listview", 1);
        assertEquals("10", text(row(records, 0), "rechargefragment_list_money"));
        assertEquals(lastOrder().orderNo, text(row(records, 0), "rechargefragment_list_order"));
        AppHost.click("rechargefragment_expenserecord");
        // The expense tab swaps the rows of the same list, so the wait is on the content (money
        // 6): a count of one could still be the recharge row.
        assertTrue(AppHost.runUntil(() -> records.getChildCount() > 0 && "6".equals(text(row(records, 0), "rechargefragment_list_money")), 20000));
        AppHost.click("rechargefragment_back");
        assertNull(AppHost.find("rechargefragment_listview"));
    }

    /** The top questions and the list; a search finds every matching row; an answer; the online service page. */
    @Test
    public void customerService() throws Exception {
        open();
        AppHost.click("floatwindow_services");
        // Three list rows, and the top questions in their own text views.
        ListView list = rows("customerfragment_list", 3);
        assertEquals("如何修改密码", Game.text("firstquestion_text"));
        assertEquals("如何绑定手机", Game.text("threequestion_text"));
        assertEquals("问题提单", text(row(list, 0), "customerlist_title"));
        assertEquals("礼包码如何使用", text(row(list, 1), "customerlist_title"));

        search("密码");
        // Both rows that hold the keyword are found.
        ListView results = rows("customerfragemnt_search_list", 2);
        assertEquals("如何修改密码", text(row(results, 0), "customerlist_title"));
        assertEquals("忘记密码如何找回", text(row(results, 1), "customerlist_title"));
        tap(row(results, 1));
        // A null writer skips the author check; answers are checked by title and content only.
        assertPage("忘记密码如何找回", null, "接收验证码后重设密码");
        // another answer opened while the first is still up replaces it
        tap(row(results, 0));
        assertPage("如何修改密码", null, "输入原密码和新密码");
        AppHost.back();
        AppHost.click("customerfragment_search");
        // Once the answer is closed, this click leaves the search and the control reads 搜索 again.
        assertEquals("搜索", Game.text("customerfragment_search"));

        AppHost.click("customerfragment_fourquestion");
        WebView web = (WebView) shown("webfragment_web");
        String url = shadowOf(web).getLastLoadedUrl();
        // The online service page gets the site address with the logged-in name as uname, and the
        // server serves that page.
        assertTrue(url, url.startsWith(ApiUrls.onlineCsSite + "?") && url.contains("uname=player2_a"));
        assertTrue(fetch(url).contains("在线客服"));
    }

    /** A recharge of 0 or of no amount gets the server's refusal and makes no order; a search that finds nothing says so. */
    @Test
    public void errors() throws Exception {
        open();
        wallet();
        Game.type("walletfragment_editmoney", "0");
        AppHost.click("walletfragment_confirm");
        // A 0 is refused with a toast; an empty amount gets the server's message about the amt
        // field.
        assertTrue(AppHost.runUntil(() -> "请输入正确的充值金额".equals(AppHost.lastToast()), 20000));
        Game.type("walletfragment_editmoney", "");
        AppHost.click("walletfragment_confirm");
        assertTrue(AppHost.runUntil(() -> AppHost.lastToast().contains("amt"), 20000));
        // Neither refused recharge left an order for the player.
        assertTrue(server.orders.byUid(player().uid).isEmpty());

        AppHost.click("floatwindow_services");
        rows("customerfragment_list", 3);
        search("退款");
        shown("customerfragemnt_search_tips");
        // A keyword no row holds shows the tips view and no results list.
        assertNull(AppHost.find("customerfragemnt_search_list"));
    }

    /** Empty lists: the empty layouts of news, notices and strategy; an empty coupon list. */
    @Test
    public void emptyLists() throws Exception {
        // Makes the server answer every content list empty.
        Settings.contentLists = "empty";
        open();
        assertEquals("暂无消息", AppHost.texts(shown("newsfragemnt_withoutNews_Layout")).trim());
        assertNull(AppHost.find("newsfragment_list"));
        entry(0);
        shown("noticefragemnt_withoutNotices_Layout");
        entry(1);
        shown("strategyfragemnt_withoutStrategy_Layout");
        entry(3);
        ListView coupons = (ListView) shown("couponfragment_couponlist");
        // Coupons have no empty layout: the wait is on the adapter, since an empty ListView has no
        // children to count, and the adapter then holds zero rows.
        assertTrue("the list is shown", AppHost.runUntil(() -> coupons.getAdapter() != null, 20000));
        assertEquals(0, coupons.getAdapter().getCount());
    }

    /** Logs in, waits for the ball's red dot (the unread tips) and opens the window. */
    private void open() throws Exception {
        startLoggedIn();
        // The dot may sit at the top right or in the center, and either one counts.
        assertTrue(AppHost.runUntil(() -> AppHost.find("gameshaires_float_button_red_topright") != null
                || AppHost.find("gameshaires_float_button_red_center") != null, 20000));
        Game.openWindow("floatwindow_set");
    }

    /** Taps the window's side entry: 0 notices, 1 strategy, 2 gifts, 3 coupons. */
    private static void entry(int index) {
        // The tap goes to the image view inside the entry's child, not to the child itself.
        tap(Game.windowEntries().getChildAt(index).findViewById(AppHost.id("horizontalList_image")));
    }

    private static View entryRedPoint() {
        // Only entry 0's dot (notices) is read; null when it is not shown, so callers can
        // assertNull it like a removed view.
        View dot = Game.windowEntries().getChildAt(0).findViewById(AppHost.id("horizontalList_redpoint"));
        return dot.isShown() ? dot : null;
    }

    /** Touches the search field, types and waits out the pause before the search goes. */
    private static void search(String keyword) {
        // A touch at (5,5) focuses the field before typing; the event is recycled after dispatch,
        // as MotionEvent.obtain requires.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        AppHost.find("customerfragment_searchedit").dispatchTouchEvent(touch);
        touch.recycle();
        Game.type("customerfragment_searchedit", keyword);
        // The run must outlast the delay before the search goes, or the results checked next come
        // from before it.
        AppHost.run(2300);
    }

    /**
     * The wallet tab (once the window has the player's detail, whose balance the tab shows first),
     * its pay ways shown and the first chosen.
     */
    private static ListView wallet() {
        // The tab shows the stored balance first, so the click waits until that balance is not
        // empty.
        assertTrue(AppHost.runUntil(() -> !ConfigManager.getUserBalance(AppHost.app()).isEmpty(), 20000));
        AppHost.click("floatwindow_wallet");
        ListView ways = rows("walletfragment_payway", 4);
        // The first way becomes selected a moment after the rows appear, hence the short wait.
        assertTrue(AppHost.runUntil(() -> row(ways, 0).isSelected(), 1000));
        return ways;
    }

    private static void balance(String expected) {
        assertTrue(AppHost.runUntil(() -> expected.equals(Game.text("walletfragment_balance")), 20000));
    }

    /** The detail page with this title, writer (null: none shown) and content. */
    private static void assertPage(String title, String writer, String content) {
        assertTrue(title, AppHost.runUntil(() -> AppHost.find("webfragment_title") != null
                && title.equals(Game.text("webfragment_title")), 20000));
        // With writer null both sides are null and the author view is never read.
        assertEquals(writer, writer == null ? null : Game.text("webfragment_author"));
        WebView web = (WebView) AppHost.find("webfragment_web");
        // The content is looked for in the HTML passed to loadDataWithBaseURL, not in a loaded
        // URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(content));
    }

    /** The list once it shows this many rows. */
    private static ListView rows(String listId, int count) {
        // The count must be exact, so a list still filling keeps the wait going; it fails after 20
        // s.
        assertTrue(listId + " shows " + count + " rows", AppHost.runUntil(() -> AppHost.find(listId) != null
                && ((ListView) AppHost.find(listId)).getChildCount() == count, 20000));
        return (ListView) AppHost.find(listId);
    }

    /** Waits until the view with this id name is shown. */
    private static View shown(String idName) {
        assertTrue(idName, AppHost.runUntil(() -> AppHost.find(idName) != null, 20000));
        return AppHost.find(idName);
    }

    private static View row(ListView list, int index) {
        // A ListView has children only for visible rows, so the child index is the position minus
        // the first visible position; a row scrolled out gives null.
        return list.getChildAt(index - list.getFirstVisiblePosition());
    }

    private static void tap(View view) {
        view.performClick();
        // The run time gives the click's work a chance to finish before the next check.
        AppHost.run(300);
    }

    private static String text(View row, String idName) {
        // A missing id gives null and so a NullPointerException; a view that is not a TextView
        // gives a ClassCastException.
        return ((TextView) row.findViewById(AppHost.id(idName))).getText().toString();
    }
}
