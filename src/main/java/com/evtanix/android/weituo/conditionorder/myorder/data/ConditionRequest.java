/*
 * Wraps a ConditionParams as params, alongside an id preset to CONDITION_REQUSET_ID and a method
 * preset to CONDITION_METHOD; setId and setMethod can replace both presets.
 */
package com.evtanix.android.weituo.conditionorder.myorder.data;

/**
 * 请求
 */
public class ConditionRequest {
    public static final String CONDITION_REQUSET_ID = "700016";
    public static final String CONDITION_METHOD = "sm";

    public String id = CONDITION_REQUSET_ID;
    public String method = CONDITION_METHOD;

    public ConditionParams params;

    /**
     * The params reference is stored as given, so later changes to that object show through this
     * request.
     */
    public ConditionRequest(ConditionParams params) {
        this.params = params;
    }

    public String getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    public ConditionParams getParams() {
        return params;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(ConditionParams params) {
        this.params = params;
    }
}
