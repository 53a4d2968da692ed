/*
 * Shows a quote summary on a warning-setup screen: name, code, price and change percent, each as
 * label and value views. After inflation, onFinishInflate finds the six child views and colours
 * them from the theme; display later fills in text from the quote data, fits the font sizes to the
 * screen width and recolours the two values. display relies on the view fields, which stay null
 * until inflation has finished.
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

public class PreciousMetalHangqing extends LinearLayout implements WarningDisplay {

    public TextView mStockName;
    public TextView mStockCode;
    public DigitalTextView mStockPriceValue;
    public TextView mStockPriceName;
    public DigitalTextView mStockZDFValue;
    public TextView mStockZDFName;

    public PreciousMetalHangqing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The ids must exist in the inflated layout with these view types, or the casts fail or the
     * fields stay null.
     */
    private void init() {
        mStockName = (TextView) findViewById(R.id.stock_name_tv);
        mStockCode = (TextView) findViewById(R.id.tv_stock_code);
        mStockPriceValue = (DigitalTextView) findViewById(R.id.stock_price_value);
        mStockPriceName = (TextView) findViewById(R.id.stock_price_name);
        mStockZDFName = (TextView) findViewById(R.id.stock_zdf_name);
        mStockZDFValue = (DigitalTextView) findViewById(R.id.stock_zdf_value);
    }

    /**
     * Names and labels get the dark colour and the code and values the light one; display later
     * replaces the colours of the two values.
     */
    private void initTheme() {

        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        mStockCode.setTextColor(textLightColor);
        mStockName.setTextColor(textDarkColor);
        mStockPriceName.setTextColor(textDarkColor);
        mStockPriceValue.setTextColor(textLightColor);
        mStockZDFName.setTextColor(textDarkColor);
        mStockZDFValue.setTextColor(textLightColor);
    }

    /**
     * Null data leaves the previous text in place. The price is shown in its Double form, so 12.5
     * appears as "12.5", and the change gets the resource percent sign appended.
     */
    private void resetHangqingData(PrewraningAddCondition.StockHQInfo data) {
        if (data != null) {
            String name = data.getStockName();
            String code = data.getStockCode();
            Double price = data.getPrice();
            Double zdf = data.getZdf();

            mStockName.setText(name);
            mStockCode.setText(code);
            mStockPriceValue.setText(String.valueOf(price));
            mStockZDFValue.setText(zdf + getResources().getString(R.string.price_warning_condition_symbol_percent));
        }
    }

    private void resetHangqingTextSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The usable width is the screen width minus padding on both sides. The name column takes
        // 1.4 of 3.5 parts of it and the change column 1.1, each minus the title padding. For
        // example, with 1000px, 20px padding and a 20px title padding, the name column is 960 ×
        // 0.4 − 20 = 364px.
        float displayWidth = dm.widthPixels - 2 * getResources().getDimension(R.dimen.stock_add_warning_layout_paddingleft);
        float stockNameLayoutWidth = displayWidth * 1.4f / 3.5f - getResources().getDimension(R.dimen.stock_add_warning_type_title_paddingleft);
        String stockName = mStockName.getText().toString();
        String stockPrice = mStockPriceValue.getText().toString();

        if (!"".equals(stockName) && !"".equals(stockPrice)) {
            // The price counts half, using integer division. With a name of 4 characters and a
            // price of "12.55", valueLength is 4 + 2 = 6, which gives 364 / 6 ≈ 60.7px before the
            // cap. If either text is empty, the name keeps its size.
            int valueLength = stockName.length() + stockPrice.length() / 2;
            float sizeTemp = stockNameLayoutWidth / (valueLength);
            float maxSize = getResources().getDimension(R.dimen.weituo_font_size_largest);
            if (sizeTemp > maxSize) {
                sizeTemp = maxSize;
            }
            mStockName.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeTemp);
        }

        float zdfNameLayoutWidth = displayWidth * 1.1f / 3.5f - getResources().getDimension(R.dimen.stock_add_warning_type_title_paddingleft);

        String zdfNameStr = mStockZDFName.getText().toString();
        String zdfValueStr = mStockZDFValue.getText().toString();

        float maxZdfSize = getResources().getDimension(R.dimen.weituo_font_size_medium);
        float zdfSize = maxZdfSize;
        // If either text is empty, the change size falls back to the medium maximum. Labels and
        // the price are set one pixel larger than the change value.
        if (!"".equals(zdfNameStr) && !"".equals(zdfValueStr)) {
            zdfSize = zdfNameLayoutWidth / (zdfNameStr.length() + zdfValueStr.length() / 2);
            if (zdfSize > maxZdfSize) {
                zdfSize = maxZdfSize;
            }
        }
        mStockZDFName.setTextSize(TypedValue.COMPLEX_UNIT_PX, zdfSize + 1);
        mStockZDFValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, zdfSize);
        mStockPriceName.setTextSize(TypedValue.COMPLEX_UNIT_PX, zdfSize + 1);
        mStockPriceValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, zdfSize + 1);
    }

    /**
     * Only the two values are recoloured; the name, code and labels keep their theme colours.
     */
    private void resetTextColor(int textLightColor, int textRedColor) {
        mStockPriceValue.setTextColor(textLightColor);
        mStockZDFValue.setTextColor(textRedColor);
    }

    @Override
    public void display(PrewraningAddCondition.StockHQInfo data, int textLightColor, int textErrorColor, int textRedColor) {
        // The text is set first, because the size fitting measures the new strings.
        resetHangqingData(data);
        resetHangqingTextSize();
        resetTextColor(textLightColor, textRedColor);
    }

    @Override
    public void onFinishInflate() {
        // Child views exist only once inflation is done, so the lookup and theming happen here.
        super.onFinishInflate();
        init();
        initTheme();
    }

}
