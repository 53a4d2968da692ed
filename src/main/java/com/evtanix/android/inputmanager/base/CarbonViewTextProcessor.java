/*
 * Text-change processor that returns the changed text as a plain String, so any spans are dropped.
 * A null input throws.
 */
package com.evtanix.android.inputmanager.base;

import com.evtanix.android.inputmanager.IHXInputConnection;

/**
 * Desc: 默认的点触输入文本处理器
 */
public class CarbonViewTextProcessor implements IHXInputConnection.TextChangeProcessor {
    @Override
    public CharSequence processTextOnChanged(CharSequence charSequence) {
        return charSequence.toString();
    }
}
