/*
 * Collects an account name and password, sends them as a new sub-account, and hands the reply to
 * RegisterCallback, which chains the follow-up login. The create button is disabled while the
 * request is out, and RegisterCallback turns it back on. Back returns to the account chooser. The
 * clear icon shows only while the account field has focus, and the eye icon switches the password
 * between masked and plain text.
 */
package com.priterix.sdk.confuse.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.view.BaseView;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.user.UserInfoBean;
import com.priterix.sdk.framework.utils.CommonUtil;

public class CreateAccountPage extends BaseView {

	private ImageView backButton;
	private EditText accountInput;
	private EditText passwordInput;
	private ImageView clearButton;
	private ImageView eyeButton;
	/**
	 * Starts false to match the masked input, so the first eye tap reveals the password and shows
	 * the open-eye icon.
	 */
	private boolean passwordVisible = false;
	/**
	 * Package-private, like controller, so the callbacks in this package can turn the button back
	 * on and reach the response parser.
	 */
	Button createButton;
	private ServerApi accountApi;
	LoginController controller;


	public CreateAccountPage(Activity activity, String name, LoginController controller) {
		super(activity, name);
		this.controller = controller;
	}

	private void bindViews() {
		backButton = (ImageView) findViewById(getIdRes("sdkview_subcreate_back"));
		accountInput = (EditText) findViewById(getIdRes("sdkview_subcreate_line1_input"));
		passwordInput = (EditText) findViewById(getIdRes("sdkview_subcreate_line2_input"));

		createButton = (Button) findViewById(getIdRes("sdkview_subcreate_entergame"));


		// The listener reads clearButton only when focus changes, by which time the lookup below
		// has assigned it.
		accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
		});


		clearButton = (ImageView) findViewById(getIdRes("sdkview_subcreate_line1_clear"));
		eyeButton = (ImageView) findViewById(getIdRes("sdkview_subcreate_line2_eye"));
		backButton.setOnClickListener(new BackClickListener());
		eyeButton.setOnClickListener(new TogglePasswordListener());
		clearButton.setOnClickListener(new ClearClickListener());
		createButton.setOnClickListener(new CreateClickListener());
	}

	@Override
	protected View createRootView() {
		return inflateView(getLayoutId("gameshaires_login_sub_create"));
	}

	@Override
	protected void init() {
		super.init();
		bindViews();
		accountApi = new ServerApi(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			controller.showChoosePage(null);
		}
	}

	class ClearClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			accountInput.setText("");
		}
	}

	class TogglePasswordListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (passwordVisible) {
				passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				eyeButton.setImageResource(getResourceId("gameshaires_login_icon_eye_close", "drawable"));
			} else {
				passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				eyeButton.setImageResource(getResourceId("gameshaires_login_icon_eye_open", "drawable"));
			}
			passwordVisible = !passwordVisible;
		}
	}

	class CreateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			if (isFastClick()) {
				return;
			}

			// Both values are trimmed before the empty check, so input of only spaces counts as
			// empty and shows the tip instead of sending.
			String account = accountInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();

			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
				showToast(CommonUtil.getStringByName("gameshaires_tips_login_no_name_or_pwd",getActivity()));
				return;
			}

			if (createButton != null) {
				// Disabled here and turned back on by RegisterCallback after either outcome, so
				// repeated taps can't send a second request while one is in flight.
				createButton.setEnabled(false);
			}

			UserInfoBean userBean = new UserInfoBean();
			userBean.setUname(account);
			userBean.setPwd(password);
			// The phone number comes from ConfigManager, not from the form.
			userBean.setPhone(ConfigManager.getPhoneNumber(getActivity()));
			// The trimmed password also travels separately inside RegisterCallback, so the save at
			// the end of the chain can use it.
			accountApi.addSubAccount(userBean, new RegisterCallback(CreateAccountPage.this, password));
		}
	}

	/**
	 * Created with no looper argument, so it runs on the looper of the thread that builds the
	 * page. It expects msg.obj to be a Bundle with content and pwd strings and passes both to the
	 * parser's handleLoginResponse.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = (Bundle) msg.obj;
			controller.getResponseParser().handleLoginResponse(bundle.getString("content"), bundle.getString("pwd"), false,
					false, controller.getLoginCallback());
		}
	};
}
