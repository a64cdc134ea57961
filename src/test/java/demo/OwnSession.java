package demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvilin.game.AppHost;

import org.robolectric.shadows.ShadowActivity;

import layaair.game.browser.ExportJavaFunction;
import standin.Settings;
import standin.StandInServer;

/** A player logged in on the SDK's own path, from the game's JSBridge, on the stand-in server. */
final class OwnSession {
    final StandInServer server;
    final MainActivity main;

    private OwnSession(StandInServer server, MainActivity main) {
        this.server = server;
        this.main = main;
    }

    /** Starts the app on the own path and logs in with this main account (one game account). */
    static OwnSession login(String name, String password) throws Exception {
        Settings.loginPath = "own";
        StandInServer server = StandInServer.start();
        ExportJavaFunction.sentToJS.clear();
        AppHost.launch();
        AppHost.runUntil(() -> AppHost.current() instanceof MainActivity, 10000);
        MainActivity main = (MainActivity) AppHost.current();
        AppHost.click("privacypolicy_agree");
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(AppHost.runUntil(() -> main.isLoad, 60000));
        Thread.sleep(550);
        callFromJs(() -> JSBridge.login_Bridge("{}"));
        AppHost.run(300);
        type("sdkview_login_account_line1_input", name);
        type("sdkview_login_account_line2_input", password);
        AppHost.click("sdkview_login_account_entergame");
        OwnSession session = new OwnSession(server, main);
        assertTrue("logged in", AppHost.runUntil(() -> ExportJavaFunction.sentToJS.toString().contains("\"openid\""), 20000));
        return session;
    }

    void stop() {
        server.stop();
        Settings.reset();
    }

    /** The game's script calls the bridge from its own thread. */
    static void callFromJs(Runnable call) throws InterruptedException {
        Thread js = new Thread(call);
        js.start();
        js.join();
    }

    static void type(String idName, String text) {
        ((EditText) AppHost.find(idName)).setText(text);
    }

    /** The float ball's window, or null when it is not on screen. */
    static View ball() {
        View part = AppHost.find("gameshaires_floatbutton_out");
        if (part == null) {
            part = AppHost.find("gameshaires_floatbutton_logoleft");
        }
        return part == null ? null : part.getRootView();
    }

    /** Taps the float ball and waits for the float window's settings button. */
    static void openWindow(String settingsId) {
        ball().performClick();
        assertTrue("the window opened", AppHost.runUntil(() -> AppHost.find(settingsId) != null, 5000));
    }

    static String text(String idName) {
        return ((TextView) AppHost.find(idName)).getText().toString();
    }
}
