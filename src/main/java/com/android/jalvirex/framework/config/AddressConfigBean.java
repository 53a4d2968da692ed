package com.android.jalvirex.framework.config;

public class AddressConfigBean {
    public Object certificatePath;
    public Object clientCerPath;
    public String description;
    public Object domainList;
    public String functionConfig;
    public int heartTime;
    public Object ipList;
    public Object lbMode;
    public String lbModeDescription;
    public Object manualSelectPriorityValue;
    public Object manualSelectPriorityValueOver;
    public Object method;
    public Object name;
    public long priorityLevel;
    public long prioritySpentMillis;
    public Object priorityValue;
    public Object refServerName;
    public Object retry;
    public Object route;
    public Object routeStrategy;
    public Object router;
    public Object rsaPrivatePath;
    public int saveCacheTime;
    public Object serverCerPath;
    public String socketType;
    public String speedPath;
    public int timeout;
    public java.util.ArrayList<String> validValue;
    public Object value;
    public String vityifyMode;
    public String vityifyModeDescription;
    public String getCertificatePath() {
        return null;
    }
    public String getClientCerPath() {
        return null;
    }
    public Object getDiskPriorityValue() {
        return null;
    }
    public java.util.ArrayList<String> getDomainList() {
        return null;
    }
    public java.util.ArrayList<String> getIpList() {
        return null;
    }
    public Object getIsSpeeded() {
        return null;
    }
    public String getLbMode() {
        return null;
    }
    public String getManualSelectPriorityValue() {
        return null;
    }
    public Object getMethod() {
        return null;
    }
    public String getName() {
        return null;
    }
    public Object getPriorityLevel() {
        return null;
    }
    public Object getPrioritySpentMillis() {
        return null;
    }
    public String getPriorityValue() {
        return null;
    }
    public String getRefServerName() {
        return null;
    }
    public Object getRetry() {
        return null;
    }
    public String getRouteStrategy() {
        return null;
    }
    public Object getRouter() {
        return null;
    }
    public String getRsaPrivatePath() {
        return null;
    }
    public String getServerCerPath() {
        return null;
    }
    public Object getTimeout() {
        return null;
    }
    public String getValue() {
        return null;
    }
    public boolean isManualSelectPriorityValueOver() {
        return false;
    }
    public boolean isRoute() {
        return false;
    }
    public void setCertificatePath(Object p0) {
        this.certificatePath = p0;
    }
    public void setCertificatePath(String p0) {
    }
    public void setClientCerPath(String p0) {
    }
    public void setDescription(String p0) {
        this.description = p0;
    }
    public void setDomainList(Object p0) {
        this.domainList = p0;
    }
    public void setDomainList(java.util.ArrayList<String> p0) {
    }
    public void setFunctionConfig(String p0) {
        this.functionConfig = p0;
    }
    public void setHeartTime(int p0) {
        this.heartTime = p0;
    }
    public void setIpList(Object p0) {
        this.ipList = p0;
    }
    public void setIpList(java.util.ArrayList<String> p0) {
    }
    public void setLbMode(String p0) {
    }
    public void setLbModeDescription(String p0) {
        this.lbModeDescription = p0;
    }
    public void setMethod(Object p0) {
        this.method = p0;
    }
    public void setMethod(String p0) {
    }
    public void setName(String p0) {
    }
    public void setPriorityLevel(long p0) {
        this.priorityLevel = p0;
    }
    public void setPrioritySpentMillis(long p0) {
        this.prioritySpentMillis = p0;
    }
    public void setPriorityValue(String p0) {
    }
    public void setRefServerName(String p0) {
    }
    public void setRetry(Object p0) {
        this.retry = p0;
    }
    public void setRetry(int p0) {
    }
    public void setRoute(boolean p0) {
    }
    public void setRouteStrategy(String p0) {
    }
    public void setRouter(Object p0) {
        this.router = p0;
    }
    public void setRsaPrivatePath(String p0) {
    }
    public void setSaveCacheTime(int p0) {
        this.saveCacheTime = p0;
    }
    public void setServerCerPath(String p0) {
    }
    public void setSocketType(String p0) {
        this.socketType = p0;
    }
    public void setSpeedPath(String p0) {
        this.speedPath = p0;
    }
    public void setTimeout(int p0) {
        this.timeout = p0;
    }
    public void setValidValue(java.util.ArrayList<String> p0) {
        this.validValue = p0;
    }
    public void setValue(java.util.ArrayList<String> p0) {
    }
    public void setVityifyMode(String p0) {
        this.vityifyMode = p0;
    }
    public void setVityifyModeDescription(String p0) {
        this.vityifyModeDescription = p0;
    }
}
