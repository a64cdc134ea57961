/*
 * Activity that stores the String extra "tag" from its launching Intent when it is created; the
 * public constants provide tag values and request and result codes for other classes.
 */
package com.priterix.sdk.s.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SdkProxyActivity extends Activity {
    public static final String TAG_LOGIN = "login";
    public static final String TAG_PAY = "pay";
    public static final String TAG_UCENTER = "usercenter";
    public static final int CODE_ACTIVITY_REQUEST = 520;
    public static final int CODE_ACTIVITY_RESULT = 1314;
    private String tag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        tag = bundle.getString("tag");
    }
}
