/*
 * Drives a two-form trading screen that shares one view: a money repayment form, and a security
 * return form that takes a stock code and an amount. The isZJHQPage flag picks which form is
 * shown. Requests leave through MiddlewareProxy.request as newline-separated key=value strings.
 * Replies come back through receive, which posts every struct to MyHandler, so view updates run on
 * the thread that ran init. Four custom SoftKeyboard instances are bound to the input fields in
 * editSoftKayBoardList, and handleSoftKeyBoard shows at most one of them while hiding the rest.
 * onFinishInflate, which runs init, must come before parseRuntimeParam, onForeground or request,
 * because those calls use mhandler, controller and the views that init binds.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinInputMethod;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.kfsjj.KFSJJList;
import com.evtanix.app.event.action.EQBackAction;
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
import com.evtanix.plat.android.database.adapter.base.BaseStockListAdapter;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.AppContext;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.StockListItem;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * One instance acts as the listener for all of its own views, its soft keyboards, its radio group
 * and its list, so every user event comes back into this class and is told apart by view id or by
 * view identity.
 */
public class GuoJinRzrqZjhk extends LinearLayout implements Component, DataReceiver, View.OnClickListener, View.OnTouchListener,
        View.OnFocusChangeListener, View.OnKeyListener, AdapterView.OnItemClickListener, ComponentPage, SoftKeyboard.OnImeActionListener,
        KFSJJList.RepurchaseListener, ComponentContainer, RadioGroup.OnCheckedChangeListener {

    /**
     * Ties one input view to its SoftKeyboard and a slot constant. handleSoftKeyBoard returns the
     * slot of a keyboard it hid, which lets onKey tell whether Back closed a keyboard or should
     * close the search layout instead.
     */
    public class EditKeyboardBinding {
        /**
         * Slot values match the order in which initSoftKeyBoard adds the bindings;
         * handleSoftKeyBoard uses -1, outside this range, to mean that no keyboard was hidden.
         */
        public static final int FUNDING_CODE_SLOT = 0;
        public static final int HK_MONEY_SLOT = 1;
        public static final int HQ_AMOUNT_SLOT = 2;
        public static final int AGREEMENT_SLOT = 3;

        public View editView;
        public SoftKeyboard keyboard;
        public int slot;

        private EditKeyboardBinding() {
        }
    }

    /**
     * Passed as the first argument to every MiddlewareProxy.request made from this view, including
     * the confirm requests sent from showDialog.
     */
    public static final int FRAME_ID = 2604;

    /**
     * The what codes understood by MyHandler. MyHandler also handles the literal 1006, which the
     * stock-search callback and queryStockInfo use to route a picked stock into
     * HANDLER_AUTO_SEARCH.
     */
    public static final int UPDATE_VIEW = 1;
    public static final int HANDLER_CTRL_UPDATE = 2;
    public static final int HANDLER_TEXT_UPDATE = 3;
    public static final int HANDLER_LOGIN_FIRST = 4;
    public static final int HANDLER_SET_CODE_FROM_LIST = 5;
    public static final int HANDLER_REFRESH_ZJHK_PAGE = 6;
    public static final int HANDLER_AUTO_SEARCH = 7;
    public static final int HANDLER_CLEAR_DATA = 8;
    public static final int HANDLER_TABLE_UPDATE = 9;
    public static final int HANDLER_TABLE_UPDATE2 = 10;

    /**
     * Each fragment ends in "ctrlvalue_N=", so the value appended right after it becomes that
     * control's value. For money "100" and KCRQ "K", onClick builds
     * "reqctrl=5113\nctrlcount=3\nctrlid_0=36645\nctrlvalue_0=100\nctrlid_1=2195\nctrlvalue_1=K".
     * ZJHK_BUTTON_REQUEST2 and the contract number are appended only when isZjhkByStock is set.
     */
    public static final String ZJHK_BUTTON_REQUEST = "reqctrl=5113\nctrlcount=3\nctrlid_0=36645\nctrlvalue_0=";
    public static final String ZJHK_BUTTON_REQUEST1 = "\nctrlid_1=2195\nctrlvalue_1=";
    public static final String ZJHK_BUTTON_REQUEST2 = "\nctrlid_2=36760\nctrlvalue_2=";
    public static final String ZJHQ_CODE_REQUEST = "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=";
    /**
     * onClick joins parts 1 to 4 with code, amount, name and GDZH for every return request, and
     * appends parts 5 and 6 with KCRQ and the contract id only while rbTab2 is checked.
     */
    public static final String ZJHQ_BUTTON_REQUEST_1 = "reqctrl=5113\nctrlcount=6\nctrlid_0=2102\nctrlvalue_0=";
    public static final String ZJHQ_BUTTON_REQUEST_2 = "\nctrlid_1=2111\nctrlvalue_1=";
    public static final String ZJHQ_BUTTON_REQUEST_3 = "\nctrlid_2=2103\nctrlvalue_2=";
    public static final String ZJHQ_BUTTON_REQUEST_4 = "\nctrlid_3=2106\nctrlvalue_3=";
    public static final String ZJHQ_BUTTON_REQUEST_5 = "\nctrlid_4=2195\nctrlvalue_4=";
    public static final String ZJHQ_BUTTON_REQUEST_6 = "\nctrlid_5=2135\nctrlvalue_5=";

    /**
     * Read by request, setCtrlStruct, validation and getTitleStruct. parseRuntimeParam sets it to
     * true, and HANDLER_SET_CODE_FROM_LIST sets it to false when a contract-mode message with at
     * least five fields arrives.
     */
    public boolean isZJHQPage = false; // 判断是融资还款还是融券归还界面
    public boolean enlager = false;
    public Button btnBack; // 返回按钮
    public Button OwnAllMoney; // 全部偿还
    public Button btnZjhk; // 融资还款按钮
    public Button btnZjhq; // 融券归还按钮
    public LinearLayout zjhkLayout; // 融资还款界面
    public LinearLayout zjhqLayout; // 融券归还界面
    public LinearLayout hqLiatLayout; // 融券归还界面的归还列表
    public String strZjhq;
    public String strZjhk;
    public TextView debtSumMoney; // 负债合计金额
    public TextView debtSumInterest; // 负债合计利息
    public TextView availableBalance; // 可用余额
    public TextView debtAmount; // 负债数量
    public TextView availableAmount; // 可用数量
    public TextView stockName; // 证券名称
    public TextView needSjzje; // 实际总额
    public RzrqWeituoRecord rzrqdebtquerypage;
    public EditText zjhkHkMoney;
    public EditText zjhqHqAmount;
    public AutoCompleteTextView zjhqFundingCode; // 融券归还证券代码输入框
    public TextView pageTitle; // 融资/融券偿还标题
    public ListView historyListView; // 搜索历史列表
    /**
     * Maps a stock code to an amount shown in debtAmount during HANDLER_AUTO_SEARCH. When it is
     * empty there, the field is pointed at rzrqdebtquerypage's own map object, so after that both
     * refer to the same map.
     */
    public HashMap<String, Integer> hmzjhqFzsl;

    public StockSearchClient mStockSearchClient;
    public StockAdapterController controller;
    public ZjhkNetWorkClientTask zjhkNetWorkClientTask = null;

    public TextView tvListTip;
    /**
     * Filled with the field text before each edit by the TextWatcher in init.
     */
    public String textViewRecentText;// 最新文本
    public MyHandler mhandler = null;  // 处理相关的消息
    /**
     * Rebuilt by initSoftKeyBoard in init and in every onForeground, always in the order code,
     * money, amount, agreement.
     */
    public ArrayList<EditKeyboardBinding> editSoftKayBoardList;

    public Animation hiddenAnimation;// 动画

    public LinearLayout zjhkList; // 界面布局
    public LinearLayout zjhkByStockPart; // 负债金额与利息区域
    public RzrqDebtQueryPage zjhkDebtList; // 融资负债列表组件

    public String defCode;
    public String title; // 弹框标题
    public String content; // 弹框内容
    public EditText agreementNum; // 合约编号
    public RadioGroup radioGroup;
    public LinearLayout etAgreementLay; // 合约编号父容器
    public LinearLayout llContract; // 合约编号父容器
    public TextView tvContractNumber; // 合约编号
    public RadioButton rbTab1; // “按金额”
    public RadioButton rbTab2; // “按合约”
    /**
     * Set to true while 1 to 5 characters are typed into the code field, and set to false when a
     * code arrives from a list. While it is true, HANDLER_AUTO_SEARCH blanks the name and debt and
     * refills the debt from hmzjhqFzsl.
     */
    public boolean isInputCodeSearch = false; // 联想搜索标记
    public RelativeLayout layoutFzze; // 负债总额
    public RelativeLayout layoutXhkje; // 需还款金额
    public TextView fzMoney;
    public TextView fzInterest;
    /**
     * Toggled by onCheckedChanged. While it is true, the money request carries a third control
     * with the contract number, and HANDLER_SET_CODE_FROM_LIST reads contract fields from the
     * message.
     */
    public boolean isZjhkByStock = false; // 是否为采用指定合约方式还款
    /**
     * One-shot value: notifySelectColumn stores it, and HANDLER_SET_CODE_FROM_LIST writes it to
     * debtAmount and then nulls it, so it applies to one selection only.
     */
    public String strRqfzl;
    public LinearLayout normalLayout; // 界面布局
    public LinearLayout searchLayout; // 查询界面布局
    /**
     * Parallel arrays indexed by the row number that notifySelectColumn receives; rqfzl is read
     * only where it is long enough for that row.
     */
    public String[] stockCodes;
    public String[] rqfzl;

    public GuoJinRzrqZjhk(Context context, AttributeSet attrs) {
        // No views are bound yet; the fields are assigned in init, which runs from
        // onFinishInflate.
        super(context, attrs);
    }

    public GuoJinRzrqZjhk(Context context) {
        super(context);
    }

    /**
     * 关闭软键盘
     */
    private void closeSoftKeyBoards() {
        // Hides and destroys every keyboard. The bindings still hold the destroyed keyboards
        // afterwards, so onForeground calls initSoftKeyBoard to build new ones before they are
        // used again.
        if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
            for (int i = 0; i < editSoftKayBoardList.size(); i++) {
                EditKeyboardBinding editKeyboardBinding = editSoftKayBoardList.get(i);
                if (editKeyboardBinding == null) {
                    continue;
                }
                SoftKeyboard softKeyboard = editKeyboardBinding.keyboard;
                if (softKeyboard != null) {
                    softKeyboard.hideWindow();
                    softKeyboard.onDestroy();
                }
            }
        }
    }

    /**
     * 隐藏所有软键盘
     */
    private void hideSoftKeyBoards() {
        // Unlike closeSoftKeyBoards, this only hides the windows, so the same keyboards can be
        // shown again later; it relies on SoftKeyboard being assignable to HexinInputMethod.
        if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
            for (int i = 0; i < editSoftKayBoardList.size(); i++) {
                EditKeyboardBinding editKeyboardBinding = editSoftKayBoardList.get(i);
                if (editKeyboardBinding == null) {
                    continue;
                }
                HexinInputMethod inputMethod = editKeyboardBinding.keyboard;
                if (inputMethod != null) {
                    inputMethod.hideWindow();
                }
            }
        }
    }

    /**
     * 显示软键盘
     *
     * @param softKeyboard
     */
    private void displaySoftKeyBoard(SoftKeyboard softKeyboard) {
        // Showing only when hidden keeps repeated taps or focus events from reopening a keyboard
        // window that is already open.
        if (!softKeyboard.isInputViewShown()) {// 软键盘隐藏，显示软键盘
            softKeyboard.showWindow(true, getContext());
        }
    }

    /**
     * 判断用户输入的金额、数量是否符合规则
     *
     * @param moneyStr 用户输入的金额或者数量字符串
     * @return 是否合乎规则
     */
    private boolean isEditTextContentRight(String moneyStr) {
        // Contract mode on the money form is checked first, so an empty contract number is
        // reported even when the amount is fine. Only the position and count of '.' are then
        // checked. Example: ".5" fails at i=0 with notice1; "1.2.3" fails when the second dot
        // makes count 2, with notice2; "12.50" passes; a null or empty string gives the no-money
        // message. Every failure opens showMsgDialog.
        String errorMsg = "";
        if (!(isZJHQPage) && rbTab2.isChecked()) { //融资还款时，按合约还款下，输入框不能为空
            String agreementContent = agreementNum.getText().toString();
            if ("".equals(agreementContent)) {
                showMsgDialog(0, getResources().getString(R.string.rzrq_zjhk_ab_no_contract_tip));
                return false;
            }
        }
        if (moneyStr != null && !"".equals(moneyStr)) {
            boolean zs = false;
            StringBuffer remind = new StringBuffer();// 提示信息
            int count = 0;// 小数点个数
            for (int i = 0; i < moneyStr.length(); i++) {
                char a = moneyStr.charAt(i);
                if (a == '.') {
                    if (i == 0) {
                        if (isZJHQPage) {// “融券归还”
                            remind.append(getResources().getString(
                                    R.string.huanquan_price_notice1));
                        } else {// “融资还款”
                            remind.append(getResources().getString(
                                    R.string.huankuan_price_notice1));
                        }
                        zs = true;// 小数点在第一位
                        break;
                    } else {
                        count++;
                    }
                }

                // The check runs after each character, so the scan stops at the second dot without
                // looking at the rest of the string.
                if (count > 1) {
                    if (isZJHQPage) {// 融券归还
                        remind.append(getResources().getString(
                                R.string.huanquan_price_notice2));
                    } else {// 融资还款
                        remind.append(getResources().getString(
                                R.string.huankuan_price_notice2));
                    }
                    zs = true;// 小数点个数大于1
                    break;
                }
            }
            if (zs) {
                errorMsg = remind.toString();
            } else {
                return true;// 验证通过,符合规则！
            }
        } else {
                errorMsg = getResources().getString(R.string.rzrq_text_zjhk_no_money);
        }
        showMsgDialog(0, errorMsg);
        return false;
    }

    /**
     * 获取实例
     *
     * @return
     */
    private int getInstanceId() {
        // Registers this view again on every call and returns the id, which is passed as the third
        // argument to each request. A full registry gives -1. onRemove unregisters the view.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    private String toHexString(String s) {
        // Turns a decimal string into hex text, for example "17" into "11"; anything
        // StringUtils4.isNumeric rejects gives "". HANDLER_AUTO_SEARCH uses it for the market
        // value.
        String result = "";
        if (StringUtils4.isNumeric(s)) {
            result = Integer.toHexString(Integer.parseInt(s));
        }
        return result;
    }

    /**
     * 去用户登录界面
     */
    private void gotoWeituoLoginFirst() {
        // The toast goes through mhandler while the frame jump to 2602 is run through
        // MiddlewareProxy with setRuningInUIThread(false).
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        mhandler.sendMessage(msg);
        // 界面跳转
        EQGotoFrameAction weituoAction = new EQGotoFrameAction(0, 2602);
        weituoAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(weituoAction);
    }

    /**
     * 处理输入框相关信息
     *
     * @param obj 证券代码或证券实体
     * @param msgWhat
     */
    private void handleCode(Object obj, int msgWhat) {
        // 先关闭输入法键盘
        handleSoftKeyBoard(null);
        // A null obj only closes the keyboards. Otherwise obj is posted rather than handled
        // inline, so the handler case runs after the current touch or click has finished.
        if (obj != null) {
            Message msg = Message.obtain();
            msg.what = msgWhat;
            msg.obj = obj;
            mhandler.sendMessage(msg);
        }
    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Value type 5 carries an Integer page id, and only 2655 selects the return form. The
        // UPDATE_VIEW call below invokes handleMessage directly, so the layout switch happens
        // synchronously on the caller's thread instead of being queued.
        if (param != null && param.getValueType() == 5) {
            int pageId = ((Integer) param.getValue()).intValue();
            if (2655 == pageId) {
                isZJHQPage = true;
                Message msg = Message.obtain();
                msg.what = UPDATE_VIEW;
                mhandler.handleMessage(msg);
            } else {
                isZJHQPage = false;
            }
        }

        // Value type 0 carries a code string for HANDLER_SET_CODE_FROM_LIST, which casts msg.obj
        // to String and splits it on ':'. The return form is forced on, and isInputCodeSearch is
        // cleared so the debt lookup by typed code is skipped.
        if (param != null && param.getValueType() == 0) {
            isInputCodeSearch = false;
            isZJHQPage = true;
            Message msg = Message.obtain();
            msg.what = HANDLER_SET_CODE_FROM_LIST;
            msg.obj = param.getValue();
            mhandler.sendMessage(msg);
        }
    }

    @Override
    public void onForeground() {
        // Keyboards are rebuilt here because onBackground destroyed them. The return form also
        // reloads its debt list on every return to the foreground.
        initSoftKeyBoard();
        if (isZJHQPage) {
            rzrqdebtquerypage.request();
        }
        controller.resume();
    }

    @Override
    public void onBackground() {
        closeSoftKeyBoards();
        controller.pause();
    }

    /**
     * 析构方法
     */
    @Override
    public void onRemove() {
        // Cancels the pending debounce task and clears the debt map before the stock controller is
        // destroyed. After this, controller must not be resumed again.
        InstanceRegistry.unregister(this);
        if (zjhkNetWorkClientTask != null) {
            zjhkNetWorkClientTask.onRemove();
            zjhkNetWorkClientTask = null;
        }
        hmzjhqFzsl.clear();
        controller.destroy();
    }

    /**
     * 初始化
     */
    private void init() {
        // Runs from onFinishInflate before super. The order matters: the code, money, amount and
        // agreement fields must be bound before initSoftKeyBoard captures them, and mhandler must
        // exist before StockSearchClient takes it. The controller callback below checks mhandler
        // for null because it is built before mhandler.
        strZjhk = getResources()
                .getString(R.string.rzrq_zjhk_nickname);
        strZjhq = getResources().getString(
                R.string.rzrq_zjhq_nickname);
        zjhkLayout = (LinearLayout) findViewById(R.id.up_hk_layout);
        zjhqLayout = (LinearLayout) findViewById(R.id.up_hq_layout);
        hqLiatLayout = (LinearLayout) findViewById(R.id.zjhq_list_layout);
        normalLayout = (LinearLayout) findViewById(R.id.zjhq_normal_layout);
        searchLayout = (LinearLayout) findViewById(R.id.search_code_layout);
        etAgreementLay = (LinearLayout) findViewById(R.id.agreement_num_lay);
        btnBack = (Button) findViewById(R.id.btnFh);
        btnBack.setOnClickListener(this);
        // 融资还款界面
        // 全部偿还按钮
        OwnAllMoney = (Button) findViewById(R.id.btn_zjhk_sqzje);
        OwnAllMoney.setOnClickListener(this);
        btnZjhk = (Button) findViewById(R.id.btn_zjhk);
        btnZjhk.setText(strZjhk);
        btnZjhk.setOnClickListener(this);
        // 融券归还界面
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

        // 融券归还界面的负债列表组件
        rzrqdebtquerypage = (RzrqWeituoRecord) findViewById(R.id.rqwch_stock_list);
        if (null != rzrqdebtquerypage) {
            rzrqdebtquerypage.setInZJHQPage(true);
        }

        agreementNum = (EditText) findViewById(R.id.agreement_num);
        // The contract number is never typed. It is filled from a list selection in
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
        zjhqFundingCode.setOnItemClickListener(this);
        zjhqFundingCode.setOnKeyListener(this);
        zjhqFundingCode.setOnClickListener(this);
        zjhqFundingCode.setOnFocusChangeListener(this);
        zjhqFundingCode.addTextChangedListener(new TextWatcher() {//输入变化监听器

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textViewRecentText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "6000" (4 characters) sets both isInputCodeSearch and enlager;
                // clearing the field sets only enlager; six or more characters leave both flags
                // unchanged.
                if (zjhqFundingCode.getText() != null) {
                    String inputText = zjhqFundingCode.getText().toString();
                    int inputLen = inputText.length();
                    if (inputLen > 0 && inputLen < 6) {
                        isInputCodeSearch = true;
                    }
                    if (inputLen < 6) {
                        enlager = true;
                    }
                }
            }
        });
        // AutoCompleteTextView keeps a single item-click listener, so this one replaces the `this`
        // listener set a few lines above, and suggestion clicks go straight to
        // HANDLER_AUTO_SEARCH.
        zjhqFundingCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {//zjhqFundingCode自动填充的监听器

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (controller.getStockListAdapter() == null) {
                    return;
                }
                EQBasicStockInfo stockinfo = EQBasicStockInfo.converter(controller.getStockListAdapter().getItem(position));
                if (stockinfo != null && mhandler != null) {
                    handleCode(stockinfo, HANDLER_AUTO_SEARCH);
                }
            }
        });

        layoutFzze = (RelativeLayout) findViewById(R.id.layout_fzze);
        layoutXhkje = (RelativeLayout) findViewById(R.id.layout_xhkje);
        // Feature switch with a default of 0; only the value 10000 swaps the debt-total row for
        // the amount-needed row.
        final int isZhongtou = MiddlewareProxy.getFunctionManager().getIntValue("rzrq_zjhk_is_show_zhongtou", 0);
        if (isZhongtou == 10000) {
            layoutXhkje.setVisibility(View.VISIBLE);
            layoutFzze.setVisibility(View.GONE);
        }

        //新查询逻辑
        controller = new StockAdapterController.StockAdapterControllerBuilder()
                .setContext(getContext())
                .setStockBuilder(new ControllerAdapterBuilder.StockBuilder()
                        .setType(ControllerAdapterBuilder.StockBuilder.Type.XINSB)
                        .setObservedTextView(zjhqFundingCode)
                        .setOnHideSoftKeyboardListener(this)
                        .setEnlager(true)
                        .setNotifyReceiveListener(stockType -> {
                            // The callback argument is used as a position in the stock adapter,
                            // and negative values are ignored. The picked stock is posted as what
                            // 1006, which MyHandler forwards through handleCode to
                            // HANDLER_AUTO_SEARCH.
                            if (stockType < 0)
                                return;
                            BaseStockListAdapter<StockListItem> stockListAdapter = controller.getStockListAdapter();
                            if (controller.getStockListAdapter() == null) {
                                return;
                            }
                            EQBasicStockInfo stockinfo = EQBasicStockInfo.converter(controller.getStockListAdapter().getItem(stockType));
                            if (stockinfo != null && mhandler != null) {
                                Message msg = Message.obtain();
                                msg.obj = stockinfo;
                                msg.what = 1006;
                                mhandler.sendMessage(msg);
                                stockListAdapter.setIsEnlager(true);
                            }
                        }))
                .setLogBuilder(new ControllerAdapterBuilder.LogBuilder())
                .build();
        zjhqFundingCode.setAdapter(controller.getStockListAdapter());
        zjhqFundingCode.setDropDownWidth(ScreenUtils.getScreenWidth());
        //End 新查询逻辑

        historyListView = (ListView) findViewById(R.id.history_listView);
        // The history list shares the controller's search-log adapter, which saveCodeToSeachLog
        // re-queries after each new entry.
        historyListView.setAdapter(controller.getSearchLogListAdapter());
        historyListView.setOnItemClickListener(this);
        historyListView.setOnTouchListener(this);
        hiddenAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_left_out);

        mhandler = new MyHandler();

        // 初始化软键盘
        initSoftKeyBoard();
        radioGroup = (RadioGroup) findViewById(R.id.zjhk_radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
        rbTab1 = (RadioButton) findViewById(R.id.zjhk_by_money);
        rbTab2 = (RadioButton) findViewById(R.id.zjhk_by_stock);
        llContract = (LinearLayout) findViewById(R.id.contract_lay);
        tvContractNumber = (TextView) findViewById(R.id.contract_number);
        tvListTip = (TextView) findViewById(R.id.tvListTip);

        // Here the default is 10000, which hides the radio group, so the by-contract choice
        // appears only when the function manager returns a different value.
        final int isShowAbHK = MiddlewareProxy.getFunctionManager().getIntValue("rzrq_zjhk_is_show_abhk", 10000);
        if (isShowAbHK == 10000) {
            radioGroup.setVisibility(View.GONE);
        }

        zjhkByStockPart = (LinearLayout) findViewById(R.id.fz_money_and_interest);
        zjhkList = (LinearLayout) findViewById(R.id.zjhk_list_layout);
        zjhkDebtList = (RzrqDebtQueryPage) findViewById(R.id.rzfzmx_stock_list);
        zjhkDebtList.setTableModel(2681);

        zjhkNetWorkClientTask = new ZjhkNetWorkClientTask();
        fzMoney = (TextView) findViewById(R.id.fz_money_tv);
        fzInterest = (TextView) findViewById(R.id.fz_interest_tv);

        hmzjhqFzsl = new HashMap<String, Integer>();

        mStockSearchClient = new StockSearchClient(mhandler);
    }

    /**
     * 初始化软键盘相关变量
     */
    private void initSoftKeyBoard() {
        // Creates four new keyboards on every call and drops the old bindings without destroying
        // them here. Only the code keyboard gets the IME listener, so onImeAction is fired from
        // the code field alone.
        if (editSoftKayBoardList == null) {
            editSoftKayBoardList = new ArrayList<EditKeyboardBinding>();
        }
        editSoftKayBoardList.clear();

        SoftKeyboard codeSoftKeyboard = new SoftKeyboard(getContext(), 0);
        codeSoftKeyboard.setOnImeActionListener(this);
        codeSoftKeyboard.setEdit(zjhqFundingCode);
        EditKeyboardBinding zqdmKeyboardBang = new EditKeyboardBinding();
        zqdmKeyboardBang.editView = zjhqFundingCode;
        zqdmKeyboardBang.keyboard = codeSoftKeyboard;
        zqdmKeyboardBang.slot = EditKeyboardBinding.FUNDING_CODE_SLOT;
        editSoftKayBoardList.add(zqdmKeyboardBang);

        SoftKeyboard hkMoneyKeyboard = new SoftKeyboard(getContext(),
                1);
        hkMoneyKeyboard.setEdit(zjhkHkMoney);
        EditKeyboardBinding zjhkHkKeyboardBang = new EditKeyboardBinding();
        zjhkHkKeyboardBang.editView = zjhkHkMoney;
        zjhkHkKeyboardBang.keyboard = hkMoneyKeyboard;
        zjhkHkKeyboardBang.slot = EditKeyboardBinding.HK_MONEY_SLOT;
        editSoftKayBoardList.add(zjhkHkKeyboardBang);

        SoftKeyboard hqAmountKeyboard = new SoftKeyboard(getContext(),
                2);
        hqAmountKeyboard.setEdit(zjhqHqAmount);
        EditKeyboardBinding zjhqHqbang = new EditKeyboardBinding();
        zjhqHqbang.editView = zjhqHqAmount;
        zjhqHqbang.slot = EditKeyboardBinding.HQ_AMOUNT_SLOT;
        zjhqHqbang.keyboard = hqAmountKeyboard;
        editSoftKayBoardList.add(zjhqHqbang);

        SoftKeyboard agreementSoftKeyboard = new SoftKeyboard(
                getContext(), 2);
        agreementSoftKeyboard.setEdit(agreementNum);
        EditKeyboardBinding agreementKeyboard = new EditKeyboardBinding();
        agreementKeyboard.editView = agreementNum;
        agreementKeyboard.slot = EditKeyboardBinding.AGREEMENT_SLOT;
        agreementKeyboard.keyboard = agreementSoftKeyboard;
        editSoftKayBoardList.add(agreementKeyboard);
    }

    @Override
    public void request() {
        // Without a login, this only shows the toast and jumps to the login frame. The money form
        // asks for reqctrl=5118 under id 1966; the return form hands the request to its debt list.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            if (!isZJHQPage) {//当前为融资还款界面
                MiddlewareProxy.request(FRAME_ID,
                        1966, getInstanceId(),
                        "reqctrl=5118");
            } else {//当前为融券还款界面
                rzrqdebtquerypage.request();
            }
        }
    }

    /**
     * 控键操作
     *
     * @param struct
     */
    private void setCtrlStruct(StuffCtrlStruct struct) {
        // Each control's content is read as lines, and the second line is the value. For example,
        // "x\n12.50" shows "12.50". Most controls are skipped when there is no second line, or
        // when the value is the text "null".
        if (struct == null) {
            return;
        }
        if (isZJHQPage) {//当前为融券归还界面
            defCode = struct.getCtrlContent(2102);
            if (defCode != null) {
                String[] values = defCode.split("\n");
                if (values.length > 1) {
                    defCode = values[1];
                    if (defCode != null && !("null".equals(defCode))) {
                    }
                }
            }

            // Unlike the other controls, a stock name without a newline is used whole rather than
            // skipped.
            String stockname = struct.getCtrlContent(2103);
            if (stockname != null) {
                String[] values = stockname.split("\n");
                if (values.length > 1) {
                    stockname = values[1];
                }
                if (stockname != null && !("null".equals(stockname)) && stockName != null) {
                    stockName.setText(stockname);
                }
            }

            String availableNum = struct.getCtrlContent(36728);
            if (availableNum != null) {
                String[] values = availableNum.split("\n");
                if (values.length > 1) {
                    availableNum = values[1];
                    if (availableNum != null) {
                        availableAmount.setText(availableNum);
                    }
                }
            }
            // In specified-return mode, the amount is taken from the integer part of the debt
            // already shown, and the remaining controls are not applied. For example, a debt of
            // "300.00" fills in "300".
            if (isZJHQPage && rbTab2.isChecked()) {// 融券归还
                zjhqHqAmount.setText(formatAmount(debtAmount.getText()
                        .toString()));
                return;
            }
            String debit = struct.getCtrlContent(36638);
            if (debit != null) {
                String[] values = debit.split("\n");
                if (values.length > 1) {
                    debit = values[1];
                    if (debit != null && !("null".equals(debit))) {
                        debtAmount.setText(debit);
                    }
                }
            }

            // When control 2111 is missing or holds "null", the return amount falls back to the
            // integer part of debtAmount.
            String hksl = struct.getCtrlContent(2111);
            if (hksl != null) {
                String[] values = hksl.split("\n");
                if (values.length > 1) {
                    hksl = values[1];
                    if (hksl != null && !("null".equals(hksl))) {
                        zjhqHqAmount.setText(hksl);
                    } else {
                        zjhqHqAmount.setText(formatAmount(debtAmount.getText()
                                .toString()));
                    }
                }
            } else {
                zjhqHqAmount.setText(formatAmount(debtAmount.getText()
                        .toString()));
            }
        } else {// 融资还款界面
            // 负债合计金额
            String debtMoney = struct.getCtrlContent(36696);
            if (debtMoney != null) {
                String[] values = debtMoney.split("\n");
                if (values.length > 1) {
                    debtMoney = values[1];
                    if (debtMoney != null) {
                        debtSumMoney.setText(debtMoney);
                    }
                }
            }

            // 负债合计利息
            String debtInterest = struct.getCtrlContent(36700);
            if (debtInterest != null) {
                String[] values = debtInterest.split("\n");
                if (values.length > 1) {
                    debtInterest = values[1];
                    if (debtInterest != null) {
                        debtSumInterest.setText(debtInterest);
                    }
                }
            }

            // 可用余额
            String availableBalanceStr = struct.getCtrlContent(36643);
            if (availableBalanceStr != null) {
                String[] values = availableBalanceStr.split("\n");
                if (values.length > 1) {
                    availableBalanceStr = values[1];
                    if (availableBalanceStr != null) {
                        availableBalance.setText(availableBalanceStr);
                    }
                }
            }
            // This uses availableBalanceStr after the split attempt, so zjhkDebtList receives the
            // whole content when no second line was present.
            if (availableBalanceStr != null) {
                zjhkDebtList.setValue(availableBalanceStr);
            }
            // 全部偿还
            String ownAllMoneyStr = struct.getCtrlContent(36697);
            if (ownAllMoneyStr != null) {
                String[] values = ownAllMoneyStr.split("\n");
                if (values.length > 1) {
                    ownAllMoneyStr = values[1];
                    if (ownAllMoneyStr != null) {
                        OwnAllMoney.setText(ownAllMoneyStr);
                        OwnAllMoney.setVisibility(View.VISIBLE);
                    }
                }
            }

            // 融资还款
            String zjhkMoney = struct.getCtrlContent(36645);
            if (zjhkMoney != null) {
                String[] values = zjhkMoney.split("\n");
                if (values.length > 1) {
                    zjhkMoney = values[1];
                    if (zjhkMoney != null && !("null".equals(zjhkMoney))) {
                        zjhkHkMoney.setText(zjhkMoney);
                    }
                }
            }

            // 实际需还金额
            String realNeedMoney = struct.getCtrlContent(36865);
            if (realNeedMoney != null) {
                String[] values = realNeedMoney.split("\n");
                if (values.length > 1) {
                    realNeedMoney = values[1];
                    if (realNeedMoney != null && !("null".equals(realNeedMoney))) {
                        needSjzje.setText(realNeedMoney);
                    }
                }
            }
        }
    }

    /**
     * 1006 matches the MyHandler case that routes a stock into HANDLER_AUTO_SEARCH. Any exception
     * from fillMarket is swallowed.
     */
    private void queryStockInfo(EQBasicStockInfo info) {
        try {
            if (info != null && mStockSearchClient != null) {
                mStockSearchClient.fillMarket(info,
                        1006);
            }
        } catch (Exception e) {
        }
    }

    public void handleTableData(StuffTableStruct struct) {
        // Finds the row whose 2102 value equals the typed code and shows that row's 2121 value.
        // For example, with codes ["600000","000001"] and input "000001", index 1 is used. When
        // there is no match, "0" is shown. A missing column or an empty input leaves the field as
        // it is.
        String softcode = zjhqFundingCode.getText().toString();
        String[] codes = struct.getData(2102);
        String amount = "";
        if (codes == null || softcode.length() < 1) {
            return;
        }
        for (int i = 0; i < codes.length; i++) {
            if (softcode.equals(codes[i])) {
                amount = struct.getData(2121)[i];
                availableAmount.setText(amount);
                return;
            }
        }
        availableAmount.setText("0");
    }


    @Override
    public void onFinishInflate() {
        init();
        super.onFinishInflate();
    }

    @Override
    public void receive(final StuffBaseStruct struct) {
        if (struct != null) {
            if (struct instanceof StuffCtrlStruct) {
                StuffCtrlStruct scs = (StuffCtrlStruct) struct;
                Message msg = Message.obtain();
                msg.what = HANDLER_CTRL_UPDATE;
                msg.obj = scs;
                mhandler.sendMessage(msg);
            } else if (struct instanceof StuffTextStruct) {
                StuffTextStruct sts = (StuffTextStruct) struct;
                Message msg = Message.obtain();
                msg.what = HANDLER_TEXT_UPDATE;
                msg.obj = sts;
                mhandler.sendMessage(msg);
            } else if (struct instanceof StuffTableStruct) {
                StuffTableStruct sts = (StuffTableStruct) struct;
                Message msg = Message.obtain();
                msg.what = HANDLER_TABLE_UPDATE;
                msg.obj = sts;
                String caption = sts.getCaption();
                if (caption.equals("信用资金股票查询")) {
                    msg.what = HANDLER_TABLE_UPDATE2;
                }
                mhandler.sendMessage(msg);
            }
        }
    }

    /**
     * Created in init, so it runs messages on the looper of the thread that inflated the view. It
     * is the single place where server replies and search picks change the fields.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_VIEW:
                    zjhkLayout.setVisibility(View.GONE);
                    zjhqLayout.setVisibility(View.VISIBLE);
                    hqLiatLayout.setVisibility(View.VISIBLE);
                    pageTitle.setText(strZjhq); // “融券偿还”
                    // Feature switch with a default of 0, which hides the mode tabs on the return
                    // form. Otherwise the tabs are relabelled for the return form.
                    final int isShowAbHQ = MiddlewareProxy.getFunctionManager().getIntValue("rzrq_zjhq_is_show_abhq", 0);
                    if (isShowAbHQ == 0) {
                        radioGroup.setVisibility(View.GONE);
                    } else {
                        rbTab1.setText(strZjhq);
                        rbTab2.setText("指定还券");
                    }
                    break;
                case HANDLER_CTRL_UPDATE:// 控键处理
                    // In contract mode on the money form, each control reply also schedules a
                    // debt-list refresh through the 20 ms debounce.
                    if (!isZJHQPage && rbTab2.isChecked()) {
                        zjhkNetWorkClientTask.request();
                    }
                    setCtrlStruct((StuffCtrlStruct) msg.obj);
                    break;
                case HANDLER_TEXT_UPDATE:// 文本内容被更新
                    handleTextStruct((StuffTextStruct) msg.obj);
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext()
                            .getResources().getString(R.string.login_first), 4000, 1)
                            .show();
                    break;
                case HANDLER_SET_CODE_FROM_LIST:
                    // The message is a ':'-separated string. "600000:1000:Name" fills code, debt
                    // and name and looks up the market. "600000" fills only the code. In contract
                    // mode, a message of at least five fields also fills contract, debt money,
                    // interest and repay money, and switches isZJHQPage off before the code and
                    // debt are written.
                    setCtrlVisibility(true);
                    if (zjhqFundingCode != null) {
                        zjhqFundingCode.setText(null);
                        zjhqFundingCode.clearFocus();
                        enlager = true;
                        String message = (String) msg.obj;
                        String[] strs = message.split(":");
                        if (isZjhkByStock && strs.length > 4) {
                            isZJHQPage = false;
                            agreementNum.setText(strs[1]);
                            fzMoney.setText(strs[2]);
                            fzInterest.setText(strs[3]);
                            zjhkHkMoney.setText(strs[4]);
                        } else {
                            zjhqHqAmount.setText("");
                        }

                        if (strs.length > 1) {
                            zjhqFundingCode.setText(strs[0]);
                            debtAmount.setText(strs[1]);
                            if (strs.length == 3) {
                                stockName.setText(strs[2]);
                                queryStockInfo(new EQBasicStockInfo(strs[2], strs[0]));
                            }
                        } else {
                            if (strs.length == 1) {
                                zjhqFundingCode.setText(strs[0]);
                            }
                        }
                    }
                    // A value stored by notifySelectColumn wins over the debt parsed from the
                    // message and is used only once.
                    if (strRqfzl != null && !"".equals(strRqfzl)) {
                        debtAmount.setText(strRqfzl);
                        strRqfzl = null;
                    }
                    if (isZJHQPage && rbTab2.isChecked()) {
                        tvContractNumber.setText(rzrqdebtquerypage.getContractId());
                    }
                    break;
                case HANDLER_TABLE_UPDATE2: {//融券归还选择证券
                    handleTableData((StuffTableStruct) msg.obj);
                    break;
                }
                case HANDLER_REFRESH_ZJHK_PAGE:
                    refreshZjhkPage();
                    break;
                case HANDLER_AUTO_SEARCH://自动联想输入
                    // After a picked stock, keyboards and the search layout are closed. For typed
                    // input, the debt comes from hmzjhqFzsl. On the return form, details are
                    // requested with the code and the hex market (empty when there is no market).
                    if (msg.obj != null && msg.obj instanceof EQBasicStockInfo) {
                        EQBasicStockInfo searchStock = (EQBasicStockInfo) msg.obj;
                        if (isInputCodeSearch) { // 手动输入后， 点击下方的联想结果
                            stockName.setText("");
                            debtAmount.setText("");
                        }
                        hideSoftKeyBoards();
                        setCtrlVisibility(true);
                        if (isInputCodeSearch) { // 手动输入后， 点击下方的联想结果
                            if (hmzjhqFzsl.isEmpty()) {
                                hmzjhqFzsl = rzrqdebtquerypage.hmzjhqFzsl;
                            }
                            String stockCode = searchStock.mStockCode;
                            if (hmzjhqFzsl.containsKey(stockCode)) {
                                int fzsl = hmzjhqFzsl.get(stockCode);
                                debtAmount.setText((fzsl + ""));
                            }
                        }
                        if (isZJHQPage) { // 判断是否为融券归还页面
                            RequestParams params = RequestParamFactory.create(ParamEnum.Reqtype, "262144").put(2102, searchStock.mStockCode)
                                    .put(2167, TextUtils.isEmpty(searchStock.mMarket) ? "":toHexString(searchStock.mMarket));
                            MiddlewareProxy.request(FRAME_ID, 1968, getInstanceId(), params.parseString());
                        }
                    }
                    break;
                case HANDLER_CLEAR_DATA:
                    // Posted after a confirmed dialog and before the tip for unhandled text
                    // replies, so the return form starts empty after a submit.
                    zjhqFundingCode.setText("");
                    zjhqHqAmount.setText("");
                    stockName.setText("");
                    debtAmount.setText("");
                    availableAmount.setText("");
                    break;
                case 1006:// 融券还券页面的联想搜索
                    if (msg.obj instanceof EQBasicStockInfo) {
                        EQBasicStockInfo stock = (EQBasicStockInfo) msg.obj;
                        handleCode(stock, HANDLER_AUTO_SEARCH);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showTipDialog(String message, String title, int requestId) {
        String okCtrl = getResources().getString(R.string.button_ok);
        // A null title or message is shown as "". Pressing OK reloads the page through
        // refreshZjhkPage, so every tip reply ends with fresh data.
        final HexinDialog dialogview = DialogFactory.createOneButtonDialog(getContext(), title == null ? "" : title.toString(), message != null ? message.toString() : "", okCtrl);
        final Dialog dialog = dialogview;
        Button okBtn = (Button) dialogview.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    refreshZjhkPage();
                    dialog.dismiss();
                }


            }

        });
        dialogview.show();
    }

    /**
     * 搜索列表可见时隐藏并显示正常界面
     *
     * @param needAnimation 隐藏后是否让还券数量输入框获取焦点
     */
    private boolean setCtrlVisibility(boolean needAnimation) {
        // Returns true only when the normal layout was hidden, meaning the search layout was in
        // front. onKey uses this result to decide whether Back was consumed.
        boolean result = false;
        if (normalLayout.getVisibility() == View.GONE) {
            result = true;
            hiddenListView(needAnimation);
        }
        return result;
    }

    /**
     * 隐藏联想列表
     *
     * @param needAnimation 隐藏后是否让还券数量输入框获取焦点
     */
    private void hiddenListView(boolean needAnimation) {
        // The normal layout appears at once, but the search layout is hidden only when the
        // slide-out animation ends. The flag decides whether the amount field then takes focus.
        // The animation listener is replaced on each call.
        normalLayout.setVisibility(View.VISIBLE);
        if (pageTitle.getText().toString().equals(strZjhq) && rbTab2.isChecked()) {
            llContract.setVisibility(View.VISIBLE);
        }
        final LinearLayout llayout = (LinearLayout) findViewById(R.id.search_code_layout); // 获取联想列表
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
                    if (needAnimation) {
                        zjhqHqAmount.requestFocus();
                    }
                }
            });
            llayout.startAnimation(hiddenAnimation);
        }
    }

    private void saveCodeToSeachLog(EQBasicStockInfo softCode) {
        // A null stock is ignored. Otherwise the stock is logged and the history adapter is
        // re-queried so that the list shows it.
        if (softCode == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(softCode);
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the code string is passed on, so HANDLER_SET_CODE_FROM_LIST sees one field and
        // fills just the code. Stock-list picks are also written to the stock database.
        String stockCode;
        if (parent == historyListView) {
            if (controller.getSearchLogListAdapter() == null) {
                return;
            }
            StockListItem item = controller.getSearchLogListAdapter().getItem(position);
            stockCode = item.code;
            saveCodeToSeachLog(EQBasicStockInfo.converter(item));
        } else {
            if (controller.getStockListAdapter() == null) {
                return;
            }
            StockListItem item = controller.getStockListAdapter().getItem(position);
            stockCode = item.code;
            EQBasicStockInfo stockInfo = EQBasicStockInfo.converter(item);
            MiddlewareProxy.updateStockInfoToDb(stockInfo);
            saveCodeToSeachLog(stockInfo);
        }
        handleCode(stockCode, HANDLER_SET_CODE_FROM_LIST);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Each branch is keyed by view id, so the same method handles the input fields, the
        // full-repay button, both submit buttons and Back.
        if (viewId == R.id.et_zjhk || viewId == R.id.et_zjhq_hqsl) {//点击事件-当前为融资还款界面的输入框
            handleSoftKeyBoard(v);
        } else if (viewId == R.id.et_zjhq_zqdm) {//点击事件-当前为融券归还界面的证券代码输入框
            normalLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            handleSoftKeyBoard(v);
            String textStr = zjhqFundingCode.getText().toString();
            zjhqFundingCode.setSelection(textStr.length());
        } else if (viewId == R.id.btn_zjhk_sqzje) {//点击事件-融资还款界面的全部偿还按钮
            // Copies the full-repay button text into the money field and puts the cursor at its
            // end.
            String converStr = OwnAllMoney.getText().toString();
            if (!("".equals(converStr)) && (converStr != null)) {
                zjhkHkMoney.setText(converStr);
                Editable etable = zjhkHkMoney.getText();
                if (etable != null)
                    Selection.setSelection(etable, converStr.length());
            }
        } else if (viewId == R.id.btn_zjhk) {//点击事件-融资偿还界面的“融资偿还按钮
            // The keyboards close before validation, so an error dialog is not covered by them.
            // Only a valid amount leads to the request string built from the ZJHK fragments, the
            // money and zjhkDebtList's KCRQ.
            handleSoftKeyBoard(null);
            String money = zjhkHkMoney.getText().toString();
            String contractNum = agreementNum.getText().toString();
            if (isEditTextContentRight(money)) {// 金额判断
                String txtkcrq = zjhkDebtList.getKCRQ();
                String buttonRequest = ZJHK_BUTTON_REQUEST + money + ZJHK_BUTTON_REQUEST1
                        + txtkcrq;
                if (isZjhkByStock) {
                    buttonRequest = buttonRequest + ZJHK_BUTTON_REQUEST2 + contractNum;
                }
                MiddlewareProxy.request(FRAME_ID, 1966, getInstanceId(), buttonRequest);
            }
        } else if (viewId == R.id.btn_zjhq) {//点击事件-融券归还界面的确认还券按钮
            handleSoftKeyBoard(null);
            String softCode = zjhqFundingCode.getText().toString(); // 融券归还输入框
            String softAmount = zjhqHqAmount.getText().toString(); // 融券数量
            String stockNameStr = stockName.getText().toString();//证券名称
            String contractId = tvContractNumber.getText().toString();
            String warnStr = getResources().getString(R.string.security_input_first);// 默认提示信息
            boolean isWarn = false;// 是否警告
            // The labelled block stops at the first failing check, in this order: code, amount, no
            // dot, code length, name in contract mode, then a non-empty debt model. For example,
            // code "60000" with amount "100" gives the illegal-code message, and amount "10.5"
            // gives the no-dot message.
            hnZjhqRequest:
            {
                if (softCode == null || "".equals(softCode)) {
                    warnStr = getResources().getString(R.string.security_input_first);
                    isWarn = true;
                    break hnZjhqRequest;
                }
                if (softAmount == null || "".equals(softAmount)) {
                    warnStr = getResources().getString(R.string.security_repay_amount);
                    isWarn = true;
                    break hnZjhqRequest;
                }
                if (softAmount.contains(".")) {
                    warnStr = getResources().getString(R.string.rzrq_zjhq_no_dot);
                    isWarn = true;
                    break hnZjhqRequest;
                }
                if (softCode.length() < 6) {
                    warnStr = getResources().getString(R.string.rzrq_text_zjhq_code_illegal);
                    isWarn = true;
                    break hnZjhqRequest;
                }
                if (rbTab2.isChecked() && stockNameStr.equals("")) {
                    warnStr = getResources().getString(R.string.no_contract_number);
                    isWarn = true;
                    break hnZjhqRequest;
                }
                if (rzrqdebtquerypage.model == null || rzrqdebtquerypage.model.rows == 0) {
                    warnStr = getResources().getString(R.string.zjhk_no_contract);
                    isWarn = true;
                    break hnZjhqRequest;
                }

            }

            if (isWarn) {
                showMsgDialog(0, warnStr);
            } else {
                try {
                    // 融券还券
                    String buttonRequest = ZJHQ_BUTTON_REQUEST_1 + softCode.substring(0, 6)
                            + ZJHQ_BUTTON_REQUEST_2 + softAmount + ZJHQ_BUTTON_REQUEST_3
                            + stockNameStr + ZJHQ_BUTTON_REQUEST_4
                            + rzrqdebtquerypage.getGDZH();
                    if (rbTab2.isChecked()) {
                        buttonRequest += ZJHQ_BUTTON_REQUEST_5
                                + rzrqdebtquerypage.getKCRQ()
                                + ZJHQ_BUTTON_REQUEST_6
                                + contractId;
                    }
                    MiddlewareProxy.request(FRAME_ID, 1968,
                            getInstanceId(), buttonRequest);
                } catch (Exception ex) {
                    ToastUtil.makeText(
                            getContext(), "数据传输中，请稍后重试！",
                            2000, 3).show();
                }
            }

        } else if (viewId == R.id.btnFh) {//点击事件-返回按钮
            // The keyboards are destroyed before leaving; onForeground rebuilds them if the view
            // comes back.
            closeSoftKeyBoards();
            MiddlewareProxy.executorAction(new EQBackAction(
                    1));
        }
    }

    /**
     * 处理点击键盘
     *
     * @param v edittext
     */
    private int handleSoftKeyBoard(final View v) {
        // When v matches a binding, the system IME is hidden in a posted runnable and the custom
        // keyboard is shown. Below API 14, the raw input type is also cleared. Every other
        // keyboard is hidden. The return value is the slot of the last keyboard that was actually
        // hidden, or -1. Example: with the money keyboard open, a call with null returns 1.
        int resutlt = -1;
        if (editSoftKayBoardList == null || editSoftKayBoardList.size() <= 0) {
            return resutlt;
        }
        for (int i = 0; i < editSoftKayBoardList.size(); i++) {
            EditKeyboardBinding editKeyboardBinding = editSoftKayBoardList.get(i);
            if (editKeyboardBinding == null) {
                continue;
            }
            SoftKeyboard softKeyboard = editKeyboardBinding.keyboard;
            if (softKeyboard == null) {
                continue;
            }
            View editView = editKeyboardBinding.editView;
            if (editView == v) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });

                displaySoftKeyBoard(softKeyboard); // 显示软键盘
                if (Build.VERSION.SDK_INT < 14) {
                    if (v instanceof AutoCompleteTextView) {
                        AutoCompleteTextView et = (AutoCompleteTextView) v;
                        et.setRawInputType(InputType.TYPE_NULL);
                    } else if (v instanceof EditText) {
                        EditText et = (EditText) v;
                        et.setRawInputType(InputType.TYPE_NULL);
                    }
                }
            } else {
                if (hideSoftKeyBoard(softKeyboard)) {
                    resutlt = editKeyboardBinding.slot;
                }
            }
        }
        return resutlt;
    }

    /**
     * 隐藏软键盘
     *
     * @param softKeyboard 软键盘对象
     */
    private boolean hideSoftKeyBoard(SoftKeyboard softKeyboard) {
        // Returns true only when the window was open, which is how handleSoftKeyBoard tells a real
        // hide from a no-op.
        boolean result = false;
        if (softKeyboard.isInputViewShown()) {
            softKeyboard.hideWindow();
            result = true;
        }
        return result;
    }

    /**
     * 取小数点前的值
     */
    private String formatAmount(String s) {
        // Keeps the text before the first dot: "1200.00" gives "1200", ".5" gives "", and "" gives
        // "".
        String s2[] = s.split("\\.");
        return s2[0];
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns false, so the touch still reaches the view. Touching the code field
        // requests focus, which opens the search layout in onFocusChange. Dragging the history
        // list closes the keyboards.
        boolean isConsumed = false;
        int eventAction = event.getAction();
        if (v == zjhqFundingCode) {
            zjhqFundingCode.requestFocus();
        }
        if (v == historyListView && MotionEvent.ACTION_MOVE == eventAction) {
            handleSoftKeyBoard(null);
            isConsumed = false;
        }
        return isConsumed;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) { //焦点监听器
        // Only gaining focus matters. Focus on the code field opens the search layout and hides
        // the contract row. When six or more characters are present, all text is selected so the
        // next input replaces it.
        if (hasFocus) {
            handleSoftKeyBoard(v);
            if (v == zjhqFundingCode) {
                normalLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                llContract.setVisibility(View.GONE);
                String textStr = zjhqFundingCode.getText().toString();
                if (textStr.length() >= 6)
                    zjhqFundingCode.selectAll();
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts on key-down only. Back first closes any open keyboard. If none was open, it closes
        // the search layout instead. Back is consumed only when one of these steps did something.
        boolean isConsumed = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            isConsumed = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                int slot = handleSoftKeyBoard(null);
                if (slot == -1) {
                    isConsumed = setCtrlVisibility(false);
                } else {
                    isConsumed = true;
                }
            }
        }
        return isConsumed;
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
    public TitleStruct getTitleStruct() {
        // The title follows isZJHQPage, so it can change after parseRuntimeParam or a
        // contract-mode code message.
        if (isZJHQPage) {
            TitleStruct title = new TitleStruct();
            title.setTitle(strZjhq);
            return title;
        } else {
            TitleStruct title = new TitleStruct();
            title.setTitle(strZjhk);
            return title;
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean hideSoftKeyboard() {
        handleSoftKeyBoard(null);
        return false;
    }

    @Override
    public void requestHelp(StuffBaseStruct st) {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void requestNextPage(int id) {

    }

    @Override
    public void notifySelectColumn(int count) {
        // count is a row index into stockCodes and rqfzl. isInputCodeSearch is cleared so
        // HANDLER_AUTO_SEARCH keeps the debt carried by strRqfzl, and an empty code posts nothing.
        isInputCodeSearch = false;
        String softCode = stockCodes[count];
        if (rqfzl != null && rqfzl.length > count) {
            strRqfzl = rqfzl[count];
        }
        if (softCode != null && !("".equals(softCode))) {
            Message msg = Message.obtain();
            msg.what = HANDLER_SET_CODE_FROM_LIST;
            msg.obj = softCode;
            mhandler.sendMessage(msg);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The form is told apart by the title text that UPDATE_VIEW sets. By amount, the return
        // form resets its fields and reloads its debt list in summary mode. By contract, it locks
        // the code field and reloads in detail mode. The money form shows its contract widgets and
        // schedules a debt refresh.
        if (checkedId == R.id.zjhk_by_money) {//按照金额还款
            if (pageTitle.getText().toString().equals(strZjhq)) {
                llContract.setVisibility(View.GONE);
                tvContractNumber.setText("");
                zjhqFundingCode.setText("");
                zjhqFundingCode.setEnabled(true);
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
            zjhkList.setVisibility(View.GONE);
            zjhkHkMoney.setText("");
            isZjhkByStock = false;
        } else if (checkedId == R.id.zjhk_by_stock) {//按照合约还款
            if (pageTitle.getText().toString().equals(strZjhq)) {
                llContract.setVisibility(View.VISIBLE);
                zjhqFundingCode.setText("");
                zjhqFundingCode.clearFocus();
                zjhqFundingCode.setEnabled(false);
                handleSoftKeyBoard(null);
                searchLayout.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                debtAmount.setText("");
                availableAmount.setText("");
                stockName.setText("");
                rzrqdebtquerypage.setIsMx(true);
                rzrqdebtquerypage._request();
                tvListTip.setText("融券负债未偿还明细");
                zjhqHqAmount.setText("");
            } else {
                agreementNum.setVisibility(View.VISIBLE);
                etAgreementLay.setVisibility(View.VISIBLE);
                zjhkByStockPart.setVisibility(View.VISIBLE);
                zjhkList.setVisibility(View.VISIBLE);
                zjhkNetWorkClientTask.request();
                isZjhkByStock = true;
                zjhkHkMoney.setText("");
            }
        }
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

    @Override
    public void onPageFinishInflate(HXUIController stockHqPage) {

    }

    @Override
    public void onImeAction(int imeactionid, final View v) {
        handleOnImeActionEvent();
    }

    private void handleOnImeActionEvent() {
        // Acts only when the code field's IME action id is 7. If suggestions exist and text was
        // entered, the first suggestion is taken as the pick. Otherwise, keyboards and the search
        // layout are closed. Exceptions from the adapter are swallowed.
        if (zjhqFundingCode == null) {
            return;
        }

        if (zjhqFundingCode.getImeActionId() == 7) {

            int count = controller.getStockListAdapter().getCount();
            String code = zjhqFundingCode.getText().toString();
            if (count > 0 && code != null && !("".equals(code))) {
                try {
                    EQBasicStockInfo index = EQBasicStockInfo
                            .converter(controller
                                    .getStockListAdapter().getItem(0));
                    handleCode(index, HANDLER_AUTO_SEARCH);
                } catch (Exception e) {

                }
            } else {
                hideSoftKeyboard();
                setCtrlVisibility(false);
            }
        }
    }

    /**
     * Debounces refreshes: each request cancels the pending future and schedules a new one 20 ms
     * later, so several calls within that window lead to one sendRefreshRequest. The runnable
     * refreshes only if zjhkList is visible when it runs on the scheduler thread.
     */
    public class ZjhkNetWorkClientTask extends NetWorkClientTask {
        public ScheduledFuture<?> taskFuture = null;
        public long delay = 20;
        public TimeUnit unit = TimeUnit.MILLISECONDS;

        @Override
        public void request() {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (zjhkList != null && zjhkList.getVisibility() == View.VISIBLE) {
                        zjhkDebtList.sendRefreshRequest();
                    }
                }
            };

            ThreadPoolManager.cancelFuture(taskFuture, true);
            taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(runnable, delay, unit);
        }

        @Override
        public void onRemove() {
            // Cancels any pending refresh so it cannot run after the page is removed.
            InstanceRegistry.unregister(this);
            ThreadPoolManager.cancelFuture(taskFuture, true);
            taskFuture = null;
        }
    }

    @Override
    public void notifyDialogClick(boolean confirm, int requestId) {
    }

    /**
     * 显示信息弹出框
     */
    public void showMsgDialog(int flag, String msgData) {
        // One-button dialog whose OK only dismisses it, unlike showTipDialog, which also reloads
        // the page. A null message is shown as "".
        String confirmText = getResources().getString(R.string.button_ok);
        HexinDialog dialogView = null;
        String title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        dialogView = DialogFactory.createOneButtonDialog(getContext(), title, msgData == null ? "" : msgData.toString(), confirmText);
        final Dialog dialog = dialogView;
        Button okBtn = (Button) dialogView.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialogView.show();
    }

    private void refreshZjhkPage() {
        // Clears the money-form fields and resets the return list's request flag, then request()
        // fetches again for whichever form is current.
        debtSumMoney.setText("");
        debtSumInterest.setText("");
        OwnAllMoney.setText("");
        zjhkHkMoney.setText("");
        availableBalance.setText("");
        agreementNum.setText("");
        tvContractNumber.setText("");
        fzMoney.setText("");
        fzInterest.setText("");
        rzrqdebtquerypage.setHasRequest(false);
        request();
    }

    public void showDialog(final StuffTextStruct sts, final int requestId) {
        // Nothing is shown when both caption and content are null. The dialog is built in a posted
        // runnable. Confirm sends requestId with a null body and clears the return fields; cancel
        // only dismisses.
        final String caption = sts.getCaption();
        final String content = sts.getContent();
        if (caption == null && content == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                final HexinDialog dialogview = DialogFactory.createTwoButtonDialog(getContext(), caption, (CharSequence) content, "取消", "确定");
                final Dialog dialog = dialogview;
                Button okBtn = (Button) dialogview.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MiddlewareProxy.request(FRAME_ID, requestId, getInstanceId(), null);
                        mhandler.sendEmptyMessage(HANDLER_CLEAR_DATA);
                        dialog.dismiss();
                    }

                });
                Button cancleBtn = (Button) dialogview.findViewById(R.id.cancel_btn);
                cancleBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }

                });
                dialogview.show();
            }
        });
    }

    private void handleTextStruct(StuffTextStruct sts) {
        // Tip replies 3004 and 3006 show a dialog that reloads the page. 3016 and 3020 ask for
        // confirmation before sending 1967 or 1969. Any other id clears the return fields first
        // and then shows the reloading tip.
        int reqId = sts.getId();
        switch (reqId) {
            case 3006:
            case 3004:
                title = sts.getCaption();
                content = sts.getContent();
                showTipDialog(content, title, reqId);
                break;
            case 3016:
                showDialog(sts, 1967);
                break;
            case 3020:
                showDialog(sts, 1969);
                break;
            default:
                mhandler.sendEmptyMessage(HANDLER_CLEAR_DATA);
                title = sts.getCaption();
                content = sts.getContent();
                showTipDialog(content, title, reqId);
                break;
        }
    }

}
