/*
 * Drives the float window's settings tab after a login: real-name check, password change, binding
 * and changing the phone, paid recharge records, account switch, and form errors that must not
 * reach the server. Each test goes through openSettings(), fills fields with Game.type, taps with
 * AppHost.click and waits on toasts or views. The results are then checked on the server's account
 * and order data. sendCode() clears and waits for a fresh SMS code for a phone, so later steps can
 * type the code the server really sent.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.cyvilin.game.AppHost;
import com.priterix.sdk.framework.utils.CommonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;
import standin.Accounts;
import standin.Orders;

/** The float window's settings tab, logged in on the SDK's own path as player2 (game account player2_a). */
@RunWith(RobolectricTestRunner.class)
public class FloatSettingsTest extends ServerTest {
    /**
     * The id number the form accepts, also compared with what the server stores for the game
     * account.
     */
    private static final String ID_NUMBER = "110101199003074514";
    /**
     * MOBILE_CODE and CHANGE_PASSWORD are the request paths formErrorsSendNothing checks were
     * never called.
     */
    private static final String MOBILE_CODE = "/api/v1/smsCode/mobileCode";
    private static final String CHANGE_PASSWORD = "/api/v1/user/changePassword";

    @After
    public void resumeFrames() {
        // bindThenChangePhone pauses frames, and this runs after every test so the next one starts
        // with frames flowing, even if that test failed half way.
        ShadowChoreographer.setPaused(false);
        AppHost.run(50); // the windows finish their pending layout before the next test closes them
    }

    @Test
    public void realNameCheckedThenReadOnly() throws Exception {
        openSettings();
        AppHost.click("setfragment_authRL");
        Game.type("authfragment_name", "张三");
        // This id differs from ID_NUMBER only in its last character, and the confirm must be
        // answered with an error toast, not accepted.
        Game.type("authfragment_idcard", "110101199003074515");
        AppHost.click("authfragment_confirm");
        assertTrue(AppHost.runUntil(() -> "身份证号码错误".equals(AppHost.lastToast()), 5000));
        Game.type("authfragment_idcard", ID_NUMBER);
        AppHost.click("authfragment_confirm");
        assertTrue(AppHost.runUntil(() -> "实名成功".equals(AppHost.lastToast()), 5000));
        // After a successful check the form closes itself, and the server keeps the number on the
        // game account that player() returns.
        assertNull("the form closed", AppHost.find("authfragment_confirm"));
        assertEquals(ID_NUMBER, player().idNumber);
        // Reopening the entry shows the saved name and number, with the number field not focusable
        // and no confirm button, so it is read-only.
        AppHost.click("setfragment_authRL");
        assertEquals("张三", Game.text("authfragment_name"));
        assertEquals(ID_NUMBER, Game.text("authfragment_idcard"));
        assertFalse(AppHost.find("authfragment_idcard").isFocusable());
        assertNull(AppHost.find("authfragment_confirm"));
    }

    @Test
    public void changePasswordLogsOut() throws Exception {
        Activity window = openSettings();
        AppHost.click("setfragment_passwordRL");
        Game.type("passwordfragment_oldpassword", "123456");
        Game.type("passwordfragment_newpassword", "654321");
        Game.type("passwordfragment_confirmpassword", "654321");
        AppHost.click("passwordfragment_confirm");
        assertTrue(AppHost.runUntil(() -> "修改密码成功".equals(AppHost.lastToast()), 5000));
        // A new password ends the session: the game's script is told to log out (up to 60000 ms),
        // and the float window finishes.
        assertTrue(AppHost.runUntil(() -> ExportJavaFunction.sentToJS.toString().contains("logOut"), 60000));
        assertTrue(window.isFinishing() || window.isDestroyed());
        // The server stores the new password as its lower-case MD5 hex, so comparing with
        // CommonUtil.Md5 shows the new password reached it.
        assertEquals(CommonUtil.Md5("654321").toLowerCase(), server.accounts.byName("player2").pwdMd5);
    }

