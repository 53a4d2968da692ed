/*
 * Implements a stock search panel: a text field with an in-app or system keyboard, a results list,
 * and a title that switches between search wording and default-list wording. Each text change is
 * debounced, then handed to StockSearchClient through the main-thread mHandler, which also
 * receives the result lists and pushes them into ResultAdapter. An empty field shows the default
 * list given to onForeground. onForeground must run before the other public methods, because it
 * finds the views and creates the keyboard, listeners, adapter and client they use. Picks are
 * reported through OnItemClickListener, and a lone search hit through OnQuickSearchListener.
 */
package com.evtanix.android.component.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.CommonDivider;
import com.evtanix.android.view.ShapeTextView;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.ImeBarPopWindow;
import com.evtanix.android.view.inputmethod.SoftKeyBoardListener;
import com.evtanix.android.weituo.view.ClearableEditText;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ActionTracker;
import unnamed.BundleUtils;
import unnamed.CbasTracker;
import unnamed.Logger2;
import unnamed.MarketTypeUtils;
import unnamed.SharedPrefUtils;

/**
 * 股票查询
 */
public class TransactionSearchStockLayout extends RelativeLayout implements
        View.OnClickListener {

    public static final String TAG = "TransactionSearchStockLayout";
    /**
     * Message code the handler treats as "show this list as the non-search list"; afterTextChanged
     * posts it with mDefaultList when the field becomes empty.
     */
    public static final int FLASH_RESULT_CODE = 1008;
    public static final int QUICK_INPUT_SPACE = 200; // 输入框快速输入收集延时。
    /**
     * Delay in milliseconds between the end of initSoftKeyBoard and opening the keyboard or
     * focusing the field.
     */
    public static final int INPUT_METHOD_SHOWTIME = 300;
    /**
     * View type that ResultAdapter.getItemViewType returns for an empty list; otherwise the base
     * class returns 0, and that type gets a stock row.
     */
    public final static int EMPTY_TYPE = 1;

    public ClearableEditText mStockEditText;
    public RecyclerView mResultView;
    public ResultAdapter mResultAdapter;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    public HexinCommonSoftKeyboard.EditState mEditHolder;
    public OnItemClickListener mOnItemClickListener;
    public OnQuickSearchListener mQuickSearchListener;

    /**
     * isSearch is true while search results are shown and is set only through freshTitleText;
     * isSearch and isLiulanJL are OR-ed into the second argument of every onItemClick call.
     */
    public boolean isSearch = false;
    public boolean isLiulanJL = false;

    /**
     * Field text as of the last afterTextChanged; showServiceData compares responses against it,
     * and each row highlights it.
     */
    public String mCurrentEditString;
    public List<EQBasicStockInfo> mDefaultList;
    /**
     * Set by reSearch so that the next applied response does not fire onQuick; showServiceData
     * clears it.
     */
    public boolean mIsStockCodeAuto;
    public OnImeBackListener mOnImeBackListener;
    public int mType;
    public TextView mTitleText;
    public SoftKeyBoardListener mSoftKeyBoardListener;
    public ImeBarPopWindow mImeBar;

    public StockSearchClient mStockSearchClient;
    /**
     * Set by clearSearchResult so that the following empty-text change skips reloading the default
     * list; afterTextChanged resets it after one use.
     */
    public boolean mIsClearStockCode;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1001 is the debounced search request posted by afterTextChanged, with the typed
                // text in obj.
                case 1001:
                    if (mStockSearchClient != null) {
                        mStockSearchClient.search(String.valueOf(msg.obj));
                    }
                    break;
                // These codes carry a result list in obj and, under bundle_key in the data bundle,
                // the text the list answers; an obj that is not an ArrayList becomes an empty
                // list, which shows the empty placeholder.
                case 1002:
                case 1003:
                case 1004:
                    ArrayList<EQBasicStockInfo> stocks = new ArrayList<>();
                    Object obj = msg.obj;
                    if (obj instanceof ArrayList) {
                        stocks = (ArrayList<EQBasicStockInfo>) obj;
                    }
                    showServiceData(stocks, BundleUtils.getSafeString(msg.getData(), "bundle_key"));
                    break;
                // Puts the title back to the non-search wording and shows obj; when obj is not an
                // ArrayList (for example a null default list) the adapter keeps its current rows,
                // but onQuick("") is still sent.
                case FLASH_RESULT_CODE:
                    freshTitleText(false);
                    if (msg.obj instanceof ArrayList) {
                        mResultAdapter.mSearchResultList = (ArrayList) msg.obj;
                        mResultAdapter.notifyDataSetChanged();
                    }
                    if (mQuickSearchListener != null) {
                        mQuickSearchListener.onQuick("");
                    }
                    break;
                default:
                    break;
            }
        }

    };

    public TransactionSearchStockLayout(Context context) {
        super(context);
    }


    public TransactionSearchStockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransactionSearchStockLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // 确定title
    private void freshTitleText(boolean isSearch) {
        this.isSearch = isSearch;
        if (this.isSearch) {
            mTitleText.setText(getContext().getText(
                    R.string.wt_search_tip_jieguo));
        } else {
            if (mType == 2) {
                mTitleText.setText(getContext().getText(
                        R.string.wt_search_tip_chicang));
            } else if (mType == 3) {
                mTitleText.setText(getContext().getText(
                        R.string.wt_search_tip_rqbdq));
            } else {
                isLiulanJL = true;
                mTitleText.setText(getContext().getText(
                        R.string.wt_search_tip_liulan));
            }
        }
    }

    // 改变字体颜色
    public static CharSequence getHighLightValue(String value,
                                                 String highlightValue, int color) {
        if (TextUtils.isEmpty(highlightValue) || TextUtils.isEmpty(value)) {
            return value;
        }
        int index = value.toUpperCase(Locale.getDefault()).indexOf(
                highlightValue.toUpperCase());
        int last = index + highlightValue.length();
        if (index < 0 || last <= index || value.length() < last) {
            return value;
        }
        SpannableStringBuilder style = new SpannableStringBuilder(value);
        style.setSpan(new ForegroundColorSpan(color), index, last,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Stores the keyboard the user left with, so the next initSoftKeyBoard opens with it. Type 16
     * only sets the system-keyboard flag and leaves the last stored type as it was; any other type
     * clears the flag and is itself stored.
     */
    private void handleKeyBoardType(int boardType) {
        Logger2.log(TAG, "handleKeyBoardType  boardType = " + boardType);
        if (boardType == 16) {
            SharedPrefUtils.saveDefaultBoolean("_sp_selfcode_tip",
                    "sp_key_search_is_system_keyboard", true);
        } else {
            SharedPrefUtils.saveDefaultBoolean("_sp_selfcode_tip",
                    "sp_key_search_is_system_keyboard", false);
            SharedPrefUtils.saveDefaultInt("_sp_selfcode_tip",
                    "sp_key_search_soft_key_board_type2", boardType);
        }

    }

    private void hideImeBar() {
        if (mImeBar != null && mImeBar.isShowing()) {
            mImeBar.dismiss();
        }
    }


    // 初始化键盘的显示隐藏状态监听
    public SoftKeyBoardListener.OnSoftKeyBoardChangeListener mOnKeyboardChangeListener;

    /**
     * The listener is built once, and later calls return early, so registerSoftKeyBoardMonitor
     * always passes the same object.
     */
    private void initKeyboardChangeListener() {
        if (mOnKeyboardChangeListener != null) {
            return;
        }
        mOnKeyboardChangeListener = new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int keyboardType, int keyboardHeight) {
                Logger2.log(TAG, "keyBoardShow");
                if (keyboardType == 16) {
                    showImeBar(keyboardType);
                }
            }

            @Override
            public void keyBoardHide(int keyBoarType, int keyboardHeight) {
                Logger2.log(TAG, "keyBoardHide");
                hideImeBar();
                handleKeyBoardType(keyBoarType);
                requestFocus();
            }

            @Override
            public void keyBoardChange(int keyBoardType) {
                showImeBar(keyBoardType);
            }

        };
    }

    /**
     * The list view is found and configured only on the first call. Every call then builds a new
     * adapter over defaultList, and creates the search client only if none exists yet.
     */
    private void initSearch(List<EQBasicStockInfo> defaultList) {
        if (mResultView == null) {
            mResultView = (RecyclerView) findViewById(R.id.recyclerView);
            mResultView.setLayoutManager(new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL, false));
            mResultView.setItemAnimator(new DefaultItemAnimator());
            mResultView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int eventType = event.getAction();
                    if (eventType == MotionEvent.ACTION_MOVE) {
                        hideSoftBoard();
                    }
                    return false;
                }
            });

            // The divider decoration is added once, when the list view is first set up.
            mResultView.addItemDecoration(new CommonDivider(1,
                    getResources().getDimensionPixelSize(R.dimen.line_height_1px),
                    ThemeManager.getColor(getContext(), R.color.dzd_divider_color),
                    getResources().getDimensionPixelSize(R.dimen.dp_16)));
        }
        mResultView.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.white_FFFFFF));

        mResultAdapter = new ResultAdapter(defaultList);
        mResultView.setAdapter(mResultAdapter);

        if (mStockSearchClient == null) {
            mStockSearchClient = new StockSearchClient(mHandler);
        }
    }

    /**
     * 初始化键盘
     *
     */
    private void initSoftKeyBoard() {
        // One-time setup of the edit field, its text watcher, the title view and the keyboard
        // object; the code after this block runs on every call.
        if (mSoftKeyboard == null) {
            mStockEditText = (ClearableEditText) findViewById(R.id.auto_stockcode);
            mStockEditText.clearEditTextBackground();
            mStockEditText.setClearDrawableRightMargin((int) getResources().getDimension(R.dimen.dp_16));
            mStockEditText.setEditTextLeftMargin((int) getResources().getDimension(R.dimen.dp_16));
            mStockEditText.setAnimTextViewVisible(View.GONE);
            mStockEditText.setClearDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.ic_stock_search_delete));

            mStockEditText.getEditText().setTypeface(HexinUtils.getDigitalTypeface());
            mStockEditText.setTextWatcher(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Cancels any pending search, so only the last text typed within 200 ms is
                    // searched. Example: typing "6", "60", "600" with gaps under 200 ms sends one
                    // search, for "600".
                    mHandler.removeMessages(1001);
                    String content = s.toString();
                    if (content.length() > 0) {
                        mStockEditText.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX
                                , getContext().getResources().getDimensionPixelSize(R.dimen.dp_17));
                        Message msg = Message.obtain();
                        msg.what = 1001;
                        msg.obj = content;
                        mHandler.sendMessageDelayed(msg, QUICK_INPUT_SPACE);
                    } else {
                        // An empty field uses the smaller text size and reloads the default list,
                        // unless clearSearchResult caused this change.
                        mStockEditText.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX
                                , getContext().getResources().getDimensionPixelSize(R.dimen.dp_14));
                        if (!mIsClearStockCode) {
                            Message msg = Message.obtain();
                            msg.what = FLASH_RESULT_CODE;
                            msg.obj = mDefaultList;
                            mHandler.sendMessage(msg);
                        } else {
                            mIsClearStockCode = false;
                        }
                    }
                    // This is set after the delayed message is posted but before it is delivered,
                    // so showServiceData compares responses with the newest text.
                    mCurrentEditString = content;
                }
            });

            mTitleText = (TextView) findViewById(R.id.title_text);
            mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());

        }

        // When nothing is stored, the defaults are type 17 and the in-app keyboard.
        int keyBoadType = SharedPrefUtils.getDefaultInt("_sp_selfcode_tip",
                "sp_key_search_soft_key_board_type2", 17);
        final boolean isSystemKeyBoard = SharedPrefUtils.getDefaultBoolean("_sp_selfcode_tip",
                "sp_key_search_is_system_keyboard", false);
        // 设置可编辑
        mEditHolder = new HexinCommonSoftKeyboard.EditState(mStockEditText.getEditText(), keyBoadType);
        mSoftKeyboard.removeEditText(mStockEditText.getEditText());

        Logger2.log(TAG, "keyBoadType = " + keyBoadType + ", isSystemKeyBoard = " + isSystemKeyBoard);

        // In the system-keyboard branch, the stored in-app type is kept as the saved input type
        // while the edit state itself uses type 16.
        if (isSystemKeyBoard) {
            mSoftKeyboard.setSavedInputType(keyBoadType);
            mEditHolder.setInputType(16);
            mSoftKeyboard.setCurrentEditState(mEditHolder);
        } else {
            mSoftKeyboard.registerEditState(mEditHolder);
        }

        // 回调
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener hexinEditAndSoftKeyboardListener =
                new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            @Override
            public void onHexinImeAction(int requestCode, View v) {
                // On done, go, search or request code -101, with at least one row shown: an empty
                // field reports "" and a non-empty field reports the first row currently in the
                // adapter.
                if ((-101 == requestCode || EditorInfo.IME_ACTION_DONE == requestCode
                        || EditorInfo.IME_ACTION_GO == requestCode
                        || EditorInfo.IME_ACTION_SEARCH == requestCode)
                        && mResultAdapter != null) {
                    List<EQBasicStockInfo> list = mResultAdapter.mSearchResultList;
                    if (list.size() > 0 && mOnItemClickListener != null) {
                        if (TextUtils.isEmpty(mStockEditText.getText())) {
                            mOnItemClickListener.onItemClick("", isSearch
                                    || isLiulanJL);
                        } else {
                            mOnItemClickListener.onItemClick(list.get(0),
                                    isSearch || isLiulanJL);
                        }
                    }
                }
            }
        };
        mSoftKeyboard.setHexinListener(hexinEditAndSoftKeyboardListener);

        // 延时弹出键盘
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isSystemKeyBoard) {
                    ActionTracker.setSoftInputVisible(mStockEditText.getEditText(), true);
                } else {
                    mStockEditText.requestEditTextFocus();
                }
            }
        }, INPUT_METHOD_SHOWTIME);

    }

    /**
     * 初始化主题
     *
     */
    private void initTheme() {
        // Uses mStockEditText and mTitleText, so it must run after initSoftKeyBoard; type 1 gets
        // the buy input background and any other type gets the sale one.
        mStockEditText.setHintTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        mStockEditText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        if (mType == 1) {
            mStockEditText.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.wt_transation_buy_input_bg_color));
        } else {
            mStockEditText.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.wt_transation_sale_input_bg_color));
        }

        RelativeLayout mSearchTitle = (RelativeLayout) findViewById(R.id.search_title);
        mSearchTitle.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.white_FFFFFF));

        LinearLayout stockSearch = (LinearLayout) findViewById(R.id.stock_search);
        stockSearch.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.white_FFFFFF));
        mTitleText.setTextColor(ThemeManager.getColor(getContext(),
                R.color.gray_999999));
        ((TextView) findViewById(R.id.close_btn)).setTextColor(ThemeManager
                .getColor(getContext(), R.color.gray_666666));
    }

    /**
     * 注册键盘监听
     */
    private void registerSoftKeyBoardMonitor() {
        // The SoftKeyBoardListener is created once, and only when there is a current activity; the
        // listener from initKeyboardChangeListener is attached on every call, so that method must
        // run first.
        if (mSoftKeyboard != null) {
            if (mSoftKeyBoardListener == null && MiddlewareProxy.getCurrentActivity() != null) {
                mSoftKeyBoardListener = new SoftKeyBoardListener(
                        MiddlewareProxy.getCurrentActivity(), mSoftKeyboard);
            }
            mSoftKeyBoardListener.setListener(mOnKeyboardChangeListener,
                    mSoftKeyboard);
        }
    }

    private void showServiceData(List<EQBasicStockInfo> stocks, String str) {
        // A response is applied only when its text equals the current field text or it carries
        // none. Example: type "60", then "600"; a late response for "60" is dropped.
        if (TextUtils.equals(mCurrentEditString, str) || str == null) {
            freshTitleText(true);
            if (mResultAdapter != null) {
                mResultAdapter.mSearchResultList = stocks;
                mResultAdapter.notifyDataSetChanged();
            }
            // 只有一个结果时通知快速搜索监听
            if (stocks.size() == 1 && !mIsStockCodeAuto) {
                if (mQuickSearchListener != null) {
                    mQuickSearchListener.onQuick(stocks.get(0));
                }
            } else {
                mIsStockCodeAuto = false;

            }
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key-down is consumed: the listener is told, the keyboards are hidden, and true
        // keeps the event from super; key-ups and other keys go to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (this.mOnImeBackListener != null) {
                    mOnImeBackListener.onImeBack();
                }
                hideSoftBoard();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * 调整输入区域的高度和边距
     */
    public void adjustInputText() {
        // The cast needs content_stock to sit inside a RelativeLayout; the method sets its height,
        // equal left and right margins, and a dp_50 top margin.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
                .getLayoutParams();
        params.height = getContext().getResources().getDimensionPixelOffset(
                R.dimen.weituo_buysale_component_height);

        int left = getContext().getResources().getDimensionPixelOffset(
                R.dimen.weituo_transaction_input_margin_left);
        params.setMargins(left,
                getContext().getResources().getDimensionPixelOffset(R.dimen.dp_50),
                left, 0);
        layout.setLayoutParams(params);
    }


    /**
     * 移除键盘状态监听
     */
    public void clearKeyboardListener() {
        // Removing the listener needs both the keyboard and the listener; onDetachedFromWindow
        // calls this, and registerSoftKeyBoardMonitor attaches it again.
        if (mSoftKeyboard != null && mSoftKeyBoardListener != null) {
            mSoftKeyBoardListener.removeListener(mSoftKeyboard);
        }
    }

    public void clearSearchResult() {
        if (mStockEditText != null) {
            // The flag is set before setText so the text watcher sees it and does not reload the
            // default list.
            mIsClearStockCode = true;
            mStockEditText.setText("");
        }
    }

    public void hideSoftBoard() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }

        // mStockEditText is used without a null check, so this may only be called after
        // onForeground.
        ActionTracker.setSoftInputVisible(mStockEditText.getEditText(), false);
        hideImeBar();

    }

    public interface OnImeBackListener {
        void onImeBack();
    }

    public interface OnItemClickListener {
        void onItemClick(Object value, boolean islocal);
    }

    public interface OnQuickSearchListener {
        void onQuick(Object value);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            Object tag = v.getTag();
            // Only rows tagged with ItemTag in handleItemView report a pick; clicks on views with
            // other tags are ignored.
            if (tag instanceof ItemTag) {
                ItemTag itemTag = ((ItemTag) tag);
                mOnItemClickListener.onItemClick(itemTag.stockInfo, isSearch || isLiulanJL);
            }
        }
    }

    /**
     * Attached to each row view; onClick reads only stockInfo.
     */
    public class ItemTag {
        public int position;
        public EQBasicStockInfo stockInfo;
    }

    public void setCloseOnclickListener(OnClickListener listener) {
        findViewById(R.id.close_click).setOnClickListener(listener);
    }

    public void setOnImeBackListener(OnImeBackListener onImeBackListener) {
        this.mOnImeBackListener = onImeBackListener;
    }

    public void reSearch(String value) {
        if (mStockEditText != null) {
            // The flag is set before setText, so the search that the text watcher schedules will
            // not fire onQuick even if it returns one stock.
            mIsStockCodeAuto = true;
            mStockEditText.requestEditTextFocus();
            mStockEditText.setText(value);
        }
    }

    /**
     * Shows mSearchResultList, which the layout replaces directly before calling
     * notifyDataSetChanged; an empty list becomes a single placeholder row.
     */
    public class ResultAdapter extends RecyclerView.Adapter {

        public List<EQBasicStockInfo> mSearchResultList;

        public ResultAdapter(List<EQBasicStockInfo> list) {
            this.mSearchResultList = list;
        }

        public class EmptyHolder extends RecyclerView.ViewHolder {
            public TextView mEmptyText;
            public ImageView mEmptyIcon;

            public EmptyHolder(View itemView) {
                super(itemView);
                mEmptyIcon = (ImageView) itemView.findViewById(R.id.empty_icon);
                mEmptyText = (TextView) itemView.findViewById(R.id.empty_text);

            }

        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView stockName;
            public TextView stockCode;
            public ShapeTextView lable;

            public ViewHolder(View itemView) {
                super(itemView);
                lable = (ShapeTextView) itemView.findViewById(com.evtanix.zzyq.R.id.label);
                stockName = (TextView) itemView.findViewById(R.id.stockname_tv);
                stockCode = (TextView) itemView.findViewById(R.id.stockcode_tv);
            }

        }

        private void handleItemView(ViewHolder itemView, int position) {
            // Positions past the end of the list, or a null list, leave the row unbound.
            if (mSearchResultList != null && mSearchResultList.size() > position) {
                itemView.itemView.setBackgroundColor(ThemeManager.getColor(
                        getContext(), R.color.white_FFFFFF));
                EQBasicStockInfo stock = mSearchResultList.get(position);
                // Both name and code highlight the current field text, so a query can match either
                // one.
                itemView.stockName.setText(getHighLightValue(stock.mStockName, mCurrentEditString,
                        ThemeManager.getColor(getContext(), R.color.blue_4691EE)));
                itemView.stockCode.setText(getHighLightValue(stock.mStockCode, mCurrentEditString,
                        ThemeManager.getColor(getContext(), R.color.blue_4691EE)));

                String stockTypeName = MarketTypeUtils.getStockTypeName(stock);

                // INVISIBLE keeps the label's space, so rows with and without a market label line
                // up.
                if (TextUtils.isEmpty(stockTypeName)) {
                    itemView.lable.setVisibility(View.INVISIBLE);
                } else {
                    itemView.lable.setVisibility(View.VISIBLE);
                    itemView.lable.setText(stockTypeName);

                    int marketColor = MarketTypeUtils.getMarketColor(stock.mMarket, "");
                    itemView.lable.setText(stockTypeName);
                    itemView.lable.setTextColor(marketColor);
                    itemView.lable.setStrokeColor(marketColor);
                }
                itemView.lable.setText(stockTypeName);

                int textColor = ThemeManager.getColor(TransactionSearchStockLayout.this.getContext(), R.color.search_stockname_textcolor);
                itemView.stockName.setTextColor(textColor);
                itemView.stockCode.setTextColor(textColor);
                itemView.stockCode.setTypeface(HexinUtils.getDigitalTypeface());
                // The tag and click listener are set on every bind, so recycled row views report
                // the stock they show now.
                ItemTag tag = new ItemTag();
                tag.position = position;
                tag.stockInfo = stock;
                itemView.itemView.setTag(tag);
                itemView.itemView.setOnClickListener(TransactionSearchStockLayout.this);

            }
        }

        private void handleEmptyView(EmptyHolder emptyHolder) {
            emptyHolder.itemView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
            emptyHolder.mEmptyIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.no_stock_pic_new));
            emptyHolder.mEmptyText.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
            // The placeholder says "no search result" in search mode, shows holdings wording for
            // type 2, and browsing wording otherwise.
            if (isSearch) {
                emptyHolder.mEmptyText.setText(TransactionSearchStockLayout.this.getResources()
                        .getText(R.string.stock_search_empty));
            } else {
                if (mType == 2) {
                    emptyHolder.mEmptyText.setText(TransactionSearchStockLayout.this.getResources()
                            .getText(R.string.stock_chicang_empty));
                } else {
                    emptyHolder.mEmptyText.setText(TransactionSearchStockLayout.this.getResources()
                            .getText(R.string.stock_liulan_empty));
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // When the list is empty, every position gets the empty type; getItemCount then
            // returns 1.
            if (mSearchResultList.size() == 0) {
                return EMPTY_TYPE;
            }
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == EMPTY_TYPE) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.search_item_empty, parent, false);

                return new EmptyHolder(view);
            } else {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.search_item_wt, parent, false);
                return new ViewHolder(view);
            }
        }


        @Override
        public int getItemCount() {
            // Never returns less than 1, so 0 stocks still gives one row for the empty
            // placeholder; 3 stocks gives 3.
            return mSearchResultList.size() > 0 ? mSearchResultList.size() : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof ViewHolder) {
                handleItemView((ViewHolder) viewHolder, i);
            } else if (viewHolder instanceof EmptyHolder) {
                handleEmptyView((EmptyHolder) viewHolder);
            }
        }
    }

    public void onForeground(int type, List<EQBasicStockInfo> mlist) {
        // Order matters: initSoftKeyBoard finds the views used by freshTitleText and initTheme,
        // the change listener is built before registration, and isLiulanJL is reset before
        // freshTitleText decides it again.
        this.mType = type;
        this.mDefaultList = mlist;
        isLiulanJL = false;
        initSoftKeyBoard();
        initKeyboardChangeListener();
        registerSoftKeyBoardMonitor();
        freshTitleText(false);
        initSearch(mlist);
        initTheme();

        CbasTracker.logEventWithToggle("sousuo", true);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setQuickSearchListener(OnQuickSearchListener mQuickSearchListener) {
        this.mQuickSearchListener = mQuickSearchListener;
    }

    public void showImeBar(int keyBoardType) {
        // The first call creates the bar with the given type; later calls reuse it and ignore
        // keyBoardType.
        if (mImeBar == null) {
            if (mStockEditText.getEditText() != null && mSoftKeyboard != null) {
                mImeBar = new ImeBarPopWindow(getContext(), mStockEditText.getEditText(), mSoftKeyboard, keyBoardType);
                mImeBar.show();
            }
        } else {
            mImeBar.show();
        }
    }


    /**
     * notifyDefaultListUpdate:(默认列表更新)<br/>
     *
     */
    public void notifyDefaultListUpdate(List<EQBasicStockInfo> mlist) {
        // Replaces the rows shown even while search results are on screen, and leaves the title
        // unchanged.
        this.mDefaultList = mlist;
        if (mResultAdapter != null) {
            mResultAdapter.mSearchResultList = mDefaultList;
            mResultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStockEditText != null) {
            mStockEditText.setSelection();
        }
    }


    @Override
    public void onDetachedFromWindow() {
        // Drops the keyboard listener on detach; the next onForeground registers it again.
        super.onDetachedFromWindow();
        clearKeyboardListener();
    }
}
