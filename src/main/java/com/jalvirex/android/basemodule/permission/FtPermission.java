/*
 * A builder for a runtime-permission request: with() wraps a context, permissions() and callback()
 * set what to ask for and whom to tell, and request() runs the check. Permissions already held go
 * straight to onGrant. Otherwise a non-Activity context reports the missing ones as denied, while
 * an Activity hands the list to the framework permission helper, whose results map onto the same
 * callback.
 */
package com.jalvirex.android.basemodule.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.android.jalvirex.framework.grand.IPermissionCallback;
import com.android.jalvirex.framework.grand.TKPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请：FtPermission.with(context).permissions(...).callback(...).request()
 * 已全部授予时直接回调 onGrant，否则经 TKPermission 向系统申请(需在 Activity 中)
 */
public class FtPermission {
    private final Context mContext;
    /**
     * An empty default means request() with no permissions set calls onGrant at once.
     */
    private String[] mPermissions = new String[0];
    private ICallback mCallback;

    private FtPermission(Context context) {
        this.mContext = context;
    }

    public static FtPermission with(Context context) {
        return new FtPermission(context);
    }

    public FtPermission permissions(String[] permissions) {
        this.mPermissions = permissions;
        return this;
    }

    public FtPermission callback(ICallback callback) {
        this.mCallback = callback;
        return this;
    }

    public void request() {
        // callback() must have been called before request(). The final local lets the anonymous
        // listener below use it.
        final ICallback callback = mCallback;
        List<String> denied = new ArrayList<String>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onGrant();
            return;
        }
        if (!(mContext instanceof Activity)) {
            callback.onDenied(denied);
            return;
        }
        // Passes every requested permission to the helper, not only the denied ones.
        TKPermission.with((Activity) mContext).permissions(mPermissions).request(new IPermissionCallback() {
            @Override
            public void onGrant() {
                callback.onGrant();
            }

            @Override
            public void onDenied(List<String> permissions) {
                callback.onDenied(permissions);
            }

            @Override
            public void needShowRationale(List<String> permissions) {
                // A rationale request reaches the caller as a denial of those permissions.
                callback.onDenied(permissions);
            }
        });
    }
}
