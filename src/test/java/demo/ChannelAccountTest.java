/*
 * Drives account flows end to end through the game's JS bridge calls, the channel User class and
 * the server that ServerTest provides. Covered are login, activation, the login notice page,
 * forced-offline checks, switching account, logout, role reports and exit. User.setAnswerForTest
 * sets how the channel answers, the Settings fields set how the server answers, and
 * server.received returns the forms the server recorded under a path. Since server answers come in
 * real time, the tests mostly wait with runUntil.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.cyvilin.game.AppHost;
import com.cyvilin.game.sdk.FSApi;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.m.PriterixMsdk;
import com.quicksdk.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;
import standin.Settings;

/** The account jobs on the channel SDK path, from the game's JS calls down to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAccountTest extends ServerTest {
    /**
     * Server paths whose recorded forms are read, and markers looked for in what the game sends to
     * JS.
     */
    private static final String PARTNER_LOGIN = "/api/v1/user/login";
    private static final String THIRD_LOGIN = "/fs/third_login";
    private static final String ROLE = "/api/v1/role/index";
    private static final String CHECK_USER = "/api/v1/user/checkUser";
    private static final String LOGIN_CALLBACK = "demo.JSBridge.login_Bridge(";
    private static final String LOGOUT_EVENT = "\"event\":\"logOut\"";

    /**
     * Resets the channel to answering success after each test, so a cancel or fail left set by one
     * test does not reach the next.
     */
    @After
    public void channelAnswers() {
        User.setAnswerForTest("success");
    }

    @Test
    public void loginTwice() throws Exception {
        Game.start();
        JSONObject player = login();
        // The partner login must carry channel data with a non-empty uid and token, and the
        // third-party login must use the player's openid as its access token.
        Map<String, String> partner = server.received(PARTNER_LOGIN).get(0);
        JSONObject channel = new JSONObject(partner.get("partner_login_data"));
        assertTrue(channel.getString("uid").length() > 0 && channel.getString("token").length() > 0);
        Map<String, String> third = server.received(THIRD_LOGIN).get(0);
        assertEquals(player.getString("openid"), third.get("access_token"));
        assertEquals("1001", third.get("app_id"));
        assertEquals("1", third.get("pf_key"));
        assertEquals("player" + player.getInt("uid"), player.getString("uname"));
        assertEquals(32, player.getString("sessionId").length());

        // Logging in again with the same channel account keeps the uid but still sends a fresh
        // third-party login.
        JSONObject again = login();
        assertEquals(player.getInt("uid"), again.getInt("uid"));
        assertEquals(2, server.received(THIRD_LOGIN).size());
    }

    /** Cancelled on the channel: silent; failed on the channel or refused by the server: told. */
    @Test
    public void loginCancelledFailedRefused() throws Exception {
        Game.start();
        User.setAnswerForTest("cancel");
        // A cancel returns no player, and even after a second of app clock the failure toast must
        // not have appeared.
        assertNull(Game.channelLogin());
        AppHost.run(1000);
        assertNotEquals("login fail !", AppHost.lastToast());

        User.setAnswerForTest("fail");
        assertNull(Game.channelLogin());
        assertEquals("login fail !", AppHost.lastToast());

        User.setAnswerForTest("success");
        Settings.accountState = "disabled";
        // The fail step above left this same toast, so it is cleared before checking that the
        // refusal shows it again.
        ShadowToast.reset();
        assertNull(Game.channelLogin());
        assertEquals("login fail !", AppHost.lastToast());
        // None of the three attempts, the refused one included, reached the third-party login
        // path.
        assertTrue(server.received(THIRD_LOGIN).isEmpty());

        Settings.accountState = "enabled";
        assertNotNull(Game.channelLogin());
    }

    /** Before init has ended the SDK refuses a login, and the game hears it failed. */
    @Test
    public void loginBeforeInitFails() throws Exception {
        // Stopping the server before launch makes init fail, so the login below meets an SDK whose
        // init never succeeded.
        server.stop();
        MainActivity main = Game.launch();
        Game.agree(main, PackageManager.PERMISSION_GRANTED);
        assertTrue(AppHost.runUntil(() -> "init fail !".equals(AppHost.lastToast()), 60000));
        JSBridge.loginIsOpen = true; // as login_Bridge sets it
        FSApi.getInstance().login(main);
        assertTrue(AppHost.runUntil(() -> "login fail !".equals(AppHost.lastToast()), 10000));
        assertFalse(JSBridge.loginIsOpen);
    }

    @Test
    public void activation() throws Exception {
        // With activation required, login halts at a code dialog before the game hears anything.
        Settings.activation = "needed";
        Game.start();
        Game.pause();
        Game.js(() -> JSBridge.login_Bridge(""));
        assertTrue(AppHost.runUntil(() -> AppHost.find("activation_edittext_input") != null, 30000));
        enterCode("WRONG1");
        assertTrue(AppHost.runUntil(() -> AppHost.screen().contains("激活码错误"), 10000));
        assertNotNull("the dialog stays", AppHost.find("activation_edittext_input"));
        assertNull(Game.sent(LOGIN_CALLBACK));

        enterCode(Settings.activationCode);
        assertTrue("login goes on", AppHost.runUntil(() -> Game.sent(LOGIN_CALLBACK) != null, 30000));
        assertNull(AppHost.find("activation_edittext_input"));
        // Both the wrong code and the right one reached the server, one request each.
        assertEquals(2, server.received("/api/v1/user/activeCode").size());
    }

    /** The login answer's page shows when the game hears the login; a fixed one stays on Back. */
    @Test
    public void loginNoticePage() throws Exception {
        // With closable, Back removes the login notice page; with fixed, the page stays after
        // Back.
        Settings.loginDialog = "closable";
        Game.start();
        login();
        // Read right after login returns, showing that the page is already open when the login
        // callback reaches the game.
        assertNotNull("shown when the game hears the login", Game.url());
        assertTrue(AppHost.runUntil(() -> Game.url().endsWith("/api/v1/page/loginNotice"), 5000));
        AppHost.back();
        assertNull(Game.url());

        Settings.loginDialog = "fixed";
        login();
        assertTrue(AppHost.runUntil(() -> Game.url() != null && Game.url().endsWith("/api/v1/page/loginNotice"), 5000));
        AppHost.back();
        assertNotNull(Game.url());
    }

    /** With forced offline on, an account disabled in play is told, and the game closes. */
    @Test
    public void disabledAccountClosesGame() throws Exception {
        Settings.forcedOffline = "on";
        Settings.accountState = "disabled_in_game";
        Game.start();
        login();
        assertTrue(AppHost.runUntil(() -> AppHost.screen().contains("账号已被禁用"), 10000));
        assertTrue(AppHost.screen().contains("退出游戏"));
        // The process is still alive when the notice appears and must be killed within 6 s more of
        // app clock, so the kill runs on a delay.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        AppHost.run(6000);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** With forced offline on, each login checks the account at once; after a switch, one check runs a minute. */
    @Test
    public void accountCheckAfterSwitch() throws Exception {
        Settings.forcedOffline = "on";
        MainActivity main = Game.start();
        login();
        // The switch makes the game hear one logout before the second login.
        User.getInstance().switchAccount(main);
        assertTrue(AppHost.runUntil(() -> Game.count(LOGOUT_EVENT) == 1, 30000));
        login();
        String player = ConfigManager.getUserPuid(main);
        // Only checks whose p_uid equals the puid that ConfigManager stored for this login are
        // counted.
        assertTrue(AppHost.runUntil(() -> checks(player) > 0, 10000));
        AppHost.run(1000);
        int checks = checks(player);
        // This wait is meant to run out. Over 63 s of app clock a once-a-minute check adds exactly
        // one, so 1 check after login must become 2; a shorter period would reach 3, end the wait
        // early and fail the count.
        AppHost.runUntil(() -> checks(player) > checks + 1, 63000);
        assertEquals("one check a minute", checks + 1, checks(player));
    }

    /** The account checks the server got for this channel player (an earlier test's check may still run). */
    private int checks(String player) {
        int count = 0;
        // Iterates a copy of the recorded forms, since recording may go on while this counts.
        for (Map<String, String> form : new ArrayList<>(server.received(CHECK_USER))) {
            count += player.equals(form.get("p_uid")) ? 1 : 0;
        }
        return count;
    }

    /** The player switches account in the channel: the game hears a logout and logs in again. */
    @Test
    public void channelSwitch() throws Exception {
        MainActivity main = Game.start();
        JSONObject first = login();
        // sentToJS is cleared so the counts and the login-callback check see only what the switch
        // causes.
        ExportJavaFunction.sentToJS.clear();
        User.getInstance().switchAccount(main);
        assertTrue(AppHost.runUntil(() -> Game.count(LOGOUT_EVENT) == 1, 30000));
        // Two more seconds make sure no second logout event follows the first.
        AppHost.run(2000);
        assertEquals(1, Game.count(LOGOUT_EVENT));
        assertNull("no login the game did not ask for", Game.sent(LOGIN_CALLBACK));

        JSONObject second = login();
        assertNotEquals(first.getInt("uid"), second.getInt("uid"));

        ExportJavaFunction.sentToJS.clear();
        // A cancelled switch keeps the player in: no logout reaches the game.
        User.setAnswerForTest("cancel");
        User.getInstance().switchAccount(main);
        AppHost.run(2000);
        assertEquals(0, Game.count(LOGOUT_EVENT));
    }

    /** The game logs out: the channel logs out and the game hears it once; then it logs in again. */
    @Test
    public void logout() throws Exception {
        Game.start();
        login();
        User.setAnswerForTest("fail");
        ExportJavaFunction.sentToJS.clear();
        Game.js(JSBridge::logOut_Bridge);
        AppHost.run(2000);
        assertEquals("a refused logout keeps the player in", 0, Game.count(LOGOUT_EVENT));

        User.setAnswerForTest("success");
        Game.pause();
        Game.js(JSBridge::logOut_Bridge);
        assertTrue(AppHost.runUntil(() -> Game.count(LOGOUT_EVENT) == 1, 30000));
        // The extra two seconds check that the logout is heard only once.
        AppHost.run(2000);
        assertEquals(1, Game.count(LOGOUT_EVENT));
        assertEquals(1, server.received("/fs/logout").size());
        assertNotNull(login());
    }

    /** Each timing of the game's role data reaches the server's role report and the channel. */
    @Test
    public void roleData() throws Exception {
        Game.start();
        login();
        // User.roles records what the channel heard; clearing it leaves only this test's events.
        User.roles.clear();
        // Creation times are in seconds since the epoch.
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

        // After sdkDebug, a role event first shows a dialog and its report waits for the confirm
        // button, so the count stays at 5 until the click.
        Game.sdkDebug();
        role("UpdateLevel", "新名", 4, now);
        assertTrue(AppHost.screen().contains("roleUpgrade"));
        assertEquals(5, server.received(ROLE).size());
        AppHost.clickText("确定");
        assertTrue(AppHost.runUntil(() -> server.received(ROLE).size() == 6, 10000));

        // a role made before this install enters the game: the channel hears of it, not as a new one
        role("r2", "ROLE_ENTER_GAME", "老将", 30, now - 86400);
        // Its creation time is 86400 s, one day, before now; after confirming, the channel's
        // newest entry must be an update, not a create.
        AppHost.clickText("确定");
        assertEquals("update r2 老将 level 30 server s1", User.roles.get(User.roles.size() - 1));
    }

    /** Back from the game asks first; cancel keeps the game, confirm closes it once. */
    @Test
    public void exit() throws Exception {
        MainActivity main = Game.start();
        Game.js(JSBridge::backPress_Bridge);
        AppHost.run(100);
        assertTrue(AppHost.screen().contains("是否退出游戏?"));
        // Cancelling the confirmation must leave the activity running.
        AppHost.clickText("取消");
        AppHost.run(1000);
        assertFalse(main.isFinishing());
        Game.js(JSBridge::backPress_Bridge);
        AppHost.run(100);
        // Game.exits counts exits during the confirm click; exactly one is expected, and the
        // activity must be finishing.
        assertEquals(1, Game.exits(() -> AppHost.clickText("确定")));
        assertTrue(main.isFinishing());

        Game.start();
        // With showExit set to 0, a different confirmation text shows; after confirming, no window
        // still contains the checked text, so only one confirmation was asked.
        PriterixMsdk.platform.getPlatformConfig().setShowExit(0);
        Game.js(JSBridge::backPress_Bridge);
        AppHost.run(100);
        assertTrue(AppHost.screen().contains("确定现在退出游戏吗"));
        assertEquals(1, Game.exits(() -> AppHost.clickText("确定")));
        assertFalse("one confirmation", AppHost.screen().contains("退出"));
    }

    @Test
    public void openUserNameAuthAnswers() throws Exception {
        MainActivity main = Game.start();
        // A one-element array lets the anonymous callback store its answer; success and failure
        // both count as answered.
        String[] answer = new String[1];
        PriterixMsdk.getInstance().openUserNameAuth(main, false, new DataResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                answer[0] = "ok";
            }

            @Override
            public void onFail(String msg) {
                answer[0] = msg;
            }
        });
        assertTrue("answered", AppHost.runUntil(() -> answer[0] != null, 10000));
    }

    private static void role(String timing, String name, int level, long created) throws Exception {
        role("r1", timing, name, level, created);
    }

    private static void role(String id, String timing, String name, int level, long created) throws Exception {
        // Builds the role JSON in zone s1 with the given timing; the 100 ms of app clock after
        // each call lets the event be handled before the next one.
        String json = new JSONObject().put("id", id).put("name", name).put("level", level)
                .put("roleCreateTime", created).put("zoneId", "s1").put("zoneName", "一区")
                .put("timing", timing).toString();
        Game.js(() -> JSBridge.sendUpdateRoleEvent(json));
        AppHost.run(100);
    }

    private static void enterCode(String code) {
        // Types the code into the activation field, then taps the dialog's enter button.
        Game.type("activation_edittext_input", code);
        AppHost.click("gameshaires_activation_entergame");
    }

    /** The game calls login_Bridge and waits for its callback: the player's JSON. */
    private static JSONObject login() throws Exception {
        // A null player means the login callback never came, which fails the test here.
        JSONObject player = Game.channelLogin();
        assertNotNull("login answered", player);
        return player;
    }
}
