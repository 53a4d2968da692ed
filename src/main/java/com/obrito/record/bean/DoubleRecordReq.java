package com.obrito.record.bean;

public class DoubleRecordReq {
    public String password;
    public String prodCode;
    public String prodNo;
    public String username;
    public String setPassword(String p0) {
        this.password = p0;
        return null;
    }
    public void setProdCode(String p0) {
        this.prodCode = p0;
    }
    public void setProdNo(String p0) {
        this.prodNo = p0;
    }
    public void setUsername(String p0) {
        this.username = p0;
    }
}
