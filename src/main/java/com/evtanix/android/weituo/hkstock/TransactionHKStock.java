/*
 * Runs a buy-or-sell order form with an HK$ exchange-rate display. The user enters a code, a price
 * and a volume; the view fetches quotes, price-step tables, the tradable quantity and the rate,
 * checks the input and submits the order through MiddlewareProxy. Replies arrive through receive,
 * receiveData and the inner request clients. Work that touches the UI goes to the main thread as
 * MyUIHandler messages or through post. isBuyState comes from the layout attributes and picks
 * between the buy and sell variants of requests, dialogs and theme resources. onFinishInflate must
 * run init, and onForeground must build the soft keyboard before the handlers that use it run;
 * onRemove tears down the clients, registry entries and listeners.
 */
package com.evtanix.android.weituo.hkstock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.common.net.NetWorkClientMultiple;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.util.Calendar;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Logger2;
import unnamed.StockListItem;
import unnamed.RuntimeDataManager;
import unnamed.ComponentPage;
import unnamed.QsInfoManager;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.ToastUtil;
import unnamed.IntPair;
import unnamed.InstanceRegistry;
import unnamed.PositionItem;
import unnamed.DataReceiver2;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;

public class TransactionHKStock extends RelativeLayout implements Component,
        DataReceiver, View.OnFocusChangeListener, View.OnClickListener, View.OnKeyListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, SoftKeyboard.OnImeActionListener,
        StockWDMMView.SelectChangeListener, WeiTuoChicangStockListHK.StockSelectListener,
        ComponentPage, DataReceiver2, PopupWindow.OnDismissListener,
        HexinSpinnerExpandView.SpinnerItemListener {
    public static final String TAG = "TransactionHKStock";
    /**
     * Formats prices after a +/- step with exactly three decimals, so 1.5 is shown as 1.500 and 12
     * as 12.000.
     */
    public static final DecimalFormat doubleFormat = new DecimalFormat("#0.000");
    /**
     * Whole-string match for positive integers without leading zeros: 100 matches, while 0, 0100
     * and 1.5 do not. The submit check uses it on the volume field.
     */
    public static final Pattern DIGITAL_PATTERN = Pattern.compile("[1-9]\\d*");
    /**
     * Created in init() and set to null in onRemove. receive checks it for null before sending,
     * but handleCode, request() and the dialog buttons use it without a check.
     */
    public MyUIHandler handler;

    /**
     * Last price-step table received; setTableStruct copies its columns into values and wraps them
     * in model for getPriceUnit.
     */
    public StuffTableStruct fileStruct;

    public TextView content_price_sub;
    public TextView content_price_add;

    public TextView content_volume_sub;
    public TextView content_volume_add;

    public TextView stockName;
    public EditText autoStockCode;
    public EditText stockPrice;
    public EditText stockVolume;
    public TextView couldbuyContentTv;
    public TextView huilvTv;

    public Button buyOrSaleButton;

    // 搜索记录或持仓列表
    public ListView listView;

    /**
     * Slide-out animation that hiddenListView plays on the search panel; onRemove sets it to null.
     */
    public Animation hiddenAnimation;

    // 是否处于后台，处于后台时不处理控件数据
    public boolean isInBackground = false;

    // 分类选择：两种：买入和卖出
    public boolean isBuyState;

    /**
     * Built in init(). Buy mode gets a log adapter built with setLimit(1) and no positions
     * adapter; sell mode adds a positions adapter, which listView then shows. onForeground resumes
     * it and onRemove pauses it.
     */
    public StockAdapterController controller;

    // 分类买入可买股数，分类卖出可卖股数，该变量存了可买或可卖值
    public String strMaxAvailableBuyValue;

    /**
     * Holdings list under the form. Its item picks come back through notifySelectStock, and
     * updataWeiTuoChicangStockListHK refreshes it with the frame id for the current side.
     */
    public WeiTuoChicangStockListHK WeiTuoChicangStockListHK;

    /**
     * Created on first use by the price watcher or the type popup. Its request is debounced, so
     * several quick price edits end up as one tradable-quantity query.
     */
    public PriceChangeRequestClient client;

    /**
     * Real-time quote view for the current code. Price picks made in it come back through
     * notifySelectPrice; onBackground stops its feed and onRemove detaches it.
     */
    public StockWDMMView stockWDMMView;

    /**
     * Stock handed over by the holdings list or by a runtime parameter; request() reloads it. A
     * confirmed order, or the back key with an invalid code, sets it back to null.
     */
    public EQBasicStockInfo stockInfo = null;

    /**
     * Makes init() a one-time setup, so listeners and watchers are not added twice if
     * onFinishInflate runs again.
     */
    public boolean isInit = false;

    /**
     * Container that the keyboard listener scrolls; while it is null, both keyboard callbacks
     * return without moving anything.
     */
    public View inputContainer = null;

    /**
     * Column ids of the price-step table, by position. getPriceUnit reads the columns at positions
     * 0, 1 and 2 as lower bound, upper bound and step.
     */
    public int[] columnNameid;
    public String[][] values;
    public TableModel model;
    /**
     * Price step used by the price +/- buttons. It is 0 until a table row matches, and with 0 the
     * buttons only reformat the current price.
     */
    public double subValue = 0D;
    /**
     * Step found by setTableStruct, kept in a field so that the runnable it posts can copy the
     * value into subValue later.
     */
    public double unit;
    /**
     * Step text of the matched table row, shown on both price +/- labels. Each getPriceUnit call
     * first resets it to "0".
     */
    public String priceSubValue;

    /**
     * Ctrl and table query clients; both register this view as their data delegate, so their
     * replies reach receiveData and not receive.
     */
    public CtrlDataNetWorkClientTask mCtrlDataNetWorkClient;
    public TableDataNetWorkClientTask mTableDataNetWorkClient;
    /**
     * Set while the code field holds 2 to 4 characters. When the text then reaches 5 characters,
     * the code watcher starts one auto search and clears the flag.
     */
    public boolean enlager = false;
    /**
     * Text and cursor position captured in beforeTextChanged, so the price watcher can roll back
     * an edit it rejects.
     */
    public String priceBeforeString = null;
    public int priceCursorIndex;

    // 类型选择
    public RelativeLayout mLayoutWtType = null;
    public RelativeLayout mLayoutType = null;
    public TextView mTextType = null;
    // 下拉框图标
    public ImageView mImageArrowType = null;

    /**
     * Rate text written by receiveData and then reformatted in place by the runnable that
     * receiveData posts.
     */
    public String huilv;
    // 类型
    public String[] mStrsType = null;
    // 类型选择弹出框
    public PopupWindow popupWindow = null;
    // 下拉框内容view
    public HexinSpinnerExpandView hexinSpinnerExpandView = null;

    /**
     * Order type index into mStrsType. The order carries it as control 2214 and the
     * tradable-quantity query as 34829. The code sets 0 or 1 from the clock and 2 for the 零股限价盘
     * case; the popup can set any listed index.
     */
    public int mSelectedTypeIndex = 0;
    /**
     * Right margin given to the stock content block when shrinkAET reveals the quote view.
     */
    public int dipWidth_7;

    /** 委托买入卖出确认页面 */
    public static final int TUISHI_CONFRIM_PAGEID = 1835;

    /**
     * Volume step for the volume +/- buttons, parsed from control 36648. clear() or an unparsable
     * value sets it to 0, and then both buttons leave a numeric volume unchanged.
     */
    public int transactionUnit = 0;

    public static final String SALE_CONFIRM_TYPE = "确认卖出";
    public static final String BUY_CONFIRM_TYPE = "确认买入";
    /**
     * Static and mutable: createErroDialog writes 2682 here in sell mode, and every instance of
     * the class shares that value.
     */
    public static int FRAMEID = 2604;

    /**
     * The what codes of MyUIHandler. receive, the dialogs, handleCode and request() send them so
     * that view changes happen on the handler's thread.
     */
    public static final int HANDLER_CTRL_UPDATE = 1;
    public static final int HANDLER_TEXT_UPDATE = 2;
    public static final int HANDLER_SET_EDIT_CODE = 3;
    public static final int HANDLER_EDIT_ERRO = 4;
    public static final int HANDLER_LOGIN_FIRST = 5;
    public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 6;
    public static final int HANDLER_TABLE_UPDATE = 7;
    public static final int HANDLER_AUTO_SEARCH = 8;
    public static final int HANDLER_SHOW_ALERTDIALOG = 9;

    // 收到可买卖数量后是否重新判断委托类型
    public boolean isweituocelue = true;

    public TransactionHKStock(Context context,
                              AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public TransactionHKStock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Does not call init(context, attrs), so isBuyState keeps its default false and the view works
     * as the sell form.
     */
    public TransactionHKStock(Context context) {
        super(context);
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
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

    /**
     * Reads the first attribute of the Transaction styleable as isBuyState; it defaults to buy
     * when the layout leaves it out. recycle() releases the TypedArray after the read.
     */
    public void init(Context context, AttributeSet attri) {
        TypedArray attrs = context.obtainStyledAttributes(attri, R.styleable.Transaction);
        isBuyState = attrs.getBoolean(0, true);
        attrs.recycle();
    }

    /**
     * Resets the form for a new stock, and also empties the code field when isshowCode is true. It
     * unlocks the type selector that changeWeituoType may have locked and removes the stock from
     * the runtime data manager. It ends with changeWtTypeByTime, so after a reset the order type
     * follows the clock again and replaces any odd-lot or user choice.
     */
    public void clear(boolean isshowCode) {
        stockName.setText("股票名称");
        if (isshowCode) {
            autoStockCode.setText(null);
        }
        stockPrice.setText(null);
        stockVolume.setText(null);

        couldbuyContentTv.setText("");
        huilvTv.setText("");
        content_volume_sub.setText("");
        content_volume_add.setText("");
        subValue = 0;
        transactionUnit = 0;
        model = null;
        mLayoutType.setClickable(true);
        // Sell mode resets the tradable quantity to the empty string, which is the exact value
        // PriceChangeRequestClient.request checks before it queries again.
        if (!isBuyState) {
            strMaxAvailableBuyValue = "";
        }
        clearFocus();
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null) {
            dataManager.setTransStock(null);
        }
        changeWtTypeByTime();
    }

    // 界面消息处理
    @SuppressLint("HandlerLeak")
    public class MyUIHandler extends Handler {
        /**
         * Runs on the looper of the thread that called init(). Depending on what, obj holds a ctrl
         * struct, a text struct, a table struct, a code string or an ErrorInfo.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CTRL_UPDATE:
                    setCtrlStruct((StuffCtrlStruct) msg.obj);
                    break;
                case HANDLER_TEXT_UPDATE:
                    // A text reply to an order ends the submit lock set in getRequestStock. The
                    // button is re-enabled before the dialog is built, so it works again even when
                    // createDialog returns early.
                    buyOrSaleButton.setClickable(true);
                    createDialog((StuffTextStruct) msg.obj);
                    break;
                case HANDLER_SET_EDIT_CODE:
                    // Keeps the code text, sets the code again and sends the ctrl, table and edit
                    // queries for it. Setting the text also runs the code watcher.
                    clear(false);
                    if (autoStockCode != null) {
                        autoStockCode.setText((String) msg.obj);
                    }
                    requestEditStockCode((String) msg.obj);
                    break;
                case HANDLER_EDIT_ERRO:
                    createErroDialog((ErrorInfo) msg.obj);
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(),
                            getContext().getResources().getString(R.string.login_first),
                            4000, 1).show();
                    break;
                case HANDLER_SET_EDIT_CODE_FROM_LIST:
                    // Reveals the quote view, clears the whole form including the code, then
                    // writes the chosen code and loads it.
                    setCtrlVisibility(true);
                    clear(true);
                    clearFocus();
                    if (autoStockCode != null) {
                        autoStockCode.setText((String) msg.obj);
                    }
                    clearFocus();
                    requestEditStockCode((String) msg.obj);
                    break;
                case HANDLER_TABLE_UPDATE:
                    if (msg.obj instanceof StuffTableStruct) {
                        // Passes 2103 and 2102, the ids that setCtrlStruct and the ctrl query use
                        // for name and code, to the positions adapter.
                        controller.getPositionsAdapter().handleTableData((StuffTableStruct) msg.obj,
                                2103, 2102);
                    }
                    // In this case the search panel stays visible only while the positions adapter
                    // exists and has rows.
                    findViewById(R.id.stock_search).setVisibility(
                            (controller.getPositionsAdapter() == null
                                    || controller.getPositionsAdapter().getCount() <= 0 ? GONE
                                    : VISIBLE));
                    break;
                case HANDLER_AUTO_SEARCH:
                    // Same flow as a list pick, except clear(false) keeps the typed code and does
                    // not erase it.
                    setCtrlVisibility(false);
                    clear(false);
                    requestEditStockCode((String) msg.obj);
                    break;
                case HANDLER_SHOW_ALERTDIALOG:
                    buyOrSaleButton.setClickable(true);
                    showAlertDialog((StuffTextStruct) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called when a price is picked in the quote view. Null, blank and "--" are ignored; any other
     * value is written to the price field and the cursor goes to its end. Writing the text runs
     * the price watcher, which updates the step and schedules a tradable-quantity query.
     */
    @Override
    public void notifySelectPrice(String price) {
        if (price != null && !"".equals(price) && !"--".equals(price)) {
            stockPrice.setText(price);
            stockPrice.requestFocus();
            Editable endable = stockPrice.getText();
            if (endable != null) {
                String text = endable.toString();
                if (text != null) {
                    Selection.setSelection(endable, text.length());
                }
            }
        }

    }

    /**
     * Holdings-list pick: the quote starts at once for that stock, and the code load is queued on
     * the handler so it runs after the quote request.
     */
    @Override
    public void notifySelectStock(EQBasicStockInfo stockInfo) {
        this.stockInfo = stockInfo;
        stockWDMMView.setStockInfo(this.stockInfo);
        stockWDMMView.request();
        clearFocus();
        Message msg = Message.obtain();
        msg.what = HANDLER_SET_EDIT_CODE;
        msg.obj = stockInfo.mStockCode;
        handler.sendMessage(msg);
    }

    // 分发收到的数据到界面线程
    @Override
    public void receive(StuffBaseStruct instuff) {
        if (instuff instanceof StuffCtrlStruct) {
            if (isInBackground) {
                return;
            }
            StuffCtrlStruct ctrlData = (StuffCtrlStruct) instuff;
            Message mes = Message.obtain();
            mes.what = HANDLER_CTRL_UPDATE;
            mes.obj = ctrlData;
            if (handler != null) {
                handler.sendMessage(mes);
            }
        } else if (instuff instanceof StuffTextStruct) {
            StuffTextStruct tips = (StuffTextStruct) instuff;
            int number = tips.getId();
            Message mes = Message.obtain();
            if (number == 3047) {
                mes.what = HANDLER_SHOW_ALERTDIALOG;
                mes.obj = tips;
                if (handler != null) {
                    handler.sendMessage(mes);
                }
            } else {
                mes.what = HANDLER_TEXT_UPDATE;
                mes.obj = tips;
                if (handler != null) {
                    handler.sendMessage(mes);
                }
            }
        } else if (instuff instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) instuff;
            Message message = Message.obtain();
            message.what = HANDLER_TABLE_UPDATE;
            message.obj = tableStruct;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Fills in the name, price and volume step from the edit-query reply. Each control's content
     * is split on newlines and its second line is used. Single-line price or step content is
     * ignored, but a single-line name is shown as it is.
     */
    private void setCtrlStruct(StuffCtrlStruct ctrlData) {
        if (ctrlData == null) {
            return;
        }
        String tmp;

        strStockName = ctrlData.getCtrlContent(2103);
        if (strStockName != null) {
            String[] temp = strStockName.split("\n");
            if (temp.length > 1) {
                strStockName = temp[1];
            }
            if (stockName != null) {
                stockName.setText(strStockName);
            }
        }

        tmp = ctrlData.getCtrlContent(2127);
        if (tmp != null) {
            String[] temp = tmp.split("\n");
            if (temp.length > 1) {
                tmp = temp[1];
                if (stockPrice != null) {
                    stockPrice.setText(tmp);
                }
            }
        }

        // Control 36648 gives the volume step, and text that does not parse becomes 0. A positive
        // step is shown on both volume labels and checks the order type again; a negative value
        // leaves the labels as they were.
        tmp = ctrlData.getCtrlContent(36648);
        if (tmp != null) {
            String[] temp = tmp.split("\n");
            int size = temp.length;
            if (temp != null && size > 1) {
                try {
                    transactionUnit = Integer.parseInt(temp[1]);
                } catch (NumberFormatException e) {
                    transactionUnit = 0;
                }
                if (transactionUnit > 0) {
                    content_volume_sub.setText(String.valueOf(transactionUnit));
                    content_volume_add.setText(String.valueOf(transactionUnit));
                    changeWeituoType();
                } else if (transactionUnit == 0) {
                    content_volume_sub.setText(String.valueOf(transactionUnit));
                    content_volume_add.setText(String.valueOf(transactionUnit));
                }
            }

        }

    }

    /**
     * Shows the server's text reply. Ids 3016 and 3020 get a two-button confirmation, and any
     * other id gets a one-button notice. If the title or content is empty, nothing is shown.
     */
    private void createDialog(StuffTextStruct infos) {
        if (infos == null) {
            return;
        }
        final Dialog dialog;
        int id = infos.getId();
        String title = infos.getCaption();
        final String contents = infos.getContent();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(contents)) {
            return;
        }

        if (id == 3016 || id == 3020) {
            String buttonNo = "";
            final String buttonYes = isBuyState ? BUY_CONFIRM_TYPE : SALE_CONFIRM_TYPE;
            buttonNo = getResources().getString(R.string.button_cancel);
            String buttonMiddle = getResources().getString(R.string.wt_buy_title);
            String hint = "";
            hint = isBuyState ? getResources().getString(R.string.wt_buy_title)
                    : getResources().getString(R.string.wt_sale_title);
            // The dialog title is the buy or sell title resource, not the caption from the reply,
            // and the confirm button is labelled with BUY_CONFIRM_TYPE or SALE_CONFIRM_TYPE.
            dialog = DialogFactory.createTwoButtonDialog(getContext(), hint, contents, buttonNo, buttonYes);

            Button confirm = (Button) dialog.findViewById(R.id.ok_btn);
            confirm.setOnClickListener(new OnClickListener() {

                // Confirming clears the quote and the form, sends the buy or sell follow-up
                // request with its fixed control payload, and sets stockInfo to null so that
                // request() does not reload the old stock.
                @Override
                public void onClick(View arg0) {
                    buyOrSaleButton.setClickable(true);
                    clearWDMMView();
                    clear(true);
                    if (isBuyState) {
                        MiddlewareProxy.request(
                                2617,
                                1820,
                                getInstanceId(),
                                "reqctrl=2001\nctrlcount=2\nctrlid_0=36641\nctrlvalue_0=1\nctrlid_1=2213\nctrlvalue_1=ggt");
                    } else {
                        MiddlewareProxy.request(
                                2618,
                                1821,
                                getInstanceId(),
                                "reqctrl=4626\nctrlcount=1\nctrlid_0=2213\nctrlvalue_0=ggt");
                    }
                    stockInfo = null;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

            });

            Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Message msg = Message.obtain();
                    ErrorInfo info = new ErrorInfo();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    buyOrSaleButton.setClickable(true);
                    // A code shorter than 5 characters cannot be reloaded, so an error dialog for
                    // the code field is shown (error code 0). A longer code is queried again
                    // through HANDLER_SET_EDIT_CODE.
                    if (autoStockCode.getText().toString().length() < 5) {
                        msg.what = HANDLER_EDIT_ERRO;
                        ErrorInfo.setErrorCode(info, 0);
                        ErrorInfo.setMessage(info,
                                getResources().getString(R.string.stock_not_exist));
                        msg.obj = info;
                        handler.sendMessage(msg);
                    } else {
                        msg.what = HANDLER_SET_EDIT_CODE;
                        msg.obj = autoStockCode.getText().toString();
                        handler.sendMessage(msg);
                    }
                }
            });
            // Closing by back key or outside touch also re-enables the submit button, not just the
            // two buttons.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (buyOrSaleButton != null) {
                        buyOrSaleButton.setClickable(true);
                    }
                }
            });
            dialog.show();
        }

        else {
            // Notices stop the real-time quote feed. The holdings list is refreshed when the
            // notice closes, whether by OK or by another way.
            stockWDMMView.requestStopRealTimeData();
            String buttonOk = getResources().getString(R.string.button_ok);
            dialog = DialogFactory.createOneButtonDialog(getContext(), title, contents, buttonOk);
            Button confirm = (Button) dialog.findViewById(R.id.ok_btn);
            confirm.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }

            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    updataWeiTuoChicangStockListHK();
                }

            });
            dialog.show();
        }
    }

    /**
     * Error dialog for an ErrorInfo. On OK the errorCode moves focus: 1 to the price field and 2
     * to the volume field; 0 or any other value leaves focus where it is.
     */
    private void createErroDialog(ErrorInfo info) {
        if (info == null) {
            return;
        }
        final Dialog dialog;
        final int editId = ErrorInfo.getErrorCode(info);
        String content = ErrorInfo.getMessage(info);
        String title = getResources().getString(R.string.system_info);
        String buttonOk = getResources().getString(R.string.button_ok);
        dialog = DialogFactory.createOneButtonDialog(getContext(), title, content, buttonOk);
        Button confirm = (Button) dialog.findViewById(R.id.ok_btn);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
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
                }
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });
        // FRAMEID is static, so the value written here in sell mode is shared by every instance.
        if (!isBuyState) {
            FRAMEID = 2682;
        }
        dialog.show();
    }

    /**
     * Uses mSoftKeyboard, which initSoftKeyBoard creates, so onForeground must have run first.
     * Returns false whatever the keyboard does.
     */
    @Override
    public boolean hideSoftKeyboard() {
        mSoftKeyboard.hideKeyboard();
        return false;
    }

    /**
     * Registers this view with InstanceRegistry on each request so replies can be routed back to
     * receive. Returns -1 when the registry queue is full; onRemove unregisters the view.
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

    // 拼接代码查询请求
    private String getRequestEdit(String reqCtrl) {
        // Reads the code field at call time, so the field must already hold the code to look up.
        // reqCtrl selects the buy or sell edit variant.
        return "reqtype=262144\nctrlcount=2\nctrlid_0=2102\nctrlvalue_0="
                + autoStockCode.getText().toString() + "\nctrlid_1=2213\nctrlvalue_1=ggt"
                + "\nreqctrl=" + reqCtrl;
    }

    /**
     * 获取交易请求需要传送的数据
     *
     * @param addCtrlId 股数对应的ctrlId
     * @param reqCtrl   请求控制号
     */
    private String getRequestStock(String addCtrlId, String reqCtrl, boolean isBuy) {
        // Returns null and queues an error dialog when the code or the price is invalid. Otherwise
        // it locks the submit button and returns the order payload.
        String stockCode = autoStockCode.getText().toString();
        String price = stockPrice.getText().toString();
        String volume = stockVolume.getText().toString();
        // Cuts off any fraction of the volume, so 1000.5 is sent as 1000. A dot at index 0 is not
        // removed, because the check needs an index above 0.
        if (volume.indexOf(".") > 0) {
            volume = volume.substring(0, volume.indexOf("."));
        }
        ErrorInfo info = new ErrorInfo();
        Message message = Message.obtain();
        // 4 is HANDLER_EDIT_ERRO, so the error goes to createErroDialog on the handler.
        message.what = 4;
        if (!isStockcodeRight(stockCode)) {
            ErrorInfo.setErrorCode(info, 0);
            ErrorInfo.setMessage(info, getResources().getString(R.string.stock_not_exist));
            message.obj = info;
            handler.sendMessage(message);
            return null;
        }

        // isPriceRight returns 0 for an empty price and 3 otherwise, so only the empty case gets
        // here, with a message for the current side.
        if (isPriceRight(price) != 3) {
            ErrorInfo.setErrorCode(info, 1);
            if (isPriceRight(price) == 0) {
                if (isBuy) {
                    ErrorInfo.setMessage(info,
                            getResources().getString(R.string.buy_price_notice));
                } else {
                    ErrorInfo.setMessage(info,
                            getResources().getString(R.string.sale_price_notice));
                }
            }
            message.obj = info;
            handler.sendMessage(message);
            return null;
        }
        // Eight controls: code under 2102, price under 2127, volume under addCtrlId, fixed values
        // for 36622, 5, 6 and 2213, and the order type index under 2214.
        String requset = "reqctrl=" + reqCtrl + "\nctrlcount=8\nctrlid_0=2102\nctrlvalue_0="
                + stockCode + "\nctrlid_1=2127\nctrlvalue_1=" + price + "\nctrlid_2=" + addCtrlId
                + "\nctrlvalue_2=" + volume
                + "\nctrlid_3=36622\nctrlvalue_3=2\nctrlid_4=5\nctrlvalue_4=2"
                + "\nctrlid_5=6\nctrlvalue_5=0\nctrlid_6=2213\nctrlvalue_6=ggt"
                + "\nctrlid_7=2214\nctrlvalue_7=" + mSelectedTypeIndex;
        // Blocks repeat submits. Any text reply, the confirm dialog's buttons and its dismiss
        // listener make the button clickable again.
        buyOrSaleButton.setClickable(false);
        return requset;
    }

    // 是否为正整数
    public boolean isDigital(String str) {
        // matches() needs the whole string to fit the pattern, so 12a and 012 fail while 12
        // passes.
        Pattern pattern = DIGITAL_PATTERN;
        Matcher match = pattern.matcher(str);
        if (match.matches() == false) {
            return false;
        } else {
            return true;
        }

    }

    private boolean isStockcodeRight(String stockCode) {
        // Checks only the length, 5 or 6 characters; it does not check that the code is digits.
        return null != stockCode && (stockCode.length() == 5 || stockCode.length() == 6);
    }

    private int isPriceRight(String price) {
        // Returns 0 for null or empty and 3 for any other text. Callers treat 3 as valid and 0 as
        // missing.
        if (null == price || price.length() <= 0) {
            return 0;
        }
        return 3;
    }

    private void requestEditStockCode(String stockCode) {
        // Sends three queries for the code in the field: ctrl data with side, code and price;
        // table data, whose reply becomes the price-step model; and the edit request for the
        // current side, whose reply comes back through receive. Nothing is sent when the code or
        // the field is null.
        if (autoStockCode != null && stockCode != null) {
            mCtrlDataNetWorkClient.request();
            mTableDataNetWorkClient.request();
            if (isBuyState) {
                requestBuyEdit();
            } else {
                requestSaleEdit();
            }
        }
    }

    private void requestBuyEdit() {
        // The buy edit uses reqctrl 4491 on frame 2682, page 1804. requestSaleEdit is the same
        // with 4514, 2604 and 1805.
        String request = getRequestEdit("4491");
        if (request == null) {
            return;
        }
        MiddlewareProxy.request(2682, 1804, getInstanceId(), request);
    }

    private void requestSaleEdit() {
        String request = getRequestEdit("4514");
        if (request == null) {
            return;
        }
        MiddlewareProxy.request(2604, 1805, getInstanceId(), request);
    }

    private void requestBuyStock() {
        // The buy order sends the volume under control 36615 with reqctrl 4507, on the same frame
        // and page as the buy edit. requestSaleStock uses 36621 and 4530 on the sell frame and
        // page.
        String request = getRequestStock("36615", "4507", true);
        if (request == null) {
            return;
        }
        MiddlewareProxy.request(2682, 1804, getInstanceId(), request);
    }

    private void requestSaleStock() {
        String request = getRequestStock("36621", "4530", false);
        if (request == null) {
            return;
        }
        MiddlewareProxy.request(2604, 1805, getInstanceId(), request);
    }

    @Override
    public void onImeAction(int arg1, View arg2) {

        // Acts only when the code field's IME action id is 7. Then the first suggestion from the
        // stock list adapter is loaded if there is one; if not, an all-digit entry is searched as
        // typed. Exceptions from reading the adapter are caught and ignored.
        if (autoStockCode == null) {
            return;
        }

        if (autoStockCode.getImeActionId() == 7) {
            // 添加虚拟键盘完成后的自动联想

            if (controller.getStockListAdapter().getCount() > 0) {
                try {
                    handleCode(controller.getStockListAdapter().getItem(0).stockCode,
                            HANDLER_SET_EDIT_CODE_FROM_LIST);
                } catch (Exception e) {
                }
            } else {
                String text = this.autoStockCode.getText().toString();

                if (StringUtils4.isDigits(text)) {
                    handleCode(text, HANDLER_AUTO_SEARCH);
                }
            }
        }
    }

    private String getSubValue() {
        // Returns the step text that the last getPriceUnit call stored through setDecimalValue.
        return priceSubValue;
    }

    // 根据价位表获取当前价格对应的最小变动价位
    private double getPriceUnit(double price) {
        // Resets the step text first, so a price with no matching row leaves "0" as the label
        // text. Prices from 9995 up use a step of 5 and prices below 0.01 use 0.001; the table is
        // checked only for prices in between.
        setDecimalValue("0");
        if (price >= 9995) {
            setDecimalValue(String.valueOf(5.0));
            return 5.0;
        } else if (0.01 > price) {
            setDecimalValue(String.valueOf(0.001));
            return 0.001;
        }
        if (model != null) {
            double upper = 0.0D;
            double lower = 0.0D;
            double currUnit = 0.0D;
            String decimal = "0";
            // Rows are ranges from lower (included) to upper (excluded), and the first row holding
            // the price wins. Example: a row 1.0, 5.0, 0.01 gives price 2.3 a step of 0.01 with
            // text "0.01". A row whose bound is "--" or not numeric is skipped; a row where only
            // the step fails to parse can still match and returns 0, which callers treat as no
            // step.
            for (int i = 0; i < model.rowCount; i++) {
                lower = 0.0D;
                upper = 0.0D;
                currUnit = 0.0D;
                try {
                    lower = Double.parseDouble(model.getValue(i, columnNameid[0]));
                    upper = Double.parseDouble(model.getValue(i, columnNameid[1]));
                    decimal = model.getValue(i, columnNameid[2]);
                    currUnit = Double.parseDouble(decimal);
                } catch (NumberFormatException e) {
                    currUnit = 0.0;
                }

                if (lower <= price && price < upper) {
                    setDecimalValue(decimal);
                    return currUnit;
                }
            }
        }
        // With no model, or no row containing the price, the result is 0, and callers then keep
        // their previous step.
        return 0.0D;
    }

    /**
     * Scrolls the input container so the field being edited stays above the keyboard. Edit state 1
     * moves by a fixed component height and state 2 by the overlap from getContainerMoveY; closing
     * the keyboard scrolls back by the same kind of amount. Nothing moves when the overlap is 0 or
     * less.
     */
    public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {

        @Override
        public void onKeyBoardDismiss(int currentEditState, View currentEdit) {
            if (inputContainer == null) {
                return;
            }

            int moveY = getContainerMoveY();
            switch (currentEditState) {
                case 1:
                    if (moveY > 0) {
                        inputContainer.scrollBy(getLeft(), -getResources().getDimensionPixelSize(
                                R.dimen.weituo_buysale_component_height));
                    }
                    break;
                case 2:
                    if (moveY > 0) {
                        inputContainer.scrollBy(getLeft(), -moveY);
                    }
                    break;
            }
        }

        @Override
        public void onKeyBoardShow(int currentEditState, View currentEdit) {
            if (inputContainer == null) {
                return;
            }

            int y = getContainerMoveY();
            switch (currentEditState) {
                case 1:
                    if (y > 0) {
                        inputContainer.scrollBy(getLeft(),
                                getResources().getDimensionPixelSize(
                                        R.dimen.weituo_buysale_component_height));
                    }
                    break;
                case 2:
                    if (y > 0) {
                        inputContainer.scrollBy(getLeft(), y);
                    }
                    break;
            }

        }
    };

    /**
     * Created again by initSoftKeyBoard on each onForeground and set to null in onRemove.
     * hideSoftKeyboard, handleCode, onClick and onTouch use it without a null check.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    private int getContainerMoveY() {
        // Overlap between a keyboard taken as four key heights tall and the stock list. Example:
        // on a 1920 px screen with the list top at 1500, 420 px lie below it; with 150 px keys the
        // keyboard is 600 px, so the result is 180 and the container scrolls 180 px. A negative
        // result means no overlap.
        LinearLayout mStockList = (LinearLayout) findViewById(R.id.stock_list);
        Rect rect = new Rect();
        mStockList.getGlobalVisibleRect(rect);

        int rectY = getResources().getDisplayMetrics().heightPixels - rect.top;
        int keyboardHeight = getResources().getDimensionPixelSize(R.dimen.key_height) * 4;

        int y = keyboardHeight - rectY;
        return y;
    }

    /**
     * 初始化界面控件
     */
    private void init() {
        // onFinishInflate calls init(); the flag makes later calls return at once, so listeners
        // are not added twice.
        if (isInit) {
            return;
        }
        isInit = true;
        dipWidth_7 = (int) (getContext().getResources()
                .getDimension(R.dimen.weituo_transaction_input_margin_right));
        // Created here, so handleMessage runs on the looper of the thread that inflates the view.
        handler = new MyUIHandler();
        // 实时更新的五档控件
        stockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        stockWDMMView.addStockWDMMSelectChangeListner(this);

        // 股票代码
        autoStockCode = (EditText) this.findViewById(R.id.auto_stockcode);
        autoStockCode.setOnKeyListener(this);
        autoStockCode.setOnFocusChangeListener(this);
        autoStockCode.setOnClickListener(this);
        // An empty code clears the form and stops the quote feed. Entering 2 to 4 characters sets
        // enlager, and reaching 5 then starts one auto search. Example: typing 0, 07, 070, 0700,
        // 07000 sets the flag at 07 and searches at 07000; pasting five characters while the flag
        // is not set starts no search.
        autoStockCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (autoStockCode.getText() != null) {
                    String code = autoStockCode.getText().toString();
                    if (code == null || code.length() < 1) {
                        clear(false);
                        stockWDMMView.requestStopRealTimeData();
                    }
                    if (code.length() < 5 && code.length() > 1) {
                        enlager = true;
                    }
                    if (code.length() == 5 && enlager) {
                        enlager = false;
                        handleCode(code, HANDLER_AUTO_SEARCH);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        if (isBuyState) {
            // Buy mode builds the log adapter with setLimit(1) and no positions builder. Sell mode
            // adds a positions builder, whose adapter the list shows below.
            controller = new StockAdapterController.StockAdapterControllerBuilder()
                    .setContext(getContext())
                    .setLogBuilder(new ControllerAdapterBuilder.LogBuilder().setLimit(1))
                    .build();
        } else {
            controller = new StockAdapterController.StockAdapterControllerBuilder()
                    .setContext(getContext())
                    .setLogBuilder(new ControllerAdapterBuilder.LogBuilder())
                    .setPositionBuilder(new ControllerAdapterBuilder.PositionBuilder())
                    .build();
        }


        stockName = (TextView) this.findViewById(R.id.stockname);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(this);

        // Runs the search-log query before the adapter is chosen. In buy mode an empty log hides
        // the search panel right away.
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
        if (isBuyState) {
            listView.setAdapter(controller.getSearchLogListAdapter());
            if (controller.getSearchLogListAdapter().getCount() <= 0) {
                findViewById(R.id.stock_search).setVisibility(GONE);
            }
        } else {
            listView.setAdapter(controller.getPositionsAdapter());
        }

        hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        // 加减按钮
        content_price_sub = (TextView) this.findViewById(R.id.content_price_sub);
        content_price_add = (TextView) this.findViewById(R.id.content_price_add);
        content_volume_sub = (TextView) this.findViewById(R.id.content_volume_sub);
        content_volume_add = (TextView) this.findViewById(R.id.content_volume_add);

        content_price_sub.setOnClickListener(this);
        content_price_add.setOnClickListener(this);
        content_volume_sub.setOnClickListener(this);
        content_volume_add.setOnClickListener(this);
        // 可买
        couldbuyContentTv = (TextView) this.findViewById(R.id.couldbuy_content_tv);
        // 汇率
        huilvTv = (TextView) this.findViewById(R.id.parities_content_tv);
        // 数量输入框
        stockVolume = (EditText) this.findViewById(R.id.stockvolume);
        stockVolume.setOnKeyListener(this);
        stockVolume.setOnFocusChangeListener(this);
        stockVolume.setOnClickListener(this);
        // 确定按钮
        buyOrSaleButton = (Button) this.findViewById(R.id.btn_transaction);
        buyOrSaleButton.setOnClickListener(this);

        WeiTuoChicangStockListHK = (WeiTuoChicangStockListHK) findViewById(R.id.chicang_stock_list);
        WeiTuoChicangStockListHK.setInTransaction(true);
        WeiTuoChicangStockListHK.addItemClickStockSelectListner(this);

        // 价格输入框
        stockPrice = (EditText) this.findViewById(R.id.stockprice);
        stockPrice.setOnKeyListener(this);
        stockPrice.setOnFocusChangeListener(this);
        stockPrice.setOnClickListener(this);
        // Rejects a dot at the start, or a second dot, by putting back the text from before the
        // edit and showing a toast. Otherwise it updates the price step and schedules a
        // tradable-quantity query.
        stockPrice.addTextChangedListener(new TextWatcher() {
            // Text last put back by a rollback. The equality check below skips the watcher call
            // that the rollback's own setText causes.
            public String tmp = null;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                priceCursorIndex = stockPrice.getSelectionStart();
                priceBeforeString = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String tempStr = s.toString();
                int before = tempStr.length();
                StringBuffer newStr = new StringBuffer();
                boolean switchStr = false;

                if (tempStr != null && !tempStr.equals(tmp)) {
                    int count = 0;
                    for (int i = 0; i < tempStr.length(); i++) {
                        char ch = tempStr.charAt(i);
                        if (ch == '.') {
                            if (i == 0) {
                                switchStr = true;
                                newStr.append(getResources()
                                        .getString(R.string.weituo_price_notice1));
                                break;
                            } else {
                                count++;
                            }
                            if (count > 1) {
                                newStr.append(getResources().getString(
                                        R.string.weituo_price_notice2));
                                switchStr = true;
                                break;
                            }
                        }
                    }

                    // Cursor after a rollback: with 1.2 and the cursor at 3, typing a dot gives
                    // 1.2. (length 4); restoring 1.2 (length 3) puts the cursor at min(3 - 1, 3) =
                    // 2.
                    if (switchStr) {
                        tmp = priceBeforeString;
                        int after = tmp.length();
                        stockPrice.setText(tmp);
                        Editable ed = stockPrice.getText();
                        if (ed != null) {
                            Selection.setSelection(
                                    ed,
                                    Math.min(priceCursorIndex - (before - after), ed.toString()
                                            .length()));
                            stockPrice.invalidate();
                            ToastUtil.makeText(getContext(), newStr.toString(), 4000, 0).show();
                        }
                    } else {
                        // An empty price sets the step to 0 and blanks both price labels.
                        if ("".equals(tempStr)) {
                            subValue = 0;
                            content_price_sub.setText(tempStr);
                            content_price_add.setText(tempStr);
                        } else {

                            double current = 0.0d;
                            try {
                                current = Double.parseDouble(tempStr);
                            } catch (NumberFormatException e) {
                                current = 0.0;
                            }
                            // The labels and subValue change only when a positive step is found;
                            // otherwise the previous step stays.
                            double unit = getPriceUnit(current);
                            if (unit > 0) {
                                String subText = getSubValue();
                                content_price_sub.setText(subText);
                                content_price_add.setText(subText);
                                subValue = unit;
                            }
                        }
                        // Any non-empty accepted price schedules the debounced tradable-quantity
                        // query with the new price.
                        if (!"".equals(tempStr)) {
                            if (client == null) {
                                client = new PriceChangeRequestClient();
                            }
                            client.request();
                        }
                    }

                }
            }

        });

        inputContainer = this.findViewById(R.id.inputcontainer);

        // 下拉要用的
        mLayoutWtType = (RelativeLayout) findViewById(R.id.weituo_type_layout);
        mLayoutType = (RelativeLayout) findViewById(R.id.type_layout);
        mLayoutType.setOnClickListener(this);
        mLayoutType.setOnTouchListener(this);
        mTextType = (TextView) findViewById(R.id.type_view);
        mImageArrowType = (ImageView) findViewById(R.id.arrow_image);

        if (isBuyState) {
            mStrsType = getResources().getStringArray(R.array.ggt_weituo_type_buy);
        } else {
            mStrsType = getResources().getStringArray(R.array.ggt_weituo_type_sell);
        }
        // 配置为0时显示委托类型下拉框
        int flag = MiddlewareProxy.getFunctionManager().getFunctionValue("is_ggtxianjiapan", 0);
        if (flag == 0) {
            mLayoutWtType.setVisibility(View.VISIBLE);
        }

        // Both clients report to receiveData on this view; requestEditStockCode fires them.
        mCtrlDataNetWorkClient = new CtrlDataNetWorkClientTask();
        mCtrlDataNetWorkClient.registerDataHandleDelegat(this);

        mTableDataNetWorkClient = new TableDataNetWorkClientTask();
        mTableDataNetWorkClient.registerDataHandleDelegat(this);

        transactionDescription = findViewById(R.id.description_view);
        transactionDescription.setOnClickListener(this);
        // The rules link is shown for qsId 166 or 230, or when the ggt_transaction_show_rule
        // function value is 10000. In other cases the layout's own visibility stays.
        String qsId = QsInfoManager.getInstance().qsId;
        if ("166".equals(qsId) || "230".equals(qsId)) {// 指定券商展示规则说明
            transactionDescription.setVisibility(View.VISIBLE);
        }
        int isSetRule = MiddlewareProxy.getFunctionManager().getFunctionValue("ggt_transaction_show_rule", 0);
        if (isSetRule == 10000) {
            transactionDescription.setVisibility(View.VISIBLE);
        }

    }

    // 香港市场规则说明
    public View transactionDescription;

    @Override
    public void onClick(View v) {
        ErrorInfo info = new ErrorInfo();
        // Submit checks run in this order: code present, price not empty, volume a positive
        // integer, and in sell mode a known tradable quantity. Each failure shows a toast and
        // stops. When all pass, the code is stored in the runtime data manager and the order goes
        // out; getRequestStock checks the code length and price again.
        if (v == buyOrSaleButton) {
            hideSoftKeyboard();
            String text = autoStockCode.getText().toString();
            if (text == null || "".equals(text)) {
                ErrorInfo.setErrorCode(info, 0);
                ErrorInfo.setMessage(info, getResources().getString(R.string.stock_input_first));
                Toast.makeText(getContext(), ErrorInfo.getMessage(info), Toast.LENGTH_LONG)
                        .show();
                return;

            }
            // 判断价格格式的正确性
            if (isPriceRight(stockPrice.getText().toString()) != 3) {
                ErrorInfo.setErrorCode(info, 1);
                if (isPriceRight(stockPrice.getText().toString()) == 0) {
                    if (isBuyState) {
                        ErrorInfo.setMessage(info,
                                getResources().getString(R.string.buy_price_notice));
                    } else {
                        ErrorInfo.setMessage(info,
                                getResources().getString(R.string.sale_price_notice));
                    }
                }
                Toast.makeText(getContext(), ErrorInfo.getMessage(info), Toast.LENGTH_LONG)
                        .show();
                return;

            }

            String text1 = stockVolume.getText().toString();

            if (isBuyState) {
                if (text1 == null || "".equals(text1) || !isDigital(text1)) {
                    Toast.makeText(getContext(),
                            getResources().getString(R.string.price_correct_notice),
                            Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                if (text1 == null || "".equals(text1) || !isDigital(text1)) {
                    Toast.makeText(getContext(),
                            getResources().getString(R.string.price_correct_notice),
                            Toast.LENGTH_LONG).show();
                    return;
                }

                if (strMaxAvailableBuyValue == null || "".equals(strMaxAvailableBuyValue)) {
                    Toast.makeText(getContext(), "交易数量不合法", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            if (isBuyState) {
                RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (dataManager != null) {
                    dataManager.setBuyStockCode(text);
                }

                requestBuyStock();

            } else {
                RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (dataManager != null) {
                    dataManager.setSaleStockCode(text);
                }
                requestSaleStock();
            }
            // The volume is cleared after the send attempt, also when getRequestStock has rejected
            // the input.
            stockVolume.setText(null);
        }
        if (v == content_price_sub) {
            String tmp = stockPrice.getText().toString();
            if (StringUtils4.isDecimalNumber(tmp)) {
                stockPrice.requestFocus();
                // Subtracting keeps the price when the result would not be above 0. Example: 0.010
                // with a step of 0.01 gives 0.0, so 0.010 is kept.
                double price = Double.parseDouble(tmp) - subValue;
                if (price > 0) {

                } else {
                    price = Double.parseDouble(tmp);
                }
                stockPrice.setText(doubleFormat.format(price));
                Editable text = stockPrice.getText();
                if (text != null) {
                    Selection.setSelection(text, text.toString().length());
                }
            }
        } else if (v == content_price_add) {
            String tmp = stockPrice.getText().toString();
            if (StringUtils4.isDecimalNumber(tmp)) {
                stockPrice.requestFocus();
                // Adding has no upper limit. The formatted text runs the price watcher again,
                // which may pick a new step for the new price range.
                double price = Double.parseDouble(tmp) + subValue;
                stockPrice.setText(doubleFormat.format(price));
                Editable text = stockPrice.getText();
                if (text != null) {
                    Selection.setSelection(text, text.toString().length());
                }
            }
        } else if (v == content_volume_sub) {
            stockVolume.requestFocus();
            String tmp = stockVolume.getText().toString();
            // A non-numeric volume counts as 0. Subtracting stops at 0: 300 with a step of 500
            // becomes 0, and 1200 becomes 700.
            if (!StringUtils4.isDecimalNumber(tmp)) {
                tmp = "0";
            }
            int ret = Integer.parseInt(tmp);
            int unit = transactionUnit;
            if (ret >= unit) {

                ret = ret - unit;
            } else {
                ret = 0;
            }
            stockVolume.setText(String.valueOf(ret));
            Editable text = stockVolume.getText();
            if (text != null) {
                Selection.setSelection(text, text.toString().length());
            }
        } else if (v == content_volume_add) {
            stockVolume.requestFocus();
            String tmp = stockVolume.getText().toString();
            // Adding caps the volume at 999999999.
            int max = 999999999;
            if (!StringUtils4.isDecimalNumber(tmp)) {
                tmp = "0";
            }
            int ret = Integer.parseInt(tmp);
            int unit = transactionUnit;
            ret = ret + unit;
            if (ret > max) {
                ret = max;
            }
            stockVolume.setText(String.valueOf(ret));
            Editable text = stockVolume.getText();
            if (text != null) {
                Selection.setSelection(text, text.toString().length());
            }
        } else if (v == mLayoutType) {
            mSoftKeyboard.hideKeyboard();
            // The type popup opens only when the type list has entries; the keyboard is hidden
            // first in any case.
            if (mStrsType != null && mStrsType.length > 0) {
                showWindowSelectType();
            }
        } else if (v == transactionDescription) {
            // The rules link opens frame 3319.
            MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3319));
        }

    }

    // 开盘前(9:30之前)及16:00-16:10为竞价限价盘，其余时间为增强限价盘
    private boolean changeWtTypeByTime() {
        // Uses the device clock. Examples: 8:00, 9:15 and 16:05 give index 1, while 9:30, 16:11
        // and 20:00 give index 0.
        boolean isCall = false;
        Calendar cl = Calendar.getInstance();
        int hour = cl.get(Calendar.HOUR_OF_DAY);
        int min = cl.get(Calendar.MINUTE);
        if ((hour >= 9 && (hour != 9 || min >= 30)) && (hour != 16 || min < 0 || min > 10)) {

        } else {
            isCall = true;
        }
        // The index and label change are posted to the UI thread. The returned flag is worked out
        // now, but mSelectedTypeIndex changes only later.
        if (isCall) {
            post(new Runnable() {
                @Override
                public void run() {
                    mSelectedTypeIndex = 1;
                    mTextType.setText("竞价限价盘");
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    mSelectedTypeIndex = 0;
                    mTextType.setText("增强限价盘");
                }
            });
        }
        return isCall;
    }

    private void changeWeituoType() {
        // Sell mode only, and only once both the tradable quantity and a positive volume step are
        // known. A tradable quantity above 0 but below one step forces index 2 and locks the
        // selector, for example 300 shares with a step of 500. Otherwise the selector is unlocked
        // and the time rule applies; a quantity that fails to parse counts as -1 and takes that
        // path.
        if (!isBuyState && !(strMaxAvailableBuyValue == null || "".equals(strMaxAvailableBuyValue) || transactionUnit <= 0)) {
            double maxBuyValue = -1;
            try {
                maxBuyValue = Double.parseDouble(strMaxAvailableBuyValue);
            } catch (NumberFormatException e) {
                maxBuyValue = -1;
            }
            if (maxBuyValue < transactionUnit && maxBuyValue > 0) {
                mSelectedTypeIndex = 2;
                // 设定选择零股限价盘方式
                mTextType.setText("零股限价盘");
                // 不能够再选择其他的选项
                mLayoutType.setClickable(false);
            } else {
                // 能够选择其他的选项
                mLayoutType.setClickable(true);
                changeWtTypeByTime();
            }
        }
    }

    private void showWindowSelectType() {

        // Builds a new popup under the type layout each time, wider by twice the left margin and
        // moved left and up by the margins. The arrow points up until the popup closes.
        if (mStrsType == null || mStrsType.length <= 0) {
            return;
        }
        mImageArrowType.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_arrow_up));
        hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(
                R.layout.component_weituo_login_yyb_list, null);
        hexinSpinnerExpandView.setAdapter(getContext(), mStrsType, 0, this);

        popupWindow = new PopupWindow(mLayoutWtType);
        // 修改popwindow的背景大小和出现的位置
        float px = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float py = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        int size = (int) (px * 2);
        popupWindow.setWidth(mLayoutWtType.getWidth() + size);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches and the back key can close the
        // popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setContentView(hexinSpinnerExpandView);
        popupWindow.showAsDropDown(mLayoutWtType, -(int) px, -(int) py); // 显示在自己的旁边

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mImageArrowType.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.jiaoyi_login_arrow_down));
                // Passes the close on to this view's onDismiss, which clears and releases the
                // spinner content.
                TransactionHKStock.this.onDismiss();
            }
        });
    }

    private void setDecimalValue(String st) {
        priceSubValue = st;
    }

    private void setTableStruct(StuffTableStruct instuff) {

        // Copies the step table column by column into values, so values[row][position] matches
        // columnNameid[position]. Columns without data stay null. It then works out the step again
        // for the price already typed and posts the label update.
        fileStruct = instuff;
        int rows = fileStruct.getRow();
        columnNameid = fileStruct.getTableHeadId();
        if (columnNameid == null) {
            return;
        }
        // A negative row count returns early; the previous model stays, while fileStruct and
        // columnNameid are already replaced.
        if (rows < 0) {
            return;
        }
        values = new String[rows][columnNameid.length];
        int length = columnNameid.length;
        for (int i = 0; i < length; i++) {
            if (i >= length)
                break;
            int id = columnNameid[i];
            String[] fv = fileStruct.getData(id);
            if (fv == null)
                continue;
            for (int j = 0; j < rows; j++) {
                values[j][i] = fv[j];
            }
        }
        model = new TableModel();
        model.columnNameIds = columnNameid;
        model.rowCount = rows;
        model.values = values;

        // The price field is read here, and the labels and subValue are updated through post so
        // the change runs on the UI thread.
        String price = stockPrice.getText().toString();
        if (price != null && !"".equals(price)) {
            unit = 0;
            unit = getPriceUnit(Double.parseDouble(price));
            if (unit > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        String tmp = getSubValue();
                        content_price_sub.setText(tmp);
                        content_price_add.setText(tmp);
                        subValue = unit;
                    }
                });
            }
        }
    }

    // 表格结构
    public class TableModel {
        public int columnCount;
        public int rowCount;
        public int[] columnNameIds;
        public String[] headers;
        /**
         * Stored by row, then by column position; columnNameIds gives the position for a column
         * id.
         */
        public String[][] values;

        public int[] getColumnNameIds() {
            return columnNameIds;
        }

        public int getRowCount() {
            return rowCount;
        }

        public String[] getHeaders() {
            return headers;
        }

        public String[][] getValues() {
            return values;
        }

        public void setColumnNameIds(int[] columnNameIds) {
            this.columnNameIds = columnNameIds;
        }

        public void setRowCount(int rowCount) {
            this.rowCount = rowCount;
        }

        public void setHeaders(String[] headers) {
            this.headers = headers;
        }

        public void setValues(String[][] values) {
            this.values = values;
        }

        /**
         * Looks up a cell by row index and column id, not by position, by searching columnNameIds
         * for the id. A row out of range, an empty table or an unknown id gives "--".
         */
        public String getValue(int i, int j) {
            if (rowCount > 0 && i >= 0 && i < rowCount) {
                int y = -1;
                for (int k = 0; k < columnNameIds.length; k++) {
                    if (columnNameIds[k] == j) {
                        y = k;
                        break;
                    }
                }
                if (y != -1) {
                    return values[i][y];
                }
            }
            return "--";
        }
    }

    @Override
    public void onDismiss() {
        // 对PopupWindow中涉及到的view控件进行清除
        if (hexinSpinnerExpandView != null) {
            hexinSpinnerExpandView.clearData();
            hexinSpinnerExpandView = null;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    // 目前只对股票代码金额数量进行了监听
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A code field that gains focus gets its cursor moved to the end of its text.
        if (hasFocus) {
            if (v == autoStockCode) {
                Editable endable = autoStockCode.getText();
                if (endable != null) {
                    String text = endable.toString();
                    if (text != null) {
                        Selection.setSelection(endable, text.length());
                    }
                }

            }
        } else {
            if (v == stockPrice) {
                String tmp = stockPrice.getText().toString();
                if (tmp != null) {
                    if ("".equals(tmp)) {

                    }

                }
            } else if (v == stockVolume) {

                String tmp = stockVolume.getText().toString();
                if (tmp != null) {
                    if ("".equals(tmp)) {

                    }
                }
            }
        }
    }

    @Override
    public void request() {
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null && !dataManager.isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            if (stockInfo != null) {
                stockWDMMView.setStockInfo(stockInfo);
                stockWDMMView.request();
                Message msg = Message.obtain();
                msg.what = HANDLER_SET_EDIT_CODE;
                msg.obj = stockInfo.mStockCode;
                handler.sendMessage(msg);
            }
        }
    }

    private void gotoWeituoLoginFirst() {
        // Shows the login toast through the handler (5 is HANDLER_LOGIN_FIRST) and opens frame
        // 2602 with setRuningInUIThread(false).
        Message message = Message.obtain();
        message.what = 5;
        handler.sendMessage(message);
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void receiveData(StuffBaseStruct instuff, NetWorkClientTask netWorkClientTask) {
        if (instuff != null) {

            if (instuff instanceof StuffCtrlStruct) {
                final StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) instuff;
                // Reset first, so a reply without the rate control leaves the label as it was.
                huilv = null;
                String temp = ctrlStruct.getCtrlContent(34818);
                if (temp != null) {
                    String[] tArray = temp.split("\n");
                    if (tArray.length > 1) {
                        huilv = tArray[1];
                    }
                }

                post(new Runnable() {
                    @Override
                    public void run() {
                        if (huilvTv != null && huilv != null) {
                            double ratio = 0.0;
                            try {
                                ratio = Double.parseDouble(huilv);
                            } catch (NumberFormatException e) {
                                ratio = 0;
                            }
                            huilv = String.format("%.4f", ratio);
                            huilvTv.setText("1HK$= " + huilv + "￥");
                        }
                    }
                });

            } else if (instuff instanceof StuffTableStruct) {
                setTableStruct((StuffTableStruct) instuff);
            }
        }

    }

    private boolean setCtrlVisibility(boolean isCode) {
        // Acts only when the quote view is GONE: it reveals the quote view, hides the search list
        // and returns true. onKey uses the result as its consumed value.
        boolean isvisiable = false;
        boolean success = false;
        if (stockWDMMView.getVisibility() == GONE) {
            isvisiable = true;
        }
        if (isvisiable) {
            shrinkAET();
            hiddenListView(isCode);
            success = true;
        }
        return success;
    }

    // 显示实时更新的五档控件
    private void shrinkAET() {

        stockWDMMView.setVisibility(View.VISIBLE);
        stockName.setVisibility(View.VISIBLE);
        RelativeLayout contentStock = (RelativeLayout) findViewById(R.id.content_stock);
        LayoutParams layoutParams = (LayoutParams) contentStock.getLayoutParams();
        layoutParams.rightMargin = dipWidth_7;
        contentStock.setLayoutParams(layoutParams);
    }

    private void hiddenListView(boolean isCode) {
        // Makes the order block and the stock list visible if they were INVISIBLE, then slides the
        // search panel out and sets it GONE when the animation ends. Each call replaces the
        // listener on the shared animation.
        RelativeLayout contentbuy = (RelativeLayout) findViewById(R.id.content_buy_stock);
        if (contentbuy.getVisibility() == View.INVISIBLE) {
            contentbuy.setVisibility(View.VISIBLE);
            LinearLayout mStockList = (LinearLayout) findViewById(R.id.stock_list);
            mStockList.setVisibility(View.VISIBLE);
        }
        final LinearLayout searchLayout = (LinearLayout) findViewById(R.id.stock_search);
        if (searchLayout.getVisibility() == View.VISIBLE) {
            hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation paramAnimation) {
                    searchLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation paramAnimation) {
                }

                @Override
                public void onAnimationStart(Animation paramAnimation) {
                }
            });
            searchLayout.startAnimation(hiddenAnimation);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String text = null;
        if (parent == listView) {
            if (isBuyState) {
                if (controller.getSearchLogListAdapter() == null) {
                    return;
                }
                StockListItem item = controller.getSearchLogListAdapter()
                        .getItem(position);
                text = item.stockCode;
            } else {
                if (controller.getPositionsAdapter() == null) {
                    return;
                }
                PositionItem item = controller.getPositionsAdapter()
                        .getItem(position);
                text = item.stockCode;
            }
        } else {
            if (controller.getStockListAdapter() == null) {
                return;
            }
            StockListItem item = controller.getStockListAdapter().getItem(
                    position);
            text = item.stockCode;
        }

        handleCode(text, HANDLER_SET_EDIT_CODE_FROM_LIST);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int flag) {
        popupWindow.dismiss();
        mSelectedTypeIndex = position;
        if (!isBuyState) {
            strMaxAvailableBuyValue = "";
            couldbuyContentTv.setText("");
            if (client == null) {
                client = new PriceChangeRequestClient();
            }
            isweituocelue = false;
            client.request();
        }
        // The label changes only when the index lies inside mStrsType.
        if (mTextType != null && mStrsType.length > mSelectedTypeIndex) {
            mTextType.setText(mStrsType[mSelectedTypeIndex]);
        }
    }

    private void handleCode(String text, int handlerSet) {
        // Starts the quote for the code at once, then queues handlerSet so the form reset and
        // queries run on the handler. A null code still starts a quote but queues nothing.
        mSoftKeyboard.hideKeyboard();
        EQBasicStockInfo info = new EQBasicStockInfo(null, text);
        stockWDMMView.setStockInfo(info);
        stockWDMMView.request();
        if (text != null) {
            Message msg = Message.obtain();
            msg.what = handlerSet;
            msg.obj = text;
            handler.sendMessage(msg);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Other key handling goes through onKeyDown first; the back branch below can replace
            // its result.
            consumed = super.onKeyDown(keyCode, event);

            // Back on the code field hides the keyboard, restores the quote view and resolves the
            // code. A 5- or 6-character code is reloaded; anything else resets the form.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mSoftKeyboard != null) {
                    consumed = mSoftKeyboard.hideKeyboard();
                    if (mSoftKeyboard.getCurrentEditView() == autoStockCode) {
                        consumed = setCtrlVisibility(false);
                        handleAutoCodeBack();
                    }
                }
            }
        }
        return consumed;
    }

    public void handleAutoCodeBack() {
        String code = autoStockCode.getText().toString();
        if (TextUtils.isEmpty(code) || (code.length() != 5 && code.length() != 6)) {
            clear(false);
            clearWDMMView();
            stockInfo = null;
        } else {
            handleCode(code, HANDLER_SET_EDIT_CODE_FROM_LIST);
        }
    }

    private void clearWDMMView() {
        stockWDMMView.clearData();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motion) {
        switch (motion.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (view == listView) {
                    mSoftKeyboard.hideKeyboard();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onForeground() {
        initTheme();
        controller.resume();
        isInBackground = false;
        // 更新底部持仓
        updataWeiTuoChicangStockListHK();
        //获取委托类型
        changeWtTypeByTime();
        String text = autoStockCode.getText().toString();
        // Only a 5-character all-digit code is loaded again here; a 6-character code entered
        // earlier is not.
        if (StringUtils4.isDigits(text) && text.length() == 5) {
            handleCode(text, HANDLER_AUTO_SEARCH);
        }
        hiddenListView(false);
        clearFocus();
        initSoftKeyBoard();
    }

    private void updataWeiTuoChicangStockListHK() {
        // The holdings refresh uses frame 2682 for buy and 2604 for sell, the same frames as the
        // edit and order requests.
        if (isBuyState) {
            WeiTuoChicangStockListHK.requestByRefreshByFrameid(2682);
        } else {
            WeiTuoChicangStockListHK.requestByRefreshByFrameid(2604);
        }
    }

    private void initSoftKeyBoard() {
        // Registers the code, price and volume fields with edit states 0, 2 and 3. The keyboard
        // listener receives one of these states when the keyboard shows or closes.
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState autoCodeState = new HexinCommonSoftKeyboard.EditState(autoStockCode, 0);
        mSoftKeyboard.registerEditState(autoCodeState);

        HexinCommonSoftKeyboard.EditState priceState = new HexinCommonSoftKeyboard.EditState(stockPrice, 2);
        mSoftKeyboard.registerEditState(priceState);

        HexinCommonSoftKeyboard.EditState volumeState = new HexinCommonSoftKeyboard.EditState(stockVolume, 3);
        mSoftKeyboard.registerEditState(volumeState);

        mSoftKeyboard.setKeyBoardStateListener(mKeyBoardListener);
    }

    @Override
    public void onRemove() {
        controller.pause();
        mSoftKeyboard.release();
        mSoftKeyboard = null;

        if (stockWDMMView != null) {
            stockWDMMView.onRemove();
            stockWDMMView.removeStockWDMMSelectChangeListner(this);
            stockWDMMView = null;
        }

        InstanceRegistry.unregister(this);
        if (client != null) {
            client.onRemove();
            client = null;
        }

        mCtrlDataNetWorkClient.remove();
        mTableDataNetWorkClient.remove();

        if (WeiTuoChicangStockListHK != null) {
            WeiTuoChicangStockListHK.onRemove();
            WeiTuoChicangStockListHK.removeItemClickStockSelectListner(this);
            WeiTuoChicangStockListHK = null;
        }
        stockInfo = null;
        hiddenAnimation = null;
        handler = null;
    }

    @Override
    public void onBackground() {
        isInBackground = true;
        setCtrlVisibility(false);
        mSoftKeyboard.dismissKeyboard();
        stockWDMMView.requestStopRealTimeData();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            if (param.getValueType() == 30) {
                IntPair params = (IntPair) param.getValue();
                int start = params.getStart();
                if (start == 6812) {
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 1722));

                } else if (start == 6813) {
                    hideSoftKeyboard();
                    WeiTuoChicangStockListHK.requestByRefresh();
                }
            }
            Object value = param.getValue();
            if (value instanceof EQBasicStockInfo) {
                stockInfo = (EQBasicStockInfo) value;
                stockWDMMView.setStockInfo(stockInfo);
                stockWDMMView.request();
                Message msg = Message.obtain();
                msg.what = HANDLER_SET_EDIT_CODE;
                msg.obj = stockInfo.mStockCode;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * Carries an error for createErroDialog. The static setters return the value they store.
     */
    public static class ErrorInfo {
        // 出错的输入框：0代码 1价格 2数量
        public int errorCode;
        // 提示内容
        public String message;

        public static int setErrorCode(ErrorInfo info, int errorCode) {
            info.errorCode = errorCode;
            return errorCode;
        }

        public static String setMessage(ErrorInfo info, String message) {
            info.message = message;
            return message;
        }

        public static int getErrorCode(ErrorInfo info) {
            return info.errorCode;
        }

        public static String getMessage(ErrorInfo info) {
            return info.message;
        }

    }

    /**
     * Name shown in stockName; setCtrlStruct sets it from control 2103.
     */
    public String strStockName;

    public static final int DIALOGID_0 = 0;

    public static final int DIALOGID_1 = 1;
    public static final int DIALOGID_2 = 2;

    /**
     * Text id that receive sends to showAlertDialog and not to createDialog.
     */
    public static final int TUISHI_BACK_TEXT_ID = 3047;

    /**
     * Shows the text with id 3047 as a warning. Continuing sends an empty request to page
     * TUISHI_CONFRIM_PAGEID on frame 2617; cancel only closes the dialog.
     */
    private void showAlertDialog(StuffTextStruct txt) {
        if (txt == null) {
            return;
        }
        String content = txt.getContent();
        if (content == null) {
            return;
        }
        String title = getResources().getString(R.string.danger_prompt);
        String positiveButton = getResources().getString(R.string.continue_buy);
        String negativeButton = getResources().getString(R.string.button_cancel);

        HexinDialog alertDialog = DialogFactory.createTwoButtonDialog(getContext(), title, content, negativeButton, positiveButton);

        Button confirm = (Button) alertDialog.findViewById(R.id.ok_btn);
        final Dialog dialog = alertDialog;
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddlewareProxy.request(
                        2617,
                        TUISHI_CONFRIM_PAGEID,
                        getInstanceId(), "");
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });

        Button cancel = (Button) alertDialog.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        alertDialog.show();
    }

    private void initTheme() {
        // Applies theme colors and drawables, with buy or sell backgrounds for the inputs, the
        // submit button and the +/- steppers.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        int textColorLightId = ThemeManager
                .getColor(getContext(), R.color.text_light_color);
        int textColorDarkId = ThemeManager
                .getColor(getContext(), R.color.text_dark_color);
        int addBtnBgId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg_adapter);
        int subtractBtnBgId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg_adapter);

        WeiTuoChicangStockListHK.initTheme();

        // Padding is read before setBackgroundResource and set again after it, because a new
        // background drawable can replace the view's padding.
        int inputInnerSpace = autoStockCode.getPaddingLeft();
        autoStockCode.setHintTextColor(textColorLightId);
        autoStockCode.setTextColor(textColorDarkId);

        if (isBuyState) {
            autoStockCode.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            autoStockCode.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        autoStockCode.setPadding(inputInnerSpace, 0, 0, 0);
        stockName
                .setTextColor(textColorDarkId);

        // The volume field takes the code field's left padding, read again after that field's
        // padding was set back.
        inputInnerSpace = autoStockCode.getPaddingLeft();
        stockVolume.setHintTextColor(textColorLightId);
        stockVolume.setTextColor(textColorDarkId);
        if (isBuyState) {
            stockVolume.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            stockVolume.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        stockVolume.setPadding(inputInnerSpace, 0, 0, 0);
        if (isBuyState) {
            buyOrSaleButton.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.jiaoyi_btn_buy_bg));
            addBtnBgId = ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_buy_plus_bg_adapter);
            subtractBtnBgId = ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_buy_minus_bg_adapter);
        } else {
            buyOrSaleButton.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.jiaoyi_btn_sale_bg));
            addBtnBgId = ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_sale_plus_bg_adapter);
            subtractBtnBgId = ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_sale_minus_bg_adapter);
        }

        stockPrice.setHintTextColor(textColorLightId);
        stockPrice.setTextColor(textColorDarkId);
        if (isBuyState) {
            stockPrice.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            stockPrice.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.jiaoyi_input_sale_bg));
        }

        LinearLayout searchStockLayout = (LinearLayout) findViewById(R.id.stock_search);
        searchStockLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        int colorid = ThemeManager.getColor(getContext(),
                R.color.list_divide_color);
        int selectid = ThemeManager.getDrawableRes(getContext(),
                R.drawable.list_item_pressed_bg);
        TextView tipView = (TextView) findViewById(R.id.tip);
        tipView.setTextColor(textColorDarkId);
        tipView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_fenlei_title_bar_bg));
        listView.setDivider(new ColorDrawable(colorid));
        listView.setDividerHeight(1);
        listView.setSelector(selectid);

        content_price_sub.setBackgroundResource(subtractBtnBgId);
        content_volume_sub.setBackgroundResource(subtractBtnBgId);

        content_price_add.setBackgroundResource(addBtnBgId);
        content_volume_add.setBackgroundResource(addBtnBgId);
        int textcolorId = ThemeManager.getColor(getContext(),
                R.color.new_yellow);
        ((TextView) findViewById(R.id.couldbuy_tv)).setTextColor(textcolorId);
        ((TextView) findViewById(R.id.parities_tv)).setTextColor(textcolorId);
        textcolorId = ThemeManager.getColor(getContext(),
                R.color.new_green);
        couldbuyContentTv.setTextColor(textcolorId);
        huilvTv.setTextColor(textcolorId);

        //买入卖出类型
        mLayoutWtType
                .setBackgroundResource(ThemeManager.getDrawableRes(
                        getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
        mLayoutType
                .setBackgroundResource(ThemeManager.getDrawableRes(
                        getContext(), R.drawable.jiaoyi_login_round_rectangle_left_bg));
        mTextType.setTextColor(textColorDarkId);
    }

    /**
     * Queries the tradable quantity for the current code, price, side and order type, debounced on
     * a shared scheduler. Its reply fills couldbuyContentTv and can change the order type.
     */
    public class PriceChangeRequestClient implements DataReceiver {
        public ScheduledFuture<?> taskFuture = null;
        /**
         * 20 ms delay: a new request within that time cancels the one still waiting.
         */
        public long delay = 20l;
        public TimeUnit unit = TimeUnit.MILLISECONDS;

        private String getRequestEdit() {
            String btype = isBuyState ? "B" : "S";
            // Four controls: code, price, side B or S under 3019, and order type index under
            // 34829.
            return "ctrlcount=4" +
                    "\nctrlid_0=2102" + "\nctrlvalue_0="
                    + autoStockCode.getText().toString() +
                    "\nctrlid_1=2127"
                    + "\nctrlvalue_1=" + stockPrice.getText().toString() + "\nctrlid_2=3019" + "\nctrlvalue_2=" + btype +
                    "\nctrlid_3=34829" + "\nctrlvalue_3=" + mSelectedTypeIndex;
        }

        /**
         * Unregisters this client and cancels any query still waiting; the outer onRemove calls
         * it.
         */
        public void onRemove() {
            InstanceRegistry.unregister(this);
            Logger2.info("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture="
                    + taskFuture);
            ThreadPoolManager.cancelTask(taskFuture, true);
            taskFuture = null;
        }

        @Override
        public void receive(StuffBaseStruct instuff) {
            Logger2.debug("KOP", "PriceChangeRequestClient receive()");
            if (instuff instanceof StuffCtrlStruct) {
                StuffCtrlStruct ctrlData = (StuffCtrlStruct) instuff;
                strMaxAvailableBuyValue = ctrlData.getCtrlContent(36614);
                if (strMaxAvailableBuyValue != null) {
                    String[] temp = strMaxAvailableBuyValue.split("\n");
                    if (temp.length > 1) {
                        strMaxAvailableBuyValue = temp[1];
                        if ("53".equals(QsInfoManager.getInstance().qsId)) {
                            try {
                                strMaxAvailableBuyValue = (int) Double.parseDouble(strMaxAvailableBuyValue) + "";
                            } catch (Exception e) {

                            }
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                couldbuyContentTv.setText(strMaxAvailableBuyValue);
                                if (isweituocelue) {
                                    changeWeituoType();
                                }
                                isweituocelue = true;
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void request() {
            // 卖出时已取得可卖数量则不再请求
            final String text;
            // In sell mode a query goes out only while the quantity is the empty string. null, its
            // starting value, also blocks the query; clear() or a type choice sets it back to
            // empty.
            if (isBuyState || "".equals(strMaxAvailableBuyValue)) {
                text = getRequestEdit();
            } else {
                text = null;
            }
            if (text == null) {
                return;
            }

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    MiddlewareProxy.request(1835, 21608,
                            getPriceChangeInstanceId(), text, true, false);
                }
            };
            // Cancelling first means that of several price edits within the delay, only the last
            // one is sent.
            ThreadPoolManager.cancelTask(taskFuture, true);
            taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(task, delay, unit);
        }

        /**
         * Registers the client itself, not the view, so replies come to this class's receive.
         */
        private int getPriceChangeInstanceId() {
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }
    }

    public class CtrlDataNetWorkClientTask extends NetWorkClientMultiple {
        @Override
        public void request() {
            String transeId = isBuyState ? "B" : "S";
            String stockCode = autoStockCode.getText().toString();
            String price = stockPrice.getText().toString();
            /**edit请求 2219代表买卖方向(B买入 S卖出)，2102股票代码，2127价格*/
            MiddlewareProxy.request(1835, 21606, instanceId, "ctrlcount=3\n"
                    + "ctrlid_0=2219\n" + "ctrlvalue_0=" + transeId + "\n"
                    + "ctrlid_1=2102\n" + "ctrlvalue_1=" + stockCode + "\n"
                    + "ctrlid_2=2127\n" + "ctrlvalue_2=" + price);
        }
    }

    public class TableDataNetWorkClientTask extends NetWorkClientMultiple {
        @Override
        public void request() {
            String stockCode = autoStockCode.getText().toString();
            MiddlewareProxy.request(1835, 21607, instanceId, "ctrlcount=1\n" + "ctrlid_0=2102\n" + "ctrlvalue_0=" + stockCode);
        }
    }

}
