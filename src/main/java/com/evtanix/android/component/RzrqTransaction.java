/*
 * Drives one credit-trading order page: a stock code field with suggestions and search history,
 * price and volume fields with their own keyboards, a five-level quote view, and lists that depend
 * on the trade type. The trade type (1 to 4) is read from a layout attribute and chooses the
 * codes, labels and lists. Picking a code posts a UI message that clears the form and sends a code
 * query. Server replies come in through receive, are handed to a Handler on the UI thread, and
 * fill in limits, available volumes and prices. The order button validates the inputs, builds a
 * control-value request and disables itself; a reply with one of three ids opens a confirm dialog
 * whose OK sends the confirmation, and the message, reply and confirm dialogs each re-enable the
 * button when dismissed. init must run from the constructor before onFinishInflate builds the
 * views, and onForeground rebuilds the keyboard bindings that onBackground releases.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import unnamed.DialogOkListener;
import unnamed.FocusRunnable;
import unnamed.ComponentPage;
import unnamed.FocusBinding;
import unnamed.ErrorMessage;
import unnamed.AppContext;
import unnamed.RuntimeDataManager;
import unnamed.ToastUtil;
import unnamed.RuntimeParamTarget;
import unnamed.SelectStockListener;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.StockListAdapter2;
import unnamed.StockItem;
import unnamed.SearchLogAdapter;
import unnamed.KeyboardHelper;
import unnamed.PriceSelectListener;
import unnamed.AccountManager;
import unnamed.RuntimeParamHolder;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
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
import unnamed.StockSelectListener;

/**
 * Lives as one page: the PageLifecycle callbacks onForeground, onBackground and onRemove bracket
 * its use. receive only forwards server packets to uiHandler, so all view work happens on the
 * handler's thread. The many listener interfaces route clicks, keys, focus changes and list picks
 * into the same instance state.
 */
public class RzrqTransaction extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, ComponentPage, RuntimeParamTarget, SelectStockListener, PageLifecycle, DataReceiver, PriceSelectListener, StockSelectListener, StockWDMMView.SelectChangeListener {
    /**
     * Whole-string match of a positive integer without leading zeros; used by isDigital.
     */
    private static final Pattern MATCHER2 = Pattern.compile("[1-9]\\d*");
    private static final Pattern MATCHER3 = Pattern.compile("[0-9]*");
    private static Pattern MATCHER4 = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");

    /**
     * Indexed by tradeType - 1 in showOrderResult to title the confirm dialog when neither credit
     * flag is set.
     */
    private static final String[] confirmTitles = {"融资买入确认", "融券卖出确认", "卖券还款确认", "买券还券确认"};

    private CheckBox shijiaCheckBox;

    private StockCodeSuggestAdapter stockSearchAdapter;
    private String stockKeyword;
    private TextView stockNameView;
    private ListView listView;
    private StockListAdapter2 debtListAdapter;
    private SearchLogAdapter searchLogAdapter;
    private Animation slideOutAnimation;
    private EditText priceInput;

    private Button priceSubButton;
    private Button priceAddButton;
    private TextView tipView;
    private TextView canBuyView;
    private TextView canBuyVolumeView;
    private TextView totalDebtView;
    private TextView totalOwnView;
    /**
     * Holds the FocusBinding entries built by initEditFields: the code, price and volume fields,
     * each with its KeyboardHelper and index 0, 1 or 2. findFieldIndex and resetStockViews walk
     * this list.
     */
    private ArrayList editFields;
    private boolean isCreditBuy;
    private boolean listPanelShown;
    private boolean isCreditSell;
    private boolean isBuyType;
    /**
     * Holds a value from 1 to 4, read from the layout attribute in init. It chooses
     * transactionCode, isBuyType, which list and extra views are used, and which order path the
     * buy button takes.
     */
    private int tradeType;
    private String stockCode;
    private String stockName;

    /**
     * Market-order method code, sent as control 2213 when the market-order box is checked. It is
     * set by applyShijiaType or by a choice in the method dialog.
     */
    private String shijiaType;
    /**
     * Limit prices as last received. clear() nulls them, which lifts the clamp on the price step
     * buttons.
     */
    private String limitDownPrice;
    private String limitUpPrice;
    /**
     * Raw reply fields until handleStockInfo trims them down to the value part.
     */
    private String canBuyQuantity;
    private String canSellQuantity;
    private Dialog confirmDialog;
    private ShijiaPopup shijiaPopup;
    /**
     * Right margins in pixels for the stock content block, set in initViews: hiddenMargin while
     * the quote panel is hidden, shownMargin while it shows.
     */
    private int hiddenMargin;
    private int shownMargin;
    /**
     * transactionCode is fixed per trade type in init. orderCode is the code the last order went
     * out with, after mapYearCode when the market-order box is checked.
     */
    private int transactionCode;
    private int orderCode;
    private RelativeLayout buyStockLayout;
    private RelativeLayout middleLayout;
    private LinearLayout proportionLayout;
    private RelativeLayout priceLayout;
    private FrameLayout listLayout1;
    private FrameLayout listLayout2;
    private RelativeLayout shijiaLayout;
    private String[] typeNameArray1;
    private String[] typeNameArray0;
    /**
     * Created in initViews. Every server reply, and most state changes, reach the views through
     * its messages.
     */
    private UiHandler uiHandler;
    private StockWDMMView fiveLevelView;
    private AutoCompleteTextView stockCodeInput;

    private EditText volumeInput;

    private TextView limitDownView;
    private TextView limitUpView;

    private RzrqDebtQueryPage debtQueryPage;
    private LinearLayout searchLayout;
    private TextView proportionView;
    private TextView promiseMoneyView;
    private Button backButton;
    private Button buyButton;
    private Button confirmOkButton;
    private Button confirmCancelButton;
    private Button conditionButton;

    private RzrqFinancingMark financingMarkView;
    private Button refreshButton;
    private Button shijiaSpinner;
    public DecimalFormat priceFormat;
    /**
     * Prefixes read from a resource and split on ':', with a built-in list used when the resource
     * is null.
     */
    private String[] stockCodeRules;
    private boolean initialized;
    /**
     * Stock whose quote is shown. It is set from selections, runtime params and handleStockInfo,
     * and nulled after an order is confirmed. Its availableVolume carries the last known buy or
     * sell quantity.
     */
    private EQBasicStockInfo currentStock;
    /**
     * Market description map from the runtime data manager; its marketdeicde0 and marketdeicde1
     * entries feed the market-order type lists.
     */
    private HashMap configMap;
    /**
     * Set by onBackground and cleared by onForeground; receive drops quote packets while it is
     * true.
     */
    private boolean isInBackground;
    private boolean isSearchFocused;

    private String pendingRequest;
    /**
     * Parallel lists built by initTypeLists: element i of a code list pairs with element i of the
     * name list for the same market. The name arrays are copies of the name lists, used by the
     * dialog.
     */
    private Vector typeCodes1;
    private Vector typeCodes0;
    private Vector typeNames1;
    private Vector typeNames0;
    /**
     * Checked row in the market-order dialog; applyShijiaType resets it to 0 for each new code.
     */
    private int selectedTypeIndex;
    /**
     * Set when a stock arrives as a runtime param. The next quote seen by receive schedules one
     * delayed reload and clears the flag.
     */
    private boolean pendingStockRefresh;
    /**
     * Parallel arrays read by notifySelectColumn at the same index; it does nothing while either
     * one is null.
     */
    private String[] columnCodes;
    private String[] columnMarkets;
    /**
     * A single SelectionHelper serves both the item clicks and the cancel click of every
     * market-order dialog.
     */
    private SelectionHelper refreshHandler;
    /**
     * Value part of quote field 2167. "0" and "1" select the type-0 or type-1 lists; any other
     * value leaves the market-order choice as it was.
     */
    private String marketType;

    /**
     * This constructor does not run init, so tradeType stays 0, no transaction code is set and the
     * type lists stay empty.
     */
    public RzrqTransaction(Context context) {
        super(context);
        this.priceFormat = new DecimalFormat("#0.00");
        this.stockCodeRules = null;
        this.initialized = false;
        this.currentStock = null;
        this.configMap = null;
        this.isInBackground = false;
        this.isSearchFocused = false;
        this.pendingRequest = null;
        this.typeCodes1 = new Vector();
        this.typeCodes0 = new Vector();
        this.typeNames1 = new Vector();
        this.typeNames0 = new Vector();
        this.typeNameArray1 = null;
        this.typeNameArray0 = null;
        this.selectedTypeIndex = 0;
        this.pendingStockRefresh = false;
    }

    /**
     * Inflation from XML takes this path. init reads the trade type here, before onFinishInflate
     * calls initViews, which depends on that value.
     */
    public RzrqTransaction(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.priceFormat = new DecimalFormat("#0.00");
        this.stockCodeRules = null;
        this.initialized = false;
        this.currentStock = null;
        this.configMap = null;
        this.isInBackground = false;
        this.isSearchFocused = false;
        this.pendingRequest = null;
        this.typeCodes1 = new Vector();
        this.typeCodes0 = new Vector();
        this.typeNames1 = new Vector();
        this.typeNames0 = new Vector();
        this.typeNameArray1 = null;
        this.typeNameArray0 = null;
        this.selectedTypeIndex = 0;
        this.pendingStockRefresh = false;
        init(context, attrs);
    }

    public RzrqTransaction(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        this.priceFormat = new DecimalFormat("#0.00");
        this.stockCodeRules = null;
        this.initialized = false;
        this.currentStock = null;
        this.configMap = null;
        this.isInBackground = false;
        this.isSearchFocused = false;
        this.pendingRequest = null;
        this.typeCodes1 = new Vector();
        this.typeCodes0 = new Vector();
        this.typeNames1 = new Vector();
        this.typeNames0 = new Vector();
        this.typeNameArray1 = null;
        this.typeNameArray0 = null;
        this.selectedTypeIndex = 0;
        this.pendingStockRefresh = false;
        init(context, attrs);
    }
    /**
     * Static accessors and mutators like this one let the nested handler, watcher and listener
     * classes reach private state; each one reads or writes a single field.
     */
    public static Button getShijiaSpinner(RzrqTransaction instance) {
        return instance.shijiaSpinner;
    }
    public static Vector getTypeCodes0(RzrqTransaction instance) {
        return instance.typeCodes0;
    }
    public static Vector getTypeCodes1(RzrqTransaction instance) {
        return instance.typeCodes1;
    }
    public static String getCanBuyQuantity(RzrqTransaction instance) {
        return instance.canBuyQuantity;
    }
    public static String getCanSellQuantity(RzrqTransaction instance) {
        return instance.canSellQuantity;
    }
    public static int getTransactionCode(RzrqTransaction instance) {
        return instance.transactionCode;
    }

