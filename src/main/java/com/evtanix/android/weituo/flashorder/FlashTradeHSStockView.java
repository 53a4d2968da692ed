/*
 * Shows a flash-order panel for buying or selling one stock. It forwards each tap, keystroke and
 * custom-keyboard key to a FlashTradeHSStockPresenter, and it shows the values that come back
 * through setViewData, setFlashOrderPrice, setFlashOrderNumber and changeOrderBtnVisible. The view
 * must be inflated before setOrderViewType runs, because initView (called from onFinishInflate)
 * fills the fields that the theme, IME and keyboard setup then use. Two text watchers copy the
 * price and quantity fields into mStockPrice and mOrderNum. On every edit they re-check validity,
 * enable or disable the order button and ask for a new trade amount. The position-fraction buttons
 * and the matching keyboard keys share the same integer keycodes, so both paths end in
 * handleCangWeiBtn.
 */
package com.evtanix.android.weituo.flashorder;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;

import unnamed.CbasTracker;
import unnamed.DimenUtils;
import unnamed.FlashOrderPresenter;
import unnamed.KCBPriceLimitManger;
import unnamed.MarketUtils;
import unnamed.StockInputHelper;
import unnamed.StringUtils2;
import unnamed.StringUtils4;
import unnamed.WeituoAccount2;

/**
 * The view is its own click listener for every tappable child that initView registers, and onClick
 * tells them apart by identity comparison.
 */
public class FlashTradeHSStockView extends FlashOrderBaseView implements View.OnClickListener {
    public TextView mStockInfoTextView;
    public TextView mAccountInfoTextView;
    public EditText mPriceEditText;
    public EditText mOrderNumberEditText;
    /**
     * Tapping either limit row copies that row's shown value into the price via the presenter.
     * setViewData and the cankao handlers may relabel these rows.
     */
    public View mDieTingLayout;
    public View mZhangTingLayout;
    public TextView mDieTingNameTextView;
    public TextView mZhangTingNameTextView;
    public TextView mDieTingValueTextView;
    public TextView mZhangTingValueTextView;
    /**
     * Holds the formatted could-buy or could-sell text. Its visibility decides whether position
     * buttons do anything, and its text is passed to the presenter when the trade amount is
     * calculated.
     */
    public TextView mCouldBuyTextView;
    public ImageView mCloseImageView;
    public TextView mPriceAddTextView;
    public TextView mPriceSubTextView;
    public TextView mNumberAddTextView;
    public TextView mNumberSubTextView;
    /**
     * Position-fraction buttons; each carries a keycode tag that is set in initView.
     */
    public TextView mAllChiCang;
    public TextView mHalfChicang;
    public TextView mOneFourChicang;
    public TextView mOneThirdChicang;
    public TextView mTwoThirdChicang;
    public Button mBuyButton;
    public Button mCancelButton;
    public View mPriceTipsView;
    public View mCloseLayout;
    /**
     * Expand image for the position area. It is handed to mChicangViewController only when the
     * function config value equals 10000.
     */
    public ImageView tempChiCang;

    public String mStockPrice;//输入框中价格
    public String mOrderNum;//输入框中数量
    /**
     * Numeric part of the could-buy or could-sell value, taken before the trade-unit suffix when
     * there is one. For example, "1200X" with unit "X" gives "1200".
     */
    public String couldVolume;

    /**
     * Set and cleared by mKeyBoardListener and returned by isKeyboardShow.
     */
    public boolean isShowKeyboard = false;
    /**
     * Rebuilt on each setOrderViewType call. Before the first call it is null, and the null checks
     * below turn keyboard calls into no-ops.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;
    public String strDietingPrice;
    public String strZhangtingPrice;
    /**
     * Parsed from couldVolume only when that text is all digits; otherwise it keeps its previous
     * value. It is passed to the presenter as the base for position fractions.
     */
    public long couldOrder;//可买股数
    public Button mTradeMoneyTextView;
    /**
     * Step size for the price +/- buttons. setViewData replaces it with a value derived from the
     * incoming price.
     */
    public double mPriceChangeUnitValue = 0.01;//加减股票价格按钮,对应的股票价格单位

    //是否是科创板，但支持展示“参考限制”字段
    public boolean isKcbSupportShowPriceLimit;
    //是否是创业板，但支持展示“参考限制”字段
    public boolean isCybSupportShowPriceLimit;

    /**
     * Keeps isShowKeyboard in step with the custom keyboard and logs which input field opened it.
     */
    public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {
        @Override
        public void onKeyBoardShow(final int keyboardHeight, View anchorView) {
            isShowKeyboard = true;
            mFlashOrderPresenter.handleKeyBoardShow(getContext());
            String cbasPrefix = getCbasPrefix();
            if (anchorView == mPriceEditText) {
                CbasTracker.logStockEventWithSwitch(1, cbasPrefix + "price.input", mStockInfo, false);
            } else if (anchorView == mOrderNumberEditText) {
                CbasTracker.logStockEventWithSwitch(1, cbasPrefix + "number.input", mStockInfo, false);
            }

        }

        @Override
        public void onKeyBoardDismiss(final int keyboardHeight, View anchorView) {
            // A dismiss callback is ignored while the keyboard still reports itself shown. This
            // keeps isShowKeyboard true and skips the presenter's hide handling until the keyboard
            // is really gone.
            if (mSoftKeyboard != null && mSoftKeyboard.isKeyboardShown()) {
                return;
            }
            isShowKeyboard = false;
            mFlashOrderPresenter.handleKeyBoardHide(getContext());
        }
    };

