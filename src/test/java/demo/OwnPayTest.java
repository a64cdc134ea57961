/*
 * Runs the SDK's own pay, starting from the game's JSBridge.recharge_Bridge. pay builds the order
 * JSON, recharge waits for the sheet's pay ways, tapRow picks a way or a coupon, and heard waits
 * for the game's result toast. Outcomes are checked against the server's orders and the player's
 * coins. Web pay ways are driven through the pay page's JS interface, which bridge looks up. heard
 * compares against the Toast the SDK reuses, so an SDK message with the same text is not taken as
 * the game's.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvilin.game.AppHost;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.ViewImageUtil;
import com.priterix.sdk.framework.web.plugs.SdkWebJsInterface;
import com.priterix.sdk.s.core.activity.SdkPayActionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.Settings;

/** The SDK's own pay, from the game's JSBridge.recharge_Bridge to the stand-in server and the game's toast. */
@RunWith(RobolectricTestRunner.class)
public class OwnPayTest extends ServerTest {
    private static final String CREATE_ORDER = "/api/v1/order/createOrder";

    @Test
    public void coinPay() throws Exception {
        startLoggedIn();
        recharge(10);
        // The sheet shows a balance of 100, and a 10 yuan coin pay leaves 90.
        assertTrue(AppHost.screen().contains("平台币\n余额：100.00\n"));
        AppHost.click("gameshaires_play_playViewConfirm");
        assertTrue(heard("支付成功"));
        assertEquals(90, player().coins);
        assertEquals("paid", lastOrder().status);
        assertNull("the sheet closed", AppHost.find("gameshaires_play_playViewConfirm"));

        // 200 yuan exceeds the 90 left, so the pay fails with the SDK's balance toast and the
        // coins stay at 90.
        recharge(200);
        AppHost.click("gameshaires_play_playViewConfirm");
        assertTrue(heard("支付失败"));
        assertTrue(ShadowToast.showedToast("平台币余额不足"));
        assertEquals(90, player().coins);
    }

    @Test
    public void qrPayToldUnpaidUntilPaid() throws Exception {
        startLoggedIn();
        recharge(10);
        tapRow("gameshaires_play_playMethodList", "支付宝扫码");
        AppHost.click("gameshaires_play_playViewConfirm");
        assertTrue(until(() -> AppHost.find("gameshaires_scan_confirm") != null));
        assertNotNull("the code shows", ((ImageView) AppHost.find("gameshaires_scan_qrcode")).getDrawable());
        // Confirm asks the server about the order, which stays unpaid until markPaid.
        AppHost.click("gameshaires_scan_confirm");
        assertTrue(until(() -> ShadowToast.showedToast("未完成支付")));
        AppHost.run(500);
        // Unpaid keeps the sheet open and sends no failure to the game.
        assertNotNull("the sheet stays", AppHost.find("gameshaires_scan_confirm"));
        assertFalse(ShadowToast.showedToast("支付失败"));
        server.orders.markPaid(lastOrder().orderNo);
        AppHost.click("gameshaires_scan_confirm");
        assertTrue(heard("支付成功"));
        assertNull(AppHost.find("gameshaires_scan_confirm"));
        // The scan way spends no coins, so the balance stays at 100.
        assertEquals(100, player().coins);
    }

    @Test
    public void h5PayAskedOnReturn() throws Exception {
        startLoggedIn();
        // Runs the H5 way twice, unpaid and then paid. The result is asked for only when the app
        // comes back from the background.
        for (boolean paid : new boolean[] {false, true}) {
            recharge(10);
            tapRow("gameshaires_play_playMethodList", "微信");
            AppHost.click("gameshaires_play_playViewConfirm");
            String page = base() + "/h5/play?my_order_no=" + lastOrder().orderNo;
            assertTrue(until(() -> Game.opened(Intent.ACTION_VIEW, page)));
            if (paid) {
                server.orders.markPaid(lastOrder().orderNo);
            }
            AppHost.background(true);
            AppHost.background(false);
            assertTrue(heard(paid ? "支付成功" : "支付失败"));
            assertNull(AppHost.find("gameshaires_play_playViewConfirm"));
        }
        // The unpaid return also showed its own toast.
        assertTrue(ShadowToast.showedToast("未完成支付"));

        // Starting an activity that nothing handles now fails, so the page cannot open and the pay
        // fails at once.
        shadowOf(AppHost.app()).checkActivities(true);
        recharge(10);
        tapRow("gameshaires_play_playMethodList", "微信");
        AppHost.click("gameshaires_play_playViewConfirm");
        assertTrue("no app opens the page", heard("支付失败"));
        assertNull(AppHost.find("gameshaires_play_playViewConfirm"));

        recharge(10);
        tapRow("gameshaires_play_playMethodList", "微信");
        // With the server stopped, creating the order fails. The game hears a failure, but the
        // sheet stays, and a later return from the background queries nothing.
        server.stop();
        // Reset so that only toasts from this click can match.
        ShadowToast.reset();
        AppHost.click("gameshaires_play_playViewConfirm");
        assertTrue("no network for the order", heard("支付失败"));
        AppHost.background(true);
        AppHost.background(false);
        AppHost.run(500);
        assertNotNull("a return asks for no order", AppHost.find("gameshaires_play_playViewConfirm"));
    }

