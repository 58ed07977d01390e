/*
 * Converts a 12-byte serial number between 24 hex characters and a 12-character text form. GetSN
 * turns the first 2 bytes into ASCII characters and each later byte into a decimal number.
 * GetSNBytes goes back by taking the first two characters as bytes and packing each later digit
 * into its own byte through GetBytes. Wrong lengths give an empty string or null.
 */
package com.renlato.sdk.common;

/**
 * 介绍: SN 工具
 **/
public class SNUtil {
    public static String GetSN(String snhex) {
        try {
            if (snhex.isEmpty() || snhex.length() != 24)
                return "";
            String comp = snhex.substring(0, 4);
            String comp_temp = StringConvertUtil.byteToAsciiString(StringConvertUtil.hexStringToBytes(comp));
            String str = GetString(snhex.substring(4, 24));

            return comp_temp + str;
        } catch (Exception ex) { }
        return "";
    }

    public static byte[] GetSNBytes(String str) {
        try {
            if (str.isEmpty() || str.length() != 12)
                return null;
            // On Android the default charset is UTF-8, so two ASCII characters give exactly two
            // bytes.
            byte[] comp = str.substring(0, 2).getBytes();
            byte[] sn = GetBytes(str.substring(2, 12));
            return StringConvertUtil.byteMerger(comp, sn);
        } catch (Exception ex) { }
        return null;
    }



    public static String GetString(String value) {
        try {
            String res = "";
            for (int i = 0; i < (value.length() / 2); i++) {

                String temp = value.substring(i * 2, i * 2 + 2);
                // Each hex pair is read as a decimal number, so "09" gives "9" and "12" gives
                // "12"; a pair with A to F throws and GetString returns an empty string.
                res += Integer.parseInt(temp);
            }
            return res;
        } catch (Exception ex) { }
        return "";
    }

    public static byte[] GetBytes(String str) {
        try {
            String res = "";
            for (int i = 0; i < str.length(); i++) {
                // Each character becomes the low half of one byte, so "1234567890" becomes bytes
                // 0x01 0x02 … 0x09 0x00, which is the form GetString reads back.
                res += "0" + str.substring(i, i+1);
            }
            return StringConvertUtil.hexStringToBytes(res);
        } catch (Exception ex) { }
        return null;
    }
}
