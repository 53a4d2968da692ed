/*
 * Shows a table of middle-ware records, with a formatted date line above it and a middle section
 * that can be collapsed. init wires the list, the header and the handler once the page is
 * inflated. request0 sends a two-control request tagged with an id from InstanceRegistry. receive
 * forwards any StuffTableStruct it is given to MyHandler, which shows the date, reports it to the
 * DateListener, and then has setTableStruct rebuild the TableModel that the adapter and the header
 * share. onRemove drops this view from the registry.
 */
package com.evtanix.android.component.huaxin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TextFormatter;
import unnamed.ToastUtil;

public class HxLccc extends ColumnDragableTableWeiTuo implements Component, DataReceiver, AdapterView.OnItemClickListener {
    /**
     * The two prefixes are joined with the control values in request0, and each one ends in '=' so
     * that a value can be appended directly after it.
     */
    public static final String CODEREQUEST_0 = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=";
    public static final String CODEREQUEST_1 = "\nctrlid_1=36695\nctrlvalue_1=";
    public static final int UPDATE_TABLE_DATA = 1;
    public static final int HANDLER_LOGIN_FIRST = 2;
    /**
     * Holds one entry per table head id; setTableStruct sets every entry to -1 and hands the array
     * to the header as its column colors.
     */
    public int[] columnColors;
    public MyHandler handler;
    public DateListener listener;
    public TextView tv;
    public LinearLayout ly;
    /**
     * True while the middle section is hidden. It starts false, so the section begins visible and
     * the first tap on the top view hides it.
     */
    public boolean flag = false;


    public HxLccc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HxLccc(Context context) {
        this(context, null);
    }

