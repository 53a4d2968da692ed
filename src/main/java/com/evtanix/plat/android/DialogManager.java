/*
 * Builds and shows top-anchored push popups whose content is a ConditionOrderPushView. A popup
 * appears either over the current LandscapeActivity or over the Hexin object from MiddlewareProxy.
 * Both public entry points go through buildDialog, fill the view, hand the dialog to the host's
 * handleConflictAndShowDialogplus and schedule a dismissal after DISMISS_DELAY_MS. The listeners
 * then either redisplay the host's own dialog or only mark it for auto-dismissal, and they record
 * a boolean push flag in the push_setting.dat preferences through savePushFlag. Callers reach the
 * single instance through INSTANCE or getInstance.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;

import com.evtanix.android.component.dialogplus.DefaultHolder;
import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.component.model.MDataModel;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.service.push.PushService;
import com.evtanix.android.service.push.conditionorder.ConditionOrderPushView;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.UiThreadHelper;
import unnamed.DialogBackListener;
import unnamed.DialogCancelListener;
import unnamed.DialogConfirmListener;
import unnamed.CbasTracker;
import unnamed.OnDismissListener;
import unnamed.ConditionOrderShowModel;

public class DialogManager {

    // push的dialog显示10秒后主动消失
    public static final long DISMISS_DELAY_MS = 10000L;

    /**
     * Created eagerly when the class loads; the class has no instance fields, so all callers share
     * one stateless object.
     */
    public static final DialogManager INSTANCE = new DialogManager();

    /**
     * Redisplays the dialog the current LandscapeActivity holds, marks it for auto-dismissal, then
     * stores false as the push flag. When there is no UI manager, or it reports no activity,
     * nothing happens and no flag is written. The cast requires the current activity to be a
     * LandscapeActivity.
     */
    private void showLandscapeDialog(Context ctx) {
        IHXUiManager uiManager = MiddlewareProxy.getUiManager();
        LandscapeActivity landscapeActivity = null;
        //先把弹出的dialog显示
        //取当前Activity作为LandscapeActivity
        if (null != uiManager) {
            landscapeActivity = (LandscapeActivity) uiManager
                    .getActivity();
        }
        if (null != landscapeActivity) {
            landscapeActivity.setPushDialogAutoDismiss(true);
            // 调用showDialog方法显示infoView中的dialog
            landscapeActivity.showDialog();
            savePushFlag(ctx, false);
        }
    }

    /**
     * Same lookup as showLandscapeDialog but without calling showDialog, so the landscape dialog
     * stays hidden; the condition-order confirm button uses this path.
     */
    private void dismissLandscapeDialog(Context ctx) {
        IHXUiManager uiManager = MiddlewareProxy.getUiManager();
        LandscapeActivity landscapeActivity = null;
        //取当前Activity作为LandscapeActivity
        if (null != uiManager) {
            landscapeActivity = (LandscapeActivity) uiManager
                    .getActivity();
        }
        if (null != landscapeActivity) {
            landscapeActivity.setPushDialogAutoDismiss(true);
            savePushFlag(ctx, false);
        }
    }


    /**
     * Landscape variant. Confirm closes the popup at once and keeps the host dialog hidden, while
     * cancel and a plain dismiss bring the host dialog back. The back key only records true as the
     * push flag, and pushid reaches the view through setDBId.
     */
    public void showConditionOrderDialog(final Context context, ConditionOrderShowModel model, MDataModel
            dataModel, final
    int pushid) {
        final DialogPlus dialog = buildDialog(context, new DialogConfirmListener() { // 确认

            @Override
            public void onClick(DialogPlus dialog, View view) {
                dialog.dismissNow();
                dismissLandscapeDialog(context);
            }
        }, new DialogCancelListener() { // 取消
            @Override
            public void onCancel(DialogPlus dialog) {
                showLandscapeDialog(context);
                CbasTracker.getCurrentCbasId();
            }
        }, new OnDismissListener() { // 消失
            @Override
            public void onDismiss(DialogPlus dialog) {
                showLandscapeDialog(context);
            }
        }, new DialogBackListener() { // 返回键
            @Override
            public void onBackPressed(DialogPlus dialog) {
                savePushFlag(context, true);
            }
        });
        // The holder view is made by create() in buildDialog, so it can be cast and filled right
        // away.
        ConditionOrderPushView osView = (ConditionOrderPushView) dialog.getContentView();
        osView.setData(model, dialog);
        osView.setDBId(pushid);
        osView.initTheme();
        IHXUiManager uiManager = MiddlewareProxy.getUiManager();
        LandscapeActivity landscapeActivity = null;
        if (uiManager != null) {
            landscapeActivity = (LandscapeActivity) uiManager
                    .getActivity();
        }
        if (landscapeActivity != null) {
            // Showing is delegated to the activity, which gets 200 ms as its argument; the timed
            // dismissal is scheduled only if isCanShowDlg is true after that call.
            landscapeActivity.handleConflictAndShowDialogplus(dialog, 200L);
            if (landscapeActivity.isCanShowDlg()) {
                UiThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When the 10 s timer fires, a popup the user already closed, or one no
                        // longer cancelable, is left alone.
                        if (dialog.isShowing() && dialog.isCancelable()) {
                            dialog.dismissDelayed();
                        }
                    }
                }, DISMISS_DELAY_MS);
            }
        }

    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Every popup shares the same layout and settings: pinned to the top, no overlay, a
     * transparent background, cancelable by back or an outside touch, and kept open across
     * orientation changes. The four listeners are wired in as given.
     */
    private DialogPlus buildDialog(final Context context, DialogConfirmListener confirmListener, DialogCancelListener
            cancelListener, OnDismissListener dismissListener, DialogBackListener backListener) {
        final DefaultHolder holder = new DefaultHolder(R.layout.push_logo_condition_order_dialog_layout);

        return DialogPlus.newBuilder(context).setGravity(Gravity.TOP).setDismissOnOrientationChange(false)
                .setExpanded(false).setShowOverlay(false).setContentHolder(holder).setCancelable(true)
                .setOnClickListener(confirmListener).setOnCancelListener(cancelListener).setCancelOnTouchOutside(true)

                .setOnDismissListener(dismissListener).setContentBackgroundResource(android.R.color.transparent)
                .setOnBackPressListener(backListener)
                .create();
    }

    /**
     * Used by the push-dialog confirm path: redisplays Hexin's dialog and stores false, but only
     * when both Hexin and the UI manager exist.
     */
    private void showHexinDialog(Context ctx) {
        Hexin hexin = MiddlewareProxy.getHexin();
        IHXUiManager uiManager = MiddlewareProxy.getUiManager();
        if (hexin != null && uiManager != null) {
            hexin.setPushDialogAutoDismiss(true);
            hexin.showDialog();
            savePushFlag(ctx, false);
        }
    }

    /**
     * Hexin variant. Confirm closes the popup, restores Hexin's dialog and asks PushService to
     * process pushid; cancel and dismiss restore Hexin's dialog while storing true; the back key
     * adds nothing. Without a Hexin instance the built dialog is never shown.
     */
    public void showPushDialog(final Context context, ConditionOrderShowModel model, MDataModel dataModel, final
    int pushid) {
        final DialogPlus dialog = buildDialog(context, new DialogConfirmListener() { // 确认

            @Override
            public void onClick(DialogPlus dialog, View view) {
                dialog.dismissNow();
                showHexinDialog(context);
                PushService.getInstance().doPushMessage(pushid);
            }
        }, new DialogCancelListener() { // 取消
            @Override
            public void onCancel(DialogPlus dialog) {
                showHexinPushDialog(context);
            }
        }, new OnDismissListener() { // 消失
            @Override
            public void onDismiss(DialogPlus dialog) {
                showHexinPushDialog(context);
            }
        }, new DialogBackListener() { // 返回键
            @Override
            public void onBackPressed(DialogPlus dialog) {
            }
        });
        ConditionOrderPushView osView = (ConditionOrderPushView) dialog.getContentView();
        osView.setData(model, dialog);
        osView.initTheme();
        final Hexin hexin = MiddlewareProxy.getHexin();
        if (hexin != null) {
            // Showing is posted to the UI thread, so it runs there whichever thread calls this
            // method.
            UiThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    showDialogPlusWithTimeout(hexin, dialog);
                }
            });
        }
    }

    /**
     * Unlike the landscape path, the 10 s dismissal is scheduled with no isCanShowDlg or isShowing
     * check.
     */
    private void showDialogPlusWithTimeout(Hexin hexin, final DialogPlus dialog) {
        hexin.handleConflictAndShowDialogplus(dialog, 200L);
        UiThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismissDelayed();
            }
        }, DISMISS_DELAY_MS);
    }

    /**
     * 显示hexin结构
     */
    private void showHexinPushDialog(Context ctx) {
        // Needs only Hexin, not the UI manager as showHexinDialog does, and stores true rather
        // than false as the flag.
        Hexin hexin = MiddlewareProxy.getHexin();
        if (null != hexin) {
            hexin.setPushDialogAutoDismiss(true);
            hexin.showDialog();
            savePushFlag(ctx, true);
        }
    }

    /**
     * Writes one boolean to the private push_setting.dat preferences. The key is the logged-in
     * user's name, so each user keeps a separate flag; with no UserInfo the shared key is_new_push
     * is used. commit() writes synchronously on the calling thread. Example: a back press on the
     * landscape popup for user name u stores u=true.
     */
    private void savePushFlag(Context ctx, boolean isContainPush) {
        SharedPreferences preferences = ctx.getSharedPreferences("push_setting.dat", Activity.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                editor.putBoolean(userInfo.getUserName(), isContainPush);
            } else {
                editor.putBoolean("is_new_push", isContainPush);
            }
            editor.commit();
        }
    }
}
