/*
 * Binds the content text and the OK and Cancel buttons after inflation. parseRuntimeParam places a
 * tip string in the content text through the handler. OK starts the app upgrade and then runs an
 * exit action. Cancel runs a back action. No request is sent and no theme is applied here, and the
 * lifecycle callbacks other than parseRuntimeParam do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.service.AutoUpdateManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQExitappAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

/**
 * 系统更新弹出框的控制类
 *
 */
public class UpdateForceFirst extends LinearLayout implements Component,
        View.OnClickListener {
    /**
     * Created only by the (Context, AttributeSet) constructor, the one XML inflation calls, and
     * bound to that thread's looper.
     */
    public Handler handler;
    public TextView tv;
    public String tip = "";
    public Button btnUpdate;
    public Button btnCancel;

    public UpdateForceFirst(Context context) {
        super(context);
    }

    public UpdateForceFirst(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public UpdateForceFirst(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    /**
     * {@inheritDoc} 运行时参数，该处处理提示信息的提示文本
     */
    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        if (data != null) {
            // Only value type 26 is handled. A null or empty string is ignored and the current
            // text stays.
            if (data.getValueType() == 26) {

                tip = (String) data.getValue();
                if (tip != null && !tip.equals("")) {
                    // The runnable reads the tip field when it runs, so the newest tip wins if
                    // several are posted.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            tv.setText(tip);
                        }
                    });
                }

            }
        }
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

    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public void onFinishInflate() {
        // The button listeners can only be attached once inflation has created the children.
        super.onFinishInflate();
        tv = (TextView) findViewById(com.evtanix.R.id.content);
        btnUpdate = (Button) findViewById(R.id.btn_ok);
        btnCancel = (Button) findViewById(com.weldera.R.id.btn_cancel);
        btnUpdate.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_ok) {
            // The upgrade is started first, then the exit action with argument 1 is run.
            AutoUpdateManager.getAutoUpdateManagerInstance().getFileListManager().upgradeApp();
            MiddlewareProxy.executorAction(new EQExitappAction(1));
        } else if (vId == com.weldera.R.id.btn_cancel) {
            // Cancel leaves through a back action with argument 1 instead of exiting the app.
            MiddlewareProxy.executorAction(new EQBackAction(1));
        }
    }
}
