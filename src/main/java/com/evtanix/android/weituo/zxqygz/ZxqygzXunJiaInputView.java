/*
 * Provides the entry part of an inquiry or subscription form: a code field with search
 * suggestions, a price field and a volume field, each numeric field with minus and plus buttons.
 * After inflation, init finds the child views, attaches watchers and click handlers, sets up the
 * custom keyboard and search adapter, and applies the divider and input filters. Text watchers
 * report code and price changes to the two listener fields and switch the input backgrounds
 * between grey when empty and red when filled. The step and minimum fields drive PriceAdjuster and
 * VolumeAdjuster on each button press; callers set them and clearContent resets them to the
 * defaults. Lifecycle callbacks pause, resume and destroy the search controller and hide or
 * release the keyboard.
 */
package com.evtanix.android.weituo.zxqygz;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.lib.hxui.widget.basic.HXUITextView;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import unnamed.Logger2;
import unnamed.ResponseParser;
import unnamed.NumberParser;
import unnamed.ToastUtil;
import unnamed.ScreenUtils;

/**
 * 询价界面输入部分view
 */
public class ZxqygzXunJiaInputView extends MLinearLayout implements View.OnClickListener {
    /**
     * 报价输入最大长度
     */
    public static final int NEW_STOCK_PRICE_MAX_LENGTH = 8;
    /**
     * 数量输入最大长度
     */
    public static final int NEW_STOCK_VOLUME_MAX_LENGTH = 9;

    /**
     * Log tag used by the price and volume unit setters.
     */
    public static final String TAG = ZxqygzXunJiaInputView.class.getSimpleName();

    /**
     * Defaults for the four step and minimum fields below; clearContent writes them back, so a
     * newly cleared form uses them until callers set new values.
     */
    public static final int DEFAULT_VOLUME_BUY_UNIT = 100;
    public static final int DEFAULT_VOLUME_BUY_MIN_VALUE = 100;
    /**
     * A price step of 0.01 makes PriceAdjuster keep two decimals; for example, plus on "5" gives
     * "5.01".
     */
    public static final double DEFAULT_PRICE_BUY_UNIT = 0.01;
    /**
     * With a minimum of 0, minus can bring the price down to "0.00", but isInputAvailable still
     * rejects a price that parses to zero.
     */
    public static final double DEFAULT_PRICE_BUY_MIN_VALUE = 0;

    public TextView tvFaxingCodeName;
    public AutoCompleteTextView etFaxingCodeValue;
    public TextView tvPriceName;
    public EditText etPriceValue;
    public TextView tvVolumeName;
    public TextView tvFaxingShortName;
    public EditText etVolumeValue;
    public HXUITextView tvPriceSub;
    public HXUITextView tvPriceAdd;
    public HXUITextView tvVolumeSub;
    public HXUITextView tvVolumeAdd;
    public LinearLayout lltPriceBg;
    public LinearLayout lltVolumeBg;
    /**
     * 可输入股票代码的自定义键盘
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * Only setFaxingCode writes this; typing into the code field does not update it.
     */
    public String stockCode;

    /**
     * Built in initStockSearch; onBackground, onForeground and onRemove call it directly, so they
     * require that onFinishInflate has already run init.
     */
    public StockAdapterController controller;

    /**
     * 价格变动单位
     */
    public double priceBuyUnit = DEFAULT_PRICE_BUY_UNIT;

    /**
     * 最低申报价格
     */
    public double priceBuyMinValue = DEFAULT_PRICE_BUY_MIN_VALUE;

    /**
     * 数量变动单位
     */
    public int volumeBuyUnit = DEFAULT_VOLUME_BUY_UNIT;

    /**
     * 最小申报数量
     */
    public int volumeBuyMinValue = DEFAULT_VOLUME_BUY_MIN_VALUE;

    /**
     * 交易类型 0代表询价 1代表申购
     */
    public int tradeType = 0;

    /**
     * Either listener may be null; every call site checks before calling.
     */
    public FaxingCodeListener onGetFaxingCodeListener;
    public PriceChangeListener onPriceChangeListener;