    /**
     * Must run before receive is called, because it creates handler, which receive uses. handler
     * is built on the thread that runs init, so its messages are handled on that thread's looper.
     */
    private void init() {
        model = new TableModel();
        simpleListAdapter = new SimpleListAdapter();
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview_licai);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);

        listview.setDragableListViewTouchListener(this);

        header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header_licai);
        header.setSortable(false);
        header.setMhandler(mHandler);
        handler = new MyHandler();
        toast = getResources().getString(R.string.list_notice);
        loading = getResources().getString(R.string.list_loading);
        tv = (TextView) findViewById(R.id.tv_value_licai);
        ly =(LinearLayout) findViewById(R.id.middle_licai);
        findViewById(R.id.top_licai).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(flag){
                    flag = false;
                    ly.setVisibility(View.VISIBLE);
                }else{
                    flag = true;
                    ly.setVisibility(View.GONE);
                }
                
            }
        });
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    /**
     * Registers this view on every call, so each request0 takes a new registration. When the
     * registry is full the result is -1, and that value is still sent with the request.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }


    /**
     * MyHandler calls this with each received struct. A null struct, a null head id array or a
     * negative row count leaves the model and the adapter as they were.
     */
    private void setTableStruct(StuffTableStruct struct) {
        if (struct == null) {
            return;
        }
        int row1 = struct.getRow();
        // 行数
        int row = row1;
        // 列数
        int col = struct.getCol();
        String[] tableHead = struct.getTableHead();
        int[] tableHeadId = struct.getTableHeadId();
        if (tableHeadId == null) {
            return;
        }
        columnColors = new int[tableHeadId.length];
        for (int i = 0; i < tableHeadId.length; i++) {
            columnColors[i] = -1;
        }

        // A negative row count is dropped before the arrays are allocated.
        if (row < 0) {
            return;
        }
        // Cells are filled column by column. For row=2 and col=3, column i reads the data stored
        // under tableHeadId[i] and copies data[0] and data[1] into values[0][i] and values[1][i].
        // A column whose data or color array is null keeps null text and colors of 0.
        final int[][] colors = new int[row][col];
        final String[][] values = new String[row][col];
        for (int i = 0; i < col && i < col; ++i) {
            int tid = tableHeadId[i];
            String[] data = struct.getData(tid);
            int[] dataColor = struct.getDataColor(tid);
            if (data == null || dataColor == null) {
                continue;
            }
            for (int j = 0; j < row; ++j) {
                values[j][i] = data[j];
                colors[j][i] = dataColor[j];
            }
        }
        // A new model replaces the old one. totalSize equals rows and scrollPos is 0, so the whole
        // result counts as one window that starts at the top.
        final TableModel tableModel = new TableModel();
        tableModel.ids = tableHeadId;
        tableModel.rows = row;
        tableModel.cols = col;
        tableModel.values = values;
        tableModel.colors = colors;
        tableModel.tableHeads = tableHead;
        tableModel.totalSize = row;
        tableModel.scrollPos = 0;
        simpleListAdapter.setItems(tableModel);
        this.model = tableModel;
        // The header and list refresh are posted, so they run after this method returns and read
        // the tableModel captured above.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                header.setModel(tableModel);
                header.setValues(tableModel.tableHeads, columnColors);
                listview.setListHeader(header);
                if (simpleListAdapter != null) {
                    simpleListAdapter.notifyDataSetChanged();
                }
            }
        });
        // An empty result still installs an empty model before the no-record toast is posted.
        if (row == 0 || col == 0) {
            post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(getContext(),
                            getResources().getString(R.string.no_record_return), 4000)
                            .show();
                }
            });
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        init();
    }

    /**
     * Removes this view from InstanceRegistry when the component is taken off the page.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramObj) {
    }


    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void request() {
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
    public int OnNotifyProcess(String theStuffSerial) {
        return 0;
    }

    /**
     * The struct is passed on as a message, so the view updates happen on handler's thread instead
     * of the caller's. Structs of any other type are ignored.
     */
    @Override
    public void receive(StuffBaseStruct wl) {
        if (wl instanceof StuffTableStruct) {
            final StuffTableStruct struct = (StuffTableStruct) wl;
            Message msg = Message.obtain();
            msg.what = UPDATE_TABLE_DATA;
            msg.obj = struct;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        // Compares the visible range with the model's window. With scrollPos=0 and rows=20,
        // showing position 20 or later sets mBusy. When rows is 0, only the check against
        // scrollPos applies.
        int frist = listview.getFirstVisiblePosition();
        int last = listview.getLastVisiblePosition();
        if (frist < model.scrollPos || (last >= model.scrollPos + model.rows && model.rows > 0)) {
            mBusy = true;
            setTableStruct(null);
        }
    }

    public interface DateListener {
        void setDate(String date);
    }

    /**
     * A null argument keeps the listener that was registered before.
     */
    public void registerOnLister(DateListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Sends ctrlcount=2, then control 36694 with value 0 and control 36695 with value 20, each
     * part separated by a newline.
     */
    public void request0() {
        MiddlewareProxy.request(3705, 21701, getInstanceId(),
                CODEREQUEST_0 + "0" + CODEREQUEST_1 + "20");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * UPDATE_TABLE_DATA expects a StuffTableStruct in obj, and HANDLER_LOGIN_FIRST needs no obj
     * and only shows the login-first message.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_TABLE_DATA:
                if (msg.obj instanceof StuffTableStruct) {
                    // The date is shown in tv and reported to the listener before the table is
                    // rebuilt from the same struct.
                    String date = TextFormatter
                            .format(((StuffTableStruct) msg.obj).getExtData(34057) + "");
                    tv.setText(date);
                    if (listener != null) {
                        listener.setDate(date);
                    }
                    setTableStruct((StuffTableStruct) msg.obj);
                }
                break;
            case HANDLER_LOGIN_FIRST:
                ToastUtil.makeText(getContext(),
                        getContext().getResources().getString(R.string.login_first),
                        4000, 1).show();
                break;
            default:
                break;
            }
        }
    }
}
