/*
 * Holds the settings of one configured server entry: its address lists, the currently preferred
 * address and how it was chosen, connection and certificate settings, and the router used for
 * speed tests. Apart from getDiskPriorityValue and getIsSpeeded, each member only stores or
 * returns the field it names, with no checks or copies. ConfigManager looks beans up by name and
 * writes the preferred address through setPriorityValue. getDiskPriorityValue instead reads the
 * address saved in preferences under the bean's name.
 */
package com.android.jalvirex.framework.config;

import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.speed.BaseRouter;
import com.android.jalvirex.framework.speed.IRoute;
import com.android.jalvirex.framework.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一个服务器的地址配置(socket_address.xml / http_address.xml 的一项)
 */
public class AddressConfigBean {
    /** 名称 */
    private String name;
    /** 描述 */
    private String description;
    /** 地址列表 */
    private ArrayList<String> value;
    /** 域名列表 */
    private ArrayList<String> domainList;
    /** ip 列表 */
    private ArrayList<String> ipList;
    /** 测速可用的地址 */
    private ArrayList<String> validValue;
    /** 当前优先地址 */
    private String priorityValue;
    /** 优先级 */
    private long priorityLevel;
    /** 优先地址测速耗时 */
    private long prioritySpentMillis;
    /** 手动选择的地址 */
    private String manualSelectPriorityValue;
    /** 手动选择是否已生效 */
    private boolean manualSelectPriorityValueOver;
    /** 长连接类型，对应 SocketType 的名称 */
    private String socketType;
    /** 认证方式 */
    private String vityifyMode;
    /** 认证方式描述 */
    private String vityifyModeDescription;
    /** 负载方式 */
    private String lbMode;
    /** 负载方式描述 */
    private String lbModeDescription;
    /** 行情字段定义的 xml 名 */
    private String functionConfig;
    /** 心跳间隔 */
    private int heartTime;
    /** 超时 */
    private int timeout;
    /** 重试次数 */
    private int retry;
    /** 请求方式 */
    private String method;
    /** 是否测速选址 */
    private boolean route;
    /** 选址策略 */
    private String routeStrategy;
    /** 选址器 */
    private IRoute router;
    /** 测速路径 */
    private String speedPath;
    /** 地址缓存时间 */
    private int saveCacheTime;
    /** 引用的服务器名 */
    private String refServerName;
    /** 证书路径 */
    private String certificatePath;
    /** 客户端证书 */
    private String clientCerPath;
    /** 服务端证书 */
    private String serverCerPath;
    /** rsa 私钥 */
    private String rsaPrivatePath;
    /** 是否已有测速结果返回 */
    private final AtomicBoolean isSpeeded = new AtomicBoolean(false);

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

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this bean. The
     * domain, ip and valid-address getters behave the same way.
     */
    public ArrayList<String> getValue() {
        return value;
    }

    /**
     * Keeps the caller's list instance. Null is stored as given, so readers of getValue must allow
     * for it.
     */
    public void setValue(ArrayList<String> value) {
        this.value = value;
    }

    public ArrayList<String> getDomainList() {
        return domainList;
    }

    public void setDomainList(ArrayList<String> domainList) {
        this.domainList = domainList;
    }

    public ArrayList<String> getIpList() {
        return ipList;
    }

    public void setIpList(ArrayList<String> ipList) {
        this.ipList = ipList;
    }

    public ArrayList<String> getValidValue() {
        return validValue;
    }

    /**
     * Nothing in this class derives the valid list from value. It holds only what this setter last
     * stored.
     */
    public void setValidValue(ArrayList<String> validValue) {
        this.validValue = validValue;
    }

    public String getPriorityValue() {
        return priorityValue;
    }

    /**
     * Changes only the in-memory preferred address. ConfigManager.setSocketPriorityValue calls
     * this and saves to preferences separately when asked.
     */
    public void setPriorityValue(String priorityValue) {
        this.priorityValue = priorityValue;
    }

    public long getPriorityLevel() {
        return priorityLevel;
    }

    /**
     * Level and spent time are plain longs with no range check, and both are zero until set.
     */
    public void setPriorityLevel(long priorityLevel) {
        this.priorityLevel = priorityLevel;
    }

    public long getPrioritySpentMillis() {
        return prioritySpentMillis;
    }

    public void setPrioritySpentMillis(long prioritySpentMillis) {
        this.prioritySpentMillis = prioritySpentMillis;
    }

    public String getManualSelectPriorityValue() {
        return manualSelectPriorityValue;
    }

    public void setManualSelectPriorityValue(String manualSelectPriorityValue) {
        this.manualSelectPriorityValue = manualSelectPriorityValue;
    }

