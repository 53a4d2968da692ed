/*
 * Combines a stock-code search box, its autocomplete suggestions and a search-history panel with a
 * draggable table whose rows come from MiddlewareProxy requests sent under FRAME_ID and PAGE_ID.
 * Typing, an IME action or a list pick posts a message to MyUIHandler, which clears the table,
 * closes the search panel and calls sendRequest. Replies reach receive: table data goes back
 * through the same handler to handleTableDataReply, and text replies open a tip dialog. Scrolling
 * past the loaded rows makes refreshTableItems request a new window built by getRequestText, and a
 * row click opens a frame chosen by the row's buy/sell text. init, run from onFinishInflate, must
 * finish before the views, model, controller or keyboard list are used.
 */
package com.evtanix.android.weituo.zxqygz;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinInputMethod;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQGZStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseLogStockAdapter;
import com.evtanix.plat.android.database.adapter.base.BaseStockAdapter;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppContext;
import unnamed.ComponentPage;
import unnamed.Component2;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.MarketListState;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StockListItem;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;
import unnamed.TitleStruct;

/**
 * 新三板搜索组件
 *
 */
public class zxgzYXGSBHQ extends ColumnDragableTableWeiTuo implements View.OnClickListener,
        Component, DataReceiver, Component2, View.OnFocusChangeListener, ComponentPage, View.OnTouchListener,
        SoftKeyboard.OnImeActionListener, ComponentContainer  {
    /**
     * Sent as the frame of every request, and passed as text in mframeId of the stock info built
     * on a row click.
     */
    public static final int FRAME_ID = 3308;

    /**
     * MyUIHandler switches on the literals 1, 2 and 3, which equal these three constants, so
     * changing a value here breaks the dispatch. This message only searches.
     */
    public static final int HANDLER_AUTO_SEARCH = 1;

    /**
     * Like HANDLER_AUTO_SEARCH, but it also writes the picked code into the search box before
     * searching.
     */
    public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 2;

    public static final int PAGE_ID = 21800;

    /**
     * receive uses this value to hand table replies to the handler.
     */
    public static final int UPDATE_TABLE_DATA = 3;

    /**
     * 第0列股票代码
     */
    private static final int STOCK_KEY = 2102;

    /**
     * 1个EQ的请求参数
     */
    public static final RequestParams requestParam = RequestParamFactory.create(new int[]{
            STOCK_KEY, 36694, 36695});

    /**
     * Its current text is the code sent by getRequestText. The text watcher and onImeAction read
     * it to decide when to search.
     */
    public AutoCompleteTextView autoStockCode;

    /**
     * The table area. It is shown whenever the search panel is closed and hidden while the panel
     * is open. handleBackButtonClick reads its visibility to choose between leaving the page and
     * only closing the panel.
     */
    public LinearLayout mStockList = null;

    public ListView mHistoryListView;

    /**
     * Clicking it empties the box and reloads the unfiltered table.
     */
    public ImageView mClearButton = null;

    /**
     * Holds at most one tip dialog. showTipsDialog dismisses a dialog still showing before it
     * creates a new one.
     */
    public Dialog mDialog;

    /**
     * Arms the auto search. A digits-only text shorter than 6 sets it. The first digits-only text
     * of 6 or more while it is set clears it and searches once, so later edits that keep the
     * length at 6 or more do not search again until the text drops below 6.
     */
    public boolean enlager = false;

    // 是否已经发送过首次请求
    public boolean hasReqFirst = false;

    public String textViewRecentText;

    /**
     * Supplies the autocomplete adapter and the search-log adapter. It is resumed, paused and
     * destroyed along with the page.
     */
    public StockAdapterController controller;

    // 多个软键盘支持信息
    public ArrayList<SoftKeyboardEntry> editSoftKayBoardList;

    /**
     * One shared slide-out animation for the history panel. hiddenListView replaces its listener
     * on every hide.
     */
    public Animation hiddenAnimation;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. That lets
     * receive hand table data to it, and the table updates then happen on that thread.
     */
    public MyUIHandler handler = new MyUIHandler();

    /**
     * Pairs a custom keyboard with the view it serves. handleSoftKeyBoard matches anchorView
     * against its argument by identity.
     */
    public class SoftKeyboardEntry {
        public static final int DEFAULT_VALUE = 0;

        public SoftKeyboard keyboard;

        public View anchorView;

        /**
         * handleSoftKeyBoard returns this value when it hides this entry's keyboard.
         */
        public int keyboardIndex;
    }

    public zxgzYXGSBHQ(Context context) {

        super(context);
    }

    /**
     * Used when the view is inflated. The children are looked up later, in init, not here.
     */
    public zxgzYXGSBHQ(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    /**
     * After the base class redraws, checks whether the visible rows left the loaded window
     * [scrollPos, scrollPos + rows). Example: with scrollPos 20 and rows 100, a first visible row
     * of 10 is below 20, and a last visible row of 120 reaches 120; either case sets mBusy and
     * requests a new window.
     */
    @Override
    public void refreshTableItems() {

        // Before init creates the model there is nothing to draw or request.
        if (model == null) {
            return;
        }
        super.refreshTableItems();

        int top = listview.getFirstVisiblePosition();
        int bottom = listview.getLastVisiblePosition();
        // The rows > 0 test keeps an empty model (rows 0) from making every refresh request again
        // just because bottom is at least scrollPos.
        if ((top < model.scrollPos
                || (bottom >= model.scrollPos + model.rows && model.rows > 0))) {// 滚出当前数据子集，需要请求新数据
            mBusy = true;
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText());
        }
    }

    /**
     * 生成请求数据的文本
     */
    private String getRequestText() {

        // Defaults to the first 100 rows. When the model holds rows, the window starts 20 rows
        // above the first visible row and covers the visible span plus 40, at least 100. Example:
        // top 50, bottom 60 gives pos 30 and length max(50, 100) = 100; top 5, bottom 200 gives
        // pos 0 and length 235.
        int pos = 0;
        int length = 100;
        if (model != null && model.rows > 0) {
            int top = listview.getFirstVisiblePosition();
            int bottom = listview.getLastVisiblePosition();
            pos = top;
            pos = Math.max(pos - 20, 0);// 向前多取20条
            length = bottom - top;
            length += 40;// 上下多取20条
            length = Math.max(length, 100);
        }

        // A saved list state whose firstVisiblePos is not -1 replaces the computed start.
        // savePageState is what stores that state.
        MarketListState m = ((HexinApplication) getContext().getApplicationContext())
                .getMarketListState();
        if (m != null) {
            if (m.firstVisiblePos != -1) {
                pos = m.firstVisiblePos;
            }
        }

        // 1个EQ的请求字段
        return requestParam.put(new String[]{autoStockCode.getText().toString(), pos + "", length + ""})
                .parseString();

    }

    /**
     * 处理搜索和表格数据的消息
     */
    @SuppressLint("HandlerLeak")
    public class MyUIHandler extends Handler {
        /**
         * Runs on the handler's thread. Cases 1 and 2 reset the table to an empty model before
         * asking for the first 20 rows of the code, so old rows do not show while the reply is
         * pending.
         */
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 1:
                clearListViewData();
                setSearchVisible(false, null);
                String code1 = (String) msg.obj;
                sendRequest(code1, 0, 20);
                break;
            // enlager is set before setText, so the text watcher treats the written code as fresh
            // input. A code of 6 or more digits therefore also posts a HANDLER_AUTO_SEARCH
            // message.
            case 2:
                clearListViewData();
                setSearchVisible(false, null);
                clearFocus();

                if (autoStockCode != null) {
                    enlager = true;
                    autoStockCode.setText((String) msg.obj);
                }
                sendRequest((String) msg.obj, 0, 20);
                break;
            case 3:
                // Passes the component's current model as the target for the reply data.
                if (msg.obj instanceof StuffTableStruct) {
                    handleTableDataReply((StuffTableStruct) msg.obj, model);
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * Child views exist only after inflation, which is why init and the theme run here rather than
     * in the constructors.
     */
    @Override
    public void onFinishInflate() {

        super.onFinishInflate();
        init();
        inittheme();

    }

    /**
     * The model is created first because refreshTableItems and clearListViewData depend on it. The
     * controller is built before the box and history list get its adapters.
     */
    public void init() {

        model = new AndroidMarketOrderTableLandscapeModel();
        mClearButton = (ImageView) findViewById(R.id.btn_clear);
        mStockList = (LinearLayout) findViewById(R.id.stock_list);
        autoStockCode = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
        mHistoryListView = (ListView) findViewById(R.id.listView);
        mHistoryListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        mHistoryListView.setDividerHeight(1);
        mHistoryListView.setSelector(ThemeManager.getDrawableRes(
                getContext(), R.drawable.list_item_pressed_bg));

        mClearButton.setOnClickListener(this);

        // 输入框相关
        autoStockCode.setOnKeyListener(new OnKeyListener() {
            // A back key-down in the box goes to handleBackButtonClick. The key is consumed only
            // when that call just closed the search panel.
            @Override
        	 public boolean onKey(View v, int keyCode, KeyEvent event) {
        	  if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        		  return  handleBackButtonClick();
        	  }
        	  return false;
        	 }
        	});
        autoStockCode.setOnFocusChangeListener(this);
        autoStockCode.setOnItemClickListener(mOnitemClickListener);
        autoStockCode.setOnClickListener(this);
        autoStockCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Keeps the text as it was before each edit.
                textViewRecentText = s.toString();

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text does nothing. Digits shorter than 6 arm the search. Digits of 6 or
                // more search once if armed. Non-digit text of 6 or more is cleared with a toast.
                // Shorter non-digit text is left alone. Example: "12" arms, and "123456" then
                // sends a HANDLER_AUTO_SEARCH message.
                String textViewText = autoStockCode.getText() == null ? "" : autoStockCode.getText().toString();
                if (!(textViewText == null || textViewText.length() <= 0)) {
                    if (isDigital(textViewText)) {
                        if (textViewText.length() < 6) {
                            enlager = true;
                        } else if (enlager) {
                            enlager = false;
                            handleCode(textViewText, 1);
                        }

                    } else if (textViewText.length() >= 6) {
                        // 输入错误内容，应该被清空
                        handleSearchInputError();
                    }
                }
            }
        });

        // The autocomplete side observes the box and calls back hideSoftKeyboard on this
        // component. Both adapters use the XINSB type.
        controller = new StockAdapterController.StockAdapterControllerBuilder().setContext(getContext())
                .setStockBuilder(
                        new ControllerAdapterBuilder.StockBuilder().setType(ControllerAdapterBuilder.StockBuilder.Type.XINSB)
                                .setObservedTextView(autoStockCode).setOnHideSoftKeyboardListener(this))
                                .setLogBuilder(new ControllerAdapterBuilder.LogBuilder().setType(ControllerAdapterBuilder.LogBuilder.Type.XINSB)).build();

        autoStockCode.setAdapter(controller.getStockListAdapter());

        // 查询记录相关
        mHistoryListView.setOnItemClickListener(mOnitemClickListener);
        mHistoryListView.setOnTouchListener(this);
        // Runs the log query before the adapter is set and the count is read, so the history panel
        // starts hidden when the log is empty.
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
        mHistoryListView.setAdapter(controller.getSearchLogListAdapter());
        if (controller.getSearchLogListAdapter().getCount() <= 0) {
            LinearLayout llayout = (LinearLayout) findViewById(R.id.stock_search);
            llayout.setVisibility(View.GONE);
        }

        // 表格相关
        simpleListAdapter = new SimpleListAdapter();
        // The table list reports clicks, scrolling and drag touches back to this component.
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnItemClickListener(this);

        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);
        header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
        // Sorting is off, so header taps do not reorder rows.
        header.setSortable(false);
        header.setMhandler(mHandler);

        // Notice and loading texts that the base table class shows.
        toast = getResources().getString(R.string.list_notice);
        loading = getResources().getString(R.string.list_loading);
        // 初始化软键盘和动画效果
        initSoftKeyBoard();
        // The animation is loaded once here and reused by each hiddenListView call.
        hiddenAnimation = AnimationUtils
                .loadAnimation(getContext(), R.anim.push_left_out);
    }

    /**
     * 设置软键盘
     */
    private void initSoftKeyBoard() {

        // Clearing first keeps repeated calls from piling up entries. The list ends with exactly
        // one entry, anchored to autoStockCode with index 0.
        if (editSoftKayBoardList == null) {
            editSoftKayBoardList = new ArrayList<SoftKeyboardEntry>();
        }
        editSoftKayBoardList.clear();
        // default索引为0
        SoftKeyboard keyBoard = new SoftKeyboard(getContext(), 0);
        keyBoard.setEdit(autoStockCode);
        keyBoard.setOnImeActionListener(this);

        SoftKeyboardEntry entry = new SoftKeyboardEntry();
        entry.anchorView = autoStockCode;
        entry.keyboard = keyBoard;
        entry.keyboardIndex = SoftKeyboardEntry.DEFAULT_VALUE;

        editSoftKayBoardList.add(entry);
    }

    /**
     * Looks the views up again by id. The focus EditText gets the same text color as the search
     * box.
     */
    public void inittheme() {

        int tcolor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        AutoCompleteTextView autoStockCode = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
        EditText textInput = (EditText) findViewById(R.id.edittext_focus);
        autoStockCode.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
        autoStockCode.setTextColor(tcolor);
        textInput.setTextColor(tcolor);
    }

    /**
     * 发送请求
     *
     * @param code
     *            请求股票代码
     * @param startIndex
     *            起始行
     * @param len
     *            返回的长度
     *
     */
    private void sendRequest(String code, int startIndex, int len) {

        // requestParam is a single static object shared with getRequestText. Each caller
        // overwrites all three values and serializes at once, so the string holds only this call's
        // code, start and length. Example: ("", 0, 20) asks for the first 20 rows with an empty
        // code.
        requestParam.put(new String[]{code, startIndex + "", len + ""});
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestParam.parseString());
    }

    /**
     * With matches(), the whole string must be digits, and at least one digit is needed, so the
     * empty string fails.
     */
    public static final Pattern DIGITAL_PATTERN = Pattern.compile("[0-9]\\d*");

    public boolean isDigital(String string) {

        Matcher matcher = DIGITAL_PATTERN.matcher(string);
        return matcher.matches();
    }

    /**
     * True only for a non-null string of exactly 6 characters whose start passes
     * HexinUtils.isXinSBStockBeginWith.
     */
    public boolean isXinSBStockCode(String s) {
        return s != null && s.length() == 6 && HexinUtils.isXinSBStockBeginWith(s);
    }

    /**
     * 处理 用户输入内容 错误
     */
    private void handleSearchInputError() {
        // Setting the box to empty runs afterTextChanged with empty text, which does nothing, so
        // this cannot loop.
        autoStockCode.setText("");
        Toast.makeText(getContext(), R.string.gfbjzr_search_input_error_text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 发送处理股票代码的消息
     *
     * @param code
     */
    private void handleCode(String code, int what) {

        // A null anchor matches no keyboard entry, so every shown keyboard is hidden before the
        // search. A null code hides keyboards but sends no message. The message is queued and
        // handled later, not run inline.
        handleSoftKeyBoard(null);

        if (code != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = code;
            handler.sendMessage(msg);
        }

    }

    @Override
    public void onClick(final View view) {

        // Dispatches by view id. Unknown ids are ignored.
        int id = view.getId();
        if (id == R.id.btnFh) {
            handleBackButtonClick();
        } else if (id == R.id.auto_stockcode) {
            handleAutoStockSearchClick(view);
        } else if (id == R.id.btn_clear) {
            handleClearButtonClick();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    	// Clicks outside the loaded window [scrollPos, scrollPos + rows) are dropped because those
    	// rows hold no values.
    	closeSoftKeyBoards();
        if (model == null) {
            return;
        }
        if (position < model.scrollPos || position >= model.scrollPos + model.rows) {
            return;
        }

        EQAction action = null;
        int startCount = model.getScrollPos();
        // Converts the list position to a model row. Example: with scrollPos 40, position 45 reads
        // row 5. With scrollPos 0 the position is already the row.
        if (startCount > 0) {
            position = position - startCount;
        }
        String stockCode = model.getValueById(position, 2102);
        String stockName = model.getValueById(position, 2103);
        String stockUnionCode = model.getValueById(position, 3813);
        String stockXiWei = model.getValueById(position, 3812);
        String wtBuySell = model.getValueById(position, 2109);
        String wtAmount = model.getValueById(position, 2126);
        String wtPrice = model.getValueById(position, 2127);
        // Text containing 买 opens frame 3302 and text containing 卖 opens frame 3301. Any other
        // text leaves action null, so nothing happens.
        if (wtBuySell.contains("买")) {
            action = new EQGotoFrameAction(1, 3302);
        } else if (wtBuySell.contains("卖")) {
            action = new EQGotoFrameAction(1, 3301);
        }
        if (action != null) {
            EQGZStockInfo stockInfo = new EQGZStockInfo(stockName, stockCode);
            stockInfo.mxiWei = stockXiWei;
            stockInfo.myueDingHao = stockUnionCode;
            stockInfo.mframeId = FRAME_ID + "";
            stockInfo.mWtAmount = wtAmount;
            stockInfo.mPrice = wtPrice;
            action.setParam(new EQGotoParam(0, stockInfo));
            MiddlewareProxy.executorAction(action);
        }
    }

    private AndroidMarketOrderTableLandscapeModel makeNoDataModel() {

        // Returns a model with zero rows and columns and null data arrays. clearListViewData gives
        // it to the adapter, so the table shows nothing until the next reply.
        AndroidMarketOrderTableLandscapeModel model = new AndroidMarketOrderTableLandscapeModel();
        // The fields on the new empty model are set one by one below.
        model.ids = null;
        model.rows = 0;
        model.cols = 0;
        model.values = null;
        model.colors = null;
        model.totalSize = 0;
        model.scrollPos = 0;
        model.tableHeads = null;

        return model;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {

        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    /**
     * No title struct is supplied.
     */
    @Override
    public TitleStruct getTitleStruct() {

        return null;
    }

    @Override
    public int OnNotifyProcess(String productType) {

        return 0;
    }

    @Override
    public void receive(StuffBaseStruct msg) {

        // Replies may arrive off the UI thread. Table data is forwarded as an UPDATE_TABLE_DATA
        // message, and text replies are posted to this view to show a dialog. Null and other reply
        // types are ignored.
        if (msg != null) {
            if (msg instanceof StuffTableStruct) {
                StuffTableStruct tableData = (StuffTableStruct) msg;
                Message message = Message.obtain();
                message.what = UPDATE_TABLE_DATA;
                message.obj = tableData;
                handler.sendMessage(message);

            } else if (msg instanceof StuffTextStruct) {// 提示信息

                final StuffTextStruct tt = (StuffTextStruct) msg;
                final String tip = tt.getContent();// 提示的内容
                final String caption = tt.getCaption();
                post(new Runnable() {

                    @Override
                    public void run() {
                        showTipsDialog(caption, tip);
                    }
                });
            }

        }
    }

    private boolean setSearchVisible(boolean visible, View view) {

        // Opening shows the keyboard anchored to view, hides the table and reveals the history
        // panel if the log has entries. Closing hides every keyboard, shows the table, animates
        // the history panel out and clears focus. It always returns false.
        if (visible) {
            handleSoftKeyBoard(view);
            mStockList.setVisibility(View.GONE);
            displayListView();
        } else {
            handleSoftKeyBoard(null);
            mStockList.setVisibility(View.VISIBLE);
            hiddenListView();
            clearFocus();
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Any back key event first hides a shown custom keyboard and is consumed if one was
        // visible. Only otherwise does normal dispatch run.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (checkForSoftKeyBoards()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onImeAction(int actionId, View view) {

        if (autoStockCode == null) {
            return;
        }
        // Acts only when the box's IME action id is 7.
        if (autoStockCode.getImeActionId() == 7) {
            BaseStockAdapter stockAdapter = controller.getStockListAdapter();
            int count = stockAdapter.getCount();
            String strFromTV = autoStockCode.getText().toString();
            // With suggestions and non-empty text, the first suggestion is logged, saved and
            // applied through message 2. Any exception on this path ends the action with no
            // search.
            if (count > 0 && strFromTV != null && !"".equals(strFromTV)) { // 联想框有数据

                try {
                    StockListItem item = (StockListItem) stockAdapter.getItem(0);
                    EQBasicStockInfo saveItem = EQBasicStockInfo.converter(item);
                    saveCodeToSeachLog(saveItem);
                    MiddlewareProxy.updateStockInfoToDb(saveItem);
                    handleCode(item.code, 2);
                } catch (Exception e) {
                }

            } else {
                // Without suggestions, the raw text is searched only when StringUtils4.isValidCode
                // accepts it.
                String code = autoStockCode.getText().toString();
                // 查询规则： 能识别出股票代码的，正常查询
                if (StringUtils4.isValidCode(code)) {
                    handleCode(code, 1);
                }
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // Gaining focus puts the cursor at the end of the text and opens the search panel. Losing
        // focus does nothing here.
        if (hasFocus) {
            if (view == autoStockCode) {
                Editable edit = autoStockCode.getText();
                if (edit != null) {
                    String s = edit.toString();
                    if (s != null) {
                        Selection.setSelection(edit, s.length());
                    }
                }
                setSearchVisible(true, view);
            }
        }
    }

    @Override
    public void request() {

        // Without a login, the user is sent to the login frame. With one, only the first call
        // sends a request for the first 20 unfiltered rows. Later calls do nothing, and refreshes
        // come from scrolling, dataSetChanged or searches.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else if (!hasReqFirst) {
            sendRequest("", 0, 20);
            hasReqFirst = true;
        }

    }

    /**
     * 用户未登录时,提示并跳转的登录界面
     *
     */
    private void gotoWeituoLoginFirst() {

        // The toast is posted to this view's queue. The frame action is run with its UI-thread
        // flag set to false.
        post(new Runnable() {

            @Override
            public void run() {

                ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first),
                        4000, Toast.LENGTH_LONG).show();
            }
        });

        EQGotoFrameAction eqAction = new EQGotoFrameAction(0, 2602);
        eqAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(eqAction);

    }

    @Override
    public void dataSetChanged() {

        // 因SimpleAdapter的数据改动了，所以view的数据内容也跟着要改动
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText());
        if (simpleListAdapter != null) {
            simpleListAdapter.notifyDataSetChanged();//适配器数据改变
        }

    }

    /**
     * Shared by the history list and the autocomplete box. The parent's identity picks the
     * adapter. Only autocomplete picks are also written to the stock database, and both kinds are
     * logged and then applied through HANDLER_SET_EDIT_CODE_FROM_LIST.
     */
    public AdapterView.OnItemClickListener mOnitemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String codeString = null;
            EQBasicStockInfo info = null;
            // 自动匹配相关
            if (parent == mHistoryListView) {
                // 历史记录相关

                if (controller.getSearchLogListAdapter() == null) {
                    return;
                }
                StockListItem item = controller.getSearchLogListAdapter().getItem(position);
                codeString = item.code; // 将点击记录编号置为key值
                info = EQBasicStockInfo.converter(item);
            } else {
                if (controller.getStockListAdapter() == null) {
                    return;
                }
                StockListItem item = controller.getStockListAdapter().getItem(position);
                codeString = item.code;
                info = EQBasicStockInfo.converter(item);
                MiddlewareProxy.updateStockInfoToDb(info);
            }
            saveCodeToSeachLog(info);
            handleCode(codeString, HANDLER_SET_EDIT_CODE_FROM_LIST);
        }
    };

    private void saveCodeToSeachLog(EQBasicStockInfo info) {

        // Records the pick, then reruns the log query so the history panel includes it.
        if (info == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(info);
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Action 2 is MotionEvent.ACTION_MOVE, so dragging the history list hides the keyboards.
        // Returning false leaves scrolling to the list.
        int action = event.getAction();
        if (view == mHistoryListView && 2 == action) {
            handleSoftKeyBoard(null);
        }
        return false;
    }

    private boolean hideSoftKeyBoard(SoftKeyboard softKeyBoard){
        // Returns true only when the keyboard was showing and got hidden.
        boolean hide = false;
        if(softKeyBoard.isInputViewShown()){
            softKeyBoard.hideWindow();
            hide = true;
        }
        return hide;
    }

    private void displaySoftKeyBoard(final SoftKeyboard softKeyBoard){
        // Shows the keyboard only if it is not already shown, so repeated calls do not reopen it.
        if(!softKeyBoard.isInputViewShown()){
            softKeyBoard.showWindow(true,getContext());
        }
    }

    /**
     * 显示软键盘
     *
     * @param anchorView
     *
     * @return 被隐藏的软键盘的索引，没有隐藏时为-1
     *
     */
    private int handleSoftKeyBoard(View anchorView) {
        // For the entry anchored to anchorView, hiding of the system IME is posted (flag 2 is
        // HIDE_NOT_ALWAYS), the custom keyboard is shown, and below API 14 the view's raw input
        // type is set to 0. Every other keyboard is hidden, and if several get hidden, the last
        // one's index is returned. A null anchor hides them all.
        int goneId = -1;
        if(editSoftKayBoardList != null && editSoftKayBoardList.size()>0){
            for (int i = 0; i <editSoftKayBoardList.size(); i++) {
                SoftKeyboardEntry entry = editSoftKayBoardList.get(i);
                if (entry != null) {
                    final SoftKeyboard keyBoard = entry.keyboard;
                    if (keyBoard != null) {
                        if (entry.anchorView == anchorView) {
                            final View view = anchorView;
                            post(new Runnable(){
                                @Override
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager)getContext()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
                                }});
                            displaySoftKeyBoard(keyBoard);
                            if (android.os.Build.VERSION.SDK_INT < 14) { // 关闭系统键盘的提示
                                if (anchorView instanceof AutoCompleteTextView) {
                                    AutoCompleteTextView edit = (AutoCompleteTextView) anchorView;
                                    edit.setRawInputType(0);
                                } else if (anchorView instanceof EditText) {
                                    EditText edit = (EditText) anchorView;
                                    edit.setRawInputType(0);
                                }
                            }
                        }else{//隐藏不用到的键盘
                           if( hideSoftKeyBoard(keyBoard)){
                               goneId = entry.keyboardIndex;
                           }
                        }
                    }

                }
            }
        }
        return goneId;
    }

    /**
     * 退出键盘
     */
    @Override
    public boolean hideSoftKeyboard() {
        // Called back by the controller's autocomplete. It hides every keyboard and always returns
        // false.
        handleSoftKeyBoard(null);
        return false;
    }

    /**
     * 返回按钮点击时 调用的方法
     */
    private boolean handleBackButtonClick() {

        // With the table showing, keyboards are closed, a back action runs and false is returned.
        // With the search panel open, the panel is closed, the full list reloads when the box is
        // empty, and true is returned.
        LinearLayout llayout = mStockList;
        // 股票列表可见时关闭软键盘并返回
        if (llayout.getVisibility() == View.VISIBLE) {
            closeSoftKeyBoards();
            MiddlewareProxy.executorAction(new EQBackAction(1));
        } else { // 搜索页面隐藏其中的悬浮窗口
            setSearchVisible(false, null);
            if (autoStockCode != null) {
                Editable s = autoStockCode.getText();
                if (s != null) {
                    if (s.toString() == null || "".equals(s.toString())) {
                        sendRequest("", 0, 20);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 搜索框被点击时调用的方法
     */
    private void handleAutoStockSearchClick(View view) {

        // Opens the panel with the keyboard anchored to the clicked box.
        setSearchVisible(true, view);
    }

    /**
     * 清除按钮被点击时调用的方法
     */
    private void handleClearButtonClick() {

        // The table is emptied first, so old rows do not show while the unfiltered request is
        // pending. Emptying the box does not trigger a search because the text watcher ignores
        // empty text.
        clearListViewData();
        autoStockCode.setText("");
        setSearchVisible(false, null);
        sendRequest("", 0, 20);
    }

    private void clearListViewData() {
        // The adapter receives the empty model at once. The header update and redraw are posted
        // through mHandler and run later, and the header is given this component's model field,
        // not the empty one.
        AndroidMarketOrderTableLandscapeModel clearModel = makeNoDataModel();// 无数据的时候清空列表
        simpleListAdapter.setItems(clearModel);
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                if (simpleListAdapter != null) {
                    header.setModel(model);
                    listview.setListHeader(header);//显示表格
                    simpleListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void notifyByCodeFocus() {

        // Reveals the history panel only when the log has entries. It never hides the panel;
        // hiddenListView does that.
        BaseLogStockAdapter logListAdapter = controller.getSearchLogListAdapter();
        logListAdapter.runQueryOnBackgroundThread();
        int count = logListAdapter.getCount();
        if (count > 0) {
            LinearLayout llayout = (LinearLayout) findViewById(R.id.stock_search);
            llayout.setVisibility(View.VISIBLE);
        }
    }

    private void hiddenListView() {

        // Only a visible panel is animated. It becomes GONE when the animation ends, not when it
        // starts.
        final LinearLayout llayout = (LinearLayout) findViewById(R.id.stock_search);
        if (llayout.getVisibility() == View.VISIBLE) {
            hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    llayout.setVisibility(View.GONE);
                }
            });
            llayout.startAnimation(hiddenAnimation);
        }
    }

    private void displayListView() {
        // Opening the panel only refreshes the log and reveals it when not empty.
        notifyByCodeFocus();
    }

    @Override
    public void savePageState() {

        // The first visible row is stored only when the list holds rows, and getRequestText starts
        // from it later.
        MarketListState state = new MarketListState();
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        state.firstVisiblePos = firstVisiblePosition;
        if (listview.getCount() > 0) {
            ((HexinApplication) getContext().getApplicationContext())
                    .setMarketListState(state);
        }
    }

    /**
     * Adds nothing to TableModel. It is the type this component creates for its table data.
     */
    public class AndroidMarketOrderTableLandscapeModel extends TableModel {

    }

    public int getInstanceId() {

        // Asks InstanceRegistry.register for an id on every call. A QueueFullException is printed
        // and -1 is returned.
        int value = -1;
        try {
            value = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {

    }

    @Override
    public void onRemove() {
        // Unregisters this component and destroys the controller's adapters when the page is
        // removed.
        InstanceRegistry.unregister(this);
        controller.destroy();
    }

    @Override
    public void onForeground() {

        // Resumes the controller's adapters when the page comes back.
        controller.resume();
    }

    @Override
    public void onBackground() {

        // Keyboards are closed (and destroyed) before the controller pauses.
        closeSoftKeyBoards();
        controller.pause();
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * 检查是否有软键盘可以关闭
     */
    public boolean checkForSoftKeyBoards(){
        // Hides only the first shown keyboard and reports true. The list must already exist, which
        // init guarantees.
        for (int i = 0; i < editSoftKayBoardList.size(); i++) {
            SoftKeyboardEntry entry = editSoftKayBoardList.get(i);
            if (entry != null) {
                HexinInputMethod keyBoard = entry.keyboard;
                if (keyBoard != null) {
                    if (keyBoard.isInputViewShown()) {
                        keyBoard.hideWindow();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 关闭软键盘
     */
    private void closeSoftKeyBoards() {

        // Hides and calls onDestroy on every keyboard, but the entries stay in the list.
        if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
            for (int i = 0; i < editSoftKayBoardList.size(); i++) {
                SoftKeyboardEntry entry = editSoftKayBoardList.get(i);
                if (entry != null) {
                    SoftKeyboard keyBoard = entry.keyboard;
                    if (keyBoard != null) {
                        keyBoard.hideWindow();
                        keyBoard.onDestroy();
                    }
                }
            }
        }
    }

    /**
     * 显示一个提示信息的dialog
     *
     * @param caption
     *            dialog的标题
     * @param tipStr
     *            dialog的内容
     */
    public void showTipsDialog(String caption, String tipStr) {

        // Keeps at most one tip dialog open by dismissing the previous one first.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = DialogFactory
                .createOneButtonDialog(getContext(), caption, tipStr, getResources().getString(R.string.button_ok));
        // When the factory returns no dialog, nothing is shown.
        if (mDialog == null) {
            return;
        }
        // The OK button only dismisses the dialog.
        mDialog.findViewById(R.id.ok_btn).setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    public void onActivity() {

    }

    /**
     * Locking and unlocking do nothing for this component.
     */
    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }
}
