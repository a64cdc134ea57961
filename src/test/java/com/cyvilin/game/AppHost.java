/*
 * Drives the app's activities under Robolectric for tests. launch resets the app's static state
 * and starts the launcher activity, and every activity started afterwards goes into a list whose
 * last entry is treated as the top. Time moves only through run, runUntil, waitFor and idle. After
 * each main-looper pass, follow starts the activities the app asked for and destroys the finishing
 * ones. The window helpers read WindowManagerGlobal's root views, bottom first, to collect texts,
 * find and tap views, press Back and draw screenshots.
 */
package com.cyvilin.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app under Robolectric as a device would: activities the app starts are launched, the
 * finished ones closed, the main looper runs on the app's clock while worker threads (HTTP to the
 * stand-in server) get real time, and each window on screen can be read and drawn.
 */
public final class AppHost {
    /**
     * Slice of app-clock milliseconds per step; run rounds up to whole slices, so run(120) takes
     * three steps and moves the clock 150 ms.
     */
    private static final long STEP = 50;
    /**
     * Controllers in start order, oldest first; pause, current and follow treat the last one as
     * the top. Being static, it can still hold a previous test's entries when launch runs, which
     * is why launch tears it down.
     */
    private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /** The intents the app started that none of its activities takes (another app would open them). */
    public static final List<Intent> outside = new ArrayList<>();

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's singletons, which a new process starts without. */
    private static final String[][] SINGLETONS = {
            {"com.cyvilin.game.sdk.FSApi", "instance"}, {"com.cyvilin.sdk.LyqySDK", "instance"},
            {"com.priterix.sdk.m.PriterixMsdk", "instance"}, {"com.priterix.sdk.m.PriterixMsdk", "platform"},
            {"com.priterix.sdk.confuse.core.SdkManager", "instance"}, {"com.priterix.sdk.confuse.core.SdkManager", "loggedIn"},
            {"com.priterix.sdk.app.floatball.FloatManager", "instance"},
            {"com.priterix.sdk.confuse.manager.SdkManager", "loginDialogShowing"},
            {"com.priterix.sdk.confuse.manager.SdkManager", "payDialogShowing"},
            {"com.priterix.sdk.s.app.floatwindow.BaseFloatWindowActivity", "isNewsTips"},
            {"com.priterix.sdk.s.app.floatwindow.BaseFloatWindowActivity", "isNoticeTips"}};

    /** The app's static flags, which a new process starts false. */
    private static final String[][] FLAGS = {{"demo.JSBridge", "loginIsOpen"}, {"demo.MainActivity", "isInitSuc"}};

