/*
 * A LinearLayout page that queries the server for the user's permission-opening status, shows each
 * requirement with a check mark, and lets the user open or close the permission or jump to frames
 * that fulfil a missing requirement. onPageFinishInflate binds the view fields, hides rows by
 * function-manager switches and creates mHandler, so it must run before request() or any reply.
 * request() sends the status query; replies arrive in receive(), which posts control data as
 * UPDATE_VIEW and text as SHOW_DIALOG to mHandler, so updateView and showDialog run on the
 * handler's looper thread. onRemove unregisters the page and clears mHandler, after which replies
 * are dropped.
 */
package com.evtanix.android.component.zheshang;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.WeituoUserInfoManager;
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
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

public class HkStockPermissionOpen extends LinearLayout implements Component, DataReceiver, OnClickListener {
    /**
     * These control ids select fields of the reply StuffCtrlStruct in updateView; every one of
     * them is read there.
     */
    public static final int FUND_ID = 36764;// 转账
    /**
     * SHOW_DIALOG and UPDATE_VIEW are the msg.what codes that PermissionOpenHandler switches on.
     */
    public static final int SHOW_DIALOG = 1;
    public static final int GDXM_ID = 36769;
    public static final int GDZH_ID = 36768; // 上海股东账号
    public static final int IS_OPEN = 36766;// 是否开通
    public static final int IS_REACH = 36767;
    public static final int IS_SIGNED = 36765;// 是否签署电子签名约定书
    public static final int KNOWLEDGE_MARK_ID = 36763; // 知识
    /**
     * Passed as the second argument of MiddlewareProxy.request: the close button sends
     * OPEN_REQUEST with a body, request() sends PERMISSION_QUERY_REQ with none.
     */
    public static final int OPEN_REQUEST = 21626;
    public static final int PERMISSION_QUERY_REQ = 21625;
    /**
     * The two %s slots take the text of fundAccountTv and shMarketAccount, in that order, when the
     * close button is clicked.
     */
    public static final String REQUEST_STR = "ctrlcount=2\r\nctrlid_0=36833\r\nctrlvalue_0=%s\r\nctrlid_1=36834\r\nctrlvalue_1=%s";
    public static final int RISK_LEVEL_ID = 36762;
    /**
     * IS_REACH value with all three requirement flags set; only this exact string reaches the "can
     * open" branch of updateView, so "110" keeps noticeTv visible instead.
     */
    public static final String IS_RIGHT_FLAG = "111";
    public static final int UPDATE_VIEW = 0;
    public Button closeBtn;// 取消港股通按钮
    public TextView contractTest;// 测评
    public TextView fundAccountTv;// 资金账号
    public ImageView igFlagFour; // 对勾标志
    public ImageView igFlagOne;
    public ImageView igFlagThree;
    public ImageView igFlagTwo;
    public TextView is_contract_sign;
    public TextView knowledgeTest;// 知识测评
    public View line1;
    public View line4;
    /**
     * Null before onPageFinishInflate and after onRemove; handleCtrlData and receive check it
     * before posting.
     */
    public PermissionOpenHandler mHandler; // 更新画面
    public TextView noticeTv;// 未达到开通要求时提示文本
    public Button openBtn; // 开通港股通按钮
    public RelativeLayout openInfoLayout;
    public TextView openedNotice;// 已开通时状态信息
    public TextView riskLevel; // 风险测评
    public TextView shMarketAccount;// 上海股东账号
    public TextView toKnowledgeTest;
    public TextView toRiskLevel; // 跳转
    public TextView toTransFund; // 跳转转账
    public TextView transFund;
    public TextView userNameTv;

    /**
     * Holder passed as the EQGotoParam object when the open button navigates; handleClick builds
     * it only when both strings are non-empty.
     */
    public class AccountInfo
    {
        public String fundAccount;
        public String shAccount;
        
        public AccountInfo(String fundAccount, String shAccount)
        {
            this.fundAccount = fundAccount;
            this.shAccount = shAccount;
        }
        
    }
    
