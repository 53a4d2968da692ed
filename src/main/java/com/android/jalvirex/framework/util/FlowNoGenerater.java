/*
 * Hands out process-wide message flow numbers from one lazily created singleton; creation and
 * increment are synchronized so concurrent callers get distinct numbers.
 */
package com.android.jalvirex.framework.util;

/**
 * 消息流水号生成器，流水号递增且始终为正数
 */
public class FlowNoGenerater {
    private static FlowNoGenerater sInstance;
    private int mFlowNo = 0;

    public static synchronized FlowNoGenerater getInstance() {
        if (sInstance == null) {
            sInstance = new FlowNoGenerater();
        }
        return sInstance;
    }

    public synchronized int generaterFlowNo() {
        mFlowNo++;
        // Past Integer.MAX_VALUE the increment wraps negative, which resets to 1.
        if (mFlowNo <= 0) {
            mFlowNo = 1;
        }
        return mFlowNo;
    }
}
