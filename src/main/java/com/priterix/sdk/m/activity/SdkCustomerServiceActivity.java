/*
 * Shows the page from the "url" intent extra inside a centred, dialog-sized panel, and closes
 * itself when loading fails. onCreate builds the WebViewBase and posts a delayed load through
 * loadHandler. PageClient then runs each page's cycle. onPageStarted shows the loading dialog and
 * schedules a 5-second timeout. onPageFinished cancels the timeout and reveals the view.
 * onReceivedError either retries through loadHandler or closes through errorHandler and
 * finishHandler. Retry counts and start times live in PageLoadTracker, keyed by URL, and every
 * reload reuses currentUrl.
 */
package com.priterix.sdk.m.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.view.loading.LoadingDialog;
import com.priterix.sdk.framework.web.SdkWebCallback;
import com.priterix.sdk.framework.web.plugs.SdkWebChromeClient;
import com.priterix.sdk.framework.web.plugs.SdkWebJsInterface;
import com.priterix.sdk.framework.web.plugs.SdkWebViewClient;
import com.priterix.sdk.framework.web.webview.PageLoadTracker;
import com.priterix.sdk.framework.web.webview.TimeoutScheduler;
import com.priterix.sdk.framework.web.webview.WebViewBase;
import com.priterix.sdk.mobile.utils.LogUtil;

