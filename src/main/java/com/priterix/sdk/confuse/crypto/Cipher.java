/*
 * Static helpers around CryptoCore's encrypt and decrypt. The URL-safe variants drop '=' on
 * encryption and swap '/' and '+' for '_' and '-', and the WithKey variants use ConfigManager's
 * game key for the given Context.
 */
package com.priterix.sdk.confuse.crypto;

import android.content.Context;

import com.priterix.sdk.framework.model.config.ConfigManager;

public class Cipher {



    /**
     * 平台内通信数据解密
     */
    public  static  String decrypt(String sSrc,String key){
        return CryptoCore.decrypt(sSrc,key);
    }

    public static String decryptUrlSafe(String sSrc,String key){
        // Reverses encryptUrlSafe's swaps before decrypting, so "ab_c-" becomes "ab/c+"; the
        // dropped '=' characters are not put back here.
        String re = sSrc.replaceAll("_","/").replaceAll("-", "\\+");
        return CryptoCore.decrypt(re,key);
    }
    public static String encrypt(String sSrc,String key){
        return CryptoCore.encrypt(sSrc,key);
    }
    public static String encryptUrlSafe(String sSrc,String key){
        String result = CryptoCore.encrypt(sSrc,key);
        result = result.replaceAll("=", "").replaceAll("/", "_")
                .replaceAll("\\+", "-");
        return result;
    }

    public static String decryptUrlSafeWithKey(Context context,String sSrc){
        return decryptUrlSafe(sSrc,ConfigManager.getGameKey(context));
    }

    public static String encryptUrlSafeWithKey(Context context,String sSrc){
        return encryptUrlSafe(sSrc,ConfigManager.getGameKey(context));

    }
}
