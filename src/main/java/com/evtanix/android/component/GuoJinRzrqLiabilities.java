/*
 * Displays a second table the server returns for a date range, built the same way as the other
 * date-range page but with its own request numbers. After inflation, initViews wires up the
 * buttons, the date pickers and the draggable list. request() sets the range from seven days ago
 * to today, shows it and sends the first query, and the confirm button sends it again with the
 * picked dates. The pickers and the query share startDate/endDate in yyyyMMdd form and
 * startDateText/endDateText in yyyy-MM-dd form. Replies go from receive() to the handler as
 * message 7, then through bindData into a model that posted tasks apply to the header, adapter and
 * tip.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import unnamed.ActionEvent;
import unnamed.ColumnCallback;
import unnamed.PageLifecycle3;
import unnamed.RequestException;
import unnamed.RequestIds;
import unnamed.RequestSender;
import unnamed.Response;
import unnamed.RuntimeParam;
import unnamed.TableAdapter;
import unnamed.TableResponse;
import unnamed.TableModel2;

/**
 * Liabilities
 */
public class GuoJinRzrqLiabilities extends ColumnDragableTable implements View.OnClickListener, View.OnFocusChangeListener, PageLifecycle3, ColumnCallback {

    /**
     * Body prefix for two controls; the start date follows directly as the value of control 3619.
     */
    public static final String BUTTON_REQUEST_1 = "ctrlcount=2\nctrlid_0=3619\nctrlvalue_0=";
    /**
     * Follows the start date and comes before the end date, which becomes the value of control
     * 3620.
     */
    public static final String BUTTON_REQUEST_2 = "\nctrlid_1=3620\nctrlvalue_1=";

    /**负债处理器*/
    private LiabilitiesMessageHandler handler;

    /**
     * Rebuilt on every reply with one -1 entry per column id; getRowIndexes exposes it.
     */
    private int[] rowIndexes;
    /**需要显示的列的顺序*/
    private int[] columnOrder;

    /** 表格的列名 */
    private String[] columnNames = null;

    /** 刷新按钮 */
    private Button refreshButton;
    /** 确定按钮 */
    private Button confirmButton;
    /** 开始日期的编辑 */
    private EditText startDateEdit;
    /** 结束日期的编辑 */
    private EditText endDateEdit;
    /** 开始日期图标 */
    private ImageView startDateIcon;
    /** 结束日期图标 */
    private ImageView endDateIcon;
    /** 开始时间的监听 */
    private DatePickerDialog.OnDateSetListener startDateListener;
    /** 结束时间的监听 */
    private DatePickerDialog.OnDateSetListener endDateListener;

    /** 请求的开始日期 */
    private String startDate = null;
    /** 请求的结束日期 */
    private String endDate = null;

    /** 显示的开始日期 */
    private String startDateText = null;
    /** 显示的结束日期 */
    private String endDateText = null;
    
    /** 消息提示框 */
    private TextView tipView;

    public GuoJinRzrqLiabilities(Context context) {
        super(context);
    }