    /**
     * Created during field initialisation, before any constructor body runs, so the presenter
     * already exists when onFinishInflate calls initView.
     */
    public FlashOrderPresenter mFlashOrderPresenter = new FlashTradeHSStockPresenter(this);

    public FlashTradeHSStockView(Context context) {
        super(context);
    }

    public FlashTradeHSStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashTradeHSStockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Applies theme colours and drawables to every child view. The +/- buttons, inputs and
     * trade-money background depend on mOrderType, so this must run after mOrderType is set.
     */
    private void initThemeView() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.kline_label_backgroud));
        int lightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int darkColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        mStockInfoTextView.setTextColor(darkColor);
        mPriceEditText.setTextColor(darkColor);
        mPriceEditText.setHintTextColor(lightColor);
        mOrderNumberEditText.setTextColor(darkColor);
        mOrderNumberEditText.setHintTextColor(lightColor);
        mDieTingValueTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_green));
        mZhangTingValueTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));

        mAccountInfoTextView.setTextColor(lightColor);
        mCouldBuyTextView.setTextColor(lightColor);
        mAllChiCang.setTextColor(darkColor);
        mHalfChicang.setTextColor(darkColor);
        mOneFourChicang.setTextColor(darkColor);
        mOneThirdChicang.setTextColor(darkColor);
        mTwoThirdChicang.setTextColor(darkColor);
        // This later dark colour replaces the light colour given to the same view a few lines
        // above.
        mCouldBuyTextView.setTextColor(darkColor);
        mTradeMoneyTextView.setTextColor(darkColor);

        mCancelButton.setTextColor(ThemeManager.getColor(getContext(), R.color.flash_order_cancel_text_color));
        mBuyButton.setTextColor(ThemeManager.getColor(getContext(), R.color.flash_order_cancel_text_color));
        findViewById(R.id.line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.feedback_bg));

        mCloseImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.select_heyue_bg));
        mCancelButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_cancel_bg));
        mAllChiCang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        tempChiCang.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_order_chicang_expand));
        mHalfChicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        mOneFourChicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        mTwoThirdChicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        mOneThirdChicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        //1：买入 2：卖出
        if (mOrderType == 1) {
            mPriceSubTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_sub_bg));
            mPriceAddTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_add_bg));
            mNumberSubTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_sub_bg));
            mNumberAddTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_add_bg));
            mPriceEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            mOrderNumberEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            mTradeMoneyTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_buy_money_bg));
        } else if (mOrderType == 2) {
            mPriceSubTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sale_sub_bg));
            mPriceAddTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sale_add_bg));
            mNumberSubTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sale_sub_bg));
            mNumberAddTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sale_add_bg));
            mPriceEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            mOrderNumberEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            mTradeMoneyTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_sale_money_bg));
        }
        mZhangTingLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_zhangting_bg));
        mDieTingLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_zhangting_bg));

        //初始化时显示灰色的
        changeOrderBtnVisible(false);
    }

    /**
     * Children exist only after inflation, so initView is deferred to this point.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        //持仓展开按钮是否显示由配置控制
        tempChiCang = (ImageView) findViewById(R.id.expand_chicang);
        // Only the exact config value 10000 makes the expand image visible and assigns it to the
        // controller; any other value, including the default 0, leaves it alone.
        int need_chiCang = MiddlewareProxy.getFunctionManager().getFunctionValue("is_flash_order_hs_need_chicang", 0);
        if (10000 == need_chiCang) {
            mChicangViewController = tempChiCang;
            mChicangViewController.setVisibility(View.VISIBLE);
        }
        isKcbSupportShowPriceLimit = getResources().getBoolean(R.bool.is_kcb_show_cankao_pricelimit);
        isCybSupportShowPriceLimit = getResources().getBoolean(R.bool.is_cyb_show_cankao_pricelimit);
        int darkColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);

        mCloseImageView = (ImageView) findViewById(R.id.close_imageview);

        mPriceSubTextView = (TextView) findViewById(R.id.content_price_sub);
        mPriceAddTextView = (TextView) findViewById(R.id.content_price_add);
        mNumberSubTextView = (TextView) findViewById(R.id.content_number_sub);
        mNumberAddTextView = (TextView) findViewById(R.id.content_number_add);

        //仓位按钮对应的软键盘键值
        mAllChiCang = (TextView) findViewById(R.id.all_chicang);
        // These tags use the same keycodes that the custom keyboard sends for its position keys.
        // Note that two-thirds is -60004 and one-quarter is -60003, and sendCbasInfoByKeycode
        // relies on the same mapping.
        mAllChiCang.setTag(R.id.tag_cangwei_btn, -60000);
        mHalfChicang = (TextView) findViewById(R.id.half_chicang);
        mHalfChicang.setTag(R.id.tag_cangwei_btn, -60001);
        mOneThirdChicang = (TextView) findViewById(R.id.one_third_chicang);
        mOneThirdChicang.setTag(R.id.tag_cangwei_btn, -60002);
        mTwoThirdChicang = (TextView) findViewById(R.id.two_third_chicang);
        mTwoThirdChicang.setTag(R.id.tag_cangwei_btn, -60004);
        mOneFourChicang = (TextView) findViewById(R.id.one_four_chicang);
        mOneFourChicang.setTag(R.id.tag_cangwei_btn, -60003);

        mBuyButton = (Button) findViewById(R.id.order_button);
        mCancelButton = (Button) findViewById(R.id.cancel_button);

        mStockInfoTextView = (TextView) findViewById(R.id.stock_name_textview);
        mAccountInfoTextView = (TextView) findViewById(R.id.account_textview);
        mPriceEditText = (EditText) findViewById(R.id.stockprice);
        mOrderNumberEditText = (EditText) findViewById(R.id.order_number_text);
        mDieTingNameTextView = (TextView) findViewById(R.id.dieting_textview);
        mDieTingNameTextView.setTextColor(darkColor);
        mZhangTingNameTextView = (TextView) findViewById(R.id.zhangting_textview);
        mZhangTingNameTextView.setTextColor(darkColor);
        mDieTingValueTextView = (TextView) findViewById(R.id.dieting_value);
        mZhangTingValueTextView = (TextView) findViewById(R.id.zhangting_value);
        mCouldBuyTextView = (TextView) findViewById(R.id.could_buy_textview);
        mTradeMoneyTextView = (Button) findViewById(R.id.trade_money);
        mDieTingLayout = findViewById(R.id.dieting_layout);
        mZhangTingLayout = findViewById(R.id.zhangting_layout);
        mCloseLayout = findViewById(R.id.close_layout);
        mPriceTipsView = findViewById(R.id.iv_pricelimit_tips);


        mCloseLayout.setOnClickListener(this);
        mPriceSubTextView.setOnClickListener(this);
        mPriceAddTextView.setOnClickListener(this);
        mNumberSubTextView.setOnClickListener(this);
        mNumberAddTextView.setOnClickListener(this);
        mDieTingLayout.setOnClickListener(this);
        mZhangTingLayout.setOnClickListener(this);
        mAllChiCang.setOnClickListener(this);
        mHalfChicang.setOnClickListener(this);
        mOneFourChicang.setOnClickListener(this);
        mTwoThirdChicang.setOnClickListener(this);
        mOneThirdChicang.setOnClickListener(this);
        mBuyButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mPriceTipsView.setOnClickListener(this);

        // The order button starts unclickable and becomes usable only when
        // changeOrderBtnVisible(true) is called after valid input.
        mBuyButton.setClickable(false);

        mPriceEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mStockPrice = s.toString();
                //当价格非法时，不给出可买 筹码回显为空
                if (StockInputHelper.isInvalidQuantity(mStockPrice)) {
                    mCouldBuyTextView.setVisibility(View.GONE);
                } else {
                    mCouldBuyTextView.setVisibility(View.VISIBLE);
                }
                changeOrderBtnVisible(mFlashOrderPresenter.judgeInputDataValid(mStockPrice, mOrderNum));
                // Only buy orders (type 1) with an accepted price ask for a fresh could-buy count
                // at that price. Sell orders rely on the count given in setViewData.
                if (mOrderType == 1 && !StockInputHelper.isInvalidQuantity(mStockPrice)) {
                    //快速下单
                    mFlashOrderPresenter.handleRequestCouldBuyNum(mStockPrice);
                }
                // Reads mStockInfo.mStockCode, so setStockInfo must have stored a stock before the
                // price field is edited.
                mFlashOrderPresenter.handleCaluateTradeMoney(mStockPrice, mOrderNum, mStockInfo.mStockCode, mCouldBuyTextView.getText().toString(), mPriceChangeUnitValue);
            }
        });
        // setFilters replaces any filters set in the layout, so this DecimalInputFilter is the
        // only filter on the price field.
        mPriceEditText.setFilters(new InputFilter[]{new DecimalInputFilter().setDigits(6)});
        mOrderNumberEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The quantity watcher mirrors the price watcher but does not touch could-buy
                // visibility or request counts.
                mOrderNum = s.toString();

                if (mFlashOrderPresenter.judgeInputDataValid(mStockPrice, mOrderNum)) {
                    changeOrderBtnVisible(true);
                } else {
                    changeOrderBtnVisible(false);
                }
                mFlashOrderPresenter.handleCaluateTradeMoney(mStockPrice, mOrderNum, mStockInfo.mStockCode, mCouldBuyTextView.getText().toString(), mPriceChangeUnitValue);
            }
        });
        // Forces fixed text sizes on the limit labels and values after inflation, overriding the
        // sizes from the layout.
        DimenUtils.INSTANCE.setTextSizeByDimen(getContext(), mDieTingNameTextView, com.evtanix.lib.hxui.R.dimen.hxui_dp_12);
        DimenUtils.INSTANCE.setTextSizeByDimen(getContext(), mZhangTingNameTextView, com.evtanix.lib.hxui.R.dimen.hxui_dp_12);
        DimenUtils.INSTANCE.setTextSizeByDimen(getContext(), mDieTingValueTextView, com.evtanix.lib.hxui.R.dimen.hxui_dp_13);
        DimenUtils.INSTANCE.setTextSizeByDimen(getContext(), mZhangTingValueTextView, com.evtanix.lib.hxui.R.dimen.hxui_dp_13);
    }

    /**
     * Builds the analytics event name by appending a suffix for the tapped view to
     * getCbasPrefix(). Views not listed, such as the quantity +/- buttons and the price-limit tip,
     * log the bare prefix. The order button returns early without logging.
     */
    private void sendCbasInfoByView(final View v) {
        //统计代码，勿删
        String cbasPrefix = getCbasPrefix();
        if (v == mCloseLayout) {
            cbasPrefix += "close";
        } else if (v == mCancelButton) {
            cbasPrefix += "quxiao";
        } else if (v == mPriceSubTextView || v == mPriceAddTextView) {
            cbasPrefix += "price.spin";
        } else if (v == mZhangTingLayout) {
            cbasPrefix += "price.rose";
        } else if (v == mDieTingLayout) {
            cbasPrefix += "price.drop";
        } else if (v == mAllChiCang) {
            cbasPrefix += "number.cang100";
        } else if (v == mHalfChicang) {
            cbasPrefix += "number.cang50";
        } else if (v == mOneThirdChicang) {
            cbasPrefix += "number.cang33";
        } else if (v == mOneFourChicang) {
            cbasPrefix += "number.cang25";
        } else if (v == mTwoThirdChicang) {
            cbasPrefix += "number.cang67";
        } else if (v == mBuyButton) {
            //买入按钮不在此统计
            return;
        }
        CbasTracker.logStockEventWithSwitch(1, cbasPrefix, mStockInfo, false);
    }

    /**
     * Logs only the five position keycodes. For example, -60004 becomes prefix + "input.cang67",
     * matching the two-thirds button tag. Any other keycode returns without logging.
     */
    private void sendCbasInfoByKeycode(final int keycode) {
        //统计代码，勿删
        boolean shouldCbas = true;
        String cbasPrefix = getCbasPrefix();
        if (keycode == -60001) {
            cbasPrefix += "input.cang50";
        } else if (keycode == -60000) {
            cbasPrefix += "input.cang100";
        } else if (keycode == -60002) {
            cbasPrefix += "input.cang33";
        } else if (keycode == -60004) {
            cbasPrefix += "input.cang67";
        } else if (keycode == -60003) {
            cbasPrefix += "input.cang25";
        } else {
            shouldCbas = false;
        }
        if (shouldCbas == false) {
            return;
        }
        CbasTracker.logStockEventWithSwitch(1, cbasPrefix, mStockInfo, false);
    }

    /**
     * 弹出确认框对话框
     *
     * @param title      标题
     * @param content    内容
     * @param btnOkText  确认按钮文字
     * @param btnCanText 取消按钮文字
     */
    @Override
    public void showConfirmDialog(String title, String content, String btnOkText, String btnCanText, final int type) {
        // Only one confirm dialog can be open at a time; while one is showing, further requests
        // are dropped.
        if ((mDialog != null && mDialog.isShowing())) {
            return;
        }
        Context context = getContext();
        // The cancel text is passed before the OK text, which is the argument order this
        // createMessageDialog call uses.
        mDialog = DialogFactory.createMessageDialog(context, title, (CharSequence) content, btnCanText, btnOkText);

        ((Button) mDialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }

                CbasTracker.logStockEventWithSwitch(1, getCbasPrefix() + "ok", mStockInfo, false);
                // Type 8 confirms a normal order and type 9 calls handleTuiShiConfirmEvent. Any
                // other type only dismisses the dialog. The condition-order notification below
                // runs in every case.
                if (type == 8) {
                    mFlashOrderPresenter.handleConfirmEvent(mOrderType);
                } else if (type == 9) {
                    mFlashOrderPresenter.handleTuiShiConfirmEvent();
                }
                notifyConditionOrderShowModel(mStockPrice, mOrderNum);
            }
        });
        ((Button) mDialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.show();
    }



    /**
     * 根据股票信息获取股票的对应的涨停跌停价格
     *
     * @param stockInfo 股票信息
     */
    @Override
    public void setStockInfo(EQBasicStockInfo stockInfo, final int type, WeituoAccount2 account) {
        // A non-null stock is stored before the presenter is asked for order data, because later
        // handlers read mStockInfo. A null stock shows an error alert and leaves the previous
        // stock in place.
        if (stockInfo != null) {
            this.mStockInfo = stockInfo;
            this.mFlashOrderPresenter.getOrderBaseDataMap(stockInfo, getContext(), mOrderType, type, account);
        } else {
            showAlertDialog(getResources().getString(R.string.flash_order_stock_error), 0);
        }
    }


    @Override
    public void onClick(View v) {

        sendCbasInfoByView(v);

        // sendCbasInfoByView runs first, so every tap is logged before it is handled, even taps
        // that are then ignored.
        if (v == mCloseLayout || v == mCancelButton) {
            mFlashOrderPresenter.closeFlashOrderView();
        } else if (v == mPriceSubTextView) {
            // The presenter's direction argument is 2 for subtract and 1 for add, and the current
            // step is mPriceChangeUnitValue.
            mFlashOrderPresenter.changeOrderPrice(mPriceEditText.getText().toString(), 2, mPriceChangeUnitValue);
        } else if (v == mPriceAddTextView) {
            mFlashOrderPresenter.changeOrderPrice(mPriceEditText.getText().toString(), 1, mPriceChangeUnitValue);
        } else if (v == mNumberSubTextView || v == mNumberAddTextView) {
            // Quantity +/- is ignored until a stock is set and its name line has text. This
            // prevents stepping before the panel has been filled.
            if (mStockInfo == null || TextUtils.isEmpty(mStockInfoTextView.getText().toString())) {
                return;
            }
            StockInputHelper.applyQuantity(mOrderNumberEditText, v == mNumberAddTextView, mStockInfo);
        } else if (v == mZhangTingLayout) {
            mFlashOrderPresenter.setOrderPrice(mZhangTingValueTextView.getText().toString());
        } else if (v == mDieTingLayout) {
            mFlashOrderPresenter.setOrderPrice(mDieTingValueTextView.getText().toString());
        } else if (v == mAllChiCang || v == mHalfChicang || v == mOneThirdChicang || v == mOneFourChicang || v == mTwoThirdChicang) {
            // If a button has no Integer tag, keycode stays -1 and is still passed on.
            Object tag = v.getTag(R.id.tag_cangwei_btn);
            int keycode = -1;
            if (tag instanceof Integer) {
                keycode = (int) tag;
            }
            handleCangWeiBtn(keycode);
        } else if (v == mBuyButton) {
            // The same order call is made from the keyboard's order key in initSoftKeyBoard.
            mFlashOrderPresenter.handleOrderEvent(mStockInfo.mStockCode, mStockPrice, mOrderNum, mOrderType);
        } else if (v == mPriceTipsView) {
            KCBPriceLimitManger.INSTANCE.showLimitDialog(getContext());
        }
    }

    /**
     * Does nothing while the could-buy line is hidden, for example while the price is invalid.
     * Otherwise the presenter gets couldOrder, the displayed text, the keycode and whether this is
     * a buy.
     */
    private void handleCangWeiBtn(int keycode) {
        if (mCouldBuyTextView != null && mCouldBuyTextView.getVisibility() == View.VISIBLE) {
            mFlashOrderPresenter.changeOrderNum(couldOrder, mCouldBuyTextView.getText().toString(), keycode, mOrderType == 1);
        }
    }




    /**
     * Order matters here. mOrderType must be set before the theme and IME setup read it, and each
     * call creates and registers a new keyboard.
     */
    @Override
    public void setOrderViewType(int type) {
        this.mOrderType = type;
        initThemeView();
        initImeInfo();
        initSoftKeyBoard();
        if (mOrderType == 1) {
            mBuyButton.setText(R.string.wt_menu_mairu);
            mOrderNumberEditText.setHint(R.string.buy_number_str);
        } else if (mOrderType == 2) {
            mBuyButton.setText(R.string.wt_menu_maichu);
            mOrderNumberEditText.setHint(R.string.sale_number_str);
        }
    }



    /**
     * 隐藏软键盘
     */
    @Override
    public void hideKeyboard() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    /**
     * 软键盘是否显示
     */
    @Override
    public boolean isKeyboardShow() {
        return this.isShowKeyboard;
    }

    /**
     * Unlike the other type checks, every type other than 1 gets the sell label here.
     */
    private void initImeInfo() {
        mPriceEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mOrderNumberEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        if (mOrderType == 1) {
            mPriceEditText.setImeActionLabel(getResources().getString(R.string.wt_menu_mairu), EditorInfo.IME_ACTION_DONE);
            mOrderNumberEditText.setImeActionLabel(getResources().getString(R.string.wt_menu_mairu), EditorInfo.IME_ACTION_DONE);
        } else {
            mPriceEditText.setImeActionLabel(getResources().getString(R.string.wt_menu_maichu), EditorInfo.IME_ACTION_DONE);
            mOrderNumberEditText.setImeActionLabel(getResources().getString(R.string.wt_menu_maichu), EditorInfo.IME_ACTION_DONE);
        }
    }

    /**
     * 初始化软键盘
     */
    private void initSoftKeyBoard() {
        // The price and quantity fields are registered with different EditState codes, so the
        // keyboard can treat each field on its own terms.
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState priceEditState = new HexinCommonSoftKeyboard.EditState(mPriceEditText, 11);
        mSoftKeyboard.registerEditState(priceEditState);
        HexinCommonSoftKeyboard.EditState numberEditState = new HexinCommonSoftKeyboard.EditState(mOrderNumberEditText, 10);
        mSoftKeyboard.registerEditState(numberEditState);
        mSoftKeyboard.setKeyBoardStateListener(this.mKeyBoardListener);
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener keyboardActionListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            @Override
            public void onHexinImeAction(int imeAction, View editState) {
                //软键盘上的下单键
                if (imeAction == -101 && mBuyButton.isClickable()) {
                    mFlashOrderPresenter.handleOrderEvent(mStockInfo.mStockCode, mStockPrice, mOrderNum, mOrderType);
                }
            }

            @Override
            public void onHexinSpecialKey(final int keycode, View view, int[] validIds) {
                // Every special key is passed on to handleCangWeiBtn after logging, including
                // keycodes that sendCbasInfoByKeycode did not log.
                sendCbasInfoByKeycode(keycode);
                handleCangWeiBtn(keycode);
            }
        };
        HexinCommonSoftKeyboard.KeyboardThemeCallback keyboardTheme = new HexinCommonSoftKeyboard.KeyboardThemeCallback() {
            @Override
            public int getViewBackgoundDrawableRes(int viewId) {
                int res = -1;
                // View id 100001 is styled from mBuyButton.isClickable(), matching the button's
                // look in changeOrderBtnVisible. Every other view id gets -1.
                if (viewId == 100001) {
                    if (mBuyButton.isClickable()) {
                        if (mOrderType == 1) {
                            res = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
                        } else {
                            res = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg);
                        }
                    } else {
                        res = ThemeManager.getDrawableRes(getContext(), R.drawable.key_drawable_bg);
                    }
                }
                return res;
            }

            @Override
            public int getViewTextColor(int viewId) {
                int color = -1;
                if (viewId == 100001) {
                    if (mBuyButton.isClickable()) {
                        color = ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor);
                    } else {
                        color = ThemeManager.getColor(getContext(), R.color.key_label_textcolor);
                    }
                }
                return color;
            }

            @Override
            public int getViewBackgoundColor(int viewId) {
                return -1;
            }

        };
        mSoftKeyboard.setHexinListener(keyboardActionListener);
        mSoftKeyboard.setKeyboardChangeListener(keyboardTheme);
        // Registers the new keyboard with the current page through the middleware.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing focus and hiding the keyboard on attach means the panel opens without an input
        // field already active.
        clearFocus();
        hideKeyboard();
    }

    /**
     * 修改交易按钮可用状态
     *
     * @param visible 是否可点击
     */
    @Override
    public void changeOrderBtnVisible(final boolean visible) {
        // The enabled state uses a drawable background chosen by order type; for types other than
        // 1 or 2 only the text colour changes. The disabled state uses a flat colour background.
        if (visible) {
            mBuyButton.setClickable(true);
            mBuyButton.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor));
            if (mOrderType == 1) {
                mBuyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
            } else if (mOrderType == 2) {
                mBuyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
            }
        } else {
            mBuyButton.setTextColor(ThemeManager.getColor(getContext(), R.color.flash_order_cancel_text_color));
            mBuyButton.setClickable(false);
            mBuyButton.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.fenshi_tab_color_select));

        }
        //通知软键盘刷新下单键样式
        notifySoftKeyEvent(800);
    }

    private void notifySoftKeyEvent(final int action) {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.notifySoftKey(action);
        }
    }

    @Override
    public void refreshFlashOrderView() {
        super.refreshFlashOrderView();
        if (mFlashOrderPresenter != null) {
            mFlashOrderPresenter.refreshStockInfo();
        }
    }

    @Override
    public void clearData() {
        // Emptying the quantity fires its watcher, which recomputes validity and the trade amount.
        mOrderNumberEditText.setText("");
        changeOrderBtnVisible(false);
        // Setting the price field to its own text makes its watcher run again. This refreshes
        // could-buy visibility, the could-buy request and the trade amount. The caret is then
        // moved to the end.
        mPriceEditText.setText(mPriceEditText.getText().toString());
        setSelection(mPriceEditText);
    }

    @Override
    public void removeData() {
        // Tears down presenter data, the keyboard and any open dialog. mDialog is set to null so
        // that the next showConfirmDialog builds a new dialog.
        mFlashOrderPresenter.removeData();
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void setViewData(HashMap<String, String> orderInfomap) {
        // Each key is optional; views whose key is missing keep their current content.
        if (orderInfomap == null || orderInfomap.isEmpty()) {
            return;
        }
        if (orderInfomap.containsKey("price")) {
            String stockPrice = orderInfomap.get("price");
            // A price the user has already typed is kept. The step size below is still updated
            // from the incoming price, even when the field was not overwritten.
            if (TextUtils.isEmpty(mPriceEditText.getText().toString())) {
                mPriceEditText.setText(stockPrice);
            }
            setSelection(mPriceEditText);//光标从后面开始
            //根据当前价格获取价格变化单位，设置“+”、“-”按钮显示的单位文案
            mPriceChangeUnitValue = FlashTradeHSStockPresenter.setAddAndSubButtonText(stockPrice);
        }
        String stockCode = orderInfomap.get("stockcode");
        if (orderInfomap.containsKey("dieting")) {
            mDieTingNameTextView.setText("跌停");
            strDietingPrice = orderInfomap.get("dieting");
            mDieTingValueTextView.setText(strDietingPrice);
            // The cankao handler runs after strDietingPrice is stored, because in sell mode it
            // derives the shown value from that price.
            handleCankaoDownPrice(stockCode);
        }
        if (orderInfomap.containsKey("zhangting")) {
            mZhangTingNameTextView.setText("涨停");
            strZhangtingPrice = orderInfomap.get("zhangting");
            mZhangTingValueTextView.setText(strZhangtingPrice);
            handleCankaoTopPrice(stockCode);
        }
        // "lixi" and "fullprice" reuse the limit rows with their own labels. A colour code is
        // applied only when it is all digits, and otherwise the current colour stays.
        if (orderInfomap.containsKey("lixi")) {
            mDieTingNameTextView.setText("利息");
            mDieTingValueTextView.setText(orderInfomap.get("lixi"));
            String color = orderInfomap.get("lixiColor");
            if (StringUtils4.isDigital(color)) {
                mDieTingValueTextView.setTextColor(HexinUtils.getTransformedColor(Integer.parseInt(color), getContext()));
            }
        }
        if (orderInfomap.containsKey("fullprice")) {
            mZhangTingNameTextView.setText("全价");
            mZhangTingValueTextView.setText(orderInfomap.get("fullprice"));
            String color = orderInfomap.get("fullpriceColor");
            if (StringUtils4.isDigital(color)) {
                mZhangTingValueTextView.setTextColor(HexinUtils.getTransformedColor(Integer.parseInt(color), getContext()));
            }
        }
        // For example, couldbuy "1200X" with couldTradeUnit "X" gives couldVolume "1200" and
        // couldOrder 1200. Without a unit, the whole value must be digits for couldOrder to
        // change.
        String couldBuyValue = orderInfomap.get("couldbuy");
        if (!TextUtils.isEmpty(couldBuyValue)) {
            String tradeUnit = orderInfomap.get("couldTradeUnit");
            if (!TextUtils.isEmpty(tradeUnit) && couldBuyValue.contains(tradeUnit)) {
                couldVolume = StringUtils2.substring(couldBuyValue, 0, couldBuyValue.indexOf(tradeUnit));
            } else {
                couldVolume = couldBuyValue;
            }
            // The formatted line uses the full value, unit included. Only couldVolume is used for
            // parsing and for the highlight.
            couldBuyValue = String.format(getResources().getString(R.string.weituo_could_buy), couldBuyValue);
            if (StringUtils4.isDigital(couldVolume)) {
                couldOrder = Long.parseLong(couldVolume);
                // The yellow span covers the first occurrence of couldVolume in the formatted
                // line. For "1200" it spans the 4 characters starting at that index.
                mCouldBuyTextView.setText(getSpannbleString(couldBuyValue, couldBuyValue.indexOf(couldVolume), couldBuyValue.indexOf(couldVolume) + couldVolume.length(), R.color.new_yellow));
            } else {
                mCouldBuyTextView.setText(couldBuyValue);
            }
        }
        // "couldsale" writes to the same fields and the same view as "couldbuy". If both keys are
        // present, the sale values are written last and win.
        String couldSaleValue = orderInfomap.get("couldsale");
        if (!TextUtils.isEmpty(couldSaleValue)) {
            String tradeUnit = orderInfomap.get("couldTradeUnit");
            if (!TextUtils.isEmpty(tradeUnit) && couldSaleValue.contains(tradeUnit)) {
                couldVolume = StringUtils2.substring(couldSaleValue, 0, couldSaleValue.indexOf(tradeUnit));
            } else {
                couldVolume = couldSaleValue;
            }
            couldSaleValue = String.format(getResources().getString(R.string.weituo_could_sale), couldSaleValue);
            if (StringUtils4.isDigital(couldVolume)) {
                couldOrder = Long.parseLong(couldVolume);
                mCouldBuyTextView.setText(getSpannbleString(couldSaleValue, couldSaleValue.indexOf(couldVolume), couldSaleValue.indexOf(couldVolume) + couldVolume.length(), R.color.new_yellow));
            } else {
                mCouldBuyTextView.setText(couldSaleValue);
            }
        }
        if (orderInfomap.containsKey("stocknamecode")) {
            mStockInfoTextView.setText(orderInfomap.get("stocknamecode"));
        }
        if (orderInfomap.containsKey("qsnameaccount")) { //qsNameAccount
            mAccountInfoTextView.setText(orderInfomap.get("qsnameaccount"));
        }
        // An empty amount hides the amount view. A non-empty one shows it and resizes it to fit
        // the text.
        if (orderInfomap.containsKey("trademoney")) { //tradeMoney
            String money = orderInfomap.get("trademoney");
            if (!TextUtils.isEmpty(money)) {
                mTradeMoneyTextView.setVisibility(View.VISIBLE);
                mTradeMoneyTextView.setText(money);
                changeViewLayoutWithContent(mTradeMoneyTextView, money);
            } else {
                mTradeMoneyTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The width is set to the measured text width plus the left and right padding. For example, 80
     * px of text with 12 px of padding on each side gives 104 px. Empty content leaves the layout
     * unchanged.
     */
    private void changeViewLayoutWithContent(final TextView textView, String content) {
        if (!TextUtils.isEmpty(content)) {
            ViewGroup.LayoutParams lps = textView.getLayoutParams();
            lps.width = (int) (textView.getPaint().measureText(content) + textView.getPaddingLeft() + textView.getPaddingRight());
            textView.setLayoutParams(lps);
        }
    }

    @Override
    public int getCurrentSupportType() {
        // Falls back to the base class only when no presenter exists.
        return mFlashOrderPresenter != null ? mFlashOrderPresenter.getCurrentSupportType() : super.getCurrentSupportType();
    }

    @Override
    public void setFlashOrderNumber(String number) {
        mOrderNumberEditText.setText(number);
        setSelection(mOrderNumberEditText);
    }

    @Override
    public void setFlashOrderPrice(String price) {
        // Empty or non-numeric prices are dropped, so the field keeps its current value.
        if (TextUtils.isEmpty(price) || !StringUtils4.isNumerical(price)) {
            return;
        }
        mPriceEditText.setText(price);
        setSelection(mPriceEditText);
    }


    /**
     * Moves the caret to the end of the text, so further typing appends.
     */
    private void setSelection(EditText editText) {
        if (editText != null) {
            Editable editable = editText.getText();
            if (editable != null) {
                String text = editable.toString();
                if (text != null) {
                    Selection.setSelection(editable, text.length());
                }
            }
        }
    }

    /**
     * With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end takes the colour, while text
     * inserted at its start does not.
     */
    private SpannableStringBuilder getSpannbleString(String value, int start, int end, int colorResId) {
        SpannableStringBuilder spannbleString = new SpannableStringBuilder(value);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorResId));
        spannbleString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannbleString;
    }

    /**
     * 科创板/创业板支持展示时，把跌停名称替换成“参考下限”，卖出时显示参考下限价格
     */
    public void handleCankaoDownPrice(String stockCode) {
        // When limits are shown, the row is relabelled and the tip icon appears. For sell orders
        // the value is replaced with the manager's reference lower price, derived from
        // strDietingPrice. Buy orders keep the plain lower limit.
        if (isPriceLimitNeedShow()) {
            mPriceTipsView.setVisibility(View.VISIBLE);
            //把跌停替换成“参考下限”字段
            mDieTingNameTextView.setText("参考下限");
            if (mOrderType == 2) {
                mDieTingValueTextView.setText(KCBPriceLimitManger.INSTANCE.getSaleStandPrice(stockCode, strDietingPrice));
            }
        } else {
            mPriceTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * 科创板/创业板支持展示时，把涨停名称替换成“参考上限”，买入时显示参考上限价格
     */
    public void handleCankaoTopPrice(String stockCode) {
        // Mirrors handleCankaoDownPrice for the upper limit, replacing the value only for buy
        // orders. Both handlers set the tip icon's visibility from the same check, so they agree
        // on it.
        if (isPriceLimitNeedShow()) {
            mPriceTipsView.setVisibility(View.VISIBLE);
            //把涨停替换成“参考上限”字段
            mZhangTingNameTextView.setText("参考上限");
            if (mOrderType == 1) {
                mZhangTingValueTextView.setText(KCBPriceLimitManger.INSTANCE.getBuyStandPrice(stockCode, strZhangtingPrice));
            }
        } else {
            mPriceTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the resource flag for that board is on and mStockInfo belongs to that
     * board. The flags are read in initView.
     */
    private boolean isPriceLimitNeedShow() {
        if (isCybSupportShowPriceLimit && MarketUtils.isCybObject((Object) mStockInfo)) {
            return true;
        }
        if (isKcbSupportShowPriceLimit && MarketUtils.isKcbInfo(mStockInfo)) {
            return true;
        }
        return false;
    }
}