    /**
     * Created with the no-argument Handler constructor in onPageFinishInflate, so it runs on that
     * thread's looper and view updates from receive() happen there rather than on the caller's
     * thread.
     */
    public class PermissionOpenHandler extends Handler
    
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case UPDATE_VIEW:
                    // msg.obj is the non-null StuffCtrlStruct posted by handleCtrlData.
                    updateView((StuffCtrlStruct) msg.obj);
                    break;
                case SHOW_DIALOG:
                    // msg.obj is the text content posted by receive().
                    showDialog(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Both constructors only pass through to LinearLayout; all view fields stay null until
     * onPageFinishInflate binds them.
     */
    public HkStockPermissionOpen(Context context)
    {
        super(context);
    }
    
    public HkStockPermissionOpen(Context context, AttributeSet localAttributeSet)
    {
        super(context, localAttributeSet);
    }
    
    /**
     * Called last in onPageFinishInflate, because it dereferences fields bound there; colors come
     * from ThemeManager for the current theme.
     */
    private void initTheme()
    {
        setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.global_bg));
        int dark_color = ThemeManager.getColor(this.getContext(), R.color.text_dark_color);
        int light_color = ThemeManager.getColor(this.getContext(), R.color.text_light_color);
        int divide_color = ThemeManager.getColor(this.getContext(), R.color.list_divide_color);
        int blue_color = ThemeManager.getColor(this.getContext(), R.color.new_blue);
        
