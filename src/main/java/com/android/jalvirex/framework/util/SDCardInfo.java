/*
 * Mutable holder for a storage card's mount path and mount state, with public fields and plain
 * setters.
 */
package com.android.jalvirex.framework.util;

/**
 * 存储卡信息：挂载路径和是否已挂载
 */
public class SDCardInfo {
    public String mountPoint;
    public boolean isMounted;

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }

    public void setMounted(boolean isMounted) {
        this.isMounted = isMounted;
    }
}
