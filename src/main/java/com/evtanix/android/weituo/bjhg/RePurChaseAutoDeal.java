/*
 * Shows an agreement page where the user must tick a checkbox before the OK button leads anywhere.
 * The button starts disabled and follows the checkbox's state. A tap on OK with the box ticked
 * opens frame 3513, carrying the req string received through parseRuntimeParam. parseRuntimeParam
 * also issues request0(2049, null), and the control data that comes back fills urls from control
 * ids 2100 to 2104. Tapping one of three link text views opens the matching url, either through
 * the parent page's PDF path or as a web page, depending on a boolean resource.
 */
package com.evtanix.android.weituo.bjhg;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.PDFPage;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.plat.android.R;

import unnamed.DownloadListener2;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 余额自动委托协议页面
 */
public class RePurChaseAutoDeal extends PDFPage implements ComponentContainer, DownloadListener2, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public int pageType;
    public TextView contract_content,tv_top_tip;
    public Button okBtn;
    /**
     * Payload forwarded with the OK action; it stays empty unless parseRuntimeParam receives a
     * value of type 7.
     */
    public String req="";
    public TextView cpzl,khxy,fxjss;
    public CheckBox ckbox;
    public RePurChaseAutoDeal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        // pageType comes from the first attribute of the OTCDeal styleable and is 0 when the
        // layout leaves it unset; recycle returns the TypedArray to the framework, so it must
        // follow the last read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OTCDeal);
        pageType = ta.getInt(0, 0);
        ta.recycle();
    }

    /**
     * Uses the views looked up in onFinishInflate, so it has to run after them; it is called at
     * the end of that method for this reason.
     */
    public void initThemem() {
        int darkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        contract_content.setTextColor(darkColor);
        tv_top_tip.setTextColor(darkColor);
        int blueColor = ThemeManager.getColor(getContext(), R.color.new_blue);
        khxy.setTextColor(blueColor);
        fxjss.setTextColor(blueColor);
        cpzl.setTextColor(blueColor);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ckbox = (CheckBox)findViewById(R.id.cb_putoff);
        tv_top_tip = (TextView)findViewById(R.id.tv_top_tip);
        contract_content = (TextView)findViewById(R.id.contract_content);
        khxy=(TextView)findViewById(R.id.khxy);
        fxjss=(TextView)findViewById(R.id.fxjss);
        cpzl=(TextView)findViewById(R.id.cpzl);
        khxy.setOnClickListener(this);
        cpzl.setOnClickListener(this);
        fxjss.setOnClickListener(this);
        ckbox.setOnCheckedChangeListener(this);
        contract_content.setOnClickListener(this);
        okBtn = (Button)findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked state is tested again on tap; with the box unticked the user gets an
                // alert asking them to confirm they have read the agreement, and no navigation
                // happens.
                if (ckbox.isChecked()) {
                    EQAction action = new EQGotoFrameAction(0, 3513);
                    // Value type 7 is the same type parseRuntimeParam accepts for req, so the next
                    // frame receives the string in the form it arrived.
                    EQGotoParam eqParam = new EQGotoParam(7,req);
                    action.setParam(eqParam);
                    MiddlewareProxy.executorAction(action);
                } else {
                    showAlert("请先确认阅读协议内容!");
                }
            }
        });
        // Starts disabled so nothing can be submitted until onCheckedChanged enables it.
        okBtn.setEnabled(false);
        initThemem();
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
    public void initRequest() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only a type 7 value replaces req; any other type keeps the previous value, and the
        // control request is sent in either case.
        if (param.getValueType() == 7) {
            req = param.getValue().toString();
        }
        request0(2049, null);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Filled by handleCtrlDataReply in control-id order, 2100 at index 0 through 2104 at index 4;
     * entries stay null until that reply arrives.
     */
    public String[]urls = new String[5];

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle("余额自动委托协议");
        return titleStruct;
    }

    @Override
    public void handleCtrlDataReply(StuffCtrlStruct stuff) {
        for (int i = 0; i < 5; i++) {
            urls[i] = stuff.getCtrlContent(2100 + i);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        // Ties the button directly to the checkbox, so unticking disables it again.
        okBtn.setEnabled(arg1);
    }

    @Override
    public void onClick(View view) {
        // fxjss maps to index 0 (control 2100), cpzl to 3 (2103) and khxy to 4 (2104); any other
        // clicked view, including contract_content, does nothing here.
        int id = view.getId();
        if(id == R.id.fxjss){
            onItemClick((TextView) view, urls[0]);
        }else if(id == R.id.cpzl){
            onItemClick((TextView) view, urls[3]);
        }else if(id == R.id.khxy){
            onItemClick((TextView) view, urls[4]);
        }
    }

    /**
     * Builds a jump to frame 2804 whose type 19 param wraps a browser entity of title and url,
     * with wide view and zoom on and automatic title change off, so the link text stays as the
     * title.
     */
    private EQGotoFrameAction getGotoWebAction(String url, String title) {
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2804);
        RuntimeParam param = new RuntimeParam(19, CommonBrowserLayout.createCommonBrowserEnity(title, url));
        param.putExtraKeyValue("use_wide_compat", true);
        param.putExtraKeyValue("zoom_support", true);
        boolean autoChange = false;
        param.putExtraKeyValue("auto_change_title", autoChange);
        action.setParam(param);
        return action;
    }

    private void handleHTML(String url, String title){
        EQAction action = getGotoWebAction(url, title);
        MiddlewareProxy.executorAction(action);
    }

    private void onItemClick(TextView view, String url){
        String title = view.getText().toString();
        // The resource flag decides per build whether the documents open as PDF or as HTML; the
        // link's own text becomes the title either way.
        boolean isPdf = getResources().getBoolean(R.bool.is_repurchase_auto_contract_pdf);
        if(isPdf){
            handlePDF(url, title);
        }else{
            handleHTML(url, title);
        }
    }

    /**
     * A null or empty message returns early, so no blank dialog appears.
     */
    private void showAlert(String msg) {
        if (msg == null || "".equals(msg)) {
            return;
        }
        String title = "提示！";
        String buttonTitle = "确定";
        DialogFactory.createAlertDialog(getContext(), title, msg, buttonTitle).show();
    }

}
