/*
 * Shows a server-supplied table in a draggable list, requesting rows through MiddlewareProxy in
 * pages and filling the list from the replies. requestRefresh sets the frame and page ids, picks a
 * request template and sends the first page. receive turns each table reply into a row-major model
 * and installs it in the adapter and header on the handler, while text replies are shown in an
 * alert dialog. refreshTableItems and getRequestText request a new window of rows once scrolling
 * leaves the cached range. FRAMEID and PAGEID are static, so every instance sends requests with
 * the ids from the latest requestRefresh call on any instance.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.view.NoMessageLayoutManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.MarketListState;

public class ListBase extends ColumnDragableTableWeiTuo implements Component, DataReceiver {
    /**
     * Each template takes the start position and then the page size through its two %s slots. The
     * four templates differ only in their ctrlcount value, and requestRefresh appends the caller's
     * text after the second value.
     */
    public static final String REQUEST_STRING_BASIC = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
    public static final String REQUEST_STRING1 = "ctrlcount=3\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
    public static final String REQUEST_STRING2 = "ctrlcount=4\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
    public static final String REQUEST_STRING3 = "ctrlcount=5\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

    public String[] table_Heads = null;

    public int DIALOGID_0 = 0;

    public String REQUEST_STRING = REQUEST_STRING_BASIC;
    public static int FRAMEID = 0;
    public static int PAGEID = 0;

    public int[] columnColors;

    public int[] defaultMlds;

    public NoMessageLayoutManager noMessageLayoutManager;

    public String noMessagetext = "没有数据列表信息";

    public interface DataReceiver {
        void receive(StuffBaseStruct data);
    }

    public DataReceiver dataReceiver;

    public ListBase(Context context) {
        super(context);
    }

    public ListBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns -1 if the registry throws QueueFullException. Callers still send their request, with
     * -1 as the instance id.
     */
    private int getInstanceid() {
        int instanceid = -1;
        try {
            instanceid = InstanceRegistry.getInstanceId(ListBase.this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    private String getRequestText() {
        int startPos = 0;
        int pageSize = 100;
        // The window reaches up to 20 rows above the first visible row and asks for at least 100
        // rows. Example: rows 100, first 50, last 60 give visibleCount 10, back-off min(90, 20) =
        // 20, start 30, and size max(50, 100) = 100.
        if (null != model && model.rows > 0) {
            int first = listview.getFirstVisiblePosition();
            int last = listview.getLastVisiblePosition();
            int realSize = model.rows;
            int visibleCount = last - first;
            int innerStartPos = Math.min(realSize - visibleCount, 20);
            innerStartPos = Math.max(first - innerStartPos, 0);
            int innerRequestSize = visibleCount + 40;
            startPos = innerStartPos;
            pageSize = Math.max(innerRequestSize, 100);
        }

        HexinApplication application = (HexinApplication) getContext().getApplicationContext();

        MarketListState marketListState = application.getMarketListState();
        // A saved list position other than -1 replaces the computed start, but the page size is
        // kept.
        if (null != marketListState) {
            int pos = marketListState.position;
            if (pos != -1) {
                startPos = pos;
            }
        }
        return String.format(REQUEST_STRING, startPos, pageSize);
    }

    private void init() {

        // 主列表
        simpleListAdapter = new SimpleListAdapter();

        this.listview = (ColumnDragableListView) this.findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            }
        });

        listview.setOnScrollListener(this);

        header = (DragableListViewItemExtWeiTuo) this.findViewById(R.id.dragable_listview_header);
        header.setSortable(false);
        // The header shares the base class handler, which is also the handler that receive posts
        // model updates through.
        header.setMhandler(mHandler);

        // 无数据提示
        noMessageLayoutManager = new NoMessageLayoutManager(getContext(), noMessagetext, R.drawable.no_chedan_icon);
    }

    private void sendRequest(int startPos, int size) {
        // A negative start is sent as 0, and a negative size is sent as 20.
        int innerStart = startPos >= 0 ? startPos : 0;
        int innerLength = size >= 0 ? size : 20;
        String request = String.format(REQUEST_STRING, innerStart, innerLength);
        int instanceId = getInstanceid();
        MiddlewareProxy.request(FRAMEID, PAGEID, instanceId, request);
    }

    public void clearData() {
        if (null != simpleListAdapter) {
            simpleListAdapter.clearData();
            simpleListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();

    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onRemove() {

        // Unregisters the instance id that getInstanceid obtained, before the no-data layout is
        // released.
        InstanceRegistry.removeInstance(this);

        if (null != noMessageLayoutManager) {
            noMessageLayoutManager.onRemove();
        }

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void request() {
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        if (stuff instanceof StuffTableStruct) {

            StuffTableStruct table = (StuffTableStruct) stuff;

            final int row = table.getRow();
            int col = table.getCol();
            final String[] tableHead = table.getTableHead();// 表头显示
            int[] tableHeadId = table.getTableHeadId();// 栏目唯一标识
            if (tableHeadId == null) {
                return;
            }
            // 颜色
            columnColors = new int[tableHeadId.length];
            for (int i = 0; i < tableHeadId.length; i++) {
                columnColors[i] = -1;
            }

            int size = tableHeadId.length;

            // A negative row count is dropped before the arrays are allocated.
            if (row < 0) {
                return;
            }
            // Column-major reply data is transposed into row-major arrays. A column whose value or
            // colour array is null is left as null strings and 0 colours in every row.
            String[][] values = new String[row][size];
            int[][] colors = new int[row][size];
            for (int i = 0; i < size && i < tableHeadId.length; i++) {
                int id = tableHeadId[i];
                String[] tempValues = table.getData(id);
                int[] tempColors = table.getDataColor(id);
                if (tempValues != null && tempColors != null) {
                    for (int j = 0; j < row; j++) {
                        values[j][i] = tempValues[j];
                        colors[j][i] = tempColors[j];

                    }
                }
            }
            AndroidMarketOrderTableLandscapeModel newModel = new AndroidMarketOrderTableLandscapeModel();
            newModel.ids = tableHeadId;
            newModel.rows = row;
            newModel.cols = col;
            newModel.values = values;
            newModel.colors = colors;
            newModel.tableHeads = tableHead;
            newModel.totalSize = row;
            newModel.scrollPos = 0;
            // The total size is read from the extra data of 34056 only when that column's type,
            // masked with 0x7000, equals 0x2000. Otherwise the total stays equal to the received
            // row count. A null extra value gives 0.
            int extType = table.getDataType(34056);
            int extType_1 = extType & 0x7000;
            if (extType_1 == 0x2000) {
                Object extData = table.getExtData(34056);
                newModel.totalSize = extData != null ? (Integer) extData : 0;
            }
            // The scroll position is read in the same way from 34055 and defaults to 0.
            // refreshTableItems treats it as the index of the first cached row.
            int startPos_1 = table.getDataType(34055);
            int startPos_2 = startPos_1 & 0x7000;
            if (startPos_2 == 0x2000) {
                Object extData = table.getExtData(34055);
                newModel.scrollPos = null != extData ? (Integer) extData : 0;
            }
            final AndroidMarketOrderTableLandscapeModel model = newModel;
            // The adapter, model and header are updated on the handler because receive may be
            // called off the UI thread.
            mHandler.post(new Runnable() {
                public void run() {
                    simpleListAdapter.setItems(model);
                    ListBase.this.model = model;
                    header.setModel(model);
                    header.setValues(tableHead, columnColors);

                    listview.setListHeader(header);
                    if (null != simpleListAdapter) {
                        simpleListAdapter.notifyDataSetChanged();
                    }
                }
            });
            // This task is posted after the model update on the same handler, so it runs after the
            // new model is installed. The no-data layout is shown when the total is -1 or 0, which
            // includes a reply with zero rows and no total.
            mHandler.post(new Runnable() {
                public void run() {
                    noMessageLayoutManager.setNotice(noMessagetext);

                    final boolean isDatasEmpty = (model.totalSize == -1 || model.totalSize == 0) ? true : false;
                    noMessageLayoutManager.isNoMessageLayoutShow((ViewGroup) (listview.getParent()), isDatasEmpty);
                }
            });
            return;
        } else if (stuff instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) stuff;
            stuffTextStruct.getId();
            String caption = stuffTextStruct.getCaption();
            String content = stuffTextStruct.getContent();
            showDialog(caption, content);

        }
        // Table replies return earlier, so only text replies and other data types reach the
        // external receiver.
        if (null != dataReceiver) {
            dataReceiver.receive(stuff);
        }

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void refreshTableItems() {
        if (null == model) {
            return;
        }

        int first = listview.getFirstVisiblePosition();
        int last = listview.getLastVisiblePosition();
        int realSize = model.rows;
        int cached = model.scrollPos;
        // A new window is requested when the first visible row is before the cache or the last
        // visible row is past its end. Example: scrollPos 0 and 100 rows trigger a request once
        // last reaches 100. With zero cached rows, only the first condition can trigger.
        if (first < cached || (last >= (cached + realSize) && realSize > 0)) {
            mBusy = true;
            int instanceId = getInstanceid();
            String request = getRequestText();
            MiddlewareProxy.request(FRAMEID, PAGEID, instanceId, request);
        }
    }

    public void requestRefresh(int frameId, int pageId, int requestType, String requestData) {
        FRAMEID = frameId;
        PAGEID = pageId;
        int size = 20;
        int start = 0;

        // The empty-list message depends on the frame id. It is shown by receive when the reply
        // has no data.
        if (FRAMEID == 2621) {
            noMessagetext = "没有转账信息";
        } else if (FRAMEID == 2611) {
            noMessagetext = "没有符合条件的历史委托数据";
        } else {
            noMessagetext = "没有数据列表信息";
        }

        if (requestData == null){
            requestData = "";
        }

        // A requestType outside 0 to 3 leaves the previous template in place, without the new
        // requestData appended.
        if (requestType == 0) {
            REQUEST_STRING = REQUEST_STRING_BASIC + requestData;
        } else if (requestType == 1) {
            REQUEST_STRING = REQUEST_STRING1 + requestData;
        } else if (requestType == 2) {
            REQUEST_STRING = REQUEST_STRING2 + requestData;
        } else if (requestType == 3) {
            REQUEST_STRING = REQUEST_STRING3 + requestData;
        }
        // The first request always starts at row 0 and asks for 20 rows, whatever window
        // getRequestText would compute.
        sendRequest(start, size);

    }


    public void showDialog(final String title, final String message) {

            // post runs the dialog on the view's UI thread, so receive can call this from any
            // thread. The OK button has no listener and only closes the dialog.
            post(new Runnable() {
                public void run() {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    dialog.setTitle(title);
                    dialog.setMessage(message);
                    dialog.setPositiveButton(R.string.button_ok, null);
                    dialog.create().show();
                }
            });

    }

    public class AndroidMarketOrderTableLandscapeModel extends TableModel {
        public AndroidMarketOrderTableLandscapeModel() {
            super();
            // ids and tableHeads start from the view's defaults, but receive overwrites both
            // straight after construction.
            ctrlId = 0;
            this.ids = defaultMlds;
            this.tableHeads = table_Heads;
        }
    }
}
