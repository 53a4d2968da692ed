package com.android.jalvirex.framework.config;

public class ConfigManager {
    public Object httpAddressBean;
    public static ConfigManager sInstance;
    public Object socketAddressBean;
    public com.android.jalvirex.framework.config.AddressConfigBean getAddressConfigBean(Object p0) {
        return null;
    }
    public com.android.jalvirex.framework.config.AddressConfigBean getAddressConfigBean(String p0) {
        return null;
    }
    public String getAddressConfigValue(String p0) {
        return null;
    }
    public Object getAllRoom() {
        return null;
    }
    public Object getCatalogConfig(String p0, String p1) {
        return null;
    }
    public com.android.jalvirex.framework.config.FieldBean getFieldBean(String p0, com.android.jalvirex.framework.network.socket.QuotationPacketType p1) {
        return null;
    }
    public com.android.jalvirex.framework.config.FieldBean getFieldBean(String p0, com.android.jalvirex.framework.network.socket.SocketType p1) {
        return null;
    }
    public com.android.jalvirex.framework.config.FieldBean getFieldsBean(Object p0, String p1, String p2) {
        return null;
    }
    public com.android.jalvirex.framework.config.FunctionBean getFunctionBean(String p0, Object p1) {
        return null;
    }
    public com.android.jalvirex.framework.config.FunctionBean getFunctionBean(String p0, com.android.jalvirex.framework.network.socket.QuotationPacketType p1) {
        return null;
    }
    public com.android.jalvirex.framework.config.FunctionBean getFunctionBean(String p0, com.android.jalvirex.framework.network.socket.SocketType p1) {
        return null;
    }
    public com.android.jalvirex.framework.config.FieldBean getHFieldBean(String p0, com.android.jalvirex.framework.network.socket.QuotationPacketType p1) {
        return null;
    }
    public com.android.jalvirex.framework.config.FieldBean getHFieldBean(String p0, com.android.jalvirex.framework.network.socket.SocketType p1) {
        return null;
    }
    public com.android.jalvirex.framework.config.HttpAddressBean getHttpAddressBean() {
        return null;
    }
    public com.android.jalvirex.framework.config.AddressConfigBean getHttpAddressConfigBean(String p0, String p1) {
        return null;
    }
    public static synchronized ConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigManager();
        }
        return sInstance;
    }
    public String getItemConfigValue(String p0) {
        return null;
    }
    public com.android.jalvirex.framework.config.FieldBean getKFieldBean(String p0, com.android.jalvirex.framework.network.socket.SocketType p1) {
        return null;
    }
    public com.android.jalvirex.framework.config.QuotationConfigBean getQuotationConfigBean(Object p0) {
        return null;
    }
    public Object getRefFromUrlName(String p0) {
        return null;
    }
    public com.android.jalvirex.framework.config.HttpAddressBean.Room getRoom(String p0) {
        return null;
    }
    public com.android.jalvirex.framework.config.FieldBean getSFieldBean(String p0, com.android.jalvirex.framework.network.socket.QuotationPacketType p1) {
        return null;
    }
    public com.android.jalvirex.framework.config.FieldBean getSFieldBean(String p0, com.android.jalvirex.framework.network.socket.SocketType p1) {
        return null;
    }
    public com.android.jalvirex.framework.config.SocketAddressBean getSocketAddressBean() {
        return null;
    }
    public com.android.jalvirex.framework.config.AddressConfigBean getSrcSocketAddressConfigBean(String p0) {
        return null;
    }
    public String getSystemConfigValue(String p0) {
        return null;
    }
    public String getSystemConfigValue(String p0, String p1) {
        return null;
    }
    public Object getWebViewFilterConfigValue(String p0) {
        return null;
    }
    public Object getWebViewFilterModuleConfig() {
        return null;
    }
    public Object putUrlName2RefMap(String p0, String p1) {
        return null;
    }
    public void setSocketPriorityValue(Object p0, String p1, boolean p2) {
    }
    public void setSocketPriorityValue(String p0, String p1, boolean p2) {
    }
}
