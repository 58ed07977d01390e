package com.renlato.sdk.common;

/**
 * 介绍: UUID 工具
 **/
public class UUIDUtil {
    /**
     * 32 hex digits to upper-case 8-4-4-4-12 UUID text.
     */
    public static String GetUUID(String hex) {
        // Needs at least 32 digits, or substring throws. Digits past the 32nd are dropped.
        String str = hex.toUpperCase();
        return str.substring(0, 8) + "-" + str.substring(8, 12) + "-" + str.substring(12, 16) + "-"
                + str.substring(16, 20) + "-" + str.substring(20, 32);
    }
}
