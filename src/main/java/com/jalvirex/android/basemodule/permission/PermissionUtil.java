/*
 * Builds a user-facing denial message by mapping each permission to a group name and joining the
 * distinct names in first-seen order.
 */
package com.jalvirex.android.basemodule.permission;

import android.Manifest;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * 权限提示文字
 */
public class PermissionUtil {

    /**
     * Read and write storage share one name, as do fine and coarse location. Any other permission
     * falls back to its raw string.
     */
    private static String permissionName(String permission) {
        if (Manifest.permission.CAMERA.equals(permission)) {
            return "相机";
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return "存储";
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return "麦克风";
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return "电话";
        } else if (Manifest.permission.SEND_SMS.equals(permission)) {
            return "短信";
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            return "位置";
        }
        return permission;
    }

    /**
     * @return 如 "您拒绝了相机、存储权限，请在设置中开启"
     */
    public static String permissionDeniedPrompt(List<String> permissions) {
        // The insertion-ordered set drops repeated names but keeps first-seen order.
        // READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA gives 存储、相机.
        LinkedHashSet<String> names = new LinkedHashSet<String>();
        for (String permission : permissions) {
            names.add(permissionName(permission));
        }
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            // The separator goes before every name except the first. An empty list yields the
            // message with nothing between its two halves.
            if (builder.length() > 0) {
                builder.append("、");
            }
            builder.append(name);
        }
        return "您拒绝了" + builder + "权限，请在设置中开启";
    }
}
