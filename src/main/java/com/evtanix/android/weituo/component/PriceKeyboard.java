/*
 * Implements an on-screen keyboard for entering an order price into a bound EditText. It has a
 * limit-price pad and a market-price panel whose order-type keys depend on the exchange.
 * onFinishInflate wires every key to onClick and loads the market decision codes. setBindView then
 * attaches the EditText, suppresses the system soft keyboard and shows this view when the field is
 * clicked or focused. Digit and dot keys insert at the cursor, while tagged keys go through
 * dealSpecialKey, which may replace the text with a read-only label and record a decision code or
 * current-price code. Clearing the text restores numeric entry, and each mode change is reported
 * through PriceKeyboardListener.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.plat.android.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import unnamed.AppContext;

/**
 * 自定义价格键盘
 */
public class PriceKeyboard extends LinearLayout implements View.OnClickListener {
    /***类型为默认**/
    public static final int PRICE_TYPE_DEFAULT = 0;
    /***市价委托类型为深市**/
    public static final int MARKET_PRICE_TYPE_SZ = 1;
    /***市价委托类型为沪市**/
    public static final int MARKET_PRICE_TYPE_SH = 2;
    /***市价委托类型为沪市科创板**/
    public static final int MARKET_PRICE_TYPE_SH_KCB = 21;

    /**
     * Key codes arrive as the layout keys' tag strings, which onClick parses as integers and
     * dealSpecialKey dispatches. TYPE1 to TYPE5 pick market order types and TYPE6 to TYPE8 pick
     * the current-price variants.
     */
    public static final int KEYCODE_HIDE = 1;
    public static final int KEYCODE_DEL = 2;
    public static final int KEYCODE_CLEAR = 3;
    public static final int KEYCODE_SURE = 4;
    public static final int KEYCODE_TYPE1 = 5;
    public static final int KEYCODE_TYPE2 = 6;
    public static final int KEYCODE_TYPE3 = 7;
    public static final int KEYCODE_TYPE4 = 8;
    public static final int KEYCODE_TYPE5 = 9;
    public static final int KEYCODE_TYPE6 = 10;
    public static final int KEYCODE_TYPE7 = 11;
    public static final int KEYCODE_TYPE8 = 12;

    /**
     * Values for currentViewType, which select whether the limit-price pad or the market-price
     * panel is visible.
     */
    public static final int LIMIT_PRICE_VIEW = 1;
    public static final int MARKET_PRICE_VIEW = 2;

    /**
     * The order here is load-bearing: textViews follows it, and onClick and invalidateViews use
     * positions in that list. Index 0 and 1 are the two tabs, and index 2 is tv_number1, so index
     * 11 is tv_number10 and index 12 is tv_number11.
     */
    public int[] ids = {
            R.id.tv_limit_price,
            R.id.tv_market_price,
            R.id.tv_number1,
            R.id.tv_number2,
            R.id.tv_number3,
            R.id.tv_number4,
            R.id.tv_number5,
            R.id.tv_number6,
            R.id.tv_number7,
            R.id.tv_number8,
            R.id.tv_number9,
            R.id.tv_number10,
            R.id.tv_number11,
            R.id.tv_number12,
            R.id.tv_number13,
            R.id.tv_number14,
            R.id.tv_number15};

    /**
     * Filled in onFinishInflate in the same order as ids; onClick uses indexOf on this list to
     * tell which key was pressed.
     */
    public ArrayList<TextView> textViews;
    /**
     * The bound EditText's original key listener, saved in setBindView so that numeric mode can
     * restore it after a label mode has set it to null.
     */
    public KeyListener keyListener;
    public EditText bindView;

    /**
     * dealSpecialKey, setPriceType and the text watcher call this without a null check, so it must
     * be set before any of them runs.
     */
    public PriceKeyboardListener keyboardListener;

    /**
     * Holds PRICE_TYPE_DEFAULT (the field default) or one of the MARKET_PRICE_TYPE constants; only
     * setPriceType changes it.
     */
    public int priceType;
    public LinearLayout llMarketLayout;
    public LinearLayout llLimitLayout;
    public TextView tvMarketPrice1;
    public TextView tvMarketPrice2;
    public TextView tvMarketPrice3;
    public TextView tvMarketPrice4;
    public TextView tvMarketPrice5;
    public LinearLayout llCurrentPrice;

