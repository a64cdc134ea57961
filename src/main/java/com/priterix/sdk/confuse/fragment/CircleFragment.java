/*
 * A fragment that decides once, in onCreateView, between loading the static ApiUrls.friendsUrl
 * into a WebViewBase and showing a placeholder layout. Layout and view ids are looked up by name
 * through CommonUtil.getResourcesID with the Context saved in onAttach, so onAttach must run
 * first. onDestroy then releases the web view.
 */
package com.priterix.sdk.confuse.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priterix.sdk.confuse.api.ApiUrls;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.web.plugs.SdkWebViewClient;
import com.priterix.sdk.framework.web.webview.WebViewBase;

/**
 * Circle tab: shows the circle page (ApiUrls.friendsUrl) in a web view, or the empty layout when
 * no circle page is configured.
 */
public class CircleFragment extends Fragment {
    private Context context;
    private WebViewBase webView;
    private View emptyLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Saved so onCreateView can resolve resource names; it is never cleared.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CommonUtil.getResourcesID("gameshaires_floatwindow_circlefragment", "layout", context),
                container, false);
        webView = (WebViewBase) view.findViewById(CommonUtil.getResourcesID("circlefragment_web", "id", context));
        emptyLayout = view.findViewById(CommonUtil.getResourcesID("circlefragment_withoutCircle_Layout", "id", context));
        // The URL is read only when the view is created, so a later change to friendsUrl does not
        // reload an existing view.
        if (TextUtils.isEmpty(ApiUrls.friendsUrl)) {
            webView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            webView.setWebViewClient(new SdkWebViewClient(context));
            webView.loadUrl(ApiUrls.friendsUrl);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // destroy frees the web view's resources, and nulling the field keeps a later call
            // from touching it.
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public CircleFragment() {
    }

    public static CircleFragment newInstance() {
        return new CircleFragment();
    }
}
