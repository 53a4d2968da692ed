package com.evtanix.android.weituo.zxqygz;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.view.PriceLimitView;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import java.util.List;
import java.util.regex.Pattern;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.SharedPrefUtils;
import unnamed.PreferenceHelper;
import unnamed.StringUtils4;
import unnamed.DecimalFormatFactory;

public class TransactionZxgzStock extends RelativeLayout implements Component,
        DataReceiver, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        StockWDMMView.SelectChangeListener,
        WeiTuoChicangStockListZxgz.StockSelectListener, ComponentPage,
        ComponentContainer, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, TitleBar.BackActionListener, StockWDMMView.StockWDMMDataChangeListener {

    public static final String[] BUY_OR_SALE_PREFIX = {"可买", "可卖"};
    /**
     * This runs in field initialization after the RelativeLayout constructor, so getResources() is
     * already usable here.
     */
    public final int[] ZRFS_ID_ARR = getResources().getIntArray(R.array.stock_transfer_extend_ids);
    public PriceLimitView mPriceLimitView;
    public PriceLimitView mProtectedPriceLimitView;
    public int mCouldBuyOrSaleCount;// 即可买或可卖的count值
    public RelativeLayout mRlTransationType;
    public TextView mTvDeclarationType;
    public ImageView mIvShowTransferDialog;
    public View mDivider;
    public TextView mTvStratificationType;
    public LinearLayout mFooterLayout;
    public FrameLayout mFlFiveTransaction;
    public ListView mListView;
    public ImageView mRefreshButton;
    public RelativeLayout mRlStockVolume;
    public EditText mEtStockVolume;
    public TextView mTvAccount;
    public TextView mTvTitle;

    public TextView mTvTimeTip;
    public AutoCompleteTextView mTvAutoStockCode;
    public LinearLayout mLlTitle;

    public StockSearchClient mStockSearchClient;

    public TextView mTvOneThirdStockHoldings;
    public TextView mTvHalfStockHoldings;
    public TextView mTvOneFourStockHoldings;
    public TextView mTvAllStockHoldings;
    public Button mDelHistoryBtn;

    public TextView mTvUpLimitPriceTitle;
    public TextView mTvUpLimitPrice;// 涨停价格
    public TextView mTvDownLimitPriceTitle;
    public TextView mTvDownLimitPrice;
    public TextView mTvAvailableTransaction;
    public TextView mTvAvailableTransactionNumber;
    public TextView mTvAvailableTransactionUnit;
    public TextView mTvAvailableTransactionVolume;
    public LinearLayout mLlAvailableTransaction;


    /**
     * 限价委托底部提示布局
     */
    public LinearLayout mLlProtocolInfo;

    public static final String ADD = "add";

    public static final String SUB = "sub";

    public EditText mEtStockPrice;
    public TextView mTvContentPriceAdd;
    public TextView mTvContentPriceSub;
    public RelativeLayout mRlStockPrice;

    public LinearLayout mLlOtherSeat;
    public EditText mEtOtherSeat;

    public LinearLayout mLlOtherAccounts;
    public EditText mEtOtherAccounts;

    public static final String DOUBLE_TYPE = "double_type";
    public static final String LONG_TYPE = "long_type";
    public TextView mTvStockNumberAdd;
    public TextView mTvStockNumberSub;
    public RelativeLayout mRlTransaction;
    public Button mBtnTransaction;

    // 指定委托
    public LinearLayout mLlAppointmentNumber;
    public EditText mEtAppointmentNumber;

    public TextView mTvStockName;

    public PriceChangeRequestClient mClient;

    public String[] mDeclarationTypeValueDefault = {" "};
    public String[] mDeclarationTypeValue = {" "};
    public String[] mStockCodeStart = null;

    public MyUIHandler mHandler;

    /**
     * The step that changeValue adds to or takes from a price.
     */
    public double mSubValue = 0.01;

    public WeituoTitleBuilder builder = new WeituoTitleBuilder();
    public boolean mIsBuyState;
    public String mTitleOld;
    public String mStrzrfs;
    public String mStrzrfsCode;
    public String mStrStockName;
    public String mTitleStrNew;

    public int mPriceIsAdapter = -1;

    public HexinCommonSoftKeyboard mSoftKeyboard;
    public View mRlInputContainer = null;

    public View rlStockProtectedPrice;

    public HexinSpinnerExpandViewWeiTuo mHexinSpinnerExpandView = null;
    public PopupWindow mPopupWindow = null;
    public boolean mStockIsGZ = false;
    public ZxgzStockScrollView mScrollView;
    public boolean mShowTpTip = false;
    public boolean mIsInit = false;
    public boolean mIsRefresh = false;
    public boolean mIsYxg = false;
    public boolean mIsSearchViewMode = false;
    public String mStrMinPrice;
    public String mStrMaxPrice;
    public String mStrFullPrice;
    public String mStrMaxAvailableBuyValue;

    public RelativeLayout contentShijiaWeituo;
    public Button spinnerShijiaWeituo;
    public Dialog sbfsDialog;
    public EditText etStockProtectedPrice;
    public TextView tvContentProtectedPriceAdd;
    public TextView tvContentProtectedPriceSub;
    public LinearLayout mLlGpjjContainer;
    public Dialog shiJiaDialog;
    public TextView tvLxjjSblx;
    public int lxjjSblxIndex;
    public List<LxjjSblxModel> lxjjSblxModelList;
    public EQBasicStockInfo stockInfo;

    /**
     * 设置最小交易单位100
     */
    public final static int NOT_YXG_TRANSACTION_UNIT = 100;

    /**
     * 设置YXG最小交易单位1000
     */
    public final static int YXG_TRANSACTION_UNIT = 1000;

    /**
     * 最小可委托（1手）
     */
    public final static int NOT_YXG_TRANSACTION_MIN_VALUE = 100;

    /**
     * 最小可委托（1手）
     */
    public final static int YXG_TRANSACTION_MIN_VALUE = 1000;

    /**
     * 股票的最小额度（int）
     */
    public int mStockVolumeTransactionMinValue;
    /**
     * 股票的交易单位（int）
     */
    public int mStockVolumeTransactionUnit;

    public final static int DEFAULT_PRICE_DECIMALS = 3;
    public final static int SPECIAL_PRICE_DECIMALS = 2;

    /**
     * 十进制的输出格式，保留2位小数
     */
    public final static DecimalFormat doubleFormat = new DecimalFormat("#0.00");

    /**
     * Matches a positive integer with no leading zero: "100" matches, but "0" and "0100" don't.
     */
    public final static Pattern DIGITAL_PATTERN = Pattern.compile("[1-9]\\d*");
    /**
     * Digits only; with matches() this also accepts an empty string.
     */
    public final static Pattern PRICE_PATTERN = Pattern.compile("[0-9]*");

    public static final String TAG = TransactionZxgzStock.class.getSimpleName();

    /**
     * 加载资源的默认值
     */
    public final static String DEFAULT_STRING = "--";

    public static final String BUY_CONFIRM_TYPE = "确认买入";
    public static final String SALE_CONFIRM_TYPE = "确认卖出";

    /* *************************** Handler上下文消息start *************************** */

    //跳转页面
    public final static int HANGQING_STOCK_MARKET_STRATIFICATION = 45337; //跳转到行情个股详情中
    public final static int TUISHI_CONFRIM_PAGEID = 1835; //风险测评页面
    public final static int TUISHI_BACK_TEXT_ID = 3047;  //风险测评回调
    public final static int PAGEID_QUREY_ZRFS = 21781;//查询转让方式
    public final static int PAGEID_HQ_BUY = 21782;//行情跳转到委托买入页面
    public final static int PAGEID_BUY_CONFRIM = 21786; //买入委托
    public final static int PAGEID_BUY_CONFRIM_SHOW = 21784; //买入确认
    public final static int PAGEID_SALE_CONFRIM = 21787; //卖出委托
    public final static int PAGEID_SALE_CONFRIM_SHOW = 21785; //卖出确认

    /**
     * handler发送消息的常量标记位
     */
    public final static int HANDLER_CTRL_UPDATE = 1;
    public final static int HANDLER_TEXT_UPDATE = 2;
    public final static int HANDLER_SET_EDIT_CODE = 3;
    public final static int HANDLER_EDIT_ERRO = 4;             //编辑错误提示
    public final static int HANDLER_LOGIN_FIRST = 5;
    public final static int HANDLER_SET_EDIT_CODE_FROM_LIST = 6;
    public final static int HANDLER_TABLE_UPDATE = 7;
    public final static int HANDLER_AUTO_SEARCH = 8;           //自动搜索
    public final static int HANDLER_SHOW_ALERTDIALOG = 9;      //显示 提示-对话框
    public final static int HANDLER_SHOW_ALERTDIALOG_MESSAGE = 10;
    public final static int HANDLER_SHOW_EXTEND_ITEM = 11;
    public final static int HANDLER_AVALIABLECOUNT_CHANGE = 12;  //改变可买或可卖的count
    public final static int HANDLER_CLEAR_DATA = 13;


    /**
     * handler 参数标记arg1
     */
    public final static int HANDLER_ARG_STOCK_INFO = 1;         //设置arg1  代表stockinfo信息返回

    /**
     * 全局代码信息
     */
    public static EQBasicStockInfo mStockInfo = null;

    // 风险测试警告信息
    public String mStrInterest;
    public String mStrUnit;
    public String mStrBfxw;
    public boolean mIsHideCjqeXwh;

    public int mWjstype;

    public boolean mIsXyTrading;
    public WeiTuoChicangStockListZxgz mLvStockHoldingsStockList;
    public StockWDMMView mStockWDMMView;
    public boolean mIsStockInfoRequestSuccessful;
    public long mLastRequestTime;
    public boolean mIsFromBackground;
    public boolean mIsBlockTrading;
    public View mTipLayout;
    public TextView mTipText;
    public TextView mTipTextClose;
    public boolean mIsNotFromZrfsChange;
    public boolean mIsPriceChangeFormHQQuery;
    public List<SjclItem> sjclList;
    public int sjclIndex = 0;

    public boolean mIsDzTrade;
    public StockAdapterController controller;

    public Dialog showingDialog;//正在显示的dialog

    // 键盘弹出或收起时滚动输入区域
    public SoftKeyboard.KeyBoardStateListener mKeyBoardListener = new SoftKeyboard.KeyBoardStateListener() {
        @Override
        public void onKeyBoardDismiss(int type, View view) {
            // Keyboard events that arrive before the input container is set are ignored.
            if (TransactionZxgzStock.this.mRlInputContainer == null) {
                return;
            }
            int moveY = TransactionZxgzStock.this.getContainerMoveY();
            // Type 1 moves the container by the fixed component height and type 2 by
            // getContainerMoveY(). This must mirror onKeyBoardShow, or the input area won't return
            // to its first position.
            if (type != 1) {
                if (type == 2 && moveY > 0) {
                    TransactionZxgzStock.this.mRlInputContainer.scrollBy(TransactionZxgzStock.this.getLeft(), -moveY);
                }
            } else if (moveY > 0) {
                TransactionZxgzStock.this.mRlInputContainer.scrollBy(TransactionZxgzStock.this.getLeft(),
                        -TransactionZxgzStock.this.getResources()
                                .getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
            }
        }

        @Override
        public void onKeyBoardShow(int type, View view) {
            if (TransactionZxgzStock.this.mRlInputContainer == null) {
                return;
            }
            int moveY = TransactionZxgzStock.this.getContainerMoveY();
            // Scrolls by the same amounts that onKeyBoardDismiss scrolls back, and only when moveY
            // is positive.
            if (type != 1) {
                if (type == 2 && moveY > 0) {
                    TransactionZxgzStock.this.mRlInputContainer.scrollBy(TransactionZxgzStock.this.getLeft(), moveY);
                }
            } else if (moveY > 0) {
                TransactionZxgzStock.this.mRlInputContainer.scrollBy(TransactionZxgzStock.this.getLeft(),
                        TransactionZxgzStock.this.getResources()
                                .getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
            }
        }
    };

    public TransactionZxgzStock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 按最小委托量和交易单位计算可委托数量
     */
    private int calculateBuyCount(int count) {
        // Rounds down to whole trading units, and anything under the minimum gives 0. With unit
        // and minimum of 100, 250 gives 200 and 99 gives 0. With the YXG unit of 1000, 2500 gives
        // 2000.
        int stockTransactionUnit = getStockVolumeTransactionUnit();
        if (count < getStockVolumeTransactionMinValue()) {
            return 0;
        }
        if (count == getStockVolumeTransactionMinValue()) {
            return getStockVolumeTransactionMinValue();
        }
        return count / stockTransactionUnit * stockTransactionUnit;
    }

    /**
     * The tip shows until the user closes it once. Closing saves the flag in the "sp_zxqygz"
     * preferences, so later calls skip it.
     */
    private void checkBlockTradingTip() {
        if (!SharedPrefUtils.getBoolean(getContext(),
                "sp_zxqygz",
                "SP_KEY_ZXQYGZ_BLOCK_TRADING_TIP", false)) {
            View tipView = findViewById(R.id.zxqygz_top_tip);
            // On the first call the id finds the ViewStub, which is inflated. If the id later
            // finds an already inflated view, that view is used as is.
            if (tipView instanceof ViewStub) {
                mTipLayout = ((ViewStub) tipView).inflate();
            } else {
                mTipLayout = tipView;
            }
            mTipText = (TextView) mTipLayout
                    .findViewById(R.id.zxqygz_top_tip_text);
            mTipText.requestFocus();
            mTipTextClose = (TextView) mTipLayout.findViewById(R.id.button_close);
            mTipTextClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTipLayout.setVisibility(View.GONE);
                    SharedPrefUtils.saveBoolean(getContext(),
                            "sp_zxqygz",
                            "SP_KEY_ZXQYGZ_BLOCK_TRADING_TIP", true);
                }
            });
        }
    }

    // 两个字符串组成的选项
    public class SjclItem {
        public String first;
        public String second;

        private SjclItem() {
        }
    }

    @SuppressLint("SetTextI18n")
    private void changeValue(EditText et, String value, int maxLength, String Operation,
            String type) {
        switch (type) {
            case DOUBLE_TYPE:
                // The price step is refused for text longer than maxLength or not a decimal
                // number.
                if (value.length() > maxLength) {
                    return;
                }
                if (!StringUtils4.isDecimalNumber(value)) {
                    return;
                }
                et.requestFocus();
                double doubleValue = Double.parseDouble(value);
                if (Operation.equals(ADD)) {
                    doubleValue += mSubValue;
                } else {
                    // A step down that would go below zero leaves the price unchanged. With a step
                    // of 0.01, 0.005 stays as it is.
                    if (doubleValue - mSubValue < 0) {
                        return;
                    } else {
                        doubleValue -= mSubValue;
                    }
                }
                // The output pattern is built from the step's string form, so the step also
                // decides how the result is formatted, e.g. "0.01".
                DecimalFormat df = DecimalFormatFactory.createDecimalFormat("" + mSubValue);
                et.setText(df.format(doubleValue));
                Editable text = et.getText();
                if (text == null) {
                    return;
                }
                // Puts the caret after the new text, so further typing appends to it.
                Selection.setSelection(text, text.toString().length());
                break;
            case LONG_TYPE:
                long longValue = 0;
                // A non-numeric value counts as 0 only while a stock code is entered; with no code
                // the press does nothing.
                if (!StringUtils4.isNumeric(value)) {
                    if (TextUtils.isEmpty(mTvAutoStockCode.getText().toString())) {
                        return;
                    }
                } else {
                    longValue = Long.parseLong(value);
                }
                et.requestFocus();
                // 股数按最小委托量和交易单位增减
                int stockTransactionUnit = getStockVolumeTransactionUnit();
                int stockTransactionMinValue = getStockVolumeTransactionMinValue();
                if (Operation.equals(ADD)) {
                    // A volume below the minimum jumps straight to the minimum instead of adding a
                    // unit. With unit and minimum of 100, 0 becomes 100 and 100 becomes 200.
                    if (longValue < stockTransactionMinValue) {
                        longValue = stockTransactionMinValue;
                    } else if (String.valueOf(longValue + stockTransactionUnit).length() <= maxLength) {
                        longValue += stockTransactionUnit;
                    }
                } else {
                    // At or below the minimum, a step down clears the volume to 0. Otherwise one
                    // unit is taken off, and a result between 0 and the minimum is raised back to
                    // the minimum. With YXG unit and minimum of 1000, 1000 drops to 0 and 1500
                    // becomes 1000.
                    if (longValue <= stockTransactionMinValue) {
                        longValue = 0;
                    } else {
                        longValue -= stockTransactionUnit;
                        if (longValue != 0 && longValue < stockTransactionMinValue) {
                            longValue = stockTransactionMinValue;
                        }
                    }
                    if (longValue < 0) {
                        return;
                    }
                }
                et.setText(longValue + "");
                Editable editable = et.getText();
                if (editable == null) {
                    return;
                }
                String s = editable.toString();
                Selection.setSelection(editable, s.length());
                break;
            default:
                break;
        }
    }

    private int checkBuyVolumn(String s) {
        // Returns 3 when isDigital accepts the text and 0 otherwise; checkSellVolumn gives the
        // same result.
        if (isDigital(s)) {
            return 3;
        }
        return 0;
    }

    private int checkSellVolumn(String s) {
        if (isDigital(s)) {
            return 3;
        }
        return 0;
    }

    private void createDialog(StuffTextStruct stuffTextStruct) {
        if (stuffTextStruct == null) {
            return;
        }
        int id = stuffTextStruct.getId();
        String caption = stuffTextStruct.getCaption();
        String trim = stuffTextStruct.getContent().trim();
        // With mWjstype 0, the server's stock-code-not-found text is replaced with share-code
        // wording.
        if (mWjstype == 0 && trim.equals("股票代码不存在！")) {
            trim = "份额代码不存在!";
        }
        if (caption == null || trim == null) {
            return;
        }
        // Ids 3016 and 3020 get the buy or sale confirm dialog; any other id gets a plain prompt
        // with one OK button.
        if (id == 3016 || id == 3020) {
            // 委托确认弹框
            final Dialog dialog;
            String buyOrSell = mIsBuyState ? BUY_CONFIRM_TYPE : SALE_CONFIRM_TYPE;
            String back = getResources().getString(R.string.button_cancel);
            String dialogTitle = mIsBuyState ? getResources().getString(R.string.wt_zxqygz_buy_title)
                    : getResources().getString(R.string.wt_zxqygz_sale_title);
            //显示不再提示
            boolean isShowNoPrompt = mIsBuyState ?
                    !PreferenceHelper.getBoolean(getContext(),
                            "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked",
                            "" + WeituoAccountManager.getInstance().getLastLoginAccount(), false) :
                    !PreferenceHelper.getBoolean(getContext(),
                            "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked",
                            "" + WeituoAccountManager.getInstance().getLastLoginAccount(), false);
            // The full dialog with the checkbox is offered only for the isLxjjXianjiaSblx
            // declaration type.
            if (isLxjjXianjiaSblx() && isShowNoPrompt) {
                dialog = DialogFactory.createZxqyConfirmDialogFull(getContext(),
                        dialogTitle, trim,
                        back, buyOrSell, false, mIsBuyState, true, true,
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // The key written must match the one read above for the same
                                // direction.
                                if (mIsBuyState) {
                                    PreferenceHelper.saveBoolean(getContext(),
                                            "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked",
                                            "" + WeituoAccountManager.getInstance().getLastLoginAccount(), isChecked);
                                } else {
                                    PreferenceHelper.saveBoolean(getContext(),
                                            "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked",
                                            "" + WeituoAccountManager.getInstance().getLastLoginAccount(), isChecked);
                                }
                            }
                        });
            } else {
                dialog = DialogFactory.createZxqyConfirmDialog(getContext(),
                        dialogTitle, trim,
                        back, buyOrSell, false, mIsBuyState, true);

            }
            // Keeps the latest dialog so other code can reach the one on screen.
            showingDialog = dialog;
            // 设置确认按钮颜色，买入红色，卖出蓝色
            Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
            if (mIsBuyState) {
                ok_btn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
            } else {
                ok_btn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
            }
            // Confirming sends the order, then clears the five-level quote view, the inputs and
            // the shared static mStockInfo. It also disables the transaction row, so the same
            // order can't be sent twice from this dialog.
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (mIsBuyState) {
                        MiddlewareProxy.request(2617,
                                PAGEID_BUY_CONFRIM,
                                getInstanceId(), "");
                    } else {
                        // Only the sale request carries an extra request parameter; the buy
                        // request sends an empty one.
                        MiddlewareProxy.request(2618,
                                PAGEID_SALE_CONFRIM,
                                getInstanceId(),
                                "reqctrl=4626");
                    }
                    mStockWDMMView.clearData();
                    // 置空输入
                    clear(true);
                    mRlTransaction.setClickable(false);
                    mStockInfo = null;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

            });

            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message.obtain();
                    new CountLabel();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    mRlTransaction.setClickable(true);
                }
            });

            // On any dismiss, the row is enabled again only while a stock code is still entered.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mRlTransaction == null || TextUtils.isEmpty(mTvAutoStockCode.getText().toString())) {
                        return;
                    }
                    mRlTransaction.setClickable(true);
                }
            });
            dialog.show();


            return;
        }
        String ok = getResources().getString(R.string.button_ok);
        // 停止实时数据
        mStockWDMMView.requestStopRealTimeData();
        final Dialog dialog = DialogFactory.createPromptDialog(getContext(), caption, trim, ok);
        showingDialog = dialog;
        Button btn_ok = (Button) dialog.findViewById(R.id.ok_btn);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updateWeiTaoChiCanStockList();
            }
        });
        dialog.show();
    }

    public class LxjjSblxModel {
        public String code;
        public String buyLabel;
        public String saleTitle;

        /**
         * The text must hold at least three parts split by "_", in code_buyLabel_saleTitle order,
         * or indexing throws. Extra parts are ignored, and split drops trailing empty parts, so
         * "a_b_" has too few.
         */
        public LxjjSblxModel(String text) {
            String[] lxjjs = text.split("_");
            code = lxjjs[0];
            buyLabel = lxjjs[1];
            saleTitle = lxjjs[2];
        }
    }

    public static class CountLabel {
        public int errorCode;
        public String errorMessage;

        public CountLabel() {
        }

        /**
         * Each static setter stores the value on the given label and returns it unchanged.
         */
        public static int setErrorCode(CountLabel cl, int i) {
            cl.errorCode = i;
            return i;
        }

        public static String setErrorMessage(CountLabel cl, String s) {
            cl.errorMessage = s;
            return s;
        }

        public static int getErrorCode(CountLabel cl) {
            return cl.errorCode;
        }

        public static String getErrorMessage(CountLabel cl) {
            return cl.errorMessage;
        }
    }
}
