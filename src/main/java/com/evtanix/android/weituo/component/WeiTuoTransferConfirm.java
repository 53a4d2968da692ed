/*
 * Confirmation page for transfers between bank and securities. parseRuntimeParam reads a
 * StuffTextStruct, and its id (3014 or 3015) selects the frame, page, reqctrl code and title that
 * the OK button then sends. Any text reply is forwarded to frame 2621, dispatched to page 1826 for
 * the 3014 direction and to 1828 otherwise. Cancel goes back one step. onPageFinishInflate must
 * have found the views before parseRuntimeParam calls updateUI.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class WeiTuoTransferConfirm extends RelativeLayout implements DataReceiver, Component, View.OnClickListener {
    public int instanceid = -1;
    public TextView contentView;
    public Button okButton;
    public Button cancelButton;
    public String titltText;
    public String contentText;
    /**
     * frameId, pageId and reqCtrl are set only when parseRuntimeParam sees id 3014 or 3015. Until
     * then they are 0.
     */
    public int frameId;
    public int pageId;
    public int reqCtrl;
    public View title;

    /**
     * These values match those used by WeiTuoStockToBankLayoutQs: 3015 triggers its confirmation
     * dialog, and 2623/1831 is where that dialog's OK request goes.
     */
    public static final int Q2B_CONFIRM_TEXT_ID = 3015;

    public static final int Q2B_CONFIRM_FRAME_ID = 2623;
    public static final int Q2B_CONFIRM_PAGE_ID = 1831;
    public static final int B2Q_CONFIRM_FRAME_ID = 2622;
    public static final int B2Q_CONFIRM__PAGE_ID = 1830;
    public static final int B2Q_CONFIRM_TEXT_ID = 3014;

    public WeiTuoTransferConfirm(Context context) {
        super(context);
    }

    public WeiTuoTransferConfirm(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeiTuoTransferConfirm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int OnNotifyProcess(String param) {
        return 0;
    }
    
    private void updateUI() {
        // The title text sits inside the included navigation bar. It is set only when navi_title
        // is a TextView.
        View view = title.findViewById(R.id.navi_title);
        if (view instanceof TextView) {
            ((TextView) view).setText(titltText);
        }
        contentView.setText(contentText);
    }

    public int getInstanceid() {
        try {
            // Registers on every call. If the queue is full, it logs the error and returns the
            // previous id, initially -1.
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            String content = "reqctrl=" + reqCtrl;
            MiddlewareProxy.request(frameId, pageId, getInstanceid(), content);

        } else if (v == cancelButton) {
            MiddlewareProxy.executorAction(new EQBackAction(1));
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        // An id other than 3014 or 3015 keeps the earlier direction fields and title but still
        // replaces the content text.
        Object value = data.getValue();
        if (value instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) value;
            contentText = textStruct.getContent();
            int id = textStruct.getId();
            if (id == B2Q_CONFIRM_TEXT_ID) {
                frameId = B2Q_CONFIRM_FRAME_ID;
                pageId = B2Q_CONFIRM__PAGE_ID;
                reqCtrl = 6013;
                titltText = "银证转证券确认";
            } else if (id == Q2B_CONFIRM_TEXT_ID) {
                frameId = Q2B_CONFIRM_FRAME_ID;
                pageId = Q2B_CONFIRM_PAGE_ID;
                reqCtrl = 6014;
                titltText = "证券转银证确认";
            }
            updateUI();
        }
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void receive(StuffBaseStruct data) {
        if (data instanceof StuffTextStruct) {
            // Frame 2622 (the 3014 direction) dispatches to page 1826. Every other case, including
            // no direction set yet, goes to 1828.
            int pageid = (frameId == B2Q_CONFIRM_FRAME_ID ? 1826 : 1828);
            EQGotoFrameAction action = new EQGotoFrameAction(0, 2621);
            EQGotoParam param = new EQGotoParam(3, data);
            param.setDispatchIds(pageid);
            action.setParam(param);
            action.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void request() {

    }

    @Override
    public void onPageFinishInflate(HXUIController huiController) {
        // The content view and title come from com.evtanix.R, while the two buttons come from
        // com.evtanix.zzyq.R. The left button confirms and the right button cancels.
        contentView = (TextView) findViewById(com.evtanix.R.id.content);
        okButton = (Button) findViewById(com.evtanix.zzyq.R.id.left);
        cancelButton = (Button) findViewById(com.evtanix.zzyq.R.id.right);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        title = findViewById(com.evtanix.R.id.title);
    }

    @Override
    public void onActivity() {
        
    }

    @Override
    public void onBackground() {
        
    }

    @Override
    public void onRemove() {
        // Releases the id registered by getInstanceid.
        InstanceRegistry.unregister(this);
    }
}
