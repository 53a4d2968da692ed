/*
 * Requests runtime permissions for callers and reports the outcome through
 * PermissionsResultAction. requestPermissionsIfNecessaryForResult finds which permissions are not
 * yet granted. If none are missing, it answers at once; otherwise it records the missing list
 * under the callback and asks the system. The screen must forward its onRequestPermissionsResult
 * arrays to notifyPermissionsChange, which settles each pending callback. Both methods synchronize
 * on the one shared instance.
 */
package com.android.jalvirex.framework.grand;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 动态权限：已授予的直接回调，未授予的向系统申请，结果由界面的 onRequestPermissionsResult 转交
 */
public class PermissionsManager {
    private static final int REQUEST_CODE = 0x7e1;
    private static PermissionsManager sInstance;

    /** 等待结果的回调及其尚未授予的权限 */
    private final HashMap<PermissionsResultAction, ArrayList<String>> mPending = new HashMap<PermissionsResultAction, ArrayList<String>>();

    public static synchronized PermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        if (action != null) {
            // A null action has nothing to notify, so it is not recorded, but the system request
            // is still sent.
            mPending.put(action, missing);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        Iterator<Map.Entry<PermissionsResultAction, ArrayList<String>>> iterator = mPending.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<PermissionsResultAction, ArrayList<String>> entry = iterator.next();
            ArrayList<String> missing = entry.getValue();
            String denied = null;
            // Both arrays are walked only up to the shorter length, so a permission with no grant
            // result stays pending.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (missing.contains(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        missing.remove(permissions[i]);
                    } else {
                        denied = permissions[i];
                    }
                }
            }
            // A denial settles the callback even when other permissions were granted: missing
            // [CAMERA, RECORD_AUDIO] with results [granted, denied] calls onDenied(RECORD_AUDIO).
            // An entry with permissions still missing and none denied stays pending.
            if (denied != null) {
                iterator.remove();
                entry.getKey().onDenied(denied);
            } else if (missing.isEmpty()) {
                iterator.remove();
                entry.getKey().onGranted();
            }
        }
    }
}
