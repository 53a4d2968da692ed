/*
 * Runs a repayment form with two modes picked by a radio group: by amount, where only the amount
 * is sent, or by contract, where a debt list is shown and a value passed in through
 * parseRuntimeParam fills the contract number, security code, debt and amount. onClick validates
 * the input and builds one newline-separated control request for the middleware. request() asks
 * for account figures when logged in, otherwise it shows a login toast and switches frame. Replies
 * reach receive() and are posted as messages to MyHandler, which updates views or opens dialogs.
 * Text reply 3006 is shown with isSuccess true, so confirming its dialog clears the form and
 * requests again, while 3016 asks the user before a follow-up request is sent.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;

/**
 * 融资融券-还款 分页
 */
public class RzrqZxZjhk extends LinearLayout implements Component , DataReceiver,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, ComponentPage,ComponentContainer {
    /**
    - 按金额
     */
    public RadioButton jehkRb;
    /**
     - 按合约
     */
    public RadioButton abhkRb;
    /**
     - 按合约 布局
     */
    public LinearLayout abhkLayout;
    /**
     - 还款请求 页号
     */
    public static final int RZRQ_ZX_ZJHK_PAGEID_ID = 20759;
    /**
     - 负债总额
     */
    public TextView fzMoneyTv;
    /**
     - 合约编号
     */
    public TextView hybhTv;
    /**
     - 负债金额
     */
    public TextView dbfzMoneyTv;
    /**
     * 可用余额
     */
    public TextView kyyeTv;
    /**
     - 金额
     */
    public EditText zjhkHkMoney;
    /**
     - 还款按钮
     */
    public Button btnZjhk;
    /**
     * Holds the debt list; onCheckedChanged shows it only in by-contract mode and hides it in
     * by-amount mode.
     */
    public RelativeLayout listLayout;
    /**
     * Given table model 3146 in init and refreshed through zjhkNetWorkClientTask, both on
     * switching to by-contract mode and after reply 3006 arrives in that mode.
     */
    public RzrqDebtQueryPage zjhkDebtList;
    // StuffCtrlStruct中有更新的数据
    public static final int HANDLER_CTRL_UPDATE = 1;
    // 文本内容
    public static final int HANDLER_TEXT_UPDATE = 2;
    // 提醒登录处理
    public static final int HANDLER_LOGIN_FIRST = 3;
    // table数据
    public static final int HANDLER_TABLE_UPDATE = 6;
    // 设置从列表中选中的合约数据
    public static final int HANDLER_SET_CODE_FROM_LIST = 4;
    // 清除界面数据
    public static final int HANDLER_CLEAR_DATA = 5;
    /**
     * Created in init, so it is bound to the thread that runs onFinishInflate; every view update
     * driven by middleware data goes through it.
     */
    public MyHandler mHandler;

    /**
     * Frame id passed with every middleware request this page makes, including the confirmation
     * sent from showDialog.
     */
    public static final int FRAME_ID = 2604;
    /**
     - 按金额还款
     */
    public static final String ZJHK_BUTTON_REQUEST = "reqctrl=2026\nctrlcount=4\nctrlid_0=36645\nctrlvalue_0=";

    /**
     - 按合约某只股票还款参数
     */
    public static final String ZJHK_BUTTON_REQUEST1 = "\nctrlid_1=36760\nctrlvalue_1=";
    /**
     * Slot 2 prefix; onClick follows it with zqdmStr, the security code taken from the last list
     * value.
     */
    public static final String ZJHK_BUTTON_REQUEST2 = "\nctrlid_2=36638\nctrlvalue_2=";
    /**
     * Slot 3 prefix, followed by the debt amount read from dbfzMoneyTv.
     */
    public static final String ZJHK_BUTTON_REQUEST3 = "\nctrlid_3=36642\nctrlvalue_3=";
    /**
     - 按金额，按合约还款方式选择
     */
    public RadioGroup radioGroup;
    /**
     * 是否按合约还款（否则按金额还款）
     */
    public boolean isZjhkByStock = false;
    /**
     * Debounces debt-list refreshes; onRemove cancels it and sets it to null.
     */
    public ZjhkNetWorkClientTask zjhkNetWorkClientTask;
    /**
     * Caption of the latest text reply; showTipDialog takes its dialog title from this field, so
     * it is assigned just before each call.
     */
    public String title;
    public String content;
    /**
     * Set only from field 0 of a list value in by-contract mode; HANDLER_CLEAR_DATA and
     * refreshZjhkPage leave it as is, so it keeps the previous selection until a new value
     * arrives.
     */
    public String zqdmStr;
    public int[] columnColors;

