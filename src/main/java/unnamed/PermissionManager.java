/*
 * Requests runtime permissions, the write-settings permission and the overlay permission through a
 * singleton that tracks at most one pending Request. submit stores the request and calls
 * handlePendingRequest, which attaches a headless, retained RequestFragment to the current
 * activity and starts it. The fragment asks the system or opens a settings page. When the result
 * comes back, it clears the request through finish and then calls the request's callback. With no
 * usable activity, the request waits until refresh or handlePendingRequest runs again.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * 运行时权限、系统设置修改权限、悬浮窗权限的申请。
 * 申请先记为待处理，有可用界面时由一个不显示的 Fragment 发起，结果回来后清除；
 * 没有界面时等界面创建或恢复时（GlobalLifecycleInterceptor）再发起。
 */
public class PermissionManager {

    public interface PermissionCallback {
        /**
         * @param granted 全部授予
         * @param shouldShowRationale 被拒的权限系统仍会再次询问（没有勾选“不再询问”）
         */
        void onPermissionRequestResult(boolean granted, boolean shouldShowRationale);
    }

    public interface SysSettingsCallback {
        void onChangeSysSettingsPermissionRequestResult(boolean granted);
    }

    public interface FloatPermissionCallback {
        void onFloatPermissionRequestResult(boolean granted);
    }

    /**
     * Tag used to find the fragment again, so repeated requests on one activity reuse the same
     * fragment.
     */
    private static final String FRAGMENT_TAG = "unnamed.PermissionManager";
    /**
     * Request kinds: 1 asks through the system dialog, while 2 to 4 open a settings page and
     * re-check the state when the user returns.
     */
    private static final int TYPE_RUNTIME = 1;
    private static final int TYPE_APP_SETTINGS = 2;
    private static final int TYPE_WRITE_SETTINGS = 3;
    private static final int TYPE_OVERLAY = 4;
    /**
     * One code for both permission and activity results; results carrying any other code are
     * ignored.
     */
    private static final int REQUEST_CODE = 0x0112;

    private static PermissionManager sInstance;

    /**
     * The single tracked request; each new submit replaces it.
     */
    private Request mPendingRequest;
    /**
     * True once the pending request has been handed to the fragment, so handlePendingRequest does
     * not launch it again, e.g. when refresh runs as the activity resumes after the system dialog.
     */
    private boolean mRequesting;

