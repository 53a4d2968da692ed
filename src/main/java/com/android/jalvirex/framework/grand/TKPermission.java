/*
 * Entry point for runtime permission requests: with(Activity) returns a builder that collects
 * permissions and a callback, and request() hands them to a PermissionFragment attached to that
 * activity, which performs the system request. The fragment is looked up or added under a fixed
 * tag, so repeated requests on one activity share a single fragment. isGranted checks one
 * permission, choosing the check by OS level and the app's target SDK.
 */
package com.android.jalvirex.framework.grand;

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
 * 动态权限申请
 */
public class TKPermission {
    public static final String TAG = "TKPermission";


    public static boolean isGranted(String permission, Context context) {
        // Below Android M permissions are granted at install, so this reports true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        // Apps targeting M or later read the runtime grant state directly; older targets go
        // through PermissionChecker, which also accounts for app-op state.
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkSelfPermission(context, permission) ==
                    PermissionChecker.PERMISSION_GRANTED;
        }
    }

    public static Builder with(@NonNull Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {

        /**
         * Defaults to an empty array, so requesting without setting permissions finds nothing
         * denied and reports grant at once.
         */
        public String[] permissions = new String[0];
        public IPermissionCallback callback = null;

        public Activity mActivity;

        public Builder(@NonNull Activity activity) {
            mActivity = activity;
        }


        private PermissionFragment getPermissionFragment(Activity activity) {
            FragmentManager fragmentManager = activity.getFragmentManager();
            PermissionFragment fragment = (PermissionFragment) fragmentManager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new PermissionFragment();
                // executePendingTransactions makes the add take effect now, so the fragment is
                // attached and has its activity before requestPermissions uses it.
                fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
            return fragment;
        }


        public Builder callback(IPermissionCallback callback) {
            this.callback = callback;
            return this;
        }


        public Builder permissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }


        public void request() {
            // Fragment transactions and the request are run on the main thread; calls from other
            // threads are posted there, while main-thread calls do the same work inline.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PermissionFragment permissionFragment = getPermissionFragment(mActivity);
                        if (permissionFragment != null) {
                            permissionFragment.requestPermissions(permissions, callback);
                        }
                    }
                });
            } else {
                PermissionFragment permissionFragment = getPermissionFragment(mActivity);
                if (permissionFragment != null) {
                    permissionFragment.requestPermissions(permissions, callback);
                }
            }
        }


        /**
         * Shortcut that sets the callback and requests in one call, overwriting any callback set
         * earlier on this builder.
         */
        public void request(IPermissionCallback callback) {
            callback(callback).request();
        }

    }

}
