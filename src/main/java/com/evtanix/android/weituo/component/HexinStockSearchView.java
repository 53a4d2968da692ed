/*
 * Connects an edit box to a delayed stock search, shows the results or the search history in a
 * full-size popup anchored to the box, and passes the chosen stock to a listener. Each keystroke
 * cancels any pending request and queues a new one on a main-thread handler. When that request
 * fires, it runs only if the text is still unchanged. Result messages arrive on the same handler
 * and are drawn only if they belong to the current text. init must run (through onFinishInflate)
 * before anything else, and setStockSearchListener before results or key events arrive.
 * onForeground, onBackGround and onRemove follow the host page's lifecycle.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.Slove7PopupWindow;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseStockListAdapter;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import com.evtanix.util.HexinUtils;

import java.util.List;

import unnamed.BundleUtils;
import unnamed.Logger2;
import unnamed.StockListItem;
import unnamed.ComponentPage;
import unnamed.NetDataUtils;
import unnamed.StockSearchEventListener;
import unnamed.StringUtils4;
import unnamed.CbasTracker;
import unnamed.StatusBarUtils;
import unnamed.ScreenUtils;

/**
 * 股票搜索界面
 */
public class HexinStockSearchView extends LinearLayout implements ComponentPage {

    /**
     * Delay in milliseconds between the last keystroke and the search request; typing "60" and
     * then "600" within 500 ms cancels the first request, so only "600" is searched.
     */
    public static final int QUICK_INPUT_SPACE = 500;// 搜索请求延迟时间
    public static final String TAG = "HexinStockSearchView";

    /**
     * Used only for the delayed search request, and kept apart from the result codes 1002 to 1004
     * handled below.
     */
    private static final int HANDLER_REQUEST_DATA = 1001;

    /**
     * Bound to the main looper, so both the delayed request and the result messages touch views on
     * the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HANDLER_REQUEST_DATA:
                    //搜索页面两次输入时间太快不查询，时间控制在QUICK_INPUT_SPACE以内
                    Logger2.info("AM_SEARCHER", "HexinStockSearchView HANDLER_REQUEST_DATA");
                    // msg.obj holds the text captured when the message was queued; if the box has
                    // changed since then, the request is dropped.
                    if (mCurrentEditString != null && mCurrentEditString.equals((String) msg.obj)) {
                        doAfterTextChanged(mCurrentEditString);
                    }
                    break;
                case 1002:
                case 1004:
                    //获取到搜索结果后，在界面上展示
                    Logger2.info("AM_SEARCHER", "HexinStockSearchView HANDLER_SHOW_SERVICE_DATA");
                    hideNoStockView();
                    // obj carries the result list, and bundle_key holds the search text it belongs
                    // to, which showServiceData compares with the current text.
                    showServiceData((List<StockListItem>) msg.obj,
                            BundleUtils.getSafeString(msg.getData(), "bundle_key"));
                    break;
                case 1003:
                    // Shows the empty-result view and hides the list.
                    showNoStockData();
                    break;
                default:
                    break;
            }
        }

    };

    public TextView mHistoryTips;
    public HexinCommonSoftKeyboard mSoftKeyboard;

    public StockSearchEventListener mListener;
    public String mCurrentEditString;
    public TextView mTips;
    public View mNoStockDataView;
    /**
     * Set only by setStockSearchViewRequestFocus; while true, an empty box shows the search
     * history instead of closing the popup.
     */
    public boolean mIsShowHistoryData = false;
    public StockAdapterController controller;
    public StockSearchClient mStockSearchClient;
    public EditText mEditView;
    public boolean mIsStockCodeAuto; //为true时，单条搜索结果不自动选中
    public String textViewRecentText; //文本变化前编辑框中的文字
    /**
     * Content of the popup window, holding the list, the history tip and the empty-result view.
     */
    public LinearLayout mPpopupView;
    public Slove7PopupWindow mPopupWindow;
    public ListView stockListView;

    public ImageView mNoDataImg;

    public HexinStockSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HexinStockSearchView(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init looks up child views, which exist only after inflation; every other method assumes
        // it has already run.
        init();
    }