    public static synchronized PermissionManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionManager();
        }
        return sInstance;
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        // Below M the callback runs at once on the caller's thread, and nothing is submitted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onPermissionRequestResult(true, false);
            }
            return;
        }
        submit(new Request(TYPE_RUNTIME, permissions, callback, null, null));
    }

    /**
     * No version check here: the app details page opens on every version, and the result is
     * whether all permissions are granted when the user comes back, with rationale false.
     */
    public void requestPermissionsFromSettings(String[] permissions, PermissionCallback callback) {
        submit(new Request(TYPE_APP_SETTINGS, permissions, callback, null, null));
    }

    public void requestSysSettingsPermission(SysSettingsCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onChangeSysSettingsPermissionRequestResult(true);
            }
            return;
        }
        submit(new Request(TYPE_WRITE_SETTINGS, null, null, callback, null));
    }

    public void requestFloatPermission(FloatPermissionCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onFloatPermissionRequestResult(true);
            }
            return;
        }
        submit(new Request(TYPE_OVERLAY, null, null, null, callback));
    }

    /**
     * True from submit until the result is delivered, whether or not the request has been launched
     * yet.
     */
    public synchronized boolean hasPendingRequest() {
        return mPendingRequest != null;
    }

    /**
     * @return 已发起、正等待系统权限框或设置页返回结果
     */
    public synchronized boolean isRequesting() {
        return mPendingRequest != null && mRequesting;
    }

    /**
     * 界面恢复时调用：还没发起的申请在当前界面上发起。
     */
    public void refresh() {
        handlePendingRequest();
    }

    /**
     * 有待处理的申请且尚未发起时，在当前界面上发起。
     */
    public void handlePendingRequest() {
        Request request;
        synchronized (this) {
            request = mPendingRequest;
            if (request == null || mRequesting) {
                return;
            }
        }
        // Without a live activity the request stays pending and mRequesting stays false, so a
        // later refresh can launch it.
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // executePendingTransactions attaches the new fragment now, so getActivity inside
            // start is not null.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        synchronized (this) {
            // Marked as launched before start, because start can deliver the result at once, and
            // finish then resets both fields together.
            mRequesting = true;
        }
        fragment.start(request);
    }

    private void submit(Request request) {
        synchronized (this) {
            // Resetting mRequesting lets the new request launch even while an earlier one is out;
            // the fragment's start then replaces its own mRequest with the new one.
            mPendingRequest = request;
            mRequesting = false;
        }
        handlePendingRequest();
    }

    private void finish(Request request) {
        synchronized (this) {
            // Compared by identity, so a late result for a replaced request leaves a newer pending
            // request in place.
            if (mPendingRequest == request) {
                mPendingRequest = null;
                mRequesting = false;
            }
        }
    }

    private static boolean isGranted(Activity activity, String[] permissions) {
        // Null permissions or an empty array count as granted; otherwise the first permission that
        // is not granted gives false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the callback matching type is set by the request methods; the other callback fields are
     * null.
     */
    private static final class Request {
        final int type;
        final String[] permissions;
        final PermissionCallback permissionCallback;
        final SysSettingsCallback sysSettingsCallback;
        final FloatPermissionCallback floatCallback;

        Request(int type, String[] permissions, PermissionCallback permissionCallback,
                SysSettingsCallback sysSettingsCallback, FloatPermissionCallback floatCallback) {
            this.type = type;
            this.permissions = permissions;
            this.permissionCallback = permissionCallback;
            this.sysSettingsCallback = sysSettingsCallback;
            this.floatCallback = floatCallback;
        }
    }

    /**
     * 不显示的 Fragment，发起申请并接收系统返回的结果。
     */
    public static class RequestFragment extends Fragment {

        private Request mRequest;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained across configuration changes, so the instance holding mRequest is the one
            // that receives the result.
            setRetainInstance(true);
        }

        void start(Request request) {
            // Stored first, because both result methods drop a result when mRequest is null.
            mRequest = request;
            Activity activity = getActivity();
            switch (request.type) {
                case TYPE_RUNTIME:
                    // If the permissions are already granted, the callback gets (true, false) at
                    // once and no dialog is shown.
                    if (isGranted(activity, request.permissions)) {
                        deliverPermissionResult(true, false);
                    } else {
                        requestPermissions(request.permissions, REQUEST_CODE);
                    }
                    break;
                case TYPE_APP_SETTINGS:
                    startSettings(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName())));
                    break;
                case TYPE_WRITE_SETTINGS:
                    startSettings(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName())));
                    break;
                case TYPE_OVERLAY:
                    startSettings(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName())));
                    break;
                default:
                    break;
            }
        }

        private void startSettings(Intent intent) {
            try {
                startActivityForResult(intent, REQUEST_CODE);
            } catch (Exception e) {
                // 没有对应的设置页时按当前状态返回结果
                deliverSettingsResult();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || mRequest == null) {
                return;
            }
            // Granted only if there is at least one result and every result is granted; an empty
            // array, as when the dialog is interrupted, gives (false, false). E.g. results
            // [GRANTED, DENIED], with the second still askable, give (false, true).
            boolean granted = grantResults.length > 0;
            boolean rationale = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && shouldShowRequestPermissionRationale(permissions[i])) {
                        rationale = true;
                    }
                }
            }
            deliverPermissionResult(granted, rationale);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // resultCode is ignored because settings pages do not report the grant; the actual
            // state is re-checked instead.
            if (requestCode == REQUEST_CODE && mRequest != null) {
                deliverSettingsResult();
            }
        }

        private void deliverSettingsResult() {
            Activity activity = getActivity();
            Request request = mRequest;
            if (request.type == TYPE_APP_SETTINGS) {
                deliverPermissionResult(isGranted(activity, request.permissions), false);
            } else if (request.type == TYPE_WRITE_SETTINGS) {
                // done runs before the callback, so a callback that submits a new request does not
                // have the fragment's new mRequest cleared afterwards.
                done();
                if (request.sysSettingsCallback != null) {
                    request.sysSettingsCallback.onChangeSysSettingsPermissionRequestResult(
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(activity));
                }
            } else if (request.type == TYPE_OVERLAY) {
                done();
                if (request.floatCallback != null) {
                    request.floatCallback.onFloatPermissionRequestResult(
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity));
                }
            }
        }

        private void deliverPermissionResult(boolean granted, boolean rationale) {
            Request request = mRequest;
            done();
            if (request.permissionCallback != null) {
                request.permissionCallback.onPermissionRequestResult(granted, rationale);
            }
        }

        private void done() {
            Request request = mRequest;
            mRequest = null;
            getInstance().finish(request);
        }
    }
}
