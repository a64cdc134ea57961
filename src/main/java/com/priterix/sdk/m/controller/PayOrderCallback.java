/*
 * Continues a pay order once the parsed server reply arrives, and chooses one of two payment paths
 * by the reply's type field. It reaches the manager, the context and the game's own pay parameters
 * through the chain PayHttpCallback, PayCallback and manager. A type of "new" sets the new-pay
 * flag and opens a pay dialog with a PlayInfo built from the game's parameters. Any other type
 * clears the flag, adds the server's order fields to the same parameter map and hands that map to
 * core for payment.
 */
package com.priterix.sdk.m.controller;

import android.os.Bundle;
import android.text.TextUtils;

import com.priterix.sdk.confuse.api.ApiUrls;
import com.priterix.sdk.confuse.play.PlayInfo;
import com.priterix.sdk.m.interfaces.MsdkCallback;
import com.priterix.sdk.msdk.model.MConfigManager;
import com.priterix.sdk.mobile.utils.SdkHelper;

import java.util.HashMap;

class PayOrderCallback implements MsdkCallback {
    final PayHttpCallback payHttpCallback;

    PayOrderCallback(PayHttpCallback payHttpCallback)
    {
        this.payHttpCallback = payHttpCallback;
    }
    /**
     * A parse failure ends the order with the parser's message.
     */
    public void onFail(String msg) {
        payHttpCallback.payCallback.manager.callback.onPayFail(msg);
    }

    public void onSuccess(Bundle bundle) {
        final String orderNoM = bundle.getString("no");
        String type = bundle.getString("type");
        String orderCchDataM = bundle.getString("cch_data");
        String goToUrl = bundle.getString("url");
        // This is the same map the game passed to userPay. The else branch writes into it, so core
        // and anything else holding the map see the added keys.
        final HashMap<String, String> params = payHttpCallback.payCallback.params;
        if ("new".equals(type))
        {
            MConfigManager.setIsNewPay(payHttpCallback.payCallback.manager.context, true);
            PlayInfo info = new PlayInfo();
            info.setMoney(params.get("money"));
            info.setOrderNo(params.get("order_no"));
            info.setOrderName(params.get("order_name"));
            info.setOrderExt(params.get("order_ext"));
            info.setRoleId(params.get("role_id"));
            info.setRoleName(params.get("role_name"));
            info.setRoleLevel(params.get("role_level"));
            info.setServerId(params.get("server_id"));
            info.setServerName(params.get("server_name"));
            info.setOrderNoM(orderNoM);
            info.setOrderExtM("");

            if (TextUtils.isEmpty(goToUrl))
            {
                // A missing or empty url from the server falls back to the fixed pay page address.
                goToUrl = ApiUrls.goToPlayUrl;
            }

            SdkHelper.showPayDialog(payHttpCallback.payCallback.manager.context, goToUrl, info, new PayDialogCallback(this));
        }
        else
        {
            MConfigManager.setIsNewPay(payHttpCallback.payCallback.manager.context, false);
            params.put("order_no_m", orderNoM);
            // order_ext_m copies the game's own order_ext, not a value from the server.
            params.put("order_ext_m", params.get("order_ext"));
            params.put("order_cch_data", orderCchDataM);
            payHttpCallback.payCallback.manager.core.mUserPay(payHttpCallback.payCallback.manager.context, payHttpCallback.payCallback.params);
        }
    }
}