    private void init() {

        // The search client is built with the same handler that processes the result messages.
        mStockSearchClient = new StockSearchClient(mHandler);

        // The controller owns two adapters, one for stock results and one for the search log;
        // stockListView switches between them.
        controller = new StockAdapterController.StockAdapterControllerBuilder().setContext(getContext())
                .setStockBuilder(new ControllerAdapterBuilder.StockBuilder().setOnHideSoftKeyboardListener(this))
                .setLogBuilder(new ControllerAdapterBuilder.LogBuilder()).build();

        mEditView = (EditText) findViewById(R.id.stock_search_editview);
        if (mEditView != null) {
            mEditView.setFocusable(true);
            mEditView.requestFocus();
            mEditView.setFocusableInTouchMode(true);
            mEditView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            mEditView.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
            mEditView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    mCurrentEditString = s.toString();
                    // Cancelling here makes each keystroke restart the QUICK_INPUT_SPACE wait.
                    mHandler.removeMessages(HANDLER_REQUEST_DATA);
                    if (mCurrentEditString.length() > 0) {
                        if (mIsShowHistoryData) {
                            mHistoryTips.setVisibility(View.GONE);
                        }
                        stockListView.setVisibility(View.VISIBLE);
                        Message msg = Message.obtain();
                        msg.what = HANDLER_REQUEST_DATA;
                        msg.obj = mCurrentEditString;
                        mHandler.sendMessageDelayed(msg, QUICK_INPUT_SPACE);
                        // The popup opens at once, so the list is visible while the delayed search
                        // is pending.
                        showPopWindow();
                    } else {
                        if (mIsShowHistoryData) {
                            showHistoryData();
                        } else {
                            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                mPopupWindow.dismiss();
                            }
                            // With history mode off, an empty box drops the adapter and hides both
                            // the list and the empty view, so no stale results show when the popup
                            // opens again.
                            stockListView.setAdapter(null);
                            stockListView.setVisibility(View.GONE);
                            mNoStockDataView.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Keeps the text as it was before the latest edit; showServiceData passes it
                    // to the tracker when it auto-selects a single result.
                    textViewRecentText = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

        }

        // Inflated without a parent because the popup window, not this layout, hosts it.
        mPpopupView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_hexin_stock_popup_view, null);
        mHistoryTips = (TextView) mPpopupView.findViewById(R.id.history_tip);
        // -1 is MATCH_PARENT for both width and height.
        mPopupWindow = new Slove7PopupWindow(mPpopupView, -1, -1, true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Not focusable, so the edit box keeps input focus while the popup covers the screen.
        mPopupWindow.setFocusable(false);
        stockListView = (ListView) mPpopupView.findViewById(R.id.stock_search_history);
        stockListView.setClickable(true);
        stockListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionId = event.getAction();
                // Dragging the list hides the keyboard. Returning false leaves the touch to the
                // list, so scrolling and item clicks still work.
                if (v == stockListView && MotionEvent.ACTION_MOVE == actionId) {
                    hideSoftKeyboard();
                }
                return false;
            }
        });

        stockListView.setAdapter(controller.getStockListAdapter());
        mNoStockDataView = mPpopupView.findViewById(R.id.view_no_stock);
        mTips = (TextView) mPpopupView.findViewById(R.id.tips);
        mNoDataImg = (ImageView) mPpopupView.findViewById(R.id.error_logo);
    }

    private void doAfterTextChanged(String search) {

        if (mStockSearchClient != null) {
            // Reached only from the delayed request message, never straight from the text watcher.
            mStockSearchClient.searchWithTransform(search, false);

        }
    }

    private void initSoftKeyBoard() {
        // Reuses the keyboard while it still has all its listeners. Otherwise it builds a new one,
        // for example after onRemove has released it and set it to null.
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState es = new HexinCommonSoftKeyboard.EditState(mEditView, 0);
        mSoftKeyboard.registerEditState(es);
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            @Override
            public void onHexinFocusChange(View v, boolean hasFocus) {

                Logger2.info("AM_SEARCHER","onFocusChange");
                // Focusing an empty box in history mode shows the history list.
                if (v == mEditView && hasFocus && mIsShowHistoryData) {
                    Editable edit = mEditView.getText();
                    String text = edit == null ? "" : mEditView.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        showHistoryData();
                    }
                }
            }


            @Override
            public void onHexinImeAction(int actionId, View v) {
                handleOnImeActionEvent(actionId, v);
            }

            @Override
            public boolean onHexinKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                        && v == mEditView) {
                    // The back key is handed to the listener, and its return value tells the
                    // keyboard whether the key was consumed.
                    return mListener.stockOnKeyBack();
                }
                return false;
            }
        };
        mSoftKeyboard.setHexinListener(listener);
    }


    /**
     * 设置编辑框光标的位置到文本末尾
     *
     * @param editText
     */
    private void setSelection(EditText editText) {
        if (editText != null) {
            Editable et = editText.getText();
            if (et != null) {
                String value = et.toString();
                if (value != null) {
                    Selection.setSelection(et, value.length());
                }
            }
        }
    }

    /**
     * Shows the history tip, switches the list to the search-log adapter and reloads that adapter
     * through runQueryOnBackgroundThread before opening the popup.
     */
    private void showHistoryData() {
        mHistoryTips.setVisibility(View.VISIBLE);
        stockListView.setVisibility(View.VISIBLE);
        stockListView.setAdapter(controller.getSearchLogListAdapter());
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
        showPopWindow();
    }


    private void showNoStockData() {
        mNoStockDataView.setVisibility(View.VISIBLE);
        stockListView.setVisibility(View.GONE);

    }

    private void hideNoStockView() {
        mNoStockDataView.setVisibility(View.GONE);
        stockListView.setVisibility(View.VISIBLE);
    }


    public void onForeground() {
        controller.resume();
        // The keyboard is built here rather than in init, so it is rebuilt after onRemove.
        initSoftKeyBoard();
    }

    public void onBackGround() {
        controller.pause();
        // clearPopupView empties the box, and the text watcher then clears or hides the list
        // according to history mode.
        clearPopupView();
    }

    public void onRemove() {
        // Releases the controller and keyboard; the popup is dismissed and its reference dropped
        // only when it is showing.
        controller.destroy();

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
            mSoftKeyboard = null;
        }
    }
    
    private void showServiceData(List<StockListItem> list, String search) {//list为查询的数据
    	Logger2.info("AM_SEARCHER","HexinStockSearchView showServiceData");
        // Drops a null list and results for old text; results for "60" that arrive after the box
        // reads "600" are ignored.
        if (list != null && TextUtils.equals(search, mCurrentEditString)) {
            // A stock-code query with exactly one match is selected at once unless
            // mIsStockCodeAuto is set. For example, "600000" with one result fires the item click
            // and hides the keyboard, with no list update.
            if (list.size() == 1 && StringUtils4.isStockCode(search) && !mIsStockCodeAuto) {
                StockListItem item = list.get(0);

                CbasTracker.logJpjlEvent(item.stockCode, textViewRecentText);
                if (mListener != null) {
                    mListener.stockSearchOnItemClick(EQBasicStockInfo.converter(item));
                    hideSoftKeyboard();
                }
            } else {
                mListener.clear();
                // Clears the flag, so after one list is shown, a later single-result code search
                // is auto-selected again.
                mIsStockCodeAuto = false;
                // Puts the stock adapter back if the history adapter or no adapter is attached.
                if (stockListView.getAdapter() == null || stockListView.getAdapter() != controller.getStockListAdapter()) {
                    stockListView.setAdapter(controller.getStockListAdapter());
                }
                BaseStockListAdapter<StockListItem> adapter = controller.getStockListAdapter();
                // The adapter receives the query text along with the data before it is told to
                // redraw.
                adapter.setConstraint(search);
                adapter.setData(list);
                adapter.notifyDataSetChanged();
            }
        }

    }

    private void showPopWindow() {
        // A height of 0 means the box has not been laid out yet; posting waits until layout, so
        // the popup is placed against real bounds.
        if (mEditView.getHeight() == 0) {
            mEditView.post(new Runnable() {

                @Override
                public void run() {
                    showPopWindowDirectly();
                }
            });

        } else {
            showPopWindowDirectly();
        }
    }

    private void showPopWindowDirectly() {
        // Skips an already showing popup, so the call made on every keystroke does not show it
        // again.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            try {
                NetDataUtils.showPopupWindow(mPopupWindow, mEditView);
                // Before Android N the popup is only refreshed. From N on, its height is set to
                // the screen height minus the status bar, the title bar and the edit box: 1920 -
                // 60 - 120 - 100 = 1640.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    mPopupWindow.update();
                } else {
                    int height = ScreenUtils.getScreenHeight() - StatusBarUtils.getStatusBarHeight() - HexinUtils.getTitleBarHeight(getContext()) - mEditView.getHeight();
                    mPopupWindow.update(ScreenUtils.getScreenWidth(), height);
                }
            } catch (WindowManager.BadTokenException e) {
                Logger2.printStackTrace(e);
            }
        }
    }


    /**
     * The same listener goes to both adapters and is kept here for auto-select, the IME action and
     * the back key.
     */
    public void setStockSearchListener(StockSearchEventListener listener) {
        controller.getSearchLogListAdapter().setStockSearchEventListener(listener);
        controller.getStockListAdapter().setStockSearchEventListener(listener);
        mListener = listener;
    }

    public void clearPopupView() {
        // Clearing the text runs the text watcher, which cancels any pending request.
        mEditView.setText("");
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        if (this.mSoftKeyboard != null) {
            this.mSoftKeyboard.hideKeyboard();
        }

    }

    /**
     * Reapplies the theme colours and drawables to the views that init looked up, so it must run
     * after init.
     */
    public void initTheme() {
        mEditView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mEditView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
        mPpopupView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        stockListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        stockListView.setDividerHeight(1);
        stockListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        mTips.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mTips.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        mNoDataImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.no_stock_pic));
        mHistoryTips.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
    }

    /**
     * Records the chosen stock and reloads the search-log adapter so the history includes it.
     */
    public void saveSearchCode(EQBasicStockInfo stock) {
        MiddlewareProxy.recordSearchLog(stock);
        MiddlewareProxy.updateStockInfoToDb(stock);
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
    }

    @Override
    public boolean hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            return mSoftKeyboard.hideKeyboard();
        }
        return false;
    }

    public void handleOnImeActionEvent(int actionId, View v) {
        if (mEditView == null) {
            return;
        }
        // Only action id -101 is handled, and only while the empty-result view is hidden; it acts
        // on the first item of the stock adapter.
        if (actionId == -101 && mNoStockDataView.getVisibility() != View.VISIBLE) {
            // Any exception while reading or converting the first item is caught below and
            // printed.
            try {
                EQBasicStockInfo info = EQBasicStockInfo.converter(controller.getStockListAdapter().getItem(0));
                // An empty box sends a blank name and code, keeping only the market type.
                if (mCurrentEditString.isEmpty()) {
                    info.mStockName = "";
                    info.mStockCode = "";
                }
                if (info != null) {
                    CbasTracker.logJpjlEvent(info.mStockCode, mEditView.getText().toString());
                    if (mListener != null) {
                        // A new EQBasicStockInfo is built from the name, code and market type.
                        mListener.stockOnImeAction(
                                new EQBasicStockInfo(info.mStockName, info.mStockCode, info.mMarketType)
                        );
                        hideSoftKeyboard();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setStockSearchViewRequestFocus(String stockCode) {
        // Turns on history mode and stops a single result from being auto-selected. setText then
        // runs the text watcher, which queues a delayed search for stockCode.
        mIsShowHistoryData = true;
        mIsStockCodeAuto = true;
        mEditView.setText(stockCode);
        // Moves the cursor to the end of the filled-in code.
        setSelection(mEditView);
        mEditView.requestFocus();
    }
}
