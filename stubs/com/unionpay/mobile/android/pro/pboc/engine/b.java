// Stand-in for the UnionPay payment plugin's card engine ("UPCardEngine", com.unionpay.mobile.android, served by no
// registry). No SD card, SIM (CMCC) or secure element reader is present in this build: each reader lists no card
// application, a transaction gives no result (null), and no result handler is attached.
package com.unionpay.mobile.android.pro.pboc.engine;

import android.os.Bundle;
import android.os.Handler;

import com.unionpay.mobile.android.model.c_2;

import java.util.ArrayList;
import java.util.HashMap;

public class b {

    /** A card reader of the engine: lists the card applications it finds. */
    public static class Reader {
        public ArrayList<c_2> b() {
            return new ArrayList<c_2>();
        }
    }

    private Handler handler;

    private final Reader sdReader = new Reader();

    private final Reader cmccReader = new Reader();

    private final Reader seReader = new Reader();

    /** The handler the engine posts its results to; null while none is attached. */
    public static Handler a(b engine) {
        return engine.handler;
    }

    /** The SD card reader. */
    public static Reader b(b engine) {
        return engine.sdReader;
    }

    /** The SIM (CMCC) card reader. */
    public static Reader c(b engine) {
        return engine.cmccReader;
    }

    /** The secure element reader. */
    public static Reader e(b engine) {
        return engine.seReader;
    }

    /** Runs a card transaction for the application; with no card present there is no result. */
    public Bundle a(c_2 application, String input, String orderInfo, HashMap params, String cardInfo) {
        return null;
    }
}
