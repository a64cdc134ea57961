/*
 * Modal activation-code dialog. A confirm tap sends the typed code and the activation id through
 * SdkApiClient, then passes the reply through two ApiResponseHandler parsing steps; only a final
 * value of 1 dismisses the dialog, and each failure shows an inline tip and clears the input. Two
 * other rows open a web page or a group-join deep link where a code can be obtained.
 * setActivationInfo must supply the three strings before the user taps, since every action checks
 * its string and toasts while it is still empty.
 */
package com.priterix.sdk.mobile.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.module.http.ApiResponseHandler;
import com.priterix.sdk.module.http.SdkApiClient;
import com.priterix.sdk.mobile.utils.SdkHelper;

public class ActivationDialog extends Dialog implements View.OnClickListener {

    private TextView gameNameView;
    private LinearLayout contentLayout;
    private TextView tipsView;
    private EditText codeInput;

    private Button enterButton;
    private RelativeLayout webLayout;
    private RelativeLayout qqLayout;

    /**
     * Empty strings rather than null, so the TextUtils.isEmpty checks in onClick read as not
     * configured until setActivationInfo fills them.
     */
    private String webUrl = "";
    private String qqGroupKey = "";
    private String activationId = "";

    private Context context;
    /**
     * Default display width in pixels, measured once in the constructor; adjustContentLayout sizes
     * the card from it and never measures again.
     */
    private int screenWidth;

    /**
     * httpApi parses replies and activationApi sends the activation request; both share the
     * context passed to the constructor.
     */
    private ApiResponseHandler httpApi;
    private SdkApiClient activationApi;

    public ActivationDialog(Context context) {
        super(context);
        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        this.screenWidth = dm.widthPixels;

        this.httpApi = new ApiResponseHandler(this.context);
        this.activationApi = new SdkApiClient(this.context);
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three clickable views; the three separate ifs compare view
        // identity, so one tap matches at most one branch.
        if (v == enterButton) {
            String activationCode = codeInput.getText().toString();

            // The code is checked before the id, so a user who typed nothing sees the input
            // message even when the id is also missing.
            if (TextUtils.isEmpty(activationCode)) {
                showToast("激活码不可以为空");
                return;
            } else if (TextUtils.isEmpty(activationId)) {
                showToast("激活ID为空，请检查接口数据");
                return;
            }

            // Hides any tip from an earlier attempt before the new request goes out.
            showError(false, "");

            // Three nested stages: the request, the envelope parse, then parseUserActive. A
            // failure at any stage goes to showError, which also empties the input.
            this.activationApi.activateCode(activationId, activationCode, true, new HttpCallBack() {
                @Override
                public void onFail(int code, String msg) {
                    ActivationDialog.this.showError(true, "激活失败:" + msg);
                }

                @Override
                public void onSuccess(String string) {
                    ActivationDialog.this.httpApi.parseResponse(string, new HttpCallBack() {
                        @Override
                        public void onFail(int code, String msg) {
                            ActivationDialog.this.showError(true, "激活失败:" + msg);
                        }

                        @Override
                        public void onSuccess(String data) {
                            ActivationDialog.this.httpApi.parseUserActive(data, new HttpCallBack() {
                                @Override
                                public void onFail(int code, String msg) {
                                    // The innermost message is shown as it comes, without the
                                    // failure prefix that the two outer stages add.
                                    ActivationDialog.this.showError(true, msg);
                                }

                                @Override
                                public void onSuccess(String string) {
                                    // The final payload is read as an integer: "1" dismisses the
                                    // dialog, while any other number, such as "0", keeps it open
                                    // with a generic failure tip.
                                    int oper = Integer.parseInt(string);
                                    if (oper == 1) {
                                        ActivationDialog.this.dismiss();
                                    } else {
                                        ActivationDialog.this.showError(true, "激活失败");
                                    }
                                }
                            });

                        }
                    });
                }
            });
        }
        if (v == webLayout) {
            if (TextUtils.isEmpty(webUrl)) {
                showToast("暂时还没有激活码官网地址");
            } else {
                // The web dialog gets a close button, no transparency and no callback, so nothing
                // is reported back when that page is done.
                SdkHelper.showWebDialog(context, webUrl, true, false, null);
            }
        }
        if (v == qqLayout) {
            if (TextUtils.isEmpty(qqGroupKey)) {
                showToast("暂时无法从QQ群获取激活码");
            } else {
                // The returned boolean is ignored here; openQqGroup already toasts on failure.
                this.openQqGroup(qqGroupKey);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme goes on the context before setContentView, so the layout inflates with its
        // styles.
        this.getContext().setTheme(CommonUtil.getResourcesID("gameshaires_dialog_theme_main", "style", context));

        setContentView(CommonUtil.getResourcesID("gameshaires_dialog_activation", "layout", context));

        initViews();
        // Requires initViews to have run first, since that is where gameNameView is found.
        gameNameView.setText(CommonUtil.getAppName(context));

        // With both off, neither Back nor an outside tap closes the dialog; only a final result of
        // 1 dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Values are read only when a view is tapped, so this may be called before or after show. A
     * null argument counts as empty in the onClick checks.
     */
    public void setActivationInfo(String activationId, String qqGroupKey, String webUrl) {
        this.webUrl = webUrl;
        this.qqGroupKey = qqGroupKey;
        this.activationId = activationId;
    }

    private void initViews() {
        // Resource ids are looked up by name at runtime, so the layout resource must define each
        // of these names.
        contentLayout = findViewById(CommonUtil.getResourcesID("activation_content", "id", context));
        adjustContentLayout(contentLayout);

        gameNameView = findViewById(CommonUtil.getResourcesID("activation_gamename", "id", context));

        codeInput = findViewById(CommonUtil.getResourcesID("activation_edittext_input", "id", context));
        tipsView = findViewById(CommonUtil.getResourcesID("activation_text_tips", "id", context));

        enterButton = findViewById(CommonUtil.getResourcesID("gameshaires_activation_entergame", "id", context));
        webLayout = findViewById(CommonUtil.getResourcesID("gameshaires_activation_getcode_web", "id", context));
        qqLayout = findViewById(CommonUtil.getResourcesID("gameshaires_activation_getcode_qq", "id", context));

        enterButton.setOnClickListener(this);
        webLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
    }

    /**
     * Height is derived from width, not from screen height. Example: a 2000px-wide landscape
     * screen gives 1000 x 760, and a 1080px portrait screen gives 972 x 738.
     */
    private void adjustContentLayout(LinearLayout layout) {
        FrameLayout.LayoutParams params;
        if (CommonUtil.isScreenLandscape(this.context)) {
            params = new FrameLayout.LayoutParams((int) (screenWidth * 0.5),
                    (int) (screenWidth * 0.5 * 0.76));
        } else {
            params = new FrameLayout.LayoutParams((int) (screenWidth * 0.9),
                    (int) (screenWidth * 0.9 * 0.76));
        }

        params.gravity = Gravity.CENTER;
        layout.setLayoutParams(params);
    }

    /**
     * Showing a tip also empties the code field so the user types again; hiding only changes
     * visibility and leaves the old text in tipsView.
     */
    private void showError(boolean show, String msg) {
        if (show) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(msg);
            codeInput.setText("");
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    // Opens the QQ group join page in the QQ app; fails when QQ is missing or too old
    private boolean openQqGroup(String key) {
        // The key is appended as it is to the end of the already percent-encoded link.
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key;
        // No action or component is set, so the data URI's scheme alone picks the handler; when
        // none exists, startActivity throws and the catch reports it.
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));

        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未安装手Q或安装的版本不支持");
            return false;
        }
    }
}