    @Test
    public void bindThenChangePhone() throws Exception {
        ShadowChoreographer.setPaused(true); // frames come with the app's clock, not all at once
        openSettings();
        // With no phone bound the row reads one label, and after binding it reads another; the
        // form's title changes the same way.
        assertEquals("手机绑定", Game.text("setfragment_phone"));
        AppHost.click("setfragment_phoneRL");
        assertEquals("绑 定", Game.text("bindphonefragment_title"));
        Game.type("bindphonefragment_phone", "13900000002");
        Game.type("bindphonefragment_password", "123456");
        View send = AppHost.find("bindphonefragment_verifycodeButton");
        String code = sendCode(send, "13900000002");
        // The send button shows the countdown's first value, 60, and stays unclickable while it
        // runs.
        assertEquals("60", Game.text("bindphonefragment_verifycodeButton"));
        assertFalse("the countdown runs", send.isClickable());
        // Running 61000 ms, one second past the 60-second countdown, brings back the resend text
        // and makes the button clickable.
        AppHost.run(61000);
        assertEquals("重新发送", Game.text("bindphonefragment_verifycodeButton"));
        assertTrue(send.isClickable());
        Game.type("bindphonefragment_verifycode", code);
        AppHost.click("bindphonefragment_confirm");
        assertTrue(AppHost.runUntil(() -> AppHost.find("bindphonefragment_confirm") == null, 5000));
        assertEquals("手机换绑", Game.text("setfragment_phone"));
        // main is kept and read again at the end, so the check relies on the server changing this
        // same account object when the phone changes.
        Accounts.Account main = server.accounts.byName("player2");
        assertEquals("13900000002", main.phone);

        AppHost.click("setfragment_phoneRL");
        assertEquals("换 绑", Game.text("bindphonefragment_title"));
        Game.type("bindphonefragment_phone", "13900000009");
        // Asking for a code for a phone other than the bound one is stopped in the form, with the
        // mismatch shown in the tips field.
        AppHost.click("bindphonefragment_verifycodeButton");
        assertEquals("输入的手机号码与当前绑定的手机号码不一致", Game.text("bindphonefragment_tips"));
        Game.type("bindphonefragment_phone", "13900000002");
        code = sendCode(AppHost.find("bindphonefragment_verifycodeButton"), "13900000002");
        // The code is sent, then the form is left and reopened; the code typed afterwards must
        // still be accepted, so a code outlives the form that asked for it.
        AppHost.back();
        AppHost.click("setfragment_phoneRL");
        Game.type("bindphonefragment_phone", "13900000002");
        Game.type("bindphonefragment_verifycode", code);
        // Clearing the toasts first means the null check after the confirm shows this confirm
        // raised no toast at all.
        ShadowToast.reset();
        AppHost.click("bindphonefragment_confirm");
        // Confirming the old phone moves the same form to its second step for the new phone, with
        // a new title.
        assertTrue("the old phone is confirmed", AppHost.runUntil(() -> "绑定新手机".equals(Game.text("bindphonefragment_title")), 5000));
        assertNull("no error told", AppHost.lastToast());
        Game.type("bindphonefragment_phone", "13900000003");
        code = sendCode(AppHost.find("bindphonefragment_verifycodeButton"), "13900000003");
        Game.type("bindphonefragment_verifycode", code);
        AppHost.click("bindphonefragment_confirm");
        assertTrue(AppHost.runUntil(() -> "换绑成功".equals(AppHost.lastToast()), 5000));
        // The change reaches the server: the account now holds the new phone and not the old one.
        assertEquals("13900000003", main.phone);
    }

