package demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.cyvilin.game.AppHost;
import com.priterix.sdk.confuse.api.ApiUrls;

import org.robolectric.shadows.ShadowActivity;

import java.security.Permission;

import standin.Settings;

/** What the tests of the game's own path share: its start, the login, the bridge calls, the web page on screen. */
final class Game {
    private Game() {
    }

    /**
     * Starts the app from its launcher on the SDK's own path (the stand-in server must run); on a
     * first start the player agrees to the policy and grants the permission. Init has ended.
     */
    static MainActivity startOwn() {
        Settings.loginPath = "own";
        // a new process: the exit dialog's ad address is set only by its data
        ApiUrls.reservedUrlM = "";
        ApiUrls.reservedUrlN = "";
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
        assertTrue("init", AppHost.runUntil(() -> main.isLoad, 60000));
        return main;
    }

    /** The game asks for the login and the player logs in with the seed account player2. */
    static void login() throws InterruptedException {
        Thread.sleep(550);
        js(() -> JSBridge.login_Bridge("{}"));
        AppHost.run(300);
        ((EditText) AppHost.find("sdkview_login_account_line1_input")).setText("player2");
        ((EditText) AppHost.find("sdkview_login_account_line2_input")).setText("123456");
        AppHost.click("sdkview_login_account_entergame");
        assertTrue("logged in", AppHost.runUntil(() -> !JSBridge.loginIsOpen, 30000));
    }

    /** A script calls Java from its own thread: the game's JS, or a web page's (WebView's JavaBridge thread). */
    static void js(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call, "JavaBridge");
        thread.start();
        thread.join();
    }

    /** The web view on screen, topmost first, or null. */
    static WebView webView() {
        for (int i = AppHost.windows().size() - 1; i >= 0; i--) {
            WebView web = webView(AppHost.windows().get(i));
            if (web != null) {
                return web;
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

    /**
     * Runs the step and lets the app run for two seconds, counting how often the game tried to end
     * the process (System.exit, caught here so the test's own process goes on).
     */
    static int exits(Runnable step) {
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
            for (int i = 0; i <= 40; i++) {
                try {
                    if (i == 0) {
                        step.run();
                    } else {
                        AppHost.run(50);
                    }
                } catch (SecurityException e) {
                    // the game's onExit ended here
                }
            }
        } finally {
            System.setSecurityManager(before);
        }
        return exits[0];
    }
}
