/*
 * A floating order panel for US stocks: it collects a price and a quantity, enables the order
 * button only when both are valid, and sends the order through a presenter. The two input watchers
 * store the latest text in mStockPrice and mOrderNum, ask the presenter whether the pair is valid,
 * and have it recompute the estimated trade amount. The presenter answers through setViewData and
 * the setFlashOrder* setters, which fill the fields again and so fire the watchers once more.
 * setOrderViewType must run after inflation and before the panel is used, because it sets
 * mOrderType (1 buy, 2 sell), applies the theme and builds the custom keyboard. The buy button's
 * clickable flag is shared state: the keyboard's action key and its theme callback both read it.
 */
package com.evtanix.android.weituo.flashorder;

import android.content.Context;
import android.text.Editable;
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
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.CbasTracker;
import unnamed.FlashOrderPresenter;
import unnamed.StringUtils4;
import unnamed.WeituoAccount2;

/**
 * 美股快速交易view
 */

public class FlashTradeUSStockView extends FlashOrderBaseView implements View.OnClickListener {
    /**
     * Close icon; only its image is themed here, while clicks are taken by mCloseLayout around it.
     */
    public ImageView mCloseImageView;

    public View mCloseLayout;

    public TextView mPriceSubTextView;

    public TextView mPriceAddTextView;

    public Button mBuyButton;

    public Button mCancelButton;

    public TextView mAllChiCang;

    public TextView mHalfChicang;

    public TextView mOneThirdChicang;

    public TextView mOneFourChicang;

    public TextView mTwoThirdChicang;

    public TextView mStockInfoTextView;

    public TextView mAccountInfoTextView;

    public EditText mPriceEditText;

    public EditText mOrderNumberEditText;

    public TextView mCouldBuyTextView;

    public ImageView mAccountTypeImageView;

    /**
     * Built again on every setOrderViewType call, so methods that use it null-check it in case the
     * order type has not been set yet.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * Set and cleared only by mKeyBoardListener and returned by isKeyboardShow.
     */
    public boolean isShowKeyboard = false;

    /**
     * Created with this view as soon as the object exists, so it is available before
     * onFinishInflate and before any setter call.
     */
    public FlashOrderPresenter mFlashOrderPresenter = new FlashTradeHKStockPresenter(this);

    /**
     * 可买卖数量
     */
    public int couldOrder;

    /**
     * Text of the last could-buy or could-sell value with its final character removed; couldOrder
     * is parsed from it when it is an integer.
     */
    public String couldVolume;

    /**
     * 价格加减单位
     */
    public double mPriceChangeUnitValue = 0.01;

    /**
     * Latest price text, written only by the price watcher; it is the price that gets submitted,
     * not a re-read of the field.
     */
    public String mStockPrice;

    /**
     * Latest quantity text, written only by the quantity watcher; it stays null until that field
     * first changes.
     */
    public String mOrderNum;

    /**
     * Declared as a Button but used only as a label for the estimated trade amount; setViewData
     * shows or hides it and resizes it to fit.
     */
    public Button mTradeMoneyTextView;

    public FlashTradeUSStockView(Context context) {
        super(context);
    }

