/*
 * Shows a screen for changing how a held product's dividends are paid. It loads a table of
 * holdings, lets the user pick one from the embedded list or a single-choice dialog, asks the
 * middleware for that product's current setting and available options, and submits the chosen
 * option on confirm. Replies arrive through receive, which forwards table and control data as
 * messages to MyHandler, so handleTableData and handleCtrlData update the views on the handler's
 * thread; text replies become dialogs. tablist, fundNameCollection and fundCodeCollection are
 * rebuilt together from each table. A selection stores the chosen row in fundIndex and
 * defaultFund, which the confirm button reads.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.kfsjj.KFSJJList;
import com.evtanix.android.weituo.kfsjj.KFSJJfhsz;
import com.evtanix.android.weituo.kfsjj.KFSJJfhsz.FundItem;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;

/**
 * 基金分红方式设置。
 */
public class JhlcFenHong extends LinearLayout implements View.OnClickListener, Component, DataReceiver,
        KFSJJList.RepurchaseListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener {


    public static final int CICANG_PAGE_ID = 20214;
    // 分红查询
    public static final int FRAME_ID = 3039;
    public static final int FENGHONG_PAGE_ID = 2034;
    /**
     * The three BUTTONREQUEST parts are joined in onClick around the fund code, fund name and
     * option index. For code 000001, name X and index 1 this gives
     * "reqctrl=2026\nctrlcount=3\nctrlid_0=36676\nctrlvalue_0=000001\nctrlid_1=36686\nctrlvalue_1=X\nctrlid_2=36693\nctrlvalue_2=1".
     */
    public static final String BUTTONREQUEST_0 = "reqctrl=2026\nctrlcount=3\nctrlid_0=36676\nctrlvalue_0=";

    public static final String BUTTONREQUEST_1 = "\nctrlid_1=36686\nctrlvalue_1=";// 基金名称
    public static final String BUTTONREQUEST_2 = "\nctrlid_2=36693\nctrlvalue_2=";// 分红方式

    public Button btnConfirm;
    public TextView fundCodeTV;// 产品代码
    public TextView currectSettingTV;//当前设置
    public Button fundNameTv;//理财产品
    public Button newFenhongTv;//新的分红
    public String content;//提示
    public String title;//提示框
    public int msgid;//提示框ID
    public String[] fundNameCollection;// 存放产品名称
    public String[] fundCodeCollection;//存放产品代码
    public String[] fenhongCollection;//存放分红方式
    /**
     * Position in fenhongCollection that confirm sends as the new option. It is set both by
     * handleCtrlData and by a click in the dividend dialog.
     */
    public int defaultFenHongFangShi = 0;
    /**
     * Null until a row is chosen and again after CLEAR_DATA; while it is null, confirm shows a
     * toast instead of sending a request.
     */
    public FundItem defaultFund;//默认基金对象
    /**
     * Row in tablist of the current selection, also used as the preselected item of the fund
     * dialog.
     */
    public int fundIndex = 0;//初始默认选中
    /**
     * Preselected item of the dividend dialog; only a dialog click changes it, not handleCtrlData.
     */
    public int newFenHongindex = 0;
    /**
     * The same listener objects are passed to every dialog shown, so their index survives between
     * dialogs.
     */
    public ButtonOnClick fundNamebuttonOnClick;
    public ButtonOnClick fenHongbuttonOnClick;
    public MyHandler handler;
    private void init() {
        // The no-argument Handler binds to the looper of the thread running init, which is the
        // thread inflating this view.
        handler = new MyHandler();
        fundNameTv = (Button) findViewById(R.id.fund_name_content_tv);
        fundNameTv.setOnClickListener(this);
        newFenhongTv = (Button) findViewById(R.id.new_fenhong_content_tv);
        newFenhongTv.setOnClickListener(this);

        fundCodeTV = (TextView) findViewById(R.id.fund_code_value_tv);
        currectSettingTV = (TextView) findViewById(R.id.current_setting_value_tv);
        btnConfirm = (Button) findViewById(R.id.bth_confirm);
        btnConfirm.setOnClickListener(this);
        fundNamebuttonOnClick = new ButtonOnClick(0, ButtonOnClick.FUNDNAME_ID);
        fenHongbuttonOnClick = new ButtonOnClick(0, ButtonOnClick.FENHONG_ID);
        mWeiTuoColumnDragableView = (WeiTuoQueryComponentBase) findViewById(R.id.column_dragable_view);
        mWeiTuoColumnDragableView.onForeground();
        mWeiTuoColumnDragableView.getListView().setOnItemClickListener(this);
        // Asks the embedded list for the holdings table under frame FRAME_ID + 1, that is 3040,
        // and the same page id that request uses.
        mWeiTuoColumnDragableView.request0(FRAME_ID + 1, CICANG_PAGE_ID, "");
    }

    /**
     * Reads fundNameTv, newFenhongTv and btnConfirm, which init assigns, so it has to run after
     * init.
     */
    private void initTheme() {

        int color_titile = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int color_content = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int jiaoyi_btn_buy_bg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
        int jiaoyi_login_round_rectangle_bg = ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_bg);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        fundNameTv.setTextColor(color_titile);
        fundNameTv.setBackgroundResource(jiaoyi_login_round_rectangle_bg);
        newFenhongTv.setTextColor(color_titile);
        newFenhongTv.setBackgroundResource(jiaoyi_login_round_rectangle_bg);
        btnConfirm.setBackgroundResource(jiaoyi_btn_buy_bg);

        TextView fundNameTitleTv = (TextView) findViewById(R.id.fund_name_title_tv);
        fundNameTitleTv.setTextColor(color_titile);
        TextView fundCodeTitleTv = (TextView) findViewById(R.id.fund_code_title_tv);
        fundCodeTitleTv.setTextColor(color_content);
        TextView fundCodeValueTv = (TextView) findViewById(R.id.fund_code_value_tv);
        fundCodeValueTv.setTextColor(color_titile);
        TextView currentSettingTitleTv = (TextView) findViewById(R.id.current_setting_title_tv);
        currentSettingTitleTv.setTextColor(color_content);
        TextView currentSettingValueTv = (TextView) findViewById(R.id.current_setting_value_tv);
        currentSettingValueTv.setTextColor(color_titile);
        TextView newFenhongTitileTv = (TextView) findViewById(R.id.new_fenhong_title_tv);
        newFenhongTitileTv.setTextColor(color_titile);
    }

    public JhlcFenHong(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JhlcFenHong(Context context) {
        super(context);
    }

    @Override
    public void notifyDialogClick(boolean confirm, int instanceId) {
    }


    @Override
    public void onForeground() {
    }


    @Override
    public void onBackground() {
    }

    public int instanceid;

    /**
     * Registers this component on every call and stores the result in instanceid. If the registry
     * queue is full it uses -1; each request passes the id returned here.
     */
    private int getInstanceId() {
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceid = -1;
        }
        return instanceid;
    }

    @Override
    public void onRemove() {
        // Drops this component from the registry and lets the embedded list release its own state.
        InstanceRegistry.unregister(this);
        if (mWeiTuoColumnDragableView != null) {
            mWeiTuoColumnDragableView.onRemove();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Column ids read from each table. Their order sets the column positions in handleTableData's
     * matrix, while the mapping into FundItem fields matches on the id value.
     */
    public final int[] ids = new int[]{
            2607,//基金名称
            2606,//基金代码
            2615,//分红方式
            2633 //分红设置
    };

    //  type:1 基金名称，2 分红方式设置
    public class ButtonOnClick implements DialogInterface.OnClickListener {
        public static final int FUNDNAME_ID = 1;
        public static final int FENHONG_ID = 2;
        public int index;// 每次dialog被点击某一个时给确定一个值
        public int type; // type标识是哪一个Dialog，基金产品名称OR分红方式

        public ButtonOnClick(int index, int type) {
            this.index = index;
            this.type = type;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which为-1或是-2时禁止修改
            if (which >= 0) {
                // Item positions are zero or more, whereas the dialog button constants are
                // negative, so only list items reach this branch.
                this.index = which;
                switch (type){
                    case FUNDNAME_ID:
                        // This guards against a selection before any table has arrived, or past
                        // the rows of a later, shorter table.
                        if (fundCodeCollection==null||tablist==null||this.index>=tablist.size()) {
                            return ;
                        }
                        fundIndex = this.index;
                        String fundCode = fundCodeCollection[fundIndex];
                        FundItem tt = tablist.get(fundIndex);
                        // The fund is accepted only if the code array and tablist agree on this
                        // row.
                        if (fundCode != null && tt != null && fundCode.equals(tt.getFundCode())) {
                            fundNameTv.setText(tt.getFundName());
                            fundCodeTV.setText(fundCode);
                            currectSettingTV.setText(tt.getSettingValue());
                            defaultFund = tt;
                            // Requests the selected product's details with one control carrying
                            // the fund code. The reply comes back through receive as control data
                            // for handleCtrlData.
                            MiddlewareProxy.request(FRAME_ID, FENGHONG_PAGE_ID, getInstanceId(), "ctrlcount=" + 1 + "\nctrlid_0="
                                    + 36676 + "\nctrlvalue_0="
                                    +fundCode);
                        }

                        break;
                    case FENHONG_ID:
                        // The clicked position becomes both the value sent on confirm and the
                        // preselection the next time the dialog opens.
                        defaultFenHongFangShi = this.index;
                        newFenHongindex = this.index;
                        newFenhongTv.setText(fenhongCollection[this.index]);
                        break;
                    default:
                        break;
                }
            } else if (which == Dialog.BUTTON_NEGATIVE) {
                // Cancelling the fund dialog puts the listener's index back to the row actually
                // selected.
                switch (type){
                    case FUNDNAME_ID:
                        index = fundIndex;
                        break;
                    case FENHONG_ID:
                        index = 2;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 跳转到强制登陆页面
     */
    private void gotoWeituoLoginFirst() {
        // What value 3 is HANDLER_LOGIN_FIRST, so the login reminder toast shows on the handler's
        // thread; the frame change then runs through the middleware with runningInUIThread set to
        // false.
        Message message = Message.obtain();
        message.what = 3;
        handler.sendMessage(message);
        EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, 2602);
        eqGotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(eqGotoFrameAction);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.bth_confirm) {
            // Without a chosen fund there is nothing to submit, so the user is told to pick one.
            if (defaultFund != null) {
                StringBuffer sb = new StringBuffer();
                sb.append(BUTTONREQUEST_0).append(defaultFund.getFundCode()).append(BUTTONREQUEST_1)
                        .append(defaultFund.getFundName()).append(BUTTONREQUEST_2).append(defaultFenHongFangShi);
                MiddlewareProxy.request(FRAME_ID, FENGHONG_PAGE_ID, getInstanceId(), sb.toString());
            } else {
                Toast.makeText(getContext(),"请选择产品",Toast.LENGTH_LONG).show();
            }
        } else if (vId == R.id.fund_name_content_tv) {
            showFundNameDialog();
        } else if (vId == R.id.new_fenhong_content_tv) {
            showFenHongDialog();
        }

    }

    public List<FundItem> tablist = null;

    @Override
    public void notifySelectColumn(int index) {
        // Requires tablist to be filled and index to fall within its size, because the row is read
        // directly from it.
        fundIndex = index;
        defaultFund = tablist.get(fundIndex);//此时会出现角标index
        fundCodeTV.setText(defaultFund.getFundCode());
        currectSettingTV.setText(defaultFund.getSettingValue());
        fundNameTv.setText(defaultFund.getFundName());
    }

    public WeiTuoQueryComponentBase mWeiTuoColumnDragableView;

    // 弹出选择基金名称对话框
    public void showFundNameDialog() {
        // A null or empty name list means no table rows yet, so a toast replaces the dialog. The
        // dialog is built inside post so that it is created from the view's message queue.
        if (fundNameCollection != null && fundNameCollection.length != 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    Dialog fundNameDialog = DialogFactory.createSingleChoiceDialog(getContext(), "请选择产品", fundNameCollection,
                            "取消", fundIndex, fundNamebuttonOnClick);
                    fundNameDialog.show();
                }
            });
        } else {
            Toast.makeText(getContext(),"无理财产品",Toast.LENGTH_SHORT).show();
        }
    }

    // 弹出选择分红方式对话框
    public void showFenHongDialog() {
        // Does nothing until handleCtrlData has filled the options from a control reply.
        if (fenhongCollection != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    Dialog fenhongDialog = DialogFactory.createSingleChoiceDialog(getContext(), "请选择分红方式", fenhongCollection, "取消",
                            newFenHongindex, fenHongbuttonOnClick);
                    fenhongDialog.show();
                }
            });
        }
    }


    /**
     * Runs every view update from receive on the handler's thread, keyed by the message codes
     * declared below it.
     */
    public class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TABLE_DATA:
                    StuffTableStruct stuffTableStruct = (StuffTableStruct) msg.obj;
                    handleTableData(stuffTableStruct);
                    break;
                case UPDATE_CTRL_DATA:
                    StuffCtrlStruct stuffCtrlStruct = (StuffCtrlStruct) msg.obj;
                    handleCtrlData(stuffCtrlStruct);
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(),
                            getContext().getResources().getString(R.string.login_first),
                            4000, 1).show();
                    break;
                // Resets the product selection only; the dividend options and newFenhongTv keep
                // their current values.
                case CLEAR_DATA:
                    fundCodeTV.setText("");
                    currectSettingTV.setText("");
                    fundNameTv.setText("请选择理财产品");
                    fundIndex = 0;
                    defaultFund = null;
                    break;
            }
        }
    }
    public static final int UPDATE_TABLE_DATA = 1;   //handler用-更新表格数据
    public static final int UPDATE_CTRL_DATA = 2;   //handler用-更新控件数据
    public static final int HANDLER_LOGIN_FIRST = 3;
    public static final int CLEAR_DATA = 4; //清除数据

    /**
     * Turns the table into a row-by-column matrix, then into FundItem rows plus parallel name and
     * code arrays. With 3 rows and the 4 ids, datas is 3 by 4; a column the table does not return
     * stays null in every row.
     */
    private void handleTableData(StuffTableStruct struct) {
        int rowNum = struct.getRow();
        String[][] datas = new String[rowNum][ids.length];
        for (int i = 0; i < ids.length; i++) {
            String[] value = struct.getData(ids[i]);
            if (value != null) {
                for (int j = 0; j < rowNum; j++) {
                    // Empty cells are shown as "--", so a row with no code gets the code "--"
                    // rather than an empty string.
                    if ("".equals(value[j])) {
                        datas[j][i] = "--";
                    } else {
                        datas[j][i] = value[j];
                    }
                }
            }
        }
        if (tablist == null) {
            tablist = new ArrayList<FundItem>();
        }
        // The name and code arrays are recreated whenever the table's row count changes, so their
        // length matches tablist.size().
        if (fundNameCollection == null || fundNameCollection.length != rowNum) {
            fundNameCollection  = new String[rowNum];
        }
        if (fundCodeCollection == null || fundCodeCollection.length != rowNum) {
            fundCodeCollection  = new String[rowNum];
        }
        // tablist is cleared and refilled in table order, so row i of tablist, fundNameCollection
        // and fundCodeCollection always describe the same product.
        tablist.clear();

        for (int i = 0; i < rowNum; i++) {
            // FundItem is an inner class of KFSJJfhsz and needs an enclosing instance, so each row
            // creates one.
            KFSJJfhsz sjjDividendSettings = new KFSJJfhsz(getContext());
            FundItem sjjFund = sjjDividendSettings.new FundItem();
            for (int j = 0; j < ids.length; j++) {
                if (2607 == ids[j]) {
                    sjjFund.setFundName(datas[i][j]);
                    fundNameCollection[i] = datas[i][j];
                } else if (2606 == ids[j]) {
                    sjjFund.setFundCode(datas[i][j]);
                    fundCodeCollection[i] = datas[i][j];
                } else if (2615 == ids[j]) {
                    sjjFund.setFenHongValue(datas[i][j]);
                } else if (2633 == ids[j]) {
                    sjjFund.setSettingValue(datas[i][j]);
                }
            }
            tablist.add(sjjFund);
        }

        // The label keeps the earlier choice if one exists; otherwise it prompts for a product.
        if (fundNameCollection != null && fundNameCollection.length != 0){
            if(defaultFund != null){
                fundNameTv.setText(defaultFund.getFundName());
            } else {
                fundNameTv.setText("请选择产品");
            }
        }


    }

    public int TableId = 2;

    /**
     * 控件选中时的数据
     */
    private void handleCtrlData(StuffCtrlStruct struct) {
        if (struct == null) {
            return;
        }
        // Control 36711 carries the current setting text, which is trimmed before it replaces the
        // label.
        String tag = struct.getCtrlContent(DEFAULT_JJCODE_TAG);
        if (tag != null && !"".equals(tag)) {
            tag = tag.trim();
            currectSettingTV.setText(tag);
        }

        String fengHongFangShi = "";
        fengHongFangShi = struct.getCtrlContent(FENGHONG_ID_TAG);
        if (fengHongFangShi != null && !"".equals(fengHongFangShi)) {
            fengHongFangShi = fengHongFangShi.trim();
            // The option list arrives as one newline-separated string; for example "A\nB\nC"
            // becomes three options at positions 0 to 2.
            fenhongCollection = fengHongFangShi.split("\n");
            int i = judgeFenHongIndex(fenhongCollection);
            newFenhongTv.setText(fenhongCollection[i]);
            defaultFenHongFangShi = i;
            // Keeps the dividend dialog listener's index in step with the option just chosen here.
            fenHongbuttonOnClick.index = i;
        }

    }
    private static final int FENGHONG_ID_TAG = 36693;

    private static final int DEFAULT_JJCODE_TAG = 36711;

    /**
     * Falls back to 0 when no options are stored or the current-setting label is empty, and 0 is
     * always a valid position after the split in handleCtrlData.
     */
    private int judgeFenHongIndex(String[] fenhongCollection) {
        if (this.fenhongCollection == null) { // 如果fenghongCollection是null
            return 0;
        }
        String currectSettingTVStr = currectSettingTV.getText().toString();// 基金分红
        if (currectSettingTVStr != null && !"".equals(currectSettingTVStr)) {
            for (int i = 0; i < fenhongCollection.length; i++) {
                if (!currectSettingTVStr.equals(fenhongCollection[i])) {
                    return i;
                }
            }
            return 0;
        }
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {
    }

    @Override
    public void request() {
        // Without a login the user is redirected; otherwise the holdings table request is buffered
        // with a freshly registered instance id.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            MiddlewareProxy.addRequestToBuffer(FRAME_ID, CICANG_PAGE_ID, getInstanceId(), "");
        }
    }


    @Override
    public void requestHelp(StuffBaseStruct stuff) {

    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        // Text replies are shown as dialogs, while table and control replies are handed to the
        // handler rather than touching views here.
        if (stuff instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) stuff;
            content = stuffTextStruct.getContent();
            title = stuffTextStruct.getCaption();
            msgid = stuffTextStruct.getId();
            // 增加文本数据
            if (getResources().getString(R.string.kfsjj_text_data_title).equals(title)) {
                // Final copies are captured for the runnable because the content and msgid fields
                // can be overwritten by a later reply before it runs.
                final int retMsgId = msgid;
                final String retContent = content;
                post(new Runnable() {

                    @Override
                    public void run() {
                        showRetMsgDialog(retMsgId, retContent);
                    }
                });
            } else {
                showDialog(title, content, getContext());
            }
            // A text reply with id 3004 also clears the product selection after its dialog has
            // been queued.
            if (CTRLID_2 == stuffTextStruct.getId()) {
                Message message = Message.obtain();
                message.what = CLEAR_DATA;
                handler.sendMessage(message);
            }
        } else if (stuff instanceof StuffTableStruct) {
            StuffTableStruct stuffTable = ((StuffTableStruct) stuff);
            Message message = Message.obtain();
            message.what = UPDATE_TABLE_DATA;
            message.obj = stuffTable;
            handler.sendMessage(message);
        } else if (stuff instanceof StuffCtrlStruct) {
            StuffCtrlStruct stuffCtrLStruct = (StuffCtrlStruct) stuff;
            Message message = Message.obtain();
            message.what = UPDATE_CTRL_DATA;
            message.obj = stuffCtrLStruct;
            handler.sendMessage(message);
        }
    }

    private static final int CTRLID_2 = 3004;

    /**
     * 对话框
     *
     * @param title
     * @param content
     * @param context
     */
    public void showDialog(final String title, final String content, final Context context) {
        post(new Runnable() {
            @Override
            public void run() {
                // createMessageDialog receives the cancel text before the OK text, and the buttons
                // are then looked up by id to attach handlers.
                String left = getResources().getString(R.string.ok_str);
                final String right = getResources().getString(R.string.button_cancel);
                String tempStr = content;
                // Server wording about funds is rewritten to product and wealth-management wording
                // before it is displayed.
                if (tempStr.contains("基金代码")) {
                    tempStr = tempStr.replace("基金代码", "产品代码");
                }
                if (tempStr.contains("基金名称")) {
                    tempStr = tempStr.replace("基金名称", "产品名称");
                }
                if (tempStr.contains("以上基金分红设置")) {
                    tempStr = tempStr.replace("以上基金分红设置", "以上理财分红设置");
                }
                HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) tempStr, right, left);
                Button ok_button = (Button) dialog.findViewById(R.id.ok_btn);
                final Dialog danum = dialog;
                // 确定
                ok_button.setOnClickListener(new OnClickListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(View v) {
                        // Confirming sends a request to page 20252 with no body, using a new
                        // instance id, and then closes the dialog.
                        MiddlewareProxy.request(FRAME_ID, 20252, getInstanceId(), null);

                        if (danum != null) {
                            danum.dismiss();
                        }
                    }
                });

                // 取消
                Button cancel_button = (Button) dialog.findViewById(R.id.cancel_btn);
                cancel_button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (danum != null) {
                            danum.dismiss();
                        }
                    }
                });

                dialog.show();
            }
        });

    }

    /**
     * 对话框
     *
     * @param msgId
     * @param content
     */
    public void showRetMsgDialog(int msgId, final String content) {
        // Shows the reply content with a title from the revise_notice string and a single confirm
        // button; msgId is not read.
        String shuRen = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        String exactString = "确定";
        HexinDialog dialog = DialogFactory.createSimpleDialog(getContext(), shuRen, content, exactString);
        dialog.show();
    }

    @Override
    public void requestNextPage(int nextId) {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        // init must assign the views before initTheme styles them.
        init();
        initTheme();
        super.onFinishInflate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same selection path and guard as the fund dialog.
        if (fundCodeCollection == null || tablist == null || position >= tablist.size()) {
            return;
        }
        // The clicked list position is used directly as the row in tablist and fundCodeCollection.
        fundIndex = position;
        String fundCode = fundCodeCollection[fundIndex];

        FundItem tt = tablist.get(fundIndex);
        if (fundCode != null && tt != null && fundCode.equals(tt.getFundCode())) {
            fundNameTv.setText(tt.getFundName());
            fundCodeTV.setText(fundCode);
            currectSettingTV.setText(tt.getSettingValue());
            defaultFund = tt;
            MiddlewareProxy.request(FRAME_ID, FENGHONG_PAGE_ID, getInstanceId(), "ctrlcount=" + 1 + "\nctrlid_0="
                    + 36676 + "\nctrlvalue_0=" + fundCode);
        }

    }

}
