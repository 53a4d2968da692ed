/*
 * Static facade that returns the app key and version name by delegating to AppInfoUtil.
 */
package com.wbtech.ums;

import unnamed.AppInfoUtil;

/**
 * 应用信息，取自统计模块的 AppInfoUtil(清单 meta-data UMS_APPKEY 与版本名)
 */
public class AppInfo {

    public static String getAppKey() {
        return AppInfoUtil.getAppKey();
    }

    public static String getAppVersion() {
        return AppInfoUtil.getAppVersionName();
    }
}
