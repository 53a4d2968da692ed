/*
 * Shows a margin-trading list page as a table with draggable columns and sends one of several
 * queries, chosen by a page type read from layout attributes and a query mode set from a runtime
 * frame id. Replies reach receive(), go through MessageHandler, and are handled on the handler's
 * thread: table replies become a TableModel2 for the adapter, and text replies become alerts or
 * confirm dialogs that may send a follow-up request, query again, or leave the page. For history
 * modes 10 and 11, two date pickers and the query button set a yyyyMMdd range, and scrolling
 * outside the loaded window fetches another 100-row page. For page type 2, tapping a row builds a
 * cancel request and its confirmation text, and the OK button of that dialog sends the request.
 * initViews, run from onFinishInflate, must come first, because it creates the handler, the date
 * fields and the views that the later steps use.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.content.res.TypedArray;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.DialogOkListener;
import unnamed.ModelUpdateRunnable;
import unnamed.TableModel2;
import unnamed.ToastUtil;
import unnamed.UserSession;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.CurveAttrs;
import unnamed.TableAdapter3;
import unnamed.StockSelectListener;

public class RzrqWeituoRecord extends ColumnDragableTable implements View.OnClickListener, PageLifecycle, DataReceiver, StockSelectListener {
    /**
     * TransferItem rows kept for page type 2. They are rebuilt on each type-2 table reply, cleared
     * when a reply's start index is -1, and cleared before a dated query.
     */
    private ArrayList items;
    /**
     * Column 2135 of the last type-2 reply. notifySelectColumn uses it only when its length equals
     * the size of items.
     */
    private String[] codes;
    /**
     * Body of the cancel request built when a type-2 row is tapped. ResultDialogTask sends it on
     * OK for id 1965 and skips the send while it is still null.
     */
    private StringBuffer ctrlRequest = null;
    /**
     * Text of the cancel confirmation. showResultDialog reads it for id 1965, so both tap handlers
     * set it before they open that dialog.
     */
    private StringBuffer confirmMessage = null;
    /**
     * Read from layout attribute 0 in init, default 0. Type 0 picks its request by queryMode;
     * types 1 to 4 each send one fixed request in sendQuery.
     */
    private int pageType;
    /**
     * Set by parseRuntimeParam (-1 for an unknown frame id) or preset to 8 or 9 by initViews for
     * page types 3 and 4.
     */
    private int queryMode;
    /**
     * Shown by ParamUpdateTask and used as the prefix of the no-record toast; parseRuntimeParam
     * replaces it for most frame ids.
     */
    private String title = "委托撤单";
    /**
     * Both range ends are fixed-width yyyyMMdd digit strings, so String.compareTo in onClick
     * orders them the same way as the dates they hold.
     */
    private String startDate = null;
    private String endDate = null;
    /**
     * Today's date, set once in initDates. sendQuery and sendRequest compare it with the date
     * fields on page type 0, so they rely on initDates having run.
     */
    private String currentDate = null;
    private String resultTitle;
    private String resultMessage;
    /**
     * Created in initViews. receive and onNotLoggedIn post to it, so neither may run before
     * initViews.
     */
    private MessageHandler handler;
    private boolean isForeground = false;
    private DatePickerDialog.OnDateSetListener endDateListener;
    private LinearLayout queryTimeLayout;
    private Button backButton;
    private EditText startDateEdit;
    /**
     * -1 until the first table reply, then the value of extra 34056, or 0 when the reply lacks
     * that extra.
     */
    private int totalCount = -1;
    private TextView titleView;
    private EditText endDateEdit;
    private int[] columnOrder;
    private int[] columnFlags;
    private String[] names = null;
    private ImageView startDateIcon;
    /**
     * Makes request() send the first query only once; a later refresh goes through sendQuery
     * directly.
     */
    private boolean requested = false;
    private ImageView endDateIcon;
    private Button queryButton;
    private static final int[] sizeOptions = new int[]{1, 2, 3, 5, 7};
    /**
     * Set here at field initialisation; endDateListener is set in each constructor instead.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new StartDateSetListener(this);

    public RzrqWeituoRecord(Context context) {
        // This constructor does not call init, so pageType stays 0.
        super(context);
        this.endDateListener = new EndDateSetListener(this);
    }


    public RzrqWeituoRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.endDateListener = new EndDateSetListener(this);
        // Reads pageType from the layout attributes before inflation finishes, and so before
        // initViews uses it.
        init(context, attrs);
    }

    /**
     * DatePicker months count from 0, hence the +1. Month 0 with day 5 gives the year followed by
     * "01" and "05". The year is not padded.
     */
    private String formatDate(int year, int month, int day) {
        return year + padZero(month + 1) + padZero(day);
    }

    /**
     * which is 1 for the start date and 2 for the end date; any other value shows nothing. The
     * picker always opens at today, not at the date already chosen.
     */
    private void showDatePicker(int which) {
        Calendar calendar = Calendar.getInstance();
        // Calendar constants 1, 2 and 5 are YEAR, MONTH (0-based) and DAY_OF_MONTH.
        int year = calendar.get(1);
        int month = calendar.get(2);
        int day = calendar.get(5);
        DatePickerDialog datePickerDialog = null;
        if (which == 1)
            datePickerDialog = new DatePickerDialog(getContext(), this.startDateListener, year, month, day);
        else if (which == 2)
            datePickerDialog = new DatePickerDialog(getContext(), this.endDateListener, year, month, day);
        if (datePickerDialog != null)
            datePickerDialog.show();
    }

    // Sends a paged history query; the date range is only attached when it differs from today.
    private void sendRequest(int index, int count, String fromDate, String toDate) {
        // When logged out, this shows a toast and sends packet 2602, and no query is sent.
        if (!UserSession.getInstance().getAccount().isLoggedIn()) {
            onNotLoggedIn();
            return;
        }
        // Only page type 0 pages through this method; other page types load once through
        // sendQuery.
        if (this.pageType != 0)
            return;
        String request = null;
        // The check reads the text of the edit fields, not startDate and endDate. The date
        // listeners write both together, so they stay in step.
        if (!this.currentDate.equals(this.startDateEdit.getText().toString()) || !this.currentDate.equals(this.endDateEdit.getText().toString()))
            request = buildRequest(index, count, fromDate, toDate);
        // Only history modes 10 and 11 page. Any other mode returns without sending, so scrolling
        // and requestNextPage do nothing there.
        if (this.queryMode == 10) {
            RequestSender.sendRequest(2606, 2014, getPageId(), request);
            return;
        }
        if (this.queryMode == 11) {
            RequestSender.sendRequest(2606, 2015, getPageId(), request);
            return;
        }

    }

    private void handleListData(TableResponse response) {
        int rowCount = response.getRowCount();
        int total = response.getTotalCount();
        String[] titles = response.getTitles();
        int[] columnIds = response.getColumnIds();
        // A reply without column ids leaves the table and all fields unchanged.
        if (columnIds != null) {
            this.columnOrder = new int[columnIds.length];
            for (int n = 0; n < columnIds.length; n++)
                this.columnOrder[n] = -1;
            // Builds rowCount-by-column grids of colours and strings. Cells of columns the reply
            // lacks keep 0 and null.
            int[][] colors = (int[][]) Array.newInstance(Integer.TYPE, new int[]{rowCount, columnIds.length});
            String[][] values = (String[][]) Array.newInstance(String.class, new int[]{rowCount, columnIds.length});
            if (rowCount >= 0) {
                if (this.items == null)
                    this.items = new ArrayList();
                // totalSize for the adapter comes from extra 34056, not from getTotalCount.
                // getTotalCount is used only for the empty check below.
                Object totalExtra = response.getExtra(34056);
                this.totalCount = totalExtra != null ? ((Integer) totalExtra).intValue() : 0;
                Object startExtra = response.getExtra(34055);
                int startIndex;
                // The start index defaults to 0. A value of -1 means the reply restarts the list,
                // so kept items are cleared.
                if (startExtra != null)
                    startIndex = ((Integer) startExtra).intValue();
                else
                    startIndex = 0;
                if (startIndex == -1)
                    this.items.clear();
                // For page type 2, items is rebuilt from four columns by row, so each array
                // present must hold at least rowCount entries. A missing column leaves that item
                // field null.
                if (this.pageType == 2) {
                    this.codes = response.getStringArray(2135);
                    this.items.clear();
                    String[] operations = response.getStringArray(2109);
                    String[] stockCodes = response.getStringArray(2102);
                    String[] stockNames = response.getStringArray(2103);
                    String[] amounts = response.getStringArray(2126);
                    for (int row = 0; row < rowCount; row++) {
                        TransferItem item = new TransferItem();
                        item.operation = operations != null ? operations[row] : null;
                        item.code = stockCodes != null ? stockCodes[row] : null;
                        item.name = stockNames != null ? stockNames[row] : null;
                        item.amount = amounts != null ? amounts[row] : null;
                        this.items.add(item);
                    }
                }

                for (int column = 0; (column < columnIds.length) && (column < columnIds.length); column++) {
                    // A column is copied only when the reply has both its strings and its colours.
                    String[] columnValues = response.getStringArray(columnIds[column]);
                    int[] columnColors = response.getIntArray(columnIds[column]);
                    if ((columnValues == null) || (columnColors == null))
                        continue;
                    for (int row = 0; row < rowCount; row++) {
                        values[row][column] = columnValues[row];
                        colors[row][column] = columnColors[row];
                    }

                }

                TableModel2 dataModel = new TableModel2(0);
                dataModel.ids = columnIds;
                dataModel.rows = rowCount;
                dataModel.cols = columnIds.length;
                dataModel.values = values;
                dataModel.colors = colors;
                dataModel.tableHeads = titles;
                dataModel.totalSize = this.totalCount;
                // scrollPos records where this window starts, and onVisibleRangeChanged compares
                // the visible rows with it.
                dataModel.scrollPos = startIndex;
                this.simpleListAdapter.setItems(dataModel);
                this.model = dataModel;
                // The adapter already holds the new model; the posted runnable runs the table
                // update through mHandler.
                this.mHandler.post(new ModelUpdateRunnable(this));
                // The no-record toast is posted only when rowCount or the reply total is 0. For
                // example, 0 rows with a total of 5 still shows it.
                if ((rowCount != 0) && (total != 0))
                    return;
                post(new ListRefreshTask(this));
            }

        }
    }

    /**
     * Id 3008 gives an alert that leaves the page on close; 3020 and 3024 give confirm dialogs
     * whose OK sends 1969 or 2013; any other id gives an alert that queries again on close.
     */
    private void handleResponse(StuffTextStruct response) {
        this.resultMessage = response.getContent();
        this.resultTitle = response.getCaption();
        switch (response.getId()) {
            case 3008:
                showResultAlert(response, true);
                break;
            case 3020:
                showResultDialog(response, 1969);
                break;
            case 3024:
                showResultDialog(response, 2013);
                break;
            default:
                showResultAlert(response, false);
                break;
        }
    }

    /**
     * For id 1965 the dialog shows the kept cancel text; for other ids it shows the reply's
     * caption and content. It is posted, not shown at once, and it is skipped only when both title
     * and message are null.
     */
    private void showResultDialog(StuffTextStruct response, int requestId) {
        String dialogTitle;
        String dialogMessage;
        if (requestId == 1965) {
            dialogTitle = "划转撤单确认";
            dialogMessage = this.confirmMessage.toString();
        } else {
            dialogTitle = response.getCaption();
            dialogMessage = response.getContent();
        }
        if ((dialogTitle != null) || (dialogMessage != null))
            post(new ResultDialogTask(this, dialogTitle, dialogMessage, requestId));
    }

    /**
     * The title is always the fixed resource string. When the message or the title is empty, no
     * alert is shown and the dismiss listener never fires, so the page neither queries again nor
     * goes back.
     */
    private void showResultAlert(StuffTextStruct response, boolean dismissFlag) {
        String message = response.getContent();
        String alertTitle = getResources().getString(R.string.kfsjj_text_data_title);
        if ((message == null) || ("".equals(message)) || (alertTitle == null) || ("".equals(alertTitle)))
            return;
        String okText = getResources().getString(R.string.label_ok_key);
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle(alertTitle).setMessage(message).setPositiveButton(okText, new DialogOkListener(this)).create();
        alertDialog.setOnDismissListener(new ResultDismissListener(this, dismissFlag));
        alertDialog.show();
    }


    /**
     * Used for date checks in onClick; a null or empty message shows nothing.
     */
    private void showAlert(String message) {
        if ((message != null) && (!"".equals(message))) {
            String okText = "确定";
            new AlertDialog.Builder(getContext()).setTitle("提示：").setMessage(message).setPositiveButton(okText, new DialogOkListener(this)).create().show();
        }


    }


    /**
     * Pads to two digits for values below 10: 7 gives "07", 12 gives "12".
     */
    private static String padZero(int value) {
        String text;
        if (value >= 10)
            text = String.valueOf(value);
        else
            text = "0" + String.valueOf(value);
        return text;
    }


    /**
     * Builds the key=value lines of a four-control request: row index, row count and the two
     * dates. ctrlcount must match the number of id/value pairs appended. The last value has no
     * trailing newline.
     */
    private String buildRequest(int index, int count, String fromDate, String toDate) {
        StringBuilder builder = new StringBuilder();
        builder.append("reqctrl=2026\n");
        builder.append("ctrlcount=4\n");
        builder.append("ctrlid_0=36694\n");
        builder.append("ctrlvalue_0=").append(index).append("\n");
        builder.append("ctrlid_1=36695\n");
        builder.append("ctrlvalue_1=").append(count).append("\n");
        builder.append("ctrlid_2=36633\n");
        builder.append("ctrlvalue_2=").append(fromDate).append("\n");
        builder.append("ctrlid_3=36634\n");
        builder.append("ctrlvalue_3=").append(toDate);
        return builder.toString();
    }

    private void initViews() {
        // Only page type 0 has the back button and title view. Page types 3 and 4 preset their
        // query mode here because no frame id may set it.
        if (this.pageType == 0) {
            this.backButton = ((Button) findViewById(R.id.btnFh));
            this.backButton.setOnClickListener(this);
            this.titleView = ((TextView) findViewById(R.id.cedan_set_navi_title));
        } else {
            if (this.pageType == 3) {
                this.queryMode = 8;
            }
            if (this.pageType == 4) {
                this.queryMode = 9;
            }
        }


        // The list, header and adapter are wired to this page, and sorting by header is turned
        // off.
        this.simpleListAdapter = new TableAdapter3(this);
        this.listview = ((ColumnDragableListView) findViewById(R.id.dragable_listview));

        this.listview.setAdapter(this.simpleListAdapter);
        this.listview.setOnScrollListener(this);
        this.listview.setOnItemClickListener(this);
        this.listview.setDragableListViewTouchListener(this);
        this.header = ((DragableListViewItemExt) findViewById(R.id.dragable_listview_header));

        this.header.setSortable(false);

        this.header.setMhandler(this.mHandler);

        this.queryTimeLayout = ((LinearLayout) findViewById(R.id.query_time));
        // The date controls exist only when the layout has query_time. Otherwise their fields stay
        // null, currentDate is never set, and frame ids 2949 and 2950 in parseRuntimeParam touch
        // these views.
        if (queryTimeLayout != null) {
            this.queryButton = ((Button) findViewById(R.id.query));
            this.queryButton.setOnClickListener(this);

            this.startDateEdit = ((EditText) findViewById(R.id.start_date_et));
            this.startDateEdit.setOnClickListener(this);

            this.endDateEdit = ((EditText) findViewById(R.id.end_date_et));
            this.endDateEdit.setOnClickListener(this);


            this.startDateIcon = ((ImageView) findViewById(R.id.start_date_iv));
            this.startDateIcon.setOnClickListener(this);

            this.endDateIcon = ((ImageView) findViewById(R.id.end_date_iv));
            this.endDateIcon.setOnClickListener(this);

            initDates();
        }
        // Created last, on the thread that inflated the view, so its messages run there.
        this.handler = new MessageHandler(this, null);


    }


    /**
     * Both ends and both fields start at today, so the first dated request is sent without a body.
     */
    private void initDates() {
        Date today = new Date();
        this.currentDate = new SimpleDateFormat("yyyyMMdd").format(today);
        this.endDate = this.currentDate;
        this.startDate = this.currentDate;
        this.startDateEdit.setText(this.currentDate);
        this.endDateEdit.setText(this.currentDate);
    }

    /**
     * Sends the first query or a refresh. On page type 0, modes 10 and 11 ask for 100 rows from
     * index 0, modes 0 to 2 send without a body, and other modes (-1, 8, 9) send nothing. Page
     * types 1 to 4 ignore queryMode.
     */
    private void sendQuery() {
        if (!UserSession.getInstance().getAccount().isLoggedIn()) {
            onNotLoggedIn();
            return;
        }
        if (this.pageType == 0) {
            String request = null;
            if (!this.currentDate.equals(this.startDateEdit.getText().toString()) || !this.currentDate.equals(this.endDateEdit.getText().toString()))
                request = buildRequest(0, 100, this.startDate, this.endDate);
            if (this.queryMode == 10) {
                RequestSender.sendRequest(2606, 2014, getPageId(), request);
            } else if (this.queryMode == 11) {
                RequestSender.sendRequest(2606, 2015, getPageId(), request);
            }
            // Modes 1 and 2 send the same ids as 10 and 11 (2014 and 2015), but with no date body.
            if (this.queryMode == 0) {
                RequestSender.sendRequest(2606, 2012, getPageId(), null);
            } else if (this.queryMode == 1) {
                RequestSender.sendRequest(2606, 2014, getPageId(), null);
            } else if (this.queryMode == 2) {
                RequestSender.sendRequest(2606, 2015, getPageId(), null);
            }
        } else {
            if (this.pageType == 1) {
                RequestSender.sendRequest(2605, 2010, getPageId(), null);
            } else if (this.pageType == 2) {
                RequestSender.sendRequest(2609, 1963, getPageId(), null);
            } else if (this.pageType == 3) {
                RequestSender.sendRequest(2689, 1973, getPageId(), null);
            } else if (this.pageType == 4) {
                RequestSender.sendRequest(2604, 1972, getPageId(), null);
            }
        }
    }

    /**
     * Message 1 makes the handler show the login toast. Packet 2602 is marked to run off the UI
     * thread.
     */
    private void onNotLoggedIn() {
        Message message = new Message();
        message.what = 1;
        this.handler.sendMessage(message);
        RequestPacket requestPacket = new RequestPacket(0, 2602);
        requestPacket.setRuningInUIThread(false);
        RequestSender.sendPacket(requestPacket);
    }

    /**
     * Falls back to -1 when the registry throws, and callers still send their request with that
     * id.
     */
    private int getPageId() {
        int pageId = -1;
        try {
            pageId = InstanceRegistry.getInstanceId(this);
        } catch (RequestException exception) {
            exception.printStackTrace();
        }
        return pageId;
    }

    public int OnNotifyProcess(String text) {
        return 0;
    }

    /**
     * Pages when the visible rows leave the loaded window [scrollPos, scrollPos+rows). With
     * scrollPos 100 and 100 rows, a first visible row of 90 asks for 100 rows from index 70. A
     * last visible row of 200 asks from max(first visible - 20, 0).
     */
    @Override
    protected void onVisibleRangeChanged() {
        if (this.model == null)
            return;
        super.onVisibleRangeChanged();
        int firstVisible = this.listview.getFirstVisiblePosition();
        int lastVisible = this.listview.getLastVisiblePosition();
        int startIndex = this.model.scrollPos;
        // The window is not treated as left at its lower end while the model holds no rows.
        if ((firstVisible < startIndex) || ((lastVisible >= startIndex + this.model.rows) && (this.model.rows > 0))) {
            this.mBusy = true;
            sendRequest(Math.max(firstVisible - 20, 0), 100, this.startDate, this.endDate);
        }
    }


    @Override
    public void init(Context context, AttributeSet attrs) {
        // Only attribute 0 is read, with default 0. recycle releases the TypedArray as the API
        // requires.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, CurveAttrs.pageTypeAttrs);
        this.pageType = typedArray.getInt(0, 0);
        typedArray.recycle();
    }

    @Override
    public void lock() {
    }

    @Override
    public void notifyDialogClick(boolean confirmed, int id) {
    }

    /**
     * For page type 2, the request and the confirmation come from the tapped row's values in
     * columns 2135, 2102, 2109, 2103 and 2126, and only when position is below the model's row
     * count.
     */
    public void notifyItemClick(int position) {
        if (this.pageType == 2) {
            TableModel2 dataModel = this.simpleListAdapter.mData;
            if ((dataModel.rows != 0) && (dataModel.rows > position)) {
                this.ctrlRequest = new StringBuffer("reqctrl=5114\n").append("ctrlcount=2\n").append("ctrlid_0=2135\n").append("ctrlvalue_0=");
                this.ctrlRequest.append(dataModel.getValue(position, 2135)).append("\n").append("ctrlid_1=2102\n").append("ctrlvalue_1=").append(dataModel.getValue(position, 2102));
                this.confirmMessage = new StringBuffer("操作类别：").append(dataModel.getValue(position, 2109)).append("\n证券代码：").append(dataModel.getValue(position, 2102)).append("\n证券名称：").append(dataModel.getValue(position, 2103)).append("\n划转数量：").append(dataModel.getValue(position, 2126)).append("\n你是否确认以上撤单委托？");
                showResultDialog(new StuffTextStruct(position), 1965);
            }
        } else if ((this.pageType == 0) && (this.queryMode != 1)) {
            // The outer test already excludes mode 1, so only mode 0 sends the row index as a
            // keydown request.
            if ((this.queryMode == 0) || (this.queryMode == 1)) {
                RequestSender.sendRequest(2606, 2012, getPageId(), "reqtype=196608\nkeydown=ok\nindex=" + position);
            }
        }
    }

    @Override
    public void notifySelectColumn(int position) {
        // Builds the same cancel request as notifyItemClick, but from items and codes of the last
        // type-2 reply. It returns when they are empty or differ in length.
        if (this.pageType == 2) {
            if ((this.items == null) || (this.items.size() == 0) || (this.codes == null) || (this.codes.length != this.items.size()))
                return;
            this.ctrlRequest = new StringBuffer("reqctrl=5114\n").append("ctrlcount=2\n").append("ctrlid_0=2135\n").append("ctrlvalue_0=");
            this.ctrlRequest.append(this.codes[position]).append("\n").append("ctrlid_1=2102\n").append("ctrlvalue_1=").append(((TransferItem) this.items.get(position)).code);
            this.confirmMessage = new StringBuffer("操作类别：").append(((TransferItem) this.items.get(position)).operation).append("\n证券代码：").append(((TransferItem) this.items.get(position)).code).append("\n证券名称：").append(((TransferItem) this.items.get(position)).name).append("\n划转数量：").append(((TransferItem) this.items.get(position)).amount).append("\n你是否确认以上撤单委托？");
            showResultDialog(new StuffTextStruct(position), 1965);
            return;
        }
        // As in notifyItemClick, only mode 0 reaches the send.
        if ((this.pageType == 0) && (this.queryMode != 1)) {
            if ((this.queryMode == 0) || (this.queryMode == 1)) {
                RequestSender.sendRequest(2606, 2012, getPageId(), "reqtype=196608\nkeydown=ok\nindex=" + position);
            }
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        this.isForeground = false;
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by id, and the date fields and icons by reference.
        if (view.getId() == R.id.btnFh) {
            RequestSender.sendPacket(new BackEvent(1));
        } else if (view.getId() == R.id.btn_refresh) {
            sendQuery();
        } else if (view.getId() == R.id.query) {
            // Checks that start is not after end and not after today before querying. The end date
            // is not checked against today.
            if (this.startDate.compareTo(this.endDate) > 0) {
                showAlert("起始日期不能大于截至日期");
                return;
            }
            if (this.startDate.compareTo(this.currentDate) > 0) {
                showAlert("查询日期大于当前日期");
                return;
            }
            if (this.startDate.compareTo(this.endDate) <= 0) {
                // Kept rows are cleared so the new range starts from index 0.
                if (this.items != null)
                    this.items.clear();
                sendRequest(0, 100, this.startDate, this.endDate);
            }
        } else {
            if ((view == this.startDateEdit) || (view == this.startDateIcon)) {
                showDatePicker(1);
                return;
            }
            if ((view == this.endDateEdit) || (view == this.endDateIcon)) {
                showDatePicker(2);

            }

        }
    }

    /**
     * initViews runs once the children are inflated, because it looks them up by id.
     */
    @Override
    protected void onFinishInflate() {
        initViews();
        super.onFinishInflate();

    }

    @Override
    public void onForeground() {
        if (!this.isForeground) {
            this.isForeground = true;
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        // Releases the registry entry that getPageId looks up.
        InstanceRegistry.release(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Only parameters of type 5 carry a frame id, as an Integer; anything else is ignored.
        if ((runtimeParam == null) || (runtimeParam.getType() != 5))
            return;
        int frameId = ((Integer) runtimeParam.getValue()).intValue();
        // An unknown frame id leaves queryMode at -1 and keeps the previous title, so sendQuery
        // sends nothing on page type 0.
        this.queryMode = -1;

        switch (frameId) {
            default:
                break;
            case 2651:
                this.queryMode = 0;
                break;
            case 2663:
                this.queryMode = 1;
                this.title = "当日成交查询";
                break;
            case 2664:
                this.queryMode = 2;
                this.title = "委托查询";
                break;
            case 2676:
                this.queryMode = 8;
                this.title = "融资负债汇总查询";
                break;
            case 2677:
                this.queryMode = 9;
                this.title = "融券负债汇总查询";
                break;
            case 2949:
                this.queryMode = 10;
                this.queryTimeLayout.setVisibility(View.VISIBLE);
                this.queryButton.setVisibility(View.VISIBLE);
                this.title = "历史成交查询";
                break;
            case 2950:
                this.queryMode = 11;
                this.queryTimeLayout.setVisibility(View.VISIBLE);
                this.queryButton.setVisibility(View.VISIBLE);
                this.title = "历史委托查询";
                break;
        }
        // Posted so the title and the query run after the views are updated and on the view's
        // thread.
        post(new ParamUpdateTask(this));
    }

    @Override
    public void receive(StuffBaseStruct dataPacket) {
        // Packets are handed to the handler as message 2 (table) or 3 (text). Other packet types
        // are dropped.
        if (dataPacket == null)
            return;
        if ((dataPacket instanceof TableResponse)) {
            TableResponse tableResponse = (TableResponse) dataPacket;
            Message tableMessage = new Message();
            tableMessage.what = 2;
            tableMessage.obj = tableResponse;
            this.handler.sendMessage(tableMessage);
        } else if ((dataPacket instanceof StuffTextStruct)) {
            StuffTextStruct errorResponse = (StuffTextStruct) dataPacket;
            Message errorMessage = new Message();
            errorMessage.what = 3;
            errorMessage.obj = errorResponse;
            this.handler.sendMessage(errorMessage);
        }
    }

    @Override
    public void request() {
        // The flag is set after the send, so a later request() does nothing even if the first send
        // returned early.
        if (!this.requested) {
            sendQuery();
            this.requested = true;
        }
    }

    @Override
    public void requestHelp(StuffBaseStruct dataPacket) {
    }

    @Override
    public void requestNextPage(int index) {
        // Goes through sendRequest, so it pages only in history modes.
        sendRequest(index, 100, this.startDate, this.endDate);
    }


    public void showMsgDialog(int type, String message) {
        // The type argument is not used; the dialog always has the notice title and one OK button.
        String noticeTitle = getResources().getString(R.string.revise_notice);
        new AlertDialog.Builder(getContext()).setTitle(noticeTitle).setMessage(message).setPositiveButton("确定", new DialogOkListener(this)).create().show();
    }

    @Override
    public void unlock() {
    }

    /**
     * 选定起始日期：把选中的日期写入页面的起始日期（查询用yyyyMMdd，显示用yyyy-MM-dd）
     */
    static class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
        private final RzrqWeituoRecord page;

        StartDateSetListener(RzrqWeituoRecord page) {
            this.page = page;
        }

        @Override
        public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Writes both the query value and the edit text. sendRequest compares that text with
            // currentDate to decide whether to send a body.
            String compact = page.formatDate(year, monthOfYear, dayOfMonth);
            page.startDate = compact;
            setText(page.startDateEdit, compact);
        }

        private static void setText(EditText editText, String text) {
            // The edit field is null when the layout lacks the query_time section.
            if (editText != null) {
                editText.setText(text);
            }
        }
    }

    /**
     * 选定截止日期：把选中的日期写入页面的截止日期（查询用yyyyMMdd，显示用yyyy-MM-dd）
     */
    static class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
        private final RzrqWeituoRecord page;

        EndDateSetListener(RzrqWeituoRecord page) {
            this.page = page;
        }

        @Override
        public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Same as the start listener, for the end of the range.
            String compact = page.formatDate(year, monthOfYear, dayOfMonth);
            page.endDate = compact;
            setText(page.endDateEdit, compact);
        }

        private static void setText(EditText editText, String text) {
            if (editText != null) {
                editText.setText(text);
            }
        }
    }

    /**
     * One kept transfer row: what a cancel of it names in its request and confirmation.
     */
    static class TransferItem {
        /**
         * Filled from columns 2102 (code), 2109 (operation), 2103 (name) and 2126 (amount) of a
         * type-2 reply.
         */
        String code;
        String operation;
        String name;
        String amount;
    }

    /**
     * Runs on the UI thread: 1 asks to log in first, 2 a table reply, 3 a text reply.
     */
    static class MessageHandler extends Handler {
        private final RzrqWeituoRecord page;

        /**
         * The second argument is ignored.
         */
        MessageHandler(RzrqWeituoRecord page, Object unused) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            // 1 shows the login toast, 2 builds the table, and 3 handles a text reply. The type
            // checks drop a message whose obj has the wrong class.
            switch (msg.what) {
            case 1:
                ToastUtil.makeText(page.getContext(),
                        page.getResources().getString(R.string.login_first), 4000, 1).show();
                break;
            case 2:
                if (msg.obj instanceof TableResponse) {
                    page.handleListData((TableResponse) msg.obj);
                }
                break;
            case 3:
                if (msg.obj instanceof StuffTextStruct) {
                    page.handleResponse((StuffTextStruct) msg.obj);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * An empty page: the title says that the query found no record.
     */
    static class ListRefreshTask implements Runnable {
        private final RzrqWeituoRecord page;

        ListRefreshTask(RzrqWeituoRecord page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Shown for 2000 ms with the current title as prefix.
            ToastUtil.makeText(page.getContext(), page.title + "：没有记录", 2000, 0).show();
        }
    }

    /**
     * After the query mode is set: shows its title and sends the query.
     */
    static class ParamUpdateTask implements Runnable {
        private final RzrqWeituoRecord page;

        ParamUpdateTask(RzrqWeituoRecord page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Only page type 0 has a title view.
            if (page.titleView != null) {
                page.titleView.setText(page.title);
            }
            page.sendQuery();
        }
    }

    /**
     * Asks to confirm: OK on the cancel confirmation (1965) sends the kept cancel request; OK on a
     * reply (1969, 2013) sends that follow-up request with no body.
     */
    static class ResultDialogTask implements Runnable {
        private final RzrqWeituoRecord page;
        private final String title;
        private final String message;
        private final int requestId;

        ResultDialogTask(RzrqWeituoRecord page, String title, String message, int requestId) {
            this.page = page;
            this.title = title;
            this.message = message;
            this.requestId = requestId;
        }

        @Override
        public void run() {
            // Cancel has no listener, so it just closes the dialog and sends nothing.
            new AlertDialog.Builder(page.getContext())
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The cancel (1965) goes with service id 2609 and its kept body, 1969
                            // goes with 2604, and any other id (here 2013) goes with 2606, the
                            // last two with no body.
                            if (requestId == 1965) {
                                if (page.ctrlRequest != null) {
                                    RequestSender.sendRequest(2609, 1965, page.getPageId(), page.ctrlRequest.toString());
                                }
                            } else if (requestId == 1969) {
                                RequestSender.sendRequest(2604, 1969, page.getPageId(), null);
                            } else {
                                RequestSender.sendRequest(2606, requestId, page.getPageId(), null);
                            }
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * When a reply alert closes: a finished operation (3008) leaves the page, any other reply
     * queries the list again.
     */
    static class ResultDismissListener implements DialogInterface.OnDismissListener {
        private final RzrqWeituoRecord page;
        private final boolean leave;

        ResultDismissListener(RzrqWeituoRecord page, boolean leave) {
            this.page = page;
            this.leave = leave;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // leave is true only for alerts raised by reply 3008.
            if (leave) {
                RequestSender.sendPacket(new BackEvent(1));
            } else {
                page.sendQuery();
            }
        }
    }
}
