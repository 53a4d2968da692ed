/*
 * Drives one side of a stock order-entry screen: buying or selling, as set by isBuyState from
 * layout attributes. A stock can come from typing, the search or history list, holdings, or a
 * runtime parameter. Each path goes through handleCode, which sets the static stockInfo (shared by
 * every instance), starts the quote view and posts to MyUIHandler; the handler resets the form and
 * sends the edit request. Server replies reach receive(), are re-posted to MyUIHandler, and become
 * field values in setCtrlStruct or dialogs in createDialog. Ordering runs handleBuyOrSellBtnEvent,
 * handleEctrust, requestBuyStock or requestSaleStock, then the confirmation dialog. Lifecycle
 * order is onFinishInflate, onForeground, onBackground, onRemove.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.component.Browser;
import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.hangqing.ZoomInAndOutEditText;
import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.KcbKzzRiskManager;
import com.evtanix.android.weituo.WeiTuoCalculateUtil;
import com.evtanix.android.weituo.WeituoAdjustButton;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.kcb.ShijiaManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffInteractStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseLogStockAdapter;
import com.evtanix.plat.android.database.adapter.base.BaseStockAdapter;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import com.evtanix.util.HexinUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AccountTypeUtils;
import unnamed.ActionStatistics;
import unnamed.AppContext;
import unnamed.AppLogger;
import unnamed.CbasTracker;
import unnamed.ColumnTextUtils;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.DecimalFormatFactory;
import unnamed.DimenUtils;
import unnamed.FrameIdProvider;
import unnamed.HomeKeyManager;
import unnamed.InstanceRegistry;
import unnamed.KCBPriceLimitManger;
import unnamed.MarketUtils;
import unnamed.NumberParser;
import unnamed.PositionItem;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StatisticsUtil;
import unnamed.StockInputHelper;
import unnamed.StockListItem;
import unnamed.StringUtils2;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.UiThreadHelper2;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;

public class Transaction extends WeiTuoActionbarFrame implements DataReceiver, WeituoLoginManager.LoginCallback,
        View.OnClickListener, AdapterView.OnItemClickListener, StockWDMMView.SelectChangeListener,
        WeiTuoChicangStockListNew.StockSelectListener, ComponentPage, HomeKeyManager.HomeKeyListener,
        ShijiaManager.ShijiaDataListener, AppropriateManager.ConfirmCallback,
        StockWDMMView.StockWDMMDataChangeListener {
    public static final String BUY_CONFIRM_TYPE = "确认买入";
    public static final String CANKAO_PRICE_DOWM_TEXT = "参考下限 ";
    public static final String CANKAO_PRICE_TOP_TEXT = "参考上限 ";
    public static final int DEFAULT_PRICE_DECIMALS = 3;
    public static final int DIALOGID_0 = 0;
    public static final int DIALOGID_1 = 1;
    public static final int DIALOGID_2 = 2;
    /**
     * Not final. createErroDialog overwrites it with 2682 on the sell side before logging
     * dismissal, and being static the new value is then seen by every instance.
     */
    public static int FRAMEID = 2604;
    public static final int GUZHAI_ZIJIN_USE_DATE_ID = 3041;
    /**
     * Handler codes form two sets: values posted to handler (MyUIHandler) and values posted to
     * mHandler. HANDLER_CTRL_UPDATE and HANDLER_REQUEST_DATA are both 1, and HANDLER_EDIT_ERRO and
     * HANDLER_RESET_BUYORSALE are both 4. These pairs do not clash only because each member goes
     * to a different handler, so a new code must be checked against the set of the handler that
     * will receive it.
     */
    public static final int HANDLER_AUTO_SEARCH = 8;
    public static final int HANDLER_AVALIABLECOUNT_CHANGE = 11;
    public static final int HANDLER_CLEAR_DATA = 12;
    public static final int HANDLER_CTRL_UPDATE = 1;
    public static final int HANDLER_EDIT_ERRO = 4;
    public static final int HANDLER_INFO_NOTICE = 13;
    public static final int HANDLER_LOGIN_FIRST = 5;
    public static final int HANDLER_REQUEST_DATA = 1;
    public static final int HANDLER_RESET_BUYORSALE = 4;
    public static final int HANDLER_SET_EDIT_CODE = 3;
    public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 6;
    public static final int HANDLER_SHOW_ALERTDIALOG = 9;
    public static final int HANDLER_SHOW_SPECIALDIALOG = 10;
    public static final int HANDLER_TABLE_UPDATE = 7;
    public static final int HANDLER_TEXT_UPDATE = 2;
    public static final String HUA = "2";
    public static final String HUB = "5";
    public static final int INTERACT_CONFRIM_PAGEID = 1837;
    public static final int INTERACT_DIALOG_TEXT_ID = 3049;
    public static final int NORMAL = 0;
    /**
     * Debounce delay in milliseconds for the code field. Each edit cancels the pending search
     * query and schedules a new one this long later, so only a pause in typing reaches the stock
     * list adapter.
     */
    public static final int QUICK_INPUT_SPACE = 500;
    /**
     * Same value as the literal 5000L used by requestBuyStock and requestSaleStock. They post
     * HANDLER_RESET_BUYORSALE to mHandler so the order button becomes clickable again if no
     * confirmation dialog arrives in time.
     */
    public static final int RESET_BUYORSALE_BUTTON_TIME = 5000;
    public static final String SALE_CONFIRM_TYPE = "确认卖出";
    public static final String SHENGA = "1";
    public static final String SHENGB = "4";
    public static final int SPECIAL_PRICE_DECIMALS = 2;
    public static final String STOCK_NAME_DEFAULT = "";
    /**
     * Upper bound on the text the price +/- buttons may write. A stepped price whose formatted
     * text is longer than this many characters is dropped, and the field keeps its old value.
     */
    public static int STOCK_PRICE_EDITVIEW_MAXLENTH = 9;
    public static final String TAG = "Transaction";
    public static final String TAG_FXJSQX = "[H100]";
    public static final int TUISHI_BACK_TEXT_ID = 3047;
    public static final int TUISHI_CONFRIM_PAGEID = 1835;
    public static final int WEBVIEW = 1;
    public static final String ZHANGTING_PRICE_TEXT = "涨停 ";
    /**
     * Matches positive whole numbers without a leading zero: "100" passes, while "0", "012" and
     * "1.5" fail. isDigital uses it, so a volume of zero is rejected.
     */
    public static final Pattern DIGITAL_PATTERN = Pattern.compile("[1-9]\\d*");
    /**
     * Matches digits only, the empty string included. isPriceRight pairs it with PRICE_PATTERN2,
     * so a price may be a whole number such as "12".
     */
    public static final Pattern PRICE_PATTERN = Pattern.compile("[0-9]*");
    /**
     * Starts out allowing one to three decimals. isPriceRight replaces it on every call with a
     * pattern that allows any number of decimals, so after the first check "1.2345" matches as
     * well.
     */
    public static Pattern PRICE_PATTERN2 = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
    /**
     * Index 0 is the buy prefix and index 1 the sell prefix; getBuyOrSalePrefix picks one by
     * isBuyState when the available count is rendered.
     */
    public static final String[] BUY_OR_SALE_PREFIX = {"可买", "可卖"};
    /**
     * Sentinel caption of contentBtn, written by clearZhangDieTingData. While shijia mode is on
     * and the button still shows this text, handleBuyOrSellBtnEvent refuses to order and the
     * strategy dialog does not open.
     */
    public static final String Text = "不支持市价委托";
    public static final String DIETING_PRICE_TEXT = "跌停 ";
    public static int SHIJIA_PAGEID = 20501;
    /**
     * Static, so every Transaction instance, buy and sell alike, reads and replaces the same
     * selected stock. A stock set on one side is what the other side sees on its next onForeground
     * or request.
     */
    public static EQBasicStockInfo stockInfo = null;
    public String mCurrentEditString;
    public ButtonOnClick buttonOnClick;
    public Button buyOrSaleButton;
    public PriceChangeRequestClient client;
    public Dialog confirmDialog;
    /**
     * Code prefixes read from the stock_codes resource, split on ':'. decimals() gives codes
     * starting with any of them SPECIAL_PRICE_DECIMALS (2) instead of DEFAULT_PRICE_DECIMALS (3).
     */
    public String[] stockCodeStart = null;
    public WeituoAdjustButton content_price_add;
    public WeituoAdjustButton content_price_sub;
    public Button contentBtn;
    /**
     * True while the shijia layout replaces the price row. isKcbShijia, isSbShijia and isBjsShijia
     * all test it first, so they can be true only in this mode; toXianjia sets it back to false.
     */
    public boolean mShijiaIsOn = false;
    /**
     * Position of the chosen strategy in the ShijiaManager lists. setShijiaSelection stores it,
     * showShiJiaDialog uses it as the checked item, and ButtonOnClick falls back to it on cancel.
     */
    public int fundNameIndex = 0;
    /**
     * Step used by the price +/- buttons. setAddAndSubButtonText derives it from the decimals of
     * the latest server price, and clear(true) resets it to 0.01. onClick also uses its text as
     * the DecimalFormat pattern.
     */
    public double subValue = 0.01d;
    /**
     * setCtrlStruct sets this from the controls a reply carries. The lower-limit and upper-limit
     * blocks set it false and the interest and full-price blocks set it true. They run in the
     * order lower, interest, upper, full price, so the last block present wins. isPriceRight skips
     * the positive-price check when it is true.
     */
    public boolean stockIsGZ = false;
    /**
     * Occupancy days filled in by ZiJinUseDateClient. createDialog inserts them into the sell
     * confirmation for codes accepted by isHuShenGuoZhai. clear() resets the value to null, so a
     * later stock cannot show an old one.
     */
    public String mSjzgts = null;
    /**
     * Config switch read once per instance; only the value 10000 turns on the occupancy-days
     * request and text on the sell side.
     */
    public int showGZzjzktsTpye = MiddlewareProxy.getFunctionManager().getInt("putong_mairu_page_is_need_show_gzzkts", 0);
    public ZoomInAndOutEditText mStockPriceEditView;
    public ZoomInAndOutEditText mStockVolumeEditView;
    public EditText mAutoStockCodeEditView;
    public ListView listView;
    public TextView couldbuy;
    public StockWDMMView stockWDMMView;
    public TransactionHeadView transactionHeadView;
    /**
     * Created in init(), which runs from onFinishInflate, so its looper is the thread that
     * inflated the view. receive() posts every server struct here before views are touched.
     */
    public MyUIHandler handler;
    public StockAdapterController controller;
    /**
     * Set by onBackground and cleared by onForeground. receive() drops control structs while it is
     * true, so a late reply cannot refill the fields of a hidden page.
     */
    public boolean isInBackground = false;
    public Animation hiddenAnimation;
    public String textViewRecentText;
    public View container = null;
    /**
     * Set only while a confirmation dialog is open. onBackground calls it to dismiss that dialog,
     * and the dialog's dismiss listener sets it back to null.
     */
    public OnBackDialogDismissListener mOnBackDialogDimissListener;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    public boolean mIsConnectFalse = false;
    /**
     * True in search mode (stretchAET) and false in trading mode (shrinkAET). The code field
     * watcher ignores changes while it is false, so filling the code field from code does not
     * start a search.
     */
    public boolean mIsSearchViewVisisble = false;
    public TextView viewMinTitle;
    public TextView viewMaxTitle;
    public TextView viewMinPrice;
    public TextView viewMaxPrice;
    public View mZhangTingLayout;
    public View mDieTingLayout;
    /**
     * Last whole-number volume typed, or 0 when the field is empty or not digits;
     * parseRuntimeParam seeds it from an incoming order number. onForeground puts it back into the
     * volume field when the same stock is still selected.
     */
    public long stockVolumeTemp = 0;
    /**
     * Code saved when leaving the page or seeded by parseRuntimeParam. onForeground compares it
     * with stockInfo to decide whether stockVolumeTemp and mStockPriceTemp belong to the current
     * stock.
     */
    public String mStockCodeTemp = null;
    /**
     * Latest price text from the price watcher. It starts as the four-letter text "null", the same
     * value the refresh button writes when refreshed data must not be restored. isStockPriceValid
     * decides whether it is put back.
     */
    public String mStockPriceTemp = "null";
    public TextView mAllChiCang;
    public TextView mHalfChicang;
    public TextView mOneFourChicang;
    public TextView mOneThirdChicang;
    /**
     * Name and code of the current strategy, set together by setShijiaSelection. decisionCode is
     * sent as control 36647 in edit, order and available-count requests, but only while shijia
     * mode is on and the code is non-empty.
     */
    public String decisionName;
    public String decisionCode;
    public TextView tvZkts;
    public Button mShijiaWeitBtn;
    public Button mXianjiaWeitBtn;
    public RelativeLayout mRlContentPrice;
    public RelativeLayout mRlShijiaWeituo;
    public WeiTuoChicangStockListNew weiTuoChicangStockList;
    public WeituoAdjustButton mStockVolumeSub;
    public WeituoAdjustButton mStockVolumeAdd;
    public TextView mTvStockName;
    /**
     * Lower and upper limit prices as formatted by setCtrlStruct. isPriceLegal and getProtectPrice
     * read them; clear() resets both to null, after which isPriceLegal accepts any price.
     */
    public String strMinPrice;
    public String strMaxPrice;
    public String strInterest;
    public String strFullPrice;
    /**
     * Unit shown after the available count. It is taken from the third line of control 36614 or
     * 36620, is "股" when that line is absent, and is forced to "份" when wjstype is 0.
     */
    public String strUnit;
    public String strStockName;
    public WeituoTitleBuilder builder = new WeituoTitleBuilder();
    public Dialog shiJiaDialog;
    public Dialog mFxjsDialog;
    public LinearLayout mLlStockSearch;
    public LinearLayout mFooterLayout;
    public ListView mStockListView;
    public Button mDelHistoryBtn;
    public View mScrollTitleLayout;
    /**
     * One-shot flag: the next setStockPriceContent passes it to the price field's animator, then
     * resets it to false.
     */
    public boolean mNeedStockPriceAnimator = false;
    /**
     * A login success clears it so the next control reply skips its price write. setCtrlStruct
     * sets it back to true after each price block, so only one reply is skipped.
     */
    public boolean mNeedUpdateStockPrice = true;
    /**
     * Set by the home key callback so onBackground leaves the scroll position alone; onForeground
     * resets it.
     */
    public boolean mIsHomeKeyEvent = false;
    /**
     * Available count parsed in HANDLER_AVALIABLECOUNT_CHANGE. The position buttons compute a
     * volume from it, and it is reset to 0 whenever the stock is cleared.
     */
    public int mCouldBuyOrSaleCount;
    public boolean isBuyState;
    public TransactionScrollView mTransactionScrollView;
    public int mTitleType;
    public Dialog noticeDialog;
    public ImageView refreshButton;
    public ZiJinUseDateClient mZktsclient;
    /**
     * Set when a control reply fills the available count, so the price change caused by that same
     * reply does not trigger another available-count query. The price watcher clears it once
     * consumed.
     */
    public boolean isReqForStockPick = false;
    public boolean isCheckInputZero = false;
    /**
     * Time of the last title-bar refresh; the account flag manager's canRefresh compares it with
     * the current time.
     */
    public long mLastRequestTime;
    public int dipWidth_10;
    public int dipWidth_7;
    /**
     * Market key for looking up strategy names and codes in ShijiaManager. It comes from control
     * 36646, or is set to SHENGA when that control is missing and shijiatype is 0.
     */
    public String marketId;
    /**
     * Config value "wenjiaosuo", default 10000. When it is 0, codes are five characters, the unit
     * becomes "份", prices are cut to two decimals and clear() resets only the name.
     */
    public int wjstype;
    /**
     * Config value "ptwt_shijia", default 10000. At 10000, handleShiJiaWeiTuoClickEvent and
     * toXianjia return at once, so the mode never changes.
     */
    public int shijiatype;
    public StockSearchClient mStockSearchClient;

    /**
     * 是否刚切换到科创板市价且保护价还未变动
     */
    public boolean isFirst2ShijiaWithourProtectPriceChange;

    public boolean isFromClickCangwei = false;
    public boolean isFromVolumeChangeBtn = false;
    public TextView mTvCouldBuyVolumn;
    /**
     * When 10000, picking a stock that MarketUtils.isKcbInfo accepts opens the guide dialog and
     * clears the form instead of loading the stock on this page.
     */
    public int isSuooprtKcbType;
    public KcbKzzRiskManager mKcbKzzRiskManager;
    /**
     * From config is_show_kcb_protect_price_default. When true, setCtrlStruct fills the price
     * field with getProtectPrice for Kcb, Sb and Bjs shijia; otherwise it empties the field.
     */
    public boolean mIsKcbProtectPrice;
    public boolean isKcbSupportShowPriceLimit;
    public boolean isCybSupportShowPriceLimit;
    public View mPriceTipsView;
    public RelativeLayout mViewContentPrice;

    public Transaction(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public Transaction(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Does not call init(context, attrs), so isBuyState keeps its default false and a view built
     * this way acts as the sell side.
     */
    public Transaction(Context context) {
        super(context);
    }

    /**
     * Ready only when code, price and volume are all non-empty, the price passes
     * StringUtils4.isValidPrice, the volume is all digits, and both parse above zero; a volume of
     * "0" gives false. The keyboard theme callback and the IME action on price or volume use this
     * result.
     */
    private boolean canBuyOrSale() {
        boolean bCanBuyOrSale = false;
        String stockCode = mAutoStockCodeEditView.getText().toString();
        String price = mStockPriceEditView.getText().toString();
        String volumn = mStockVolumeEditView.getText().toString();
        if (TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(price) || TextUtils.isEmpty(volumn)
                || !StringUtils4.isValidPrice(price) || !StringUtils4.isDigits(volumn)) {
            return false;
        }
        float priceF = Float.valueOf(price).floatValue();
        double volumnF = Double.valueOf(volumn).doubleValue();
        if (priceF > 0 && volumnF > 0) {
            bCanBuyOrSale = true;
        }
        return bCanBuyOrSale;
    }

    /**
     * Returns 3 for a volume isDigital accepts and 0 otherwise; isVolumnRight treats 3 as valid.
     * "200" gives 3, while "0" or "1.5" give 0.
     */
    private int checkBuyVolumn(String mStockVolumn) {
        int isRight;
        if (isDigital(mStockVolumn)) {
            isRight = 3;
        } else {
            isRight = 0;
        }
        return isRight;
    }

    /**
     * Same rule as checkBuyVolumn for the sell side: 3 for a positive whole number, 0 for anything
     * else.
     */
    private int checkSellVolumn(String mStockVolumn) {
        int isRight;
        if (isDigital(mStockVolumn)) {
            isRight = 3;
        } else {
            isRight = 0;
        }
        return isRight;
    }

    /**
     * Empties the quote levels and the head data together so neither shows quotes of a stock that
     * is no longer selected.
     */
    private void clearWDMMView() {
        stockWDMMView.clearData();
        transactionHeadView.clearData();
    }

    /**
     * Resets both limit areas to "--" with empty prices and puts the Text sentinel on contentBtn.
     * Shijia ordering stays blocked until setShijiaSelection writes a real strategy name.
     */
    private void clearZhangDieTingData() {
        viewMinTitle.setText("--");
        viewMinPrice.setText("");
        viewMaxTitle.setText("--");
        viewMaxPrice.setText("");
        contentBtn.setText(Text);

        mZhangTingLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mDieTingLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    /**
     * Turns a server text reply into a dialog. Text ids 3016 and 3020 build the order
     * confirmation. Every other id is a notice that first resets the whole form, except the
     * risk-stock case and id 3057, which return before any reset.
     */
    private void createDialog(final StuffTextStruct textStruct) {
        if (textStruct == null) {
            return;
        }
        final int textID = textStruct.getId();
        String title = textStruct.getCaption();
        String txt = textStruct.getContent();
        if (title == null || txt == null) {
            return;
        }
        txt = txt.trim();
        // Only when wjstype is 0, and only for the exact trimmed message "股票代码不存在！", is the
        // share-code wording swapped in; other texts pass unchanged.
        if (wjstype == 0 && "股票代码不存在！".equals(txt)) {
            txt = "份额代码不存在!";
        }
        if (textID != 3016 && textID != 3020) {
            // 风险警示股票未开通交易权限，引导开通
            if (MiddlewareProxy.getFunctionManager().getInt("fxjsgp_jiaoyiquanxian", 0) == 10000
                    && txt.contains(TAG_FXJSQX)) {
                // Returns without resetting the form, so the entered code, price and volume
                // survive this dialog; its ok button opens frame 3911.
                final HexinDialog fxjsDialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) txt,
                        getResources().getString(R.string.button_cancel), getResources().getString(R.string.tuishi_kaitong));
                Button btOk = (Button) fxjsDialog.findViewById(R.id.ok_btn);
                btOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EQAction action = new EQGotoFrameAction(1, 3911);
                        MiddlewareProxy.executorAction(action);
                        fxjsDialog.dismiss();
                    }
                });
                Button btCacel = (Button) fxjsDialog.findViewById(R.id.cancel_btn);
                btCacel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fxjsDialog.dismiss();
                    }
                });
                fxjsDialog.show();
                return;
            }
            // With ptwt_shijia at 0, text id 3057 is dropped silently; with the default 10000 it
            // falls through to the normal notice.
            int shijiaSupport = MiddlewareProxy.getFunctionManager().getInt("ptwt_shijia", 10000);
            if (textID == 3057 && shijiaSupport == 0) {
                return;
            }
            // Every notice past this point clears the stock. Quote and head views, fields, the
            // static stockInfo and the available count are reset, shijia mode is forced off, and
            // real-time data stops before the dialog shows.
            clearWDMMView();
            clear(true);
            handleShiJiaWeiTuoClickEvent(true);
            mStockVolumeEditView.setText(null);
            setStockPriceContent(null);
            stockInfo = null;
            mCouldBuyOrSaleCount = 0;
            stockWDMMView.requestStopRealTimeData();

            String okString = getResources().getString(R.string.button_ok);
            final HexinDialog normalDialog = DialogFactory.createPromptDialog(getContext(), title, txt, okString);
            Button buttonOk = (Button) normalDialog.findViewById(R.id.ok_btn);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (normalDialog != null) {
                        normalDialog.dismiss();
                    }
                }
            });
            // After ids 3006 or 3004, dismissing puts the quote request back into the real-time
            // buffer and refreshes holdings; after any other notice it stops real-time data again.
            normalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    CbasTracker.logTechEvent(2682, 2);
                    if (textID == 3006 || textID == 3004) {
                        stockWDMMView.removeRequestToRealdataBuff();
                        if (weiTuoChicangStockList != null) {
                            weiTuoChicangStockList.requestByRefresh();
                        }
                    } else {
                        stockWDMMView.requestStopRealTimeData();
                    }
                }
            });
            normalDialog.show();
        } else {
            // Confirmation branch: the title and the confirm label follow isBuyState, and the
            // server text may be adjusted before display.
            String confirmString = isBuyState ? BUY_CONFIRM_TYPE
                    : SALE_CONFIRM_TYPE;
            String leftString = getResources().getString(R.string.button_cancel);
            String buyTitle = getResources().getString(R.string.wt_buy_title);
            String saleTitle = getResources().getString(R.string.wt_sale_title);
            String m_title = isBuyState ? buyTitle : saleTitle;
            // In shijia mode replaceShijiaContent swaps the text's price line for a line naming
            // the chosen strategy.
            if (mShijiaIsOn) {
                txt = replaceShijiaContent(txt);
            }
            // Applies only with showGZzjzktsTpye at 10000, on the sell side, for codes
            // isHuShenGuoZhai accepts, and with mSjzgts known. The line goes before the first
            // "\n您", so a text without that sequence is unchanged.
            if (showGZzjzktsTpye == 10000 && isHuShenGuoZhai()
                    && !isBuyState && !TextUtils.isEmpty(mSjzgts)) {
                txt = txt.replace("\n您", "\n6.实际占款天数：" + mSjzgts + "天\n\n您");
            }
            confirmDialog = DialogFactory.createMessageDialog(getContext(), m_title, (CharSequence) txt, leftString,
                    confirmString);

            Button btok = (Button) confirmDialog.findViewById(R.id.ok_btn);
            // Buy confirms with reqctrl 2001 plus risk control 36641=1 to frame 2617, page 1820.
            // Sell confirms with reqctrl 4626, without the risk control, to frame 2618, page 1821.
            // Both add "sbwt" as control 2213 for OTC and Bjs markets.
            btok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBuyState) {
                        String buyParam = getBuySaleConfirmParam("2001", true);
                        MiddlewareProxy.request(2617, 1820, getInstanceId(), buyParam);
                    } else {
                        String buyParam = getBuySaleConfirmParam("4626", false);
                        MiddlewareProxy.request(2618, 1821, getInstanceId(), buyParam);
                    }
                    sendCbas("ok", null);
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            });

            Button btcancel = (Button) confirmDialog.findViewById(R.id.cancel_btn);
            // Cancelling reloads the stock. A code of six or more characters is posted as
            // HANDLER_SET_EDIT_CODE, which clears the fields and re-sends the edit request; a
            // shorter code shows the stock-not-exist error instead.
            btcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message mes = Message.obtain();
                    ErrorInfo erro = new ErrorInfo();
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    if (mAutoStockCodeEditView.getText().toString().length() < 6) {
                        // 如果无效代码则给出提示
                        erro.setCode(DIALOGID_0);
                        erro.setMessage(getResources().getString(R.string.stock_not_exist));
                        mes.what = HANDLER_EDIT_ERRO;
                        mes.obj = erro;
                        handler.sendMessage(mes);
                    } else {
                        // 加载股票信息
                        mes.what = HANDLER_SET_EDIT_CODE;
                        mes.obj = mAutoStockCodeEditView.getText().toString();
                        handler.sendMessage(mes);
                    }
                }
            });
            // Registered only for the confirmation dialog so onBackground can dismiss it; notice
            // dialogs are not covered.
            mOnBackDialogDimissListener = new OnBackDialogDismissListener() {
                @Override
                public void onBackgroundCallback() {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            };
            // Runs on every way the dialog closes, so the listener reference is dropped and tech
            // event 2604 is logged on confirm, cancel or background alike.
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (null != mOnBackDialogDimissListener) {
                        mOnBackDialogDimissListener = null;
                    }
                    // getRequestStock disabled the order button; every close path of the
                    // confirmation makes it clickable again.
                    buyOrSaleButton.setClickable(true);
                    CbasTracker.logTechEvent(2604, 1);
                }
            });

            confirmDialog.show();
            // Cancels the delayed re-enable posted by requestBuyStock or requestSaleStock, so the
            // button stays disabled while the confirmation is open.
            mHandler.removeMessages(HANDLER_RESET_BUYORSALE);
        }
    }

    /**
     * Shows a validation message. The ok button moves focus to the price field for DIALOGID_1 or
     * the volume field for DIALOGID_2; DIALOGID_0 leaves focus alone.
     */
    private void createErroDialog(ErrorInfo erro) {
        if (erro == null) {
            return;
        }
        final int editId = erro.getCode();
        String message = erro.getMessage();
        String title = getResources().getString(R.string.system_info);
        String left = getResources().getString(R.string.button_ok);

        final HexinDialog erroDialog = DialogFactory.createPromptDialog(getContext(), title, message, left);
        Button bleft = (Button) erroDialog.findViewById(R.id.ok_btn);
        bleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (editId) {
                    case DIALOGID_1:
                        // 价格纠错
                        clearFocus();
                        mStockPriceEditView.requestFocus();
                        break;
                    case DIALOGID_2:
                        // 数量纠错
                        clearFocus();
                        mStockVolumeEditView.requestFocus();
                        break;
                    default:
                        break;
                }
                if (erroDialog != null) {
                    erroDialog.dismiss();
                }
            }
        });
        if (!isBuyState) {
            FRAMEID = 2682;
        }
        erroDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CbasTracker.logTechEvent(FRAMEID, 0);
            }
        });
        erroDialog.show();
    }

    /**
     * Offered when a Kcb stock is picked while isSuooprtKcbType is 10000. The ok_btn view
     * navigates to page 3241 with sub-page 3235 for buy or 3236 for sell, passing the stock; the
     * cancel_btn view only dismisses.
     */
    private void createGuideDialog(final EQBasicStockInfo info) {
        if (info == null) {
            return;
        }
        String title = getResources().getString(R.string.kcb_dialog_title);
        String message = getResources().getString(R.string.transaction_kcb_guide_dialog_tips);
        String left = getResources().getString(R.string.button_cancel);
        String right = getResources().getString(R.string.button_ok);

        final HexinDialog guideDialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) message,
                left, right);
        Button btruleft = (Button) guideDialog.findViewById(R.id.ok_btn);
        btruleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EQAction action = new EQGotoPageNaviAction(0, 3241, isBuyState ? 3235 : 3236);
                action.setParam(new EQGotoParam(1, info));
                MiddlewareProxy.executorAction(action);
                if (guideDialog != null) {
                    guideDialog.dismiss();
                }
            }
        });
        Button btruright = (Button) guideDialog.findViewById(R.id.cancel_btn);
        btruright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideDialog != null) {
                    guideDialog.dismiss();
                }
            }
        });
        guideDialog.show();
    }

    /**
     * Asks before ordering at a price outside the limits. The dialog is kept in noticeDialog so
     * onBackground can dismiss it. Its ok_btn view calls handleEctrust only for code 0, the only
     * code handleBuyOrSellBtnEvent posts with HANDLER_INFO_NOTICE.
     */
    private void createNoticeDialog(ErrorInfo erro) {
        if (erro == null) {
            return;
        }
        final int editId = erro.getCode();
        String message = erro.getMessage();
        String title = getResources().getString(R.string.system_info);
        String left = getResources().getString(R.string.button_ok);
        String right = getResources().getString(R.string.button_cancel);

        noticeDialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) message, right, left);
        Button btleft = (Button) noticeDialog.findViewById(R.id.ok_btn);
        Button btright = (Button) noticeDialog.findViewById(R.id.cancel_btn);
        btleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editId == 0) {
                    handleEctrust();
                }

                if (noticeDialog != null) {
                    noticeDialog.dismiss();
                }
            }
        });

        btright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
            }
        });
        noticeDialog.show();
    }

    /** 按股票代码开头取价格精度 */
    private int decimals(String stockCode) {
        // Falls back to DEFAULT_PRICE_DECIMALS when the code or the prefix list is empty. With a
        // prefix list containing "6", code "600000" gets 2, while a code matching no prefix gets
        // 3.
        if (stockCode == null || stockCode.length() == 0 || this.stockCodeStart == null
                || this.stockCodeStart.length == 0) {
            return DEFAULT_PRICE_DECIMALS;
        }
        for (int i = 0, length = stockCodeStart.length; i < length; i++) {
            if (stockCode.startsWith(stockCodeStart[i])) {
                return SPECIAL_PRICE_DECIMALS;// 特殊的股票
            }
        }
        return DEFAULT_PRICE_DECIMALS;
    }

    /**
     * @MethodName: decimalsPrice
     * @Description: 价格小数位数, 价格带小数点时取其小数位数, 否则按股票代码取
     * @param: stockCode
     *             股票代码
     * @param: price
     *             价格
     */
    private int decimalsPrice(String stockCode, String price) {
        // A decimal price sets its own precision. "8.50" has its dot at 1, so index is 2 and the
        // result is 4 - 2 = 2; "12.345" gives 6 - 3 = 3. Any other price falls back to decimals()
        // by code prefix.
        int decimals = DEFAULT_PRICE_DECIMALS;
        if (!TextUtils.isEmpty(price) && StringUtils4.isDecimal(price)) {
            int index = price.indexOf(".") + 1;
            decimals = price.length() - index;
        } else {
            decimals = decimals(stockCode);
        }
        return decimals;
    }

    /**
     * @MethodName: displayPrice
     * @Description: 显示标准价格
     * @param: 标准价格
     * @param: decimals
     *             小数位数
     * @return: 标准价格
     */
    private String displayPrice(String val, int decimals) {
        // Pads or cuts val to the given decimals, but returns it untouched when decimals is 3.
        // ("8.5", 2) needs one zero and gives "8.50"; ("9", 2) has no dot and gives "9.00"; (".5",
        // 2) has the dot first and gives "0.00". ("12.3456", 2) keeps the first three characters
        // of ".3456" through StringUtils2.substring.
        if (val != null && decimals != DEFAULT_PRICE_DECIMALS) {
            int offset = val.indexOf(".");
            StringBuffer sb1 = new StringBuffer();
            StringBuffer sb2 = new StringBuffer();
            if (offset > 0) {
                sb1.append(val.substring(0, offset));// 小数点前的整数
                int needed2 = decimals - (val.length() - (offset + 1)); // 小数需要补位的大小
                String dec = val.substring(offset);
                if (dec.length() >= (decimals + 1)) {
                    String array = StringUtils2.substring(dec, 0, decimals + 1);
                    if (array != null) {
                        sb2.append(array);
                    }
                } else if (needed2 > 0) {
                    sb2.append(dec);
                    for (int i = 0; i < needed2; i++) {
                        sb2.append("0");
                    }
                }
                sb1.append(sb2);
            } else if (offset < 0) {
                sb1.append(val);// 小数点前的整数
                sb1.append(".");
                for (int i = 0; i < decimals; i++) {
                    sb1.append("0");
                }
            } else {
                sb1.append("0.");
                for (int i = 0; i < decimals; i++) {
                    sb1.append("0");
                }
            }
            val = sb1.toString();
        }
        return val;
    }

    /**
     * Switches the lower half to search mode. It hides the trading layout, holdings list and
     * shijia row, and on the sell side asks for positions (2605, page 1808) when holdings are
     * loaded. It then refreshes the history footer and shows the search panel unless the results
     * list is already showing.
     */
    private void displayListView() {
        ((RelativeLayout) findViewById(R.id.content_buy_stock)).setVisibility(View.GONE);
        findViewById(R.id.chicang_stock_list).setVisibility(View.GONE);
        // 代码输入后收缩交易界面时，市价委托的布局也要收缩
        if (mShijiaIsOn) {
            mRlShijiaWeituo.setVisibility(View.INVISIBLE);
        }
        if (!isBuyState && weiTuoChicangStockList.getModel() != null
                && weiTuoChicangStockList.getModel().size() > 0) {
            MiddlewareProxy.request(2605, 1808, getInstanceId(), "");
        }
        notifyByCodeFocus();
        if (mStockListView.getVisibility() != View.VISIBLE) {
            mLlStockSearch.setVisibility(View.VISIBLE);
        }
    }

    private String getBuyOrSalePrefix() {
        return isBuyState ? BUY_OR_SALE_PREFIX[0] : BUY_OR_SALE_PREFIX[1];
    }

    /**
     * Builds the confirmation request text. A buy to an OTC market yields reqctrl 2001, 36641=1
     * and 2213=sbwt; a sell to any other market carries only reqctrl 4626.
     */
    private String getBuySaleConfirmParam(String reqctrl, boolean isRisk) {
        RequestParams requestParams = RequestParamFactory.create(ParamEnum.Reqctrl, reqctrl);
        if (isRisk) {
            requestParams.put(36641, 1);
        }
        if (stockInfo != null
                && (MarketUtils.isOtcMarket(stockInfo.mMarket) || MarketUtils.isBjsMarket(stockInfo.mMarket))) {
            requestParams.put(2213, "sbwt");
        }
        return requestParams.parseString();
    }

    private String getCbasPrefix() {
        return isBuyState ? "jiaoyi_mairu." : "jiaoyi_maichu.";
    }

    /**
     * Returns how far the keyboard would overlap the holdings list. scrolledY is the screen height
     * minus the list's on-screen top. With a 1920 px screen, a top at 1500 and a 600 px keyboard,
     * 420 px are free and the result is 180. A keyboard reporting 0 height counts as four key
     * heights plus 6; with no keyboard the height stays -1 and the result is negative.
     */
    private int getContainerMoveY() {
        RelativeLayout container = (RelativeLayout) findViewById(R.id.chicang_stock_list);
        Rect frame = new Rect();
        container.getGlobalVisibleRect(frame);
        int scrolledY = getResources().getDisplayMetrics().heightPixels - frame.top; // 容器滚动的Y值
        int sHeight = -1;
        if (mSoftKeyboard != null) {
            sHeight = mSoftKeyboard.getKeyboardHeight();
        }
        if (sHeight == 0) {
            Resources res = getResources();
            int keyBoardAllHeight = res.getDimensionPixelSize(R.dimen.key_height) * 4;
            sHeight = keyBoardAllHeight + 6;
        }
        return sHeight - scrolledY;
    }

    private String getInputPrice() {
        if (mStockPriceEditView == null)
            return null;
        return mStockPriceEditView.getText().toString();
    }

    /**
     * Registers this view in InstanceRegistry on each request so the reply is routed to receive();
     * returns -1 when the registry queue is full.
     */
    private int getInstanceId() {
        int id = -1;

        try {
            id = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * @MethodName: getProtectPrice
     * @Description: 获取保护价, 买入取涨停价, 卖出取跌停价
     * @return: 保护价字符串
     */
    private String getProtectPrice() {
        // Buy uses the upper limit and sell the lower limit, each only when it parses above zero.
        // Otherwise the result is empty, and setCtrlStruct writes that as an empty price.
        if (isBuyState && NumberParser.parseDouble(strMaxPrice, 0.0) > 0.0) {
            return strMaxPrice;
        }
        if (!isBuyState && NumberParser.parseDouble(strMinPrice, 0.0) > 0.0) {
            return strMinPrice;
        }
        return "";
    }

    /**
     * Builds the stock edit request as newline-separated key=value text: code as control 2102,
     * 36665=1, the reqctrl, and mkcode as the market in hex (market "17" becomes "11"). In shijia
     * mode with a strategy, its code goes in as control 36647. An empty code field yields null,
     * and callers then send nothing.
     */
    private String getRequestEdit(String reqCtrl) {
        String stockCode = mAutoStockCodeEditView.getText().toString();
        if (TextUtils.isEmpty(stockCode)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("reqtype=262144");
        builder.append("\n").append("ctrlcount=3");
        builder.append("\n").append("ctrlid_0=2102").append("\n").append("ctrlvalue_0=").append(stockCode);
        builder.append("\n").append("ctrlid_1=36665").append("\n").append("ctrlvalue_1=").append("1");
        builder.append("\n").append("reqctrl=").append(reqCtrl);
        // Without a selected stock the market is empty, so mkcode is sent with an empty value.
        builder.append("\n").append("mkcode=").append(toHexString(stockInfo != null ? stockInfo.mMarket : ""));
        if (mShijiaIsOn && !TextUtils.isEmpty(decisionCode)) {
            builder.append("\n").append("ctrlid_2=36647").append("\n").append("ctrlvalue_2=").append(decisionCode);
        }
        return builder.toString();
    }

    /**
     * Builds the order request from the three fields. availableCtrlId carries the volume: 36615
     * for buy, 36621 for sell. In shijia mode with a strategy, 36647 holds its code, and Kcb, Sb
     * or Bjs shijia also send the price as 2219. Control 2221 carries the risk text only outside
     * shijia, when isNeedRisk is set and the risk manager exists.
     */
    private String getRequestStock(int availableCtrlId, String requestCtrl, boolean isNeedRisk) {
        String code = mAutoStockCodeEditView.getText().toString();
        String price = mStockPriceEditView.getText().toString();
        String stockNum = mStockVolumeEditView.getText().toString();
        RequestParams requestParams = RequestParamFactory.create(ParamEnum.Reqctrl, requestCtrl);
        requestParams.put(2102, code);
        requestParams.put(2127, price);
        if (stockInfo != null
                && (MarketUtils.isOtcMarket(stockInfo.mMarket) || MarketUtils.isBjsMarket(stockInfo.mMarket))) {
            requestParams.put(2213, "sbwt");
        }
        requestParams.put(availableCtrlId, stockNum);
        if (mShijiaIsOn && !TextUtils.isEmpty(decisionCode)) {
            requestParams.put(36647, decisionCode);
            if (isKcbShijia() || isSbShijia() || isBjsShijia()) {
                requestParams.put(2219, price);
            }
        }
        if (!mShijiaIsOn && isNeedRisk && mKcbKzzRiskManager != null) {
            requestParams.put(2221, mKcbKzzRiskManager.getShowContent());
        }
        // The order button stays disabled until the confirmation dialog closes or the delayed
        // HANDLER_RESET_BUYORSALE message arrives, so repeated taps cannot send another order
        // meanwhile.
        buyOrSaleButton.setClickable(false);
        return requestParams.parseString();
    }

    private int getVolumeKeyboardType() {
        return getResources().getInteger(R.integer.transaction_volume_keyboard_type);
    }

    /**
     * Shows the login-first toast through the handler, then navigates to frame 2602 with the
     * action flagged not to run on the UI thread.
     */
    private void gotoWeituoLoginFirst() {
        Message message = Message.obtain();
        message.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(message);
        EQGotoFrameAction gotoFrameActon = new EQGotoFrameAction(0, 2602);
        gotoFrameActon.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameActon);
    }

    /**
     * isGr picks the path: id 3063 opens the open-permission dialog for "hlt", id 3062 only shows
     * a prompt with an ok button.
     */
    private void handNoHLTpermission(boolean isGr) {
        if (isGr) {
            String message = getResources().getString(R.string.tips_hlt_gr_no_permission);
            showOpenPermissionDialog(message, "hlt");
        } else {
            String message = getResources().getString(R.string.tips_hlt_jg_no_permission);
            String title = "提示信息";
            String okString = "确定";
            final HexinDialog noPermission = DialogFactory.createPromptDialog(getContext(), title, message, okString);
            Button buttonOk = (Button) noPermission.findViewById(R.id.ok_btn);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noPermission.dismiss();
                }
            });
            noPermission.show();
        }
    }

    /**
     * Checks run in order: empty code, shijia with the Text sentinel, non-positive price
     * (isPriceRight 1), then isInputIllegal, which posts its own error. && binds before ||, so
     * handleEctrust runs directly for plain shijia (not Kcb, Sb or Bjs), when is_price_legal is
     * not 10000, or when the price is within the limits. Otherwise a notice asks first: with
     * limits 9.00 to 11.00, an order at 11.01 gets the notice.
     */
    private void handleBuyOrSellBtnEvent() {
        // 隐藏键盘
        if (this.mSoftKeyboard != null) {
            this.mSoftKeyboard.hideKeyboard();
        }
        ErrorInfo erro = new ErrorInfo();
        Message mes = Message.obtain();
        String code = mAutoStockCodeEditView.getText().toString();
        FunctionManager fManager = MiddlewareProxy.getFunctionManager();
        if (TextUtils.isEmpty(code)) {
            erro.setCode(DIALOGID_0);    // 股票代码为空时
            erro.setMessage(getResources().getString(R.string.stock_input_first));
            mes.obj = erro;
            mes.what = HANDLER_EDIT_ERRO;
            handler.sendMessage(mes);
        } else if (mShijiaIsOn && contentBtn.getText().toString().equals(Text)) {
            erro.setCode(DIALOGID_0);    // 市价交易不支持的时候
            erro.setMessage(getResources().getString(R.string.shijia_input_first));
            mes.obj = erro;
            mes.what = HANDLER_EDIT_ERRO;
            handler.sendMessage(mes);
        } else if (isPriceRight(mStockPriceEditView.getText().toString()) == 1) {
            erro.setCode(DIALOGID_0);    // 股票价格非法时
            erro.setMessage(getResources().getString(R.string.transaction_price_notice1));
            mes.what = HANDLER_EDIT_ERRO;
            mes.obj = erro;
            handler.sendMessage(mes);
        } else if (isInputIllegal(isBuyState)) {
            AppLogger.debug(TAG, "param inputIllegal,please check input");
        } else if (mShijiaIsOn && !isKcbShijia() && !isSbShijia() && !isBjsShijia()
                || fManager != null && fManager.getInt("is_price_legal", 10000) != 10000 || isPriceLegal()) {
            handleEctrust();
        } else {
            // 如果价格设置不合法，先询问一遍
            erro.setCode(DIALOGID_0);
            erro.setMessage(getResources().getString(R.string.price_is_illegal));
            mes.what = HANDLER_INFO_NOTICE;
            mes.obj = erro;
            handler.sendMessage(mes);
        }
    }

    /**
     * Quote changes can alter the reference limit texts, so both limit labels are refreshed on the
     * UI thread.
     */
    private void handleCankaoPriceChange() {
        UiThreadHelper2.runOnUiThread(this, () -> {
            handleZhangtingText();
            handleDietingText();
        });
    }

    /**
     * Central entry for a chosen stock. msgType decides how the handler resets the form.
     * HANDLER_SET_EDIT_CODE keeps the current mode. HANDLER_SET_EDIT_CODE_FROM_LIST also leaves
     * search mode and calls toXianjia. HANDLER_AUTO_SEARCH calls toXianjia too, but clears without
     * touching the code field.
     */
    private void handleCode(String code, String market, int msgType) {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
        // The stock is rebuilt with an empty name, so the displayed name comes from the control
        // reply, not from the caller's info.
        stockInfo = new EQBasicStockInfo("", code, market);
        // A supported Kcb stock is not loaded here: the guide dialog opens and HANDLER_CLEAR_DATA
        // empties the form, stockInfo included.
        if (isSuooprtKcbType == 10000 && MarketUtils.isKcbInfo(stockInfo)) { // 科创板股票
            createGuideDialog(stockInfo);
            handler.sendEmptyMessage(HANDLER_CLEAR_DATA);
            return;
        }
        stockWDMMView.clearData();
        transactionHeadView.clearData();
        stockWDMMView.setStockInfo(stockInfo);
        stockWDMMView.request();
        if (code != null) {
            Message msgEdit = Message.obtain();  //set code
            msgEdit.what = msgType;
            msgEdit.obj = code;
            handler.sendMessage(msgEdit);
        }
    }

    /**
     * On the sell side with reference limits shown, the lower limit is replaced by
     * KCBPriceLimitManger's sale standard price. Text that isMaxMinPriceLegal rejects is shown as
     * "--".
     */
    private void handleDietingText() {
        if (viewMinPrice == null) {
            return;
        }
        String dietingFlagText = this.strMinPrice;
        if (isPriceLimitNeedShow() && !isBuyState) {
            dietingFlagText = KCBPriceLimitManger.INSTANCE.getSaleStandPrice(stockInfo.mStockCode, this.strMinPrice);
        }
        String dietingPrice = HexinUtils.isMaxMinPriceLegal(dietingFlagText) ? dietingFlagText : "--";
        viewMinPrice.setText(dietingPrice);
    }

    /**
     * Records the code for this side in the runtime data and reports the statistics event before
     * sending the order request.
     */
    private void handleEctrust() {
        String stockCode = mAutoStockCodeEditView.getText().toString();
        if (isBuyState) {
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                runtimeDataManager.setBuyStockCode(stockCode);
            }
            StatisticsUtil.reportResourceEvent(getContext(), R.array.event_ptwt_wtmr);
            requestBuyStock();
        } else {
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                runtimeDataManager.setSaleStockCode(stockCode);
            }
            StatisticsUtil.reportResourceEvent(getContext(), R.array.event_ptwt_wtmc);
            requestSaleStock();
        }
    }

    /**
     * Moves the cursor to the end only when the field has focus; an unfocused field is left as it
     * is.
     */
    private void handleFocusToEnd(EditText editView) {
        if (editView == null) {
            return;
        }
        if (!editView.hasFocus()) {
            return;
        }
        Editable editable = editView.getText();
        if (editable == null) {
            return;
        }
        String content = editable.toString();
        if (content != null) {
            Selection.setSelection(editable, content.length());
        }
    }

    /**
     * Focusing the code field puts the cursor at the end and switches to search mode; focus
     * changes on price or volume do nothing here.
     */
    private void handleOnFocusChangeEvent(View v, boolean hasFocus) {
        if (hasFocus && (v instanceof EditText)) {
            if (v == mAutoStockCodeEditView) {
                Editable editable = mAutoStockCodeEditView.getText();
                if (editable != null) {
                    String content = editable.toString();
                    if (content != null) {
                        Selection.setSelection(editable, content.length());
                    }
                }
                stretchAET();
                displayListView();
            }
        }
    }

    /**
     * Fills the volume from a position key or button. Nothing happens until the available-count
     * label is visible with a real count, not a "--" placeholder. cangWeiCalculate turns keyCode
     * (tags -60000 to -60003 for the four buttons) and mCouldBuyOrSaleCount into a volume. A
     * result of 0 or less writes "0" when a stock is chosen and empties the field otherwise.
     */
    private void handleOnHexinSpecialKeyClickedEvent(int keyCode, View v, int[] showOrHideViews, boolean isNeedToastTip) {
        if (couldbuy != null) {
            if (couldbuy.getVisibility() != View.VISIBLE || TextUtils.isEmpty(couldbuy.getText().toString())
                    || "可买--股".equals(couldbuy.getText().toString()) || "可卖--股".equals(couldbuy.getText().toString())) {
                return;
            }
        }

        if (v instanceof EditText) {
            if (v instanceof ZoomInAndOutEditText) {
                ((ZoomInAndOutEditText) v).setRunAnimator(true);
            }
            EditText edit = (EditText) v;
            //点击仓位按键后进行数据填写
            long cangWeiStockCount = WeiTuoCalculateUtil.cangWeiCalculate(mCouldBuyOrSaleCount, strUnit, keyCode, stockInfo,
                    isBuyState);
            isFromClickCangwei = true;
            if (cangWeiStockCount > 0 && stockInfo != null) {
                edit.setText(String.valueOf(cangWeiStockCount));
                setSelection(edit);
            } else {
                if (stockInfo != null) {
                    edit.setText("0");
                } else {
                    edit.setText("");
                }
            }
        }
    }

    /**
     * Only action id 7 is handled for the code field. With results showing, the first result is
     * logged and loaded; with none, a code passing isStockCode loads with an empty market. With
     * results hidden, an unchanged code reuses stockInfo's market, and any other input clears the
     * form. On price or volume the action orders directly when canBuyOrSale.
     */
    private void handleOnImeActionEvent(int actionId, View v) {
        if (v == mAutoStockCodeEditView) {
            if (mAutoStockCodeEditView.getImeActionId() == 7) {
                // 当listview处于显示状态并且adapter有值时，直接取第一项并进行查询
                if (mStockListView.getVisibility() == View.VISIBLE) {
                    BaseStockAdapter adapter = controller.getStockListAdapter();
                    // getItem(0) is cast to StockListItem; any failure, such as another item type,
                    // is swallowed and nothing loads.
                    if (adapter.getCount() > 0) {
                        try {
                            StockListItem item = (StockListItem) adapter.getItem(0);
                            String code = item.stockCode;
                            int market = item.market;
                            EQBasicStockInfo info = EQBasicStockInfo.converter(item);
                            saveCodeToSeachLog(info);
                            MiddlewareProxy.updateStockInfoToDb(info);
                            handleCode(code, Integer.toString(market), HANDLER_SET_EDIT_CODE_FROM_LIST);
                        } catch (Exception e) {
                            // 取首项失败时不处理
                        }
                    } else {
                        String code = mAutoStockCodeEditView.getText().toString();
                        if (StringUtils4.isStockCode(code)) {
                            handleCode(code, "", HANDLER_AUTO_SEARCH);
                        } else {
                            handler.sendEmptyMessage(HANDLER_CLEAR_DATA);
                        }
                    }
                } else {
                    String code = mAutoStockCodeEditView.getText().toString();
                    if (StringUtils4.isStockCode(code)) {
                        // 代码未变时沿用当前股票的市场
                        if (stockInfo != null && code.equals(stockInfo.mStockCode)) {
                            handleCode(code, stockInfo.mMarket, HANDLER_AUTO_SEARCH);
                        } else {
                            handleCode(code, "", HANDLER_AUTO_SEARCH);
                        }
                    } else {
                        handler.sendEmptyMessage(HANDLER_CLEAR_DATA);
                    }
                }
            }
        } else if (v == mStockPriceEditView || v == mStockVolumeEditView) {
            if (!canBuyOrSale()) {
                return;
            }
            handleBuyOrSellBtnEvent();
        }

    }

    private boolean handleOnKeyEvent(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // super.onKeyDown runs first so the frame sees every key; its result stands unless the
            // back branch overwrites it. The last assignment there reports whether search mode
            // closed, not whether the keyboard hid.
            boolean isHandled = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mSoftKeyboard != null) {
                    isHandled = mSoftKeyboard.hideKeyboard();
                    if (mSoftKeyboard.getCurrentEditView() == mAutoStockCodeEditView) {
                        isHandled = setCtrlVisibility(false);
                        if (isHandled) {
                            if (stockInfo != null) {
                                mAutoStockCodeEditView.setText(stockInfo.mStockCode);
                            } else {
                                mAutoStockCodeEditView.setText(null);
                            }
                        }
                    }
                }
            }
            return isHandled;
        } else {
            return false;
        }
    }

    /**
     * Shows the money needed, as computed by WeiTuoCalculateUtil from price, volume, code, unit
     * and step. An empty result hides the popup, and in shijia mode it stays hidden.
     */
    private void handlePriceOrVolumeChange(String price, String volume) {
        // 由输入数量和价格计算所需金额
        String couldbuyOrSaleVolumnText = WeiTuoCalculateUtil
                .calculateTransactionNeedMoney(price, volume, mAutoStockCodeEditView.getText()
                        .toString(), strUnit, subValue);
        if (!TextUtils.isEmpty(couldbuyOrSaleVolumnText)) {
            mTvCouldBuyVolumn.setText(couldbuyOrSaleVolumnText);
            if (mTvCouldBuyVolumn.getVisibility() == View.INVISIBLE) {
                mTvCouldBuyVolumn.setVisibility(View.VISIBLE);
            }
            if (mShijiaIsOn) {
                mTvCouldBuyVolumn.setVisibility(View.INVISIBLE);
            }
        } else {
            mTvCouldBuyVolumn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * toxianjia true returns to xianjia mode; false turns shijia on, but only when a code is
     * entered. onClick passes mShijiaIsOn, so the two buttons toggle the mode. Both paths re-send
     * the edit request so the server answers for the new mode.
     */
    private void handleShiJiaWeiTuoClickEvent(boolean toxianjia) {
        if (shijiatype == 10000) {
            return;
        }
        if (toxianjia) {
            toXianjia();
        } else {
            // Set before the empty-code check, so the flag stays true even when the switch is
            // refused.
            if (MarketUtils.isKcbInfo(stockInfo)) {
                isFirst2ShijiaWithourProtectPriceChange = true;
            }

            if (mAutoStockCodeEditView != null && TextUtils.isEmpty(mAutoStockCodeEditView.getText().toString())) {
                return;
            }
            hideSoftKeyboard();
            mShijiaIsOn = true;
            // A default strategy is chosen only once a real stock name is displayed.
            if (!mTvStockName.getText().toString().equals(getContext().getString(R.string.stock_name))) {
                setShijiaSelection(ShijiaManager.DEFAULT_INDEX);
            }
            mRlContentPrice.setVisibility(View.GONE);
            mRlShijiaWeituo.setVisibility(View.VISIBLE);
            mTvCouldBuyVolumn.setVisibility(View.GONE);
        }
        sendRequest(isBuyState);
    }

    private void handleZhangtingText() {
        if (viewMaxPrice == null) {
            return;
        }
        String zhangtingFlagText = this.strMaxPrice;
        if (isPriceLimitNeedShow() && isBuyState) {
            zhangtingFlagText = KCBPriceLimitManger.INSTANCE.getBuyStandPrice(stockInfo.mStockCode, this.strMaxPrice);
        }
        String zhangtingPrice = HexinUtils.isMaxMinPriceLegal(zhangtingFlagText) ? zhangtingFlagText : "--";
        viewMaxPrice.setText(zhangtingPrice);
    }

    /**
     * In Kcb, Sb or Bjs shijia the price row stays visible as a protect-price field with its own
     * hint, and the xianjia button hides; for other shijia stocks the row hides.
     */
    private void handlerKcbPriceLayoutStatus() {
        if (stockInfo == null || !mShijiaIsOn) {
            return;
        }
        if (isKcbShijia() || isSbShijia() || isBjsShijia()) {
            mRlContentPrice.setVisibility(View.VISIBLE);
            mXianjiaWeitBtn.setVisibility(View.GONE);
            mViewContentPrice.setVisibility(View.VISIBLE);
            mStockPriceEditView.setHint(getResources().getString(R.string.kcb_transaction_protection_price_tips));
        } else {
            mRlContentPrice.setVisibility(View.GONE);
            mStockPriceEditView.setHint(getResources().getString(R.string.price));
        }
    }

    /**
     * Leaves search mode. It restores the trading layout, the holdings list and, in shijia mode,
     * the shijia row, then hides the search panel, animated when the transaction_use_animation
     * resource is true.
     */
    private void hiddenListView(boolean clearCode) {
        RelativeLayout lucency = (RelativeLayout) findViewById(R.id.content_buy_stock);
        if (lucency.getVisibility() != View.VISIBLE) {
            lucency.setVisibility(View.VISIBLE);
            findViewById(R.id.chicang_stock_list).setVisibility(View.VISIBLE);
            if (mShijiaIsOn) {
                mRlShijiaWeituo.setVisibility(View.VISIBLE);
            }
        }
        if (mLlStockSearch.getVisibility() == View.VISIBLE) {
            boolean isUseAnimation = getResources().getBoolean(R.bool.transaction_use_animation);
            if (isUseAnimation) {
                hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hidden only when the animation ends, so the panel stays visible while it
                        // slides out.
                        mLlStockSearch.setVisibility(View.GONE);
                    }
                });
                mLlStockSearch.startAnimation(hiddenAnimation);
            } else {
                mLlStockSearch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Option 6 is EditorInfo.IME_ACTION_DONE. Its label on price and volume reads buy or sell, and
     * handleOnImeActionEvent turns that action into an order.
     */
    private void initImeInfo() {
        mStockPriceEditView.setImeOptions(6);
        mStockVolumeEditView.setImeOptions(6);
        if (isBuyState) {
            mStockPriceEditView.setImeActionLabel(getResources().getString(R.string.wt_menu_mairu), 6);
            mStockVolumeEditView.setImeActionLabel(getResources().getString(R.string.wt_menu_mairu), 6);
        } else {
            mStockPriceEditView.setImeActionLabel(getResources().getString(R.string.wt_menu_maichu), 6);
            mStockVolumeEditView.setImeActionLabel(getResources().getString(R.string.wt_menu_maichu), 6);
        }
    }

    /**
     * Built once; returns early when a keyboard with all listeners already exists. The code field
     * uses keyboard type 0, price type 13 and volume the resource type. The keyboard is then
     * registered on the current page.
     */
    private void initSoftKeyBoard() {
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState codeEditState =
                new HexinCommonSoftKeyboard.EditState(mAutoStockCodeEditView, 0);
        mSoftKeyboard.registerEditState(codeEditState);

        HexinCommonSoftKeyboard.EditState priceEditState =
                new HexinCommonSoftKeyboard.EditState(mStockPriceEditView, 13);
        mSoftKeyboard.registerEditState(priceEditState);

        // The volume keyboard type comes from the transaction_volume_keyboard_type resource;
        // init() uses the same value to decide whether the position buttons show.
        HexinCommonSoftKeyboard.EditState volumeEditState = new HexinCommonSoftKeyboard.EditState(mStockVolumeEditView,
                getVolumeKeyboardType());
        mSoftKeyboard.registerEditState(volumeEditState);

        mSoftKeyboard.setKeyBoardStateListener(mKeyBoardListener);
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener hexinListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinFocusChange(View v, boolean hasFocus) {
                handleOnFocusChangeEvent(v, hasFocus);
            }

            @Override
            public boolean onHexinKey(View v, int keyCode, KeyEvent event) {
                return handleOnKeyEvent(v, keyCode, event);
            }

            @Override
            public void onHexinClick(View v) {
                if (v instanceof EditText) {
                    if (v == mAutoStockCodeEditView) {
                        stretchAET();
                        displayListView();
                    }
                }
            }

            @Override
            public void onHexinSpecialKey(int keyCode, View v, int[] showOrHideViews) {
                handleOnHexinSpecialKeyClickedEvent(keyCode, v, showOrHideViews, true);

            }

            @Override
            public void onHexinImeAction(int actionId, View v) {
                handleOnImeActionEvent(actionId, v);
            }
        };
        // Only the key with id 100001 is themed: buy or sell colours when canBuyOrSale is true,
        // the plain key look otherwise. -1 keeps the keyboard defaults. notifyStockInfoChange
        // prompts the keyboard so these are read again.
        HexinCommonSoftKeyboard.KeyboardThemeCallback themeCallback = new HexinCommonSoftKeyboard.KeyboardThemeCallback() {
            @Override
            public int getViewTextColor(int id) {
                if (id == 100001) {
                    return canBuyOrSale() ? ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor) :
                            ThemeManager.getColor(getContext(), R.color.key_label_textcolor);
                }
                return -1;
            }

            @Override
            public int getViewBackgoundColor(int id) {
                return -1;
            }

            @Override
            public int getViewBackgoundDrawableRes(int id) {
                if (id == 100001) {
                    if (canBuyOrSale()) {
                        return ThemeManager.getDrawableRes(getContext(), isBuyState ? R.drawable.jiaoyi_btn_buy_bg :
                                R.drawable.jiaoyi_btn_sale_bg);
                    } else {
                        return ThemeManager.getDrawableRes(getContext(), R.drawable.key_drawable_bg);
                    }
                }
                return -1;
            }
        };
        mSoftKeyboard.setHexinListener(hexinListener);
        mSoftKeyboard.setKeyboardChangeListener(themeCallback);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * Colours the holdings title row and splits its four columns evenly across the screen width.
     */
    private void initSrollerTitleTheme() {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int line1Color = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        mScrollTitleLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));

        TextView shizhi = (TextView) mScrollTitleLayout.findViewById(R.id.shizhi);
        shizhi.setTextColor(textColor);

        TextView yingkui = (TextView) mScrollTitleLayout.findViewById(R.id.yingkui);
        yingkui.setTextColor(textColor);

        TextView canweiandcanuser = (TextView) mScrollTitleLayout.findViewById(R.id.chicangandcanuse);
        canweiandcanuser.setTextColor(textColor);

        TextView chengbenandnew = (TextView) mScrollTitleLayout.findViewById(R.id.chengbenandnewprice);
        chengbenandnew.setTextColor(textColor);

        ColumnTextUtils.setWidthByScreenDivide(4, new View[]{shizhi, yingkui, canweiandcanuser, chengbenandnew});

        mScrollTitleLayout.findViewById(com.evtanix.R.id.line1).setBackgroundColor(line1Color);
        mScrollTitleLayout.findViewById(R.id.line2).setBackgroundColor(line1Color);
        mScrollTitleLayout.findViewById(R.id.middle_line).setBackgroundColor(line1Color);
        mScrollTitleLayout.findViewById(R.id.line_title).setBackgroundColor(line1Color);
    }

    /**
     * The limit areas get the highlight background only when both prices are non-empty; otherwise
     * both use the page background.
     */
    private void initZhangDieTingTheme() {
        boolean isNoPriceNumber = TextUtils.isEmpty(viewMinPrice.getText())
                || TextUtils.isEmpty(viewMaxPrice.getText());
        if (!isNoPriceNumber) {
            mZhangTingLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.flash_trade_zhangting_bg));
            mDieTingLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.flash_trade_zhangting_bg));
        } else {
            mZhangTingLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            mDieTingLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        }
    }

    /**
     * Short-circuits on mShijiaIsOn, so stockInfo is read only in shijia mode; callers rely on a
     * stock being selected whenever that mode is on.
     */
    private boolean isBjsShijia() {
        return mShijiaIsOn && MarketUtils.isBjsMarket(stockInfo.mMarket);
    }

    /**
     * @MethodName: isHuShenGuoZhai
     * @Description: 是否是沪深国债逆回购
     */
    private boolean isHuShenGuoZhai() {
        // True for codes starting with "204" or "1318", such as "204001"; false when no stock is
        // selected.
        boolean isHushenghou = false;
        if (stockInfo != null) {
            String stockCode = stockInfo.mStockCode;
            if (stockCode != null && (stockCode.startsWith("204") || stockCode.startsWith("1318"))) {
                isHushenghou = true;
            }
        }
        return isHushenghou;
    }

    /**
     * Checks code length, then price format, then volume; posts one error for the first failure
     * and returns true. The DIALOGID code tells createErroDialog which field to focus: 0 none, 1
     * price, 2 volume. An empty price gets the protect-price hint in Kcb, Sb or Bjs shijia, and
     * the buy or sell price hint otherwise.
     */
    private boolean isInputIllegal(boolean isBuyState) {
        String code = mAutoStockCodeEditView.getText().toString();    // 获得输入的股票代码
        String price = mStockPriceEditView.getText().toString();    // 获得输入的股票价格
        String volumn = mStockVolumeEditView.getText().toString();    // 获得输入的股票数量
        ErrorInfo erro = new ErrorInfo();
        Message mes = Message.obtain();
        mes.what = HANDLER_EDIT_ERRO;

        if (!isStockcodeRight(code)) {
            erro.setCode(DIALOGID_0);
            erro.setMessage(getResources().getString(R.string.stock_not_exist));
            mes.obj = erro;
            handler.sendMessage(mes);
            return true;
        }
        int result = isPriceRight(price);
        if (result != 3) {
            erro.setCode(DIALOGID_1);
            if (result == 0) {
                if (isKcbShijia() || isSbShijia() || isBjsShijia()) {
                    erro.setMessage(getResources().getString(R.string.kcb_transaction_protection_price_tips));
                } else if (isBuyState) {
                    erro.setMessage(getResources().getString(R.string.buy_price_notice));
                } else {
                    erro.setMessage(getResources().getString(R.string.sale_price_notice));
                }
            } else if (result == 1) {
                erro.setMessage(getResources().getString(R.string.transaction_price_notice1));
            } else if (result == 2) {
                erro.setMessage(getResources().getString(R.string.block_trading_error_tip3));
            }
            mes.obj = erro;
            handler.sendMessage(mes);
            return true;
        }
        if (!isVolumnRight(volumn)) {
            erro.setCode(DIALOGID_2);
            if (isBuyState) {
                if (checkBuyVolumn(volumn) == 1) {
                    erro.setMessage(getResources().getString(R.string.transaction_volume_notice));
                } else if (checkBuyVolumn(volumn) == 2) {
                    erro.setMessage(getResources().getString(R.string.buy_volume_notice1));
                } else if (checkBuyVolumn(volumn) == 0) {
                    erro.setMessage(getResources().getString(R.string.buy_volume_notice));
                }
            } else {
                if (checkSellVolumn(volumn) == 1) {
                    erro.setMessage(getResources().getString(R.string.transaction_volume_notice));
                } else if (checkSellVolumn(volumn) == 0) {
                    erro.setMessage(getResources().getString(R.string.sale_volume_notice));
                }
            }
            mes.obj = erro;
            handler.sendMessage(mes);
            return true;
        }
        return false;
    }

    private boolean isKcbShijia() {
        return mShijiaIsOn && MarketUtils.isKcbInfo(stockInfo);
    }

    /**
     * Reference limits are never shown in shijia mode. Otherwise they show for Cyb or Kcb stocks
     * when the matching resource flag is set.
     */
    private boolean isPriceLimitNeedShow() {
        if (mShijiaIsOn) {// 市价的时候不需要显示
            return false;
        }
        if (isCybSupportShowPriceLimit && MarketUtils.isCybObject((Object) stockInfo)) {
            return true;
        }
        return isKcbSupportShowPriceLimit && MarketUtils.isKcbInfo(stockInfo);
    }

    /**
     * Returns 0 for empty, 1 for a price at or below zero, 2 for a malformed price and 3 for a
     * valid one. "10.5" gives 3, "0" gives 1, and "1.2.3" and "-1" give 2. When stockIsGZ is true
     * the sign check is skipped, and a malformed price yields 0 instead of 2.
     */
    private int isPriceRight(String price) {
        int temp = 0;
        if (price == null || price.length() <= 0) {
            return 0;
        }
        // Reassigned on every call, which also replaces the shared static pattern for any other
        // reader of PRICE_PATTERN2.
        PRICE_PATTERN2 = Pattern.compile("[0-9]\\d*\\.\\d+");
        Matcher matcher1 = PRICE_PATTERN.matcher(price);
        Matcher matcher2 = PRICE_PATTERN2.matcher(price);
        if (stockIsGZ) {
            if (matcher1.matches() || matcher2.matches()) {
                temp = 3;
            }
        } else {
            if (!matcher1.matches() && !matcher2.matches()) {
                temp = 2;
            } else {
                // 股票正常
                temp = 3;
                try {
                    // The float parse decides the sign check: "0.000" parses to 0 and gives 1.
                    float locaPrice = Float.parseFloat(price);
                    if (locaPrice <= 0) {
                        temp = 1;// 价格不能为小于等于0
                    }
                } catch (Exception e) {
                    // 解析失败时按价格正常处理
                }
            }
        }

        return temp;
    }

    /**
     * @MethodName: isPriceLegal
     * @Description: 判断输入价格是否在跌停价和涨停价之间
     */
    public Boolean isPriceLegal() {
        // Inclusive range check with BigDecimal, so "11.00" equals an upper limit of "11". Returns
        // true when either limit is null or not above zero, when the field is empty, or when any
        // text fails to parse. With limits 9.00 and 11.00, "11.00" passes and "11.01" fails.
        try {
            if (strMinPrice != null && strMaxPrice != null) {
                String inputPrice = mStockPriceEditView.getText().toString();
                if (TextUtils.isEmpty(inputPrice)) {
                    return true;
                }
                BigDecimal bdInputPrice = new BigDecimal(inputPrice);
                BigDecimal bdMinPrice = new BigDecimal(strMinPrice);
                BigDecimal bdMaxPrice = new BigDecimal(strMaxPrice);
                BigDecimal zero = new BigDecimal(0);
                if (bdMinPrice.compareTo(zero) > 0 && bdMaxPrice.compareTo(zero) > 0) {
                    if (bdInputPrice.compareTo(bdMinPrice) >= 0 && bdInputPrice.compareTo(bdMaxPrice) <= 0) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Sb shijia needs the stock to be Sb-only and the head view to report isJyfsB.
     */
    private boolean isSbShijia() {
        return mShijiaIsOn && MarketUtils.isSanBanOnlyMarket(stockInfo) && transactionHeadView.isJyfsB();
    }

    /**
     * && binds first: blank text such as "  " counts as valid; otherwise StringUtils4.isValidPrice
     * decides.
     */
    private boolean isStockPriceValid(String stockPrice) {
        return stockPrice != null && TextUtils.equals(stockPrice.trim(), "") || StringUtils4.isValidPrice(stockPrice);
    }

    /**
     * Checks length only: five characters when wjstype is 0, six otherwise; null fails.
     */
    private boolean isStockcodeRight(String code) {
        if (code != null) {
            if (wjstype == 0) {
                if (code.length() == 5) {
                    return true;
                }
            } else {
                if (code.length() == 6) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isVolumnRight(String volumn) {
        boolean isRight = false;
        if (volumn != null) {
            if (isBuyState) {
                if (checkBuyVolumn(volumn) == 3) {
                    isRight = true;
                }
            } else {
                if (checkSellVolumn(volumn) == 3) {
                    isRight = true;
                }
            }
        }
        return isRight;
    }

    /**
     * Catches server texts that lead to a permission page instead of the normal notice. Checks run
     * in order: text ids 3063 or 3062 with hlt_permission_lead_to_open_loacl, an exact match of
     * the gznhg flag text, and content containing the kcb flag text. Each needs its config at
     * 10000. Returning true stops createDialog.
     */
    private boolean judgePermissionsOpen(StuffTextStruct textStruct) {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager.getInt("hlt_permission_lead_to_open_loacl", 0) == 10000
                && (textStruct.getId() == 3063 || textStruct.getId() == 3062)) {
            handNoHLTpermission(textStruct.getId() == 3063);
            return true;
        }

        if (MiddlewareProxy.getFunctionManager().getInt("gznhg_guide_to_open_permission", 0) == 10000) {
            String gznhgTip = getContext().getString(R.string.gznhg_guide_to_open_permission_flag_tips);
            if (gznhgTip.equals(textStruct.getContent())) {
                showOpenPermissionDialog(textStruct.getContent(), "gznhg");
                return true;
            }
        }
        if (MiddlewareProxy.getFunctionManager().getInt("kcb_guide_to_open_permission", 0) == 10000) {
            if (!TextUtils.isEmpty(textStruct.getContent())) {
                String kcbTip = getContext().getString(R.string.kcb_guide_to_open_permission_flag_tips);
                if (textStruct.getContent().contains(kcbTip)) {
                    showOpenPermissionDialog(textStruct.getContent(), "kcb");
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Buy side only: reloads search history and shows the delete footer when history has rows.
     */
    private void notifyByCodeFocus() {
        if (isBuyState) {
            BaseLogStockAdapter adapter = controller.getSearchLogListAdapter();
            adapter.runQueryOnBackgroundThread();
            int visibility = adapter.getCount() > 0 ? View.VISIBLE : View.GONE;
            mFooterLayout.setVisibility(visibility);
        }

    }

    /**
     * Key code 800 prompts the keyboard after stock, price or volume changes; the theme callback's
     * colours depend on canBuyOrSale.
     */
    private void notifyStockInfoChange() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.notifySoftKey(800);
        }
    }

    /**
     * Scrolls the container so the keyboard does not cover the inputs. Type 2 moves by the fixed
     * component height, types 3 and 4 by getContainerMoveY. Dismissal scrolls back by the same
     * kind of amount, and each side acts only when getContainerMoveY is above zero at that moment.
     */
    public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {
        @Override
        public void onKeyBoardShow(int keyboardType, View v) {
            if (container == null) {
                return;
            }
            int containerMoveY = getContainerMoveY(); // 容器需要移动的距离
            if (keyboardType == 2) {
                if (containerMoveY > 0) {
                    int keyBoardHeigh = getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height);
                    container.scrollBy(getLeft(), keyBoardHeigh);
                }
            } else if (keyboardType == 3 || keyboardType == 4) {
                if (containerMoveY > 0) {
                    container.scrollBy(getLeft(), containerMoveY);
                }
            }
            if (v == mStockPriceEditView) {
                sendCbas("price", "input");
            } else if (v == mStockVolumeEditView) {
                sendCbas("number", "input");
            }
        }

        // 键盘做收回动作
        @Override
        public void onKeyBoardDismiss(int keyboardType, View v) {
            if (container == null) {
                return;
            }
            int containerMoveY = getContainerMoveY(); // 容器内容移动距离
            if (keyboardType == 2) {
                if (containerMoveY > 0) {
                    int keyBoardHeigh = getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height);
                    container.scrollBy(getLeft(), -keyBoardHeigh);
                }
            } else if (keyboardType == 3 || keyboardType == 4) {
                if (containerMoveY > 0) {
                    container.scrollBy(getLeft(), -containerMoveY);
                }
            }
        }
    };

    /**
     * Deletes all history only while the footer is visible; the callback reloads history and hides
     * the footer.
     */
    private void performDeleteBtn() {
        if (mFooterLayout.getVisibility() == View.VISIBLE) {
            MiddlewareProxy.delAllSearchLogData(() -> {
                if (controller.getSearchLogListAdapter() != null) {
                    BaseLogStockAdapter adapter = controller.getSearchLogListAdapter();
                    adapter.runQueryOnBackgroundThread();
                    mFooterLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Replaces the text from the first "价格" up to the next newline with the strategy line.
     * "价格:10.00\n数量:100" becomes "委托策略:" plus decisionName, then "\n数量:100". Without "价格", or with
     * no newline after it, StringBuffer.replace throws and the original text is kept.
     */
    private String replaceShijiaContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        try {
            StringBuffer sb = new StringBuffer(content);
            int start = content.indexOf("价格");
            int end = content.indexOf("\n", start);
            sb.replace(start, end, "委托策略:" + decisionName);
            content = sb.toString();
        } catch (Exception e) {
            // 内容格式不符时保留原文
        }
        return content;
    }

    /**
     * Buy edit request: reqctrl 4491 to frame 2682, page 1804. The sell twin uses 4514 to frame
     * 2604, page 1805.
     */
    private void requestBuyEdit() {
        String mbuyMessage = getRequestEdit("4491");
        if (mbuyMessage == null) {
            return;
        }
        MiddlewareProxy.request(2682, 1804, getInstanceId(), mbuyMessage);
    }

    /**
     * Sends the buy order with volume control 36615, reqctrl 4507 and the risk text, then
     * schedules the button re-enable for 5000 ms later.
     */
    private void requestBuyStock() {
        String sbuyMessage = getRequestStock(36615, "4507", true);
        if (sbuyMessage == null) {
            return;
        }
        MiddlewareProxy.request(2682, 1804, getInstanceId(), sbuyMessage);
        mHandler.sendEmptyMessageDelayed(HANDLER_RESET_BUYORSALE, 5000L);
    }

    /**
     * Resets the risk manager before each stock query. On the sell side it also hides the
     * occupancy-days label and, with that feature on, requests the days for codes isHuShenGuoZhai
     * accepts.
     */
    private void requestEditStockCode(String code) {
        if (mAutoStockCodeEditView == null || code == null) {
            return;
        }
        if (mKcbKzzRiskManager != null) {
            mKcbKzzRiskManager.reset();
        }
        if (isBuyState) {
            requestBuyEdit();
        } else {
            requestSaleEdit();
            if (showGZzjzktsTpye == 10000) {
                if (tvZkts != null && tvZkts.getVisibility() == View.VISIBLE) {
                    tvZkts.setVisibility(View.INVISIBLE);
                }
                if (isHuShenGuoZhai()) {
                    if (mZktsclient == null) {
                        mZktsclient = new ZiJinUseDateClient();
                    }
                    mZktsclient.request();
                }
            }
        }
    }

    private void requestSaleEdit() {
        String msaleMessage = getRequestEdit("4514");
        if (msaleMessage == null) {
            return;
        }
        MiddlewareProxy.request(2604, 1805, getInstanceId(), msaleMessage);
    }

    /**
     * Sell order: volume control 36621, reqctrl 4530, no risk text, and the same 5000 ms
     * re-enable.
     */
    private void requestSaleStock() {
        String ssaleMessage = getRequestStock(36621, "4530", false);
        if (ssaleMessage == null) {
            return;
        }
        MiddlewareProxy.request(2604, 1805, getInstanceId(), ssaleMessage);
        mHandler.sendEmptyMessageDelayed(HANDLER_RESET_BUYORSALE, 5000L);
    }

    /**
     * Placeholder text; while it shows, the position buttons refuse to act.
     */
    private void resetCouldBuyTextView() {
        if (couldbuy != null) {
            if (isBuyState) {
                couldbuy.setText("可买--股");
            } else {
                couldbuy.setText("可卖--股");
            }
        }
    }

    /**
     * Records the stock in search history and reloads the history adapter; null is ignored.
     */
    private void saveCodeToSeachLog(EQBasicStockInfo info) {
        if (info == null)
            return;
        MiddlewareProxy.recordSearchLog(info);
        BaseLogStockAdapter adapter = controller.getSearchLogListAdapter();
        adapter.runQueryOnBackgroundThread();
    }

    /**
     * Builds the tracking id from the side prefix plus optional parts. Suffix "price" and type
     * "input" on the buy side give "jiaoyi_mairu.price.input".
     */
    private void sendCbas(String suffix, String type) {
        String pageId = getCbasPrefix();
        if (!TextUtils.isEmpty(suffix)) {
            pageId = pageId + suffix;
        }
        if (!TextUtils.isEmpty(type)) {
            pageId = pageId + "." + type;
        }
        CbasTracker.logStockEventWithSwitch(1, pageId, (EQBasicStockInfo) null, false);
    }

    /**
     * Re-queries the current code for the given side; does nothing when the code field is empty.
     */
    private void sendRequest(boolean isBuy) {
        if (!TextUtils.isEmpty(mAutoStockCodeEditView.getText().toString())) {
            if (isBuy) {
                requestBuyEdit();
            } else {
                requestSaleEdit();
            }
        }
    }

    /**
     * 按价格的小数位数设置加减步长
     */
    private void setAddAndSubButtonText(String testPrice) {
        // The step is 10^-n, where n is the number of digits after the dot. For example, "12.345"
        // gives 0.001 and "8.50" gives 0.01. With no dot the default step of 0.01 is kept, so
        // "100" gives 0.01.
        int indexOfPrice = testPrice.indexOf(".");
        int price_lenth = indexOfPrice < 0 ? 2 : testPrice.substring(indexOfPrice + 1).length();
        double price_exponent = 1;
        for (int i = 0; i < price_lenth; i++) {
            price_exponent /= 10;
        }
        // onClick also uses subValue + "" as the DecimalFormat pattern, so this step decides the
        // decimals of every stepped price.
        subValue = price_exponent;
    }

    // 解析股票信息数据
    private void setCtrlStruct(StuffCtrlStruct ctrlStruct) {
        // Fills the form from a control reply. Ids read: 2103 name, 36646 market, 36614 and 36620
        // available count, 2127 price, 36617 and 36616 limits, 36657 interest, 36656 full price.
        // Order matters: the price block fixes u_decimals for the limits, and the last of the four
        // limit or bond blocks present sets stockIsGZ.
        if (ctrlStruct == null) {
            return;
        }
        String stockName = ctrlStruct.getCtrlContent(2103);
        strStockName = stockName;
        if (stockName != null) {
            String[] values = stockName.split("\n");
            if (values.length > 1) {
                // Control contents are split on "\n", and the value is read from index 1. A
                // content string without a newline is kept as it is.
                strStockName = values[1];
            }
            if (mTvStockName != null) {
                mTvStockName.setText(strStockName);
            }
        }
        // 市价委托的市场
        String data = ctrlStruct.getCtrlContent(36646);
        // A market from control 36646 picks the default strategy and the protect-price layout.
        // Without it, and only when shijiatype is 0, SHENGA is assumed.
        if (data != null) {
            String[] values = data.split("\n");
            if (values.length > 1) {
                marketId = values[1];

                setShijiaSelection(ShijiaManager.DEFAULT_INDEX);
            }
            handlerKcbPriceLayoutStatus();
        } else {
            if (shijiatype == 0) {
                marketId = SHENGA;
                setShijiaSelection(ShijiaManager.DEFAULT_INDEX);
            }
        }

        // 可买可卖股数
        data = ctrlStruct.getCtrlContent(36614);
        // The count is at index 1, and the unit at index 2 when present, else "股". The label shows
        // prefix, count and unit, e.g. "可买1500股", and HANDLER_AVALIABLECOUNT_CHANGE stores the
        // number.
        if (data != null) {
            String[] values = data.split("\n");
            String couldDoNum = "";
            if (values.length > 2) {
                couldDoNum = values[1];
                strUnit = values[2];
            } else {
                couldDoNum = values[1];
                strUnit = "股";
            }
            if (couldbuy != null) {
                if (wjstype == 0) {
                    strUnit = "份";
                }
                // The label is written here from the reply's text; the handler message below then
                // rewrites it from the parsed number.
                couldbuy.setText((isBuyState ? "可买" : "可卖") + couldDoNum + strUnit);
                couldbuy.setVisibility(View.VISIBLE);
                // 价格变化时先不触发可买可卖请求
                isReqForStockPick = true;
            }
            Message msg = handler.obtainMessage(HANDLER_AVALIABLECOUNT_CHANGE, couldDoNum);
            handler.sendMessage(msg);
        }
        // 价格
        int u_decimals = DEFAULT_PRICE_DECIMALS;
        // u_decimals takes the reply price's own precision, or the code's when it has no dot, and
        // is reused for the limit prices below.
        data = ctrlStruct.getCtrlContent(2127);
        if (data != null) {
            String[] values = data.split("\n");
            String value = data;
            if (values.length > 1) {
                if (mAutoStockCodeEditView != null) {
                    u_decimals = decimalsPrice(mAutoStockCodeEditView.getText().toString(), values[1]);
                }
                // The displayed price is formatted to u_decimals; with three decimals displayPrice
                // leaves the text as received.
                value = displayPrice(values[1], u_decimals);
                if (wjstype == 0) {
                    // Fund shares are cut to two decimals, padded when shorter.
                    value = displayPrice(value, 2);
                }
                // 精度修改后，保存
                if (mStockPriceEditView != null) {
                    mStockPriceEditView.setText(value);
                }
            }

            // When the control has no newline the raw content is used; newlines are stripped
            // before the price is stored and used for the step.
            String testPrice = value.replaceAll("\n", "");

            if (mStockPriceEditView != null) {
                if (stockInfo != null) {
                    // The latest price per code is saved in KCBPriceLimitManger before the field
                    // value is chosen.
                    KCBPriceLimitManger.INSTANCE.saveNowPrice(stockInfo.mStockCode, testPrice);
                }
                // Priority for the field: a price and order number carried in by stockInfo (used
                // once, then cleared); then a restored price when a saved volume exists; then the
                // reply's price, unless a login just set mNeedUpdateStockPrice false.
                if (stockInfo != null && stockInfo.isNeedFillPriceAndOrderNum()) {
                    setStockPriceContent(stockInfo.mPrice + "");
                    mStockVolumeEditView.setText(stockInfo.mWTOrderNum + "");
                    stockInfo.clearPriceAndOrderNumData();
                } else if (stockVolumeTemp > 0 && isStockPriceValid(mStockPriceTemp)) {
                    // 使用恢复的价格数据
                    setStockPriceContent(mStockPriceTemp);
                } else if (mNeedUpdateStockPrice) {
                    setStockPriceContent(testPrice);
                }
            }
            mNeedUpdateStockPrice = true;// 恢复原始更新状态

            setAddAndSubButtonText(testPrice);
        } else {
            // No price in the reply: the limits are formatted by the code's prefix precision.
            if (mAutoStockCodeEditView != null) {
                u_decimals = decimals(mAutoStockCodeEditView.getText().toString());
            }
        }
        // 跌停价
        strMinPrice = ctrlStruct.getCtrlContent(36617);

        // Lower limit. Its title is the reference text when isPriceLimitNeedShow, else the plain
        // limit text, and stockIsGZ is reset to false.
        if (strMinPrice != null) {
            String[] values = strMinPrice.split("\n");
            if (values.length > 1) {
                strMinPrice = displayPrice(values[1], u_decimals);
            }
            if (viewMinPrice != null) {
                stockIsGZ = false; // 不显示为国债类型

                String dietingFlagText = isPriceLimitNeedShow() ? CANKAO_PRICE_DOWM_TEXT : DIETING_PRICE_TEXT;
                viewMinTitle.setText(dietingFlagText);
                viewMinPrice.setTextColor(ThemeManager.getColor(getContext(), R.color.new_green));

                handleDietingText();
                initZhangDieTingTheme();
            }
        }
        // Both limit areas are made visible on every reply; the bond blocks below may hide them
        // again when ptjy_hide_zhaiquan_quanjia_and_lixi is 10000.
        mZhangTingLayout.setVisibility(View.VISIBLE);
        mDieTingLayout.setVisibility(View.VISIBLE);
        // 利息
        strInterest = ctrlStruct.getCtrlContent(36657);
        // Interest in the lower area marks the stock as bond type and replaces the lower limit's
        // title and value.
        if (strInterest != null) {
            String[] values = strInterest.split("\n");
            if (values.length > 1) {
                strInterest = values[1];
            }
            if (viewMinPrice != null) {
                stockIsGZ = true; // 显示为国债类型
                int c_red = ThemeManager.getColor(getContext(), R.color.new_red);
                viewMinPrice.setTextColor(c_red);
                viewMinTitle.setText("利息");
                viewMinPrice.setText(strInterest);
                if (MiddlewareProxy.getFunctionManager().getInt("ptjy_hide_zhaiquan_quanjia_and_lixi", 0) == 10000) {
                    // 配置隐藏债券全价和利息区域
                    mZhangTingLayout.setVisibility(View.INVISIBLE);
                    mDieTingLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
        // 涨停价
        strMaxPrice = ctrlStruct.getCtrlContent(36616);
        if (strMaxPrice != null) {
            String[] values = strMaxPrice.split("\n");
            if (values.length > 1) {
                strMaxPrice = displayPrice(values[1], u_decimals);
            }
            if (viewMaxPrice != null) {
                stockIsGZ = false; // 不显示为国债类型

                String zhangtingFlagText = isPriceLimitNeedShow() ? CANKAO_PRICE_TOP_TEXT : ZHANGTING_PRICE_TEXT;
                viewMaxTitle.setText(zhangtingFlagText);
                handleZhangtingText();
                initZhangDieTingTheme();
            }
        }
        // 全价
        strFullPrice = ctrlStruct.getCtrlContent(36656);
        // Full price in the upper area. As the last of the four blocks, its presence always leaves
        // stockIsGZ true.
        if (strFullPrice != null) {
            String[] values = strFullPrice.split("\n");
            if (values.length > 1) {
                strFullPrice = values[1];
            }
            if (viewMaxPrice != null) {
                stockIsGZ = true; // 显示为国债类型

                viewMaxTitle.setText("全价");
                viewMaxPrice.setText(strFullPrice);
                if (MiddlewareProxy.getFunctionManager().getInt("ptjy_hide_zhaiquan_quanjia_and_lixi", 0) == 10000) {
                    // 配置隐藏债券全价和利息区域
                    mZhangTingLayout.setVisibility(View.INVISIBLE);
                    mDieTingLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

        // 保护价市价委托时填入保护价或清空价格
        if (isKcbShijia() || isSbShijia() || isBjsShijia()) {
            setStockPriceContent(mIsKcbProtectPrice ? getProtectPrice() : "");
        } else {
            isFirst2ShijiaWithourProtectPriceChange = false;
        }
        // A second available count in control 36620 is posted after the one from 36614, so when
        // both are present its number and unit win.
        data = ctrlStruct.getCtrlContent(36620);
        if (data != null) {
            String[] values = data.split("\n");
            String num = "";
            if (values.length > 2) {
                num = values[1];
                strUnit = values[2];
            } else {
                num = values[1];
                strUnit = "股";
            }
            Message msg = handler.obtainMessage(HANDLER_AVALIABLECOUNT_CHANGE, num);
            handler.sendMessage(msg);
        }
        // AppropriateManager reads the same reply for this side.
        AppropriateManager.getInstance(getContext()).parseCtrlData(ctrlStruct, isBuyState);

        // Created lazily with 2682 for either side, then given the stock and the reply on each
        // update.
        if (mKcbKzzRiskManager == null) {
            mKcbKzzRiskManager = new KcbKzzRiskManager(2682);
        }
        mKcbKzzRiskManager.setStockInfo(stockInfo);
        mKcbKzzRiskManager.onCtrlStruct(ctrlStruct, false);

        // The price-tips icon shows only for stocks with reference limits, a name, and not of bond
        // type.
        if (!isPriceLimitNeedShow() || strStockName == null || stockIsGZ) {
            mPriceTipsView.setVisibility(View.GONE);
        } else {
            mPriceTipsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves search mode when the quote view is hidden and returns true; in trading mode it does
     * nothing and returns false.
     */
    private boolean setCtrlVisibility(boolean clearCode) {
        if (stockWDMMView.getVisibility() == View.GONE) {
            shrinkAET();
            hiddenListView(clearCode);
            return true;
        }
        return false;
    }

    /**
     * For interact dialogs the ok_btn view sends an empty request to frame 2633, page
     * INTERACT_CONFRIM_PAGEID; missing buttons are skipped.
     */
    private void setOnDialogClickListener(final Dialog dialog) {
        Button btok = (Button) dialog.findViewById(R.id.ok_btn);
        Button btcancel = (Button) dialog.findViewById(R.id.cancel_btn);
        if (btok != null) {
            btok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiddlewareProxy.request(2633, INTERACT_CONFRIM_PAGEID, getInstanceId(), "");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }

        if (btcancel != null) {
            btcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    private void setSelection(EditText editView) {
        if (editView == null) {
            return;
        }
        Editable editable = editView.getText();
        if (editable == null) {
            return;
        }
        String content = editable.toString();
        if (content != null) {
            Selection.setSelection(editable, content.length());
        }
    }

    /**
     * Applies the strategy index only when the stock is not Sb-only or the head view reports
     * isJyfsB, neither market nor stock is marked without shijia, and marketId is known.
     * fundNameIndex is stored before the range check, but name and code change only when index is
     * inside both lists.
     */
    private void setShijiaSelection(int index) {
        if (!MarketUtils.isSanBanOnlyMarket(stockInfo) || transactionHeadView.isJyfsB()) {
            if (!MarketUtils.isMarketWithoutShijia(stockInfo.mMarket) && !MarketUtils.isStockWithoutShijia(stockInfo)) {
                if (marketId != null) {
                    fundNameIndex = index;
                    String[] shijiaDecisionNames = ShijiaManager.getInstance().getShijiaDecisionName(marketId, stockInfo);
                    Vector<String> shijiaDecisionCodes = ShijiaManager.getInstance().getShijiaDecisionCode(marketId, stockInfo);
                    if (shijiaDecisionNames != null && shijiaDecisionNames.length > index
                            && shijiaDecisionCodes != null && shijiaDecisionCodes.size() > index) {
                        decisionName = shijiaDecisionNames[fundNameIndex];
                        contentBtn.setText(decisionName);
                        decisionCode = shijiaDecisionCodes.elementAt(fundNameIndex);
                    }
                }
            }
        }
    }

    /**
     * Skips setText when the trimmed field already equals price, so a repeated reply does not fire
     * the price watcher again. The animator flag is used once and then reset.
     */
    private void setStockPriceContent(String price) {
        mStockPriceEditView.setRunAnimator(mNeedStockPriceAnimator);
        if (!TextUtils.equals(price, mStockPriceEditView.getText().toString().trim())) {
            mStockPriceEditView.setText(price);
            handleFocusToEnd(mStockPriceEditView);
        }
        mNeedStockPriceAnimator = false;
    }

    /**
     * Adjusts the volume through StockInputHelper.applyQuantity; ignored when no code is entered.
     */
    private void setStockVolume(boolean isAdd) {
        if (TextUtils.isEmpty(mAutoStockCodeEditView.getText().toString())) {
            return;
        }
        StockInputHelper.applyQuantity(mStockVolumeEditView, isAdd, stockInfo);
        isFromVolumeChangeBtn = true;
    }

    /**
     * Warning for text id 3047. The ok_btn view sends an empty request to frame 2617, page
     * TUISHI_CONFRIM_PAGEID. The cancel_btn view clears the volume and reloads the stock through
     * HANDLER_SET_EDIT_CODE.
     */
    private void showAlertDialog(final StuffTextStruct stuffTextStruct) {
        if (stuffTextStruct == null) {
            return;
        }
        String message = stuffTextStruct.getContent();
        if (message == null) {
            return;
        }
        String title = getResources().getString(R.string.danger_prompt);
        String right = getResources().getString(R.string.continue_buy);
        String left = getResources().getString(R.string.button_cancel);

        mFxjsDialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) message, left, right);
        Button btruleft = (Button) mFxjsDialog.findViewById(R.id.ok_btn);
        btruleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddlewareProxy.request(2617, TUISHI_CONFRIM_PAGEID, getInstanceId(), "");
                if (mFxjsDialog != null) {
                    mFxjsDialog.dismiss();
                }
            }
        });
        Button btruright = (Button) mFxjsDialog.findViewById(R.id.cancel_btn);
        btruright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFxjsDialog != null) {
                    mFxjsDialog.dismiss();
                }
                mStockVolumeEditView.setText(null);
                Message message = Message.obtain();
                message.what = HANDLER_SET_EDIT_CODE;
                message.obj = mAutoStockCodeEditView.getText().toString();
                handler.sendMessage(message);
            }
        });
        mFxjsDialog.show();
    }

    /**
     * Maps the permission kind to a page: "kcb" to 104, "hlt" to 101, anything else, "gznhg"
     * included, to 102. The ok_btn view jumps there; the cancel_btn view only dismisses.
     */
    private void showOpenPermissionDialog(String message, String permissionIntro) {
        String title = "提示信息";
        String left = "取消";
        String right = "去开通";
        boolean isKCB = "kcb".equals(permissionIntro);
        final int pageId = isKCB ? 104
                : !"gznhg".equals(permissionIntro) && "hlt".equals(permissionIntro) ? 101 : 102;
        final HexinDialog noticeDialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) message,
                left, right);
        Button leftBtn = (Button) noticeDialog.findViewById(R.id.ok_btn);
        Button rightBtn = (Button) noticeDialog.findViewById(R.id.cancel_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
                ActionStatistics.jumpPageById(getContext(), pageId);
            }

        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
            }
        });
        noticeDialog.show();
    }

    /**
     * Trading mode: shows head, quote view and name, hides results, shows the refresh button for
     * title type 0, and sets the code row's right margin to dipWidth_7.
     */
    private void shrinkAET() {
        mIsSearchViewVisisble = false;
        if (transactionHeadView != null) {
            transactionHeadView.setVisibility(View.VISIBLE);
        }
        stockWDMMView.setVisibility(View.VISIBLE);
        mStockListView.setVisibility(View.GONE);
        mTvStockName.setVisibility(View.VISIBLE);
        if (mTitleType == 0)
            refreshButton.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        param.rightMargin = dipWidth_7;
        relativeLayout.setLayoutParams(param);
    }

    /**
     * Search mode: hides head, quote view, name, the refresh button and the occupancy label, and
     * sets the right margin to dipWidth_10; the code watcher now runs searches.
     */
    private void stretchAET() {
        mIsSearchViewVisisble = true;
        if (transactionHeadView != null) {
            transactionHeadView.setVisibility(View.GONE);
        }
        stockWDMMView.setVisibility(View.GONE);
        mTvStockName.setVisibility(View.GONE);
        if (mTitleType == 0)
            refreshButton.setVisibility(View.GONE);
        if (tvZkts != null)
            tvZkts.setVisibility(View.GONE);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        param.rightMargin = dipWidth_10;
        relativeLayout.setLayoutParams(param);
    }

    /**
     * Turns a decimal market id into hex for mkcode: "17" gives "11", "33" gives "21". Non-numeric
     * text prints the stack trace and gives ""; empty input gives "".
     */
    private String toHexString(String mkcode) {
        if (!TextUtils.isEmpty(mkcode)) {
            String code = "";
            try {
                int codei = Integer.parseInt(mkcode);
                code = Integer.toHexString(codei);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return code;
        }
        return "";
    }

    /**
     * Shows the xianjia button and price row with the normal hint and hides the shijia row; the
     * server is not asked again here.
     */
    private void toXianjia() {
        if (shijiatype == 10000) {
            return;
        }
        mShijiaIsOn = false;
        mXianjiaWeitBtn.setVisibility(View.VISIBLE);
        mRlContentPrice.setVisibility(View.VISIBLE);
        mStockPriceEditView.setHint(getResources().getString(R.string.price));
        mRlShijiaWeituo.setVisibility(View.GONE);
    }

    @Override
    public void backFromProtocolpage() {
    }

    @Override
    public void handleButtonStatus(boolean status) {
    }

    /**
     * With wjstype 0, only the name, the occupancy label and mSjzgts reset. Otherwise limits,
     * name, price, tips and available text reset too, and the protect-price row collapses in
     * shijia mode. isClearStockCode also empties the code and restores the 0.01 step.
     */
    public void clear(boolean isClearStockCode) {
        // 清除证券名称和价格
        if (wjstype == 0) {
            mTvStockName.setText(STOCK_NAME_DEFAULT);
        } else {
            mTvStockName.setText(STOCK_NAME_DEFAULT);
            clearZhangDieTingData();
            strMinPrice = null;
            strMaxPrice = null;
            strStockName = null;
            mPriceTipsView.setVisibility(View.GONE);
            mTvCouldBuyVolumn.setVisibility(View.INVISIBLE);
            resetCouldBuyTextView();
            mStockPriceEditView.setText("");
            if (mShijiaIsOn && mRlContentPrice != null && mRlContentPrice.getVisibility() == View.VISIBLE) {
                mRlContentPrice.setVisibility(View.GONE);
                mStockPriceEditView.setHint(getResources().getString(R.string.price));
            }
            if (isClearStockCode) {
                mAutoStockCodeEditView.setText(null);
                subValue = 0.01;
            }
            clearFocus();
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                runtimeDataManager.setTransStock(null);
            }
        }
        if (tvZkts != null && tvZkts.getVisibility() == View.VISIBLE) {
            tvZkts.setVisibility(View.INVISIBLE);
        }
        mSjzgts = null;// 每次清除数据时，需要清除一下实际占款天数避免使用之前的数据
    }

    @Override
    public void clearStock() {
        if (handler != null) {
            handler.sendEmptyMessage(HANDLER_CLEAR_DATA);
        }
    }

    /**
     * Title type 10000 builds a plain buy or sell title, with an optional refresh icon that
     * re-requests holdings and the stock. Other types use the shared builder, whose refresh is
     * throttled by canRefresh against mLastRequestTime.
     */
    @Override
    public TitleStruct getTitleStruct() {
        if (mTitleType == 10000) {
            TitleStruct title = new TitleStruct();
            String type = "";
            if (isBuyState) {
                type = getContext().getResources().getString(R.string.wt_menu_mairu);
            } else {
                type = getContext().getResources().getString(R.string.wt_menu_maichu);
            }
            title.setTitle(type);
            if (getContext().getResources().getBoolean(R.bool.is_show_navi_refresh_btn)) {
                ImageView yjhgRefreshImageView = (ImageView) TitleBarViewBuilder.buildImageView(getContext(),
                        R.drawable.hk_refresh_img);
                yjhgRefreshImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a network the refresh icon does nothing.
                        if (!HXNetworkManager.isNetworkAvailable())
                            return;
                        if (weiTuoChicangStockList != null) {
                            if (isBuyState) {
                                weiTuoChicangStockList.requestByRefreshByFrameid(2682, true);
                            } else {
                                weiTuoChicangStockList.requestByRefreshByFrameid(2604, true);
                            }

                        }
                        request();
                    }
                });
                title.setRightView(yjhgRefreshImageView);
            }
            return title;
        }
        builder.setShowRefreshButton(true);
        builder.setRefreshListener(new WeituoTitleBuilder.TitleRefreshListener() {
            @Override
            public void refreshOnClick(View view) {
                CbasTracker.logEventObjects(new Object[]{String.format(
                        "shuaxin.%s", AccountTypeUtils.getAccountTypeTag())});
                if (WeituoAccountManager.getInstance().getWtFlagManager()
                        .canRefresh(System.currentTimeMillis(), mLastRequestTime)) {
                    if (weiTuoChicangStockList != null) {
                        weiTuoChicangStockList.requestByRefresh();
                    }
                    mStockPriceTemp = "null";// 刷新出来的数据不需要进行恢复
                    if (stockInfo != null) {
                        mNeedStockPriceAnimator = true;
                        if (stockWDMMView != null) {
                            stockWDMMView.addRequestToRealdataBuff();
                        }
                        mLastRequestTime = System.currentTimeMillis();
                        requestEditStockCode(stockInfo.mStockCode);
                    }
                }
            }
        });
        builder.setTitleText((String) null);
        TitleStruct titlt = builder.build(getContext(), null);
        refreshButton = (ImageView) titlt.getRightView();
        return FrameIdProvider.applyPageRule(titlt);
    }

    /**
     * After an appropriateness check, an extra code "try_again,<value>" with a code entered
     * re-sends the edit request with risk_confirm set to value; "try_again,1" sends risk_confirm
     * 1. Any other extra code skips this, but sendExtraRequest always runs.
     */
    @Override
    public void handleConfirmRequest() {
        String term = AppropriateManager.getInstance(getContext()).getExtraCode();
        if (!TextUtils.isEmpty(term)) {
            String stockcode = mAutoStockCodeEditView.getText().toString();

            String[] digitConfirm = StringUtils2.split(term, ","); // 格式为 "try_again,确认值"
            if (digitConfirm != null && digitConfirm.length == 2 && TextUtils.equals(digitConfirm[0], "try_again")
                    && !TextUtils.isEmpty(stockcode)) {
                RequestParams requestParams = new RequestParams("reqType", "262144");
                requestParams.put(2102, stockcode);
                requestParams.put(36665, "1");
                requestParams.putExt(new String[]{"reqctrl", "mkcode", "risk_confirm"},
                        new String[]{isBuyState ? "4491" : "4514",
                                toHexString(stockInfo != null ? stockInfo.mMarket : ""), digitConfirm[1]});
                if (mShijiaIsOn && !TextUtils.isEmpty(decisionCode)) {
                    requestParams.put("36647", decisionCode);
                }

                // Sent to the same frame and page as this side's normal edit request.
                MiddlewareProxy.request(isBuyState ? 2682 : 2604, isBuyState ? 1804 : 1805, getInstanceId(), requestParams.parseString());
            }
        }
        AppropriateManager.getInstance(getContext()).sendExtraRequest();
    }

    @Override
    public void handleLoginCancelEvent() {
    }

    @Override
    public void handleLoginFailEvent() {
    }

    /**
     * Makes the next control reply skip its price write; setCtrlStruct restores the flag
     * afterwards.
     */
    @Override
    public void handleLoginSuccssEvent(String errorInfo, String userId) {
        mNeedUpdateStockPrice = false;
    }

    /**
     * Always returns false, whether or not a keyboard was hidden.
     */
    @Override
    public boolean hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
        return false;
    }

    @Override
    public void hideTopView() {
        if (mScrollTitleLayout != null) {
            mScrollTitleLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void homeKeyClick() {
        mIsHomeKeyEvent = true;
    }

    /**
     * Attribute index 0 of the Transaction styleable sets the side; buy is the default.
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Transaction);
        isBuyState = a.getBoolean(0, true);
        a.recycle();
    }

    /**
     * Re-applies colours and backgrounds by side on every onForeground, and needs all views found
     * by init().
     */
    public void initTheme() {
        int firstPageFontColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int c_text_light = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int c_text_dark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int c_green = ThemeManager.getColor(getContext(), R.color.new_green);
        int c_red = ThemeManager.getColor(getContext(), R.color.new_red);
        int c_yellow = ThemeManager.getColor(getContext(), R.color.new_yellow);

        weiTuoChicangStockList.initTheme();
        int paddingLeft = mAutoStockCodeEditView.getPaddingLeft();
        mAutoStockCodeEditView.setHintTextColor(c_text_light);
        mAutoStockCodeEditView.setTextColor(c_text_dark);
        if (isBuyState) {
            mAutoStockCodeEditView.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            mAutoStockCodeEditView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_sale_bg));
        }
        mAutoStockCodeEditView.setPadding(paddingLeft, 0, 0, 0);
        mTvStockName.setTextColor(c_text_dark);
        // 设置+-号
        content_price_sub.initTransationTheme();
        content_price_add.initTransationTheme();
        // 持仓股数调整按钮
        mStockVolumeSub.initTransationTheme();
        mStockVolumeAdd.initTransationTheme();

        if (isBuyState) {
            findViewById(R.id.stockvolume_layout).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_transation_buy_input_bg_color));
            findViewById(R.id.content_price).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_transation_buy_input_bg_color));
        } else {
            findViewById(R.id.stockvolume_layout).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_transation_sale_input_bg_color));
            findViewById(R.id.content_price).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_transation_sale_input_bg_color));
        }

        couldbuy.setTextColor(c_yellow);
        viewMinTitle.setTextColor(c_text_dark);
        viewMaxTitle.setTextColor(c_text_dark);
        viewMinPrice.setTextColor(c_green);
        viewMaxPrice.setTextColor(c_red);

        paddingLeft = mAutoStockCodeEditView.getPaddingLeft();
        mStockVolumeEditView.setHintTextColor(c_text_light);
        mStockVolumeEditView.setTextColor(c_text_dark);
        mStockVolumeEditView.setBackgroundResource(R.drawable.bg_zoom_edit_text);
        if (isBuyState) {
            contentBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_buy_bg));
        } else {
            contentBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_sale_bg));
        }
        mStockVolumeEditView.setPadding(paddingLeft, 0, 0, 0);
        // 设置按钮
        if (isBuyState) {
            buyOrSaleButton.setText(R.string.wt_menu_mairu);
            buyOrSaleButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_btn_buy_bg));
            mShijiaWeitBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_btn_buy_bg));
            mXianjiaWeitBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_btn_buy_bg));
        } else {
            buyOrSaleButton.setText(R.string.wt_menu_maichu);
            buyOrSaleButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_btn_sale_bg));
            mShijiaWeitBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_btn_sale_bg));
            mXianjiaWeitBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_btn_sale_bg));
        }
        // 委托价格
        mStockPriceEditView.setHintTextColor(c_text_light);
        mStockPriceEditView.setTextColor(c_text_dark);
        mStockPriceEditView.setBackgroundResource(R.drawable.bg_zoom_edit_text);
        // 历史查询
        mLlStockSearch.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView mStockLog = (TextView) findViewById(R.id.tip);
        mStockLog.setTextColor(c_text_dark);
        mStockLog.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));

        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listView.setDividerHeight(1);

        mStockListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        mStockListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        mDelHistoryBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mAllChiCang.setTextColor(firstPageFontColor);
        mHalfChicang.setTextColor(firstPageFontColor);
        mOneFourChicang.setTextColor(firstPageFontColor);
        mOneThirdChicang.setTextColor(firstPageFontColor);
        mAllChiCang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        mHalfChicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        mOneFourChicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        mOneThirdChicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        mTvCouldBuyVolumn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.buy_price_value_popbg));
        // Alpha 210 of 255 makes the money popup slightly transparent.
        mTvCouldBuyVolumn.getBackground().setAlpha(210);
        // 涨跌停区域的样式
        initZhangDieTingTheme();
        // 滚动布局的样式
        initSrollerTitleTheme();
        contentBtn.setTextColor(c_text_dark);
    }

    /**
     * True only for positive whole numbers without a leading zero, via DIGITAL_PATTERN.
     */
    public boolean isDigital(String numberString) {
        boolean isAllDigital = false;

        if (DIGITAL_PATTERN.matcher(numberString).matches()) {
            isAllDigital = true;
        }

        return isAllDigital;
    }

    /**
     * Fills the price from a tapped quote level. Empty or "--" values are ignored. In shijia mode
     * taps are ignored too, unless the stock is Kcb, Sb-only with isJyfsB, or Bjs: the cases that
     * keep a price field.
     */
    @Override
    public void notifySelectPrice(String sValue) {
        if (sValue == null || "".equals(sValue) || "--".equals(sValue)) {
            return;
        }
        if (mShijiaIsOn && !MarketUtils.isKcbInfo(stockInfo)
                && !(MarketUtils.isSanBanOnlyMarket(stockInfo) && transactionHeadView.isJyfsB())
                && !MarketUtils.isBjsMarket(stockInfo.mMarket)) {
            return;
        }
        mNeedStockPriceAnimator = true;
        setStockPriceContent(sValue);
        sendCbas("price", "dangwei");

    }

    /**
     * A holding tapped in the list. A missing market is looked up first (reply 1006 on mHandler);
     * then the page scrolls to the top.
     */
    @Override
    public void notifySelectStock(EQBasicStockInfo info) {
        hideSoftKeyboard();
        clearFocus();
        if (info == null || TextUtils.isEmpty(info.mMarket)) {
            requestMarketIdAndClearData(info, 1006);
        } else {
            handleCode(info.mStockCode, info.mMarket, HANDLER_SET_EDIT_CODE_FROM_LIST);
        }
        mTransactionScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Runs before the page hides. The confirmation closes first, isInBackground blocks late
     * replies, search mode closes, and listeners and real-time data stop. The code is kept for
     * restore and this side's shijia state is saved. Each open dialog is dismissed and dropped.
     */
    @Override
    public void onBackground() {
        if (mOnBackDialogDimissListener != null) {
            mOnBackDialogDimissListener.onBackgroundCallback();
        }
        isInBackground = true;
        setCtrlVisibility(false);
        if (mLlStockSearch.getVisibility() == View.VISIBLE) {
            mLlStockSearch.setVisibility(View.GONE);
        }
        weiTuoChicangStockList.setonForegroundFlag(false);
        controller.pause();
        stockWDMMView.clearData();
        transactionHeadView.clearData();
        // Also stops real-time data for id 2250 at the middleware level, not only in the views.
        MiddlewareProxy.requestStopRealTimeData(2250);
        if (stockInfo != null) {
            String code = stockInfo.mStockCode;
            if (code != null) {
                mStockCodeTemp = code;//离开页面后数据注销掉，但是需要保存当前股票code
            }
        }
        if (!mIsHomeKeyEvent) {
            mTransactionScrollView.smoothScrollTo(0, 0);
        }
        AppContext.getInstance().getRuntimeDataManager().setWeiTuoUseShijia(isBuyState, mShijiaIsOn);
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
        if (shiJiaDialog != null && shiJiaDialog.isShowing()) {
            shiJiaDialog.dismiss();
            shiJiaDialog = null;
        }
        if (mFxjsDialog != null && mFxjsDialog.isShowing()) {
            mFxjsDialog.dismiss();
            mFxjsDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == buyOrSaleButton) {
            // The order flow runs only when HexinUtils.isDoubleClick returns false.
            if (!HexinUtils.isDoubleClick()) {
                handleBuyOrSellBtnEvent();
            }
        } else if (view == content_price_sub) {// 价格-
            String content = mStockPriceEditView.getText().toString();
            if (StringUtils4.isValidPrice(content)) {
                // 点击+-按钮时 edittext 获得焦点
                mStockPriceEditView.requestFocus();
                // A step that would reach zero or below keeps the old price: 0.01 minus 0.01 stays
                // 0.01. The result is formatted with subValue's text as pattern and dropped when
                // longer than STOCK_PRICE_EDITVIEW_MAXLENTH.
                double price = Double.parseDouble(content);
                double temp = price - subValue;
                price = temp > 0 ? temp : price;
                String priceStr = DecimalFormatFactory.createDecimalFormat(subValue + "").format(price);
                if (priceStr.length() > STOCK_PRICE_EDITVIEW_MAXLENTH) {
                    return;
                }
                setStockPriceContent(priceStr);
                Editable editabletext = mStockPriceEditView.getText();
                if (editabletext != null) {
                    String editableString = editabletext.toString();
                    if (editableString != null) {
                        Selection.setSelection(editabletext, editableString.length());
                    }
                }
            }
            sendCbas("price", "spin");
        } else if (view == content_price_add) {
            String content = mStockPriceEditView.getText().toString();
            if (StringUtils4.isValidPrice(content)) {
                // 点击+按钮时 edittext 获得焦点
                mStockPriceEditView.requestFocus();
                // Adding has no bound except the same text-length limit.
                double price = Double.parseDouble(content);
                double temp = price + subValue;
                String priceStr = DecimalFormatFactory.createDecimalFormat(subValue + "").format(temp);
                if (priceStr.length() > STOCK_PRICE_EDITVIEW_MAXLENTH) {
                    return;
                }
                setStockPriceContent(priceStr);
                Editable editabletext = mStockPriceEditView.getText();
                if (editabletext != null) {
                    String editableString = editabletext.toString();
                    if (editableString != null) {
                        Selection.setSelection(editabletext, editableString.length());
                    }
                }
            }
            sendCbas("price", "spin");
        } else if (view == mDelHistoryBtn) {// 清除历史记录
            performDeleteBtn();
            CbasTracker.logCurrentPageEvent("qingchu");
        } else if (view == mStockVolumeSub || view == mStockVolumeAdd) {
            // Volume buttons act only once a stock is chosen.
            if (stockInfo != null) {
                setStockVolume(view == mStockVolumeAdd);
            }
        } else if (view.getId() == R.id.zhangting_layout) {// 涨停价
            // Tapping a limit area copies its shown price unless it is empty or "--".
            String zhangting = viewMaxPrice.getText().toString();
            if (!TextUtils.isEmpty(zhangting) && !"--".equals(zhangting)) {
                mNeedStockPriceAnimator = true;
                setStockPriceContent(zhangting);
            }
            sendCbas("price", "rose");
        } else if (view.getId() == R.id.dieting_layout) {
            String dieting = viewMinPrice.getText().toString();
            if (!TextUtils.isEmpty(dieting) && !"--".equals(dieting)) {
                mNeedStockPriceAnimator = true;
                setStockPriceContent(dieting);
            }
            sendCbas("price", "drop");
        } else if (view == mAllChiCang || view == mOneFourChicang || view == mOneThirdChicang || view == mHalfChicang) {
            // 获取标识位
            Object tag = view.getTag(R.id.tag_cangwei_btn);
            // Each position button carries its key in tag R.id.tag_cangwei_btn; a missing tag
            // passes -1.
            handleOnHexinSpecialKeyClickedEvent(tag instanceof Integer ? (Integer) tag : -1, mStockVolumeEditView, null,
                    false);
        } else if (view.getId() == R.id.spinner_shijia_weituo) {
            // The strategy dialog opens only once a stock name is shown, and not while the Text
            // sentinel is on the button.
            if (mTvStockName.getText().equals(STOCK_NAME_DEFAULT) || mTvStockName.getText().equals(STOCK_NAME_DEFAULT)) {
                return;
            }
            if (mShijiaIsOn && contentBtn.getText().toString().equals(Text)) {
                return;
            }
            showShiJiaDialog();
        } else if (view == mShijiaWeitBtn || view == mXianjiaWeitBtn) {
            // Both mode buttons pass mShijiaIsOn, so any tap leaves the current mode.
            handleShiJiaWeiTuoClickEvent(mShijiaIsOn);
        } else if (view == mPriceTipsView) {
            KCBPriceLimitManger.INSTANCE.showLimitDialog(getContext());
        }
    }

    /**
     * init() must run before clearZhangDieTingData, which uses views init() finds.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        clearZhangDieTingData();
    }

    /**
     * Restores the page: theme, history, this side's holdings, trading mode, IME labels and
     * keyboard. The saved volume and price come back when the same stock is still selected. A
     * stock whose code still fills the field is re-queried; with no stock the form is cleared.
     */
    @Override
    public void onForeground() {
        initTheme();
        controller.resume();
        isInBackground = false;
        weiTuoChicangStockList.setonForegroundFlag(true);
        // 刷新持仓和可用
        if (isBuyState) {
            weiTuoChicangStockList.requestByRefreshByFrameid(2682, true);
        } else {
            weiTuoChicangStockList.requestByRefreshByFrameid(2604, true);
        }
        hiddenListView(false);// 先隐藏ListView并对交易的界面做相应的处理
        clearFocus();
        initImeInfo();
        initSoftKeyBoard();
        buyOrSaleButton.setClickable(true);
        // Restoring needs the saved code to equal the selected stock and a non-zero saved volume;
        // otherwise the volume is cleared.
        boolean isSameStock = stockInfo != null && !TextUtils.isEmpty(mStockCodeTemp)
                && mStockCodeTemp.equals(stockInfo.mStockCode);
        if (isSameStock && stockVolumeTemp != 0) {// 切换页面，股票切换不恢复数据
            mStockVolumeEditView.setRunAnimator(false);
            mStockVolumeEditView.setText(stockVolumeTemp + "");
            if (isStockPriceValid(mStockPriceTemp)) {
                setStockPriceContent(mStockPriceTemp);
            }
        } else {
            mStockVolumeEditView.setText(null);
        }
        mIsHomeKeyEvent = false;// 使用完成后要恢复默认值
        AppropriateManager.getInstance(getContext()).setCallbackAndCheck(this, true);
        if (stockInfo == null) {
            handler.sendEmptyMessage(HANDLER_CLEAR_DATA);
        } else if (!TextUtils.isEmpty(stockInfo.mStockCode)
                && mAutoStockCodeEditView.getText().toString().equals(stockInfo.mStockCode)) {
            requestEditStockCode(stockInfo.mStockCode);
            if (stockWDMMView != null) {
                stockWDMMView.clearData();
                stockWDMMView.setStockInfo(stockInfo);
            }
            if (transactionHeadView != null) {
                transactionHeadView.clearData();
            }
        }
        // The quote request is re-sent on every foreground, with or without a stock.
        if (stockWDMMView != null) {
            stockWDMMView.request();
        }
    }

    /**
     * listView holds history on the buy side and positions on the sell side; mStockListView holds
     * search results, and picking from it also clears the volume. A stock without a market is
     * looked up first.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EQBasicStockInfo info = null;
        if (parent == listView) {
            if (isBuyState) {
                if (controller.getSearchLogListAdapter() == null)
                    return;
                info = EQBasicStockInfo.converter(controller.getSearchLogListAdapter().getItem(position));
                saveCodeToSeachLog(info);
            } else {
                if (controller.getPositionsAdapter() == null)
                    return;
                PositionItem item = controller.getPositionsAdapter().getItem(position);
                info = new EQBasicStockInfo(item.stockName, item.stockCode);
            }
        } else if (parent == mStockListView) {
            info = EQBasicStockInfo.converter(controller.getStockListAdapter().getItem(position));
            saveCodeToSeachLog(info);
            MiddlewareProxy.updateStockInfoToDb(info);
            mStockVolumeEditView.setText(null);
        }
        if (TextUtils.isEmpty(info.mMarket)) {
            requestMarketIdAndClearData(info, 1006);
        } else {
            handleCode(info.mStockCode, info.mMarket, HANDLER_SET_EDIT_CODE_FROM_LIST);
        }

    }

    /**
     * Tears down listeners, clients and pending messages. The static stockInfo and the saved
     * volume are reset, so the next page starts empty.
     */
    @Override
    public void onRemove() {
        controller.destroy();
        WeituoLoginManager.getInstance().unregisterListener(this);
        HomeKeyManager.getInstance().unregisterListener(this);
        mSoftKeyboard = null;
        if (stockWDMMView != null) {
            stockWDMMView.onRemove();
            stockWDMMView.removeStockWDMMSelectChangeListner(this);
        }

        InstanceRegistry.unregister(this);
        if (client != null) {
            client.onRemove();
        }
        ShijiaManager.getInstance().removeListener();
        if (weiTuoChicangStockList != null) {
            weiTuoChicangStockList.onRemove();
            weiTuoChicangStockList.removeItemClickStockSelectListner(this);
        }

        // Both handlers drop pending messages, so nothing queued runs after removal.
        handler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        stockVolumeTemp = 0;
        builder.release();
        stockInfo = null;
        mCouldBuyOrSaleCount = 0;
        AppropriateManager.getInstance(getContext()).reset();
        if (mZktsclient != null) {
            mZktsclient.onRemove();
            mZktsclient = null;
        }
        if (mKcbKzzRiskManager != null) {
            mKcbKzzRiskManager.dispose();
            mKcbKzzRiskManager = null;
        }
    }

    /**
     * Quote updates refresh the limit labels and pass the head-view ids and values to
     * transactionHeadView.
     */
    @Override
    public void onStockWDMMDataChange(String dataTheme, int[] idsSale, String[] valuesSale, int[] showFlagSale) {
        handleCankaoPriceChange();
        transactionHeadView.handleTransactionHeadDataChange(stockInfo, idsSale, valuesSale, showFlagSale);
    }

    /**
     * @param user
     * @param userId
     * @param loginInfo
     * @return 为true则表示切换成功
     */
    @Override
    public boolean onWeituoSwitchAccountSuccess(String user, String userId, WeituoLoginInfo loginInfo) {
        // A true from super means it handled the switch, and this method then returns false.
        // Otherwise the title is rebuilt, old holdings dropped and re-requested, quotes resumed,
        // and the stock re-queried before returning true.
        if (super.onWeituoSwitchAccountSuccess(user, userId, loginInfo))
            return false;
        // 如果切换账户成功，则重新请求该页面的数据
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().updateTitleBar(getTitleStruct(), null);
        }
        weiTuoChicangStockList.clearData();//账户切换时，先清除掉之前的数据，避免使用错误数据
        if (weiTuoChicangStockList != null) {
            weiTuoChicangStockList.requestByRefresh();
        }
        if (stockWDMMView != null) {
            stockWDMMView.addRequestToRealdataBuff();
        }
        if (stockInfo != null) {
            requestEditStockCode(stockInfo.mStockCode);
        }
        return true;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        // Takes a stock handed over by another page. It is cloned and the source cleared so it is
        // used once; a non-zero order number is kept as the volume to restore for that code.
        if (data == null)
            return;
        Object value = data.getValue();
        // Only EQBasicStockInfo values that report a valid code are accepted.
        if (!(value instanceof EQBasicStockInfo) || !((EQBasicStockInfo) value).isStockCodeValiable()) {
            return;
        }
        try {
            stockInfo = (EQBasicStockInfo) ((EQBasicStockInfo) value).clone();
            ((EQBasicStockInfo) value).clearStockInfo();
            if (stockInfo != null && stockInfo.mWTOrderNum != 0) {
                stockVolumeTemp = stockInfo.mWTOrderNum;
                mStockCodeTemp = stockInfo.mStockCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        // Routes every reply through handler. Control structs are dropped in background. Text id
        // 3047 becomes the warning dialog, other texts notices, and tables positions; interact
        // structs pass only with id 3049.
        if (stuff instanceof StuffCtrlStruct) {
            if (isInBackground) {
                return;
            }
            StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuff;
            Message mess = Message.obtain();
            mess.what = HANDLER_CTRL_UPDATE;
            mess.obj = ctrlStruct;
            if (handler != null) {
                handler.sendMessage(mess);
            }
        } else if (stuff instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) stuff;
            int id = textStruct.getId();
            Message mes = Message.obtain();
            if (id == TUISHI_BACK_TEXT_ID) {
                mes.what = HANDLER_SHOW_ALERTDIALOG;
                mes.obj = textStruct;
                if (handler != null) {
                    handler.sendMessage(mes);
                }
                return;
            }
            mes.what = HANDLER_TEXT_UPDATE;
            mes.obj = textStruct;
            if (handler != null) {
                handler.sendMessage(mes);
            }
        } else if (stuff instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) stuff;
            Message msg_m = Message.obtain();
            msg_m.what = HANDLER_TABLE_UPDATE;
            msg_m.obj = tableStruct;
            if (handler != null) {
                handler.sendMessage(msg_m);
            }
        } else if (stuff instanceof StuffInteractStruct) {
            StuffInteractStruct interactStruct = (StuffInteractStruct) stuff;
            int id = interactStruct.getId();
            Message mes = Message.obtain();
            if (id == INTERACT_DIALOG_TEXT_ID) {
                mes.what = HANDLER_SHOW_SPECIALDIALOG;
                mes.obj = interactStruct;
                if (handler != null) {
                    handler.sendMessage(mes);
                }
            }
        }
    }

    @Override
    public void request() {
        // Without a logged-in account the login page opens. A stock without a market is looked up
        // first, otherwise it reloads; with no stock the form is cleared.
        if (MiddlewareProxy.getCommonLoginWeiTuoAccount() == null) {
            gotoWeituoLoginFirst();
            return;
        }
        // 到交易页面需要刷新
        if (stockInfo != null) {
            if (TextUtils.isEmpty(stockInfo.mMarket)) {
                requestMarketIdAndClearData(stockInfo, 1006);
            } else {
                handleCode(stockInfo.mStockCode, stockInfo.mMarket, HANDLER_SET_EDIT_CODE);
            }
        } else {
            clearWDMMView();
            clear(true);
            mStockVolumeEditView.setText(null);
            setStockPriceContent(null);
        }

    }

    /**
     * 查询市场，清空数据
     *
     * @param handler_action 查询结果返回时的消息类型
     */
    public void requestMarketIdAndClearData(EQBasicStockInfo info, int handler_action) {
        // Clears volume and quotes and sets stockInfo to info during the lookup. StockSearchClient
        // reports back on mHandler with what equal to handler_action.
        mStockVolumeEditView.setText(null);
        stockWDMMView.clearData();
        transactionHeadView.clearData();
        stockInfo = info;
        // The search client is created on first use and reused afterwards.
        if (mStockSearchClient == null) {
            mStockSearchClient = new StockSearchClient(mHandler);
        }
        mStockSearchClient.fillMarket(info, handler_action);
    }

    public void showShiJiaDialog() {
        // Posted, so the dialog is built after the current UI work; nothing opens while marketId
        // is null. Config is_used_new_sjwt_dialog, default 10000, picks the custom dialog, else a
        // platform AlertDialog. Both use fundNameIndex as the checked item and buttonOnClick as
        // listener.
        post(new Runnable() {
            @Override
            public void run() {
                if (marketId != null) {
                    String[] shijiaDecisionNames = ShijiaManager.getInstance().getShijiaDecisionName(marketId, stockInfo);
                    FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
                    boolean returnFlag = functionManager != null
                            && functionManager.getInt("is_used_new_sjwt_dialog", 10000) == 10000;
                    if (returnFlag) {
                        shiJiaDialog = DialogFactory.createSingleChoiceDialog(getContext(),
                                getResources().getString(R.string.title_sjwtfs_dialog),// 委托方式
                                shijiaDecisionNames,
                                getResources().getString(com.mylibrary.R.string.cancel),
                                fundNameIndex, buttonOnClick);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(getResources().getString(R.string.title_sjwtfs_dialog));
                        if (shijiaDecisionNames != null) {
                            builder.setSingleChoiceItems(shijiaDecisionNames, fundNameIndex, buttonOnClick);
                        }
                        builder.setNegativeButton(getResources().getString(com.mylibrary.R.string.cancel), buttonOnClick);
                        shiJiaDialog = builder.create();
                    }
                    shiJiaDialog.show();
                }
            }
        });
    }

    @Override
    public void showTopView() {
        if (mScrollTitleLayout != null) {
            mScrollTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        // Wires the page once after inflation: reads config, registers login and home listeners,
        // finds views, builds adapters by side and sets the default mode. Several listeners use
        // views found earlier, so the order of these steps matters.
        mTitleType = MiddlewareProxy.getFunctionManager().getInt("weituo_transation_page_title", 0);
        isSuooprtKcbType = MiddlewareProxy.getFunctionManager().getInt("is_support_kcb_in_transaction", 0);
        mIsKcbProtectPrice = MiddlewareProxy.getFunctionManager().getInt("is_show_kcb_protect_price_default", 0) == 10000;

        isKcbSupportShowPriceLimit = getResources().getBoolean(
                R.bool.is_kcb_show_cankao_pricelimit);
        isCybSupportShowPriceLimit = getResources().getBoolean(
                R.bool.is_cyb_show_cankao_pricelimit);
        WeituoLoginManager.getInstance().registerListener(this);
        HomeKeyManager.getInstance().registerListener(this);

        // 设置输入框外边距
        Resources res = getContext().getResources();
        // Margins are precomputed in pixels for shrinkAET and stretchAET.
        dipWidth_10 = (int) res.getDimension(R.dimen.weituo_transaction_input_margin_left);
        dipWidth_7 = (int) res.getDimension(R.dimen.weituo_transaction_input_margin_right);

        String stock_codes = res.getString(R.string.stock_codes);
        mLlStockSearch = (LinearLayout) findViewById(R.id.stock_search);
        if (stock_codes == null) {
            stockCodeStart = new String[]{"00", "01", "02", "09", "104", "105", "106", "107", "110", "113",
                    "12", "13", "19", "200", "203", "40", "43", "3", "6"};
        } else {
            stockCodeStart = stock_codes.split(":"); // 特殊的股票代码开头
        }
        handler = new MyUIHandler();
        transactionHeadView = (TransactionHeadView) findViewById(R.id.stock_head);
        stockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        stockWDMMView.addStockWDMMSelectChangeListner(this);
        // The quote view reports the head-view data ids to this page through
        // onStockWDMMDataChange.
        stockWDMMView.setStockWDMMDataChangeListener(this, TransactionHeadView.STOCK_HEAD_DATA_IDS);
        mAutoStockCodeEditView = (EditText) findViewById(R.id.auto_stockcode);
        mAutoStockCodeEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // In search mode each edit cancels the pending query and schedules one 500 ms
                // later; mHandler runs it only if the text is still the same. Typing "6", "60",
                // "600" quickly gives one query, for "600". An empty field hides results and shows
                // history.
                if (!mIsSearchViewVisisble) {
                    return;
                }
                mCurrentEditString = s.toString();
                mHandler.removeMessages(HANDLER_REQUEST_DATA);
                if (mCurrentEditString.length() > 0) {
                    mLlStockSearch.setVisibility(View.INVISIBLE);
                    mStockListView.setVisibility(View.VISIBLE);
                    Message msg = mHandler.obtainMessage(HANDLER_REQUEST_DATA, mCurrentEditString);
                    mHandler.sendMessageDelayed(msg, QUICK_INPUT_SPACE);
                } else {
                    mStockListView.setVisibility(View.GONE);
                    if (isBuyState) {
                        int visibility = controller.getSearchLogListAdapter().getCount() > 0 ? View.VISIBLE
                                : View.GONE;
                        mFooterLayout.setVisibility(visibility);
                    }
                    mLlStockSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textViewRecentText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });
        mTvStockName = (TextView) findViewById(R.id.stockname);
        wjstype = MiddlewareProxy.getFunctionManager().getInt("wenjiaosuo", 10000);
        if (wjstype == 0) {
            mAutoStockCodeEditView.setHint("份额代码");
            mTvStockName.setText(STOCK_NAME_DEFAULT);
        }
        // The sell side also builds a positions adapter, used by listView and the table handler;
        // the buy side builds none.
        if (isBuyState) {
            controller = new StockAdapterController.StockAdapterControllerBuilder()
                    .setContext(getContext()).setStockBuilder(
                            new ControllerAdapterBuilder.StockBuilder()
                                    .setOnHideSoftKeyboardListener(this)).setLogBuilder(new ControllerAdapterBuilder.LogBuilder()).build();
        } else {
            controller = new StockAdapterController.StockAdapterControllerBuilder()
                    .setContext(getContext()).setStockBuilder(
                            new ControllerAdapterBuilder.StockBuilder()
                                    .setOnHideSoftKeyboardListener(this)).setLogBuilder(new ControllerAdapterBuilder.LogBuilder())
                    .setPositionBuilder(new ControllerAdapterBuilder.PositionBuilder()).build();
        }

        mStockListView = (ListView) findViewById(R.id.stock_search_list);
        mStockListView.setOnItemClickListener(this);
        mStockListView.setDividerHeight(1);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        // Dragging the history or positions list hides the keyboard. The touch is not consumed, so
        // scrolling still works.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent moveEvent) {
                int action = moveEvent.getAction();
                if (v == listView) {
                    if (MotionEvent.ACTION_MOVE == action && mSoftKeyboard != null) {
                        mSoftKeyboard.hideKeyboard();
                    }
                }
                return false;
            }
        });
        listView.setDividerHeight(1);

        // History is loaded first so the panel and footer visibility below can use its count.
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();

        mFooterLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.view_delete_stock_history_layout, listView, false);
        mDelHistoryBtn = (Button) mFooterLayout.findViewById(R.id.delete_stock_history_btn);
        mDelHistoryBtn.setOnClickListener(this);

        mStockListView.setAdapter(controller.getStockListAdapter());
        if (isBuyState) {
            // On the buy side an empty history hides the panel and footer at start-up.
            if (controller.getSearchLogListAdapter().getCount() <= 0) {
                mLlStockSearch.setVisibility(View.GONE);
                mFooterLayout.setVisibility(View.GONE);
            } else {
                mFooterLayout.setVisibility(View.VISIBLE);
            }
            // The footer is added before setAdapter, which older ListView versions require.
            listView.addFooterView(mFooterLayout);
            listView.setAdapter(controller.getSearchLogListAdapter());
        } else {
            listView.setAdapter(controller.getPositionsAdapter());
        }

        // Slide-out animation reused by hiddenListView.
        hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);

        content_price_sub = (WeituoAdjustButton) findViewById(R.id.content_price_sub);
        content_price_add = (WeituoAdjustButton) findViewById(R.id.content_price_add);
        content_price_sub.setBuy(isBuyState);
        content_price_sub.setAdd(false);
        content_price_sub.setOnClickListener(this);
        content_price_add.setBuy(isBuyState);
        content_price_add.setAdd(true);
        content_price_add.setOnClickListener(this);

        couldbuy = (TextView) findViewById(R.id.couldbuy);
        mTvCouldBuyVolumn = (TextView) findViewById(R.id.couldbuy_volumn);
        viewMinTitle = (TextView) findViewById(R.id.dieting_title);
        viewMaxTitle = (TextView) findViewById(R.id.zhangting_title);
        viewMinPrice = (TextView) findViewById(R.id.dietingprice);
        viewMaxPrice = (TextView) findViewById(R.id.zhangtingprice);

        DimenUtils.DimensionHelper.setTextSize(getContext(), viewMinTitle, com.evtanix.lib.hxui.R.dimen.hxui_dp_12);
        DimenUtils.DimensionHelper.setTextSize(getContext(), viewMinPrice, com.evtanix.lib.hxui.R.dimen.hxui_dp_12);
        DimenUtils.DimensionHelper.setTextSize(getContext(), viewMaxTitle, com.evtanix.lib.hxui.R.dimen.hxui_dp_12);
        DimenUtils.DimensionHelper.setTextSize(getContext(), viewMaxPrice, com.evtanix.lib.hxui.R.dimen.hxui_dp_12);

        // 持仓数量调整按钮
        mStockVolumeSub = (WeituoAdjustButton) findViewById(R.id.stockvolume_sub);
        mStockVolumeSub.setBuy(isBuyState);
        mStockVolumeSub.setAdd(false);
        mStockVolumeSub.setOnClickListener(this);

        mStockVolumeAdd = (WeituoAdjustButton) findViewById(R.id.stockvolume_add);
        mStockVolumeAdd.setBuy(isBuyState);
        mStockVolumeAdd.setAdd(true);
        mStockVolumeAdd.setOnClickListener(this);

        mStockVolumeEditView = (ZoomInAndOutEditText) findViewById(R.id.stockvolume);
        mStockVolumeEditView.setScaling(0.2);
        mStockVolumeEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every volume edit clears both source flags, refreshes the money needed, saves
                // the volume for restore and prompts the keyboard.
                String volumn = s.toString();
                isFromVolumeChangeBtn = false;
                isFromClickCangwei = false;
                handlePriceOrVolumeChange(mStockPriceEditView.getText().toString(), volumn);
                if (StringUtils4.isDigits(volumn)) {
                    stockVolumeTemp = Long.parseLong(volumn);
                } else {
                    stockVolumeTemp = 0;
                }
                notifyStockInfoChange();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                isCheckInputZero = TextUtils.isEmpty(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        mPriceTipsView = findViewById(R.id.iv_pricelimit_tips);
        mPriceTipsView.setOnClickListener(this);
        buyOrSaleButton = (Button) findViewById(R.id.btn_transaction);
        buyOrSaleButton.setOnClickListener(this);
        weiTuoChicangStockList = (WeiTuoChicangStockListNew) findViewById(R.id.chicang_stock_list);
        weiTuoChicangStockList.setInTransaction(true);
        weiTuoChicangStockList.addItemClickStockSelectListner(this);

        mStockPriceEditView = (ZoomInAndOutEditText) findViewById(R.id.stockprice);
        mStockPriceEditView.setScaling(0.2);
        mStockPriceEditView.addTextChangedListener(new android.text.TextWatcher() {
            private int cursorIndex;
            private String tmp = null;
            private String beforeString = null;

            // Price watcher. An invalid entry hides the money popup and resets the buy label. A
            // leading dot or a second dot reverts to the text before the edit and shows a toast. A
            // valid change updates the money and, on the buy side, asks for a new available count
            // unless the change came from a reply.
            public void afterTextChanged(Editable s) {
                String price = s.toString();
                mStockPriceTemp = price;
                int priceLengthNew = price.length();
                StringBuffer error_sb = new StringBuffer();
                if (StockInputHelper.isInvalidQuantity(price)) {
                    if (mTvCouldBuyVolumn.getVisibility() == View.VISIBLE) {
                        mTvCouldBuyVolumn.setVisibility(View.INVISIBLE);
                    }
                    // The buy label resets except right after switching to Kcb shijia, while the
                    // protect price is untouched.
                    if (isBuyState && couldbuy.getVisibility() == View.VISIBLE && !isFirst2ShijiaWithourProtectPriceChange) {
                        resetCouldBuyTextView();
                    }
                    notifyStockInfoChange();
                    return;
                }
                // tmp holds the text written back after an error, so the setStockPriceContent call
                // below re-enters this watcher and stops here.
                if (price.equals(tmp)) {
                    return;
                }
                int count = 0;
                int k;
                boolean hasError = false;
                // Counts dots; a dot at index 0 or a second dot stops the scan with the matching
                // message.
                for (k = 0; k < price.length(); k++) {
                    if (price.charAt(k) == '.') {
                        // 小数点不放在第一位
                        if (k == 0) {
                            hasError = true;
                            // 请输入合法内容
                            error_sb.append(getResources().getString(R.string.weituo_price_notice1));
                            break;
                        }
                        count++;
                    }
                    // 2个以上小数点不合法
                    if (count > 1) {
                        hasError = true;
                        // 请输入合法内容
                        error_sb.append(getResources().getString(R.string.weituo_price_notice2));
                        break;
                    }
                }
                if (hasError) {
                    // Example: typing "." after "1.2" gives "1.2."; the second dot fails and "1.2"
                    // is restored. The cursor becomes the saved index minus the one removed
                    // character, 3 - 1 = 2.
                    tmp = beforeString;
                    priceLengthNew = tmp.length();
                    // 恢复前一次正确输入的价格
                    setStockPriceContent(tmp);
                    // 修改光标位置
                    Editable etext = mStockPriceEditView.getText();
                    if (etext != null) {
                        int trueIndex = Math.min(cursorIndex - (price.length() - priceLengthNew), etext.toString()
                                .length());
                        Selection.setSelection(etext, trueIndex);
                        mStockPriceEditView.invalidate();
                        ToastUtil.makeText(getContext(), error_sb.toString(), 4000, 0).show();
                    }
                } else {
                    handlePriceOrVolumeChange(price, mStockVolumeEditView.getText().toString());
                    // 价格由股票信息返回时不触发查询
                    if (isReqForStockPick) {
                        isReqForStockPick = false;
                        return;
                    }
                    // 当价格输入，并不为空，触发查询
                    if (!TextUtils.isEmpty(price)) {
                        if (isBuyState) {
                            if (client == null) {
                                client = new PriceChangeRequestClient();
                            }
                            client.request();
                        }
                    } else {
                        // 买的状态价格清空，同时要清空可买
                        if (isBuyState) {
                            if (!isKcbShijia()) {
                                resetCouldBuyTextView();
                            }
                        }
                    }
                }
                notifyStockInfoChange();
            }

            public void beforeTextChanged(CharSequence s, int spacesBeFore, int oldTextLength, int newTextLength) {
                cursorIndex = mStockPriceEditView.getSelectionStart();
                beforeString = s.toString();
            }

            public void onTextChanged(CharSequence s, int spacesBeFore, int oldTextLength, int newTextLength) {
            }
        });

        // The view scrolled by the keyboard listener; while it is null the listener does nothing.
        container = findViewById(com.evtanix.zzyq.R.id.container);

        mZhangTingLayout = findViewById(R.id.zhangting_layout);
        mZhangTingLayout.setOnClickListener(this);
        mDieTingLayout = findViewById(R.id.dieting_layout);
        mDieTingLayout.setOnClickListener(this);
        mTransactionScrollView = (TransactionScrollView) findViewById(R.id.main_scroller);

        // Position buttons show only for volume keyboard types 4, 10 and 12.
        int keyboardType = getVolumeKeyboardType();
        if (keyboardType != 4 && keyboardType != 10 && keyboardType != 12) {
            findViewById(R.id.cangwei_layout).setVisibility(View.GONE);
        }
        mAllChiCang = (TextView) findViewById(R.id.all_chicang);
        // Tags -60000 to -60003 are the keyCodes cangWeiCalculate receives from the four buttons.
        mAllChiCang.setTag(R.id.tag_cangwei_btn, Integer.valueOf(-60000));

        mHalfChicang = (TextView) findViewById(R.id.half_chicang);
        mHalfChicang.setTag(R.id.tag_cangwei_btn, Integer.valueOf(-60001));

        mOneThirdChicang = (TextView) findViewById(R.id.one_third_chicang);
        mOneThirdChicang.setTag(R.id.tag_cangwei_btn, Integer.valueOf(-60002));

        mOneFourChicang = (TextView) findViewById(R.id.one_four_chicang);
        mOneFourChicang.setTag(R.id.tag_cangwei_btn, Integer.valueOf(-60003));
        mAllChiCang.setOnClickListener(this);
        mHalfChicang.setOnClickListener(this);
        mOneFourChicang.setOnClickListener(this);
        mOneThirdChicang.setOnClickListener(this);
        mScrollTitleLayout = findViewById(R.id.scroller_title_layout);
        mShijiaWeitBtn = (Button) findViewById(R.id.b_shijia_weituo);
        mShijiaWeitBtn.setOnClickListener(this);
        mXianjiaWeitBtn = (Button) findViewById(R.id.b_xianjia_weituo);
        mXianjiaWeitBtn.setOnClickListener(this);
        contentBtn = (Button) findViewById(R.id.spinner_shijia_weituo);
        contentBtn.setOnClickListener(this);

        // Registers for strategy data and loads the map before any mode switch uses it.
        ShijiaManager.getInstance().registerListener(this);
        ShijiaManager.getInstance().initShijiaMap();
        // ButtonOnClick starts with index 1, but the dialog's checked item comes from
        // fundNameIndex.
        buttonOnClick = new ButtonOnClick(1);
        mRlContentPrice = (RelativeLayout) findViewById(R.id.layout_xianjia);
        mRlShijiaWeituo = (RelativeLayout) findViewById(R.id.layout_shijia);
        mViewContentPrice = (RelativeLayout) findViewById(R.id.content_price);
        // 默认是现价状态
        handleShiJiaWeiTuoClickEvent(true);

        // Read after the default-mode call above, so that call ran with shijiatype still 0 and
        // toXianjia took effect at start-up. From then on, 0 shows the xianjia button and any
        // other value hides it.
        shijiatype = MiddlewareProxy.getFunctionManager().getInt("ptwt_shijia", 10000);
        if (shijiatype == 0) {
            mXianjiaWeitBtn.setVisibility(View.VISIBLE);
        } else {
            mXianjiaWeitBtn.setVisibility(View.GONE);
        }
        // Only the sell layout provides the occupancy-days label; on the buy side tvZkts stays
        // null and is null-checked where used.
        if (!isBuyState) {
            tvZkts = (TextView) findViewById(R.id.sjzkts);
        }
    }

    /**
     * Type NORMAL shows a plain message. WEBVIEW loads the content as HTML and closes when the
     * browser's back stack empties. Missing caption or button texts fall back to resources; other
     * types show nothing.
     */
    private void showAlertDialog(StuffInteractStruct interactStruct) {
        if (interactStruct == null) {
            return;
        }
        String message = interactStruct.getContent();
        if (message == null) {
            return;
        }
        int type = interactStruct.getType();
        String title = interactStruct.getCaption() != null ? interactStruct.getCaption()
                : getResources().getString(R.string.danger_tip);
        String right = interactStruct.getConfirmText() != null ? interactStruct.getConfirmText()
                : getResources().getString(R.string.continue_buy);
        String left = interactStruct.getCancelText() != null ? interactStruct.getCancelText()
                : getResources().getString(R.string.button_cancel);
        switch (type) {
            case NORMAL: {
                HexinDialog normalDialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) message,
                        left, right);
                setOnDialogClickListener(normalDialog);
                normalDialog.show();
                break;
            }
            case WEBVIEW: {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View contentView = inflater.inflate(R.layout.view_webview_notice, null);
                final HexinDialog webviewDialog = DialogFactory.createSwitchableViewDialog(getContext(), title, contentView, left,
                        right, false);
                Browser browser = (Browser) contentView.findViewById(R.id.webviewnotice);
                browser.setBackStackClearListener(new Browser.OnBackStackClearListener() {
                    @Override
                    public void onBackStackClear() {
                        if (webviewDialog != null && webviewDialog.isShowing()) {
                            webviewDialog.dismiss();
                        }
                    }

                });
                // The message is loaded as HTML with UTF-8 charset.
                browser.loadData(message, "text/html;charset=UTF-8", null);
                setOnDialogClickListener(webviewDialog);
                webviewDialog.show();
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void notifyShijiaData(HashMap<String, String> map) {
    }

    /**
     * Listener for the strategy dialog. whichButton 0 or above is a list item: it is applied, the
     * available count is re-queried and the dialog closes. BUTTON2 equals BUTTON_NEGATIVE, so
     * cancel restores fundNameIndex.
     */
    public class ButtonOnClick implements DialogInterface.OnClickListener {
        public int index; // 市价委托单选列表选中的索引值

        public ButtonOnClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            if (whichButton >= 0) {
                this.index = whichButton;
                setShijiaSelection(index);
                if (client == null) {
                    client = new PriceChangeRequestClient();
                }
                client.request();// 切换委托策略后重新请求可买数量
                dialog.dismiss();
            } else if (whichButton == DialogInterface.BUTTON2) {
                this.index = fundNameIndex;
                setShijiaSelection(index);
            }
        }
    }

    /**
     * Carries a message and a DIALOGID code through the handler; the setters return the stored
     * value.
     */
    public class ErrorInfo {
        public int code;
        public String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public int setCode(int code) {
            this.code = code;
            return code;
        }

        public String setMessage(String message) {
            this.message = message;
            return message;
        }

    }

    public interface OnBackDialogDismissListener {
        public void onBackgroundCallback();
    }

    /**
     * Fetches occupancy days for a bond code (control GUZHAI_ZIJIN_USE_DATE_ID) for the sell
     * confirmation, sent to frame 2626, page 22439.
     */
    public class ZiJinUseDateClient implements DataReceiver {

        /**
         * %s is replaced by the stock code.
         */
        public String requestParm = "ctrlcount=1\nctrlid_0=2102\nctrlvalue_0=%s";

        private int getInstanceId() {
            int id = 0;
            try {
                id = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return id;
        }

        @Override
        public void receive(StuffBaseStruct struct) {
            if (struct instanceof StuffCtrlStruct) {
                String zkts = ((StuffCtrlStruct) struct).getCtrlContent(GUZHAI_ZIJIN_USE_DATE_ID);
                // mSjzgts is set even when empty, so a reply without days clears an old value; the
                // label is updated on the UI thread.
                mSjzgts = zkts;
                if (!TextUtils.isEmpty(zkts)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            tvZkts.setText("实际占款天数：" + zkts + "天");
                            tvZkts.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }

        @Override
        public void request() {
            // Nothing is sent without a selected stock.
            if (stockInfo != null) {
                String code = String.format(requestParm, stockInfo.mStockCode);
                MiddlewareProxy.request(2626, 22439, getInstanceId(), code);
            }
        }

        public void onRemove() {
            InstanceRegistry.unregister(this);
        }
    }

    /**
     * Runs the UI updates for server replies and internal requests in the order they were posted.
     */
    public class MyUIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {// 处理各种界面刷新方面的请求
            switch (msg.what) {
                // Full reset: stock, saved volume and count, fields, search mode, xianjia mode,
                // focus, real-time data and head view.
                case HANDLER_CLEAR_DATA:
                    // 清除股票数据
                    if (mSoftKeyboard != null) {
                        mSoftKeyboard.hideKeyboard();
                    }
                    // Clearing the static stockInfo also empties the stock for the other side's
                    // page.
                    stockInfo = null;
                    mStockCodeTemp = null;
                    stockVolumeTemp = 0;
                    mCouldBuyOrSaleCount = 0;//清除可用数据
                    setStockPriceContent("");
                    mStockVolumeEditView.setText("");
                    setCtrlVisibility(true);
                    clear(true);
                    handleShiJiaWeiTuoClickEvent(true);
                    clearFocus();
                    stockWDMMView.requestStopRealTimeData();
                    if (transactionHeadView != null) {
                        transactionHeadView.clearData();
                    }
                    break;
                case HANDLER_CTRL_UPDATE:
                    setCtrlStruct((StuffCtrlStruct) msg.obj);
                    break;
                case HANDLER_INFO_NOTICE:
                    createNoticeDialog((ErrorInfo) msg.obj);
                    break;
                case HANDLER_TEXT_UPDATE: {
                    StuffTextStruct txt = (StuffTextStruct) msg.obj;
                    // judgePermissionsOpen runs first; when it handles the text, return skips the
                    // normal dialog.
                    if (judgePermissionsOpen(txt)) {
                        return;
                    }
                    createDialog(txt);
                    break;
                }
                case HANDLER_SET_EDIT_CODE:
                    clear(true);
                    mStockVolumeEditView.setText("");
                    if (mAutoStockCodeEditView != null) {
                        mAutoStockCodeEditView.setText((String) msg.obj);
                    }
                    mStockListView.setVisibility(View.GONE);
                    requestEditStockCode((String) msg.obj);

                    break;
                case HANDLER_EDIT_ERRO:
                    createErroDialog((ErrorInfo) msg.obj);
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(),
                            getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                case HANDLER_SET_EDIT_CODE_FROM_LIST:
                    setCtrlVisibility(true);
                    toXianjia();
                    mStockVolumeEditView.setText("");
                    clear(true);
                    clearFocus();
                    if (mAutoStockCodeEditView != null) {
                        mAutoStockCodeEditView.setText((String) msg.obj);
                    }
                    clearFocus();
                    requestEditStockCode((String) msg.obj);
                    mStockListView.setVisibility(View.GONE);
                    break;

                // Positions reply: columns 2103 and 2102 fill the positions adapter. With
                // positions and an empty code the search panel shows; otherwise panel and results
                // hide.
                case HANDLER_TABLE_UPDATE:// 持仓数据返回

                    if (msg.obj instanceof StuffTableStruct) {
                        controller.getPositionsAdapter().handleTableData((StuffTableStruct) msg.obj, 2103, 2102);
                    }
                    if (controller.getPositionsAdapter() != null && controller.getPositionsAdapter().getCount() > 0) {
                        if (mAutoStockCodeEditView.getText().toString().length() < 1) {
                            mLlStockSearch.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mLlStockSearch.setVisibility(View.GONE);
                        mStockListView.setVisibility(View.GONE);
                    }
                    break;
                case HANDLER_AUTO_SEARCH:
                    setCtrlVisibility(false);
                    toXianjia();
                    mStockVolumeEditView.setText("");
                    clear(false);
                    mStockListView.setVisibility(View.GONE);
                    requestEditStockCode((String) msg.obj);
                    break;
                case HANDLER_SHOW_ALERTDIALOG:
                    showAlertDialog((StuffTextStruct) msg.obj);
                    break;
                case HANDLER_SHOW_SPECIALDIALOG:
                    showAlertDialog((StuffInteractStruct) msg.obj);
                    break;
                // Parses the available count: empty gives 0, and a bad number keeps the old count.
                // The label becomes prefix, count and unit, and turns visible once a price is
                // present or in protect-price shijia.
                case HANDLER_AVALIABLECOUNT_CHANGE:
                    Object obj = msg.obj;
                    if (obj instanceof String) {
                        try {
                            if (TextUtils.isEmpty(obj.toString())) {
                                mCouldBuyOrSaleCount = 0;
                            } else {
                                mCouldBuyOrSaleCount = Integer.parseInt((String) msg.obj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String text = getBuyOrSalePrefix() + mCouldBuyOrSaleCount + strUnit;
                        // The label is rewritten only when the text differs.
                        if (!TextUtils.equals(text, couldbuy.getText())) {
                            couldbuy.setText(text);
                        }
                        if (couldbuy.getVisibility() != View.VISIBLE && mStockPriceEditView != null
                                && (!TextUtils.isEmpty(mStockPriceEditView.getText().toString()) || isKcbShijia() || isSbShijia() || isBjsShijia())) {
                            couldbuy.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks the available count for a new buy price. Requests wait delay on the thread pool and
     * each cancels the previous one, so quick edits send only the last. Replies for an older price
     * are ignored.
     */
    public class PriceChangeRequestClient implements DataReceiver {
        public String requestStockPrice;

        public ScheduledFuture<?> taskFuture = null;

        /**
         * Wait in unit before the request is sent, 20 ms.
         */
        public long delay = 20;

        public TimeUnit unit = TimeUnit.MILLISECONDS;

        @Override
        public void receive(StuffBaseStruct struct) {
            AppLogger.debug("KOP", "PriceChangeRequestClient receive()");
            if (struct instanceof StuffCtrlStruct) {
                StuffCtrlStruct ctrl = (StuffCtrlStruct) struct;
                String abString = ctrl.getCtrlContent(36614);
                if (abString != null) {
                    String[] values = abString.split("\n");
                    String num = "";
                    if (values.length > 2) {
                        num = values[1];
                        strUnit = values[2];
                    } else {
                        num = values[1];
                        strUnit = "股";
                    }
                    if (couldbuy != null) {
                        if (wjstype == 0) {
                            strUnit = "份";
                        }
                    }

                    // 价格框内容与请求时的价格一致才更新，不一致说明已经不需要做可买可卖的计算。
                    if (TextUtils.equals(getInputPrice(), requestStockPrice)) {
                        Message msg = handler.obtainMessage(HANDLER_AVALIABLECOUNT_CHANGE, num);
                        handler.sendMessage(msg);
                    }
                }
            }
        }

        /**
         * Registers the client itself, so replies reach its receive() and not the page's.
         */
        private int getPriceChangeInstanceId() {
            int id = -1;

            try {
                id = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }

            return id;
        }

        /**
         * Price as control 2127, the reqctrl, the market in hex, and the strategy code as 36647 in
         * shijia mode.
         */
        private String getRequestEdit(String reqctrl) {
            // 按输入价格查询可买数量
            StringBuilder builder = new StringBuilder();
            builder.append("reqtype=262144");
            builder.append("\n").append("ctrlcount=2");
            builder.append("\n").append("ctrlid_0=2127").append("\n").append("ctrlvalue_0=")
                    .append(mStockPriceEditView.getText().toString());
            builder.append("\n").append("reqctrl=").append(reqctrl);
            builder.append("\n").append("mkcode=")
                    .append(toHexString(stockInfo != null ? stockInfo.mMarket : ""));

            if (mShijiaIsOn && !TextUtils.isEmpty(decisionCode)) {
                builder.append("\n").append("ctrlid_1=36647").append("\n").append("ctrlvalue_1=")
                        .append(decisionCode);
            }
            return builder.toString();
        }

        /**
         * Unregisters and cancels any pending scheduled request.
         */
        public void onRemove() {
            InstanceRegistry.unregister(this);
            AppLogger.info("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + taskFuture);
            ThreadPoolManager.cancel(taskFuture, true);
            taskFuture = null;
        }

        @Override
        public void request() {
            // The price is saved before the request is built, so receive() can tell whether it is
            // still current.
            requestStockPrice = getInputPrice();
            String mbuyMessage = null;

            if (isBuyState) {
                mbuyMessage = getRequestEdit("4492");
            }
            // A price StockInputHelper rejects sends nothing; on the sell side mbuyMessage stays
            // null, so nothing is sent either.
            if (StockInputHelper.isInvalidQuantity(getInputPrice())) {
                return;
            }

            if (mbuyMessage != null && stockInfo != null) {
                final String requestContent = mbuyMessage;
                // Sending a query in protect-price shijia ends the first-switch state, so a later
                // invalid price resets the buy label again.
                if (isKcbShijia() || isSbShijia() || isBjsShijia()) {
                    isFirst2ShijiaWithourProtectPriceChange = false;
                }
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        MiddlewareProxy.request(2682, 1804, getPriceChangeInstanceId(), requestContent, true, false);
                    }
                };
                ThreadPoolManager.cancel(taskFuture, true);
                taskFuture = ThreadPoolManager.getScheduler().schedule(runnable, delay, unit);
            }
        }

    }

    /**
     * Bound to the main looper; it handles the search debounce, the order button re-enable, and
     * market lookups answered with what 1006.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_REQUEST_DATA:
                    AppLogger.info("AM_SEARCHER", "Transaction HANDLER_REQUEST_DATA");
                    // Queries only if the field still holds the text this message was scheduled
                    // with.
                    if (TextUtils.equals(mCurrentEditString, (String) msg.obj)) {
                        controller.getStockListAdapter().runQueryOnBackgroundThread(mCurrentEditString);
                    }
                    break;
                case HANDLER_RESET_BUYORSALE:
                    // Re-enables the order button after the 5000 ms wait.
                    buyOrSaleButton.setClickable(true);
                    break;
                // The completed stock from StockSearchClient replaces stockInfo and loads like a
                // list pick.
                case 1006:
                    // 查询到市场后的股票信息
                    if (msg.obj instanceof EQBasicStockInfo) {
                        stockInfo = (EQBasicStockInfo) msg.obj;
                        handleCode(stockInfo.mStockCode, stockInfo.mMarket, HANDLER_SET_EDIT_CODE_FROM_LIST);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
