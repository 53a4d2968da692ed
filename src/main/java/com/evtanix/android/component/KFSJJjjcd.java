/*
 * Shows a table of fund orders that can be cancelled and sends a cancel request for the row the
 * user confirms. request() loads the page when a user is logged in. Table replies pass through
 * UiHandler22 into updateTable, which builds a TableModel7 for the adapter and posts the header
 * and empty-state updates. Clicking a row stores its code, order number, date and status and opens
 * a confirm dialog, whose OK joins CEDAN_REQUEST_1 to CEDAN_REQUEST_4 with those values. Each text
 * reply first re-requests the list and then shows its message.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.TableAdapter3;
import unnamed.TableModel2;

/**
 * 开放式基金撤单页面
 */
public class KFSJJjjcd extends ColumnDragableTable implements AdapterView.OnItemClickListener,
        PageLifecycle, DataReceiver, View.OnClickListener {

    /**
     * 帧ID
     */
    public static final int CEDAN_FRAME_ID = 2604;

    /**
     * 页面ID
     */
    public static final int CEDAN_PAGE_ID = 2031;

    /**
     * Message code whose msg.obj should be a TableResponse for updateTable.
     */
    public static final int UPDATE_TABLE_DATA = 1;

    /**
     * Message code that makes UiHandler22 show the stored dialog message as a result dialog.
     */
    public static final int UPDATE_TEXT_DATA = 2;

    /**
     * Message code for the log-in-first toast; requestLoginFirst sends it.
     */
    public static final int HANDLER_LOGIN_FIRST = 3;

    /**
     * 撤单请求码1
     */
    public static final String CEDAN_REQUEST_1 = "reqctrl=2026\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=";

    /**
     * 撤单请求码2
     */
    public static final String CEDAN_REQUEST_2 = "\nctrlid_1=2942\nctrlvalue_1=";

    /**
     * 撤单请求码3
     */
    public static final String CEDAN_REQUEST_3 = "\nctrlid_2=2141\nctrlvalue_2=";

    /**
     * 撤单请求码4
     */
    public static final String CEDAN_REQUEST_4 = "\nctrlid_3=3880\nctrlvalue_3=";

    /**
     * Column 2623 of the clicked row, sent as ctrlvalue_3 after id 3880.
     */
    private String selectedStatus;

    /**
     * Column 2135 of the clicked row, sent as the value for id 2942.
     */
    private String selectedOrderNo;

    /**
     * Column 2139 of the clicked row, sent as the value for id 2141.
     */
    private String selectedDate;

    /**
     * 选中基金代码
     */
    private String selectedFundCode;

    private final int[] columnIds = new int[] { 2607, 2606, 2140, 2139, 2201, 2105, 2624, 2625, 2135 };

    /**
     * Last id from fetchRequestId; -1 when the registry lookup threw.
     */
    private int requestId;

    /**
     * Created at the end of initViews, so anything that sends to it needs onPageFinishInflate to
     * have run.
     */
    private UiHandler22 uiHandler;

    /**
     * 表格标题
     */
    private String[] columnHeaders = null;

    /**
     * One entry per reply column, each set to -1 by updateTable.
     */
    private int[] columnSortStates;

    private int[] columnStyles;

    /**
     * Either the last text reply's content or the confirm summary of the clicked row; the one
     * written last wins.
     */
    private String dialogMessage;

    private String dialogTitle;

    /**
     * Empty-state panel; EmptyStateTask shows it, and TableUpdateTask5 hides it when rows exist.
     */
    private LinearLayout noFundLayout;

    private TextView noFundText;

    /**
     * Id of the last text reply, passed to showRetMsgDialog.
     */
    private int resultCode;

    private Button filterButton;

    private Button fenhongButton;

    public KFSJJjjcd(Context context) {
        // Both constructors share the two-argument path.
        this(context, null);
    }

    public KFSJJjjcd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 供对话框、处理器等辅助类访问的静态方法

    public static int resultCodeOf(KFSJJjjcd view) {
        return view.resultCode;
    }

    public static void callUpdateTable(KFSJJjjcd view, TableResponse response) {
        view.updateTable(response);
    }

    public static String dialogMessageOf(KFSJJjjcd view) {
        return view.dialogMessage;
    }

    public static String selectedStatusOf(KFSJJjjcd view) {
        return view.selectedStatus;
    }

    public static String selectedDateOf(KFSJJjjcd view) {
        return view.selectedDate;
    }

    public static String selectedOrderNoOf(KFSJJjjcd view) {
        return view.selectedOrderNo;
    }

    public static String selectedFundCodeOf(KFSJJjjcd view) {
        return view.selectedFundCode;
    }

    public static int callFetchRequestId(KFSJJjjcd view) {
        return view.fetchRequestId();
    }

    public static int[] columnSortStatesOf(KFSJJjjcd view) {
        return view.columnSortStates;
    }

    public static int[] columnStylesOf(KFSJJjjcd view) {
        return view.columnStyles;
    }

    public static String[] columnHeadersOf(KFSJJjjcd view) {
        return view.columnHeaders;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Binds the buttons, the empty-state views and the draggable list; simpleListAdapter,
        // listview, header, tableHandler and model are fields declared outside this class.
        fenhongButton = (Button) findViewById(R.id.btnFh);
        fenhongButton.setOnClickListener(this);
        filterButton = (Button) findViewById(R.id.btnSx);
        filterButton.setOnClickListener(this);

        noFundText = (TextView) findViewById(R.id.no_fund_tv);
        noFundLayout = (LinearLayout) findViewById(R.id.no_fund_ll);

        simpleListAdapter = new TableAdapter3(this);
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);

        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        // Header sorting is off, and header events go to tableHandler.
        header.setSortable(false);
        header.setMhandler(tableHandler);
        // Handler bound to the current thread's looper.
        uiHandler = new UiHandler22(this);
    }

    public void onPageFinishInflate() {
        // initViews runs only from here, so no view or handler exists until this is called.
        initViews();
    }

    public int OnNotifyProcess(String action) {
        return 0;
    }

    /**
     * 请求列表数据
     */
    public void request() {
        // Without a logged-in user, a toast is queued and packet 2602 is sent instead of the list
        // request.
        if (!AccountManager.getInstance().getCurrentUser().isLoggedIn()) {
            requestLoginFirst();
        }
        else {
            fetchRequestId();
            // Loads the order list with empty parameters; the reply comes back to receive.
            RequestSender.request(CEDAN_FRAME_ID, CEDAN_PAGE_ID, requestId, "");
        }
    }

    /**
     * 请求未登录
     */
    private void requestLoginFirst() {
        // 请先登录
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        uiHandler.sendMessage(msg);
        // Packet 2602 goes out with setRuningInUIThread(false) after the toast message is queued.
        RequestPacket packet = new RequestPacket(0, 2602);
        packet.setRuningInUIThread(false);
        RequestSender.send(packet);
    }

    public void parseRuntimeParam(RuntimeParam param) {
    }

    public void onBackground() {
    }

    public void onForeground() {
    }

    public void onRemove() {
        InstanceRegistry.removeInstance(this);
    }

    public void lock() {
    }

    public void onActivity() {
    }

    public void unlock() {
    }

    public void receive(StuffBaseStruct dataPacket) {
        if (dataPacket instanceof StuffTextStruct) {
            // Any text reply first re-requests the list with options true and false, so the table
            // follows the outcome of a cancel.
            fetchRequestId();
            RequestSender.requestWithOptions(CEDAN_FRAME_ID, CEDAN_PAGE_ID, requestId, "", true, false);

            StuffTextStruct respone = (StuffTextStruct) dataPacket;
            dialogMessage = respone.getContent();
            dialogTitle = respone.getCaption();
            resultCode = respone.getId();
            // The data-title caption and any other non-empty caption both open the result dialog
            // under the notice title; a null or empty caption shows nothing.
            if (getResources().getString(R.string.kfsjj_text_data_title).equals(dialogTitle)) {
                post(new InitDialogTask2(this));
            }
            else {
                if (dialogTitle == null || "".equals(dialogTitle)) {
                    return;
                }
                else {
                    post(new InitDialogTask2(this));
                }
            }
        }
        else if (dataPacket instanceof TableResponse) {
            // Table replies are applied through UiHandler22 rather than here.
            TableResponse response = (TableResponse) dataPacket;
            Message msg = new Message();
            msg.what = UPDATE_TABLE_DATA;
            msg.obj = response;
            uiHandler.sendMessage(msg);
        }
    }

    public void showDialog(String title, String content, Context context) {
        // Posts the confirm dialog; its OK builds the request from the selected fields, which
        // onItemClick sets before calling this.
        post(new ShowInfoDialogTask2(this, title, content));
    }

    /**
     * 更新列表数据
     *
     * @param updateResponse
     */
    private void updateTable(TableResponse updateResponse) {
        // shareCount is the number of rows in this reply and totalCount the reply's total; either
        // one being 0 shows the empty panel.
        int shareCount = updateResponse.getRowCount();
        int totalCount = updateResponse.getTotalRowCount();

        // 更新表头
        columnHeaders = updateResponse.getHeaders();
        int[] menuSwtich = updateResponse.getColumnIds();

        // A reply without column ids leaves the model and the adapter untouched.
        if (menuSwtich != null) {
            columnSortStates = new int[menuSwtich.length];
            for (int i = 0; i < menuSwtich.length; i++) {
                columnSortStates[i] = -1;
            }
            // The grid is rows × reply columns, taken in the reply's column order. A column
            // missing its values or colors keeps null text and color 0. For example, 2 rows and 9
            // columns give 2×9.
            String[][] decorateContents = new String[shareCount][menuSwtich.length];
            int[][] decorateColorIndex = new int[shareCount][menuSwtich.length];
            // A negative row count skips the model update.
            if (shareCount >= 0) {
                for (int j = 0; j < menuSwtich.length; j++) {
                    String[] stockCodesArray = updateResponse.getColumnValues(menuSwtich[j]);
                    int[] stockCodeColorIndex = updateResponse.getColumnColors(menuSwtich[j]);

                    if (stockCodesArray != null && stockCodeColorIndex != null) {
                        for (int i = 0; i < shareCount; i++) {
                            decorateContents[i][j] = stockCodesArray[i];
                            decorateColorIndex[i][j] = stockCodeColorIndex[i];
                        }
                    }
                }
                // scrollPos 0 makes onItemClick treat list positions 0 to rows−1 as model rows.
                TableModel7 tempTableModel = new TableModel7(this);
                tempTableModel.ids = menuSwtich;
                tempTableModel.rows = shareCount;
                tempTableModel.totalSize = totalCount;
                tempTableModel.values = decorateContents;
                tempTableModel.colors = decorateColorIndex;
                tempTableModel.tableHeads = columnHeaders;
                tempTableModel.rows = shareCount;
                tempTableModel.scrollPos = 0;
                // The adapter and the model field get the same object, and onItemClick reads
                // values from it.
                simpleListAdapter.setModel(tempTableModel);
                model = tempTableModel;

                // The header and adapter refresh run through tableHandler; the empty panel is
                // shown through this view's own queue.
                tableHandler.post(new TableUpdateTask5(this, tempTableModel, columnHeaders));
                if (shareCount == 0 || totalCount == 0) {
                    post(new EmptyStateTask(this));
                }
            }
        }
    }

    /**
     * 获得请求ID
     *
     * @return
     */
    private int fetchRequestId() {
        try {
            requestId = InstanceRegistry.getInstanceId(this);
        }
        catch (RequestException e) {
            e.printStackTrace();
            requestId = -1;
        }
        return requestId;
    }

    /**
     * 返回信息dialog
     *
     * @param message
     */
    public void showRetMsgDialog(int type, String message) {
        // Shows the message under the notice title; OK only closes the dialog.
        new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice)).setMessage(message).setPositiveButton("确定", new RetMsgClickListener2(this)).create().show();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFh:
                // The back button posts a BackEvent with argument 1.
                RequestSender.sendEvent(new BackEvent(1));
                break;
            case R.id.btnSx:
                // 刷新列表数据
                fetchRequestId();
                RequestSender.submit(CEDAN_FRAME_ID, CEDAN_PAGE_ID, requestId, "");
                break;
            default:
                break;
        }
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Only positions inside [scrollPos, scrollPos + rows) count, and clicks elsewhere do
        // nothing. With scrollPos 0 and 5 rows, positions 0 to 4 qualify.
        if (null != model && position < model.scrollPos + model.rows
                && position >= model.scrollPos) {
            // A positive scrollPos is subtracted to turn the list position into a model row; with
            // scrollPos 0 the position is used as it is.
            int headerCount = model.getScrollPos();
            if (headerCount > 0) {
                position = position - headerCount;
            }
            // The code, order number, date and status of this row are kept for the cancel request
            // that the confirm dialog sends.
            this.selectedFundCode = model.getValue(position, 2606);
            this.selectedOrderNo = model.getValue(position, 2135);
            this.selectedDate = model.getValue(position, 2139);

            selectedStatus = model.getValue(position, 2623);

            // The confirm text lists the code, name, action and share columns of the row, then
            // asks the user to confirm.
            dialogTitle = getResources().getString(R.string.kfsjj_jjcd_confirm_title);
            StringBuffer bf = new StringBuffer();
            bf.append("基金代码：").append(model.getValue(position, 2606)).append("\n");
            bf.append("基金名称：").append(model.getValue(position, 2607)).append("\n");
            bf.append("操作：").append(model.getValue(position, 2201)).append("\n");
            bf.append("委托份额：").append(model.getValue(position, 2625)).append("\r\n");
            bf.append("你是否确认以上委托？");
            dialogMessage = bf.toString();

            showDialog(dialogTitle, dialogMessage, getContext());
        }
    }

    /**
     * 处理本页消息：表格应答填入列表，提示信息弹框，未登录时提示先登录
     */
    private static class UiHandler22 extends android.os.Handler {
        private final KFSJJjjcd page;

        UiHandler22(KFSJJjjcd page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TABLE_DATA:
                    // Objects that are not a TableResponse are ignored.
                    if (msg.obj instanceof TableResponse) {
                        callUpdateTable(page, (TableResponse) msg.obj);
                    }
                    break;
                case UPDATE_TEXT_DATA:
                    // Reads the stored result code and message when the message is handled.
                    page.showRetMsgDialog(resultCodeOf(page), dialogMessageOf(page));
                    break;
                case HANDLER_LOGIN_FIRST:
                    Toast.makeText(page.getContext(), page.getResources().getString(R.string.login_first),
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 撤单结果返回时弹出结果提示框
     */
    private static class InitDialogTask2 implements Runnable {
        private final KFSJJjjcd page;

        InitDialogTask2(KFSJJjjcd page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Reads the message when the task runs, after receive has stored it.
            page.showRetMsgDialog(resultCodeOf(page), dialogMessageOf(page));
        }
    }

    /**
     * 撤单确认框：确定时按选中行的基金代码、委托编号、委托日期、状态发撤单请求
     */
    private static class ShowInfoDialogTask2 implements Runnable {
        private final KFSJJjjcd page;
        private final String title;
        private final String content;

        ShowInfoDialogTask2(KFSJJjjcd page, String title, String content) {
            this.page = page;
            this.title = title;
            this.content = content;
        }

        @Override
        public void run() {
            new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(content)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each CEDAN_REQUEST fragment is followed by one selected value. For
                            // example, code C, order N, date D and status S give
                            // "...ctrlvalue_0=C\nctrlid_1=2942\nctrlvalue_1=N\nctrlid_2=2141\nctrlvalue_2=D\nctrlid_3=3880\nctrlvalue_3=S".
                            StringBuffer sb = new StringBuffer(CEDAN_REQUEST_1);
                            sb.append(selectedFundCodeOf(page));
                            sb.append(CEDAN_REQUEST_2).append(selectedOrderNoOf(page));
                            sb.append(CEDAN_REQUEST_3).append(selectedDateOf(page));
                            sb.append(CEDAN_REQUEST_4).append(selectedStatusOf(page));
                            // A fresh request id is taken at click time, not when the dialog
                            // opened.
                            RequestSender.request(CEDAN_FRAME_ID, CEDAN_PAGE_ID, callFetchRequestId(page), sb.toString());
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only closes the dialog; the selected fields keep their
                            // values.
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    /**
     * 提示框的确定：关闭提示框（列表已在收到提示时重新请求）
     */
    private static class RetMsgClickListener2 implements DialogInterface.OnClickListener {
        /**
         * Keeps no reference to the page; the list was already re-requested in receive.
         */
        RetMsgClickListener2(KFSJJjjcd page) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * 撤单列表的表格数据
     */
    private static class TableModel7 extends TableModel2 {
        TableModel7(KFSJJjjcd page) {
            // Gives the model CEDAN_PAGE_ID through the TableModel2 constructor.
            super(CEDAN_PAGE_ID);
        }
    }

    /**
     * 在界面线程更新表头并刷新列表，有数据时隐藏空记录提示
     */
    private static class TableUpdateTask5 implements Runnable {
        private final KFSJJjjcd page;
        private final TableModel2 model;
        private final String[] headers;

        TableUpdateTask5(KFSJJjjcd page, TableModel2 model, String[] headers) {
            this.page = page;
            this.model = model;
            this.headers = headers;
        }

        @Override
        public void run() {
            // The header model and values come from the same reply as the adapter's model.
            page.setHeaderModel(model);
            page.setHeaderValues(headers);
            if (page.simpleListAdapter != null) {
                page.simpleListAdapter.notifyDataSetChanged();
            }
            // Rows present hide the empty panel; with zero rows the panel is left for
            // EmptyStateTask.
            if (page.noFundLayout != null && model.rows > 0) {
                page.noFundLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 没有可撤委托时显示空记录提示
     */
    private static class EmptyStateTask implements Runnable {
        private final KFSJJjjcd page;

        EmptyStateTask(KFSJJjjcd page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Skips the panel when initViews has not bound it.
            if (page.noFundLayout != null) {
                page.noFundLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
