/*
 * Retained fragment that runs runtime permission requests for its host activity and turns the
 * system's answer into callback calls. requestPermissions(String[], IPermissionCallback) drops
 * already granted permissions, stores the callback, and either reports grant at once or asks the
 * system with a fixed request code. The answer arrives in onRequestPermissionsResult, which splits
 * denials into ones the system will no longer explain and plain ones. The callback lives in a
 * field shared by both steps, so a later request replaces it.
 */
package com.android.jalvirex.framework.grand;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment {

    /**
     * Only results carrying this code are handled; results for other codes pass through untouched.
     */
    public static final int PERMISSION_REQUEST_CODE = 0x111;

    public IPermissionCallback mPermissionCallBack;

    public Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the stored callback, across configuration changes of
        // the activity.
        setRetainInstance(true);
    }

    /**
     * 权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array is ignored, so the callback gets no call in that case.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            if (mPermissionCallBack != null) {
                onRequestPermissionsResult(permissions, grantResults);
            }
        }
    }


    public boolean overMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public void requestPermissions(@NonNull String[] permissions, IPermissionCallback callback) {
        if (overMarshmallow()) {
            List<String> deniedPermissionList = new ArrayList<>();
            for (String permission : permissions) {
                // Only permissions not yet granted are asked for; e.g. CAMERA granted and
                // RECORD_AUDIO not gives a request for RECORD_AUDIO alone.
                if (!TKPermission.isGranted(permission, mActivity)) {
                    // 只添加未授权的权限
                    deniedPermissionList.add(permission);
                }
            }

            // Stored before the branch so the result handler can reach it; it is set even when
            // nothing needs asking.
            mPermissionCallBack = callback;
            if (deniedPermissionList.isEmpty()) {
                if (callback != null) {
                    callback.onGrant();
                }
            } else {
                String[] deniedPermissionArray = deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
                requestPermissions(deniedPermissionArray, PERMISSION_REQUEST_CODE);
            }
        } else {

            // Before Android M permissions are granted at install, so grant is reported directly.
            callback.onGrant();

        }

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void onRequestPermissionsResult(String[] permissions, @NonNull int[] grantResults) {
        List<String> deniedPermissions = new ArrayList<>();
        List<String> noShowRationalePermissions = new ArrayList<>();
        // grantResults is indexed in step with permissions; e.g. [CAMERA, MIC] with [GRANTED,
        // DENIED] yields a denied list of [MIC].
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }

        if (deniedPermissions.isEmpty()) {
            mPermissionCallBack.onGrant();
        } else {
            for (String deniedPermission : deniedPermissions) {
                // A denied permission for which no rationale should be shown is the case the
                // callback interface describes as denied and not to be reminded again.
                if (!shouldShowRequestPermissionRationale(deniedPermission)) {
                    noShowRationalePermissions.add(deniedPermission);
                }
            }
            if (!noShowRationalePermissions.isEmpty()) {
                mPermissionCallBack.needShowRationale(noShowRationalePermissions);
            }
            // onDenied always follows with the full denied list, including permissions already
            // passed to needShowRationale.
            mPermissionCallBack.onDenied(deniedPermissions);
        }
    }

    /**
     * Confirm closes the tip and opens the app's permission settings page; cancel only closes it.
     */
    private void dialog(){
        final GrandTipDialog tipDialog = new GrandTipDialog(getContext());
        tipDialog.setOnRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
                PermissionSettingPage pageManager = new PermissionSettingPage(getContext());
                pageManager.jumpPermissionPage();
            }
        });
        tipDialog.show("***APP请求获取相关必要权限时被拒绝，将无法正常使用！为了正常使用***功能，请进在设置-应用-***APP中开启***权限、***权限，然后再次打开***APP即可正常使用！");
    }

}
