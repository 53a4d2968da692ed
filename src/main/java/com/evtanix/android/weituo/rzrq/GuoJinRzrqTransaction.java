/*
 * Runs one margin-trading order screen whose variant comes from an XML attribute (pageType 1 to 4)
 * and from runtime flags that turn pages 1 and 2 into credit buy or credit sell. Typing or picking
 * a six-digit code sends a stock-edit request to frame 2604 with the page id in dafaultPageId.
 * receive() never touches views itself; it wraps each reply in a message for MyUIHandler, which
 * fills the form via setCtrlStruct, feeds table rows to the positions adapter, or opens dialogs
 * through createDialog. Price edits go through PriceChangeRequestClient, which waits 20 ms before
 * asking for the available quantity, and the order button validates the fields in getRequestStock
 * before sending a limit or market order whose reply drives the confirmation dialog. onForeground
 * rebuilds the custom keyboards and restores the saved market-order checkbox state, onBackground
 * hides them, and onRemove saves that state and unregisters the instance.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.kfsjj.KFSJJList;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.KeyboardUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseLogStockAdapter;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import unnamed.AppContext;
import unnamed.CbasTracker;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.MarketUtils;
import unnamed.PositionItem;
import unnamed.QsInfoManager;
import unnamed.RuntimeParam;
import unnamed.StringUtils;
import unnamed.StringUtils4;
import unnamed.StockListItem;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;
import unnamed.TitleStruct;

/**
 * 此 类描述的是：融资融券交易界面
 */

