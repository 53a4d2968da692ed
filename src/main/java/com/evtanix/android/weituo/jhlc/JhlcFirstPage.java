/*
 * Shows a menu page where taps on frame ids 3019 and 3042 can send a middleware request before the
 * page opens. onPageFinishInflate wires the menu listener and background colour. onItemClick
 * stores the tapped id in pageIdGoTo and, when a configured flag is 0, sends a request with this
 * view registered as receiver. receive then either opens the stored frame or shows a confirmation
 * dialog whose OK button opens frame 6100, and it shows text replies in a tip dialog. request
 * sends a separate control request only when another flag equals 10000.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 集合理财标签页
 */
public class JhlcFirstPage extends LinearLayout implements MenuListViewWeituo.MenuItemClickListener, Component, DataReceiver {
    /**
     * Frame id of the last handled menu tap, 3019 or 3042, and 0 until such a tap; receive and the
     * confirmation dialog read it later to choose where to go.
     */
    public int pageIdGoTo;
    public MenuListViewWeituo menuListView;

    public JhlcFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JhlcFirstPage(Context context) {
        super(context);
    }

    /**
     * Registers this view with InstanceRegistry on each call and returns the id used as the reply
     * target of a request; if the registry queue is full the exception is printed and -1 is
     * returned.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Looks the menu up among the inflated children, so it must run after inflation;
     * onPageFinishInflate calls it before initTheme.
     */
    private void init() {
        menuListView = (MenuListViewWeituo) findViewById(R.id.jhlc_first_menu);
        menuListView.setIMenuOnItemClick(this);
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    /**
     * Posting to the view's queue runs dialog creation and display on the UI thread, whatever
     * thread receive is called on; the OK button only dismisses the dialog.
     */
    private void showTipDialog(final String text) {
        post(new Runnable() {
            public void run() {
                HexinDialog dialog = DialogFactory.createTipDialog(getContext(), "提示", text, "确定");
                View btn = dialog.findViewById(R.id.ok_btn);
                btn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    private void showTransferConfirmAlert() {
        HexinDialog dialog = DialogFactory.createConfirmDialog(getContext(),
                getContext().getResources().getString(R.string.jhlc_fengxiancepingtishi), (CharSequence) getContext()
                        .getResources().getString(R.string.jhlc_fengxiancepingtishiContent),
                getContext().getResources().getString(R.string.button_cancel), getContext().getResources()
                        .getString(R.string.button_ok));
        dialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {
            @Override
            public void onClick(View view, Dialog dialog) {

            }
        });
        dialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
            @Override
            public void onClick(View view, Dialog dialog) {
                // Both branches target frame 6100, but the parameter differs: the string "|6100"
                // after a tap on 3042 and the Integer 6100 otherwise, so a tap on 3019 passes
                // Integer 6100.
                EQGotoFrameAction gotoAction = new EQGotoFrameAction(0, 6100);
                EQGotoParam para = null;
                if (pageIdGoTo == 3042) {
                    para = new EQGotoParam(5, "|6100");
                } else {
                    para = new EQGotoParam(5, Integer.valueOf(6100));
                }
                gotoAction.setParam(para);
                gotoAction.setGotoFrameId(6100);
                MiddlewareProxy.executorAction(gotoAction);
            }
        });
        dialog.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onForeground() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
        // Removing the menu listener keeps the menu from calling back into a removed page.
        InstanceRegistry.unregister(this);
        menuListView.removeIMenuOnItemClick();
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        init();
        initTheme();
    }

    /**
     * Returns true only when a request was sent; taps on other ids, or on 3019 and 3042 while the
     * flag is not 0, are left unconsumed.
     */
    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData data) {
        boolean clickConsumed = false;
        final int frameId = data.frameId;

        if (frameId == 3019 || frameId == 3042) {
            pageIdGoTo = frameId;
            // A missing setting reads as the default 0, so the request is sent unless the setting
            // holds another value.
            boolean shouldDoRiskTest = MiddlewareProxy.getFunctionManager().getFunctionValue(
                    "jhlc_contract_sign_risk_test_type", 0) == 0;
            if (shouldDoRiskTest) {
                MiddlewareProxy.request(3019, 20237,
                        getInstanceId(), "");
                clickConsumed = true;
            }
        }
        
        return clickConsumed;
    }

    @Override
    public void request() {
        // Nothing is sent unless the setting is exactly 10000; a missing setting reads as 0.
        int unHandledJgCode = MiddlewareProxy.getFunctionManager().getFunctionValue(
                "need_to_querry_jhlckh_company", 0);
        if (unHandledJgCode == 10000) {
            // The body describes one control as newline-separated key=value lines: a count of 1,
            // then control id 36733 with value 1.
            StringBuilder gotoData = new StringBuilder();
            gotoData.append("ctrlcount=1\n");
            gotoData.append("ctrlid_0=36733\n");
            gotoData.append("ctrlvalue_0=1");
            MiddlewareProxy.request(2604, 2046, getInstanceId(), gotoData.toString());
        }
    }

    /**
     * Control replies are routed by the text of control 36812: a value other than "0" opens the
     * frame in pageIdGoTo, while "0" or a missing control shows the confirmation dialog. Other
     * reply types are ignored.
     */
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffCtrlStruct) {
            StuffCtrlStruct struct = (StuffCtrlStruct) stuffBaseStruct;
            final String content = struct.getCtrlContent(36812);
            if (content != null) {
                post(new Runnable() {
                    public void run() {
                        // Runs on the UI thread; for example content "1" after a tap on 3042 opens
                        // frame 3042 with 3042 as its parameter.
                        if (!"0".equals(content)) {
                            EQGotoFrameAction action = new EQGotoFrameAction(0, pageIdGoTo);
                            EQGotoParam para = null;
                            para = new EQGotoParam(5, pageIdGoTo);
                            action.setParam(para);
                            action.setGotoFrameId(pageIdGoTo);
                            MiddlewareProxy.executorAction(action);
                        } else {
                            showTransferConfirmAlert();
                        }
                    }
                });
            } else {
                post(new Runnable() {
                    public void run() {
                        showTransferConfirmAlert();
                    }
                });
            }
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
            showTipDialog(stuffTextStruct.getContent());
        }
    }
}
