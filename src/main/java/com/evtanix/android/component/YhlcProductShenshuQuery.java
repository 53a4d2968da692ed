/*
 * Shows a product query table limited by a start date and an end date chosen through date pickers.
 * Each date is held twice: in compact yyyyMMdd form in startDate and endDate, used for comparisons
 * and request parameters, and in yyyy-MM-dd form for the edit fields. request seeds the range and
 * sends the first query. The search button checks that the start is not after the end and calls
 * sendRefreshRequest, which adds the dates as parameters only when they differ from the seeded
 * default. receive posts table responses as message 5 and text responses as message 6 to
 * ShenshuHandler, which fills the table or shows an alert. init, run from onFinishInflate, wires
 * every view and must run before the date, title or table methods use them.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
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
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;

import java.util.Calendar;

import unnamed.DialogOkListener;
import unnamed.CurrentPageInfo;
import unnamed.PageLifecycle2;
import com.evtanix.middleware.MiddlewareProxy;
import unnamed.ModelUpdateRunnable;
import unnamed.RuntimeDataManager;
import unnamed.TableModel2;
import unnamed.ColumnCallback;
import unnamed.PageLifecycle3;
import unnamed.InputHost;
import unnamed.UserSession;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.Response;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.Component2;
import unnamed.ViewStyleable;
import unnamed.TableAdapter;

public class YhlcProductShenshuQuery extends ColumnDragableTable implements
        View.OnFocusChangeListener, InputHost, View.OnClickListener,
        PageLifecycle2, View.OnTouchListener, View.OnKeyListener, PageLifecycle3, ColumnCallback, Component2 {

    /**
     * Both constructors set the defaults for this pair. init may change them from the styled
     * attribute, and parseRuntimeParam may replace them.
     */
    private int productCode;

    private int productType;

    private String title;

    private Button queryButton;

    private TextView titleView;

    private ShenshuHandler handler;
    
    private String[] columnNames = null;
    
    private int[] itemIndexes;
    
    private DatePickerDialog.OnDateSetListener startDateListener;
    /**
     * startDate is yyyyMMdd. initialStartDate keeps the value seeded by request or
     * initDefaultDates, so sendRefreshRequest can tell whether the user changed it.
     * startDateDisplay is the yyyy-MM-dd form.
     */
    private String startDate;
    private String initialStartDate;
    private String startDateDisplay;
    private EditText startDateEdit;
    private ImageView startDateIcon;
    
    private DatePickerDialog.OnDateSetListener endDateListener;
    /**
     * Same compact and display pair for the end of the range. endDate is set by request and by
     * EndDateSetListener.
     */
    private String endDate;
    private String endDateDisplay;
    private EditText endDateEdit;
    private ImageView endDateIcon;
    
    private Button searchButton;
    
    /**
     * Holds the last error text, set by showErrorDialog.
     */
    private String message;
    
    private boolean enabled;
    
    public YhlcProductShenshuQuery(Context context) {
        super(context);
        
        // Both constructors set the same defaults; only the attribute constructor also calls
        // init(context, attrs).
        productCode = 20353;
        productType = 3088;
        startDate = "";
        initialStartDate = "";
        endDate = "";
        message = "";
        startDateDisplay = null;
        endDateDisplay = null;
        enabled = true;
    }
    
    public YhlcProductShenshuQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        productCode = 20353;
        productType = 3088;
        startDate = "";
        initialStartDate = "";
        endDate = "";
        message = "";
        startDateDisplay = null;
        endDateDisplay = null;
        enabled = true;
        
        init(context, attrs);
    }

    /**
     * 更新表格
     */
    public static void updateTable(YhlcProductShenshuQuery dialog, TableResponse res) {
        // Static entry point so that the static nested ShenshuHandler can reach the private
        // method.
        dialog.updateTable(res);
    }

    /**
     * 显示错误提示框
     * 
     * @param textData
     */
    public static void showError(YhlcProductShenshuQuery p, TextResponse textData) {
        // Lets ShenshuHandler open the private error path.
        p.showErrorDialog(textData);
    }

    /**
     * 更新表格
     * 
     * @param res
     */
    private void updateTable(TableResponse res) {
        int nItemCount = res.getItemCount();
        int nPageCount = res.getPageCount();
        String[] c_idname = res.getColumnNames();
        int[] itemIndexes = res.getColumnIds();

        // Column ids gate the whole update. Texts and colors for each column id are copied into
        // row-major arrays of rows by column ids.
        if (itemIndexes != null) {
            
            this.itemIndexes = new int[itemIndexes.length];
            for (int i = 0; i < itemIndexes.length; i++) {
                this.itemIndexes[i] = -1;
            }
            int[][] itemValues = new int[nItemCount][itemIndexes.length];
            String[][] itemTexts = new String[nItemCount][itemIndexes.length];
            String[] keyValues = null;
            int[] itemValuess = null;

            for (int i = 0, length = itemIndexes.length; i < length
                    && i < itemIndexes.length; i++) {
                keyValues = res.getColumnTexts(itemIndexes[i]);
                // Color values per row. A column with null texts or null colors keeps null texts
                // and 0 colors.
                itemValuess = res.getColumnColors(itemIndexes[i]);
                if (keyValues != null && itemValuess != null) {
                    for (int row = 0; row < nItemCount; row++) {
                        itemTexts[row][i] = keyValues[row];
                        itemValues[row][i] = itemValuess[row];
                    }
                }
            }

            TableModel2 model = new TableModel2(0);
            model.ids = itemIndexes;
            model.rows = nItemCount;
            model.cols = res.getColumnCount();
            model.values = itemTexts;
            model.colors = itemValues;
            model.tableHeads = c_idname;

            simpleListAdapter.setModel(model);
            this.model = model;

            // ModelUpdateRunnable runs on mHandler after the adapter already holds the new model.
            // With no rows or no pages, a no-data toast is also posted.
            mHandler.post(new ModelUpdateRunnable(this));
            if (nItemCount == 0 || nPageCount == 0) {
                post(new ShenshuEmptyTableRunnable(this));
            }
        }
    }

    private void showErrorDialog(TextResponse textData) {
        String text = textData.getText();
        // Stored in message before showMsgDialog shows the alert.
        message = text;
        textData.getCaption();

        showMsgDialog(0, message);
    }
    
    public static EditText getStartDateEdit(YhlcProductShenshuQuery p) {
        return p.startDateEdit;
    }
    
    /**
     * month is zero-based, as Calendar and the picker supply it, so 1 is added. For example, month
     * 2 and day 9 end in "-03-09".
     */
    private String formatDashedDate(int year, int month, int day) {
        StringBuilder builder = new StringBuilder();
        return builder.append(year).append("-").append(twoDigits(month + 1)).append("-").append(twoDigits(day)).toString();
    }
    
    public static String formatDashedDate(YhlcProductShenshuQuery p, int year, int month, int day) {
        return p.formatDashedDate(year, month, day);
    }
    
    public static String setStartDisplay(YhlcProductShenshuQuery p, String text) {
        p.startDateDisplay = text;
        return text;
    }
    
    /**
     * Eight-digit form used in requests and compared numerically in onClick. For example, month 2
     * and day 9 end in "0309".
     */
    private String formatCompactDate(int year, int month, int day) {
        StringBuilder builder = new StringBuilder();
        return builder.append(year).append(twoDigits(month + 1)).append(twoDigits(day)).toString();
    }
    
    /**
     * Left-pads one-digit values with 0: 7 gives "07" and 12 stays "12".
     */
    private static String twoDigits(int n) {
        String digit = null;
        if(n >= 10) {
            digit = String.valueOf(n);
        } else {
            digit = "0" + String.valueOf(n);
        }
        
        return digit;
    }
    
    /**
     * Sets the start to today in both forms and records it as initialStartDate. The end field gets
     * the same text, but the endDate field itself is not changed here.
     */
    private void initDefaultDates() {
        Calendar c = Calendar.getInstance();
        
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        
        startDate = formatCompactDate(year, month, day);
        initialStartDate = startDate;
        startDateDisplay = formatDashedDate(year, month, day);
        
        startDateEdit.setText(startDateDisplay);
        
        endDateEdit.setText(startDateDisplay);
    }
    
    /**
     * what 1 opens the start picker and 2 the end picker; any other value shows nothing. A stored
     * date must be eight digits in yyyyMMdd form, and its month is reduced by 1 for the picker's
     * zero-based month. An empty date opens the picker on today.
     */
    private void showDatePicker(int what) {
        Calendar c = Calendar.getInstance();
        
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        
        DatePickerDialog picker = null;
        if(what == 1) {
            if(startDate != null && !"".equals(startDate)) {
                year = Integer.parseInt(startDate.substring(0, 4));
                month = Integer.parseInt(startDate.substring(4, 6)) - 1;
                day = Integer.parseInt(startDate.substring(6, 8));
            }
            picker = new DatePickerDialog(getContext(), startDateListener, year, month, day);
            
        } else if(what == 2) {
            if(endDate != null && !"".equals(endDate)) {
                year = Integer.parseInt(endDate.substring(0, 4));
                month = Integer.parseInt(endDate.substring(4, 6)) - 1;
                day = Integer.parseInt(endDate.substring(6, 8));
            }
            picker = new DatePickerDialog(getContext(), endDateListener, year, month, day);
        }
        
        
        if(picker != null) {
            picker.show();
        }
    }
    
    private void updateTitle() {
        titleView.setText(title);
    }
    
    public static int[] getItemIndexes(YhlcProductShenshuQuery p) {
        return p.itemIndexes;
    }

    private void requestLogin() {
        // The login toast is posted to the view's queue, and the login frame is then dispatched at
        // once with its animation turned off.
        post(new LoginRunnable(this));

        RequestFrame reqframe = new RequestFrame(0, 2602);
        reqframe.setAnimated(false);
        RequestSender.dispatch(reqframe);
    }
    
    public static String getStartDateDisplay(YhlcProductShenshuQuery p) {
        return p.startDateDisplay;
    }
    
    public static String getEndDateDisplay(YhlcProductShenshuQuery p) {
        return p.endDateDisplay;
    }
    
    public static String setEndDate(YhlcProductShenshuQuery p, String date) {
        p.endDate = date;
        return date;
    }
    
    public static String setStartDate(YhlcProductShenshuQuery p, String date) {
        p.startDate = date;
        return date;
    }
    
    public static EditText getEndDateEdit(YhlcProductShenshuQuery p) {
        return p.endDateEdit;
    }
    
    public static String setEndDisplay(YhlcProductShenshuQuery p, String text) {
        p.endDateDisplay = text;
        return text;
    }
    
    public static String formatCompactDate(YhlcProductShenshuQuery p, int year, int month, int day) {
        return p.formatCompactDate(year, month, day);
    }

    // Requests data again once the visible rows leave the loaded range
    @Override
    public void refreshTableItems() {
        if (this.model != null) {
            super.refreshTableItems();
            int firstVisible = listview.getFirstVisiblePosition();
            int lastVisible = listview.getLastVisiblePosition();
            int pageStartIndex = this.model.scrollPos;

            // Example: the loaded page starts at scrollPos 0 with 20 rows. lastVisible 20 reaches
            // 0+20 and triggers a request, while visible rows 0..19 do not. A firstVisible below
            // scrollPos also triggers one. mBusy is set before the request is sent.
            if (firstVisible < pageStartIndex
                    || ((lastVisible >= pageStartIndex + this.model.rows) && this.model.rows > 0)) {
                this.mBusy = true;
                RequestSender.requestData(productType, productCode, getInstanceId(), buildPageParams());
            }
        }
    }

    private String buildPageParams() {
        StringBuilder sb = new StringBuilder();

        if (model != null && model.rows > 0) {
            int firstVisiblePosition = listview.getFirstVisiblePosition();
            int lastVisiblePosition = listview.getLastVisiblePosition();
            int oldPageSize = lastVisiblePosition - firstVisiblePosition;
            int newPageStartIndex = Math.max(firstVisiblePosition - 20, 0);
            int newPageSize = Math.min(oldPageSize + 20 * 2, 100);
        }

        HexinApplication app = (HexinApplication) getContext()
                .getApplicationContext();
        CurrentPageInfo currentInfo = app.getCurrentPageInfo();

        if (currentInfo != null && currentInfo.firstPosition != -1) {
            int lastStart = currentInfo.firstPosition;
        }

        return sb.toString();
    }

    public int OnNotifyProcess(String m_functionid) {
        return 0;
    }

    public int getInstanceId() {
        int code = -1;
        try {
            // Registers with InstanceRegistry on every call. A RequestException is printed and -1
            // is returned.
            code = InstanceRegistry.register(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }

        return code;
    }

    @Override
    public boolean hideSoftKeyboard() {
        return false;
    }

    public void init() {
        // Starts with an empty model, so refreshTableItems has one to check before the first
        // response arrives.
        model = new TableModel2(0);

        queryButton = (Button) findViewById(R.id.product_portion_query_btn);
        queryButton.setOnClickListener(this);

        simpleListAdapter = new TableAdapter(this);
        listview = (ColumnDragableListView) findViewById(R.id.cdlv_table);
        listview.setAdapter(simpleListAdapter);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);
        header = (DragableListViewItemExt) findViewById(R.id.layout_table_header);
        header.setSortable(false);// 将表头设为静态，不可拖动
        header.setMhandler(this.mHandler);

        toast = getResources().getString(R.string.component_inquire_toast);
        loading = getResources().getString(R.string.component_inquire_loading);
        
        titleView = (TextView) findViewById(R.id.product_shenshu_query_title);
        
        // The implicit Handler() super constructor binds the handler to the looper of the thread
        // running init, so table updates and error dialogs run there.
        handler = new ShenshuHandler(this, null);
        
        startDateEdit = (EditText) findViewById(R.id.product_start_date);
        // Both date fields open a picker on a click and also when they gain focus.
        startDateEdit.setOnClickListener(this);
        startDateEdit.setOnFocusChangeListener(this);
        endDateEdit = (EditText) findViewById(R.id.product_end_date);
        endDateEdit.setOnClickListener(this);
        endDateEdit.setOnFocusChangeListener(this);
        startDateListener = new StartDateSetListener(this);
        endDateListener = new EndDateSetListener(this);
        
        startDateIcon = (ImageView) findViewById(R.id.product_start_date_icon);
        startDateIcon.setOnClickListener(this);
        endDateIcon = (ImageView) findViewById(R.id.product_end_date_icon);
        endDateIcon.setOnClickListener(this);
        
        searchButton = (Button) findViewById(R.id.product_shenshu_query_btn);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ViewStyleable.YhlcTableInflater);
        // Attribute index 0 defaults to 1. Only the value 2 switches the pair; every other value
        // keeps the constructor defaults.
        int t = a.getInt(0, 1);
        
        switch(t) {
        case 2:
            this.productCode = 20354;
            this.productType = 3089;
            break;
        }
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
        switch(v.getId()) {
        case R.id.product_portion_query_btn:
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard before dispatching ActionEvent(1).
            manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            RequestSender.dispatch(new ActionEvent(1));
            break;
        case R.id.product_start_date_icon:
        case R.id.product_start_date:
            showDatePicker(1);
            break;
        case R.id.product_end_date_icon:
        case R.id.product_end_date:
            showDatePicker(2);
            break;
        case R.id.product_shenshu_query_btn:
            boolean valid = true;
            // The dates are compared only when both are set. Fixed-width yyyyMMdd numbers sort in
            // calendar order for four-digit years, so a start in a later month than the end gives
            // the larger number and shows the error dialog instead of sending.
            if((startDate != null && !"".equals(startDate)) 
                    && (endDate != null && !"".equals(endDate))) {
                int tempEnd = Integer.parseInt(endDate);
                int tempStart = Integer.parseInt(startDate);
                if(tempStart > tempEnd) {
                    valid = false;
                    showMsgDialog(0, "开始时间不能大于结束时间");
                }
            }
            if(valid) {
                sendRefreshRequest();
            }
            break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init looks up child views, so it runs after super.onFinishInflate.
        init();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            switch(v.getId()) {
            case R.id.product_start_date:
                showDatePicker(1);
                break;
            case R.id.product_end_date:
                showDatePicker(2);
                break;
            }
        }
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onImeAction() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        // Queued table updates are removed before the model and adapter are dropped, so none of
        // them runs on a null adapter.
        if (handler != null) {
            handler.removeMessages(5);
        }
        if (this.model != null) {
            model = null;
        }
        if (this.simpleListAdapter != null) {
            simpleListAdapter = null;
        }
        // Matches the registrations made by each getInstanceId call.
        InstanceRegistry.unregister(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {

        // Value type 5 carries an Integer. Types 3092 and 3093 also seed today's dates through
        // initDefaultDates, which needs the edit fields from init. An unknown type stays in
        // productType with the previous code and title.
        if (null != data && data.getValueType() == 5) {
            productType = (Integer) data.getValue();

            switch (productType) {
            case 3088:
                title = getResources().getString(R.string.shenshu_request_archive);
                productType = 3088;
                productCode = 20353;
                break;
            case 3089:
                title = "产品交割查询";
                productType = 3089;
                productCode = 20354;
                break;
            case 3092:
                title = "产品成交查询";
                productType = 3092;
                initDefaultDates();
                productCode = 20368;
                break;
            case 3093:
                title = "历史委托查询";
                productType = 3093;
                productCode = 20353;
                initDefaultDates();
                break;
            }
            updateTitle();
        }
    }

    @Override
    public void receive(Response response) {
        // A null response is ignored.
        if(response == null) {
            return;
        }
        if(response instanceof TableResponse){
            TableResponse tableData = (TableResponse) response;
            Message handlerMsg = new Message();
            // 5 and 6 are the codes ShenshuHandler checks, and onRemove clears pending 5 messages.
            handlerMsg.what = 5;
            handlerMsg.obj = tableData;
            handler.sendMessage(handlerMsg);
        } else if(response instanceof TextResponse) {
            TextResponse textResponse = (TextResponse) response;
            Message handlerMsg = new Message();
            handlerMsg.what = 6;
            handlerMsg.obj = textResponse;
            handler.sendMessage(handlerMsg);
        }
    }

    @Override
    public void request() {
        Calendar c = Calendar.getInstance();
        int year, month, day;
        // For 3089 the range is six days ending yesterday: start is today minus 6, then adding 5
        // moves the same Calendar to today minus 1. Every other type gets today for both dates.
        if(productType == 3089) {
            c.add(Calendar.DATE, -6);
        }
        
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        
        startDate = formatCompactDate(year, month, day);
        // Re-seeded on every request, so a later search compares against this value.
        initialStartDate = startDate;
        startDateDisplay = formatDashedDate(year, month, day);
        
        startDateEdit.setText(startDateDisplay);
        
        if(productType == 3089) {
            c.add(Calendar.DATE, 5);
        }
        
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        
        endDate = formatCompactDate(year, month, day);
        endDateDisplay = formatDashedDate(year, month, day);
        
        endDateEdit.setText(endDateDisplay);
        
        // This first query sends no date parameters, even though the fields now show the range.
        RequestSender.requestData(productType, productCode, getInstanceId(), "");
    }
    
    public void sendRefreshRequest() {
        RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
        // A null RuntimeDataManager counts as logged out and triggers the login prompt.
        boolean login = runtimeData != null && runtimeData.isLoginState();
        if(!login) {
            requestLogin();
            return;
        }
        
        
        boolean defaultDate = true;
        
        // Empty parameters are sent only while the start is still the seeded value and equals the
        // end. After request for 3089 the start and end differ, so even an untouched range is sent
        // with explicit dates.
        if(initialStartDate.equals(startDate) && startDate.equals(endDate)) {
            defaultDate = true;
        } else {
            defaultDate = false;
        }
        
        if(defaultDate) {
            RequestSender.requestData(productType, productCode, this.getInstanceId(), "");
        } else {
            String buf = "";
            StringBuffer sb = new StringBuffer(buf);
            // Two controls: id 36633 carries the start and id 36634 the end, each in yyyyMMdd
            // form, with newlines between entries.
            sb.append("ctrlcount=").append("2").append("\n");
            sb.append("ctrlid_0=36633\nctrlvalue_0=").append(startDate).append("\n");
            sb.append("ctrlid_1=36634\nctrlvalue_1=").append(endDate);
            RequestSender.requestData(productType, productCode, getInstanceId(), sb.toString());

        }
    }
    
    @Override
    public void savePageState() {
        CurrentPageInfo info = new CurrentPageInfo();
        // Saved into the application's CurrentPageInfo only when the list has rows; otherwise the
        // earlier info stays.
        int firstVisiblePosition = listview.getFirstVisiblePosition();

        info.firstPosition = firstVisiblePosition;
        int count = listview.getCount();
        if (count > 0) {
            HexinApplication app = (HexinApplication) getContext()
                    .getApplicationContext();
            app.setCurrentPageInfo(info);
        }
    }

    @Override
    public void unlock() {
    }
    
    public void showMsgDialog(int diaId, String m) {
        // The OK button is handled by DialogOkListener, created with this page.
        new AlertDialog.Builder(this.getContext())
                .setTitle(
                        getResources().getString(R.string.guide_alert))
                .setMessage(m)
                .setPositiveButton("确定",
                        new DialogOkListener(this))
                .create().show();
    }

    /**
     * 选定起始日期：把选中的日期写入页面的起始日期（查询用yyyyMMdd，显示用yyyy-MM-dd）
     */
    static class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
        private final YhlcProductShenshuQuery page;

        StartDateSetListener(YhlcProductShenshuQuery page) {
            this.page = page;
        }

        @Override
        public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Goes through the static accessors because this nested class is static. The edit text
            // is set last, to the display form.
            String compact = formatCompactDate(page, year, monthOfYear, dayOfMonth);
            String display = formatDashedDate(page, year, monthOfYear, dayOfMonth);
            setStartDate(page, compact);
            setStartDisplay(page, display);
            getStartDateEdit(page).setText(display);
        }
    }

    /**
     * 选定截止日期：把选中的日期写入页面的截止日期（查询用yyyyMMdd，显示用yyyy-MM-dd）
     */
    static class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
        private final YhlcProductShenshuQuery page;

        EndDateSetListener(YhlcProductShenshuQuery page) {
            this.page = page;
        }

        @Override
        public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picker month is zero-based; the format helpers add 1.
            String compact = formatCompactDate(page, year, monthOfYear, dayOfMonth);
            String display = formatDashedDate(page, year, monthOfYear, dayOfMonth);
            setEndDate(page, compact);
            setEndDisplay(page, display);
            getEndDateEdit(page).setText(display);
        }
    }

    /**
     * 界面线程消息：5 表格数据，6 文本（错误）信息
     */
    private static class ShenshuHandler extends Handler {
        private final YhlcProductShenshuQuery page;

        ShenshuHandler(YhlcProductShenshuQuery page, Object tag) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            // A message whose code and object type do not match is dropped.
            if (msg.what == 5 && msg.obj instanceof TableResponse) {
                updateTable(page, (TableResponse) msg.obj);
            } else if (msg.what == 6 && msg.obj instanceof TextResponse) {
                showError(page, (TextResponse) msg.obj);
            }
        }
    }

    /**
     * 查询结果为空：提示无数据
     */
    private static class ShenshuEmptyTableRunnable implements Runnable {
        private final YhlcProductShenshuQuery page;

        ShenshuEmptyTableRunnable(YhlcProductShenshuQuery page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Posted by updateTable when the response has zero rows or zero pages.
            Toast.makeText(page.getContext(),
                    page.getResources().getString(R.string.list_nodata_info), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 未登录：提示先登录
     */
    private static class LoginRunnable implements Runnable {
        private final YhlcProductShenshuQuery page;

        LoginRunnable(YhlcProductShenshuQuery page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Posted by requestLogin before the login frame is dispatched.
            Toast.makeText(page.getContext(),
                    page.getResources().getString(R.string.login_first), Toast.LENGTH_SHORT).show();
        }
    }
}
