package com.weldera.itolib.agreement;

public class ITOInfo {
    public String confirmTime;
    public String deviceInfo;
    public String idCardNo;
    public String name;
    public String noteInfo;
    public String phone;
    public String type;
    public void setConfirmTime(String p0) {
        this.confirmTime = p0;
    }
    public void setDeviceInfo(String p0) {
        this.deviceInfo = p0;
    }
    public void setIdCardNo(String p0) {
        this.idCardNo = p0;
    }
    public void setName(String p0) {
        this.name = p0;
    }
    public void setNoteInfo(String p0) {
        this.noteInfo = p0;
    }
    public void setPhone(String p0) {
        this.phone = p0;
    }
    public void setType(String p0) {
        this.type = p0;
    }
}
