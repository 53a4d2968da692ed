/*
 * A home-page notice row with title, news link and date text, and no logic.
 */
package com.evtanix.android.component.firstpage.data;

/**
 * 首页公告条目
 */
public class NoticeDataBean {

    public String title;
    public String newsurl;
    public String date;
}
