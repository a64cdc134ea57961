/*
 * Builds and shows a modal two-button dialog with the given message and reports which button was
 * pressed through ConfirmCallback.
 */
package com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class PopupUtil {
    public static void showConfirmPopup(Context context, String message, final ConfirmCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back press and outside taps can't close the dialog, so it is normally left through one
        // of the two buttons below.
        builder.setCancelable(false);
        builder.setMessage(message);
        // Confirm button: the callback is null-checked, so passing null just gives a dialog that
        // closes on either button.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onConfirmed();
                }
                // The callback runs before dismiss, so it executes while the dialog is still on
                // screen.
                dialog.dismiss();
            }
        });
        // Cancel button, which mirrors the confirm handler but calls onCancelled.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onCancelled();
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Callers implement both methods; exactly one of them is called per button press.
     */
    public interface ConfirmCallback {
        void onConfirmed();

        void onCancelled();
    }
}
