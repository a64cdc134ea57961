/*
 * Produces a device id string and keeps copies in small text files in a hidden folder on external
 * storage. getDeviceId chooses by Android version. From Q on, it computes the value on each call.
 * From M up to Q, it reuses a stored value only when CommonUtil.allowLocalDeviceId is set. Below
 * M, it tries the stored value first and computes and saves one if none is found. Stored files are
 * named after the manufacturer, with suffixes for the IMEI and MAC copies.
 */
package com.priterix.sdk.framework.model;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.priterix.sdk.framework.utils.CommonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * @Description: 生成设备id
 **/

public class DeviceIdStore {

    private final String storageDirName = ".system_security_ifg";
    private final String salt = "YOUR_DEVICE_ID_SALT";
    private Context context;


    public DeviceIdStore(Context context) {
        this.context = context;
    }

    private String getExternalStorageDir() {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        File file = new File(filePath);
        try {
            if (!file.exists() || file.isDirectory()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }


    public void writeFile(String fileName, String content) {
        // Nothing is written unless external storage is mounted, and a write replaces any earlier
        // content instead of appending.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File file = getFile(fileName);
                FileWriter writer = new FileWriter(file.getAbsolutePath(), false);
                try {
                    writer.write(content);
                } finally {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private String getManufacturer() {

        String src = CommonUtil.getManufacturer();
        if (TextUtils.isEmpty(src)) {
            // The fallback keeps file names non-empty; with an empty name, getFile would return an
            // empty path and every read would give null.
            src = "Device";
        }

        return src;
    }

    public String createDeviceId() {
        // The IMEI and MAC strings from CommonUtil are joined with the salt in that order and
        // passed through CommonUtil.Md5, so the result stays the same as long as those inputs do.
        String mac = CommonUtil.getPhoneIMEI(context) + CommonUtil.getMacAddress(context) + salt;
        mac = CommonUtil.Md5(mac);
        return mac;
    }


    public String getDeviceId() {
        String id = "";
        int sdkCode = Build.VERSION.SDK_INT;
        //读取SDK版本进行判断
        if (sdkCode >= Build.VERSION_CODES.Q) {
            //如果是Android 10以上直接生成一个id
            id = createDeviceId();
        } else if (sdkCode >= Build.VERSION_CODES.M && sdkCode < Build.VERSION_CODES.Q) {
            if (CommonUtil.allowLocalDeviceId) {
                //如果系统版本在23到28之间，将创建一个id保存在sd卡上
                id = readStoredId();
                if (TextUtils.isEmpty(id)) {
                    id = createDeviceId();
                    saveStoredId(id);
                }
            } else {
                id = createDeviceId();
            }
        } else if (sdkCode < Build.VERSION_CODES.M) {
            id = readStoredId();
            if (TextUtils.isEmpty(id)) {
                id = createDeviceId();
                saveStoredId(id);
            }
        }
        return id;
    }

    public String readStoredId() {
        String fileName = getManufacturer();
        return readFile(fileName);
    }

    public void saveStoredId(String id) {
        String fileName = getManufacturer();
        writeFile(fileName, id);
    }

    public void saveImei(String Imei_Str) {
        writeFile(imeiFileName(), Imei_Str);
    }

    public void saveMac(String Mac_Str) {
        writeFile(macFileName(), Mac_Str);
    }


    // 读取sd卡上保存的Imei字符串
    public String readImei() {
        return readFile(imeiFileName());
    }

    // 读取sd卡上保存的Mac字符串
    public String readMac() {
        return readFile(macFileName());
    }

    private File getFile(String filename) {
        // An empty name, or an exception while creating the file, yields an empty path, and any
        // later file access on it fails.
        if (!TextUtils.isEmpty(filename)) {
            try {
                String filePath = getStorageDir() + filename;
                File file = new File(filePath);
                if (file.exists() == false) {
                    //创建新文件
                    file.createNewFile();
                }
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                return new File("");
            }
        }
        return new File("");
    }

    private String getStorageDir() {
        File fileDir = new File(getExternalStorageDir() + File.separator + storageDirName);
        if (!fileDir.exists()) {
            // mkdir creates only the last folder, so the external storage root must already exist.
            fileDir.mkdir();
        }
        return getExternalStorageDir() + File.separator + storageDirName + File.separator;
    }

    private String imeiFileName() {
        return getManufacturer() + "_Imei";
    }

    private String macFileName() {
        return getManufacturer() + "_Mac";
    }


    public String readFile(String filename) {
        String res = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = getFile(filename);
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = bufferedReader.readLine()) != null) {

                    // Lines are joined without separators; for example, two lines ab and cd read
                    // back as abcd.
                    res = res + line;
                }

                bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Callers get null instead of an empty string when the file is missing, empty or
        // unreadable, or when storage is not mounted.
        if (res.equals("")) {
            return null;
        } else {
            return res;
        }
    }
}
