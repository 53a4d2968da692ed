package com.evtanix.android.weituo.rzrq;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.WeiTuoCalculateUtil;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.kfsjj.KFSJJList;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import unnamed.KcbPriceLimitManager;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.PageDataHandler;

/**
 * 融资融券交易页面
 */
public class RzrqTransaction extends RelativeLayout implements Component,
        View.OnTouchListener, DataReceiver, View.OnClickListener, ComponentPage,
        AdapterView.OnItemClickListener, StockWDMMView.SelectChangeListener,
        WeiTuoChicangStockList.StockSelectListener, KFSJJList.RepurchaseListener,
        CompoundButton.OnCheckedChangeListener, ComponentContainer,
        RzrqWeituoRecord.ItemClickAction, PageDataHandler, RzrqFinancingMark.ItemClickListener,
        RadioGroup.OnCheckedChangeListener, RzrqDebtQueryPage.OnMqhkItemClickListener,
        RzrqWeituoRecord.ItemMQHQClickListener, StockWDMMView.StockWDMMDataChangeListener {

    public EditText stockVolume;

    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * 记录股票信息
     */
    public EQBasicStockInfo stockInfo = null;

    public TextView couldbuy;

    public MyUIHandler handler;

    public Animation hiddenAnimation;

    public TextView oneFourChiCang;

    public TextView oneThirdChiCang;

    public TextView halfChiCang;

    public TextView allChiCang;

    public LinearLayout cangWeiLayout;

    /**
     * 显示股票名称
     */
    public TextView stockName;

    public EditText stockPrice;

    public Button buyOrSaleButton;

    public Button contentBtn;

    public Button mBtnShijiaWeituo;

    public Button mBtnXianjiaWeituo;

    public Button mStockVolumeAdd;

    public Button mStockVolumeSub;

    public Button content_price_add;

    public Button content_price_sub;

    public CheckBox zdCheckBox;

    /**
     * Picks buy or sell drawables throughout initTheme, and which maximum the position keys
     * divide.
     */
    public boolean isBuyState;
    /**
     * 是否显示的是新版界面 1：新版界面
     */
    public int is_jiaoyi_unit_adapter = 1;
    /**
     * 是否显示的是股票列表
     */
    public boolean isShowStockList = false;

    /**
     * 股票列表展示的listview
     */
    public ListView listView;

    /**
     * 刷新按钮
     */
    public Button refreshBtn;

    /**
     * 股票代码输入框
     */
    public AutoCompleteTextView autoStockCode;

    /**
     * 价格与数量输入区域
     */
    public RelativeLayout stockPriceAndstockVolumeLayout;

    public RzrqWeituoRecord rqfzhzListPage;
    /**
     * 盘口信息
     */
    public StockWDMMView stockWDMMView;

    public LinearLayout keepProportionLayout;

    public RelativeLayout debtLayout;

    public TextView promiseMoney;

    public TextView tvkg;

    public TextView tvpm;

    /**
     * 最大可买值
     */
    public String strMaxAvailableBuyValue;

    /**
     * 最大可卖值
     */
    public String strMaxAvailableSellValue;

    /**
     * 是否显示融券卖出提示
     */
    public boolean mIsNeedShowHint;

    public TextView tvSecuritySoldHint;

    /**
     * On page type 2 this is what lets the lower price limit show. It also gates the
     * sold-securities hint.
     */
    public boolean isDbpSellPage;

    /**
     * 1 and 4 are buy pages, 2 and 3 sell pages. Types 1 to 4 can show position buttons, and only
     * type 3 shows the debt area.
     */
    public int pageType;

    public class ErrorInfo {
        public int code;

        public String message;

        public static int getCode(ErrorInfo errorInfo) {
            return errorInfo.code;
        }

        /**
         * Returns the value just stored, so the setter can be used inside an expression.
         */
        public static int setCode(ErrorInfo errorInfo, int code) {
            errorInfo.code = code;
            return code;
        }

        public static String getMessage(ErrorInfo errorInfo) {
            return errorInfo.message;
        }

        /**
         * Like setCode, returns the stored message.
         */
        public static String setMessage(ErrorInfo errorInfo, String message) {
            errorInfo.message = message;
            return message;
        }
    }

    /**
     * 市价委托布局
     */
    public RelativeLayout mRlShijiaLayout;

    /**
     * 跌停价
     */
    public TextView viewMinPrice;

    /**
     * 涨停价
     */
    public TextView viewMaxPrice;

    /**
     * 跌停价
     */
    public String strMinPrice;

    /**
     * 涨停价
     */
    public String strMaxPrice;

    /**
     * 市价开关是否为打开状态
     */
    public boolean mShijiaIsOn = false;

    /**
     * 科创版保护价 默认值
     */
    public boolean mIsKcbProtectPrice;

    public TextView tvTcCode;

    public boolean isSupportTcgl = false;

    public RelativeLayout rlTcxx;

    public TextView tvTcName;

    public boolean isMQHKByHyDateParamListType = false;

    /**
     * 是否隐藏卖券还款的负债布局
     */
    public boolean isMqhkHideDebt = false;


    /**
     * Reads the rzrq switches from config. Each is on only when its value is exactly 10000.
     * Without a FunctionManager all four keep their current values, false by default.
     */
    private void initFunctionManager() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager == null) {
            return;
        }

        isMqhkHideDebt = functionManager.getInt("rzrq_mqhk_hide_debt") == 10000;

        isMQHKByHyDateParamListType = functionManager.getInt("rzrq_mqhk_date_param_list_type") == 10000;

        mIsNeedShowHint = functionManager.getInt("rzrq_securitysold_show_hint") == 10000;

        mIsKcbProtectPrice = functionManager.getInt("is_show_kcb_protect_price_default") == 10000;
    }

    /**
     * @param stockCode
     * @param stockName
     * @param what      void
     * @Function：隐藏键盘,处理股票代码，更新UI
     */

    private void handleCode(String stockCode, String stockName, int what) {
        hideSoftKeyboard();
        // 记录此次选择的股票信息
        stockInfo = new EQBasicStockInfo(null, stockCode, stockName);
        // The tag on the code box holds the same info object as stockInfo, so both always describe
        // one selection.
        autoStockCode.setTag(stockInfo);

        // 刷新五档盘口
        stockWDMMViewRefresh(stockInfo);
        // stockInfo and the quote panel change even for a null code. Only the handler message,
        // which carries the code as obj with the caller's what, needs a code.
        if (stockCode != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = stockCode;
            handler.sendMessage(msg);
        }
    }

    /**
     * 初始化软键盘并注册输入框
     */

    private void initSoftKeyBoard() {
        // A keyboard is built, registered and attached to the page only when there is none or it
        // lost a listener. Otherwise the existing one and its edit states are kept.
        if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
            mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
            HexinCommonSoftKeyboard.EditState editStateCode = new HexinCommonSoftKeyboard.EditState(autoStockCode,
                    0);
            mSoftKeyboard.registerEditState(editStateCode);

            HexinCommonSoftKeyboard.EditState editStatePrice = new HexinCommonSoftKeyboard.EditState(stockPrice,
                    2);
            mSoftKeyboard.registerEditState(editStatePrice);

            HexinCommonSoftKeyboard.EditState editStateVolume = new HexinCommonSoftKeyboard.EditState(stockVolume,
                    3);
            mSoftKeyboard.registerEditState(editStateVolume);


            HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener mSoftKeyboardStateListener =
                    new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
                @Override
                public void onHexinSpecialKey(int key, View edit,
                                              int[] location) {
                }

                @Override
                public boolean onHexinKey(View view, int actionType, KeyEvent event) {
                    return handleOnKeyEvent(view, actionType, event);
                }

                @Override
                public void onHexinFocusChange(View v, boolean hasFocus) {
                    handleOnFocusChangeEvent(v, hasFocus);
                }

                @Override
                public void onHexinClick(View v) {
                    // A click on the code box expands it and opens the search list, the same as
                    // gaining focus does.
                    if (v instanceof EditText) {
                        EditText edit = (EditText) v;
                        if (edit == autoStockCode) {
                            stretchAET();
                            displayListView();
                        }
                    }
                }

                @Override
                public void onHexinImeAction(int actionId, View v) {
                    // 键盘搜索键功能
                    handleOnImeActionEvent(actionId, v);
                }
            };

            mSoftKeyboard.setKeyBoardStateListener(mSoftKeyboardStateListener);
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
        }
    }

    /**
     * 处理焦点改变的事件
     *
     * @param v
     * @param hasFocus
     */
    private void handleOnFocusChangeEvent(View v, boolean hasFocus) {
        // 股票代码输入框获得焦点时展开股票列表
        if (hasFocus && v instanceof EditText) {
            if (v == autoStockCode) {
                final Editable etext = this.autoStockCode.getText();
                if (etext != null) {
                    String text = etext.toString();
                    if (text != null) {
                        // The caret goes to the end of the current code, so typing appends to it.
                        Selection.setSelection(etext, text.length());
                    }
                }
                stretchAET();
                displayListView();
            }
        }
    }

    /**
     * 按仓位比例计算委托数量并填入输入框
     */
    private void handleOnHexinSpecialKeyClickedEvent(int key, View view, int[] location) {
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            int maxAvailable;
            try {
                if (isBuyState) {
                    // parseInt throws NumberFormatException for null, empty or non-numeric text,
                    // so a missing maximum leaves the box unchanged.
                    maxAvailable = Integer.parseInt(strMaxAvailableBuyValue);
                } else {
                    maxAvailable = Integer.parseInt(strMaxAvailableSellValue);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                maxAvailable = -1;
            }
            // -1 doubles as the unknown marker, so a maximum that parses to -1 also leaves the box
            // unchanged. Buy state uses the buy maximum, otherwise the sell maximum.
            if (maxAvailable != -1) {
                edit.setText(String.valueOf(WeiTuoCalculateUtil.cangWeiCalculate(maxAvailable, getUnit(), key,
                        stockInfo, isBuyState)));
            }
        }
    }


    /**
     * 处理按键事件
     */
    private boolean handleOnKeyEvent(View view, int keyCode, KeyEvent keyEvent) {
        boolean res = false;
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // For Back, this result is replaced by hideKeyboard's result. On the code box it is
            // replaced again by setCtrlVisibility(false).
            res = super.onKeyDown(keyCode, keyEvent);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mSoftKeyboard != null) {
                    res = mSoftKeyboard.hideKeyboard();
                    if (mSoftKeyboard.getCurrentEditView() == autoStockCode) {
                        res = setCtrlVisibility(false);
                        handleAutoCodeBack();
                    }
                }
            }
        }
        // Key-up and other actions are not handled and return false.
        return res;
    }


    /**
     * 根据不同的页面发送不同的委托
     */
    private void handleEctrust() {
        // Page types 1 and 4 send a buy, 2 and 3 a sell. Any other type sends nothing.
        if (pageType == 1) {
            requestBuyStock();
        } else if (pageType == 2) {
            requestSaleStock();
        } else if (pageType == 3) {
            requestSaleStock();
        } else if (pageType == 4) {
            requestBuyStock();
        }
    }

    /**
     * 显示跌停价或科创板参考下限
     */
    private void handleDietingText() {
        // On page type 2 the lower limit is shown only for the dbp sell page. A missing
        // viewMinPrice is skipped.
        if ((pageType != 2 || isDbpSellPage) && viewMinPrice != null) {
            String price = strMinPrice;
            String label;
            if (isPriceLimitNeedShow()) {
                //科创板 保护价
                if (!isBuyState) {  // 卖出
                    // Only selling swaps in the sale reference price, and stockInfo must be set
                    // here since its code is read. Buying keeps strMinPrice under the 参考下限 label.
                    price = KcbPriceLimitManager.INSTANCE.getSaleStandPrice(stockInfo.mStockCode, strMinPrice);
                }
                label = "参考下限";
            } else {
                label = "跌停";
            }

            // A price that fails isMaxMinPriceLegal shows as the label followed by "--".
            if (HexinUtils.isMaxMinPriceLegal(price)) {
                viewMinPrice.setText(label + price);
            } else {
                viewMinPrice.setText(label + "--");
            }
        }
    }

    /**
     * 显示涨停价或科创板参考上限
     */
    private void handleZhangtingText() {
        // Unlike the lower limit, the upper limit is shown on every page type.
        if (viewMaxPrice != null) {
            String price = strMaxPrice;
            String label;
            if (isPriceLimitNeedShow()) {
                //科创板 保护价
                if (isBuyState) {   // 买入
                    // Only buying swaps in the buy reference price, and stockInfo must be set
                    // here. Selling keeps strMaxPrice under the 参考上限 label.
                    price = KcbPriceLimitManager.INSTANCE.getBuyStandPrice(stockInfo.mStockCode, strMaxPrice);
                }
                label = "参考上限";
            } else {
                label = "涨停";
            }

            if (HexinUtils.isMaxMinPriceLegal(price)) {
                viewMaxPrice.setText(label + price);
            } else {
                viewMaxPrice.setText(label + "--");
            }
        }
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        // 输入框、按钮初始化皮肤
        int black_text = ThemeManager
                .getColor(getContext(), R.color.text_light_color);
        int dark = ThemeManager
                .getColor(getContext(), R.color.text_dark_color);
        int green = ThemeManager.getColor(getContext(),
                R.color.new_green);
        int red = ThemeManager.getColor(getContext(),
                R.color.new_red);
        int Yellow = ThemeManager.getColor(getContext(),
                R.color.new_yellow);
        // 股票代码输入框，设置背景后恢复原有的paddingLeft
        int pl = autoStockCode.getPaddingLeft();
        autoStockCode.setHintTextColor(black_text);
        autoStockCode.setTextColor(dark);
        if (isBuyState) {
            autoStockCode
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            autoStockCode
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        // Setting a background resource replaces the view's padding with the drawable's own. The
        // saved left padding is put back here, and the other three sides are fixed at 0.
        autoStockCode.setPadding(pl, 0, 0, 0);
        // 股票名称
        stockName.setTextColor(dark);
        // 获得全局参数，用于区分是新版还是老版
        is_jiaoyi_unit_adapter = MiddlewareProxy.getFunctionManager().getInt(
                "is_jiaoyi_unit_adapter", 1);

        // 价格的加减按钮
        if (is_jiaoyi_unit_adapter == 1) {
            setJiaoyiUnitAdapterTheme();
        } else {
            if (isBuyState) {
                content_price_sub
                        .setBackgroundResource(ThemeManager.getDrawableRes(
                                getContext(), R.drawable.jiaoyi_buy_minus_bg));
                content_price_add
                        .setBackgroundResource(ThemeManager.getDrawableRes(
                                getContext(), R.drawable.jiaoyi_buy_plus_bg));
            } else {
                content_price_sub
                        .setBackgroundResource(ThemeManager.getDrawableRes(
                                getContext(), R.drawable.jiaoyi_sale_minus_bg));
                content_price_add
                        .setBackgroundResource(ThemeManager.getDrawableRes(
                                getContext(), R.drawable.jiaoyi_sale_plus_bg));
            }
        }
        if (isBuyState) {
            // The volume buttons, the checkbox and the position buttons may be absent from the
            // layout, so each is checked before styling.
            if (mStockVolumeAdd != null) {
                mStockVolumeAdd.setBackgroundResource(
                        ThemeManager.getDrawableRes(
                                getContext(), R.drawable.add));
            }
            if (mStockVolumeSub != null) {
                mStockVolumeSub.setBackgroundResource(
                        ThemeManager.getDrawableRes(
                                getContext(), R.drawable.sub));
            }
        } else {
            if (mStockVolumeAdd != null) {
                mStockVolumeAdd.setBackgroundResource(
                        ThemeManager.getDrawableRes(
                                getContext(), R.drawable.sale_add));
            }
            if (mStockVolumeSub != null) {
                mStockVolumeSub.setBackgroundResource(
                        ThemeManager.getDrawableRes(
                                getContext(), R.drawable.sale_sub));
            }
        }
        // 可买可卖
        couldbuy.setTextColor(Yellow);
        if (zdCheckBox != null) {
            zdCheckBox.setTextColor(Yellow);
        }

        // 涨跌停
        viewMinPrice.setTextColor(green);
        viewMaxPrice.setTextColor(red);

        // 数量输入框
        int spl = autoStockCode.getPaddingLeft();
        stockVolume.setHintTextColor(black_text);
        stockVolume.setTextColor(dark);
        stockVolume.setPadding(spl, 0, 0, 0);

        // 价格输入框
        stockPrice.setHintTextColor(black_text);
        stockPrice.setTextColor(dark);
        if (isBuyState) {
            stockVolume
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_input_buy_bg));

            buyOrSaleButton
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_btn_buy_bg));

            stockPrice
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_input_buy_bg));

            contentBtn
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_input_buy_bg));

            mBtnShijiaWeituo
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_btn_buy_bg));

            mBtnXianjiaWeituo
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_btn_buy_bg));
        } else {
            stockVolume
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_input_sale_bg));
            buyOrSaleButton
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_btn_sale_bg));
            stockPrice
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_input_sale_bg));
            contentBtn
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_input_sale_bg));
            mBtnShijiaWeituo
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_btn_sale_bg));
            mBtnXianjiaWeituo
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_btn_sale_bg));
        }
        // 列表界面
        LinearLayout stockSearch = (LinearLayout) findViewById(R.id.stock_search);
        stockSearch.setBackgroundColor(ThemeManager.getColor(
                getContext(), R.color.global_bg));
        TextView tip = (TextView) stockSearch.findViewById(R.id.tip);
        tip.setTextColor(dark);
        tip.setBackgroundResource(ThemeManager
                .getDrawableRes(getContext(),
                        R.drawable.jiaoyi_fenlei_title_bar_bg));
        listView.setDivider(new ColorDrawable(ThemeManager
                .getColor(getContext(), R.color.list_divide_color)));
        // setDivider takes the divider height from the drawable's intrinsic height, and a
        // ColorDrawable has none. So the 1px height must be set after the divider, not before it.
        listView.setDividerHeight(1);

        listView.setSelector(ThemeManager.getDrawableRes(getContext(),
                R.drawable.list_item_pressed_bg));
        refreshBtn
                .setBackgroundResource(ThemeManager.getDrawableRes(
                        getContext(), R.drawable.refresh_button_img));

        RelativeLayout content_layout = (RelativeLayout) findViewById(R.id.content_layout);
        if (content_layout != null) {
            // 内容层
            content_layout.setBackgroundColor(ThemeManager.getColor(
                    getContext(), R.color.global_bg));
        }
        ((RelativeLayout) findViewById(R.id.content_stock))
                .setBackgroundColor(ThemeManager.getColor(getContext(),
                        R.color.global_bg));
        contentBtn.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        // This runs after the buy/sell branch above, so contentBtn always ends up with the
        // round-rectangle background whatever isBuyState is.
        contentBtn.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));

        if (promiseMoney != null) {
            promiseMoney.setTextColor(dark);
        }

        if (tvkg != null) {
            tvkg.setTextColor(Yellow);
        }
        if (tvpm != null) {
            tvpm.setTextColor(Yellow);
        }

        if (rqfzhzListPage != null) {
            rqfzhzListPage.initTheme();
        }


        // The TC area is styled only when supported and rlTcxx exists. tvTcName and tvTcCode are
        // then expected to be non-null.
        if (isSupportTcgl) {
            if (rlTcxx != null) {
                if (isBuyState) {
                    rlTcxx.setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_input_buy_bg));

                } else {
                    rlTcxx.setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_input_sale_bg));

                }
                tvTcName.setTextColor(black_text);
                tvTcCode.setTextColor(dark);
            }
        }
        if (tvSecuritySoldHint != null) {
            tvSecuritySoldHint.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        }

        // 仓位按钮
        if (allChiCang != null) {
            allChiCang.setTextColor(dark);
            allChiCang.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.flash_trade_chicang_bg));
        }
        if (halfChiCang != null) {
            halfChiCang.setTextColor(dark);
            halfChiCang.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.flash_trade_chicang_bg));
        }
        if (oneThirdChiCang != null) {
            oneThirdChiCang.setTextColor(dark);
            oneThirdChiCang
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(),
                            R.drawable.flash_trade_chicang_bg));
        }
        if (oneFourChiCang != null) {
            oneFourChiCang.setTextColor(dark);
            oneFourChiCang.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.flash_trade_chicang_bg));
        }

        // Only when is_rzrq_show_cang_wei is true do page types 1 to 4 show the position buttons
        // and resize the quote panel to weituo_wudang_height. Other types keep their layout.
        if (getResources().getBoolean(R.bool.is_rzrq_show_cang_wei)) {
            switch (pageType) {
                case 1:
                case 2:
                case 3:
                case 4:
                    cangWeiLayout.setVisibility(View.VISIBLE);
                    LayoutParams wdmmLayoutParams = (LayoutParams) stockWDMMView.getLayoutParams();
                    wdmmLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.weituo_wudang_height);
                    stockWDMMView.setLayoutParams(wdmmLayoutParams);
                    break;
            }
        }
    }

    /**
     * 隐藏股票搜索列表，恢复输入区域
     */
    private void hiddenListView(boolean changeForce) {
        // 先判断是否隐藏了
        if (stockPriceAndstockVolumeLayout.getVisibility() == View.INVISIBLE) {
            // 显示输入模块
            stockPriceAndstockVolumeLayout.setVisibility(View.VISIBLE);
            // 如果开关为开，显示市价委托布局
            if (mShijiaIsOn) {
                mRlShijiaLayout.setVisibility(View.VISIBLE);
            }
            if (keepProportionLayout != null) {
                keepProportionLayout.setVisibility(View.VISIBLE);
            }
            // The debt area comes back only on page type 3, and not when rzrq_mqhk_hide_debt is
            // on.
            if (pageType == 3 && !isMqhkHideDebt) {
                debtLayout.setVisibility(View.VISIBLE);
            }
            if (tvSecuritySoldHint != null && mIsNeedShowHint) {
                // The sold-securities hint comes back only when its config switch is on and this
                // is the dbp sell page.
                if (isDbpSellPage) {
                    tvSecuritySoldHint.setVisibility(View.VISIBLE);
                }
            }
            // Page type 1 keeps stock_list hidden. Only that type gets the refresh button and the
            // record list back, and only while isShowStockList is set.
            if (pageType != 1) {
                RelativeLayout relativeLayout =
                        (RelativeLayout) findViewById(R.id.stock_list);
                relativeLayout.setVisibility(View.VISIBLE);
            }

            if (pageType == 1 && isShowStockList) {
                if (refreshBtn != null) {
                    refreshBtn.setVisibility(View.VISIBLE);
                }
                rqfzhzListPage.setVisibility(View.VISIBLE);
            }

        }

        final LinearLayout llayout = (LinearLayout) findViewById(R.id.stock_search);
        // The input area above is restored even when the search list is already gone; the
        // animation runs only while the list is visible.
        if (llayout.getVisibility() == View.VISIBLE) {// 状态为显示时隐藏
            // hiddenAnimation is shared, so every call replaces its listener. Only the changeForce
            // of the latest call decides whether the volume box gets focus.
            hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The search list becomes GONE only when the animation ends, and focus moves
                    // to the volume box only after that.
                    llayout.setVisibility(View.GONE);
                    if (changeForce) {
                        stockVolume.requestFocus();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

            });
            llayout.startAnimation(hiddenAnimation);
        }
    }

}
