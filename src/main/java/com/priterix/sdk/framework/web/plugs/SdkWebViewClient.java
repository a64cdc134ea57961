/*
 * Keeps page loads inside the WebView and sends special URL schemes to other apps, while reporting
 * page start, finish and error to an optional SdkWebCallback. shouldOverrideUrlLoading always
 * returns true and loads ordinary URLs itself, so every navigation passes through it. Payment,
 * dial, mail and messaging links become Intents instead, and most failed launches end in a toast.
 */
package com.priterix.sdk.framework.web.plugs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.SdkLogger;
import com.priterix.sdk.framework.web.SdkWebCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * sdkWebviewClient
 */
public class SdkWebViewClient extends WebViewClient {

    private Context mContext;
    private SdkWebCallback mCallback;
    /**
     * The prefixes are matched with startsWith on the raw URL, so matching is case-sensitive.
     */
    private static final String TEL = "tel:";
    private static final String QQ = "qq:";
    private static final String WEIXIN = "weixin:";
    private static final String MAILTO = "mailto:";

    public SdkWebViewClient(Context context) {
        mContext = context;
    }

    public SdkWebViewClient(Context context, SdkWebCallback callback) {
        this.mCallback = callback;
        this.mContext = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mCallback != null) {
            mCallback.loadStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mCallback != null) {
            mCallback.loadFinish();
        }
    }


    /**
     * Cancelling stops the load, and this method reports nothing to mCallback.
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
        // 证书校验失败时不继续加载
        handler.cancel();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // description is the only detail that reaches loadError; errorCode and failingUrl are not
        // passed on.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mCallback != null) {
            mCallback.loadError(description);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The superclass result is ignored, because returning true below means WebView never
        // navigates on its own.
        super.shouldOverrideUrlLoading(view, url);
        SdkLogger.d("shouldOverrideUrlLoading:" + url);

        if (url != null) {
            if (url.startsWith("weixin://")) {//微信支付
                handleAppUrl(url);
            } else if (url.startsWith("alipay")) {//支付宝支付
                handleAppUrl(url);
            } else if (url.startsWith("intent") && url.contains("alipay")) {
                handleAlipayIntentUrl(url);
            } else if (url.startsWith(TEL)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                startOrToast(intent);
            } else if (url.startsWith(QQ)) {
                // For "qq:12345", number is "12345"; it is only copied to the clipboard, and the
                // chat intent carries no number.
                String number = url.substring(QQ.length());
                openQQ(number);
            } else if (url.startsWith(WEIXIN)) {
                String number = url.substring(WEIXIN.length());
                // The app is launched by package name, and the id after the prefix is copied to
                // the clipboard for the user to paste.
                if (CommonUtil.isInstallApp(mContext, "com.tencent.mm")) {
                    CommonUtil.launchApp(mContext, "com.tencent.mm");
                    CommonUtil.copyString2System(mContext, number, "微信号已复制到粘贴板");
                } else {
                    showToast(mContext, "未安装微信，无法打开");
                }
            } else if (url.startsWith(MAILTO)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startOrToast(intent);
            } else {
                // Ordinary links, http and https included, load in this same WebView, so no
                // external browser opens.
                view.loadUrl(url);
            }
        }
        return true;
    }

    private void handleAlipayIntentUrl(String intentUrl) {
        try {
            String scheme = null;
            Pattern patternScheme = Pattern.compile("scheme=(.*?);");
            Matcher matcherScheme = patternScheme.matcher(intentUrl);
            if (matcherScheme.find()) {
                scheme = matcherScheme.group(1);
            }

            String packageName = null;
            Pattern patternPackage = Pattern.compile("package=(.*?);");
            Matcher matcherPackage = patternPackage.matcher(intentUrl);
            if (matcherPackage.find()) {
                packageName = matcherPackage.group(1);
            }


            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (!TextUtils.isEmpty(scheme)) {
                intentUrl = intentUrl.replaceFirst("intent", scheme);
            }

            intent.setData(Uri.parse(intentUrl)); // 加载 URL
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            if (SdkWebJsInterface.checkAliPayExist(mContext, intent)) {
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, "没有找到可用的应用", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            // Any failure here, a rejected launch included, is printed and swallowed with no
            // toast.
            e.printStackTrace();
        }

    }

    /**
     * The launch is tried only when SdkWebJsInterface.checkApkExist returns true for the intent;
     * otherwise a toast is shown.
     */
    private void handleAppUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url)); // 加载 URL
        if (SdkWebJsInterface.checkApkExist(mContext, intent)) {
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "没有找到可用的应用.", Toast.LENGTH_SHORT).show();
        }
    }

    private void openQQ(String number) {
        // Created as ACTION_SEND but reset to ACTION_SENDTO before use, so only SENDTO applies.
        // The number is copied to the clipboard before any launch attempt.
        Intent intent = new Intent(Intent.ACTION_SEND);
        CommonUtil.copyString2System(mContext, number, "已复制QQ号码到剪贴版");
        intent.setAction(Intent.ACTION_SENDTO);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("imto://qq"));
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(mContext, "您的手机未安装手机QQ");
        }

    }

    /**
     * Only ActivityNotFoundException becomes a toast; other launch errors propagate to
     * shouldOverrideUrlLoading.
     */
    private void startOrToast(Intent intent) {
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(mContext, "没有找到可用的应用.");
        }
    }

    public void showToast(Context context, String Text) {
        Toast.makeText(context, Text, Toast.LENGTH_SHORT).show();
    }
}
