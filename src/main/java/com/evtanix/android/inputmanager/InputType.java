/*
 * Lists three keyboard kinds: plain text, digits, and digits with a decimal point.
 */
package com.evtanix.android.inputmanager;

public enum InputType {
    /**
     * 普通文本键盘
     */
    Default,

    /**
     * 数字键盘
     */
    Number,

    /**
     * 数字键盘，包含小数点
     */
    DecimalNumber,


}
