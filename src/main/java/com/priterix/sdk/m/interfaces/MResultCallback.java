/*
 * A bare success signal or a failure message, with no error code.
 */
package com.priterix.sdk.m.interfaces;

/**
 * Result of an internal step that carries no data, such as the app-active check.
 */
public interface MResultCallback {

    void onSuccess();

    void onFail(String msg);
}
