/*
 * InputFilter that judges an edit by the text it would produce. It splices the inserted source
 * range into dest in place of dstart..dend, then accepts the edit by returning null or rejects all
 * of it by returning "". The result may hold only digits and at most one '.', with at most mDigits
 * characters after it; mDigits starts at 2.
 */
package com.evtanix.lib.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 只允许输入数字和一个小数点，小数点后最多 digits 位
 */
public class DecimalInputFilter implements InputFilter {

    public static final String POINT = ".";

    private int mDigits = 2;

    public DecimalInputFilter setDigits(int digits) {
        mDigits = digits;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        String result = dest.subSequence(0, dstart) + input + dest.subSequence(dend, dest.length());
        // Deleting every character is accepted.
        if (result.length() == 0) {
            return null;
        }
        int point = result.indexOf(POINT);
        if (point >= 0) {
            if (mDigits <= 0 || result.indexOf(POINT, point + 1) >= 0) {
                return "";
            }
            // With mDigits 2 and dest "12.3", typing "4" gives "12.34": the point is at 2, 5-2-1 =
            // 2 digits, so it is accepted. A further "5" makes 3 digits and is rejected.
            if (result.length() - point - 1 > mDigits) {
                return "";
            }
        }
        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            // Signs and spaces are rejected, while a leading point such as ".5" passes.
            if (c != '.' && (c < '0' || c > '9')) {
                return "";
            }
        }
        return null;
    }
}
