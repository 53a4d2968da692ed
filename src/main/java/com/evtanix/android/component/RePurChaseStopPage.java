/*
 * Shows a paged, column-draggable list of reservation contracts and lets the user stop automatic
 * renewal for one row. request() and the text-reply path send a first-page query. Table replies
 * reach receive(), which queues them to ResponseHandler; parseResponse() then builds a TableModel
 * and posts ModelUpdateTask, FirstPageTask and RefreshTask to update the view. Scrolling outside
 * the loaded window sends a new query built by buildQuery(). Tapping a loaded row opens the
 * StopDialogTask confirmation, and confirming sends a stop request built from that row.
 * initView(), run from onForeground(), must come before receive() or any click, because it creates
 * the handler, adapter and listeners.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import unnamed.TableModel2;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageState;
import unnamed.StockSelectListener;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.MessageToast;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.TableAdapter3;

/**
 * 预约交易，预约到期日：停止续做确认
 */

public class RePurChaseStopPage extends ColumnDragableTable implements StockSelectListener, View.OnClickListener, PageLifecycle, DataReceiver {
    /**
     * Wired to this page in initView(); a click sends RequestPacket(1, 2978) through
     * RequestSender.executeAction.
     */
    private Button jsButton;
    
    /**
     * Holds the last text meant for the user: either the tapped row's detail or the content of a
     * text reply from the server.
     */
    private String detailText;
    
    private String confirmText;
    
    /*
     * 合同表格title
     */
    private String titles[] = null;
    /**
     * Reset to one -1 entry per data column on every table reply with data ids; exposed through
     * getIndexes().
     */
    private int indexes [];
    /*
     * 标志
     */
    private int[] flags;
    
    /**
     * Query template with two control values: the first %s takes the start offset and the second
     * takes the row count. Both requestPage() and buildQuery() fill it in that order.
     */
    private static String requestFormat = 
        "ctrlcount=2\n" + 
        "ctrlid_0=36694\n" + 
        "ctrlvalue_0=%s\n" + 
        "ctrlid_1=36695\n" + 
        "ctrlvalue_1=%s";
        
    /**
     * Created in initView(). Table replies pass through it so that parsing runs on the thread
     * whose Looper it was bound to.
     */
    private ResponseHandler handler;
    
    public RePurChaseStopPage(Context context) {
        super(context);
    }

    public RePurChaseStopPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * 构建明细内容
     */
    private String buildDetail(int position) {
        // Returns null when no model exists or when reading any cell throws.
        try {
            if (model != null) {
                // Builds five numbered lines from columns 2102, 2103, 2278, 2139 and 2130 of the
                // row at the given position.
                String detail = "1.产品代码:  " + model.getValueById(position, 2102) +
                "\n2.产品名称:  " + model.getValueById(position, 2103) +
                "\n3.到期日期:  " + model.getValueById(position, 2278) +
                "\n4.成交日期:  " + model.getValueById(position, 2139) +
                "\n5.成交编号:  " + model.getValueById(position, 2130);
                return detail;
            }
        } catch (Exception e) {
        }
        return null;
    }
    
    /*
     * 分页请求
     * @param offset 起始
     * @param count 个数
     */
    private void requestPage(int offset, int count) {
        // Negative arguments are normalised: offset falls back to 0 and count to 20, so
        // requestPage(-1, -5) asks for 20 rows starting at 0.
        if (offset < 0) {
            offset = 0;
        }
        if (count < 0) {
            count = 20;
        }
        String request2 = String.format(requestFormat, offset, count);
        // Carries this view's registry id from getFrameId(), which is -1 if the lookup failed.
        RequestSender.sendRequest(2983, 2007, getFrameId(), request2);
    }

