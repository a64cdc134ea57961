/*
 * Hosts an SdkWebDialog that loads a URL from the launching Intent and lets the page call into the
 * app through WebJsBridge. The activity shows nothing itself: the dialog's dismiss listener
 * finishes it, and closeWebDialog tears the WebView down and finishes it. onActivityResult and
 * onDestroy forward to the dialog. Bridge methods run on the thread that delivers JavaScript
 * calls, so work that touches views or SDK state is posted to the main looper through
 * postToMainThread.
 */
package com.priterix.sdk.s.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.priterix.sdk.confuse.core.SdkManager;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.utils.SdkLogger;
import com.priterix.sdk.framework.web.SdkWebDialog;
import com.priterix.sdk.framework.web.plugs.SdkWebJsInterface;

import java.util.Objects;

public class SdkWebActivity extends Activity {

    private SdkWebDialog webDialog;
    private String url;
    private boolean isTransparent = true;
    private Context context;

    public void closeWebDialog() {
        // The page's script calls this on the bridge's thread; the WebView is the main thread's.
        postToMainThread(new Runnable() {
            public void run() {
                if (webDialog != null && webDialog.isShowing()) {
                    webDialog.destroyWeb();
                    webDialog.dismiss();
                }
                // When the dialog is not showing, dismiss and its listener are skipped, so this
                // finish() is what closes the activity in that case.
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webDialog != null) {
            webDialog.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = SdkWebActivity.this;
        Intent intent = getIntent();
        // "isTransparent" is a String extra: only the exact text "false" turns transparency off,
        // while absent, empty or any other text keeps the default true.
        this.url = intent.getExtras().getString("url");
        if (!TextUtils.isEmpty(intent.getExtras().getString("isTransparent"))) {
            if (Objects.equals(intent.getExtras().getString("isTransparent"), "false")) {
                isTransparent = false;
            } else {
                isTransparent = true;
            }
        }
        System.out.println("Web页加载url:" + this.url);
        // With no URL, no dialog or bridge is created, so neither the dismiss listener nor
        // closeWebDialog exists to finish the activity.
        if (TextUtils.isEmpty(this.url)) {
            return;
        }
        this.webDialog = new SdkWebDialog(context);
        webDialog.setTransparent(isTransparent);
        this.webDialog.setShowCloseButton(true);
        this.webDialog.setUrl(this.url);
        this.webDialog.setCancelable(false);
        this.webDialog.setCanceledOnTouchOutside(false);
        this.webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        WebJsBridge webJsBridge = new WebJsBridge(webDialog, context);
        this.webDialog.setJsInterface(webJsBridge);
        this.webDialog.show();
        webJsBridge.setWebview(webDialog.getWebView());
    }

    @Override
    protected void onDestroy() {
        if (this.webDialog != null)
            this.webDialog.destroyWeb();
        super.onDestroy();
    }

    /**
     * App的主线程
     */
    public void postToMainThread(final Runnable r) {
        // Each call makes a new Handler, but all of them post to the main looper's queue, so
        // runnables run in the order they were posted.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(r);
    }

    /**
     * web跟app交互的桥对象
     */
    public class WebJsBridge extends SdkWebJsInterface {
        SdkWebDialog dialog;
        Context context;

        /**
         * The context must be an Activity because it is cast for the superclass constructor; the
         * dialog's WebView is attached here.
         */
        public WebJsBridge(SdkWebDialog webDialog, Context context) {
            super((Activity) context);
            this.context = context;
            dialog = webDialog;
            setWebview(webDialog.getWebView());
        }

        @JavascriptInterface
        public void bindVistor() {
            SdkLogger.log("bindVistor");
            // Posted before closeWebDialog posts its own runnable, so the release runs on the main
            // thread ahead of the close.
            postToMainThread(new Runnable() {
                public void run() {
                    SdkManager.getInstance().release();
                }
            });
            closeWebDialog();
        }

        @Override
        @JavascriptInterface
        public void enClose() {
            super.enClose();
            SdkLogger.log("wap 调用enClose");
            dialog.closeWeb();
            closeWebDialog();
        }

        @Override
        @JavascriptInterface
        public void enRefresh() {
            super.enRefresh();
            SdkLogger.log("wap 调用enRefresh");
            dialog.reload();

        }

        @Override
        @JavascriptInterface
        public void logoutSdkAccount() {
            SdkLogger.log("logoutSdkAccount");
            userLogout();
            closeWebDialog();
        }

        @JavascriptInterface
        public void userLogout() {
            SdkLogger.log("userLogout");
            // This callback and the appContext and switchCallback below are statics of the
            // manager-package SdkManager, not the imported core SdkManager. The callback is
            // invoked directly on the bridge thread with an empty Bundle, and nothing happens when
            // it is null.
            SdkResultCallback userLogoutCallback = com.priterix.sdk.confuse.manager.SdkManager.logoutCallback;
            if (userLogoutCallback != null) {
                userLogoutCallback.onSuccess(new Bundle());
            }
        }

        @JavascriptInterface
        public void userSwitch() {
            SdkLogger.log("userSwitch");
            // Without an appContext the request is dropped; unlike the logout path, this one
            // leaves the dialog open.
            if (com.priterix.sdk.confuse.manager.SdkManager.appContext != null) {
                postToMainThread(new Runnable() {
                    public void run() {
                        SdkManager.getInstance().userSwitch(com.priterix.sdk.confuse.manager.SdkManager.appContext, com.priterix.sdk.confuse.manager.SdkManager.switchCallback);
                    }
                });
            }
        }
    }

}
