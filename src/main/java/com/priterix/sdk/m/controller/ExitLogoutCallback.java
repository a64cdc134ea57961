/*
 * Finishes game exit once an HTTP request returns: failure and success both call onExitGameSuccess
 * on the ExitLogout's callback, so a request error does not stop the exit.
 */
package com.priterix.sdk.m.controller;

import com.priterix.sdk.framework.http.HttpCallBack;

class ExitLogoutCallback implements HttpCallBack {
    final ExitLogout exitLogout;

    ExitLogoutCallback(ExitLogout exitLogout) {
        this.exitLogout = exitLogout;
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        exitLogout.callback.onExitGameSuccess();
    }

    @Override
    public void onSuccess(String responseJson) {
        exitLogout.callback.onExitGameSuccess();
    }
}
