package com.android.jalvirex.framework.config;

public class RequestQueueBean {
    public String description;
    public String name;
    public int threadCount;
    public Object value;
    public void setDescription(String p0) {
        this.description = p0;
    }
    public void setName(String p0) {
        this.name = p0;
    }
    public void setThreadCount(int p0) {
        this.threadCount = p0;
    }
    public void setValue(Object p0) {
        this.value = p0;
    }
}
