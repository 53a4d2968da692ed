package com.obrito.lib.core.permission;

import androidx.annotation.NonNull;

/**
 * 权限申请结果
 */
public interface PermissionListener {
    /**
     * @param permission 已授予的权限
     */
    void permissionGranted(@NonNull String[] permission);

    /**
     * @param permission 被拒绝的权限
     */
    void permissionDenied(@NonNull String[] permission);
}
