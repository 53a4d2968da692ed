/*
 * Holds the parsed response of the upgrade query: a list of version entries, each carrying
 * identity, version number and name, release notes, download address and the flags that choose how
 * the upgrade is offered. Fields are public and named as in the JSON, so a reflection-based parser
 * can fill them directly. The getters and setters only read or write those fields.
 */
package com.jalvirex.framework.support.upgrade;

import java.util.ArrayList;

/**
 * 升级接口返回的版本信息，字段名与接口 json 一致
 */
public class UpgradeInfoBean {
    /**
     * getResults returns this as is, so it is null until something assigns it.
     */
    public ArrayList<VersionInfoBean> results;

    public ArrayList<VersionInfoBean> getResults() {
        return results;
    }

    public static class VersionInfoBean {
        public String soft_no;
        public String soft_name;
        public String version_name;
        /**
         * Like update_flag and isH5 below, this is a primitive int that stays 0 when nothing
         * assigns it; for update_flag that means the reminder mode and for isH5 the native path.
         */
        public int version_code;
        public String description;
        public String download_url;
        /**
         * 0 提醒升级，1 强制升级，2 静默升级
         */
        public int update_flag;
        /**
         * 0 原生升级，1 H5 升级
         */
        public int isH5;
        /**
         * 强制升级时可跳过的总次数
         */
        public String md_update_num;

        public String getSoft_no() {
            return soft_no;
        }

        public String getSoft_name() {
            return soft_name;
        }

        public String getVersion_name() {
            return version_name;
        }

        public int getVersion_code() {
            return version_code;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public int getUpdate_flag() {
            return update_flag;
        }

        public void setUpdate_flag(int update_flag) {
            this.update_flag = update_flag;
        }

        public int getIsH5() {
            return isH5;
        }

        public void setIsH5(int isH5) {
            this.isH5 = isH5;
        }

        public String getMd_update_num() {
            return md_update_num;
        }

        public void setmd_update_num(String md_update_num) {
            this.md_update_num = md_update_num;
        }
    }
}
