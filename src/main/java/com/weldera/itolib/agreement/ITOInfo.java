/*
 * Mutable bean for an agreement confirmation: seven string fields, each with a getter and setter,
 * all null until set and never validated. Times and device details are plain strings, so their
 * format is whatever the caller puts in.
 */
package com.weldera.itolib.agreement;

/**
 * 投资者协议确认信息
 */
public class ITOInfo {
    /** 姓名 */
    private String name;
    /** 证件号 */
    private String idCardNo;
    /** 手机号 */
    private String phone;
    /** 协议类型 */
    private String type;
    /** 确认时间 */
    private String confirmTime;
    /** 设备信息 */
    private String deviceInfo;
    /** 备注 */
    private String noteInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getNoteInfo() {
        return noteInfo;
    }

    public void setNoteInfo(String noteInfo) {
        this.noteInfo = noteInfo;
    }
}
