/*
 * Data sent back to the page describing the device and the app. The class has setters only and no
 * getters, so the values can only be read through the fields themselves. Any field left unset
 * stays null. Renaming a field changes what a field-based reader sees.
 */
package com.torvora.app.sjkh.model;

/**
 * 回传 H5 的设备信息
 */
public class DeviceInfo {
    /**
     * All thirteen fields are plain strings, including network type and versions, so callers must
     * format numbers themselves before setting them.
     */
    private String appnettype;
    private String apptype;
    private String brand;
    private String deviceId;
    private String mac;
    private String mobileNo;
    private String osVersion;
    private String imsi;
    private String appVersion;
    private String opStation;
    private String appVersionCore;
    private String lanIP;
    private String sdkVersion;

    public void setAppnettype(String appnettype) {
        this.appnettype = appnettype;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setOpStation(String opStation) {
        this.opStation = opStation;
    }

    public void setAppVersionCore(String appVersionCore) {
        this.appVersionCore = appVersionCore;
    }

    public void setLanIP(String lanIP) {
        this.lanIP = lanIP;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
