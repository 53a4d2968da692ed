/*
 * Wraps Android runtime-permission, write-settings and overlay requests behind one two-method
 * callback, adding confirmation and go-to-settings dialogs around calls into the shared
 * PermissionManager singleton. The runtime, write-settings and overlay request methods report
 * granted at once, with no UI, below API 23 (M) or when the permission is already held. A
 * multi-permission request drops held permissions and hands the rest to PermissionManager. On
 * refusal it either reports deny or opens a rationale dialog that sends the user to settings and
 * reopens until they grant or cancel. A per-permission boolean under the preference name
 * sp_name_runtime_permission_deny_record marks refusals made while
 * shouldShowRequestPermissionRationale was false, so later requests skip the explanation. The
 * phone-state methods chain these pieces: an explanation dialog, a repeating confirmation while
 * the system still allows prompting, then a settings tip.
 */
package com.evtanix.android.runtimepermission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.plat.android.R;
import com.evtanix.util.RuntimePermissionUtil;

import unnamed.PermissionManager;
import unnamed.SharedPrefUtils;
import unnamed.IntentAppInstallChecker;

/**
 * Holds only static methods and no fields; all state lives in PermissionManager, the dialogs and
 * the deny-record preferences.
 */
public class PermissionRequestHelper {

    /**
     * Outcome callback for the request methods: at most one method runs per finished flow. Some
     * paths call neither: a cancelled confirmation in showPermissionDialog, or null content in
     * requestWriteSettings.
     */
    public interface PermissionCallback {
        void granted();
        void deny();
    }

    /**
     * Wraps one permission in an array so it follows the same filtering, request and rationale
     * path as requestPermissions.
     */
    public static void requestSinglePermission(Activity activity,
                                               String permission,
                                               String deniedAlertContent,
                                               final PermissionCallback callback) {

        requestPermissions(activity, new String[]{ permission }, deniedAlertContent,
                callback);
    }

