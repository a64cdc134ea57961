/*
 * Keeps the SDK's state and runs its exchanges with the game SDK server. Init posts device data,
 * and the answer goes through the version check. Unless a forced update stops it, initPlugins
 * stores the plugin handler and initialises the user plugin. Third-party login, logout and order
 * creation each POST a form through request. request stores a login answer's user in the volatile
 * user field before the small callback classes decide what to report. sdkCallback is the single
 * path to the game: it clears the user after a successful logout and maps request codes onto
 * SDKCallback methods. A successful third-party login instead reaches the game through the user
 * plugin's onAuthLoginResult on the UI thread.
 */
package com.cyvilin.game.sdk;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.HttpUtils;
import com.cyvilin.common.Log;
import com.cyvilin.game.sdk.base.BasePay;
import com.cyvilin.game.sdk.base.BaseUser;
import com.cyvilin.game.sdk.base.IPresenter;
import com.cyvilin.game.sdk.model.SDKUserInfo;
import com.cyvilin.game.sdk.plugin.PluginEventHandler;
import com.cyvilin.http.HttpResult;
import com.cyvilin.http.IHttpCallback;
import com.cyvilin.http.IHttpRequest;
import com.cyvilin.http.ParamConstants;
import com.cyvilin.http.entity.LoginData;
import com.cyvilin.http.entity.OrderInfo;
import com.cyvilin.http.entity.ThirdPartyLoginParams;
import com.cyvilin.http.entity.ThirdPartyUserInfoData;
import com.cyvilin.manager.VersionUpdateService;
import com.priterix.sdk.framework.utils.CommonUtil;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter behind FSApi: holds the game's callback, the plugins and the logged-in user, and
 * talks to the game SDK server (SERVER_URL in the config). Requests run on a worker thread and
 * their callbacks run there too; results reach the game on the main thread.
 */
public class SDKPresentImpl implements IPresenter {
	/**
	 * The config key whose value is the base of every request address. pathOf supplies the route.
	 */
	static final String KEY_SERVER_URL = "SERVER_URL";

	/**
	 * Moves game callbacks onto the main thread from the worker threads that request starts.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set by initSDK. sdkCallback drops every result while it is null.
	 */
	private SDKCallback callback;
	/**
	 * Null until the init answer and the version check have let initPlugins run. getUserPlugin and
	 * pay treat null as not initialised.
	 */
	private PluginEventHandler eventHandler;
	/**
	 * volatile because request's worker threads write it, while the main thread reads it in pay,
	 * logout and sdkCallback.
	 */
	private volatile LoginData user;

	@Override
	public SDKParams getSDKConfig() {
		// Needs SDKConfigManager.create to have run first, since get returns null before that.
		return SDKConfigManager.get().getSDKConfig();
	}

	/**
	 * Sends the init request; its answer (InitCallback) makes the plugins, runs the version check and then
	 * the plugin init (initPlugins). The game hears the init result from the channel adapter.
	 */
	void initSDK(Activity activity, SDKCallback callback) {
		// Stored before the request, so later results, including a failed plugin setup, can reach
		// the game.
		this.callback = callback;
		HashMap<String, String> form = new HashMap<>();
		form.put(ParamConstants.PARAM_OS, "android");
		form.put(ParamConstants.PARAM_MODEL, Build.MODEL);
		form.put(ParamConstants.PARAM_BRAND, Build.BRAND);
		form.put(ParamConstants.PARAM_GAME_VERSION, String.valueOf(CommonUtil.getVersionCode(activity)));
		// The timestamp is in whole seconds, so 1,700,000,000,123 ms becomes 1,700,000,000.
		form.put(ParamConstants.PARAM_TIMESTAMP, String.valueOf(System.currentTimeMillis() / 1000));
		// InitCallback does not check the answer's code itself. It hands the whole answer to the
		// version check.
		request(IHttpRequest.REQUEST_CODE_INIT_GAME, form, new InitCallback(this, activity));
	}

	private void initPlugins(Activity activity, int requestCode, PluginEventHandler eventHandler) {
		// The handler is stored first, so getUserPlugin answers from it even when the check below
		// fails.
		this.eventHandler = eventHandler;
		if (eventHandler.getUserPlugin() == null || eventHandler.getPayPlugin() == null) {
			Log.w("USER_PLUGIN / PAY_PLUGIN missing in " + SDKConfigManager.CONFIG_FILE);
			// With either plugin missing, the game hears init 0 and no channel init runs.
			sdkCallback(requestCode, 0);
			return;
		}
		eventHandler.getUserPlugin().init(activity, this, callback, getSDKConfig());
	}

	/**
	 * The user plugin, or null before the plugins exist.
	 */
	BaseUser getUserPlugin() {
		return eventHandler == null ? null : eventHandler.getUserPlugin();
	}

