/*
 * Shows a result table for one product query, picked by a type and code pair. The pair starts from
 * the field defaults, can be switched by a styled attribute in init, and is reset, together with
 * the title, by parseRuntimeParam. request checks login, registers the page with InstanceRegistry
 * to get an id, and sends the query. receive wraps each table or text response in a Message for
 * PortionHandler, which copies table data into a PortionTableModel for the list or shows an alert.
 * initViews, run from onPageFinishInflate, creates the handler, the list and the title view, so it
 * must run before receive, parseRuntimeParam or request use them.
 */
package com.evtanix.android.component;

import android.content.DialogInterface;
import android.os.Handler;
import unnamed.MessageToast;
import unnamed.TableModel2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import unnamed.ColumnCallback;
import unnamed.PageLifecycle3;
import unnamed.RequestFrame;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.Response;
import unnamed.RuntimeParam;
import unnamed.TableAdapter;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.AccountManager;
import unnamed.ViewStyleable;
import unnamed.ActionEvent;
import unnamed.InstanceRegistry;

public class YhlcProductPortionQuery extends ColumnDragableTable implements
        PageLifecycle3, View.OnClickListener, AdapterView.OnItemClickListener, ColumnCallback
{

    /**
     * Default query pair. init replaces both values when the styled attribute is 2, and
     * parseRuntimeParam may replace them again.
     */
    private int productCode = 20352;
    
    private int productType = 3087;

    /**
     * Has the same length as the column ids of the last table response, is filled with -1 by
     * updateTable, and is read through getItemIndexes.
     */
    private int[] itemIndexes;

    private PortionHandler handler;

    private Button queryButton;
    
    private String title;
    
    private TextView titleView;

    private int instanceId;

    public static final int UPDATE_TABLE_DATA = 1;

    public static final int HANDLER_LOGIN_FIRST = 2;

    public static final int UPDATE_TEXT_DATA = 3;

    public YhlcProductPortionQuery(Context context) {
        this(context, null);
    }

    public YhlcProductPortionQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 更新表格
     */
    public static void updateTable(YhlcProductPortionQuery dialog, TableResponse res) {
        // Static entry point so that the static nested PortionHandler can reach the private
        // instance method.
        dialog.updateTable(res);
    }

    /**
     * 显示错误提示框
     * 
     * @param textData
     */
    public static void showError(YhlcProductPortionQuery p, TextResponse textData) {
        // Lets the static nested PortionHandler open the private error dialog.
        p.showErrorDialog(textData);
    }

    /**
     * 更新表格
     * 
     * @param res
     */
    private void updateTable(TableResponse res) {
        // Row count, page count, headers and column ids all come from the response. Nothing is
        // redrawn unless the response carries column ids.
        int nItemCount = res.getItemCount();
        int nPageCount = res.getPageCount();
        String[] c_idname = res.getColumnNames();
        int[] itemIndexes = res.getColumnIds();

        if (itemIndexes != null) {

            // Rebuilt on every table response, even one with no rows, so getItemIndexes follows
            // the newest column count.
            this.itemIndexes = new int[itemIndexes.length];
            for (int i = 0; i < itemIndexes.length; i++) {
                this.itemIndexes[i] = -1;
            }
            String[] keyValues = null;
            int[] itemValuess = null;

            // A negative item count skips building a model and leaves the previous table in place.
            if (nItemCount >= 0) {
                int[][] itemValues = new int[nItemCount][itemIndexes.length];
                String[][] itemTexts = new String[nItemCount][itemIndexes.length];

                for (int i = 0, length = itemIndexes.length; i < length
                        && i < itemIndexes.length; i++) {
                    // Texts and int values are fetched for each column id and copied into
                    // row-major arrays, so each fetched array needs at least nItemCount entries.
                    // If either array is null, that column keeps null texts and 0 values. Example:
                    // 3 rows and 4 column ids give 3x4 arrays, and column i is filled from id
                    // itemIndexes[i].
                    keyValues = res.getColumnTexts(itemIndexes[i]);
                    itemValuess = res.getIntData(itemIndexes[i]);
                    if (keyValues != null && itemValuess != null) {
                        for (int row = 0; row < nItemCount; row++) {
                            itemTexts[row][i] = keyValues[row];
                            itemValues[row][i] = itemValuess[row];
                        }
                    }
                }

                PortionTableModel model = new PortionTableModel(this);
                model.setIds(itemIndexes);
                model.setRows(nItemCount);
                model.setTotalSize(nPageCount);
                model.setValues(itemTexts);
                model.setColors(itemValues);
                model.setTableHeads(c_idname);
                model.setCols(itemIndexes.length);
                model.setScrollPos(0);

                // The adapter and the page's model field take the new model here; the header and
                // items are applied later, on mHandler.
                simpleListAdapter.setModel(model);
                this.model = model;

                mHandler.post(new PortionTableUpdateRunnable(this, model, c_idname));
                // Zero rows or zero pages still install the empty model, and then a no-data toast
                // is posted to the view's queue.
                if (nItemCount == 0 || nPageCount == 0) {
                    post(new PortionEmptyTableRunnable(this));
                }
            }
        }
    }
    
    private void showErrorDialog(TextResponse textData) {
        // The alert shows the response text; its OK button is handled by ErrorDialogClickListener.
        new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.guide_alert))
                .setMessage(textData.getText())
                .setPositiveButton("确定", new ErrorDialogClickListener(this))
                .create().show();
    }
    
    public static int[] getItemIndexes(YhlcProductPortionQuery p) {
        return p.itemIndexes;
    }

    private void initViews() {
        queryButton = (Button) findViewById(R.id.product_portion_query_btn);
        queryButton.setOnClickListener(this);

        simpleListAdapter = new TableAdapter(this);
        listview = (ColumnDragableListView) findViewById(R.id.cdlv_table);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);
        header = (DragableListViewItemExt) findViewById(R.id.layout_table_header);
        header.setSortable(false);
        header.setMhandler(this.mHandler);
        // Handler's no-argument constructor binds it to the looper of the thread running
        // initViews, so every message sent to it is handled there.
        this.handler = new PortionHandler(this);
        
        titleView = (TextView) findViewById(R.id.product_portion_query_title);
    }
    
    private void updateTitle() {
        titleView.setText(title);
    }

    private void requestLogin() {
        // The login toast goes through the handler, while the login frame is dispatched at once
        // with its animation turned off.
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);

        RequestFrame reqframe = new RequestFrame(0, 2602);
        reqframe.setAnimated(false);
        RequestSender.dispatch(reqframe);
    }

    public int OnNotifyProcess(String m_functionid) {
        return 0;
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                ViewStyleable.YhlcTableInflater);
        // Attribute index 0 defaults to 1. Only the value 2 changes the pair; any other value
        // keeps the field defaults.
        int t = a.getInt(0, 1);

        switch(t) {
        case 2:
            this.productCode = 20355;
            this.productType = 3090;
            break;
        }
        // A TypedArray has to be recycled once its values are read.
        a.recycle();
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
    public void onClick(View v) {
        if (v == queryButton) {
            RequestSender.dispatch(new ActionEvent(1));
        }
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

    }

    @Override
    public void onPageFinishInflate() {
        initViews();
    }

    @Override
    public void onRemove() {
        // Undoes the registration that loadInstanceId makes on each request.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {

        // Value type 5 carries an Integer product type. A known type resets the code and the
        // title. An unknown type is kept as received, while productCode and title keep their
        // earlier values. updateTitle then needs titleView from initViews.
        if (null != data && data.getValueType() == 5) {
            productType = (Integer) data.getValue();

            switch (productType) {
            case 3087:
                title = "产品份额查询";
                productType = 3087;
                productCode = 20352;
                break;
            case 3090:
                title = "电子合同流水查询";
                productType = 3090;
                productCode = 20355;
                break;
            case 3094:
                title = "当日委托查询";
                productType = 3094;
                productCode = 20369;
                break;
            case 3095:
                title = "银行理财评测信息查询";
                productType = 3095;
                productCode = 20370;
                break;
            case 3098:
                title = "基金评测查询";
                productType = 3098;
                productCode = 20374;
                break;
            case 3099:
                title = "恒远理财评测信息查询";
                productType = 3099;
                productCode = 20375;
                break;
            }
            updateTitle();
        }
    }

    @Override
    public void receive(Response response) {
        // Both kinds are sent as UPDATE_TABLE_DATA, and PortionHandler tells them apart by the
        // class of the object. Any other response type is dropped.
        if(response instanceof TableResponse){
            TableResponse tableData = (TableResponse) response;
            Message handlerMsg = new Message();
            handlerMsg.what = UPDATE_TABLE_DATA;
            handlerMsg.obj = tableData;
            handler.sendMessage(handlerMsg);
        } else if (response instanceof TextResponse) {
            Message msg = new Message();
            msg.what = UPDATE_TABLE_DATA;
            msg.obj = response;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void request() {
        // A logged-out state maps to -1, which sends a login prompt instead of the query.
        int re = AccountManager.getInstance().getRuntimeParamHolder().isLoggedIn() ? 0 : -1;

        if (re == -1) {
            requestLogin();
        } else {
            // Each request registers the page again. An id of -1 means registration failed: a
            // toast is posted to the view and no query is sent.
            instanceId = loadInstanceId();
            if (instanceId == -1) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        MessageToast.makeText(getContext(), "请求失败，请稍后重试", 2000, 0).show();
                    }
                });
                return;
            }
            // The empty string means no extra parameters are sent with the query.
            RequestSender.request(productType, productCode, instanceId, "");
        }
    }

    /**
     * A failed registration is logged and leaves -1, which the caller treats as a failed request.
     */
    private int loadInstanceId() {
        int code = -1;
        try {
            code = InstanceRegistry.register(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        instanceId = code;

        return instanceId;
    }

    @Override
    public void unlock() {
    }

    /**
     * 产品份额等查询的表格数据
     */
    static class PortionTableModel extends TableModel2 {
        PortionTableModel(YhlcProductPortionQuery page) {
            super(-1);
        }
    }

    /**
     * 处理本页消息：表格应答填入列表，文字应答弹出提示，未登录时提示先登录
     */
    static class PortionHandler extends Handler {
        private final YhlcProductPortionQuery page;

        PortionHandler(YhlcProductPortionQuery page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_TABLE_DATA:
                // An UPDATE_TABLE_DATA message whose object is neither response type is ignored.
                if (msg.obj instanceof TableResponse) {
                    updateTable(page, (TableResponse) msg.obj);
                } else if (msg.obj instanceof TextResponse) {
                    showError(page, (TextResponse) msg.obj);
                }
                break;
            case HANDLER_LOGIN_FIRST:
                MessageToast.makeText(page.getContext(),
                        page.getResources().getString(R.string.login_first), 2000, 0).show();
                break;
            default:
                break;
            }
        }
    }

    /**
     * 在界面线程更新表头并刷新列表
     */
    static class PortionTableUpdateRunnable implements Runnable {
        private final YhlcProductPortionQuery page;
        private final PortionTableModel model;
        private final String[] names;

        PortionTableUpdateRunnable(YhlcProductPortionQuery page, PortionTableModel model, String[] names) {
            this.page = page;
            this.model = model;
            this.names = names;
        }

        @Override
        public void run() {
            // Runs on mHandler after updateTable has already given the model to the adapter.
            page.setHeaderValues(names);
            page.simpleListAdapter.setItems(model);
        }
    }

    /**
     * 查询结果为空时提示暂无数据
     */
    static class PortionEmptyTableRunnable implements Runnable {
        private final YhlcProductPortionQuery page;

        PortionEmptyTableRunnable(YhlcProductPortionQuery page) {
            this.page = page;
        }

        @Override
        public void run() {
            MessageToast.makeText(page.getContext(),
                    page.getResources().getString(R.string.compqz_query_no_data), 2000, 0).show();
        }
    }

    /**
     * 查询出错的提示框，确定后返回上一页
     */
    static class ErrorDialogClickListener implements DialogInterface.OnClickListener {
        private final YhlcProductPortionQuery page;

        ErrorDialogClickListener(YhlcProductPortionQuery page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            RequestSender.dispatch(new ActionEvent(1));
        }
    }
}
