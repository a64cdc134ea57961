/*
 * Shows a two-button exit confirmation and maps the choice onto a ResultCallback: confirm reports
 * onSuccess and cancel reports onFail with a fixed message. Each button dismisses the dialog
 * before it reports, and a null callback is tolerated. Callers also get the inherited
 * ViewImageUtil helpers through this class.
 */
package com.priterix.sdk.mobile.utils;

import android.content.Context;
import android.view.View;

import com.priterix.sdk.confuse.dialog.AlertDialogBuilder;
import com.priterix.sdk.framework.interfaces.ResultCallback;
import com.priterix.sdk.framework.utils.ViewImageUtil;

public class MViewUtil extends ViewImageUtil {

	public static void showAndroidExit(Context context, final ResultCallback callback) {
		final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context);
		alertDialogBuilder.setTitle("退出游戏").setMessage("还有更精彩的内容等着您，确定现在退出游戏吗？")
				.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialogBuilder.dismiss();
						if (callback != null) {
							callback.onSuccess();
						}
					}
				}).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialogBuilder.dismiss();
						if (callback != null) {
							callback.onFail("取消退出");
						}

					}
				});
		alertDialogBuilder.show();
	}
}
