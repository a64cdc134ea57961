/*
 * Only keeps the game's callback for the logged-out exit report; the class has no methods of its
 * own.
 */
package com.priterix.sdk.m.controller;

import com.priterix.sdk.m.PriterixMsdkCallback;

/**
 * The exit report sent when no user is logged in; ExitLogoutCallback tells callback the exit
 * succeeded whatever the report's result.
 */
class ExitLogout {
    final PriterixMsdkCallback callback;

    ExitLogout(PriterixMsdkCallback callback) {
        this.callback = callback;
    }
}
