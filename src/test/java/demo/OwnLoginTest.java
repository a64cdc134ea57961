/*
 * Follows the SDK's own login from the game's JSBridge calls to the server and back. Each test
 * sets Settings switches, starts the game with Game.startOwn or startLoggedIn, and drives the
 * SDK's dialogs by view id. It then checks what the server received (accounts, SMS codes, request
 * counts) against what the game heard through heardLogin or ExportJavaFunction.sentToJS.
 * JSBridge.loginIsOpen tells whether the game is still waiting on a login, so cancels and failures
 * are checked by waiting for it to clear.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.cyvilin.game.AppHost;
import com.priterix.sdk.confuse.api.ApiUrls;
import com.priterix.sdk.confuse.core.SdkManager;
import com.priterix.sdk.confuse.local.LocalConfig;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.CaptchaGenerator;
import com.priterix.sdk.m.PriterixMsdk;
import com.priterix.sdk.msdk.model.MConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import layaair.game.browser.ExportJavaFunction;
import standin.Settings;
import standin.StandInServer;

/** The SDK's own login path, from the game's JSBridge calls to the stand-in server and back. */
@RunWith(RobolectricTestRunner.class)
public class OwnLoginTest extends ServerTest {
    /**
     * Requested once init succeeds, and initOnOwnPath waits for exactly one request to it.
     */
    private static final String NAV_BAR = "/api/v1/sdkNavBar";
    /**
     * The play-time query path, which minorPlayTimeEnds waits to see once before lowering
     * Settings.playMinutes.
     */
    private static final String PLAY_TIME = "/api/v1/user/antiaddiction";

    @Test
    public void initOnOwnPath() throws Exception {
        Settings.realName = "on";
        MainActivity main = Game.startOwn();
        assertTrue(MConfigManager.getIsNewLogin(main));
        // The float switch and login auth come from LocalConfig, so these prove the local config
        // was loaded on the own path, apart from the server's init.
        assertEquals("the ini was read", "1", LocalConfig.getFloatSwitch(main));
        assertTrue(LocalConfig.isLoginAuth(main));
        // The login URL is built on the server base, so every login request in these tests reaches
        // this server.
        assertTrue(ApiUrls.loginUrl.startsWith(base() + "/api/v1/user/login"));
        // The nav bar request follows init asynchronously, and isInitSuc is checked only after it
        // has arrived.
        assertTrue(AppHost.runUntil(() -> server.received(NAV_BAR).size() == 1, 10000));
        assertTrue(MainActivity.isInitSuc);
    }

    @Test
    public void loginOneAccountWithCaptcha() throws Exception {
        Settings.loginCaptcha = "on";
        MainActivity main = Game.startOwn();
        Game.openLogin();
        Game.type("sdkview_login_account_line1_input", "player2");
        Game.type("sdkview_login_account_line2_input", "123456");
        // The captcha is generated locally, so its code is read from the CaptchaGenerator
        // singleton rather than from the screen.
        Game.type("sdkview_login_verifycode_input", CaptchaGenerator.getInstance().getCode());
        AppHost.click("sdkview_login_account_entergame");
        assertTrue(AppHost.runUntil(() -> AppHost.find("accountdialog_username") != null, 10000));
        assertEquals("player2_a", Game.text("accountdialog_username"));
        // The greeting's root view must be under half the main window's height, so it does not
        // cover the game.
        View greeting = AppHost.find("accountdialog_username").getRootView();
        assertTrue("the greeting leaves the game's screen free",
                greeting.getHeight() < main.getWindow().getDecorView().getHeight() / 2);
        // The game hears the sub account player2_a, not the entered name player2.
        assertTrue(heardLogin("player2_a"));
        assertNull("the login dialog closed", AppHost.find("sdkview_login_account_entergame"));
    }

