/*
 * Carries an H5 request to open another module as an event of type 8, holding source, target, url
 * and a JSON params object; each setter returns the event so all fields can be filled in one
 * chained expression.
 */
package com.jalvirex.android.tkhybridsdk.event;

import com.jalvirex.android.basemodule.base.TkBaseEvent;

/**
 * H5 请求打开其它模块(事件类型 8)
 */
public class TKModuleEvent extends TkBaseEvent {
    public static final int EVENT_TYPE = 8;

    /** 来源 */
    private String source;
    /** 目标模块 */
    private String target;
    /** 地址 */
    private String url;
    /** 参数 */
    private org.json.JSONObject params;

    @Override
    public int getEventType() {
        return EVENT_TYPE;
    }

    public String getSource() {
        return source;
    }

    public TKModuleEvent setSource(String source) {
        this.source = source;
        return this;
    }

    public String getTarget() {
        return target;
    }

    public TKModuleEvent setTarget(String target) {
        this.target = target;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public TKModuleEvent setUrl(String url) {
        this.url = url;
        return this;
    }

    public org.json.JSONObject getParams() {
        return params;
    }

    /**
     * Keeps the JSONObject reference as given, so later changes the caller makes to that object
     * show up in the event.
     */
    public TKModuleEvent setParams(org.json.JSONObject params) {
        this.params = params;
        return this;
    }
}