    @Test
    public void couponsListedAndSent() throws Exception {
        startLoggedIn();
        recharge(5);
        assertTrue(until(() -> AppHost.screen().contains("暂无可用优惠券")));
        AppHost.click("gameshaires_play_playViewConfirm");
        assertTrue(heard("支付成功"));
        // A 5 yuan pay with no usable coupon sends an empty coupon_id and takes 100 coins down to
        // 95.
        assertEquals("", server.received("/api/v1/play/playCreateV2").get(0).get("coupon_id"));
        assertEquals(95, player().coins);

        recharge(10);
        assertTrue(until(() -> AppHost.screen().contains("可以使用优惠券")));
        AppHost.click("gameshaires_play_couponViewRl");
        tapRow("gameshaires_coupon_list", "满6减5");
        AppHost.click("gameshaires_coupon_confirm");
        assertEquals("满6减5", ((TextView) AppHost.find("gameshaires_play_couponName")).getText().toString());
        AppHost.click("gameshaires_play_playViewConfirm");
        // Coins and a coupon together are refused; a scan way then sends coupon 1 and a pay amount
        // of 5 on the 10 yuan order.
        assertEquals("平台币与优惠券不可以共用！", AppHost.lastToast());
        tapRow("gameshaires_play_playMethodList", "微信扫码");
        AppHost.click("gameshaires_play_playViewConfirm");
        assertTrue(until(() -> AppHost.find("gameshaires_scan_confirm") != null));
        assertEquals("1", lastOrder().couponId);
        assertEquals("5", lastOrder().form.get("pay_amt"));
    }

    /** A short screen shows one coupon row at a time: the check mark scrolls with its coupon, not with the row. */
    @Test
    @Config(qualifiers = "w480dp-h170dp")
    public void couponMarkScrollsWithItsCoupon() throws Exception {
        startLoggedIn();
        ((Set<String>) player().extra.get("coupons")).addAll(Set.of("2", "4"));
        pay(30);
        assertTrue(until(() -> AppHost.screen().contains("可以使用优惠券")));
        AppHost.click("gameshaires_play_couponViewRl");
        tapRow("gameshaires_coupon_list", "满6减5");
        ListView coupons = (ListView) AppHost.find("gameshaires_coupon_list");
        // Scrolls by half the list's height until row index 2 is visible; the limit of ten tries
        // ends the loop if the list cannot scroll further.
        for (int i = 0; i < 10 && coupons.getLastVisiblePosition() < 2; i++) {
            coupons.scrollListBy(coupons.getHeight() / 2); // the player drags the list up to its last row
        }
        AppHost.run(50);
        // The last visible child is a recycled row view, and it must show no mark even though the
        // first coupon is selected.
        View last = coupons.getChildAt(coupons.getChildCount() - 1);
        assertEquals("满20减3\n", AppHost.texts(last));
        View mark = last.findViewById(AppHost.id("gameshaires_coupon_itemClickedImage"));
        assertEquals("its row shows no mark", View.INVISIBLE, mark.getVisibility());
        tapRow("gameshaires_coupon_list", "满20减3");
        // The mark view was taken from this row before the tap, so the same view now shows it.
        assertEquals(View.VISIBLE, mark.getVisibility());
        AppHost.click("gameshaires_coupon_confirm");
        assertEquals("满20减3", ((TextView) AppHost.find("gameshaires_play_couponName")).getText().toString());
    }

    @Test
    public void cancelAndNotLoggedIn() throws Exception {
        MainActivity main = Game.startOwn();
        pay(10);
        assertTrue(heard("支付失败"));
        // Without a login the pay fails before any order is created.
        assertTrue("no order without a login", server.received(CREATE_ORDER).isEmpty());

        loginPlayer2();
        recharge(10);
        AppHost.click("gameshaires_play_playViewCancel");
        assertTrue(heard("支付取消"));
        assertNull(AppHost.find("gameshaires_play_playViewCancel"));

        ShadowToast.reset();
        recharge(10);
        AppHost.back();
        assertTrue("Back is a cancel too", heard("支付取消"));

        ShadowToast.reset();
        // With the token emptied the SDK refuses before ordering, so the count stays at the two
        // orders made by the cancelled pays.
        ConfigManager.setUserToken(main, "");
        pay(10);
        assertTrue(heard("支付失败"));
        assertTrue(ShadowToast.showedToast("请先登录"));
        assertEquals(2, server.received(CREATE_ORDER).size());
    }

