/*
 * Only keeps a reference to the MsdkManager for the exit flow; the class has no methods of its
 * own.
 */
package com.priterix.sdk.m.controller;

/**
 * An exit asked through MsdkManager; ExitGameCallback reports its dialog result to the manager's
 * gameCallback.
 */
class ExitGame {
    final MsdkManager manager;

    ExitGame(MsdkManager manager) {
        this.manager = manager;
    }
}
