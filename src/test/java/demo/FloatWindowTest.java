/*
 * Checks the float window the ball opens, in portrait and in landscape: the player's name and uid,
 * its six side entries, the nav-bar entry opening its web page, closing by a tap outside the
 * panel, and the lottery and circle pages. openWindow() waits for the nav bar's entries and their
 * images before tapping the ball, so navEntryOpensItsPage() can check the entry's icon. tapAt()
 * sends a down and an up straight to the activity.
 */
package demo;

import static org.junit.Assert.assertEquals;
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
import com.priterix.sdk.framework.model.config.ConfigRegistry;
import com.priterix.sdk.s.app.floatwindow.FloatWindowLandActivity;
import com.priterix.sdk.s.app.floatwindow.FloatWindowPortActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Settings;

/** The float window the ball opens, on the SDK's own path. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest extends ServerTest {
    @Test
    public void portraitWindow() throws Exception {
        startLoggedIn();
        openWindow("floatwindow_set");
        Activity window = AppHost.current();
        // A portrait start must pick the portrait window class, and the landscape test checks the
        // landscape one; the view ids carry a "land" part there.
        assertTrue(window instanceof FloatWindowPortActivity);
        assertEquals("player2_a", Game.text("floatwindow_username"));
        assertEquals(player().uid, Game.text("floatwindow_userid"));
        // Without Settings.lottery set, the lottery entry must not be built.
        assertNull("no lottery running", AppHost.find("floatwindow_miniprogram"));
        ViewGroup entries = Game.windowEntries();
        assertEquals("notice, strategy, gift, coupon and the two nav-bar entries", 6, entries.getChildCount());
        // Children 0 to 3 are the fixed entries, so index 4 is the first of the two nav-bar
        // entries.
        navEntryOpensItsPage(entries.getChildAt(4), "horizontalList_image");
        // (10, 10) is in the top left corner, above the panel, and the tap must close the window.
        tapAt(window, 10, 10);
        assertTrue("a tap above the panel closes it", window.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeWindow() throws Exception {
        startLoggedIn();
        openWindow("floatwindow_land_set");
        Activity window = AppHost.current();
        assertTrue(window instanceof FloatWindowLandActivity);
        assertEquals("player2_a", Game.text("floatwindow_land_username"));
        android.widget.ListView list = (android.widget.ListView) AppHost.find("floatwindow_land_listview");
        assertEquals(6, list.getAdapter().getCount());
        // Landscape entries live in a ListView, so the entry's view is built from the adapter at
        // position 4 rather than read from the screen.
        navEntryOpensItsPage(list.getAdapter().getView(4, null, list), "List_image");
        int width = window.getWindow().getDecorView().getWidth();
        // Five pixels from the right edge is outside the landscape panel, so this tap closes the
        // window.
        tapAt(window, width - 5, 10);
        assertTrue("a tap right of the panel closes it", window.isFinishing());
    }

    @Test
    public void lotteryCircleAndTheNextPage() throws Exception {
        // Turning the lottery on before the login makes the window build its lottery entry.
        Settings.lottery = "on";
        startLoggedIn();
        openWindow("floatwindow_set");
        AppHost.click("floatwindow_miniprogram");
        assertTrue(AppHost.runUntil(() -> AppHost.find("webfragment_title") != null, 5000));
        assertEquals("抽奖大转盘", Game.text("webfragment_title"));
        String wheel = shadowOf((WebView) AppHost.find("webfragment_web")).getLastLoadedUrl();
        // The whole address must match: activity, the player's token, the ids and the game account
        // name, in this order.
        assertEquals(base() + "/api/v1/draw/wheel?activity_id=101&access_token=" + player().token
                + "&pid=1&gid=1001&uname=player2_a", wheel);
        // The nav-bar entry still opens its page after the lottery page has been shown.
        navEntryOpensItsPage(Game.windowEntries().getChildAt(4), "horizontalList_image");
        AppHost.click("floatwindow_circle");
        // The circle tab loads the friends page of the same server.
        assertEquals(base() + "/api/v1/user/friends", shadowOf((WebView) AppHost.find("circlefragment_web")).getLastLoadedUrl());
    }

    /** The ball opens the window once the SDK has the nav bar's two entries and their images (asked for at init). */
    private static void openWindow(String settingsId) {
        // The window is only tapped once exactly two nav entries are registered and each has both
        // an icon and a banner, waiting up to 20000 ms.
        assertTrue("the nav bar", AppHost.runUntil(() -> ConfigRegistry.entries.size() == 2 && ConfigRegistry.entries.stream()
                .allMatch(entry -> entry.getIcon() != null && entry.getBanner() != null), 20000));
        Game.openWindow(settingsId);
    }

    /** The first nav-bar entry shows the server's icon and opens its page in the web tab. */
    private void navEntryOpensItsPage(View entry, String imageId) {
        // The image id differs between the portrait row and the landscape list item, so the caller
        // passes it.
        ImageView image = entry.findViewById(AppHost.id(imageId));
        // A BitmapDrawable shows the icon was loaded as an image rather than left as a placeholder
        // resource.
        assertTrue("the server's icon", image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        image.performClick();
        AppHost.run(300);
        assertEquals("活动", Game.text("webfragment_title"));
        WebView web = (WebView) AppHost.find("webfragment_web");
        // The first nav entry's page is "/h5/nav?id=0" on the server, opened in the web tab.
        assertEquals(base() + "/h5/nav?id=0", shadowOf(web).getLastLoadedUrl());
    }

    private static void tapAt(Activity activity, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and point, so the activity sees a single tap with no
        // movement.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            activity.dispatchTouchEvent(event);
            event.recycle();
        }
        // Gives the activity 100 ms to react, since closing is checked right after.
        AppHost.run(100);
    }
}
