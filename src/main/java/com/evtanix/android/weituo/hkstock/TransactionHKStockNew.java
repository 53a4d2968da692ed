/*
 * Implements one buy-or-sell order screen for HK-market stocks; a styled boolean attribute picks
 * the side once, at inflation. The user enters a stock code, price and volume, and the screen
 * checks them and sends the order through MiddlewareProxy as newline-separated ctrlid/ctrlvalue
 * text. Typing a code drives an autocomplete controller whose onDataSet callback posts
 * HANDLER_SET_ADAPTER_CODE. The chosen code then goes through handleCode, which points the
 * StockWDMMView quote panel at it and posts a follow-up message that loads the stock's lot size,
 * price step and maximum quantity. Server replies come in through receive (page requests),
 * receiveData (the two NetWorkClientMultiple tasks) and PriceChangeRequestClient.receive, and
 * their UI work is handed to MyUIHandler or post(). onForeground builds the soft keyboard and
 * resumes data, onBackground pauses it, and onRemove releases everything and nulls the handler.
 */
package com.evtanix.android.weituo.hkstock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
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
import android.widget.AutoCompleteTextView;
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
import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.common.net.NetWorkClientMultiple;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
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
import java.util.regex.Pattern;

import unnamed.Logger2;
import unnamed.StockListItem;
import unnamed.RuntimeDataManager;
import unnamed.ComponentPage;
import unnamed.QsInfoManager;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.OnDataSetListener;
import unnamed.ToastUtil;
import unnamed.IntPair;
import unnamed.InstanceRegistry;
import unnamed.PositionItem;
import unnamed.DataReceiver2;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.DecimalFormatFactory;
import unnamed.ThreadPoolManager;

/**
 * One instance serves as listener for its own widgets' clicks, keys, focus and touches,
 * quote-panel price taps, holdings-list picks, the order-type spinner and server data. The layout
 * must contain every id that init() looks up, because each lookup result is used right away.
 */
