/*
 * Holds one download task: the source URL, target directory and file name, the notification title
 * and picture, a package name, and two ints for the download state and network type. Identity
 * rests only on URL, directory and file name. equals and hashCode therefore ignore the state,
 * notification and package fields, so two beans that differ only in state still match in a set or
 * list lookup. It is Serializable so that a list of beans can travel in Intent extras, as the
 * retry receiver sends them.
 */
package com.evtanix.android.service.update;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 一个下载任务的信息：下载地址、保存目录、文件名、通知栏显示内容、下载状态与网络类型
 */
public class EQSiteInfoBean implements Serializable {

    /**
     * Fixed so that Java serialization does not derive a version id from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /** 下载中 */
    public static final int DOWNLOAD_TYPE_LOADING = 0;
    /** 下载过程出错，等待重试 */
    public static final int DOWNLOAD_TYPE_ERROR_RETRY = 5;

    private String siteURL;
    private String filePath;
    private String fileName;
    private String notificationName;
    private String notificationPic;
    private String installPackageName;
    /**
     * The default 0 equals DOWNLOAD_TYPE_LOADING, so a bean whose state was never set counts as
     * needing retry.
     */
    private int mDownLoadType;
    /**
     * Stored as given; nothing in this class interprets it.
     */
    private int mNetWorkType;

    public EQSiteInfoBean() {
    }

    public EQSiteInfoBean(String siteURL, String filePath, String fileName) {
        this.siteURL = siteURL;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public String getSiteURL() {
        return siteURL;
    }

    public void setSiteURL(String siteURL) {
        this.siteURL = siteURL;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getNotificationName() {
        return notificationName;
    }

    public void setNotificationName(String notificationName) {
        this.notificationName = notificationName;
    }

    public String getNotificationPic() {
        return notificationPic;
    }

    public void setNotificationPic(String notificationPic) {
        this.notificationPic = notificationPic;
    }

    public void setInstallPackageName(String installPackageName) {
        this.installPackageName = installPackageName;
    }

    public int getmDownLoadType() {
        return mDownLoadType;
    }

    public void setmDownLoadType(int downLoadType) {
        this.mDownLoadType = downLoadType;
    }

    public int getmNetWorkType() {
        return mNetWorkType;
    }

    public void setmNetWorkType(int netWorkType) {
        this.mNetWorkType = netWorkType;
    }

    /**
     * 下载中或下载出错的任务在失败后需要重试
     */
    public boolean ismNeedRetry() {
        // Only the two listed states give true: 0 or 5 returns true, and any other value, such as
        // 1, returns false.
        return mDownLoadType == DOWNLOAD_TYPE_LOADING || mDownLoadType == DOWNLOAD_TYPE_ERROR_RETRY;
    }

    /**
     * 地址、目录、文件名相同即为同一个下载任务
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EQSiteInfoBean)) {
            return false;
        }
        EQSiteInfoBean other = (EQSiteInfoBean) o;
        // TextUtils.equals treats two nulls as equal, so beans whose three key fields are all null
        // are equal.
        return TextUtils.equals(siteURL, other.siteURL) && TextUtils.equals(filePath, other.filePath)
                && TextUtils.equals(fileName, other.fileName);
    }

    @Override
    public int hashCode() {
        // Null fields hash to 0, to match equals. With all three null the result is 0, and with
        // only fileName set it is fileName.hashCode(), since 31 * 0 stays 0.
        int result = siteURL == null ? 0 : siteURL.hashCode();
        result = 31 * result + (filePath == null ? 0 : filePath.hashCode());
        result = 31 * result + (fileName == null ? 0 : fileName.hashCode());
        return result;
    }
}
