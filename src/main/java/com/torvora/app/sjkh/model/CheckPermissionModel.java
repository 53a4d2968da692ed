package com.torvora.app.sjkh.model;

/**
 * H5 检查权限的参数：权限代码（1 相机，2 麦克风，3 读存储，4 写存储，5 定位，6 电话状态）与回调函数
 */
public class CheckPermissionModel {
    private int[] permissionType;
    private String callback;

    public int[] getPermissionType() {
        return permissionType == null ? new int[0] : permissionType;
    }

    public String getCallback() {
        return callback;
    }
}