    public FlashTradeUSStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashTradeUSStockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Looks up every child by id and wires one shared click listener, so the inflated layout must
     * contain all of these ids or the casts and setters below fail.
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
        // 先置为不可以点击状态
        mBuyButton.setClickable(false);
        mPriceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every price change, including ones made in code by setText: it saves the
            // text, toggles the order button, and refreshes the estimate.
            @Override
            public void afterTextChanged(Editable s) {
                mStockPrice = s.toString();

                // Validity is judged against the quantity saved by the other watcher, so changing
                // either field re-checks both values.
                if (mFlashOrderPresenter.judgeInputDataValid(mStockPrice, mOrderNum)) {
                    changeOrderBtnVisible(true);
                } else {
                    changeOrderBtnVisible(false);
                }
                // 买入可查询买入股数
                if (mOrderType == 1 && !TextUtils.isEmpty(s)) {
                    // Only a buy panel with a non-empty price asks for a new could-buy amount;
                    // sell panels and empty prices skip the request.
                    mFlashOrderPresenter.handleRequestCouldBuyNum(mStockPrice);
                }
                // 设置预估交易金额
                mFlashOrderPresenter.handleCaluateTradeMoney(mStockPrice, mOrderNum);
            }
        });
        mOrderNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Same flow as the price watcher, but a quantity change never asks for a new could-buy
            // amount.
            @Override
            public void afterTextChanged(Editable s) {
                mOrderNum = s.toString();
                if (mFlashOrderPresenter.judgeInputDataValid(mStockPrice, mOrderNum)) {
                    changeOrderBtnVisible(true);
                } else {
                    changeOrderBtnVisible(false);
                }
                // 设置预估交易金额
                mFlashOrderPresenter.handleCaluateTradeMoney(mStockPrice, mOrderNum);
            }
        });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    public void setFlashOrderNumber(String flashOrderNumber) {
        mOrderNumberEditText.setText(flashOrderNumber);
        setSelection(mOrderNumberEditText);
    }

    @Override
    public void setFlashOrderPrice(String flashOrderPrice) {
        // An empty or non-numeric price is ignored and the field keeps its current text, which
        // also keeps the watcher from firing.
        if (!TextUtils.isEmpty(flashOrderPrice)) {
            if (StringUtils4.isNumeric(flashOrderPrice)) {
                mPriceEditText.setText(flashOrderPrice);
                setSelection(mPriceEditText);
            }
        }
    }

    @Override
    public void setOrderViewType(int orderViewType) {
        mOrderType = orderViewType;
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
     * A new keyboard is created and registered on each call; the price and quantity fields are
     * each bound to it through an EditState.
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // 注册普通价格输入框的editstate
        HexinCommonSoftKeyboard.EditState priceEditState = new HexinCommonSoftKeyboard.EditState(mPriceEditText,
                        11);
        mSoftKeyboard.registerEditState(priceEditState);
        // 注册买入数量输入框的editstate
        HexinCommonSoftKeyboard.EditState numEditState = new HexinCommonSoftKeyboard.EditState(mOrderNumberEditText,
                        10);
        mSoftKeyboard.registerEditState(numEditState);
        // 设置键盘监听
        mSoftKeyboard.setKeyBoardStateListener(mKeyBoardListener);
        // 提供点击了键盘按键的监听器，用作键盘上的快捷入口的点击监听回调
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            @Override
            public void onHexinSpecialKey(int specialKeyCode, View view, int[] keyCodes) {
                if (specialKeyCode == -60001) {
                    // 仓位监听
                    mFlashOrderPresenter.changeOrderNum("" + couldOrder, 4);
                } else if (specialKeyCode == -60000) {
                    mFlashOrderPresenter.changeOrderNum("" + couldOrder, 3);
                } else if (specialKeyCode == -60002) {
                    mFlashOrderPresenter.changeOrderNum("" + couldOrder, 5);
                } else if (specialKeyCode == -60004) {
                    mFlashOrderPresenter.changeOrderNum("" + couldOrder, 6);
                } else if (specialKeyCode == -60003) {
                    mFlashOrderPresenter.changeOrderNum("" + couldOrder, 7);
                }
                // Tracking runs for every special key, but sendCbasInfoByKeycode only logs the
                // five shortcut codes.
                sendCbasInfoByKeycode(specialKeyCode);
            }

            @Override
            public void onHexinImeAction(int keyCode, View view) {
                // Key code -101 submits the order only while the buy button is clickable, so the
                // keyboard follows the same validity gate as a tap on the button.
                if (-101 == keyCode) {
                    if (mBuyButton.isClickable()) {
                        mFlashOrderPresenter.handleOrderEvent(mStockInfo.mStockCode, mStockPrice, mOrderNum,
                                        mOrderType);
                    }
                }
            }
        };
        // 提供快捷入口主题改变接口回调
        HexinCommonSoftKeyboard.KeyboardThemeCallback callback = new HexinCommonSoftKeyboard.KeyboardThemeCallback() {

            @Override
            public int getViewTextColor(int keyId) {
                if (100001 == keyId) {
                    if (mBuyButton.isClickable()) {
                        return ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor);
                    } else {
                        return ThemeManager.getColor(getContext(), R.color.key_label_textcolor);
                    }
                }
                return -1;
            }

            @Override
            public int getViewBackgoundColor(int keyId) {
                return -1;
            }

            @Override
            public int getViewBackgoundDrawableRes(int keyId) {
                if (100001 == keyId) {
                    if (mBuyButton.isClickable()) {
                        if (mOrderType == 1) {
                            return ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
                        } else {
                            return ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg);
                        }
                    } else {
                        return ThemeManager.getDrawableRes(getContext(), R.drawable.key_drawable_bg);
                    }
                }
                return -1;
            }
        };
        // 设置监听接口
        mSoftKeyboard.setHexinListener(listener);
        // 设置快捷入口主题
        mSoftKeyboard.setKeyboardChangeListener(callback);
        // The finished keyboard is passed to MiddlewareProxy after both listeners are attached.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);

    }

    /**
     * Both fields use IME_ACTION_DONE with a buy or sell label; any order type other than 1 gets
     * the sell label.
     */
    private void initImeInfo() {
        mPriceEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mOrderNumberEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        if (mOrderType == 1) {

            mPriceEditText.setImeActionLabel(
                            getResources().getString(R.string.wt_menu_mairu),
                            EditorInfo.IME_ACTION_DONE);

            mOrderNumberEditText.setImeActionLabel(
                            getResources().getString(R.string.wt_menu_mairu),
                            EditorInfo.IME_ACTION_DONE);
        } else {
            mPriceEditText.setImeActionLabel(
                            getResources().getString(R.string.wt_menu_maichu),
                            EditorInfo.IME_ACTION_DONE);

            mOrderNumberEditText.setImeActionLabel(
                            getResources().getString(R.string.wt_menu_maichu),
                            EditorInfo.IME_ACTION_DONE);
        }
    }

    /**
     * Null-guarded because initThemeView calls changeOrderBtnVisible, and so this method, before
     * the first keyboard has been built.
     */
    private void notifySoftKeyEvent(int event) {
        // 通知主题变化
        if (mSoftKeyboard != null) {
            mSoftKeyboard.notifySoftKey(event);
        }
    }

    /*
     * 键盘显示及隐藏的监控
     */
    public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {

        @Override
        public void onKeyBoardShow(int keyType, View view) {
            isShowKeyboard = true;
            mFlashOrderPresenter.handleKeyBoardShow(getContext());
            String prefix = getCbasPrefix();
            if (view == mPriceEditText) {
                CbasTracker.logStockEventWithSwitch(1,
                                prefix + "price.input", mStockInfo, false);
            } else if (view == mOrderNumberEditText) {
                CbasTracker.logStockEventWithSwitch(1,
                                prefix + "number.input", mStockInfo, false);

            }
        }

        @Override
        public void onKeyBoardDismiss(int keyType, View view) {
            if (mSoftKeyboard != null && mSoftKeyboard.isKeyboardShown()) {
                // 拦截时直接返回，不通知主页面关闭
                return;
            }
            isShowKeyboard = false;
            mFlashOrderPresenter.handleKeyBoardHide(getContext());
        }
    };


    @Override
    public boolean isKeyboardShow() {
        return isShowKeyboard;
    }

    @Override
    public void hideKeyboard() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    @Override
    public void setStockInfo(EQBasicStockInfo mEqBasicStockInfo, int orderType, WeituoAccount2 mWeituoAccount2) {
        if (mEqBasicStockInfo != null) {
            mStockInfo = mEqBasicStockInfo;
            mFlashOrderPresenter.getOrderBaseDataMap(mEqBasicStockInfo, getContext(), mOrderType, orderType,
                            mWeituoAccount2);
            mAccountTypeImageView.setBackgroundResource(R.drawable.us);
        } else {
            showAlertDialog(
                            getResources().getString(
                                            R.string.flash_order_stock_error),
                            0);
        }

    }

    @Override
    public void setViewData(HashMap<String, String> viewMap) {
        if (viewMap == null || viewMap.isEmpty()) {
            return;
        }
        // The price step is recomputed every time a price arrives, even when the field already had
        // text and was not overwritten.
        if (viewMap.containsKey("price")) {
            if (TextUtils.isEmpty(mPriceEditText.getText().toString())) {
                // 只制单一次
                mPriceEditText.setText(viewMap.get("price"));
            }
            setSelection(mPriceEditText);
            mPriceChangeUnitValue = FlashTradeHSStockPresenter.setAddAndSubButtonText(
                            viewMap.get("price"));

        }
        if (viewMap.containsKey("couldbuy")) {
            if (!TextUtils.isEmpty(viewMap.get("couldbuy"))) {
                // Drops the last character before parsing, e.g. "1200x" gives couldVolume "1200"
                // and couldOrder 1200; if the rest is not an integer, couldOrder keeps its earlier
                // value.
                couldVolume = viewMap.get("couldbuy").substring(0,
                                viewMap.get("couldbuy").length() - 1);
                if (StringUtils4.isInteger(couldVolume)) {
                    couldOrder = Integer.valueOf(couldVolume);
                }
                // The colored span covers index 2 up to one before the end of the formatted text,
                // e.g. a 10-character string colors characters 2 through 8.
                String buyStr = String.format(getResources().getString(
                                R.string.weituo_could_buy),
                                viewMap.get("couldbuy"));
                mCouldBuyTextView.setText(
                                getSpannbleString(buyStr, 2, buyStr.length() - 1, R.color.new_yellow));
            }
        }
        // Handled after "couldbuy", so when both keys arrive, the sell value is the one that stays
        // in couldVolume, couldOrder and the label.
        if (viewMap.containsKey("couldsale")) {
            if (!TextUtils.isEmpty(viewMap.get("couldsale"))) {
                // The same trimming applies to "couldsale". The formatted sell text is shown in
                // mCouldBuyTextView.
                couldVolume = viewMap.get("couldsale").substring(0,
                                viewMap.get("couldsale").length() - 1);
                if (StringUtils4.isInteger(couldVolume)) {
                    couldOrder = Integer.valueOf(couldVolume);
                }
                String str = String.format(getResources().getString(
                                R.string.weituo_could_sale),
                                viewMap.get("couldsale"));
                mCouldBuyTextView.setText(
                                getSpannbleString(str, 2, str.length() - 1, R.color.new_yellow));
            }
        }
        if (viewMap.containsKey("stocknamecode")) {
            mStockInfoTextView.setText(viewMap.get("stocknamecode"));
        }
        if (viewMap.containsKey("qsnameaccount")) {
            mAccountInfoTextView.setText(viewMap.get("qsnameaccount"));
        }
        // 设置预估交易金额
        if (viewMap.containsKey("trademoney")) {
            if (TextUtils.isEmpty(viewMap.get("trademoney"))) {
                mTradeMoneyTextView.setVisibility(View.GONE);
            } else {
                mTradeMoneyTextView.setVisibility(View.VISIBLE);
                mTradeMoneyTextView.setText(viewMap.get("trademoney"));
                changeViewLayoutWithContent(mTradeMoneyTextView, viewMap.get("trademoney"));
            }
        }
    }

    /**
     * 按内容宽度调整控件宽度
     */
    private void changeViewLayoutWithContent(TextView view, String content) {
        // Width equals measured text width plus both paddings, e.g. 80 px of text with 12 px on
        // each side gives 104 px. The view must already have layout params.
        if (!TextUtils.isEmpty(content)) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = (int) (view.getPaint().measureText(content) + view.getPaddingLeft()
                            + view.getPaddingRight());
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void clearData() {
        mOrderNumberEditText.setText("");
        changeOrderBtnVisible(false);
        mPriceEditText.setText(mPriceEditText.getText().toString());
        setSelection(mPriceEditText);
    }

    @Override
    public void onClick(View v) {
        // 打点
        sendCbasInfoByView(v);

        if (v == mCloseLayout || v == mCancelButton) {
            mFlashOrderPresenter.closeFlashOrderView();
        } else if (v == mPriceSubTextView) {

            // Mode 2 lowers and mode 1 raises the current field text by mPriceChangeUnitValue; the
            // presenter writes the result back through setFlashOrderPrice.
            mFlashOrderPresenter.changeOrderPrice(mPriceEditText.getText().toString(), 2, mPriceChangeUnitValue);
        } else if (v == mPriceAddTextView) {
            mFlashOrderPresenter.changeOrderPrice(mPriceEditText.getText().toString(), 1, mPriceChangeUnitValue);
        } else if (v == mAllChiCang) {
            mFlashOrderPresenter.changeOrderNum("" + couldOrder, 3);
        } else if (v == mHalfChicang) {
            mFlashOrderPresenter.changeOrderNum("" + couldOrder, 4);
        } else if (v == mOneThirdChicang) {
            mFlashOrderPresenter.changeOrderNum("" + couldOrder, 5);
        } else if (v == mOneFourChicang) {
            // Note the mode order: the quarter button uses 7 and the two-thirds button uses 6,
            // matching the keyboard shortcuts.
            mFlashOrderPresenter.changeOrderNum("" + couldOrder, 7);
        } else if (v == mTwoThirdChicang) {
            mFlashOrderPresenter.changeOrderNum("" + couldOrder, 6);
        } else if (v == mBuyButton) {
            // Submits the values saved by the watchers, not the field contents read now.
            mFlashOrderPresenter.handleOrderEvent(mStockInfo.mStockCode, mStockPrice, mOrderNum, mOrderType);
        }
    }

    @Override
    public void changeOrderBtnVisible(boolean visble) {
        if (visble) {
            mBuyButton.setClickable(true);
            mBuyButton.setTextColor(
                            ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor));
            if (mOrderType == 1) {
                mBuyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                                R.drawable.jiaoyi_btn_buy_bg));
            } else if (mOrderType == 2) {
                mBuyButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                                R.drawable.jiaoyi_btn_sale_bg));
            }
        } else {
            mBuyButton.setTextColor(
                            ThemeManager.getColor(getContext(), R.color.flash_order_cancel_text_color));
            mBuyButton.setClickable(false);
            mBuyButton.setBackgroundColor(
                            ThemeManager.getColor(getContext(), R.color.fenshi_tab_color_select));
        }
        // The keyboard is told after the clickable state changes, since its theme callback for key
        // 100001 reads that state.
        notifySoftKeyEvent(800);
    }

    /**
     * Puts the cursor after the last character; a null field or null text is ignored.
     */
    private void setSelection(EditText editText) {
        if (editText != null) {
            Editable editable = editText.getText();
            if (editable != null) {
                String buySelection = editable.toString();
                if (buySelection != null) {
                    Selection.setSelection(editable, buySelection.length());
                }
            }
        }
    }

    @Override
    public void showConfirmDialog(String flashOrderResult, String flashOrderTitle, String nagetiveTxt, String postiveTxt, final int dialgoType) {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = DialogFactory.createMessageDialog(getContext(),
                        flashOrderResult, (CharSequence) flashOrderTitle, postiveTxt, nagetiveTxt);

        Button okBtn = (Button) mDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // Both buttons dismiss the dialog, but only dialog type 8 goes on to the
                // presenter's confirm step.
                if (dialgoType == 8) {
                    mFlashOrderPresenter.handleConfirmEvent(mOrderType);
                }

            }
        });
        Button cancelBtn = (Button) mDialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.show();
    }

    @Override
    public int getCurrentSupportType() {
        if (mFlashOrderPresenter != null) {
            return mFlashOrderPresenter.getCurrentSupportType();
        } else {
            return 3;
        }
    }

    @Override
    public void refreshFlashOrderView() {
        super.refreshFlashOrderView();
        if (mFlashOrderPresenter != null) {
            mFlashOrderPresenter.refreshStockInfo();
        }
    }

    /**
     * Tears down in order: base data, presenter data, the keyboard, then any dialog, and clears
     * mDialog so showConfirmDialog can build a new one.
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
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        clearFocus();
        hideKeyboard();
    }
    /**
     * 初始化主题
     */
    private void initThemeView() {
        // Colors and backgrounds come from ThemeManager; the controls that differ between buy and
        // sell get their backgrounds only for order types 1 and 2.
        setBackgroundColor(
                        ThemeManager.getColor(getContext(), R.color.kline_label_backgroud));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int priceColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        mStockInfoTextView.setTextColor(priceColor);
        mPriceEditText.setTextColor(priceColor);
        mPriceEditText.setHintTextColor(textColor);
        mOrderNumberEditText.setTextColor(priceColor);
        mOrderNumberEditText.setHintTextColor(textColor);
        mAccountInfoTextView.setTextColor(textColor);
        mCouldBuyTextView.setTextColor(textColor);
        mAllChiCang.setTextColor(priceColor);
        mHalfChicang.setTextColor(priceColor);
        mOneFourChicang.setTextColor(priceColor);
        mOneThirdChicang.setTextColor(priceColor);
        mTwoThirdChicang.setTextColor(priceColor);
        // mCouldBuyTextView is colored twice in this method; this later priceColor call is the one
        // that takes effect.
        mCouldBuyTextView.setTextColor(priceColor);
        mTradeMoneyTextView.setTextColor(priceColor);
        mCancelButton.setTextColor(ThemeManager.getColor(getContext(), R.color.flash_order_cancel_text_color));
        mBuyButton.setTextColor(ThemeManager.getColor(getContext(), R.color.flash_order_cancel_text_color));
        findViewById(R.id.line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.feedback_bg));
        mCloseImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.select_heyue_bg));
        // 背景
        mCancelButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_cancel_bg));
        mAllChiCang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        mHalfChicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        mOneFourChicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        mTwoThirdChicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        mOneThirdChicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));

        if (mOrderType == 1) {
            mPriceSubTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_sub_bg));
            mPriceAddTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_add_bg));
            mPriceEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            mOrderNumberEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            mTradeMoneyTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_buy_money_bg));
        } else if (mOrderType == 2) {
            mPriceSubTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sale_sub_bg));
            mPriceAddTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sale_add_bg));
            mPriceEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            mOrderNumberEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            mTradeMoneyTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_sale_money_bg));
        }

        mOrderNumberEditText.setPadding((int) getResources().getDimension(R.dimen.weituo_transaction_input_margin_left), 0, 0, 0);
        // Ends with the disabled button look, so a fresh or re-themed panel needs valid input
        // before it can order.
        changeOrderBtnVisible(false);
    }

    private SpannableStringBuilder getSpannbleString(String content, int start, int end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ThemeManager.getColor(getContext(), color));
        // SPAN_EXCLUSIVE_INCLUSIVE means text inserted right at the end of the range takes the
        // color, while text inserted at its start does not.
        int flag = Spanned.SPAN_EXCLUSIVE_INCLUSIVE;
        builder.setSpan(colorSpan, start, end, flag);
        return builder;
    }

    private void sendCbasInfoByView(View v) {
        // Builds the event name from the shared prefix and a suffix for the tapped control; the
        // order button returns without logging, and any other view would log the bare prefix.
        String prefix = getCbasPrefix();
        if (v == mCloseLayout) {
            // 关闭按钮
            prefix = prefix + "close";
        } else if (v == mCancelButton) {
            // 取消按钮
            prefix = prefix + "quxiao";
        } else if (v == mPriceSubTextView || v == mPriceAddTextView) {
            // 价格加减按钮
            prefix = prefix + "price.spin";
        } else if (v == mAllChiCang) {
            // 全仓
            prefix = prefix + "number.cang100";
        } else if (v == mHalfChicang) {
            // 半仓
            prefix = prefix + "number.cang50";
        } else if (v == mOneThirdChicang) {
            // 1/3仓
            prefix = prefix + "number.cang33";

        } else if (v == mOneFourChicang) {
            // 1/4仓
            prefix = prefix + "number.cang25";
        } else if (v == mTwoThirdChicang) {
            // 2/3仓
            prefix = prefix + "number.cang67";
        } else if (v == mBuyButton) {
            // 买卖button
            return;
        }
        CbasTracker.logStockEventWithSwitch(1,
                        prefix, mStockInfo, false);
    }

    /**
     * 根据键盘按键打点
     *
     * @param keycode
     */
    private void sendCbasInfoByKeycode(int keycode) {
        // Only the five shortcut codes set needCbas; any other special key returns without logging
        // anything.
        boolean needCbas = false;
        String prefix = getCbasPrefix();
        if (keycode == -60001) {
            // 半仓
            prefix = prefix + "input.cang50";
            needCbas = true;
        } else if (keycode == -60000) {
            // 全仓
            prefix = prefix + "input.cang100";
            needCbas = true;
        } else if (keycode == -60002) {
            // 1/3仓
            prefix = prefix + "input.cang33";
            needCbas = true;

        } else if (keycode == -60004) {
            // 2/3仓
            prefix = prefix + "input.cang67";
            needCbas = true;
        } else if (keycode == -60003) {
            // 1/4仓
            prefix = prefix + "input.cang25";
            needCbas = true;
        }

        if (!needCbas) {
            return;
        }
        // Uses the same tracking call as the click path, with "input." suffixes in place of
        // "number.".
        CbasTracker.logStockEventWithSwitch(1,
                        prefix, mStockInfo, false);
    }

}
