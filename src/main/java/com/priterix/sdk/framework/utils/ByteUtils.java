/*
 * Converts an int to four bytes, most significant first.
 */
package com.priterix.sdk.framework.utils;

/**
 * @Description: 字节转换工具
 **/

public class ByteUtils {

    /**
     * int转4字节数组（高位在前）
     */
    public static byte[] intToBytes(int value) {
        // Each cast keeps the low 8 bits: 0x01020304 gives {1, 2, 3, 4}, and -1 gives four bytes
        // of -1.
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value
        };
    }
}
