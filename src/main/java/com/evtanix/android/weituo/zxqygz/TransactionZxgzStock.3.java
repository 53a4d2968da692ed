package com.evtanix.android.weituo.zxqygz;

import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.hangqing.ZoomInAndOutEditText;
import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.view.PriceLimitView;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import com.evtanix.util.HexinUtils;
import unnamed.ComponentPage;
import unnamed.DataReceiver;

public class TransactionZxgzStock extends RelativeLayout implements Component, DataReceiver, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.SelectChangeListener, WeiTuoChicangStockListZxgz.StockSelectListener, ComponentPage, ComponentContainer, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, TitleBar.BackActionListener, StockWDMMView.StockWDMMDataChangeListener {

    /**
     * Code prefixes, filled once in initData.
     */
    public String[] mStockCodeStart = null;

    /********************** 界面变量 *************/
    public PriceLimitView mPriceLimitView;
    //电子协议相关
    public LinearLayout mLlProtocolInfo;

    //标题相关
    public TextView mTvTitle;
    public TextView mTvAccount;

    //持股查询
    public WeiTuoChicangStockListZxgz mLvStockHoldingsStockList;
    //查询liezi
    public ListView mListView;
    //脚布局
    public LinearLayout mFooterLayout;
    //全部持仓按钮
    public TextView mTvAllStockHoldings;
    //一半持仓按钮
    public TextView mTvHalfStockHoldings;
    //1/3持仓按钮
    public TextView mTvOneThirdStockHoldings;
    //1/4持仓按钮
    public TextView mTvOneFourStockHoldings;

    //可买或可卖张数
    public int mCouldBuyOrSaleCount;
    //五档交易
    public FrameLayout mFlFiveTransaction;
    //搜索结果清空按钮
    public Button mDelHistoryBtn;

    /**
     * Static, so every instance of this page shares the selected stock. A stock chosen on one page
     * is still set when another instance reads it.
     */
    public static EQBasicStockInfo mStockInfo;

    public StockWDMMView mStockWDMMView;

    //浮动键盘
    public HexinCommonSoftKeyboard mSoftKeyboard;

    //下拉列表相关
    public MyUIHandler mHandler;
    public StockSearchClient mStockSearchClient;
    public boolean mIsNotFromZrfsChange;
    /**
     * Stays -1 until initFunctionConfigure runs. After that it is the configured value, or 0 when
     * unset.
     */
    public int mPriceIsAdapter = -1;

    //输入提示
    public View mTipLayout;
    public TextView mTipTextClose;
    public TextView mTipText;
    public boolean mIsInit = false;
    public TextView mTvTimeTip;
    public View mRlInputContainer = null;
    public ZxgzStockScrollView mScrollView;

    public EditText mEtOtherAccounts;
    public EditText mEtAppointmentNumber;
    public EditText mEtOtherSeat;
    public View mDivider;

    public TextView mTvAvailableTransactionUnit;

    // 功能配置
    public boolean mIsHideCjqeXwh;
    public Button spinnerShijiaWeituo;

    public String mTitleStrNew;
    public PriceLimitView mProtectedPriceLimitView;
    public StockAdapterController controller;
    public LinearLayout mLlGpjjContainer;
    public int mWjstype;

    public Button mBtnTransaction;
    public boolean mIsBuyState;
    public AutoCompleteTextView mTvAutoStockCode;
    public TextView mTvStockName;
    public EditText mEtStockPrice;
    public EditText mEtStockVolume;
    public TextView mTvAvailableTransaction;
    public TextView mTvAvailableTransactionNumber;
    public TextView mTvDeclarationType;
    public TextView mTvStratificationType;
    public TextView mTvDownLimitPrice;
    public TextView mTvDownLimitPriceTitle;
    public TextView mTvUpLimitPrice;
    public TextView mTvUpLimitPriceTitle;

