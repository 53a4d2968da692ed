/*
 * Builds the card for one issue row. The stock name, code, price and issue quantity columns fill
 * fixed child views. The date and weekday columns are skipped because the date header shows them.
 * Every other column becomes a title and value pair of TextViews, and these pairs alternate
 * between the left and right detail layouts. The two text colours are read at construction, and
 * the theme is applied to the children once inflation finishes.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.StringUtils4;

/**
 * 申购明细里的每个Item的view。
 */
public class ApplyPublishItemView extends RelativeLayout implements View.OnClickListener {

    // 股票名称
    public TextView mStockNameView;
    // 股票代码
    public TextView mStockCodeView;
    // 发行价格
    public TextView mStockPriceView;
    // 发行数量
    public TextView mPublishNumberView;
    // 左边数据详情
    public LinearLayout mDetailLeftView;
    //右边数据详情
    public LinearLayout mDetailRightView;

    // 文案的深色
    public int mDrakColor;
    // 文案的浅色
    public int mLightColor;

    public ApplyPublishItemView(Context context) {
        super(context);
        init();
    }

    public ApplyPublishItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs at construction, before any child exists. initTheme and setItemData use these colours
     * later.
     */
    private void init() {
        mDrakColor = ThemeManager.getColor(getContext(), R.color.apply_text_dark_color);
        mLightColor = ThemeManager.getColor(getContext(), R.color.apply_text_light_color);
    }

    /**
     * Empty handler. No listener is attached in this class.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 获取高亮文字。
     *
     * @param spanStr    需要操作的
     * @param startIndex 起始位置
     * @param endIndex   结束位置
     * @param colorId    颜色ID
     * @return SpannableStringBuilder
     */
    private SpannableStringBuilder getSpannbleString(String spanStr, int startIndex, int endIndex, int colorId) {
        // The colour span covers [startIndex, endIndex). SPAN_EXCLUSIVE_INCLUSIVE makes text
        // inserted at the end take the colour too.
        SpannableStringBuilder spanString = new SpannableStringBuilder(spanStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorId));
        spanString.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanString;
    }

    /**
     * 设置主题。
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
        // Requires the inflated layout to contain line, line_bottom and line_top, or the next call
        // fails on null.
        View line = findViewById(R.id.line);
        line.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        line = findViewById(R.id.line_bottom);
        line.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        line = findViewById(R.id.line_top);
        line.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mStockNameView.setTextColor(mDrakColor);
        mStockPriceView.setTextColor(mDrakColor);
        mPublishNumberView.setTextColor(mDrakColor);
        mStockCodeView.setTextColor(mLightColor);
    }


    private void initView() {
        mStockNameView = (TextView) findViewById(R.id.stock_name_view);
        mStockCodeView = (TextView) findViewById(R.id.stock_code_view);
        mPublishNumberView = (TextView) findViewById(R.id.publish_number_view);
        mStockPriceView = (TextView) findViewById(R.id.publish_price_view);
        mDetailLeftView = (LinearLayout) findViewById(R.id.publish_left_detail_view);
        mDetailRightView = (LinearLayout) findViewById(R.id.publish_right_detail_view);

    }

    @Override
    public void onFinishInflate() {
        // initView must run before initTheme, which colours the fields that initView sets.
        super.onFinishInflate();
        initView();
        initTheme();
    }


    /**
     * 设置每次申购表中每个Item的详细信息。
     * 如果列名和列ID其中有一个为空，或者它们的长度不一致，那么就退出完成。
     *
     * @param itemData 新股的信息
     * @param colNames 数据适配器列名
     * @param colIds   数据适配器列ID
     */
    public void setItemData(HashMap<Integer, String> itemData, String[] colNames, int[] colIds) {
        // When the arrays are missing or their lengths differ, the card keeps its inflated
        // defaults.
        if (colNames == null || colIds == null || colNames.length != colIds.length) {
            return;
        }
        int colCount = colIds.length;
        // Only generic columns raise this counter, so fixed and skipped columns do not break the
        // alternation. Generic columns A, B and C go left, right and left.
        int detailColumnCount = 0; // 文字详情列数，用来奇偶分left和right，交替添加TextView
        for (int col = 0; col < colCount; col++) {
            int key = colIds[col];
            // The value is null when the row has no entry for this column.
            String value = itemData.get(key);
            if (key == ApplyPublishDataModel.KEY_ID_STOCK_NAME) { // 股票名称
                mStockNameView.setText(value);
            } else if (key == ApplyPublishDataModel.KEY_ID_STOCK_CODE) { // 股票代码
                mStockCodeView.setText(value);
            } else if (key == ApplyPublishDataModel.KEY_ID_CHENGJIAO_PRICE) { // 发行价格
                String temp = String.format(getResources().getString(R.string.apply_publish_price_str), value);
                // Colours the text between a two-character prefix and a two-character suffix of
                // the formatted string. A 10-character result gives the span from 2 to 8.
                mStockPriceView.setText(getSpannbleString(temp, 2, temp.length() - 2, R.color.new_red));
            } else if (key == ApplyPublishDataModel.KEY_ID_PUBLISH_NUMBER) { // 发行数量
                String transString = transformToIntegerString(value);
                String temp = String.format(getResources().getString(R.string.apply_publish_number_str), transString);
                // Here the suffix is one character, so a 9-character result is coloured from 2 to
                // 8.
                mPublishNumberView.setText(getSpannbleString(temp, 2, temp.length() - 1, R.color.new_red));
            } else if (key == ApplyPublishDataModel.KEY_ID_APPLY_ZQRQ
                    || key == ApplyPublishDataModel.KEY_ID_APPLY_WEEK) { // 日期和星期在日期头中显示，此处不需要添加
                continue;
            } else { // 其他的详细信息列
                String title = colNames[col];
                TextView titleView = new TextView(getContext());
                titleView.setText(title);
                titleView.setTextColor(mLightColor);
                int titleHeight = getResources().getDimensionPixelSize(R.dimen.apply_item_text_height_title);
                titleView.setHeight(titleHeight);
                titleView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                TextView valueView = new TextView(getContext());
                valueView.setText(value);
                valueView.setTextColor(mDrakColor);
                int valueHeight = getResources().getDimensionPixelSize(R.dimen.apply_item_text_height_value);
                valueView.setHeight(valueHeight);
                valueView.getPaint().setFakeBoldText(true);
                // Even counts go to the left layout and odd counts to the right.
                if (detailColumnCount % 2 == 0) {
                    mDetailLeftView.addView(titleView);
                    mDetailLeftView.addView(valueView);
                } else {
                    mDetailRightView.addView(titleView);
                    mDetailRightView.addView(valueView);
                }
                detailColumnCount++;
            }
        }
    }

    /**
     * 把浮点类型的数字转化为整数字符串，不是数字时返回"0"。
     *
     * @param number 数字字符串
     * @return 整数字符串
     */
    private String transformToIntegerString(String number) {
        // Text that is not a number gives "0". The cast truncates toward zero, so "1234.9" becomes
        // "1234" and "-2.5" becomes "-2". A value beyond the int range is clamped to
        // Integer.MAX_VALUE.
        double value = 0;
        if (StringUtils4.isNumber(number)) {
            value = Double.valueOf(number).doubleValue();
        }
        int integer = (int) value;
        return integer + "";
    }
}
