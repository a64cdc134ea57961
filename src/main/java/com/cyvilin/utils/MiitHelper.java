/*
 * Only logs a debug line when called. The Context argument is never used, and no identifier is
 * read or stored.
 */
package com.cyvilin.utils;

import android.content.Context;

import com.cyvilin.common.Log;

/**
 * Hook for the MIIT device-identifier (OAID) helper at attachBaseContext. The OAID itself is read
 * by the MSDK only after the player has agreed to the privacy policy (MsdkManager.collectDeviceId),
 * so nothing may be read here, before consent.
 */
public class MiitHelper {

    public static void onAppAttachBaseContext(Context base) {
        Log.d("MiitHelper attach, OAID is read after consent");
    }
}
