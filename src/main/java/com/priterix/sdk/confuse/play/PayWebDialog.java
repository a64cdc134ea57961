/*
 * Hosts the web pay page in a dialog and turns its outcome into one call on the caller's
 * SdkResultCallback. Results arrive three ways: the page's JS bridge, the public static callback
 * that this dialog points at itself, and closing the dialog, which counts as a cancel. All of them
 * go through report. It hops to the main thread, lets only the first result through, closes the
 * dialog if it is still shown and then calls the matching callback method.
 */
package com.priterix.sdk.confuse.play;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.utils.SdkLogger;
import com.priterix.sdk.framework.web.SdkWebDialog;
import com.priterix.sdk.framework.web.SdkWebManager;
import com.priterix.sdk.framework.web.plugs.SdkWebJsInterface;

/**
 * 网页支付弹窗
 * <p>
 * Opens the pay page at url with the order of playInfo. The page reports the result through the
 * JS bridge (paySuccess, payFail, payClose); a payment app started from the page reports through
 * the static callback (SdkPayActionActivity). The result is reported once, then the dialog
 * closes; closing it without a result reports a cancel.
 * </p>
 */
public class PayWebDialog extends SdkWebDialog {

	/**
	 * The result callback of the pay dialog shown last.
	 */
	public static SdkResultCallback callback;

	private SdkResultCallback resultCallback;
	private PayJsBridge jsBridge;
	private boolean reported = false;
	/**
	 * report posts here because bridge methods are called on the WebView's own background thread,
	 * not the main one.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public PayWebDialog(Context context, String url, SdkResultCallback resultCallback, PlayInfo playInfo) {
		super(context);
		this.resultCallback = resultCallback;
		setUrl(buildPayUrl(context, url, playInfo));
		setShowCloseButton(true);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		// The bridge gets the Activity only when the context is one; otherwise it gets null.
		jsBridge = new PayJsBridge(context instanceof Activity ? (Activity) context : null);
		setJsInterface(jsBridge);

		// Overwrites the static field, so a later pay dialog takes over results sent through it;
		// this one can still end through its own bridge or dismiss.
		callback = new SdkResultCallback() {
			@Override
			public void onSuccess(Bundle bundle) {
				report(0, bundle, "");
			}

			@Override
			public void onFail(String message) {
				report(1, null, message);
			}

			@Override
			public void onCancel(String message) {
				report(2, null, message);
			}
		};
	}

	/**
	 * A page address gets the common web params and the order; anything else is loaded as it is.
	 */
	private static String buildPayUrl(Context context, String url, PlayInfo playInfo) {
		// A null, empty or non-http address, such as a custom scheme, comes back unchanged,
		// without params.
		if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
			return url;
		}
		StringBuilder builder = new StringBuilder(SdkWebManager.addSdkParams(context, url));
		if (playInfo != null) {
			appendParam(builder, "my_order_no", playInfo.getOrderNoM());
			appendParam(builder, "m_ext", playInfo.getOrderExtM());
			appendParam(builder, "amt", playInfo.getMoney());
			appendParam(builder, "goods_name", playInfo.getOrderName());
		}
		return builder.toString();
	}

	private static void appendParam(StringBuilder builder, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			// Empty values are skipped and others are URL-encoded: goods_name "Gold Pack" appends
			// "&goods_name=Gold%20Pack".
			builder.append("&").append(key).append("=").append(android.net.Uri.encode(value));
		}
	}

	@Override
	public void show() {
		super.show();
		// The bridge is given the web view only after the dialog is shown.
		jsBridge.setWebview(getWebView());
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// A close with no result yet reports a cancel; if a result is already queued but not yet
		// run, this posts a second report that the flag inside report drops.
		if (!reported) {
			report(2, null, "支付取消");
		}
	}

	/**
	 * type 0 success, 1 fail, 2 cancel. Runs on the main thread; only the first result is passed on.
	 */
	private void report(final int type, final Bundle bundle, final String message) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (reported) {
					return;
				}
				reported = true;
				if (isShowing()) {
					// Calls the parent's dismiss directly so this class's dismiss override does
					// not run again and queue another cancel.
					PayWebDialog.super.dismiss();
				}
				if (resultCallback == null) {
					return;
				}
				if (type == 0) {
					// A success with no Bundle is passed on as an empty one, so the callback never
					// gets null here.
					resultCallback.onSuccess(bundle == null ? new Bundle() : bundle);
				} else if (type == 1) {
					resultCallback.onFail(message);
				} else {
					resultCallback.onCancel(message);
				}
			}
		});
	}

	/**
	 * The pay page's bridge.
	 */
	public class PayJsBridge extends SdkWebJsInterface {

		public PayJsBridge(Activity activity) {
			super(activity);
		}

		@Override
		@JavascriptInterface
		public void paySuccess() {
			// The parent's handling runs first, then the result is reported; these may be called
			// more than once, and only the first report counts.
			super.paySuccess();
			SdkLogger.info("wap 调用paySuccess");
			report(0, new Bundle(), "");
		}

		@Override
		@JavascriptInterface
		public void payFail() {
			super.payFail();
			SdkLogger.info("wap 调用payFail");
			report(1, null, "支付失败");
		}

		@Override
		@JavascriptInterface
		public void payClose() {
			super.payClose();
			SdkLogger.info("wap 调用payClose");
			report(2, null, "支付取消");
		}

		@Override
		@JavascriptInterface
		public void enClose() {
			super.enClose();
			closeWeb();
		}
	}
}
