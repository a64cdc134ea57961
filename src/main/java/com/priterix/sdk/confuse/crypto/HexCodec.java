/*
 * Turns bytes into lowercase hex of exactly twice their length. For example, {0x0A, -1} becomes
 * "0aff".
 */
package com.priterix.sdk.confuse.crypto;

/**
 * @Description: 十六进制编码
 **/

public class HexCodec {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 字节数组转小写十六进制字符串，每字节两位
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0x0F drops the sign bits that >> copies in from a negative byte.
            sb.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }
}
