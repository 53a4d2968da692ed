/*
 * Copies the caller's Bundle, overrides selectActionsNum with the given count as text, and
 * installs the copy as the settings of ValueUtils.
 */
package com.garrador.utils;

import android.os.Bundle;

import com.garrador.data.ValueUtils;

/**
 * 把调用方传入的参数交给 ValueUtils
 */
public class ToolUtils {

    private static final ToolUtils INSTANCE = new ToolUtils();

    public static ToolUtils getInstance() {
        return INSTANCE;
    }

    public void setAnctionNom(Bundle bundle, int selectActionsNum) {
        Bundle settings = new Bundle(bundle);
        // Stored as a String because ValueUtils reads this key with getString.
        settings.putString("selectActionsNum", String.valueOf(selectActionsNum));
        ValueUtils.setSettings(settings);
    }
}
