/*
 * Shows a table of current contracts and a button that sends an action. request() either sends a
 * table query when the runtime holder reports a login, or shows a "login first" toast and jumps to
 * another frame. receive() passes table replies to MessageHandler, which runs updateTable on the
 * handler's thread. updateTable copies each listed column into row-by-column text and type arrays,
 * installs the model, and posts a task that sets the header titles and adapter items. A text reply
 * whose title matches a resource string opens a dialog, and pressing OK on it runs request()
 * again. handler and the list fields are set in onFinishInflate, so receive() and request() depend
 * on inflation having finished first.
 */
package com.evtanix.android.component;

import android.content.DialogInterface;
import android.os.Handler;
import unnamed.MessageToast;
import unnamed.TableModel2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import unnamed.ActionEvent;
import unnamed.ColumnCallback;
import unnamed.PageLifecycle3;
import unnamed.RequestFrame;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.Response;
import unnamed.RuntimeParam;
import unnamed.SessionUtil;
import unnamed.TableAdapter;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.AccountManager;

/**
 * 微额贷 当前合同
 *
 */
public class WeituoXEDDqht extends ColumnDragableTable implements View.OnClickListener, PageLifecycle3,
        ColumnCallback {

    /**
     * Set in initViews; a click on it sends action event 1 and reads no page state.
     */
    private Button button;
    /**
     * Created in initViews with the looper of the inflating thread; receive() and requestQuery()
     * both send to it.
     */
    private MessageHandler handler;

    /**
     * 排序后的索引
     */
    private int[] columnOrder;
    /**
     * 列的类型数组
     */
    private int[] columnTypes;
    /**
     * Message for the toast that TableRefreshTask shows when a reply has no rows or no columns;
     * read through the static getNoContractTip.
     */
    private String noContractTip = "没有当前合同信息";
    private String[] columnTitles = null;

    public WeituoXEDDqht(Context context) {
        super(context);
    }

    public WeituoXEDDqht(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否处理通知
     *
     * @param params
     * @return 1消化掉不需要继续流转 0 继续流转
     */
    public int OnNotifyProcess(String params) {
        return 0;
    }

    @Override
    public void request() {
        // The login check chooses between a real query and the login prompt path in requestQuery.
        if (AccountManager.getInstance().getRuntimeParamHolder().isLoggedIn()) {
            // The parameter string is empty; the session id is -1 when getSessionId catches a
            // lookup failure.
            RequestSender.sendRequest(3110, 21516, getSessionId(), "");
        } else {
            requestQuery();
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void receive(Response response) {
        // Table replies are not applied here; they travel as message 1, so updateTable runs on the
        // looper that handler was built on.
        if (response instanceof TableResponse) {
            TableResponse tableResponse = (TableResponse) response;
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = tableResponse;
            handler.sendMessage(msg);
        } else if (response instanceof TextResponse) {
            TextResponse textResponse = (TextResponse) response;
            String title = textResponse.getTitle();

            textResponse.getContent();

            // Only a text reply titled with the wt_confirm_weituo_xe_lixi string is shown; every
            // other text reply is dropped.
            if (getResources().getString(R.string.wt_confirm_weituo_xe_lixi).equals(title)) {
                // 确认信息
                post(new TextReturnTask(this, textResponse));
            }
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onActivity() {

    }

    public void onClick(View v) {
        if (v == button) {
            ActionEvent actionEvent = new ActionEvent(1);
            RequestSender.sendAction(actionEvent);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // super.onFinishInflate must run first so the children exist before initViews looks them
        // up.
        initViews();
    }

    private void initViews() {
        button = (Button) findViewById(R.id.btn_lixi);
        button.setOnClickListener(this);

        handler = new MessageHandler(this);

        // The adapter, list, header and uiHandler are fields from ColumnDragableTable; this page
        // acts as both the scroll listener and the drag-touch listener.
        simpleListAdapter = new TableAdapter(this);
        listview = (ColumnDragableListView) findViewById(R.id.dqhtTableView);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);
        header = (DragableListViewItemExt) findViewById(R.id.trzx_table_header);
        header.setSortable(true);
        header.setMhandler(uiHandler);
    }

    /**
     * Builds a table of rowCount rows by ids.length columns, in which column i holds the reply
     * column with id ids[i]. Example: ids {5, 7} and rowCount 3 give 3x2 arrays, and
     * textValueData[2][1] is getValues(7)[2].
     */
    private void updateTable(TableResponse tableResponse) {
        int rowCount = tableResponse.getRowCount();
        int columnCount = tableResponse.getColumnCount();
        String[] columnIds = tableResponse.getColumnNames();
        int[] columnIdsKey = tableResponse.getIds();

        // With null ids nothing changes, and the previous model stays on screen.
        if (columnIdsKey != null) {
            // 初始化排序索引
            columnOrder = new int[columnIdsKey.length];
            for (int i = 0; i < columnIdsKey.length; i++) {
                columnOrder[i] = -1;
            }
            int displayColumnCount = columnIdsKey.length;
            int[][] intValueData = new int[rowCount][displayColumnCount];
            String[][] textValueData = new String[rowCount][displayColumnCount];
            if (rowCount >= 0) {
                // 总有rowCount行数据， 需要展示的数据是displayColumnCount列
                for (int i = 0; i < displayColumnCount && i < columnIdsKey.length; i++) {
                    int columnIdIndex = columnIdsKey[i];
                    String[] columnValues = tableResponse.getValues(columnIdIndex);
                    int[] columnValueTypes = tableResponse.getValueTypes(columnIdIndex);
                    // A column without values or types is skipped, so its cells stay null in text
                    // and 0 in the type array.
                    if ((columnValues == null) || (columnValueTypes == null)) {
                        continue;
                    }

                    // Each column array must hold at least rowCount entries, or the copy throws
                    // ArrayIndexOutOfBoundsException.
                    for (int j = 0; j < rowCount; j++) {
                        // 行，列
                        textValueData[j][i] = columnValues[j];
                        intValueData[j][i] = columnValueTypes[j];
                    }
                }
                TableModel tableData = new TableModel(this);
                tableData.ids = columnIdsKey;
                tableData.rows = rowCount;
                // cols takes the reply's full column count, while values is only ids.length wide.
                tableData.cols = columnCount;
                tableData.values = textValueData;
                tableData.colors = intValueData;
                tableData.tableHeads = columnIds;
                tableData.totalSize = rowCount;
                tableData.scrollPos = 0;
                // The adapter gets the model now, but its items change only when TableUpdateTask
                // runs.
                simpleListAdapter.setModel(tableData);
                model = tableData;

                // Posted so that header titles and items are swapped together in one later step on
                // uiHandler.
                uiHandler.post(new TableUpdateTask(this, tableData, columnIds));

                // An empty reply still installs an empty table, and it also posts the no-contract
                // toast.
                if (rowCount == 0 || columnCount == 0) {
                    post(new TableRefreshTask(this));
                }
            }
        }
    }

    /**
     * Static bridge that lets MessageHandler call the private updateTable.
     */
    public static void updateTable(WeituoXEDDqht trans, TableResponse tableResponse) {
        trans.updateTable(tableResponse);
    }

    /**
     * Sends message 2 for the login toast, then jumps to frame 2602 with the frame's UI-thread
     * flag turned off.
     */
    private void requestQuery() {
        Message msg = Message.obtain();
        msg.what = 2;
        handler.sendMessage(msg);
        RequestFrame requestFrame = new RequestFrame(0, 2602);
        requestFrame.setRuningInUIThread(false);
        RequestSender.gotoFrame(requestFrame);
    }

    /**
     * Static accessors that read the page's private fields through an instance.
     */
    public static int[] getColumnOrder(WeituoXEDDqht trans) {
        return trans.columnOrder;
    }

    public static int[] getColumnTypes(WeituoXEDDqht trans) {
        return trans.columnTypes;
    }

    public static String getNoContractTip(WeituoXEDDqht trans) {
        return trans.noContractTip;
    }

    public static String[] getColumnTitles(WeituoXEDDqht trans) {
        return trans.columnTitles;
    }

    /**
     * 获取sessionid
     *
     * @return 成功获取返回sessionid，否者返回-1
     */
    private int getSessionId() {
        // Stays -1 when SessionUtil throws; the exception is only printed.
        int sessionId = -1;
        try {
            sessionId = SessionUtil.getSessionId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return sessionId;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg) {
    }

    /**
     * 显示dialog
     *
     * @param dialogData 弹出对话框上的数据
     * @param tixian
     */
    public void showRetMsgDialog(String dialogData, int tixian) {
        // The OK listener dismisses the dialog and calls request() again, so the table is queried
        // again after the confirmation is read.
        new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.alert_title)).setMessage(dialogData).setPositiveButton(
                "确定", new RetMsgDialogListener(this)).create().show();
    }

    /**
     * 到期合同的表格数据
     */
    static class TableModel extends TableModel2 {
        /**
         * The superclass receives -1; updateTable fills in every data field after construction.
         */
        TableModel(WeituoXEDDqht page) {
            super(-1);
        }
    }

    /**
     * 处理本页消息：1 表格应答填入列表，2 未登录时提示先登录
     */
    static class MessageHandler extends Handler {
        private final WeituoXEDDqht page;

        MessageHandler(WeituoXEDDqht page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only messages 1 and 2 are acted on; other codes are ignored.
            if (msg.what == 1) {
                // In this class only receive() sends what 1, and it always puts a TableResponse in
                // obj.
                updateTable(page, (TableResponse) msg.obj);
            } else if (msg.what == 2) {
                // Message 2 comes from requestQuery, when the login check in request() fails.
                MessageToast.makeText(page.getContext(),
                        page.getResources().getString(R.string.login_first), 2000, 0).show();
            }
        }
    }

    /**
     * 在界面线程更新表头并刷新列表
     */
    static class TableUpdateTask implements Runnable {
        private final WeituoXEDDqht page;
        private final TableModel model;
        private final String[] titles;

        TableUpdateTask(WeituoXEDDqht page, TableModel model, String[] titles) {
            this.page = page;
            this.model = model;
            this.titles = titles;
        }

        @Override
        public void run() {
            // The header is set before the items so the rows line up with the new titles.
            page.setHeaderValues(titles);
            page.simpleListAdapter.setItems(model);
        }
    }

    /**
     * 没有到期合同时显示提示
     */
    static class TableRefreshTask implements Runnable {
        private final WeituoXEDDqht page;

        TableRefreshTask(WeituoXEDDqht page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Posted through the view, so the toast is built on the UI thread.
            MessageToast.makeText(page.getContext(), getNoContractTip(page), 2000, 0).show();
        }
    }

    /**
     * 显示利息确认信息
     */
    static class TextReturnTask implements Runnable {
        private final WeituoXEDDqht page;
        private final TextResponse response;

        TextReturnTask(WeituoXEDDqht page, TextResponse response) {
            this.page = page;
            this.response = response;
        }

        @Override
        public void run() {
            // The dialog shows the reply's content, and 0 is passed as the unused tixian argument.
            page.showRetMsgDialog(response.getContent(), 0);
        }
    }

    /**
     * 确认信息框确定后重新查询到期合同
     */
    static class RetMsgDialogListener implements DialogInterface.OnClickListener {
        private final WeituoXEDDqht page;

        RetMsgDialogListener(WeituoXEDDqht page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog is dismissed first; request() then either queries again or shows the
            // login prompt.
            dialog.dismiss();
            page.request();
        }
    }
}
