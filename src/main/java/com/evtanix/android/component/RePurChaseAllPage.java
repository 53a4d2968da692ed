/*
 * Shows a paged table filled from server table responses. request asks for rows 0 to 19. receive
 * passes each TableResponse to RepurchaseAllHandler, which clears mBusy and then runs
 * parseResponse through sendResponse. parseResponse builds a RepurchaseTableModel, installs it on
 * the adapter and posts the header and column-width update to uiHandler. When the visible rows
 * move outside the window held in model, onVisibleRangeChanged sends a new request whose window
 * comes from buildQueryParams. Both request paths format QUERY_FORMAT and tag the request with the
 * session id from InstanceRegistry.
 */
package com.evtanix.android.component;

import android.os.Handler;
import unnamed.TableModel2;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageState;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.TableAdapter3;

public class RePurChaseAllPage extends ColumnDragableTable implements View.OnClickListener, PageLifecycle,
        DataReceiver {
    
    /**
     * ctrlvalue_0 carries the first row wanted and ctrlvalue_1 the row count, so a start of 30 and
     * a size of 50 give ctrlvalue_0=30 and ctrlvalue_1=50.
     */
    private static String QUERY_FORMAT = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
    private Button       jsButton;
    private RepurchaseAllHandler handler;
    /**
     * Holds one entry per column of the last parsed response, each set to -1, and is read through
     * getSelectedIndices.
     */
    private int[]         selectedIndices;
    private int[]          sortIndices;
    private String[]       names        = null;
    
    /**
     * 请求初始化界面数据
     *
     * @param startPosition
     *            初始化开始位置
     * @param size
     *            初始化数据长度
     */
    private void requestPage(int startPosition, int size) {
        // Negative arguments fall back to defaults of start 0 and size 20, so requestPage(-5, -1)
        // asks for rows 0 to 19.
        if (startPosition < 0){
            startPosition = 0;
        }
        if (size < 0){
            size = 20;
        }
        String queryStr = String.format(QUERY_FORMAT, startPosition, size);
        // Sent as request 2984/2008 with this page's session id, which is -1 when the registry
        // lookup failed.
        RequestSender.sendRequest(2984, 2008,getSessionId(), queryStr);
    }
    
    /**
     * 解析返回数据，并显示到table上
     *
     * @param pageInfo
     *            返回数据
     */
    private void parseResponse(TableResponse pageInfo) {
        // length is the number of rows in this response; listLen is the total count it reports,
        // which is stored in the model and used for the end-of-data check.
        int length = pageInfo.getRowCount();
        int listLen = pageInfo.getTotalCount();
        // The column names are kept in the names field, which getNames returns.
        names = pageInfo.getColumnNames();
        int[] headers = pageInfo.getColumnIds();
        
        // Without column ids nothing is rebuilt, and the previous model stays on the adapter.
        if (headers != null) {
            selectedIndices = new int[headers.length];
            for (int i = 0; i < headers.length; i++) {
                selectedIndices[i] = -1;
            }
            
            // Both grids are indexed [row][column]; a column whose values or colors are missing
            // keeps null text and color 0 in every row.
            int[][] pageData = new int[length][headers.length];
            String[][] names2 = new String[length][headers.length];
            
            if (length >= 0) {
                for (int i = 0; i < headers.length && i < headers.length; i++) {
                    int id = headers[i];
                    String[] sTemp = pageInfo.getColumnValues(id);
                    int[] iTemp = pageInfo.getColumnColors(id);
                    if (sTemp == null || iTemp == null){
                        continue;
                    }
                    // Each value and color array must hold at least length entries, otherwise
                    // indexing throws.
                    for (int j = 0; j < length; j++) {
                        names2[j][i] = sTemp[j];
                        pageData[j][i] = iTemp[j];
                    }
                }
                RepurchaseTableModel iSortModel = new RepurchaseTableModel(this);
                iSortModel.ids = headers;
                iSortModel.rows = length;
                iSortModel.totalSize = listLen;
                iSortModel.values = names2;
                iSortModel.colors = pageData;
                iSortModel.tableHeads = names;
                // The extra is read only when its type bits masked by 0x7000 equal 8192; otherwise
                // pageType keeps the int default 0.
                if ((pageInfo.getExtraType(34056) & 0x7000) == 8192) {
                    Integer mType = (Integer)pageInfo.getExtraValue(34056);
                    iSortModel.pageType = mType != null ? mType.intValue() : 0;
                }
                
                // pageType -1 or 0, which includes the absent-extra default, posts a 10-pixel
                // smooth scroll over 500 ms after setting mWhenStopPosition to 1.
                if (iSortModel.pageType == -1 || iSortModel.pageType == 0){
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mWhenStopPosition = 1;
                            listview.smoothScrollBy(10, 500);
                        }
                    });
                    
                }

                // scrollPos is the list position of this page's first row; onVisibleRangeChanged
                // compares visible positions with scrollPos and scrollPos plus rows.
                if ((pageInfo.getExtraType(34055) & 0x7000) == 8192) {
                    Integer times = (Integer)pageInfo.getExtraValue(34055);
                    iSortModel.scrollPos = times != null ? times.intValue() : 0;
                }
                
                // The model is swapped in on the handler's thread, while header text and column
                // widths are applied later through uiHandler.
                simpleListAdapter.setModel(iSortModel);
                model = iSortModel;
                // These final copies make the runnable use this response's model and names, even
                // if a later response replaces the names field before the runnable runs.
                final RepurchaseTableModel sortModel = iSortModel;
                final String[] names3 = names;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adjustSizeAndColumn(sortModel, names3);//表列处理
                    }
                });
                
                // An empty page or a zero total ends paging. isRefreshData is cleared and the loading
                // footer is removed on the UI thread.
                if (length == 0 || listLen == 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            isRefreshData = false;
                            listview.removeFooterView(mListFootView);
                        }
                    });
                }
            }
        }
    }
    
    public RePurChaseAllPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public RePurChaseAllPage(Context context) {
        super(context);
    }

    /**
     * RepurchaseAllHandler calls this to run parseResponse for a response it has taken off the
     * message queue.
     */
    public static void sendResponse(RePurChaseAllPage instance, TableResponse pageInfo){
        instance.parseResponse(pageInfo);
    }
    
    public static int[] getSelectedIndices(RePurChaseAllPage instance){
        return instance.selectedIndices;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Created with no looper argument, so it is bound to the looper of the thread that
        // inflates this view.
        handler = new RepurchaseAllHandler(this);
        jsButton = (Button) findViewById(R.id.btnJs);
        jsButton.setOnClickListener(this);
        simpleListAdapter = new TableAdapter3(this);
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);
        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        // Header sorting is turned off, and the header reports to uiHandler.
        header.setSortable(false);
        header.setMhandler(uiHandler);
    }

    public static int[] getSortIndices(RePurChaseAllPage instance){
        return instance.sortIndices;
    }
    
    public static String[] getNames(RePurChaseAllPage instance){
        return instance.names;
    }

    private String buildQueryParams() {
        int startPosition = 0;
        int pageSize = 100;
        // With no rows yet, the defaults ask for 100 rows from 0. Otherwise the window starts 20
        // rows above the first visible row and is capped at 100 rows: first visible 50 and last 60
        // give start 30 and size min(10 + 40, 100) = 50.
        if (model != null && model.rows > 0) {
            int firstVisiblePosition = listview.getFirstVisiblePosition();
            int lastVisiblePosition = listview.getLastVisiblePosition();
            startPosition = Math.max(firstVisiblePosition - 20, 0);
            pageSize = Math.min(lastVisiblePosition - firstVisiblePosition + 40, 100);
        }
        PageState state = ((HexinApplication) getContext().getApplicationContext()).getPageState();
        // A saved position other than -1 in the application's PageState overrides the computed
        // start; the size is kept.
        if (state != null && state.position != -1) {
            startPosition = state.position;
        }
        return String.format(QUERY_FORMAT, startPosition, pageSize);
    }
    
    /**
     * 获取sessionId
     */
    private int getSessionId() {
        // -1 stands for no id when InstanceRegistry throws, and requests still go out with it.
        int id = -1;
        try {
            id = InstanceRegistry.getInstanceId(this);
        }
        catch (RequestException e) {
            e.printStackTrace();
        }
        return id;
    }
    
    @Override
    public void request() {
        int defaultPageSize = 20;
        requestPage(0, defaultPageSize);
    }
    
    @Override
    public void onActivity() {

    }
    
    @Override
    public void onPageFinishInflate() {

    }
    
    @Override
    public void onRemove() {

    }
    
    @Override
    public void onBackground() {

    }
    
    @Override
    public void onForeground() {

    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }
    
    @Override
    protected void onFinishInflate() {
        // Views and listeners are bound before the superclass's onFinishInflate runs.
        initViews();
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnJs:
                RequestSender.dispatch(new RequestPacket(1,2978));
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    protected void onVisibleRangeChanged() {
        // No request is made before the first response has set a model.
        if (model == null) {
            return;
        }
        super.onVisibleRangeChanged();
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int lastVisiblePosition = listview.getLastVisiblePosition();
        int firstPosition = model.scrollPos;
        // The model covers positions scrollPos to scrollPos+rows-1. Scrolling above that range, or
        // reaching past its end while rows is positive, sends a request. With scrollPos 0 and rows
        // 20, a last visible position of 20 triggers it.
        if (firstVisiblePosition < firstPosition || (lastVisiblePosition >= model.rows + firstPosition && model.rows > 0)) {
            // mBusy stays true until RepurchaseAllHandler takes the table response.
            mBusy = true;
            RequestSender.sendRequest(2984, 2008, getSessionId(), buildQueryParams());
        }
    }

    @Override
    public void receive(StuffBaseStruct packet) {
        try {
            // Only TableResponse packets are handled; they are posted as what 7, so parsing runs
            // on the handler's thread instead of the caller's.
            if (packet instanceof TableResponse) {
                TableResponse tablemsg = (TableResponse) packet;
                Message msg = new Message();
                msg.what = 7;
                msg.obj = tablemsg;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int OnNotifyProcess(String process) {
        
        return 0;
    }

    /**
     * 表列处理：按屏宽重算列宽，换上新表头并刷新列表
     */
    private void adjustSizeAndColumn(RepurchaseTableModel tableModel, String[] names) {
        reobtainColumnWidth();
        setHeaderValues(names);
        simpleListAdapter.notifyDataSetChanged();
    }

    /**
     * 购回产品的表格数据，另记应答中的页类型标志
     */
    static class RepurchaseTableModel extends TableModel2 {
        /**
         * Set from extra 34056 in parseResponse; a value of -1 or 0 causes the posted scroll
         * there.
         */
        int pageType;

        RepurchaseTableModel(RePurChaseAllPage page) {
            super(-1);
        }
    }

    /**
     * 处理本页消息：what 7 为表格应答
     */
    static class RepurchaseAllHandler extends Handler {
        private final RePurChaseAllPage page;

        RepurchaseAllHandler(RePurChaseAllPage page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 7) {
                // The busy flag is cleared before parsing, so later scrolling can request again.
                page.mBusy = false;
                sendResponse(page, (TableResponse) msg.obj);
            }
        }
    }
}
