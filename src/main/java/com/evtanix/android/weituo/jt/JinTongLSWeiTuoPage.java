/*
 * Displays a server-supplied table for one of four menu frames, either for the current day or for
 * a chosen date range. parseRuntimeParam picks the frame and page ids, the empty-table message and
 * whether the date picker is shown. After that, request, the query button and the date picker send
 * control-id request strings through MiddlewareProxy under an id from InstanceRegistry. Table
 * replies reach receive and pass through MyHandler to handleTableData, which builds the model and
 * refreshes header and list; text replies and empty tables raise a one-button dialog.
 * refreshTableItems asks for more rows when the visible window leaves the loaded block, reusing
 * the stored date part in sb.
 */
package com.evtanix.android.weituo.jt;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.android.weituo.view.WTTimeSetViewStyle2;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.qrcodelib.R;

import unnamed.AppContext;
import unnamed.AppFrame;
import unnamed.AppLogger;
import unnamed.DataReceiver;
import unnamed.DateUtil;
import unnamed.InstanceRegistry;
import unnamed.MarketListState;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;

public class JinTongLSWeiTuoPage extends ColumnDragableTableWeiTuo implements Component, DataReceiver, View.OnClickListener{
    
    /**
     * Default headings copied into each new model; handleTableData replaces them with the reply's
     * headings.
     */
    public String[] table_Heads = null;
    
    /**
     * Request for same-day frames: the first %s becomes the first row index and the second the row
     * count, so format(REQUEST_STRING1, 0, 20) asks for 20 rows from row 0.
     */
    public static String REQUEST_STRING1 = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\n" +
    		"ctrlid_1=36695\nctrlvalue_1=%s";
    
    /**
     * Same two controls but declaring four; the other two come from BUTTON_REQUEST_1 and
     * BUTTON_REQUEST_2 appended with the begin and end times.
     */
    public static String REQUEST_STRING2 = "ctrlcount=4\nctrlid_0=36694\nctrlvalue_0=%s\n" +
    		"ctrlid_1=36695\nctrlvalue_1=%s";
    public static final String BUTTON_REQUEST_1 = "\nctrlid_2=36633\nctrlvalue_2=";
    public static final String BUTTON_REQUEST_2 = "\nctrlid_3=36634\nctrlvalue_3=";
    /**
     * Holds the date-range tail of the last dated request so getRequestText can repeat it when
     * paging.
     */
    public StringBuffer sb = null;
    
    /**
     * Stays -1, like pageId, until parseRuntimeParam meets one of its four known frames.
     */
    public int frameId = -1;
    public int pageId = -1;
    
    /**
     * Text of the dialog shown when a reply has no rows or no columns; set per frame.
     */
    public String nodata = "";
    public WTTimeSetViewStyle2 wtTimeSetView;
    
    /**
     * Created in init; moves table replies and the login toast onto its looper's thread.
     */
    public MyHandler handler;
    
    /**
     * Selects REQUEST_STRING1 when true and the dated REQUEST_STRING2 form when false.
     */
    public boolean isToday = false;
    
    public static final int DIALOG_STARTTIME = 1;
    public static final int DIALOG_ENDTIME = 2;
    public static final int LISHI_PAGE_ID = 2033;
    public static final int LISHI_FRAME_ID = 3220;
    
    public static final int UPDATE_TABLE_DATA = 3;
    public static final int HANDLER_LOGIN_FIRST = 4;
    
    /**
     * Header colours, reset to white for every column on each table reply.
     */
    public int[] columnColors;
    public int[] defaultMlds;
    
    public JinTongLSWeiTuoPage(Context context) {
        super(context);
    }
    
