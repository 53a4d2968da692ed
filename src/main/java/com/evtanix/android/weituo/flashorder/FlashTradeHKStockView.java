/*
 * Backs a flash-order panel in which the user enters a price and a quantity and places or confirms
 * an order. The panel's input is handed to a presenter object. Views are looked up in
 * onFinishInflate, but theme, IME labels and the custom soft keyboard are only set up when
 * setOrderViewType runs, so that call must come before the keyboard or order-type styling is used.
 * Two text watchers cache the price and quantity in mStockPrice and mOrderNum, enable or disable
 * the order button and ask the presenter to recalculate the trade amount. The presenter sends data
 * back through setViewData, setFlashOrderPrice and setFlashOrderNumber. Clicks and keyboard
 * shortcuts are also logged through CbasTracker under the prefix from getCbasPrefix.
 */
package com.evtanix.android.weituo.flashorder;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.evtanix.android.weituo.yyb.AccountHS;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.CbasTracker;
import unnamed.FlashOrderPresenter;
import unnamed.StringUtils4;
import unnamed.WeituoAccount2;

/**
 * 港股闪电下单页面
 */
public class FlashTradeHKStockView extends FlashOrderBaseView implements View.OnClickListener {
    public TextView mPriceSubTextView;    //减号

    public TextView mPriceAddTextView;    //加号
    public TextView mAllChiCang;        //全仓
    public TextView mHalfChicang;        //半仓
    public TextView mOneThirdChicang;    //1/3仓

    public TextView mTwoThirdChicang;    //2/3仓
    public TextView mOneFourChicang;    //1/4仓
    public TextView mStockInfoTextView;    //股票名称代码

    public TextView mAccountInfoTextView;//账号信息

    public TextView mCouldBuyTextView;    //可买数量

    public EditText mPriceEditText;        //价格
    public EditText mOrderNumberEditText;    //股票数量
    public Button mBuyButton;            //买入按钮
    public Button mTradeMoneyTextView;
    public TextView mOneHandValueTextView;    //一手股票的价值
    public ImageView mCloseImageView;            //关闭按钮
    public ImageView mAccountTypeImageView;        //账户类型（港股 标识）
    public Button mCancelButton;        //取消按钮

    /**
     * Holds the last numeric value parsed from the "couldbuy" or "couldsale" entry of setViewData;
     * it stays 0 until one parses. Every position shortcut passes it to the presenter as a string.
     */
    public int couldOrder;    //可买的委托数量
    /**
     * Holds the "couldbuy" or "couldsale" text with its last character removed, kept even when it
     * is not a number.
     */
    public String couldVolume;    //可委托的数量
    /**
     * Written only by the quantity watcher, so it mirrors the quantity field after each edit and
     * is null before the first edit.
     */
    public String mOrderNum;        //委托数量
    /**
     * Written only by the price watcher, so it mirrors the price field after each edit and is null
     * before the first edit.
     */
    public String mStockPrice;        //委托价格
    public HexinCommonSoftKeyboard mSoftKeyboard;    //键盘控件
    /**
     * Set only by mKeyBoardListener and returned by isKeyboardShow.
     */
    public boolean isShowKeyboard = false;    //键盘是否显示，false 不显示
    /**
     * Step used by the price plus and minus buttons. It stays 0.01 until setViewData receives a
     * "price" entry and replaces it with the value from
     * FlashTradeHSStockPresenter.setAddAndSubButtonText.
     */
    public double mPriceChangeUnitValue = 0.01d;
    public View mCloseLayout;