    @Test
    public void loginChoosesSubAccount() throws Exception {
        Game.startOwn();
        Game.login("player1", "123456");
        // player1 has several sub accounts, so the login opens the chooser instead of entering the
        // game.
        assertTrue(AppHost.runUntil(() -> AppHost.find("sdkview_sub_login") != null, 10000));
        assertEquals("player1_a", Game.text("sdkview_sub_line1_account"));
        AppHost.click("sdkview_sub_line1_select");
        assertTrue(AppHost.screen().contains("player1_b"));
        // The dropdown is an AdapterView, so clickText goes through performItemClick, which runs
        // the list's item listener as a real tap does.
        clickText("player1_b");
        assertEquals("player1_b", Game.text("sdkview_sub_line1_account"));
        // Leaving the chooser and logging in as player3 checks that the dropdown is rebuilt for
        // the new login instead of keeping player1's rows.
        AppHost.click("sdkview_sub_back");
        Game.pause();
        Game.enter("player3", "123456");
        // Both conditions are needed: the chooser is shown, and its first line belongs to player3
        // and not to the earlier login.
        assertTrue(AppHost.runUntil(() -> AppHost.find("sdkview_sub_login") != null
                && "player3_a".equals(Game.text("sdkview_sub_line1_account")), 10000));
        Game.pause();
        AppHost.click("sdkview_sub_line1_select");
        assertFalse("the dropdown lists this login's accounts", AppHost.screen().contains("player1_b"));
        clickText("player3_b");
        Game.pause();
        // System.out is captured only around the final login click, and finally restores it even
        // when the assertion fails, so later output is not swallowed.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            AppHost.click("sdkview_sub_login");
            assertTrue(heardLogin("player3_b"));
        } finally {
            System.setOut(out);
        }
        // The token is read from the server's record of player3_b and must not appear anywhere in
        // the output captured during the login.
        assertFalse("the token stays out of the log", log.toString().contains(server.accounts.byName("player3_b").token));
    }

    @Test
    public void pageErrorsKeepTheDialogAndCloseIsACancel() throws Exception {
        Settings.loginCaptcha = "on";
        Game.startOwn();
        Game.openLogin();
        // An empty form is refused locally with a toast, before any request is sent.
        AppHost.click("sdkview_login_account_entergame");
        assertEquals("账号和密码不能为空", AppHost.lastToast());
        Game.type("sdkview_login_account_line1_input", "player2");
        Game.type("sdkview_login_account_line2_input", "wrong");
        // Both the password and the code are wrong here, and the toast names the code, so the code
        // is checked first.
        Game.type("sdkview_login_verifycode_input", "none");
        Game.pause();
        AppHost.click("sdkview_login_account_entergame");
        assertEquals("验证码错误", AppHost.lastToast());
        Game.type("sdkview_login_verifycode_input", CaptchaGenerator.getInstance().getCode());
        Game.pause();
        AppHost.click("sdkview_login_account_entergame");
        // With the right code the request reaches the server, whose password error arrives
        // asynchronously and needs polling.
        assertTrue(AppHost.runUntil(() -> "密码错误".equals(AppHost.lastToast()), 10000));
        assertNotNull(AppHost.find("sdkview_login_account_entergame"));
        // After each error the dialog stays open and the game keeps waiting.
        assertTrue("the game waits", JSBridge.loginIsOpen);
        // Back closes the dialog as a cancel: loginIsOpen clears and no login_Bridge call reaches
        // the script.
        AppHost.back();
        assertNull(AppHost.find("sdkview_login_account_entergame"));
        assertTrue(AppHost.runUntil(() -> !JSBridge.loginIsOpen, 5000));
        assertFalse(ExportJavaFunction.sentToJS.toString().contains("login_Bridge"));
    }

    @Test
    public void createSubAccount() throws Exception {
        Game.startOwn();
        Game.login("player1", "123456");
        assertTrue(AppHost.runUntil(() -> AppHost.find("sdkview_sub_to_create") != null, 10000));
        AppHost.click("sdkview_sub_to_create");
        Game.type("sdkview_subcreate_line1_input", "player1_c");
        Game.type("sdkview_subcreate_line2_input", "654321");
        AppHost.click("sdkview_subcreate_entergame");
        // The created name appears on the server as a sub account whose parent is player1, the
        // account that opened the chooser.
        assertTrue(AppHost.runUntil(() -> server.accounts.byName("player1_c") != null, 10000));
        assertEquals("player1", server.accounts.byName("player1_c").parent.uname);
        assertTrue(heardLogin("player1_c"));
    }

    @Test
    public void savedAccountsOfferedAndRemoved() throws Exception {
        startLoggedIn();
        AppHost.run(2500);
        Game.js(JSBridge::logOut_Bridge);
        assertTrue(AppHost.runUntil(() -> ExportJavaFunction.sentToJS.toString().contains("logOut"), 10000));
        // player1 is left at the chooser by the Back below, so its login never reaches the game.
        Game.login("player1", "123456");
        assertTrue(AppHost.runUntil(() -> AppHost.find("sdkview_sub_login") != null, 10000));
        AppHost.back();
        Game.openLogin();
        // The form still prefills player2 and its password, even though player1 was entered more
        // recently.
        assertEquals("player2", Game.text("sdkview_login_account_line1_input"));
        assertEquals("123456", Game.text("sdkview_login_account_line2_input"));
        AppHost.click("sdkview_login_account_line1_select");
        // The saved list ends with player2, then player1's bound phone number, which is how that
        // saved account is shown.
        assertTrue(AppHost.screen().endsWith("player2\n13800000001\n"));
        // Deleting the first entry removes player2, and the phone row becomes the last line on
        // screen.
        AppHost.click("delete");
        assertTrue(AppHost.screen().endsWith("忘记密码\n13800000001\n"));
        AppHost.back();
        AppHost.back();
        Game.openLogin();
        // With player2 removed, the next opening prefills the remaining phone account.
        assertEquals("13800000001", Game.text("sdkview_login_account_line1_input"));
    }

    @Test
    public void autoLoginAndItsSwitch() throws Exception {
        startLoggedIn();
        AppHost.run(2500);
        Game.startOwn();
        // Cleared so that heardLogin can only match this start's login.
        ExportJavaFunction.sentToJS.clear();
        Game.openLogin();
        // A saved token shows the auto-login view first; for the first second no token request is
        // sent, which leaves time to switch.
        assertEquals("player2", Game.text("autologin_username"));
        AppHost.run(1000);
        assertTrue(server.received("/api/v1/user/accessTokenLogin").isEmpty());
        assertTrue(heardLogin("player2_a"));
        assertEquals(1, server.received("/api/v1/user/accessTokenLogin").size());
        AppHost.run(2500);

        Game.startOwn();
        Game.openLogin();
        // Switching cancels the pending auto login: the form shows, and five seconds later the
        // count is still the earlier single request.
        AppHost.click("autologin_switch");
        assertNull(AppHost.find("autologin_username"));
        assertNotNull(AppHost.find("sdkview_login_account_entergame"));
        AppHost.run(5000);
        assertEquals(1, server.received("/api/v1/user/accessTokenLogin").size());

        AppHost.back();
        server.stop();
        // The new server instance starts its own request count, so the 1 below is the refused
        // token login alone.
        server = StandInServer.start(); // a server that no longer knows the token
        Game.startOwn();
        Game.openLogin();
        assertTrue("a refused token asks for the account", AppHost.runUntil(
                () -> AppHost.find("sdkview_login_account_entergame") != null, 10000));
        assertEquals(1, server.received("/api/v1/user/accessTokenLogin").size());
    }

    @Test
    public void phoneQuickLogin() throws Exception {
        Game.startOwn();
        Game.openLogin();
        AppHost.click("sdkview_login_account_quicklogin");
        Game.type("sdkview_login_phone_input", "13900000009");
        AppHost.click("sdkview_login_phone_sendcode");
        // The SMS code never appears on screen, so it is read from the server's map once the send
        // request has arrived.
        assertTrue(AppHost.runUntil(() -> server.accounts.smsCodes.containsKey("13900000009"), 10000));
        Game.type("sdkview_login_phone_code_input", server.accounts.smsCodes.get("13900000009"));
        Game.pause();
        AppHost.click("sdkview_login_phone_entergame");
        assertTrue(heardLogin("13900000009"));
        // The new number becomes an account whose name and phone both equal it.
        assertEquals("13900000009", server.accounts.byName("13900000009").phone);
    }

    @Test
    public void registerWithSuggestedName() throws Exception {
        Game.startOwn();
        Game.openLogin();
        AppHost.click("sdkview_login_regaccount");
        // Opening register asks the server for a suggested name once, and that name ends up as a
        // main account.
        assertTrue(AppHost.runUntil(() -> !Game.text("sdkview_register_line1_input").isEmpty(), 10000));
        String name = Game.text("sdkview_register_line1_input");
        assertEquals(1, server.received("/api/v1/user/getUname").size());
        Game.type("sdkview_register_line2_input", "abc123");
        AppHost.click("sdkview_register_entergame");
        assertTrue(heardLogin(name));
        assertTrue(server.accounts.byName(name).main);
    }

    @Test
    public void forgottenPasswordReset() throws Exception {
        Game.startOwn();
        Game.openLogin();
        AppHost.click("sdkview_login_account_forgetpassword");
        Game.type("sdkview_forget_account_input", "player2");
        AppHost.click("sdkview_forget_next");
        // player2 has no bound phone, so the lookup is refused; player1's bound mobile is then
        // shown for the code.
        assertTrue(AppHost.runUntil(() -> "该帐号没有绑定信息，请输入已绑定手机号的帐号".equals(AppHost.lastToast()), 10000));
        Game.type("sdkview_forget_account_input", "player1");
        Game.pause();
        AppHost.click("sdkview_forget_next");
        assertTrue(AppHost.runUntil(() -> AppHost.find("sdkview_forget_sendcode") != null, 10000));
        assertEquals("13800000001", Game.text("sdkview_forget_mobile"));
        Game.pause();
        AppHost.click("sdkview_forget_sendcode");
        assertTrue(AppHost.runUntil(() -> server.accounts.smsCodes.containsKey("13800000001"), 10000));
        Game.type("sdkview_forget_code_input", server.accounts.smsCodes.get("13800000001"));
        Game.type("sdkview_forget_password_input", "newpass1");
        Game.pause();
        AppHost.click("sdkview_forget_confirm");
        assertTrue(AppHost.runUntil(() -> AppHost.find("sdkview_login_account_entergame") != null, 10000));
        // The reset returns to the account form with a toast, and the new password then leads
        // player1 to the chooser.
        assertEquals("密码已重置，请用新密码登录", AppHost.lastToast());
        Game.type("sdkview_login_account_line1_input", "player1");
        Game.type("sdkview_login_account_line2_input", "newpass1");
        AppHost.click("sdkview_login_account_entergame");
        assertTrue("the new password opens the chooser", AppHost.runUntil(() -> AppHost.find("sdkview_sub_login") != null, 10000));
    }

    @Test
    public void logoutHeardOnce() throws Exception {
        MainActivity main = startLoggedIn();
        AppHost.run(2500);
        Game.js(JSBridge::logOut_Bridge);
        assertTrue(AppHost.runUntil(() -> ExportJavaFunction.sentToJS.toString().contains("logOut"), 10000));
        AppHost.run(3000);
        String sent = ExportJavaFunction.sentToJS.toString();
        // indexOf equal to lastIndexOf means "logOut" was sent at most once, and the next
        // assertion rules out zero, so the game heard exactly one logout.
        assertEquals(sent, sent.indexOf("logOut"), sent.lastIndexOf("logOut"));
        assertTrue(sent, sent.contains("logOut"));
        // The stored token is emptied, so the next opening asks for the account instead of logging
        // in automatically.
        assertEquals("", ConfigManager.getUserToken(main));
        Game.openLogin();
        assertNotNull("after a logout the login asks for the account", AppHost.find("sdkview_login_account_entergame"));
        AppHost.back();
        assertTrue(AppHost.runUntil(() -> !JSBridge.loginIsOpen, 5000));
        // Closing this dialog must not show the failed-login toast, because it counts as a cancel.
        assertNotEquals("closing it is a cancel", "login fail !", AppHost.lastToast());
    }

    @Test
    public void switchAccount() throws Exception {
        MainActivity main = startLoggedIn();
        AppHost.run(2500);
        // the channel's switch call; the game hears the account end, and logs in again
        Game.pause();
        // The switch opens the login; the game's logOut for the old account is awaited only after
        // the new sub account is confirmed.
        PriterixMsdk.getInstance().userSwitch(main);
        AppHost.run(300);
        Game.enter("player1", "123456");
        assertTrue(AppHost.runUntil(() -> AppHost.find("sdkview_sub_login") != null, 10000));
        AppHost.click("sdkview_sub_login");
        assertTrue(AppHost.runUntil(() -> ExportJavaFunction.sentToJS.toString().contains("logOut"), 10000));
        Game.openLogin();
        // The new account is now saved with a token, so the next opening is an auto login as
        // player1_a.
        assertEquals("player1_a", Game.text("autologin_username"));
        assertTrue(heardLogin("player1_a"));
        AppHost.run(2500);
        // the web page's and settings page's switch, through SdkManager
        ExportJavaFunction.sentToJS.clear();
        // The second path goes through SdkManager.userSwitch with the context and callback held in
        // the confuse manager's static fields. player2 has one sub account, so no chooser appears.
        SdkManager.getInstance().userSwitch(com.priterix.sdk.confuse.manager.SdkManager.appContext,
                com.priterix.sdk.confuse.manager.SdkManager.switchCallback);
        Game.enter("player2", "123456");
        assertTrue(AppHost.runUntil(() -> ExportJavaFunction.sentToJS.toString().contains("logOut"), 10000));
        Game.openLogin();
        assertTrue(heardLogin("player2_a"));
    }

    @Test
    public void realNameCheckAfterLogin() throws Exception {
        Settings.realName = "on";
        MainActivity main = Game.startOwn();
        Game.login("player2", "123456");
        // With real name on, a successful login first shows the verification dialog while the game
        // still waits.
        assertTrue(AppHost.runUntil(() -> AppHost.find("dialogauth_confirm") != null, 10000));
        assertTrue(JSBridge.loginIsOpen);
        Game.type("dialogauth_name", "张三");
        Game.type("dialogauth_idnumber", "110101199003074514");
        AppHost.click("dialogauth_confirm");
        assertTrue(heardLogin("player2_a"));
        // The id number is stored on the sub account, and the config records the current user id
        // as verified.
        assertEquals("110101199003074514", server.accounts.byName("player2_a").idNumber);
        assertNull(AppHost.find("dialogauth_confirm"));
        assertTrue(ConfigManager.getUserAuth(main, ConfigManager.getUserId(main)));
    }

    @Test
    public void realNameEveryBranchAnswers() throws Exception {
        Settings.realName = "on";
        Game.startOwn();
        Game.login("player2", "123456");
        assertTrue(AppHost.runUntil(() -> AppHost.find("dialogauth_close") != null, 10000));
        // Closing without verifying still completes the login.
        AppHost.click("dialogauth_close");
        assertTrue("closed unverified: the game goes on unverified", heardLogin("player2_a"));
        AppHost.run(2500);
        ExportJavaFunction.sentToJS.clear();
        Game.openLogin();
        assertTrue(AppHost.runUntil(() -> AppHost.find("dialogauth_close") != null, 10000));
        AppHost.back();
        // The next opening is a token login, which shows the dialog again; Back on it must end the
        // same way.
        assertTrue("Back ends as the close button does", heardLogin("player2_a"));
        AppHost.run(2500);

        Settings.realName = "status_error";
        // The server's status query fails, so the login ends in the failure toast instead of a
        // dialog.
        Game.openLogin();
        assertTrue("the status query failed", AppHost.runUntil(() -> !JSBridge.loginIsOpen, 10000));
        assertEquals("login fail !", AppHost.lastToast());
        AppHost.run(2500);

        Settings.realName = "no_page";
        Settings.playMinutes = 0;
        ApiUrls.sideBarNameAuth = ""; // as a new process starts
        Game.startOwn();
        Game.openLogin();
        assertTrue("no real-name page", AppHost.runUntil(() -> !JSBridge.loginIsOpen, 10000));
        assertEquals("login fail !", AppHost.lastToast());
        // The three token logins are the Back case, the status_error case and this one.
        assertEquals(3, server.received("/api/v1/user/accessTokenLogin").size());
        // the play time still ends unverified: its prompt opens a real-name dialog of its own
        assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        // The negative button of the play-time prompt opens the verification dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.find("dialogauth_confirm") != null, 5000));
    }

    @Test
    public void minorPlayTimeEnds() throws Exception {
        Settings.realName = "on";
        MainActivity main = Game.startOwn();
        Game.login("player2", "123456");
        // The first play-time query must have happened before playMinutes drops to 0, so only the
        // later query sees no time left.
        assertTrue(AppHost.runUntil(() -> AppHost.find("dialogauth_confirm") != null
                && server.received(PLAY_TIME).size() == 1, 10000));
        Settings.playMinutes = 0;
        Game.type("dialogauth_name", "李四");
        Game.type("dialogauth_idnumber", "110101201506014521");
        AppHost.click("dialogauth_confirm");
        assertTrue("a minor may play", heardLogin("player2_a"));
        assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        AlertDialog timeUp = ShadowAlertDialog.getLatestAlertDialog();
        // The time-up dialog cannot be cancelled; its positive button kills the process, which
        // ShadowProcess records, after the exit report is sent.
        assertFalse(shadowOf(timeUp).isCancelable());
        timeUp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowProcess.wasKilled(android.os.Process.myPid()), 10000));
        List<Map<String, String>> reports = server.received("/api/v1/user/userReport");
        assertEquals("the exit is reported", "0", reports.get(reports.size() - 1).get("behavior_type"));
    }

    /** Taps the shown text, as a row of a list. */
    private static void clickText(String text) {
        // Every window root from AppHost is searched, since a dropdown may sit in a window other
        // than the activity's.
        for (View root : AppHost.windows()) {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                View row = view;
                // Climbs from the matching view to the child directly under an AdapterView; at the
                // root the parent is no longer a View, which ends the loop.
                while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
                    row = (View) row.getParent();
                }
                // Matches outside any list are skipped, and the first match inside one is clicked
                // by position and id, followed by a short run so the listener's effects show.
                if (row.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    AppHost.run(50);
                    return;
                }
            }
        }
        // Fails with the full screen text when no listed row shows the text.
        throw new AssertionError("no row " + text + " on screen:\n" + AppHost.screen());
    }
}
