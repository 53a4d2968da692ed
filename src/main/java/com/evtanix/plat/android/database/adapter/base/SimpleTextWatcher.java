package com.evtanix.plat.android.database.adapter.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 只关心输入完成后的文本时使用：afterTextChanged 收到的是输入框当前文本
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        afterTextChanged(s == null ? "" : s.toString());
    }

    public abstract void afterTextChanged(String text);
}
