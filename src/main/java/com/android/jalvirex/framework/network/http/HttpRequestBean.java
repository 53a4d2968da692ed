package com.android.jalvirex.framework.network.http;

public class HttpRequestBean {
    public java.util.HashMap<String,String> param;
    public String protocolType;
    public int reTryCount;
    public String requestMethod;
    public String urlAddress;
    public String urlName;
    public void setParam(java.util.HashMap<String,String> p0) {
        this.param = p0;
    }
    public void setProtocolType(String p0) {
        this.protocolType = p0;
    }
    public void setProtocolType(com.android.jalvirex.framework.network.ProtocolType p0) {
    }
    public void setReTryCount(int p0) {
        this.reTryCount = p0;
    }
    public void setRequestMethod(String p0) {
        this.requestMethod = p0;
    }
    public void setUrlAddress(String p0) {
        this.urlAddress = p0;
    }
    public void setUrlName(String p0) {
        this.urlName = p0;
    }
}
