/*
 * Shows a scrollable table of securities loaded through MiddlewareProxy under frame 2604, with an
 * input box and a custom soft keyboard for looking up one code. request() loads a first page
 * (start 0, count 20) only when the "rzrq_dbp_query_exactness" function value is 0, and
 * refreshTableItems() asks for a new window once scrolling leaves the loaded rows. Typing a sixth
 * character, picking a suggestion or history entry, or the IME action all go through handleCode(),
 * which posts to MyHandler so that requestByCode() sends a request carrying the code. The flags
 * hasSearch and enlager, shared by the text watcher, MyHandler and afterModelDataUpdate(), decide
 * when emptying the input restores the unfiltered list. Tapping a table row navigates to another
 * page, chosen by the runtime parameter given to parseRuntimeParam().
 */
package com.evtanix.android.weituo.rzrq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import unnamed.AppContext;
import unnamed.ComponentPage;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StockListItem;
import unnamed.StringUtils4;

public class RzrqDbpQuery extends WeiTuoColumnDragableTable implements ComponentPage, AdapterView.OnItemClickListener,
        View.OnClickListener {
    /**
     * Requests join these three segments and append one value after the second and one after the
     * third. In every request built from them ctrlvalue_0 stays empty, while requestByCode()
     * writes its own one-control request with the code in that slot.
     */
    public static final String DBP_CODEREQUEST_1 = "reqctrl=5100\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=";
    public static final String DBP_CODEREQUEST_2 = "\nctrlid_1=36694\nctrlvalue_1=";
    public static final String DBP_CODEREQUEST_3 = "\nctrlid_2=36695\nctrlvalue_2=";
    /**
     * Sent with every MiddlewareProxy.request call in this class, always together with 1991 and
     * instanceid.
     */
    public static final int FRAME_ID = 2604;
    /**
     * Row count for the first page and for the restore-after-clear request. It is also how many
     * rows getRequestText() starts before the first visible row, e.g. first visible 50 gives start
     * row 30.
     */
    public static final int OFFSET = 20;
    /**
     * Minimum count of a paged request. getRequestText() adds the visible span to it, so visible
     * positions 50 to 60 give 10 + 40 = 50.
     */
    public static final int MAX_REQUEST_COUNT = 40;
    /**
     * MyHandler codes: HANDLER_AUTO_SEARCH sends a code request, HANDLER_SET_EDIT_CODE_FROM_LIST
     * writes a chosen code into the input, and HANDLER_TEXT_UPDATE does nothing.
     */
    public static final int HANDLER_TEXT_UPDATE = 2;
    public static final int HANDLER_TABLE_UPDATE = 7;
    public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 6;
    public static final int HANDLER_AUTO_SEARCH = 8;
    public int mFirstVisibleItem = 0;
    public MyHandler handler;
    public RelativeLayout normalLayout;
    public LinearLayout searchHistoryLayout;
    public boolean mBusy;
    public LinearLayout focusView;
    public TextView tipTv;
    public Animation hiddenAnimation;
    /**
     * 自定义输入框
     */
    public AutoCompleteTextView queryAuto;

    public StockAdapterController controller;
    public ListView historyListView;

    /**
     * Set in init() from getInstanceId() and passed with every request this class sends.
     */
    public int instanceid = -1;
    public LinearLayout btnSearch;//搜索按钮
    public HexinCommonSoftKeyboard mSoftKeyboard;

    public int[] columnColors;

    /**
     * 输入的文本
     */
    public String textViewRecentText;
    /**
     * Becomes true whenever the input is shorter than 6 characters. Reaching exactly 6 while it is
     * true fires one automatic search and clears it, so later edits that stay at length 6 search
     * again only after the text first drops below 6.
     */
    public boolean enlager = false;
    /**
     * Set by afterModelDataUpdate() when table data arrives while the input holds text. The text
     * watcher reads it so that emptying the input after such a result restores the default list
     * once and then resets it.
     */
    public boolean hasSearch = false;

    /**
     * Set only by parseRuntimeParam() for value 2660, and nothing in this class sets it back to
     * false. It selects the navigation target of a table-row tap.
     */
    public boolean isFromDBPSell = false;// 是否从DBP偿还卖券过来的

    public RzrqDbpQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqDbpQuery(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so init() and its findViewById lookups must run
        // here.
        init();
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_security_return);
    }


    /**
     * The controller supplies both the suggestion adapter for the input and the search-log adapter
     * for the history list. The history query starts at once so the list has entries when the
     * panel is first shown.
     */
    private void init() {
        searchHistoryLayout = (LinearLayout) findViewById(R.id.stock_search);
        tipTv = (TextView) findViewById(R.id.tip);
        normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
        focusView = (LinearLayout) findViewById(R.id.focus_view);

        btnSearch = (LinearLayout) findViewById(R.id.btn_Search);
        btnSearch.setOnClickListener(this);
        queryAuto = (AutoCompleteTextView) findViewById(R.id.auto_dbp_query);
        queryAuto.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                textViewRecentText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (queryAuto.getText() != null) {
                    String textViewText = queryAuto.getText().toString();
                    // Any length below 6, including empty, re-arms the automatic search.
                    if (textViewText.length() < 6) {
                        enlager = true;
                    }
                    // Emptying the input after a text-driven result resets the view: it restores
                    // the list position, closes the search panel and moves focus away, then either
                    // re-requests the first 20 rows or empties the table.
                    if (hasSearch &&
                            textViewText.length() == 0 &&
                            enlager) {
                        /**
                         * 查询界面已显示数据，然后直接删除输入框文本的时候，
                         * 输入框被清空数据然后恢复原始查询数据。
                         */
                        hasSearch = false;
                        reductionListPosition();
                        setCtrlVisibility(true);
                        if (MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_dbp_query_exactness", 0) == 0) {
                            StringBuffer codeRequeset = new StringBuffer(DBP_CODEREQUEST_1)
                                    .append(DBP_CODEREQUEST_2)
                                    .append(0)
                                    .append(DBP_CODEREQUEST_3)
                                    .append(OFFSET);
                            MiddlewareProxy.request(FRAME_ID, 1991, instanceid, codeRequeset.toString());
                            // The keyboard is hidden 500 ms later on the base class's mHandler,
                            // not through MyHandler.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideSoftKeyboard();
                                }
                            }, 500);
                        } else {
                            // This matches request(), which sends nothing when the function value
                            // is nonzero, so there is no default list to reload.
                            if (getSimpleListAdapter() != null) {
                                getSimpleListAdapter().clearData();
                            }
                        }
                    } else if (textViewText.length() == 6 &&
                            enlager) {
                        /**
                         * 输入框长度等于6时，触发查询。
                         */
                        enlager = false;
                        handleCode(textViewText, HANDLER_AUTO_SEARCH);
                    }
                }
            }
        });
        // The controller watches queryAuto to drive suggestions and uses this view as its
        // hide-keyboard listener, which calls the hideSoftKeyboard() override below.
        controller = new StockAdapterController.StockAdapterControllerBuilder()
                .setContext(getContext())
                .setStockBuilder(new ControllerAdapterBuilder.StockBuilder().setObservedTextView(queryAuto)
                        .setOnHideSoftKeyboardListener(this))
                .setLogBuilder(new ControllerAdapterBuilder.LogBuilder())
                .build();
        queryAuto.setAdapter(controller.getStockListAdapter());
        queryAuto.setOnClickListener(this);
        queryAuto.setOnItemClickListener(this);

        historyListView = (ListView) findViewById(R.id.history_listView);

        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
        historyListView.setAdapter(controller.getSearchLogListAdapter());
        historyListView.setOnItemClickListener(this);

        // Played by hiddenListView() to slide the search panel out before it is hidden.
        hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);

        // The no-argument Handler constructor binds MyHandler to the looper of the thread running
        // init(), so messages are handled on that thread.
        handler = new MyHandler();

        instanceid = getInstanceId();

        initSoftKeyBoard();
    }

    /**
     * Registers queryAuto with the custom keyboard and routes its key, IME action, focus and click
     * callbacks to the handlers below. The keyboard is then registered with the current page
     * through MiddlewareProxy.
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(queryAuto, 0);
        mSoftKeyboard.registerEditState(editState);
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener softkeyboardListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public boolean onHexinKey(View view, int keyCode, KeyEvent event) {
                return handleOnKeyEvent(view, keyCode, event);
            }

            @Override
            public void onHexinImeAction(int actionID, View view) {
                handleOnImeActionEvent(actionID, view);
            }

            @Override
            public void onHexinFocusChange(View view, boolean hasFocus) {
                handleOnFocusChangeEvent(view, hasFocus);
            }

            @Override
            public void onHexinClick(View view) {
                // Tapping the input hides the custom keyboard and swaps the table panel for the
                // search history panel.
                if (view instanceof EditText) {
                    if (view == queryAuto) {
                        mSoftKeyboard.hideKeyboard();
                        normalLayout.setVisibility(View.GONE);
                        searchHistoryLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onHexinSpecialKey(int disableKeyCode, View view, int[] colors) {
            }
        };
        mSoftKeyboard.setHexinListener(softkeyboardListener);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    public void handleOnFocusChangeEvent(View view, boolean hasFocus) {
        // On gaining focus the history panel replaces the table, the cursor moves to the end of
        // the text, and the search log is queried again.
        if (hasFocus && view == queryAuto) {
            normalLayout.setVisibility(View.GONE);
            searchHistoryLayout.setVisibility(View.VISIBLE);
            Editable etext = queryAuto.getText();
            if (etext != null) {
                String text = etext.toString();
                if (text != null) {
                    Selection.setSelection(etext, text.length());
                }
            }
            notifyByCodeFocus();
        }
    }

    /**
     * The actionID argument is not read. Only the input's own IME action id decides, and it must
     * equal 7.
     */
    public void handleOnImeActionEvent(int actionID, View view) {
        if (null == queryAuto) {
            return;
        }
        int mImeActionId = queryAuto.getImeActionId();
        if (mImeActionId == 7) {
            if (controller.getStockListAdapter().getCount() > 0) {
                try {
                    // With suggestions present, the first one wins. It is logged, stored through
                    // MiddlewareProxy, and written into the input via
                    // HANDLER_SET_EDIT_CODE_FROM_LIST; any exception ends the action silently.
                    StockListItem item = controller.getStockListAdapter().getItem(0);
                    EQBasicStockInfo stockInfo = EQBasicStockInfo.converter(item);
                    saveCodeToSeachLog(stockInfo);
                    MiddlewareProxy.updateStockInfoToDb(stockInfo);
                    String ztfwdm = item.code;
                    handleCode(ztfwdm, HANDLER_SET_EDIT_CODE_FROM_LIST);
                } catch (Exception e) {
                }
            } else {
                // With no suggestions the raw text is sent, but only if StringUtils4.isValidCode
                // accepts it.
                String c = queryAuto.getText().toString();
                if (StringUtils4.isValidCode(c)) {
                    handleCode(c, HANDLER_AUTO_SEARCH);
                }
            }
        }
    }

    private boolean handleOnKeyEvent(View v, int keyCode, KeyEvent event) {
        // Only key-down events are processed; every other action returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean handleResult = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mSoftKeyboard != null) {
                    handleResult = mSoftKeyboard.hideKeyboard();
                    // For back, the result of super.onKeyDown is replaced by hideKeyboard()'s
                    // result. When the input is the edited view, setCtrlVisibility(false) then
                    // decides: it is true only if the search panel was open, so back closes that
                    // panel first.
                    if (mSoftKeyboard.getCurrentEditView() == queryAuto) {
                        handleResult = setCtrlVisibility(false);
                    }
                }
            }
            return handleResult;
        } else {
            return false;
        }
    }

    @Override
    public boolean hideSoftKeyboard() {
        mSoftKeyboard.hideKeyboard();
        return false;
    }

    /**
     * The keyboard is hidden even when text is null, but no message is posted in that case.
     */
    private void handleCode(String text, int what) {
        hideSoftKeyboard();
        if (text != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = text;
            handler.sendMessage(msg);
        }
    }

    /**
     * Re-running the search-log query after recording lets the history list show the new entry.
     */
    private void saveCodeToSeachLog(EQBasicStockInfo stockInfo) {
        if (stockInfo == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(stockInfo);
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
    }

    private void notifyByCodeFocus() {
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
    }

    /**
     * Unlike getRequestText(), this request has one control, the code, and no start or count
     * values.
     */
    private void requestByCode(String zjzh) {
        StringBuffer requeset = new StringBuffer("reqctrl=5100\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=").append(zjzh);
        MiddlewareProxy.request(FRAME_ID, 1991, instanceid, requeset.toString());
    }

    /**
     * Returns true only when the search panel was showing (normalLayout GONE) and has now been
     * closed.
     */
    private boolean setCtrlVisibility(boolean changeForceFocus) {
        if (normalLayout.getVisibility() == View.GONE) {
            hiddenListView(changeForceFocus);
            return true;
        } else {
            return false;
        }
    }

    private void hiddenListView(final boolean changeForce) {
        normalLayout.setVisibility(View.VISIBLE);
        // Same view as searchHistoryLayout, since both are found by R.id.stock_search.
        final LinearLayout llayout = (LinearLayout) findViewById(R.id.stock_search);
        // The slide-out runs only if the panel is visible; otherwise only normalLayout is shown.
        if (llayout.getVisibility() == View.VISIBLE) {
            hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // Hiding waits for the animation to end so the slide is seen. Focusing
                    // focusView takes focus off the input when changeForce is true.
                    llayout.setVisibility(View.GONE);
                    if (changeForce) {
                        focusView.requestFocus();
                    }
                }
            });
            llayout.startAnimation(hiddenAnimation);
        }
    }

    @SuppressLint("HandlerLeak")
    public class MyHandler extends Handler {
        private MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Clears and unfocuses the input, re-arms enlager, then writes the code. For a
                // 6-character code the watcher then fires HANDLER_AUTO_SEARCH itself.
                case HANDLER_SET_EDIT_CODE_FROM_LIST:
                    setCtrlVisibility(true);
                    queryAuto.setText(null);
                    queryAuto.clearFocus();
                    if (queryAuto != null) {
                        enlager = true;
                        queryAuto.setText((String) msg.obj);
                    }
                // HANDLER_SET_EDIT_CODE_FROM_LIST has no break and falls through to this one.
                case HANDLER_TEXT_UPDATE:
                    break;
                case HANDLER_AUTO_SEARCH:
                    setCtrlVisibility(true);
                    requestByCode((String) msg.obj);
                    break;
            }
        }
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

    @Override
    public void onBackground() {
        super.onBackground();
        // Going to the background dismisses the keyboard, closes the search panel without moving
        // focus, and empties input and table. Clearing the text also runs the text watcher.
        mSoftKeyboard.dismissKeyboard();
        hiddenListView(false);
        queryAuto.setText("");
        if (getSimpleListAdapter() != null) {
            getSimpleListAdapter().clearData();
        }
        controller.pause();
    }

    @Override
    public void onClick(View arg0) {
        // Only the search button is handled; it clears the input, which lets the watcher restore
        // the default list after a search.
        if (arg0.getId() == R.id.btn_Search) {
            hideSoftKeyboard();
            queryAuto.setText("");
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        controller.resume();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Table taps count only inside the loaded window [scrollPos, scrollPos + rows). The
        // position is then made window-relative: with scrollPos 20, rows 40 and position 25, the
        // row read is 5.
        if (adapterView == listview) {
            hideSoftKeyboard();
            int scrollPos = model.scrollPos;
            if (position >= scrollPos && position < scrollPos + model.rows) {
                int offset = model.getScrollPos();
                if (offset > 0) {
                    position -= offset;
                }
                String ztfwdm = model.getValueById(position, 2102);
                String zqmc = model.getValueById(position, 2103);
                EQBasicStockInfo stockInfo = null;
                // An empty or missing code leaves stockInfo null, and navigation still proceeds
                // with it.
                if (ztfwdm != null && !"".equals(ztfwdm)) {
                    stockInfo = new EQBasicStockInfo(zqmc, ztfwdm);
                }
                EQGotoPageNaviAction action;
                // The target page depends on isFromDBPSell. The chosen stock and
                // rzrq_multiple_index 0 travel in the EQGotoParam.
                if (isFromDBPSell) {
                    action = new EQGotoPageNaviAction(1, 8666, 2844);
                } else {
                    action = new EQGotoPageNaviAction(1, 8666, 2843);
                }
                EQGotoParam param = new EQGotoParam(0, stockInfo);
                param.putExtraKeyValue("rzrq_multiple_index", 0);
                action.setParam(param);
                MiddlewareProxy.executorAction(action);
            }
        } else if (adapterView == historyListView) {
            if (controller.getSearchLogListAdapter() == null) {
                return;
            }
            StockListItem item = controller.getSearchLogListAdapter().getItem(position);
            String ztfwdm = item.code;
            EQBasicStockInfo stockInfo = EQBasicStockInfo.converter(item);
            saveCodeToSeachLog(stockInfo);
            handleCode(ztfwdm, HANDLER_SET_EDIT_CODE_FROM_LIST);
        } else {
            if (controller.getStockListAdapter() == null) {
                return;
            }
            StockListItem item = controller.getStockListAdapter().getItem(position);
            String ztfwdm = item.code;
            EQBasicStockInfo stockInfo = EQBasicStockInfo.converter(item);
            saveCodeToSeachLog(stockInfo);
            MiddlewareProxy.updateStockInfoToDb(stockInfo);
            handleCode(ztfwdm, HANDLER_SET_EDIT_CODE_FROM_LIST);
        }
    }


    @Override
    public void onRemove() {
        // Unregisters this page and releases the controller; the controller is not usable
        // afterwards.
        super.onRemove();
        InstanceRegistry.unregister(this);
        controller.destroy();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only a value of type 0 is read, and it is cast to Integer. The values -1 and 2659 return
        // unchanged, 2660 sets isFromDBPSell, and any other value is ignored.
        if (arg0 != null && arg0.getValueType() == 0) {
            int frameId = -1;
            frameId = (Integer) arg0.getValue();
            if (-1 == frameId) {
                return;
            } else if (frameId == 2659) {
                return;
            } else if (frameId == 2660) {
                isFromDBPSell = true;
            }
        }
    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        int firstPos = listview.getFirstVisiblePosition();
        int lastPos = listview.getLastVisiblePosition();
        boolean inRange = firstPos >= model.scrollPos && lastPos < model.scrollPos + model.rows;
        if (!inRange && (firstPos < model.scrollPos || model.rows > 0)) {
            mBusy = true;
            MiddlewareProxy.request(FRAME_ID, 1991, instanceid, getRequestText());
        }
    }

    @Override
    public void request() {
        // Without a login the user is sent to the login page first. With a nonzero function value
        // nothing is requested, and the table fills only from a code search.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_dbp_query_exactness", 0) == 0) {
                StringBuffer codeRequeset = new StringBuffer(DBP_CODEREQUEST_1)
                        .append(DBP_CODEREQUEST_2)
                        .append(0)
                        .append(DBP_CODEREQUEST_3)
                        .append(OFFSET);
                MiddlewareProxy.request(FRAME_ID, 1991, instanceid, codeRequeset.toString());
            }
        }
    }

    @Override
    public void afterModelDataUpdate() {
        // Records whether the data just received answered a typed code, which the text watcher
        // needs when the input is later emptied.
        if (queryAuto.getText().toString() != null
                && !"".equals(queryAuto.getText().toString())) {
            hasSearch = true;
        } else {
            hasSearch = false;
        }
    }

    @Override
    public void initTheme() {
        super.initTheme();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        queryAuto.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
        queryAuto.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        queryAuto.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        tipTv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        tipTv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    /**
     * Without a model or rows the window is start 0, count 40. Otherwise it starts 20 rows before
     * the first visible row, floored at 0, and covers the visible span plus 40.
     */
    private String getRequestText() {
        int starRow = 0;
        int showCount = MAX_REQUEST_COUNT;
        if (model != null && model.rows > 0) {
            int visibleStartRow = listview.getFirstVisiblePosition();
            int visibleEndRow = listview.getLastVisiblePosition();
            int bufferSize = visibleEndRow - visibleStartRow;
            starRow = Math.max(visibleStartRow - OFFSET, 0);
            showCount = Math.max(bufferSize + MAX_REQUEST_COUNT, MAX_REQUEST_COUNT);
        }
        StringBuffer codeRequeset = new StringBuffer(DBP_CODEREQUEST_1)
                .append(DBP_CODEREQUEST_2)
                .append(starRow)
                .append(DBP_CODEREQUEST_3)
                .append(showCount);
        return codeRequeset.toString();
    }

    /**
     * The id argument is not read. The dialog shows the given message with a revise_notice title
     * and a single confirm button.
     */
    public void showMsgDialog(int id, String message) {
        DialogFactory.createOneButtonDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), message, "确定").show();
    }
}
