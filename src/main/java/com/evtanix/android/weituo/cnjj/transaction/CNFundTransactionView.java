/*
 * Drives an on-exchange fund trade form in an MVP setup. It collects a six-digit fund code, an
 * amount and an optional unit price, checks them when the trade button is tapped, and passes them
 * to the presenter. The presenter calls back through the contract methods to fill in the name,
 * price, available amount and dialogs. Call setBuilder after inflation, because it writes to views
 * found in onFinishInflate, and before attachment, because the keyboard built in
 * onAttachedToWindow reads the decimal settings it stores. Typing a full code starts a presenter
 * lookup, and any other length clears the form.
 */
package com.evtanix.android.weituo.cnjj.transaction;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.mvp.impl.MBaseMVPViewConstraintLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.dyh.TextLengthWatcher;
import com.evtanix.android.weituo.fundinfo.FundInfoUtil;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.FundExtraAction;
import unnamed.QsInfoManager;
import unnamed.ToastUtil;

/**
 * 场内基金 - 交易界面 View （MVP）
 */
public class CNFundTransactionView extends MBaseMVPViewConstraintLayout<CNFundTransactionContract.Presenter> implements CNFundTransactionContract.View, View.OnClickListener, FundExtraAction {

    /**
     * Stored and returned by the contract's getter and setter; nothing else here reads it.
     */
    public HXUIController mhxuiController;

    /**
     * Copied from FundViewConfig by setBuilder and read only when the keyboard is built, so a
     * change after attachment has no effect until the view is detached and attached again.
     */
    public boolean isTradeVolumeTypePrice = false;
    /**
     * Number of decimal places allowed in the amount and price editors; 0 leaves their input
     * filters untouched.
     */
    public int mTradeVolumeTypePriceDecimalDigits = 0;

    /**
     * Refers to the latest two-button confirm dialog; each showConfirmDialog call replaces it.
     */
    public Dialog confirmDialog;
    /**
     * Shared by the profile-tip dialog in onClick and by showTipDialog, so it refers to whichever
     * of them was shown last.
     */
    public Dialog tipsDialog;
    public HexinCommonSoftKeyboard mSoftKeyboard;

    public EditText fundCode;
    public TextView tvStockName;

    public TextView fundCodeTitle;

    /**
     * Amount editor. Its text must be non-empty before submitting and is sent as the second
     * argument of requestTransaction; its title and hint come from setAmountStr or DisplayTexts.
     */
    public EditText tradePrice;
    /**
     * Optional unit-price editor that the layout may omit, which is why every use checks it for
     * null.
     */
    public EditText et_price;
    public TextView tradeTitle;
    public TextView availableTitle;
    public TextView availableMount;
    public Button tradeBtn;
    public RelativeLayout rlProfileTip;
    public CheckBox cbProfileTip;
    public TextView tvProfileTip;
    /**
     * Container of the price row; its visibility decides whether et_price is checked and sent.
     */
    public View priceGroup;
    /**
     * Set from FundViewConfig.tradeType; isRenGou treats 20 and 2 specially, so clearData also
     * resets the price row for those types.
     */
    public int mTrade_type;

    /**
     * Message resource ids for onClick's checks, assigned only when the config given to setBuilder
     * carries a CheckMessages.
     */
    public FundViewConfig.CheckMessages textCheck;

