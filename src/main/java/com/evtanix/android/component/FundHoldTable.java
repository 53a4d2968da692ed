/*
 * Shows the fund holdings table and fills it from server table responses. request checks the login
 * state, then either asks for login or sends the holdings request. receive passes responses to
 * UiHandler4 as messages. The handler copies each column into a new TableModel2, attaches it to
 * the adapter and posts a RefreshTask, which redraws the header, the list and the empty-data
 * notice. init runs through onFinishInflate and must come before request or receive, because it
 * creates uiHandler. onRemove drops the model and adapter, and responses that arrive after that
 * are ignored.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.ColumnCallback;
import unnamed.PageLifecycle3;
import unnamed.RequestException;
import unnamed.RequestFrame;
import unnamed.RequestSender;
import unnamed.Response;
import unnamed.RuntimeParam;
import unnamed.TableAdapter;
import unnamed.TableModel2;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.LoginStateChecker;
import unnamed.ViewRequestRegistry;

/**
 * 基金持仓
 */
public class FundHoldTable extends ColumnDragableTable implements PageLifecycle3, ColumnCallback {
    /**
     * Page id for the holdings request that request sends once the user is logged in.
     */
    public static final int KFSJJ_PAGE_ID = 2037;
    public static final int CICANG_PAGE_ID = 2027;
    public static final int CICANG_FRAME_ID = 2604;
    /**
     * Message codes read by UiHandler4.handleMessage. A new code needs its own case there, or it
     * falls to default and is dropped.
     */
    public static final int UPDATE_FUND_TABLE_DATA = 1;
    public static final int HANDLER_LOGIN_FIRST = 2;
    public static final int HANDLER_SHOW_NOTICE = 3;
    private UiHandler4 uiHandler;//对页面数据的显示方式进行handler操作
    private String tag = "FundHoldTable";
    private int[] columnSortKeys;//对应的选择的顺序key
    private String[] columnTitles = { "基金名称", "基金代码", "当前份额",
            "可用份额", "基金净值", "参考成本", "参考市值", "参考盈亏" };
    /**
     * Field ids asked from the response, one per column title and in the same order. requestIds[i]
     * fills the column titled columnTitles[i], so both arrays must keep the same length and order.
     */
    private final int[] requestIds = {2607, 2606, 2616, 2626, 2618, 2634, 2125, 2147};
    private TextView emptyView;

    public FundHoldTable(Context context) {
        super(context);
    }

    public FundHoldTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    // Logic of the view.
    public void init() {
        model = new TableModel2(0);
        simpleListAdapter = new TableAdapter(this);

        listview = (ColumnDragableListView) findViewById(R.id.listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);

        header = (DragableListViewItemExt) findViewById(R.id.header);
        header.setSortable(isHeadSortable());
        header.setMhandler(tableHandler);

        toast = getResources().getString(R.string.str_on_show_all_data);
        loading = getResources().getString(R.string.str_on_loading_content);

        // A -1 in every slot means no sort order is chosen for any column. handleTableResponse
        // resets the array the same way for each new table.
        columnSortKeys = new int[columnTitles.length];
        //设置默认的排序顺序
        for (int index = 0; index < columnTitles.length; index++) {
            columnSortKeys[index] = -1;
        }
        // Created here, so messages are handled on the thread that runs onFinishInflate. request
        // and receive both depend on it.
        uiHandler = new UiHandler4(this);

        //添加空数据的显示区域
        emptyView = new TextView(getContext());
        emptyView.setText("您还没有购买基金产品！");
        // Starts INVISIBLE, which keeps its space, until updateEmptyView sets it to VISIBLE or
        // GONE after the first table arrives.
        emptyView.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER_HORIZONTAL;

        params.setMargins(0, 20, 0, 0);

        // Added as a child of this view, centred horizontally, with a 20-pixel top margin.
        addView(emptyView, params);
    }

    /**
     * Forwards to the private instance method. UiHandler4 calls it for UPDATE_FUND_TABLE_DATA.
     */
    public static void handleTableResponse(FundHoldTable fundTable, TableResponse tableResponse) {
        fundTable.handleTableResponse(tableResponse);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        // With these cleared, handleTableResponse and RefreshTask skip their work, and
        // updateEmptyView treats the table as empty.
        if (model != null) {
            model = null;
        }
        if (simpleListAdapter != null) {
            simpleListAdapter = null;
        }
    }

