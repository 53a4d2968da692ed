package com.android.jalvirex.framework.config;

public class CatalogBean {
    public String description;
    public String name;
    public Object value;
    public String getValue() {
        return null;
    }
    public void setDescription(String p0) {
        this.description = p0;
    }
    public void setName(String p0) {
        this.name = p0;
    }
    public void setValue(String p0) {
    }
}
