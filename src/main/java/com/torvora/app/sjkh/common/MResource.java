package com.torvora.app.sjkh.common;

import com.obrito.lib.core.CRHAppCore;

/**
 * 按名称取资源 id
 */
public class MResource {
    /**
     * @param className 资源类型，如 layout、id、string
     * @return 资源 id，没有时为 0
     */
    public static int getIdByName(String className, String name) {
        return CRHAppCore.get().getResources().getIdentifier(name, className, CRHAppCore.get().getPackageName());
    }
}
