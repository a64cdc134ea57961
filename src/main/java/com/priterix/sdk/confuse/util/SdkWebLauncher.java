/*
 * Opens web pages for the SDK, either as a dialog through SdkWebManager or as a full-screen
 * SdkWebActivity. openUrl and openUrlWithParams first let SdkWebManager add its parameters to the
 * address, then hand the result to startWebActivity, which passes it in the "url" extra.
 */
package com.priterix.sdk.confuse.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.priterix.sdk.framework.interfaces.ResultCallback;
import com.priterix.sdk.framework.web.SdkWebManager;
import com.priterix.sdk.s.core.activity.SdkWebActivity;

public class SdkWebLauncher {
    /**
     * 打开网页
     *
     */
    public static void showWebDialog(Context context, String url, boolean fullToWide, boolean immersionStatusBar,boolean statusTextDark, ResultCallback resultCallback){
        SdkWebManager.showSdkWebDialog(context, url, fullToWide, immersionStatusBar,statusTextDark, resultCallback);
    }

    public static void openUrlWithParams(Context activity,String url){
        // An empty or null address returns here, before any parameters are added, and no activity
        // starts.
        if (TextUtils.isEmpty(url)) {
            return ;
        }
        url = SdkWebManager.addSdkParams(activity,url);
        startWebActivity(activity,url);
    }
    public static void startWebActivity(Context context,String url){
        if(TextUtils.isEmpty(url)){
            return ;
        }
        Intent intent = new Intent(context,SdkWebActivity.class);
        // The context may not be an Activity, and starting an activity from another kind of
        // context requires the new task flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url",url);
        context.startActivity(intent);

    }
    public static void openUrl(Context activity, String url){
        openUrlWithParams(activity,url);
    }
}
