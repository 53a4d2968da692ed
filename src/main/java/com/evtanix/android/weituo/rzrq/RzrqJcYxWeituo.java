/*
 * A form for placing an order on a single security: the user enters or picks a six-digit code and
 * an amount, and the form shows the name, available amount and rate that the middleware returns
 * for that code. Code entry, list taps and runtime parameters all post messages to MyHandler,
 * which clears the form and calls requestEditStockCode; the reply arrives in handlerCtrlData,
 * which fills the views. The submit button validates the input and sends the order through
 * requestByStock, and the text reply goes to handlerTextData, which shows either a tip or a
 * confirm dialog whose OK button sends a further request. A multi-choice dialog of allowed terms
 * fills the static defaultLimits and defaultLimitValues arrays, and a single-choice dialog then
 * picks one of those entries as the limit type sent with each code request.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import unnamed.AppContext;
import unnamed.ComponentPage;
import unnamed.RuntimeParam;
import unnamed.StockListItem;
import unnamed.StringUtils4;
import unnamed.ToastUtil;

/**
 * The view listens for its own clicks, touches and list item clicks, and the ComponentPage
 * callbacks (onForeground, onBackground, onRemove) manage the soft keyboard and the stock adapter
 * controller across the page lifecycle.
 */
public class RzrqJcYxWeituo extends WeiTuoColumnDragableTable implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, ComponentPage {

    /////////////////////////////////  Handler处理信息 /////////////////////////////////

    /**
     * 默认限价类型
     */
    public static int[] defaultLimitValues;

    /**
     * This is the column id that onItemClick uses to read the security code from the table model
     * when a row of the inherited list is tapped.
     */
    public static final int ID_STOCK_CODE = 2102;

    /**
     * 切换到出借委托页面
     */
    public static final int CHANGE_TO_CJWEITUO_PAGE = 1;

    /**
     * 重新在设置代码到股票代码
     */
    public static final int HANDLER_SET_CODE_FROM_LIST = 2;

    /**
     * 查询股票代码
     */
    public static final int HANDLER_AUTO_SEARCH = 3;

    /**
     * 清除之前的数据和缓冲
     */
    public static final int HANDLER_CLEAR_DATA = 4;

    /**
     * 设置股票到代码输入框
     */
    public static final int HANDLER_SET_EDIT_CODE = 10;

    /**
     * 默认的限价类型
     */
    public static String[] defaultLimits;

    /////////////////////// 成员变量 //////////////////////////

    /**
     * 运行时参数传入的股票
     */
    public EQBasicStockInfo stockInfo = null;

    /**
     * Set while the code is shorter than six characters and cleared when it reaches six. Because
     * of this, an automatic search fires once each time the length grows to six, and not on every
     * edit that leaves it at six.
     */
    public boolean enlager = false;

    /**
     * When true, the auto-search message blanks the stock name before clearing the rest of the
     * form. It is set once the user has typed between one and five characters.
     */
    public boolean isInputCodeSearch = false;

    public String textViewRecentText;

    /**
     * 允许融出期限
     */
    public String[] allowLimits;

    /**
     * 允许融出期限值
     */
    public int[] allowLimitsValues;

    /**
     * 允许融出期限默认值
     */
    public int allowLimitIndex = 0;

    /**
     * 默认限价类型
     */
    public int defaultLimitIndex = -1;

    /**
     * 允许融出期限多项选择的状态
     */
    public boolean[] allowLimitsChecks = { false, false, false, false, false };

    /**
     * 允许融出期限拼接的字符串
     */
    public String allowLimitsStr = "";

    public EditText rcAmountEt;

    /**
     * 股票名称
     */
    public TextView stockName;

    /**
     * 弹窗中的内容
     */
    public String content;

    public String title;

    /**
     * 可融出股数
     */
    public TextView avaliableAmountTv;

    /**
     * 当前融出比例
     */
    public TextView rcTipRateTv;

    public LinearLayout zjhqLayout;

    public LinearLayout searchLayout;

    /**
     * Created in init, which runs from onFinishInflate, so messages are handled on that thread's
     * looper.
     */
    public MyHandler mhandler;

    /**
     * Set to null in onRemove. initSoftKeyBoard rebuilds it when it is null or when it has lost
     * any of its listeners.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    public Button btnCjwt;

    public Button allowLimitBtn; // 允许融出期限

    public Button defaultLimitBtn; // 限价类型

    public LinearLayout allowLimitLayout; // 允许融出期限ll

    public LinearLayout defaultLimitLayout; // 限价类型ll

    public LinearLayout rcLimitLayout; // 融出期限ll

    public LinearLayout appointNumberLayout; // 履约指定数量ll

    /**
     * A single instance is shared by every limit-type dialog, so the last chosen index stays in
     * its index field between dialogs.
     */
    public ButtonOnClick defaultLimitOnClick;

