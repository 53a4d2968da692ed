package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.DragableTableAdapter;
import unnamed.DataBackListener;
import unnamed.InternalTableRunnable;
import unnamed.InternalTableModel;
import unnamed.InternalEmptyRunnable;
import unnamed.InternalDialogListener;
import unnamed.InternalHandler;

/**
 * Table page for one history list. Rows come either from its own request or from a query page that
 * hands table packets over through setData, and both paths end in handleTableData on the message
 * handler.
 */
public class DYHInternalTransferHistory extends ColumnDragableTable implements
        PageLifecycle, DataReceiver, DataBackListener {

    /**
     * Not read anywhere in this class.
     */
    private static final int[] controlIds = { 2104, 2140, 3757, 3617, 3758,
            3618, 2110 };

    private int instanceId = -1;

    private String[] titles = null;
    private int[] columnIndexes;
    private int[] columnTypes;
    public static final int UPDATE_TABLE_DATA = 1;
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
        initViews();
    }

    private void initViews() {
        simpleListAdapter = new DragableTableAdapter(this);
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);

        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        header.setSortable(false);
        header.setMhandler(uiHandler);
        messageHandler = new InternalHandler(this);
    }

    public void request() {
        // Mode 0 goes into ctrlvalue_3. Both date fields are sent empty, which is the same form
        // the query page uses when both dates are today.
        String params = buildRequestParams(0);
        // 2908 with 20017 is the same pair the query page maps to request type 2908 in
        // applyPageConfig, so packets from either source land in this table.
        RequestSender.sendRequest(2908, 20017,
                getInstanceid(),
                params);
    }

    /**
     * Builds CRLF-separated key=value pairs. ctrlcount says 5, but ctrlid_4 has no ctrlvalue_4
     * line, unlike the query page, which sends ctrlvalue_4=20.
     */
    private String buildRequestParams(int mode) {
        String str = "";
        StringBuilder stringBulder = new StringBuilder();
        stringBulder.append("ctrlcount=").append(5)
                .append("\r\nctrlid_0=").append(3619)
                .append("\r\nctrlvalue_0=").append(str)
                .append("\r\nctrlid_1=").append(3620)
                .append("\r\nctrlvalue_1=").append(str)
                .append("\r\nctrlid_2=").append(36717)
                .append("\r\nctrlvalue_2=").append(0)
                .append("\r\nctrlid_3=").append(36722)
                .append("\r\nctrlvalue_3=").append(mode)
                .append("\r\nctrlid_4=").append(36723)
                .append("\r\n");
        return stringBulder.toString();
    }

    @Override
    public void setData(StuffBaseStruct data) {
        // DataBackListener
        if (data instanceof TableResponse) {
            // Handing the packet to messageHandler moves the table build off the caller's thread.
            Message message = new Message();
            message.what = this.UPDATE_TABLE_DATA;
            message.obj = data;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Called by the query page just before it sends a new query. Clearing the model empties the
     * list so old rows do not stay on screen while the answer is pending.
     */
    @Override
    public void notifyRequest() {
        simpleListAdapter.setModel(null);
        simpleListAdapter.notifyDataSetChanged();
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
            // What 3 goes to the handler as the error case, separate from UPDATE_TABLE_DATA (1)
            // and HANDLER_LOGIN_FIRST (2).
            message.what = 3;
            message.obj = data;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Copies every column into row-major arrays. A column missing either its string or its int
     * form is left null or 0 in every row. Each column array must hold at least getRowCount()
     * entries.
     */
    private void handleTableData(TableResponse table) {
        int rows = table.getRowCount();
        int totalRow = table.getTotalCount();
        String[] titles = table.getTitles();
        int[] columnIds = table.getColumnIds();

        if (columnIds != null) {
            // Rebuilt on every packet, so its length always follows the latest column set.
            columnIndexes = new int[columnIds.length];
            for (int i = 0; i < columnIds.length; i++) {
                columnIndexes[i] = -1;
            } // 初始化为-1

            int column_nums = columnIds.length;

            // A negative row count throws here, before the rows >= 0 check below is reached.
            int[][] data = new int[rows][column_nums];
            String[][] Vdata = new String[rows][column_nums];

            if (rows >= 0) {
                for (int i = 0; (i < columnIds.length)
                        && (i < columnIds.length); i++) {
                    int id = columnIds[i];
                    String[] Vcol = (String[]) table.getStringColumn(id);
                    int[] Icol = table.getIntColumn(id);
                    if ((Vcol != null) && (Icol != null)) {
                        for (int j = 0; j < rows; j++) {
                            Vdata[j][i] = Vcol[j];
                            data[j][i] = Icol[j];
                        }
                    }
                }
                InternalTableModel model = new InternalTableModel(this);
                model.columnIds = columnIds;
                model.rowCount = rows;
                model.totalCount = totalRow;
                model.values = Vdata;
                model.cellData = data;
                model.titles = titles;
                model.displayRowCount = rows;
                model.startRow = 0;
                // The adapter gets the model before the UI runnable, so the header and title
                // refresh reads the new data.
                simpleListAdapter.setModel(model);
                this.model = model;

                uiHandler.post(new InternalTableRunnable(this, model, titles));

                // Either count being zero triggers the empty-state runnable, even when the other
                // count is not zero.
                if ((rows == 0) || (totalRow == 0)) {
                    post(new InternalEmptyRunnable(this));
                }
            }
        }
    }

    /**
     * Registers again on every call and keeps the last id. If registering throws, the previous id,
     * or -1 the first time, is returned.
     */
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
     * The title shows the error title and the body shows its content. A null response shows
     * nothing.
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
}
