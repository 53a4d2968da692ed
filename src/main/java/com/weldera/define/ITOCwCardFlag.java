/*
 * Serializable, immutable holder for a card-side flag; the constants give the two values, front 0
 * and back 1.
 */
package com.weldera.define;

import java.io.Serializable;

/**
 * 证件识别类型标志
 */
public class ITOCwCardFlag implements Serializable {
    /** 身份证正面 */
    public static final int CW_CARD_FRONT = 0;
    /** 身份证反面 */
    public static final int CW_CARD_BACK = 1;

    public final int value;

    public ITOCwCardFlag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
