/*
 * A header row above a history intraday chart that, on each cursor move, shows the cursor's date,
 * an average-price label and value, and one line joining a close value with two more item values.
 * The five TextView fields are looked up in onFinishInflate, so inflation must finish before
 * cursorChange is called. cursorChange sets the title from the flag, picks the item strings by
 * list size, colours the close line by the sign of the fourth item and hides the average views
 * when there is no average.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.curve.data.CurveColorTextModel;
import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.ColorTextItem;
import unnamed.HistoryCursorListener;

/**
 * 历史分时-上方 时间-均价-状态数据信息
 */
public class HistoryFenshiTop extends LinearLayout implements HistoryCursorListener {

    /**
     * Placeholder for a missing value; with null data the close line shows three of these joined
     * by spaces.
     */
    public static final String DEFAULT_VALUE = "--";

    /**
     * Starting value for each item string; it counts as missing for TextUtils.isEmpty, so it
     * becomes DEFAULT_VALUE on the close line or hides the average views.
     */
    public static final String DEFAULT_NULL = "";

    /** 历史分时 数值模块 */
    public static final int VALUE_TOP_FLAG_SHUZHI = 0;
    /** 历史分时 最新模块 */
    public static final int VALUE_TOP_FLAG_ZUIXIN = 1;
    /** 历史分时 收盘模块 */
    public static final int VALUE_TOP_FLAG_SHOUPAN = 2;
    /** 定义的数值4 */
    public static final int COUN_FOUR = 4;
    /** 定义的数值3 */
    public static final int COUN_THREE = 3;
    /** 定义的数值8 */
    public static final int COUN_EIGHT = 8;
    /** 定义的数值6 */
    public static final int COUN_SIXTH = 6;
    /** 小黄点日期 */
    public TextView mDataTV;
    /** 小黄点均价 */
    public TextView mJunjiaTV;
    /** 均价左标题 */
    public TextView mJunjiaLeftTV;
    /** 收盘标题 */
    public TextView mShouPanTV;
    /** 收盘值 */
    public TextView mShoupanValue;

    /**
     * In every constructor the TextView fields are still null; they are bound only in
     * onFinishInflate.
     */
    public HistoryFenshiTop(Context context) {
        super(context);
    }

    public HistoryFenshiTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryFenshiTop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inserts dashes into an 8-character string, so "12345678" becomes "1234-56-78"; characters
     * are not checked to be digits, and null, empty or other lengths are returned unchanged.
     */
    private String generateTime(String time) {
        String s = time;
        if (!TextUtils.isEmpty(time) && time.length() == 8) {
            s = new StringBuffer().append(time.substring(0, 4)).append("-").append(time.substring(4, 6))
                    .append("-").append(time.substring(6, 8)).toString();
        }
        return s;
    }

    /**
     * 处理标题
     *
     * @param data
     *            ：数据
     */
    private void handleTextColor(int data) {
        // Sets only the title text; a flag other than the three known values leaves the previous
        // title in place.
        if (data == VALUE_TOP_FLAG_SHUZHI) {
            mShouPanTV.setText(R.string.history_shuzhi);
        } else if (data == VALUE_TOP_FLAG_SHOUPAN) {
            mShouPanTV.setText(R.string.history_shoupan);
        } else if (data == VALUE_TOP_FLAG_ZUIXIN) {
            mShouPanTV.setText(R.string.history_zuixin);
        }
    }

    /**
     * 判断涨跌幅是否为0
     *
     * @param shoupanValue
     *            ：涨跌幅
     * @return boolean ：涨跌幅是否为0
     */
    private boolean haveNoZDF(String shoupanValue) {
        // True only for a string that starts with "+" and whose remainder parses to zero, as
        // "+0.00"; "0.00", "-0.00" and an unparsable "+0.00%" all return false.
        if (TextUtils.isEmpty(shoupanValue)) {
            return false;
        }
        String value = "";
        if (shoupanValue.startsWith("+")) {
            value = shoupanValue.substring(1, shoupanValue.length());
            try {
                float valueF = Float.valueOf(value).floatValue();
                if (valueF == 0) {
                    return true;
                }
            } catch (NumberFormatException e) {
                // 暂时不处理异常
            }
        }
        return false;
    }