@SuppressWarnings("deprecation")
public class TransactionHKStockNew extends RelativeLayout implements Component, DataReceiver, View.OnFocusChangeListener,
        View.OnClickListener, View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        SoftKeyboard.OnImeActionListener, StockWDMMView.SelectChangeListener,
        WeiTuoChicangStockListHKNew.StockSelectListener, ComponentPage, DataReceiver2, PopupWindow.OnDismissListener,
        HexinSpinnerExpandView.SpinnerItemListener, OnDataSetListener {
    /**
     * Public, static and mutable: createErroDialog sets it to 2682 on the sell screen, so every
     * instance of this class sees the change.
     */
    public static int FRAMEID = 2604;

    public static final String TAG = "TransactionHKStock";

    /** 维护状态更新消息 */
    public static final int HANDLER_CTRL_UPDATE = 1;
    /** 文本数据更新消息 */
    public static final int HANDLER_TEXT_UPDATE = 2;
    /** 设置代码框消息 */
    public static final int HANDLER_SET_EDIT_CODE = 3;
    /** 设置错误信息对话框消息 */
    public static final int HANDLER_EDIT_ERRO = 4;

    /** 提示先登录消息 */
    public static final int HANDLER_LOGIN_FIRST = 5;

    /** 设置编辑框内容 */
    public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 6;

    /**
     * 交易委托持仓股票列表消息
     */
    public static final int HANDLER_TABLE_UPDATE = 7;

    /**
     * 输入代码后自动展示一个数据或者两个数据的列表时的自动搜索
     */
    public static final int HANDLER_AUTO_SEARCH = 8;

    /**
     * 展示对话框消息
     */
    public static final int HANDLER_SHOW_ALERTDIALOG = 9;
    /** 隐藏提示语消息 */
    public static final int HANDLER_HINT_TIPS = 10;

    /** 自动填充股票代码消息 */
    public static final int HANDLER_SET_ADAPTER_CODE = 11;

    public static final int DIALOGID_0 = 0;

    public static final int DIALOGID_1 = 1;

    public static final int DIALOGID_2 = 2;

    /** output stockcode text 属性 */
    public AutoCompleteTextView autoStockCode = null;

    /** 下拉箭头图片 */
    public ImageView arrowDownImage = null;
    /** stoct price text 属性 */
    public EditText stockPrice = null;

    /** stock volume text 属性 */
    public EditText stockVolume = null;

    /** buy or sale button */
    public Button buyOrSaleButton = null;

    /** stock name property */
    public TextView stockName = null;

    /** 提示文本 */
    public TextView tipsTv = null;
    /**
     * 交易说明view
     */
    public View transactionDescription = null;
    // GGT标识图标
    public ImageView ggtMarket = null;

    /** listview */
    public ListView listView = null;

    /** content_price_sub */
    public TextView content_price_sub = null;

    /** content_price_add */
    public TextView content_price_add = null;

    /** content_volume_sub */
    public TextView content_volume_sub = null;

    /** content_volume_add */
    public TextView content_volume_add = null;

    /** couldbuyContentTv */
    public TextView couldbuyContentTv = null;

    /** 汇率 */
    public TextView huilvTv = null;

    /** 可以交易数量 */
    public AutoAdaptContentTextView couldbuyValue;
    /** 软键盘 */
    public HexinCommonSoftKeyboard mSoftKeyboard = null;

    /** model */
    public TableModel model = null;

    // WeiTuoChicangStockListHKNew
    public WeiTuoChicangStockListHKNew WeiTuoChicangStockListHK = null;
    /**
     * The quote panel. Its price taps arrive in notifySelectPrice. handleCode, notifySelectStock,
     * request() and parseRuntimeParam give it a stock and call request(). onRemove detaches it and
     * sets it to null.
     */
    public StockWDMMView stockWDMMView = null;

    /**
     * Created on first need by the price watcher or the order-type spinner, then reused so that
     * each new request can cancel the task the previous one scheduled.
     */
    public PriceChangeRequestClient client;

    /**
     * Built in init(). The buy screen gets a search log and the sell screen a positions list. Its
     * autocomplete adapter's item count decides which branch HANDLER_SET_ADAPTER_CODE takes.
     */
    public StockAdapterController controller;

    /**
     * Lot size, read from ctrl 36648 in setCtrlStruct. 0 means unknown: getStockVolues then
     * returns 0, and the volume buttons add or subtract nothing.
     */
    public int transactionUnit = 0;

    /**
     * Maximum tradable quantity as text, taken from the second line of ctrl 36614 in the price
     * client's reply. An empty string means not yet known; on the sell screen only that state lets
     * a new max-quantity request go out.
     */
    public String strMaxAvailableBuyValue;

    /** 是否为买入界面 */
    public boolean isBuyState;

    /**
     * Available quantity of the picked holding, set from the holdings list, a runtime parameter or
     * the stock popup. -1 means unknown, and changeWeituoType then skips its first check.
     */
    public long selectStockKeyongAmount = -1;

    /**
     * Price step applied by the price buttons. It stays 0 until getPriceUnit returns a positive
     * step, and clear() and resetLabel set it back to 0.
     */
    public double subValue = 0;

    /**
     * Created in init() on the inflating thread, so its messages run there. onRemove sets it to
     * null, and the senders that check for null then drop their messages.
     */
    public MyUIHandler handler = null;

    /**
     * Stock picked from a list, the popup or a runtime parameter. request() and the special
     * keyboard keys need it; clearing paths and confirmed orders set it to null.
     */
    public EQBasicStockInfo stockInfo = null;

    /**
     * Right margin in pixels that shrinkAET puts back on the content_stock layout.
     */
    public int dipWidth_7;

    /**
     * True between onBackground and onForeground. While it is set, receive() drops ctrl replies so
     * the form is not refilled off screen.
     */
    public boolean isInBackground = false;

    /**
     * Makes init() run once even if onFinishInflate is called again, so listeners and controllers
     * are not built twice.
     */
    public boolean isInit = false;

    /**
     * Slide-out animation that hiddenListView uses to hide the search block. onRemove sets it to
     * null.
     */
    public Animation hiddenAnimation = null;

    /**
     * Order-confirm dialog from createDialog. onBackground dismisses it and drops the reference.
     */
    public Dialog confirmDialog = null;

    /**
     * Stock name from ctrl 2103. It holds the raw multi-line text until setCtrlStruct cuts it down
     * to the second line.
     */
    public String strStockName = null;

    public View inputContainer = null;

    /** 输入代码时自动补全方式 */
    public boolean enlager = false;

    /**
     * Positive integers with no leading zero: "400" matches, but "0", "040" and "4.0" do not.
     * isDigital uses it to check the order volume.
     */
    public static final Pattern DIGITAL_PATTERN = Pattern.compile("[1-9]\\d*");
    /**
     * Digits with an optional fractional part: "12" and "0.35" match, but ".35", "12." and "1,000"
     * do not. isPriceRight uses it.
     */
    public static final Pattern PRICE_PATTERN = Pattern.compile("[0-9]\\d*(\\.\\d+)?");

    /**
     * Order-type labels for the spinner, taken from the buy or sell string array according to
     * isBuyState.
     */
    public String[] mStrsType = null;
    public RelativeLayout mLayoutWtType;
    public RelativeLayout mLayoutType;
    public TextView mTextType;
    public ImageView mImageArrowType;
    public PopupWindow popupWindow;
    public HexinSpinnerExpandView hexinSpinnerExpandView;
    /**
     * Order-type index sent as ctrl 2214 in orders and ctrl 34829 in the max-quantity request. The
     * spinner, changeWtTypeByTime (0 or 1) and changeWeituoType (2) all write it.
     */
    public int mSelectedTypeIndex = 0;

    // 是否是委买策略
    public boolean isweituocelue = true;

    // sgt
    public boolean isSgt = false;

    // 是否选择股票
    public boolean isSelected = false;

    // 是否展示hktips文档
    public boolean isNeedShowTip = false;

    /**
     * 是否来自持仓页面
     */
    public boolean isFromChicangPage = false;

    /**
     * Set when a stock comes from the holdings list or a runtime parameter. It lets the zero-match
     * branch of HANDLER_SET_ADAPTER_CODE search that code once anyway, and that branch then clears
     * it.
     */
    public boolean isFromChicnagList = false;

    /**
     * 是否展示预估金额
     */
    public boolean isShowYgje = false;

    /**
     * Label of the confirm dialog's positive button; createDialog picks this one or
     * SALE_CONFIRM_TYPE by isBuyState.
     */
    public static final String BUY_CONFIRM_TYPE = "确认买入";
    public static final String SALE_CONFIRM_TYPE = "确认卖出";

    /**
     * Fetches the table that setTableStruct turns into the price-step model; requestEditStockCode
     * fires it.
     */
    public TableDataNetWorkClientTask mTableDataNetWorkClient;
    /**
     * Fetches the ctrl reply that receiveData reads for the rate label; fired together with the
     * table task.
     */
    public CtrlDataNetWorkClientTask mCtrlDataNetWorkClient;

    /**
     * Page id shared by both NetWorkClientMultiple tasks and the risk prompt's continue button;
     * PriceChangeRequestClient uses the same literal value.
     */
    public static final int TUISHI_CONFRIM_PAGEID = 1835;
    /**
     * Text id that receive() routes to showAlertDialog instead of the normal createDialog path.
     */
    public static final int TUISHI_BACK_TEXT_ID = 3047;

    /**
     * When the keyboard with keycode 3 opens, scrolls head_layout up by getContainerMoveY, and
     * scrolls it back when that keyboard closes. Each direction measures the distance again from
     * the current layout, and head_layout is looked up fresh each time, so a missing header makes
     * both calls do nothing.
     */
    public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {
        @Override
        public void onKeyBoardShow(int keycode, View container) {
            RelativeLayout head_layout = (RelativeLayout) findViewById(R.id.head_layout);
            if (head_layout == null) {
                return;
            }

            int dy = getContainerMoveY();
            // Only keycode 3 moves the header. A zero or negative dy means the list already has
            // room above four key rows, so nothing scrolls.
            if (keycode == 3) {
                if (dy > 0) {
                    head_layout.scrollBy(getLeft(), dy);
                }
            }
        }

        @Override
        public void onKeyBoardDismiss(int keycode, View container) {
            RelativeLayout head_layout = (RelativeLayout) findViewById(R.id.head_layout);
            if (head_layout == null) {
                return;
            }
            int dy = getContainerMoveY();
            if (keycode == 3) {
                if (dy > 0) {
                    head_layout.scrollBy(getLeft(), -dy);
                }
            }
        }
    };

    /**
     * 计算键盘弹出时需要上移的距离
     */
    private int getContainerMoveY() {
        // Works out how far the stock_list area must rise so that four keyboard rows fit under its
        // top edge.
        LinearLayout stockList = (LinearLayout) findViewById(R.id.stock_list);
        Rect rect = new Rect();
        stockList.getGlobalVisibleRect(rect);
        // Worked example: a 1920 px screen with stock_list starting at 1800 leaves 120 px visible.
        // With key_height 50 px, four rows need 200 px, so the method returns 80 and the header
        // scrolls 80 px.
        int visibleHeight = getResources().getDisplayMetrics().heightPixels - rect.top;
        return getResources().getDimensionPixelSize(R.dimen.key_height) * 4 - visibleHeight;
    }

    /**
     * The two constructors that take attributes read isBuyState. The one-argument constructor does
     * not, so isBuyState keeps the field default false.
     */
    public TransactionHKStockNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TransactionHKStockNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public TransactionHKStockNew(Context context) {
        super(context);
    }

    /**
     * Reads index 0 of R.styleable.Transaction into isBuyState, defaulting to true (buy). Every
     * later buy/sell branch reads this value, so it has to be set before onFinishInflate calls
     * init().
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Transaction);
        isBuyState = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    /**
     * Child views exist only after inflation, so every findViewById and listener registration is
     * done from here.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Sets a default size from the suggested minimums first, then lets RelativeLayout measure. Any
     * exception is printed and swallowed, and the size already set stays.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件
     */
    private void init() {
        // Wires every child view, builds the autocomplete controller for the current side,
        // attaches text watchers to the code, volume and price boxes, and reads the feature
        // configs. The isInit guard makes this run once per view.
        if (isInit) {
            return;
        }
        isInit = true;
        // Margin kept so that shrinkAET can restore it on the stock box.
        dipWidth_7 = (int) getContext().getResources().getDimension(R.dimen.weituo_transaction_input_margin_right);
        handler = new MyUIHandler();
        stockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        stockWDMMView.addStockWDMMSelectChangeListner(this);
        ggtMarket = (ImageView) findViewById(R.id.tv_ggt_market);
        ggtMarket.setVisibility(GONE);
        autoStockCode = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
        autoStockCode.setOnKeyListener(this);
        autoStockCode.setOnFocusChangeListener(this);
        autoStockCode.setOnItemClickListener(this);
        autoStockCode.setOnClickListener(this);
        // The number of characters typed before the dropdown starts filtering comes from a string
        // resource parsed as an integer.
        autoStockCode.setThreshold(Integer.valueOf(getContext().getResources().getString(R.string.ggt_stock_search_number)));

        autoStockCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (autoStockCode.getText() != null) {
                    String text = autoStockCode.getText().toString();

                    // An empty code box clears the name, price, volume and counters but keeps the
                    // code field itself, and stops the quote stream.
                    if (text == null || text.length() < 1) {
                        clear(false);
                        stockWDMMView.requestStopRealTimeData();
                        // 实时数据取消订阅
                    }

                    // 代码不完整时重置
                    if (text.length() < 5 && text.length() > 1) {
                        // A partial code of 2 to 4 characters wipes the labels and the holding
                        // amount and sets enlager. A single character reaches neither this branch
                        // nor the empty branch above.
                        enlager = true;
                        autoStockCode.requestFocus();
                        resetLabel(false);
                        stockWDMMView.requestStopRealTimeData();
                        selectStockKeyongAmount = -1;
                    }
                    // Example: typing 0, 00, 007, 0070, 00700 sets enlager at length 2 and hides
                    // the keyboard once at length 5, then clears enlager. Editing inside a full
                    // 5-character code therefore does not hide it again.
                    if (text.length() == 5 && enlager) {
                        enlager = false;
                        hideSoftKeyboard();
                    }
                    // The market badge is shown only for a complete 5-character code, and
                    // updateGgtMarket sets its image.
                    if (text.length() != 5) {
                        ggtMarket.setVisibility(GONE); // 代码长度不为5时隐藏ggt市场标识
                    }
                }
            }
        });

        // The buy screen's controller has a search log built with setLimit(1). The sell screen's
        // adds a PositionBuilder, whose adapter fills the list below.
        if (isBuyState) {
            controller = new StockAdapterController.StockAdapterControllerBuilder()
                    .setContext(getContext())
                    .setStockBuilder(
                            new ControllerAdapterBuilder.StockBuilder()
                                    .setType(ControllerAdapterBuilder.StockBuilder.Type.HK)
                                    .setObservedTextView(autoStockCode)
                                    .setOnHideSoftKeyboardListener(this)
                                    .setOnDataSetListener(this)
                    )
                    .setLogBuilder(new ControllerAdapterBuilder.LogBuilder().setLimit(1))
                    .build();
        } else {
            controller = new StockAdapterController.StockAdapterControllerBuilder()
                    .setContext(getContext())
                    .setStockBuilder(
                            new ControllerAdapterBuilder.StockBuilder()
                                    .setType(ControllerAdapterBuilder.StockBuilder.Type.HK)
                                    .setObservedTextView(autoStockCode)
                                    .setOnHideSoftKeyboardListener(this)
                                    .setOnDataSetListener(this)
                    ).setLogBuilder(
                    new ControllerAdapterBuilder.LogBuilder()
            ).setPositionBuilder(
                    new ControllerAdapterBuilder.PositionBuilder()
            ).build();
        }
        // The autocomplete adapter is the same object that HANDLER_SET_ADAPTER_CODE, the IME
        // action and showStockListPop read matches from.
        autoStockCode.setAdapter(controller.getStockListAdapter());
        arrowDownImage = (ImageView) findViewById(com.evtanix.biometric.R.id.arrow_down);
        arrowDownImage.setOnClickListener(this);
        stockName = (TextView) findViewById(R.id.stockname);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(this);
        // 加载textcode list adapter
        if (isBuyState) {
            // On the buy screen, an empty search log hides the stock_search block from the start.
            // On the sell screen, HANDLER_TABLE_UPDATE decides its visibility later.
            if (controller.getSearchLogListAdapter().getCount() <= 0) {
                LinearLayout stockList = (LinearLayout) findViewById(R.id.stock_search);
                stockList.setVisibility(View.GONE);
            }
            listView.setAdapter(controller.getSearchLogListAdapter());
        } else {
            listView.setAdapter(controller.getPositionsAdapter());
        }
        hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        content_price_sub = (TextView) findViewById(R.id.content_price_sub);
        content_price_add = (TextView) findViewById(R.id.content_price_add);
        content_volume_sub = (TextView) findViewById(R.id.content_volume_sub);
        content_volume_add = (TextView) findViewById(R.id.content_volume_add);
        tipsTv = (TextView) findViewById(R.id.tips);
        // 加载相关监听事件
        content_price_sub.setOnClickListener(this);
        content_price_add.setOnClickListener(this);
        content_volume_sub.setOnClickListener(this);
        content_volume_add.setOnClickListener(this);

        // 加可买数量&交易数量
        couldbuyContentTv = (TextView) findViewById(R.id.couldbuy_content_tv);
        huilvTv = (TextView) findViewById(R.id.parities_content_tv);
        stockVolume = (EditText) findViewById(R.id.stockvolume);
        stockVolume.setOnKeyListener(this);
        stockVolume.setOnFocusChangeListener(this);
        stockVolume.setOnClickListener(this);
        stockVolume.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String volume = s.toString();
                String price = TransactionHKStockNew.this.stockPrice.getText().toString();
                // Shows the estimated amount, price × volume, when the weituo_ggt_show_ygje config
                // is on. Example: price "2.5" and volume "400" give 1000.0, formatted by a
                // DecimalFormat built from the price text. A missing input or the config being off
                // hides the estimate.
                if (!TextUtils.isEmpty(volume) && !TextUtils.isEmpty(price) && isShowYgje) {
                    try {
                        double quotedPriceValue = Double.parseDouble(price);
                        // A volume too long for a long throws NumberFormatException; it is
                        // printed, and the estimate keeps its previous text and visibility.
                        long stockVolume = Long.parseLong(volume);
                        double couldTradingValue = quotedPriceValue * stockVolume;
                        try {
                            TransactionHKStockNew.this.couldbuyValue.setText(
                                    DecimalFormatFactory.createDecimalFormat(price).format(couldTradingValue));
                            TransactionHKStockNew.this.couldbuyValue.setVisibility(VISIBLE);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    TransactionHKStockNew.this.couldbuyValue.setVisibility(INVISIBLE);
                }
            }
        });
        buyOrSaleButton = (Button) findViewById(R.id.btn_transaction);
        buyOrSaleButton.setOnClickListener(this);
        WeiTuoChicangStockListHK = (WeiTuoChicangStockListHKNew) findViewById(R.id.chicang_stock_list);
        WeiTuoChicangStockListHK.setInTransaction(true);
        WeiTuoChicangStockListHK.addItemClickStockSelectListner(this);
        stockPrice = (EditText) findViewById(R.id.stockprice);
        stockPrice.setOnKeyListener(this);
        stockPrice.setOnFocusChangeListener(this);
        stockPrice.setOnClickListener(this);
        // 输入检查逻辑
        stockPrice.addTextChangedListener(new TextWatcher() {
            // Text this watcher last wrote back after rejecting input. When that setText fires the
            // watcher again with the same text, the equality check below skips the whole pass,
            // which stops a loop.
            public String tmp = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saves the cursor and the text before each edit, so a rejected edit can be undone
                // with the cursor kept nearby.
                priceCursorIndex = stockPrice.getSelectionStart();
                priceBeforeString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int length = temp.length();
                int dotCount = 0;
                int g = 0;
                boolean mark = false;
                StringBuffer prompt = new StringBuffer();
                if (TextUtils.isEmpty(temp)) {
                    couldbuyValue.setVisibility(INVISIBLE);
                }
                if (temp != null && !temp.equals(tmp)) {
                    // Rejects a leading dot, or any dot after the first. Example: typing "." at
                    // the end of "1.2" gives "1.2.", dotCount reaches 2, and the second-dot prompt
                    // is chosen.
                    for (g = 0; g < temp.length(); g++) {
                        if (temp.charAt(g) == '.') {
                            if (g == 0) {
                                prompt.append(TransactionHKStockNew.this.getResources().getString(R.string.weituo_price_notice1));
                                mark = true;
                                break;
                            }
                            dotCount++;
                        }
                        if (dotCount > 1) {
                            prompt.append(TransactionHKStockNew.this.getResources().getString(R.string.weituo_price_notice2));
                            mark = true;
                            break;
                        }
                    }
                    if (mark) {
                        tmp = priceBeforeString;

                        // Restores the saved text.
                        int changeLength = tmp.length();
                        stockPrice.setText(tmp);
                        Editable ea = stockPrice.getText();
                        if (ea != null) {
                            // The cursor moves back by the number of characters removed, (length −
                            // changeLength), and is capped at the restored length, so it cannot
                            // land past the end.
                            Selection.setSelection(ea, Math.min(priceCursorIndex - (length - changeLength), ea.toString().length()));
                            stockPrice.invalidate();
                            ToastUtil.makeText(getContext(), prompt.toString(), 4000, 0).show();
                        }
                        return;
                    }
                    // Empty text sets the step to zero and blanks both step buttons, "0" only
                    // blanks the buy quantity, and any other value looks up its step with
                    // getPriceUnit.
                    if ("".equals(temp)) {
                        subValue = 0;
                        content_price_sub.setText(temp);
                        content_price_add.setText(temp);
                        if (isBuyState) {
                            couldbuyContentTv.setText("");
                        }
                    } else if ("0".equals(temp)) {
                        if (isBuyState) {
                            couldbuyContentTv.setText("");
                        }
                    } else {
                        String priceUnit = "0";
                        try {
                            priceUnit = DecimalFormatFactory.createDecimalFormat(temp).format(Double.parseDouble(temp));
                        } catch (NumberFormatException e2) {
                        }
                        // If formatting fails, priceUnit stays "0", and getPriceUnit(0) returns
                        // "0.001" because 0 is below 0.01. A non-positive step leaves the buttons
                        // and subValue unchanged.
                        String czzs = getPriceUnit(Double.parseDouble(priceUnit));
                        if (Double.parseDouble(czzs) > 0) {
                            content_price_sub.setText(czzs);
                            content_price_add.setText(czzs);
                            subValue = Double.parseDouble(czzs);
                        }
                    }

                    // Each non-empty price change asks PriceChangeRequestClient for the maximum
                    // quantity; its 20 ms scheduling folds quick successive edits into one
                    // request.
                    if (!"".equals(temp)) {
                        if (null == client) {
                            client = new PriceChangeRequestClient();
                        }
                        client.request();
                    }

                    // Same estimate as in the volume watcher, computed here too because a price
                    // edit also changes the product.
                    String price = s.toString();
                    String volume = TransactionHKStockNew.this.stockVolume.getText().toString();
                    if (!TextUtils.isEmpty(volume) && !TextUtils.isEmpty(price) && isShowYgje) {
                        try {
                            double quotedPriceValue = Double.parseDouble(price);
                            long stockVolume = Long.parseLong(volume);
                            double couldTradingValue = quotedPriceValue * stockVolume;
                            try {
                                TransactionHKStockNew.this.couldbuyValue.setText(
                                        DecimalFormatFactory.createDecimalFormat(price).format(couldTradingValue));
                                TransactionHKStockNew.this.couldbuyValue.setVisibility(VISIBLE);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        TransactionHKStockNew.this.couldbuyValue.setVisibility(INVISIBLE);
                    }
                }
            }
        });
        inputContainer = findViewById(R.id.inputcontainer);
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

        // The order-type row is made visible when config is_ggtxianjiapan is 0, its default.
        if (MiddlewareProxy.getFunctionManager().getConfigValue("is_ggtxianjiapan", 0) == 0) {
            mLayoutWtType.setVisibility(VISIBLE);
        }

        // Both tasks deliver their replies to receiveData; requestEditStockCode always fires them
        // together.
        mCtrlDataNetWorkClient = new CtrlDataNetWorkClientTask();
        mCtrlDataNetWorkClient.registerDataHandleDelegat(this);

        mTableDataNetWorkClient = new TableDataNetWorkClientTask();
        mTableDataNetWorkClient.registerDataHandleDelegat(this);

        transactionDescription = findViewById(R.id.description_view);
        transactionDescription.setOnClickListener(this);

        couldbuyValue = (AutoAdaptContentTextView) findViewById(R.id.couldbuy_volumn);
        // 判断该券商是否显示交易说明
        String qsId = QsInfoManager.getInstance().qsId;
        // The transaction-description entry is shown for qsId "166" or "230", or when config
        // ggt_transaction_show_rule equals 10000.
        if ("166".equals(qsId) || "230".equals(qsId)) {
            transactionDescription.setVisibility(VISIBLE);
        }
        if (MiddlewareProxy.getFunctionManager().getConfigValue("ggt_transaction_show_rule", 0) == 10000) {
            transactionDescription.setVisibility(VISIBLE);
        }

        // Any non-zero weituo_ggt_show_ygje turns on the price × volume estimate that both
        // watchers show.
        isShowYgje = MiddlewareProxy.getFunctionManager().getConfigValue("weituo_ggt_show_ygje", 0) == 0 ? false : true;
    }

    /**
     * 输入代码不完整时隐藏listview
     */
    private void hiddenListView(boolean hasChangeExpire) {
        // Makes the input area visible again if it was INVISIBLE, then slides the search block out
        // with push_left_out. The block becomes GONE only when the animation ends.
        RelativeLayout headRelativeLayout = (RelativeLayout) findViewById(R.id.content_buy_stock);

        if (headRelativeLayout.getVisibility() == INVISIBLE) {
            headRelativeLayout.setVisibility(VISIBLE);
            ((LinearLayout) findViewById(R.id.stock_list)).setVisibility(VISIBLE);
        }

        final LinearLayout searchLayout = (LinearLayout) findViewById(R.id.stock_search);
        if (searchLayout.getVisibility() == VISIBLE) {
            // The animation object is shared, so each call replaces its listener with one bound to
            // the current search layout.
            hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    searchLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            searchLayout.startAnimation(hiddenAnimation);
        }
    }

    /**
     * Calls hiddenListView only while the quote panel is GONE, and reports whether it did; onKey
     * returns this as its handled flag.
     */
    private boolean setCtrlVisibility(boolean changeForce) {
        if (stockWDMMView != null && stockWDMMView.getVisibility() == GONE) {
            hiddenListView(changeForce);
            return true;
        }
        return false;
    }

    /**
     * Notification hook required by the implemented interfaces; it always reports 0.
     */
    @Override
    public int OnNotifyProcess(String functionID) {
        return 0;
    }

    /**
     * Each return to this screen re-themes it, resumes the autocomplete controller, refreshes
     * holdings, picks the order type by time, hides the search list, clears focus and builds a new
     * soft keyboard.
     */
    @Override
    public void onForeground() {
        initTheme();
        // 跳转页面时，刷新数据及隐藏联想文字
        if (!isFromChicangPage) {
            String autoCode = autoStockCode.getText().toString();
            if (StringUtils4.isDigitString(autoCode) && autoCode.length() > 0) {
                stockInfo = null;
                isSelected = false;
                autoStockCode.setText("");
            }
        }
        // Paired with controller.pause() in onBackground and onRemove.
        controller.resume(); // StockAdapterController resume
        isInBackground = false;
        updataWeiTuoChicangStockListHK();
        changeWtTypeByTime();
        if (!isFromChicangPage) {
            String autoCode = autoStockCode.getText().toString();
            if (StringUtils4.isDigitString(autoCode) && autoCode.length() == 5) {
                handleCode(autoCode, HANDLER_AUTO_SEARCH);
            }
        }
        hiddenListView(false);
        clearFocus();
        // Builds a new HexinCommonSoftKeyboard each time. onRemove releases it, while onBackground
        // only dismisses it.
        initSoftKeyBoard();

    }

    /**
     * Reapplies theme colors and the buy or sell backgrounds; onForeground calls it so that a
     * theme switch takes effect when the screen returns.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

        WeiTuoChicangStockListHK.initTheme();

        autoStockCode.setHintTextColor(hintColor);
        autoStockCode.setTextColor(textColor);
        if (isBuyState) {
            findViewById(R.id.content_stock).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            findViewById(R.id.content_stock).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        stockName.setTextColor(textColor);

        stockVolume.setHintTextColor(hintColor);
        stockVolume.setTextColor(textColor);
        if (isBuyState) {
            stockVolume.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            stockVolume.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        int addBgId, subBgId;
        if (isBuyState) {
            buyOrSaleButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
            addBgId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg_adapter);
            subBgId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg_adapter);
            mLayoutWtType.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            buyOrSaleButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
            addBgId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg_adapter);
            subBgId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg_adapter);
            mLayoutWtType.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        }

        stockPrice.setHintTextColor(hintColor);
        stockPrice.setTextColor(textColor);
        if (isBuyState) {
            stockPrice.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            stockPrice.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        }

        ((LinearLayout) findViewById(R.id.stock_search)).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        TextView tip = (TextView) findViewById(R.id.tip);
        tip.setTextColor(textColor);
        tip.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));

        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listView.setDividerHeight(1);
        listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));

        content_price_sub.setBackgroundResource(subBgId);
        content_volume_sub.setBackgroundResource(subBgId);
        content_price_add.setBackgroundResource(addBgId);
        content_volume_add.setBackgroundResource(addBgId);

        int couldbuyTvColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
        ((TextView) findViewById(R.id.couldbuy_tv)).setTextColor(couldbuyTvColor);
        ((TextView) findViewById(R.id.parities_tv)).setTextColor(couldbuyTvColor);
        ((TextView) findViewById(R.id.type_view_text)).setTextColor(hintColor);

        int contentColor = ThemeManager.getColor(getContext(), R.color.new_green);
        couldbuyContentTv.setTextColor(contentColor);
        huilvTv.setTextColor(contentColor);

        mLayoutType.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_left_bg));
        mTextType.setTextColor(textColor);
    }

    /**
     * Tears down in this order: pauses the controller, releases the keyboard, detaches the quote
     * panel, unregisters this view and the price client, removes both network tasks and detaches
     * the holdings list. handler is cleared last; receive() and onDataSet check for null and drop
     * their messages after that.
     */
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
        if (null != client) {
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

    /**
     * Pauses the screen: dismisses the keyboard, pauses autocomplete, stops the quote stream, and
     * closes any open confirm dialog, since its buttons act on this form.
     */
    @Override
    public void onBackground() {
        isInBackground = true;
        // 隐藏登入输入联想列表
        setCtrlVisibility(false);
        mSoftKeyboard.dismissKeyboard();

        controller.pause(); // StockAdapterController pause
        stockWDMMView.requestStopRealTimeData();
        // Marking the stock as selected lets a later two-match autocomplete result search the code
        // directly instead of opening the choice popup.
        if (stockInfo != null) {
            isSelected = true;
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * 交易增加辅助对话框
     *
     * @param info
     */
    private void createDialog(StuffTextStruct info) {
        // Shows a server text reply. Ids 3016 and 3020 get a two-button confirm dialog. Any other
        // id gets a one-button prompt that, once dismissed, clears the form and refreshes
        // holdings. An empty caption or content shows nothing.
        if (info == null) {
            return;
        }
        final int _id;
        String _caption;
        String _content;

        _id = info.getId();
        _caption = info.getCaption();
        _content = info.getContent();

        if (TextUtils.isEmpty(_caption) || TextUtils.isEmpty(_content)) {
            return;
        }
        if (_id == 3016 || _id == 3020) {
            String confirmText;
            if (isBuyState) {
                confirmText = BUY_CONFIRM_TYPE;
            } else {
                confirmText = SALE_CONFIRM_TYPE;
            }
            String cancelText = getResources().getString(R.string.button_cancel);
            // Each branch picks its own button labels; okText here is not passed to the dialog.
            String okText = getResources().getString(R.string.wt_buy_title);

            String dialogTitle = "";

            if (isBuyState) {
                dialogTitle = getResources().getString(R.string.wt_buy_title);
            } else {
                dialogTitle = getResources().getString(R.string.wt_sale_title);
            }

            confirmDialog = DialogFactory.createMessageDialog(getContext(), dialogTitle, (CharSequence) _content, cancelText, confirmText);
            Button okBtn = (Button) confirmDialog.findViewById(R.id.ok_btn);
            Button cancelBtn = (Button) confirmDialog.findViewById(R.id.cancel_btn);
            okBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    buyOrSaleButton.setClickable(true);
                    clearWDMMView();
                    clear(true);
                    if (isBuyState) {
                        // Confirming first clears the form and the quote panel. It then sends a
                        // ctrl request to page pair 2617/1820 (buy) or 2618/1821 (sell), carrying
                        // the market type from getGgtType, which still reflects isSgt. The reply
                        // comes back through receive().
                        String contactRequest = "reqctrl=2001\nctrlcount=2" + "\nctrlid_0=36641\nctrlvalue_0=1" + "\nctrlid_1=2213\nctrlvalue_1="
                                + getGgtType();
                        MiddlewareProxy.request(2617, 1820, getInstanceId(), contactRequest);

                    } else {
                        String contactRequest = "reqctrl=4626\nctrlcount=1" + "\nctrlid_0=2213\nctrlvalue_0=" + getGgtType();
                        MiddlewareProxy.request(2618, 1821, getInstanceId(), contactRequest);
                    }
                    stockInfo = null;

                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }

            });
            cancelBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Cancelling re-enables the trade button. A code of 5 or more characters is
                    // posted again through HANDLER_SET_EDIT_CODE with isSelected set, which clears
                    // price and volume and rewrites the code. A shorter code shows the
                    // stock_not_exist error dialog instead.
                    Message msg = Message.obtain();
                    ErrorInfo errorI = new ErrorInfo();
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }

                    buyOrSaleButton.setClickable(true); // 设置交易按钮可点击
                    if (autoStockCode.getText().toString().length() < 5) {
                        msg.what = HANDLER_EDIT_ERRO;
                        ErrorInfo.setCode(errorI, 0);
                        ErrorInfo.setMessage(errorI, getResources().getString(R.string.stock_not_exist));
                        msg.obj = errorI;
                        handler.sendMessage(msg);
                    } else {
                        isSelected = true;
                        msg.what = HANDLER_SET_EDIT_CODE;
                        msg.obj = autoStockCode.getText().toString();
                        handler.sendMessage(msg);
                    }
                }

            });
            // However the confirm dialog closes, the trade button that getRequestStock disabled is
            // made clickable again.
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (buyOrSaleButton != null) {
                        buyOrSaleButton.setClickable(true);
                    }
                }
            });
            confirmDialog.show();
        } else {
            // 当弹出交易对话框暂停行情推送
            stockWDMMView.requestStopRealTimeData();
            // This prompt path has already stopped the quote stream above, and its dismiss
            // listener restarts the flow by clearing the form.
            String okText = getResources().getString(R.string.button_ok);

            final Dialog dialog = DialogFactory.createPromptDialog(getContext(), _caption, _content, okText);
            Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new OnClickListener() {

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
                    clear(true);
                    if (buyOrSaleButton != null) {
                        buyOrSaleButton.setClickable(true);
                    }
                    updataWeiTuoChicangStockListHK();
                }
            });
            dialog.show();
        }

    }

    /**
     * 用户输入委托额错误时，对话框提醒
     *
     * @param errorInfo
     */

    private void createErroDialog(ErrorInfo errorInfo) {
        // Shows an error dialog; the ErrorInfo code decides which field gets focus when the user
        // taps OK.
        if (errorInfo == null) {
            return;
        }
        final int editId = ErrorInfo.getCode(errorInfo);
        String _content = ErrorInfo.getMessage(errorInfo);
        String title = getResources().getString(R.string.system_info);
        String okText = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createPromptDialog(getContext(), title, _content, okText);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Code 1 moves focus to the price box and code 2 to the volume box; 0, 3 and any
                // other code only close the dialog.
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
                    case 3:
                        break;
                    default:
                        break;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        if (!isBuyState) {
            FRAMEID = 2682;
        }

        dialog.show();
    }

    /**
     * Called after the back key while the code box is being edited. A six-character code is
     * searched again through handleCode; any other length clears the form, the quote panel and
     * stockInfo.
     */
    public void handleAutoCodeBack() {
        String autoCode = autoStockCode.getText().toString();
        if (TextUtils.isEmpty(autoCode) || autoCode.length() != 6) {
            clear(false);
            clearWDMMView();
            stockInfo = null;
        } else {
            handleCode(autoCode, HANDLER_SET_EDIT_CODE_FROM_LIST);
        }
    }

    /**
     * Dispatches by view: the trade button validates and sends an order; the price and volume
     * buttons step their fields; the type row opens the spinner; the description view opens frame
     * 3319; the arrow opens the stock popup.
     */
    @Override
    public void onClick(View v) {
        ErrorInfo errorI = new ErrorInfo();
        // Checks run in order (code present, price, volume), and the first failure shows a long
        // toast and returns before any request is sent.
        if (v == buyOrSaleButton) {
            hideSoftKeyboard();
            String scode = autoStockCode.getText().toString();
            if (scode == null || "".equals(scode)) {
                ErrorInfo.setCode(errorI, 0);
                ErrorInfo.setMessage(errorI, getResources().getString(R.string.stock_input_first));
                Toast toast = Toast.makeText(getContext(), ErrorInfo.getMessage(errorI), Toast.LENGTH_LONG);
                toast.show();
                return;
            }

            // check price
            int flag = isPriceRight(stockPrice.getText().toString());
            // isPriceRight returns 3 for a usable price. 0 shows the side-specific message, and 1
            // (zero or negative) shows the generic price notice.
            if (flag != 3) {
                ErrorInfo.setCode(errorI, 1);
                if (flag == 0) {
                    if (isBuyState) {
                        ErrorInfo.setMessage(errorI, getResources().getString(R.string.buy_price_notice));
                    } else {
                        ErrorInfo.setMessage(errorI, getResources().getString(R.string.sale_price_notice));
                    }
                } else if (flag == 1) {
                    ErrorInfo.setMessage(errorI, getResources().getString(R.string.price_notice));
                }
                Toast toast = Toast.makeText(getContext(), ErrorInfo.getMessage(errorI), Toast.LENGTH_LONG);
                toast.show();

                return;
            }
            // check volume

            String svolume = stockVolume.getText().toString();

            // Volume must be a positive integer without a leading zero, as DIGITAL_PATTERN
            // defines.
            if (isBuyState) {
                if (svolume == null || "".equals(svolume) || !isDigital(svolume)) {
                    Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.buy_volume_notice), Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }

                if (transactionUnit > 0) {
                }
            } else {
                if (svolume == null || "".equals(svolume) || !isDigital(svolume)) {
                    Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.sale_volume_notice), Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
                if (strMaxAvailableBuyValue != null && !"".equals(strMaxAvailableBuyValue)) {
                    // 最大可卖数量
                }
            }
            if (isBuyState) {
                RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeData != null) {
                    // The code is stored in runtime data before the request is built, so it stays
                    // stored even if getRequestStock rejects the input.
                    runtimeData.setBuyStockCode(scode); //设置修改选中股的扩展信息
                }
                requestBuyStock();
            } else {
                RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeData != null) {
                    runtimeData.setSaleStockCode(scode); //设置修改选中股的扩展信息
                }
                requestSaleStock();
            }

            // Runs whether or not getRequestStock sent the order, so the volume box is always
            // empty after a tap on the trade button.
            stockVolume.setText(null);
        }

        // 价格减 1
        if (v == content_price_sub) {
            // Subtracts the step. A result of zero or below keeps the old price: 0.30 with step
            // 0.005 becomes 0.295, but 0.005 with step 0.005 stays 0.005.
            String sprice = stockPrice.getText().toString();

            if (StringUtils4.isNumber(sprice)) {
                double price;
                price = Double.parseDouble(sprice);
                price -= subValue;
                stockPrice.requestFocus();
                if (!(price > 0)) {
                    price = Double.parseDouble(sprice);
                }
                // Formats with createDecimalFormat built from the step text shown on the button,
                // then moves the cursor to the end.
                sprice = "" + DecimalFormatFactory.createDecimalFormat(content_price_sub.getText().toString()).format(price);

                stockPrice.setText(sprice);
                Editable edit = stockPrice.getText();
                if (edit != null) {
                    int position = edit.toString().length();
                    Selection.setSelection(edit, position);
                }
            }
        } else if (v == content_price_add) { // 价格加 1
            String sprice = stockPrice.getText().toString();
            if (StringUtils4.isNumber(sprice)) {
                double price = Double.parseDouble(sprice);
                stockPrice.requestFocus();
                // Adding has no upper bound. A subValue of 0 leaves the price as it was, apart
                // from re-formatting.
                price += subValue;
                sprice = "" + DecimalFormatFactory.createDecimalFormat(content_price_add.getText().toString()).format(price);
                stockPrice.setText(sprice);
                Editable edit = stockPrice.getText();
                if (edit != null) {
                    int position = edit.toString().length();
                    Selection.setSelection(edit, position);
                }
            }

        } else if (v == content_volume_sub) { // 交易数量

            try {
                stockVolume.requestFocus();
                String svolume = stockVolume.getText().toString();
                // Non-numeric volume text counts as 0.
                if (!StringUtils4.isNumber(svolume)) {
                    svolume = "0";
                }
                int volume = Integer.parseInt(svolume);

                // Steps down one lot and stops at 0. Example with lot 400: 1000 becomes 600, and
                // 300 becomes 0.
                if (volume >= transactionUnit) {
                    volume -= transactionUnit;
                } else {
                    volume = 0;
                }
                svolume = "" + volume;
                stockVolume.setText(svolume);
                Editable edit = stockVolume.getText();
                if (edit != null) {
                    int position = edit.toString().length();
                    Selection.setSelection(edit, position);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        } else if (v == content_volume_add) {
            try {
                stockVolume.requestFocus();
                String svolume = stockVolume.getText().toString();
                if (!StringUtils4.isNumber(svolume)) {
                    svolume = "0";
                }
                // Parsed as a long so that the clamp below works. Example with lot 400: 999999800
                // would become 1000000200, which is capped to MAX_VOLUME.
                long volume = Long.parseLong(svolume);
                volume += transactionUnit;

                if (volume > MAX_VOLUME) {
                    volume = MAX_VOLUME;
                }

                svolume = volume + "";
                stockVolume.setText(svolume);
                Editable edit = stockVolume.getText();
                if (edit != null) {
                    int position = edit.toString().length();
                    Selection.setSelection(edit, position);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (v == mLayoutType) {
            // 委托类型
            // 隐藏键盘
            mSoftKeyboard.hideKeyboard();
            // 显示委托类型spinner
            if (mStrsType != null && mStrsType.length > 0) {
                // The spinner opens only when the side's type array has entries.
                showWindowSelectType();
            }

        } else if (v == transactionDescription) {
            // 跳转交易说明界面
            MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3319));
        } else if(v==arrowDownImage){
            String autoCode = autoStockCode.getText().toString();
            // The popup needs a complete code of at least 5 characters and at least one
            // autocomplete match.
            if(autoCode.length()<5){
                return;
            }
            autoStockCode.clearFocus();
            mSoftKeyboard.hideKeyboard();
            if (controller.getStockListAdapter().getCount() != 0) {
                showStockListPop();
            }
        }
    }

    /**
     * True only for strings that fully match DIGITAL_PATTERN, for example "100" but not "0100".
     */
    public boolean isDigital(String str) {

        if (DIGITAL_PATTERN.matcher(str).matches()) {
            return true;
        }
        return false;
    }

    /**
     * 输入框焦点变化
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the code box gains focus, the cursor moves to the end so that typing continues the
        // code.
        if (hasFocus) {
            if (v == autoStockCode) {
                Editable ea = autoStockCode.getText();
                if (ea != null) {
                    Selection.setSelection(ea, ea.toString().length());
                }
            }
        }
    }

    /**
     * Fills the form from a ctrl reply. Each ctrl content is newline-separated, and the second
     * item is the value: "x\n500" for ctrl 36648 sets lot 500. 2103 gives the name and 2127 the
     * price; a null struct changes nothing.
     */
    private void setCtrlStruct(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        // 交易单位
        String str;
        str = ctrlStruct.getCtrlContent(36648);
        if (str != null) {
            String[] items = str.split("\n");
            if (items != null && items.length > 1) {
                try {
                    transactionUnit = Integer.parseInt(items[1]);
                } catch (NumberFormatException e) {
                    // A non-numeric lot falls back to 0, which leaves the volume buttons blank and
                    // skips the order-type check.
                    transactionUnit = 0;
                }
                if (transactionUnit > 0) {
                    content_volume_sub.setText(transactionUnit + "");
                    content_volume_add.setText(transactionUnit + "");
                    // Once a lot is known, the sell screen can decide whether only the index-2
                    // order type fits the holding.
                    changeWeituoType();// 判断委托类型
                }
            }
        }
        // 股票名称
        strStockName = ctrlStruct.getCtrlContent(2103);
        if (strStockName != null) {
            String[] items = strStockName.split("\n");
            if (items.length > 1) {
                strStockName = items[1];
            }
            if (stockName != null) {
                stockName.setText(strStockName);
            }
        }

        // 价格
        str = ctrlStruct.getCtrlContent(2127);
        if (str != null) {
            String[] items = str.split("\n");
            if (items.length > 1) {
                str = items[1];
                if (stockPrice != null) {
                    // Writing the price triggers the price watcher, which looks up the step and
                    // schedules the max-quantity request.
                    stockPrice.setText(DecimalFormatFactory.createDecimalFormat(str).format(Double.parseDouble(str)));
                }
            }
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    /**
     * Full form reset used after orders, dialogs and code changes. Unlike resetLabel, it also
     * clears focus and the runtime trans stock, picks the order type by time, closes the stock
     * popup and hides the estimate. The code box is emptied only when clearStockCode is true.
     */
    public void clear(boolean clearStockCode) {
        stockName.setText("股票名称");
        if (clearStockCode) {
            autoStockCode.setText(null);
        }
        // Emptying the price fires the price watcher's empty branch, which blanks both step
        // buttons.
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
        strMaxAvailableBuyValue = "";

        clearFocus();

        RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeData != null) {
            runtimeData.setTransStock(null); // 清空选中的记录数据
        }
        changeWtTypeByTime();
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        couldbuyValue.setVisibility(INVISIBLE);
    }

    /**
     * 输入代码不完整时，清除所有数据
     */
    private void resetLabel(boolean clearStockCode) {
        // Lighter reset used while a code is being typed. It also hides the dropdown arrow, but
        // leaves focus, runtime data, the popup and the order type as they are.
        stockName.setText("股票名称");
        if (clearStockCode) {
            autoStockCode.setText(null);
        }
        arrowDownImage.setVisibility(View.GONE);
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
        strMaxAvailableBuyValue = "";

    }

    /**
     * Upper limit for the volume-add button.
     */
    public static final int MAX_VOLUME = 999999999;

    /**
     * 获得买入可用数量
     *
     * @return
     */
    private long getBuyOrSaleAviliableCounts() {
        // Converts the maximum-quantity text to a whole count. Text that is neither integer nor
        // decimal gives 0, and "1234.9" gives 1234 because the cast cuts the fraction.
        long intCouldbuyText = 0;
        if (!StringUtils4.isInteger(strMaxAvailableBuyValue) && !StringUtils4.isDecimal(strMaxAvailableBuyValue)) {
            intCouldbuyText = 0;
        } else {
            double temp = Double.valueOf(strMaxAvailableBuyValue);
            intCouldbuyText = (long) temp;
        }
        return intCouldbuyText;
    }

    /**
     * 获得买入或卖出数量
     *
     * @param keyCode
     * @param couldbuytext
     * @param buyOrSale
     * @return
     */
    private long getStockVolues(int keyCode, long couldbuytext,
                                boolean buyOrSale) {
        // Turns a special key into a volume. Keys -60003, -60002 and -60001 divide the available
        // count by 4, 3 and 2, then round down to whole lots. Example: 10000 available, lot 400,
        // key -60001 gives 5000 / 400 = 12 lots, so 4800. With no lot known, the result is 0.
        long stockVolues = 0;
        if (transactionUnit == 0) {
            return stockVolues;
        }
        // 可以根据传入的keyCode来进行不同的业务处理
        switch (keyCode) {
            case -60003:
                return (couldbuytext / 4) / transactionUnit * transactionUnit;
            case -60002:
                return (couldbuytext / 3) / transactionUnit * transactionUnit;
            case -60001:
                return (couldbuytext / 2) / transactionUnit * transactionUnit;
            case -60000:
                // Key -60000 rounds down to whole lots on the buy side, but on the sell side
                // returns the full count, odd lot included: 1250 with lot 500 gives 1250.
                if (buyOrSale) {
                    return (couldbuytext / transactionUnit) * transactionUnit;
                }
                return couldbuytext;
            default:
                break;
        }

        return stockVolues;
    }

    /**
     * 界面消息处理
     */
    @SuppressLint("HandlerLeak")
    public class MyUIHandler extends Handler {

        /**
         * Each what code maps one event source to its UI work, and all of it runs on the thread
         * that created this handler.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CTRL_UPDATE:
                    setCtrlStruct((StuffCtrlStruct) msg.obj);
                    break;
                case HANDLER_TEXT_UPDATE:
                    final StuffTextStruct struct = (StuffTextStruct) msg.obj;
                    // When config ggt_guide_to_open_permission is 10000 and the text contains the
                    // flag string from resources, the open-permission dialog replaces the normal
                    // reply dialog.
                    if(MiddlewareProxy.getFunctionManager().getConfigValue("ggt_guide_to_open_permission", 0)==10000&&!TextUtils.isEmpty(struct.getContent())&&struct.getContent().contains(getContext().getString(R.string.ggt_guide_to_open_permission_flag_tips))){
                        showOpenPermissionDialog(struct.getContent());
                    }else {
                        createDialog(struct);
                    }
                    break;
                case HANDLER_SET_EDIT_CODE:
                    // Clears the form but not the code, then writes the code. The code watcher and
                    // autocomplete then run, and onDataSet may post HANDLER_SET_ADAPTER_CODE.
                    clear(false);
                    if (autoStockCode != null) {
                        autoStockCode.setText((String) msg.obj);
                    }
                    break;
                case HANDLER_SET_EDIT_CODE_FROM_LIST:
                    // Hides the search block only if the quote panel is GONE, then clears the form
                    // and writes the code, with focus cleared before and after.
                    setCtrlVisibility(true);
                    clear(false);
                    clearFocus();
                    if (autoStockCode != null) {
                        autoStockCode.setText((String) msg.obj);
                    }
                    clearFocus();
                    break;
                case HANDLER_EDIT_ERRO:
                    createErroDialog((ErrorInfo) msg.obj);
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                case HANDLER_TABLE_UPDATE:
                    if (msg.obj instanceof StuffTableStruct) {
                        // Feeds the positions adapter with columns 2103 and 2102, then shows
                        // stock_search only when that adapter has rows.
                        controller.getPositionsAdapter().handleTableData((StuffTableStruct) msg.obj, 2103, 2102);
                    }
                    findViewById(R.id.stock_search).setVisibility(
                            controller.getPositionsAdapter() != null && controller.getPositionsAdapter().getCount() > 0 ? VISIBLE : GONE);
                    break;

                case HANDLER_AUTO_SEARCH:
                    // The search path: clear the form, then request the stock's data. For this,
                    // stockInfo and isSgt must already be set so the right market codes go out.
                    setCtrlVisibility(false);
                    clear(false);
                    requestEditStockCode((String) msg.obj);
                    break;
                case HANDLER_SHOW_ALERTDIALOG:
                    buyOrSaleButton.setClickable(true);
                    showAlertDialog((StuffTextStruct) msg.obj);
                    break;
                case HANDLER_HINT_TIPS: // 提示语消失
                    tipsTv.setVisibility(GONE);
                    break;
                case HANDLER_SET_ADAPTER_CODE: // 调整箭头和自动填充弹框
                    // No autocomplete match. A code coming from holdings (picked from the list
                    // while the code is held, or sent from the holdings page) is still searched
                    // once. Otherwise the not-found tip shows and the form, code and quote panel
                    // are cleared.
                    if (controller.getStockListAdapter().getCount() == 0) { // 输入信息不在列表
                        if (isSelected) {
                            isSelected = false;
                        }
                        isNeedShowTip = false;
                        if (WeiTuoChicangStockListHK.isStockInChiCang(autoStockCode.getText().toString()) && isFromChicnagList) {
                            isFromChicnagList = false;
                            handleCode(autoStockCode.getText().toString(), HANDLER_AUTO_SEARCH);
                            break;
                        } else if (isFromChicangPage) {
                            isFromChicangPage = false;
                            isFromChicnagList = false;
                            handleCode(autoStockCode.getText().toString(), HANDLER_AUTO_SEARCH);
                            break;
                        }
                        isSgt = false;
                        String noteStockTips = getResources().getString(R.string.ggt_no_stockcode_tip);
                        showTips(noteStockTips);
                        clear(true);
                        clearWDMMView();
                    } else if (controller.getStockListAdapter().getCount() == 1) { // 只有一条数据直接展示
                        if (isSelected) {
                            isSelected = false;
                        }
                        isNeedShowTip = false;
                        arrowDownImage.setVisibility(View.GONE);
                        // A single match is taken as the stock. Its market updates isSgt before
                        // handleCode, so every market code built afterwards matches it.
                        stockInfo = EQBasicStockInfo.converter(controller.getStockListAdapter().getItem(0));
                        updateGgtMarket(stockInfo.mMarket);
                        handleCode(autoStockCode.getText().toString(), HANDLER_AUTO_SEARCH);
                    } else if (controller.getStockListAdapter().getCount() == 2) { // 两条数据展示选择列表
                        // Exactly two matches show the arrow. A stock already picked is searched
                        // directly, with the both-market tip only if it came from a pick;
                        // otherwise the tip and the choice popup open. More than two matches reach
                        // no branch.
                        arrowDownImage.setVisibility(View.VISIBLE);
                        if (isSelected) {
                            isSelected = false;
                            if (isNeedShowTip) {
                                showTips(null);
                            }
                            handleCode(autoStockCode.getText().toString(), HANDLER_AUTO_SEARCH);
                        } else {
                            showTips(null);
                            showStockListPop();
                        }
                        isNeedShowTip = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 风险提示对话框
     *
     * @param statusStruct
     */
    private void showAlertDialog(StuffTextStruct statusStruct) {
        // Risk prompt for the text id in TUISHI_BACK_TEXT_ID. Continue sends an empty request to
        // page 2617 under TUISHI_CONFRIM_PAGEID, and cancel only closes the dialog. Null text
        // shows nothing.
        if (statusStruct == null) {
            return;
        }

        String _content = statusStruct.getContent();
        if (_content == null) {
            return;
        }
        String title = getResources().getString(R.string.danger_prompt);
        String okText = getResources().getString(R.string.continue_buy);
        String cancelText = getResources().getString(R.string.button_cancel);
        final Dialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) _content, cancelText, okText);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MiddlewareProxy.request(2617, TUISHI_CONFRIM_PAGEID, getInstanceId(), "");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

        });
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

        });
        dialog.show();
    }

    /**
     * Plain one-button prompt that only closes itself.
     */
    private void showDialog(String title, String content) {
        String okText = getResources().getString(R.string.button_ok);

        final Dialog dialog = DialogFactory.createPromptDialog(getContext(), title, content, okText);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

        });

        dialog.show();
    }
    /**
     * 用来展示港股通未开通权限弹框，并提供跳转开通
     *
     * @param contentString
     */
    private void showOpenPermissionDialog(String contentString) {

        // The go button opens frame 3333. Cancel does the same reset as the normal prompt's
        // dismissal: it clears the form, re-enables the trade button and refreshes holdings.
        final Dialog dialog = DialogFactory.createMessageDialog(getContext(), "提示信息", (CharSequence) contentString, "取消", "去开通");
        //确定
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        //取消
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3333));
            }

        });
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //点击交易股票列表刷新
                clear(true);
                if (buyOrSaleButton != null) {
                    buyOrSaleButton.setClickable(true);
                }
                updataWeiTuoChicangStockListHK();
            }

        });

        dialog.show();
    }

    /**
     * Carries a field code and a message to createErroDialog: 0 focuses nothing, 1 the price and 2
     * the volume. The static setters return the value they store.
     */
    public static class ErrorInfo {
        public int code;
        public String message;

        public static int getCode(ErrorInfo instance) {
            return instance.code;
        }

        public static int setCode(ErrorInfo instance, int code) {
            instance.code = code;
            return code;
        }

        public static String getMessage(ErrorInfo instance) {
            return instance.message;
        }

        public static String setMessage(ErrorInfo instance, String message) {
            instance.message = message;
            return message;
        }
    }

    /**
     * Points the quote panel at the code, using the market from getMkCode (so isSgt must already
     * be set), and requests quotes. It then posts flag with the code to the handler. A null code
     * still updates the panel, but posts nothing.
     */
    private void handleCode(String code, int flag) {
        mSoftKeyboard.hideKeyboard();
        String mkCode = getMkCode();
        EQBasicStockInfo stockInfoTemp = new EQBasicStockInfo(null, code, mkCode);
        stockWDMMView.setStockInfo(stockInfoTemp);
        stockWDMMView.request();
        if (code != null) {
            Message msg = Message.obtain();
            msg.what = flag;
            msg.obj = code;
            handler.sendMessage(msg);
        }
    }

    /**
     * Reads the IME action id from autoStockCode itself rather than from actionId. For id 7 it
     * takes the first autocomplete match, or, with no matches, searches the typed code if it is
     * all digits. Errors while reading the match are swallowed.
     */
    public void handleOnImeActionEvent(int actionId, View view) {
        if (autoStockCode == null) {
            return;
        }
        switch (autoStockCode.getImeActionId()) {
            case 7:
                if (controller.getStockListAdapter().getCount() > 0) {
                    try {
                        handleCode(controller.getStockListAdapter().getItem(0).stockCode, HANDLER_SET_EDIT_CODE_FROM_LIST);
                    } catch (Exception ex) {
                    }
                } else {
                    String code = autoStockCode.getText().toString();
                    if (StringUtils4.isDigitString(code)) {
                        handleCode(code, HANDLER_AUTO_SEARCH);
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onImeAction(int actionId, View view) {
        handleOnImeActionEvent(actionId, view);
    }

    /**
     * Handles key-down only. The back key hides the custom keyboard. If the code box was the one
     * being edited, it also tries to hide the search block and runs handleAutoCodeBack. The
     * returned flag reports whether something was hidden.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean rslt = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // 键盘回退键
                if (mSoftKeyboard != null) // 键盘隐藏
                {
                    rslt = mSoftKeyboard.hideKeyboard();
                    if (mSoftKeyboard.getCurrentEditView() == autoStockCode)
                    {
                        rslt = setCtrlVisibility(false);
                        handleAutoCodeBack();

                    }
                }
            }
            return rslt;
        }
        return false;
    }

    /**
     * Dragging the history list hides the keyboard. Returning false leaves the list free to
     * scroll.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (v == listView && MotionEvent.ACTION_MOVE == action) {
            mSoftKeyboard.hideKeyboard();
        }
        return false;
    }

    /**
     * 刷新持仓列表
     */
    private void updataWeiTuoChicangStockListHK() {
        // The buy screen refreshes holdings with frame 2682 and the sell screen with 2604, the
        // same frame ids their edit requests use.
        if (isBuyState) {
            WeiTuoChicangStockListHK.requestByRefreshByFrameid(2682);
        } else {
            WeiTuoChicangStockListHK.requestByRefreshByFrameid(2604);
        }
    }

    @Override
    public void notifySelectPrice(String price) {
        // An empty price or "--" from the quote panel is ignored. Any other value is written into
        // the price box, which fires the price watcher.
        if (price == null || "".equals(price)) {

        } else if ("--".equals(price)) {
            // 如果点击空的价格则什么都不做。
        } else {
            stockPrice.setText(price);
            stockPrice.requestFocus();
            Editable ea = stockPrice.getText();
            if (ea != null) {
                String text = ea.toString();
                if (text != null) {
                    Selection.setSelection(ea, text.length());
                }
            }
        }
    }

    /**
     * Holdings-list pick. It takes the stock, restarts quotes, marks it picked and from-list, and
     * posts its code. couldbuyText becomes the holding amount, and non-numeric text leaves it at
     * -1.
     */
    @Override
    public void notifySelectStock(EQBasicStockInfo temp, String couldbuyText) {
        handler.removeMessages(HANDLER_HINT_TIPS);
        tipsTv.setVisibility(GONE);
        this.stockInfo = temp;
        stockWDMMView.setStockInfo(stockInfo);
        stockWDMMView.request();
        clearFocus();
        isSelected = true;
        isNeedShowTip = true;
        isFromChicnagList = true;
        updateGgtMarket(temp.mMarket);
        Message msg = Message.obtain();
        msg.what = HANDLER_SET_EDIT_CODE;
        msg.obj = temp.mStockCode;
        handler.sendMessage(msg);

        selectStockKeyongAmount = -1;
        try {
            selectStockKeyongAmount = Long.parseLong(couldbuyText);
        } catch (NumberFormatException e) {
        }
    }

    /**
     * 点击键盘收起键处理
     */
    @Override
    public boolean hideSoftKeyboard() {

        // Always returns false, so callers never treat the hide as having consumed an event.
        mSoftKeyboard.hideKeyboard();

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String scode = null;
        if (parent == listView) {
            if (isBuyState) {
                if (controller.getSearchLogListAdapter() == null) {
                    return;
                }
                scode = controller.getSearchLogListAdapter().getItem(position).stockCode;
            } else {
                if (controller.getPositionsAdapter() == null) {
                    return;
                }
                scode = controller.getPositionsAdapter().getItem(position).stockCode;
            }

        } else {
            StockListItem stockItem = controller.getStockListAdapter().getItem(position);
            scode =  stockItem.stockCode;
            stockInfo = EQBasicStockInfo.converter(stockItem);
            updateGgtMarket(stockItem.marketId+"");
            isSelected = true;
        }

        handleCode(scode, HANDLER_SET_EDIT_CODE_FROM_LIST);
    }

    /**
     * 加载股票信息
     */
    private void requestEditStockCode(String s) {
        // Loads a stock's data: it fires both network tasks and then the buy or sell edit request,
        // all built from the current code box. A null code sends nothing.
        if (autoStockCode == null) {
            return;
        }
        if (s == null) {
            return;
        }
        mCtrlDataNetWorkClient.request();
        mTableDataNetWorkClient.request();

        if (isBuyState) {
            requestBuyEdit();
        } else {
            requestSaleEdit();
        }
    }

    /**
     * 加载维护买入数据
     */
    private void requestBuyEdit() {
        // Sends the buy-side edit request with reqctrl 4491 to page pair 2682/1804.
        String contactRequest = getRequestEdit("4491");
        if (contactRequest == null) {
            return;
        }
        MiddlewareProxy.request(2682, 1804, getInstanceId(), contactRequest);
    }

    /**
     * 加载维护卖出数据
     */
    private void requestSaleEdit() {
        // Sends the sell-side edit request with reqctrl 4514 to page pair 2604/1805.
        String contactRequest = getRequestEdit("4514");
        if (contactRequest == null) {
            return;
        }

        MiddlewareProxy.request(2604, 1805, getInstanceId(), contactRequest);
    }

    /**
     * Builds the edit request text. For code 00700 with isSgt false and reqctrl 4491, the lines
     * carry ctrlvalue_0=00700, ctrlvalue_1=ggt, reqctrl=4491 and mkcode=49.
     */
    private String getRequestEdit(String reqctrl) {
        StringBuilder builder = new StringBuilder();
        builder.append("reqtype=262144").append("\n");
        builder.append("ctrlcount=2").append("\n");
        builder.append("ctrlid_0=2102").append("\n");
        builder.append("ctrlvalue_0=");
        builder.append(autoStockCode.getText().toString());
        builder.append("\n");

        builder.append("ctrlid_1=2213").append("\n");
        builder.append("ctrlvalue_1=");
        builder.append(getGgtType());
        builder.append("\n");

        builder.append("reqctrl=");
        builder.append(reqctrl).append("\n");
        builder.append("mkcode=");
        builder.append(getMkCode16());
        builder.append("\n");
        return builder.toString();
    }

    /**
     * 加载买入
     */
    private void requestBuyStock() {
        // Sends a buy order with the volume under ctrl 36615 and reqctrl 4507. null means
        // validation failed, and an error dialog has already been posted.
        String contactRequest = getRequestStock("36615", "4507", true);

        if (contactRequest == null) {
            return;
        }
        MiddlewareProxy.request(2682, 1804, getInstanceId(), contactRequest);
    }

    /**
     * Checks the code length and the price. On failure it posts a HANDLER_EDIT_ERRO dialog and
     * returns null. Otherwise it builds eight controls: code, price, volume under the caller's
     * ctrl id, fixed values for 36622, 5 and 6, the market type, and the order-type index.
     */
    private String getRequestStock(String ctrlId, String reqctrl, boolean isBuyState) {

        String stockcode = autoStockCode.getText().toString();
        String priceValue = stockPrice.getText().toString();
        String volume = stockVolume.getText().toString();
        // 去掉小数部分
        if (volume.indexOf(".") > 0) {
            // Any fraction in the volume is cut off: "400.7" becomes "400".
            volume = volume.substring(0, volume.indexOf("."));
        }
        int flag = 0;
        ErrorInfo erroInfo = new ErrorInfo();
        Message msg = Message.obtain();
        msg.what = HANDLER_EDIT_ERRO;
        if (!isStockcodeRight(stockcode)) {
            ErrorInfo.setCode(erroInfo, 0);
            ErrorInfo.setMessage(erroInfo, getResources().getString(R.string.stock_not_exist));
            msg.obj = erroInfo;
            handler.sendMessage(msg);
            return null;
        }

        flag = isPriceRight(priceValue);
        if (flag != 3) {
            ErrorInfo.setCode(erroInfo, 1);
            if (flag == 0) {
                if (isBuyState) {
                    ErrorInfo.setMessage(erroInfo, getResources().getString(R.string.buy_price_notice));
                } else {
                    ErrorInfo.setMessage(erroInfo, getResources().getString(R.string.sale_price_notice));
                }
            }
            msg.obj = erroInfo;
            handler.sendMessage(msg);
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("reqctrl=").append(reqctrl).append("\n");
        builder.append("ctrlcount=8").append("\n");
        builder.append("ctrlid_0=2102").append("\n");
        builder.append("ctrlvalue_0=");
        builder.append(stockcode);
        builder.append("\n");

        builder.append("ctrlid_1=2127");
        builder.append("\n");
        builder.append("ctrlvalue_1=");
        builder.append(priceValue);
        builder.append("\n");

        builder.append("ctrlid_2=");
        builder.append(ctrlId).append("\n");
        builder.append("ctrlvalue_2=");
        builder.append(volume);
        builder.append("\n");

        builder.append("ctrlid_3=36622").append("\n");
        builder.append("ctrlvalue_3=2").append("\n");

        builder.append("ctrlid_4=5").append("\n");
        builder.append("ctrlvalue_4=2").append("\n");

        builder.append("ctrlid_5=6").append("\n");
        builder.append("ctrlvalue_5=0").append("\n");

        builder.append("ctrlid_6=2213").append("\n");
        builder.append("ctrlvalue_6=");
        builder.append(getGgtType());
        builder.append("\n");

        builder.append("ctrlid_7=2214").append("\n");
        builder.append("ctrlvalue_7=").append(mSelectedTypeIndex);
        String contactRequest = builder.toString();
        // The trade button stays disabled until a reply dialog is closed or a risk prompt opens,
        // so only one order is open at a time.
        buyOrSaleButton.setClickable(false);
        return contactRequest;
    }

    /**
     * The market type string sent as ctrl 2213, chosen by isSgt, which updateGgtMarket sets.
     */
    private String getGgtType() {
        return isSgt ? "sgt" : "ggt";
    }

    /**
     * 加载卖出
     */
    private void requestSaleStock() {
        // Sends a sell order with the volume under ctrl 36621 and reqctrl 4530 to page pair
        // 2604/1805.
        String contactRequest = getRequestStock("36621", "4530", false);
        if (contactRequest == null) {
            return;
        }
        MiddlewareProxy.request(2604, 1805, getInstanceId(), contactRequest);
    }

    /**
     * Returns this view's registry id, or -1 when the registry throws QueueFullException.
     */
    private int getInstanceId() {
        int instanceid = -1;
        try {
            instanceid = InstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    /**
     * Shows the login-first toast through the handler, then opens frame 2602 with
     * setRuningInUIThread(false).
     */
    private void gotoWeituoLoginFirst() {
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * When runtime data reports no login, the screen sends the user to log in. Otherwise it
     * restarts quotes for the picked stock and clears the from-holdings-page flag.
     */
    @Override
    public void request() {
        RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeData != null && !runtimeData.isLoginState()) {
            gotoWeituoLoginFirst();
        } else if (stockInfo != null) {
            stockWDMMView.setStockInfo(stockInfo);
            stockWDMMView.request();
            if (isFromChicangPage) {
                isFromChicangPage = false;
            }
        }
    }

    /**
     * Accepts 5- or 6-character codes only; null or any other length fails.
     */
    private boolean isStockcodeRight(String stockcode) {

        if (stockcode == null || (stockcode.length() != 5 && stockcode.length() != 6)) {
            return false;
        }

        return true;
    }

    /**
     * Returns 0 for an empty price or one that breaks PRICE_PATTERN, 1 for zero or below ("0" or
     * "0.00"), and 3 for a usable positive price such as "1.25".
     */
    private int isPriceRight(String price) {
        if (price == null || price.length() <= 0|| !PRICE_PATTERN.matcher(price).matches()) {
            return 0;
        }
        try {
            float temp = Float.parseFloat(price);
            if (temp <= 0) {
                return 1;
            } else {
                return 3;
            }
        } catch (Exception e) {
            return 3;
        }
    }

    /**
     * Reacts only to full 5-character codes, and leaves the branching on match count to
     * HANDLER_SET_ADAPTER_CODE.
     */
    @Override
    public void onDataSet() { // 展示或者隐藏图标
        if (autoStockCode.length() == 5) {
            Message msg = Message.obtain();
            msg.what = HANDLER_SET_ADAPTER_CODE;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Requests table 21607 for the current code, with the market from getMkCodeQs. The table reply
     * reaches receiveData, which hands it to setTableStruct.
     */
    public class TableDataNetWorkClientTask extends NetWorkClientMultiple {
        public TableDataNetWorkClientTask() {
        }

        @Override
        public void request() {
            String stockCode = autoStockCode.getText().toString();
            String mkCode = getMkCodeQs();

            StringBuilder builder = new StringBuilder();
            builder.append("ctrlcount=2");
            builder.append("\n");
            builder.append("ctrlid_0=2102");
            builder.append("\n");
            builder.append("ctrlvalue_0=");
            builder.append(stockCode);
            builder.append("\n");
            builder.append("ctrlid_1=2167").append("\n");
            builder.append("ctrlvalue_1=");
            builder.append(mkCode);
            String contactRequest = builder.toString();
            MiddlewareProxy.request(TUISHI_CONFRIM_PAGEID, 21607, instanceId, contactRequest);

        }
    }

    /**
     * getMkCodeQs, getMkCode and getMkCode16 each encode the same isSgt choice for different
     * requests: the two network tasks, the quote panel, and the edit and max-quantity requests.
     */
    private String getMkCodeQs() {
        return isSgt ? "9" : "8";
    }

    private String getMkCode() {
        return isSgt ? "153" : "73";
    }

    private String getMkCode16() {
        return isSgt ? "99" : "49";
    }

    /**
     * Requests ctrl data 21606 with the side (B or S), code, current price and market. receiveData
     * reads ctrl 34818 from the reply for the rate label.
     */
    public class CtrlDataNetWorkClientTask extends NetWorkClientMultiple {
        @Override
        public void request() {
            String buyOrsell = isBuyState ? "B" : "S";
            String stockCode = autoStockCode.getText().toString();
            String price = stockPrice.getText().toString();
            String mkCode = getMkCodeQs();

            StringBuilder builder = new StringBuilder();
            builder.append("ctrlcount=4");
            builder.append("\n");
            builder.append("ctrlid_0=2219");
            builder.append("\n");
            builder.append("ctrlvalue_0=");
            builder.append(buyOrsell);
            builder.append("\n");

            builder.append("ctrlid_1=2102").append("\n");
            builder.append("ctrlvalue_1=");
            builder.append(stockCode);
            builder.append("\n");

            builder.append("ctrlid_2=2127");
            builder.append("\n");
            builder.append("ctrlvalue_2=");
            builder.append(price);
            builder.append("\n");

            builder.append("ctrlid_3=2167");
            builder.append("\n");
            builder.append("ctrlvalue_3=");
            builder.append(mkCode);
            builder.append("\n");
            String contactRequest = builder.toString();
            MiddlewareProxy.request(TUISHI_CONFRIM_PAGEID, 21606, instanceId,
                    contactRequest);
        }
    }

    /**
     * 价格变化时请求最大可交易数量
     */
    public class PriceChangeRequestClient implements DataReceiver {
        /**
         * Handle to the request scheduled last; each new request cancels it first.
         */
        public ScheduledFuture<?> taskFuture = null;

        /**
         * Delay in milliseconds before the request is sent. A burst of price edits within 20 ms
         * ends in a single request, built from the last call's text.
         */
        public long delay = 20;

        public TimeUnit unit = TimeUnit.MILLISECONDS;

        @Override
        public void request() {
            final String contactRequest;

            // On the sell screen, a known maximum quantity means no new request. The spinner
            // empties strMaxAvailableBuyValue first so that a type change can fetch again.
            if (!isBuyState && !"".equals(strMaxAvailableBuyValue)) {
                contactRequest = null;
            } else {
                contactRequest = getRequestEdit();
            }

            if (contactRequest == null) {
                return;
            }

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    final int getKCKETEST_PAGEID = 1835;
                    MiddlewareProxy.request(getKCKETEST_PAGEID, 21608, getPriceChangeInstanceId(), contactRequest, true, false);
                }
            };

            // Cancels any pending task before scheduling the new one, so only the latest call's
            // request goes out.
            ThreadPoolManager.cancel(taskFuture, true);
            taskFuture = ThreadPoolManager.getScheduler().schedule(task, this.delay, this.unit);
        }

        /**
         * Builds the max-quantity request: code, price, side (B or S) under ctrl 3019, order-type
         * index under 34829, and the market from getMkCode16.
         */
        private String getRequestEdit() {
            StringBuilder builder = new StringBuilder();
            String buyOrSaleType = isBuyState ? "B" : "S";
            builder.append("ctrlcount=5");
            builder.append("\n");

            builder.append("ctrlid_0=2102").append("\n");
            builder.append("ctrlvalue_0=");
            builder.append(autoStockCode.getText().toString());
            builder.append("\n");

            builder.append("ctrlid_1=2127");
            builder.append("\n");
            builder.append("ctrlvalue_1=");
            builder.append(stockPrice.getText().toString());
            builder.append("\n");

            builder.append("ctrlid_2=3019").append("\n");
            builder.append("ctrlvalue_2=");
            builder.append(buyOrSaleType);
            builder.append("\n");

            builder.append("ctrlid_3=34829").append("\n");
            builder.append("ctrlvalue_3=");
            builder.append(mSelectedTypeIndex);
            builder.append("\n");

            builder.append("\n");
            builder.append("ctrlid_4=2167").append("\n");
            builder.append("ctrlvalue_4=");
            builder.append(getMkCode16());
            builder.append("\n");
            return builder.toString();
        }

        /**
         * Registers this inner client separately from the view so that replies to its request
         * reach its own receive(). Returns -1 if the registry is full.
         */
        private int getPriceChangeInstanceId() {
            int instanceid = -1;
            try {
                instanceid = InstanceRegistry.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceid;
        }

        @Override
        public void receive(StuffBaseStruct receivedata) {
            Logger2.debug("KOP", "PriceChangeRequestClient receive()");
            if (receivedata instanceof StuffCtrlStruct) {
                StuffCtrlStruct struct = (StuffCtrlStruct) receivedata;
                strMaxAvailableBuyValue = struct.getCtrlContent(36614);
                if (strMaxAvailableBuyValue != null) {
                    String[] items = strMaxAvailableBuyValue.split("\n");
                    if (items.length > 1) {
                        strMaxAvailableBuyValue = items[1];
                        if ("53".equals(QsInfoManager.getInstance().qsId)) {// 该券商只显示整数
                            try {
                                strMaxAvailableBuyValue = (int) Double.parseDouble(strMaxAvailableBuyValue) + "";
                            } catch (Exception e) {
                            }
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // On the buy screen, a reply that arrives after the price was
                                // emptied is not shown.
                                if (isBuyState && TextUtils.isEmpty(stockPrice.getText().toString())) {
                                    return;
                                }
                                couldbuyContentTv.setText(strMaxAvailableBuyValue);
                                // A reply caused by the spinner skips changeWeituoType once, so
                                // the type the user just picked stays; the flag then returns to
                                // true.
                                if (isweituocelue) {
                                    changeWeituoType();// 判断委托类型
                                }
                                isweituocelue = true;
                            }
                        });
                    }
                }
            }
        }

        /**
         * Unregisters and cancels any pending scheduled request; called from the view's onRemove.
         */
        public void onRemove() {
            InstanceRegistry.unregister(this);
            Logger2.info("AM_TRADE","Transaction_PriceChangeRequestClient_onRemove:taskFuture=" +taskFuture);
            ThreadPoolManager.cancel(taskFuture,true);
            taskFuture=null;
        }
    }

    /**
     * Header ids of the last table. getPriceUnit reads the first three as minimum, maximum and
     * step.
     */
    public int[] columnNameid;

    /**
     * Row-by-column copy of the last table's cells, shared with the model built in setTableStruct.
     */
    public String[][] values;

    /**
     * Table model that setTableStruct builds and getPriceUnit reads. clear() and resetLabel drop
     * it, and steps then fall back to the fixed rules.
     */
    public class TableModel {
        public int rowCount;
        @SuppressWarnings("unused")
        public int columnCount;
        public String[] headers;
        public int[] columnIds;
        public String[][] values;

        public TableModel() {
        }

        public int[] getColumnIds() {
            return columnIds;
        }

        public int getRowCount() {
            return this.rowCount;
        }

        public String[] getHeaders() {
            return this.headers;
        }

        public String[][] getValues() {
            return values;
        }

        public void setColumnIds(int[] columnids) {
            columnIds = columnids;
        }

        public void setRowCount(int rowcount) {
            rowCount = rowcount;
        }

        public void setHeaders(String[] header) {
            headers = header;
        }

        public void setValues(String[][] value) {
            values = value;
        }

        /**
         * Returns "--" for a row out of range or an unknown column id. getPriceUnit then fails to
         * parse "--" and treats that row as having no step.
         */
        public String getValue(int index, int columnId) {
            if (rowCount <= 0 || index < 0 || index >= rowCount) {
                return "--";
            }
            int position = -1;

            for (int i = 0; i < columnIds.length; i++) {
                if (columnIds[i] == columnId) {
                    position = i;
                    break;
                }
            }

            if (position == -1) {
                return "--";
            }
            return values[index][position];
        }
    }

    /**
     * Receives replies to the two network tasks. A ctrl struct updates the rate label, and a table
     * struct rebuilds the price-step model.
     */
    @Override
    public void receiveData(StuffBaseStruct structBase, NetWorkClientTask client) {
        if (structBase == null) {
            return;
        }

        // 维护状态数据
        if (structBase instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) structBase;
            // Cleared first so that a reply without ctrl 34818 leaves the label unchanged.
            huilv = null;
            String str = ctrlStruct.getCtrlContent(34818);
            if (str != null) {
                String[] strs = str.split("\n");
                if (strs.length > 1) {
                    huilv = strs[1];
                }
            }
            post(new Runnable() {

                @Override
                public void run() {
                    if (huilvTv != null && huilv != null) {
                        double queryVal = 0;
                        try {
                            queryVal = Double.parseDouble(huilv);
                        } catch (NumberFormatException e) {
                        }
                        // Shown with four decimals: "0.91234567" becomes "1HK$= 0.9123￥". Text
                        // that does not parse is shown as 0.0000.
                        huilv = String.format("%.4f", queryVal);
                        huilvTv.setText("1HK$= " + huilv + "￥");
                    }

                }
            });

            return;
        }

        // 维护策略数据
        if (structBase instanceof StuffTableStruct) {
            StuffTableStruct fileStruct = (StuffTableStruct) structBase;
            setTableStruct(fileStruct);
        }
    }

    /**
     * Last table struct handed to setTableStruct.
     */
    public StuffTableStruct fileStruct;

    /**
     * Rate text taken from ctrl 34818, then rewritten with four decimals on the view's thread.
     */
    public String huilv;

    /**
     * 设置维护策略数据
     *
     * @param stuffTableStruct
     */
    private void setTableStruct(StuffTableStruct stuffTableStruct) {
        // Copies each column's data array into values[row][col] and wraps the result in a new
        // TableModel. If a price is already entered, it then works out the step again, because the
        // step depends on both.
        this.fileStruct = stuffTableStruct;
        int rowNum = fileStruct.getRow();
        columnNameid = fileStruct.getTableHeadId();
        if (columnNameid == null) {
            return;
        }

        values = new String[rowNum][columnNameid.length];
        if (rowNum < 0) {
            return;
        }

        for (int keyId = 0; keyId < columnNameid.length; keyId++) {
            if (keyId >= columnNameid.length) {
                continue;
            }
            int id = columnNameid[keyId];
            String[] data = fileStruct.getData(id);
            if (data == null) {
                continue;
            }
            for (int i = 0; i < rowNum; i++) {
                values[i][keyId] = data[i];
            }
        }
        model = new TableModel();
        model.setColumnIds(columnNameid);
        model.setRowCount(rowNum);
        model.setValues(values);

        String price = stockPrice.getText().toString();
        String priceUnit = "0";
        if (price != null && !"".equals(price)) {
            try {
                priceUnit = DecimalFormatFactory.createDecimalFormat(price).format(Double.parseDouble(price));
            } catch (NumberFormatException e2) {
            }
            // If the price fails to format, priceUnit stays "0", getPriceUnit(0) returns "0.001",
            // and that step is posted to the buttons.
            final String czzs = getPriceUnit(Double.parseDouble(priceUnit));
            if (Double.parseDouble(czzs) > 0) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        content_price_sub.setText(czzs);
                        content_price_add.setText(czzs);
                        subValue = Double.parseDouble(czzs);
                    }
                });
            }
        }

    }

    /**
     * Returns the price step as text. Prices of 9995 or more step by "5.0" and prices below 0.01
     * by "0.001". Other prices take the step of the table row where min ≤ price < max; for
     * example, a row 0.25–0.5 with step 0.005 gives "0.005" for 0.3. With no matching row the
     * result is "0".
     */
    private String getPriceUnit(double temp) {
        if (temp >= 9995) {
            return "5.0";
        }

        if (0.01 > temp) {
            return "0.001";// 价格低于0.01时最小变动单位为0.001
        }
        if (model != null) {
            for (int i = 0; i < model.getRowCount(); i++) {
                double min = 0, max = 0;
                String czzsStr;
                try {
                    min = Double.parseDouble(model.getValue(i, columnNameid[0]));
                    max = Double.parseDouble(model.getValue(i, columnNameid[1]));

                    String priceUnitStr = model.getValue(i, columnNameid[2]);
                    czzsStr = DecimalFormatFactory.createDecimalFormat(priceUnitStr).format(Double.parseDouble(priceUnitStr));
                } catch (NumberFormatException e) {
                    czzsStr = "0";
                }
                if (min <= temp && temp < max) {
                    return czzsStr;
                }
            }
        }
        return "0";
    }

    /**
     * Price text before the last edit, saved by the price watcher for undo.
     */
    public String priceBeforeString = null;

    /**
     * Cursor position before the last price edit, used when an undone edit puts the cursor back.
     */
    public int priceCursorIndex;

    /**
     * 联动
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Handles a runtime parameter. An IntPair of type 30 starting with 6813 hides the keyboard
        // and refreshes holdings, and one starting with 6812 opens frame 1722. An EQBasicStockInfo
        // value fills the form as a from-holdings pick, taking its available amount from the
        // "keyongAmount" extra.
        if (param == null) {
            return;
        }
        if (param.getValueType() == 30){
            int event = ((IntPair)param.getValue()).getStart();
            if (event == 6813){
                hideSoftKeyboard();//隐藏键盘
                WeiTuoChicangStockListHK.requestByRefresh();
            }else if(event == 6812){
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 1722));
            }
        }
        Object value = param.getValue();
        if (value instanceof EQBasicStockInfo) {
            isFromChicangPage = true;
            isFromChicnagList = true;
            stockInfo = (EQBasicStockInfo) value;
            if(stockInfo.getMoreParams()!=null){
                String selectKeyongAmount=stockInfo.getMoreParams().get("keyongAmount");
                if(!TextUtils.isEmpty(selectKeyongAmount)){
                    try {
                       selectStockKeyongAmount = Long.parseLong(selectKeyongAmount);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            stockWDMMView.setStockInfo(stockInfo);
            stockWDMMView.request();
            updateGgtMarket(stockInfo.mMarket);
            isSelected = true;
            isNeedShowTip = true;
            handler.removeMessages(HANDLER_HINT_TIPS);
            tipsTv.setVisibility(GONE);
            Message msg = Message.obtain();
            msg.what = HANDLER_SET_EDIT_CODE;
            msg.obj = stockInfo.mStockCode;

            handler.sendMessage(msg);
        }
    }

    // 清空五档行情
    private void clearWDMMView() {
        // Empties the quote panel's data.
        stockWDMMView.clearData();
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        Message msg;
        if (arg0 instanceof StuffCtrlStruct) {
            if (isInBackground) {
                return;
            }
            StuffCtrlStruct struct = (StuffCtrlStruct) arg0;
            msg = Message.obtain();
            msg.what = HANDLER_CTRL_UPDATE;
            msg.obj = struct;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        } else if (arg0 instanceof StuffTextStruct) {
            StuffTextStruct struct = (StuffTextStruct) arg0;
            int id = struct.getId();
            if (id == TUISHI_BACK_TEXT_ID) {
                msg = Message.obtain();
                msg.what = HANDLER_SHOW_ALERTDIALOG;
                msg.obj = struct;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            } else {
                msg = Message.obtain();
                msg.what = HANDLER_TEXT_UPDATE;
                msg.obj = struct;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        } else if (arg0 instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) arg0;
            msg = Message.obtain();
            msg.what = HANDLER_TABLE_UPDATE;
            msg.obj = struct;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Sell screen only. If the holding is known and smaller than one lot (300 with lot 500), order
     * type 2 is forced and the spinner locked. If not, a maximum between 0 and one lot forces the
     * same. Any other known maximum unlocks the spinner and picks the type by time.
     */
    private void changeWeituoType() {
        if (!isBuyState) {
            if(selectStockKeyongAmount < transactionUnit && selectStockKeyongAmount != -1){
                mSelectedTypeIndex = 2;
                mTextType.setText("零股限价盘");
                mLayoutType.setClickable(false);
                return ;
            }
            double maxValue = -1;
            if (strMaxAvailableBuyValue != null && !"".equals(strMaxAvailableBuyValue) && transactionUnit > 0) {
                try {
                    maxValue = Double.parseDouble(strMaxAvailableBuyValue);
                } catch (NumberFormatException e) {
                    maxValue = -1;
                }
                if (maxValue < transactionUnit && maxValue > 0) {
                    mSelectedTypeIndex = 2;
                    mTextType.setText("零股限价盘");
                    mLayoutType.setClickable(false);
                } else {
                    mLayoutType.setClickable(true);
                    changeWtTypeByTime();
                }
            }
        }
    }

    /**
     * Picks the order type from the device clock. Before 9:30 and from 16:00 to 16:10 it picks
     * index 1: 9:15 and 16:05 give 1, while 10:15 and 16:30 give 0. The index changes only when
     * the posted runnable runs, not at return.
     */
    private boolean changeWtTypeByTime() {
        boolean isInTime = true;
        Calendar cl = Calendar.getInstance();
        int hour = cl.get(Calendar.HOUR_OF_DAY);
        int minute = cl.get(Calendar.MINUTE);
        // 9:30之前及16:00-16:10为竞价时段
        if (hour >= 9 && (hour != 9 || minute >= 30) && (hour != 16 || minute < 0 || minute > 10)) {
            isInTime = false;
        }
        if (isInTime) {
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
        return isInTime;
    }

    /**
     * Opens a new order-type spinner below the type row, wider than the row by twice the left
     * margin and shifted left by that margin. On dismissal the arrow is restored and the spinner
     * dropped.
     */
    private void showWindowSelectType() {
        if (mStrsType != null && mStrsType.length > 0) {
            if (isBuyState) {
                mImageArrowType.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_weituo_buy_arrow_up));
            } else {
                mImageArrowType.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_weituo_sale_arrow_up));
            }
            int defaultSelectedIndex = 0;
            hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext())
                    .inflate(R.layout.component_weituo_login_yyb_list, null);
            // The spinner always starts with index 0 marked, whatever mSelectedTypeIndex holds.
            hexinSpinnerExpandView.setAdapter(getContext(), mStrsType, defaultSelectedIndex, this);
            popupWindow = new PopupWindow(mLayoutWtType);
            float dimension2 = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            float dimension3 = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            popupWindow.setWidth(mLayoutWtType.getWidth() + (int) (dimension2 * 2));
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(hexinSpinnerExpandView);
            popupWindow.showAsDropDown(mLayoutWtType, -(int) dimension2, -(int) dimension3);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (isBuyState) {
                        mImageArrowType.setImageResource((ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_weituo_buy_arrow_down)));
                    } else {
                        mImageArrowType.setImageResource((ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_weituo_sale_arrow_down)));
                    }
                    TransactionHKStockNew.this.onDismiss();
                }
            });
        }
    }

    /**
     * 恢复到刚进入交易首页的状态
     */
    private void shrinkAET() {
        // Shows the quote panel and name again and restores the stock box's right margin.
        stockWDMMView.setVisibility(VISIBLE);
        stockName.setVisibility(VISIBLE);
        RelativeLayout stockLayout = (RelativeLayout) findViewById(R.id.content_stock);
        LayoutParams layoutParams = (LayoutParams) stockLayout.getLayoutParams();
        layoutParams.rightMargin = dipWidth_7;
        stockLayout.setLayoutParams(layoutParams);
    }

    /**
     * Order-type pick from the spinner. On the sell screen it clears the known maximum and fetches
     * it again for the new type, with isweituocelue false so the reply does not override the pick.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int flag) {
        popupWindow.dismiss();
        mSelectedTypeIndex = position;
        if (!isBuyState) {
            strMaxAvailableBuyValue = "";
            couldbuyContentTv.setText("");
            if (null == client) {
                client = new PriceChangeRequestClient();
            }
            isweituocelue = false;
            client.request();
        }
        // The label updates only when the index is within the side's type array.
        if (mTextType != null && mStrsType.length > mSelectedTypeIndex) {
            mTextType.setText(mStrsType[mSelectedTypeIndex]);
        }
    }


    /**
     * Registers the code, price and volume boxes with modes 0, 2 and 4. Special keys then go to
     * handleHexinSpecialKeyClickedEvent and IME actions to handleOnImeActionEvent.
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        EditText itemsValue;
        HexinCommonSoftKeyboard.EditState editState;
        // 添加代码板块
        itemsValue = autoStockCode;
        editState = new HexinCommonSoftKeyboard.EditState(itemsValue, 0);
        mSoftKeyboard.registerEditState(editState);

        itemsValue = stockPrice;
        editState = new HexinCommonSoftKeyboard.EditState(itemsValue, 2);
        mSoftKeyboard.registerEditState(editState);

        itemsValue = stockVolume;
        editState = new HexinCommonSoftKeyboard.EditState(itemsValue, 4);
        mSoftKeyboard.registerEditState(editState);

        mSoftKeyboard.setKeyBoardStateListener(mKeyBoardListener);
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener hexinListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinSpecialKey(int keyCode, View edit, int[] keysShow) {
                handleHexinSpecialKeyClickedEvent(keyCode, (EditText) edit, true);
            }

            @Override
            public void onHexinImeAction(int editorInfo, View edit) {
                handleOnImeActionEvent(editorInfo, edit);
            }
        };
        mSoftKeyboard.setHexinListener(hexinListener);
    }

    /**
     * 资金比例按键处理
     *
     * @param keyCode
     * @param edit
     * @param flag
     */
    private void handleHexinSpecialKeyClickedEvent(int keyCode, EditText edit, boolean flag) {
        // Fills the volume for a special key from the maximum quantity. With no picked stock or no
        // price, the box is emptied. A computed volume of 0 or less is shown as "0".
        long totalUsableCount = getBuyOrSaleAviliableCounts();
        long couldbuytext = 0;
        if (stockVolume != null) {
            couldbuytext = totalUsableCount;
        }
        long num = getStockVolues(keyCode, couldbuytext, isBuyState);
        if (stockInfo == null || TextUtils.isEmpty(stockPrice.getText().toString())) {
            stockVolume.setText("");
        } else {
            if (num > 0) {
                stockVolume.setText(String.valueOf(num));
            } else {
                stockVolume.setText("0");
            }
        }
    }

    /**
     * Opens the match list under the stock box, as wide as it, sharing the autocomplete adapter. A
     * pick sets the stock, its market, and its available amount from holdings, then searches the
     * code that is in the box.
     */
    private void showStockListPop() {
        if (isBuyState) {
            arrowDownImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_weituo_buy_arrow_up));
        } else {
            arrowDownImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_weituo_sale_arrow_up));
        }
        mPpopupView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_hexin_stock_popup_view, null);
        mPpopupView.findViewById(R.id.view_no_stock).setVisibility(View.GONE);
        mPopupWindow = new PopupWindow(mPpopupView, findViewById(R.id.content_stock).getWidth(),
                LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isBuyState) {
                    arrowDownImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_weituo_buy_arrow_down));
                } else {
                    arrowDownImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_weituo_sale_arrow_down));
                }
            }
        });
        mPopupWindow.setFocusable(true);
        ListView lv_stock = (ListView) mPpopupView.findViewById(R.id.stock_search_history);
        lv_stock.setVisibility(View.VISIBLE);
        lv_stock.setAdapter(controller.getStockListAdapter());
        lv_stock.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        lv_stock.setDividerHeight(1);
        lv_stock.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
        lv_stock.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EQBasicStockInfo value = EQBasicStockInfo.converter(controller.getStockListAdapter().getItem(position));
                stockInfo = value;
                updateGgtMarket(value.mMarket);
                isSelected = true;
                selectStockKeyongAmount = WeiTuoChicangStockListHK.getStockKeyongAmount(value.mStockCode, value.mMarket);
                handleCode(autoStockCode.getText().toString(), HANDLER_SET_EDIT_CODE_FROM_LIST);
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow.showAsDropDown(findViewById(R.id.content_stock));
    }

    public LinearLayout mPpopupView;

    public PopupWindow mPopupWindow;

    /**
     * 港股通标识图标
     * @param marketStr
     */
    private void updateGgtMarket(String marketStr) {
        // Shows the market badge. Market "153" or "9" sets isSgt, and any other value clears it.
        // isSgt in turn picks the market codes every later request sends.
        ggtMarket.setVisibility(VISIBLE); //默认全部显示
        if ("153".equals(marketStr) || "9".equals(marketStr)) {
            isSgt = true;
        } else {
            isSgt = false;
        }

        if (isSgt) {
            ggtMarket.setImageResource(R.drawable.ic_ggt_shk);
        } else {
            ggtMarket.setImageResource(R.drawable.ic_ggt_hhk);
        }
    }

    /**
     * Shows a tip, or the both-market tip when none is given, and hides it after 5000 ms. Pending
     * hide messages are removed first, so each new tip restarts the timer.
     */
    private void showTips(String tipsTips) {
        handler.removeMessages(HANDLER_HINT_TIPS); // 移除previous message，使用最新的。
        if (TextUtils.isEmpty(tipsTips)) {
            tipsTv.setText(getResources().getString(R.string.ggt_both_market_tip));
        } else {
            tipsTv.setText(tipsTips);
        }
        tipsTv.setVisibility(VISIBLE);
        handler.sendEmptyMessageDelayed(HANDLER_HINT_TIPS, 5000);
    }

    /**
     * Called when the spinner popup closes; releases the spinner so that the next
     * showWindowSelectType builds a new one.
     */
    @Override
    public void onDismiss() {
        if (hexinSpinnerExpandView != null) {
            hexinSpinnerExpandView.clearData();
            hexinSpinnerExpandView = null;
        }
    }

}
