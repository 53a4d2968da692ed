/*
 * A LinearLayout that shows one stock's quote row (name, code, latest price, change and change
 * percentage) and implements WarningDisplay. After inflation, onFinishInflate binds the eight
 * child views by id and applies theme colours: dark for the stock name and the labels, light for
 * the code and the values. Each call to display then fills in the values from a StockHQInfo, sizes
 * the fonts so each of the three columns fits in a third of the usable screen width, and finally
 * overrides the three value colours. Every step of display uses the fields that init assigns, so
 * display depends on inflation having finished.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.WarningDisplay;

/**
 *  新增预警
 * （普通预警）
 *
 */

public class NormalHangqingWarning extends LinearLayout implements WarningDisplay {


    /**
     * The fields below stay null until init runs; mStockLatestPriceName, mStockZDName and
     * mStockZDFName are never written here, so their label text is whatever the inflated layout
     * holds.
     */
    public TextView mStockName;

    public DigitalTextView mStockCode;

    public TextView mStockLatestPriceName;

    public DigitalTextView mStockLatestPriceValue;

    public TextView mStockZDName;

    public DigitalTextView mStockZDValue;

    public TextView mStockZDFName;

    public DigitalTextView mStockZDFValue;

    /**
     * No child lookup is possible here because the children do not exist until onFinishInflate.
     */
    public NormalHangqingWarning(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 主题
     */
    private void initTheme() {
        // The first colour goes to the stock name and the labels, the second to the code and the
        // values; resetTextColor later replaces the value colours on every display.
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int color2 = ThemeManager.getColor(getContext(), R.color.text_light_color);
        mStockName.setTextColor(color);
        mStockCode.setTextColor(color2);
        mStockLatestPriceName.setTextColor(color);
        mStockLatestPriceValue.setTextColor(color2);
        mStockZDName.setTextColor(color);
        mStockZDValue.setTextColor(color2);
        mStockZDFName.setTextColor(color);
        mStockZDFValue.setTextColor(color2);
    }

    /**
     * 刷新数据
     */
    private void resetHangqingData(PrewraningAddCondition.StockHQInfo stockhqInfo) {
        // A null info leaves the previous text in place, but display still recomputes the sizes
        // and colours.
        if (stockhqInfo != null) {
            String stockName = stockhqInfo.getStockName();
            String stockCode = stockhqInfo.getStockCode();
            // A null Double is shown as the text "null", both by String.valueOf and by the string
            // concatenation below.
            Double price = stockhqInfo.getPrice();
            Double zdf = stockhqInfo.getZdf();
            Double zd = stockhqInfo.getZd();
            mStockName.setText(stockName);
            mStockCode.setText(String.valueOf(stockCode));
            mStockLatestPriceValue.setText(String.valueOf(price));
            // The percent suffix comes from a string resource and is appended to the raw number,
            // e.g. 1.5 becomes "1.5" followed by the suffix.
            String percent = getResources().getString(R.string.price_warning_condition_symbol_percent);
            mStockZDFValue.setText(zdf+percent);
            mStockZDValue.setText(String.valueOf(zd));
        }
    }

    /**
     * 刷新文字大小
     */
    private void resetHangqingTextSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: with widthPixels 1080 and a side padding of 30 px, each column is (1080 - 60) /
        // 3 = 340 px.
        final float width = (dm.widthPixels -
                2 * getResources().getDimension(R.dimen.stock_add_warning_layout_paddingleft)) * 1f / 3f;// 一列的宽：屏幕宽度-两边空白/3
        //股票名称和代码
        float paddingleft = getResources().getDimension(R.dimen.stock_add_warning_type_title_paddingleft);
        float currSize1 = width - paddingleft;// 减去paddingleft
        float middleFontSize1 = getResources().getDimension(R.dimen.weituo_font_size_largest);
        String stockName = mStockName.getText().toString();
        String stockCode = mStockCode.getText().toString();
        // The non-empty check also prevents a division by zero. The code's length is not
        // considered, because the code simply reuses the name's size.
        if (!"".equals(stockName) && !"".equals(stockCode)) {
            // A rough one-character-per-pixel-slot rule: 320 px shared by 4 name characters gives
            // 80 px, which is then capped at the largest font dimension.
            float stockNameFontSize = currSize1 / (stockName.length());
            if (stockNameFontSize > middleFontSize1) {
                stockNameFontSize = middleFontSize1;
            }
            // 代码与名称使用同一字号
            mStockName.setTextSize(TypedValue.COMPLEX_UNIT_PX, stockNameFontSize);
            mStockCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, stockNameFontSize);
        }