    public TextView defaultLimitTv; // 限价类型

    /**
     * 字符自动补全框
     */
    public AutoCompleteTextView fundingCodeAt;

    /**
     * 搜索记录的listview
     */
    public ListView historyListView;

    public Animation hiddenAnimation;

    public StockAdapterController controller;

    /**
     * 当前的功能Id
     * 
     */
    public int currentFrameId = 3150;

    public String defCode;

    /**
     * Read from the function manager in init, with a default of 0. The value 10000 hides the
     * allowed-term row and offers every term as a limit type. clear nulls the limit list only when
     * this is 0.
     */
    public int functionType;

    public RzrqJcYxWeituo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqJcYxWeituo(Context context) {
        super(context);
    }

    /**
     * Posting the switch instead of applying it directly means the layout changes run later on the
     * handler's looper, after parseRuntimeParam returns.
     */
    private void changeToCjWeituoPage() {
        mhandler.sendEmptyMessage(CHANGE_TO_CJWEITUO_PAGE);
    }

    /**
     * 清空输入和显示的数据
     * 
     */
    private void clear(boolean needFundingCode) {
        if (needFundingCode) {
            fundingCodeAt.setText("");
        }
        rcAmountEt.setText("");
        stockName.setText("证券名称");
        avaliableAmountTv.setText("");
        rcTipRateTv.setText("");
        
        defaultLimitIndex = -1;
        defaultLimitBtn.setText("");
        if (functionType == 0) {
        	defaultLimits  = null;	
		}
        
        allowLimitBtn.setText("");
        for (int i = 0; i < allowLimitsChecks.length; i++) {
            allowLimitsChecks[i] = false;
        }
    }

    /**
     * Builds a newline-separated key=value body of three controls. For example, code 600000,
     * amount 100 and name X give
     * "ctrlcount=3\nctrlid_0=36676\nctrlvalue_0=600000\nctrlid_1=36677\nctrlvalue_1=100\nctrlid_2=36686\nctrlvalue_2=X",
     * with no trailing newline. It never returns null.
     */
    private String getRequestStock(String defaultPrice) {
        String fundingCode = fundingCodeAt.getText().toString();

        StringBuilder sb = new StringBuilder();
        sb.append("ctrlcount=3\n")
                .append("ctrlid_0=36676\nctrlvalue_0=" + fundingCode + "\n").
                // 证券代码
                append("ctrlid_1=36677\nctrlvalue_1=" + rcAmountEt.getText().toString() + "\n").
                // 融出数量
                append("ctrlid_2=36686\nctrlvalue_2=" + stockName.getText());
        return sb.toString();
    }

    /**
     * The keyboard is hidden even when code is null, but a null code sends no message. This
     * happens for a table row whose code column is missing.
     */
    private void handleCode(String code, int handleType) {
        hideSoftKeyboard();
        if (code != null) {
            Message msg = Message.obtain();
            msg.what = handleType;
            msg.obj = code;
            mhandler.sendMessage(msg);
        }

    }

