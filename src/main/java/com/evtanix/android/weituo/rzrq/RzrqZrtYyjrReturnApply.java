/*
 * Shows a draggable table of records and lets the user apply to return an amount against one
 * selected record. Table rows arrive from a request to page 20714. Tapping a row copies its code,
 * name, dates and contract amount into the form, and asks page pageId for the returnable amount,
 * which comes back as control data. Pressing apply checks the typed amount and sends seven fields
 * to page 20709. A text reply with id 3069 opens a confirm dialog whose OK button sends 20710, and
 * id 3008 clears the form and reloads the table.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.StuffBaseStruct;
import unnamed.TableModel2;

/**
 * Handles its own button clicks and row taps; reqStockIndex links the tapped row to the later
 * apply request, and the table, text and control replies handled in receive pass through MyHandler
 * before they reach the view.
 */
public class RzrqZrtYyjrReturnApply extends WeiTuoColumnDragableTable implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final int FRAME_ID = 3123;
    public static final int ZRZ_PAGEID = 20708;//转融通的页面id
    public static final int ZRQ_PAGEID = 20708;//转融券的页面id

    /**
     * A request body is newline-separated key=value pairs, where ctrlcount gives the number of
     * ctrlid_n/ctrlvalue_n pairs; the two placeholders take the row's 2102 and 2135 column values.
     */
    public static final String REQUEST_KHSL_STR = "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=%s" + "\nctrlid_1=2135\nctrlvalue_1=%s";
    /**
     * Holds seven pairs, so ctrlcount must change if a pair is added or removed. onClick fills the
     * placeholders in order with row columns 2102, 2103, 2195, 2196 and 3016, then the trimmed
     * typed amount, then column 2135. So the start and end dates go out under ids 36633 and 36634
     * and the contract amount under 36764.
     */
    public static final String REQUEST_RETURN_APPLY_STR = "ctrlcount=7\nctrlid_0=2102\nctrlvalue_0=%s" +
            "\nctrlid_1=2103\nctrlvalue_1=%s" +
            "\nctrlid_2=36633\nctrlvalue_2=%s" +
            "\nctrlid_3=36634\nctrlvalue_3=%s" +
            "\nctrlid_4=36764\nctrlvalue_4=%s" +
            "\nctrlid_5=36765\nctrlvalue_5=%s" +
            "\nctrlid_6=2135\nctrlvalue_6=%s";

    public static final int UPDATE_VIEW = 1;
    /**
     * 表格数据变动
     */
    public static final int HANDLER_TABLE_UPDATE = 2;
    /**
     * 文本框消息
     */
    public static final int HANDLER_TEXT_UPDATE = 3;

    /**
     * 控件消息
     */
    public static final int HANDLER_CTRL_UPDATE = 4;
    /**
     * 清空界面
     */
    public static final int HANDLER_CLEAR_VIEW = 5;

    /**
     * Page queried for the returnable amount after a row tap. ZRZ_PAGEID and ZRQ_PAGEID both hold
     * 20708, so switching modes changes which layout is visible but not this request target.
     */
    public int pageId = ZRZ_PAGEID;//默认为转融资

    public TextView startDateTv;
    public TextView endDateTv;
    public TextView contractMoneyTv;// 合约金额
    public EditText returnAmountEt;// 归还数量
    public TextView canReturnTv;// 可还余额
    public TextView stockCodeTv;//证券代码
    public TextView stockNameTv;//证券名称
    public Button returnApplyBtn;//归还申请按钮
    public Button btnChangeToRz;//切换到转融通的按钮
    public Button btnChangeToRq;//切换到转融券的按钮

    public LinearLayout zrqLayout;//转融券的布局页面
    public LinearLayout changeRzrqLayout;//切换转融资转融券的布局文件

    public HexinCommonSoftKeyboard mSoftKeyboard;//转融通的自定义软键

    public String content = "";

    /**
     * Row index of the selected record inside the model's loaded window, or -1 when nothing is
     * selected; onClick sends nothing while it is -1.
     */
    public int reqStockIndex = -1;
    public MyHandler myHandler;

    /**
     * After handlerCtrlData this is the second line of control 36765's content, the raw content
     * when that has only one line, or null when the control has no content.
     */
    public String canReturnMoneyStr = null;//查询出来的可还数量的字符串

    public RzrqZrtYyjrReturnApply(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqZrtYyjrReturnApply(Context context) {
        super(context);
    }

    /**
     * 清空数据
     */
    private void clear() {
        // Resetting the index means a finished application cannot be sent again until another row
        // is tapped.
        reqStockIndex = -1;

        startDateTv.setText(null);
        endDateTv.setText(null);
        contractMoneyTv.setText(null);
        returnAmountEt.setText(null);
        canReturnTv.setText(null);
        stockCodeTv.setText(null);
        stockNameTv.setText(null);
    }

    @Override
    public void onFinishInflate() {

        // Views are looked up and myHandler is created before the parent's own inflate handling
        // runs.
        init();
        super.onFinishInflate();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // The keyboard is released and nulled here; onForeground builds a new one when it finds
        // the field null.
        mSoftKeyboard.release();
        mSoftKeyboard = null;
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Creates and registers the keyboard when it is missing, for example after onRemove, or
        // when it no longer has all its listeners.
        initSoftKeyBoard();
    }

    @Override
    public void request()
    {
        refreshRequest();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        mSoftKeyboard.dismissKeyboard();
    }

    @Override
    public void refreshTableItems() {
        if (this.model == null)
            return;
        int firstVisible = listview.getFirstVisiblePosition();
        int lastVisibale = listview.getLastVisiblePosition();
        // Compares the visible rows with the window the model holds, from scrollPos up to
        // scrollPos + rows. Example: scrollPos 20, rows 20 and visible rows 15–30 leave the window
        // because 15 < 20, so the table is requested again. Visible rows 22–35 stay inside, and
        // nothing is sent. When rows <= 0, only the lower bound is checked.
        if (!(firstVisible >= model.scrollPos && (lastVisibale < model.scrollPos + model.rows || model.rows <= 0))) {
            MiddlewareProxy.request(FRAME_ID, 20714, getInstanceId(), "");
        }
    }


    /**
     * 请求委托数据
     */
    private void refreshRequest() {
        // Same table request the scroll check sends, with an empty body; it runs through request()
        // and again after a 3008 reply.
        MiddlewareProxy.request(FRAME_ID, 20714, getInstanceId(), "");
    }

    private void initSoftKeyBoard() {
        if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
            mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
            // Only the return amount field is registered with the keyboard.
            HexinCommonSoftKeyboard.EditState returnAmountEs = new HexinCommonSoftKeyboard.EditState(returnAmountEt, 3);
            mSoftKeyboard.registerEditState(returnAmountEs);
            //注册
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TableModel2 model = this.model;
        int scrollPos = model.scrollPos;
        int displayRow = model.rows;
        // Taps outside the model's loaded window are ignored, since the model holds no values for
        // those positions.
        if (position >= scrollPos && position < (scrollPos + displayRow)) {
            int realindex = position;
            scrollPos = model.getScrollPos();
            // Turns the list position into a model row. Example: scrollPos 20 and position 25 give
            // row 5; with scrollPos 0 the position is used as it is.
            if (scrollPos > 0) {
                realindex = position - scrollPos;
            }
            // Kept so that onClick reads the same row again when it builds the apply request.
            reqStockIndex = realindex;
            String stockCode = this.model.getValueById(realindex, 2102);
            String stockName = this.model.getValueById(realindex, 2103);
            String startDate = this.model.getValueById(realindex, 2195);
            String endDate = this.model.getValueById(realindex, 2196);
            String contractMoney = this.model.getValueById(realindex, 3016);
            stockCodeTv.setText(stockCode);
            stockNameTv.setText(stockName);
            startDateTv.setText(startDate);
            endDateTv.setText(endDate);
            contractMoneyTv.setText(contractMoney);
            // Asks for this row's returnable amount; the reply comes back as control data, and
            // handlerCtrlData puts it into canReturnTv.
            String reqStr = String.format(REQUEST_KHSL_STR,
                    this.model.getValueById(realindex, 2102),
                    this.model.getValueById(realindex, 2135));
            MiddlewareProxy.request(FRAME_ID, pageId,
                    getInstanceId(), reqStr);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_return_apply) {
            mSoftKeyboard.hideKeyboard();
            // Nothing is sent until a row has been tapped, including after clear() has reset the
            // index.
            if (-1 != reqStockIndex) {
                String beginReturnMoneyStr = returnAmountEt.getText().toString();

                double beginRetunrMoneyDouble = -1;
                // Empty or non-numeric input throws here and shows the format error; values such
                // as "0" or "-5" parse but are rejected by the next check.
                try {
                    beginRetunrMoneyDouble = Double.parseDouble(beginReturnMoneyStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), getResources().getString(R.string.input_format_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (beginRetunrMoneyDouble <= 0) {
                    Toast.makeText(getContext(), getResources().getString(R.string.input_format_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The typed text is sent rather than the parsed double, so "10.50" goes out as
                // written, only trimmed.
                String reqStr = String.format(REQUEST_RETURN_APPLY_STR,
                        this.model.getValueById(reqStockIndex, 2102),
                        this.model.getValueById(reqStockIndex, 2103),
                        this.model.getValueById(reqStockIndex, 2195),
                        this.model.getValueById(reqStockIndex, 2196),
                        this.model.getValueById(reqStockIndex, 3016),
                        beginReturnMoneyStr.trim(),
                        this.model.getValueById(reqStockIndex, 2135));
                // Page 20709 submits the application; the server's answer comes back as text data
                // and is handled in handlerTextData.
                MiddlewareProxy.request(FRAME_ID, 20709, getInstanceId(), reqStr);
            }

        } else if (id == R.id.change_to_fancing_btn) {//切换到转融资回调的方法

            // Sets pageId to the same 20708 as ZRQ_PAGEID and only hides the extra layout.
            pageId = ZRZ_PAGEID;

            zrqLayout.setVisibility(View.GONE);
        } else if (id == R.id.change_to_securities_btn) {//切换到转融券的方法

            pageId = ZRQ_PAGEID;
            zrqLayout.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void receive(StuffBaseStruct stuff) {
        Message msg;
        // Null replies and struct types other than table, text and control are dropped without a
        // message.
        if (stuff != null) {
            msg = Message.obtain();
            if (stuff instanceof StuffTableStruct) {
                msg.what = HANDLER_TABLE_UPDATE;
                msg.obj = stuff;
                // MyHandler hands table, text and control messages to their handlers on the UI
                // thread.
                myHandler.sendMessage(msg);
            } else if (stuff instanceof StuffTextStruct) {
                msg.what = HANDLER_TEXT_UPDATE;
                msg.obj = stuff;
                myHandler.sendMessage(msg);
            } else if (stuff instanceof StuffCtrlStruct) {
                msg.what = HANDLER_CTRL_UPDATE;
                msg.obj = stuff;
                myHandler.sendMessage(msg);
            }
        }

    }

    /**
     * Must run after inflation because it looks up child views by id; the switch buttons and the
     * extra layout then follow the rzrq_zrt_page_type function setting.
     */
    private void init() {
        startDateTv = (TextView) findViewById(R.id.start_date_tv);
        endDateTv = (TextView) findViewById(R.id.end_date_tv);
        contractMoneyTv = (TextView) findViewById(R.id.contract_money_tv);
        returnAmountEt = (EditText) findViewById(R.id.return_amount_et);
        returnAmountEt.setOnClickListener(this);
        canReturnTv = (TextView) findViewById(R.id.can_return_money_tv);
        stockCodeTv = (TextView) findViewById(R.id.stockcode_tv);
        stockNameTv = (TextView) findViewById(R.id.stockname_tv);
        returnApplyBtn = (Button) findViewById(R.id.btn_return_apply);
        returnApplyBtn.setOnClickListener(this);
        btnChangeToRz = (Button) findViewById(R.id.change_to_fancing_btn);
        btnChangeToRz.setOnClickListener(this);

        btnChangeToRq = (Button) findViewById(R.id.change_to_securities_btn);
        btnChangeToRq.setOnClickListener(this);
        zrqLayout = (LinearLayout) findViewById(R.id.zrq_layout);
        changeRzrqLayout = (LinearLayout) findViewById(R.id.change_rz_rq_layout);
        //设置 界面的工作状态
        int rzrqTypeValue = MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_zrt_page_type", 0);
        // Value 1 hides both the switch buttons and the extra layout. Value 2 hides only the
        // switch buttons and sets pageId. Any other value, including the default 0, leaves both as
        // inflated.
        switch (rzrqTypeValue) {
            case 1:
                changeRzrqLayout.setVisibility(GONE);
                zrqLayout.setVisibility(GONE);
                break;
            case 2:
                pageId = ZRZ_PAGEID;
                changeRzrqLayout.setVisibility(GONE);
                break;
            default:
                break;
        }
        // The no-argument Handler binds to the looper of the thread running init, and receive
        // posts every reply to it.
        myHandler = new MyHandler();
    }

    @Override
    public void handlerCtrlData(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct == null)
            return;
        //获取可还数量的控件名称
        canReturnMoneyStr = ctrlStruct.getCtrlContent(36765);

        if (null != canReturnMoneyStr) {
            // Only the second line of the control content is shown. Example: "label\n1000.00"
            // shows 1000.00, while content with a single line leaves the text view unchanged.
            String[] canReturnMoneyStrs = canReturnMoneyStr.split("\n");
            if (canReturnMoneyStrs.length > 1) {
                canReturnMoneyStr = canReturnMoneyStrs[1];
                if (null != canReturnMoneyStr) {
                    canReturnTv.setText(canReturnMoneyStr);
                }
            }

        }
    }

    @Override
    public void handlerTextData(StuffTextStruct textStruct) {

        int id = textStruct.getId();

        content = textStruct.getContent();
        switch (id) {
            case 3008:
                // Queued rather than called directly, so the form is cleared after the current
                // message has been handled.
                myHandler.sendEmptyMessage(HANDLER_CLEAR_VIEW);
                showMsgDialog(0, content);
                // Reloads the table after the server reports the result of the application.
                refreshRequest();
                break;
            case 3069:
                // Opens the confirm dialog; its OK button sends the confirmation request.
                showDialog(textStruct);
                break;
            default:
                // Any other text id is shown as a plain message.
                showMsgDialog(0, content);
                break;
        }
    }

    /**
     * 点击申请按钮的回调方法
     *
     * @param textStruct
     */
    private void showDialog(final StuffTextStruct textStruct) {
        final String caption = textStruct.getCaption();
        final String content = textStruct.getContent();
        // Returns only when both values are null; if just one is null, it is passed to the dialog
        // as it is.
        if (caption == null && content == null) {
            return;
        }
        // Posted to the view's message queue, so the dialog is built on the view's thread after
        // the current message has been handled.
        post(new Runnable() {
            @Override
            public void run() {
                final String okStr = getResources().getString(
                        R.string.ok_str);
                String cancel = getResources().getString(
                        R.string.button_cancel);
                final HexinDialog dialog = DialogFactory.createMessageDialog(
                        getContext(), caption,
                        content, cancel, okStr);
                Button cancelBtn = (Button) dialog
                        .findViewById(R.id.cancel_btn);
                Button okBtn = (Button) dialog
                        .findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         * 发送归还申请的订单确认
                         */
                        MiddlewareProxy.request(FRAME_ID, 20710, getInstanceId(), "");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Private constructor, so only this view creates it, in init.
     */
    public class MyHandler extends Handler {
        private MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case HANDLER_CLEAR_VIEW:
                    RzrqZrtYyjrReturnApply.this.clear();
                    break;
                case HANDLER_TABLE_UPDATE:
                    // Calls the parent's receive directly; calling this class's receive would post
                    // the table back to this handler again.
                    RzrqZrtYyjrReturnApply.super.receive((StuffTableStruct) msg.obj);
                    break;
                case HANDLER_TEXT_UPDATE:
                    handlerTextData((StuffTextStruct) msg.obj);
                    break;
                case HANDLER_CTRL_UPDATE:
                    handlerCtrlData((StuffCtrlStruct) msg.obj);
                    break;
                default:
                    break;
            }

        }
    }

    public void showMsgDialog(int i, String msg) {
        // The dialog title comes from the qrcodelib string resources, and the button label is a
        // fixed string.
        Dialog dialog = DialogFactory.createSimpleDialog(getContext(),
                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msg, "确定");
        dialog.show();
    }

    @Override
    public String getNoDataTipStr() {
        // Text the table shows when it holds no rows.
        return getResources().getString(R.string.no_record_return);
    }
}
