/*
 * Plain holder for one column's push setting; the constructor sets only name and description,
 * leaving the rest at defaults.
 */
package com.evtanix.android.component.push.setting;

/**
 * 一个消息栏目的推送设置：栏目 id、名称、说明，是否屏蔽（1 屏蔽）
 */
public class MessageSettingModel {

    public String fid;
    public String fname;
    public String desc;
    public String appCode;
    public int shielded;

    public MessageSettingModel(String fname, String desc) {
        this.fname = fname;
        this.desc = desc;
    }
}
