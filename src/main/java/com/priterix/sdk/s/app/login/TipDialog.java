/*
 * onCreate inflates the tip layout and wires its confirm button to dismiss. No callback is held,
 * so the caller learns of the close only through a listener of its own. The back key still cancels
 * it, as Dialog does by default.
 */
package com.priterix.sdk.s.app.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.priterix.sdk.framework.utils.CommonUtil;

/**
 * Tip shown when the web page asks to bind the visitor account. Its text comes with the layout;
 * the confirm button closes it.
 */
public class TipDialog extends Dialog {

    /**
     * Kept for the resource lookups in onCreate, which runs after the constructor.
     */
    private Context context;

    public TipDialog(Context context) {
        super(context, CommonUtil.getResourcesID("gameshaires_dialog_theme", "style", context));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CommonUtil.getResourcesID("gameshaires_dialog_tip", "layout", context));
        findViewById(CommonUtil.getResourcesID("tipdialog_confirm", "id", context)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
