/*
 * Builds push-message and announcement dialogs as DialogTask objects and stores the user's push
 * choice in SharedPreferences. buildPushDialog takes a prompt or message dialog from
 * DialogFactory, wires its OK button to actions chosen by pushType and its cancel button to store
 * push as enabled, and returns a task whose dismiss listener reports the DismissTag those clicks
 * set. showPushDialogAsync defers building until the trigger observable emits, and
 * createPushDialog is the cancelable form of buildPushDialog.
 */
package com.evtanix.plat.android.hxdialog.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.service.push.PushService;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQExitappAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.hxdialog.DialogTask;
import com.evtanix.plat.android.hxdialog.base.DismissTag;
import com.evtanix.plat.android.rxjava.RxTrigger;

import io.reactivex.Observable;

import unnamed.ActionGuard;
import unnamed.DismissListener2;
import unnamed.DismissTagHolder;
import unnamed.Function2;
import unnamed.FrameIdProvider;
import unnamed.TriggerSource;

public class HxPushDialog {

    /**
     * Delegates to writePushSetting, which keys the flag by user.
     */
    public static void savePushSetting(Activity context, boolean isEnable) {
    	writePushSetting(context, isEnable);
    }

    /**
     * The dialog is built inside map, so nothing is created until the trigger emits, and each
     * emission builds a new dialog.
     */
    public static Observable<DialogTask> showPushDialogAsync(final Activity activity, final String title, final String content,
                                                              final String btnRightText, final String btnLeftText,
                                                              final int pushId, final int pushType, final boolean directLogin,
                                                              final Bundle extra) {
        return TriggerSource.getEmptyTriggerObservable()
                .map(
                        new Function2<RxTrigger, DialogTask>() {
                            @Override
                            public DialogTask apply(RxTrigger rxTrigger) throws Exception {
                                return createPushDialog(activity, title, content, btnRightText, btnLeftText, pushId, pushType, directLogin, extra);
                            }
                        }
                );

    }

    public static DialogTask createPushDialog(final Activity activity, final String title, final String content,
                                              final String btnRightText, final String btnLeftText, final int pushId,
                                              final int pushType, final boolean directLogin, final Bundle extra) {
        // cancelAble true leaves the dialog's own cancelable setting untouched.
        return buildPushDialog(activity, title, content, btnRightText, btnLeftText, pushId, pushType, directLogin, extra, true);
    }