    /**
     * Limit on the text length, checked before a key inserts; getMaxLength overwrites it from the
     * EditText's existing LengthFilter.
     */
    public int maxLength = 100;

    /**
     * Theme id that initTheme last applied; it is -1 until the first show.
     */
    public int currentTheme;

    /**
     * Either LIMIT_PRICE_VIEW or MARKET_PRICE_VIEW; changed only through changeView.
     */
    public int currentViewType;
    /**
     * Market order code chosen by the last market-type key. It is null until then and keeps its
     * value when the text is cleared.
     */
    public String decisionCode;
    /**
     * True while the field holds a typed number. False while it holds a read-only label for a
     * market or current-price choice, which blocks digit keys and delete.
     */
    public boolean isContentTypeNumber;

    /***是否支持当前价委托**/
    public boolean isSupportCurrentPrice;
    /**** 用于委托的当前价格标识： “1”、最新价 “2”、买一价 “3”、卖一价**/
    public String currentPriceCode;

    /**** 下面是市价委托类型的标识**/
    public Vector<String> v_sscode = new Vector<String>();
    /**
     * Like v_sscode, built by initShijia; position n holds the code for the (n+1)th market key of
     * that exchange.
     */
    public Vector<String> v_hscode = new Vector<String>();
    public Vector<String> hsKcbCode = new Vector<String>();

    /**
     * Used when the view is inflated from XML; onFinishInflate completes the setup.
     */
    public PriceKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Programmatic constructor; it passes null attributes.
     */
    public PriceKeyboard(Context context) {
        super(context, null);
    }

