package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.cyvilin.game.AppHost;
import com.cyvilin.game.sdk.FSApi;
import com.priterix.sdk.framework.interfaces.ResultCallback2;
import com.priterix.sdk.m.PriterixMsdk;
import com.priterix.sdk.m.controller.MsdkManager;
import com.priterix.sdk.m.model.bean.MAppBean;
import com.quicksdk.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;
import standin.Settings;
import standin.StandInServer;

/** The account jobs on the channel SDK path, from the game's JS calls down to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAccountTest {
    private static final String PARTNER_LOGIN = "/api/v1/user/login";
    private static final String THIRD_LOGIN = "/fs/third_login";
    private static final String ROLE = "/api/v1/role/index";
    private static final String LOGIN_CALLBACK = "demo.JSBridge.login_Bridge(";
    private static final String LOGOUT_EVENT = "\"event\":\"logOut\"";
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
        Settings.reset();
        User.setAnswerForTest("success");
    }

    @Test
    public void loginTwice() throws Exception {
        startGame();
        JSONObject player = login();
        Map<String, String> partner = server.received(PARTNER_LOGIN).get(0);
        JSONObject channel = new JSONObject(partner.get("partner_login_data"));
        assertTrue(channel.getString("uid").length() > 0 && channel.getString("token").length() > 0);
        Map<String, String> third = server.received(THIRD_LOGIN).get(0);
        assertEquals(player.getString("openid"), third.get("access_token"));
        assertEquals("1001", third.get("app_id"));
        assertEquals("1", third.get("pf_key"));
        assertEquals("player" + player.getInt("uid"), player.getString("uname"));
        assertEquals(32, player.getString("sessionId").length());

        JSONObject again = login();
        assertEquals(player.getInt("uid"), again.getInt("uid"));
        assertEquals(2, server.received(THIRD_LOGIN).size());
    }

    /** Cancelled on the channel: silent; failed on the channel or refused by the server: told. */
    @Test
    public void loginCancelledFailedRefused() throws Exception {
        startGame();
        User.setAnswerForTest("cancel");
        assertNull(loginEnds());
        AppHost.run(1000);
        assertNotEquals("login fail !", AppHost.lastToast());

        User.setAnswerForTest("fail");
        assertNull(loginEnds());
        assertEquals("login fail !", AppHost.lastToast());

        User.setAnswerForTest("success");
        Settings.accountState = "disabled";
        ShadowToast.reset();
        assertNull(loginEnds());
        assertEquals("login fail !", AppHost.lastToast());
        assertTrue(server.received(THIRD_LOGIN).isEmpty());

        Settings.accountState = "enabled";
        assertNotNull(loginEnds());
    }

    /** Before init has ended the SDK refuses a login, and the game hears it failed. */
    @Test
    public void loginBeforeInitFails() throws Exception {
        server.stop();
        MainActivity main = agreeAndGrant();
        assertTrue(AppHost.runUntil(() -> "init fail !".equals(AppHost.lastToast()), 60000));
        JSBridge.loginIsOpen = true; // as login_Bridge sets it
        FSApi.getInstance().login(main);
        AppHost.run(100);
        assertEquals("login fail !", AppHost.lastToast());
        assertFalse(JSBridge.loginIsOpen);
    }

    @Test
    public void activation() throws Exception {
        Settings.activation = "needed";
        startGame();
        ExportJavaFunction.sentToJS.clear();
        Thread.sleep(600);
        js(() -> JSBridge.login_Bridge(""));
        assertTrue(AppHost.runUntil(() -> AppHost.find("activation_edittext_input") != null, 30000));
        enterCode("WRONG1");
        assertTrue(AppHost.runUntil(() -> AppHost.screen().contains("激活码错误"), 10000));
        assertNotNull("the dialog stays", AppHost.find("activation_edittext_input"));
        assertNull(sent(LOGIN_CALLBACK));

        enterCode(Settings.activationCode);
        assertTrue("login goes on", AppHost.runUntil(() -> sent(LOGIN_CALLBACK) != null, 30000));
        assertNull(AppHost.find("activation_edittext_input"));
        assertEquals(2, server.received("/api/v1/user/activeCode").size());
    }

    /** The login answer's page shows when the game hears the login; a fixed one stays on Back. */
    @Test
    public void loginNoticePage() throws Exception {
        Settings.loginDialog = "closable";
        startGame();
        login();
        assertNotNull("shown when the game hears the login", shownUrl());
        assertTrue(AppHost.runUntil(() -> shownUrl().endsWith("/api/v1/page/loginNotice"), 5000));
        AppHost.back();
        assertNull(shownUrl());

        Settings.loginDialog = "fixed";
        login();
        AppHost.run(500);
        AppHost.back();
        assertNotNull(shownUrl());
    }

    /** With forced offline on, an account disabled in play is told, and the game closes. */
    @Test
    public void disabledAccountClosesGame() throws Exception {
        Settings.forcedOffline = "on";
        Settings.accountState = "disabled_in_game";
        startGame();
        login();
        assertTrue(AppHost.runUntil(() -> AppHost.screen().contains("账号已被禁用"), 10000));
        assertTrue(AppHost.screen().contains("退出游戏"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        AppHost.run(6000);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The player switches account in the channel: the game hears a logout and logs in again. */
    @Test
    public void channelSwitch() throws Exception {
        MainActivity main = startGame();
        JSONObject first = login();
        ExportJavaFunction.sentToJS.clear();
        User.getInstance().switchAccount(main);
        assertTrue(AppHost.runUntil(() -> count(LOGOUT_EVENT) == 1, 30000));
        AppHost.run(2000);
        assertEquals(1, count(LOGOUT_EVENT));
        assertNull("no login the game did not ask for", sent(LOGIN_CALLBACK));

        JSONObject second = login();
        assertNotEquals(first.getInt("uid"), second.getInt("uid"));

        ExportJavaFunction.sentToJS.clear();
        User.setAnswerForTest("cancel");
        User.getInstance().switchAccount(main);
        AppHost.run(2000);
        assertEquals(0, count(LOGOUT_EVENT));
    }

    /** The game logs out: the channel logs out and the game hears it once; then it logs in again. */
    @Test
    public void logout() throws Exception {
        startGame();
        login();
        User.setAnswerForTest("fail");
        ExportJavaFunction.sentToJS.clear();
        js(JSBridge::logOut_Bridge);
        AppHost.run(2000);
        assertEquals("a refused logout keeps the player in", 0, count(LOGOUT_EVENT));

        User.setAnswerForTest("success");
        Thread.sleep(600);
        js(JSBridge::logOut_Bridge);
        assertTrue(AppHost.runUntil(() -> count(LOGOUT_EVENT) == 1, 30000));
        AppHost.run(2000);
        assertEquals(1, count(LOGOUT_EVENT));
        assertEquals(1, server.received("/fs/logout").size());
        assertNotNull(login());
    }

    /** Each timing of the game's role data reaches the server's role report and the channel. */
    @Test
    public void roleData() throws Exception {
        startGame();
        login();
        User.roles.clear();
        long now = System.currentTimeMillis() / 1000;
        role("ROLE_SERVER", "勇者", 1, now);
        role("ROLE_CREATE", "勇者", 1, now);
        role("ROLE_ENTER_GAME", "勇者", 1, now);
        role("UpdateLevel", "勇者", 2, now);
        role("UpdateLevel", "新名", 3, now);
        assertTrue(AppHost.runUntil(() -> server.received(ROLE).size() == 5, 10000));
        List<String> actions = new ArrayList<>();
        for (Map<String, String> report : server.received(ROLE)) {
            actions.add(report.get("action"));
        }
        // The reports go out on parallel requests, so they may arrive in any order.
        int renamedAt = actions.indexOf("changeName");
        actions.sort(null);
        assertEquals(List.of("changeName", "enterGame", "roleCreate", "roleUplevel", "roleUplevel"), actions);
        JSONObject renamed = new JSONObject(server.received(ROLE).get(renamedAt).get("role_info"));
        assertEquals("新名", renamed.getString("role_name"));
        assertEquals("3", renamed.getString("role_level"));
        assertEquals(List.of("create r1 勇者 level 1 server s1", "update r1 勇者 level 1 server s1",
                "update r1 勇者 level 2 server s1", "update r1 新名 level 3 server s1"), User.roles);

        Field field = MsdkManager.class.getDeclaredField("appConfig");
        field.setAccessible(true);
        ((MAppBean) field.get(PriterixMsdk.getInstance())).setDebug(true);
        role("UpdateLevel", "新名", 4, now);
        assertTrue(AppHost.screen().contains("roleUpgrade"));
        assertEquals(5, server.received(ROLE).size());
        AppHost.clickText("确定");
        assertTrue(AppHost.runUntil(() -> server.received(ROLE).size() == 6, 10000));
    }

    /** Back from the game asks first; cancel keeps the game, confirm closes it once. */
    @Test
    public void exit() throws Exception {
        MainActivity main = startGame();
        js(JSBridge::backPress_Bridge);
        AppHost.run(100);
        assertTrue(AppHost.screen().contains("是否退出游戏?"));
        AppHost.clickText("取消");
        AppHost.run(1000);
        assertFalse(main.isFinishing());
        js(JSBridge::backPress_Bridge);
        AppHost.run(100);
        assertEquals(1, exitsOnConfirm("确定"));
        assertTrue(main.isFinishing());

        main = startGame();
        PriterixMsdk.platform.getPlatformConfig().setShowExit(0);
        js(JSBridge::backPress_Bridge);
        AppHost.run(100);
        assertTrue(AppHost.screen().contains("确定现在退出游戏吗"));
        assertEquals(1, exitsOnConfirm("确定"));
        assertFalse("one confirmation", AppHost.screen().contains("退出"));
    }

    @Test
    public void openUserNameAuthAnswers() throws Exception {
        MainActivity main = startGame();
        String[] answer = new String[1];
        PriterixMsdk.getInstance().openUserNameAuth(main, false, new ResultCallback2() {
            @Override
            public void onSuccess(Bundle bundle) {
                answer[0] = "ok";
            }

            @Override
            public void onFail(String msg) {
                answer[0] = msg;
            }
        });
        AppHost.run(100);
        assertNotNull(answer[0]);
    }

    /**
     * Taps the button with this text, lets the app run, and counts how often the game tried to
     * end the process (System.exit, caught here so the test's own process goes on).
     */
    private static int exitsOnConfirm(String button) {
        int[] exits = new int[1];
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits[0]++;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            for (int i = 0; i < 100; i++) {
                try {
                    if (i == 0) {
                        AppHost.clickText(button);
                    }
                    AppHost.run(50);
                } catch (SecurityException e) {
                    // the game's onExit ended here
                }
            }
        } finally {
            System.setSecurityManager(before);
        }
        return exits[0];
    }

    private static void role(String timing, String name, int level, long created) throws Exception {
        String json = new JSONObject().put("id", "r1").put("name", name).put("level", level)
                .put("roleCreateTime", created).put("zoneId", "s1").put("zoneName", "一区")
                .put("timing", timing).toString();
        js(() -> JSBridge.sendUpdateRoleEvent(json));
        AppHost.run(100);
    }

    private static void enterCode(String code) {
        ((EditText) AppHost.find("activation_edittext_input")).setText(code);
        AppHost.click("gameshaires_activation_entergame");
    }

    /** The address of the web page on screen ("" while it loads), or null when none is shown. */
    private static String shownUrl() {
        for (View root : AppHost.windows()) {
            WebView web = webView(root);
            if (web != null) {
                String url = shadowOf(web).getLastLoadedUrl();
                return url == null ? "" : url;
            }
        }
        return null;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = webView(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    /** The game calls login_Bridge and waits for its callback: the player's JSON. */
    private static JSONObject login() throws Exception {
        JSONObject player = loginEnds();
        assertNotNull("login answered", player);
        return player;
    }

    /**
     * The game calls login_Bridge; when the login has ended (the game may ask again), the
     * player's JSON, or null if none came. The channel SDK drops a call within 500 ms of the one
     * before (a fast click), so a player's tap comes later.
     */
    private static JSONObject loginEnds() throws Exception {
        Thread.sleep(600);
        ExportJavaFunction.sentToJS.clear();
        js(() -> JSBridge.login_Bridge(""));
        AppHost.run(50);
        assertTrue("login ended", AppHost.runUntil(() -> !JSBridge.loginIsOpen, 30000));
        String call = sent(LOGIN_CALLBACK);
        return call == null ? null : new JSONObject(call.substring(LOGIN_CALLBACK.length(), call.length() - 1));
    }

    private static String sent(String prefix) {
        synchronized (ExportJavaFunction.sentToJS) {
            for (String call : ExportJavaFunction.sentToJS) {
                if (call.startsWith(prefix)) {
                    return call;
                }
            }
        }
        return null;
    }

    private static int count(String part) {
        int n = 0;
        synchronized (ExportJavaFunction.sentToJS) {
            for (String call : ExportJavaFunction.sentToJS) {
                n += call.contains(part) ? 1 : 0;
            }
        }
        return n;
    }

    /** A first start: the player agrees to the policy and grants the permission; init ends. */
    private static MainActivity startGame() {
        MainActivity main = agreeAndGrant();
        assertTrue("init", AppHost.runUntil(() -> main.isLoad, 60000));
        return main;
    }

    private static MainActivity agreeAndGrant() {
        AppHost.launch();
        AppHost.runUntil(() -> AppHost.current() instanceof MainActivity, 10000);
        MainActivity main = (MainActivity) AppHost.current();
        if (AppHost.find("privacypolicy_agree") != null) {
            AppHost.click("privacypolicy_agree");
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
        }
        return main;
    }

    /** The game's script calls the bridge from its own thread. */
    private static void js(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
    }
}
