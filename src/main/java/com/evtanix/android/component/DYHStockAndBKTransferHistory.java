/*
 * Shows the results of a date-range query for page 20015 in a column-draggable table. setDate
 * stores the range, and request sends it with a fresh InstanceRegistry id. TableResponse objects
 * arriving through receive or setData travel through StockHandler into handleTableData. That
 * method fills the adapter, then posts StockTableRunnable to refresh the header and list, and
 * StockEmptyRunnable to toast when the row count or total is zero. receive handles table responses
 * only, and no error dialog is shown.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

public class DYHStockAndBKTransferHistory extends ColumnDragableTable implements
        AdapterView.OnItemClickListener, PageLifecycle, DataReceiver, DataBackListener {

    /**
     * Last id from InstanceRegistry.register, and -1 while registration has thrown on every call
     * so far.
     */
    private int instanceId = -1;
    /**
     * beginDate and endDate start empty and are sent as ctrlvalue_0 and ctrlvalue_1 until setDate
     * replaces them.
     */
    private String beginDate = "";
    private String endDate = "";

    private String[] titles = null;
    /**
     * Refilled with -1 for each column id whenever a response with column ids arrives.
     */
    private int[] columnIndexes;
    private int[] columnTypes;
    public static final int UPDATE_TABLE_DATA = 1;
    /**
     * Bound to the looper of the thread running onFinishInflate, so table building happens on that
     * thread.
     */
    private StockHandler messageHandler;
    public static final int HANDLER_LOGIN_FIRST = 2;

    public DYHStockAndBKTransferHistory(Context context) {
        super(context);
    }

    public DYHStockAndBKTransferHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views can only be found after inflation; a response arriving earlier meets a null
        // messageHandler.
        initViews();
    }

    private void initViews() {
        simpleListAdapter = new TableAdapter3(this);
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);

        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        header.setSortable(false);
        header.setMhandler(uiHandler);
        // Created last, so the table wiring is complete before any response can be forwarded.
        messageHandler = new StockHandler(this);
    }

    public void request() {
        String params = buildRequestParams(0);
        // Each request registers this view again to obtain the id it sends; a failed registration
        // reuses the previous id, or -1.
        RequestSender.sendRequest(2907, 20015,
                getInstanceid(),
                params);
    }

    /**
     * ctrlcount says 5, and ctrlvalue_4 is 20, the same page size the query page sends.
     */
    private String buildRequestParams(int mode) {
        String str = "";
        StringBuilder stringBulder = new StringBuilder();
        // For begin B and end E this yields ctrlvalue_0=B and ctrlvalue_1=E, with ctrlvalue_3
        // carrying mode, 0 from request, and a CRLF after every pair, including the last.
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
            // Building is deferred to the handler thread, queued behind earlier messages.
            Message message = new Message();
            message.what = this.UPDATE_TABLE_DATA;
            message.obj = data;
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public void notifyRequest() {
        // Clears the shown rows at once; the list stays empty until the next response is handled.
        simpleListAdapter.setModel(null);
        simpleListAdapter.notifyDataSetChanged();
    }

    @Override
    public int getPageId() {
        return 20015;
    }

    /**
     * 查询条件页给出的起止日期，随下一次请求发出
     */
    @Override
    public void setDate(String beginDate, String endDate) {
        // Null becomes an empty string so the request never carries the text null.
        this.beginDate = beginDate == null ? "" : beginDate;
        this.endDate = endDate == null ? "" : endDate;
    }

    @Override
    public void receive(StuffBaseStruct data) {
        // DataReceiver
        if (data instanceof TableResponse) {
            // Any data other than a TableResponse, error text included, is dropped without a
            // message.
            Message message = new Message();
            message.what = this.UPDATE_TABLE_DATA;
            message.obj = data;
            messageHandler.sendMessage(message);
        }

    }

    /**
     * Row-major copy of each column. A column missing its string or int form stays null or 0. A
     * negative row count is ignored.
     */
    private void handleTableData(TableResponse table) {
        int rows = table.getRowCount();
        // totalRow feeds only model.totalSize and the empty check, while rows sizes the arrays.
        int totalRow = table.getTotalCount();
        String[] titles = table.getTitles();
        int[] columnIds = table.getColumnIds();

        if (columnIds != null) {
            // Without column ids nothing below runs, and the old model stays on screen.
            columnIndexes = new int[columnIds.length];
            for (int i = 0; i < columnIds.length; i++) {
                columnIndexes[i] = -1;
            } // 初始化为-1

            int column_nums = columnIds.length;

            if (rows >= 0) {
                int[][] data = new int[rows][column_nums];
                String[][] Vdata = new String[rows][column_nums];
                for (int i = 0; (i < columnIds.length)
                        && (i < columnIds.length); i++) {
                    int id = columnIds[i];
                    String[] Vcol = table.getStringColumn(id);
                    int[] Icol = table.getIntColumn(id);
                    // Each present array must hold at least rows entries, or the copy throws
                    // ArrayIndexOutOfBoundsException.
                    if ((Vcol != null) && (Icol != null)) {
                        for (int j = 0; j < rows; j++) {
                            // Column i of row j is stored at [j][i]; strings become values and
                            // ints become colors.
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
                model.colors = data;
                model.tableHeads = titles;
                model.scrollPos = 0;
                // The adapter gets the new model now, and the header catches up when the posted
                // runnable runs.
                simpleListAdapter.setModel(model);
                this.model = model;

                uiHandler.post(new StockTableRunnable(this, model, titles));

                // The zero-row model is still installed; the toast is posted as well, also when
                // only the total is 0.
                if ((rows == 0) || (totalRow == 0)) {
                    post(new StockEmptyRunnable(this));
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

    // Access points for the handler, runnable and listener classes outside this package
    public static void onTableData(DYHStockAndBKTransferHistory history, TableResponse table) {
        history.handleTableData(table);
    }

    public static int[] getColumnIndexes(DYHStockAndBKTransferHistory history) {
        return history.columnIndexes;
    }

    public static int[] getColumnTypes(DYHStockAndBKTransferHistory history) {
        return history.columnTypes;
    }

    public static String[] getTitles(DYHStockAndBKTransferHistory history) {
        return history.titles;
    }

    /**
     * 界面线程中处理查询结果：填入表格
     */
    static class StockHandler extends Handler {
        private final DYHStockAndBKTransferHistory history;

        StockHandler(DYHStockAndBKTransferHistory history) {
            this.history = history;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only code 1 carrying a TableResponse is acted on; other messages are ignored.
            if (msg.what == UPDATE_TABLE_DATA && msg.obj instanceof TableResponse) {
                onTableData(history, (TableResponse) msg.obj);
            }
        }
    }

    /**
     * 新数据填入后刷新表头和列表
     */
    static class StockTableRunnable implements Runnable {
        private final DYHStockAndBKTransferHistory history;
        private final TableModel2 model;
        private final String[] titles;

        StockTableRunnable(DYHStockAndBKTransferHistory history, TableModel2 model, String[] titles) {
            this.history = history;
            this.model = model;
            this.titles = titles;
        }

        @Override
        public void run() {
            // The header model is set before the header titles, then the list redraws if the
            // adapter exists.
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
    static class StockEmptyRunnable implements Runnable {
        private final DYHStockAndBKTransferHistory history;

        StockEmptyRunnable(DYHStockAndBKTransferHistory history) {
            this.history = history;
        }

        @Override
        public void run() {
            // Uses the short toast duration and the no_data_return text.
            Toast.makeText(history.getContext(), R.string.no_data_return, Toast.LENGTH_SHORT).show();
        }
    }
}
