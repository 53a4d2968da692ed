package com.android.jalvirex.framework.config;

public class SystemConfigBean {
    public String name;
    public String value;
    public void setName(String p0) {
        this.name = p0;
    }
    public void setValue(String p0) {
        this.value = p0;
    }
}
