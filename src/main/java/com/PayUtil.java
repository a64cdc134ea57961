/*
 * Static feedback helpers: showToast shows a Toast of long duration, and the two-argument
 * showAlert forwards to the three-argument one with no click listener.
 */
package com;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class PayUtil {


    public static void showToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_LONG).show();

    }

    public static void showAlert(Context context, String info) {
        // A null listener is passed on, so any implementation of the three-argument form has to
        // allow for it.
        showAlert(context, info, null);
    }

    public static void showAlert(Context context, String info, DialogInterface.OnClickListener onClickListener) {


    }

}
