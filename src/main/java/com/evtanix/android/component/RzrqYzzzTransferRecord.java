/*
 * Shows the margin-trading transfer record as a column-draggable table. initViews, run from
 * onFinishInflate, wires the list, header and adapter and registers the page in InstanceRegistry
 * for a session id that request then sends with its query. receive passes each TableResponse to
 * bindData, which copies every column's strings and index values into row-major arrays of a
 * TransferRecordModel. The model goes to the adapter at once, and a TableUpdateTask posted to
 * tableHandler then sets the header titles, refreshes the list items and toggles the no-record
 * layout. onRemove drops the registration.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 *信用交易    融资融券转账记录查询
 */
public class RzrqYzzzTransferRecord extends ColumnDragableTable implements PageLifecycle, DataReceiver {

    /**
     * Stays -1 until InstanceRegistry.register succeeds; if it throws, request and every model are
     * built with -1.
     */
    private int sessionId = -1;
    public LayoutInflater inflater;
    private LinearLayout noFundLayout;
    private TextView noFundText;
    /**
     * Set only when a TableUpdateTask runs, so it is null until the first reply has been applied.
     */
    private String[] columnTitles = null;
    private int[] columnWidths;
    private int[] columnIndexes;

    private PageAdapterHolder pageAdapterHolder;

    public RzrqYzzzTransferRecord(Context context) {
        super(context);
    }

    public RzrqYzzzTransferRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These static accessors return the page's own arrays, so changes made through them show up in
     * the page.
     */
    public static int[] getColumnIndexes(RzrqYzzzTransferRecord record) {
        return record.columnIndexes;
    }

    public static int[] getColumnWidths(RzrqYzzzTransferRecord record) {
        return record.columnWidths;
    }

    public static String[] getColumnTitles(RzrqYzzzTransferRecord record) {
        return record.columnTitles;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        // The adapter must exist before the list receives it and before PageAdapterHolder is built
        // below, because that holder reads simpleListAdapter in its constructor.
        simpleListAdapter = new TableAdapter3(this);
        listview = (ColumnDragableListView) this.findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(RzrqYzzzTransferRecord.this);
        listview.setDragableListViewTouchListener(this);

        header = (DragableListViewItemExt) this.findViewById(R.id.dragable_listview_header);
        header.setSortable(false);
        header.setMhandler(uiHandler);

        pageAdapterHolder = new PageAdapterHolder(this);
        noFundLayout = (LinearLayout) this.findViewById(R.id.no_fund_ll);
        noFundText = (TextView) this.findViewById(R.id.no_fund_tv);

        inflater = LayoutInflater.from(getContext());
        try {
            sessionId = InstanceRegistry.register(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receive(StuffBaseStruct data) {
        if (data instanceof TableResponse) {
            bindData((TableResponse) data);
        }
    }

    // 返回行数，没有列号时返回-1
    private int bindData(TableResponse pack) {
        int rowCount = pack.getRowCount();
        int rowPerPage = pack.getRowPerPage();
        String[] titles = pack.getTitles();
        int[] columnIds = pack.getColumnIds(); //列号

        // With no column ids nothing is built or posted, and the table keeps what it showed
        // before.
        if (columnIds == null) {
            rowCount = -1;
        } else {

            // Rebuilt on every reply, sized to the reply's column count, with each entry starting
            // at -1.
            columnIndexes = new int[columnIds.length];
            for (int index = 0; index < columnIds.length; index++) {
                columnIndexes[index] = -1;
            }

            // Row-major copies of the reply: 3 rows and 2 column ids give two 3x2 arrays, where
            // [i][c] is row i of column c.
            int[][] indexValues = new int[rowCount][columnIds.length];
            String[][] tmpValues = new String[rowCount][columnIds.length];

            final int columnSize = columnIds.length;
            for (int c = 0; c < columnSize && c < columnSize; c++) {
                final int columnId = columnIds[c];
                String[] names = pack.getValues(columnId);
                int[] values = pack.getIndexValues(columnId);
                // A column lacking strings or index values is left as nulls and zeros rather than
                // dropped, so positions stay aligned with columnIds.
                if (names != null && values != null) {
                    for (int i = 0; i < rowCount; i++) {
                        tmpValues[i][c] = names[i];
                        indexValues[i][c] = values[i];
                    }
                }
            }
            TransferRecordModel model = new TransferRecordModel(this);
            model.ids = columnIds;
            model.cols = columnSize;
            model.rows = rowCount;
            // totalSize takes the reply's rows-per-page figure, not the row count.
            model.totalSize = rowPerPage;
            model.values = tmpValues;
            model.colors = indexValues;
            model.tableHeads = titles;
            simpleListAdapter.setModel(model);
            this.model = model;
            TableUpdateTask updateTask = new TableUpdateTask(this, model, titles);
            // Header and list items are refreshed only when this task runs on tableHandler's
            // thread.
            tableHandler.post(updateTask);

        }
        return rowCount;
    }

    public int OnNotifyProcess(String lineStrData) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void request() {
        RequestSender.send(2606, 2011, sessionId, "");
    }

    @Override
    public void unlock() {

    }

    /**
     * 持有本页及其列表适配器
     */
    static class PageAdapterHolder {
        final RzrqYzzzTransferRecord page;
        final ColumnDragableTable.SimpleListAdapter adapter;

        PageAdapterHolder(RzrqYzzzTransferRecord page) {
            this.page = page;
            // Captures the adapter reference once, at construction.
            this.adapter = page.simpleListAdapter;
        }
    }

    /**
     * 转账记录的表格数据
     */
    static class TransferRecordModel extends TableModel2 {
        TransferRecordModel(RzrqYzzzTransferRecord page) {
            super(page.sessionId);
        }
    }

    /**
     * 在界面线程更新表头与列表，没有记录时显示无记录提示
     */
    static class TableUpdateTask implements Runnable {
        private final RzrqYzzzTransferRecord page;
        private final TransferRecordModel model;
        private final String[] titles;

        TableUpdateTask(RzrqYzzzTransferRecord page, TransferRecordModel model, String[] titles) {
            this.page = page;
            this.model = model;
            this.titles = titles;
        }

        @Override
        public void run() {
            page.mBusy = false;
            page.columnTitles = titles;
            page.setHeaderValues(titles);
            page.simpleListAdapter.setItems(model);
            if (page.noFundLayout != null) {
                // A row count of 0 or less shows the no-record layout; any positive count hides
                // it.
                page.noFundLayout.setVisibility(model.rows <= 0 ? VISIBLE : GONE);
            }
        }
    }
}
