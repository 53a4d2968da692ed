/*
 * A LinearLayout that shows a stock name, an arrow image and a current price, with a market type
 * read from XML. After inflation it finds the three child views, records their starting text sizes
 * and applies theme colours. The setters then fill in the text, using "--" for empty input. Each
 * text is sized to about 90% of the view's width through one shared Paint, starting from the
 * recorded size.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.lib.hxui.R;
import com.evtanix.util.HexinUtils;

import unnamed.TechNameUtils;
import unnamed.ThemeAttrUtils;

/**
 * 简要行情指数view
 */
public class SimpleIndexView extends LinearLayout {

    public static final int HUSHENG = 1;
    // 港股
    public static final int HK = 2;
    // 美股
    public static final int US = 3;
    //股名
    public TextView mStockName;
    //涨跌箭头
    public ImageView mArrowImg;
    //当前价格
    public TextView mPriceTx;

    public float mStockNameInitTextSize;

    public float mPriceInitTextSize;

    public int mMarketType;

    public Paint mPaint;

    public SimpleIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The styled attribute array is recycled after reading the market type.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.evtanix.plat.android.R.styleable.StockMarketType);
        // Index 0 of the StockMarketType attributes is the market type; when unset it falls back
        // to HUSHENG.
        mMarketType = typedArray.getInt(0, HUSHENG);
        typedArray.recycle();
    }

    /**
     * A view built in code keeps mMarketType at its default of 0, which matches none of the three
     * constants.
     */
    public SimpleIndexView(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mPaint = new Paint();
        // getTextSize below needs the layout to contain the name and price ids.
        mStockName = (TextView) findViewById(com.evtanix.plat.android.R.id.stockName);
        mArrowImg = (ImageView) findViewById(com.evtanix.plat.android.R.id.arrow);
        mPriceTx = (TextView) findViewById(com.evtanix.plat.android.R.id.currentprice);
        // These sizes are the baseline for every setFixSizeText call, so text shrunk to fit once
        // doesn't stay small for a shorter string later.
        mStockNameInitTextSize = mStockName.getTextSize();
        mPriceInitTextSize = mPriceTx.getTextSize();
        initTheme();
    }

    public void initTheme(){
        mStockName.setTextColor(ThemeAttrUtils.getAttrColor(getContext(),R.attr.hxui_color_text3));
        mPriceTx.setTextColor(ThemeAttrUtils.getAttrColor(getContext(),R.attr.hxui_color_text2));
    }

    /**
     * 设置股票名
     */
    public void setStockName(String name) {
        if (TextUtils.isEmpty(name)) {
            name = "--";
        }
        mStockName.setTextColor(ThemeAttrUtils.getAttrColor(getContext(),R.attr.hxui_color_text3));
        setFixSizeText(mStockName, mStockNameInitTextSize, name);
    }

    /**
     * 设置当前价格
     *
     * @param price 价格
     * @param color 颜色
     */
    public void setCurrentPrice(String price, int color) {
        // An empty price ignores the color argument and uses the theme's text2 colour instead.
        if (TextUtils.isEmpty(price)) {
            mPriceTx.setTextColor(ThemeAttrUtils.getAttrColor(getContext(),R.attr.hxui_color_text2));
            price = "--";
        } else {
            int transformedColor = HexinUtils.getTransformedColor(color, getContext());
            mPriceTx.setTextColor(transformedColor);
        }
        setFixSizeText(mPriceTx, mPriceInitTextSize, price);
    }

    /**
     * 设置箭头资源
     *
     * @param id 资源id
     */
    public void setArrowRes(int id) {
        if (mArrowImg != null) {
            mArrowImg.setImageResource(id);
        }
    }

    /**
     * 设置自适应字体大小
     */
    private void setFixSizeText(TextView textView, float originSize, String text) {
        // The paint is reset to originSize before fitting. With a width of 200 px, the limit
        // passed below is (int)(180.0) = 180.
        mPaint.setTextSize(originSize);
        TechNameUtils.shrinkTextToWidth(mPaint, text , (int) (getWidth() * 0.90));
        // The pixel unit matters because originSize came from getTextSize, which reports pixels;
        // the default sp unit would rescale it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPaint.getTextSize());
        textView.setText(text);
    }

    public int getMarketType() {
        return mMarketType;
    }

}
