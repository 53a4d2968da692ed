/*
 * Carries an H5 request to switch the main screen's tab as an event of type 5; the tab is a single
 * String stored by a chainable setter.
 */
package com.jalvirex.android.tkhybridsdk.event;

import com.jalvirex.android.basemodule.base.TkBaseEvent;

/**
 * H5 请求切换主界面标签(事件类型 5)
 */
public class TKShowMainTabEvent extends TkBaseEvent {
    public static final int EVENT_TYPE = 5;

    /** 标签 */
    private String showTab;

    @Override
    public int getEventType() {
        return EVENT_TYPE;
    }

    public String getShowTab() {
        return showTab;
    }

    public TKShowMainTabEvent setShowTab(String showTab) {
        this.showTab = showTab;
        return this;
    }
}