	@Override
	public void thirdPartyLogin(Activity activity, ThirdPartyLoginParams params) {
		// The form carries the channel's login credentials. request turns the answer into the held
		// user.
		HashMap<String, String> form = new HashMap<>();
		form.put(ParamConstants.PARAM_OPENID, params.openid);
		form.put(ParamConstants.PARAM_ACCESS_TOKEN, params.accessToken);
		form.put(ParamConstants.PARAM_APP_ID, params.appid);
		form.put(ParamConstants.PARAM_PF_KEY, params.pfkey);
		new ThirdLoginRequest(this, activity).send(form);
	}

	private void onThirdLoginSuccess(Activity activity) {
		// Captured before the thread switch, so the plugin gets the user this answer stored even
		// if user changes meanwhile.
		final ThirdPartyUserInfoData data = (ThirdPartyUserInfoData) user;
		// request's callbacks run on a worker thread, so the plugin is called on the activity's UI
		// thread.
		activity.runOnUiThread(() -> eventHandler.getUserPlugin().onAuthLoginResult(data));
	}

	@Override
	public void logout() {
		// Reads the volatile field once, so the check and the form use the same user.
		LoginData current = user;
		if (current == null) {
			// With no user held, the game hears logout 0 without any request being sent.
			sdkCallback(IHttpRequest.REQUEST_CODE_LOGOUT, 0);
			return;
		}
		HashMap<String, String> form = new HashMap<>();
		form.put(ParamConstants.PARAM_UID, String.valueOf(current.uid));
		form.put(ParamConstants.PARAM_SESSION_ID, current.sid);
		// LogoutCallback, not the server's answer, decides which result the game hears.
		new LogoutRequest(this, IHttpRequest.REQUEST_CODE_LOGOUT).send(form);
	}

	/**
	 * Creates the order on the game SDK server for the logged-in user, then hands the pay to the
	 * pay plugin; without an order the plugin reports the pay as failed.
	 */
	void pay(final Activity activity, FSPayInfo info) {
		// A null handler means init never finished. A null user means no successful login is held.
		final BasePay payPlugin = eventHandler == null ? null : eventHandler.getPayPlugin();
		LoginData current = user;
		if (payPlugin == null || current == null) {
			Log.w("pay refused: not logged in");
			// Either case fails the pay at once, as onPayResult 0 on the main thread.
			sdkCallback(IHttpRequest.REQUEST_CODE_CREATE_ORDER, 0);
			return;
		}
		// Built before the request, so the callback fills the order into this exact object.
		final SDKPayParam payParam = new SDKPayParam(info);
		HashMap<String, String> form = new HashMap<>();
		form.put(ParamConstants.PARAM_UID, String.valueOf(current.uid));
		form.put(ParamConstants.PARAM_SESSION_ID, current.sid);
		// Sent in fen, as the game gave it, not converted to yuan.
		form.put(ParamConstants.PARAM_MONEY, String.valueOf(info.getAmount()));
		form.put(ParamConstants.PARAM_GOODS_ID, info.getGoodsId());
		form.put(ParamConstants.PARAM_GOODS_NAME, info.getGoodsName());
		form.put(ParamConstants.PARAM_CP_ORDERID, info.getCpOrderId());
		form.put(ParamConstants.PARAM_ROLE_ID, info.getRoleId());
		form.put(ParamConstants.PARAM_ROLE_NAME, info.getRoleName());
		form.put(ParamConstants.PARAM_ROLE_LEVEL, String.valueOf(info.getRoleLevel()));
		form.put(ParamConstants.PARAM_SERVER_ID, info.getServerId());
		form.put(ParamConstants.PARAM_SERVER_NAME, info.getServerName());
		form.put(ParamConstants.PARAM_EXTENSION, info.getExtension());
		// Runs on the worker thread. A failed or unreadable answer leaves order null, and the
		// plugin is still called.
		request(IHttpRequest.REQUEST_CODE_CREATE_ORDER, form, (code, result) -> {
			payParam.order = result.isSuccess() ? (OrderInfo) result : null;
			activity.runOnUiThread(() -> payPlugin.pay(activity, payParam));
		});
	}

