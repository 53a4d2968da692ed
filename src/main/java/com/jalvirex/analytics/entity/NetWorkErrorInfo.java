package com.jalvirex.analytics.entity;

public class NetWorkErrorInfo {
    public long beginTime;
    public long endTime;
    public String errorInfo;
    public String errorNo;
    public String errorState;
    public String funcNo;
    public String requestUrl;
    public String timeServer;
    public void setBeginTime(long p0) {
        this.beginTime = p0;
    }
    public void setEndTime(long p0) {
        this.endTime = p0;
    }
    public void setErrorInfo(String p0) {
        this.errorInfo = p0;
    }
    public void setErrorNo(String p0) {
        this.errorNo = p0;
    }
    public void setErrorState(String p0) {
        this.errorState = p0;
    }
    public void setFuncNo(String p0) {
        this.funcNo = p0;
    }
    public void setRequestUrl(String p0) {
        this.requestUrl = p0;
    }
    public void setTimeServer(String p0) {
        this.timeServer = p0;
    }
}
