/*
 * Keeps an amount field within a maximum number of integer and decimal digits by editing the
 * Editable inside afterTextChanged. Each rule makes at most one edit and returns, and that edit
 * calls afterTextChanged again, so the next rule is checked on the changed text.
 */
package com.evtanix.android.weituo.cash;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入框的金额格式：整数部分最多 integerDigits 位，小数部分最多 decimalDigits 位。
 */
public class DecimalInputTextWatcher implements TextWatcher {

    private final EditText mEditText;
    private final int mIntegerDigits;
    private final int mDecimalDigits;

    public DecimalInputTextWatcher(EditText editText, int integerDigits, int decimalDigits) {
        this.mEditText = editText;
        this.mIntegerDigits = integerDigits;
        this.mDecimalDigits = decimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // 以小数点开头时补0
        if (text.startsWith(".")) {
            s.insert(0, "0");
            return;
        }
        int dot = text.indexOf('.');
        if (dot >= 0) {
            // 多余的小数点和超出的小数位删掉
            int secondDot = text.indexOf('.', dot + 1);
            if (secondDot >= 0) {
                s.delete(secondDot, secondDot + 1);
                return;
            }
            // With two decimal digits, "1.234" has dot 1 and three digits after it, so index 4 to
            // the end is removed, giving "1.23".
            if (text.length() - dot - 1 > mDecimalDigits) {
                s.delete(dot + 1 + mDecimalDigits, text.length());
                return;
            }
            // With three integer digits, "12345.6" has dot 5, so characters 3 to 5 are removed,
            // giving "123.6"; the leading digits are kept.
            if (dot > mIntegerDigits) {
                s.delete(mIntegerDigits, dot);
                return;
            }
        } else if (text.length() > mIntegerDigits) {
            s.delete(mIntegerDigits, text.length());
            return;
        }
        // A deletion can leave the cursor past the end, so it is moved back to the end of the
        // text.
        if (mEditText != null && mEditText.getSelectionStart() > s.length()) {
            mEditText.setSelection(s.length());
        }
    }
}
