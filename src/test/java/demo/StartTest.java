/*
 * Drives the first and later launches of MainActivity through privacy consent and the phone-state
 * permission request. It then checks that SDK init on the StandInServer reaches the game exactly
 * once and brings up the engine view under the splash. Settings on the server choose the init
 * answer, such as update prompts or an image dialog, and a stopped server makes init fail.
 * server.received(INIT) counts the init requests that arrived.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.cyvilin.game.AppHost;
import com.priterix.sdk.m.PriterixMsdk;
import com.priterix.sdk.m.platform.QUICKSDK;
import com.priterix.sdk.msdk.model.MConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import layaair.game.browser.ExportJavaFunction;
import standin.Settings;

/** The start from the launcher: consent, permission, SDK init on the stand-in server, engine and splash. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {
    /**
     * Path of the SDK init request; server.received on this path lists the requests that reached
     * the server, so its size counts inits.
     */
    private static final String INIT = "/api/v2/sy/init";

    @Test
    public void firstStartGrantedThenSecondStart() throws Exception {
        MainActivity main = agreeAndAnswer(PackageManager.PERMISSION_GRANTED);
        assertGameRuns(main);
        // Cleared first so the startGame check below can only match messages sent after the splash
        // is hidden.
        ExportJavaFunction.sentToJS.clear();
        Game.js(JSBridge::hideSplash);
        assertTrue(AppHost.runUntil(() -> !MainActivity.mSplashDialog.isShowing(), 10000));
        assertTrue(AppHost.runUntil(() -> ExportJavaFunction.sentToJS.toString().contains("startGame"), 10000));

        MainActivity second = Game.launch();
        assertNull("no privacy policy on a second start", AppHost.find("privacypolicy_agree"));
        assertGameRuns(second);
        // One init request per launch, so two after two launches.
        assertEquals(2, server.received(INIT).size());
    }

    @Test
    public void firstStartDenied() throws Exception {
        MainActivity main = agreeAndAnswer(PackageManager.PERMISSION_DENIED);
        assertGameRuns(main);
        // There is no hideSplash call here, so loading reaching 100 is what closes the splash.
        Game.js(() -> JSBridge.loading(100));
        assertTrue(AppHost.runUntil(() -> !MainActivity.mSplashDialog.isShowing(), 10000));
    }

    @Test
    public void refusePrivacyPolicy() {
        Activity main = Game.launch();
        // Disagreeing shows a tip in place of the policy, and think again brings the policy back.
        // A second disagree followed by no finishes the activity before any init request is sent.
        AppHost.click("privacypolicy_disagree");
        assertNull(AppHost.find("privacypolicy_agree"));
        AppHost.click("privacytip_think");
        assertNotNull("think again shows the policy", AppHost.find("privacypolicy_agree"));
        AppHost.click("privacypolicy_disagree");
        AppHost.click("privacytip_no");
        assertTrue(main.isFinishing());
        assertNull(AppHost.current());
        assertTrue(server.received(INIT).isEmpty());
    }

    @Test
    public void initFailsWithServerDown() throws Exception {
        // Stopped before launch, so every init request fails to connect.
        server.stop();
        MainActivity main = agreeAndAnswer(PackageManager.PERMISSION_GRANTED);
        assertTrue(AppHost.runUntil(() -> "init fail !".equals(AppHost.lastToast()), 60000));
        // each of the two tries shows its network error, then the game shows its own
        assertEquals(3, ShadowToast.shownToastCount());
        // Running on for a further 5000 checks that nothing loads the engine after the failure.
        AppHost.run(5000);
        assertFalse(main.isLoad);
        assertNull(main.gameView);
    }

    @Test
    public void updateOptionalAndForced() throws Exception {
        // Read by the server when it answers init; the optional prompt can be closed with back,
        // and the game goes on.
        Settings.update = "optional";
        MainActivity main = agreeAndAnswer(PackageManager.PERMISSION_GRANTED);
        assertTrue(AppHost.runUntil(() -> AppHost.find("update_hide") != null, 30000));
        assertTrue(AppHost.screen().contains("建议更新"));
        AppHost.back();
        assertNull("the player goes on", AppHost.find("update_hide"));
        assertGameRuns(main);

        // Changed mid-test on the running server, so only the second launch's init gets the forced
        // answer.
        Settings.update = "forced";
        MainActivity forced = Game.launch();
        assertTrue(AppHost.runUntil(() -> AppHost.find("update_hide") != null, 30000));
        assertTrue(AppHost.screen().contains("更新后才能进入游戏"));
        AppHost.back();
        // Back leaves the forced prompt up, and init stays unfinished while the app runs on.
        AppHost.run(10000);
        assertNotNull(AppHost.find("update_hide"));
        assertFalse("init waits", forced.isLoad);
    }

    @Test
    public void initImageDialog() throws Exception {
        // The init answer carries an image dialog, and the game still loads behind it.
        Settings.initDialog = "image";
        MainActivity main = agreeAndAnswer(PackageManager.PERMISSION_GRANTED);
        assertTrue(AppHost.runUntil(() -> AppHost.find("priterix_initdialog_content") != null, 30000));
        assertGameRuns(main);
    }

    /** First start: the policy shows, the player agrees, and answers the phone-state request. */
    private static MainActivity agreeAndAnswer(int answer) {
        MainActivity main = Game.launch();
        Game.agree(main, answer);
        assertNull(AppHost.find("privacypolicy_agree"));
        // Only the first entry of the last permission request is checked, so any other permission
        // asked for in the same request is not checked.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        return main;
    }

    /** Init reached the game once through the QuickSDK channel; the engine's view is on screen. */
    private static void assertGameRuns(MainActivity main) {
        assertTrue(AppHost.runUntil(() -> main.isLoad, 60000));
        View view = main.gameView;
        assertTrue(view.isAttachedToWindow());
        assertTrue(PriterixMsdk.platform instanceof QUICKSDK);
        assertFalse(MConfigManager.getIsNewLogin(main));
        // The splash still covers the engine view at this point; the callers hide it separately.
        assertTrue(MainActivity.mSplashDialog.isShowing());
        // After another 5000 of running, assertSame fails if gameView was replaced by a second
        // init result.
        AppHost.run(5000);
        assertSame("one init result", view, main.gameView);
        assertNull("the policy shows once", AppHost.find("privacypolicy_agree"));
    }
}
