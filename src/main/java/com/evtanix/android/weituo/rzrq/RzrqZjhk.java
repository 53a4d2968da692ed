/*
 * A LinearLayout form for margin repayment that works in one of two modes chosen by isZJHQPage:
 * cash repayment (amount entry, debt totals and an optional by-contract debt list) or security
 * repayment (code search with suggestions, a debt list and quantity entry). receive wraps each
 * network result in a Message for MyHandler, which fills fields through setCtrlStruct, opens
 * dialogs through handleTextStruct or updates the available quantity through handleTableData.
 * Button clicks validate the input, build key=value request strings from the constants and send
 * them under FRAME_ID, with an id from InstanceRegistry for each call. onFinishInflate must run
 * init before any other method, because init looks up every view and creates the handler, keyboard
 * and suggestion controller. parseRuntimeParam sets the mode, onForeground resumes and re-themes
 * the page, and onRemove releases the keyboard, registry entry, debounced list task and
 * controller.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.kfsjj.KFSJJList;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.AppContext;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.NumberParser;
import unnamed.QsInfoManager;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.StockListItem;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * Acts as its own listener for clicks, touches, focus, keys, IME actions and tab changes, and as
 * the DataReceiver for request results. Many container and page callbacks below are intentionally
 * empty.
 */
public class RzrqZjhk extends LinearLayout implements Component, DataReceiver, View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener, View.OnKeyListener, SoftKeyboard.OnImeActionListener, KFSJJList.RepurchaseListener, ComponentContainer, RadioGroup.OnCheckedChangeListener, ComponentPage {
    /**
     * Cash-repayment request prefix. onClick sends it unchanged (ctrlcount=3) on the by-contract
     * tab and rewrites ctrlcount to 2 on the plain tab. Example for the plain tab with amount 500
     * and list value d: this prefix with ctrlcount=2, then 500, then ZJHK_BUTTON_REQUEST1, then d.
     */
    public static final String ZJHK_BUTTON_REQUEST = "reqctrl=5113\nctrlcount=3\nctrlid_0=36645\nctrlvalue_0=";
    /**
     * Second part of the cash request; onClick follows it with the debt list's getKCRQ value.
     */
    public static final String ZJHK_BUTTON_REQUEST1 = "\nctrlid_1=2195\nctrlvalue_1=";
    /**
     * Third part of the cash request; it is appended only when isZjhkByStock is true, followed by
     * the agreement number text.
     */
    public static final String ZJHK_BUTTON_REQUEST2 = "\nctrlid_2=36760\nctrlvalue_2=";
    /**
     * This header declares ctrlcount=6 for the by-contract tab, which adds parts 5 and 6; the
     * plain repay-securities path sends ctrlid_0..3 and declares ctrlcount=4.
     */
    public static final String ZJHQ_BUTTON_REQUEST_1 = "reqctrl=5113\nctrlcount=6\nctrlid_0=2102\nctrlvalue_0=";
    /**
     * Parts 2 to 4 follow the six-character code in onClick: the repay quantity, then the stock
     * name, then the account value from the debt list's getGDZH.
     */
    public static final String ZJHQ_BUTTON_REQUEST_2 = "\nctrlid_1=2111\nctrlvalue_1=";
    public static final String ZJHQ_BUTTON_REQUEST_3 = "\nctrlid_2=2103\nctrlvalue_2=";
    public static final String ZJHQ_BUTTON_REQUEST_4 = "\nctrlid_3=2106\nctrlvalue_3=";
    /**
     * Parts 5 and 6 are appended only on the by-contract tab, carrying the list's getKCRQ value
     * and the contract number text.
     */
    public static final String ZJHQ_BUTTON_REQUEST_5 = "\nctrlid_4=2195\nctrlvalue_4=";
    public static final String ZJHQ_BUTTON_REQUEST_6 = "\nctrlid_5=2135\nctrlvalue_5=";
    /**
     * Has the same reqtype and code id (2102) as the query HANDLER_AUTO_SEARCH builds through
     * RequestParamFactory, which also adds id 2167 for the market.
     */
    public static final String ZJHQ_CODE_REQUEST = "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=";
    /**
     * Values for Message.what that MyHandler.handleMessage switches on. receive picks among the
     * CTRL, TEXT and two TABLE codes. HANDLER_TABLE_UPDATE is accepted there but does nothing.
     */
    public static final int HANDLER_AUTO_SEARCH = 7;
    public static final int HANDLER_CLEAR_DATA = 8;
    public static final int HANDLER_CTRL_UPDATE = 2;
    public static final int HANDLER_LOGIN_FIRST = 4;
    public static final int HANDLER_REFRESH_ZJHK_PAGE = 6;
    public static final int HANDLER_SET_CODE_FROM_LIST = 5;
    public static final int HANDLER_TABLE_UPDATE = 9;
    public static final int HANDLER_TABLE_UPDATE2 = 10;
    public static final int HANDLER_TEXT_UPDATE = 3;
    public static final int UPDATE_VIEW = 1;
    /**
     * Frame id sent with every MiddlewareProxy.request from this view. It is paired with request
     * id 1966 for cash repayment, 1968 for security repayment and code queries, and 1967 or 1969
     * from confirmation dialogs.
     */
    public static final int FRAME_ID = 2604;
    public Button btnBack;
    /**
     * 融资还款按钮
     */
    public Button btnZjhk;
    /**
     * 融资还券按钮
     */
    public Button btnZjhq;
    /**
     * Holds the caption and content of the last text struct that handleTextStruct showed, except
     * for the two confirmation ids, which do not set them.
     */
    public String content;
    /**
     * 代码名称控制器
     */
    public StockAdapterController controller;
    public TextView debtAmount;
    public TextView debtAmountTvLable;
    public TextView debtSumInterest;
    public TextView debtSumMoney;
    public TextView debtSumMoneyText;
    /**
     * 查询到的代码
     */
    public String defCode;
    /**
     * Indexed by list row position together with rqfzl; notifySelectColumn reads both at the same
     * index.
     */
    public String[] stockCodes;
    public TextView availableAmount;
    public TextView availableBalance;
    public TextView availableBalanceText;
    public TextView avaliableAmountTvLable;
    /**
     * 可还金额
     */
    public TextView khjeTv;
    public RelativeLayout khjeLayout;
    public RelativeLayout layoutFzze;
    public RelativeLayout layoutXhkje;
    public RzrqDebtQueryPage zjhkDebtList;
    /**
     * 还款金额输入框
     */
    public EditText zjhkHkMoney;
    public LinearLayout zjhkLayout;
    public Button OwnAllMoney;
    /**
     * Created in init and therefore null until onFinishInflate has run.
     */
    public MyHandler mhandler;
    /**
     * Maps a stock code to its debt quantity. init creates it empty; HANDLER_AUTO_SEARCH takes the
     * debt list's map the first time a typed search finds it empty.
     */
    public HashMap<String, Integer> hmzjhqFzsl;
    public TextView needSjzje;
    public LinearLayout ll_sqje;
    public TextView sqjeLabel;
    public TextView sqjeTv;
    /**
     * Chooses the mode. false shows the cash layout and true shows the security layout.
     * parseRuntimeParam sets it, and a colon-separated by-contract row switches it back to false.
     */
    public boolean isZJHQPage = false;
    /**
     * 还券时用户手动输入代码查询的标志
     */
    public boolean isInputCodeSearch = false;
    /**
     * 还券页面的融券负债列表
     */
    public RzrqWeituoRecord rzrqdebtquerypage;
    public TextView tipTv;
    public Animation hiddenAnimation;
    public LinearLayout searchLayout;
    public String title;
    public LinearLayout zjhqLayout;
    public LinearLayout hqLiatLayout;
    public LinearLayout normalLayout;
    /**
     * 融券负债数量
     */
    public String[] rqfzl;
    /**
     * 还券数量输入框左侧label
     */
    public TextView etZjhqHqslLable;
    /**
     * 还券输入代码框中输入的代码
     */
    public AutoCompleteTextView zjhqFundingCode;
    /**
     * 还券证券名称label
     */
    public TextView stockNameLable;
    /**
     * 证券名称
     */
    public TextView stockName;
    /**
     * 还券数量输入框
     */
    public EditText zjhqHqAmount;
    /**
     * Resource strings read in init. The code compares pageTitle's text with strZjhq to decide
     * whether the security layout is showing.
     */
    public String strZjhk;
    public String strZjhq;
    public TextView pageTitle;
    /**
     * 软键盘
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;
    public LinearLayout zjhkList;
    public TextView tvZjhk;

    public LinearLayout zjhkByStockPart;
    public TextView fzMoney;
    public TextView fzMoneyLabel;
    public TextView fzInterest;
    public TextView fzInterestLabel;
    public TextView fzFee;
    public TextView fzFeeLabel;
    /**
     * Debounced refresher for the cash page's by-contract debt list; onRemove cancels it and sets
     * this to null.
     */
    public ZjhkNetWorkClientTask zjhkNetWorkClientTask;
    public RadioGroup radioGroup;
    public RadioButton rbTab1;
    public RadioButton rbTab2;
    public LinearLayout etAgreementLay;
    public EditText agreementNum;
    public TextView agreementNumLabel;
    public LinearLayout llContract;
    public TextView tvContractNumber;
    /**
     * true only while the cash page's by-contract tab is checked. It decides the ctrlcount of the
     * cash request and how a colon-separated row is parsed.
     */
    public boolean isZjhkByStock = false;
    /**
     * One-shot debt quantity picked together with a list row; HANDLER_SET_CODE_FROM_LIST shows it
     * in debtAmount and then resets it to null.
     */
    public String strRqfzl;
    public TextView tvListTip;
    /**
     * 为10000时按合约还款显示申请金额
     */
    public int sqjeShowType = 0;

