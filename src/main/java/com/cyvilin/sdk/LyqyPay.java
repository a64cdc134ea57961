/*
 * Ties the base payment flow to the shared LyqySDK singleton instance.
 */
package com.cyvilin.sdk;

import com.cyvilin.game.sdk.base.BasePay;
import com.cyvilin.game.sdk.base.ISDK;

public class LyqyPay extends BasePay {
    @Override
    protected ISDK getOwnerSDK() {
        return LyqySDK.getInstance();
    }
}
