/*
 * An event with fixed type code 7 that carries a message number, a key and value pair, and the
 * original AppMessage. Unlike the other events here, its setters return void and cannot be
 * chained. Every field is 0 or null until set.
 */
package com.jalvirex.android.tkhybridsdk.event;

import com.android.jalvirex.framework.message.AppMessage;
import com.jalvirex.android.basemodule.base.TkBaseEvent;

/**
 * 转给 H5 的消息(事件类型 7)：消息号、键值与原消息
 */
public class TKH5MsgEvent extends TkBaseEvent {
    public static final int EVENT_TYPE = 7;

    private int msgNO;
    private String key;
    private String value;
    private AppMessage appMessage;

    @Override
    public int getEventType() {
        return EVENT_TYPE;
    }

    public int getMsgNO() {
        return msgNO;
    }

    public void setMsgNO(int msgNO) {
        this.msgNO = msgNO;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public AppMessage getAppMessage() {
        return appMessage;
    }

    public void setAppMessage(AppMessage appMessage) {
        this.appMessage = appMessage;
    }
}
