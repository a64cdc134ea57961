/*
 * Runs GET or POST requests through OpenHttpUtils for one context. It can show a loading dialog
 * while a request runs and, with debug on, logs each request and response. request checks the
 * input, shows the dialog and chooses the call by method. Both outcomes dismiss the dialog before
 * reaching the caller's HttpCallBack, and failure messages get a fixed prefix.
 */
package com.priterix.sdk.framework.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.priterix.open.main.OpenHttpUtils;
import com.priterix.sdk.framework.view.loading.LoadingDialog;

import java.util.HashMap;

/**
 * @Description: 网络请求管理类
 **/

public class HttpManager {
    /**
     * Logging is off by default. setDebug turns on both the request and response lines.
     */
    private boolean debugEnabled = false;
    public final String emptyParamsMessage = "请求参数不能为空";
    public final String emptyUrlMessage = "请求地址不能为空";
    public final String methodGet = "GET";
    public final String methodPost = "POST";
    private Context context;
    private LoadingDialog loadingDialog;

    public HttpManager(Context context) {
        this.context = context;
    }


    public void setDebug(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void post(final HttpRequest httpRequest, final HttpCallBack callBack) {
        request(methodPost, httpRequest, callBack);
    }

    private void logWarn(String msg) {
        if (debugEnabled) {
            Log.w("gameshaires_http", msg);
        }
    }


    private void logInfo(String msg) {
        if (debugEnabled) {
            Log.i("gameshaires_http", msg);
        }
    }

    public void get(HttpRequest httpRequest, HttpCallBack callBack) {
        request(methodGet, httpRequest, callBack);
    }

    /**
     * Precondition: callback must not be null, since every path reports through it. A null request
     * fails with code 0 and an empty url fails with code 404, both without any network call.
     */
    public void request(final String method, final HttpRequest httpRequest, final HttpCallBack callback) {
        if (httpRequest == null) {
            callback.onFail(0, emptyParamsMessage);
            return;
        }
        final String url = httpRequest.getUrl();
        final HashMap<String, Object> params = httpRequest.getParams();
        boolean showLoading = httpRequest.isShowLoading();
        String message = httpRequest.getLoadingMessage();
        // 校验链接
        if (TextUtils.isEmpty(url)) {
            callback.onFail(404, emptyUrlMessage);
            logWarn(emptyUrlMessage);
            return;
        }
        // 处理loading
        if (showLoading) {
            // One dialog is created lazily and reused by every request of this manager, and the
            // user cannot cancel it. It is shown only if it is not already showing, so overlapping
            // requests share it and the first one to finish dismisses it.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setCancelable(false);
            }
            if (null != loadingDialog && !loadingDialog.isShowing()) {
                loadingDialog.show();
                // 显示dialog的内容
                if (!TextUtils.isEmpty(message)) {
                    loadingDialog.setMessage(message);
                }
            }
        }
        // 进行请求
        logInfo(">>>>>>>>>>[" + method + "]{Request}: > \n" + url + "\n" + params.toString());
        // Only the exact string "POST" takes this branch; any other method, including null, is
        // sent as GET.
        if (methodPost.equals(method)) {
            OpenHttpUtils.getInstance().post(url, params, new OpenHttpUtils.OpenCallBack() {
                @Override
                public void onFail(int code, String msg) {
                    // Checking isShowing skips the dismiss when the dialog was never shown, either
                    // because showLoading was false or because another request already closed it.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    logWarn("<<<<<<<<<<[" + method + "]{Fail}: > \n" + url + "\n" + msg);
                    // Example: a failure with message timeout reaches the caller as the fixed
                    // prefix followed by timeout, with the code passed through unchanged.
                    callback.onFail(code, "网络请求失败:" + msg);
                }

                @Override
                public void onSuccess(String data) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    logInfo("<<<<<<<<<<[" + method + "]{Success}: > \n" + url + "\n" + data);
                    // The response body is handed on as the raw string, without parsing.
                    callback.onSuccess(data);
                }
            });
        } else {
            OpenHttpUtils.getInstance().get(url, params, new OpenHttpUtils.OpenCallBack() {
                @Override
                public void onFail(int code, String msg) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    logWarn("<<<<<<<<<<[" + method + "]{Fail}: > \n" + url + "\n" + msg);
                    callback.onFail(code, "网络请求失败:" + msg);
                }

                @Override
                public void onSuccess(String data) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    logInfo("<<<<<<<<<<[" + method + "]{Success}: > \n" + url + "\n" + data);
                    callback.onSuccess(data);
                }
            });
        }
    }


}