    /**
     * Kept in a field so clearContent can detach and reattach this exact watcher around clearing
     * the code.
     */
    public TextWatcher faxingCodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, "60012" (five characters) leads to onClearStockCode, while "600123"
            // leads to onGetStockCode with that text.
            String code = s.toString();
            if (code.length() == 6 && onGetFaxingCodeListener != null) {
                onGetFaxingCodeListener.onGetStockCode(code);
            }
            // Runs on every edit that does not give a six-character code, so a listener receives
            // either onGetStockCode or onClearStockCode for the same change, never both.
            else if (onGetFaxingCodeListener != null) {
                onGetFaxingCodeListener.onClearStockCode();
            }
        }
    };

    public ZxqygzXunJiaInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each cast must match the view type declared in the layout for that id; a different type
     * throws ClassCastException here.
     */
    private void findViews() {
        tvFaxingCodeName = (TextView) findViewById(R.id.tv_faxing_code_name);
        etFaxingCodeValue = (AutoCompleteTextView) findViewById(R.id.et_faxing_code_value);
        tvPriceName = (TextView) findViewById(R.id.tv_price_name);
        etPriceValue = (EditText) findViewById(R.id.et_price_value);
        tvVolumeName = (TextView) findViewById(R.id.tv_volume_name);
        tvFaxingShortName = (TextView) findViewById(R.id.tv_faxing_short_name);
        etVolumeValue = (EditText) findViewById(R.id.et_volume_value);

        tvPriceSub = (HXUITextView) findViewById(R.id.tv_price_sub);
        tvPriceAdd = (HXUITextView) findViewById(R.id.tv_price_add);
        tvVolumeSub = (HXUITextView) findViewById(R.id.tv_volume_sub);
        tvVolumeAdd = (HXUITextView) findViewById(R.id.tv_volume_add);

        lltPriceBg = (LinearLayout) findViewById(R.id.llt_price_bg);
        lltVolumeBg = (LinearLayout) findViewById(R.id.llt_volume_bg);
    }

    /**
     * findViews must run first because every later step reads the fields it fills. initView is not
     * called here, so the price and volume labels keep their layout text until setTradeType is
     * called.
     */
    private void init() {
        findViews();
        setListeners();
        initSoftKeyBoard();
        initStockSearch();
        initTheme();
        setViews();
    }

    /**
     * A keyboard is built only when none exists or the current one lacks its listeners; each of
     * the three fields is registered with its own mode value.
     */
    private void initSoftKeyBoard() {
        if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
            mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());

            HexinCommonSoftKeyboard.EditState faxingCodeEditState = new HexinCommonSoftKeyboard.EditState(etFaxingCodeValue, 0);
            mSoftKeyboard.registerEditState(faxingCodeEditState);
            HexinCommonSoftKeyboard.EditState priceEditState = new HexinCommonSoftKeyboard.EditState(etPriceValue, 2);
            mSoftKeyboard.registerEditState(priceEditState);
            HexinCommonSoftKeyboard.EditState volumeEditState = new HexinCommonSoftKeyboard.EditState(etVolumeValue, 3);
            mSoftKeyboard.registerEditState(volumeEditState);

            mSoftKeyboard.setKeyBoardStateListener(new SoftKeyboard.KeyboardVisibilityListener() {
                @Override
                public void onKeyBoardShow(int i, View view) {
                    // The container is looked up from the root view, so it may sit outside this
                    // view; when it is absent, nothing happens.
                    ViewGroup commonTabItemContainerLayout = (ViewGroup) getRootView().findViewById(R.id.xunjia_container_layout);
                    // 容器阻止子view获取焦点时，放开焦点并让当前输入框获取焦点
                    if (commonTabItemContainerLayout != null &&
                            commonTabItemContainerLayout.getDescendantFocusability()==ViewGroup.FOCUS_BLOCK_DESCENDANTS){
                        commonTabItemContainerLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        // Once the container lets children take focus again, the field that opened
                        // the keyboard asks for focus; while the container blocks descendants,
                        // that request would have no effect.
                        view.requestFocus();
                    }
                }

                @Override
                public void onKeyBoardDismiss(int i, View view) {

                }
            });
            // Registers the keyboard with the current page.
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
        }
    }

    private void initStockSearch() {
        // The controller watches the code field's text and supplies the adapter whose matches fill
        // the dropdown.
        controller = new StockAdapterController.StockAdapterControllerBuilder()
                .setContext(getContext())
                .setStockBuilder(new ControllerAdapterBuilder.StockBuilder()
                        .setObservedTextView(etFaxingCodeValue))
                .build();
        etFaxingCodeValue.setAdapter(controller.getStockListAdapter());
        // The dropdown spans the full screen width and opens 5dp below the field.
        etFaxingCodeValue.setDropDownWidth(ScreenUtils.getScreenWidth());
        etFaxingCodeValue.setDropDownVerticalOffset(getResources().getDimensionPixelOffset(R.dimen.dp_5));
    }

    private void initTheme() {
        setDividerDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(),
                com.evtanix.lib.hxui.R.drawable.hxui_drawable_divider_horizontal_inset_left_in_common_item_view)));
    }

    /**
     * Only trade types 0 and 1 change the labels; any other value leaves them unchanged.
     */
    private void initView() {
        if (tradeType == 0) {
            tvPriceName.setText(R.string.zxqygz_xunjia_price);
            tvVolumeName.setText(R.string.zxqygz_xunjia_volume);
        } else if (tradeType == 1) {
            tvPriceName.setText(R.string.zxqygz_shengou_price);
            tvVolumeName.setText(R.string.zxqygz_shengou_volume);
        }
    }

    private void setListeners() {
        etFaxingCodeValue.addTextChangedListener(faxingCodeTextWatcher);

        etPriceValue.addTextChangedListener(new TextWatcher() {
            // State kept per watcher: beforeString is captured before every change so
            // afterTextChanged can put it back; tmp and cursorIndex hold the restored text and
            // caret.
            public String tmp = null;
            public String beforeString = null;
            public int cursorIndex;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeString = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String dotNum = s.toString();
                boolean dotFlag = false;
                int dotCount = 0;
                StringBuffer errorNotice = new StringBuffer();

                // The scan stops at the first problem. A dot at index 0 adds notice1, so ".5" is
                // rejected at once; otherwise dots are counted, so "1.2.3" reaches a count of 2 at
                // index 3 and adds notice2.
                for (int i = 0; i < dotNum.length(); i++) {
                    if (dotNum.charAt(i) == '.') {
                        if (i == 0) {
                            dotFlag = true;
                            errorNotice.append(getResources().getString(R.string.zxqygz_xunjia_price_notice1));
                            break;
                        }
                        // Only dots after index 0 reach this count, because a dot at index 0 has
                        // already ended the loop.
                        dotCount++;
                    }
                    if (dotCount > 1) {
                        dotFlag = true;
                        errorNotice.append(getResources()
                                .getString(R.string.zxqygz_xunjia_price_notice2));
                        break;
                    }
                }
                if (dotFlag) {
                    tmp = beforeString;
                    cursorIndex = beforeString.length();
                    // The watcher is detached while the old text is restored, so this setText does
                    // not run the check again or send price callbacks for the restored text.
                    etPriceValue.removeTextChangedListener(this);
                    etPriceValue.setText(tmp);
                    etPriceValue.addTextChangedListener(this);

                    Editable canEditable = etPriceValue.getText();
                    if (canEditable != null) {
                        // The caret goes to the end of the restored text, clamped to its real
                        // length in case the text read back is shorter.
                        Selection.setSelection(canEditable,
                                canEditable.toString().length() < cursorIndex ? canEditable
                                        .toString().length() : cursorIndex);

                        etPriceValue.invalidate();

                        // Shows the collected notice for 4000 ms.
                        ToastUtil.makeTextWithStyle(getContext(), errorNotice.toString(),
                                4000, 0).show();
                    }
                } else {
                    // Accepted edits go to the listener: non-empty text as onPriceChange with the
                    // raw string, empty text as onClearPrice.
                    String priceCode = s.toString();
                    if (priceCode.length() > 0) {
                        if (onPriceChangeListener != null) {
                            onPriceChangeListener.onPriceChange(priceCode);
                        }
                    } else {
                        if (onPriceChangeListener != null) {
                            onPriceChangeListener.onClearPrice();
                        }
                    }

                    // Grey styling marks an empty price field and red a filled one; the background
                    // and both buttons change together.
                    if (priceCode.length() == 0) {
                        lltPriceBg.setBackgroundResource(R.drawable.zxqygz_input_grey_shape);
                        tvPriceSub.setBackgroundColor(getResources().getColor(R.color.new_gray));
                        tvPriceAdd.setBackgroundColor(getResources().getColor(R.color.new_gray));
                    } else {
                        lltPriceBg.setBackgroundResource(R.drawable.zxqygz_input_red_shape);
                        tvPriceSub.setBackgroundColor(getResources().getColor(R.color.new_red));
                        tvPriceAdd.setBackgroundColor(getResources().getColor(R.color.new_red));
                    }
                }
            }
        });

        etVolumeValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The volume watcher only switches the styling the same way; it neither validates
                // nor reports to a listener.
                String volumeCode = s.toString();
                if (volumeCode.length() == 0) {
                    lltVolumeBg.setBackgroundResource(R.drawable.zxqygz_input_grey_shape);
                    tvVolumeAdd.setBackgroundColor(getResources().getColor(R.color.new_gray));
                    tvVolumeSub.setBackgroundColor(getResources().getColor(R.color.new_gray));
                } else {
                    lltVolumeBg.setBackgroundResource(R.drawable.zxqygz_input_red_shape);
                    tvVolumeAdd.setBackgroundColor(getResources().getColor(R.color.new_red));
                    tvVolumeSub.setBackgroundColor(getResources().getColor(R.color.new_red));
                }
            }
        });

        tvPriceSub.setOnClickListener(this);
        tvPriceAdd.setOnClickListener(this);
        tvVolumeSub.setOnClickListener(this);
        tvVolumeAdd.setOnClickListener(this);
    }

    /**
     * 判断输入是否符合条件
     */
    public boolean isInputAvailable() {
        // The checks run in order and stop at the first failure, which shows a message and returns
        // false: empty code, empty price, zero price, empty volume, then the volume test below.
        if (TextUtils.isEmpty(etFaxingCodeValue.getText())) {
            DialogHelper.showMessage(getContext(), getResources().getString(R.string.zxqygz_xunjia_code_hint));
            return false;
        }

        if (TextUtils.isEmpty(etPriceValue.getText())) {
            DialogHelper.showMessage(getContext(), getResources().getString(R.string.zxqygz_xunjia_price_hint));
            return false;
        }

        // Prices that parse to zero, such as "0" or "0.00", are rejected here.
        if (NumberParser.parseDouble(etPriceValue.getText().toString(), 0.0) == 0.0) {
            DialogHelper.showMessage(getContext(), getResources().getString(R.string.zxqygz_xunjia_invalid_price_format_hint));
            return false;
        }

        if (TextUtils.isEmpty(etVolumeValue.getText())) {
            DialogHelper.showMessage(getContext(), getResources().getString(R.string.zxqygz_xunjia_volume_hint));
            return false;
        }

        // When ResponseParser.isFirstDigitZero accepts the volume text, a toast is shown for 2000
        // ms and the field is emptied; its watcher then turns the volume styling grey.
        if (ResponseParser.isFirstDigitZero(etVolumeValue.getText().toString())) {
            ToastUtil.makeText(getContext(), getResources().getString(R.string.tip_number_first_no_zero),
                    2000).show();
            etVolumeValue.setText("");
            return false;
        }
        return true;
    }

    /**
     * 获取交易代码
     */
    public String getFaxingCode() {
        // The getters return the raw field text without trimming or parsing.
        return etFaxingCodeValue.getText().toString();
    }

    /**
     * 获取报价或申购价格
     */
    public String getPrice() {
        return etPriceValue.getText().toString();
    }

    /**
     * 获取数量
     */
    public String getVolume() {
        return etVolumeValue.getText().toString();
    }

    /**
     * setText runs faxingCodeTextWatcher, so a six-character code set here calls onGetStockCode
     * and any other length calls onClearStockCode.
     */
    public void setFaxingCode(String code) {
        stockCode = code;
        etFaxingCodeValue.setText(code);
    }

    public void setFaxingShortName(String name) {
        tvFaxingShortName.setText(name);
    }

    /**
     * setText runs the price watcher, so a value with a leading dot or two dots is reverted, and
     * an accepted value is reported through onPriceChange or onClearPrice.
     */
    public void setPriceValue(String priceValue){
        etPriceValue.setText(priceValue);
    }

    public void setVolumeValue(String volumeValue){
        etVolumeValue.setText(volumeValue);
    }

    public void setOnGetFaxingCodeListener(FaxingCodeListener listener) {
        this.onGetFaxingCodeListener = listener;
    }

    public void setOnPriceChangeListener(PriceChangeListener listener) {
        this.onPriceChangeListener = listener;
    }

    /**
     * 清空输入
     */
    public void clearContent(boolean clearStockCode) {
        // The steps and minimums go back to their defaults so they match whatever code is entered
        // next.
        volumeBuyUnit = DEFAULT_VOLUME_BUY_UNIT;
        priceBuyUnit = DEFAULT_PRICE_BUY_UNIT;
        volumeBuyMinValue = DEFAULT_VOLUME_BUY_MIN_VALUE;
        priceBuyMinValue = DEFAULT_PRICE_BUY_MIN_VALUE;

        // Clearing goes through the field watchers: the price listener gets onClearPrice and both
        // inputs turn grey.
        etVolumeValue.setText("");
        etPriceValue.setText("");
        tvFaxingShortName.setText("");
        if (clearStockCode) {
            // The code watcher is detached so that clearing the code does not call
            // onClearStockCode; when clearStockCode is false, the code text stays as it is.
            etFaxingCodeValue.removeTextChangedListener(faxingCodeTextWatcher);
            etFaxingCodeValue.setText("");
            etFaxingCodeValue.addTextChangedListener(faxingCodeTextWatcher);
        }
    }

    private void setViews() {
        // The price field accepts at most 8 characters and also passes through DecimalInputFilter,
        // while the volume field is limited to 9 characters only; setFilters replaces any filters
        // set in the layout.
        InputFilter[] priceFilter = {new DecimalInputFilter(), new InputFilter.LengthFilter(NEW_STOCK_PRICE_MAX_LENGTH)};
        InputFilter[] volumeFilter = {new InputFilter.LengthFilter(NEW_STOCK_VOLUME_MAX_LENGTH)};

        etPriceValue.setFilters(priceFilter);
        etVolumeValue.setFilters(volumeFilter);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Price buttons do nothing on an empty field, while volume buttons work from an empty
        // field as 0.
        if (i == R.id.tv_price_sub || i == R.id.tv_price_add) {
            String currentPrice = etPriceValue.getText().toString();
            if (!TextUtils.isEmpty(currentPrice)) {
                boolean isAdd = i == R.id.tv_price_add;

                // Example with step 0.01: plus on "9.99" gives "10.00", which is within 8
                // characters; minus on "0.00" gives -0.01, which is clamped to the minimum and
                // shown as "0.00".
                String adjustedPrice = new PriceAdjuster.Builder()
                        .setValue(currentPrice)
                        .setMaxLength(NEW_STOCK_PRICE_MAX_LENGTH)
                        .setUnit(priceBuyUnit)
                        .setMinValue(priceBuyMinValue)
                        .setDirection(isAdd ? "add" : "sub")
                        .setUnitText(priceBuyUnit + "")
                        .build()
                        .adjust();
                // Focus moves to the price field before setText, and setText runs the price
                // watcher, so the listener receives the adjusted price.
                etPriceValue.requestFocus();
                etPriceValue.setText(adjustedPrice);
                Editable etable = etPriceValue.getText();
                if (etable == null) {
                    return;
                }
                // The caret is placed after the last character of the new value.
                Selection.setSelection(etable, etable.toString().length());
            }
        } else if (i == R.id.tv_volume_sub || i == R.id.tv_volume_add) {
            boolean isAdd = i == R.id.tv_volume_add;

            // Example with unit 100 and minimum 100: plus on an empty field gives 0 + 100 = 100,
            // and minus on "100" gives 0, which is raised to 100.
            int adjustedVolume = new VolumeAdjuster.Builder()
                    .setValue(etVolumeValue.getText().toString())
                    .setMaxLength(NEW_STOCK_VOLUME_MAX_LENGTH)
                    .setUnit(volumeBuyUnit)
                    .setMinValue(volumeBuyMinValue)
                    .setDirection(isAdd ? "add" : "sub")
                    .build()
                    .adjust();
            etVolumeValue.requestFocus();
            // The int is turned into text, which runs the volume watcher and turns the styling
            // red.
            etVolumeValue.setText(adjustedVolume + "");
            Editable etable = etVolumeValue.getText();
            if (etable == null) {
                return;
            }
            Selection.setSelection(etable, etable.toString().length());
        }
    }

    @Override
    public void onBackground() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
        controller.pause();
    }

    @Override
    public void onForeground() {
        controller.resume();
    }

    @Override
    public void onRemove() {
        // The keyboard is released and the field set to null, so the null checks in onBackground
        // and hideSoftKeyboard skip it afterwards; the search controller is destroyed as well.
        super.onRemove();
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
            mSoftKeyboard = null;
        }
        controller.destroy();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * 隐藏自定义键盘
     */
    public void hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hide();
        }
    }


    /**
     * Called from faxingCodeTextWatcher, with exactly one of the two methods for each change of
     * the code text.
     */
    public interface FaxingCodeListener {

        void onGetStockCode(String code);

        void onClearStockCode();
    }

    /**
     * Called only from the price watcher's accepted path; edits reverted for bad dot placement
     * reach neither method.
     */
    public interface PriceChangeListener {

        void onPriceChange(String price);

        void onClearPrice();
    }


    /**
     * The unit and minimum setters only store the value; the current field text is not adjusted,
     * and the new value takes effect on the next plus or minus press.
     */
    public void setPriceBuyUnit(double priceBuyUnit) {
        Logger2.log(TAG, "setPriceBuyUnit: " + priceBuyUnit);
        this.priceBuyUnit = priceBuyUnit;
    }

    public double getPriceBuyUnit() {
        return priceBuyUnit;
    }

    public void setPriceBuyMinValue(double priceBuyMinValue) {
        this.priceBuyMinValue = priceBuyMinValue;
    }

    public double getPriceBuyMinValue() {
        return priceBuyMinValue;
    }

    public void setVolumeBuyUnit(int volumeBuyUnit) {
        Logger2.log(TAG, "setVolumeBuyUnit: " + volumeBuyUnit);
        this.volumeBuyUnit = volumeBuyUnit;
    }

    public int getVolumeBuyUnit() {
        return volumeBuyUnit;
    }

    public void setVolumeBuyMinValue(int volumeBuyMinValue) {
        this.volumeBuyMinValue = volumeBuyMinValue;
    }

    public int getVolumeBuyMinValue() {
        return volumeBuyMinValue;
    }

    /**
     * 设置询价或申购状态
     */
    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
        initView();
    }

    public int getTradeType() {
        return tradeType;
    }

    @Override
    public void initRequest() {

    }


    /**
     * 价格加减：按最小变动单位增减，不低于最小值；结果按单位的小数位数显示，超过最大长度时保持原值
     */
    public static class PriceAdjuster {
        public String value;
        public int maxLength;
        public double unit;
        public double minValue;
        public String direction;
        public String unitText;

        /**
         * Returns the original text unchanged when it does not parse as a BigDecimal. Otherwise it
         * adds or subtracts one step, raises the result to minValue if below it, rounds half up to
         * the step's decimal count, and returns the original text again if the result would exceed
         * maxLength.
         */
        public String adjust() {
            java.math.BigDecimal current;
            try {
                current = new java.math.BigDecimal(value.trim());
            } catch (RuntimeException e) {
                return value;
            }
            // unitText takes precedence over unit when both are set; onClick sets both from the
            // same double.
            java.math.BigDecimal step = new java.math.BigDecimal(unitText == null ? String.valueOf(unit) : unitText.trim());
            java.math.BigDecimal result = "add".equals(direction) ? current.add(step) : current.subtract(step);
            java.math.BigDecimal min = java.math.BigDecimal.valueOf(minValue);
            if (result.compareTo(min) < 0) {
                result = min;
            }
            // Decimal places come from the step with trailing zeros stripped: "0.01" gives 2,
            // "0.10" gives 1, "1" gives 0, and "10" gives -1, which is raised to 0.
            int scale = Math.max(step.stripTrailingZeros().scale(), 0);
            // Half-up rounding matters when the current value has more decimals than the step; for
            // example, "1.005" plus 0.01 is 1.015, shown as "1.02".
            String text = result.setScale(scale, java.math.BigDecimal.ROUND_HALF_UP).toPlainString();
            // With maxLength 8, plus on "99999.99" gives "100000.00", which has 9 characters, so
            // the original text is returned.
            if (text.length() > maxLength) {
                return value;
            }
            return text;
        }

        public static class Builder {
            /**
             * Each setter fills the same instance, and build returns that instance, not a copy.
             */
            private final PriceAdjuster adjuster = new PriceAdjuster();

            public Builder setValue(String value) {
                adjuster.value = value;
                return this;
            }

            public Builder setMaxLength(int maxLength) {
                adjuster.maxLength = maxLength;
                return this;
            }

            public Builder setUnit(double unit) {
                adjuster.unit = unit;
                return this;
            }

            public Builder setMinValue(double minValue) {
                adjuster.minValue = minValue;
                return this;
            }

            public Builder setDirection(String direction) {
                adjuster.direction = direction;
                return this;
            }

            public Builder setUnitText(String unitText) {
                adjuster.unitText = unitText;
                return this;
            }

            public PriceAdjuster build() {
                return adjuster;
            }
        }
    }

    /**
     * 数量加减：按申购单位增减，不低于最小值；位数超过最大长度时保持原值，空或非数字按0计
     */
    public static class VolumeAdjuster {
        public String value;
        public int maxLength;
        public int unit;
        public int minValue;
        public String direction;

        public int adjust() {
            // Null, blank or non-numeric text counts as 0, so the buttons always produce a number.
            long current = 0;
            if (value != null && value.trim().length() > 0) {
                try {
                    current = Long.parseLong(value.trim());
                } catch (NumberFormatException e) {
                    current = 0;
                }
            }
            // The arithmetic uses long, so values near the 9-digit limit plus a step cannot
            // overflow int before the length check.
            long result = "add".equals(direction) ? current + unit : current - unit;
            if (result < minValue) {
                result = minValue;
            }
            // Example with maxLength 9: plus 100 on "999999999" gives 1000000099, which has 10
            // digits, so the value stays 999999999.
            if (String.valueOf(result).length() > maxLength) {
                result = current;
            }
            return (int) result;
        }

        public static class Builder {
            /**
             * As with PriceAdjuster.Builder, build hands back the single instance the setters
             * filled.
             */
            private final VolumeAdjuster adjuster = new VolumeAdjuster();

            public Builder setValue(String value) {
                adjuster.value = value;
                return this;
            }

            public Builder setMaxLength(int maxLength) {
                adjuster.maxLength = maxLength;
                return this;
            }

            public Builder setUnit(int unit) {
                adjuster.unit = unit;
                return this;
            }

            public Builder setMinValue(int minValue) {
                adjuster.minValue = minValue;
                return this;
            }

            public Builder setDirection(String direction) {
                adjuster.direction = direction;
                return this;
            }

            public VolumeAdjuster build() {
                return adjuster;
            }
        }
    }
}
