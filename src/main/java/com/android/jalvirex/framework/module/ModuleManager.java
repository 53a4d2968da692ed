/*
 * Keeps the registry of named modules and routes app and module messages to them. Modules are
 * added either by registerModule or by setModuleConfigInfo, which instantiates the classes named
 * in the configuration. Lookups match names exactly. Registry access is synchronized on the
 * manager. The send methods, however, call modules outside the lock, using a copy of the list or a
 * single looked-up reference. A module can therefore register or unregister others while handling
 * a message.
 */
package com.android.jalvirex.framework.module;

import android.text.TextUtils;

import com.android.jalvirex.framework.config.ModuleConfigBean;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.util.Log;

import java.util.ArrayList;

/**
 * 模块注册表，按模块名查找模块并在模块间传递消息
 */
public class ModuleManager {
    private static ModuleManager sInstance;

    private final ArrayList<ModuleEntry> allModule = new ArrayList<ModuleEntry>();
    private ArrayList<ModuleConfigBean> moduleConfigInfo;

    public static synchronized ModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new ModuleManager();
        }
        return sInstance;
    }

    /**
     * 注册模块，同名模块被替换
     */
    public synchronized void registerModule(IModule module, String moduleName) {
        if (module == null || TextUtils.isEmpty(moduleName)) {
            return;
        }
        // Removing every entry with the same name first keeps names unique, so getModule cannot
        // return an older module.
        unRegisterModule(moduleName);
        allModule.add(new ModuleEntry(moduleName, module));
    }

    public synchronized void unRegisterModule(String moduleName) {
        // Walks backwards so that removing an entry does not shift the indexes still to be
        // visited.
        for (int i = allModule.size() - 1; i >= 0; i--) {
            if (allModule.get(i).getModuleName().equals(moduleName)) {
                allModule.remove(i);
            }
        }
    }

    /**
     * @return 已注册模块的副本
     */
    public synchronized ArrayList<ModuleEntry> getAllModule() {
        return new ArrayList<ModuleEntry>(allModule);
    }

    public synchronized IModule getModule(String moduleName) {
        if (moduleName == null) {
            return null;
        }
        for (ModuleEntry entry : allModule) {
            if (moduleName.equals(entry.getModuleName())) {
                return entry.getModule();
            }
        }
        return null;
    }

    /**
     * 保存配置的模块，并实例化注册配置里给出类名的模块
     */
    public void setModuleConfigInfo(ArrayList<ModuleConfigBean> moduleConfigInfo) {
        this.moduleConfigInfo = moduleConfigInfo;
        if (moduleConfigInfo == null) {
            return;
        }
        for (ModuleConfigBean bean : moduleConfigInfo) {
            String className = bean.getModuleClassName();
            // Skips beans without a class name and names already registered, so a module
            // registered earlier is not replaced by the configured class.
            if (TextUtils.isEmpty(className) || getModule(bean.getModuleName()) != null) {
                continue;
            }
            try {
                // The class needs a public no-argument constructor. An instance that does not
                // implement IModule is discarded, and any reflection failure is logged before the
                // next bean is tried.
                Object module = Class.forName(className).newInstance();
                if (module instanceof IModule) {
                    registerModule((IModule) module, bean.getModuleName());
                }
            } catch (Exception e) {
                Log.e("ModuleManager register " + className + " " + e.getMessage());
            }
        }
    }

    public ArrayList<ModuleConfigBean> getModuleConfigInfo() {
        return moduleConfigInfo;
    }

    /**
     * 把消息发给除发送方外的所有模块
     */
    public void sendMessageByWebModule(AppMessage appMessage) {
        String source = appMessage.getSourceModule();
        for (ModuleEntry entry : getAllModule()) {
            // Excludes the sender by name; when no source module is set, every registered module
            // receives the message.
            if (source != null && source.equals(entry.getModuleName())) {
                continue;
            }
            entry.getModule().onMessageReceive(appMessage);
        }
    }

    /**
     * 把消息发给指定模块
     */
    public void sendMessageByWebModule(String moduleName, AppMessage appMessage) {
        IModule module = getModule(moduleName);
        if (module != null) {
            module.onMessageReceive(appMessage);
        } else {
            Log.w("ModuleManager no module " + moduleName);
        }
    }

    /**
     * 模块间消息：交给 toModule 指定的模块处理
     */
    public void sendModuleMessage(ModuleMessage moduleMessage) {
        IModule module = getModule(moduleMessage.getToModule());
        if (module == null) {
            Log.w("ModuleManager no module " + moduleMessage.getToModule());
            return;
        }
        module.onModuleMessage(moduleMessage);
    }
}
