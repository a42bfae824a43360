/*
 * Treats null, empty and whitespace-only strings alike as empty, so "  " also returns true.
 */
package com.sytarex.xnsc.util;

public class StringUtil {

    public static boolean isEmpty(String str) {
        if (str == null || "".equals(str)) {
            return true;
        }
        if (str.trim().equals("")) {
            return true;
        }
        return false;
    }

}
