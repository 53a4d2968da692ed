/*
 * Drives the step-1 page of the permission-opening flow, which shows the user's risk level before
 * the user moves on. request() asks for page 21536, and receive() sorts each text reply by id:
 * 3004 puts the reply into fxdjTv, 3008 marks that a risk test is needed, and every reply other
 * than 3004 is shown in a dialog. CustomHandler does the view updates and dialogs on its own
 * thread. The next-step button reads the flag set by receive and either moves on to frame 3419 or
 * opens a risk-test page chosen by a server config value.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.ParamHolder;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 微贷-风险等级测评页面
 */
public class MicroLoanPermissionOpenFXDJ extends LinearLayout implements Component, DataReceiver, View.OnClickListener,
        ComponentContainer {

    public MicroLoanPermissionOpenTopC permissionOpenTop;
    public Button nextStepBtn;
    public TextView fxdjTv;
    public TextView tvWxts;

    public CustomHandler mHandler;
    /**
     * Set by receive when reply 3008 arrives and cleared by the next click on the next-step
     * button, so it sends the user to the risk test only once.
     */
    public boolean isGotoFXCP = false;
    /**
     * Fixed in init from config: true only when the config value equals 10000.
     */
    public boolean isRiskTextPageCustom;
    public TextView tvTipText;
    /**
     * Last risk level received through reply 3004.
     */
    public String riskLevel;

    /**
     * Message codes handled by CustomHandler.
     */
    public static final int SHOW_USER_RISK_TYPE = 1;
    public static final int SHOW_MSG_DIALOG = 2;

    public MicroLoanPermissionOpenFXDJ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicroLoanPermissionOpenFXDJ(Context context) {
        super(context);
    }

    private void init() {
        // Called from onPageFinishInflate, so the handler and views exist only after the page has
        // finished inflating.
        mHandler = new CustomHandler();
        fxdjTv = (TextView) findViewById(R.id.microloan_open_permisssion_fxdj);
        permissionOpenTop = (MicroLoanPermissionOpenTopC) findViewById(R.id.microloan_open_permisssion_top);
        // Marks step 1 in the header component.
        permissionOpenTop.setStep(1);
        nextStepBtn = (Button) findViewById(R.id.next_step);
        nextStepBtn.setOnClickListener(this);
        tvWxts = (TextView) findViewById(R.id.microloan_open_permisssion_wxts);
        tvTipText = (TextView) findViewById(R.id.tvTipText);

        // 风险测评页面是否使用自定义页面
        if (MiddlewareProxy.getFunctionManager().getConfigValue("microloan_risk_test_custom", 0) == 10000) {
            isRiskTextPageCustom = true;
        } else {
            isRiskTextPageCustom = false;
        }
    }

    private void initTheme() {
        // Uses views found in init, so it depends on onPageFinishInflate having run before
        // onForeground.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        permissionOpenTop.initTheme();
        nextStepBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int textRedColor = ThemeManager.getColor(getContext(), R.color.new_red);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

        tvTipText.setTextColor(textColor);
        fxdjTv.setTextColor(textRedColor);
        tvWxts.setTextColor(textRedColor);
        findViewById(R.id.separator1).setBackgroundColor(lineColor);
        findViewById(R.id.separator2).setBackgroundColor(lineColor);
    }

    @Override
    public boolean getBottomVisiable() {
        // The bottom bar is hidden on this page.
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The title bar shows only a centred text title.
        titleStruct.setMiddleView(TitleBarViewBuilder.createTitleTextView(getContext(), "权限开通"));
        return titleStruct;
    }

    private int getInstanceId() {
        int instanceId = -1;
        try {
            // Registers this view again on every call and returns -1 if the registry queue is
            // full.
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        init();
    }

    @Override
    public void onClick(View v) {
        // With no pending 3008 reply the click moves on to frame 3419; otherwise it opens a
        // risk-test page.
        if (v.getId() == R.id.next_step) {
            EQAction action = null;
            if (!isGotoFXCP) {
                action = new EQGotoFrameAction(0, 3419);
            } else {
                // The flag is cleared first, so a later click goes to frame 3419 unless another
                // 3008 reply arrives.
                isGotoFXCP = false;
                EQGotoParam param = null;
                if (isRiskTextPageCustom) {
                    int riskTextId = getResources().getInteger(R.integer.microloan_risk_test_pageid);
                    action = new EQGotoFrameAction(0, riskTextId);
                    // The custom page gets a param of type 5 that carries its own page id.
                    param = new EQGotoParam(5, riskTextId);
                } else {
                    int riskTextId = getResources().getInteger(R.integer.risk_test_frameid);
                    action = new EQGotoFrameAction(0, riskTextId);
                    ParamHolder paramHolder = new ParamHolder();
                    paramHolder.setReturnEnabled(true);
                    // The standard risk test is told it may return, and to return to page 3440.
                    paramHolder.setReturnPageId(3440);
                    param = new EQGotoParam(71, paramHolder);
                }
                // A param is attached only on the risk-test path; the jump to 3419 carries none.
                action.setParam(param);
            }
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public int OnNotifyProcess(String fixedCode) {
        return 0;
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
    public void onActivity() {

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
    public void onForeground() {
        initTheme();
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    @Override
    public void onBackground() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void receive(StuffBaseStruct struct) {
        // Replies that are not text are ignored.
        if (struct instanceof StuffTextStruct) {
            Message msg = Message.obtain();
            msg.what = SHOW_MSG_DIALOG;
            StuffTextStruct text = (StuffTextStruct)struct;
            msg.obj =  text.getContent();
            // Reply 3004 becomes a risk-level update and is not shown in a dialog.
            if (text.getId() == 3004) {
                msg.what = SHOW_USER_RISK_TYPE;
            } else if (text.getId() == 3008) {
                // Reply 3008 sets the flag right here in receive, before the handler runs, and is
                // still shown as a dialog.
                isGotoFXCP = true;
            }
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void request() {
        // Requests page 21536 with an empty parameter string and both boolean options false.
        MiddlewareProxy.request(2601, 21536, getInstanceId(), "", false, false);
    }

    /**
     * 展示查询返回信息
     */
    public void showMsgDialog(String msgStr) {
        HexinDialog hexinDialog = DialogFactory.createOneButtonDialog(getContext(), "提示", msgStr, "确定");
        // The dialog's OK button gets a listener that only closes the dialog.
        View okBtn = hexinDialog.findViewById(R.id.ok_btn);
        final Dialog dialog = hexinDialog;
        okBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

        });
        hexinDialog.show();
    }

    public void showAlter(String msg) {
        HexinDialog hexinDialog = DialogFactory.createOneButtonDialog(getContext(), "提示", msg, "确定");
        // Builds the same one-button dialog as showMsgDialog, with OK closing it.
        View okBtn = hexinDialog.findViewById(R.id.ok_btn);
        final Dialog dialog = hexinDialog;
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

        });
        hexinDialog.show();
    }

    public class CustomHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_USER_RISK_TYPE:
                    // A null reply is dropped and fxdjTv keeps its text.
                    Object riskObj = msg.obj;
                    if (riskObj == null) {
                        return;
                    }
                    riskLevel = (String) riskObj;
                    fxdjTv.setText(riskLevel);
                    break;
                case SHOW_MSG_DIALOG:
                    Object object = msg.obj;
                    if (object == null) {
                        return;
                    }
                    String msgContent = msg.obj.toString();
                    // When the reply contains the literal 保守型, that label is also written into
                    // fxdjTv before the dialog is shown.
                    if (msgContent.contains("保守型")) {
                        fxdjTv.setText("保守型");
                    }
                    showMsgDialog(msgContent);
                    break;
                default:
                    break;
            }
        }
    }
}
