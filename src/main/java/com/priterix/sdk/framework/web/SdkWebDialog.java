/*
 * Displays a page or raw HTML in a dialog-hosted WebView, with a loading dialog, a timeout on each
 * load with a limited number of retries, and automatic closing when loading fails. Setters must
 * run before show(), because onCreate builds the layout on the first show; show() then attaches
 * the script bridge, hides the view and posts the first load to loadHandler. WebClient drives each
 * load: onPageStarted arms the timeout and shows loading, and onPageFinished cancels it and
 * reveals the page. onReceivedError either retries through loadHandler or closes through
 * networkErrorHandler and dismissHandler, and destroyWeb undoes all of this.
 */
package com.priterix.sdk.framework.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.SdkLogger;
import com.priterix.sdk.framework.view.loading.LoadingDialog;
import com.priterix.sdk.framework.web.plugs.SdkWebChromeClient;
import com.priterix.sdk.framework.web.plugs.SdkWebJsInterface;
import com.priterix.sdk.framework.web.plugs.SdkWebViewClient;
import com.priterix.sdk.framework.web.webview.PageLoadTracker;
import com.priterix.sdk.framework.web.webview.TimeoutScheduler;
import com.priterix.sdk.framework.web.webview.WebViewBase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * web页面Dialog框
 */
public class SdkWebDialog extends Dialog {
    private String url;
    private LinearLayout.LayoutParams layoutParams;
    private boolean transparent = false;
    private WebViewBase webView;
    private LinearLayout contentLayout;
    // 是否显示关闭按钮默认false
    private boolean showCloseButton = false;
    private boolean noticeMode = false;
    private ImageView closeButton;
    private DismissCallback dismissCallback;
    private Context context;
    private LoadingDialog loadingDialog;
    private SdkWebJsInterface jsInterface;
    private SdkWebChromeClient chromeClient;

    /**
     * Milliseconds a page load may take before the scheduled runnable reports a timeout;
     * PageLoadTracker also uses it to judge whether a load finished in time.
     */
    private long timeoutMillis = 8000;    //超时时间
    /**
     * The timeout pending for the current load, or null when none is armed.
     */
    private Runnable timeoutRunnable;
    /**
     * A URL gets another timeout retry only while its stored count is below this.
     */
    private final int maxRetries = 3;

