/*
 * Presents an agreement whose checkbox gates a sign button. Pressing the button sends a request
 * with no body to a fixed frame and page. Replies of type StuffTextStruct arrive through receive
 * and are handed to a handler, which shows them as a dialog. Reply id 3012 gets a dialog that
 * navigates to another frame; any other reply gets a plain notice. The component lifecycle
 * callbacks do nothing.
 */
package com.evtanix.android.weituo.component;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class WeituoYzzzAgreement extends LinearLayout implements DataReceiver, Component, ComponentContainer {
    public static final int DIALOG_MSG_TIP = 1;
    public static final int SIGN_FRAMEID = 2602;
    public static final int SIGN_PAGEID = 22422;
    public CheckBox check;
    /**
     * Created in init, so receive depends on onFinishInflate having run first.
     */
    public MyHandler handler;
    public Button sign;

    @SuppressLint({"HandlerLeak"})
    public class MyHandler extends Handler {
        public MyHandler() {
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            // Only DIALOG_MSG_TIP messages are handled; other codes are dropped.
            if (message.what == 1) {
                WeituoYzzzAgreement.this.showRetMsgDialog((StuffBaseStruct) message.obj);
            }
        }
    }

    public WeituoYzzzAgreement(Context context) {
        super(context);
    }

    /**
     * Returns -1 when the registry queue is full, and the request is still sent with that id.
     */
    private int getInstanceId() {
        try {
            return InstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    public void init() {
        // The handler is created with no looper argument, so it binds to the thread running
        // onFinishInflate, and showRetMsgDialog runs there.
        this.handler = new MyHandler();
        this.sign = (Button) findViewById(R.id.confirm);
        this.check = (CheckBox) findViewById(R.id.check);
        // Starts disabled until the checkbox is checked.
        this.sign.setEnabled(false);
        this.sign.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The null request text means only the frame and page ids identify this request.
                MiddlewareProxy.request(WeituoYzzzAgreement.SIGN_FRAMEID, WeituoYzzzAgreement.SIGN_PAGEID, WeituoYzzzAgreement.this.getInstanceId(), null);
            }
        });
        // the sign button is enabled only while the agreement is checked
        this.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override // android.widget.CompoundButton.OnCheckedChangeListener
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                if (z) {
                    WeituoYzzzAgreement.this.sign.setEnabled(true);
                } else {
                    WeituoYzzzAgreement.this.sign.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override // android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onForeground() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Non-text replies, including null, are ignored.
        if (stuffBaseStruct == null || !(stuffBaseStruct instanceof StuffTextStruct)) {
            return;
        }
        Message message = Message.obtain();
        message.what = 1;
        message.obj = stuffBaseStruct;
        // The message carries the reply object, which handleMessage casts back and passes to
        // showRetMsgDialog.
        this.handler.sendMessage(message);
    }

    @Override
    public void request() {
    }

    public void showRetMsgDialog(StuffBaseStruct stuffBaseStruct) {
        StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
        String content = stuffTextStruct.getContent();
        String caption = stuffTextStruct.getCaption();
        // Null caption or content is shown as an empty string in this branch.
        if (stuffTextStruct.getId() == 3012) {
            String string = getResources().getString(R.string.button_ok);
            final HexinDialog dialog = DialogFactory.createOneButtonDialog(getContext(), caption == null ? "" : caption.toString(), content == null ? "" : content.toString(), string);
            ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    dialog.dismiss();
                    // Dismisses first, then asks the middleware to go to frame 2621.
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 2621));
                }
            });
            dialog.show();
            return;
        }
        // This branch passes content unchanged and uses a fixed button label whose click only
        // dismisses the dialog.
        new AlertDialog.Builder(getContext()).setTitle(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice)).setMessage(content).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    @Override
    public void unlock() {
    }

    /**
     * Does not call init directly; init runs from onFinishInflate once the layout is inflated.
     */
    public WeituoYzzzAgreement(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
