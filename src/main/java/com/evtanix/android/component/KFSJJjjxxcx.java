/*
 * A searchable, paged table page: it asks the server for rows, shows them in a column-draggable
 * list, and lets the user narrow them by a company picked in a dialog or by a keyword typed on a
 * custom keyboard. After inflation, init wires the views, and request sends a first fixed request
 * once the user is logged in. Scrolling past the loaded window, picking a company, or clearing a
 * search all re-request through buildQueryParams, and receive turns each table reply into a
 * TableModel2 whose header and list refresh is posted to the UI thread. The filter button first
 * fetches the company list through CompanyRequest; receiveData stores it in companies, and
 * ShowCompanyDialogRunnable turns it into the parallel codes/values arrays that selectedIndex
 * indexes. Nested helpers share the page's fields directly or through the static accessors.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ModelUpdateRunnable;
import unnamed.PageState;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.KeyboardHelper;
import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.PageStateSaver;
import unnamed.NetworkClientTask;
import unnamed.PrefUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.Component2;
import unnamed.TableAdapter3;
import unnamed.TableModel2;
import unnamed.FocusInputRunnable;

public class KFSJJjjxxcx extends ColumnDragableTable implements Component2, View.OnClickListener, View.OnFocusChangeListener, PageLifecycle, DataReceiver, PageStateSaver {
    /**
     * One entry per field id of the last table reply, each set to -1; it is handed to the header
     * together with the reply's titles.
     */
    private int[] itemIds;
    /**
     * Only null-checked in receive before a table reply is parsed, and exposed through
     * getSortFieldIds.
     */
    private final int[] sortFieldIds = new int[]{2607, 2615, 2606, 2630, 2634, 2623};
    /**
     * Column titles of the last table reply; empty models reuse them so the header keeps its
     * columns when there is no data.
     */
    private String[] defaultNames = null;
    /**
     * Columns read from the company list reply: 2623 fills the display names and 2631 the codes
     * sent back in requests.
     */
    private final int[] companyFieldIds = new int[]{2623, 2631};
    private boolean pendingInit = false;
    private Button backButton;
    private Button filterButton;
    private LinearLayout searchLayout;
    private EditText searchInput;
    private TextView titleView;
    private String headerName;
    private String headerCode;
    /**
     * Holds the page's inputs and their custom keyboards; initInputEntries fills it with the
     * single search entry.
     */
    private ArrayList inputEntries;
    private FundDataHandler dataHandler;
    private int marketOrderId;
    /**
     * Default restored by buildQueryParams whenever the preference read in loadSortPreferences
     * leaves this null.
     */
    private String marketOrder = "sortorder=0\nmarketId=0\nsortid=34818";
    /**
     * Null until the first company reply; when that reply has rows, index 0 is a catch-all entry
     * with an empty code.
     */
    private List companies = null;
    /**
     * Company display names shown in the dialog, index-aligned with values.
     */
    private String[] codes;
    /**
     * Company codes; buildQueryParams sends values[selectedIndex] as ctrlvalue_1, or an empty
     * value when the array is null or too short.
     */
    private String[] values;
    private int selectedIndex = 0;
    private CompanyRequest requestTask;
    private boolean pendingRefresh = false;
    /**
     * True when the last table reply arrived while the search box held text; SearchTextWatcher
     * uses it to reload the unfiltered list once the text is cleared.
     */
    private boolean searchActive = false;
    /**
     * Set after the first company reply, even an empty one, so later filter clicks reuse the
     * stored list instead of asking again.
     */
    private boolean companiesLoaded = false;
    /**
     * Makes request send its initial table request once; the shown code never clears it.
     */
    private boolean requested = false;

    public KFSJJjjxxcx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KFSJJjjxxcx(Context context) {
        super(context);
    }

    // Accessors used by the helper classes that share this view's state.
    public static int setSelectedIndex(KFSJJjjxxcx view, int index) {
        // Each setter returns the value it stored, so a caller can assign and use the value in one
        // expression.
        view.selectedIndex = index;
        return index;
    }

    public static EditText getSearchInput(KFSJJjjxxcx view) {
        return view.searchInput;
    }

    public static boolean setPendingRefresh(KFSJJjjxxcx view, boolean pending) {
        view.pendingRefresh = pending;
        return pending;
    }

    public static String[] setCodes(KFSJJjjxxcx view, String[] codes) {
        view.codes = codes;
        return codes;
    }

    public static boolean isSearchActive(KFSJJjjxxcx view) {
        return view.searchActive;
    }

    public static boolean setSearchActive(KFSJJjjxxcx view, boolean active) {
        view.searchActive = active;
        return active;
    }

    public static String[] setValues(KFSJJjjxxcx view, String[] values) {
        view.values = values;
        return values;
    }

    public static boolean isPendingRefresh(KFSJJjjxxcx view) {
        return view.pendingRefresh;
    }

    public static int[] getItemIds(KFSJJjjxxcx view) {
        return view.itemIds;
    }

    public static String getHeaderName(KFSJJjjxxcx view) {
        return view.headerName;
    }

    public static List getCompanies(KFSJJjjxxcx view) {
        return view.companies;
    }

    public static String[] getCodes(KFSJJjjxxcx view) {
        return view.codes;
    }

    public static String[] getValues(KFSJJjjxxcx view) {
        return view.values;
    }

    public static int getSelectedIndex(KFSJJjjxxcx view) {
        return view.selectedIndex;
    }

    public static FundDataHandler getDataHandler(KFSJJjjxxcx view) {
        return view.dataHandler;
    }

    public static int[] getSortFieldIds(KFSJJjjxxcx view) {
        return view.sortFieldIds;
    }

    public static String[] getDefaultNames(KFSJJjjxxcx view) {
        return view.defaultNames;
    }

    /**
     * Hides the first custom keyboard found showing and stops there; dispatchKeyEvent uses the
     * true result to consume the back key, so the first press only closes the keyboard.
     */
    public boolean checkForSoftKeyBoards() {
        boolean isHide = false;
        for (int i = 0; i < inputEntries.size(); i++) {
            InputEntry e = (InputEntry) inputEntries.get(i);
            if (e != null) {
                KeyboardHelper tempKey = e.keyboard;
                if (tempKey != null && tempKey.isShowing()) {
                    tempKey.hide();
                    isHide = true;
                    break;
                }
            }
        }

        return isHide;
    }

    public int OnNotifyProcess(String strNew) {
        return 0;
    }

    /**
     * Makes this page the receiver of the task's replies.
     */
    public void addNetWorkClientTask(NetworkClientTask task) {
        task.setReceiver(this);
    }

    /**
     * Showing only when hidden keeps repeated clicks or focus events from calling show on an open
     * keyboard.
     */
    private void openKeyboard(KeyboardHelper keyboard) {
        if (!keyboard.isShowing()) {
            keyboard.show(true, getContext());
        }

    }

    /**
     * Walks the entries: for the entry owning the view, it posts a FocusInputRunnable and opens
     * that entry's keyboard; every other entry's keyboard is closed, and the index of the last one
     * actually closed is returned, or -1 when none was. With the one search entry built here, the
     * matching branch is the only one that runs, and the callers in this class ignore the result.
     */
    private int focusInputView(View view) {
        int focusViewIndex = -1;
        if (inputEntries != null && inputEntries.size() > 0) {
            for (int i = 0; i < inputEntries.size(); i++) {
                InputEntry entry = (InputEntry) inputEntries.get(i);
                if (entry != null) {
                    KeyboardHelper keyboard = entry.keyboard;
                    if (keyboard != null) {
                        if (entry.view == view) {
                            KFSJJjjxxcx.this.post(new FocusInputRunnable(this, view));
                            openKeyboard(keyboard);
                            // Below API 14 the raw input type is also set to 0 (TYPE_NULL), so
                            // that focusing the field brings up only the custom keyboard.
                            if (android.os.Build.VERSION.SDK_INT < 14) {
                                if (view instanceof AutoCompleteTextView) {
                                    ((AutoCompleteTextView) view).setRawInputType(0);
                                } else if (view instanceof EditText) {
                                    ((EditText) view).setRawInputType(0);
                                }
                            }
                        } else if (closeKeyboardIfShown(keyboard)) {
                            focusViewIndex = entry.index;
                        }
                    }
                }
            }
        }

        return focusViewIndex;
    }

    private boolean closeKeyboardIfShown(KeyboardHelper keyboard) {
        boolean isClose = false;
        if (keyboard.isShowing()) {
            keyboard.hide();
            isClose = true;
        }
        return isClose;
    }

    /**
     * Rebuilds the list from scratch so a repeated init does not add duplicate entries; it needs
     * searchInput to be found first, which init does before calling it.
     */
    private void initInputEntries() {
        if (inputEntries == null) {
            inputEntries = new ArrayList();
        }

        inputEntries.clear();

        KeyboardHelper searchKeyboard = new KeyboardHelper(getContext(), 0);
        searchKeyboard.attach(searchInput);
        InputEntry searchEntry = new InputEntry(this, null);
        searchEntry.view = searchInput;
        searchEntry.keyboard = searchKeyboard;
        searchEntry.index = 0;
        inputEntries.add(searchEntry);
    }

    /**
     * Both values come from the "_sp_hexin_table" preferences; the order id falls back to 34818
     * when absent.
     */
    private void loadSortPreferences() {
        marketOrderId = PrefUtil.readInt(getContext(), "_sp_hexin_table", "market_order_by_id", 34818);
        marketOrder = PrefUtil.readString(getContext(), "_sp_hexin_table", "marketOrder");
    }

    /**
     * Builds the request text for the unfiltered list: an empty keyword, the selected company
     * code, and a row window of offset and length. With no rows loaded, the window is offset 0 and
     * length 100. Otherwise it spans the visible rows plus 20 on each side, capped at 100.
     * Example: rows 50 to 59 visible gives offset max(50 - 20, 0) = 30 and length min(10 + 40,
     * 100) = 50.
     */
    private String buildQueryParams() {
        StringBuilder params = new StringBuilder();
        int off = 0;
        int len = 100;
        if (model != null && model.rows > 0) {
            int first = listview.getFirstVisiblePosition();
            int last = listview.getLastVisiblePosition();
            off = Math.max(first - 20, 0);
            len = Math.min(last - first + 1 + 20 + 20, 100);
        }

        if (marketOrder == null) {
            marketOrder = "sortorder=0\nmarketId=0\nsortid=34818";
        }

        PageState pageState = null;
        HexinApplication App = (HexinApplication) getContext().getApplicationContext();
        // The application keeps the state written by savePageState; the block below only applies
        // it while the table is empty.
        pageState = App.getPageState();
        // Before any rows are loaded, a saved page state sets the offset, so a page that is
        // brought back asks again from the row it was scrolled to.
        if (pageState != null && pageState.position != -1 && (model == null || model.rows <= 0)) {
            off = pageState.position;
        }

        params.append("reqctrl=2027\nctrlcount=4\nctrlid_0=").append(36676)
                .append("\nctrlvalue_0=").append("")
                .append("\nctrlid_1=").append(36685)
                .append("\nctrlvalue_1=")
                .append(values == null || values.length <= selectedIndex ? "" : values[selectedIndex])
                .append("\nctrlid_2=").append(36694)
                .append("\nctrlvalue_2=").append(off)
                .append("\nctrlid_3=").append(36695)
                .append("\nctrlvalue_3=").append(len);
        return params.toString();
    }

    /**
     * Called from onFinishInflate, so every findViewById below sees the inflated children; the
     * order matters only in that searchInput must exist before initInputEntries attaches a
     * keyboard to it.
     */
    public void init() {
        loadSortPreferences();
        model = new TableModel2(4444);
        if (pendingInit) {
        }

        backButton = findViewById(R.id.btnFh);
        backButton.setOnClickListener(this);

        filterButton = findViewById(R.id.btnSx);
        filterButton.setOnClickListener(this);

        searchLayout = findViewById(R.id.btn_Search);
        searchLayout.setOnClickListener(this);

        titleView = findViewById(R.id.jjxxcx_title);

        searchInput = findViewById(R.id.et);
        // Input type 0 keeps the system soft keyboard from opening for the search box; typing goes
        // through the KeyboardHelper attached in initInputEntries.
        searchInput.setInputType(0);
        searchInput.setOnClickListener(this);
        searchInput.setOnFocusChangeListener(this);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));

        simpleListAdapter = new TableAdapter3(this);

        listview = findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);

        header = findViewById(R.id.dragable_listview_header);
        header.setSortable(false);
        header.setMhandler(uiHandler);

        // Notice and loading texts are read from resources here and kept in the inherited fields.
        toast = getResources().getString(R.string.list_notice);
        loading = getResources().getString(R.string.list_loading);
        dataHandler = new FundDataHandler(this, 0);
        initInputEntries();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et:
                focusInputView(v);
                break;
            // Back clears and hides the custom keyboards, hides the system IME (flag 2 is
            // HIDE_NOT_ALWAYS), then leaves the page.
            case R.id.btnFh:
                resetInputs();
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService("input_method");
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 2);
                RequestSender.goBack(new BackEvent(1));
                break;
            // The first click fetches the companies; that reply reaches receiveData, which opens
            // the dialog. Later clicks use the stored list, and show a notice when it is empty.
            case R.id.btnSx:
                hideKeyboards();
                if (!companiesLoaded) {
                    requestTask = new CompanyRequest(this);
                    requestTask.setReceiver(this);
                    requestTask.request();
                } else if (companies == null || companies.size() == 0) {
                    post(new ShowNoCompanyRunnable(this));
                } else {
                    showComponyDialog();
                }

                break;
            // A keyword search sends the text as ctrlvalue_0 with empty company, offset and length
            // values. An empty box sends nothing, and the reply comes back through receive like
            // any table reply.
            case R.id.btn_Search:
                hideKeyboards();
                String strKey = searchInput.getText().toString();
                if (strKey != null && !"".equals(strKey)) {
                    StringBuffer tempBuf = new StringBuffer();
                    tempBuf.append("reqctrl=2027\nctrlcount=4\nctrlid_0=").append(36676).append("\nctrlvalue_0=").append(strKey).append("\nctrlid_1=").append(36685)
                            .append("\nctrlvalue_1=").append("").append("\nctrlid_2=").append(36694).append("\nctrlvalue_2=").append("").append("\nctrlid_3=").append(36695).append("\nctrlvalue_3=");
                    RequestSender.sendUpdateRequest(2604, 2036, getInstanceId(), tempBuf.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the stored sort preferences, asks for the rows around the current scroll position,
     * and redraws the adapter with the data it already has.
     */
    public void dataSetChanged() {
        loadSortPreferences();
        RequestSender.sendUpdateRequest(2604, 2036, getInstanceId(), buildQueryParams());
        if (simpleListAdapter != null) {
            simpleListAdapter.notifyDataSetChanged();
        }
    }

    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            focusInputView(view);
        }
    }

    public void lock() {
    }

    public void unlock() {
    }

    public void parseRuntimeParam(RuntimeParam paramo) {
    }

    public void onForeground() {
    }

    public void onBackground() {
    }

    /**
     * Unregisters the page, so getInstanceId can no longer resolve an id for it afterwards.
     */
    public void onRemove() {
        InstanceRegistry.remove(this);
    }

    /**
     * Handles the company list reply. Names and codes are read column by column from
     * companyFieldIds and paired by row. Example: a 3-row reply gives 4 entries, the catch-all at
     * index 0 and reply row r at index r + 1.
     */
    public void receiveData(StuffBaseStruct packetdata, NetworkClientTask task) {
        int[][] index;
        if (packetdata instanceof TableResponse) {
            TableResponse response = (TableResponse) packetdata;
            int rows = response.getRowCount();
            response.getTotalCount();
            int cols = companyFieldIds.length;
            index = new int[rows][cols];
            String[][] data = new String[rows][cols];
            String[] names = new String[rows];
            String[] values = new String[rows];

            for (int i = 0; i < cols && i < companyFieldIds.length; i++) {
                int id = companyFieldIds[i];
                if (id == 2623) {
                    names = response.getColumnData(id);
                } else if (id == 2631) {
                    values = response.getColumnData(id);
                }
            }

            if (companies == null) {
                companies = new ArrayList();
            }

            companies.clear();
            // The catch-all entry has an empty code, so choosing it sends an empty company value
            // and lifts the filter; a reply with no rows leaves the list empty.
            if (rows > 0) {
                CompanyEntry tempEntry = new CompanyEntry(this);
                tempEntry.name = "\u6240\u6709\u516c\u53f8";
                tempEntry.code = "";
                companies.add(tempEntry);

                for (int r = 0; r < rows; r++) {
                    tempEntry = new CompanyEntry(this);
                    tempEntry.name = names[r];
                    tempEntry.code = values[r];
                    companies.add(tempEntry);
                }
            }

            // Set before the dialog choice, so even an empty reply stops later clicks from
            // re-requesting.
            companiesLoaded = true;
            if (companies.size() != 0 && companies != null) {
                showComponyDialog();
            } else {
                post(new ShowDialogRunnable(this));
            }
        }
    }

    /**
     * Empties the table on the UI thread through LoadRunnable, then opens page 2602 with a packet
     * marked not to run in the UI thread.
     */
    private void showLoginPrompt() {
        post(new LoadRunnable(this));
        RequestPacket ReqPacketTemp = new RequestPacket(0, 2602);
        ReqPacketTemp.setRuningInUIThread(false);
        RequestSender.gotoPage(ReqPacketTemp);
    }

    /**
     * Handles the table list replies. A TableResponse becomes a new TableModel2 for the adapter. A
     * StuffTextStruct with id 0 becomes an empty model plus a dialog showing its caption and
     * content.
     */
    public void receive(StuffBaseStruct packetdata) {
        if (packetdata != null) {
            if (packetdata instanceof TableResponse) {
                if (sortFieldIds == null) {
                    return;
                }

                TableResponse response = (TableResponse) packetdata;
                int rows = response.getRowCount();
                int count = response.getTotalCount();
                String[] names = response.getTitles();
                int[] fieldIds = response.getFieldIds();
                if (fieldIds != null) {
                    itemIds = new int[fieldIds.length];
                    int r = 0;

                    // This loop only fills itemIds with -1, one slot per field id; once it is
                    // full, the body below runs once and the break ends the loop.
                    while (true) {
                        if (r >= itemIds.length) {
                            int cols = fieldIds.length;
                            int[][] colors = new int[rows][cols];
                            String[][] data = new String[rows][cols];

                            for (int i = 0; i < cols; i++) {
                                int fieldId = fieldIds[i];
                                String[] colValue = response.getColumnData(fieldId);
                                int[] colColor = response.getColumnColors(fieldId);
                                // A column missing either values or colors stays null in data and
                                // 0 in colors; an empty cell is shown as "--".
                                if (colValue != null && colColor != null) {
                                    for (int j = 0; j < rows; j++) {
                                        if ("".equals(colValue[j])) {
                                            data[j][i] = "--";
                                        } else {
                                            data[j][i] = colValue[j];
                                        }

                                        colors[j][i] = colColor[j];
                                    }
                                }
                            }

                            TableModel2 tempModel = new TableModel2(4444);
                            tempModel.ids = fieldIds;
                            tempModel.rows = rows;
                            tempModel.totalSize = count;
                            tempModel.values = data;
                            tempModel.colors = colors;
                            tempModel.tableHeads = names;
                            // The total and the window start come from the reply's extra fields
                            // 34056 and 34055, used only when their data type masked with 28672
                            // equals 8192; otherwise the row count total and a start of 0 stay.
                            int sortNum = response.getDataType(34056);
                            if ((long) (sortNum & 28672) == 8192L) {
                                Object tempValue = response.getData(34056);
                                tempModel.totalSize = tempValue != null ? (Integer) tempValue : 0;
                            }

                            // A total of -1 or 0 means there are no rows, so the list is scrolled
                            // back to the top.
                            if (tempModel.totalSize == -1 || tempModel.totalSize == 0) {
                                KFSJJjjxxcx.this.post(new ClearFlagRunnable(this));
                            }

                            int paymentSortNum = response.getDataType(34055);
                            if ((long) (paymentSortNum & 28672) == 8192L) {
                                Object tmp = response.getData(34055);
                                // scrollPos is the list position of the reply's first row;
                                // onItemClick and onVisibleRangeChanged measure the loaded window
                                // from it.
                                tempModel.scrollPos = tmp != null ? (Integer) tmp : 0;
                            }

                            simpleListAdapter.setModel(tempModel);
                            // Recording whether the search box held text lets SearchTextWatcher
                            // tell a cleared search from a box that was already empty.
                            String strKey = searchInput.getText().toString();
                            if (strKey == null || "".equals(strKey)) {
                                searchActive = false;
                            } else {
                                searchActive = true;
                            }

                            // The model field is replaced here, but header and adapter refresh
                            // happen on uiHandler in NotifyModelRunnable, which also clears mBusy.
                            model = tempModel;
                            uiHandler.post(new NotifyModelRunnable(this, tempModel, names));
                            break;
                        }

                        itemIds[r] = -1;
                        ++r;
                    }
                }
            } else if (packetdata instanceof StuffTextStruct) {
                StuffTextStruct response = (StuffTextStruct) packetdata;
                if (response.getId() == 0) {
                    TableModel2 tempModel = new TableModel2(4444);
                    tempModel.ids = null;
                    tempModel.rows = 0;
                    tempModel.totalSize = 0;
                    tempModel.values = null;
                    tempModel.colors = null;
                                        tempModel.scrollPos = 0;
                    tempModel.tableHeads = defaultNames;
                    // Caption and content are kept for ShowEmptyRunnable, which reads them after
                    // it is posted.
                    headerName = response.getCaption();
                    headerCode = response.getContent();
                    simpleListAdapter.setModel(tempModel);
                    model = tempModel;
                    uiHandler.post(new ShowEmptyRunnable(this));
                    KFSJJjjxxcx.this.post(new ModelUpdateRunnable(this));
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView view, View v, int poc, long ide) {
        resetInputs();
        if (model != null && poc >= model.scrollPos && poc < model.scrollPos + model.rows && model.getCtrlId() == 4444) {
            int count = model.getScrollPos();
            int item = poc;
            if (count > 0) {
                item = poc - count;
            }

            String ItemColor = model.getValue(item, 2606);
            RequestPacket ReqPacketTemp = new RequestPacket(1, 2633);
            ReqPacketTemp.setParam(new EQGotoParam(0, ItemColor));
            RequestSender.gotoPage(ReqPacketTemp);
        }
    }

    /**
     * Unlike hideKeyboards, this also clears each keyboard's content, which suits leaving the page
     * or opening a row.
     */
    private void resetInputs() {
        if (inputEntries != null && inputEntries.size() > 0) {
            for (int i = 0; i < inputEntries.size(); i++) {
                InputEntry e = (InputEntry) inputEntries.get(i);
                if (e != null) {
                    KeyboardHelper keyboard = e.keyboard;
                    if (keyboard != null) {
                        keyboard.hide();
                        keyboard.clear();
                    }
                }
            }
        }
    }

    private void hideKeyboards() {
        if (inputEntries != null && inputEntries.size() > 0) {
            for (int i = 0; i < inputEntries.size(); i++) {
                InputEntry e = (InputEntry) inputEntries.get(i);
                if (e != null) {
                    KeyboardHelper keyboard = e.keyboard;
                    if (keyboard != null) {
                        keyboard.hide();
                    }
                }
            }
        }
    }

    public void onPageFinishInflate() {
    }

    public void onActivity() {
    }

    /**
     * Saves only the first visible position, and only when the list has items, so an empty list
     * never overwrites an earlier saved state; buildQueryParams uses it as the offset before rows
     * load.
     */
    public void savePageState() {
        int first = 0;
        PageState pageStateTemp = new PageState();
        first = listview.getFirstVisiblePosition();
        pageStateTemp.position = first;
        if (listview.getCount() > 0) {
            HexinApplication App = (HexinApplication) getContext().getApplicationContext();
            App.setPageState(pageStateTemp);
        }
    }

    @Override
    protected void onVisibleRangeChanged() {
        if (model != null) {
            super.onVisibleRangeChanged();
            int first = listview.getFirstVisiblePosition();
            int last = listview.getLastVisiblePosition();
            if (first >= model.scrollPos && (last < model.scrollPos + model.rows || model.rows <= 0)) {
                return;
            }

            // mBusy stays true until NotifyModelRunnable handles the reply.
            mBusy = true;
            RequestSender.sendUpdateRequest(2604, 2036, getInstanceId(), buildQueryParams());
        }
    }

    /**
     * Key code 4 is KEYCODE_BACK; the event is consumed only if a custom keyboard was actually
     * closed.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return event.getKeyCode() == 4 && checkForSoftKeyBoards() ? true : super.dispatchKeyEvent(event);
    }

    /**
     * Returns -1 when the registry throws, and callers send that id as it is.
     */
    public int getInstanceId() {
        int id = -1;
        try {
            id = InstanceRegistry.getId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * While logged out, every call empties the table and goes to page 2602; once logged in, the
     * first call asks for offset 0 and length 20 without a keyword or company.
     */
    public void request() {
        if (!AccountManager.getInstance().getUserInfo().isLoggedIn()) {
            showLoginPrompt();
        } else if (!requested) {
            RequestSender.sendRequest(2604, 2036, getInstanceId(), "reqctrl=2027\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=\nctrlid_1=36685\nctrlvalue_1=\nctrlid_2=36694\nctrlvalue_2=0\nctrlid_3=36695\nctrlvalue_3=20");
            requested = true;
        }
    }

    /**
     * Posting moves the dialog onto the UI thread, since receiveData may run on another one.
     */
    public void showComponyDialog() {
        if (companies != null) {
            post(new ShowCompanyDialogRunnable(this));
        }
    }

    /**
     * 页面上一个输入框和它的软键盘
     */
    static class InputEntry {
        /**
         * The input the entry belongs to; focusInputView matches it against the view that was
         * clicked or focused.
         */
        View view;
        KeyboardHelper keyboard;
        /**
         * Returned by focusInputView when this entry's keyboard gets closed.
         */
        int index;

        InputEntry(KFSJJjjxxcx page, Object unused) {
        }
    }

    /**
     * 基金公司列表中的一项：名称和请求用的公司代码
     */
    static class CompanyEntry {
        String name;
        String code;

        CompanyEntry(KFSJJjjxxcx page) {
        }
    }

    /**
     * 请求基金公司列表，应答交给页面的 receiveData
     */
    static class CompanyRequest extends NetworkClientTask {
        CompanyRequest(KFSJJjjxxcx page) {
        }

        @Override
        public void request() {
            // Asks for the company list with empty parameters; instanceId comes from
            // NetworkClientTask.
            MiddlewareProxy.request(2604, 22523, instanceId, "");
        }
    }

    /**
     * 页面的数据处理Handler，运行在界面线程
     */
    static class FundDataHandler extends Handler {
        FundDataHandler(KFSJJjjxxcx page, int type) {
        }
    }

    /**
     * 搜索文字被清空时，按当前公司重新请求列表
     */
    static class SearchTextWatcher implements TextWatcher {
        private final KFSJJjjxxcx page;

        SearchTextWatcher(KFSJJjjxxcx page) {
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
            // Runs only when the box becomes empty after a search reply. The flag is cleared
            // before sending, so later empty-text events do not repeat the request, and the
            // request is the company-filtered window from buildQueryParams.
            if (s != null && s.length() == 0 && page.searchActive) {
                page.searchActive = false;
                RequestSender.sendUpdateRequest(2604, 2036, page.getInstanceId(), page.buildQueryParams());
            }
        }
    }

    /**
     * 应答没有数据时列表回到顶部
     */
    static class ClearFlagRunnable implements Runnable {
        private final KFSJJjjxxcx page;

        ClearFlagRunnable(KFSJJjjxxcx page) {
            this.page = page;
        }

        @Override
        public void run() {
            if (page.listview != null) {
                page.listview.setSelection(0);
            }
        }
    }

    /**
     * 用应答的表头和新模型刷新表头与列表
     */
    static class NotifyModelRunnable implements Runnable {
        private final KFSJJjjxxcx page;
        private final TableModel2 newModel;
        private final String[] names;

        NotifyModelRunnable(KFSJJjjxxcx page, TableModel2 newModel, String[] names) {
            this.page = page;
            this.newModel = newModel;
            this.names = names;
        }

        @Override
        public void run() {
            // Keeping the titles as defaultNames lets later empty models show the same header.
            if (names != null) {
                page.defaultNames = names;
            }
            if (page.header != null) {
                // Column titles are set only when both titles and itemIds exist; the header model
                // is replaced in any case.
                if (names != null && page.itemIds != null) {
                    page.header.setValues(names, page.itemIds);
                }
                page.header.setModel(newModel);
            }
            if (page.simpleListAdapter != null) {
                page.simpleListAdapter.notifyDataSetChanged();
            }
            // Clearing mBusy lets the next scroll-triggered request through.
            page.mBusy = false;
        }
    }

    /**
     * 以应答的标题和内容提示查询结果为空
     */
    static class ShowEmptyRunnable implements Runnable {
        private final KFSJJjjxxcx page;

        ShowEmptyRunnable(KFSJJjjxxcx page) {
            this.page = page;
        }

        @Override
        public void run() {
            // The dialog title is the reply's caption and the message its content, both stored by
            // receive before this was posted.
            new AlertDialog.Builder(page.getContext()).setTitle(page.headerName)
                    .setMessage(page.headerCode).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * 未登录时先把列表置为空表，登录后再请求
     */
    static class LoadRunnable implements Runnable {
        private final KFSJJjjxxcx page;

        LoadRunnable(KFSJJjjxxcx page) {
            this.page = page;
        }

        @Override
        public void run() {
            TableModel2 empty = new TableModel2(4444);
            // Before any table reply, defaultNames is null and the empty table has no titles.
            empty.tableHeads = page.defaultNames;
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
     * 基金公司列表应答为空时的提示
     */
    static class ShowDialogRunnable implements Runnable {
        private final KFSJJjjxxcx page;

        ShowDialogRunnable(KFSJJjjxxcx page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Shown when a company list reply had no rows.
            new AlertDialog.Builder(page.getContext()).setMessage("无基金产品信息")
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * 已取过的基金公司列表为空时的提示
     */
    static class ShowNoCompanyRunnable implements Runnable {
        private final KFSJJjjxxcx page;

        ShowNoCompanyRunnable(KFSJJjjxxcx page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Shown when a filter click finds the stored company list empty.
            new AlertDialog.Builder(page.getContext()).setMessage("无基金公司信息")
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * 显示基金公司的单选对话框，选中后按该公司重新请求列表
     */
    static class ShowCompanyDialogRunnable implements Runnable {
        private final KFSJJjjxxcx page;

        ShowCompanyDialogRunnable(KFSJJjjxxcx page) {
            this.page = page;
        }

        @Override
        public void run() {
            List list = page.companies;
            if (list == null || list.size() == 0) {
                return;
            }
            // Rebuilt on each dialog so names and codes stay index-aligned with the current list;
            // codes holds the names shown in the dialog and values the codes.
            page.codes = new String[list.size()];
            page.values = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                CompanyEntry entry = (CompanyEntry) list.get(i);
                page.codes[i] = entry.name;
                page.values[i] = entry.code;
            }
            // A stale index from a longer list falls back to 0, the catch-all entry.
            if (page.selectedIndex >= list.size()) {
                page.selectedIndex = 0;
            }
            DialogFactory.createSingleChoiceDialog(page.getContext(), "请选择公司", page.codes, "取消",
                    page.selectedIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Out-of-range choices such as a negative index are ignored; a valid
                            // one becomes selectedIndex and the window is re-requested. Example:
                            // choosing 0 sends an empty company value, which is the unfiltered
                            // list.
                            if (which >= 0 && page.values != null && which < page.values.length) {
                                page.selectedIndex = which;
                                RequestSender.sendUpdateRequest(2604, 2036, page.getInstanceId(), page.buildQueryParams());
                            }
                        }
                    }).show();
        }
    }
}
