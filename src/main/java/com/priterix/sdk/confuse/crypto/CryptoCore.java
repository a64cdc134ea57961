/*
 * encrypt and decrypt are inverses for the same key string. encrypt emits Base64 of the IV
 * followed by the cipher text, and decrypt splits the decoded bytes back apart at IV_LENGTH. Both
 * derive the key through secretKey on every call, so no key or Cipher object is kept between
 * calls.
 */
package com.priterix.sdk.confuse.crypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Description: 平台内通信数据的加解密（AES/CBC/PKCS5Padding）
 * The AES key is the SHA-256 digest of the key string, so a key of any length works. A random IV
 * is put in front of the cipher text and the whole is standard Base64 without line breaks.
 * On any failure (or a null text) the result is "".
 **/

public class CryptoCore {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * 16 bytes is the AES block size, which CBC requires as the IV length.
     */
    private static final int IV_LENGTH = 16;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String sSrc, String key) {
        if (sSrc == null) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on each call means the same text and key give a different output
            // every time.
            new SecureRandom().nextBytes(iv);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(TRANSFORMATION);
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(sSrc.getBytes(UTF_8));
            // Bytes 0 to 15 hold the IV and the rest holds the cipher text. For example, a 5-byte
            // text pads to one 16-byte block, giving 32 bytes and a 44-character Base64 string.
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Accepts Base64 with or without '=' padding.
     */
    public static String decrypt(String sSrc, String key) {
        if (sSrc == null || sSrc.length() == 0) {
            return "";
        }
        try {
            byte[] in = Base64.decode(sSrc, Base64.DEFAULT);
            // Input no longer than one IV cannot contain a cipher block, so it is turned away
            // before a Cipher is built.
            if (in.length <= IV_LENGTH) {
                return "";
            }
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(TRANSFORMATION);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, IV_LENGTH));
            // A wrong key or damaged input usually fails the padding check and throws, which the
            // catch turns into "".
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // SHA-256 always yields 32 bytes, so the cipher runs as AES-256 whatever the string
        // length.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((key == null ? "" : key).getBytes(UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
