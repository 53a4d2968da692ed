/*
 * Shows a table of funds with draggable columns. It loads rows from the server in windows around
 * the visible part of the list, and the user can narrow them by search text or by a fund company
 * picked from a dialog. buildRequestParams builds each list request from the search field, the
 * selected company's value and the scroll window. Table replies arrive in receive, which builds a
 * new TableModel2 and posts the header and adapter updates to the UI thread. The company list is
 * fetched by a separate NetworkClientTask whose reply goes to receiveData; the dialog task copies
 * that list into rowNames and rowValues, which buildRequestParams then indexes by selectedRow.
 * init runs from onFinishInflate, finds the views and creates the input binding that the key,
 * click and focus handlers walk.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ModelUpdateRunnable;
import unnamed.BackEvent;
import unnamed.AccountManager;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InputBinding2;
import unnamed.InstanceRegistry;
import unnamed.InputHelper;
import unnamed.TableModel2;
import unnamed.LockableComponent;
import unnamed.NetworkClientTask;
import unnamed.PageLifecycle;
import unnamed.PageState;
import unnamed.PageStateSaver;
import unnamed.PrefUtil;
import unnamed.RequestException;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TableAdapter3;
import unnamed.TableResponse;

/**
 * 可申购开放式基金列表
 */
public class KFSJJKeShenGouJJ extends ColumnDragableTable implements View.OnClickListener, View.OnFocusChangeListener, PageLifecycle, DataReceiver, PageStateSaver, LockableComponent {

    /**
     * 列表各列的id
     */
    private final int[] columnIds = {2607, 2615, 2606, 2630, 2634, 2623};
    /**
     * Read from the "_sp_hexin_table" preferences in loadPreferences, with 34818 as the default.
     */
    private int marketOrderById;
    /**
     * CompanyItem entries filled by receiveData. When it is not empty, the first entry has an
     * empty value and stands for all companies, and one entry follows for each reply row.
     */
    private List companyList = null;
    /**
     * Index into rowValues of the chosen company. buildRequestParams sends rowValues[selectedRow]
     * only when the index is in range, and ShowCompanyDialogTask resets it to 0 when the list is
     * shorter than the index.
     */
    private int selectedRow = 0;

    /**
     * One entry per column of the last table reply, all set to -1 in receive, and passed to the
     * header together with the column names.
     */
    private int[] rowFlags;// 各列标记

    private String tableKey = "OpenFundTable";// 列表的key

    /**
     * 基金公司列表的列id
     */
    private final int[] sortColumnIds = new int[]{2623, 2631};

    private Button filterButton;
    private EditText searchEdit;
    private LinearLayout searchLayout;
    private Button backButton;

    /**
     * Links each input view to its InputHelper and an index; initInputBindings stores a single
     * binding for searchEdit here.
     */
    private ArrayList inputBindings;

    private ColumnSortHelper sortHelper;

    /**
     * Parallel arrays rebuilt from companyList each time the company dialog is shown: names are
     * the dialog choices, and values become the second control value of list requests.
     */
    private String[] rowNames;
    private String[] rowValues;

    /**
     * Last non-null header names from a table reply, reused as the headers of the empty models
     * built for text replies and for the logged-out state.
     */
    private String[] headerNames = null;
    private boolean pendingRefresh = false;

    /**
     * Default, and the fallback used when buildRequestParams finds this null after
     * loadPreferences.
     */
    private String sortOrderParams = "sortorder=0\nmarketId=0\nsortid=34818";

    /**
     * Set to true once ProcessTableDataTask has applied a table.
     */
    private boolean dataLoaded = false;
    /**
     * True when the last table reply arrived while the search field had text, so that clearing the
     * field triggers one reload in SearchTextWatcher.
     */
    private boolean hasSearchText = false;
    /**
     * Caption and content of the last text reply with id 0, shown by ShowEmptyStatusTask.
     */
    private String statusText, statusDetail;
    /**
     * Set after the first company reply, even an empty one, so later filter taps reuse companyList
     * instead of fetching again.
     */
    private boolean companyListLoaded = false;
    /**
     * Makes request queue the first logged-in list request only once.
     */
    private boolean requestSent = false;

