/*
 * Hosts the bank wealth-management menu and gates entry to frame 3083 behind a check done on the
 * server. Tapping that menu item sends a query whose page depends on a function flag. Replies come
 * back through receive, which hands them to MyHandler as messages. Control data read at control
 * 36747 either opens frame 3083 or prompts for a risk test, while text replies either jump to 3083
 * (id 3092) or show a notice. init must run, through onPageFinishInflate, before any reply
 * arrives, because receive uses the handler that init creates.
 */
package com.evtanix.android.weituo.yhlc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.app.event.action.EQAction;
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

public class YhlcFirstPage extends LinearLayout implements
        MenuListViewWeituo.MenuItemClickListener, Component, DataReceiver {
    public MenuListViewWeituo menuListView;

    // 风险测评时提示风险测评弹框
    public static final int UPDATE_CTRL_DATA = 4;

    public static final int UPDATE_TEXT_DATA = 5;

    /**
     * Created in init, so it is bound to the looper of the thread that inflates the page.
     */
    public MyHandler handler;

    public YhlcFirstPage(Context context) {
        super(context);
    }

    public YhlcFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData data) {
        // Only the 3083 item is intercepted here: returning true marks it consumed, and false
        // hands every other item back to the caller.
        if (data.frameId == 3083) {
            int risk = MiddlewareProxy.getFunctionManager().getFunctionValue(
                    "yhlc_dzhtqs_cxdzhtyds", 0);
            // With the flag at 10000, a one-control request (ctrlcount=1, ctrlid_0=36801, value 1)
            // goes to page 20273; otherwise an empty request goes to page 20366. Either way the
            // frame is not opened here but only after the reply is handled.
            if (risk == 10000) {
                StringBuilder sb = new StringBuilder();
                sb.append("ctrlcount=1");
                sb.append("\n");
                sb.append("ctrlid_0=36801");
                sb.append("\n");
                sb.append("ctrlvalue_0=");
                sb.append("1");

                MiddlewareProxy.request(3080,
                        20273, getInstanceId(),
                        sb.toString());
            } else {
                MiddlewareProxy.request(3080,
                        20366, getInstanceId(),
                        "");
            }
            return true;
        }
        return false;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        // Unregisters the id taken by getInstanceId and detaches the click listener set in init.
        InstanceRegistry.unregister(this);
        menuListView.removeIMenuOnItemClick();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
        init();
    }

    private void init() {
        handler = new MyHandler();
        menuListView = (MenuListViewWeituo) findViewById(R.id.yhlc_first_menu);
        menuListView.setIMenuOnItemClick(this);
    }

    @Override
    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void request() {

    }

    /**
     * Registers this view on each call and returns -1 when the registry queue is full; the request
     * is still sent with that -1.
     */
    private int getInstanceId() {
        int result = -1;
        try {
            result = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Nothing is shown here: both kinds of reply are passed to the handler as messages, and
        // any other struct type is dropped.
        if (stuffBaseStruct instanceof StuffTextStruct) {

            final StuffTextStruct textStruct = (StuffTextStruct) stuffBaseStruct;
            Message msg = Message.obtain();
            msg.what = UPDATE_TEXT_DATA;
            msg.obj = textStruct;
            handler.sendMessage(msg);

        } else if (stuffBaseStruct instanceof StuffCtrlStruct) {
            StuffCtrlStruct struct = (StuffCtrlStruct) stuffBaseStruct;
            Message msg = Message.obtain();
            msg.what = UPDATE_CTRL_DATA;
            msg.obj = struct;
            handler.sendMessage(msg);
        }
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CTRL_DATA:
                    if (msg.obj instanceof StuffCtrlStruct) {
                        StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) msg.obj;
                        handleCtrlData(ctrlStruct);
                    }
                    break;
                case UPDATE_TEXT_DATA:
                    StuffTextStruct textStruct = (StuffTextStruct) msg.obj;
                    // Text id 3092 opens frame 3083 directly instead of showing a notice; any
                    // other id shows the content in a notice dialog.
                    if (3092 == textStruct.getId()) {
                        EQAction action = new EQGotoFrameAction(
                                0,
                                3083);
                        MiddlewareProxy.executorAction(action);
                    } else {
                        showRetMsgDialog(textStruct.getId(), textStruct.getContent());
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 处理CtrlData数据
     * 
     * @param ctrlStruct
     */
    private void handleCtrlData(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        String values = ctrlStruct.getCtrlContent(36747);
        // Trims only non-empty values, so " 0 " becomes "0" and a whitespace-only value becomes
        // "", and both of these trigger the risk dialog.
        if (values != null && !values.equals("")) {
            values = values.trim();
        }
        // The null test comes last but cannot throw, because equals on the literals returns false
        // for null; a value such as 1 opens frame 3083.
        if ("0".equals(values) || "".equals(values) || values == null) {
            showRiskTestDialog();
        } else {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(0,
                    3083));
        }
    }

    private void showRetMsgDialog(int msgID, String msgdata) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(
                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice))
                .setMessage(msgdata).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * 风险测评弹框
     */
    private void showRiskTestDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.risk_test_msg_title)).setMessage(

        getResources().getString(R.string.risk_test_msg_content))

        .setPositiveButton("马上测评", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Goes to frame 3806 with a goto parameter built from 5 and 3102; the dialog is
                // dismissed after executorAction returns.
                EQAction einfo = new EQGotoFrameAction(0,
                        3806);

                einfo.setParam(new EQGotoParam(5,
                        3102));
                MiddlewareProxy.executorAction(einfo);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create().show();
    }
}
