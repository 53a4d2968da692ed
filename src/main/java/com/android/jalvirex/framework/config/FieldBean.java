package com.android.jalvirex.framework.config;

public class FieldBean {
    public String description;
    public Object length;
    public String name;
    public String serno;
    public Object type;
    public int getLength() {
        return 0;
    }
    public Object getSerno() {
        return null;
    }
    public int getType() {
        return 0;
    }
    public void setDescription(String p0) {
        this.description = p0;
    }
    public void setLength(int p0) {
    }
    public void setName(String p0) {
        this.name = p0;
    }
    public void setSerno(String p0) {
        this.serno = p0;
    }
    public void setType(String p0) {
    }
}
