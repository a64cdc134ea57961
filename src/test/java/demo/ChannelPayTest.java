/*
 * Drives the game's pay request through JSBridge.recharge_Bridge and checks the one result toast
 * the game shows, on both the web pay page route and the channel billing route. Each test logs in
 * and calls pay with a JSON order from payData. It then either taps a button of the loaded pay
 * page, or lets Payment's test switches decide the billing answer. tapOnPayPage turns the button's
 * onclick script into a call of a JavascriptInterface method. The assertions read the server's
 * recorded requests per path and Payment.orders, which billingAnswers resets after every test.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.cyvilin.game.AppHost;
import com.quicksdk.Payment;
import com.quicksdk.entity.OrderInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Settings;

/** The pay jobs on the channel SDK path, from the game's recharge_Bridge to the stand-in server and back. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest extends ServerTest {
    /**
     * The game order request comes first and the channel order (ORDER) after it; received(path)
     * gives one form map per request, so the two counts show how far a pay got.
     */
    private static final String GAME_ORDER = "/fs/create_order";
    private static final String ORDER = "/api/v1/order/createOrder";

    @After
    public void billingAnswers() {
        // Payment's switches and order list are static, so without this reset a test that set paid
        // or cancel would change the billing answer of every test run after it.
        Payment.setPaidForTest(false);
        Payment.setCancelForTest(false);
        Payment.orders.clear();
    }

    /** The pay page reports an unpaid order failed, a paid one paid, and its close as cancelled. */
    @Test
    public void webPay() throws Exception {
        // Sends the pay through the web pay page instead of the channel billing; the later taps
        // read that page.
        Settings.payType = "web";
        startAndLogin();
        pay(payData(650));
        // The order is still unpaid here, so the page's pay button reports failure.
        tapOnPayPage("支付");
        assertToast("支付失败");
        Map<String, String> order = server.received(ORDER).get(0);
        // The game asked for 650 and the channel order carries amt "7", the same 7 the debug
        // confirmation shows in debugConfirmationAndBack.
        assertEquals("7", order.get("amt"));
        // The channel order's game_order_no must name an order the game server made just before,
        // which links the two requests.
        assertNotNull(server.gameOrders.get(order.get("game_order_no")));

        pay(payData(650));
        // Marks paid the order named in the loaded page's my_order_no query parameter, so the next
        // tap on the same button reports success.
        server.orders.markPaid(Uri.parse(Game.loadedUrl()).getQueryParameter("my_order_no"));
        tapOnPayPage("支付");
        assertToast("支付成功");

        pay(payData(650));
        tapOnPayPage("关闭");
        assertToast("支付取消");
        // Three web pays and none reached the channel's Payment: on this route Payment.orders
        // stays empty.
        assertTrue(Payment.orders.isEmpty());
    }

    /** The channel's billing answers unpaid, paid when a test says so, or the player cancels. */
    @Test
    public void channelPay() throws Exception {
        startAndLogin();
        // With no switch set, the channel billing answers unpaid.
        pay(payData(600));
        assertToast("支付失败");
        OrderInfo order = Payment.orders.get(0);
        // The pay's extension reaches the channel as its extras, and its CP order id is the number
        // of an order the server holds.
        assertEquals("ext-1", order.getExtrasParams());
        assertNotNull(server.orders.byNo(order.getCpOrderID()));

        Payment.setPaidForTest(true);
        pay(payData(600));
        assertToast("支付成功");

        // Paid is still true here, so this shows that cancel wins over paid.
        Payment.setCancelForTest(true);
        pay(payData(600));
        assertToast("支付取消");
    }

    /** Money 0: the player picks the amount and the order carries it; a cancelled pick ends the pay. */
    @Test
    public void amountPicker() throws Exception {
        startAndLogin();
        // Money 0 makes the game show an amount picker instead of paying at once.
        pay(payData(0));
        assertTrue(AppHost.runUntil(() -> AppHost.find("money_select_input") != null, 10000));
        Game.type("money_select_input", "0");
        AppHost.click("money_select_confirm");
        // A picked 0 is refused on the picker with a toast, and the picker stays up for another
        // entry.
        assertEquals("请输入正确的充值金额", AppHost.lastToast());
        Game.type("money_select_input", "30");
        AppHost.click("money_select_confirm");
        assertToast("支付失败");
        // The order carries the picked 30, not the 0 the game sent.
        assertEquals("30", server.received(ORDER).get(0).get("amt"));

        pay(payData(0));
        assertTrue(AppHost.runUntil(() -> AppHost.find("money_select_cancel") != null, 10000));
        AppHost.click("money_select_cancel");
        assertToast("支付取消");
        // Still one channel order: the cancelled pick never reached the server.
        assertEquals(1, server.received(ORDER).size());
    }

    /**
     * Before a login, with a field doPay needs empty, or when the game SDK's server makes no
     * order: the game hears a failure and nothing is charged.
     */
    @Test
    public void payRefused() throws Exception {
        Game.start();
        pay(payData(600));
        assertToast("支付失败");
        // Before login not even the game order is requested.
        assertTrue(server.received(GAME_ORDER).isEmpty());

        login();
        pay(payData(600).put("role_name", ""));
        assertToast("支付失败");
        // An empty role_name still lets the game order be made (one request), but the pay fails
        // after it.
        assertEquals(1, server.received(GAME_ORDER).size());

        // With the server down, no channel order is requested and the channel's Payment gets
        // nothing.
        server.stop();
        pay(payData(600));
        assertToast("支付失败");
        assertTrue(server.received(ORDER).isEmpty());
        assertTrue(Payment.orders.isEmpty());
    }

    /** With sdk_debug the player confirms the pay first (cancel ends it); Back on the pay page cancels. */
    @Test
    public void debugConfirmationAndBack() throws Exception {
        Settings.payType = "web";
        startAndLogin();
        // In debug mode the pay first shows a confirmation with the amount, before any order is
        // made.
        Game.sdkDebug();
        pay(payData(650));
        assertTrue(AppHost.runUntil(() -> AppHost.screen().contains("充值金额:7元"), 10000));
        AppHost.clickText("取消");
        assertToast("支付取消");
        // Cancelling the confirmation makes no channel order.
        assertTrue(server.received(ORDER).isEmpty());

        pay(payData(650));
        assertTrue(AppHost.runUntil(() -> AppHost.screen().contains("充值金额:7元"), 10000));
        AppHost.clickText("确定");
        Game.loadedUrl();
        AppHost.back();
        assertToast("支付取消");
        // Confirming made exactly one channel order; Back on the page then reported a cancel.
        assertEquals(1, server.received(ORDER).size());
    }

    private static JSONObject payData(int money) throws Exception {
        // cp_orderid comes from System.nanoTime, so repeated pays in one test never repeat an id;
        // money is the only field the tests vary, and "ext-1" is what channelPay reads back as
        // extras.
        return new JSONObject().put("goods_id", "g1").put("cp_orderid", "cp" + System.nanoTime())
                .put("money", money).put("role_name", "勇者").put("goods_name", "60钻石").put("role_id", "r1")
                .put("extension", "ext-1").put("role_level", "12").put("vip", "0").put("server_id", "s1")
                .put("server_name", "一区");
    }

    /** The game asks to pay (a while after the call before, see Game.pause). */
    private static void pay(JSONObject data) throws Exception {
        Game.pause();
        // Clears earlier toasts, so the count that assertToast takes starts from this pay.
        ShadowToast.reset();
        // The order goes in as a JSON string, the way page script would call the bridge.
        Game.js(() -> JSBridge.recharge_Bridge(data.toString()));
        AppHost.run(50);
    }

    /** The game shows this toast, and no other result comes after it. */
    private static void assertToast(String text) {
        assertTrue("toast " + text + ", not " + AppHost.lastToast(),
                AppHost.runUntil(() -> text.equals(AppHost.lastToast()), 30000));
        // After the awaited toast, one more second of run time must add no toast: a pay that
        // reports twice (failure, then success) fails here.
        int shown = ShadowToast.shownToastCount();
        AppHost.run(1000);
        assertEquals("one result", shown, ShadowToast.shownToastCount());
    }

    /**
     * The player taps this button of the pay page on screen: the page's script runs as a browser
     * runs it, and calls the bridge the dialog registered.
     */
    private static void tapOnPayPage(String button) throws Exception {
        String url = Game.loadedUrl();
        // The button must have exactly this label, right after the closing quote and '>' of its
        // onclick attribute.
        Matcher tap = Pattern.compile("onclick=\"([^\"]+)\">" + button + "<").matcher(fetch(url));
        assertTrue(button, tap.find());
        String script = tap.group(1);
        // A button that navigates is resolved by fetching the same URL with check=1 and taking the
        // bridge call from that page's inline script.
        if (script.startsWith("location.href=")) {
            Matcher report = Pattern.compile("<script>(bridge\\(\\)\\.\\w+\\(\\));</script>").matcher(fetch(url + "&check=1"));
            assertTrue(report.find());
            script = report.group(1);
        }
        Matcher call = Pattern.compile("bridge\\(\\)\\.(\\w+)\\(\\)").matcher(script);
        // The script must be one argument-free bridge().name() call, matched whole.
        assertTrue(script, call.matches());
        Object bridge = shadowOf(Game.webView()).getJavascriptInterface("liuyiAndroidObject");
        Method method = bridge.getClass().getMethod(call.group(1));
        // The method must carry @JavascriptInterface, since a WebView exposes only such methods to
        // page script.
        assertTrue(method.isAnnotationPresent(JavascriptInterface.class));
        // Invoked the same way pay calls the bridge; reflection errors are rethrown as
        // IllegalStateException, so a missing or failing method fails the test.
        Game.js(() -> {
            try {
                method.invoke(bridge);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static void startAndLogin() throws Exception {
        Game.start();
        login();
    }

    /** The game logs in on the channel. */
    private static void login() throws Exception {
        // A null result from the channel login fails the test.
        assertNotNull("login", Game.channelLogin());
    }
}