    /**
     * Maps a transaction code to the code used for a market-order submission; codes not listed
     * pass through unchanged. Example: type 1 has 1951, and a checked market-order box sends 1985;
     * type 4 sends 1964 for 1953; type 3 sends 1976 for 1954; type 2's 1952 passes through.
     */
    private int mapYearCode(int year) {
        int code;
        switch (year) {
            case 1953: {
                code = 1964;
                break;
            }
            case 1954: {
                code = 1976;
                break;
            }
            case 1951: {
                code = 1985;
                break;
            }
            case 1994: {
                code = 1984;
                break;
            }
            case 1992: {
                code = 1983;
                break;
            }
            default:
                code = year;
                break;
        }
        return code;
    }
    /**
     * Shows the keyboard bound to target and hides every other keyboard that is showing. It
     * returns the index of the last keyboard it hid, or -1 when none was hidden or no bindings
     * exist. Passing null therefore just hides all keyboards; onKey uses the returned index to
     * decide how back behaves.
     */
    private int findFieldIndex(View target) {
        int targetIndex = -1;
        if (this.editFields != null && this.editFields.size() > 0) {
            targetIndex = -1;
            for (int i = 0; i < this.editFields.size(); ++i) {
                FocusBinding entry = (FocusBinding) this.editFields.get(i);
                if (entry != null) {
                    KeyboardHelper helper = entry.keyboard;
                    if (helper != null) {
                        if (entry.view == target) {
                            // The focus move is posted, so it runs after the current event has
                            // been handled.
                            this.post(new FocusRunnable(this, target));
                            this.ensureDataReady(helper);
                            // On API 14 and newer the raw input type is left as it is; on older
                            // versions it is set to 0, the null input type.
                            if (Build.VERSION.SDK_INT >= 14) {
                                continue;
                            }
                            if (target instanceof AutoCompleteTextView) {
                                ((AutoCompleteTextView) target).setRawInputType(0);
                            } else if (target instanceof EditText) {
                                ((EditText) target).setRawInputType(0);
                            }
                        } else if (this.stopIfActive(helper)) {
                            // Only a keyboard that was actually hidden updates the result, so when
                            // several were showing, the last one in list order wins.
                            targetIndex = entry.index;
                        }
                    }
                }
            }
        }
        return targetIndex;
    }
    public static int setTransactionCode(RzrqTransaction instance, int code) {
        return instance.transactionCode = code;
    }
    public static AutoCompleteTextView getStockCodeInput(RzrqTransaction instance) {
        return instance.stockCodeInput;
    }
    public static LinearLayout setSearchLayout(RzrqTransaction instance, LinearLayout layout) {
        return instance.searchLayout = layout;
    }
    public static TextView setTipView(RzrqTransaction instance, TextView view) {
        return instance.tipView = view;
    }
    public static ShijiaPopup setShijiaPopup(RzrqTransaction instance, ShijiaPopup popup) {
        return instance.shijiaPopup = popup;
    }
    public static String setStockKeyword(RzrqTransaction instance, String keyword) {
        return instance.stockKeyword = keyword;
    }
    /**
     * Checks the code first, then the price (skipped for a market order), then the volume. The
     * first failure posts message 4 with an ErrorMessage whose type 0, 1 or 2 tells
     * ErrorOkListener which field to focus, and null is returned. On success the request text is
     * returned and the buy button is made unclickable.
     */
    private String buildOrderRequest(String volField, String opCode, boolean includePage) {
        String result = null;
        // All three fields are read now; the caller clears the volume only after this method
        // returns.
        String code = this.stockCodeInput.getText().toString();
        String price = this.priceInput.getText().toString();
        String volume = this.volumeInput.getText().toString();
        ErrorMessage notice = new ErrorMessage(this);
        Message msg = new Message();
        msg.what = 4;
        if (!this.isValidStockCode(code)) {
            ErrorMessage.setType(notice, 0);
            ErrorMessage.setText(notice, this.getResources().getString(R.string.stock_not_exist));
            msg.obj = notice;
            this.uiHandler.sendMessage(msg);
        } else if (!this.shijiaCheckBox.isChecked() && ("".equals(price) || price == null)) {
            ErrorMessage.setType(notice, 1);
            if (!this.isBuyType && !this.isCreditBuy) {
                ErrorMessage.setText(notice, this.getResources().getString(R.string.sale_price_notice));
            } else {
                ErrorMessage.setText(notice, this.getResources().getString(R.string.buy_price_notice));
            }
            msg.obj = notice;
            this.uiHandler.sendMessage(msg);
        } else if ("".equals(volume) || volume == null) {
            ErrorMessage.setType(notice, 2);
            if (!this.isBuyType && !this.isCreditBuy) {
                ErrorMessage.setText(notice, this.getResources().getString(R.string.sell_volume_notice));
            } else {
                ErrorMessage.setText(notice, this.getResources().getString(R.string.buy_volume_notice));
            }
            msg.obj = notice;
            this.uiHandler.sendMessage(msg);
        } else {
            StringBuilder req = new StringBuilder();
            // A market order sends four controls with no reqctrl line: the code, a price of -1,
            // the volume under volField, and shijiaType as control 2213. Example limit order for
            // code 123456, price 10.50, volume 200 and volField 36615: reqctrl=5113, ctrlcount=3,
            // then control 2102 set to 123456, 2127 to 10.50 and 36615 to 200, each id and value
            // on its own line.
            if (this.shijiaCheckBox.isChecked()) {
                req.append("ctrlcount=4\nctrlid_0=2102\nctrlvalue_0=").append(code).append("\nctrlid_1=2127").append("\n").append("ctrlvalue_1=").append("-1").append("\n").append("ctrlid_2=").append(volField).append("\n").append("ctrlvalue_2=").append(volume).append("\nctrlid_3=2213").append("\nctrlvalue_3=").append(this.shijiaType);
            } else {
                req.append("reqctrl=").append(opCode).append("\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=").append(code).append("\nctrlid_1=2127").append("\n").append("ctrlvalue_1=").append(price).append("\n").append("ctrlid_2=").append(volField).append("\n").append("ctrlvalue_2=").append(volume);
            }
            result = req.toString();
            // Disabled so a second tap cannot send the same order. The dismiss listeners and the
            // confirm buttons enable it again.
            this.buyButton.setClickable(false);
        }
        return result;
    }
    /**
     * Splits each config entry on '|' and deals the parts out alternately: even positions to
     * codes, odd positions to names. Example: '3|A|5|B' gives codes [3, 5] and names [A, B]. A
     * name array is built only when its list is non-empty, so it stays null for a missing entry.
     */
    private void initTypeLists() {
        String deicde0 = (String) this.configMap.get("marketdeicde0");
        String deicde1 = (String) this.configMap.get("marketdeicde1");
        if (deicde1 != null) {
            String[] parts = deicde1.split("\\|");
            for (int i = 0; i < parts.length; ++i) {
                if (i % 2 == 0) {
                    this.typeCodes1.add(parts[i]);
                } else {
                    this.typeNames1.add(parts[i]);
                }
            }
        }
        if (deicde0 != null) {
            String[] parts2 = deicde0.split("\\|");
            for (int j = 0; j < parts2.length; ++j) {
                if (j % 2 == 0) {
                    this.typeCodes0.add(parts2[j]);
                } else {
                    this.typeNames0.add(parts2[j]);
                }
            }
        }
        if (this.typeNames1 != null && this.typeNames1.size() > 0) {
            this.typeNameArray1 = new String[this.typeNames1.size()];
            this.typeNames1.toArray(this.typeNameArray1);
        }
        if (this.typeNames0 != null && this.typeNames0.size() > 0) {
            this.typeNameArray0 = new String[this.typeNames0.size()];
            this.typeNames0.toArray(this.typeNameArray0);
        }
    }
    /**
     * Shows a system-info alert for an input or state error. Its OK button's ErrorOkListener
     * focuses the field named by the type, and dismissal re-enables the buy button. A null notice
     * shows nothing.
     */
    private void showMessageDialog(ErrorMessage notice) {
        if (notice != null) {
            int errCode = ErrorMessage.getType(notice);
            String msg = ErrorMessage.getText(notice);
            AlertDialog dialog = new AlertDialog.Builder(this.getContext())
                    .setTitle(this.getResources().getString(R.string.system_info))
                    .setMessage(msg)
                    .setNegativeButton(this.getResources().getString(R.string.label_ok_key), new ErrorOkListener(this, errCode))
                    .create();
            dialog.setOnDismissListener(new MessageDismissListener(this));
            dialog.show();
        }
    }
    /**
     * Shows the given keyboard unless it is already showing.
     */
    private void ensureDataReady(KeyboardHelper helper) {
        if (!helper.isShowing()) {
            helper.show(true, this.getContext());
        }
    }
    /**
     * Each field fetched by id is a newline-separated string, and its value is the second part:
     * 'A\n12.34' gives '12.34'. An absent field leaves its view untouched, and a field with only
     * one part is used whole. This runs on the UI thread through message 1.
     */
    private void handleStockInfo(QuoteMessage quoteMsg) {
        if (quoteMsg != null) {
            double sellPrice = -1.0;
            String up1 = quoteMsg.getData(2167);
            if (up1 != null) {
                String[] vals = up1.split("\n");
                // The market type decides which market-order lists applyShijiaType uses, so it is
                // stored before the code is read.
                if (vals != null && vals.length > 1) {
                    this.marketType = vals[1];
                }
            }
            this.stockCode = quoteMsg.getData(2102);
            if (this.stockCode != null) {
                String[] vals2 = this.stockCode.split("\n");
                // applyShijiaType runs only when a code value actually came back; it picks the
                // first market-order method for this market.
                if (vals2.length > 1) {
                    this.stockCode = vals2[1];
                    this.applyShijiaType();
                }
            }
            this.stockName = quoteMsg.getData(2103);
            if (this.stockName != null) {
                String[] vals3 = this.stockName.split("\n");
                if (vals3.length > 1) {
                    this.stockName = vals3[1];
                }
                if (this.stockNameView != null) {
                    this.stockNameView.setText(this.stockName);
                }
            }
            // A new EQBasicStockInfo is made only when none exists or the code changed. A stored
            // availableVolume therefore survives a repeat quote for the same stock.
            if (this.currentStock == null || this.currentStock.mStockCode != null && !this.currentStock.mStockCode.equals(this.stockCode)) {
                this.currentStock = new EQBasicStockInfo(this.stockName, this.stockCode);
            }
            this.limitDownPrice = quoteMsg.getData(36617);
            if (this.limitDownPrice != null) {
                String[] vals4 = this.limitDownPrice.split("\n");
                if (vals4.length > 1) {
                    // formatPrice with 3 returns the text unchanged, so the limit is shown and
                    // stored exactly as received.
                    this.limitDownPrice = this.formatPrice(vals4[1], 3);
                }
                if (this.limitDownView != null) {
                    this.limitDownView.setText("\u8dcc\u505c" + this.limitDownPrice);
                }
            }
            this.limitUpPrice = quoteMsg.getData(36616);
            if (this.limitUpPrice != null) {
                String[] vals5 = this.limitUpPrice.split("\n");
                if (vals5.length > 1) {
                    this.limitUpPrice = this.formatPrice(vals5[1], 3);
                }
                if (this.limitUpView != null) {
                    this.limitUpView.setText("\u6da8\u505c" + this.limitUpPrice);
                }
            }
            this.canSellQuantity = quoteMsg.getData(36620);
            if (this.canSellQuantity != null) {
                // The volume stored from the last reply or the selected row is shown first,
                // rounded down to a hundred, so '1234' shows as 1200. A non-empty value in this
                // reply then replaces it unrounded and becomes the new stored volume.
                if (this.currentStock.availableVolume != null && !"".equals(this.currentStock.availableVolume) && this.canBuyView != null) {
                    this.canBuyView.setText("\u53ef\u5356" + this.roundDownToHundred(this.currentStock.availableVolume) + "\u80a1");
                    this.canBuyView.setVisibility(View.VISIBLE);
                }
                String[] vals6 = this.canSellQuantity.split("\n");
                if (vals6.length > 1 && vals6[1] != null && !"".equals(vals6[1])) {
                    this.canSellQuantity = vals6[1].trim();
                    if (this.canSellQuantity != null && !"".equals(this.canSellQuantity) && this.canBuyView != null) {
                        this.canBuyView.setText("\u53ef\u5356" + this.canSellQuantity + "\u80a1");
                        this.canBuyView.setVisibility(View.VISIBLE);
                        this.currentStock.availableVolume = this.canSellQuantity;
                    }
                }
            }
            this.canBuyQuantity = quoteMsg.getData(36614);
            if (this.canBuyQuantity != null) {
                // Both quantities use the same view, so when a reply carries both, the buy
                // quantity written here replaces the sell text.
                if (this.currentStock.availableVolume != null && !"".equals(this.currentStock.availableVolume) && this.canBuyView != null) {
                    this.canBuyView.setText("\u53ef\u4e70" + this.roundDownToHundred(this.currentStock.availableVolume) + "\u80a1");
                    this.canBuyView.setVisibility(View.VISIBLE);
                }
                String[] vals7 = this.canBuyQuantity.split("\n");
                if (vals7.length > 1 && !"".equals(vals7[1]) && vals7[1] != null) {
                    this.canBuyQuantity = vals7[1].trim();
                    if (this.canBuyQuantity != null && !"".equals(this.canBuyQuantity) && this.canBuyView != null) {
                        this.canBuyView.setText("\u53ef\u4e70" + this.canBuyQuantity + "\u80a1");
                        this.canBuyView.setVisibility(View.VISIBLE);
                        this.currentStock.availableVolume = this.canBuyQuantity;
                    }
                }
            }
            String str = quoteMsg.getData(36615);
            if (str != null) {
                String[] subitems = str.split("\n");
                // The literal text 'null' is skipped. When both volume fields are present, the one
                // fetched second wins.
                if (subitems.length > 1 && this.volumeInput != null && !"null".equals(subitems[1])) {
                    this.volumeInput.setText(subitems[1]);
                }
            }
            String str2 = quoteMsg.getData(36621);
            if (str2 != null) {
                String[] subitems2 = str2.split("\n");
                if (subitems2.length > 1 && this.volumeInput != null && !"null".equals(subitems2[1])) {
                    this.volumeInput.setText(subitems2[1]);
                }
            }
            String price = quoteMsg.getData(2127);
            if (price != null) {
                String[] subitems3 = price.split("\n");
                if (subitems3.length > 1) {
                    // sellPrice keeps the reply price for the comparison with the current price
                    // further down; it stays -1 when no price value came back.
                    price = this.formatPrice(subitems3[1], 3);
                    sellPrice = Double.parseDouble(price);
                }
                if (this.priceInput != null) {
                    this.priceInput.setText(price);
                }
            }
            String proportion = quoteMsg.getData(36648);
            if (proportion != null) {
                String[] strArray = proportion.split("\n");
                if (strArray != null && strArray.length > 1) {
                    proportion = this.formatPrice(strArray[1], 3);
                    if (!"".equals(proportion) && proportion != null) {
                        // A trailing percent sign is stripped before parsing and added back for
                        // display. Example: '180.5%' parses to 180.5 and is shown in white (-1). A
                        // value of 150 or less, or an unparsable value left at -1, is shown in red
                        // (-65536). Values above 300 get a third colour.
                        if ("%".equals(proportion.substring(proportion.length() - 1))) {
                            proportion = proportion.substring(0, proportion.length() - 1);
                        }
                        double proportionVal = -1.0;
                        try {
                            proportionVal = Double.parseDouble(proportion);
                        } catch (Exception ex) {
                        }
                        if (this.proportionView != null) {
                            this.proportionView.setText(proportion + "%");
                            if (proportionVal <= 150.0) {
                                this.proportionView.setTextColor(-65536);
                            } else if (proportionVal > 150.0 && proportionVal <= 300.0) {
                                this.proportionView.setTextColor(-1);
                            } else if (proportionVal > 300.0) {
                                this.proportionView.setTextColor(-16588044);
                            }
                        }
                    }
                }
            }
            // The use_promise_money_content view is filled for trade type 1, and for type 2 only
            // outside credit sell. The field id depends on isCreditBuy, and the view is looked up
            // again on each reply.
            if (this.tradeType == 1 || this.tradeType == 2 && !this.isCreditSell) {
                String promiseMoney = quoteMsg.getData(this.isCreditBuy ? 36646 : 36650);
                if (promiseMoney != null) {
                    String[] vals8 = promiseMoney.split("\n");
                    if (vals8 != null && vals8.length > 1) {
                        this.promiseMoneyView = (TextView) this.findViewById(R.id.use_promise_money_content);
                        this.promiseMoneyView.setText(vals8[1]);
                    }
                }
            }
            // For a plain type 2 sale, the limit-down label shows the current price instead. The
            // price input is raised to the current price when that is higher than the reply price,
            // and field 36649 is the fallback when no current price came back. Example: a reply
            // price of 10.00 and a current price of 10.05 put 10.05 in the input. With no reply
            // price, sellPrice is -1, so any positive current price is used.
            if (this.tradeType == 2 && !this.isCreditSell) {
                String nowPrice = quoteMsg.getData(2124);
                double nowPriceValue = -1.0;
                // A value of two bare newlines carries no price and is skipped.
                if (nowPrice != null && !"\n\n".equals(nowPrice)) {
                    String[] arr = nowPrice.split("\n");
                    if (arr.length > 1) {
                        nowPrice = this.formatPrice(arr[1], 3);
                        nowPriceValue = Double.parseDouble(nowPrice);
                    }
                    if (this.limitDownView != null) {
                        this.limitDownView.setText("\u73b0\u4ef7" + nowPrice);
                    }
                }
                String nowPrice2 = quoteMsg.getData(36649);
                double nowPriceValue2 = -1.0;
                if (nowPrice2 != null) {
                    String[] arr = nowPrice2.split("\n");
                    if (arr.length > 1) {
                        nowPrice2 = this.formatPrice(arr[1], 3);
                        nowPriceValue2 = Double.parseDouble(nowPrice2);
                    }
                }
                if (this.priceInput != null) {
                    if (nowPriceValue == -1.0) {
                        if (nowPriceValue2 != -1.0 && nowPriceValue2 > sellPrice) {
                            this.priceInput.setText(nowPrice2);
                        }
                    } else if (nowPriceValue > sellPrice) {
                        this.priceInput.setText(nowPrice);
                    }
                }

            }
            // Trade type 3 also shows the two totals in the middle block, which only this type
            // sets up.
            if (this.tradeType == 3) {
                String debt = quoteMsg.getData(36696);
                if (debt != null) {
                    String[] debits = debt.split("\n");
                    if (debits.length > 1 && this.totalDebtView != null) {
                        this.totalDebtView.setText("\u8d1f\u503a\u603b\u989d\uff1a" + debits[1]);
                    }
                }
                String own = quoteMsg.getData(36697);
                if (own != null) {
                    String[] owns = own.split("\n");
                    if (owns.length > 1 && this.totalOwnView != null) {
                        this.totalOwnView.setText("\u5c1a\u6b20\u603b\u91d1\u989d\uff1a" + owns[1]);
                    }
                }
            }
        }
    }
    /**
     * Fills the type-3 debt list from a table reply: each row becomes a StockItem holding the name
     * (2103) and code (2102) columns. It is skipped for type 4, and whenever no debt adapter
     * exists, which is every type except 3.
     */
    private void handleListData(TableResponse tableResp) {
        if (this.tradeType != 4 && this.debtListAdapter != null && tableResp != null) {
            int[] ids = {2103, 2102};
            ArrayList vector = this.debtListAdapter.getItems();
            if (vector != null) {
                int count = tableResp.getRowCount();
                // Old rows are cleared only when the reply has rows, so an empty reply keeps the
                // previous list.
                if (count > 0) {
                    vector.clear();
                }
                for (int i = 0; i < count; ++i) {
                    StockItem stockItem = new StockItem(Objects.requireNonNull(this.debtListAdapter));
                    for (int j = 0; j < ids.length; ++j) {
                        String[] strs = tableResp.getColumn(ids[j]);
                        String value = null;
                        // A missing column gives null for that key; a null cell becomes the empty
                        // string.
                        if (strs != null && strs.length > 0) {
                            value = strs[i];
                            if (value == null) {
                                value = "";
                            }
                        }
                        stockItem.setValue(ids[j], value);
                    }
                    vector.add(stockItem);
                }
                this.debtListAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Routes a text reply. Ids 3016, 3020 and 3056 open the order confirm dialog with the reply
     * content; any other id stops the quote feed and shows a plain alert. Nothing is shown when
     * both the caption and the content are null.
     */
    private void showOrderResult(StuffTextStruct error) {
        if (error != null) {
            int errorCode = error.getId();
            String title = error.getCaption();
            String content = error.getContent();
            if (title != null || content != null) {
                Resources res = this.getResources();
                if (errorCode != 3016 && errorCode != 3020 && errorCode != 3056) {
                    // The quote view's live feed is stopped before the alert appears.
                    this.fiveLevelView.requestStopRealTimeData();
                    AlertDialog dialog = new AlertDialog.Builder(this.getContext())
                            .setTitle(title)
                            .setMessage(content)
                            .setNegativeButton(res.getString(R.string.label_ok_key), new DialogOkListener(this))
                            .create();
                    dialog.setOnDismissListener(new ErrorDismissListener(this));
                    dialog.show();
                } else {
                    int titleResId = res.getColor(R.color.buy_title_back_color);
                    int btnColorId = res.getColor(R.color.sale_title_back_color);
                    if (this.isBuyType) {
                    }
                    // The OK button is styled for buy or sell by isBuyType. The title comes from
                    // confirmTitles unless a credit flag picks a resource string instead; for
                    // example, trade type 3 uses index 2.
                    int confirmBtnId = this.isBuyType ? R.drawable.button_buy_confirm : R.drawable.button_sell_confirm;
                    String[] allConfirmTitles = confirmTitles;
                    int typeIdx = this.tradeType - 1;
                    String confirmTitle = allConfirmTitles[typeIdx];
                    if (this.isCreditBuy) {
                        confirmTitle = this.getContext().getResources().getString(R.string.credit_bid);
                    } else if (this.isCreditSell) {
                        confirmTitle = this.getContext().getResources().getString(R.string.credit_sell);
                    }
                    // The dialog is rebuilt for every reply. Both of its buttons route back to
                    // onClick, which tells them apart by identity.
                    this.confirmDialog = new Dialog(this.getContext(), R.style.WeituoConfirmDialog);
                    this.confirmDialog.setContentView(R.layout.component_weituo_confirm_new);
                    this.confirmCancelButton = (Button) this.confirmDialog.findViewById(R.id.dialog_button_cancle);
                    if (this.confirmCancelButton instanceof Button) {
                        this.confirmCancelButton.setOnClickListener(this);
                    }
                    this.confirmOkButton = (Button) this.confirmDialog.findViewById(R.id.dialog_button_ok);
                    if (this.confirmOkButton instanceof Button) {
                        this.confirmOkButton.setText("\u786e\u5b9a");
                        this.confirmOkButton.setBackgroundResource(confirmBtnId);
                        this.confirmOkButton.setOnClickListener(this);
                    }
                    TextView confirmTypeView = (TextView) this.confirmDialog.findViewById(R.id.weituo_confirm_type);
                    if (confirmTypeView != null) {
                        confirmTypeView.setText(confirmTitle);
                    }
                    TextView confirmContentView = (TextView) this.confirmDialog.findViewById(R.id.weituo_confirm_text);
                    if (confirmContentView != null) {
                        confirmContentView.setText(content);
                    }
                    this.confirmDialog.setOnDismissListener(new ConfirmDismissListener(this));
                    this.confirmDialog.show();
                }
            }
        }
    }

    /**
     * Static bridges like this one let UiHandler call the page's private handlers.
     */
    public static void showMessageDialog(RzrqTransaction instance, ErrorMessage notice) {
        instance.showMessageDialog(notice);
    }

    public static void handleStockInfo(RzrqTransaction instance, QuoteMessage quoteMsg) {
        instance.handleStockInfo(quoteMsg);
    }

    public static void handleListData(RzrqTransaction instance, TableResponse tableResp) {
        instance.handleListData(tableResp);
    }

    public static void showOrderResult(RzrqTransaction instance, StuffTextStruct error) {
        instance.showOrderResult(error);
    }

    public static void selectStock(RzrqTransaction instance, String code, int msgWhat) {
        instance.selectStock(code, msgWhat);
    }

    /**
     * Hides all keyboards, points the quote view at the code and starts its request, then posts
     * msgWhat with the code so the form is cleared and queried on the UI thread. msgWhat 6 also
     * restores the panel and moves focus to the volume field; 8 keeps the typed code. A null code
     * still updates the quote view but posts nothing.
     */
    private void selectStock(String code, int msgWhat) {
        this.findFieldIndex((View) null);
        EQBasicStockInfo info = new EQBasicStockInfo(null, code);
        this.fiveLevelView.setStockInfo(info);
        this.fiveLevelView.request();
        if (code != null) {
            Message msg = new Message();
            msg.what = msgWhat;
            msg.obj = code;
            this.uiHandler.sendMessage(msg);
        }
    }

    public static boolean setSearchFocused(RzrqTransaction instance, boolean focused) {
        return instance.isSearchFocused = focused;
    }

    /**
     * Only the length is checked, so any 6-character text passes.
     */
    private boolean isValidStockCode(String code) {
        return code != null && code.length() == 6;
    }
    /**
     * Returns true only when the quote panel was hidden and has now been brought back; this lets
     * the back key report the press as handled.
     */
    private boolean showStockPanelIfHidden(boolean animate) {
        if (this.fiveLevelView.getVisibility() == View.GONE) {
            this.showStockPanel();
            this.animateSearchLayout(animate);
            return true;
        }
        return false;
    }
    public static int setSelectedTypeIndex(RzrqTransaction instance, int idx) {
        return instance.selectedTypeIndex = idx;
    }
    /**
     * Returns the text unchanged for null or a length of 3, which is what every call here passes.
     * For other lengths it cuts or pads the decimals. With 2, '12.3456' becomes '12.34', '12'
     * becomes '12.00', and a text starting with '.' becomes '0.00'.
     */
    private String formatPrice(String price, int targetLen) {
        if (price == null || targetLen == 3) {
            return price;
        }
        int idx = price.indexOf(".");
        StringBuffer sb = new StringBuffer();
        if (idx > 0) {
            sb.append(price.substring(0, idx + targetLen + 1));
        } else if (idx < 0) {
            sb.append(price).append(".");
            for (int i = 0; i < targetLen; ++i) {
                sb.append("0");
            }
        } else {
            sb.append("0.");
            for (int i = 0; i < targetLen; ++i) {
                sb.append("0");
            }
        }
        return sb.toString();
    }

    /**
     * Runs once, guarded by initialized, after inflation; tradeType is already known because init
     * ran in the constructor. It binds every child view and listener and chooses the list setup:
     * the search log for types other than 3, or the debt list with its totals for type 3.
     */
    private void initViews() {
        if (!this.initialized) {
            this.initialized = true;
            Resources res = this.getContext().getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            // Margins are sp-scaled, have 1 added, and are truncated: at a scaled density of 2.0
            // they come to 9 and 21 pixels.
            this.hiddenMargin = (int) (4.0f * dm.scaledDensity + 1.0f);
            this.shownMargin = (int) (10.0f * dm.scaledDensity + 1.0f);
            String codeRule = res.getString(R.string.rzrq_stock_codes);
            if (codeRule == null) {
                this.stockCodeRules = new String[] {"20", "1", "500", "51", "58", "03", "9"};
            } else {
                this.stockCodeRules = codeRule.split(":");
            }
            this.buyStockLayout = (RelativeLayout) this.findViewById(R.id.content_buy_stock);
            this.uiHandler = new UiHandler(this);
            this.fiveLevelView = (StockWDMMView) this.findViewById(R.id.five_buy_sale);
            this.fiveLevelView.addStockWDMMSelectChangeListner(this);
            this.stockCodeInput = (AutoCompleteTextView) this.findViewById(R.id.auto_stockcode);
            this.stockCodeInput.setOnKeyListener(this);
            this.stockCodeInput.setOnFocusChangeListener(this);
            this.stockCodeInput.setOnItemClickListener(this);
            this.stockCodeInput.setOnClickListener(this);
            this.stockCodeInput.addTextChangedListener(new StockCodeWatcher(this));
            this.stockSearchAdapter = new StockCodeSuggestAdapter(this.getContext(), null, true);
            this.stockSearchAdapter.setHistoryMode(false);
            this.stockSearchAdapter.setListener(this);
            this.stockCodeInput.setAdapter(this.stockSearchAdapter);
            this.stockNameView = (TextView) this.findViewById(R.id.stockname);
            this.shijiaSpinner = (Button) this.findViewById(R.id.spinner_shijia_weituo);
            this.shijiaSpinner.setOnClickListener(this);
            this.shijiaCheckBox = (CheckBox) this.findViewById(R.id.checkbox_shijia_weituo);
            this.shijiaCheckBox.setOnCheckedChangeListener(this);
            this.priceLayout = (RelativeLayout) this.findViewById(R.id.content_price);
            this.shijiaLayout = (RelativeLayout) this.findViewById(R.id.content_shijia_weituo);
            this.listView = (ListView) this.findViewById(R.id.listView);
            this.listView.setOnItemClickListener(this);
            this.listView.setOnTouchListener(this);
            SearchLogCursor cursor = this.getSearchLogCursor();
            this.searchLogAdapter = new SearchLogAdapter(this.getContext(), cursor);
            // The search block starts hidden when the history is empty; refreshSearchLog shows it
            // again once entries exist.
            if (this.tradeType != 3) {
                this.listView.setAdapter(this.searchLogAdapter);
                if (this.searchLogAdapter.getCount() <= 0) {
                    LinearLayout searchLayout = (LinearLayout) this.findViewById(R.id.stock_search);
                    searchLayout.setVisibility(View.GONE);
                }
            } else {
                this.middleLayout = (RelativeLayout) this.findViewById(R.id.middle_view);
                this.totalDebtView = (TextView) this.findViewById(R.id.total_debt);
                this.totalOwnView = (TextView) this.findViewById(R.id.total_own);
                this.debtListAdapter = new StockListAdapter2(this.getContext());
                this.listView.setAdapter(this.debtListAdapter);
            }
            this.slideOutAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.push_left_out);
            this.priceSubButton = (Button) this.findViewById(R.id.content_price_sub);
            this.priceAddButton = (Button) this.findViewById(R.id.content_price_add);
            this.priceSubButton.setOnClickListener(this);
            this.priceAddButton.setOnClickListener(this);
            this.canBuyView = (TextView) this.findViewById(R.id.couldbuy);
            this.canBuyVolumeView = (TextView) this.findViewById(R.id.couldbuy_volumn);
            this.limitDownView = (TextView) this.findViewById(R.id.dietingprice);
            this.limitUpView = (TextView) this.findViewById(R.id.zhangtingprice);
            this.volumeInput = (EditText) this.findViewById(R.id.stockvolume);
            this.volumeInput.setOnKeyListener(this);
            this.volumeInput.setOnFocusChangeListener(this);
            this.volumeInput.setOnClickListener(this);
            this.volumeInput.addTextChangedListener(new VolumeWatcher(this));
            this.refreshButton = (Button) this.findViewById(R.id.btn_refresh);
            this.refreshButton.setOnClickListener(this);
            this.conditionButton = (Button) this.findViewById(R.id.btnSx);
            this.conditionButton.setOnClickListener(this);
            this.refreshHandler = new SelectionHelper(this, 1);
            // Types 3 and 4 have no conditions button and no proportion row, so proportionLayout
            // and proportionView stay null there, and the code that uses them checks for null.
            if (this.tradeType == 3 || this.tradeType == 4) {
                this.conditionButton.setVisibility(View.GONE);
            } else {
                this.proportionLayout = (LinearLayout) this.findViewById(R.id.keep_proportion_layout);
                this.proportionView = (TextView) this.findViewById(R.id.keep_proportion_content);
            }
            this.backButton = (Button) this.findViewById(R.id.btnFh);
            this.backButton.setOnClickListener(this);
            this.buyButton = (Button) this.findViewById(R.id.btn_buy);
            this.buyButton.setOnClickListener(this);
            this.listLayout2 = (FrameLayout) this.findViewById(R.id.list2);
            this.listLayout1 = (FrameLayout) this.findViewById(R.id.list1);
            // Each type other than 1 gets the debt query page with its own table model: 13 for
            // type 2, 12 for type 3 and 6 for type 4.
            if (this.tradeType != 1) {
                if (this.tradeType == 2) {
                    this.debtQueryPage = (RzrqDebtQueryPage) this.findViewById(R.id.rqwch_stock_list);
                    this.debtQueryPage.setTableModel(13);
                } else if (this.tradeType == 3) {
                    this.debtQueryPage = (RzrqDebtQueryPage) this.findViewById(R.id.rqwch_stock_list);
                    this.debtQueryPage.setTableModel(12);
                } else if (this.tradeType == 4) {
                    this.debtQueryPage = (RzrqDebtQueryPage) this.findViewById(R.id.rqwch_stock_list);
                    this.debtQueryPage.setTableModel(6);
                }
            }
            this.priceInput = (EditText) this.findViewById(R.id.stockprice);
            this.priceInput.setOnKeyListener(this);
            this.priceInput.setOnFocusChangeListener(this);
            this.priceInput.setOnClickListener(this);
            this.priceInput.addTextChangedListener(new PriceWatcher(this));
        }
    }

    public static void recordSearch(RzrqTransaction instance, String code) {
        instance.recordSearch(code);
    }

    /**
     * Saves the code to the search log and reloads the newest entries into the history adapter. It
     * then adds the code to the search history together with the keyword kept by StockCodeWatcher.
     * A null code does nothing.
     */
    private void recordSearch(String code) {
        if (code != null) {
            RequestSender.saveSearchLog(code);
            SearchLogCursor cursor = this.getSearchLogCursor();
            this.searchLogAdapter.setCursor(cursor);
            RequestSender.getSearchHistory().add(code, this.stockKeyword);
        }
    }
    /**
     * Leaves search mode: undoes hideBuyLayouts when the buy block is invisible, then slides the
     * search block out if it is visible. The flag is handed to SearchAnimationListener, which then
     * focuses the volume field once the block is hidden.
     */
    private void animateSearchLayout(boolean resetPanel) {
        if (this.buyStockLayout.getVisibility() == View.INVISIBLE) {
            this.buyStockLayout.setVisibility(View.VISIBLE);
            if (this.shijiaCheckBox.isChecked()) {
                this.shijiaLayout.setVisibility(View.VISIBLE);
            }
            if (this.proportionLayout != null) {
                this.proportionLayout.setVisibility(View.VISIBLE);
            }
            if (this.tradeType == 3) {
                this.middleLayout.setVisibility(View.VISIBLE);
            }
            if (this.tradeType != 1) {
                RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.stock_list);
                relativeLayout.setVisibility(View.VISIBLE);
            }
        }
        LinearLayout searchView = (LinearLayout) this.findViewById(R.id.stock_search);
        if (searchView.getVisibility() == View.VISIBLE) {
            this.slideOutAnimation.setAnimationListener(new SearchAnimationListener(this, searchView, resetPanel));
            searchView.startAnimation(this.slideOutAnimation);
        }
    }
    /**
     * Hides a showing keyboard and reports that it did so; false means the keyboard was already
     * hidden.
     */
    private boolean stopIfActive(KeyboardHelper helper) {
        if (helper.isShowing()) {
            helper.hide();
            return true;
        }
        return false;
    }

    public static boolean isSearchFocused(RzrqTransaction instance) {
        return instance.isSearchFocused;
    }

    public static boolean showStockPanelIfHidden(RzrqTransaction instance, boolean resetPanel) {
        return instance.showStockPanelIfHidden(resetPanel);
    }

    public static EditText getPriceInput(RzrqTransaction instance) {
        return instance.priceInput;
    }

    /**
     * Switches to the second list frame and posts message 11 to hide the market-order checkbox.
     * After this, listPanelShown stops onForeground and onRemove from loading or saving the
     * market-order preference.
     */
    private void showListPanel() {
        this.listPanelShown = true;
        this.listLayout1.setVisibility(View.GONE);
        this.listLayout2.setVisibility(View.VISIBLE);
        this.uiHandler.sendEmptyMessage(11);
    }

    public static void requestCodeInfo(RzrqTransaction instance, String code) {
        instance.requestCodeInfo(code);
    }

    /**
     * The query reads the code from the input field, not from the argument, so callers must set
     * the field text first. A null code or a missing field sends nothing.
     */
    private void requestCodeInfo(String code) {
        if (this.stockCodeInput != null && code != null) {
            this.sendCodeQuery();
        }
    }

    /**
     * Parses an integer and drops the part below a hundred: '1234' gives 1200 and '99' gives 0.
     * Unparsable text gives 0. Negative values move toward zero, so -150 gives -100.
     */
    private int roundDownToHundred(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception ex) {
        }
        return result - result % 100;
    }