    /**
     * Network task that fetches the company list; setReceiver makes this page receive its reply in
     * receiveData.
     */
    private CompanyListDialog companyDialog;

    public KFSJJKeShenGouJJ(Context context) {
        super(context);
    }

    public KFSJJKeShenGouJJ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @Description: 输入子组件获得焦点
     */
    private int focusInputView(View view) {
        // Walks every binding. The binding whose view is the given view has its text cleared on a
        // later UI pass and its helper shown. Every other binding's helper is hidden if it is
        // showing, and the index of the last helper hidden this way is returned, or -1 if none was
        // hidden.
        int pos = -1;
        if (inputBindings != null && inputBindings.size() > 0) {
            for (int i = 0; i < inputBindings.size(); i++) {
                InputBinding2 binding = (InputBinding2) inputBindings.get(i);
                if (binding != null) {
                    InputHelper inputHelper = binding.helper;
                    if (inputHelper != null) {
                        if (binding.view == view) {
                            //显示自己的输入法框
                            post(new ClearInputViewTask(this, view));
                            showInputMethodHelper(inputHelper);
                            // Below API 14, raw input type 0 (TYPE_NULL) is applied to the view
                            // itself, so the system keyboard is not offered next to the helper.
                            if (Build.VERSION.SDK_INT < 14) {
                                if (view instanceof AutoCompleteTextView) {
                                    ((AutoCompleteTextView) view).setRawInputType(0);
                                } else if (view instanceof EditText) {
                                    ((EditText) view).setRawInputType(0);
                                }
                            }
                        } else {
                            if (hideInputMethodHelperIfShowing(inputHelper)) {
                                pos = binding.index;
                            }
                        }
                    }
                }
            }
        }
        return pos;
    }

    private void showInputMethodHelper(InputHelper helper) {
        // Shows the helper only if it is hidden, so repeated clicks or focus changes do not show
        // it again.
        if (!helper.isShowing()) {
            helper.show(true, getContext());
        }
    }

    private boolean hideInputMethodHelperIfShowing(InputHelper helper) {
        // Reports whether a hide actually happened; focusInputView uses this to choose the index
        // it returns.
        boolean result = false;
        if (helper.isShowing()) {
            helper.hide();
            result = true;
        }
        return result;
    }

    private void loadPreferences() {
        // Both values come from the same preference file; sortOrderParams may be replaced by the
        // default later in buildRequestParams.
        marketOrderById = PrefUtil.getInt(getContext(), "_sp_hexin_table", "market_order_by_id", 34818);
        sortOrderParams = PrefUtil.getString(getContext(), "_sp_hexin_table", "marketOrder");
    }

    /**
     * 查询所需参数
     */
    private String buildRequestParams() {
        // Request window: start row and row count. With no rows yet, it asks from 0 for 100 rows.
        // With positions 50..60 visible, the start is max(50-20, 0) = 30 and the count is
        // min(60-50+40, 100) = 50.
        int firstvisiableItem = 0, cacheCount = 100;
        if (model != null && model.rows > 0) {
            int firstPos = listview.getFirstVisiblePosition();
            int lastPos = listview.getLastVisiblePosition();
            firstvisiableItem = Math.max(firstPos - 20, 0);
            cacheCount = Math.min(lastPos - firstPos + 40, 100);
        }
        if (sortOrderParams == null) {
            sortOrderParams = "sortorder=0\nmarketId=0\nsortid=34818";
        }
        HexinApplication app = (HexinApplication) getContext().getApplicationContext();
        PageState state = app.getPageState();
        // A saved page position overrides the computed start once so a restored page reloads where
        // it was left; -1 means none was saved or it was already used.
        if (state != null && state.position != -1) {
            firstvisiableItem = state.position;
            state.position = -1;
        }
        // Four newline-separated ctrlid/ctrlvalue pairs: search text, selected company value,
        // window start and window size. A null searchEdit or an out-of-range selectedRow leaves
        // that value empty.
        StringBuilder url = new StringBuilder();
        url.append("reqctrl=2027\nctrlcount=4\n");
        url.append("ctrlid_0=36676\nctrlvalue_0=");
        if (searchEdit != null) {
            url.append(searchEdit.getText().toString());
        }
        url.append("\n").append("ctrlid_1=36685\nctrlvalue_1=");
        if (rowValues != null && rowValues.length > selectedRow) {
            url.append(rowValues[selectedRow]);
        }
        url.append("\n").append("ctrlid_2=36694\nctrlvalue_2=");
        url.append(firstvisiableItem).append("\n").append("ctrlid_3=36695\nctrlvalue_3=");
        url.append(cacheCount);
        return url.toString();
    }

