package com.torvora.app.sjkh.model;

public class DeviceInfo {
    public Object appVersion;
    public String appVersionCore;
    public String apptype;
    public String brand;
    public Object deviceId;
    public Object imsi;
    public Object lanIP;
    public Object mac;
    public Object mobileNo;
    public Object opStation;
    public Object osVersion;
    public String sdkVersion;
    public void setAppVersion(Object p0) {
        this.appVersion = p0;
    }
    public void setAppVersionCore(String p0) {
        this.appVersionCore = p0;
    }
    public void setApptype(String p0) {
        this.apptype = p0;
    }
    public void setBrand(String p0) {
        this.brand = p0;
    }
    public void setDeviceId(Object p0) {
        this.deviceId = p0;
    }
    public void setImsi(Object p0) {
        this.imsi = p0;
    }
    public void setLanIP(Object p0) {
        this.lanIP = p0;
    }
    public void setMac(Object p0) {
        this.mac = p0;
    }
    public void setMobileNo(Object p0) {
        this.mobileNo = p0;
    }
    public void setOpStation(Object p0) {
        this.opStation = p0;
    }
    public void setOsVersion(Object p0) {
        this.osVersion = p0;
    }
    public void setSdkVersion(String p0) {
        this.sdkVersion = p0;
    }
}