    public static TextView getCanBuyVolumeView(RzrqTransaction instance) {
        return instance.canBuyVolumeView;
    }

    public static String setShijiaType(RzrqTransaction instance, String type) {
        return instance.shijiaType = type;
    }

    /**
     * Order path for trade types 1 and 4, with the volume sent under control 36615. The code sent
     * is transactionCode, or its mapYearCode value for a market order, and it is kept in
     * orderCode.
     */
    private void submitPrimaryOrder() {
        String req = this.buildOrderRequest("36615", "5113", true);
        if (req != null) {
            this.orderCode = this.transactionCode;
            if (this.shijiaCheckBox.isChecked()) {
                this.orderCode = this.mapYearCode(this.transactionCode);
            }
            RequestSender.sendRequest(2604, this.orderCode, this.getPageId(), req);
        }
    }

    public static EditText getVolumeInput(RzrqTransaction instance) {
        return instance.volumeInput;
    }

    public static String setCanBuyQuantity(RzrqTransaction instance, String quantity) {
        return instance.canBuyQuantity = quantity;
    }

    /**
     * Order path for trade types 2 and 3; it works the same way except that the volume goes under
     * control 36621.
     */
    private void submitSecondaryOrder() {
        String req = this.buildOrderRequest("36621", "5113", false);
        if (req != null) {
            this.orderCode = this.transactionCode;
            if (this.shijiaCheckBox.isChecked()) {
                this.orderCode = this.mapYearCode(this.transactionCode);
            }
            RequestSender.sendRequest(2604, this.orderCode, this.getPageId(), req);
        }
    }

