/*
 * Defines the two attestation tag values as short constants, plus a list holding both.
 */
package com.weldera.union.fido.common;

import java.util.Arrays;
import java.util.List;

/**
 * 支持的证明类型：TAG_ATTESTATION_BASIC_FULL(0x3E07)与 TAG_ATTESTATION_BASIC_SURROGATE(0x3E08)
 */
public class AttestationTypes {
    public static final short BASIC_FULL = 0x3E07;
    public static final short BASIC_SURROGATE = 0x3E08;

    /**
     * Arrays.asList gives a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static final List<Short> supported = Arrays.asList(BASIC_FULL, BASIC_SURROGATE);
}
