/*
 * Checks whether permissions are granted and, through Builder, runs requests through one
 * PermissionFragment attached to the activity under TAG. Builder collects the permissions and
 * callback, finds or adds that fragment, and calls its requestPermissions on the main thread. The
 * fragment uses isGranted to skip permissions already held. Below Android 6.0 every permission
 * counts as granted, and the callback gets onGrant.
 */
package com.jalvirex.framework.support.grand;

import com.android.jalvirex.framework.grand.IPermissionCallback;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

/**
 * permission request tools
 */
public class TKPermission {
    public static final String TAG = "TKPermission";

    /**
     * check permission is granted
     * @param permission permission
     * @param context context
     * @return permission is granted(yes/no)
     */
    public static boolean isGranted(String permission, Context context) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//before marshmallow(6.0)
            return granted;
        } else {
            // Apps targeting below 6.0 use PermissionChecker, which also takes app-op state into
            // account. Apps targeting 6.0 or later need only the plain permission check.
            int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                int result = ContextCompat.checkSelfPermission(context, permission);
                granted = result == PackageManager.PERMISSION_GRANTED;
            } else {
                int result = PermissionChecker.checkSelfPermission(context, permission);
                granted = result == PermissionChecker.PERMISSION_GRANTED;
            }
            return granted;
        }
    }

    public static Builder with(@NonNull Activity activity) {
        return new Builder(activity);
    }

    /**
     * <p>
     * use builder mode
     * </p>
     * finalize method `request`
     */
    public static class Builder {
        /**
         * With the default empty array, a request on 6.0 or later finds nothing missing and calls
         * onGrant at once.
         */
        public String[] permissions = new String[]{};
        public Activity mActivity;
        public IPermissionCallback callback = null;

        public Builder(@NonNull Activity activity) {
            this.mActivity = activity;
        }

        private PermissionFragment getPermissionFragment(Activity activity) {
            FragmentManager fragmentManager = activity.getFragmentManager();
            // Reuses the fragment already added under TAG, so repeated requests share one fragment
            // and its single stored callback.
            PermissionFragment permissionFragment = (PermissionFragment) fragmentManager.findFragmentByTag(TKPermission.TAG);
            if (permissionFragment == null) {
                permissionFragment = new PermissionFragment();
                fragmentManager.beginTransaction().add(permissionFragment, TKPermission.TAG).commit();
                // Runs the add at once so the fragment is attached and its activity set before
                // requestPermissions uses it.
                fragmentManager.executePendingTransactions();
            }
            return permissionFragment;
        }

        public Builder callback(IPermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder permissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public void request(){
            // Fragment transactions and permission requests run on the main thread. Calls from
            // other threads are posted there, and request then returns before the work runs.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getPermissionFragment(mActivity).requestPermissions(permissions, callback);
                    }
                });
            } else {
                getPermissionFragment(mActivity).requestPermissions(permissions, callback);
            }
        }

        /**
         * request permission with callback
         * @param callback permission callback
         */
        public void request(IPermissionCallback callback) {
            // Replaces any callback set earlier on this builder.
            callback(callback);
            request();
        }
    }


}
