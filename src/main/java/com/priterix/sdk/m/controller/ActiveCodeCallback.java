/*
 * Handles the reply to the activation query in three nested steps. manager.httpApi.parseResponse
 * checks the raw response, parseUserActive reads the active flag from its data, and that flag
 * decides whether the step finishes at once or only after ActivationDialog closes. A network
 * failure or a failed parse at any level ends in callback.onFail with its message. The success
 * path ends in callback.onSuccess.
 */
package com.priterix.sdk.m.controller;

import android.content.DialogInterface;

import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.m.interfaces.MResultCallback;
import com.priterix.sdk.mobile.views.ActivationDialog;

/**
 * Reply to the activation query. An account that is already active goes on at once; otherwise
 * ActivationDialog asks for a code, and since only an accepted code closes it, its dismiss lets
 * the login go on.
 */
class ActiveCodeCallback implements HttpCallBack {
    final PlatformManager manager;
    final String codeId;
    final String qqKey;
    final String url;
    final MResultCallback callback;

    /**
     * codeId, qqKey and url are only handed on to the activation dialog; this class does not read
     * them itself.
     */
    ActiveCodeCallback(PlatformManager manager, String codeId, String qqKey, String url, MResultCallback callback) {
        this.manager = manager;
        this.codeId = codeId;
        this.qqKey = qqKey;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onFail(int code, String msg) {
        // A failed request and a failed parse reach the caller the same way, and the numeric code
        // is dropped.
        callback.onFail(msg);
    }

    @Override
    public void onSuccess(String response) {
        manager.httpApi.parseResponse(response, new HttpCallBack() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(msg);
            }

            @Override
            public void onSuccess(String data) {
                manager.httpApi.parseUserActive(data, new HttpCallBack() {
                    @Override
                    public void onFail(int code, String msg) {
                        callback.onFail(msg);
                    }

                    @Override
                    public void onSuccess(String active) {
                        // Only the exact string "1" counts as active. Any other value, null
                        // included, since "1".equals(null) is false, leads to the dialog.
                        if ("1".equals(active)) {
                            callback.onSuccess();
                        } else {
                            ActivationDialog dialog = new ActivationDialog(manager.context);
                            dialog.setActivationInfo(codeId, qqKey, url);
                            // The listener is attached before show(), so the close that resumes
                            // the login cannot be missed.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface d) {
                                    callback.onSuccess();
                                }
                            });
                            dialog.show();
                        }
                    }
                });
            }
        });
    }
}
