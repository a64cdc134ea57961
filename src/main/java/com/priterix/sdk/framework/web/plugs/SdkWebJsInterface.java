/*
 * Bridges script in a WebView page to the host app: each @JavascriptInterface method can be called
 * from page JavaScript and reads or writes values through ConfigManager, starts intents, or drives
 * the WebView. Bridge calls arrive off the UI thread, so methods that touch views, toasts or SDK
 * login state post their work to jsContext with runOnUiThread, while plain getters return
 * directly. jsContext must be set, by a constructor or setContext, before any bridge call runs,
 * and jsWebview before navigation calls. payWeixin leaves queryUrl and isJumpWeixinPay set on the
 * object, where other code holding this instance can read them.
 */
package com.priterix.sdk.framework.web.plugs;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.priterix.sdk.confuse.core.SdkManager;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.user.UserInfoBean;
import com.priterix.sdk.framework.user.UserInfoFileStore;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.s.core.activity.SdkPayActionActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * sdkWebview js接口回调,对外接口
 */
public class SdkWebJsInterface {

    /**
     * Set to true only by payWeixin, just before it starts the external activity; nothing in this
     * class resets it.
     */
    public boolean isJumpWeixinPay = false;

    public Activity jsContext;
    public WebView jsWebview;

    /**
     * Overwritten by each payWeixin call whose JSON holds both keys. It is set before payUrl is
     * checked, so it keeps the latest value even when no payment activity is started.
     */
    public String queryUrl;

    public SdkWebJsInterface(Activity context, WebView webView) {
        this.jsWebview = webView;
        this.jsContext = context;
    }

    public SdkWebJsInterface(Activity context) {
        this.jsContext = context;
    }

    /**
     * Leaves jsContext and jsWebview null, so setContext, and setWebview where needed, must be
     * called before the object is exposed to a page.
     */
    public SdkWebJsInterface() {
    }

    public void setContext(Activity context) {
        this.jsContext = context;
    }

    public void setWebview(WebView webView) {
        this.jsWebview = webView;
    }

    /**
     * 打印日志
     *
     * @param msg 日志
     */
    private void printLog(String msg) {
        Log.w("webjs", "[WebviewJS接口调用]--->" + msg);
    }

