package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cyvilin.game.AppHost;
import com.priterix.sdk.s.app.floatwindow.FloatWindowLandActivity;
import com.priterix.sdk.s.app.floatwindow.FloatWindowPortActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The float window the ball opens, on the SDK's own path. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private OwnSession session;

    @After
    public void stop() {
        if (session != null) {
            session.stop();
        }
    }

    @Test
    public void portraitWindow() throws Exception {
        session = OwnSession.login("player2", "123456");
        OwnSession.openWindow("floatwindow_set");
        Activity window = AppHost.current();
        assertTrue(window instanceof FloatWindowPortActivity);
        assertEquals("player2_a", OwnSession.text("floatwindow_username"));
        assertEquals(session.server.accounts.byName("player2_a").uid, OwnSession.text("floatwindow_userid"));
        ViewGroup entries = (ViewGroup) ((ViewGroup) AppHost.find("horizontal_listview")).getChildAt(0);
        assertEquals("notice, strategy, gift, coupon and the two nav-bar entries", 6, entries.getChildCount());
        navEntryOpensItsPage(entries.getChildAt(4), "horizontalList_image");
        tapAt(window, 10, 10);
        assertTrue("a tap above the panel closes it", window.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeWindow() throws Exception {
        session = OwnSession.login("player2", "123456");
        OwnSession.openWindow("floatwindow_land_set");
        Activity window = AppHost.current();
        assertTrue(window instanceof FloatWindowLandActivity);
        assertEquals("player2_a", OwnSession.text("floatwindow_land_username"));
        android.widget.ListView list = (android.widget.ListView) AppHost.find("floatwindow_land_listview");
        assertEquals(6, list.getAdapter().getCount());
        navEntryOpensItsPage(list.getAdapter().getView(4, null, list), "List_image");
        int width = window.getWindow().getDecorView().getWidth();
        tapAt(window, width - 5, 10);
        assertTrue("a tap right of the panel closes it", window.isFinishing());
    }

    /** The first nav-bar entry shows the server's icon and opens its page in the web tab. */
    private void navEntryOpensItsPage(View entry, String imageId) {
        ImageView image = (ImageView) entry.findViewById(AppHost.app().getResources().getIdentifier(imageId, "id", AppHost.app().getPackageName()));
        assertTrue("the server's icon", image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        image.performClick();
        AppHost.run(300);
        assertEquals("活动", OwnSession.text("webfragment_title"));
        WebView web = (WebView) AppHost.find("webfragment_web");
        assertEquals("http://127.0.0.1:" + session.server.port + "/h5/nav?id=0", shadowOf(web).getLastLoadedUrl());
    }

    private static void tapAt(Activity activity, int x, int y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            activity.dispatchTouchEvent(event);
            event.recycle();
        }
        AppHost.run(100);
    }
}
