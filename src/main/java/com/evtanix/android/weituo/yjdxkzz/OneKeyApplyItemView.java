/*
 * Shows one row of a one-tap subscription list for a new stock or a new bond, with a tick box, a
 * price line, an editable quantity and a warning line. A caller hands in the model through
 * setApplyStockModel, which fills the row and sets its first tick state; later, taps, the +/-
 * buttons and typing all flow into one selection flag. Any text change goes through the text
 * watcher, which recomputes the flag, re-validates the quantity and notifies the listener. The
 * same listener is asked to scroll when the custom keyboard opens and closes. getApplyStockModel
 * reads the typed quantity back into a copy for submission, and onRemove frees the keyboard and
 * the listener.
 */
package com.evtanix.android.weituo.yjdxkzz;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ApplyStockInfo2;
import unnamed.DimensionHelper;
import unnamed.NumberParser;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.ApplyConstants;
import unnamed.StringUtils;

/**
 * 新股一键申购VIEW
 */
public class OneKeyApplyItemView extends RelativeLayout implements View.OnClickListener {

    public static final String UNIT_GU = "股";
    public static final String UNIT_ZHANG = "张";

    /**
     * Created for each row in initSoftKeyBoard, bound to the quantity field, registered with the
     * current page, and released and cleared in onRemove.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * Null until setApplyStockModel runs, and cleared again by onRemove; validation and the
     * selection fill check for null, but the +/- handler and getApplyStockModel do not.
     */
    public ApplyStockInfo2 mApplyStockModel;
    public OneKeyApplyItemListener mOneKeyApplyItemEventListener;

    public ImageView mSelectImageView;//选择框控件
    public TextView mStockNameView;//股票名称VIEW
    public TextView mStockCodeView;//股票代码VIEW
    public TextView mCanApplyNumberView;//申购数量VIEW
    public TextView mApplyStockPriceView;//一键申购申购价部分VIEW
    public TextView mSubApplyNumView;//减少申购数量VIEW
    public TextView mAddApplyNumView;//增加申购数量VIEW
    public EditText mApplyNumberEditText;//修改申购数量VIEW
    public TextView mApplyNumberWarningView;//申购数量提示语VIEW
    public View mApplyNumberWarningLayout;//申购数量提示语LAYOUT
    public RelativeLayout mXzpsLayout;//新建批申挂单界面布局

    public TextView mDanWeiView;//手或张的提示
    public View mDividedView;//分割线，仅一键打新债的时候显示

    public int mPosition = 0;//选项的位置
    public boolean isSelect = true;//是否选中标志，默认选中
    public boolean isRzrq = false;//是否为融资融券
    /**
     * Switches each text, unit and validation rule between bond mode (true) and stock mode
     * (false); set only by the three-argument setApplyStockModel.
     */
    public boolean isOneKeyDebt;

    public OneKeyApplyItemView(Context context) {
        super(context);
    }

    public OneKeyApplyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        // initView must run first because initTheme and initSoftKeyBoard both use the view fields
        // it assigns.
        super.onFinishInflate();
        initView();
        initTheme();
        initSoftKeyBoard();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mSelectImageView = (ImageView) findViewById(R.id.select_img);
        mStockNameView = (TextView) findViewById(R.id.stock_name_view);
        mStockCodeView = (TextView) findViewById(R.id.stock_code_view);
        mCanApplyNumberView = (TextView) findViewById(R.id.apply_number_value_textview);
        mApplyStockPriceView = (TextView) findViewById(R.id.apply_stock_price_view);
        mSubApplyNumView = (TextView) findViewById(R.id.content_price_sub);
        mAddApplyNumView = (TextView) findViewById(R.id.content_price_add);
        mApplyNumberEditText = (EditText) findViewById(R.id.stockprice);
        mApplyNumberWarningView = (TextView) findViewById(R.id.apply_number_warning_view);
        mApplyNumberWarningLayout = findViewById(R.id.apply_number_warning_layout);
        mDanWeiView = (TextView) findViewById(R.id.danwei_tv);
        mXzpsLayout = (RelativeLayout) findViewById(R.id.layout_xzps);
        mDividedView = findViewById(R.id.divided_line);