public class GuoJinRzrqTransaction extends RelativeLayout implements Component, DataReceiver, View.OnFocusChangeListener,
        View.OnClickListener, View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        SoftKeyboard.OnImeActionListener, StockWDMMView.SelectChangeListener,
        WeiTuoChicangStockList.StockSelectListener, ComponentPage, KFSJJList.RepurchaseListener,
        CompoundButton.OnCheckedChangeListener, ComponentContainer {
    /**
     * Single listener shared by every market-order method dialog; it is created in init() with
     * index 1 and writes the chosen index into fundNameIndex and the matching code into
     * decisionCode.
     */
    public ButtonOnClick buttonOnClick;

    /**
     * Funnels every view update on this screen through one queue; it is built in init() with the
     * no-argument Handler constructor, so it runs on the looper of the thread that inflated the
     * view.
     */
    public class MyUIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CTRL_UPDATE:
                    // Fills the name, price limits, available quantity, default volume and price,
                    // and page-specific totals from the control reply.
                    setCtrlStruct((StuffCtrlStruct) msg.obj);
                    break;
                case HANDLER_TABLE_UPDATE:
                    // Only table replies reach the positions adapter, using the same control ids
                    // (2103, 2102) that setCtrlStruct reads as name and code.
                    if (msg.obj instanceof StuffTableStruct) {
                        controller.getPositionsAdapter().handleTableData((StuffTableStruct) msg.obj, 2103, 2102);
                    }
                    final LinearLayout listView = (LinearLayout) findViewById(R.id.stock_search);
                    // The search or position container follows the adapter's row count, except on
                    // page type 4, where its visibility is left as it is.
                    if (pageType!=4) {
                        if (controller.getPositionsAdapter().getCount() <= 0) {
                            listView.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case HANDLER_TEXT_UPDATE:
                    createDialog((StuffTextStruct) msg.obj);
                    break;
                case HANDLER_SET_EDIT_CODE:
                    // Clears the whole form, including the code, before writing the code back;
                    // writing six characters leaves enlager false because the code watcher only
                    // sets it for lengths 1 to 5.
                    clear(true);
                    if (autoStockCode != null) {
                        enlager = false;
                        autoStockCode.setText((String) msg.obj);
                    }
                    // The code passed here is only checked for null; requestBuyEdit builds its
                    // request from the text just set in autoStockCode.
                    requestEditStockCode((String) msg.obj);
                    break;
                case HANDLER_SET_EDIT_CODE_FROM_LIST:
                    // A pick from a list first restores the entry area hidden by the search mode,
                    // then reloads the form as above with enlager set to true.
                    setCtrlVisibility(true);
                    clear(true);
                    clearFocus();
                    if (autoStockCode != null) {
                        enlager = true;
                        autoStockCode.setText((String) msg.obj);
                    }
                    requestEditStockCode((String) msg.obj);
                    break;
                case HANDLER_EDIT_ERRO:
                    createErroDialog((ErrorInfo) msg.obj);
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first),
                            4000, 1).show();
                    break;
                case HANDLER_AUTO_SEARCH:
                    // Auto-search keeps the typed code (clear(false)) and does not force the entry
                    // area back, so the search list stays in front.
                    setCtrlVisibility(false);
                    clear(false);
                    requestEditStockCode((String) msg.obj);
                    break;
                case HANDLER_RUNTIME_CODE:
                    if (runTimeCode != null) {
                        enlager = true;
                        autoStockCode.setText(runTimeCode);
                    }
                case HANDLER_RUNTIME_UPDATAVIEW:
                    // Turns page 1 into credit buy: both side panels are hidden, labels change,
                    // and dafaultPageId becomes 1992, which PageIdMap maps to the credit-buy
                    // market-order page.
                    if(isDbpBuyPage){
                        LinearLayout rightLinear = (LinearLayout) findViewById(R.id.rightLinear);
                        rightLinear.setVisibility(View.GONE);
                        TextView useMoney =(TextView)findViewById(R.id.use_promise_money);
                        keppGuaranteeLinear = (LinearLayout)findViewById(R.id.leftLinear);
                        keppGuaranteeLinear.setVisibility(View.GONE);
                        useMoney.setText("可用余额 ");
                        dafaultPageId=1992;
                        pageTitle = (TextView)findViewById(R.id.rzmr_page_title);
                        pageTitle.setText("信用买入");
                        rzrqMarkButton.setText("担保品");
                        rzrqMarkButton.setVisibility(View.INVISIBLE);
                        buyOrSaleButton.setText("信用买入");
                    }else if(isDbpSellPage){
                        // Turns page 2 into credit sell with dafaultPageId 1994, mapped by
                        // PageIdMap to the credit-sell market-order page; the lower-limit label is
                        // reset because clear() leaves it alone on non-credit page 2.
                        dafaultPageId=1994;
                        LinearLayout rightLinear = (LinearLayout) findViewById(R.id.rightLinear);
                        rightLinear.setVisibility(View.GONE);
                        keppGuaranteeLinear =(LinearLayout)findViewById(R.id.leftLinear);
                        keppGuaranteeLinear.setVisibility(View.GONE);
                        pageTitle = (TextView)findViewById(R.id.rzmr_page_title);
                        pageTitle.setText("信用卖出");
                        rzrqMarkButton.setText("担保品");
                        rzrqMarkButton.setVisibility(View.INVISIBLE);
                        buyOrSaleButton.setText("信用卖出");
                        viewMinPrice.setText("跌停价");
                    }
                    break;
                case HANDLER_SHOW_TUISHI_DIALOG:
                    // Opens the delisting-risk dialog, whose continue button sends the credit-buy
                    // confirmation with a query flag.
                    showTuiShiDialog((StuffTextStruct) msg.obj);
                    break;
                case HANDLER_CTRL_VIEW:
                    // Sent by showRQMCpage; the market-order checkbox is removed from this page,
                    // and isRQMCPage also stops its state from being saved or restored.
                    sjCheckBox.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Matches a positive integer without a leading zero over the whole string: "100" passes, while
     * "0", "0100", "1.5" and "" fail.
     */
    public static final Pattern DIGITAL_PATTERN = Pattern.compile("[1-9]\\d*");

    public static final int DEFAULT_PRICE_DECIMALS = 3;

    /**
     * Indexed by pageType - 1 in createDialog, so page 1 takes entry 0 and page 4 takes entry 3;
     * credit pages replace the title with a string resource.
     */
    public static final String[] confirmDialogTitle = { "融资买入确认", "融券卖出确认", "卖券还款确认", "买券还券确认" };

    /**
     * 确认框确认按钮文字
     */
    public static final String BUY_CONFIRM_TYPE = "确认买入";

    /**
     * Chosen over BUY_CONFIRM_TYPE in createDialog when isBuyState is false, so pages 2 and 3 show
     * it.
     */
    public static final String SALE_CONFIRM_TYPE = "确认卖出";

    /**
     * 融资融券主页面 融资买入请求码
     */
    public static final String FINANCING_BUY_CODE_REQ = "reqtype=262144\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=";

    /**
     * Appended with "Y" when the market-order box is checked, so control 36845 tells the server
     * the stock edit is for a market order.
     */
    public static final String FINANCING_BUY_SJWT_REQ = "\nctrlid_1=36845\nctrlvalue_1=";

    /**
     * Values of marketId, taken from control 2167: "1" selects the hs method lists (or the kcb
     * lists when MarketUtils.isKcbInfo is true) and "0" selects the ss lists; the same digits
     * suffix the DECIDE keys in setDeciSelection.
     */
    public static final String HUA = "1";
    public static final String SHENGA = "0";

    /**
     * Frame id sent with every stock-edit, order and confirmation request on this screen.
     */
    public static final int FINANCING_BUY_FRAME_ID = 2604;

    /**
     * 融资融券--融资买入，融券卖出，卖券还款，买券还券功能号定义
     */
    public static final int FINANCING_BUY_PAGE_ID = 1951;

    public static final int FINANCING_SELL_PAGE_ID = 1952;

    /**
     * A runtime frame id of 2656 marks credit buy and 2657 marks credit sell; 2658 to 2660 are the
     * goto frame and parameters used by gotoSelect, and 2656 is also the saved-checkbox key on
     * credit buy.
     */
    public static final int RZRQ_DBPBUY_PAGE = 2656;

    public static final int FINANCING_BUY_SECURITY_PAY_PAGE_ID = 1953;

    public static final int FINANCING_SELL_SECURITY_PAY_PAGE_ID = 1954;
    /**
     * 融资融券--融资买入确认，融券卖出确认，卖券还款确认，买券还卷确认功能号定义
     */
    public static final int FINANCING_BUY_CONFIRM_PAGE_ID = 1955;

    public static final int SECURITY_SELL_CONFIRM_PAGE_ID = 1956;

    public static final int SECURITY_BUY_SECURITY_PAY_CONFIRM_PAGE_ID = 1957;

    public static final int SECURITY_SELL_SECURITY_PAY_CONFIRM_PAGE_ID = 1958;
    
    /**
     * Market-order confirmation page ids; PageIdMap picks one when sjCheckBox is checked, and the
     * OK button in createDialog sends them with "reqctrl=5122".
     */
    public static final int SHIJIA_RZMR_PAY_CONFIRM_PAGE_ID = 1985; //融资买入市价委托确认功能号

    public static final int SHIJIA_DBPBUY_PAY_CONFIRM_PAGE_ID = 1983; //信用买入市价委托确认功能号

    public static final int SHIJIA_DBPSELL_PAY_CONFIRM_PAGE_ID = 1984; //信用卖出市价委托确认功能号
    
    public static final int DBP_BUY_CONFIRM_PAGE_ID = 1993; //信用买入确认功能号

    public static final int DBP_SELL_CONFIRM_PAGE_ID = 1995; //信用卖出确认功能号

    /**
     * 买券还券市价委托确认页面 功能号定义
     */
    public static final int SHIJIA_MQHQ_PAY_CONFIRM_PAGE_ID = 1964;

    /**
     * 卖券还款市价委托确认页面 功能号定义
     */
    public static final int SHIJIA_MQHK_PAY_CONFIRM_PAGE_ID = 1976;
    

    /**
     * 
     * 当前 功能页面 类型
     */
    public int pageType;

    /**
     * 页面类型：融资买入、融券卖出、卖券还款
     */
    public static final int FINANCING_BUY_PAGE_STYLE = 1;

    /**
     * Page styles read from the XML attribute; style 4 (buy-to-return) has no constant and is
     * compared as the literal 4 or SECURITY_BUY_PAGE_STYLE + 1.
     */
    public static final int SECURITY_SELL_PAGE_STYLE = 2;

    public static final int SECURITY_BUY_PAGE_STYLE = 3;

    /**
     * 当前股票信息
     */
    public EQBasicStockInfo stockInfo = null;

    /**
     * Read by notifySelectColumn together with rqfzl as parallel arrays, where the same index
     * gives a stock code and its amount.
     */
    public String[] stockCodes;

    public String[] rqfzl;

    /**
     * 弹出确认提示框
     */
    public Dialog confirmDialog;

    /**
     * Picks the confirm button text in createDialog and the buy or sell wording of the
     * missing-volume error in getRequestStock; set from pageType in init.
     */
    public boolean isBuyState;

    /**
     * 此 类描述的是：界面消息处理
     */
    public MyUIHandler handler;

    /**
     * Receives the current stock through setStockInfo and request(), is cleared by clearWDMMView,
     * and its visibility (GONE while the code field is stretched) tells setCtrlVisibility whether
     * the search mode is active.
     */
    public StockWDMMView stockWDMMView;

    /**
     * While true, receive() drops control replies so a backgrounded page does not refill its form;
     * text and table replies still go through.
     */
    public boolean isInBackground = false;

    /**
     * 此 类描述的是：软键盘对象封装
     * 
     */
    public class SoftKeyboardEntry {
        /**
         * editCode values; handleSoftKeyBoard returns the code of a keyboard it hid, and onKey
         * treats 0 (the code keyboard) differently from 1 and 2.
         */
        public static final int EDIT_CODE = 0;

        public static final int EDIT_PRICE = 1;

        public static final int EDIT_VOLUME = 2;

        /**
         * 输入框
         */
        public View editView;

        /**
         * 软键盘
         */
        public SoftKeyboard keyboard;

        /**
         * 输入框编码
         */
        public int editCode;

        /**
         * Private, so entries are only made by this view, in initSoftKeyBoard.
         */
        private SoftKeyboardEntry() {
        }
    }

    /**
     * 加载软键盘的编辑框集合
     */
    public ArrayList<SoftKeyboardEntry> editSoftKayBoardList;

    /**
     * Its tag holds the EQBasicStockInfo whose mMarket is hex-encoded into requests and whose
     * market picks the unit in getUnit.
     */
    public AutoCompleteTextView autoStockCode;

    public Button refreshBtn;
    
    public Button rzrqMarkButton;
    
    public Button buyOrSaleButton;
    
    public Button content_price_sub;

    public Button content_price_add;

    /**
     * Market-order switch: when checked, the price row gives way to a method selector, orders
     * carry price "-1" plus decisionCode, and page ids go through PageIdMap.
     */
    public CheckBox sjCheckBox;

    public TextView stockName;

    public TextView keepGuarantee;

    public TextView promiseMoney;

    public ListView listView;

    /**
     * Made INVISIBLE by displayListView while the search list is shown; hiddenListView uses that
     * state to know it must restore the entry area.
     */
    public RelativeLayout stockPriceAndstockVolumeLayout;

    public RelativeLayout debtLayout;

    public FrameLayout dbpListFrame;

    public FrameLayout weituoListFrame;

    public TextView totalDebt;

    public TextView totalOwn;

    public TextView viewMinPrice;

    public TextView viewMaxPrice;

    public EditText stockPrice;

    public EditText stockVolume;

    public Button back;

    /**
     * Page id of the last order sent, either dafaultPageId or its market-order mapping.
     */
    public int sendPageId;

    /**
     * Second line of control 2167 in the last control reply; compared with HUA and SHENGA to pick
     * the market-order method lists.
     */
    public String marketId;

    public TextView couldbuy;

    public TextView couldbuy_volumn;
    
    public TextView pageTitle;

    public LinearLayout keepProportionLayout;
    
    public LinearLayout keppGuaranteeLinear;

    public String strStockCode;

    public String strStockName;

    public String strMaxPrice;

    /**
     * Raw control content until the reply is parsed; after a good reply it holds just the trimmed
     * second line, for example "1200".
     */
    public String strMaxAvailableBuyValue;

    public String strMinPrice;

    public String strMaxAvailableSellValue;

    /**
     * Slide-out animation played on the search list container before it is set to GONE in
     * hiddenListView.
     */
    public Animation hiddenAnimation;

    public Button contentBtn;

    /**
     * Exactly one of these two rows is visible: the price row for limit orders, the method row
     * when sjCheckBox is checked.
     */
    public RelativeLayout relative_content_price;

    public RelativeLayout relative_shijia_weituo;

    /**
     * 融券负债汇总列表
     */
    public RzrqWeituoRecord rqfzhzListPage;

    /**
     * Found only on pages 2 and 3 (table models 13 and 12); it stays null on pages 1 and 4, and
     * every refresh checks the page type or null first.
     */
    public RzrqDebtQueryPage rzrqdebtquerypage;

    /**
     * Owns the stock suggestion, search-log and positions adapters; paused and resumed with the
     * page and destroyed in onRemove.
     */
    public StockAdapterController controller;

    /**
     * Used by getDecimalFormat whenever the price step has fewer than three decimals, giving
     * values like "10.49".
     */
    public DecimalFormat doubleFormat = new DecimalFormat("#0.00");

    public static final int DIALOGID_0 = 0;

    public static final int DIALOGID_1 = 1;

    public static final int DIALOGID_2 = 2;

    /**
     * Keys into decideMap are DECIDE plus "1", "0" or KCB, for example "marketdeicdekcb" for the
     * kcb method list.
     */
    public static final String KCB = "kcb";

    public static final String DECIDE = "marketdeicde";

    /**
     * Created by the price watcher on the first non-empty valid price and reused afterwards, so
     * one instance id serves all price requests.
     */
    public PriceChangeRequestClient client;

    /**
     * Keeps init() from wiring listeners twice if onFinishInflate runs again.
     */
    public boolean isInit = false;

    /**
     * Right margins in pixels for the code row, computed as (int)(dp × scaledDensity + 1); at
     * scaledDensity 3.0 they are 4 × 3 + 1 = 13 and 10 × 3 + 1 = 31.
     */
    public int dipWidth_10;

    public int dipWidth_4;

    /**
     * Runtime flags set by parseRuntimeParam; they switch titles, confirmation page ids, labels
     * and the saved-checkbox key.
     */
    public boolean isDbpBuyPage;
    
    public boolean isDbpSellPage;

    /**
     * Page id sent with stock-edit and order requests; set from pageType in init and replaced with
     * 1992 or 1994 for credit buy or sell.
     */
    public int dafaultPageId;

    /**
     * Set by showRQMCpage; while true, onForeground does not restore the checkbox state and
     * onRemove does not save it.
     */
    public boolean isRQMCPage;

    
    /**
     * Carries a validation failure to createErroDialog; code 1 focuses the price field, 2 the
     * volume field, and 0 only shows the message.
     */
    public class ErrorInfo {
        public int code;

        public String message;

        public String getMessage() {
            return message;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns the value it stores so a caller can set and use it in one expression.
         */
        public String setMessage(String msg) {
            message = msg;
            return msg;
        }

        public int setCode(int code) {
            this.code = code;
            return code;
        }
    }

    /**
     * The two XML constructors read pageType first; onFinishInflate then calls the no-argument
     * init() to wire the views.
     */
    public GuoJinRzrqTransaction(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public GuoJinRzrqTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Skips init(context, attrs), so pageType and dafaultPageId stay 0 and isBuyState stays false.
     */
    public GuoJinRzrqTransaction(Context context) {
        super(context);
    }

    /**
     * Set true for list picks and partial codes and false for programmatic code loads; the code
     * watcher also pushes true to the suggestion adapter.
     */
    public boolean enlager = false;

    public String runTimeCode = null;

    /**
     * Parallel per-market lists filled by setDeciSelection: index k of a name list describes the
     * method whose code is at index k of the matching code list.
     */
    public Vector<String> v_sscode = new Vector<String>();

    public Vector<String> v_hscode = new Vector<String>();

    public Vector<String> v_kcbcode = new Vector<String>();

    public Vector<String> v_ssdialogNames = new Vector<String>();

    public Vector<String> v_hsdialogNames = new Vector<String>();

    public Vector<String> v_kcbdialogNames = new Vector<String>();

    /**
     * Market-order method table from the runtime data manager, read once in init(context, attrs);
     * null leaves all method lists empty.
     */
    public HashMap<String, String> decideMap = null;

    /**
     * Array copies of the name vectors for the choice dialog; each stays null, or keeps its
     * previous contents, when its vector is empty.
     */
    public String[] ssdialogNames = null;

    public String[] hsdialogNames = null;

    public String[] kcbdialogNames = null;

    /**
     * Index of the chosen method in the current market's lists; setShijiaSelection resets it to 0
     * and ButtonOnClick replaces it.
     */
    public int fundNameIndex = 0;

    /**
     * Method code sent as control 2213 with each market order; it is only set when the market's
     * name array exists.
     */
    public String decisionCode;

    /**
     * Set when a runtime stock arrives on credit sell or on pages 3 and 4; the next control reply
     * then triggers one delayed list refresh and clears it.
     */
    public boolean isParsRunPar = false;

    /**
     * Builds the three-control stock-edit text: code "600000", box checked and market "17" give
     * "reqtype=262144\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=600000\nctrlid_1=36845\nctrlvalue_1=Y\nctrlid_2=2167\nctrlvalue_2=11".
     */
    private String getRequestEdit() {
        String stockcode = autoStockCode.getText().toString();
        String market = null;
        if (autoStockCode.getTag() instanceof EQBasicStockInfo) {
            market = ((EQBasicStockInfo) autoStockCode.getTag()).mMarket;
        }

        StringBuilder req = new StringBuilder();

        req.append("reqtype=").append(262144).append("\n");
        req.append("ctrlcount=").append(3).append("\n");
        req.append("ctrlid_0=").append(2102).append("\n");
        req.append("ctrlvalue_0=").append(stockcode);
        if (sjCheckBox.isChecked()) {
            req.append(FINANCING_BUY_SJWT_REQ).append("Y");
        }

        req.append("\nctrlid_").append(2).append("=").append(2167).append("\nctrlvalue_").append(2).append("=")
                .append(toHexString(market));

        return req.toString();
    }

    /**
     * 此 函数描述的是：将十进制转，十六进制
     */

    private String toHexString(String decimal) {
        // Parses the decimal text and returns it in lower-case hex, so "17" becomes "11" and "255"
        // becomes "ff"; null, empty or non-numeric input returns "".
        String ret = "";
        if (!TextUtils.isEmpty(decimal)) {
            try {
                ret = Integer.toHexString(Integer.parseInt(decimal));
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Registers this view with InstanceRegistry on every call and passes the result as the
     * instance id of the request; a full queue gives -1.
     */
    private int getInstanceId() {
        int instanceId;
        try {
            instanceId = InstanceRegistry.register(this);
        }
        catch (QueueFullException e) {
            e.printStackTrace();
            instanceId = -1;
        }
        return instanceId;
    }

    /**
     * Called after a 3004 order reply and after a runtime stock load, so the debt list (pages 1 to
     * 3) or the rqfzhz list (page 4) refreshes once the reply has settled.
     */
    private void delayRequest() {
        ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        // Each branch schedules its list refresh after 100 ms on a new single-thread executor,
        // which ends once the task has run.
        if (pageType != 4) {
            scheduledExecutor.schedule(new Runnable(){
                @Override
                public void run() {
                    if (rzrqdebtquerypage != null) {
                        rzrqdebtquerypage.sendRefreshRequest();
                    }
                }}, 100, TimeUnit.MILLISECONDS);
        }
        else {
            scheduledExecutor.schedule(new Runnable(){
                @Override
                public void run() {
                    if (rqfzhzListPage != null) {
                        rqfzhzListPage._request();
                    }
                }}, 100, TimeUnit.MILLISECONDS);
        }
        scheduledExecutor.shutdown();

    }

    /**
     * Switches page 2 into a mode that shows the order list instead of the collateral list and
     * removes the market-order checkbox through the handler.
     */
    private void showRQMCpage() {
        isRQMCPage = true;
        weituoListFrame.setVisibility(View.VISIBLE);
        dbpListFrame.setVisibility(View.GONE);
        
        handler.sendEmptyMessage(HANDLER_CTRL_VIEW);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Wires the views only once the layout's children exist, because init() looks each of them
        // up with findViewById.
        init();
    }

    /**
     * 此 函数描述的是：控件初始化
     */

    public void init(Context context, AttributeSet attrs) {
        // Attribute index 0 holds the page style and defaults to 1 (financing buy); the typed
        // array is recycled once read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RzrqTransaction);
        pageType = a.getInt(0, FINANCING_BUY_PAGE_STYLE);
        // Style to page id: 1 → 1951 (buy state), 2 → 1952, 3 → 1954, 4 → 1953 (buy state);
        // isBuyState then picks the confirm text and the volume error wording.
        if (pageType == FINANCING_BUY_PAGE_STYLE) {
            isBuyState = true;
            dafaultPageId = FINANCING_BUY_PAGE_ID;
        }
        else if (pageType == SECURITY_SELL_PAGE_STYLE) {
            isBuyState = false;
            dafaultPageId = FINANCING_SELL_PAGE_ID;
        }
        else if (pageType == SECURITY_BUY_PAGE_STYLE) {
            dafaultPageId = FINANCING_SELL_SECURITY_PAY_PAGE_ID;
            isBuyState = false;
        }
        else if (pageType==4) {
            dafaultPageId = FINANCING_BUY_SECURITY_PAY_PAGE_ID;
            isBuyState = true;
        }
        a.recycle();
        decideMap = AppContext.getInstance().getRuntimeDataManager().getMarketDec();
        // When the table exists, it is split into per-market code and name lists right away, so
        // the market-order dialog can show them later.
        if (decideMap != null) {
            setDeciSelection();
        }
    }

    /**
     * 此 函数描述的是：页面初始化
     */

    private void init() {
        // Returns at once on a second call, so listeners and watchers are never added twice.
        if (isInit) {
            return;
        }

        isInit = true;
        Resources resources = getContext().getResources();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        float dipScalce = resources.getDisplayMetrics().scaledDensity;
        dipWidth_4 = (int) (4.0f * dipScalce + 1.0f);
        dipWidth_10 = (int) (10.0f * dipScalce + 1.0f);

        stockPriceAndstockVolumeLayout = (RelativeLayout) findViewById(R.id.content_buy_stock);
        // Created here, before any request is sent, so replies delivered to receive() always find
        // a handler.
        handler = new MyUIHandler();
        stockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        stockWDMMView.addStockWDMMSelectChangeListner(this);

        autoStockCode = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
        autoStockCode.setOnKeyListener(this);
        autoStockCode.setOnFocusChangeListener(this);
        autoStockCode.setOnItemClickListener(this);
        autoStockCode.setOnClickListener(this);
        // Any length from 1 to 5 marks the field as being searched and tells the suggestion
        // adapter; a complete six-digit code or an empty field leaves both flags alone.
        autoStockCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                String stockcode = autoStockCode.getText().toString();
                if (stockcode.length() > 0 && stockcode.length() < 6) {
                    enlager = true;
                    controller.getStockListAdapter().setIsEnlager(true);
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

        // The suggestion adapter observes autoStockCode, and its notify callback feeds a position
        // into onItemClick with a null parent, which uses the stock-list branch; negative
        // positions are ignored.
        controller = new StockAdapterController.StockAdapterControllerBuilder().setContext(getContext())
                .setStockBuilder(new ControllerAdapterBuilder.StockBuilder().setOnHideSoftKeyboardListener(this)
                        .setObservedTextView(autoStockCode).setNotifyReceiveListener(position -> {
                            if (position < 0) {
                                return;
                            }
                            onItemClick(null, null, position, -1);
                        })).setLogBuilder(new ControllerAdapterBuilder.LogBuilder()).build();
        autoStockCode.setAdapter(controller.getStockListAdapter());

        stockName = (TextView) findViewById(R.id.stockname);
        contentBtn = (Button) findViewById(R.id.spinner_shijia_weituo);
        contentBtn.setOnClickListener(this);

        sjCheckBox = (CheckBox) findViewById(R.id.checkbox_shijia_weituo);
        sjCheckBox.setOnCheckedChangeListener(this);

        relative_content_price = (RelativeLayout) findViewById(R.id.content_price);
        relative_shijia_weituo = (RelativeLayout) findViewById(R.id.content_shijia_weituo);

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(this);
        // Loads the search log before its row count decides whether the search container starts
        // hidden.
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();

        // Every page except 3 lists recent searches; page 3 lists positions instead and also shows
        // the debt totals area.
        if (pageType != SECURITY_BUY_PAGE_STYLE) {
            listView.setAdapter(controller.getSearchLogListAdapter());
            if (controller.getSearchLogListAdapter().getCount() <= 0) {
                LinearLayout searchLayout = (LinearLayout) findViewById(R.id.stock_search);
                searchLayout.setVisibility(View.GONE);
            }
        }
        else {
            debtLayout = (RelativeLayout) findViewById(R.id.middle_view);
            totalDebt = (TextView) findViewById(R.id.total_debt);
            totalOwn = (TextView) findViewById(R.id.total_own);
            listView.setAdapter(controller.getPositionsAdapter());
        }

        hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        content_price_sub = (Button) findViewById(R.id.content_price_sub);
        content_price_add = (Button) findViewById(R.id.content_price_add);
        content_price_sub.setOnClickListener(this);
        content_price_add.setOnClickListener(this);

        couldbuy = (TextView) findViewById(R.id.couldbuy);
        couldbuy_volumn = (TextView) findViewById(R.id.couldbuy_volumn);
        viewMinPrice = (TextView) findViewById(R.id.dietingprice);
        viewMaxPrice = (TextView) findViewById(R.id.zhangtingprice);
        stockVolume = (EditText) findViewById(R.id.stockvolume);
        stockVolume.setOnKeyListener(this);
        stockVolume.setOnFocusChangeListener(this);
        stockVolume.setOnClickListener(this);
        // Hides the available-volume label as soon as either the volume or the price is empty.
        stockVolume.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String volumnTmp = s.toString();
                String priceTmp = stockPrice.getText().toString();
                if ((volumnTmp == null) || ("".equals(volumnTmp)) || (priceTmp == null) || ("".equals(priceTmp))) {
                    couldbuy_volumn.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        refreshBtn = (Button) findViewById(R.id.btn_refresh);
        refreshBtn.setOnClickListener(this);

        rzrqMarkButton = (Button) findViewById(R.id.btnSx);
        rzrqMarkButton.setOnClickListener(this);
        buttonOnClick = new ButtonOnClick(1);
        
        // Proportion views exist only on pages 1 and 2; elsewhere keepProportionLayout stays null,
        // which the list show and hide code checks, and the filter button is hidden.
        if (pageType!=SECURITY_BUY_PAGE_STYLE&&pageType!=4) {
            keepProportionLayout = (LinearLayout) findViewById(R.id.keep_proportion_layout);
            keepGuarantee = (TextView) findViewById(R.id.keep_proportion_content);
        }else {
            rzrqMarkButton.setVisibility(View.GONE);
        }
        
        back = (Button) findViewById(R.id.btnFh);
        back.setOnClickListener(this);

        buyOrSaleButton = (Button) findViewById(R.id.btn_buy);
        buyOrSaleButton.setOnClickListener(this);
        dbpListFrame=(FrameLayout)findViewById(R.id.list2);
        weituoListFrame = (FrameLayout) findViewById(R.id.list1);
        // Pages 2 and 3 share one debt query list with table models 13 and 12; page 4 uses a
        // separate order record list marked as being inside the buy-to-return page.
        if (pageType == SECURITY_SELL_PAGE_STYLE) {
            rzrqdebtquerypage = (RzrqDebtQueryPage) findViewById(R.id.rqwch_stock_list);
            rzrqdebtquerypage.setTableModel(13);
        }
        else if (pageType == SECURITY_BUY_PAGE_STYLE) {
            rzrqdebtquerypage = (RzrqDebtQueryPage) findViewById(R.id.rqwch_stock_list);
            rzrqdebtquerypage.setTableModel(12);
            
        }
        else if(pageType==4){
            rqfzhzListPage = (RzrqWeituoRecord)findViewById(R.id.rqfzhz_list);
            if(rqfzhzListPage!=null){
                rqfzhzListPage.setInMQHQPage(true);
            }
        }

        stockPrice = (EditText) findViewById(R.id.stockprice);
        stockPrice.setOnKeyListener(this);
        stockPrice.setOnFocusChangeListener(this);
        stockPrice.setOnClickListener(this);
        // Rejects malformed prices by restoring the previous text, and sends a quantity request
        // for each accepted non-empty price.
        stockPrice.addTextChangedListener(new TextWatcher() {
            int cursorIndex;

            // 回退时写回的文本，用于忽略由 setText 引起的回调
            String tmp = null, beforeString = null;

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                int length = input.length();

                StringBuffer buf = new StringBuffer();
                // Ignores the callback caused by setText(tmp) during a rejection, so the restored
                // text is not checked and re-requested again.
                if (input == null || input.equals(tmp)) {
                    return;
                }

                // A dot at position 0 or a second dot rejects the input: ".5" shows notice1, and
                // "1.2.3" stops at its second dot with notice2.
                boolean outbound = false;
                int numOfDot = 0;
                for (int i = 0, szie = input.length(); i < szie; i++) {
                    char c1 = input.charAt(i);
                    if (c1 == '.') {
                        if (i == 0) {
                            buf.append(getResources().getString(R.string.weituo_price_notice1));
                            outbound = true;
                            break;
                        }
                        numOfDot++;
                    }
                    if (numOfDot > 1) {
                        buf.append(getResources().getString(R.string.weituo_price_notice2));
                        outbound = true;
                        break;
                    }
                }

                if (outbound) {
                    // Restores the text from before the edit and moves the caret back by the
                    // number of characters added, limited to the text length: from "12.3" with the
                    // caret at 4, typing "." gives length 5, so the caret goes to 4 − (5 − 4) = 3.
                    tmp = beforeString;
                    int len;
                    len = tmp.length();

                    stockPrice.setText(tmp);
                    Editable etext = stockPrice.getText();
                    if (etext != null) {
                        int position = length - len;
                        int position_tmp = cursorIndex - position;
                        Selection.setSelection(etext, Math.max(0, Math.min(position_tmp, etext.toString().length())));
                        stockPrice.invalidate();
                        ToastUtil.makeText(getContext(), buf.toString(), 4000, 0).show();
                    }
                    return;
                }

                String volumnTmp = stockVolume.getText().toString();
                // An empty price hides both the quantity and the available-volume labels; an empty
                // volume alone hides only the volume label.
                if ((input == null) || ("".equals(input)) || (volumnTmp == null) || ("".equals(volumnTmp))) {
                    couldbuy_volumn.setVisibility(View.INVISIBLE);
                    if (input == null || "".equals(input)) {
                        couldbuy.setVisibility(View.INVISIBLE);
                    }
                }

                if (input == null || "".equals(input)) {
                    return;
                }

                if (client == null) {
                    client = new PriceChangeRequestClient();
                }

                // Each accepted price goes through the client's 20 ms scheduler, so rapid edits
                // send only the last price.
                client.request();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                cursorIndex = stockPrice.getSelectionStart();
                beforeString = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

    }

    /**
     * 获得委托请求字符串
     */

    private String getRequestStock(String ctrlId, String reqStr, boolean isAutoRequest) {
        String stock_code = autoStockCode.getText().toString();
        String stock_price = stockPrice.getText().toString();
        String stock_volume = stockVolume.getText().toString();
        ErrorInfo e = new ErrorInfo();
        Message msg = Message.obtain();
        msg.what = HANDLER_EDIT_ERRO;

        if (!isStockcodeRight(stock_code)) {
            e.setCode(0);
            e.setMessage(getResources().getString(R.string.stock_not_exist));
            msg.obj = e;
            handler.sendMessage(msg);
            return null;
        }
        else {
            if (!sjCheckBox.isChecked() && ("".equals(stock_price) || (stock_price == null))) {
                e.setCode(1);
                e.setMessage(getResources().getString(R.string.buy_price_notice));
                msg.obj = e;
                handler.sendMessage(msg);
                return null;
            }
            else if (("".equals(stock_volume)) || (stock_volume == null)) {
                e.setCode(2);
                if (isBuyState || isDbpBuyPage) {
                    e.setMessage(getResources().getString(R.string.buy_volume_notice));
                }
                else {
                    e.setMessage(getResources().getString(R.string.sell_volume_notice));
                }
                msg.obj = e;
                handler.sendMessage(msg);
                return null;
            }
            else {
                // The volume must be a positive integer with no leading zero, for example "100"
                // passes and "0100" or "1.5" fail.
                if (!isDigital(stock_volume)) {
                    e.setCode(2);
                    e.setMessage(getResources().getString(R.string.transaction_volume_format_error_notice));
                    msg.obj = e;
                    handler.sendMessage(msg);
                    return null;
                }
            }
        }
        StringBuilder req = new StringBuilder();

        // Market orders send four controls with price "-1" and the chosen method as control 2213
        // and no reqctrl line; limit orders send reqctrl plus code, price and volume, for example
        // "reqctrl=5113\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=600000\nctrlid_1=2127\nctrlvalue_1=10.50\nctrlid_2=36615\nctrlvalue_2=100".
        if(sjCheckBox.isChecked()){
            req.append("ctrlcount=").append(4).append("\n");
            req.append("ctrlid_0=").append(2102).append("\n");
            req.append("ctrlvalue_0=").append(stock_code);
            req.append("\nctrlid_1=").append(2127);
            req.append("\n");
            req.append("ctrlvalue_1=").append("-1");
            req.append("\n");
            req.append("ctrlid_2=").append(ctrlId);
            req.append("\n");
            req.append("ctrlvalue_2=").append(stock_volume);
            req.append("\nctrlid_3=").append(2213);
            req.append("\nctrlvalue_3=").append(decisionCode);
        }else{
            req.append("reqctrl=").append(reqStr).append("\n");
            req.append("ctrlcount=").append(3).append("\n");
            req.append("ctrlid_0=").append(2102).append("\n");
            req.append("ctrlvalue_0=").append(stock_code);
            req.append("\nctrlid_1=").append(2127);
            req.append("\n");
            req.append("ctrlvalue_1=").append(stock_price);
            req.append("\n");
            req.append("ctrlid_2=").append(ctrlId);
            req.append("\n");
            req.append("ctrlvalue_2=").append(stock_volume);
        }
        return req.toString();
    }

    /**
     * 判断股票代码是否是6位
     */
    private boolean isStockcodeRight(String stockcode) {
        // Checks only the length: "600000" and "abcdef" pass, "60000" and null fail.
        if (stockcode == null || stockcode.length() != 6) {
            return false;
        }
        return true;
    }

    /**
     * Shows the login-first toast through the handler, then jumps to frame 2602 with the action
     * flagged as not running on the UI thread.
     */
    private void gotoWeituoLoginFirst() {
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    @Override
    public void request() {
        // When logged in and a stock is already known, the stock goes to the code field's tag and
        // the quote view, and a SET_EDIT_CODE message clears the form and requests the code.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        }
        else {
            if (stockInfo != null && !TextUtils.isEmpty(stockInfo.mStockCode)) {
                autoStockCode.setTag(stockInfo);
                stockWDMMView.setStockInfo(stockInfo);
                stockWDMMView.request();

                Message msg = Message.obtain();
                msg.what = HANDLER_SET_EDIT_CODE;
                msg.obj = stockInfo.mStockCode;
                handler.sendMessage(msg);
            }
        }
        
        // Pages 1, 2 (not credit sell) and 3 also ask frame 2604 for page 20111; when
        // QsInfoManager's qsId is "33", the collateral-money and maintenance-ratio fields are
        // hidden first.
        if (pageType == FINANCING_BUY_PAGE_STYLE || (pageType == SECURITY_SELL_PAGE_STYLE && !isDbpSellPage)
                || pageType == SECURITY_BUY_PAGE_STYLE) {
            if("33".equals(QsInfoManager.getInstance().qsId)){
                if(!isDbpBuyPage){
                    ((TextView)findViewById(R.id.use_promise_money)).setVisibility(View.GONE);
                    promiseMoney = (TextView) findViewById(R.id.use_promise_money_content);
                    promiseMoney.setVisibility(View.GONE);
                }
                
                ((TextView)findViewById(R.id.keep_proportion_title)).setVisibility(View.GONE);
                if (keepGuarantee != null) {
                    keepGuarantee.setVisibility(View.GONE);
                }
            }
            MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, 20111, getInstanceId(), "");
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        String centerText ="担保品";
        if(pageType==FINANCING_BUY_PAGE_STYLE){
            if(isDbpBuyPage){
                title.setTitle("信用买入");
            }else{
                title.setTitle("融资买入");
                centerText ="融资标的";
            }
        }else if(pageType==SECURITY_SELL_PAGE_STYLE){
            if(isDbpSellPage){
                title.setTitle("信用卖出");
            }else{
                title.setTitle("融券卖出");
                centerText ="融券券源";
            }
        }else{
            centerText="";
        }
        View view = TitleBarViewBuilder.createTextView(getContext(), centerText);
        view.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                gotoSelect();
            }
        });
        title.setRightView(view);
        if(pageType==3||pageType==4){
            title.setRightVisible(false);
        }
        return title;
    }

    /**
     * Credit buy goes to frame 2658 with parameter (0, 2659), credit sell to 2658 with (0, 2660),
     * page 1 to 2670 with (5, 2670) and page 2 to 2670 with (5, 2671); pages 3 and 4 send a null
     * parameter.
     */
    public void gotoSelect() {
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2670);
        EQGotoParam param = null;
        if (pageType == FINANCING_BUY_PAGE_STYLE) {
            if(isDbpBuyPage){
                param = new EQGotoParam(0, RZRQ_DBPBUY_PAGE+3);
                gotoFrameAction.setGotoFrameId(RZRQ_DBPBUY_PAGE+2);
            }else{
                param = new EQGotoParam(5, 2670);
            }
        }else if(pageType==SECURITY_SELL_PAGE_STYLE){
            if(isDbpSellPage){
                param = new EQGotoParam(0, RZRQ_DBPBUY_PAGE+4);
                gotoFrameAction.setGotoFrameId(RZRQ_DBPBUY_PAGE+2);
            }else{
                param = new EQGotoParam(5, 2671);
            }
        }
        gotoFrameAction.setParam(param);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    /**
     * Handles the single-choice method dialog: a non-negative which is the tapped row and becomes
     * the new selection, while BUTTON_NEGATIVE re-applies the saved fundNameIndex so the label and
     * decisionCode stay in step.
     */
    public class ButtonOnClick implements DialogInterface.OnClickListener {
        public ButtonOnClick(int index) {
            this.index = index;
        }

        public int index;

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            autoStockCode.getText().toString();
            if (arg1 >= 0) {
                index = arg1;

                fundNameIndex = index;
                if (null != marketId) {
                    // Market "1" takes the kcb lists when MarketUtils.isKcbInfo(stockInfo) is true
                    // and the hs lists otherwise; market "0" takes the ss lists; any other market
                    // changes nothing.
                    if (marketId.equals(HUA)) {
                        if(MarketUtils.isKcbInfo(stockInfo)){
                            contentBtn.setText(kcbdialogNames[fundNameIndex]);
                            decisionCode = v_kcbcode.elementAt(fundNameIndex);
                        }else{
                            contentBtn.setText(hsdialogNames[fundNameIndex]);
                            decisionCode = v_hscode.elementAt(fundNameIndex);
                        }

                    }
                    else if (marketId.equals(SHENGA)) {
                        contentBtn.setText(ssdialogNames[fundNameIndex]);
                        decisionCode = v_sscode.elementAt(fundNameIndex);
                    }
                }
            }
            else if (arg1 == DialogInterface.BUTTON_NEGATIVE) {
                index = fundNameIndex;
                if (null != marketId) {
                    if (marketId.equals(HUA)) {
                        if(MarketUtils.isKcbInfo(stockInfo)){
                            contentBtn.setText(kcbdialogNames[fundNameIndex]);
                            decisionCode = v_kcbcode.elementAt(fundNameIndex);
                        }else{
                            contentBtn.setText(hsdialogNames[fundNameIndex]);
                            decisionCode = v_hscode.elementAt(fundNameIndex);
                        }
                    }
                    else if (marketId.equals(SHENGA)) {
                        contentBtn.setText(ssdialogNames[fundNameIndex]);
                        decisionCode = v_sscode.elementAt(fundNameIndex);
                    }
                }
            }
        }

    }

    /**
     * 此 类描述的是：融资融券报价变化实时查询
     */
    public class PriceChangeRequestClient implements DataReceiver {
        public ScheduledExecutorService service = null;

        /**
         * Wait before a price request is sent; a newer price within this time cancels the older
         * request.
         */
        public long delay = 20;

        public TimeUnit unit = TimeUnit.MILLISECONDS;

        /** 请求client instance id */
        public int clientInstanceid = -1;

        public PriceChangeRequestClient() {
            try {
                clientInstanceid = InstanceRegistry.register(this);
            }
            catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends only control 2127 with the price, for example
         * "reqtype=262144\nctrlcount=1\nctrlid_0=2127\nctrlvalue_0=10.50".
         */
        private String getRequestEdit() {
            String price = stockPrice.getText().toString();
            String market = null;
            if (autoStockCode.getTag() instanceof EQBasicStockInfo) {
                market = ((EQBasicStockInfo) autoStockCode.getTag()).mMarket;
            }
            StringBuilder req = new StringBuilder();

            req.append("reqtype=").append(262144).append("\n");
            req.append("ctrlcount=").append(1).append("\n");
            req.append("ctrlid_0=").append(2127).append("\n");
            req.append("ctrlvalue_0=").append(price);
            return req.toString();
        }

        @Override
        public void receive(StuffBaseStruct stuffStruct) {
            // Takes the second line of control 36614 (max buy) or, only when 36614 is missing, of
            // 36620 (max sell), and posts the label change to the view's thread.
            if (stuffStruct instanceof StuffCtrlStruct) {
                StuffCtrlStruct ctrlstuff = (StuffCtrlStruct) stuffStruct;
                strMaxAvailableBuyValue = ctrlstuff.getCtrlContent(36614);
                strMaxAvailableSellValue = ctrlstuff.getCtrlContent(36620);
                if (strMaxAvailableBuyValue != null) {
                    String values[] = strMaxAvailableBuyValue.split("\n");
                    if (values.length > 1) {
                        if (!"".equals(values[1]) && values[1] != null) {
                            strMaxAvailableBuyValue = values[1].trim();
                            if (couldbuy != null) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        couldbuy.setText("可买" + strMaxAvailableBuyValue + getUnit());
                                        if (couldbuy.getVisibility() == INVISIBLE)
                                            couldbuy.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                    }
                }
                else if (strMaxAvailableSellValue != null) {
                    String values[] = strMaxAvailableSellValue.split("\n");
                    if (values.length > 1) {
                        if (!"".equals(values[1]) && values[1] != null) {
                            strMaxAvailableSellValue = values[1].trim();
                            if (couldbuy != null) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The sell amount is not shown while the code field holds
                                        // fewer than six characters, so a half-typed code does not
                                        // show a stale quantity.
                                        if (autoStockCode != null && autoStockCode.getText().length() < 6) {
                                            return;
                                        }
                                        couldbuy.setText("可卖" + strMaxAvailableSellValue + getUnit());
                                        if (couldbuy.getVisibility() == INVISIBLE)
                                            couldbuy.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                    }
                }
            }

        }

        @Override
        public void request() {
            final String requestText = getRequestEdit();
            if (requestText == null) {
                return;
            }
            if (service == null) {
                service = Executors.newSingleThreadScheduledExecutor();
                service.schedule(new Runnable() {
                    @Override
                    public void run() {
                        MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, dafaultPageId, clientInstanceid, requestText, true, false);
                    }
                }, delay, unit);
            }
            else {
                try {
                    service.shutdownNow();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                service = Executors.newSingleThreadScheduledExecutor();
                service.schedule(new Runnable() {
                    @Override
                    public void run() {
                        MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, dafaultPageId, clientInstanceid, requestText, true, false);
                    }
                }, delay, unit);
            }

        }

    }

    /**
     * Allows as many decimals as the step on the minus button has, up to three: with step "0.01",
     * "10.12" passes and "10.125" fails; with "0.001" it passes; a price with no dot always
     * passes.
     */
    private boolean checkPrice(String price) {
        if (price.indexOf(".") < 0) {
            return true;
        }
        String step = content_price_sub.getText().toString();
        Pattern pattern = step.substring(step.indexOf(".") + 1).length() < 3
                ? Pattern.compile("^[1-9]\\d*\\.\\d{1,2}|0\\.\\d{1,2}")
                : Pattern.compile("^[1-9]\\d*\\.\\d{1,3}|0\\.\\d{1,3}");
        if (pattern.matcher(price).matches()) {
            return true;
        }
        return false;
    }

    /**
     * 此 函数描述的是：判断输入框输入结果是否全部为数字组成
     */

    public boolean isDigital(String input) {
        if (DIGITAL_PATTERN.matcher(input).matches()) {
            return true;
        }
        return false;
    }

    /**
     * 按指定小数位数格式化价格
     */

    private String displayPrice(String price, int decimals) {
        if ((price == null) || (decimals == DEFAULT_PRICE_DECIMALS)) {
            return price;
        }

        int index = price.indexOf(".");
        StringBuffer sb = new StringBuffer();
        // 有小数点
        if (index > 0) {
            sb.append(price.substring(0, index + decimals + 1));
        }
        else {
            if (index < 0) {
                sb.append(price);
                sb.append(".");
                for (int i = 0; i < decimals; ++i) {
                    sb.append("0");
                }
            }
            else {
                sb.append("0.");
                for (int i = 0; i < decimals; ++i) {
                    sb.append("0");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Order confirmations (ids 3016, 3020, 3056) open a two-button dialog; 3116 offers a jump to
     * frame 3052; 3119 and 3120 offer to resend the buy confirmation; other non-zero ids except
     * 3004 and 3005 only flush requests; id 0, 3004 and 3005 reset the form and show a one-button
     * notice.
     */
    private void createDialog(StuffTextStruct stuffStruct) {
        if (stuffStruct == null) {
            return;
        }
        int id = stuffStruct.getId();
        String title = stuffStruct.getCaption();
        String content = stuffStruct.getContent();
        if (title == null || content == null) {
            return;
        }
        boolean createConfirmDialog = false;
        if ((id == 3016) || (id == 3020)||id ==3056) {
            createConfirmDialog = true;
        }

        if (createConfirmDialog) {
            // isBuyState picks the button text, so credit sell (page 2) shows the sell text.
            final String confirmType = isBuyState ? BUY_CONFIRM_TYPE : SALE_CONFIRM_TYPE;
            String cancelText = getResources().getString(R.string.button_cancel);
            String titlename = confirmDialogTitle[pageType - 1];
            if(isDbpBuyPage){
                titlename = getContext().getResources().getString(R.string.credit_bid);
            }else if(isDbpSellPage){
                titlename = getContext().getResources().getString(R.string.credit_sell);
            }
            confirmDialog = DialogFactory.createTwoButtonDialog(getContext(), titlename, (CharSequence) content,
                    cancelText, confirmType);
            Button btn = (Button) confirmDialog.findViewById(R.id.ok_btn);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // OK sends the confirmation page matching the page type and mode (market
                    // orders add "reqctrl=5122") and then clears the form and the current stock.
                    buyOrSaleButton.setClickable(true);
                    if (pageType == FINANCING_BUY_PAGE_STYLE) {
                        if(isDbpBuyPage){
                            if(sjCheckBox.isChecked()){
                                MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, SHIJIA_DBPBUY_PAY_CONFIRM_PAGE_ID, getInstanceId(), "reqctrl=5122");
                            }else {
                                MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, DBP_BUY_CONFIRM_PAGE_ID,
                                        getInstanceId(), "");
                            }
                        }else{
                            if (sjCheckBox.isChecked()) {
                                MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, SHIJIA_RZMR_PAY_CONFIRM_PAGE_ID, getInstanceId(), "reqctrl=5122");
                            }
                            else {
                                MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, FINANCING_BUY_CONFIRM_PAGE_ID,
                                        getInstanceId(), "");
                            }
                        }
                       
                    }
                    else if (pageType == SECURITY_SELL_PAGE_STYLE) {
                        if(isDbpSellPage){
                            if (sjCheckBox.isChecked()) {
                                MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, SHIJIA_DBPSELL_PAY_CONFIRM_PAGE_ID, getInstanceId(), "reqctrl=5122");
                            }
                            else {
                                MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, DBP_SELL_CONFIRM_PAGE_ID,
                                        getInstanceId(), "");
                            }
                        }else{
                            MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, SECURITY_SELL_CONFIRM_PAGE_ID,
                                    getInstanceId(), "");
                        }
                        
                    }
                    else if (pageType == SECURITY_BUY_PAGE_STYLE) {
                        if (sjCheckBox.isChecked()) {
                            MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, SHIJIA_MQHK_PAY_CONFIRM_PAGE_ID, getInstanceId(), "reqctrl=5122");
                        }
                        else {
                            MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, SECURITY_SELL_SECURITY_PAY_CONFIRM_PAGE_ID,
                                    getInstanceId(), "");
                        }
                    }
                    else if (pageType == SECURITY_BUY_PAGE_STYLE+1) {
                        if (sjCheckBox.isChecked()) {
                            MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, SHIJIA_MQHQ_PAY_CONFIRM_PAGE_ID, getInstanceId(), "reqctrl=5122");
                        }
                        else {
                            MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, SECURITY_BUY_SECURITY_PAY_CONFIRM_PAGE_ID,
                                    getInstanceId(), "");
                        }
                    }
                    clearWDMMView();
                    clear(true);
                    stockInfo = null;
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            });

            // Cancel sends the current code back through SET_EDIT_CODE so the form reloads it; a
            // code shorter than six characters shows the not-exist error instead.
            Button cancencel = (Button) confirmDialog.findViewById(R.id.cancel_btn);
            cancencel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ErrorInfo errorinfo = new ErrorInfo();
                    Message msg = Message.obtain();
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    buyOrSaleButton.setClickable(true);
                    String code = autoStockCode.getText().toString();
                    if (code.length() < 6) {
                        errorinfo.setCode(0);
                        msg.what = HANDLER_EDIT_ERRO;
                        errorinfo.setMessage(getResources().getString(R.string.stock_not_exist));
                        msg.obj = errorinfo;
                        handler.sendMessage(msg);
                    }
                    else {
                        msg.what = HANDLER_SET_EDIT_CODE;
                        msg.obj = autoStockCode.getText().toString();
                        handler.sendMessage(msg);
                    }
                }
            });

            // Runs however the dialog closes, so the order button is re-enabled even when the
            // dialog is dismissed from onBackground.
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    if (buyOrSaleButton != null) {
                        buyOrSaleButton.setClickable(true);
                    }
                    CbasTracker.logTechEvent(2604, 1);
                }
            });
            confirmDialog.show();
        }

        // A confirmation id is also non-zero and matches none of the special ids, so after its
        // dialog is shown the code reaches requestFlush and returns.
        if (id != 0) {
            if (id == 3116) {
                final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) content, "取消", "继续");
                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        EQGotoFrameAction action = new EQGotoFrameAction(0, 3052);
                        action.setParam(new EQGotoParam(5, 5040));
                        MiddlewareProxy.executorAction(action);
                    }
                });

                ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        CbasTracker.logTechEvent(2682, 2);
                    }
                });
                dialog.show();
                return;
            }
            else if ((id != 3004 && id != 3005)) {
                if (id == 3119) {
                    final Dialog d = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) content, "取消", "继续买入");
                    ((Button) d.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                            // Resends the financing-buy confirmation to frame 2649 with control
                            // 387 set to "flag*confirm", the same flag that the 3120 branch sends
                            // for credit buy.
                            MiddlewareProxy.request(2649, FINANCING_BUY_CONFIRM_PAGE_ID,
                                    getInstanceId(), "ctrlcount=1\nctrlid_0=387\nctrlvalue_0=flag*confirm");
                        }
                    });

                    ((Button) d.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (d != null) {
                                d.dismiss();
                            }
                            CbasTracker.logTechEvent(2682, 2);
                        }
                    });
                    d.show();

                    return;
                }
                else if (id == 3120) {
                    final Dialog d = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) content, "取消", "继续买入");
                    ((Button) d.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                            MiddlewareProxy.request(2649, DBP_BUY_CONFIRM_PAGE_ID, getInstanceId(),
                                    "ctrlcount=1\nctrlid_0=387\nctrlvalue_0=flag*confirm");
                        }
                    });

                    ((Button) d.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (d != null) {
                                d.dismiss();
                            }
                            CbasTracker.logTechEvent(2682, 2);
                        }
                    });
                    d.show();
                    return;
                }
                else {
                    MiddlewareProxy.requestFlush(false);
                    return;
                }
            }
        }

        // Notices end the current order: the form is cleared, quote streaming stops, the quote
        // view is emptied and the keyboards are hidden before the message shows.
        clear(true);
        stockWDMMView.requestStopRealTimeData();
        clearWDMMView();
        hideSoftKeyboard();

        HexinDialog alertDialog = DialogFactory.createOneButtonDialog(getContext(), title, content, "确定");
        final Dialog dialog = alertDialog;
        Button cancencel = (Button) alertDialog.findViewById(R.id.ok_btn);
        cancencel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                CbasTracker.logTechEvent(2682, 2);
            }
        });
        alertDialog.show();
    }

    /**
     * After OK, error code 1 moves focus to the price field and code 2 to the volume field; code 0
     * only closes the dialog.
     */
    private void createErroDialog(ErrorInfo errorInfo) {
        if (errorInfo == null) {
            return;
        }
        final int editId = errorInfo.getCode();
        String message = errorInfo.getMessage();
        HexinDialog alertDialog = DialogFactory.createPromptDialogWithListener(getContext(),
                getResources().getString(R.string.system_info), message,
                getResources().getString(R.string.label_ok_key), new DialogFactory.DialogClickListener() {

                    @Override
                    public void onClick(View v, Dialog dialog) {
                        if (editId == 1) {
                            clearFocus();
                            stockPrice.requestFocus();
                        }
                        else if (editId == 2) {
                            clearFocus();
                            stockVolume.requestFocus();
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                CbasTracker.logTechEvent(2604, 0);
            }
        });
        alertDialog.show();
    }

    /**
     * Returns the share unit unless the code field's tagged stock is in a bond market, which uses
     * the bond unit; with no tagged stock the share unit is used.
     */
    private String getUnit() {
        boolean s = true;
        if (autoStockCode.getTag() instanceof EQBasicStockInfo) {
            EQBasicStockInfo info = (EQBasicStockInfo) autoStockCode.getTag();
            s = !MarketUtils.isBondMarket(info.mMarket);
        }
        return s ? "股" : "张";

    }

    /**
     * 清空 输入框 操作
     */
    public void clear(boolean costorClean) {

        stockName.setText("股票名称");
        // Non-credit page 2 keeps its lower-limit label, since that page sets the label itself.
        if(pageType!=SECURITY_SELL_PAGE_STYLE||isDbpSellPage){
            viewMinPrice.setText("跌停价");
        }
        contentBtn.setText(Text);
        viewMaxPrice.setText("涨停价");
        strMinPrice = null;
        strMaxPrice = null;
        if (totalDebt != null) {
            totalDebt.setText("融资负债总额：");
        }
        if (totalOwn != null) {
            totalOwn.setText("尚欠总金额：");
        }
        couldbuy.setVisibility(View.INVISIBLE);
        couldbuy_volumn.setVisibility(View.INVISIBLE);
        if (costorClean) {
            autoStockCode.setText(null);
        }
        stockPrice.setText(null);
        stockVolume.setText(null);
        clearFocus();
        //clear runtime param
        AppContext.getInstance().getRuntimeDataManager().setTransStock(null);
    }

    /**
     * Placeholder label for the method button; onClick refuses to submit or open the method dialog
     * while the market row shows it.
     */
    public static final String Text = "不支持市价委托";

    /**
     * Derives the price step from the decimals after the dot: "10.50" gives 0.01 and "3.125" gives
     * 0.001; a price with no dot uses its full length, so "10" also gives 0.01.
     */
    private void setAddAndSubButtonText(String price) {
        int len = price.substring(price.indexOf(".") + 1).length();
        double d = 1;
        for (int i = 0; i < len; i++) {
            d = d / 10;
        }
        if (content_price_sub != null)
            content_price_sub.setText("" + d);
        if (content_price_add != null)
            content_price_add.setText("" + d);
    }

    /**
     * Message codes for MyUIHandler; they must stay distinct because the handler picks its branch
     * from msg.what.
     */
    public static final int HANDLER_CTRL_UPDATE = 1;

    public static final int HANDLER_TABLE_UPDATE = 7;

    public static final int HANDLER_TEXT_UPDATE = 2;

    public static final int HANDLER_SET_EDIT_CODE = 3;

    public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 6;

    public static final int HANDLER_EDIT_ERRO = 4;

    public static final int HANDLER_LOGIN_FIRST = 5;

    public static final int HANDLER_AUTO_SEARCH = 8;

    public static final int HANDLER_RUNTIME_CODE = 9;

    public static final int HANDLER_RUNTIME_UPDATAVIEW = 10;
    
    public static final int HANDLER_CTRL_VIEW = 11;
    
    public static final int HANDLER_SHOW_TUISHI_DIALOG = 12;

    public String textViewRecentText;

    /**
     * Chooses the format from the step's decimals: "0.01" gives doubleFormat ("#0.00"), while
     * "0.001" gives a new "#0.000" format.
     */
    private DecimalFormat getDecimalFormat(String minunitStr) {
        int l = minunitStr.substring(minunitStr.indexOf(".") + 1).length();
        if (l < 3) {
            return doubleFormat;
        }
        StringBuffer decimalFom = new StringBuffer("#0.");
        for (int i = 0; i < l; i++) {
            decimalFom.append("0");
        }
        return new DecimalFormat(decimalFom.toString());
    }

    @Override
    public int OnNotifyProcess(String name) {
        
        return 0;
    }
    
    /**
     * Each control's content is split on newline and its second line is used; the market is read
     * before the code because setShijiaSelection, called once the code is parsed, needs marketId.
     */
    private void setCtrlStruct(StuffCtrlStruct stuff) {
        if (stuff == null) {
            return;
        }
        String ctrlContent = stuff.getCtrlContent(2167);
        if (ctrlContent != null) {
            String markets[] = ctrlContent.split("\n");
            if (markets != null && markets.length > 1) {
                marketId = markets[1];
            }
        }

        strStockCode = stuff.getCtrlContent(2102);
        if (strStockCode != null) {
            String stockData[] = strStockCode.split("\n");
            if (stockData.length > 1) {
                strStockCode = stockData[1];
                setShijiaSelection();
            }
        }

        strStockName = stuff.getCtrlContent(2103);
        if (strStockName != null) {
            String nameData[] = strStockName.split("\n");
            if (nameData.length > 1) {
                strStockName = nameData[1];
            }
            else {
                strStockName = "";
            }
            if (stockName != null) {
                stockName.setText(strStockName);
            }
        }
        // stockInfo is replaced when the reply names a different code, and it must be non-null
        // because the available-quantity steps below read and write its mWtAmount.
        if(stockInfo==null||TextUtils.isEmpty(stockInfo.mStockCode)||!stockInfo.mStockCode.equals(strStockCode)){
            stockInfo = new EQBasicStockInfo(strStockName, strStockCode);
        }

        strMinPrice = stuff.getCtrlContent(36617);
        if (strMinPrice != null) {
            String minPriceValue[] = strMinPrice.split("\n");
            if (minPriceValue.length > 1) {
                strMinPrice = displayPrice(minPriceValue[1], DEFAULT_PRICE_DECIMALS);
            }
            if (viewMinPrice != null) {
                viewMinPrice.setText("跌停" + strMinPrice);
            }
        }

        strMaxPrice = stuff.getCtrlContent(36616);
        if (strMaxPrice != null) {
            String maxPriceValue[] = strMaxPrice.split("\n");
            if (maxPriceValue.length > 1) {
                strMaxPrice = displayPrice(maxPriceValue[1], DEFAULT_PRICE_DECIMALS);
            }
            if (viewMaxPrice != null) {
                viewMaxPrice.setText("涨停" + strMaxPrice);
            }
        }

        strMaxAvailableSellValue = stuff.getCtrlContent(36620);
        if (strMaxAvailableSellValue != null) {
            // A cached amount is shown first, rounded down to whole lots by transFormate ("1234"
            // shows 1200); a fresh second line then overwrites the label and becomes the new
            // cache.
            if (stockInfo.mWtAmount != null && !"".equals(stockInfo.mWtAmount)) {
                if (couldbuy != null) {
                    couldbuy.setText("可卖" + transFormate(stockInfo.mWtAmount) + getUnit());
                    couldbuy.setVisibility(View.VISIBLE);
                }
            }
            String sellValueValue[] = strMaxAvailableSellValue.split("\n");
            if (sellValueValue.length > 1) {
                if (sellValueValue[1] != null && !"".equals(sellValueValue[1])) {
                    strMaxAvailableSellValue = sellValueValue[1].trim();

                    if (strMaxAvailableSellValue != null) {
                        if (!"".equals(strMaxAvailableSellValue)) {
                            if (couldbuy != null) {
                                couldbuy.setText("可卖" + strMaxAvailableSellValue + getUnit());
                                couldbuy.setVisibility(View.VISIBLE);
                                stockInfo.mWtAmount = strMaxAvailableSellValue;
                            }
                        }
                    }
                }
            }
        }

        strMaxAvailableBuyValue = stuff.getCtrlContent(36614);
        if (strMaxAvailableBuyValue != null) {
            if (stockInfo.mWtAmount != null && !"".equals(stockInfo.mWtAmount)) {
                if (couldbuy != null) {
                    couldbuy.setText("可买" + transFormate(stockInfo.mWtAmount) + getUnit());
                    couldbuy.setVisibility(View.VISIBLE);
                }
            }
            String buyValueValue[] = strMaxAvailableBuyValue.split("\n");

            if (buyValueValue.length > 1) {
                if (!"".equals(buyValueValue[1]) && buyValueValue[1] != null) {
                    strMaxAvailableBuyValue = buyValueValue[1].trim();

                    if (strMaxAvailableBuyValue != null) {
                        if (!"".equals(strMaxAvailableBuyValue)) {

                            if (couldbuy != null) {
                                couldbuy.setText("可买" + strMaxAvailableBuyValue + getUnit());
                                couldbuy.setVisibility(View.VISIBLE);
                                stockInfo.mWtAmount = strMaxAvailableBuyValue;
                            }
                        }
                    }
                }
            }
        }

        // The default volume may come from 36615 (buy) or 36621 (sell); the literal text "null" is
        // skipped so it never reaches the field.
        String stockvolume = stuff.getCtrlContent(36615);
        if (stockvolume != null) {
            String volsVlues[] = stockvolume.split("\n");
            if (volsVlues.length > 1) {
                if (stockVolume != null && !"null".equals(volsVlues[1])) {
                    stockVolume.setText(volsVlues[1]);
                }
            }
        }

        stockvolume = stuff.getCtrlContent(36621);
        if (stockvolume != null) {
            String volsVlues[] = stockvolume.split("\n");
            if (volsVlues.length > 1) {
                if (stockVolume != null && !"null".equals(volsVlues[1])) {
                    stockVolume.setText(volsVlues[1]);
                }
            }
        }
        // -1 marks "no price in the reply", so on page 2 any parsed 2124 or 36649 value greater
        // than -1 replaces the price.
        double strStockPriceFloat = -1;

        String stockpriceValue = stuff.getCtrlContent(2127);
        if (stockpriceValue != null) {
            String stockpriceValues[] = stockpriceValue.split("\n");
            if (stockpriceValues.length > 1) {
                stockpriceValue = displayPrice(stockpriceValues[1], DEFAULT_PRICE_DECIMALS);
                strStockPriceFloat = Double.parseDouble(stockpriceValue);
                // The +/- step follows the price's decimals: "10.50" gives 0.01, "3.125" gives
                // 0.001, and a price with no decimals keeps 0.01.
                subValue = getUnit(getMantissaLength(stockpriceValue));
            }

            if (stockPrice != null) {
                stockPrice.setText(stockpriceValue);
            }
            setAddAndSubButtonText(stockpriceValue);
        }

        String keepGuaranteeCotent = stuff.getCtrlContent(36648);
        if (keepGuaranteeCotent != null) {
            String keepGuaranteeCotents[] = keepGuaranteeCotent.split("\n");
            if (keepGuaranteeCotents != null && keepGuaranteeCotents.length > 1) {
                keepGuaranteeCotent = displayPrice(keepGuaranteeCotents[1], DEFAULT_PRICE_DECIMALS);
                if (!"".equals(keepGuaranteeCotent) && keepGuaranteeCotent != null) {
                    // A trailing "%" is removed before parsing, so "185.50%" displays and compares
                    // as 185.50.
                    if ("%".equals(keepGuaranteeCotent.substring(keepGuaranteeCotent.length()-1))) {
                        keepGuaranteeCotent = keepGuaranteeCotent.substring(0, keepGuaranteeCotent.length()-1);
                    }
                    double strKeepGuaranteeFloat = -1;
                    try {
                        strKeepGuaranteeFloat = Double.parseDouble(keepGuaranteeCotent);
                    }
                    catch (Exception ex) {

                    }
                    if (keepGuarantee != null) {
                        keepGuarantee.setText(keepGuaranteeCotent);
                        // Below or at 150 shows red, above 150 up to 300 white, above 300 cyan;
                        // text that cannot be parsed stays -1 and shows red.
                        if (strKeepGuaranteeFloat <= 150) {
                            keepGuarantee.setTextColor(0xffff0000);
                        }
                        else if (strKeepGuaranteeFloat > 150 && strKeepGuaranteeFloat <= 300) {
                            keepGuarantee.setTextColor(0xffffffff);
                        }
                        else if (strKeepGuaranteeFloat > 300) {
                            keepGuarantee.setTextColor(0xff02e2f4);
                        }
                    }
                }
            }
        }

        // Available collateral funds come from control 36650 on page 1 and on non-credit page 2.
        if (pageType == FINANCING_BUY_PAGE_STYLE || (pageType == SECURITY_SELL_PAGE_STYLE&&!isDbpSellPage)) {
            String promiseValue = stuff.getCtrlContent(36650);
            if (promiseValue != null) {
                String[] promiseValues = promiseValue.split("\n");
                if (promiseValues != null && promiseValues.length > 1) {
                    promiseMoney = (TextView) findViewById(R.id.use_promise_money_content);
                    promiseMoney.setText(promiseValues[1]);
                }
            }

        }

        if (pageType == SECURITY_SELL_PAGE_STYLE&&!isDbpSellPage) {
            String promiseValue = stuff.getCtrlContent(2124);
            double promiseValueBig1 = -1;
            if (promiseValue != null) {
                String promiseValues[] = promiseValue.split("\n");
                if (promiseValues.length > 1) {
                    promiseValue = displayPrice(promiseValues[1], DEFAULT_PRICE_DECIMALS);
                    promiseValueBig1 = Double.parseDouble(promiseValue);
                }
            }

            double promiseValueBig2 = -1;
            String promiseValue2 = stuff.getCtrlContent(36649);
            if (promiseValue2 != null) {
                String promiseValues[] = promiseValue2.split("\n");
                if (promiseValues.length > 1) {
                    promiseValue2 = displayPrice(promiseValues[1], DEFAULT_PRICE_DECIMALS);
                    promiseValueBig2 = Double.parseDouble(promiseValue2);
                }
            }
            if (stockPrice != null) {
                // Control 2124 is used when present and replaces the price only if larger: with
                // price 10.00 and 2124 at 10.20, the field becomes 10.20; 36649 is only used when
                // 2124 gives no value.
                if (promiseValueBig1 != -1) {
                    if (promiseValueBig1 > strStockPriceFloat) {
                        stockPrice.setText(promiseValue);
                    }
                }
                else if (promiseValueBig2 != -1) {
                    if (promiseValueBig2 > strStockPriceFloat) {
                        stockPrice.setText(promiseValue2);
                    }
                }
            }

        }

        else if (pageType == SECURITY_BUY_PAGE_STYLE) {
            // Page 3 shows the total financing debt (36696) and the total still owed (36697).
            String promiseValue = stuff.getCtrlContent(36696);

            if (promiseValue != null) {
                String promiseValues[] = promiseValue.split("\n");
                if (promiseValues.length > 1) {
                    if (totalDebt != null) {
                        totalDebt.setText("融资负债总额：" + promiseValues[1]);
                    }
                }
            }

            promiseValue = stuff.getCtrlContent(36697);

            if (promiseValue != null) {
                String promiseValues[] = promiseValue.split("\n");
                if (promiseValues.length > 1) {
                    if (totalOwn != null) {
                        totalOwn.setText("尚欠总金额：" + promiseValues[1]);
                    }
                }
            }
        }
    }

    /**
     * Rounds down to a multiple of 100: "1234" gives 1200 and "99" gives 0; text that cannot be
     * parsed also gives 0.
     */
    private int transFormate(String s) {
        int i = 0;
        try {
            i = Integer.parseInt(s);
        }
        catch (Exception ex) {
        }

        i = i - i % 100;

        return i;
    }

    /**
     * Counts digits after the first dot: "10.125" gives 3, "10" and null give 0.
     */
    private int getMantissaLength(String s) {
        if (s != null && s.length() > 0) {
            int index = s.indexOf('.');
            if (index != -1) {
                s = s.substring(index + 1);
                return s.length();
            }

        }
        return 0;
    }

    /**
     * Turns a decimal count into a step: 2 gives 0.01 and 3 gives 0.001, while 0 or less falls
     * back to 0.01.
     */
    private double getUnit(int length) {
        if (length <= 0) {
            return 0.01;
        }
        double s = 1;
        int i = length;
        while (i > 0) {
            s /= 10;
            i--;
        }
        return s;
    }

    /**
     * Step for the +/- price buttons; setCtrlStruct replaces it from each price reply.
     */
    public double subValue = 0.01;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        ErrorInfo errorinfo = new ErrorInfo();
        Message msg = Message.obtain();
        EQGotoParam param = null;
        if (id == R.id.btn_buy) {
            handleSoftKeyBoard(null);
            String tmp = autoStockCode.getText().toString();
            if (tmp == null || "".equals(tmp)) {
                errorinfo.setCode(0);
                errorinfo.setMessage(getResources().getString(R.string.security_input_first));

                msg.what = HANDLER_EDIT_ERRO;
                msg.obj = errorinfo;
                handler.sendMessage(msg);
                return;
            }
            else if ((relative_shijia_weituo.getVisibility() != View.GONE)
                    && (contentBtn.getText().toString()).equals(Text)) {
                errorinfo.setCode(0);
                errorinfo.setMessage(getResources().getString(R.string.shijia_input_first));
                msg.what = HANDLER_EDIT_ERRO;
                msg.obj = errorinfo;
                handler.sendMessage(msg);
                return;
            }
            else {
                if (pageType == FINANCING_BUY_PAGE_STYLE) {
                    requestBuyStock();
                }
                else if (pageType == SECURITY_SELL_PAGE_STYLE) {
                    requestSaleStock();
                }
                else if (pageType == SECURITY_BUY_PAGE_STYLE) {
                    requestSaleStock();
                }
                else if (pageType == SECURITY_BUY_PAGE_STYLE+1) {
                    requestBuyStock();
                }
                // The volume field is emptied after every submit attempt, including when
                // validation failed.
                stockVolume.setText(null);
            }
        }
        else if ((v == autoStockCode)) {
            stretchAET();
            handleSoftKeyBoard(v);
            displayListView();
        }
        else if ((v == stockPrice) || (v == stockVolume)) {
            handleSoftKeyBoard(v);
        }
        else if (v == content_price_sub) {
            String tmp = stockPrice.getText().toString();
            if (tmp == null || "".equals(tmp)) {
                return;
            }

            stockPrice.requestFocus();

            double d = Double.parseDouble(tmp);
            d -= subValue;
            if (strMinPrice != null) {
                if (d <= 0) {
                    d = 0;
                }
            }

            if (("" + d).length() > 5) {
                stockPrice.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
            }

            stockPrice.setText(getDecimalFormat("" + subValue).format(d));
            Editable etext = stockPrice.getText();
            if (etext != null) {
                String s = etext.toString();
                if (s != null) {
                    Selection.setSelection(etext, s.length());
                }
            }
        }
        else if (v == content_price_add) {
            String tmp = stockPrice.getText().toString();
            if (tmp == null || "".equals(tmp)) {
                return;
            }

            stockPrice.requestFocus();

            double d = Double.parseDouble(tmp);
            d += subValue;

            if (("" + d).length() > 5) {
                stockPrice.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
            }

            stockPrice.setText(getDecimalFormat("" + subValue).format(d));
            Editable etext = stockPrice.getText();
            if (etext != null) {
                String s = etext.toString();
                if (s != null) {
                    Selection.setSelection(etext, s.length());
                }
            }
        }
        else if (id == R.id.btnSx) {
            EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2670);
            if (pageType == FINANCING_BUY_PAGE_STYLE) {
                if (isDbpBuyPage) {
                    param = new EQGotoParam(0, RZRQ_DBPBUY_PAGE + 3);
                    gotoFrameAction.setGotoFrameId(RZRQ_DBPBUY_PAGE + 2);
                }
                else {
                    param = new EQGotoParam(5, 2670);
                }
            }
            else if (pageType == SECURITY_SELL_PAGE_STYLE) {
                if (isDbpSellPage) {
                    param = new EQGotoParam(0, RZRQ_DBPBUY_PAGE + 4);
                    gotoFrameAction.setGotoFrameId(RZRQ_DBPBUY_PAGE + 2);
                }
                else {
                    param = new EQGotoParam(5, 2671);
                }
            }
            
            gotoFrameAction.setParam(param);
            MiddlewareProxy.executorAction(gotoFrameAction);
        }
        else if (id == R.id.btnFh) {
            // From the entry screen, back closes the keyboards and leaves the page; from the
            // search mode it only restores the entry area and clears the form.
            if (stockPriceAndstockVolumeLayout.getVisibility() == View.VISIBLE) {
                closeSoftKeyBoards();
                MiddlewareProxy.executorAction(new EQBackAction(1));
            }
            else {
                handleSoftKeyBoard(null);
                setCtrlVisibility(true);
                clear(true);
                clearFocus();
            }
        }
        else if (id == R.id.btn_refresh) {
            // Only a six-digit code is reloaded; SET_EDIT_CODE clears the form and re-requests it.
            String stockcode = autoStockCode.getText().toString();
            if (stockcode != null) {
                if (stockcode.length() == 6) {
                    autoStockCode.setText(stockcode);
                    msg.what = HANDLER_SET_EDIT_CODE;
                    msg.obj = stockcode;
                    handler.sendMessage(msg);
                }
            }

        }
        else if (id == R.id.spinner_shijia_weituo) {
            // The method dialog needs a loaded stock (name label no longer the placeholder) and a
            // method list that is supported.
            if(stockName.getText().equals("股票名称"))
                return;
            if(relative_shijia_weituo.getVisibility() != View.GONE && contentBtn.getText().toString().equals(Text)) return;
            showShiJiaDialog();
        }

    }

    /**
     * Posted to the view's thread; the list comes from marketId, with the kcb names for kcb stocks
     * on market "1", and nothing is shown while marketId is null.
     */
    public void showShiJiaDialog() {
        post(new Runnable() {
            @Override
            public void run() {
                String dialogtile = "市价委托方式";
                String code = autoStockCode.getText().toString();
                if (null != marketId) {
                    String s[] = new String[0];
                    if (marketId.equals(HUA)) {
                        s = MarketUtils.isKcbInfo(stockInfo) ? kcbdialogNames : hsdialogNames;
                    }
                    else if (marketId.equals(SHENGA)) {
                        s = ssdialogNames;
                    }
                    Dialog dialogshijia = DialogFactory.createSingleChoiceDialog(getContext(), dialogtile, s, "取消",
                            fundNameIndex, buttonOnClick);
                    dialogshijia.show();
                }

            }
        });

    }

    /**
     * The code is only checked for null; requestBuyEdit reads the code field itself.
     */
    private void requestEditStockCode(String stockcode) {
        if (autoStockCode != null && stockcode != null) {
            requestBuyEdit();
        }
    }

    /**
     * Hides and destroys every custom keyboard; onForeground builds new ones through
     * initSoftKeyBoard.
     */
    private void closeSoftKeyBoards() {
        if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
            for (int i = 0; i < editSoftKayBoardList.size(); i++) {
                SoftKeyboardEntry e = editSoftKayBoardList.get(i);
                if (e != null) {
                    SoftKeyboard kb = e.keyboard;
                    if (kb != null) {
                        kb.hideWindow();
                        kb.onDestroy();
                    }
                }
            }
        }
    }

    private void clearDecideCodeAndNames() {
        v_hscode.clear();
        v_sscode.clear();
        v_kcbcode.clear();
        v_hsdialogNames.clear();
        v_ssdialogNames.clear();
        v_kcbdialogNames.clear();
    }

    /**
     * Each market string alternates code and name on "|": "A|X|B|Y" gives codes [A, B] and names
     * [X, Y], so both lists share indexes.
     */
    private void setDeciSelection() {
        clearDecideCodeAndNames();
        String hsdecide = decideMap.get(DECIDE + 1);
        String ssdecide = decideMap.get(DECIDE + 0);
        String kcb = decideMap.get(DECIDE + KCB);
        if (ssdecide != null) {
            String[] t_ss = ssdecide.split("\\|");
            for (int k = 0; k < t_ss.length; k++) {
                if (k % 2 == 0) {
                    v_sscode.add(t_ss[k]);
                }

                else {
                    v_ssdialogNames.add(t_ss[k]);
                }
            }
        }
        if (hsdecide != null) {
            String[] t_hs = hsdecide.split("\\|");
            for (int k = 0; k < t_hs.length; k++) {
                if (k % 2 == 0) {
                    v_hscode.add(t_hs[k]);
                }

                else {
                    v_hsdialogNames.add(t_hs[k]);
                }
            }
        }
        if (kcb != null) {
            String[] kcb_ss = kcb.split("\\|");
            for (int k = 0; k < kcb_ss.length; k++) {
                if (k % 2 == 0) {
                    v_kcbcode.add(kcb_ss[k]);
                }

                else {
                    v_kcbdialogNames.add(kcb_ss[k]);
                }
            }
        }
        if (v_ssdialogNames != null && v_ssdialogNames.size() > 0) {
            ssdialogNames = new String[v_ssdialogNames.size()];
            v_ssdialogNames.toArray(ssdialogNames);
        }
        if (v_hsdialogNames != null && v_hsdialogNames.size() > 0) {
            hsdialogNames = new String[v_hsdialogNames.size()];
            v_hsdialogNames.toArray(hsdialogNames);
        }
        if (v_kcbdialogNames != null && v_kcbdialogNames.size() > 0) {
            kcbdialogNames = new String[v_kcbdialogNames.size()];
            v_kcbdialogNames.toArray(kcbdialogNames);
        }
    }

    /**
     * Selects the first method of the current market and sets the button label and decisionCode to
     * it; nothing changes when marketId is null or the name array is missing.
     */
    private void setShijiaSelection() {
        if (null != marketId) {
            if (marketId.equals(HUA)) {
                if(MarketUtils.isKcbInfo(stockInfo)){
                    fundNameIndex = 0;
                    if (null != kcbdialogNames) {
                        contentBtn.setText((kcbdialogNames[fundNameIndex]));
                        decisionCode = v_kcbcode.elementAt(fundNameIndex);
                    }
                }else{
                    fundNameIndex = 0;
                    if (null != hsdialogNames) {
                        contentBtn.setText((hsdialogNames[fundNameIndex]));
                        decisionCode = v_hscode.elementAt(fundNameIndex);
                    }
                }
                
            }
            else if (marketId.equals(SHENGA)) {
                fundNameIndex = 0;
                if (null != ssdialogNames) {
                    contentBtn.setText(ssdialogNames[fundNameIndex]);
                    decisionCode = v_sscode.elementAt(fundNameIndex);
                }
            }
        }
    }

    
    @Override
    public void parseRuntimeParam(RuntimeParam paramEntity) {
        if (null != paramEntity) {
            if (5 == paramEntity.getValueType()) {
                int runStockId = 0;
                if (paramEntity.getValue() instanceof MenuListViewWeituo.MenuItemData) {
                    MenuListViewWeituo.MenuItemData menuItemData = (MenuListViewWeituo.MenuItemData) paramEntity.getValue();
                    runStockId = menuItemData.frameId;
                }else if(paramEntity.getValue() instanceof Integer){
                    runStockId = ((Integer) paramEntity.getValue()).intValue();
                }
                if (runStockId == RZRQ_DBPBUY_PAGE) {
                    isDbpBuyPage = true;
                    handler.sendEmptyMessage(HANDLER_RUNTIME_UPDATAVIEW);
                }
                else if(runStockId==RZRQ_DBPBUY_PAGE+1){
                    isDbpSellPage = true;
                    weituoListFrame.setVisibility(View.VISIBLE);
                    dbpListFrame.setVisibility(View.GONE);
                    handler.sendEmptyMessage(HANDLER_RUNTIME_UPDATAVIEW);
                }else if(runStockId==2650){
                    showRQMCpage();
                }
            }
            else if (6 == paramEntity.getValueType()) {
                String runTimeValue = (String) paramEntity.getValue();
                // The -1 limit keeps empty fields, so "DBPSELL=600000=" still splits into three
                // parts with an empty market; any other part count ends the method.
                String[] runParStock = runTimeValue.split("=",-1);
                if (runParStock != null && runParStock.length == 3) {
                    String transType = runParStock[0];
                    String code = runParStock[1];
                    String marketCode = runParStock[2];
                    if ("DBPSELL".equals(transType)) {//信用卖出界面跳转的
                        isDbpSellPage = true;
                        handler.sendEmptyMessage(HANDLER_RUNTIME_UPDATAVIEW);
                    }
                    else if ("DBPBUY".equals(transType)) {
                        isDbpBuyPage = true;
                        handler.sendEmptyMessage(HANDLER_RUNTIME_UPDATAVIEW);
                    }
                    stockInfo = new EQBasicStockInfo(null, code);
                    stockInfo.mMarketName = marketCode;
                    // On credit pages the code goes straight into the field and into the
                    // suggestion adapter; on other pages stockInfo is only stored.
                    if(isDbpBuyPage||isDbpSellPage){
                        controller.getStockListAdapter().setStockInfo(stockInfo);
                        autoStockCode.setText(stockInfo.mStockCode);
                    }
                }
                else {
                    return;
                }
            }
            else if (0 == paramEntity.getValueType()) {
                Object obj = paramEntity.getValue();
                if (obj instanceof EQBasicStockInfo) {
                    EQBasicStockInfo stkInfo = (EQBasicStockInfo) obj;
                    if (stkInfo != null) {
                        stockInfo = stkInfo;
                    }
                    // Credit sell and pages 3 and 4 put the stock in the code field and set
                    // isParsRunPar, so the next control reply refreshes their lists once.
                    if((pageType==SECURITY_SELL_PAGE_STYLE&&isDbpSellPage)||pageType==3||pageType==4){
                        isParsRunPar=true;
                        if(stockInfo!=null){
                            controller.getStockListAdapter().setStockInfo(stkInfo);
                            autoStockCode.setText(stockInfo.mStockCode);
                        }else{
                            controller.getStockListAdapter().setIsEnlager(false);
                            stockWDMMView.setStockInfo(stockInfo);
                            stockWDMMView.request();
                            Message msg = Message.obtain();
                            msg.what = HANDLER_SET_EDIT_CODE;
                            msg.obj = stockInfo.mStockCode;
                            handler.sendMessage(msg);
                        }
                        
                    }
                    // Non-credit page 2 switches to order-list mode and loads the stock into the
                    // quote view and the form.
                    if(pageType==SECURITY_SELL_PAGE_STYLE&&!isDbpSellPage){
                        showRQMCpage();
                        stockWDMMView.setStockInfo(stockInfo);
                        stockWDMMView.request();
                        Message msg = Message.obtain();
                        msg.what = HANDLER_SET_EDIT_CODE;
                        msg.obj = stockInfo.mStockCode;
                        handler.sendMessage(msg);
                    }

                }
            }

        }
    }

    @Override
    public void receive(StuffBaseStruct stuffStruct) {
        if (stuffStruct instanceof StuffCtrlStruct) {
            if (isInBackground) {
                return;
            }
            StuffCtrlStruct ctrlstuff = (StuffCtrlStruct) stuffStruct;
            Message msg = Message.obtain();
            msg.what = HANDLER_CTRL_UPDATE;
            msg.obj = ctrlstuff;
            handler.sendMessage(msg);
            if (isParsRunPar) {
                delayRequest();
                isParsRunPar = false;
            }
        }
        else if (stuffStruct instanceof StuffTextStruct) {
            StuffTextStruct textStuff = (StuffTextStruct) stuffStruct;
            int id = textStuff.getId();
            String content = textStuff.getContent();
            // Content holding the delisting-risk phrase at an index above 0 is routed to the risk
            // dialog; a 3004 reply also refreshes the lists after 100 ms.
            if (content.indexOf("请注意退市风险") > 0) {
                id = 3005;
            }else if (id == 3004) {
                delayRequest();
            }else{
                id  = 0;
            }
                
            // The rewritten id only picks the handler message; createDialog reads the reply's own
            // id again from the struct.
            Message msg = Message.obtain();
            switch (id) {
                case 3004:
                    msg.what = HANDLER_TEXT_UPDATE;
                    msg.obj = textStuff;
                    handler.sendMessage(msg);
                    break;
                case 3005:
                    msg.what = HANDLER_SHOW_TUISHI_DIALOG;
                    msg.obj = textStuff;
                    handler.sendMessage(msg);
                    break;
                default:
                    msg.what = HANDLER_TEXT_UPDATE;
                    msg.obj = textStuff;
                    handler.sendMessage(msg);
                    break;
            }
        }
        else if (stuffStruct instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) stuffStruct;
            Message msg = Message.obtain();
            msg.what = HANDLER_TABLE_UPDATE;
            msg.obj = tableStruct;
            handler.sendMessage(msg);
        }
    }

    // 退市风险提示框
    private void showTuiShiDialog(final StuffTextStruct struct) {

        if (struct == null) {
            return;
        }

        String content = struct.getContent();
        if (content == null) {
            return;
        }
        Resources r = getContext().getResources();
        String title = r.getString(R.string.danger_prompt);

        HexinDialog alertDialog = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) content, "取消", "继续买入");
        alertDialog.setLeftBtnClickListener(null);
        alertDialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {

            @Override
            public void onClick(View v, final Dialog dialog) {

                if (sjCheckBox.isChecked()) {
                    MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, SHIJIA_DBPBUY_PAY_CONFIRM_PAGE_ID, getInstanceId(), "reqctrl=5122\n" + "ctrlcount=1\nctrlid_0=387\nctrlvalue_0=flag*QueryRight\n");
                }
                else {
                    MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, DBP_BUY_CONFIRM_PAGE_ID, getInstanceId(), "ctrlcount=1\nctrlid_0=387\nctrlvalue_0=flag*QueryRight\n");
                }
            }
        });
        alertDialog.show();

    }
    
    /**
     * Code "600000" unchecked with market "17" sends FINANCING_BUY_CODE_REQ plus
     * "600000\nctrlid_1=0000\nctrlvalue_1=0000\nctrlid_2=2167\nctrlvalue_2=11" to dafaultPageId,
     * so credit pages ask page 1992 or 1994.
     */
    private void requestBuyEdit() {
        String stockcode = autoStockCode.getText().toString();
        String market = null;
        if (autoStockCode.getTag() instanceof EQBasicStockInfo) {
            market = ((EQBasicStockInfo) autoStockCode.getTag()).mMarket;
        }
        String dt = getRequestEdit();
        if (null == dt) {
            return;
        }

        String page = FINANCING_BUY_CODE_REQ + stockcode;
        if (sjCheckBox.isChecked()) {
            page = page + FINANCING_BUY_SJWT_REQ + "Y";
        }
        else {
            page = page + "\nctrlid_1=0000\nctrlvalue_1=0000";
        }
        page = page + "\nctrlid_2=2167\nctrlvalue_2=" + toHexString(market);

        MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, dafaultPageId, getInstanceId(), page);
    }

    /**
     * Buy orders put the volume in control 36615 with reqctrl 5113; the market-order box switches
     * the page id through PageIdMap.
     */
    private void requestBuyStock() {
        String req = getRequestStock("36615", "5113", true);
        if (req == null) {
            return;
        }
        sendPageId = dafaultPageId;
        if (sjCheckBox.isChecked()) {
            sendPageId = PageIdMap(dafaultPageId);
        }
        MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, sendPageId, getInstanceId(), req);
    }

    /**
     * Sell orders use volume control 36621 and otherwise send the same way as buys.
     */
    private void requestSaleStock() {
        String req = getRequestStock("36621", "5113", false);
        if (req == null) {
            return;
        }
        sendPageId = dafaultPageId;
        if (sjCheckBox.isChecked()) {
            sendPageId = PageIdMap(dafaultPageId);
        }
        MiddlewareProxy.request(FINANCING_BUY_FRAME_ID, sendPageId, getInstanceId(), req);
    }

    // 普通委托页面号映射为市价委托页面号
    private int PageIdMap(int dafaultPageId) {
        switch (dafaultPageId) {
            case FINANCING_BUY_PAGE_ID:
                return SHIJIA_RZMR_PAY_CONFIRM_PAGE_ID;
            case FINANCING_SELL_SECURITY_PAY_PAGE_ID:
                return SHIJIA_MQHK_PAY_CONFIRM_PAGE_ID;
            case 1992:
                return SHIJIA_DBPBUY_PAY_CONFIRM_PAGE_ID;
            case 1994:
                return SHIJIA_DBPSELL_PAY_CONFIRM_PAGE_ID;
            case FINANCING_BUY_SECURITY_PAY_PAGE_ID:
                return SHIJIA_MQHQ_PAY_CONFIRM_PAGE_ID;
            default:
                break;
        }
        return dafaultPageId;
    }

    @Override
    public void onRemove() {
        controller.destroy();
        InstanceRegistry.unregister(this);
        saveShijiaCheckBoxState();
    }

    private void saveShijiaCheckBoxState() { // 保存市价委托勾选状态，信用买入页面使用 2656 作为键
        // Skipped in order-list mode; otherwise it uses the same key that onForeground reads, 2656
        // on credit buy and pageType elsewhere.
        if (!isRQMCPage) {
            AppContext.getInstance().getRuntimeDataManager().setUseShijia(isDbpBuyPage ? 2656 : pageType,
                    sjCheckBox.isChecked());
        }
    }

    @Override
    public boolean hideSoftKeyboard() {
        handleSoftKeyBoard(null);
        return false;
    }

    /**
     * Shows the keyboard bound to v (hiding the system keyboard on the next frame) and hides all
     * others; it returns the editCode of the last one it hid that was open, or -1, and null hides
     * them all.
     */
    private int handleSoftKeyBoard(View v) {
        int editCode = -1;
        if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
            for (int i = 0; i < editSoftKayBoardList.size(); i++) {
                SoftKeyboardEntry e = editSoftKayBoardList.get(i);
                if (e != null) {
                    SoftKeyboard kb = e.keyboard;
                    if (kb != null) {
                        if (e.editView == v) {
                            post(new Runnable() {
                                @Override
                                public void run() {

                                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            });
                            displaySoftKeyBoard(kb);
                            // Below API 14 the field's raw input type is set to TYPE_NULL so only
                            // the custom keyboard edits it.
                            if (Build.VERSION.SDK_INT < 14) {
                                if (v instanceof AutoCompleteTextView) {
                                    ((AutoCompleteTextView) v).setRawInputType(InputType.TYPE_NULL);
                                }
                                else if (v instanceof EditText) {
                                    ((EditText) v).setRawInputType(InputType.TYPE_NULL);
                                }

                            }
                        }
                        else {
                            if (hideSoftKeyBoard(kb)) {
                                editCode = e.editCode;
                            }
                        }
                    }
                }
            }
        }
        return editCode;

    }

    private void displaySoftKeyBoard(SoftKeyboard kb) {
        // Shows the window only if it is not already up, so repeated focus does not reopen it.
        if (!kb.isInputViewShown()) {
            kb.showWindow(true, getContext());
        }

    }

    private boolean hideSoftKeyBoard(SoftKeyboard kb) {
        boolean isShowing = false;
        if (kb.isInputViewShown()) {
            kb.hideWindow();
            isShowing = true;
        }

        return isShowing;
    }

    @Override
    public boolean onKey(View v, int keyCode, final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean b = super.onKeyDown(keyCode, event);
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                int id = handleSoftKeyBoard(null);
                if (id == 0) {
                    b = setCtrlVisibility(false);
                    handleAutoCodeBack();
                }
                else if (id > 0) {
                    b = true;
                }

            }
            return b;
        }
        return false;
    }

    /**
     * 五档行情隐藏时，恢复显示五档行情和委托输入区
     */
    private boolean setCtrlVisibility(boolean visbility) {
        boolean b = false;
        if (stockWDMMView.getVisibility() == View.GONE) {
            shrinkAET();
            hiddenListView(visbility);
            b = true;
        }

        return b;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (view == listView) {
            if (MotionEvent.ACTION_MOVE == action) {
                handleSoftKeyBoard(null);
            }

        }

        return false;
    }

    /**
     * A six-character code is reloaded as a list pick; anything else clears the form without the
     * code and stops quote streaming.
     */
    public void handleAutoCodeBack() {
        String currentStakcode = autoStockCode.getText().toString();
        if (!TextUtils.isEmpty(currentStakcode) && currentStakcode.length() == 6) {
            handleCode(currentStakcode, "", HANDLER_SET_EDIT_CODE_FROM_LIST);
        }
        else {
            clear(false);
            stockWDMMView.requestStopRealTimeData();
            clearWDMMView();
            stockInfo = null;
        }
    }

    private void clearWDMMView() {
        stockWDMMView.clearData();
    }

    /**
     * Makes a new stock from code and market for the tag and quote view, leaving the stockInfo
     * field alone, and queues the given message kind with the code.
     */
    private void handleCode(String stockcode, String market, int what) {
        handleSoftKeyBoard(null);
        EQBasicStockInfo stockInfo = new EQBasicStockInfo(null, stockcode, market);
        autoStockCode.setTag(stockInfo);
        stockWDMMView.setStockInfo(stockInfo);
        stockWDMMView.request();
        if (stockcode != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = stockcode;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String code;
        String market;
        if (parent == listView) {
            if (pageType==SECURITY_BUY_PAGE_STYLE) {
                if (controller.getPositionsAdapter() == null) {
                    return;
                }

                if (stockInfo == null) {
                    stockInfo = new EQBasicStockInfo();
                }
                
                PositionItem item = controller.getPositionsAdapter().getItem(position);
                stockInfo = new EQBasicStockInfo(item.stockName, item.stockCode);
                stockInfo.mMarketName = String.valueOf(item.marketId);
                controller.getStockListAdapter().setStockInfo(stockInfo);
                setCtrlVisibility(true);
                clear(true);
                clearFocus();
                autoStockCode.setText(stockInfo.mStockCode);
                return;
            }
            if (controller.getSearchLogListAdapter() == null) {
                return;
            }

            StockListItem item = controller.getSearchLogListAdapter().getItem(position);
            code = item.code;
            market = "" + item.marketId;
            saveCodeToSeachLog(EQBasicStockInfo.converter(item));
        }
        else {
            if (controller.getStockListAdapter() == null) {
                return;
            }

            StockListItem item = controller.getStockListAdapter().getItem(position);
            code = item.code;
            market = "" + item.marketId;

            // 保存搜索结果到数据库
            EQBasicStockInfo stockInfo = EQBasicStockInfo.converter(item);
            MiddlewareProxy.updateStockInfoToDb(stockInfo);
            saveCodeToSeachLog(stockInfo);
        }
        handleCode(code, market, HANDLER_SET_EDIT_CODE_FROM_LIST);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            handleSoftKeyBoard(v);
            if (v == autoStockCode) {
                Editable etext = autoStockCode.getText();
                if (etext != null) {
                    String s = etext.toString();
                    if (s != null) {
                        Selection.setSelection(etext, s.length());
                    }
                }
                stretchAET();
                displayListView();
            }
        }

    }

    /**
     * Restores the entry area hidden by displayListView, then slides the search container out;
     * with changeForce the volume field gets focus once the animation ends.
     */
    private void hiddenListView(boolean changeForce) {
        if (stockPriceAndstockVolumeLayout.getVisibility() == View.INVISIBLE) {
            stockPriceAndstockVolumeLayout.setVisibility(View.VISIBLE);
            if(sjCheckBox.isChecked()){
                relative_shijia_weituo.setVisibility(View.VISIBLE);
            }
            
            if (keepProportionLayout!=null) {
                keepProportionLayout.setVisibility(View.VISIBLE);
            }
            if (pageType==SECURITY_BUY_PAGE_STYLE) {
                debtLayout.setVisibility(View.VISIBLE);
            }
            if (pageType!=FINANCING_BUY_PAGE_STYLE) {
                findViewById(R.id.stock_list).setVisibility(View.VISIBLE);
            }
        }

        final LinearLayout listView = (LinearLayout) findViewById(R.id.stock_search);
        if (listView.getVisibility() == View.VISIBLE) {
            hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    listView.setVisibility(View.GONE);
                    if (changeForce) {
                        stockVolume.requestFocus();
                    }
                }
            });
            listView.startAnimation(hiddenAnimation);
        }
    }

    /**
     * Hides the entry area (keeping its layout space) so the list can take over; page 3 then
     * requests its positions from frame 2605, page 2010, while others reload the search log.
     */
    private void displayListView() {
        stockPriceAndstockVolumeLayout.setVisibility(View.INVISIBLE);
        if(sjCheckBox.isChecked()){
            relative_shijia_weituo.setVisibility(View.INVISIBLE);
        }
        
        if (keepProportionLayout!=null) {
            keepProportionLayout.setVisibility(View.INVISIBLE);
        }
        if (pageType==3) {
            debtLayout.setVisibility(View.INVISIBLE);
        }
        if (pageType!=FINANCING_BUY_PAGE_STYLE) {
            findViewById(R.id.stock_list).setVisibility(View.INVISIBLE);
        }
        
        
        if (pageType == SECURITY_BUY_PAGE_STYLE) {
            MiddlewareProxy.request(2605, 2010, getInstanceId(), "");
        }
        else {
            notifyByCodeFocus();
        }
    }

    /**
     * Leaves search mode: shows the quote view and name and sets the code row's right margin to
     * dipWidth_10.
     */
    private void shrinkAET() {
        stockWDMMView.setVisibility(View.VISIBLE);
        stockName.setVisibility(View.VISIBLE);
        RelativeLayout content_stock = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams params = (LayoutParams) content_stock.getLayoutParams();
        params.rightMargin = dipWidth_10;
        content_stock.setLayoutParams(params);
    }

    /**
     * Enters search mode: hides the quote view and name and narrows the code row's margin to
     * dipWidth_4; setCtrlVisibility detects this mode from the quote view being GONE.
     */
    private void stretchAET() {
        stockWDMMView.setVisibility(View.GONE);
        stockName.setVisibility(View.GONE);
        RelativeLayout content_stock = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams params = (LayoutParams) content_stock.getLayoutParams();
        params.rightMargin = dipWidth_4;
        content_stock.setLayoutParams(params);
    }

    /**
     * Reloads the search log and shows its container only when there are rows.
     */
    private void notifyByCodeFocus() {
        BaseLogStockAdapter adapter = controller.getSearchLogListAdapter();
        adapter.runQueryOnBackgroundThread();
        if (adapter.getCount() > 0) {
            final LinearLayout listView = (LinearLayout) findViewById(R.id.stock_search);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onForeground() {
        isInBackground = false;
        if (pageType == SECURITY_SELL_PAGE_STYLE) {
            rzrqdebtquerypage.sendRefreshRequest();
            hiddenListView(false);
        } else if (pageType == SECURITY_BUY_PAGE_STYLE) {
        	rzrqdebtquerypage.sendRefreshRequest();
            hiddenListView(false);
        } else if (pageType == 4) {
            rqfzhzListPage._request();
            hiddenListView(false);
        }
        controller.resume();
        clearFocus();
        initSoftKeyBoard();
        if (!isRQMCPage) {
            if (AppContext.getInstance().getRuntimeDataManager().isUseShijia(isDbpBuyPage ? RZRQ_DBPBUY_PAGE : pageType)) {
                relative_content_price.setVisibility(View.GONE);
                relative_shijia_weituo.setVisibility(View.VISIBLE);
                sjCheckBox.setChecked(true);
            }
            else {
                relative_content_price.setVisibility(View.VISIBLE);
                relative_shijia_weituo.setVisibility(View.GONE);
                sjCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Builds three keyboards of types 0, 1 and 2 for code, price and volume; only the code
     * keyboard reports IME actions, and the system keyboard is disabled on all three fields.
     */
    private void initSoftKeyBoard() {
        if (editSoftKayBoardList == null) {
            editSoftKayBoardList = new ArrayList<SoftKeyboardEntry>();
        }

        editSoftKayBoardList.clear();

        SoftKeyboard kb = new SoftKeyboard(getContext(), 0);
        kb.setEdit(autoStockCode);
        kb.setOnImeActionListener(this);
        SoftKeyboardEntry e = new SoftKeyboardEntry();
        e.editView = autoStockCode;
        e.keyboard = kb;
        e.editCode = SoftKeyboardEntry.EDIT_CODE;

        editSoftKayBoardList.add(e);

        kb = new SoftKeyboard(getContext(), 1);
        kb.setEdit(stockPrice);

        e = new SoftKeyboardEntry();
        e.editView = stockPrice;
        e.keyboard = kb;
        e.editCode = SoftKeyboardEntry.EDIT_PRICE;

        editSoftKayBoardList.add(e);

        kb = new SoftKeyboard(getContext(), 2);
        kb.setEdit(stockVolume);

        e = new SoftKeyboardEntry();
        e.editView = stockVolume;
        e.editCode = SoftKeyboardEntry.EDIT_VOLUME;
        e.keyboard = kb;

        editSoftKayBoardList.add(e);

        KeyboardUtils.disableSystemKeyboard(autoStockCode);
        KeyboardUtils.disableSystemKeyboard(stockPrice);
        KeyboardUtils.disableSystemKeyboard(stockVolume);
    }

    /**
     * Saves the stock to the search log and reloads the log adapter so the list shows it.
     */
    private void saveCodeToSeachLog(EQBasicStockInfo info) {
        if (info == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(info);
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
    }

    @Override
    public void onImeAction(int actionId, View view) {
        if (autoStockCode == null) {
            return;
        }
        switch (autoStockCode.getImeActionId()) {
            case 7:
                if (controller.getStockListAdapter().getCount() > 0) {
                    try {
                        StockListItem item = controller.getStockListAdapter().getItem(0);
                        EQBasicStockInfo stock = EQBasicStockInfo.converter(item);
                        saveCodeToSeachLog(stock);
                        
                        MiddlewareProxy.updateStockInfoToDb(stock);
                        handleCode(item.code, "" + item.marketId, HANDLER_SET_EDIT_CODE_FROM_LIST);
                    }
                    catch (Exception e1) {

                    }
                }
                else {
                    String stockCode = autoStockCode.getText().toString();
                    if (!StringUtils4.isBlank(stockCode)) {
                        handleCode(stockCode, "", HANDLER_AUTO_SEARCH);
                    }
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void notifySelectColumn(int index) {
        if (stockCodes != null && rqfzl != null && index <= stockCodes.length && index <= rqfzl.length) {
            stockInfo = new EQBasicStockInfo(null, stockCodes[index]);
            stockInfo.mWtAmount = rqfzl[index];
            stockWDMMView.setStockInfo(stockInfo);
            stockWDMMView.request();
            clearFocus();

            Message msg = Message.obtain();
            msg.what = HANDLER_SET_EDIT_CODE;
            msg.obj = stockInfo.mStockCode;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void notifySelectStock(EQBasicStockInfo stock) {
        stockInfo = stock;
        stockWDMMView.setStockInfo(stockInfo);
        stockWDMMView.request();
        clearFocus();

        Message msg = Message.obtain();
        msg.what = HANDLER_SET_EDIT_CODE;
        msg.obj = stock.mStockCode;
        handler.sendMessage(msg);
    }

    @Override
    public void notifySelectPrice(String price) {
        if (price == null || "".equals(price) || "--".equals(price)) {
            return;
        }
        stockPrice.setText(price);
        stockPrice.requestFocus();
        Editable etext = stockPrice.getText();
        if (etext != null) {
            String s = etext.toString();
            if (s != null) {
                Selection.setSelection(etext, s.length());
            }
        }
    }

    @Override
    public void onBackground() {
        isInBackground = true;
        setCtrlVisibility(false);

        closeSoftKeyBoards();
        controller.pause();
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void notifyDialogClick(boolean type, int binderId) {
    }

    @Override
    public void requestHelp(StuffBaseStruct stuffStruct) {

    }

    @Override
    public void requestNextPage(int direction) {

    }

    /**
     * Always false.
     */
    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if(!stockName.getText().equals("股票名称")){
                setShijiaSelection();
            }
            hideSoftKeyboard();
            relative_content_price.setVisibility(View.GONE);
            relative_shijia_weituo.setVisibility(View.VISIBLE);
        }
        else {
            relative_content_price.setVisibility(View.VISIBLE);
            relative_shijia_weituo.setVisibility(View.GONE);
        }
    }
}
