package com.evtanix.android.weituo.zxqygz;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.view.PriceLimitView;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.ToastUtil;

public class TransactionZxgzStock extends RelativeLayout
        implements Component, DataReceiver, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, StockWDMMView.SelectChangeListener,
        WeiTuoChicangStockListZxgz.StockSelectListener, ComponentPage, ComponentContainer,
        HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, TitleBar.BackActionListener,
        StockWDMMView.StockWDMMDataChangeListener {

    // 保护价输入框
    public EditText etStockProtectedPrice;

    //控件
    public ZxgzStockScrollView mScrollView;
    public RelativeLayout mRlStockPrice;
    public RelativeLayout mRlStockVolume;
    public TextView mTvStockName;
    public TextView mTvAvailableTransaction;
    public LinearLayout mLlAvailableTransaction;
    public TextView mTvAvailableTransactionNumber;
    public TextView mTvAvailableTransactionUnit;
    public TextView mTvAvailableTransactionVolume;
    public FrameLayout mFlFiveTransaction;
    public TextView mTvDownLimitPriceTitle;
    public TextView mTvUpLimitPrice;
    public TextView mTvUpLimitPriceTitle;
    public TextView mTvDownLimitPrice;
    //设置价和数量
    public TextView mTvContentPriceSub;
    public TextView mTvContentPriceAdd;
    public EditText mEtStockVolume;
    public TextView mTvStockNumberSub;
    public TextView mTvStockNumberAdd;
    public EditText mEtStockPrice;
    //股票仓位
    public TextView mTvAllStockHoldings;
    public TextView mTvHalfStockHoldings;
    public TextView mTvOneThirdStockHoldings;
    public TextView mTvOneFourStockHoldings;
    //价格限制提示
    public PriceLimitView mPriceLimitView;

    //保护价限制提示
    public PriceLimitView mProtectedPriceLimitView;
    //买入或卖出按钮
    public Button mBtnTransaction;
    public RelativeLayout mRlTransaction;
    public ImageView mIvShowTransferDialog;
    //协议信息
    public LinearLayout mLlProtocolInfo;
    //分割线
    public View mDivider;
    public LinearLayout mLlOtherAccounts;
    public LinearLayout mLlOtherSeat;
    public LinearLayout mLlAppointmentNumber;
    public EditText mEtOtherAccounts;
    public EditText mEtOtherSeat;
    public EditText mEtAppointmentNumber;
    //五档买卖盘
    public StockWDMMView mStockWDMMView;
    // 股票列表
    public LinearLayout mFooterLayout;//股票列表脚
    public Button mDelHistoryBtn;//删除历史记录
    public ListView mListView;
    public AutoCompleteTextView mTvAutoStockCode;//股票代码
    public View mRlInputContainer = null;
    public boolean mIsBuyState;
    public StockAdapterController controller;
    public MyUIHandler mHandler;
    public PriceChangeRequestClient mClient;
    public WeiTuoChicangStockListZxgz mLvStockHoldingsStockList;
    public TextView mTvTimeTip;
    public TextView mTvDeclarationType;
    public TextView mTvStratificationType;
    public RelativeLayout mRlTransationType;
    public LinearLayout mLlGpjjContainer;
    /**
     * Read from resources in a field initializer, which runs during construction after the
     * RelativeLayout constructor, so the context is already available. The same id array is handed
     * to the five-level quote view as its data change filter.
     */
    public final int[] ZRFS_ID_ARR = getResources().getIntArray(R.array.stock_transfer_extend_ids);

    public LinearLayout mLlTitle;
    public TextView mTvTitle;
    public TextView mTvAccount;
    public TextView tvLxjjSblx;
    //市价委托内容区域
    public RelativeLayout contentShijiaWeituo;
    //市价委托按钮
    public Button spinnerShijiaWeituo;
    //是否为搜索状态
    public boolean mIsSearchViewMode = false;
    public View rlStockProtectedPrice;
    public TextView tvContentProtectedPriceSub;
    public TextView tvContentProtectedPriceAdd;

    /**
     * Pair of strings. The private constructor means instances are created only from inside
     * TransactionZxgzStock.
     */
    public class SjclItem {
        public String first;
        public String second;

        private SjclItem() {}
    }

    /**
     * Binds every child view and wires its listeners. It must run after the layout has been
     * inflated into this view, because each findViewById result is used right away. mIsBuyState
     * must already hold its final value: it decides which controller is built and whether the
     * history footer exists, and neither is rebuilt later.
     */
    private void initView() {
        mHandler = new MyUIHandler();
        mScrollView = (ZxgzStockScrollView) findViewById(R.id.scroll_main);
        mRlStockPrice = (RelativeLayout) findViewById(R.id.rl_stock_price);
        mRlStockVolume = (RelativeLayout) findViewById(R.id.rl_stock_volume);
        //股票选择
        mTvStockName = (TextView) findViewById(R.id.tv_stock_name);
        mTvAvailableTransaction = (TextView) findViewById(R.id.tv_available_transaction);
        mLlAvailableTransaction = (LinearLayout) findViewById(R.id.ll_available_transaction);
        mTvAvailableTransactionNumber = (TextView) findViewById(R.id.tv_available_transaction_number);
        mTvAvailableTransactionUnit = (TextView) findViewById(R.id.tv_available_transaction_unit);
        mTvAvailableTransactionVolume = (TextView) findViewById(R.id.tv_available_transaction_volume);
        //五档快照
        mFlFiveTransaction = (FrameLayout) findViewById(R.id.fl_five_transaction);
        mTvDownLimitPriceTitle = (TextView) findViewById(R.id.tv_down_limit_price_title);
        mTvUpLimitPrice = (TextView) findViewById(R.id.tv_up_limit_price);
        mTvUpLimitPriceTitle = (TextView) findViewById(R.id.tv_up_limit_price_title);
        mTvDownLimitPrice = (TextView) findViewById(R.id.tv_down_limit_price);
        mTvDownLimitPriceTitle.setOnClickListener(this);
        mTvDownLimitPrice.setOnClickListener(this);
        mTvUpLimitPriceTitle.setOnClickListener(this);
        mTvUpLimitPrice.setOnClickListener(this);
        //设置价和数量
        mTvContentPriceSub = (TextView) findViewById(R.id.tv_content_price_sub);
        mTvContentPriceAdd = (TextView) findViewById(R.id.tv_content_price_add);
        mTvStockNumberSub = (TextView) findViewById(R.id.tv_stock_number_sub);
        mTvStockNumberAdd = (TextView) findViewById(R.id.tv_stock_number_add);
        mTvContentPriceSub.setOnClickListener(this);
        mTvContentPriceAdd.setOnClickListener(this);
        mTvStockNumberSub.setOnClickListener(this);
        mTvStockNumberAdd.setOnClickListener(this);
        //股票仓位
        mTvAllStockHoldings = (TextView) findViewById(R.id.tv_all_stock_holdings);
        // Each position shortcut carries its own tag string. All four share this view's click
        // listener.
        mTvAllStockHoldings.setTag("-60000");
        mTvHalfStockHoldings = (TextView) findViewById(R.id.tv_half_stock_holdings);
        mTvHalfStockHoldings.setTag("-60001");
        mTvOneThirdStockHoldings = (TextView) findViewById(R.id.tv_one_third_stock_holdings);
        mTvOneThirdStockHoldings.setTag("-60002");
        mTvOneFourStockHoldings = (TextView) findViewById(R.id.tv_one_four_stock_holdings);
        mTvOneFourStockHoldings.setTag("-60003");
        mTvAllStockHoldings.setOnClickListener(this);
        mTvHalfStockHoldings.setOnClickListener(this);
        mTvOneFourStockHoldings.setOnClickListener(this);
        mTvOneThirdStockHoldings.setOnClickListener(this);


        mBtnTransaction = (Button) findViewById(R.id.btn_transaction);
        mBtnTransaction.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so the disabled state has to be set after the
        // listener is attached. Otherwise the trade button, its row and the transfer icon would
        // start out clickable.
        mBtnTransaction.setClickable(false);
        mRlTransaction = (RelativeLayout) findViewById(R.id.rl_transaction);
        mRlTransaction.setOnClickListener(this);
        mRlTransaction.setClickable(false);
        mIvShowTransferDialog = (ImageView) findViewById(R.id.iv_show_transfer_dialog);
        mIvShowTransferDialog.setOnClickListener(this);
        mIvShowTransferDialog.setClickable(false);
        mRlInputContainer = findViewById(R.id.rl_input_container);
        mDivider = findViewById(R.id.divider_protocol_and_stock_holding);
        mLlProtocolInfo = (LinearLayout) findViewById(R.id.ll_protocol_info);
        mLlProtocolInfo.setOnClickListener(this);
        mLlProtocolInfo.setVisibility(GONE);
        mEtOtherAccounts = (EditText) findViewById(R.id.et_other_accounts);
        mEtAppointmentNumber = (EditText) findViewById(R.id.et_appointment_number);
        mEtOtherSeat = (EditText) findViewById(R.id.et_other_seat);
        mLlOtherAccounts = (LinearLayout) findViewById(R.id.ll_other_accounts);
        mLlOtherSeat = (LinearLayout) findViewById(R.id.ll_other_seat);
        mLlAppointmentNumber = (LinearLayout) findViewById(R.id.ll_appointment_number);
        // 股票listView
        mTvAutoStockCode = (AutoCompleteTextView) findViewById(R.id.tv_auto_stock_code);
        mTvAutoStockCode.setGravity(Gravity.CENTER);
        mTvAutoStockCode.setOnItemClickListener(this);
        mTvAutoStockCode.setOnClickListener(this);
        mTvAutoStockCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateBtnColor(mIsBuyState);
                updateCalculateColor(mIsBuyState);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Outside search mode, text changes (including ones made in code) never touch the
                // search panel or the history footer.
                if(!mIsSearchViewMode){
                    return;
                }
                if (s.toString().length() > 0) {
                    // 有输入时隐藏股票搜索区域
                    findViewById(R.id.ll_stock_search).setVisibility(View.GONE);
                } else {
                    // 输入清空时显示股票搜索区域
                    if (mIsBuyState && controller.getSearchLogListAdapter() != null && controller
                            .getSearchLogListAdapter().getCount() > 0) {
                        // mFooterLayout is inflated only in buy state, so both footer branches
                        // check mIsBuyState first. In sell state the footer is left untouched.
                        mFooterLayout.setVisibility(VISIBLE);
                    } else if (mIsBuyState) {
                        mFooterLayout.setVisibility(View.GONE);
                    }
                    findViewById(R.id.ll_stock_search).setVisibility(VISIBLE);
                }
            }
        });
        // Suggestions start after the first typed character.
        mTvAutoStockCode.setThreshold(1);
        // The sell-side controller also gets a position builder. The buy side only searches stocks
        // and the history log.
        if (mIsBuyState) {
            controller = new StockAdapterController
                    .StockAdapterControllerBuilder()
                    .setContext(getContext())
                    .setStockBuilder(
                            new ControllerAdapterBuilder.StockBuilder()
                                    .setObservedTextView(mTvAutoStockCode)
                                    .setOnHideSoftKeyboardListener(this))
                    .setLogBuilder(
                            new ControllerAdapterBuilder.LogBuilder())
                    .build();
        } else {
            controller = new StockAdapterController
                    .StockAdapterControllerBuilder()
                    .setContext(getContext())
                    .setStockBuilder(
                            new ControllerAdapterBuilder.StockBuilder()
                                    .setObservedTextView(mTvAutoStockCode)
                                    .setOnHideSoftKeyboardListener(this))
                    .setLogBuilder(
                            new ControllerAdapterBuilder.LogBuilder())
                    .setPositionBuilder(new ControllerAdapterBuilder.PositionBuilder())
                    .build();
        }
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnTouchListener(this);
        mTvAutoStockCode.setAdapter(controller.getStockListAdapter());
        if (mIsBuyState) {
            mFooterLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                    R.layout.view_delete_stock_history_layout, mListView, false);
            mDelHistoryBtn = (Button) mFooterLayout.findViewById(R.id.delete_stock_history_btn);
            mDelHistoryBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            mDelHistoryBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performDeleteBtn();
                }
            });
        }
        mEtStockVolume = (EditText) findViewById(R.id.et_stock_volume);
        mEtStockVolume.setOnClickListener(this);
        mEtStockVolume.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateBtnColor(mIsBuyState);
                updateCalculateColor(mIsBuyState);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // In the market-order declaration type no amount is shown, so the calculation is
                // skipped.
                if (isLxjjShijiaSblx()) {
                    return;
                }
                String numberStr = arg0.toString();
                String priceStr = mEtStockPrice.getText().toString();
                // The amount needs both fields. If either is empty, the amount label is hidden
                // rather than cleared.
                if (numberStr == null || "".equals(numberStr) || priceStr == null || "".equals(priceStr)) {
                    mTvAvailableTransactionVolume.setVisibility(View.INVISIBLE);
                    return;
                }
                try {
                    double price = Double.parseDouble(priceStr);
                    // Amount is price times share count, for example 12.50 × 300 shows "￥3750.00".
                    // Non-numeric input is caught and leaves the previous label as it was.
                    double volume = price * Long.parseLong(numberStr);
                    mTvAvailableTransactionVolume.setText(String.format("￥%.2f", volume));
                    if (mTvAvailableTransactionVolume.getVisibility() == View.INVISIBLE) {
                        mTvAvailableTransactionVolume.setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        mEtStockPrice = (EditText) findViewById(R.id.et_stock_price);
        mEtStockPrice.setOnClickListener(this);
        mEtStockPrice.addTextChangedListener(new TextWatcher() {
            public int cursorIndex;
            public String tmp = null;
            public String beforeString = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." is an unfinished price, so button and calculation colors are not
                // refreshed for it.
                if (!s.toString().equals(".")) {
                    TransactionZxgzStock.this.updateBtnColor(mIsBuyState);
                    TransactionZxgzStock.this.updateCalculateColor(mIsBuyState);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                cursorIndex = mEtStockPrice.getSelectionStart();
                // Snapshot of the text before the edit, used to restore it when the new text has a
                // misplaced dot.
                beforeString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String newPrice = arg0.toString();
                StringBuffer sb = new StringBuffer();
                boolean dotNumberWrong = false;
                // An empty buy price resets the available text to "可买--" and hides the quantity,
                // unit, limit hint and amount. It returns before validation. In sell state an
                // empty price falls through, fails to parse and just hides the amount.
                if (mIsBuyState && TextUtils.isEmpty(newPrice)) {
                    mTvAvailableTransaction.setText("可买--");
                    mTvAvailableTransactionNumber.setVisibility(View.INVISIBLE);
                    mTvAvailableTransactionUnit.setVisibility(View.INVISIBLE);
                    mPriceLimitView.setVisibility(View.GONE);
                    mTvAvailableTransactionVolume.setVisibility(View.INVISIBLE);
                    return;
                }
                // 防止多次修改
                if (newPrice.equals(tmp)) {
                    return;
                }
                // 检测第一位是否为. 或 小数点多余1个
                int dotNumber = 0;
                // A dot at index 0 is reported at once, for example ".5". A second dot stops the
                // scan when the count reaches 2, for example "1.2.3" at index 3.
                for (int i = 0, length = newPrice.length(); i < length; i++) {
                    if (newPrice.charAt(i) == '.') {
                        if (i == 0) {
                            dotNumberWrong = true;
                            sb.append(getResources().getString(R.string.weituo_price_notice1));
                            break;
                        }
                        dotNumber++;
                    }
                    if (dotNumber > 1) {
                        dotNumberWrong = true;
                        sb.append(getResources().getString(R.string.weituo_price_notice2));
                        break;
                    }
                }
                if (dotNumberWrong) {
                    tmp = beforeString;
                    int cursor = tmp.length();
                    // The watcher is removed around setText so that restoring the old text does
                    // not re-enter this callback. It is re-added straight after.
                    mEtStockPrice.removeTextChangedListener(this);
                    mEtStockPrice.setText(tmp);
                    mEtStockPrice.addTextChangedListener(this);
                    Editable editable = mEtStockPrice.getText();
                    if (editable != null) {
                        // The cursor goes to the end of the restored text, clamped to its actual
                        // length. The toast is shown for 4000 ms.
                        Selection.setSelection(editable,
                                editable.toString().length() < cursor ? editable.toString().length() : cursor);
                        mEtStockPrice.invalidate();
                        ToastUtil.makeText(getContext(), sb.toString(), 4000, 0).show();
                    }
                } else {
                    // 如果价格为正数并且数量不为空需要计算可交易金额
                    String numberStr = mEtStockVolume.getText().toString();
                    // -1 is a parse-failure sentinel, so unparsable text fails every price > 0
                    // check below.
                    double price = -1;
                    try {
                        price = Double.parseDouble(newPrice);
                    } catch (Exception e) {

                    }
                    if (price > 0 && !"".equals(numberStr) && !isLxjjShijiaSblx()) {
                        try {
                            // The count is parsed as an int here. A count outside int range
                            // throws, is caught, and leaves the amount label unchanged.
                            double volume = Integer.parseInt(numberStr) * price;
                            mTvAvailableTransactionVolume.setText(String.format("￥%.2f", volume));
                            if (mTvAvailableTransactionVolume.getVisibility() == View.INVISIBLE) {
                                mTvAvailableTransactionVolume.setVisibility(View.VISIBLE);
                            }
                            // In sell state the available row stays visible whether or not an
                            // amount can be shown.
                            if (!mIsBuyState) {
                                mLlAvailableTransaction.setVisibility(View.VISIBLE);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mTvAvailableTransactionVolume.setVisibility(View.INVISIBLE);
                        if (!mIsBuyState) {
                            mLlAvailableTransaction.setVisibility(View.VISIBLE);
                        }
                    }
                    // The price request is sent only when buying, with a stock code entered and a
                    // positive price. mClient is created on first use and shared with the
                    // protected price watcher.
                    if (price > 0 && !TextUtils.isEmpty(mTvAutoStockCode.getText().toString()) && mIsBuyState) {
                        if (null == mClient) {
                            mClient = new PriceChangeRequestClient();
                        }
                        mClient.requestByPrice(mEtStockPrice.getText().toString());
                    }
                }
                // The limit hint always gets the field's current text, which is the restored text
                // after a rejected edit.
                if (mPriceLimitView != null) {
                    mPriceLimitView.notifyPirce(mEtStockPrice.getText().toString());
                }
            }

        });
        //添加预约号码监听
        mEtAppointmentNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateBtnColor(mIsBuyState);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        //添加其它席位监听
        mEtOtherSeat.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateBtnColor(mIsBuyState);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        //添加其它账户监听
        mEtOtherAccounts.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateBtnColor(mIsBuyState);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        mTvTimeTip = (TextView) findViewById(R.id.tv_time_tip);
        mTvDeclarationType = (TextView) findViewById(R.id.tv_declaration_type);
        mTvStratificationType = (TextView) findViewById(R.id.tv_stratification_type);
        mRlTransationType = (RelativeLayout) findViewById(R.id.rl_transaction_type);
        mLlGpjjContainer = (LinearLayout) findViewById(R.id.ll_gpjj_container);
        mLvStockHoldingsStockList = (WeiTuoChicangStockListZxgz) findViewById(R.id.chicang_stock_list);
        mLvStockHoldingsStockList.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        mLvStockHoldingsStockList.setInTransaction(true);
        mLvStockHoldingsStockList.addItemClickStockSelectListner(this);

        mStockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        mStockWDMMView.addStockWDMMSelectChangeListner(this);
        mStockWDMMView.setStockWDMMDataChangeListener(this, ZRFS_ID_ARR);

        //标题
        mLlTitle = (LinearLayout) RelativeLayout.inflate(getContext(), R.layout.view_weituo_zxqygz_title, null);
        mTvTitle = (TextView) mLlTitle.findViewById(com.evtanix.zzyq.R.id.tv_title);
        mTvAccount = (TextView) mLlTitle.findViewById(R.id.tv_account);
        tvLxjjSblx = (TextView) findViewById(R.id.tv_sblx);
        tvLxjjSblx.setOnClickListener(this);
        //内容区域
        contentShijiaWeituo = (RelativeLayout) findViewById(R.id.content_shijia_weituo);
        //按钮
        spinnerShijiaWeituo = (Button) findViewById(R.id.spinner_shijia_weituo);
        spinnerShijiaWeituo.setOnClickListener(this);
        rlStockProtectedPrice = findViewById(R.id.rl_stock_protected_price);
        etStockProtectedPrice = (EditText) findViewById(R.id.et_stock_protected_price);
        //保护价加减
        tvContentProtectedPriceSub = (TextView) findViewById(R.id.tv_content_protected_price_sub);
        tvContentProtectedPriceSub.setOnClickListener(this);
        tvContentProtectedPriceAdd = (TextView) findViewById(R.id.tv_content_protected_price_add);
        tvContentProtectedPriceAdd.setOnClickListener(this);
        etStockProtectedPrice.addTextChangedListener(new TextWatcher() {
            // Same validation as the price field, but it uses the limit-price notice strings and
            // its own tmp and beforeString.
            public int cursorIndex;
            public String tmp = null;
            public String beforeString = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TransactionZxgzStock.this.updateBtnColor(mIsBuyState);
                TransactionZxgzStock.this.updateCalculateColor(mIsBuyState);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                cursorIndex = etStockProtectedPrice.getSelectionStart();
                beforeString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String newPrice = arg0.toString();
                StringBuffer sb = new StringBuffer();
                boolean dotNumberWrong = false;
                // An empty protected price in buy state hides only the protected hint and resets
                // the available text. The amount label is not touched here.
                if (mIsBuyState && TextUtils.isEmpty(newPrice)) {
                    mProtectedPriceLimitView.setVisibility(View.GONE);
                    mTvAvailableTransaction.setText("可买--");
                    mTvAvailableTransactionNumber.setVisibility(View.INVISIBLE);
                    mTvAvailableTransactionUnit.setVisibility(View.INVISIBLE);
                    return;
                }
                // 防止多次修改
                if (newPrice.equals(tmp)) {
                    return;
                }
                // 检测第一位是否为. 或 小数点多余1个
                int dotNumber = 0;
                for (int i = 0, length = newPrice.length(); i < length; i++) {
                    if (newPrice.charAt(i) == '.') {
                        if (i == 0) {
                            dotNumberWrong = true;
                            sb.append(getResources().getString(R.string.weituo_limit_price_notice1));
                            break;
                        }
                        dotNumber++;
                    }
                    if (dotNumber > 1) {
                        dotNumberWrong = true;
                        sb.append(getResources().getString(R.string.weituo_limit_price_notice2));
                        break;
                    }
                }
                if (dotNumberWrong) {
                    tmp = beforeString;
                    int cursor = tmp.length();
                    // Detached around setText so the restore does not trigger this watcher again.
                    etStockProtectedPrice.removeTextChangedListener(this);
                    etStockProtectedPrice.setText(tmp);
                    etStockProtectedPrice.addTextChangedListener(this);
                    Editable editable = etStockProtectedPrice.getText();
                    if (editable != null) {
                        Selection.setSelection(editable,
                                editable.toString().length() < cursor ? editable.toString().length() : cursor);
                        etStockProtectedPrice.invalidate();
                        ToastUtil.makeText(getContext(), sb.toString(), 4000, 0).show();
                    }
                } else if (mIsBuyState) {
                    //买入时根据输入的价格请求数据
                    double price = -1;
                    try {
                        price = Double.parseDouble(newPrice);
                    } catch (Exception e) {

                    }
                    if (price > 0) {
                        if (null == mClient) {
                            mClient = new PriceChangeRequestClient();
                        }
                        mClient.requestByPrice(etStockProtectedPrice.getText().toString());
                    }
                }
                if (mProtectedPriceLimitView != null) {
                    // The ordinary price hint is hidden so only the protected price hint shows.
                    // The protected hint is then re-laid out and given the current text.
                    mPriceLimitView.setVisibility(View.GONE);
                    mProtectedPriceLimitView.requestLayout();
                    mProtectedPriceLimitView.notifyPirce(etStockProtectedPrice.getText().toString());
                }
            }

        });
        // A boolean resource selects which trading time tip text is shown.
        if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
            mTvTimeTip.setText(R.string.zxqygz_xyzr_trading_tip_content_replace);
        } else {
            mTvTimeTip.setText(R.string.zxqygz_xyzr_trading_tip_content_replace_old);
        }
    }

}