    public GuoJinRzrqLiabilities(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 补齐两个数，使其变成两位数
     */
    private static String filledTwo(int a) {
        // Pads single digits only, so 3 becomes 03 and 11 stays 11.
        return a >= 10 ? String.valueOf(a) : "0" + String.valueOf(a);
    }

    /**
     * 组合年月日为一个连续的yyyyMMdd字符串
     */
    private String combineInt2String(int year, int month, int day) {
        // Adds one to the zero-based month, so month 11 with day 9 produces the year followed by
        // 1209, always eight characters, which showDatePicker's fixed substrings rely on.
        return year + filledTwo(month + 1) + filledTwo(day);
    }

    /**
     * 格式化日期为yyyy-MM-dd
     */
    private String formatDate(int year, int month, int day) {
        // Has the same shift and padding as combineInt2String but with dashes, and is used only
        // for the visible text.
        return year + "-" + filledTwo(month + 1) + "-" + filledTwo(day);
    }

    // 以下静态方法供日期监听器、处理器和刷新任务访问本页面的成员

    public static String getStartDateText(GuoJinRzrqLiabilities table) {
        return table.startDateText;
    }

    public static String combineDate(GuoJinRzrqLiabilities table, int year, int month, int day) {
        return table.combineInt2String(year, month, day);
    }

    /**
     * Setters return what they stored so the listeners can chain them.
     */
    public static String setStartDate(GuoJinRzrqLiabilities table, String startDate) {
        table.startDate = startDate;
        return startDate;
    }

    public static void handleTableResponse(GuoJinRzrqLiabilities table, TableResponse response) {
        // Reached from LiabilitiesMessageHandler on its looper thread, never directly from
        // receive.
        table.bindData(response);
    }

    public static EditText getStartDateEdit(GuoJinRzrqLiabilities table) {
        return table.startDateEdit;
    }

    public static String formatDisplayDate(GuoJinRzrqLiabilities table, int year, int month, int day) {
        return table.formatDate(year, month, day);
    }

    public static String setStartDateText(GuoJinRzrqLiabilities table, String startDateText) {
        table.startDateText = startDateText;
        return startDateText;
    }

    public static String getEndDateText(GuoJinRzrqLiabilities table) {
        return table.endDateText;
    }

    public static String setEndDate(GuoJinRzrqLiabilities table, String endDate) {
        table.endDate = endDate;
        return endDate;
    }

    public static EditText getEndDateEdit(GuoJinRzrqLiabilities table) {
        return table.endDateEdit;
    }

    public static String setEndDateText(GuoJinRzrqLiabilities table, String endDateText) {
        table.endDateText = endDateText;
        return endDateText;
    }

    public static int[] getRowIndexes(GuoJinRzrqLiabilities table) {
        return table.rowIndexes;
    }

    public static TextView getTipView(GuoJinRzrqLiabilities table) {
        return table.tipView;
    }

    public static int[] getColumnOrder(GuoJinRzrqLiabilities table) {
        return table.columnOrder;
    }

    public static String[] getColumnNames(GuoJinRzrqLiabilities table) {
        return table.columnNames;
    }

    /**
     * Turns column arrays keyed by id into grids by row: column i of values and orderIds comes
     * from id i's data and colour arrays. With 2 rows and 4 ids, both grids are 2x4. If the
     * column-id list is null, the method stops and the current model stays.
     */
    private void bindData(TableResponse response) {
        int row = response.getRowCount();
        int column = response.getColumnCount();
        String[] columnInfoList = response.getTableHeads();
        int[] columnIDList = response.getColumnIds();
        if (columnIDList != null) {
            rowIndexes = new int[columnIDList.length];
            for (int i = 0; i < columnIDList.length; i++) {
                rowIndexes[i] = -1;
            }
        } else {
            return;
        }

        // Widths come from the column-id count; getColumnCount only sets model.cols and decides
        // whether the result counts as empty.
        int[][] orderIds = new int[row][columnIDList.length];

        String[][] values = new String[row][columnIDList.length];

        if (row >= 0) {

            for (int i = 0; i < columnIDList.length && i < columnIDList.length; i++) {
                int columID = columnIDList[i];
                String[] colTemp = response.getData(columID);
                int[] colorTemp = response.getDataColor(columID);
                // If either array is missing, that column stays empty (null text, colour 0), so
                // text and colour stay aligned.
                if (colTemp != null && colorTemp != null) {
                    for (int k = 0; k < row; k++) {
                        values[k][i] = colTemp[k];
                        orderIds[k][i] = colorTemp[k];
                    }
                }
            }
        }

        // The new model replaces the old one entirely, with totalSize equal to rows and scrollPos
        // 0.
        LiabilitiesTableModel model = new LiabilitiesTableModel(this);
        model.ids = columnIDList;
        model.rows = row;
        model.cols = column;
        model.values = values;
        model.colors = orderIds;
        model.tableHeads = columnInfoList;
        model.totalSize = row;
        model.scrollPos = 0;

        // The adapter and this page's model field share the model before the refresh task runs.
        simpleListAdapter.setModel(model);

        this.model = model;

        // The refresh runs later through uiHandler and hides the tip only for a result that has
        // data.
        uiHandler.post(new LiabilitiesModelRefreshTask(this, model, columnInfoList));

        // Zero rows or zero columns posts the task that shows the tip, so each reply sets the tip
        // one way.
        if (row == 0 || column == 0) {
            post(new LiabilitiesColumnOrderTask(this));
        }

    }

    /**
     * Dialog提示框
     */
    private void showMessageDialog(String title, String msg) {
        // Has a single OK button with no listener, which just closes the error dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton(getContext().getResources().getString(R.string.button_ok), null);
        dialog.create();
        dialog.show();
    }

    /**
     * 初始化事件
     */
    private void initViews() {
        // Runs from onFinishInflate, so the children exist; the handler comes first so receive can
        // always send to it.
        handler = new LiabilitiesMessageHandler(this);
        tipView = (TextView) findViewById(R.id.tip_view);

        refreshButton = (Button) findViewById(R.id.refresh_btn);
        refreshButton.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);

        startDateIcon = (ImageView) findViewById(R.id.start_date_icon);
        startDateIcon.setOnClickListener(this);

        endDateIcon = (ImageView) findViewById(R.id.end_date_icon);
        endDateIcon.setOnClickListener(this);

        startDateEdit = (EditText) findViewById(R.id.start_date);
        startDateEdit.setOnClickListener(this);
        // Clicks and focus gain on this field both open its picker.
        startDateEdit.setOnFocusChangeListener(this);

        endDateEdit = (EditText) findViewById(R.id.end_date);
        endDateEdit.setOnClickListener(this);
        endDateEdit.setOnFocusChangeListener(this);

        startDateListener = new LiabilitiesStartDateListener(this);
        endDateListener = new LiabilitiesEndDateListener(this);

        // This page acts as adapter owner, and as scroll, item-click and drag listener for the
        // list.
        simpleListAdapter = new TableAdapter(this);

        listview =  (ColumnDragableListView) findViewById(R.id.colum_dragable_list_view);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);

