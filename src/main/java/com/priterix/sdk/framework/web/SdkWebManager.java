/*
 * Static entry points that open web content. Some of them first add the SDK's query parameters
 * through RequestParamUtil.buildWebUrl, and then the address goes to SdkWebActivity, an
 * SdkWebDialog, CommonUtil.toUri or a PayWebDialog. An empty address stops early, and is reported
 * through callback.onFail where a callback is given.
 */
package com.priterix.sdk.framework.web;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.priterix.sdk.confuse.play.PayWebDialog;
import com.priterix.sdk.confuse.play.PlayInfo;
import com.priterix.sdk.framework.interfaces.ResultCallback;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.RequestParamUtil;

public class SdkWebManager {

    public static String addSdkParams(Context context, String url) {
        return RequestParamUtil.buildWebUrl(context, url);
    }

    public static void showSdkPayDialog(Context context, String url, PlayInfo playInfo, SdkResultCallback callback) {
        // The pay dialog receives the URL unchanged, with no parameters added here.
        PayWebDialog payCallbacks = new PayWebDialog(context, url, callback, playInfo);
        payCallbacks.show();
    }

    public static void showSdkWebActivity(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        //为url添加必要参数
        String data = addSdkParams(context, url);
        showWebActivity(context, data);
    }

    public static void showSdkWebDialog(Context context, String url, boolean showCloseButton, boolean transparent, boolean noticeMode, ResultCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFail("地址为空");
            }
            return;
        }



        String data;
        // Only addresses containing "html" get the extra parameters; any other value is passed
        // through unchanged.
        if (url.contains("html")) {
            //为url添加必要参数
            data = addSdkParams(context, url);
        } else {
            data = url;
        }

        showWebDialog(context, data, showCloseButton, transparent, noticeMode, callback);

    }

    public static void showWebActivity(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, SdkWebActivity.class);
        // Needed because the context may not be an Activity; the activity starts in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void showWebDialog(Context context, String url, boolean showCloseButton, boolean transparent, boolean noticeMode, final ResultCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFail("地址为空");
            }
            return;
        }
        SdkWebDialog dialog = new SdkWebDialog(context);
        dialog.setTransparent(transparent);
        dialog.setShowCloseButton(showCloseButton);
        dialog.setUrl(url);
        // Both back-key cancel and outside-touch dismissal follow showCloseButton.
        dialog.setCancelable(showCloseButton);
        dialog.setNoticeMode(noticeMode);
        dialog.setCanceledOnTouchOutside(showCloseButton);
        // Every dismissal reports onSuccess to the caller, including the automatic close after a
        // failed load.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
        // With no custom interface, the dialog installs its own bridge, which casts the context to
        // Activity, so callers must pass an Activity.
        dialog.setJsInterface(null);
        dialog.show();
    }

    /**
     * 支持其他网站跳转
     */
    public static void showWithOtherWebsite(Context context, String info) {
        // Only null is rejected; an empty string still goes through parameter building and on to
        // CommonUtil.toUri.
        if (null == info)
            return;
        //为url添加必要参数
        String data = addSdkParams(context, info);
        CommonUtil.toUri(context, data);
    }

}
