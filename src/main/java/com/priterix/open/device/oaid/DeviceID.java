/*
 * Calls the getter's error method synchronously, on the caller's thread, before returning;
 * onOAIDGetComplete is never called.
 */
package com.priterix.open.device.oaid;

import android.content.Context;

/**
 * Stand-in: the OAID comes from a phone maker's identifier service, which these machines do not
 * have. This answers "none": every request ends in onOAIDGetError.
 */
public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new Exception("OAID is not supported on this device"));
    }
}