        header = (DragableListViewItemExt) findViewById(R.id.header);
        // Header sorting is disabled, and header events go to uiHandler.
        header.setSortable(false);
        header.setMhandler(uiHandler);

    }


    @Override
    public void onClick(View v) {
        if (v == refreshButton) {
            // Refresh passes ActionEvent(1) to RequestSender instead of resending the query.
            RequestSender.executeAction(new ActionEvent(1));
        } else if (v == confirmButton) {
            // The two fixed-width yyyyMMdd strings compare correctly as integers, and a range of
            // one day is allowed. Both dates must already be set by request() or a picker.
            if (Integer.parseInt(startDate) > Integer.parseInt(endDate)) {
                // 日期错误
                showMessageDialog(getContext().getResources().getString(R.string.input_date_error), getContext().getResources().getString(
                        R.string.date_invalidate_tips));
            } else {
                // 确认键
                StringBuffer requestStr = new StringBuffer(BUTTON_REQUEST_1);
                requestStr.append(startDate).append(BUTTON_REQUEST_2).append(endDate);
                // Uses 2620 and 2039, where request() uses 2685 and the same 2039.
                RequestSender.sendRequest(2620, 2039, this.getRequestNo(), requestStr.toString());
            }
        } else if (v == startDateIcon || v == startDateEdit) {
            // 1 means the start date and 2 the end date.
            showDatePicker(1);
        } else if (v == endDateIcon || v == endDateEdit) {
            showDatePicker(2);
        }
    }

    @Override
    protected void onFinishInflate() {
        this.initViews();
        // The views are ready before the superclass finishes inflation.
        super.onFinishInflate();
    }

    /**
     * 显示日期控件
     *
     * @param key 1为开始日期，2为结束日期
     */
    private void showDatePicker(int key) {
        // Opens on today unless a stored date exists; its yyyyMMdd parts are parsed and the month
        // is lowered by one for DatePickerDialog.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog date = null;
        if (key == 1) {
            if (startDate != null) {
                year = Integer.parseInt(startDate.substring(0, 4));
                month = Integer.parseInt(startDate.substring(4, 6)) - 1;
                day = Integer.parseInt(startDate.substring(6, 8));
            }
            date = new DatePickerDialog(getContext(), startDateListener, year, month, day);
        } else if (key == 2) {
            if (endDate != null) {
                year = Integer.parseInt(endDate.substring(0, 4));
                month = Integer.parseInt(endDate.substring(4, 6)) - 1;
                day = Integer.parseInt(endDate.substring(6, 8));
            }
            date = new DatePickerDialog(getContext(), endDateListener, year, month, day);
        }
        // Unknown keys create no dialog.
        if (date != null)
            date.show();
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Reacts only when a field gains focus.
        if (hasFocus) {
            if (v == startDateEdit) {
                showDatePicker(1);
            } else if (v == endDateEdit) {
                showDatePicker(2);
            }
        }
    }

    /**
     * 获取请求Id
     *
     * @return int
     */
    private int getRequestNo() {
        // Returns -1 if RequestIds.getId throws, after printing the exception.
        int id = -1;
        try {
            id = RequestIds.getId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return id;
    }

    public int OnNotifyProcess(String data) {
        // Always returns 0.
        return 0;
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
    public void onForeground() {
        // Each return to the foreground clears the tip until an empty reply shows it again.
        tipView.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void receive(Response response) {
        // Non-table replies are ignored. Table replies are handed to the handler so bindData runs
        // on its looper.
        if (response instanceof TableResponse) {
            TableResponse tabResponse = (TableResponse) response;
            Message msg = new Message();
            // handleMessage accepts only this code.
            msg.what = 7;
            msg.obj = tabResponse;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void request() {
        // Sets the range to the last seven days, from today back; Calendar.add moves the month or
        // year when the day goes below 1.
        Calendar calendar = Calendar.getInstance();
        // 结束日期
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // 结束日期前一周
        calendar.add(Calendar.DATE, -7);
        int beforeYear = calendar.get(Calendar.YEAR);
        int beforeMonth = calendar.get(Calendar.MONTH);
        int beforeDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Request fields and visible text are updated together so the confirm button and pickers
        // start from the shown range.
        endDate = combineInt2String(year, month, day);
        endDateText = formatDate(year, month, day);
        endDateEdit.setText(endDateText);

        startDate = combineInt2String(beforeYear, beforeMonth, beforeDay);
        startDateText = formatDate(beforeYear, beforeMonth, beforeDay);
        startDateEdit.setText(startDateText);

        StringBuffer text = new StringBuffer(BUTTON_REQUEST_1);
        text.append(startDate).append(BUTTON_REQUEST_2).append(endDate);
        // The initial query uses 2685, while the confirm button uses 2620.
        RequestSender.sendRequest(2685, 2039, this.getRequestNo(), text.toString());
    }

    @Override
    public void unlock() {

    }

    /**
     * 把查询结果(7)交给页面生成表格数据
     */
    private static class LiabilitiesMessageHandler extends android.os.Handler {
        private final GuoJinRzrqLiabilities table;

        LiabilitiesMessageHandler(GuoJinRzrqLiabilities table) {
            this.table = table;
        }

        @Override
        public void handleMessage(Message msg) {
            // Anything other than code 7 carrying a TableResponse is ignored.
            if (msg.what == 7 && msg.obj instanceof TableResponse) {
                handleTableResponse(table, (TableResponse) msg.obj);
            }
        }
    }

    /**
     * 融资融券负债表格数据
     */
    private static class LiabilitiesTableModel extends TableModel2 {
        LiabilitiesTableModel(GuoJinRzrqLiabilities table) {
            // Passes 0 up and ignores the page; bindData sets every field.
            super(0);
        }
    }

    /**
     * 数据到来后刷新表头和列表，有数据时隐藏提示
     */
    private static class LiabilitiesModelRefreshTask implements Runnable {
        private final GuoJinRzrqLiabilities table;
        private final TableModel2 model;
        private final String[] columnNames;

        LiabilitiesModelRefreshTask(GuoJinRzrqLiabilities table, TableModel2 model, String[] columnNames) {
            this.table = table;
            this.model = model;
            this.columnNames = columnNames;
        }

        @Override
        public void run() {
            // Sets the header from the model and names before notifying the adapter.
            table.setHeaderModel(model);
            table.setHeaderValues(columnNames);
            // The notice is skipped when there is no adapter.
            if (table.simpleListAdapter != null) {
                table.simpleListAdapter.notifyDataSetChanged();
            }
            // Hides the tip only when rows and columns are both above zero.
            if (model.rows > 0 && model.cols > 0) {
                getTipView(table).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 查询结果为空时显示提示
     */
    private static class LiabilitiesColumnOrderTask implements Runnable {
        private final GuoJinRzrqLiabilities table;

        LiabilitiesColumnOrderTask(GuoJinRzrqLiabilities table) {
            this.table = table;
        }

        @Override
        public void run() {
            // bindData posts this with View.post after an empty result.
            getTipView(table).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始日期选定后保存请求日期并显示
     */
    private static class LiabilitiesStartDateListener implements DatePickerDialog.OnDateSetListener {
        private final GuoJinRzrqLiabilities table;

        LiabilitiesStartDateListener(GuoJinRzrqLiabilities table) {
            this.table = table;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Keeps the yyyyMMdd start for requests and the dash form for the field; the picker's
            // month is zero-based.
            setStartDate(table, combineDate(table, year, monthOfYear, dayOfMonth));
            setStartDateText(table, formatDisplayDate(table, year, monthOfYear, dayOfMonth));
            getStartDateEdit(table).setText(getStartDateText(table));
        }
    }

    /**
     * 结束日期选定后保存请求日期并显示
     */
    private static class LiabilitiesEndDateListener implements DatePickerDialog.OnDateSetListener {
        private final GuoJinRzrqLiabilities table;

        LiabilitiesEndDateListener(GuoJinRzrqLiabilities table) {
            this.table = table;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Same steps for the end date, which onClick then compares with the start date.
            setEndDate(table, combineDate(table, year, monthOfYear, dayOfMonth));
            setEndDateText(table, formatDisplayDate(table, year, monthOfYear, dayOfMonth));
            getEndDateEdit(table).setText(getEndDateText(table));
        }
    }
}
