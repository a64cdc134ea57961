/*
 * Opens the customer service activity through SdkHelper.openCustomerService and drives its WebView
 * by calling the shadow's clients directly, so page start, progress and finish come exactly when
 * the test says. open() checks that the activity is current and that no toast was shown. The tests
 * then check the signed URL, the progress text, and the load timeout with its retries and close.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.cyvilin.game.AppHost;
import com.priterix.sdk.m.activity.SdkCustomerServiceActivity;
import com.priterix.sdk.mobile.utils.SdkHelper;
import com.priterix.sdk.module.http.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The customer service page: SdkHelper.openCustomerService and its activity. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest extends ServerTest {
    /** The signed address the server accepts, the loading text while the page loads, the close button. */
    @Test
    public void openLoadAndClose() throws Exception {
        MainActivity main = Game.startOwn();
        WebView web = open(main);
        String url = shadowOf(web).getLastLoadedUrl();
        // The configured address with a query that carries sign; fetching it shows the server
        // takes it.
        assertTrue(url, url.startsWith(UrlConfig.customerServiceUrl + "?") && url.contains("sign="));
        assertTrue("the server takes the sign", fetch(url).contains("客服中心"));

        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        AppHost.run(100);
        // Progress 40 shows as "40%" until onPageFinished hides it.
        assertTrue(AppHost.screen().contains("40%"));
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        AppHost.run(100);
        assertFalse(AppHost.screen().contains("40%"));
        assertEquals(View.VISIBLE, web.getVisibility());

        // Closed while a load runs: its timeout does not reload into the closed page.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        AppHost.click("gameshaires_customer_close");
        // 6 s passes the 5 s timeout; the closed page does not come back and main stays current.
        AppHost.run(6000);
        assertSame(main, AppHost.current());
    }

    /**
     * A page that has not loaded in 5 s is tried again half a second later; after three tries
     * that time out the page closes.
     */
    @Test
    public void timeoutRetriesThenCloses() throws Exception {
        MainActivity main = Game.startOwn();
        WebView web = open(main);
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        AppHost.run(4900);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        AppHost.run(200);
        // At 5.1 s the loading text is up for the retry's half-second wait.
        assertTrue("the try waits", AppHost.screen().contains("加载中"));
        AppHost.run(500);
        // By 5.6 s the retry's load has run and the loading text is gone.
        assertFalse("the second try loads", AppHost.screen().contains("加载中"));
        shadowOf(web).performNoPageLoadClientCallbacks();
        AppHost.click("gameshaires_customer_close");

        web = open(main);
        // Each start gets 5.6 s: the 5 s timeout, the 0.5 s wait and a margin.
        for (int load = 0; load < 4; load++) {
            shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
            AppHost.run(5600);
        }
        assertEquals("当前无网络连接，即将关闭..", AppHost.lastToast());
        AppHost.run(1000);
        // One second after the no-network toast the page has closed, back to main.
        assertSame(main, AppHost.current());
    }

    private static WebView open(MainActivity main) {
        new SdkHelper().openCustomerService(main, UrlConfig.customerServiceUrl);
        AppHost.run(300);
        assertTrue(AppHost.current() instanceof SdkCustomerServiceActivity);
        WebView web = Game.webView();
        // No toast yet, so a later toast check cannot pick up one from the opening.
        assertNull(AppHost.lastToast());
        return web;
    }
}
