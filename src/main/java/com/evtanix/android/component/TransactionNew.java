/*
 * Drives a stock order-entry panel for both buying and selling. The user picks a stock code from
 * suggestions, search history, a holdings list or a runtime parameter. The panel then requests
 * stock info and five-level quotes, fills in the name, limit prices, available volume and default
 * price, and checks the price and volume before it sends a text-encoded order request. Every
 * network reply passes through receive, which turns it into a Message for UiHandler, so all view
 * updates run in handleMessage. The buyMode flag, read from XML attributes, picks buy or sell
 * request codes throughout. initViews runs once after inflation; onForeground and onBackground
 * then build up and tear down the custom keyboards and keep the market-order checkbox state.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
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

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ComponentPage;
import unnamed.RuntimeParamTarget;
import unnamed.SelectStockListener;
import unnamed.SelectStockListener2;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.Logger;
import unnamed.StockListAdapter2;
import unnamed.StockItem;
import unnamed.SearchLogAdapter;
import unnamed.KeyboardHelper;
import unnamed.PriceSelectListener;
import unnamed.AccountManager;
import unnamed.RuntimeParamHolder;
import unnamed.RuntimeDataManager;
import unnamed.AppContext;
import unnamed.FocusRunnable;
import unnamed.InputBinding;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.PageStateSaver;
import unnamed.NetworkClientTask;
import unnamed.StockCodeValidator;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.SearchLogCursor;
import unnamed.CurveAttrs;
import unnamed.StockCodeSuggestAdapter;

/**
 * Registers itself as the listener for nearly every child view, dialog button and data callback,
 * so onClick, onKey, onFocusChange and onItemClick tell the source apart by view identity or view
 * id. The nested static classes reach private state through the static bridge methods declared
 * further down.
 */
