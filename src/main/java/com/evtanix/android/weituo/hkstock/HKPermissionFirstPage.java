/*
 * Shows whether the hgt and sgt channels are opened and lets the user open or cancel them. After
 * inflation, init binds the labels and reads the ggt_qxkt_is_cancel function value, and then
 * initTheme colours those same fields. The request method registers the page for an instance id
 * and sends a request with that id. receive takes the reply and posts control data to
 * handleCtrlData, which sets the labels, or posts text data to a prompt dialog. A click on either
 * action label may first trigger a risk-level request; otherwise it jumps to a native frame, or to
 * a browser frame whose URL carries a Base64 JSON parameter.
 */
package com.evtanix.android.weituo.hkstock;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.RiskLevelNetWork;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 港股通权限开通首页
 */
public class HKPermissionFirstPage extends LinearLayout implements Component, DataReceiver, View.OnClickListener{
    
    public HKPermissionFirstPage(Context context) {
        super(context);
    }

    public HKPermissionFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Shows the opened or not-opened text for hgt, which handleCtrlData derives from field 36762.
     */
    public TextView hgtStatusTv;
    
    /**
     * Clickable action label for hgt; onClick tells it apart from sgtKtTv by its view id.
     */
    public TextView hgtKtTv;
    
    public TextView sgtStatusTv;
    
    public TextView sgtKtTv;
    /**
     * Shown in place of sgtStatusTv and sgtKtTv when field 36764 equals "0".
     */
    public TextView sgtJqqdTv;

    
    /**
     * Replaced by a new instance on every click that fails the risk check, so only the latest
     * request object is kept.
     */
    public RiskLevelNetWork mLevelNetWork;
    
    /**
     * Read in init, default 0. At 0, an opened channel's action label is hidden; any other value
     * shows it with the cancel text. At exactly 10000, a not-opened channel's label also gets the
     * open text.
     */
    public int isCancelType = 0;
    
    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void onRemove() {
        // Undoes the registration made in getInstanceid, so replies for that instance id no longer
        // reach this page.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void unlock() {
    }
    /**
     * 接收通知消息
     */
    @Override
    public void receive(StuffBaseStruct stuffTableStruct) {
        // Both branches hand their work to View.post, so the label updates and the dialog run on
        // the UI thread. Struct types other than these two are ignored.
        if(stuffTableStruct instanceof StuffCtrlStruct){
            final StuffCtrlStruct struct = (StuffCtrlStruct)stuffTableStruct;
            post(new Runnable() {
                @Override
                public void run() {
                    handleCtrlData(struct);
                }
            });
        }else if(stuffTableStruct instanceof StuffTextStruct){
            final StuffTextStruct textStruct = (StuffTextStruct)stuffTableStruct;
           post(new Runnable() {
                @Override
                public void run() {
                    showAlertDialog(textStruct);
                }
            });
        }
    }

    @Override
    public void onBackground() {
    }
    
    /**
     * 请求控件数据
     */
    @Override
    public void request() {
        // getInstanceid registers the page; if the registry is full, the request is still sent
        // with id -1.
        int instanceId = getInstanceid();
        MiddlewareProxy.request(3333, 21630, instanceId,"");
    }

    
    private int getInstanceid() {
        // Stays -1 when register throws QueueFullException; the exception is only printed.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(HKPermissionFirstPage.this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }
    
    /**
     * Must run after inflation, because it looks the labels up by id, and before initTheme, which
     * colours these fields.
     */
    private void init(){
        hgtStatusTv =(TextView) findViewById(R.id.hgt_status_tv);
        hgtKtTv = findViewById(R.id.hgt_kt_tv);
        hgtKtTv.setOnClickListener(this);
        sgtStatusTv = findViewById(R.id.sgt_status_tv);
        sgtKtTv = findViewById(R.id.sgt_kt_tv);
        sgtKtTv.setOnClickListener(this);
        sgtJqqdTv = findViewById(R.id.sgt_jqqd_tv);

        // Absent configuration gives 0, which hides the action labels of channels that are already
        // opened.
        isCancelType = MiddlewareProxy.getFunctionManager().getFunctionValue("ggt_qxkt_is_cancel", 0);

    }
    
    private void initTheme(){
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int bgDrawableResId = ThemeManager.getDrawableRes(getContext(),R.drawable.item_ggt_permission_bg);
        int textDarkColor =  ThemeManager.getColor(getContext(),R.color.text_dark_color);
        int redColor = ThemeManager.getColor(getContext(),R.color.new_red);
        int blueColor = ThemeManager.getColor(getContext(),R.color.new_blue);

        ((RelativeLayout) findViewById(R.id.hgt_layout)).setBackgroundResource(bgDrawableResId);
        ((RelativeLayout) findViewById(R.id.sgt_layout)).setBackgroundResource(bgDrawableResId);

        ((TextView) findViewById(R.id.hgt_tips_tv)).setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.sgt_tips_tv)).setTextColor(textDarkColor);

        hgtStatusTv.setTextColor(redColor);
        sgtStatusTv.setTextColor(redColor);

        hgtKtTv.setTextColor(blueColor);
        sgtKtTv.setTextColor(blueColor);

