package com.android.jalvirex.framework.module;

public class ModuleManager {
    public Object allModule;
    public java.util.ArrayList<com.android.jalvirex.framework.config.ModuleConfigBean> moduleConfigInfo;
    public static ModuleManager sInstance;
    public java.util.ArrayList<com.android.jalvirex.framework.module.ModuleEntry> getAllModule() {
        return null;
    }
    public static synchronized ModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new ModuleManager();
        }
        return sInstance;
    }
    public com.android.jalvirex.framework.module.IModule getModule(String p0) {
        return null;
    }
    public void registerModule(com.android.jalvirex.framework.activity.JalvirexWebActivity p0, String p1) {
    }
    public void registerModule(com.jalvirex.android.tkhybridsdk.TKPluginCenter p0, String p1) {
    }
    public void sendMessageByWebModule(String p0, com.android.jalvirex.framework.message.AppMessage p1) {
    }
    public void sendMessageByWebModule(com.android.jalvirex.framework.message.AppMessage p0) {
    }
    public void sendModuleMessage(com.android.jalvirex.framework.module.ModuleMessage p0) {
    }
    public void setModuleConfigInfo(java.util.ArrayList<com.android.jalvirex.framework.config.ModuleConfigBean> p0) {
        this.moduleConfigInfo = p0;
    }
    public Object unRegisterModule(String p0) {
        return null;
    }
}
