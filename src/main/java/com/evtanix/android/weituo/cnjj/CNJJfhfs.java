/*
 * Shows the user's held funds in a list, lets them pick one fund and a new dividend option, and
 * sends the change through MiddlewareProxy. request() asks for the holdings page once the user is
 * logged in. receive() turns table and control replies into handler messages, so the views change
 * on the handler's thread, and shows text replies as dialogs. handleTableData fills tablist and
 * two parallel name and code arrays that the fund dialog indexes, and handleCtrlData fills the
 * dividend-option list. Picking a fund, from the list or from the dialog, sets defaultFund, and
 * the confirm button sends nothing until that is set.
 */
package com.evtanix.android.weituo.cnjj;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.kfsjj.KFSJJList;
import com.evtanix.android.weituo.kfsjj.KFSJJfhsz;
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

import unnamed.RuntimeReceiver;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;

/**
 * 持仓基金分红设置
 */
public class CNJJfhfs extends KFSJJfhsz implements View.OnClickListener,
        Component, DataReceiver, RuntimeReceiver, View.OnFocusChangeListener {

    /**
     * Frame id passed as the first argument of every MiddlewareProxy call in this class.
     */
    public static int FRAME_ID = 3844;

    public static int CICANG_PAGE_ID = 20612;// 刷新和初始化请求数据

    public static int FENGHONG_PAGE_ID = 20613;// 刷新单个基金分红信息

    /**
     * The four constants below are the msg.what codes that receive() and gotoWeituoLoginFirst()
     * send to MyHandler.
     */
    public static final int UPDATE_TABLE_DATA = 1;// 刷新表格数据

    public static final int UPDATE_CTRL_DATA = 2;// 刷新控件数据

    public static final int HANDLER_LOGIN_FIRST = 3;

    public static final int CLEAR_DATA = 4;

    public TextView currectSettingTV;

    public Button fundNameTv;

    public TextView fundCodeTV;

    public Button newFenhongTv;

    public ButtonOnClick fundNamebuttonOnClick;

    public ButtonOnClick fenHongbuttonOnClick;

    public MyHandler handler;

    public Button btnConfirm;

    public String content;

    public String title;

    public int msgid;

    /**
     * Dividend option labels: control 36693's text split on newlines. Index 0 is picked whenever
     * new control data arrives.
     */
    public String[] fenhongCollection;

    /**
     * fundCodeCollection and fundNameCollection line up row for row with tablist, so a dialog
     * index picks the same fund in all three.
     */
    public String[] fundCodeCollection;

    public String[] fundNameCollection;

    public KFSJJList kfsjjList;

    /**
     * Table style id handed to kfsjjList.setTableStyle in init().
     */
    public int TableId = 0x2;

    public List<FundItem> tablist = null;

    /**
     * Fund currently chosen. Null means none is chosen, and then confirm only shows a toast.
     */
    public FundItem defaultFund;

    /**
     * Registers this view again on each call and stores the result in instanceid. A full queue
     * gives -1, which is still passed on to the request.
     */
    private int getInstanceId() {
        try {
            instanceid = InstanceRegistry.register(this);
        }
        catch (QueueFullException e) {
            e.printStackTrace();
            instanceid = -1;
        }
        return instanceid;
    }

    public int instanceid;

    /**
     * 所选的分红方式
     */
    public int defaultFenHongFangShi = 0;

    /**
     * Row preselected when the fund dialog opens. It is kept in step with list and dialog picks.
     */
    public int fundIndex = 0;

    /**
     * Option preselected when the dividend dialog opens. It resets to 0 when new options arrive.
     */
    public int newFenHongindex = 0;

    /**
     * onClick joins these three fragments as _0 + otcValue + _1 + fundName + _2 + option index,
     * giving newline-separated key=value lines for three controls, e.g.
     * "...ctrlvalue_0=X\nctrlid_1=36686\nctrlvalue_1=N\nctrlid_2=36693\nctrlvalue_2=1".
     */
    public static final String BUTTONREQUEST_2 = "\nctrlid_2=36693\nctrlvalue_2=";

    public static final String BUTTONREQUEST_1 = "\nctrlid_1=36686\nctrlvalue_1=";

    public static final String BUTTONREQUEST_0 = "reqctrl=2026\nctrlcount=3\nctrlid_0=36676\nctrlvalue_0=";

    /**
     * Column ids read from table replies. Their order sets the column order of the grid in
     * handleTableData, which matches each column by its id value.
     */
    public final int[] ids = {
            2102, // 交易代码
            2103, // 基金名称
            2616, // 分红模式
            2633,// 分红类型
    };

    public CNJJfhfs(Context context) {
        super(context);
    }

    public CNJJfhfs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * init() runs before the superclass's onFinishInflate, so the views and the handler exist by
     * the time that runs.
     */
    @Override
    public void onFinishInflate() {
        init();
        super.onFinishInflate();
        tvTitle = (TextView) TitleBarViewBuilder.createTitleView(getContext(), getContext()
                .getString(R.string.cnjj_fhsz_title));
    }

    /**
     * Binds the views by id and sets click listeners. A missing view id gives null and then fails
     * at setOnClickListener. Each dialog gets its own ButtonOnClick, and both start at index 0.
     */
    private void init() {
        handler = new MyHandler();
        kfsjjList = (KFSJJList) findViewById(R.id.repurchase_pre_list);
        kfsjjList.setTableStyle(KFSJJList.KFSJJ, TableId);
        fundNameTv = (Button) findViewById(R.id.fund_name_content_tv);
        fundNameTv.setOnClickListener(this);
        newFenhongTv = (Button) findViewById(R.id.new_fenhong_content_tv);
        newFenhongTv.setOnClickListener(this);
        fundCodeTV = (TextView) findViewById(R.id.fund_code_value_tv);
        currectSettingTV = (TextView) findViewById(R.id.current_setting_value_tv);
        btnConfirm = (Button) findViewById(R.id.bth_confirm);
        btnConfirm.setOnClickListener(this);
        fundNamebuttonOnClick = new ButtonOnClick(0,
                ButtonOnClick.FUNDNAME_ID);
        fenHongbuttonOnClick = new ButtonOnClick(0,
                ButtonOnClick.FENHONG_ID);
    }

    /**
     * Created in init(), so it runs on the thread that inflated the view. Every reply-driven view
     * update goes through it.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CTRL_DATA:
                    StuffCtrlStruct ctrl = (StuffCtrlStruct) msg.obj;
                    handleCtrlData(ctrl);
                    break;
                case UPDATE_TABLE_DATA:
                    StuffTableStruct table = (StuffTableStruct) msg.obj;
                    handleTableData(table);
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(),
                            getContext().getResources().getString(
                                    R.string.login_first),
                            4000, 1)
                            .show();
                    break;
                // Clears only the fund selection and its fields. The dividend options and their
                // current choice stay as they are.
                case CLEAR_DATA:
                    fundCodeTV.setText("");
                    currectSettingTV.setText("");
                    fundNameTv.setText("请选择基金");
                    fundIndex = 0;
                    defaultFund = null;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a rows-by-4 grid from the column ids, then rebuilds tablist and the parallel arrays
     * from it. A column absent from the reply leaves nulls, and an empty cell becomes "--". For
     * example, with 2 rows where id 2103 gives ["A",""], the name cells become "A" and "--". Each
     * column must hold at least getRow() entries.
     */
    private void handleTableData(StuffTableStruct table) {
        int row = table.getRow();
        int col = ids.length;
        String[][] tabledata = new String[row][col];
        for (int i = 0; i < col; i++) {
            String[] data = table.getData(ids[i]);
            if (data == null) {
                continue;
            }
            for (int j = 0; j < row; j++) {
                if ("".equals(data[j])) {
                    tabledata[j][i] = "--";
                }
                else {
                    tabledata[j][i] = data[j];
                }
            }
        }
        if (tablist == null) {
            tablist = new ArrayList<FundItem>();
        }
        // The arrays are reused when the row count is unchanged and reallocated otherwise. Every
        // slot is then overwritten in the loop below.
        if (fundNameCollection == null || fundNameCollection.length != row) {
            fundNameCollection = new String[row];
        }
        if (fundCodeCollection == null || fundCodeCollection.length != row) {
            fundCodeCollection = new String[row];
        }
        tablist.clear();
        for (int i = 0; i < row; i++) {
            FundItem fbean = new FundItem();
            for (int j = 0; j < col; j++) {
                if (2103 == (ids[j])) {
                    fbean.setFundName(tabledata[i][j]);
                    fundNameCollection[i] = tabledata[i][j];
                }
                else if (2102 == (ids[j])) {
                    fbean.setFundCode(tabledata[i][j]);
                    fundCodeCollection[i] = tabledata[i][j];
                }
                else if (2616 == (ids[j])) {
                    fbean.setFenHongValue(tabledata[i][j]);
                }
                else if (2633 == (ids[j])) {
                    fbean.setSettingValue(tabledata[i][j]);
                }
            }
            tablist.add(fbean);
        }
        // An empty reply leaves the list widget's model as it was, while tablist itself is now
        // empty.
        if (tablist != null && tablist.size() != 0) {
            kfsjjList.setFenHongDataModel(tablist);
        }
        if (fundNameCollection != null && fundNameCollection.length != 0) {
            // defaultFund is not rebuilt here, so the button keeps the earlier chosen name after a
            // refresh.
            if (defaultFund != null) {
                fundNameTv.setText(defaultFund.fundName);
            }
            else {
                fundNameTv.setText("请选择基金");
            }
        }

    }

    @Override
    public int OnNotifyProcess(String messageBody) {

        return 0;
    }

    @Override
    public void onActivity() {

    }

    /**
     * Stops list item clicks from reaching notifySelectColumn. onForeground adds the listener
     * again.
     */
    @Override
    public void onBackground() {
        kfsjjList.removeItemClickStockSelectListner(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bth_confirm) {
            // The request needs defaultFund's otcValue and fundName plus the chosen option index,
            // traced in the comment on BUTTONREQUEST_0.
            if (defaultFund != null) {
                StringBuffer sb = new StringBuffer(BUTTONREQUEST_0)
                        .append(defaultFund.otcValue)
                        .append(BUTTONREQUEST_1).append(defaultFund.fundName)
                        .append(BUTTONREQUEST_2)
                        .append(defaultFenHongFangShi);
                MiddlewareProxy.request(FRAME_ID, 20614,
                        getInstanceId(), sb.toString());
            }
            else {
                Toast.makeText(getContext(), "请选择基金", Toast.LENGTH_SHORT).show();
            }
        }
        else if (id == R.id.fund_name_content_tv) {
            showFundNameDialog();
        }
        else if (id == R.id.new_fenhong_content_tv) {
            showFenHongDialog();
        }

    }

    /**
     * Replies may arrive off the UI thread. Table and control data are handed to the handler, and
     * both dialog paths post to the view.
     */
    @Override
    public void receive(StuffBaseStruct wtStruct) {
        if (wtStruct instanceof StuffTextStruct) {
            StuffTextStruct textstruct = (StuffTextStruct) wtStruct;
            content = textstruct.getContent();
            title = textstruct.getCaption();
            msgid = textstruct.getId();// 获取message_id
            // A caption equal to the notice title resource gets the notice dialog. Any other
            // caption gets the confirm dialog.
            if (getResources().getString(R.string.kfsjj_text_data_title)
                    .equals(title)) {
                final int retMsgId = msgid;
                final String retContent = content;
                post(new Runnable() {

                    @Override
                    public void run() {
                        showRetMsgDialog(retMsgId, retContent);
                    }
                });
            }
            else {
                // 弹出dialog
                showDialog(title, content, getContext());
            }
            // Message id 3004 also clears the chosen fund, on top of the dialog shown above.
            if (3004 == textstruct.getId()) {
                Message msg = Message.obtain();
                msg.what = CLEAR_DATA;
                handler.sendMessage(msg);
            }
        }
        else if (wtStruct instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) wtStruct;
            Message msg = Message.obtain();
            msg.what = UPDATE_TABLE_DATA;
            msg.obj = tableStruct;
            handler.sendMessage(msg);
        }
        else if (wtStruct instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) wtStruct;
            Message msg = Message.obtain();
            msg.what = UPDATE_CTRL_DATA;
            msg.obj = ctrlStruct;
            handler.sendMessage(msg);
        }
    }

    /**
     * Control 36693 holds the option labels, one per line: "A\nB\n" trims and splits into
     * ["A","B"], "A" is shown and choice 0 is kept. Control 36711 fills the current-setting field.
     * A null or empty value leaves the field unchanged.
     */
    private void handleCtrlData(StuffCtrlStruct ctrl) {
        if (ctrl == null) {
            return;
        }
        String fenhong = ctrl.getCtrlContent(36693);
        if (fenhong != null && !"".equals(fenhong)) {
            fenhongCollection = fenhong.trim().split("\n");
            newFenhongTv.setText(fenhongCollection[0]);
            defaultFenHongFangShi = 0;
            newFenHongindex = 0;
        }
        String funCode = ctrl.getCtrlContent(36711);
        if (funCode != null && !"".equals(funCode)) {
            funCode = funCode.trim();
            currectSettingTV.setText(funCode);
        }

    }

    @Override
    public void requestNextPage(int xh) {

    }

    /**
     * Called by the list on a row click. The position indexes tablist directly, so it must be
     * within the rows from the last table reply.
     */
    @Override
    public void notifySelectColumn(int position) {
        this.fundIndex = position;
        defaultFund = tablist.get(position);
        fundCodeTV.setText(defaultFund.getFundCode());
        currectSettingTV.setText(defaultFund.getSettingValue());
        fundNameTv.setText(defaultFund.fundName);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * When logged out, no data is requested, and the user gets a toast and a jump to frame 2602.
     * Otherwise the holdings request, with an empty body, is put into the buffer.
     */
    @Override
    public void request() {
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        }
        else {
            MiddlewareProxy.addRequestToBuffer(FRAME_ID,
                    CICANG_PAGE_ID, getInstanceId(), "");
        }
    }

    /**
     * 处理未登录事件
     */
    private void gotoWeituoLoginFirst() {
        // The toast goes through the handler because this may run off the UI thread. The frame
        // action is marked to run off the UI thread.
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);

        EQGotoFrameAction eqactionGotoLandFirst = new EQGotoFrameAction(
                0, 2602);
        eqactionGotoLandFirst.setRuningInUIThread(false);// 设置在非ui线程内运行
        MiddlewareProxy.executorAction(eqactionGotoLandFirst);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void requestHelp(StuffBaseStruct arg0) {

    }

    @Override
    public void onRemove() {
        // Pairs with the registrations made in getInstanceId().
        InstanceRegistry.unregister(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onForeground() {
        kfsjjList.addItemClickStockSelectListner(this);
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void notifyDialogClick(boolean result, int targetId) {
    }

    /**
     * 提示Dialog
     */
    @Override
    public void showDialog(final String title, final String content,
            final Context context) {
        // Posted so the dialog is built on the view's thread whatever thread receive() ran on. OK
        // sends request 20615 with a null body and then dismisses. Cancel only dismisses.
        post(new Runnable() {
            @Override
            public void run() {
                String ok = getResources().getString(R.string.button_ok);
                String cancel = getResources()
                        .getString(R.string.button_cancel);
                final HexinDialog dialog = DialogFactory
                        .createConfirmDialog(getContext(),
                                title, (CharSequence) content, cancel, ok);
                ((Button) dialog.findViewById(R.id.ok_btn))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MiddlewareProxy.request(FRAME_ID,
                                        20615,
                                        getInstanceId(),
                                        null);
                                if (dialog != null) {
                                    dialog.dismiss();// 确定
                                }
                            }
                        });
                ((Button) dialog.findViewById(R.id.cancel_btn))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();// 取消
                                }
                            }
                        });
                dialog.show();// 弹出
            }
        });
    }

    @Override
    public void showFenHongDialog() {
        // Does nothing until control data has supplied the options, so the button is silent before
        // the first reply.
        if (fenhongCollection != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    DialogFactory.createSingleChoiceDialog(getContext(), "请选择分红方式",
                            fenhongCollection, "取消", newFenHongindex,
                            fenHongbuttonOnClick).show();
                }
            });
        }
    }

    @Override
    public void showFundNameDialog() {
        // The dialog opens on fundIndex. If no rows have been received, only the "no holdings"
        // toast appears.
        if (fundNameCollection != null && fundNameCollection.length != 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    DialogFactory.createSingleChoiceDialog(getContext(), "请选择基金",
                            fundNameCollection, "取消", fundIndex,
                            fundNamebuttonOnClick).show();
                }
            });
        }
        else {
            Toast.makeText(getContext(), "无持仓基金", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showRetMsgDialog(int msgId, String title) {
        String ok = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        DialogFactory.createNoticeDialog(getContext(),
                ok, title, "确定").show();
    }

    /**
     * One instance serves each dialog type. index remembers the last item tapped, and type chooses
     * which fields a pick updates.
     */
    public class ButtonOnClick implements DialogInterface.OnClickListener {
        public int index;

        public static final int FUNDNAME_ID = 1;

        public static final int FENHONG_ID = 2;

        public int type;

        public ButtonOnClick(int index, int type) {
            this.index = index;
            this.type = type;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A non-negative value is the tapped list item. Button presses arrive as negative
            // DialogInterface constants.
            if (which >= 0) {
                index = which;
                switch (type) {
                    case FENHONG_ID:
                        defaultFenHongFangShi = index;
                        newFenHongindex = index;
                        newFenhongTv.setText(fenhongCollection[index]);
                        break;
                    case FUNDNAME_ID:
                        // A fund pick is ignored until a table reply has filled the rows and the
                        // codes.
                        if (fundCodeCollection == null || tablist == null
                                || tablist.size() == 0) {
                            break;
                        }
                        fundIndex = index;
                        String fundCode = fundCodeCollection[fundIndex];
                        FundItem fBean = tablist.get(fundIndex);
                        // The pick takes effect only when the row's code equals that item's
                        // otcValue. It then fills the fields, sets defaultFund and requests that
                        // fund's dividend data, with the body
                        // "ctrlcount=1\nctrlid_0=36676\nctrlvalue_0=" + code. Otherwise nothing
                        // changes.
                        if (fundCode != null
                                && fBean != null
                                && fundCode
                                        .equals(fBean.otcValue)) {
                            fundNameTv.setText(fBean.fundName);
                            fundCodeTV.setText(fundCode);
                            currectSettingTV.setText(fBean
                                    .getSettingValue());
                            defaultFund = fBean;
                            MiddlewareProxy
                                    .request(FRAME_ID, FENGHONG_PAGE_ID,
                                            getInstanceId(),
                                            "ctrlcount=1\nctrlid_0=36676\nctrlvalue_0="
                                                    + fundCode);
                        }
                        break;
                    default:
                        break;
                }

            }
            else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // Cancel shows a toast and resets index. The fund dialog goes back to fundIndex
                // and the dividend dialog to 2. The chosen values stay as they were.
                Toast.makeText(getContext(), "你没有选择任何东西",
                        Toast.LENGTH_LONG).show();
                switch (type) {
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

}
