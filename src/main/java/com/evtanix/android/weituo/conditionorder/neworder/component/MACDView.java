/*
 * Edits a MACD condition for a condition order: a buy and sell tab pair plus a cycle selector and
 * a state selector, with the side held in mIsMaiRu and a remembered cycle and state kept for each
 * side. After inflation, onFinishInflate looks up the children and then styles them. setTheme ends
 * by filling the selectors for the current side, taking a string-array default whenever the
 * remembered value is empty. Clicking a selector hands a code from 1 to 4 and the current text to
 * the event listener, and the per-side setters write a chosen value back. getData packs the shown
 * texts into a MACDData, while setDataFormMyOrder restores side, state and cycle from a saved
 * order's JSON.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.conditionorder.data.MACDData;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConditionOrderUtils;
import unnamed.ConditionView;
import unnamed.ConditionViewEventListener;
import unnamed.DimenUtils;

/**
 * Acts as its own click listener, so the two tabs and the two selector rows all land in onClick.
 */
public class MACDView extends RelativeLayout implements ConditionView, View.OnClickListener {

    /**
     * Set to true by initView; afterwards only the tab branches of onClick change it, including
     * when setDataFormMyOrder triggers them through performClick.
     */
    public boolean mIsMaiRu; // 标志是否是买入

    public TextView mMACDMaiRuTabTV; // MACD买入
    public TextView mMACDMaiChuTabTV; // MACD卖出
    public TextView mMACDTV; // MACD

    public RelativeLayout mCycleRL; // 周期RL
    public TextView mCycleTV; // 周期
    public ImageView mCycleIV; // 周期箭头

    public RelativeLayout mStateRL; // 状态RL
    public TextView mStateTV; // 状态
    public ImageView mStateIV; // 状态箭头

    public ConditionViewEventListener mEventListener;

    /**
     * Remembered choices per side. The cycle and state text views are shared by both sides and are
     * refilled from these on every tab switch. An empty or null value makes initMaiRu or
     * initMaiChu fetch a default on the next fill.
     */
    public String mMaiRuCycle;
    public String mMaiChuCycle;
    public String mMaiRu;
    public String mMaiChu;

    /**
     * Codes for changeArrowStatus: TYPE_CYCLE and TYPE_SHAPE both move the cycle arrow, while
     * TYPE_TAB matches no case and changes nothing. The state arrow uses the bare code 3.
     */
    public static final int TYPE_TAB = 0;
    public static final int TYPE_CYCLE = 1;
    public static final int TYPE_SHAPE = 2;

    public MACDView(Context context) {
        super(context);
    }

    public MACDView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before setTheme, which dereferences every field filled here; it also resets the
     * side to buy.
     */
    private void initView() {
        mIsMaiRu = true;
        mMACDMaiRuTabTV = (TextView) findViewById(R.id.tv_macd_mairu);
        mMACDMaiChuTabTV = (TextView) findViewById(R.id.tv_macd_maichu);

        mCycleRL = (RelativeLayout) findViewById(R.id.rl_macd_cycle);
        mCycleTV = (TextView) findViewById(R.id.tv_macd_cycle_select);
        mCycleIV = (ImageView) findViewById(R.id.iv_macd_cycle_select);

        mMACDTV = (TextView) findViewById(R.id.tv_macd);

        mStateRL = (RelativeLayout) findViewById(R.id.rl_macd_state);
        mStateTV = (TextView) findViewById(R.id.tv_macd_state_select);
        mStateIV = (ImageView) findViewById(R.id.iv_macd_state_select);

        mMACDMaiRuTabTV.setOnClickListener(this);
        mMACDMaiChuTabTV.setOnClickListener(this);
        mCycleRL.setOnClickListener(this);
        mStateRL.setOnClickListener(this);
    }

    private void setTheme() {
        Context context = getContext();
        mCycleRL.setBackgroundResource(
                ThemeManager.getDrawableRes(context, R.drawable.condition_new_setting_edittext_bg));
        // Unqualified LayoutParams here is RelativeLayout.LayoutParams, so the cast holds only
        // while the child's layout params are of that type.
        LayoutParams cycleRLParams = (LayoutParams) mCycleRL.getLayoutParams();
        cycleRLParams.rightMargin = DimenUtils.INSTANCE.getDimensionPixelSize(context, R.dimen.dp_12);
        mCycleRL.setLayoutParams(cycleRLParams);

        mCycleTV.setTextColor(ThemeManager.getColor(context, R.color.gray_323232));
        mCycleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.INSTANCE.getDimensionPixelSize(context, R.dimen.font_32));
        LayoutParams cycleTVParams = (LayoutParams) mCycleTV.getLayoutParams();
        cycleTVParams.leftMargin = DimenUtils.INSTANCE.getDimensionPixelSize(context, R.dimen.dp_12);
        mCycleTV.setLayoutParams(cycleTVParams);