    public RzrqZjhk(Context context) {
        // The fields stay null until onFinishInflate calls init.
        super(context);
    }

    public RzrqZjhk(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void clearData() {
        // Empties the cash-page fields plus the agreement and contract fields. The security-page
        // code, name, quantity and available fields are cleared separately by HANDLER_CLEAR_DATA.
        debtSumMoney.setText("");
        debtSumInterest.setText("");
        OwnAllMoney.setText("");
        zjhkHkMoney.setText("");
        availableBalance.setText("");
        agreementNum.setText("");
        fzMoney.setText("");
        fzInterest.setText("");
        fzFee.setText("");
        sqjeTv.setText("");
        tvContractNumber.setText("");
    }

    /**
     * 去掉金额的小数部分
     */
    private String formatAmount(String str) {
        // Keeps the text before the first dot: "300.00" gives "300", "300" stays "300", and an
        // empty string gives an empty string.
        String[] s = str.split("\\.");
        return s[0];
    }

    /**
     * Registers this view with InstanceRegistry on each call and returns the resulting id for the
     * request. On QueueFullException the trace is printed and -1 is returned, so the request is
     * still sent with that id.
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

    private void gotoWeituoLoginFirst() {
        // The login toast is queued on the handler before frame 2602 is dispatched, and
        // setRuningInUIThread(false) is passed to that action.
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        mhandler.sendMessage(msg);
        // 跳到登录页面
        EQGotoFrameAction frameaction = new EQGotoFrameAction(0, 2602);
        frameaction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(frameaction);
    }

    private void handleCode(EQBasicStockInfo obj, int type) {
        // The keyboard is hidden even when obj is null. A non-null stock is posted under the given
        // what, so it is processed on the handler after the adapter or IME callback has returned.
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
        if (obj != null) {
            Message msg = Message.obtain();
            msg.what = type;
            msg.obj = obj;
            mhandler.sendMessage(msg);
        }
    }

    private void handleOnImeActionEvent() {
        if (zjhqFundingCode == null) {
            return;
        }
        int imeActionId = zjhqFundingCode.getImeActionId();
        // Only IME action id 7 does anything; for any other id this method has no effect.
        if (imeActionId == 7) {
            int count = controller.getStockListAdapter().getCount();
            String text = zjhqFundingCode.getText().toString();
            // With at least one suggestion and non-empty text, suggestion 0 replaces the typed
            // text, the cursor moves to its end, and it is searched. For example, typing 6000 with
            // three suggestions picks row 0. Otherwise the keyboard hides and the search panel is
            // closed without moving focus.
            if (count > 0 && !TextUtils.isEmpty(text)) {
                try {
                    EQBasicStockInfo data = EQBasicStockInfo.converter(controller.getStockListAdapter()
                            .getItem(0));
                    zjhqFundingCode.setText(data.mStockCode);
                    zjhqFundingCode.setSelection(data.mStockCode.length());
                    handleCode(data, HANDLER_AUTO_SEARCH);
                } catch (Exception e) {
                    // 转换失败时忽略
                }
            } else {
                hideSoftKeyboard();
                setCtrlVisibility(false);
            }
        }
    }

    /**
     * 处理弹出的框
     *
     * @param stuffTextStruct
     */
    private void handleTextStruct(StuffTextStruct stuffTextStruct) {
        int flagid = stuffTextStruct.getId();
        // 3020 and 3016 ask for confirmation and, on OK, send follow-up request 1969 or 1967. 3006
        // and 3004 show a tip dialog. 0 shows a plain message. Any other id first clears the
        // security fields and then shows a tip, whose OK button refreshes the page unless the id
        // is 3051.
        switch (flagid) {
            case 3020:
                showDialog(stuffTextStruct, 1969);
                break;
            case 3016:
                showDialog(stuffTextStruct, 1967);
                break;
            case 3006:
                title = stuffTextStruct.getCaption();
                content = stuffTextStruct.getContent();
                showTipDialog(title, content, flagid);
                break;
            case 3004:
                title = stuffTextStruct.getCaption();
                content = stuffTextStruct.getContent();
                showTipDialog(title, content, flagid);
                break;
            case 0:

                title = stuffTextStruct.getCaption();
                content = stuffTextStruct.getContent();
                DialogHelper.showMessage(getContext(), content);
                break;
            default:
                mhandler.sendEmptyMessage(HANDLER_CLEAR_DATA);
                title = stuffTextStruct.getCaption();
                content = stuffTextStruct.getContent();
                showTipDialog(title, content, flagid);
                break;
        }
    }

    private void hiddenListView(final boolean changeForce) {
        // The normal layout is restored immediately, and the contract row comes back only on the
        // security page with the by-contract tab checked.
        normalLayout.setVisibility(View.VISIBLE);
        if (pageTitle.getText().toString().equals(strZjhq) && rbTab2.isChecked()) {
            llContract.setVisibility(View.VISIBLE);
        }
        final LinearLayout llayout = (LinearLayout) findViewById(R.id.search_code_layout);

        // The slide-out runs only if the search panel is visible. The panel is set to GONE in
        // onAnimationEnd so it stays on screen while it slides, and focus moves to the quantity
        // field only after the animation when changeForce is true.
        if (llayout.getVisibility() == View.VISIBLE) {

            hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llayout.setVisibility(View.GONE);
                    if (changeForce) {
                        zjhqHqAmount.requestFocus();
                    }
                }

            });
            llayout.startAnimation(hiddenAnimation);
        }
    }

    /**
     * Looks up every view, wires listeners, builds the suggestion controller and keyboard, and
     * applies feature flags. Each flag shows its optional element only when it equals 10000.
     */
    private void init() {
        strZjhk = getResources().getString(R.string.rzrq_zjhk_title_and_btn);
        strZjhq = getResources().getString(R.string.rzrq_zjhq_nickname);
        zjhkLayout = (LinearLayout) findViewById(R.id.up_hk_layout);
        zjhqLayout = (LinearLayout) findViewById(R.id.up_hq_layout);
        hqLiatLayout = (LinearLayout) findViewById(R.id.zjhq_list_layout);
        normalLayout = (LinearLayout) findViewById(R.id.zjhq_normal_layout);
        searchLayout = (LinearLayout) findViewById(R.id.search_code_layout);
        khjeLayout = (RelativeLayout) findViewById(R.id.layout_khje);
        etAgreementLay = (LinearLayout) findViewById(R.id.agreement_num_lay);
        btnBack = (Button) findViewById(R.id.btnFh);
        btnBack.setOnClickListener(this);
        OwnAllMoney = (Button) findViewById(R.id.btn_zjhk_sqzje);
        OwnAllMoney.setOnClickListener(this);
        btnZjhk = (Button) findViewById(R.id.btn_zjhk);
        btnZjhk.setText(strZjhk);
        btnZjhk.setOnClickListener(this);
        btnZjhq = (Button) findViewById(R.id.btn_zjhq);
        btnZjhq.setText(strZjhq);
        btnZjhq.setOnClickListener(this);
        needSjzje = (TextView) findViewById(R.id.debt_need_sjje_tv);
        pageTitle = (TextView) findViewById(R.id.rzrq_zjhk_navi_title);
        debtSumMoney = (TextView) findViewById(R.id.debt_sum_money_tv);
        debtSumInterest = (TextView) findViewById(R.id.debt_sum_interest_tv);
        availableBalance = (TextView) findViewById(R.id.available_balance_tv);
        debtAmount = (TextView) findViewById(R.id.debt_amount_tv);
        availableAmount = (TextView) findViewById(R.id.avaliable_amount_tv);

        stockName = (TextView) findViewById(R.id.stock_name_tv);
        rzrqdebtquerypage = (RzrqWeituoRecord) findViewById(R.id.rqwch_stock_list);
        // The security debt list is started here and told it sits in the security page, so
        // onForeground and request can ask it for data later.
        if (rzrqdebtquerypage != null) {
            rzrqdebtquerypage.onForeground();
            rzrqdebtquerypage.setInZJHQPage(true);
        }
        agreementNumLabel = (TextView) findViewById(R.id.agreement_num_label);
        agreementNum = (EditText) findViewById(R.id.agreement_num);
        // Disabled so the user cannot type it; it is filled only from a by-contract row in
        // HANDLER_SET_CODE_FROM_LIST.
        agreementNum.setEnabled(false);
        agreementNum.setOnFocusChangeListener(this);
        zjhkHkMoney = (EditText) findViewById(R.id.et_zjhk);
        zjhkHkMoney.setOnClickListener(this);
        zjhkHkMoney.setOnKeyListener(this);
        zjhkHkMoney.setOnFocusChangeListener(this);
        zjhqHqAmount = (EditText) findViewById(R.id.et_zjhq_hqsl);
        zjhqHqAmount.setOnClickListener(this);
        zjhqHqAmount.setOnKeyListener(this);
        zjhqHqAmount.setOnFocusChangeListener(this);
        zjhqFundingCode = (AutoCompleteTextView) findViewById(R.id.et_zjhq_zqdm);
        zjhqFundingCode.setOnTouchListener(this);
        zjhqFundingCode.setOnKeyListener(this);
        zjhqFundingCode.setOnClickListener(this);
        zjhqFundingCode.setOnFocusChangeListener(this);
        zjhqFundingCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (zjhqFundingCode.getText() != null) {
                    String et_str = zjhqFundingCode.getText().toString();
                    // Lengths 1 to 5 mark the search as typed by the user. Any length under 6,
                    // including an emptied field, clears name, available, debt, quantity and
                    // contract so stale values from a previous code are not submitted. For
                    // example, deleting one digit of 600000 clears them all.
                    if (et_str.length() > 0 && et_str.length() < 6) {
                        isInputCodeSearch = true;
                    }
                    if (et_str.length() < 6) {
                        controller.getStockListAdapter().setIsEnlager(true);
                        stockName.setText("");
                        availableAmount.setText("");
                        debtAmount.setText("");
                        zjhqHqAmount.setText("");
                        tvContractNumber.setText("");
                    }
                }

            }
        });
        zjhqFundingCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // A tapped suggestion is converted and posted like an IME selection, so both paths
                // end in HANDLER_AUTO_SEARCH.
                if (controller.getStockListAdapter() == null) {
                    return;
                }
                EQBasicStockInfo data = EQBasicStockInfo.converter(controller.getStockListAdapter()
                        .getItem(pos));
                if (data != null && mhandler != null) {
                    handleCode(data, HANDLER_AUTO_SEARCH);
                }
            }
        });
        // The notify listener ignores negative positions and a missing adapter; otherwise it
        // searches the suggestion at that position. The controller returned here owns the adapter
        // set on the code field.
        ControllerAdapterBuilder.StockBuilder stockBuilder = new ControllerAdapterBuilder.StockBuilder().setOnHideSoftKeyboardListener(this)
                .setObservedTextView(zjhqFundingCode).setEnlager(true).setNotifyReceiveListener(position -> {
                    if (position < 0) {
                        return;
                    }
                    if (controller.getStockListAdapter() == null) {
                        return;
                    }
                    EQBasicStockInfo data = EQBasicStockInfo.converter(controller.getStockListAdapter()
                            .getItem(position));
                    handleCode(data, HANDLER_AUTO_SEARCH);
                });
        controller = new StockAdapterController.StockAdapterControllerBuilder().setContext(getContext())
                .setStockBuilder(stockBuilder).build();
        zjhqFundingCode.setAdapter(controller.getStockListAdapter());
        zjhqFundingCode.setDropDownWidth(ScreenUtils.getScreenWidth());

        layoutFzze = (RelativeLayout) findViewById(R.id.layout_fzze);
        layoutXhkje = (RelativeLayout) findViewById(R.id.layout_xhkje);

        // When this flag is 10000, the credit available row replaces the total debt row.
        if (MiddlewareProxy.getFunctionManager().getIntValue("rzrq_zjhk_is_show_zhongtou", 0) == 10000) {
            // 开启时显示信用可用金额并隐藏负债总额
            layoutXhkje.setVisibility(View.VISIBLE);
            layoutFzze.setVisibility(View.GONE);
        }
        if (MiddlewareProxy.getFunctionManager().getIntValue("is_show_zjhk_khje", 0) == 10000) {
            khjeLayout.setVisibility(View.VISIBLE);
        }

        hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        mhandler = new MyHandler();
        initSoftKeyBoard();

        radioGroup = (RadioGroup) this.findViewById(R.id.zjhk_radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
        rbTab1 = (RadioButton) this.findViewById(R.id.zjhk_by_money);
        rbTab2 = (RadioButton) this.findViewById(R.id.zjhk_by_stock);
        llContract = (LinearLayout) this.findViewById(R.id.contract_lay);
        tvContractNumber = (TextView) this.findViewById(R.id.contract_number);
        tvListTip = (TextView) this.findViewById(R.id.tvListTip);
        // The default value is 10000, so the by-money and by-contract tabs stay hidden unless this
        // flag is set to some other value.
        if (MiddlewareProxy.getFunctionManager().getIntValue("rzrq_zjhk_is_show_abhk", 10000) == 10000) {
            radioGroup.setVisibility(GONE);
        }

        zjhkByStockPart = (LinearLayout) findViewById(R.id.fz_money_and_interest);
        zjhkList = (LinearLayout) findViewById(R.id.zjhk_list_layout);
        zjhkDebtList = (RzrqDebtQueryPage) findViewById(R.id.rzfzmx_stock_list);
        // The cash debt list is started here and given table model 2681; ZjhkNetWorkClientTask
        // later refreshes it only while it is visible.
        zjhkDebtList.onForeground();
        zjhkDebtList.setTableModel(2681);
        zjhkNetWorkClientTask = new ZjhkNetWorkClientTask();

        fzMoneyLabel = (TextView) findViewById(R.id.fz_money_label);
        fzMoney = (TextView) findViewById(R.id.fz_money_tv);
        fzInterest = (TextView) findViewById(R.id.fz_interest_tv);
        fzInterestLabel = (TextView) findViewById(R.id.fz_interest_label);
        fzFee = (TextView) findViewById(R.id.fz_fee_tv);
        fzFeeLabel = (TextView) findViewById(R.id.fz_fee_label);

        // The fee row and its divider are shown or hidden together, depending on the QsInfoManager
        // setting.
        if (QsInfoManager.getInstance().rzrqZjhkIsShowDebtFee) {
            findViewById(R.id.rl_fz_fee).setVisibility(View.VISIBLE);
            findViewById(R.id.split15).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_fz_fee).setVisibility(View.GONE);
            findViewById(R.id.split15).setVisibility(View.GONE);
        }

        hmzjhqFzsl = new HashMap<String, Integer>();
        debtSumMoneyText = (TextView) findViewById(R.id.debt_sum_money_text);
        tvZjhk = (TextView) findViewById(R.id.tv_zjhk);
        availableBalanceText = (TextView) findViewById(R.id.available_balance_text);
        etZjhqHqslLable = (TextView) findViewById(R.id.et_zjhq_hqsl_lable);
        stockNameLable = (TextView) findViewById(R.id.stock_name_lable);
        avaliableAmountTvLable = (TextView) findViewById(R.id.avaliable_amount_tv_lable);
        debtAmountTvLable = (TextView) findViewById(R.id.debt_amount_tv_lable);
        tipTv = (TextView) findViewById(R.id.tip);
        ll_sqje = (LinearLayout) findViewById(R.id.linerlayout_sqje);
        sqjeLabel = (TextView) findViewById(R.id.sqje_money_label);
        sqjeTv = (TextView) findViewById(R.id.sqje_money_tv);
        khjeTv = (TextView) findViewById(R.id.available_repay_tv);
    }

    private void initSoftKeyBoard() {
        // The Hexin keyboard's IME action is forwarded only for the code field. Each of the four
        // inputs is registered with a state value, and the agreement field uses the same value as
        // the quantity field.
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        mSoftKeyboard.setHexinListener(new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            @Override
            public void onHexinImeAction(int actionId, View view) {
                if (view == zjhqFundingCode) {
                    handleOnImeActionEvent();
                }
            }

        });
        HexinCommonSoftKeyboard.EditState es1 = new HexinCommonSoftKeyboard.EditState(zjhqFundingCode, 0);
        mSoftKeyboard.registerEditState(es1);
        HexinCommonSoftKeyboard.EditState es = new HexinCommonSoftKeyboard.EditState(zjhkHkMoney, 2);
        mSoftKeyboard.registerEditState(es);
        HexinCommonSoftKeyboard.EditState hqkey = new HexinCommonSoftKeyboard.EditState(zjhqHqAmount, 3);
        mSoftKeyboard.registerEditState(hqkey);
        HexinCommonSoftKeyboard.EditState hklabelkey = new HexinCommonSoftKeyboard.EditState(agreementNum, 3);
        mSoftKeyboard.registerEditState(hklabelkey);

    }

    private void initTheme() {
        // Called from onForeground, so theme colours and drawables are applied again each time the
        // page comes to the front.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int labelColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        debtSumMoneyText.setTextColor(color);
        tvZjhk.setTextColor(color);
        availableBalanceText.setTextColor(color);

        debtSumMoney.setTextColor(color);
        availableBalance.setTextColor(color);
        zjhkHkMoney.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        zjhkHkMoney.setTextColor(color);
        zjhkHkMoney.setHintTextColor(labelColor);
        zjhkLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        OwnAllMoney.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        btnZjhk.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        agreementNumLabel.setTextColor(color);
        agreementNum.setHintTextColor(labelColor);
        agreementNum.setTextColor(color);
        rbTab1.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_bar_left_qs));
        rbTab2.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_bar_left_qs));
        rbTab1.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        rbTab2.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.contract_number_lable)).setTextColor(color);
        tvContractNumber.setHintTextColor(labelColor);

        tvContractNumber.setTextColor(color);
        zjhqLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        stockNameLable.setTextColor(color);
        etZjhqHqslLable.setTextColor(color);
        zjhqFundingCode.setTextColor(color);
        zjhqFundingCode.setHintTextColor(labelColor);
        fzInterest.setTextColor(color);
        fzInterestLabel.setTextColor(color);
        fzFee.setTextColor(color);
        fzFeeLabel.setTextColor(color);
        sqjeLabel.setTextColor(color);
        sqjeTv.setTextColor(color);
        fzMoney.setTextColor(color);
        fzMoneyLabel.setTextColor(color);
        stockName.setTextColor(color);
        zjhqHqAmount.setTextColor(color);
        zjhqHqAmount.setHintTextColor(labelColor);
        debtAmountTvLable.setTextColor(color);
        debtAmount.setHintTextColor(labelColor);
        debtAmount.setTextColor(color);
        avaliableAmountTvLable.setTextColor(color);
        availableAmount.setTextColor(color);
        availableAmount.setHintTextColor(labelColor);
        debtAmountTvLable.setTextColor(color);

        tipTv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        btnZjhq.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));

        findViewById(R.id.split1).setBackgroundColor(dividerColor);
        findViewById(R.id.split2).setBackgroundColor(dividerColor);
        findViewById(R.id.split3).setBackgroundColor(dividerColor);
        findViewById(R.id.split4).setBackgroundColor(dividerColor);
        findViewById(R.id.split5).setBackgroundColor(dividerColor);
        findViewById(R.id.split6).setBackgroundColor(dividerColor);
        findViewById(R.id.split7).setBackgroundColor(dividerColor);
        findViewById(R.id.split8).setBackgroundColor(dividerColor);
        findViewById(R.id.split9).setBackgroundColor(dividerColor);
        findViewById(R.id.split10).setBackgroundColor(dividerColor);
        findViewById(R.id.split11).setBackgroundColor(dividerColor);
        findViewById(R.id.split12).setBackgroundColor(dividerColor);
        findViewById(R.id.split13).setBackgroundColor(dividerColor);
        findViewById(R.id.split14).setBackgroundColor(dividerColor);
        findViewById(R.id.split15).setBackgroundColor(dividerColor);
    }

    private boolean isEditTextContentRight(String inputString) {

        // The cash page's by-contract tab needs a contract number first; this check runs before
        // the amount is examined.
        if (!isZJHQPage && rbTab2.isChecked() && "".equals(agreementNum.getText().toString())) {
            showMsgDialog(0, getResources().getString(R.string.rzrq_zjhk_ab_no_contract_tip));
            return false;
        }

        // An empty or null amount is rejected with the no-money message.
        if (null == inputString || "".equals(inputString)) {
            showMsgDialog(0, getResources().getString(R.string.rzrq_text_zjhk_no_money));
            return false;
        }
        boolean isWrong = false;
        StringBuffer alertSb = new StringBuffer();
        int dotCount = 0;
        // A dot at index 0 is rejected, and so is a second dot anywhere. For example, ".5" fails
        // at i=0, "1.2.3" fails when dotCount reaches 2, and "12." and "12.50" pass. The message
        // text depends on whether the security page is active.
        for (int i = 0; i < inputString.length(); i++) {
            if (inputString.charAt(i) == '.') {
                if (i == 0) {
                    isWrong = true;
                    if (isZJHQPage) {
                        alertSb.append(getResources().getString(R.string.huanquan_price_notice1));
                    } else {
                        alertSb.append(getResources().getString(R.string.huankuan_price_notice1));
                    }
                    break;
                } else {
                    dotCount++;
                }
            }
            if (dotCount > 1) {
                isWrong = true;
                if (isZJHQPage) {
                    alertSb.append(getResources().getString(R.string.huanquan_price_notice2));
                } else {
                    alertSb.append(getResources().getString(R.string.huankuan_price_notice2));
                }
                break;
            }
        }
        if (isWrong) {
            showMsgDialog(0, alertSb.toString());
            return false;
        }
        return true;
    }

    private void refreshZjhkPage() {
        // The security list's request flag is reset before request() fetches data again for the
        // current mode; this runs after a tip dialog is confirmed.
        clearData();
        rzrqdebtquerypage.setHasRequest(false);
        request();
    }

    /**
     * 填充还款/还券页面元素
     **/
    private void setCtrlStruct(StuffCtrlStruct ctrlStruct) {
        // Each control value comes as text split on newlines, and its second line is used. For
        // example, "x\n1234.56" sets 1234.56. Values with only one line leave the field unchanged.
        if (ctrlStruct == null) {
            return;
        }
        // The cash branch fills the debt totals, balance, repayable amount, the full-repay button
        // text, the amount field and the needed-amount field.
        if (!isZJHQPage) {

            String debtSumMoneyStr = ctrlStruct.getCtrlContent(36696);
            if (debtSumMoneyStr != null) {
                String[] dateArray = debtSumMoneyStr.split("\n");
                if (dateArray.length > 1) {
                    debtSumMoneyStr = dateArray[1];
                    if (debtSumMoneyStr != null) {
                        debtSumMoney.setText(debtSumMoneyStr);
                    }
                }
            }

            String debtSumInterestStr = ctrlStruct.getCtrlContent(36700);
            if (debtSumInterestStr != null) {
                String[] dateArray = debtSumInterestStr.split("\n");
                if (dateArray.length > 1) {
                    debtSumInterestStr = dateArray[1];
                    if (debtSumInterestStr != null) {
                        debtSumInterest.setText(debtSumInterestStr);
                    }
                }
            }
            // 可用余额
            String balanceStr = ctrlStruct.getCtrlContent(36643);
            if (balanceStr != null) {
                String[] dateArray = balanceStr.split("\n");
                if (dateArray.length > 1) {
                    balanceStr = dateArray[1];
                    if (balanceStr != null) {
                        availableBalance.setText(balanceStr);
                    }
                }
            }
            // balanceStr holds the second line when the content had two or more lines, and
            // otherwise the raw content. Either way it is passed to the cash debt list's setValue.
            if (balanceStr != null) {
                zjhkDebtList.setValue(balanceStr);
            }

            String khjeTvStr = ctrlStruct.getCtrlContent(36867);
            if (khjeTvStr != null) {
                String[] dateArray = khjeTvStr.split("\n");
                if (dateArray.length > 1) {
                    khjeTvStr = dateArray[1];
                    if (khjeTvStr != null) {
                        khjeTv.setText(khjeTvStr);
                    }
                }
            }

            String ownAllMoneyStr = ctrlStruct.getCtrlContent(36697);
            if (ownAllMoneyStr != null) {
                String[] dateArray = ownAllMoneyStr.split("\n");
                if (dateArray.length > 1) {
                    ownAllMoneyStr = dateArray[1];
                    if (ownAllMoneyStr != null) {
                        OwnAllMoney.setText(ownAllMoneyStr);
                        // The full-repay button appears only once a value has arrived, and
                        // clicking it copies its text into the amount field.
                        OwnAllMoney.setVisibility(View.VISIBLE);
                    }
                }
            }

            // 委托金额
            String etZjhkStr = ctrlStruct.getCtrlContent(36645);
            if (etZjhkStr != null) {
                String[] dateArray = etZjhkStr.split("\n");
                if (dateArray.length > 1) {
                    etZjhkStr = dateArray[1];
                    // The literal text "null" is skipped so it never appears in an input field.
                    if (etZjhkStr != null && !"null".equals(etZjhkStr)) {
                        zjhkHkMoney.setText(etZjhkStr);
                        zjhkHkMoney.setSelection(etZjhkStr.length());
                    }
                }
            }
            String sqjeStr = ctrlStruct.getCtrlContent(36865);
            if (sqjeStr != null) {
                String[] dateArray = sqjeStr.split("\n");
                if (dateArray.length > 1) {
                    sqjeStr = dateArray[1];
                    if (sqjeStr != null && !"null".equals(sqjeStr)) {
                        needSjzje.setText(sqjeStr);
                    }
                }
            }

        } else {
            // defCode keeps the second line, or the whole content when there is only one line.
            defCode = ctrlStruct.getCtrlContent(2102);
            if (defCode != null) {
                String[] dateArray = defCode.split("\n");
                if (dateArray.length > 1) {
                    defCode = dateArray[1];
                }
                if (defCode != null && !"null".equals(defCode)) {
                }
            }
            //证券名称
            String nameStr = ctrlStruct.getCtrlContent(2103);
            // Unlike the other fields, the name check is outside the line-count test, so a
            // one-line content such as "ABC" is shown as it is.
            if (nameStr != null) {
                String[] dateArray = nameStr.split("\n");
                if (dateArray.length > 1) {
                    nameStr = dateArray[1];
                }
                if (nameStr != null && !"null".equals(nameStr)) {
                    if (stockName != null) {
                        stockName.setText(nameStr);
                    }
                }
            }
            //可用数量
            String avalableAmountTv2Str = ctrlStruct.getCtrlContent(36728);
            if (avalableAmountTv2Str != null) {
                String[] dateArray = avalableAmountTv2Str.split("\n");
                if (dateArray.length > 1) {
                    avalableAmountTv2Str = dateArray[1];
                    if (avalableAmountTv2Str != null) {
                        availableAmount.setText(avalableAmountTv2Str);
                    }
                }
            }
            // On the security page's by-contract tab, the quantity is copied from the debt shown
            // for the chosen row without its decimals, so "300.00" becomes 300. Otherwise, debt
            // and quantity come from ids 36638 and 2111.
            if (isZJHQPage && rbTab2.isChecked()) {
                zjhqHqAmount.setText(formatAmount(debtAmount.getText().toString()));
            } else {
                String debtAmountTv2Str = ctrlStruct.getCtrlContent(36638);
                if (debtAmountTv2Str != null) {
                    String[] dateArray = debtAmountTv2Str.split("\n");
                    if (dateArray.length > 1) {
                        debtAmountTv2Str = dateArray[1];
                        if (debtAmountTv2Str != null && !"null".equals(debtAmountTv2Str)) {
                            debtAmount.setText(debtAmountTv2Str);
                            debtAmount.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                        }
                    }
                }
                String et_hqslStr = ctrlStruct.getCtrlContent(2111);
                if (et_hqslStr != null) {
                    String[] dateArray = et_hqslStr.split("\n");
                    if (dateArray.length > 1) {
                        et_hqslStr = dateArray[1];
                        if (et_hqslStr != null && !"null".equals(et_hqslStr)) {
                            zjhqHqAmount.setText(et_hqslStr);
                        }
                    }
                }
            }
        }
    }

    private boolean setCtrlVisibility(boolean changFocus) {

        boolean set = false;
        if (normalLayout.getVisibility() == View.GONE) {

            hiddenListView(changFocus);
            set = true;
        }
        return set;
    }

    /**
     * 提示框
     *
     */
    private void showTipDialog(String title, String content, final int type) {
        // Null title or content is shown as empty text. When the OK button is pressed, the page is
        // refreshed for every type except 3051.
        String okStr = getResources().getString(R.string.button_ok);
        Context context = getContext();

        if (title == null) {
            title = "";
        }
        if (content == null) {
            content = "";
        }
        HexinDialog dialog = DialogFactory.createPromptDialog(context, title.toString(), content.toString(),
                okStr);
        final HexinDialog dialog1 = dialog;
        ((Button) dialog1.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog1 != null) {
                    if (type != 3051) {
                        refreshZjhkPage();
                    }
                    dialog1.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The security title has no extra view. The cash title gets a right-side button to frame
        // 3331 only when the repayment-priority flag is 10000.
        if (isZJHQPage) {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitle(strZjhq);

            return titleStruct;
        } else {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitle(strZjhk);

            if (MiddlewareProxy.getFunctionManager().getIntValue("rzrq_is_show_repayment_priority", 0) == 10000) {
                Button reply = (Button) TitleBarViewBuilder.buildButton(getContext(),
                        getResources().getString(R.string.rzrq_repay_priority));
                reply.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EQGotoFrameAction frameaction = new EQGotoFrameAction(1, 3331);
                        MiddlewareProxy.executorAction(frameaction);
                    }
                });
                titleStruct.addRightView(reply);
            }
            return titleStruct;
        }
    }

    public void handleTableData(StuffTableStruct data) {
        // Looks up the typed code in column 2102 and shows column 2121 at the same row. For
        // example, if the code is at row 2, the available amount is rqdmSl[2]. If the code is not
        // found, it shows "0"; an empty code or a missing column leaves the field unchanged.
        String code = zjhqFundingCode.getText().toString();
        String[] rqdmData = data.getData(2102);
        if (rqdmData != null && code.length() >= 1) {
            for (int i = 0; i < rqdmData.length; i++) {

                if (code.equals(rqdmData[i])) {
                    String[] rqdmSl = data.getData(2121);
                    availableAmount.setText(rqdmSl[i]);
                    return;
                }
            }
            availableAmount.setText("0");

        }
    }

    @Override
    public boolean hideSoftKeyboard() {
        // Returns the keyboard's own result, or false once onRemove has released the keyboard.
        if (mSoftKeyboard != null) {
            return mSoftKeyboard.hideKeyboard();
        } else {
            return false;
        }
    }

    /**
     * 选中列表中的一行后，填充对应代码和负债数量
     */
    @Override
    public void notifySelectColumn(int position) {
        // Picking a list row counts as a list selection, not a typed search, so
        // HANDLER_AUTO_SEARCH will not overwrite the debt quantity from hmzjhqFzsl.
        isInputCodeSearch = false;
        String s = stockCodes[position];
        // The check keeps the index within the array bounds.
        if (rqfzl != null && rqfzl.length > position) {
            strRqfzl = rqfzl[position];

        }
        // Empty codes are dropped, but strRqfzl has already been set and stays until the next row
        // is applied.
        if (s == null || "".equals(s)) {

            return;
        }
        // The code is applied on the handler; HANDLER_SET_CODE_FROM_LIST then closes the search
        // panel and fills the fields.
        Message message = Message.obtain();
        message.what = HANDLER_SET_CODE_FROM_LIST;
        message.obj = s;
        mhandler.sendMessage(message);
    }

    @Override
    public void onBackground() {
        // Dismisses the keyboard and pauses the suggestion controller, which onForeground resumes.
        mSoftKeyboard.dismissKeyboard();
        controller.pause();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // By money: on the security page, the contract row and chosen stock are cleared and the
        // list switches to summary mode. On both pages, the contract inputs, cash list and amount
        // are hidden or cleared.
        if (checkedId == R.id.zjhk_by_money) {
            if (pageTitle.getText().toString().equals(strZjhq)) {
                llContract.setVisibility(View.GONE);
                tvContractNumber.setText("");
                zjhqFundingCode.setText("");
                debtAmount.setText("");
                availableAmount.setText("");
                stockName.setText("");
                rzrqdebtquerypage.setIsMx(false);
                rzrqdebtquerypage._request();
                tvListTip.setText("融券负债汇总");
                zjhqHqAmount.setText("");
            }

            agreementNum.setVisibility(View.GONE);
            etAgreementLay.setVisibility(View.GONE);
            zjhkByStockPart.setVisibility(View.GONE);
            ll_sqje.setVisibility(View.GONE);
            zjhkList.setVisibility(View.GONE);
            zjhkHkMoney.setText("");

            isZjhkByStock = false;
        } else if (checkedId == R.id.zjhk_by_stock) {
            // By contract on the security page: the contract row is shown and the list switches to
            // per-contract mode.
            if (pageTitle.getText().toString().equals(strZjhq)) {
                llContract.setVisibility(View.VISIBLE);
                zjhqFundingCode.setText("");
                debtAmount.setText("");
                availableAmount.setText("");
                stockName.setText("");
                rzrqdebtquerypage.setIsMx(true);
                rzrqdebtquerypage._request();
                tvListTip.setText("融券负债未偿还明细");
                zjhqHqAmount.setText("");
            } else {
                // By contract on the cash page: the agreement input and the cash list are shown.
                // The applied-amount row replaces the debt breakdown when sqjeShowType is 10000.
                // The list refresh is scheduled through the debounced task.
                agreementNum.setVisibility(View.VISIBLE);
                etAgreementLay.setVisibility(View.VISIBLE);
                if (10000 == sqjeShowType) {
                    ll_sqje.setVisibility(View.VISIBLE);
                    zjhkByStockPart.setVisibility(View.GONE);
                } else {
                    zjhkByStockPart.setVisibility(View.VISIBLE);
                }
                zjhkList.setVisibility(View.VISIBLE);
                zjhkNetWorkClientTask.request();
                isZjhkByStock = true;
                zjhkHkMoney.setText("");
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the code field opens the search panel in place of the normal form, with the
        // cursor at the end of the text.
        if (id == R.id.et_zjhq_zqdm) {
            normalLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            final String etZjhqZqdmStr = zjhqFundingCode.getText().toString();
            zjhqFundingCode.setSelection(etZjhqZqdmStr.length());

        } else if (id == R.id.btn_zjhk_sqzje) {
            String sqzjeStr = OwnAllMoney.getText().toString();
            // The full-repay text is copied only when it is not empty, with the cursor placed at
            // its end.
            if (!"".equals(sqzjeStr) && null != sqzjeStr) {
                zjhkHkMoney.setText(sqzjeStr);
                Editable editable = zjhkHkMoney.getText();
                if (null != editable) {
                    Selection.setSelection(editable, sqzjeStr.length());
                }
            }
        } else if (id == R.id.btn_zjhk) {
            // The amount is checked first. A failed check shows a dialog and nothing is sent.
            mSoftKeyboard.hideKeyboard();
            String et_zjhk_string = zjhkHkMoney.getText().toString();

            String tv_zjhk_hyb = agreementNum.getText().toString();
            // 判断非空
            if (isEditTextContentRight(et_zjhk_string)) {
                // Example on the by-contract tab with amount 800, list value d and agreement a:
                // ctrlcount=3, 800, part 1 with d, then part 2 with a. The plain tab stops after d
                // with ctrlcount=2.
                String reqctrl = (isZjhkByStock ? ZJHK_BUTTON_REQUEST : ZJHK_BUTTON_REQUEST.replace("ctrlcount=3", "ctrlcount=2"))
                        + et_zjhk_string + ZJHK_BUTTON_REQUEST1 + zjhkDebtList.getKCRQ();
                if (isZjhkByStock) {
                    reqctrl += ZJHK_BUTTON_REQUEST2 + tv_zjhk_hyb;
                }

                MiddlewareProxy.request(FRAME_ID, 1966, getInstanceId(), reqctrl);
            }
        } else if (id == R.id.btn_zjhq) {
            mSoftKeyboard.hideKeyboard();
            String zjhqHqAmountStr = zjhqHqAmount.getText().toString();
            String et_zjhq_zqdm_string = zjhqFundingCode.getText().toString();
            String stockNameStr = stockName.getText().toString();
            String tv_htbh = tvContractNumber.getText().toString();
            // Stays 0 when every check passes. Otherwise it holds the resource id of the first
            // failing check, in this order: code, name, quantity, dot or leading zero, code
            // length, then contract number on the by-contract tab.
            int messageType = 0;
            // 判断非空
            if (TextUtils.isEmpty(et_zjhq_zqdm_string)) {
                messageType = R.string.security_input_first;
            } else if (TextUtils.isEmpty(stockNameStr)) {
                messageType = R.string.security_input_error;
            } else if (TextUtils.isEmpty(zjhqHqAmountStr)) {
                messageType = R.string.security_repay_amount;
            } else if (zjhqHqAmountStr.contains(".") || TextUtils.indexOf(zjhqHqAmountStr, "0") == 0) {
                // Any dot or any leading zero is refused: "100" passes, while "0100", "0" and
                // "10.5" fail.
                messageType = R.string.rzrq_zjhq_no_dot;
            } else if (et_zjhq_zqdm_string.length() < 6) {
                messageType = R.string.rzrq_text_zjhq_code_illegal;
            } else if (rbTab2.isChecked() && tv_htbh.equals("")) {
                messageType = R.string.no_contract_number;
            }
            if (messageType != 0) {
                showMsgDialog(0, getContext().getResources().getString(messageType));
            } else {
                try {
                    // The code is cut to its first six characters, so input longer than six is
                    // truncated. ctrlcount=6 adds the date and contract parts on the by-contract
                    // tab, and ctrlcount=4 is used otherwise.
                    String reqctrl = (rbTab2.isChecked() ? ZJHQ_BUTTON_REQUEST_1 : ZJHQ_BUTTON_REQUEST_1.replace("ctrlcount=6", "ctrlcount=4"))
                            + et_zjhq_zqdm_string.substring(0, 6) + ZJHQ_BUTTON_REQUEST_2
                            + zjhqHqAmountStr + ZJHQ_BUTTON_REQUEST_3 + stockNameStr + ZJHQ_BUTTON_REQUEST_4
                            + rzrqdebtquerypage.getGDZH();
                    if (rbTab2.isChecked()) {
                        reqctrl += ZJHQ_BUTTON_REQUEST_5 + rzrqdebtquerypage.getKCRQ() + ZJHQ_BUTTON_REQUEST_6 + tv_htbh;
                    }
                    MiddlewareProxy.request(FRAME_ID, 1968, getInstanceId(), reqctrl);
                } catch (Exception e) {
                    // Any exception while building or sending the request ends in a retry toast
                    // instead of a crash.
                    ToastUtil.makeText(getContext(), "数据传输中，请稍后重试！", 2000, 3).show();
                }
            }
        }
    }

    @Override
    public void onFinishInflate() {
        // The applied-amount flag is read before init, so onCheckedChanged can use it as soon as
        // any tab change happens.
        sqjeShowType = MiddlewareProxy.getFunctionManager().getIntValue("rzrq_zjhk_abhk_is_need_show_sqje", 0);
        init();
        super.onFinishInflate();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focusing the code field opens the search panel and hides the contract row. A full code
        // of six or more characters is selected, so the next keystroke replaces it.
        if (hasFocus && v == zjhqFundingCode) {
            normalLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            llContract.setVisibility(View.GONE);
            final String etZjhqZqdmStr = zjhqFundingCode.getText().toString();
            int length = etZjhqZqdmStr.length();
            if (length >= 6) {
                zjhqFundingCode.selectAll();
            }
        }
    }

    @Override
    public void onForeground() {
        // The suggestion controller is resumed and the theme re-applied each time the page comes
        // to the front. The security list is requested only in security mode.
        controller.resume();
        initTheme();
        if (isZJHQPage) {
            rzrqdebtquerypage.request();
        }
    }

    @Override
    public void onImeAction(int actionId, View view) {
        // Route the standard IME action into the same first-suggestion logic as the Hexin
        // keyboard.
        handleOnImeActionEvent();

    }

    @Override
    public boolean onKey(View app, int keyCode, KeyEvent event) {
        // Only key-down events are handled. Back hides the keyboard; from the code field it
        // consumes the event only if it closed the search panel, and from other fields it is
        // always consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean result = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK && mSoftKeyboard != null) {
                mSoftKeyboard.hideKeyboard();
                if (mSoftKeyboard.getCurrentEditView() == zjhqFundingCode) {
                    result = setCtrlVisibility(false);
                } else {
                    result = true;
                }
            }
            return result;
        } else {
            return false;
        }
    }

    @Override
    public int OnNotifyProcess(String result) {
        // Returns 0 without reading result.
        return 0;
    }

    @Override
    public void onRemove() {
        // The keyboard is released and nulled here, so hideSoftKeyboard and handleCode skip it
        // afterwards. The registry entry, pending list refresh and suggestion controller are
        // released too.
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        InstanceRegistry.unregister(this);
        if(zjhkNetWorkClientTask != null){
            zjhkNetWorkClientTask.onRemove();
            zjhkNetWorkClientTask = null;
        }
        hmzjhqFzsl.clear();
        controller.destroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Focusing the code field on touch opens the search panel through onFocusChange. Returning
        // false lets the field handle the touch normally as well.
        event.getAction();
        if (v == zjhqFundingCode) {
            zjhqFundingCode.requestFocus();
        }
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Value type 5 carries a menu item. Frame 2655 selects security mode and runs UPDATE_VIEW
        // at once; any other frame selects cash mode.
        if (runtimeParam != null && runtimeParam.getValueType() == 5) {
            MenuListViewWeituo.MenuItemData itemData = (MenuListViewWeituo.MenuItemData) runtimeParam.getValue();
            if (2655 == itemData.frameId) {
                isZJHQPage = true;
                Message msg = Message.obtain();
                msg.what = UPDATE_VIEW;
                // handleMessage is called directly instead of being sent, so the layout switches
                // right away on the calling thread.
                mhandler.handleMessage(msg);
            } else {
                isZJHQPage = false;
            }
        }
        // Value type 0 carries a colon-separated row and selects security mode, unless the cash
        // page is in by-contract mode and the row has more than four parts.
        if (runtimeParam != null && runtimeParam.getValueType() == 0) {
            isInputCodeSearch = false;
            isZJHQPage = true;

            if (runtimeParam.getValue() != null && runtimeParam.getValue() instanceof String) {
                String code = (String) runtimeParam.getValue();
                String[] strs = code.split(":");
                if (isZjhkByStock && strs.length > 4) {
                    isZJHQPage = false;
                }
            }
            Message msg = Message.obtain();
            msg.what = HANDLER_SET_CODE_FROM_LIST;
            // The handler casts obj to String, so this row must be a String to be applied.
            msg.obj = runtimeParam.getValue();
            mhandler.sendMessage(msg);
        }
    }

    @Override
    public void receive(StuffBaseStruct stuffStruct) {
        if (stuffStruct != null) {
            // Each struct type is wrapped in a Message so that its UI update runs later on the
            // handler instead of inside this callback.
            if (stuffStruct instanceof StuffCtrlStruct) {
                StuffCtrlStruct msg = (StuffCtrlStruct) stuffStruct;

                Message message = Message.obtain();
                message.what = HANDLER_CTRL_UPDATE;
                message.obj = msg;
                mhandler.sendMessage(message);
            } else if (stuffStruct instanceof StuffTextStruct) {
                StuffTextStruct msg = (StuffTextStruct) stuffStruct;

                Message message = Message.obtain();
                message.what = HANDLER_TEXT_UPDATE;
                message.obj = msg;
                mhandler.sendMessage(message);
            } else if (stuffStruct instanceof StuffTableStruct) {
                StuffTableStruct msg = (StuffTableStruct) stuffStruct;
                Message message = Message.obtain();
                message.what = HANDLER_TABLE_UPDATE;
                message.obj = msg;
                // Only the table with this caption is routed to handleTableData; other tables end
                // in the no-op case.
                if (msg.getCaption().equals("信用资金股票查询")) {
                    message.what = HANDLER_TABLE_UPDATE2;
                }
                mhandler.sendMessage(message);
            }
        }

    }

    @Override
    public void request() {

        // Without a login, the page shows a toast and jumps to the login frame instead of
        // requesting data.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            if (!isZJHQPage) {
                // Cash mode sends reqctrl=5118 under request id 1966, and security mode asks its
                // debt list to request instead.
                MiddlewareProxy.request(FRAME_ID, 1966, getInstanceId(), "reqctrl=5118");
            } else {
                rzrqdebtquerypage.request();
            }
        }
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController page) {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void lock() {

    }

    @Override
    public void requestHelp(StuffBaseStruct stuffStruct) {

    }

    @Override
    public void requestNextPage(int pageid) {

    }

    @Override
    public void notifyDialogClick(boolean isPositive, int rType) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    public void showDialog(final StuffTextStruct stuffTextStruct, final int requestId) {
        // No dialog opens when both caption and content are null; if only one is null, the dialog
        // still opens.
        final String caption = stuffTextStruct.getCaption();
        final String content = stuffTextStruct.getContent();
        if (caption == null && content == null) {
            return;
        }
        // The dialog is built inside a Runnable posted to this view, so it is created on the UI
        // thread after the current callback returns.
        this.post(new Runnable() {
            @Override
            public void run() {
                final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), caption, (CharSequence) content, "取消",
                        "确定");
                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // OK sends the follow-up request with no parameters, clears the security
                        // fields and closes the dialog. Cancel only closes it.
                        MiddlewareProxy.request(FRAME_ID, requestId, getInstanceId(), null);

                        mhandler.sendEmptyMessage(HANDLER_CLEAR_DATA);
                        dialog.dismiss();
                    }
                });

                ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }

	/*
     * 单按钮提示框
	 */

    public void showMsgDialog(int type, String msg) {
        // Shows a one-button notice with a fixed title, treating a null msg as empty text.
        String btnName = getResources().getString(R.string.button_ok);
        HexinDialog dialog = DialogFactory.createPromptDialog(getContext(),
                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                msg == null ? "" : msg.toString(), btnName);
        final HexinDialog dialog2 = dialog;
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
            }
        });
        dialog.show();
    }

    public class ZjhkNetWorkClientTask extends NetWorkClientTask {
        /**
         * The future of the most recent scheduled refresh; it is cancelled before each new
         * schedule and again in onRemove.
         */
        public ScheduledFuture<?> taskFuture = null;
        public long delay = 20;
        public TimeUnit unit = TimeUnit.MILLISECONDS;

        @Override
        public void onRemove() {
            InstanceRegistry.unregister(this);
            ThreadPoolManager.cancelTask(taskFuture, true);
            taskFuture = null;
        }

        @Override
        public void request() {
            // The Runnable runs on the scheduled executor's thread. It refreshes the cash list
            // only if the list layout is visible at that moment.
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    if (zjhkList != null && zjhkList.getVisibility() == VISIBLE) {
                        zjhkDebtList.sendRefreshRequest();
                    }
                }
            };
            // Cancelling the previous run before scheduling a new one collapses repeated calls
            // within 20 ms into a single refresh. For example, three calls 5 ms apart lead to one
            // refresh about 20 ms after the last call.
            ThreadPoolManager.cancelTask(taskFuture, true);
            taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(runnable, delay, unit);
        }
    }

    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Every queued UI update from receive, list selection, search and login handling is
            // applied here.
            switch (msg.what) {
                // Switches the layouts to security mode. The tab group stays visible only if
                // rzrq_zjhq_is_show_abhq is non-zero, and then its tabs are relabelled for
                // repaying securities.
                case UPDATE_VIEW:
                    zjhkLayout.setVisibility(View.GONE);
                    zjhqLayout.setVisibility(View.VISIBLE);
                    hqLiatLayout.setVisibility(View.VISIBLE);
                    pageTitle.setText(strZjhq);
                    if (MiddlewareProxy.getFunctionManager().getIntValue("rzrq_zjhq_is_show_abhq", 0) == 0) {
                        radioGroup.setVisibility(GONE);
                    } else {
                        rbTab1.setText(strZjhq);
                        rbTab2.setText("指定还券");
                    }
                    break;
                case HANDLER_CTRL_UPDATE:
                    // In cash mode on the by-contract tab, each control result also schedules the
                    // debounced list refresh.
                    if (!isZJHQPage && rbTab2.isChecked()) {
                        zjhkNetWorkClientTask.request();
                    }
                    setCtrlStruct((StuffCtrlStruct) msg.obj);
                    break;
                case HANDLER_LOGIN_FIRST:

                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000,
                            1).show();
                    break;
                case HANDLER_TEXT_UPDATE:
                    handleTextStruct((StuffTextStruct) msg.obj);
                    break;
                case HANDLER_REFRESH_ZJHK_PAGE:
                    refreshZjhkPage();
                    break;
                case HANDLER_SET_CODE_FROM_LIST:
                    // The search panel closes and focus moves to the quantity field. The code text
                    // is cleared before parsing, so an unparsable row leaves it empty.
                    setCtrlVisibility(true);

                    if (zjhqFundingCode != null) {
                        zjhqFundingCode.setText(null);
                        zjhqFundingCode.clearFocus();
                        String code = (String) msg.obj;
                        String[] strs = code.split(":");

                        // A by-contract row with more than four parts fills agreement, debt money,
                        // interest, amount and applied amount from parts 1 to 4, and fee from part
                        // 5 when present. It also switches to cash mode.
                        if (isZjhkByStock && strs.length > 4) {
                            isZJHQPage = false;
                            agreementNum.setText(strs[1]);
                            fzMoney.setText(strs[2]);
                            fzInterest.setText(strs[3]);
                            zjhkHkMoney.setText(strs[4]);
                            zjhkHkMoney.setSelection(strs[4].length());
                            sqjeTv.setText(strs[4]);
                            if (strs.length > 5) {
                                fzFee.setText(strs[5]);
                            }

                        } else {
                            zjhqHqAmount.setText("");
                        }

                        // Any row with two or more parts also sets the code from part 0 and the
                        // debt from part 1. Only a row with exactly four parts, such as
                        // "600000:1000:name:mkt", sets the name and passes the stock to the
                        // adapter.
                        if (strs.length > 1) {
                            zjhqFundingCode.setText(strs[0]);
                            debtAmount.setText(strs[1]);
                            debtAmount.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                            if (strs.length == 4) {
                                stockName.setText(strs[2]);
                                EQBasicStockInfo basicStockInfo = new EQBasicStockInfo(strs[2], strs[0]);
                                basicStockInfo.mMarketName = strs[3];

                                controller.getStockListAdapter().setStockInfo(basicStockInfo);
                            }
                        } else if (strs.length == 1) {
                            zjhqFundingCode.setText(strs[0]);
                        }
                    }
                    // A quantity picked with the row overrides the debt from the string and is
                    // used only once.
                    if (strRqfzl != null && !"".equals(strRqfzl)) {
                        debtAmount.setText(strRqfzl);
                        debtAmount.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                        strRqfzl = null;
                    }
                    // On the security page's by-contract tab, the contract number comes from the
                    // list's current selection.
                    if (isZJHQPage && rbTab2.isChecked()) {
                        tvContractNumber.setText(rzrqdebtquerypage.getContractId());
                    }
                    rzrqdebtquerypage.requestFocus();
                    break;
                case HANDLER_AUTO_SEARCH:
                    Object obj = msg.obj;
                    // Anything other than an EQBasicStockInfo is ignored.
                    if (obj == null || !(obj instanceof EQBasicStockInfo)) {
                        return;
                    }
                    EQBasicStockInfo data = (EQBasicStockInfo) obj;
                    // For a typed search, the old name and debt are cleared first, and the debt is
                    // filled from hmzjhqFzsl when the code is in it. A list pick keeps the debt it
                    // already has.
                    if (isInputCodeSearch) {
                        stockName.setText("");
                        debtAmount.setText("");
                    }
                    mSoftKeyboard.hideKeyboard();
                    setCtrlVisibility(true);
                    if (isInputCodeSearch) {       //查询标志
                        // Adopts the debt list's map when its own is empty, so the debt can be
                        // looked up without another request.
                        if (hmzjhqFzsl.isEmpty()) {
                            hmzjhqFzsl = rzrqdebtquerypage.hmzjhqFzsl;
                        }
                        String code = data.mStockCode;
                        if (hmzjhqFzsl.containsKey(code)) {
                            int fzsl = hmzjhqFzsl.get(code);
                            debtAmount.setText("" + fzsl);
                            debtAmount.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                        }
                    }
                    // Only security mode sends the code query. The market is converted with
                    // NumberParser when present and sent as an empty string otherwise.
                    if (isZJHQPage) {

                        String market = "";
                        if (!TextUtils.isEmpty(data.mMarket)) {
                            market = NumberParser.toMarketCode(data.mMarket);
                        }
                        RequestParams requestParams = RequestParamFactory.create(ParamEnum.Reqtype, 262144)
                                .put(2102, data.mStockCode)
                                .put(2167, market);

                        MiddlewareProxy.request(FRAME_ID, 1968, getInstanceId(), requestParams.parseString());
                    }
                    break;
                case HANDLER_CLEAR_DATA:
                    // Clears only the security-page inputs; the cash fields are cleared by
                    // clearData.
                    zjhqFundingCode.setText("");
                    zjhqHqAmount.setText("");
                    stockName.setText("");
                    debtAmount.setText("");
                    availableAmount.setText("");
                    break;
                case HANDLER_TABLE_UPDATE:
                    break;
                case HANDLER_TABLE_UPDATE2:
                    handleTableData((StuffTableStruct) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
