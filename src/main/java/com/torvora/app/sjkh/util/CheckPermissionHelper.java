/*
 * Turns numeric permission codes 1 to 6 into Android permission names, asks for them through
 * PermissionsUtil, and turns permission names back into JSON keyed by the same codes.
 * checkPermission fills the shared static table through init before reading it. resultJson
 * reverses that table by hand, folding fine and coarse location into code 5.
 */
package com.torvora.app.sjkh.util;

import android.Manifest;
import android.content.Context;
import android.util.SparseArray;

import com.torvora.app.sjkh.model.CheckPermissionModel;
import com.obrito.lib.core.permission.PermissionListener;
import com.obrito.lib.core.permission.PermissionsUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionHelper {
    /**
     * Shared code-to-permission table, filled lazily by init and read by checkPermission.
     */
    public static SparseArray<String> PERMISSIONS = new SparseArray<>();

    public static void checkPermission(Context context, CheckPermissionModel mode, PermissionListener permissionListener){
        init();
        List<String> permissionsList = new ArrayList<>();
        for (int permission: mode.getPermissionType()) {
            permissionsList.add(PERMISSIONS.get(permission));
            // Code 5 asks for fine location alongside coarse, so codes [1, 5] yield three
            // permission names.
            if (permission==5) permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        PermissionsUtil.requestPermission(context, permissionListener,
                permissionsList.toArray(new String[permissionsList.size()]),
                false,null);
    }


    public static void init() {
        // Returns early once filled, so repeated calls skip the puts.
        if (PERMISSIONS.size()!=0) return;

        PERMISSIONS.put(1, Manifest.permission.CAMERA);
        PERMISSIONS.put(2, Manifest.permission.RECORD_AUDIO);
        PERMISSIONS.put(3, Manifest.permission.READ_EXTERNAL_STORAGE);
        PERMISSIONS.put(4, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PERMISSIONS.put(5, Manifest.permission.ACCESS_COARSE_LOCATION);
        PERMISSIONS.put(6, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Gives every listed permission the same isAllow value, e.g. CAMERA and ACCESS_FINE_LOCATION
     * with true give {"isAgree":{"1":true,"5":true}}. Names outside the switch add nothing, and
     * coarse plus fine location write key 5 once.
     */
    public static String resultJson(String[] permissions, boolean isAllow){
        JsonObject jsonObject = new JsonObject();
        JsonObject jsonData = new JsonObject();
        jsonObject.add("isAgree",jsonData);

        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.CAMERA:
                    jsonData.addProperty("1",isAllow);
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    jsonData.addProperty("2",isAllow);
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    jsonData.addProperty("3",isAllow);
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    jsonData.addProperty("4",isAllow);
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    jsonData.addProperty("5",isAllow);
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    jsonData.addProperty("6",isAllow);
                    break;
            }
        }
        return jsonObject.toString();

    }


}