    public static DialogTask buildPushDialog(final Activity activity, final String title, final String content,
                                              final String btnRightText, final String btnLeftText, final int pushId,
                                              final int pushType, final boolean directLogin, final Bundle extra, boolean cancelAble) {
        // A null activity yields no task; a null dialog from the factory below does the same.
        if (activity == null) {
            return null;
        }
        final DismissTagHolder dismissTag = new DismissTagHolder(DismissTag.RESUME);
        // With directLogin the prompt dialog gets only btnLeftText, so btnRightText is not passed
        // on; either dialog must contain the ok_btn view used below.
        final Dialog hxDialog = directLogin ? DialogFactory.createPromptDialog(activity, title, content, btnLeftText) :
                DialogFactory.createMessageDialog((Context) activity, title, (CharSequence) content, btnRightText, btnLeftText);
        if (hxDialog == null) {
            return null;

        }
        hxDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the type-specific action runs.
                hxDialog.dismiss();
                switch (pushType) {
                    // Types 35 and 25 both store push as disabled and call navigateStack(0) before
                    // branching on the type.
                    case 35:
                    case 25:
                        savePushSetting(activity, false);
                        IHXUiManager manager = MiddlewareProxy.getUiManager();
                        if (manager != null) {
                            manager.navigateStack(0);
                        }
                        // For 35 the tag becomes PAUSE and the new-stock subscription page opens.
                        if (pushType == 35) {
                            dismissTag.set(DismissTag.PAUSE);
                            ActionGuard.gotoXgsgPage();
                        } else if (pushType == 25 && extra != null) {
                            dismissTag.set(DismissTag.PAUSE);
                            String pushTypeMsg = extra.getString("pushType");
                            if ("GJYJ".equals(pushTypeMsg)) {
                                String id = extra.getString("pushDialogBody");
                                ActionGuard.gotoStockDetailByName(id);
                            } else {
                                PushService.getInstance().doPushMessage(pushId);
                            }
                        }
                        break;
                    case 29: {
                        // Type 29 runs the exit-app action with argument 1 and leaves the tag at
                        // RESUME.
                        MiddlewareProxy.executorAction(new EQExitappAction(1));
                        break;
                    }
                    case 10:
                        // Type 10 acts only when the extras carry a true FROM_WEIXIN flag, then
                        // sets PAUSE and opens login with the directStartWeixin parameter.
                        if (extra != null && extra.getBoolean("FROM_WEIXIN")) {
                            dismissTag.set(DismissTag.PAUSE);
                            MiddlewareProxy.gotoLoginActivityWithParam("directStartWeixin");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        hxDialog.findViewById(R.id.ok_btn).setContentDescription(activity.getString(R.string.special_window_close));
        // The cancel button gets a listener only when right-button text is non-empty.
        if (!TextUtils.isEmpty(btnRightText)) {
            hxDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissTag.set(DismissTag.RESUME);
                    // cancel() rather than dismiss(), so any cancel listener on the dialog also
                    // fires before it closes.
                    hxDialog.cancel();
                    savePushSetting(activity, true);
                    switch (pushType) {
                        case 35:
                            break;
                        case 25:
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        
        // Only a false value changes cancelability; true keeps whatever the factory set.
        if(!cancelAble){
            hxDialog.setCancelable(false);
        }
        return new DialogTask(hxDialog).setType(pushType)
                .setOnDismissListener(new DismissListener2() {
                    @Override
                    public DismissTag onDismiss(DialogTask task, Dialog dialog) {
                        // For type 39 every dismiss, whichever button caused it, goes to the trade
                        // page unless that page is already current.
                        if (pushType == 39 && MiddlewareProxy.getCurrentPageId() != FrameIdProvider.getTradePageId()) {
                            EQGotoFrameAction act = new EQGotoFrameAction(1, FrameIdProvider.getTradePageId());
                            act.setRuningInUIThread(false);
                            MiddlewareProxy.executorAction(act);
                        }
                        return dismissTag.get();
                    }
                });
    }

    /**
     * The flag is stored under the user id when user info exists, else under "is_new_push"; for
     * example, user id "u1" with flag true stores u1=true. commit() writes synchronously and its
     * result is ignored.
     */
    public static void writePushSetting(Activity ctx, boolean flag) {
    	SharedPreferences preferences = ctx.getSharedPreferences("push_setting.dat",
    			Context.MODE_PRIVATE);
    	if(preferences != null){
    		SharedPreferences.Editor ed = preferences.edit();
    		UserInfo info = MiddlewareProxy.getUserInfo();
    		if(info != null){
    			ed.putBoolean(info.getUserId(), flag);
    		}else{
    			ed.putBoolean("is_new_push", flag);
    		}
    		ed.commit();
    	}
    }

    /**
     * A single-button announcement; the button only dismisses, and the task keeps DialogTask
     * defaults with no type or dismiss listener. A null activity yields null.
     */
    public static DialogTask createAnnouncementDialog(Activity activity, String title, String meg, String btnText) {
        if (activity == null) {
            return null;
        }
        final HexinDialog hxDialog = new HexinDialog(activity, R.style.JiaoYiDialog);
        View v = LayoutInflater.from(activity).inflate(R.layout.layout_announcement_dlalog, null);
        // adjustDialog receives the root view and its content_scroll child before the texts are
        // set.
        hxDialog.adjustDialog(v, v.findViewById(R.id.content_scroll));
        ((TextView) v.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) v.findViewById(R.id.prompt_content)).setText(meg);
        ((TextView) v.findViewById(R.id.ok_btn)).setText(btnText);

        // Width comes from DialogFactory.getDialogWidth and height wraps the content.
        int width = DialogFactory.getDialogWidth(activity);
        hxDialog.setContentView(v, new ViewGroup.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        hxDialog.findViewById(R.id.ok_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hxDialog.dismiss();
                    }
                });
        return new DialogTask(hxDialog);
    }
}
