// Stand-in for the third-party channel SDK com.quicksdk (QuickSDK); not the real SDK.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Channel billing. The stand-in takes no money: every order ends unpaid, unless a test has called
 * setPaidForTest(true); a test may also make the player close the pay window (setCancelForTest).
 * Each outcome is kept in results (cp order id to paid) for a run to read, and told to the
 * PayNotifier.
 */
public class Payment {
    private static final Payment instance = new Payment();

    /** The orders the channel was handed, oldest first. */
    public static final List<OrderInfo> orders = Collections.synchronizedList(new ArrayList<OrderInfo>());
    public static final Map<String, Boolean> results =
            Collections.synchronizedMap(new LinkedHashMap<String, Boolean>());
    private static volatile boolean paidForTest = false;
    private static volatile boolean cancelForTest = false;

    public static Payment getInstance() {
        return instance;
    }

    /** For tests only: makes later orders end paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** For tests only: the player closes the pay window of later orders, which end unpaid. */
    public static void setCancelForTest(boolean cancel) {
        cancelForTest = cancel;
    }

    /** Answers through the PayNotifier: paid, cancelled, or failed as unpaid. */
    public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        final boolean cancel = cancelForTest;
        final boolean paid = paidForTest && !cancel;
        final String cpOrderID = orderInfo.getCpOrderID();
        orders.add(orderInfo);
        results.put(cpOrderID, paid);
        final QuickSDK sdk = QuickSDK.getInstance();
        // QuickSDK opens its channel's pay window; here no window opens, and the outcome is posted
        // to the main thread at once and dropped if no PayNotifier is set.
        sdk.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sdk.payNotifier == null) {
                    return;
                }
                if (cancel) {
                    sdk.payNotifier.onCancel(cpOrderID);
                } else if (paid) {
                    sdk.payNotifier.onSuccess(UUID.randomUUID().toString().replace("-", ""), cpOrderID,
                            orderInfo.getExtrasParams());
                } else {
                    sdk.payNotifier.onFailed(cpOrderID, "未支付", "stand-in");
                }
            }
        });
    }
}