    public CNFundTransactionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CNFundTransactionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CNFundTransactionView(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 初始化自定义键盘
        initSoftKeyBoard(getContext());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
            mSoftKeyboard = null;
        }
        // Dismisses the dialogs and drops their references. closeDialog only sees dialogs still
        // referenced here.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        if (tipsDialog != null) {
            tipsDialog.dismiss();
            tipsDialog = null;
        }
    }

    @Override
    public void removePresenter() {
        // Forwards the removal to the presenter.
        getPresenter().onRemove();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        initView();
        initTheme();
    }

    /**
     * 初始化自定义键盘
     * @param context 上下文
     */
    private void initSoftKeyBoard(Context context) {
        if (mSoftKeyboard != null) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(context);
        HexinCommonSoftKeyboard.EditState stateCode = new HexinCommonSoftKeyboard.EditState(fundCode, 0);
        mSoftKeyboard.addEditState(stateCode);

        // Type 3 is the default for both money editors; volume-type-price mode switches it to 2
        // and also sets decimal system input types.
        int inputType = 3;
        if (isTradeVolumeTypePrice){
            inputType = 2;
            tradePrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            if (et_price != null) {
                et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }

            // setFilters replaces any filters already on an editor; for example, a digit count of
            // 2 installs a DecimalInputFilter set to 2 places on both editors, while 0 skips this
            // block.
            if (mTradeVolumeTypePriceDecimalDigits != 0) {
                tradePrice.setFilters(new InputFilter[]{new DecimalInputFilter().setDigits(mTradeVolumeTypePriceDecimalDigits)});
                if (et_price != null) {
                    et_price.setFilters(new InputFilter[]{new DecimalInputFilter().setDigits(mTradeVolumeTypePriceDecimalDigits)});
                }
            }
        }

        HexinCommonSoftKeyboard.EditState statePrice = new HexinCommonSoftKeyboard.EditState(et_price, inputType);
        mSoftKeyboard.addEditState(statePrice);

        HexinCommonSoftKeyboard.EditState stateTradePrice = new HexinCommonSoftKeyboard.EditState(tradePrice, inputType);
        mSoftKeyboard.addEditState(stateTradePrice);
    }

    /**
     * Looks up and wires the form views; it runs once per inflation, from onFinishInflate.
     */
    private void initView() {
        fundCodeTitle = (TextView) findViewById(R.id.tv_stock_code_title);
        fundCode = (EditText) findViewById(R.id.et_stock_code);
        // After each edit, a code of exactly six characters asks the presenter for fund
        // information. Any other length calls clearData(false): deleting one digit from "123456"
        // leaves five, which keeps the typed text but resets the name, amount and presenter data.
        fundCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String fundCode = CNFundTransactionView.this.fundCode.getText().toString();
                if (!TextUtils.isEmpty(fundCode) && fundCode.length() == 6) {
                    getPresenter().requestFundInformation(fundCode);
                } else {
                    clearData(false);
                }
            }
        });
        tradeTitle = (TextView) findViewById(R.id.tv_trade_price_title);
        tradePrice = (EditText) findViewById(R.id.et_trade_price);
        availableTitle = (TextView) findViewById(R.id.tv_cn_fund_available_title);
        availableMount = (TextView) findViewById(R.id.tv_cn_fund_available_mount);
        tvStockName = (TextView) findViewById(R.id.tv_stock_name);
        tradeBtn = (Button) findViewById(R.id.btn_cn_fund_trade);
        tradeBtn.setOnClickListener(this);
        rlProfileTip = (RelativeLayout) findViewById(R.id.rl_profile_tip);
        cbProfileTip = (CheckBox) findViewById(R.id.cb_profile_tip);
        tvProfileTip = (TextView) findViewById(R.id.tv_profile_tip);
        tvProfileTip.setOnClickListener(this);

        // The profile-tip row is shown only when this QsInfoManager flag is set; onClick checks
        // the same flag before requiring the box to be ticked.
        if (QsInfoManager.getInstance().showCnjjProfileTip) {
            rlProfileTip.setVisibility(View.VISIBLE);
        }
        // Either of these lookups can return null when the layout has no price row.
        priceGroup = findViewById(R.id.cl_group_wt_price);
        et_price = (EditText) findViewById(R.id.et_wt_price);
        if (et_price != null) {
            et_price.addTextChangedListener(new TextLengthWatcher(et_price, 12));
        }
    }

    /**
     * 初始化主题
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textInputColor = ThemeManager.getColor(getContext(), R.color.text_input_light_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.gray_A3A3A3);

        fundCodeTitle.setTextColor(textDarkColor);
        fundCode.setTextColor(textDarkColor);
        fundCode.setHintTextColor(textInputColor);

        tvStockName.setTextColor(textDarkColor);

        tradeTitle.setTextColor(textDarkColor);
        tradePrice.setTextColor(textDarkColor);
        tradePrice.setHintTextColor(textInputColor);
        if (et_price != null) {
            ColorStateList colorStateList = ThemeManager.getColorStateList(getContext(), R.color.selector_reits_fund_price);
            et_price.setTextColor(colorStateList);
        }
        availableTitle.setTextColor(textLightColor);
        availableMount.setTextColor(textLightColor);
    }

    @Override
    public void clearData(boolean code) {
        if (code) {
            fundCode.setText("");
            fundCode.requestFocus();
            if (mSoftKeyboard != null) {
                mSoftKeyboard.hideSoftKeyboard();
            }
        }
        tvStockName.setText("基金名称");
        // For the two special trade types the price row is cleared and hidden, and the amount
        // title and hint go back to their default strings.
        if (isRenGou()) {
            recoverReitsState();
        }
        tradePrice.setText("");
        // The presenter's own data is cleared after the view fields.
        getPresenter().clearData();
    }

    @Override
    public void clearFundInfo() {
        FundInfoUtil.getInstance().reset();
    }

    private boolean isRenGou() {
        // True only for trade types 20 and 2.
        return mTrade_type == 20 || mTrade_type == 2;
    }
    /**
     * 恢复页面到初始状态
     */
    private void recoverReitsState() {
        setFundPrice("");
        setPriceVisiable(false);
        tradePrice.setHint(getContext().getString(R.string.cnjj_text_rengou_money));
        tradeTitle.setText(getContext().getString(R.string.cnjj_rengou_amount));
    }

    @Override
    public void setFundCode(String fundCode) {
        this.fundCode.setText(fundCode);
    }

    @Override
    public void setFundName(String fundName) {
        tvStockName.setText(fundName);
    }

    @Override
    public String getFundCode() {
        return fundCode.getText().toString();
    }

    @Override
    public HXUIController getHxUiController() {
        return mhxuiController;
    }

    @Override
    public void setHxUiController(HXUIController hxUiController) {
        this.mhxuiController = hxUiController;
    }

    @Override
    public FundExtraAction getFundExtraActionInterface() {
        return this;
    }

    @Override
    public void doOkButtonAction() {
        getPresenter().requestTransactionConfirm("");
    }

    @Override
    public void setAmountStr(String str) {
        tradeTitle.setText(str);
        tradePrice.setHint(getContext().getString(R.string.cnjj_text_rengou_money_format, str));
    }

    @Override
    public void setAvailableText(String availableText) {
        availableMount.setText(availableText);
    }

    @Override
    public void setRiskLevelText(String riskLevelText) {

    }

    @Override
    public void setFundPrice(String price) {
        if (this.et_price != null) {
            this.et_price.setText(price);
        }
    }

    @Override
    public void setPriceVisiable(boolean visiable) {
        if (this.priceGroup != null) {
            this.priceGroup.setVisibility(visiable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showToastTip(String toast) {
        ToastUtil.makeText(getContext(), toast, 2000, 1).show();
    }

    @Override
    public void onClick(View v) {
        if (v == tradeBtn) {
            // The tap is ignored whenever HexinUtils.isDoubleClick returns true.
            if (HexinUtils.isDoubleClick()) {
                return;
            }

            String fundCode = this.fundCode.getText().toString();
            if (TextUtils.isEmpty(fundCode)) {
                // These messages are read from textCheck, so a click needs setBuilder to have
                // supplied CheckMessages first.
                ToastUtil.makeText(getContext(), getResources().getString(this.textCheck.emptyCodeMsg), 2000).show();
                return;
            }
            // Only a too-short code is rejected here; a longer one passes on to the presenter.
            if (fundCode.length() < 6) {
                ToastUtil.makeText(getContext(), getResources().getString(this.textCheck.shortCodeMsg), 2000).show();
                return;
            }
            String fundPrice = tradePrice.getText().toString();
            if (TextUtils.isEmpty(fundPrice)) {
                // The message is built from whatever title is showing, so it names the amount
                // field as set by setAmountStr or setTextShow.
                ToastUtil.makeText(getContext(), getResources().getString(R.string.cnjj_text_rengou_money_format, tradeTitle.getText()), 2000).show();
                return;
            }

            // The price is required only while its row is visible.
            if (priceGroup != null && priceGroup.getVisibility() == View.VISIBLE
                    && et_price != null && TextUtils.isEmpty(et_price.getText().toString())) {
                ToastUtil.makeText(getContext(), getResources().getString(this.textCheck.emptyPriceMsg), 2000).show();
                return;
            }

            // While the flag is on and the box is unticked, a single-button dialog blocks the
            // trade. Its button only dismisses it, so the user must tick the box and tap the trade
            // button again.
            if (QsInfoManager.getInstance().showCnjjProfileTip && !cbProfileTip.isChecked()) {
                String btnText = getResources().getString(R.string.confirm_button);
                String title = getResources().getString(R.string.tip_str);
                String msg = getResources().getString(R.string.cnjj_profile_tip_dialog);
                tipsDialog = DialogFactory.createSingleButtonDialog(getContext(), title, msg, btnText);
                Button okBtn = tipsDialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tipsDialog != null && tipsDialog.isShowing()) {
                            tipsDialog.dismiss();
                        }
                    }
                });
                tipsDialog.show();
                return;
            }
            // Stays null when there is no visible price row, so the presenter can tell "no price"
            // apart from an empty string.
            String fundPriceInput = null;
            if (priceGroup != null && priceGroup.getVisibility() == View.VISIBLE
                    && et_price != null) {
                fundPriceInput = et_price.getText().toString();
            }

            getPresenter().requestTransaction(fundCode, fundPrice, fundPriceInput);

            // The keyboard is hidden only after the request has been handed to the presenter.
            if (mSoftKeyboard != null) {
                mSoftKeyboard.hideSoftKeyboard();
            }
        } else if (v == tvProfileTip) {
            // Tapping the tip text builds a frame-change action carrying a browser entity for the
            // disclosure URL resource and dispatches it through MiddlewareProxy.
            EQAction eqAction = new EQGotoFrameAction(1, 2804);
            String url = getResources().getString(R.string.fund_information_disclosure_url);
            EQGotoParam eqParam = new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity("", url));
            eqAction.setParam(eqParam);
            MiddlewareProxy.executorAction(eqAction);
        }
    }

    @Override
    public void showConfirmDialog(String title, String msg, String nextFlag) {
        String okBtnText = getResources().getString(R.string.label_ok_key);
        String cancelBtnText = getResources().getString(R.string.button_cancel);

        confirmDialog = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) msg, cancelBtnText, okBtnText);
        Button cancel = confirmDialog.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            }
        });
        Button ok = confirmDialog.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().requestTransactionConfirm(nextFlag);
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });
        confirmDialog.show();
    }

    @Override
    public void showTipDialog(String title, String msg) {
        String btnText = getResources().getString(R.string.button_ok);

        tipsDialog = DialogFactory.createSingleButtonDialog(getContext(), title, msg, btnText);
        Button okBtn = tipsDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsDialog != null && tipsDialog.isShowing()) {
                    tipsDialog.dismiss();
                }
            }
        });
        tipsDialog.show();
    }

    @Override
    public void closeDialog() {
        HexinDialog infoDialog = FundInfoUtil.getInstance().getDialog();
        if (infoDialog != null) {
            infoDialog.dismiss();
        }

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
        }
    }

    /**
     * 设置字段组配置
     * @param builder 页面 UI 配置
     */
    public void setBuilder(FundViewConfig builder) {
        isTradeVolumeTypePrice = builder.volumeTypePrice;
        mTradeVolumeTypePriceDecimalDigits = builder.decimalDigits;
        mTrade_type = builder.tradeType;
        FundViewConfig.DisplayTexts display = builder.display;
        if (display != null) {
            this.setTextShow(display);
        }
        FundViewConfig.CheckMessages check = builder.check;
        if (check != null) {
            this.setTextCheck(check);
        }
    }

    private void setTextCheck(FundViewConfig.CheckMessages textCheck) {
        this.textCheck = textCheck;
    }

    /**
     * 设定显示文本
     * @param display 显示文本配置
     */
    private void setTextShow(FundViewConfig.DisplayTexts display) {
        // Each field is a string resource id, applied through the resource-id overloads of setText
        // and setHint.
        this.tradeTitle.setText(display.title);
        this.tradePrice.setHint(display.hint);
        this.availableTitle.setText(display.availableTitle);
        this.tradeBtn.setText(display.buttonText);
    }

    /**
     * 场内基金交易页面 UI 配置包
     */
    public static class FundViewConfig {
        public FundViewConfig.DisplayTexts display;
        public boolean dismissible;
        public boolean showTip;
        public int tradeType;
        public FundViewConfig.CheckMessages check;
        public boolean enabled;
        public boolean volumeTypePrice;
        public int decimalDigits;

        public FundViewConfig setDisplay(@NonNull FundViewConfig.DisplayTexts display) {
            this.display = display;
            return this;
        }

        public FundViewConfig setDismissible(boolean dismissible) {
            this.dismissible = dismissible;
            return this;
        }

        public FundViewConfig setShowTip(boolean showTip) {
            this.showTip = showTip;
            return this;
        }

        public FundViewConfig setTradeType(@NonNull int type) {
            this.tradeType = type;
            return this;
        }

        public FundViewConfig setCheck(@NonNull FundViewConfig.CheckMessages check) {
            this.check = check;
            return this;
        }

        public FundViewConfig setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public boolean editable;

        public FundViewConfig setEditable(boolean editable) {
            this.editable = editable;
            return this;
        }

        /**
         * Sets the mode flag and its digit count together; a count of 0 means initSoftKeyBoard
         * adds no decimal filter.
         */
        public FundViewConfig setVolumeTypePrice(boolean isTradeVolumeTypePrice, int digits){
            this.volumeTypePrice = isTradeVolumeTypePrice;
            this.decimalDigits = digits;
            return this;
        }

        /**
         * String resource ids that setTextShow applies to the amount title, amount hint,
         * available-amount title and trade button.
         */
        public static class DisplayTexts {
            @StringRes
            public int title;
            @StringRes
            public int hint;
            @StringRes
            public int buttonText;
            @StringRes
            public int availableTitle;

            public FundViewConfig.DisplayTexts setTitle(@StringRes int title) {
                this.title = title;
                return this;
            }

            public FundViewConfig.DisplayTexts setHint(@StringRes int hint) {
                this.hint = hint;
                return this;
            }

            public FundViewConfig.DisplayTexts setAvailableTitle(@StringRes int availableTitle) {
                this.availableTitle = availableTitle;
                return this;
            }

            public FundViewConfig.DisplayTexts setButtonText(@StringRes int buttonText) {
                this.buttonText = buttonText;
                return this;
            }
        }

        /**
         * String resource ids for validation messages; onClick reads shortCodeMsg, emptyCodeMsg
         * and emptyPriceMsg from here.
         */
        public static class CheckMessages {
            @StringRes
            public int shortCodeMsg;
            @StringRes
            public int emptyCodeMsg;
            @StringRes
            public int emptyPriceMsg;
            @StringRes
            public int invalidMsg;
            @StringRes
            public int extraMsg;
            @StringRes
            public int extraTipMsg;

            public FundViewConfig.CheckMessages setShortCodeMsg(@StringRes int shortCodeMsg) {
                this.shortCodeMsg = shortCodeMsg;
                return this;
            }

            public FundViewConfig.CheckMessages setEmptyCodeMsg(@StringRes int emptyCodeMsg) {
                this.emptyCodeMsg = emptyCodeMsg;
                return this;
            }

            public FundViewConfig.CheckMessages setEmptyPriceMsg(@StringRes int emptyPriceMsg) {
                this.emptyPriceMsg = emptyPriceMsg;
                return this;
            }

            public FundViewConfig.CheckMessages setInvalidMsg(@StringRes int invalidMsg) {
                this.invalidMsg = invalidMsg;
                return this;
            }

            public FundViewConfig.CheckMessages setExtraMsg(@StringRes int extraMsg) {
                this.extraMsg = extraMsg;
                return this;
            }

            public FundViewConfig.CheckMessages setExtraTipMsg(@StringRes int extraTipMsg) {
                this.extraTipMsg = extraTipMsg;
                return this;
            }
        }
    }
}
