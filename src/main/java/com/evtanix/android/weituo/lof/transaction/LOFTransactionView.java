/*
 * Implements the screen for entering an LOF fund trade: a six-digit fund code field, a trade
 * volume field, read-only available and risk level rows, and a trade button. A ViewBuilder passed
 * to setBuilder decides the labels and error messages, which rows show, whether volume is a
 * decimal price, and whether volume is capped by the available amount. Typing a full code asks the
 * presenter for fund details, and pressing the button checks the inputs, packs them into an
 * EQBasicStockInfo and hands it to the presenter. The presenter's replies come back through the
 * tip and confirm dialogs. setBuilder must run after inflation and before the button is pressed,
 * and before attachment if the price mode is to reach the keyboard.
 */
package com.evtanix.android.weituo.lof.transaction;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.view.base.mvp.impl.MBaseMVPViewConstraintLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.fund.view.FundInputFundCodeViewHolder;
import com.evtanix.android.weituo.fund.view.FundInputNumViewHolder;
import com.evtanix.android.weituo.fund.view.FundRevealViewHolder;
import com.evtanix.android.weituo.fundinfo.FundInfoUtil;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.Logger2;
import unnamed.FundExtraAction;

/**
 * LOF交易View
 **/
public class LOFTransactionView extends MBaseMVPViewConstraintLayout<LOFTransactionContract.Presenter>
        implements LOFTransactionContract.View, View.OnClickListener, FundExtraAction {

    /**
     * Log tag used when the available or volume text fails to parse in onClick.
     */
    public static final String TAG = LOFTransactionView.class.getSimpleName();

    /**
     * Exact code length that starts a lookup in the watcher and is required on submit.
     */
    public static final int FUND_CODE_LEN = 6;

    /**
     * Configuration filled by chained setters, each returning the same builder; nothing reaches
     * the view until setBuilder reads it.
     */
    public static class ViewBuilder {

        /**
         * String resource ids that setTextShow applies all four of, so each should hold a real id
         * whenever a TextShow is supplied.
         */
        public static class TextShow {

            @StringRes public int titleVolume;

            @StringRes public int hintVolume;

            @StringRes public int buttonText;

            @StringRes public int titleAvailable;

            public TextShow setTitleAvailable(@StringRes int titleAvailable) {
                this.titleAvailable = titleAvailable;
                return this;
            }

            public TextShow setButtonText(@StringRes int buttonText) {
                this.buttonText = buttonText;
                return this;
            }


            public TextShow setHintVolume(@StringRes int hintVolume) {
                this.hintVolume = hintVolume;
                return this;
            }


            public TextShow setTitleVolume(@StringRes int titleVolume) {
                this.titleVolume = titleVolume;
                return this;
            }

        }

        /**
         * Resource ids for onClick toasts: fundCodeError and volumeEmptyError are shown alone,
         * while decimalError and exceedAvailableError are appended into one combined message.
         */
        public static class TextCheck {

            @StringRes
            public int fundCodeError;
            @StringRes
            public int volumeEmptyError;
            @StringRes
            public int decimalError;
            @StringRes
            public int exceedAvailableError;

            public TextCheck setFundCodeError(@StringRes int fundCodeError) {
                this.fundCodeError = fundCodeError;
                return this;
            }

            public TextCheck setVolumeEmptyError(@StringRes int volumeEmptyError) {
                this.volumeEmptyError = volumeEmptyError;
                return this;
            }


            public TextCheck setDecimalError(@StringRes int decimalError) {
                this.decimalError = decimalError;
                return this;
            }


            public TextCheck setExceedAvailableError(@StringRes int exceedAvailableError) {
                this.exceedAvailableError = exceedAvailableError;
                return this;
            }

        }

        public TextShow textShow;

        public TextCheck textCheck;

        /**
         * Mapped to VISIBLE when true and GONE when false for the query button beside the code
         * field.
         */
        public boolean btnQueryVisible;

        /**
         * When true, onClick rejects a volume larger than the number shown in the available row.
         */
        public boolean limitInputTradeVolumeOutOfAvailable;

        public boolean riskLevelVisible;


        /**
         * When true, initSoftKeyBoard switches the volume field to decimal input and keyboard
         * style 2.
         */
        public boolean tradeVolumeTypePrice;

        /**
         * Digits allowed after the point; 0 leaves the volume field without a DecimalInputFilter.
         */
        public int tradeVolumeTypePriceDecimalDigits;

        /**
         * setBuilder skips a null textShow, leaving the current labels as they are.
         */
        public ViewBuilder setTextShow3(@NonNull TextShow val) {
            this.textShow = val;
            return this;
        }

        public ViewBuilder setTextCheck3(@NonNull TextCheck val) {
            this.textCheck = val;
            return this;
        }

        public ViewBuilder setLimitInputTradeVolumeOutOfAvailable(boolean limit) {
            limitInputTradeVolumeOutOfAvailable = limit;
            return this;
        }

        public ViewBuilder setRiskLevelVisible(boolean riskLevelVisible) {
            this.riskLevelVisible = riskLevelVisible;
            return this;
        }

        public ViewBuilder setBtnQueryVisible(boolean btnQueryVisible) {
            this.btnQueryVisible = btnQueryVisible;
            return this;
        }

        /**
         * Both values are set together because the digit count only matters in price mode.
         */
        public ViewBuilder setTradeVolumeTypePrice(boolean tradeVolumeTypePrice, int tradeVolumeTypePriceDecimalDigits) {
            this.tradeVolumeTypePrice = tradeVolumeTypePrice;
            this.tradeVolumeTypePriceDecimalDigits = tradeVolumeTypePriceDecimalDigits;
            return this;
        }
    }

    /**
     * Copied from the builder in setBuilder and read later in initSoftKeyBoard.
     */
    public int mTradeVolumeTypePriceDecimalDigits;


    public boolean isTradeVolumeTypePrice;

    public boolean isLimitInputTradeVolumeOutOfAvailable;

    /**
     * Must be non-null before the trade button is pressed, since onClick throws otherwise.
     */
    public ViewBuilder.TextCheck mTextCheck;

    public Button mBtnTrade;

    public FundInputFundCodeViewHolder mFund;

    public FundInputNumViewHolder mTradeVolume;

    public FundRevealViewHolder mAvailable;

    public FundRevealViewHolder mRiskLevel;

    public TextWatcher mFundCodeTextWatcher;

    /**
     * Created on attach and released and nulled on detach, so it exists only while attached;
     * hideSoftKeyboard tolerates null.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    public HXUIController mhxuiController;


    public LOFTransactionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the child layouts into holders and wires the listeners; every holder field stays null
     * until this runs, so setBuilder and the setters depend on it.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mBtnTrade = (Button) findViewById(R.id.btn_ok);
        mBtnTrade.setOnClickListener(this);

        mAvailable = new FundRevealViewHolder(findViewById(R.id.content_available));
        // The title and value of the available row are both drawn in the same gray.
        mAvailable.mTVTitle.setTextColor(getContext().getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_gray_a3a3a3));
        mAvailable.mTVVolume.setTextColor(getContext().getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_gray_a3a3a3));

        mRiskLevel = new FundRevealViewHolder(findViewById(R.id.content_risk_level));
        mRiskLevel.mTVTitle.setText(R.string.fund_risk_level_title);

        mTradeVolume = new FundInputNumViewHolder(findViewById(R.id.content_trade_volume));
        mFund = new FundInputFundCodeViewHolder(findViewById(R.id.content_fund));
        mFundCodeTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing the fifth digit calls clearData(false), wiping name, volume,
                // risk and available while keeping the code, because clearing the code here would
                // fire this watcher again; the sixth digit triggers the presenter lookup and hides
                // the keyboard.
                if (mFund.mETStockCode.getText() != null) {
                    String fundCode = mFund.mETStockCode.getText().toString();
                    if (fundCode.length() == FUND_CODE_LEN) {
                        getPresenter().requestFundInformation(fundCode);
                        hideSoftKeyboard();
                    } else {
                        clearData(false);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        };
        mFund.mETStockCode.addTextChangedListener(mFundCodeTextWatcher);
        mFund.mBtnQuery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().gotoFundInformationListPage();
            }
        });
        // Returning false leaves the touch unconsumed, so children still receive it after the
        // keyboard is hidden.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
    }

    @Override
    public void setRiskLevelText(String text) {
        mRiskLevel.mTVVolume.setText(text);
    }

    @Override
    public void setRiskLevelVisibility(int visibility) {
        ((RecyclerView.ViewHolder) mRiskLevel).itemView.setVisibility(visibility);
    }

    @Override
    public void setAvailableText(String availableText) {
        this.mAvailable.mTVVolume.setText(availableText);
    }

    /**
     * Price mode is copied first but only takes effect when initSoftKeyBoard runs on attach; the
     * text parts are applied only when non-null.
     */
    @Override
    public void setBuilder(@NonNull ViewBuilder builder) {
        this.isTradeVolumeTypePrice = builder.tradeVolumeTypePrice;
        this.mTradeVolumeTypePriceDecimalDigits = builder.tradeVolumeTypePriceDecimalDigits;

        if (null != builder.textShow) {
            setTextShow(builder.textShow);
        }
        if (null != builder.textCheck) {
            setTextCheck(builder.textCheck);
        }
        // Visibility flags are always applied, so a builder with a false flag hides its row.
        this.isLimitInputTradeVolumeOutOfAvailable = builder.limitInputTradeVolumeOutOfAvailable;
        setRiskLevelVisibility(getVisibility(builder.riskLevelVisible));
        setBtnQueryVisibility(getVisibility(builder.btnQueryVisible));

    }

    /**
     * Setting the text fires the code watcher, so a six-character code starts a lookup at once;
     * the cursor is then moved to the end.
     */
    @Override
    public void setFundCode(String fundCode) {
        mFund.mETStockCode.setText(fundCode);
        if (!TextUtils.isEmpty(fundCode)) {
            mFund.mETStockCode.setSelection(fundCode.length());
        }
    }

    @Override
    public FundExtraAction getFundExtraActionInterface() {
        return this;
    }

    @Override
    public void setFundName(String fundName) {
        mFund.mTVStockName.setText(fundName);
    }


    /**
     * The keyboard is built here instead of in onFinishInflate so that a builder set in between
     * can choose the volume field's style.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initSoftKeyBoard(getContext());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Guard for a click that arrives before setBuilder has supplied a TextCheck.
                if (mTextCheck == null) {
                    throw new NullPointerException("TextCheck must not be null!");
                }
                //防止连点
                if (HexinUtils.isDoubleClick()) {
                    return;
                }
                hideSoftKeyboard();
                // The inputs are read after the keyboard is hidden, and the name comes from the
                // label filled by setFundName.
                String fundCode = mFund.mETStockCode.getText().toString();
                String fundName = mFund.mTVStockName.getText().toString();
                String tradeVolume = mTradeVolume.mETInput.getText().toString();
                // isFundCodeAvailable returns true for an empty code or one of the wrong length,
                // which is the case that shows the error here.
                if (isFundCodeAvailable(fundCode)) {
                    Toast.makeText(getContext(), getResources().getText(mTextCheck.fundCodeError), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the exact text "0" counts as zero, so "00" or "0.0" pass this check.
                if (isEmptyOrZero(tradeVolume)) {
                    Toast.makeText(getContext(), getResources().getText(mTextCheck.volumeEmptyError), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Errors from here on are collected into one toast; the loop flags only a '.' at
                // index 0, so ".5" fails while "5." passes.
                boolean hasError = false;
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < tradeVolume.length(); i++) {
                    if (tradeVolume.charAt(i) == '.' && i == 0) {
                        hasError = true;
                        builder.append(getResources().getText(mTextCheck.decimalError));
                        break;
                    }
                }
                // Example: available "100" and volume "150" appends the exceed message; if the
                // available text is not a number, for instance empty after clearData, the parse
                // throws, the message is logged and the cap check is skipped.
                if (isLimitInputTradeVolumeOutOfAvailable) {
                    try {
                        double available = Double.parseDouble(mAvailable.mTVVolume.getText().toString());
                        double tradeVolumeDouble = Double.parseDouble(tradeVolume);
                        if (available < tradeVolumeDouble) {
                            hasError = true;
                            builder.append(getResources().getText(mTextCheck.exceedAvailableError));
                        }
                    } catch (Exception e) {
                        Logger2.error(TAG, e.getMessage() + "");
                    }
                }

                if (hasError) {
                    Toast.makeText(getContext(), builder.toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length was already checked above, so every request that gets this far has a
                // six-character code.
                if (fundCode.length() == FUND_CODE_LEN) {
                    EQBasicStockInfo stockInfo = new EQBasicStockInfo();
                    stockInfo.mStockCode = fundCode;
                    stockInfo.mStockName = fundName;
                    stockInfo.mWTOrderNumString = tradeVolume;
                    doTransaction(stockInfo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Releasing and nulling the keyboard lets initSoftKeyBoard build a fresh one on the next
     * attach.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
            mSoftKeyboard = null;
        }
    }

    /**
     * Dismisses the dialog held by the FundInfoUtil singleton, not one created by this view.
     */
    @Override
    public void closeDialog() {
        final HexinDialog dialog = FundInfoUtil.getInstance().getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Resets the shared FundInfoUtil state rather than any field of this view.
     */
    @Override
    public void clearFundInfo() {
        FundInfoUtil.getInstance().reset();
    }

    /**
     * The heading comes from a resource string and a null text is shown as empty; the single
     * button just dismisses.
     */
    @Override
    public void showTipDialog(String title, String text) {

        Context context = getContext();

        String tips = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        String okBtnStr = getResources().getString(R.string.label_ok_key);

        HexinDialog dialogAlert;

        dialogAlert = DialogFactory.createPromptDialog(context, tips, text != null ? text : "", okBtnStr);

        final HexinDialog dialog = dialogAlert;
        Button button = dialog.findViewById(R.id.ok_btn);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        // Dismissal by any route re-enables the trade button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                mBtnTrade.setEnabled(true);
            }
        });
        dialog.show();
    }

    /**
     * Cancel only dismisses, while OK sends nextFlag to the presenter and then dismisses; both
     * paths run the dismiss listener that re-enables the trade button.
     */
    @Override
    public void showConfirmDialog(String title, String text, final String nextFlag) {
        String okBtnStr = getResources().getString(R.string.label_ok_key);
        String cancel = getResources().getString(R.string.button_cancel);

        HexinDialog dialogAlert;

        dialogAlert = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) text, cancel, okBtnStr);

        final Dialog dialog = dialogAlert;
        Button cancelBtn = dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button okButton = dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().requestTransactionConfirm(nextFlag);
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                mBtnTrade.setEnabled(true);
            }

        });
        dialogAlert.show();

    }

    /**
     * Confirms with an empty flag, unlike the confirm dialog, which passes the presenter's
     * nextFlag.
     */
    @Override
    public void doOkButtonAction() {
        getPresenter().requestTransactionConfirm("");
    }

    @Override
    public void setHxUiController(HXUIController hxuiController) {
        mhxuiController = hxuiController;
    }

    @Override
    public HXUIController getHxUiController() {
        return mhxuiController;
    }

    /**
     * Example: clearData(false) keeps the typed code and empties the name, volume, risk level and
     * available text; clearData(true) also empties the code, which fires the watcher and clears
     * them again.
     */
    @Override
    public void clearData(boolean containFundCode) {
        if (containFundCode) {
            mFund.mETStockCode.setText("");
        }
        mFund.mTVStockName.setText("");
        mTradeVolume.mETInput.setText("");
        mRiskLevel.mTVVolume.setText("");
        mAvailable.mTVVolume.setText("");
    }

    @Override
    public String getFundCode() {
        return mFund.mETStockCode.getText().toString();
    }


    /**
     * Hands the packed code, name and volume straight to the presenter; onClick has already done
     * all the checks.
     */
    public void doTransaction(EQBasicStockInfo stockInfo) {
        getPresenter().requestTransaction(stockInfo);
    }


    /**
     * 设置基金查询按钮的显示状态
     */
    private void setBtnQueryVisibility(int visibility) {
        mFund.mBtnQuery.setVisibility(visibility);
    }

    /**
     * Stored as given and read only when the trade button is clicked.
     */
    private void setTextCheck(@NonNull ViewBuilder.TextCheck textCheck) {
        this.mTextCheck = textCheck;
    }

    /**
     * Each id goes straight to setText or setHint, so the holders from onFinishInflate must
     * already exist.
     */
    private void setTextShow(@NonNull ViewBuilder.TextShow textShow) {
        this.mTradeVolume.mTVTitle.setText(textShow.titleVolume);
        this.mTradeVolume.mETInput.setHint(textShow.hintVolume);
        this.mBtnTrade.setText(textShow.buttonText);
        this.mAvailable.mTVTitle.setText(textShow.titleAvailable);
    }


    /**
     * Compares the raw text, so values such as "0.00" are not treated as zero.
     */
    private boolean isEmptyOrZero(String code) {
        return TextUtils.isEmpty(code) || "0".equals(code);
    }

    /**
     * The early return keeps one keyboard per attachment, so a price mode changed after attachment
     * reaches the field only after a detach and reattach; the code field always uses style 0.
     */
    private void initSoftKeyBoard(@NonNull Context context) {
        if (mSoftKeyboard != null) {
            return;
        }
        int mVolumeStyle = 3;
        mSoftKeyboard = new HexinCommonSoftKeyboard(context);
        HexinCommonSoftKeyboard.EditState codeState = new HexinCommonSoftKeyboard.EditState(
                mFund.mETStockCode, 0);
        mSoftKeyboard.registerEditState(codeState);
        if (isTradeVolumeTypePrice) {
            mVolumeStyle = 2;
            // The two InputType constants have distinct bits, so adding them gives the same value
            // as OR-ing them.
            mTradeVolume.mETInput.setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // With digits at 2, for example, the filter limits input to two places after the
            // point; 0 skips the filter.
            if (mTradeVolumeTypePriceDecimalDigits != 0) {
                mTradeVolume.mETInput.setFilters(new InputFilter[]{new DecimalInputFilter().setDigits(mTradeVolumeTypePriceDecimalDigits)});
            }
        }
        HexinCommonSoftKeyboard.EditState volumeState = new HexinCommonSoftKeyboard.EditState(
                mTradeVolume.mETInput, mVolumeStyle);
        mSoftKeyboard.registerEditState(volumeState);
    }

    private int getVisibility(boolean visible) {
        return visible ? VISIBLE : GONE;
    }

    /**
     * Returns true when the code is unusable, empty or not exactly six characters, and onClick
     * treats true as the error case.
     */
    private boolean isFundCodeAvailable(String fundCode) {
        return TextUtils.isEmpty(fundCode) || fundCode.length() != FUND_CODE_LEN;
    }

    /**
     * Safe to call before attachment or after detachment, since it does nothing while the keyboard
     * is null.
     */
    private void hideSoftKeyboard() {
        if (null != mSoftKeyboard) {
            mSoftKeyboard.hideKeyboard();
        }
    }

}