    /**
     * After a refusal, deniedAlertContent decides the outcome: null or empty reports deny,
     * otherwise the rationale dialog opens with the same filtered array. A null activity returns
     * without calling the callback.
     */
    public static void requestPermissions(final Activity activity,
                                          String []permissions,
                                           final String deniedAlertContent,
                                           final PermissionCallback callback) {
        if (activity == null) {
            return;
        }
        // Before API 23 permissions are granted at install time, so there is nothing to ask and
        // the callback reports granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.granted();
            }
            return;
        }
        // Example: for {CAMERA, RECORD_AUDIO} with CAMERA already held, only RECORD_AUDIO reaches
        // PermissionManager and any rationale dialog; a null result is treated like an empty one,
        // meaning all are held.
        final String []deniedPermissions = RuntimePermissionUtil.filterUngrantedPermissions(permissions);
        if (deniedPermissions == null || deniedPermissions.length == 0) {
            if (callback != null) {
                callback.granted();
            }
            return;
        }else {
            PermissionManager.getInstance().requestPermissions(deniedPermissions, new PermissionManager.PermissionCallback() {
                @Override
                public void onPermissionRequestResult(boolean shouldShowCancelBtn, boolean hintAcceptPermission) {
                    // Only the first result argument is read, and true is treated as success;
                    // hintAcceptPermission is ignored here.
                    if (shouldShowCancelBtn) {
                        if (callback != null) {
                            callback.granted();
                        }
                    }else {
                        // Empty rationale text means the caller wants no second dialog, so the
                        // refusal is reported directly.
                        if (TextUtils.isEmpty(deniedAlertContent)) {
                            if (callback != null) {
                                callback.deny();
                            }
                        }else {
                        showRationaleDialog(activity,
                                deniedPermissions,
                                deniedAlertContent,
                                callback);
                        }
                    }
                }
            });
        }
    }

    /**
     * A null deniedAlertContent ends the call immediately with no callback at all, while an empty
     * string still shows the dialog with an empty message.
     */
    public static void requestWriteSettings(Context context, String deniedAlertContent,
                                            final PermissionCallback callback) {
        if(deniedAlertContent == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.granted();
            }
            return;
        }

        // canWrite exists only from API 23, which the preceding version check guarantees.
        if (Settings.System.canWrite(context)) {
            if (callback != null) {
                callback.granted();
            }
            return;
        }

        // Title and button labels are fixed prompt, cancel and go-to-settings texts; only the
        // message comes from the caller.
        final HexinDialog alertDialog = DialogFactory.createMessageDialog(context, "提示", deniedAlertContent, "取消", "去设置");
        alertDialog.setCanceledOnTouchOutside(false);
        // The settings button hands off to PermissionManager; the callback fires later from the
        // settings result, not from this click.
        alertDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                PermissionManager.getInstance().requestSysSettingsPermission(new PermissionManager.SysSettingsCallback() {
                    @Override
                    public void onChangeSysSettingsPermissionRequestResult(boolean granted) {
                        if (callback != null) {
                            if (granted) {
                                callback.granted();
                            }else {
                                callback.deny();
                            }
                        }
                    }
                });
                // Dismissal follows the hand-off, so the result may arrive after this dialog is
                // gone; the result handler does not touch it.
                alertDialog.dismiss();
            }
        });
        // Cancel reports deny immediately without involving PermissionManager.
        alertDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.deny();
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Same dialog flow as requestWriteSettings but for drawing over other apps; the early return
     * here guards a null activity instead of null content.
     */
    public static void requestOverlayPermission(final Activity activity,
                                                String deniedAlertContent,
                                            final PermissionCallback callback) {
        if (activity == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.granted();
            }
            return;
        }

        if (Settings.canDrawOverlays(activity)) {
            if (callback != null) {
                callback.granted();
            }
            return;
        }

        // Uses the warm-reminder title instead of the plain prompt title of requestWriteSettings;
        // the button wiring is otherwise the same.
        final HexinDialog alertDialog = DialogFactory.createMessageDialog(activity, "温馨提示", deniedAlertContent, "取消", "去设置");
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                // The granted flag from the float-permission result maps directly onto granted or
                // deny.
                PermissionManager.getInstance().requestFloatPermission(new PermissionManager.FloatPermissionCallback() {
                    @Override
                    public void onFloatPermissionRequestResult(boolean granted) {
                        if (callback != null) {
                            if (granted) {
                                callback.granted();
                            }else {
                                callback.deny();
                            }
                        }
                    }
                });
                alertDialog.dismiss();
            }
        });
        alertDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.deny();
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Each round builds a fresh dialog because the current one is dismissed right after the
     * settings request starts. Only a granted settings result or the cancel button ends the loop.
     */
    public static void showRationaleDialog(
            final Activity activity,
            final String[] permission,
            final String content,
            final PermissionCallback callback) {
        final HexinDialog alertDialog = DialogFactory.createPermissionConfirmDialog(activity, "温馨提示", content, "取消", "去设置");
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                // The recursive call reuses the captured array, content and callback, so the loop
                // keeps no other state.
                PermissionManager.getInstance().requestPermissionsFromSettings(permission, new PermissionManager.PermissionCallback() {
                    @Override
                    public void onPermissionRequestResult(boolean shouldShowCancelBtn, boolean hintAcceptPermission) {
                        if (shouldShowCancelBtn) {
                            if (callback != null) {
                                callback.granted();
                            }
                        }else {
                            // A settings result that does not count as granted reopens the same
                            // dialog instead of reporting deny.
                            showRationaleDialog(activity, permission, content, callback);
                        }
                    }
                });
                alertDialog.dismiss();
            }
        });
        alertDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.deny();
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Delegates with no cancel listener, so a declined explanation dialog reports nothing to the
     * callback.
     */
    public static void requestPermissionWithDialog(Activity activity,
                                                   @NonNull String content, @NonNull String permission,
                                                   @Nullable String deniedAlertContent,
                                                   final PermissionRequestHelper.PermissionCallback requestPermissionCallback) {
        requestPermissionWithCancel(activity, content, permission, deniedAlertContent, requestPermissionCallback, null);
    }

    /**
     * Three outcomes come before any system prompt: already held reports granted; a recorded
     * denial goes to the rationale dialog or deny. Otherwise an explanation dialog is shown, and
     * the system request starts only from its confirm button.
     */
    public static void requestPermissionWithCancel(@NonNull final Activity activity,
                                                   @NonNull String content, @NonNull final String permission,
                                                   @Nullable final String deniedAlertContent,
                                                   @Nullable final PermissionRequestHelper.PermissionCallback requestPermissionCallback,
                                                   @Nullable final View.OnClickListener onCancelClickListener) {
        // Checked before the deny record so a permission granted later in settings wins over an
        // old recorded denial.
        if (RuntimePermissionUtil.isPermissionGranted(permission)) {
            if (requestPermissionCallback != null) {
                requestPermissionCallback.granted();
            }
            return;
        }

        // The same preference name and key are written by the deny handlers below and in
        // showPermissionDialog; that is how a permanent refusal is remembered across calls.
        final boolean hasDeniededPermission = SharedPrefUtils.getBoolean(activity,
                "sp_name_runtime_permission_deny_record",
                permission, false);

        if (hasDeniededPermission) {
            if (!TextUtils.isEmpty(deniedAlertContent)){
                showRationaleDialog(activity,
                        new String[]{permission},
                        deniedAlertContent,
                        requestPermissionCallback);
            } else if (requestPermissionCallback != null) {
                requestPermissionCallback.deny();
            }
            return;
        }

        //弹窗提示用户
        String permissionDescription = String.format(
                getPermissionDescription(activity, permission),
                activity.getString(com.evtanix.R.string.app_name));
        // The tip title is the permission description with the app name formatted in; an unmapped
        // permission's fallback text has no placeholder, and String.format ignores the extra
        // argument.
        View permissionTipView = createPermissionTipView(activity,
                permissionDescription,
                content);
        DialogFactory.PermissionDialogBuilder permissionDialogBuilder = new DialogFactory
                .PermissionDialogBuilder(activity)
                .setTitle(activity.getString(R.string.hx_permission_dialog_title))
                .setOkText(activity.getResources().getString(R.string.hx_permission_dialog_confirm))
                .setCancelText(activity.getResources().getString(R.string.hx_permission_dialog_cancel))
                .setCustomView(permissionTipView)
                .setOkListener(new DialogFactory.DialogClickListener() {
                    @Override
                    public void onClick(View view, Dialog dialog) {
                        // deniedAlertContent is forwarded, so a refusal with non-empty text opens
                        // showRationaleDialog with this inner callback. Its cancel button then
                        // reaches the deny below, which records the denial too.
                        requestSinglePermission(activity, permission, deniedAlertContent,
                                new PermissionCallback() {
                                    // In practice deny never runs below API 23, because
                                    // requestPermissions only reports granted there.
                                    @RequiresApi(api = Build.VERSION_CODES.M)
                                    @Override
                                    public void deny() {
                                        // A false rationale flag after a refusal typically means
                                        // the system will not show its prompt again. The
                                        // permission is then recorded, so later calls skip
                                        // straight to the rationale dialog or deny.
                                        if (!activity.shouldShowRequestPermissionRationale(permission)) {
                                            SharedPrefUtils.saveDefaultBoolean("sp_name_runtime_permission_deny_record",
                                                    permission, true);
                                        }
                                        if (requestPermissionCallback != null) {
                                            requestPermissionCallback.deny();
                                        }
                                    }

                                    @Override
                                    public void granted() {
                                        if (requestPermissionCallback != null) {
                                            requestPermissionCallback.granted();
                                        }
                                    }
                                });
                    }
                }).setCancelListener(new DialogFactory.DialogClickListener() {
                    @Override
                    public void onClick(View view, Dialog dialog) {
                        // Only the optional listener hears about a declined explanation;
                        // requestPermissionCallback is not called.
                        if (onCancelClickListener != null){
                            onCancelClickListener.onClick(view);
                        }
                    }
                });
        permissionDialogBuilder.create().show();
    }

    /**
     * Both storage permissions share one text, and any unmapped permission gets a fixed
     * unknown-permission label.
     */
    public static String getPermissionDescription(Context context, String permission) {
        if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return context.getString(R.string.hx_permission_dialog_access_phone_state);
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            return context.getString(R.string.hx_permission_dialog_access_camera);
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return context.getString(R.string.hx_permission_dialog_access_record_audio);
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return context.getString(R.string.hx_permission_dialog_access_external_storage);
        } else {
            return "未知权限";
        }
    }

    /**
     * The second parameter is the title text for tv_permission_title, not a permission name;
     * requestPermissionWithCancel passes the formatted description there.
     */
    public static View createPermissionTipView(@NonNull Context context, String permission, String content) {
        // Inflated with a null parent, so this call does not apply the root element's layout
        // attributes.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_permission_tip, null);
        ((TextView)view.findViewById(R.id.tv_permission_title)).setText(permission);
        ((TextView)view.findViewById(R.id.tv_permission_detail)).setText(content);
        return view;
    }

    /**
     * Confirm starts requestSinglePermission with empty rationale text, so a refusal reports deny
     * at once instead of opening the settings dialog. Cancel only dismisses and calls neither
     * callback method.
     */
    public static void showPermissionDialog(final Activity activity,
                                             final String permission,
                                             String deniedAlertContent,
                                             final PermissionRequestHelper.PermissionCallback requestPermissionCallback) {
        final HexinDialog alertDialog = DialogFactory.createPermissionConfirmDialog(
                activity,
                activity.getString(R.string.dialog_alert_title), deniedAlertContent,
                activity.getString(R.string.button_cancel), activity.getString(R.string.button_ok));

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                requestSinglePermission(activity, permission, "", new PermissionCallback() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void deny() {
                        // Writes the key that requestPermissionWithCancel reads, so its next call
                        // for this permission skips the explanation dialog.
                        if (!activity.shouldShowRequestPermissionRationale(permission)) {
                            SharedPrefUtils.saveDefaultBoolean("sp_name_runtime_permission_deny_record", permission, true);
                        }
                        if (requestPermissionCallback != null) {
                            requestPermissionCallback.deny();
                        }
                    }

                    @Override
                    public void granted() {
                        if (requestPermissionCallback != null) {
                            requestPermissionCallback.granted();
                        }
                    }
                });
                // Dismissed right after starting the request; the outcome arrives through the
                // callback above.
                alertDialog.dismiss();
            }
        });
        alertDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Repeats the phone-state rationale dialog for as long as the system would still show the
     * prompt; once shouldShowRequestPermissionRationale is false, it switches to the settings tip.
     * A grant runs the optional grant listener with a null view.
     */
    public static void requestPermissionWithRationale(final Activity activity, final String permission) {
        requestPermissionWithRationale(activity, permission, null);
    }

    /**
     * Every round builds a new showPermissionDialog whose message is the phone-state description,
     * whatever permission is passed. Cancelling that dialog ends the loop silently, because
     * showPermissionDialog calls no callback method on cancel.
     */
    private static void requestPermissionWithRationale(final Activity activity, final String permission,
                                                       final View.OnClickListener onGrantedClickListener) {
        PermissionRequestHelper.showPermissionDialog(activity,
                permission,
                String.format(activity.getString(R.string.hx_permission_dialog_phone_state_description),
                        activity.getString(com.evtanix.R.string.app_name)),
                new PermissionRequestHelper.PermissionCallback() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void deny() {
                        // Example: a plain first refusal typically leaves the rationale flag true
                        // and loops back; a refusal with don't-ask-again makes it false and
                        // switches to the settings tip.
                        if (!activity.shouldShowRequestPermissionRationale(permission)) {
                            showPhoneStateSettingsTip(activity);
                        } else {
                            requestPermissionWithRationale(activity, permission, onGrantedClickListener);
                        }
                    }

                    @Override
                    public void granted() {
                        if (onGrantedClickListener != null) {
                            onGrantedClickListener.onClick(null);
                        }
                    }
                });
    }

    /**
     * Uses the activity IntentAppInstallChecker reports as current. Empty deniedAlertContent makes
     * any refusal arrive as deny, which then picks the settings tip or the confirmation loop.
     */
    public static void requestPhoneStatePermission(final View.OnClickListener onGrantedClickListener) {
        final Activity activity = IntentAppInstallChecker.getCurrentActivity();
        requestPermissionWithDialog(
                activity,
                activity.getString(R.string.hx_permission_dialog_content_phone_state),
                Manifest.permission.READ_PHONE_STATE,
                "",
                new PermissionRequestHelper.PermissionCallback() {
                    @Override
                    public void granted() {
                        if (onGrantedClickListener != null) {
                            onGrantedClickListener.onClick(null);
                        }
                    }

                    @Override
                    public void deny() {
                        // Reread here because the inner deny handler of
                        // requestPermissionWithCancel writes the record before calling this deny.
                        // A stored true, new or old, leaves only the settings path.
                        final boolean hasDeniededPermission = SharedPrefUtils.getBoolean(activity,
                                "sp_name_runtime_permission_deny_record",
                                Manifest.permission.READ_PHONE_STATE, false);

                        if (hasDeniededPermission) {
                            showPhoneStateSettingsTip(activity);
                        } else {
                            requestPermissionWithRationale(activity, Manifest.permission.READ_PHONE_STATE, onGrantedClickListener);
                        }
                    }
                }
        );
    }

    /**
     * Fills the app name into the settings-path and tip texts, then opens PermissionManager's
     * settings flow from the OK button.
     */
    public static void showPhoneStateSettingsTip(Activity activity) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_open_phone_state_tip, null);
        String appName = activity.getString(com.evtanix.R.string.app_name);
        TextView tvSettingPath = (TextView) view.findViewById(R.id.tv_setting_path);
        tvSettingPath.setText(String.format(activity.getString(R.string.hx_permission_dialog_phone_state_setting_path), appName));
        TextView tvOpenPhoneStateTip = (TextView) view.findViewById(R.id.tv_open_phone_state_tip);
        // appName is supplied for two format arguments of the tip text.
        tvOpenPhoneStateTip.setText(String.format(activity.getString(R.string.hx_permission_dialog_go_to_set_phone_state_tip), appName, appName));
        Dialog dialog = new DialogFactory.PermissionDialogBuilder(activity)
                .setTitle(activity.getString(R.string.hx_privacy_policy_dialog_title))
                .setOkText(activity.getResources().getString(R.string.hx_permission_dialog__go_to_setting))
                .setCustomView(view)
                .setOkListener(new DialogFactory.DialogClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onClick(View view, Dialog dialog) {
                        // Uses the same settings entry as showRationaleDialog, with a fixed
                        // READ_PHONE_STATE array.
                        PermissionManager.getInstance().requestPermissionsFromSettings(new String[]{Manifest.permission.READ_PHONE_STATE},
                                new PermissionManager.PermissionCallback() {

                                    @Override
                                    public void onPermissionRequestResult(boolean shouldShowCancelBtn, boolean hintAcceptPermission) {

                                    }
                                });
                    }
                }).create();
        dialog.show();
    }
}
