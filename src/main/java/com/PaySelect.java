/*
 * Activity that keeps a payWay code, starting at 0, alongside Alipay and WeChat radio buttons in a
 * RadioGroup; onCreate only runs the superclass setup, and initView is what is meant to bind
 * views.
 */
package com;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class PaySelect extends Activity implements View.OnClickListener {

    private int payWay = 0;

    private RadioButton alipay;
    private RadioButton weChat;
    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void initView() {

    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


}
