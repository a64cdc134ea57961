/*
 * Shows the accounts handed over by setAccounts, lets the user pick one from a dropdown under the
 * account row, and logs in with that pick. The arrow listener builds the popup through
 * showAccountPopup the first time and after that only shows or dismisses it. setAccounts drops the
 * popup so the next click rebuilds it over the new list. Login runs as two nested callbacks:
 * subLogin's reply is checked by the controller's response parser, the decrypted user info is
 * written into the selected account, and that account is saved through the controller's login
 * callback. Each failure shows a toast and returns to the login page.
 */
package com.priterix.sdk.confuse.login;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterix.sdk.confuse.accountlist.AccountAdapter;
import com.priterix.sdk.confuse.api.ServerApi;
import com.priterix.sdk.confuse.crypto.Cipher;
import com.priterix.sdk.confuse.util.SdkWebLauncher;
import com.priterix.sdk.confuse.view.BaseView;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.user.UserInfoBean;
import com.priterix.sdk.framework.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountChooser extends BaseView {
	private ImageView backButton;
	private Button loginButton;
	private Button registerButton;
	private TextView accountText;
	private ImageView dropdownArrow;
	private RelativeLayout accountRow;
	private ServerApi accountApi;
	/**
	 * Null until the first arrow click after setAccounts; a non-null popup is reused and only
	 * shown or dismissed.
	 */
	private PopupWindow accountPopup;
	/**
	 * The same list object the caller passed to setAccounts; it backs the adapter, and item clicks
	 * index into it by position.
	 */
	private ArrayList<UserInfoBean> accounts;
	private boolean loading = false;
	private boolean enabled = true;
	private AccountAdapter accountAdapter;
	/**
	 * The account sent by submitLogin. It stays null until setAccounts gets a non-empty list or a
	 * dropdown row is tapped, and it is updated in place with the server's uid, name and token.
	 */
	private UserInfoBean selectedAccount;
	private LoginController controller;

	public AccountChooser(Activity activity, String name, LoginController controller) {
		super(activity, name);
		this.controller = controller;
	}

	/**
	 * Builds the dropdown on the first arrow click after setAccounts. A null account list becomes
	 * an empty one so the adapter and item clicks always have a list.
	 */
	private void showAccountPopup() {

		if(accounts == null) {
			accounts = new ArrayList<UserInfoBean>();
		}

		ListView lvAccount = new ListView(getActivity());
		lvAccount.setCacheColorHint(Color.WHITE);
		// The list takes no focus, but the popup is focusable and outside-touchable with a
		// background set, so a tap outside closes it.
		lvAccount.setFocusable(false);
		lvAccount.setDivider(null);
		lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (accountPopup != null) {
					accountPopup.dismiss();
				}
				// The popup is dismissed first, then the tapped entry goes into both the label and
				// selectedAccount, so the shown name always matches the account used for login.
				accountText.setText(accounts.get(position).getMuname());
				selectedAccount = accounts.get(position);
			}
		});
		// The width is read from accountRow when the popup is built, so the row must already be
		// laid out.
		accountPopup = new PopupWindow(lvAccount, accountRow.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		accountPopup.setFocusable(true);
		accountPopup.setOutsideTouchable(true);
		accountPopup.setBackgroundDrawable(getActivity()
				.getResources()
				.getDrawable(getDrawableId("gameshaires_sdk_listview_pop_bg")));
		accountAdapter = new AccountAdapter(getActivity(), accounts, true);
		lvAccount.setAdapter(accountAdapter);
		accountAdapter.notifyDataSetChanged();

	}

	private void bindViews() {
		backButton = (ImageView) findViewById(getIdRes("sdkview_sub_back"));
		accountRow = (RelativeLayout) findViewById(getIdRes("sdkview_sub_line1"));
		dropdownArrow = (ImageView) findViewById(getIdRes("sdkview_sub_line1_select"));
		accountText = (TextView) findViewById(getIdRes("sdkview_sub_line1_account"));
		loginButton = (Button) findViewById(getIdRes("sdkview_sub_login"));
		registerButton = (Button) findViewById(getIdRes("sdkview_sub_to_create"));

		backButton.setOnClickListener(new BackClickListener());
		loginButton.setOnClickListener(new LoginClickListener());
		registerButton.setOnClickListener(new RegisterClickListener());
		dropdownArrow.setOnClickListener(new AccountDropdownListener());
	}

	@Override
	protected View createRootView() {
		return inflateView(getLayoutId("gameshaires_login_sub_choose"));
	}

	@Override
	protected void init() {
		super.init();
		bindViews();
		// The API client is created only after the views are bound, so submitLogin works only once
		// init has run.
		accountApi = new ServerApi(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void submitLogin() {

		// Both failure paths, a failed request or a response code rejected by the parser, show the
		// error and send the user back to the login page.
		accountApi.subLogin(selectedAccount, new HttpCallBack() {
			@Override
			public void onFail(int statusCode, String errorMsg) {
				showToast(errorMsg);
				controller.showLoginPage();
			}

			@Override
			public void onSuccess(String content) {
				controller.getResponseParser().checkResponseCode(content, new HttpCallBack() {
					@Override
					public void onFail(int statusCode, String errorMsg) {
						showToast(errorMsg);
						controller.showLoginPage();
					}

					@Override
					public void onSuccess(String content) {

						try {
							JSONObject data = JsonUtils.getJSONObject(new JSONObject(content), "data");
							if (data.has("uinfo")) {
								String encryptedUinfo = JsonUtils.getString(data, "uinfo");
								// The uinfo field arrives encrypted. It is decoded with Cipher
								// using a Context taken from a newly inflated root view, then
								// parsed as JSON.
								String uinfoJson = Cipher.decryptUrlSafeWithKey(createRootView().getContext(), encryptedUinfo);

								JSONObject uinfo = new JSONObject(uinfoJson);

								System.out.println("登录返回数据uinfo：uid="+JsonUtils.getString(uinfo, "uid"));
								// These setters change the selected account in place, so the
								// object saved below carries the server's uid, uname and
								// access_token.
								selectedAccount.setUid(JsonUtils.getString(uinfo, "uid"));
								selectedAccount.setUname(JsonUtils.getString(uinfo, "uname"));
								selectedAccount.setAccess_token(JsonUtils.getString(uinfo, "access_token"));

							}

							//登录后的弹窗
							if (data.has("news")) {
								JSONObject newsjson = JsonUtils.getJSONObject(data, "news");
								if (newsjson != null) {

									String webContent = JsonUtils.getString(newsjson, "content");
									SdkWebLauncher.showWebDialog(createRootView().getContext(), webContent, true, false, true, null);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// This runs after the try block even when parsing threw, so a passing
						// response always ends in a save of selectedAccount with whatever fields
						// were set before any error.
						controller.getResponseParser().saveLoginAccount(selectedAccount, "", "", false, false, controller.getLoginCallback());
					}
				});

			}
		});

	}

	/**
	 * Keeps the caller's list by reference and preselects its first entry; the dropdown is built
	 * anew over it. An empty list leaves the text and the selection as they were.
	 */
	public void setAccounts(ArrayList<UserInfoBean> accounts) {
		this.accounts = accounts;
		accountPopup = null;
		if (accounts.size() > 0) {
			accountText.setText(this.accounts.get(0).getMuname());
			selectedAccount = this.accounts.get(0);
		}
	}

	class AccountDropdownListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Clicks that isFastClick rejects are ignored, so a double tap doesn't show and then
			// dismiss the popup.
			if (isFastClick()) {
				return;
			}

			// An existing popup is toggled; otherwise one is built first. A freshly built
			// PopupWindow is not yet showing, so the second branch always shows it.
			if (null != accountPopup) {
				if (!accountPopup.isShowing()) {
					accountPopup.showAsDropDown(accountRow);
				} else {
					accountPopup.dismiss();
				}
			} else {
				showAccountPopup();
				if (!accountPopup.isShowing()) {
					accountPopup.showAsDropDown(accountRow);
				} else {
					accountPopup.dismiss();
				}
			}
		}
	}

	// 返回
	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Returns to the login page and leaves the list and the selection as they are.
			controller.showLoginPage();
		}
	}

	class LoginClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (isFastClick()) {
				return;
			}

			submitLogin();

		}
	}

	class RegisterClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens the create-account page, whose back button returns here through
			// showChoosePage(null).
			controller.showCreatePage();
		}
	}
}
