/*
 * Shows the results of a date-range query for page 20017 in a column-draggable table. The range
 * stored by setDate goes into a CRLF-separated control string, which request sends with an id from
 * InstanceRegistry. Responses arriving through receive or setData are wrapped in Message objects
 * and passed to InternalHandler. The handler builds a TableModel2 from a TableResponse, or shows
 * an alert for a StuffTextStruct. Building the model fills the adapter first, then posts
 * InternalTableRunnable to refresh the header and list, and InternalEmptyRunnable to toast when
 * nothing came back.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.Toast;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.TableAdapter3;
import unnamed.TableModel2;
import unnamed.DataBackListener;

public class DYHInternalTransferHistory extends ColumnDragableTable implements
        PageLifecycle, DataReceiver, DataBackListener {

    private static final int[] controlIds = { 2104, 2140, 3757, 3617, 3758,
            3618, 2110 };

    /**
     * Holds the last id returned by InstanceRegistry.register, and stays -1 while every
     * registration so far has thrown.
     */
    private int instanceId = -1;
    /**
     * Empty until setDate supplies a value; it is sent as ctrlvalue_0, while endDate goes out as
     * ctrlvalue_1.
     */
    private String beginDate = "";
    private String endDate = "";

    private String[] titles = null;
    /**
     * Reset to one -1 per column id on each table response, and read only through
     * getColumnIndexes.
     */
    private int[] columnIndexes;
    private int[] columnTypes;
    /**
     * Message code for a TableResponse; code 3, written inline, marks a StuffTextStruct to show as
     * an error.
     */
    public static final int UPDATE_TABLE_DATA = 1;
    /**
     * Created in initViews with the no-argument Handler constructor, so it binds to the looper of
     * the thread running onFinishInflate, and handleMessage runs there rather than on the caller
     * of receive or setData.
     */
    private InternalHandler messageHandler;
    public static final int HANDLER_LOGIN_FIRST = 2;

    public DYHInternalTransferHistory(Context context) {
        super(context);
    }

    public DYHInternalTransferHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views can only be looked up after inflation, so until this runs listview, header
        // and messageHandler are null, and any incoming response would fail on the null handler.
        initViews();
    }

    private void initViews() {
        // The adapter starts without a model, so the list is empty until the first table response
        // is handled.
        simpleListAdapter = new TableAdapter3(this);
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);

        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        header.setSortable(false);
        header.setMhandler(uiHandler);
        // The handler is created last, and only after this point can receive and setData forward
        // responses.
        messageHandler = new InternalHandler(this);
    }

    public void request() {
        String params = buildRequestParams(0);
        // The instance id is fetched again on each request, which registers this view with
        // InstanceRegistry once more; if registration throws, the previous id, or -1, is sent.
        RequestSender.sendRequest(2908, 20017,
                getInstanceid(),
                params);
    }

    /**
     * Builds CRLF-separated key=value pairs. ctrlcount says 5, and ctrlvalue_4 is 20, the same
     * value the query page sends.
     */
    private String buildRequestParams(int mode) {
        String str = "";
        StringBuilder stringBulder = new StringBuilder();
        // For begin B and end E the result starts ctrlcount=5, ctrlid_0=3619, ctrlvalue_0=B,
        // ctrlid_1=3620, ctrlvalue_1=E, each pair followed by CRLF, and it ends with
        // ctrlvalue_4=20 and a trailing CRLF.
        stringBulder.append("ctrlcount=").append(5)
                .append("\r\nctrlid_0=").append(3619)
                .append("\r\nctrlvalue_0=").append(beginDate)
                .append("\r\nctrlid_1=").append(3620)
                .append("\r\nctrlvalue_1=").append(endDate)
                .append("\r\nctrlid_2=").append(36717)
                .append("\r\nctrlvalue_2=").append(0)
                .append("\r\nctrlid_3=").append(36722)
                .append("\r\nctrlvalue_3=").append(mode)
                .append("\r\nctrlid_4=").append(36723)
                .append("\r\nctrlvalue_4=").append(20)
                .append("\r\n");
        return stringBulder.toString();
    }

    @Override
    public void setData(StuffBaseStruct data) {
        // DataBackListener
        if (data instanceof TableResponse) {
            // Passing the response through the handler defers table building to the handler's
            // thread and queues it behind earlier messages.
            Message message = new Message();
            message.what = this.UPDATE_TABLE_DATA;
            message.obj = data;
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public void notifyRequest() {
        // Drops the current model and redraws, so the list shows empty until the next response is
        // handled.
        simpleListAdapter.setModel(null);
        simpleListAdapter.notifyDataSetChanged();
    }

    @Override
    public int getPageId() {
        return 20017;
    }

    /**
     * 查询条件页给出的起止日期，随下一次请求发出
     */
    @Override
    public void setDate(String beginDate, String endDate) {
        // Null is stored as an empty string because StringBuilder.append would otherwise write the
        // text null into the request.
        this.beginDate = beginDate == null ? "" : beginDate;
        this.endDate = endDate == null ? "" : endDate;
    }

    @Override
    public void receive(StuffBaseStruct data) {
        // DataReceiver
        if (data instanceof TableResponse) {
            Message message = new Message();
            message.what = this.UPDATE_TABLE_DATA;
            message.obj = data;
            messageHandler.sendMessage(message);
        } else if (data instanceof StuffTextStruct) {
            Message message = new Message();
            ((StuffTextStruct) data).getId();
            // Code 3 steers the handler to showAlertDialog; data of any other type is dropped
            // here.
            message.what = 3;
            message.obj = data;
            messageHandler.sendMessage(message);
        }
    }

    private void handleTableData(TableResponse table) {
        // rows sizes the copied arrays, and totalRow only goes into model.totalSize and the empty
        // check.
        int rows = table.getRowCount();
        int totalRow = table.getTotalCount();
        String[] titles = table.getTitles();
        int[] columnIds = table.getColumnIds();

        // A response without column ids leaves the previous model and columnIndexes untouched.
        if (columnIds != null) {
            columnIndexes = new int[columnIds.length];
            for (int i = 0; i < columnIds.length; i++) {
                columnIndexes[i] = -1;
            } // 初始化为-1

            int column_nums = columnIds.length;

            // A negative row count skips the build and keeps the old model, though columnIndexes
            // has already been reset.
            if (rows >= 0) {
                int[][] data = new int[rows][column_nums];
                String[][] Vdata = new String[rows][column_nums];
                for (int i = 0; (i < columnIds.length)
                        && (i < columnIds.length); i++) {
                    int id = columnIds[i];
                    String[] Vcol = table.getStringColumn(id);
                    int[] Icol = table.getIntColumn(id);
                    // A column is copied only if both forms exist; otherwise its cells keep null
                    // text and 0. Each array must hold at least rows entries, or the copy throws
                    // ArrayIndexOutOfBoundsException. Example: rows 2, ids {A, B}, where B has no
                    // int column, leaves Vdata[0][1] and Vdata[1][1] null and data[0][1] and
                    // data[1][1] 0.
                    if ((Vcol != null) && (Icol != null)) {
                        for (int j = 0; j < rows; j++) {
                            // Turns column arrays into row-major tables: row j of column i lands
                            // at [j][i].
                            Vdata[j][i] = Vcol[j];
                            data[j][i] = Icol[j];
                        }
                    }
                }
                TableModel2 model = new TableModel2(0);
                model.ids = columnIds;
                model.rows = rows;
                model.cols = column_nums;
                model.totalSize = totalRow;
                model.values = Vdata;
                // The int form of each cell goes into colors and the string form into values.
                model.colors = data;
                model.tableHeads = titles;
                model.scrollPos = 0;
                // The adapter and the inherited model field point at the same new model before the
                // header refresh is posted.
                simpleListAdapter.setModel(model);
                this.model = model;

                // Setting the header model and titles and redrawing the list all happen later from
                // uiHandler's queue, after this method returns.
                uiHandler.post(new InternalTableRunnable(this, model, titles));

                // A zero-row response still installs an empty model, and the toast comes on top of
                // it; 5 rows with a total of 0 also trigger it.
                if ((rows == 0) || (totalRow == 0)) {
                    post(new InternalEmptyRunnable(this));
                }
            }
        }
    }

    public int getInstanceid() {
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onForeground() {
        // PageLifecycle

    }

    @Override
    public void onBackground() {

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
    public void onPageFinishInflate() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Null input shows nothing; otherwise the caption becomes the title and the content the
     * message, with one button labelled from label_ok_key.
     */
    private void showAlertDialog(StuffTextStruct errorResponse) {
        if (errorResponse != null) {
            String errorNo = errorResponse.getCaption();
            String message = errorResponse.getContent();
            new AlertDialog.Builder(getContext())
                    .setTitle(errorNo)
                    .setMessage(message)
                    .setNegativeButton(
                            getResources().getString(R.string.label_ok_key),
                            new InternalDialogListener(this)).create().show();
        }
    }

    // Access points for the handler, runnable and listener classes outside this package
    public static void onTableData(DYHInternalTransferHistory history, TableResponse table) {
        history.handleTableData(table);
    }

    public static void onErrorResponse(DYHInternalTransferHistory history, StuffTextStruct errorResponse) {
        history.showAlertDialog(errorResponse);
    }

    public static int[] getColumnIndexes(DYHInternalTransferHistory history) {
        return history.columnIndexes;
    }

    public static int[] getColumnTypes(DYHInternalTransferHistory history) {
        return history.columnTypes;
    }

    public static String[] getTitles(DYHInternalTransferHistory history) {
        return history.titles;
    }

    /**
     * 界面线程中处理查询结果：填入表格，或弹出错误提示
     */
    static class InternalHandler extends Handler {
        private final DYHInternalTransferHistory history;

        InternalHandler(DYHInternalTransferHistory history) {
            this.history = history;
        }

        @Override
        public void handleMessage(Message msg) {
            // Both the code and the object type must match; a code 1 message carrying anything
            // other than a TableResponse is ignored.
            if (msg.what == UPDATE_TABLE_DATA && msg.obj instanceof TableResponse) {
                onTableData(history, (TableResponse) msg.obj);
            } else if (msg.what == 3 && msg.obj instanceof StuffTextStruct) {
                onErrorResponse(history, (StuffTextStruct) msg.obj);
            }
        }
    }

    /**
     * 新数据填入后刷新表头和列表
     */
    static class InternalTableRunnable implements Runnable {
        private final DYHInternalTransferHistory history;
        private final TableModel2 model;
        private final String[] titles;

        InternalTableRunnable(DYHInternalTransferHistory history, TableModel2 model, String[] titles) {
            this.history = history;
            this.model = model;
            this.titles = titles;
        }

        @Override
        public void run() {
            // The header model is set before the header titles, then the adapter redraws; the
            // adapter is checked for null before notifying.
            history.setHeaderModel(model);
            history.setHeaderValues(titles);
            if (history.simpleListAdapter != null) {
                history.simpleListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 查询结果为空时提示
     */
    static class InternalEmptyRunnable implements Runnable {
        private final DYHInternalTransferHistory history;

        InternalEmptyRunnable(DYHInternalTransferHistory history) {
            this.history = history;
        }

        @Override
        public void run() {
            Toast.makeText(history.getContext(), R.string.no_data_return, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 错误提示框的确定按钮：关闭提示框
     */
    static class InternalDialogListener implements DialogInterface.OnClickListener {
        private final DYHInternalTransferHistory history;

        InternalDialogListener(DYHInternalTransferHistory history) {
            this.history = history;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The button only closes the dialog; nothing is re-requested.
            dialog.dismiss();
        }
    }
}
