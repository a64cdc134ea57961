/*
 * Account-and-password login screen. It prefills the first stored account, lets the user pick
 * another from a drop-down of stored accounts, can check a locally drawn captcha, and submits the
 * login to ServerApi. init must run first: it binds the views, loads the stored accounts into
 * savedAccounts and creates loginService, which the click listeners and onDestroy use. A
 * successful server reply goes through the LoginController's helper, which either opens the
 * sub-account selection page or saves the account and reports to the controller's login callback.
 * Every move to another page goes through the controller.
 */
package com.priterix.sdk.confuse.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterix.sdk.confuse.accountlist.AccountAdapter;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.view.BaseView;
import com.priterix.sdk.confuse.util.SdkLog;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.user.UserInfoBean;
import com.priterix.sdk.framework.user.UserInfoFileStore;
import com.priterix.sdk.framework.utils.CaptchaGenerator;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.msdk.model.MConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号密码登录界面
 */
public class LoginAccountPage extends BaseView {
    private ImageView backView;
    private ImageView selectArrow;
    private ImageView clearView;
    private ImageView eyeView;
    private PopupWindow dropdownPopup;
    private EditText accountInput;
    private EditText passwordInput;
    Button loginButton;
    private TextView registerView;
    private TextView forgetView;
    private TextView quickLoginView;
    private RelativeLayout accountLayout;
    private AccountAdapter accountAdapter;
    /**
     * Copy of the stored accounts, shared with AccountAdapter; deletes in the drop-down remove
     * entries from this same list, so item-click positions keep matching the rows shown.
     */
    private ArrayList<UserInfoBean> savedAccounts;
    /**
     * Raw result from the store; it may be null, which leaves savedAccounts empty.
     */
    private List<UserInfoBean> accountList;
    private TextView captchaLabel;//验证码标签
    private ImageView captchaView;//验证码图标
    private EditText captchaInput;//验证码输入框
    private RelativeLayout captchaLayout;//验证码布局
    private Bitmap captchaBitmap;//验证码
    /**
     * Text of the captcha currently drawn; the login input must equal it exactly, including case
     * and spacing.
     */
    private String captchaCode;
    private ServerApi loginService;
    /**
     * Starts false, matching the masked password field.
     */
    private boolean passwordVisible = false;
    LoginController controller;

    public LoginAccountPage(Activity activity, String title, LoginController loginController) {
        super(activity, title);
        this.controller = loginController;
    }