    /**
     * The quote area and the name reappear at once, but the search layout is hidden only when the
     * slide-out animation ends. If the search layout is not visible, nothing animates and focus
     * does not move. With changeForce set, focus moves to the amount field after the animation.
     * llayout is the same view as searchLayout, since both come from the same id.
     */
    private void hiddenListView(final boolean changeForce) {
        zjhqLayout.setVisibility(View.VISIBLE);
        stockName.setVisibility(View.VISIBLE);
        final LinearLayout llayout = (LinearLayout) findViewById(R.id.search_code_layout);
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
                        rcAmountEt.requestFocus();
                    }
                }
            });
            llayout.startAnimation(hiddenAnimation);
        }

    }

    /**
     * 界面控件的引用
     * */
    private void init() {

        zjhqLayout = (LinearLayout) findViewById(R.id.up_hq_layout);
        searchLayout = (LinearLayout) findViewById(R.id.search_code_layout);
        allowLimitLayout = (LinearLayout) findViewById(R.id.allow_limit_layout);
        defaultLimitLayout = (LinearLayout) findViewById(R.id.default_limit_layout);
        rcLimitLayout = (LinearLayout) findViewById(R.id.rc_limit_layout);
        appointNumberLayout = (LinearLayout) findViewById(R.id.appoint_number_layout);

        btnCjwt = (Button) findViewById(R.id.btn_cjwt);
        btnCjwt.setOnClickListener(this);

        allowLimitBtn = (Button) findViewById(R.id.allow_limit_btn); // 允许融出期限
        allowLimitBtn.setOnClickListener(this);
        defaultLimitBtn = (Button) findViewById(R.id.default_limit_btn); // 限价类型
        defaultLimitBtn.setOnClickListener(this);
        defaultLimitOnClick = new ButtonOnClick(0, ButtonOnClick.DEFAULT_LIMIT_ID);
        defaultLimitTv = (TextView) findViewById(R.id.default_limit_tv); // 限价类型

        avaliableAmountTv = (TextView) this.findViewById(R.id.avaliable_amount_tv);
        rcTipRateTv = (TextView) this.findViewById(R.id.rc_tip_rate_tv);
        stockName = (TextView) this.findViewById(R.id.stock_name_tv);


        rcAmountEt = (EditText) this.findViewById(R.id.et_rcsl);
        rcAmountEt.setOnClickListener(this);
        fundingCodeAt = (AutoCompleteTextView) this.findViewById(R.id.et_zqdm);
        fundingCodeAt.setOnTouchListener(this);
        fundingCodeAt.setOnItemClickListener(this);
        fundingCodeAt.setOnClickListener(this);
        // beforeTextChanged keeps the previous text, and afterTextChanged drives the automatic
        // search through the enlager flag.
        fundingCodeAt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textViewRecentText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (fundingCodeAt.getText() != null) {
                    String code = fundingCodeAt.getText().toString();
                    // For example, typing "60000" sets both flags. Typing the sixth digit, giving
                    // "600000", sends one auto-search and clears enlager. Further edits that keep
                    // six characters send nothing until the length drops below six again.
                    if (code.length() > 0 && code.length() < 6) {
                        isInputCodeSearch = true;
                    }
                    if (code.length() < 6) {
                        enlager = true;
                    }
                    if (code.length() == 6 && enlager) {
                        enlager = false;
                        handleCode(code, HANDLER_AUTO_SEARCH);
                    }
                }

            }
        });

        // 初始化自动补全的下拉框
        controller = new StockAdapterController.StockAdapterControllerBuilder().setContext(getContext()).setStockBuilder(
                new ControllerAdapterBuilder.StockBuilder().setObservedTextView(fundingCodeAt)
                        .setOnHideSoftKeyboardListener(this)).setLogBuilder(new ControllerAdapterBuilder.LogBuilder()).build();
        fundingCodeAt.setAdapter(controller.getStockListAdapter());
        historyListView = (ListView) this.findViewById(R.id.history_listView);
        historyListView.setAdapter(controller.getSearchLogListAdapter());
        historyListView.setOnItemClickListener(this);
        historyListView.setOnTouchListener(this);
        hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        mhandler = new MyHandler();

        // 初始化软键盘
        initSoftKeyBoard();

        allowLimits = getContext().getResources().getStringArray(R.array.zrt_cj_limit_day);
        allowLimitsValues = getContext().getResources().getIntArray(R.array.zrt_cj_limit_day_integer);
        functionType = MiddlewareProxy.getFunctionManager().getFunctionValue(
                "zrt_cj_yxwt_limited_date_only", 0);
        // In 10000 mode every term counts as checked, and the limit arrays point at the full term
        // arrays, so the limit-type dialog can open without the multi-choice step.
        if (functionType == 10000) {
        	allowLimitLayout.setVisibility(View.GONE);
        	defaultLimitTv.setHint("允许融出期限");
	        for (int i = 0; i < allowLimitsChecks.length; i++) {
	            allowLimitsChecks[i] = true;
	        }
	       defaultLimits = allowLimits;
	       defaultLimitValues = allowLimitsValues;
		}
    }

    /**
     * 处理软键盘
     * 
     * */
    private void initSoftKeyBoard() {
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // 将证券代码输入框加入软键盘管理
        HexinCommonSoftKeyboard.EditState fundingCodeEditState = new HexinCommonSoftKeyboard.EditState(this.fundingCodeAt, 0);
        mSoftKeyboard.addEditState(fundingCodeEditState);
        // 将融出股数输入框加入软键盘管理
        HexinCommonSoftKeyboard.EditState rcStocksEditState = new HexinCommonSoftKeyboard.EditState(this.rcAmountEt, 3);
        mSoftKeyboard.addEditState(rcStocksEditState);

        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener mHexinEditAndSoftKeyboardListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            @Override
            public void onHexinSpecialKey(int specialKey, View keyboardView, int[] specialKeys) {
            }

            @Override
            public boolean onHexinKey(View curView, int key, KeyEvent event) {
                return handleOnKeyEvent(curView, key, event);
            }

            @Override
            public void onHexinImeAction(int imeAction, View curView) {
                handleOnImeActionEvent(imeAction, curView);

            }

            @Override
            public void onHexinFocusChange(View v, boolean hasFocus) {
                handleOnFocusChangeEvent(v, hasFocus);
            }

            @Override
            public void onHexinClick(View arg0) {
                // Tapping the code field switches the form into search mode, hiding the quote area
                // and the name and showing the search and history area.
                if (arg0 instanceof EditText) {
                    if (arg0 == fundingCodeAt) {
                        stockName.setVisibility(View.GONE);
                        zjhqLayout.setVisibility(View.GONE);
                        searchLayout.setVisibility(View.VISIBLE);

                    }

                }
            }
        };
        mSoftKeyboard.setHexinListener(mHexinEditAndSoftKeyboardListener);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * 判断输入是否合法
     */
    private boolean isEditTextContentRight(String input) {
        if (input == null || "".equals(input)) {
            showMsgDialog(0,
                    getResources().getString(R.string.rzrq_text_zjhk_no_money));
            return false;
        }
        boolean showTip = false;
        StringBuffer sb = new StringBuffer();

        int count = 0;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == '.') {
                if (i == 0) {
                    sb.append(getResources().getString(R.string.weituo_price_notice1));
                    showTip = true;
                    break;
                } else {
                    count++;
                }
            }
            if (count > 1) {
                sb.append(getResources().getString(R.string.weituo_price_notice2));
                showTip = true;
                break;
            }
        }
        if (showTip) {
            showMsgDialog(0, sb.toString());
            return false;
        }

        return true;
    }

    /**
     * Sends the code and the chosen limit value as two controls. The value stays -1 when the list
     * is null or no index is chosen. For example, with defaultLimitValues {a, b} and
     * defaultLimitIndex 1, the body ends with "ctrlvalue_1=b". The reply is handled by
     * handlerCtrlData.
     */
    private void requestBuyEdit() {
        String zqdm = fundingCodeAt.getText().toString();

        StringBuilder sb = new StringBuilder();
        // 限价类型
        int requestLimitValue = -1;
        if (defaultLimits != null && defaultLimits.length >= defaultLimitIndex
                && defaultLimitIndex >= 0) {
            requestLimitValue = defaultLimitValues[defaultLimitIndex];
        }
        sb.append("ctrlcount=2\nctrlid_0=36676\nctrlvalue_0=" + zqdm + "\n")
                .append("ctrlid_1=36759\nctrlvalue_1=" + requestLimitValue);
        MiddlewareProxy.request(currentFrameId, 20391, getInstanceId(), sb.toString());
    }

    /**
     * Sends the order with code, amount and name. The text reply arrives in handlerTextData.
     */
    private void requestByStock() {
        String postStr = getRequestStock("");
        if (postStr == null) {
            return;
        }
        MiddlewareProxy.request(currentFrameId, 20392, getInstanceId(), postStr);
    }

    /**
     * Only the argument's nullness is checked, because requestBuyEdit reads the code from the
     * field. Callers must therefore put the code into the field before calling.
     */
    private void requestEditStockCode(String stockCode) {
        if (fundingCodeAt != null && stockCode != null) {
            requestBuyEdit();
        }
    }

    /**
     * 触发保存到搜索记录的动作
     * */
    private void saveCodeToSeachLog(EQBasicStockInfo stock) {
        if (stock == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(stock);
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
    }

    /**
     * Returns true only when the form was in search mode (quote area gone) and the hiding
     * animation was started. The back-key handler uses this result to report the key as consumed.
     */
    private boolean setCtrlVisibility(boolean changeForce) {
        if (zjhqLayout.getVisibility() == View.GONE) {
            hiddenListView(changeForce);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posted so the dialog is created on the view's thread. The text comes from the title and
     * content fields that handlerTextData sets just before calling.
     */
    private void showTipDialog(String title, String content) {
        post(new Runnable() {
            @Override
            public void run() {
                Dialog dialognew = DialogFactory.createTipDialog(getContext(), RzrqJcYxWeituo.this.title,
                        RzrqJcYxWeituo.this.content, getContext().getString(R.string.button_ok));
                dialognew.show();

            }
        });

    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_security_return);
    }

    /**
     * When the code field gains focus, the form enters search mode. A full six-digit code is
     * selected so the next keystroke replaces it, which drops the length below six and re-arms the
     * automatic search.
     */
    public void handleOnFocusChangeEvent(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v == fundingCodeAt) {
                zjhqLayout.setVisibility(View.GONE);
                stockName.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                if (fundingCodeAt.getText().toString().length() >= 6) {
                    fundingCodeAt.selectAll();
                }
            }
        }
    }

    /**
     * The action id is read from the field's configuration, not from arg0. Only when that id is 7
     * and the text passes StringUtils4.isStockCode is an auto-search posted, whatever the state of
     * the enlager flag.
     */
    public void handleOnImeActionEvent(int arg0, View v) {
        if (fundingCodeAt == null) {
            return;
        }
        int code = fundingCodeAt.getImeActionId();
        if (code == 7) {

            String stockCode = this.fundingCodeAt.getText().toString();
            if (StringUtils4.isStockCode(stockCode)) {
                Message msg = Message.obtain();
                msg.what = HANDLER_AUTO_SEARCH;
                msg.obj = stockCode;
                this.mhandler.sendMessage(msg);
            }
        }

    }

    /**
     * Only key-down events are handled. For the back key with a keyboard present, the superclass
     * result is replaced by the keyboard's hide result. If the code field is the current edit
     * view, it is replaced again by whether search mode was left. For example, pressing back while
     * the history list shows returns true.
     */
    public boolean handleOnKeyEvent(View curView, int KeyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean retResult = super.onKeyDown(KeyCode, event);
            if (KeyCode == KeyEvent.KEYCODE_BACK && mSoftKeyboard != null) {
                retResult = mSoftKeyboard.hide();
                if (mSoftKeyboard.getCurrentEditView() == fundingCodeAt) {
                    retResult = setCtrlVisibility(false);
                }
            }
            return retResult;
        } else {
            return false;
        }
    }

    @Override
    public void handlerCtrlData(StuffCtrlStruct ctrlStruct) {

        if (ctrlStruct == null) {
            return;
        }

        defCode = ctrlStruct.getCtrlContent(36676);
        // 证券代码
        if (defCode != null) {
            String[] arrayOfString = defCode.split("\n");
            if (arrayOfString.length > 1) {
                defCode = arrayOfString[1];
                if (defCode != null && !"null".equals(defCode)) {
                    fundingCodeAt.setText(defCode);
                }
            }
        }
        // 证券名称
        String sName = ctrlStruct.getCtrlContent(36686);
        if (sName != null) {
            String[] arrayOfString = sName.split("\n");
            if (arrayOfString.length > 1) {
                sName = arrayOfString[1];
            }
            if (sName != null && !"null".equals(sName) && stockName != null) {
                stockName.setText(sName);
            }
        }

        // 可融出数量
        String avaEnableSaleStr = ctrlStruct.getCtrlContent(36620);
        if (avaEnableSaleStr != null) {
            String[] splitStr = avaEnableSaleStr.split("\n");
            if (splitStr.length > 1) {
                avaEnableSaleStr = splitStr[1];
                if (avaEnableSaleStr != null && !"null".equals(avaEnableSaleStr)) {
                    avaliableAmountTv.setText(avaEnableSaleStr);
                }

            }
        }

        // 当前融出比例
        String rcProStr = ctrlStruct.getCtrlContent(36758);
        if (rcProStr != null) {
            String[] splitStr = rcProStr.split("\n");
            if (splitStr.length > 1) {
                rcProStr = splitStr[1];
                if (rcProStr != null && !"null".equals(rcProStr)) {
                    rcTipRateTv.setText(rcProStr);
                }

            }
        }

    }

    @Override
    public void handlerTextData(StuffTextStruct textStruct) {
        if (textStruct.getId() != 3016) {
            mhandler.sendEmptyMessage(HANDLER_CLEAR_DATA);
            this.title = textStruct.getCaption();
            this.content = textStruct.getContent();
            showTipDialog(this.title, this.content);
        } else {
            showDialog(textStruct);
        }

    }

    /**
     * 隐藏键盘的
     */
    @Override
    public boolean hideSoftKeyboard() {
        boolean retResult = false;
        if (mSoftKeyboard != null) {
            // 隐藏软键盘
            retResult = mSoftKeyboard.hide();
        }
        return retResult;
    }

    @Override
    public void initTheme() {
        super.initTheme();
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int hintTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int whereColor = ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_normal);

        stockName.setTextColor(textColor);
        avaliableAmountTv.setTextColor(textColor);
        rcTipRateTv.setTextColor(textColor);
        fundingCodeAt.setTextColor(textColor);
        fundingCodeAt.setHintTextColor(hintTextColor);
        fundingCodeAt.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.editbuy_bg_new));
        allowLimitBtn.setBackgroundResource(whereColor);
        defaultLimitBtn.setBackgroundResource(whereColor);

        rcAmountEt.setTextColor(textColor);
        rcAmountEt.setHintTextColor(hintTextColor);

        btnCjwt.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.red_btn_bg));
        findViewById(R.id.rc_limit_btn).setBackgroundResource(whereColor);
        // 允许融出期限
        ((TextView) findViewById(R.id.allow_limit_date)).setHintTextColor(hintTextColor);
        // 融出期限
        ((TextView) findViewById(R.id.rc_limit_text)).setHintTextColor(hintTextColor);
        // 履约指定数量
        ((TextView) findViewById(R.id.appoint_number_et)).setHintTextColor(hintTextColor);
        ((TextView) findViewById(R.id.appoint_num_text)).setHintTextColor(textColor);
        // 融出数量
        ((TextView) findViewById(R.id.rcsl_text)).setTextColor(hintTextColor);
        // 可融出数量
        ((TextView) findViewById(R.id.krcsl_text)).setTextColor(hintTextColor);
        // 当前融出比例
        ((TextView) findViewById(R.id.rc_fl_text)).setTextColor(hintTextColor);

        final TextView tipTV = (TextView) this.findViewById(R.id.tip);
        tipTV.setTextColor(textColor);
        tipTV.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        // 限价类型
        defaultLimitTv.setHintTextColor(hintTextColor);
        searchLayout
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

    }

    @Override
    public void onBackground() {
        super.onBackground();
        mSoftKeyboard.hideKeyboard();
        controller.pause();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.btn_cjwt:
            boolean flag = false;
            int tipId = 0;
            String code = fundingCodeAt.getText().toString();
            String rcAmount = rcAmountEt.getText().toString();
            if (code == null || "".equals(code)) {
                flag = true;
                tipId = R.string.security_input_first;
            } else if (rcAmount == null || "".equals(rcAmount)) {
                flag = true;
                tipId = R.string.security_rc_amount;
            } else {
                if (code.length() < 6) {
                    flag = true;
                    tipId = R.string.rzrq_text_zjhq_code_illegal;
                }
            }

            if (flag) {
                showMsgDialog(0, getContext().getResources().getString(tipId));
                break;
            }
            if (!isEditTextContentRight(rcAmount)) {
                break;
            }
            requestByStock();

            break;
        case R.id.allow_limit_btn: // 允许融出期限click
        	hideSoftKeyboard(); // 隐藏软键盘
            
        	String tempStockCode = fundingCodeAt.getText().toString();
        	// The term dialog opens only for a code of exactly six characters. Otherwise a toast
        	// asks for the security first.
        	if (tempStockCode.length() == 6) {
        		showChoiceDialog(arg0.getId());
			}else {
				ToastUtil.makeText(getContext(),
						getContext().getResources().getString(R.string.stock_input_first), 3000, 1).show();
			}
			break;
        case R.id.default_limit_btn: // 限价类型 click
        	hideSoftKeyboard(); // 隐藏软键盘
            
        	// Limit types need at least one committed term, unless functionType is 10000, where
        	// init already filled the list.
        	if ( allowLimitsStr=="" &&functionType!=10000) {
        		ToastUtil.makeText(getContext(),
        				"请先选择允许融出期限", 3000, 1).show();
			}else {
				showChoiceDialog(arg0.getId());
			}
			break;
        }
    }

    @Override
    public void onFinishInflate() {
        init();
        super.onFinishInflate();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        initSoftKeyBoard();
        controller.resume();
    }

    /**
     * 列表项点击
     */
    @Override
    public void onItemClick(AdapterView<?> view, View arg1, int arg2, long arg3) {

        String stockCode = null;
        if (view == historyListView) {
            if (controller.getSearchLogListAdapter() == null) {
                return;
            }
            StockListItem stock = controller.getSearchLogListAdapter().getItem(arg2);
            stockCode = stock.stockCode;
            saveCodeToSeachLog(EQBasicStockInfo.converter(stock));
        } else if (view == listview) {
            stockCode = model.getValueById(arg2, ID_STOCK_CODE);// 取列表中证券代码列
        } else {
            if (controller.getStockListAdapter() == null) {
                return;
            }
            StockListItem stock = controller.getStockListAdapter().getItem(arg2);
            stockCode = stock.stockCode;
            EQBasicStockInfo stockInfo = EQBasicStockInfo.converter(stock);
            saveCodeToSeachLog(stockInfo);
            MiddlewareProxy.updateStockInfoToDb(stockInfo);
        }

        handleCode(stockCode, HANDLER_SET_CODE_FROM_LIST);
    }

    @Override
    public void onRemove() {
        super.onRemove();
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        controller.destroy();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();

        if (view == fundingCodeAt) {
            fundingCodeAt.requestFocus();
        }

        if (view == historyListView) {
            if (MotionEvent.ACTION_MOVE == action) {
                hideSoftKeyboard();
            }
        }
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        if (arg0 != null && arg0.getValueType() == 0) {
            String stockCode = (String) arg0.getValue();
            Message msg = Message.obtain();
            msg.what = HANDLER_SET_CODE_FROM_LIST;
            msg.obj = stockCode;
            mhandler.sendMessage(msg);
        } else if (arg0 != null && arg0.getValueType() == 5) {
            MenuListViewWeituo.MenuItemData fv = (MenuListViewWeituo.MenuItemData) arg0.getValue();
            if (3151 == fv.frameId) {
                changeToCjWeituoPage();
            }
        } else if (arg0 != null && arg0.getValueType() == 21) {
            Object value = arg0.getValue();
            if (value instanceof EQBasicStockInfo) {
                stockInfo = (EQBasicStockInfo) value;
                Message msg = Message.obtain();
                msg.what = HANDLER_SET_EDIT_CODE;
                msg.obj = stockInfo.mStockCode;
                mhandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void request() {

        if (!(AppContext.getInstance()).getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            sendRefreshRequest();
        }
    }

    /**
     * The refresh request is buffered with an empty body under the current frame id.
     */
    public void sendRefreshRequest() {
        MiddlewareProxy.addRequestToBuffer(currentFrameId, 20387, getInstanceId(), "");
    }

    /**
     * The dialog listener used by the single-choice limit dialog. It updates the chosen index and,
     * for limit types, asks again for the code's data.
     */
    public class ButtonOnClick implements DialogInterface.OnClickListener {

        public static final int DEFAULT_LIMIT_ID = 2;

        public static final int ALLOW_LIMIT_ID = 1;

        /**
         * 所选择的下标
         */
        public int index;

        /**
         * 按钮的标识
         */
        public int type;

        public ButtonOnClick(int index, int type) {
            this.index = index;
            this.type = type;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dialog button constants such as BUTTON_POSITIVE are negative, so this check keeps
            // only item taps, whose which value is the item index.
            if (which >= 0) {
                this.index = which;
                switch (type) {
                case ALLOW_LIMIT_ID:
                    allowLimitIndex = this.index;
                    allowLimitBtn.setText(allowLimits[allowLimitIndex]);
                    break;
                case DEFAULT_LIMIT_ID:
                    defaultLimitIndex = this.index;
                    // The index is applied to the static list, so the dialog must have been built
                    // from the same defaultLimits. A new request is sent only when the field holds
                    // a six-character code.
                    defaultLimitBtn.setText(defaultLimits[defaultLimitIndex]);
                    // 限价类型发生改变的时候 重新请求
                    String zqdmsequest = fundingCodeAt.getText().toString();
                    if(null != zqdmsequest && zqdmsequest.length() == 6){
                        requestEditStockCode(zqdmsequest);
                    }
                    break;
                }
            }

        }
    }

    /**
     * Runs the form's state changes on its looper. Each case sets the code field before calling
     * requestEditStockCode, because that request reads the field.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CHANGE_TO_CJWEITUO_PAGE:
                // 切换到出借委托
                allowLimitLayout.setVisibility(View.GONE);
                defaultLimitLayout.setVisibility(View.GONE);
                rcLimitLayout.setVisibility(View.VISIBLE);
                appointNumberLayout.setVisibility(View.VISIBLE);
                currentFrameId = 3151;
                break;
            case HANDLER_SET_CODE_FROM_LIST:
                // A full clear, then leaving search mode with focus moved to the amount field,
                // then the new code and a request.
                clear(true);
                setCtrlVisibility(true);
                if (fundingCodeAt != null) {
                    fundingCodeAt.setText((String) msg.obj);
                }
                requestEditStockCode((String) msg.obj);
                break;
            case HANDLER_AUTO_SEARCH:
                // Keeps the typed code (clear with false) and leaves search mode before
                // requesting.
                if (isInputCodeSearch) {
                    stockName.setText("");
                }
                clear(false);
                hideSoftKeyboard();
                setCtrlVisibility(true);
                requestEditStockCode((String) msg.obj);
                break;
            case HANDLER_CLEAR_DATA: // 清空数据
                clear(true);
                break;
            case HANDLER_SET_EDIT_CODE: // 设置证券
                // Unlike the list case, this sets the code without clearing the form or changing
                // which layout is visible.
                if (fundingCodeAt != null) {
                    fundingCodeAt.setText((String) msg.obj);
                    requestEditStockCode((String) msg.obj);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * 多项选择 显示对话框
     * */
    public void showChoiceDialog(int id) {
    	//允许融出期限
        if (id==R.id.allow_limit_btn) {
            post(new Runnable() {
                @Override
                public void run() {
                	final boolean[] temp = new boolean[allowLimitsChecks.length];
                	for (int i = 0; i < allowLimitsChecks.length; i++) {
                		if (allowLimitsChecks[i]) {
                			temp[i] = true;
                		}else {
                			temp[i] = false;
                		}
					}
                	
                    AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                    alert.setTitle("请选择");
                    alert.setMultiChoiceItems(allowLimits, temp,
                            new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    temp[which] = isChecked;
                                }
                            });

                    alert
                            .setPositiveButton(getContext().getResources().getString(R.string.button_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // On confirm, the copy becomes the committed checks,
                                            // and both static limit arrays are rebuilt from the
                                            // checked terms in term order. For example, checks
                                            // {true, false, true, false, false} give defaultLimits
                                            // {allowLimits[0], allowLimits[2]} and the matching
                                            // values. The chosen limit type and the rate are then
                                            // reset.
                                            allowLimitsChecks = temp;
                                            int length = 0;
                                            // 融出限价赋值
                                            for (int i = 0; i < temp.length; i++) {
                                                if (temp[i]) {
                                                    length++;
                                                }
                                            }
                                            defaultLimits = new String[length];
                                            defaultLimitValues = new int[length];
                                            int index = 0;
                                            for (int i = 0; i < temp.length; i++) {
                                                if (temp[i]) {
                                                    defaultLimits[index] = allowLimits[i];
                                                    defaultLimitValues[index++] = allowLimitsValues[i];
                                                }
                                            }

                                            defaultLimitIndex=-1;
                                            
                                            defaultLimitBtn.setText("");
                                            rcTipRateTv.setText("");
                                            
                                            dialog.cancel();
                                        }
                                    })
                            .setNegativeButton(getContext().getResources().getString(R.string.button_cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                    
                    // Both buttons call cancel, so this listener runs after confirm, after cancel
                    // and after a back press. It rebuilds the button text from the committed
                    // checks, for example "A;C" when terms A and C are checked.
                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
		                    allowLimitsStr = "";
                            for (int i = 0; i < allowLimitsChecks.length; i++) {
                                if (allowLimitsChecks[i]) {
                                	allowLimitsStr += (allowLimitsStr=="" ? allowLimits[i]:(";" + allowLimits[i]));
                                }
                            }
                            allowLimitBtn.setText(allowLimitsStr);
						}
					});
                    
                    alert.show();
                }
            });
        } else if (id == R.id.default_limit_btn && defaultLimits != null) {
            // Uses the shared click listener, so the chosen index goes to defaultLimitIndex and
            // triggers a new request.
            post(new Runnable() {
				
				@Override
				public void run() {
			        Dialog dialog = DialogFactory.createSingleChoiceDialog(getContext(), null,
			        		RzrqJcYxWeituo.defaultLimits, null, defaultLimitIndex, defaultLimitOnClick);
			        dialog.show();
				}
			});
		}
    }

    /**
     * Returns without a dialog only when both caption and content are null. The dialog is built
     * inside a posted runnable, so it runs on the view's thread.
     */
    public void showDialog(StuffTextStruct tips) {
        final String title = tips.getCaption();
        final String content = tips.getContent();
        if (title == null && content == null)
            return;
        post(new Runnable() {
            public void run() {
                String okStr = getResources().getString(R.string.ok_str);
                String cancelStr = getResources().getString(R.string.button_cancel);
                final HexinDialog dialog = DialogFactory.createConfirmDialog(getContext(), title, content,
                        cancelStr, okStr);
                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// Confirming sends a further request with an empty body under the current
                    	// frame id, then queues a full clear of the form. Cancel only closes the
                    	// dialog.
                    	MiddlewareProxy.request(currentFrameId, 20393, getInstanceId(), "");
                        mhandler.sendEmptyMessage(HANDLER_CLEAR_DATA);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
        
    }
    /**
     * Shown at once instead of posted, so it must be called on the UI thread, as the click and
     * validation paths are.
     */
    public void showMsgDialog(int screenStyle, String msg) {
        HexinDialog dialog = DialogFactory.createTipDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msg, "确定");
        dialog.show();
    }
}
