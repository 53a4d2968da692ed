/*
 * A list row for one stock in a batch apply screen. It shows the bound ApplyStockInfo2 model as
 * name, code, price and quantity, and keeps a selected flag. It checks the typed quantity against
 * the limit, the quota and the unit, and shows a warning only while the row is selected.
 * onFinishInflate looks up the child views, themes them and attaches a soft keyboard; showing and
 * dismissing that keyboard asks the listener to scroll by the covered height and back. Any
 * quantity edit re-derives the selected flag and notifies the listener. A model should be set
 * through setApplyStockModel before the plus and minus buttons are used, since they read it
 * directly.
 */
package com.evtanix.android.weituo.apply;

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

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ApplyStockInfo2;
import unnamed.CbasTracker;
import unnamed.NumberParser;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.ScreenUtils;
import unnamed.StringUtils4;

/**
 * 一键申购系统，选中项的被展示的view文件
 *
 */
public class OneKeyApplyItemView extends RelativeLayout implements View.OnClickListener {
    /**
     * Starts true. It is changed by row clicks, by the quantity TextWatcher and by
     * setSelectApplyStock/setUnSelectApplyStock, and it decides whether validation warnings are
     * shown.
     */
    public boolean isSelect = true;

    public ApplyStockInfo2 mApplyStockModel;

    public ImageView mSelectImageView;

    public TextView mStockNameView;

    public TextView mStockCodeView;

    public TextView mCanApplyNumberView;

    public TextView mApplyStockPriceView;

    public TextView mSubApplyNumView;

    public TextView mAddApplyNumView;

    public EditText mApplyNumberEditText;

    public TextView mApplyNumberWarningView;

    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * Event codes passed to handleApplyNumberEvent; any other value leaves the number unchanged
     * apart from rounding.
     */
    public static final int SUB_EVENT = 2;

    public static final int ADD_EVENT = 1;

    public OneKeyApplyItemEventListener mOneKeyApplyItemEventListener;

    /**
     * Row index, used in tracking event names and to hide the top divider for the first row.
     */
    public int mPosition = 0;

    public View mApplyNumberWarningLayout;

    /**
     * Remembers the scroll applied on show so that dismiss can undo exactly that amount.
     */
    public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {
        public int scrollY = 0;

        @Override
        public void onKeyBoardShow(int keyBoardHeight, View currentFocus) {
            if (mOneKeyApplyItemEventListener != null) {
                mOneKeyApplyItemEventListener.changeKeyBoard(mSoftKeyboard);
                // Computed while the view is still at its pre-scroll position, so the on-screen
                // location reflects where the keyboard would overlap.
                scrollY = getScrollHeightWhenShowKeyboard();
                mOneKeyApplyItemEventListener.scrollView(scrollY);
            }
            // For position 3 the event name becomes "jiaoyi_ipo_shengou.3.input".
            CbasTracker.logStockEventWithSwitch(1, String.format("jiaoyi_ipo_shengou.%s"
                    , String.format("%s.input", mPosition + ""))
                    , (EQBasicStockInfo) null, false);
            WeituoStockApply.IS_CHANGE_APPLY_DATE = true;
        }

        @Override
        public void onKeyBoardDismiss(int keyBoardHeight, View currentFocus) {
            if (mOneKeyApplyItemEventListener != null) {
                // Scrolls by the negative of the stored amount, reversing the scroll done in
                // onKeyBoardShow.
                mOneKeyApplyItemEventListener.scrollView(-scrollY);
            }
        }
    };

