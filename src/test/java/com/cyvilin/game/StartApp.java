/*
 * Runs the app unattended for 30 seconds of its clock against a locally started server, with
 * native graphics so windows draw real pixels. Each second it builds a string from the window
 * titles, their texts and the latest toast. Only when that string changes does it print every
 * window's texts and draw each window to a numbered PNG, so a second with no change prints
 * nothing.
 */
package com.cyvilin.game;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import standin.StandInServer;

/**
 * The start command (README): starts the stand-in server, launches the app from its launcher and
 * lets it run, printing the visible texts of each window on screen and saving a screenshot of each
 * under target/screens/ whenever what is on screen changes. No taps are scripted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            AppHost.launch();
            String shown = null;
            int shot = 0;
            for (int second = 0; second < 30; second++) {
                AppHost.run(1000);
                List<View> windows = AppHost.windows();
                StringBuilder screen = new StringBuilder();
                for (View root : windows) {
                    screen.append(AppHost.title(root)).append(AppHost.texts(root));
                }
                // With no toast, lastToast is null and appends the text null; a toast appearing or
                // changing still alters the string.
                screen.append(AppHost.lastToast());
                if (screen.toString().equals(shown)) {
                    continue;
                }
                shown = screen.toString();
                System.out.println("==== at " + (second + 1) + " s: " + windows.size() + " window(s), top activity "
                        + (AppHost.current() == null ? "none" : AppHost.current().getClass().getName()));
                for (View root : windows) {
                    // shot counts across the whole run, so files go 01.png, 02.png and onward; a
                    // later run writes over the same names.
                    File file = new File("target/screens/" + String.format("%02d", ++shot) + ".png");
                    AppHost.screenshot(root, file);
                    System.out.println("---- window " + AppHost.title(root) + " (" + file + ")");
                    System.out.print(AppHost.texts(root));
                }
                if (AppHost.lastToast() != null) {
                    System.out.println("---- toast: " + AppHost.lastToast());
                }
            }
        } finally {
            // Stopped in finally, so the server does not outlive a failing run.
            server.stop();
        }
    }
}
