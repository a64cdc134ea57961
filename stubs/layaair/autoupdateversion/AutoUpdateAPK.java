// Stand-in for the LayaAir game engine (layaair.*); not the real engine.
package layaair.autoupdateversion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

/** The engine's APK update check. The stand-in has no update server, so it answers 1 (go on) on the main thread. */
public class AutoUpdateAPK {

    public AutoUpdateAPK(Context context, final ValueCallback<Integer> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onReceiveValue(1);
            }
        });
    }
}
