package com.evtanix.android.weituo.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQStockOptionStockInfo;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BdqInfo;
import unnamed.DimenUtils;
import unnamed.DataReceiver;
import unnamed.DataReceiver2;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.PreferenceHelper;
import unnamed.RequestParams;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;
import unnamed.TitleStruct;

/**
 * Stock option trading interface
 */
public class StockOptionTransaction extends WeiTuoActionbarFrame implements Component, DataReceiver, View.OnClickListener, View.OnTouchListener, SoftKeyboard.OnImeActionListener, CompoundButton.OnCheckedChangeListener, StockWDMMView.SelectChangeListener, StockOptionChicangList.StockSelectListener, DataReceiver2, ComponentContainer, StockOptionQqhyPopupWindow.ItemClickListener, StockOptionQqhyPopupWindow.DismissListener, View.OnKeyListener, View.OnFocusChangeListener {

    /**
     * Fetches the quote of the underlying for the contract code in bdqCode and fills the three
     * underlying views; it also stores mQiQuanBdqInfo, which onClick later hands to the contract
     * popup window.
     */
    public class BDQClientTask implements DataReceiver {
        public String bdqCode;

        @Override
        public void receive(final StuffBaseStruct wl) {

            if (wl instanceof StuffTableStruct) {

                // The reply is handed to the page handler, so the views are touched on the thread
                // that built MyUIHandler in init.
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        final StuffTableStruct struct = (StuffTableStruct) wl;

                        if (struct.getRow() > 0) {
                            // mIsNeedSetData is false after a 3121 reply has reset the page; a
                            // late underlying reply must then not refill the cleared views.
                            if (!mIsNeedSetData) {
                                return;
                            }
                            // Only row 0 is read: column 55 fills the name view, 10 fills
                            // viewBdqZhangZhi, 34818 fills viewBdqZhangFu, and 4 gives the code
                            // stored in mQiQuanBdqInfo.
                            int[] ids = new int[] { 55, 10, 34818, 4 };
                            String[] names = struct.getData(ids[0]);
                            String[] contents = struct.getData(ids[1]);
                            String[] copntent1 = struct.getData(ids[2]);
                            String[] stockCodes = struct.getData(ids[3]);

                            viewBdqName.setText(names[0]);
                            viewBdqZhangZhi.setText(contents[0]);
                            viewBdqZhangFu.setText(copntent1[0]);
                            // Both change views get the same colour, chosen by whether the third
                            // column's text contains a minus sign; an empty or null value leaves
                            // the current colours unchanged.
                            if (copntent1[0] != null && !"".equals(copntent1[0])) {
                                int color;
                                if (copntent1[0].contains("-")) {
                                    color = HexinUtils.getTransformedColor(-16711936, getContext());
                                } else {
                                    color = HexinUtils.getTransformedColor(-65536, getContext());
                                }
                                viewBdqZhangZhi.setTextColor(color);
                                viewBdqZhangFu.setTextColor(color);
                            }
                            mQiQuanBdqInfo = new BdqInfo(stockCodes[0], names[0]);
                        }
                    }
                });
            }
        }

        @Override
        public void request() {
            // getRequestStockOption returns null for a null code, so no request goes out before
            // setCode has been called with a real code.
            String option = getRequestStockOption(bdqCode);
            if (option != null) {
                // This is a buffered call; the page sends its buffered requests together through
                // MiddlewareProxy.requestFlush(true) in HANDLER_SET_EDIT_CODE.
                MiddlewareProxy.addRequestToBuffer(4003, PAGEID_BDQHQ, getInstanceId(), option);
            }
        }

        public void setCode(String code) {
            bdqCode = code;
        }

        public void onRemove() {
            InstanceRegistry.unregister(this);
        }

        /**
         * Registers this client so the reply finds it. If the registry throws QueueFullException,
         * -1 is returned and the request is still sent with that id.
         */
        private int getInstanceId() {
            int requestID = -1;
            try {
                requestID = InstanceRegistry.register(BDQClientTask.this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return requestID;
        }
    }

    /**
     * Used only when the ggqq_selected_contract_risk function value is 10000. It asks the server
     * for risk text on the chosen contract before an order; an empty reply goes straight to the
     * order request, any other reply first shows an OK/cancel dialog.
     */
    public class RiskTipConfirmRequestClient implements DataReceiver {
        public static final int PAGEID_RISK_CONFIRM = 22035;
        /**
         * Remembers which button started the check, so receive can tell a buy from a sale; it is
         * compared by identity with btnBuy and btnSale.
         */
        public View btn;

        private RiskTipConfirmRequestClient() {}

        public void setBtn(View btn) {
            this.btn = btn;
        }

        @Override
        public void request() {
            StringBuffer buffer = new StringBuffer();
            // The body holds a single control: id 3028 with the contract code, the same id that
            // carries the contract code in getRequestStock and getRequestEdit.
            buffer.append("ctrlcount=1");
            buffer.append("\n").append("ctrlid_0").append("=").append("3028");
            buffer.append("\n").append("ctrlvalue_0").append("=").append(mQiQuanHeYueStockInfo.mStockCode);
            MiddlewareProxy.request(FRAMEID, PAGEID_RISK_CONFIRM, getInstanceIdR(), buffer.toString());
        }

        @Override
        public void receive(StuffBaseStruct bs) {
            if (bs instanceof StuffTextStruct) {
                StuffTextStruct text = (StuffTextStruct) bs;
                if (text == null) {
                    return;
                }
                final String caption = text.getCaption();
                final String content = text.getContent();
                // With no risk text the order request is sent at once from receive itself, without
                // being posted to the view's queue.
                if (content == null || "".equals(content)){
                    if (btn == btnBuy) {
                        requestBuyStock();
                    }else if (btn == btnSale){
                        requestSaleStock();
                    }
                    return;
                }
                // The dialog is built inside a posted runnable, so it is created on the view's
                // message queue rather than on the caller of receive.
                post(new Runnable() {
                    @Override
                    public void run() {
                        String confirm = getResources().getString(R.string.button_ok);
                        String cancel = getResources().getString(R.string.button_cancel);
                        final Dialog dialog = DialogFactory.createMessageDialog(getContext(), caption, content, cancel, confirm);
                        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                        // Only the OK button continues to requestBuyStock or requestSaleStock,
                        // which re-validate the form; cancel just closes the dialog and sends
                        // nothing.
                        okBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (btn == btnBuy) {
                                    requestBuyStock();
                                }else if (btn == btnSale){
                                    requestSaleStock();
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        Button cancleBtn = (Button) dialog.findViewById(R.id.cancel_btn);
                        cancleBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(dialog != null){
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.show();
                    }
                });
            }
        }

        public void onRemove() {
            InstanceRegistry.unregister(this);
        }

        private int getInstanceIdR() {
            int requestID = -1;
            try {
                requestID = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return requestID;
        }
    }
    /**
     * Set from outside through setChedanView and hidden by changeShowList on every switch between
     * the two lists.
     */
    public ImageView cheDanAll;

    public StockOptionCheDanList cheDanStockList;
    public StockOptionChicangList chiCangStockList;
    public Button btnBuy;
    public Button btnSale;
    public RelativeLayout rlContentPrice;
    public EditText mStockNameEdit;
    public EditText stockVolume;
    public TextView couldBuyTitle;
    public TextView couldBuyNum;
    public TextView couldSaleTitle;
    public TextView couldSaleNum;
    public TextView content_price_sub;
    public TextView content_price_add;
    public TextView content_num_sub;
    public TextView content_num_add;
    public EditText stockPrice;
    public TextViewOnChangeClickListener tvOnChangeClickListener;
    public LinearLayout llGgqqshijia;
    public TextView tvGgqqShiJia;
    public TextView tvGgqqShiJiaSub;
    public TextView ggqq_shijia_content;
    public View mViewKaiPingCang;
    public TextView mKaiCangTextView;
    public TextView mPingCangTextView;
    public TextView mViewChiCangClick;
    public TextView mViewCheDanClick;
    public View viewChiCang;
    public View viewCheDan;
    public TextView viewBdqName;
    public TextView viewBdqZhangZhi;
    public TextView viewBdqZhangFu;
    public View mCheckBoxLayout;
    public ImageView mCheckBoxImg;
    public TextView viewMinTitle;
    public TextView viewMaxTitle;
    public TextView viewMinPrice;
    public TextView viewMaxPrice;
    /**
     * Built in init and set to null in onRemove; receive checks it for null because network
     * replies can still arrive after removal.
     */
    public MyUIHandler handler;
    /**
     * Created once in init and reused for every underlying request; its code is replaced before
     * each request.
     */
    public BDQClientTask mBDQNetWorkClient;
    public PriceChangeRequestClient mPriceChangeRequestClient;
    public PriceChangeSaleRequestClient mPriceChangeSaleRequestClient;
    public StockWDMMView stockWDMMView;
    public StockOptionCurveComponent mSopCurveComp;
    /**
     * Filled by BDQClientTask from the underlying quote and cleared by clear; the contract popup
     * is built from it.
     */
    public BdqInfo mQiQuanBdqInfo;
    public StockOptionQqhyPopupWindow mQqhyPopWindow;
    /**
     * Market text taken from column 34338 of the curve table (texts[0][5] in receive). It selects
     * the order-type lists in updataSjView and is sent as field 2167 in amount and submit
     * requests. clear sets it to null so the next table applies the lists again.
     */
    public String mMarket;
    /**
     * Holds LIST_CHICANG or LIST_CHEDAN and decides which list updataStockOptionList refreshes.
     */
    public int listState;
    public static final int LIST_CHICANG = 0;
    public static final int LIST_CHEDAN = 1;
    /**
     * Set just before the preview request is sent; createDialog reads it to label and colour the
     * confirm button after the matching button.
     */
    public boolean isBuyState;
    /**
     * Filled by initCdcl from the stored split setting, which has the form "a,b,c/d,e,f": limit
     * values before the slash, market values after. cfStockvolumn reads index 0 as the volume
     * threshold, 1 as the chunk size and 2 as the lower bound or step.
     */
    public String[] xjdList;
    public String[] sjdList;
    /**
     * These arrays are read from resources while the view is constructed; index 0 labels the buy
     * amount row and index 1 the sale amount row.
     */
    public final String[] PING_CANG_STR = getResources()
            .getStringArray(R.array.ggqq_transaction_close_option);
    public final String[] KAI_CANG_STR = getResources()
            .getStringArray(R.array.ggqq_transaction_open_option);
    public final String[] BEI_DUI_BUY_STR = getResources()
            .getStringArray(R.array.ggqq_transaction_close_covered_option);
    public final String[] BEI_DUI_SALE_STR = getResources()
            .getStringArray(R.array.ggqq_transaction_open_covered_option);
    /**
     * Request data ID: 2167, the market
     */
    public static final int SMARKET_REQ_DATA_ID = 2167;

    public final static String defaultValue = "--";
    /**
     * Columns copied from the curve table into the texts and colors arrays passed to
     * mSopCurveComp; position 5 (34338) is the market read by updataSjView.
     */
    public static final int[] ID = new int[]{55, 34318, 34315, 36008, 10, 34338};
    /**
     * Marker placed in msg.obj by the title refresh button; HANDLER_SET_EDIT_CODE compares msg.obj
     * with the literal "refresh" to keep the typed price, volume and name.
     */
    public final String refresh = "refresh";
    public final static int HANDLER_TEXT_UPDATE = 2;
    public final static int HANDLER_SET_EDIT_CODE = 3;
    public final static int HANDLER_BDQHQ_UPDATE = 7;
    public final static int HANDLER_PRICE_UPDATE = 8;
    /**
     * Index into both bjfs_name and bjfs_value; updataSjView resets it to 0 and the order-type
     * dialog sets it.
     */
    public int selectShiJiaIndex = 0;
    public static final String TAG = "StockOptionTransaction";
    public final static String KC_NUM = "1";
    public static int FRAMEID = 3616;
    public static int PAGEID_SB = 22005; // order confirmation
    public static int PAGEID_BDQHQ = 4004;
    public static int PAGEID_JYNUM = 22010;

    public static int PAGEID_DIALOG_CONFRIM = 22025;
    /**
     * Pattern used when a step has fewer than three decimal characters; getDecimalFormat builds
     * longer patterns otherwise.
     */
    public static final DecimalFormat doubleFormat = new DecimalFormat("#0.00");
    /**
     * Positive integer without leading zero: "10" matches, while "0", "01" and "1.0" do not. This
     * is the only volume check made before an order.
     */
    public static final Pattern DIGITAL_PATTERN = Pattern.compile("[1-9]\\d*");
    /**
     * Digits only; it also matches the empty string, but isPriceRight handles empty input before
     * using it.
     */
    public static final Pattern PRICE_PATTERN = Pattern.compile("[0-9]*");
    /**
     * Not final: isPriceRight replaces it on each call with a pattern that allows any number of
     * decimals.
     */
    public static Pattern PRICE_PATTERN2 = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");

    /**
     * Compared by getHyType with holdings column 3955 to set isInChiCangQuanLi, isInChiCangBeiDui
     * and isInChiCangYiWu, in that order.
     */
    public static final String[] CHICANG_TYPE = new String[] { "权利仓", "备兑仓",
            "义务仓" };

    /**
     * Button labels double as keys: getRequestStock maps the text of the pressed button back to a
     * YEWU_TYPE value, so these arrays and that mapping must change together.
     */
    public static final String[] PING_CNAG_BTN = new String[] { "买入平仓", "卖出平仓" };
    public static final String[] KAI_CNAG_BTN = new String[] { "买入开仓", "卖出开仓" };
    public static final String[] BEIDUI_CNAG_BUY_BTN = new String[] { "备兑买入平仓" };
    public static final String[] BEIDUI_CNAG_SALE_BTN = new String[] { "备兑卖出开仓" };
    /**
     * Index 0 and 1 go with KAI_CNAG_BTN, 2 and 3 with PING_CNAG_BTN, 4 with BEIDUI_CNAG_SALE_BTN
     * and 5 with BEIDUI_CNAG_BUY_BTN; requestKjysl uses the same indices.
     */
    public static final String[] YEWU_TYPE = new String[] { "mrkc", "mckc",
            "mrpc", "mcpc", "bdkc", "bdpc" };

    /**
     * Name and value arrays run in parallel. In both lists indices 0 and 1 have values starting
     * with "xj", which need a typed price; the rest contain "sj", and showShiJiaDialog hides the
     * price field for them.
     */
    public static final String[] BJFS_HU_NAME = new String[] { "限价",
            "限价即全成否则撤", "市价即成剩撤", "市价即全成否则撤", "市价剩转限价" };
    public static final String[] BJFS_HU_VALUE = new String[] { "xjgfd",
            "xjfok", "sjioc", "sjfok", "sjszxjgfd" };
    /**
     * This list is longer than the other one, which is why updataSjView resets selectShiJiaIndex
     * to 0 whenever the lists are swapped.
     */
    public static final String[] BJFS_SHEN_NAME = new String[] { "限价",
            "限价即全成否则撤", "市价即成剩撤", "市价即全成否则撤", "市价最优五档即成剩撤",
            "市价本方最优价格", "市价对手最优价格" };
    public static final String[] BJFS_SHEN_VALUE = new String[] { "xjgfd",
            "xjfok", "sjioc", "sjfok", "sj5ioc", "sjbfzy", "sjdfzy" };
    /**
     * Null until updataSjView runs with the order-type feature on; readers fall back to "xjgfd"
     * while it is null.
     */
    public String[] bjfs_name;
    public String[] bjfs_value;
    public static final int HANDLER_EDIT_ERRO = 4;
    public static final int HANDLER_LOGIN_FIRST = 5;
    public static final int HANDLER_TABLE_UPDATE = 6;

    /**
     * Price step used by the price +/- buttons; onClick sets it to 0.0001 before each use.
     */
    public double subValue = 0.0001;
    /**
     * Volume step for the +/- volume buttons.
     */
    public int numValue = 1;
    /**
     * The four holding flags are only ever set to true by isInChiCang and getHyType; clear resets
     * them, and HANDLER_SET_EDIT_CODE runs clear before each recomputation.
     */
    public boolean isInChiCangQuanLi = false;
    public boolean isInChiCangBeiDui = false;
    public boolean isInChiCangYiWu = false;
    /**
     * True when the same contract appears in the holdings list under two or more of the three
     * CHICANG_TYPE kinds.
     */
    public boolean isInChiCangDouble = false;
    /**
     * Allows handleTableData to put the latest price into an empty price field once per contract
     * selection; the first fill sets it to false.
     */
    public boolean isEditEnabled = true;
    public EQStockOptionStockInfo mQiQuanHeYueStockInfo = null;
    /**
     * True for the open state, false for the close state; it chooses the button labels, the amount
     * titles and the business types in requestKjysl.
     */
    public boolean isKaiCangState = true;
    /**
     * State of the covered checkbox image; it switches the buttons to the single covered open or
     * covered close action.
     */
    public boolean mCheckBoxClicked = false;
    /**
     * Gate checked by every reply handler; a 3121 prompt sets it to false and the next contract
     * load sets it back to true.
     */
    public boolean mIsNeedSetData = true;
    /**
     * Set by the title refresh, so the next amount reply only updates the number and does not
     * prefill the volume; the sale flag does the same for the second reply.
     */
    public boolean isFromRefreshBuy;
    public boolean isFromRefreshSale;
    /**
     * Enabled when the ggqq_shijia function value equals 10000; without it orders always use
     * "xjgfd" and need a typed price.
     */
    public boolean ggqqShiJiaFlag = false;
    /**
     * Enabled by function value 10000 for ggqq_weituo_is_split; it loads the split settings in
     * init and adds the split fields to orders.
     */
    public boolean ggqqWeituoIsSplit = false;

    /**
     * Stored split switch; when false, cfStockvolumn returns null and orders are marked with
     * openOrClose "0".
     */
    public boolean isOpen = false;

    public int cdcltype;

    /**
     * Container scrolled by mKeyBoardListener so the edited field stays above the custom keyboard.
     */
    public View allview = null;

    public StockOptionTransaction(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StockOptionTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockOptionTransaction(Context context) {
        super(context);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public int OnNotifyProcess(String str) {

        return 0;
    }

    /**
     * Each return to the foreground first consumes a pending jump state, disables the trade
     * controls until a contract is loaded, refreshes the visible list and rebuilds both custom
     * keyboards.
     */
    @Override
    public void onForeground() {
        initPageInfoWithJump();
        setPageWait();
        updataStockOptionList();
        initSoftKeyBoard();
    }

    /**
     * Releases the order book, every request client and both lists, and unregisters the page. The
     * handler is set to null last, so replies that arrive later are dropped in receive.
     */
    @Override
    public void onRemove() {
        if (null != stockWDMMView) {
            stockWDMMView.onRemove();
            stockWDMMView.removeStockWDMMSelectChangeListner(this);
            stockWDMMView = null;
        }

        InstanceRegistry.unregister(this);
        if (mPriceChangeRequestClient != null) {
            mPriceChangeRequestClient.onRemove();
            mPriceChangeRequestClient = null;
        }

        if(mPriceChangeSaleRequestClient != null){
            mPriceChangeSaleRequestClient.onRemove();
            mPriceChangeSaleRequestClient = null;
        }

        if (mBDQNetWorkClient != null) {
            mBDQNetWorkClient.onRemove();
            mBDQNetWorkClient = null;
        }

        if (chiCangStockList != null) {

            chiCangStockList.onRemove();
            chiCangStockList.removeItemClickStockSelectListner(this);
            chiCangStockList = null;
        }

        if (cheDanStockList != null) {
            cheDanStockList.onRemove();
            cheDanStockList = null;
        }

        if (mSopCurveComp != null) {
            mSopCurveComp.onRemove();
            mSopCurveComp = null;
        }

        if(mRiskTipConfirmRequestClient != null){
            mRiskTipConfirmRequestClient.onRemove();
            mRiskTipConfirmRequestClient = null;
        }

        mQiQuanHeYueStockInfo = null;
        handler = null;
    }

    /**
     * Uses stockWDMMView without a null check, so it relies on being called while the view is
     * still set up, before onRemove.
     */
    @Override
    public void onBackground() {
        stockWDMMView.requestStopRealTimeData();
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRuntimeDataManager != null) {
            // Leaving while the cancel-order list is shown stores navigation state 6;
            // initPageInfoWithJump reads that value to reopen the same list.
            if (listState == 1) {
                mRuntimeDataManager.setNaviState(6);
            }
        }
        if (mQqhyPopWindow != null) {
            mQqhyPopWindow.dismiss();
        }
        closeSoftKeyBoards();
    }

    /**
     * The title refresh button reloads the current contract without clearing the typed price,
     * volume or name, and always refreshes the visible list, even with no contract.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct mTitleStruct = new TitleStruct();
        View tv = TitleBarViewBuilder.buildImageView(getContext(),
                R.drawable.hk_refresh_img);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQiQuanHeYueStockInfo != null) {
                    // Both flags are set because a refresh can bring back two amount replies, and
                    // neither should overwrite the volume.
                    isFromRefreshBuy = true;
                    isFromRefreshSale = true;
                    Message msg = Message.obtain();
                    msg.obj = refresh;
                    msg.what = HANDLER_SET_EDIT_CODE;
                    handler.sendMessage(msg);
                }
                updataStockOptionList();
            }
        });
        mTitleStruct.setRightView(tv);
        mTitleStruct.setTitle(getContext().getResources().getString(R.string.ggqq_transaction_title));
        return mTitleStruct;
    }

    /**
     * Binds every view and listener and reads the two function switches; it must run before
     * initTheme, which styles the views bound here.
     */
    private void init() {
        handler = new MyUIHandler();
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("ggqq_shijia", 0) == 10000) {
            ggqqShiJiaFlag = true;
        }
        if(MiddlewareProxy.getFunctionManager().getFunctionValue("ggqq_weituo_is_split", 0) == 10000){
            ggqqWeituoIsSplit = true;
        }
        
        mSopCurveComp = (StockOptionCurveComponent) findViewById(R.id.sopcurvecomp);
        // The curve and the order book use frame 4003, the same frame used for the buffered
        // contract request in requestEditStockCode.
        mSopCurveComp.setFrameid(4003);

        stockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        stockWDMMView.addStockWDMMSelectChangeListner(this);
        stockWDMMView.setFrameid(4003);

        rlContentPrice = (RelativeLayout) findViewById(R.id.content_price);

        llGgqqshijia = (LinearLayout) findViewById(R.id.ggqq_shijia_lay);
        tvGgqqShiJia = (TextView) findViewById(R.id.ggqq_shijia);
        tvGgqqShiJiaSub = (TextView) findViewById(R.id.ggqq_shijia_sub);
        llGgqqshijia.setOnClickListener(this);
        ggqq_shijia_content = (TextView) findViewById(R.id.ggqq_shijia_content);
        ggqq_shijia_content.setOnClickListener(this);

        mStockNameEdit = (EditText) findViewById(R.id.stockname);
        mStockNameEdit.setOnClickListener(this);
        mStockNameEdit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

        mCheckBoxImg = (ImageView) findViewById(R.id.checkbox_img);
        mCheckBoxLayout = findViewById(R.id.checkbox_layout);
        mCheckBoxLayout.setOnClickListener(this);

        content_price_sub = (TextView) findViewById(R.id.content_price_sub);
        content_price_add = (TextView) findViewById(R.id.content_price_add);
        content_price_sub.setOnClickListener(this);
        content_price_add.setOnClickListener(this);

        content_num_sub = (TextView) findViewById(R.id.content_num_sub);
        content_num_add = (TextView) findViewById(R.id.content_num_add);
        content_num_sub.setOnClickListener(this);
        content_num_add.setOnClickListener(this);

        couldBuyTitle = (TextView) findViewById(R.id.could_buy_title);
        couldBuyNum = (TextView) findViewById(R.id.could_buy_num);

        couldSaleTitle = (TextView) findViewById(R.id.could_sale_title);
        couldSaleNum = (TextView) findViewById(R.id.could_sale_num);

        btnBuy = (Button) findViewById(R.id.stock_option_buy);
        btnBuy.setOnClickListener(this);
        btnSale = (Button) findViewById(R.id.stock_option_sale);
        btnSale.setOnClickListener(this);

        mViewChiCangClick = (TextView) findViewById(R.id.view_chicang_click);
        mViewCheDanClick = (TextView) findViewById(R.id.view_chedan_click);
        tvOnChangeClickListener = new TextViewOnChangeClickListener();
        mViewChiCangClick.setOnClickListener(tvOnChangeClickListener);
        mViewCheDanClick.setOnClickListener(tvOnChangeClickListener);

        viewChiCang = findViewById(R.id.chicang_stock_option_list);
        viewCheDan = findViewById(R.id.chedan_stock_option_list);
        // The page starts on the holdings list; initPageInfoWithJump may switch to the
        // cancel-order list on the first foreground.
        listState = LIST_CHICANG;
        viewBdqName = (TextView) findViewById(R.id.bdq_name);
        viewBdqZhangZhi = (TextView) findViewById(R.id.bdq_zhangzhi);
        viewBdqZhangFu = (TextView) findViewById(R.id.bdq_zhangfu);
        mViewKaiPingCang = findViewById(R.id.kai_ping_cang_view);
        mKaiCangTextView = (TextView) findViewById(R.id.kaicang_textview);
        mKaiCangTextView.setOnClickListener(this);
        mPingCangTextView = (TextView) findViewById(R.id.pingcang_textview);
        mPingCangTextView.setOnClickListener(this);
        viewMinTitle = (TextView) findViewById(R.id.dieting_title);
        viewMaxTitle = (TextView) findViewById(R.id.zhangting_title);
        viewMinPrice = (TextView) findViewById(R.id.dietingprice);
        viewMaxPrice = (TextView) findViewById(R.id.zhangtingprice);

        stockVolume = (EditText) findViewById(R.id.stockvolume);

        stockVolume.setOnClickListener(this);
        stockVolume.setOnKeyListener(this);
        stockVolume.setOnFocusChangeListener(this);

        // listner
        chiCangStockList = (StockOptionChicangList) findViewById(R.id.chicang_stock_option_list);
        chiCangStockList.addItemClickStockSelectListner(this);

        cheDanStockList = (StockOptionCheDanList) findViewById(R.id.chedan_stock_option_list);

        mBDQNetWorkClient = new BDQClientTask();

        stockPrice = (EditText) findViewById(R.id.stockprice);
        stockPrice.setOnClickListener(this);
        stockPrice.setOnKeyListener(this);
        stockPrice.setOnFocusChangeListener(this);

        // Checks each price edit. An invalid decimal point puts back the text from before the
        // edit; a valid non-empty price asks for new amounts, and an empty field resets the amount
        // rows.
        stockPrice.addTextChangedListener(new TextWatcher() {
            public int cursorIndex;
            public String tmp = null;
            public String beforeString = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The cursor and the text are captured before each change so a rejected edit can
                // be undone exactly.
                cursorIndex = stockPrice.getSelectionStart();
                beforeString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

                String str = s.toString().trim();
                int strLen = str.length();
                int err = 0;
                boolean isShow = false;
                StringBuffer noticeString = new StringBuffer();
                if (str == null) {
                    return;
                } else {
                    // Putting back the old text calls setText, which runs this watcher again;
                    // stopping when the text equals tmp keeps that second call from doing
                    // anything.
                    if (str.equals(tmp)) {
                        return;
                    }
                }
                // A point in the first position gives notice1 at once; a second point gives
                // notice2. For example, "1.2.3" reaches err = 2 at its second point and is
                // rejected.
                for (int i = 0; i < str.length(); i++) {
                    char item = str.charAt(i);
                    if (item == '.') {
                        if (i == 0) {
                            noticeString.append(getResources().getString(R.string.weituo_price_notice1));
                            isShow = true;
                            break;
                        } else {
                            err++;
                        }
                    }

                    if (err > 1) {
                        noticeString.append(getResources().getString(R.string.weituo_price_notice2));
                        isShow = true;
                        break;

                    }
                }
                if (isShow) {
                    // Restore the text from before the invalid edit
                    tmp = beforeString;
                    int strLen2 = tmp.length();
                    stockPrice.setText(tmp);
                    Editable endText = stockPrice.getText();
                    if (endText != null) {
                        // The cursor moves back by the number of characters removed and is capped
                        // at the text length. Example: the text was "1.25" with the cursor at 4, a
                        // "." makes "1.25." (5 characters), the 4-character text is put back, and
                        // the cursor goes to 4 - 1 = 3.
                        Selection.setSelection(endText, Math.min(
                                cursorIndex - (strLen - strLen2), endText.toString().length()));
                        stockPrice.invalidate();
                        ToastUtil.makeText(getContext(), noticeString.toString(), 4000, 0).show();
                    }

                } else {
                    // Any non-empty price that passes the point checks triggers requestKjysl;
                    // clearing the field resets the buttons and sets both amounts to "--".
                    if (!TextUtils.isEmpty(str)) {
                        requestKjysl();
                    } else {
                        resetCanBuyCanSale();
                    }
                }
            }
        });

        allview = findViewById(R.id.allview);
        // Split settings are read only when the split feature is on; otherwise xjdList and sjdList
        // stay null.
        if(ggqqWeituoIsSplit){
        	initCdcl();
        }

        DimenUtils.DimensionHelper.setTextSizeByDimen(getContext(),mStockNameEdit, R.dimen.weituo_font_size_larger);
        DimenUtils.DimensionHelper.setTextSizeByDimen(getContext(),couldBuyTitle, R.dimen.weituo_font_size_smaller);
        DimenUtils.DimensionHelper.setTextSizeByDimen(getContext(),couldBuyNum, R.dimen.weituo_font_size_smaller);
        DimenUtils.DimensionHelper.setTextSizeByDimen(getContext(),couldSaleTitle, R.dimen.weituo_font_size_smaller);
        DimenUtils.DimensionHelper.setTextSizeByDimen(getContext(),couldSaleNum, R.dimen.weituo_font_size_smaller);
        mViewKaiPingCang.getLayoutParams().width = DimenUtils.DimensionHelper.dpToPx(120.0F);
        DimenUtils.DimensionHelper.setTextSizeByDimen(getContext(),btnBuy, R.dimen.weituo_font_size_large);
        DimenUtils.DimensionHelper.setTextSizeByDimen(getContext(),btnSale, R.dimen.weituo_font_size_large);
    }
    
    /**
     * Loads the split switch, the split type and the "limit/market" value string from preferences.
     * With no stored string, xjdList and sjdList keep their earlier values.
     */
    private void initCdcl(){
    	isOpen = PreferenceHelper.getBoolean(getContext(), "_sp_ggqq_weituo_auto", "_ggqq_weituo_cdsz_isopen", false);
     	cdcltype = PreferenceHelper.getInt(getContext(), "_sp_ggqq_weituo_auto", "_ggqq_weituo_cdsz_type", 0);
     	String str  = PreferenceHelper.getString(getContext(), "_sp_ggqq_weituo_auto", "_ggqq_weituo_cdsz_value");
     	
     	if (str!=null&&!"".equals(str)) {
 			// The part before "/" gives the limit-order values and the part after gives the
 			// market-order values, each a comma-separated list read by index 0 to 2.
 			String[] type = str.split("/");
 			xjdList = type[0].split(",");
 			sjdList = type[1].split(",");
 			
 		}
    
    }
    
    /**
     * Returns null when splitting is off, "" when the volume does not parse (with splitting on),
     * when it is not above the threshold, or when cdcltype is not 0, 1 or 2. Otherwise it returns
     * the chunk sizes joined by "、", and those chunks add up to the full volume.
     */
    private String cfStockvolumn(String stockVolume,String priceType) {
		// "sjszxjgfd" contains both "xj" and "sj", and the branches below test "xj" first;
		// renaming it to "sj" sends it down the market branch.
		if ("sjszxjgfd".equals(priceType)) {
			priceType = "sj";
		}
		// This parses before the isOpen check; getRequestStock only gets here after isVolumnRight
		// has accepted it. A volume too large for an int is not split.
		int stockvolume;
		try {
			stockvolume = Integer.parseInt(stockVolume);
		} catch (NumberFormatException e) {
			return isOpen ? "" : null;
		}
		StringBuffer sb = new StringBuffer();
		if(!isOpen){
			return null;
		}
		int xj1length = Integer.parseInt(xjdList[0]);
	 	int xj0 = Integer.parseInt(xjdList[1]);
	 	int xj2 = Integer.parseInt(xjdList[2]);
	 	
	 	int sj1length = Integer.parseInt(sjdList[0]);
	 	int sj0 = Integer.parseInt(sjdList[1]);
	 	int sj2 = Integer.parseInt(sjdList[2]);
	 	
	 	// cdcltype 0 picks random chunks, 1 uses chunks that shrink by a step and start over, and
	 	// 2 uses fixed chunks; any other value leaves the buffer empty.
	 	if (this.cdcltype ==0) {
	 		Random rd = new Random();
	 		if (priceType.contains("xj") && stockvolume > xj1length) {
			 	
			 	int xj = 0;
		 		while (stockvolume >= xj0) {
		 			
			 		// nextInt(xj0 - xj2 + 1) + xj2 gives a chunk from xj2 to xj0 inclusive, and
			 		// the loop keeps taking chunks while at least xj0 remains.
			 		xj = rd.nextInt(xj0-xj2+1)+ xj2;
			 		stockvolume = stockvolume-xj;
			 		sb.append(xj+"、");
			 		if (stockvolume<xj0) {
			 			if (stockvolume!=0) {
			 				sb.append(stockvolume);
			 			}else{
			 				// When the chunks use up the volume exactly, the trailing "、" is cut
			 				// off; a remainder below the chunk size is added as the last part
			 				// instead.
			 				return sb.substring(0, sb.length()-1);
			 			}
			 		}
			 	
				}
	 		}else if (priceType.contains("sj") && stockvolume > sj1length) {
	 				
	 			int sj = 0;
	 			while (stockvolume >= sj0) {
		 			
	 				sj = rd.nextInt(sj0-sj2+1)+ sj2;
	 				stockvolume = stockvolume-sj;
			 		sb.append(sj+"、");
			 		if (stockvolume<sj0) {
			 			if (stockvolume!=0) {
			 				sb.append(stockvolume);
			 			}else{
			 				return sb.substring(0, sb.length()-1);
			 			}
			 		}
			 	
				}
			 }
	 	}else if(this.cdcltype ==1){
	 		
	 		
	 		if (priceType.contains("xj") && stockvolume > xj1length) {
	 			// Example: xj0 = 100, xj2 = 30, volume 400, threshold 200 gives chunks 100, 70,
	 			// 40, 10, then i wraps to 100, then the remaining 80, so the result is
	 			// "100、70、40、10、100、80", which adds up to 400.
	 			for (int i= xj0; i > 0;) {
	 				sb.append(i+"、");
	 				stockvolume = stockvolume-i;
	 				if (stockvolume < xj0) {
	 					if (stockvolume != 0) {
		 					sb.append(stockvolume);
		 				} else {
		 					return sb.substring(0, sb.length() - 1);
		 				}
	 					break;
	 				}
	 				// Decreasing step, starting over from the largest once it runs out
	 				i = i - xj2;
	 				i=(i>0)?i:xj0;
	 				
	 			}
	 		} else if (priceType.contains("sj") && stockvolume > sj1length) {
	 			for (int i= sj0; i > 0;) {
	 				sb.append(i+"、");
	 				stockvolume = stockvolume-i;
	 				if (stockvolume < sj0) {
	 					if (stockvolume != 0) {
		 					sb.append(stockvolume);
		 				} else {
		 					return sb.substring(0, sb.length() - 1);
		 				}
	 					break;
	 				}
	 				i = i - sj2;
	 				i=(i>0)?i:sj0;
	 				
	 			}
	 		}
	 	}else if(this.cdcltype ==2){
	 		
	 		if (priceType.contains("xj") && stockvolume > xj1length) {
	 			
	 			// Fixed chunks of xj0. Example: xj0 = 100, volume 250, threshold 200 gives
	 			// "100、100、50"; a volume of 300 gives "100、100、100" with the trailing mark cut
	 			// off.
	 			do {
	 				if (stockvolume < xj0) {
	 					return sb.toString();
	 				}
					sb.append(xj0+"、");
					stockvolume = stockvolume-xj0;
			 		 
		 		}while(stockvolume>=xj0);
	 			if (stockvolume != 0) {
 					sb.append(stockvolume);
 				} else {
 					return sb.substring(0, sb.length() - 1);
 				}
	 			
			} else if (priceType.contains("sj") && stockvolume > sj1length) {
				do {
	 				if (stockvolume < sj0) {
	 					return sb.toString();
	 				}
					sb.append(sj0+"、");
					stockvolume = stockvolume-sj0;
			 		 
		 		}while(stockvolume>=sj0);
	 			if (stockvolume != 0) {
 					sb.append(stockvolume);
 				} else {
 					return sb.substring(0, sb.length() - 1);
 				}
	 			
			 }
	 	}
	 	return sb.toString();
	 }
    
    /**
     * Cuts the text at the first point and parses the rest as an int: "12.7" gives 12, ".5" gives
     * 0, and text that does not parse gives 0.
     */
    private int getInt(String toInt) {
        // If it contains a decimal point
        boolean isDian = toInt.contains(".");

        if (isDian) {// truncate
            int indexDian = toInt.indexOf(".");
            if (indexDian > 0) {
                toInt = toInt.substring(0, indexDian);
            } else if (indexDian == 0) {
                toInt = "0";
            }
        }

        int intValue = 0;
        try {
            intValue = Integer.parseInt(toInt);
        } catch (Exception e) {

        }
        return intValue;
    }

    public RiskTipConfirmRequestClient mRiskTipConfirmRequestClient;
    /**
     * Builds the order from the buy button's current label, so the business type follows whatever
     * label the state methods last set. A null result means a validation error has already been
     * posted to the handler.
     */
    private void requestBuyStock() {
        String data = getRequestStock(btnBuy.getText().toString());
        if (data == null) {
            return;
        }
        isBuyState = true;
        // The text reply to this preview request comes through receive to createDialog, where id
        // 3016 shows the confirm dialog that sends PAGEID_SB.
        MiddlewareProxy.request(FRAMEID, PAGEID_DIALOG_CONFRIM, getInstanceId(), data);
    }

    private void requestSaleStock() {
        String data = getRequestStock(btnSale.getText().toString());
        if (data == null) {
            return;
        }
        isBuyState = false;
        MiddlewareProxy.request(FRAMEID, PAGEID_DIALOG_CONFRIM, getInstanceId(), data);
    }

    /**
     * Chooses the business types whose amounts should be shown and passes them to the handler as
     * HANDLER_PRICE_UPDATE. The first type is requested there, and a second type, if any, is
     * requested after the first reply.
     */
    private void requestKjysl() {

        // Without the order-type feature every order is a limit order, so an empty price means
        // there is nothing to ask for.
        if(!ggqqShiJiaFlag && "".equals(stockPrice.getText().toString().trim())){
            return ;
        }
        Message msg = handler.obtainMessage();
        // Open with covered gives {YEWU_TYPE[4]}, open gives {0, 1}, close with covered gives {5},
        // and close gives {2, 3}; the one-item arrays fill only the buy amount row.
        if (isKaiCangState) {
            if (mCheckBoxClicked) {
                String[] yewuTypes = {YEWU_TYPE[4]};
                msg.what = HANDLER_PRICE_UPDATE;
                msg.obj = yewuTypes;
                handler.sendMessage(msg);
            } else {
                String[] yewuTypes = {YEWU_TYPE[0], YEWU_TYPE[1]};
                msg.what = HANDLER_PRICE_UPDATE;
                msg.obj = yewuTypes;
                handler.sendMessage(msg);
            }

        } else {
            if (mCheckBoxClicked) {
                String[] yewuTypes = {YEWU_TYPE[5]};
                msg.what = HANDLER_PRICE_UPDATE;
                msg.obj = yewuTypes;
                handler.sendMessage(msg);
            } else {
                String[] yewuTypes = {YEWU_TYPE[2], YEWU_TYPE[3]};

                msg.what = HANDLER_PRICE_UPDATE;
                msg.obj = yewuTypes;
                handler.sendMessage(msg);
            }

        }
    }

    /**
     * Buffers the contract request and, when a contract is set, an underlying request for the same
     * contract code; both are sent by the requestFlush call in HANDLER_SET_EDIT_CODE.
     */
    private void requestEditStockCode(String stockCode) {
        if (stockCode != null) {
            MiddlewareProxy.addRequestToBuffer(4003, 4003, getInstanceId(), getRequestStockOption(stockCode));
            if (mBDQNetWorkClient != null && mQiQuanHeYueStockInfo != null) {
                mBDQNetWorkClient.setCode(mQiQuanHeYueStockInfo.mStockCode);
                mBDQNetWorkClient.request();
            }
        }
    }

    /**
     * Swaps which list is visible and refreshes the newly shown one through updataStockOptionList,
     * which reads listState.
     */
    private void setLayoutHideShow(View goneLayout, View visibleLayout) {
        goneLayout.setVisibility(View.GONE);
        visibleLayout.setVisibility(View.VISIBLE);

        updataStockOptionList();
    }

    /**
     * Handles every click on the form: buy/sell, the keyboard fields, the price and volume
     * steppers, the contract field, the open/close tabs, the covered checkbox and the order-type
     * row.
     */
    @Override
    public void onClick(View v) {
        ErrorInfo result = new ErrorInfo();
        Message message = handler.obtainMessage();
        if (v == btnBuy || v == btnSale) {
            // Passing null hides every custom keyboard before an order is started.
            handleSoftKeyBoard(null);
            if (mQiQuanHeYueStockInfo == null) {// 没有信息 不触发点击事件
                return;
            }
            String stockCode = mQiQuanHeYueStockInfo.mStockCode;
            if (stockCode == null || "".equals(stockCode)) {
                ErrorInfo.setCode(result, 0);
                ErrorInfo.setMessage(result, getResources().getString(R.string.stock_input_first));
                message.what = HANDLER_EDIT_ERRO;
                message.obj = result;
                handler.sendMessage(message);
                return;
            }

            // With the risk check on, the form is validated first; the built data is thrown away,
            // and the order is built again after the risk reply or dialog.
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("ggqq_selected_contract_risk", 0) == 10000){

                if (mRiskTipConfirmRequestClient == null) {
                    mRiskTipConfirmRequestClient = new RiskTipConfirmRequestClient();
                }
                String data = getRequestStock(btnSale.getText().toString());
                if (data == null) {
                    return;
                }
                // The clicked view is stored so the risk reply continues with the matching buy or
                // sale request.
                mRiskTipConfirmRequestClient.setBtn(v);
                mRiskTipConfirmRequestClient.request();
            }else {
                if (v == btnBuy) {
                    requestBuyStock();
                } else if (v == btnSale) {
                    requestSaleStock();
                }
            }
        } else if (v == stockPrice || v == stockVolume) {
            // A tap on the price or volume field shows that field's custom keyboard and hides the
            // other one.
            handleSoftKeyBoard(v);
        } else if (v == content_price_sub) {

            String currentPrice = stockPrice.getText().toString();
            if (currentPrice == null || "".equals(currentPrice)) {
                return;
            }
            // ""+subValue gives Double.toString text "1.0E-4"; the part after its point, "0E-4",
            // has four characters, so getDecimalFormat builds "#0.0000". A step that would reach
            // zero or below keeps the old price.
            double price = Double.parseDouble(currentPrice);
            subValue = 0.0001;
            double value = price - subValue;

            // Only step down while the result stays above zero
            if (value > 0) {
                price = value;
            }
            // setText
            stockPrice.setText(getDecimalFormat("" + subValue).format(price));
            Editable etext = stockPrice.getText();
            if (etext != null) {
                // Move the cursor to the end
                Selection.setSelection(etext, etext.toString().length());
            }

        } else if (v == content_price_add) {
            String currentPrice = stockPrice.getText().toString();
            if (currentPrice == null || "".equals(currentPrice)) {
                return;
            }
            // The increase has no upper limit here; isPriceRight rejects prices above 1000 only
            // when the order is built.
            double price = Double.parseDouble(currentPrice);
            subValue = 0.0001;
            double value = price + subValue;

            price = value;

            stockPrice.setText(getDecimalFormat("" + subValue).format(price));
            Editable etext = stockPrice.getText();
            if (etext != null) {
                // Move the cursor to the end
                Selection.setSelection(etext, etext.toString().length());
            }
        } else if (v == content_num_sub) {
            String currentNumber = stockVolume.getText().toString();
            if (currentNumber == null || "".equals(currentNumber)) {
                return;
            }
            // getInt drops any decimals, so "12.5" becomes 12 before the step. A result that would
            // reach zero keeps the old number, so 1 stays 1.
            int number = getInt(currentNumber);
            int value = number - numValue;
            // Only step down while the result stays above zero
            if (value > 0) {
                number = value;
            }
            // setText
            stockVolume.setText("" + number);
            Editable etext = stockVolume.getText();
            if (etext != null) {
                // Move the cursor to the end
                Selection.setSelection(etext, etext.toString().length());
            }

        } else if (v == content_num_add) {
            String currentNumber = stockVolume.getText().toString();
            if (currentNumber == null || "".equals(currentNumber)) {
                return;
            }
            int number = getInt(currentNumber);
            number = number + numValue;
            // setText
            stockVolume.setText("" + number);
            Editable etext = stockVolume.getText();
            if (etext != null) {
                // Move the cursor to the end
                Selection.setSelection(etext, etext.toString().length());
            }
        } else if (v == mStockNameEdit) {
            handleSoftKeyBoard(null);
            // Each tap builds a new popup from the current underlying info; the page receives both
            // the item click and the dismiss callback.
            mQqhyPopWindow = new StockOptionQqhyPopupWindow(getContext(), mQiQuanBdqInfo, this);
            mQqhyPopWindow.setQqhyDismissListener(this);
            mQqhyPopWindow.showAtLocation((View) findViewById(R.id.stock_option_jiaoyi_page),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (v == mKaiCangTextView || v == mPingCangTextView) {
            if (mQiQuanHeYueStockInfo != null) {
                // Either tab flips the state, so a tap always switches between open and close;
                // both amounts show "--" until requestKjysl, reached through chenckChanged, brings
                // new values.
                isKaiCangState = !isKaiCangState;
                couldBuyNum.setText("--");
                couldSaleNum.setText("--");
                changeKaiPingCangTiTleColor();
            }

        } else if (v == mCheckBoxLayout) {
            // The amounts are blanked first because the checkbox changes the business types and
            // the old values no longer apply.
            couldBuyNum.setText("--");
            couldSaleNum.setText("--");
            handlerCheckBoxOnClick();
        } else if(v == llGgqqshijia){
            showShiJiaDialog();
        }else if(v == ggqq_shijia_content){
            showShiJiaDialog();
        }
    }

    /**
     * Updates the order type choices for the given market
     */
    private void updataSjView(String sjStr) {
        // A table with the same market as before is skipped, so the order-type choice the user
        // made survives repeated quote updates.
        if (mMarket != null && mMarket.equals(sjStr)) {//already update .
            return;
        }
        if (sjStr != null){
            mMarket = sjStr;
        }
        if (mStockNameEdit.getText().toString() == null){
            return;
        }
        if (ggqqShiJiaFlag && sjStr != null) {
            // Market text containing "上" or equal to "233" selects the five-item HU lists, and
            // anything else the seven-item SHEN lists. The order type then goes back to index 0, a
            // limit order with the price field shown.
            if (mMarket.contains("上")||"233".equals(mMarket)) {
                bjfs_name = BJFS_HU_NAME;
                bjfs_value = BJFS_HU_VALUE;
            } else {
                bjfs_name = BJFS_SHEN_NAME;
                bjfs_value = BJFS_SHEN_VALUE;
            }
            llGgqqshijia.setVisibility(View.VISIBLE);
            tvGgqqShiJia.setText("限");
            tvGgqqShiJiaSub.setVisibility(View.GONE);
            selectShiJiaIndex = 0;
            ggqq_shijia_content.setText(bjfs_name[selectShiJiaIndex]);
            ggqq_shijia_content.setVisibility(View.GONE);
            stockPrice.setVisibility(View.VISIBLE);
            content_price_sub.setEnabled(true);
            content_price_add.setEnabled(true);
        }
    }

    /**
     * Popup window dismiss callback
     */
    @Override
    public void onPopWindowDismiss(int flag) {

        // A non-zero flag re-requests the curve and flushes buffered requests; the popup reference
        // is always released.
        if (flag != 0) {

            if (mSopCurveComp != null) {
                mSopCurveComp.request();
            }
            MiddlewareProxy.requestFlush(true);
        }
        if (mQqhyPopWindow != null) {
            mQqhyPopWindow.setQqhyDismissListener(null);
            mQqhyPopWindow = null;
        }
    }

    /**
     * A pick from the popup reloads the page through HANDLER_SET_EDIT_CODE with no "refresh"
     * marker, so the price, volume and name are cleared and set again.
     */
    @Override
    public void onQqhyPopupWindowItemClick(EQStockOptionStockInfo info) {
        isEditEnabled = true;
        mQiQuanHeYueStockInfo = info;

        Message msg = handler.obtainMessage();
        msg.what = HANDLER_SET_EDIT_CODE;
        handler.sendMessage(msg);
    }

    /**
     * A tap on a holding reloads the page the same way as a popup pick, then scrolls the parent
     * back to the top when it is a StockOptionTranscrollView.
     */
    @Override
    public void notifySelectStock(EQStockOptionStockInfo info) {

        isEditEnabled = true;
        mQiQuanHeYueStockInfo = info;

        Message msg = handler.obtainMessage();
        msg.what = HANDLER_SET_EDIT_CODE;
        handler.sendMessage(msg);

        // Scroll back to the top
        post(new Runnable() {
            @Override
            public void run() {
                if (getParent() instanceof StockOptionTranscrollView) {
                    StockOptionTranscrollView scroll = (StockOptionTranscrollView) getParent();
                    scroll.smoothScrollTo(0, 0);
                }
            }
        });
    }

    /**
     * A tap on a price level in the order book copies that price; "--" and empty values are
     * skipped. Setting the text runs the price watcher, which asks for new amounts.
     */
    @Override
    public void notifySelectPrice(String price) {
        if (price != null && !"".equals(price) && !"--".equals(price)) {
            stockPrice.setText(price);

            Editable etext = stockPrice.getText();
            if (etext != null) {
                CharSequence text = etext.toString();
                if (text != null) {
                    int index = text.length();
                    Selection.setSelection(etext, index);
                }
            }

        }
    }

    /**
     * Binding must come before theming, because initTheme uses the views bound in init.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
    }

    /**
     * Gaining focus shows that field's custom keyboard, the same as a tap.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            handleSoftKeyBoard(v);
        }
    }

    /**
     * Applies the theme colours and backgrounds. It also sets colorNormal and colorPress, which
     * changeShowList uses for the two list tabs.
     */
    private void initTheme() {

        setBackgroundColor(ThemeManager.getColor(
                getContext(), R.color.global_bg));
        final int color_global_text_light = ThemeManager.getColor(
                getContext(), R.color.text_light_color);

        final int color_text_dark_color = ThemeManager.getColor(
                getContext(), R.color.text_dark_color);

        final int color_new_green = ThemeManager.getColor(getContext(),
                R.color.new_green);
        final int color_new_red = ThemeManager.getColor(getContext(),
                R.color.new_red);
        final int color_list_divide_color = ThemeManager.getColor(
                getContext(), R.color.list_divide_color);
        final int color_new_yellow = ThemeManager.getColor(getContext(),
                R.color.new_yellow);

        colorNormal = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        colorPress = ThemeManager.getColor(getContext(), R.color.text_light_color);

        chiCangStockList.initTheme();
        cheDanStockList.initTheme();

        mStockNameEdit.setTextColor(color_text_dark_color);
        mStockNameEdit.setHintTextColor(color_global_text_light);
        mStockNameEdit.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.jiaoyi_input_buy_bg));

        viewBdqName.setTextColor(color_global_text_light);

        content_price_sub.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.qiquan_sub_bg));
        content_price_add.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.qiquan_add_bg));
        content_num_sub.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.qiquan_sub_bg));
        content_num_add.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.qiquan_add_bg));

        viewMinTitle.setTextColor(color_global_text_light);
        viewMaxTitle.setTextColor(color_global_text_light);
        viewMinPrice.setTextColor(color_new_green);
        viewMaxPrice.setTextColor(color_new_red);

        stockVolume.setHintTextColor(color_global_text_light);
        stockVolume.setTextColor(color_text_dark_color);
        stockVolume.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.jiaoyi_input_buy_bg));

        stockPrice.setHintTextColor(color_global_text_light);
        stockPrice.setTextColor(color_text_dark_color);
        rlContentPrice
                .setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.jiaoyi_input_buy_bg));
        ggqq_shijia_content.setTextColor(color_text_dark_color);
        couldBuyTitle.setTextColor(color_global_text_light);
        couldSaleTitle.setTextColor(color_global_text_light);
        couldSaleNum.setTextColor(color_new_yellow);
        couldBuyNum.setTextColor(color_new_yellow);

        mViewKaiPingCang.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.list_item_pressed_bg));
        changeKaiPingCangTiTleColor();

        btnBuy.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_btn_buy_bg));
        btnBuy.setTextColor(color_text_dark_color);
        btnSale.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_btn_sale_bg));
        btnSale.setTextColor(color_text_dark_color);
        // The divider views are found inside the list container; line1 is looked up with the base
        // package's R class.
        final View iamge = findViewById(R.id.stock_option_list);
        final View line1 = iamge.findViewById(com.evtanix.R.id.line1);
        line1.setBackgroundColor(color_list_divide_color);
        final View line2 = iamge.findViewById(R.id.line2);
        line2.setBackgroundColor(color_list_divide_color);
        mViewChiCangClick.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.list_item_pressed_bg));
        mViewChiCangClick.setTextColor(colorNormal);
        mViewCheDanClick.setBackgroundResource(0);
        mViewCheDanClick.setTextColor(colorNormal);

        mCheckBoxLayout
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mCheckBoxImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.checkbox_unchecked));
        Object chedanCompObj = findViewById(R.id.checkbox_text);
        TextView chedanComp = (TextView) chedanCompObj;
        chedanComp.setTextColor(color_text_dark_color);
    }
    
    /**
     * Consumes a stock handed over by another page only once. Navigation state 6 reopens the
     * cancel-order list, and the stored stock is then set to null so the next foreground does not
     * repeat the jump.
     */
    private void initPageInfoWithJump() {
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRuntimeDataManager != null) {
            EQBasicStockInfo stockInfo = mRuntimeDataManager.getTransStock();
            if (stockInfo != null) {
                if (mRuntimeDataManager.getNaviState() == 6) {
                    listState = LIST_CHEDAN;
                    changeShowList();
                }
                mRuntimeDataManager.setTransStock(null);
            }
        }
    }

    /**
     * Does nothing if the cancel-order list is already shown, so repeated taps do not refresh it
     * again.
     */
    public void onChedanTxClick() {
        if (listState == LIST_CHICANG) {
            listState = LIST_CHEDAN;
            changeShowList();
        }
    }

    public void onChicangTxClick() {
        if (listState == LIST_CHEDAN) {
            listState = LIST_CHICANG;
            changeShowList();
        }
    }

    public int colorNormal;
    public int colorPress;

    /**
     * Styles the active tab with colorPress and the pressed background and the other with
     * colorNormal and no background, then swaps and refreshes the lists.
     */
    private void changeShowList() {
        if (listState == LIST_CHICANG) {
            mViewChiCangClick.setTextColor(colorPress);
            mViewChiCangClick.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.list_item_pressed_bg));
            mViewCheDanClick.setTextColor(colorNormal);
            mViewCheDanClick.setBackgroundResource(0);
            setLayoutHideShow(viewCheDan, viewChiCang);
        } else {
            mViewCheDanClick.setTextColor(colorPress);
            mViewCheDanClick.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.list_item_pressed_bg));
            mViewChiCangClick.setTextColor(colorNormal);
            mViewChiCangClick.setBackgroundResource(0);
            setLayoutHideShow(viewChiCang, viewCheDan);
        }
        if(cheDanAll!=null){
            cheDanAll.setVisibility(View.GONE);
        }

    }

    /**
     * Shares the "cancel all" image with the cancel-order list so both can change its visibility.
     */
    public void setChedanView(ImageView cheDanAll) {
        this.cheDanAll = cheDanAll;
        cheDanStockList.setCheDanAll(cheDanAll);
    }

    /**
     * Offers bjfs_name as a single-choice list. The row that opens it becomes visible only in
     * updataSjView, after bjfs_name has been set.
     */
    public void showShiJiaDialog(){
            post(new Runnable() {
                @Override
                public void run() {
                    DialogFactory.createSingleChoiceDialog(
                            getContext(),
                            "委托方式",
                            bjfs_name,
                            "取消",
                            selectShiJiaIndex,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The cancel button reports BUTTON2; list items report their
                                    // own index and are handled below.
                                    if (which == DialogInterface.BUTTON2){
                                        return;
                                    }
                                    selectShiJiaIndex = which;
                                    ggqq_shijia_content.setText(bjfs_name[selectShiJiaIndex]);
                                    // Indices 0 and 1 are limit types that keep the price field
                                    // (index 1 also shows the sub-label); higher indices are
                                    // market types that hide the price and disable its steppers.
                                    if (selectShiJiaIndex == 0) {
                                        tvGgqqShiJia.setText("限");
                                        tvGgqqShiJiaSub.setVisibility(View.GONE);
                                        ggqq_shijia_content.setVisibility(View.GONE);
                                        stockPrice.setVisibility(View.VISIBLE);
                                        content_price_sub.setEnabled(true);
                                        content_price_add.setEnabled(true);
                                    }else if (selectShiJiaIndex == 1) {
                                        tvGgqqShiJia.setText("限");
                                        tvGgqqShiJiaSub.setVisibility(View.VISIBLE);
                                        ggqq_shijia_content.setVisibility(View.GONE);
                                        stockPrice.setVisibility(View.VISIBLE);
                                        content_price_sub.setEnabled(true);
                                        content_price_add.setEnabled(true);
                                    } else {
                                        tvGgqqShiJia.setText("市");
                                        tvGgqqShiJiaSub.setVisibility(View.GONE);
                                        ggqq_shijia_content.setVisibility(View.VISIBLE);
                                        stockPrice.setVisibility(View.GONE);
                                        content_price_sub.setEnabled(false);
                                        content_price_add.setEnabled(false);
                                        ggqq_shijia_content.setText(bjfs_name[selectShiJiaIndex]);
                                    }
                                    // A new order type changes what the server counts, so the
                                    // amounts are requested again.
                                    requestKjysl();
                                }
                            }).show();
                }
            });

    }

    /**
     * Highlights the active tab, then re-derives the buttons and asks for amounts through
     * chenckChanged.
     */
    private void changeKaiPingCangTiTleColor() {
        if (isKaiCangState) {
            mKaiCangTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.yellow_btn_bg));
            mPingCangTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.list_item_pressed_bg));
        } else {
            mPingCangTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.yellow_btn_bg));
            mKaiCangTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.list_item_pressed_bg));
        }
        
        chenckChanged();
    }

    /**
     * Returns early while no contract is loaded or the name field is empty. Otherwise it sets the
     * button labels and amount titles for the open/close state, the getXqType value and the
     * checkbox, then asks for amounts.
     */
    public void chenckChanged() {
        if (mQiQuanHeYueStockInfo == null
                || mStockNameEdit.getText().toString().equals("")) {
            return;
        }
        String xqType = mQiQuanHeYueStockInfo.getXqType();
        if (isKaiCangState) {
            // Only a "C" value shows the covered checkbox in the open state; the other value hides
            // it and always uses the plain open labels.
            if ("C".equals(xqType)) {
                mCheckBoxLayout.setVisibility(View.VISIBLE);
                if (mCheckBoxClicked) {
                    setBtnBuyAndSale(BEIDUI_CNAG_SALE_BTN, true, false);
                    setTvCouldBuyAndSale(BEI_DUI_SALE_STR, false);
                } else {
                    setBtnBuyAndSale(KAI_CNAG_BTN, true, true);
                    setTvCouldBuyAndSale(KAI_CANG_STR, true);
                }
            } else {
                mCheckBoxLayout.setVisibility(View.GONE);
                setBtnBuyAndSale(KAI_CNAG_BTN, true, true);
                setTvCouldBuyAndSale(KAI_CANG_STR, true);
            }
        } else if ("C".equals(xqType)) {
            if (mCheckBoxClicked) {
                setBtnBuyAndSale(BEIDUI_CNAG_BUY_BTN, false, true);
                setTvCouldBuyAndSale(BEI_DUI_BUY_STR, false);
            } else {
                setBtnBuyAndSale(PING_CNAG_BTN, true, true);
                setTvCouldBuyAndSale(PING_CANG_STR, true);
            }
        } else {
            mCheckBoxLayout.setVisibility(View.GONE);
            setBtnBuyAndSale(PING_CNAG_BTN, true, true);
            setTvCouldBuyAndSale(PING_CANG_STR, true);
        }
        requestKjysl();
    }

    /**
     * Switches the lists from the tab ids. Switching to the cancel-order list also closes the
     * curve view if it is open.
     */
    public class TextViewOnChangeClickListener implements OnClickListener {

        private TextViewOnChangeClickListener() {}

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.view_chicang_click:
                    onChicangTxClick();
                    break;
                case R.id.view_chedan_click:
                    if (listState == LIST_CHICANG) {

                        onChedanTxClick();
                        if (mSopCurveComp.getVisibility() == View.VISIBLE) {
                            mSopCurveComp.dismissCurveView();
                        }
                    }
                    break;
                default:
                    break;
            }

        }

    }

    public int getListState() {
        return listState;
    }

    /**
     * First step of the amount chain: it asks for type[0] and fills couldBuyNum; when type has a
     * second entry, its reply asks for type[1] through PriceChangeSaleRequestClient.
     */
    public class PriceChangeRequestClient implements DataReceiver {
        /**
         * Kept from the last request so receive knows whether a second type still needs to be
         * asked for.
         */
        public String[] type;

        private PriceChangeRequestClient() {}

        private int getPriceChangeInstanceId() {
            int requestID = -1;
            try {
                requestID = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return requestID;
        }

        @Override
        public void request() {

        }

        @Override
        public void receive(StuffBaseStruct data) {

            if (data instanceof StuffCtrlStruct) {
                StuffCtrlStruct ctrl = (StuffCtrlStruct) data;
                // Control 3886 carries the amount. If the text has more than one line, the second
                // line is used: "title\n35" gives "35".
                String couldBuyRequest = ctrl.getCtrlContent(3886);
                if (couldBuyRequest != null) {

                    String[] temp = couldBuyRequest.split("\n"); // a splitter
                    if (temp.length > 1) {
                        couldBuyRequest = temp[1]; // the value follows the first line
                    }
                    if (couldBuyRequest != null && !"".equals(couldBuyRequest)) {
                        if (couldBuyNum != null) {
                            final String num = couldBuyRequest;
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    String shiJia = null;
                                    if (bjfs_value != null && bjfs_value.length > 0) {
                                        shiJia = bjfs_value[selectShiJiaIndex];
                                    }
                                    // A limit type whose price field was cleared while the request
                                    // was in flight drops the reply, so no amount is shown for an
                                    // empty price.
                                    if (shiJia !=null&&shiJia.startsWith("xj")) {
                                        String stockPriceStr = stockPrice.getText().toString();
                                        if(stockPriceStr.length() == 0){
                                            return;
                                        }
                                    }
                                    if (!mIsNeedSetData) {
                                        return ;
                                    }
                                    couldBuyNum.setText(num);
                                    // After a title refresh only the number is updated; the flag
                                    // is used once and the volume is left alone.
                                    if (isFromRefreshBuy) {
                                        isFromRefreshBuy = false;
                                        return;
                                    }
                                    // Open state or a multi-type holding prefills "1"; an
                                    // obligation or covered holding prefills the returned amount.
                                    // setBuyAmount writes only into an empty volume field.
                                    if (isKaiCangState || isInChiCangDouble) {
                                        setBuyAmount("1"); // Open default 1 hand
                                    } else if ((isInChiCangYiWu || isInChiCangBeiDui)) {
                                        setBuyAmount(num); // Set shopping volume
                                    }
                                }
                            });
                        }
                    }
                }
                // The second request is sent whether or not this reply had an amount. With no
                // second type, the sale refresh flag is cleared because no second reply will come.
                if(this.type != null&& this.type.length > 1){
                    if(mPriceChangeSaleRequestClient == null){
                        mPriceChangeSaleRequestClient = new PriceChangeSaleRequestClient();
                    }
                    mPriceChangeSaleRequestClient.request(this.type[1]);
                }else {
                    isFromRefreshSale = false;
                }
            }
        }

        /**
         * The type array is stored before the check, so a null request body still changes what the
         * next reply would chain to.
         */
        public void request(String[] yeWuType) {
            this.type = yeWuType;
            String data = getRequestEdit(yeWuType[0]);
            if (data == null) {
                return;
            }
            MiddlewareProxy.request(FRAMEID, PAGEID_JYNUM, getPriceChangeInstanceId(), data, true, false);
        }

        public void onRemove() {
            InstanceRegistry.unregister(this);
        }
    }

    /**
     * Second step of the amount chain: it fills couldSaleNum and, when closing a held long
     * position, may prefill the volume.
     */
    public class PriceChangeSaleRequestClient implements DataReceiver {

        private PriceChangeSaleRequestClient() {}

        private int getPriceChangeInstanceId() {
            int requestID = -1;
            try {
                requestID = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return requestID;
        }

        @Override
        public void request() {

        }

        public void request(String type) {
            String data = getRequestEdit(type);
            if (data == null) {
                return;
            }
            MiddlewareProxy.request(FRAMEID, PAGEID_JYNUM, getPriceChangeInstanceId(), data, true, false);
        }

        public void onRemove() {
            InstanceRegistry.unregister(this);
        }

        /**
         * Reads control 3886 in the same way as the first client and applies the same order-type
         * and mIsNeedSetData checks before showing the number.
         */
        @Override
        public void receive(StuffBaseStruct bs) {
            if (bs instanceof StuffCtrlStruct) {
                StuffCtrlStruct ctrl = (StuffCtrlStruct) bs;
                String couldSaleRequest = ctrl.getCtrlContent(3886);
                if (couldSaleRequest != null) {

                    String[] temp = couldSaleRequest.split("\n"); // a splitter
                    if (temp.length > 1) {
                        couldSaleRequest = temp[1]; // the value follows the first line
                    }
                    if (couldSaleRequest != null && !"".equals(couldSaleRequest)) {
                        if (couldSaleNum != null) {
                            final String num = couldSaleRequest;
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    String shiJia = null;
                                    if (bjfs_value != null && bjfs_value.length > 0) {
                                        shiJia = bjfs_value[selectShiJiaIndex];
                                    }
                                    if (shiJia !=null&&shiJia.startsWith("xj")) {
                                        String stockPriceStr = stockPrice.getText().toString();
                                        if(stockPriceStr.length() == 0){
                                            return;
                                        }
                                    }
                                    if (!mIsNeedSetData) {
                                        return ;
                                    }
                                    couldSaleNum.setText(num);
                                    // After a title refresh the number is shown but the volume is
                                    // not prefilled; the flag is cleared for the next reply.
                                    if (isFromRefreshSale) {
                                        isFromRefreshSale = false;
                                        return;
                                    }
                                    if (isInChiCangQuanLi && !isKaiCangState) { // Closing a held long position: prefill the sellable amount
                                        setBuyAmount(num); // Set shopping volume
                                    }
                                }
                            });
                        }
                    }



                }
            }
        }

    }
    /**
     * Writes only into an empty volume field, so a volume the user typed is never replaced. The
     * volume field has no text watcher, so this does not start another amount request.
     */
    public void setBuyAmount(final String buyAmount) {
        String stockVolumeStr = stockVolume.getText().toString().trim();
        if (TextUtils.isEmpty(stockVolumeStr)) {
            stockVolume.post(new Runnable() {
                public void run() {
                    stockVolume.setText(buyAmount);
                }
            });
        }
    }

    /**
     * The checkbox image always flips, but the labels and amounts change only when a contract is
     * loaded and the name field is not empty.
     */
    private void handlerCheckBoxOnClick() {
        mCheckBoxClicked = !mCheckBoxClicked;

        if (mCheckBoxClicked) {
            mCheckBoxImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    com.evtanix.qrcodelib.R.drawable.checkbox_checked));
        } else {
            mCheckBoxImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.checkbox_unchecked));
        }

        if (mQiQuanHeYueStockInfo == null
                || mStockNameEdit.getText().toString().equals("")) {
            return;
        }

        if (mCheckBoxClicked) {
            if (isKaiCangState) {
                setBtnBuyAndSale(BEIDUI_CNAG_SALE_BTN, true, false);
                setTvCouldBuyAndSale(BEI_DUI_SALE_STR, false);
            } else {
                setBtnBuyAndSale(BEIDUI_CNAG_BUY_BTN, false, true);
                setTvCouldBuyAndSale(BEI_DUI_BUY_STR, false);
            }
        } else {
            if (isKaiCangState) {
                setBtnBuyAndSale(KAI_CNAG_BTN, true, true);
                setTvCouldBuyAndSale(KAI_CANG_STR, true);
            } else {
                setBtnBuyAndSale(PING_CNAG_BTN, true, true);
                setTvCouldBuyAndSale(PING_CANG_STR, true);
            }
        }
        requestKjysl();
    }

    /**
     * With isTwo false only index 0 is read and the sale row is hidden, so single-item covered
     * arrays work here.
     */
    private void setTvCouldBuyAndSale(String[] titleNames, boolean isTwo) {
        if (isTwo) {
            couldBuyTitle.setText(titleNames[0]);
            couldSaleTitle.setText(titleNames[1]);
            couldSaleTitle.setVisibility(View.VISIBLE);
            couldSaleNum.setVisibility(View.VISIBLE);
        } else {
            couldBuyTitle.setText(titleNames[0]);
            couldSaleTitle.setVisibility(View.GONE);
            couldSaleNum.setVisibility(View.GONE);
        }
    }

    /**
     * A single-item array labels whichever button stays visible: covered open keeps the sale
     * button and covered close keeps the buy button. With both flags false nothing changes.
     */
    private void setBtnBuyAndSale(String[] btnNames, boolean isSale, boolean isBuy) {
        if (isSale && isBuy) {
            btnBuy.setText(btnNames[0]);
            btnBuy.setVisibility(View.VISIBLE);
            btnSale.setText(btnNames[1]);
            btnSale.setVisibility(View.VISIBLE);
        } else if (isBuy) {
            btnBuy.setText(btnNames[0]);
            btnBuy.setVisibility(View.VISIBLE);
            btnSale.setVisibility(View.GONE);

        } else if (isSale) {
            btnSale.setText(btnNames[0]);
            btnSale.setVisibility(View.VISIBLE);
            btnBuy.setVisibility(View.GONE);
        }
    }
    
    private void clearWDMMView() {
    	stockWDMMView.clearData();
    }

    /**
     * Resets the quote views, labels and holding flags. isClearStock also drops the contract,
     * disables the controls and returns to the open state; isClearEdit empties price and volume
     * and allows one new price prefill.
     */
    public void clear(boolean isClearStock, boolean isClearEdit) {

        viewMinTitle.setText("跌停价");
        viewMaxTitle.setText("涨停价");
        viewMinPrice.setText("");
        viewMaxPrice.setText("");
        if (isClearStock) {
            mQiQuanHeYueStockInfo = null;
            mStockNameEdit.setText("");
            setPageWait();
            isKaiCangState = true;
            changeKaiPingCangTiTleColor();
        }
        
        viewBdqName.setText("");
        viewBdqZhangZhi.setText("");
        viewBdqZhangFu.setText("");

        if (isClearEdit) {
            // Clearing the price runs the price watcher, which resets the buttons and blanks the
            // amounts.
            stockPrice.setText(null);
            stockVolume.setText(null);
            isEditEnabled = true;
        }
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRuntimeDataManager != null) {
            mRuntimeDataManager.setTransStock(null);

        }
        // The holding flags must be reset here because isInChiCang only sets them to true;
        // HANDLER_SET_EDIT_CODE calls this before judgeBtnAndTvShow recomputes them.
        isInChiCangQuanLi = false;
        isInChiCangBeiDui = false;
        isInChiCangYiWu = false;
        isInChiCangDouble = false;
        // Labels fall back to the close-state texts until judgeBtnAndTvShow or chenckChanged sets
        // the labels for the loaded contract.
        btnBuy.setText(PING_CNAG_BTN[0]);
        btnSale.setText(PING_CNAG_BTN[1]);
        btnSale.setVisibility(View.VISIBLE);
        couldBuyTitle.setText(PING_CANG_STR[0]);
        couldBuyNum.setText("--");
        couldSaleTitle.setText(PING_CANG_STR[1]);
        couldSaleTitle.setVisibility(View.VISIBLE);
        couldSaleNum.setText("--");
        couldSaleNum.setVisibility(View.VISIBLE);
        mCheckBoxImg.setImageResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.checkbox_unchecked));
        mCheckBoxClicked = false;
        mCheckBoxLayout.setVisibility(View.GONE);
        mQiQuanBdqInfo = null;
        llGgqqshijia.setVisibility(View.GONE);
        ggqq_shijia_content.setVisibility(View.GONE);
        // Setting the market to null makes the next curve table apply the order-type lists again
        // in updataSjView.
        mMarket = null;
        stockPrice.setVisibility(View.VISIBLE);
        
    }

    // request data Starts

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }

        // Only value type 49 with an EQStockOptionStockInfo presets the contract; request then
        // loads it through requestQiQuanInfo.
        int type = param.getValueType();

        if (type == 49) {
            if (param.getValue() instanceof EQStockOptionStockInfo) {
                EQStockOptionStockInfo mInfo = (EQStockOptionStockInfo) param.getValue();
                mQiQuanHeYueStockInfo = mInfo;
            }
        }
    }

    /**
     * Loads the preset contract only when logged in; otherwise the page shows a toast and jumps to
     * the login frame.
     */
    @Override
    public void request() {
        requestQiQuanInfo();

    }

    public void requestQiQuanInfo() {
        if (!isWeiTuoLogin()) {
            gotoWeituoLoginFirst();
        } else if (mQiQuanHeYueStockInfo != null) {
            Message msg = handler.obtainMessage();
            msg.what = HANDLER_SET_EDIT_CODE;
            handler.sendMessage(msg);
        }

    }

    // request data ends

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Same mapping as handlerCheckBoxOnClick, but driven by the isChecked argument instead of
        // mCheckBoxClicked, which it does not change.
        if (mQiQuanHeYueStockInfo == null
                || mStockNameEdit.getText().toString().equals("")) {
            return;
        }

        if (isChecked) {
            if (isKaiCangState) {
                setBtnBuyAndSale(BEIDUI_CNAG_SALE_BTN, true, false);
                setTvCouldBuyAndSale(BEI_DUI_SALE_STR, false);
            } else {
                setBtnBuyAndSale(BEIDUI_CNAG_BUY_BTN, false, true);
                setTvCouldBuyAndSale(BEI_DUI_BUY_STR, false);
            }
        } else {
            if (isKaiCangState) {
                setBtnBuyAndSale(KAI_CNAG_BTN, true, true);
                setTvCouldBuyAndSale(KAI_CANG_STR, true);
            } else {
                setBtnBuyAndSale(PING_CNAG_BTN, true, true);
                setTvCouldBuyAndSale(PING_CANG_STR, true);
            }
        }

        requestKjysl();
    }

    /**
     * Determine whether integer string
     */
    public boolean isDigital(String buf) {
        // The whole string must match DIGITAL_PATTERN, so surrounding spaces or a sign make it
        // false.
        Matcher isNum = DIGITAL_PATTERN.matcher(buf);
        if (isNum.matches()) {
            return true;
        }
        return false;
    }

    /**
     * Checks the entered price
     *
     * @return 0: empty, 1: not above zero, 2: not a number, 3: valid, 4: above 1000
     */
    private int isPriceRight(String buf) {
        // Traces: "" gives 0, "abc" gives 2, "0" gives 1, "1001" gives 4, "12.5" gives 3, and ".5"
        // or "1." give 2 because neither pattern matches them.
        if (buf != null && buf.length() > 0) {
            PRICE_PATTERN2 = Pattern.compile("[0-9]\\d*\\.\\d+");
            Matcher isNum = PRICE_PATTERN.matcher(buf);
            Matcher zhengshu = PRICE_PATTERN2.matcher(buf);

            if (!isNum.matches() && !zhengshu.matches()) {
                return 2;
            }
            // Any number-parse failure falls through and counts as valid (3).
            try {
                if (Float.parseFloat(buf) <= 0) {
                    return 1;
                }
                if (Float.parseFloat(buf) > 1000) {
                    return 4;
                }
            } catch (Exception e) {

            }

        } else {
            return 0;
        }

        return 3;
    }

    /**
     * Checks that the option contract code has eight characters
     */
    private boolean isStockcodeRight(String stockCode) {
        // Any contract code that is null or not exactly eight characters long is rejected before
        // an order is built.
        if (stockCode == null || stockCode.length() != 8) {
            return false;
        }
        return true;
    }

    private boolean isVolumnRight(String input) {

        if (input == null || checkBuyVolumn(input) != 3) {
            return false;
        }
        return true;
    }

    /**
     * Returns 3 for a positive integer without leading zero and 0 otherwise.
     */
    private int checkBuyVolumn(String volumn) {
        boolean b = isDigital(volumn);
        if (b) {
            return 3;
        }

        return 0;
    }

    /**
     * Builds the order body from the pressed button's label and the form fields. It checks, in
     * order, the contract code (error code 0), the price (1) and the volume (2); the first failure
     * posts HANDLER_EDIT_ERRO and returns null, and createErroDialog moves focus by that code.
     */
    private String getRequestStock(String viewText) {
        String bjfsValue = "";
        String stockcodeStr = mQiQuanHeYueStockInfo.mStockCode;

        String pValue = stockPrice.getText().toString();
        String vValue = stockVolume.getText().toString();

        String stockName = mStockNameEdit.getText().toString();

        // A label that matches none of the arrays leaves the business type as "".
        String yewuType ="";
        if (viewText.equals(KAI_CNAG_BTN[0])) {
            yewuType = YEWU_TYPE[0];

        } else if (viewText.equals(KAI_CNAG_BTN[1])) {
            yewuType = YEWU_TYPE[1];

        } else if (viewText.equals(PING_CNAG_BTN[0])) {
            yewuType = YEWU_TYPE[2];

        } else if (viewText.equals(PING_CNAG_BTN[1])) {
            yewuType = YEWU_TYPE[3];

        } else if (viewText.equals(BEIDUI_CNAG_SALE_BTN[0])) {
            yewuType = YEWU_TYPE[4];

        } else if (viewText.equals(BEIDUI_CNAG_BUY_BTN[0])) {
            yewuType = YEWU_TYPE[5];
        }

        // The order type comes from the dialog selection only when the feature is on and the lists
        // are loaded; otherwise it is "xjgfd".
        if (ggqqShiJiaFlag) {
            if (null != bjfs_value) {
                bjfsValue = bjfs_value[selectShiJiaIndex];// 委托方式值
            } else {
                bjfsValue = "xjgfd";
            }
        } else {
            bjfsValue = "xjgfd";
        }

        ErrorInfo result = new ErrorInfo();
        Message message = Message.obtain();
        message.what = HANDLER_EDIT_ERRO;
        // When the edit box is invalid
        if (!isStockcodeRight(stockcodeStr)) {
            ErrorInfo.setCode(result, 0);
            ErrorInfo.setMessage(result, "期权合约代码不存在!");
            message.obj = result;
            handler.sendMessage(message);
            return null;
        }

        int result1 = isPriceRight(pValue);
        if (result1 != 3) {
            ErrorInfo.setCode(result, 1);
            if (result1 == 0) {
                ErrorInfo.setMessage(result, "请输入您交易的价格!");
            } else if (result1 == 1) {
                ErrorInfo.setMessage(result, "交易价格必须大于0!");
            } else if (result1 == 2) {
                ErrorInfo.setMessage(result, "请输入您交易的价格!");
            } else if (result1 == 4) {
                ErrorInfo.setMessage(result, "交易价格必须小于等于1000!");
            }
            message.obj = result;
            handler.sendMessage(message);
            return null;
        }

        if (!isVolumnRight(vValue)) {
            ErrorInfo.setCode(result, 2);
            if (checkBuyVolumn(vValue) == 1) {
                ErrorInfo.setMessage(result, "交易数量不能超过100万!");
            } else if (checkBuyVolumn(vValue) == 0) {
                ErrorInfo.setMessage(result, "请输入您交易的数量!");
            }

            message.obj = result;
            handler.sendMessage(message);
            return null;
        }

        RequestParams requestParams = new RequestParams();
				// Without the split feature the body has the six base fields: price 3015, business
				// type 3029, contract 3028, order type 3030, volume 3886 and name 3033.
				if(!ggqqWeituoIsSplit){
	 				requestParams.put(new int[] { 3015, 3029, 3028, 3030, 3886, 3033 },
	 	        			new String[] { 	pValue, 
	 	        							yewuType, 
	 	        							stockcodeStr, 
	 	        							bjfsValue,
	 	        							vValue, 
	 	        							stockName
	 	        						});
	 			}else{
	 				// Example: with splitting on, "100、100、50" becomes "100,100,50", so splitTag
	 				// is "1", multiOrdersNum is "3" and buyTimesOrOutSum is "100,100,50". A null
	 				// or empty result keeps "0" and "--".
	 				String no = cfStockvolumn(vValue, bjfsValue);
	 				String splitTag = "0";
	 				String multiOrdersNum = "--";
	 				String buyTimesOrOutSum = "--";
	 				if (isOpen && no != null && !"".equals(no)) {
	 					if (no.contains("、")) {
	 						no = no.replace("、", ",");
						}
	 					splitTag = "1";
	 					multiOrdersNum = String.valueOf(no.split(",").length);
	 					buyTimesOrOutSum = no;
	 				}
	 				String openOrClose = "1";
	 				if (!isOpen) {
	 					openOrClose = "0";
	 				}
	 				String lowerstopPrice = "--";
	 				String lowerPrice = "--";
	 				 // Any value containing "sj", including "sjszxjgfd", reads the market list;
	 				 // others read the limit list. Indices 1 and 2 are sent, or "--" when the list
	 				 // is null.
	 				 if (bjfsValue.contains("sj")) {
	 					if (sjdList!=null) {
	 						lowerstopPrice = sjdList[1];
	 						lowerPrice = sjdList[2];
	 					}
	 				 }else{
	 					 if (xjdList!=null) {
	 						 lowerstopPrice = xjdList[1];
	 						 lowerPrice = xjdList[2];
	 					 }
	 				 }
	 				
	 				
	 				requestParams.put(new int[] { 3015, 3029, 3028, 3030, 3886, 3033,3040,3041,3042,3043,3044,3045,3046},
	 	        			new String[] { 	pValue, 
	 	        							yewuType, 
	 	        							stockcodeStr, 
	 	        							bjfsValue,
	 	        							vValue, 
	 	        							stockName
	 	        							,splitTag
	 	        							,String.valueOf(cdcltype)
	 	        							,lowerstopPrice
	 	        							,lowerPrice
	 	        							,multiOrdersNum
	 	        							,buyTimesOrOutSum
	 	        							,openOrClose
	 	        						});
	 			}
        return requestParams.parseString();
    }

    /**
     * Registers the page for a reply on each call; onRemove unregisters it. A full registry gives
     * -1, and the request is still sent with that id.
     */
    private int getInstanceId() {
        int requestID = -1;
        try {
            requestID = InstanceRegistry.register(StockOptionTransaction.this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return requestID;
    }

    /**
     * Builds the amount request for one business type. It returns null when no contract is loaded,
     * or when the order type is a limit type and the price field is empty.
     */
    private String getRequestEdit(String cpType) {
        if (mQiQuanHeYueStockInfo == null) {
            return null;
        }

        String priceValue = stockPrice.getText().toString();
        String stockcode = mQiQuanHeYueStockInfo.mStockCode;

        String bjfsValue = "xjgfd";// 委托方式值
        String requestStr;
        if (ggqqShiJiaFlag) {
            if (bjfs_value != null && bjfs_value.length > 0) {
                bjfsValue = bjfs_value[selectShiJiaIndex];
            }
        }
        if (bjfsValue != null && bjfsValue.startsWith("xj") && priceValue.length() == 0) {
            return null;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put(3015, priceValue); // price
        requestParams.put(3029, cpType); // business type
        requestParams.put(3028, stockcode); // option contract code
        requestParams.put(3030, bjfsValue); // quotation method
        // mMarket can still be null here if no curve table has arrived since the last clear.
        requestParams.put(SMARKET_REQ_DATA_ID, mMarket);
        requestStr = requestParams.parseString();
        return requestStr;
    }

    /**
     * Puts the control prefix in front of the code: "12345678" becomes "\nstockcode=12345678"; a
     * null code gives null.
     */
    private String getRequestStockOption(String stockcode) {
        if (stockcode == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(ctrlStockcode);
        sb.append(stockcode);

        return sb.toString();
    }

    /**
     * Step of one unit in the last decimal place
     */
    private double getSubAddValuePrice(String str) {
        // One unit in the last decimal place: "0.015" gives 0.001, and text without a point gives
        // 1.
        double nownum = 1;
        int num = str.indexOf(".");
        if (num < 0) {
            return nownum;
        }

        String decimalStr = str.substring(num + 1);
        int size = decimalStr.length();
        for (int index = 0; index < size; index++) {
            nownum = nownum / 10;
        }

        return nownum;
    }

    /**
     * Builds a pattern with as many zeros as there are characters after the first point: "0.0001"
     * gives "#0.0000". Fewer than three characters gives doubleFormat; with no point at all the
     * whole string is counted.
     */
    private DecimalFormat getDecimalFormat(String string) {
        int index = string.indexOf(".");
        String decimalStr = string.substring(index + 1); // The string after the decimal point
        int size = decimalStr.length(); // Length after the decimal point
        if (size < 3) {
            return doubleFormat; // Default format
        }

        StringBuffer dFormatStr = new StringBuffer("#0.");
        // A new format string
        for (int i = 0; i < size; i++) {
            dFormatStr.append("0");
        }

        return new DecimalFormat(dFormatStr.toString());
    }

    /**
     * Hides and destroys every custom keyboard, then drops the list so the next foreground builds
     * fresh keyboards in initSoftKeyBoard.
     */
    private void closeSoftKeyBoards() {
        if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
            for (int i = 0; i < editSoftKayBoardList.size(); i++) {
                KeyboardEntry entry = editSoftKayBoardList.get(i);
                if (entry != null) {
                    SoftKeyboard mSoftKeyBoard = entry.keyboard;
                    if (mSoftKeyBoard != null) {
                        mSoftKeyBoard.hideWindow();
                        mSoftKeyBoard.onDestroy();
                    }
                }
            }
            editSoftKayBoardList = null;
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Text replies are shown as dialogs through the handler. Table replies, when the curve is
     * visible, are copied into arrays for the curve and the market; every table reply is also sent
     * as HANDLER_TABLE_UPDATE for the price and the limit prices.
     */
    @Override
    public void receive(final StuffBaseStruct wl) {
        if (wl instanceof StuffTextStruct) {
            Message msg = Message.obtain();
            msg.what = HANDLER_TEXT_UPDATE;
            msg.obj = wl;
            if (null != handler) {
                handler.sendMessage(msg);
            }
        } else if (wl instanceof StuffTableStruct) {
            //Data update
            LinearLayout linearLayout = mSopCurveComp;

            if (linearLayout != null && linearLayout.getVisibility() == View.VISIBLE) {
                final StuffTableStruct struct = (StuffTableStruct) wl;
                final int row = struct.getRow();
                final int col = ID.length;
                // The arrays are built here so the posted runnable works on its own copy; each
                // column is assumed to have at least getRow() entries.
                final String[][] texts = new String[row][col];
                final int[][] colors = new int[row][col];

                for (int iIndex = 0; iIndex < col; iIndex++) {
                    if (iIndex >= ID.length) {
                        break;
                    }
                    int id = ID[iIndex];
                    String[] datas = struct.getData(id);
                    int[] dataColors = struct.getDataColor(id);
                    // A column with missing data or colours is skipped, so its cells stay null and
                    // 0.
                    if (datas == null || dataColors == null) {
                        continue;
                    }
                    for (int jIndex = 0; jIndex < row; jIndex++) {
                        String data = datas[jIndex];
                        texts[jIndex][iIndex] = data;
                        colors[jIndex][iIndex] = dataColors[jIndex];
                    }
                }

                // texts.length equals the row count, so a table with no rows posts nothing, and
                // texts[0] below is never read from an empty array.
                if (texts.length > 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mSopCurveComp && mIsNeedSetData) {
                                mSopCurveComp.setIndexBarValues(texts, colors);
                                // Passes first-row column 34338 as the market, which can swap the
                                // order-type lists.
                                updataSjView(texts[0][5]);
                            }
                        }
                    });
                }
            }

            Message message = Message.obtain();
            message.what = HANDLER_TABLE_UPDATE;
            message.obj = wl;
            if (null != handler) {
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void receiveData(StuffBaseStruct wl, NetWorkClientTask task) {

    }

    /**
     * Only the visible list is refreshed; when the holdings list is shown but already released,
     * the cancel-order list is refreshed instead.
     */
    private void updataStockOptionList() {
        if (listState == LIST_CHICANG && chiCangStockList != null) {
            chiCangStockList.requestByRefresh();
        } else if (cheDanStockList != null) {
            cheDanStockList.requestByRefresh();
        }
    }

    /**
     * Returns how far the page must scroll so a keyboard four key_height rows tall does not cover
     * the list top. Example: key_height 100 px gives 400; screen 1920, list top 1700, so 400 - 220
     * = 180.
     */
    private int getContainerMoveY() {

        LinearLayout listView = (LinearLayout) findViewById(R.id.stock_option_list);
        Rect r = new Rect();
        listView.getGlobalVisibleRect(r);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int moveUp = screenHeight - r.top;

        int keyHegith = getResources().getDimensionPixelSize(R.dimen.key_height) * 4;
        return keyHegith - moveUp;
    }

    public ArrayList<KeyboardEntry> editSoftKayBoardList;
    public int scrollYByKeybord;

    /**
     * Rebuilds both keyboard entries on each foreground: keyboard type 2 for the price with
     * FLAG_ONE and type 3 for the volume with FLAG_TWO. The system keyboard is kept from showing
     * on focus for both fields.
     */
    private void initSoftKeyBoard() {

        if (editSoftKayBoardList == null) {
            editSoftKayBoardList = new ArrayList<KeyboardEntry>();
        }
        editSoftKayBoardList.clear();


        KeyboardEntry entry = new KeyboardEntry();
        SoftKeyboard mSoftKeyBoard = new SoftKeyboard(getContext(), 2);
        mSoftKeyBoard.setEdit(stockPrice);
        entry = new KeyboardEntry();
        hideSoftKeyBoradByView(stockPrice);
        entry.view = stockPrice;
        entry.keyboard = mSoftKeyBoard;
        entry.type = KeyboardEntry.FLAG_ONE;
        editSoftKayBoardList.add(entry);

        mSoftKeyBoard = new SoftKeyboard(getContext(), 3);
        mSoftKeyBoard.setEdit(stockVolume);
        entry = new KeyboardEntry();
        hideSoftKeyBoradByView(stockVolume);
        entry.view = stockVolume;
        entry.type = KeyboardEntry.FLAG_TWO;
        entry.keyboard = mSoftKeyBoard;
        editSoftKayBoardList.add(entry);
    }

    /**
     * Chooses the focus method name by SDK level, 15 or above 15, through reflection; below 14 it
     * sets a null raw input type instead. Any reflection failure is logged and ignored.
     */
    private void hideSoftKeyBoradByView(View view) {
        if (view instanceof EditText) {
            try {
                if (Build.VERSION.SDK_INT == 15) {
                    Method method = view.getClass().getMethod("setSoftInputShownOnFocus", boolean.class);
                    method.setAccessible(true);
                    method.invoke(view, false);
                } else if (Build.VERSION.SDK_INT > 15) {
                    Method method = view.getClass().getMethod("setShowSoftInputOnFocus", boolean.class);
                    method.setAccessible(true);
                    method.invoke(view, false);
                }
                if (Build.VERSION.SDK_INT < 14) {
                    ((EditText) view).setRawInputType(InputType.TYPE_NULL);
                }
            } catch (Exception e) {
                Logger2.error("AM_LOG", e.getMessage() + "");
            }
        }
    }

    @Override
    public void onImeAction(int actionId, View v) {

    }

    /**
     * Id 3016 shows the order confirm dialog, whose OK sends the submit request. Other ids show a
     * prompt: 3121 stops quotes and resets the page, and 3000 goes to login. Replies with a null
     * caption or content show nothing.
     */
    private void createDialog(final StuffTextStruct wl) {
        if (wl == null) {
            return;
        }
        StuffTextStruct temp_wl = wl;
        int id = temp_wl.getId();
        final String caption = temp_wl.getCaption();
        final String rawContent = temp_wl.getContent();
        if (caption == null || rawContent == null) {
            return;
        }
        final String content = rawContent.trim();
        if (id == 3016) { // Order confirmation
            String pref = "确认";
            // The confirm label joins "确认" with the text of the button that started the order,
            // chosen by isBuyState.
            String tag = (isBuyState ? btnBuy : btnSale).getText().toString();
            String confirm = pref + tag;
            String cancel = getResources().getString(R.string.button_cancel);
            HexinDialog  tmp = DialogFactory.createMessageDialog(getContext(),
                        "确认委托", content, cancel, confirm);
            final Dialog dialog = tmp;

            Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
            okBtn.setTextColor(Color.WHITE);
            if (isBuyState) {
                okBtn.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.jiaoyi_btn_buy_bg));
            } else {
                okBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.jiaoyi_btn_sale_bg));
            }
            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The submit request carries only the market field 2167, under page PAGEID_SB.
                    RequestParams requestParams = new RequestParams();
                    requestParams.put(SMARKET_REQ_DATA_ID, mMarket);
                    MiddlewareProxy.request(FRAMEID, PAGEID_SB, getInstanceId(), requestParams.parseString());
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }
            });
            Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
            cancelBtn.setTextColor(Color.WHITE);
            cancelBtn.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.jiaoyi_btn_cancel_bg));
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }
            });
            tmp.show();
        } else {
            final String cancel = getResources().getString(R.string.button_ok);
            HexinDialog  tmp = DialogFactory.createPromptDialog(getContext(), caption, content, cancel);
            final Dialog dialog = tmp;
            Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (wl.getId() == 3121) { // Stop the quotes and reset the page
                        if(mSopCurveComp.getVisibility() != View.GONE){
                            mSopCurveComp.dismissCurveView();
                            mSopCurveComp.setVisibility(View.GONE);
                        }
                        // Turning the gate off makes every pending quote, amount and table reply
                        // skip the views until a new contract is loaded.
                        mIsNeedSetData = false;
                        stockWDMMView.setIsNeedSetData(mIsNeedSetData);
                        stockWDMMView.requestStopRealTimeData();
                        clearWDMMView();
                        clear(true, true);
                        updataStockOptionList();
                    } else if (wl.getId() == 3000) {
                        // needs to jump to login
                        gotoWeituoLoginFirst();
                    } else {
                        Logger2.info("StockOptionTransaction", "other result info text");
                    }

                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }
            });
            // Closing any prompt, by OK or otherwise, refreshes the visible list.
            tmp.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    updataStockOptionList();
                }
            });
            tmp.show();
        }

    }

    /**
     * Shows the login toast through the handler, then runs a jump action to frame 2602 with its
     * run-on-UI-thread flag set to false.
     */
    private void gotoWeituoLoginFirst() {
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);

        EQGotoFrameAction mEQGotoFrameAction = new EQGotoFrameAction(0, 2602);
        mEQGotoFrameAction.setRuningInUIThread(false);

        MiddlewareProxy.executorAction(mEQGotoFrameAction);
    }

    /**
     * Error code 0 only closes the dialog; code 1 moves focus to the price field and code 2 to the
     * volume field.
     */
    private void createErroDialog(ErrorInfo info) {
        if (info == null) {
            return;
        }
        final int editId = ErrorInfo.getCode(info);
        final String msg = ErrorInfo.getMessage(info);
        String title = getResources().getString(R.string.system_info);
        String cancelText = getResources().getString(R.string.button_ok);
        HexinDialog  tmp = DialogFactory.createPromptDialog(getContext(),
                title, msg, cancelText);
        final Dialog dialog = tmp;
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (editId) {
                    case 0:
                        break;
                    case 1:
                        clearFocus();
                        stockPrice.requestFocus();
                        break;
                    case 2:// trading volume
                        clearFocus();
                        stockVolume.requestFocus();
                        break;
                }
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        });
        tmp.show();
    }

    /**
     * Runs the page's UI work on the thread that created it in init: toasts, dialogs, contract
     * loads, table updates, underlying requests and amount requests.
     */
    public class MyUIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Object obj;
            switch (msg.what) {
                case HANDLER_LOGIN_FIRST:// to jump to login
                    ToastUtil.makeText(getContext(),
                            getContext().getResources().getString(R.string.login_first),
                            4000, 1).show();
                    break;

                case HANDLER_TEXT_UPDATE:// dialog box
                    createDialog((StuffTextStruct) msg.obj);
                    break;
                case HANDLER_SET_EDIT_CODE:
                    // A "refresh" message keeps the price, volume and name and skips the contract
                    // and underlying requests; any other message clears the edits and requests
                    // them again.
                    boolean isClearEdit = true;
                    obj = msg.obj;
                    if (obj != null && obj instanceof String && "refresh".equals(obj)) {
                        isClearEdit = false;
                    }
                    clear(false, isClearEdit);

                    // Opens the gate again after a 3121 reset and passes the same gate to the
                    // order book.
                    mIsNeedSetData = true;
                    stockWDMMView.setIsNeedSetData(mIsNeedSetData);

                    // Enables the trade controls disabled by setPageWait, even when no contract is
                    // loaded.
                    setPageAlive();
                    if (mQiQuanHeYueStockInfo != null) {
                        if (mStockNameEdit != null) {
                            if (isClearEdit) {
                                mStockNameEdit.setText(mQiQuanHeYueStockInfo.mStockName);
                            }
                        }

                        // Reads the current holdings list model, so the buttons and labels follow
                        // whatever holdings were loaded last.
                        judgeBtnAndTvShow(mQiQuanHeYueStockInfo);

                        mSopCurveComp.setStockCode(mQiQuanHeYueStockInfo.mStockCode);
                        mSopCurveComp.request();
                        if(mSopCurveComp.getVisibility() != View.VISIBLE){
                            mSopCurveComp.setVisibility(View.VISIBLE);
                        }
                        // Stops the old contract's live order book before setting the new contract
                        // and buffering its request.
                        stockWDMMView.requestStopRealTimeData();
                        stockWDMMView.setStockInfo(mQiQuanHeYueStockInfo);
                        stockWDMMView.addRequestToRealdataBuff();

                        if (isClearEdit) {
                            requestEditStockCode(mQiQuanHeYueStockInfo.mStockCode);
                        }
                        // Sends every request buffered above together: the order book, and for
                        // full loads the contract and underlying requests.
                        MiddlewareProxy.requestFlush(true);
                    }

                    break;
                case HANDLER_EDIT_ERRO:// error
                    createErroDialog((ErrorInfo) msg.obj);
                    break;
                case HANDLER_TABLE_UPDATE:

                    obj = msg.obj;
                    if (obj instanceof StuffTableStruct) {
                        handleTableData((StuffTableStruct) obj);
                    }
                    break;
                case HANDLER_BDQHQ_UPDATE:
                    // Points the underlying client at the code carried in msg.obj and asks for its
                    // quote.
                    mBDQNetWorkClient.setCode((String) msg.obj);
                    if (mBDQNetWorkClient != null) {
                        mBDQNetWorkClient.request();
                    }
                    break;
                case HANDLER_PRICE_UPDATE:

                    obj = msg.obj;
                    if (obj != null && obj instanceof String[]) {
                        String[] tempObj = (String[]) obj;
                        if (tempObj != null && tempObj.length > 0) {
                            if (mPriceChangeRequestClient == null) {
                                mPriceChangeRequestClient = new PriceChangeRequestClient();
                            }
                            // After the first request is sent, resetCanBuyCanSale sets both
                            // amounts to "--" until the replies arrive.
                            mPriceChangeRequestClient.request(tempObj);

                            resetCanBuyCanSale();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses column 10 to prefill an empty price only once per selection (isEditEnabled), then
     * column 69 for viewMaxPrice and 70 for viewMinPrice, each from row 0.
     */
    private void handleTableData(StuffTableStruct wl) {
        if (wl == null) {
            return;
        }
        if (!mIsNeedSetData) {
            return;
        }
        int[] ids = new int[] { 10, 69, 70 };

        // latest price
        String[] datas = wl.getData(ids[0]);

        if (datas != null) {
            String newEditString = stockPrice.getText().toString().trim();

            // A price the user cleared is not refilled later, because isEditEnabled stays false
            // until the next contract load.
            if ("".equals(newEditString)) {
                if (isEditEnabled) {
                    stockPrice.setText(datas[0]);
                    isEditEnabled = false;
                }

            }
        }

        // Limit of rising stocks
        datas = wl.getData(ids[1]);
        if (datas != null) {
            viewMaxPrice.setText(datas[0]);
        }

        // Limit of decline
        datas = wl.getData(ids[2]);
        if (datas != null) {
            viewMinPrice.setText(datas[0]);
        }
    }

    /**
     * Sets the labels for the current open/close and checkbox state and blanks both amounts; it
     * sends no request.
     */
    private void resetCanBuyCanSale() {
        if (mCheckBoxClicked) {
            if (isKaiCangState) {
                setBtnBuyAndSale(BEIDUI_CNAG_SALE_BTN, true, false);
                setTvCouldBuyAndSale(BEI_DUI_SALE_STR, false);
            } else {
                setBtnBuyAndSale(BEIDUI_CNAG_BUY_BTN, false, true);
                setTvCouldBuyAndSale(BEI_DUI_BUY_STR, false);
            }
        } else {
            if (isKaiCangState) {
                setBtnBuyAndSale(KAI_CNAG_BTN, true, true);
                setTvCouldBuyAndSale(KAI_CANG_STR, true);
            } else {
                setBtnBuyAndSale(PING_CNAG_BTN, true, true);
                setTvCouldBuyAndSale(PING_CANG_STR, true);
            }
        }
        couldBuyNum.setText("--");
        couldSaleNum.setText("--");
    }

    /**
     * Chooses the start state from holdings in priority order: several types, then obligation,
     * then long, then covered. Any holding starts in the close state and no holding in the open
     * state. Labels are then set through changeKaiPingCangTiTleColor, and a "C" getXqType value
     * finally shows the checkbox.
     */
    private void judgeBtnAndTvShow(EQStockOptionStockInfo mInfo) {
        if (null == mInfo) {
            return;
        }
        boolean isInchiCang;
        isInchiCang = isInChiCang(mInfo);
        if (isInchiCang) {
            if (isInChiCangDouble) { // Held in more than one position type
                isKaiCangState = false;

                setBtnBuyAndSale(PING_CNAG_BTN, true, true);
                setTvCouldBuyAndSale(PING_CANG_STR, true);
            } else if (isInChiCangYiWu) {
                isKaiCangState = false;
                mCheckBoxLayout.setVisibility(View.GONE);
                setBtnBuyAndSale(PING_CNAG_BTN, true, true);
                setTvCouldBuyAndSale(PING_CANG_STR, true);
            } else if (isInChiCangQuanLi) {
                isKaiCangState = false;
                mCheckBoxLayout.setVisibility(View.VISIBLE);
                setBtnBuyAndSale(PING_CNAG_BTN, true, true);
                setTvCouldBuyAndSale(PING_CANG_STR, true);
            } else if (isInChiCangBeiDui) {
                // A covered-only holding ticks the checkbox without setting labels here;
                // chenckChanged, called from changeKaiPingCangTiTleColor, then picks the covered
                // close label.
                isKaiCangState = false;
                mCheckBoxLayout.setVisibility(View.VISIBLE);
                mCheckBoxClicked = true;
                mCheckBoxImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        com.evtanix.qrcodelib.R.drawable.checkbox_checked));
            }

        } else {
            isKaiCangState = true;
            setBtnBuyAndSale(KAI_CNAG_BTN, true, true);
            setTvCouldBuyAndSale(KAI_CANG_STR, true);
        }

        changeKaiPingCangTiTleColor();

        if("C".equals(mInfo.getXqType())){ // Call only
            mCheckBoxLayout.setVisibility(View.VISIBLE);
        }else{ // Put option
            mCheckBoxLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Determine whether or not in the position
     *
     * @param info stock information
     * @return true if the contract is held
     */
    private boolean isInChiCang(EQBasicStockInfo info) {
        // Scans every holdings row whose column 3950 equals the contract code and sets a flag from
        // its column 3955. Two different kinds across the matching rows set isInChiCangDouble.
        boolean isInchiCang = false;

        // A null model counts as no holding and leaves every flag as clear left it.
        List<StockOptionChicangView.ChicangRow> mList = chiCangStockList.getModel();

        if (mList == null) {
            return false;
        }
        String stockCode = info.mStockCode;
        for (int iIndex = 0; iIndex < mList.size(); iIndex++) {
            StockOptionChicangView.ChicangRow chicangInfo = mList.get(iIndex);
            String stockCode1 = chicangInfo.getText(3950);
            if (stockCode.equals(stockCode1)) {
                String hyType = chicangInfo.getText(3955);
                getHyType(hyType);

                if ((isInChiCangQuanLi && isInChiCangBeiDui) || (isInChiCangQuanLi && isInChiCangYiWu)
                        || (isInChiCangBeiDui && isInChiCangYiWu)) {

                    isInChiCangDouble = true;
                }

            }
        }
        isInchiCang = isInChiCangQuanLi || isInChiCangBeiDui || isInChiCangYiWu;
        return isInchiCang;
    }

    /**
     * Names that match none of the three CHICANG_TYPE entries leave all flags unchanged.
     */
    private void getHyType(String hyName) {
        if (hyName.equals(CHICANG_TYPE[0])) {
            isInChiCangQuanLi = true;
        } else if (hyName.equals(CHICANG_TYPE[1])) {
            isInChiCangBeiDui = true;
        } else if (hyName.equals(CHICANG_TYPE[2])) {
            isInChiCangYiWu = true;
        }
    }

    /**
     * Shows the keyboard of the given view and hides the others
     *
     * @return the type of the last keyboard that was hidden, or -1
     */
    private int handleSoftKeyBoard(View view) {
        // A null view hides every keyboard; a field shows its own keyboard and hides the others.
        // The returned type lets onKey consume Back only when a keyboard was open.
        int type = -1;
        if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
            for (int i = 0; i < editSoftKayBoardList.size(); i++) {
                KeyboardEntry entry = editSoftKayBoardList.get(i);
                if (entry != null) {
                    SoftKeyboard mSoftKeyBoard = entry.keyboard;
                    if (mSoftKeyBoard != null) {
                        if (entry.view == view) {
                            displaySoftKeyBoard(mSoftKeyBoard, view);
                        } else if (hideSoftKeyBoard(mSoftKeyBoard, view)) {
                            type = entry.type;
                        }
                    }
                }
            }
        }
        return type;
    }

    private static final String ctrlStockcode = "\nstockcode="; // stock code

    /**
     * Uses the custom keyboard window when its view was built; otherwise it forces the system
     * keyboard for the field.
     */
    private void displaySoftKeyBoard(SoftKeyboard mSoftKeyBoard, View view) {
        if (!mSoftKeyBoard.isInputViewShown()) {
            if (mSoftKeyBoard.isInitViewSuccess()) {
                mSoftKeyBoard.showWindow(true, getContext(), mKeyBoardListener);
            } else {
                if (view != null) {
                    final InputMethodManager inputManger = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManger.showSoftInput(view,
                            InputMethodManager.SHOW_FORCED);
                }
            }
        }
    }

    /**
     * Reports true only when the custom keyboard window was shown and has been hidden; if its view
     * was never built, the system keyboard is also hidden for the field.
     */
    private boolean hideSoftKeyBoard(SoftKeyboard mSoftKeyBoard, View view) {
        boolean result = false;
        if (mSoftKeyBoard.isInputViewShown()) {
            mSoftKeyBoard.hideWindow();
            result = true;
        }
        if (!mSoftKeyBoard.isInitViewSuccess()) {
            if (view != null) {
                final InputMethodManager inputManger = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManger.hideSoftInputFromWindow(
                        view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return result;
    }

    /**
     * MotionEvent.ACTION_DOWN has the same value, 0, as KeyEvent.ACTION_DOWN, so this matches key
     * presses. Back is consumed only when it closed a custom keyboard; other keys return the
     * result of super.onKeyDown.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean handled = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                int type = handleSoftKeyBoard(null);
                if (type != -1) {
                    result = true;
                }
            } else {
                result = handled;
            }
        }
        return result;
    }

    /**
     * Pairs a field with its custom keyboard; the type is passed back by keyboard callbacks and
     * handleSoftKeyBoard.
     */
    public class KeyboardEntry {
        public final static int FLAG_ONE = 1;
        public final static int FLAG_TWO = 2;
        public View view;
        public SoftKeyboard keyboard;
        public int type;

        private KeyboardEntry() {}
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;

    }

    /**
     * With no runtime data manager the user counts as logged in.
     */
    private boolean isWeiTuoLogin() {
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        if (mRuntimeDataManager != null) {
            return mRuntimeDataManager.isLoginState();
        }

        return true;
    }

    /**
     * Scrolls the page so the edited field stays above the soft keyboard
     */
    public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {

        // Scrolls back by the amount stored when the keyboard was shown, so show and dismiss
        // cancel out when both run; both keyboard types behave the same.
        @Override
        public void onKeyBoardDismiss(int keyBoardType, View view) {
            if (allview == null){
                return;
            }
            switch (keyBoardType) {
                case KeyboardEntry.FLAG_ONE:
                    if (scrollYByKeybord > 0) {
                        allview.scrollBy(getLeft(), -scrollYByKeybord);
                    }
                    break;
                case KeyboardEntry.FLAG_TWO:
                    if (scrollYByKeybord > 0) {
                        allview.scrollBy(getLeft(), -scrollYByKeybord);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onKeyBoardShow(int keyBoardType, View view) {
            if (allview == null){
                return;
            }
            // Computed at each show and kept for the matching dismiss; a value of zero or below
            // means the list top is already clear, and nothing scrolls.
            scrollYByKeybord = getContainerMoveY();
            switch (keyBoardType) {
                case KeyboardEntry.FLAG_ONE:
                    if (scrollYByKeybord > 0) {
                        allview.scrollBy(getLeft(), scrollYByKeybord);
                    }
                    break;
                case KeyboardEntry.FLAG_TWO:
                    if (scrollYByKeybord > 0) {
                        allview.scrollBy(getLeft(), scrollYByKeybord);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Enables the trading controls
     */
    private void setPageAlive() {
        // Enables the buttons and steppers that setPageWait disabled, shows the checkbox and gives
        // the inputs their active background.
        btnBuy.setEnabled(true);
        btnBuy.setClickable(true);

        btnSale.setEnabled(true);
        btnSale.setClickable(true);

        content_price_sub.setEnabled(true);
        content_price_sub.setClickable(true);

        content_price_add.setEnabled(true);
        content_price_add.setClickable(true);

        content_num_sub.setEnabled(true);
        content_num_sub.setClickable(true);

        content_num_add.setEnabled(true);
        content_num_add.setClickable(true);

        mCheckBoxLayout.setVisibility(View.VISIBLE);

        mStockNameEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_input_buy_bg));
        rlContentPrice.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_input_buy_bg));
        stockVolume.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_input_buy_bg));
    }

    /**
     * Disables the trading controls and clears the displayed amounts
     */
    private void setPageWait() {
        // Disables trading until a contract loads: buttons and steppers are off, the checkbox is
        // hidden, the amount rows show open-state titles with "--", and the inputs get the start
        // background.
        btnBuy.setEnabled(false);
        btnBuy.setClickable(false);

        btnSale.setEnabled(false);
        btnSale.setClickable(false);

        content_price_sub.setEnabled(false);
        content_price_sub.setClickable(false);

        content_price_add.setEnabled(false);
        content_price_add.setClickable(false);

        content_num_sub.setEnabled(false);
        content_num_sub.setClickable(false);

        content_num_add.setEnabled(false);
        content_num_add.setClickable(false);

        mCheckBoxLayout.setVisibility(View.GONE);

        couldBuyTitle.setText(KAI_CANG_STR[0]);
        couldBuyNum.setText("--");
        couldSaleTitle.setText(KAI_CANG_STR[1]);
        couldSaleTitle.setVisibility(View.VISIBLE);
        couldSaleNum.setText("--");
        couldSaleNum.setVisibility(View.VISIBLE);

        mStockNameEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_input_buy_bg_start));
        rlContentPrice.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_input_buy_bg_start));
        stockVolume.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_input_buy_bg_start));
    }

    /**
     * Carries an error to createErroDialog through HANDLER_EDIT_ERRO; code is 0 for the contract,
     * 1 for the price and 2 for the volume.
     */
    public static class ErrorInfo {

        public static String setMessage(ErrorInfo thisInfo,
                                        String message) {
            thisInfo.message = message;
            return message;

        }

        public static int setCode(ErrorInfo thisInfo, int code) {
            thisInfo.code = code;
            return code;
        }

        public static int getCode(ErrorInfo thisInfo) {
            return thisInfo.code;
        }

        public static String getMessage(ErrorInfo thisInfo) {
            return thisInfo.message;
        }

        public int code;

        public String message;
    }

}