        LayoutParams cycleIVParams = (LayoutParams) mCycleIV.getLayoutParams();
        cycleIVParams.rightMargin = DimenUtils.INSTANCE.getDimensionPixelSize(context, R.dimen.dp_12);
        mCycleIV.setLayoutParams(cycleIVParams);
        // This resets the cycle arrow to point down.
        changeArrowStatus(TYPE_CYCLE, false);

        mMACDTV.setTextColor(ThemeManager.getColor(context, R.color.gray_323232));
        mMACDTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.INSTANCE.getDimensionPixelSize(context, R.dimen.font_32));

        mStateRL.setBackgroundResource(
                ThemeManager.getDrawableRes(context, R.drawable.condition_new_setting_edittext_bg));
        LayoutParams stateRLParams = (LayoutParams) mStateRL.getLayoutParams();
        stateRLParams.leftMargin = DimenUtils.INSTANCE.getDimensionPixelSize(context, R.dimen.dp_12);
        mStateRL.setLayoutParams(stateRLParams);

        mStateTV.setTextColor(ThemeManager.getColor(context, R.color.gray_323232));
        mStateTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.INSTANCE.getDimensionPixelSize(context, R.dimen.font_32));
        LayoutParams stateTVParams = (LayoutParams) mStateTV.getLayoutParams();
        stateTVParams.leftMargin = DimenUtils.INSTANCE.getDimensionPixelSize(context, R.dimen.dp_12);
        mStateTV.setLayoutParams(stateTVParams);

        LayoutParams stateIVParams = (LayoutParams) mStateIV.getLayoutParams();
        stateIVParams.rightMargin = DimenUtils.INSTANCE.getDimensionPixelSize(context, R.dimen.dp_12);
        mStateIV.setLayoutParams(stateIVParams);
        // Same reset for the state arrow, so setTheme always leaves both arrows pointing down.
        changeArrowStatus(3, false);

        mMACDMaiRuTabTV
                .setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.condition_new_tab_left_bg));
        mMACDMaiChuTabTV
                .setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.condition_new_tab_right_bg));

        // Refills tabs and selectors for the current side. Because remembered values are kept, a
        // re-theme keeps the user's choices instead of reloading defaults.
        if (mIsMaiRu) {
            initMaiRu();
        } else {
            initMaiChu();
        }
    }

    /**
     * Codes 1 and 2 both point the cycle arrow up or down, and code 3 points the state arrow. Any
     * other code, including 0, is ignored.
     */
    public void changeArrowStatus(int type, boolean isUp) {
        switch (type) {
            case TYPE_CYCLE:
            case TYPE_SHAPE:
                if (isUp) {
                    mCycleIV.setImageResource(
                            ThemeManager.getDrawableRes(getContext(), R.drawable.arrow_up_condition));
                } else {
                    mCycleIV.setImageResource(
                            ThemeManager.getDrawableRes(getContext(), R.drawable.arrow_down_condition));
                }
                break;
            case 3:
                // 状态箭头
                if (isUp) {
                    mStateIV.setImageResource(
                            ThemeManager.getDrawableRes(getContext(), R.drawable.arrow_up_condition));
                } else {
                    mStateIV.setImageResource(
                            ThemeManager.getDrawableRes(getContext(), R.drawable.arrow_down_condition));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Marks the buy tab selected and bold and the sell tab normal, then shows the buy cycle and
     * state.
     */
    private void initMaiRu() {
        mMACDMaiRuTabTV.setSelected(true);
        mMACDMaiRuTabTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        mMACDMaiRuTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        mMACDMaiChuTabTV.setSelected(false);
        mMACDMaiChuTabTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_666666));
        mMACDMaiChuTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        // Fills a default only when nothing is remembered. The index returned by getConditionParam
        // for code 1 reads condition_macd_time directly, so it must fall in 0 to length-1.
        if (TextUtils.isEmpty(mMaiRuCycle)) {
            String[] cycleData = getResources().getStringArray(R.array.condition_macd_time);
            int index = ConditionOrderUtils.getConditionParam(1, cycleData.length);
            mMaiRuCycle = cycleData[index];
        }
        mCycleTV.setText(mMaiRuCycle);

        if (TextUtils.isEmpty(mMaiRu)) {
            String[] mairuData = getResources().getStringArray(R.array.condition_macd_mairu);
            int index = ConditionOrderUtils.getConditionParam(3, mairuData.length);
            mMaiRu = mairuData[index];
        }
        mStateTV.setText(mMaiRu);
    }

    /**
     * Mirror of initMaiRu for the sell side, using code 2 for the time array and code 4 for the
     * sell-state array.
     */
    private void initMaiChu() {
        mMACDMaiRuTabTV.setSelected(false);
        mMACDMaiRuTabTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_666666));
        mMACDMaiRuTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        mMACDMaiChuTabTV.setSelected(true);
        mMACDMaiChuTabTV.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        mMACDMaiChuTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        if (TextUtils.isEmpty(mMaiChuCycle)) {
            String[] cycleData = getResources().getStringArray(R.array.condition_macd_time);
            int index = ConditionOrderUtils.getConditionParam(2, cycleData.length);
            mMaiChuCycle = cycleData[index];
        }
        mCycleTV.setText(mMaiChuCycle);

        if (TextUtils.isEmpty(mMaiChu)) {
            String[] maichuData = getResources().getStringArray(R.array.condition_macd_maichu);
            int index = ConditionOrderUtils.getConditionParam(4, maichuData.length);
            mMaiChu = maichuData[index];
        }
        mStateTV.setText(mMaiChu);
    }

    @Override
    public void setConditionViewEventListener(ConditionViewEventListener listener) {
        this.mEventListener = listener;
    }

    @Override
    public void showView() {
    }

    @Override
    public void hideView() {
    }

    @Override
    public Object getData() {
        MACDData MACDData = new MACDData();
        String cycleStr = mCycleTV.getText().toString();
        String stateStr = mStateTV.getText().toString();

        // Returns null only when both texts are empty. With an empty cycle and state 金叉, an object
        // is still returned, carrying the empty cycle.
        if (TextUtils.isEmpty(cycleStr) && TextUtils.isEmpty(stateStr)) {
            return null;
        }
        MACDData.setBuyOrSell(mIsMaiRu);
        MACDData.setJunXian(cycleStr);
        MACDData.setMacd(stateStr);

        return MACDData;
    }

    @Override
    public void setData(Object obj) {

    }

    @Override
    public void setDataFormMyOrder(String data) {
        // Defaults kept when no known function key is present, when the cycle code is unknown, or
        // when parsing throws.
        String cycle = "日线";
        String state = "金叉";
        try {
            // Only the first STRATEGY_FUNCS entry is read, and the key it holds decides both the
            // state label and the side.
            JSONObject dataJson = new JSONObject(data).optJSONArray("STRATEGY_FUNCS").getJSONObject(0);
            if (dataJson.has("FUNC_GOLDEN_CORSS")) {
                dataJson = dataJson.optJSONObject("FUNC_GOLDEN_CORSS");
                // performClick runs onClick, which switches mIsMaiRu and refills the selectors
                // only if the side changes. The texts set at the end of this method then overwrite
                // those values.
                mMACDMaiRuTabTV.performClick();
                state = "金叉";
            } else if (dataJson.has("FUNC_GOLDEN_CROSS_TWICE")) {
                dataJson = dataJson.optJSONObject("FUNC_GOLDEN_CROSS_TWICE");
                mMACDMaiRuTabTV.performClick();
                state = "二次金叉";
            } else if (dataJson.has("FUNC_BOTTOM_DIVERGENCE")) {
                dataJson = dataJson.optJSONObject("FUNC_BOTTOM_DIVERGENCE");
                mMACDMaiRuTabTV.performClick();
                state = "底背离";
            } else if (dataJson.has("FUNC_DEAD_CROSS")) {
                dataJson = dataJson.optJSONObject("FUNC_DEAD_CROSS");
                mMACDMaiChuTabTV.performClick();
                state = "死叉";
            } else if (dataJson.has("FUNC_DEAD_CROSS_TWICE")) {
                dataJson = dataJson.optJSONObject("FUNC_DEAD_CROSS_TWICE");
                mMACDMaiChuTabTV.performClick();
                state = "二次死叉";
            } else if (dataJson.has("FUNC_TOP_DIVERGENCE")) {
                dataJson = dataJson.optJSONObject("FUNC_TOP_DIVERGENCE");
                mMACDMaiChuTabTV.performClick();
                state = "顶背离";
            }
            // If no function key matched, dataJson is still the array entry itself, so the cycle
            // is read from it and the state stays 金叉 on whichever side was current.
            String cycleStr = dataJson.optString("FID_COND_MACD_CYCLE");
            // Maps the cycle in minutes to its label: "15" gives 15分钟线 and "1440" gives 日线. Any
            // other value, such as "240", keeps the 日线 default.
            switch (cycleStr) {
                case "5":
                    cycle = "5分钟线";
                    break;
                case "15":
                    cycle = "15分钟线";
                    break;
                case "30":
                    cycle = "30分钟线";
                    break;
                case "60":
                    cycle = "60分钟线";
                    break;
                case "1":
                    cycle = "1分钟线";
                    break;
                case "1440":
                    cycle = "日线";
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Texts are written even after a parse failure, so the defaults still show. The remembered
        // cycle and state of the current side are updated too, so a later tab switch shows them.
        if (mIsMaiRu) {
            mMaiRuCycle = cycle;
            mMaiRu = state;
        } else {
            mMaiChuCycle = cycle;
            mMaiChu = state;
        }
        mCycleTV.setText(cycle);
        mStateTV.setText(state);
    }

    @Override
    public void remove() {
    }

    @Override
    public void hideSoftKeyboard() {

    }

    @Override
    public void setChildTheme() {
        // Re-runs the full styling. That includes resetting both arrows down and refilling the
        // selectors from the current side's remembered values.
        setTheme();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_macd_mairu:
                // A tab click is ignored when that side is already active, so a repeated click
                // leaves the remembered values and texts untouched.
                if (!mIsMaiRu) {
                    mIsMaiRu = true;
                    initMaiRu();
                }
                break;
            case R.id.tv_macd_maichu:
                if (mIsMaiRu) {
                    mIsMaiRu = false;
                    initMaiChu();
                }
                break;
            case R.id.rl_macd_cycle:
                if (mIsMaiRu) {
                    // Codes 1 to 4 match those that initMaiRu and initMaiChu pass to
                    // getConditionParam: 1 buy cycle, 2 sell cycle, 3 buy state, 4 sell state.
                    mEventListener.showConditionQuality(1, mCycleTV.getText().toString());
                } else {
                    mEventListener.showConditionQuality(2, mCycleTV.getText().toString());
                }
                // The arrow flips up when the selector opens. In this class only setTheme points
                // it down again.
                changeArrowStatus(TYPE_CYCLE, true);
                break;
            case R.id.rl_macd_state:
                if (mIsMaiRu) {
                    mEventListener.showConditionQuality(3, mStateTV.getText().toString());
                } else {
                    mEventListener.showConditionQuality(4, mStateTV.getText().toString());
                }
                changeArrowStatus(3, true);
                break;
        }
    }

    /**
     * 设置买入周期
     */
    public void setMaiRuCycleTVData(String maiRuCycle) {
        // Stores the buy cycle and writes the shared cycle text whichever side is active. Called
        // while the sell tab shows, the buy value stays visible until the next tab switch refills
        // the text.
        this.mMaiRuCycle = maiRuCycle;
        mCycleTV.setText(mMaiRuCycle);
    }

    /**
     * 设置卖出周期
     */
    public void setMaiChuCycleTVData(String maiChuCycle) {
        // Same as setMaiRuCycleTVData for the sell side. The shared cycle text is written
        // regardless of mIsMaiRu.
        this.mMaiChuCycle = maiChuCycle;
        mCycleTV.setText(mMaiChuCycle);
    }

    /**
     * 设置买入状态
     */
    public void setStateMaiRuData(String stateMaiRu) {
        // Stores the buy state and writes the shared state text whichever side is active.
        this.mMaiRu = stateMaiRu;
        mStateTV.setText(mMaiRu);
    }

    /**
     * 设置卖出状态
     */
    public void setStateMaiChuData(String stateMaiChu) {
        // Stores the sell state and writes the shared state text whichever side is active.
        this.mMaiChu = stateMaiChu;
        mStateTV.setText(mMaiChu);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation so findViewById can reach the children. initView must come first
        // because setTheme styles the views it finds.
        initView();
        setTheme();
    }
}
