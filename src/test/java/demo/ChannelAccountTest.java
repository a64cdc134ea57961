package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.cyvilin.game.AppHost;
import com.quicksdk.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import layaair.game.browser.ExportJavaFunction;
import standin.Settings;
import standin.StandInServer;

/** The account jobs on the channel SDK path, from the game's JS calls down to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAccountTest {
    private static final String PARTNER_LOGIN = "/api/v1/user/login";
    private static final String THIRD_LOGIN = "/fs/third_login";
    private static final String LOGIN_CALLBACK = "demo.JSBridge.login_Bridge(";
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

    /**
     * The game calls login_Bridge and waits for its callback: the player's JSON. The channel SDK
     * drops a call that comes within 500 ms of the one before (a fast click), so a player's tap
     * comes later.
     */
    private static JSONObject login() throws Exception {
        Thread.sleep(600);
        ExportJavaFunction.sentToJS.clear();
        js(() -> JSBridge.login_Bridge(""));
        assertTrue("login answered", AppHost.runUntil(() -> sent(LOGIN_CALLBACK) != null, 30000));
        String call = sent(LOGIN_CALLBACK);
        return new JSONObject(call.substring(LOGIN_CALLBACK.length(), call.length() - 1));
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

    /** A first start: the player agrees to the policy and grants the permission; init ends. */
    private static MainActivity startGame() {
        AppHost.launch();
        AppHost.runUntil(() -> AppHost.current() instanceof MainActivity, 10000);
        MainActivity main = (MainActivity) AppHost.current();
        AppHost.click("privacypolicy_agree");
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue("init", AppHost.runUntil(() -> main.isLoad, 60000));
        return main;
    }

    /** The game's script calls the bridge from its own thread. */
    private static void js(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
    }
}