    public class CountLabel {
        public int errorCode;
        public String errorMessage;
    }

    public EditText etStockProtectedPrice;

    public class SjclItem {
        public String first;
        public String second;

        private SjclItem() {
        }
    }

    public boolean mIsPriceChangeFormHQQuery;

    private void handleOnFocusChangeEvent(View currentFocusView, boolean isFocused) {
        // Acts only when the stock code field gains focus. The cursor goes to the end so typed
        // digits append to the code.
        if (isFocused && currentFocusView instanceof EditText) {
            if (currentFocusView == mTvAutoStockCode) {
                // 光标移到末尾
                Editable text = mTvAutoStockCode.getText();
                if (text != null) {
                    String content = text.toString();
                    if (content != null) {
                        Selection.setSelection(text, content.length());
                    }
                }
                // Opening the code field also shows the search list.
                stretchAET();
                displayListView();
            }
        }
    }

    /**
     * Fills the focused field with a share of mCouldBuyOrSaleCount chosen by the key code, then
     * reports the key. isInput picks the "input" or "number" event name.
     */
    private void handleOnHexinSpecialKeyClickedEvent(int primaryCode, View currentFocusView, int[] keyCodes, boolean isInput) {
        if (currentFocusView instanceof EditText) {
            if (currentFocusView instanceof ZoomInAndOutEditText) {
                ((ZoomInAndOutEditText) currentFocusView).setRunAnimator(true);
            }
            EditText editText = (EditText) currentFocusView;
            int count = 0;
            int couldBuyOrSaleCount = mCouldBuyOrSaleCount;
            String cbasName;
            // 按持仓比例计算数量
            switch (primaryCode) {
                case -60004:
                    cbasName = "cang60";
                    // Multiplying before dividing keeps precision: with 11 available, 11 * 2 / 3
                    // gives 7, while 11 / 3 * 2 would give 6. A count above half of
                    // Integer.MAX_VALUE overflows here.
                    count = calculateBuyCount(couldBuyOrSaleCount * 2 / 3);
                    break;
                case -60003:
                    cbasName = "cang25";
                    // Integer division truncates, so 10 available gives 2 for a quarter. Anything
                    // below 4 gives 0, and the field is then set to "0".
                    count = calculateBuyCount(couldBuyOrSaleCount / 4);
                    break;
                case -60002:
                    cbasName = "cang33";
                    count = calculateBuyCount(couldBuyOrSaleCount / 3);
                    break;
                case -60001:
                    cbasName = "cang50";
                    count = calculateBuyCount(couldBuyOrSaleCount / 2);
                    break;
                case -60000:
                    cbasName = "cang100";
                    // Only in buy state does the full amount go through calculateBuyCount. In sell
                    // state the whole available count is entered unchanged.
                    if (mIsBuyState) {
                        count = calculateBuyCount(couldBuyOrSaleCount);
                        break;
                    }
                    count = couldBuyOrSaleCount;
                    break;
                default:
                    cbasName = "";
                    break;
            }
            // With a stock selected, a positive count is entered and the cursor is placed by
            // setSelection. A zero or negative count shows "0". With no stock selected the field
            // is cleared, whatever the count.
            if (count > 0 && mStockInfo != null) {
                editText.setText(String.valueOf(count));
                setSelection(editText);
            } else if (mStockInfo != null) {
                editText.setText("0");
            } else {
                editText.setText("");
            }
            // cbasName is assigned in every branch, so this always reports. An unrecognised key
            // code reports with an empty name.
            if (cbasName != null) {
                if (isInput) {
                    sendCbas("input", cbasName);
                } else {
                    sendCbas("number", cbasName);
                }
            }
        }
    }

