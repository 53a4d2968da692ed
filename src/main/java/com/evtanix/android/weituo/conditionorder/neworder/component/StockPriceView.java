/*
 * Provides the condition view for "stock price reaches" orders: a label, a price input and a hint,
 * with entry done through the app's own soft keyboard. onFinishInflate finds the child views,
 * builds the keyboard and attaches key and text listeners, then applies theme colors. Each
 * keystroke is trimmed by PriceInputFormatter to a decimal count taken from the latest price that
 * the event listener reports. The confirm key and keyboard dismissal both format the text and ask
 * the listener to move on to order placement. showView, hideView and remove build and release the
 * keyboard as the page changes state. Data comes in either as a StockPriceData object or as
 * stored-order JSON, and goes out as a StockPriceData object.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.conditionorder.data.StockPriceData;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConditionView;
import unnamed.ConditionViewEventListener;
import unnamed.ConditionOrderUtils;
import unnamed.PriceInputFormatter;

/**
 * 
 * 股价..时下单显示的组件，
 */
public class StockPriceView extends LinearLayout implements ConditionView, TextWatcher {
    public TextView mStockArriveTV;

    public NullMenuEditText mStockPriceET;

    public TextView mStockWarnTV;

    /**
     * Set by SettingViewManager and used without null checks by the key, keyboard and formatting
     * code. It must be assigned before the user types or presses keys.
     */
    public ConditionViewEventListener mEventListener;

    /**
     * Passed as the limit argument to PriceInputFormatter.limitDecimals on every text change.
     */
    public static final int INPUT_MAX = 5;

