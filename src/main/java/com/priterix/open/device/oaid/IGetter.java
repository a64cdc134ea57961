/*
 * Success gives the identifier string; failure gives the Exception that says why.
 */
package com.priterix.open.device.oaid;

/**
 * Receives the result of DeviceID.getOAID.
 */
public interface IGetter {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}
