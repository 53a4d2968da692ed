/*
 * Shows a table of records queried for a start and end date picked with two date pickers, and
 * fetches more rows as the list scrolls. request() sets the range to the last seven days and sends
 * the first page, and the query button sends again with the chosen dates. receive forwards each
 * table reply as message 7 to LSWeiTuoHandler, and dispatchResponse turns it into a row-by-column
 * model that a task posted to uiHandler puts into the adapter. Each query sets the isToday flag,
 * which picks the request ids and format that every later paging request uses, while requestParams
 * keeps the date controls those requests append.
 */
package com.evtanix.android.component;

import android.os.Handler;
import unnamed.MessageToast;
import unnamed.TableModel2;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.PageState;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.FrameIdException;
import unnamed.RequestCenter;
import unnamed.FramePool;
import unnamed.StuffBaseStruct;
import unnamed.RequestSender;
import unnamed.TableResponse;
import unnamed.SimpleTableAdapter;

public class RePurChaseLSWeiTuoPage extends ColumnDragableTable implements PageLifecycle, DataReceiver, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Clicking it sends RequestPacket(1, 2978) through RequestSender.executeAction rather than a
     * table query.
     */
    private Button jsButton;

    private EditText startDateEdit, endDateEdit;
    private ImageView startDateIcon, endDateIcon;
    /**
     * Each listener writes the dashed display form into its field and keeps the compact form for
     * requests, so the two always change together.
     */
    private DatePickerDialog.OnDateSetListener startDateListener, endDateListener;

    /**
     * Last value returned by getFrameId, or -1 when FramePool threw.
     */
    private int frameId;
    private LSWeiTuoHandler messageHandler; // 消息HANDLER
    private List pendingItems = new ArrayList(); // 列表数据

    private int columnCount = 6; // 列数
    private int[] columnIndexes; // 对应dataservice的报文字段ID
    private int[] columnFlags; // 字段标志位，按位与运算方便取值
    private String[] columnNames = null;

    /**
     * Date controls built by request() and by the query button, appended to queryFormatLong by
     * buildRequestParams for paging requests; null until one of those has run.
     */
    StringBuffer requestParams = null;
    private Button queryButton; // 查询按钮
    /**
     * Compact yyyyMMdd strings: showDatePicker parses them back by position and onClick compares
     * them as integers.
     */
    private String startDate = null, endDate = null;
    private String startDateDisplay = null, endDateDisplay = null;

    /**
     * Set on every query; true only when start and end both equal today's compact date.
     */
    private Boolean isToday = false;
    /**
     * Both formats fill index then page size through %s; the long one declares four controls, and
     * the two date controls come from BUTTON_REQUEST_1 and BUTTON_REQUEST_2.
     */
    private static String queryFormatShort = "ctrlcount=2\n"
            + "ctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
    private static String queryFormatLong = "ctrlcount=4\n"
            + "ctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

    /**
     * Each starts with a newline so it can be appended right after the last ctrlvalue line of
     * queryFormatLong, giving
     * ...ctrlvalue_1=20\nctrlid_2=3619\nctrlvalue_2=<start>\nctrlid_3=3620\nctrlvalue_3=<end>.
     */
    public static final String BUTTON_REQUEST_1 = "\nctrlid_2=3619\n" + "ctrlvalue_2=";
    public static final String BUTTON_REQUEST_2 = "\nctrlid_3=3620\n"
            + "ctrlvalue_3=";

    /**标准构造函数
     * @param context   上下文本
     * @param attrs     属性集
     */
    public RePurChaseLSWeiTuoPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RePurChaseLSWeiTuoPage(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        // messageHandler is created here, so a reply delivered to receive before inflation
        // finishes would have no handler.
        initViews();
        super.onFinishInflate();
    }

    private void initViews() {
        messageHandler = new LSWeiTuoHandler(this);
        jsButton = (Button) findViewById(R.id.btnJs);
        jsButton.setOnClickListener(this);
        queryButton = (Button) findViewById(R.id.btn_cx);
        queryButton.setOnClickListener(this);

        startDateIcon = (ImageView) findViewById(R.id.start_date_iv);
        startDateIcon.setOnClickListener(this);
        endDateIcon = (ImageView) findViewById(R.id.end_date_iv);
        endDateIcon.setOnClickListener(this);
        startDateEdit = (EditText) findViewById(R.id.start_date_et);
        startDateEdit.setOnClickListener(this);
        startDateEdit.setOnFocusChangeListener(this);
        endDateEdit = (EditText) findViewById(R.id.end_date_et);
        endDateEdit.setOnClickListener(this);
        endDateEdit.setOnFocusChangeListener(this);

        // DatePicker months are zero-based; both formatters add one.
        startDateListener = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int month, int day) {
                startDateDisplay = formatDisplayDate(year, month, day);
                startDateEdit.setText(startDateDisplay);
                startDate = formatCompactDate(year, month, day);
            }
        };

        endDateListener = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                endDateDisplay = formatDisplayDate(year, monthOfYear, dayOfMonth);
                endDateEdit.setText(endDateDisplay);
                endDate = formatCompactDate(year, monthOfYear, dayOfMonth);
            }
        };

        // The page acts as scroll, item-click and drag-touch listener for the list; the header is
        // not sortable and gets uiHandler.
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

    /**
     * '0' + String.valueOf(...) is string concatenation because the right operand is a String, so
     * 7 gives "07" and 12 gives "12".
     */
    private static String padTwoDigits(final int number) {
        return (number < 10 ? '0' + String.valueOf(number) : String.valueOf(number));
    }

    /**
     * Takes a zero-based month: (y, 0, 5) gives y + "-01-05".
     */
    private String formatDisplayDate(final int year, final int month, final int day) {
        return year + "-" + padTwoDigits(month + 1) + "-" + padTwoDigits(day);
    }

    /**
     * Same input, no separators: (y, 11, 31) gives y + "1231", which parses as an int whose order
     * matches date order.
     */
    private String formatCompactDate(final int year, final int month, final int day) {
        return year + padTwoDigits(month + 1) + padTwoDigits(day);
    }

    //显示日期选择器
    private void showDatePicker(int datePickerId) {
        //实例化一个日期对象，并得到当前年、月、日
        final Calendar cal = Calendar.getInstance();
        int iYear = cal.get(Calendar.YEAR);
        int iMonth = cal.get(Calendar.MONTH);
        int iDay = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = null;

        // Id 1 opens the start picker and 2 the end picker; any other id shows nothing. A stored
        // date presets the dialog, which needs the full 8-character compact form, and the month is
        // reduced by one back to zero-based.
        if (datePickerId == 1) {
            if (startDate != null) {
                iYear = Integer.parseInt(startDate.substring(0, 4));
                iMonth = Integer.parseInt(startDate.substring(4, 6)) - 1;
                iDay = Integer.parseInt(startDate.substring(6, 8));
            }
            dialog = new DatePickerDialog(getContext(), startDateListener, iYear, iMonth, iDay);
        } else if (datePickerId == 2) {
            if (endDate != null) {
                iYear = Integer.parseInt(endDate.substring(0, 4));
                iMonth = Integer.parseInt(endDate.substring(4, 6)) - 1;
                iDay = Integer.parseInt(endDate.substring(6, 8));
            }
            dialog = new DatePickerDialog(getContext(), endDateListener, iYear, iMonth, iDay);
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    public int OnNotifyProcess(String output) {
        return 0;
    }

    /**
     * Negative index becomes 0 and negative page size becomes 20. The today case uses 2984/2008
     * with the short format and ignores params; otherwise 2977/2040 with the long format plus
     * params.
     */
    private void sendQuery(int index, int pageSize, String params) {
        if (index < 0) {
            index = 0;
        }
        if (pageSize < 0) {
            pageSize = 20;
        }
        if (this.isToday) {
            String requestParam = String.format(queryFormatShort, index, pageSize);
            RequestCenter.sendRequest(2984, 2008, getFrameId(), requestParam);
        } else {
            String requestParam = String.format(queryFormatLong, index, pageSize) + params;
            RequestCenter.sendRequest(2977, 2040, getFrameId(), requestParam);
        }
    }

    @Override
    public void request() {
        final Calendar cal = Calendar.getInstance();
        int iYear = cal.get(Calendar.YEAR);
        int iMonth = cal.get(Calendar.MONTH);
        int iDay = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.add rolls across month and year boundaries, so on the 3rd of a month the start
        // date falls in the previous month.
        cal.add(Calendar.DAY_OF_MONTH, -7);
        int iLastYear = cal.get(Calendar.YEAR);
        int iLastMonth = cal.get(Calendar.MONTH);
        int iLastDay = cal.get(Calendar.DAY_OF_MONTH);
        endDate = formatCompactDate(iYear, iMonth, iDay);
        endDateDisplay = formatDisplayDate(iYear, iMonth, iDay);
        endDateEdit.setText(endDateDisplay);

        startDate = formatCompactDate(iLastYear, iLastMonth, iLastDay);
        startDateDisplay = formatDisplayDate(iLastYear, iLastMonth, iLastDay);
        startDateEdit.setText(startDateDisplay);

        String startDate_ = startDate;
        String endDate_ = endDate;
        requestParams = new StringBuffer();
        requestParams.append(BUTTON_REQUEST_1).append(startDate_).append(BUTTON_REQUEST_2).append(endDate_);
        // isToday is recomputed from the new range before sending, so sendQuery and later paging
        // requests pick the matching ids.
        if (startDate_.equals(formatCompactDate(iYear, iMonth, iDay)) && endDate_.equals(formatCompactDate(iYear, iMonth, iDay))) {
            isToday = true;
        } else {
            isToday = false;
        }
        // First page: rows from index 0, 20 of them.
        sendQuery(0, 20, requestParams.toString());

    }

    @Override
    protected void onVisibleRangeChanged() {
        // Nothing to page against until dispatchResponse has built a model.
        if (model == null) {
            return;
        }
        super.onVisibleRangeChanged();

        int firstVisibleItem = listview.getFirstVisiblePosition();
        int lastVisibleItem = listview.getLastVisiblePosition();
        final int offset = model.scrollPos;
        // Loaded rows cover [scrollPos, scrollPos + rows). With scrollPos 40 and 60 rows, visible
        // rows 30..45 refetch because 30 < 40, 50..99 do not, and 90..100 do because 100 >= 100.
        // mBusy stays set until LSWeiTuoUpdateTask clears it.
        if ((firstVisibleItem < offset) || (lastVisibleItem >= (offset + model.rows) && model.rows > 0)) {
            mBusy = true;
            if (isToday) {
                RequestCenter.sendRequest(2984, 2008, getFrameId(), buildRequestParams());
            } else {
                RequestCenter.sendRequest(2977, 2040, getFrameId(), buildRequestParams());
            }
        }

    }

    /**
     * Builds a window around the visible rows: 20 rows before the first visible one and 20 spare
     * on each side, capped at 100. With first 50 and last 59, index is 30 and size 9 + 40 = 49.
     * Without a loaded model the request is index 0, size 100.
     */
    private String buildRequestParams() {
        int index = 0;
        int pageSize = 100;

        if (model != null && model.rows > 0) {
            int firstVisibleItem = listview.getFirstVisiblePosition();
            int lastVisibleItem = listview.getLastVisiblePosition();
            int backViewNum = 20;
            int maxNum = 100;
            index = firstVisibleItem - backViewNum;
            index = index < 0 ? 0 : index;
            int frontViewNum = 20;
            int vistableNum = lastVisibleItem - firstVisibleItem + frontViewNum * 2;
            pageSize = vistableNum < maxNum ? vistableNum : maxNum;
        }

        HexinApplication app = (HexinApplication) getContext().getApplicationContext();
        PageState p = app.getPageState();

        // A PageState position other than -1 replaces the computed index but leaves the page size.
        if (p != null) {
            if (p.position != -1) {
                index = p.position;
            }
        }

        String reqText = null;
        // Same ids and formats as sendQuery, chosen by the current isToday.
        if (this.isToday) {
            reqText = String.format(queryFormatShort, index, pageSize);
        } else {
            reqText = String.format(queryFormatLong, index, pageSize) + requestParams;
        }
        return reqText;
    }

    /**
     * Copies each reply column into row-major value and flag matrices, in the order of
     * getColumnIds; a column whose data or flags are null keeps null values and zero flags. The
     * finished model goes to the adapter at once, and header and items are updated through
     * uiHandler.
     */
    private void dispatchResponse(TableResponse response) {

        int currentRowCount = response.getRowCount(); // 本次返回的记录数
        int totalRowCount = response.getTotalCount(); // 记录总数

        String[] columnTitles = response.getTitles(); // 列名

        // get column count
        final int[] indexArray = response.getColumnIds();

        // A reply without column ids is ignored and the list keeps its previous model.
        if (indexArray == null) {
            return;
        }

        // Only resized and filled with -1 on each reply.
        columnIndexes = new int[indexArray.length];
        // get column data
        for (int i = 0; i < indexArray.length; i++) {
            columnIndexes[i] = -1;
        }

        int count = 0;
        int[][] destFlagMatrix;
        String[][] destDataMatrix;

        count = indexArray.length;
        destFlagMatrix = new int[currentRowCount][count];
        destDataMatrix = new String[currentRowCount][count];

        if (currentRowCount >= 0) {
            for (int i = 0; i < count && i < count; i++) {
                final int key = indexArray[i];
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
            LSWeiTuoTableModel model = new LSWeiTuoTableModel(this);
            model.ids = indexArray;
            model.rows = currentRowCount;
            model.totalCount = totalRowCount;
            model.values = destDataMatrix;
            model.colors = destFlagMatrix;
            model.tableHeads = columnTitles;
            // totalSize and scrollPos are read from fields 34056 and 34055 only when the type bits
            // masked with 0x7000 equal 0x2000; otherwise they keep what the TableModel2
            // constructor set.
            if ((response.getFieldType(34056) & 0x7000) == 0x2000) {
                Object value = response.getFieldValue(34056);
                model.totalSize = value != null ? ((Integer) value).intValue() : 0;
            }

            // A total of -1 or 0 posts a task that clears the adapter's data.
            if (model.totalSize == -1 || model.totalSize == 0) {
                post(new LSWeiTuoTotalEmptyTask(this));
            }

            if ((response.getFieldType(34055) & 0x7000) == 0x2000) {
                Object value = response.getFieldValue(34055);
                model.scrollPos = value != null ? ((Integer) value).intValue() : 0;
            }

            simpleListAdapter.setModel(model);
            this.model = model;

            uiHandler.post(new LSWeiTuoUpdateTask(this, model, columnTitles));
            // 响应数据的行数或者总行数为0
            if (currentRowCount == 0 || totalRowCount == 0) {
                post(new LSWeiTuoEmptyDataTask(this));
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct response) {
        // Only table replies are forwarded; any other reply is dropped and exceptions are printed.
        try {
            if (response instanceof TableResponse) {
                TableResponse hRes = (TableResponse) response;
                Message msg = new Message();
                msg.what = 7;
                msg.obj = hRes;
                messageHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The icon and the text field open the same picker.
            case R.id.start_date_iv:
            case R.id.start_date_et:
                showDatePicker(1 /*DATE_PICKER_1 */);
                break;
            case R.id.end_date_iv:
            case R.id.end_date_et:
                showDatePicker(2 /*DATE_PICKER_2 */);
                break;
            case R.id.btn_cx:
                String startDate_ = startDate;
                String endDate_ = endDate;
                // Both dates must already be set by request() or a picker, since Integer.parseInt
                // fails on null. Compact yyyyMMdd strings compare correctly as integers.
                if (Integer.parseInt(startDate_) > Integer.parseInt(endDate_)) {
                    // Shows a long toast and sends nothing when the start is after the end.
                    Toast.makeText(getContext(), "\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e\u7ed3\u675f\u65f6\u95f4", Toast.LENGTH_LONG).show();
                    return;
                }
                requestParams = new StringBuffer();
                requestParams.append(BUTTON_REQUEST_1).append(startDate_).append(BUTTON_REQUEST_2).append(endDate_);
                Calendar cal = Calendar.getInstance();
                int iYear = cal.get(Calendar.YEAR);
                int iMonth = cal.get(Calendar.MONTH);
                int iDay = cal.get(Calendar.DAY_OF_MONTH);
                if (startDate_.equals(formatCompactDate(iYear, iMonth, iDay)) && endDate_.equals(formatCompactDate(iYear, iMonth, iDay))) {
                    isToday = true;
                    // Unlike sendQuery, the today case here sends 2984/2008 with null params
                    // instead of the short format.
                    RequestCenter.sendRequest(2984, 2008, getFrameId(), null);
                } else {
                    isToday = false;
                    RequestCenter.sendRequest(2977, 2040, getFrameId(), requestParams.toString());
                }
                break;
            case R.id.btnJs:
                RequestSender.executeAction(new RequestPacket(1, 2978));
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
        // Also stores the id in the frameId field, including -1 on failure.
        return this.frameId = frameId;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam jo) {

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
    public void onActivity() {

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus opens the picker as well as clicking does.
        if (hasFocus) {
            switch (view.getId()) {
                case R.id.start_date_et:
                    showDatePicker(1 /*DATE_PICKER_1 */);
                    break;
                case R.id.end_date_et:
                    showDatePicker(2 /*DATE_PICKER_2 */);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * 历史委托的表格数据，另记应答中的记录总数
     */
    static class LSWeiTuoTableModel extends TableModel2 {
        int totalCount;

        LSWeiTuoTableModel(RePurChaseLSWeiTuoPage page) {
            super(-1);
        }
    }

    /**
     * 处理本页消息：what 7 为表格应答
     */
    static class LSWeiTuoHandler extends Handler {
        private final RePurChaseLSWeiTuoPage page;

        LSWeiTuoHandler(RePurChaseLSWeiTuoPage page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 7) {
                page.dispatchResponse((TableResponse) msg.obj);
            }
        }
    }

    /**
     * 在界面线程更新表头并刷新列表
     */
    static class LSWeiTuoUpdateTask implements Runnable {
        private final RePurChaseLSWeiTuoPage page;
        private final LSWeiTuoTableModel model;
        private final String[] titles;

        LSWeiTuoUpdateTask(RePurChaseLSWeiTuoPage page, LSWeiTuoTableModel model, String[] titles) {
            this.page = page;
            this.model = model;
            this.titles = titles;
        }

        @Override
        public void run() {
            // Clears the mBusy that onVisibleRangeChanged set before its paging request.
            page.mBusy = false;
            page.setHeaderValues(titles);
            page.simpleListAdapter.setItems(model);
        }
    }

    /**
     * 总数为空时清掉列表中的旧数据
     */
    static class LSWeiTuoTotalEmptyTask implements Runnable {
        private final RePurChaseLSWeiTuoPage page;

        LSWeiTuoTotalEmptyTask(RePurChaseLSWeiTuoPage page) {
            this.page = page;
        }

        @Override
        public void run() {
            page.simpleListAdapter.clearData();
        }
    }

    /**
     * 没有记录时提示暂无数据
     */
    static class LSWeiTuoEmptyDataTask implements Runnable {
        private final RePurChaseLSWeiTuoPage page;

        LSWeiTuoEmptyDataTask(RePurChaseLSWeiTuoPage page) {
            this.page = page;
        }

        @Override
        public void run() {
            MessageToast.makeText(page.getContext(),
                    page.getResources().getString(R.string.compqz_query_no_data), 2000, 0).show();
        }
    }
}
