/*
 * Shows a micro loan home page: an account summary header, an embedded repayment list, and the
 * dialogs and navigation that follow from server replies. onPageFinishInflate binds views, reads
 * feature switches and applies theme colors. request() and onForeground() send queries, and
 * receive() turns each reply into a message for MyHandler, so view updates and dialogs run on the
 * handler's thread. A control reply fills the header and then triggers the repayment list request.
 * A text reply opens a page, a dialog or the permission notice flow, which shares the isokClick
 * flag between the notice dialog's buttons and its dismiss listener.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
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
import unnamed.PreferenceHelper;
import unnamed.RuntimeParam;
import unnamed.StringUtils2;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 闪贷首页页面
 *
 */
public class MicroLoanFund extends LinearLayout implements Component, DataReceiver, View.OnClickListener,
        ComponentContainer {
    /**
     * Page id that request() sends with FRAMEID_XED_WO to fetch the summary shown in the header
     * views.
     */
    public static final int PAGEID_XED_WO = 21506;
    public static final int FRAMEID_XED_WO = 3105;
    /**
     * Requested from the notice dialog's OK button, but only when the
     * "microloan_permission_open_need_check" switch equals 10000.
     */
    public static final int PAGEID_XED_QUERY_ZCC = 21538;// 能否开通小额贷的判断

    /**
     * Button indexes in the parent WeituoMicroloanPageNavi's bar; the loan and repay buttons focus
     * these tabs instead of opening a new frame.
     */
    public static final int JK_PAGE_NAVI_INDEX = 0;
    public static final int HK_PAGE_NAVI_INDEX = 1;

    /**
     * Message codes for MyHandler; receive(), handleCtrlData() and handleTextReturn() post them so
     * UI work happens on the handler's thread.
     */
    public static final int UPDATE_CTRL_DATA = 1;
    public static final int UPDATE_LIST_DATA = 2;
    public static final int SHOW_NOTICE_DIALOG = 3;
    public static final int SHOW_MSG_DIALOG = 4;
    public static final int HANDLER_GOTO_PEMISSION_OPEN = 5;
    public static final int SHOW_BACK_DIALOG_DIRECT = 6;

    /**
     * Page id of the status query sent by onForeground(); a text reply with id 3089 is parsed by
     * handleTextReturn().
     */
    public static final int QUERY_STATUS_PAGE_ID = 21525;
    /**
     * Request body with one control entry separated by CRLF; String.format fills the %s slot, and
     * onForeground passes a fixed literal.
     */
    public static final String REQUEST_STR = "ctrlcount=1\r\nctrlid_0=36732\r\nctrlvalue_0=%s";

    public TextView userNameTv;
    public TextView zjAccountTv;
    public TextView stockSZTv;
    public TextView kyyeTv;
    public TextView yjkTv;
    public Button qjkBtn;
    public Button qdxBtn;
    public Button qhkBtn;
    public LinearLayout linearLayout;
    /**
     * Inflated into linearLayout by init(); it stays null when the layout has no such container,
     * and handleCtrlData then skips the list query.
     */
    public MicroLoanRepayment microLoanRepayment;
    /**
     * Created in init() and nulled in onRemove(); receive() and the posting methods dereference
     * it, so they rely on running between those two calls.
     */
    public MyHandler mHandler;

    public boolean isFirstInitView = false;

    // 征信提示框中是否点击了确定
    public boolean isokClick = false;

    /**
     * Set in init() from a switch; when true, onForeground repeats the status query on every visit
     * instead of once per account.
     */
    public boolean isAlwaysCheckPermission = false; // 首页每次可见是否都去判断征信权限打开状态

    /**
     * Bound to the looper of the thread that runs init(); each code maps to one UI method, and
     * payloads of the wrong type and unknown codes are ignored.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CTRL_DATA:
                    Object obj = msg.obj;
                    // The instanceof check also rejects a null obj, so handleCtrlData is never
                    // reached here without data.
                    if (obj instanceof StuffCtrlStruct) {
                        StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) obj;
                        handleCtrlData(ctrlStruct);
                    }
                    break;
                // Only handleCtrlData posts this code, and only when linearLayout is non-null, so
                // microLoanRepayment is set and the list loads after the header is filled.
                case UPDATE_LIST_DATA:
                    // 查询借款还款列表
                    microLoanRepayment.request();
                    break;
                case SHOW_NOTICE_DIALOG:
                    showNoticeDialog();
                    break;
                case SHOW_MSG_DIALOG:
                    Object obj2 = msg.obj;
                    if (obj2 instanceof StuffTextStruct) {
                        showAlter((StuffTextStruct) obj2);
                    }
                    break;
                case HANDLER_GOTO_PEMISSION_OPEN:
                    goToPermissionOpen();
                    break;
                case SHOW_BACK_DIALOG_DIRECT:
                    showBackDialog();
                    break;
            }
        }
    }

    public MicroLoanFund(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicroLoanFund(Context context) {
        super(context);
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUIController) {
        // init must run first because initTheme dereferences the view fields that init looks up.
        init();
        initTheme();
    }

    private void init() {
        mHandler = new MyHandler();
        userNameTv = (TextView) findViewById(R.id.weituo_xed_username);
        zjAccountTv = (TextView) findViewById(R.id.weituo_xed_zjaccount);
        stockSZTv = (TextView) findViewById(R.id.weituo_xed_stocksz);
        kyyeTv = (TextView) findViewById(R.id.weituo_xed_kyye);
        yjkTv = (TextView) findViewById(R.id.weituo_xed_yjk);
        yjkTv.setOnClickListener(this);
        // Switches in this class are read with a default of 0, and only the value 10000 enables a
        // feature; here it hides the yjk value and its title.
        if (MiddlewareProxy.getFunctionManager().getValue("microloan_wo_show_yjktv", 0) == 10000) {
            yjkTv.setVisibility(View.GONE);
            findViewById(R.id.weituo_xed_yjk_title).setVisibility(View.GONE);
        }
        qjkBtn = (Button) findViewById(R.id.weituo_xed_qdkbtn);
        qdxBtn = (Button) findViewById(R.id.weituo_xed_dxg);
        // qdxBtn and qhkBtn may be absent from the layout, hence the null checks before attaching
        // listeners.
        if (qdxBtn != null) {
            qdxBtn.setOnClickListener(this);
        }
        qhkBtn = (Button) findViewById(R.id.weituo_xed_qhkbtn);
        if (qhkBtn != null) {
            qhkBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Relies on the page being hosted directly in a WeituoMicroloanPageNavi; any
                    // other parent makes the cast throw ClassCastException.
                    WeituoMicroloanPageNavi pageNavi = (WeituoMicroloanPageNavi) getParent();
                    pageNavi.getGgPriceButtonBar().setButtonFocus(HK_PAGE_NAVI_INDEX);
                }
            });
        }
        linearLayout = (LinearLayout) findViewById(R.id.weituo_micro_loan_repayment);
        if (linearLayout != null) {
            // Inflated with no parent and then added after clearing the container, so the
            // container only ever holds this one repayment view.
            microLoanRepayment = (MicroLoanRepayment) LayoutInflater.from(getContext()).inflate(
                    R.layout.page_weituo_microloan_repayment, null);
            linearLayout.removeAllViews();
            linearLayout.addView(microLoanRepayment);
            microLoanRepayment.setOtherPageCall(true);
        }
        // With the switch on, the extra button is shown and the loan button goes through onClick
        // to gotoJkPage (frame 3421); otherwise it only switches the parent to JK_PAGE_NAVI_INDEX.
        if (MiddlewareProxy.getFunctionManager().getValue("microloan_fund_has_addition_btn", 0) == 10000) {
            qdxBtn.setVisibility(View.VISIBLE);
            qjkBtn.setOnClickListener(this);
        } else {
            qjkBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    WeituoMicroloanPageNavi pageNavi = (WeituoMicroloanPageNavi) getParent();
                    pageNavi.getGgPriceButtonBar().setButtonFocus(JK_PAGE_NAVI_INDEX);

                }
            });
        }
        if(MiddlewareProxy.getFunctionManager().getValue("microloan_fund_check_permission_always", 0) == 10000){
            isAlwaysCheckPermission = true;
        }
    }

    /**
     * Private and called only from onPageFinishInflate, so the theme colors and drawables are
     * resolved once for each inflate.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int titleColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int btnBgId = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color);
        int contentColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);

        zjAccountTv.setTextColor(titleColor);
        stockSZTv.setTextColor(contentColor);
        kyyeTv.setTextColor(contentColor);
        yjkTv.setTextColor(titleColor);
        TextView dhkTv = (TextView) findViewById(R.id.weituo_micro_loan_dhk);
        TextView jdcKyeTv = (TextView) findViewById(R.id.weituo_xed_zjtv);

        jdcKyeTv.setTextColor(titleColor);
        dhkTv.setTextColor(contentColor);
        dhkTv.setBackgroundResource(btnBgId);

        View line0 = findViewById(R.id.weituo_micro_loan_line0);
        View line1 = findViewById(R.id.weituo_micro_loan_line1);
        line0.setBackgroundColor(lineColor);
        line1.setBackgroundColor(lineColor);

        int qjkBgId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
        qjkBtn.setBackgroundResource(qjkBgId);
        qdxBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void onRemove() {
        // Releases the id registered by getInstanceId(), then drops pending messages so no queued
        // update or dialog runs against the removed view.
        InstanceRegistry.unregister(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public boolean isFirstInitView() {
        return isFirstInitView;
    }

    public void setFirstInitView(boolean isFirstInitView) {
        this.isFirstInitView = isFirstInitView;
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onForeground() {
        // The first-use flag key has the trading account appended, so each account triggers the
        // status query once, even on the same device.
        String accout = TransAutoReloginManager.getInstance(getContext()).getWeiTuoAccount();
        if (!PreferenceHelper.getBoolean(getContext(), "sp_xed_first_use", "_key_xed_first_use"
                + accout, false) || isAlwaysCheckPermission) {
            // The flag is saved right after sending, whatever the reply, so without
            // isAlwaysCheckPermission the query is not repeated for that account.
            MiddlewareProxy.request(2601, QUERY_STATUS_PAGE_ID, getInstanceId(),
                    String.format(REQUEST_STR, "isGetStatusNum"));
            PreferenceHelper.saveBoolean(getContext(), "sp_xed_first_use", "_key_xed_first_use"
                    + accout, true);
        }

    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void request() {
        // Registers this view through getInstanceId() and sends an empty body for the summary
        // page.
        MiddlewareProxy.request(FRAMEID_XED_WO, PAGEID_XED_WO, getInstanceId(), "");
    }

    /**
     * Calls InstanceRegistry.register on every request; if the queue is full the exception is
     * printed and -1 is returned and sent as the instance id.
     */
    private int getInstanceId() {
        int id = -1;
        try {
            id = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Control replies are not applied here; the struct travels to the handler in msg.obj.
        if (stuffBaseStruct instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuffBaseStruct;
            Message msg = Message.obtain();
            msg.what = UPDATE_CTRL_DATA;
            msg.obj = ctrlStruct;
            mHandler.sendMessage(msg);
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) stuffBaseStruct;
            // Text replies are routed by id: 3004 opens the permission page and 3089 is parsed by
            // handleTextReturn. Every other id, 3008 included, shows its content in a one-button
            // dialog, and 3008 also goes back when that dialog is dismissed.
            int id = textStruct.getId();
            if (3004 == id) {
                mHandler.sendEmptyMessage(HANDLER_GOTO_PEMISSION_OPEN);
            } else if (3008 == id) {
                Message msg = Message.obtain();
                msg.what = SHOW_MSG_DIALOG;
                msg.obj = stuffBaseStruct;
                mHandler.sendMessage(msg);
            } else if (3089 == id) {
                // Parsing runs on the calling thread; only the resulting dialog request is posted
                // to the handler.
                handleTextReturn(textStruct);
            } else {
                Message msg = Message.obtain();
                msg.what = SHOW_MSG_DIALOG;
                msg.obj = stuffBaseStruct;
                mHandler.sendMessage(msg);
            }
        }

    }

    /**
     * Each of five control ids fills one header view. Values are trimmed before display, so "
     * 1200.00 " shows as "1200.00". A null or empty value leaves the previous text in place.
     */
    private void handleCtrlData(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        String userName = ctrlStruct.getCtrlContent(36849);
        if (userName != null && !userName.equals("")) {
            userName = userName.trim();
            userNameTv.setText(userName);
        }
        String accountZJ = ctrlStruct.getCtrlContent(36850);
        if (accountZJ != null && !accountZJ.equals("")) {
            accountZJ = accountZJ.trim();
            zjAccountTv.setText(accountZJ);
        }
        String stockSZ = ctrlStruct.getCtrlContent(36851);
        if (stockSZ != null && !stockSZ.equals("")) {
            stockSZ = stockSZ.trim();
            stockSZTv.setText(stockSZ);
        }
        String kkye = ctrlStruct.getCtrlContent(36852);
        if (kkye != null && !"".equals(kkye)) {
            kkye = kkye.trim();
            kyyeTv.setText(kkye);
        }
        String yjk = ctrlStruct.getCtrlContent(36853);
        if (yjk != null && !"".equals(yjk)) {
            yjk = yjk.trim();
            yjkTv.setText(yjk);
        }
        if (linearLayout != null) {//更新控件数据后，开始查询借款还款列表
            // Posted rather than called directly, so the list request runs after this message has
            // finished updating the header.
            mHandler.sendEmptyMessage(UPDATE_LIST_DATA);
        }

    }

    @Override
    public void onClick(View v) {
        // The loan button only reaches this method when the addition-button switch was on during
        // init; the extra button opens frame 3403.
        switch (v.getId()) {
            case R.id.weituo_xed_yjk:
                break;
            case R.id.weituo_xed_qdkbtn:
                gotoJkPage();
                break;
            case R.id.weituo_xed_dxg:
                EQAction action = new EQGotoFrameAction(0, 3403);
                MiddlewareProxy.executorAction(action);
                break;
            default:
                break;
        }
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

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Returning false leaves touches on the page unconsumed, so they are not handled by this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ts = null;
        // A centered title is built only when this switch is 0; any other value returns null.
        if (MiddlewareProxy.getFunctionManager().getValue("microloan_title_transform_by_pagenavi", 0) == 0) {
            ts = new TitleStruct();
            String title = getContext().getResources().getString(R.string.micro_loan_title);
            ts.setMiddleView(TitleBarViewBuilder.createTitleView(getContext(), title));
        }
        return ts;
    }

    public void gotoJkPage() {
        EQAction action = new EQGotoFrameAction(0, 3421);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 显示警告对话框
     *
     * @param textStruct 包含警告信息
     */
    public void showAlter(final StuffTextStruct textStruct) {
        // The dismiss listener checks the struct's id, so for 3008 any way of closing the dialog
        // runs EQBackAction(1); other ids simply close it.
        final HexinDialog dialog = DialogFactory.createOneBtnDialog(getContext(), "提示", textStruct.getContent(), "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (textStruct.getId() == 3008) {
                    MiddlewareProxy.executorAction(new EQBackAction(1));
                }
            }
        });
        dialog.show();
    }

    //3089的返回处理
    private void handleTextReturn(StuffTextStruct textStruct) {
        if (textStruct != null && textStruct.getContent() != null) {
            String content = textStruct.getContent();
            // Expects exactly two integer fields in the form "client_result|status". For example,
            // "0|1" goes on to a dialog, while "0|0" and "1|1" return silently. "0" fails the
            // length check, and for "a|1" the parse exception is caught and printed.
            String[] arr = StringUtils2.split(content, "|");
            if (arr == null || arr.length != 2) {
                return;
            }
            try {
                int client_result = Integer.parseInt(arr[0]);
                int status = Integer.parseInt(arr[1]);
                if (client_result != 0 || status == 0) {
                    return;
                }
                // With the not-supported switch on, the user sees the back dialog instead of the
                // permission notice.
                if (MiddlewareProxy.getFunctionManager().getValue("microloan_permission_open_not_support", 0)
                        == 10000) {
                    mHandler.sendEmptyMessage(SHOW_BACK_DIALOG_DIRECT);
                    return;
                }
                mHandler.sendEmptyMessage(SHOW_NOTICE_DIALOG);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示征信委托提示框
     */
    public void showNoticeDialog() {
        String msg = getResources().getString(R.string.mico_loan_permission_notice);
        // isokClick is cleared for each new dialog so an earlier OK press does not carry over.
        isokClick = false;
        final HexinDialog dialog = DialogFactory.createTwoBtnDialog(getContext(), "提示", (CharSequence) msg, "取消", "确定");
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss() because the dismiss listener below reads it to decide
                // whether to leave the page.
                isokClick = true;
                // With the check switch on, OK only sends PAGEID_XED_QUERY_ZCC and the next step
                // waits for its reply through receive(); otherwise the permission page opens at
                // once.
                if (MiddlewareProxy.getFunctionManager().getValue("microloan_permission_open_need_check",
                        0) == 10000) {
                    //需要校验
                    MiddlewareProxy.request(FRAMEID_XED_WO, PAGEID_XED_QUERY_ZCC
                            , getInstanceId(), "");
                } else {
                    goToPermissionOpen();
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Under this switch, closing the dialog without OK, by cancel or any other path, runs
        // EQBackAction(1); without it, cancel only closes the dialog.
        if (MiddlewareProxy.getFunctionManager().getValue(
                "microloan_has_not_permission_open_dismiss_type", 0) == 10000) {
            Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!isokClick) {
                        MiddlewareProxy.executorAction(new EQBackAction(1));
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * 显示"您尚未开通小额贷"的提示框
     */
    private void showBackDialog() {
        // The dismiss listener runs EQBackAction(1) on every dismissal, so the page is always left
        // after this dialog closes.
        final HexinDialog dialog = DialogFactory.createOneBtnDialog(getContext(), "提示", "\t您尚未开通小额贷", "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EQAction action = new EQBackAction(1);
                MiddlewareProxy.executorAction(action);
            }
        });
        dialog.show();
    }

    /**
     * Opens frame 3417 with an EQGotoParam of 5 and the same frame id. It is reached from a 3004
     * reply, from the handler code, or from the notice dialog's OK button.
     */
    private void goToPermissionOpen() {
        EQAction action = new EQGotoFrameAction(0, 3417);
        action.setParam(new EQGotoParam(5, 3417));
        MiddlewareProxy.executorAction(action);
    }

}
