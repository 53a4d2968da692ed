/*
 * Holds one request-queue setting as plain properties: a name, a description, a thread count and a
 * list of string values. Setters store values without checks, so threadCount reads 0 and value
 * reads null until set. The list reference is shared with the caller.
 */
package com.android.jalvirex.framework.config;

/**
 * 请求队列配置
 */
public class RequestQueueBean {
    private String name;
    private String description;
    private int threadCount;
    private java.util.ArrayList<String> value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public java.util.ArrayList<String> getValue() {
        return value;
    }

    public void setValue(java.util.ArrayList<String> value) {
        this.value = value;
    }


}
