/*
 * Requests Android runtime permissions and reports the outcome to a PermissionListener. Null
 * entries are dropped first. If all remaining permissions are already held, the listener is told
 * at once. If the context is not an Activity or the device is older than Android M, the missing
 * ones are reported as denied without asking. Otherwise a headless RequestFragment is added to the
 * Activity; it asks in onCreate, splits the result, removes itself and calls the listener,
 * optionally showing a tip dialog on denial.
 */
package com.obrito.lib.core.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已全部授予时直接回调，否则经由附在 Activity 上的无界面 Fragment 申请
 */
public class PermissionsUtil {
    private static final String TAG_FRAGMENT = "crh_permission_fragment";
    /**
     * Request code the fragment checks in onRequestPermissionsResult so that unrelated results are
     * ignored.
     */
    private static final int REQUEST_CODE = 0x5a5;

    public static void requestPermission(Context context, PermissionListener listener, String... permissions) {
        requestPermission(context, listener, permissions, false, null);
    }

    /**
     * @param showTip 被拒绝时是否提示
     * @param tip     提示内容
     */
    public static void requestPermission(Context context, PermissionListener listener, String[] permissions,
                                         boolean showTip, String tip) {
        List<String> valid = new ArrayList<>();
        for (String permission : permissions) {
            if (permission != null) {
                valid.add(permission);
            }
        }
        String[] wanted = valid.toArray(new String[0]);
        // If the list is empty after filtering, getDenied returns nothing, so the listener is told
        // all were granted, with an empty array.
        if (hasPermission(context, wanted)) {
            listener.permissionGranted(wanted);
            return;
        }
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.permissionDenied(getDenied(context, wanted));
            return;
        }
        Activity activity = (Activity) context;
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.init(wanted, listener, showTip, tip);
        // commitAllowingStateLoss lets the fragment be added even after the Activity has saved its
        // state.
        manager.beginTransaction().add(fragment, TAG_FRAGMENT).commitAllowingStateLoss();
    }

    public static boolean hasPermission(Context context, String... permissions) {
        return getDenied(context, permissions).length == 0;
    }

    private static String[] getDenied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    public static class RequestFragment extends Fragment {
        private String[] permissions;
        private PermissionListener listener;
        private boolean showTip;
        private String tip;

        /**
         * Must be called before the fragment is attached, because onCreate reads these fields to
         * start the request.
         */
        void init(String[] permissions, PermissionListener listener, boolean showTip, String tip) {
            this.permissions = permissions;
            this.listener = listener;
            this.showTip = showTip;
            this.tip = tip;
        }

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fields are null when the system recreates the fragment without init, so the
            // fragment removes itself without asking.
            if (permissions == null) {
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // A permission with no matching grant entry, as when the request was interrupted,
                // counts as denied.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            Activity activity = getActivity();
            remove();
            // Example: asking for CAMERA and RECORD_AUDIO with only CAMERA granted calls
            // permissionDenied with RECORD_AUDIO alone, and the granted one is not reported.
            if (denied.isEmpty()) {
                listener.permissionGranted(permissions);
            } else {
                if (showTip && activity != null && !TextUtils.isEmpty(tip)) {
                    new AlertDialog.Builder(activity).setMessage(tip).setPositiveButton("确定", null).show();
                }
                listener.permissionDenied(denied.toArray(new String[0]));
            }
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
