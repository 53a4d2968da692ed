package com.obrito.lib.core.sdk;

public class CRHParams {
    public Object indexUrl;
    public Object localization;
    public Object localizationIndexUrl;
    public Object mobileNo;
    public Object needGif;
    public Object onlySupportTakePicture;
    public Object openAccount;
    public Object showCloseTip;
    public Object showMarkerOpt;
    public Object statusBarColor;
    public Object type;
    public static com.obrito.lib.core.sdk.CRHParams create() {
        return null;
    }
    public static com.obrito.lib.core.sdk.CRHParams create(android.os.Bundle p0) {
        return null;
    }
    public Object getAccountType() {
        return null;
    }
    public Object getChannel() {
        return null;
    }
    public Object getGifRes() {
        return null;
    }
    public String getIndexUrl() {
        return null;
    }
    public Object getIsPermissionOnOpen() {
        return null;
    }
    public String getLocalizationIndexUrl() {
        return null;
    }
    public String getMobileNo() {
        return null;
    }
    public Object getOpStation() {
        return null;
    }
    public Object getPassword() {
        return null;
    }
    public Object getProdCode() {
        return null;
    }
    public Object getStatusBackColorInt() {
        return null;
    }
    public Object getStatusBarColor() {
        return null;
    }
    public Object getToken() {
        return null;
    }
    public Object getTrustWay() {
        return null;
    }
    public int getType() {
        return 0;
    }
    public Object getUsername() {
        return null;
    }
    public boolean isLocalization() {
        return false;
    }
    public boolean isNeedGif() {
        return false;
    }
    public boolean isOnlySupportTakePicture() {
        return false;
    }
    public boolean isOpenAccount() {
        return false;
    }
    public boolean isShowCloseTip() {
        return false;
    }
    public boolean isShowMarkerOpt() {
        return false;
    }
    public void setIndexUrl(Object p0) {
        this.indexUrl = p0;
    }
    public void setLocalizationIndexUrl(String p0) {
    }
    public void setStatusBarColor(Object p0) {
        this.statusBarColor = p0;
    }
    public void setType(Object p0) {
        this.type = p0;
    }
}
