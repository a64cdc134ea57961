/*
 * Shows either a web page or an HTML string inside a WebView, under a title, author, source and
 * time header taken from the fragment arguments. newInstance fills the argument Bundle, and
 * onCreateView reads it to choose which header and back button to show. loadContent then wires the
 * WebView clients, the JavaScript bridges and the back handler, and starts loading. Page callbacks
 * flow back through webCallback, and onDestroy tears the WebView down. The chrome client is stored
 * in a static field of BaseFloatWindowActivity, so that field holds the client of whichever
 * fragment built its view last.
 */
package com.priterix.sdk.confuse.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.view.loading.LoadingDialog;
import com.priterix.sdk.framework.web.SdkWebCallback;
import com.priterix.sdk.framework.web.plugs.SdkWebChromeClient;
import com.priterix.sdk.framework.web.plugs.SdkWebJsInterface;
import com.priterix.sdk.framework.web.plugs.SdkWebViewClient;
import com.priterix.sdk.framework.web.webview.WebViewBase;
import com.priterix.sdk.s.app.floatwindow.BaseFloatWindowActivity;

/**
 * webview fragment
 **/

public class WebFragment extends Fragment implements OnTouchListener {

    private LoadingDialog loadingDialog;
    /**
     * Keys of the argument Bundle written by newInstance and read in onCreateView and loadContent.
     */
    public static String KEY_TITLE = "webtitle";

    public static String KEY_CONTENT = "webcontent";
    public static String KEY_TIME = "webtime";
    public static String KEY_AUTHOR = "webauthor";
    private WebViewBase webView;
    private TextView titleView;
    private TextView authorView;
    private TextView fromView;
    private TextView timeView;
    private ImageView backView;
    private LinearLayout infoLayout;

    private Context context;
    /**
     * Set through setHostContext before the view is created; loadContent casts it to Activity for
     * the JavaScript bridge.
     */
    private Context hostContext;
    private SdkWebViewClient webClient;

    public static Boolean shownAsTab = false;

