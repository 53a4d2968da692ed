/*
 * Shows a table of debt records for a chosen date range, sends the query through RequestSender and
 * shows each table reply in a draggable list. Control starts when parseRuntimeParam receives a
 * type-5 parameter. That calls setTableModel, which picks the mode flags, tableYear and queryType
 * and then posts message 1. MessageHandler turns that message into request(), which resets the
 * dates and calls sendRefreshRequest. Replies arrive in receive, which swaps in a new TableModel2
 * or shows the server's notice. The date pickers, the query button and item clicks all share the
 * yyyyMMdd strings startQueryDate and endQueryDate, the four mode flags, tableYear and queryType.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.DatePicker;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.Calendar;

import unnamed.DialogOkListener;
import unnamed.PageState;
import unnamed.ModelUpdateRunnable;
import unnamed.TableModel2;
import unnamed.ToastUtil;
import unnamed.UserSession;
import unnamed.ComponentPage;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.PriceSelectListener;
import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.Component2;
import unnamed.TableAdapter3;

/**
 * 融资融券负债查询
 */
public class RzrqDebtQueryPage extends ColumnDragableTable implements View.OnClickListener,
                                                      View.OnFocusChangeListener, View.OnKeyListener,
                                                      View.OnTouchListener, ComponentPage,
                                                            PageLifecycle, DataReceiver, PriceSelectListener, Component2
{
    
    /**
     * First argument of every query and update request this page sends, whether it comes from
     * refresh, the query button, scrolling or dataSetChanged.
     */
    private static final int RZRQ_DEBT_FIELD_ID = 2604;
    
    /**
     * 表格字段名称 该标题是表头显示
     */
    private String[] fieldNames = null;
    
    /**
     * 表格字段Id
     */
    private int[] fieldIds;
    
    /**
     * Rebuilt on each table reply with one slot per returned field id, and each slot is set to -1.
     */
    private int[] columnOrder;
    
    /**
     * 请求数据类型
     */
    private int queryType = 0;

    /**
     * 表格显示类型
     */
    private int tableYear = 1978;
    
    /**
     * 返回按钮
     */
    private Button backButton;
    
    /**
     * 标题栏
     */
    private LinearLayout titleLayout;

    /**
     * Newline-separated key=value text; buildRequestParams puts it back if it has become null.
     */
    private String defaultParams = "sortorder=0\nmarketId=0\nsortid=34818";

    /**
     * 选择开始查询时间
     */
    private EditText startDateEt;
    
    /**
     * 选择结束查询时间
     */
    private EditText endDateEt;
    
    /**
     * 开始查询日期
     */
    private String startQueryDate = "";

    /**
     * 结束查询日期
     */
    private String endQueryDate = "";

    /**
     * 选择开始查询时间监听器
     */
    private DatePickerDialog.OnDateSetListener startDateListener;
    
    /**
     * 选择结束查询时间监听器
     */
    private DatePickerDialog.OnDateSetListener endDateListener;
    
    /**
     * 提示信息
     */
    private String noticeText = "";
    
    /**
     * Hidden or shown together with thirdTitleLayout, by updateLayoutVisibility and by several
     * cases of setTableModel.
     */
    private LinearLayout sendLineLayout;
    
    /**
     * 第三个标题
     */
    private LinearLayout thirdTitleLayout;
    
    /**
     * 选择开始日期的图标
     */
    private ImageView startDateIv;
    
    /**
     * 选择结束日期的图标
     */
    private ImageView endDateIv;
    
    /**
     * 查询按钮
     */
    private Button queryButton;
    
    /**
     * Created in init; setTableModel sends it message 1 so that request() runs from the handler.
     */
    private MessageHandler messageHandler;
    
    /**
     * Display form yyyy-MM-dd of the start date; the matching query form yyyyMMdd is kept in
     * startQueryDate.
     */
    private String startDateText = null;

    /**
     * Display form of the end date, paired with endQueryDate.
     */
    private String endDateText = null;
    
    /**
     * The four mode flags are set only by setTableModel and only to true. onItemClick tests them
     * in the order A, B, C, D, so the first true flag decides the packet.
     */
    private boolean isTableModeA = false;

    private boolean isTableModeB = false;

    private boolean isTableModeC = false;

    private boolean isTableModeD = false;
    
    /**
     * 当前页面是否处于激活状态
     */
    private boolean isActive;
    
    
    
    /**
     * Inflation constructor; the child views are wired later, in init, which onFinishInflate
     * calls.
     */
    public RzrqDebtQueryPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public RzrqDebtQueryPage(Context context) {
        super(context);
    }

    /**
     * Pads single digits with a leading zero: 7 gives "07", while 12 stays "12".
     */
    private static String padTwoDigits(int value) {
        return (value >= 10) ? String.valueOf(value) : "0" + String.valueOf(value);
    }

    /**
     * The month is zero-based as Calendar gives it, so one is added before padding; month 2 and
     * day 9 give the year followed by "0309".
     */
    private String formatQueryDate(int year, int month, int day) {
        return year + padTwoDigits(month + 1) + padTwoDigits(day);
    }

    /**
     * Same fields as formatQueryDate, joined by dashes for display in the EditText fields.
     */
    private String formatDisplayDate(int year, int month, int day) {
        return year + "-" + padTwoDigits(month + 1) + "-" + padTwoDigits(day);
    }

    /**
     * The title row is always shown. The other two rows are hidden only when the config value is
     * 1; a missing key reads as 0 and keeps them visible.
     */
    private void updateLayoutVisibility() {
        titleLayout.setVisibility(View.VISIBLE);
        if (RequestSender.getConfig().getInt("gzzq_rzrq_fzchcx", 0) != 1) {
            sendLineLayout.setVisibility(View.VISIBLE);
            thirdTitleLayout.setVisibility(View.VISIBLE);
            return;
        }

        sendLineLayout.setVisibility(View.GONE);
        thirdTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Type 1 opens the start-date picker and type 2 the end-date picker; any other type shows
     * nothing. The picker starts at today unless a date was already stored.
     */
    private void showDatePicker(int datePickerType) {
        DatePickerDialog picker = null;
        int year;
        int month;
        int day;
        
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        
        switch (datePickerType) {
            case 1:
                // 开始时间
                // 若用户选择过时间则重新赋值year,month,day
                if (startQueryDate != null && !"".equals(startQueryDate)) {
                    // Relies on the stored string being the 8-digit yyyyMMdd form that
                    // formatQueryDate writes. The month is turned back to zero-based for
                    // DatePickerDialog.
                    year = Integer.parseInt(startQueryDate.substring(0, 4));
                    month = Integer.parseInt(startQueryDate.substring(4, 6)) - 1;
                    day = Integer.parseInt(startQueryDate.substring(6, 8));
                }
                picker = new DatePickerDialog(this.getContext(), startDateListener, year, month, day);
                break;
                
            case 2:
                // 结束时间
                // 若用户选择过时间则重新赋值year,month,day
                if (endQueryDate != null && !"".equals(endQueryDate)) {
                    year = Integer.parseInt(endQueryDate.substring(0, 4));
                    month = Integer.parseInt(endQueryDate.substring(4, 6)) - 1;
                    day = Integer.parseInt(endQueryDate.substring(6, 8));
                }
                picker = new DatePickerDialog(this.getContext(), endDateListener, year, month, day);
                break;
                
            default:
                break;
        }
        if (picker != null) {
            picker.show();
        }
    }
    
    /**
     * Used when no account is logged in. It posts the login toast to the UI thread and then sends
     * packet (0, 2602), marked as not running in the UI thread.
     */
    private void sendDefaultRequest() {
        post(new RefreshTask(this));
        RequestPacket requestPacket = new RequestPacket(0, 2602);
        requestPacket.setRuningInUIThread(false);
        RequestSender.sendPacket(requestPacket);
    }
    
    /**
     * 构建请求参数
     */
    private String buildRequestParams() {
        int firstFlag = 0;
        StringBuilder sb = new StringBuilder();
        
        if (model != null) {
            int numlock = model.rows;
            if (numlock > 0) {
                int itemp = 0;
                int itemp1 = listview.getFirstVisiblePosition();
                int iFirstVisibleItemInClient = Math.max(itemp1 - 20, 0);
                itemp = listview.getLastVisiblePosition();
                int iListnum = itemp - itemp1;
                int iAllVisibleItemInClient = Math.min(iListnum + 40, 100);
            }
        }
        // Restores the default parameter text if it was cleared.
        if (defaultParams == null) {
            defaultParams = "sortorder=0\nmarketId=0\nsortid=34818";
        }
        HexinApplication app = (HexinApplication) getContext().getApplicationContext();
        PageState pageState = app.getPageState();
        if (pageState != null) {
            // A saved position of -1 counts as 0.
            firstFlag = (pageState.position == -1 ? 0 : pageState.position);
        }
        return sb.toString();
    }
    
    public int OnNotifyProcess(String content) {
        return 0;
    }
    
    /**
     * Asks for fresh data once the visible rows leave the loaded window [scrollPos, scrollPos +
     * rows). With scrollPos 20 and rows 30, a first visible row of 15 triggers the request, and so
     * does a last visible row of 50. When rows is 0, only the first test applies. With no model,
     * the method returns before the superclass runs.
     */
    @Override
	protected void onVisibleRangeChanged() {
    	if (model == null) {
    	    return;
    	}
    	
        super.onVisibleRangeChanged();
		int itemp1 = listview.getFirstVisiblePosition();
		int itemp2 = listview.getLastVisiblePosition();
        if (itemp1 < model.scrollPos 
                || (itemp2 >= model.scrollPos + model.rows && model.rows > 0)) {
            // mBusy is set before the request goes out.
            mBusy = true;
            RequestSender.sendUpdateRequest(RZRQ_DEBT_FIELD_ID, tableYear, getInstanceId(), buildRequestParams());
        }
	}

    /**
     * Sends an update request and refreshes the adapter only while the page is in the foreground;
     * onForeground and onBackground toggle isActive.
     */
    @Override
    public void dataSetChanged() {
        if (isActive) {
            RequestSender.sendUpdateRequest(RZRQ_DEBT_FIELD_ID, tableYear, getInstanceId(), buildRequestParams());
            if (simpleListAdapter != null) {
                simpleListAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Registers this page with InstanceRegistry on every call and returns the id it gets, or -1 if
     * registration throws RequestException.
     */
    public int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        }
        catch (RequestException e) {
            e.printStackTrace();
        }
        return instanceId;
    }
    
    @Override
    public boolean hideSoftKeyboard() {
        return false;
    }
    
    /**
     * Must run after inflation, because every view is looked up with findViewById. The empty model
     * gets control id 4445, the same id onItemClick requires and receive reuses. This page is the
     * listener for clicks, focus, scrolling and item clicks on its views.
     */
    public void init() {
        model = new TableModel2(4445);
        backButton = (Button) findViewById(R.id.btnFh);
        backButton.setOnClickListener(this);
        simpleListAdapter = new TableAdapter3(this);
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);
        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        header.setSortable(false);
        header.setMhandler(uiHandler);
        toast = this.getResources().getString(R.string.list_notice);
        loading = this.getResources().getString(R.string.list_loading);
        
        // Created here, so request() later runs on the looper of the thread that ran init.
        messageHandler = new MessageHandler(this, null);
        startDateEt = (EditText) findViewById(R.id.start_date_et);
        startDateEt.setOnClickListener(this);
        startDateEt.setOnFocusChangeListener(this);
        endDateEt = (EditText) findViewById(R.id.end_date_et);
        endDateEt.setOnClickListener(this);
        endDateEt.setOnFocusChangeListener(this);
        startDateListener = new StartDateListener(this);
        endDateListener = new EndDateListener(this);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        sendLineLayout = (LinearLayout) findViewById(R.id.sendlinecontent);
        thirdTitleLayout = (LinearLayout) findViewById(R.id.thirdtitlecontent);
        startDateIv = (ImageView) findViewById(R.id.start_date_iv);
        startDateIv.setOnClickListener(this);
        endDateIv = (ImageView) findViewById(R.id.end_date_iv);
        endDateIv.setOnClickListener(this);
        queryButton = (Button) findViewById(R.id.btn_cx);
        queryButton.setOnClickListener(this);
    }
    
    @Override
    public void lock() {
        
    }
    
    @Override
    public void onActivity() {
        
    }
    
    /**
     * With isActive false, dataSetChanged stops sending requests until onForeground runs.
     */
    @Override
    public void onBackground() {
        isActive = false;
        
    }
    
    /**
     * The back button hides the soft keyboard, then sends BackEvent(1). The date field and its
     * icon open the same picker. The query button checks the range and sends it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFh:
            	InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                
                RequestSender.sendEvent(new BackEvent(1));
                break;
                
            case R.id.start_date_et:
            case R.id.start_date_iv:
                showDatePicker(1);
                break;
            
            case R.id.end_date_et:
            case R.id.end_date_iv:
                showDatePicker(2);
                break;
            
            case R.id.btn_cx:
                String startDate = this.startQueryDate;
                String endDate = this.endQueryDate;
                // The order is checked only when both dates are non-empty. The year comes first
                // and the month and day are zero-padded, so comparing the 8-digit numbers gives
                // calendar order.
                if (startDate != null && !"".equals(startDate) && this.endQueryDate != null
                        && !"".equals(this.endQueryDate)) {
                    int start = Integer.parseInt(startDate);
                    int end = Integer.parseInt(endDate);
                    if (start > end) {
                        showMsgDialog(0, "开始时间不能大于结束时间");
                        return;
                    }
                }
                
                // Connect after checking the date
                StringBuffer reqParams = new StringBuffer();
                reqParams.append("reqctrl=5113\n");
                reqParams.append("ctrlcount=3\n");
                reqParams.append("ctrlid_0=36633\n");
                reqParams.append("ctrlvalue_0=");
                reqParams.append(startDate).append("\n");
                reqParams.append("ctrlid_1=36634\n");
                reqParams.append("ctrlvalue_1=").append(endDate).append("\n");
                reqParams.append("ctrlid_2=36647\n");
                reqParams.append("ctrlvalue_2=").append(queryType);
                // Sent as an update request, whereas sendRefreshRequest uses sendRequest with the
                // same parameter layout.
                RequestSender.sendUpdateRequest(RZRQ_DEBT_FIELD_ID, tableYear, getInstanceId(), reqParams.toString());
                break;
            default:
                break;
        }
        
    }
    
    /**
     * init needs the inflated children, so it runs only after the superclass has finished.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Gaining focus opens the same picker a click would. Losing focus does nothing.
     */
    @Override
    public void onFocusChange(View view, boolean isFocus) {
        if (isFocus) {
            switch (view.getId()) {
                case R.id.start_date_et:
                    showDatePicker(1);
                    break;
                
                case R.id.end_date_et:
                    showDatePicker(2);
                    break;
                
                default:
                    break;
                
            }
        }
    }
    
    @Override
    public void onForeground() {
        isActive = true;
    }
    
    @Override
    public void onImeAction() {
    }
    
    /**
     * Runs only if a mode flag is set, the model still has control id 4445, and the tapped
     * position lies inside the loaded window. The position is moved into the window: with
     * scrollPos 20, position 25 becomes row 5.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        EQGotoParam request = null;
        RequestPacket requestPacket = null;
        if ((isTableModeA || isTableModeB || isTableModeC || isTableModeD) && model != null 
                && (position >= model.scrollPos)
                && (position < (model.scrollPos+model.rows)) && model.getCtrlId() == 4445) {
            
            int subindex = model.getScrollPos();
            if (subindex > 0) {
                position -= subindex;
            }
            // Values of fields 2102 and 2103 on that row become the market and code of the stock
            // info.
            String market = model.getValueById(position, 2102);
            String code = model.getValueById(position, 2103);
            EQBasicStockInfo stcokInfo = new EQBasicStockInfo(code, market);
            // Mode A sends packet 2654, C sends 2652 and D sends 2650, each with the stock info;
            // mode B sends 2653 with a string instead.
            if (isTableModeA) {
                requestPacket = new RequestPacket(1, 2654);
                request = new EQGotoParam(0, stcokInfo);
            }
            else if (isTableModeB) {
                requestPacket = new RequestPacket(1, 2653);
                // Mode B sends the market and the field 3663 value joined by a colon, not a
                // EQBasicStockInfo as the other modes do.
                String str = market + ":" + model.getValueById(position, 3663);
                request = new EQGotoParam(0, str);
            }
            else if (isTableModeC) {
                requestPacket = new RequestPacket(1, 2652);
                request = new EQGotoParam(0, stcokInfo);
            }
            else if (isTableModeD) {
                requestPacket = new RequestPacket(1, 2650);
                request = new EQGotoParam(0, stcokInfo);
            }
            if (requestPacket != null) {
                requestPacket.setParam(request);
                RequestSender.sendPacket(requestPacket);
            }
        }
        
    }
    
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }
    
    @Override
    public void onPageFinishInflate() {
    }
    
    /**
     * Drops the model and the adapter and unregisters the instance, so code that runs afterwards
     * must not count on either field.
     */
    @Override
    public void onRemove() {
        if (model != null) {
            model = null;
        }
        if (simpleListAdapter != null) {
            simpleListAdapter = null;
        }
        InstanceRegistry.unregister(this);
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        return false;
    }
    
    /**
     * Handles only type 5, whose value must be an Integer. The layout rows are reset first; a
     * value of -1 stops there, and any other value selects a table mode.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }
        
        if (param.getType() == 5) {
            updateLayoutVisibility();
            Object v = param.getValue();
            int iId = ((Integer) v).intValue();
            // 默认ID是-1
            if (iId != -1) {
                setTableModel(iId);
            }
        }
        
    }
    
    /**
     * A table reply replaces the model as a whole. A text reply is stored and shown in a dialog on
     * the UI thread. Any other packet type is ignored.
     */
    @Override
    public void receive(StuffBaseStruct packet) {
        if (packet == null) {
            return;
        }
        if (packet instanceof TableResponse) {
            TableResponse tablePacket = (TableResponse) packet;
            int iRow = tablePacket.getRowCount();
            int iCol = tablePacket.getColumnCount();
            
            String[] fixedNames = tablePacket.getColumnNames();
            // The local array holds field ids and hides the field of the same name inside this
            // block.
            int[] fieldNames = tablePacket.getFieldIds();
            if (fieldNames != null) {
                columnOrder = new int[fieldNames.length];
                for(int i=0; i<fieldNames.length; i++) {
                    columnOrder[i] = -1;
                }
                // Turns the column-wise reply into row-major arrays: with 2 rows and 3 fields, the
                // values and colors of field i fill column i of both rows. A field that lacks
                // either array leaves its column null in values and 0 in colors.
                int[][] fieldId = new int[iRow][fieldNames.length];
                int[] temp = { iRow, fieldNames.length };
                String[][] fieldValueString = new String[temp[0]][temp[1]];
                for (int i = 0; i < fieldNames.length && i < fieldNames.length; i++) {
                    int fid = fieldNames[i];
                    String[] valueString = tablePacket.getValues(fid);
                    int[] value = tablePacket.getColors(fid);
                    if (valueString != null && value != null) {
                        for (int j = 0; j < iRow; j++) {
                            fieldValueString[j][i] = valueString[j];
                            fieldId[j][i] = value[j];
                        }
                    }
                }
                TableModel2 newModel = new TableModel2(4445);
                newModel.ids = fieldNames;
                newModel.rows = iRow;
                newModel.cols = iCol;
                newModel.values = fieldValueString;
                newModel.colors = fieldId;
                newModel.tableHeads = fixedNames;
                // The adapter gets the new model before the field is replaced. The list refresh
                // then runs through uiHandler.
                simpleListAdapter.setModel(newModel);
                model = newModel;
                uiHandler.post(new ModelUpdateRunnable(this));
                // An empty reply, with no rows or no columns, also posts the "nothing found"
                // toast.
                if (iRow == 0 || iCol == 0) {
                    post(new EmptyStateTask(this));
                }
            }
            
        }
        else if (packet instanceof StuffTextStruct) {
            // 服务器返回提示信息
            String errorMsg = ((StuffTextStruct) packet).getContent();
            // Kept in a field so that ErrorStateTask can read it when it runs later on the UI
            // thread.
            noticeText = errorMsg;
            post(new ErrorStateTask(this));
        }
    }
    
    /**
     * Every call replaces any dates picked earlier. When the config value is 1, both dates are
     * cleared. Otherwise both are set to today in query form and in display form.
     */
    @Override
    public void request() {
        if (RequestSender.getConfig().getInt("gzzq_rzrq_fzchcx", 0) == 1) {
            // 配置开启时不设置开始时间、结束时间
            endQueryDate = "";
            startQueryDate = "";
        } else {
            // 获取当前日期
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            
            endQueryDate = formatQueryDate(year, month, day);
            endDateText = formatDisplayDate(year, month, day);
            endDateEt.setText(endDateText);
            
            startQueryDate = formatQueryDate(year, month, day);
            startDateText = formatDisplayDate(year, month, day);
            startDateEt.setText(startDateText);
        }

        sendRefreshRequest();
    }  
    
    /**
     * Saves the first visible row, but only when the list has items; buildRequestParams reads it
     * back through the application.
     */
    @Override
    public void savePageState() {
        PageState psnow = new PageState();
        psnow.position = listview.getFirstVisiblePosition();
        if (listview.getCount() > 0) {
            HexinApplication app = (HexinApplication) getContext().getApplicationContext();
            app.setPageState(psnow);
        }
    }
    
    /**
     * Without a logged-in account, it shows the login toast and sends the default packet.
     * Otherwise it sends the stored dates and queryType with the same layout as the query button,
     * but without the start-before-end check.
     */
    public void sendRefreshRequest() {
        if (!UserSession.getInstance().getAccount().isLoggedIn()) {
            sendDefaultRequest();
        }
        else {
            StringBuffer reqParams = new StringBuffer();
            reqParams.append("reqctrl=5113\n");
            reqParams.append("ctrlcount=3\n");
            reqParams.append("ctrlid_0=36633\n");
            reqParams.append("ctrlvalue_0=");
            reqParams.append(startQueryDate).append("\n");
            reqParams.append("ctrlid_1=36634\n");
            reqParams.append("ctrlvalue_1=").append(endQueryDate).append("\n");
            reqParams.append("ctrlid_2=36647\n");
            reqParams.append("ctrlvalue_2=").append(queryType);
            RequestSender.sendRequest(RZRQ_DEBT_FIELD_ID, tableYear, getInstanceId(), reqParams.toString());
        }
        
    }
    
    /**
     * Case 6 falls through into 2679, so mode A also gets the settings of 2679. Cases 12 and 13
     * change only tableYear and the mode flag, keeping the earlier queryType. An unknown id
     * changes nothing. For example, 2666 sets tableYear 1975 and queryType 1 and leaves the rows
     * as they are.
     */
    public void setTableModel(int paramId) {
        switch (paramId) {
            case 6:
                isTableModeA = true;
                // 继续执行 2679 的设置
            case 2679:
                sendLineLayout.setVisibility(View.GONE);
                thirdTitleLayout.setVisibility(View.GONE);
                tableYear = 1978;
                queryType = 0;
                break;
            case 2653:
                sendLineLayout.setVisibility(View.GONE);
                thirdTitleLayout.setVisibility(View.GONE);
                isTableModeB = true;
                tableYear = 1978;
                queryType = 0;
                break;
            case 12:
                isTableModeC = true;
                tableYear = 2010;
                break;                
            case 13:
                isTableModeD = true;
                tableYear = 2010;
                break;
            case 2678:
                sendLineLayout.setVisibility(View.GONE);
                thirdTitleLayout.setVisibility(View.GONE);
                tableYear = 1975;
                queryType = 0;
                break;
            case 2666:
                tableYear = 1975;
                queryType = 1;
                break;
            case 2667:
                tableYear = 1978;
                queryType = 1;
                break;                
            default:
                break;
        }

        // Every path, the unknown ids included, queues message 1, so request() runs after this
        // method returns.
        Message message = new Message();
        message.what = 1;
        messageHandler.sendMessage(message);
    }

    /**
     * 显示对话框提示用户信息
     *
     * @param mode
     *            0 错误
     * @param msg
     *            消息
     */
    public void showMsgDialog(int mode, String msg) {
            // The dialog title comes from a string resource, and the single button gets a
            // DialogOkListener bound to this page.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
            String tab = this.getResources().getString(R.string.revise_notice);
            builder.setTitle(tab).setMessage(msg)
                    .setPositiveButton("确定", new DialogOkListener(this)).create().show();
    }
    
    
    @Override
    public void unlock() {
        
    }
    

    /**
     * Not logged in: says so before the login page opens.
     */
    static class RefreshTask implements Runnable {
        /**
         * Page whose context and resources supply the login toast.
         */
        private final RzrqDebtQueryPage page;

        RefreshTask(RzrqDebtQueryPage page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Posted by sendDefaultRequest so that the toast is built on the UI thread.
            ToastUtil.makeText(page.getContext(),
                    page.getResources().getString(R.string.login_first), 4000, 1).show();
        }
    }

    /**
     * An empty reply: tells that the query found nothing.
     */
    static class EmptyStateTask implements Runnable {
        private final RzrqDebtQueryPage page;

        EmptyStateTask(RzrqDebtQueryPage page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Shows the text that init loaded from the list_notice resource.
            ToastUtil.makeText(page.getContext(), page.toast, 2000, 0).show();
        }
    }

    /**
     * A text reply: shows the server's notice.
     */
    static class ErrorStateTask implements Runnable {
        private final RzrqDebtQueryPage page;

        ErrorStateTask(RzrqDebtQueryPage page) {
            this.page = page;
        }

        @Override
        public void run() {
            // A null or empty notice shows no dialog.
            if (page.noticeText != null && !"".equals(page.noticeText)) {
                page.showMsgDialog(0, page.noticeText);
            }
        }
    }

    /**
     * 1: the table kind was set by setTableModel, query it.
     */
    static class MessageHandler extends Handler {
        private final RzrqDebtQueryPage page;

        MessageHandler(RzrqDebtQueryPage page, Object unused) {
            this.page = page;
        }

        /**
         * Only message 1 does anything, and it runs a full request() with the settings
         * setTableModel just made.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                page.request();
            }
        }
    }

    /**
     * 选定起始日期：查询用yyyyMMdd，显示用yyyy-MM-dd
     */
    static class StartDateListener implements DatePickerDialog.OnDateSetListener {
        private final RzrqDebtQueryPage page;

        StartDateListener(RzrqDebtQueryPage page) {
            this.page = page;
        }

        /**
         * Stores the picked date in both forms and updates the field. No request is sent until the
         * query button or the next request().
         */
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            page.startQueryDate = page.formatQueryDate(year, monthOfYear, dayOfMonth);
            page.startDateText = page.formatDisplayDate(year, monthOfYear, dayOfMonth);
            page.startDateEt.setText(page.startDateText);
        }
    }

    /**
     * 选定截止日期：查询用yyyyMMdd，显示用yyyy-MM-dd
     */
    static class EndDateListener implements DatePickerDialog.OnDateSetListener {
        private final RzrqDebtQueryPage page;

        EndDateListener(RzrqDebtQueryPage page) {
            this.page = page;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Same as the start listener, but it fills the end-date field and its two strings.
            page.endQueryDate = page.formatQueryDate(year, monthOfYear, dayOfMonth);
            page.endDateText = page.formatDisplayDate(year, monthOfYear, dayOfMonth);
            page.endDateEt.setText(page.endDateText);
        }
    }
}
