/*
 * Everything runs in one Runnable on the UI thread, which reads the answer and compares versions.
 * It then either calls back at once or shows a dialog whose buttons call back. The update button
 * opens the url and then reports. The later button is added only for optional updates, so a forced
 * update gives no way to continue.
 */
package com.cyvilin.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cyvilin.common.Log;
import com.cyvilin.http.HttpResult;
import com.priterix.sdk.framework.utils.CommonUtil;

import org.json.JSONObject;

/**
 * Version check on the game SDK server's init answer (data.version_code, data.update_url,
 * data.force_update = 1, data.update_msg). A newer version is offered in a dialog; the listener
 * hears 0 when there is nothing to update, 1 when the player goes on, and -204 when a forced
 * update leaves the game (init stops).
 */
public class VersionUpdateService {
	static final int CODE_NO_UPDATE = 0;
	static final int CODE_GO_ON = 1;
	public static final int CODE_FORCE_UPDATE = -204;

	public interface OnCallbackListener {
		void callback(int code);
	}

	/**
	 * The listener is called on the activity's main thread.
	 */
	public static void checkUpdate(final Activity activity, final HttpResult result, final OnCallbackListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject data = result == null || !result.isSuccess() ? null : result.data;
				final String url = data == null ? "" : data.optString("update_url");
				// Example: a server version_code of 12 against an installed 12, or an empty
				// update_url, gives CODE_NO_UPDATE; 13 with a url shows the dialog. A missing
				// version_code reads as 0.
				if (data == null || url.length() == 0 || data.optInt("version_code") <= CommonUtil.getVersionCode(activity)) {
					listener.callback(CODE_NO_UPDATE);
					return;
				}
				final boolean force = data.optInt("force_update") == 1;
				// The dialog is not cancelable, so back presses and outside taps cannot close it;
				// it closes only through a button, which reports to the listener.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity)
						.setCancelable(false)
						.setMessage(data.optString("update_msg", "发现新版本"))
						.setPositiveButton("更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
								} catch (Exception e) {
									Log.w("open update url failed: " + e);
								}
								// The code is chosen after the launch attempt, so a failed browser
								// launch still lets an optional update go on.
								listener.callback(force ? CODE_FORCE_UPDATE : CODE_GO_ON);
							}
						});
				if (!force) {
					builder.setNegativeButton("稍后", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							listener.callback(CODE_GO_ON);
						}
					});
				}
				builder.show();
			}
		});
	}
}
