/*
 * Pairs a module with the name that ModuleManager uses to find it, replace it and skip it when
 * routing messages.
 */
package com.android.jalvirex.framework.module;

/**
 * 已注册模块：模块名与模块实例
 */
public class ModuleEntry {
    public String moduleName;
    public IModule module;

    public ModuleEntry(String moduleName, IModule module) {
        this.moduleName = moduleName;
        this.module = module;
    }

    public String getModuleName() {
        return moduleName;
    }

    public IModule getModule() {
        return module;
    }
}
