/*
 * onCreate inflates the layout and wires three exits. Confirm validates the input and passes the
 * string on. The cancel button calls cancel(). Every cancel, from the button or the back key, goes
 * through the one OnCancelListener to moneyCallback.onCancel. Touching outside does not close it.
 * setMoneyCallback must be called before the dialog is used, since both paths call moneyCallback
 * directly.
 */
package com.priterix.sdk.mobile.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.priterix.sdk.framework.utils.CommonUtil;

/**
 * Asks the player for the amount of a pay whose money is "0". Confirm hands on a whole positive
 * amount; the cancel button and back report onCancel.
 */
public class MoneySelectDialog extends Dialog {
    private Context context;
    private MoneyCallback moneyCallback;
    private EditText moneyInput;

    public MoneySelectDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setMoneyCallback(MoneyCallback moneyCallback) {
        this.moneyCallback = moneyCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CommonUtil.getResourcesID("gameshaires_dialog_money_select", "layout", context));
        moneyInput = findViewById(CommonUtil.getResourcesID("money_select_input", "id", context));

        findViewById(CommonUtil.getResourcesID("money_select_confirm", "id", context)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = moneyInput.getText().toString().trim();
                // Accepts only whole numbers without a leading zero. "50" passes; "0", "05", "5.5"
                // and "" get a toast, and the dialog stays open.
                if (!value.matches("[1-9][0-9]*")) {
                    Toast.makeText(context, "请输入正确的充值金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Dismissing is not cancelling, so a confirm never also fires onCancel.
                dismiss();
                // The amount is handed on as the trimmed string, not parsed to a number.
                moneyCallback.onConfirm(value);
            }
        });
        findViewById(CommonUtil.getResourcesID("money_select_cancel", "id", context)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                moneyCallback.onCancel();
            }
        });
        setCanceledOnTouchOutside(false);
    }

    public interface MoneyCallback {
        void onCancel();

        void onConfirm(String value);
    }
}
