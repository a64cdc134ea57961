/*
 * Gathers the steps the game tests share: starting the app up to the game activity, agreeing to
 * the policy, the own and channel logins, script calls made from their own thread, and finding the
 * ball, the window and web pages on screen. start() clears ExportJavaFunction.sentToJS, which
 * sent() and count() later search, so what a test reads begins with that start. The
 * Settings.loginPath and ApiUrls fields are static and shared by every test, so startOwn() sets
 * them before each start. exits() swaps in a security manager to count exit calls and puts the old
 * one back afterwards.
 */
package demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvilin.game.AppHost;
import com.priterix.sdk.confuse.api.ApiUrls;
import com.priterix.sdk.m.PriterixMsdk;
import com.priterix.sdk.m.controller.MsdkManager;
import com.priterix.sdk.m.model.bean.MAppBean;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.security.Permission;

import layaair.game.browser.ExportJavaFunction;
import standin.Settings;

/**
 * What the tests of the game share: its start, the login, the bridge calls, the float ball, the
 * web page on screen and the game's exit.
 */
final class Game {
    /**
     * Every login answer to the game's script starts with this text and ends with ")", which
     * channelLogin cuts off to get the JSON.
     */
    private static final String LOGIN_CALLBACK = "demo.JSBridge.login_Bridge(";

    private Game() {
    }

    /** Starts the app from its launcher, up to the game's activity. */
    static MainActivity launch() {
        AppHost.launch();
        // The launcher comes up first, so this waits up to 10000 ms for the game activity to be in
        // front.
        assertTrue(AppHost.runUntil(() -> AppHost.current() instanceof MainActivity, 10000));
        return (MainActivity) AppHost.current();
    }

    /** A first start: the player agrees to the privacy policy and answers the phone-state request. */
    static void agree(MainActivity main, int answer) {
        AppHost.click("privacypolicy_agree");
        // The answer goes to the last permission request the activity made, so agree must come
        // right after that request.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // The permission is granted to the application first, so after a granted answer a
            // later check of READ_PHONE_STATE also succeeds; a denied answer grants nothing.
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        // The result is delivered by calling the activity directly with the request's code and
        // permissions and the single given answer.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {answer});
    }

    /**
     * Starts the app from its launcher (the stand-in server must run); on a first start the player
     * agrees to the policy and grants the permission. Init has ended; what the game's script heard
     * (ExportJavaFunction.sentToJS) is from this start on.
     */
    static MainActivity start() {
        // Cleared before launching so that script calls from an earlier test or start are not seen
        // by this one.
        ExportJavaFunction.sentToJS.clear();
        MainActivity main = launch();
        // The policy view only appears on a first start, so a later start in the same test skips
        // the agreement.
        if (AppHost.find("privacypolicy_agree") != null) {
            agree(main, PackageManager.PERMISSION_GRANTED);
        }
        // main.isLoad marks the end of init; the wait is up to 60000 ms.
        assertTrue("init", AppHost.runUntil(() -> main.isLoad, 60000));
        return main;
    }

    /** start() on the SDK's own login path. */
    static MainActivity startOwn() {
        // The own login path must be set before start, since the login path is chosen at init.
        Settings.loginPath = "own";
        // a new process: the exit dialog's ad address is set only by its data
        ApiUrls.reservedUrlM = "";
        ApiUrls.reservedUrlN = "";
        return start();
    }

    /**
     * Lets half a second of real time pass: the SDK drops a login, pay or switch call within 500 ms
     * of the one before (a fast click), and its login pages a second tap, so a player's tap comes later.
     */
    static void pause() throws InterruptedException {
        // 550 ms keeps clear of the 500 ms window with 50 ms to spare.
        Thread.sleep(550);
    }

    /** The game's script asks for the login; on the own path the login dialog opens. */
    static void openLogin() throws InterruptedException {
        pause();
        // "{}" is sent from a thread of its own, as the game's script does.
        js(() -> JSBridge.login_Bridge("{}"));
        AppHost.run(300);
    }

    /** The game asks for the login and the player enters this account on the own login dialog. */
    static void login(String name, String password) throws InterruptedException {
        openLogin();
        enter(name, password);
    }

    /** The player logs in with this account on the own login dialog's account page. */
    static void enter(String name, String password) {
        type("sdkview_login_account_line1_input", name);
        type("sdkview_login_account_line2_input", password);
        AppHost.click("sdkview_login_account_entergame");
    }

    /**
     * The game calls login_Bridge on the channel path; when the login has ended (the game may ask
     * again), the player's JSON, or null if none came.
     */
    static JSONObject channelLogin() throws Exception {
        pause();
        ExportJavaFunction.sentToJS.clear();
        // The channel path is chosen with an empty argument, unlike the "{}" of openLogin.
        js(() -> JSBridge.login_Bridge(""));
        AppHost.run(50);
        // JSBridge.loginIsOpen stays true while the login runs, and the wait is up to 30000 ms.
        assertTrue("login ended", AppHost.runUntil(() -> !JSBridge.loginIsOpen, 30000));
        String call = sent(LOGIN_CALLBACK);
        // With a call of "demo.JSBridge.login_Bridge({...})", cutting the prefix and the last
        // character leaves "{...}"; with no such call the answer is null.
        return call == null ? null : new JSONObject(call.substring(LOGIN_CALLBACK.length(), call.length() - 1));
    }

