/*
 * Checks the float ball that shows after a login on the SDK's own path: where it starts, how a
 * drag docks it, how it half-hides, how it leaves and returns with the app's pause, how dropping
 * it on the hide zone asks first, and that it moves to a new game activity. Each test logs in
 * through start(), finds the ball's window with Game.ball() and moves it with drag(), which sends
 * screen coordinates through touch(). params() reads the ball window's layout, whose x and y are
 * the ball's screen position.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cyvilin.game.AppHost;
import com.priterix.sdk.framework.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The float ball on the SDK's own path. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest extends ServerTest {
    @Test
    public void ballShowsDocksHidesAndFollowsTheGame() throws Exception {
        MainActivity main = start();
        int width = CommonUtil.getWpixels(main);
        int height = CommonUtil.getHpixels(main);
        View ball = Game.ball();
        // The ball first sits at x 0 and y equal to the screen height, which is the lower left
        // corner.
        assertEquals("position 2: left, bottom", 0, params(ball).x);
        assertEquals(height, params(ball).y);
        // The red dot's view id only appears once the tips have arrived, so this waits up to 20000
        // ms instead of checking once.
        assertTrue("the tips light the red dot", AppHost.waitFor(() -> shown("gameshaires_float_button_red_topright"), 20000));

        // The finger lands near the ball's start and is lifted at (width - 100, 100), closer to
        // the right edge than the left, so the ball snaps to x == width.
        drag(ball, 30, height - 20, width - 100, 100);
        assertEquals("docked to the right edge", width, params(ball).x);
        assertTrue(shown("gameshaires_floatbutton_logo"));
        // After 3500 ms with no touch, the full logo is gone and the left-facing half logo shows
        // with a centred red dot, so the ball has slid half off the right edge.
        AppHost.run(3500);
        assertNull("half hidden", AppHost.find("gameshaires_floatbutton_logo"));
        assertTrue(shown("gameshaires_floatbutton_logoleft"));
        assertTrue(shown("gameshaires_float_button_red_center"));

        // While the app is paused the ball's window is removed, and on resume a new one is built;
        // the test reads its x again to show the docked position was kept.
        AppHost.pause(true);
        assertNull(Game.ball());
        AppHost.pause(false);
        assertEquals("back where it was", width, params(Game.ball()).x);
    }

    @Test
    public void dragOntoHideZoneAsks() throws Exception {
        MainActivity main = start();
        int width = CommonUtil.getWpixels(main);
        int height = CommonUtil.getHpixels(main);
        // The drop point is the middle of the screen, 80 px above the bottom, which opens the hint
        // instead of docking.
        drag(Game.ball(), 30, height - 20, width / 2, height - 80);
        AppHost.click("gameshaires_float_hint_cancel");
        assertNotNull("cancel keeps the ball", Game.ball());
        // After cancel the ball has docked at the left, so the second drag starts from x 0 at the
        // same height.
        drag(Game.ball(), 0, height - 80, width / 2, height - 80);
        AppHost.click("gameshaires_float_hint_confirm");
        assertNull(Game.ball());
    }

    /**
     * The game's activity ends and the game starts again in the same process: the saved account
     * logs in and the ball shows on the new activity.
     */
    @Test
    public void ballShowsOnTheNextActivity() throws Exception {
        MainActivity first = start();
        // Finishing the first activity must take the ball with it, so there is nothing left on
        // screen before the second start.
        first.finish();
        AppHost.run(100);
        assertNull(Game.ball());
        // Reusing the first activity's intent starts the game again in the same process, and the
        // test waits for the new activity's init.
        MainActivity second = (MainActivity) AppHost.start(first.getIntent());
        assertTrue("init", AppHost.runUntil(() -> second.isLoad, 60000));
        Game.openLogin();
        // The ball's context being the second activity shows it was attached to the new activity
        // and not the finished one.
        assertSame(second, Game.waitForBall().getContext());
    }

    /**
     * player2 logs in, and the test takes the ball as it shows: it hides itself 3 s later, so the
     * app's clock stands still while the game hears the login.
     */
    private MainActivity start() throws Exception {
        MainActivity main = Game.startOwn();
        Game.login("player2", "123456");
        Game.waitForBall();
        // The ball appearing does not prove the game has the login, so this also waits until the
        // game has heard the game account "player2_a".
        assertTrue("logged in", AppHost.waitFor(() -> gameHeard("player2_a"), 20000));
        return main;
    }

    private static boolean shown(String idName) {
        return AppHost.find(idName) != null;
    }

    private static WindowManager.LayoutParams params(View ball) {
        return (WindowManager.LayoutParams) ball.getLayoutParams();
    }

    /** A finger down on the ball at (x, y) of the screen, moved to (toX, toY) and lifted. */
    private static void drag(View ball, int x, int y, int toX, int toY) {
        // Waiting 50 ms after the down gives the app time to pass between the press and the moves.
        touch(ball, MotionEvent.ACTION_DOWN, x, y);
        AppHost.run(50);
        // One move at the halfway point, then one at the target: for a drag from (30, 1900) to
        // (980, 100) the middle move is at (505, 1000).
        touch(ball, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        touch(ball, MotionEvent.ACTION_MOVE, toX, toY);
        touch(ball, MotionEvent.ACTION_UP, toX, toY);
        AppHost.run(50);
    }

    private static void touch(View ball, int action, int rawX, int rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        // MotionEvent.obtain puts the same screen point in both x/y and the raw coordinates, and
        // offsetLocation shifts only x/y by the window's position, so the view gets
        // window-relative x/y while getRawX/getRawY keep the screen point.
        event.offsetLocation(-params(ball).x, -params(ball).y);
        ball.dispatchTouchEvent(event);
        // The event is dispatched synchronously, so it can be recycled straight after.
        event.recycle();
    }
}
