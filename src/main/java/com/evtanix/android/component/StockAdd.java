/*
 * Builds the add-to-watchlist search page. A text box drives a debounced stock search, and one
 * list shows search history, watchlist stocks or search results, depending on the input and on
 * stock-group support. Each edit stores the text and schedules a delayed 1001 message on the
 * main-thread handler. When that message fires and the text is unchanged, the search client is
 * queried, and replies reaching the same handler show matches or the no-stock view. Clearing the
 * box or returning to the page calls resetListView, which picks history or watchlist content.
 * Lifecycle hooks add and remove the adapter as a watchlist change listener, and onRemove drops
 * pending messages and the adapter.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evtanix.android.component.stockgroup.HXStorageService;
import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.android.component.stockgroup.StockGroupToastDialog;
import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.StockAddAdapter;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.ui.style.keyboard.keyboard.impl.IStockSearchKeyboard;
import com.evtanix.util.HexinUtils;

import java.util.List;
import java.util.Vector;

import unnamed.BundleUtils;
import unnamed.StockListItem;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.KeyboardTypePrefs;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.NetworkUtils2;
import unnamed.InputMethodController;
import unnamed.ServiceLocator;
import unnamed.Toast2;
import unnamed.StockCodeUtil;
import unnamed.StockGroup;
import unnamed.StuffBaseStruct;

/**
 * 添加自选股的搜索页面，显示搜索历史和自选股
 */
public class StockAdd extends LinearLayout implements Component {

    /**
     * Debounce delay in milliseconds: a search runs only if the text is still unchanged 500 ms
     * after the last edit.
     */
    public static final int QUICK_INPUT_SPACE = 500;//快速输入频率

    public EditText mEditText;

    public ListView mListView;

    public View mNoStockDataView;//没有股票搜索界面

    public StockAddAdapter mAdapter;

    /**
     * Latest text from the box. The handler compares queued search text against it and drops
     * search replies while it is empty.
     */
    public String mETContentCurrent;//当前输入框内容

    public StockSearchClient mStockSearchClient;

    public TextView mTVSelfCodeTip;//“我的自选”提示文字

    public LinearLayout mDeleteStockQueryHistoryLayout;//历史记录删除

    public Button mDeleteStockQueryHistoryBtn;

    /**
     * Associate header shown above results when a reply carries type 1. It is hidden on empty
     * input, on no-match and for other types.
     */
    public LinearLayout mStockAssociateLayout;

    public StockAdd(Context context) {
        super(context);
    }