    public JinTongLSWeiTuoPage(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        // Drops this page from InstanceRegistry, so ids handed out by getInstanceId no longer
        // point to it.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Only value type 5 carries a MenuItemData; any other param, or a frame id outside 3219 to
        // 3222, leaves all settings unchanged. wtTimeSetView must already be found by init, so
        // this needs onFinishInflate to have run.
        if(runtimeParam != null && runtimeParam.getValueType()==5) {
            MenuListViewWeituo.MenuItemData data = (MenuListViewWeituo.MenuItemData) runtimeParam.getValue();
            int mid = data.frameId;
            AppLogger.log("frameId", ""+mid);
            switch (mid) {
            // Frames 3219 and 3221 are same-day views: the date picker is hidden and requests use
            // REQUEST_STRING1.
            case 3219:
                frameId = 3219;
                pageId = 21730;
                wtTimeSetView.setVisibility(View.GONE);
                nodata = getResources().getString(com.evtanix.plat.android.R.string.jt_nodata_drwt);
                isToday = true;
                break;
            // Frames 3220 and 3222 show the date picker and send the dated request.
            case 3220:
                frameId = 3220;
                pageId = 21731;
                wtTimeSetView.setVisibility(View.VISIBLE);
                nodata = getResources().getString(com.evtanix.plat.android.R.string.jt_nodata_lswt);
                isToday = false;
                break;
            case 3221:
                frameId = 3221;
                pageId = 21732;
                wtTimeSetView.setVisibility(View.GONE);
                nodata = getResources().getString(com.evtanix.plat.android.R.string.jt_nodata_drcj);
                isToday = true;
                break;
            case 3222:
                frameId = 3222;
                pageId = 21733;
                wtTimeSetView.setVisibility(View.VISIBLE);
                nodata = getResources().getString(com.evtanix.plat.android.R.string.jt_nodata_lscj);
                isToday = false;
                break;

            default:
                break;
            }
        }
    }


    @Override
    public int OnNotifyProcess(String message) {
        // Returns 0 without acting on the message.
        return 0;
    }