public class SdkCustomerServiceActivity extends Activity {
	private WebViewBase webView;
	private Context activityContext;
	private String currentUrl;
	private Runnable timeoutTask;
	/**
	 * This one value both schedules the timeout and decides, in onPageFinished, whether a page
	 * finished before it.
	 */
	private long timeoutMillis = 5000L;
	private LoadingDialog loadingDialog;
	private SdkWebChromeClient chromeClient;
	private RelativeLayout webContainer;
	private int screenWidth, screenHeight;
	/**
	 * A timed-out URL is reloaded only while its tracked retry count is below this value.
	 */
	private final int maxRetryCount = 3;
	/**
	 * 为true时，加载网页时将WebView背景设为透明
	 */
	private boolean needWhiteBlackGroundBeforeLoadfinish = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results are forwarded so the chrome client can complete requests it started from this
		// activity.
		if (chromeClient != null) {
			chromeClient.onActivityResult(requestCode, resultCode, intent);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		// 设置点击外部不可取消
		setFinishOnTouchOutside(false);
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		currentUrl = getIntent().getExtras().getString("url");
		System.out.println("Web页加载url:" + currentUrl);
		// With no URL the activity returns before setContentView, so none of the views, clients or
		// handlers below are set up.
		if (TextUtils.isEmpty(currentUrl)) {
			return;
		}
		setContentView(CommonUtil.getResourcesID("gameshaires_dialog_customer",
				"layout", activityContext));

		FrameLayout.LayoutParams layoutParmas = null;
		// In landscape the panel is 65% of the width and 60% of that as height: a 1920-pixel width
		// gives 1248 by 748. In portrait it is 90% of the width by 65% of the height: 1080 by 1920
		// gives 972 by 1248.
		if (CommonUtil.isScreenLandscape(activityContext)) {// 横屏
			layoutParmas = new FrameLayout.LayoutParams((int) (screenWidth * 0.65),
					(int) (screenWidth * 0.65 * 0.6));
		} else {// 竖屏
			layoutParmas = new FrameLayout.LayoutParams((int) (screenWidth * 0.9),
					(int) (screenHeight * 0.65));
		}

		layoutParmas.gravity = Gravity.CENTER;

		((LinearLayout) findViewById(CommonUtil.getResourcesID(
				"gameshaires_customer_content", "id", activityContext)))
				.setLayoutParams(layoutParmas);

		ImageView title = ((ImageView) findViewById(CommonUtil
				.getResourcesID("gameshaires_customer_title", "id",
						activityContext)));
		ImageView close = ((ImageView) findViewById(CommonUtil
				.getResourcesID("gameshaires_customer_close", "id",
						activityContext)));

		webContainer = (RelativeLayout) findViewById(CommonUtil
				.getResourcesID("gameshaires_customer_rl", "id", activityContext));
		webView = new WebViewBase(activityContext);
		webView.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webContainer.addView(webView);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Turning the flag off makes WebViewBase switch to a software layer on its first
		// accelerated draw.
		webView.setEnableHardwareAccelerated(false);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		chromeClient = new SdkWebChromeClient(activityContext, webCallback);
		webView.setDownloadListener(new DownloadHandler());
		webView.setWebViewClient(new PageClient(activityContext));
		webView.setWebChromeClient(chromeClient);
		String userAgent = webView.getSettings().getUserAgentString();
		// String.replace inserts the marker after every occurrence of "Android" in the default
		// agent string.
		userAgent = userAgent.replace("Android", "Android BHWebView");
		webView.getSettings().setUserAgentString(userAgent);
		webView.addJavascriptInterface(new JsBridge(activityContext),
				"bhWebUtils");
		// The first load is posted after 100 ms rather than run inline, and the view stays
		// invisible until onPageFinished shows it.
		loadHandler.sendEmptyMessageDelayed(0, 100);
		webView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Pending timeouts and queued loads are dropped before the WebView is destroyed, so no
		// loadUrl or timeout callback reaches a destroyed view.
		logDebug("myWeb被销毁，先关闭加载进度框");
		dismissLoadingDialog();
		cancelTimeout();
		loadHandler.removeCallbacksAndMessages(null);
		PageLoadTracker.clear(activityContext);
		super.onDestroy();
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity, and because every key returns true, no key event reaches the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	private class DownloadHandler implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) {
			// Downloads are never handled in the WebView; the URL is handed to CommonUtil.toUri.
			CommonUtil.toUri(activityContext, url);
		}
	}

	public class PageClient extends SdkWebViewClient {

		public PageClient(Context context) {
			super(context);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			logDebug("myWeb onPageFinished");
			super.onPageFinished(view, url);
			cancelTimeout();
			// A page that finishes in time gets its retry count reset to 1. From 1, two later
			// timeouts each trigger a reload, raising the count to 2 and then 3, and the third
			// closes the activity.
			if (PageLoadTracker.isLoadedBeforeTimeout(activityContext, url, timeoutMillis)) {
				logDebug("当前页面:" + "超时前加载完成");
				PageLoadTracker.setRetryCount(activityContext, url, 1);
			} else {
				logDebug("当前页面:" + "超时后加载完成");
			}
			dismissLoadingDialog();
			webView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			logDebug("myWeb onPageStarted");
			super.onPageStarted(view, url, favicon);
			// currentUrl follows each started page, including redirects, so retries and refreshes
			// reload the latest URL.
			currentUrl = url;
			// Any earlier timer is cancelled first, so only one timeout is pending per page start.
			cancelTimeout();
			timeoutTask = new Runnable() {
				@Override
				public void run() {
					logDebug("myWeb timeout..");
					// The timeout reuses the error path with ERROR_TIMEOUT, so timeouts and real
					// errors share the retry-or-close logic.
					onReceivedError(view, WebViewClient.ERROR_TIMEOUT,
							"网络超时，请稍后再试.", url);
				}
			};
			TimeoutScheduler.schedule(timeoutTask, timeoutMillis);
			PageLoadTracker.recordStart(activityContext, url,
					System.currentTimeMillis());
			showLoadingDialog(activityContext);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			logDebug("myWeb onReceivedError");
			cancelTimeout();
			if (WebViewClient.ERROR_TIMEOUT == errorCode) {
				int retryCount = PageLoadTracker.getRetryCount(activityContext,
						failingUrl);
				// A retry reloads through loadHandler after 500 ms. Past the limit, and for every
				// non-timeout error, errorHandler shows a toast and the activity closes about 1.2
				// s later.
				if (retryCount < maxRetryCount) {
					logDebug("超时处理，准备加载第" + (retryCount + 1) + "次");
					PageLoadTracker.setRetryCount(activityContext, failingUrl,
							retryCount + 1);
					loadHandler.sendEmptyMessageDelayed(1, 500L);
				} else {
					errorHandler.sendEmptyMessageDelayed(1, 200L);
				}
			} else {
				errorHandler.sendEmptyMessageDelayed(1, 200L);
			}
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler,
				SslError error) {
			logDebug("myWeb onReceivedSslError");
			// Cancelling stops the load for any certificate error; nothing here lets the user
			// continue.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

	}

	private SdkWebCallback webCallback = new SdkWebCallback() {
		@Override
		public void loadStart(String url) {
		}

		@Override
		public void loading(int progress) {
			// Progress is appended to the loading resource text; progress 40 gives that text
			// followed by "40%".
			String loadingString = CommonUtil.getStringByName("gameshaires_loading",
					activityContext);
			updateLoadingText(loadingString + progress + "%");
		}

		@Override
		public void loadError(String message) {
		}

		@Override
		public void loadFinish() {
		}
	};

	private void updateLoadingText(String string) {
		// Updates are dropped unless the dialog is showing, so progress arriving before
		// onPageStarted or after dismissal is ignored.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.setMessage(string);
		}
	}

	private void showLoadingDialog(Context context) {
		if (context != null) {
			// A single dialog is created lazily and reused, and show is skipped while it is
			// visible, so redirects do not stack dialogs.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(context);
				loadingDialog.setCanceledOnTouchOutside(false);
			}
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	private void cancelTimeout() {
		if (timeoutTask != null) {
			TimeoutScheduler.cancel(timeoutTask);
			// Clearing the reference makes repeated calls no-ops.
			timeoutTask = null;
		}
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * The Handler is created while the activity is constructed on the main thread, so loads posted
	 * from JavaScript callbacks or timeouts run on that thread. The message's what value is never
	 * read: 0 and 1 both reload currentUrl.
	 */
	Handler loadHandler = new Handler() {
		public void dispatchMessage(Message message) {
			super.dispatchMessage(message);
			if (TextUtils.isEmpty(currentUrl)) {
				Toast.makeText(activityContext, "网页已消失，即将关闭..",
						Toast.LENGTH_SHORT).show();
				finishHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				// Without a network connection the page is not loaded; the activity shows a toast
				// and finishes one second later.
				if (CommonUtil.isNetConnected(activityContext)) {
					webView.loadUrl(currentUrl);
					if (needWhiteBlackGroundBeforeLoadfinish) {
						webView.setBackgroundColor(Color.TRANSPARENT);
					}
				} else {
					Toast.makeText(activityContext, "当前无网络连接，即将关闭..",
							Toast.LENGTH_SHORT).show();
					finishHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};
	Handler finishHandler = new Handler() {
		@Override
		public void dispatchMessage(Message message) {
			super.dispatchMessage(message);
			finish();
		}
	};
	Handler errorHandler = new Handler() {
		public void dispatchMessage(Message message) {
			super.dispatchMessage(message);
			Toast.makeText(activityContext, "当前无网络连接，即将关闭..",
					Toast.LENGTH_SHORT).show();
			finishHandler.sendEmptyMessageDelayed(0, 1000);
		}
	};

	class JsBridge extends SdkWebJsInterface {
		public JsBridge(Context context) {
			// The context must be an Activity, and webView must already exist, so this is only
			// built after the WebView is created in onCreate.
			super((Activity) context, webView);
		}

		@Override
		@JavascriptInterface
		public void enClose() {
			super.enClose();
			logDebug("wap 调用enClose");
			// JavaScript interface calls run off the main thread, so finish and reload are posted
			// to handlers instead of being called directly.
			finishHandler.sendEmptyMessage(0);
		}

		@Override
		@JavascriptInterface
		public void enRefresh() {
			logDebug("wap 调用enRefresh");
			loadHandler.sendEmptyMessageDelayed(0, 200);
		}
	}

	private void logDebug(String msg) {
		LogUtil.info("SdkCustomerServiceActivity", msg);
	}
}
