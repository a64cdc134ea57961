/*
 * Adds nothing to PlatformLogger; it only passes the context to its constructor.
 */
package com.priterix.sdk.m.controller;

import android.content.Context;

import com.priterix.sdk.m.platform.PlatformLogger;

/**
 * The statistics hooks MsdkManager calls: those of PlatformLogger.
 */
public class PlatformLogCore extends PlatformLogger {

    public PlatformLogCore(Context context) {
        super(context);
    }
}
