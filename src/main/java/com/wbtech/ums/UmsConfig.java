/*
 * Process-wide singleton holding the current point mode, which starts as NORMAL until setPointMode
 * changes it.
 */
package com.wbtech.ums;

/**
 * 圈选埋点的设置
 */
public class UmsConfig {
    private static UmsConfig sInstance;
    private UmsAgent.PointMode pointMode = UmsAgent.PointMode.NORMAL;

    /**
     * Synchronized lazy creation gives one instance even if several threads call first at once.
     */
    public static synchronized UmsConfig getInstance() {
        if (sInstance == null) {
            sInstance = new UmsConfig();
        }
        return sInstance;
    }

    public UmsAgent.PointMode getPointMode() {
        return pointMode;
    }

    public void setPointMode(UmsAgent.PointMode pointMode) {
        this.pointMode = pointMode;
    }
}
