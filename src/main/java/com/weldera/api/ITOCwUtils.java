/*
 * Lenient converters that turn any object into a float, int or long by parsing its string form. A
 * null input or a parse failure returns the caller's default, and the failure is printed.
 */
package com.weldera.api;

public class ITOCwUtils {

    public static float getFloatVal(Object value, float def_value) {
        float val = def_value;
        // Null returns the default before parsing, so no stack trace is printed for absent values.
        if (null == value) return val;
        try {
            val = Float.valueOf(value + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    public static int getIntVal(Object value, int def_value) {
        int val = def_value;
        if (null == value) return val;
        try {
            // Parsing goes through the text, so a Float 3.0 becomes "3.0" and fails here,
            // returning the default.
            val = Integer.valueOf(value + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    public static long getLongVal(Object value, long def_value) {
        long val = def_value;
        if (null == value) return val;
        try {
            val = Long.valueOf(value + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

}
