/*
 * Keeps an edit field's text limited to an unsigned decimal number. A TextWatcher attached by each
 * constructor checks every change. A rejected edit is reverted to the last accepted text and a
 * short toast is shown.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.evtanix.plat.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PositiveDigtalEditText extends EditText {

    public PositiveDigtalEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PositiveDigtalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PositiveDigtalEditText(Context context) {
        super(context);
        init();
    }

    private void init() {
        addTextChangedListener(new DigitalTextWatcher());
    }

    public class DigitalTextWatcher implements TextWatcher {
        /**
         * The last accepted text, restored when an edit is rejected.
         */
        public String str_before = "";

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
            str_before = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
            int count) {
            if (!isLegal(s.toString())) {
                // setText triggers this watcher again with the old text, which passes the check
                // and is stored again; the selection then moves the cursor to its end.
                setText(str_before);
                if (!TextUtils.isEmpty(s.toString())) {
                    setSelection(str_before.length());
                }
                Toast.makeText(getContext(), getResources().getString(R.string.content_illedge), Toast.LENGTH_SHORT).show();
            } else if (s != null) {
                str_before = s.toString();
            }
        }

        private boolean isLegal(String str) {
            if (TextUtils.isEmpty(str)) {
                return true;
            }
            // Anchored on both ends, so find matches only the whole string: "12", "12." and "12.5"
            // pass, while ".5", "-1" and "1.2.3" fail.
            Pattern  pattern = Pattern.compile("^\\d+\\.?\\d*$");

            Matcher matcher = pattern.matcher(str);

            if (matcher.find()) {
                return true;
            } else {
                return false;
            }
        }
    }
}