    /**
     * 软键盘监听 按下确认键后校验，并跳转
     */
    public HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener mAbstracListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
        @Override
        public void onHexinImeAction(int actionId, View imeView) {
            // Only action id -101 is handled. Non-empty text is first passed to the price check,
            // then formatted, then the listener is asked to go to the placing page.
            if (actionId == -101) {
                String maxMinText = mStockPriceET.getText().toString();
                if (!TextUtils.isEmpty(maxMinText)) {
                    ConditionOrderUtils.checkStockPriceLegal(getContext(), maxMinText);
                }
                PriceInputFormatter.formatAmountWithDigits(mStockPriceET, mSoftKeyboard, false, getPointNumber());
                mEventListener.checkGoToPlacePage();
            }
        }
    };

    public HexinCommonSoftKeyboard mSoftKeyboard;

    public HexinCommonSoftKeyboard.KeyboardThemeCallback mThemeListenter = new HexinCommonSoftKeyboard.KeyboardThemeCallback() {

        @Override
        public int getViewTextColor(int viewId) {
            // Only view id 100001 gets a themed text color. Every other id returns -1.
            if (viewId == 100001) {
                return ThemeManager.getColor(getContext(), R.color.switch_circle);
            } else {
                return -1;
            }
        }

        @Override
        public int getViewBackgoundColor(int viewId) {
            return -1;
        }

        @Override
        public int getViewBackgoundDrawableRes(int viewId) {
            // View id 100001 gets the themed button background drawable. Every other id returns
            // -1.
            if (viewId == 100001) {
                return ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
            } else {
                return -1;
            }
        }
    };

    public StockPriceView(Context context) {
        super(context);
    }

    public StockPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockPriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initEvent();
        setTheme();
    }

    private void initEvent() {
        initSoftKeyBoard();
        mStockPriceET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Back first closes the custom keyboard if it is open. A second Back hands focus
                // back to the page. Returning true stops the event from reaching other handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mSoftKeyboard != null && mSoftKeyboard.isKeyboardShown()) {
                        mSoftKeyboard.hide();
                    } else {
                        mEventListener.removeFocus(true);
                    }
                    return true;
                }
                return false;
            }

        });
        mStockPriceET.addTextChangedListener(this);
    }

    @Override
    public void hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hide();
        }
    }

    private void initSoftKeyBoard() {
        // A keyboard that still has all its listeners is reused, so repeated showView calls do not
        // create duplicates.
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(mStockPriceET, 19);
        mSoftKeyboard.addEditState(editState);
        mSoftKeyboard.setHexinListener(mAbstracListener);
        mSoftKeyboard.setKeyBoardStateListener(mKeyBoardListener);
        mSoftKeyboard.setKeyboardChangeListener(mThemeListenter);

        // Registers the new keyboard with the current page through the middleware.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);

    }

    public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {
        @Override
        public void onKeyBoardShow(int keyId, View imeView) {
        }

        @Override
        public void onKeyBoardDismiss(int keyId, View imeView) {
            // Dismissing the keyboard has the same effect as confirming: the input is formatted,
            // focus is released without returning to this view, and order placement is checked.
            PriceInputFormatter.formatAmountWithDigits(mStockPriceET, mSoftKeyboard, false, getPointNumber());
            // 之前是由系统将焦点移走的，现在需要这里移走焦点
            mEventListener.removeFocus(false);
            mEventListener.checkGoToPlacePage();
        }
    };

    private void initView() {
        mStockArriveTV = (TextView) findViewById(R.id.tv_stock_arrive);
        mStockPriceET = (NullMenuEditText) findViewById(R.id.et_stock_price);
        mStockWarnTV = (TextView) findViewById(R.id.tv_stock_warn);
        mStockPriceET.setImeActionLabel(getResources().getString(R.string.confirm_button), EditorInfo.IME_ACTION_DONE);
    }

    private void setTheme() {
        // 到达
        mStockArriveTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        // 价格框
        mStockPriceET.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.condition_new_setting_edittext_bg));
        mStockPriceET.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        // 提示
        mStockWarnTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));

    }

    @Override
    public void setData(Object someData) {
        if (someData instanceof StockPriceData) {
            StockPriceData stockPriceData = (StockPriceData) someData;
            // Inputs that are not StockPriceData are ignored, and the field keeps its text.
            mStockPriceET.setText(stockPriceData.getPrice());
        }

    }

    @Override
    public Object getData() {
        StockPriceData stockPriceData = new StockPriceData();
        String text = mStockPriceET.getText().toString();
        // An empty field returns null rather than a StockPriceData with an empty price.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        stockPriceData.setPrice(text);
        return stockPriceData;
    }

    /**
     * 点击查询，把对应的数据获取到，并设置UI
     */
    @Override
    public void setDataFormMyOrder(String strategyFuncsData) {

        // Starts as the empty string, so a JSONException leaves the field cleared rather than
        // unchanged.
        String stop_price = "";
        try {
            JSONObject stratejyJSON = new JSONObject(strategyFuncsData);
            JSONArray strategyJSon = stratejyJSON.optJSONArray("STRATEGY_FUNCS");
            // Only the first entry in STRATEGY_FUNCS is read.
            stratejyJSON = strategyJSon.getJSONObject(0);
            // The rising-price block is checked before the falling-price one. If neither key
            // exists, the trigger field is read from the entry itself.
            if (stratejyJSON.has("FUNC_RISING_PRICES")) {
                stratejyJSON = stratejyJSON.optJSONObject("FUNC_RISING_PRICES");
            } else if (stratejyJSON.has("FUNC_FALLING_PRICES")) {
                stratejyJSON = stratejyJSON.optJSONObject("FUNC_FALLING_PRICES");
            }

            // optString returns the empty string when the key is absent, which clears the field.
            stop_price = stratejyJSON.optString("FID_COND_TRIGGER_PRICE_REF");
        } catch (JSONException e) {

            e.printStackTrace();
        }
        mStockPriceET.setText(stop_price);
    }

    @Override
    public void setConditionViewEventListener(ConditionViewEventListener eventListener) {
        this.mEventListener = eventListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including edits made by setText, so loaded data is trimmed by the
        // same rule.
        PriceInputFormatter.limitDecimals(mStockPriceET, s.toString(), INPUT_MAX, getPointNumber());
    }

    /**
     * 通过最新股价判断小数位的个数
     * 
     * @return 如果 股价 是 11.21 ，就需要处理成两位小数点，如果是 10.897 就需要处理成三位小数点，如果没有股价，默认是三位小数点，如果有小数点 = .后的数字的长度
     *         - 1就是输入框的Point
     */
    private int getPointNumber() {
        // Counts the digits after the first dot in the latest price. For "12.5", the substring
        // ".5" has length 2, so the result is 1. For "12.", the result is 0.
        String mLatestPrice = mEventListener.getStockPrice();
        if (!TextUtils.isEmpty(mLatestPrice) && mLatestPrice.contains(".")) {
            return mLatestPrice.substring(mLatestPrice.indexOf(".")).length() - 1;
        }
        return 3;
    }

    /**
     * 清除输入框的内容
     */
    public void clearInputData() {
        // The field is emptied first, which also fires afterTextChanged on the empty text.
        mStockPriceET.setText("");
        // 延迟让输入框重新获取焦点
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs after a 50 ms delay rather than right away. The class DELAY_TIME constant
                // is not used here.
                mStockPriceET.requestFocus();
            }
        }, 50);
    }

    @Override
    public void showView() {
        initSoftKeyBoard();
    }

    @Override
    public void hideView() {
        // The keyboard reference is kept, so a later showView can rebuild through
        // initSoftKeyBoard.
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hide();
            mSoftKeyboard.release();
        }
    }

    @Override
    public void setChildTheme() {
        setTheme();
    }

    @Override
    public void remove() {
        // Unlike hideView, this also drops the keyboard reference and detaches both listeners,
        // leaving the view inert before it is removed.
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hide();
            mSoftKeyboard.release();
            mSoftKeyboard = null;
        }
        mStockPriceET.setOnKeyListener(null);
        mStockPriceET.removeTextChangedListener(this);
    }
}