    public SdkWebDialog(Context context) {
        super(context);
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Measured once here; onCreate sizes the notice container from screenWidth alone.
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    private int screenWidth;
    private int screenHeight;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read when Dialog first calls onCreate during the first show, so setNoticeMode has no
        // effect after that point.
        if (noticeMode) {
            this.getContext().setTheme(CommonUtil.getResourcesID("gameshaires_dialog_theme_main", "style", context));
            setContentView(CommonUtil.getResourcesID("gameshaires_dialog_notice", "layout", context));
            contentLayout = (LinearLayout) findViewById(CommonUtil.getResourcesID("gameshaires_dialog_notice_linearlayout", "id", context));
            if (CommonUtil.isScreenLandscape(context)) {
                // Both dimensions derive from the width: a landscape width of 2000 px gives 1200 x
                // 1000, and a portrait width of 1080 px gives 972 x 972.
                layoutParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.6), (int) (screenWidth * 0.5));
            } else {
                layoutParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenWidth * 0.9));
            }

            contentLayout.setLayoutParams(layoutParams);
            webView = (WebViewBase) findViewById(CommonUtil.getResourcesID("priterix_notice_content", "id", context));
            closeButton = (ImageView) findViewById(CommonUtil.getResourcesID("priterix_notice_close", "id", context));
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // The close button exists only in notice mode; it is always wired but visible only
            // when showCloseButton is set.
            if (!showCloseButton) {
                closeButton.setVisibility(View.GONE);
            }

        } else {
            this.getContext().setTheme(CommonUtil.getResourcesID("gameshaires_dialog_theme_main", "style", context));
            // Outside notice mode, a full-screen container is built in code around a new
            // WebViewBase.
            LinearLayout laParent = new LinearLayout(this.context);
            laParent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            laParent.setBackgroundDrawable(null);

            webView = new WebViewBase(context);
            webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            laParent.addView(webView);

            setContentView(laParent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }

        webView.setEnableHardwareAccelerated(false);  // 强制关闭webview硬件加速
        Window dialogWindow = this.getWindow();
        // Keeps the soft keyboard hidden when the dialog opens and lets the window resize when the
        // keyboard does appear.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The callback field is already initialized here, because field initializers run before
        // onCreate; its loading(int) feeds progress into the loading text.
        chromeClient = new SdkWebChromeClient(context, callback);

        webView.setDownloadListener(new DownloadHandler());
        webView.setWebViewClient(new WebClient(context));
        webView.setWebChromeClient(chromeClient);

        String ua = webView.getSettings().getUserAgentString();
        // Inserts a marker token after the platform name in the default user agent so pages can
        // detect this view; an agent without "Android" is left unchanged.
        webView.getSettings().setUserAgentString(ua.replace("Android", "Android BHWebView"));

        //支持本地存储
        webView.getSettings().setDomStorageEnabled(true);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Called from the host activity; results are ignored until onCreate has created the chrome
        // client.
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it first steps back through WebView history, and on the
        // first page it closes the dialog only when showCloseButton is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                //返回上一页面
                webView.goBack();
            } else {
                //退出网页
                if (showCloseButton) {
                    dismiss();
                    // dismissCallback is notified only on this back-key path, not on other
                    // dismissals.
                    if (dismissCallback != null) {
                        dismissCallback.dismissCall();
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    SdkWebCallback callback = new SdkWebCallback() {

        @Override
        public void loadStart(String url) {
        }

        @Override
        public void loadFinish() {
        }

        @Override
        public void loadError(String url) {
        }

        @Override
        public void loading(int progress) {
            // Only progress is acted on: for example, progress 45 shows the loading string
            // followed by "45%", and only while the loading dialog is showing.
            String content = CommonUtil.getStringByName("gameshaires_loading", context);
            updateLoadingText(content + progress + "%");
        }

    };

    @Override
    public void show() {
        // On first use super.show() triggers onCreate, so webView exists before the bridge is
        // attached below.
        super.show();

        // Without a custom interface, each of the two names gets its own WebJsInterface, which
        // needs an Activity context; a supplied interface is shared by both names.
        if (jsInterface == null) {
            webView.addJavascriptInterface(new WebJsInterface(context), "bhWebUtils");
            webView.addJavascriptInterface(new WebJsInterface(context), "liuyiAndroidObject");
        } else {
            webView.addJavascriptInterface(jsInterface, "bhWebUtils");
            webView.addJavascriptInterface(jsInterface, "liuyiAndroidObject");
        }
        // The first load runs 100 ms later through loadHandler, and the view stays invisible until
        // onPageFinished makes it visible.
        loadHandler.sendEmptyMessageDelayed(0, 100);

        webView.setVisibility(View.INVISIBLE);
    }

    // 取消超时处理
    private void cancelTimeout() {
        if (timeoutRunnable != null) {
            TimeoutScheduler.cancel(timeoutRunnable);
            // Nulled after cancelling, so later calls do nothing until a new timeout is armed.
            timeoutRunnable = null;
        }
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    /**
     * 销毁WebView，先关闭加载进度框
     */
    public void destroyWeb() {
        SdkLogger.info("myWeb被销毁，先关闭加载进度框");
        hideLoading();
        cancelTimeout();
        // Pending load and retry messages are dropped before webView is nulled, so none of them
        // reaches the view afterwards.
        loadHandler.removeCallbacksAndMessages(null);
        PageLoadTracker.clear(context);  // 销毁时清空页面加载状态记录
        // The view is stopped, blanked, paused and destroyed; because webView is null afterwards,
        // the dialog cannot load again.
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.onPause();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    public void reload() {
        // Re-runs the load 200 ms later using the url field, which onPageStarted keeps set to the
        // page that started most recently.
        loadHandler.sendEmptyMessageDelayed(0, 200);
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

    }

    public void setNoticeMode(boolean noticeMode) {
        this.noticeMode = noticeMode;
    }

    public WebView getWebView() {
        return webView;
    }

    private void updateLoadingText(String content) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(content);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    public void setJsInterface(SdkWebJsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    private void showLoading(Context context) {
        if(context != null) {
            // A single LoadingDialog is created on first need and reused, and show is skipped
            // while it is already visible.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public void closeWeb() {
        // Dismissal is posted to dismissHandler because bridge methods run on a WebView background
        // thread, while the dialog must be dismissed on the handler's thread.
        dismissHandler.sendEmptyMessage(0);
    }

    public class WebJsInterface extends SdkWebJsInterface {

        public WebJsInterface(Context context) {
            // Captures the dialog's current webView, so the interface must be built after
            // onCreate; the cast fails unless the context is an Activity.
            super((Activity) context, SdkWebDialog.this.webView);
        }

        @Override
        @JavascriptInterface
        public void enClose() {
            // The base handling runs first, then the dialog closes.
            super.enClose();
            SdkLogger.info("wap 调用enClose");
            closeWeb();
        }

        @Override
        @JavascriptInterface
        public void enRefresh() {
            // The base handling runs first, then the current url is loaded again.
            super.enRefresh();
            SdkLogger.info("wap 调用enRefresh");
            reload();
        }
    }

    /***
     * 自定义Web监听
     *
     */
    public class WebClient extends SdkWebViewClient {

        @SuppressWarnings("deprecation")
        public WebClient(Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            SdkLogger.debug("myWeb onPageStarted");
            super.onPageStarted(view, url, favicon);
            // Follows redirects and navigation so that reload() and the retries load the page
            // actually being shown.
            SdkWebDialog.this.url = url;

            // 取消上一次加载的超时
            cancelTimeout();

            // 设置本次加载超时
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    SdkLogger.debug("myWeb timeout..");
                    onReceivedError(view, ERROR_TIMEOUT, "网络超时，请稍后再试.", url);
                }
            };
            TimeoutScheduler.schedule(timeoutRunnable, timeoutMillis);

            // 记录页面开始加载时间
            PageLoadTracker.recordStart(context, url, System.currentTimeMillis());

            showLoading(context);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            SdkLogger.debug("myWeb onPageFinished");
            super.onPageFinished(view, url);

            cancelTimeout();  // 停止超时计时

            // A page that finishes in time gets its stored retry count set to 1; a late finish
            // leaves the count unchanged.
            if (PageLoadTracker.isLoadedBeforeTimeout(context, url, timeoutMillis)) {
                SdkLogger.info("当前页面:超时前加载完成");
                PageLoadTracker.setRetryCount(context, url, 1);
            } else {
                SdkLogger.info("当前页面:超时后加载完成");
            }
            hideLoading();
            // Reveals the view that show() hid, whether or not the load beat the timeout.
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            SdkLogger.debug("myWeb onReceivedError");
            cancelTimeout();  // 停止超时计时

            // 超时处理：重试或显示错误消息
            if (ERROR_TIMEOUT == errorCode) {
                int retryCount = PageLoadTracker.getRetryCount(context, failingUrl);
                if (retryCount < maxRetries) {
                    // 设置新的重试次数
                    retryCount++;
                    SdkLogger.debug("超时处理，准备加载第" + retryCount + "次");
                    PageLoadTracker.setRetryCount(context, failingUrl, retryCount);

                    // 发送重试Message，重新加载当前页面
                    loadHandler.sendEmptyMessageDelayed(1, 500);

                } else {
                    networkErrorHandler.sendEmptyMessageDelayed(1, 200);
                }
            } else {
                networkErrorHandler.sendEmptyMessageDelayed(1, 200);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            SdkLogger.debug("myWeb onReceivedSslError");
            // 证书校验失败时取消加载
            handler.cancel();
        }

    }

    /**
     * Downloads are not handled in the WebView; the URL is passed to CommonUtil.toUri with the
     * dialog's context.
     */
    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            CommonUtil.toUri(context, url);
        }
    }

    /**
     * Handlers built with the no-argument constructor bind to the looper of the thread that
     * constructs the dialog. The message code is ignored: 0 for the first load and 1 for a retry
     * take the same path and load the current url field.
     */
    Handler loadHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            // An empty url shows a toast and closes the dialog one second later.
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(context, "网页已消失，即将关闭..", Toast.LENGTH_SHORT).show();
                dismissHandler.sendEmptyMessageDelayed(0, 1000);
                return;
            }

            if (CommonUtil.isNetConnected(context)) {

                try {
                    // Values that start with "http" or contain one fixed substring load as
                    // addresses, with each "#" percent-encoded, so "a#b" becomes "a%23b". Any
                    // other value is rendered as HTML markup with no base URL.
                    if (url.startsWith("http") || url.contains("alipay")) {
                        if (url.contains("#")) {
                            url = url.replace("#", URLEncoder.encode("#", "UTF-8"));
                        }
                        webView.loadUrl(url);
                    } else {
                        webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);

                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (transparent) {
                    // Color 0 is fully transparent, so the dialog background shows through behind
                    // the page.
                    webView.setBackgroundColor(0);
                }

            } else {
                // With no connection, the dialog closes one second after the toast.
                Toast.makeText(context, "当前无网络连接，即将关闭..", Toast.LENGTH_SHORT).show();
                dismissHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    Handler dismissHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Each message dismisses the dialog, which then runs whatever dismiss listener the
            // caller set.
            dismiss();
        }
    };

    /**
     * Used for every failed load whatever its cause; it shows the no-connection text and closes
     * the dialog one second later.
     */
    Handler networkErrorHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            Toast.makeText(context, "当前无网络连接，即将关闭..", Toast.LENGTH_SHORT).show();
            dismissHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * Notified only when the back key closes the dialog from its first page.
     */
    public interface DismissCallback {
        public void dismissCall();
    }

    interface SdkWebDialogListener {
        public void userSwitch();

        public void userLogout();
    }

}