    /**
     * 键盘显示、隐藏监听
     */
    public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {

        // Marks the keyboard as shown, tells the presenter, and logs which of the two input fields
        // got focus, with "price.input" or "number.input" appended to the tracking prefix. Focus
        // on any other view sends no log.
        @Override
        public void onKeyBoardShow(int keyboardType, View focusView) {
            isShowKeyboard = true;
            mFlashOrderPresenter.handleKeyBoardShow(getContext());
            String pagename = getCbasPrefix();
            if (focusView == mPriceEditText) {
                CbasTracker.logStockEventWithSwitch(1,pagename+ "price.input",
                        mStockInfo,false);
            } else if (focusView == mOrderNumberEditText) {
                CbasTracker.logStockEventWithSwitch(1,pagename  + "number.input",
                        mStockInfo,false);
            }
        }

        // Ignores a dismiss callback while mSoftKeyboard still reports itself shown.
        // isShowKeyboard is cleared and the presenter is told only once the keyboard is actually
        // hidden.
        @Override
        public void onKeyBoardDismiss(int keyboardType, View focusView) {
            if(mSoftKeyboard != null && mSoftKeyboard.isKeyboardShown()){
                return;
            }
            isShowKeyboard = false;
            mFlashOrderPresenter.handleKeyBoardHide(getContext());
        }
    };

    /**
     * Created during field initialisation, after the superclass constructor. setStockInfo may
     * replace it. The listeners read this field at call time, so they always reach whichever
     * presenter is current.
     */
    public FlashOrderPresenter mFlashOrderPresenter = new FlashTradeHKStockPresenter(this);

    public FlashTradeHKStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashTradeHKStockView(Context context) {
        super(context);
    }

