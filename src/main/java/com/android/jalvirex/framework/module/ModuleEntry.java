package com.android.jalvirex.framework.module;

public class ModuleEntry {
    public Object module;
    public com.android.jalvirex.framework.module.IModule getModule() {
        return null;
    }
    public Object getModuleName() {
        return null;
    }
}