    /**
     - 软键盘
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * Inflation constructor; no views are looked up here because children exist only once
     * onFinishInflate runs.
     */
    public RzrqZxZjhk(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqZxZjhk(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        // init must run before initTheme, because initTheme colors the view references that init
        // looks up; the other order would hit null fields.
        init();
        initTheme();
        super.onFinishInflate();
    }

    /**
     * Looks up the views and wires the listeners; the task and handler are created at the end,
     * before any listener can fire, since listeners only run after inflation completes.
     */
    private void init() {
        abhkLayout = (LinearLayout) findViewById(R.id.rzrq_zx_zjhk_abhk_ly);
        listLayout = (RelativeLayout) findViewById(R.id.rzrq_zx_zjhk_stock_list);
        fzMoneyTv = (TextView) findViewById(R.id.rzrq_zx_zjhk_fzze_tv);
        hybhTv = (TextView) findViewById(R.id.rzrq_zx_zjhk_hybh_tv);
        dbfzMoneyTv = (TextView) findViewById(R.id.rzrq_zx_zjhk_dbfzze_tv);
        kyyeTv = (TextView) findViewById(R.id.rzrq_zx_zjhk_kyye_tv);
        
       
        
        radioGroup = (RadioGroup) findViewById(R.id.rzrq_zx_zjhk_hkfs_ly);
        radioGroup.setOnCheckedChangeListener(this);
        jehkRb = (RadioButton) findViewById(R.id.rzrq_zx_zjhk_by_money);
        abhkRb = (RadioButton) findViewById(R.id.rzrq_zx_zjhk_by_stock);
        zjhkHkMoney = (EditText) findViewById(R.id.rzrq_zx_zjhk_hkje_et);
        zjhkHkMoney.setOnClickListener(this);
        btnZjhk = (Button) findViewById(R.id.rzrq_zx_zjhk_btn);
        btnZjhk.setOnClickListener(this);

        zjhkDebtList = (RzrqDebtQueryPage) findViewById(R.id.rzfzmx_stock_list);
        // The list is brought to foreground and given its table model here, before any refresh
        // scheduled by zjhkNetWorkClientTask can reach it.
        zjhkDebtList.onForeground();
        zjhkDebtList.setTableModel(3146);
        zjhkNetWorkClientTask = new ZjhkNetWorkClientTask();
        mHandler = new MyHandler();

    }
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        fzMoneyTv.setTextColor(textDarkColor);
        hybhTv.setTextColor(textDarkColor);
        dbfzMoneyTv.setTextColor(textDarkColor);
        kyyeTv.setTextColor(textDarkColor);
        zjhkHkMoney.setTextColor(textDarkColor);
        zjhkHkMoney.setHintTextColor(textLightColor);
        // isZjhkByStock is false at inflation, so the by-amount button gets btn_text_color and the
        // other gets blue, matching what onCheckedChanged sets for by-amount mode.
        if (isZjhkByStock) {
            jehkRb.setTextColor(ThemeManager.getColor(getContext(), R.color.mgkh_text_blue));
            abhkRb.setTextColor(ThemeManager.getColor(getContext(), R.color.btn_text_color));
        } else {
            jehkRb.setTextColor(ThemeManager.getColor(getContext(), R.color.btn_text_color));
            abhkRb.setTextColor(ThemeManager.getColor(getContext(), R.color.mgkh_text_blue));
        }
        jehkRb.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.radio_button_zjhk_left));
        abhkRb.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.radio_button_zjhk_right));
        btnZjhk.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
        btnZjhk.setTextColor(ThemeManager.getColor(getContext(), R.color.btn_text_color));
        
        ((TextView)findViewById(R.id.rzrq_zx_zjhk_fzze_text)).setTextColor(textDarkColor);
        ((TextView)findViewById(R.id.rzrq_zx_zjhk_hkfs)).setTextColor(textDarkColor);
        ((TextView)findViewById(R.id.rzrq_zx_zjhk_hybh_text)).setTextColor(textDarkColor);
        ((TextView)findViewById(R.id.rzrq_zx_zjhk_dbfzze_text)).setTextColor(textDarkColor);
        ((TextView)findViewById(R.id.rzrq_zx_zjhk_hkje_text)).setTextColor(textDarkColor);
        ((TextView)findViewById(R.id.rzrq_zx_zjhk_kyye_text)).setTextColor(textDarkColor);
        ((TextView)findViewById(R.id.list_top_tv)).setTextColor(textDarkColor);
        
        // Divider views share the list divide color so they follow the theme.
        findViewById(R.id.vline).setBackgroundColor(lineColor);
        findViewById(R.id.vline1).setBackgroundColor(lineColor);
        findViewById(R.id.vline2).setBackgroundColor(lineColor);
        findViewById(R.id.vline3).setBackgroundColor(lineColor);
        findViewById(R.id.vline4).setBackgroundColor(lineColor);
    }

    @Override
    public void onClick(View v) {
        // Only the repay button id is acted on; clicks on the amount field are also routed here
        // but do not match this check.
        if (v.getId() == R.id.rzrq_zx_zjhk_btn) {
            // The keyboard is hidden before any prompt dialog can appear over it.
            hideSoftKeyboard();
            String hkjeStr = zjhkHkMoney.getText().toString();
            String hybhStr = hybhTv.getText().toString();
            String dbfzzeStr = dbfzMoneyTv.getText().toString();
            
            // In by-contract mode a contract must have been picked: an empty contract number or
            // debt shows a prompt and sends nothing.
            if(isZjhkByStock){
                if("".equals(hybhStr)||"".equals(dbfzzeStr)){
                    showMsgDialog(0, getContext().getString(R.string.rzrq_zx_zjhk_str));
                    return;
                }
            }
            // The amount is validated in both modes; a failed check has already shown its own
            // dialog, so nothing more happens here.
            boolean isRight = isEditTextContentRight(hkjeStr);
            if (isRight) {
                StringBuffer buffer = new StringBuffer();
                // Slot 0 holds the amount. In by-contract mode slots 1 to 3 carry the contract
                // number, security code and debt amount, each after a newline, so they must be
                // appended in this order; otherwise the request declares one control.
                buffer.append(isZjhkByStock ? ZJHK_BUTTON_REQUEST : ZJHK_BUTTON_REQUEST.replace("ctrlcount=4", "ctrlcount=1"));
                // Example in by-amount mode with "100.5": the request becomes reqctrl=2026,
                // ctrlcount=1, ctrlid_0=36645, ctrlvalue_0=100.5, one per line.
                buffer.append(hkjeStr);
                if (isZjhkByStock) {
                    buffer.append(ZJHK_BUTTON_REQUEST1);
                    buffer.append(hybhStr);
                    buffer.append(ZJHK_BUTTON_REQUEST2);
                    buffer.append(zqdmStr);
                    buffer.append(ZJHK_BUTTON_REQUEST3);
                    buffer.append(dbfzzeStr);
                }
                // Sent under page id RZRQ_ZX_ZJHK_PAGEID_ID with an instance id obtained by
                // registering this page through getInstanceId.
                MiddlewareProxy.request(FRAME_ID, RZRQ_ZX_ZJHK_PAGEID_ID, getInstanceId(),
                        buffer.toString());
            }
        }
    }

    /**
     * 判断用户输入的还款金额是否符合条件
     * 
     * @param text
     * @return
     */
    private boolean isEditTextContentRight(String text) {

        // Null or empty input shows the no-amount notice and fails before any character is
        // checked.
        if (text == null || "".equals(text)) {
            showMsgDialog(0, getResources().getString(R.string.rzrq_text_zjhk_no_money));
            return false;
        }
        boolean isNumberError = false;
        int numpoint = 0;
        StringBuffer buffer = new StringBuffer();
        // Only dots are inspected. ".5" fails at index 0 with notice1; "1.2.3" fails on reaching
        // its second dot with notice2; "12.50" passes.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '.') {

                if (i == 0) {
                    buffer.append(getResources().getString(R.string.weituo_price_notice1));
                    isNumberError = true;
                    break;
                }
                numpoint++;
            }
            // Placed after the increment, so the error fires exactly at the second dot and the
            // loop breaks, which leaves at most one notice in the buffer.
            if (numpoint > 1) {
                buffer.append(getResources().getString(R.string.weituo_price_notice2));
                isNumberError = true;
                break;
            }

        }
        if (isNumberError) {
            showMsgDialog(0, buffer.toString());
            return false;
        }
        return true;

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // 0：从列表中获取合约编号 证券代码
        if (param != null && param.getValueType() == 0) {
            Object value = param.getValue();
            Message msg = Message.obtain();
            msg.what = HANDLER_SET_CODE_FROM_LIST;
            msg.obj = value;
            mHandler.sendMessage(msg);
        }

    }

    @Override
    public void request() {
        // When not logged in, no data request is sent; the user is redirected instead.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            // When logged in, page 1966 is requested with reqctrl=5118 under this frame.
            MiddlewareProxy.request(FRAME_ID, 1966, getInstanceId(), "reqctrl=5118");
        }
    }

    /**
     * Registers this page with InstanceRegistry on every call; if the registry throws
     * QueueFullException, -1 is returned and callers pass it on unchanged.
     */
    private int getInstanceId() {
        int fInstanceId = -1;
        try {
            fInstanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return fInstanceId;
    }

    // 提醒到登录界面登录
    private void gotoWeituoLoginFirst() {
        // The toast is posted through the handler, then the frame switch to 2602 is executed with
        // an action marked as not running on the UI thread.
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        mHandler.sendMessage(msg);
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        // Null input and any type other than the three checked here are ignored; each matching
        // struct is handed to MyHandler as msg.obj.
        if (stuff != null) {
            if (stuff instanceof StuffCtrlStruct) {
                StuffCtrlStruct confirmData = (StuffCtrlStruct) stuff;
                Message message = Message.obtain();
                message.what = HANDLER_CTRL_UPDATE;
                message.obj = confirmData;
                mHandler.sendMessage(message);
            } else if (stuff instanceof StuffTextStruct) {
                StuffTextStruct testData = (StuffTextStruct) stuff;
                Message message = Message.obtain();
                message.what = HANDLER_TEXT_UPDATE;
                message.obj = testData;
                mHandler.sendMessage(message);
            } else if (stuff instanceof StuffTableStruct) {
                StuffTableStruct tableData = (StuffTableStruct) stuff;
                Message message = Message.obtain();
                message.what = HANDLER_TABLE_UPDATE;
                message.obj = tableData;
                mHandler.sendMessage(message);
            }
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both branches clear the amount. In by-amount mode the contract fields stay filled, but
        // onClick only uses them when isZjhkByStock is true.
        if (checkedId == R.id.rzrq_zx_zjhk_by_money) {
            abhkLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            zjhkHkMoney.setText("");
            jehkRb.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.btn_text_color));
            abhkRb.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.mgkh_text_blue));
            // 按金额
            isZjhkByStock = false;

        } else if (checkedId == R.id.rzrq_zx_zjhk_by_stock) {

            // 按合约
            abhkLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.VISIBLE);
            // Schedules a debt-list refresh, which runs 20 ms later on the scheduler rather than
            // at once.
            zjhkNetWorkClientTask.request();
            // 清空还款金额

            zjhkHkMoney.setText("");
            jehkRb.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.mgkh_text_blue));
            abhkRb.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.btn_text_color));
            isZjhkByStock = true;
        }
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_CTRL_UPDATE:
                StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) msg.obj;
                handleCtrlStruct(ctrlStruct);
                break;
            case HANDLER_TEXT_UPDATE:
                StuffTextStruct textStruct = (StuffTextStruct) msg.obj;
                handleTextStruct(textStruct);
                break;
            case HANDLER_LOGIN_FIRST:
                ToastUtil.makeText(getContext(), getContext()
                        .getResources().getString(R.string.login_first), 4000,
                        1).show();
                break;
            case HANDLER_SET_CODE_FROM_LIST:
                // Expects "code:contract:debt:amount"; for example "X1:H7:500:500" sets zqdmStr to
                // X1, contract to H7, debt to 500 and amount to 500.
                String mvalue = (String) msg.obj;
                String[] values = mvalue.split(":");
                // At least four fields are needed; because String.split drops trailing empty
                // strings, "X1:H7:500:" gives only three and is ignored, and fields past the
                // fourth are unused.
                if (isZjhkByStock && values.length>3) {
                    zqdmStr = values[0];// 证券代码
                    hybhTv.setText(values[1]);// 合约编号
                    dbfzMoneyTv.setText(values[2]);// 负债金额
                    zjhkHkMoney.setText(values[3]);// 可还之金额
                }

                break;

            case HANDLER_CLEAR_DATA:

                // Clears only the contract fields and the amount; total debt and available balance
                // are kept.
                hybhTv.setText("");// 合约编号
                dbfzMoneyTv.setText("");// 负债金额
                zjhkHkMoney.setText("");// 可还之金额
                break;

            default:
                break;
            }
        }

    }

    /**
     * Fills two views from controls 36696 and 36643; a null struct changes nothing.
     */
    private void handleCtrlStruct(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }

        // 负债总额
        String fzzeStr = ctrlStruct.getCtrlContent(36696);
        if (fzzeStr != null) {
            // The shown value is the second line of the control content: "label\n1234.56" displays
            // "1234.56", and content with one line leaves the view unchanged.
            String[] val = fzzeStr.split("\n");
            if (val.length > 1) {
                String mval = val[1];
                if (mval != null) {
                    fzMoneyTv.setText(mval);
                }
            }
        }

        // 可用余额
        String kyyeStr = ctrlStruct.getCtrlContent(36643);
        if (kyyeStr != null) {
            String[] val = kyyeStr.split("\n");
            if (val.length > 1) {
                String mval = val[1];
                if (mval != null) {
                    kyyeTv.setText(mval);
                }
            }
        }

    }

    private void handleTextStruct(StuffTextStruct testStruct) {
        
        // Reply 3006 shows a tip with isSuccess true; 3016 opens a confirm dialog; any other id
        // clears the contract fields and shows a tip whose confirmation does not refresh.
        switch (testStruct.getId()) {
       
        case 3006:
            title = testStruct.getCaption();
            content = testStruct.getContent();
            showTipDialog(title, content, true);
            // 按合约还款时刷新负债列表
            if (isZjhkByStock) {
                // Only by-contract mode re-requests the debt list here, since the list is hidden
                // in by-amount mode.
                zjhkNetWorkClientTask.request();
            }
            break;
        case 3016:
            showDialog(testStruct, RZRQ_ZX_ZJHK_PAGEID_ID);
            break;
        default:
            mHandler.sendEmptyMessage(HANDLER_CLEAR_DATA);
            title = testStruct.getCaption();
            content = testStruct.getContent();
            showTipDialog(title, content, false);
            break;
        }
    }

    /**
     * Nothing is shown when both caption and content are null. The dialog is built inside post, so
     * it is created on this view's UI thread whichever thread calls this method.
     */
    public void showDialog(final StuffTextStruct data, final int requestId) {
        final String caption = data.getCaption();
        final String content = data.getContent();
        if (caption == null && content == null) {
            return;
        }
        RzrqZxZjhk.this.post(new Runnable() {
            @Override
            public void run() {
                HexinDialog builder = DialogFactory.createMessageDialog(getContext(), caption,
                        (CharSequence) content, "取消", "确定");
                final Dialog dialog = builder;
                Button confirmBtn = (Button) dialog.findViewById(R.id.ok_btn);
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 发送确认请求并清空界面数据
                        MiddlewareProxy.request(FRAME_ID, requestId, getInstanceId(), null);
                        mHandler.sendEmptyMessage(HANDLER_CLEAR_DATA);
                        dialog.dismiss();
                    }
                });
                Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

    }

    /**
     * 显示提示信息对话框
     * 
     * @param index
     * @param str
     */
    public void showMsgDialog(int index, String str) {
        // One-button notice titled by the revise_notice string; a null message is shown as an
        // empty one.
        String confirmBtnTxt = getResources().getString(R.string.button_ok);
        HexinDialog builder = DialogFactory.createSimpleDialog(getContext(), getResources()
                .getString(com.evtanix.qrcodelib.R.string.revise_notice),
                str == null ? "" : str.toString(), confirmBtnTxt);
        final Dialog dialog = builder;
        Button confirmBtn = (Button) dialog.findViewById(R.id.ok_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void showTipDialog(String title2, String content2,
            final boolean isSuccess) {
        // The title comes from the title field, which handleTextStruct sets just before calling;
        // content2 supplies the body, and null values become empty text.
        String confirmBtnTxt = getResources().getString(R.string.button_ok);
        HexinDialog builder = DialogFactory.createSimpleDialog(getContext(),
                title == null ? "" : title.toString(),
                content2 == null ? "" : content2.toString(), confirmBtnTxt);
        final Dialog dialog = builder;
        Button confirmBtn = (Button) dialog.findViewById(R.id.ok_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    // refreshZjhkPage runs before dismiss, so the form is already cleared and
                    // re-requested when the dialog closes.
                    if (isSuccess) {
                        refreshZjhkPage();
                    }
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     - 操作完成，刷新此页面数据
     */
    private void refreshZjhkPage() {
        // Clears all five display fields, then request() reloads the data, or redirects to login
        // if the session is no longer logged in.
        hybhTv.setText("");
        dbfzMoneyTv.setText("");
        zjhkHkMoney.setText("");
        fzMoneyTv.setText("");
        kyyeTv.setText("");
        request();
    }
    /**
     * Debounced refresh of the debt list: each request cancels the pending run and schedules a new
     * one 20 ms later, so a 3006 reply arriving right after a mode switch leads to one refresh
     * instead of two.
     */
    public class ZjhkNetWorkClientTask extends NetWorkClientTask {
        public ScheduledFuture<?> taskFuture = null;
        public long delay = 20L;
        public TimeUnit unit = TimeUnit.MILLISECONDS;

        public ZjhkNetWorkClientTask() {
            super();
        }

        @Override
        public void request() {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // 请求table数据
                    zjhkDebtList.sendRefreshRequest();
                    MiddlewareProxy.requestFlush(false);
                }
            };
            // Cancelling first keeps at most one refresh pending; taskFuture is null before the
            // first call and after onRemove.
            ThreadPoolManager.cancel(taskFuture, true);
            taskFuture = ThreadPoolManager.getScheduler().schedule(runnable, delay, unit);
        }

        @Override
        public void onRemove() {
            // Unregisters this task and cancels any pending refresh so it cannot run after the
            // page is removed.
            InstanceRegistry.unregister(this);
            ThreadPoolManager.cancel(taskFuture, true);
            taskFuture = null;
        }

    }

    @Override
    public void onBackground() {
        // Dismisses the keyboard created by initSoftKeyBoard during onForeground.
        mSoftKeyboard.dismissKeyboard();
        
    }

    @Override
    public void onRemove() {
        // Teardown order: the keyboard is released and dropped, the page is unregistered from
        // InstanceRegistry, then the refresh task is torn down and set to null.
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        InstanceRegistry.unregister(this);
        if (zjhkNetWorkClientTask != null) {
            zjhkNetWorkClientTask.onRemove();
            zjhkNetWorkClientTask = null;
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // Title text comes only from the rzrq_zjhk string resource.
        titleStruct.setTitle(getContext().getResources().getString(R.string.rzrq_zjhk));
        return titleStruct;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        
    }

    @Override
    public void onActivity() {
        
    }

    @Override
    public void unlock() {
        
    }

    @Override
    public void lock() {
        
    }

    @Override
    public int OnNotifyProcess(String text) {
        return 0;
    }

    @Override
    public void onForeground() {
        // The keyboard is built or rebuilt each time the page comes to the foreground, if needed.
        initSoftKeyBoard();
        
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean hideSoftKeyboard() {
        // Returns false when no keyboard exists yet, such as before the first onForeground.
        if (mSoftKeyboard != null) {
            return mSoftKeyboard.hideKeyboard();
        } else {
            return false;
        }
    }

    private void initSoftKeyBoard() {
        // A keyboard is created only when none exists or the current one reports that it lacks
        // listeners; otherwise the existing one is reused across foregrounds.
        if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
            mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
            // Binds the amount field to the keyboard with edit state type 2, then registers the
            // keyboard with the current page through MiddlewareProxy.
            HexinCommonSoftKeyboard.EditState jineState = new HexinCommonSoftKeyboard.EditState(
                    zjhkHkMoney, 2);
            mSoftKeyboard.registerEditState(jineState);
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
        }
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
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
}
