/*
 * Base activity that, on its first resume on Android 6.0 or later, asks for whichever of the
 * camera and storage permissions are not yet granted. The request is made once per instance. The
 * answers arrive through onRequestPermissionsResult, which this class does not override.
 */
package com.garrador.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 进入页面时检查相机与存储权限，缺少的向用户申请一次
 */
public class CheckPermissionsActivity extends Activity {

    private static final int PERMISSION_REQUEST_CODE = 0;

    private static final String[] needPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private boolean isNeedCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedCheck && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Cleared before the request, because the permission dialog pauses and resumes the
            // activity; without it every resume would ask again.
            isNeedCheck = false;
            List<String> denied = new ArrayList<String>();
            for (String permission : needPermissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (!denied.isEmpty()) {
                // Only the missing permissions are requested, and no dialog is shown when all of
                // them are already granted.
                requestPermissions(denied.toArray(new String[denied.size()]), PERMISSION_REQUEST_CODE);
            }
        }
    }
}