    /*
     * 解析响应
     */
    private void parseResponse(TableResponse response) {
        // If the reply has no data ids it is ignored entirely. Otherwise a fresh TableModel
        // replaces the current one.
        int rowSize = response.getRowCount();
        int size = response.getTotalSize();
        String[] columnTitles = response.getTitles();
        int[] tableIds = response.getDataIds();
        int column = 0;
        if (tableIds != null) {
            column = tableIds.length;
            indexes = new int[column];
            for (int i = 0; i < tableIds.length; i++) {
                indexes[i] = -1;
            }
            // A negative row count is dropped before the arrays are allocated.
            if (rowSize < 0) {
                return;
            }
            // Cells are stored as data[row][column], with columns in the order of tableIds.
            int[][] colors = new int[rowSize][column];
            String[][] data = new String[rowSize][column];
            for (int i = 0; i < column && i < tableIds.length; i++) {
                int tableId = tableIds[i];
                String[] columnData = response.getColumnData(tableId);
                int[] columnColor = response.getColumnColors(tableId);
                // A column that lacks either its texts or its colors is skipped, so its cells stay
                // null and its colors stay 0.
                if (columnData == null || columnColor == null) {
                    continue;
                }
                for (int j = 0; j < rowSize; j++) {
                    data[j][i] = columnData[j];
                    colors[j][i] = columnColor[j];
                }
            }
            TableModel model = new TableModel(this); 
            model.ids = tableIds;
            model.rows = rowSize;
            model.totalSize = size;
            model.values = data;
            model.colors = colors;
            model.tableHeads = columnTitles;
            model.tableHeads = columnTitles;

            // Extension 34056 is read only when its type, masked with 0x7000, equals 0x2000. Its
            // value is then an Integer, and a null value counts as 0.
            int recordFrom = response.getExtType(34056);
            if ((recordFrom & 0x7000) == 0x2000) {
                Object recordFromObj = response.getExtData(34056);
                int recordFromInt = 0;
                if (recordFromObj != null) {
                    recordFromInt = ((Integer) recordFromObj).intValue();
                }
                model.recordFrom = recordFromInt;
            }
            // recordFrom stays 0 when the extension is absent, so such replies count as a first
            // page, just as -1 and 0 do. In that case the list is scrolled to the top on the
            // view's thread.
            if(model.recordFrom == -1 || model.recordFrom == 0) {
               post(new FirstPageTask(this));
            }
            //获取第一条记录的索引
            int startIndex = response.getExtType(34055);
            // Uses the same type check for 34055. Its value becomes scrollPos, the list position
            // of the first loaded row, which onVisibleRangeChanged() and onItemClick() use as the
            // start of the window.
            if ((startIndex & 0x7000) == 0x2000) {
                Object startIndexObj = response.getExtData(34055);
                int startIndexInt = 0;
                if (startIndexObj != null) {
                    startIndexInt = ((Integer) startIndexObj).intValue();
                }
                model.scrollPos = startIndexInt;
            }

            // The adapter and the page field receive the new model before any UI task runs, so
            // buildQuery() and click handling already see it.
            simpleListAdapter.setModel(model);
            RePurChaseStopPage.this.model = model;

            // The header and the adapter items are updated later through mHandler, and that same
            // task clears mBusy.
            mHandler.post(new ModelUpdateTask(this, model,
                    columnTitles));
            
            // An empty page or a total size of 0 shows the no-data toast.
            if (rowSize == 0 || size == 0) {
                post(new RefreshTask(this));
            }
        }
        
    }

    /*
     * 供外部任务类访问
     */
    public static void handleResponse(RePurChaseStopPage page, TableResponse response) {
        // Static bridge that lets ResponseHandler reach the private parser.
        page.parseResponse(response);
    }

    public static int[] getIndexes(RePurChaseStopPage page) {
        return page.indexes;
    }
    
