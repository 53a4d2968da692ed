/*
 * An event with fixed type code 6 that holds a module name. setModuleName returns this, so
 * construction can be chained.
 */
package com.jalvirex.android.tkhybridsdk.event;

import com.jalvirex.android.basemodule.base.TkBaseEvent;

/**
 * H5 返回主界面(事件类型 6)
 */
public class TKH5Back2MainEvent extends TkBaseEvent {
    public static final int EVENT_TYPE = 6;

    /** 模块名 */
    private String moduleName;

    @Override
    public int getEventType() {
        return EVENT_TYPE;
    }

    public String getModuleName() {
        return moduleName;
    }

    public TKH5Back2MainEvent setModuleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }
}
