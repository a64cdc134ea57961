/*
 * Passes page load progress to an optional SdkWebCallback and serves file inputs on web pages by
 * starting the system chooser from an Activity. At most one pending ValueCallback is kept:
 * onShowFileChooser stores it, and onActivityResult delivers the chosen Uris and clears it.
 */
package com.priterix.sdk.framework.web.plugs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.priterix.sdk.framework.utils.SdkLogger;
import com.priterix.sdk.framework.web.SdkWebCallback;

/**
 * sdkWebChromeClient：加载进度回调，网页选择文件
 * The file chooser is started from the Activity passed in; that Activity forwards its
 * onActivityResult here, and only the result of the chooser's request code is taken.
 */
public class SdkWebChromeClient extends WebChromeClient {

    /**
     * The hosting Activity must use this request code for nothing else, since onActivityResult
     * matches on it alone.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 10010;

    private Context mContext;
    private SdkWebCallback mCallback;
    private ValueCallback<Uri[]> filePathCallback;

    public SdkWebChromeClient(Context context, SdkWebCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mCallback != null) {
            mCallback.loading(newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
        if (!(mContext instanceof Activity)) {
            // Returning false tells WebView that no chooser was shown.
            return false;
        }
        if (filePathCallback != null) {
            // An earlier request still pending is answered with null, meaning cancelled, before
            // the new one replaces it.
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            ((Activity) mContext).startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            SdkLogger.error("没有可选择文件的应用:" + e.getMessage());
            // Cleared because returning false leaves this callback unused.
            filePathCallback = null;
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallback == null) {
            return;
        }
        // parseResult gives null when resultCode is not RESULT_OK, and the page sees that as a
        // cancelled pick.
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, intent));
        filePathCallback = null;
    }
}
