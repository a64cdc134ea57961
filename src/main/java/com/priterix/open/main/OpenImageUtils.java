/*
 * The constructor ignores its Context. loadBitmap hands CommonUtil.downLoadBitmap a Handler bound
 * to the main looper and turns each message that Handler receives into a callback.
 */
package com.priterix.open.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.priterix.sdk.framework.utils.CommonUtil;

/**
 * Loads a Bitmap from a URL on a background thread (CommonUtil.downLoadBitmap); the result comes
 * back on the main looper.
 */
public class OpenImageUtils {
    public interface OpenImageCallback {
        void onFail(String error);

        void onSuccess(Bitmap bitmap, String url);
    }

    public OpenImageUtils(Context context) {
    }

    public void loadBitmap(final String url, final OpenImageCallback callback) {
        CommonUtil.downLoadBitmap(url, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only what 1 with a Bitmap object counts as success. Any other message becomes
                // onFail, with the url in the message text.
                if (msg.what == 1 && msg.obj instanceof Bitmap) {
                    callback.onSuccess((Bitmap) msg.obj, url);
                } else {
                    callback.onFail("图片加载失败:" + url);
                }
            }
        });
    }
}
