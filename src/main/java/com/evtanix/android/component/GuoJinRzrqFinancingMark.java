/*
 * Shows a paged server table in one of several column layouts, with a code search box backed by
 * history and suggestions and, in one layout, a start and end date query. init binds the views and
 * picks the default layout; parseRuntimeParam can switch layout by setting the requested and
 * displayed column ids, header titles and frame id, then posting message 1 to MessageHandler,
 * which applies the columns and date row and re-requests if a request already went out.
 * sendRefreshRequest sends the first request once, or prompts for login; receive turns each table
 * reply into a TableModel2 whose first cell merges the first two requested columns. Scrolling past
 * the loaded window asks for a new window built by buildRequestParams, and the search box's input
 * panel is tracked in rows so resolveFocusRow can show or hide it.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextWatcher;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.CurrentPageInfo;
import unnamed.PageLifecycle2;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.SearchLogAdapter;
import unnamed.InputHost;
import unnamed.UserSession;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.LoginCredential;
import unnamed.StringUtil;
import unnamed.PreferenceUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.Response;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.SearchLogCursor;
import unnamed.Refreshable;
import unnamed.KeyboardHelper;
import unnamed.InputBinding;
import unnamed.TableModel2;
import unnamed.ModelUpdateRunnable;
import unnamed.ToastUtil;
import unnamed.StockSearchAdapter;
import unnamed.TableAdapter;

public class GuoJinRzrqFinancingMark extends ColumnDragableTable implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener, PageLifecycle2, PageLifecycle3, ColumnCallback, InputHost, Refreshable {
    private ListView searchLogListView;
    private StockSearchAdapter stockSuggestAdapter;
    private SearchLogAdapter searchLogAdapter;
    private String searchKeyword;
    private Animation slideAnimation;
    private String nextKey;
    private String nextToken;
    private boolean isSummaryMode;
    private MessageHandler handler;
    /**
     * Column ids read from each table reply, in this order; receive merges the second one into the
     * first cell, so every layout's array is one longer than its displayIds.
     */
    private int[] requestIds;
    /**
     * Ids handed to each new model: the matching request array with its second element removed,
     * e.g. {2103, 2102, 2111, 2108} becomes {2103, 2111, 2108}.
     */
    private int[] displayIds;
    /**
     * InputBinding entries pairing an input view with its KeyboardHelper; initSearchInput fills it
     * with a single entry for searchInput at index 0, and every show or hide loop walks this list.
     */
    private ArrayList rows;
    private EditText startDateInput;
    private EditText endDateInput;
    private DatePickerDialog.OnDateSetListener startDateSetListener;
    private DatePickerDialog.OnDateSetListener endDateSetListener;
    private ImageView startDateIcon;
    private ImageView endDateIcon;
    private Button queryButton;
    private int marketOrderById;
    private int[] columnIds;
    private Button clearButton;
    private LinearLayout clearContainer;
    private AutoCompleteTextView searchInput;
    private TextView hintText;
    private RelativeLayout searchPanel;
    private LinearLayout suggestPanel;
    private LinearLayout searchContainer;
    private RelativeLayout dateRangeLayout;
    private RelativeLayout dateRangeLayoutExtra;
    private LinearLayout resultPanel;
    /**
     * Layout chosen when the runtime value is 2670; frame 1990 and the summary flag go with it.
     */
    private final int summaryRequestIds[] = {
            2103, 2102, 3725, 2108
    };
    private final int summaryDisplayIds[] = {
            2103, 3725, 2108
    };
    /**
     * Layout installed by initModeDefaults on every init, before any runtime value arrives.
     */
    private final int defaultRequestIds[] = {
            2103, 2102, 2111, 2108
    };
    private final int defaultDisplayIds[] = {
            2103, 2111, 2108
    };
    /**
     * Layout for runtime value 2672 when the stored is_gzzq preference is not 1.
     */
    private final int queryRequestIds[] = {
            2141, 2142, 2109, 2110, 2112, 2103, 2102, 2117
    };
    private final int queryDisplayIds[] = {
            2141, 2109, 2110, 2112, 2103, 2102, 2117
    };
    /**
     * Layout for runtime value 2672 when the stored is_gzzq preference equals 1.
     */
    private final int gzzqQueryRequestIds[] = {
            2103, 2102, 2143, 2109, 2110, 2160, 2129, 2128
    };
    private final int gzzqQueryDisplayIds[] = {
            2103, 2143, 2109, 2110, 2160, 2129, 2128
    };
    /**
     * Layout for runtime value 2673; the longest pair, twelve displayed columns.
     */
    private final int rzrqRequestIds[] = {
            2103, 2102, 2139, 2201, 2110, 2111, 3644, 3642, 4000, 4001, 4002, 4003, 2135
    };
    private final int rzrqDisplayIds[] = {
            2103, 2139, 2201, 2110, 2111, 3644, 3642, 4000, 4001, 4002, 4003, 2135
    };
    private String headerTitles[];
    /**
     * Frame id sent with every 2604 request; constructors set 1990, initModeDefaults 1970,
     * parseRuntimeParam 1990, 2017 or 2018, and sendRefreshRequest picks its request body partly
     * by it.
     */
    private int frameId;
    /**
     * Loaded from preferences by loadSortPrefs; buildRequestParams restores this default text
     * whenever the stored value comes back null.
     */
    private String sortOrderParams;
    private boolean isKeyboardShown;
    private boolean hasSearchText;
    /**
     * Guard so sendRefreshRequest sends at most one request; MessageHandler case 1 and
     * SearchTextWatcher clear it when they want a fresh request.
     */
    private boolean requestSent;
    private boolean isGzzqMode;
    private boolean isRzrqMode;
    /**
     * Dates kept as yyyyMMdd text for the date query; an empty string means unset, which makes
     * showDatePicker open on today and the query button skip its order check.
     */
    private String startDate;
    private String endDate;
    /**
     * The same dates as yyyy-MM-dd text, as written into the two date inputs.
     */
    private String startDateText;
    private String endDateText;

    /**
     * Both constructors set the same defaults; views, adapters and the handler are bound later, by
     * init from onFinishInflate, so nothing here may touch them.
     */
    public GuoJinRzrqFinancingMark(Context context) {
        super(context);
        headerTitles = null;
        frameId = 1990;
        sortOrderParams = "sortorder=0\nmarketId=0\nsortid=34818";
        isKeyboardShown = false;
        hasSearchText = false;
        requestSent = false;
        isGzzqMode = false;
        isRzrqMode = false;
        startDate = "";
        endDate = "";
        startDateText = null;
        endDateText = null;
    }

    public GuoJinRzrqFinancingMark(Context context, AttributeSet attrset) {
        super(context, attrset);
        headerTitles = null;
        frameId = 1990;
        sortOrderParams = "sortorder=0\nmarketId=0\nsortid=34818";
        isKeyboardShown = false;
        hasSearchText = false;
        requestSent = false;
        isGzzqMode = false;
        isRzrqMode = false;
        startDate = "";
        endDate = "";
        startDateText = null;
        endDateText = null;
    }

    /**
     * Shows the soft input panel of the row bound to the given view and hides all others.
     * Returns the index of the last row whose panel was hidden, or -1.
     */
    private int resolveFocusRow(View view) {
        // Stays -1 when no row's panel was hidden, which onKey reads as nothing consumed.
        int i = -1;
        if (rows != null && rows.size() > 0) {
            for (int j = 0; j < rows.size(); j++) {
                InputBinding rowholder = (InputBinding) rows.get(j);
                if (rowholder == null) {
                    continue;
                }
                KeyboardHelper searchinputhelper = rowholder.helper;
                if (searchinputhelper == null) {
                    continue;
                }
                // Passing null matches no bound view, so that call only hides every showing panel;
                // callers use it that way to close input.
                if (rowholder.view == view) {
                    // The focus clear is posted so it runs after the current click or focus event
                    // is handled, not during it.
                    post(new ClearFocusRunnable(this, view));
                    showSoftInputPanel(searchinputhelper);
                    // Below API 14 the raw input type is set to 0, TYPE_NULL, so the view does not
                    // bring up the system keyboard next to the helper's own panel.
                    if (Build.VERSION.SDK_INT < 14) {
                        if (view instanceof AutoCompleteTextView) {
                            ((AutoCompleteTextView) view).setRawInputType(0);
                        } else if (view instanceof EditText) {
                            ((EditText) view).setRawInputType(0);
                        }
                    }
                } else if (hideSoftInputPanel(searchinputhelper)) {
                    i = rowholder.index;
                }
            }
        }
        return i;
    }

    public static AutoCompleteTextView getSearchInput(GuoJinRzrqFinancingMark mark) {
        return mark.searchInput;
    }

    /**
     * Pads one-digit numbers: 7 gives "07", 12 stays "12"; callers only pass month numbers and
     * days.
     */
    private static String padTwoDigits(int i) {
        return i >= 10 ? String.valueOf(i) : "0" + String.valueOf(i);
    }

    /** Formats a date as yyyyMMdd; the month is zero-based. */
    private String formatCompactDate(int i, int j, int k) {
        // The month is shifted by one before padding: year Y, month index 0, day 5 gives Y
        // followed by "0105".
        return i + padTwoDigits(j + 1) + padTwoDigits(k);
    }

    public static String formatCompactDateFor(GuoJinRzrqFinancingMark mark, int i, int j, int k) {
        return mark.formatCompactDate(i, j, k);
    }

    public static String setSearchKeyword(GuoJinRzrqFinancingMark mark, String searchKeyword) {
        mark.searchKeyword = searchKeyword;
        return searchKeyword;
    }

    private void showSoftInputPanel(KeyboardHelper searchinputhelper) {
        if (!searchinputhelper.isShowing()) {
            searchinputhelper.show(true, getContext());
        }
    }

    public static void postKeyword(GuoJinRzrqFinancingMark mark, String keyword, int what) {
        mark.sendKeywordMessage(keyword, what);
    }

    /**
     * Null is ignored; otherwise the keyword is added, the history list gets a fresh cursor so it
     * shows at once, and the history store gets the keyword paired with the last text typed in the
     * box.
     */
    private void recordSearch(String keyword) {
        if (keyword != null) {
            RequestSender.addKeyword(keyword);
            searchLogAdapter.changeCursor(getSearchLogCursor());
            RequestSender.getSearchHistory().add(keyword, searchKeyword);
        }
    }

    /**
     * Panels are hidden even when keyword is null, but only a non-null keyword is posted to the
     * handler under the given what code.
     */
    private void sendKeywordMessage(String keyword, int what) {
        resolveFocusRow((View) null);
        if (keyword != null) {
            Message message = new Message();
            message.what = what;
            message.obj = keyword;
            handler.sendMessage(message);
        }
    }

    public static boolean setKeyboardShown(GuoJinRzrqFinancingMark mark, boolean flag) {
        mark.isKeyboardShown = flag;
        return flag;
    }

    /**
     * Returns true only when the search panel had been hidden and is now brought back, which lets
     * onKey consume the back key in that case alone.
     */
    private boolean restoreSearchPanel(boolean flag) {
        if (searchPanel.getVisibility() == View.GONE) {
            showSearchPanel(flag);
            return true;
        } else {
            return false;
        }
    }

    public static int[] setColumnIds(GuoJinRzrqFinancingMark mark, int[] ids) {
        mark.columnIds = ids;
        return ids;
    }

    /** Formats a date as yyyy-MM-dd; the month is zero-based. */
    private String formatDisplayDate(int i, int j, int k) {
        return i + "-" + padTwoDigits(j + 1) + "-" + padTwoDigits(k);
    }

    public static String formatDisplayDateFor(GuoJinRzrqFinancingMark mark, int i, int j, int k) {
        return mark.formatDisplayDate(i, j, k);
    }

    /**
     * Sets the default layout and frame 1970, then posts message 1 so the handler applies it;
     * handler must already exist, which init guarantees by creating it first.
     */
    private void initModeDefaults() {
        isSummaryMode = false;
        frameId = 1970;
        headerTitles = getContext().getResources().getStringArray(2131361878);
        requestIds = defaultRequestIds;
        displayIds = defaultDisplayIds;
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    /** Opens a date picker: 1 for the start date, 2 for the end date. */
    private void showDatePicker(int dateType) {
        // Picker opens on today unless the chosen date was already set.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datepickerdialog = null;
        if (dateType == 1) {
            // A set date is always eight digits from formatCompactDate, so the fixed substrings
            // give year, month and day; the month is shifted back to the picker's zero-based form.
            if (startDate != null && !"".equals(startDate)) {
                year = Integer.parseInt(startDate.substring(0, 4));
                month = Integer.parseInt(startDate.substring(4, 6)) - 1;
                day = Integer.parseInt(startDate.substring(6, 8));
            }
            datepickerdialog = new DatePickerDialog(getContext(), startDateSetListener, year, month, day);
        } else if (dateType == 2) {
            if (endDate != null && !"".equals(endDate)) {
                year = Integer.parseInt(endDate.substring(0, 4));
                month = Integer.parseInt(endDate.substring(4, 6)) - 1;
                day = Integer.parseInt(endDate.substring(6, 8));
            }
            datepickerdialog = new DatePickerDialog(getContext(), endDateSetListener, year, month, day);
        }
        // Any dateType other than 1 or 2 leaves the dialog null and shows nothing.
        if (datepickerdialog != null) {
            datepickerdialog.show();
        }
    }

    public static void recordSearchFor(GuoJinRzrqFinancingMark mark, String keyword) {
        mark.recordSearch(keyword);
    }

    /**
     * The search panel appears at once, while the suggestion panel (same id as suggestPanel)
     * slides out only if visible; SlideAnimationListener hides it when the animation ends and,
     * when flag is true, hides the input panels too.
     */
    private void showSearchPanel(boolean flag) {
        searchPanel.setVisibility(View.VISIBLE);
        LinearLayout linearlayout = (LinearLayout) findViewById(2131100919);
        if (linearlayout.getVisibility() == View.VISIBLE) {
            slideAnimation.setAnimationListener(new SlideAnimationListener(this, linearlayout, flag));
            linearlayout.startAnimation(slideAnimation);
        }
    }

    /**
     * Returns whether the panel was showing before the call, so callers can tell if something was
     * closed.
     */
    private boolean hideSoftInputPanel(KeyboardHelper searchinputhelper) {
        boolean flag = false;
        if (searchinputhelper.isShowing()) {
            searchinputhelper.hide();
            flag = true;
        }
        return flag;
    }

    public static boolean getHasSearchText(GuoJinRzrqFinancingMark mark) {
        return mark.hasSearchText;
    }

    public static boolean setHasSearchText(GuoJinRzrqFinancingMark mark, boolean flag) {
        mark.hasSearchText = flag;
        return flag;
    }

    public static String setStartDate(GuoJinRzrqFinancingMark mark, String startDate) {
        mark.startDate = startDate;
        return startDate;
    }

    /**
     * Toast is posted to the UI queue while a RequestFrame(0, 2602) is sent with
     * setRuningInUIThread(false).
     */
    private void jumpToLogin() {
        post(new LoginPromptRunnable(this));
        RequestFrame requestframe = new RequestFrame(0, 2602);
        requestframe.setRuningInUIThread(false);
        RequestSender.send(requestframe);
    }

    public static boolean getKeyboardShown(GuoJinRzrqFinancingMark mark) {
        return mark.isKeyboardShown;
    }

    public static boolean restoreSearchPanelFor(GuoJinRzrqFinancingMark mark, boolean flag) {
        return mark.restoreSearchPanel(flag);
    }

    public static String setStartDateText(GuoJinRzrqFinancingMark mark, String startDateText) {
        mark.startDateText = startDateText;
        return startDateText;
    }

    /**
     * Reads both sort values from the _sp_hexin_table preferences; the id falls back to 34818 when
     * missing.
     */
    private void loadSortPrefs() {
        marketOrderById = PreferenceUtil.getInt(getContext(), "_sp_hexin_table", "market_order_by_id", 34818);
        sortOrderParams = PreferenceUtil.getString(getContext(), "_sp_hexin_table", "marketOrder");
    }

    public static void hideAllSoftInputsFor(GuoJinRzrqFinancingMark mark) {
        mark.hideAllSoftInputs();
    }

    public static int getFrameId(GuoJinRzrqFinancingMark mark) {
        return mark.frameId;
    }

    /** Builds the paging request around the visible rows of the list. */
    private String buildRequestParams() {
        StringBuilder builder = new StringBuilder();
        int start;
        int count;
        if (model != null && model.rows > 0) {
            int firstVisiblePosition = listview.getFirstVisiblePosition();
            int lastVisiblePosition = listview.getLastVisiblePosition();
            start = Math.max(firstVisiblePosition - 20, 0);
            count = Math.min(lastVisiblePosition - firstVisiblePosition + 40, 100);
        } else {
            start = 0;
            count = 100;
        }
        if (sortOrderParams == null) {
            sortOrderParams = "sortorder=0\nmarketId=0\nsortid=34818";
        }
        CurrentPageInfo currentpageinfo = ((HexinApplication) getContext().getApplicationContext()).getCurrentPageInfo();
        // A saved first position from savePageState overrides the computed start, so a restored
        // page reloads from where it was left.
        if (currentpageinfo != null && currentpageinfo.firstPosition != -1) {
            start = currentpageinfo.firstPosition;
        }
        // The 2673 layout sends only the start and count; the others also send reqctrl 5100 with
        // an empty 2102 value in front of them.
        if (isRzrqMode) {
            builder.append("ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=").append(start)
                    .append("\nctrlid_1=36695\nctrlvalue_1=").append(count);
        } else {
            builder.append("reqctrl=5100\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=")
                    .append("\nctrlid_1=36694\nctrlvalue_1=").append(start).append("\nctrlid_2=36695\nctrlvalue_2=")
                    .append(count);
        }
        return builder.toString();
    }

    public static String setEndDate(GuoJinRzrqFinancingMark mark, String endDate) {
        mark.endDate = endDate;
        return endDate;
    }

    public static String getStartDateText(GuoJinRzrqFinancingMark mark) {
        return mark.startDateText;
    }

    public static String setEndDateText(GuoJinRzrqFinancingMark mark, String endDateText) {
        mark.endDateText = endDateText;
        return endDateText;
    }

    /**
     * Rebuilds rows from scratch so repeated calls never leave a duplicate binding; the only row
     * is the search input at index 0.
     */
    private void initSearchInput() {
        if (rows == null) {
            rows = new ArrayList<>();
        }
        rows.clear();
        KeyboardHelper searchinputhelper = new KeyboardHelper(getContext(), 0);
        searchinputhelper.setInputHost((InputHost) this);
        searchinputhelper.attachEditText(searchInput);
        InputBinding rowholder = new InputBinding(this, null);
        rowholder.view = searchInput;
        rowholder.helper = searchinputhelper;
        rowholder.index = 0;
        rows.add(rowholder);
    }

    public static EditText getStartDateInput(GuoJinRzrqFinancingMark mark) {
        return mark.startDateInput;
    }

    /**
     * Hides and resets every panel, unlike hideAllSoftInputs, which only hides.
     */
    private void hideSoftInputs() {
        if (rows != null && rows.size() > 0) {
            for (int i = 0; i < rows.size(); i++) {
                InputBinding rowholder = (InputBinding) rows.get(i);
                if (rowholder != null) {
                    KeyboardHelper searchinputhelper = rowholder.helper;
                    if (searchinputhelper != null) {
                        searchinputhelper.hide();
                        searchinputhelper.reset();
                    }
                }
            }
        }
    }

    public static String getEndDateText(GuoJinRzrqFinancingMark mark) {
        return mark.endDateText;
    }

    /**
     * Hides every panel but leaves each helper's state, used when the box is being cleared or the
     * slide ends.
     */
    private void hideAllSoftInputs() {
        if (rows != null && rows.size() > 0) {
            for (int i = 0; i < rows.size(); i++) {
                InputBinding rowholder = (InputBinding) rows.get(i);
                if (rowholder != null) {
                    KeyboardHelper searchinputhelper = rowholder.helper;
                    if (searchinputhelper != null) {
                        searchinputhelper.hide();
                    }
                }
            }
        }
    }

    public static EditText getEndDateInput(GuoJinRzrqFinancingMark mark) {
        return mark.endDateInput;
    }

    public static String getNextKey(GuoJinRzrqFinancingMark mark) {
        return mark.nextKey;
    }

    public static LinearLayout getSearchContainer(GuoJinRzrqFinancingMark mark) {
        return mark.searchContainer;
    }

    public static int[] getDisplayIds(GuoJinRzrqFinancingMark mark) {
        return mark.displayIds;
    }

    public static String[] getHeaderTitles(GuoJinRzrqFinancingMark mark) {
        return mark.headerTitles;
    }

    public static boolean inGzzqMode(GuoJinRzrqFinancingMark mark) {
        return mark.isGzzqMode;
    }

    public static TextView getHintText(GuoJinRzrqFinancingMark mark) {
        return mark.hintText;
    }

    public static RelativeLayout getDateRangeLayout(GuoJinRzrqFinancingMark mark) {
        return mark.dateRangeLayout;
    }

    public static LinearLayout getResultPanel(GuoJinRzrqFinancingMark mark) {
        return mark.resultPanel;
    }

    public static boolean inRzrqMode(GuoJinRzrqFinancingMark mark) {
        return mark.isRzrqMode;
    }

    public static boolean inSummaryMode(GuoJinRzrqFinancingMark mark) {
        return mark.isSummaryMode;
    }

    public static int[] getColumnIds(GuoJinRzrqFinancingMark mark) {
        return mark.columnIds;
    }

    /**
     * Always returns 0; no notify text is handled here.
     */
    public int OnNotifyProcess(String text) {
        return 0;
    }

    @Override
    protected void onVisibleRangeChanged() {
        // Nothing happens before a model exists or after onRemove drops it.
        if (model != null) {
            super.onVisibleRangeChanged();
            int firstVisibleItem = listview.getFirstVisiblePosition();
            int lastVisibleItem = listview.getLastVisiblePosition();
            int offset = model.scrollPos;
            // The model covers rows scrollPos to scrollPos + rows - 1; e.g. scrollPos 100 and 50
            // rows cover 100 to 149, so a first visible row of 95, or a last one of 150, triggers
            // a new window request. The last-row test applies only when the model has rows.
            if (firstVisibleItem < offset || lastVisibleItem >= model.rows + offset && model.rows > 0) {
                // mBusy is raised before the request so the base class knows a window is loading.
                mBusy = true;
                RequestSender.sendRequest(2604, frameId, getInstanceId(), buildRequestParams());
            }
        }
    }

    /**
     * Hides the first showing panel it finds and returns true at once; returns false when none was
     * showing. rows must already be built by init.
     */
    public boolean checkForSoftKeyBoards() {
        boolean hidden = false;
        for (int i = 0; i < rows.size(); i++) {
            InputBinding rowholder = (InputBinding) rows.get(i);
            if (rowholder != null) {
                KeyboardHelper searchinputhelper = rowholder.helper;
                if (searchinputhelper != null && searchinputhelper.isShowing()) {
                    searchinputhelper.hide();
                    return true;
                }
            }
        }
        return hidden;
    }

    @Override
    public void dataSetChanged() {
        if (isSummaryMode) {
            loadSortPrefs();
            RequestSender.sendRequest(2604, frameId, getInstanceId(), buildRequestParams());
            if (simpleListAdapter != null) {
                simpleListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Key code 4 is the back key: it is consumed only when a panel was closed, otherwise
        // normal dispatch runs.
        return keyEvent.getKeyCode() == 4 && checkForSoftKeyBoards() ? true : super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Registers the page on every call and returns its id, or -1 when registration throws, in
     * which case requests go out with -1.
     */
    public int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Passes 10 to the search log query that feeds the history list.
     */
    public SearchLogCursor getSearchLogCursor() {
        return RequestSender.getSearchLog(10);
    }

    @Override
    public boolean hideSoftKeyboard() {
        // Closes every panel; always returns false.
        resolveFocusRow((View) null);
        return false;
    }

    /**
     * Order matters: the handler is created before initModeDefaults posts to it, the model before
     * the list adapter reads it, and the date listeners before the date views can be clicked.
     */
    public void init() {
        loadSortPrefs();
        searchPanel = (RelativeLayout) findViewById(2131100029);
        suggestPanel = (LinearLayout) findViewById(2131100919);
        searchContainer = (LinearLayout) findViewById(2131100898);
        searchContainer.setOnFocusChangeListener(this);
        dateRangeLayout = (RelativeLayout) findViewById(2131100916);
        dateRangeLayoutExtra = (RelativeLayout) findViewById(2131099692);
        resultPanel = (LinearLayout) findViewById(2131100918);
        searchLogListView = (ListView) findViewById(2131100901);
        SearchLogCursor searchLogCursor = getSearchLogCursor();
        searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
        searchLogListView.setAdapter(searchLogAdapter);
        // The history list, the search box and the table all share onItemClick, which tells them
        // apart by the adapter view passed in.
        searchLogListView.setOnItemClickListener(this);
        searchLogListView.setOnTouchListener(this);
        model = new TableModel2(0);
        hintText = (TextView) findViewById(2131100567);
        clearButton = (Button) findViewById(2131099693);
        clearButton.setOnClickListener(this);
        clearContainer = (LinearLayout) findViewById(2131100756);
        clearContainer.setOnClickListener(this);
        searchInput = (AutoCompleteTextView) findViewById(2131100917);
        searchInput.setOnClickListener(this);
        searchInput.setOnFocusChangeListener(this);
        searchInput.setOnItemClickListener(this);
        searchInput.setOnKeyListener(this);
        stockSuggestAdapter = new StockSearchAdapter(getContext(), null, true);
        // Suggestions are not filtered by the adapter itself.
        stockSuggestAdapter.setFiltering(false);
        stockSuggestAdapter.setListener(this);
        searchInput.setAdapter(stockSuggestAdapter);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        simpleListAdapter = new TableAdapter(this);
        listview = (ColumnDragableListView) findViewById(2131099769);
        listview.setAdapter(simpleListAdapter);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);
        header = (DragableListViewItemExt) findViewById(2131099728);
        header.setSortable(false);
        header.setMhandler(tableHandler);
        toast = getResources().getString(2131296458);
        loading = getResources().getString(2131296459);
        slideAnimation = AnimationUtils.loadAnimation(getContext(), 2130968583);
        handler = new MessageHandler(this, null);
        initSearchInput();
        startDateInput = (EditText) findViewById(2131100286);
        startDateInput.setOnClickListener(this);
        startDateInput.setOnFocusChangeListener(this);
        endDateInput = (EditText) findViewById(2131100288);
        endDateInput.setOnClickListener(this);
        endDateInput.setOnFocusChangeListener(this);
        startDateSetListener = new StartDateSetListener(this);
        endDateSetListener = new EndDateSetListener(this);
        startDateIcon = (ImageView) findViewById(2131100285);
        startDateIcon.setOnClickListener(this);
        endDateIcon = (ImageView) findViewById(2131100287);
        endDateIcon.setOnClickListener(this);
        queryButton = (Button) findViewById(2131100289);
        queryButton.setOnClickListener(this);
        // Must stay last: it posts message 1, which reads displayIds and the date row bound above.
        initModeDefaults();
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        // Closes every panel when the page goes to the background.
        resolveFocusRow((View) null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clear button: hides and resets the panels, then hides the system keyboard with flag
            // 2 (HIDE_NOT_ALWAYS) and sends ActionEvent(1).
            case 2131099693: {
                hideSoftInputs();
                InputMethodManager inputmethodmanager = (InputMethodManager) getContext().getSystemService("input_method");
                inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 2);
                ActionEvent actionevent = new ActionEvent(1);
                RequestSender.sendAction(actionevent);
                break;
            }

            // The date icons and the date inputs open the same two pickers.
            case 2131100285:
            case 2131100286:
                showDatePicker(1);
                break;

            case 2131100287:
            case 2131100288:
                showDatePicker(2);
                break;

            case 2131100289: {
                String start = startDate;
                String end = endDate;
                // yyyyMMdd compares correctly as a number, so a start above the end (e.g. month 03
                // versus month 02 of one year) stops the query with a dialog; if either date is
                // unset the check is skipped and the empty value is sent.
                if (start != null && !"".equals(start) && endDate != null && !"".equals(endDate)
                        && Integer.parseInt(start) > Integer.parseInt(end)) {
                    showMsgDialog(0, "开始时间不能大于结束时间");
                    break;
                }
                // Same date body that sendRefreshRequest builds for the 2672 layout, sent under
                // the current frame id.
                StringBuffer requestParams = new StringBuffer(
                        "reqctrl=2027\nctrlcount=2\nctrlid_0=36633\nctrlvalue_0=");
                requestParams.append(start).append("\nctrlid_1=36634\nctrlvalue_1=").append(end);
                RequestSender.sendRequest(2604, frameId, getInstanceId(), requestParams.toString());
                break;
            }

            // Clearing the text fires SearchTextWatcher, which reloads the full list if results
            // had been loaded with text in the box.
            case 2131100756:
                hideAllSoftInputs();
                searchInput.setText("");
                break;

            // Touching the search box swaps the search panel for the suggestion panel and opens
            // its input panel.
            case 2131100917:
                searchPanel.setVisibility(View.GONE);
                suggestPanel.setVisibility(View.VISIBLE);
                resolveFocusRow(view);
                break;

            default:
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onFocusChange(View view, boolean flag) {
        // Only gaining focus is handled; losing it does nothing here.
        if (flag) {
            // Shows the panel for the focused view and hides the rest before any dialog opens.
            resolveFocusRow(view);
            switch (view.getId()) {
                case 2131100286:
                    showDatePicker(1);
                    break;

                case 2131100288:
                    showDatePicker(2);
                    break;

                case 2131100917: {
                    searchPanel.setVisibility(View.GONE);
                    suggestPanel.setVisibility(View.VISIBLE);
                    Editable editable = searchInput.getText();
                    if (editable != null) {
                        String text = editable.toString();
                        if (text != null) {
                            // The cursor moves to the end of existing text so typing continues it.
                            Selection.setSelection(editable, text.length());
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onImeAction() {
        // Only IME action id 7 from the search box runs a search.
        if (searchInput != null && searchInput.getImeActionId() == 7) {
            String keyword = searchInput.getText().toString();
            // The keyword is recorded even when it fails the validity check; only a valid one is
            // sent, with what 2, which does not rewrite the box.
            recordSearch(keyword);
            if (StringUtil.isValidKeyword(keyword)) {
                Message message = new Message();
                message.what = 2;
                message.obj = keyword;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (adapterview == listview) {
            // Table taps act only in the default and 2670 layouts, and only on loaded rows of a
            // model with ctrlId 4445.
            if (!isGzzqMode && !isRzrqMode && model != null) {
                hideSoftInputs();
                if (i >= model.scrollPos && i < model.scrollPos + model.rows && model.ctrlId == 4445) {
                    int headerRowCount = model.getScrollPos();
                    // Turns the list position into a model row by subtracting the offset from
                    // getScrollPos: position 120 with offset 100 reads row 20.
                    int row = headerRowCount > 0 ? i - headerRowCount : i;
                    // the first column holds "name\ncode"
                    String cellText = model.getValueById(row, 2103);
                    LoginCredential credential = null;
                    // Without a code after the newline the credential stays null and the goto is
                    // still sent.
                    if (cellText != null && cellText.split("\n").length > 1) {
                        String stockName = cellText.split("\n")[0];
                        String stockCode = cellText.split("\n")[1];
                        if (stockCode != null && !"".equals(stockCode)) {
                            credential = new LoginCredential(stockName, stockCode);
                        }
                    }
                    RequestFrame requestframe;
                    // The 2670 layout goes to frame 2649, the default layout to 2650.
                    if (isSummaryMode) {
                        requestframe = new RequestFrame(1, 2649);
                    } else {
                        requestframe = new RequestFrame(1, 2650);
                    }
                    requestframe.setParam(new EQGotoParam(0, credential));
                    RequestSender.send(requestframe);
                }
            }
        } else {
            String s;
            // History taps and suggestion taps both record the keyword, then send it with what 3,
            // which also writes it into the box.
            if (adapterview == searchLogListView) {
                if (searchLogAdapter == null) {
                    return;
                }
                s = searchLogAdapter.getKeyword(i);
                recordSearch(s);
            } else {
                if (stockSuggestAdapter == null) {
                    return;
                }
                s = stockSuggestAdapter.getKeyword(i);
                recordSearch(s);
            }
            sendKeywordMessage(s, 3);
        }
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyevent) {
        boolean flag = false;
        // Only key-down events are handled; action 0 is ACTION_DOWN.
        if (keyevent.getAction() == 0) {
            flag = super.onKeyDown(i, keyevent);
            if (i == 4) {
                int hiddenIndex = resolveFocusRow((View) null);
                // rows holds only index 0, so the result here is 0 or -1 and the back key is
                // consumed only when restoreSearchPanel brings the search panel back.
                if (hiddenIndex != -1 && hiddenIndex != 0) {
                    flag = true;
                } else {
                    flag = restoreSearchPanel(false);
                }
            }
        }
        return flag;
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        // Drops the model and adapter so no reply can refresh them, and unregisters the instance
        // id.
        if (model != null) {
            model = null;
        }
        if (simpleListAdapter != null) {
            simpleListAdapter = null;
        }
        InstanceRegistry.unregister(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        int action = motionevent.getAction();
        // Action 2 is ACTION_MOVE: scrolling the history list closes any panel; returning false
        // lets the list scroll.
        if (view == searchLogListView && 2 == action) {
            resolveFocusRow((View) null);
        }
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeparam) {
        // Only type 5 is handled; the value is cast to Integer, so the param must hold one.
        if (runtimeparam != null && runtimeparam.getType() == 5) {
            int i = (Integer) runtimeparam.getValue();
            // Both date layouts are shown for every type 5 param; message 1 then hides
            // dateRangeLayout again unless the 2672 flag is set.
            dateRangeLayout.setVisibility(View.VISIBLE);
            dateRangeLayoutExtra.setVisibility(View.VISIBLE);
            // -1 changes nothing else; any other value posts message 1 even when it matches no
            // layout, which keeps the previous arrays.
            if (i != -1) {
                if (i == 2670) {
                    isSummaryMode = true;
                    headerTitles = getContext().getResources().getStringArray(2131361877);
                    frameId = 1990;
                    requestIds = summaryRequestIds;
                    displayIds = summaryDisplayIds;
                } else if (i == 2672) {
                    isGzzqMode = true;
                    // The stored is_gzzq preference chooses between the two 2672 column sets.
                    if (RequestSender.getPreferences().getInt("is_gzzq", 0) == 1) {
                        requestIds = gzzqQueryRequestIds;
                        displayIds = gzzqQueryDisplayIds;
                        headerTitles = getContext().getResources().getStringArray(2131361880);
                    } else {
                        requestIds = queryRequestIds;
                        displayIds = queryDisplayIds;
                        headerTitles = getContext().getResources().getStringArray(2131361879);
                    }
                    frameId = 2017;
                } else if (i == 2673) {
                    isRzrqMode = true;
                    requestIds = rzrqRequestIds;
                    displayIds = rzrqDisplayIds;
                    frameId = 2018;
                    headerTitles = getContext().getResources().getStringArray(2131361881);
                }
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void receive(Response response) {
        if (response != null) {
            if (response instanceof TableResponse && requestIds != null) {
                TableResponse tableresponse = (TableResponse) response;
                int i = tableresponse.getRowCount();
                int j = tableresponse.getColumnCount();
                // The grids are one column narrower than requestIds because the second requested
                // column is folded into the first cell.
                int length = requestIds.length;
                int[][] ai = (int[][]) Array.newInstance(Integer.TYPE, new int[]{
                        i, length - 1
                });
                String as2[][] = (String[][]) Array.newInstance(String.class, new int[]{
                        i, length - 1
                });
                // the second requested column is merged into the first one
                for (int k = 0; k < length && k < requestIds.length; k++) {
                    int columnId = requestIds[k];
                    // Column id 5 is always read as 4 from the reply.
                    if (columnId == 5) {
                        columnId = 4;
                    }
                    String as[] = tableresponse.getTexts(columnId);
                    int ai1[] = tableresponse.getColumnColors(columnId);
                    // First column: empty text becomes "--"; colors are copied row by row, so the
                    // color array must be at least as long as the text array.
                    if (k == 0 && columnId == 2103) {
                        if (as != null) {
                            for (int l = 0; l < i; l++) {
                                if ("".equals(as[l])) {
                                    as2[l][k] = "--";
                                } else {
                                    as2[l][k] = as[l];
                                }
                                ai[l][k] = ai1[l];
                            }
                        }
                    } else if (k == 1 && columnId == 2102) {
                        if (as != null) {
                            for (int i1 = 0; i1 < i; i1++) {
                                if ("".equals(as[i1])) {
                                    as2[i1][k - 1] += "\n--";
                                } else {
                                    as2[i1][k - 1] += "\n" + as[i1];
                                }
                                ai[i1][k] = ai1[i1];
                            }
                        }
                    } else if (k == 0 && columnId == 2141) {
                        if (as != null) {
                            for (int j1 = 0; j1 < i; j1++) {
                                if ("".equals(as[j1])) {
                                    as2[j1][k] = "--";
                                } else {
                                    as2[j1][k] = as[j1];
                                }
                                ai[j1][k] = ai1[j1];
                            }
                        }
                    } else if (k == 1 && columnId == 2142) {
                        if (as != null) {
                            for (int k1 = 0; k1 < i; k1++) {
                                if ("".equals(as[k1])) {
                                    as2[k1][k - 1] += " ";
                                }
                            }
                        }
                    } else if (as != null) {
                        for (int l1 = 0; l1 < i; l1++) {
                            if ("".equals(as[l1])) {
                                as2[l1][k - 1] = "--";
                            } else {
                                as2[l1][k - 1] = as[l1];
                            }
                            ai[l1][k - 1] = ai1[l1];
                        }
                    }
                }

                TableModel2 listmodel = new TableModel2(tableresponse.getPageId());
                listmodel.ids = displayIds;
                listmodel.rows = i;
                listmodel.values = as2;
                listmodel.colors = ai;
                listmodel.tableHeads = headerTitles;
                // The 2672 layout keeps the reply's column count; the others drop one for the
                // merged column.
                if (isGzzqMode) {
                    listmodel.cols = j;
                } else {
                    listmodel.cols = j - 1;
                }
                // The state and offset are taken only when the field's type bits masked with
                // 0x7000 equal 8192; otherwise they keep the values a new TableModel2 starts with.
                if ((tableresponse.getTypeFlags(34056) & 0x7000) == 8192) {
                    Object obj = tableresponse.getRawValue(34056);
                    listmodel.totalSize = obj != null ? ((Integer) obj).intValue() : 0;
                }
                // A total of -1 or 0 outside the 2672 layout posts a reload; a missing raw value
                // counts as 0.
                if ((listmodel.totalSize == -1 || listmodel.totalSize == 0) && !isGzzqMode) {
                    post(new ReloadRunnable(this));
                }
                if ((tableresponse.getTypeFlags(34055) & 0x7000) == 8192) {
                    Object obj1 = tableresponse.getRawValue(34055);
                    // Row offset of this window in the full list; onVisibleRangeChanged and
                    // onItemClick compare positions against it.
                    listmodel.scrollPos = obj1 != null ? ((Integer) obj1).intValue() : 0;
                }
                simpleListAdapter.setModel(listmodel);
                // Remembers whether these results were loaded with text in the box, so
                // SearchTextWatcher knows to reload when the box is emptied.
                if (searchInput.getText().toString() == null || "".equals(searchInput.getText().toString())) {
                    hasSearchText = false;
                } else {
                    hasSearchText = true;
                }
                // The adapter gets the new model before the field is swapped; the UI update is
                // posted on tableHandler.
                model = listmodel;
                tableHandler.post(new ModelUpdateRunnable(this));
                // An empty page scrolls the list back to its first row.
                if (i == 0) {
                    post(new ScrollRunnable(this));
                }
            } else if (response instanceof TextResponse) {
                TextResponse textresponse = (TextResponse) response;
                // Status 0 replaces the table with an empty model that keeps the headers, stores
                // caption and content, and shows them in a dialog; other statuses are ignored.
                if (textresponse.getStatus() == 0) {
                    TableModel2 listmodel1 = new TableModel2(0);
                    model.ids = null;
                    listmodel1.rows = 0;
                    listmodel1.cols = 0;
                    listmodel1.values = (String[][]) null;
                    listmodel1.colors = (int[][]) null;
                    listmodel1.totalSize = 0;
                    listmodel1.scrollPos = 0;
                    listmodel1.tableHeads = headerTitles;
                    nextKey = textresponse.getCaption();
                    nextToken = textresponse.getContent();
                    simpleListAdapter.setModel(listmodel1);
                    model = listmodel1;
                    tableHandler.post(new ModelUpdateRunnable(this));
                    post(new TextResultRunnable(this));
                }
            }
        }
    }

    @Override
    public void request() {
        sendRefreshRequest();
    }

    @Override
    public void savePageState() {
        // Only the first visible position is saved, and only when the list has rows, so an empty
        // list never overwrites an earlier position.
        CurrentPageInfo currentpageinfo = new CurrentPageInfo();
        currentpageinfo.firstPosition = listview.getFirstVisiblePosition();
        if (listview.getCount() > 0) {
            ((HexinApplication) getContext().getApplicationContext()).setCurrentPageInfo(currentpageinfo);
        }
    }

    public void sendRefreshRequest() {
        // A logged-out user gets the login prompt and no table request; requestSent stays
        // unchanged.
        if (!UserSession.getInstance().getAccount().isLoggedIn()) {
            jumpToLogin();
        } else if (!requestSent) {
            StringBuffer stringbuffer = null;
            // Body is chosen in this order: 2672 flag, 2673 flag, frame 1990, frame 1970.
            if (isGzzqMode) {
                // both dates default to today
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(1);
                int month = calendar.get(2);
                int day = calendar.get(5);
                endDate = formatCompactDate(year, month, day);
                endDateText = formatDisplayDate(year, month, day);
                endDateInput.setText(endDateText);
                startDate = formatCompactDate(year, month, day);
                startDateText = formatDisplayDate(year, month, day);
                startDateInput.setText(startDateText);
                stringbuffer = new StringBuffer(
                        "reqctrl=2027\nctrlcount=2\nctrlid_0=36633\nctrlvalue_0=");
                stringbuffer.append(startDate).append("\nctrlid_1=36634\nctrlvalue_1=").append(endDate);
            } else if (isRzrqMode) {
                // The 2673 layout and frame 1990 ask for rows 0 to 19.
                stringbuffer = new StringBuffer("ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=");
                stringbuffer.append(0).append("\nctrlid_1=36695\nctrlvalue_1=").append(20);
            } else if (frameId == 1990) {
                stringbuffer = new StringBuffer(
                        "reqctrl=5100\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=\nctrlid_1=36694\nctrlvalue_1=");
                stringbuffer.append(0).append("\nctrlid_2=36695\nctrlvalue_2=").append(20);
            } else if (frameId == 1970) {
                // Frame 1970 sends only an empty 2102 value, with no start or count.
                stringbuffer = new StringBuffer("reqctrl=5100\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=");
            }
            RequestSender.sendRequest(2604, frameId, getInstanceId(), stringbuffer.toString());
            // Set after sending, so later calls send nothing until the flag is cleared.
            requestSent = true;
        }
    }

    public void showMsgDialog(int i, String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Title comes from a string resource; the OK button only dismisses the dialog.
        AlertDialog alertdialog = builder.setTitle(getResources().getString(2131296471)).setMessage(s).setPositiveButton("确定", new ErrorDialogListener(this)).create();
        alertdialog.show();
    }

    @Override
    public void unlock() {
    }

    /**
     * Runs on the UI thread: 1 applies the current mode (the date row only for the gzzq date
     * query; a mode change after a request re-requests), 2 and 3 query the chosen code.
     */
    static class MessageHandler extends Handler {
        private final GuoJinRzrqFinancingMark page;

        MessageHandler(GuoJinRzrqFinancingMark page, Object unused) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // columnIds becomes the same array object as displayIds, not a copy.
                    setColumnIds(page, getDisplayIds(page));
                    if (getDateRangeLayout(page) != null) {
                        getDateRangeLayout(page).setVisibility(inGzzqMode(page) ? View.VISIBLE : View.GONE);
                    }
                    // Re-requests only when a request already went out; otherwise the first
                    // request still waits for request().
                    if (page.requestSent) {
                        page.requestSent = false;
                        page.sendRefreshRequest();
                    }
                    break;
                case 2:
                case 3:
                    String code = (String) msg.obj;
                    // Passing true makes the slide-out also hide the input panels.
                    restoreSearchPanelFor(page, true);
                    if (msg.what == 3 && getSearchInput(page) != null) {
                        getSearchInput(page).setText(code);
                    }
                    // the chosen code is sent as the 2102 value
                    RequestSender.sendRequest(2604, getFrameId(page), page.getInstanceId(),
                            "reqctrl=5100\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + code);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the search keyword; emptying the box after a search reloads the whole list.
     */
    static class SearchTextWatcher implements TextWatcher {
        private final GuoJinRzrqFinancingMark page;

        SearchTextWatcher(GuoJinRzrqFinancingMark page) {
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
            // A null Editable counts as empty text.
            String text = s == null ? "" : s.toString();
            setSearchKeyword(page, text);
            // Reloads only on the change to empty after results were loaded with text; clearing
            // requestSent first lets sendRefreshRequest send again.
            if (text.length() == 0 && getHasSearchText(page)) {
                setHasSearchText(page, false);
                page.requestSent = false;
                page.sendRefreshRequest();
            }
        }
    }

    /**
     * Hides the suggestion panel when its slide-out ends, and the input panels when asked to.
     */
    static class SlideAnimationListener implements Animation.AnimationListener {
        private final GuoJinRzrqFinancingMark page;
        private final View panel;
        private final boolean hideInputs;

        SlideAnimationListener(GuoJinRzrqFinancingMark page, View panel, boolean hideInputs) {
            this.page = page;
            this.panel = panel;
            this.hideInputs = hideInputs;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The panel is hidden only once the slide-out has finished, so it stays visible during
            // the animation.
            panel.setVisibility(View.GONE);
            if (hideInputs) {
                hideAllSoftInputsFor(page);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Clears the focus of the view once the current focus or click event has finished.
     */
    static class ClearFocusRunnable implements Runnable {
        private final View view;

        ClearFocusRunnable(GuoJinRzrqFinancingMark page, View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // A null view is ignored.
            if (view != null) {
                view.clearFocus();
            }
        }
    }

    /**
     * Not logged in: asks to log in first.
     */
    static class LoginPromptRunnable implements Runnable {
        private final GuoJinRzrqFinancingMark page;

        LoginPromptRunnable(GuoJinRzrqFinancingMark page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Shows the login_first string for 4000 ms.
            ToastUtil.makeText(page.getContext(),
                    page.getResources().getString(com.evtanix.plat.android.R.string.login_first), 4000, 1).show();
        }
    }

    /**
     * Start date picked: kept as yyyyMMdd for the query and shown as yyyy-MM-dd.
     */
    static class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
        private final GuoJinRzrqFinancingMark page;

        StartDateSetListener(GuoJinRzrqFinancingMark page) {
            this.page = page;
        }

        @Override
        public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's month is zero-based; both formatters add one, so the stored text and
            // the shown text agree.
            setStartDate(page, formatCompactDateFor(page, year, monthOfYear, dayOfMonth));
            String display = setStartDateText(page, formatDisplayDateFor(page, year, monthOfYear, dayOfMonth));
            if (getStartDateInput(page) != null) {
                getStartDateInput(page).setText(display);
            }
        }
    }

    /**
     * End date picked: kept as yyyyMMdd for the query and shown as yyyy-MM-dd.
     */
    static class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
        private final GuoJinRzrqFinancingMark page;

        EndDateSetListener(GuoJinRzrqFinancingMark page) {
            this.page = page;
        }

        @Override
        public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Same as the start listener, for the end date fields and input.
            setEndDate(page, formatCompactDateFor(page, year, monthOfYear, dayOfMonth));
            String display = setEndDateText(page, formatDisplayDateFor(page, year, monthOfYear, dayOfMonth));
            if (getEndDateInput(page) != null) {
                getEndDateInput(page).setText(display);
            }
        }
    }

    /**
     * An empty reply: reloads through the page's refresh request (sent only while no request is
     * pending, so an empty list does not loop).
     */
    static class ReloadRunnable implements Runnable {
        private final GuoJinRzrqFinancingMark page;

        ReloadRunnable(GuoJinRzrqFinancingMark page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Goes through the requestSent guard, so it sends nothing while that flag is still
            // set.
            page.sendRefreshRequest();
        }
    }

    /**
     * An empty page: the list goes back to its first row.
     */
    static class ScrollRunnable implements Runnable {
        private final GuoJinRzrqFinancingMark page;

        ScrollRunnable(GuoJinRzrqFinancingMark page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Skips the scroll when the list is not bound.
            if (page.listview != null) {
                page.listview.setSelection(0);
            }
        }
    }

    /**
     * A status-0 text reply: shows its caption and content.
     */
    static class TextResultRunnable implements Runnable {
        private final GuoJinRzrqFinancingMark page;

        TextResultRunnable(GuoJinRzrqFinancingMark page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Title is the stored caption and message the stored content, both set by receive just
            // before this is posted.
            new AlertDialog.Builder(page.getContext()).setTitle(getNextKey(page)).setMessage(page.nextToken)
                    .setPositiveButton("确定", new ErrorDialogListener(page)).create().show();
        }
    }

    /**
     * OK on a message dialog.
     */
    static class ErrorDialogListener implements DialogInterface.OnClickListener {
        ErrorDialogListener(GuoJinRzrqFinancingMark page) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dismisses the dialog and does nothing else.
            dialog.dismiss();
        }
    }
}
