/*
 * A stock-code search page that shows a filtered list of orders or entrusts in a draggable table.
 * Its code box has its own soft keyboard, a suggestion dropdown and a search-history list. Typing,
 * picking a suggestion or history row, or pressing the keyboard's action key hides the search area
 * and sends a message to MyUIHandler. That handler calls sendRequest, which fills REQUEST_STRING
 * with the code, start row, row count and buy/sell mode. Table replies arrive in receive, which
 * builds a TableModel2, colours each row by its direction column and passes the model to the
 * inherited mMyHandler. Tapping a table row then opens a buy or sell frame, prefilled with that
 * row's values.
 */
package com.evtanix.android.weituo.zxqygz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQGZStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseLogStockAdapter;
import com.evtanix.plat.android.database.adapter.base.BaseStockAdapter;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import com.evtanix.util.HexinUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppContext;
import unnamed.ComponentPage;
import unnamed.MarketListState;
import unnamed.RuntimeParam;
import unnamed.StockListItem;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.TableModel2;
import unnamed.TitleStruct;

public class zxgzYXDCX extends WeiTuoColumnDragableTable implements View.OnClickListener, View.OnFocusChangeListener, ComponentPage,
        View.OnTouchListener {

    /**
     * Four placeholders, filled in order by String.format: stock code, first row index, number of
     * rows and the mode letter from modeValue.
     */
    public static final String REQUEST_STRING = "ctrlcount=4\nctrlid_0=2102\nctrlvalue_0=%s\nctrlid_1=36694\nctrlvalue_1=%s" + "\nctrlid_2=36695\nctrlvalue_2=%s\nctrlid_3=36866\nctrlvalue_3=%s";

    /**
     * Used with matches(), so the whole string must be one or more ASCII digits; an empty string
     * does not match.
     */
    public static final Pattern DIGITAL_PATTERN = Pattern.compile("[0-9]\\d*");

    /**
     * Text colour for rows whose direction cell contains 买; every other row with a direction cell
     * gets COLOR_BLUE.
     */
    public final int COLOR_RED = Color.rgb(255, 0, 0);

    public final int COLOR_BLUE = Color.rgb(0, 255, 255);

    /**
     * Column id whose cell decides a row's colour in receive; onItemClick reads the same id (2109)
     * to choose the target frame.
     */
    public final int OPERATE_ID = 2109;

    /**
     * Message codes for MyUIHandler: AUTO_SEARCH only requests, SET_EDIT_CODE_FROM_LIST also
     * writes the code into the box first.
     */
    public final static int HANDLER_AUTO_SEARCH = 1;

    public final static int HANDLER_SET_EDIT_CODE_FROM_LIST = HANDLER_AUTO_SEARCH + 1;

    public AutoCompleteTextView autoStockCode;

    /**
     * Column position of OPERATE_ID in the last reply; it keeps its old value (initially 0) when a
     * reply lacks that column.
     */
    public int operate_index;

    /**
     * Built in init; supplies both the suggestion adapter for autoStockCode and the search-log
     * adapter for mHistoryListView.
     */
    public StockAdapterController controller;

    public Animation hiddenAnimation;

    /**
     * Armed while the box holds fewer than six digits, and disarmed when the sixth digit fires an
     * auto-search. This makes one search per crossing of the six-digit mark.
     */
    public boolean enlager = false;

    public ListView mHistoryListView;

    public int[] columnColors;

    public String[] table_Heads = null;

    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * Area that holds the results table; while the search is open it is GONE, and
     * handleBackButtonClick uses its visibility to tell the two states apart.
     */
    public RelativeLayout mStockList = null;

    public ImageView mClearButton = null;

    /**
     * Guards request so the first query, for xydStockcode, is sent once; nothing in this class
     * clears it.
     */
    public boolean hasReqFirst = false;

    public String textViewRecentText, content;

    public final static int PAGE_ID = 20108;

    public static final int FRAME_ID = 3304;

    /**
     * Created when the view is constructed, so it posts to that thread's looper. Search work is
     * queued here instead of run inside text or click callbacks.
     */
    public MyUIHandler handler = new MyUIHandler();

    public int isBuyState;// 1 代表买入；2代表卖出.

    /**
     * Only overwritten when isBuyState is 1 or 2, so with state 0 the last letter (initially
     * empty) is still sent.
     */
    public String modeValue = "";// 1 代表买入；2代表卖出 ,外转为 价格模式的 B S. 

    /**
     * Sent by request on the first load. Filled only in parseRuntimeParam's non-zero
     * zxqygz_xyd_zqdm branch.
     */
    public String xydStockcode = ""; // 由页面参数传入的股票代码.
    public int isTakeZqdm;

    public zxgzYXDCX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public zxgzYXDCX(Context context) {
        super(context);

    }

    /**
     * Back is consumed here only when hideKeyboard reports true; otherwise the event continues to
     * the normal handling.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSoftKeyboard.hideKeyboard()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getResources().getString(R.string.serch_title));
        return titleStruct;
    }

    /**
     * Called from onFinishInflate, so every view field is null until inflation finishes. All
     * listeners, the adapter controller and the soft keyboard are wired here.
     */
    public void init() {
        mClearButton = (ImageView) findViewById(R.id.btn_clear);
        mStockList = (RelativeLayout) findViewById(R.id.stock_list);
        autoStockCode = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
        mHistoryListView = (ListView) findViewById(R.id.listView);
        mHistoryListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        mHistoryListView.setDividerHeight(1);
        mHistoryListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        mClearButton.setOnClickListener(this);
        // The back key on the code box is routed to handleBackButtonClick; other keys return false
        // and keep their default behaviour.
        autoStockCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                return handleBackButtonClick();
            }
        });

        autoStockCode.setOnFocusChangeListener(this);
        autoStockCode.setOnItemClickListener(mOnitemClickListener);
        autoStockCode.setOnClickListener(this);
        autoStockCode.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String content;
                if (autoStockCode.getText() == null) {
                    content = "";
                } else {
                    content = autoStockCode.getText().toString();
                }

                // Example: typing 6,0,0,5,1 keeps arming enlager; typing the sixth digit 9 gives
                // "600519", which disarms it and queues one auto-search. A seventh digit does not
                // search again until the text drops below six digits.
                if (content != null && content.length() > 0) {
                    if (isDigital(content)) {
                        if (content.length() < 6) {
                            enlager = true;
                        } else {
                            if (enlager) {
                                enlager = false;
                                handleCode(content, HANDLER_AUTO_SEARCH);
                            }
                        }
                    } else {
                        // Six or more characters that are not all digits are wiped, with a short
                        // toast (duration 0 is Toast.LENGTH_SHORT). Shorter mixed text is left
                        // alone.
                        if (content.length() >= 6) {
                            handleSearchInputError();
                        }
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textViewRecentText = s.toString();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // The suggestion adapter observes autoStockCode and can hide the soft keyboard through
        // this view; both builders use the XINSB type.
        StockAdapterController.StockAdapterControllerBuilder builder = new StockAdapterController.StockAdapterControllerBuilder();
        controller = builder.setContext(getContext())
                .setStockBuilder(
                        new ControllerAdapterBuilder.StockBuilder().setType(ControllerAdapterBuilder.StockBuilder.Type.XINSB)
                                .setObservedTextView(autoStockCode)
                                .setOnHideSoftKeyboardListener(this))
                .setLogBuilder(new ControllerAdapterBuilder.LogBuilder().setType(ControllerAdapterBuilder.LogBuilder.Type.XINSB))
                .build();

        autoStockCode.setAdapter(controller.getStockListAdapter());
        mHistoryListView.setOnItemClickListener(mOnitemClickListener);
        mHistoryListView.setOnTouchListener(this);
        // The log query runs before the adapter is attached, and the count read just after it
        // decides whether the history section starts hidden.
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
        mHistoryListView.setAdapter(controller.getSearchLogListAdapter());

        if (controller.getSearchLogListAdapter().getCount() <= 0) {
            LinearLayout listViewLayout = (LinearLayout) findViewById(R.id.stock_search);
            listViewLayout.setVisibility(View.GONE);
        }

        initSoftKeyBoard();

        // Loaded once and reused by hiddenListView, which sets a new listener on it each time it
        // runs.
        hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        isBuyState = 0; // 0为买卖

    }

    /**
     * Hides the keyboard and then queues the code for MyUIHandler; a null token only hides the
     * keyboard.
     */
    private void handleCode(String token, int what) {
        mSoftKeyboard.hideKeyboard();
        if (token != null) {

            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = token;
            handler.sendMessage(msg);
        }
    }

    private void handleSearchInputError() {
        autoStockCode.setText("");
        // Clearing the text fires the watcher again, but empty text takes no branch there, so
        // nothing loops.
        Toast.makeText(getContext(), R.string.gfbjzr_search_input_error_text, 0).show();
    }

    public boolean isDigital(String word) {
        Matcher matcher = DIGITAL_PATTERN.matcher(word);
        if (matcher.matches()) {
            return true;
        }
        return false;

    }

    /**
     * true opens the search (keyboard up, results hidden, history shown if the log has rows).
     * false closes it and clears focus. The return value is always false.
     */
    private boolean setSearchVisible(boolean flag, View view) {
        if (flag) {
            mSoftKeyboard.showKeyboardFor(view);
            mStockList.setVisibility(View.GONE);
            displayListView();
        } else {
            mSoftKeyboard.hideKeyboard();
            mStockList.setVisibility(View.VISIBLE);
            hiddenListView();
            clearFocus();
        }
        return false;
    }

    /**
     * Re-runs the log query and only ever shows the history section; hiding it is left to
     * hiddenListView.
     */
    private void notifyByCodeFocus() {
        BaseLogStockAdapter mStockLogAdapter = controller.getSearchLogListAdapter();
        mStockLogAdapter.runQueryOnBackgroundThread();
        if (mStockLogAdapter.getCount() > 0) {
            LinearLayout listViewLayout = (LinearLayout) findViewById(R.id.stock_search);
            listViewLayout.setVisibility(View.VISIBLE);
        }
    }

    private void displayListView() {
        notifyByCodeFocus();
    }

    private void hiddenListView() {
        final LinearLayout llayout = (LinearLayout) findViewById(R.id.stock_search);
        // Only a visible section is animated; the setting to GONE waits for the animation's end,
        // so the slide-out stays on screen while it plays.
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

    /**
     * One EditState binds autoStockCode to the custom keyboard. Only the IME-action callback does
     * work, and the keyboard is registered with the current page through MiddlewareProxy.
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState mStockEditState = new HexinCommonSoftKeyboard.EditState(autoStockCode, 0);
        mSoftKeyboard.registerEditState(mStockEditState);
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listeners = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            public boolean onHexinKey(View v, int keyCode, KeyEvent event) {
                return false;
            }

            public void onHexinImeAction(int keyCode, View v) {
                handleOnImeActionEvent(keyCode, v);
            }

            public void onHexinFocusChange(View v, boolean hasFocus) {

            }

            public void onHexinClick(View v) {
            }

            public void onHexinSpecialKey(int keyCode, View v, int[] keyCodes) {

            }
        };
        mSoftKeyboard.setHexinListener(listeners);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * Acts only when the field's IME action id is 7. With suggestions and non-empty text it takes
     * the first suggestion, logs it and fills the box. Otherwise it auto-searches the raw text
     * when StringUtils4.isValidCode accepts it.
     */
    public void handleOnImeActionEvent(int keyCode, View v) {
        if (autoStockCode == null) {
            return;
        }
        int mActionId = autoStockCode.getImeActionId();
        if (mActionId == 7) {
            BaseStockAdapter stockListAdapter = controller.getStockListAdapter();

            int count = stockListAdapter.getCount();
            String content = autoStockCode.getText().toString();
            if (count > 0 && content != null && !"".equals(content)) {
                try {
                    // Any exception from reading or converting the first suggestion is swallowed,
                    // so the key press then does nothing.
                    StockListItem item = (StockListItem) stockListAdapter.getItem(0);
                    String token = item.stockCode;
                    EQBasicStockInfo info = EQBasicStockInfo.converter(item);
                    saveCodeToSeachLog(info);
                    MiddlewareProxy.updateStockInfoToDb(info);
                    handleCode(token, HANDLER_SET_EDIT_CODE_FROM_LIST);
                } catch (Exception e) {
                }
            } else {
                String text = autoStockCode.getText().toString();
                if (StringUtils4.isValidCode((text))) {
                    handleCode(text, HANDLER_AUTO_SEARCH);
                }
            }
        }
    }

    /**
     * Records the pick through MiddlewareProxy and re-runs the log query so the history list shows
     * it; a null info does nothing.
     */
    private void saveCodeToSeachLog(EQBasicStockInfo info) {
        if (info == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(info);
        BaseLogStockAdapter searchLogListAdapter = controller.getSearchLogListAdapter();
        searchLogListAdapter.runQueryOnBackgroundThread();
    }

    /**
     * 请求后台数据
     * 
     * @param stockCode 股票代码
     * @param firstIndex 起始行
     * @param maxRecordNum 请求行数
     */
    private void sendRequest(String stockCode, int firstIndex, int maxRecordNum) {
        // Bad arguments are normalised: null code becomes "", a negative start becomes 0 and a
        // negative count becomes 20. For example, ("600000", 0, 20) with isBuyState 1 formats
        // ctrlvalue_0=600000, ctrlvalue_1=0, ctrlvalue_2=20 and ctrlvalue_3=B.
        if (stockCode == null) {
            stockCode = "";
        }
        if (firstIndex < 0) {
            firstIndex = 0;
        }
        if (maxRecordNum < 0) {
            maxRecordNum = 20;
        }
        // The function flag is read on every call and also stored in isTakeZqdm. With 0 an empty
        // code still requests the unfiltered list; with any other value an empty code sends
        // nothing.
        isTakeZqdm = MiddlewareProxy.getFunctionManager().getInt("zxqygz_xyd_zqdm", 0);
        if (isTakeZqdm == 0) {
            String code = stockCode;

            String requestString = "";

            if (isBuyState == 1) { // 1 代表买入；2代表卖出
                modeValue = "B";
            } else if (isBuyState == 2) {
                modeValue = "S";
            }
            requestString = String.format(REQUEST_STRING, code, firstIndex, maxRecordNum, modeValue);
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestString);
        } else {
            if (stockCode == null || stockCode.equals("")) {
                return;
            }
            String code = stockCode;

            String requestString = "";

            if (isBuyState == 1) { // 1 代表买入；2代表卖出
                modeValue = "B";
            } else if (isBuyState == 2) {
                modeValue = "S";
            }
            requestString = String.format(REQUEST_STRING, code, firstIndex, maxRecordNum, modeValue);
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestString);
        }
    }

    /**
     * Going to the background dismisses the keyboard and pauses the adapter controller; onRemove
     * releases both for good.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        mSoftKeyboard.dismissKeyboard();
        this.controller.pause();
    }

    /**
     * mSoftKeyboard is null after this, so the view is not expected to handle keys or IME actions
     * afterwards.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        this.controller.destroy();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_clear:
            handleClearButtonClick();
            break;
        case R.id.auto_stockcode:
            handleAutoStockSearchClick(v);
            break;
        default:
            break;
        }
    }

    /**
     * With a current model it empties the table at once and keeps the column heads. It then clears
     * the code, closes the search and requests the unfiltered list from row 0. Without a model it
     * only clears the text.
     */
    private void handleClearButtonClick() {
        final TableModel2 model2 = new TableModel2(modeCtrlId);
        if (model != null) {
            model2.ids = null;
            model2.rows = 0;
            model2.cols = 0;
            model2.values = null;
            model2.colors = null;
            model2.totalSize = 0;
            model2.scrollPos = 0;
            model2.tableHeads = table_Heads;
            simpleListAdapter.setItems(model2);

            // The header and list refresh are posted through mHandler, so they run after the
            // adapter already holds the empty model.
            mHandler.post(new Runnable() {
                public void run() {
                    if (simpleListAdapter != null) {
                        header.setModel(model2);
                        listview.setListHeader(header);
                        simpleListAdapter.notifyDataSetChanged();
                    }
                }
            });
            autoStockCode.setText("");
            setSearchVisible(false, null);
            sendRequest("", 0, 20);
        } else {
            autoStockCode.setText("");
        }
    }

    private void handleAutoStockSearchClick(View v) {
        setSearchVisible(true, v);
    }

    /**
     * Only StuffTableStruct replies are handled here; other structures go to the superclass.
     */
    @Override
    public void receive(StuffBaseStruct stuff) {
        if (stuff instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) stuff;
            int row = stuffTableStruct.getRow();
            int col = stuffTableStruct.getCol();
            String[] tableHead = stuffTableStruct.getTableHead();
            int[] ids = stuffTableStruct.getTableHeadId();
            // A reply without column ids is dropped, leaving the current table unchanged.
            if (ids == null)
                return;
            int idsSize = ids.length;

            columnColors = new int[idsSize];
            for (int i = 0; i < idsSize; i++) {
                columnColors[i] = Color.WHITE;
            }
            // Both arrays are row × column-count. A column whose data or colour array is null
            // keeps null values and colour 0. Each data array must hold at least row entries.
            int[][] colors = new int[row][idsSize];
            String[][] values = new String[row][idsSize];
            for (int i = 0; i < idsSize; i++) {
                if (i >= ids.length) {
                    break;
                }
                int iColumnId = ids[i];
                if (iColumnId == OPERATE_ID) {
                    operate_index = i;// 先获取方向对应的第i列
                }
                String[] tempData = stuffTableStruct.getData(iColumnId);
                int[] dcolors = stuffTableStruct.getDataColor(iColumnId);
                if (tempData != null && dcolors != null) {
                    for (int j = 0; j < row; j++) {
                        // Empty cells show as "--" so blank fields are visible in the table.
                        if ("".equals(tempData[j])) {
                            values[j][i] = "--";
                        } else {
                            values[j][i] = tempData[j];
                        }

                        colors[j][i] = dcolors[j];
                    }
                }
            }
            // 按买入卖出的方向改变字体颜色
            if (values != null && colors != null) {
                // Colours from the reply are replaced for whole rows: a direction cell containing
                // 买 makes the row COLOR_RED, and any other value (null too) makes it COLOR_BLUE.
                // Rows too short for operate_index keep the reply's colours.
                for (int i = 0; i < values.length; i++) {
                    if (values[i].length > operate_index) {
                        String buySellFlag = values[i][operate_index];
                        if (buySellFlag != null && buySellFlag.contains("买")) {
                            for (int j = 0; j < colors[i].length; j++)
                                colors[i][j] = COLOR_RED;
                        } else {
                            for (int j = 0; j < colors[i].length; j++)
                                colors[i][j] = COLOR_BLUE;
                        }
                    }
                }
            }
            TableModel2 model2 = new TableModel2(modeCtrlId);
            model2.setIds(ids);
            model2.setRows(row);
            model2.setCols(col);
            model2.setValues(values);
            model2.setColors(colors);
            model2.setTableHeads(tableHead);
            // When the type of item 34056 masked with 0x7000 equals 0x2000, its extra data is read
            // as an Integer total, or 0 if absent. Otherwise the total is the rows in this reply.
            int dataType = stuffTableStruct.getDataType(34056);
            if ((dataType & 0x7000) == 0x2000) {
                Object obj = stuffTableStruct.getExtData(34056);
                if (obj != null) {
                    model2.totalSize = ((Integer) obj).intValue();
                } else {
                    model2.totalSize = 0;
                }
            } else {
                model2.totalSize = row;
            }
            // The same mask test on item 34055 gives the scroll position of the first returned
            // row; in every other case it is 0.
            dataType = stuffTableStruct.getDataType(34055);
            if ((dataType & 0x7000) == 0x2000) {
                Object obj = stuffTableStruct.getExtData(34055);
                if (obj != null) {
                    model2.scrollPos = ((Integer) obj).intValue();
                } else {
                    model2.scrollPos = 0;
                }
            } else {
                model2.scrollPos = 0;
            }
            // The model goes to the inherited mMyHandler with what = 1, which is expected to
            // install it as model on the UI thread.
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = model2;
            mMyHandler.sendMessage(msg);
        } else {
            super.receive(stuff);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.View.OnFocusChangeListener#onFocusChange(android.view.View,
     * boolean)
     */
    public void onFocusChange(View v, boolean hasFocus) {
        // On gaining focus the cursor moves to the end of the current code before the search area
        // opens.
        if (hasFocus == true) {
            if (v == autoStockCode) {
                Editable edit = autoStockCode.getText();
                if (edit != null) {
                    String text = edit.toString();
                    if (text != null) {
                        Selection.setSelection(edit, text.length());
                    }
                }
                setSearchVisible(true, v);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android
     * .widget.AdapterView, android.view.View, int, long)
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        String id = "";
        mSoftKeyboard.hideKeyboard();
        if (model != null) {
            int startLine = model.scrollPos;
            int endLine = startLine + model.rows;
            if (position >= startLine && position < endLine) {
                int offset2 = model.getScrollPos();
                int line = position;
                if (offset2 > 0) {
                    line -= offset2;
                }
                String stockCode = model.getValueById(line, 2102);
                String stockName = model.getValueById(line, 2103);
                String dingHao = model.getValueById(line, 3813);
                String weiTuoKuanJiaWei = model.getValueById(line, 3812);
                String SellBuyType = model.getValueById(line, 2109);
                String WeituoAmount = model.getValueById(line, 2126);
                String Price = model.getValueById(line, 2127);

                // A direction containing 买 opens frame 3302, one containing 卖 opens frame 3301.
                // With any other value no frame is opened.
                if (SellBuyType.contains("买")) {
                    id = "3302";
                } else if (SellBuyType.contains("卖")) {
                    id = "3301";
                }

                EQGotoFrameAction wtAction = null;
                if (id != null && !id.equals("")) {
                    wtAction = new EQGotoFrameAction(1, Integer.valueOf(id));
                }
                if (wtAction != null) {
                    // The target frame gets the row's name and code, the values from columns 3812
                    // and 3813, amount and price, plus this page's FRAME_ID as its source.
                    EQGZStockInfo eqStockInfo = new EQGZStockInfo(stockName, stockCode);
                    eqStockInfo.mxiWei = weiTuoKuanJiaWei;
                    eqStockInfo.myueDingHao = dingHao;
                    eqStockInfo.mframeId = String.valueOf(FRAME_ID);
                    eqStockInfo.mWtAmount = WeituoAmount;
                    eqStockInfo.mPrice = Price;
                    EQGotoParam wtParam = new EQGotoParam(0, eqStockInfo);
                    wtAction.setParam(wtParam);
                    MiddlewareProxy.executorAction(wtAction);
                }
            }
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.evtanix.android.component.ColumnDragableTable#refreshTableItems()
     */
    public void refreshTableItems() {
        // Asks for more rows only when the visible range leaves the loaded window. Example:
        // scrollPos 0 and rows 20 with positions 3–15 send nothing, but scrolling so the last
        // visible position is 22 triggers a request.
        if (model == null) {
            return;
        }
        int firstIndex = listview.getFirstVisiblePosition();
        int lastIndex = listview.getLastVisiblePosition();

        int scrollPos = model.scrollPos;
        if (firstIndex >= scrollPos && (lastIndex < scrollPos + model.rows || model.rows <= 0)) {
            return;
        }
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText());
    }

    /**
     * 根据当前可见区域生成请求文本
     * 
     * @return 请求文本
     */
    private String getRequestText() {
        // Pads the visible range by 14 rows before it and 28 in total, with at least 20 rows.
        // Example: visible 30–40 gives firstIndex 16 and maxRecordNum 38.
        int firstIndex = 0;
        int maxRecordNum = 20;
        if (model != null && model.rows > 0) {
            firstIndex = listview.getFirstVisiblePosition();
            int lastIndex = listview.getLastVisiblePosition();
            firstIndex = Math.max(firstIndex - 14, 0);
            maxRecordNum = Math.max(lastIndex - listview.getFirstVisiblePosition() + 28, 20);
        }

        // A position saved by savePageState in the application-wide MarketListState overrides the
        // computed start unless it is -1.
        HexinApplication application = (HexinApplication) getContext().getApplicationContext();
        MarketListState listState = application.getMarketListState();
        if (listState != null) {
            if (listState.firstVisiblePosition != -1) {
                firstIndex = listState.firstVisiblePosition;
            }
        }

        // Built from the box's current text and the current modeValue, so paging keeps the active
        // filter.
        String requestText = String.format(REQUEST_STRING, autoStockCode.getText().toString(), firstIndex, maxRecordNum, modeValue);
        return requestText;
    }

    /**
     * The position is stored only when the list has rows, so an empty list leaves any earlier
     * saved state in place.
     */
    @Override
    public void savePageState() {
        MarketListState markListState = new MarketListState();
        markListState.firstVisiblePosition = this.listview.getFirstVisiblePosition();
        if (listview.getCount() > 0) {
            HexinApplication application = (HexinApplication) getContext().getApplicationContext();
            application.setMarketListState(markListState);
        }
    }

    @SuppressLint("HandlerLeak")
    public class MyUIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Both cases first close the search, so the results table is visible when the reply
            // arrives.
            case HANDLER_AUTO_SEARCH:
                setSearchVisible(false, null);
                sendRequest((String) msg.obj, 0, 20);
                break;
            case HANDLER_SET_EDIT_CODE_FROM_LIST:
                setSearchVisible(false, null);
                clearFocus();
                if (autoStockCode != null) {
                    // Arming enlager before setText lets a six-digit code put in the box pass the
                    // watcher's check, which also queues an auto-search message.
                    enlager = true;
                    autoStockCode.setText((String) msg.obj);
                }
                sendRequest((String) msg.obj, 0, 20);
                break;
            default:
                break;
            }

        }

    }

    /**
     * Without a login it goes to the login page. Once logged in, only the first call sends a
     * request, for the code passed in xydStockcode.
     */
    @Override
    public void request() {
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else if (!hasReqFirst) {// 第一次请求
            sendRequest(xydStockcode, 0, 20);
            hasReqFirst = true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (v == mHistoryListView) {
            // Action 2 is MotionEvent.ACTION_MOVE, so dragging the history list hides the
            // keyboard. Returning false leaves the list's own scrolling intact.
            if (2 == action) {
                mSoftKeyboard.hideKeyboard();
            }
        }
        return false;
    }

    @Override
    public void initTheme() {
        super.initTheme();
        AutoCompleteTextView edit = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
        edit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        edit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        edit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
    }

    /**
     * Returns false after onRemove has nulled the keyboard, instead of dereferencing it.
     */
    @Override
    public boolean hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            return mSoftKeyboard.hideKeyboard();
        }
        return false;
    }

    /**
     * 兼容返回键处理
     * 
     * @return true：已收起搜索区域并消费返回键；false：执行返回上一页
     */
    private boolean handleBackButtonClick() {
        // A visible results area means the search is closed: back hides the keyboard, fires
        // EQBackAction(1) and returns false. Otherwise back only closes the search, re-requests
        // the full list if the box is empty, and consumes the key.
        if (mStockList.getVisibility() == VISIBLE) {
            mSoftKeyboard.hideKeyboard();
            MiddlewareProxy.executorAction(new EQBackAction(1));
            return false;
        } else {
            setSearchVisible(false, null);
            if (autoStockCode != null) {
                if (autoStockCode.getText() != null && (autoStockCode.getText().toString() == null || "".equals(autoStockCode.getText().toString()))) {
                    sendRequest("", 0, 20);
                }
            }
            return true;
        }
    }

    /**
     * Sets isBuyState (and sometimes xydStockcode) from the page parameter before request runs.
     * The zxqygz_xyd_zqdm flag picks which layout of the parameter is read.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {

        isTakeZqdm = MiddlewareProxy.getFunctionManager().getInt("zxqygz_xyd_zqdm", 0);
        if (isTakeZqdm == 0) {
            if (param != null) {
                // With a plain value, "3301" gives state 1 and "3302" gives state 2; any other
                // string leaves the previous state. A non-zero value type or a null param resets
                // it to 0.
                if (param.getValueType() == 0) {
                    String value = param.getValue().toString();
                    if ("3301".equals(value)) {
                        isBuyState = 1;
                    } else if ("3302".equals(value)) {
                        isBuyState = 2;
                    }
                } else {
                    isBuyState = 0; // 清空
                }
            } else {
                isBuyState = 0; // 清空
            }
        } else {
            // With the flag set, only an EQGZStockInfo value is used. Its copy's mStockName is
            // matched against "3301"/"3302" and its mStockCode becomes the code for the first
            // request; any other value resets the state.
            Object obj = param != null ? param.getValue() : null;
            if (obj instanceof EQGZStockInfo) {
                EQBasicStockInfo eqBasicStockInfo = new EQBasicStockInfo((EQBasicStockInfo) obj);
                String value = eqBasicStockInfo.mStockName;
                if ("3301".equals(value)) {
                    isBuyState = 1;
                } else if ("3302".equals(value)) {
                    isBuyState = 2;
                }
                xydStockcode = eqBasicStockInfo.mStockCode;
            } else {
                isBuyState = 0; // 清空
            }
        }
    }

    /**
     * One listener serves both the history list and the suggestion dropdown, told apart by
     * comparing parent with mHistoryListView.
     */
    public AdapterView.OnItemClickListener mOnitemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StockListItem item = null;
            EQBasicStockInfo info = null;
            String token;
            if (parent == mHistoryListView) {
                BaseLogStockAdapter searchLogListAdapter = controller.getSearchLogListAdapter();
                if (searchLogListAdapter == null) {
                    return;
                }
                item = searchLogListAdapter.getItem(position);
                token = item.stockCode;
                info = EQBasicStockInfo.converter(item);
            } else {
                BaseStockAdapter stockListAdapter = controller.getStockListAdapter();
                if (stockListAdapter == null) {
                    return;
                }
                // Suggestion picks are also written to the stock database; history picks are not,
                // since they came from the log.
                item = (StockListItem) stockListAdapter.getItem(position);
                token = item.stockCode;
                info = EQBasicStockInfo.converter(item);
                // 同步联想行情点击数据到数据库
                MiddlewareProxy.updateStockInfoToDb(info);
            }
            // Both sources log the pick and then fill the box and request through the handler's
            // SET_EDIT_CODE_FROM_LIST path.
            saveCodeToSeachLog(info);
            handleCode(token, HANDLER_SET_EDIT_CODE_FROM_LIST);
        }
    };

    /**
     * True only for exactly six characters that HexinUtils.isXinSBStockBeginWith accepts; null
     * gives false.
     */
    public boolean isXinSBStockCode(String code) {
        if (code != null && code.length() == 6 && HexinUtils.isXinSBStockBeginWith(code)) {
            return true;
        } else {
            return false;
        }
    }

}
