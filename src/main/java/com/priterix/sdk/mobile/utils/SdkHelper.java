/*
 * Stateless helpers that forward to framework classes: Cipher for URL-safe decryption,
 * SignedUrlBuilder plus SdkCustomerServiceActivity for customer-service pages, SdkWebManager for
 * web and pay dialogs, and UserInfoFileStore for saving a user record. No fields exist, so nothing
 * is kept between calls.
 */
package com.priterix.sdk.mobile.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.priterix.sdk.confuse.crypto.Cipher;
import com.priterix.sdk.confuse.play.PlayInfo;
import com.priterix.sdk.framework.interfaces.ResultCallback;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.user.UserInfoFileStore;
import com.priterix.sdk.framework.user.UserInfoBean;
import com.priterix.sdk.framework.web.SdkWebManager;
import com.priterix.sdk.m.activity.SdkCustomerServiceActivity;
import com.priterix.sdk.module.http.SignedUrlBuilder;

public class SdkHelper {

    /**
     * The context-taking variant of Cipher's URL-safe decryption; transform below passes its two
     * strings to the variant that takes no context.
     */
    public static String resolveValue(Context c, String proguardValue) {
        return Cipher.decryptUrlSafeWithKey(c, proguardValue);
    }

    /**
     * An empty signed URL aborts silently without starting anything. NEW_TASK lets a context that
     * is not an Activity start the screen, and the signed URL reaches it as the "url" extra.
     */
    public void openCustomerService(Context context, String cusUrl) {
        SignedUrlBuilder signedUrlBuilder = new SignedUrlBuilder();
        String signedUrl = signedUrlBuilder.buildUrl(context, cusUrl);
        if (TextUtils.isEmpty(signedUrl)) {
            return;
        }

        Intent intent = new Intent(context, SdkCustomerServiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", signedUrl);
        context.startActivity(intent);
    }


    public static void showWebDialog(Context context, String url, boolean showCloseButton, boolean transparent, ResultCallback callback) {
        // The fifth SdkWebManager argument is fixed to false here, so callers of this helper
        // cannot set it.
        SdkWebManager.showSdkWebDialog(context, url, showCloseButton, transparent, false, callback);
    }

    public static void showPayDialog(Context context, String url, PlayInfo playInfo, SdkResultCallback callback) {
        SdkWebManager.showSdkPayDialog(context, url, playInfo, callback);
    }

    public static String transform(String a, String b) {
        return Cipher.decryptUrlSafe(a, b);
    }

    public static void updateUser(Context context, UserInfoBean userBean) {
        // A new store is built on each call, so nothing is cached between saves.
        UserInfoFileStore userFileStore = new UserInfoFileStore(context);
        userFileStore.saveUser(context, userBean);
    }
}
