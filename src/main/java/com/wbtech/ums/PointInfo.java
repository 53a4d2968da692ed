package com.wbtech.ums;

public class PointInfo {
    public Object appVersionList;
    public Object appVersionListText;
    public Object checked;
    public Object delete;
    public Object eventId;
    public Object eventName;
    public Object localViewId;
    public Object sever;
    public Object uploadTime;
    public PointInfo(String p0, String p1, String p2) {
    }
    public PointInfo(String p0, String p1, String p2, java.util.ArrayList<String> p3) {
    }
    public java.util.ArrayList<String> getAppVersionList() {
        return null;
    }
    public String getAppVersionListText() {
        return null;
    }
    public String getAppVersionListText(String p0) {
        return null;
    }
    public String getEventId() {
        return null;
    }
    public String getEventName() {
        return null;
    }
    public String getLocalViewId() {
        return null;
    }
    public String getUploadTime() {
        return null;
    }
    public boolean isChecked() {
        return false;
    }
    public boolean isDelete() {
        return false;
    }
    public boolean isSever() {
        return false;
    }
    public void setAppVersionList(java.util.ArrayList<String> p0) {
    }
    public void setChecked(boolean p0) {
    }
    public void setDelete(boolean p0) {
    }
    public void setLocalViewId(String p0) {
    }
    public void setSever(boolean p0) {
    }
    public void setUploadTime(Object p0) {
        this.uploadTime = p0;
    }
    public void setUploadTime(String p0) {
    }
}
