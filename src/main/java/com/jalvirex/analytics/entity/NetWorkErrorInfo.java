/*
 * A mutable record of one failed network request, filled through setters and read by
 * NetworkExceptionEventCollector, which logs it and keeps it. The string fields stay null until
 * set, and the two long times stay 0.
 */
package com.jalvirex.analytics.entity;

/**
 * 一次网络异常的记录
 */
public class NetWorkErrorInfo {
    /**
     * The collector logs endTime minus this value as the request cost, so both times need the same
     * clock and unit. A begin of 1000 and an end of 1350 log cost=350.
     */
    private long beginTime;
    private long endTime;
    private String errorInfo;
    private String errorNo;
    private String errorState;
    private String funcNo;
    private String requestUrl;
    private String timeServer;

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public String getErrorState() {
        return errorState;
    }

    public void setErrorState(String errorState) {
        this.errorState = errorState;
    }

    public String getFuncNo() {
        return funcNo;
    }

    public void setFuncNo(String funcNo) {
        this.funcNo = funcNo;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getTimeServer() {
        return timeServer;
    }

    public void setTimeServer(String timeServer) {
        this.timeServer = timeServer;
    }
}
