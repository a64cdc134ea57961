// Stand-in for the third-party channel SDK com.quicksdk (QuickSDK); not the real SDK.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Channel billing. The stand-in takes no money: every order ends unpaid, unless a test has called
 * setPaidForTest(true). Each outcome is kept in results (cp order id to paid) for a run to read.
 */
public class Payment {
    private static final Payment instance = new Payment();

    public static final Map<String, Boolean> results =
            Collections.synchronizedMap(new LinkedHashMap<String, Boolean>());
    private static volatile boolean paidForTest = false;

    public static Payment getInstance() {
        return instance;
    }

    /** For tests only: makes later orders end paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** No pay notifier is set by the game, so the outcome is only kept in results. */
    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        results.put(orderInfo.getCpOrderID(), paidForTest);
    }
}
