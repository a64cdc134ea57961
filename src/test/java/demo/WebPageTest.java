/*
 * Opens the SDK's web page from the StandInServer, either in an SdkWebActivity through
 * SdkWebLauncher.openUrl or in a dialog through SdkWebManager.showWebDialog. It then calls the
 * SdkWebJsInterface that the page's script would see and checks the effects in the app: the
 * player's parameters in the page address, the clipboard, intents, toasts, stored accounts, logout
 * events sent to the game and the page closing. Robolectric's shadow WebView supplies the loaded
 * URL, the registered JS interfaces and the counts of back and reload calls.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.cyvilin.game.AppHost;
import com.priterix.sdk.confuse.util.SdkWebLauncher;
import com.priterix.sdk.framework.interfaces.ResultCallback;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.user.UserInfoBean;
import com.priterix.sdk.framework.user.UserInfoFileStore;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.web.SdkWebManager;
import com.priterix.sdk.framework.web.plugs.SdkWebJsInterface;
import com.priterix.sdk.s.core.activity.SdkWebActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import layaair.game.browser.ExportJavaFunction;

/** The SDK's web pages and what their script may ask of the app through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends ServerTest {
    /**
     * Fragment of the logout message to the game, counted in what the game's JS side was sent.
     */
    private static final String LOGOUT_EVENT = "\"event\":\"logOut\"";
    private String page;

    @Before
    public void page() {
        // Built here rather than in a field initializer, because base() needs the port of the
        // server that ServerTest's @Before starts, and JUnit runs the superclass's @Before methods
        // first.
        page = base() + "/api/v1/page/bridge";
    }

    /** SdkWebLauncher.openUrl: the page with the player's parameters, its getters, copy, back, refresh, certification info and close. */
    @Test
    public void pageAndItsBridge() throws Exception {
        MainActivity main = startLoggedIn();
        SdkWebLauncher.openUrl(main, page);
        AppHost.run(500);
        assertTrue(AppHost.current() instanceof SdkWebActivity);
        WebView web = Game.webView();
        String url = shadowOf(web).getLastLoadedUrl();
        String token = ConfigManager.getUserToken(main);
        // openUrl appends the player's parameters as a query, so the page address is followed by ?
        // and carries the current access token.
        assertTrue(url, url.startsWith(page + "?") && url.contains("access_token=" + token));
        SdkWebJsInterface bridge = (SdkWebJsInterface) shadowOf(web).getJavascriptInterface("bhWebUtils");
        // A single bridge object is registered under both names, so pages that use either name
        // reach the same state.
        assertSame(bridge, shadowOf(web).getJavascriptInterface("liuyiAndroidObject"));
        assertEquals("player2_a", bridge.getUname());
        assertEquals(token, bridge.getSAccessToken());
        assertEquals("1001", bridge.getGid());
        assertEquals("1", bridge.getPid());
        assertEquals(CommonUtil.getMobileDevId(main), bridge.getSdkDeviceID());
        assertEquals("8.2.1", bridge.getSdkVersion());

        Game.js(() -> bridge.copyText("GIFT2024"));
        assertEquals("GIFT2024", Game.clipboard());
        // Robolectric's WebView reports no history by default; this lets the bridge's goBack reach
        // the view, which is counted below.
        shadowOf(web).setCanGoBack(true);
        Game.js(bridge::goBack);
        Game.js(bridge::enRefresh);
        // Runs the posted calls so the back and reload counts are final before they are read.
        AppHost.run(500);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(1, shadowOf(web).getReloadInvocations());
        Game.js(() -> bridge.getCertificationInfo("{\"isNameAuth\":1,\"isAdult\":0,\"userAge\":15}"));
        // The info says isAdult 0 and age 15 but has no guardian field, so the guard flag for this
        // user stays false.
        assertFalse("no guardian was given", ConfigManager.getUserGuard(main, ConfigManager.getUserId(main)));
        // Closed while a page still loads: its load timer does not reload into the closed view.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        // enClose comes right after a page start, while that load is still running; the 9000 of
        // running that follows checks that nothing reopens or reloads after the close.
        Game.js(bridge::enClose);
        AppHost.run(9000);
        assertSame(main, AppHost.current());
        assertNull(Game.webView());
    }

    /** A channel player's role, as the game reports it, reaches the page's parameters whole. */
    @Test
    public void channelRoleInPageParameters() throws Exception {
        MainActivity main = Game.start();
        assertNotNull(Game.channelLogin());
        // The name holds a space, an & and Chinese text. Sent unencoded, the & would split
        // role_name into "勇者 A" and a stray parameter "B", so reading the name back whole shows
        // the value was encoded.
        String role = new JSONObject().put("id", "r1").put("name", "勇者 A&B").put("level", 1)
                .put("roleCreateTime", 1700000000).put("zoneId", "s1").put("zoneName", "一区")
                .put("timing", "ROLE_ENTER_GAME").toString();
        Game.js(() -> JSBridge.sendUpdateRoleEvent(role));
        // Lets the role event be handled before the page parameters are built from it.
        AppHost.run(100);
        SdkWebLauncher.openUrl(main, page);
        AppHost.run(500);
        Uri url = Uri.parse(shadowOf(Game.webView()).getLastLoadedUrl());
        assertEquals("勇者 A&B", url.getQueryParameter("role_name"));
        assertEquals("一区", url.getQueryParameter("sname"));
    }

    /**
     * SdkWebManager.showWebDialog: both bridge names reach the dialog's page; its script's calls
     * that toast or open other apps come on the bridge's own thread.
     */
    @Test
    public void dialogBridgeBothNamesAndOtherApps() throws Exception {
        MainActivity main = Game.startOwn();
        // A one-element array, because the anonymous callback can only write through an
        // effectively final reference.
        boolean[] closed = new boolean[1];
        SdkWebManager.showWebDialog(main, page, true, false, false, new ResultCallback() {
            @Override
            public void onSuccess() {
                closed[0] = true;
            }

            @Override
            public void onFail(String msg) {
            }
        });
        AppHost.run(500);
        WebView web = Game.webView();
        // The dialog loads the page exactly as given, with no player parameters appended, unlike
        // openUrl.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        SdkWebJsInterface bridge = (SdkWebJsInterface) shadowOf(web).getJavascriptInterface("liuyiAndroidObject");

        Game.js(() -> bridge.openQQ("800012345"));
        Game.js(() -> bridge.openPhone("4000001234"));
        Game.js(() -> bridge.openMail("service@game.example"));
        AppHost.run(100);
        // openQQ copies the number and tells the player so; phone and mail go out as ACTION_DIAL
        // and ACTION_VIEW intents.
        assertEquals("800012345", Game.clipboard());
        assertEquals("已复制QQ号码到剪贴板", AppHost.lastToast());
        assertTrue(Game.opened(Intent.ACTION_DIAL, "tel:4000001234"));
        assertTrue(Game.opened(Intent.ACTION_VIEW, "mailto:service@game.example"));
        // The page's own tel: and mailto: links on a device with no dialer or mail app.
        shadowOf(AppHost.app()).checkActivities(true);
        int toasts = ShadowToast.shownToastCount();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000001234");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:service@game.example");
        assertEquals(2, ShadowToast.shownToastCount() - toasts);
        assertEquals("没有找到可用的应用.", AppHost.lastToast());

        shadowOf(web).setCanGoBack(true);
        Game.js(bridge::goBack);
        Game.js(bridge::enClose);
        AppHost.run(500);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // enClose ends the dialog through the ResultCallback's onSuccess.
        assertTrue(closed[0]);
        assertNull(Game.webView());
    }

    /** The page's account calls: sync (saves and logs out), the visitor tip, login and switch through the SDK. */
    @Test
    public void accountCalls() throws Exception {
        MainActivity main = startLoggedIn();
        SdkWebLauncher.openUrl(main, page);
        AppHost.run(500);
        ExportJavaFunction.sentToJS.clear();
        Game.js(() -> bridge().syncSdkAccount("player3", "654321"));
        // Waits for the first logout, then runs on for 1000 so that any second logout would be
        // caught by the count check below.
        assertTrue(AppHost.runUntil(() -> Game.count(LOGOUT_EVENT) == 1, 10000));
        AppHost.run(1000);
        List<UserInfoBean> saved = new UserInfoFileStore(main).getSubUsers(main);
        // The synced account is the last sub-user saved, with its password as given.
        assertEquals("player3", saved.get(saved.size() - 1).getMuname());
        assertEquals("654321", saved.get(saved.size() - 1).getPwd());
        assertEquals(1, Game.count(LOGOUT_EVENT));
        assertNull(Game.webView());

        SdkWebLauncher.openUrl(main, page);
        AppHost.run(500);
        // bindVistor exists only on SdkWebActivity.WebJsBridge, so the page's bridge is cast to
        // that type. The page then closes and the visitor-account tip shows instead.
        Game.js(() -> ((SdkWebActivity.WebJsBridge) bridge()).bindVistor());
        AppHost.run(500);
        assertNull(Game.webView());
        assertTrue(AppHost.screen().contains("您正在使用游客账号"));
        AppHost.click("tipdialog_confirm");
        assertNull(AppHost.find("tipdialog_confirm"));

        SdkWebLauncher.openUrl(main, page);
        AppHost.run(500);
        Game.js(() -> bridge().switchAccount());
        AppHost.run(500);
        // switchAccount opens the login view; back closes it before loginAccount is tried.
        assertNotNull(AppHost.find("sdkview_login_account_entergame"));
        AppHost.back();
        AppHost.run(500);
        Game.js(() -> bridge().loginAccount());
        AppHost.run(500);
        assertTrue("the stored player logs in again", AppHost.screen().contains("正在自动登录\nplayer2"));
    }

    /**
     * Reads the bridge from whichever WebView is open now, so each newly opened page needs a fresh
     * call.
     */
    private static SdkWebJsInterface bridge() {
        return (SdkWebJsInterface) shadowOf(Game.webView()).getJavascriptInterface("bhWebUtils");
    }
}