    public WebFragment() {
        webClient = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for resource lookups and for building the web clients and the loading dialog.
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                CommonUtil.getResourcesID("gameshaires_floatwindow_webfragment", "layout", context),
                container, false);
        webView = (WebViewBase) view.findViewById(CommonUtil.getResourcesID("webfragment_web", "id", getActivity().getBaseContext()));
        titleView = (TextView) view.findViewById(CommonUtil.getResourcesID("webfragment_title", "id", getActivity().getBaseContext()));
        authorView = (TextView) view.findViewById(CommonUtil.getResourcesID("webfragment_author", "id", getActivity().getBaseContext()));
        fromView = (TextView) view.findViewById(CommonUtil.getResourcesID("webfragment_from", "id", getActivity().getBaseContext()));
        timeView = (TextView) view.findViewById(CommonUtil.getResourcesID("webfragment_time", "id", getActivity().getBaseContext()));
        backView = (ImageView) view.findViewById(CommonUtil.getResourcesID("webfragment_back", "id", getActivity().getBaseContext()));
        infoLayout = (LinearLayout) view.findViewById(CommonUtil.getResourcesID("webfragment_info", "id", context));
        // Arguments must be set, so the fragment has to come from newInstance; the two-argument
        // form leaves author null, which hides the author and time block.
        if (getArguments().getString(KEY_AUTHOR) == null) {
            infoLayout.setVisibility(View.GONE);
        }
        // Content starting with "http" is treated as a URL and anything else as HTML markup;
        // content must not be null here or startsWith throws.
        if (getArguments().getString(KEY_CONTENT).startsWith("http")) {
            //如果是网页则隐藏返回按钮（客服和问题页面除外）
            if (getArguments().getString(KEY_CONTENT).contains("syCustomerservice.html") || getArguments().getString(KEY_CONTENT).contains("syWttd.html")) {

                backView.setVisibility(View.VISIBLE);
            } else {
                // For other URLs the back button is hidden and the title is restyled in the main
                // color, bold, at 18sp.
                backView.setVisibility(View.GONE);
                titleView.setTextColor(this.getResources().getColor(CommonUtil.getResourcesID("gameshaires_floatwindow_maincolor", "color", getActivity().getBaseContext())));
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }


        } else {
            // HTML content always keeps the back button.
            backView.setVisibility(View.VISIBLE);
        }
        loadContent();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Teardown runs in this order: stop the load, drop history and cache, blank the page,
            // pause, detach child views, then destroy; the field is nulled so a second call skips
            // this block.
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * The two-argument form stores only title and content, so author and time read back as null.
     */
    public static WebFragment newInstance(String title, String content) {
        WebFragment webFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_CONTENT, content);
        webFragment.setArguments(bundle);
        return webFragment;
    }

    public static WebFragment newInstance(String title, String content, String time, String author) {
        WebFragment webFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_CONTENT, content);
        bundle.putString(KEY_TIME, time);
        bundle.putString(KEY_AUTHOR, author);
        webFragment.setArguments(bundle);
        return webFragment;
    }

    public void setHostContext(Context hostContext) {
        this.hostContext = hostContext;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch event delivered to this listener, so nothing beneath the view it is
        // attached to receives them.
        return true;
    }

    private void loadContent() {
        // The author text fills both the author label and the source label.
        titleView.setText(getArguments().getString(KEY_TITLE));
        authorView.setText(getArguments().getString(KEY_AUTHOR));
        fromView.setText(getArguments().getString(KEY_AUTHOR));
        timeView.setText(getArguments().getString(KEY_TIME));

        // Both clients report to the same webCallback, so progress from either one reaches
        // updateLoadingProgress.
        BaseFloatWindowActivity.mWebChromeClient = new SdkWebChromeClient(context, webCallback);
        webClient = new SdkWebViewClient(context, webCallback);

        webView.setWebChromeClient(BaseFloatWindowActivity.mWebChromeClient);
        webView.setWebViewClient(webClient);

        webView.getSettings().setDomStorageEnabled(true);
        String ua = webView.getSettings().getUserAgentString();
        // Inserts " BHWebView" after "Android" in the default user agent, so "Linux; Android 10"
        // becomes "Linux; Android BHWebView 10".
        webView.getSettings().setUserAgentString(ua.replace("Android", "Android BHWebView"));
        // Two bridges are exposed: "bhWebUtils", whose interface gets no context, and below it
        // "liuyiAndroidObject", whose interface is given the host Activity.
        webView.addJavascriptInterface(new SdkWebJsInterface(), "bhWebUtils");

        //js交互
        webView.getSettings().setJavaScriptEnabled(true);
        SdkWebJsInterface jsInterface = new SdkWebJsInterface();
        // The cast throws if hostContext is not an Activity; if setHostContext was never called,
        // the interface receives null.
        jsInterface.setContext((Activity) hostContext);
        webView.addJavascriptInterface(jsInterface, "liuyiAndroidObject");

        loadingDialog = new LoadingDialog(context);
        // The back key can cancel the dialog, but a touch outside it cannot.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);

        if (getArguments().getString(KEY_CONTENT).startsWith("http")) {
            webView.loadUrl(getArguments().getString(KEY_CONTENT));
        } else {
            // A null base URL loads the markup with no origin for relative links.
            webView.loadDataWithBaseURL(null, getArguments().getString(KEY_CONTENT), "text/html", "UTF-8", null);
        }

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A page shown as a tab of its own has no parent: back leaves it as Back does.
                if (getParentFragment() == null) {
                    getActivity().onBackPressed();
                    return;
                }
                // Inside a parent fragment, back pops the parent's child back stack and returns to
                // whichever child was shown before.
                getParentFragment().getChildFragmentManager().popBackStack();

            }
        });

    }

    private SdkWebCallback webCallback = new SdkWebCallback() {
        @Override
        public void loadStart(String s) {
        }

        @Override
        public void loading(int progress) {
            // A progress of 42 becomes the message " 42 %".
            updateLoadingProgress(" " + progress + " %");
        }

        @Override
        public void loadFinish() {
        }

        @Override
        public void loadError(String s) {
        }
    };

    private void updateLoadingProgress(String str) {
        // Writes only while the dialog exists and is showing; otherwise the progress value is
        // dropped.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(str);
        }
    }
}