        noticeTv.setTextColor(ThemeManager.getColor(this.getContext(), R.color.new_red));
        openInfoLayout.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(),
                R.drawable.jiaoyi_login_round_rectangle_normal));
        
        toRiskLevel.setTextColor(blue_color);
        toKnowledgeTest.setTextColor(blue_color);
        toTransFund.setTextColor(blue_color);
        contractTest.setTextColor(blue_color);
        openedNotice.setTextColor(blue_color);
        closeBtn.setBackgroundColor(blue_color);
        
        userNameTv.setTextColor(light_color);
        riskLevel.setTextColor(dark_color);
        knowledgeTest.setTextColor(dark_color);
        transFund.setTextColor(dark_color);
        is_contract_sign.setTextColor(dark_color);
        fundAccountTv.setTextColor(dark_color);
        shMarketAccount.setTextColor(dark_color);
        
        ((TextView) this.findViewById(R.id.ggt_tips)).setTextColor(light_color);
        ((TextView) this.findViewById(R.id.risk_level_1)).setTextColor(dark_color);
        ((TextView) this.findViewById(R.id.knowledge_test_1)).setTextColor(dark_color);
        ((TextView) this.findViewById(R.id.fund_1)).setTextColor(dark_color);
        ((TextView) this.findViewById(R.id.fund_account)).setTextColor(dark_color);
        ((TextView) this.findViewById(R.id.sh_market_account)).setTextColor(dark_color);
        
        this.findViewById(com.evtanix.R.id.line1).setBackgroundColor(divide_color);
        this.findViewById(R.id.line2).setBackgroundColor(divide_color);
        this.findViewById(com.evtanix.R.id.line3).setBackgroundColor(divide_color);
        this.findViewById(R.id.line4).setBackgroundColor(divide_color);
        this.findViewById(R.id.line5).setBackgroundColor(divide_color);
        line1.setBackgroundColor(divide_color);
        line4.setBackgroundColor(divide_color);
    }
    
    /**
     * Registers this view with InstanceRegistry on each call and returns the id used as the
     * request's instance id; if the registry throws QueueFullException the trace is printed and 0
     * is returned.
     */
    public int getInstanceId()
    {
        int id=0;
        try
        {
            id=InstanceRegistry.register(this);
        } catch (QueueFullException e)
        {
            e.printStackTrace();
        }
        return id;
    }
    
    /**
     * Open-button path: forwards the shown account texts to frame 3433, or shows an error dialog
     * directly on the click thread when either is empty.
     */
    public void handleClick()
    {
        // getText never returns null on a TextView, so only the empty checks matter; both fields
        // are filled only in the "can open" and "opened" branches of updateView.
        String fundAccount = fundAccountTv.getText().toString();
        String shAccount = shMarketAccount.getText().toString();
        
        if (fundAccount != null && !"".equals(fundAccount) && shAccount != null && !"".equals(shAccount))
        {
            AccountInfo info = new AccountInfo(fundAccount, shAccount);
            EQGotoFrameAction action = new EQGotoFrameAction(0, 3433);
            action.setParam(new EQGotoParam(26, (java.lang.Object) info));
            MiddlewareProxy.executorAction(action);
        }
        else
        {
            showDialog("帐号信息获取有误");
        }
    }
    
    /**
     * The field is copied to a local so the null check and the send use the same reference even if
     * onRemove clears mHandler in between; a null struct is ignored.
     */
    public void handleCtrlData(StuffCtrlStruct struct)
    {
        PermissionOpenHandler handler = mHandler;
        if (struct != null && handler != null)
        {
            Message msg = Message.obtain();
            msg.what = UPDATE_VIEW;
            msg.obj = struct;
            handler.sendMessage(msg);
        }
    }
    
    /**
     * Component lifecycle callbacks that this page leaves empty.
     */
    @Override
    public void lock()
    {
        
    }
    
    @Override
    public void onActivity()
    {
        
    }
    
    @Override
    public void onBackground()
    {
    }
    
    /*
     * 点击事件
     */
    @Override
    public void onClick(View view)
    {
        // Starts with frame 0; each branch below sets the target frame and, where needed, a param
        // before the shared executorAction call.
        EQGotoFrameAction action = new EQGotoFrameAction(0, 0);
        int id = view.getId();
        if (id == R.id.fund_3)
        {
            action.setGotoFrameId(1826);
        }
        
        else if (id == R.id.permission_open_btn)
        {
            handleClick();
            // Returns early because handleClick dispatches its own action or dialog.
            return;
        }
        else if (id == R.id.permission_close_btn)
        {
            
            String text=String.format(REQUEST_STR, fundAccountTv.getText(), shMarketAccount.getText(), 1);
            // The close request is sent and the page navigates to frame 3408 in the same click,
            // without waiting for a reply.
            MiddlewareProxy.request(2601, OPEN_REQUEST, getInstanceId(),
                    text);
            action.setGotoFrameId(3408);
        }
        else if (id == R.id.risk_level_3)
        {
            action.setGotoFrameId(2642);
            // Default param targets 2642; a numeric string resource overrides it, e.g. "3000"
            // gives EQGotoParam(5, 3000), while a non-numeric one keeps 2642.
            EQGotoParam param = new EQGotoParam(5, 2642);
            try
            {
                String frameId = this.getContext().getString(R.string.ggt_permision_risk_test_frameid);
                if (StringUtils4.isNumeric(frameId))
                {
                    param = new EQGotoParam(5, Integer.parseInt(frameId));
                }
            }
            catch (NumberFormatException e)
            {
                // If parseInt still throws, the default param from above stays in place.
                e.printStackTrace();
            }
            action.setParam(param);
        }
        else if (id == R.id.knowledge_test_3)
        {
            action.setGotoFrameId(3422);
        }
        // 测评
        else if (id == R.id.contract_test)
        {
            action.setParam(new EQGotoParam(5, 3052));
            action.setGotoFrameId(3040);
        }
        // Reached by every branch except the open button, with the frame and param set above.
        MiddlewareProxy.executorAction(action);
    }
    
    @Override
    public void onPageFinishInflate(HXUIController arg0)
    {
        
        toRiskLevel = (TextView) findViewById(R.id.risk_level_3);
        toRiskLevel.setOnClickListener(this);
        riskLevel = (TextView) findViewById(R.id.risk_level_2);
        toKnowledgeTest = (TextView) findViewById(R.id.knowledge_test_3);
        toKnowledgeTest.setOnClickListener(this);
        knowledgeTest = (TextView) findViewById(R.id.knowledge_test_2);
        toTransFund = (TextView) findViewById(R.id.fund_3);
        toTransFund.setOnClickListener(this);
        transFund = (TextView) findViewById(R.id.fund_2);
        is_contract_sign = (TextView) findViewById(R.id.is_contract_sign_1);
        openBtn = (Button) findViewById(R.id.permission_open_btn);
        openBtn.setOnClickListener(this);
        closeBtn = (Button) findViewById(R.id.permission_close_btn);
        closeBtn.setOnClickListener(this);
        // Hidden until updateView finds the permission already open and the
        // risk_test_or_contract_sign switch equals 10000.
        closeBtn.setVisibility(View.GONE);
        noticeTv = (TextView) findViewById(R.id.no_reach_notice);
        fundAccountTv = (TextView) findViewById(R.id.fund_account_content);
        openInfoLayout = (RelativeLayout) findViewById(R.id.above_part);
        shMarketAccount = (TextView) findViewById(R.id.sh_market_account_et);
        igFlagOne = (ImageView) findViewById(R.id.risk_level_flag);
        igFlagTwo = (ImageView) findViewById(R.id.knowledge_test_flag);
        igFlagThree = (ImageView) findViewById(R.id.fund_flag);
        igFlagFour = (ImageView) findViewById(R.id.is_contract_sign_flag);
        openedNotice = (TextView) findViewById(R.id.opened_permission);
        line1 = findViewById(com.evtanix.R.id.line1);
        line4 = findViewById(R.id.line4);
        userNameTv = (TextView) findViewById(R.id.user_name);
        // With this switch at 10000 the risk-level row, its flag, link and divider are all hidden.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("risk_test_or_contract_sign", 0) == 10000)
        {
            igFlagOne.setVisibility(View.GONE);
            findViewById(R.id.risk_level_1).setVisibility(View.GONE);
            toRiskLevel.setVisibility(View.GONE);
            riskLevel.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
        // With the default value 0 the e-signature row and its divider are hidden; only a nonzero
        // value keeps it.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("ggt_permission_open_need_elc", 0) == 0)
        {
            igFlagFour.setVisibility(View.GONE);
            is_contract_sign.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
        }
        contractTest = (TextView) findViewById(R.id.contract_test);
        // The contract_test view may be absent from the layout, so it is null-checked before a
        // listener is attached, as in updateView.
        if (null != contractTest)
        {
            contractTest.setOnClickListener(this);
        }
        
        // Created here so its looper is the one running this inflate callback.
        this.mHandler = new PermissionOpenHandler();
        initTheme();
        
    }
    
    @Override
    public int OnNotifyProcess(String uri)
    {
        return 0;
    }
    
    @Override
    public void onForeground()
    {
        
    }
    
    /**
     * removeCallbacksAndMessages(null) drops pending UPDATE_VIEW and SHOW_DIALOG messages so
     * updateView cannot run after removal; nulling the field makes later replies be ignored.
     */
    @Override
    public void onRemove()
    {
        InstanceRegistry.unregister(this);
        if (mHandler != null)
        {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam arg0)
    {
    
    }
    
    /**
     * Dispatches by reply type; control data updates the page, text replies become a dialog, and
     * any other struct type is ignored.
     */
    @Override
    public void receive(StuffBaseStruct struct)
    {
        if (struct instanceof StuffCtrlStruct)
        {
            handleCtrlData((StuffCtrlStruct) struct);
        }
        else if (struct instanceof StuffTextStruct)
        {
            StuffTextStruct textStruct = (StuffTextStruct) struct;
            // The instanceof check already rules out null, so only the handler check can return
            // here; it drops messages after onRemove.
            PermissionOpenHandler handler = mHandler;
            if (textStruct == null || handler == null)
            {
                return;
            }
            Message msg = Message.obtain();
            msg.what = SHOW_DIALOG;
            msg.obj = textStruct.getContent();
            handler.sendMessage(msg);
        }
    }
    
    @Override
    public void request()
    {
        // Status query with a null body; its answer returns through receive().
        MiddlewareProxy.request(2602, PERMISSION_QUERY_REQ, getInstanceId(), null);
    }
    
    /**
     * 弹出提示框
     * 
     * @param msg
     */
    public void showDialog(String msg)
    {
        final Resources resources = getContext().getResources();
        String title = resources.getString(R.string.notice);
        String ok = resources.getString(R.string.label_ok_key);
        final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), title, msg, ok);
        if (dialog == null)
        {
            return;
        }
        View okView = dialog.findViewById(R.id.ok_btn);
        OnClickListener listener = new OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                
            }
        };
        okView.setOnClickListener(listener);
        dialog.show();
    }
    
    @Override
    public void unlock()
    {
        
    }
    
    /**
     * 更新对勾标志
     * 
     * @param str
     */
    public void transImageByFlag(String str)
    {
        if (null == str)
        {
            return;
        }
        if (str.length() != 3)
        {
            return;
        }
        // A '1' sets the check image and hides the jump link with INVISIBLE, keeping its layout
        // space; e.g. "101" marks risk and fund but leaves the knowledge link shown, and no
        // character ever resets a mark.
        if (str.charAt(0) == '1')
        {
            igFlagOne.setImageDrawable(getResources().getDrawable(R.drawable.zs_true));
            
            toRiskLevel.setVisibility(View.INVISIBLE);
        }
        if (str.charAt(1) == '1')
        {
            igFlagTwo.setImageDrawable(getResources().getDrawable(R.drawable.zs_true));
            toKnowledgeTest.setVisibility(View.INVISIBLE);
        }
        if (str.charAt(2) == '1')
        {
            igFlagThree.setImageDrawable(getResources().getDrawable(R.drawable.zs_true));
            toTransFund.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Fills the status texts, the e-signature row and the check marks, then picks one of three
     * states: already open, requirements not met, or can open.
     */
    public void updateView(StuffCtrlStruct struct)
    {
        
        // The greeting wraps the GDXM_ID content.
        userNameTv.setText("尊敬的" + struct.getCtrlContent(GDXM_ID) + ",您好:");
        riskLevel.setText(struct.getCtrlContent(RISK_LEVEL_ID));
        knowledgeTest.setText(struct.getCtrlContent(KNOWLEDGE_MARK_ID));
        transFund.setText(struct.getCtrlContent(FUND_ID));
        // 测评参数可以配置
        if ("1".equals(struct.getCtrlContent(IS_SIGNED)))
        {
            is_contract_sign.setText("您已签署电子签名约定书");
            igFlagFour.setImageDrawable(getResources().getDrawable(R.drawable.zs_true));
            if (null != contractTest)
            {
                contractTest.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            if (null != contractTest)
            {
                // 测评参数需要配置
                if (MiddlewareProxy.getFunctionManager().getFunctionValue("ggt_permission_open_contract_2jump", 0) == 10000
                        && MiddlewareProxy.getFunctionManager().getFunctionValue("ggt_permission_open_need_elc", 0) == 10000)
                {
                    contractTest.setVisibility(View.VISIBLE);
                }
            }
        }
        transImageByFlag(struct.getCtrlContent(IS_REACH));
        // Already opened takes priority over the IS_REACH check; the account fields are filled
        // for the close request, and the method returns early so the open button is not refreshed.
        if ("1".equals(struct.getCtrlContent(IS_OPEN)))// 已开通
        {
            fundAccountTv.setText(WeituoUserInfoManager.getInstance(getContext()).getCurrentAccount().fundAccount);
            shMarketAccount.setText(struct.getCtrlContent(GDZH_ID));
            openedNotice.setVisibility(View.VISIBLE);
            noticeTv.setVisibility(View.GONE);
            openBtn.setClickable(false);
            openBtn.setBackgroundColor(getResources().getColor(R.color.new_gray_unable));
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("risk_test_or_contract_sign", 0) == 10000)// 风险测评和签署约定书两者之一时gone
            {
                openBtn.setVisibility(View.GONE);
                closeBtn.setVisibility(View.VISIBLE);
            }
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("hkstock_permission_open_show_notice_only",
                    0) == 10000)// 开通港股通是否仅展示提示文字
            {
                findViewById(R.id.risk_detail_show_layout).setVisibility(View.GONE);
            }
            return;
        }
        else if (!IS_RIGHT_FLAG.equals(struct.getCtrlContent(IS_REACH)))
        {// 不满足开通条件
            // Only the warning is shown; the account fields and the open button keep their
            // previous state.
            noticeTv.setVisibility(View.VISIBLE);
        }
        else
        {// 可开通
            // All three flags are met: account fields are filled so handleClick can forward them,
            // and the open button is shown in the active color.
            noticeTv.setVisibility(View.GONE);
            openInfoLayout.setVisibility(View.VISIBLE);
            fundAccountTv.setText(WeituoUserInfoManager.getInstance(getContext()).getCurrentAccount().fundAccount);
            shMarketAccount.setText(struct.getCtrlContent(GDZH_ID));
            openBtn.setVisibility(View.VISIBLE);
            openBtn.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        }
    }
}