    private void initInputBindings() {
        if (inputBindings == null) {
            inputBindings = new ArrayList();
        }
        // Clearing first means a second call replaces the binding instead of adding another.
        inputBindings.clear();
        InputHelper helper = new InputHelper(getContext(), 0);
        helper.bindView(searchEdit);
        InputBinding2 binding = new InputBinding2(this, null);
        binding.view = searchEdit;
        binding.helper = helper;
        binding.index = 0;
        inputBindings.add(binding);
    }

    /**
     * 关闭所有输入法
     */
    private void closeAllInputs() {
        // Unlike hideInputMethodHelpers, this also clears each helper; it runs before going back
        // and before opening a row.
        if (inputBindings != null && inputBindings.size() > 0) {
            for (int i = 0; i < inputBindings.size(); i++) {
                InputBinding2 binding = ((InputBinding2) inputBindings.get(i));
                if (binding != null) {
                    InputHelper helper = binding.helper;
                    if (helper != null) {
                        helper.hide();
                        helper.clear();
                    }
                }
            }
        }
    }

    /**
     * @Description: 隐藏输入法(软件盘)
     */
    private void hideInputMethodHelpers() {
        // Only hides each helper and leaves its contents alone; used before opening the company
        // dialog and before searching.
        if (inputBindings != null && inputBindings.size() > 0) {
            for (int i = 0; i < inputBindings.size(); i++) {
                InputBinding2 binding = (InputBinding2) inputBindings.get(i);
                if (binding != null) {
                    InputHelper inputHelper = binding.helper;
                    if (inputHelper != null) {
                        inputHelper.hide();
                    }
                }
            }
        }
    }

    /*--------------------------------------------------------------------------------
     * Override method
	---------------------------------------------------------------------------------*/

    // 通知
    public int OnNotifyProcess(String str) {
        // Ignores the string and always returns 0.
        return 0;
    }

    @Override
    protected void onVisibleRangeChanged() {
        // The model holds rows scrollPos through scrollPos+rows-1. When the visible range runs
        // past either end, mBusy is set and a new window is requested; ProcessTableDataTask clears
        // mBusy. For example, with scrollPos 30 and 50 rows (30..79 loaded), showing positions
        // 75..85 reaches past 79 and triggers a request.
        if (model != null) {
            super.onVisibleRangeChanged();
            int firstPos = listview.getFirstVisiblePosition();
            int lastPos = listview.getLastVisiblePosition();
            // && binds tighter than ||, so the rows > 0 test guards only the past-the-end check;
            // scrolling above scrollPos triggers a request on its own.
            if (firstPos < model.scrollPos || (lastPos >= model.scrollPos + model.rows) && model.rows > 0) {
                mBusy = true;
                RequestSender.sendRequest(2604, 2026,
                        getInstanceId(), buildRequestParams());
            }
        }
    }

    public void addNetWorkClientTask(NetworkClientTask task) {
        // Only routes the task's replies to this page; it does not start the task.
        task.setReceiver(this);
    }

    public boolean checkForSoftKeyBoards() {
        // Hides only the first helper found showing and stops there; returns true so the back key
        // is consumed. It relies on inputBindings having been created by init.
        boolean consumed = false;
        for (int i = 0; i < inputBindings.size(); i++) {
            InputBinding2 binding = (InputBinding2) inputBindings.get(i);
            if (binding != null) {
                InputHelper inputHelper = binding.helper;
                if (inputHelper != null) {
                    if (inputHelper.isShowing()) {
                        inputHelper.hide();
                        consumed = true;
                        break;
                    }
                }
            }
        }
        return consumed;
    }

