/*
 * Lists rows from a middleware table in a column-draggable list and lets the user send an amount
 * and a date for one chosen row. `parseRuntimeParam` must set the frame and page ids before
 * `request` runs, and `onPageFinishInflate` builds the views. `receive` routes each reply by type.
 * A `TableResponse` goes through `TableHandler` to `loadTable`, which fills the shared grid model
 * and rebuilds `items` with one `TableRow` per row. A `QuoteMessage` goes to the inherited
 * `uiHandler` unless the page is in the background. A text reply becomes a dialog whose button
 * clears the inputs and asks for the table again. Tapping a row fills the inputs. The option
 * button checks them, builds a six-control parameter string from the chosen row and the inputs,
 * and sends it to page 20259.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.DatePicker;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.BackEvent;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.TableAdapter3;
import unnamed.TableModel2;

/***************************************************************
 * 额度设置
 *
 **************************************************************/
public class JhlcCashLimitSet extends ColumnDragableTable implements
        android.view.View.OnClickListener,
        android.view.View.OnFocusChangeListener, AdapterView.OnItemClickListener,
        PageLifecycle, DataReceiver {
    /**
     * 页面 ID
     */
    private int pageId;
    /**
     * 框架 ID
     */
    private int frameId;
    private TableAdapter3 adapter;
    /**
     * Holds one `TableRow` per table row, at the same index as its list position. `loadTable`
     * rebuilds it, and `onRemove` sets it to null.
     */
    private List items = new ArrayList();
    /**
     * Reset to all -1 by each `loadTable` call, one slot per column id.
     */
    private int columnIds[];
    private String titles[] = null;
    /**
     * The last grid loaded, indexed as [row][column].
     */
    private String cellValues[][];
    private Button optionButton;
    private Button refreshButton;
    private Button backButton;
    private EditText productNameEdit;
    private EditText moneyEdit;
    private EditText dateEdit;
    /**
     * The index of the row last tapped. It starts at 0, so the first row is submitted if nothing
     * was tapped, and it isn't reset when the table reloads.
     */
    private int selectedIndex = 0;
    /**
     * Holds the result of the latest `InstanceRegistry` registration, or -1 if that failed.
     */
    private int instanceId;
    // 固定数据
    private static String ctrlPrefix0 = "ctrlcount=6\r\nctrlid_0=36801\r\nctrlvalue_0=";
    private static String ctrlPrefix1 = "\r\nctrlid_1=36814\r\nctrlvalue_1=";
    private static String ctrlPrefix2 = "\r\nctrlid_2=36817\r\nctrlvalue_2=";
    private static String ctrlPrefix3 = "\r\nctrlid_3=36818\r\nctrlvalue_3=";
    private static String ctrlPrefix4 = "\r\nctrlid_4=36819\r\nctrlvalue_4=";
    private static String ctrlPrefix5 = "\r\nctrlid_5=36820\r\nctrlvalue_5=";
    private int columnSizes[];
    /**
     * Set while in the background. It only stops `QuoteMessage` forwarding; table replies are
     * still handled.
     */
    private boolean paused = false;
    /**
     * Separate from the inherited `uiHandler`, and used only for table replies with code 3.
     */
    private TableHandler handler;

    public JhlcCashLimitSet(Context context) {
        super(context);
    }

    public JhlcCashLimitSet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a leading zero below ten: 7 gives "07" and 12 gives "12".
     */
    private static String padTwoDigits(int value) {
        if (value >= 10) {
            return value + "";
        } else {
            return "0" + value;
        }
    }

    /**
     * The month comes zero-based from the picker, so 1 is added. Month 0 and day 5 give
     * "<year>-01-05".
     */
    private String formatDate(int year, int month, int day) {
        return (new StringBuffer()).append(year).append("-").append(
                padTwoDigits(month + 1)).append("-").append(
                padTwoDigits(day)).toString();
    }

    /**
     * Produces "ctrlcount=6\r\nctrlid_0=36801\r\nctrlvalue_0=" + field2908 +
     * "\r\nctrlid_1=36814\r\nctrlvalue_1=" + field2606, and so on. Controls 2 to 5 take field2631,
     * the amount text, the date text and field2109. A null field is written as "null" by
     * `StringBuffer.append`.
     */
    private String buildParams(TableRow tableRow) {
        StringBuffer sb = new StringBuffer();
        sb.append(ctrlPrefix0).append(tableRow.getField2908());
        sb.append(ctrlPrefix1).append(tableRow.getField2606());
        sb.append(ctrlPrefix2).append(tableRow.getField2631());
        sb.append((ctrlPrefix3))
                .append(moneyEdit.getText().toString());
        sb.append(ctrlPrefix4)
                .append(dateEdit.getText().toString());
        sb.append(ctrlPrefix5).append(tableRow.getField2109());
        return sb.toString();
    }

    private void clearFields() {
        productNameEdit.setText("");
        moneyEdit.setText("");
        dateEdit.setText("");
    }

    /**
     * `receive` posts only `StuffTextStruct` replies here. The dialog's single button clears the
     * inputs and sends the table request again.
     */
    private void showResultDialog(StuffBaseStruct result) {
        if (result != null) {
            StuffTextStruct pack = (StuffTextStruct) result;
            String title = pack.getCaption();
            String text = pack.getContent();
            int id = pack.getId();
            if (text != null) {
                if (title == null) {
                    title = "提示:";
                }

                (new AlertDialog.Builder(getContext()))
                        .setTitle(title)
                        .setMessage(text)
                        .setNegativeButton(getResources().getString(R.string.label_ok_key),
                                new ErrorDialogListener(this, id)).create().show();
            }
        }
    }

    /**
     * Sends the built parameter text to page 20259 in the current frame, under a newly registered
     * instance id.
     */
    private void sendQuery(String text) {
        RequestSender.request(frameId,
                20259, obtainInstanceId(), text);
    }

    /**
     * With `updateAll` false, only the product name changes, so an amount or date the user typed
     * survives a table reload.
     */
    private void fillFields(TableRow tableRow, boolean updateAll) {
        productNameEdit.setText(tableRow.getField2631());
        if (updateAll) {
            moneyEdit.setText(tableRow.getField2607());
            dateEdit.setText(tableRow.getField2122());
        }
    }

    /**
     * Same request as `request()`. It is used after a result dialog so the list shows the server's
     * current rows.
     */
    private void requestRefresh() {
        RequestSender.request(frameId,
                pageId, obtainInstanceId(), "");
    }

    /**
     * Registers again on every call and keeps the id in `instanceId`, or -1 when registration
     * throws.
     */
    private int obtainInstanceId() {
        instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * `listview`, `header`, `uiHandler` and `model` are inherited. The date box gets both
     * listeners, so the tap that focuses it and later taps while it has focus both open the
     * picker.
     */
    private void initViews() {
        adapter = new TableAdapter3(this);
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(adapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);
        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        header.setSortable(false);
        header.setMhandler(uiHandler);
        handler = new TableHandler(this);

        optionButton = (Button) findViewById(R.id.button_option);
        optionButton.setOnClickListener(this);
        refreshButton = (Button) findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        productNameEdit = (EditText) findViewById(R.id.et_product_name);
        moneyEdit = (EditText) findViewById(R.id.et_money);
        dateEdit = (EditText) findViewById(R.id.et_date);
        dateEdit.setOnClickListener(this);
        dateEdit.setOnFocusChangeListener(this);
    }

    /**
     * All three inputs must be non-empty and at least one table row must be loaded before anything
     * is sent.
     */
    private boolean validateInput() {
        if (productNameEdit.length() == 0
                || moneyEdit.length() == 0 ||
                dateEdit.length() == 0 || items.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Starts the picker at the date already typed when it parses as yyyy-MM-dd. `Date.getYear`
     * counts from 1900 and `getMonth` is zero-based, matching what the picker expects. Any parse
     * failure falls back to today.
     */
    private void showDatePicker() {
        int year = 0;
        int monthOfYear = 0;
        int dayOfMonth = 0;
        boolean success = false;
        try {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd", Locale.CHINA);
            Date date = format.parse(dateEdit.getText().toString());
            year = date.getYear() + 1900;
            monthOfYear = date.getMonth();
            dayOfMonth = date.getDate();
            success = true;
        } catch (IllegalArgumentException e) {
        } catch (ParseException e) {
        }
        if (!success) {
            // 没有选择日期, 则使用系统当前日期
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            monthOfYear = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DATE);
        }
        DatePickerDialog dialog = new DatePickerDialog(getContext(),
                dateListener, year, monthOfYear, dayOfMonth);
        if (dialog != null) {
            dialog.show();
        }
    }

    private void setDateText(String value) {
        dateEdit.setText(value);
    }

    /**
     * Writes the chosen date back into the date box through `formatDate`.
     */
    private DatePickerDialog.OnDateSetListener dateListener = new DateSetListener(this);

    /**
     * Runs on `TableHandler`'s thread. It copies the response into a row-major grid, gives it to
     * the adapter and header, and rebuilds `items`. A missing id array or a negative row count
     * leaves the old model and rows in place.
     */
    private void loadTable(TableResponse table) {
        TableModel2 model = null;

        // row count
        int rowCount = table.getRow();
        // column count
        int colCount = table.getCol();

        String[] titles = table.getTableHead();

        int ids[] = table.getTableHeadId();
        if (ids == null) {
            return;
        }
        columnIds = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            columnIds[i] = -1;
        }
        if (rowCount < 0) {
            return;
        }
        // Sized by the id array, not by `getCol`. Cells of a column with no data stay null, and
        // their colors stay 0.
        int colors[][] = new int[rowCount][ids.length];
        String values[][] = new String[rowCount][ids.length];
        // total column count
        int totalColCount = ids.length;
        for (int i = 0; i < totalColCount && i < ids.length; i++) {
            int columnId = ids[i];
            String column[] = table.getData(columnId);
            int columnValue[] = table.getDataColor(columnId);
            if (column == null || columnValue == null) {
                continue;
            }
            for (int j = 0; j < rowCount; j++) {
                // Each id's data is one array indexed by row, copied into column i. Data ["a","b"]
                // at column 2 gives values[0][2]="a" and values[1][2]="b".
                values[j][i] = column[j];
                colors[j][i] = columnValue[j];
            }
        }
        this.cellValues = values;
        model = new TableModel2(0);
        model.ids = ids;
        model.rows = rowCount;
        model.cols = colCount;
        model.values = values;
        model.colors = colors;
        model.tableHeads = titles;
        model.totalSize = rowCount;
        model.scrollPos = 0;
        adapter.setModel(model);
        this.model = model;
        // Header titles and the adapter refresh are posted to `uiHandler` so the views are changed
        // on its thread.
        uiHandler.post(new TableUpdater(this, model,
                titles));
        if (items == null) {
            items = new ArrayList();
        }
        items.clear();
        // With zero rows or columns, `items` stays empty and `validateInput` then blocks
        // submission.
        if (rowCount == 0 || colCount == 0) {
            return;
        }
        for (int i = 0; i < rowCount; i++) {
            // Each cell is stored by its column id. Ids not listed here are skipped, and if an id
            // repeats, the later column wins.
            TableRow tableRow = new TableRow(this, null);
            for (int j = 0; j < totalColCount; j++) {
                if (2908 == ids[j]) {
                    tableRow.setField2908(values[i][j]);
                    continue;
                }
                if (2631 == ids[j]) {
                    tableRow.setField2631(values[i][j]);
                    continue;
                }
                if (2606 == ids[j]) {
                    tableRow.setField2606(values[i][j]);
                    continue;
                }
                if (2607 == ids[j]) {
                    tableRow.setField2607(values[i][j]);
                    continue;
                }
                if (2122 == ids[j]) {
                    tableRow.setField2122(values[i][j]);
                    continue;
                }
                if (2109 == ids[j]) {
                    tableRow.setField2109(values[i][j]);
                    continue;
                }
                if (2192 == ids[j]) {
                    tableRow.setField2192(values[i][j]);
                    continue;
                }
                if (2194 == ids[j]) {
                    tableRow.setField2194(values[i][j]);
                    continue;
                }
                if (3619 == ids[j]) {
                    tableRow.setField3619(values[i][j]);
                }
            }

            items.add(tableRow);
        }

        // Queued after the header update, so the product name is refreshed from the new rows.
        uiHandler.post(new TableRefresher(this));
    }

    public int OnNotifyProcess(String result) {
        return 0;
    }

    public void lock() {
    }

    public void onActivity() {
    }

    public void onBackground() {
        paused = true;

    }

    /**
     * The back check has no else, but the option and date branches exclude each other.
     */
    public void onClick(View view) {
        if (view == backButton) {
            // 返回按钮
            RequestSender.executeAction(new BackEvent(1));
        }
        if (view == optionButton) {
            // 额度设置
            if (!validateInput()) // 进行输入验证
            {
                return;
            }

            // Uses the last tapped row, or row 0. `validateInput` has already made sure `items` is
            // not empty.
            TableRow tableRow = (TableRow) items.get(selectedIndex);
            sendQuery(buildParams(tableRow));
        }
        else if (view == dateEdit) {
            // 选择日期
            showDatePicker();
        }
    }

    /**
     * Only the date box is handled. Gaining focus opens the picker even when focus arrives without
     * a tap.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.et_date:
                    showDatePicker();
                    break;
            }
        }
    }

    public void onForeground() {
        paused = false;
    }

    /**
     * Positions match `items` because both the adapter model and `items` come from the same
     * `loadTable` call. A tap overwrites the amount and date with the row's values.
     */
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        if (items != null) {
            if (items.isEmpty()) {
                return;
            }
            if (items != null) {
                TableRow tableRow = (TableRow) items.get(position);
                fillFields(tableRow, true);
                selectedIndex = position;
            }
        }
    }

    public void onPageFinishInflate() {
        initViews();
    }

    /**
     * After this, `items` is null, and the null checks in `onItemClick` and `TableRefresher` guard
     * against that.
     */
    public void onRemove() {
        if (adapter != null) {
            adapter = null;
        }
        items = null;
        InstanceRegistry.unregister(this);
    }

    public void parseRuntimeParam(RuntimeParam param) {
        // Type 5 carries an Integer. Only 3044 sets the ids; any other value leaves frame and page
        // at 0.
        if (param != null && param.getValueType() == 5) {
            switch (((Integer) param.getValue()).intValue()) {
                case 3044: {
                    this.frameId = 3044;
                    this.pageId = 20258;
                }
                break;
                default:
                    break;
            }
        }
    }

    public void receive(StuffBaseStruct result) {
        if (result instanceof StuffTextStruct) {
            // 错误包
            this.post(new ErrorDialogPoster(this, result));
        } else if (result instanceof QuoteMessage) {
            // 推送包
            if (!paused) {
                QuoteMessage packet = (QuoteMessage) result;
                Message msg = uiHandler.obtainMessage();
                // Forwarded with code 1 to the inherited `uiHandler`, and dropped while `paused`
                // is set.
                msg.what = 1;
                msg.obj = packet;
                uiHandler.sendMessage(msg);
            }
        } else if (result instanceof TableResponse) {
            TableResponse tableRsp = (TableResponse) result;
            // Handled by `TableHandler`, so `loadTable` runs on the thread that built it in
            // `initViews`.
            Message msg = handler.obtainMessage();
            msg.what = 3;
            msg.obj = tableRsp;
            handler.sendMessage(msg);
        }
    }

    public void request() {
        // Uses the ids set by `parseRuntimeParam` and a newly registered instance id.
        RequestSender.request(frameId, pageId, obtainInstanceId(), "");
    }

    public void unlock() {
    }

    /**
     * 表格的一行：额度设置用到的各个字段
     */
    static class TableRow {
        /**
         * Each field holds the cell whose column id matches its digits. It stays null when the
         * table has no such column.
         */
        private String field2908;
        private String field2631;
        private String field2606;
        private String field2607;
        private String field2122;
        private String field2109;
        private String field2192;
        private String field2194;
        private String field3619;

        TableRow(JhlcCashLimitSet page, Object unused) {
        }

        String getField2908() { return field2908; }
        String getField2631() { return field2631; }
        String getField2606() { return field2606; }
        String getField2607() { return field2607; }
        String getField2122() { return field2122; }
        String getField2109() { return field2109; }

        void setField2908(String v) { field2908 = v; }
        void setField2631(String v) { field2631 = v; }
        void setField2606(String v) { field2606 = v; }
        void setField2607(String v) { field2607 = v; }
        void setField2122(String v) { field2122 = v; }
        void setField2109(String v) { field2109 = v; }
        void setField2192(String v) { field2192 = v; }
        void setField2194(String v) { field2194 = v; }
        void setField3619(String v) { field3619 = v; }
    }

    /**
     * 处理表格数据消息
     */
    static class TableHandler extends Handler {
        private final JhlcCashLimitSet page;

        TableHandler(JhlcCashLimitSet page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            // Ignores any message that is not code 3 carrying a `TableResponse`.
            if (msg.what == 3 && msg.obj instanceof TableResponse) {
                page.loadTable((TableResponse) msg.obj);
            }
        }
    }

    /**
     * 新数据填入后刷新表头和列表
     */
    static class TableUpdater implements Runnable {
        private final JhlcCashLimitSet page;
        private final TableModel2 model;
        private final String[] titles;

        TableUpdater(JhlcCashLimitSet page, TableModel2 model, String[] titles) {
            this.page = page;
            this.model = model;
            this.titles = titles;
        }

        @Override
        public void run() {
            // Runs on `uiHandler`'s thread and refreshes the header before the list.
            page.setHeaderModel(model);
            page.setHeaderValues(titles);
            if (page.adapter != null) {
                page.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 行数据重建后，按已选的行刷新产品名称
     */
    static class TableRefresher implements Runnable {
        private final JhlcCashLimitSet page;

        TableRefresher(JhlcCashLimitSet page) {
            this.page = page;
        }

        @Override
        public void run() {
            // A reloaded table may have fewer rows, so an out-of-range selection is left as it is.
            if (page.items != null && page.selectedIndex >= 0 && page.selectedIndex < page.items.size()) {
                page.fillFields((TableRow) page.items.get(page.selectedIndex), false);
            }
        }
    }

    /**
     * 界面线程中弹出服务端的返回信息
     */
    static class ErrorDialogPoster implements Runnable {
        private final JhlcCashLimitSet page;
        private final StuffBaseStruct result;

        ErrorDialogPoster(JhlcCashLimitSet page, StuffBaseStruct result) {
            this.page = page;
            this.result = result;
        }

        @Override
        public void run() {
            page.showResultDialog(result);
        }
    }

    /**
     * 返回信息的“确定”：清空输入并重新查询列表
     */
    static class ErrorDialogListener implements DialogInterface.OnClickListener {
        private final JhlcCashLimitSet page;

        ErrorDialogListener(JhlcCashLimitSet page, int id) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Runs for every reply dialog whatever its id. It clears the inputs, then requests the
            // table again so the list shows the change.
            page.clearFields();
            page.requestRefresh();
            dialog.dismiss();
        }
    }

    /**
     * 选定日期后写入日期框（yyyy-MM-dd）
     */
    static class DateSetListener implements DatePickerDialog.OnDateSetListener {
        private final JhlcCashLimitSet page;

        DateSetListener(JhlcCashLimitSet page) {
            this.page = page;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // `formatDate` adds one to the zero-based month before the text is stored.
            page.setDateText(page.formatDate(year, monthOfYear, dayOfMonth));
        }
    }
}
