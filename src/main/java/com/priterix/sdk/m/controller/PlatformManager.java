/*
 * Routes every game-facing SDK call to one of two back ends. When the stored new-login flag is
 * set, calls go to the SDK object from SdkManager through the methods ending in S. Otherwise they
 * go to a PlatformCore set through setPlatform. doInit must run first: it stores the context,
 * builds the reporting and parsing clients, and wraps the game's callback so logout, switch and
 * exit results can be adjusted before they reach the game. SDK login and switch results pass
 * through handleLoginBundle and an optional activation-code check. On the core path, pay goes
 * through a server order created by submitPayOrder, and role events are saved and reported.
 */
package com.priterix.sdk.m.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.priterix.sdk.confuse.core.SdkManager;
import com.priterix.sdk.confuse.play.PlayInfo;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.interfaces.ResultCallback;
import com.priterix.sdk.framework.interfaces.DataResultCallback;
import com.priterix.sdk.framework.interfaces.SdkResultCallback;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.JsonUtils;
import com.priterix.sdk.m.PriterixMsdkCallback;
import com.priterix.sdk.m.interfaces.MLoginCallback;
import com.priterix.sdk.m.interfaces.MResultCallback;
import com.priterix.sdk.m.interfaces.MsdkCallback;
import com.priterix.sdk.m.interfaces.MsdkInterface;
import com.priterix.sdk.module.http.ApiResponseHandler;
import com.priterix.sdk.module.http.SdkApiClient;
import com.priterix.sdk.msdk.model.MConfigManager;
import com.priterix.sdk.m.model.bean.MsdkBean;
import com.priterix.sdk.mobile.utils.MViewUtil;
import com.priterix.sdk.mobile.utils.LogUtil;
import com.priterix.sdk.mobile.utils.SdkHelper;
import com.priterix.sdk.mobile.views.MoneySelectDialog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformManager implements MsdkInterface
{
    /**
     * Set by the wrapped onLogoutSuccess. While it is set, userLogin runs a switch instead, and
     * the wrapper reports switch results to the game as login results. A successful switch clears
     * it, and doInit resets it to false.
     */
    protected boolean needSwitch = false;

    /**
     * When true, a pay request whose money is "0" first shows a MoneySelectDialog to pick the
     * amount.
     */
    protected boolean moneyDialogEnabled = true;
    /**
     * Back end for the non-SDK path. Only setPlatform assigns it, so a core-path call made before
     * setPlatform throws a NullPointerException.
     */
    protected PlatformCore core;
    protected Context context;
    /**
     * Filled by doInitS. The login, logout, pay, switch and exit S methods call doInitS first when
     * it is still null.
     */
    protected SdkManager confuseSdk;
    /**
     * The wrapper built by initCallbacks around the game's callback, not the game's callback
     * itself, so every result passes through its adjustments.
     */
    protected PriterixMsdkCallback callback;
    /**
     * While null, isOldSdk returns false and doExitGame takes the dialog path instead of checking
     * showExit.
     */
    protected MsdkBean sdkBean;
    /**
     * Holds the map from the most recent role event. The exit-success wrapper reports an exitGame
     * event with it.
     */
    protected HashMap<String, String> roleInfos;
    /**
     * Passed to createOrder with each core-path server pay order.
     */
    protected String channel = "";
    private SdkApiClient reporter;
    /**
     * Package-private so PayHttpCallback and PayOrderCallback can reach it through their manager
     * reference. doInit creates it.
     */
    ApiResponseHandler httpApi;

    /**
     * Binds the SDK singleton, starts its init with the stored game key, and registers the logout
     * and switch listeners. It is synchronized on this manager, so two calls never run it at the
     * same time.
     */
    public synchronized void doInitS(Context context)
    {
        this.confuseSdk = SdkManager.getInstance();

        String gameKey = ConfigManager.getGameKey(context);

        // Init results go to the wrapped callback. doInit calls initCallbacks before this method
        // so the wrapper exists.
        this.confuseSdk.init(context, gameKey, new ResultCallback()
        {
            public void onFail(String msg)
            {
                PlatformManager.this.callback.onInitFail(msg);
            }

            public void onSuccess()
            {
                PlatformManager.this.callback.onInitSuccess();
            }
        });
        // The logout listener. A success reaches the wrapper's onLogoutSuccess, which is the step
        // that arms needSwitch.
        this.confuseSdk.setUserLogoutCallback(new SdkResultCallback()
        {
            // A cancelled logout reports nothing to the game.
            public void onCancel(String msg) {}

            public void onFail(String msg)
            {
                PlatformManager.this.callback.onLogoutFail(msg);
            }

            public void onSuccess(Bundle bundle)
            {
                System.out.println("fmSingleSdk.setUserLogoutCallback");
                PlatformManager.this.callback.onLogoutSuccess();
            }
        });
        // Handled the same way as the callback userSwitchS passes. A cancel becomes
        // "switch_cancel", and a success goes through handleLoginBundle before it is reported.
        this.confuseSdk.setUserSwitchCallback(new SdkResultCallback()
        {
            public void onCancel(String msg)
            {
                PlatformManager.this.callback.onUserSwitchFail("switch_cancel");
            }

            public void onFail(String msg)
            {
                PlatformManager.this.callback.onUserSwitchFail(msg);
            }

            public void onSuccess(Bundle bundle)
            {
                PlatformManager.this.handleLoginBundle(bundle, new MsdkCallback()
                {
                    public void onFail(String msg)
                    {
                        PlatformManager.this.callback.onUserSwitchFail(msg);
                    }

                    public void onSuccess(Bundle bundle)
                    {
                        PlatformManager.this.callback.onUserSwitchSuccess(bundle);
                    }
                });
            }
        });
    }

    /**
     * Asks the SDK to run its exit. Both cancel and failure report onExitGameFail without a
     * message, and a success goes through the wrapper, which first reports the exitGame role
     * event.
     */
    public void exitGameS(final Context context)
    {
        // The lazy init gives the SDK object a value before userExit is called on it.
        if (this.confuseSdk == null) {
            doInitS(context);
        }
        this.confuseSdk.userExit(context, new SdkResultCallback()
        {
            public void onCancel(String msg)
            {
                PlatformManager.this.callback.onExitGameFail();
            }

            public void onFail(String msg)
            {
                PlatformManager.this.callback.onExitGameFail();
            }

            public void onSuccess(Bundle bundle)
            {
                PlatformManager.this.callback.onExitGameSuccess();
            }
        });
    }

    /**
     * Sends an already-built login or switch result to the matching game event, chosen by
     * isSwitch. These go through the wrapper, so needSwitch can still turn a switch into a login.
     */
    public void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle bundle)
    {
        if (isSwitch) {
            this.callback.onUserSwitchSuccess(bundle);
        } else {
            this.callback.onLoginSuccess(bundle);
        }
    }

    /**
     * Cancel uses the fixed messages "switch_cancel" or "login_cancel", the same ones the SDK
     * callbacks use.
     */
    public void handleLoginAndSwitchCallbackCancel(boolean isSwitch)
    {
        if (isSwitch) {
            this.callback.onUserSwitchFail("switch_cancel");
        } else {
            this.callback.onLoginFail("login_cancel");
        }
    }

    public void handleLoginAndSwitchCallbackFail(boolean isSwitch, String msg)
    {
        if (isSwitch) {
            this.callback.onUserSwitchFail(msg);
        } else {
            this.callback.onLoginFail(msg);
        }
    }

    /**
     * Reads the new-login flag from MConfigManager for this.context on every call: once for the
     * log line and once for the result. Most routing decisions in this class depend on it.
     */
    public boolean isNewSdk()
    {
        sendLog("isNewSdk=" + MConfigManager.getIsNewLogin(this.context));
        if (MConfigManager.getIsNewLogin(this.context)) {
            return true;
        }
        return false;
    }

    /**
     * True only when sdkBean is set and its sdk value is 1. userPay then pays through the SDK even
     * when the new-login flag is off.
     */
    public boolean isOldSdk()
    {
        return (this.sdkBean != null) && (this.sdkBean.getSdk() == 1);
    }

    /**
     * Finishes a core-path login from a code in three steps. The code is sent and its response
     * parsed. A server dialog may then be shown. Finally the type decides between restarting login
     * on the SDK path and returning a token bundle.
     */
    public void mLoginSuccess(String code, final MLoginCallback callback)
    {
        this.httpApi.parseResponse(code, new HttpCallBack()
        {
            public void onSuccess(String response)
            {
                PlatformManager.this.httpApi.parseLogin(response, new MsdkCallback()
                {

                    @Override
                    public void onFail(String msg)
                    {
                        callback.onFail(msg);
                    }

                    @Override
                    public void onSuccess(Bundle bundle)
                    {
                        // An optional "dialog" JSON opens a web page at target_url. A
                        // touch_back_close of "2" turns back-to-close off, and any other value,
                        // including a missing one, leaves it on. Bad JSON is printed and the login
                        // carries on.
                        String json = bundle.getString("dialog");
                        if (!TextUtils.isEmpty(json))
                        {
                            JSONObject dialog = null;
                            try {
                                dialog = new JSONObject(json);
                                String targetUrl = JsonUtils.getString(dialog, "target_url");
                                boolean backClose = !"2".equals(JsonUtils.getString(dialog, "touch_back_close"));
                                SdkHelper.showWebDialog(PlatformManager.this.context, targetUrl, backClose, true, null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A type of "new" starts the SDK login, whose result reaches the game
                        // through the wrapped callback. The caller is told through onSwitch
                        // instead of onSuccess.
                        if ("new".equals(bundle.getString("type")))
                        {
                            PlatformManager.this.userLoginS(PlatformManager.this.context);
                            callback.onSwitch();
                        } else {
                            // Only token and cch_data are copied into the result. The other fields
                            // of the parsed bundle are dropped.
                            final Bundle b = new Bundle();

                            b.putString("token", bundle.getString("token"));
                            b.putString("cch_data", bundle.getString("cch_data"));

                            final String activeCode = bundle.getString("app_active");

                            // With no app_active code the result is returned at once. Otherwise it
                            // waits for the activation-code check and fails if that check fails.
                            if (TextUtils.isEmpty(activeCode))
                            {
                                callback.onSuccess(b);
                            } else {
                                queryAppActive(activeCode, new MResultCallback()
                                {
                                    @Override
                                    public void onFail(String msg)
                                    {
                                        callback.onFail(msg);
                                    }

                                    @Override
                                    public void onSuccess()
                                    {
                                        callback.onSuccess(b);
                                    }
                                });
                                
                            }
                        }
                    }
                });
            }

            public void onFail(int code, String msg)
            {
                callback.onFail(msg);
            }
        });
    }


    /**
     * The lifecycle hooks from here to onWindowFocusChanged reach core only on the PlatformCore
     * path. The SDK path gets none of them. core must be set through setPlatform before they run.
     * onBackPressed, onRequestPermissionsResult and onWindowFocusChanged have the same names in
     * core, so they skip a core that is this platform itself (a PlatformCore is its own core).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        sendLog("onActivityResult()");
        if (!isNewSdk()) {
            this.core.mOnActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed()
    {
        sendLog("onBackPressed()");
        if (!isNewSdk() && this.core != this) {
            this.core.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        sendLog("onConfigurationChanged()");
        if (!isNewSdk()) {
            this.core.mOnConfigurationChanged(newConfig);
        }
    }

    public void onDestroy()
    {
        sendLog("onDestroy()");
        if (!isNewSdk()) {
            this.core.mOnDestroy();
        }
    }

    public void onNewIntent(Intent intent)
    {
        sendLog("onNewIntent()");
        if (!isNewSdk()) {
            this.core.mOnNewIntent(intent);
        }
    }

    public void onPause()
    {
        sendLog("onPause()");
        // On the SDK path only pause, resume and stop are forwarded, and only once the SDK object
        // exists. These hooks never create it.
        if (!isNewSdk()) {
            this.core.mOnPause();
        } else if (this.confuseSdk != null) {
            this.confuseSdk.onPause();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        sendLog("onRequestPermissionsResult()");
        if (!isNewSdk() && this.core != this) {
            this.core.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart()
    {
        sendLog("onRestart()");
        if (!isNewSdk()) {
            this.core.mOnRestart();
        }
    }

    public void onResume()
    {
        sendLog("onResume()");
        if (!isNewSdk()) {
            this.core.mOnResume();
        } else if (this.confuseSdk != null) {
            this.confuseSdk.onResume();
        }
    }

    public void onStart()
    {
        sendLog("onStart()");
        if (!isNewSdk()) {
            this.core.mOnStart();
        }
    }

    public void onStop()
    {
        sendLog("onStop()");
        if (!isNewSdk()) {
            this.core.mOnStop();
        } else if (this.confuseSdk != null) {
            this.confuseSdk.onStop();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        sendLog("onWindowFocusChanged()");
        if (!isNewSdk() && this.core != this) {
            this.core.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Real-name check on the core path. It does not test isNewSdk, so the caller chooses between
     * this and openUserNameAuth4S.
     */
    public void openUserNameAuth(Context context, boolean backClose, DataResultCallback callback)
    {
        this.core.mOpenUserNameAuth(context, backClose, callback);
    }

    /**
     * Unlike the other S methods, this does not call doInitS first, so confuseSdk must already be
     * set.
     */
    public void openUserNameAuth4S(Context context, boolean backClose, DataResultCallback callback)
    {
        this.confuseSdk.verifyRealName(context, backClose, callback);
    }

    /**
     * Reports a "login_success" run event. handleLoginBundle calls it for every SDK login and
     * switch, before the activation check.
     */
    public void postEventPlatformLoginSuccess()
    {
        this.reporter.reportSdkRun("login_success");
    }

    /**
     * Each core-path role event does four things: it keeps the map as roleInfos, stores its fields
     * in ConfigManager, reports the event, then passes the map to core. On the SDK path it does
     * nothing. core receives the map only after reportEvent has run on it.
     */
    public void roleChangeName(HashMap<String, String> map)
    {
        sendLog("roleUpdate");
        if (!isNewSdk())
        {
            this.roleInfos = map;


            updateRoleInfos(map);
            reportEvent("changeName", map);
            this.core.mRoleUpdate(map);
        }
    }

    public void roleCreate(HashMap<String, String> map)
    {
        sendLog("roleCreate");
        if (!isNewSdk())
        {
            this.roleInfos = map;


            updateRoleInfos(map);
            reportEvent("roleCreate", map);
            this.core.mRoleCreate(map);
        }
    }

    public void roleEnterGame(HashMap<String, String> map)
    {
        sendLog("roleEnterGame");
        if (!isNewSdk())
        {
            this.roleInfos = map;


            updateRoleInfos(map);
            reportEvent("enterGame", map);
            this.core.mRoleEnterGame(map);
        }
    }

    public void roleLevelUp(HashMap<String, String> map)
    {
        sendLog("roleUpgrade");
        if (!isNewSdk())
        {
            // Adds role_leveltime as whole seconds, written into the caller's map. For example,
            // 1700000000123 ms becomes "1700000000".
            map.put("role_leveltime", (System.currentTimeMillis() / 1000L + ""));
            this.roleInfos = map;


            updateRoleInfos(map);
            reportEvent("roleUplevel", map);
            this.core.mRoleUpgrade(map);
        }
    }

    /**
     * Casts the context to Activity, so a context that is not an Activity throws
     * ClassCastException.
     */
    public void runOnUiThread(Context context, Runnable action)
    {
        ((Activity)context).runOnUiThread(action);
    }

    /**
     * All logging in this class goes through LogUtil.warn under the tag "Platform", including the
     * isNewSdk check on every lifecycle hook.
     */
    public void sendLog(String log)
    {
        LogUtil.warn("Platform", log);
    }

    /**
     * Only reports the event. roleInfos and ConfigManager keep their previous role.
     */
    public void serverSelect(HashMap<String, String> map)
    {
        sendLog("serverSelect");
        if (!isNewSdk())
        {
            reportEvent("serverSeclet", map);
        }
    }

    /**
     * Only core is stored. The context argument is not kept, and this.context comes from doInit.
     */
    public void setPlatform(PlatformCore core, Context context)
    {
        this.core = core;
    }

    /**
     * Writes each role key to ConfigManager. A key missing from the map passes null to its setter.
     * A null map changes nothing.
     */
    public void updateRoleInfos(HashMap<String, String> infos)
    {
        if (infos != null)
        {
            ConfigManager.setRoleId(this.context, infos.get("role_id"));
            ConfigManager.setRoleName(this.context, infos.get("role_name"));
            ConfigManager.setRoleLevel(this.context, infos.get("role_level"));
            ConfigManager.setRoleServerId(this.context, infos.get("server_id"));
            ConfigManager.setRoleServerName(this.context, infos.get("server_name"));
            ConfigManager.setRoleVip(this.context, infos.get("role_vip"));
            ConfigManager.setRolePartyName(this.context, infos.get("role_partyname"));
            ConfigManager.setRoleBalance(this.context, infos.get("role_balance"));
            ConfigManager.setRoleExtra(this.context, infos.get("role_extra"));
        }
    }

    /**
     * After a logout, needSwitch turns this login into a switch, and the wrapper then reports the
     * switch back as a login. The null-context check applies only to the login branch.
     */
    public void userLogin(Context context)
    {
        sendLog("userLogin");
        if (!this.needSwitch)
        {
            if (context == null)
            {
                sendLog("login,context is null.");
                return;
            }
            if (isNewSdk())
            {
                sendLog("login-s");
                userLoginS(context);
            }
            else
            {
                sendLog("login-m");
                this.core.mUserLogin(context);
            }
        }
        else
        {
            userSwitch(context);
        }
    }

    /**
     * A success goes through handleLoginBundle before onLoginSuccess. A cancel reports
     * "login_cancel" whatever message the SDK gave.
     */
    public void userLoginS(final Context context)
    {
        if (this.confuseSdk == null) {
            doInitS(context);
        }
        this.confuseSdk.userLogin(context, new SdkResultCallback()
        {
            public void onCancel(String msg)
            {
                PlatformManager.this.callback.onLoginFail("login_cancel");
            }

            public void onFail(String msg)
            {
                PlatformManager.this.callback.onLoginFail(msg);
            }

            public void onSuccess(Bundle bundle)
            {
                PlatformManager.this.handleLoginBundle(bundle, new MsdkCallback()
                {
                    public void onFail(String msg)
                    {
                        PlatformManager.this.callback.onLoginFail(msg);
                    }

                    public void onSuccess(Bundle bundle)
                    {
                        PlatformManager.this.callback.onLoginSuccess(bundle);
                    }
                });
            }
        });
    }

    /**
     * The channel's logout notifier reports the result; on success the wrapper sets needSwitch.
     */
    public void userLogout(Context context)
    {
        sendLog("userLogout");
        if (isNewSdk()) {
            userLogoutS(context);
            return;
        }
        this.core.mUserLogout(context);
    }

    /**
     * Passes no callback. The result arrives through the logout listener registered in doInitS.
     */
    public void userLogoutS(Context context)
    {
        if (this.confuseSdk == null) {
            doInitS(context);
        }
        this.confuseSdk.userLogout();
    }

    /**
     * Chooses the pay path in this order. Null params fail at once. A money of "0" with the dialog
     * enabled asks for an amount and calls this method again. When isOldSdk or isNewSdk is true
     * the SDK pays. Otherwise a server order is created.
     */
    public void userPay(final Context context, final HashMap<String, String> params)
    {
        sendLog("userPay");
        if (params == null) {
            this.callback.onPayFail("支付参数为空");
        } else if (("0".equals(params.get("money"))) && (this.moneyDialogEnabled)) {
            // For example, money "0" with a confirmed "6" leaves money "6" in the caller's map.
            // The second call then skips the dialog and takes a pay path. Confirming "0" shows the
            // dialog again, and cancel reports "pay_cancel".
            MoneySelectDialog dialog = new MoneySelectDialog(context);
            dialog.setMoneyCallback(new MoneySelectDialog.MoneyCallback()
            {
                public void onCancel()
                {
                    PlatformManager.this.callback.onPayFail("pay_cancel");
                }

                public void onConfirm(String value)
                {
                    params.remove("money");
                    params.put("money", value);
                    PlatformManager.this.userPay(context, params);
                }
            });
            dialog.show();
        } else if ((isOldSdk()) || (isNewSdk())) {
            sendLog("userPay-s");
            userPayS(context, params);
        } else {
            sendLog("userPay-m");
            submitPayOrder(params);
        }
    }

    /**
     * Copies the pay fields into a PlayInfo and pays through the SDK. On success the game's
     * order_no is added to the returned bundle under "moid".
     */
    public void userPayS(Context context, final HashMap<String, String> map)
    {
        if (this.confuseSdk == null) {
            doInitS(context);
        }
        // order_no is read before the asynchronous pay call, so the success handler adds the value
        // the map held at call time.
        final String orderNo = map.get("order_no");
        PlayInfo info = new PlayInfo();
        info.setMoney(map.get("money"));
        info.setOrderNo(map.get("order_no"));
        info.setOrderName(map.get("order_name"));
        info.setOrderExt(map.get("order_ext"));
        info.setRoleId(map.get("role_id"));
        info.setRoleName(map.get("role_name"));
        info.setRoleLevel(map.get("role_level"));
        info.setServerId(map.get("server_id"));
        info.setServerName(map.get("server_name"));

        this.confuseSdk.userPay(context, info, new SdkResultCallback()
        {
            public void onCancel(String msg)
            {
                PlatformManager.this.callback.onPayFail("pay_cancel");
            }

            public void onFail(String msg)
            {
                PlatformManager.this.callback.onPayFail(msg);
            }

            public void onSuccess(Bundle bundle)
            {
                bundle.putString("moid", orderNo);
                PlatformManager.this.callback.onPaySuccess(bundle);
            }
        });
    }

    /**
     * Both paths report through the wrapper, so after a logout the result reaches the game as a
     * login.
     */
    public void userSwitch(Context context)
    {
        sendLog("userSwitch");
        if (isNewSdk())
        {
            userSwitchS(context);
        }
        else
        {
            this.core.mUserSwitch(context);
        }
    }

    /**
     * Same handling as the switch listener in doInitS: a cancel becomes "switch_cancel", and a
     * success is reshaped by handleLoginBundle.
     */
    public void userSwitchS(final Context context)
    {
        if (this.confuseSdk == null) {
            doInitS(context);
        }
        this.confuseSdk.userSwitch(context, new SdkResultCallback()
        {
            public void onCancel(String msg)
            {
                PlatformManager.this.callback.onUserSwitchFail("switch_cancel");
            }

            public void onFail(String msg)
            {
                PlatformManager.this.callback.onUserSwitchFail(msg);
            }

            public void onSuccess(Bundle bundle)
            {
                PlatformManager.this.handleLoginBundle(bundle, new MsdkCallback()
                {
                    public void onFail(String msg)
                    {
                        PlatformManager.this.callback.onUserSwitchFail(msg);
                    }

                    public void onSuccess(Bundle bundle)
                    {
                        PlatformManager.this.callback.onUserSwitchSuccess(bundle);
                    }
                });
            }
        });
    }

    /**
     * Creates the server order for the core path with this.channel. PayCallback keeps the same
     * params map, which PayOrderCallback later reads and extends.
     */
    private void submitPayOrder(HashMap<String, String> params)
    {
        this.reporter.createOrder(params, this.channel, true, new PayCallback(this, params));
    }

    /**
     * Trims the map and sends it as JSON under the event name. It is used by the role methods,
     * serverSelect and the exit-success wrapper.
     */
    private void reportEvent(String event, HashMap<String, String> map)
    {
        CommonUtil.mapToMapTrim(map);
        this.reporter.submitRole(event, CommonUtil.mapToJson(map), false);
    }

    /**
     * Succeeds at once when the bundle has no app_active value. Otherwise the result is whatever
     * queryAppActive reports.
     */
    private void handleAppActive(Bundle bundle, final MResultCallback callback)
    {
        final String activeCode = bundle.getString("app_active");

        if (TextUtils.isEmpty(activeCode))
        {
            callback.onSuccess();
        } else {
            queryAppActive(activeCode, new MResultCallback()
            {
                public void onFail(String msg)
                {
                    callback.onFail(msg);
                }

                public void onSuccess()
                {
                    callback.onSuccess();
                }
            });
            
        }
    }

    /**
     * A failed parse of the code still reports success, so login goes on. Only the result from
     * reportActiveCode can report a failure.
     */
    private void queryAppActive(String activeCode, final MResultCallback callback)
    {
        this.httpApi.parseActivationCode(activeCode, new MsdkCallback()
        {
            public void onFail(String msg)
            {
                callback.onSuccess();
            }

            public void onSuccess(Bundle bundle)
            {
                final String url = bundle.getString("url");
                final String qqGroupKey = bundle.getString("a_qq_group_key");
                final String codeId = bundle.getString("code_id");
                PlatformManager.this.sendLog("<a_qq_group_key>" + qqGroupKey + "<url>" + url + "<code_id>" + codeId);
                PlatformManager.this.reportActiveCode(codeId, qqGroupKey, url, new MResultCallback()
                {
                    public void onFail(String msg)
                    {
                        callback.onFail(msg);
                    }

                    public void onSuccess()
                    {
                        callback.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * Queries the server by code_id. ActiveCodeCallback receives the qq key, the url and the
     * caller's callback.
     */
    private void reportActiveCode(String code_id, String qqkey, String url, final MResultCallback callback)
    {
        this.reporter.queryCode(code_id, false, new ActiveCodeCallback(this, code_id, qqkey, url, callback));
    }
    
    /**
     * Builds a JSON object string with one member per entry. A null or empty map gives an empty
     * string rather than "{}". An entry whose put throws is printed and skipped. For example,
     * {role_id=7} gives {"role_id":"7"}.
     */
    public static String mapToJson(HashMap<String, String> map)
    {
        if ((map == null) || (map.isEmpty())) {
            return "";
        }
        Iterator<String> ite = map.keySet().iterator();
        JSONObject json = new JSONObject();
        while (ite.hasNext()) {
            try
            {
                String key = ite.next();
                json.put(key, map.get(key));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * There are three exit paths. On the SDK path the SDK's exit dialog, as the init data describes
     * it, reports either result. When
     * showExit is 1, core handles the whole exit and reports nothing here. Otherwise the dialog
     * runs, and on confirm reports success. A dismiss in this last path sends no callback.
     */
    public void doExitGame(final Context context)
    {
        if (isNewSdk())
        {
            exitGameS(context);
        } else if (this.sdkBean != null && this.sdkBean.getShowExit() == 1)
        {
            this.core.mExitGame(context);
        } else {
            MViewUtil.showAndroidExit(context, new ResultCallback()
            {
                public void onFail(String msg) {}
                public void onSuccess()
                {
                    if (PlatformManager.this.isOldSdk())
                    {
                        PlatformManager.this.callback.onExitGameSuccess();
                    }
                    else
                    {
                        PlatformManager.this.callback.onExitGameSuccess();
                    }
                }
            });
        }
    }

    /**
     * Must run before the other calls. It sets the context, resets needSwitch, creates reporter
     * and httpApi, and wraps gameCallback before either back end starts, because both report init
     * through callback. On the core path, setPlatform must already have set core.
     */
    public void doInit(Context context, String gameKey, PriterixMsdkCallback gameCallback)
    {
        sendLog("doInit");
        this.context = context;
        this.needSwitch = false;
        this.reporter = new SdkApiClient(context);
        this.httpApi = new ApiResponseHandler(context);
        initCallbacks(gameCallback);
        if (isNewSdk()) {
            sendLog("init s");
            doInitS(context);
        } else {
            sendLog("init m");
            this.core.mInit(context);
        }
    }

    /**
     * Most events pass straight to the game. Two are adjusted on success: exit first reports an
     * exitGame event with the last role map, and logout sets needSwitch. Switch results are
     * redirected while needSwitch is set.
     */
    private void initCallbacks(final PriterixMsdkCallback gameCallback)
    {
        this.callback = new PriterixMsdkCallback()
        {
            public void onExitGameFail()
            {
                gameCallback.onExitGameFail();
            }

            public void onExitGameSuccess()
            {
                if (PlatformManager.this.roleInfos != null) {
                    PlatformManager.this.reportEvent("exitGame", PlatformManager.this.roleInfos);
                }
                gameCallback.onExitGameSuccess();
            }

            public void onInitFail(String msg)
            {
                gameCallback.onInitFail(msg);
            }

            public void onInitSuccess()
            {
                gameCallback.onInitSuccess();
            }

            public void onLoginFail(String msg)
            {
                gameCallback.onLoginFail(msg);
            }

            public void onLoginSuccess(Bundle bundle)
            {
                gameCallback.onLoginSuccess(bundle);
            }

            public void onLogoutFail(String msg)
            {
                gameCallback.onLogoutFail(msg);
            }

            public void onLogoutSuccess()
            {
                System.out.println("initPlatformCallBack");
                PlatformManager.this.needSwitch = true;

                gameCallback.onLogoutSuccess();
            }

            public void onPayFail(String msg)
            {
                gameCallback.onPayFail(msg);
            }

            public void onPaySuccess(Bundle bundle)
            {
                gameCallback.onPaySuccess(bundle);
            }

            // While needSwitch is set, the switch was started as a login. Failures therefore go to
            // onLoginFail, with "switch_cancel" changed to "login_cancel". The flag stays set, so
            // the next userLogin again runs a switch.
            public void onUserSwitchFail(String msg)
            {
                if (PlatformManager.this.needSwitch) {
                    gameCallback.onLoginFail("switch_cancel".equals(msg) ? "login_cancel" : msg);
                } else {
                    gameCallback.onUserSwitchFail(msg);
                }
            }

            public void onUserSwitchSuccess(Bundle bundle)
            {
                if (PlatformManager.this.needSwitch)
                {
                    // Clearing the flag before reporting means later switches reach the game as
                    // switches again.
                    PlatformManager.this.needSwitch = false;
                    gameCallback.onLoginSuccess(bundle);
                }
                else
                {
                    gameCallback.onUserSwitchSuccess(bundle);
                }
            }
        };
    }

    /**
     * Builds the game's login bundle from the SDK bundle. token is always copied, and is_reg and
     * loginType only when present. isAuth and authAge fall back to false and 0 when absent, per
     * Bundle's defaults. The login_success event is sent before the activation check, so it goes
     * out even if that check fails.
     */
    private void handleLoginBundle(Bundle bundle, final MsdkCallback callback)
    {
        postEventPlatformLoginSuccess();
        final Bundle b = new Bundle();

        b.putString("token", bundle.getString("token"));
        if (bundle.containsKey("is_reg"))
            b.putBoolean("is_reg", bundle.getBoolean("is_reg"));
        if (bundle.containsKey("loginType"))
            b.putString("loginType", bundle.getString("loginType"));
        b.putBoolean("isAuth", bundle.getBoolean("isAuth"));
        b.putInt("authAge", bundle.getInt("authAge"));

        handleAppActive(bundle, new MResultCallback()
        {
            public void onFail(String msg)
            {
                callback.onFail(msg);
            }

            public void onSuccess()
            {
                callback.onSuccess(b);
            }
        });
    }
}
