/*
 * Static helpers for an SDK cover device identifiers, app and package info, clipboard, resources
 * and assets, screen metrics, network state, random strings and simple intents. The IMEI and MAC
 * lookups share one resolution chain: a value cached in ConfigManager, then the local
 * DeviceIdStore file, then a platform API, then the cached OAID, then a fallback. The two static
 * flags decide which of those sources are tried on Android 6 to 9. A resolved identifier is
 * written back to ConfigManager, and to the local store where allowed, so later calls return it at
 * the first check. getMsaDeviceID fills the OAID asynchronously, and the identifier lookups only
 * see it once its callback has stored it.
 */
package com.priterix.sdk.framework.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.priterix.open.device.oaid.DeviceID;
import com.priterix.open.device.oaid.DeviceIdentifier;
import com.priterix.open.device.oaid.IGetter;
import com.priterix.open.utils.AppUtils;
import com.priterix.open.utils.DeviceUtils;
import com.priterix.open.utils.NetworkUtils;
import com.priterix.open.utils.PhoneUtils;
import com.priterix.sdk.confuse.crypto.HexCodec;
import com.priterix.sdk.framework.model.DeviceIdStore;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.msdk.model.MConfigManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    /**
     * Read by getPhoneIMEI and getMacAddress only on Android 6 to 9. When true, the platform API
     * is queried if the cache and local file gave nothing. It defaults to false, so those versions
     * skip the API unless a caller sets it first.
     */
    public static boolean allowApiDeviceId;//允许使用权限获取deviceid

    /**
     * Read by getPhoneIMEI and getMacAddress only on Android 6 to 9. When true, the identifier is
     * both read from and saved to the DeviceIdStore file; when false, both are skipped. Below
     * Android 6 the file is used regardless of this flag.
     */
    public static boolean allowLocalDeviceId;//允许使用本地文件存储deviceid

    /**
     * MD5字符串
     */
    public static String Md5(String string) {
        // A null input throws NullPointerException from getBytes, before any hashing.
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
            // only rewrapped as unchecked.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads bytes below 0x10 with a leading zero so each byte gives exactly two lowercase
            // hex digits; for example 0x0A becomes "0a" rather than "a", keeping the result at 32
            // characters.
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /*
     * 屏幕分辨率 宽*高
     * */
    private static String getScreenResolution(final Context context) {

        // H starts at 0 so the catch branch can still build a "W*H" string; a failure on the first
        // read returns "0*0". getWpixels and getHpixels split this text at the '*'.
        int W, H = 0;
        try {
            H = context.getResources().getDisplayMetrics().heightPixels; // 高度
            W = context.getResources().getDisplayMetrics().widthPixels; // 宽度
        } catch (Exception e) {
            return "0*" + H;
        }

        System.out.println("Run2 Calibration  resolution:" + W + "*" + H);
        // A 1080 by 2340 display gives "1080*2340".
        return W + "*" + H;
    }

    /**
     * If checkImeiIsRealDevice has not marked the device real and an OAID is cached, the OAID is
     * stored as both the cached IMEI and MAC. Later getPhoneIMEI and getMacAddress calls then
     * return it straight from the cache.
     */
    public static void checkDeviceIDIsRealDevice(Context context) {
        if (!ConfigManager.getMobileTypeReal(context)) {
            String OAID = ConfigManager.getMobileOAID(context);
            if (!TextUtils.isEmpty(OAID)) {
                //如果OAID不为空并 但非手机，刻意修改为OAID，临时规避
                ConfigManager.setMobileIMEI(context, OAID);
                ConfigManager.setMobileMac(context, OAID);
            }
        }
    }

    /**
     * Marks the device real when the given IMEI equals either the IMEI saved from the API path
     * (Imei6) or the cached OAID. It only ever sets the flag to true and never clears it.
     */
    public static void checkImeiIsRealDevice(Context context, String IMEI) {
        String OAID = ConfigManager.getMobileOAID(context);
        String IMEI6 = ConfigManager.getMobileImei6(context);

        if (!TextUtils.isEmpty(IMEI6)) {
            if (IMEI6.equals(IMEI)) {
                ConfigManager.setMobileTypeReal(context, true);
            }
        }
        if (!TextUtils.isEmpty(OAID)) {
            if (OAID.equals(IMEI)) {
                ConfigManager.setMobileTypeReal(context, true);
            }
        }
    }

    /**
     * Returns false only when the package manager throws NameNotFoundException for the name.
     */
    public static boolean checkPackInstalled(Context context, String packName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }

    }

    public static void copy(Context mContext, String msg) {
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever is on the primary clipboard, using a null clip label.
        cm.setPrimaryClip(ClipData.newPlainText(null, msg));
    }

    /**
     * Returns true only when code is non-null and non-empty and the clipboard write did not throw.
     * The modern path copies the trimmed text, while the legacy path copies it as given.
     */
    public static boolean copyString2System(Context mContext, String code, String label) {
        try {

            if (code != null && !"".equals(code)) {
                // The legacy android.text.ClipboardManager branch runs only at or below Honeycomb.
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {// 为了兼容低版本我们这里使用旧版的android.text.ClipboardManager，虽然提示deprecated，但不影响使用。
                    ClipboardManager clipManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("code", code.trim());
                    clipManager.setPrimaryClip(clipData);
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(code);// 将文本内容放到系统剪贴板里。
                }
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example 10dp at density
        // 2.75 is 27.5 + 0.5, giving 28.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 通过网络下载图片
     */
    public static void downLoadBitmap(String url, Handler handler) {
        // The request runs on a new thread, and its result goes back through the handler on the
        // handler's own looper. HTTP 200 sends message 1 with the decoded bitmap, which
        // BitmapFactory leaves null for undecodable data. Any other status, or an IOException,
        // sends message -1.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Bitmap bitmap = null;
                HttpURLConnection con = null;
                try {
                    // 构造URL
                    URL urlPath = new URL(url);
                    con = (HttpURLConnection) urlPath.openConnection();
                    // 设置连接超时为5秒
                    con.setConnectTimeout(5000);
                    // 设置请求类型为Get类型
                    con.setRequestMethod("GET");
                    int responseCode = con.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = con.getInputStream();  //获取输入流
                        bitmap = BitmapFactory.decodeStream(inputStream); //根据输入流来创建一个bitmap对象
                        //将得到的bitmap发送给handler
                        handler.obtainMessage(1, bitmap).sendToTarget();
                    } else {
                        handler.obtainMessage(-1).sendToTarget();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.obtainMessage(-1).sendToTarget();
                } finally {
                    // Disconnecting in finally releases the connection on both the success and the
                    // failure paths.
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }).start();

    }

    /**
     * Goes through getAppInfo, so the icon comes from AppUtils' view of the current app.
     */
    public static Drawable getAppIcon(Context context) {
        // 获得AppInfo对象
        AppUtils.AppInfo applicationInfo = getAppInfo(context);
        // 获得应用程序图标
        return applicationInfo.getIcon();

    }

    public static AppUtils.AppInfo getAppInfo(Context context) {
        return AppUtils.getAppInfo(context);
    }

    /**
     * 获取应用程序名
     */
    public static String getAppName(Context context) {
        return getAppInfo(context).getName();
    }

    /**
     * 得到颜色
     */
    public static ColorStateList getColorByName(String name, Context context) {
        // Returns null when the name is not found. getIdentifier then yields 0,
        // getColorStateList(0) throws, and the catch logs the name and keeps the null.
        ColorStateList resources = null;
        int reaId = 0;
        try {
            reaId = context.getResources().getIdentifier(name, "color", context.getPackageName());
            resources = context.getResources().getColorStateList(reaId);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(" type:color,name:" + name + " NOT FOUND!");
        }
        if (resources == null) {
            return null;
        } else {
            return resources;
        }
    }

    /**
     * Lines are joined without separators, so "a" and "b" on two lines read as "ab". An asset that
     * cannot be opened gives an empty string, and a failure partway returns what was read before
     * it.
     */
    public static String getFromAssets(Context context, String fileName) {
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";

            while ((line = bufReader.readLine()) != null)
                Result += line;
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return Result;
    }

    /*
     * 获取屏幕高度像素
     * */
    public static int getHpixels(final Context context) {

        String size = getScreenResolution(context);
        // Takes the text after '*'; for example "1080*2340" gives 2340.
        return Integer.valueOf(size.substring(size.indexOf("*") + 1));

    }

    /**
     * 获取图片的Bitmap
     *
     * @param fileName
     * @return Bitmap
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        // Returns null when the asset cannot be opened or BitmapFactory cannot decode it.
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;

    }

    /**
     * Tries the cached value first, then the local file, the platform API, the OAID and finally
     * twelve zeros, logging which source won. The result is cached in ConfigManager, so the next
     * call returns at the first check.
     */
    public static String getMacAddress(Context context) {

        String macAddress = ConfigManager.getMobileMac(context);

        if (!TextUtils.isEmpty(macAddress)) {
            System.out.println("-->-->Mac:" + macAddress + "-->sp");
            return macAddress;
        }

        DeviceIdStore deviceIdStore = new DeviceIdStore(context);

        String _device = "default";
        int sdkInt = Build.VERSION.SDK_INT;
        // Below Android 6 the local file is always tried. The API is tried only if
        // MConfigManager.isCollectDev allows it, and a non-empty API value is also saved as Mac6.
        if (sdkInt < Build.VERSION_CODES.M) {
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = deviceIdStore.readMac();
                _device = "local";
            }
            if (TextUtils.isEmpty(macAddress)) {
                if (MConfigManager.isCollectDev(context)) {
                    macAddress = DeviceUtils.getMacAddress(context);
                    _device = "api";
                    if (!TextUtils.isEmpty(macAddress)) {
                        ConfigManager.setMobileMac6(context, macAddress);
                    }
                }
            }

        } else if (sdkInt >= Build.VERSION_CODES.M && sdkInt < Build.VERSION_CODES.Q) {//6.0-小于Android10
            if (TextUtils.isEmpty(macAddress) && allowLocalDeviceId) {
                macAddress = deviceIdStore.readMac();
                _device = "local";
            }
            if (TextUtils.isEmpty(macAddress) && allowApiDeviceId) {
                macAddress = DeviceUtils.getMacAddress(context);
                _device = "api";
            }
        }

        if (TextUtils.isEmpty(macAddress)) {
            macAddress = ConfigManager.getMobileOAID(context);
            _device = "msa";
        }

        if (TextUtils.isEmpty(macAddress)) {
            macAddress = "000000000000";
            _device = "default";
        }

        // Every non-word character is removed, so "AA:BB:CC:DD:EE:FF" is stored as "AABBCCDDEEFF".
        macAddress = macAddress.replaceAll("[^\\w]", "");

        ConfigManager.setMobileMac(context, macAddress);
        // The local file is written under the same version and flag conditions under which it was
        // read.
        if (sdkInt < Build.VERSION_CODES.M || (sdkInt >= Build.VERSION_CODES.M && sdkInt < Build.VERSION_CODES.Q && allowLocalDeviceId)) {
            deviceIdStore.saveMac(macAddress);
        }

        System.out.println("-->-->Mac:" + macAddress + "-->" + _device);
        return macAddress;

    }

    public static String getManufacturer() {
        return DeviceUtils.getManufacturer();
    }

    public static String getMiniprogramToken(Context context) {
        return ConfigManager.getMiniprogramToken(context);
    }

    public static String getMiniprogramUrl(Context context) {
        return ConfigManager.getMiniprogramUrl(context);
    }

    /**
     * If the cached devid is empty, one is taken from DeviceIdStore and cached. The store is
     * therefore consulted on every call until the cache holds a non-empty value.
     */
    public static String getMobileDevId(Context context) {
        String devId = ConfigManager.getMobileDevid(context);

        if (TextUtils.isEmpty(devId)) {
            DeviceIdStore deviceIdStore = new DeviceIdStore(context);
            devId = deviceIdStore.getDeviceId();
            ConfigManager.setMobileDevid(context, devId);
        }


        return devId;
    }

    public static String getModel() {
        return DeviceUtils.getModel();
    }

    /**
     * Returns at once, and the OAID arrives later in one of the callbacks; a non-empty value is
     * cached. Code that reads ConfigManager's OAID right after this call may still see the
     * previous value.
     */
    public static void getMsaDeviceID(Context context) {
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                System.out.println("新OAID异步获取 = " + result);
                if(!TextUtils.isEmpty(result)){
                    ConfigManager.setMobileOAID(context,result);
                }
            }

            @Override
            public void onOAIDGetError(Exception error) {
                System.out.println("新OAID异步获取 = " + error);
                // When the asynchronous lookup fails, DeviceIdentifier.getOAID is asked directly
                // as a fallback.
                String OAID = DeviceIdentifier.getOAID(context);
                if(!TextUtils.isEmpty(OAID)){
                    ConfigManager.setMobileOAID(context,OAID);
                }
            }
        });

    }

    public static String getNetWorkTypeName(Context context) {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
        switch (networkType) {
            case NETWORK_WIFI:
                return "WIFI";
            case NETWORK_5G:
                return "5G";
            case NETWORK_4G:
                return "4G";
            case NETWORK_3G:
                return "3G";
            case NETWORK_2G:
                return "2G";
            case NETWORK_UNKNOWN:
                return "UNKNOWN";
            case NETWORK_NO:
                return "NO_NETWORK";
        }
        // Reached only for a NetworkType value that has no case in the switch above.
        return "";
    }

    public static String getOSVersion() {
        return DeviceUtils.getSDKVersionName();
    }

    public static int getOSVersionId() {
        return DeviceUtils.getSDKVersion();
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged here instead of being thrown to the caller.
            e.printStackTrace(System.err);
        }

        if (packageInfo == null) {
            // Callers get an empty PackageInfo instead of null, so its fields hold defaults such
            // as a null versionName.
            packageInfo = new PackageInfo();
        }

        return packageInfo;
    }

    /**
     * Follows the same chain as getMacAddress, except that the last fallback is a random
     * getUniqueID value. Every value returned is passed to checkImeiIsRealDevice, so the
     * real-device flag is updated even on a cache hit.
     */
    public static String getPhoneIMEI(Context context) {

        String imei = ConfigManager.getMobileIMEI(context);

        if (!TextUtils.isEmpty(imei)) {
            // A cached value containing six zeros is treated as a placeholder. The cache is
            // cleared before the recursive call so that call falls through to the source chain.
            if (imei.contains("000000")) {
                ConfigManager.setMobileIMEI(context, "");
                return getPhoneIMEI(context);
            }
            System.out.println("-->-->IMEI:" + imei + "-->sp");
            checkImeiIsRealDevice(context, imei);
            return imei;
        }

        String _device = "default";
        DeviceIdStore deviceIdStore = new DeviceIdStore(context);

        int sdkInt = Build.VERSION.SDK_INT;
        // Below Android 6 the local file is always tried. The API is tried only if isCollectDev
        // allows it, and a non-empty API value is also saved as Imei6 for checkImeiIsRealDevice.
        if (sdkInt < Build.VERSION_CODES.M) {
            if (TextUtils.isEmpty(imei)) {
                imei = deviceIdStore.readImei();
                _device = "local";
            }
            if (TextUtils.isEmpty(imei)) {
                if (MConfigManager.isCollectDev(context)) {
                    imei = PhoneUtils.getIMEI(context);
                    _device = "api";
                    if (!TextUtils.isEmpty(imei)) {
                        ConfigManager.setMobileImei6(context, imei);
                    }
                }
            }

        } else if (sdkInt >= Build.VERSION_CODES.M && sdkInt < Build.VERSION_CODES.Q) {//6.0-小于Android10
            if (TextUtils.isEmpty(imei) && allowLocalDeviceId) {
                imei = deviceIdStore.readImei();
                _device = "local";
            }
            if (TextUtils.isEmpty(imei) && allowApiDeviceId) {
                imei = PhoneUtils.getIMEI(context);
                _device = "api";
            }
        }

        if (TextUtils.isEmpty(imei)) {
            imei = ConfigManager.getMobileOAID(context);
            _device = "msa";
        }

        // An empty result gets a generated ID. So does a result containing "000000", such as an
        // all-zero IMEI from the API, so that run of zeros is not cached as the device IMEI.
        if (TextUtils.isEmpty(imei)) {
            imei = getUniqueID();
            _device = "build";
        } else if (imei.contains("000000")) {
            imei = getUniqueID();
            _device = "build2";
        }

        // Non-word characters are stripped before caching and saving; for example an IMEI written
        // as "35-12" becomes "3512".
        imei = imei.replaceAll("[^\\w]", "");
        ConfigManager.setMobileIMEI(context, imei);
        if (sdkInt < Build.VERSION_CODES.M || (sdkInt >= Build.VERSION_CODES.M && sdkInt < Build.VERSION_CODES.Q && allowLocalDeviceId)) {
            deviceIdStore.saveImei(imei);
        }

        System.out.println("-->-->IMEI:" + imei + "-->" + _device);
        checkImeiIsRealDevice(context, imei);
        return imei;
    }

    /**
     * 生成随机的字母串
     */
    public static String getRandLetter(int numbers) {
        // Each of the requested number of characters is drawn uniformly from the 26 lowercase
        // letters, with a new Random per call. Zero or a negative count gives an empty string.
        final String randStr = "abcdefghijklmnopqrstuvwxyz";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < numbers; i++) {
            sb.append("" + randStr.charAt(random.nextInt(randStr.length())));
        }
        return sb.toString();
    }

    /**
     * 生成随机数字串
     */
    public static String getRandNumber(int numbers) {
        // Same as getRandLetter but over the ten digits, so leading zeros are possible; for
        // example a count of 4 can yield "0071".
        final String randStr = "0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < numbers; i++) {
            sb.append("" + randStr.charAt(random.nextInt(randStr.length())));
        }
        return sb.toString();
    }

    /**
     * 得到资源id
     */
    public static int getResourcesID(String resourcesName, String type, Context context) {
        // Returns 0 when the name is not found, because getIdentifier returns 0 for a missing
        // resource, so callers must check for 0.
        int id = 0;
        try {
            id = context.getResources().getIdentifier(resourcesName, type, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(" type:" + type + ",name:" + resourcesName + " NOT FOUND!");
        }

        return id;
    }

    /**
     * 获取SD卡下的download目录，SD卡不可用时返回null
     */
    @SuppressLint("SdCardPath")
    public static String getSDPath(Context context) {
        // Returns null when external storage is not mounted. Otherwise it returns the absolute
        // path of the "download" folder under it, after trying to create that folder.
        String path = null;

        String sdState = Environment.getExternalStorageState();

        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory(); // 获取SD卡读写路径
            sdDir = new File(sdDir.getAbsolutePath() + "/download/");
            try {
                // mkdirs runs when the folder is missing or already a directory. If a plain file
                // has that name it is left as is, and its path is still returned.
                if (!sdDir.exists() || sdDir.isDirectory()) {
                    sdDir.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            path = sdDir.getAbsolutePath();

        }
        return path;
    }

    /**
     * 得到字符串
     */
    public static String getStringByName(String name, Context context) {

        // Returns an empty string when the name is not found, because getString(0) throws and the
        // initial value is kept.
        String resources = "";
        int reaId = 0;
        try {
            reaId = context.getResources().getIdentifier(name, "string", context.getPackageName());
            resources = context.getResources().getString(reaId);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(" type:string,name:" + name + " NOT FOUND!");
        }
        if ("".equals(resources)) {
            return "";
        } else {
            return resources;
        }
    }

    /**
     * 生成唯一ID
     */
    public static String getUniqueID() {
        // Builds 16 bytes in four 4-byte slots: seconds since the epoch, the low 32 bits of
        // nanoTime and two Random ints. HexCodec then encodes them as text.
        int _t = (int) (System.currentTimeMillis() / 1000);
        int _r = (int) System.nanoTime();
        int _r1 = new Random().nextInt();
        int _r2 = new Random().nextInt();

        byte[] _dates = ByteUtils.intToBytes(_t);
        byte[] _randoms = ByteUtils.intToBytes(_r);
        byte[] _randoms1 = ByteUtils.intToBytes(_r1);
        byte[] _randoms2 = ByteUtils.intToBytes(_r2);

        byte[] _ids = new byte[16];
        System.arraycopy(_dates, 0, _ids, 0, 4);
        System.arraycopy(_randoms, 0, _ids, 4, 4);
        System.arraycopy(_randoms1, 0, _ids, 8, 4);
        System.arraycopy(_randoms2, 0, _ids, 12, 4);

        return HexCodec.toHex(_ids);
    }

    /*
     * 获取版本号
     * */
    public static int getVersionCode(Context context) {
        // Stays 0 if looking up the app's own package throws.
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取应用本地包名配置的版本 versionName（用户可见的版本名称）;
     */
    public static String getVersionName(Context mContext) {
        String versionName = "1.0.0.0";
        try {
            versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /*
     * 获取屏幕宽度像素
     * */
    public static int getWpixels(final Context context) {

        String size = getScreenResolution(context);
        // Takes the text before '*'; for example "1080*2340" gives 1080, and a failed metrics read
        // gives 0.
        return Integer.valueOf(size.substring(0, size.indexOf("*")));

    }

    /**
     * 隐藏系统键盘
     */
    public static void hideSystemKeyBoard(Context activity, View view) {

        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 通过app路径安装apk文件
     */
    public static boolean installApkByPath(Context mContext, String fileurl) {
        Intent i = new Intent();
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
            // application context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(android.content.Intent.ACTION_VIEW);
            File file = new File(fileurl);

            if (file.exists()) {
                if (fileurl.endsWith(".apk")) {
                    i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    mContext.startActivity(i);
                    return true;
                }
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static void installApp(Context mContext, String apkPath) {
        AppUtils.installApp(mContext, apkPath);
    }

    public static boolean isDisplayLoginLogo(String endTime) {
        boolean flag = false;
        // endTime must match "yyyy-MM-dd HH:mm:ss" in the default time zone, and unparseable text
        // returns false. The result is true while now has not passed endTime, and an endTime equal
        // to now still counts.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date pardate = null;
        try {
            pardate = sdf.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        Date curdate = new Date(System.currentTimeMillis());

        if (pardate.getTime() >= curdate.getTime()) {
            flag = true;
            return flag;
        }

        return flag;
    }

    public static boolean isInstallApp(Context context, String packageName) {
        return AppUtils.isInstallApp(context, packageName);
    }

    public static boolean isNetConnected(Context context) {

        return NetworkUtils.isConnected(context);

    }


    /* 判断网络状态 */
    public static boolean isNetworkConnected(Context mContext) {
        return NetworkUtils.isConnected(mContext);
    }

    /**
     * 判断Android版本是不是高于或者等于Android 10版本
     *
     * @return 高于返回true, 否则返回false
     */
    public static boolean isOSUperAndroid10() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }


    /**
     * 判断sdcard是否可用
     *
     * @return 可用返回true, 否则为false
     */
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * 方法描述：手机当前界面是否为横屏
     */
    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 方法描述：手机当前界面是否为竖屏
     */
    public static boolean isScreenOrientationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 启动指定包名的app应用
     */
    public static void launchApp(Context context, String packageName) {
        AppUtils.launchApp(context, packageName);
    }

    /**
     * A null or empty map gives an empty string rather than "{}". A null value is passed to
     * JSONObject.put, which drops that key, so it does not appear in the output.
     */
    public static String mapToJson(HashMap<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }

        Iterator<String> iterator = map.keySet().iterator();
        JSONObject jsonObject = new JSONObject();
        while (iterator.hasNext()) {
            try {
                String key = iterator.next();
                jsonObject.put(key, map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject.toString();
    }

    public static void mapToMapTrim(HashMap<String, String> map) {
        if (map == null || map.isEmpty()) {
            return;
        }

        // Values are trimmed in place. Replacing a value for an existing key while iterating
        // keySet does not change the map's structure, so it does not raise
        // ConcurrentModificationException.
        for (String key : map.keySet()) {
            if (map.get(key) == null) {
                continue;
            }
            map.put(key, Objects.requireNonNull(map.get(key)).trim());
        }
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // This is the inverse of dip2px with the same rounding; for example 28px at density 2.75
        // is about 10.18 + 0.5, truncated to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 读取配置文件
     */
    public static Properties readProperties(Context context, String file) {
        // Returns null rather than an empty Properties when the asset cannot be opened or read.
        Properties props = null;
        try {
            InputStream in = context.getResources().getAssets().open(file);
            props = new Properties();
            props.load(in);
            in.close();
        } catch (IOException e) {
            props = null;
        }
        return props;
    }

    /*
     * 打开url
     * */
    public static void toUri(Context context, String url) {
        // The url is parsed as given and handed to whatever activity handles ACTION_VIEW for it.
        // startActivity throws ActivityNotFoundException when none does, and this method does not
        // catch it.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }
}
