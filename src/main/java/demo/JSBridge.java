/*
 * Static bridge between the LayaAir game script and Android. Results go back through
 * ExportJavaFunction.CallBackToJS, ConchJNI.RunJS or the event envelope built by sendEventToGame.
 * Almost everything reads mMainActivity, which must be set before the first call. Most work is
 * posted to m_Handler so that views, the FSApi SDK and script callbacks are touched on the main
 * thread. Splash methods also need MainActivity.mSplashDialog to exist when their runnable runs.
 */
package demo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import com.cyvilin.game.sdk.FSApi;
import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.FSPayInfo;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class JSBridge {

    /**
     * Non-null only between registerAppFrontBackListener and unRegisterAppFrontBackListener, which
     * use it as the registered flag.
     */
    public static AppFrontBackHelper appFrontBackHelper;
    /**
     * Bound to the main looper, so anything posted here runs on the main thread whichever thread
     * the caller is on.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    /**
     * Must be assigned before any bridge call; most methods dereference it directly, and
     * appMsg_Bridge also casts it to MainActivity.
     */
    public static Activity mMainActivity = null;
    /**
     * Set to true by the first accepted login request. Nothing in this class sets it back, so
     * later login_Bridge calls are ignored unless other code resets it.
     */
    public static Boolean loginIsOpen = false;

    /**
     * Turns connectivity broadcasts into a netStatus event for the game: 0 none, 1 Wi-Fi only, 2
     * mobile only, 3 both.
     */
    private static BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) mMainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A device without a mobile radio (or without Wi-Fi) has no info for that type.
            boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
            boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
            if (mobConnected || wifiConnected) {
                if (wifiConnected && !mobConnected) {
                    // 只有wifi连接
                    sendEventToGame("netStatus","1");

                } else if (!wifiConnected && mobConnected) {
                    // 只有移动数据连接
                    sendEventToGame("netStatus","2");

                } else{
                    // wifi和移动数据都连接
                    sendEventToGame("netStatus","3");
                }
            } else {
                // 都没连接
                sendEventToGame("netStatus","0");
            }
        }
    };


    public static void addConnectionReceiver_Bridge() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mMainActivity.registerReceiver(connectionReceiver, filter);

    }


    public static void addLog_Bridge(String msg){

        Log.e("0", msg);

    }

    public static void hideSplash() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });

    }

    /**
     * The int cast truncates toward zero, so 42.9 shows as 42.
     */
    public static void loading(double percent) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setPercent((int)percent);
            }
        });
    }

    /**
     * This method and the next two all send an addGameLog event with the argument as its payload;
     * they differ only in name.
     */
    public static void addGameNoticeById(String eventType){
        sendEventToGame("addGameLog",eventType);
    }

    public static void addGameDebugLog(String msg){
        sendEventToGame("addGameLog",msg);
    }

    public static void addGameNotice(String msg){
        sendEventToGame("addGameLog",msg);
    }


    /**
     * Called directly on the caller's thread, not posted to m_Handler.
     */
    public static void backPress_Bridge() {

        FSApi.getInstance().exit(mMainActivity);

    }

    //输入文本到剪切板
    public static void copyText_Bridge(String contentData){
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) mMainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", contentData);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);

    }


    /**
     * Expects {"eventType":..., "value":...}, and both keys are required even for gameUrl; a
     * missing key throws JSONException, which is printed and drops the message. "gameUrl" answers
     * with MainActivity.gameUrl as a gameUrl event, "openBrowser" treats value as a URL, and other
     * types are ignored.
     */
    public static void appMsg_Bridge(String jsonData) {
        Log.e("0", "----------------"+ jsonData);
        try {
            JSONObject msgObj = new JSONObject(jsonData);
            String eventType = msgObj.getString("eventType");
            String jsonStr = msgObj.getString("value");

            if("gameUrl".equals(eventType)){
                sendEventToGame("gameUrl",((MainActivity)mMainActivity).gameUrl);
            }

            if("openBrowser".equals(eventType)){
                openBrowser(jsonStr);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * ACTION_VIEW lets the system pick the app that handles the parsed URI.
     */
    private static void openBrowser(String url){

        Uri uri= Uri.parse(url);
        Intent it= new Intent(Intent.ACTION_VIEW,uri);
        mMainActivity.startActivity(it);

    }


    //通知游戏端
    public static void sendEventToGame(String eventType, String jsonStr) {
        // Wraps the pair as {"event":eventType,"jsonStr":jsonStr} and returns it to the script
        // under the appMsg_Bridge name. jsonStr is stored as a string, not parsed, so
        // sendEventToGame("netStatus","1") delivers {"event":"netStatus","jsonStr":"1"}.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event", eventType);
            jsonObject.put("jsonStr", jsonStr);
            addLog_Bridge("===>>> eventType = "+eventType+" , jsonData ="+ jsonStr);

            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    ExportJavaFunction.CallBackToJS(JSBridge.class, "appMsg_Bridge", jsonObject.toString());
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by getAndroidID_Bridge and getUserId_Bridge, so the script receives the same value
     * from both.
     */
    private static String getAndroidID(){
        String androidID = Settings.System.getString(mMainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

        return androidID;
    }

    /**
     * jsonData is ignored; the reply is posted to the main thread and returned under this method's
     * name.
     */
    public static void getAndroidID_Bridge(String jsonData) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                ExportJavaFunction.CallBackToJS(JSBridge.class, "getAndroidID_Bridge", getAndroidID());
            }
        });

    }


    /**
     * 调用登录接口
     */
    public static void login_Bridge(String jsonData) {
        // The isInitSuc check and the loginIsOpen test-and-set run together on the main thread, so
        // a burst of requests opens only one login. Requests made before MainActivity.isInitSuc
        // becomes true are dropped, not queued.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.isInitSuc == true && loginIsOpen == false) {
                    loginIsOpen = true;
                    FSApi.getInstance().login(mMainActivity);
                }
            }
        });

    }

    /**
     * 调用支付接口
     */
    public static void recharge_Bridge(String jsonData) {

        // Parsed on the main thread, and every listed key is required, vip included even though
        // its value is discarded. A missing key throws JSONException, which is printed, and no
        // payment starts. money is read with getInt, so a number or a numeric string both work.
        Log.e("0", "支付参数：" + jsonData);
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);

                    String goodsId = jsonObject.getString("goods_id");
                    String cpOrderId = jsonObject.getString("cp_orderid");
                    int txnAmt = jsonObject.getInt("money");
                    String roleName = jsonObject.getString("role_name");
                    String goodsName = jsonObject.getString("goods_name");
                    String roleid = jsonObject.getString("role_id");

                    String extension = jsonObject.getString("extension");
                    String roleLevelStr = jsonObject.getString("role_level");
                    jsonObject.getString("vip");
                    String server_id = jsonObject.getString("server_id");
                    String server_name = jsonObject.getString("server_name");


                    final FSPayInfo params = new FSPayInfo();

                    params.setAmount(txnAmt);
                    params.setGoodsId(goodsId);
                    params.setGoodsName(goodsName);
                    params.setRoleId(roleid);
                    params.setRoleName(roleName);
                    params.setServerId(server_id);
                    params.setServerName(server_name);
                    params.setExtension(extension);
                    params.setCpOrderId(cpOrderId);
                    // role_level must be decimal integer text such as "25"; otherwise
                    // Integer.parseInt throws NumberFormatException, which the JSONException
                    // handler does not catch.
                    params.setRoleLevel(Integer.parseInt(roleLevelStr));

                    // Posted again rather than called, so FSApi.pay runs in a later main-thread
                    // turn after this parsing runnable returns.
                    m_Handler.post(new Runnable() {
                        @Override
                        public void run() {
                            FSApi.getInstance().pay(mMainActivity, params);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 调用注销接口
     */
    public static void logOut_Bridge() {
        // Runs on the main thread; nothing is returned to the script from here.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                FSApi.getInstance().logout(mMainActivity);
            }
        });

    }

    /**
     * 调用退出接口
     */
    public static void exitApplication() {
        // Only broadcasts the "finish" action through the application context; whatever receiver
        // listens for that action does the closing.
        mMainActivity.getApplicationContext().sendBroadcast(new Intent("finish"));
    }

    /**
     * 调用上报角色数据接口
     */
    public static void sendUpdateRoleEvent(String msg) {

        // Maps id, name, level, roleCreateTime, zoneId and zoneName onto FSGamePlayerInfo; all are
        // required, and level and roleCreateTime are read as ints. timing picks the data type:
        // ROLE_SERVER 1, ROLE_CREATE 2, ROLE_ENTER_GAME 3, UpdateLevel 4. Any other value returns
        // without submitting. Parsing runs on the caller's thread, and only the submit is posted.
        Log.e("0", "sendUpdateRoleEvent:" + msg);

        try {
            JSONObject jsonObject = new JSONObject(msg);

            /********* 必填字段 *************/

            String roleId = jsonObject.getString("id");
            String roleName = jsonObject.getString("name");
            int roleLevel = jsonObject.getInt("level");
            int roleCreateTime = jsonObject.getInt("roleCreateTime");
            String serverId = jsonObject.getString("zoneId");
            String zoneName = jsonObject.getString("zoneName");


            final FSGamePlayerInfo roleInfo = new FSGamePlayerInfo();
            roleInfo.setRoleId(roleId);
            roleInfo.setRoleName(roleName);
            roleInfo.setRoleLevel(roleLevel);
            roleInfo.setRoleCreateTime(roleCreateTime);
            roleInfo.setServerId(serverId);
            roleInfo.setServerName(zoneName);

            String dataType = jsonObject.getString("timing");
            Log.e("0", "-------sendUpdateRoleEvent---------"+ msg);

            if ("ROLE_CREATE".equals(dataType)) {//创建角色
                roleInfo.setDataType(2);
            }else if ("ROLE_ENTER_GAME".equals(dataType)) {//角色进入游戏
                roleInfo.setDataType(3);
            }else if ("UpdateLevel".equals(dataType)) {//角色升级
                roleInfo.setDataType(4);
            }else if ("ROLE_SERVER".equals(dataType)) {//角色区服
                roleInfo.setDataType(1);
            }else {
                return;
            }

           m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    FSApi.getInstance().submitPlayerData(mMainActivity,roleInfo);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 添加生命按周期的监听
     */
    public static void registerAppFrontBackListener() {
        if (appFrontBackHelper == null) {
            appFrontBackHelper = new AppFrontBackHelper();
            appFrontBackHelper.register(mMainActivity.getApplication(), new AppFrontBackHelper.OnAppStatusListener() {

                @Override
                public void onFront() {

                    // Reports whole seconds, so a switch at 1000123 ms calls
                    // appFrontBackCallBack('front_1000').
                    String hTime = "" + (System.currentTimeMillis() / 1000);
                    ConchJNI.RunJS("appFrontBackCallBack('front" + "_"+hTime   + "')");
                    Log.e("0", "--------------游戏切换到前台-----------------");
                }

                @Override
                public void onBack() {
                    String hTime = "" + (System.currentTimeMillis()/1000);
                    ConchJNI.RunJS("appFrontBackCallBack('back" + "_"+hTime + "')");
                    Log.e("0", "--------------游戏切换到后台-----------------");
                }
            });
        }
    }

    /**
     * 注销监听
     */
    public static void unRegisterAppFrontBackListener() {
        // Clearing the field lets a later registerAppFrontBackListener register again.
        if ((appFrontBackHelper != null) && (mMainActivity != null)) {
            appFrontBackHelper.unRegister(mMainActivity.getApplication());
            appFrontBackHelper = null;
        }
    }

    //手机震动
    public static void shakePhone_Bridge(String json){
        // shakeTime, repeat and strong are read with getString and then parsed, so JSON numbers
        // and numeric strings both work. Non-numeric text throws NumberFormatException, which is
        // not caught here.
        try {
            JSONObject jsonObject = new JSONObject(json);

            Long shakeTime = Long.parseLong(jsonObject.getString("shakeTime")); // 震动时长
            int repeat = Integer.parseInt(jsonObject.getString("repeat"));//重复起始下标，-1为不重复
            int strong= Integer.parseInt(jsonObject.getString("strong"));//强度

            Vibrator vibrator = (Vibrator) mMainActivity.getSystemService(Context.VIBRATOR_SERVICE);

            // API 26 and below use the pattern call. The pattern {0, shakeTime} means no delay,
            // then one vibration of shakeTime ms, and repeat indexes into it: -1 for none, 0 to
            // loop the whole pattern.
            if (Build.VERSION.SDK_INT <= 26) {
                vibrator.vibrate(new long[]{0L,shakeTime},repeat);
            }else{
                // On newer APIs strong is used only in the one-shot case, as its amplitude; the
                // repeating waveform does not use it.
                if (repeat == -1) {
                    vibrator.vibrate(VibrationEffect.createOneShot(shakeTime, strong));
                }else{
                    vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0L,shakeTime}, repeat));
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //停止手机震动
    public static void stopShakePhone_Bridge(String json){
        // Cancels any vibration in progress; json is ignored.
        Vibrator vibrator = (Vibrator) mMainActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
    }

    //获取本地分享数据
    public static void getUserShareData_Bridge(String key) {
        // Reads synchronously from the "mtg" preferences file that writeUserShareData fills. A
        // missing key comes back as the literal text defaultValue, which the script cannot tell
        // apart from a stored value of the same text.
        SharedPreferences sharedPreferences  = mMainActivity.getSharedPreferences("mtg", Context.MODE_PRIVATE); //私有数据
        final String dataValue = sharedPreferences.getString(key,"defaultValue");

        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                ExportJavaFunction.CallBackToJS(JSBridge.class, "getUserShareData_Bridge", dataValue);
            }

        });
    }

    //写入本地分享数据
    public static void writeUserShareData(String jsonStr) {

        // Both key and value are required. apply() updates the in-memory copy at once, so a
        // following getUserShareData_Bridge sees the value even before the disk write finishes.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            SharedPreferences sharedPreferences= mMainActivity.getSharedPreferences("mtg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putString(jsonObject.getString("key"), jsonObject.getString("value"));
            editor.apply();

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    //获取uid
    public static void getUserId_Bridge(String jsonData) {
        // Returns the same Android ID as getAndroidID_Bridge, under the getUserId_Bridge name.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                ExportJavaFunction.CallBackToJS(JSBridge.class, "getUserId_Bridge", getAndroidID());
            }
        });

    }

    //设置背景色
    public  static void bgColor(String color){
        // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB; an unparseable string throws
        // IllegalArgumentException inside the posted runnable on the main thread, and setFontColor
        // follows the same rules.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));

            }
        });

    }
    //设置提示语
    public static void setTips(JSONArray tips) {
        // The array is copied into a String[] on the main thread; a JSONException while reading it
        // leaves the splash tips unchanged.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] tipsArray = new String[tips.length()];

                    for(int i=0;i<tips.length();i++){
                        tipsArray[i]=tips.getString(i);

                    }

                    MainActivity.mSplashDialog.setTips(tipsArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });


    }

    //设置字体颜色
    public static void setFontColor(String color){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));

            }
        });

    }

    //显示提示语
    public static void showTextInfo(boolean show){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.showTextInfo(show);

            }
        });

    }

}