    @Override
    public void lock() {
    }
    
    
    /**
     * Registers this page on every call and returns the id; if the registry queue is full the
     * exception is printed and -1 is returned and still used as the request id.
     */
    private int getInstanceId(){
        int id = -1;
        try {
            id = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    private void RequestFromMiddlewareProxy(){
        if(isToday){
            // Same-day query always asks for 20 rows from row 0.
            String request = String.format(REQUEST_STRING1 , 0,20);
            MiddlewareProxy.request(frameId, pageId, getInstanceId(), request);
        }else{
            String beginTime = wtTimeSetView.getBeginTime();
            String endTime = wtTimeSetView.getEndTime();
            // Both times are compared as integers, so they must be digit strings or parseInt
            // throws NumberFormatException; when begin is later a toast is shown and nothing is
            // sent.
            if(Integer.parseInt(beginTime) > Integer.parseInt(endTime)){
                Toast.makeText(getContext(), "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            }else{
                // sb is rebuilt here and kept for paging requests from getRequestText.
                sb = new StringBuffer(BUTTON_REQUEST_1);
                sb.append(beginTime).append(BUTTON_REQUEST_2).append(endTime);
                String request = String.format(REQUEST_STRING2, 0, 20)+ sb.toString();
                MiddlewareProxy.request(frameId, pageId, getInstanceId(), request);
            }
        }
    }
    
    @Override
    public void request() {
        AppFrame appContext = AppContext.getInstance();
        // Without a login the page shows a toast and jumps to another frame instead of sending.
        if (!appContext.getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else{
            // The returned id is dropped; RequestFromMiddlewareProxy registers again for the id it
            // sends.
            getInstanceId();
            RequestFromMiddlewareProxy();
        }
    }

    // Builds the paging request around the currently visible rows
    private String getRequestText() {
        // With no loaded rows the window defaults to 100 rows from row 0.
        int first = 0;
        int max = 100;
        if (model != null && model.rows > 0) {
            int fPos = listview.getFirstVisiblePosition();
            int lPos = listview.getLastVisiblePosition();
            // Keeps a 20-row margin above and below the visible rows with at least 100 rows:
            // visible 50 to 60 gives first 30 and max max(10 + 40, 100) = 100; visible 10 to 15
            // gives first 0.
            first = Math.max(fPos - 20, 0);
            max = Math.max(lPos - fPos + 20 * 2, 100);
        }
        // A saved list position other than -1 overrides the computed start row.
        MarketListState listState = ((HexinApplication) getContext()
                .getApplicationContext()).getMarketListState();
        if (listState != null) {
            int statePos = listState.position;
            if (statePos != -1) {
                first = statePos;
            }
        }
        if(isToday){
            return String.format(REQUEST_STRING1, first, max);
        }else{
            // Appends the stored date range so paging keeps the same period.
            return String.format(REQUEST_STRING2, first, max)+sb;
        }
    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        int fPos = listview.getFirstVisiblePosition();
        int lPos = listview.getLastVisiblePosition();
        // && binds tighter than ||, so a request goes out when the first visible row is above the
        // loaded block, or when rows are loaded and the last visible row reaches its end; with
        // scrollPos 0 and rows 20, a last visible row of 20 triggers one.
        if (fPos < model.scrollPos
                || lPos >= model.scrollPos + model.rows && model.rows > 0) {
            // mBusy is set before the request goes out.
            mBusy = true;
            int instanceId = getInstanceId();
            MiddlewareProxy.request(frameId, pageId, instanceId,
                    getRequestText());
        }
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        // Table replies go through handler instead of touching views here; text replies are posted
        // to this view as a dialog showing the reply's text.
        if (stuff instanceof StuffTableStruct) {
            Message msg = Message.obtain();
            msg.what = UPDATE_TABLE_DATA;
            StuffTableStruct obj = (StuffTableStruct) stuff;
            msg.obj = obj;
            handler.sendMessage(msg);
        } else if (stuff instanceof StuffTextStruct) {
            final String text = ((StuffTextStruct)stuff).getContent();
            post(new Runnable(){
                public void run() {
                    DialogFactory.createSingleButtonDialog(getContext(), getResources()
                            .getString(R.string.revise_notice), text,"确定").show();
                }
            });
        }
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }
    
    private void gotoWeituoLoginFirst() {
        // The toast message is queued first, then a goto-frame action for frame 2602 runs with
        // setRuningInUIThread(false).
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);
        EQGotoFrameAction action = new EQGotoFrameAction(
                0, 2602);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }
    
    /**
     * Sends UPDATE_TABLE_DATA to handleTableData and HANDLER_LOGIN_FIRST to a 4000 toast; other
     * codes are ignored.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_TABLE_DATA:
                Object obj = msg.obj;
                if (obj instanceof StuffTableStruct) {
                    handleTableData((StuffTableStruct) obj);
                }
                break;
            case HANDLER_LOGIN_FIRST:
                ToastUtil.makeText(getContext(), getContext().getResources()
                        .getString(com.evtanix.plat.android.R.string.login_first), 4000,
                        1).show();
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Turns one reply into row-by-column value and colour arrays and installs them as the model.
     */
    private void handleTableData(final StuffTableStruct stuff) {
        if (stuff instanceof StuffTableStruct) {
            int rows = stuff.getRow();
            int cols = stuff.getCol();
            final String[] tabHeads = stuff.getTableHead();
            int[] ids = stuff.getTableHeadId();
            // Without column ids nothing changes, not even the header colours.
            if (ids == null) {
                return;
            }
            columnColors = new int[ids.length];
            for (int i = 0; i < ids.length; i++) {
                columnColors[i] = Color.WHITE;
            }

            // A negative row count stops after the colour reset; zero rows goes on and ends with
            // the nodata dialog.
            if (rows < 0) {
                return;
            }
            int[][] colors = new int[rows][ids.length];
            String[][] value = new String[rows][ids.length];
            for (int i = 0; i < ids.length; i++) {
                int colId = ids[i];
                // Columns are looked up by id; a column whose data or colours are missing is
                // skipped, leaving null values and colour 0 in it.
                String[] column = stuff.getData(colId);
                int[] clrs = stuff.getDataColor(colId);
                if (column == null || clrs == null) {
                    continue;
                }
                for (int row = 0; row < rows; row++) {
                    // Empty cells are shown as "--".
                    if (!"".equals(column[row])) {
                        value[row][i] = column[row];
                    } else {
                        value[row][i] = "--";
                    }
                    colors[row][i] = clrs[row];
                }
            }
            AndroidMarketOrderTableLandscapeModel model = new AndroidMarketOrderTableLandscapeModel();
            model.ids = ids;
            model.rows = rows;
            model.cols = cols;
            model.values = value;
            model.colors = colors;
            model.tableHeads = tabHeads;
            // The whole reply is treated as the loaded block starting at row 0, which is what
            // refreshTableItems measures the visible rows against.
            model.totalSize = rows;
            model.scrollPos = 0;
            // The adapter gets the model at once, while the header update and notifyDataSetChanged
            // are posted through mHandler.
            simpleListAdapter.setItems(model);
            this.model = model;
            final AndroidMarketOrderTableLandscapeModel model2 = model;
            mHandler.post(new Runnable() {
                
                
                @Override
                public void run() {
                    header.setModel(model2);
                    header.setValues(tabHeads, columnColors);
                    listview.setListHeader(header);
                    
                if (simpleListAdapter != null) {
                    simpleListAdapter.notifyDataSetChanged();
                }
                }
            });
            // A reply with zero columns also shows the nodata message, even when rows are present.
            if(rows==0||cols==0){
                post(new Runnable(){
                    public void run() {
                            DialogFactory.createSingleButtonDialog(getContext(), getResources()
                                    .getString(R.string.revise_notice), nodata,"确定").show();
                    }
                });
            }
        }
    }
    
    /**
     * Model with ctrlId 0 and the page's default ids and headings, which handleTableData
     * overwrites with reply data.
     */
    public class AndroidMarketOrderTableLandscapeModel extends TableModel {

        public AndroidMarketOrderTableLandscapeModel() {
            super();
            ctrlId = 0;
            ids = defaultMlds;
            tableHeads = table_Heads;
        }
    }
    
    public static String pad(int c) {
        // Two-digit form for values below 10: pad(7) gives "07", pad(12) gives "12".
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    } 
    
    private String parseToDisplayDateString(int year,int month,int day){
        StringBuffer sb = new StringBuffer();
        sb.append(year);
        sb.append("-");
        // Month is zero-based, so month 0 and day 5 give year-01-05.
        sb.append(pad(month+1));
        sb.append("-");
        sb.append(pad(day));
        return sb.toString();
    }
    
    private String parseDateToString(int year,int month,int day){
        StringBuffer sb = new StringBuffer();
        sb.append(year);
        // Same as parseToDisplayDateString without separators: year, then two-digit month + 1 and
        // day.
        sb.append(pad(month+1));
        sb.append(pad(day));
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the query button acts, and it calls RequestFromMiddlewareProxy directly, without
        // the login check done in request.
        if (id == com.evtanix.plat.android.R.id.btn_cx) {
            RequestFromMiddlewareProxy();
        }
    }

    @Override
    public void onFinishInflate() {
        // init runs before super.onFinishInflate, so handler, picker, list and header are in place
        // first.
        init();
        super.onFinishInflate();
    }

    private void init(){
        handler = new MyHandler();
        wtTimeSetView = (WTTimeSetViewStyle2) findViewById(com.evtanix.plat.android.R.id.timeset);
        wtTimeSetView.setQueryTimetoT(7, 1);
        wtTimeSetView.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {
            @Override
            public void onDateChangeRefresh(String startTime, String endTime) {
                // Builds the same requests as the query button but takes the times from the
                // picker, and stores sb likewise for paging.
                if(isToday){
                    String request = String.format(REQUEST_STRING1 , 0,20);
                    MiddlewareProxy.request(frameId, pageId, getInstanceId(), request);
                }else{
                    sb = new StringBuffer(BUTTON_REQUEST_1);
                    sb.append(startTime).append(BUTTON_REQUEST_2).append(endTime);
                    String request = String.format(REQUEST_STRING2, 0, 20)+ sb.toString();
                    MiddlewareProxy.request(frameId, pageId, getInstanceId(), request);
                }
            }

            @Override
            public boolean dateCheck(String start, String end) {
                // Rejects a start or end later than DateUtil.getCurrentDate(), then a start later
                // than the end; each rejection shows a toast and returns false.
                if(Integer.parseInt(end) > Integer.parseInt(DateUtil.getCurrentDate()) || Integer.parseInt(start) > Integer.parseInt(DateUtil.getCurrentDate())){
                    Toast.makeText(getContext(), getResources().getString(com.evtanix.plat.android.R.string.date_error1), Toast.LENGTH_SHORT).show();
                    return false;
                }
                if(Integer.parseInt(start) > Integer.parseInt(end)){
                    Toast.makeText(getContext(), "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            }
        });
        simpleListAdapter = new SimpleListAdapter();
        listview = (ColumnDragableListView) findViewById(com.evtanix.plat.android.R.id.dragable_listview);
        // The list reports scrolls, item clicks and drag touches to this page.
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);

        header = (DragableListViewItemExtWeiTuo) findViewById(com.evtanix.plat.android.R.id.dragable_listview_header);
        // The header is not sortable and shares mHandler, which handleTableData uses for its
        // header and list updates.
        header.setSortable(false);
        header.setMhandler(mHandler);
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        
    }

}
