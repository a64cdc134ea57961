/*
 * The SDK entry point holds two lazily created process-wide objects: the PriterixMsdk singleton
 * and the QUICKSDK platform implementation. Each is guarded by its own lock, so creating one never
 * waits on the other. getMsaDeviceID fetches the OAID asynchronously and always stores a value
 * through ConfigManager, using a second lookup when the first fails.
 */
package com.priterix.sdk.m;

import android.content.Context;

import com.priterix.open.device.oaid.DeviceID;
import com.priterix.open.device.oaid.DeviceIdentifier;
import com.priterix.open.device.oaid.IGetter;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.m.controller.MsdkCore;
import com.priterix.sdk.m.controller.PlatformCore;
import com.priterix.sdk.m.platform.QUICKSDK;

/**
 * Sdk主入口
 *
 */
public class PriterixMsdk extends MsdkCore {
    protected static byte[] lock = new byte[0];
    protected static byte[] platformLock = new byte[0];
    public static PriterixMsdk instance;
    public static PlatformCore platform;

    /**
     * 获取PriterixMsdk的单例
     */
    public static PriterixMsdk getInstance() {
        // The outer check avoids locking once the instance exists, and the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new PriterixMsdk();
            }
        }
        return instance;
    }


    /**
     * 获取渠道平台的实现类实例(QUICKSDK)
     */
    public static PlatformCore getPlatform() {

        // This uses the same double check as getInstance, but on platformLock, so the platform
        // object is built at most once.
        if (platform == null) {
            synchronized (platformLock) {
                if (platform == null)
                    platform = new QUICKSDK();
            }
        }
        return platform;
    }

    public static void getMsaDeviceID(final Context cxt) {
        DeviceID.getOAID(cxt, new IGetter() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                System.out.println("新OAID异步获取 = " + oaid);
                ConfigManager.setMobileOAID(cxt, oaid);
            }

            @Override
            public void onOAIDGetError(Exception error) {
                System.out.println("新OAID异步获取 = " + error);
                // If the async lookup fails, DeviceIdentifier.getOAID supplies the value, and it
                // is saved just as a successful result would be.
                String oaid = DeviceIdentifier.getOAID(cxt);
                ConfigManager.setMobileOAID(cxt, oaid);
            }
        });
    }
}
