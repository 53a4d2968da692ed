/*
 * Builds a two-tab input for a percentage rise or fall condition, driven by a custom soft
 * keyboard. The flag mIsZhangFu picks the tab, and mZhangFu and mDieFu hold each tab's own text,
 * so switching tabs restores what was typed there. afterTextChanged caps the input and stores it
 * under the current tab, and getData turns it into a ZhangDieFuData. onFinishInflate must run
 * before any other call, because it finds the child views and wires the listeners. remove,
 * hideView and showView release or rebuild the keyboard.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.conditionorder.data.ZhangDieFuData;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConditionView;
import unnamed.ConditionViewEventListener;
import unnamed.PriceInputFormatter;

public class ZhangDieFuView extends RelativeLayout implements ConditionView, View.OnClickListener, TextWatcher
{

    /**
     * Rise tab. The ones below are the fall tab, the caption above the input, the input field and
     * the percent sign.
     */
    public TextView mZhangFuTabTV;

    public TextView mDieFuTabTV;

    public TextView mZhangDieFuTV;

    public NullMenuEditText mZhangDieFuET;

    public TextView mBaiFenHaoTV;

    /**
     * True while the rise tab is selected. It decides which stored string afterTextChanged
     * updates, the input text color (red for rise, green for fall) and the keyboard button
     * background.
     */
    public boolean mIsZhangFu;

    public ConditionViewEventListener mEventListener;

    /**
     * Maximum cap passed to limitLength on the normal path. INPUT_MAX_KCB replaces it only when
     * isKCBStock and maybeKCBIPOFirstFiveDay are both true.
     */
    public static final int INPUT_MAX = 2;

    /** 科创板规则 涨跌幅为4 位小数点 **/
    public static final int INPUT_MAX_KCB = 4;

    /**
     * 是否是科创板股票
     */
    public boolean isKCBStock = false;

    /**
     * 只有科创板可能的ipo的首5日
     */
    public boolean maybeKCBIPOFirstFiveDay = false;

    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * Last text typed on each tab. They start empty and are kept in step by afterTextChanged.
     */
    public String mZhangFu;

    public String mDieFu;

    public HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener mAbstracListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
        @Override
        public void onHexinImeAction(int action, View view) {
            // Only action code -101 is handled. It formats the field, then asks the listener
            // whether to move to the order page.
            if (action == -101) {
                PriceInputFormatter.formatAmount(mZhangDieFuET, mSoftKeyboard, true);
                mEventListener.checkGoToPlacePage();
            }
        }
    };

    public HexinCommonSoftKeyboard.KeyboardThemeCallback mThemeListenter = new HexinCommonSoftKeyboard.KeyboardThemeCallback() {
        @Override
        public int getViewTextColor(int viewId) {
            // Only view id 100001 gets themed values. Every other id gets -1, and so does the
            // background color method.
            if (viewId == 100001) {
                return ThemeManager.getColor(getContext(), R.color.switch_circle);
            }
            return -1;
        }

        @Override
        public int getViewBackgoundColor(int viewId) {
            return -1;
        }

        @Override
        public int getViewBackgoundDrawableRes(int viewId) {
            int temp = -1;
            if (viewId == 100001) {
                if(mIsZhangFu){
                    temp = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
                }else{
                    temp = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg);
                }
            }            
            return temp;
        }
    };

    public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {
        @Override
        public void onKeyBoardShow(int screenHeight, View beginEditView) {
        }

        @Override
        public void onKeyBoardDismiss(int screenHeight, View view) {
            // Dismissing the keyboard formats the text before focus is dropped, so
            // checkGoToPlacePage sees the formatted value.
            PriceInputFormatter.formatAmount(mZhangDieFuET, mSoftKeyboard, true);
            mEventListener.removeFocus(false);
            mEventListener.checkGoToPlacePage();
        }
    };

    public ZhangDieFuView(Context context) {
        super(context);
    }

    public ZhangDieFuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The order matters: views must exist before initEvent attaches listeners, and initData
        // must clear the stored strings before setTheme reads them to fill the field.
        initView();
        initData();
        initEvent();
        setTheme();
    }

    private void initView() {
        mIsZhangFu = true;
        mZhangFuTabTV = (TextView) findViewById(R.id.tv_zhangfu);
        mDieFuTabTV = (TextView) findViewById(R.id.tv_diefu);
        mZhangDieFuTV = (TextView) findViewById(R.id.tv_zhangdiefu_arrive);
        mZhangDieFuET = (NullMenuEditText) findViewById(R.id.et_zhangdiefu);
        mBaiFenHaoTV = (TextView) findViewById(R.id.tv_zhangdiefu_baifenhao);
        // Action id 6 is EditorInfo.IME_ACTION_DONE, labelled with the confirm string.
        mZhangDieFuET.setImeActionLabel(getResources().getString(R.string.confirm_button), 6);
    }

    private void initData() {
        mZhangFu = "";
        mDieFu = "";
    }

    private void initEvent() {
        initSoftKeyBoard();
        mZhangDieFuET.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The first Back press closes the custom keyboard. A press with no keyboard shown
                // instead drops focus via the listener. Both cases consume the event.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mSoftKeyboard != null && mSoftKeyboard.isKeyboardShown()) {
                        mSoftKeyboard.hideKeyboard();
                    } else {
                        mEventListener.removeFocus(true);
                    }
                    return true;
                }
                return false;
            }
        });
        // The same listener is added twice, so afterTextChanged runs twice for each edit. remove()
        // takes both of these registrations off.
        mZhangDieFuET.addTextChangedListener(this);
        mZhangFuTabTV.setOnClickListener(this);
        mDieFuTabTV.setOnClickListener(this);
        mZhangDieFuET.addTextChangedListener(this);

    }

    private void initSoftKeyBoard() {
        // Builds a new keyboard only when none exists or hasAllListeners reports false, so
        // showView after hideView can reuse a keyboard that is still wired. After remove, the
        // field is null and a fresh one is built.
        if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
            mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
            HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(mZhangDieFuET, 19);
            mSoftKeyboard.registerEditState(editState);
            mSoftKeyboard.setHexinListener(mAbstracListener);
            mSoftKeyboard.setKeyBoardStateListener(mKeyBoardListener);
            mSoftKeyboard.setKeyboardChangeListener(mThemeListenter);// 设置键盘主题切换回调
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
        }
    }

    private void setTheme() {
        mZhangFuTabTV.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.condition_new_tab_left_bg));
        mDieFuTabTV.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.condition_new_tab_right_bg));
        mZhangDieFuTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        // Both branches apply the same themed drawable. The branch for SDK 15 and below resolves
        // the drawable itself and uses setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > 15) {
            mZhangDieFuET.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.condition_new_setting_edittext_bg));
        } else {
            mZhangDieFuET.setBackgroundDrawable(getContext().getResources().getDrawable(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.condition_new_setting_edittext_bg)));
        }
        mBaiFenHaoTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        // Reapplies the state of the current tab, so a theme change keeps the selection and the
        // typed text.
        if (mIsZhangFu) {
            initZhangFu();
        } else {
            initDieFu();
        }
    }

    private void initZhangFu() {
        mZhangFuTabTV.setSelected(true);
        mZhangFuTabTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        mZhangFuTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        mDieFuTabTV.setSelected(false);
        mDieFuTabTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_666666));
        mDieFuTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        mZhangDieFuTV.setText(getResources().getString(R.string.new_order_zhangfu_arrive));
        if (!TextUtils.isEmpty(mZhangFu)) {
            // setText fires afterTextChanged. Because mIsZhangFu is already true here, the
            // restored text is written back into mZhangFu, not mDieFu.
            mZhangDieFuET.setText(mZhangFu);
            mZhangDieFuET.setSelection(mZhangFu.length());
        } else {
            mZhangDieFuET.setText("");
        }
        mZhangDieFuET.setTextColor(ThemeManager.getColor(getContext(), R.color.red_E93030));
    }

    private void initDieFu() {
        mZhangFuTabTV.setSelected(false);
        mZhangFuTabTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_666666));
        mZhangFuTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        mDieFuTabTV.setSelected(true);
        mDieFuTabTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        mDieFuTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        mZhangDieFuTV.setText(getResources().getString(R.string.new_order_diefu_arrive));
        if (!TextUtils.isEmpty(mDieFu)) {
            // Same as the rise branch: mIsZhangFu is already false, so afterTextChanged writes the
            // restored text back into mDieFu.
            mZhangDieFuET.setText(mDieFu);
            mZhangDieFuET.setSelection(mDieFu.length());
        } else {
            mZhangDieFuET.setText("");
        }
        mZhangDieFuET.setTextColor(ThemeManager.getColor(getContext(), R.color.green_009900));
    }

    @Override
    public void setChildTheme() {
        setTheme();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_zhangfu:
            // The flag must flip before initZhangFu. Its setText triggers afterTextChanged, which
            // would otherwise store the rise text into mDieFu. Tapping the tab that is already
            // selected only notifies the keyboard.
            if (!mIsZhangFu) {
                mIsZhangFu = true;
                mZhangDieFuET.requestFocus();
                initZhangFu();
            }
            mSoftKeyboard.notifySoftKey(800);
            break;
        case R.id.tv_diefu:
            if (mIsZhangFu) {
                mIsZhangFu = false;
                mZhangDieFuET.requestFocus();
                initDieFu();
            }
            mSoftKeyboard.notifySoftKey(800);
            break;
        default:
        }
    }

    @Override
    public void setConditionViewEventListener(ConditionViewEventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public Object getData() {
        ZhangDieFuData data = new ZhangDieFuData();
        String value = mZhangDieFuET.getText().toString();
        if (TextUtils.isEmpty(value)) {
            // Empty input yields null, not an empty data object. For example, "3.5" on the fall
            // tab gives upOrDown false and range "3.5".
            return null;
        }
        data.setUpOrDown(mIsZhangFu);
        data.setRange(value);
        return data;
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public void remove() {
        // Hides and releases the keyboard, then nulls the field, so a later initSoftKeyBoard
        // builds a new one.
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
            mSoftKeyboard.release();
            mSoftKeyboard = null;
        }
        mZhangDieFuET.setOnKeyListener(null);
        mZhangDieFuET.removeTextChangedListener(this);
        mZhangDieFuET.removeTextChangedListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String content = editable.toString();
        // The cap is 4 only for a stock flagged as KCB that may also be in its first five days;
        // any other combination uses 2. limitLength may rewrite the field, so the stored value
        // below is read back from the field rather than taken from content.
        if(isKCBStock && maybeKCBIPOFirstFiveDay){
            PriceInputFormatter.limitLength(mZhangDieFuET, content, INPUT_MAX_KCB);
        }else{
            PriceInputFormatter.limitLength(mZhangDieFuET, content, INPUT_MAX);
        }
        
        if (mIsZhangFu) {
            mZhangFu = mZhangDieFuET.getText().toString();
        } else {
            mDieFu = mZhangDieFuET.getText().toString();
        }

    }

    @Override
    public void setDataFormMyOrder(String funcString) {
        String value = "";
        try {
            // Reads only the first entry of STRATEGY_FUNCS. A key of FUNC_DAILY_INCREASING_MORE
            // selects the rise tab and FUNC_DAILY_FALLING_MORE selects the fall tab, both through
            // performClick so onClick's state changes run. For example,
            // {"STRATEGY_FUNCS":[{"FUNC_DAILY_FALLING_MORE":{"FID_COND_TRIGGER_RATIO":"3.5"}}]}
            // selects the fall tab and fills "3.5", which afterTextChanged then stores in mDieFu.
            JSONArray strategyFuncs = new JSONObject(funcString).getJSONArray("STRATEGY_FUNCS");
            JSONObject funcData = strategyFuncs.getJSONObject(0);
            if (funcData.has("FUNC_DAILY_INCREASING_MORE")) {
                funcData = funcData.optJSONObject("FUNC_DAILY_INCREASING_MORE");
                mZhangFuTabTV.performClick();
            } else if (funcData.has("FUNC_DAILY_FALLING_MORE")) {
                funcData = funcData.optJSONObject("FUNC_DAILY_FALLING_MORE");
                mDieFuTabTV.performClick();
            }
            // With neither key present, the ratio is read from the array entry itself. optString
            // gives an empty string when the ratio is absent.
            value = funcData.optString("FID_COND_TRIGGER_RATIO");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the tab switch, so it replaces the text that the click restored. If a
        // JSONException is thrown, value is still empty and the field is cleared.
        mZhangDieFuET.setText(value);
    }

    @Override
    public void hideView() {
        // Unlike remove, the field keeps the keyboard object, so showView can rebuild or reuse it
        // through initSoftKeyBoard.
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
            mSoftKeyboard.release();
        }
    }

    @Override
    public void showView() {
        initSoftKeyBoard();
    }

    @Override
    public void hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    public void clearInputData() {
        // Clearing the field also fires afterTextChanged for the current tab. The other tab's
        // string is reset explicitly here. Focus is requested 50 ms later through a posted
        // Runnable, not at once.
        mZhangDieFuET.setText("");
        mZhangFu = "";
        mDieFu = "";
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mZhangDieFuET.requestFocus();
            }
        }, 50);
    }
    
    /**
     * 是否是科创板股票
     * @param isKCB
     */
    public void setKCBStock(boolean isKCB) {
        // Read on each edit in afterTextChanged, so a change takes effect from the next edit
        // without reformatting the current text.
        isKCBStock = isKCB;
    }


    /**
     * 是否有可能是 科创板的首5日
     * @param maybeKCBIPOFirstFiveDay
     */
    public void setMaybeKCBIPOFirstFiveDay(boolean maybeKCBIPOFirstFiveDay) {
        // Has no effect unless setKCBStock(true) has also been called.
        this.maybeKCBIPOFirstFiveDay = maybeKCBIPOFirstFiveDay;
    }
    
}
