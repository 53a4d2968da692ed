/*
 * Mutable holder for one tagged point: view id, event id and name set at construction, the app
 * versions it applies to, an upload time and three flags. The version list is never null, as
 * constructor and setter both swap null for an empty list; the getter hands out the stored list
 * itself, so changes by a caller show up here.
 */
package com.wbtech.ums;

import java.util.ArrayList;

/**
 * 一个圈选埋点：控件标识、事件 id/名称、适用的应用版本与状态
 */
public class PointInfo {
    /**
     * The view id is the one identifier that can be changed later; event id and name have no
     * setters.
     */
    private String localViewId;
    private String eventId;
    private String eventName;
    private ArrayList<String> appVersionList;
    private String uploadTime;
    private boolean checked;
    private boolean delete;
    /** 是否已在服务器上 */
    private boolean sever;

    public PointInfo(String localViewId, String eventId, String eventName) {
        this(localViewId, eventId, eventName, new ArrayList<String>());
    }

    public PointInfo(String localViewId, String eventId, String eventName, ArrayList<String> appVersionList) {
        this.localViewId = localViewId;
        this.eventId = eventId;
        this.eventName = eventName;
        // A given non-null list is kept by reference, not copied.
        this.appVersionList = appVersionList == null ? new ArrayList<String>() : appVersionList;
    }

    public String getLocalViewId() {
        return localViewId;
    }

    public void setLocalViewId(String localViewId) {
        this.localViewId = localViewId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public ArrayList<String> getAppVersionList() {
        return appVersionList;
    }

    public void setAppVersionList(ArrayList<String> appVersionList) {
        // Same null rule as the constructor, so getAppVersionListText can always iterate.
        this.appVersionList = appVersionList == null ? new ArrayList<String>() : appVersionList;
    }

    /**
     * @return 版本列表以 "、" 连接
     */
    public String getAppVersionListText() {
        // Uses "、" as the separator.
        return getAppVersionListText("、");
    }

    /**
     * The separator goes only between entries: ["1.0","1.1"] with "/" gives "1.0/1.1", one entry
     * gives just that entry, an empty list gives "".
     */
    public String getAppVersionListText(String separator) {
        StringBuilder builder = new StringBuilder();
        for (String version : appVersionList) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(version);
        }
        return builder.toString();
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isSever() {
        return sever;
    }

    public void setSever(boolean sever) {
        this.sever = sever;
    }
}