        // Taps on the tick box, the name block and the quantity-info block all toggle selection in
        // onClick; the price block and the +/- buttons have their own branches there.
        findViewById(R.id.select_layout).setOnClickListener(this);
        findViewById(R.id.stock_info_layout).setOnClickListener(this);
        findViewById(R.id.stock_apply_info_layout).setOnClickListener(this);
        findViewById(R.id.stock_price_info_layout).setOnClickListener(this);
        mSubApplyNumView.setOnClickListener(this);
        mAddApplyNumView.setOnClickListener(this);
        mXzpsLayout.setOnClickListener(this);

        mApplyNumberEditText.addTextChangedListener(new TextWatcher() {//申购数字变化监听事件
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text or text that trims to "0" unselects the row, and any other text, even
                // invalid, selects it, so typing a quantity ticks the row by itself.
                String value = s.toString();
                if (TextUtils.isEmpty(value) || TextUtils.equals(value.trim(), "0")) {
                    isSelect = false;//不选中状态
                } else {
                    isSelect = true;//选中状态
                }
                // Fires on every setText as well as on typing, so code that sets the text and then
                // wants the row unticked must call setUnSelectApplyStock after setText.
                changeApplySelectStatus();
            }
        });
        //设置控件大小
        DimensionHelper.instance.setTextSize(getContext(), mCanApplyNumberView, R.dimen.weituo_font_size_small);
        // Widths and heights are set straight on the existing LayoutParams objects, with no
        // requestLayout call here; this runs inside onFinishInflate, before the first layout pass.
        LayoutParams layoutParams = (LayoutParams) ((LinearLayout) findViewById(R.id.content_price)).getLayoutParams();
        layoutParams.width = DimensionHelper.instance.getDimensionSize(getContext(), com.evtanix.lib.hxui.R.dimen.hxui_dp_146);
        LinearLayout.LayoutParams subBtnLayoutParams = (LinearLayout.LayoutParams) mSubApplyNumView.getLayoutParams();
        subBtnLayoutParams.width = DimensionHelper.instance.getDimensionSize(getContext(), R.dimen.apply_one_key_item_stockname_height);
        subBtnLayoutParams.height = DimensionHelper.instance.getDimensionSize(getContext(), R.dimen.apply_one_key_item_stockname_height);
        LinearLayout.LayoutParams editTextLayoutParams = (LinearLayout.LayoutParams) mApplyNumberEditText.getLayoutParams();
        editTextLayoutParams.height = DimensionHelper.instance.getDimensionSize(getContext(), R.dimen.apply_one_key_item_stockname_height);
        DimensionHelper.instance.setTextSize(getContext(), mApplyNumberEditText, R.dimen.weituo_font_size_medium);
        LinearLayout.LayoutParams addEditTextLayoutParams = (LinearLayout.LayoutParams) mAddApplyNumView.getLayoutParams();
        addEditTextLayoutParams.width = DimensionHelper.instance.getDimensionSize(getContext(), R.dimen.apply_one_key_item_stockname_height);
        addEditTextLayoutParams.height = DimensionHelper.instance.getDimensionSize(getContext(), R.dimen.apply_one_key_item_stockname_height);
        DimensionHelper.instance.setTextSize(getContext(), mDanWeiView, com.evtanix.lib.hxui.R.dimen.hxui_dp_14);
    }

    private void initTheme() {
        // Colours and backgrounds are read through ThemeManager, so they follow the active theme
        // as resolved at inflate time.
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.apply_text_dark_color);
        mStockNameView.setTextColor(textColor);
        mStockCodeView.setTextColor(textLightColor);
        mCanApplyNumberView.setTextColor(textLightColor);
        mApplyStockPriceView.setTextColor(textColor);
        mDanWeiView.setTextColor(textColor);
        TextView applyNumberTextView = (TextView) findViewById(R.id.apply_number_textview);
        applyNumberTextView.setTextColor(textColor);
        TextView xzpsTv = (TextView) findViewById(R.id.xzps_tv);
        xzpsTv.setTextColor(textColor);
        findViewById(R.id.middle_line).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_shallow_color));
        findViewById(R.id.bottom_lime).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.top_line).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.divided_line).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));

        findViewById(R.id.blank_view_layout).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        findViewById(R.id.divided_line).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.stock_price_info_layout).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.apply_text_bg));
        mSubApplyNumView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_sub_bg));
        mAddApplyNumView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_add_bg));
        mApplyNumberEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_input_buy_bg));
        mApplyNumberEditText.setTextColor(textColor);
        mApplyNumberEditText.setHintTextColor(textLightColor);
        // The warning text uses a fixed night colour taken directly from resources rather than
        // through ThemeManager.
        mApplyNumberWarningView.setTextColor(getResources().getColor(R.color.apply_text_dark_color_night));
    }

    /**
     * 判断输入的申购量是否合法
     */
    private void judgeApplyNumberValid(String applyNumberStr) {
        // Checks run in a fixed order and stop at the first failure: parse, market limit, personal
        // quota (stocks only), then multiple of the unit; only input that passes all of them hides
        // the warning.
        if (StringUtils.isNumeric(applyNumberStr) && mApplyStockModel != null) {
            // Very long digit strings can exceed int range; they get the generic input warning.
            int inputApplyNumber = NumberParser.parseInt(applyNumberStr, -1);
            if (inputApplyNumber == -1) {
                showApplyNumberWarningTips("请输入正确的申购数量");
                return;
            }
            // With limitText "10000" and input 12000, the row shows the limit warning and never
            // reaches the quota or unit checks.
            if (StringUtils.isNumeric(mApplyStockModel.limitText)) {//大于沪深市场的申购上限，给出提示语
                int maxApplyNumber = Integer.valueOf(mApplyStockModel.limitText);
                if (inputApplyNumber > maxApplyNumber) {
                    if (isOneKeyDebt) {
                        showApplyNumberWarningTips(String.format("已超过该债券的申购上限%s", maxApplyNumber));
                    } else {
                        showApplyNumberWarningTips(String.format("已超过该股票的申购上限%s", maxApplyNumber));
                    }
                    return;
                }
            }
            // A maxNumber of -1 skips the quota check; in bond mode it is skipped for every
            // maxNumber value.
            long canApplyNumber = mApplyStockModel.maxNumber;
            if (canApplyNumber != -1 && inputApplyNumber > canApplyNumber && !isOneKeyDebt) {
                showApplyNumberWarningTips(String.format("已超过您的最大申购额度%s", canApplyNumber));
                return;
            }
            // With unit "500" and input 1250, 1250 % 500 = 250, so the multiple-of-unit warning
            // names the market; the STAR market is shown by its own name and format rather than
            // the market field.
            if (StringUtils.isNumeric(mApplyStockModel.unit)) {
                int unit = Integer.valueOf(mApplyStockModel.unit);
                if (inputApplyNumber % unit != 0) {//不是申购单位的整数倍，给出提示语
                    showApplyNumberWarningTips(String.format(isOneKeyDebt ?
                                    "%1$s市新债申购数量必须是%2$s整数倍" : (ApplyConstants.isKcbMarket(mApplyStockModel.market) ?
                                    "%1$s新股申购数量必须是%2$s整数倍" : "%1$s市新股申购数量必须是%2$s整数倍"),
                            ApplyConstants.isKcbMarket(mApplyStockModel.market) ? "科创板" : mApplyStockModel.market,
                            mApplyStockModel.unit));
                    return;
                }
            }
            hideApplyNumberWarningView();
        } else if (!TextUtils.isEmpty(applyNumberStr)) {
            showApplyNumberWarningTips("请输入正确的申购数量");
        } else {
            hideApplyNumberWarningView();
        }
    }

    /**
     * 初始化键盘监听事件
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // Ties the quantity field to this keyboard; the listener set below runs when it shows and
        // hides.
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(mApplyNumberEditText, 3);
        if (mSoftKeyboard != null) {
            mSoftKeyboard.registerEditState(editState);
            mSoftKeyboard.setKeyBoardStateListener(mKeyBoardListener);
        }
        // Without this registration the page would not know about this row's keyboard.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * 键盘显示的监听
     */
    public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {
        // Remembers how far the list was scrolled on show, so that dismiss scrolls back by exactly
        // the same amount.
        private int mScrollHeight = 0;

        @Override
        public void onKeyBoardShow(int keyboardType, View currentFocus) {
            // If no listener is set when the keyboard shows, mScrollHeight keeps its previous
            // value, and a later dismiss reverses that old amount.
            if (mOneKeyApplyItemEventListener != null) {
                mOneKeyApplyItemEventListener.changeKeyBoard(mSoftKeyboard);
                mScrollHeight = getScrollHeightWhenShowKeyboard();
                mOneKeyApplyItemEventListener.scrollView(mScrollHeight);
            }
        }

        @Override
        public void onKeyBoardDismiss(int keyboardType, View currentFocus) {
            if (mOneKeyApplyItemEventListener != null) {
                mOneKeyApplyItemEventListener.scrollView(-mScrollHeight);
            }
        }
    };

    /**
     * Computes how far the list must scroll so the keyboard, taken as four key rows tall, does not
     * cover this row; the result is 0 when there is already room below.
     */
    private int getScrollHeightWhenShowKeyboard() {
        int scrollHeight = 0;
        int height = getHeight();
        int[] xy = new int[2];
        this.getLocationOnScreen(xy);
        int screenHeight = ScreenUtils.getScreenHeight();
        int keyBoardHeight = getResources().getDimensionPixelSize(R.dimen.key_height) * 4;
        // Example: screen 1920, row top 1500, height 200 gives a gap of 220 below the row; with
        // key_height 100 the keyboard is 400, so the scroll is 400 - 220 = 180.
        int itemBottomY = screenHeight - xy[1] - height;
        if (itemBottomY < keyBoardHeight) {
            scrollHeight = keyBoardHeight - itemBottomY;
        }
        return scrollHeight;
    }

    /**
     * 设置控件的内容
     */
    private void buildAppleItemView() {
        mStockNameView.setText(mApplyStockModel.stockName);//股票名称
        mStockCodeView.setText(mApplyStockModel.stockCode);//股票ID
        // Bond mode makes the price block unclickable and hides its arrow, so onClick never opens
        // a detail page for bonds.
        if (isOneKeyDebt) {
            View applyStockPriceInfoLayout = this.findViewById(R.id.stock_price_info_layout);
            applyStockPriceInfoLayout.setClickable(false);
            View jumpBtn = applyStockPriceInfoLayout.findViewById(R.id.apply_arrow_img);
            jumpBtn.setVisibility(View.INVISIBLE);
            String applyPriceText = String.format("面值 %s", mApplyStockModel.price);
            // Start index 2 begins the highlight at the space after the two-character label, so
            // both the space and the value are coloured.
            mApplyStockPriceView.setText(getSpannbleString(applyPriceText, 2, applyPriceText.length(), R.color.new_yellow));
            mDanWeiView.setVisibility(View.VISIBLE);
            mDividedView.setVisibility(View.VISIBLE);
            String infoIsLjmmShow = "is_onekeysupply_show_xzps";//是否显示新建批申挂单，默认显示
            int isMultBuy = MiddlewareProxy.getFunctionManager().getFunctionValue(
                    infoIsLjmmShow, 0);
            // Only a function value of exactly 10000 hides the batch-order entry; the default of 0
            // and every other value show it.
            if (isMultBuy == 10000) {
                mXzpsLayout.setVisibility(View.GONE);
            } else {
                mXzpsLayout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(mApplyStockModel.unitName)) {
                mDanWeiView.setText(mApplyStockModel.unitName);
            } else {
                mDanWeiView.setText(UNIT_ZHANG);
            }
        } else {
            String applyPriceText = String.format("申购价格 %s", mApplyStockModel.price);
            mApplyStockPriceView.setText(getSpannbleString(applyPriceText, 4, applyPriceText.length(), R.color.new_yellow));
        }
        // Branch order matters: the already-applied case wins over any maxNumber value, and the
        // three maxNumber branches (>0, <0, ==0) cover every remaining number.
        if (mApplyStockModel.hasApplyNumber > 0) {//当日已经申购过
            mCanApplyNumberView.setVisibility(View.VISIBLE);
            String alreadyApplyText = buildCanApplyNum(isOneKeyDebt, "已申购%s", mApplyStockModel.hasApplyNumber + "",
                    mApplyStockModel.unitName);
            mCanApplyNumberView.setText(alreadyApplyText);
            mCanApplyNumberView.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.apply_blue_btn_color));
            if (isOneKeyDebt) {
                // The setText calls here tick the row through the text watcher, so the unselect
                // call below must stay after them to leave the row unticked.
                mApplyNumberEditText.setText(mApplyStockModel.limitText + "");
            } else if (mApplyStockModel.maxNumber > 0) {
                mApplyNumberEditText.setText(mApplyStockModel.maxNumber + "");
            }
            setUnSelectApplyStock();//设置打钩标志为否
        } else if (mApplyStockModel.maxNumber > 0) {//可申购数量>0
            mCanApplyNumberView.setVisibility(View.VISIBLE);
            String canApplyText;
            if (isOneKeyDebt) {
                canApplyText = buildXzApplyNum("最大可申购%s", mApplyStockModel.limitText + "",
                        mApplyStockModel.unitName);
                // Offset 5 skips the five-character prefix and length-1 leaves the last character,
                // the unit, uncoloured; a unit name longer than one character would be partly
                // coloured.
                mCanApplyNumberView.setText(getSpannbleString(canApplyText, 5, canApplyText.length() - 1,
                        R.color.new_yellow));
                mApplyNumberEditText.setText(mApplyStockModel.limitText + "");
            } else {
                canApplyText = String.format("可申购%s股", mApplyStockModel.maxNumber + "");
                mCanApplyNumberView.setText(getSpannbleString(canApplyText, 3, canApplyText.length() - 1,
                        R.color.new_yellow));
                mApplyNumberEditText.setText(mApplyStockModel.maxNumber + "");
            }
            setSelectApplyStock();//设置打钩标志为yes
        } else if (mApplyStockModel.maxNumber < 0) {//可申购数目<0
            // A negative quantity in stock mode hides the quantity line and unticks the row, but
            // leaves the field text unchanged.
            if (!isOneKeyDebt) {//非新债的情况，需要显示显示申购限额
                mCanApplyNumberView.setVisibility(View.GONE);//不显示可申购数量字样
                setUnSelectApplyStock();//设置打钩标志为否
            } else {//新债情况可原来显示
                mCanApplyNumberView.setVisibility(View.VISIBLE);
                String applyMaxText = buildXzApplyNum("最大可申购%s", mApplyStockModel.limitText + "",
                        mApplyStockModel.unitName);
                mCanApplyNumberView.setText(getSpannbleString(applyMaxText, 5, applyMaxText.length() - 1,
                        R.color.new_yellow));
                mApplyNumberEditText.setText(mApplyStockModel.limitText + "");
                setSelectApplyStock();//设置打钩标志为yes
            }
        } else if (mApplyStockModel.maxNumber == 0) {//可申购数量=0
            mCanApplyNumberView.setVisibility(View.VISIBLE);
            String canApplyText;
            if (isOneKeyDebt) {
                canApplyText = buildXzApplyNum("最大可申购%s", mApplyStockModel.limitText + "",
                        mApplyStockModel.unitName);
                mCanApplyNumberView.setText(getSpannbleString(canApplyText, 5, canApplyText.length() - 1,
                        R.color.new_yellow));
                mApplyNumberEditText.setText(mApplyStockModel.limitText + "");
                setSelectApplyStock();//设置打钩标志为yes
            } else {
                // A stock with zero quota still shows the count line with 0 highlighted, but the
                // row starts unticked and the field is left as it was.
                canApplyText = String.format("可申购%s股", mApplyStockModel.maxNumber + "");
                mCanApplyNumberView.setText(getSpannbleString(canApplyText, 3, canApplyText.length() - 1,
                        R.color.new_yellow));
                setUnSelectApplyStock();//其他情况设置打钩标志为no
            }
        }
    }

    @Override
    public void onClick(View view) {
        if ((view.getId() == R.id.select_layout) || (view.getId() == R.id.stock_info_layout)
                || (view.getId() == R.id.stock_apply_info_layout)) {//状态选中、没选中变化
            // Flips the flag and then runs the shared refresh, which re-validates the quantity and
            // notifies the listener.
            isSelect = !isSelect;
            changeApplySelectStatus();
        } else if (view.getId() == R.id.stock_price_info_layout) {//申购价格部分跳转到个股申购界面
            if (mApplyStockModel != null && !isOneKeyDebt) {
                gotoStockDetailPage(mApplyStockModel.stockCode);
            }
        } else if (view == mSubApplyNumView) {//申购数量减一个步长
            handleApplyNumberEvent(SUB_EVENT);
        } else if (view == mAddApplyNumView) {//申购数量加一个步长
            handleApplyNumberEvent(ADD_EVENT);
        } else if (view == mXzpsLayout) {//跳到新建批申挂单
            // The batch-order page gets the margin-trading flag as its parameter, so the page
            // opened depends on which account type this row was built for.
            EQGotoFrameAction frameAction = new EQGotoFrameAction(1, 3696);
            frameAction.setParam(new RuntimeParam(8, Boolean.valueOf(isRzrq)));
            MiddlewareProxy.executorAction(frameAction);
        }
    }

    /**
     * Redraws the tick, fills an empty field when selecting, re-validates (which only shows
     * warnings while selected), and then tells the listener the selection changed.
     */
    private void changeApplySelectStatus() {//状态选中、没选中切换
        if (isSelect) {//选中
            mSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.one_key_apply_select));//选中
            // Filling the field here fires the text watcher, which re-enters this method once; the
            // nested call sees non-empty text, stops filling, and notifies the listener a second
            // time.
            onSelectApplyItemView();
        } else {//不选中
            mSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.one_key_apply_unselect));//不选中
        }
        judgeApplyNumberValid(mApplyNumberEditText.getText().toString());
        if (mOneKeyApplyItemEventListener != null) {
            mOneKeyApplyItemEventListener.itemSelectEvent();
        }
    }

    /**
     * Operation codes passed to handleApplyNumberEvent by the - and + buttons.
     */
    public static final int ADD_EVENT = 1;
    public static final int SUB_EVENT = 2;

    /**
     * 申购数量跳转处理
     *
     * @param event 加、减
     */
    private void handleApplyNumberEvent(int event) {
        //1.解析申购数量文本框中的数值
        String applyNumberStr = mApplyNumberEditText.getText().toString();
        //2.数值校验（要为数字、不为空）
        int unit = 0;//步长
        // A unit that is not numeric leaves the step at 0, so + and - change nothing, and a
        // negative value is only reset to 0.
        if (StringUtils.isNumeric(mApplyStockModel.unit)) {
            unit = Integer.valueOf(mApplyStockModel.unit);
        }
        int applyNumber = 0;
        // Empty, non-numeric or out-of-range text counts as 0, so add yields one step and
        // subtract yields 0.
        if (StringUtils.isNumeric(applyNumberStr)) {
            applyNumber = NumberParser.parseInt(applyNumberStr, 0);
        }
        //3.若不合法则置为0，然后减一个或加一个步长
        if (event == SUB_EVENT) {//减少申购数量
            // Example: field "300", unit 500, minus gives -200, which fixApplyNumber raises to 0;
            // field "1000" plus gives 1500.
            applyNumber -= unit;
        } else if (event == ADD_EVENT) {//增加申购数量
            applyNumber += unit;
        }
        //4.减少或增加后的数值校验、合法性校验
        applyNumber = fixApplyNumber(applyNumber, unit);
        //5.文本框中显示合法的申购数量
        mApplyNumberEditText.setText("" + applyNumber);
        //6.光标需要在最后
        setSelection(mApplyNumberEditText);
    }

    /**
     * 修正申购数量，申购量小于0，则申购量设置为0
     */
    private int fixApplyNumber(int applyNumber, int unit) {
        // Negative values become 0; otherwise the value is rounded down to a whole number of
        // steps, for example 1250 with unit 500 becomes 1000.
        int fixNumber = applyNumber;//默认不改变原值
        if (applyNumber < 0) {//小于0,修改为0
            fixNumber = 0;
        } else if (unit != 0) {//不小于0，有步长,则要取整
            fixNumber = (applyNumber / unit) * unit;
        }
        return fixNumber;
    }

    public void setPostion(int position) {
        mPosition = position;
        // Only the first row hides the top divider; rows at other positions leave its visibility
        // as it is.
        if (mPosition == 0) {//第一条
            findViewById(R.id.top_line).setVisibility(GONE);
        }
    }

    /**
     * Returns true and fills the row only when the model is non-null and passes isValid(true); on
     * false the model and flags are still stored, but the views keep their earlier content.
     */
    public boolean setApplyStockModel(ApplyStockInfo2 stockModel, boolean isOneKeyDebt, boolean isRzrq) {
        this.mApplyStockModel = stockModel;
        this.isOneKeyDebt = isOneKeyDebt;
        this.isRzrq = isRzrq;
        if (mApplyStockModel != null && mApplyStockModel.isValid(true)) {
            buildAppleItemView();
            return true;
        }
        return false;
    }
    /**
     * Keeps the bond and margin flags from any earlier three-argument call, so it fills the row in
     * the mode last set.
     */
    public boolean setApplyStockModel(ApplyStockInfo2 stockModel) {
        this.mApplyStockModel = stockModel;
        if (mApplyStockModel != null && mApplyStockModel.isValid(true)) {
            buildAppleItemView();
            return true;
        }
        return false;
    }

    public void addOneKeyApplyItemEventListener(OneKeyApplyItemListener eventListener) {
        mOneKeyApplyItemEventListener = eventListener;
    }

    public void removeOneKeyApplyItemEventListener() {
        mOneKeyApplyItemEventListener = null;
    }

    public ApplyStockInfo2 getApplyStockModel() {
        // The parsed quantity is written into the held model itself before it is cloned, so both
        // the held model and the returned copy carry it.
        ApplyStockInfo2 cloneModel = mApplyStockModel;
        String applyNumber = mApplyNumberEditText.getText().toString();
        if (StringUtils.isNumeric(applyNumber)) {
            cloneModel.number = NumberParser.parseInt(applyNumber, -1);
        } else {
            // -1 marks an empty or non-numeric entry, as it does an out-of-range one above, so
            // callers can tell it apart from a real count of 0.
            cloneModel.number = -1;
        }
        try {
            // If cloning fails, the held model itself is returned instead of a copy.
            cloneModel = (ApplyStockInfo2) this.mApplyStockModel.clone();
        } catch (CloneNotSupportedException e) {
        }
        return cloneModel;
    }

    /**
     * 选项是否被选中标志位
     */
    public boolean isSelectApply() {
        // This is the same flag the text watcher and taps change, so it reflects the latest typed
        // or tapped state.
        return isSelect;
    }

    /**
     * Implemented by the list that holds the rows: it receives the active keyboard, scroll
     * requests from keyboard show and hide, and a call after each selection change.
     */
    public interface OneKeyApplyItemListener {
        void changeKeyBoard(HexinCommonSoftKeyboard softKeyboard);

        void scrollView(int scroll);

        void itemSelectEvent();//有选项变化了
    }

    /**
     * 选中某一选项
     */
    public void setSelectApplyStock() {
        // Unlike a tap, this does not notify the listener; the field fill done by
        // onSelectApplyItemView can still notify it through the text watcher.
        this.isSelect = true;//选中状态
        mSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.one_key_apply_select));//选中
        onSelectApplyItemView();
        judgeApplyNumberValid(mApplyNumberEditText.getText().toString());
    }

    /**
     * 取消选中某一选项
     */
    public void setUnSelectApplyStock() {
        // Sets the flag after any text-driven change, so it overrides the selection the watcher
        // made; validation then hides any warning because the row is unselected.
        this.isSelect = false;//不选中状态
        mSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.one_key_apply_unselect));//不选中
        judgeApplyNumberValid(mApplyNumberEditText.getText().toString());
    }

    /**
     * 点击时可申购数量赋值到申购数量栏
     */
    private void onSelectApplyItemView() {
        // Fills the field only when it is empty or blank and the quota is positive; typed text is
        // never overwritten here.
        String applyNumber = mApplyNumberEditText.getText().toString();
        if (applyNumber == null || TextUtils.isEmpty(applyNumber.trim())) {
            if (mApplyStockModel != null) {
                if (mApplyStockModel.maxNumber > 0) {//可申购数量
                    mApplyNumberEditText.setText("" + mApplyStockModel.maxNumber);
                }
            }
        }
    }

    public void updateApplyStockModel(ApplyStockInfo2 stockModel) {
        // A null or invalid model is ignored and leaves the current model and views untouched.
        if (stockModel != null && stockModel.isValid(true)) {
            this.mApplyStockModel = stockModel;
            // Used after a successful subscription: shows the already-applied count in blue,
            // refills the quota when it is positive, and leaves the row unticked.
            String alreadyApplyText = buildCanApplyNum(isOneKeyDebt, "已申购%s", mApplyStockModel.hasApplyNumber + "",
                    mApplyStockModel.unitName);
            mCanApplyNumberView.setText(alreadyApplyText);
            mCanApplyNumberView.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.apply_blue_btn_color));
            if (mApplyStockModel.maxNumber > 0) {
                mApplyNumberEditText.setText("" + mApplyStockModel.maxNumber);
            }
            setUnSelectApplyStock();//设置打钩标志为否
        }
    }

    private void setSelection(EditText editText) {
        if (editText != null) {
            Editable editable = editText.getText();
            if (editable != null) {
                String str = editable.toString();
                if (str != null) {
                    Selection.setSelection(editable, str.length());
                }
            }
        }
    }

    private void showApplyNumberWarningTips(String str) {
        // Warnings are shown only for selected rows; for an unselected row any earlier warning is
        // hidden instead.
        if (isSelect) {
            mApplyNumberWarningView.setText(str);
            mApplyNumberWarningLayout.setVisibility(View.VISIBLE);
        } else {
            hideApplyNumberWarningView();
        }
    }

    private void hideApplyNumberWarningView() {
        mApplyNumberWarningLayout.setVisibility(View.GONE);
    }

    /**
     * 填充可申购的数量
     *
     * @param isOneKeyDebt 是否是一键打新债
     * @param str1         可申购数量提示
     * @param str2         申购数量
     * @param str3         申购单位
     * @return 可申购数量提示语
     */
    private String buildCanApplyNum(boolean isOneKeyDebt, String str1, String str2, String str3) {
        // Bond text takes its unit from the model, falling back to the default unit; stock text is
        // built from the format and the count alone.
        String canApplyNum;
        if (isOneKeyDebt) {
            canApplyNum = buildXzApplyNum(str1, str2, str3);
        } else {
            canApplyNum = String.format(str1, str2, UNIT_GU);
        }
        return canApplyNum;
    }

    /**
     * 新债 可申购张数提示语
     *
     * @param str1 可申购数量提示
     * @param str2 申购数量
     * @param str3 申购单位
     * @return 可申购数量提示语
     */
    private String buildXzApplyNum(String str1, String str2, String str3) {
        String canApplyNum;
        String unit = str3;
        // An empty or null unit name falls back to the default unit, so the built text always ends
        // with a unit.
        if (TextUtils.isEmpty(unit)) {
            unit = UNIT_ZHANG;
        }
        canApplyNum = String.format(str1, str2) + unit;
        return canApplyNum;
    }

    /**
     * @param gotoStockCode 跳转的股票代码ID
     */
    private void gotoStockDetailPage(String gotoStockCode) {
        // The string resource must hold one format slot for the stock code.
        String url = String.format(getResources().getString(R.string.wt_stock_apply_detail_url), gotoStockCode);
        String title = getResources().getString(R.string.weituo_firstpage_xgsg_text);
        EQGotoFrameAction action = new EQGotoFrameAction(1, 2804);
        action.setParam(new RuntimeParam(19, CommonBrowserLayout.createCommonBrowserEnity(title, url)));
        MiddlewareProxy.executorAction(action);
    }

    private SpannableStringBuilder getSpannbleString(String text, int start, int end, int color) {
        SpannableStringBuilder result = new SpannableStringBuilder(text);
        // EXCLUSIVE_INCLUSIVE lets text inserted at the end of the span take on its colour, while
        // text inserted at its start does not.
        result.setSpan(
                new ForegroundColorSpan(ThemeManager.getColor(getContext(), color)),
                start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return result;
    }

    public void onRemove() {
        // Dropping the listener stops any later keyboard or selection callbacks from reaching the
        // list.
        mApplyStockModel = null;
        mOneKeyApplyItemEventListener = null;
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
            mSoftKeyboard = null;
        }
    }
}
