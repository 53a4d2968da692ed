/*
 * Drives a financing-target table page built on ColumnDragableTable: it sends data requests
 * through RequestSender, turns each TableResponse into a new TableModel2 for the adapter, and asks
 * for more rows when the visible range leaves the loaded window. A runtime parameter picks the
 * mode (2670, 2672 or 2673), which sets a mode flag and startYear. startYear goes with every
 * request and, together with the flags, decides which parameter string sendRefreshRequest builds.
 * FinancingHandler is the hub: message 1 reapplies the mode and requests again, while messages 2
 * and 3 request one searched code. The search box combines a KeyboardHelper, a suggestion adapter
 * and a search history list, and two date pickers fill a compact and a display form of the query
 * range. init must run, through onFinishInflate, before anything else because it finds the views
 * and builds the handler; hasRequested lets sendRefreshRequest send only once until something
 * resets it.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextWatcher;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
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
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.PageState;
import unnamed.InstanceRegistry;
import unnamed.TableModel2;
import unnamed.TableAdapter3;
import unnamed.ModelUpdateRunnable;
import unnamed.InputBinding;
import unnamed.PageLifecycle;
import unnamed.ComponentPage;
import unnamed.Component2;
import unnamed.UserSession;
import unnamed.BackEvent;
import unnamed.RequestSender;
import unnamed.StockCodeUtil;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.FocusInputRunnable;
import unnamed.DataReceiver;
import unnamed.SearchLogAdapter;
import unnamed.KeyboardHelper;
import unnamed.KeyboardHelperListener;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.SharedPrefUtil;
import unnamed.InstanceIdException;
import unnamed.InstanceIdManager;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.SearchLogCursor;
import unnamed.SuggestListener;
import unnamed.StockCodeSuggestAdapter;

/**
 * [融资融券-融资标的]自定义组件
 *
 */
