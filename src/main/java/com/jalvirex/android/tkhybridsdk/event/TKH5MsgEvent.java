package com.jalvirex.android.tkhybridsdk.event;

public class TKH5MsgEvent {
    public com.android.jalvirex.framework.message.AppMessage appMessage;
    public Object key;
    public Object msgNO;
    public Object value;
    public Object getAppMessage() {
        return null;
    }
    public Object getEventType() {
        return null;
    }
    public String getKey() {
        return null;
    }
    public int getMsgNO() {
        return 0;
    }
    public String getValue() {
        return null;
    }
    public void setAppMessage(com.android.jalvirex.framework.message.AppMessage p0) {
        this.appMessage = p0;
    }
    public void setKey(String p0) {
    }
    public void setMsgNO(int p0) {
    }
    public void setValue(String p0) {
    }
}
