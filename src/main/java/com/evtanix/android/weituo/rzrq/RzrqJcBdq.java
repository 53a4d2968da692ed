/*
 * Shows a searchable table of lendable securities, or of lending rates when the runtime parameter
 * selects that menu entry, and pages it through MiddlewareProxy requests built from
 * REQUEST_STOCK_CODE. Typing into queryAuto goes through a TextWatcher: when a code reaches six
 * characters, handleCode posts a message to MyHandler, which restores the normal layout and sends
 * a filtered request. Clearing the field after a search sends an unfiltered request again. The
 * custom soft keyboard is built in onForeground and feeds key, IME-action and focus events back
 * into the handle* methods, which switch between the search-history panel and the normal table.
 * searchCode, hasSearch and enlager are shared between these paths, so paging keeps the active
 * filter.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import unnamed.AppContext;
import unnamed.ComponentPage;
import unnamed.MarketListState;
import unnamed.RuntimeParam;
import unnamed.StockListItem;
import unnamed.StringUtils4;
import unnamed.TitleStruct;

/**
 * 标的券 界面
 */

public class RzrqJcBdq extends WeiTuoColumnDragableTable implements ComponentPage, View.OnClickListener,
        View.OnTouchListener {


    /**
     * 出借利率
     */
    public static final String CJLV_TITILE = "出借利率";
    /**
     * 出借标的券
     */
    public static final String CJBDQ_TITILE = "出借标的券";

    /**
     * The three control values are filled in order with a stock code, a start position and a
     * window size, as getRequestText and requestByRefresh pass them.
     */
    public static final String REQUEST_STOCK_CODE = "ctrlcount=3\nctrlid_0=36676\nctrlvalue_0=%s"
            + "\nctrlid_1=36694\nctrlvalue_1=%s\nctrlid_2=36695\nctrlvalue_2=%s";

    public static final int MAX_REQUEST_COUNT = 40;                // 最大请求数
    public static final int OFFSET = 20;                            // 偏移量

    public RzrqJcBdq(Context context) {
        super(context);
    }


    public RzrqJcBdq(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the paging request around the visible rows. With no model data it asks for 40 rows
     * from position 0. Otherwise it starts 20 rows above the first visible row, clamped at 0, and
     * spans the visible rows plus 40. Example: rows 50..60 visible gives a start of 30 and a size
     * of 50.
     */
    private String getRequestText() {
        int width = MAX_REQUEST_COUNT;
        int height = 0;
        if (model != null && model.rows > 0) {
            int firstPos = listview.getFirstVisiblePosition();
            int lastPos = listview.getLastVisiblePosition();

            height = Math.max(firstPos - OFFSET, 0);
            width = Math.max(lastPos - firstPos + MAX_REQUEST_COUNT, MAX_REQUEST_COUNT);
        }

        // A startIndex stored in the application's market list state overrides the computed start
        // unless it is -1. The window size is kept either way.
        HexinApplication hexinApplication = (HexinApplication) getContext().getApplicationContext();
        MarketListState marketListState = hexinApplication.getMarketListState();
        if (marketListState != null) {
            int tempHeight = marketListState.startIndex;
            if (tempHeight != -1) {
                height = tempHeight;
            }
        }

        // The code slot carries the last searched code, so paging keeps the search filter.
        String text = String.format(REQUEST_STOCK_CODE, searchCode, height, width);
        return text;
    }

    /**
     * Every MiddlewareProxy.request from this view uses frameId and pageId. parseRuntimeParam may
     * swap them, so later requests and titles follow the chosen menu entry.
     */
    public int frameId = 3155;
    public int pageId = 20388;
    public int instanceid = -1;
    public String textViewRecentText;

    @Override
    public TitleStruct getTitleStruct() {

        // The title depends only on frameId. It becomes the lending-rate title only after
        // parseRuntimeParam has switched frameId to 3162.
        String title = CJBDQ_TITILE;
        if (3162 == frameId) {
            title = CJLV_TITILE;
        }

        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setMiddleView(TitleBarViewBuilder.createTitleView(getContext(), title));
        return titleStruct;
    }

    // 搜索
    public LinearLayout btnSearch;
    public LinearLayout searchHistoryLayout;
    public LinearLayout focusView;
    public ListView historyListView;
    public RelativeLayout normalLayout;
    public AutoCompleteTextView queryAuto;
    public StockAdapterController controller;
    public LayoutInflater inflater;
    public Animation hiddenAnimation;
    /**
     * Arms the six-character auto search. It is set whenever the text is shorter than 6 and
     * cleared when a search fires, so a full code triggers a single search until the text drops
     * below six again.
     */
    public boolean enlager = false;
    /**
     * Set by afterModelDataUpdate when data arrives while the field holds text. It lets an emptied
     * field restore the unfiltered list only after a filtered result was shown.
     */
    public boolean hasSearch = false;
    public String searchCode = ""; // 最近一次查询的代码，翻页时沿用

    /**
     * Runs from onFinishInflate, so every view lookup, listener and the handler exist before the
     * page is themed or brought to the foreground.
     */
    private void init() {
        searchHistoryLayout = (LinearLayout) findViewById(R.id.stock_search);
        normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
        focusView = (LinearLayout) findViewById(R.id.focus_view);
        btnSearch = (LinearLayout) findViewById(R.id.btn_Search);
        btnSearch.setOnClickListener(this);
        queryAuto = (AutoCompleteTextView) findViewById(R.id.auto_query);
        queryAuto.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textViewRecentText = s.toString();
            }

            // Any length below 6 re-arms enlager before the checks below. An empty field therefore
            // always passes the enlager test, and only hasSearch decides whether the list is
            // reset.
            public void afterTextChanged(Editable s) {
                if (queryAuto.getText() == null) {
                    return;
                }
                String text = queryAuto.getText().toString();

                // 不足6位时允许下次输满6位再触发搜索
                if (text.length() < 6) {
                    enlager = true;
                }

                if (hasSearch && text.length() == 0 && enlager) {
                    //清空搜索列表
                    hasSearch = false;
                    setCtrlVisibility(true);
                    requestByRefresh("");
                    // The keyboard is hidden after a 500 ms delay instead of at once, posted on
                    // the handler mHandler.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideSoftKeyboard();
                        }
                    }, 500);
                } else {
                    // Searching happens only at exactly six characters. Longer or shorter text
                    // never triggers an automatic request here.
                    if (text.length() == 6 && enlager) {
                        enlager = false;
                        handleCode(text, HANDLER_AUTO_SEARCH);
                    }
                }
            }
        });

        // The controller observes queryAuto and supplies both the stock suggestion adapter and the
        // search-history adapter used below.
        controller = new StockAdapterController.StockAdapterControllerBuilder()
                .setContext(getContext())
                .setStockBuilder(
                        new ControllerAdapterBuilder.StockBuilder()
                                .setObservedTextView(queryAuto)
                                .setOnHideSoftKeyboardListener(this))
                .setLogBuilder(new ControllerAdapterBuilder.LogBuilder()).build();

        queryAuto.setAdapter(controller.getStockListAdapter());
        queryAuto.setOnClickListener(this);
        queryAuto.setOnItemClickListener(this);

        inflater = LayoutInflater.from(getContext());
        historyListView = (ListView) findViewById(R.id.history_listView);
        historyListView.setAdapter(controller.getSearchLogListAdapter());
        historyListView.setOnItemClickListener(this);
        historyListView.setOnTouchListener(this);//滑动列表时关闭输入法
        hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out); // 布局消失动画
        // Created on the thread running init, so its messages are handled on that thread's looper.
        handler = new MyHandler();
        instanceid = this.getInstanceId();

    }


    /**
     * 隐藏listview
     */
    private void hiddenListView(final boolean force) {
        normalLayout.setVisibility(View.VISIBLE);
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
                    if (force) {
                        focusView.requestFocus();
                    }
                }
            });
            llayout.startAnimation(hiddenAnimation);
        }
    }

    public MyHandler handler;
    public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 1;
    public static final int HANDLER_AUTO_SEARCH = 2;

    public class MyHandler extends Handler {
        private MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Clearing the text first runs the watcher on an empty field, which may reset an
                // active search. Setting enlager before the second setText re-arms the watcher, so
                // a six-character code from the list fires the auto search.
                case HANDLER_SET_EDIT_CODE_FROM_LIST:
                    setCtrlVisibility(true);
                    queryAuto.setText(null);
                    queryAuto.clearFocus();
                    String text = (String) msg.obj;
                    if (queryAuto != null) {
                        enlager = true;
                        queryAuto.setText(text);
                    }
                    break;
                case HANDLER_AUTO_SEARCH:
                    setCtrlVisibility(true);
                    requestByCode((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * Reuses an existing keyboard only when all its listeners are set. Otherwise it builds a new
     * one, registers queryAuto, routes each callback to the handle* methods and attaches the
     * keyboard to the current page. onBackground and onRemove call mSoftKeyboard directly, so they
     * expect this to have run from onForeground first.
     */
    private void initSoftKeyBoard() {
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            // 已设置过监听器，无需重复初始化
            return;
        }

        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        //注册editview
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(queryAuto, 0);

        mSoftKeyboard.registerEditState(editState);

        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            @Override
            public void onHexinSpecialKey(int action, View v, int[] drawables) {
            }


            @Override
            public void onHexinImeAction(int actionId, View aim) {

                RzrqJcBdq.this.handleOnImeActionEvent(actionId, aim);

            }


            @Override
            public void onHexinFocusChange(View v, boolean hasFocus) {
                RzrqJcBdq.this.handleOnFocusChangeEvent(v, hasFocus);
            }


            @Override
            public boolean onHexinKey(View v, int keyCode, KeyEvent event) {
                return RzrqJcBdq.this.handleOnKeyEvent(v, keyCode, event);
            }


            @Override
            public void onHexinClick(View v) {
                // Tapping the field through the custom keyboard swaps the table for the
                // search-history panel, the same as gaining focus does.
                if (v instanceof EditText && v == queryAuto) {
                    normalLayout.setVisibility(View.GONE);
                    searchHistoryLayout.setVisibility(View.VISIBLE);
                }
            }
        };

        mSoftKeyboard.setHexinListener(listener);


        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);


    }

    private void requestByCode(String code) {
        requestByRefresh(code);
    }

    /**
     * Records the code as the active filter so later paging requests from getRequestText keep it.
     * It always asks for 20 rows from position 0, and an empty code requests the unfiltered list.
     */
    private void requestByRefresh(String code) {
        searchCode = code;
        String requestText = String.format(REQUEST_STOCK_CODE, code, 0, 20);
        MiddlewareProxy.request(frameId, pageId, instanceid, requestText);
    }

    /**
     * A null info is ignored. After logging, the history adapter re-runs its query so the new
     * entry shows up.
     */
    private void saveCodeToSeachLog(EQBasicStockInfo stockInfo) {
        if (stockInfo == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(stockInfo);
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Hides the keyboard, then defers the work to MyHandler instead of running it inside the
     * calling callback. A null code sends nothing.
     */
    private void handleCode(String code, int what) {
        hideSoftKeyboard();
        if (code != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = code;
            handler.sendMessage(msg);
        }
    }


    public void showMsgDialog(int code, String msg) {
        HexinDialog hexinDialog = DialogFactory.createSingleButtonDialog(
                getContext(),
                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msg, "确定");
        hexinDialog.show();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_Search) {
            hideSoftKeyboard();
            // 清空输入
            queryAuto.setText("");
        }
    }

    public boolean mBusy;

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        int firstVisiblePos = listview.getFirstVisiblePosition();
        int lastVisiblePos = listview.getLastVisiblePosition();
        // Requests only when the visible rows fall outside the cached window [scrollPos, scrollPos
        // + rows) or the model is empty. Example: scrollPos 20 and rows 40 cache rows 20..59.
        // Showing 25..35 sends nothing, while showing 55..65 sends a request because 65 is not
        // below 60.
        if (!(firstVisiblePos >= model.scrollPos
                && (lastVisiblePos < (model.scrollPos + model.rows) && model.rows > 0))) {
            mBusy = true;
            String requestText = getRequestText();
            MiddlewareProxy.request(frameId, pageId, instanceid, requestText);
        }
    }


    @Override
    public void request() {
        boolean isLogined = AppContext.getInstance().getRuntimeDataManager().isLoginState();
        if (!isLogined) { //判断登陆状态
            // 未登录状态下不允许发请求
            gotoWeituoLoginFirst();
        } else {
            // A fresh entry always starts from the unfiltered list at position 0.
            requestByRefresh("");
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        mSoftKeyboard.dismissKeyboard();
        controller.pause();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        controller.resume();
        this.clearFocus();
        initSoftKeyBoard();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        mSoftKeyboard.release();
        controller.destroy();
    }

    @Override
    public void handlerTextData(StuffTextStruct data) {
        // Only a message with id 0 is handled: it empties the table and shows its text as a toast.
        // Other ids are ignored.
        if (data.getId() == 0) {
            simpleListAdapter.clearData();
            Toast.makeText(getContext(), data.getContent(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int selection, long arg3) {

    }


    @Override
    public void initTheme() {
        super.initTheme();
        queryAuto.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_normal));
        queryAuto.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        queryAuto.setHintTextColor(ThemeManager.getColor(getContext(),
                R.color.text_light_color));
        searchHistoryLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));

        TextView lvTip = (TextView) findViewById(R.id.tip);
        lvTip.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        lvTip.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_fenlei_title_bar_bg));
    }


    /**
     * @return true 表示设置成功，false表示不需要设置(可能已经设置了)
     */
    private boolean setCtrlVisibility(boolean force) {
        // Returns true only when the search panel was showing and the table is now being restored.
        // The key handler uses this to report the back key as consumed.
        if (normalLayout.getVisibility() == View.GONE) {
            hiddenListView(force);
            return true;
        }
        return false;
    }

    @Override
    public boolean hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            return mSoftKeyboard.hideKeyboard();
        }
        return false;
    }

    /**
     * 滑动历史列表时关闭输入法
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int ac = event.getAction();
        if (v == historyListView && MotionEvent.ACTION_MOVE == ac) {
            hideSoftKeyboard();
        }
        // Returning false leaves the touch to the list, so it still scrolls after the keyboard is
        // hidden.
        return false;
    }

    /**
     * 处理键盘相关事件
     */
    public boolean handleOnKeyEvent(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled, and the default result comes from the superclass. For
        // back, the result becomes whether the keyboard hid. While queryAuto is the edited view,
        // it then becomes whether the search panel was closed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean result = RzrqJcBdq.super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mSoftKeyboard != null) {
                    result = mSoftKeyboard.hideKeyboard();
                    if (mSoftKeyboard.getCurrentEditView() == queryAuto) {
                        result = setCtrlVisibility(false);
                    }
                }
            }
            return result;
        }
        return false;
    }

    /**
     * 处理输入完成回车事件
     *
     * @param actionId 回车键code
     * @param aim      焦点控件
     */
    public void handleOnImeActionEvent(int actionId, View aim) {
        if (queryAuto == null) {
            return;
        }
        int actionOpt = queryAuto.getImeActionId();
        // Handles the action only when queryAuto's IME action id equals 7. The first suggestion
        // wins if any exist, and it is logged to history, stored and put into the field. Otherwise
        // the raw text is searched when it passes StringUtils4.isValidInput.
        if (actionOpt == 7) {
            if (controller.getStockListAdapter().getCount() > 0) {
                try {
                    StockListItem stockListItem = controller.getStockListAdapter()
                            .getItem(0);
                    EQBasicStockInfo stockInfo = EQBasicStockInfo.converter(stockListItem);
                    saveCodeToSeachLog(stockInfo);
                    MiddlewareProxy.updateStockInfoToDb(stockInfo);
                    handleCode(stockListItem.code, HANDLER_SET_EDIT_CODE_FROM_LIST);
                } catch (Exception e) {
                }
            } else {
                String text = queryAuto.getText().toString();
                if (StringUtils4.isValidInput(text)) {
                    handleCode(text, HANDLER_AUTO_SEARCH);
                }
            }
        }
    }

    /**
     * 焦点控件获取后的状态设置
     *
     * @param v        焦点控件
     * @param hasFocus 失去或者获取焦点状态
     */
    public void handleOnFocusChangeEvent(View v, boolean hasFocus) {
        // Gaining focus on the search field shows the history panel and moves the caret to the end
        // of the current text.
        if (hasFocus && v == queryAuto) {
            normalLayout.setVisibility(View.GONE);
            searchHistoryLayout.setVisibility(View.VISIBLE);
            Editable editable = queryAuto.getText();
            if (editable != null) {
                String content = editable.toString();
                if (content != null) {
                    Selection.setSelection(editable, content.length());
                }
            }
        }
    }

    @Override
    public void afterModelDataUpdate() {
        if (queryAuto.getText().toString() != null && !"".equals(queryAuto.getText().toString())) {
            hasSearch = true;
        } else {
            hasSearch = false;
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

        // Only value type 5 carries menu item data. Just the 3162 entry changes anything, and it
        // affects only requests and titles built after this call.
        if (arg0 != null && 5 == arg0.getValueType()) {
            MenuListViewWeituo.MenuItemData data = (MenuListViewWeituo.MenuItemData) arg0.getValue();
            if (data.frameId == 3162) {
                //利率
                frameId = 3162;
                pageId = 20389;
            }
        }


    }

}
