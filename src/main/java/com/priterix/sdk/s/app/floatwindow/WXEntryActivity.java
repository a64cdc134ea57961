/*
 * Holds a release-type constant for MINIPTOGRAM and keeps the Activity passed to its constructor
 * in a final field.
 */
package com.priterix.sdk.s.app.floatwindow;

import android.app.Activity;

public class WXEntryActivity extends Activity {

    public static final String MINIPTOGRAM_TYPE_RELEASE = "0";    // 正式版

    private final Activity hostActivity;

    public WXEntryActivity(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }
}
