/*
 * Hosts a LayaAir game engine view inside a full-screen activity and connects it to the FSApi
 * platform SDK. Startup runs from onCreate into requestPermission. On a first launch it shows the
 * SDK privacy policy and requests READ_PHONE_STATE; otherwise it goes straight to initSDK. initSDK
 * shows the splash and initialises FSApi, whose success callback calls initEngine to build the
 * GameEngine plugin and make its view the content. Lifecycle callbacks are forwarded to FSApi, and
 * to the plugin once isLoad is set, while SDK login, logout and payment results reach the game
 * through JSBridge or appear as toasts.
 */
package demo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;

import com.cyvilin.game.sdk.FSApi;
import com.cyvilin.game.sdk.SDKCallback;
import com.cyvilin.game.sdk.model.SDKUserInfo;

import java.io.InputStream;
import java.util.ArrayList;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ExportJavaFunction;
import layaair.game.config.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the engine plugin and its runtime proxy, which stay null until initEngine runs; isLoad is
 * what the lifecycle methods check before touching them.
 */
public class MainActivity extends Activity  {

    //checkCallBack
    public static final int AR_CHECK_UPDATE = 1;

    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Set only at the end of initEngine; pause, resume and destroy skip the plugin until then,
     * because mPlugin is null before that point.
     */
    boolean isLoad = false;
    boolean isExit = false;
    private static final int REQUEST_PERMISSION_CODE = 100; // 请求码
    /**
     * Number of permissions passed to the last request; onRequestPermissionsResult starts the SDK
     * only when a result covers exactly that many.
     */
    private int requestPermissionCount=0;
    public View gameView;
    public VideoView videoView;
    public String gameUrl;
    public MediaPlayer mediaPlayer;
    /**
     * Replaced with a new splash each time initGame runs; being static, it is reachable as
     * MainActivity.mSplashDialog.
     */
    public static SplashDialog mSplashDialog;
    /**
     * Becomes true once FSApi reports a successful init and is not set back to false anywhere in
     * this class.
     */
    public static Boolean isInitSuc = false;

    /**
     * Looks up a resource ID by name and type in the app's own package instead of through R;
     * getIdentifier returns 0 when nothing matches, and the catch path also returns 0, so a
     * missing resource always comes back as 0.
     */
    public static int getResourcesID(String name, String type, Context context) {
        int id = 0;
        try {
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(" type:" + type + ",name:" + name + " NOT FOUND!");
        }
        return id;
    }

