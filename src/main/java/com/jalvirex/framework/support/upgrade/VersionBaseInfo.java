/*
 * Holds one version's details in public fields, each with a getter and setter, so callers can read
 * and write them either way. In the upgrade code shown, only description is read, as the body text
 * of the version info dialog.
 */
package com.jalvirex.framework.support.upgrade;

/**
 *版本信息类
 */
public class VersionBaseInfo {
    public String soft_no;
    public String soft_name;
    public String version_name;
    /**
     * Int code kept apart from the version_name string; nothing shown compares it.
     */
    public int version_code;
    public int md_update_num;
    /**
     * Passed to the info dialog as is; a null here reaches setDescription unchanged.
     */
    public String description;

    public String getDescription() {
        return description;
    }

    public int getMd_update_num() {
        return md_update_num;
    }

    public String getSoft_name() {
        return soft_name;
    }

    public String getSoft_no() {
        return soft_no;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSoft_name(String soft_name) {
        this.soft_name = soft_name;
    }

    public void setSoft_no(String soft_no) {
        this.soft_no = soft_no;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public void setmd_update_num(int md_update_num) {
        this.md_update_num = md_update_num;
    }
}
