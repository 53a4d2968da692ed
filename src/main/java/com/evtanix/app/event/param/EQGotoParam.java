/*
 * Wraps a value type and value in a RuntimeParam for page jumps; subclasses add fields such as a
 * sort type or an account.
 */
package com.evtanix.app.event.param;

import unnamed.RuntimeParam;

/**
 * 页面跳转时携带的参数：值类型加上具体的值
 */
public class EQGotoParam extends RuntimeParam {

    public EQGotoParam(int valueType, Object value) {
        super(valueType, value);
    }

    /**
     * 派发给目标页面的所有子组件
     */
    public void setUsedForAll() {
        setDispatchType(DISPATCH_TYPE_FOR_ALL);
    }
}
