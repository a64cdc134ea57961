/*
 * Drives the game's back press through JSBridge into the SDK's own exit dialog, with
 * Settings.dialogQuit choosing the display type the server's init data describes. The setting is
 * changed before each Game.startOwn. Each case checks the dialog's content and that continue or
 * Back leaves the main activity running. It also checks that the exit button ends the game exactly
 * once, as counted by Game.exits.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvilin.game.AppHost;
import com.priterix.sdk.framework.web.SdkWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Settings;

/** The game's exit on the SDK's own path: the exit dialog the init data describes. */
@RunWith(RobolectricTestRunner.class)
public class OwnExitTest extends ServerTest {
    /** Display type 1: the ad and its link; continue keeps the game, exit ends it once. */
    @Test
    public void adDialog() throws Exception {
        Settings.dialogQuit = "1";
        MainActivity main = Game.startOwn();
        Game.js(JSBridge::backPress_Bridge);
        // The ad view depends on the server's answer, so runUntil polls for up to ten seconds
        // instead of running a fixed time.
        assertTrue("the ad comes from the server", AppHost.runUntil(() -> AppHost.find("exitdialog_ad_view") != null, 10000));
        AppHost.click("exitdialog_bg");
        assertTrue(AppHost.screen().contains("是否下载游戏盒子"));
        AppHost.clickText("确定");
        // The confirmed link leaves the app as an intent recorded in AppHost.outside, and the last
        // entry is the one this click produced.
        Intent link = AppHost.outside.get(AppHost.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(base() + "/api/v1/page/gameBox", link.getDataString());

        // Continue must close the dialog without finishing the activity, and the one-second run
        // lets the dismissal settle before find checks that it is gone.
        AppHost.click("exitdialog_continuebtn");
        AppHost.run(1000);
        assertNull(AppHost.find("exitdialog_exitbtn"));
        assertFalse(main.isFinishing());

        Game.js(JSBridge::backPress_Bridge);
        AppHost.run(100);
        // Game.exits counts the exits the click causes, and exactly 1 proves that one tap ends the
        // game once, not twice.
        assertEquals(1, Game.exits(() -> AppHost.click("exitdialog_exitbtn")));
        assertTrue(main.isFinishing());
    }

    /** Display type 2: three games, each opens its page; Back keeps the game. No dialogQuit: the plain dialog. */
    @Test
    public void gamesDialogAndPlainDialog() throws Exception {
        Settings.dialogQuit = "2";
        MainActivity main = Game.startOwn();
        Game.js(JSBridge::backPress_Bridge);
        AppHost.run(500);
        String screen = AppHost.screen();
        // Each game shows as a name line followed by its genre line, in this order.
        assertTrue(screen, screen.contains("星海传说\n角色扮演\n方块消消乐\n休闲益智\n疾速赛车\n竞速"));
        AppHost.click("gameshaires_exitdialog_secondgame_icon");
        AppHost.run(500);
        assertTrue(AppHost.current() instanceof SdkWebActivity);
        assertTrue(Game.url().endsWith("/api/v1/page/game?id=1"));
        // The first Back returns from the web page to the game; the second closes the dialog and
        // must leave the game running.
        AppHost.back();
        AppHost.run(500);
        assertSame(main, AppHost.current());
        AppHost.back();
        AppHost.run(1000);
        assertNull(AppHost.find("exitdialog_exitbtn"));
        assertFalse(main.isFinishing());

        // With "none" no display type is given, so the next start shows the plain confirmation
        // dialog, which still has both buttons.
        Settings.dialogQuit = "none";
        MainActivity plain = Game.startOwn();
        Game.js(JSBridge::backPress_Bridge);
        AppHost.run(500);
        assertTrue(AppHost.screen().contains("确定现在退出游戏吗"));
        assertNotNull(AppHost.find("exitdialog_continuebtn"));
        assertEquals(1, Game.exits(() -> AppHost.click("exitdialog_exitbtn")));
        assertTrue(plain.isFinishing());
    }
}
