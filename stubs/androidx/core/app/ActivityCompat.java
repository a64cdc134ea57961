// Stand-in for androidx.core.app.ActivityCompat (AndroidX core library, not served here); not the real library.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    /** Hands the request to the activity; the answer comes to its onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Unlike AndroidX, there is no fallback for versions before Android 6.
        activity.requestPermissions(permissions, requestCode);
    }
}