    private void showAccountDropdown() {
        // Called lazily on the first arrow click, when accountLayout is already laid out and its
        // width can size the popup.
        ListView accountListView = new ListView(getActivity());
        accountListView.setCacheColorHint(Color.WHITE);
        accountListView.setFocusable(false);
        accountListView.setDivider(null);
        accountListView.setBackgroundResource(getDrawableId("gameshaires_sdk_listview_pop_bg"));

        accountListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                if (dropdownPopup != null) {
                    dropdownPopup.dismiss();
                }
                // 填入所选账号的账号和密码
                accountInput.setText(savedAccounts.get(position).getMuname());
                passwordInput.setText(savedAccounts.get(position).getPwd());
            }
        });
        // Width follows the account row and height wraps the list; the final true makes the popup
        // focusable.
        dropdownPopup = new PopupWindow(accountListView, accountLayout.getWidth(),
                LayoutParams.WRAP_CONTENT, true);
        dropdownPopup.setFocusable(true);
        dropdownPopup.setOutsideTouchable(true);
        // Setting a background drawable together with outside-touchable lets a touch outside the
        // popup close it.
        dropdownPopup.setBackgroundDrawable(new BitmapDrawable());
        accountAdapter = new AccountAdapter(getActivity(), savedAccounts);
        accountListView.setAdapter(accountAdapter);
        accountAdapter.notifyDataSetChanged();
    }

    private void bindViews() {
        backView = (ImageView) findViewById(getIdRes("sdkview_login_account_back"));
        selectArrow = (ImageView) findViewById(getIdRes("sdkview_login_account_line1_select"));
        accountInput = (EditText) findViewById(getIdRes("sdkview_login_account_line1_input"));
        passwordInput = (EditText) findViewById(getIdRes("sdkview_login_account_line2_input"));
        loginButton = (Button) findViewById(getIdRes("sdkview_login_account_entergame"));
        registerView = (TextView) findViewById(getIdRes("sdkview_login_regaccount"));
        forgetView = (TextView) findViewById(getIdRes("sdkview_login_account_forgetpassword"));
        quickLoginView = (TextView) findViewById(getIdRes("sdkview_login_account_quicklogin"));
        accountLayout = (RelativeLayout) findViewById(getIdRes("sdkview_login_account_line1"));
        // The listener reads clearView only when focus changes, which is after clearView is
        // assigned a few lines below; the clear icon shows only while the account field has focus.
        accountInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    clearView.setVisibility(View.VISIBLE);
                }else {
                    clearView.setVisibility(View.GONE);
                }
            }
        });

        clearView = (ImageView) findViewById(getIdRes("sdkview_login_account_line1_clear"));
        eyeView= (ImageView) findViewById(getIdRes("sdkview_login_account_line2_eye"));

        backView.setOnClickListener(new BackClickListener());
        selectArrow.setOnClickListener(new AccountDropdownListener());
        loginButton.setOnClickListener(new LoginClickListener());
        registerView.setOnClickListener(new RegisterListener());
        forgetView.setOnClickListener(new ForgetPasswordListener());
        quickLoginView.setOnClickListener(new QuickLoginListener());
        eyeView.setOnClickListener(new PasswordVisibilityListener());
        clearView.setOnClickListener(new ClearAccountListener());



        //验证码
        captchaLabel = (TextView) findViewById(getIdRes("login_account_verfiycode_space"));
        captchaView = (ImageView) findViewById(getIdRes("sdkview_login_verifycode_image"));
        captchaInput = (EditText) findViewById(getIdRes("sdkview_login_verifycode_input"));
        captchaLayout = (RelativeLayout) findViewById(getIdRes("login_account_verfiycode_rl"));


        // 初始化账号列表
        savedAccounts = new ArrayList<UserInfoBean>();
        // Loads the stored main accounts; the first one, if any, prefills both fields, so with two
        // saved accounts the first one's name and password appear at start.
        UserInfoFileStore userInfoFileStore = new UserInfoFileStore(getActivity());
        accountList = userInfoFileStore.getMainUsers(getActivity());
        if (accountList != null && accountList.size() > 0) {
            savedAccounts.addAll(accountList);
        }
        if (savedAccounts.size() > 0) {
            accountInput.setText(savedAccounts.get(0).getMuname());
            passwordInput.setText(savedAccounts.get(0).getPwd());
        }

        // The captcha controls stay hidden unless the config flag is on; when it is on, a bitmap
        // and its code are generated together, so the image and the expected text match.
        if (MConfigManager.getIsVerifyCode(getActivity())) {
            captchaLabel.setVisibility(View.VISIBLE);
            captchaLayout.setVisibility(View.VISIBLE);
            //显示验证码
            captchaBitmap = CaptchaGenerator.getInstance().createBitmap();
            captchaCode = CaptchaGenerator.getInstance().getCode();
            captchaView.setImageBitmap(captchaBitmap);

            captchaView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the image draws a new captcha and replaces the expected code, so an
                    // answer typed for the old image then fails.
                    captchaBitmap = CaptchaGenerator.getInstance().createBitmap();
                    captchaCode = CaptchaGenerator.getInstance().getCode();
                    captchaView.setImageBitmap(captchaBitmap);
                }
            });
        }
    }

    @Override
    protected View createRootView() {
        return inflateView(CommonUtil.getResourcesID(
                "gameshaires_login_account", "layout", getActivity()));
    }

    @Override
    protected void init() {
        // Views are bound before loginService is created, and both must exist before any click
        // listener or onDestroy runs.
        super.init();
        bindViews();
        loginService = new ServerApi(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the "login_show" action when the page is destroyed; this relies on init having
        // created loginService.
        loginService.submitAction("login_show");
    }

    class BackClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Back and quick login both return to the login home page.
            controller.showLoginHome();
        }
    }


    class LoginClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {

            // Ignores clicks that come too soon after the previous one, so one tap cannot start
            // two logins.
            if (isFastClick()) {
                return;
            }
            // Both values are trimmed, so " bob " logs in as "bob"; an empty or blank field stops
            // here with a toast.
            final String account = accountInput.getText().toString().trim();
            final String password = passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                showToast(CommonUtil.getStringByName("gameshaires_tips_login_no_name_or_pwd", getActivity()));
                return;
            }
            if (MConfigManager.getIsVerifyCode(getActivity())) {
                // Unlike account and password, the captcha text is not trimmed before comparison.
                String captcha = captchaInput.getText().toString();
                if (!captcha.equals(captchaCode)) {
                    showToast(CommonUtil.getStringByName("gameshaires_tips_login_verifycode_error", getActivity()));
                    return;
                }
            }

            if (null != loginButton) {
                // The button stays disabled while the request is in flight; the request's success
                // and failure callbacks both re-enable it.
                loginButton.setEnabled(false);
            }
            loginService.loginAccount(account, password, new HttpCallBack() {
                @Override
                public void onSuccess(String data) {
                    if (null != loginButton) {
                        loginButton.setEnabled(true);
                    }
                    // 检查返回码
                    controller.getLoginHelper().checkResponseCode(data,new HttpCallBack() {
                        @Override
                        public void onSuccess(String data) {
                            controller.getLoginHelper().checkResponseCode(data, new HttpCallBack() {
                                @Override
                                public void onSuccess(String data) {
                                    controller.getLoginHelper().handleLoginResponse(data, password, true,false,new SdkResultCallback() {
                                        @Override
                                        public void onSuccess(Bundle result) {
                                            // The result Bundle carries isPhoneLogin, the account
                                            // list under "uinfos" and the value under
                                            // "app_active".
                                            boolean isPhoneLogin = result
                                                    .getBoolean("isPhoneLogin");
                                            ArrayList<UserInfoBean> uInfos = result
                                                    .getParcelableArrayList("uinfos");
                                            String appActive = result.getString("app_active");
                                            if (isPhoneLogin) {
                                                // 大号登录成功，跳转到小号选择界面
                                                SdkLog.warn("大号登录，跳转到小号选择界面");
                                                controller.showAccountSelectPage(uInfos);
                                            } else { // 小号登录
                                                // A non-phone login saves the first entry of uinfos
                                                // with the app_active value and the password, then
                                                // reports through the controller's login callback.
                                                controller.getLoginHelper().saveLoginAccount(uInfos.get(0), appActive, password, true, false, controller.getLoginCallback());
                                            }
                                        }

                                        @Override
                                        public void onFail(String errorMsg) {
                                            // Helper failures only show a toast; the button was
                                            // already re-enabled when the request succeeded.
                                            showToast(errorMsg);
                                        }

                                        @Override
                                        public void onCancel(String errorMsg) {

                                        }
                                    });
                                }

                                @Override
                                public void onFail(int code, String msg) {
                                    showToast(msg);
                                }
                            });
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            showToast(msg);
                        }
                    });
                }

                @Override
                public void onFail(int errorcode, String msg) {
                    // A failed request re-enables the button and shows the server's message.
                    loginButton.setEnabled(true);
                    showToast(msg);
                }
            }, true, "");
        }
    }

    class QuickLoginListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            controller.showLoginHome();
        }

    }

    class AccountDropdownListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (isFastClick()) {
                return;
            }
            // On the first click the popup is null, so it is built and, since it is not showing
            // yet, displayed under the account row; later clicks toggle it between shown and
            // dismissed.
            if (null != dropdownPopup) {
                if (!dropdownPopup.isShowing()) {
                    dropdownPopup.showAsDropDown(accountLayout);
                } else {
                    dropdownPopup.dismiss();
                }
            } else {
                showAccountDropdown();

                if (!dropdownPopup.isShowing()) {
                    dropdownPopup.showAsDropDown(accountLayout);
                } else {
                    dropdownPopup.dismiss();
                }
            }
        }
    }

    class ForgetPasswordListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            controller.showForgetPasswordPage();
        }
    }

    class RegisterListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // 跳转到注册界面
            controller.showRegisterPage();
        }
    }

    /**
     * * 密码可见性切换监听
     */

    class PasswordVisibilityListener implements OnClickListener {
        @Override
        public void onClick(View v) {

            // Toggles masking: from the initial masked state, a tap shows plain text with the
            // open-eye icon, and the next tap masks it again with the closed-eye icon.
            if (passwordVisible) {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeView.setImageResource(getResourceId("gameshaires_login_icon_eye_close", "drawable"));
            } else {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eyeView.setImageResource(getResourceId("gameshaires_login_icon_eye_open", "drawable"));
            }

            passwordVisible = !passwordVisible;


        }
    }

    /**
     * * 清除输入的账号监听
     */
    class ClearAccountListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            // Only the account field is cleared; the password is kept.
            accountInput.setText("");
        }
    }

    /**
     * 账号登录反馈处理类
     */
    Handler loginHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Expects msg.obj to be a Bundle holding "content" and "pwd", and hands them to
            // handleLoginResponse with both flags false and the controller's login callback.
            Bundle dataBundle = ((Bundle) msg.obj);
            controller.getLoginHelper().handleLoginResponse(dataBundle.getString("content"),dataBundle.getString("pwd"),false,false,controller.getLoginCallback());
        }

    };

}
