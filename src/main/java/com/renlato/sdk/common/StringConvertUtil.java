package com.renlato.sdk.common;

import java.nio.charset.StandardCharsets;

/**
 * 介绍: 字节与字符串转换
 **/
public class StringConvertUtil {

    /**
     * Lower-case hex, two digits a byte; null for a null or empty array.
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null || src.length == 0)
            return null;
        StringBuilder res = new StringBuilder();
        for (byte b : src)
            res.append(String.format("%02x", b & 0xff));
        return res.toString();
    }

    /**
     * Two hex digits a byte, either case.
     */
    public static byte[] hexStringToBytes(String hexString) {
        // An odd last digit is dropped, and a non-hex digit throws NumberFormatException.
        byte[] res = new byte[hexString.length() / 2];
        for (int i = 0; i < res.length; i++)
            res[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        return res;
    }

    public static String byteToAsciiString(byte[] bytes) {
        // Bytes above 0x7f become the replacement character.
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] res = new byte[first.length + second.length];
        System.arraycopy(first, 0, res, 0, first.length);
        System.arraycopy(second, 0, res, first.length, second.length);
        return res;
    }

    /**
     * Left-pads with '0' to the given length; a longer string stays as it is.
     */
    public static String PadLeft(String str, int length) {
        StringBuilder res = new StringBuilder(str);
        // "123" padded to 6 gives "000123".
        while (res.length() < length)
            res.insert(0, '0');
        return res.toString();
    }
}