    @Override
    public void dataSetChanged() {
        // Rereads preferences and requests the current window again. The adapter is notified at
        // once with the existing model, and new rows arrive later through receive.
        loadPreferences();
        RequestSender.sendRequest(2604, 2026,
                getInstanceId(), buildRequestParams());
        if (simpleListAdapter != null) {
            simpleListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Back first closes a showing input helper; default key handling runs only when no helper
        // was showing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean consumed = checkForSoftKeyBoards();
            if (consumed) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public int getInstanceId() {
        // Stays -1 if the registry throws, and that -1 is still passed on to requests.
        int id = -1;
        try {
            id = InstanceRegistry.getId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return id;
    }

    public void init() {
        loadPreferences();
        // 4444 is the id that every model in this class is built with and that onItemClick checks.
        model = new TableModel2(4444);
        if (pendingRefresh) {
        }

        backButton = (Button) findViewById(R.id.btnFh);
        backButton.setOnClickListener(this);
        filterButton = (Button) findViewById(R.id.btnSx);
        filterButton.setOnClickListener(this);
        searchLayout = (LinearLayout) findViewById(R.id.btn_Search);
        searchLayout.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.et);
        // TYPE_NULL keeps the system keyboard closed; text is entered through the InputHelper
        // bound in initInputBindings.
        searchEdit.setInputType(InputType.TYPE_NULL);
        searchEdit.setOnClickListener(this);
        searchEdit.setOnFocusChangeListener(this);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));

        simpleListAdapter = new TableAdapter3(this);
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);

        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        // Column headers do not sort; the order comes from the server.
        header.setSortable(false);
        header.setMhandler(uiHandler);

