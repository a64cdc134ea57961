package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvilin.game.AppHost;
import com.priterix.sdk.confuse.api.ApiUrls;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.CaptchaGenerator;
import com.priterix.sdk.msdk.model.MConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import layaair.game.browser.ExportJavaFunction;
import standin.Settings;
import standin.StandInServer;

/** The SDK's own login path, from the game's JSBridge calls to the stand-in server and back. */
@RunWith(RobolectricTestRunner.class)
public class OwnLoginTest {
    private static final String NAV_BAR = "/api/v1/sdkNavBar";
    private StandInServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        Settings.reset();
    }

    @Test
    public void initOnOwnPath() throws Exception {
        MainActivity main = startOwn();
        assertTrue(MConfigManager.getIsNewLogin(main));
        assertTrue(ApiUrls.loginUrl.startsWith("http://127.0.0.1:" + server.port + "/api/v1/user/login"));
        assertTrue(AppHost.runUntil(() -> server.received(NAV_BAR).size() == 1, 10000));
        assertTrue(MainActivity.isInitSuc);
    }

    @Test
    public void loginOneAccountWithCaptcha() throws Exception {
        Settings.loginCaptcha = "on";
        MainActivity main = startOwn();
        openLogin();
        type("sdkview_login_account_line1_input", "player2");
        type("sdkview_login_account_line2_input", "123456");
        type("sdkview_login_verifycode_input", CaptchaGenerator.getInstance().getCode());
        AppHost.click("sdkview_login_account_entergame");
        assertTrue(AppHost.runUntil(() -> AppHost.find("accountdialog_username") != null, 10000));
        assertEquals("player2_a", text("accountdialog_username"));
        View greeting = AppHost.find("accountdialog_username").getRootView();
        assertTrue("the greeting leaves the game's screen free",
                greeting.getHeight() < main.getWindow().getDecorView().getHeight() / 2);
        assertTrue(heardLogin("player2_a"));
        assertNull("the login dialog closed", AppHost.find("sdkview_login_account_entergame"));
    }

    @Test
    public void loginChoosesSubAccount() throws Exception {
        startOwn();
        login("player1", "123456");
        assertTrue(AppHost.runUntil(() -> AppHost.find("sdkview_sub_login") != null, 10000));
        assertEquals("player1_a", text("sdkview_sub_line1_account"));
        AppHost.click("sdkview_sub_line1_select");
        assertTrue(AppHost.screen().contains("player1_b"));
        clickText("player1_b");
        assertEquals("player1_b", text("sdkview_sub_line1_account"));
        pause();
        AppHost.click("sdkview_sub_login");
        assertTrue(heardLogin("player1_b"));
    }

    @Test
    public void pageErrorsKeepTheDialogAndCloseIsACancel() throws Exception {
        Settings.loginCaptcha = "on";
        startOwn();
        openLogin();
        AppHost.click("sdkview_login_account_entergame");
        assertEquals("账号和密码不能为空", AppHost.lastToast());
        type("sdkview_login_account_line1_input", "player2");
        type("sdkview_login_account_line2_input", "wrong");
        type("sdkview_login_verifycode_input", "none");
        pause();
        AppHost.click("sdkview_login_account_entergame");
        assertEquals("验证码错误", AppHost.lastToast());
        type("sdkview_login_verifycode_input", CaptchaGenerator.getInstance().getCode());
        pause();
        AppHost.click("sdkview_login_account_entergame");
        assertTrue(AppHost.runUntil(() -> "密码错误".equals(AppHost.lastToast()), 10000));
        assertNotNull(AppHost.find("sdkview_login_account_entergame"));
        assertTrue("the game waits", JSBridge.loginIsOpen);
        AppHost.back();
        assertNull(AppHost.find("sdkview_login_account_entergame"));
        assertTrue(AppHost.runUntil(() -> !JSBridge.loginIsOpen, 5000));
        assertFalse(ExportJavaFunction.sentToJS.toString().contains("login_Bridge"));
    }

    @Test
    public void createSubAccount() throws Exception {
        startOwn();
        login("player1", "123456");
        assertTrue(AppHost.runUntil(() -> AppHost.find("sdkview_sub_to_create") != null, 10000));
        AppHost.click("sdkview_sub_to_create");
        type("sdkview_subcreate_line1_input", "player1_c");
        type("sdkview_subcreate_line2_input", "654321");
        AppHost.click("sdkview_subcreate_entergame");
        assertTrue(AppHost.runUntil(() -> server.accounts.byName("player1_c") != null, 10000));
        assertEquals("player1", server.accounts.byName("player1_c").parent.uname);
        assertTrue(heardLogin("player1_c"));
    }

    @Test
    public void savedAccountsOfferedAndRemoved() throws Exception {
        startOwn();
        login("player2", "123456");
        assertTrue(heardLogin("player2_a"));
        AppHost.run(2500);
        callFromJs(JSBridge::logOut_Bridge);
        login("player1", "123456");
        assertTrue(AppHost.runUntil(() -> AppHost.find("sdkview_sub_login") != null, 10000));
        AppHost.back();
        openLogin();
        assertEquals("player2", text("sdkview_login_account_line1_input"));
        assertEquals("123456", text("sdkview_login_account_line2_input"));
        AppHost.click("sdkview_login_account_line1_select");
        assertTrue(AppHost.screen().endsWith("player2\n13800000001\n"));
        AppHost.click("delete");
        assertTrue(AppHost.screen().endsWith("忘记密码\n13800000001\n"));
        AppHost.back();
        AppHost.back();
        openLogin();
        assertEquals("13800000001", text("sdkview_login_account_line1_input"));
    }

    @Test
    public void autoLoginAndItsSwitch() throws Exception {
        startOwn();
        login("player2", "123456");
        assertTrue(heardLogin("player2_a"));
        AppHost.run(2500);
        relaunch();
        ExportJavaFunction.sentToJS.clear();
        openLogin();
        assertEquals("player2", text("autologin_username"));
        AppHost.run(1000);
        assertTrue(server.received("/api/v1/user/accessTokenLogin").isEmpty());
        assertTrue(heardLogin("player2_a"));
        assertEquals(1, server.received("/api/v1/user/accessTokenLogin").size());
        AppHost.run(2500);

        relaunch();
        openLogin();
        AppHost.click("autologin_switch");
        assertNull(AppHost.find("autologin_username"));
        assertNotNull(AppHost.find("sdkview_login_account_entergame"));
        AppHost.run(5000);
        assertTrue(server.received("/api/v1/user/accessTokenLogin").size() == 1);
    }

    @Test
    public void logoutHeardOnce() throws Exception {
        MainActivity main = startOwn();
        login("player2", "123456");
        assertTrue(heardLogin("player2_a"));
        AppHost.run(2500);
        callFromJs(JSBridge::logOut_Bridge);
        AppHost.run(3000);
        String sent = ExportJavaFunction.sentToJS.toString();
        assertEquals(sent, sent.indexOf("logOut"), sent.lastIndexOf("logOut"));
        assertTrue(sent, sent.contains("logOut"));
        assertEquals("", ConfigManager.getUserToken(main));
        openLogin();
        assertNotNull("after a logout the login asks for the account", AppHost.find("sdkview_login_account_entergame"));
    }

    private MainActivity startOwn() {
        Settings.loginPath = "own";
        server = StandInServer.start();
        ExportJavaFunction.sentToJS.clear();
        AppHost.launch();
        AppHost.runUntil(() -> AppHost.current() instanceof MainActivity, 10000);
        MainActivity main = (MainActivity) AppHost.current();
        AppHost.click("privacypolicy_agree");
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(AppHost.runUntil(() -> main.isLoad, 60000));
        return main;
    }

    /** The app starts again from its launcher; the player agreed before. */
    private static void relaunch() {
        AppHost.launch();
        AppHost.runUntil(() -> AppHost.current() instanceof MainActivity, 10000);
        MainActivity main = (MainActivity) AppHost.current();
        assertTrue(AppHost.runUntil(() -> main.isLoad, 60000));
    }

    private static void login(String name, String password) throws InterruptedException {
        openLogin();
        type("sdkview_login_account_line1_input", name);
        type("sdkview_login_account_line2_input", password);
        AppHost.click("sdkview_login_account_entergame");
    }

    /** Taps the shown text, as a row of a list. */
    private static void clickText(String text) {
        for (View root : AppHost.windows()) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                View row = view;
                while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
                    row = (View) row.getParent();
                }
                if (row.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    AppHost.run(50);
                    return;
                }
            }
        }
        throw new AssertionError("no row " + text + " on screen:\n" + AppHost.screen());
    }

    /** The pages and the SDK take a second tap or call only half a second after the first. */
    private static void pause() throws InterruptedException {
        Thread.sleep(550);
    }

    /** The game's script asks for the login. */
    private static void openLogin() throws InterruptedException {
        pause();
        callFromJs(() -> JSBridge.login_Bridge("{}"));
        AppHost.run(300);
    }

    /** The game's script calls the bridge from its own thread. */
    private static void callFromJs(Runnable call) throws InterruptedException {
        Thread js = new Thread(call);
        js.start();
        js.join();
    }

    private static void type(String idName, String text) {
        ((EditText) AppHost.find(idName)).setText(text);
    }

    private static String text(String idName) {
        return ((TextView) AppHost.find(idName)).getText().toString();
    }

    /** The game heard the login of this game account (its token is the openid). */
    private boolean heardLogin(String gameAccount) {
        String openid = "\"openid\":\"" + server.accounts.byName(gameAccount).token + "\"";
        return AppHost.runUntil(() -> ExportJavaFunction.sentToJS.toString().contains(openid), 20000);
    }
}
