/*
 * Passes the result of an exit prompt to the game callback held by the ExitGame's manager: failure
 * becomes onExitGameFail, success becomes onExitGameSuccess.
 */
package com.priterix.sdk.m.controller;

import com.priterix.sdk.framework.interfaces.ResultCallback;

class ExitGameCallback implements ResultCallback {
    final ExitGame exitGame;

    ExitGameCallback(ExitGame exitGame) {
        this.exitGame = exitGame;
    }

    @Override
    public void onFail(String msg) {
        exitGame.manager.gameCallback.onExitGameFail();
    }

    @Override
    public void onSuccess() {
        exitGame.manager.gameCallback.onExitGameSuccess();
    }
}