    private boolean handleOnKeyEvent(View currentFocusView, int keyCode, KeyEvent event) {
        // Only key-down is handled. Key-up and other actions return false, so they are not
        // consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The superclass gets the key first. On back, its result is overwritten by the
            // keyboard's own result.
            boolean handled = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mSoftKeyboard != null) {
                    handled = mSoftKeyboard.hideSoftKeyboard();
                    // When back is pressed while the code field owns the keyboard, the dropdown
                    // controls are hidden and their result becomes the return value.
                    if (mSoftKeyboard.getCurrentView() == mTvAutoStockCode) {
                        handled = setCtrlVisibility(false);
                        handleAutoCodeBack();
                    }
                }
            }
            return handled;
        }
        return false;
    }

    /**
     * Brings the input area back: the stock content becomes visible if it was INVISIBLE, and the
     * search panel is hidden if shown.
     */
    private void hiddenListView(boolean isHidden) {
        RelativeLayout stockContent = (RelativeLayout) findViewById(R.id.tv_stock_content);
        if (stockContent.getVisibility() == View.INVISIBLE) {
            stockContent.setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.ll_stock_list)).setVisibility(View.VISIBLE);
        }
        mRlInputContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        // With no stock name beside it, the code field is centred on its own.
        if (mTvStockName.getVisibility() != View.VISIBLE) {
            mTvAutoStockCode.setGravity(Gravity.CENTER);
        }
        LinearLayout stockSearch = (LinearLayout) findViewById(R.id.ll_stock_search);
        if (stockSearch.getVisibility() == View.VISIBLE) {
            stockSearch.setVisibility(View.GONE);
        }
    }

    private void initFunctionConfigure() {
        FunctionManager manager = MiddlewareProxy.getFunctionManager();
        // For this flag and the ones below, 10000 means enabled. A missing key reads as 0.
        mIsHideCjqeXwh = manager.getInt("zxqygz_cjqr_hide_xwh", 0) == 10000;
        int isLimitXwh = manager.getInt("zxqygz_limit_xwh_zh", 0);
        // Index order is [0] appointment number, [1] seat, [2] other accounts. The array must hold
        // at least three entries when the limit flag is on.
        int[] hints = getResources().getIntArray(R.array.zxqygz_ydh_xwh_gdzh_length);
        if (isLimitXwh == 10000) {
            mEtOtherSeat.setFilters(new InputFilter[] { new InputFilter.LengthFilter(hints[1]) });
            mEtOtherAccounts.setFilters(new InputFilter[] { new InputFilter.LengthFilter(hints[2]) });
            mEtAppointmentNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(hints[0]) });
        }

        // 涨跌停价格提示
        int zdtJs = manager.getInt("zxqygz_zdt_js", 0);
        // 10000 hides the price-limit row, and 0 adds the two limit views. Any other value does
        // neither.
        if (zdtJs == 10000) {
            findViewById(R.id.rl_price_limit).setVisibility(View.INVISIBLE);
        }
        if (zdtJs == 0) {
            mPriceLimitView = new PriceLimitView(getContext(), 1);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, R.id.tv_stock_content);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(0, 0, 0, 0);
            // mRlInputContainer must be a RelativeLayout, or this cast throws. The ABOVE rule also
            // needs tv_stock_content to be a sibling inside it.
            RelativeLayout rl = (RelativeLayout) mRlInputContainer;
            rl.addView(mPriceLimitView, params);

            mProtectedPriceLimitView = new PriceLimitView(getContext(), 1, getResources().getString(R.string.price_protect_limit_notice_tip));
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mParams.addRule(RelativeLayout.BELOW, R.id.fl_sblx_wrapper);
            mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mParams.setMargins(0, 0, 0, 0);
            RelativeLayout mrl = (RelativeLayout) findViewById(R.id.tv_stock_content);
            mrl.addView(mProtectedPriceLimitView, mParams);
        }

        // This key defaults to 10000. Only an explicit 0 switches the hint to share codes and
        // clears the name.
        mWjstype = MiddlewareProxy.getFunctionManager().getInt
                ("wenjiaosuo", 10000);
        if (mWjstype == 0) {
            mTvAutoStockCode.setHint("份额代码");
            mTvStockName.setText("");
        }

        mPriceIsAdapter = MiddlewareProxy.getFunctionManager().getInt("pt_jiaoyi_price_picture_adapter", 0);
    }

    private void initSoftKeyBoard() {
        // 创建键盘之前，先判断键盘是否已经创建
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // 股票代码
        HexinCommonSoftKeyboard.EditState stockNameState = new HexinCommonSoftKeyboard.EditState(mTvAutoStockCode, 0);
        mSoftKeyboard.registerEditState(stockNameState);

        HexinCommonSoftKeyboard.EditState stockPriceState = new HexinCommonSoftKeyboard.EditState(mEtStockPrice, 2);
        mSoftKeyboard.registerEditState(stockPriceState);

        HexinCommonSoftKeyboard.EditState stockVolumeState = new HexinCommonSoftKeyboard.EditState(mEtStockVolume, 3);
        mSoftKeyboard.registerEditState(stockVolumeState);

        HexinCommonSoftKeyboard.EditState appointmentState = new HexinCommonSoftKeyboard.EditState(mEtAppointmentNumber, 7);
        mSoftKeyboard.registerEditState(appointmentState);

        HexinCommonSoftKeyboard.EditState otherAccounts = new HexinCommonSoftKeyboard.EditState(mEtOtherAccounts, 7);
        mSoftKeyboard.registerEditState(otherAccounts);

        HexinCommonSoftKeyboard.EditState otherSeat = new HexinCommonSoftKeyboard.EditState(mEtOtherSeat, 7);
        mSoftKeyboard.registerEditState(otherSeat);

        HexinCommonSoftKeyboard.EditState hqInterestOrWarningPrice_ = new HexinCommonSoftKeyboard.EditState(etStockProtectedPrice, 2);
        mSoftKeyboard.registerEditState(hqInterestOrWarningPrice_);

        mSoftKeyboard.setKeyBoardStateListener(mKeyBoardListener);
        // 处理软键盘和edittext的相关问题
        SoftKeyboard.KeyBoardStateListener keyboardVisibilityListener = new SoftKeyboard.KeyBoardStateListener() {
            @Override
            public void onKeyBoardShow(int visibleHeightChange, View currentEditView) {
                // Only the three account fields scroll. The distance is measured against the
                // transaction button so it stays in view.
                if (currentEditView == mEtAppointmentNumber || currentEditView == mEtOtherAccounts || currentEditView == mEtOtherSeat) {
                    // 调整editText位置
                    int distance = HexinUtils.getTransferEditLayoutTopPixel(getContext(),
                            currentEditView, mBtnTransaction, true);
                    mScrollView.smoothScrollBy(0, distance);
                }
            }

            @Override
            public void onKeyBoardDismiss(int visibleHeightChange, View currentEditView) {
            }
        };
        mSoftKeyboard.setKeyBoardStateListener(keyboardVisibilityListener);
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener hexinListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinFocusChange(View currentFocusView, boolean isFocused) {
                handleOnFocusChangeEvent(currentFocusView, isFocused);
            }

            @Override
            public void onHexinClick(View view) {
                if (view instanceof EditText && view == mTvAutoStockCode) {
                    stretchAET();
                    displayListView();
                }
            }

            @Override
            public boolean onHexinKey(View currentFocusView, int keyCode, KeyEvent event) {
                return handleOnKeyEvent(currentFocusView, keyCode, event);
            }

            @Override
            public void onHexinImeAction(int actionId, View currentFocusView) {
                handleOnImeActionEvent(actionId, currentFocusView);
            }

            @Override
            public void onHexinSpecialKey(int primaryCode, View currentFocusView, int[] keyCodes) {

            }
        };
        mSoftKeyboard.setHexinListener(hexinListener);
        // 注册键盘
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    private void initTheme() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        int fontDarkColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        ThemeManager.getColor(getContext(), R.color.new_green);
        ThemeManager.getColor(getContext(), R.color.new_red);
        int yellowColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
        int buyTextColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text);
        int zxqygzBgColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider);
        setBackgroundColor(bgColor);
        mLvStockHoldingsStockList.initTheme();
        mLlGpjjContainer.setBackgroundColor(zxqygzBgColor);
        mLlProtocolInfo.setBackgroundColor(zxqygzBgColor);
        mRlInputContainer.setBackgroundColor(zxqygzBgColor);
        mFlFiveTransaction.setBackgroundColor(zxqygzBgColor);
        mStockWDMMView.setBackgroundColor(zxqygzBgColor);
        ((RelativeLayout) findViewById(R.id.rl_transaction_wrap)).setBackgroundColor(zxqygzBgColor);
        mTvTimeTip.setBackgroundColor(bgColor);
        int codePaddingLeft = mTvAutoStockCode.getPaddingLeft();
        int volumePaddingLeft = mTvAutoStockCode.getPaddingLeft();
        mTvAutoStockCode.setDropDownBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_pulldown_listview_bg));
        // Keeps only the left padding; top, right and bottom are reset to 0.
        mTvAutoStockCode.setPadding(codePaddingLeft, 0, 0, 0);
        // The volume field takes the code field's left padding, so both line up.
        mEtStockVolume.setPadding(volumePaddingLeft, 0, 0, 0);
        ((LinearLayout) findViewById(R.id.ll_stock_search))
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView tvTip = (TextView) findViewById(com.mylibrary.R.id.tv_tip);
        // Only the sell page retitles this header to holdings. The buy page keeps the text from
        // the layout.
        if (!mIsBuyState) {
            tvTip.setText("我的持仓");
        }
        tvTip.setTextColor(textDarkColor);
        tvTip.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        mListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        mListView.setDividerHeight(1);
        mListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
        if (mTipLayout != null) {
            mTipLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
            if (mTipText != null) {
                mTipText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            if (mTipTextClose != null) {
                mTipTextClose.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
            }
        }
        mTvTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        mTvAccount.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        mTvDeclarationType.setTextColor(buyTextColor);
        mTvStratificationType.setTextColor(buyTextColor);
        mTvAutoStockCode.setHintTextColor(textLightColor);
        mTvAutoStockCode.setTextColor(textDarkColor);
        mTvAvailableTransaction.setTextColor(buyTextColor);
        mTvAvailableTransactionUnit.setTextColor(buyTextColor);
        mTvAvailableTransactionNumber.setTextColor(yellowColor);
        mTvDownLimitPriceTitle.setTextColor(buyTextColor);
        mTvUpLimitPriceTitle.setTextColor(buyTextColor);
        mTvDownLimitPrice.setTextColor(buyTextColor);
        mTvUpLimitPrice.setTextColor(buyTextColor);
        mEtStockVolume.setHintTextColor(textLightColor);
        mEtStockVolume.setTextColor(textDarkColor);
        mEtStockPrice.setHintTextColor(textLightColor);
        mEtStockPrice.setTextColor(textDarkColor);
        etStockProtectedPrice.setHintTextColor(textLightColor);
        etStockProtectedPrice.setTextColor(textDarkColor);
        spinnerShijiaWeituo.setTextColor(textDarkColor);
        mTvStockName.setTextColor(textDarkColor);
        mTvAllStockHoldings.setTextColor(fontDarkColor);
        mTvHalfStockHoldings.setTextColor(fontDarkColor);
        mTvOneFourStockHoldings.setTextColor(fontDarkColor);
        mTvOneThirdStockHoldings.setTextColor(fontDarkColor);
        TextView tvOtherAccounts = (TextView) findViewById(R.id.tv_other_accounts);
        TextView tvOtherSeat = (TextView) findViewById(R.id.tv_other_seat);
        TextView tvAppointmentNumber = (TextView) findViewById(R.id.tv_appointment_number);
        tvOtherAccounts.setTextColor(textDarkColor);
        tvOtherSeat.setTextColor(textDarkColor);
        tvAppointmentNumber.setTextColor(textDarkColor);
        findViewById(R.id.divider_account_and_seat).setBackgroundColor(dividerColor);
        findViewById(R.id.divider_appointment_and_account).setBackgroundColor(dividerColor);
        mDivider.setBackgroundColor(dividerColor);
        mEtOtherAccounts.setTextColor(textDarkColor);
        mEtOtherSeat.setTextColor(textDarkColor);
        mEtAppointmentNumber.setTextColor(textDarkColor);
        mTvAllStockHoldings.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.flash_trade_chicang_bg));
        mTvHalfStockHoldings.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.flash_trade_chicang_bg));
        mTvOneFourStockHoldings.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.flash_trade_chicang_bg));
        mTvOneThirdStockHoldings.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.flash_trade_chicang_bg));
        setPriceDefaultBackground();
        setTransactionDetailColor();
        // These calls read mIsBuyState, so it must be set before initTheme runs.
        updateBtnColor(mIsBuyState);
        updateCalculateColor(mIsBuyState);
        if (mDelHistoryBtn != null) {
            mDelHistoryBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.stocksearch_background));
            mDelHistoryBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }
    }

    /**
     * Button and title share one string, chosen by mIsBuyState.
     */
    private void initTitleAndTransactionButton() {
        if (mIsBuyState) {
            mTitleStrNew = getResources().getString(R.string.zxqygz_transaction_default_title_buy);
        } else {
            mTitleStrNew = getResources().getString(R.string.zxqygz_transaction_default_title_sale);
        }
        mBtnTransaction.setText(mTitleStrNew);
        // 设置标题
        mTvTitle.setText(mTitleStrNew);
    }

    private void initData() {
        // Runs once per instance. Later calls return here until mIsInit is cleared.
        if (mIsInit)
            return;
        mIsInit = true;
        // The resource is a colon-separated list of code prefixes, so "00:60" gives {"00", "60"}.
        // The inline list is used when the lookup returns null.
        String codeStr = getContext().getResources().getString(R.string.stock_codes);
        if (codeStr == null) {
            mStockCodeStart = new String[] { "00", "01", "02", "09", "104", "105", "106", "107", "110", "113", "12", "13", "19", "200", "203", "40", "43", "3", "6" };
        } else {
            mStockCodeStart = codeStr.split(":");
        }
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
        // 股票查询
        mStockSearchClient = new StockSearchClient(mHandler);
        mIsNotFromZrfsChange = true;
        mIsPriceChangeFormHQQuery = false;
        // The available amount shows as "--" until real data arrives.
        if (mIsBuyState) {
            mTvAvailableTransaction.setText("可买--");
        } else {
            mTvAvailableTransaction.setText("可卖--");
        }
        // 买入页面显示搜索记录，卖出页面显示持仓
        if (mIsBuyState) {
            // The footer is added before setAdapter. On older Android versions, adding a footer
            // after the adapter is set throws IllegalStateException.
            mListView.addFooterView(mFooterLayout);
            mListView.setAdapter(controller.getSearchLogListAdapter());
            // With no search history, the whole search panel and its footer are hidden instead of
            // showing an empty list.
            if (controller.getSearchLogListAdapter().getCount() <= 0) {
                LinearLayout ll = (LinearLayout) findViewById(R.id.ll_stock_search);
                ll.setVisibility(View.GONE);
                mFooterLayout.setVisibility(View.GONE);
            } else {
                mFooterLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // The sell page lists holdings in place of search history, with no footer.
            mListView.setAdapter(controller.getPositionsAdapter());
        }
    }
}