    private void initView() {
        // Runs on every onForeground(), so each call replaces the handler, adapter and listeners.
        // The layout must provide btnJs, dragable_listview and dragable_listview_header.
        handler = new ResponseHandler(this);
        jsButton = (Button)findViewById(R.id.btnJs);
        jsButton.setOnClickListener(this);
        
        simpleListAdapter = new TableAdapter3(this);
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        // The page itself takes the list's scroll, item-click and drag-touch callbacks.
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);
        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        // Header sorting is off, and the header posts its work through mHandler.
        header.setSortable(false);
        header.setMhandler(mHandler);
    }

    public static int[] getFlags(RePurChaseStopPage page) {
        return page.flags;
    }
    
    /*
     * 请求第一页
     */
    private void requestFirstPage() {
        // Rows 0 to 19.
        requestPage(0, 20);
    }

    public static String[] getTitles(RePurChaseStopPage page) {
        return page.titles;
    }
    
    /*
     * 创建请求
     */
    private String buildQuery() {
        // Without a loaded model the window is 100 rows from 0. Otherwise it adds 20 rows above
        // and 20 below the visible range, capped at 100: for visible positions 50..60 the offset
        // is 30 and the count is 50.
        int offset =0;
        int count =100;
        if (model != null && model.rows >0) {
            int start = listview.getFirstVisiblePosition();
            int end = listview.getLastVisiblePosition();
            offset = Math.max(start-20, 0);
            count = Math.min(end-start+40, 100);
        }
        HexinApplication application = (HexinApplication)getContext().getApplicationContext();
        PageState state = application.getPageState();
        // A PageState offset other than -1 replaces the computed offset but leaves the count
        // unchanged.
        if (state != null && state.offset != -1) {
            offset = state.offset;
        }
        String request2 = String.format(requestFormat, offset, count);
        return request2;
    }
    
    /*
     * 获取注册号
     */
    private int getFrameId() {
        // Returns -1 when the registry cannot resolve this view; the exception is only printed.
        int frameId = -1;
        try {
            frameId = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return frameId;
    }

    public int OnNotifyProcess(String content) {
        return 0;
        
    }

    @Override
    protected void onVisibleRangeChanged() {
        // Does nothing until a model exists.
        if (model != null) {
            super.onVisibleRangeChanged();
            //判断真实位置必须出现在[offset,offset+count]
            int start = listview.getFirstVisiblePosition();
            int end = listview.getLastVisiblePosition();
            int firstShown = model.scrollPos;
            // Sends a new query when the first visible position lies before the loaded window or
            // the last one reaches past it. With scrollPos 30 and 50 rows, the window is positions
            // 30..79, so visible positions 70..81 trigger a query because 81 >= 80.
            if (start < firstShown
                    || (end >= firstShown + model.rows && model.rows > 0)) {
                // Stays true until ModelUpdateTask runs for the reply.
                mBusy = true;
                // 构造请求
                RequestSender.sendRequest(2983, 2007, getFrameId(), buildQuery());
            }
        }
    }

    @Override
    public void lock() {
    }

    /*
     * 确认/取消，发起续约终止请求
     */
    @Override
    public void notifyDialogClick(boolean isOk, int position) {
        // Only confirmation sends anything; cancel does nothing. The request carries reqctrl 5113
        // and columns 2102, 2141, 2139 and 2130 of the chosen row, read from the current model, so
        // position must still lie in the loaded window.
        if (isOk) {
            String text = "\r\nreqctrl=5113" + 
            "\r\nctrlcount=4" + 
            "\r\nctrlid_0=2102\r\nctrlvalue_0="+model.getValueById(position, 2102) + 
            "\r\nctrlid_1=2141\r\nctrlvalue_1="+model.getValueById(position, 2141) + 
            "\r\nctrlid_2=2139\r\nctrlvalue_2="+model.getValueById(position, 2139) + 
            "\r\nctrlid_3=2130\r\nctrlvalue_3="+model.getValueById(position, 2130);
            // Any text reply is handled in receive(), which shows it and reloads the first page.
            RequestSender.sendRequest(2983, 2007, getFrameId(), text);
        }
    }

    @Override
    public void notifySelectStock(int position) {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }
    
    /*
     * 点击事件，跳转页面
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnJs:
                RequestSender.executeAction(new RequestPacket(1, 2978));
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onForeground() {
        // View setup happens here rather than in onFinishInflate(), so it repeats every time the
        // page returns to the foreground.
        initView();
    }

    /*
     * 下钻功能
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        /*
         * 下钻，需要弹框
         */ 
        detailText = buildDetail(position);
        // The detail is built first, but only rows inside the loaded window open the dialog. With
        // scrollPos 30 and 50 rows, positions 30..79 qualify.
        if(model != null && position >= model.scrollPos && position < model.scrollPos + model.rows) {        
            confirmText = "您是否确认终止该自动续约?";
            showDialog("停止续做确认", detailText, getContext(), confirmText, position);
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    /*
     * 接收数据
     */
    @Override
    public void receive(StuffBaseStruct data) {
        try {
            // Table replies are not parsed here. They are queued to handler as message 5, which
            // ResponseHandler passes to parseResponse().
            if (data instanceof TableResponse) {
                TableResponse response = (TableResponse) data;
                Message m = new Message();
                m.what = 5;
                m.obj = response;
                handler.sendMessage(m);
            } else if(data instanceof StuffTextStruct) {
                StuffTextStruct error = (StuffTextStruct)data;
                detailText = error.getContent();
                // The text is shown for 2000 ms, and then the list is reloaded from offset 0.
                MessageToast.makeText(getContext(), detailText, 2000, 0).show();
                /*
                 * 重新请求第一页
                 */
                requestFirstPage();
            }
        } catch (Exception e) {
            // Any exception is only printed, including the one thrown when handler is still null
            // because initView() has not run.
            e.printStackTrace();
        }
    }

    @Override
    public void request() {
        requestFirstPage();
    }

    @Override
    public void requestHelp(StuffBaseStruct data) {
    }

    public void showDialog(String title, String message, Context context, String confirm, int position) {
        // The dialog is built later on the view's thread and uses the page's own context.
        post(new StopDialogTask(this, title, message, confirm, position));
    }
    
    @Override
    public void unlock() {
    }

    /*
     * 停止续做列表的表格数据，另记应答中的起始记录标志
     */
    static class TableModel extends TableModel2 {
        /**
         * Value of reply extension 34056. It is 0 until set, and 0 or -1 marks a first page.
         */
        int recordFrom;

        TableModel(RePurChaseStopPage page) {
            super(-1);
        }
    }

    /*
     * 处理本页消息：what 5 为表格应答
     */
    static class ResponseHandler extends Handler {
        private final RePurChaseStopPage page;

        ResponseHandler(RePurChaseStopPage page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages other than 5 are ignored.
            if (msg.what == 5) {
                handleResponse(page, (TableResponse) msg.obj);
            }
        }
    }

    /*
     * 在界面线程更新表头并刷新列表
     */
    static class ModelUpdateTask implements Runnable {
        private final RePurChaseStopPage page;
        private final TableModel model;
        private final String[] titles;

        ModelUpdateTask(RePurChaseStopPage page, TableModel model, String[] titles) {
            this.page = page;
            this.model = model;
            this.titles = titles;
        }

        @Override
        public void run() {
            // Clearing mBusy here marks a scroll-triggered load as finished once the new rows are
            // in the adapter.
            page.mBusy = false;
            page.setHeaderValues(titles);
            page.simpleListAdapter.setItems(model);
        }
    }

    /*
     * 收到的是第一页：列表回到顶部
     */
    static class FirstPageTask implements Runnable {
        private final RePurChaseStopPage page;

        FirstPageTask(RePurChaseStopPage page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Scrolls the list back to the top.
            page.listview.setSelection(0);
        }
    }

    /*
     * 没有记录时提示暂无数据
     */
    static class RefreshTask implements Runnable {
        private final RePurChaseStopPage page;

        RefreshTask(RePurChaseStopPage page) {
            this.page = page;
        }

        @Override
        public void run() {
            // The no-data message is shown for 2000 ms.
            MessageToast.makeText(page.getContext(),
                    page.getResources().getString(R.string.compqz_query_no_data), 2000, 0).show();
        }
    }

    /*
     * 停止续做确认框：确定或取消连同所选行交给本页
     */
    static class StopDialogTask implements Runnable {
        private final RePurChaseStopPage page;
        private final String title;
        private final String message;
        private final String confirm;
        private final int position;

        StopDialogTask(RePurChaseStopPage page, String title, String message, String confirm, int position) {
            this.page = page;
            this.title = title;
            this.message = message;
            this.confirm = confirm;
            this.position = position;
        }

        @Override
        public void run() {
            // The message puts the row detail and the confirmation question on separate lines.
            // Both buttons report the same position, and notifyDialogClick() acts only on the
            // positive one.
            new AlertDialog.Builder(page.getContext()).setTitle(title)
                    .setMessage(message + "\n" + confirm)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            page.notifyDialogClick(true, position);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            page.notifyDialogClick(false, position);
                        }
                    }).show();
        }
    }
}
