/*
 * Passes the Bundle to RuntimeParam as its value and also keeps it in the public data field.
 */
package com.evtanix.app.event.param;

import android.os.Bundle;

import unnamed.RuntimeParam;

/**
 * 以Bundle携带数据的消息参数
 */
public class EQMessage extends RuntimeParam {

    public Bundle data;

    public EQMessage(int valueType, Bundle data) {
        super(valueType, data);
        this.data = data;
    }
}