    @Test
    public void gameRechargeRecords() throws Exception {
        openSettings();
        Accounts.Account game = player();
        // The settings tab shows the game account's uid, which ties this tab to player().
        assertEquals(game.uid, Game.text("setfragment_userid"));
        Map<String, String> form = new HashMap<>();
        form.put("tm", "1714528800");
        form.put("pay_amt", "6");
        // Two orders for the same game account: the 6 one is marked paid and the 30 one is left
        // unpaid.
        Orders.Order paid = server.orders.create(game, form, 6, "11");
        server.orders.markPaid(paid.orderNo);
        server.orders.create(game, form, 30, "11");
        AppHost.click("setfragment_gamerechargeRL");
        assertTrue(AppHost.runUntil(() -> {
            ListView list = (ListView) AppHost.find("gamerechargefragment_listview");
            // The list must settle at exactly one row, so only the paid order is listed.
            return list != null && list.getAdapter().getCount() == 1;
        }, 5000));
        // Lets the row's views lay out before the screen text is read.
        AppHost.run(100);
        String screen = AppHost.screen();
        // "6\n" matches the amount followed by a line break in the screen text, so it does not
        // match inside the 30 order or a longer number.
        assertTrue(screen, screen.contains(paid.orderNo) && screen.contains("6\n"));
    }

    @Test
    public void switchAccountOpensTheLogin() throws Exception {
        Activity window = openSettings();
        AppHost.click("setfragment_switchRl");
        // The dialog's negative button is the one that switches: the window finishes and the own
        // login's account page shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.run(300);
        assertTrue(window.isFinishing() || window.isDestroyed());
        assertNotNull(AppHost.find("sdkview_login_account_entergame"));
    }

    @Test
    public void formErrorsSendNothing() throws Exception {
        openSettings();
        AppHost.click("setfragment_passwordRL");
        // With every field empty the form stops at the empty-field toast before checking anything
        // else.
        AppHost.click("passwordfragment_confirm");
        assertEquals("输入栏不能为空", AppHost.lastToast());
        Game.type("passwordfragment_oldpassword", "123456");
        Game.type("passwordfragment_newpassword", "654321");
        // The confirmation differs from the new password by one digit, which gives the mismatch
        // toast.
        Game.type("passwordfragment_confirmpassword", "654322");
        AppHost.click("passwordfragment_confirm");
        assertEquals("新密码与新密码确认不相同", AppHost.lastToast());
        AppHost.click("changepasswordfragment_back");
        AppHost.click("setfragment_phoneRL");
        // Seven digits are too short for a phone number, so the tips field shows the error and no
        // code is asked for.
        Game.type("bindphonefragment_phone", "1390000");
        AppHost.click("bindphonefragment_verifycodeButton");
        assertEquals("请输入正确的手机号码", Game.text("bindphonefragment_tips"));
        // Gives any stray request 500 ms to arrive before checking that the server got none on
        // either path.
        AppHost.run(500);
        assertTrue(server.received(CHANGE_PASSWORD).isEmpty());
        assertTrue(server.received(MOBILE_CODE).isEmpty());
    }

    /** Taps send and answers the code the server sent to phone. */
    private String sendCode(View send, String phone) {
        // Dropping any old code for this phone makes the next wait see only the code this tap
        // asked for.
        server.accounts.smsCodes.remove(phone);
        send.performClick();
        assertTrue(AppHost.runUntil(() -> server.accounts.smsCodes.containsKey(phone), 5000));
        // the server keeps the code before it answers: the countdown starts with the answer
        assertTrue(AppHost.runUntil(() -> !send.isClickable(), 5000));
        return server.accounts.smsCodes.get(phone);
    }

    private Activity openSettings() throws Exception {
        // startLoggedIn comes from ServerTest; Game.openWindow then taps the ball and waits for
        // the settings button.
        startLoggedIn();
        Game.openWindow("floatwindow_set");
        AppHost.click("floatwindow_set");
        // The settings tab is shown once its user id field exists.
        assertTrue(AppHost.runUntil(() -> AppHost.find("setfragment_userid") != null, 5000));
        // The activity in front is now the float window, and the tests check that it finishes.
        return AppHost.current();
    }
}
