/*
 * Implements a stock search page that shows search history when the input is empty and delayed
 * stock matches while the user types. Each text change is cleaned, compared with
 * mCurrentEditString, and sent as a delayed message to a main-looper Handler, which swaps the list
 * to the stock result adapter and runs the query. A tap on a list item or the custom keyboard's
 * confirm key ends in handleRequestEvent, which records history and dispatches an action picked by
 * isFromCondition and by the frameId/pageId pair. The controller built in init backs both adapters
 * and is resumed, paused and destroyed by the lifecycle hooks. init runs from onFinishInflate and
 * must finish before onPageFinishInflate binds the keyboard to editView.
 */
package com.evtanix.android.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evtanix.android.inputmanager.IHXInputConnection;
import com.evtanix.android.inputmanager.IHXKeyboard;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.conditionorder.utils.ConditionChiCang;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoChargeFrameAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.KeyboardUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.SearchStockAdapter;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import com.evtanix.ui.style.keyboard.keyboard.impl.IStockSearchKeyboard;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.KeyBinder;
import unnamed.ConditionStrings;
import unnamed.DataReceiver;
import unnamed.EditItsDialogListener;
import unnamed.InputMethodController;
import unnamed.InstanceRegistry;
import unnamed.KeyboardTypePrefs;
import unnamed.LogChangeListener;
import unnamed.Logger2;
import unnamed.LoginStateManager;
import unnamed.RuntimeParam;
import unnamed.ServiceLocator;
import unnamed.StockListItem;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.ThemeAttrUtils;
import unnamed.Toast2;
import unnamed.ToastUtil;
import unnamed.UmsParam;

/**
 * The page is its own click, item-click and touch listener, and it receives history-count and
 * edit-dialog callbacks from the adapters that init wires to it.
 */