public class TransactionNew extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener,
        View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, ComponentPage, RuntimeParamTarget,
        SelectStockListener, SelectStockListener2, PageLifecycle, DataReceiver, PriceSelectListener, PageStateSaver, StockWDMMView.SelectChangeListener {

    /**
     * 正整数
     */
    private static final Pattern positiveIntPattern = Pattern.compile("[1-9]\\d*");
    /**
     * 纯数字
     */
    private static final Pattern digitsPattern = Pattern.compile("[0-9]*");

    /**
     * Static, so every instance shares one value. getBuyRequestId returns it, and showOrderMessage
     * can overwrite it.
     */
    private static int buyRequestId = 2604;

    /**
     * Static and shared by all instances; only getSellRequestId reads it here.
     */
    private static int sellRequestId = 20501;
    /**
     * 价格
     */
    private static Pattern pricePattern = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");

    /**
     * Holds the last value from resolveRequestId, which is -1 when the registry lookup threw.
     */
    private int resolvedRequestId;

    /**
     * 股票代码联想
     */
    private StockCodeSuggestAdapter searchAdapter;

    /**
     * 搜索记录
     */
    private SearchLogAdapter searchLogAdapter;

    /**
     * 搜索关键字
     */
    private String currentSearchKey;

    /**
     * 价格输入区
     */
    private RelativeLayout pricePanel;

    /**
     * 市价委托
     */
    private Button shijiaSpinnerButton;

    /**
     * 市价委托操作框
     */
    private RelativeLayout shijiaPanel;
    /**
     * Its checked state means market-order mode. In that mode the price panel is hidden, the
     * strategy panel is shown, buildOrderRequest adds the strategy code as a fourth control, and
     * the confirm text gets a strategy line. onBackground and onRemove save the state, and
     * onForeground restores it.
     */
    private CheckBox shijiaCheckBox;

    /**
     * 配置
     */
    private HashMap configMap;

    /**
     * 证券名称
     */
    private TextView stockNameView;

    /**
     * 5档买卖
     */
    private StockWDMMView fiveBuySaleView;

    /**
     * 2103 证券名称 2102 证券代码
     */
    private StockListAdapter2 sellHoldingAdapter;

    /**
     * 交易里面持仓股票的列表
     */
    private WeiTuoChicangStockList holdingListView;

    /**
     * 中销持仓股票的列表
     */
    private WeiTuoChicangStockListCommon commonHoldingListView;

    /**
     * 证券代码
     */
    private AutoCompleteTextView stockCodeInput;

    /**
     * 股票搜索列表
     */
    private ListView searchListView;

    /**
     * 价格
     */
    private EditText priceInput;

    /**
     * 数量
     */
    private EditText volumeInput;

    /**
     * 跌停价
     */
    private TextView limitDownView;

    /**
     * 涨停价
     */
    private TextView limitUpView;

    /**
     * 可卖/可买
     */
    private TextView couldBuyView;

    /**
     * 可卖/可买股数
     */
    private TextView couldBuyVolumeView;

    /**
     * 下单
     */
    private Button buyButton;

    /**
     * 刷新
     */
    private Button refreshButton;
    /**
     * 价格加减操作
     */
    private Button priceSubButton;
    /**
     * Works with priceSubButton: each click moves the price by 0.01 and stops at the limit-up or
     * limit-down value once a quote has set one.
     */
    private Button priceAddButton;

    /**
     * 下单确认框
     */
    private Dialog confirmDialog;
    /**
     * Looked up again each time showOrderConfirm builds the confirm dialog. onClick matches the
     * clicked view against this reference.
     */
    private Button okButton;
    /**
     * Refreshed together with okButton whenever the confirm dialog is rebuilt; if no confirm
     * dialog has been shown yet, it stays null.
     */
    private Button cancelButton;

    /**
     * 价格格式
     */
    public DecimalFormat priceFormat = new DecimalFormat("#0.00");
    /**
     * Filled once in initViews by splitting a string resource on ":", with a built-in list used
     * when the resource is null.
     */
    private String[] stockCodeList = null;

    /**
     * Makes initViews a one-time step, even if onFinishInflate is called again.
     */
    private boolean initialized = false;

    /**
     * 证券名称
     */
    private String stockName;

    /**
     * Right margin in pixels for the content_stock block while the quote panel is collapsed: 4
     * scaled pixels plus 1, truncated. With scaledDensity 2.0 this is (int) 9.0 = 9.
     */
    private int hiddenRightMargin;

    /**
     * Right margin while the quote panel is expanded: 10 scaled pixels plus 1. With scaledDensity
     * 2.0 this is 21.
     */
    private int shownRightMargin;

    /**
     * 买入/卖出标志
     */
    private boolean buyMode;

    /**
     * 涨停价
     */
    private String limitUpPrice;

    /**
     * 跌停价
     */
    private String limitDownPrice;

    /**
     * 可买/可卖数量
     */
    private String availableVolume;

    /**
     * Created in initViews. Every path that posts a Message relies on initViews having run, so a
     * view built with the one-argument constructor and never inflated has no handler.
     */
    private UiHandler uiHandler;

    /**
     * While true, receive drops quote messages so an off-screen page does not overwrite its
     * fields; replies and tables are still forwarded.
     */
    private boolean inBackground = false;

    /**
     * InputBinding objects in order code, price, volume (index 0, 1, 2). Rebuilt by initBindings
     * on every onForeground and released in onBackground.
     */
    private ArrayList inputBindings;

    /**
     * Built with type 1 and posted after the confirm dialog closes, so that available volume and
     * limits are requested again for the code still in the field.
     */
    private PageRefreshTask pageRefreshTask;

    /**
     * The listener most recently created by ShiJiaRunnable; each strategy dialog stores a fresh
     * one here.
     */
    private ConfirmListener confirmListener;

    /**
     * 策略
     */
    private String strategyCode;
    /**
     * Display name of the chosen strategy. It is written on the strategy button and put into the
     * confirm text in market-order mode.
     */
    private String strategyName;
    /**
     * Second line of quote field 36646. Its values "1", "2", "4" and "5" choose which strategy
     * code and name lists apply; any other value gives no strategies.
     */
    private String pageType;

    /**
     * parseTypeConfig appends to these lists from config strings split on "|", with even positions
     * going to codes and odd positions to names. For example "A|x|B|y" gives codes [A, B] and
     * names [x, y], so code and name share an index.
     */
    private Vector type1Codes = new Vector();
    private Vector type2Codes = new Vector();
    private Vector type1Names = new Vector();
    private Vector type2Names = new Vector();
    /**
     * Stays null until at least one name has been parsed; the null check in applyDefaultStrategy
     * and ShiJiaRunnable depends on that.
     */
    private String[] type1NameArray = null;
    private String[] type2NameArray = null;
    private Vector type4Codes = new Vector();
    private Vector type5Codes = new Vector();
    private Vector type4Names = new Vector();
    private Vector type5Names = new Vector();
    private String[] type4NameArray = null;
    private String[] type5NameArray = null;
    /**
     * Index of the chosen strategy within the current page type's lists. applyDefaultStrategy
     * resets it to 0, the strategy dialog uses it as the checked item, and ConfirmListener updates
     * it.
     */
    private int selectedIndex = 0;

    /**
     * Fetches the market-order strategy config once the views exist; the reply arrives in
     * receiveData.
     */
    private StockRequest stockRequest;

    /**
     * The stock last handed in by a runtime parameter or the holdings list. request() replays it,
     * and the confirm OK button clears it.
     */
    private EQBasicStockInfo selectedStock = null;

    /**
     * 股票动画
     */
    private Animation slideOutAnimation;

    /**
     * This constructor does not call init, so buyMode keeps its field default of false and the
     * panel works in sell mode.
     */
    public TransactionNew(Context context) {
        super(context);
    }

    /**
     * Used for XML inflation; init reads buyMode from the styled attributes before onFinishInflate
     * calls initViews.
     */
    public TransactionNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TransactionNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 价格小数位数，当前固定为3（3为默认，不做格式化）
     *
     * @param stockCode
     * @return
     */
    private int getDecimalPlaces(String stockCode) {
        // Ignores the code and always returns 3. As a result formatDecimal returns text unchanged,
        // PriceTextWatcher allows three decimals, and price-format errors use the notice2 message.
        int decimalPlace = 3;

        return decimalPlace;
    }

    /**
     * 格式化小数
     *
     * @param text
     * @param decimalPlace
     * @return
     */
    private String formatDecimal(String text, int decimalPlace) {
        // When decimalPlace is 3 or the text is null, the text comes back as it is. Otherwise it
        // is cut or padded to the given number of places: with 2, "12.3456" becomes substring(0,
        // 5) = "12.34" and "12" becomes "12.00".
        if (text != null && decimalPlace != 3) {
            int index = -1;
            index = text.indexOf(".");

            StringBuffer txtNew = new StringBuffer();
            if (index > 0) {
                txtNew.append(text.substring(0, index + decimalPlace + 1));
            } else if (index < 0) {
                txtNew.append(text).append(".");
                for (int i = 0; i < decimalPlace; i++) {
                    txtNew.append("0");
                }
            } else {
                txtNew.append("0.");
                for (int i = 0; i < decimalPlace; i++) {
                    txtNew.append("0");
                }
            }
            text = txtNew.toString();
        }
        return text;
    }

    public static int getBuyRequestId() {
        return buyRequestId;
    }

    public static int getSellRequestId() {
        return sellRequestId;
    }

    /**
     * 打开绑定按钮的时候 关闭其他绑定控件的键盘
     *
     * @param target
     */
    private int activateBindingForView(View target) {
        // Shows the keyboard bound to target and hides all the others. Passing null hides every
        // keyboard. The return value is the binding index of the last keyboard that was open and
        // got hidden, or -1 if none was open; onKey uses it to decide whether Back was used up by
        // closing a keyboard.
        int index = -1;

        if (inputBindings != null && inputBindings.size() > 0) {
            for (int i = 0; i < inputBindings.size(); i++) {
                InputBinding entry = (InputBinding) inputBindings.get(i);
                if (entry != null) {
                    KeyboardHelper helper = entry.helper;
                    if (helper != null) {
                        if (entry.view == target) {
                            // Posted rather than run directly, so the focus work happens after the
                            // current touch or focus event has finished.
                            post(new FocusRunnable(this, target));
                            startBinding(helper);

                            // On API levels below 14 the field gets a raw input type of TYPE_NULL,
                            // so it asks for no input method of its own while the custom keyboard
                            // is shown.
                            if (Build.VERSION.SDK_INT < 14) {
                                if (target instanceof AutoCompleteTextView) {
                                    ((AutoCompleteTextView) target).setRawInputType(InputType.TYPE_NULL);
                                } else if (target instanceof EditText) {
                                    ((EditText) target).setRawInputType(InputType.TYPE_NULL);
                                }
                            }
                        } else {
                            // stopBinding returns true only when that keyboard was showing, so
                            // index ends up naming a keyboard that was really closed.
                            if (stopBinding(helper)) {
                                index = entry.index;
                            }
                        }
                    }
                }
            }
        }

        return index;
    }

    /**
     * 打开键盘
     *
     * @param inputHelper
     */
    private void startBinding(KeyboardHelper inputHelper) {
        // Skips show when the keyboard is already up, so focusing the same field twice does not
        // show it again.
        if (!inputHelper.isShowing()) {
            inputHelper.show(true, getContext());
        }
    }

    /**
     * Rebuilds the three bindings from scratch on each onForeground, since onBackground released
     * the helpers. The order of entries and their index values (code 0, price 1, volume 2)
     * matters, because onKey treats index 0 differently from 1 and 2.
     */
    private void initBindings() {
        if (inputBindings == null) {
            inputBindings = new ArrayList();
        }
        // Clears the list so bindings released on the last background pass are not kept next to
        // the new ones.
        inputBindings.clear();

        KeyboardHelper keyboard = new KeyboardHelper(getContext(), 0);
        keyboard.attachEditText(stockCodeInput);
        // Only the code keyboard gets this page as its listener; the price and volume keyboards
        // get none here.
        keyboard.setListener((PriceSelectListener) this);
        InputBinding entry = new InputBinding(this, null);
        entry.view = stockCodeInput;
        entry.helper = keyboard;
        entry.index = 0;
        inputBindings.add(entry);

        keyboard = new KeyboardHelper(getContext(), 1);
        keyboard.attachEditText(priceInput);
        entry = new InputBinding(this, null);
        entry.view = priceInput;
        entry.helper = keyboard;
        entry.index = 1;
        inputBindings.add(entry);

        keyboard = new KeyboardHelper(getContext(), 2);
        keyboard.attachEditText(volumeInput);
        entry = new InputBinding(this, null);
        entry.view = volumeInput;
        entry.index = 2;
        entry.helper = keyboard;
        inputBindings.add(entry);
    }

    /**
     * 关闭键盘
     *
     * @param inputHelper
     */
    private boolean stopBinding(KeyboardHelper inputHelper) {
        // Returns true only when the keyboard was actually visible and has now been hidden.
        boolean isClosed = false;

        if (inputHelper.isShowing()) {
            inputHelper.hide();
            isClosed = true;
        }

        return isClosed;
    }

    /**
     * 释放控件绑定资源
     */
    private void releaseBindings() {
        // Hides and releases each helper but leaves the entries in the list; initBindings clears
        // the list before adding new ones.
        if (inputBindings != null && inputBindings.size() > 0) {

            for (int i = 0; i < inputBindings.size(); i++) {
                InputBinding entry = (InputBinding) inputBindings.get(i);
                if (entry != null) {
                    KeyboardHelper helper = entry.helper;
                    if (helper != null) {
                        helper.hide();

                        helper.release();
                    }
                }
            }
        }
    }

    /**
     * Each quote value is a line-separated pair, and only the second line is used. A value with no
     * newline splits into one element and is then used whole.
     */
    private void applyQuoteData(QuoteMessage quoteMessage) {
        if (quoteMessage != null) {

            // Field 2103 holds the stock name; the class javadoc explains why only the second line
            // is shown.
            stockName = quoteMessage.getValue(2103);
            if (stockName != null) {
                String[] labelValues = stockName.split("\n");
                if (labelValues.length > 1) {
                    stockName = labelValues[1];
                }
                if (stockNameView != null) {
                    stockNameView.setText(stockName);
                }
            }

            // Starts at 3 and is then asked of getDecimalPlaces when the code field exists; with
            // 3, formatDecimal leaves prices unchanged.
            int decimalPlace = 3;

            //是否为需要小数价格 股票代码处理
            if (stockCodeInput != null) {
                decimalPlace = getDecimalPlaces(stockCodeInput.getText().toString());
            }

            // 跌停
            limitDownPrice = quoteMessage.getValue(36617);
            if (limitDownPrice != null) {
                String[] limitDowns = limitDownPrice.split("\n");
                if (limitDowns.length > 1) {
                    limitDownPrice = formatDecimal(limitDowns[1], decimalPlace);
                }
                if (limitDownView != null) {
                    limitDownView.setText("跌停" + limitDownPrice);
                }
            }

            // 涨停
            limitUpPrice = quoteMessage.getValue(36616);
            if (limitUpPrice != null) {
                String[] limitUps = limitUpPrice.split("\n");
                if (limitUps.length > 1) {
                    limitUpPrice = formatDecimal(limitUps[1], decimalPlace);
                }
                if (limitUpView != null) {
                    limitUpView.setText("涨停" + limitUpPrice);
                }
            }

            // 可卖数量
            availableVolume = quoteMessage.getValue(36620);
            if (availableVolume != null) {
                String[] availableVolumes = availableVolume.split("\n");
                if (availableVolumes.length > 1) {
                    if (availableVolumes[1] == null || "".equals(availableVolumes[1])) {
                        availableVolume = "0";
                    } else {
                        availableVolume = availableVolumes[1];
                    }
                }
                if (couldBuyView != null) {
                    couldBuyView.setText("可卖" + availableVolume + "股");
                    couldBuyView.setVisibility(View.VISIBLE);
                }
            }

            // 可买数量
            availableVolume = quoteMessage.getValue(36614);
            if (availableVolume != null) {
                String[] availableVolumes = availableVolume.split("\n");
                if (availableVolumes.length > 1) {
                    if (availableVolumes[1] == null || "".equals(availableVolumes[1])) {
                        availableVolume = "0";
                    } else {
                        availableVolume = availableVolumes[1];
                    }
                }
                if (couldBuyView != null) {
                    couldBuyView.setText("可买" + availableVolume + "股");
                    couldBuyView.setVisibility(View.VISIBLE);
                }
            }

            // buy/sale price
            String buySalePrice = quoteMessage.getValue(2127);
            if (buySalePrice != null) {
                String[] buySalePrices = buySalePrice.split("\n");
                if (buySalePrices.length > 1) {
                    buySalePrice = formatDecimal(buySalePrices[1], decimalPlace);
                }

                if (priceInput != null) {
                    priceInput.setText(buySalePrice);
                }
            }

            // Page type field. Only a value with a second line updates pageType and resets the
            // market-order strategy to the first entry for that type.
            String strPageType = quoteMessage.getValue(36646);
            if (strPageType != null) {
                String[] arrayPageType = strPageType.split("\n");
                if ((arrayPageType != null) && (arrayPageType.length > 1)) {
                    pageType = arrayPageType[1];
                    applyDefaultStrategy();
                }

            }

            // Moves focus to volume as the next thing to type once quote data has filled in the
            // price; this also runs onFocusChange, which opens the volume keyboard.
            volumeInput.requestFocus();

        }
    }

    /**
     * Replaces the sell-mode holdings list with rows built from columns 2103 (name) and 2102
     * (code). A response with zero rows leaves the old list in place, because the clear only
     * happens when rows exist.
     */
    private void applyHoldingData(TableResponse tableResponse) {
        if (sellHoldingAdapter != null && tableResponse != null) {
            final int[] headerCode = new int[]{2103, 2102};

            ArrayList sellHoldingItems = sellHoldingAdapter.getItems();
            if (sellHoldingItems != null) {
                int length = tableResponse.getRowCount();
                if (length > 0) {
                    sellHoldingItems.clear();
                }

                StockItem sellStockItem;
                for (int i = 0; i < length; i++) {
                    sellStockItem = new StockItem(sellHoldingAdapter);
                    for (int j = 0; j < headerCode.length; j++) {
                        String[] vals = tableResponse.getColumnData(headerCode[j]);

                        // A missing or empty column sets null on every row; a null cell inside an
                        // existing column becomes an empty string.
                        if (vals != null && vals.length > 0) {
                            String val = vals[i];
                            if (val == null) {
                                val = "";
                            }
                            sellStockItem.setValue(headerCode[j], val);
                        } else {
                            sellStockItem.setValue(headerCode[j], null);
                        }
                    }

                    sellHoldingItems.add(sellStockItem);
                }

                sellHoldingAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A null content means validation failed and a notice has already been posted to UiHandler, so
     * nothing is sent.
     */
    private void submitBuyOrder() {
        String content = buildOrderRequest("36615", "4507", true);
        if (content != null) {
            RequestSender.request(2682, 1804, resolveRequestId(), content);
        }
    }

    /**
     * Uses the sell volume control id and request code; otherwise it follows the same rule as
     * submitBuyOrder.
     */
    private void submitSellOrder() {
        String content = buildOrderRequest("36621", "4530", false);
        if (content != null) {
            RequestSender.request(2604, 1805, resolveRequestId(), content);
        }
    }

    /**
     * Posts message 5 so the form is cleared on the UI thread, then runs an account command with
     * setRuningInUIThread(false).
     */
    private void requestAccountRefresh() {
        Message msg = new Message();
        msg.what = 5;
        uiHandler.sendMessage(msg);

        RequestPacket request = new RequestPacket(0, 2602);
        request.setRuningInUIThread(false);
        RequestSender.executeCommand(request);
    }

    /**
     * Uses the same pair of leading request arguments as submitBuyOrder; only the reqctrl value
     * differs.
     */
    private void requestBuyStockInfo() {
        String content = buildStockInfoRequest("4491");
        if (content != null) {
            RequestSender.request(2682, 1804, resolveRequestId(), content);
        }
    }

    /**
     * Sell-side counterpart of requestBuyStockInfo, with the same arguments as submitSellOrder
     * apart from reqctrl.
     */
    private void requestSellStockInfo() {
        String content = buildStockInfoRequest("4514");
        if (content != null) {
            RequestSender.request(2604, 1805, resolveRequestId(), content);
        }
    }

    /**
     * Builds newline-separated key=value pairs. For code 600000 with 4491 the result is
     * "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=600000\nreqctrl=4491". It never
     * returns null.
     */
    private String buildStockInfoRequest(String reqcodeValue) {
        String reqCode = null;

        String stockCode = stockCodeInput.getText().toString();
        StringBuilder result = new StringBuilder();
        result.append("reqtype=262144").append("\n");
        result.append("ctrlcount=1").append("\n");
        result.append("ctrlid_0=2102").append("\n");
        result.append("ctrlvalue_0=").append(stockCode).append("\n");
        result.append("reqctrl=").append(reqcodeValue);

        reqCode = result.toString();
        return reqCode;
    }

    /**
     * 构建请求
     *
     * @return
     */
    private String buildOrderRequest(String cotrId, String reqCodeValue, boolean isBuy) {
        String reqCode = null;

        String stockCode = stockCodeInput.getText().toString();
        String stockPrice = priceInput.getText().toString();
        String stockVolume = volumeInput.getText().toString();

        OrderMessage orderMessage = new OrderMessage(this);
        Message msg = new Message();
        msg.what = 4;
        // isValidStockCode checks length only, so any six-character text goes on to price
        // validation.
        if (!isValidStockCode(stockCode)) {
            OrderMessage.setErrorType(orderMessage, 0);
            OrderMessage.setNotice(orderMessage, getResources().getString(R.string.stock_not_exist));
            msg.obj = orderMessage;
            uiHandler.sendMessage(msg);
        } else {
            int decimalPlaces = getDecimalPlaces(stockCode);
            // validatePrice returns 0 for empty, 1 for out of range, 2 for bad format and 3 for
            // valid; only 3 lets the volume check run.
            int priceFlag = validatePrice(stockPrice, decimalPlaces);
            if (priceFlag != 3) {
                OrderMessage.setErrorType(orderMessage, 1);
                if (priceFlag == 0) {
                    if (isBuy) {
                        OrderMessage.setNotice(orderMessage, getResources().getString(R.string.buy_price_notice));
                    } else {
                        OrderMessage.setNotice(orderMessage, getResources().getString(R.string.sale_price_notice));
                    }
                } else if (priceFlag == 1) {
                    OrderMessage.setNotice(orderMessage,
                            getResources().getString(R.string.transaction_price_notice1));
                } else if (priceFlag == 2) {
                    // With the fixed precision of 3 the notice2 text is always used here.
                    if (decimalPlaces == 3) {
                        OrderMessage.setNotice(orderMessage,
                                getResources().getString(R.string.transaction_price_notice2));
                    } else {
                        OrderMessage.setNotice(orderMessage,
                                getResources().getString(R.string.transaction_price_notice3));
                    }
                }
                msg.obj = orderMessage;
                uiHandler.sendMessage(msg);
            } else if (!isValidVolume(stockVolume)) {
                OrderMessage.setErrorType(orderMessage, 2);
                if (isBuy) {
                    // checkBuyVolume returns 0 for not a positive integer, 1 for over 1,000,000
                    // and 2 for not a multiple of 100. For example "150" gives 2, so the lot-size
                    // notice is shown.
                    if (checkBuyVolume(stockVolume) == 1) {
                        OrderMessage.setNotice(orderMessage,
                                getResources().getString(R.string.transaction_volume_notice));
                    } else if (checkBuyVolume(stockVolume) == 2) {
                        OrderMessage.setNotice(orderMessage, getResources().getString(R.string.buy_volume_notice1));
                    } else if (checkBuyVolume(stockVolume) == 0) {
                        OrderMessage.setNotice(orderMessage, getResources().getString(R.string.buy_volume_notice));
                    }
                } else {
                    // Sell volumes have no lot-size rule, so only the too-large (1) and
                    // not-a-number (0) notices apply.
                    if (checkSellVolume(stockVolume) == 1) {
                        OrderMessage.setNotice(orderMessage,
                                getResources().getString(R.string.transaction_volume_notice));
                    } else if (checkSellVolume(stockVolume) == 0) {
                        OrderMessage.setNotice(orderMessage, getResources().getString(R.string.sell_volume_notice));
                    }
                }
                msg.obj = orderMessage;
                uiHandler.sendMessage(msg);
            } else {

                StringBuilder result = new StringBuilder();

                /**
                 * 市价委托手段，非市价委托手段
                 */
                if (shijiaCheckBox.isChecked()) {
                    // Market-order request with four controls. The reqctrl line comes before the
                    // fourth control, and field 36647 carries strategyCode, which is null until a
                    // strategy has been chosen.
                    result.append("ctrlcount=4").append("\n");
                    result.append("ctrlid_0=2102").append("\n");
                    result.append("ctrlvalue_0=").append(stockCode).append("\n");
                    result.append("ctrlid_1=2127").append("\n");
                    result.append("ctrlvalue_1=").append(stockPrice).append("\n");
                    result.append("ctrlid_2=").append(cotrId).append("\n");
                    result.append("ctrlvalue_2=").append(stockVolume).append("\n");
                    result.append("reqctrl=").append(reqCodeValue).append("\n");
                    result.append("ctrlid_3=36647").append("\n");
                    result.append("ctrlvalue_3=").append(strategyCode);
                } else {
                    // Limit-order request with three controls: code, price and volume under
                    // cotrId. reqctrl is the last line and has no trailing newline.
                    result.append("ctrlcount=3").append("\n");
                    result.append("ctrlid_0=2102").append("\n");
                    result.append("ctrlvalue_0=").append(stockCode).append("\n");
                    result.append("ctrlid_1=2127").append("\n");
                    result.append("ctrlvalue_1=").append(stockPrice).append("\n");
                    result.append("ctrlid_2=").append(cotrId).append("\n");
                    result.append("ctrlvalue_2=").append(stockVolume).append("\n");
                    result.append("reqctrl=").append(reqCodeValue);
                }
                reqCode = result.toString();
                // Blocks another submit until a confirm OK or Cancel, or an error reply, calls
                // setClickable(true) again.
                buyButton.setClickable(false);
            }
        }

        return reqCode;
    }

    /**
     * Checks only for a non-null value of exactly six characters; the characters are not checked,
     * so "60000a" passes here.
     */
    private boolean isValidStockCode(String stockCode) {
        boolean isValid = false;

        isValid = stockCode != null && stockCode.length() == 6;

        return isValid;
    }

    /**
     * 验证价格
     *
     * @param stockPrice
     * @param decimalPlaces
     * @return 0-空，1-非法，2-格式，3-正确
     */
    private int validatePrice(String stockPrice, int decimalPlaces) {
        // Worked cases: "" gives 0; "12.5" and "1000" give 3; "0" and "1000.01" give 1; "abc" and
        // "12." give 2 because they match neither pattern.
        int retCode = -1;

        if (stockPrice != null && stockPrice.length() > 0) {
            // The shared static pattern is replaced with one that accepts any number of decimal
            // digits; PriceTextWatcher limits decimal length separately while the user types.
            pricePattern = Pattern.compile("[0-9]\\d*\\.\\d+");

            Matcher digitsMatcher = digitsPattern.matcher(stockPrice);
            Matcher priceMatcher = pricePattern.matcher(stockPrice);

            if (!digitsMatcher.matches() && !priceMatcher.matches()) {
                retCode = 2;
            } else {
                try {
                    // Valid prices lie in (0, 1000]. A parse exception is ignored, and the method
                    // then returns 3.
                    if ((Float.parseFloat(stockPrice) <= 0) || (Float.parseFloat(stockPrice) > 1000)) {
                        retCode = 1;
                        return retCode;
                    }
                } catch (Exception e) {
                    // ignore
                }
                retCode = 3;
            }
        } else {
            retCode = 0;
        }

        return retCode;
    }

    // check buy volume, valid or not
    private int checkBuyVolume(String stockVolume) {
        int flag = 0;
        if (isDigital(stockVolume)) {
            try {
                int volumeInt = Integer.parseInt(stockVolume);
                if (volumeInt > 1000000) {
                    flag = 1;
                } else if (volumeInt % 100 != 0) {
                    flag = 2;
                } else {
                    flag = 3;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return flag;
    }

    /**
     * Same as checkBuyVolume without the multiple-of-100 rule, so 3 means 1 to 1,000,000 and 1
     * means too large.
     */
    private int checkSellVolume(String stockVolume) {
        int flag = 0;
        if (isDigital(stockVolume)) {
            try {
                int volumeInt = Integer.parseInt(stockVolume);
                if (volumeInt > 1000000) {
                    flag = 1;
                } else {
                    flag = 3;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return flag;
    }

    /**
     * A null volume is invalid. Otherwise it is valid only when the check for the current side
     * returns 3.
     */
    private boolean isValidVolume(String stockVolume) {
        boolean isValid = false;
        if (stockVolume != null) {
            if (buyMode) {
                isValid = (checkBuyVolume(stockVolume) == 3);
            } else {
                isValid = (checkSellVolume(stockVolume) == 3);
            }
        }
        return isValid;
    }

    /**
     * Shows a notice with one OK button. OrderOkListener moves focus back to the field named by
     * the error type, and closing the dialog restores the stock panel.
     */
    private void showOrderMessage(OrderMessage orderMessage) {
        if (orderMessage != null) {
            int priceFlag = OrderMessage.getErrorType(orderMessage);
            String notice = OrderMessage.getNotice(orderMessage);

            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(getResources().getString(R.string.system_info))

                    .setMessage(notice).setNegativeButton(
                            getResources().getString(R.string.label_ok_key),
                            new OrderOkListener(this, priceFlag))

                    .create();

            if (!buyMode) {
                buyRequestId = 2682;
            }

            dialog.setOnDismissListener(new OrderDismissListener(this));
            dialog.show();
        }
    }

    /**
     * Handles order replies. Ids 3016 and 3020 open the styled buy or sell confirm dialog. Any
     * other id stops five-level real-time data, re-enables the buy button and shows a plain alert
     * whose dismiss listener requests the quotes again. If the caption or the content is null, no
     * dialog is shown.
     */
    private void showOrderConfirm(final StuffTextStruct errorResponse) {
        if (errorResponse != null) {
            int orderResult = errorResponse.getId();
            String errorTitle = errorResponse.getCaption();
            String errorString = errorResponse.getContent();

            if (errorTitle != null && errorString != null) {
                Resources resources = getResources();

                if (orderResult == 3016 || orderResult == 3020) {
                    int textColor = resources
                            .getColor(R.color.buy_title_back_color);
                    int Color = resources
                            .getColor(R.color.sale_title_back_color);
                    int backType = (buyMode ? textColor : Color);
                    int button = (buyMode ? R.drawable.button_buy_confirm
                            : R.drawable.button_sell_confirm);

                    String type = (buyMode ? "买入" : "卖出");

                    confirmDialog = new Dialog(getContext(),
                            R.style.WeituoConfirmDialog);
                    confirmDialog
                            .setContentView(R.layout.component_weituo_confirm_new);

                    cancelButton = (Button) confirmDialog
                            .findViewById(R.id.dialog_button_cancle);
                    // instanceof is false for null, so a layout without the button simply gets no
                    // listener.
                    if (cancelButton instanceof Button) {
                        cancelButton.setOnClickListener(this);
                    }

                    okButton = (Button) confirmDialog
                            .findViewById(R.id.dialog_button_ok);
                    if (okButton instanceof Button) {
                        okButton.setText(type);
                        okButton.setBackgroundResource(button);
                        okButton.setOnClickListener(this);
                    }

                    TextView titleView = (TextView) confirmDialog
                            .findViewById(R.id.weituo_confirm_type);
                    if (titleView != null) {
                        titleView.setText(type);
                    }

                    TextView textView = (TextView) confirmDialog
                            .findViewById(R.id.weituo_confirm_text);
                    if (textView != null) {
                        String text = errorString;
                        // In market-order mode every "\n您" in the reply text gets a strategy line
                        // inserted before it, so the chosen strategy name appears in the confirm
                        // text.
                        if (shijiaCheckBox.isChecked()) {
                            text = errorString.replace("\n您",
                                    "6.委托策略：" + strategyName + "\n\n您");
                        }
                        textView.setText(text);
                    }

                    // When the dialog closes, by OK, Cancel or Back, the page refresh task is
                    // posted to request the stock again.
                    confirmDialog.setOnDismissListener(new ConfirmDismissListener(this));
                    confirmDialog.show();
                } else {
                    // Real-time quotes stop while the error is shown; ErrorDismissListener
                    // requests them again once the dialog closes.
                    fiveBuySaleView.requestStopRealTimeData();
                    buyButton.setClickable(true);

                    AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setTitle(errorTitle)

                            .setMessage(errorString)

                            .setNegativeButton(
                                    resources.getString(R.string.label_ok_key),
                                    new ErrorOkListener(this))

                            .create();

                    dialog.setOnDismissListener(new ErrorDismissListener(this));
                    dialog.show();
                }
            }
        }
    }

    /**
     * Static bridge so UiHandler can open the risk dialog for message 9.
     */
    public static void showDangerConfirm(TransactionNew component, StuffTextStruct errorResponse) {
        component.showDangerConfirm(errorResponse);
    }

    /**
     * Risk warning with two choices. DangerConfirmListener sends the risk acknowledgement;
     * DangerCancelListener clears the volume and requests the stock again. A null content shows
     * nothing.
     */
    private void showDangerConfirm(final StuffTextStruct errorResponse) {
        if (errorResponse != null) {
            String errorString = errorResponse.getContent();

            if (errorString != null) {
                Resources resources = getResources();

                new AlertDialog.Builder(getContext())
                        .setTitle(resources.getString(R.string.danger_prompt))
                        .setMessage(errorString)
                        .setPositiveButton("继续买入", new DangerConfirmListener(this))
                        .setNegativeButton("取消", new DangerCancelListener(this))
                        .create()
                        .show();
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The order of steps matters: uiHandler is created before any listener can post to it,
        // buyMode (already set by init) chooses the list adapter, and the strategy config request
        // goes out last, after configMap exists for receiveData to fill.
        if (!initialized) {
            initialized = true;

            Resources res = getContext().getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();

            // Pixel margins are derived from scaledDensity, so the gap follows the display and
            // font scale.
            hiddenRightMargin = (int) (4 * metrics.scaledDensity + 1);
            shownRightMargin = (int) (10 * metrics.scaledDensity + 1);

            // 标的代码列表
            String stockCodes = res.getString(R.string.stock_codes);
            // A colon-separated resource value such as "15:16:51" becomes ["15", "16", "51"].
            if (stockCodes == null) {
                stockCodeList = new String[]{"1846", "1847", "500", "201", "202", "15", "16", "51", "58", "03", "9"};
            } else {
                stockCodeList = stockCodes.split(":");
            }

            // 实例化Handler
            uiHandler = new UiHandler(this);

            fiveBuySaleView = (StockWDMMView) findViewById(R.id.five_buy_sale);
            // Five-level quote selections come back through this page's select-change callback.
            fiveBuySaleView.addStockWDMMSelectChangeListner(this);

            // 代码
            stockCodeInput = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
            stockCodeInput.setOnKeyListener(this);
            stockCodeInput.setOnFocusChangeListener(this);
            stockCodeInput.setOnItemClickListener(this);
            stockCodeInput.setOnClickListener(this);
            // Records each edit as the current search key, which saveStockHistory stores with the
            // chosen code.
            stockCodeInput.addTextChangedListener(new SearchTextWatcher(this));

            searchAdapter = new StockCodeSuggestAdapter(this.getContext(), null, true);
            searchAdapter.setSearchEnabled(true);
            searchAdapter.setListener(this);
            stockCodeInput.setAdapter(searchAdapter);

            stockNameView = (TextView) findViewById(R.id.stockname);

            shijiaSpinnerButton = (Button) findViewById(R.id.spinner_shijia_weituo);
            shijiaSpinnerButton.setOnClickListener(this);

            shijiaCheckBox = (CheckBox) findViewById(R.id.checkbox_shijia_weituo);
            shijiaCheckBox.setOnCheckedChangeListener(this);

            // The strategy config is shared through the runtime data manager. If a map is already
            // cached it is parsed now; otherwise an empty map is created so that receiveData has
            // somewhere to put the reply.
            configMap = AppContext.getInstance().getRuntimeDataManager().getShiJiaWeiTuoMap();
            if (configMap != null) {
                parseTypeConfig();
            } else {
                configMap = new HashMap();
            }

            pricePanel = (RelativeLayout) findViewById(R.id.content_price);
            shijiaPanel = (RelativeLayout) findViewById(R.id.content_shijia_weituo);

            //////////////////////////////////// 搜索row start ///////////////////////////////////////
            searchListView = (ListView) findViewById(R.id.listView);

            searchListView.setOnItemClickListener(this);
            searchListView.setOnTouchListener(this);

            // Asks for up to 10 search history entries.
            SearchLogCursor searchLog = getSearchLogCursor();
            searchLogAdapter = new SearchLogAdapter(getContext(), searchLog);

            // Buy mode lists search history and hides the search screen when there is none yet.
            // Sell mode lists holdings, which applyHoldingData fills from the table reply to the
            // request in hideBuyPanel.
            if (buyMode) {
                searchListView.setAdapter(searchLogAdapter);
                if (searchLogAdapter.getCount() <= 0) {
                    LinearLayout searchScreen = ((LinearLayout) findViewById(R.id.stock_search));
                    searchScreen.setVisibility(View.GONE);
                }
            } else {
                sellHoldingAdapter = new StockListAdapter2(getContext());
                searchListView.setAdapter(sellHoldingAdapter);
            }

            slideOutAnimation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.push_left_out);

            //////////////////////////////////// 搜索row end ///////////////////////////////////////

            //////////////////////////////////// 价格row start ///////////////////////////////////////
            priceSubButton = (Button) findViewById(R.id.content_price_sub);
            priceAddButton = (Button) findViewById(R.id.content_price_add);
            priceSubButton.setOnClickListener(this);
            priceAddButton.setOnClickListener(this);
            couldBuyView = (TextView) findViewById(R.id.couldbuy);
            couldBuyVolumeView = (TextView) findViewById(R.id.couldbuy_volumn);
            limitDownView = (TextView) findViewById(R.id.dietingprice);
            limitUpView = (TextView) findViewById(R.id.zhangtingprice);
            //////////////////////////////////// 价格row end ///////////////////////////////////////

            //////////////////////////////////// 数量row start ///////////////////////////////////////
            volumeInput = (EditText) findViewById(R.id.stockvolume);
            volumeInput.setOnKeyListener(this);
            volumeInput.setOnFocusChangeListener(this);
            volumeInput.setOnClickListener(this);
            volumeInput.addTextChangedListener(new VolumeTextWatcher(this));

            buyButton = (Button) findViewById(R.id.btn_buy);
            buyButton.setOnClickListener(this);
            //////////////////////////////////// 数量row end ///////////////////////////////////////

            int selectionMode = RequestSender.getConfig().getInt("is_common_transaction_slide_list", 0);
            // The config value chooses which holdings list class is cast from the same view id.
            // The refresh button uses whichever of the two lists was set here.
            if (selectionMode == 0) {
                commonHoldingListView = (WeiTuoChicangStockListCommon) findViewById(R.id.chicang_stock_list);
                commonHoldingListView.setInTransaction(true);
                commonHoldingListView.addItemClickStockSelectListner(this);
            } else if (selectionMode == 1) {
                holdingListView = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);
                holdingListView.setInTransaction(true);
                holdingListView.addItemClickStockSelectListner(this);
            }


            //////////////////////////////////// 价格row start ///////////////////////////////////////
            priceInput = (EditText) findViewById(R.id.stockprice);
            priceInput.setOnKeyListener(this);
            priceInput.setOnFocusChangeListener(this);
            priceInput.setOnClickListener(this);
            priceInput.addTextChangedListener(new PriceTextWatcher(this));
            //////////////////////////////////// 价格row end ///////////////////////////////////////

            refreshButton = (Button) findViewById(R.id.btn_refresh);
            refreshButton.setOnClickListener(this);

            // The page is registered as receiver before the request goes out, so the reply reaches
            // receiveData.
            stockRequest = new StockRequest(this);
            stockRequest.setListener(this);
            stockRequest.request();

            // Type 1 is the only type whose run method requests data.
            pageRefreshTask = new PageRefreshTask(this, 1);
        }
    }

    /**
     * Updates the history cursor and shows the search screen when there are entries. It does not
     * hide an empty screen; that is left to showBuyPanel's slide-out.
     */
    private void showSearchLog() {
        SearchLogCursor searchLog = getSearchLogCursor();
        if (searchLogAdapter != null) {
            searchLogAdapter.updateCursor(searchLog);
        } else {
            searchLogAdapter = new SearchLogAdapter(getContext(), searchLog);
            searchLogAdapter.notifyDataSetChanged();
        }

        if (searchLogAdapter.getCount() > 0) {
            LinearLayout searchScreen = ((LinearLayout) findViewById(R.id.stock_search));
            searchScreen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the order form, holdings list and refresh button only if they were hidden, and the
     * market-order panel only while its checkbox is checked. A visible search screen slides out,
     * and SlideOutListener hides it at the end; when isClick is true it also closes the keyboards.
     */
    private void showBuyPanel(boolean isClick) {
        RelativeLayout buyView = (RelativeLayout) findViewById(R.id.content_buy_stock);
        if (buyView.getVisibility() == View.INVISIBLE) {
            buyView.setVisibility(View.VISIBLE);

            ((RelativeLayout) findViewById(R.id.chicang_stock_list)).setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);
            if (shijiaCheckBox.isChecked()) {
                shijiaPanel.setVisibility(View.VISIBLE);
            }
        }

        LinearLayout searchScreen = (LinearLayout) findViewById(R.id.stock_search);
        if (searchScreen.getVisibility() == View.VISIBLE) {
            slideOutAnimation.setAnimationListener(new SlideOutListener(this, searchScreen, isClick));
            searchScreen.startAnimation(slideOutAnimation);
        }
    }

    /**
     * Hides the order form so the code can be searched. Buy mode shows the search history instead;
     * sell mode requests holdings, whose table reply comes back as message 7.
     */
    private void hideBuyPanel() {
        RelativeLayout buyView = (RelativeLayout) findViewById(R.id.content_buy_stock);
        buyView.setVisibility(View.INVISIBLE);

        ((RelativeLayout) findViewById(R.id.chicang_stock_list)).setVisibility(View.INVISIBLE);

        refreshButton.setVisibility(View.INVISIBLE);
        if (shijiaCheckBox.isChecked()) {
            shijiaPanel.setVisibility(View.INVISIBLE);
        }

        if (buyMode) {
            // 搜索屏幕
            showSearchLog();
        } else {
            // 持仓
            RequestSender.request(2605, 1808, resolveRequestId(), "");
        }
    }

    /**
     * 重置搜索适配器
     */
    private void resetSearchAdapters() {
        if (searchAdapter != null) {
            searchAdapter.reset();
        }

        if (searchLogAdapter != null) {
            searchLogAdapter.reset();
            searchLogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The stockCode argument is only checked for null. Both request builders read the code from
     * stockCodeInput, so callers set the field text first, as UiHandler cases 3 and 6 do.
     */
    private void refreshStockSelection(String stockCode) {
        if (stockCodeInput != null && stockCode != null) {

            if (buyMode) {
                requestBuyStockInfo();
            } else {
                requestSellStockInfo();
            }

        }
    }

    /**
     * 获取当前页面实例ID
     */
    private int resolveRequestId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        resolvedRequestId = instanceId;
        return instanceId;
    }

    public static boolean isBuyMode(TransactionNew component) {
        return component.buyMode;
    }

    /**
     * Runs after the child views exist, so every findViewById in initViews can find its view.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    /**
     * Reads attribute index 0 as the buy flag, defaulting to buy when the attribute is missing,
     * and recycles the TypedArray.
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, CurveAttrs.TRANSACTION_NEW);

        buyMode = attributes.getBoolean(0, true);

        attributes.recycle();
    }

    /**
     * This and the following static bridges give the nested static classes access to private
     * state. Each setter returns the value it stored.
     */
    public static int setSelectedIndex(TransactionNew component, int selectedIndex) {
        component.selectedIndex = selectedIndex;
        return selectedIndex;
    }

    public static int getSelectedIndex(TransactionNew component) {
        return component.selectedIndex;
    }

    public static String setStrategyName(TransactionNew component, String strategyName) {
        component.strategyName = strategyName;
        return strategyName;
    }

    public static String setStrategyCode(TransactionNew component, String strategyCode) {
        component.strategyCode = strategyCode;
        return strategyCode;
    }

    public static String[] getType1NameArray(TransactionNew component) {
        return component.type1NameArray;
    }

    public static String[] getType2NameArray(TransactionNew component) {
        return component.type2NameArray;
    }

    public static Vector getType1Codes(TransactionNew component) {
        return component.type1Codes;
    }

    public static Vector getType2Codes(TransactionNew component) {
        return component.type2Codes;
    }

    public static String[] getType4NameArray(TransactionNew component) {
        return component.type4NameArray;
    }

    public static String[] getType5NameArray(TransactionNew component) {
        return component.type5NameArray;
    }

    public static Vector getType4Codes(TransactionNew component) {
        return component.type4Codes;
    }

    public static Vector getType5Codes(TransactionNew component) {
        return component.type5Codes;
    }

    public static String getPageType(TransactionNew component) {
        return component.pageType;
    }

    /**
     * ShiJiaRunnable stores each newly created dialog listener here.
     */
    public static ConfirmListener setConfirmListener(TransactionNew component, ConfirmListener confirmListener) {
        component.confirmListener = confirmListener;
        return confirmListener;
    }

    public static ConfirmListener getConfirmListener(TransactionNew component) {
        return component.confirmListener;
    }

    public static void showOrderMessage(TransactionNew component, OrderMessage orderMessage) {
        component.showOrderMessage(orderMessage);
    }

    public static void submitBuyOrderFor(TransactionNew component) {
        component.submitBuyOrder();
    }

    public static void submitSellOrderFor(TransactionNew component) {
        component.submitSellOrder();
    }

    public static EditText getPriceInput(TransactionNew component) {
        return component.priceInput;
    }

    public static EditText getVolumeInput(TransactionNew component) {
        return component.volumeInput;
    }

    public static AutoCompleteTextView getStockCodeInput(TransactionNew component) {
        return component.stockCodeInput;
    }

    public static TextView getCouldBuyView(TransactionNew component) {
        return component.couldBuyView;
    }

    public static TextView getCouldBuyVolumeView(TransactionNew component) {
        return component.couldBuyVolumeView;
    }

    public static Button getBuyButton(TransactionNew component) {
        return component.buyButton;
    }

    public static Button getShijiaSpinnerButton(TransactionNew component) {
        return component.shijiaSpinnerButton;
    }

    public static StockListAdapter2 getSellHoldingAdapter(TransactionNew component) {
        return component.sellHoldingAdapter;
    }

    public static String setAvailableVolume(TransactionNew component, String availableVolume) {
        component.availableVolume = availableVolume;
        return availableVolume;
    }

    public static String getAvailableVolume(TransactionNew component) {
        return component.availableVolume;
    }

    public static void refreshStockSelection(TransactionNew component, String stockCode) {
        component.refreshStockSelection(stockCode);
    }

    public static PageRefreshTask getPageRefreshTask(TransactionNew component) {
        return component.pageRefreshTask;
    }

    public static int resolveRequestId(TransactionNew component) {
        return component.resolveRequestId();
    }

    public static void applyQuoteData(TransactionNew component, QuoteMessage quoteMessage) {
        component.applyQuoteData(quoteMessage);
    }

    public static void applyHoldingData(TransactionNew component, TableResponse tableResponse) {
        component.applyHoldingData(tableResponse);
    }

    public static void showOrderConfirm(TransactionNew component, StuffTextStruct errorResponse) {
        component.showOrderConfirm(errorResponse);
    }

    /**
     * Bridge used by UiHandler and OrderDismissListener; the result is true only when the panel
     * was collapsed and has just been expanded.
     */
    public static boolean showStockPanel(TransactionNew component, boolean isClick) {
        return component.showStockPanel(isClick);
    }

    /**
     * Acts only while the five-level view is GONE, which is the state collapseStockPanel leaves.
     * onKey uses the return value to decide whether Back was handled.
     */
    private boolean showStockPanel(boolean isClick) {
        boolean isVisible = false;
        if (fiveBuySaleView.getVisibility() == View.GONE) {
            expandStockPanel();
            showBuyPanel(isClick);
            isVisible = true;
        }
        return isVisible;
    }

    /**
     * Hides the quote view and stock name and narrows the right margin of the input block, giving
     * the code field room while searching.
     */
    private void collapseStockPanel() {
        fiveBuySaleView.setVisibility(View.GONE);
        stockNameView.setVisibility(View.GONE);
        RelativeLayout contentStock = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentStock
                .getLayoutParams();
        params.rightMargin = hiddenRightMargin;
        contentStock.setLayoutParams(params);
    }

    /**
     * Reverses collapseStockPanel by widening the margin and showing the quote view and stock name
     * again.
     */
    private void expandStockPanel() {
        fiveBuySaleView.setVisibility(View.VISIBLE);
        stockNameView.setVisibility(View.VISIBLE);
        RelativeLayout contentStock = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentStock
                .getLayoutParams();
        params.rightMargin = shownRightMargin;
        contentStock.setLayoutParams(params);
    }

    /**
     * Puts the placeholder texts back; "股票名称" is the value that onCheckedChanged and the strategy
     * button check to mean no stock is loaded. Clearing the limit strings takes away the clamp on
     * the price step buttons. The code field is cleared only when clearAll is true, and the stock
     * info held by the account manager is reset.
     */
    public void clear(boolean clearAll) {

        // 证券名称
        stockNameView.setText("股票名称");

        limitDownView.setText("跌停价");
        limitUpView.setText("涨停价");
        limitDownPrice = null;
        limitUpPrice = null;

        // 可买可卖
        couldBuyView.setVisibility(View.INVISIBLE);
        couldBuyVolumeView.setVisibility(View.INVISIBLE);

        if (clearAll) {
            // 代码
            stockCodeInput.setText(null);
        }

        // 价格
        priceInput.setText(null);

        // 数量
        volumeInput.setText(null);

        clearFocus();

        AccountManager.getInstance().getRuntimeParamHolder().setStockInfo(null);
    }

    /**
     * Returns the 10 most recent history entries.
     */
    public SearchLogCursor getSearchLogCursor() {
        return RequestSender.getSearchLogCursor(10);
    }

    // check volume, is digital or not
    public boolean isDigital(String volume) {
        return positiveIntPattern.matcher(volume).matches();
    }

    /**
     * Reads only keys "1", "2", "4" and "5"; other keys are skipped. Each value is split on "|"
     * into alternating code and name. The name arrays are rebuilt only when names exist, so a type
     * with no names keeps a null array.
     */
    private void parseTypeConfig() {
        if (configMap != null) {
            Iterator configIterator = configMap.entrySet().iterator();

            while (configIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) configIterator.next();

                Object key = entry.getKey();
                if ("1".equals(key)) {
                    Object value = entry.getValue();
                    String[] configs = ((String) value).split("\\|");
                    for (int j = 0; j < configs.length; j++) {
                        // With an odd number of parts, the last part becomes a code with no
                        // matching name.
                        if (j % 2 == 0) {
                            type1Codes.add(configs[j]);
                        } else {
                            type1Names.add(configs[j]);
                        }
                    }
                } else if ("2".equals(key)) {
                    Object value = entry.getValue();
                    String[] configs = ((String) value).split("\\|");
                    for (int j = 0; j < configs.length; j++) {
                        if (j % 2 == 0) {
                            type2Codes.add(configs[j]);
                        } else {
                            type2Names.add(configs[j]);
                        }
                    }
                } else if ("4".equals(key)) {
                    Object value = entry.getValue();
                    String[] configs = ((String) value).split("\\|");
                    for (int j = 0; j < configs.length; j++) {
                        if (j % 2 == 0) {
                            type4Codes.add(configs[j]);
                        } else {
                            type4Names.add(configs[j]);
                        }
                    }
                } else if ("5".equals(key)) {
                    Object value = entry.getValue();
                    String[] configs = ((String) value).split("\\|");
                    for (int j = 0; j < configs.length; j++) {
                        if (j % 2 == 0) {
                            type5Codes.add(configs[j]);
                        } else {
                            type5Names.add(configs[j]);
                        }
                    }
                }
            }

            if (type1Names != null && type1Names.size() > 0) {
                type1NameArray = new String[type1Names.size()];
                type1Names.toArray(type1NameArray);
            }

            if (type2Names != null && type2Names.size() > 0) {
                type2NameArray = new String[type2Names.size()];
                type2Names.toArray(type2NameArray);
            }

            if (type4Names != null && type4Names.size() > 0) {
                type4NameArray = new String[type4Names.size()];
                type4Names.toArray(type4NameArray);
            }

            if (type5Names != null && type5Names.size() > 0) {
                type5NameArray = new String[type5Names.size()];
                type5Names.toArray(type5NameArray);
            }
        }
    }

    /**
     * 设置默认委托策略
     */
    private void applyDefaultStrategy() {
        if (pageType != null) {
            if (pageType.equals("2")) {
                selectedIndex = 0;
                if (type2NameArray != null) {
                    strategyName = type2NameArray[selectedIndex];
                    shijiaSpinnerButton.setText(strategyName);
                    strategyCode = (String) type2Codes.elementAt(selectedIndex);
                }

            } else if (pageType.equals("1")) {
                selectedIndex = 0;
                if (type1NameArray != null) {
                    strategyName = type1NameArray[selectedIndex];
                    shijiaSpinnerButton.setText(strategyName);
                    strategyCode = (String) type1Codes.elementAt(selectedIndex);
                }
            } else if (pageType.equals("5")) {
                selectedIndex = 0;
                if (type5NameArray != null) {
                    strategyName = type5NameArray[selectedIndex];
                    shijiaSpinnerButton.setText(strategyName);
                    strategyCode = (String) type5Codes.elementAt(selectedIndex);
                }

            } else if (pageType.equals("4")) {
                selectedIndex = 0;
                if (type4NameArray != null) {
                    strategyName = type4NameArray[selectedIndex];
                    shijiaSpinnerButton.setText(strategyName);
                    strategyCode = (String) type4Codes.elementAt(selectedIndex);
                }
            }

        }

    }

    /**
     * 风险提示确认框
     */
    public static void showConfirmDialog(TransactionNew transactionNew, String message) {
        // Bridge used by UiHandler for message 10.
        transactionNew.showConfirmDialog(message);
    }

    /**
     * 风险提示确认框
     */
    private void showConfirmDialog(String message) {
        if (message != null) {
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(getResources().getString(R.string.danger_prompt))
                    .setMessage(message)
                    .setPositiveButton("是", new ConfirmYesListener(this))
                    .setNegativeButton("否", new ConfirmNoListener(this))
                    .create();

            dialog.show();
        }
    }

    public static String setCurrentSearchKey(TransactionNew component, String currentSearchKey) {
        component.currentSearchKey = currentSearchKey;
        return currentSearchKey;
    }

    /**
     * 保存搜索记录
     */
    private void saveStockHistory(String item) {
        if (item != null) {
            RequestSender.saveSearchLog(item);
            searchLogAdapter.updateCursor(getSearchLogCursor());
            RequestSender.getSearchHistory().add(item, currentSearchKey);
        }
    }

    /**
     * Closes every keyboard, points the quote view at the code and requests its quotes, then posts
     * msgType: 6 clears the whole form and fills the code, while 8 keeps the typed code.
     */
    private void loadStockDetail(String stockCode, int msgType) {
        activateBindingForView(null);

        EQBasicStockInfo stockInfo = new EQBasicStockInfo(null, stockCode);
        fiveBuySaleView.setStockInfo(stockInfo);
        fiveBuySaleView.request();
        if (stockCode != null) {
            Message msg = new Message();
            msg.what = msgType;
            msg.obj = stockCode;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Reads the limits back from the label views by removing their two-character prefix. A
     * placeholder such as "涨停价" leaves "价", which fails to parse, so that bound is skipped. A
     * price that fails to parse counts as 0, so with a limit-down of 9.5 an empty price is
     * reported as out of limit.
     */
    private boolean isPriceOutOfLimit() {
        boolean isOutOfLimit = true;

        double price = 0;
        double limitUpValue = 0;
        double limitDownValue = 0;

        boolean noUp = false;
        boolean noDown = false;

        String priceString = priceInput.getText().toString();
        String limitUpString = limitUpView.getText().toString();
        String limitDownString = limitDownView.getText().toString();

        if (priceString != null && limitUpString != null && limitDownString != null) {
            try {
                price = Double.parseDouble(priceString);
            } catch (Exception e) {
                e.printStackTrace();
                //ignore
            }

            try {
                limitUpValue = Double.parseDouble(limitUpString.substring(2));
            } catch (Exception e) {
                noUp = true;
                e.printStackTrace();
                //ignore
            }

            try {
                limitDownValue = Double.parseDouble(limitDownString.substring(2));
            } catch (Exception e) {
                noDown = true;
                e.printStackTrace();
                //ignore
            }

            // Example: price "11" with limit-up view "涨停10.50" gives 11 > 10.5, so onClick posts
            // message 10 to ask for confirmation.
            if ((!noUp && price > limitUpValue) || (!noDown && price < limitDownValue)) {
                return isOutOfLimit;
            }
        }

        isOutOfLimit = false;

        return isOutOfLimit;
    }

    /**
     * Gaining focus shows the field's keyboard and hides the others. For the code field the caret
     * moves to the end, the quote panel collapses and the order form gives way to the search
     * screen.
     */
    @Override
    public void onFocusChange(View target, boolean hasFocus) {
        if (hasFocus) {
            activateBindingForView(target);
            if (target == stockCodeInput) {
                Editable editable = stockCodeInput.getText();
                if (editable != null) {
                    String text = editable.toString();
                    if (text != null) {
                        Selection.setSelection(editable, text.length());
                    }
                }

                collapseStockPanel();
                hideBuyPanel();
            }
        }
    }

    /**
     * 选择股票
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        String item = null;

        if (adapterView == searchListView) {
            if (buyMode) {
                if (searchLogAdapter == null) {
                    return;
                }
                item = searchLogAdapter.getStockCode(pos);
                saveStockHistory(item);
            } else {
                if (sellHoldingAdapter == null) {
                    return;
                }
                item = sellHoldingAdapter.getStockCode(pos);
            }
        } else {
            if (searchLogAdapter == null) {
                return;
            }
            item = searchAdapter.getStockCode(pos);
            saveStockHistory(item);
        }

        loadStockDetail(item, 6);
    }

    /**
     * 市价委托开关
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            if (!stockNameView.getText().equals("股票名称")) {
                applyDefaultStrategy();
            }

            hideSoftKeyboard();

            pricePanel.setVisibility(View.GONE);
            shijiaPanel.setVisibility(View.VISIBLE);
        } else {
            pricePanel.setVisibility(View.VISIBLE);
            shijiaPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on view id for the order, strategy and refresh buttons, and on view identity for
     * the fields and the confirm dialog buttons.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        OrderMessage orderMessage = new OrderMessage(this);
        Message msg = new Message();

        // Checks run in order: an empty code gives a notice; market mode with the "不支持市价委托" text
        // gives a notice; a price outside the limits asks for confirmation through message 10;
        // otherwise the code is recorded and the order built. The volume field is cleared after
        // submitting.
        if (id == R.id.btn_buy || id == R.id.btn_sale) {
            activateBindingForView(null);

            String stockCode = stockCodeInput.getText().toString();
            if (stockCode != null && !"".equals(stockCode)) {
                if (shijiaPanel.getVisibility() != View.GONE && shijiaSpinnerButton.getText().toString().equals("不支持市价委托")) {
                    OrderMessage.setErrorType(orderMessage, 0);
                    OrderMessage.setNotice(orderMessage, getResources().getString(R.string.shijia_input_first));
                    msg.what = 4;
                    msg.obj = orderMessage;
                    uiHandler.sendMessage(msg);
                } else if (isPriceOutOfLimit()) {
                    String notice = getResources().getString(R.string.transaction_price_over);
                    msg.what = 10;
                    msg.obj = notice;
                    uiHandler.sendMessage(msg);
                } else {
                    if (buyMode) {
                        AccountManager.getInstance().getRuntimeParamHolder().setBuyStockCode(stockCode);
                        submitBuyOrder();
                    } else {
                        AccountManager.getInstance().getRuntimeParamHolder().setSellStockCode(stockCode);
                        submitSellOrder();
                    }

                    volumeInput.setText(null);
                }
            } else {
                OrderMessage.setErrorType(orderMessage, 0);
                OrderMessage.setNotice(orderMessage, getResources().getString(R.string.stock_input_first));
                msg.what = 4;
                msg.obj = orderMessage;
                uiHandler.sendMessage(msg);
            }
        } else if (view == stockCodeInput) {
            collapseStockPanel();
            activateBindingForView(view);
            hideBuyPanel();
        } else if (view == priceInput || view == volumeInput) {
            activateBindingForView(view);
        } else if (view == okButton) {
            buyButton.setClickable(true);

            if (buyMode) {
                RequestSender.request(2617, 1820, resolveRequestId(),
                        "reqctrl=2001\nctrlcount=1\nctrlid_0=36641\nctrlvalue_0=1");
            } else {
                RequestSender.request(2618, 1821, resolveRequestId(), "reqctrl=4626");
            }

            clearStockData();
            clear(true);
            selectedStock = null;

            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
        } else if (view == cancelButton) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }

            buyButton.setClickable(true);

            // Cancelling reloads the typed stock when its code has six or more characters. With a
            // shorter code, an input notice message is posted.
            if (stockCodeInput.getText().toString().length() < 6) {
                OrderMessage.setErrorType(orderMessage, 0);
                OrderMessage.setNotice(orderMessage, getResources().getString(R.string.stock_not_exist));
                msg.what = 4;
                msg.obj = orderMessage;
                uiHandler.sendMessage(msg);
            } else {
                // Message 3 sets the code only if it differs, then requests the stock info again.
                msg.what = 3;
                msg.obj = stockCodeInput.getText().toString();
                uiHandler.sendMessage(msg);
            }
        } else if (view == priceSubButton) {
            String strPrice = priceInput.getText().toString();

            if (strPrice != null && !"".equals(strPrice)) {
                priceInput.requestFocus();

                // An empty field is skipped above, but any other text is parsed as it stands.
                double reducedPrice = Double.parseDouble(strPrice) - 0.01;
                if (limitDownPrice != null) {
                    double limitDownDouble = Double.parseDouble(limitDownPrice);
                    if (reducedPrice <= limitDownDouble) {
                        reducedPrice = limitDownDouble;
                    }
                }
                priceInput.setText(priceFormat.format(reducedPrice));

                Editable editable = priceInput.getText();
                if (editable != null) {
                    String text = editable.toString();
                    if (text != null) {
                        Selection.setSelection(editable, text.length());
                    }
                }
            }
        } else if (view == priceAddButton) {
            String strPrice = priceInput.getText().toString();

            if (strPrice != null && !"".equals(strPrice)) {
                priceInput.requestFocus();

                double increasedPrice = Double.parseDouble(strPrice) + 0.01;
                if (limitUpPrice != null) {
                    double limitUpDouble = Double.parseDouble(limitUpPrice);
                    if (increasedPrice >= limitUpDouble) {
                        increasedPrice = limitUpDouble;
                    }
                }

                priceInput.setText(priceFormat.format(increasedPrice));

                Editable editable = priceInput.getText();
                if (editable != null) {
                    String text = editable.toString();
                    if (text != null) {
                        Selection.setSelection(editable, text.length());
                    }
                }
            }
        } else if (id == R.id.spinner_shijia_weituo) {

            if (!stockNameView.getText().equals("股票名称")) {
                if (shijiaPanel.getVisibility() == View.GONE || !shijiaSpinnerButton.getText().toString().equals("不支持市价委托")) {
                    showShiJiaDialog();
                }
            }

        } else if (id == R.id.btn_refresh) {
            if (commonHoldingListView != null) {
                commonHoldingListView.requestByRefresh();
            } else {
                holdingListView.requestByRefresh();
            }
        }
    }

    /**
     * Posted so the dialog is built after the current click event has finished.
     */
    public void showShiJiaDialog() {
        post(new ShiJiaRunnable(this));
    }

    /**
     * Handles only key-down. For Back it closes any open keyboard: if a price or volume keyboard
     * was closed, Back is consumed. If none was open, or only the code keyboard was, Back
     * re-expands a collapsed stock panel and is consumed only when that happened.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = false;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            handled = super.onKeyDown(keyCode, event);

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                int index = activateBindingForView(null);
                // 返回按钮 锁定 解除按钮绑定关系
                if (index != -1 && index != 0) {
                    handled = true;
                } else {
                    handled = this.showStockPanel(false);
                }
            }
        }

        return handled;
    }

    /**
     * Scrolling the search list closes the keyboards. It returns false so the list still handles
     * the touch and scrolls.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = false;

        int action = motionEvent.getAction();
        if (view == searchListView) {
            if (MotionEvent.ACTION_MOVE == action) {
                activateBindingForView(null);
            }
        }

        return handled;
    }

    /**
     * Only an EQBasicStockInfo value is used: it becomes the selected stock, its quotes are
     * requested and message 3 fills the code field and requests stock info. Other value types are
     * ignored.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

        if (runtimeParam != null) {
            Object obj = runtimeParam.getValue();
            if (obj instanceof EQBasicStockInfo) {
                selectedStock = (EQBasicStockInfo) obj;

                fiveBuySaleView.setStockInfo(selectedStock);
                fiveBuySaleView.request();

                Message msg = new Message();
                msg.what = 3;
                msg.obj = selectedStock.mStockCode;
                uiHandler.sendMessage(msg);
                Logger.debug("KOP", "stock " + selectedStock.mStockCode + toString());
                Logger.debug("KOP", "isBuyState " + buyMode);
            }
        }

    }

    /**
     * When not logged in, it clears the form and refreshes the account. Otherwise it replays the
     * last selected stock, if any, through the same quote and message 3 path.
     */
    @Override
    public void request() {

        String stockCode = stockCodeInput.getText().toString();

        if (!AccountManager.getInstance().getRuntimeParamHolder().isLoggedIn()) {

            requestAccountRefresh();

        } else {

            if (selectedStock != null) {
                fiveBuySaleView.setStockInfo(selectedStock);
                fiveBuySaleView.request();

                Message msg = new Message();
                msg.what = 3;
                msg.obj = selectedStock.mStockCode;
                uiHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onActivity() {
    }

    /**
     * Requests holdings again if the last load did not succeed, restores the saved market-order
     * state, shows the order form and builds the keyboard bindings again. setChecked runs
     * onCheckedChanged only when the checked state actually changes.
     */
    @Override
    public void onForeground() {
        inBackground = false;

        int selectionMode = RequestSender.getConfig().getInt("is_common_transaction_slide_list", 0);

        // The same config key that initViews used chooses which holdings list to check.
        if (selectionMode == 0) {
            if (!commonHoldingListView.isReceiveDataSuccess()) {
                commonHoldingListView.requestByRefresh();
            }
        } else if (selectionMode == 1) {
            if (!holdingListView.isReceiveDataSuccess()) {
                holdingListView.requestByRefresh();
            }
        }

        RuntimeDataManager holder = AppContext.getInstance().getRuntimeDataManager();
        if (holder.isWeiTuoUseShijia(true)) {
            pricePanel.setVisibility(View.GONE);
            shijiaPanel.setVisibility(View.VISIBLE);
            shijiaCheckBox.setChecked(true);

        } else {
            pricePanel.setVisibility(View.VISIBLE);
            shijiaPanel.setVisibility(View.GONE);
            shijiaCheckBox.setChecked(false);
        }


        showBuyPanel(false);
        clearFocus();

        initBindings();
    }

    /**
     * Marks the page as in the background so quotes are dropped, restores the stock panel,
     * releases the keyboards, resets the search adapters and saves the market-order checkbox for
     * onForeground.
     */
    @Override
    public void onBackground() {
        inBackground = true;

        showStockPanel(false);

        releaseBindings();

        resetSearchAdapters();

        RuntimeDataManager holder = AppContext.getInstance().getRuntimeDataManager();
        if (shijiaCheckBox.isChecked()) {
            holder.setWeiTuoUseShijia(true, true);
        } else {
            holder.setWeiTuoUseShijia(true, false);
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    /**
     * Saves the market-order checkbox in the same way as onBackground.
     */
    @Override
    public void onRemove() {
        if (searchAdapter != null) {
            searchAdapter.setListener(this);
        }

        RuntimeDataManager holder = AppContext.getInstance().getRuntimeDataManager();
        if (shijiaCheckBox.isChecked()) {
            holder.setWeiTuoUseShijia(true, true);
        } else {
            holder.setWeiTuoUseShijia(true, false);
        }


    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Routes each data type to a UiHandler message: quotes become 1 (only in the foreground), text
     * replies with id 3047 become the risk dialog 9, any other text reply becomes the order reply
     * 2, and table replies become holdings 7. Other types are ignored.
     */
    @Override
    public void receive(StuffBaseStruct data) {
        if (data instanceof QuoteMessage) {
            if (!inBackground) {
                QuoteMessage quoteMessage = (QuoteMessage) data;

                Message msg = new Message();
                msg.what = 1;
                msg.obj = quoteMessage;

                uiHandler.sendMessage(msg);
            }
        } else if (data instanceof StuffTextStruct) {
            StuffTextStruct errorResponse = (StuffTextStruct) data;

            int errorCode = errorResponse.getId();

            Message msg = new Message();
            switch (errorCode) {
                case 3047:
                    msg.what = 9;
                    msg.obj = errorResponse;

                    uiHandler.sendMessage(msg);
                    break;

                default:
                    msg.what = 2;
                    msg.obj = errorResponse;

                    uiHandler.sendMessage(msg);
                    break;
            }
        } else if (data instanceof TableResponse) {
            TableResponse tableResponse = (TableResponse) data;

            Message msg = new Message();
            msg.what = 7;
            msg.obj = tableResponse;

            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Always returns 0.
     */
    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    /**
     * 选择股票的回调
     */
    @Override
    public void notifySelectStock(EQBasicStockInfo stockInfo) {
        selectedStock = stockInfo;
        fiveBuySaleView.setStockInfo(selectedStock);
        fiveBuySaleView.request();
        clearFocus();
        Message msg = new Message();
        msg.what = 3;
        msg.obj = stockInfo.mStockCode;
        uiHandler.sendMessage(msg);
    }

    /**
     * 价格改变的时候 输入框内容改变
     */
    @Override
    public void notifySelectPrice(String price) {
        if (price == null || "".equals(price) || "--".equals(price)) {
            return;
        }
        priceInput.setText(price);
        priceInput.requestFocus();
        Editable editable = priceInput.getText();
        if (editable != null) {
            String text = editable.toString();
            if (text != null) {
                Selection.setSelection(editable, text.length());
            }
        }

    }

    /**
     * Runs only when the code field's IME action id is 7. If there are suggestions, the first one
     * is saved and loaded, and any exception is ignored. Otherwise a typed code that passes
     * StockCodeValidator is loaded through message 8, which keeps the typed text.
     */
    @Override
    public void onImeAction() {
        if (stockCodeInput != null && stockCodeInput.getImeActionId() == 7) {
            if (searchAdapter.getCount() > 0) {
                try {
                    String item = searchAdapter.getStockCode(0);
                    saveStockHistory(item);

                    loadStockDetail(item, 6);
                } catch (Exception e) {
                    // ignore
                }
            } else {
                String itemInput = stockCodeInput.getText().toString();
                if (StockCodeValidator.isStockCode(itemInput)) {
                    loadStockDetail(itemInput, 8);
                }
            }
        }
    }

    /**
     * Closes all custom keyboards and always returns false.
     */
    @Override
    public boolean hideSoftKeyboard() {
        activateBindingForView(null);
        return false;
    }

    private void clearStockData() {
        fiveBuySaleView.clearData();
    }

    /**
     * Parses text of the form "k$1#v;k$1#v". For example "1$1#A|x;2$1#B|y" puts "1" to "A|x" and
     * "2" to "B|y"; a piece that does not split into exactly two parts is skipped. The map is
     * shared so StockRequest skips the next fetch, and it is then parsed into the strategy lists.
     */
    @Override
    public void receiveData(StuffBaseStruct data, NetworkClientTask handler) {
        if (data != null && data instanceof StuffTextStruct) {
            StuffTextStruct errorResponse = (StuffTextStruct) data;
            String message = errorResponse.getContent();
            if (message != null && !"".equals(message)) {
                String[] typeValues = message.split(";");
                String[] typeValue;
                for (int i = 0; i < typeValues.length; i++) {
                    // The regex escapes "$", so the separator is the literal text "$1#".
                    typeValue = typeValues[i].split("\\$1#");
                    if (typeValue.length == 2) {
                        configMap.put(typeValue[0], typeValue[1]);
                    }
                }

                AppContext.getInstance().getRuntimeDataManager().setShiJiaWeiTuoMap(configMap);
                parseTypeConfig();
            }
        }
    }

    public void addNetWorkClientTask(NetworkClientTask handler) {
        handler.addReceiver(this);
    }


    /**
     * 交给界面线程的输入提示：出错的输入框（0 代码，1 价格，2 数量）和提示内容
     */
    static class OrderMessage {
        /**
         * 0 for code, 1 for price and 2 for volume; OrderOkListener uses it to choose which field
         * gets focus.
         */
        private int errorType;
        private String notice;

        OrderMessage(TransactionNew component) {
        }

        static void setErrorType(OrderMessage message, int errorType) {
            message.errorType = errorType;
        }

        static int getErrorType(OrderMessage message) {
            return message.errorType;
        }

        static void setNotice(OrderMessage message, String notice) {
            message.notice = notice;
        }

        static String getNotice(OrderMessage message) {
            return message.notice;
        }
    }

    /**
     * 界面线程中处理行情、回包、持仓表、提示和选中的股票代码
     */
    static class UiHandler extends Handler {
        private final TransactionNew component;

        UiHandler(TransactionNew component) {
            this.component = component;
        }

        /**
         * Runs every view update on this handler's thread. UiHandler is created in initViews,
         * which runs from onFinishInflate.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 行情
                    applyQuoteData(component, (QuoteMessage) msg.obj);
                    break;
                case 2:// 委托回包
                    showOrderConfirm(component, (StuffTextStruct) msg.obj);
                    break;
                case 3:// 带入或刷新的股票
                    String code = (String) msg.obj;
                    // Sets the text only when it differs, so the same code does not run the text
                    // watchers again.
                    if (code != null && !code.equals(component.stockCodeInput.getText().toString())) {
                        component.stockCodeInput.setText(code);
                    }
                    refreshStockSelection(component, code);
                    break;
                case 4:// 输入提示
                    showOrderMessage(component, (OrderMessage) msg.obj);
                    break;
                case 5:// 未登录，刷新帐号前清空表单
                    component.clear(true);
                    break;
                // Clears everything before writing the picked code, then drops focus, re-expands
                // the panel and requests the stock info.
                case 6:// 从列表中选中
                    component.clear(true);
                    component.stockCodeInput.setText((String) msg.obj);
                    component.clearFocus();
                    showStockPanel(component, true);
                    refreshStockSelection(component, (String) msg.obj);
                    break;
                // Clears only the name, limits, price and volume, so the code the user typed
                // stays.
                case 8:// 输入代码后回车
                    component.clear(false);
                    showStockPanel(component, true);
                    refreshStockSelection(component, (String) msg.obj);
                    break;
                case 7:// 持仓表
                    applyHoldingData(component, (TableResponse) msg.obj);
                    break;
                case 9:// 风险提示
                    showDangerConfirm(component, (StuffTextStruct) msg.obj);
                    break;
                case 10:// 价格超出涨跌停
                    showConfirmDialog(component, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 提示框的确定：焦点回到出错的输入框
     */
    static class OrderOkListener implements DialogInterface.OnClickListener {
        private final TransactionNew component;
        private final int errorType;

        OrderOkListener(TransactionNew component, int errorType) {
            this.component = component;
            this.errorType = errorType;
        }

        /**
         * Focuses price for type 1, volume for type 2, and the code field for any other type.
         */
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            View field = errorType == 1 ? getPriceInput(component)
                    : errorType == 2 ? getVolumeInput(component) : getStockCodeInput(component);
            field.requestFocus();
        }
    }

    /**
     * 提示框关闭后回到委托表单
     */
    static class OrderDismissListener implements DialogInterface.OnDismissListener {
        private final TransactionNew component;

        OrderDismissListener(TransactionNew component) {
            this.component = component;
        }

        /**
         * Restores the stock panel after any notice closes.
         */
        public void onDismiss(DialogInterface dialog) {
            showStockPanel(component, false);
        }
    }

    /**
     * 委托确认框关闭后刷新当前股票的可买可卖
     */
    static class ConfirmDismissListener implements DialogInterface.OnDismissListener {
        private final TransactionNew component;

        ConfirmDismissListener(TransactionNew component) {
            this.component = component;
        }

        /**
         * Posted rather than run, so the refresh follows the dismissal.
         */
        public void onDismiss(DialogInterface dialog) {
            component.post(getPageRefreshTask(component));
        }
    }

    /**
     * 委托出错的确定：保留代码，清掉价格和数量以便重填
     */
    static class ErrorOkListener implements DialogInterface.OnClickListener {
        private final TransactionNew component;

        ErrorOkListener(TransactionNew component) {
            this.component = component;
        }

        /**
         * Keeps the code and clears the rest of the form after a rejected order.
         */
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            component.clear(false);
        }
    }

    /**
     * 出错框关闭后重新请求出错前停掉的五档行情
     */
    static class ErrorDismissListener implements DialogInterface.OnDismissListener {
        private final TransactionNew component;

        ErrorDismissListener(TransactionNew component) {
            this.component = component;
        }

        /**
         * Restarts the quotes that showOrderConfirm stopped before showing the error.
         */
        public void onDismiss(DialogInterface dialog) {
            component.fiveBuySaleView.request();
        }
    }

    /**
     * 风险提示的继续买入：发送风险确认
     */
    static class DangerConfirmListener implements DialogInterface.OnClickListener {
        private final TransactionNew component;

        DangerConfirmListener(TransactionNew component) {
            this.component = component;
        }

        /**
         * Sends the risk acknowledgement with empty content.
         */
        public void onClick(DialogInterface dialog, int which) {
            RequestSender.request(2617, 1835, resolveRequestId(component), "");
            dialog.dismiss();
        }
    }

    /**
     * 风险提示的取消：清掉数量，重新请求当前股票
     */
    static class DangerCancelListener implements DialogInterface.OnClickListener {
        private final TransactionNew component;

        DangerCancelListener(TransactionNew component) {
            this.component = component;
        }

        /**
         * Clears the volume and requests the current code again so the user can re-enter the
         * order.
         */
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            getVolumeInput(component).setText(null);
            refreshStockSelection(component, getStockCodeInput(component).getText().toString());
        }
    }

    /**
     * 价格超出涨跌停仍要委托：按买卖方向提交
     */
    static class ConfirmYesListener implements DialogInterface.OnClickListener {
        private final TransactionNew component;

        ConfirmYesListener(TransactionNew component) {
            this.component = component;
        }

        /**
         * Submits again, which repeats the full validation in buildOrderRequest.
         */
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (isBuyMode(component)) {
                submitBuyOrderFor(component);
            } else {
                submitSellOrderFor(component);
            }
        }
    }

    /**
     * 不委托：回到价格输入框
     */
    static class ConfirmNoListener implements DialogInterface.OnClickListener {
        private final TransactionNew component;

        ConfirmNoListener(TransactionNew component) {
            this.component = component;
        }

        /**
         * Returns focus to the price field, which opens the price keyboard through onFocusChange.
         */
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            getPriceInput(component).requestFocus();
        }
    }

    /**
     * 弹出当前页面类型的市价委托策略单选框
     */
    static class ShiJiaRunnable implements Runnable {
        private final TransactionNew component;

        ShiJiaRunnable(TransactionNew component) {
            this.component = component;
        }

        /**
         * If the page type has no names, no dialog appears. Each run makes a new listener, stores
         * it on the page and uses it for both the list items and the Cancel button.
         */
        public void run() {
            String[] names = ConfirmListener.names(component);
            if (names == null) {
                return;
            }
            ConfirmListener listener = setConfirmListener(component, new ConfirmListener(component));
            new AlertDialog.Builder(component.getContext())
                    .setTitle("市价委托方式")
                    .setSingleChoiceItems(names, getSelectedIndex(component), listener)
                    .setNegativeButton("取消", listener)
                    .show();
        }
    }

    /**
     * 选中一个市价委托策略：记下序号、名称和代码，并显示在策略按钮上
     */
    static class ConfirmListener implements DialogInterface.OnClickListener {
        private final TransactionNew component;

        ConfirmListener(TransactionNew component) {
            this.component = component;
        }

        /**
         * Chooses the name array for the current page type; any other type gives null.
         */
        static String[] names(TransactionNew component) {
            String type = getPageType(component);
            return "1".equals(type) ? getType1NameArray(component) : "2".equals(type) ? getType2NameArray(component)
                    : "4".equals(type) ? getType4NameArray(component) : "5".equals(type) ? getType5NameArray(component) : null;
        }

        /**
         * Chooses the code list for the same page type, so an index into names matches an index
         * into codes.
         */
        static Vector codes(TransactionNew component) {
            String type = getPageType(component);
            return "1".equals(type) ? getType1Codes(component) : "2".equals(type) ? getType2Codes(component)
                    : "4".equals(type) ? getType4Codes(component) : "5".equals(type) ? getType5Codes(component) : null;
        }

        /**
         * A list click passes the item index. Cancel passes DialogInterface.BUTTON_NEGATIVE (-2),
         * which fails the bounds check, so the dialog is only dismissed.
         */
        public void onClick(DialogInterface dialog, int which) {
            String[] names = names(component);
            Vector codes = codes(component);
            // Both the name and the code must exist at this index before anything is changed.
            if (which >= 0 && names != null && which < names.length && codes != null && which < codes.size()) {
                setSelectedIndex(component, which);
                setStrategyName(component, names[which]);
                setStrategyCode(component, (String) codes.elementAt(which));
                getShijiaSpinnerButton(component).setText(names[which]);
            }
            dialog.dismiss();
        }
    }

    /**
     * 记下输入的搜索关键字，保存搜索记录时一并记录
     */
    static class SearchTextWatcher implements TextWatcher {
        private final TransactionNew component;

        SearchTextWatcher(TransactionNew component) {
            this.component = component;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Runs after every edit of the code field, including setText calls made by the page.
         */
        public void afterTextChanged(Editable s) {
            setCurrentSearchKey(component, s == null ? null : s.toString());
        }
    }

    /**
     * 委托数量只收数字：末尾敲入的非数字字符被删掉
     */
    static class VolumeTextWatcher implements TextWatcher {
        private final TransactionNew component;

        VolumeTextWatcher(TransactionNew component) {
            this.component = component;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Removes the last character while the text is not all digits. Each delete runs this
         * watcher again, so typing "12a" gives "12" and pasting "a12" is cut down to "".
         */
        public void afterTextChanged(Editable s) {
            if (s != null && s.length() > 0 && !digitsPattern.matcher(s.toString()).matches()) {
                s.delete(s.length() - 1, s.length());
            }
        }
    }

    /**
     * 委托价格的小数位不超过当前股票的价格精度
     */
    static class PriceTextWatcher implements TextWatcher {
        private final TransactionNew component;

        PriceTextWatcher(TransactionNew component) {
            this.component = component;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            if (s != null) {
                int decimalPlaces = component.getDecimalPlaces(getStockCodeInput(component).getText().toString());
                String text = s.toString();
                int dot = text.indexOf('.');
                // Cuts the decimals to the fixed precision of 3: "1.23456" becomes "1.234". The
                // delete runs the watcher again, and the shorter text then passes.
                if (dot >= 0 && text.length() - dot - 1 > decimalPlaces) {
                    s.delete(dot + 1 + decimalPlaces, s.length());
                }
            }
        }
    }

    /**
     * 搜索记录滑出后隐藏；点击触发时也收起键盘
     */
    static class SlideOutListener implements Animation.AnimationListener {
        private final TransactionNew component;
        private final View searchScreen;
        private final boolean isClick;

        SlideOutListener(TransactionNew component, View searchScreen, boolean isClick) {
            this.component = component;
            this.searchScreen = searchScreen;
            this.isClick = isClick;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        /**
         * Hides the search screen once it has slid out; for clicks it also closes the keyboards.
         */
        public void onAnimationEnd(Animation animation) {
            searchScreen.setVisibility(View.GONE);
            if (isClick) {
                component.hideSoftKeyboard();
            }
        }
    }

    /**
     * 重新请求当前股票的可买可卖等信息
     */
    static class PageRefreshTask implements Runnable {
        private final TransactionNew component;
        private final int type;

        PageRefreshTask(TransactionNew component, int type) {
            this.component = component;
            this.type = type;
        }

        /**
         * Requests only for type 1 and a non-empty code field; after the confirm OK clears the
         * form, it does nothing.
         */
        public void run() {
            String code = getStockCodeInput(component).getText().toString();
            if (type == 1 && !"".equals(code)) {
                refreshStockSelection(component, code);
            }
        }
    }

    /**
     * 请求市价委托策略配置（只在尚未取得时请求），应答交给页面的 receiveData
     */
    static class StockRequest extends NetworkClientTask {
        /**
         * The component argument is not kept; the page is attached separately through setListener.
         */
        StockRequest(TransactionNew component) {
        }

        /**
         * Registers the page, as a PageStateSaver, to receive the reply in receiveData.
         */
        void setListener(PageStateSaver receiver) {
            setReceiver(receiver);
        }

        @Override
        public void request() {
            // Requests only while no strategy map is cached, so the config is fetched once across
            // pages that share the runtime data manager.
            if (AppContext.getInstance().getRuntimeDataManager().getShiJiaWeiTuoMap() == null) {
                RequestSender.request(2604, 20501, instanceId, "");
            }
        }
    }
}
