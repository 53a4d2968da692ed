package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseLogStockAdapter;
import com.evtanix.plat.android.database.adapter.base.BaseStockAdapter;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.Logger2;
import unnamed.StockListItem;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.NumberParser;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * The same instance serves as click, touch, item-click and checked-change listener for its own
 * child views, as the quote and holdings selection listener, and as the DataReceiver registered
 * through getInstanceId for the code query, sale and confirmation requests.
 */
public class RzrqZxMqhk extends LinearLayout implements Component, DataReceiver, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
        StockWDMMView.SelectChangeListener, WeiTuoChicangStockList.StockSelectListener, ComponentPage
{

    /**
     * Listener for the market-order method dialog; it is created in init() and handed to
     * showShiJiaDialog, and it writes the chosen position back to fundNameIndex.
     */
    public ButtonOnClick buttonOnClick;
    public Animation hiddenAnimation; // 搜索列表隐藏动画

    public RelativeLayout relative_content_price;
    public RelativeLayout relative_shijia_weituo;
    public CheckBox sjCheckBox;
    public Button contentBtn;
    public ListView listView; // 搜索记录列表
    public TextView content_price_sub;
    public TextView content_price_add;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    public StockAdapterController controller;

    public StockWDMMView stockWDMMView; // 五档买卖盘
    public AutoCompleteTextView autoStockCode; // 股票代码 输入框
    public TextView stockName; // 股票名称

    public TextView couldbuy; // 可买(可卖)值
    public TextView viewMinPrice; // 跌停(跌停)值
    public TextView viewMaxPrice; // 涨停(涨停)值
    public TextView totalDebt; // 负债总额值

    public EditText stockPrice; // 委托(交易)价格 输入框
    public EditText stockVolume; // 委托(交易)数量 输入框
    public Button buyOrSaleButton; // 买入(卖出)按钮

    public MyUIHandler handler; // 消息队列处理类

    public String strStockCode;// 股票代码
    public String strMaxAvailableSellValue;// 最大可卖数量
    public String strStockName;// 股票名称
    public String strMaxPrice;// 涨停价
    public String strMinPrice;// 跌停价
    /**
     * Step used by the plus and minus buttons; setCtrlStruct replaces it with getUnit of the
     * server price's decimal count, so a price of 10.25 keeps the step at 0.01.
     */
    public double subValue = 0.01;// 加减价的值
    /**
     * Market-order method code sent as field 2213 when the market-order box is checked; it is
     * always taken from v_hscode or v_sscode at fundNameIndex.
     */
    public String decisionCode;
    /**
     * Two-decimal pattern that getDecimalFormat returns for any step with fewer than three
     * decimals.
     */
    public DecimalFormat doubleFormat = new DecimalFormat("#0.00");

    /**
     * Set once in init() as scaledDensity * 4 + 1, truncated; at a density of 3.0 this gives 13
     * px, and dipWidth_10 gives 31 px.
     */
    public int dipWidth_4; // 4 dip的px值
    public int dipWidth_10; // 10 dip的px值

    public WeiTuoChicangStockList weiTuoChicangStockList;// 委托持仓
    /**
     * Created on the first non-empty price edit and reused afterwards; onRemove releases it.
     */
    public PriceChangeRequestClient client;

    public StockSearchClient mStockSearchClient; // 取股票市场id

    /**
     * Makes the no-argument init() run only once even if onFinishInflate is called again.
     */
    public boolean isInit = false;

    /**
     * Message codes for MyUIHandler; receive() sends the literals 1 and 2, which equal
     * HANDLER_CTRL_UPDATE and HANDLER_TEXT_UPDATE, so changing these values would break that
     * routing.
     */
    public static final int HANDLER_CTRL_UPDATE = 1; // 收到Ctrl消息 刷新界面显示
    public static final int HANDLER_TEXT_UPDATE = 2; // 收到Text 委托成功/查价 结果
                                                     // 消息
    public static final int HANDLER_SET_EDIT_CODE = 3; // 设置股票 代码
    public static final int HANDLER_TABLE_UPDATE = 7; // 收到table即 stuffTableStruct
    public static final int HANDLER_AUTO_SEARCH = 8; // 跳转的股票处理
    public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 6; // 设置股票
                                                                 // 代码(从搜索框下面的list中)
    public static final int HANDLER_EDIT_ERRO = 4; // 各种错误的处理
    public static final int HANDLER_LOGIN_FIRST = 5; // 未登陆的界面
    public static final int HANDLER_INFO_NOTICE = 9; // 只显示提示消息，不走错误流程

    /**
     * Frame id used by every middleware request on this screen and by the holdings list refresh.
     */
    public static final int ZX_MQHK_FRAME_ID = 3144; // 卖券还款的框架ID
    /**
     * Page id for the sell order and for the confirmation that follows a 3020 reply; stock and
     * price queries use FINANCING_SELL_SECURITY_PAY_PAGE_ID instead.
     */
    public static final int ZX_MQHK_BUY_PAGEID_ID = 20758; // 卖券还款的pageID
    /**
     * Request types for getRequestEdit: type 1 sends the stock code as field 2102, type 2 sends
     * the price text as field 2127.
     */
    public static final int ZX_MQHK_BUY_CODE_REQ = 1; // 查询请求(股票代码)
    public static final int ZX_MQHK_BUY_PRICE_REQ = 2; // 查询请求(价格变化)
    public static final int FINANCING_SELL_SECURITY_PAY_PAGE_ID = 1954;

    /**
     * Loaded in init(context, attrs); setDeciSelection reads the entries "marketdeicde0" and
     * "marketdeicde1" from it.
     */
    public HashMap<String, String> decideMap = null; // 市价委托方式map
    /**
     * The code and name vectors of a market are filled in the same loop, so position i of a code
     * vector belongs to position i of the matching name vector.
     */
    public Vector<String> v_sscode = new Vector<String>(); // 市场"1"的市价委托代码
    public Vector<String> v_hscode = new Vector<String>(); // 市场"0"的市价委托代码
    public Vector<String> v_ssdialogNames = new Vector<String>(); // 市场"1"的市价委托方式
                                                                  // 备选项
    public Vector<String> v_hsdialogNames = new Vector<String>(); // 市场"0"的市价委托方式
                                                                  // 备选项
    public String[] ssdialogNames = null;
    public String[] hsdialogNames = null;
    /**
     * Reset to 0 by setShijiaSelection whenever a new stock code arrives and replaced by the
     * user's choice in ButtonOnClick.
     */
    public int fundNameIndex = 0; // 当前选中的市价委托方式 index
    /**
     * Second line of control field 2167; HUA ("0") and SHENGA ("1") select which method lists are
     * shown, and any other value leaves the method button unchanged.
     */
    public String marketId;

    public static final String SHENGA = "1";
    public static final String HUA = "0";

    /**
     * Holds the code field's text as it was just before each change.
     */
    public String textViewRecentText; // 获得搜索栏中最近在TextView中写入的文字

    /**
     * Stock currently being traded: set when its market is known (message 1006), rebuilt in
     * setCtrlStruct when the server returns another code, and cleared after a confirmed order;
     * request() and the price query read it.
     */
    public EQBasicStockInfo stockInfo = null; // 搜索到的股票

    /**
     * Confirmation dialog for a 3020 reply; kept so onBackground can close it.
     */
    public Dialog confirmDialog;

    /**
     * Also shown on the method button after clear(); onClick compares the button text with it to
     * skip the method dialog.
     */
    public static final String Text = "不支持市价委托";
    /**
     * While true, receive() drops control replies so the hidden screen is not refilled; text and
     * table replies still pass.
     */
    public boolean isInBackground = false; // 是否切换到后台

    /**
     * This constructor skips init(context, attrs), so the market-order method lists stay empty for
     * views built in code.
     */
    public RzrqZxMqhk(Context context) {
        super(context);
    }

    public RzrqZxMqhk(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs during inflation, before onFinishInflate calls the no-argument init().
        init(context, attrs);
    }

    /**
     * Without a decision map, setDeciSelection is never called and the method name arrays stay
     * null.
     */
    public void init(Context context, AttributeSet attrs) {
        decideMap = AppContext.getInstance().getRuntimeDataManager().getMarketDec();
        if (null != decideMap) {
            setDeciSelection(); // 设置市价委托方式
        }
    }

    @Override
    public void onForeground() {
        // Cleared first so control replies to the requests below are processed again.
        isInBackground = false;
        controller.resume();
        // Reloads the holdings list each time the screen returns.
        updataWeiTuoChiCangStockList();
        hiddenListView(false);
        clearFocus();

        // Reuses the existing keyboard when it still has all its listeners, otherwise builds a new
        // one.
        initSoftKeyBoard();
    }

    @Override
    public void onBackground() {
        // 隐藏软键盘
        mSoftKeyboard.dismissKeyboard();

        // Set before the views are reset so control replies arriving in between are ignored by
        // receive().
        isInBackground = true;
        // 隐藏代码框
        setCtrlVisibility(false);

        // 隐藏软键盘
        hideSoftKeyboard();

        // Stops the live quote stream while the screen is hidden.
        stockWDMMView.requestStopRealTimeData();

        // 关闭确定的对话框
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        controller.pause();
    }

    /**
     * Teardown in reverse of setup; afterwards mSoftKeyboard, stockWDMMView, client and handler
     * are null, so no other method of this view may be called.
     */
    @Override
    public void onRemove() {
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        controller.destroy();
        if (stockWDMMView != null) {
            stockWDMMView.onRemove();
            stockWDMMView.removeStockWDMMSelectChangeListner(this);
            stockWDMMView = null;
        }
        // Drops the registration that getInstanceId makes for this view.
        InstanceRegistry.unregister(this);
        if (client != null) {
            client.onRemove();
            client = null;
        }
        stockInfo = null;
        hiddenAnimation = null;
        handler = null;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public int OnNotifyProcess(String data) {
        // Always reports 0; notifications are not handled here.
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    /**
     * Created in init() during inflation, so it is bound to the UI thread's looper and every view
     * change below runs on that thread.
     */
    public class MyUIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CTRL_UPDATE: // 刷新
                    // Server control values are copied into the fields and views.
                    StuffCtrlStruct data = (StuffCtrlStruct) msg.obj; // 获得网络返回的数据
                    setCtrlStruct(data);
                    break;
                case HANDLER_TEXT_UPDATE:

                    // Any text reply to a submitted order makes the sell button clickable again
                    // after getRequestStock disabled it.
                    if (buyOrSaleButton != null) {
                        buyOrSaleButton.setClickable(true);
                    }

                    // 提示框
                    StuffTextStruct textStruct = (StuffTextStruct) msg.obj; // msg
                                                                            // 为网络返回的数据
                    int id = textStruct.getId();

                    // Id 3004 shows a message whose OK reloads the stock and the holdings, id 3020
                    // opens the order confirmation, and every other id shows a plain message.
                    switch (id) {
                        case 3004:
                            String content = textStruct.getContent();
                            showMsgDialog(0, content, true);
                            break;
                        case 3020:
                            createDialog(textStruct);
                            break;
                        default:
                            showMsgDialog(0, textStruct.getContent(), false);
                            break;
                    }
                    break;
                case HANDLER_TABLE_UPDATE:
                    // Table replies are accepted but not used on this screen.
                    Object tableStruct = msg.obj;
                    if (tableStruct instanceof StuffTableStruct) {
                        // 表格数据在此页面不做处理
                    }
                    break;
                // Full reset, including the code field, before the code is written back and its
                // market resolved; used by the holdings list, runtime parameters, request() and
                // the confirmation's Cancel.
                case HANDLER_SET_EDIT_CODE:
                    Object object = msg.obj;
                    if (object != null && object instanceof EQBasicStockInfo) {
                        EQBasicStockInfo info = (EQBasicStockInfo) object;
                        clear(true);
                        if (autoStockCode != null &&
                                !TextUtils.isEmpty(info.mStockCode)) {
                            autoStockCode.setText(info.mStockCode);
                        }
                        requestEditStockCode(info);
                    }
                    else {
                        return;
                    }
                    break;
                // Keeps the typed code (clear(false)) and restores the quote panel if the code box
                // was expanded.
                case HANDLER_AUTO_SEARCH:
                    object = msg.obj;
                    if (object != null && object instanceof EQBasicStockInfo) {
                        EQBasicStockInfo info = (EQBasicStockInfo) object;
                        setCtrlVisibility(false);
                        clear(false);

                        requestEditStockCode(info);
                    }
                    else {
                        return;
                    }
                    break;
                // Selection from the search dropdown or history: restores the collapsed layout
                // first, then resets the form and writes the chosen code.
                case HANDLER_SET_EDIT_CODE_FROM_LIST:
                    object = msg.obj;
                    if (object != null && object instanceof EQBasicStockInfo) {
                        EQBasicStockInfo info = (EQBasicStockInfo) object;
                        setCtrlVisibility(true);
                        clear(true);
                        clearFocus();
                        if (autoStockCode != null && !TextUtils.isEmpty(info.mStockCode)) {
                            autoStockCode.setText(info.mStockCode);
                        }
                        clearFocus();
                        requestEditStockCode(info);
                    }
                    else {
                        return;
                    }
                    break;
                case HANDLER_EDIT_ERRO:
                    // The NoticeInfo code picks which field gets focus when the error is
                    // acknowledged.
                    createErroDialog((NoticeInfo) msg.obj);
                    break;
                case HANDLER_INFO_NOTICE:
                    createNoticeDialog((NoticeInfo) msg.obj);
                    break;
                case HANDLER_LOGIN_FIRST:
                    // Shown when request() finds the user logged out, alongside the jump to the
                    // login frame.
                    ToastUtil.makeText(getContext(), getContext().getResources()
                            .getString(R.string.login_first),
                            4000, 1).show();
                    break;
                // The market is now known, from requestEditStockCode directly or from
                // StockSearchClient, so the stock is stored, its order data requested and its
                // quotes started.
                case 1006: // 股票市场信息已确定，请求股票数据
                    object = msg.obj;
                    if (object instanceof EQBasicStockInfo) {
                        EQBasicStockInfo info = (EQBasicStockInfo) object;
                        stockInfo = info;
                        requestBuyEdit(info);
                        stockWDMMView.setStockInfo(info);
                        stockWDMMView.request();
                        clearFocus();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Uses the views looked up in init(), so onFinishInflate calls it after init().
     */
    private void initTheme() {
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int btnBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg);
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        ThemeManager.getColor(getContext(), R.color.new_while);

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        ((RelativeLayout) findViewById(R.id.rzrq_zx_mqhk_content_stock)).setBackgroundResource(btnBg);
        contentBtn.setBackgroundResource(btnBg);
        contentBtn.setTextColor(color);
        content_price_sub.setBackgroundResource(ThemeManager.
                getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg));
        content_price_add.setBackgroundResource(ThemeManager.
                getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg));
        stockPrice.setBackgroundResource(btnBg);
        stockPrice.setTextColor(color);
        stockPrice.setHintTextColor(hintColor);
        stockVolume.setBackgroundResource(btnBg);
        stockVolume.setTextColor(color);
        stockVolume.setHintTextColor(hintColor);
        viewMaxPrice.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        viewMinPrice.setTextColor(ThemeManager.getColor(getContext(), R.color.new_green));
        totalDebt.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        stockName.setTextColor(color);
        autoStockCode.setTextColor(color);
        sjCheckBox.setTextColor(color);
        couldbuy.setTextColor(hintColor);
        buyOrSaleButton.setBackgroundResource(ThemeManager.
                getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));

        // 提示框
        TextView view = (TextView) findViewById(R.id.tip);
        view.setTextColor(color);
        view.setBackgroundResource(ThemeManager.
                getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));

        ((TextView) findViewById(R.id.rzrq_zx_mqhk_fzze_str)).setTextColor(color);
    }

    /**
     * Each control content is split on newline and the part after the first newline is used; for
     * example "x\n600000" yields "600000". Code, name and limit prices keep the whole content when
     * there is no newline, while market id, sellable quantity, price step and debt are then left
     * unchanged.
     */
    private void setCtrlStruct(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        // Read before the code because setShijiaSelection, called when the code arrives, picks the
        // method list by marketId.
        String marStr = ctrlStruct.getCtrlContent(2167);
        if (marStr != null) {
            String[] strs = marStr.split("\n");
            if (strs != null && strs.length > 1) {
                marketId = strs[1];
            }
        }

        strStockCode = ctrlStruct.getCtrlContent(2102);
        if (strStockCode != null) {
            String[] strs = strStockCode.split("\n");
            if (strs.length > 1) {
                strStockCode = strs[1];
                setShijiaSelection();
            }
        }

        strStockName = ctrlStruct.getCtrlContent(2103);
        if (strStockName != null) {
            String[] strs = strStockName.split("\n");
            if (strs.length > 1) {
                strStockName = strs[1];
            }
            if (stockName != null) {
                stockName.setText(strStockName);
            }
        }
        // 股票代码变化时重建stockInfo
        if (stockInfo == null || (stockInfo.mStockCode != null &&
                !stockInfo.mStockCode.equals(strStockCode))) {
            stockInfo = new EQBasicStockInfo(strStockName, strStockCode);
        }

        // 跌停价
        strMinPrice = ctrlStruct.getCtrlContent(36617);
        if (strMinPrice != null) {
            String[] strs = strMinPrice.split("\n");
            if (strs.length > 1) {
                strMinPrice = strs[1];
            }
            if (viewMinPrice != null) {
                viewMinPrice.setText("跌停" + strMinPrice);
            }
        }
        // 涨停价
        strMaxPrice = ctrlStruct.getCtrlContent(36616);
        if (strMaxPrice != null) {
            String[] strs = strMaxPrice.split("\n");
            if (strs.length > 1) {
                strMaxPrice = strs[1];
            }
            if (viewMaxPrice != null) {
                viewMaxPrice.setText("涨停" + strMaxPrice);
            }
        }
        // 最大可卖数量
        strMaxAvailableSellValue = ctrlStruct.getCtrlContent(36620);
        // First shows the cached mWtAmount rounded down to whole lots by transFormate (1250 shows
        // as 1200), then replaces it with the server's value when one is present and caches that
        // value for the next reply.
        if (strMaxAvailableSellValue != null) {
            if (stockInfo != null && stockInfo.mWtAmount != null &&
                    !"".equals(stockInfo.mWtAmount)) {
                if (couldbuy != null) {
                    couldbuy.setText("可卖" +
                            transFormate(stockInfo.mWtAmount) + "股");
                    couldbuy.setVisibility(View.VISIBLE);
                }
            }
            // 从最大可卖数量中解析出来
            String[] ms = strMaxAvailableSellValue.split("\n");
            if (ms.length > 1 && ms[1] != null && !"".equals(ms[1])) {
                strMaxAvailableSellValue = ms[1].trim();
                if (strMaxAvailableSellValue != null &&
                        !"".equals(strMaxAvailableSellValue)) {
                    if (couldbuy != null) {
                        couldbuy.setText("可卖" + strMaxAvailableSellValue + "股");
                        couldbuy.setVisibility(View.VISIBLE);
                        if (stockInfo != null) {
                            stockInfo.mWtAmount = strMaxAvailableSellValue;
                        }
                    }
                }
            }
        }
        // 委托价格:卖出价
        String price = ctrlStruct.getCtrlContent(2127);
        if (price != null) {
            String[] strs = price.split("\n");
            if (strs.length > 1) {
                price = strs[1];
                subValue = getUnit(getMantissaLength(price));
                setJiaoyiUnitAdapterTheme();
            }
            if (stockPrice != null) {
                price = price.trim();
                // Limits typed decimals to those of the server price; a whole-number price removes
                // every filter.
                if (price.contains(".")) { // 按价格的小数位数限制输入
                    int i = price.substring(price.indexOf(".") + 1).length();
                    stockPrice.setFilters(new InputFilter[] { new DecimalInputFilter().setDigits(i) });
                }
                else {
                    stockPrice.setFilters(new InputFilter[0]);
                }
                stockPrice.setText(price);
            }
        }
        // 负债总额
        String totalDebtStr = ctrlStruct.getCtrlContent(36696);
        if (totalDebtStr != null) {
            String[] strs = totalDebtStr.split("\n");
            if (strs.length > 1) {
                if (totalDebt != null) {
                    totalDebt.setText(strs[1]);
                }
            }
        }
        // Moves focus to the volume field so the quantity can be typed next.
        stockVolume.requestFocus();
    }

    // 五档隐藏时恢复界面并隐藏搜索列表
    private boolean setCtrlVisibility(boolean forceInit) {
        boolean isInited = false;
        if (stockWDMMView.getVisibility() == View.GONE) {
            shrinkAET();

            hiddenListView(forceInit);

            isInited = true;
        }

        return isInited;
    }

    /**
     * Separate registered receiver for price-change queries, so their replies only update the
     * sellable quantity and never refill the form.
     */
    public class PriceChangeRequestClient implements DataReceiver {
        public ScheduledFuture<?> taskFuture = null;
        /**
         * Debounce delay: each request() cancels the pending task and schedules a new one 20 ms
         * later, so rapid typing sends only the last edit's query.
         */
        public long delay = 20;
        public TimeUnit unit = TimeUnit.MILLISECONDS;

        public int clientInstanceid = -1;

        public PriceChangeRequestClient() {
            try {
                // If registration fails, the id stays -1 and requests are still sent with it.
                clientInstanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void request() {
            // Built on the calling thread from the current price text and market-order box; with
            // no stockInfo nothing is sent.
            final String edit = getRequestEdit(ZX_MQHK_BUY_PRICE_REQ, stockInfo);
            if (edit == null) {
                return;
            }
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    MiddlewareProxy.request(ZX_MQHK_FRAME_ID, FINANCING_SELL_SECURITY_PAY_PAGE_ID,
                            clientInstanceid, edit, true, false);
                }
            };

            // Cancels the previous scheduled query before the new one is scheduled.
            ThreadPoolManager.cancel(taskFuture, true);
            taskFuture = ThreadPoolManager.getScheduler().schedule(task, delay, unit);
        }

        public void onRemove() {
            InstanceRegistry.unregister(this);
            Logger2.log("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" +
                    taskFuture);
            ThreadPoolManager.cancel(taskFuture, true);
            taskFuture = null;
        }

        /**
         * Only control field 36620 is used; the view change is posted because this may run off the
         * UI thread.
         */
        @Override
        public void receive(StuffBaseStruct data) {
            if (data instanceof StuffCtrlStruct) {
                StuffCtrlStruct sct = (StuffCtrlStruct) data;
                strMaxAvailableSellValue = sct.getCtrlContent(36620);
                if (strMaxAvailableSellValue != null) {
                    String[] strs = strMaxAvailableSellValue.split("\n");
                    if (strs.length > 1 && !"".equals(strs[1]) && strs[1] != null) {
                        strMaxAvailableSellValue = strs[1].trim();
                        if (couldbuy != null) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    couldbuy.setText("可卖" + strMaxAvailableSellValue + "股");
                                    // Visibility is changed only when INVISIBLE, the state that
                                    // clear() and an emptied price field leave behind.
                                    if (couldbuy.getVisibility() == View.INVISIBLE) {
                                        couldbuy.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }
                }
            }

        }

    }

    // 提示信息: 出错的编辑框(code)与提示内容
    public class NoticeInfo {
        public int code;
        public String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * Item clicks arrive with which >= 0, the list position; buttons arrive as the negative Dialog
     * constants.
     */
    public class ButtonOnClick implements DialogInterface.OnClickListener {

        public int index;

        public ButtonOnClick(int _index) {
            index = _index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                index = which;
                fundNameIndex = index;
                if (marketId != null) {
                    if (marketId.equals(HUA)) {
                        // The same index reads the name array and the code vector, so a method's
                        // name and code must sit at the same position.
                        contentBtn.setText(hsdialogNames[fundNameIndex]);
                        decisionCode = v_hscode.elementAt(fundNameIndex);
                    }
                    else if (marketId.equals(SHENGA)) {
                        contentBtn.setText(ssdialogNames[fundNameIndex]);
                        decisionCode = v_sscode.elementAt(fundNameIndex);
                    }
                }
            }
            else {
                switch (which) {
                    case Dialog.BUTTON_POSITIVE: // OK
                        break;
                    // Cancel writes fundNameIndex back into index and reapplies that entry to the
                    // button and decisionCode.
                    case Dialog.BUTTON_NEGATIVE: // Cancel
                        index = fundNameIndex;
                        if (marketId != null) {
                            if (marketId.equals(HUA)) {
                                contentBtn.setText(hsdialogNames[fundNameIndex]);
                                decisionCode = v_hscode.elementAt(fundNameIndex);
                            }
                            else if (marketId.equals(SHENGA)) {
                                contentBtn.setText(ssdialogNames[fundNameIndex]);
                                decisionCode = v_sscode.elementAt(fundNameIndex);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * A stock with a known market goes straight to message 1006; otherwise StockSearchClient is
     * asked to fill the market and report with the same code.
     */
    private void requestEditStockCode(EQBasicStockInfo stockInfo) {
        if (autoStockCode == null || stockInfo == null) {
            return;
        }
        if (stockInfo.isMarketIdValiable()) {
            handleCode(stockInfo, 1006);
        }
        else {
            queryStockInfo(stockInfo);
        }

    }

    /**
     * Any exception from the market lookup is swallowed, and the stock then stays unresolved.
     */
    private void queryStockInfo(EQBasicStockInfo object) {
        try {
            if (object != null && mStockSearchClient != null) {
                mStockSearchClient.fillMarket(object, 1006);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Requests the stock's order data by code; replies come back through receive() as control
     * structs.
     */
    private void requestBuyEdit(EQBasicStockInfo basicStockInfo) {
        String edit = getRequestEdit(ZX_MQHK_BUY_CODE_REQ, basicStockInfo);
        if (edit == null) {
            return;
        }
        MiddlewareProxy.request(ZX_MQHK_FRAME_ID, FINANCING_SELL_SECURITY_PAY_PAGE_ID,
                getInstanceId(), edit);
    }

    /**
     * 得到code和price请求参数
     * 
     * @param requestType
     * @param basicStockInfo
     * @return
     */
    private String getRequestEdit(int requestType, EQBasicStockInfo basicStockInfo) {
        if (basicStockInfo == null) {
            return null;
        }

        // Read for every request type but only sent for a price query.
        String buyPrice = stockPrice.getText().toString();
        RequestParams params = RequestParamFactory.create("262144", "2026", new int[0], new String[0]);
        if (requestType == ZX_MQHK_BUY_CODE_REQ) {
            params.put(2102, basicStockInfo.mStockCode);
        }
        else if (requestType == ZX_MQHK_BUY_PRICE_REQ) {
            params.put(2127, buyPrice);
        }
        if (sjCheckBox.isChecked()) {
            params.put(0x8fed, "Y");// 是否市价标志
        }
        params.put(2167, TextUtils.isEmpty(basicStockInfo.mMarket) ? "" : NumberParser.formatMarket(basicStockInfo.mMarket));
        return params.parseString();
    }


    /**
     * Registers this view on each call and returns the id; when the registry is full it returns
     * -1.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }


    private void requestSaleStock() {
        String edit = getRequestStock();
        if (edit == null) {
            return;
        }
        MiddlewareProxy.request(ZX_MQHK_FRAME_ID, ZX_MQHK_BUY_PAGEID_ID, getInstanceId(), edit);
    }

    /**
     * 校验输入并生成卖出请求参数
     */
    private String getRequestStock() {
        String code = autoStockCode.getText().toString();
        String price = stockPrice.getText().toString();
        String volume = stockVolume.getText().toString();
        NoticeInfo notice = new NoticeInfo();
        Message msg = Message.obtain();
        msg.what = HANDLER_EDIT_ERRO;
        if (!isStockcodeRight(code)) {
            notice.setCode(0);
            notice.setMessage(getResources().getString(R.string.stock_not_exist));
            msg.obj = notice;
            handler.sendMessage(msg);
            return null;
        }
        int priceIsRight = isPriceRight(price);
        if (priceIsRight != 3) {
            notice.setCode(1);
            if (priceIsRight == 0) {
                notice.setMessage(getResources().getString(R.string.sale_price_notice));
            }
            else if (priceIsRight == 1) {
                notice.setMessage(getResources().getString(R.string.transaction_price_notice1));
            }
            else if (priceIsRight == 2) {
                notice.setMessage(getResources().getString(R.string.transaction_price_notice4));
            }
            msg.obj = notice;
            handler.sendMessage(msg);
            return null;
        }
        if (TextUtils.isEmpty(volume)) {
            notice.setCode(2);
            notice.setMessage(getResources().getString(R.string.sell_volume_notice));
            msg.obj = notice;
            handler.sendMessage(msg);
            return null;
        }
        RequestParams current;
        // Market order: price field 2127 is sent as "-1" and the chosen method code goes as field
        // 2213; the price is still validated above even though its field is hidden.
        if (sjCheckBox.isChecked()) {
            // 市价委托
            current = RequestParamFactory.create();
            current.put(2127, "-1");
            current.put(2213, decisionCode);
        }
        else {
            current = RequestParamFactory.create(ParamEnum.Reqctrl, "2026");
            current.put(2127, price);
        }
        current.put(2102, code);
        current.put(36621, volume);
        // Stays unclickable until a text reply, a confirmation button or a dialog dismissal makes
        // it clickable again.
        buyOrSaleButton.setClickable(false);
        return current.parseString();
    }



    /**
     * 创建对话框
     * 
     * @param textData
     */
    private void createDialog(StuffTextStruct textData) {

        if (textData == null) {
            return;
        }
        int id = textData.getId();
        String caption = textData.getCaption();
        String content = textData.getContent();

        if (caption == null || content == null) {
            return;
        }
        switch (id) {
            case 3020:
                String currentNormal = getResources().getString(R.string.button_ok);
                String currentBold = getResources().getString(R.string.button_cancel);
                confirmDialog =
                        DialogFactory.createMessageDialog(getContext(), caption, (CharSequence) content, currentBold, currentNormal);
                ((Button) confirmDialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK sends the confirmation to the sell page, "reqctrl=5122" for a market
                        // order and an empty body otherwise, then clears the quotes, the form and
                        // the traded stock.
                        buyOrSaleButton.setClickable(true);
                        if (sjCheckBox.isChecked()) {
                            MiddlewareProxy
                                    .request(ZX_MQHK_FRAME_ID,
                                            ZX_MQHK_BUY_PAGEID_ID,
                                            getInstanceId(),
                                            "reqctrl=5122");
                        }
                        else {
                            MiddlewareProxy.request(ZX_MQHK_FRAME_ID,
                                    ZX_MQHK_BUY_PAGEID_ID,
                                    getInstanceId(),
                                    "");
                        }

                        // 清空五档行情
                        clearWDMMView();
                        // 清空输入框
                        clear(true);
                        // 清空成交股票的信息
                        stockInfo = null;
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                });
                ((Button) confirmDialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NoticeInfo notice = new NoticeInfo();
                        Message msg = Message.obtain();
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        buyOrSaleButton.setClickable(true);
                        // 输入框中的代码不足6位时生成错误提示,否则重新请求该股票
                        if (autoStockCode.getText().toString().length() < 6) {
                            notice.setCode(0);
                            msg.what = HANDLER_EDIT_ERRO;
                            notice.setMessage(getResources().getString(R.string.stock_not_exist));
                            msg.obj = notice;
                            handler.sendMessage(msg);
                        }
                        else {
                            msg.what = HANDLER_SET_EDIT_CODE;
                            msg.obj = stockInfo;
                            handler.sendMessage(msg);
                        }
                    }
                });
                // Covers dismissals without a button, such as the back key or onBackground.
                confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        if (buyOrSaleButton != null) {
                            buyOrSaleButton.setClickable(true);
                        }
                    }
                });
                confirmDialog.show();
                break;
            default:
                // Stops live quotes before showing the server's message.
                stockWDMMView.requestStopRealTimeData();
                String ok_buttonNormal = getResources().getString(R.string.button_ok);
                HexinDialog currentDialog =
                        DialogFactory.createPromptDialog(getContext(), caption == null ? "" : caption.toString(),
                                content == null ? "" : content.toString(), ok_buttonNormal);
                final Dialog dialog_confirm = currentDialog;
                ((Button) currentDialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_confirm.dismiss();
                    }
                });
                currentDialog.show();
                break;
        }
    }

    /**
     * NoticeInfo中包含 错误信息、出错的编辑框
     * 
     * @param notice
     */
    private void createErroDialog(final NoticeInfo notice) {
        if (notice == null) {
            return;
        }
        final int editId = notice.getCode();
        String message = notice.getMessage();

        String ok_buttonBold = getResources().getString(R.string.button_ok);

        HexinDialog currentDialog =
                DialogFactory.createPromptDialog(getContext(), getResources().getString(R.string.system_info),
                        message == null ? "" : message.toString(), ok_buttonBold);
        final Dialog dialog_error = currentDialog;
        ((Button) currentDialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (editId) {
                    case 0:
                        break;
                    case 1:
                        clearFocus();
                        stockPrice.requestFocus();
                        break;
                    case 2:
                        clearFocus();
                        stockVolume.requestFocus();
                        break;
                    default:
                        break;
                }
                dialog_error.dismiss();
            }
        });
        currentDialog.show();
    }

    /**
     * 提示对话框，点击确定后继续提交卖出请求
     * 
     * @param notice
     */
    private void createNoticeDialog(final NoticeInfo notice) {
        if (notice == null) {
            return;
        }
        final int editId = notice.getCode();
        String message = notice.getMessage();

        String caption = getResources().getString(R.string.system_info);
        String ok_buttonNormal = getResources().getString(R.string.button_ok);
        String ok_buttonBold = getResources().getString(R.string.button_cancel);

        HexinDialog currentDialog =
                DialogFactory.createMessageDialog(getContext(), caption, (CharSequence) message, ok_buttonBold, ok_buttonNormal);
        final Dialog dialog_ok = currentDialog;
        Button okBtn = ((Button) dialog_ok.findViewById(R.id.ok_btn));
        Button cancelBtn = ((Button) dialog_ok.findViewById(R.id.cancel_btn));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (editId) {
                    case 0:
                        requestSaleStock();
                        break;
                    case 1:
                        break;
                    default:
                        break;
                }
                if (dialog_ok != null) {
                    dialog_ok.dismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_ok.dismiss();
            }
        });
        currentDialog.show();
    }

    /**
     * Posted so the dialog opens on the UI thread after the current event; nothing opens until a
     * market id is known, and an unknown market id gives an empty list.
     */
    public void showShiJiaDialog() {

        post(new Runnable() {
            @Override
            public void run() {
                if (marketId == null) {
                    return;
                }
                String[] items = new String[] {};
                if (marketId.equals(HUA)) {
                    items = hsdialogNames;
                }
                else if (marketId.equals(SHENGA)) {
                    items = ssdialogNames;
                }

                Dialog m_timeDialog =
                        DialogFactory.createSingleChoiceDialog(getContext(), "市价委托方式", items,
                                "取消", fundNameIndex, buttonOnClick);
                m_timeDialog.show();
            }
        });

    }


    @Override
    public boolean hideSoftKeyboard() {
        // Returns the keyboard's own result, or false when no keyboard exists.
        if (mSoftKeyboard != null) {
            return mSoftKeyboard.hideKeyboard();
        }
        return false;
    }

    @Override
    public void notifySelectPrice(String price) {
        // Quote cells without a value ("" or "--") are ignored; a real price is written, which
        // fires the price query, and the cursor moves to the end.
        if (price == null || "".equals(price) || "--".equals(price)) {
            return;
        }
        stockPrice.setText(price);
        stockPrice.requestFocus();
        Editable ea = stockPrice.getText();
        if (ea != null) {
            String txt = ea.toString();
            if (txt != null) {
                Selection.setSelection(ea, txt.length());
            }
        }
    }

    @Override
    public void notifySelectStock(EQBasicStockInfo stockInfo) {
        // Selection from the holdings list.
        handleCode(stockInfo, HANDLER_SET_EDIT_CODE);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        EQBasicStockInfo stockInfo = null;
        // History entries are only re-logged; dropdown entries are also written to the stock
        // database.
        if (arg0 == listView) {
            if (controller.getSearchLogListAdapter() == null) {
                return;
            }
            stockInfo = EQBasicStockInfo.converter(controller.getSearchLogListAdapter().getItem(arg2));
            saveCodeToSeachLog(stockInfo);
        }
        else {
            if (controller.getStockListAdapter() == null) {
                return;
            }
            stockInfo = EQBasicStockInfo.converter(controller.getStockListAdapter().getItem(arg2));
            saveCodeToSeachLog(stockInfo);
            MiddlewareProxy.updateStockInfoToDb(stockInfo);
        }

        handleCode(stockInfo, HANDLER_SET_EDIT_CODE_FROM_LIST);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // A stock passed in when navigating to this screen is loaded like a holdings selection.
        if (param == null) {
            return;
        }
        Object value = param.getValue();
        if (value instanceof EQBasicStockInfo) {
            handleCode((EQBasicStockInfo) value, HANDLER_SET_EDIT_CODE);
        }
    }

    /**
     * 委托价格 检查
     * 
     * @param price
     * @return
     */
    private int isPriceRight(String price) {
        if (TextUtils.isEmpty(price)) {
            return 0;
        }
        if (StringUtils4.isNumeric(price)) {
            float pri = Float.valueOf(price);
            if (pri <= 0) {
                return 1; // 委托价格必须大于0
            }
        }
        else {
            return 2; // 委托价格必须是整数或者小数
        }
        return 3;
    }

    /**
     * 隐藏软键盘，并将股票信息通过handler交给界面处理
     * 
     * @param stockInfo
     * @param what
     *        消息类型
     */
    private void handleCode(EQBasicStockInfo stockInfo, int what) {
        if (stockInfo == null) {
            return;
        }
        hideSoftKeyboard();
        if (stockInfo != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = stockInfo;
            handler.sendMessage(msg);
        }
    }

    /**
     * 将股票信息保存到搜索记录
     */
    private void saveCodeToSeachLog(EQBasicStockInfo code) {
        if (code == null) {
            return;
        }

        MiddlewareProxy.recordSearchLog(code);

        // 更新搜索记录列表
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
    }

    /**
     * 隐藏下单区域并显示搜索记录列表
     */
    private void displayListView() {
        ((RelativeLayout) findViewById(R.id.rzrq_zx_mqhk_content_buy_stock))
                .setVisibility(View.INVISIBLE);
        ((RelativeLayout) findViewById(R.id.stock_list)).setVisibility(View.INVISIBLE);
        notifyByCodeFocus();
    }

    /**
     * 刷新搜索记录，有记录时显示搜索记录列表
     */
    private void notifyByCodeFocus() {
        BaseLogStockAdapter adapter = controller.getSearchLogListAdapter();
        adapter.runQueryOnBackgroundThread();
        // The count is read right after the query call; with no entries the history panel keeps
        // its current visibility.
        if (adapter.getCount() > 0) {
            ((LinearLayout) findViewById(R.id.stock_search)).setVisibility(View.VISIBLE);
        }
    }


    /* 展开代码输入框: 隐藏五档和股票名称 */
    private void stretchAET() {
        stockWDMMView.setVisibility(View.GONE);
        stockName.setVisibility(View.GONE);
        RelativeLayout relativeLayout =
                (RelativeLayout) findViewById(R.id.rzrq_zx_mqhk_content_stock);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        params.rightMargin = dipWidth_4;
        relativeLayout.setLayoutParams(params);
    }

    /* 收起代码输入框: 显示五档和股票名称 */
    private void shrinkAET() {
        stockWDMMView.setVisibility(View.VISIBLE);
        stockName.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout =
                (RelativeLayout) findViewById(R.id.rzrq_zx_mqhk_content_stock);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        params.rightMargin = dipWidth_10;
        relativeLayout.setLayoutParams(params);
    }

    /**
     * Restores the order form and holdings if displayListView hid them, then slides the history
     * panel out and sets it GONE when the animation ends.
     */
    private void hiddenListView(boolean forceInit) {
        RelativeLayout contentStock = (RelativeLayout) findViewById(R.id.rzrq_zx_mqhk_content_buy_stock);
        if (contentStock.getVisibility() == View.INVISIBLE) {
            contentStock.setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.stock_list)).setVisibility(View.VISIBLE);
        }

        final LinearLayout searchLayout = (LinearLayout) findViewById(R.id.stock_search);
        if (searchLayout.getVisibility() == View.VISIBLE) {
            // The shared animation gets a new listener each time, bound to the panel found in this
            // call.
            hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {// 动画的监听事件

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    searchLayout.setVisibility(View.GONE);
                }
            });

            searchLayout.startAnimation(hiddenAnimation);// 开始动画
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init() must run before initTheme, which styles the views it looks up.
        init();
        initTheme();
    }

    private void init() {

        // Guards the one-time lookup and listener setup.
        if (isInit) {
            return;
        }
        isInit = true;

        float density = getContext().getResources().getDisplayMetrics().scaledDensity;

        dipWidth_4 = (int) (density * 4 + 1);
        dipWidth_10 = (int) (density * 10 + 1);

        // Must exist before StockSearchClient and any path that posts messages.
        handler = new MyUIHandler();

        // 五档买卖盘
        stockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        stockWDMMView.addStockWDMMSelectChangeListner(this);

        // 股票代码

        autoStockCode = (AutoCompleteTextView) findViewById(R.id.rzrq_zx_mqhk_auto_stockcode);

        autoStockCode.setOnItemClickListener(this);
        autoStockCode.setOnClickListener(this);

        autoStockCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textViewRecentText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // The stock adapter follows the code field's text to feed the dropdown; the log adapter
        // serves the history list.
        controller = new StockAdapterController.StockAdapterControllerBuilder().setContext(getContext())
                .setStockBuilder(new ControllerAdapterBuilder.StockBuilder().setObservedTextView(autoStockCode)
                        .setOnHideSoftKeyboardListener(this))
                .setLogBuilder(new ControllerAdapterBuilder.LogBuilder()).build();
        autoStockCode.setAdapter(controller.getStockListAdapter());

        // 股票名称
        stockName = (TextView) findViewById(R.id.rzrq_zx_mqhk_stockname);

        relative_content_price = (RelativeLayout) findViewById(R.id.rzrq_zx_mqhk_content_price);
        relative_shijia_weituo = (RelativeLayout) findViewById(R.id.rzrq_zx_mqhk_content_shijia_weituo);

        sjCheckBox = (CheckBox) findViewById(R.id.rzrq_zx_mqhk_checkbox_shijia);
        sjCheckBox.setOnCheckedChangeListener(this);

        contentBtn = (Button) findViewById(R.id.rzrq_zx_mqhk_spinner_shijia_weituo);
        contentBtn.setOnClickListener(this);

        // 搜索记录列表
        listView = (ListView) findViewById(R.id.listView);

        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(this);

        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
        listView.setAdapter(controller.getSearchLogListAdapter());

        // Hides the history panel at start when there is no history.
        if (controller.getSearchLogListAdapter().getCount() <= 0) {
            findViewById(R.id.stock_search).setVisibility(View.GONE);
        }

        // 动画效果
        hiddenAnimation =
                AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        content_price_sub = (TextView) findViewById(R.id.rzrq_zx_mqhk_content_price_sub);
        content_price_add = (TextView) findViewById(R.id.rzrq_zx_mqhk_content_price_add);
        // 减事件
        content_price_sub.setOnClickListener(this);
        // 加事件
        content_price_add.setOnClickListener(this);

        // 可卖
        couldbuy = (TextView) findViewById(R.id.rzrq_zx_mqhk_couldbuy);
        // 跌停
        viewMinPrice = (TextView) findViewById(R.id.rzrq_zx_mqhk_dietingprice);
        // 涨停
        viewMaxPrice = (TextView) findViewById(R.id.rzrq_zx_mqhk_zhangtingprice);
        // 负债总额
        totalDebt = (TextView) findViewById(R.id.rzrq_zx_mqhk_fzze);

        // 委托价格
        stockPrice = (EditText) findViewById(R.id.rzrq_zx_mqhk_stockprice);

        stockPrice.setOnClickListener(this);
        // An empty price hides the sellable quantity; any other text, typed or set by code, starts
        // a debounced price query.
        stockPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String price = s.toString();
                if (TextUtils.isEmpty(price)) {
                    couldbuy.setVisibility(View.INVISIBLE);
                }
                else {
                    if (client == null) {
                        client = new PriceChangeRequestClient();
                    }
                    client.request();
                }
            }
        });

        // 委托数量
        stockVolume = (EditText) findViewById(R.id.rzrq_zx_mqhk_stockvolume);
        stockVolume.setOnClickListener(this);
        stockVolume.addTextChangedListener(new TextWatcher() { // 监听器

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

        // 卖出按钮
        buyOrSaleButton = (Button) findViewById(R.id.rzrq_zx_mqhk_btn_sell);
        buyOrSaleButton.setOnClickListener(this);
        // The initial index is local to the listener; the selection shown comes from
        // fundNameIndex.
        buttonOnClick = new ButtonOnClick(1);

        // 持仓列表
        weiTuoChicangStockList = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);
        // Configures the holdings list for this screen; choosing a holding calls
        // notifySelectStock.
        weiTuoChicangStockList.setInTransaction(true);
        weiTuoChicangStockList.addItemClickStockSelectListner(this);
        weiTuoChicangStockList.changeToXinYongChicangList();
        weiTuoChicangStockList.initTheme();

        // Receives the handler so market lookups reply with message 1006 on the UI thread.
        mStockSearchClient = new StockSearchClient(handler);
    }

    /**
     * @param digit 价格的小数位数
     * @return 价格的最小变动单位
     */
    private double getUnit(int digit) {
        int billion = digit;
        double rate = 1.0;
        if (billion <= 0) {
            rate = 0.01;
        }
        else {
            for (; billion > 0; billion--) {
                rate = rate / 10;
            }
        }
        return rate;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Message msg;
        NoticeInfo notice = new NoticeInfo();
        msg = Message.obtain();
        // Sell: an empty code shows an error; if the "is_price_legal" function value is 10000 and
        // the price is outside the limits, a warning is shown whose OK still sells; otherwise the
        // code is recorded and the order sent.
        if (id == R.id.rzrq_zx_mqhk_btn_sell) {
            hideSoftKeyboard();
            String sellCode = autoStockCode.getText().toString();
            if (TextUtils.isEmpty(sellCode)) {
                notice.setCode(0);
                notice.setMessage(getResources().getString(R.string.stock_input_first));
                msg.what = HANDLER_EDIT_ERRO;
                msg.obj = notice;
                handler.sendMessage(msg);
            }
            else if (MiddlewareProxy
                    .getFunctionManager()
                    .getFunctionValue("is_price_legal", 0) == 10000 &&
                    !isPriceLegal()) {
                // 判断输入的卖出价是否超过了委托代码的跌停价与涨停价,不可超出
                notice.setCode(0);
                notice.setMessage(getResources().getString(R.string.price_is_illegal));
                msg.what = HANDLER_INFO_NOTICE;
                msg.obj = notice;
                handler.sendMessage(msg);
            }
            else {
                AppContext.getInstance().getRuntimeDataManager().setSaleStockCode(sellCode);
                requestSaleStock();
                stockVolume.setText(null);
            }
        }
        else if (v == content_price_sub) {// 减号的处理事件
            // Subtracts one step and keeps the old value if the result would not be positive, so
            // 0.01 minus 0.01 stays 0.01; the text is formatted with the step's decimals and the
            // cursor placed at the end.
            String price = stockPrice.getText().toString();
            if (StringUtils4.isNumeric(price)) {
                stockPrice.requestFocus();
                double temp = Double.parseDouble(price);
                double sub_price = temp - subValue;
                if (sub_price > 0) {
                    temp = sub_price;
                }
                stockPrice.setText(getDecimalFormat(subValue + "").format(temp));
                Editable ea = stockPrice.getText();
                if (ea != null) {
                    String txt = ea.toString();
                    Selection.setSelection(ea, txt.length());
                }
            }
        }
        else if (v == content_price_add) {// 加号的处理事件
            String price = stockPrice.getText().toString();
            if (StringUtils4.isNumeric(price)) {
                stockPrice.requestFocus();
                double temp = Double.parseDouble(price);
                // Same as minus but adds the step; writing the text fires a new price query.
                double add_price = temp + subValue;
                if (add_price > 0) {
                    temp = add_price;
                }
                stockPrice.setText(getDecimalFormat(subValue + "").format(temp));
                Editable ea = stockPrice.getText();
                if (ea != null) {
                    String txt = ea.toString();
                    Selection.setSelection(ea, txt.length());
                }
            }
        } else if (id == R.id.btn_refresh) {
            //刷新事件
            request();//重新初始化界面数据
        }
        else if (id == R.id.rzrq_zx_mqhk_spinner_shijia_weituo) {
            // The method dialog is not opened while the name shows its placeholder or while the
            // button shows that market orders are unsupported.
            if (stockName.getText().equals("股票名称")) {
                // 未输入股票代码不进行弹框
                return;
            }
            if (relative_shijia_weituo.getVisibility() != View.GONE &&
                    contentBtn.getText().toString().equals(Text)) {
                // 不支持市价委托时不进行弹框
                return;
            }
            showShiJiaDialog();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (v == listView) {
            // Dragging the history list hides the keyboard; returning false leaves scrolling to
            // the list.
            if (MotionEvent.ACTION_MOVE == action) {
                hideSoftKeyboard();
            }
        }
        return false;
    }

    /**
     * May be called off the UI thread, so each reply type is forwarded to the handler instead of
     * touching views here.
     */
    @Override
    public void receive(StuffBaseStruct obj) {
        if (obj instanceof StuffCtrlStruct) {

            if (isInBackground) {
                return;
            }

            StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) obj;
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = ctrlStruct;
            handler.sendMessage(msg);
        }
        else if (obj instanceof StuffTextStruct) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
        else if (obj instanceof StuffTableStruct) {
            Message message = Message.obtain();
            message.what = HANDLER_TABLE_UPDATE;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    @Override
    public void request() {
        // Logged out: toast and jump to frame 2602. Logged in: reloads the current stock, or does
        // nothing when none is chosen.
        boolean hasLogin = AppContext.getInstance().getRuntimeDataManager().isLoginState();
        if (!hasLogin) {
            gotoWeituoLoginFirst();
        }
        else {
            if (stockInfo != null) {
                handleCode(stockInfo, HANDLER_SET_EDIT_CODE);
            }
        }
    }

    private void gotoWeituoLoginFirst() {
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);
        EQGotoFrameAction p = new EQGotoFrameAction(0, 2602);
        // 收到回调不用放到主线程里去执行
        p.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(p);
    }

    /**
     * With isShowRefresh, OK also reloads the current stock and the holdings list.
     */
    public void showMsgDialog(int caption, String message, final boolean isShowRefresh) {
        String captionStr = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);

        String ok_buttonNormal = "确定";
        HexinDialog currentDialog =
                DialogFactory.createPromptDialog(getContext(), captionStr, message == null ? "" : message.toString(),
                        ok_buttonNormal);

        final Dialog dialog_tip = currentDialog;
        ((Button) currentDialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_tip.dismiss();
                if (isShowRefresh) {
                    request();
                    updataWeiTuoChiCangStockList();
                }
            }
        });
        currentDialog.show();

    }

    private void updataWeiTuoChiCangStockList() {
        weiTuoChicangStockList.requestByRefreshByFrameid(ZX_MQHK_FRAME_ID);
    }

    /**
     * Counts the characters after the dot: below three the shared two-decimal format is returned,
     * otherwise a pattern with that many zeros, so "0.001" gives "#0.000".
     */
    private DecimalFormat getDecimalFormat(String value) {
        // 小数点后面的长度
        int i = value.substring(value.indexOf(".") + 1).length();
        if (i < 3) {
            return doubleFormat;
        }
        StringBuffer bf = new StringBuffer("#0.");
        for (int index = 0; index < i; index++) {
            bf.append("0");
        }
        DecimalFormat stockPriceFormat =
                new DecimalFormat(bf.toString());
        return stockPriceFormat;
    }

    /**
     * Shows the first method of the current market and resets the index; it does nothing until
     * marketId is known or while the name array is null.
     */
    private void setShijiaSelection() {
        if (null != marketId) {
            if (marketId.equals(HUA)) {
                fundNameIndex = 0;
                if (null != hsdialogNames) {
                    contentBtn.setText(hsdialogNames[fundNameIndex]);
                    decisionCode = v_hscode.elementAt(fundNameIndex);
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking shows the first market-order method and swaps the price area for the method
        // area; unchecking swaps them back.
        if (isChecked) {
            if (!stockName.getText().equals("股票名称") || !stockName.getText().equals("")) {
                setShijiaSelection();
            }
            hideSoftKeyboard();
            relative_content_price.setVisibility(View.INVISIBLE);
            relative_shijia_weituo.setVisibility(View.VISIBLE);
        }
        else {
            relative_content_price.setVisibility(View.VISIBLE);
            relative_shijia_weituo.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Each entry alternates code and name separated by "|": "A|Sell1|B|Sell2" gives codes [A, B]
     * and names [Sell1, Sell2]. The vectors are only appended to, and this runs only from
     * init(context, attrs).
     */
    private void setDeciSelection() {
        String sh_dec = decideMap.get("marketdeicde0");
        String ss_dec = decideMap.get("marketdeicde1");
        if (null != ss_dec) {
            String[] ss_ret = ss_dec.split("\\|");
            for (int i = 0; i < ss_ret.length; i++) {
                if (i % 2 == 0) { // 偶数位为委托代码
                    v_sscode.add(ss_ret[i]);
                }
                else { // 奇数位为委托方式名称
                    v_ssdialogNames.add(ss_ret[i]);
                }
            }
        }
        if (null != sh_dec) {
            String[] sh_ret = sh_dec.split("\\|");
            for (int i = 0; i < sh_ret.length; i++) {
                if (i % 2 == 0) { // 偶数位为委托代码
                    v_hscode.add(sh_ret[i]);
                }
                else { // 奇数位为委托方式名称
                    v_hsdialogNames.add(sh_ret[i]);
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
    }

    /**
     * Returns true (allowed) when either limit is unknown, the price field is empty or a value
     * is not a number. clear() nulls both limits, so a freshly cleared form never blocks.
     */
    public Boolean isPriceLegal() {
        if (strMinPrice == null || strMaxPrice == null) {
            return true;
        }
        boolean pan = true;
        String priceString = stockPrice.getText().toString();

        if (priceString == null || "".equals(priceString)) {

            return pan;
        }
        BigDecimal price;
        BigDecimal minPrice;
        BigDecimal maxPrice;
        try {
            price = new BigDecimal(priceString);
            minPrice = new BigDecimal(strMinPrice);
            maxPrice = new BigDecimal(strMaxPrice);
        } catch (NumberFormatException e) {
            return pan;
        }
        BigDecimal zero = new BigDecimal(0);
        // Limits are compared only when both are above zero; the bounds are inclusive, so with
        // limits 9.00 and 11.00 a price of 11.00 passes and 11.01 fails.
        if (minPrice.compareTo(zero) > 0 && maxPrice.compareTo(zero) > 0) {
            if (price.compareTo(minPrice) < 0 || price.compareTo(maxPrice) > 0) {
                pan = false;
            }
        }
        return pan;
    }

    /**
     * Unparsable text counts as 0; the value is rounded down to a multiple of 100, so "1250" gives
     * 1200 and "99" gives 0.
     */
    private int transFormate(String value) {
        int retValue = 0;
        try {
            retValue = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return retValue - retValue % 100;
    }

    private void clearWDMMView() {
        stockWDMMView.requestStopRealTimeData();
        stockWDMMView.clearData();
    }

    /**
     * Any six characters pass; the content of the code is not checked.
     */
    public boolean isStockcodeRight(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        if (code.length() == 6) {
            return true;
        }
        return false;
    }

    /**
     * 清空界面的输入和显示
     */
    public void clear(boolean flag) {
        stockName.setText("股票名称");
        if (sjCheckBox.isChecked()) {
            viewMinPrice.setText("现价");
        }
        else {
            viewMinPrice.setText("跌停价");
        }
        contentBtn.setText(Text);
        viewMaxPrice.setText("涨停价");
        strMinPrice = null;
        strMaxPrice = null;
        couldbuy.setVisibility(View.INVISIBLE);
        if (flag) {
            autoStockCode.setText(null);
        }
        stockPrice.setText(null);
        stockPrice.setFilters(new InputFilter[0]);
        stockVolume.setText(null);// 数量
        clearFocus();
        AppContext.getInstance().getRuntimeDataManager().setTransStock(null);
    }

    /**
     * Acts only when the code field's IME action id is 7: with suggestions and typed text, the
     * first suggestion is taken; otherwise the keyboard is hidden and the layout restored.
     * Exceptions from reading the suggestion are swallowed.
     */
    public void handleOnImeActionEvent(int actionId, View v) {
        if (autoStockCode == null) {
            return;
        }
        int imeActionId = autoStockCode.getImeActionId();
        if (imeActionId == 7) {
            BaseStockAdapter mAdapter = controller.getStockListAdapter();
            int count = mAdapter.getCount();
            String autoCode = autoStockCode.getText().toString();
            if (count > 0 &&
                    autoCode != null &&
                    !"".equals(autoCode)) {
                try {
                    StockListItem item = (StockListItem) mAdapter.getItem(0);
                    String s1 = item.code;
                    String s2 = item.name;
                    String s3 = item.pinyin;

                    if (s2.indexOf(autoCode) == -1 &&
                            s1.indexOf(autoCode) == -1) {
                        s3.indexOf(autoCode);
                    }
                    // The first suggestion is used whether or not its code or name contains the
                    // typed text.
                    EQBasicStockInfo info = EQBasicStockInfo.converter(item);

                    saveCodeToSeachLog(info);
                    MiddlewareProxy.updateStockInfoToDb(info);
                    handleCode(info, HANDLER_SET_EDIT_CODE_FROM_LIST);
                } catch (Exception e) {
                }
            }
            else {
                hideSoftKeyboard();
                setCtrlVisibility(false);
            }
        }
    }

    /**
     * On key down the default handling runs first; for the back key the keyboard's hide result
     * replaces it, and if the code field was being edited the layout restore decides whether the
     * key was consumed. Other actions return false.
     */
    public boolean handleOnKeyEvent(View view, int keycode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean retValue = super.onKeyDown(keycode, event);
            if (keycode == KeyEvent.KEYCODE_BACK) {
                if (null != mSoftKeyboard) {
                    retValue = mSoftKeyboard.hideKeyboard();
                    if (mSoftKeyboard.getCurrentEditView() == autoStockCode) {
                        retValue = setCtrlVisibility(false);
                    }
                }
            }
            return retValue;
        }
        return false;
    }

    /**
     * Focus entering the code field puts the cursor at the end, widens the box and shows the
     * search history.
     */
    public void handleOnFocusChangeEvent(View v, boolean hasF) {
        if (hasF) {
            if (v == autoStockCode) {
                Editable ea = autoStockCode.getText(); // 获得文本编辑对象
                if (ea != null) {
                    String txt = ea.toString();
                    if (txt != null) {
                        Selection.setSelection(ea, txt.length());
                    }
                }

                stretchAET();
                displayListView();
            }
        }
    }

    /**
     * The keyboard is rebuilt only when missing or missing listeners; it manages the code, price
     * and volume fields and routes clicks, focus, IME actions and keys back to this view.
     */
    private void initSoftKeyBoard() {
        if (null != mSoftKeyboard && mSoftKeyboard.hasAllListeners()) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());

        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(autoStockCode, 0);
        mSoftKeyboard.registerEditState(editState);
        editState = new HexinCommonSoftKeyboard.EditState(stockPrice, 2);
        mSoftKeyboard.registerEditState(editState);
        editState = new HexinCommonSoftKeyboard.EditState(stockVolume, 3);
        mSoftKeyboard.registerEditState(editState);

        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener keyboardListener =
                new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            @Override
            public void onHexinClick(View view) {
                if (view instanceof EditText) {
                    if (view == autoStockCode) {
                        stretchAET();
                        displayListView();
                    }
                }
            }

            @Override
            public void onHexinFocusChange(View hasFocusView, boolean isHasFocus) {
                handleOnFocusChangeEvent(hasFocusView, isHasFocus);
            }

            @Override
            public void onHexinImeAction(int actionId, View actionView) {
                handleOnImeActionEvent(actionId, actionView);
            }

            @Override
            public boolean onHexinKey(View currentView, int keycode, KeyEvent event) {
                return handleOnKeyEvent(currentView, keycode, event);
            }

            @Override
            public void onHexinSpecialKey(int arg0, View arg1, int[] arg2) {

            }
        };
        mSoftKeyboard.setHexinListener(keyboardListener);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * 获取小数点后的位数
     * 
     * @param code
     * @return
     */
    private int getMantissaLength(String code) {
        if (code == null) {
            return 0;
        }
        if (code.length() <= 0) {
            return 0;
        }
        int beginIndex = code.indexOf('.');
        if (beginIndex != -1) {
            beginIndex = beginIndex + 1;
            return code.substring(beginIndex).length();
        }
        return 0;
    }

    /**
     * 设置加减价按钮主题
     */
    private void setJiaoyiUnitAdapterTheme() {
        content_price_sub.setBackgroundResource(ThemeManager.
                getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg_adapter));
        content_price_sub.setText(String.valueOf(subValue));
        content_price_add.setBackgroundResource(ThemeManager.
                getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg_adapter));
        content_price_add.setText(String.valueOf(subValue));
    }


}
