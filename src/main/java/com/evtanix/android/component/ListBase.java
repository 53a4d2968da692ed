/*
 * A paged table view built on ColumnDragableTable. It sends page requests through RequestSender,
 * filling the two %s slots of requestFormat with a start row and a row count and tagging them with
 * the static FRAMEID and PAGEID plus a session id from InstanceRegistry. configure picks the
 * format and asks for the first 20 rows, and onVisibleRangeChanged asks again once scrolling
 * leaves the loaded window. receive turns a TableResponse into a row-major ListBaseModel and posts
 * it to the UI thread, where the adapter, model and header are swapped together; text responses
 * become an alert dialog. onRemove drops the instance from InstanceRegistry.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageState;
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

public class ListBase extends ColumnDragableTable implements PageLifecycle, DataReceiver {
    /**
     * Two controls, each followed by a value slot; String.format turns the int arguments into
     * decimal text for the %s slots.
     */
    public static final String REQUEST_STRING_BASIC = "ctrlcount=2\n" + "ctrlid_0=36694\n" + "ctrlvalue_0=%s\n"
            + "ctrlid_1=36695\n" + "ctrlvalue_1=%s";

    /**
     * FRAMEID and PAGEID are static, so configure on any instance changes them for all instances,
     * and ListBaseModel reads PAGEID when it is built.
     */
    public static int FRAMEID;

    public static int PAGEID;

    private int[] columnIds = null;

    /**
     * Set to -1 for every column each time a TableResponse arrives.
     */
    private int[] columnStates = null;

    private String[] columnNames = null;

    private int pageStart = 0;

    /**
     * Holds two %s slots, first the start row and then the count, whichever branch of configure
     * set it.
     */
    private String requestFormat = REQUEST_STRING_BASIC;

    public ListBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListBase(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * A negative start becomes 0 and a negative count becomes 20; a count of 0 is sent as is.
     */
    private void requestRange(int start, int count) {
        if (start < 0) {
            start = 0;
        }
        if (count < 0) {
            count = 20;
        }
        String requestContent = String.format(requestFormat, start, count);
        RequestSender.sendPageRequest(FRAMEID, PAGEID, getSessionId(), requestContent);
    }

    /**
     * paramValue is appended directly after the second value slot, with no newline added. Any
     * paramType other than 0, 1 or 2 keeps the current format. Every call ends by requesting rows
     * 0 to 20.
     */
    void configure(int fid, int pid, int paramType, String paramValue) {
        FRAMEID = fid;
        PAGEID = pid;
        if (paramType == 0) {
            requestFormat = REQUEST_STRING_BASIC;
        } else if (paramType == 1) {
            requestFormat = "ctrlcount=3\n" + "ctrlid_0=36694\n" + "ctrlvalue_0=%s\n" + "ctrlid_1=36695\n"
                    + "ctrlvalue_1=%s" + paramValue;
        } else if (paramType == 2) {
            requestFormat = "ctrlcount=4\n" + "ctrlid_0=36694\n" + "ctrlvalue_0=%s\n" + "ctrlid_1=36695\n"
                    + "ctrlvalue_1=%s" + paramValue;
        }
        requestRange(0, 20);
    }

    /**
     * With no loaded rows, the window defaults to start 0 and count 100. Otherwise it starts 20
     * rows above the first visible row and spans the visible rows plus 40, capped at 100. For
     * visible rows 50 to 59 that gives start 30 and count 49.
     */
    private String buildRequestParams() {
        int startIndex = 0;
        int stopIndex = 100;
        String requestParams = null;
        // 设置要加载的数据的起始地址
        PageState state = ((HexinApplication) getContext().getApplicationContext()).getPageState();
        if (model != null && model.rows > 0) {
            int visibleFirst = listview.getFirstVisiblePosition();
            int visibleLast = listview.getLastVisiblePosition();
            startIndex = visibleFirst - 20;
            if (startIndex < 0) {
                startIndex = 0;
            }
            stopIndex = visibleLast - visibleFirst + 40;
            if (stopIndex > 100) {
                stopIndex = 100;
            }
        }

        // A start index held in the application's PageState, when not -1, replaces the computed
        // start but leaves the count as it is.
        if (state != null && state.startIndex != -1) {
            startIndex = state.startIndex;
        }

        requestParams = String.format(requestFormat, startIndex, stopIndex);
        return requestParams;
    }

    @Override
    protected void onVisibleRangeChanged() {
        if (model == null) {
            return;
        }
        super.onVisibleRangeChanged();
        // request again when the visible rows leave the loaded range
        int firstVisibleItem = listview.getFirstVisiblePosition();

        int lastVisibleItem = listview.getLastVisiblePosition();
        // With scrollPos 30 and 49 rows loaded, scrolling so the first visible row is 25, or the
        // last visible row is 79 or more, triggers a new request.
        if ((firstVisibleItem < model.scrollPos)
                || ((lastVisibleItem >= model.scrollPos + model.rows) && model.rows > 0)) {
            // mBusy stays true until ListBaseUpdateRunnable applies the next model.
            mBusy = true;
            RequestSender.sendPageRequest(FRAMEID, PAGEID, getSessionId(), buildRequestParams());
        }
    }

    private int getSessionId() {
        // Returns -1 when the registry throws RequestException, and the request is still sent with
        // that id.
        int ret = -1;
        try {
            ret = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private void initViews() {
        simpleListAdapter = new TableAdapter3(this);
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);
        // Row clicks go to a listener that does nothing.
        listview.setOnItemClickListener(new ListBaseItemClickListener(this));
        listview.setOnScrollListener(this);
        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        header.setSortable(false); // reset header not sortable
        header.setMhandler(uiHandler);
    }

    @Override
    public void request() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramObject) {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {
        // Unregisters this view so later lookups of its instance id fail.
        InstanceRegistry.removeInstance(this);
    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void receive(StuffBaseStruct packet) {
        if (packet instanceof TableResponse) {
            TableResponse response = (TableResponse) packet;
            int hitCount = response.getRowCount();
            int totalCount = response.getTotalCount();
            String[] updateTime = response.getTableHeads();

            int[] ids = response.getDataIds();
            // A response without column ids is ignored entirely, and columnStates keeps its
            // previous contents.
            if (ids == null) {
                return;
            }

            columnStates = new int[ids.length];
            for (int i = 0; i < ids.length; i++) {
                columnStates[i] = -1;
            }

            int count = ids.length;
            // A negative row count is dropped before the arrays are allocated.
            if (hitCount < 0) {
                return;
            }
            // The response stores data per column id, and this loop copies it into [row][column]
            // arrays. A column whose data or states are missing keeps null strings and 0 states.
            String[][] dataArray = new String[hitCount][count];
            int[][] dataStates = new int[hitCount][count];
            for (int key = 0; key < count && key < count; key++) {
                int id = ids[key];
                String[] str = response.getData(id);
                int[] state = response.getDataStates(id);
                if (str != null && state != null) {
                    for (int j = 0; j < hitCount; j++) {
                        dataArray[j][key] = str[j];
                        dataStates[j][key] = state[j];
                    }
                }
            }
            // The model is built on the receiving thread and only published to the view by the
            // runnable posted below.
            final ListBaseModel localModel = new ListBaseModel(this);
            localModel.ids = ids;
            localModel.rows = hitCount;
            localModel.totalSize = totalCount;// 总的行数
            localModel.values = dataArray;
            localModel.colors = dataStates;
            localModel.tableHeads = updateTime;
            // totalSize ends up as the hit count, unless field 34056 carries an int below.
            localModel.totalSize = hitCount; // 可显示的行数，默认显示全部行
            localModel.scrollPos = 0;
            // an int value is present when the masked type is 0x2000
            int stopIndex_flag = response.getValueType(34056) & 0x7000;
            if (stopIndex_flag == 8192) {
                Object value = response.getValue(34056);
                // A null value gives 0, which counts as empty and brings up the no-data toast.
                localModel.totalSize = value != null ? (Integer) value : 0;
            }
            if (localModel.totalSize == -1 || localModel.totalSize == 0) {
                // The toast is posted through the view, and the model update below is still posted
                // after it.
                post(new ListBaseEmptyRunnable(this));
            }
            int startIndex_flag = response.getValueType(34055) & 0x7000;
            // Field 34055, when it holds an int, gives scrollPos, the row offset of the first
            // loaded row that onVisibleRangeChanged compares against.
            if (startIndex_flag == 8192) {
                Object value = response.getValue(34055);
                localModel.scrollPos = value != null ? (Integer) value : 0;
            }
            // The adapter and the model are swapped together on the UI thread by the UI update, so
            // fillBuffer compares against the same rows the adapter shows.
            uiHandler.post(new ListBaseUpdateRunnable(this, localModel, updateTime));
        }
        if (packet instanceof StuffTextStruct) {
            StuffTextStruct response = (StuffTextStruct) packet;
            int code = response.getId();

            // The server's caption and content become the dialog title and message.
            showDialog(response.getCaption(), response.getContent());
        }

    }

    public void showDialog(String title, String message) {
        // Posting to the view's queue makes the dialog get built on the UI thread.
        post(new ListBaseShowDialog(this, title, message));
    }

    static public int[] getColumnIds(ListBase base) {
        return base.columnIds;
    }

    static public int[] getColumnStates(ListBase base) {
        return base.columnStates;
    }

    static public String[] getColumnNames(ListBase base) {
        return base.columnNames;
    }

    static public int getPageStart(ListBase base) {
        return base.pageStart;
    }

    public int OnNotifyProcess(String zx) {
        return 0;
    }

    /**
     * 分页列表的表格数据
     */
    private static class ListBaseModel extends TableModel2 {
        /**
         * The ListBase argument is not kept; the model is keyed by whatever PAGEID holds at
         * construction.
         */
        ListBaseModel(ListBase base) {
            super(PAGEID);
        }
    }

    /**
     * 列表行只作展示，点击不做处理
     */
    private static class ListBaseItemClickListener implements AdapterView.OnItemClickListener {
        ListBaseItemClickListener(ListBase base) {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 行只作展示
        }
    }

    /**
     * 在界面线程更新表头并刷新列表
     */
    private static class ListBaseUpdateRunnable implements Runnable {
        private final ListBase base;
        private final TableModel2 model;
        private final String[] heads;

        ListBaseUpdateRunnable(ListBase base, TableModel2 model, String[] heads) {
            this.base = base;
            this.model = model;
            this.heads = heads;
        }

        @Override
        public void run() {
            // The adapter gets the new model before the view's own model field, and mBusy is
            // cleared so that later scrolling can request again.
            base.simpleListAdapter.setModel(model);
            base.model = model;
            base.mBusy = false;
            base.setHeaderModel(model);
            base.setHeaderValues(heads);
            if (base.simpleListAdapter != null) {
                base.simpleListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 没有数据时提示
     */
    private static class ListBaseEmptyRunnable implements Runnable {
        private final ListBase base;

        ListBaseEmptyRunnable(ListBase base) {
            this.base = base;
        }

        @Override
        public void run() {
            Toast.makeText(base.getContext(), "没有查询到相关数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 弹出服务器返回的提示信息
     */
    private static class ListBaseShowDialog implements Runnable {
        private final ListBase base;
        private final String title;
        private final String message;

        ListBaseShowDialog(ListBase base, String title, String message) {
            this.base = base;
            this.title = title;
            this.message = message;
        }

        @Override
        public void run() {
            // The OK button has no listener, so it only dismisses the dialog.
            new AlertDialog.Builder(base.getContext()).setTitle(title).setMessage(message)
                    .setPositiveButton(R.string.button_ok, null).create().show();
        }
    }
}