    @Override
    public void onForeground() {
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
    public void onActivity() {
    }


    public int OnNotifyProcess(String event) {
        return 0;
    }

    @Override
    public void request() {
        // Without a trading login, no holdings request goes out. requestLogin queues a notice and
        // starts the login request instead.
        if (!LoginStateChecker.isWeituoLoggedIn()) {
            requestLogin();
        } else {
            RequestSender.sendRequest(CICANG_FRAME_ID, KFSJJ_PAGE_ID, getFrameId(), "");
        }
    }

    /**
     * Returns -1 when the registry throws, after printing the stack trace. The request is still
     * sent with that value.
     */
    private int getFrameId() {
        int frameId = -1;
        try {
            frameId = ViewRequestRegistry.getRequestId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return frameId;
    }

    @Override
    public void receive(Response response) {
        // Table data and notices are passed to uiHandler instead of touching views here, so that
        // they are applied on the handler's thread.
        if (response instanceof TableResponse) {
            TableResponse tableResponse = (TableResponse) response;
            Message msg = new Message();
            msg.what = UPDATE_FUND_TABLE_DATA;
            msg.obj = tableResponse;
            uiHandler.sendMessage(msg);
        } else if (response instanceof TextResponse) {
            TextResponse textResponse = (TextResponse) response;
            int flag = textResponse.getId();
            // A text response with id 3058 is answered by a second request for CICANG_PAGE_ID
            // instead of a notice. Every other id shows its title and content in a dialog.
            if (flag == 3058) {
                RequestSender.sendRequest(CICANG_FRAME_ID, CICANG_PAGE_ID, getFrameId(), "");
            } else {
                String title = textResponse.getTitle();
                String content = textResponse.getContent();
                Message msg = new Message();
                msg.what = HANDLER_SHOW_NOTICE;
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("content", content);
                msg.obj = bundle;
                uiHandler.sendMessage(msg);
            }
        }
    }

    private void requestLogin() {
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        uiHandler.sendMessage(msg);
        // Frame 0 with id 2602 is sent with setRuningInUIThread(false), after the login notice has
        // been queued.
        RequestFrame requestFrame = new RequestFrame(0, 2602);
        requestFrame.setRuningInUIThread(false);
        RequestSender.send(requestFrame);
    }

    private void handleTableResponse(TableResponse tableResponse) {
        // A null adapter means onRemove has run, so the response is dropped.
        if (simpleListAdapter == null) {
            return;
        }
        int rowCount = tableResponse.getRowCount();
        int columnCount = tableResponse.getColumnCount();

        // A fresh model is built each time, so rows from an earlier response never mix with the
        // new ones.
        model = new TableModel2(0);
        if (rowCount >= 0) {
            columnSortKeys = new int[columnTitles.length];
            //设置默认的排序顺序
            for (int index = 0; index < columnTitles.length; index++) {
                columnSortKeys[index] = -1;
            }

            // Filled column by column. With rowCount 2 and i = 3, getData(2626) writes
            // contentArr[0][3] and contentArr[1][3], which are the two rows of 可用份额. Each array
            // from the response must hold at least rowCount entries.
            String[][] contentArr = new String[rowCount][requestIds.length];
            int[][] colorArr = new int[rowCount][requestIds.length];
            String[] colValues;
            int[] colColors;
            for (int i = 0; i < requestIds.length; i++) {
                colValues = tableResponse.getData(requestIds[i]);
                colColors = tableResponse.getDataColor(requestIds[i]);
                for (int j = 0; j < rowCount; j++) {
                    contentArr[j][i] = colValues[j];
                    colorArr[j][i] = colColors[j];
                }
            }
            model.rows = rowCount;
            // cols comes from the response's column count, not from the width of contentArr.
            model.cols = columnCount;
            model.values = contentArr;
            model.colors = colorArr;
            model.tableHeads = columnTitles;
            model.totalSize = rowCount;
            model.scrollPos = 0;
            simpleListAdapter.setModel(model);
            // The header, list and empty notice are redrawn in a task posted to tableHandler,
            // after the model is attached.
            tableHandler.post(new RefreshTask(this));


        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (model != null) {
        }
        super.onItemClick(parent, view, position, id);
    }


    private void updateEmptyView() {
        // Shows the notice when there is no model or no rows, for example totalSize 0 for an empty
        // holdings list. Otherwise it is set to GONE, which frees its space.
        if (model == null || model.totalSize <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public static void refreshEmptyView(FundHoldTable holdTable) {
        holdTable.updateEmptyView();
    }

    /**
     * Returns the array itself, so a caller that changes it changes the table's titles.
     */
    public static String[] getColumnTitles(FundHoldTable holdTable) {
        return holdTable.columnTitles;
    }

    /**
     * Returns the current array. Each new table replaces it, so a reference taken earlier no
     * longer reflects the table.
     */
    public static int[] getSortKeys(FundHoldTable holdTable) {
        return holdTable.columnSortKeys;
    }

    /**
     * 界面线程中处理页面消息：填入持仓表格数据、提示先登录、显示服务端的提示
     */
    static class UiHandler4 extends Handler {
        private final FundHoldTable table;

        UiHandler4(FundHoldTable table) {
            this.table = table;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_FUND_TABLE_DATA:
                    handleTableResponse(table, (TableResponse) msg.obj);
                    break;
                case HANDLER_LOGIN_FIRST:
                    Toast.makeText(table.getContext(), R.string.login_first, Toast.LENGTH_SHORT).show();
                    break;
                // Reads the same title and content keys that receive puts into the bundle.
                case HANDLER_SHOW_NOTICE:
                    Bundle bundle = (Bundle) msg.obj;
                    table.showErrorDialog(bundle.getString("title"), bundle.getString("content"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 新数据填入模型后刷新表头、列表和空数据提示
     */
    static class RefreshTask implements Runnable {
        private final FundHoldTable table;

        RefreshTask(FundHoldTable table) {
            this.table = table;
        }

        @Override
        public void run() {
            // The adapter is checked again because onRemove may clear it after the task is posted.
            table.setHeaderValues(getColumnTitles(table));
            if (table.simpleListAdapter != null) {
                table.simpleListAdapter.notifyDataSetChanged();
            }
            refreshEmptyView(table);
        }
    }
}
