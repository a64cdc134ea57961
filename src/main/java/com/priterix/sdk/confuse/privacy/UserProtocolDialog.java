/*
 * Shows a web page or inline HTML in a centered dialog whose confirm button closes it. onCreate
 * sizes the panel from the screen size captured in the constructor. It then wires chrome and view
 * clients that both report to one shared callback, enables DOM storage and tags the user agent.
 * Only after that does it load the content, so every page load sees these settings.
 */
package com.priterix.sdk.confuse.privacy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.view.loading.LoadingDialog;
import com.priterix.sdk.framework.web.SdkWebCallback;
import com.priterix.sdk.framework.web.plugs.SdkWebChromeClient;
import com.priterix.sdk.framework.web.plugs.SdkWebViewClient;
import com.priterix.sdk.framework.web.webview.WebViewBase;

public class UserProtocolDialog extends Dialog {
    private Context context;
    private LinearLayout contentLayout;
    private Button confirmButton;

    private LoadingDialog loadingDialog;
    private WebViewBase webView;
    private SdkWebChromeClient webChromeClient = null;
    private SdkWebViewClient webViewClient = null;

    private int screenWidth;
    private int screenHeight;
    /**
     * Holds either a URL or an HTML string. It must be non-null because onCreate calls startsWith
     * on it.
     */
    private String url;
    
    /**
     * Shared by both web clients for load start, finish, error and progress events; each handler
     * is empty, so these events change nothing in this dialog.
     */
    private SdkWebCallback webCallback = new SdkWebCallback() {
        
        @Override
        public void loadStart(String url) {

        }
        
        @Override
        public void loadFinish() {

        }
        
        @Override
        public void loadError(String err) {

        }
        
        @Override
        public void loading(int progress) {
        }
    };

    public UserProtocolDialog(Context context, String url) {
        super(context);
        this.context = context;
        this.url = url;

        final WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        final DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.getContext().setTheme(CommonUtil.getResourcesID("gameshaires_dialog_theme", "style", context));
        this.setContentView(CommonUtil.getResourcesID("gameshaires_dialog_userprotocol", "layout", context));
        contentLayout = (LinearLayout) findViewById(CommonUtil.getResourcesID("userprotocol_content", "id", context));

        FrameLayout.LayoutParams layoutParams;
        if (CommonUtil.isScreenLandscape(context)) {
            // Landscape panel is 70% wide and 90% tall; on a 1920 by 1080 screen that is 1344 by
            // 972.
            layoutParams = new FrameLayout.LayoutParams((int)(screenWidth * 0.7), (int)(0.9 * screenHeight));
        } else {
            // Portrait panel is 90% wide and 80% tall; on a 1080 by 1920 screen that is 972 by
            // 1536.
            layoutParams = new FrameLayout.LayoutParams((int)(screenWidth * 0.9), (int)(0.8 * screenHeight));
        }
        // Center gravity places the panel in the middle, so unlike the other privacy dialogs no
        // margin is computed.
        layoutParams.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(layoutParams);

        webView = (WebViewBase) findViewById(CommonUtil.getResourcesID("userprotocol_web", "id", context));
        confirmButton = (Button)findViewById(CommonUtil.getResourcesID("userprotocol_confirm", "id", context));

        // Both clients receive the same callback, so chrome events such as progress and view
        // events such as errors arrive in one place.
        webChromeClient = new SdkWebChromeClient(context, webCallback);
        webViewClient = new SdkWebViewClient(context, webCallback);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        
        // DOM storage lets the loaded page use localStorage and sessionStorage.
        webView.getSettings().setDomStorageEnabled(true);
        String userAgent = webView.getSettings().getUserAgentString();
        // String.replace changes every occurrence, so each "Android" in the default agent gains
        // the extra token after it.
        userAgent = userAgent.replace("Android", "Android BHWebView");
        webView.getSettings().setUserAgentString(userAgent);
        
        loadingDialog = new LoadingDialog(context);
        // The loading dialog can be closed with back but not by touching outside it.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);

        // a value starting with "http" is loaded as a URL, anything else as inline HTML
        if (url.startsWith("http")) {
            webView.loadUrl(url);
        } else {
            // With a null base URL, relative links in the inline markup have no page to resolve
            // against.
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        }
        

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only dismisses; no result is reported to any caller.
                UserProtocolDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only delegates to Dialog.
        super.onWindowFocusChanged(hasFocus);
    }

}