    /** The SDK's debug mode (sdk_debug) is on: it asks the player to confirm what it reports. */
    static void sdkDebug() throws ReflectiveOperationException {
        // The debug flag is set on the app config held in the MsdkManager field "appConfig" of the
        // SDK's instance, reached by reflection since the field is private.
        Field field = MsdkManager.class.getDeclaredField("appConfig");
        field.setAccessible(true);
        ((MAppBean) field.get(PriterixMsdk.getInstance())).setDebug(true);
    }

    /** A script calls Java from its own thread: the game's JS, or a web page's (WebView's JavaBridge thread). */
    static void js(Runnable call) throws InterruptedException {
        // The thread is named "JavaBridge" and joined, so the caller blocks until the call
        // returns, and the app's code sees a thread other than the main one.
        Thread thread = new Thread(call, "JavaBridge");
        thread.start();
        thread.join();
    }

    /** The first call the game's script heard that starts so, or null. */
    static String sent(String prefix) {
        // The list's own lock is held while walking it, since bridge threads add to it.
        synchronized (ExportJavaFunction.sentToJS) {
            for (String call : ExportJavaFunction.sentToJS) {
                if (call.startsWith(prefix)) {
                    return call;
                }
            }
        }
        return null;
    }

    /** How many of the calls the game's script heard hold this part. */
    static int count(String part) {
        int n = 0;
        synchronized (ExportJavaFunction.sentToJS) {
            for (String call : ExportJavaFunction.sentToJS) {
                // Each call is counted once, however often it holds the part.
                n += call.contains(part) ? 1 : 0;
            }
        }
        return n;
    }

    static void type(String idName, String text) {
        ((EditText) AppHost.find(idName)).setText(text);
    }

    static String text(String idName) {
        return ((TextView) AppHost.find(idName)).getText().toString();
    }

    /** The float ball's window, or null when it is not on screen: its ball shows, or half of it hidden at an edge. */
    static View ball() {
        // The ball's full logo, or its left or right half at an edge; whichever is found, its root
        // view is the ball's window.
        for (String part : new String[] {"gameshaires_floatbutton_out", "gameshaires_floatbutton_logoleft",
                "gameshaires_floatbutton_logoright"}) {
            if (AppHost.find(part) != null) {
                return AppHost.find(part).getRootView();
            }
        }
        return null;
    }

    /** Waits for the float ball (it shows once the own login has ended). */
    static View waitForBall() {
        // Waits up to 20000 ms.
        assertTrue("the float ball shows", AppHost.runUntil(() -> ball() != null, 20000));
        return ball();
    }

    /** Taps the float ball and waits for the float window's settings button. */
    static void openWindow(String settingsId) {
        // The tap goes to the ball's window view, and the settings button id tells which window
        // layout to wait for.
        waitForBall().performClick();
        assertTrue("the window opened", AppHost.runUntil(() -> AppHost.find(settingsId) != null, 5000));
    }

    /** The portrait float window's side entries: notices, strategy, gifts, coupons, then the nav bar's. */
    static ViewGroup windowEntries() {
        // The view with this id holds one child, and that child's children are the entries, six in
        // the tests.
        return (ViewGroup) ((ViewGroup) AppHost.find("horizontal_listview")).getChildAt(0);
    }

    /** The text the app put on the clipboard last. */
    static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // String.valueOf turns a clip item with no text into "null" rather than throwing.
        return String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    /** The web view on screen, topmost first, or null. */
    static WebView webView() {
        // Windows are walked from the last to the first, so the one added last, shown on top, is
        // searched first.
        for (int i = AppHost.windows().size() - 1; i >= 0; i--) {
            WebView web = webView(AppHost.windows().get(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    /**
     * Depth first through the view tree, answering the first WebView met.
     */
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

    /** The address of the web page on screen ("" while it loads), or null when none is shown. */
    static String url() {
        WebView web = webView();
        if (web == null) {
            return null;
        }
        String url = shadowOf(web).getLastLoadedUrl();
        // A web view that has loaded nothing yet gives "", so a caller can tell "none shown"
        // (null) from "still loading".
        return url == null ? "" : url;
    }

    /** Waits for a web page on screen to load, and answers its address. */
    static String loadedUrl() {
        // Waits up to 30000 ms for a shown web view with a non-empty address.
        assertTrue("a web page shows", AppHost.runUntil(() -> url() != null && !url().isEmpty(), 30000));
        return url();
    }

    /** Whether the app asked another app to open this (an intent none of its activities takes). */
    static boolean opened(String action, String data) {
        // AppHost.outside holds the intents the app sent that none of its activities took.
        for (Intent intent : AppHost.outside) {
            // Both the action and the data string must match exactly.
            if (action.equals(intent.getAction()) && data.equals(intent.getDataString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the step and lets the app run until the game has tried to end the process (it may first
     * tell the server) and two seconds more, counting how often it tried (System.exit, caught here so
     * the test's own process goes on).
     */
    static int exits(Runnable step) {
        int[] exits = new int[1];
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so only exits are affected; checkExit counts each try
        // and throws, so System.exit ends with an exception and the process goes on.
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
            long end = System.currentTimeMillis() + 30000;
            // The step runs on pass 0 and each later pass runs the app for 50 ms. With no exit the
            // loop ends after 30000 ms of wall time. Once an exit is counted, after goes up by one
            // a pass and the loop stops when it passes 40, so 41 more passes of 50 ms, about two
            // seconds, run after the first exit.
            for (int i = 0, after = 0; after <= 40 && (exits[0] > 0 || System.currentTimeMillis() < end); i++) {
                after += exits[0] > 0 ? 1 : 0;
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
            // The previous security manager is put back even if a step or a run fails.
            System.setSecurityManager(before);
        }
        return exits[0];
    }
}