    /**
     * Runs once the layout's children exist. Every id in ids, plus the market and current-price
     * keys, must be present, or the calls on them throw NullPointerException.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        textViews = new ArrayList<>(ids.length);
        for (int i = 0; i < ids.length; i++) {
            TextView t = (TextView) findViewById(ids[i]);
            t.setOnClickListener(this);
            textViews.add(t);
        }

        tvMarketPrice1 = (TextView) findViewById(R.id.tv_market_price1);
        tvMarketPrice1.setOnClickListener(this);
        tvMarketPrice2 = (TextView) findViewById(R.id.tv_market_price2);
        tvMarketPrice2.setOnClickListener(this);
        tvMarketPrice3 = (TextView) findViewById(R.id.tv_market_price3);
        tvMarketPrice3.setOnClickListener(this);
        tvMarketPrice4 = (TextView) findViewById(R.id.tv_market_price4);
        tvMarketPrice4.setOnClickListener(this);
        tvMarketPrice5 = (TextView) findViewById(R.id.tv_market_price5);
        tvMarketPrice5.setOnClickListener(this);
        llCurrentPrice = (LinearLayout) findViewById(R.id.ll_xj_lay);
        findViewById(R.id.tv_current_price).setOnClickListener(this);
        findViewById(R.id.tv_current_buy_price).setOnClickListener(this);
        findViewById(R.id.tv_current_sell_price).setOnClickListener(this);
        llLimitLayout = (LinearLayout) findViewById(R.id.ll_limit_price);
        llMarketLayout = (LinearLayout) findViewById(R.id.ll_market_price);
        // Initial state: limit pad shown, numeric entry on and current-price keys off until
        // setSupportCurrentPrice is called.
        currentViewType = LIMIT_PRICE_VIEW;
        isContentTypeNumber = true;
        isSupportCurrentPrice = false;
        // "0" means no current-price type has been chosen yet. Only the current-price keys set
        // "1".."3", and clearing a read-only label resets it to "0".
        currentPriceCode = "0";
        // Because currentTheme starts at -1, the first showSoftKeyboard applies the theme unless
        // ThemeManager reports -1 itself.
        currentTheme = -1;
        // Loads the decision code lists once, at inflation, from the app's runtime data.
        initShijia();
    }

    @Override
    public void onClick(View v) {
        // The two tabs are handled first; every other view is treated as a key.
        int viewId = v.getId();
        // Switching to the limit pad also empties the field. Through the text watcher, this turns
        // a market or current-price label back into numeric mode.
        if (viewId == R.id.tv_limit_price) {
            changeView(LIMIT_PRICE_VIEW);
            bindView.setText("");
        } else if (viewId == R.id.tv_market_price) {
            // If setPriceType has not set a market type, the market tab only shows a message and
            // the view does not change.
            if (priceType == PRICE_TYPE_DEFAULT) {
                DialogHelper.showMessage(getContext(), getResources().getString(R.string.price_type_not_market));
            } else {
                changeView(MARKET_PRICE_VIEW);
            }
        } else {
            if (v instanceof TextView) {
                // The market and current-price keys are not in textViews, so indexOf gives -1 for
                // them and they fall through to the tag branch.
                int index = textViews.indexOf(v);
                String content = bindView.getText().toString();
                String keyContent = "";
                // Example: index 5 (tv_number4) inserts "4" and index 12 inserts "0". Index 11
                // inserts "." only if the text has none yet; otherwise keyContent stays empty and
                // the key takes the tag branch.
                if (index == 11) {
                    if (!content.contains(".")) {
                        keyContent = ".";
                    }
                } else if (index > 1 && index < 11) {
                    keyContent = (index - 1) + "";
                } else if (index == 12) {
                    keyContent = "0";
                }
                // The length is compared before inserting, so with maxLength 100 a 99-character
                // text still accepts one more key.
                if (isContentTypeNumber && keyContent.length() > 0 && content.length() < maxLength) {
                    // Each keyContent is one character, so the cursor moves to p + 1, just past
                    // it. Text is inserted at the selection start, and any selected text stays in
                    // place.
                    int p = bindView.getSelectionStart();
                    bindView.getText().insert(p, keyContent);
                    bindView.setSelection(p + 1);
                } else {
                    // Keys without a tag do nothing here, for example digit keys while a label is
                    // shown.
                    if (v.getTag() != null) {
                        dealSpecialKey(Integer.parseInt((String) v.getTag()));
                    }
                }
            }
        }

    }

    /**
     * Handles tagged keys: hide, delete, clear and confirm, then the current-price and market-type
     * keys that replace the text with a label.
     */
    private void dealSpecialKey(int keycode) {
        if (keycode == KEYCODE_HIDE) {
            hideSoftKeyboard();
        } else if (keycode == KEYCODE_DEL) {
            // Delete is ignored while a label is shown; clearing the field is the way back to
            // numeric entry.
            if (!isContentTypeNumber) {
                return;
            }
            String content = bindView.getText().toString();
            if (content.length() > 0) {
                // Removes the one character before the cursor. When the cursor is at position 0,
                // nothing changes.
                int p = bindView.getSelectionStart();
                if (p > 0) {
                    bindView.getText().replace(p - 1, p, "");
                }
            }
        } else if (keycode == KEYCODE_CLEAR) {
            // Emptying the field fires the text watcher, which restores numeric mode if a label
            // was showing.
            bindView.setText("");
        } else if (keycode == KEYCODE_SURE) {
            // Confirm only hides the keyboard; callers read the EditText and the code getters
            // themselves.
            hideSoftKeyboard();
        } else {
            // The current-price keys set a label, record code "1", "2" or "3", block key input and
            // report PRICE_TYPE_DEFAULT. They return before the market check, so they work even
            // when no market type is set.
            if (isSupportCurrentPrice) {
                if (keycode == KEYCODE_TYPE6) {
                    bindView.setText(getResources().getString(R.string.current_price_text));
                    currentPriceCode = "1";
                    isContentTypeNumber = false;
                    bindView.setKeyListener(null);
                    keyboardListener.onPriceTypeChange(PRICE_TYPE_DEFAULT);
                    return;
                } else if (keycode == KEYCODE_TYPE7) {
                    bindView.setText(getResources().getString(R.string.current_buy_price_text));
                    currentPriceCode = "2";
                    isContentTypeNumber = false;
                    bindView.setKeyListener(null);
                    keyboardListener.onPriceTypeChange(PRICE_TYPE_DEFAULT);
                    return;
                } else if (keycode == KEYCODE_TYPE8) {
                    bindView.setText(getResources().getString(R.string.current_sell_price_text));
                    currentPriceCode = "3";
                    isContentTypeNumber = false;
                    bindView.setKeyListener(null);
                    keyboardListener.onPriceTypeChange(PRICE_TYPE_DEFAULT);
                    return;
                }
            }
            // Market keys need a market type from setPriceType; without one, this method leaves
            // everything unchanged.
            if (priceType == PRICE_TYPE_DEFAULT) {
                return;
            }
            // These three steps run for every keycode that reaches this point, before the branches
            // below choose the label and the code.
            isContentTypeNumber = false;
            keyboardListener.onPriceTypeChange(priceType);
            bindView.setKeyListener(null);
            // Each elementAt throws ArrayIndexOutOfBoundsException if initShijia loaded too few
            // entries. Shenzhen keys read up to index 4, Shanghai keys up to 1, and STAR Market
            // (KCB) keys up to 3.
            if (keycode == KEYCODE_TYPE1) {
                bindView.setText(getResources().getString(R.string.market_price_wt_sz_type_1));
                decisionCode = v_sscode.elementAt(0);
            } else if (keycode == KEYCODE_TYPE2) {
                // Shanghai and KCB share the first two labels, but their codes come from different
                // lists.
                if (priceType == MARKET_PRICE_TYPE_SH) {
                    bindView.setText(getResources().getString(R.string.market_price_wt_sh_type_1));
                    decisionCode = v_hscode.elementAt(0);
                } else if (priceType == MARKET_PRICE_TYPE_SZ) {
                    bindView.setText(getResources().getString(R.string.market_price_wt_sz_type_2));
                    decisionCode = v_sscode.elementAt(1);
                } else if (priceType == MARKET_PRICE_TYPE_SH_KCB) {
                    bindView.setText(getResources().getString(R.string.market_price_wt_sh_type_1));
                    decisionCode = hsKcbCode.elementAt(0);
                }
            } else if (keycode == KEYCODE_TYPE3) {
                if (priceType == MARKET_PRICE_TYPE_SH) {
                    bindView.setText(getResources().getString(R.string.market_price_wt_sh_type_2));
                    decisionCode = v_hscode.elementAt(1);
                } else if (priceType == MARKET_PRICE_TYPE_SZ) {
                    bindView.setText(getResources().getString(R.string.market_price_wt_sz_type_3));
                    decisionCode = v_sscode.elementAt(2);
                } else if (priceType == MARKET_PRICE_TYPE_SH_KCB) {
                    bindView.setText(getResources().getString(R.string.market_price_wt_sh_type_2));
                    decisionCode = hsKcbCode.elementAt(1);
                }
            } else if (keycode == KEYCODE_TYPE4) {
                if (priceType == MARKET_PRICE_TYPE_SZ) {
                    bindView.setText(getResources().getString(R.string.market_price_wt_sz_type_4));
                    decisionCode = v_sscode.elementAt(3);
                } else if (priceType == MARKET_PRICE_TYPE_SH_KCB) {
                    bindView.setText(getResources().getString(R.string.market_price_wt_sh_type_3));
                    decisionCode = hsKcbCode.elementAt(2);
                }
            } else if (keycode == KEYCODE_TYPE5) {
                if (priceType == MARKET_PRICE_TYPE_SZ) {
                    bindView.setText(getResources().getString(R.string.market_price_wt_sz_type_5));
                    decisionCode = v_sscode.elementAt(4);
                } else if (priceType == MARKET_PRICE_TYPE_SH_KCB) {
                    bindView.setText(getResources().getString(R.string.market_price_wt_sh_type_4));
                    decisionCode = hsKcbCode.elementAt(3);
                }
            }
        }
    }

