/*
 * Like MResultCallback, except that success carries a Bundle; failure still carries only a
 * message.
 */
package com.priterix.sdk.m.interfaces;

import android.os.Bundle;

/**
 * Result of an internal step that hands data on, such as a parsed server reply or a dialog.
 */
public interface MsdkCallback {

    void onSuccess(Bundle bundle);

    void onFail(String msg);
}
