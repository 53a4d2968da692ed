/*
 * Callback through which a module returns its string result for a module message.
 */
package com.android.jalvirex.framework.module;

public interface ModuleCallback {
    void onModuleMessageCallback(String p0);
}