    public OneKeyApplyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Picks one of three layouts: already-applied rows, rows with a positive quota, and rows whose
     * quota is negative or zero. Only a positive quota with nothing applied yet starts selected.
     */
    private void buildAppleItemView() {
        mStockNameView.setText(mApplyStockModel.stockName);
        mStockCodeView.setText(mApplyStockModel.stockCode);
        String applyPriceStr = String.format("\u7533\u8d2d\u4ef7\u683c %s", mApplyStockModel.price);

        // Colours from index 4 to the end of the string, which covers the formatted price.
        mApplyStockPriceView.setText(getSpannbleString(applyPriceStr, 4, applyPriceStr.length(), R.color.new_yellow));
        //已申购股票数量大于0时，默认不选中
        if (mApplyStockModel.hasApplyNumber > 0) {
            mCanApplyNumberView.setVisibility(VISIBLE);
            String appliedApplyStr = String.format("\u5df2\u7533\u8d2d%s\u80a1", mApplyStockModel.hasApplyNumber + "");
            mCanApplyNumberView.setText(appliedApplyStr);
            mCanApplyNumberView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_blue_btn_color));
            if (mApplyStockModel.maxNumber > 0) {
                // setText fires the TextWatcher, which marks the row selected; the
                // setUnSelectApplyStock call after it is what leaves the row unselected, so these
                // two steps must stay in this order.
                mApplyNumberEditText.setText(mApplyStockModel.maxNumber + "");
            }
            setUnSelectApplyStock();
            return;
        }
        //未申购时按可申购数量处理
        if (mApplyStockModel.maxNumber > 0) {
            mCanApplyNumberView.setVisibility(VISIBLE);
            String applyApplyStr = String.format("\u53ef\u7533\u8d2d%s\u80a1", mApplyStockModel.maxNumber + "");
            // The span runs from index 3 up to, but not including, the last character, so the
            // final character keeps the default colour.
            mCanApplyNumberView.setText(getSpannbleString(applyApplyStr, 3, applyApplyStr.length() - 1, R.color.new_yellow));
            mApplyNumberEditText.setText(mApplyStockModel.maxNumber + "");
            setSelectApplyStock();
        } else if (mApplyStockModel.maxNumber < 0) {
            mCanApplyNumberView.setVisibility(View.GONE);
            setUnSelectApplyStock();
        } else {
            mCanApplyNumberView.setVisibility(VISIBLE);
            String applyApplyStr = String.format("\u53ef\u7533\u8d2d%s\u80a1", mApplyStockModel.maxNumber + "");
            mCanApplyNumberView.setText(getSpannbleString(applyApplyStr, 3, applyApplyStr.length() - 1, R.color.new_yellow));
            setUnSelectApplyStock();
        }
    }

    /**
     * The image is set before onSelectApplyItemView, which may fill the empty input with maxNumber
     * and so re-enter changeApplySelectStatus through the TextWatcher.
     */
    public void setSelectApplyStock() {
        isSelect = true;
        mSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_select));
        onSelectApplyItemView();
        judgeApplyNumberValid(mApplyNumberEditText.getText().toString());
    }

    /**
     * The typed text is kept. With isSelect false, every branch of judgeApplyNumberValid ends by
     * hiding the warning.
     */
    public void setUnSelectApplyStock() {
        isSelect = false;
        mSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_unselect));
        judgeApplyNumberValid(mApplyNumberEditText.getText().toString());
    }

    /**
     * Returns how far the list must scroll so that a keyboard of four key rows does not cover this
     * row. Example: screen 1920, row top at 1500, height 200 gives 220 px below; key_height 100
     * gives a 400 px keyboard, so the result is 180. If the space below is already enough, the
     * result is 0.
     */
    private int getScrollHeightWhenShowKeyboard() {
        int selfHeight = this.getHeight();
        int[] selfLocation = new int[2];
        this.getLocationOnScreen(selfLocation);
        int screenHeight = ScreenUtils.getScreenHeight();
        int keyboardHeight = getResources().getDimensionPixelSize(R.dimen.key_height) * 4;  //max height is 4 rows of keys
        int bottomSpace = screenHeight - selfLocation[1] - selfHeight;
        if (bottomSpace < keyboardHeight) {
            return keyboardHeight - bottomSpace;
        }
        return 0;
    }

    /**
     * set string color span
     *
     * @param text
     * @param startIndex
     * @param endIndex
     * @param colorResId
     */
    private SpannableStringBuilder getSpannbleString(String text, int startIndex, int endIndex, int colorResId) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorResId)),
                startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }

    /**
     * Must run before initTheme and initSoftKeyBoard, both of which dereference the fields
     * assigned here.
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

        // The select icon and the two info areas toggle selection. The price area instead opens
        // the detail page; see onClick.
        findViewById(R.id.select_layout).setOnClickListener(this);
        findViewById(R.id.stock_info_layout).setOnClickListener(this);
        findViewById(R.id.stock_apply_info_layout).setOnClickListener(this);
        findViewById(R.id.stock_price_info_layout).setOnClickListener(this);
        mSubApplyNumView.setOnClickListener(this);
        mAddApplyNumView.setOnClickListener(this);

        // afterTextChanged also runs for programmatic setText calls in this class, so every fill
        // or step of the number recomputes selection and notifies the listener.
        mApplyNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String amount = s.toString();
                // " 0 " trims to "0" and unselects the row, while "00" is not equal to "0" and
                // selects it. Empty text unselects.
                if (!TextUtils.isEmpty(amount) && !TextUtils.equals(amount.trim(),"0")) {
                    isSelect = true;
                } else {
                    isSelect = false;
                }
                changeApplySelectStatus();
            }
        });
    }

    /**
     * Fills the input with maxNumber only when the text is blank and the quota is positive. The
     * setText re-enters this method through the watcher, but the text is no longer blank, so the
     * recursion stops after one level.
     */
    private void onSelectApplyItemView() {
        String text = mApplyNumberEditText.getText().toString();
        if (text == null || TextUtils.isEmpty(text.trim())) {
            if (mApplyStockModel != null && mApplyStockModel.maxNumber > 0) {
                mApplyNumberEditText.setText(mApplyStockModel.maxNumber + "");
            }
        }
    }

    /**
     * Applies the current isSelect to the icon, then revalidates and tells the listener. Callers
     * set isSelect first.
     */
    private void changeApplySelectStatus() {
        if (isSelect) {
            mSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_select));
            onSelectApplyItemView();
        } else {
            mSelectImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_unselect));
        }
        judgeApplyNumberValid(mApplyNumberEditText.getText().toString());
        if (mOneKeyApplyItemEventListener != null) {
            mOneKeyApplyItemEventListener.itemSelectEvent();
        }
    }

    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // 9 selects the keyboard type used for this number field.
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(mApplyNumberEditText, 9); /*注册编辑框*/
        if (mSoftKeyboard != null) {
            mSoftKeyboard.registerEditState(editState);
            mSoftKeyboard.setKeyBoardStateListener(mKeyBoardListener);
        }
        // Registers the keyboard with the current page through MiddlewareProxy, in addition to the
        // edit-state registration above.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The order matters: views are found first, then themed, then bound to the keyboard.
        initView();
        initTheme();
        initSoftKeyBoard();
    }

    /**
     * Steps the quantity by one unit and rounds it down to a multiple of the unit. Example: text
     * "1200", unit "500", SUB gives 700, which rounds down to 500. With no unit, the step is 0, so
     * non-numeric text such as "abc" just becomes "0".
     */
    private void handleApplyNumberEvent(int eventType) {
        String mApplyNumberStr = mApplyNumberEditText.getText().toString();
        boolean unitFlag = StringUtils4.isNotEmpty(mApplyStockModel.unit);
        // Text that is not an int, such as digits beyond int range, counts as 0.
        int mApplyNumber = NumberParser.parseInt(mApplyNumberStr, 0);
        int mPriceUnit;
        if (unitFlag) {
            mPriceUnit = Integer.valueOf(mApplyStockModel.unit);
        } else {
            mPriceUnit = 0;
        }

        if (eventType == SUB_EVENT) {
            mApplyNumber -= mPriceUnit;
        } else if (eventType == ADD_EVENT) {
            mApplyNumber += mPriceUnit;
        }
        mApplyNumber = fixApplyNumber(mApplyNumber, mPriceUnit);
        // Writing the text triggers the TextWatcher, so selection and validation follow the new
        // value.
        mApplyNumberEditText.setText(mApplyNumber + "");
        // Moves the cursor to the end after setText.
        setSelection(mApplyNumberEditText);
    }

    private void setSelection(EditText et) {
        if (et == null) {
            return;
        }
        Editable etext = et.getText();
        if (etext == null) {
            return;
        }
        String text = etext.toString();
        if (text != null) {
            Selection.setSelection(etext, text.length());
        }
    }

    /**
     * Clamps negatives to 0, otherwise truncates to a multiple of the unit. Example: 1700 with
     * unit 500 gives 1500, and -300 gives 0. A unit of 0 leaves non-negative values as they are.
     */
    private int fixApplyNumber(int num, int mPriceUnit) {
        if (num < 0) {
            num = 0;
        } else {
            if (mPriceUnit != 0) {
                num = (num / mPriceUnit) * mPriceUnit;
            }
        }
        return num;
    }

    @Override
    public void onClick(View v) {
        // The three layouts are matched by id; the plus and minus views below are matched by
        // reference.
        if (v.getId() == R.id.select_layout || v.getId() == R.id.stock_info_layout || v.getId() == R.id.stock_apply_info_layout) {
            WeituoStockApply.IS_CHANGE_APPLY_DATE = true;
            // Flips the flag before changeApplySelectStatus, which reads it to choose the icon and
            // the warning behaviour.
            isSelect = !isSelect;
            changeApplySelectStatus();

        } else if (v.getId() == R.id.stock_price_info_layout) {
            if (mApplyStockModel != null) {
                gotoStockDetailPage(mApplyStockModel.stockCode);
            }
            CbasTracker.logStockEventWithSwitch(1, String.format("jiaoyi_ipo_shengou.%s"
                            , String.format("%s.detail", mPosition + "")
                    )
                    , (EQBasicStockInfo) null, false);
        } else if (v == mSubApplyNumView) {
            handleApplyNumberEvent(SUB_EVENT);
            WeituoStockApply.IS_CHANGE_APPLY_DATE = true;
            CbasTracker.logStockEventWithSwitch(1, String.format("jiaoyi_ipo_shengou.%s"
                            , String.format("%s.reduce", mPosition + "")
                    )
                    , (EQBasicStockInfo) null, false);
        } else if (v == mAddApplyNumView) {
            handleApplyNumberEvent(ADD_EVENT);
            WeituoStockApply.IS_CHANGE_APPLY_DATE = true;
            CbasTracker.logStockEventWithSwitch(1, String.format("jiaoyi_ipo_shengou.%s"
                            , String.format("%s.add", mPosition + ""))
                    , (EQBasicStockInfo) null, false);
        }
    }

    /**
     * Applies theme colours and backgrounds. It looks up several views by id that are not kept in
     * fields.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
        int darkColor = ThemeManager.getColor(getContext(), R.color.apply_text_dark_color);
        int lightColor = ThemeManager.getColor(getContext(), R.color.apply_text_light_color);
        mStockNameView.setTextColor(darkColor);
        mStockCodeView.setTextColor(lightColor);
        mCanApplyNumberView.setTextColor(lightColor);
        mApplyStockPriceView.setTextColor(darkColor);
        ((TextView) findViewById(R.id.apply_number_textview)).setTextColor(darkColor);

        findViewById(R.id.middle_line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_shallow_color));
        findViewById(R.id.bottom_lime).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.top_line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.blank_view_layout).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        findViewById(R.id.stock_price_info_layout).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_text_bg));

        mSubApplyNumView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_sub_bg));
        mAddApplyNumView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_add_bg));
        mApplyNumberEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        mApplyNumberEditText.setTextColor(darkColor);
        mApplyNumberEditText.setHintTextColor(lightColor);

        // Unlike the other colours, this one is read straight from resources rather than through
        // ThemeManager.
        mApplyNumberWarningView.setTextColor(getResources().getColor(R.color.apply_text_dark_color_night));
    }

    /**
     * Only position 0 hides the top divider; other values leave its visibility unchanged.
     */
    public void setPostion(int position) {
        mPosition = position;
        if (mPosition == 0) {
            findViewById(R.id.top_line).setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order (limit, then quota, then unit) and the first failure wins. Example:
     * limit "10000", maxNumber 5000, unit "500". Input 6000 passes the limit but fails the quota.
     * Input 4800 passes both but fails the unit check, since 4800 % 500 = 300.
     */
    private void judgeApplyNumberValid(String inputNumStr) {
        // Text that is not an int, such as digits beyond int range, gets the generic warning below.
        int inputNum = NumberParser.parseInt(inputNumStr, -1);
        // A typed "-1" parses to the sentinel -1, so it takes the same path as unparsable text and
        // gets the generic warning.
        if (inputNum != -1 && mApplyStockModel != null) {

            //申购上限校验
            if (StringUtils4.isNotEmpty(mApplyStockModel.limitText)) {
                long applyLimit = Long.valueOf(mApplyStockModel.limitText);
                if (inputNum > applyLimit) {
                    showApplyNumberWarningTips(String.format(
                            "\u5df2\u8d85\u8fc7\u8be5\u80a1\u7968\u7684\u7533\u8d2d\u4e0a\u9650%s\u80a1", applyLimit));
                    return;
                }
            }

            //申购额度校验
            long canApplyNum = mApplyStockModel.maxNumber;
            // A quota of -1 skips this check.
            if (canApplyNum != -1 && inputNum > canApplyNum) {
                showApplyNumberWarningTips(String.format(
                        "\u5df2\u8d85\u8fc7\u60a8\u7684\u6700\u5927\u7533\u8d2d\u989d\u5ea6%s\u80a1", canApplyNum));
                return;
            }

            //申购单位（倍数）校验
            if (StringUtils4.isNotEmpty(mApplyStockModel.unit)) {
                int unit = Integer.valueOf(mApplyStockModel.unit);
                // A unit of 0 skips the multiple check, which also avoids a division by zero in
                // the modulo.
                if (unit != 0 && inputNum % unit != 0) {
                    showApplyNumberWarningTips(String.format("%1$s\u5e02\u65b0\u80a1\u7533\u8d2d\u6570\u91cf\u5fc5\u987b\u662f%2$s\u6574\u6570\u500d",
                            mApplyStockModel.market, mApplyStockModel.unit));
                    return;
                }
            }
            //隐藏
            hideApplyNumberWarningView();
        } else {
            // Reached when the text is empty or not an int, or the model is null. Non-empty text
            // still shows the generic warning.
            if (!TextUtils.isEmpty(inputNumStr)) {
                showApplyNumberWarningTips("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u7533\u8d2d\u6570\u91cf");
            } else {
                hideApplyNumberWarningView();
            }
        }
    }

    /**
     * Warnings are shown only on selected rows; unselected rows always hide the warning layout.
     */
    private void showApplyNumberWarningTips(String warningContent) {
        if (isSelect) {
            mApplyNumberWarningView.setText(warningContent);
            mApplyNumberWarningLayout.setVisibility(VISIBLE);
        } else {
            hideApplyNumberWarningView();
        }
    }

    private void hideApplyNumberWarningView() {
        mApplyNumberWarningLayout.setVisibility(GONE);
    }

    /**
     * 跳到申购详情页面
     */
    private void gotoStockDetailPage(String stockCode) {
        String stockDetailUrl = String.format(getResources().getString(R.string.wt_stock_apply_detail_url), stockCode);
        String title = getResources().getString(R.string.weituo_firstpage_xgsg_text);
        EQAction action = new EQGotoFrameAction(1, 2804);
        action.setParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(title, stockDetailUrl, "no")));
        MiddlewareProxy.executorAction(action);
    }

    public ApplyStockInfo2 getApplyStockModel() {
        // inputNumber is written into the held model before cloning, so the held model is changed
        // too. If clone fails, the held instance itself is returned. Empty input, or input that is
        // not an int, is recorded as -1.
        ApplyStockInfo2 applyStockModel = mApplyStockModel;
        String str = mApplyNumberEditText.getText().toString();
        if (StringUtils4.isNotEmpty(str)) {
            applyStockModel.number = NumberParser.parseInt(str, -1);
        } else {
            applyStockModel.number = -1;
        }
        try {
            applyStockModel = (ApplyStockInfo2) mApplyStockModel.clone();
        } catch (CloneNotSupportedException e) {
        }
        return applyStockModel;
    }

    /**
     * The model is stored before it is validated, so an invalid model replaces the old one but no
     * views are rebuilt. Returns whether the views were built.
     */
    public boolean setApplyStockModel(ApplyStockInfo2 applyStockModel) {
        mApplyStockModel = applyStockModel;
        if (mApplyStockModel == null || !mApplyStockModel.isValid(true)) {
            return false;
        } else {
            buildAppleItemView();
            return true;
        }
    }

    public boolean isSelectApply() {
        return isSelect;
    }

    /**
     * Holds a single listener; a second call replaces the first.
     */
    public void addOneKeyApplyItemEventListener(OneKeyApplyItemEventListener listener) {
        mOneKeyApplyItemEventListener = listener;
    }

    public void removeOneKeyApplyItemEventListener() {
        mOneKeyApplyItemEventListener = null;
    }

    /**
     * Releases the keyboard and clears it, so a repeated call skips the release.
     */
    public void onRemove() {
        mApplyStockModel = null;
        mOneKeyApplyItemEventListener = null;
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
            mSoftKeyboard = null;
        }
    }

    /**
     * An invalid model is ignored and the previous one is kept. A valid model always gets the
     * applied-count label, whatever hasApplyNumber is, and name, code and price are not refreshed.
     */
    public void updateApplyStockModel(ApplyStockInfo2 applyStockModel) {
        if (applyStockModel == null || !applyStockModel.isValid(true)) {
            return;
        } else {
            mApplyStockModel = applyStockModel;
            String appliedApplyStr = String.format("\u5df2\u7533\u8d2d%s\u80a1", mApplyStockModel.hasApplyNumber + "");
            mCanApplyNumberView.setText(appliedApplyStr);
            mCanApplyNumberView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_blue_btn_color));
            if (mApplyStockModel.maxNumber > 0) {
                mApplyNumberEditText.setText(mApplyStockModel.maxNumber + "");
            }
            // Runs after any setText so that the selection forced by the TextWatcher is undone.
            setUnSelectApplyStock();
        }
    }

    public OneKeyApplyItemView(Context context) {
        super(context);
    }

    /**
     * changeKeyBoard and scrollView(positive) are called when the keyboard shows,
     * scrollView(negative) when it is dismissed, and itemSelectEvent on every selection change.
     */
    public interface OneKeyApplyItemEventListener {
        void changeKeyBoard(HexinCommonSoftKeyboard softKeyboard);

        void scrollView(int addScrollHeight);

        void itemSelectEvent();
    }
}
