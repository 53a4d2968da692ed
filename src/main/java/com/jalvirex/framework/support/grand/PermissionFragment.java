/*
 * Runs runtime permission requests from a retained, headless fragment and reports the result to an
 * IPermissionCallback. requestPermissions drops permissions already held, stores the callback and
 * asks the system for the rest. The system answer returns through onRequestPermissionsResult,
 * which hands it to a private overload that sorts out denied permissions. A second request made
 * before an answer arrives replaces the stored callback.
 */
package com.jalvirex.framework.support.grand;

import com.android.jalvirex.framework.grand.IPermissionCallback;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment {
    public static final int PERMISSION_REQUEST_CODE = 0x0111;

    public Activity mActivity;
    public IPermissionCallback mPermissionCallBack;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the stored callback still receives
        // the system answer.
        setRetainInstance(true);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array means no answer was given, so the callback is not called.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0 && mPermissionCallBack != null) {
            onRequestPermissionsResult(permissions, grantResults);
        }
    }

    public boolean overMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    public void requestPermissions(@NonNull String[] permissions, IPermissionCallback callBack) {
        if (overMarshmallow()) {
            List<String> rejectListPermission = new ArrayList<>();
            for (String permission : permissions) {
                if (!TKPermission.isGranted(permission, mActivity)) {
                    rejectListPermission.add(permission);
                }
            }

            // The callback is stored before the early return, so it also replaces any callback
            // waiting on an earlier request.
            mPermissionCallBack = callBack;
            if (rejectListPermission.isEmpty()) {
                if (callBack != null) {
                    callBack.onGrant();
                }
                return;
            }

            // Only the missing permissions are requested. For example, asking for two where one is
            // held sends a one-element array, and onGrant fires once that one is granted.
            requestPermissions(rejectListPermission.toArray(new String[rejectListPermission.size()]), PERMISSION_REQUEST_CODE);
        } else if (callBack != null) {
            callBack.onGrant();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void onRequestPermissionsResult(String[] permissions, @NonNull int[] grantResults) {
        List<String> deniedList = new ArrayList<>();
        List<String> needRationaleList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permissions[i]);
            }
        }
        if (deniedList.isEmpty()) {
            mPermissionCallBack.onGrant();
        } else {
            for (String permission : deniedList) {
                // Collects the denied permissions for which the system returns false.
                // needShowRationale is called before onDenied, and onDenied always receives the
                // full denied list.
                if (!shouldShowRequestPermissionRationale(permission)) {
                    needRationaleList.add(permission);
                }
            }
            if (!needRationaleList.isEmpty()) {
                mPermissionCallBack.needShowRationale(needRationaleList);
            }
            mPermissionCallBack.onDenied(deniedList);
        }
    }
}