    public static TextView getCanBuyView(RzrqTransaction instance) {
        return instance.canBuyView;
    }

    public static String setCanSellQuantity(RzrqTransaction instance, String quantity) {
        return instance.canSellQuantity = quantity;
    }
    /**
     * Used when the user is not logged in: posts message 5 for the login toast, then dispatches a
     * 2602 request packet marked to run off the UI thread.
     */
    private void requestAccountData() {
        Message msg = new Message();
        msg.what = 5;
        this.uiHandler.sendMessage(msg);
        RequestPacket req = new RequestPacket(0, 2602);
        req.setRuningInUIThread(false);
        RequestSender.dispatch(req);
    }

    public static ShijiaPopup getShijiaPopup(RzrqTransaction instance) {
        return instance.shijiaPopup;
    }

    /**
     * Hides and releases every bound keyboard. The bindings are only usable again after
     * initEditFields runs in onForeground.
     */
    private void resetStockViews() {
        if (this.editFields != null && this.editFields.size() > 0) {
            for (int i = 0; i < this.editFields.size(); ++i) {
                FocusBinding entry = (FocusBinding) this.editFields.get(i);
                if (entry != null) {
                    KeyboardHelper helper = entry.keyboard;
                    if (helper != null) {
                        helper.hide();
                        helper.release();
                    }
                }
            }
        }
    }

