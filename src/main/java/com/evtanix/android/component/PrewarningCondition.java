/*
 * Shows one editable alert condition row of a stock warning form and checks the typed value
 * against the latest quote as the user types. setConditionType picks which of the seven kinds the
 * row is and colours it, setStockHQInfo supplies the quote, and setDecilmalPointPlaces sets the
 * allowed decimal places; all of them dereference views that exist only after onFinishInflate has
 * run. On each edit, WarningInputTextWatcher recomputes the tip line and the inputDataError flag
 * through the isFittingBy range checks. The same checks decide, when focus leaves the value box,
 * whether the text is wiped and the switch turned off. getConditionContent uses them as well to
 * decide whether it returns a formatted value or null.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.plat.android.R;

import unnamed.StringUtils4;

/**
 * 预警条件控件
 * 包含 条件项名称 条件值 可选勾选状态
 */
public class PrewarningCondition
        extends ConstraintLayout
        implements View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Kinds passed to setConditionType and kept in mType. Each kind selects one range check in the
     * watcher, in getConditionContent and on focus loss. NOTICE_TYPE has no range check and hides
     * the value box.
     */
    public static final int PRICE_RASE_TYPE = 0;
    public static final int PRICE_DROP_TYPE = 1;
    public static final int DAY_RASE_TYPE = 2;
    public static final int DAY_DROP_TYPE = 3;
    public static final int FIVE_MINUTE_RASE_TYPE = 4;
    public static final int FIVE_MINUTE_DROP_TYPE = 5;
    public static final int NOTICE_TYPE = 6;

    /**
     * Values for mDecilmalPointPlaces. Only THREE_PLACES switches output to the three-place
     * format; any other value falls back to two places.
     */
    public static final int TOW_PLACES = 2;
    public static final int THREE_PLACES = 3;

    /**
     * A lone decimal point, which a decimal keyboard lets the user type. It is tested before
     * Double.parseDouble in getConditionContent and on focus loss, and counts as no value.
     */
    public static final String SYMBOL_COMMA = ".";

    /**
     * 整个预警条件控件的父控件
     */
    public ScrollView mConditionParent;
    /**
     * 预警项名称
     */
    public TextView mConditionName;
    /**
     * 新增条件标记
     */
    public ImageView mConditionNewSymbol;
    /**
     * 预警项设定的值
     */
    public EditText mConditionContent;
    /**
     * 预警值对应的单位
     */
    public TextView mConditionUnit;
    /**
     * 是否开始本预警条件的开关按钮
     */
    public HXSwitchButton mSwitchButton;
    /**
     * 预警条件项的提示文字
     */
    public TextView mConditionTip;
    /**
     * 分割线
     */
    public View mDivider;
    /**
     * One of the *_TYPE kinds, set only through setConditionType. Until then it stays 0, which
     * every switch reads as PRICE_RASE_TYPE.
     */
    public int mType;

    /**
     * 条件项输入数据是否错误，错误为true
     */
    public boolean inputDataError;

    /**
     * 最多支持的小数点位数
     */
    public int mDecilmalPointPlaces;

    /**
     * 当前股票最新价格数据
     */
    public PrewraningAddCondition.StockHQInfo mStockHQInfo;

    /**
     * Output formats: the #0.00 pattern by default and #0.000 when mDecilmalPointPlaces is
     * THREE_PLACES. They are used both for tip text and for the value returned by
     * getConditionContent.
     */
    public DecimalFormat mDoubleFormat = new DecimalFormat("#0.00");
    public DecimalFormat mThreeFormat = new DecimalFormat("#0.000");

    /**
     * Only the XML-inflation constructor exists, so child views are looked up later in
     * onFinishInflate, once the layout's children have been added.
     */
    public PrewarningCondition(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init must run after super so the children exist, since every other method dereferences
        // the views it stores.
        init();
    }
    
    @Override
    public void onClick(View v) {

    }

    private void init() {
        mConditionName = findViewById(R.id.condition_name);
        mConditionNewSymbol = findViewById(R.id.condition_new);
        mConditionContent = (EditText) findViewById(R.id.condition_content);
        mConditionUnit = findViewById(R.id.condition_unit);
        mSwitchButton = (HXSwitchButton) findViewById(R.id.condition_switch);
        mConditionTip = findViewById(R.id.condition_tip);
        mDivider = findViewById(R.id.line);
        // Text changes drive validation, while focus changes drive the switch. The input type
        // allows digits and a decimal point but no sign flag, so the keyboard offers no minus key.
        mConditionContent.addTextChangedListener(new WarningInputTextWatcher());
        mConditionContent.setOnClickListener(this);
        mConditionContent.setOnFocusChangeListener(this);
        mConditionContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * Only afterTextChanged does work. It hides the tip for empty text and flags non-numeric text
     * as an error; otherwise it writes a hint or an error message for the current kind and updates
     * inputDataError.
     */
    public class WarningInputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String value = s.toString();
            if (!isTipVisibility(value)) {
                return;
            }
            // Non-numeric text sets the error flag but leaves the tip text as it was. Only text
            // that passes this check reaches parseDouble below.
            if (!StringUtils4.isNumeric(value)) {
                setInputDataError(true);
                return;
            }
            Double mInputValue = Double.parseDouble(value);
            // Without a quote nothing below is judged, so the tip keeps its old text and
            // inputDataError keeps its old value. This holds for the five-minute kinds too, even
            // though their checks ignore the quote.
            if (mStockHQInfo == null) {
                return;
            }
            switch (mType) {
                case PRICE_RASE_TYPE:
                    if (isFittingByStockPriceUp(mInputValue)) {
                        // The previous close is derived as current price minus change. Example:
                        // price 10.50 and change 0.50 give 10.00; typing 11 gives (11 - 10) * 100
                        // / 10 = 10, shown as the rise label, 10.00 and the percent text.
                        double preclose = mStockHQInfo.getPrice() - mStockHQInfo.getZd();
                        double zdf = (mInputValue - preclose) * 100 / preclose;
                        // The sign of the percentage picks the rise or drop label. The formatted
                        // number itself keeps its sign.
                        if (zdf >= 0) {
                            mConditionTip.setText(getResources().getString(R.string.price_warning_rase) + mDoubleFormat.format(zdf)
                                    + getResources().getString(R.string.price_warning_condition_symbol_percent));
                        } else {
                            mConditionTip.setText(getResources().getString(R.string.price_warning_drop) + mDoubleFormat.format(zdf)
                                    + getResources().getString(R.string.price_warning_condition_symbol_percent));
                        }
                        mConditionTip.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                        setInputDataError(false);
                    } else {
                        // The check fails when the value is below the current price or at least
                        // 100000. Anything above 99999, such as 150000, is reported as too high;
                        // anything else, such as 9 against a price of 10.50, is reported as too
                        // low.
                        if (mInputValue > 99999) {
                            mConditionTip.setText(getResources().getString(R.string.price_warning_exceed_high));
                        } else {
                            mConditionTip.setText(getResources().getString(R.string.price_warning_exceed_low));
                        }
                        mConditionTip.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                        setInputDataError(true);
                    }
                    break;
                case PRICE_DROP_TYPE:
                    // Valid when at or below the current price. The hint is computed as for the
                    // rise kind, so a target above the previous close but below the current price
                    // still gets the rise label.
                    if (isFittingByStockPriceDown(mInputValue)) {
                        double preclose = mStockHQInfo.getPrice() - mStockHQInfo.getZd();
                        double zdf = (mInputValue - preclose) * 100 / preclose;
                        if (zdf >= 0) {
                            mConditionTip.setText(getResources().getString(R.string.price_warning_rase) + mDoubleFormat.format(zdf)
                                    + getResources().getString(R.string.price_warning_condition_symbol_percent));
                        } else {
                            mConditionTip.setText(getResources().getString(R.string.price_warning_drop) + mDoubleFormat.format(zdf)
                                    + getResources().getString(R.string.price_warning_condition_symbol_percent));
                        }
                        mConditionTip.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                        setInputDataError(false);
                    } else {
                        mConditionTip.setText(getResources().getString(R.string.price_more_than_current));
                        mConditionTip.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                        setInputDataError(true);
                    }
                    break;
                case DAY_RASE_TYPE:
                    if (isFittingByDayUp(mInputValue)) {
                        double preclose = mStockHQInfo.getPrice() - mStockHQInfo.getZd();
                        // Here the input is a percentage and the hint is the matching price. With
                        // a previous close of 10.00, typing 5 gives 5 * 10 / 100 = 0.5, shown as
                        // 10.500 or 10.50 depending on mDecilmalPointPlaces.
                        double zdf = mInputValue * preclose / 100;
                        mConditionTip.setText(getResources().getString(R.string.price_warning) + (mDecilmalPointPlaces == THREE_PLACES ? mThreeFormat : mDoubleFormat).format(preclose + zdf));
                        mConditionTip.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                        setInputDataError(false);
                    } else {
                        // Values over 44 fail the upper bound. Any other failure means the value
                        // is below today's change percentage.
                        if (mInputValue > 44) {
                            mConditionTip.setText(getResources().getString(R.string.day_rase_exceed_high));
                        } else {
                            mConditionTip.setText(getResources().getString(R.string.day_rase_exceed_low));
                        }
                        mConditionTip.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                        setInputDataError(true);
                    }
                    break;
                case DAY_DROP_TYPE:
                    if (isFittingByDayDown(mInputValue)) {
                        double preclose = mStockHQInfo.getPrice() - mStockHQInfo.getZd();
                        // Same as the rise kind, but the offset is subtracted: a previous close of
                        // 10.00 and input 5 show 9.50.
                        double zdf = mInputValue * preclose / 100;
                        mConditionTip.setText(getResources().getString(R.string.price_warning) + (mDecilmalPointPlaces == THREE_PLACES ? mThreeFormat : mDoubleFormat).format(preclose - zdf));
                        mConditionTip.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                        setInputDataError(false);
                    } else {
                        // Over 44 is too high; otherwise the value is smaller than the size of
                        // today's fall.
                        if (mInputValue > 44) {
                            mConditionTip.setText(getResources().getString(R.string.day_drop_exceed_high));
                        } else {
                            mConditionTip.setText(getResources().getString(R.string.day_drop_exceed_low));
                        }
                        mConditionTip.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                        setInputDataError(true);
                    }
                    break;
                case FIVE_MINUTE_RASE_TYPE:
                    // The five-minute kinds only cap the value at 50. A valid value hides the tip
                    // entirely instead of showing a hint, and an invalid one shows it again with
                    // the red range message.
                    if (isFittingByFiveUp(mInputValue)) {
                        mConditionTip.setText("");
                        mConditionTip.setVisibility(View.GONE);
                        setInputDataError(false);
                    } else {
                        mConditionTip.setText(getResources().getString(R.string.range_exceed));
                        mConditionTip.setVisibility(View.VISIBLE);
                        mConditionTip.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                        setInputDataError(true);
                    }
                    break;
                case FIVE_MINUTE_DROP_TYPE:
                    if (isFittingByFiveDown(mInputValue)) {
                        mConditionTip.setText("");
                        mConditionTip.setVisibility(View.GONE);
                        setInputDataError(false);
                    } else {
                        mConditionTip.setText(getResources().getString(R.string.range_exceed));
                        mConditionTip.setVisibility(View.VISIBLE);
                        mConditionTip.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                        setInputDataError(true);
                    }
            }
        }

        /**
         * Besides answering, this changes the tip. Empty text clears and hides it; any other text
         * makes it visible before validation runs.
         */
        private boolean isTipVisibility(String t) {
            if (t == null || "".equals(t)) {
                mConditionTip.setText("");
                mConditionTip.setVisibility(View.GONE);
                return false;
            } else {
                mConditionTip.setVisibility(View.VISIBLE);
                return true;
            }
        }
    }

    /**
     * The five-minute checks need no quote; both accept any value up to and including 50.
     */
    private boolean isFittingByFiveUp(double mInputValue) {
        return mInputValue <= 50;
    }

    private boolean isFittingByFiveDown(double mInputValue) {
        return mInputValue <= 50;
    }

    /**
     * Accepts percentages from today's change percentage up to 44. Example: with getZdf 3.2, the
     * value 3 fails, 3.2 and 10 pass, and 45 fails. With a negative getZdf, every value from that
     * negative figure up to 44 passes.
     */
    private boolean isFittingByDayUp(double mInputValue) {
        if (mStockHQInfo == null) {
            return false;
        }
        return mInputValue >= mStockHQInfo.getZdf() && mInputValue <= 44;
    }

    /**
     * The input is the size of the fall. If today is already down, for example getZdf -2.5, the
     * value must be between 2.5 and 44; if today is flat or up, only the 44 cap applies.
     */
    private boolean isFittingByDayDown(double mInputValue) {
        if (mStockHQInfo == null) {
            return false;
        }
        if (mStockHQInfo.getZdf() < 0) {
            return mInputValue >= Math.abs(mStockHQInfo.getZdf()) && mInputValue <= 44;
        } else {
            return mInputValue <= 44;
        }
    }

    /**
     * 股价小于等于当前价
     */
    private boolean isFittingByStockPriceDown(double mInputValue) {
        if (mStockHQInfo == null) {
            return false;
        }

        return mInputValue <= mStockHQInfo.getPrice();
    }

    /**
     * 股价大于等于当前价，小于10w
     */
    private boolean isFittingByStockPriceUp(double mInputValue) {
        if (mStockHQInfo == null) {
            return false;
        }

        // The upper bound is strict: 99999.99 passes but 100000 fails.
        return mInputValue >= mStockHQInfo.getPrice() && mInputValue < 100000;
    }


    public EditText getEditText() {
        return mConditionContent;
    }

    /**
     * Reports the switch state only; neither inputDataError nor the text is consulted.
     */
    public boolean isButtonChecked() {
        return mSwitchButton.isChecked();
    }

    /**
     * 设置预警条件的类型，以确定单位、标题、提示文字及分割线的颜色等
     */
    public void setConditionType(int type) {
        // -1 marks that no unit colour has been chosen, so NOTICE_TYPE and unknown kinds keep the
        // unit's existing colour.
        int whiteColor = -1;
        int red = ThemeManager.getColor(getContext(), R.color.new_red);
        int grey = ThemeManager.getColor(getContext(), R.color.new_green);
        int titleColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int tipColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        // The new kind applies from the next edit or focus change on; text already in the box is
        // not re-validated here.
        mType = type;
        int unitColor = whiteColor;
        switch (type) {
            case PRICE_RASE_TYPE:
            case PRICE_DROP_TYPE:
                unitColor = titleColor;
                break;
            case DAY_RASE_TYPE:
                unitColor = red;
                break;
            case DAY_DROP_TYPE:
            case FIVE_MINUTE_DROP_TYPE:
                unitColor = grey;
                break;
            case FIVE_MINUTE_RASE_TYPE:
                unitColor = red;
                break;
            case NOTICE_TYPE:
                // INVISIBLE, unlike GONE, keeps the space of both views in the layout.
                mConditionUnit.setVisibility(INVISIBLE);
                mConditionContent.setVisibility(INVISIBLE);
                break;
            default:
                break;
        }
        if (unitColor != whiteColor) {
            mConditionUnit.setTextColor(unitColor);
        }
        // Name, value, tip and divider colours are reset on every call whatever the kind, which
        // also returns a red error tip to the light colour.
        mConditionName.setTextColor(titleColor);
        mConditionContent.setTextColor(titleColor);
        mConditionContent.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.stock_warning_edit_bg));
        mConditionTip.setTextColor(tipColor);
        mDivider.setBackgroundColor(lineColor);
    }

    /**
     * 设置预警条件的标题
     */
    public void setConditionName(String title) {
        mConditionName.setText(title);
    }

    /**
     * 设置预警值的单位
     */
    public void setConditionUnit(String unit) {
        mConditionUnit.setText(unit);
    }

    /**
     * 设置条件是否可编辑
     */
    public void setConditionContentEditable(boolean enable) {
        mConditionContent.setEnabled(enable);
    }

    /**
     * 设置新增条件标记是否可见
     */
    public void setConditionNewSymbolVisible(boolean visible) {
        if (visible) {
            mConditionNewSymbol.setVisibility(View.VISIBLE);
        } else {
            mConditionNewSymbol.setVisibility(View.GONE);
        }
    }

    public void setConditionParent(ScrollView mConditionParent) {
        this.mConditionParent = mConditionParent;
    }

    /**
     * Returns null for empty text, a lone point, or a value that fails the current kind's range
     * check; otherwise it returns the value reformatted. Example: a price kind with three places
     * and input 12.5 returns 12.500, while a day kind returns 5.00 for input 5 even with three
     * places. The checks are re-run here rather than read from inputDataError.
     */
    public String getConditionContent() {
        String content = mConditionContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        switch (mType){
            case PRICE_RASE_TYPE:
                if (SYMBOL_COMMA.equals(content) || !isFittingByStockPriceUp(Double.parseDouble(content))) {
                    content = null;
                }
                break;
            case PRICE_DROP_TYPE:
                if (SYMBOL_COMMA.equals(content) || !isFittingByStockPriceDown(Double.parseDouble(content))) {
                    content = null;
                }
                break;

            case DAY_RASE_TYPE:
                if (SYMBOL_COMMA.equals(content) || !isFittingByDayUp(Double.parseDouble(content))) {
                    content = null;
                }
                break;

            case DAY_DROP_TYPE:
                if (SYMBOL_COMMA.equals(content) || !isFittingByDayDown(Double.parseDouble(content))) {
                    content = null;
                }
                break;

            case FIVE_MINUTE_RASE_TYPE:
                if (SYMBOL_COMMA.equals(content) || !isFittingByFiveUp(Double.parseDouble(content))) {
                    content = null;
                }
                break;

            case FIVE_MINUTE_DROP_TYPE:
                if (SYMBOL_COMMA.equals(content) || !isFittingByFiveDown(Double.parseDouble(content))) {
                    content = null;
                }
                break;
            case NOTICE_TYPE:
                // Notice rows skip range checks, so any non-empty text goes on to the two-place
                // format.
                break;
            default:
                break;
        }

        if (content != null) {
            return (mType == PRICE_RASE_TYPE || mType == PRICE_DROP_TYPE) && mDecilmalPointPlaces == THREE_PLACES ? mThreeFormat.format(Double.parseDouble(content)) : mDoubleFormat.format(Double.parseDouble(content));
        } else {
            return null;
        }
    }

    /**
     * Reflects the last result written by the watcher and is not recomputed. It stays false until
     * an edit sets it.
     */
    public boolean isInputDataError() {
        return inputDataError;
    }

    /**
     * Raw text, unlike getConditionContent: no range check and no formatting. It returns null only
     * before init has run.
     */
    public String getEditTextString() {
        if (mConditionContent == null) {
            return null;
        }
        return mConditionContent.getText().toString();
    }

    public void setInputDataError(boolean inputDataError) {
        this.inputDataError = inputDataError;
    }

    /**
     * Stores the place count and replaces all existing input filters with a single decimal filter
     * for that count. The same count chooses two- or three-place output for day hints and for
     * price values.
     */
    public void setDecilmalPointPlaces(int decilmalPointPlaces) {
        this.mDecilmalPointPlaces = decilmalPointPlaces;
        mConditionContent.setFilters(new InputFilter[]{new DecimalInputFilter().setDigits(decilmalPointPlaces)});
    }

    /**
     * The quote drives every range check except the five-minute ones. Until it is set, price and
     * day values fail in getConditionContent and are cleared on focus loss.
     */
    public void setStockHQInfo(PrewraningAddCondition.StockHQInfo stockHQInfo) {
        this.mStockHQInfo = stockHQInfo;
    }

    /**
     * Only focus changes of the value box are handled.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == mConditionContent) {
            setSwitchByFocus(hasFocus, mSwitchButton, mConditionContent);
        }
    }

    /**
     * Focusing the box turns the switch on. Leaving it clears the text and turns the switch off
     * when the text is empty, a lone point, or outside the range for the current kind; NOTICE_TYPE
     * and unknown kinds keep any text.
     */
    private void setSwitchByFocus(boolean hasFocus, HXSwitchButton mSwitchButton, EditText mConditionContent) {
        if (mSwitchButton != null && mConditionContent != null) {
            boolean clearText = false;
            if (hasFocus) {
                mSwitchButton.setChecked(true);
            } else {
                String value = mConditionContent.getText().toString();
                if(value==null||"".equals(value)||SYMBOL_COMMA.equals(value)){
                    clearText = true;
                }else{
                    Double mInputValue = Double.parseDouble(value);
                    switch (mType) {
                        case PRICE_RASE_TYPE:
                            clearText = !isFittingByStockPriceUp(mInputValue);
                            break;
                        case PRICE_DROP_TYPE:
                            clearText = !isFittingByStockPriceDown(mInputValue);
                            break;

                        case DAY_RASE_TYPE:
                            clearText = !isFittingByDayUp(mInputValue);
                            break;

                        case DAY_DROP_TYPE:
                            clearText = !isFittingByDayDown(mInputValue);
                            break;
                        case FIVE_MINUTE_RASE_TYPE:
                            clearText = !isFittingByFiveUp(mInputValue);
                            break;
                        case FIVE_MINUTE_DROP_TYPE:
                            clearText = !isFittingByFiveDown(mInputValue);
                            break;
                        default:
                            break;
                    }
                }
                if(clearText){
                    // Clearing the text fires the watcher with empty text, which hides the tip.
                    // inputDataError keeps its previous value, because the empty branch returns
                    // before setting it.
                    mConditionContent.setText("");
                    mSwitchButton.setChecked(false);
                }
            }
        }
    }
}
