/*
 * Checks each edit to a money field by building the text as it would look after the edit.
 * Returning null keeps the edit and returning "" drops it.
 */
package com.evtanix.lib.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入：只允许数字和一个小数点，小数点后最多 digits 位，不能以多个 0 开头
 */
public class MoneyValueFilter implements InputFilter {

    private int mDigits = 2;

    public MoneyValueFilter setDigits(int digits) {
        mDigits = digits;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // For example, with dest "12.3" and "45" typed at the end, result is "12.345", which fails
        // the two-decimal limit below.
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        // An edit that empties the field, such as deleting the last character, is accepted.
        if (result.length() == 0) {
            return null;
        }
        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            if (c != '.' && (c < '0' || c > '9')) {
                return "";
            }
        }
        int point = result.indexOf('.');
        if (point == 0) {
            return "";
        }
        if (point > 0 && (result.indexOf('.', point + 1) >= 0 || result.length() - point - 1 > mDigits)) {
            return "";
        }
        String integer = point > 0 ? result.substring(0, point) : result;
        // "05" and "00" are rejected, while "0" and "0.5" are allowed.
        if (integer.length() > 1 && integer.startsWith("0")) {
            return "";
        }
        return null;
    }
}
