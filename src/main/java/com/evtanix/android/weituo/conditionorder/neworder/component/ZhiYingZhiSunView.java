/*
 * Lets the user enter a pair of target values, either as ratios or as prices, in two fields
 * (mYingLiET and mKuiSunET), and shows a tip under each field computed from the cost shown in
 * mCCCBNumTV. isRatio is switched by clicks on mRatioText or mPriceText, and each mode keeps its
 * own stored strings (zyRatio/zsRatio or zyPrice/zsPrice), which the text watchers write and
 * initET restores. A HexinCommonSoftKeyboard is built in initSoftKeyBoard, and its three listeners
 * track mNowEditText, scroll the view around the keyboard and format text when the keyboard
 * closes. getData always hands out ratio strings and converts prices through the cost.
 * onFinishInflate must run initView before initEvent and setTheme, because both read the views it
 * finds.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.conditionorder.data.ZhiYingZhiSunData;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConditionView;
import unnamed.ConditionViewEventListener;
import unnamed.PriceInputFormatter;
import unnamed.StringUtils4;

public class ZhiYingZhiSunView extends LinearLayout implements ConditionView, View.OnClickListener {

    /**
     * Integer-digit limit in ratio mode. The length filter allows this plus one for the point plus
     * getPointNumber() decimals, so 4 + 1 + 2 = 7 characters.
     */
    public static final int INPUT_MAX_RATIO = 4;

    /**
     * Integer-digit limit in price mode. With a stock price of "10.125", getPointNumber() gives 3,
     * so the filter allows 5 + 1 + 3 = 9 characters.
     */
    public static final int INPUT_MAX_PRICE = 5;

    /**
     * Set through setConditionViewEventListener. The keyboard callbacks, the back-key handlers and
     * onClick call it without a null check, so it must be set before any of them can fire.
     */
    public ConditionViewEventListener mEventListener;

    /* start#view */
    public TextView mYingLiTV;

    public NullMenuEditText mYingLiET;

    public TextView mZhiYingTV;

    public TextView mKuiSunTV;

    public NullMenuEditText mKuiSunET;

    public TextView mZhiSunTV;

    public TextView mCCYKTV;

    public DigitalTextView mCCYKNumTV;

    public TextView mCCCBTV;

    public DigitalTextView mCCCBNumTV;

    public TextView mCCYKExplanationTV;
    /* end#view */

    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * The field the keyboard is currently working on. It starts as mYingLiET in initView, and
     * setETFocus and the keyboard theme callback read it when they run.
     */
    public EditText mNowEditText;

    /**
     * True for ratio mode. It selects which stored strings the watchers write, the decimal count
     * (fixed at 2 in ratio mode), the length limit, the tip formula, and whether getData converts
     * prices to ratios.
     */
    public boolean isRatio = true;

    /* start#ratio */
    public TextView mRatioText;

    /** 
     * 盈利的比例
     */
    public String zyRatio;

    /** 
     * 亏损的比例
     */
    public String zsRatio;
    /* end#ratio */

    /* start#price */
    public TextView mPriceText;

    /** 
     * 盈利的价格
     */
    public String zyPrice;

    /** 
     * 亏损的价格
     */
    public String zsPrice;
    /* end#price */

    /* start#tip */
    public TextView mYLTip;

    public TextView mKSTip;

    /**
     * Registered on the keyboard by initSoftKeyBoard. It only handles action id -101 and focus
     * gains on the two fields.
     */
    public HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener mAbstracListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

        @Override
        public void onHexinImeAction(int currentActionLabelId, View v) {
            // The field that raised the action is formatted to getPointNumber() decimals.
            // checkGoToPlacePage is then called even when v is neither field.
            if (currentActionLabelId == -101) {
                if (v == mYingLiET) {
                    mNowEditText = mYingLiET;
                    PriceInputFormatter.formatAmountWithDigits(mNowEditText, mSoftKeyboard, isRatio, getPointNumber());
                } else if (v == mKuiSunET) {
                    mNowEditText = mKuiSunET;
                    PriceInputFormatter.formatAmountWithDigits(mNowEditText, mSoftKeyboard, isRatio, getPointNumber());
                }
                mEventListener.checkGoToPlacePage();
            }
        }

        @Override
        public void onHexinFocusChange(View v, boolean hasFocus) {
            // Only gaining focus changes mNowEditText. On a focus loss the last active field stays
            // current.
            if (hasFocus) {
                if (v == mYingLiET) {
                    mNowEditText = mYingLiET;
                } else if (v == mKuiSunET) {
                    mNowEditText = mKuiSunET;
                }
            }
        }
    };

    /**
     * Supplies keyboard colors only for view id 100001. It returns -1 for every other id and for
     * every background-color request.
     */
    public HexinCommonSoftKeyboard.KeyboardThemeCallback mThemeListenter = new HexinCommonSoftKeyboard.KeyboardThemeCallback() {

        @Override
        public int getViewTextColor(int viewId) {
            if (viewId == 100001) {
                return ThemeManager.getColor(getContext(), R.color.switch_circle);
            }
            return -1;
        }

        @Override
        public int getViewBackgoundDrawableRes(int viewId) {
            if (viewId == 100001) {
                // The background follows the active field: jiaoyi_btn_buy_bg for mYingLiET and
                // jiaoyi_btn_sale_bg for anything else.
                if (mNowEditText == mYingLiET) {
                    return ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
                } else {
                    return ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg);
                }
            }
            return -1;
        }

        @Override
        public int getViewBackgoundColor(int viewId) {
            return -1;
        }
    };

    /**
     * Holds scrollY and tempBottom between a show and the matching dismiss, so the dismiss undoes
     * exactly the scroll and height change the show made.
     */
    public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {

        // Distance scrolled when the keyboard showed. It stays 0 when nothing was scrolled, which
        // makes the dismiss a no-op.
        public int scrollY = 0;

        public int tempBottom = 0;//开启滚动后view的bottom值。

        @Override
        public void onKeyBoardShow(int keyboardType, View editText) {
            if (editText == mYingLiET) {
                mNowEditText = mYingLiET;
                setETFocus();
            } else if (editText == mKuiSunET) {
                mNowEditText = mKuiSunET;
                setETFocus();
                // Only mKuiSunET scrolls. A negative offset is clamped to 0, and 0 returns early.
                // Example: with offset 120 and bottom 800, the bottom becomes 920, tempBottom is
                // 800 and the view scrolls down by 120.
                int scroll = mSoftKeyboard.getKeyboardOffset(mKuiSunET, editText);
                if (scroll < 0) {
                    scroll = 0;
                }
                if (scroll == 0) {
                    return;
                }
                scrollY = scroll;
                tempBottom = changeLayoutHeight(scrollY, true);
                scrollBy(0, scrollY);
            }
        }

        @Override
        public void onKeyBoardDismiss(int keyboardType, View editText) {
            if (editText == mYingLiET) {
                mNowEditText = mYingLiET;
                // When the keyboard closes, the field's text is run through
                // PriceInputFormatter.formatAmount.
                PriceInputFormatter.formatAmount(mNowEditText, mSoftKeyboard, true);
            } else if (editText == mKuiSunET) {
                mNowEditText = mKuiSunET;
                PriceInputFormatter.formatAmount(mNowEditText, mSoftKeyboard, true);
                // Reverses the show step: scrolls back by scrollY and restores the saved bottom.
                // Both values are then zeroed so a later dismiss without a scroll changes nothing.
                scrollBy(0, -scrollY);
                changeLayoutHeight(tempBottom, false);
                scrollY = 0;
                tempBottom = 0;
            }
            // Runs for any edit text, including one that matched neither field.
            mEventListener.removeFocus(false);
            mEventListener.checkGoToPlacePage();
        }
    };

    /**
     * Has two modes. With isNeedValue true it extends the bottom by key and returns the old
     * bottom, and a negative key returns the old bottom unchanged. With isNeedValue false it sets
     * the bottom to key only when key > 0 and returns 0. Below SDK 14 it calls layout() instead of
     * setBottom.
     */
    private int changeLayoutHeight(int key, boolean isNeedValue) {
        int tempBoolen = getBottom();
        if (!isNeedValue) {
            if (key > 0) {
                if (Build.VERSION.SDK_INT < 14) {
                    layout(getLeft(), getTop(), getRight(), key);
                } else {
                    setBottom(key);
                }
            }
            return 0;
        } else {
            if (key < 0) {
                return tempBoolen;
            }
            if (Build.VERSION.SDK_INT < 14) {
                layout(getLeft(), getTop(), getRight(), tempBoolen + key);
            } else {
                setBottom(tempBoolen + key);
            }
        }
        return tempBoolen;
    }
    /* end#tip */

    public ZhiYingZhiSunView(Context context) {
        super(context);
    }

    public ZhiYingZhiSunView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The order matters: initView finds the views, initEvent attaches listeners to them, and
     * setTheme colors them and applies the current mode.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initEvent();
        setTheme();
    }

    /**
     * The casts depend on the inflated layout's view types. Both fields get a confirm label bound
     * to IME_ACTION_DONE.
     */
    private void initView() {
        mYingLiTV = (TextView) findViewById(R.id.tv_yingli);
        mYingLiET = (NullMenuEditText) findViewById(R.id.et_yingli);
        mZhiYingTV = (TextView) findViewById(R.id.tv_zhiying);
        mKuiSunTV = (TextView) findViewById(R.id.tv_kuisun);
        mKuiSunET = (NullMenuEditText) findViewById(R.id.et_kuisun);
        mZhiSunTV = (TextView) findViewById(R.id.tv_zhisun);
        mCCYKTV = (TextView) findViewById(R.id.tv_ccyk);
        mCCYKNumTV = (DigitalTextView) findViewById(R.id.tv_ccyk_num);
        mCCCBTV = (TextView) findViewById(R.id.tv_cccb);
        mCCCBNumTV = (DigitalTextView) findViewById(R.id.tv_cccb_num);
        mCCYKExplanationTV = (TextView) findViewById(R.id.tv_zyzs_explanation);

        mRatioText = (TextView) findViewById(R.id.tv_ratio);
        mPriceText = (TextView) findViewById(R.id.tv_price);

        mYLTip = (TextView) findViewById(R.id.tv_yl_tip);
        mKSTip = (TextView) findViewById(R.id.tv_ks_tip);
        mNowEditText = mYingLiET;
        mNowEditText.setImeActionLabel(getResources().getString(R.string.confirm_button),
                EditorInfo.IME_ACTION_DONE);
        mKuiSunET.setImeActionLabel(getResources().getString(R.string.confirm_button),
                EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Builds the keyboard first, then attaches back-key handlers, text watchers and the tab click
     * handlers.
     */
    private void initEvent() {
        initSoftKeyBoard();
        //点击返回按钮
        mYingLiET.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only on ACTION_DOWN. It hides the keyboard if it is shown,
                // otherwise it asks the listener to remove focus. ACTION_UP falls through and
                // returns false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (mSoftKeyboard != null && mSoftKeyboard.isKeyboardShown()) {
                            mSoftKeyboard.hideKeyboard();
                        } else {
                            mEventListener.removeFocus(true);
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // Same back-key rule as mYingLiET.
        mKuiSunET.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (mSoftKeyboard != null && mSoftKeyboard.isKeyboardShown()) {
                            mSoftKeyboard.hideKeyboard();
                        } else {
                            mEventListener.removeFocus(true);
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        mYingLiET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String ylValue = s.toString();
                // The stored value is read back from the field after limitDecimals, not taken from
                // ylValue, so whatever text the field holds after that call is what is kept.
                PriceInputFormatter.limitDecimals(mYingLiET, ylValue, getInputMaxLength(), getPointNumber());
                // Only the current mode's string is written, so switching tabs keeps each mode's
                // last entry separately.
                if (isRatio) {
                    zyRatio = mYingLiET.getText().toString();
                } else {
                    zyPrice = mYingLiET.getText().toString();
                }
                // The tip is recomputed on every change, including programmatic setText calls.
                initYLTip();
            }
        });

        mKuiSunET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String ksValue = s.toString();
                // Same rule as the other watcher, applied to the second pair of strings.
                PriceInputFormatter.limitDecimals(mKuiSunET, ksValue, getInputMaxLength(), getPointNumber());
                if (isRatio) {
                    zsRatio = mKuiSunET.getText().toString();
                } else {
                    zsPrice = mKuiSunET.getText().toString();
                }
                initKSTip();
            }
        });

        mRatioText.setOnClickListener(this);
        mPriceText.setOnClickListener(this);
    }

    /**
     * 设置ET点击的时候focus
     */
    private void setETFocus() {
        // mNowEditText is read when the runnable runs 50 ms later, not when it is posted.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mNowEditText.requestFocus();
            }
        }, 50);
    }

    /**
     * Rebuilds the keyboard only when it is null or lacks its listeners.
     */
    @Override
    public void showView() {
        initSoftKeyBoard();
    }

    /**
     * Releases the keyboard but keeps the reference. A later initSoftKeyBoard rebuilds it only if
     * hasAllListeners() reports false.
     */
    @Override
    public void hideView() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
            mSoftKeyboard.release();
        }
    }

    @Override
    public void hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    @Override
    public Object getData() {
        // Both modes yield ratio strings. In price mode the helpers convert, for example cost 10
        // and zyPrice 12 give (12 - 10) * 100 / 10 = 20, formatted to two decimals.
        ZhiYingZhiSunData data = new ZhiYingZhiSunData();
        String ylValue = isRatio ? zyRatio : getYLRatioStr();
        String ksValue = isRatio ? zsRatio : getKSRatioStr();
        String ccCBValue = mCCCBNumTV.getText().toString();
        String ccYKValue = mCCYKNumTV.getText().toString();

        // Returns null only when both sides are empty. In price mode a non-numeric cost makes both
        // helpers return null, so that case also returns null. If one side is empty it is passed
        // on as it is.
        if (TextUtils.isEmpty(ylValue) && TextUtils.isEmpty(ksValue)) {
            // ylValue和ksValue都为空返回Null
            return null;
        } else {
            data.setYingLi(ylValue);
            data.setKuiSun(ksValue);
            data.setCCCB(ccCBValue);
            data.setCCYK(ccYKValue);

            return data;
        }
    }

    @Override
    public void setData(Object data) {
        // Anything that is not a ZhiYingZhiSunData, including null, is ignored. The fields are set
        // before the cost, so tips computed by the watchers during these setText calls use the
        // previous cost.
        if (data instanceof ZhiYingZhiSunData) {
            mYingLiET.setText(((ZhiYingZhiSunData) data).getYingLi());
            mKuiSunET.setText(((ZhiYingZhiSunData) data).getmKuiSun());
            mCCCBNumTV.setText(((ZhiYingZhiSunData) data).getCCCB());
            mCCYKNumTV.setText(((ZhiYingZhiSunData) data).getCCYK());
        }
    }

    @Override
    public void setChildTheme() {
        setTheme();
    }

    /**
     * Nulls the keyboard so the next initSoftKeyBoard creates a new one, and detaches the back-key
     * handlers. The text watchers stay attached.
     */
    @Override
    public void remove() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
            mSoftKeyboard.release();
            mSoftKeyboard = null;
        }
        mYingLiET.setOnKeyListener(null);
        mKuiSunET.setOnKeyListener(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_price:
                // isRatio must change before initPriceView, because initET, the filters and the
                // theme read it. initPriceView does not call initTip, but its setText calls fire
                // the watchers, which refresh both tips.
                isRatio = false;
                initPriceView();
                mEventListener.checkGoToPlacePage();
                break;
            case R.id.tv_ratio:
                isRatio = true;
                initRatioView();
                mEventListener.checkGoToPlacePage();
                break;
            default:
                break;
        }
    }

    /**
     * 请清空输入数据
     */
    public void clearInputData() {
        // The strings are cleared before the fields, so the watchers fired by setText("") store
        // empty values as well. Focus is then re-requested and the length filter rebuilt.
        zyRatio = "";
        zsRatio = "";
        zyPrice = "";
        zsPrice = "";

        mYingLiET.setText("");
        mKuiSunET.setText("");

        setETFocus();

        initETInputMax();
    }

    /**
     * 令持仓盈亏和持仓成本更新
     * 
     * @param data
     * @param colorData
     */
    public void notifyChiCangView(SparseArray<String> data, SparseArray<Integer> colorData) {
        // With null data both values show "--", and only the mCCYKNumTV color is reset. Otherwise
        // keys 3616 and 2122 are read, and a color of -1 is passed on when colorData is null.
        if (data == null) {
            mCCYKNumTV.setText("--");
            mCCCBNumTV.setText("--");
            mCCYKNumTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        } else {
            mCCYKNumTV.setText(data.get(3616));
            mCCCBNumTV.setText(data.get(2122));
            mCCYKNumTV.setTextColor(HexinUtils.getTransformedColor(
                    colorData != null ? colorData.get(3616).intValue() : -1,
                    getContext()));
            mCCCBNumTV.setTextColor(HexinUtils.getTransformedColor(
                    colorData != null ? colorData.get(2122).intValue() : -1,
                    getContext()));
        }
    }

    /**
     * The price-mode decimal count comes from the stock price, so the length filter is rebuilt.
     * Existing text is not reformatted.
     */
    public void notifyStockPriceChanged() {
        initETInputMax();
    }

    /**
     * SIGNAL_LOGIC selects the layout: the combined value reads element 0 for FID_COND_TP_RATIO
     * and element 1 for FID_COND_SL_RATIO, and each single value reads element 0. Example:
     * FUNC_STOP_LOSS with FID_COND_SL_RATIO "5" gives an empty mYingLiET and "5" in mKuiSunET.
     */
    @Override
    public void setDataFormMyOrder(String orderData) {
        String ylValue = "";
        String ksValue = "";
        try {
            JSONObject jsonObj = new JSONObject(orderData);
            String signal = jsonObj.optString("SIGNAL_LOGIC");
            JSONArray jsonArray = jsonObj.optJSONArray("STRATEGY_FUNCS");
            switch (signal) {
                case "FUNC_STOP_PROFIT or FUNC_STOP_LOSS":
                    JSONObject one = jsonArray.getJSONObject(0);
                    if (one.has("FUNC_STOP_PROFIT")) {
                        JSONObject onesl = one.optJSONObject("FUNC_STOP_PROFIT");
                        ylValue = onesl.optString("FID_COND_TP_RATIO");
                    }
                    JSONObject two = jsonArray.getJSONObject(1);
                    if (two.has("FUNC_STOP_LOSS")) {
                        JSONObject twozs = two.optJSONObject("FUNC_STOP_LOSS");
                        ksValue = twozs.optString("FID_COND_SL_RATIO");
                    }
                    break;
                case "FUNC_STOP_PROFIT":
                    JSONObject oneZY = jsonArray.getJSONObject(0);
                    if (oneZY.has("FUNC_STOP_PROFIT")) {
                        JSONObject onesl = oneZY.optJSONObject("FUNC_STOP_PROFIT");
                        ylValue = onesl.optString("FID_COND_TP_RATIO");
                    }
                    break;
                case "FUNC_STOP_LOSS":
                    JSONObject oneZS = jsonArray.getJSONObject(0);
                    if (oneZS.has("FUNC_STOP_LOSS")) {
                        JSONObject onesl = oneZS.optJSONObject("FUNC_STOP_LOSS");
                        ksValue = onesl.optString("FID_COND_SL_RATIO");
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These run after the try, so on a JSONException or an unknown signal both fields are set
        // to empty strings.
        mYingLiET.setText(ylValue);
        mKuiSunET.setText(ksValue);
    }

    /**
     * Recreates the whole keyboard, registers both fields with edit state 19, attaches the three
     * listeners and registers the keyboard with the current page through MiddlewareProxy.
     */
    private void initSoftKeyBoard() {
        if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
            mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
            HexinCommonSoftKeyboard.EditState ylState = new HexinCommonSoftKeyboard.EditState(mYingLiET, 19);
            mSoftKeyboard.registerEditState(ylState);
            HexinCommonSoftKeyboard.EditState ksState = new HexinCommonSoftKeyboard.EditState(mKuiSunET, 19);
            mSoftKeyboard.registerEditState(ksState);
            mSoftKeyboard.setHexinListener(mAbstracListener);
            mSoftKeyboard.setKeyBoardStateListener(mKeyBoardListener);
            mSoftKeyboard.setKeyboardChangeListener(mThemeListenter);
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
        }
    }

    @Override
    public void setConditionViewEventListener(ConditionViewEventListener eventListener) {
        mEventListener = eventListener;
    }

    private void initTip() {
        initYLTip();
        initKSTip();
    }

    /**
     * 初始化盈利的提示
     */
    private void initYLTip() {
        // 持仓成本价格
        String ccCB = mCCCBNumTV.getText().toString();
        // Without a numeric cost there is nothing to compute from, so the tip is hidden whatever
        // the mode.
        if (!StringUtils4.isNumeric(ccCB)) {
            mYLTip.setVisibility(INVISIBLE);
            return;
        }
        double cc = Double.parseDouble(ccCB);
        if (isRatio) {
            if (StringUtils4.isNumeric(zyRatio)) {
                double ylValue = Double.parseDouble(zyRatio);
                // Price at the entered ratio above cost: cost 10 and ratio 20 give 10 * 120 / 100
                // = 12.
                double tip = cc * (100 + ylValue) / 100;
                StringBuffer sb = new StringBuffer();
                sb.append(getResources().getString(R.string.new_order_stock_price));
                sb.append(WeiTuoUtil.formatTwoDecimals(tip));
                mYLTip.setText(sb.toString());
                mYLTip.setVisibility(VISIBLE);
            } else {
                mYLTip.setVisibility(INVISIBLE);
            }
        } else {
            // The zero-cost check exists only here because the price branch divides by cc.
            // Example: price 12 on cost 10 gives 20.
            if (!StringUtils4.isNumeric(zyPrice) || cc == 0) {
                mYLTip.setVisibility(INVISIBLE);
            } else {
                double zY = Double.parseDouble(zyPrice);
                double ylValue = (zY - cc) * 100 / cc;
                StringBuffer sb = new StringBuffer();
                sb.append(getResources().getString(R.string.new_order_yingli_ratio));
                sb.append(WeiTuoUtil.formatTwoDecimals(ylValue));
                sb.append("%");
                mYLTip.setText(sb.toString());
                mYLTip.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 初始化亏损的提示
     */
    private void initKSTip() {
        String ccCB = mCCCBNumTV.getText().toString();

        if (!StringUtils4.isNumeric(ccCB)) {
            mKSTip.setVisibility(INVISIBLE);
            return;
        }
        double cc = Double.parseDouble(ccCB);

        if (isRatio) {
            if (StringUtils4.isNumeric(zsRatio)) {
                double ksValue = Double.parseDouble(zsRatio);
                // Price at the entered ratio below cost: cost 10 and ratio 5 give 10 * 95 / 100 =
                // 9.5.
                double tip = cc * (100 - ksValue) / 100;
                StringBuffer sb = new StringBuffer();
                sb.append(getResources().getString(R.string.new_order_stock_price));
                sb.append(WeiTuoUtil.formatTwoDecimals(tip));
                mKSTip.setText(sb.toString());
                mKSTip.setVisibility(VISIBLE);
            } else {
                mKSTip.setVisibility(INVISIBLE);
            }
        } else {
            if (!StringUtils4.isNumeric(zsPrice) || cc == 0) {
                mKSTip.setVisibility(INVISIBLE);
            } else {
                double zS = Double.parseDouble(zsPrice);
                // Cost minus price, so a price below cost is positive: cost 10 and price 8 give
                // 20.
                double ylValue = (cc - zS) * 100 / cc;
                StringBuffer sb = new StringBuffer();
                sb.append(getResources().getString(R.string.new_order_kuisun_ratio));
                sb.append(WeiTuoUtil.formatTwoDecimals(ylValue));
                sb.append("%");
                mKSTip.setText(sb.toString());
                mKSTip.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Highlights the ratio tab, sets the ratio labels, restores zyRatio and zsRatio into the
     * fields, then refreshes both tips.
     */
    private void initRatioView() {
        mRatioText.setSelected(true);
        mRatioText.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        mRatioText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        mPriceText.setSelected(false);
        mPriceText.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_666666));
        mPriceText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        mYingLiTV.setText(getResources().getString(R.string.new_order_yingli));
        mZhiYingTV.setText(getResources().getString(R.string.new_order_yingli_zhiying));

        mKuiSunTV.setText(getResources().getString(R.string.new_order_kuisun));
        mZhiSunTV.setText(getResources().getString(R.string.new_order_kuisun_zhisun));

        initET(zyRatio, zsRatio);
        initTip();
    }

    /**
     * Highlights the price tab and sets the price labels. Both labels use the same "price arrives"
     * string, then zyPrice and zsPrice are restored.
     */
    private void initPriceView() {
        mPriceText.setSelected(true);
        mPriceText.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        mPriceText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        mRatioText.setSelected(false);
        mRatioText.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_666666));
        mRatioText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        mYingLiTV.setText(getResources().getString(R.string.new_order_stockprice_arrive));
        mZhiYingTV.setText(getResources().getString(R.string.new_order_yingli_zhiying_price));
        mKuiSunTV.setText(getResources().getString(R.string.new_order_stockprice_arrive));
        mZhiSunTV.setText(getResources().getString(R.string.new_order_kuisun_zhisun_price));

        initET(zyPrice, zsPrice);
    }

    /**
     * The filters are set before the text, so restored text passes through the new length limit.
     * The cursor is then placed at the end, and an empty or null value clears the field.
     */
    private void initET(String yingli, String kuisun) {
        initETTheme();
        initETInputMax();
        if (!TextUtils.isEmpty(yingli)) {
            mYingLiET.setText(yingli);
            mYingLiET.setSelection(yingli.length());
        } else {
            mYingLiET.setText("");
        }
        if (!TextUtils.isEmpty(kuisun)) {
            mKuiSunET.setText(kuisun);
            mKuiSunET.setSelection(kuisun.length());
        } else {
            mKuiSunET.setText("");
        }
    }

    /**
     * Ratio mode colors the fields red and green, and price mode colors both gray.
     */
    private void initETTheme() {
        if (isRatio) {
            mYingLiET.setTextColor(ThemeManager.getColor(getContext(), R.color.red_E93030));
            mKuiSunET.setTextColor(ThemeManager.getColor(getContext(), R.color.green_009900));
        } else {
            mYingLiET.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
            mKuiSunET.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        }
    }

    /**
     * A single filter array is shared by both fields. The limit is integer digits plus one for the
     * point plus the decimal count.
     */
    private void initETInputMax() {
        if (isRatio) {
            InputFilter[] filters = { // 整数位、小数点和小数位
                    new InputFilter.LengthFilter(INPUT_MAX_RATIO + 1 + getPointNumber()) };
            mYingLiET.setFilters(filters);
            mKuiSunET.setFilters(filters);
        } else {
            InputFilter[] filters = { // 整数位、小数点和小数位
                    new InputFilter.LengthFilter(INPUT_MAX_PRICE + 1 + getPointNumber()) };
            mYingLiET.setFilters(filters);
            mKuiSunET.setFilters(filters);
        }
    }

    /**
     * 获得最大输入长度
     */
    private int getInputMaxLength() {
        return isRatio ? INPUT_MAX_RATIO : INPUT_MAX_PRICE;
    }

    /**
     * 获得盈利比例
     */
    private String getYLRatioStr() {
        // Used by getData only in price mode. It returns null for a non-numeric cost, a
        // non-numeric price or a zero cost, otherwise (price - cost) * 100 / cost.
        String ccStr = mCCCBNumTV.getText().toString();
        // 判断是不是数字。
        if (!StringUtils4.isNumeric(ccStr)) {
            return null;
        } else {
            double ccValue = Double.parseDouble(ccStr);
            return isRatio ? (StringUtils4.isNumeric(zyRatio) ? zyRatio : null)
                    : ((StringUtils4.isNumeric(zyPrice) && ccValue != 0) ? WeiTuoUtil.formatTwoDecimals(((Double.parseDouble(zyPrice)
                            - ccValue) * 100 / ccValue)) : null);
        }
    }

    /**
     * Mirror of getYLRatioStr with cost minus price: cost 10 and zsPrice 8 give 20.
     */
    private String getKSRatioStr() {
        String ccStr = mCCCBNumTV.getText().toString();
        // 判断是不是数字。
        if (!StringUtils4.isNumeric(ccStr)) {
            return null;
        } else {
            double ccValue = Double.parseDouble(ccStr);
            return isRatio ? (StringUtils4.isNumeric(zsRatio) ? zsRatio : null)
                    : ((StringUtils4.isNumeric(zsPrice) && ccValue != 0) ? WeiTuoUtil.formatTwoDecimals(((ccValue - Double.parseDouble(zsPrice))
                            * 100 / ccValue)) : null);
        }
    }

    /**
     * Ratio mode always allows 2 decimals. In price mode the count is the number of characters
     * after the first point of the stock price: "12.345" gives 4 - 1 = 3, and "12." gives 0. No
     * listener, an empty price or no point falls back to 2.
     */
    private int getPointNumber() {
        if (isRatio) {
            return 2;
        }
        String curPrice = "";
        if (mEventListener != null) {
            curPrice = mEventListener.getStockPrice();
        }
        if (!TextUtils.isEmpty(curPrice) && curPrice.contains(".")) {
            int pointIndex = curPrice.indexOf(".");
            String newPrice = curPrice.substring(pointIndex);
            return newPrice.length() - 1;
        }
        return 2;
    }

    /**
     * Backgrounds are applied by resource above SDK 15, otherwise by Drawable. Text colors are
     * then applied, and the method ends by re-running the current mode's view setup.
     */
    private void setTheme() {
        if (android.os.Build.VERSION.SDK_INT > 15) {
            mYingLiET.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.condition_new_setting_edittext_bg));
            mKuiSunET.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.condition_new_setting_edittext_bg));
        } else {
            mYingLiET.setBackgroundDrawable(getContext().getResources().getDrawable(
                    ThemeManager.getDrawableRes(getContext(),
                            R.drawable.condition_new_setting_edittext_bg)));
            mKuiSunET.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.condition_new_setting_edittext_bg));
        }

        mYingLiTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        mZhiYingTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        mKuiSunTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        mZhiSunTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        mCCYKTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        String stockTotalIncome = mCCYKNumTV.getText().toString();//持仓盈亏
        // "--" is checked first because it also contains "-". For example "-3.20" turns blue and
        // "5.00" turns red.
        if (stockTotalIncome.equals("--")) {
            mCCYKNumTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        } else if (stockTotalIncome.contains("-")) {
            mCCYKNumTV.setTextColor(ThemeManager.getColor(getContext(), R.color.blue_4691EE));
        } else {
            mCCYKNumTV.setTextColor(ThemeManager.getColor(getContext(), R.color.red_E93030));
        }
        mCCCBTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        mCCCBNumTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        mCCYKExplanationTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        mYLTip.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        mKSTip.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));

        mRatioText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.condition_new_tab_left_bg));
        mPriceText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.condition_new_tab_right_bg));
        // This re-sets both fields from the stored strings. On first inflate those strings are
        // null, so both fields are cleared and the tips are recomputed.
        if (isRatio) {
            initRatioView();
        } else {
            initPriceView();
        }
    }
}
