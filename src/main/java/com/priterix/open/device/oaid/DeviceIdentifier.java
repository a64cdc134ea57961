/*
 * Ignores the Context and returns at once without any lookup, so it never blocks the calling
 * thread.
 */
package com.priterix.open.device.oaid;

import android.content.Context;

/**
 * Stand-in: the OAID comes from a phone maker's identifier service, which these machines do not
 * have. The synchronous lookup therefore always answers "".
 */
public class DeviceIdentifier {

    public static String getOAID(Context context) {
        return "";
    }
}
