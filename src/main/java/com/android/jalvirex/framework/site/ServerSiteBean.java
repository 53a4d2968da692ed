/*
 * Holds the data for one server site: its name, IP, main port, push port and a company id. All of
 * them are kept as strings with no validation. A caller that needs a port number must parse it and
 * handle null or malformed values itself.
 */
package com.android.jalvirex.framework.site;

/**
 * 服务器站点
 */
public class ServerSiteBean {
    private String name;
    private String ip;
    private String port;
    private String pushPort;
    private String companyId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getPushPort() {
        return pushPort;
    }

    public void setPushPort(String pushPort) {
        this.pushPort = pushPort;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }


}
