/*
 * Decides whether two kinds of dialog, an announcement text and a per-user WXTS reminder, are
 * shown now or stored for later. The choice rests on the static resumed flag, which
 * registerLifecycleObserver keeps in step with the activity's ON_RESUME and ON_PAUSE. When
 * resumed, handleAnnouncement and saveAndShowWxts show the dialog at once through the activity's
 * popup manager. Otherwise they store the text or id in RuntimeDataManager, and showPendingDialogs
 * later shows those stored values through the given DialogBuilder and clears them. Until an
 * observer is registered and sees a resume, the flag stays false and every dialog is stored.
 */
package com.evtanix.plat.android.hxdialog.utils;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evtanix.app.AndroidAppFrame;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.hxdialog.impl.HexinSweetReminderDialog;
import com.evtanix.plat.android.hxdialog.impl.HxAnnouncementDialog;

import java.util.List;

import unnamed.AppContext;
import unnamed.DialogBuilder;
import unnamed.DialogFactory2;
import unnamed.RuntimeDataManager;

public class HangqingDialogHelper {

    /**
     * Shared by every caller and every registered activity, so the most recent resume or pause
     * event from any of them decides where new dialogs go.
     */
    public static boolean resumed;

    /**
     * 设置是否处于resume状态。
     * 
     * @param resumed 是否处于resume状态
     * 
     * @return 传入的resumed值
     */
    public static boolean setResumed(boolean resumed) {
        HangqingDialogHelper.resumed = resumed;
        return resumed;
    }
    
    public static void showWxtsReminder(Hexin activity, DialogBuilder dialogBuilder) {
        RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
        // Nothing happens unless an id was stored while not resumed; an empty string is treated
        // the same as null.
        if (runtimeData != null && !TextUtils.isEmpty((runtimeData.getShowWXTSMsgAfterAuthString()))) {
            AndroidAppFrame app = (AndroidAppFrame) AppContext.getInstance();
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (app != null && userInfo != null) {
                String labelstr = runtimeData.getShowWXTSMsgAfterAuthString(); 
                // The stored detail for this user needs at least four entries: element 0 must
                // equal the pending id, element 2 must be the string "false", and element 3 is the
                // text shown.
                List<String> detailList = app.getWXTSDetail(userInfo.getUserName());
                    if (detailList != null && detailList.size() >= 4) {
                        String wxtsid = detailList.get(0);
                        String wxtsopenid = detailList.get(2);
                        String wxtscontent = detailList.get(3);
                        if (TextUtils.equals(labelstr, wxtsid)){
                            if (TextUtils.equals("false", wxtsopenid)) {
                                // Content starting with "@" is never shown, but the pending id is
                                // still cleared below.
                                if (!wxtscontent.startsWith("@")) {
                                    HexinSweetReminderDialog hexinSweetReminderDialog =
                                            HexinSweetReminderDialog.create(activity, app, userInfo.getUserName(),
                                                    labelstr, wxtscontent);
                                    dialogBuilder.showDialog(hexinSweetReminderDialog);
                                }
                            }
                        }
                    }
            }
            //无论是否显示，都清除待显示的温馨提示
            runtimeData.setShowWXTSMsgAfterAuthString(null);
        }
    }

    /**
     * 显示挂起的对话框
     * @param activity Hexin
     * 
     */
    public static void showPendingDialogs(Hexin activity, DialogBuilder dialogBuilder) {
        // The announcement is handed to the builder before the reminder; each of the two calls
        // clears only its own stored value.
        showAnnouncementDialog(activity, dialogBuilder);
        showWxtsReminder(activity, dialogBuilder);
    }

    /**
     * 设置生命周期监听
     * @param activity Hexin
     * 
     */
    public static void registerLifecycleObserver(Hexin activity) {
        // A method with the (owner, event) signature under ON_ANY receives every lifecycle event;
        // only resume and pause change the flag. Nothing removes this observer.
        activity.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
            public void onLifecycleEvent(LifecycleOwner owner, Lifecycle.Event event) {
                switch (event) {

                    case ON_RESUME:
                        setResumed(true);
                        break;
                    case ON_PAUSE:
                        setResumed(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public static void showAnnouncementDialog(Hexin activity, DialogBuilder dialogBuilder) {
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null) {
            String authString = dataManager.getShowMsgAfterAuthString();
            // The stored text is cleared only after the dialog has been handed to the builder, so
            // if create or showDialog throws, the text stays pending.
            if (!TextUtils.isEmpty(authString)) {
                HxAnnouncementDialog dialog = HxAnnouncementDialog.create(activity, authString);
                dialogBuilder.showDialog(dialog);
                dataManager.setShowMsgAfterAuthString(null);
            }
        }
    }

    public static void handleAnnouncement(String content) {
        // When resumed, the dialog shows at once on the activity returned by MiddlewareProxy;
        // otherwise only the latest text is kept, replacing any earlier text not yet shown.
        if (resumed) {
            Hexin hexin = MiddlewareProxy.getHexin();
            DialogFactory2.getPopupManager(hexin).showDialog(HxAnnouncementDialog.create(hexin, content));
        } else {
            MiddlewareProxy.getmRuntimeDataManager().setShowMsgAfterAuthString(content);
        }
    }

    public static void saveAndShowWxts(AndroidAppFrame app, String userName, String wxtsID, String content) {
        // The record is saved before the flag is checked, so the deferred path in showWxtsReminder
        // can look it up for this user.
        app.saveWXTSID(wxtsID, userName, "false", content);
        if (resumed) {
            Hexin hexin = MiddlewareProxy.getHexin();
            DialogFactory2.getPopupManager(hexin).showDialog(
                    HexinSweetReminderDialog.create(hexin, app, userName, wxtsID, content));
        } else {
            // Only the id is stored; showWxtsReminder reloads the content for the user and shows
            // it only if the stored details still match.
            MiddlewareProxy.getmRuntimeDataManager().setShowWXTSMsgAfterAuthString(wxtsID);
        }
    }
}