    /**
     * Shows the splash before the SDK starts, so it covers the wait for onInitResult; the engine
     * is created only from that callback on success, and a failure only shows a toast.
     */
    private void initSDK(){
        this.initGame();
        Log.i("LayaVideo",  "====== 执行初始化SDK ======");

        //初始化SDK
        FSApi.getInstance().setLogDebug(false);
        FSApi.getInstance().initSDK(this, new SDKCallback() {
            // 初始化回调
            @Override
            public void onInitResult(int result) {
                if (result == 1) {
                    Log.i("LayaVideo",  "init success");
                    isInitSuc = true;
                    startGame();
                } else {
                    Log.i("LayaVideo",  "init fail");
                    Toast.makeText(getApplicationContext(),"init fail !",Toast.LENGTH_LONG).show();
                }
            }
            // 登录回调
            @Override
            public void onLoginResult(int result, final SDKUserInfo userInfo) {
                // Cleared for every login result, success or not, before any other handling.
                JSBridge.loginIsOpen=false;
                if (result == 1) {
                    // The user fields are read on the UI thread and sent to JS under the name
                    // login_Bridge as one JSON string holding uid, sessionId, uname and openid.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String uname = userInfo.uname;
                            int uid = userInfo.uid;
                            String sessionId = userInfo.sessionId;
                            String openid = userInfo.openid;
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("uid",uid);
                                jsonObject.put("sessionId",sessionId);
                                jsonObject.put("uname",uname);
                                jsonObject.put("openid",openid);

                                ExportJavaFunction.CallBackToJS(JSBridge.class, "login_Bridge", jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (result != -1) {
                    Toast.makeText(getApplicationContext(),"login fail !",Toast.LENGTH_LONG).show();
                }
            }
            // 账户登出回调
            @Override
            public void onLogoutResult(int result) {
                // Both 1 and 2 count as a completed logout and tell the game through a logOut
                // event carrying an empty JSON object.
                if (result == 1||result == 2) {
                    Log.i("LayaVideo",  "logout success");
                    JSBridge.sendEventToGame("logOut","{}");
                }
            }
            // 支付回调
            @Override
            public void onPayResult(int result) {
                // Only 1, 0 and -1 produce a toast; any other payment result is ignored.
                if (result == 1) {
                    Toast.makeText(MainActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                } else if (result == 0) {
                    Toast.makeText(MainActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                } else if (result == -1) {
                    Toast.makeText(MainActivity.this,"支付取消",Toast.LENGTH_SHORT).show();
                }
            }
            // 退出接口回调
            @Override
            public void onExit() {
                // 游戏退出
                finish();
                // Terminates the process right after finish() is requested, so onDestroy and its
                // receiver cleanup may not get to run.
                System.exit(0);
            }
        });
    }
    private void playVedioViewEndHandler(){

    }
    /**
     * Finishes this activity when a broadcast with action "finish" arrives; it is registered in
     * onCreate and unregistered in onDestroy, so those two calls must stay paired.
     */
    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("finish".equals(intent.getAction())) {
                Log.e("#########", "I am " + getLocalClassName() + ",now finishing myself...");
                MainActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Below API 18 the native libraries are loaded here, before super.onCreate. loadLibrary
        // adds the "lib" prefix and ".so" itself.
        if (Build.VERSION.SDK_INT < 18) {
            System.loadLibrary("c++_shared");
            System.loadLibrary("layaair");
            System.loadLibrary("v8.cr");
            System.loadLibrary("v8_libbase.cr");
            System.loadLibrary("v8_libplatform.cr");
        }
        super.onCreate(savedInstanceState);
        // JSBridge.exitApplication's broadcast closes this activity.
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 a runtime-registered receiver must declare whether it is exported;
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
            registerReceiver(mFinishReceiver, new IntentFilter("finish"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mFinishReceiver, new IntentFilter("finish"));
        }
        // Must run before any content view is set, because requestFeature throws once content
        // exists; the content is set only later, in initEngine.
        resetBottomBar();

        // Startup continues from here either through the privacy dialog and the permission result,
        // or directly into initSDK.
        requestPermission();
    }
    /**
     * Removes the title bar, hides the status and navigation bars, and keeps the screen on while
     * this window is visible.
     */
    public void resetBottomBar(){
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View decorView = getWindow().getDecorView();

        // API 12 and 13 only get a raw visibility value; from API 14 the flags are put on both the
        // window attributes and the decor view.
        if (currentapiVersion > 11 && currentapiVersion < 14) {

            decorView.setSystemUiVisibility(8);

        } else if (currentapiVersion >= 14) {

            WindowManager.LayoutParams lp = getWindow().getAttributes();

            // With IMMERSIVE_STICKY, bars revealed by a swipe hide again by themselves.
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().setAttributes(lp);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);


        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }
    @Override
    protected void onStart() {
        super.onStart();
        FSApi.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FSApi.getInstance().onPause(this);
        // mPlugin is null until initEngine has run, so the flag guards this call; onResume and
        // onDestroy repeat the same check.
        if (isLoad) {
            mPlugin.game_plugin_onPause();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        FSApi.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        FSApi.getInstance().onRestart(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        FSApi.getInstance().onStop(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            ArrayList<String> denyPermissions=new ArrayList<>();
            // grantResults is index-aligned with permissions, so entry i tells whether
            // permissions[i] was granted.
            for (int i=0;i<permissions.length;i++){
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    denyPermissions.add(permissions[i]);
                }
                // Each returned permission is stored as requested, whether granted or denied;
                // requestPermission reads the READ_PHONE_STATE key on the next launch and then
                // skips the privacy dialog.
                SharedPreferences sharedPreferences = getSharedPreferences("PermissionPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(permissions[i], true);
                editor.apply();
            }
            // Example: one permission requested sets requestPermissionCount to 1, and a result
            // with one entry then starts the SDK, granted or not.
            if(permissions.length==requestPermissionCount){
                if (denyPermissions.size()!=0&&denyPermissions.size()!=requestPermissionCount){
                    denyPermissions.contains(Manifest.permission.READ_PHONE_STATE);
                }
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                initSDK();
                            }
                        }
                );

            }

        }
        // Every result is forwarded to the SDK, including those with other request codes.
        FSApi.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        FSApi.getInstance().onResume(this);

        if (isLoad) {
            mPlugin.game_plugin_onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mFinishReceiver);
        FSApi.getInstance().onDestroy(this);
        if (isLoad) {
            mPlugin.game_plugin_onDestory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FSApi.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        FSApi.getInstance().onSaveInstanceState(this, outState);
    }
    public boolean isOpenNetwork(Context context) {
        // With network checking switched off in the loaded config, the device counts as online
        // without asking the system.
        if(!config.GetInstance().m_bCheckNetwork){
            return true;
        }
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means offline; otherwise the network must be both available and
        // connected.
        if(connManager.getActiveNetworkInfo()==null){
            return false;
        }
        if (connManager.getActiveNetworkInfo().isAvailable()
                && connManager.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Loads config.ini from the classpath assets into the shared config before checking. The
     * engine starts if the check yields AR_CHECK_UPDATE, and the activity finishes for any other
     * value.
     */
    public void checkApkUpdate(Context context) {

        InputStream inputStream = getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(inputStream);
        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer integer) {
                if (integer == AR_CHECK_UPDATE) {
                    initEngine();
                } else {
                    finish();
                }
            }
        });
    }

    public void checkApkUpdate(Context context, final ValueCallback<Integer> callback) {
        if (isOpenNetwork(context)) {
            // IsHandleUpdateAPK defaults to "0", meaning no self-managed update, and the callback
            // then fires at once with AR_CHECK_UPDATE; any other value hands the result to
            // AutoUpdateAPK, which reports its own integer.
            String isHandeUpdateStr = config.GetInstance().getProperty("IsHandleUpdateAPK", "0");
            if(!isHandeUpdateStr.equals("0")){
                Log.e("0","==============Java流程 checkApkUpdate");
                new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer integer) {
                        Log.e("",">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(integer);
                    }
                });
            }else {
                Log.e("0","==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(AR_CHECK_UPDATE);
            }
        } else {
            // When offline, the settings dialog uses AR_CHECK_UPDATE as its request code, so
            // returning from settings re-enters checkApkUpdate through onActivityResult and the
            // check repeats.
            settingNetwork(context, AR_CHECK_UPDATE);
        }
    }

    public void initEngine() {
        gameUrl = "https://cdn.game.example/app/runtime.json";

        String runtimemode = "false";
        String stand_alone_version = "stand.alone.version";
        // The localize option becomes "true" only when the URL contains the stand-alone marker;
        // the URL set above does not contain it, so the option is "false".
        if (gameUrl.indexOf(stand_alone_version) != -1) {
            runtimemode = "true";
        }
        // The proxy and options must be set on the plugin before game_plugin_init, which is called
        // afterwards with the argument 3.
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", runtimemode);
        mPlugin.game_plugin_set_option("gameUrl", gameUrl);
        mPlugin.game_plugin_init(3);
        // The engine's view replaces the whole content, and isLoad is set only after this, which
        // turns on lifecycle forwarding to the plugin.
        gameView = mPlugin.game_plugin_get_view();
        setContentView(gameView);
        Log.d("setContentView", "gameView");
        isLoad=true;
    }

    public void startGame(){
        // 引擎初始化界面
        initEngine();
    }

    /**
     * Gives JSBridge a reference to this activity, then creates and shows a new splash; it runs at
     * the start of every initSDK.
     */
    public void initGame(){
        JSBridge.mMainActivity = this;
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
    }

    public void settingNetwork(final Context context, final int networkType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent;
                    // Build.VERSION.SDK is the API level as a string; above 10 the public wireless
                    // settings action is used, otherwise the settings component is addressed
                    // directly.
                    if (Integer.valueOf(android.os.Build.VERSION.SDK) > 10) {
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent = new Intent();
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(intent, networkType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Declining closes the activity that was passed in.
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        // Touches outside the dialog do not dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SDK 回调处理
        FSApi.getInstance().onActivityResult(this, requestCode, resultCode, data);

        // Only a return from the network settings is handled here; it restarts the update check,
        // which shows the dialog again if the device is still offline.
        switch (requestCode) {
            case AR_CHECK_UPDATE:
                checkApkUpdate(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void playVedioView(final String path){
    }

    private void requestPermission() {
        SharedPreferences sharedPreferences = getSharedPreferences("PermissionPrefs", Context.MODE_PRIVATE);
        // 检查是否需要显示权限说明对话框
        boolean permissionRequested =sharedPreferences.getBoolean(Manifest.permission.READ_PHONE_STATE, false);
        if(!permissionRequested){
            FSApi.getInstance().showPrivacyPolicy(this, new SDKCallback.PrivacyPolicyCallBack() {
                @Override
                public void onClick(int i) {
                    // 100 requests the permission and 101 closes the activity; any other value
                    // does nothing, which leaves startup waiting.
                    switch (i){
                        case 100:
                            String[] permissions = {
                                    Manifest.permission.READ_PHONE_STATE ,
                            };
                            requestPermissionCount=permissions.length;
                            ActivityCompat.requestPermissions(MainActivity.this, permissions, REQUEST_PERMISSION_CODE);
                            break;
                        case 101:
                            finish();
                            break;
                    }
                }
            });
        }else{
            //申请过权限
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            initSDK();
                        }
                    }
            );
        }

    }
}