    /** cut_native_pay 1: the web pay dialog on the order; the page hands the pay to a payment app, which answers unpaid. */
    @Test
    public void webPayDialog() throws Exception {
        startLoggedIn();
        // Switches own pay to the web dialog, whose URL is checked for goToPlay and the order
        // number.
        Settings.ownPay = "web";
        pay(10);
        String url = Game.loadedUrl();
        assertTrue(url, url.startsWith(base() + "/api/v1/play/goToPlay?")
                && url.contains("my_order_no=" + lastOrder().orderNo));
        // Calls payUpomp as the page's script would; the result is a failure, with the web view
        // closed and no pay action activity left in front.
        Game.js(() -> bridge().payUpomp("<upomp order=\"" + lastOrder().orderNo + "\"/>"));
        assertTrue(heard("支付失败"));
        assertNull(Game.webView());
        assertFalse(AppHost.current() instanceof SdkPayActionActivity);
    }

    /** Way "2" on the sheet: the web pay dialog's close, a return from a payment app, and a paid order. */
    @Test
    public void webPayWayOnTheSheet() throws Exception {
        startLoggedIn();
        payBy("支付宝");
        // The page's close call is a cancel and also closes the sheet.
        Game.js(() -> bridge().payClose());
        assertTrue(heard("支付取消"));
        assertNull(AppHost.find("gameshaires_play_playViewConfirm"));

        ShadowToast.reset();
        payBy("支付宝");
        // Returning from the background without a payment fails and closes both the web view and
        // the sheet.
        AppHost.background(true);
        AppHost.background(false);
        assertTrue(heard("支付失败"));
        assertNull("both dialogs close", Game.webView());

        payBy("支付宝");
        server.orders.markPaid(lastOrder().orderNo);
        // paySuccess after markPaid reports success and closes the sheet.
        Game.js(() -> bridge().paySuccess());
        assertTrue(heard("支付成功"));
        assertNull(AppHost.find("gameshaires_play_playViewConfirm"));
    }

    /** The game's script buys goods of this many yuan (the game counts in fen). */
    private static void pay(int yuan) throws InterruptedException {
        Game.pause();
        // money is in fen, so 10 yuan sends 1000; cp_orderid adds nanoTime, so each call carries
        // its own order id.
        Game.js(() -> JSBridge.recharge_Bridge("{\"goods_id\":\"g1\",\"cp_orderid\":\"cp" + System.nanoTime()
                + "\",\"money\":" + yuan * 100 + ",\"role_name\":\"勇者\",\"goods_name\":\"钻石\",\"role_id\":\"r1\","
                + "\"extension\":\"ext\",\"role_level\":\"3\",\"vip\":\"0\",\"server_id\":\"s1\",\"server_name\":\"一服\"}"));
        AppHost.run(300);
    }

    /** The pay, and the sheet with its pay ways. */
    private static void recharge(int yuan) throws InterruptedException {
        pay(yuan);
        // The sheet is only ready once its way list has at least one child view.
        assertTrue(until(() -> {
            ListView ways = (ListView) AppHost.find("gameshaires_play_playMethodList");
            return ways != null && ways.getChildCount() > 0;
        }));
    }

    /** A pay of 10 yuan by this way of the sheet, up to the page it opens. */
    private void payBy(String way) throws InterruptedException {
        recharge(10);
        tapRow("gameshaires_play_playMethodList", way);
        AppHost.click("gameshaires_play_playViewConfirm");
        // Each web way ends once the pay page's WebView exists, which bridge needs.
        assertTrue(until(() -> Game.webView() != null));
    }

    /** Taps the row of the list that shows this text. */
    private static void tapRow(String listId, String text) {
        ViewGroup list = (ViewGroup) AppHost.find(listId);
        // Only children currently laid out are searched, so the wanted row must be visible.
        for (int i = 0; i < list.getChildCount(); i++) {
            // texts ends each line with a newline, so matching text + "\n" compares the whole
            // first line: "微信\n" does not match a row starting "微信扫码".
            if (AppHost.texts(list.getChildAt(i)).startsWith(text + "\n")) {
                list.getChildAt(i).performClick();
                AppHost.run(50);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + listId + ":\n" + AppHost.texts(list));
    }

    /** The game says this in its toast; the SDK's sheet says its messages in one Toast it reuses (ViewImageUtil). */
    private static boolean heard(String toast) throws Exception {
        // Reads the SDK's private static toast so that its messages can be told apart from the
        // game's.
        Field sdkToast = ViewImageUtil.class.getDeclaredField("toast");
        sdkToast.setAccessible(true);
        return until(() -> {
            try {
                // Both conditions must hold: the text matches and the latest toast is not the
                // SDK's shared one.
                return toast.equals(AppHost.lastToast()) && ShadowToast.getLatestToast() != sdkToast.get(null);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static boolean until(BooleanSupplier condition) {
        return AppHost.runUntil(condition, 30000);
    }

    /** The pay page's bridge, as its script sees it. */
    private static SdkWebJsInterface bridge() {
        // Fetches the object the WebView exposes under the name its script calls,
        // liuyiAndroidObject.
        return (SdkWebJsInterface) shadowOf(Game.webView()).getJavascriptInterface("liuyiAndroidObject");
    }
}