    @Override
    public void cursorChange(CurveColorTextModel data, String date, int handleData, CurveObj curveObj) {
        String colorValue;
        // Runs before the null check, so the title follows the flag even when there is no data.
        handleTextColor(handleData);
        // Null data sets dashes only; text colours and the visibility of the average views stay as
        // the previous call left them.
        if (data == null) {
            mJunjiaTV.setText(DEFAULT_VALUE);
            mDataTV.setText(generateTime(date));
            mShoupanValue.setText(DEFAULT_VALUE + " " + DEFAULT_VALUE + " " + DEFAULT_VALUE);
        } else {
            List<ColorTextItem> itemList = data.getItemList();
            // Four or more items give average, close, then items 2 and 3, and any extras are
            // ignored. Exactly three items have no average, so junjiaStr stays empty. Fewer than
            // three leave every string empty, and the line shows "-- -- --".
            int size = itemList.size();
            String junjiaStr = DEFAULT_NULL;
            String shoupanStr = DEFAULT_NULL;
            String zhangfuStr = DEFAULT_NULL;
            String zhenfuStr = DEFAULT_NULL;
            if (size >= COUN_FOUR) {
                junjiaStr = data.getItem(0).getValue();//均线数据
                shoupanStr = data.getItem(1).getValue();
                zhenfuStr = data.getItem(2).getValue();
                zhangfuStr = data.getItem(3).getValue();
            } else if (size == COUN_THREE) {
                shoupanStr = data.getItem(0).getValue();
                zhenfuStr = data.getItem(1).getValue();
                zhangfuStr = data.getItem(2).getValue();
            }
            // The colour comes from item 3: a leading "-" gives green, "+" with a zero value gives
            // grey, and anything else, including an empty string, gives red.
            if (zhangfuStr != null && zhangfuStr.startsWith("-")) {
                colorValue = "green";
            } else if (haveNoZDF(zhangfuStr)) {
                colorValue = "grey";
            } else {
                colorValue = "red";
            }
            // 单独设置--收盘这个String的颜色
            String shoupanText = (TextUtils.isEmpty(shoupanStr) ? DEFAULT_VALUE : shoupanStr) + " "
                    + (TextUtils.isEmpty(zhangfuStr) ? DEFAULT_VALUE : zhangfuStr) + " "
                    + (TextUtils.isEmpty(zhenfuStr) ? DEFAULT_VALUE : zhenfuStr);

            mShoupanValue.setText(shoupanText);
            mDataTV.setText(generateTime(date));
            mShoupanValue.setTextColor(ThemeManager.getCurveColor(colorValue));
            mShouPanTV.setTextColor(ThemeManager.getCurveColor(colorValue));
            mJunjiaTV.setTextColor(ThemeManager.getCurveColor("yellow"));
            mJunjiaLeftTV.setTextColor(ThemeManager.getCurveColor("yellow"));
            mJunjiaTV.setText(junjiaStr);
            // With three items this takes the close item's name, but the label is then hidden
            // because junjiaStr is empty.
            if (itemList.size() >= 1) {
                ColorTextItem item = itemList.get(0);
                mJunjiaLeftTV.setText(item.getName());
            }
            if (TextUtils.isEmpty(junjiaStr)) {
                // Views hidden here are shown again on a later cursor change that has an average
                // price.
                mJunjiaTV.setVisibility(View.GONE);
                mJunjiaLeftTV.setVisibility(View.GONE);
            } else {
                mJunjiaTV.setVisibility(View.VISIBLE);
                mJunjiaLeftTV.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Each lookup needs the inflated layout to contain the matching id; otherwise the field
        // stays null, and cursorChange fails when it uses it.
        mDataTV = (TextView) findViewById(R.id.date);
        mJunjiaTV = (TextView) findViewById(R.id.junjia);
        mJunjiaLeftTV = (TextView) findViewById(R.id.top_one_tx);
        mShouPanTV = (TextView) findViewById(R.id.shoupan);
        mShoupanValue = (TextView) findViewById(R.id.shoupan_value);
    }
}
