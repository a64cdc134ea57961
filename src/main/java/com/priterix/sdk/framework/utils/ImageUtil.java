/*
 * Loads a bitmap from an HTTP URL through OpenImageUtils and forwards success or failure to the
 * caller's ImageCallback, logging each step to standard output. One OpenImageUtils is created in
 * the constructor and reused by every loadImage call on the instance.
 */
package com.priterix.sdk.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.priterix.open.main.OpenImageUtils;

public class ImageUtil {
    private OpenImageUtils openImageUtils;
    private Context context;

    public interface ImageCallback {
        void onSuccess(Bitmap bitmap, String url);

        void onFail(String error);
    }

    public ImageUtil(Context context){
        logInfo("初始化");
        openImageUtils = new OpenImageUtils(context);
        this.context = context;
    }

    public void loadImage(String httpUrl, ImageCallback callback) {
        logInfo("加载图片" );

        // Both outcomes are passed through unchanged, including the URL that OpenImageUtils
        // reports back with the bitmap.
        openImageUtils.loadBitmap(httpUrl, new OpenImageUtils.OpenImageCallback() {
            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }

            @Override
            public void onSuccess(Bitmap bitmap, String url) {
                callback.onSuccess(bitmap,url);
            }
        });
    }

    public void logInfo(String msg){
        System.out.println("framework-->ImageUtils"+"-->"+msg);
    }


}