    /**
     * Does nothing when the type is unchanged, so repeated taps on the same tab do not redraw.
     */
    private void changeView(int viewType) {
        if (viewType != currentViewType) {
            currentViewType = viewType;
            invalidateViews();
        }
    }

    /**
     * Shows one panel and highlights its tab. For the market panel it labels the five buttons by
     * exchange: Shanghai shows buttons 2 and 3, Shenzhen all five, and KCB buttons 2 to 5. Hidden
     * buttons are INVISIBLE rather than GONE, so the row keeps its spacing. bindView must already
     * be set.
     */
    private void invalidateViews() {
        if (currentViewType == LIMIT_PRICE_VIEW) {
            llLimitLayout.setVisibility(VISIBLE);
            llMarketLayout.setVisibility(GONE);
            textViews.get(0).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.light_gray));
            // A colour of 0 is fully transparent, which removes the highlight from the tab that is
            // not selected.
            textViews.get(1).setBackgroundColor(0);
            bindView.setCursorVisible(true);
        } else if (currentViewType == MARKET_PRICE_VIEW) {
            llLimitLayout.setVisibility(GONE);
            llMarketLayout.setVisibility(VISIBLE);
            if (priceType == MARKET_PRICE_TYPE_SH) {
                tvMarketPrice2.setText(getResources().getString(R.string.market_price_wt_sh_type_1));
                tvMarketPrice3.setText(getResources().getString(R.string.market_price_wt_sh_type_2));
                tvMarketPrice1.setVisibility(INVISIBLE);
                tvMarketPrice2.setVisibility(VISIBLE);
                tvMarketPrice3.setVisibility(VISIBLE);
                tvMarketPrice4.setVisibility(INVISIBLE);
                tvMarketPrice5.setVisibility(INVISIBLE);
            } else if (priceType == MARKET_PRICE_TYPE_SZ) {
                tvMarketPrice1.setText(getResources().getString(R.string.market_price_wt_sz_type_1));
                tvMarketPrice2.setText(getResources().getString(R.string.market_price_wt_sz_type_2));
                tvMarketPrice3.setText(getResources().getString(R.string.market_price_wt_sz_type_3));
                tvMarketPrice4.setText(getResources().getString(R.string.market_price_wt_sz_type_4));
                tvMarketPrice5.setText(getResources().getString(R.string.market_price_wt_sz_type_5));
                tvMarketPrice1.setVisibility(VISIBLE);
                tvMarketPrice2.setVisibility(VISIBLE);
                tvMarketPrice3.setVisibility(VISIBLE);
                tvMarketPrice4.setVisibility(VISIBLE);
                tvMarketPrice5.setVisibility(VISIBLE);
            } else if (priceType == MARKET_PRICE_TYPE_SH_KCB) {
                tvMarketPrice2.setText(getResources().getString(R.string.market_price_wt_sh_type_1));
                tvMarketPrice3.setText(getResources().getString(R.string.market_price_wt_sh_type_2));
                tvMarketPrice4.setText(getResources().getString(R.string.market_price_wt_sh_type_3));
                tvMarketPrice5.setText(getResources().getString(R.string.market_price_wt_sh_type_4));
                tvMarketPrice1.setVisibility(INVISIBLE);
                tvMarketPrice2.setVisibility(VISIBLE);
                tvMarketPrice3.setVisibility(VISIBLE);
                tvMarketPrice4.setVisibility(VISIBLE);
                tvMarketPrice5.setVisibility(VISIBLE);
            }
            textViews.get(0).setBackgroundColor(0);
            textViews.get(1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.light_gray));
            // The cursor is hidden in the market panel because the field there holds a label
            // rather than typed digits.
            bindView.setCursorVisible(false);
        }
    }

    public void setkeyboardListener(PriceKeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    /**
     * Must be called after inflation and before any key is used. It suppresses the system IME,
     * saves the original key listener, and shows this keyboard when the field is clicked or gains
     * focus.
     */
    public void setBindView(EditText editText) {
        bindView = editText;
        hideWindowSoftkeyboardByView(bindView);
        keyListener = bindView.getKeyListener();
        bindView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftKeyboard();
            }
        });
        bindView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showSoftKeyboard();
                }
            }
        });
        // Only afterTextChanged acts. When the field becomes empty while a label is shown, it
        // restores numeric mode. This fires for setText("") from the clear key and the limit tab
        // as well as for user deletions.
        bindView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() < 1) {
                    if (!isContentTypeNumber) {
                        isContentTypeNumber = true;
                        currentPriceCode = "0";
                        bindView.setKeyListener(keyListener);
                        keyboardListener.onPriceTypeChange(PRICE_TYPE_DEFAULT);
                    }
                }
            }
        });
        // Reads the existing LengthFilter before the next line replaces all filters with a
        // 100-character one, so maxLength keeps the EditText's earlier limit, or 100 if it had
        // none.
        getMaxLength();

        bindView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
    }

    /**
     * Uses reflection to read the private mMax field of the first filter whose class name is
     * exactly InputFilter$LengthFilter; subclasses do not match. With no such filter, maxLength is
     * left unchanged. Only IllegalAccessException is caught.
     */
    private void getMaxLength() {
        try {
            InputFilter[] filters = bindView.getFilters();
            for (InputFilter filter : filters) {
                Class<?> c = filter.getClass();
                if (c.getName().equals("android.text.InputFilter$LengthFilter")) {
                    Field[] f = c.getDeclaredFields();
                    for (Field field : f) {
                        if (field.getName().equals("mMax")) {
                            field.setAccessible(true);
                            maxLength = (Integer) field.get(filter);
                            break;
                        }
                    }
                    break;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls from outside are ignored; this class changes its own visibility through
     * super.setVisibility in hideSoftKeyboard and showSoftKeyboard.
     */
    @Override
    @Deprecated
    public void setVisibility(int visibility) {
        // 不使用
    }

    /**
     * Hides this keyboard view, not the system input method.
     */
    public void hideSoftKeyboard() {
        super.setVisibility(GONE);
    }

    /**
     * The theme is applied lazily on show, and only when ThemeManager reports a theme other than
     * the cached one.
     */
    private void showSoftKeyboard() {
        super.setVisibility(VISIBLE);

        if (currentTheme != ThemeManager.getCurrentTheme()) {
            currentTheme = ThemeManager.getCurrentTheme();
            initTheme();
        }

        if (keyboardListener != null) {
            keyboardListener.onKeyBoardShow();
        }
    }

    /**
     * Nothing turns this off again. Once it is set, dealSpecialKey handles the current-price keys
     * before the market-type check.
     */
    public void setSupportCurrentPrice() {
        this.isSupportCurrentPrice = true;
        llCurrentPrice.setVisibility(VISIBLE);
    }

    /**
     * Maps "0" to Shenzhen, "1" to Shanghai and "21" to KCB. Any other non-null string keeps the
     * earlier priceType, but still refreshes the panels and returns to numeric mode. Both bindView
     * and the listener must already be set.
     */
    public void setPriceType(String type) {
        if (type != null) {
            if (type.equals("0")) {
                priceType = MARKET_PRICE_TYPE_SZ; // 深圳
            } else if (type.equals("1")) {
                priceType = MARKET_PRICE_TYPE_SH; // 上海
            } else if (type.equals(String.valueOf(MARKET_PRICE_TYPE_SH_KCB))) {
                priceType = MARKET_PRICE_TYPE_SH_KCB; // 上海科创板
            }
            invalidateViews();
            isContentTypeNumber = true;
            keyboardListener.onPriceTypeChange(PRICE_TYPE_DEFAULT);
            bindView.setKeyListener(keyListener);
        }
    }

    /**** 当用户是市价委托并且选中了具体的委托类型时，返回市价委托类型的字段标识 ***/
    public String getDecisionCode() {
        return decisionCode;
    }

    /**** 获得当前委托类型的价格字段标识 **/
    public String getCurrentPriceCode() {
        return currentPriceCode;
    }

    /**
     * onPriceTypeChange receives PRICE_TYPE_DEFAULT when numeric or current-price mode is entered,
     * and the exchange's type when a market key is picked.
     */
    public interface PriceKeyboardListener {

        /***键盘显示回调**/
        void onKeyBoardShow();

        /***价格类型变化回调**/
        void onPriceTypeChange(int priceType);
    }

    /**
     * Stops the system soft keyboard from opening on focus by invoking a method by reflection,
     * with the method name chosen by API level. On API 14 and below it instead sets a TYPE_NULL
     * raw input type, or hides the input method once. Any exception is swallowed, so if this fails
     * the system keyboard may still appear.
     */
    private void hideWindowSoftkeyboardByView(View view) {
        if (view instanceof EditText) {
            try {
                if (Build.VERSION.SDK_INT == 15) {
                    Method method = view.getClass().getMethod("setSoftInputShownOnFocus", boolean.class);
                    method.setAccessible(true);
                    method.invoke(view, false);
                } else if (Build.VERSION.SDK_INT > 15) {
                    Method method = view.getClass().getMethod("setShowSoftInputOnFocus", boolean.class);
                    method.setAccessible(true);
                    method.invoke(view, false);
                }
                if (android.os.Build.VERSION.SDK_INT < 14) {
                    ((EditText) view).setRawInputType(InputType.TYPE_NULL);
                } else if (android.os.Build.VERSION.SDK_INT == 14) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Recolours the background, the dividers, the digit and market keys, and the tabs from
     * ThemeManager's resources for the current theme.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int lineColor = ThemeManager.getColor(getContext(), R.color.light_gray);
        int imgResid = ThemeManager.getDrawableRes(getContext(), R.drawable.price_key_bg);
        int imgResid1 = ThemeManager.getDrawableRes(getContext(), R.drawable.market_price_key_bg);
        String packageName = getContext().getPackageName();
        int length = textViews.size() - 1;
        // The dividers iv1 to iv20 are looked up by name. Each must exist, because getIdentifier
        // returns 0 for an unknown name and findViewById then returns null.
        for (int i = 1; i < 21; i++) {
            findViewById(getResources().getIdentifier("iv" + i, "id", packageName)).setBackgroundColor(lineColor);
        }
        // length is textViews.size() - 1, which is 16, so indices 2 to 15 (tv_number1 to
        // tv_number14) get the key style here.
        for (int i = 2; i < length; i++) {
            textViews.get(i).setTextColor(textColor);
            textViews.get(i).setBackgroundResource(imgResid);
        }
        ((TextView) findViewById(R.id.tv_limit_price)).setTextColor(textColor);
        ((TextView) findViewById(R.id.tv_market_price)).setTextColor(textColor);
        tvMarketPrice1.setTextColor(textColor);
        tvMarketPrice2.setTextColor(textColor);
        tvMarketPrice3.setTextColor(textColor);
        tvMarketPrice4.setTextColor(textColor);
        tvMarketPrice5.setTextColor(textColor);
        tvMarketPrice1.setBackgroundResource(imgResid1);
        tvMarketPrice2.setBackgroundResource(imgResid1);
        tvMarketPrice3.setBackgroundResource(imgResid1);
        tvMarketPrice4.setBackgroundResource(imgResid1);
        tvMarketPrice5.setBackgroundResource(imgResid1);
        ((TextView) findViewById(R.id.tv_current_price)).setTextColor(textColor);
        findViewById(R.id.tv_current_price).setBackgroundResource(imgResid);
        ((TextView) findViewById(R.id.tv_current_buy_price)).setTextColor(textColor);
        findViewById(R.id.tv_current_buy_price).setBackgroundResource(imgResid);
        ((TextView) findViewById(R.id.tv_current_sell_price)).setTextColor(textColor);
        findViewById(R.id.tv_current_sell_price).setBackgroundResource(imgResid);
        // The tabs' backgrounds are not set above, so the tab for the current view is highlighted
        // again here.
        textViews.get(currentViewType == LIMIT_PRICE_VIEW ? 0 : 1).setBackgroundColor(lineColor);
    }

    /**
     * Reads three "|"-separated entries from the runtime market map and keeps only the even
     * positions. For example, "A|x|B|y" adds A and B. A missing map or entry leaves that list
     * empty.
     */
    private void initShijia() {
        HashMap<String, String> map = AppContext.getInstance().getRuntimeDataManager().getMarketDec();
        String hsResult = null;
        String ssResult = null;
        String kcbStr = null;
        if (map != null) {
            // The "1" entry fills the Shanghai list and the "0" entry fills the Shenzhen list,
            // matching the codes that setPriceType uses.
            hsResult = map.get("marketdeicde1");
            ssResult = map.get("marketdeicde0");
            kcbStr = map.get("marketdeicdekcb");
            String[] buf;
            if (ssResult != null) {
                buf = ssResult.split("\\|");
                for (int i = 0; i < buf.length; i++) {
                    if (i % 2 == 0) {
                        v_sscode.add(buf[i]);
                    }
                }
            }

            if (hsResult != null) {
                buf = hsResult.split("\\|");
                for (int i = 0; i < buf.length; i++) {
                    if (i % 2 == 0) {
                        v_hscode.add(buf[i]);
                    }
                }
            }

            if (kcbStr != null) {
                buf = kcbStr.split("\\|");
                for (int i = 0; i < buf.length; i++) {
                    if (i % 2 == 0) {
                        hsKcbCode.add(buf[i]);
                    }
                }
            }
        }
    }
}
