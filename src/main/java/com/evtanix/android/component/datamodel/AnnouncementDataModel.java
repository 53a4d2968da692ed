/*
 * Plain holder for one home-page announcement dialog's settings, with public fields and no logic;
 * popType and jumpFlag choose how it appears and whether it links.
 */
package com.evtanix.android.component.datamodel;

/**
 * 首页公告弹框的配置
 */
public class AnnouncementDataModel {

    public long id;
    public int type;
    /** 弹出方式 */
    public int popType;
    public String title;
    public String content;
    public String buttonText;
    public String buttonUrl;
    /** 为 1 时不跳转 */
    public int jumpFlag;
    public String minVersion;
    public String androidVersion;
    public long startTime;
    public long endTime;
}