    /**
     * 登录sdk账号
     */
    @JavascriptInterface
    public void loginAccount() {
        printLog("loginAccount");
        // Login runs only when the static appContext of the other SdkManager class is set;
        // otherwise the call is silently dropped. The core SdkManager singleton then receives that
        // context and its switchCallback on the UI thread.
        if (com.priterix.sdk.confuse.manager.SdkManager.appContext != null) {
            jsContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkManager.getInstance().userLogin(com.priterix.sdk.confuse.manager.SdkManager.appContext, com.priterix.sdk.confuse.manager.SdkManager.switchCallback);
                }
            });
        }
    }

    /**
     * 退出sdk账号
     */
    @JavascriptInterface
    public void logoutSdkAccount() {
        printLog("logoutSdkAccount");
        jsContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance().userLogout();
            }
        });
    }

    /**
     * 停止加载webview
     */
    @JavascriptInterface
    public void enClose() {
        printLog("enClose");
        jsContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check lets enClose run on an instance built without a WebView.
                if (jsWebview != null) {
                    jsWebview.stopLoading();
                }
            }
        });
    }

    /**
     * 获取小程序token
     *
     * @return
     */
    @JavascriptInterface
    public String android2shopToken() {
        // Returns directly on the bridge thread; the value comes straight from ConfigManager.
        return ConfigManager.getMiniprogramToken(jsContext);
    }

    /**
     * 获取小程序url scheme
     *
     * @return
     */
    @JavascriptInterface
    public String android2urlScheme() {
        return ConfigManager.getMiniprogramUrl(jsContext);
    }

    /**
     * 回退到上一页
     */
    @JavascriptInterface
    public void goBack() {
        printLog("goBack");
        jsContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The canGoBack guard makes this a no-op at the first history entry, and
                // canGoForward below does the same at the last one.
                if (jsWebview.canGoBack()) {
                    jsWebview.goBack();
                }
            }
        });
    }

    /**
     * 前进到下一页
     */
    @JavascriptInterface
    public void goForward() {
        printLog("goForward");
        jsContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (jsWebview.canGoForward()) {
                    jsWebview.goForward();
                }
            }
        });
    }

    /**
     * 切换账号
     */
    @JavascriptInterface
    public void switchAccount() {
        printLog("switchAccount");
        // Same guard and thread hop as loginAccount, but it asks the core SdkManager to switch
        // users instead of logging in.
        if (com.priterix.sdk.confuse.manager.SdkManager.appContext != null) {
            jsContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkManager.getInstance().userSwitch(com.priterix.sdk.confuse.manager.SdkManager.appContext, com.priterix.sdk.confuse.manager.SdkManager.switchCallback);
                }
            });
        }
    }

    /**
     * 获取支付结果查询地址
     *
     * @param json
     */
    @JavascriptInterface
    public void payQuery(String json) {
        // These payment callbacks only log; any argument is ignored.
        printLog("payQuery");

    }

    /**
     * 支付成功
     */
    @JavascriptInterface
    public void paySuccess() {
        printLog("paySuccess");

    }

    /**
     * 支付失败
     */
    @JavascriptInterface
    public void payFail() {
        printLog("payFail");

    }

    /**
     * 支付关闭
     */
    @JavascriptInterface
    public void payClose() {
        printLog("payClose");

    }

    /**
     * Sdk账号同步
     *
     * @param uname
     * @param password
     */
    @JavascriptInterface
    public void syncSdkAccount(String uname, String password) {
        printLog("syncSdkAccount(" + uname + ",***)");
        // Both values must be non-empty; otherwise the page gets a toast and nothing is stored.
        if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(password)) {
            showToast("用户名和密码不能为空");
            return;
        }

        UserInfoBean user = new UserInfoBean();
        // When the name matches the stored one, only the password is replaced; otherwise both are
        // written. For example, stored name "a" and a call with ("a", "p2") changes just the
        // password to "p2". In both branches the bean is filled by reading back from
        // ConfigManager, so it mirrors what was stored.
        if (uname.equals(ConfigManager.getUserName(jsContext))) {//替换之前的帐户信息
            ConfigManager.setUserPassword(jsContext, password);
            user.setUname(ConfigManager.getUserName(jsContext));
            user.setPwd(ConfigManager.getUserPassword(jsContext));
        } else {
            ConfigManager.setUserName(jsContext, uname);
            ConfigManager.setUserPassword(jsContext, password);
            user.setUname(ConfigManager.getUserName(jsContext));
            user.setPwd(ConfigManager.getUserPassword(jsContext));
        }
        // The bean's Muname is given the same value as its Uname.
        user.setMuname(user.getUname());

        // 保存登录用户信息到本地
        UserInfoFileStore userInfoStore = new UserInfoFileStore(jsContext);
        userInfoStore.saveUser(jsContext, user);

        // After the account is persisted, the current SDK session is ended through the same
        // UI-thread path the page can call directly.
        logoutSdkAccount();
    }

    /**
     * 获取SDK token
     *
     * @return
     */
    @JavascriptInterface
    public String getSAccessToken() {
        String token = ConfigManager.getUserToken(jsContext);
        printLog("getSAccessToken");
        return token;
    }

    /**
     * 获取用户名
     *
     * @return
     */
    @JavascriptInterface
    public String getUname() {
        String name = ConfigManager.getUserName(jsContext);
        printLog("getUname-------------------" + name);
        return name;
    }

    /**
     * 获取游戏Id
     *
     * @return
     */
    @JavascriptInterface
    public String getGid() {
        String gid = ConfigManager.getGameId(jsContext);
        printLog("getGid-------------------" + gid);
        return gid;
    }

    /**
     * 获取渠道id
     *
     * @return
     */
    @JavascriptInterface
    public String getPid() {
        String pid = ConfigManager.getGamePid(jsContext);
        printLog("getPid-------------------" + pid);
        return pid;
    }

    /**
     * 安装应用
     *
     * @param url 应用地址
     */
    @JavascriptInterface
    public void installApp(String url) {
        printLog("installApp");
        CommonUtil.installApp(jsContext, url);
    }

    /**
     * 根据包名查询应用是否安装
     *
     * @param packageName 应用包名
     */
    @JavascriptInterface
    public int isAppInstalled(String packageName) {
        printLog("isAppInstalled");
        // Mapped to 1 or 0 so the page receives a plain number rather than a boolean.
        return CommonUtil.isInstallApp(jsContext, packageName) ? 1 : 0;
    }

    /**
     * 根据包名启动应用
     *
     * @param packageName
     */
    @JavascriptInterface
    public void launchApp(String packageName) {
        printLog("launchApp");
        CommonUtil.launchApp(jsContext, packageName);
    }

    /**
     * 复制文本
     */
    @JavascriptInterface
    public void copyText(String text) {
        printLog("copyText");
        // Null or empty text is ignored. Other text is trimmed before it goes on the clipboard
        // under the label "code", so "  abc " is stored as "abc".
        if (TextUtils.isEmpty(text)) {
            return;
        }

        ClipboardManager cmb = (ClipboardManager) jsContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("code", text.trim());
        cmb.setPrimaryClip(clipData);
    }

    /**
     * 获取SDK渠道唯一id
     *
     * @return
     */
    @JavascriptInterface
    public String getSdkDeviceID() {
        printLog("getSdkDeviceID");
        return CommonUtil.getMobileDevId(jsContext);
    }

    /**
     * 获取SDK版本
     *
     * @return
     */
    @JavascriptInterface
    public String getSdkVersion() {
        printLog("getSdkVersion");
        return ConfigManager.getSdkVersion(jsContext);
    }

    /**
     * 获取SDK设备IMEI
     *
     * @return
     */
    @JavascriptInterface
    public String getDeviceIMEI() {
        printLog("getDeviceIMEI");
        return CommonUtil.getPhoneIMEI(jsContext);
    }

    /**
     * 获取Mac地址
     *
     * @return
     */
    @JavascriptInterface
    public String getMacAddress() {
        printLog("getMacAddress");
        return CommonUtil.getMacAddress(jsContext);
    }

    /**
     * 提示信息
     *
     * @param msg
     */
    @JavascriptInterface
    public void showToast(String msg) {
        printLog("showToast");
        // Posted to the UI thread because Toast must be shown there, and this method is also
        // called internally from other bridge methods.
        jsContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(jsContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * h5调用游戏微信充值
     *
     * @param payMapJson 微信支付参数
     */
    @JavascriptInterface
    public void payWeixin(String payMapJson) {
        printLog("payWeixin：" + payMapJson);
        try {
            // getString throws JSONException when a key is missing. That is caught and only
            // printed, so a payload without payUrl or queryUrl shows no toast and starts nothing.
            // If payUrl is missing, the throw comes before queryUrl is assigned, so the previous
            // queryUrl stays.
            JSONObject jsonObject = new JSONObject(payMapJson);
            String payUrl = jsonObject.getString("payUrl");
            queryUrl = jsonObject.getString("queryUrl");

            printLog("payUrl:" + payUrl);
            printLog("queryUrl:" + queryUrl);

            // A payUrl key that is present but empty gets the "not supported" toast instead.
            if (TextUtils.isEmpty(payUrl)) {
                showToast(CommonUtil.getStringByName("gameshaires_tips_pay_not_support", jsContext));
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(payUrl)); // 加载 deep link schema
            // Asks PackageManager whether any activity handles ACTION_VIEW on this URI. When none
            // does, a toast is shown instead of letting startActivity throw
            // ActivityNotFoundException.
            if (checkApkExist(jsContext, intent)) {
                isJumpWeixinPay = true;
                jsContext.startActivity(intent);
            } else {
                showToast(CommonUtil.getStringByName("gameshaires_tips_pay_need_wechat", jsContext));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否有可处理该intent的应用
     *
     * @param ctx    上下文
     * @param intent
     * @return
     */
    public static boolean checkAliPayExist(Context ctx, Intent intent) {
        // resolveActivity returns the best matching component, or null when no installed app can
        // handle the intent.
        return intent.resolveActivity(ctx.getPackageManager()) != null;
    }

    /**
     * 检查是否安装微信
     *
     * @param ctx    上下文
     * @param intent
     * @return
     */
    public static boolean checkApkExist(Context ctx, Intent intent) {
        PackageManager manager = ctx.getPackageManager();
        // With flags 0, every matching activity is listed; a non-empty list means at least one app
        // can open the intent.
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
        if (infos.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * h5调用游戏银联充值
     *
     * @param xmlStr 结果
     */
    @JavascriptInterface
    public void payUpomp(String xmlStr) {
        printLog("payUpomp：" + xmlStr);

        // An empty or null string gets the failure toast. Otherwise the raw string is passed
        // unchanged to SdkPayActionActivity under "pay_data_string", with "pay_type" set to
        // "pay_upomp".
        if (TextUtils.isEmpty(xmlStr)) {
            showToast(CommonUtil.getStringByName("gameshaires_tips_pay_failed", jsContext));
            return;
        }
        Intent intent = new Intent(jsContext, SdkPayActionActivity.class);
        intent.putExtra("pay_type", "pay_upomp");
        intent.putExtra("pay_data_string", xmlStr);
        jsContext.startActivity(intent);
    }


    /**
     * 复制微信
     *
     * @param wechat
     */
    @JavascriptInterface
    public void openWechat(String wechat) {
        printLog("openWechat");
        // copyText ignores empty input, but the toast and the launch of the hard-coded package
        // still happen in every case.
        copyText(wechat);
        showToast("已复制微信号码到剪贴板");
        launchApp("com.tencent.mm");
    }

    /**
     * 启动qq
     *
     * @param qq
     */
    @JavascriptInterface
    public void openQQ(String qq) {
        printLog("openQQ");
        // Same sequence as openWechat, with a different toast text and target package.
        copyText(qq);
        showToast("已复制QQ号码到剪贴板");
        launchApp("com.tencent.mobileqq");
    }

    /**
     * 打开拨号界面
     *
     * @param phone 号码
     */
    @JavascriptInterface
    public void openPhone(String phone) {
        printLog("openPhone");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in. It places no call, so it
        // needs no CALL_PHONE permission.
        intent.setData(Uri.parse("tel:" + phone));
        jsContext.startActivity(intent);
    }

    /**
     * 打开邮箱
     *
     * @param email 邮箱
     */
    @JavascriptInterface
    public void openMail(String email) {
        printLog("openMail");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The address is appended to the mailto: scheme, so any installed mail handler opens with
        // that recipient.
        intent.setData(Uri.parse("mailto:" + email));
        jsContext.startActivity(intent);
    }

	/**
     * QQ加群
     *
     * @param key 群key
     */
    @JavascriptInterface
    public boolean joinQQGroup(String key) {
        printLog("joinQQGroup");

        Intent intent = new Intent();
        // The key is appended as-is to the end of the fixed URI; no encoding is applied to it.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));

        // startActivity throws when no app handles the URI. The catch turns that into false plus a
        // toast, so the page learns from the return value whether the launch worked.
        try {
            jsContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            e.printStackTrace();
            showToast("未安装手Q或安装的版本不支持");
            return false;
        }
    }

    /**
     * 获取当前webview的方向
     */
    @JavascriptInterface
    public int getWebOrientation() {
        printLog("getWebOrientation");
        if (jsContext != null) {
            // Returns 0 for portrait and 1 for anything else. It also returns 1 when jsContext is
            // null.
            if (jsContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                return 0;
            } else {
                return 1;
            }
        }
        return 1;
    }

    /**
     * 获取微信回调
     */
    public void payDismiss(int result) {
        // Not annotated with @JavascriptInterface, so page script cannot call it; it only logs.
        printLog("payDismiss");
    }

    @JavascriptInterface
    public void getCertificationInfo(String info) {
        printLog("getCertificationInfo()" + info);
        try {
            // Missing keys fall back to defaults. For example, {"isAdult":1,"userAge":20} stores
            // adult true, auth false, age 20 and guard false. Invalid JSON is caught and stores
            // nothing.
            JSONObject jsonLocation = new JSONObject(info);


             String guardName = jsonLocation.optString("guardName", "");
             jsonLocation.optString("guardName", "监护人身份证");

             int isNameAuth = jsonLocation.optInt("isNameAuth", 0);//0未认证,1已认证
             int isAdult = jsonLocation.optInt("isAdult", 0); //0未成年，1已成年
             int userAge = jsonLocation.optInt("userAge", 0);
             jsonLocation.optString("userNumber", "用户身份证");
             jsonLocation.optString("userRealName", "用户姓名");


             // All four values are keyed by the current user id, which is read from ConfigManager
             // on each call. A guard is recorded whenever guardName is non-empty.
             ConfigManager.setUserAdult(jsContext, ConfigManager.getUserId(jsContext), isAdult == 1);
             ConfigManager.setUserAuth(jsContext, ConfigManager.getUserId(jsContext), isNameAuth == 1);
             ConfigManager.setUserAge(jsContext, ConfigManager.getUserId(jsContext), userAge);
             ConfigManager.setUserGuard(jsContext, ConfigManager.getUserId(jsContext), !TextUtils.isEmpty(guardName));

        } catch (JSONException js) {
            js.printStackTrace();
        }
    }

    /**
     * 刷新 H5
     */
    @JavascriptInterface
    public void enRefresh() {
        printLog("enRefresh");

        jsContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes a refresh on an instance without a WebView do nothing
                // instead of throwing.
                if (jsWebview != null) {
                    jsWebview.reload();
                }
            }
        });
    }

}