    public boolean isManualSelectPriorityValueOver() {
        return manualSelectPriorityValueOver;
    }

    /**
     * Independent of the manual value itself. Setting a manual address does not change this flag,
     * which stays false until set here.
     */
    public void setManualSelectPriorityValueOver(boolean manualSelectPriorityValueOver) {
        this.manualSelectPriorityValueOver = manualSelectPriorityValueOver;
    }

    public String getSocketType() {
        return socketType;
    }

    /**
     * Stores a name string, not a SocketType value, so callers map it to the enum themselves.
     */
    public void setSocketType(String socketType) {
        this.socketType = socketType;
    }

    public String getVityifyMode() {
        return vityifyMode;
    }

    public void setVityifyMode(String vityifyMode) {
        this.vityifyMode = vityifyMode;
    }

    public String getVityifyModeDescription() {
        return vityifyModeDescription;
    }

    public void setVityifyModeDescription(String vityifyModeDescription) {
        this.vityifyModeDescription = vityifyModeDescription;
    }

    public String getLbMode() {
        return lbMode;
    }

    public void setLbMode(String lbMode) {
        this.lbMode = lbMode;
    }

    public String getLbModeDescription() {
        return lbModeDescription;
    }

    public void setLbModeDescription(String lbModeDescription) {
        this.lbModeDescription = lbModeDescription;
    }

    public String getFunctionConfig() {
        return functionConfig;
    }

    /**
     * ConfigManager uses this name to pick and cache the field-definition parser for the server.
     * An empty value makes its lookups by server name return null.
     */
    public void setFunctionConfig(String functionConfig) {
        this.functionConfig = functionConfig;
    }

    public int getHeartTime() {
        return heartTime;
    }

    public void setHeartTime(int heartTime) {
        this.heartTime = heartTime;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isRoute() {
        return route;
    }

    /**
     * A plain flag. Setting it neither creates nor replaces the router held through setRouter.
     */
    public void setRoute(boolean route) {
        this.route = route;
    }

    public String getRouteStrategy() {
        return routeStrategy;
    }

    public void setRouteStrategy(String routeStrategy) {
        this.routeStrategy = routeStrategy;
    }

    public IRoute getRouter() {
        return router;
    }

    /**
     * The IRoute is stored as given. The bean does not build one or check it against
     * routeStrategy.
     */
    public void setRouter(IRoute router) {
        this.router = router;
    }

    public String getSpeedPath() {
        return speedPath;
    }

    public void setSpeedPath(String speedPath) {
        this.speedPath = speedPath;
    }

    public int getSaveCacheTime() {
        return saveCacheTime;
    }

    public void setSaveCacheTime(int saveCacheTime) {
        this.saveCacheTime = saveCacheTime;
    }

    public String getRefServerName() {
        return refServerName;
    }

    /**
     * Stored only here. ConfigManager keeps a separate name-to-reference map filled through
     * putUrlName2RefMap.
     */
    public void setRefServerName(String refServerName) {
        this.refServerName = refServerName;
    }

    public String getCertificatePath() {
        return certificatePath;
    }

    public void setCertificatePath(String certificatePath) {
        this.certificatePath = certificatePath;
    }

    public String getClientCerPath() {
        return clientCerPath;
    }

    public void setClientCerPath(String clientCerPath) {
        this.clientCerPath = clientCerPath;
    }

    public String getServerCerPath() {
        return serverCerPath;
    }

    public void setServerCerPath(String serverCerPath) {
        this.serverCerPath = serverCerPath;
    }

    public String getRsaPrivatePath() {
        return rsaPrivatePath;
    }

    public void setRsaPrivatePath(String rsaPrivatePath) {
        this.rsaPrivatePath = rsaPrivatePath;
    }

    /**
     * Returns the same AtomicBoolean on every call; it is created with the bean and never
     * replaced, so threads that test or flip it with compareAndSet share one flag.
     */
    public AtomicBoolean getIsSpeeded() {
        return isSpeeded;
    }

    /**
     * @return 本地保存的优先地址(去掉 "时间@@" 前缀)
     */
    public String getDiskPriorityValue() {
        // Reads the string saved under the server name joined with BaseRouter.PRIORITY_KEY, using
        // the context held by JalvirexInitializer.
        String value = PreferencesUtil.getString(JalvirexInitializer.getInstance().getContext(),
                name + BaseRouter.PRIORITY_KEY);
        // Only the text after the first "@@" is kept. For example, "12345@@host:8080" gives
        // "host:8080", while a value with no "@@", an empty string or null comes back unchanged.
        if (!TextUtils.isEmpty(value) && value.contains("@@")) {
            value = value.substring(value.indexOf("@@") + 2);
        }
        return value;
    }
}