        sgtJqqdTv.setTextColor(ThemeManager.getColor(getContext(),R.color.text_light_color));

    }
    
    /**
     * Each channel flag equal to "0" means not opened. Any other value, including an empty or
     * missing one, is handled as opened. Example: isCancelType 0 with flag "1" makes the label
     * invisible and sets the opened text; isCancelType 10000 with flag "0" shows the label with
     * the open text.
     */
    private void handleCtrlData(StuffCtrlStruct ctrlStruct){
        if(ctrlStruct == null){
            return;
        }
        //沪港通开通标志：0表示未开通
        String hgtKtflag = ctrlStruct.getCtrlContent(36762);
        if(!TextUtils.isEmpty(hgtKtflag) && hgtKtflag.equals("0")){
            hgtKtTv.setVisibility(View.VISIBLE);
            hgtStatusTv.setText(getResources().getString(R.string.ggt_permission_wkt));
            // When this check fails, the label keeps whatever text it already had, which is the
            // layout text or a cancel text set by an earlier reply.
            if(isCancelType == 10000){
                hgtKtTv.setText(getResources().getString(R.string.ggt_permission_open));
            }
        }else {
            if(isCancelType ==0){
                hgtKtTv.setVisibility(View.INVISIBLE);
            }else{
                hgtKtTv.setVisibility(View.VISIBLE);
                hgtKtTv.setText(getResources().getString(R.string.ggt_permission_cancel));
            }
            hgtStatusTv.setText(getResources().getString(R.string.ggt_permission_ykt));
        }
        //深港通开通标志：0表示未开通
        String sgtKtflag = ctrlStruct.getCtrlContent(36763);
        if(!TextUtils.isEmpty(sgtKtflag) && sgtKtflag.equals("0")){
            sgtKtTv.setVisibility(View.VISIBLE);
            sgtStatusTv.setText(getResources().getString(R.string.ggt_permission_wkt));
            if(isCancelType == 10000){
                sgtKtTv.setText(getResources().getString(R.string.ggt_permission_open));
            }
        }else{
            if(isCancelType ==0){
                sgtKtTv.setVisibility(View.INVISIBLE);
            }else{
                sgtKtTv.setVisibility(View.VISIBLE);
                sgtKtTv.setText(getResources().getString(R.string.ggt_permission_cancel));
            }
            sgtStatusTv.setText(getResources().getString(R.string.ggt_permission_ykt));
        }
        
        // This block must follow the sgt block above, because a "0" here hides the status and
        // action labels that block may have just made visible. The else branch shows the status
        // again but leaves sgtKtTv as the sgt block set it.
        String sgtJqqdFlag = ctrlStruct.getCtrlContent(36764);
        if(!TextUtils.isEmpty(sgtJqqdFlag) && sgtJqqdFlag.equals("0")){
            sgtJqqdTv.setVisibility(View.VISIBLE);
            sgtStatusTv.setVisibility(View.INVISIBLE);
            sgtKtTv.setVisibility(View.INVISIBLE);
        }else {
            sgtJqqdTv.setVisibility(View.INVISIBLE);
            sgtStatusTv.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
    }
    
    /**
     * Caption and content of the text struct become the dialog's title and message. The dialog is
     * final so that the OK listener can dismiss it.
     */
    private void showAlertDialog(StuffTextStruct textStruct) {
        String title = textStruct.getCaption();
        String message = textStruct.getContent();
        final Dialog dialog = DialogFactory.createPromptDialog(getContext(), title, message, getContext().getResources().getString(R.string.label_ok_key));
        // Relies on the dialog layout built by DialogFactory containing a button with id ok_btn.
        Button okButton = (Button)dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
    
    @Override
    public void onClick(View v) {

        // When pass_judge_risk_level equals 10000 and the runtime data reports the risk level as
        // not right, only a risk-level request is sent and no navigation happens. The user has to
        // click again after the risk data changes.
        int isJudgeRisk = MiddlewareProxy.getFunctionManager().getFunctionValue("pass_judge_risk_level", 0);
        RuntimeDataManager dataManager = AppContext.getInstance().getRuntimeDataManager();
        if(isJudgeRisk == 10000 && !dataManager.isRiskLevelRight()){
            mLevelNetWork = new RiskLevelNetWork();
            mLevelNetWork.request();
            return;
        }

        int id = v.getId();
        EQAction action = null;
        // A value of 0 sends each label to its own native frame. Any other value sends both labels
        // to the same browser frame 2804, with a runtime param of type 19. Clicks on any other
        // view leave action null, so nothing runs.
        if(MiddlewareProxy.getFunctionManager().getFunctionValue("ggt_permission_open_h5", 0) == 0){
            if (id == R.id.hgt_kt_tv) {
                action = new EQGotoFrameAction(1, 3320);
            } else if (id == R.id.sgt_kt_tv) {
                action = new EQGotoFrameAction(1, 3334);
            }
        }else{
            if (id == R.id.hgt_kt_tv || id == R.id.sgt_kt_tv) {
                String url = getContext().getString(R.string.ggt_permission_open_h5);//获取H5页面路径
                String title = getContext().getString(R.string.ggt_kh_H5_page_title);
                action = new EQGotoFrameAction(1, 2804);
                Object entity = createEnity(url, title);
                action.setParam(new RuntimeParam(19, entity));
            }
        }

        if (action != null) {
            MiddlewareProxy.executorAction(action);
        } 
    }
    
    /**
     * Builds {"accountNo":"<current
     * account>","channelCode":"THSSJ","returnUrl":"ggtKh?action=goback"} and Base64-encodes its
     * default-charset bytes with flag 2. Every "%s" in the URL template is replaced by that text;
     * a template without "%s" passes through unchanged. The entity is then made with the "no"
     * option.
     */
    private Object createEnity(String url, String title) {
        StringBuilder builder = new StringBuilder("{")
                .append("\"accountNo\":").append("\"").append(MiddlewareProxy.getCurrentAccount())
                .append("\",")
                .append("\"channelCode\":\"THSSJ\",")
                .append("\"returnUrl\":\"ggtKh?action=goback\"}");
        String param = builder.toString();
        param = Base64.encodeToString(param.getBytes(), 2);
        url = url.replace("%s", param);
        Object entity = CommonBrowserLayout.createCommonBrowserEnity(title, url, "no");
        return entity;
    }
    
}