    /**
     * Starts the app from its launcher, as a player's tap on its icon does when the app is not
     * running: a run before is closed, and a new process starts (the app's singletons start
     * empty; its saved data stays).
     */
    public static Activity launch() {
        // Previous activities are taken down in Android's order, pause, stop and then destroy.
        for (ActivityController<? extends Activity> controller : running) {
            // those a test before left belong to its app, which has gone with it
            if (controller.get().getApplication() == app()) {
                controller.pause().stop().destroy();
            }
        }
        // Both lists and every window, including leftover dialogs and toasts, are dropped before
        // anything new starts, so windows() and outside reflect this run only.
        running.clear();
        outside.clear();
        WindowManagerGlobal.getInstance().closeAll(null, null, null);
        // Lets the destroy and window-removal callbacks queued on the main looper run before the
        // statics are reset under them.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            for (String[] singleton : SINGLETONS) {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                Class<?> type = field.getType();
                // Passing Boolean.FALSE also works for a primitive boolean, which reflection
                // unboxes; a primitive field of any other type would make set throw.
                field.set(null, type == boolean.class || type == Boolean.class ? Boolean.FALSE : null);
            }
            for (String[] flag : FLAGS) {
                Field field = Class.forName(flag[0]).getDeclaredField(flag[1]);
                field.set(null, Boolean.FALSE);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // ConfigRegistry's static entries are cleared as well, so an earlier run's entries do not
        // carry over.
        com.priterix.sdk.framework.model.config.ConfigRegistry.entries.clear();
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /**
     * Resolves the intent to one of the app's activities, builds that activity with the intent and
     * takes it through setup (create, start, resume, visible) at once, then pushes it as the new
     * top. The intent must resolve; follow checks this before calling.
     */
    public static Activity start(Intent intent) {
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        try {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            running.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity on top is paused (the player left the app) or resumed (came back). */
    public static void pause(boolean paused) {
        ActivityController<? extends Activity> top = running.get(running.size() - 1);
        if (paused) {
            top.pause();
        } else {
            top.resume();
        }
        // One step lets the pause or resume callbacks run, and any activity started or finished as
        // a result be followed.
        run(STEP);
    }

    /** Lets the app run for this many milliseconds of its clock. */
    public static void run(long millis) {
        // Each slice advances the app clock 50 ms, sleeps 2 ms of real time so worker threads can
        // answer, then follows activity starts and finishes.
        for (long t = 0; t < millis; t += STEP) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            follow();
        }
        // A last idle runs whatever became due at the final clock time without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs until the condition holds, or until both the app's clock and the real one have moved on
     * by the given milliseconds: worker threads and the stand-in server answer in real time, which
     * a loaded machine stretches.
     */
    public static boolean runUntil(java.util.function.BooleanSupplier condition, long millis) {
        // Both bounds must pass before giving up. With millis 10000 the loop takes at least 200
        // app-clock steps and also continues until 10 s of real time have passed, whichever is
        // later. The returned value is the condition's last reading, so a timeout shows as false.
        long end = System.currentTimeMillis() + millis;
        for (long t = 0; (t < millis || System.currentTimeMillis() < end) && !condition.getAsBoolean(); t += STEP) {
            run(STEP);
        }
        return condition.getAsBoolean();
    }

    /**
     * Waits up to the given real milliseconds for the condition while the app's clock stands still:
     * what is due on the main looper runs, and worker threads and the stand-in server go on. For what
     * the app does in real time while a timer of its own must not move on.
     */
    public static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
        // Only real time bounds this wait; idle never advances the clock, so delayed main-looper
        // messages stay pending.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** Runs what is due on the main looper; the app's clock stands still. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /**
     * Brings the running list in line with the app. Each activity start requested since the last
     * call is started here if one of the app's activities takes it, or is kept in outside
     * otherwise. Finishing activities are then destroyed and dropped.
     */
    private static void follow() {
        Intent next;
        // Polls until the queue is empty, so starts made during another activity's setup in start
        // are taken in the same call.
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (app().getPackageManager().resolveActivity(next, 0) != null) {
                start(next);
            } else {
                outside.add(next);
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
            if (controller.get().isFinishing()) {
                running.remove(controller);
                controller.pause().stop().destroy();
            }
        }
    }

    /** The activity on top, or null when the app has closed them all. */
    public static Activity current() {
        return running.isEmpty() ? null : running.get(running.size() - 1).get();
    }

    /** The root view of each window on screen, bottom first. */
    public static List<View> windows() {
        List<View> views = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        // Names come in the order the roots were added, which makes the list bottom first; hidden
        // or gone roots are left out.
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.getVisibility() == View.VISIBLE) {
                views.add(root);
            }
        }
        return views;
    }

    /** The window's title: the activity's name, or the dialog's or toast's kind. */
    public static String title(View root) {
        // A root added through the window manager carries WindowManager.LayoutParams; an unset
        // title becomes the string null.
        return String.valueOf(((WindowManager.LayoutParams) root.getLayoutParams()).getTitle());
    }

    /** The texts a player can see in this window, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /**
     * Depth first in child order. A view that is not VISIBLE hides its whole subtree, an empty
     * TextView (including an EditText) contributes its hint instead, and texts that trim to
     * nothing are skipped.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The texts of every window on screen, top window last. */
    public static String screen() {
        StringBuilder out = new StringBuilder();
        for (View root : windows()) {
            out.append(texts(root));
        }
        return out.toString();
    }

    /** The id of this id name in the app's resources. */
    public static int id(String idName) {
        return app().getResources().getIdentifier(idName, "id", app().getPackageName());
    }

    /** The shown view with this id name in the topmost window that has one, or null. */
    public static View find(String idName) {
        List<View> roots = windows();
        // Searched from the top window down; isShown also requires every ancestor to be visible
        // and the view to be attached.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id(idName));
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** Taps the shown view with this id name and lets the app answer. */
    public static void click(String idName) {
        View view = find(idName);
        if (view == null) {
            // The message carries every window's texts, so a failing test shows what was on
            // screen.
            throw new AssertionError("nothing shown with id " + idName + "; on screen:\n" + screen());
        }
        view.performClick();
        run(STEP);
    }

    /** Taps the shown view with this text in the topmost window that has one, and lets the app answer. */
    public static void clickText(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = withText(roots.get(i), text);
            if (view != null) {
                view.performClick();
                run(STEP);
                return;
            }
        }
        throw new AssertionError("nothing shown with text " + text + "; on screen:\n" + screen());
    }

    /**
     * Unlike collect, the whole text must equal the argument exactly and untrimmed, and hints
     * never match; the first match depth first wins, and subtrees not shown are skipped.
     */
    private static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The player leaves the app (Home): each running activity pauses, stops and saves its state,
     * as Android does; or comes back to it: each restarts and resumes.
     */
    public static void background(boolean leave) {
        // Every running activity goes through the stop or restart, not only the top one; the
        // Bundle passed to saveInstanceState is not kept.
        for (ActivityController<? extends Activity> controller : running) {
            if (leave) {
                controller.pause().stop().saveInstanceState(new android.os.Bundle());
            } else {
                controller.restart().resume();
            }
        }
        run(STEP);
    }

    /** Presses Back on the top window and lets the app answer. */
    public static void back() {
        List<View> roots = windows();
        View top = roots.get(roots.size() - 1);
        // an activity's dialogs lie above its own window, whichever was added last
        Object token = ((WindowManager.LayoutParams) top.getLayoutParams()).token;
        for (View root : roots) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            // Among windows sharing the top window's token, the last one in bottom-first order
            // whose type lies above TYPE_BASE_APPLICATION within the application range (a dialog,
            // for example) becomes the target. This lets Back reach a dialog even when its
            // activity's window was added after it.
            if (token != null && params.token == token && params.type > WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                    && params.type <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW) {
                top = root;
            }
        }
        // Both down and up are sent, because Activity and Dialog act on Back when the key is
        // released after a press.
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run(STEP);
    }

    /** The text of the latest toast, or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ShadowToast.getTextOfLatestToast();
    }

    /** Draws the window into a PNG file. */
    public static void screenshot(View root, File file) throws Exception {
        // A window not yet laid out has size 0, which createBitmap rejects, so each side is at
        // least 1 pixel.
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
