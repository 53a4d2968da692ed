package com.garrador.utils;

/**
 * Null-aware string helpers: equality where two nulls are equal, a not-blank test, and parsing a
 * comma-separated list into ints, where null or blank input gives an empty array.
 */
public class StringUtils {

    public static boolean isStrEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNotNull(String str) {
        return str != null && str.trim().length() > 0;
    }

    //"1,2,9" -> {1, 2, 9}
    public static int[] stringToInts(String str) {
        if (!isNotNull(str)) {
            return new int[0];
        }
        // Items are trimmed, so "1, 2" parses, but an empty or non-numeric item such as in "1,,2"
        // throws NumberFormatException.
        String[] items = str.split(",");
        int[] result = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = Integer.parseInt(items[i].trim());
        }
        return result;
    }
}
