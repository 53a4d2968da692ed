/*
 * Lists records returned by request pair 2981/2005 and, after the user confirms a tapped row in a
 * dialog, sends a request built from that row's fields on the same pair. receive forwards each
 * table reply as message 5 to OrderPageHandler, and dispatchResponse rebuilds the whole model at
 * scroll position 0 without paging, while text replies are toasted at once. A tap goes from
 * onItemClick, which checks the row is loaded, to notifySelectStock, which builds the summary and
 * posts OrderShowDialogTask, whose buttons call notifyDialogClick with the choice.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ModelUpdateRunnable;
import unnamed.StockSelectListener;
import unnamed.StuffBaseStruct;
import unnamed.TableModel2;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.TipToast;
import unnamed.RuntimeParam;
import unnamed.FrameIdException;
import unnamed.RequestCenter;
import unnamed.FramePool;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.SimpleTableAdapter;

public class RePurChaseOrderPage extends ColumnDragableTable implements PageLifecycle, DataReceiver, View.OnClickListener, StockSelectListener {
    private Button jsButton;
    /**
     * Its getDateTime() supplies ctrlvalue_3 of the confirmed request.
     */
    private RePurchaseList repurchaseList;

    private OrderPageHandler handler; // 消息HANDLER

    private int[] columnIndexes; // 对应dataservice的报文字段ID
    private int[] columnFlags; // 字段标志位，按位与运算方便取值
    private String[] columnNames = null;
    /**
     * Text of the latest text reply, also shown as a toast.
     */
    private String responseText;

    /**标准构造函数
     * @param context   上下文本
     * @param attrs     属性集
     */
    public RePurChaseOrderPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RePurChaseOrderPage(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        // handler is created here, so receive needs inflation to have finished.
        initViews();
        super.onFinishInflate();
    }

    private void initViews() {
        handler = new OrderPageHandler(this);
        jsButton = (Button) findViewById(R.id.btnJs);
        jsButton.setOnClickListener(this);

        simpleListAdapter = new SimpleTableAdapter(this);
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);
        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        header.setSortable(false);
        header.setMhandler(uiHandler);
    }

    public int OnNotifyProcess(String output) {
        return 0;
    }

    @Override
    public void request() {
        // Asks for the list with null params; the confirmed request in notifyDialogClick reuses
        // the same ids.
        RequestCenter.sendRequest(2981, 2005, getFrameId(), null);
    }

    /**
     * Same column copy as the history page, but the model covers the whole reply: totalSize equals
     * the row count, scrollPos is 0 and cols is set, so no paging request follows.
     */
    private void dispatchResponse(TableResponse response) {

        int currentRowCount = response.getRowCount(); // 本次返回的记录数
        int totalRowCount = response.getTotalCount(); // 记录总数

        String[] columnTitles = response.getTitles(); // 列名

        // get column count
        final int[] columns = response.getColumnIds();

        // A reply without column ids leaves the previous model in place.
        if (columns == null) {
            return;
        }

        columnIndexes = new int[columns.length];
        // get column data
        for (int i = 0; i < columns.length; i++) {
            columnIndexes[i] = -1;
        }

        int count = 0;
        int[][] destFlagMatrix;
        String[][] destDataMatrix;

        // 列数
        count = columns.length;
        destFlagMatrix = new int[currentRowCount][count];
        destDataMatrix = new String[currentRowCount][count];

        if (currentRowCount >= 0) {
            for (int i = 0; i < count && i < count; i++) {
                final int key = columns[i];
                final String[] orgCol = response.getColumnData(key);
                final int orgFlagArray[] = response.getColumnFlags(key);
                if (orgCol == null || orgFlagArray == null) {
                    continue;
                }

                for (int j = 0; j < currentRowCount; j++) {
                    destDataMatrix[j][i] = orgCol[j];
                    destFlagMatrix[j][i] = orgFlagArray[j];
                }
            }
            TableModel2 model = new TableModel2(0);
            model.ids = columns;
            model.rows = currentRowCount;
            model.cols = count;
            model.values = destDataMatrix;
            model.colors = destFlagMatrix;
            model.tableHeads = columnTitles;
            model.totalSize = currentRowCount;
            model.scrollPos = 0;

            simpleListAdapter.setModel(model);
            this.model = model;

            // ModelUpdateRunnable refreshes the list through uiHandler after the adapter already
            // holds the new model.
            uiHandler.post(new ModelUpdateRunnable(this));
            // 响应数据的行数或者总行数为0
            if (currentRowCount == 0 || totalRowCount == 0) {
                post(new OrderEmptyDataTask(this));
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct response) {
        try {
            // Table replies go through the handler; text replies are shown directly from here.
            if (response instanceof TableResponse) {
                final TableResponse hRes = (TableResponse) response;
                Message msg = new Message();
                msg.what = 5;
                msg.obj = hRes;
                handler.sendMessage(msg);
            } else if (response instanceof TextResponse) {
                responseText = ((TextResponse) response).getText();
                TipToast.makeText(getContext(), responseText, 2000, 0).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btnJs:
            // Goes through MiddlewareProxy with EQGotoFrameAction(1, 2978), unlike the history
            // page's RequestSender path.
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2978));
            break;

        default:
            break;
        }
    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    /**
     * 从对象池获取frame对象。
     */
    private int getFrameId() {
        int frameId = -1;
        try {
            frameId = FramePool.getFrameId(this);
        } catch (FrameIdException e) {
            e.printStackTrace();
        }
        return frameId;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam jo) {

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
    public void onActivity() {

    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long pointer) {
        if (model == null) {
            return;
        }
        // With scrollPos 0 and 5 rows, only positions 0 to 4 open the dialog.
        if (position >= model.scrollPos && position < model.scrollPos + model.rows) { // 确保只有当条目可见时，才能响应操作
            notifySelectStock(position);
        }
    }

    @Override
    public void notifySelectStock(int position) {
        // The chosen row is confirmed before the order goes out (see notifyDialogClick).
        StringBuilder content = new StringBuilder();
        // Four labelled lines come from ids 2102, 2103, 2141 and 2130 at the tapped position; the
        // same ids feed the request.
        content.append("产品代码:  ").append(model.getValueById(position, 2102)).append("\n");
        content.append("产品名称:  ").append(model.getValueById(position, 2103)).append("\n");
        content.append("预约日期:  ").append(model.getValueById(position, 2141)).append("\n");
        content.append("成交编号:  ").append(model.getValueById(position, 2130));
        // businessName is passed as null, and OrderShowDialogTask does not keep it.
        showDialog("预约提前购回确认", content.toString(), getContext(), null, position);
    }

    @Override
    public void notifyDialogClick(boolean flag, int position) {
        // Cancel does nothing. On confirm, the request begins with CRLF, has reqctrl=5113 and five
        // controls: 36672 gets the 2141 value, 36673 the 2130 value, 36674
        // repurchaseList.getDateTime(), and 36675 the literal HH:MM:SS.
        if (flag) {
            // 用所选行的数据组装委托请求
            StringBuilder sb = new StringBuilder();
            sb.append("\r\n").append("reqctrl=5113").append("\r\n").append("ctrlcount=5").append("\r\n").append("ctrlid_0=2102").append("\r\n")
                    .append("ctrlvalue_0=").append(model.getValueById(position, 2102)).append("\r\n").append("ctrlid_1=36672").append("\r\n")
                    .append("ctrlvalue_1=").append(model.getValueById(position, 2141)).append("\r\n").append("ctrlid_2=36673").append("\r\n")
                    .append("ctrlvalue_2=").append(model.getValueById(position, 2130)).append("\r\n").append("ctrlid_3=36674").append("\r\n")
                    .append("ctrlvalue_3=").append(repurchaseList.getDateTime()).append("\r\n").append("ctrlid_4=36675").append("\r\n")
                    .append("ctrlvalue_4=").append("HH:MM:SS");
            RequestCenter.sendRequest(2981, 2005, getFrameId(), sb.toString());
        }
    }

    @Override
    public void requestHelp(StuffBaseStruct response) {
    }

    public void showDialog(String strCoSec, String strCoCode, Context context, String businessName, int position) {
        // Posting builds the dialog on the view's thread; the position travels with the task so
        // the answer refers to the same row.
        post(new OrderShowDialogTask(this, strCoSec, strCoCode, businessName, position));
    }

    @Override
    public void onPageFinishInflate() {
    }

    /**
     * 5: a table reply fills the list.
     */
    static class OrderPageHandler extends Handler {
        private final RePurChaseOrderPage page;

        OrderPageHandler(RePurChaseOrderPage page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            // The object type is checked too, so a message 5 without a table reply is ignored.
            if (msg.what == 5 && msg.obj instanceof TableResponse) {
                page.dispatchResponse((TableResponse) msg.obj);
            }
        }
    }

    /**
     * An empty reply: says that there is no record.
     */
    static class OrderEmptyDataTask implements Runnable {
        private final RePurChaseOrderPage page;

        OrderEmptyDataTask(RePurChaseOrderPage page) {
            this.page = page;
        }

        @Override
        public void run() {
            TipToast.makeText(page.getContext(), "没有可预约购回的记录", 2000, 0).show();
        }
    }

    /**
     * Asks to confirm the chosen row; the answer goes to notifyDialogClick.
     */
    static class OrderShowDialogTask implements Runnable {
        private final RePurChaseOrderPage page;
        private final String title;
        private final String content;
        private final int position;

        OrderShowDialogTask(RePurChaseOrderPage page, String title, String content, String businessName, int position) {
            this.page = page;
            this.title = title;
            this.content = content;
            this.position = position;
        }

        @Override
        public void run() {
            // Each button calls notifyDialogClick with its choice before dismissing, so only the
            // positive button sends the request.
            new AlertDialog.Builder(page.getContext())
                    .setTitle(title)
                    .setMessage(content)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            page.notifyDialogClick(false, position);
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            page.notifyDialogClick(true, position);
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }
}
