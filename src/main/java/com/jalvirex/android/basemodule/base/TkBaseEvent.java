/*
 * Abstract base for events that carry a callback flag, an extra string and optional extra JSON
 * params. Subclasses supply only the event type code, and callers set and read the other fields
 * through plain accessors.
 */
package com.jalvirex.android.basemodule.base;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public abstract class TkBaseEvent {

    public String callbackFlag;
    public String mExtString;
    public JSONObject mExtParams;

    /***
     * 回调标志，用于区分同一时间发出的同一事件类型的回调
     */
    public void setCallbackFlag(String callbackFlag) {
        this.callbackFlag = callbackFlag;
    }

    public String getCallbackFlag() {
        return callbackFlag;
    }


    /**
     * Each concrete event returns its own type code here.
     */
    public abstract int getEventType();


    public String getExtString() {
        return mExtString;
    }

    public void setExtString(String mExtString) {
        this.mExtString = mExtString;
    }

    @Nullable
    public JSONObject getExtParams() {


        return mExtParams;

    }

    public void setExtParams(@Nullable JSONObject params) {
        mExtParams = params;
    }

}