    public StockAdd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs on the main looper, so list and view updates made from its messages happen on the UI
     * thread; init hands it to the search client.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int type = 0;
            switch (msg.what) {
                case 1001://快速输入标志
                    // The queued text must still equal the box's text. If the user typed "a" and
                    // then "ab", only a message carrying "ab" can start a search, so a stale query
                    // never runs.
                    if (mETContentCurrent != null && mETContentCurrent.equals(msg.obj))
                        doAfterTextChanged(mETContentCurrent);
                    break;
                case 1002:
                case 1004://匹配到关键字股票
                    // Replies arriving after the box was cleared are ignored, so they cannot
                    // overwrite the history or watchlist that resetListView put in the list.
                    if (TextUtils.isEmpty(mETContentCurrent)) {
                        break;
                    }
                    hideNoStockView();
                    // The bundle's "type" value is passed on; showServiceData shows the associate
                    // header only when it is 1.
                    type = BundleUtils.getSafeInt(msg.getData(), "type");
                    List<EQBasicStockInfo> data = (List<EQBasicStockInfo>) msg.obj;
                    showServiceData(data, type);

                    break;
                case 1003://没有匹配的股票
                    if (TextUtils.isEmpty(mETContentCurrent)) {
                        break;
                    }
                    showNoStockData();
                    break;
                default:
                    break;
            }
        }
    };

    public int getClassType() {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramEnity) {

    }

    @Override
    public int OnNotifyProcess(String text) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {
        // Stops watchlist change updates to the adapter while the page is hidden; onForeground
        // registers it again.
        MiddlewareProxy.removeSelfStockChangeListener(mAdapter);
        if (mEditText != null) {
            mEditText.clearFocus();

        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onForeground() {
        // Focus is requested 280 ms later through the view's message queue rather than at once.
        MiddlewareProxy.addSelfStockChangeListener(mAdapter);
        if (mEditText != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEditText.requestFocus();
                }
            }, 280);
        }
        // The history or watchlist is reloaded only when the adapter is not showing search
        // results, so coming back to the page keeps an active result list.
        if (!mAdapter.showingResult()) {
            requestZXStockWithoutName();//请求自选股
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUIController) {
        // Keyboard binding needs the controller as lifecycle owner, which init does not have, so
        // it happens here.
        initSoftKeyBoard(hxUIController);
    }

    @Override
    public void onRemove() {
        // Drops pending debounce messages and queued search replies so the handler does not touch
        // views after removal.
        mHandler.removeCallbacksAndMessages(null);
        MiddlewareProxy.removeSelfStockChangeListener(mAdapter);

        if (mAdapter != null) {
            mAdapter = null;
        }
    }


    /**
     * 初始化页面
     */
    private void init() {
        // The search client gets the main-thread handler, whose 1002–1004 cases process search
        // replies.
        mStockSearchClient = new StockSearchClient(mHandler);
        mEditText = (EditText) findViewById(R.id.stock_search_editview);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);

        mEditText.setTextColor(ThemeManager.getColor(getContext(), R.color.search_edittext_textcolor));
        mEditText.setHintTextColor(ThemeManager.getColor(getContext(), R.color.search_hint_textcolor));
        mEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.search_edittext_shape));
        Drawable drawable = getResources().getDrawable(
                ThemeManager.getDrawableRes(getContext(), R.drawable.search_add));
        // Bounds must be set first because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws with the drawable's own bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mEditText.setCompoundDrawables(drawable, null, null, null); // 你可以分别设置图片放在哪个方向
        int dp6 = this.getResources().getDimensionPixelSize(R.dimen.dp_6);
        mEditText.setCompoundDrawablePadding(dp6);//输入框，输入内容与左边icon间距

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mETContentCurrent = s.toString();
                // Each edit cancels the previous pending search, so within a 500 ms burst only the
                // last edit triggers one.
                mHandler.removeMessages(1001);
                if (mETContentCurrent.length() > 0) {
                    // The delete-history footer is hidden while typing; resetListView adds it back
                    // when history exists.
                    mListView.removeFooterView(mDeleteStockQueryHistoryLayout);
                    Message msg = Message.obtain();
                    msg.what = 1001;
                    msg.obj = mETContentCurrent;
                    mHandler.sendMessageDelayed(msg, QUICK_INPUT_SPACE);
                } else {
                    //将输入框置空时，显示历史记录
                    resetListView();
                    mStockAssociateLayout.setVisibility(GONE);
                }

            }
        });
        mTVSelfCodeTip = (TextView) findViewById(R.id.tv_self_code_tip);
        mTVSelfCodeTip.setTextColor(ThemeManager.getColor(getContext(), R.color.stock_headline_color));
        mListView = (ListView) findViewById(R.id.stock_search_history);
        mListView.setOnTouchListener(new OnTouchListener() {//滑动时软键盘消失
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Hides the keyboard on move events. Returning false leaves the event to the list
                // so scrolling still works.
                if (v == mListView && MotionEvent.ACTION_MOVE == action) {
                    hideCurrentKeyboard();
                }
                return false;
            }
        });

        mNoStockDataView = findViewById(R.id.view_no_stock);
        TextView tv = (TextView) findViewById(R.id.tips);
        tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ImageView errorLogo = (ImageView) findViewById(R.id.error_logo);
        errorLogo.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.no_stock_pic));
        // Inflated with the list as parent for layout params but not attached. resetListView adds
        // or removes it as history appears or empties.
        mDeleteStockQueryHistoryLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.view_delete_stock_history_layout, mListView, false);
        mDeleteStockQueryHistoryBtn = (Button) mDeleteStockQueryHistoryLayout.findViewById(R.id.delete_stock_history_btn);
        mDeleteStockQueryHistoryBtn.setTextColor(ThemeManager.getColor(getContext(),
                com.evtanix.lib.hxui.R.color.hxui_common_color_text4));
        mDeleteStockQueryHistoryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mDeleteStockQueryHistoryBtn) {
                    performDeleteStockBtn();
                }
            }
        });
        // Runs before the adapter check below and may already create and set the adapter itself.
        resetListView();

        // Fallback that creates the adapter when resetListView returned early, as on the watchlist
        // path without network.
        if (mAdapter == null || mListView.getAdapter() == null) {
            mAdapter = new StockAddAdapter(getContext());
            mListView.setAdapter(mAdapter);
        }
        //股票联想
        mStockAssociateLayout =(LinearLayout) findViewById(R.id.ll_stock_associate);
        TextView stockAssociateTv =(TextView)findViewById(R.id.tv_stock_associate);
        stockAssociateTv.setTextColor(ThemeManager.getColor(getContext(), R.color.search_stock_associate_color));
        findViewById(R.id.view_stock_associate_divider).setBackgroundColor(ThemeManager.getColor(getContext(),R.color.hangqing_tableitem_divider));
    }

    private void initSoftKeyBoard(LifecycleOwner lifecycleOwner) {
        // The bound keyboard opens on the last saved keyboard type and saves each newly selected
        // type when the user switches.
        InputMethodController inputMethodController = ServiceLocator.getService(InputMethodController.class);
        IStockSearchKeyboard keyboard =
                inputMethodController.bindKeyboard(lifecycleOwner, mEditText, IStockSearchKeyboard.class);
        keyboard.setFirstSelectKeyboard(KeyboardTypePrefs.getLastKeyboardType());
        keyboard.setOnKeyboardSwitchListener((selectedType, previousType) -> KeyboardTypePrefs.saveKeyboardType(selectedType));
    }

    /**
     * 在没有匹配出中文名字的自选股中请求自选股数据
     */
    private void requestZXStockWithoutName() {
        // Without network, a toast dialog is shown and the list is left as it is.
        if (!NetworkUtils2.isAvailable()) {
            new StockGroupToastDialog(getContext(), 8).show();
            return;
        }
        StockGroup stockGroup = StockGroupManager.getInstance().getCurrentGroup();
        if (stockGroup == null) {
            return;
        }
        // When the current group reports isSelfStock false, names are fetched for the watchlist
        // items before the list is reset; otherwise it is reset at once.
        if (!stockGroup.isSelfStock()) {
            final Vector<StockListItem> stockInfoVector = MiddlewareProxy.getSelfStockInfoList();
            if (stockInfoVector == null || stockInfoVector.size() <= 0) {
                return;
            }
            final DataReceiver dataReceiver = new DataReceiver() {
                @Override
                public void request() {
                }

                @Override
                public void receive(StuffBaseStruct cachedData) {
                    // The receiver unregisters itself and stops real-time data on the first reply,
                    // so it handles a single response.
                    InstanceRegistry.unregister(this);
                    MiddlewareProxy.requestStopRealTimeData();
                    if (cachedData instanceof StuffTableStruct) {
                        StuffTableStruct tableData = (StuffTableStruct) cachedData;
                        int number = tableData.getRow();
                        String[] chnNames = tableData.getData(55);
                        String[] codes = tableData.getData(4);
                        String[] marketIds = tableData.getData(34338);
                        // Each watchlist item takes its name from the first reply row with the
                        // same code. Valid codes match on code alone. Other codes also need an
                        // equal market id, so code X in market 2 skips a row for code X in market
                        // 1.
                        for (StockListItem stockListItem : stockInfoVector) {
                            for (int j = 0; j < number; j++) {
                                if (TextUtils.equals(codes[j], stockListItem.code)) {
                                    if (StockCodeUtil.isValidCode(stockListItem.code)) {
                                        stockListItem.name = chnNames[j];
                                        break;
                                    } else if (TextUtils.equals(marketIds[j], stockListItem.market + "")) {
                                        //期货代码中有可能存在相同的
                                        stockListItem.name = chnNames[j];
                                        break;
                                    }
                                }

                            }
                        }
                        // The refresh is posted to this view's queue so it runs on the UI thread
                        // whatever thread delivers the reply.
                        StockAdd.this.post(new Runnable() {
                            @Override
                            public void run() {
                                resetListView();
                            }
                        });
                    }
                }
            };
            //股票代码,市场 集合
            String requestText = createZXRequestText(stockInfoVector);
            // The receiver's instance id ties the reply back to dataReceiver.
            MiddlewareProxy.request(2289,
                    1272, HexinUtils.getInstanceid(dataReceiver),
                    requestText);
        } else {
            resetListView();
        }
    }

    /**
     * 组建自选股数据请求所用的文本
     *
     * @param stockInfos 自选股数据结构
     * @return 对应自选股请求数据的请求逻辑
     */
    private String createZXRequestText(Vector<StockListItem> stockInfos) {
        // Builds newline-separated key=value lines. Only items without a name are listed, each
        // code and market followed by "|". For an unnamed item with code 000001 in market 1 and a
        // named one, the tail reads "stocklist=000001|" then "marketlist=1|".
        StringBuffer text = new StringBuffer();
        text.append("startrow=0").append("\n")
                .append("rowcount=600").append("\n")
                .append("sortid=-1").append("\n")
                .append("sortorder=1").append("\n")
                .append("selfstockcustom=1").append("\n");
        StringBuffer stockList = new StringBuffer();
        StringBuffer marketList = new StringBuffer();
        for (StockListItem item : stockInfos) {
            if (TextUtils.isEmpty(item.name)) {
                stockList.append(item.code);
                stockList.append("|");
                marketList.append(item.market);
                marketList.append("|");
            }
        }
        text.append("stocklist=").append(stockList).append("\n")
                .append("marketlist=").append(marketList);
        return text.toString();
    }

    private void doAfterTextChanged(String inputContent) {
        if (mStockSearchClient != null) {
            // The null check covers calls made before init creates the client.
            mStockSearchClient.search(inputContent);
        }
    }

    /**
     * 删除历史浏览信息
     */
    public void performDeleteStockBtn() {
        // Clears every search log entry, then reloads the list, which removes the footer once
        // history is empty.
        MiddlewareProxy.delAllSearchLogData(null);
        resetListView();
    }

    private void hideCurrentKeyboard() {
        InputMethodController inputMethodController = ServiceLocator.getService(InputMethodController.class);
        inputMethodController.hideCurrentKeyboard();
    }


    /**
     * 重置列表数据
     */
    private void resetListView() {
        // With group support, the list shows up to 50 history entries with a delete footer.
        // Otherwise it shows the watchlist under its tip, which needs network.
        if (StockGroupManager.getInstance().isStockGroupSupported()) { //显示历史浏览数据
            mTVSelfCodeTip.setVisibility(GONE);
            List<StockListItem> data = HXStorageService.getSearchHistory(50);
            if (data != null && data.size() > 0) {
                // The footer count check keeps the delete footer from being added twice on
                // repeated resets.
                if (mListView.getFooterViewsCount() < 1) {
                    mListView.addFooterView(mDeleteStockQueryHistoryLayout);
                    mDeleteStockQueryHistoryLayout.setVisibility(VISIBLE);
                }
            } else {
                mListView.removeFooterView(mDeleteStockQueryHistoryLayout);
            }
            if (mAdapter == null || mListView.getAdapter() == null) {
                mAdapter = new StockAddAdapter(getContext());
            }
            mListView.setAdapter(mAdapter);
            mAdapter.setSearchHistoryList(data);
        } else {//显示自选股
            mTVSelfCodeTip.setVisibility(VISIBLE);
            // Without network, the dialog is shown and the method returns before the watchlist or
            // the no-stock view is touched.
            if (!NetworkUtils2.isAvailable()) {
                new StockGroupToastDialog(getContext(), 8).show();
                return;
            }
            Vector<StockListItem> selfDatas = MiddlewareProxy.getSelfStockInfoList();
            if (mAdapter == null || mListView.getAdapter() == null) {
                mAdapter = new StockAddAdapter(getContext());
                mListView.setAdapter(mAdapter);
            }
            mAdapter.setSelfStockList(selfDatas == null ? null : selfDatas);
        }
        // Whichever content was loaded, the list replaces any earlier no-stock view.
        hideNoStockView();
    }

    /**
     * 隐藏没有股票提示界面
     */
    private void hideNoStockView() {
        mNoStockDataView.setVisibility(GONE);
        mListView.setVisibility(VISIBLE);
    }

    /**
     * 显示没有股票提示界面
     */
    private void showNoStockData() {
        // The list and associate header are hidden together so only the empty-result view remains.
        mNoStockDataView.setVisibility(VISIBLE);
        mListView.setVisibility(GONE);
        mStockAssociateLayout.setVisibility(GONE);
    }


    /**
     * 匹配股票结果
     */
    private void showServiceData(List<EQBasicStockInfo> showData, int searchType) {

        if (showData != null) {
            // Type 1 from the reply shows the associate header; any other type hides it.
            if (searchType == 1) {//类型为1时展示联想查询框，否则不展示
                mStockAssociateLayout.setVisibility(VISIBLE);
            } else {
                mStockAssociateLayout.setVisibility(GONE);
            }
            mTVSelfCodeTip.setVisibility(GONE);
            // A single match is recorded in the search log, so it can appear among the history
            // entries later.
            if (showData.size() == 1) {
                //只有一个结果时记录搜索记录
                EQBasicStockInfo stockInfo = showData.get(0);
                MiddlewareProxy.recordSearchLog(stockInfo);
            }
            // Result lists never carry the delete-history footer.
            if (mListView.getFooterViewsCount() > 0) {
                mListView.removeFooterView(mDeleteStockQueryHistoryLayout);
            }
            if (mAdapter == null || mListView.getAdapter() == null) {
                mAdapter = new StockAddAdapter(getContext());
                mListView.setAdapter(mAdapter);
            }
            mAdapter.setSearchResultList(showData);
        }
    }

    /**
     * 弹出Toast
     */
    public void showToast(final String msg) {
        // Posting to the view's queue lets callers on other threads use it; the toast is shown
        // centered.
        post(new Runnable() {
            @Override
            public void run() {
                Toast2 toast = ToastUtil.makeText(getContext(), msg,
                        2000, 0);
                toast.setGravity(Gravity.CENTER);
                toast.show();
            }
        });
    }
}