        toast = getResources().getString(R.string.list_notice);
        loading = getResources().getString(R.string.list_loading);
        sortHelper = new ColumnSortHelper(this, 0);
        initInputBindings();
    }

    // 实现host要求的生命状态
    public void lock() {
    }

    public void unlock() {
    }

    public void onActivity() {
    }

    public void onBackground() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes all helpers, hides the system keyboard for this window, then sends
            // BackEvent(1).
            case R.id.btnFh:
                closeAllInputs();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                BackEvent event = new BackEvent(1);
                RequestSender.sendBackAction(event);
                break;

            case R.id.btnSx:
                hideInputMethodHelpers();
                // The first tap fetches companies, and receiveData opens the dialog when the reply
                // arrives. Later taps reuse companyList, and an empty cached list shows the login
                // prompt instead.
                if (!companyListLoaded) {
                    companyDialog = new CompanyListDialog(this);
                    companyDialog.setReceiver(this);
                    companyDialog.request();
                } else {
                    if (companyList != null && companyList.size() != 0) {
                        showComponyDialog();
                    } else {
                        post(new LoginPromptTask(this));
                    }
                }
                break;

            case R.id.et:
                focusInputView(v);
                break;

            // Search sends only the text, with empty company, start and count values, unlike
            // buildRequestParams; empty text sends nothing.
            case R.id.btn_Search:
                hideInputMethodHelpers();
                String text = searchEdit.getText().toString();
                if (text != null && !"".equals(text)) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("reqctrl=2027\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=").append(text)
                            .append("\nctrlid_1=36685\nctrlvalue_1=").append("\nctrlid_2=36694\nctrlvalue_2=")
                            .append("\nctrlid_3=36695\nctrlvalue_3=");
                    RequestSender.sendRequest(2604, 2026, getInstanceId(), buffer.toString());
                }
                break;
            default:
                break;
        }
    }

    public void onFinishInflate() {
        super.onFinishInflate();
        // init needs the inflated children for its findViewById lookups, so it runs after the
        // superclass has finished inflation.
        init();
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Only gaining focus opens the helper; losing focus does nothing.
            focusInputView(v);
        }
    }

    public void onForeground() {
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Positions are absolute list positions, but the model holds only rows from scrollPos
        // onward, so the offset is subtracted. For example, with scrollPos 30, tapping position 35
        // reads model row 5. Taps outside the loaded window are ignored. The value of column 2606
        // is sent in a 2633 packet with an EQGotoParam.
        closeAllInputs();
        if (model != null && position >= model.scrollPos && position < model.scrollPos + model.rows) {
            if (model.getCtrlId() == 4444) {
                int skip = model.getScrollPos();
                if (skip > 0) {
                    position -= skip;
                }
                String code = model.getValueById(position, 2606);
                RequestPacket requestPacket = new RequestPacket(1, 2633);
                requestPacket.setParam(new EQGotoParam(0, code));
                RequestSender.sendAction(requestPacket);
            }
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    public void onRemove() {
        // Drops the model and adapter and removes this page from InstanceRegistry.
        if (model != null) {
            model = null;
        }
        if (simpleListAdapter != null) {
            simpleListAdapter = null;
        }
        InstanceRegistry.remove(this);
    }

    public void parseRuntimeParam(RuntimeParam param) {
    }

    /**
     * Handles two reply kinds: a TableResponse replaces the list, and a StuffTextStruct with id 0
     * replaces it with an empty table and shows its text.
     */
    public void receive(StuffBaseStruct packet) {
        if (packet != null) {
            if (packet instanceof TableResponse) {
                if (columnIds != null) {
                    final TableResponse tableResponse = (TableResponse) packet;
                    final int rowCount = tableResponse.getRow();
                    final int length = tableResponse.getCol();
                    final String[] rowIds = tableResponse.getTableHead();
                    // The reply's head ids, not the columnIds field, decide which columns are read
                    // and their order.
                    final int[] columnIds = tableResponse.getTableHeadId();
                    if (columnIds != null) {
                        rowFlags = new int[columnIds.length];
                        for (int i = 0; i < columnIds.length; i++) {
                            rowFlags[i] = -1;
                        }
                        // The grid is filled column by column; a column whose data or colors are
                        // missing is skipped, leaving null values and 0 colors.
                        final int[][] flags = new int[rowCount][columnIds.length];
                        final String[][] array = new String[rowCount][columnIds.length];
                        for (int columnIndex = 0; columnIndex < columnIds.length; columnIndex++) {
                            int columnId = columnIds[columnIndex];
                            final String[] column = tableResponse.getData(columnId);
                            int[] columnFlags = tableResponse.getDataColor(columnId);
                            if (column == null || columnFlags == null) {
                                continue;
                            }
                            for (int i = 0; i < rowCount; i++) {
                                // Empty cells are shown as "--".
                                if ("".equals(column[i])) {
                                    array[i][columnIndex] = "--";
                                } else {
                                    array[i][columnIndex] = column[i];
                                }
                                flags[i][columnIndex] = columnFlags[i];
                            }
                        }
                        final TableModel2 newModel = new TableModel2(4444);
                        newModel.ids = columnIds;
                        newModel.rows = rowCount;
                        newModel.cols = length;
                        newModel.values = array;
                        newModel.colors = flags;
                        newModel.tableHeads = rowIds;

                        // When the data type of 34056 masked with 0x7000 equals 8192, its ext data
                        // holds the total row count as an Integer, and a missing value counts as
                        // 0.
                        final int isSms1 = tableResponse.getDataType(34056) & 0x7000;
                        if (isSms1 == 8192) {
                            Object o1 = tableResponse.getExtData(34056);
                            newModel.totalSize = (o1 != null ? (Integer) o1 : 0);
                        }
                        // A total of -1 or 0 sends the list back to the top on the next UI pass.
                        if (newModel.totalSize == -1 || newModel.totalSize == 0) {
                            post(new ScrollToTopTask(this));
                        }
                        // The same test on 34055 gives scrollPos, the absolute index of the first
                        // returned row, which onVisibleRangeChanged and onItemClick depend on.
                        final int isSms2 = tableResponse.getDataType(34055) & 0x7000;
                        if (isSms2 == 8192) {
                            Object o2 = tableResponse.getExtData(34055);
                            newModel.scrollPos = (o2 != null ? (Integer) o2 : 0);
                        }

                        // The adapter gets the model at once, but the header update and the
                        // adapter notification happen later on the UI thread in
                        // ProcessTableDataTask.
                        simpleListAdapter.setModel(newModel);
                        if (searchEdit.getText().toString() != null && !"".equals(searchEdit.getText().toString())) {
                            hasSearchText = true;
                        } else {
                            hasSearchText = false;
                        }
                        model = newModel;

                        uiHandler.post(new ProcessTableDataTask(this, newModel, rowIds));
                    }
                }
            } else if (packet instanceof StuffTextStruct) {
                StuffTextStruct errResponse = (StuffTextStruct) packet;
                // Only id 0 is handled: the table is replaced by an empty model that keeps the
                // last header names, and the caption and content are shown in a dialog. Other ids
                // are ignored.
                if (errResponse.getId() == 0) {
                    final TableModel2 newModel = new TableModel2(4444);
                    // The new empty model has no column ids.
                    newModel.ids = null;
                    newModel.rows = 0;
                    newModel.cols = 0;
                    newModel.values = null;
                    newModel.colors = null;
                    newModel.totalSize = 0;
                    newModel.scrollPos = 0;
                    newModel.tableHeads = headerNames;

                    statusText = errResponse.getCaption();
                    statusDetail = errResponse.getContent();
                    simpleListAdapter.setModel(newModel);
                    model = newModel;

                    uiHandler.post(new ModelUpdateRunnable(this));
                    post(new ShowEmptyStatusTask(this));
                }
            }
        }
    }

    public void receiveData(final StuffBaseStruct packet, NetworkClientTask response) {
        // Company reply: column 2623 supplies the names and column 2631 the values. For example, 3
        // rows give 4 items, with the all-companies entry first.
        if (packet instanceof TableResponse) {
            final TableResponse tableResponse = (TableResponse) packet;
            final int rowCount = tableResponse.getRow();
            // Result unused; the column count comes from sortColumnIds instead.
            tableResponse.getCol();
            final int length = sortColumnIds.length;
            final int[][] flags = new int[rowCount][sortColumnIds.length];
            final String[][] array = new String[rowCount][sortColumnIds.length];
            String[] companies = new String[rowCount];
            String[] types = new String[rowCount];
            for (int i = 0; i < length && i < sortColumnIds.length; i++) {
                int columnid = sortColumnIds[i];
                if (columnid == 2623) {// 基金公司ID
                    companies = tableResponse.getData(columnid);
                } else if (columnid == 2631) {
                    types = tableResponse.getData(columnid);
                }
            }
            if (companyList == null) {
                companyList = new ArrayList();
            }
            companyList.clear();
            // With zero rows the list stays empty, and NoDataDialogTask runs below.
            if (rowCount > 0) {
                CompanyItem all = new CompanyItem(this);
                all.name = "所有公司";
                all.value = "";
                companyList.add(all);
                for (int i = 0; i < rowCount; i++) {
                    CompanyItem item = new CompanyItem(this);
                    item.name = companies[i];
                    item.value = types[i];
                    companyList.add(item);
                }
            }
            // Set even when the list is empty, so later filter taps show the login prompt instead
            // of fetching again.
            companyListLoaded = true;
            if (companyList.size() == 0 || companyList == null) {
                // 没有基金公司
                post(new NoDataDialogTask(this));
            } else {
                showComponyDialog();
            }
        }
    }

    public void request() {
        // When logged out, it shows an empty table and sends action 2602. When logged in, it
        // queues the first window (start 0, 20 rows) once, guarded by requestSent.
        if (!AccountManager.getInstance().getUserInfo().isLoggedIn()) {
            sendInitialRequest();
        } else {
            if (!requestSent) {
                RequestSender.addRequest(2604,
                        2026, getInstanceId(),
                        "reqctrl=2027\nctrlcount=4\n"
                                + "ctrlid_0=36676\nctrlvalue_0=\n"
                                + "ctrlid_1=36685\nctrlvalue_1=\n"
                                + "ctrlid_2=36694\nctrlvalue_2=0\n"
                                + "ctrlid_3=36695\nctrlvalue_3=20");
            }
            requestSent = true;
        }
    }

    public void savePageState() {
        // Saves the first visible position only when the list has rows; buildRequestParams uses it
        // once, then resets it to -1.
        PageState state = new PageState();
        state.position = listview.getFirstVisiblePosition();
        if (listview.getCount() > 0) {
            HexinApplication app = (HexinApplication) getContext().getApplicationContext();
            app.setPageState(state);
        }
    }

	/*--------------------------------------------------------------------------------
     * User-defined Method
	 --------------------------------------------------------------------------------*/

    private void sendInitialRequest() {
        // The empty table is posted to the UI thread, while the 2602 packet is marked not to run
        // on the UI thread.
        post(new SendInitialRequestTask(this));
        final RequestPacket requestPacket = new RequestPacket(0, 2602);
        requestPacket.setRuningInUIThread(false);
        RequestSender.sendAction(requestPacket);
    }

    public void showComponyDialog() {
        // Posted so that the dialog is built on the UI thread after the current handler returns.
        if (companyList != null) {
            post(new ShowCompanyDialogTask(this));
        }
    }

    /**
     * 基金公司列表中的一项：名称和请求用的公司代码
     */
    static class CompanyItem {
        /**
         * The name is shown in the dialog; the value is sent as the company control value and is
         * empty for the all-companies entry. The constructor does not keep the page.
         */
        String name;
        String value;

        CompanyItem(KFSJJKeShenGouJJ page) {
        }
    }

    /**
     * 请求基金公司列表，应答交给页面的 receiveData
     */
    static class CompanyListDialog extends NetworkClientTask {
        private final KFSJJKeShenGouJJ page;

        CompanyListDialog(KFSJJKeShenGouJJ page) {
            this.page = page;
        }

        @Override
        public void request() {
            // Sends an empty parameter string; the reply reaches the receiver set on this task,
            // which is the page.
            MiddlewareProxy.request(2604, 22523, instanceId, "");
        }
    }

    /**
     * 列表排序的设置：所属表格和默认排序列
     */
    static class ColumnSortHelper {
        /**
         * Keeps neither argument.
         */
        ColumnSortHelper(KFSJJKeShenGouJJ table, int sortColumn) {
        }
    }

    /**
     * 输入框弹出自己的键盘前清空其中的文字
     */
    static class ClearInputViewTask implements Runnable {
        private final View view;

        ClearInputViewTask(KFSJJKeShenGouJJ page, View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Only EditText views are cleared; other views are left as they are.
            if (view instanceof EditText) {
                ((EditText) view).setText("");
            }
        }
    }

    /**
     * 搜索文字被清空时，按当前公司重新请求全部基金
     */
    static class SearchTextWatcher implements TextWatcher {
        private final KFSJJKeShenGouJJ page;

        SearchTextWatcher(KFSJJKeShenGouJJ page) {
            this.page = page;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reloads once per cleared search: only when the last table came with search text. The
            // flag is reset first, so later empty-text changes do not resend.
            if (s != null && s.length() == 0 && page.hasSearchText) {
                page.hasSearchText = false;
                RequestSender.sendRequest(2604, 2026, page.getInstanceId(), page.buildRequestParams());
            }
        }
    }

    /**
     * 显示基金公司的单选对话框，选中后按该公司重新请求列表
     */
    static class ShowCompanyDialogTask implements Runnable {
        private final KFSJJKeShenGouJJ page;

        ShowCompanyDialogTask(KFSJJKeShenGouJJ page) {
            this.page = page;
        }

        @Override
        public void run() {
            List list = page.companyList;
            if (list == null || list.size() == 0) {
                return;
            }
            // Rebuilt from companyList on every show, so rowValues always matches the choices
            // shown.
            page.rowNames = new String[list.size()];
            page.rowValues = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                CompanyItem item = (CompanyItem) list.get(i);
                page.rowNames[i] = item.name;
                page.rowValues[i] = item.value;
            }
            // Guards the preselected index when a newer company list is shorter than the old
            // selection.
            if (page.selectedRow >= list.size()) {
                page.selectedRow = 0;
            }
            // Single-choice dialog with the current company preselected and a cancel button.
            DialogFactory.createSingleChoiceDialog(page.getContext(), "请选择公司", page.rowNames, "取消",
                    page.selectedRow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Button clicks pass negative which values, so the cancel button
                            // leaves the selection and the list unchanged.
                            if (which >= 0 && page.rowValues != null && which < page.rowValues.length) {
                                page.selectedRow = which;
                                // The new request uses the chosen company together with the
                                // current search text and window.
                                RequestSender.sendRequest(2604, 2026, page.getInstanceId(), page.buildRequestParams());
                            }
                        }
                    }).show();
        }
    }

    /**
     * 没有基金公司时的提示
     */
    static class NoDataDialogTask implements Runnable {
        private final KFSJJKeShenGouJJ page;

        NoDataDialogTask(KFSJJKeShenGouJJ page) {
            this.page = page;
        }

        @Override
        public void run() {
            new AlertDialog.Builder(page.getContext()).setMessage("无基金产品信息")
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * 基金公司列表为空时提示先登录
     */
    static class LoginPromptTask implements Runnable {
        private final KFSJJKeShenGouJJ page;

        LoginPromptTask(KFSJJKeShenGouJJ page) {
            this.page = page;
        }

        @Override
        public void run() {
            new AlertDialog.Builder(page.getContext()).setMessage("请先登录")
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * 未登录时先把列表置为空表，等登录后再请求
     */
    static class SendInitialRequestTask implements Runnable {
        private final KFSJJKeShenGouJJ page;

        SendInitialRequestTask(KFSJJKeShenGouJJ page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Empty model that keeps the last header names; the adapter and header are both reset
            // to it so no stale rows remain.
            TableModel2 empty = new TableModel2(4444);
            empty.tableHeads = page.headerNames;
            page.model = empty;
            if (page.simpleListAdapter != null) {
                page.simpleListAdapter.setModel(empty);
                page.simpleListAdapter.notifyDataSetChanged();
            }
            if (page.header != null) {
                page.header.setModel(empty);
            }
        }
    }

    /**
     * 结果为空时列表回到顶部
     */
    static class ScrollToTopTask implements Runnable {
        private final KFSJJKeShenGouJJ page;

        ScrollToTopTask(KFSJJKeShenGouJJ page) {
            this.page = page;
        }

        @Override
        public void run() {
            if (page.listview != null) {
                // Moves to position 0 only if the list view exists.
                page.listview.setSelection(0);
            }
        }
    }

    /**
     * 用应答的表头和新模型刷新表头与列表
     */
    static class ProcessTableDataTask implements Runnable {
        private final KFSJJKeShenGouJJ page;
        private final TableModel2 newModel;
        private final String[] names;

        ProcessTableDataTask(KFSJJKeShenGouJJ page, TableModel2 newModel, String[] names) {
            this.page = page;
            this.newModel = newModel;
            this.names = names;
        }

        @Override
        public void run() {
            // Null names keep the previous headers, which later empty models reuse.
            if (names != null) {
                page.headerNames = names;
            }
            if (page.header != null) {
                // The header gets names and flags only when both are present; its model is updated
                // either way.
                if (names != null && page.rowFlags != null) {
                    page.header.setValues(names, page.rowFlags);
                }
                page.header.setModel(newModel);
            }
            if (page.simpleListAdapter != null) {
                page.simpleListAdapter.notifyDataSetChanged();
            }
            // Clears the mBusy flag set by onVisibleRangeChanged, so the next range change can
            // request again.
            page.dataLoaded = true;
            page.mBusy = false;
        }
    }

    /**
     * 以应答的标题和内容提示查询结果为空
     */
    static class ShowEmptyStatusTask implements Runnable {
        private final KFSJJKeShenGouJJ page;

        ShowEmptyStatusTask(KFSJJKeShenGouJJ page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Title and message come from the last text reply handled in receive.
            new AlertDialog.Builder(page.getContext()).setTitle(page.statusText)
                    .setMessage(page.statusDetail).setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
