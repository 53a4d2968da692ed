package com.android.jalvirex.framework.compatible;

import android.os.Handler;

/**
 * One task started by TaskScheduler: the handler it reports through and its serial number.
 */
public class MessageAction {

    public Handler mHandler;
    public int mTaskSerialNo;

    public MessageAction(Handler handler, int taskSerialNo) {
        mHandler = handler;
        mTaskSerialNo = taskSerialNo;
    }
}
