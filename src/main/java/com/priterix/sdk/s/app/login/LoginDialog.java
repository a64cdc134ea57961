/*
 * onCreate builds a FrameLayout and swaps one page view into it at a time through showPage,
 * starting with the account login page. Each page is created on first request and reused
 * afterwards. Every page gets this dialog as its LoginController, through which it reaches the
 * shared ResponseParser and loginCallback. loginCallback is where a page's outcome lands: success
 * dismisses and reports, failure toasts, and cancel calls cancel(), which fires the constructor's
 * cancel listener. onStop calls onDestroy on every page built so far.
 */
package com.priterix.sdk.s.app.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.priterix.sdk.confuse.api.ResponseParser;
import com.priterix.sdk.confuse.login.AccountChooser;
import com.priterix.sdk.confuse.login.CreateAccountPage;
import com.priterix.sdk.confuse.login.ForgetPasswordPage;
import com.priterix.sdk.confuse.login.LoginAccountPage;
import com.priterix.sdk.confuse.login.LoginController;
import com.priterix.sdk.confuse.login.PhoneLoginPage;
import com.priterix.sdk.confuse.login.RegisterAccountPage;
import com.priterix.sdk.confuse.view.BaseView;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.user.UserInfoBean;
import com.priterix.sdk.framework.utils.CommonUtil;

import java.util.ArrayList;

/**
 * Login dialog of the SDK's own login path. It hosts the login pages and switches between them;
 * a login that ends in success dismisses it and hands the result to the caller's callback. A
 * cancel (back key or touch outside when cancelable) is reported as onCancel.
 */
public class LoginDialog extends Dialog implements LoginController {

    private Activity activity;
    private SdkResultCallback callback;
    /**
     * One parser is made in the constructor and shared by every page; getResponseParser and
     * getLoginHelper both return it.
     */
    private ResponseParser responseParser;
    private FrameLayout contentLayout;
    /**
     * Each page field stays null until its show method first runs, which is why onStop checks
     * every one.
     */
    private LoginAccountPage accountPage;
    private AccountChooser choosePage;
    private CreateAccountPage createPage;
    private PhoneLoginPage phonePage;
    private RegisterAccountPage registerPage;
    private ForgetPasswordPage forgetPage;

    /**
     * The context must be an Activity: the pages are built on it.
     */
    public LoginDialog(Context context, SdkResultCallback callback) {
        super(context, CommonUtil.getResourcesID("gameshaires_logindialog_theme", "style", context));
        this.activity = (Activity) context;
        this.callback = callback;
        this.responseParser = new ResponseParser(context);
        // Set in the constructor, so it also covers the cancel() that loginCallback.onCancel
        // triggers; the caller then hears onCancel with the fixed message "cancel login".
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LoginDialog.this.callback.onCancel("cancel login");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLayout = new FrameLayout(activity);
        setContentView(contentLayout);
        showLoginPage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dialog.onStop runs when the dialog is dismissed, so a successful login also tears down
        // the pages.
        if (accountPage != null) accountPage.onDestroy();
        if (choosePage != null) choosePage.onDestroy();
        if (createPage != null) createPage.onDestroy();
        if (phonePage != null) phonePage.onDestroy();
        if (registerPage != null) registerPage.onDestroy();
        if (forgetPage != null) forgetPage.onDestroy();
    }

    private void showPage(BaseView page) {
        // Removing all views first keeps exactly one page in the dialog, while the page objects
        // stay in their fields for reuse.
        contentLayout.removeAllViews();
        contentLayout.addView(page.getRootView());
    }

    /**
     * Success closes the dialog before the caller hears it. A failure is shown and the dialog
     * stays, so the player can try again.
     */
    private final SdkResultCallback loginCallback = new SdkResultCallback() {
        @Override
        public void onSuccess(Bundle bundle) {
            dismiss();
            callback.onSuccess(bundle);
        }

        @Override
        public void onFail(String msg) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(String msg) {
            // Goes through cancel() rather than calling the outer callback, so a page's cancel and
            // the back key report through the same listener.
            cancel();
        }
    };

    @Override
    public ResponseParser getResponseParser() {
        return responseParser;
    }

    @Override
    public ResponseParser getLoginHelper() {
        return responseParser;
    }

    @Override
    public SdkResultCallback getLoginCallback() {
        return loginCallback;
    }

    @Override
    public void showLoginPage() {
        if (accountPage == null) {
            accountPage = new LoginAccountPage(activity, "login_account", this);
        }
        showPage(accountPage);
    }

    @Override
    public void showLoginHome() {
        // showLoginHome opens the phone login page, not the account page that showLoginPage opens.
        if (phonePage == null) {
            phonePage = new PhoneLoginPage(activity, "login_phone", this);
        }
        showPage(phonePage);
    }

    @Override
    public void showCreatePage() {
        if (createPage == null) {
            createPage = new CreateAccountPage(activity, "login_sub_create", this);
        }
        showPage(createPage);
    }

    @Override
    public void showRegisterPage() {
        if (registerPage == null) {
            registerPage = new RegisterAccountPage(activity, "login_register", this);
        }
        showPage(registerPage);
    }

    /**
     * A null list keeps the accounts the chooser already holds.
     */
    @Override
    public void showChoosePage(ArrayList<UserInfoBean> accounts) {
        if (choosePage == null) {
            choosePage = new AccountChooser(activity, "login_sub_choose", this);
        }
        if (accounts != null) {
            choosePage.setAccounts(accounts);
        }
        showPage(choosePage);
    }

    @Override
    public void showAccountSelectPage(ArrayList<UserInfoBean> accounts) {
        // Both LoginController entry points lead to the one chooser page.
        showChoosePage(accounts);
    }

    @Override
    public void showForgetPasswordPage() {
        if (forgetPage == null) {
            forgetPage = new ForgetPasswordPage(activity, "login_forget", this);
        }
        showPage(forgetPage);
    }
}
