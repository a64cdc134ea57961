/*
 * Holds one flag, false unless set; OpenHttpUtils.reset turns it into its debug logging switch.
 */
package com.priterix.open.http;

/**
 * Settings handed to OpenHttpUtils.reset.
 */
public class OpenHttpParams {
    private boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
