/*
 * Renders one row of a one-key subscription list and keeps its selection state, entered count and
 * warning text consistent. After inflation the row takes its format strings from the subclass,
 * looks up and themes its child views, and wires clicks and a text watcher. setApplyStockModel
 * stores a model and, when it is valid, fills the texts and picks the starting selection. Each
 * later toggle, count edit or plus/minus step funnels into the same path: update the check icon,
 * prefill a count if needed, revalidate the count and notify the OnItemSelectListener.
 * getApplyStockModel writes the typed count back into the model and hands out a clone.
 */
package com.evtanix.android.weituo.kzz.base;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.ui.style.keyboard.keyboard.impl.INumberKeyboard;

import unnamed.ApplyStockModel;
import unnamed.InputMethodController;
import unnamed.NumberParser;
import unnamed.ServiceLocator;
import unnamed.StringUtils4;
import unnamed.ScreenUtils;

/**
 * 一键申购列表中每个Item的基类
 */
public abstract class AbstractOneKeyItemView<T extends ApplyStockModel> extends RelativeLayout implements View.OnClickListener {

    /**
     * Event codes that onClick passes to handleApplyNumberEvent for the plus and minus buttons.
     */
    public static final int ADD_EVENT = 1;
    public static final int SUB_EVENT = 2;

    /**
     * item的数据模型
     **/
    public T mDataModel;

    /**
     * 数据的选择状态，true表示选中
     **/
    public boolean isSelect = true;

    /**
     * item选择状态变化的回调Listener
     */
    public OnItemSelectListener mOneKeyApplyItemEventListener;

    /**
     * item的选择按钮
     **/
    public ImageView mSelectImageView;

    /**
     * 股票名称
     **/
    public TextView mStockNameView;

    /**
     * 股票代码
     **/
    public TextView mStockCodeView;

    /**
     * 申购上限
     **/
    public TextView mCanApplyNumberView;

    /**
     * 申购价格
     **/
    public TextView mApplyStockPriceView;
    /**
     * Minus and plus buttons step the count by the model's minimum unit. The edit text below holds
     * the typed count, and its watcher recomputes selection on every change.
     */
    public TextView mSubApplyNumView;
    public TextView mAddApplyNumView;
    public EditText mApplyNumberEditText;

    /**
     * Only the container's visibility is toggled to show or hide a warning, and
     * showApplyNumberWarningTips shows one only while the row is selected.
     */
    public TextView mApplyNumberWarningView;
    public View mApplyNumberWarningLayout;

    /**
     * 各类提示信息的格式串
     **/
    public String[] tips;

    /**
     * Nothing is bound in the constructors. All fields are set in onFinishInflate, so the row must
     * be inflated from a layout that holds every id used below.
     */
    public AbstractOneKeyItemView(Context context) {
        super(context);
    }

    public AbstractOneKeyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 由子类提供提示信息的格式串
     *
     * @return 提示信息数组
     */
    public abstract String[] createTips();