    public static int getTradeType(RzrqTransaction instance) {
        return instance.tradeType;
    }
    /**
     * Empties the suggestion adapter and the history adapter when the page goes to the background.
     */
    private void refreshAdapters() {
        if (this.stockSearchAdapter != null) {
            this.stockSearchAdapter.clear();
        }
        if (this.searchLogAdapter != null) {
            this.searchLogAdapter.clear();
            this.searchLogAdapter.notifyDataSetChanged();
        }
    }
    public static StockListAdapter2 getDebtListAdapter(RzrqTransaction instance) {
        return instance.debtListAdapter;
    }

    /**
     * Enters the search layout: hides the quote view and the stock name, and narrows the right
     * margin of the stock content block to hiddenMargin. showStockPanel reverses all three steps.
     */
    private void hideStockPanel() {
        this.fiveLevelView.setVisibility(View.GONE);
        this.stockNameView.setVisibility(View.GONE);
        RelativeLayout contentStock = (RelativeLayout) this.findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentStock.getLayoutParams();
        params.rightMargin = this.hiddenMargin;
        contentStock.setLayoutParams(params);
    }

    public static String getPendingRequest(RzrqTransaction instance) {
        return instance.pendingRequest;
    }
    private void showStockPanel() {
        this.fiveLevelView.setVisibility(View.VISIBLE);
        this.stockNameView.setVisibility(View.VISIBLE);
        RelativeLayout contentStock = (RelativeLayout) this.findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentStock.getLayoutParams();
        params.rightMargin = this.shownMargin;
        contentStock.setLayoutParams(params);
    }
    /**
     * Hides the order block and the extra rows for this type while keeping their space, then
     * refreshes the pick list. Type 3 requests the debt list, whose table reply arrives as message
     * 7; other types reload the search history. The market-order row is hidden only when its box
     * is checked, matching animateSearchLayout.
     */
    private void hideBuyLayouts() {
        this.buyStockLayout.setVisibility(View.INVISIBLE);
        if (this.shijiaCheckBox.isChecked()) {
            this.shijiaLayout.setVisibility(View.INVISIBLE);
        }
        if (this.proportionLayout != null) {
            this.proportionLayout.setVisibility(View.INVISIBLE);
        }
        if (this.tradeType == 3) {
            this.middleLayout.setVisibility(View.INVISIBLE);
        }
        if (this.tradeType != 1) {
            RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.stock_list);
            relativeLayout.setVisibility(View.INVISIBLE);
        }
        if (this.tradeType != 3) {
            this.refreshSearchLog();
        } else {
            RequestSender.sendRequest(2605, 2010, this.getPageId(), "");
        }
    }

    public static boolean isCreditBuy(RzrqTransaction instance) {
        return instance.isCreditBuy;
    }

    public static LinearLayout getSearchLayout(RzrqTransaction instance) {
        return instance.searchLayout;
    }
    /**
     * Reloads the newest history entries and shows the search block if any exist; it never hides
     * the block.
     */
    private void refreshSearchLog() {
        SearchLogCursor cursor = this.getSearchLogCursor();
        if (this.searchLogAdapter != null) {
            this.searchLogAdapter.setCursor(cursor);
        } else {
            this.searchLogAdapter = new SearchLogAdapter(this.getContext(), cursor);
            this.searchLogAdapter.notifyDataSetChanged();
        }
        if (this.searchLogAdapter.getCount() > 0) {
            LinearLayout searchLayout = (LinearLayout) this.findViewById(R.id.stock_search);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    public static TextView getTipView(RzrqTransaction instance) {
        return instance.tipView;
    }

    /**
     * Rebuilds the three keyboard bindings: code (index 0, keyboard kind 0), price (index 1) and
     * volume (index 2). findFieldIndex returns these indexes and onKey tests them, so index 0 must
     * stay the code field. Only the code keyboard reports back to this page as a
     * PriceSelectListener.
     */
    private void initEditFields() {
        if (this.editFields == null) {
            this.editFields = new ArrayList();
        }
        this.editFields.clear();
        KeyboardHelper codeKeyboard = new KeyboardHelper(this.getContext(), 0);
        codeKeyboard.attach(this.stockCodeInput);
        codeKeyboard.setListener((PriceSelectListener) this);
        FocusBinding entry = new FocusBinding(this, null);
        entry.view = this.stockCodeInput;
        entry.keyboard = codeKeyboard;
        entry.index = 0;
        this.editFields.add(entry);
        KeyboardHelper priceKeyboard = new KeyboardHelper(this.getContext(), 1);
        priceKeyboard.attach(this.priceInput);
        entry = new FocusBinding(this, null);
        entry.view = this.priceInput;
        entry.keyboard = priceKeyboard;
        entry.index = 1;
        this.editFields.add(entry);
        KeyboardHelper amountKeyboard = new KeyboardHelper(this.getContext(), 2);
        amountKeyboard.attach(this.volumeInput);
        entry = new FocusBinding(this, null);
        entry.view = this.volumeInput;
        entry.index = 2;
        entry.keyboard = amountKeyboard;
        this.editFields.add(entry);
    }

    public static Button getConditionButton(RzrqTransaction instance) {
        return instance.conditionButton;
    }

    private void clearFiveLevel() {
        this.fiveLevelView.clearData();
    }

    public static Button getBuyButton(RzrqTransaction instance) {
        return instance.buyButton;
    }

    /**
     * Sends the code query for the text now in the input, under transactionCode. buildCodeQuery
     * never returns null, so the request is always sent; its body carries reqtype 262144 and the
     * input text as control 2102.
     */
    private void sendCodeQuery() {
        String req = this.buildCodeQuery();
        if (req != null) {
            req = "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + this.stockCodeInput.getText().toString();
            RequestSender.sendRequest(2604, this.transactionCode, this.getPageId(), req);
        }
    }

    private String buildCodeQuery() {
        String code = this.stockCodeInput.getText().toString();
        StringBuilder req = new StringBuilder();
        req.append("reqtype=").append("262144").append("\n").append("ctrlcount=").append(1).append("\n").append("ctrlid_0=").append("2102").append("\n").append("ctrlvalue_0=").append(code);
        return req.toString();
    }

    public static boolean isCreditSell(RzrqTransaction instance) {
        return instance.isCreditSell;
    }

    /**
     * Registry id used as the page id on every request; -1 when the registry throws.
     */
    private int getPageId() {
        int id = -1;
        try {
            id = InstanceRegistry.getInstanceId(this);
        } catch (RequestException ex) {
            ex.printStackTrace();
        }
        return id;
    }

    public static TextView getLimitDownView(RzrqTransaction instance) {
        return instance.limitDownView;
    }

    public static CheckBox getShijiaCheckBox(RzrqTransaction instance) {
        return instance.shijiaCheckBox;
    }
    /**
     * Picks the first market-order method for the current market: market '0' uses the type-0 lists
     * and '1' the type-1 lists, setting both the spinner text and shijiaType. For any other market
     * type, or when that name array is null, the previous choice stays.
     */
    private void applyShijiaType() {
        if (this.marketType != null) {
            String marketType = this.marketType;
            if (marketType.equals("0")) {
                this.selectedTypeIndex = 0;
                if (this.typeNameArray0 != null) {
                    this.shijiaSpinner.setText(this.typeNameArray0[this.selectedTypeIndex]);
                    this.shijiaType = (String) this.typeCodes0.elementAt(this.selectedTypeIndex);
                }
            } else if (marketType.equals("1")) {
                this.selectedTypeIndex = 0;
                if (this.typeNameArray1 != null) {
                    this.shijiaSpinner.setText(this.typeNameArray1[this.selectedTypeIndex]);
                    this.shijiaType = (String) this.typeCodes1.elementAt(this.selectedTypeIndex);
                }
            }
        }
    }

    public static RzrqDebtQueryPage getDebtQueryPage(RzrqTransaction instance) {
        return instance.debtQueryPage;
    }

    /**
     * Called from receive for the first quote that arrives after a stock came in as a runtime
     * param.
     */
    private void scheduleDelayedLoad() {
        // A new single-thread executor is created for each call and shut down once the task is
        // queued. The task runs once, 100 ms later, and is chosen by whether the trade type is 4.
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        if (this.tradeType != 4) {
            scheduledExecutorService.schedule(new DelayedLoadTask(this), 100L, TimeUnit.MILLISECONDS);
        } else {
            scheduledExecutorService.schedule(new AltDelayedLoadTask(this), 100L, TimeUnit.MILLISECONDS);
        }
        scheduledExecutorService.shutdown();
    }

    public static RzrqFinancingMark getFinancingMarkView(RzrqTransaction instance) {
        return instance.financingMarkView;
    }

    public static int getPageId(RzrqTransaction instance) {
        return instance.getPageId();
    }

    public static String getMarketType(RzrqTransaction instance) {
        return instance.marketType;
    }

    public static String[] getTypeNameArray0(RzrqTransaction instance) {
        return instance.typeNameArray0;
    }

    public static int getSelectedTypeIndex(RzrqTransaction instance) {
        return instance.selectedTypeIndex;
    }

    public static SelectionHelper getRefreshHandler(RzrqTransaction instance) {
        return instance.refreshHandler;
    }

    public static String[] getTypeNameArray1(RzrqTransaction instance) {
        return instance.typeNameArray1;
    }

    /**
     * Returns 0 and ignores the text.
     */
    public int OnNotifyProcess(String text) {
        return 0;
    }

    /**
     * Resets the form: labels get their placeholder texts, the limit prices are dropped, the
     * availability views are hidden, price and volume are emptied, and the runtime transfer stock
     * is set to null. The code field is emptied only when subMsg is true, so clear(false) keeps a
     * typed code. onCheckedChanged and onClick compare against the placeholder stock-name text to
     * tell whether a stock is loaded.
     */
    public void clear(boolean subMsg) {
        this.stockNameView.setText("\u80a1\u7968\u540d\u79f0");
        // A plain type 2 sale labels this view for the current price, matching what
        // handleStockInfo writes there.
        if (this.tradeType == 2 && !this.isCreditSell) {
            this.limitDownView.setText("\u73b0\u4ef7");
        } else {
            this.limitDownView.setText("\u8dcc\u505c\u4ef7");
        }
        this.shijiaSpinner.setText("\u4e0d\u652f\u6301\u5e02\u4ef7\u59d4\u6258");
        this.limitUpView.setText("\u6da8\u505c\u4ef7");
        this.limitDownPrice = null;
        this.limitUpPrice = null;
        if (this.proportionView != null) {

        }
        if (this.promiseMoneyView != null) {

        }
        if (this.totalDebtView != null) {
            this.totalDebtView.setText("\u8d1f\u503a\u603b\u989d\uff1a");
        }
        if (this.totalOwnView != null) {
            this.totalOwnView.setText("\u5c1a\u6b20\u603b\u91d1\u989d\uff1a");
        }
        this.canBuyView.setVisibility(View.INVISIBLE);
        this.canBuyVolumeView.setVisibility(View.INVISIBLE);
        if (subMsg) {
            this.stockCodeInput.setText((CharSequence) null);
        }

        this.priceInput.setText((CharSequence) null);
        this.volumeInput.setText((CharSequence) null);

        this.clearFocus();
        AppContext.getInstance().getRuntimeDataManager().setTransStock(null);
    }

    /**
     * Cursor over the ten newest search log entries.
     */
    public SearchLogCursor getSearchLogCursor() {
        return RequestSender.querySearchLog(10);
    }

    /**
     * Hides all bound keyboards and reports false.
     */
    @Override
    public boolean hideSoftKeyboard() {
        this.findFieldIndex((View) null);
        return false;
    }
    /**
     * Reads the trade type from attribute index 0 (default 1) and fixes the transaction code and
     * side: type 1 buys with 1951, 2 sells with 1952, 3 sells with 1954 and 4 buys with 1953.
     * Other values leave both at their defaults. The market config then fills the market-order
     * lists.
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, CurveAttrs.TRANSACTION);
        this.tradeType = array.getInt(0, 1);
        if (this.tradeType == 1) {
            this.isBuyType = true;
            this.transactionCode = 1951;
        } else if (this.tradeType == 2) {
            this.transactionCode = 1952;
            this.isBuyType = false;
        } else if (this.tradeType == 3) {
            this.transactionCode = 1954;
            this.isBuyType = false;
        } else if (this.tradeType == 4) {
            this.transactionCode = 1953;
            this.isBuyType = true;
        }
        // The typed array must be recycled after its last read.
        array.recycle();
        this.configMap = AppContext.getInstance().getRuntimeDataManager().getMarketDec();
        if (this.configMap != null) {
            this.initTypeLists();
        }
    }

    /**
     * '100' and '7' match; '0', '012', '' and '1.5' do not.
     */
    public boolean isDigital(String value) {
        return MATCHER2.matcher(value).matches();
    }

    @Override
    public void lock() {
    }
    @Override
    public void notifyDialogClick(boolean confirmed, int which) {
    }

    /**
     * A picked column becomes the current stock, carrying its columnMarkets entry as the available
     * volume. The quote view request and a message 3 query then follow, as for other selections.
     */
    @Override
    public void notifySelectColumn(int columnIndex) {
        if (this.columnCodes != null && this.columnMarkets != null) {
            if (columnIndex <= this.columnCodes.length && columnIndex <= this.columnMarkets.length) {
                this.currentStock = new EQBasicStockInfo(null, this.columnCodes[columnIndex]);
                this.currentStock.availableVolume = this.columnMarkets[columnIndex];
                this.fiveLevelView.setStockInfo(this.currentStock);
                this.fiveLevelView.request();
                this.clearFocus();
                Message msg = new Message();
                msg.what = 3;
                msg.obj = this.currentStock.mStockCode;
                this.uiHandler.sendMessage(msg);
            }

        }
    }

    /**
     * A price picked in the quote view fills the price field, focuses it and moves the cursor to
     * the end. Null, empty and '--' are ignored.
     */
    @Override
    public void notifySelectPrice(String price) {
        if (price != null && !"".equals(price) && !"--".equals(price)) {
            this.priceInput.setText(price);
            this.priceInput.requestFocus();
            Editable editable = this.priceInput.getText();
            if (editable != null) {
                String text = editable.toString();
                if (text != null) {
                    Selection.setSelection(editable, text.length());
                }
            }
        }
    }

    /**
     * info must not be null, because its code is read. The stock is queried the same way as a
     * column pick, through message 3.
     */
    @Override
    public void notifySelectStock(EQBasicStockInfo info) {
        this.currentStock = info;
        this.fiveLevelView.setStockInfo(this.currentStock);
        this.fiveLevelView.request();
        this.clearFocus();
        Message msg = new Message();
        msg.what = 3;
        msg.obj = info.mStockCode;
        this.uiHandler.sendMessage(msg);
    }

    @Override
    public void onActivity() {
    }
    /**
     * Stops quote handling through isInBackground, brings the quote panel back without animation,
     * releases the keyboards, and empties the suggestion and history adapters.
     */
    @Override
    public void onBackground() {
        this.isInBackground = true;
        this.showStockPanelIfHidden(false);
        this.resetStockViews();
        this.refreshAdapters();
        if (this.tradeType == 4) {
        }
    }

    /**
     * Checking the box swaps the price row for the market-order row and, when a stock is loaded
     * (its name is not the placeholder), picks the first method for its market. Unchecking swaps
     * the rows back without changing shijiaType.
     */
    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        if (isChecked) {
            if (!this.stockNameView.getText().equals("\u80a1\u7968\u540d\u79f0")) {
                this.applyShijiaType();
            }
            this.hideSoftKeyboard();
            this.priceLayout.setVisibility(View.GONE);
            this.shijiaLayout.setVisibility(View.VISIBLE);
        } else {
            this.priceLayout.setVisibility(View.VISIBLE);
            this.shijiaLayout.setVisibility(View.GONE);
        }

    }
    /**
     * Handles every button and field tap. The buy and sale buttons submit through the type's order
     * path after checking the code and the market-order method. The code field enters search mode,
     * and the price and volume fields show their keyboards. The confirm buttons finish or abandon
     * an order; the remaining buttons step the price, navigate, go back, refresh or open the
     * method dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        ErrorMessage notice = new ErrorMessage(this);
        Message msg = new Message();
        if (id != R.id.btn_buy && id != R.id.btn_sale) {
            if (v == this.stockCodeInput) {
                this.hideStockPanel();
                this.findFieldIndex(v);
                this.hideBuyLayouts();
            } else if (v != this.priceInput && v != this.volumeInput) {
                RequestPacket req;
                EQGotoParam rzrqParam = null;
                // Confirm OK sends the confirmation that matches the type and flags. A checked
                // market-order box sends 'reqctrl=5122', except on a plain type 2 sale. For types
                // 1 (non-credit), 3 and 4, that confirmation uses the same code mapYearCode gave
                // the order, for example 1985 for type 1. The form and the current stock are then
                // cleared.
                if (v == this.confirmOkButton) {
                    this.buyButton.setClickable(true);
                    if (this.tradeType == 1) {
                        if (this.isCreditBuy) {
                            if (this.shijiaCheckBox.isChecked()) {
                                RequestSender.sendRequest(2604, 1983, this.getPageId(), "reqctrl=5122");
                            } else {
                                RequestSender.sendRequest(2604, 1993, this.getPageId(), "");
                            }
                        } else {
                            if (this.shijiaCheckBox.isChecked()) {
                                RequestSender.sendRequest(2604, 1985, this.getPageId(), "reqctrl=5122");
                            } else {
                                RequestSender.sendRequest(2604, 1955, this.getPageId(), "");
                            }
                        }
                    } else if (this.tradeType == 2) {
                        if (this.isCreditSell) {
                            if (this.shijiaCheckBox.isChecked()) {
                                RequestSender.sendRequest(2604, 1984, this.getPageId(), "reqctrl=5122");
                            } else {
                                RequestSender.sendRequest(2604, 1995, this.getPageId(), "");
                            }
                        } else {
                            RequestSender.sendRequest(2604, 1956, this.getPageId(), "");
                        }
                    } else if (this.tradeType == 3) {
                        if (this.shijiaCheckBox.isChecked()) {
                            RequestSender.sendRequest(2604, 1976, this.getPageId(), "reqctrl=5122");
                        } else {
                            RequestSender.sendRequest(2604, 1958, this.getPageId(), "");
                        }
                    } else if (this.tradeType == 4) {
                        if (this.shijiaCheckBox.isChecked()) {
                            RequestSender.sendRequest(2604, 1964, this.getPageId(), "reqctrl=5122");
                        } else {
                            RequestSender.sendRequest(2604, 1957, this.getPageId(), "");
                        }
                    }
                    this.clearFiveLevel();
                    this.clear(true);
                    this.currentStock = null;
                    if (this.confirmDialog != null) {
                        this.confirmDialog.dismiss();
                    }
                } else if (v == this.confirmCancelButton) {
                    if (this.confirmDialog != null) {
                        this.confirmDialog.dismiss();
                    }
                    this.buyButton.setClickable(true);
                    // A code shorter than 6 characters reports "stock not exist" as a type-4
                    // message. Otherwise, a type-3 message re-queries the typed code.
                    if (this.stockCodeInput.getText().toString().length() < 6) {
                        msg.what = 4;
                        ErrorMessage.setType(notice, 0);
                        ErrorMessage.setText(notice, this.getResources().getString(R.string.stock_not_exist));
                        msg.obj = notice;
                        this.uiHandler.sendMessage(msg);
                    } else {
                        msg.what = 3;
                        msg.obj = this.stockCodeInput.getText().toString();
                        this.uiHandler.sendMessage(msg);
                    }
                } else if (v == this.priceSubButton) {
                    // Steps down by 0.01, never below the limit-down price when one is known.
                    // Example: 10.00 becomes 9.99, and with a limit of 9.99 a second tap stays at
                    // 9.99. The result is written with two decimals and the cursor is moved to the
                    // end.
                    String p = this.priceInput.getText().toString();
                    if (p != null && !"".equals(p)) {
                        this.priceInput.requestFocus();
                        double price = Double.parseDouble(p);
                        price -= 0.01;
                        if (this.limitDownPrice != null) {
                            double limitD = Double.parseDouble(this.limitDownPrice);
                            if (price <= limitD) {
                                price = limitD;
                            }
                        }
                        this.priceInput.setText(this.priceFormat.format(price));
                        Editable priceText = this.priceInput.getText();
                        if (priceText != null) {
                            String content = priceText.toString();
                            if (content != null) {
                                Selection.setSelection(priceText, content.length());
                            }
                        }
                    }
                } else if (v == this.priceAddButton) {
                    // Steps up by 0.01, capped at the limit-up price: 10.99 with a limit of 11.00
                    // gives 11.00, and another tap stays at 11.00.
                    String p = this.priceInput.getText().toString();
                    if (p != null && !"".equals(p)) {
                        this.priceInput.requestFocus();
                        double price = Double.parseDouble(p);
                        price += 0.01;
                        if (this.limitUpPrice != null) {
                            double limitU = Double.parseDouble(this.limitUpPrice);
                            if (price >= limitU) {
                                price = limitU;
                            }
                        }
                        this.priceInput.setText(this.priceFormat.format(price));
                        Editable priceText = this.priceInput.getText();
                        if (priceText != null) {
                            String content = priceText.toString();
                            if (content != null) {
                                Selection.setSelection(priceText, content.length());
                            }
                        }
                    }
                } else if (id == R.id.btnSx) {
                    // Request for the conditions page. Trade types 1 and 2 pick different target
                    // params, and their credit variants also set navigation frame 2658. Types 3
                    // and 4 have this button hidden.
                    req = new RequestPacket(0, 2670);
                    if (this.tradeType == 1) {
                        if (this.isCreditBuy) {
                            rzrqParam = new EQGotoParam(0, 2659);
                            req.setmPageNaviFrameId(2658);
                        } else {
                            rzrqParam = new EQGotoParam(5, 2670);
                        }
                    } else if (this.tradeType == 2) {
                        if (this.isCreditSell) {
                            rzrqParam = new EQGotoParam(0, 2660);
                            req.setmPageNaviFrameId(2658);
                        } else {
                            rzrqParam = new EQGotoParam(5, 2671);
                        }
                    }
                    req.setParam(rzrqParam);
                    RequestSender.dispatch(req);
                } else if (id == R.id.btnFh) {
                    // Back from the order layout releases the keyboards and leaves the page. Back
                    // from search mode returns to the order layout and clears the form.
                    if (this.buyStockLayout.getVisibility() == View.VISIBLE) {
                        this.resetStockViews();
                        RequestSender.dispatchBack(new BackEvent(1));
                    } else {
                        this.findFieldIndex((View) null);
                        this.showStockPanelIfHidden(true);
                        this.clear(true);
                        this.clearFocus();
                    }
                } else if (id == R.id.btn_refresh) {
                    if (this.tradeType == 2) {

                    }
                    // Refresh re-queries only a 6-character code, through message 3, which clears
                    // the form and queries again.
                    String input = this.stockCodeInput.getText().toString();
                    if (input != null && input.length() == 6) {
                        this.stockCodeInput.setText(input);
                        msg.what = 3;
                        msg.obj = input;
                        this.uiHandler.sendMessage(msg);
                    }
                } else if (id == R.id.spinner_shijia_weituo) {
                    // The method dialog opens only with a stock loaded. It then also needs the
                    // market-order row hidden (8 is View.GONE) or the spinner showing a real
                    // method rather than the placeholder that clear() writes.
                    if (!this.stockNameView.getText().equals("\u80a1\u7968\u540d\u79f0") && (this.shijiaLayout.getVisibility() == 8 || !this.shijiaSpinner.getText().toString().equals("\u4e0d\u652f\u6301\u5e02\u4ef7\u59d4\u6258"))) {
                        this.showShiJiaDialog();
                    }
                }
            } else {
                this.findFieldIndex(v);
            }
        } else {
            // Keyboards are hidden before the inputs are read.
            this.findFieldIndex((View) null);
            String stockcode = this.stockCodeInput.getText().toString();
            if (stockcode != null && !"".equals(stockcode)) {
                // With the market-order row showing but the spinner still on its placeholder, no
                // method has been chosen, so the order is refused with a message.
                if (this.shijiaLayout.getVisibility() != 8 && this.shijiaSpinner.getText().toString().equals("\u4e0d\u652f\u6301\u5e02\u4ef7\u59d4\u6258")) {
                    ErrorMessage.setType(notice, 0);
                    ErrorMessage.setText(notice, this.getResources().getString(R.string.shijia_input_first));
                    msg.what = 4;
                    msg.obj = notice;
                    this.uiHandler.sendMessage(msg);
                } else {
                    if (this.tradeType == 1) {
                        this.submitPrimaryOrder();
                    } else if (this.tradeType == 2) {
                        this.submitSecondaryOrder();
                    } else if (this.tradeType == 3) {
                        this.submitSecondaryOrder();
                    } else if (this.tradeType == 4) {
                        this.submitPrimaryOrder();
                    }
                    // The volume is cleared right after the request is built, whether or not
                    // validation passed.
                    this.volumeInput.setText((CharSequence) null);
                }
            } else {
                ErrorMessage.setType(notice, 0);
                ErrorMessage.setText(notice, this.getResources().getString(R.string.security_input_first));
                msg.what = 4;
                msg.obj = notice;
                this.uiHandler.sendMessage(msg);
            }
        }

    }

    /**
     * initViews runs once the child views exist.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.initViews();
    }
    /**
     * A field that gains focus gets its keyboard. The code field also moves its cursor to the end
     * and switches to search mode, hiding the quote panel and the order block.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.findFieldIndex(v);
            if (v == this.stockCodeInput) {
                Editable v1 = this.stockCodeInput.getText();
                if (v1 != null) {
                    String v2 = v1.toString();
                    if (v2 != null) {
                        Selection.setSelection(v1, v2.length());
                    }
                }
                this.hideStockPanel();
                this.hideBuyLayouts();
            }
        }
    }
    /**
     * For credit sell on type 2, and for types 3 and 4, refreshes the debt list and leaves search
     * mode; a plain type 2 sale refreshes the financing mark list instead. It then rebuilds the
     * keyboard bindings released in onBackground and restores the market-order checkbox from the
     * preference that onRemove saved for this trade type. Setting the checkbox fires
     * onCheckedChanged.
     */
    @Override
    public void onForeground() {
        this.isInBackground = false;
        if (this.tradeType == 2 && this.isCreditSell) {
            this.debtQueryPage.sendRefreshRequest();
            this.animateSearchLayout(false);
        } else if (this.tradeType == 3 || this.tradeType == 4) {
            this.debtQueryPage.sendRefreshRequest();
            this.animateSearchLayout(false);
        }
        if (this.tradeType == 2 && !this.isCreditSell) {
            this.conditionButton.setVisibility(View.GONE);
            this.financingMarkView = (RzrqFinancingMark) this.findViewById(R.id.rqbd_stock_list);
            this.financingMarkView.sendRefreshRequest();
        }
        this.clearFocus();
        this.initEditFields();
        if (!this.listPanelShown) {
            if (AppContext.getInstance().getRuntimeDataManager().isUseShijia(this.tradeType)) {
                this.priceLayout.setVisibility(View.GONE);
                this.shijiaLayout.setVisibility(View.VISIBLE);
                this.shijiaCheckBox.setChecked(true);
            } else {
                this.priceLayout.setVisibility(View.VISIBLE);
                this.shijiaLayout.setVisibility(View.GONE);
                this.shijiaCheckBox.setChecked(false);
            }

        }
    }
    /**
     * Acts only on IME action id 7. When suggestions exist, the first one is recorded and selected
     * through message 6. Otherwise, typed text that passes StockCodeValidator is selected through
     * message 8, which keeps the code field. Errors while reading the first suggestion are
     * swallowed.
     */
    @Override
    public void onImeAction() {
        if (this.stockCodeInput != null && this.stockCodeInput.getImeActionId() == 7) {
            if (this.stockSearchAdapter.getCount() > 0) {
                try {
                    String text = this.stockSearchAdapter.getStockCode(0);
                    this.recordSearch(text);
                    this.selectStock(text, 6);
                } catch (Exception ex) {
                }
            } else {
                String text = this.stockCodeInput.getText().toString();
                if (StockCodeValidator.isStockCode(text)) {
                    this.selectStock(text, 8);
                }
            }

        }
    }

    /**
     * Turns a tap into a code. On the main list, types other than 3 get a history entry (recorded
     * again) and type 3 gets a debt row. Any other list is the suggestion dropdown, whose pick is
     * recorded. The code is then selected through message 6.
     */
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        String text = null;
        if (parent == this.listView) {
            if (this.tradeType != 3) {
                if (this.searchLogAdapter == null) {
                    return;
                }
                text = this.searchLogAdapter.getStockCode(position);
                this.recordSearch(text);
            } else {
                if (this.debtListAdapter == null) {
                    return;
                }
                text = this.debtListAdapter.getStockCode(position);
            }
        } else {
            if (this.stockSearchAdapter == null) {
                return;
            }
            text = this.stockSearchAdapter.getStockCode(position);
            this.recordSearch(text);
        }

        this.selectStock(text, 6);
    }

    /**
     * Acts on key-down only. The back key (4) first hides any keyboard. If none was showing, or it
     * was the code keyboard, back leaves search mode, and the press counts as handled only if the
     * panel was brought back. Hiding the price or volume keyboard always consumes the press.
     */
    @Override
    public boolean onKey(View target, int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        if (keyEvent.getAction() == 0) {
            handled = super.onKeyDown(keyCode, keyEvent);
            if (keyCode == 4) {
                int idx = this.findFieldIndex((View) null);
                handled = idx == -1 || idx == 0 ? this.showStockPanelIfHidden(false) : true;
            }
        }
        return handled;
    }

    @Override
    public void onPageFinishInflate() {
    }

    /**
     * Unregisters the page from the instance registry. Unless the list panel was shown, it also
     * saves whether the market-order box was checked for this trade type, so onForeground can
     * restore it.
     */
    @Override
    public void onRemove() {
        if (this.stockSearchAdapter != null) {
            this.stockSearchAdapter.setListener(this);
        }
        if (this.tradeType == 4) {

        }
        InstanceRegistry.unregister(this);
        if (!this.listPanelShown) {
            RuntimeDataManager uHandler = AppContext.getInstance().getRuntimeDataManager();
            if (this.shijiaCheckBox.isChecked()) {
                uHandler.setUseShijia(this.tradeType, true);
            } else {
                uHandler.setUseShijia(this.tradeType, false);
            }
        }
    }

    /**
     * A move on the list hides the keyboards; returning false lets the list scroll normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (v == this.listView && 2 == action) {
            this.findFieldIndex((View) null);
        }
        return false;
    }

    /**
     * Applies navigation input. Type 5 carries an integer: 2656 marks credit buy, 2657 marks
     * credit sell and shows the first list frame, and 2650 shows the list panel; both credit marks
     * post message 10 to relabel the buttons. Type 6 carries 'KEY=code': 'DBPSELL=123456' marks
     * credit sell and sets stock 123456, and any two-part value sets the stock. Type 0 carries
     * stock info.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            if (5 == param.getType()) {
                Object v = param.getValue();
                int code = (Integer) v;
                if (code == 2656) {
                    this.isCreditBuy = true;
                    this.uiHandler.sendEmptyMessage(10);
                } else if (code == 2657) {
                    this.isCreditSell = true;
                    this.listLayout1.setVisibility(View.VISIBLE);
                    this.listLayout2.setVisibility(View.GONE);
                    this.uiHandler.sendEmptyMessage(10);
                } else if (code == 2650) {
                    this.showListPanel();
                }
            } else if (6 == param.getType()) {
                String[] raw = ((String) param.getValue()).split("=");
                if (raw != null && raw.length == 2) {
                    String pair0 = raw[0];
                    String pair1 = raw[1];
                    if ("DBPSELL".equals(pair0)) {
                        this.isCreditSell = true;
                        this.uiHandler.sendEmptyMessage(10);
                    } else if ("DBPBUY".equals(pair0)) {
                        this.isCreditBuy = true;
                        this.uiHandler.sendEmptyMessage(10);
                    }
                    this.currentStock = new EQBasicStockInfo(null, pair1);
                }
            } else if (param.getType() == 0) {
                Object value = param.getValue();
                if (value instanceof EQBasicStockInfo) {
                    EQBasicStockInfo info = (EQBasicStockInfo) value;
                    if (info != null) {
                        this.currentStock = info;
                    }
                    // Credit sell, type 3 and type 4 query the stock now and set
                    // pendingStockRefresh, so the first quote triggers one delayed reload. A plain
                    // type 2 sale shows the list panel and queries without that flag. Other cases
                    // wait for request().
                    if (this.tradeType == 2 && this.isCreditSell || this.tradeType == 3 || this.tradeType == 4) {
                        this.pendingStockRefresh = true;
                        this.fiveLevelView.setStockInfo(this.currentStock);
                        this.fiveLevelView.request();
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = this.currentStock.mStockCode;
                        this.uiHandler.sendMessage(msg);
                    }
                    if (this.tradeType == 2 && !this.isCreditSell) {
                        this.showListPanel();
                        this.fiveLevelView.setStockInfo(this.currentStock);
                        this.fiveLevelView.request();
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = this.currentStock.mStockCode;
                        this.uiHandler.sendMessage(msg);
                    }
                }
            }

        }
    }

    /**
     * 反馈接口
     */
    @Override
    public void receive(StuffBaseStruct packet) {
        // Only hands packets to the UI thread: quotes as message 1 (dropped while in the
        // background), text replies as 2 and tables as 7. Other packet types are ignored.
        if (packet instanceof QuoteMessage) {
            if (!this.isInBackground) {
                QuoteMessage quoteMsg = (QuoteMessage) packet;
                Message msg = new Message();
                msg.what = 1;
                msg.obj = quoteMsg;
                this.uiHandler.sendMessage(msg);
                // The flag is cleared right away, so the delayed reload is scheduled only once per
                // runtime-param stock.
                if (this.pendingStockRefresh) {
                    this.scheduleDelayedLoad();
                    this.pendingStockRefresh = false;
                }
            }
        } else if (packet instanceof StuffTextStruct) {
            StuffTextStruct error = (StuffTextStruct) packet;
            int errCode = error.getId();
            Message msg = new Message();
            msg.what = 2;
            msg.obj = error;
            this.uiHandler.sendMessage(msg);
        } else if (packet instanceof TableResponse) {
            TableResponse tableResp = (TableResponse) packet;
            Message msg = new Message();
            msg.what = 7;
            msg.obj = tableResp;
            this.uiHandler.sendMessage(msg);
        }
    }
    /**
     * Without a login, shows the login toast and requests account data; with a login, re-queries
     * the current stock if there is one. Trade type 1 also posts its 20111 request in both cases.
     */
    @Override
    public void request() {
        String text = this.stockCodeInput.getText().toString();
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            this.requestAccountData();
        } else if (this.currentStock != null) {
            this.fiveLevelView.setStockInfo(this.currentStock);
            this.fiveLevelView.request();
            Message msg = new Message();
            msg.what = 3;
            msg.obj = this.currentStock.mStockCode;
            this.uiHandler.sendMessage(msg);
        }
        if (this.tradeType == 1) {
            RequestSender.postRequest(2604, 20111, this.getPageId(), "");
        }
    }

    @Override
    public void requestHelp(StuffBaseStruct packet) {
    }

    @Override
    public void requestNextPage(int page) {
    }

    /**
     * Posted so the dialog is built after the current event.
     */
    public void showShiJiaDialog() {
        this.post(new ShijiaDialogRunnable(this));
    }
    @Override
    public void unlock() {
    }

    /**
     * UI-thread messages: 1 quote, 2 text reply, 3 query a code, 4 input error, 5 not logged in,
     * 6 code picked from a list, 7 table, 8 typed code, 10 credit buy/sell page, 11 result panel
     * shown.
     */
    static class UiHandler extends Handler {
        private final RzrqTransaction page;

        UiHandler(RzrqTransaction page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    handleStockInfo(page, (QuoteMessage) msg.obj);
                    break;
                case 2:
                    showOrderResult(page, (StuffTextStruct) msg.obj);
                    break;
                // Order matters here: clear(true) empties the code field, the code is written
                // back, and only then is the query sent, because the query reads the field.
                case 3:
                    page.clear(true);
                    getStockCodeInput(page).setText((String) msg.obj);
                    requestCodeInfo(page, (String) msg.obj);
                    break;
                case 4:
                    showMessageDialog(page, (ErrorMessage) msg.obj);
                    break;
                case 5:
                    ToastUtil.makeText(page.getContext(), page.getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                // Works like message 3, but first leaves search mode with the volume field focused
                // once the slide ends.
                case 6:
                    showStockPanelIfHidden(page, true);
                    page.clear(true);
                    page.clearFocus();
                    getStockCodeInput(page).setText((String) msg.obj);
                    requestCodeInfo(page, (String) msg.obj);
                    break;
                case 7: {
                    handleListData(page, (TableResponse) msg.obj);
                    StockListAdapter2 adapter = getDebtListAdapter(page);
                    // The search block is shown only while the debt list has rows; type 4 is left
                    // as it is.
                    if (getTradeType(page) != 4 && adapter != null) {
                        LinearLayout searchLayout = (LinearLayout) page.findViewById(R.id.stock_search);
                        searchLayout.setVisibility(adapter.getCount() <= 0 ? View.GONE : View.VISIBLE);
                    }
                    break;
                }
                // A typed code: the panel returns without moving focus, and clear(false) keeps the
                // field text, which the query then reads.
                case 8:
                    showStockPanelIfHidden(page, false);
                    page.clear(false);
                    requestCodeInfo(page, (String) msg.obj);
                    break;
                case 10:
                    // Relabels the order button for the credit flag; credit buy is tested first.
                    if (isCreditBuy(page)) {
                        getConditionButton(page).setVisibility(View.INVISIBLE);
                        getBuyButton(page).setText("信用买入");
                    } else if (isCreditSell(page)) {
                        getConditionButton(page).setVisibility(View.INVISIBLE);
                        getBuyButton(page).setText("信用卖出");
                        getLimitDownView(page).setText("跌停价");
                    }
                    break;
                case 11:
                    getShijiaCheckBox(page).setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the code text from before each edit; it is recorded with the chosen stock.
     */
    static class StockCodeWatcher implements TextWatcher {
        private final RzrqTransaction page;

        StockCodeWatcher(RzrqTransaction page) {
            this.page = page;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            setStockKeyword(page, s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * The amount needed is hidden while the volume or the price is empty.
     */
    static void hideAmountIfIncomplete(RzrqTransaction page) {
        String volume = getVolumeInput(page).getText().toString();
        String price = getPriceInput(page).getText().toString();
        if ("".equals(volume) || "".equals(price)) {
            getCanBuyVolumeView(page).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Re-checks the amount view after each volume edit.
     */
    static class VolumeWatcher implements TextWatcher {
        private final RzrqTransaction page;

        VolumeWatcher(RzrqTransaction page) {
            this.page = page;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            hideAmountIfIncomplete(page);
        }
    }

    /**
     * Re-checks the amount view after each price edit, including programmatic ones from the step
     * buttons and quote replies.
     */
    static class PriceWatcher implements TextWatcher {
        private final RzrqTransaction page;

        PriceWatcher(RzrqTransaction page) {
            this.page = page;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            hideAmountIfIncomplete(page);
        }
    }

    /**
     * Runs on the scheduler thread and posts the quote query for the current code to the UI.
     */
    static class DelayedLoadTask implements Runnable {
        private final RzrqTransaction page;

        DelayedLoadTask(RzrqTransaction page) {
            this.page = page;
        }

        @Override
        public void run() {
            page.post(new Runnable() {
                @Override
                public void run() {
                    requestCodeInfo(page, getStockCodeInput(page).getText().toString());
                }
            });
        }
    }

    /**
     * Runs on the scheduler thread and posts the debt list refresh to the UI (trade type 4).
     */
    static class AltDelayedLoadTask implements Runnable {
        private final RzrqTransaction page;

        AltDelayedLoadTask(RzrqTransaction page) {
            this.page = page;
        }

        @Override
        public void run() {
            page.post(new Runnable() {
                @Override
                public void run() {
                    RzrqDebtQueryPage debtPage = getDebtQueryPage(page);
                    if (debtPage != null) {
                        debtPage.sendRefreshRequest();
                    }
                }
            });
        }
    }

    /**
     * The shown 市价委托方式 dialog.
     */
    static class ShijiaPopup {
        private final Dialog dialog;

        ShijiaPopup(Dialog dialog) {
            this.dialog = dialog;
        }

        void dismiss() {
            dialog.dismiss();
        }
    }

    /**
     * 市价委托方式: market type "0" lists the type-0 names, "1" the type-1 names.
     */
    static class ShijiaDialogRunnable implements Runnable {
        private final RzrqTransaction page;

        ShijiaDialogRunnable(RzrqTransaction page) {
            this.page = page;
        }

        @Override
        public void run() {
            // No dialog is shown when the market type is neither '0' nor '1', or when its name
            // array is missing.
            String[] names = SelectionHelper.typeNames(page);
            if (names == null) {
                return;
            }
            // The list and the cancel button share refreshHandler. The popup wrapper is stored so
            // that handler can close it.
            AlertDialog dialog = new AlertDialog.Builder(page.getContext()).setTitle("市价委托方式")
                    .setSingleChoiceItems(names, getSelectedTypeIndex(page), getRefreshHandler(page))
                    .setNegativeButton("取消", getRefreshHandler(page)).create();
            setShijiaPopup(page, new ShijiaPopup(dialog));
            dialog.show();
        }
    }

    /**
     * A choice in the market-order dialog stores its index and method code and shows its name;
     * cancel keeps the last choice.
     */
    static class SelectionHelper implements DialogInterface.OnClickListener {
        private final RzrqTransaction page;
        private int index;

        SelectionHelper(RzrqTransaction page, int index) {
            this.page = page;
            this.index = index;
        }

        /**
         * Returns the name array for the current market type, or null for any other type.
         */
        static String[] typeNames(RzrqTransaction page) {
            String marketType = getMarketType(page);
            if ("0".equals(marketType)) {
                return getTypeNameArray0(page);
            } else if ("1".equals(marketType)) {
                return getTypeNameArray1(page);
            }
            return null;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Cancel passes a negative which, so only the dismissal below runs and the last choice
            // stays. A row index is applied only when it is within both the names and the codes.
            if (which >= 0) {
                String[] names = typeNames(page);
                // Any market type other than '0' uses the type-1 codes. typeNames has already
                // returned null in that case, so the check below rejects the choice.
                Vector codes = "0".equals(getMarketType(page)) ? getTypeCodes0(page) : getTypeCodes1(page);
                if (names != null && which < names.length && which < codes.size()) {
                    index = which;
                    setSelectedTypeIndex(page, index);
                    getShijiaSpinner(page).setText(names[index]);
                    setShijiaType(page, (String) codes.elementAt(index));
                }
            }
            // Closes the stored popup when one is set; otherwise closes the dialog that raised the
            // click.
            ShijiaPopup popup = getShijiaPopup(page);
            if (popup != null) {
                popup.dismiss();
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * The search block is hidden once it has slid away; with the flag set the volume input takes
     * the focus.
     */
    static class SearchAnimationListener implements Animation.AnimationListener {
        private final RzrqTransaction page;
        private final View searchView;
        private final boolean focusVolume;

        SearchAnimationListener(RzrqTransaction page, View searchView, boolean focusVolume) {
            this.page = page;
            this.searchView = searchView;
            this.focusVolume = focusVolume;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            searchView.setVisibility(View.GONE);
            if (focusVolume) {
                getVolumeInput(page).requestFocus();
            }
        }
    }

    /**
     * Closes the input error and moves the focus to the field that failed: 0 code, 1 price,
     * 2 volume.
     */
    static class ErrorOkListener implements DialogInterface.OnClickListener {
        private final RzrqTransaction page;
        private final int errCode;

        ErrorOkListener(RzrqTransaction page, int errCode) {
            this.page = page;
            this.errCode = errCode;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (errCode == 0) {
                getStockCodeInput(page).requestFocus();
            } else if (errCode == 1) {
                getPriceInput(page).requestFocus();
            } else if (errCode == 2) {
                getVolumeInput(page).requestFocus();
            }
        }
    }

    /**
     * A closed dialog gives the buy button back, which a sent order disabled.
     */
    static class MessageDismissListener implements DialogInterface.OnDismissListener {
        private final RzrqTransaction page;

        MessageDismissListener(RzrqTransaction page) {
            this.page = page;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            getBuyButton(page).setClickable(true);
        }
    }

    /**
     * Dismissing the plain reply alert re-enables the buy button.
     */
    static class ErrorDismissListener implements DialogInterface.OnDismissListener {
        private final RzrqTransaction page;

        ErrorDismissListener(RzrqTransaction page) {
            this.page = page;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            getBuyButton(page).setClickable(true);
        }
    }

    /**
     * Dismissing the confirm dialog by any means re-enables the buy button, so a cancelled
     * confirmation still allows a new order.
     */
    static class ConfirmDismissListener implements DialogInterface.OnDismissListener {
        private final RzrqTransaction page;

        ConfirmDismissListener(RzrqTransaction page) {
            this.page = page;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            getBuyButton(page).setClickable(true);
        }
    }
}
