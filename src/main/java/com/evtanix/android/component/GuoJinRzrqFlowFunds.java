/*
 * Queries fund movements between a start and an end date and shows them in a table. request()
 * fills in the seven days ending today and sends a four-control query; submit re-sends a
 * two-control query for the chosen range after checking its order. Dates are kept both as compact
 * yyyyMMdd strings for requests and as yyyy-MM-dd strings for display, and the date-picker
 * listeners update both together. Table responses pass through FlowFundsHandler to
 * handleTableResponse, which builds the model from the response's own data ids and titles, posts a
 * header and list refresh, and reveals the empty text when nothing came back.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import unnamed.ActionEvent;
import unnamed.ColumnCallback;
import unnamed.PageLifecycle3;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.Response;
import unnamed.RuntimeParam;
import unnamed.TableAdapter;
import unnamed.TableResponse;
import unnamed.TableModel2;
import unnamed.ViewRequestRegistry;

/**
 * 融资融券 资金流水页面
 */
public class GuoJinRzrqFlowFunds extends ColumnDragableTable implements View.OnClickListener,
        View.OnFocusChangeListener, PageLifecycle3, ColumnCallback {

    public static final int FRAMEID = 2611;
    /**
     * BUTTON_REQUEST_1 + start + BUTTON_REQUEST_2 + end forms the submit body: ctrlcount=2, the
     * start under control 3619 and the end under 3620, without the sort and page-size controls
     * that request() adds.
     */
    public static final String BUTTON_REQUEST_1 = "ctrlcount=2\nctrlid_0=3619\nctrlvalue_0=";
    public static final String BUTTON_REQUEST_2 = "\nctrlid_1=3620\nctrlvalue_1=";
    public static final int PAGEID = 20113;
    /**
     * Created in initViews(); receive() posts every table response to it.
     */
    private FlowFundsHandler uiHandler;

    /**
     * Taken from the layout; onForeground hides it, FlowRefreshTask hides it when rows arrive, and
     * FlowDelayedTask shows it when a response has no rows or no columns.
     */
    private TextView emptyView;

    private Button queryButton;
    private Button submitButton;

    private EditText startDateEdit;
    private EditText endDateEdit;

    private ImageView startDateIcon;
    private ImageView endDateIcon;

    private DatePickerDialog.OnDateSetListener startDateListener;
    private DatePickerDialog.OnDateSetListener endDateListener;
    /**
     * 对应的列key
     */
    private int[] columnIds;
    private String[] columnTitles = null;

    /**
     * Compact yyyyMMdd forms used in requests; while null, showDatePicker falls back to today for
     * that side.
     */
    private String startDate = null;
    private String endDate = null;
    /**
     * yyyy-MM-dd forms written into the two edit fields.
     */
    private String startDateDisplay = null;
    private String endDateDisplay = null;


    private int[] sortKeys;

    public GuoJinRzrqFlowFunds(Context context) {
        super(context);
    }

    public GuoJinRzrqFlowFunds(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {}

    /**
     * Pads to two digits: 7 gives "07", 12 stays "12".
     */
    private static String twoDigits(int n) {
        return (n >= 10 ? String.valueOf(n) : "0" + String.valueOf(n));
    }

    /**
     * month is zero-based, as Calendar and DatePicker give it, hence the +1: year y, month 0, day
     * 5 gives y followed by "0105".
     */
    private String getCompactDate(int year, int month, int day) {
        StringBuffer buf = new StringBuffer();
        buf.append(year).append(twoDigits(month + 1)).append(twoDigits(day));
        return buf.toString();
    }

    /**
     * Same parts as getCompactDate, joined with dashes: year y, month 11, day 31 gives y followed
     * by "-12-31".
     */
    private String getDisplayDate(int year, int month, int day) {
        StringBuffer buf = new StringBuffer();
        buf.append(year).append("-").append(twoDigits(month + 1)).append("-").append(
            twoDigits(day));
        return buf.toString();
    }

    // Logic of the view.
    private void initViews() {
        // Wires both buttons, both calendar icons and both date fields to this page's onClick; the
        // fields also report focus so a picker opens when they gain it.
        uiHandler = new FlowFundsHandler(this);
        emptyView = (TextView) findViewById(R.id.empty);

        queryButton = (Button) findViewById(R.id.query);
        queryButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        startDateIcon = (ImageView) findViewById(R.id.start_date_icon);
        startDateIcon.setOnClickListener(this);
        endDateIcon = (ImageView) findViewById(R.id.end_date_icon);
        endDateIcon.setOnClickListener(this);

        startDateEdit = (EditText) findViewById(R.id.start_date);
        startDateEdit.setOnClickListener(this);
        startDateEdit.setOnFocusChangeListener(this);
        endDateEdit = (EditText) findViewById(R.id.end_date);
        endDateEdit.setOnClickListener(this);
        endDateEdit.setOnFocusChangeListener(this);

        // Picked dates come back through these listeners, which write both date forms via the
        // static setters below.
        startDateListener = new StartDateSetListener(this);
        endDateListener = new EndDateSetListener(this);


        simpleListAdapter = new TableAdapter(this);

        listview = (ColumnDragableListView) findViewById(R.id.listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);

        header = (DragableListViewItemExt) findViewById(R.id.header);
        // The header is not sortable on this page; tableHandler later runs FlowRefreshTask.
        header.setSortable(false);
        header.setMhandler(tableHandler);

    }

    @Override
    protected void onFinishInflate() {
        initViews();
        super.onFinishInflate();
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onForeground() {
        // Each time the page comes forward the empty text is hidden until a new response decides
        // again.
        emptyView.setVisibility(View.GONE);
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
        // The end is today and the start seven days earlier; Calendar.add carries across month and
        // year ends, so day 3 of a month whose previous month has 31 days gives a start on day 27
        // of that previous month.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);

        cal.add(Calendar.DATE, -7);
        int year2 = cal.get(Calendar.YEAR);
        int month2 = cal.get(Calendar.MONTH);
        int day2 = cal.get(Calendar.DATE);

        endDate = getCompactDate(year, month, day);
        endDateDisplay = getDisplayDate(year, month, day);
        endDateEdit.setText(endDateDisplay);

        startDate = getCompactDate(year2, month2, day2);
        startDateDisplay = getDisplayDate(year2, month2, day2);
        startDateEdit.setText(startDateDisplay);

        // Body: ctrlcount=4, then pairs 36633=start, 36634=end, 36694=0 for the sort field and
        // 36695=20 for the page size, each ctrlid_n and ctrlvalue_n on its own line;
        // REQUEST_CTRL_COUNT must match the four pairs.
        StringBuffer sb = new StringBuffer();
        sb.append("ctrlcount=").append(REQUEST_CTRL_COUNT);
        sb.append("\nctrlid_0=").append(REQUEST_START_DATE_ID);
        sb.append("\nctrlvalue_0=").append(startDate);
        sb.append("\nctrlid_1=").append(REQUEST_END_DATE_ID);
        sb.append("\nctrlvalue_1=").append(endDate);
        sb.append("\nctrlid_2=").append(REQUEST_SORT_FIELD_ID);
        sb.append("\nctrlvalue_2=").append(REQUEST_SORT_FIELD_DEFAULT_VALUE);
        sb.append("\nctrlid_3=").append(REQUEST_PAGE_SIZE_ID);
        sb.append("\nctrlvalue_3=").append(REQUEST_PAGE_SIZE_VALUE);
        RequestSender.sendRequest(FRAMEID, PAGEID, getFrameId(), sb.toString());
    }
    /**
     * Returns -1, after printing the stack trace, when the registry lookup throws.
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
        // Only table responses are handled; they are posted with code 7, the only code
        // FlowFundsHandler acts on, so the model is built on the handler's thread.
        if (response instanceof TableResponse) {
            TableResponse tableResponse = (TableResponse) response;
            Message msg = new Message();
            msg.what = 7;
            msg.obj = tableResponse;
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == queryButton) {
            // The query button only sends ActionEvent(1); no request body is built here.
            RequestSender.send(new ActionEvent(1));
        } else if (v == submitButton) {
            String beginDate = this.startDate;
            String endDate = this.endDate;

            // Fixed-width yyyyMMdd values sort the same way as integers as they do as dates, so a
            // plain > finds a start after the end.
            int beginDateInt = Integer.parseInt(beginDate);
            int endDateInt = Integer.parseInt(endDate);
            // A reversed range shows an alert and sends nothing.
            if (beginDateInt > endDateInt) {
                showAlert(getContext().getResources().getString(R.string.rzrq_date_error),
                    getContext().getResources().getString(R.string.rzrq_datestart_dateend));
                return;
            }

            // Sends only the two date controls, using the compact strings.
            StringBuffer bufRequest = new StringBuffer(BUTTON_REQUEST_1);
            bufRequest.append(beginDate).append(BUTTON_REQUEST_2).append(endDate);
            RequestSender.sendRequest(FRAMEID, PAGEID, getFrameId(), bufRequest.toString());
        } else if (v == startDateIcon || v == startDateEdit) {
            showDatePicker(START_DATE_FLAG);
        } else if (v == endDateIcon || v == endDateEdit) {
            showDatePicker(END_DATE_FLAG);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus opens a picker; losing it is ignored.
        if (!hasFocus) {
            return;
        }
        if (v == startDateEdit) {
            showDatePicker(START_DATE_FLAG);
        } else if (v == endDateEdit) {
            showDatePicker(END_DATE_FLAG);
        }
    }

    private void showDatePicker(int flag) {
        // Starts from today, then, when a compact date is stored for that side, decodes it back:
        // characters 0-4 are the year, 4-6 the month minus one to return to zero-based, 6-8 the
        // day. A flag other than the two constants shows nothing.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        DatePickerDialog dialog = null;

        if (flag == START_DATE_FLAG) {
            if (startDate != null) {
                year = Integer.parseInt(startDate.substring(0, 4));
                month = Integer.parseInt(startDate.substring(4, 6)) - 1;
                day = Integer.parseInt(startDate.substring(6, 8));
            }

            dialog = new DatePickerDialog(getContext(), startDateListener, year,
                month, day);
        } else if (flag == END_DATE_FLAG) {
            if (endDate != null) {
                year = Integer.parseInt(endDate.substring(0, 4));
                month = Integer.parseInt(endDate.substring(4, 6)) - 1;
                day = Integer.parseInt(endDate.substring(6, 8));
            }

            dialog = new DatePickerDialog(getContext(), endDateListener, year,
                month, day);
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    private void handleTableResponse(TableResponse tableResponse) {
        // Columns follow the response's own data ids, not a fixed list; with null ids nothing
        // changes. Example: 2 rows and 5 ids give 2 x 5 arrays, column i taken from
        // getData(ids[i]); a column whose data or colours are null keeps null text and colour 0.
        int rowCount = tableResponse.getRowCount();
        int colCount = tableResponse.getColumnCount();

        String[] columnTitles = tableResponse.getTitles();
        int[] columnIds = tableResponse.getDataIds();
        if (columnIds != null) {
            this.columnIds = new int[columnIds.length];
            //设置默认的排序顺序
            for (int index = 0; index < columnIds.length; index++) {
                this.columnIds[index] = -1;
            }

            int[][] colors = new int[rowCount][columnIds.length];
            String[][] contents = new String[rowCount][columnIds.length];

            int columnId;
            String[] rowValues;
            int[] rowColors;
            if (rowCount >= 0) {
                for (int i = 0; i < columnIds.length; i++) {
                    columnId = columnIds[i];
                    rowValues = tableResponse.getData(columnId);
                    rowColors = tableResponse.getDataColor(columnId);
                    if (rowValues != null && rowColors != null) {
                        for (int j = 0; j < rowCount; j++) {
                            contents[j][i] = rowValues[j];
                            colors[j][i] = rowColors[j];
                        }
                    }
                }
                // totalSize equals rowCount and the scroll position restarts at 0 for each
                // response.
                FlowFundsModel model = new FlowFundsModel(this);
                model.ids = columnIds;
                model.rows = rowCount;
                model.cols = colCount;
                model.values = contents;
                model.colors = colors;
                model.tableHeads = columnTitles;
                model.totalSize = rowCount;
                model.scrollPos = 0;
                // Adapter first, then the page's model field, then the refresh posted to
                // tableHandler with the titles of this response.
                simpleListAdapter.setModel(model);

                this.model = model;
                tableHandler.post(new FlowRefreshTask(this, model, columnTitles));
                // FlowRefreshTask never shows the empty text, so with no rows or no columns a
                // separate task posted on this view does.
                if ((rowCount == 0) || (colCount == 0)) {
                    post(new FlowDelayedTask(this));
                }
            }
        }
    }

    private void showAlert(String title, String content) {
        // The OK button has no listener, so it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(content);
        Resources res = getContext().getResources();
        final String cancleText = res.getString(R.string.ok);
        builder.setPositiveButton(cancleText, null);
        builder.create();
        builder.show();
    }

    /**
     * Control ids and values for request(); REQUEST_CTRL_COUNT counts the id and value pairs.
     */
    private static final int REQUEST_START_DATE_ID           = 36633;
    private static final int REQUEST_END_DATE_ID             = 36634;
    private static final int REQUEST_SORT_FIELD_ID           = 36694;
    private static final int REQUEST_SORT_FIELD_DEFAULT_VALUE = 0;
    private static final int REQUEST_PAGE_SIZE_ID            = 36695;
    private static final int REQUEST_PAGE_SIZE_VALUE         = 20;
    private static final int REQUEST_CTRL_COUNT              = 4;

    /**
     * Side selectors passed to showDatePicker.
     */
    private static final int START_DATE_FLAG = 1;
    private static final int END_DATE_FLAG   = 2;

    /**
     * Static accessors for the nested listeners, handler and tasks; each setter stores and returns
     * the passed value.
     */
    public static EditText getStartDateEdit (GuoJinRzrqFlowFunds view) {
        return view.startDateEdit;
    }

    public static String setStartDate (GuoJinRzrqFlowFunds view, String startDate) {
        view.startDate = startDate;
        return startDate;
    }

    public static String getDisplayDate (GuoJinRzrqFlowFunds view, int year, int monthOfYear, int dayOfMonth) {
        return view.getDisplayDate(year, monthOfYear, dayOfMonth);
    }

    public static String getCompactDate (GuoJinRzrqFlowFunds view, int year, int monthOfYear, int dayOfMonth) {
        return view.getCompactDate(year, monthOfYear, dayOfMonth);
    }

    public static String setStartDateDisplay (GuoJinRzrqFlowFunds view, String startDateDisplay) {
        view.startDateDisplay = startDateDisplay;
        return startDateDisplay;
    }

    public static String getStartDateDisplay (GuoJinRzrqFlowFunds view) {
        return view.startDateDisplay;
    }

    public static EditText getEndDateEdit (GuoJinRzrqFlowFunds view) {
        return view.endDateEdit;
    }

    public static String setEndDate (GuoJinRzrqFlowFunds view, String endDate) {
        view.endDate = endDate;
        return endDate;
    }

    public static String setEndDateDisplay (GuoJinRzrqFlowFunds view, String endDateDisplay) {
        view.endDateDisplay = endDateDisplay;
        return endDateDisplay;
    }

    public static String getEndDateDisplay (GuoJinRzrqFlowFunds view) {
        return view.endDateDisplay;
    }

    public static String[] getColumnTitles (GuoJinRzrqFlowFunds view) {
        return view.columnTitles;
    }

    public static TextView getEmptyView (GuoJinRzrqFlowFunds view) {
        return view.emptyView;
    }

    public static int[] getColumnIds (GuoJinRzrqFlowFunds view) {
        return view.columnIds;
    }

    public static void handleTableResponse (GuoJinRzrqFlowFunds view, TableResponse tableResponse) {
        view.handleTableResponse(tableResponse);
    }

    public static int[] getSortKeys (GuoJinRzrqFlowFunds view) {
        return view.sortKeys;
    }

    /**
     * 把查询结果(7)交给页面生成表格数据
     */
    private static class FlowFundsHandler extends android.os.Handler {
        private final GuoJinRzrqFlowFunds view;

        FlowFundsHandler(GuoJinRzrqFlowFunds view) {
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            // Any other code or payload type is ignored.
            if (msg.what == 7 && msg.obj instanceof TableResponse) {
                handleTableResponse(view, (TableResponse) msg.obj);
            }
        }
    }

    /**
     * 资金流水表格数据
     */
    private static class FlowFundsModel extends TableModel2 {
        FlowFundsModel(GuoJinRzrqFlowFunds view) {
            super(0);
        }
    }

    /**
     * 数据到来后刷新表头和列表
     */
    private static class FlowRefreshTask implements Runnable {
        private final GuoJinRzrqFlowFunds view;
        private final TableModel2 model;
        private final String[] titles;

        FlowRefreshTask(GuoJinRzrqFlowFunds view, TableModel2 model, String[] titles) {
            this.view = view;
            this.model = model;
            this.titles = titles;
        }

        @Override
        public void run() {
            // Header model and titles first, then the list refresh if an adapter exists; the empty
            // text is only ever hidden here, when rows arrived.
            view.setHeaderModel(model);
            view.setHeaderValues(titles);
            if (view.simpleListAdapter != null) {
                view.simpleListAdapter.notifyDataSetChanged();
            }
            if (model.totalSize > 0) {
                getEmptyView(view).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 没有数据时显示空提示
     */
    private static class FlowDelayedTask implements Runnable {
        private final GuoJinRzrqFlowFunds view;

        FlowDelayedTask(GuoJinRzrqFlowFunds view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Posted only for a response with no rows or no columns.
            getEmptyView(view).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选定起始日期：把选中的日期写入页面的起始日期（查询用yyyyMMdd，显示用yyyy-MM-dd）
     */
    static class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
        private final GuoJinRzrqFlowFunds page;

        StartDateSetListener(GuoJinRzrqFlowFunds page) {
            this.page = page;
        }

        @Override
        public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Compact form first, then display form, then the field text, so a submit right after
            // picking sends the date just shown.
            String compact = page.getCompactDate(year, monthOfYear, dayOfMonth);
            String display = page.getDisplayDate(year, monthOfYear, dayOfMonth);
            setStartDate(page, compact);
            setStartDateDisplay(page, display);
            setText(getStartDateEdit(page), display);
        }

        private static void setText(EditText editText, String text) {
            // Skips a missing field instead of failing.
            if (editText != null) {
                editText.setText(text);
            }
        }
    }

    /**
     * 选定截止日期：把选中的日期写入页面的截止日期（查询用yyyyMMdd，显示用yyyy-MM-dd）
     */
    static class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
        private final GuoJinRzrqFlowFunds page;

        EndDateSetListener(GuoJinRzrqFlowFunds page) {
            this.page = page;
        }

        @Override
        public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Mirrors StartDateSetListener for the end side; the submit check compares this
            // compact value with the start.
            String compact = page.getCompactDate(year, monthOfYear, dayOfMonth);
            String display = page.getDisplayDate(year, monthOfYear, dayOfMonth);
            setEndDate(page, compact);
            setEndDateDisplay(page, display);
            setText(getEndDateEdit(page), display);
        }

        private static void setText(EditText editText, String text) {
            if (editText != null) {
                editText.setText(text);
            }
        }
    }
}
