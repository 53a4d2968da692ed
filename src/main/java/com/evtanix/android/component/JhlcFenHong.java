/*
 * Shows a product table and lets a logged-in user change a product's dividend method. request()
 * fetches the table from frame 3039 page 20214, or, when the user is not logged in, shows a login
 * toast and dispatches request 2602. receive() hands table and control replies to MessageHandler,
 * which rebuilds selectedItems, fundNames and fundCodes row by row and fills in the method options
 * and the current setting. The user picks a fund by a row click or the type-1 SelectionDialog,
 * both of which end in notifySelectColumn, and picks a method in the type-2 dialog, which sets
 * fenhongValue. The confirm button sends both to page 2034, and a result with id 3004 clears the
 * selection.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.DialogOkListener;
import unnamed.FenhongItem;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.QuoteMessage;
import unnamed.RequestException;
import unnamed.RequestPacket;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.StockSelectListener;
import unnamed.TableResponse;

/**
 * 理财分红界面
 * 分红：修改和查看产品分红方式。
 */
public class JhlcFenHong extends LinearLayout implements
        StockSelectListener, View.OnClickListener,
        View.OnFocusChangeListener, PageLifecycle, DataReceiver {

    private KFSJJList fundList;
    /**
     * Column ids read from each table reply. Their order fixes the column index in
     * updateTableData's grid, where each id maps to one FenhongItem field.
     */
    private final int[] productFieldIds = { 2607,
            2606,
            2615,
            2633 };
    /**
     * Passed together with KFSJJ when the list's table style is set.
     */
    private int columnStyle = 2;

    private TextView fundCodeView, settingView;

    /**
     * 基金名称按钮
     */
    private Button fundNameButton;

    /**
     * Method labels, one per line of control 36693; fenhongValue is an index into this array.
     */
    private String[] fenhongNames;

    private Button fenhongButton;

    /**
     * Codes and names by row, filled in the same loop as selectedItems, so index i in each refers
     * to the same row.
     */
    private String[] fundCodes;

    //基金名称列表
    private SelectionDialog fundNameList;

    //分红方式列表
    private SelectionDialog fenhongList;

    /**
     * The item whose code and name the confirm button sends. It is null until a fund is chosen,
     * and again after a 3004 result.
     */
    private FenhongItem selectedItem;

    /**
     * One FenhongItem per table row, in row order; notifySelectColumn indexes into it directly.
     */
    private List selectedItems = null;

    /**
     * Index of the chosen line in fenhongNames, sent as the value of control 36693.
     */
    private int fenhongValue = 0;

    private int selectedColumn = 0;

    private int pageIndex = 0;

    //确认按钮
    private Button confirmButton;

    private int sessionId;

    private int resultCode;

    //分红按钮
    private Button fhButton;

    private String dialogMessage;

    private String dialogTitle;

    private String[] fundNames;

    /**
     * 2034 is the page that receives the change, and 20214 is the page that returns the table.
     */
    public static final int FENGHONG_PAGE_ID = 2034;

    public static final int CICANG_PAGE_ID = 20214;

    public static final int FRAME_ID = 3039;

    /**
     * Message codes that MessageHandler switches on.
     */
    public final static int UPDATE_TABLE_DATA = 1;

    public final static int UPDATE_CTRL_DATA = 2;

    public final static int HANDLER_LOGIN_FIRST = 3;

    public final static int CLEAR_DATA = 4;

    private MessageHandler messageHandler;

    public JhlcFenHong(Context context) {
        super(context);
    }

    public JhlcFenHong(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        // Handler's default constructor binds to the looper of the thread running inflation.
        // receive() needs this handler to be set before any reply arrives.
        messageHandler = new MessageHandler(this);
        fundList = (KFSJJList) findViewById(R.id.repurchase_pre_list);
        fundList.setTableStyle(KFSJJList.KFSJJ, columnStyle);

        fundNameButton = (Button) findViewById(R.id.fund_name_content_tv);
        fundNameButton.setOnClickListener(this);
        fenhongButton = (Button) findViewById(R.id.new_fenhong_content_tv);
        fenhongButton.setOnClickListener(this);

        fundCodeView = (TextView) findViewById(R.id.fund_code_value_tv);
        settingView = (TextView) findViewById(R.id.current_setting_value_tv);

        fhButton = (Button) findViewById(R.id.btnFh);
        fhButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.bth_confirm);
        confirmButton.setOnClickListener(this);

        // Each dialog keeps its own checked index, starting at 0; type 1 picks a fund and type 2 a
        // method.
        fundNameList = new SelectionDialog(this, 0, 1);
        fenhongList = new SelectionDialog(this, 0, 2);
    }

    /**
     * 更新控制数据
     */
    private void updateFenHongInfo(QuoteMessage dtm) {
        if (dtm != null) {
            //新分红方式
            String fenhong = dtm.getCtrlContent(36693);
            // The options come as newline-separated text: "A\nB\n" trims to "A\nB" and splits into
            // two options. The first is shown and fenhongValue is reset to 0 so that the index
            // matches the label.
            if (fenhong != null && !"".equals(fenhong)) {
                fenhong = fenhong.trim();
                fenhongNames = fenhong.split("\n");
                fenhongButton.setText(fenhongNames[0]);
                fenhongValue = 0;
            }
            //当前设置
            String setting = dtm.getCtrlContent(36711);
            // An empty setting leaves the previous text on screen.
            if (setting != null && !"".equals(setting)) {
                setting = setting.trim();
                settingView.setText(setting);
            }
        }

    }

    /**
     * 更新表格数据
     */
    private void updateTableData(TableResponse pdt) {
        int dataLength = pdt.getRowCount();//表格数据长度

        //初始化数据集
        String[][] drawList = new String[dataLength][productFieldIds.length];
        for (int i = 0; i < productFieldIds.length; i++) {
            int id = productFieldIds[i];
            String[] drawds = pdt.getData(id);//每种数据的值数组
            if (drawds != null) {
                for (int j = 0; j < dataLength; j++) {
                    // Empty cells show as "--". A column missing from the reply leaves its cells
                    // null.
                    if ("".equals(drawds[j])) {
                        drawList[j][i] = "--";
                    } else {
                        drawList[j][i] = drawds[j];
                    }
                }
            }
        }
        //初始化基金名称集合
        if (selectedItems == null) {
            selectedItems = new ArrayList();
        }
        // These arrays are recreated whenever the response's row count changes.
        if (fundNames == null || fundNames.length != dataLength) {
            fundNames = new String[dataLength];
        }
        if (fundCodes == null || fundCodes.length != dataLength) {
            fundCodes = new String[dataLength];
        }
        //初始化分红数据
        selectedItems.clear();
        // The list has been cleared, so it is refilled from this reply only.
        for (int j = 0; j < dataLength; j++) {
            // Each row gets its own KFSJJfhsz view, wrapped by a FenhongItem.
            KFSJJfhsz view = new KFSJJfhsz(getContext());
            FenhongItem item = new FenhongItem(Objects.requireNonNull(view));
            for (int i = 0; i < productFieldIds.length; i++) {
                if (2607 == productFieldIds[i]) {
                    item.setFundName(drawList[j][i]);
                    fundNames[j] = drawList[j][i];
                } else if (2606 == productFieldIds[i]) {
                    item.setFundCode(drawList[j][i]);
                    fundCodes[j] = drawList[j][i];
                } else if (2615 == productFieldIds[i]) {
                    item.setDividendMethod(drawList[j][i]);
                } else if (2633 == productFieldIds[i]) {
                    item.setSetting(drawList[j][i]);
                }
            }
            selectedItems.add(item);
        }

        //基金信息表格初始化
        if (selectedItems != null && selectedItems.size() != 0) {
            // Only a non-empty reply replaces the list rows; with no rows, the list and the name
            // button keep their previous state.
            fundList.setFenHongDataModel(selectedItems);
        }

        //基金列表初始化
        if (fundNames != null && fundNames.length != 0) {
            // After a reload the button keeps the earlier choice's name, or shows the
            // choose-a-product prompt if there is none.
            if (selectedItem != null) {
                fundNameButton.setText(selectedItem.getFundName());
            } else {
                fundNameButton.setText("请选择产品");
            }
        }
    }

    /**
     * 处理接收的消息
     */
    @Override
    public void receive(StuffBaseStruct packet) {
        // A caption equal to the kfsjj_text_data_title string triggers a fresh table request
        // instead of a dialog.
        if (packet instanceof StuffTextStruct) {//弹框
            StuffTextStruct error = (StuffTextStruct) packet;
            dialogMessage = error.getContent();
            dialogTitle = error.getCaption();
            resultCode = error.getId();
            if (getResources().getString(R.string.kfsjj_text_data_title).equals(dialogTitle)) {
                post(new ReloadTableTask(this));
            } else {
                showDialog(dialogTitle, dialogMessage, getContext());
            }
            // A 3004 result also clears the selection through the handler, queued after the dialog
            // post.
            if (3004 == error.getId()) {
                Message msg = new Message();
                msg.what = CLEAR_DATA;
                messageHandler.sendMessage(msg);
            }
        } else if (packet instanceof TableResponse) {//表格数据
            // Table and control replies go through MessageHandler, so the view updates run on its
            // looper's thread.
            TableResponse dtm = (TableResponse) packet;
            Message msg = new Message();
            msg.what = UPDATE_TABLE_DATA;
            msg.obj = dtm;
            messageHandler.sendMessage(msg);

        } else if (packet instanceof QuoteMessage) {//控制数据
            QuoteMessage dtm = (QuoteMessage) packet;
            Message msg = new Message();
            msg.what = UPDATE_CTRL_DATA;
            msg.obj = dtm;
            messageHandler.sendMessage(msg);

        }
    }

    /**
     * 获取sessionId
     */
    private int fetchSessionId() {
        // Stays -1 if the registry throws; the result is also stored in the sessionId field.
        sessionId = -1;
        try {
            sessionId = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();

        }
        return sessionId;
    }

    /**
     * 首次请求登录权限
     */
    private void sendInitRequest() {
        // Shows the login toast through the handler, then dispatches request 2602 marked not to
        // run on the UI thread.
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        messageHandler.sendMessage(msg);
        //首次请求登录权限
        RequestPacket requestPacket = new RequestPacket(0, 2602);
        requestPacket.setRuningInUIThread(false);
        RequestSender.dispatch(requestPacket);
    }

    @Override
    public void request() {
        // Users who are not logged in get the login prompt, and no table is requested for them.
        if (AccountManager.getInstance().getUserInfo().isLoggedIn()) {
            //已登录
            sessionId = fetchSessionId();
            RequestSender.request(FRAME_ID,
                    CICANG_PAGE_ID, sessionId, "");
        } else {
            //未登录
            sendInitRequest();
        }
    }

    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void requestHelp(StuffBaseStruct arg0) {
    }

    @Override
    public void requestNextPage(int arg0) {
    }

    public void onPageFinishInflate() {

    }

    @Override
    protected void onFinishInflate() {
        // Views are wired up before the superclass callback runs.
        initViews();
        super.onFinishInflate();
    }

    //信息对话框
    public void showDialog(String title, String message, Context context) {
        post(new ShowDialogTask(this, title, message));

    }

    @Override
    public void onFocusChange(View arg0, boolean arg1) {
    }

    /**
     * 点击触发
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFh://分红按钮：返回
                RequestSender.dispatch(new BackEvent(1));
                break;
            case R.id.new_fenhong_content_tv://新分红方式
                showFenHongDialog();
                break;
            case R.id.bth_confirm://确定按钮
                // Without a chosen fund only a toast appears and nothing is sent.
                if (selectedItem != null) {
                    // Builds newline-separated lines: reqctrl=2026 and ctrlcount=3, then control
                    // 36676 set to the fund code, 36686 to the fund name and 36693 to
                    // fenhongValue. A value of 1, for example, means the second option line.
                    StringBuffer req = new StringBuffer().append("reqctrl=").append(
                            2026).append("\n").append("ctrlcount=").append(3).append(
                            "\n").append("ctrlid_0=").append(36676).append(
                            "\n").append("ctrlvalue_0=").append(selectedItem.getFundCode()).append(
                            "\n").append("ctrlid_1=").append(36686).append("\n")
                            .append("ctrlvalue_1=").append(selectedItem.getFundName()).append("\n").append(
                                    "ctrlid_2=").append(
                                    36693).append(
                            "\n").append("ctrlvalue_2=").append(fenhongValue);
                    // A fresh session id is fetched for each submit.
                    sessionId = fetchSessionId();
                    RequestSender.requestCtrl(
                            FRAME_ID, FENGHONG_PAGE_ID, sessionId,
                            req.toString());
                } else {
                    Toast.makeText(getContext(), "请选择产品", 4000).show();
                }
                break;
            case R.id.fund_name_content_tv://基金名称按钮
                showFundNameDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 切入前台
     */
    @Override
    public void onForeground() {
        // Row clicks reach notifySelectColumn only while the page is in the foreground.
        fundList.addItemClickStockSelectListner(this);
    }

    //切入后台
    @Override
    public void onBackground() {
        fundList.removeItemClickStockSelectListner(this);
    }

    //请求及弹框成功对话框
    public void showRetMsgDialog(int msg, String info) {
        new AlertDialog.Builder(getContext()).setTitle(
                getResources().getString(R.string.revise_notice))
                .setMessage(info).setPositiveButton("确定",
                        new DialogOkListener(this)).create().show();
    }

    public void showFenHongDialog() {
        // No dialog opens until control data has supplied the options.
        if (fenhongNames != null) {
            post(new FenHongDialogTask(this));
        }
    }

    public void showFundNameDialog() {
        // Before any table reply, or when the reply had no rows, a toast appears in place of the
        // dialog.
        if (fundNames == null || fundNames.length == 0) {
            Toast.makeText(getContext(), "无理财产品", 3000).show();
        } else {
            post(new FundNameDialogTask(this));
        }
    }

    /**
     * @see StockSelectListener#notifySelectColumn(int)
     */
    @Override
    public void notifySelectColumn(int column) {
        selectedColumn = column;
        // The column index is used as an index into the list of rows. An index beyond the current
        // items is ignored.
        if (selectedItems == null || column < 0 || column >= selectedItems.size()) {
            return;
        }
        // Fills in the code, the current setting and the name from that row.
        selectedItem = (FenhongItem) selectedItems.get(column);
        fundCodeView.setText(selectedItem.getFundCode());
        settingView.setText(selectedItem.getSetting());
        fundNameButton.setText(selectedItem.getFundName());
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void onRemove() {
        InstanceRegistry.removeInstance(this);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void notifyDialogClick(boolean containformable, int position) {

    }

    /**
     * 界面线程中处理页面消息：填入表格、填入分红信息、提示先登录、清空数据
     */
    static class MessageHandler extends Handler {
        private final JhlcFenHong page;

        MessageHandler(JhlcFenHong page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TABLE_DATA:
                    page.updateTableData((TableResponse) msg.obj);
                    break;
                case UPDATE_CTRL_DATA:
                    page.updateFenHongInfo((QuoteMessage) msg.obj);
                    break;
                case HANDLER_LOGIN_FIRST:
                    Toast.makeText(page.getContext(), R.string.login_first, Toast.LENGTH_SHORT).show();
                    break;
                case CLEAR_DATA:
                    // With selectedItem cleared, the confirm button shows the choose-a-product
                    // toast until a fund is picked again.
                    page.selectedItem = null;
                    page.fundCodeView.setText("");
                    page.settingView.setText("");
                    page.fundNameButton.setText("");
                    page.fenhongButton.setText("");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 产品名称（类型1）或分红方式（类型2）的单选框
     */
    static class SelectionDialog {
        private final JhlcFenHong page;
        /**
         * Kept between shows, so the dialog reopens with the last choice checked.
         */
        private int checkedIndex;
        private final int type;

        SelectionDialog(JhlcFenHong page, int checkedIndex, int type) {
            this.page = page;
            this.checkedIndex = checkedIndex;
            this.type = type;
        }

        void show(final String[] items) {
            new AlertDialog.Builder(page.getContext())
                    .setSingleChoiceItems(items, checkedIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkedIndex = which;
                            // For type 1, which is a row index. fundNames and selectedItems are
                            // filled in the same loop, so the same index names and selects the
                            // same row.
                            if (type == 1) {
                                page.notifySelectColumn(which);
                            } else {
                                // For type 2 the index is stored and the button shows the chosen
                                // label.
                                page.fenhongValue = which;
                                page.fenhongButton.setText(items[which]);
                            }
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    /**
     * 界面线程中弹出产品名称的选择框
     */
    static class FundNameDialogTask implements Runnable {
        private final JhlcFenHong page;

        FundNameDialogTask(JhlcFenHong page) {
            this.page = page;
        }

        @Override
        public void run() {
            // fundNames is non-null here because showFundNameDialog checks it before posting, and
            // nothing resets it to null.
            page.fundNameList.show(page.fundNames);
        }
    }

    /**
     * 界面线程中弹出分红方式的选择框
     */
    static class FenHongDialogTask implements Runnable {
        private final JhlcFenHong page;

        FenHongDialogTask(JhlcFenHong page) {
            this.page = page;
        }

        @Override
        public void run() {
            // fenhongNames is non-null here because showFenHongDialog checks it before posting.
            page.fenhongList.show(page.fenhongNames);
        }
    }

    /**
     * 界面线程中弹出带标题的提示框
     */
    static class ShowDialogTask implements Runnable {
        private final JhlcFenHong page;
        private final String title;
        private final String message;

        ShowDialogTask(JhlcFenHong page, String title, String message) {
            this.page = page;
            this.title = title;
            this.message = message;
        }

        @Override
        public void run() {
            new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(message)
                    .setPositiveButton("确定", new DialogOkListener(page)).create().show();
        }
    }

    /**
     * 界面线程中重新请求持仓表格
     */
    static class ReloadTableTask implements Runnable {
        private final JhlcFenHong page;

        ReloadTableTask(JhlcFenHong page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Calls request() again, which checks the login state again.
            page.request();
        }
    }
}