    public FlashTradeHKStockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 按内容的宽度调整控件宽度
     */
    private void changeViewLayoutWithContent(TextView view,String content){
        // Empty or null content leaves the width unchanged. Otherwise the width becomes the
        // measured text width plus the horizontal padding; for example, 80.6 px of text with 10 px
        // padding on each side is cast to 100 px. The view must already have layout params.
        if(!TextUtils.isEmpty(content)){
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            float measureTextWidth = view.getPaint().measureText(content);
            layoutParams.width = (int)(measureTextWidth+view.getPaddingLeft()+view.getPaddingRight());
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Clears focus and hides the keyboard each time the panel is attached, so no field comes back
     * focused with the keyboard open. Before setOrderViewType has run there is no keyboard yet,
     * and hideKeyboard does nothing.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        clearFocus();
        hideKeyboard();
    }

    /**
     * Only looks up views and wires listeners here; theming waits for setOrderViewType because it
     * depends on mOrderType.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Reads mOrderType, so it is called from setOrderViewType after that field is set.
     * mCouldBuyTextView is coloured twice, and the later dark colour is the one that stays.
     */
    private void initThemeView() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.kline_label_backgroud));
        int mStockInfoHintTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int mStockInfoTextTextColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        mStockInfoTextView.setTextColor(mStockInfoTextTextColor);
        mPriceEditText.setTextColor(mStockInfoTextTextColor);
        mPriceEditText.setHintTextColor(mStockInfoHintTextColor);
        mOrderNumberEditText.setTextColor(mStockInfoTextTextColor);
        mOrderNumberEditText.setHintTextColor(mStockInfoHintTextColor);
        mAccountInfoTextView.setTextColor(mStockInfoHintTextColor);
        mCouldBuyTextView.setTextColor(mStockInfoHintTextColor);
        mAllChiCang.setTextColor(mStockInfoTextTextColor);
        mHalfChicang.setTextColor(mStockInfoTextTextColor);
        mOneFourChicang.setTextColor(mStockInfoTextTextColor);
        mOneThirdChicang.setTextColor(mStockInfoTextTextColor);
        mTwoThirdChicang.setTextColor(mStockInfoTextTextColor);
        mCouldBuyTextView.setTextColor(mStockInfoTextTextColor);
        mTradeMoneyTextView.setTextColor(mStockInfoTextTextColor);
        mCancelButton.setTextColor(ThemeManager.getColor(getContext(), R.color.flash_order_cancel_text_color));
        mBuyButton.setTextColor(ThemeManager.getColor(getContext(), R.color.flash_order_cancel_text_color));
        mOneHandValueTextView.setTextColor(mStockInfoTextTextColor);
        findViewById(R.id.line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.feedback_bg));
        mCloseImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.select_heyue_bg));
        mCancelButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_cancel_bg));
        mAllChiCang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        mHalfChicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        mOneFourChicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        mTwoThirdChicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        mOneThirdChicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        // Only order types 1 and 2 get button and input backgrounds here; any other value keeps
        // whatever the layout declared.
        switch (mOrderType) {
            case 1:
                mPriceSubTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_sub_bg));
                mPriceAddTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_add_bg));
                mPriceEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
                mOrderNumberEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
                mTradeMoneyTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_buy_money_bg));
                break;
            case 2:
                mPriceSubTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sale_sub_bg));
                mPriceAddTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sale_add_bg));
                mPriceEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
                mOrderNumberEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
                mTradeMoneyTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_sale_money_bg));
                break;
        }
        // Applies only a left padding to the quantity field; the other three sides are set to 0.
        mOrderNumberEditText.setPadding((int) getResources().getDimension(R.dimen.weituo_transaction_input_margin_left), 0, 0, 0);
        // Starts the order button in its disabled style until both inputs pass the presenter's
        // validity check.
        changeOrderBtnVisible(false);
    }

    /**
     * 初始化view
     */
    private void initView() {
        mCloseImageView = (ImageView) findViewById(R.id.close_imageview);
        mPriceSubTextView = (TextView) findViewById(R.id.content_price_sub);
        mPriceAddTextView = (TextView) findViewById(R.id.content_price_add);
        mAllChiCang = (TextView) findViewById(R.id.all_chicang);
        mHalfChicang = (TextView) findViewById(R.id.half_chicang);
        mOneThirdChicang = (TextView) findViewById(R.id.one_third_chicang);
        mTwoThirdChicang = (TextView) findViewById(R.id.two_third_chicang);
        mOneFourChicang = (TextView) findViewById(R.id.one_four_chicang);
        mBuyButton = (Button) findViewById(R.id.order_button);
        mCancelButton = (Button) findViewById(R.id.cancel_button);
        mStockInfoTextView = (TextView) findViewById(R.id.stock_name_textview);
        mAccountInfoTextView = (TextView) findViewById(R.id.account_textview);
        mPriceEditText = (EditText) findViewById(R.id.stockprice);

        mOrderNumberEditText = (EditText) findViewById(R.id.order_number_text);
        mCouldBuyTextView = (TextView) findViewById(R.id.could_buy_textview);

        mOneHandValueTextView = (TextView) findViewById(R.id.one_hand_value_textvew);
        mTradeMoneyTextView = (Button) findViewById(R.id.trade_money);
        mAccountTypeImageView = (ImageView) findViewById(R.id.account_type_imageview);
        mCloseLayout = findViewById(R.id.close_layout);
        mCloseLayout.setOnClickListener(this);
        mPriceSubTextView.setOnClickListener(this);
        mPriceAddTextView.setOnClickListener(this);
        mAllChiCang.setOnClickListener(this);
        mHalfChicang.setOnClickListener(this);
        mOneFourChicang.setOnClickListener(this);
        mTwoThirdChicang.setOnClickListener(this);
        mOneThirdChicang.setOnClickListener(this);
        mBuyButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mBuyButton.setClickable(false);

        mPriceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caches the raw text. The validity check below needs both this and mOrderNum,
                // which is null until the quantity field is edited.
                mStockPrice = editable.toString();
                if(mFlashOrderPresenter.judgeInputDataValid(mStockPrice,mOrderNum)){
                    changeOrderBtnVisible(true);
                }else{
                    changeOrderBtnVisible(false);
                }
                // Only order type 1 asks the presenter for a new could-buy count when the price
                // changes, and only when the price is not empty. Order type 2 never requests it
                // from this watcher.
                if(mOrderType == 1 ){
                    if(!TextUtils.isEmpty(editable)){
                        mFlashOrderPresenter.handleRequestCouldBuyNum(mStockPrice);
                    }
                }
                // Called after every price edit, empty text included.
                mFlashOrderPresenter.handleCaluateTradeMoney(mStockPrice,mOrderNum);
            }
        });
        mOrderNumberEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Unlike the price watcher, this one never requests a could-buy count; it only
                // rechecks validity and recalculates the trade amount.
                mOrderNum = editable.toString();
                if(mFlashOrderPresenter.judgeInputDataValid(mStockPrice,mOrderNum)){
                    changeOrderBtnVisible(true);
                }else{
                    changeOrderBtnVisible(false);
                }
                mFlashOrderPresenter.handleCaluateTradeMoney(mStockPrice,mOrderNum);
            }
        });
    }

    /**
     * 根据股票价格、数量，改变btn状态
     */
    @Override
    public void changeOrderBtnVisible(boolean isVisible){
        // Disabling uses setClickable(false), not setEnabled. The IME action and the keyboard
        // theme callback test isClickable, so those three stay in step.
        if (isVisible) {
            mBuyButton.setClickable(true);
            mBuyButton.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor));
            switch (mOrderType) {
                case 1:
                    mBuyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
                    break;
                case 2:
                    mBuyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
                    break;
            }
        } else {
            mBuyButton.setTextColor(ThemeManager.getColor(getContext(), R.color.flash_order_cancel_text_color));
            mBuyButton.setClickable(false);
            mBuyButton.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.fenshi_tab_color_select));
        }
        // Passes code 800 to the keyboard after every state change. Before initSoftKeyBoard has
        // built the keyboard, this does nothing.
        notifySoftKeyEvent(800);
    }

    /**
     * 设置股票基础数据
     *
     * @param stockInfo 股票详细信息
     */
    @Override
    public void setStockInfo(EQBasicStockInfo stockInfo, int supportType, WeituoAccount2 accout) {
        // Support type 5 with an AccountHS account switches to the HS presenter and hides the
        // account-type icon. The switch comes before getOrderBaseDataMap so that the new presenter
        // builds the data. INVISIBLE keeps the icon's space in the layout.
        if (supportType == 5 && accout instanceof AccountHS) {
            mFlashOrderPresenter = new FlashTradeHSStockPresenter(this);
            mAccountTypeImageView.setVisibility(INVISIBLE);
        }
        // A null stockInfo leaves mStockInfo and the presenter untouched and only shows the error
        // alert. The click and IME order paths read mStockInfo.mStockCode.
        if (stockInfo != null) {
            mStockInfo = stockInfo;
            mFlashOrderPresenter.getOrderBaseDataMap(stockInfo, getContext(), mOrderType, supportType, accout);
            mAccountTypeImageView.setBackgroundResource(R.drawable.hk);
        } else {
            showAlertDialog(getResources().getString(R.string.flash_order_stock_error), 0);
        }
    }

    /**
     * 显示构造的数据信息
     */
    @Override
    public void setViewData(HashMap<String, String> map) {

        // Each key is handled independently, so a partial map updates only the views it names.
        if (map == null || map.isEmpty()) {
            return;
        }
        if (map.containsKey("price")) {
            // Fills the price only when the field is empty, so a price already typed or set is
            // kept. The step value below is still recomputed from the map's price either way.
            String price = mPriceEditText.getText().toString();
            if (TextUtils.isEmpty(price)) {
                price = map.get("price");
                mPriceEditText.setText(price);
            }
             mPriceChangeUnitValue = FlashTradeHSStockPresenter.setAddAndSubButtonText(map.get("price"));
            setSelection(mPriceEditText);
        }
        if (map.containsKey("couldbuy") && !TextUtils.isEmpty(map.get("couldbuy"))) {
            // Drops the last character before parsing; for example, "1200x" becomes "1200", and
            // couldOrder becomes 1200. If the rest is not a number, couldOrder keeps its old
            // value.
            couldVolume = map.get("couldbuy").substring(0, map.get("couldbuy").length() - 1);
            if (StringUtils4.isNumber(couldVolume)) {
                couldOrder = Integer.valueOf(couldVolume);
            }
            String str = String.format(getResources().getString(R.string.weituo_could_buy), map.get("couldbuy"));
            // Colours the formatted text from index 2 up to, but not including, its last
            // character. SPAN_EXCLUSIVE_INCLUSIVE lets text later inserted at the span's end take
            // the colour.
            mCouldBuyTextView.setText(getSpannbleString(str, 2, str.length() - 1, R.color.new_yellow));
        }
        // Runs after the "couldbuy" branch, so when both keys are present the "couldsale" values
        // win for couldOrder, couldVolume and the label.
        if (map.containsKey("couldsale") && !TextUtils.isEmpty(map.get("couldsale"))) {
            couldVolume = map.get("couldsale").substring(0, map.get("couldsale").length() - 1);
            if (StringUtils4.isNumber(couldVolume)) {
                couldOrder = Integer.valueOf(couldVolume);
            }
            String str = String.format(getResources().getString(R.string.weituo_could_sale), map.get("couldsale"));
            mCouldBuyTextView.setText(getSpannbleString(str, 2, str.length() - 1, R.color.new_yellow));
        }
        if (map.containsKey("onehandvalue")) {
            String handValue = map.get("onehandvalue");
            // A non-numeric one-hand value leaves the previous label text in place.
            if (StringUtils4.isNumber(handValue)) {
                handValue = String.format(getResources().getString(R.string.one_hand_str), handValue);
                mOneHandValueTextView.setText(handValue);
            }
        }
        if (map.containsKey("stocknamecode")) {
            mStockInfoTextView.setText(map.get("stocknamecode"));
        }
        if (map.containsKey("qsnameaccount")) {
            mAccountInfoTextView.setText(map.get("qsnameaccount"));
        }
        // An empty amount hides the button-styled amount view. A non-empty one shows it and
        // resizes it to fit the text.
        if (map.containsKey("trademoney")) {
            if(TextUtils.isEmpty(map.get("trademoney"))){
                mTradeMoneyTextView.setVisibility(View.GONE);
            }else{
                mTradeMoneyTextView.setVisibility(View.VISIBLE);
                mTradeMoneyTextView.setText(map.get("trademoney"));
                changeViewLayoutWithContent(mTradeMoneyTextView,map.get("trademoney"));
            }
        }
    }

    private SpannableStringBuilder getSpannbleString(String str, int start, int len, int colorId) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        // The end bound is exclusive, so a caller passing str.length() - 1 leaves the final
        // character uncoloured.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorId)), start, len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Both fields use the Done action. Order type 1 labels it with wt_menu_mairu, and every other
     * type uses wt_menu_maichu.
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
     * 初始化键盘
     */
    private void initSoftKeyBoard() {
        // Builds a new keyboard on each call, so calling setOrderViewType again creates and
        // registers a new instance. The EditState numbers 11 and 10 are passed through as they
        // stand.
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState mStockPriceEditState = new HexinCommonSoftKeyboard.EditState(mPriceEditText, 11);
        mSoftKeyboard.registerEditState(mStockPriceEditState);
        HexinCommonSoftKeyboard.EditState mOrderNumberEditState = new HexinCommonSoftKeyboard.EditState(mOrderNumberEditText, 10);
        mSoftKeyboard.registerEditState(mOrderNumberEditState);
        // Routes show and dismiss events to mKeyBoardListener, which keeps isShowKeyboard up to
        // date.
        mSoftKeyboard.setKeyBoardStateListener(mKeyBoardListener);
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener mHexinListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            // Maps the keyboard's position shortcut codes to the same presenter modes the
            // on-screen buttons use. -60000 gives mode 3, like the full-position button; -60001
            // gives mode 4, like the half button; -60002 gives 5, -60004 gives 6 and -60003 gives
            // 7. Any other code changes nothing, though it is still passed to
            // sendCbasInfoByKeycode.
            @Override
            public void onHexinSpecialKey(int mReserveKeyboardKeyCode, View mEntrustEditView, int[] keyArr) {
                // 键盘上的仓位快捷键
                if (mReserveKeyboardKeyCode == -60001) {
                    mFlashOrderPresenter.changeOrderNum(couldOrder + "", 4);
                } else if (mReserveKeyboardKeyCode == -60000) {
                    mFlashOrderPresenter.changeOrderNum(couldOrder + "", 3);
                } else if (mReserveKeyboardKeyCode == -60002) {
                    mFlashOrderPresenter.changeOrderNum(couldOrder + "", 5);
                } else if (mReserveKeyboardKeyCode == -60004) {
                    mFlashOrderPresenter.changeOrderNum(couldOrder + "", 6);
                } else if (mReserveKeyboardKeyCode == -60003) {
                    mFlashOrderPresenter.changeOrderNum(couldOrder + "", 7);
                }
                sendCbasInfoByKeycode(mReserveKeyboardKeyCode);
            }

            // Places the order from the keyboard's action key only while the order button is
            // clickable. It uses the watcher-cached mStockPrice and mOrderNum, not the field text.
            @Override
            public void onHexinImeAction(int actionId, View editView) {
                if (mBuyButton.isClickable()) {
                    mFlashOrderPresenter.handleOrderEvent(mStockInfo.mStockCode, mStockPrice, mOrderNum, mOrderType);
                }
            }

        };

        // Only key 100001 is themed. Its text colour and background follow the order button's
        // clickable state and, for the background, the order type. Returning -1 for every other
        // key and every background colour presumably leaves that styling unchanged.
        HexinCommonSoftKeyboard.KeyboardThemeCallback mKeyboardThemeCallback = new HexinCommonSoftKeyboard.KeyboardThemeCallback() {

            @Override
            public int getViewTextColor(int keyCode) {
                int color = -1;
                switch (keyCode){
                    case 100001:
                        if(mBuyButton.isClickable()){
                            //可以点击
                            color = ThemeManager.getColor(getContext(),R.color.lingzhanggu_select_textcolor);
                        }else{
                            //不可以点击
                            color = ThemeManager.getColor(getContext(),R.color.key_label_textcolor);
                        }
                        break;
                }
                return color;
            }

            @Override
            public int getViewBackgoundColor(int keyCode) {
                return -1;
            }

            @Override
            public int getViewBackgoundDrawableRes(int keyCode) {
                int resId = -1;
                switch (keyCode){
                    case 100001:
                        if(mBuyButton.isClickable()){
                            //可以点击
                            switch (mOrderType) {
                                case 1:
                                    resId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
                                    break;
                                default:
                                    resId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg);
                                    break;
                            }
                        }else{
                            //不可以点击
                            resId = ThemeManager.getDrawableRes(getContext(),R.drawable.key_drawable_bg);
                        }
                        break;
                }
                return resId;
            }
        };
        mSoftKeyboard.setHexinListener(mHexinListener);
        mSoftKeyboard.setKeyboardChangeListener(mKeyboardThemeCallback);
        // Registers the new keyboard with MiddlewareProxy for the current page each time this
        // method runs.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    @Override
    public void hideKeyboard(){
        if(mSoftKeyboard!=null){
            mSoftKeyboard.hideKeyboard();
        }
    }

    /**
     * Null-guarded like hideKeyboard, because changeOrderBtnVisible also runs from initThemeView
     * before initSoftKeyBoard has created the keyboard.
     */
    private void notifySoftKeyEvent(int keyCode){
        if(mSoftKeyboard!=null){
            mSoftKeyboard.notifySoftKey(keyCode);
        }
    }

    /**
     * Tracking is logged before the action, so the close path logs before the presenter closes the
     * panel.
     */
    @Override
    public void onClick(View v) {
        sendCbasInfoByView(v);
        if (v == mCloseLayout || v == mCancelButton) {
            mFlashOrderPresenter.closeFlashOrderView();
        } else if (v == mPriceSubTextView) {
            mFlashOrderPresenter.changeOrderPrice(mPriceEditText.getText().toString(), 2,mPriceChangeUnitValue);
        } else if (v == mPriceAddTextView) {
            mFlashOrderPresenter.changeOrderPrice(mPriceEditText.getText().toString(), 1,mPriceChangeUnitValue);
        } else if (v == mAllChiCang) {
            // The five position buttons pass couldOrder as text together with a mode from 3 to 7.
            // The quarter button uses 7 and the two-thirds button uses 6, the same codes the
            // keyboard shortcuts use.
            mFlashOrderPresenter.changeOrderNum(couldOrder + "", 3);
        } else if (v == mHalfChicang) {
            mFlashOrderPresenter.changeOrderNum(couldOrder + "", 4);
        }else if(v==mOneThirdChicang){
            mFlashOrderPresenter.changeOrderNum(couldOrder + "", 5);
        }else if(v==mOneFourChicang){
            mFlashOrderPresenter.changeOrderNum(couldOrder + "", 7);
        }else if(v==mTwoThirdChicang){
            mFlashOrderPresenter.changeOrderNum(couldOrder + "", 6);
        } else if (v == mBuyButton) {
            // Reads both fields directly rather than the cached mStockPrice and mOrderNum. Unlike
            // the keyboard action, it does not check isClickable itself, but the button does not
            // dispatch clicks while it is unclickable.
            mFlashOrderPresenter.handleOrderEvent(mStockInfo.mStockCode, mPriceEditText.getText().toString(), mOrderNumberEditText.getText().toString(), mOrderType);
        }
    }

    /**
     * Builds the tracking name from the prefix and a shortcut-specific suffix. Codes outside the
     * five shortcuts log nothing.
     */
    private void sendCbasInfoByKeycode(int keycode){
        boolean issend = false;
        String pagename = getCbasPrefix();
        if(keycode == -60001){
            pagename += "input.cang50";
            issend = true;
        }else if(keycode == -60000){
            pagename += "input.cang100";
            issend = true;
        }else if(keycode == -60002){
            pagename += "input.cang33";
            issend = true;
        }else if(keycode == -60004){
            pagename += "input.cang67";
            issend = true;
        }else if(keycode == -60003){
            pagename += "input.cang25";
            issend = true;
        }
        if(issend){
            CbasTracker.logStockEventWithSwitch(1,pagename,
                    mStockInfo,false);
        }
    }

    /**
     * The order button is left out on purpose, as the inline note says. A view that matches none
     * of the branches logs the bare prefix.
     */
    private void sendCbasInfoByView(View v){
        boolean issend = false;
        String pagename = getCbasPrefix();
        if(v==mCloseLayout){
            issend = true;
            pagename += "close";
        }else if(v == mCancelButton){
            issend = true;
            pagename += "quxiao";
        }else if(v == mPriceSubTextView || v==mPriceAddTextView){
            issend = true;
            pagename += "price.spin";
        }else if(v== mAllChiCang){
            issend = true;
            pagename += "number.cang100";
        }else if(v == mHalfChicang){
            issend=true;
            pagename += "number.cang50";
        }else if(v==mOneThirdChicang){
            issend=true;
            pagename += "number.cang33";
        }else if(v==mOneFourChicang){
            issend=true;
            pagename += "number.cang25";
        }else if(v== mTwoThirdChicang){
            issend=true;
            pagename += "number.cang67";
        }else if(v == mBuyButton){
            // 下单按钮不在此处上报
        }else{
            issend = true;
        }

        if(issend){
            CbasTracker.logStockEventWithSwitch(1,pagename,
                    mStockInfo,false);
        }
    }

    @Override
    public boolean isKeyboardShow() {
        return isShowKeyboard;
    }

    /**
     * A price that fails StringUtils4.isPriceValid clears the field. Either way, setText fires the
     * price watcher, which updates mStockPrice, the button state and the trade amount.
     */
    @Override
    public void setFlashOrderPrice(String price) {
        if(StringUtils4.isPriceValid(price)){
            mPriceEditText.setText(price);
        }else{
            mPriceEditText.setText("");
        }
        setSelection(mPriceEditText);
    }

    /**
     * The number is set without validation. The quantity watcher then updates mOrderNum, the
     * button state and the trade amount.
     */
    @Override
    public void setFlashOrderNumber(String num) {
        mOrderNumberEditText.setText(num);
        setSelection(mOrderNumberEditText);
    }

    /**
     * Setting the price field to its own text fires the price watcher again, so validity, the
     * could-buy request and the trade amount are recomputed against the now empty quantity.
     */
    @Override
    public void clearData() {
        mOrderNumberEditText.setText("");
        changeOrderBtnVisible(false);
        mPriceEditText.setText(mPriceEditText.getText().toString());
        setSelection(mPriceEditText);
    }

    /**
     * mOrderType must be set before the three init calls, since each branches on it. Order type 1
     * gets the wt_menu_mairu button label and buy_number_str hint, and order type 2 gets the
     * maichu and sale hint. Any other value keeps the layout's text.
     */
    @Override
    public void setOrderViewType(int orderType) {
        mOrderType = orderType;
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

    @Override
    public void showConfirmDialog(String title, String content, String cancelBtnTxt, String okBtnText, final int type) {
        // A request that arrives while a dialog is showing is dropped rather than queued.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        // The dialog layout must contain ok_btn and cancel_btn, because both are looked up and
        // cast to Button right after creation.
        mDialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) content, okBtnText, cancelBtnTxt);
        ((Button) mDialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // Only dialog type 8 forwards the OK press to the presenter. For every other type,
                // OK just dismisses, the same as cancel.
                if (type == 8) {
                    mFlashOrderPresenter.handleConfirmEvent(mOrderType);
                }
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
     * Releases the presenter, hides the keyboard and dismisses the dialog. mDialog is set to null
     * so the next showConfirmDialog builds a new one.
     */
    @Override
    public void removeData() {
        super.removeData();
        if (mFlashOrderPresenter != null) {
            mFlashOrderPresenter.removeData();
        }
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
        if(mDialog!=null){
            mDialog.dismiss();
            mDialog = null;
       }
    }

    /**
     * Puts the cursor at the end of the text; for example, "12.35" leaves it at position 5. It is
     * called after each programmatic setText.
     */
    private void setSelection(EditText editText){
        if(editText != null) {
            Editable text = editText.getText();
            if(text != null){
                String str = text.toString();
                if(str != null) {
                    Selection.setSelection(text, str.length());
                }
            }
        }
    }

    /**
     * Asks the current presenter, which may be the HS presenter swapped in by setStockInfo, and
     * falls back to the base view only when there is none.
     */
    @Override
    public int getCurrentSupportType() {
        if (mFlashOrderPresenter != null) {
            return mFlashOrderPresenter.getCurrentSupportType();
        } else {
            return super.getCurrentSupportType();
        }

    }

    /**
     * Refreshes the base view first and then asks the current presenter to refresh its stock data.
     */
    @Override
    public void refreshFlashOrderView() {
        super.refreshFlashOrderView();
        if (mFlashOrderPresenter != null) {
            mFlashOrderPresenter.refreshStockInfo();
        }
    }

}