    /**
     * 初始化view的相关数据
     */
    public void initView() {

        View view;

        // Each of these ids must exist in the layout, because the fields are used later without
        // null checks.
        this.mSelectImageView = (ImageView) findViewById(R.id.select_img);
        this.mStockNameView = (TextView) findViewById(R.id.stock_name_view);
        this.mStockCodeView = (TextView) findViewById(R.id.stock_code_view);
        this.mCanApplyNumberView = (TextView) findViewById(R.id.apply_number_value_textview);
        this.mApplyStockPriceView = (TextView) findViewById(R.id.apply_stock_price_view);
        this.mSubApplyNumView = (TextView) findViewById(R.id.content_price_sub);
        this.mAddApplyNumView = (TextView) findViewById(R.id.content_price_add);
        this.mApplyNumberEditText = (EditText) findViewById(R.id.stockprice);
        this.mApplyNumberWarningView = (TextView) findViewById(R.id.apply_number_warning_view);
        this.mApplyNumberWarningLayout = findViewById(R.id.apply_number_warning_layout);

        // The three areas share this listener, and onClick treats a tap on any of them as a
        // selection toggle.
        view = findViewById(R.id.select_layout);
        view.setOnClickListener(this);

        view = findViewById(R.id.stock_info_layout);
        view.setOnClickListener(this);

        view = findViewById(R.id.stock_apply_info_layout);
        view.setOnClickListener(this);

        this.mSubApplyNumView.setOnClickListener(this);
        this.mAddApplyNumView.setOnClickListener(this);
        // The watcher also fires for setText calls made in code, such as the prefill and the
        // plus/minus steps, so those calls rerun the selection logic.
        this.mApplyNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String numberStr = s.toString();
                // Empty text or text that trims to exactly "0" deselects the row. Any other text
                // selects it, even text that is not a number, such as "0a" or "00".
                if (TextUtils.isEmpty(numberStr) || TextUtils.equals(numberStr.trim(), "0")) {
                    isSelect = false;
                } else {
                    isSelect = true;
                }
                changeApplySelectStatus();
            }
        });

    }

    public void initTheme() {
        // Colors and drawables come from ThemeManager. The warning text instead uses a fixed
        // resource color from getResources.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
        final int apply_text_dark_color = ThemeManager.getColor(getContext(), R.color.apply_text_dark_color);
        final int apply_text_light_color = ThemeManager.getColor(getContext(), R.color.apply_text_light_color);

        this.mStockNameView.setTextColor(apply_text_dark_color);
        this.mStockCodeView.setTextColor(apply_text_light_color);

        this.mCanApplyNumberView.setTextColor(apply_text_light_color);
        this.mApplyStockPriceView.setTextColor(apply_text_dark_color);
        View view = null;

        TextView applyNumberLabelView = (TextView) findViewById(R.id.apply_number_textview);
        applyNumberLabelView.setTextColor(apply_text_dark_color);

        view = findViewById(R.id.middle_line);
        view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_shallow_color));

        view = findViewById(R.id.bottom_lime);
        view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

        view = findViewById(R.id.top_line);
        view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

        view = findViewById(R.id.blank_view_layout);
        view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));

        view = findViewById(R.id.stock_price_info_layout);

        this.mSubApplyNumView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_sub_bg));
        this.mAddApplyNumView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_add_bg));
        this.mApplyNumberEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        this.mApplyNumberEditText.setTextColor(apply_text_dark_color);
        this.mApplyNumberEditText.setHintTextColor(apply_text_light_color);

        mApplyNumberWarningView.setTextColor(getResources().getColor(R.color.apply_text_dark_color_night));
    }

    @Override
    public void onFinishInflate() {
        // Order matters here. The tips must exist before buildAppleItemView formats with them, and
        // initTheme uses the fields that initView has just looked up.
        super.onFinishInflate();
        this.tips = createTips();
        initView();
        initTheme();
    }

    @Override
    public void onClick(View v) {

        // The layout areas are matched by id, while the two step buttons are matched by instance.
        if (v.getId() == R.id.select_layout || v.getId() == R.id.stock_info_layout
                || v.getId() == R.id.stock_apply_info_layout) {

            isSelect = !isSelect;
            changeApplySelectStatus();
        } else if (v.getId() == R.id.stock_price_info_layout) {

        } else if (v == this.mSubApplyNumView) {
            this.handleApplyNumberEvent(SUB_EVENT);
        } else if (v == this.mAddApplyNumView) {
            this.handleApplyNumberEvent(ADD_EVENT);
        }
    }

    /**
     * 切换选择状态
     */
    private void changeApplySelectStatus() {
        // The icon is updated first. Validation runs afterwards, so a row that was just deselected
        // hides its warning, because warnings show only when selected. The listener is notified
        // last and sees the final state.
        if (this.isSelect) {
            mSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_select));
            this.onSelectApplyItemView();
        } else {
            mSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_unselect));
        }
        String applyStockNumberString = this.mApplyNumberEditText.getText().toString();
        judgeApplyNumberValid(applyStockNumberString);
        if (this.mOneKeyApplyItemEventListener != null) {
            this.mOneKeyApplyItemEventListener.itemSelectEvent();
        }
    }

    /**
     * The row is prefilled with the model's maximum only when the field is blank and that maximum
     * is positive. The setText call fires the watcher again, which keeps the row selected because
     * the text is non-empty.
     */
    private void onSelectApplyItemView() {
        String value = this.mApplyNumberEditText.getText().toString();
        if (value == null || TextUtils.isEmpty(value.trim())) {
            if (this.mDataModel != null && this.mDataModel.mApplyMaxNumber > 0) {
                this.mApplyNumberEditText.setText(this.mDataModel.mApplyMaxNumber + "");
            }
        }

    }

    /**
     * The color span covers start up to end (exclusive start, inclusive end). Callers pass fixed
     * offsets, so the format strings in tips must place their value at those positions.
     */
    private SpannableStringBuilder getSpannbleString(String value, int start, int end, int resId) {
        SpannableStringBuilder builder = new SpannableStringBuilder(value);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(
                ThemeManager.getColor(getContext(), resId));
        builder.setSpan(redSpan, start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * The result is how far the row sits below the space left above a keyboard that is four key
     * rows tall. Example: screen height 1920, key height 100 (keyboard 400), row top 1500, row
     * height 200. Then 1920-1500-200-400 = -180, which gives 180. With row top 1200 the value is
     * 120, which gives 0.
     */
    private int getScrollHeightWhenShowKeyboard() {
        int y = 0;
        int height = getHeight();
        int mLoc[] = new int[2];
        getLocationOnScreen(mLoc);

        int y_frame = ScreenUtils.getScreenHeight();
        int y_keyboard = 4 * getResources().getDimensionPixelSize(R.dimen.key_height);
        y = y_frame - mLoc[1] - height - y_keyboard;
        if (y < 0)
            y = -y;
        else
            y = 0;
        return y;
    }

    /**
     * 根据操作类型来处理申购数，进行合理化申购数
     *
     * @param eventType 操作类型
     */
    private void handleApplyNumberEvent(int eventType) {
        // This needs a non-null mDataModel, which is dereferenced here. A count that is not
        // numeric is treated as 0, and so is a minimum unit that is not numeric.
        String applyStockNumberString = this.mApplyNumberEditText.getText().toString();
        int mixNumber = StringUtils4.isNumerical(this.mDataModel.mApplyMixNumber) ? Integer.valueOf(this.mDataModel.mApplyMixNumber) : 0;
        int currentNumber = StringUtils4.isNumerical(applyStockNumberString) ? NumberParser.parseInt(applyStockNumberString, 0) : 0;
        // Example with a minimum unit of 10: "25" plus gives 35, which fixApplyNumber rounds to
        // 30, and "5" minus gives -5, which becomes 0.
        if (eventType == SUB_EVENT) {
            currentNumber -= mixNumber;

        } else if (eventType == ADD_EVENT) {
            currentNumber += mixNumber;
        }

        currentNumber = this.fixApplyNumber(currentNumber, mixNumber);
        this.mApplyNumberEditText.setText(currentNumber + "");

        // The caret moves to the end because setText would otherwise leave it at the start.
        this.setSelection(mApplyNumberEditText);
    }

    /**
     * 处理申购数，如果申购数不合理，进行相应的修复
     *
     * @param currentNumber 当前数字
     * @param mixNumber     最小申购数
     * @return 修复后的申购数
     */
    private int fixApplyNumber(int currentNumber, int mixNumber) {
        // A negative count becomes 0. A non-negative count is rounded down to a multiple of the
        // minimum unit, so 35 with unit 10 becomes 30. A unit of 0 skips rounding and avoids
        // division by zero.
        if (currentNumber < 0) {
            currentNumber = 0;
        } else {
            if (mixNumber != 0) {
                currentNumber = (currentNumber / mixNumber) * mixNumber;
            }
        }
        return currentNumber;
    }

    /**
     * 校验申购数量，不合法时显示提示
     *
     * @param applyStockNumberString 输入的申购数量
     */
    private void judgeApplyNumberValid(String applyStockNumberString) {
        // A number that is not an int, such as one beyond int range, gets the generic warning too.
        int applyNumber = NumberParser.parseInt(applyStockNumberString, -1);
        // Empty text hides the warning instead of flagging it, so a blank field never shows an
        // error.
        if (!StringUtils4.isNumerical(applyStockNumberString) || applyNumber == -1 || this.mDataModel == null) {

            if (!TextUtils.isEmpty(applyStockNumberString)) {
                this.showApplyNumberWarningTips("请输入正确的申购数量");
            } else {
                this.hideApplyNumberWarningView();
            }

        } else {
            // The checks run in order (subscription limit, then the model's maximum with -1
            // meaning none, then multiples of the minimum unit), and only the first failure is
            // shown. Example: limit 100, max 50, unit 10 and input 55 shows the max warning, not
            // the multiple warning. tips[0] and tips[1] get an Integer and tips[2] gets the raw
            // string.
            if (StringUtils4.isNumerical(this.mDataModel.mApplyLimitsNumber) && Integer.valueOf(this.mDataModel.mApplyLimitsNumber) < applyNumber) {
                String errorTips = String.format(tips[0], Integer.valueOf(this.mDataModel.mApplyLimitsNumber));
                this.showApplyNumberWarningTips(errorTips);
            } else if (this.mDataModel.mApplyMaxNumber != -1 &&
                    this.mDataModel.mApplyMaxNumber < applyNumber) {
                String errorTips = String.format(tips[1], Integer.valueOf(this.mDataModel.mApplyMaxNumber));
                this.showApplyNumberWarningTips(errorTips);
            } else if (StringUtils4.isNumerical(this.mDataModel.mApplyMixNumber)
                    && Integer.valueOf(this.mDataModel.mApplyMixNumber) != 0
                    && applyNumber % Integer.valueOf(this.mDataModel.mApplyMixNumber) != 0) {
                String errorTips = String.format(tips[2], this.mDataModel.mApplyMixNumber);
                this.showApplyNumberWarningTips(errorTips);
            } else {
                this.hideApplyNumberWarningView();
            }
        }
    }

    private void showApplyNumberWarningTips(String errorTips) {
        // An unselected row never shows a warning, whatever its count.
        if (this.isSelect) {
            mApplyNumberWarningView.setText(errorTips);
            mApplyNumberWarningLayout.setVisibility(View.VISIBLE);
        } else {
            this.hideApplyNumberWarningView();
        }
    }

    private void hideApplyNumberWarningView() {
        mApplyNumberWarningLayout.setVisibility(View.GONE);
    }

    /**
     * 设置当前item的选择状态监听
     *
     * @param oneKeyApplyItemEventListener item选择状态变化的回调Listener
     */
    public void addOneKeyApplyItemEventListener(OnItemSelectListener oneKeyApplyItemEventListener) {
        this.mOneKeyApplyItemEventListener = oneKeyApplyItemEventListener;
    }

    /**
     * 移除当前item的监听
     */
    public void removeOneKeyApplyItemEventListener() {
        this.mOneKeyApplyItemEventListener = null;
    }

    /**
     * 设置当前item的数据，数据无效时返回false
     *
     * @param stockItemData 当前item的展现数据
     */
    public boolean setApplyStockModel(T stockItemData) {
        // The model is stored before it is checked, so getDataModel returns even an invalid model.
        // On false the views keep their earlier content.
        this.mDataModel = stockItemData;
        if (this.mDataModel == null || !stockItemData.isValid()) {
            return false;
        }
        this.buildAppleItemView(stockItemData);
        return true;
    }

    /**
     * 配置当前item的展现数据
     *
     * @param stockItemData 当前item的展现数据
     */
    public void buildAppleItemView(T stockItemData) {

        this.mStockNameView.setText(stockItemData.mStockName);
        this.mStockCodeView.setText(stockItemData.mStockCode);

        // tips[4] is formatted with the price, and everything from character 2 onward is colored.
        String stockApplyPriceText = String.format(tips[4], stockItemData.mApplyPrice);
        this.mApplyStockPriceView.setText(getSpannbleString(stockApplyPriceText, 2, stockApplyPriceText.length(), R.color.new_yellow));

        /*
         *  如果已有配号，展示配号数量，并且为非选择状态
         *  否则如果申购上限大于0，展示申购上限，并且为选择状态
         *  如果申购上限小于0，就不显示
         *  如果申购上限等于0，就显示申购上限为0，并且为非选择状态
         */

        if (stockItemData.mHasApplyNumber > 0) {
            // A row that already has allocated numbers shows that count in blue and always ends up
            // unselected.
            String canApplyNumberString = String.format(tips[5], "" + stockItemData.mHasApplyNumber);
            this.mCanApplyNumberView.setVisibility(View.VISIBLE);
            this.mCanApplyNumberView.setText(canApplyNumberString);
            this.mCanApplyNumberView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_blue_btn_color));

            if (stockItemData.mApplyMaxNumber > 0) {
                // This setText fires the watcher, which selects the row. setUnSelectApplyStock
                // must therefore come after it to leave the row unselected.
                this.mApplyNumberEditText.setText(stockItemData.mApplyMaxNumber + "");
            }
            // 该种情况下item默认是非选择状态
            this.setUnSelectApplyStock();
        } else if (stockItemData.mApplyMaxNumber > 0) {
            this.mCanApplyNumberView.setVisibility(View.VISIBLE);
            // The count span runs from character 5 to just before the last character of the
            // formatted tips[6].
            String applyStockNumber = String.format(tips[6], "" + stockItemData.mApplyMaxNumber);
            SpannableStringBuilder builder = getSpannbleString(applyStockNumber, 5, applyStockNumber.length() - 1, R.color.new_yellow);
            this.mCanApplyNumberView.setText(builder);
            // The field is filled before setSelectApplyStock runs, so its prefill step finds text
            // and does nothing.
            this.mApplyNumberEditText.setText(stockItemData.mApplyMaxNumber + "");
            // 该种情况下，item默认为选择状态
            this.setSelectApplyStock();
        } else if (stockItemData.mApplyMaxNumber < 0) {
            // 如果申购上限小于0，就不显示
            this.mCanApplyNumberView.setVisibility(View.GONE);
            this.setUnSelectApplyStock();
        } else {
            // This branch means the maximum is exactly 0. The count field is not touched, and the
            // row is unselected.
            this.mCanApplyNumberView.setVisibility(View.VISIBLE);
            String applyStockNumber = String.format(tips[7], "" + stockItemData.mApplyMaxNumber);
            SpannableStringBuilder builder = getSpannbleString(applyStockNumber, 5, applyStockNumber.length() - 1, R.color.new_yellow);
            this.mCanApplyNumberView.setText(builder);
            this.setUnSelectApplyStock();

        }
    }

    /**
     * This does not call the listener itself. It only revalidates, which hides any warning because
     * the row is now unselected.
     */
    public void setUnSelectApplyStock() {
        this.isSelect = false;
        mSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_unselect));

        String value = this.mApplyNumberEditText.getText().toString();
        this.judgeApplyNumberValid(value);
    }

    /**
     * The listener may still be notified indirectly, when the prefill's setText fires the text
     * watcher.
     */
    public void setSelectApplyStock() {
        this.isSelect = true;
        mSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_select));
        this.onSelectApplyItemView();
        String value = this.mApplyNumberEditText.getText().toString();
        this.judgeApplyNumberValid(value);
    }

    public void setPostion(int position) {
        // Only position 0 changes anything. The top divider is hidden for the first row and is
        // never made visible here.
        if (position == 0) {
            View view = findViewById(R.id.top_line);
            view.setVisibility(View.GONE);
        }
    }

    public T getDataModel() {
        return mDataModel;
    }

    /**
     * 获取带有当前申购数量的数据副本
     *
     * @return 当前item的数据副本
     */
    public T getApplyStockModel() {
        // mApplyNumber is written into the stored model itself before cloning, and it is -1 for
        // text that is not numeric. If clone throws, the stored model is returned instead of a
        // copy.
        T stockItemData = this.getDataModel();
        String applyStockNumberString = this.mApplyNumberEditText.getText().toString();
        if (StringUtils4.isNumerical(applyStockNumberString)) {
            stockItemData.mApplyNumber =  NumberParser.parseInt(applyStockNumberString, -1);
        } else {
            stockItemData.mApplyNumber = -1;
        }
        try {
            stockItemData = (T)stockItemData.clone();
        } catch (CloneNotSupportedException e) {

        }
        return stockItemData;
    }

    public boolean isSelectApply() {
        return this.isSelect;
    }

    /**
     * The caret is placed after the last character of the current text.
     */
    private void setSelection(EditText editText) {
        if (editText != null) {
            Editable editable = editText.getText();
            if (editable != null) {
                String stockName = editable.toString();
                if (stockName != null) {
                    int end = stockName.length();
                    Selection.setSelection(editable, end);
                }
            }
        }
    }

    /**
     * The row keeps no model or listener until setApplyStockModel and
     * addOneKeyApplyItemEventListener are called again.
     */
    public void onRemove() {
        this.mDataModel = null;
        this.mOneKeyApplyItemEventListener = null;
    }

    public void initSoftKeyboard(LifecycleOwner owner, View softKeyboardContainerView) {
        // The owner, the count field, the INumberKeyboard type and the container are handed to the
        // InputMethodController obtained from ServiceLocator.
        ServiceLocator.getService(InputMethodController.class).bindKeyboard(owner, this.mApplyNumberEditText, INumberKeyboard.class, softKeyboardContainerView);
    }

    /**
     * 选择状态变化的回调接口
     */
    public interface OnItemSelectListener {

        /**
         * 包含选择状态的切换和申购数变化时的回调方法
         */
        void itemSelectEvent();
    }
}
