/*
 * Carries one message between components: a flow number, source and target component names, a
 * message number, a string payload, an int action and a callback for the reply. Every field is
 * public and also has a plain getter and setter, so callers may use either; nothing here checks,
 * defaults or fills any value.
 */
package com.android.jalvirex.framework.module;

public class ModuleMessage {

    //消息流水号
    public long flowNo;
    //消息发送的组件
    public String fromModule;
    //消息要发送给的组件
    public String toModule;
    //消息编号
    public String msgNo;
    //消息内容
    public String param;
    /**
     * Integer action code; its meaning is set by the sender and handler of the message, not by
     * this class.
     */
    public int action;
    //响应组件
    public ModuleCallback moduleCallback;

    public long getFlowNo() {
        return flowNo;
    }

    public void setFlowNo(long flowNo) {
        this.flowNo = flowNo;
    }

    public String getFromModule() {
        return fromModule;
    }

    public void setFromModule(String fromModule) {
        this.fromModule = fromModule;
    }

    public String getToModule() {
        return toModule;
    }

    public void setToModule(String toModule) {
        this.toModule = toModule;
    }

    public String getMsgNo() {
        return msgNo;
    }

    public void setMsgNo(String msgNo) {
        this.msgNo = msgNo;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public ModuleCallback getModuleCallback() {
        return moduleCallback;
    }

    public void setModuleCallback(ModuleCallback moduleCallback) {
        this.moduleCallback = moduleCallback;
    }
}