public class StockSearch extends LinearLayout implements Component,
        DataReceiver, View.OnClickListener, AdapterView.OnItemClickListener,
        View.OnTouchListener, unnamed.EditItsDialogListener, LogChangeListener {


    public static final String TAG = "StockSearch";
    public String description = "StockSearch";
    /**
     * 来源condition
     */
    public boolean isFromCondition;
    public boolean mIsZhiYingZhiSun;
    /**
     * frameId and pageId start at -1, which matches no branch in handleRequestEvent, so a
     * selection then only records history and clears the input.
     */
    public int frameId = -1;
    public int pageId = -1;
    /**
     * Sources passed to handleRequestEvent: 0 means a concrete item taken from a list, and 1 means
     * typed text with no matched item.
     */
    public static final int CLICK_LISTVIEW_TYPE = 0;
    public static final int AUTO_SEARCH_TYPE = 1;

    /**
     * Message code for the delayed search; the message's obj carries the cleaned text the search
     * was scheduled for.
     */
    public static final int HANDLER_REQUEST_DATA = 1;

    /**
     * 判断 联想 股票
     */
    public static final int STOCK_TYPE_ASSOCIATE = 1;
    public static final int MAX_REQUEST_STOCK_COUNT = 50;
    /**
     * 切换输入法的停留时间
     */
    public static final int INPUT_METHOD_SHOWTIME = 300;

    /**
     * Delay in milliseconds before a search runs. Each keystroke cancels the pending message and
     * schedules a new one, so typing "6", "60", "600" quickly leads to a single query for "600".
     */
    public static final int QUICK_INPUT_SPACE = 200;
    /**
     * 添加到持仓的交易市场
     */
    public ArrayList<String> listSupposrtMarket;

    public ViewGroup titleLayout;
    public ListView listView;
    public EditText editView;
    public ImageView ivLeft;
    public ImageView clearIv;
    public TextView cancelTv;
    /**
     * Built in init. It owns the history adapter and the stock result adapter, and listView
     * switches between the two.
     */
    public StockAdapterController controller;

    /**
     * Set and cleared by the edit dialog callbacks; the deferred focus request in onForeground
     * checks it and backs off while a dialog is up.
     */
    public boolean hasDialogShowing = false;
    /**
     * Makes onForeground ask for input focus once per instance, not on every return to the
     * foreground.
     */
    public boolean hasEtSearchRequestFocused = false;
    /**
     * Last cleaned input. afterTextChanged uses it to drop repeated text, and handleMessage uses
     * it to drop stale scheduled searches.
     */
    public String mCurrentEditString;
    /**
     * 清空搜索历史的布局对象
     */
    public LinearLayout mDeleteStockQueryHistoryLayout;
    /**
     * 清空搜索历史的按钮对象
     */
    public Button mDeleteStockQueryHistoryBtn;

    /**
     * The handler is bound to the main looper, so the adapter swap in handleMessage happens on the
     * UI thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_REQUEST_DATA:
                    Logger2.info("AM_SEARCHER", "StockSearch HANDLER_REQUEST_DATA");
                    // A message whose text no longer equals the latest input is ignored. For
                    // example, a search scheduled for "60" is dropped once the input has become
                    // "600", so old results never replace newer ones.
                    if (TextUtils.equals(mCurrentEditString, (String) msg.obj)) {
                        // Detaches the history listener while results are shown, so history count
                        // changes no longer toggle list visibility through onChange.
                        controller.getSearchLogListAdapter().setLogChangeListener(null);
                        listView.setAdapter(controller.getStockListAdapter());
                        controller.getStockListAdapter().runQueryOnBackgroundThread(mCurrentEditString);
                    }
                    break;
            }
        }
    };

    public StockSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public StockSearch(Context context) {
        super(context);
    }

    public int getClassType() {
        return 0;
    }

    public String getReqStr() {
        return null;
    }

    @Override
    public int OnNotifyProcess(String title) {
        return 0;
    }

    /**
     * Only checks the login state and starts login if needed; it sends no search request.
     */
    @Override
    public void request() {
        LoginStateManager loginStateManager = LoginStateManager.getInstance();

        //未登录 去登录
        if (!loginStateManager.isLogin()) {
            loginStateManager.login();
        }
    }

    @Override
    public void receive(StuffBaseStruct stuff) {

    }

    /**
     * Resumes the controller first; the focus request is posted so that it runs after the current
     * message, once the view is attached and laid out.
     */
    @Override
    public void onForeground() {
        controller.resume();

        if (editView != null && !hasEtSearchRequestFocused) {
            hasEtSearchRequestFocused = true;
            post(new Runnable() {
                @Override
                public void run() {
                    // 有弹框显示或正在处理时不抢焦点
                    if (hasDialogShowing || isHideSoftKeyboard()) {
                        return;
                    }
                    editView.requestFocus();
                }
            });
        }
    }

    /**
     * Releases the registry id used by requestAddSelfStock and destroys the controller; the other
     * hooks call the controller, so this must be the last hook.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        controller.destroy();
    }

    /**
     * Clearing focus is posted, but hiding the keyboard happens right away, before the post runs.
     */
    @Override
    public void onBackground() {
        controller.pause();
        if (editView != null) {
            post(() -> editView.clearFocus());
        }
        hideSoftKeyboard();
    }

    public boolean titleBarVisible() {
        return false;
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
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Must run before any other setup, since every later step reads controller; this page is
     * passed as log change listener and edit dialog listener, which wires onChange and the dialog
     * callbacks.
     */
    private void init() {
        this.controller = new StockAdapterController.StockAdapterControllerBuilder()
                .setContext(getContext())
                .setLogBuilder(new ControllerAdapterBuilder.LogBuilder()
                        .setLogChangeListener(this))
                .setStockBuilder(
                        new ControllerAdapterBuilder.StockBuilder()
                                .setType(ControllerAdapterBuilder.StockBuilder.Type.NORMAL)
                                .setEditItsDialogListener(this))
                .build();

        titleLayout = findViewById(R.id.search_title_layout);
        titleLayout.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.titlebar_normal_bg_img));

        editView = findViewById(R.id.search_input_et);
        // Only editView is null-checked; the other views found below are used without a check.
        if (null != editView) {
            editView.setOnClickListener(this);
            editView.setFocusable(true);
            editView.setFocusableInTouchMode(true);
            editView.setHintTextColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text3));
            editView.setTextColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
            editView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = s.toString();
                    // Special characters are stripped before the compare, so an edit that only
                    // adds or removes stripped characters gives the same string and starts no new
                    // search.
                    str = HexinUtils.stockSearchDeleteSPChars(str);
                    if (str.equals(mCurrentEditString)) {
                        // 已在搜索该字符，不再重复搜索
                        return;
                    }
                    mCurrentEditString = str;
                    // Any pending search is cancelled before choosing a branch, so clearing the
                    // box also stops a search that was still scheduled.
                    mHandler.removeMessages(HANDLER_REQUEST_DATA);
                    // This tests the raw text, not the cleaned str, so input made only of stripped
                    // characters still takes the results branch, and its search runs with the
                    // cleaned string.
                    if (s.toString().length() > 0) {
                        clearIv.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        listView.removeFooterView(mDeleteStockQueryHistoryLayout);
                        Message msg = mHandler.obtainMessage(HANDLER_REQUEST_DATA, mCurrentEditString);
                        mHandler.sendMessageDelayed(msg, QUICK_INPUT_SPACE);
                    } else {
                        // The footer is added only when history has items and no footer is
                        // attached yet; without the second check, each switch back to history
                        // would add another copy.
                        if (controller.getSearchLogListAdapter().getCount() > 0
                                && listView.getFooterViewsCount() < 1) {//Item数必须大于0且Footer必须没有添加才进入此处
                            listView.addFooterView(mDeleteStockQueryHistoryLayout);
                            mDeleteStockQueryHistoryLayout.setVisibility(View.VISIBLE);
                        }
                        clearIv.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // Reattaches the listener so the history count again drives list and
                        // footer visibility.
                        controller.getSearchLogListAdapter().setLogChangeListener(StockSearch.this);
                        listView.setAdapter(controller.getSearchLogListAdapter());
                    }
                }
            });
            // The system keyboard is turned off for this field; input comes from the custom
            // keyboard bound in initSoftKeyBoard.
            KeyboardUtils.disableSystemKeyboard(editView);
        }

        // The text watcher above reads listView and clearIv, which are assigned from here on; it
        // runs only on later text changes, when both are already set.
        listView = findViewById(R.id.stock_search_history);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(this);
        ViewGroup editLayout = findViewById(R.id.search_edit_layout);
        editLayout.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.search_edit_bg));

        ImageView iconImg = findViewById(R.id.search_icon_iv);
        iconImg.setImageResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.search_icon));
        clearIv = findViewById(R.id.search_clear_iv);
        clearIv.setImageResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.search_clear_icon));
        clearIv.setOnClickListener(this);

        cancelTv = findViewById(R.id.search_cancel_tv);
        cancelTv.setTextColor(ThemeManager.getColor(getContext(),
                R.color.titlebar_text_color));
        cancelTv.setOnClickListener(this);

        View line = findViewById(R.id.divider);
        line.setBackgroundColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider));

        // The footer is inflated with listView as parent so its layout params resolve, but it is
        // not attached here; it is added below and starts hidden.
        mDeleteStockQueryHistoryLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_delete_stock_history_layout, listView, false);
        mDeleteStockQueryHistoryBtn = mDeleteStockQueryHistoryLayout.findViewById(R.id.delete_stock_history_btn);
        mDeleteStockQueryHistoryBtn.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_text4));
        mDeleteStockQueryHistoryBtn.setOnClickListener(this);
        mDeleteStockQueryHistoryLayout.setVisibility(View.GONE);
        // The footer is added before setAdapter, which older Android versions require before
        // headers or footers can be used.
        listView.addFooterView(mDeleteStockQueryHistoryLayout);
        listView.setAdapter(controller.getSearchLogListAdapter());
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(StockSearch.this);
        listView.setDivider(null);
        listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        // Loads history in the background; showOrHide(false) keeps the list and footer hidden
        // until onChange reports a count above zero.
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
        showOrHide(false);

        // A function flag picks the back arrow or the cancel text; both buttons send the same back
        // action in onClick.
        FunctionManager manager = MiddlewareProxy.getFunctionManager();
        if (manager != null
                && manager.getInt("is_search_new_style", 0) == 10000) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_back_normal_img));
            cancelTv.setVisibility(View.GONE);
        } else {
            ivLeft.setVisibility(View.GONE);
            cancelTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        initSoftKeyBoard(controller);
    }

    /**
     * Binds the stock search keyboard to editView for the given lifecycle owner. The confirm key
     * goes through ConfirmKeyBinder to onKeyboardConfirmClick, and the last used keyboard type is
     * restored and saved on each switch.
     */
    private void initSoftKeyBoard(LifecycleOwner controller) {
        InputMethodController inputMethodController = ServiceLocator.getService(InputMethodController.class);
        IStockSearchKeyboard keyboard = inputMethodController.bindKeyboard(
                controller,
                editView,
                IStockSearchKeyboard.class
        );
        //确认键绑定
        keyboard.setConfirmKeyBinder(new ConfirmKeyBinder(this));
        keyboard.setFirstSelectKeyboard(KeyboardTypePrefs.getLastKeyboardType());
        keyboard.setOnKeyboardSwitchListener((currentType, previousType) -> {
            KeyboardTypePrefs.saveKeyboardType(currentType);
        });
    }

    /**
     * 判断该市场是否可以添加到持仓
     */
    private boolean isCanAddToChicangSet(String marketid) {

        // A null or empty market id returns false before the list is built.
        if (marketid == null || "".equals(marketid)) {
            return false;
        }

        // The list is built lazily on the first call and reused afterwards; contains uses exact
        // string equality, so "17" matches and "017" does not.
        if (listSupposrtMarket == null) {
            listSupposrtMarket = new ArrayList<String>(10);
            listSupposrtMarket.add("17");
            listSupposrtMarket.add("18");
            listSupposrtMarket.add("20");
            listSupposrtMarket.add("33");
            listSupposrtMarket.add("34");
            listSupposrtMarket.add("35");
            listSupposrtMarket.add("36");
        }

        return listSupposrtMarket.contains(marketid);
    }

    public boolean hideSoftKeyboard() {
        return ServiceLocator.getService(InputMethodController.class).hideCurrentKeyboard();
    }

    /**
     * 处理事件
     */
    private void handleRequestEvent(int requestSource, EQBasicStockInfo stockInfo, String keyword) {
        if (CLICK_LISTVIEW_TYPE == requestSource) {
            if (!HexinUtils.isStockInfoValidate(stockInfo))
                return;//StockId不合法
            saveSearchCode(stockInfo);
        } else if (AUTO_SEARCH_TYPE == requestSource) {
            // onKeyboardConfirmClick passes null stockInfo each time it uses AUTO_SEARCH_TYPE, so
            // those calls stop here with the no-data toast.
            if (stockInfo == null) {
                ToastUtil.makeText(getContext(), getResources().getString(R.string.stock_search_nodata_tips), 4000, 0).show();
                return;
            } else if (keyword == null) {
                ToastUtil.makeText(getContext(), getResources().getString(R.string.gfbjzr_stockcode_input_error_text1), 4000, 0).show();
                return;
            }
            stockInfo.mStockName = keyword;
            stockInfo.mStockCode = keyword;
        }
        hideSoftKeyboard();
        // Clearing the text fires the watcher, which switches the list back to history.
        editView.setText("");
        String stockName = stockInfo.mStockName;
        // mktid stays 0 when mMarket is not an integer; for example, a market of "" gives "0" in
        // the branch that builds a market string.
        int mktid = 0;
        try {
            mktid = Integer.parseInt(stockInfo.mMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //选股来源跳转指标加载页
        if (isFromCondition) {
            if (!HexinUtils.isStockInfoValidate(stockInfo)) {
                return;
            }
            //判断市场是否支持
            if (0 == ConditionStrings.IDENTITY_CODES.get(Integer.valueOf(stockInfo.mMarket))) {
                showToast(getResources()
                        .getString(R.string.new_order_setting_search_toast_notsupport));
                return;
            }
            //是否值盈止损
            if (mIsZhiYingZhiSun) {
                // Holdings are checked asynchronously: initWTDataCache starts the fetch, and
                // judgeChiCangData runs when it completes. A null from parseAbsWTDataItem means
                // the stock is not held, which gives a toast instead of navigation.
                final ConditionChiCang conditionChiCang = new ConditionChiCang();
                conditionChiCang.setJudgeChiCangDataListener(new ConditionChiCang.JudgeChiCangDataListener() {
                    @Override
                    public void judgeChiCangData() {
                        if (conditionChiCang.parseAbsWTDataItem(stockInfo) == null) {
                            String toastString = getResources()
                                    .getString(
                                            R.string.new_order_setting_stock_search_view_toast_notchicang_);
                            showToast(toastString);
                        } else {
                            EQBasicStockInfo basicStockInfo = stockInfo.cloneStockInfo();
                            EQAction action = EQGotoUnknownFrameAction.createEQAction(3785, basicStockInfo.mMarket);
                            EQGotoParam param = new EQGotoParam(1, basicStockInfo);
                            param.setUsedForAll();
                            action.setParam(param);
                            // Routed through executorActionBehind, like the branch below, so
                            // navigation runs on a later message after the current handling
                            // returns.
                            executorActionBehind(action);
                        }
                    }
                });
                //去后台请求数据判断是否持仓
                conditionChiCang.initWTDataCache();
            } else {//跳转指标加载页
                EQBasicStockInfo basicInfo = stockInfo.cloneStockInfo();
                EQAction action = EQGotoUnknownFrameAction.createEQAction(3785, basicInfo.mMarket);
                EQGotoParam param = new EQGotoParam(1, basicInfo);
                param.setUsedForAll();
                action.setParam(param);
                executorActionBehind(action);
            }
        } else if (frameId == 2289 && pageId == 1359) {
            if (requestSource == CLICK_LISTVIEW_TYPE || requestSource == AUTO_SEARCH_TYPE) {
                requestAddSelfStock(requestSource, stockInfo);
            }
        } else if (frameId == 2299 && pageId == 1241) {
            EQBasicStockInfo basicInfo = new EQBasicStockInfo(stockName, keyword, Integer
                    .toString(mktid));
            EQAction action = new EQGotoUnknownFrameAction(1,
                    2205, (byte) 1, Integer.toString(mktid));
            EQGotoParam param = new EQGotoParam(1, basicInfo);
            param.setUsedForAll();
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
            sendStockFenshiUms(keyword, "hangqing");
        } else if (frameId == 2302 && pageId == 1241) {
            // The market is looked up from the keyword, not taken from stockInfo.mMarket.
            String marketid = MiddlewareProxy.getStockMarket(keyword);
            if (isCanAddToChicangSet(marketid)) {// 是否符合添加持仓范围
                EQAction action = new EQGotoFrameAction(1,
                        2253);
                EQBasicStockInfo basicInfo = new EQBasicStockInfo(stockName,
                        keyword);
                EQGotoParam param = new EQGotoParam(1, basicInfo);
                param.setUsedForAll();
                action.setParam(param);
                MiddlewareProxy.executorAction(action);
            } else {
                showToast(getContext().getString(R.string.mytrade_add_stock_not_support));
            }
        } else if (frameId == 2820) {
            // A null market id skips the warning support check, and navigation proceeds.
            String marketId = MiddlewareProxy.getStockMarket(keyword);
            if (marketId != null &&
                    !HexinUtils.isCanAddToStockWarning(marketId)) {
                ToastUtil.makeText(this.getContext(), this.getResources().getString(
                        R.string.price_warning_notice13), 4000, 0).show();
                return;
            }
            EQAction eqAction = new EQGotoChargeFrameAction(1, 2104, (byte) 1, 0);
            EQTechStockInfo stockInfo_tech2 = new EQTechStockInfo(stockName, keyword);
            //设置上一页面的参数
            EQGotoParam param2 = new EQGotoParam(21, stockInfo_tech2);
            eqAction.setParam(param2);
            MiddlewareProxy.executorAction(eqAction);
        }

    }

    // 延后到下一次消息循环执行 action
    private void executorActionBehind(final EQAction action) {
        post(new Runnable() {
            @Override
            public void run() {
                MiddlewareProxy.executorAction(action);
            }
        });
    }

    /**
     * With current results and non-empty input, the first result is treated like a tapped item.
     * The count is that of the last finished query, so a search still inside its 200 ms delay is
     * not reflected. A failure while reading the item falls back to the typed-text path.
     */
    private void onKeyboardConfirmClick() {
        int stockCount = controller.getStockListAdapter().getCount();
        String searchInputContent = editView.getText().toString();
        if (stockCount > 0 && (searchInputContent != null && !"".equals(searchInputContent))) {
            String stockCode = "";
            String stockName = "";
            try {
                StockListItem item = controller.getStockListAdapter().getItem(0);
                stockName = item.stockName;
                stockCode = item.stockCode;
                int market = item.market;
                EQBasicStockInfo stockInfo = new EQBasicStockInfo(stockName, stockCode, market + "");
                handleRequestEvent(CLICK_LISTVIEW_TYPE, stockInfo, stockCode);
            } catch (Exception e1) {
                handleRequestEvent(AUTO_SEARCH_TYPE, null,
                        searchInputContent);
            }
        } else {
            String searcheText = editView.getText().toString();
            // With no results, text must pass both validity and self-entry filters before it
            // reaches handleRequestEvent.
            if (StringUtils4.isValid(searcheText)
                    && HexinUtils.filterSelfEntry(searcheText)) {
                handleRequestEvent(AUTO_SEARCH_TYPE, null, searcheText);
            }
        }
    }

    /**
     * 请求自选股
     */
    private void requestAddSelfStock(int type, EQBasicStockInfo stockInfo) {
        int instanceId = 0;
        try {
            // If the registry is full, the exception is logged and instanceId stays 0 for the
            // addSelfcode call.
            instanceId = InstanceRegistry.getId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        // The null check comes after the id is taken, so a null stockInfo still registers this
        // instance but sends nothing.
        if (stockInfo == null) {
            return;
        }
        MiddlewareProxy.addSelfcode(frameId, instanceId, stockInfo.mStockCode, null, stockInfo.mMarket);
    }


    /**
     * 缓存此次点击的股票id
     */
    private void saveSearchCode(EQBasicStockInfo stockInfo) {
        // Records the pick and then reloads history in the background, so the new entry shows when
        // the list switches back to history.
        MiddlewareProxy.recordSearchLog(stockInfo);
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
    }


    // 清空搜索记录并清空界面ListView.
    private void delAllSearchLogData() {
        // The list is hidden before deletion; the history listener can later show it again through
        // onChange.
        listView.setVisibility(View.GONE);
        controller.getSearchLogListAdapter().delSearchLog();
    }

    @Override
    public void onChange(int count) {
        // For example, a count of 0 hides both the list and the delete footer, and a count of 3
        // shows both.
        showOrHide(count > 0);
    }

    private void showOrHide(boolean isShow) {
        listView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mDeleteStockQueryHistoryLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取被点击的股票并处理
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        //默认值使用-1 表示未查询到
        int mktid = -1;
        String stockCode = null;
        String stockName = null;
        // The type of the list's current adapter decides which adapter supplies the item at this
        // position; market -1 means no item was read.
        if (listView.getAdapter() != null) {
            if (listView.getAdapter() instanceof SearchStockAdapter) {
                StockListItem item = controller
                        .getStockListAdapter().getItem(position);
                stockCode = item.stockCode;
                stockName = item.stockName;
                mktid = item.market;
            } else {
                StockListItem item = controller
                        .getSearchLogListAdapter().getItem(position);
                stockCode = item.stockCode;
                stockName = item.stockName;
                mktid = item.market;
            }
        }
        // A null name means no item was read, so the tap is ignored; a null code also stops before
        // handleRequestEvent.
        if (stockName == null) {
            return;
        }
        EQBasicStockInfo stockInfo = new EQBasicStockInfo(stockName, stockCode, mktid + "");
        if (stockCode != null) {
            listView.setVisibility(View.VISIBLE);
            handleRequestEvent(CLICK_LISTVIEW_TYPE, stockInfo, stockCode);
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        // A Boolean runtime param of this value type switches the page to condition mode, stores
        // the Boolean in mIsZhiYingZhiSun, and hides the optional item buttons in both adapters.
        if (data.getValueType() == 78
                && data.getValue() instanceof Boolean) {
            isFromCondition = true;
            mIsZhiYingZhiSun = (Boolean) data.getValue();
            controller.getStockListAdapter().setOptionalButtonVisibility(false);
            controller.getSearchLogListAdapter().setOptionalButtonVisibility(false);
        }

    }


    @Override
    public void onClick(View v) {
        if (v == mDeleteStockQueryHistoryBtn) {
            delAllSearchLogData();
        } else if (v == clearIv) {
            // Setting empty text fires the watcher, which hides the clear icon and shows history.
            editView.setText("");
        } else if (v == cancelTv || v == ivLeft) {// 发退出消息
            EQAction eqAction = new EQBackAction(1);
            MiddlewareProxy.executorAction(eqAction);
        }
    }

    /**
     * Hides the keyboard when the list is dragged; returning false leaves scrolling and item
     * clicks to the list.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int iAction = motionEvent.getAction();
        Logger2.debug(TAG, "View.OnTouchListener() action=>" + iAction);
        if (view == listView) {
            // 向listView滑动时隐藏输入法
            switch (iAction) {
                case MotionEvent.ACTION_MOVE:
                    hideSoftKeyboard();
                    break;
            }
        }
        return false;
    }

    private boolean isHideSoftKeyboard() {
        return controller.isBusy();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setFrameIdAndPageId(int frameId, int pageId) {
        this.frameId = frameId;
        this.pageId = pageId;
    }

    public void sendStockFenshiUms(String stockCode,
                                   @UmsParam.PageFrom String pageFrom) {
        // An empty or null code returns before the JSON object is built.
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("stock_code", stockCode);
            jsonObject.put("page_from", pageFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEditItsDialogShow() {
        // Clears focus and hides the keyboard while an edit dialog is up; the flag also stops the
        // deferred focus request in onForeground.
        hasDialogShowing = true;
        if(editView != null) {
            editView.clearFocus();
        }
        hideSoftKeyboard();
    }

    @Override
    public void onEditItsDialogDismiss() {
        // Gives focus back to the input once the dialog closes.
        hasDialogShowing = false;
        if(editView != null) {
            editView.requestFocus();
        }
    }

    public void showToast(String msg) {
        // Posted to the view's queue, so the centered toast is shown on the UI thread, whichever
        // thread calls this.
        post(new Runnable() {
            public void run() {
                Toast2 toast = ToastUtil.makeText(getContext(),
                        msg, 4000, 0);
                toast.setGravity(Gravity.CENTER);
                toast.show();
            }
        });
    }

    public void onConfirmKey(View sender, IHXKeyboard keyboard, IHXInputConnection inputConnection){
        onKeyboardConfirmClick();
    }

    /**
     * 键盘确认键：交给本页处理搜索内容
     */
    static class ConfirmKeyBinder implements KeyBinder {
        private final StockSearch page;

        ConfirmKeyBinder(StockSearch page) {
            this.page = page;
        }

        /**
         * Forwards each confirm key press to the page, which runs onKeyboardConfirmClick.
         */
        @Override
        public void onKeyClick(View keyView, IHXKeyboard keyboard, IHXInputConnection inputConnection) {
            page.onConfirmKey(keyView, keyboard, inputConnection);
        }
    }
}
