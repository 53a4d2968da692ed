/*
 * Holds one system configuration entry as a name and a string value, both null until set and
 * stored without checks.
 */
package com.android.jalvirex.framework.config;

/**
 * 系统配置项
 */
public class SystemConfigBean {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


}
