/*
 * Calls each small service the bridge offers the game's script, from its own thread as the script
 * would: network status, clipboard, vibration, the device id, share data, app messages, the
 * splash's colours and tips, the front/back listener, saved instance state and exit. startGame()
 * clears what the script heard (ExportJavaFunction.sentToJS) and what was run as script
 * (ConchJNI.ranJS) after the start. Each test can then compare these lists with exactly the calls
 * it made. Results the script never hears are read from the device: the clipboard, the vibrator
 * and the intents sent outside.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings.Secure;
import android.view.View;
import android.widget.TextView;

import com.cyvilin.game.AppHost;
import com.cyvilin.game.sdk.FSApi;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

/** The small services demo/JSBridge offers the game's JS, each called as the game's script calls it. */
@RunWith(RobolectricTestRunner.class)
public class JsUtilitiesTest extends ServerTest {
    private MainActivity main;

    @Before
    public void startGame() {
        // The game runs on the own path and init has ended before each test.
        main = Game.startOwn();
        // Anything heard during the start is dropped here, so the exact list compared in utilities
        // holds only the test's calls.
        ExportJavaFunction.sentToJS.clear();
        ConchJNI.ranJS.clear();
    }

    @Test
    public void utilities() throws Exception {
        // The bridge reads the id from the System table, which Android answers from Secure; Robolectric does not.
        android.provider.Settings.System.putString(main.getContentResolver(), Secure.ANDROID_ID, "5f3a9c27e1b04d68");
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is connected and mobile disconnected, so the status after the first broadcast
        // comes from Wi-Fi.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        Game.js(JSBridge::addConnectionReceiver_Bridge);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.run(100);
        // a Wi-Fi-only device has no mobile network at all
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.run(100);
        Game.js(() -> JSBridge.copyText_Bridge("礼包码 GIFT2024"));
        // A 300 ms shake with repeat -1 reaches the vibrator as 300 ms and keeps it vibrating
        // until stopShakePhone_Bridge.
        Game.js(() -> JSBridge.shakePhone_Bridge("{\"shakeTime\":\"300\",\"repeat\":\"-1\",\"strong\":\"100\"}"));
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        Game.js(() -> JSBridge.stopShakePhone_Bridge("{}"));
        assertFalse(shadowOf(vibrator).isVibrating());
        Game.js(() -> JSBridge.getAndroidID_Bridge("{}"));
        Game.js(() -> JSBridge.getUserId_Bridge("{}"));
        Game.js(() -> JSBridge.writeUserShareData("{\"key\":\"inviter\",\"value\":\"u42\"}"));
        Game.js(() -> JSBridge.getUserShareData_Bridge("inviter"));
        // An empty value asks for the game's address, which comes back as the gameUrl event
        // holding main.gameUrl.
        Game.js(() -> JSBridge.appMsg_Bridge("{\"eventType\":\"gameUrl\",\"value\":\"\"}"));
        Game.js(() -> JSBridge.appMsg_Bridge("{\"eventType\":\"openBrowser\",\"value\":\"https://www.game.example/\"}"));
        Game.js(() -> JSBridge.addGameNotice("进入主城"));
        AppHost.run(100);

        String androidId = "5f3a9c27e1b04d68";
        // Copied so the comparison runs on a snapshot rather than the list the bridge threads
        // write to.
        List<String> sent = new ArrayList<>(ExportJavaFunction.sentToJS);
        String bridge = "demo.JSBridge.";
        // The order matters: two netStatus events, then the answers in call order; copyText,
        // shake, writeUserShareData and openBrowser send the script nothing.
        assertEquals(List.of(event("netStatus", "1"), event("netStatus", "1"), bridge + "getAndroidID_Bridge(" + androidId + ")",
                bridge + "getUserId_Bridge(" + androidId + ")", bridge + "getUserShareData_Bridge(u42)",
                event("gameUrl", main.gameUrl), event("addGameLog", "进入主城")), sent);
        assertEquals("礼包码 GIFT2024", Game.clipboard());
        // The browser request is the last intent that left the app, with ACTION_VIEW and the given
        // address.
        Intent browser = AppHost.outside.get(AppHost.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.game.example/", browser.getDataString());
    }

    @Test
    public void splashControls() throws Exception {
        Game.js(() -> JSBridge.bgColor("#203040"));
        Game.js(() -> JSBridge.setFontColor("#ffcc00"));
        Game.js(() -> JSBridge.setTips(new JSONArray().put("正在加载资源")));
        Game.js(() -> JSBridge.showTextInfo(true));
        Game.js(() -> JSBridge.loading(50));
        // the clock stands still: the splash's next tips turn would show the progress its timer moves on in real time
        AppHost.idle();
        TextView tips = (TextView) AppHost.find("tipsView");
        assertNotNull("the tips show", tips);
        // The tips text carries the progress of 50 in brackets after the tip, "(50%)".
        assertEquals("正在加载资源(50%)", tips.getText().toString());
        assertEquals(Color.parseColor("#ffcc00"), tips.getCurrentTextColor());
        // The colour set with bgColor is on the background of the view with id "layout".
        assertEquals(Color.parseColor("#203040"), ((ColorDrawable) AppHost.find("layout").getBackground()).getColor());
        Game.js(() -> JSBridge.showTextInfo(false));
        AppHost.run(100);
        // Hiding the info leaves the tips view in place but invisible.
        assertEquals(View.INVISIBLE, tips.getVisibility());
    }

    /** The game in front or in the back, heard by the game's JS while it listens. */
    @Test
    public void frontBackListener() throws Exception {
        Game.js(JSBridge::registerAppFrontBackListener);
        AppHost.background(true);
        AppHost.background(false);
        Game.js(JSBridge::unRegisterAppFrontBackListener);
        AppHost.background(true);
        AppHost.background(false);
        // Only the first background and foreground are heard: after unregistering, the second pair
        // adds nothing.
        assertEquals(2, ConchJNI.ranJS.size());
        // Each callback carries "back_" or "front_" followed by digits, and back comes before
        // front.
        assertTrue(ConchJNI.ranJS.get(0), ConchJNI.ranJS.get(0).matches("appFrontBackCallBack\\('back_\\d+'\\)"));
        assertTrue(ConchJNI.ranJS.get(1), ConchJNI.ranJS.get(1).matches("appFrontBackCallBack\\('front_\\d+'\\)"));
    }

    /** Android saves the game's state when it leaves the screen; the SDK hears it. */
    @Test
    public void saveInstanceStateReachesSdk() throws Exception {
        Bundle[] saved = new Bundle[1];
        Field instance = FSApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The SDK's static instance is replaced through reflection with one that keeps the Bundle
        // it is given.
        instance.set(null, new FSApi() {
            @Override
            public void onSaveInstanceState(Activity activity, Bundle outState) {
                saved[0] = outState;
            }
        });
        // Sending the game to the background makes Android save its state, and the SDK's hook must
        // receive that Bundle.
        AppHost.background(true);
        assertNotNull(saved[0]);
    }

    @Test
    public void exitApplicationClosesTheGame() throws Exception {
        Game.js(JSBridge::exitApplication);
        AppHost.run(100);
        // exitApplication finishes the game's activity; finishing is all this test checks, and the
        // process keeps running.
        assertTrue(main.isFinishing());
    }

    private static String event(String name, String value) {
        return "demo.JSBridge.appMsg_Bridge({\"event\":\"" + name + "\",\"jsonStr\":\"" + value.replace("/", "\\/") + "\"})";
    }
}
