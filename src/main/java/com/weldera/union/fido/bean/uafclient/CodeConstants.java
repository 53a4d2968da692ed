package com.weldera.union.fido.bean.uafclient;

// Enum-like set of int codes
public final class CodeConstants {
    public final static int CODE_1 = 1;
    public final static int CODE_3 = 3;
    public final static int CODE_4 = 4;
    public final static int CODE_5 = 5;
    public final static int CODE_7 = 7;

    /**
     * Holds 1 to 7 inclusive; constants exist only for some of the values.
     */
    public final static int[] CODES = {1, 2, 3, 4, 5, 6, 7};

    public static int[] getCodes() {
        // Returns a copy, yet CODES is public and its contents can still be changed directly.
        return CODES.clone();
    }

    protected CodeConstants() {
    }
}
