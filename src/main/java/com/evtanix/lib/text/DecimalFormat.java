/*
 * Applies HALF_UP after the pattern: with the pattern "0", 2.5 formats as "3", where HALF_EVEN
 * would give "2".
 */
package com.evtanix.lib.text;

import java.math.RoundingMode;

/**
 * 数字格式化，按四舍五入取舍（java.text.DecimalFormat 默认为银行家舍入）
 */
public class DecimalFormat extends java.text.DecimalFormat {

    public DecimalFormat(String pattern) {
        super(pattern);
        setRoundingMode(RoundingMode.HALF_UP);
    }
}
