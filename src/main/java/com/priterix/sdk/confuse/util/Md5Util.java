package com.priterix.sdk.confuse.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5加密
 *
 */

public class Md5Util {
    private static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /**
     * One digest is shared by every call, so the calls take turns on it. digest() returns the hash
     * and also resets it, so each md5 call starts from an empty state.
     */
    private static MessageDigest digest = null;
    static
    {
        try
        {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
        }
    }

    public static String md5(String str)
    {
        // getBytes uses the default charset, so text outside ASCII can give different hashes where
        // the default differs.
        return md5(str.getBytes());
    }

    public static synchronized String md5(byte[] bytes)
    {
        digest.update(bytes);
        return toHex(digest.digest());
    }

    private static String toHex(byte[] bytes)
    {
        return toHex(bytes, 0, bytes.length);
    }

    private static String toHex(byte[] bytes, int offset, int length)
    {
        StringBuffer sb = new StringBuffer(length * 2);
        for (int i = offset, end = offset + length; i < end; i++)
        {
            appendHexPair(bytes[i], sb);
        }
        return sb.toString();
    }

    private static void appendHexPair(byte b, StringBuffer sb)
    {
        // Masking before the shift keeps the index in 0..15 for negative bytes. Byte -6 (0xFA)
        // gives "fa", and 16 bytes always give 32 lowercase characters.
        char c0 = hexDigits[(b & 0xF0) >> 4];
        char c1 = hexDigits[b & 0x0F];
        sb.append(c0).append(c1);
    }
}