	/**
	 * Tells the game the result of a request on the main thread. A logout (1) forgets the user.
	 */
	void sdkCallback(final int reqCode, final int result) {
		// Captured before a logout clears user, so a login result built below uses the user held
		// at call time.
		final LoginData current = user;
		// The user is cleared here, not in the posted task, so a pay or logout right after already
		// sees no user, even before the game hears the result.
		if (reqCode == IHttpRequest.REQUEST_CODE_LOGOUT && result == 1) user = null;
		// Posting also defers calls made from the main thread: the game hears them only after the
		// current call returns.
		mainHandler.post(() -> {
			if (callback == null) return;
			switch (reqCode) {
				case IHttpRequest.REQUEST_CODE_INIT_GAME:
					callback.onInitResult(result);
					break;
				case IHttpRequest.REQUEST_CODE_LOGIN:
				case IHttpRequest.REQUEST_CODE_THIRD_LOGIN:
					// The user info is built only for a success. Failures and cancels pass null.
					callback.onLoginResult(result, result == 1 ? new SDKUserInfo(current) : null);
					break;
				case IHttpRequest.REQUEST_CODE_LOGOUT:
					callback.onLogoutResult(result);
					break;
				// A failed or refused order creation reaches the game as a pay result.
				case IHttpRequest.REQUEST_CODE_CREATE_ORDER:
					callback.onPayResult(result);
					break;
			}
		});
	}