        //涨跌
        float sizeWidth2 = width - getResources().getDimension(R.dimen.stock_add_warning_type_title_paddingleft);
        String zdString = mStockZDName.getText().toString();
        String zdValueString = mStockZDValue.getText().toString();
        final float minSize2 = getResources().getDimension(R.dimen.weituo_font_size_medium);
        // If the change label or value is empty, this stays at the medium size, which is also the
        // upper bound for all three columns.
        float sizeTR2 = minSize2;
        if (!"".equals(zdString) && !"".equals(zdValueString)) {
            // The value length is halved with integer division: a 2-character label and a
            // 5-character value count as 2 + 2 = 4 slots, so 320 px / 4 = 80 px, which is then
            // capped at the medium size.
            sizeTR2 = sizeWidth2 / (zdString.length() + zdValueString.length() / 2);
            if (sizeTR2 > minSize2) {// 不超过中号字体
                sizeTR2 = minSize2;
            }
        }
        //最新价
        float sizeWidth3 = width - getResources().getDimension(R.dimen.stock_add_warning_type_title_paddingleft);
        String priceString = mStockLatestPriceName.getText()
                .toString();
        String priceValueString = mStockLatestPriceValue.getText().toString();
        if (!"".equals(priceString) && !"".equals(priceValueString)) {
            // This and the later comparison can only lower sizeTR2, so the final size is the
            // smallest of the column estimates and the medium size.
            float size1 = sizeWidth3 / (priceString.length() + priceValueString.length() / 2);
            if (sizeTR2 > size1) {// 比较，取小的
                sizeTR2 = size1;
            }
        }
        //涨跌幅
        float sizeWidth4 = width - getResources().getDimension(R.dimen.stock_add_warning_type_title_paddingleft);
        String zdfString = mStockZDFName.getText().toString();
        String zdfValueString = mStockZDFValue.getText().toString();
        if (!"".equals(zdfString) && !"".equals(zdfValueString)) {
            float size1 = sizeWidth4 / (zdfString.length() + zdfValueString.length() / 2);
            if (sizeTR2 > size1) {// 比较，取小的
                sizeTR2 = size1;
            }
        }

        // All three columns share one size so they line up; each label is one pixel larger than
        // its value.
        mStockLatestPriceName
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeTR2 + 1);
        mStockLatestPriceValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                sizeTR2);
        mStockZDName.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeTR2 + 1);
        mStockZDValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeTR2);
        mStockZDFName.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeTR2 + 1);
        mStockZDFValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeTR2);
    }

    /**
     * 根据不同的预警刷新字体颜色
     *
     * @param latestprice
     * @param zd
     * @param zdf
     */
    private void resetTextColor(int latestprice, int zd, int zdf) {
        // These ints are passed straight to setTextColor, so they must be colour values, not
        // resource ids.
        mStockLatestPriceValue.setTextColor(latestprice);
        mStockZDValue.setTextColor(zd);
        mStockZDFValue.setTextColor(zdf);
    }

    @Override
    public void display(PrewraningAddCondition.StockHQInfo stockhqInfo, int latestprice, int zd, int zdf) {
        // Data must be set first because the sizing reads the text back from the views; colours
        // come last so they override the theme colour of the values.
        resetHangqingData(stockhqInfo);
        resetHangqingTextSize();
        resetTextColor(latestprice, zd, zdf);
    }

    /**
     * 初始化view组件
     */
    public void init() {
        // The casts assume the layout holds these ids with these view types; an id missing from
        // the layout leaves its field null.
        mStockName = (TextView) findViewById(R.id.stock_name_tv);
        mStockCode = (DigitalTextView) findViewById(R.id.tv_stock_code);
        mStockLatestPriceName = (TextView) findViewById(R.id.stock_latest_price_name);
        mStockLatestPriceValue = (DigitalTextView) findViewById(R.id.stock_latest_price_value);
        mStockZDName = (TextView) findViewById(R.id.stock_zd_name);
        mStockZDValue = (DigitalTextView) findViewById(R.id.stock_zd_value);
        mStockZDFName = (TextView) findViewById(R.id.stock_zdf_name);
        mStockZDFValue = (DigitalTextView) findViewById(R.id.stock_zdf_value);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init must come before initTheme, which dereferences every bound field.
        init();
        initTheme();
    }
}