public class RzrqFinancingMark extends ColumnDragableTable implements View.OnClickListener, View.OnKeyListener,
        View.OnTouchListener, View.OnFocusChangeListener, KeyboardHelperListener, ComponentPage, SuggestListener, PageLifecycle,
        DataReceiver, Component2 {

    /**
     * 搜索关键字
     */
    private String searchKeyword;
    /**
     * 搜索框中是否有输入内容
     */
    private boolean hasSearchText = false;
    /**
     * 是否已发送过刷新请求
     */
    private boolean hasRequested = false;
    /**
     * 请求使用的页面 ID
     */
    private int startYear = 1990;
    /**
     * 股票搜索框的主布局界面
     */
    private LinearLayout searchCodeLayout;
    /**
     * 点击股票搜索框 隐藏主界面布局
     */
    private RelativeLayout normalLayout;
    /**
     * 显示股票搜索框
     */
    private AutoCompleteTextView queryInput;
    /**
     * 输入框的自动提示适配器
     */
    private StockCodeSuggestAdapter suggestAdapter;
    /**
     * 搜索历史记录的适配器
     */
    private SearchLogAdapter historyAdapter;
    /**
     * 点击股票搜索框的界面显示搜索历史的listview
     */
    private ListView historyListView;
    /**
     * 有焦点时的布局
     */
    private LinearLayout focusView;
    /**
     * bdq布局
     */
    private RelativeLayout bdqView;
    /**
     * 场内基金导航栏
     */
    private RelativeLayout openEndedFundBar;
    /**
     * 资金流水布局
     */
    private LinearLayout zjlsView;
    /**
     * 标题view
     */
    private TextView titleText;
    /**
     * 返回button
     */
    private Button backButton;
    /**
     * 搜索button
     */
    private LinearLayout searchButton;
    /**
     * 输入框与输入助手的对应关系
     */
    private ArrayList focusEntries;
    /**
     * 文本响应中返回的内容
     */
    private String stockCode, stockName;
    /**
     * 开始 查询日期
     */
    private EditText startDateEdit;
    /**
     * Compact yyyyMMdd form of the chosen start date, written by StartDateSetListener or by
     * sendRefreshRequest in recent mode. The empty string means no date; the query button then
     * skips the range check and sends an empty value.
     */
    private String startDate = "";
    /**
     * Display form yyyy-MM-dd of the same date, the text shown in startDateEdit.
     */
    private String startDateText = null;
    /**
     * 结束 查询日期
     */
    private EditText endDateEdit;
    /**
     * Compact yyyyMMdd end date. It is compared with startDate as an integer on query, which
     * follows date order because both strings have the same fixed width.
     */
    private String endDate = "";
    /**
     * Display form yyyy-MM-dd of the end date, the text shown in endDateEdit.
     */
    private String endDateText = null;
    /**
     * 开始日期选择框
     */
    private ImageView startDateIcon;
    /**
     * 结束日期选择框
     */
    private ImageView endDateIcon;
    /**
     * 查询按钮
     */
    private Button queryButton;
    /**
     * 日期选择回调
     */
    private DatePickerDialog.OnDateSetListener startDateListener;
    /**
     * Both listeners are built in init and handed to showDatePicker; each one writes the picked
     * date back into this page's fields.
     */
    private DatePickerDialog.OnDateSetListener endDateListener;
    /**
     * 页面参数为 2670 时置位
     */
    private boolean isDefaultMode = false;
    /**
     * 消息处理
     */
    private FinancingHandler handler;
    /**
     * 排序信息参数
     */
    private String sortParams = "sortorder=0\nmarketId=0\nsortid=34818";
    /**
     * 当前列表排序字段 ID
     */
    private int marketOrderId;
    /**
     * 列名
     */
    private String[] headerNames = null;

    /**
     * One entry per column of the last TableResponse, each set to -1 in receive.
     */
    private int[] sortIds;
    private int[] columnIndexes;
    private boolean isLoading = false;

    /**
     * Loaded once in init and reused by showSearchCodeLayout, which attaches a new listener before
     * every run.
     */
    private Animation slideOutAnimation;

    /**
     * 页面参数为 2672 时置位，按日期查询
     */
    private boolean isRecentMode;
    /**
     * 页面参数为 2673 时置位
     */
    private boolean isYearMode;
    
    /**
     * 构造方法
     */
    public RzrqFinancingMark(Context context) {
        // Views are looked up later in onFinishInflate, so the view fields stay null until
        // inflation ends.
        super(context);
    }

    /**
     * 构造方法
     */
    public RzrqFinancingMark(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Gives the helper bound to view the focus and shows it, and hides every other showing helper.
     * The result is the index of the last entry whose helper was actually hidden, or -1 when none
     * was showing. With the single entry from initQueryHelper, clicking queryInput shows its
     * helper, and passing null hides it and returns 0 if it was up.
     */
    private int prepareInputFocus(View view) {
        int currentKeyboardType = -1;
        if (focusEntries != null && focusEntries.size() > 0) {
            for (int i = 0; i < focusEntries.size(); i++) {
                InputBinding entry = (InputBinding) focusEntries.get(i);
                if (entry == null) {
                    continue;
                }
                KeyboardHelper helper = entry.helper;
                if (helper == null) {
                    continue;
                }
                if (entry.view == view) {
                    post(new FocusInputRunnable(this, view));
                    showHelperIfHidden(helper);
                    // 兼容 API 14 以下版本
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        if (view instanceof AutoCompleteTextView) {
                            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) view;
                            // TYPE_NULL keeps the system soft keyboard from opening for this field
                            // on older platforms, so input goes through the KeyboardHelper.
                            autoCompleteTextView.setRawInputType(InputType.TYPE_NULL);
                        } else if (view instanceof EditText) {
                            EditText editText = (EditText) view;
                            editText.setRawInputType(InputType.TYPE_NULL);
                        }
                    }
                } else {
                    // Only helpers that were showing count, so the returned index changes only
                    // when something was really hidden.
                    if (hideHelperIfShown(helper)) {
                        currentKeyboardType = entry.index;
                    }
                }
            }
        }
        return currentKeyboardType;
    }

    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {
        // Passing null matches no bound view, so any helper still showing is hidden when the page
        // goes to the background.
        prepareInputFocus(null);
    }

    @Override
    public void onRemove() {
        // Releases the table model and adapter and removes this page from InstanceRegistry.
        if (model != null) {
            model = null;
        }
        if (simpleListAdapter != null) {
            simpleListAdapter = null;
        }
        InstanceRegistry.removeInstance(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init looks up child views, so it can only run once inflation has attached them.
        init();
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * 初始化方法
     */
    public void init() {
        // Sort settings are read first; this step does not depend on any view.
        loadSortPreferences();
        //标的清单总布局
        normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
        //搜索框和保存最近的搜索记录的listview总布局
        searchCodeLayout = (LinearLayout) findViewById(R.id.search_code_layout);
        //整个历史记录布局
        focusView = (LinearLayout) findViewById(R.id.focus_view);
        focusView.setOnFocusChangeListener(this);
        bdqView = (RelativeLayout) findViewById(R.id.bdq_view);
        //场内基金导航栏
        openEndedFundBar = (RelativeLayout) findViewById(R.id.openendedfundNeviBar);
        zjlsView = (LinearLayout) findViewById(R.id.zjls_view);
        //历史最近搜索列表
        historyListView = (ListView) findViewById(R.id.history_listView);
        // The history list starts with the cursor from getSearchLogCursor; saveSearchHistory swaps
        // in a new cursor after each new entry.
        SearchLogCursor cursor = getSearchLogCursor();
        //最近搜索适配器
        historyAdapter = new SearchLogAdapter(getContext(), cursor);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(this);
        historyListView.setOnTouchListener(this);

        // 数据模型对象
        model = new TableModel2(0);

        //标题
        titleText = (TextView) findViewById(R.id.jjrg_title);
        //标题中的返回按钮
        backButton = (Button) findViewById(R.id.btnFh);
        backButton.setOnClickListener(this);
        //标题中的搜索点击按钮
        searchButton = (LinearLayout) findViewById(R.id.btn_Search);
        searchButton.setOnClickListener(this);
        //标题中的搜索框
        queryInput = (AutoCompleteTextView) findViewById(R.id.auto_query);
        queryInput.setOnClickListener(this);
        queryInput.setOnFocusChangeListener(this);

        queryInput.setOnItemClickListener(this);
        queryInput.setOnKeyListener(this);
        //输入自动提示适配器
        suggestAdapter = new StockCodeSuggestAdapter(getContext(), null, true);
        suggestAdapter.setFilterEnabled(false);
        suggestAdapter.setListener(this);
        queryInput.setAdapter(suggestAdapter);
        //添加监听，当输入框有输入内容监听事件
        queryInput.addTextChangedListener(new QueryTextWatcher(this));
        // 列表适配器
        simpleListAdapter = new TableAdapter3(this);

        // 可拖动列表
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);
        //表头
        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        //表头不允许排序
        header.setSortable(false);
        header.setMhandler(mHandler);
        // 提示信息和等待画面信息初始化
        toast = getResources().getString(R.string.list_notice);
        loading = getResources().getString(R.string.list_loading);

        //动画
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        // Must exist before resetPageState at the end of init, which sends its first message
        // through it.
        handler = new FinancingHandler(this, null);
        //初始化输入助手
        initQueryHelper();
        startDateEdit = (EditText) findViewById(R.id.start_date_et);
        startDateEdit.setOnClickListener(this);
        startDateEdit.setOnFocusChangeListener(this);
        endDateEdit = (EditText) findViewById(R.id.end_date_et);
        endDateEdit.setOnClickListener(this);
        endDateEdit.setOnFocusChangeListener(this);

        startDateListener = new StartDateSetListener(this);
        endDateListener = new EndDateSetListener(this);

        startDateIcon = (ImageView) findViewById(R.id.start_date_iv);
        startDateIcon.setOnClickListener(this);
        endDateIcon = (ImageView) findViewById(R.id.end_date_iv);
        endDateIcon.setOnClickListener(this);
        queryButton = (Button) findViewById(R.id.btn_cx);
        queryButton.setOnClickListener(this);
        //初始化页面状态
        resetPageState();
    }

    /**
     * Reads the sort field id, defaulting to 34818, and the sort parameter text from the
     * "_sp_hexin_table" store. The text has no default here and may come back null;
     * buildRequestParams then puts back the built-in string.
     */
    private void loadSortPreferences() {
        //sp_hexin_table
        marketOrderId = SharedPrefUtil.getInt(getContext(),
                "_sp_hexin_table", "market_order_by_id", 34818);
        sortParams = SharedPrefUtil.getString(getContext(),
                "_sp_hexin_table", "marketOrder");
    }


    /**
     * Clears and rebuilds focusEntries with one binding, queryInput at index 0. The helper loops
     * in this class work over that list.
     */
    private void initQueryHelper() {
        if (focusEntries == null) {
            focusEntries = new ArrayList();
        }
        focusEntries.clear();
        //创建输入助手
        KeyboardHelper helper = new KeyboardHelper(getContext(), 0);
        helper.setListener(this);
        //设置帮助view
        helper.bindView(queryInput);
        InputBinding entry = new InputBinding(this, null);
        entry.view = queryInput;
        entry.helper = helper;
        entry.index = 0;
        //记录这一次实体类
        focusEntries.add(entry);
    }

    /**
     * Hides and also resets every bound helper. It is used by the back button and before a stock
     * is opened from the list.
     */
    private void resetInputHelpers() {
        if (focusEntries != null && focusEntries.size() > 0) {
            for (int i = 0; i < focusEntries.size(); i++) {
                InputBinding entry = (InputBinding) focusEntries.get(i);
                if (entry == null) {
                    continue;
                }
                KeyboardHelper helper = entry.helper;
                if (helper == null) {
                    continue;
                }
                helper.hide();
                helper.reset();
            }
        }
    }


    /**
     * 隐藏正在显示的输入助手
     *
     * @return 是否处理了该事件
     */
    public boolean checkForSoftKeyBoards() {
        // Unlike the other helper loops, this one does not check focusEntries for null, so it
        // relies on init having run. It stops at the first showing helper, hides it and reports
        // true, which lets dispatchKeyEvent consume the back key.
        for (int i = 0; i < focusEntries.size(); i++) {
            InputBinding install = (InputBinding) focusEntries
                    .get(i);
            if (install != null) {
                KeyboardHelper helper = install.helper;
                if (helper != null) {
                    if (helper.isShowing()) {
                        helper.hide();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 显示软键盘
     */
    private void showHelperIfHidden(KeyboardHelper helper) {
        if (!helper.isShowing()) {
            helper.show(true, getContext());
        }
    }

    /**
     * 隐藏软键盘
     */
    private boolean hideHelperIfShown(KeyboardHelper helper) {
        // Reports whether a hide took place, which prepareInputFocus uses for its return value.
        if (helper.isShowing()) {
            helper.hide();
            return true;
        }
        return false;
    }

    /**
     * Hides without resetting, unlike resetInputHelpers, so helper state is kept; the search
     * button uses it.
     */
    private void hideInputHelpers() {
        if (focusEntries != null && focusEntries.size() > 0) {
            for (int i = 0; i < focusEntries.size(); i++) {
                InputBinding entry = (InputBinding) focusEntries.get(i);
                if (entry == null) {
                    continue;
                }
                KeyboardHelper helper = entry.helper;
                if (helper == null) {
                    continue;
                }
                helper.hide();
            }
        }
    }

    /**
     * 重置页面状态并发送初始化消息
     */
    private void resetPageState() {
        // Clears default mode and selects 1970, the value that makes sendRefreshRequest build its
        // single-parameter request. Message 1 then sets the date bar and requests again only if a
        // request was already sent, so during init it only updates the bar.
        isDefaultMode = false;
        startYear = 1970;
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    @Override
    public void savePageState() {
        // Saved only when the list has rows. buildRequestParams reads the position back and uses
        // it as the request start offset.
        PageState savedState = new PageState();
        //记录首个可见位置
        savedState.firstPosition = listview.getFirstVisiblePosition();
        if (listview.getCount() > 0) {
            ((HexinApplication) getContext().getApplicationContext()).setPageState(savedState);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFh:
                // Back: helpers are reset and the system keyboard is closed before the BackEvent
                // leaves the page.
                resetInputHelpers();
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                RequestSender.executeAction(new BackEvent(1));
                break;
            case R.id.btn_Search:
                //点击搜索按钮
                hideInputHelpers();
                queryInput.setText("");
                break;

            case R.id.auto_query:
                //点击搜索框
                normalLayout.setVisibility(View.GONE);
                searchCodeLayout.setVisibility(View.VISIBLE);
                // Shows this view's helper and hides any other.
                prepareInputFocus(v);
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
                // Dates are yyyyMMdd strings, so integer comparison follows date order; the check
                // runs only when both dates are set.
                String startDate = this.startDate;
                String endDate = this.endDate;
                if (startDate != null && !"".equals(startDate) && endDate != null
                        && !"".equals(endDate)) {
                    int start = Integer.parseInt(startDate);
                    int end = Integer.parseInt(endDate);
                    if (start > end) {
                        showMsgDialog(0, "开始时间不能大于结束时间");
                        return;
                    }
                }
                // Start and end go into ctrlvalue_0 and ctrlvalue_1. When both equal today's
                // compact date, the values are sent empty, the same request that
                // sendRefreshRequest builds in recent mode.
                StringBuffer xqParam = new StringBuffer("reqctrl=2027\nctrlcount=2\nctrlid_0=36633\nctrlvalue_0=");
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                // queryStart and queryEnd both hold today's date in yyyyMMdd form.
                int queryStart = Integer.parseInt(formatCompactDate(mYear, mMonth, mDay));
                int queryEnd = Integer.parseInt(formatCompactDate(mYear, mMonth, mDay));
                if (String.valueOf(queryStart).equals(startDate) && String.valueOf(queryEnd).equals(endDate)) {
                    xqParam.append("\nctrlid_1=36634\nctrlvalue_1=");
                } else {
                    xqParam.append(startDate).append("\nctrlid_1=36634\nctrlvalue_1=").append(endDate);
                }
                // startYear is sent as the second argument here, as in every request of this page.
                RequestSender.sendRequest(2604, startYear, getInstanceId(), xqParam.toString());
                break;

            default:
                break;
        }

    }
    
    /**
     * Index 1 opens the start picker and index 2 the end picker; any other value shows nothing.
     * Without a stored date the picker starts at today. A stored value is split as yyyyMMdd and
     * its month is lowered by one, because Calendar and DatePickerDialog count months from 0;
     * characters 4 to 6 reading "03" open month index 2.
     */
    private void showDatePicker(int index) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = null;
        if (index == 1) {
            String startDate = this.startDate;
            if (startDate != null && !"".equals(startDate)) {
                year = Integer.parseInt(startDate.substring(0, 4));
                month = Integer.parseInt(startDate.substring(4, 6)) - 1;
                day = Integer.parseInt(startDate.substring(6, 8));
            }
            dialog = new DatePickerDialog(getContext(), startDateListener, year, month, day);
        } else if (index == 2) {
            String endDate = this.endDate;
            if (endDate != null && !"".equals(endDate)) {
                year = Integer.parseInt(endDate.substring(0, 4));
                month = Integer.parseInt(endDate.substring(4, 6)) - 1;
                day = Integer.parseInt(endDate.substring(6, 8));
            }
            dialog = new DatePickerDialog(getContext(), endDateListener, year, month, day);
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * EditText 获取焦点
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus is handled. A date field opens its picker on focus as well as on
        // click.
        if (hasFocus) {
            prepareInputFocus(v);
            switch (v.getId()) {
                case R.id.auto_query:
                    //点击搜索框
                    normalLayout.setVisibility(View.GONE);
                    searchCodeLayout.setVisibility(View.VISIBLE);
                    // The cursor is moved to the end so typing continues after any code already in
                    // the box.
                    Editable ea = queryInput.getText();
                    if (ea != null) {
                        String s = ea.toString();
                        if (s != null) {
                            //光标移到末尾
                            Selection.setSelection(ea, s.length());
                        }
                    }
                    break;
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
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed when a showing helper was just hidden; otherwise normal dispatch runs,
        // including onKey on the search box.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && checkForSoftKeyBoards()) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public SearchLogCursor getSearchLogCursor() {
        return RequestSender.getSearchLogCursor(10);
    }

    /**
     * ListView Item 点击响应事件
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        //当点击是新数据列表listview的事件
        if (parent == listview) {
            // Rows are not opened in recent or year mode.
            if (isRecentMode || isYearMode) {
                return;
            }
            if (model == null) {
                return;
            }
            //隐藏输入框
            resetInputHelpers();
            // Only rows inside the loaded window, and only tables whose ctrlId is 4445, open a
            // stock; with scrollPos 40 and rows 30, positions 40 to 69 pass.
            if (position < model.scrollPos || position >= model.scrollPos + model.rows
                    || model.ctrlId != 4445) {
                return;
            }
            // The list position is shifted by scrollPos into a model row, so position 45 with
            // scrollPos 40 reads row 5.
            int stuffCount = model.getScrollPos();
            //根据模型内容，计算实际位置
            int realPosition = position;
            if (stuffCount > 0) {
                realPosition = position - stuffCount;
            }
            //根据实际点击的单元格，获取对应的股票代码
            String stockCode = model.getValueById(realPosition, 2102);
            EQBasicStockInfo stuff = null;
            if (stockCode != null && !"".equals(stockCode)) {
                stuff = new EQBasicStockInfo(null, stockCode);
            }
            RequestPacket request = null;
            // The target depends on default mode: 2649 in default mode, 2650 otherwise.
            if (isDefaultMode) {
                request = new RequestPacket(1, 2649);
            } else {
                request = new RequestPacket(1, 2650);
            }
            EQGotoParam param = new EQGotoParam(0, stuff);
            request.setParam(param);
            RequestSender.executeAction(request);
        } else if (parent == historyListView) {
            if (historyAdapter == null) {
                return;
            }
            //最近搜索记录列表点击
            String inputvalue = historyAdapter.getItemText(position);
            saveSearchHistory(inputvalue);
            sendMessageWithWhat(inputvalue, 3);
        } else {
            if (suggestAdapter == null) {
                return;
            }
            //自动提示列表点击
            String inputvalue = suggestAdapter.getItemText(position);
            saveSearchHistory(inputvalue);
            sendMessageWithWhat(inputvalue, 3);
        }
    }

    /**
     * 保存搜索数据
     *
     * @param inputvalue 搜索文本
     */
    private void saveSearchHistory(String inputvalue) {
        // Null is ignored, but an empty string is still stored. The entry is saved, the history
        // cursor is replaced so the list shows it, and the text is paired with the keyword typed
        // so far.
        if (inputvalue != null) {
            RequestSender.addSearchLog(inputvalue);
            historyAdapter.updateCursor(getSearchLogCursor());
            RequestSender.getSearchHistory().add(inputvalue, this.searchKeyword);
        }
    }

    /**
     * 发送消息
     */
    private void sendMessageWithWhat(String appendStr, int what) {
        // Helpers are hidden before the message is queued, even when appendStr is null and nothing
        // is sent.
        prepareInputFocus(null);
        if (appendStr != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = appendStr;
            handler.sendMessage(msg);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-down events go to the superclass first. For back, helpers are hidden; with the
        // single entry at index 0, the returned index is -1 or 0, so the result comes from
        // showSearchBoxIfHidden: true only if the main layout was hidden and is now restored.
        int action = event.getAction();
        boolean ret = false;
        //处理按下事件，返回键时隐藏输入助手或恢复主布局
        if (action == KeyEvent.ACTION_DOWN) {
            ret = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                int currentKeyboardType = prepareInputFocus(null);
                if (currentKeyboardType != -1 && currentKeyboardType != 0) {
                    ret = true;
                } else {
                    ret = showSearchBoxIfHidden(false);
                }
            }
        }
        return ret;
    }

    /*主布局处于隐藏状态时，恢复显示相关控件*/
    private boolean showSearchBoxIfHidden(boolean hideKeyborad) {
        // Returns whether the main layout was gone, that is, whether the search view was open and
        // is now being closed.
        boolean hidden = false;
        if (normalLayout.getVisibility() == View.GONE) {
            hidden = true;
            showSearchCodeLayout(hideKeyborad);
        }
        return hidden;
    }

    /*显示主布局，并以动画收起股票搜索布局*/
    private void showSearchCodeLayout(boolean hideKeyboard) {
        normalLayout.setVisibility(View.VISIBLE);
        // Looked up again by the same id that init uses for the field.
        final LinearLayout searchCodeLayout = (LinearLayout) findViewById(R.id.search_code_layout);
        if (searchCodeLayout.getVisibility() == View.VISIBLE) {
            // Because the animation object is shared, each call replaces its listener; the layout
            // is hidden only when the animation ends.
            slideOutAnimation.setAnimationListener(new SearchLayoutAnimationListener(this, searchCodeLayout, hideKeyboard));
            searchCodeLayout.startAnimation(slideOutAnimation);
        }
    }

    public int getInstanceId() {
        // -1 is returned when InstanceIdManager throws, and callers pass it on as is.
        int instanceId = -1;
        try {
            instanceId = InstanceIdManager.getInstanceId(this);
        } catch (InstanceIdException e) {
            e.printStackTrace();
        }
        return instanceId;
    }


    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Only values of type 5 are read, and the value is cast to Integer. 2670 sets default mode
        // with startYear 1990, 2672 sets recent mode with 2017, and 2673 sets year mode with 2018.
        // isRecentMode and isYearMode are set here and cleared nowhere in this class. Any value
        // other than -1, unknown ones included, sends message 1.
        if (runtimeParam == null) {
            return;
        }
        if (runtimeParam.getValueType() != 5) {
            return;
        }
        Object obj = runtimeParam.getValue();
        int param = ((Integer) obj).intValue();
        // Both bars are shown for every type-5 value, even -1.
        bdqView.setVisibility(View.VISIBLE);
        openEndedFundBar.setVisibility(View.VISIBLE);
        if (param != -1) {
            if (param == 2670) {
                isDefaultMode = true;
                startYear = 1990;
            } else if (param == 2672) {
                isRecentMode = true;
                startYear = 2017;
            } else if (param == 2673) {
                isYearMode = true;
                startYear = 2018;
            }
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    /**
     * 请求数据
     */
    @Override
    public void request() {
        sendRefreshRequest();
    }

    /**
     * 发送刷新界面的请求
     */
    public void sendRefreshRequest() {
        // Without a login it asks for one and sends nothing. Otherwise hasRequested lets only the
        // first call through; message 1 and QueryTextWatcher reset it with setHasReqFirst(false)
        // to force a new request.
        if (!UserSession.getInstance().getAccount().isLoggedIn()) {
            requestLogin();
        } else {
            if (!hasRequested) {

                StringBuffer xqParam = null;
                // Recent mode fills both dates with today, in compact form for the query and
                // display form for the edits, and sends empty date values.
                if (isRecentMode) {
                    //使用日历类
                    Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);
                    endDate = formatCompactDate(mYear, mMonth, mDay);
                    endDateText = formatDisplayDate(mYear, mMonth, mDay);
                    endDateEdit.setText(endDateText);
                    startDate = formatCompactDate(mYear, mMonth, mDay);
                    startDateText = formatDisplayDate(mYear, mMonth, mDay);
                    startDateEdit.setText(startDateText);
                    xqParam = new StringBuffer("reqctrl=2027\nctrlcount=2\nctrlid_0=36633\nctrlvalue_0=");
                    xqParam.append("\nctrlid_1=36634\nctrlvalue_1=");
                } else if (isYearMode) {
                    int requestvalue = 0;
                    int count = 20;
                    xqParam = new StringBuffer("ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=");
                    xqParam.append(requestvalue).append("\nctrlid_1=36695\nctrlvalue_1=").append(count);
                } else {
                    // With startYear 1990, set for 2670, it asks for 20 rows from offset 0 with an
                    // empty 2102 value. With 1970, set by resetPageState, it sends only an empty
                    // 2102 value.
                    if (startYear == 1990) {
                        int requestvalue = 0;
                        int count = 20;
                        xqParam = new StringBuffer("reqctrl=5100\nctrlcount=5\nctrlid_0=2102\nctrlvalue_0=");
                        xqParam.append("\nctrlid_1=36694\nctrlvalue_1=").append(requestvalue).append("\nctrlid_2=36695\nctrlvalue_2=").append(count);
                    } else if (startYear == 1970) {
                        xqParam = new StringBuffer("reqctrl=5100\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=");
                    }
                }

                // 发送请求
                RequestSender.sendRequest(2604, startYear, getInstanceId(),
                        xqParam.toString());
                // Set only after sending, so a call made without a login leaves the flag false and
                // the next call tries again.
                hasRequested = true;
            }

        }
    }

    /**
     * False makes the next sendRefreshRequest send again.
     */
    public void setHasReqFirst(boolean hasReqFirst) {
        this.hasRequested = hasReqFirst;
    }

    /**
     * 未登录跳转登录界面
     */
    private void requestLogin() {
        // The toast is posted to the view, and the login action is marked not to run on the UI
        // thread.
        post(new LoginPromptRunnable(this));
        RequestPacket request = new RequestPacket(0, 2602);
        request.setRuningInUIThread(false);
        RequestSender.executeAction(request);
    }

    /**
     * 查询请求报文解析
     *
     * @param baseResponse .
     */
    @Override
    public void receive(StuffBaseStruct baseResponse) {
        // Only TableResponse and TextResponse are handled; anything else, or null, changes
        // nothing.
        if (baseResponse == null) {
            return;
        }
        if (baseResponse instanceof TableResponse) {  // 数据协议
            TableResponse tableResponse = (TableResponse) baseResponse;
            // 获取响应数据的行数
            int rowCount = tableResponse.getRowCount();
            // 获取排序信息
            int sorted = tableResponse.getPageId();
            // 列名
            String[] headerNames = tableResponse.getHeaders();
            // 列ID
            int[] serverSortIds = tableResponse.getColumnIds();
            // Nothing is updated when the response has no column ids.
            if (serverSortIds != null) {
                sortIds = new int[serverSortIds.length];
                // Every column is marked as not sortable.
                for (int k = 0; k < serverSortIds.length; k++) {
                    sortIds[k] = -1;  // 第 k 列不可排序
                }
                int columnCount = serverSortIds.length;
                // The tables are row by column: stringTable[k][j] is row k of column j.
                int[][] intTable = new int[rowCount][columnCount];
                String[][] stringTable = new String[rowCount][columnCount];
                // 数据
                for (int j = 0; j < columnCount; j++) {
                    int stuffId = serverSortIds[j];
                    //根据列ID获取要转换的文本列内容
                    String[] column = tableResponse.getColumnValues(stuffId);
                    //根据列ID获取要转换颜色大小的列内容
                    int[] color = tableResponse.getColumnColors(stuffId);
                    // A column with no values or no colors keeps null text and color 0 in every
                    // row; otherwise rowCount entries are copied from each array.
                    if (column != null && color != null) {
                        for (int k = 0; k < rowCount; k++) {
                            stringTable[k][j] = column[k];
                            intTable[k][j] = color[k];
                        }
                    }
                }
                // 设置表格数据模型
                TableModel2 footModel = new TableModel2(0);
                footModel.ids = serverSortIds;
                footModel.cols = columnCount;
                footModel.rows = rowCount;
                footModel.ctrlId = sorted;
                footModel.values = stringTable;
                footModel.colors = intTable;
                footModel.tableHeads = headerNames;

                // The total-size extra is read only when its type bits, masked with 0x7000, equal
                // 8192; a null extra gives 0.
                if ((tableResponse.getExtDataType(34056) & 0x7000) == 8192) {
                    Object footStatus = tableResponse.getExtra(34056);
                    footModel.totalSize = footStatus != null ? (Integer) footStatus : 0;
                }
                // Total size -1 or 0, or no rows, posts the empty-data toast; the model is still
                // installed.
                if (footModel.totalSize == -1 || footModel.totalSize == 0 || footModel.rows <= 0) {
                    post(new EmptyDataRunnable(this));
                }
                // The scroll-position extra passes the same type check and becomes the offset of
                // the first loaded row, which onItemClick and onVisibleRangeChanged use.
                if ((tableResponse.getExtDataType(34055) & 0x7000) == 8192) {
                    Object stuffTotal = tableResponse.getExtra(34055);
                    footModel.scrollPos = stuffTotal != null ? (Integer) stuffTotal : 0;
                }
                simpleListAdapter.setModel(footModel);
                // Records whether this table arrived while the search box held text, so clearing
                // the box later triggers a full reload.
                if (queryInput.getText().toString() != null && !"".equals(queryInput.getText().toString())) {
                    hasSearchText = true;
                } else {
                    hasSearchText = false;
                }

                // The field is replaced after the adapter gets the model, and ModelUpdateRunnable
                // is then posted on mHandler.
                model = footModel;
                mHandler.post(new ModelUpdateRunnable(this));
            }
        } else if (baseResponse instanceof TextResponse) {
            TextResponse errorResponse = (TextResponse) baseResponse;
            int index = errorResponse.getId();
            // Only text responses with id 0 are handled; the others are ignored.
            if (index == 0) {
                // An empty model with zero rows and no values replaces the table.
                TableModel2 footModel = new TableModel2(0);
                model.ids = null;
                footModel.rows = 0;
                footModel.ctrlId = 0;
                footModel.values = null;
                footModel.colors = null;
                footModel.totalSize = 0;
                footModel.scrollPos = 0;
                footModel.tableHeads = headerNames;
                // Caption and content are kept in stockCode and stockName so that
                // ErrorResultRunnable can show them as dialog title and message.
                stockCode = errorResponse.getCaption();
                stockName = errorResponse.getContent();
                simpleListAdapter.setModel(footModel);

                model = footModel;
                mHandler.post(new ModelUpdateRunnable(this));
                post(new ErrorResultRunnable(this));
            }
        }
    }

    /**
     * 历史列表滑动时隐藏输入助手
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Dragging the history list hides the helpers. Returning false lets the list still scroll.
        if (v == historyListView && MotionEvent.ACTION_MOVE == action) {
            prepareInputFocus(null);
        }
        return false;
    }

    /**
     * 输入法动作响应
     */
    @Override
    public void onImeAction() {
        // Only IME action id 7 is handled. The text is saved to history in every case, but a query
        // message is sent only when StockCodeUtil accepts it as a code.
        if (queryInput != null && queryInput.getImeActionId() == 7) {
            //获取编辑框内的文本
            String inputvalue = queryInput.getText().toString();
            saveSearchHistory(inputvalue);
            if (StockCodeUtil.isValidCode(inputvalue)) {
                Message message = new Message();
                message.what = 2;
                message.obj = inputvalue;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public boolean hideSoftKeyboard() {
        // Always returns false after hiding the helpers.
        prepareInputFocus(null);
        return false;
    }

    /**
     * 显示弹框
     */
    public void showMsgDialog(int style, String info) {
        //弹框
        new AlertDialog.Builder(getContext())
                .setTitle(
                        getResources().getString(
                                R.string.revise_notice))
                .setMessage(info)
                .setPositiveButton(
                        "确定", new DialogConfirmListener(this))
                .create().show();
    }

    /**
     * 可见范围超出已加载的数据时请求新数据
     */
    @Override
    protected void onVisibleRangeChanged() {
        // A null model means no data yet, so even the superclass step is skipped.
        if (model == null) {
            return;
        }
        super.onVisibleRangeChanged();
        //在可视窗口第一项的索引 和可视窗口最后一项的索引
        int firstVisibleItem = listview.getFirstVisiblePosition();
        int lastVisibleItem = listview.getLastVisiblePosition();

        // Recent mode never pages.
        if (isRecentMode) {
            return;
        }
        //已加载数据的条数和起始位置
        int dataLen = model.rows;
        int listDataOffset = model.scrollPos;
        // Requests when the first visible row is before the loaded window or, with rows loaded,
        // the last visible row is past it. With scrollPos 20 and rows 100, rows 20 to 119 are
        // loaded, so seeing row 10 or row 120 triggers a request; mBusy is set before sending.
        if (firstVisibleItem < listDataOffset
                || (lastVisibleItem >= listDataOffset + dataLen && model.rows > 0)) {
            mBusy = true;
            RequestSender.sendRequest(2604, startYear, getInstanceId(), buildRequestParams());
        }
    }

    /**
     * Builds the paging request around the visible rows. Before any rows arrive it asks for 100
     * rows from offset 0.
     */
    private String buildRequestParams() {
        // 构造请求数据
        StringBuilder sb = new StringBuilder();
        // 起始位置和数据个数
        int requestvalue = 0;
        int count = 100;
        if (model != null && model.rows > 0) {
            // 列表中第一个可见条目索引
            int firstVisibleItem = listview.getFirstVisiblePosition();
            // 列表中最后一个可见条目索引
            int lastVisibleItem = listview.getLastVisiblePosition();
            // 计算请求数据的起始偏移和条目个数，其中在可见区域前20条和后20条
            requestvalue = firstVisibleItem - 20 < 0 ? 0 : firstVisibleItem - 20;
            count = lastVisibleItem - firstVisibleItem + 40;
            // 数据最多请求100条
            count = count > 100 ? 100 : count;
        }
        // Null after loadSortPreferences finds no stored text, so the built-in default is
        // restored.
        if (sortParams == null) {
            sortParams = "sortorder=0\nmarketId=0\nsortid=34818";
        }
        HexinApplication application = (HexinApplication) getContext().getApplicationContext();
        //已保存的页面位置
        PageState savedState = application.getPageState();
        // A saved first position other than -1 overrides the computed offset.
        if (savedState != null && savedState.firstPosition != -1) {
            requestvalue = savedState.firstPosition;
        }
        // Year mode sends only offset and count; the other modes add an empty 2102 value and the
        // two stored dates.
        if (isYearMode) {
            sb.append("ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=").append(requestvalue)
                    .append("\nctrlid_1=36695\nctrlvalue_1=").append(count);
        } else {
            sb.append("reqctrl=5100\nctrlcount=5\nctrlid_0=2102\nctrlvalue_0=");
            sb.append("\nctrlid_1=36694\nctrlvalue_1=").append(requestvalue).append("\nctrlid_2=36695\nctrlvalue_2=")
                    .append(count).append("\nctrlid_3=36633\nctrlvalue_3=").append(startDate)
                    .append("\nctrlid_4=36634\nctrlvalue_4=").append(endDate);
        }
        return sb.toString();
    }

    /**
     * 重新读取排序配置并刷新数据
     */
    @Override
    public void dataSetChanged() {
        // Only default mode reacts: sort settings are reloaded and the current window is requested
        // again.
        if (isDefaultMode) {
            loadSortPreferences();
            RequestSender.sendRequest(2604, startYear, getInstanceId(), buildRequestParams());
            if (simpleListAdapter != null) {
                simpleListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * month is 0-based, as from Calendar or DatePicker, and gets 1 added; month 0 and day 5 follow
     * the year as "01" and "05".
     */
    private String formatCompactDate(int year, int month, int day) {
        return (year + padTwoDigits(month + 1) + padTwoDigits(day));
    }

    /**
     * Same parts as formatCompactDate, joined with dashes, for showing in the date edits.
     */
    private String formatDisplayDate(int year, int month, int day) {
        return (year + "-" + padTwoDigits(month + 1) + "-" + padTwoDigits(day));
    }

    /**
     * Pads 0 to 9 with a leading zero: 7 becomes "07", and 12 stays "12".
     */
    private static String padTwoDigits(int value) {
        return value < 10 ? ("0" + String.valueOf(value)) : String.valueOf(value);
    }

    /**
     * 选定起始日期：把选中的日期写入页面的起始日期（查询用yyyyMMdd，显示用yyyy-MM-dd）
     */
    static class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
        private final RzrqFinancingMark page;

        StartDateSetListener(RzrqFinancingMark page) {
            this.page = page;
        }

        @Override
        public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Picker months arrive 0-based, which both formatters expect.
            String compact = page.formatCompactDate(year, monthOfYear, dayOfMonth);
            String display = page.formatDisplayDate(year, monthOfYear, dayOfMonth);
            page.startDate = compact;
            page.startDateText = display;
            setText(page.startDateEdit, display);
        }

        private static void setText(EditText editText, String text) {
            if (editText != null) {
                editText.setText(text);
            }
        }
    }

    /**
     * 选定截止日期：把选中的日期写入页面的截止日期（查询用yyyyMMdd，显示用yyyy-MM-dd）
     */
    static class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
        private final RzrqFinancingMark page;

        EndDateSetListener(RzrqFinancingMark page) {
            this.page = page;
        }

        @Override
        public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The same conversion as the start listener, stored in the end fields.
            String compact = page.formatCompactDate(year, monthOfYear, dayOfMonth);
            String display = page.formatDisplayDate(year, monthOfYear, dayOfMonth);
            page.endDate = compact;
            page.endDateText = display;
            setText(page.endDateEdit, display);
        }

        private static void setText(EditText editText, String text) {
            if (editText != null) {
                editText.setText(text);
            }
        }
    }

    /**
     * 消息处理：1 按当前模式刷新界面（模式变更后重新请求），2/3 按搜索到的股票代码查询标的
     */
    static class FinancingHandler extends Handler {
        private final RzrqFinancingMark page;

        FinancingHandler(RzrqFinancingMark page, Object unused) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 按日期查询的模式显示日期栏
                    if (page.zjlsView != null) {
                        // The date bar shows only in recent mode.
                        page.zjlsView.setVisibility(page.isRecentMode ? View.VISIBLE : View.GONE);
                    }
                    // Requests again only if a request was already sent; before the first
                    // request() this only updates the bar.
                    if (page.hasRequested) {
                        page.setHasReqFirst(false);
                        page.sendRefreshRequest();
                    }
                    break;
                case 2:
                case 3:
                    String code = (String) msg.obj;
                    // true passes hideKeyboard, so helpers are hidden once the search layout
                    // finishes sliding out.
                    page.showSearchBoxIfHidden(true);
                    if (msg.what == 3 && page.queryInput != null) {
                        // Non-empty text does not trigger a reload in QueryTextWatcher, which
                        // reacts only to empty text.
                        page.queryInput.setText(code);
                    }
                    // 搜索到的代码作为 2102 的值
                    RequestSender.sendRequest(2604, page.startYear, page.getInstanceId(),
                            "reqctrl=5100\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + code);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 记录搜索关键字；搜索后清空搜索框时恢复完整列表
     */
    static class QueryTextWatcher implements TextWatcher {
        private final RzrqFinancingMark page;

        QueryTextWatcher(RzrqFinancingMark page) {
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
            page.searchKeyword = text;
            // Reloads only when the box becomes empty and the last table arrived while it held
            // text; clearing hasSearchText first stops repeated reloads.
            if (text.length() == 0 && page.hasSearchText) {
                page.hasSearchText = false;
                page.setHasReqFirst(false);
                page.sendRefreshRequest();
            }
        }
    }

    /**
     * 搜索布局收起动画结束后隐藏该布局，需要时一并收起输入助手
     */
    static class SearchLayoutAnimationListener implements Animation.AnimationListener {
        private final RzrqFinancingMark page;
        private final View layout;
        private final boolean hideKeyboard;

        SearchLayoutAnimationListener(RzrqFinancingMark page, View layout, boolean hideKeyboard) {
            this.page = page;
            this.layout = layout;
            this.hideKeyboard = hideKeyboard;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The layout is hidden only now, so it stays visible for the whole slide-out.
            layout.setVisibility(View.GONE);
            if (hideKeyboard) {
                page.prepareInputFocus(null);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * 查询结果为空时提示
     */
    static class EmptyDataRunnable implements Runnable {
        private final RzrqFinancingMark page;

        EmptyDataRunnable(RzrqFinancingMark page) {
            this.page = page;
        }

        @Override
        public void run() {
            ToastUtil.makeText(page.getContext(), "没有记录", 2000, 0).show();
        }
    }

    /**
     * 文本响应：以其标题和内容弹框提示
     */
    static class ErrorResultRunnable implements Runnable {
        private final RzrqFinancingMark page;

        ErrorResultRunnable(RzrqFinancingMark page) {
            this.page = page;
        }

        @Override
        public void run() {
            // stockCode and stockName are read when this runs, so it shows the latest text
            // response.
            new AlertDialog.Builder(page.getContext()).setTitle(page.stockCode).setMessage(page.stockName)
                    .setPositiveButton("确定", new DialogConfirmListener(page)).create().show();
        }
    }

    /**
     * 未登录时提示先登录
     */
    static class LoginPromptRunnable implements Runnable {
        private final RzrqFinancingMark page;

        LoginPromptRunnable(RzrqFinancingMark page) {
            this.page = page;
        }

        @Override
        public void run() {
            ToastUtil.makeText(page.getContext(), page.getResources().getString(R.string.login_first), 4000, 1).show();
        }
    }

    /**
     * 弹框确定：关闭弹框
     */
    static class DialogConfirmListener implements DialogInterface.OnClickListener {
        DialogConfirmListener(RzrqFinancingMark page) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only closes the dialog; the page passed to the constructor is not kept.
            dialog.dismiss();
        }
    }
}
