package com.android.jalvirex.framework.site;

public class ServerSiteBean {
    public String companyId;
    public String ip;
    public Object name;
    public String port;
    public String pushPort;
    public Object getCompanyId() {
        return null;
    }
    public Object getIp() {
        return null;
    }
    public String getName() {
        return null;
    }
    public Object getPort() {
        return null;
    }
    public Object getPushPort() {
        return null;
    }
    public void setCompanyId(String p0) {
        this.companyId = p0;
    }
    public void setIp(String p0) {
        this.ip = p0;
    }
    public void setName(String p0) {
    }
    public void setPort(String p0) {
        this.port = p0;
    }
    public void setPushPort(String p0) {
        this.pushPort = p0;
    }
}
