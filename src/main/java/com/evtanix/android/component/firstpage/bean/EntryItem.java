/*
 * A home-page entry item that holds only its title text.
 */
package com.evtanix.android.component.firstpage.bean;

/**
 * 首页入口条目
 */
public class EntryItem {

    public String title;

    public String getTitle() {
        return title;
    }
}