	/**
	 * POSTs the form to the request's address on a worker thread and gives the callback the parsed
	 * answer there. A login answer's user is held (or dropped) before the callback runs.
	 */
	void request(final int reqCode, HashMap<String, String> form, final IHttpCallback httpCallback) {
		// The route is appended with no separator, so the configured base must not end in a slash.
		final String url = getSDKConfig().getString(KEY_SERVER_URL) + pathOf(reqCode);
		// Copied from a HashMap, so the order of the posted fields is not fixed.
		final List<BasicNameValuePair> params = new ArrayList<>();
		for (Map.Entry<String, String> entry : form.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		// Starts a new thread for each request, and nothing limits how many run at once.
		new Thread(() -> {
			// Stays empty when post throws, and parse then treats it as an unreadable answer.
			String body = "";
			try {
				body = HttpUtils.post(url, params);
			} catch (RuntimeException e) {
				Log.w("request " + reqCode + " failed: " + e);
			}
			HttpResult result = parse(reqCode, body);
			// Any login-type answer replaces the held user. A failed one clears it, so a failed
			// third-party login also drops the user held before.
			if (result instanceof LoginData) {
				user = result.isSuccess() ? (LoginData) result : null;
			}
			Log.d("request " + reqCode + " answered " + result.code + " " + result.msg);
			// The callback runs on this worker thread. Callers switch threads themselves where
			// they need to.
			httpCallback.onResult(reqCode, result);
		}).start();
	}

	/**
	 * Any code without its own route, REQUEST_CODE_CREATE_ORDER included, posts to
	 * /fs/create_order.
	 */
	private static String pathOf(int reqCode) {
		switch (reqCode) {
			case IHttpRequest.REQUEST_CODE_INIT_GAME:
				return "/fs/init";
			case IHttpRequest.REQUEST_CODE_THIRD_LOGIN:
				return "/fs/third_login";
			case IHttpRequest.REQUEST_CODE_LOGOUT:
				return "/fs/logout";
			default:
				return "/fs/create_order";
		}
	}

	/**
	 * Reads the {code, msg, data} answer; a login answer's data gives the user, an order
	 * answer's data the orderid. An unreadable answer keeps code -1.
	 */
	private static HttpResult parse(int reqCode, String body) {
		// Picks the result type by request, which decides the instanceof branches below and in
		// request.
		HttpResult result;
		if (reqCode == IHttpRequest.REQUEST_CODE_THIRD_LOGIN) {
			result = new ThirdPartyUserInfoData();
		} else if (reqCode == IHttpRequest.REQUEST_CODE_CREATE_ORDER) {
			result = new OrderInfo();
		} else {
			result = new HttpResult();
		}
		try {
			JSONObject json = new JSONObject(body);
			// An answer without a numeric code gets -1.
			result.code = json.optInt("code", -1);
			result.msg = json.optString("msg");
			// data is null when the key is missing or is not an object. The fill steps below are
			// then skipped, and the fields keep their defaults.
			result.data = json.optJSONObject("data");
		} catch (JSONException e) {
			result.msg = "unreadable answer: " + body;
			return result;
		}
		JSONObject data = result.data;
		// Missing keys give 0 or "", as optInt, optLong and optString do by default.
		if (data != null && result instanceof LoginData) {
			LoginData loginData = (LoginData) result;
			loginData.uid = data.optInt(ParamConstants.PARAM_UID);
			loginData.uname = data.optString(ParamConstants.PARAM_UNAME);
			loginData.sid = data.optString(ParamConstants.PARAM_SESSION_ID);
			loginData.openid = data.optString(ParamConstants.PARAM_OPENID);
			loginData.loginTime = data.optLong("login_time");
			loginData.sign = data.optString(ParamConstants.PARAM_SIGN);
		} else if (data != null && result instanceof OrderInfo) {
			((OrderInfo) result).orderid = data.optString(ParamConstants.PARAM_ORDERID);
		}
		return result;
	}

	/**
	 * Answer of the init request: the plugins are made, the version check runs on the answer, and
	 * unless a forced update stops it, the plugin init goes on (UpdateCheckListener).
	 */
	static class InitCallback implements IHttpCallback {

		final SDKPresentImpl presenter;
		final Activity activity;

		InitCallback(SDKPresentImpl presenter, Activity activity) {
			this.presenter = presenter;
			this.activity = activity;
		}

		@Override
		public void onResult(int requestCode, HttpResult result) {
			// Built from the config on every init answer. initPlugins later keeps it as the
			// presenter's handler.
			PluginEventHandler eventHandler = new PluginEventHandler(this.presenter.getSDKConfig());
			// The version check calls UpdateCheckListener with its own code, not the server's.
			VersionUpdateService.checkUpdate(this.activity, result,
					new UpdateCheckListener(this, requestCode, eventHandler));
		}
	}

	static class UpdateCheckListener implements VersionUpdateService.OnCallbackListener {

		/**
		 * Held only to reach the presenter and activity of this init.
		 */
		final InitCallback initCallback;
		final int requestCode;
		final PluginEventHandler eventHandler;

		UpdateCheckListener(InitCallback initCallback, int requestCode, PluginEventHandler eventHandler) {
			this.initCallback = initCallback;
			this.requestCode = requestCode;
			this.eventHandler = eventHandler;
		}

		@Override
		public void callback(int code) {
			Log.d("checkUpdate code=" + code);
			// Any code except CODE_FORCE_UPDATE continues with the captured activity, request code and
			// handler. On CODE_FORCE_UPDATE this listener does nothing more.
			if (code != VersionUpdateService.CODE_FORCE_UPDATE) {
				this.initCallback.presenter.initPlugins(this.initCallback.activity, this.requestCode,
						this.eventHandler);
			}
		}
	}

	/**
	 * A request about the held user, reported to the game under its own request code: 1 while the
	 * presenter holds a user, else 0 (LogoutCallback).
	 */
	static class LogoutRequest {

		final SDKPresentImpl presenter;
		final int reqCode;

		LogoutRequest(SDKPresentImpl presenter, int reqCode) {
			this.presenter = presenter;
			this.reqCode = reqCode;
		}

		void send(HashMap<String, String> form) {
			// Sent under the code it was built with. LogoutCallback reports back under the same
			// code.
			this.presenter.request(this.reqCode, form, new LogoutCallback(this));
		}
	}

	/**
	 * Reads only the presenter's held user, never the server's answer. When it reports 1 for a
	 * logout, sdkCallback then clears that user.
	 */
	static class LogoutCallback implements IHttpCallback {

		final LogoutRequest request;

		LogoutCallback(LogoutRequest request) {
			this.request = request;
		}

		@Override
		public void onResult(int code, HttpResult result) {
			// Reports 1 while the presenter holds a user, otherwise 0. Both use the original request code.
			if (this.request.presenter.user != null) {
				this.request.presenter.sdkCallback(this.request.reqCode, 1);
			} else {
				this.request.presenter.sdkCallback(this.request.reqCode, 0);
			}
		}
	}

	/**
	 * The third-party login request. The answer's user is held by the presenter before ThirdLoginCallback runs;
	 * with a user the login goes on in the activity, without one the game hears a failed login.
	 */
	static class ThirdLoginRequest {

		final SDKPresentImpl presenter;
		final Activity activity;

		ThirdLoginRequest(SDKPresentImpl presenter, Activity activity) {
			this.presenter = presenter;
			this.activity = activity;
		}

		void send(HashMap<String, String> form) {
			// The request code makes parse build a ThirdPartyUserInfoData and makes request store
			// or clear the held user.
			this.presenter.request(IHttpRequest.REQUEST_CODE_THIRD_LOGIN, form, new ThirdLoginCallback(this));
		}
	}

	/**
	 * Runs after request has stored or cleared the user from this very answer.
	 */
	static class ThirdLoginCallback implements IHttpCallback {

		final ThirdLoginRequest request;

		ThirdLoginCallback(ThirdLoginRequest request) {
			this.request = request;
		}

		@Override
		public void onResult(int code, HttpResult result) {
			// While the presenter holds a user, the flow continues with the same activity. Otherwise it
			// reports a failed login (REQUEST_CODE_LOGIN, 0).
			if (this.request.presenter.user != null) {
				this.request.presenter.onThirdLoginSuccess(this.request.activity);
			} else {
				this.request.presenter.sdkCallback(IHttpRequest.REQUEST_CODE_LOGIN, 0);
			}
		}
	}
}
