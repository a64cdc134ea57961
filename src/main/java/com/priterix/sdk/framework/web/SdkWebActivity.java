/*
 * Hosts an SdkWebDialog that loads the address passed in the "url" intent extra. The activity
 * lives only as long as the dialog: it finishes when the dialog is dismissed, and it forwards
 * activity results and its own destruction to the dialog.
 */
package com.priterix.sdk.framework.web;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * web页面activity
 */
public class SdkWebActivity extends Activity {
    private SdkWebDialog dialog;
    private String url;
    private Context context;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // dialog stays null when the extra was empty, which is why this method and onDestroy check
        // it; results reach the dialog's chrome client.
        if (dialog != null) {
            dialog.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        url = getIntent().getExtras().getString("url");
        System.out.println("Web页加载url:" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        dialog = new SdkWebDialog(context);
        dialog.setTransparent(true);
        dialog.setShowCloseButton(true);
        dialog.setUrl(url);
        // With cancel and outside-touch disabled, the dialog closes only through its own dismiss()
        // calls, and each of those finishes this activity through the listener below.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        // A null interface makes show() install the dialog's own script bridge, which casts this
        // activity to Activity.
        dialog.setJsInterface(null);
        dialog.show();

    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.destroyWeb();
        }
        super.onDestroy();
    }

}
