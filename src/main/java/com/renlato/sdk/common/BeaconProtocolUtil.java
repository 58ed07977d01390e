package com.renlato.sdk.common;

import android.util.Log;

/**
 * 介绍: 广播数据解析
 **/
public class BeaconProtocolUtil {
    /**
     * Walks the advertising record's AD structures (length byte, type byte, data) and returns, as
     * hex, the data of the first structure whose type is typeHex; "" where there is none.
     */
    public static String GetScanParam(String scanHex, String typeHex) {
        try {
            int i = 0;
            // Four digits are needed for the length and type bytes.
            while (i + 4 <= scanHex.length()) {
                int length = Integer.parseInt(scanHex.substring(i, i + 2), 16);
                // The length counts the type byte and the data: 0x12 gives 18 bytes, so the data
                // is 17 bytes, or 34 digits.
                int end = i + 2 + length * 2;
                // A zero length ends the record, and a structure running past the end stops the
                // walk with "".
                if (length == 0 || end > scanHex.length())
                    break;
                if (scanHex.substring(i + 2, i + 4).equalsIgnoreCase(typeHex))
                    return scanHex.substring(i + 4, end);
                i = end;
            }
        } catch (Exception ex) {
            // A digit that is not hex lands here and gives "".
            Log.e("GetScanParam", ex.toString());
        }
        return "";
    }
}
