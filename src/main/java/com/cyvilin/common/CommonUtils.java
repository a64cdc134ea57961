/*
 * Ends the app by finishing the given activity, if there is one, and then killing the current
 * process in every case.
 */
package com.cyvilin.common;

import android.app.Activity;

public class CommonUtils {

    /**
     * Closes the activity and ends the process, as the game does in its own onExit.
     */
    public static void exitApp(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
