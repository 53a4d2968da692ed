/*
 * Hosts the trading page as a component and container whose lifecycle hooks are all empty; its
 * work is reacting to account-switch login results through weituoLoginStateListener. On success,
 * the result is posted to the main thread and, for login types 2 or 6, the page jumps to frame
 * 2647. On failure, the switch-account manager's handler is asked to go to the security page. Text
 * data received for login type 6 is shown as a tip dialog posted to this view. Bottom bar
 * visibility comes from a boolean resource.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;

/**
 * 委托页布局
 *
 */
public class WeiTuoActionbarFrame extends RelativeLayout implements Component, ComponentContainer {

    /**
     * Tag constants exposed for callers; this class does not read them.
     */
    public static final String TAG_SHIPAN = "shipan";

    public static final String TAG_MONI = "moni";

    /**
     * Static, so the value is shared by every instance and outlives any single one.
     */
    public static int lastPosition;

    public static int curFrameid;

    public static final int BACKTOMAIRU = 1;

    public static final int BACKTOMAICHU = 2;

    /**
     * Bridges login-manager callbacks into this view. Only the success callback switches to the
     * main looper. The failure and data callbacks run on whichever thread the login manager calls
     * them from, and the data path posts its own dialog work.
     */
    public WeituoLoginManager.WeituoLoginStateListener weituoLoginStateListener = new WeituoLoginManager.WeituoLoginStateListener() {
        @Override
        public void onWeituoLoginSuccess(String jumpPage, String account, final WeituoLoginInfo loginInformation)
        {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The boolean result is discarded here; it only reports whether a jump was
                    // made.
                    onWeituoSwitchAccountSuccess(jumpPage, account, loginInformation);
                }
            });

        }

        @Override
        public void onWeituoLoginFaild(String jumpPage, String account,
                                       WeituoLoginInfo weituoLoginInfo) {
            // Not posted to the main thread; it only sends an empty message to the manager's
            // handler.
            onWeituoSwitchAccountFaild(jumpPage, account, weituoLoginInfo);

        }

        @Override
        public void handleReceiveData(StuffBaseStruct stuffBaseStruct, WeituoLoginInfo weituoLoginInfo) {
            onWeituoSwitchAccountReceiveData(stuffBaseStruct, weituoLoginInfo);
        }
    };

    public WeiTuoActionbarFrame(Context paramContext) {
        super(paramContext);
    }

    public WeiTuoActionbarFrame(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public WeiTuoActionbarFrame(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {

    }

    @Override
    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {

    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }


    @Override
    public boolean onMenuItemSelected(MenuItem paramMenuItem) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Turns the UI-thread flag off on the goto action for frame 2647 before handing it to the
     * middleware executor.
     */
    private void gotoRzrqFirstPage() {
        EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, 2647);
        eqGotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(eqGotoFrameAction);


    }

    @Override
    public boolean getBottomVisiable() {
        return getResources().getBoolean(R.bool.is_weituo_bottom_visible);
    }

    public void hideTopView() {

    }

    public void showTopView() {

    }

    @Override
    public void onActivity() {
    }


    public void onWeituoSwitchAccountFaild(String jumpPage, String account,
                                           WeituoLoginInfo weituoLoginInfo) {
        WeituoSwitchAccountManager.getInstance().handler.sendEmptyMessage(WeituoSwitchAccountManager.MSG_GOTO_SECURITY);
    }

    /**
     * Returns without showing anything when the title or text is empty, or when the factory
     * returns null. The OK button only dismisses the dialog. Any exception from show() is printed
     * rather than thrown.
     */
    private void showTipDialog(String title, String str) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(str)) {
            return;
        }
        HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), title, str,
                getResources().getString(R.string.button_ok));
        if (dialog == null) {
            return;
        }
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only a StuffTextStruct with a non-null info of login type 6 produces a dialog. Caption and
     * content are captured as finals, and the dialog is posted to the view's queue because this
     * callback can arrive off the UI thread.
     */
    public void onWeituoSwitchAccountReceiveData(StuffBaseStruct stuffBaseStruct, WeituoLoginInfo weituoLoginInfo) {
        if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct textStruct = ((StuffTextStruct) stuffBaseStruct);
            textStruct.getId();
            if (weituoLoginInfo != null && weituoLoginInfo.loginType == 6) {
                final String title = textStruct.getCaption();
                final String content = textStruct.getContent();
                post(new Runnable() {
                    @Override
                    public void run() {
                        showTipDialog(title, content);
                    }
                });
            }
        }
    }

    public boolean onWeituoSwitchAccountSuccess(String jumpPage, String account,
                                                WeituoLoginInfo weituoLoginInfo) {
        // Null info, or any type other than 2 and 6, returns false and changes nothing.
        if (weituoLoginInfo != null && (weituoLoginInfo.loginType == 2 || weituoLoginInfo.loginType == 6)) {
            gotoRzrqFirstPage();
            return true;
        } else {
            return false;
        }
    }
}
