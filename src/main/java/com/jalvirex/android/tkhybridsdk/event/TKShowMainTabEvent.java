package com.jalvirex.android.tkhybridsdk.event;

public class TKShowMainTabEvent {
    public String showTab;
    public com.jalvirex.android.tkhybridsdk.event.TKShowMainTabEvent setShowTab(String p0) {
        this.showTab = p0;
        return null;
    }
}
