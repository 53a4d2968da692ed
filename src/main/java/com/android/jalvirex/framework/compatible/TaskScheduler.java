/*
 * Gives each callback a MessageAction built from the shared handler and a new serial number.
 */
package com.android.jalvirex.framework.compatible;

import android.os.Handler;

import java.util.concurrent.Future;

public class TaskScheduler{
    
    public Handler mHandler = null;
    public int sTaskSerialNo = 0;
    
    public TaskScheduler(Handler handler) {
        mHandler = handler;
    }
    
    public synchronized Future<Integer> start(CallBack.SchedulerCallBack callBack){
        // Because start is synchronized, concurrent calls get distinct numbers, and the first
        // number is 1.
        sTaskSerialNo++;
        MessageAction action = new MessageAction(mHandler, sTaskSerialNo);
        callBack.handler(action);
		return null;
    }
}
