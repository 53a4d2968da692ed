package com.android.jalvirex.framework.util;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class ResourceUtil {

    /**
     * @param type 资源类型，如 "layout"、"id"、"drawable"
     * @param name 资源名
     * @return 资源 id，找不到返回 0
     */
    public static int getResourceID(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
