/*
 * Provides the order-entry screen for an LOF fund trade: a fund-code box, a trade-volume box,
 * read-only rows for price, risk level and available amount, a holdings list and a trade button.
 * Typing a six-character code makes the text watcher ask the presenter for fund details, after a
 * duplicate-code check when JJDuplicateManager.isJinZhengGuiTai() is true; shorter or longer input
 * clears the shown details. The trade button checks the code, the duplicate choice and the volume,
 * then hands them to the presenter. The presenter fills the screen through the setters and shows
 * the confirm or tip dialogs. setBuilder should run before the view is attached, because the soft
 * keyboard is built on attach and reads the volume mode then.
 */
package com.evtanix.android.weituo.lof.structure;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.evtanix.android.view.base.mvp.impl.MBaseMVPViewConstraintLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.JJDuplicateManager;
import com.evtanix.android.weituo.base.WeiTuoQueryBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.fund.view.FundInputFundCodeViewHolder;
import com.evtanix.android.weituo.fund.view.FundInputNumViewHolder;
import com.evtanix.android.weituo.fund.view.FundRevealViewHolder;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.plat.android.R;

import unnamed.UserItemClickListener;
import unnamed.ToastUtil;

public class LOFTransactionStructuredView extends MBaseMVPViewConstraintLayout<LOFTransactionStructuredContract.Presenter>
        implements LOFTransactionStructuredContract.View, View.OnClickListener, UserItemClickListener {

    /**
     * Required fund-code length. It is checked both when the code is typed and when the trade
     * button is pressed.
     */
    public static final int FUND_CODE_LEN = 6;

    /**
     * Created in onAttachedToWindow, and released and nulled in onDetachedFromWindow, so a view
     * that is attached again gets a fresh keyboard.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    public FundRevealViewHolder mRiskLevel;
    public FundInputNumViewHolder mTradeVolume;
    public FundInputFundCodeViewHolder mFund;
    public FundRevealViewHolder mPrice;
    public FundRevealViewHolder mAvailable;
    public Button mBtnTrade;
    public WeiTuoQueryBase mWeiTuoQueryBase;

    /**
     * Copied from ViewOptions in setBuilder. These two fields only take effect when
     * initSoftKeyBoard runs.
     */
    public boolean isTradeVolumeTypePrice;
    public int mTradeVolumeTypePriceDecimalDigits;
    public TextWatcher mFundTextWatcher;
    /**
     * Created with the view so that the duplicate-code check in the watcher and in onClick can use
     * it at once. onDetachedFromWindow calls onRemove on it.
     */
    public JJDuplicateManager mJJDupManager = new JJDuplicateManager();

    /**
     * Stays null until setBuilder passes a non-null ErrorTexts. While it is null, pressing the
     * trade button throws.
     */
    public ViewOptions.ErrorTexts mTextCheck;

    public LOFTransactionStructuredView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    /**
     * Does nothing if a keyboard already exists. Otherwise it registers the code box with type 0,
     * and the volume box with type 3, or type 2 when the volume is a price. In price mode the box
     * also accepts decimal input, and a DecimalInputFilter limits the decimal places only when the
     * digit count is non-zero. With 0 digits no filter is set.
     */
    private void initSoftKeyBoard(@NonNull Context context) {
        if (null != mSoftKeyboard) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(context);
        HexinCommonSoftKeyboard.EditState edStockCode = new HexinCommonSoftKeyboard.EditState(mFund.mETStockCode, 0);
        mSoftKeyboard.registerEditState(edStockCode);//注册代码输入框

        int stockSoftKeyType = 3;
        if (isTradeVolumeTypePrice) {
            stockSoftKeyType = 2;
            mTradeVolume.mETInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            if (mTradeVolumeTypePriceDecimalDigits != 0) {
                mTradeVolume.mETInput.setFilters(new InputFilter[]{new DecimalInputFilter().setDigits(mTradeVolumeTypePriceDecimalDigits)});
            }
        }
        HexinCommonSoftKeyboard.EditState edVolume = new HexinCommonSoftKeyboard.EditState(mTradeVolume.mETInput, stockSoftKeyType);
        mSoftKeyboard.registerEditState(edVolume);//注册entrustnum Volume输入框
    }

    /**
     * Only the exact string "0" counts as zero. For example, "00" and "0.0" pass this check.
     */
    private boolean isEmptyOrZero(String str) {
        return (TextUtils.isEmpty(str) || "0".equals(str));
    }

    /**
     * Returns true when the code is unusable, meaning it is empty or not exactly six characters
     * long. For example, "16100" gives true and "161005" gives false.
     */
    private boolean isFundCodeAvailable(String code) {
        return TextUtils.isEmpty(code) || code.length() != FUND_CODE_LEN;
    }

    private void setBtnQueryVisibility(int visibility) {
        mFund.mBtnQuery.setVisibility(visibility);
    }


    private void setTextCheck(@NonNull ViewOptions.ErrorTexts builder) {
        mTextCheck = builder;
    }

    /**
     * Every LabelTexts field is passed straight to setText or setHint as a string resource id.
     */
    private void setTextShow(@NonNull ViewOptions.LabelTexts builder) {
        mTradeVolume.mTVTitle.setText(builder.title);

        mTradeVolume.mETInput.setHint(builder.hint);
        mBtnTrade.setText(builder.buttonText);

        mAvailable.mTVTitle.setText(builder.availableTitle);
    }

    /**
     * With resetAll false the typed code is kept, which lets the text watcher call this without
     * changing the code box and firing itself again. With true the code box is also emptied, and
     * that does fire the watcher once more.
     */
    @Override
    public void clearData(boolean resetAll) {
        if (resetAll) {
            mFund.mETStockCode.setText("");
        }
        mFund.mTVStockName.setText("");

        mPrice.mTVVolume.setText("");

        mTradeVolume.mETInput.setText("");

        mRiskLevel.mTVVolume.setText("");

        mAvailable.mTVVolume.setText("");
    }

    @Override
    public String getFundCode() {
        return mFund.mETStockCode.getText().toString();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initSoftKeyBoard(getContext());
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and stops: code length,
     * then an unresolved duplicate code, then an empty or "0" volume, then a volume starting with
     * '.'. Only after all pass does the presenter get the code and volume.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            if (mTextCheck == null) {
                throw new NullPointerException("TextCheck must not be null!");
            }
            // The keyboard is hidden before validating, so it is closed whether or not the input
            // passes.
            hideSoftKeyboard();
            String fundCode = mFund.mETStockCode.getText().toString();
            String volume = mTradeVolume.mETInput.getText().toString();

            if (isFundCodeAvailable(fundCode)) {
                Toast.makeText(getContext(), getResources().getText(mTextCheck.fundCodeError), Toast.LENGTH_SHORT).show();
                return;
            }

            //存在重码且用户尚未选择时，提示用户选择
            if (JJDuplicateManager.isJinZhengGuiTai() && mJJDupManager != null && mJJDupManager.isDupCode()
                    && !mJJDupManager.isUserSelected()) {
                ToastUtil.makeText(getContext(), getResources().getString(R.string.kfsjj_jjcm_xz),
                        2000, 0).show();
                return;
            }

            if (isEmptyOrZero(volume)) {
                Toast.makeText(getContext(), getResources().getText(mTextCheck.volumeError), Toast.LENGTH_SHORT).show();
                return;
            }
            boolean hasUnexpectedChar = false;
            StringBuilder stringBuilder = new StringBuilder();

            // The loop only reacts at index 0, so it rejects just a leading dot. For example, ".5"
            // fails, while "0.5" and "5." pass.
            for (int i = 0; i < volume.length(); i++) {
                if (volume.charAt(i) == '.' && i == 0) {
                    hasUnexpectedChar = true;
                    stringBuilder.append(getResources().getText(mTextCheck.decimalError));
                    break;
                }
            }
            if (hasUnexpectedChar) {
                Toast.makeText(getContext(), stringBuilder.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            // The volume string goes to the presenter unparsed.
            if (fundCode.length() == FUND_CODE_LEN) {
                EQBasicStockInfo stockInfo = new EQBasicStockInfo();
                stockInfo.mStockCode = fundCode;
                stockInfo.mWTOrderNumString = volume;

                getPresenter().requestTransaction(stockInfo);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Nulling the keyboard lets initSoftKeyBoard build a new one on the next attach, because
        // that method returns early while a keyboard exists.
        super.onDetachedFromWindow();
        if (null != mSoftKeyboard) {
            mSoftKeyboard.release();
            mSoftKeyboard = null;
        }
        if (mJJDupManager != null) {
            mJJDupManager.onRemove();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mBtnTrade = findViewById(R.id.btn_ok);
        mBtnTrade.setOnClickListener(this);

        mAvailable = new FundRevealViewHolder(findViewById(R.id.content_available));
        // Both parts of the available row are drawn in the library's gray.
        mAvailable.mTVTitle.setTextColor(getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_gray_a3a3a3));
        mAvailable.mTVVolume.setTextColor(getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_gray_a3a3a3));

        mTradeVolume = new FundInputNumViewHolder(findViewById(R.id.content_trade_volume));

        mRiskLevel = new FundRevealViewHolder(findViewById(R.id.content_risk_level));
        mRiskLevel.mTVTitle.setText(R.string.fund_risk_level_title);

        mPrice = new FundRevealViewHolder(findViewById(R.id.content_price));
        mPrice.mTVTitle.setText(R.string.jjphyw_dangqian_jiage);

        mFund = new FundInputFundCodeViewHolder(findViewById(R.id.content_fund));

        mFundTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Reads the code box directly rather than the Editable argument. The code is six
            // characters long, so the shown details clear whenever that stops being true.
            @Override
            public void afterTextChanged(Editable s) {
                if (mFund.mETStockCode.getText() == null) {
                    return;
                }
                String fundCodeInput = mFund.mETStockCode.getText().toString();
                final EQBasicStockInfo stockInfo = new EQBasicStockInfo();
                stockInfo.mStockCode = fundCodeInput;

                if (fundCodeInput.length() == FUND_CODE_LEN) {
                    //后台校验重码
                    if (JJDuplicateManager.isJinZhengGuiTai()) {
                        // In this mode the request waits for the duplicate manager's callback,
                        // which may replace the code and adds a market before the presenter is
                        // asked.
                        mJJDupManager.checkDuplicated(fundCodeInput, mFund.mETStockCode,
                                new JJDuplicateManager.OnResultListener() {
                                    @Override
                                    public void onResult(String stockCode, String market) {
                                        stockInfo.mStockCode = stockCode;
                                        stockInfo.mMarket = market;

                                        getPresenter().requestFundInformation(stockInfo);
                                    }
                                });
                    } else {
                        getPresenter().requestFundInformation(stockInfo);
                    }
                    // The keyboard hides as soon as six characters are entered, even while the
                    // duplicate check is still pending.
                    hideSoftKeyboard();
                } else {
                    //清空所有数据
                    clearData(false);
                }
            }
        };
        mFund.mETStockCode.addTextChangedListener(mFundTextWatcher);

        mFund.mBtnQuery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().gotoFundInformationListPage();
            }
        });

        // The holdings list reports row taps back through performOnItemClickUserDefined.
        mWeiTuoQueryBase = (WeiTuoQueryBase) findViewById(R.id.column_dragable_view);
        mWeiTuoQueryBase.setOnItemClickUserDefinedListener(this);
    }

    /**
     * 列表项的点击事件
     */
    @Override
    public void performOnItemClickUserDefined(AdapterView<?> parent, View view, int position, long id,
                                              EQBasicStockInfo info) {
        // A null row item is treated as an empty code. clearData(true) then empties the code box,
        // which fires the watcher, and setFundCode fires it again with the new code, so a
        // six-character holding code starts a details request.
        String stockcode = info != null ? info.mStockCode : "";
        //切换持仓股票前，先清空所有数据
        clearData(true);
        setFundCode(stockcode);
    }

    @Override
    public void setAvailableText(String text) {
        mAvailable.mTVVolume.setText(text);
    }

    @Override
    public void setBuilder(@NonNull ViewOptions options) {
        // Fields missing from options fall back to Java defaults. The booleans become false, which
        // hides the risk level, query button and price rows, and the digit count becomes 0, which
        // means no decimal filter.
        isTradeVolumeTypePrice = options.tradeVolumeTypePrice;
        mTradeVolumeTypePriceDecimalDigits = options.tradeVolumeDecimalDigits;

        ViewOptions.LabelTexts textShow = options.textShow;
        // A null text group leaves the current labels or error texts as they were rather than
        // clearing them.
        if (textShow != null) {
            setTextShow(textShow);
        }
        ViewOptions.ErrorTexts textCheck = options.textCheck;
        if (textCheck != null) {
            setTextCheck(textCheck);
        }

        setRiskLevelVisibility(getVisibility(options.riskLevelVisible));
        setBtnQueryVisibility(getVisibility(options.btnQueryVisible));

        mPrice.itemView.setVisibility(getVisibility(options.priceVisible));
    }

    /**
     * Setting the text fires the fund watcher. The cursor then moves after the last character, for
     * example to index 6 for a six-character code.
     */
    @Override
    public void setFundCode(String code) {
        mFund.mETStockCode.setText(code);
        if (!TextUtils.isEmpty(code)) {
            mFund.mETStockCode.setSelection(code.length());
        }
    }

    /**
     * 设置基金代码，并不能触发文本改变事件
     */
    @Override
    public void setFundCodeDirect(String code) {
        // The watcher is removed and then added back around the update, so the code appears
        // without a details request or a clear.
        mFund.mETStockCode.removeTextChangedListener(mFundTextWatcher);
        setFundCode(code);
        mFund.mETStockCode.addTextChangedListener(mFundTextWatcher);
    }

    @Override
    public void setFundName(String fundName) {
        mFund.mTVStockName.setText(fundName);
    }

    @Override
    public void setPriceText(String text) {
        mPrice.mTVVolume.setText(text);
    }

    @Override
    public void setRiskLevelText(String text) {
        mRiskLevel.mTVVolume.setText(text);
    }

    @Override
    public void setRiskLevelVisibility(int visibility) {
        mRiskLevel.itemView.setVisibility(visibility);
    }

    /**
     * The OK button asks the presenter to confirm before it dismisses the dialog. Cancel only
     * dismisses it.
     */
    @Override
    public void showConfirmDialog(String title, String content) {
        String okStr = getResources().getString(R.string.label_ok_key);
        String cancelStr = getResources().getString(R.string.button_cancel);
        final HexinDialog hexinDialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) content,
                cancelStr, okStr);
        final Dialog dialog = hexinDialog;
        Button cancelBtn = dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //设置确定按钮监听
        Button okBtn = dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().requestTransactionConfirm();
                dialog.dismiss();
            }
        });
        // Runs on every kind of dismissal, including OK and cancel, so the trade button is enabled
        // again however the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBtnTrade.setEnabled(true);
            }
        });
        hexinDialog.show();
    }

    @Override
    public void showTipDialog(String title, String content) {
        //弹出提示对话框
        String alertTitle = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        // A null message shows as an empty prompt.
        final String tipContent = content == null ? "" : content;
        String okStr = getResources().getString(R.string.label_ok_key);

        final HexinDialog hexinDialog = DialogFactory.createPromptDialog(getContext(), alertTitle,
                tipContent, okStr);
        final Dialog dialog = hexinDialog;
        Button okBtn = dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // As with the confirm dialog, closing the tip always re-enables the trade button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBtnTrade.setEnabled(true);
            }
        });
        hexinDialog.show();
    }

    /**
     * Hidden rows use GONE rather than INVISIBLE, so they take no space in the layout.
     */
    private int getVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }


    /**
     * Fluent settings that setBuilder reads once. Each setter returns the same instance so calls
     * can be chained, and any field that is never set keeps its Java default.
     */
    public static class ViewOptions {
        public boolean riskLevelVisible;
        public boolean priceVisible;
        public LabelTexts textShow;
        public ErrorTexts textCheck;
        public boolean tradeVolumeTypePrice;
        public int tradeVolumeDecimalDigits;
        public boolean btnQueryVisible;

        public ViewOptions() {
        }

        public ViewOptions setRiskLevelVisible(boolean riskLevelVisible) {
            this.riskLevelVisible = riskLevelVisible;
            return this;
        }

        public ViewOptions setPriceVisible(boolean priceVisible) {
            this.priceVisible = priceVisible;
            return this;
        }

        public ViewOptions setTextShow(@NonNull LabelTexts textShow) {
            this.textShow = textShow;
            return this;
        }

        public ViewOptions setTextCheck(@NonNull ErrorTexts textCheck) {
            this.textCheck = textCheck;
            return this;
        }

        public ViewOptions setTradeVolumeType(boolean tradeVolumeTypePrice, int tradeVolumeDecimalDigits) {
            this.tradeVolumeTypePrice = tradeVolumeTypePrice;
            this.tradeVolumeDecimalDigits = tradeVolumeDecimalDigits;
            return this;
        }

        public ViewOptions setBtnQueryVisible(boolean btnQueryVisible) {
            this.btnQueryVisible = btnQueryVisible;
            return this;
        }

        /**
         * String resource ids for the volume title and hint, the trade button and the
         * available-row title.
         */
        public static class LabelTexts {
            @StringRes
            public int title;
            @StringRes
            public int hint;
            @StringRes
            public int buttonText;
            @StringRes
            public int availableTitle;

            public LabelTexts() {
            }

            public LabelTexts setTitle(@StringRes int title) {
                this.title = title;
                return this;
            }

            public LabelTexts setHint(@StringRes int hint) {
                this.hint = hint;
                return this;
            }

            public LabelTexts setButtonText(@StringRes int buttonText) {
                this.buttonText = buttonText;
                return this;
            }

            public LabelTexts setAvailableTitle(@StringRes int availableTitle) {
                this.availableTitle = availableTitle;
                return this;
            }
        }

        /**
         * String resource ids for the toasts shown when a check fails in onClick. An id is read
         * only when its check fails.
         */
        public static class ErrorTexts {
            @StringRes
            public int fundCodeError;
            @StringRes
            public int volumeError;
            @StringRes
            public int decimalError;

            public ErrorTexts setFundCodeError(@StringRes int fundCodeError) {
                this.fundCodeError = fundCodeError;
                return this;
            }

            public ErrorTexts setVolumeError(@StringRes int volumeError) {
                this.volumeError = volumeError;
                return this;
            }

            public ErrorTexts setDecimalError(@StringRes int decimalError) {
                this.decimalError = decimalError;
                return this;
            }
        }
    }
}
