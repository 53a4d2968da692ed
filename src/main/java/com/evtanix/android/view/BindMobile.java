/*
 * Prompt, shown inside a Dialog, that offers to bind a mobile number. After inflation it wires its
 * bind button and an optional cancel button to itself. The bind button dispatches a goto-frame
 * action that opens a browser page built from the title and URL resources. Any handled click
 * dismisses the dialog passed to setDialog.
 */
package com.evtanix.android.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

/**
 * 绑定手机提示
 */
public class BindMobile extends LinearLayout implements View.OnClickListener {

    public Button btnBind;
    public Button btnCancel;
    public Dialog dialog;

    public BindMobile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindMobile(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setFocusable(true);
        requestFocus();
        init();
    }

    private void init() {
        // The layout must contain this button; the cancel button is optional and is null-checked.
        btnBind = (Button) findViewById(R.id.btn_bind);
        btnBind.setOnClickListener(this);
        btnCancel = (Button) findViewById(com.weldera.R.id.btn_cancel);
        if (null != btnCancel) {
            btnCancel.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnBind) {
            EQAction action = new EQGotoFrameAction(0, 2804);
            RuntimeParam param = new EQGotoParam(19, null);
            String url = getContext().getResources().getString(R.string.zone_url_bindMobile);
            param.setValue(CommonBrowserLayout.createCommonBrowserEnity(getContext().getResources().getString(R.string.mobile_bind_title), url, "no"));
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }
        // Runs for both buttons, so either click closes the dialog if one was set.
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
}
