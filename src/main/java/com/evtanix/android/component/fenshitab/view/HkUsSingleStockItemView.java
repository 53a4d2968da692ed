/*
 * A RelativeLayout row for a stock list that builds a ViewHolder from its child views once
 * inflation finishes and stores it as the view's tag. Code holding the view reads the tag and
 * calls bindData to fill in the name, code, price and change percentage for one position of a
 * BanKuaiFundFlowData. Colors come from theme attributes and from HexinUtils color transforms.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.BanKuaiFundFlowData;
import unnamed.ThemeAttrUtils;

public class HkUsSingleStockItemView extends RelativeLayout {

    public HkUsSingleStockItemView(Context context) {
        super(context);
    }


    public HkUsSingleStockItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public HkUsSingleStockItemView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * bindData needs every field except stockMarketLogo, which it does not touch, to be present in
     * the inflated layout.
     */
    public static class ViewHolder {
        //选中效果背景
        public View backView;
        //股票名称
        public TextView stockName;
        //股票代码
        public DigitalTextView stockCode;
        //股票价格
        public DigitalTextView price;
        //涨跌幅
        public DigitalTextView risePercent;
        //分割线
        public View dividerLine;
        //股票市场某徽标
        public TextView stockMarketLogo;
        //间隔视图
        public View spaceSplit;

        public void bindData(BanKuaiFundFlowData flowData, int position, Context context, boolean isMgsc, boolean isShowSpaceView) {
            // The divider is hidden on every bind, although its color is still set below.
            dividerLine.setVisibility(GONE);
            int stockNameId;
            int stockCodeId;
            int risePercentId;
            int priceId;
            // isMgsc picks one of two sets of field ids used to look up each column in flowData;
            // the same id fetches both a value and its color.
            if (isMgsc) {
                stockNameId = 35354;
                stockCodeId = 35350;
                risePercentId = 35352;
                priceId = 35351;
            } else { // 默认字段id
                stockNameId = 55;
                stockCodeId = 4;
                risePercentId = 34818;
                priceId = 10;
            }
            backView.setBackgroundResource(ThemeAttrUtils.getAttrResourceId(context, com.evtanix.lib.hxui.R.attr.hxui_drawable_selectable_bg));
            dividerLine.setBackgroundColor(ThemeAttrUtils.getColor(context, com.evtanix.lib.hxui.R.attr.hxui_color_divider));
            stockName.setText(flowData.getValue(position, stockNameId));
            stockName.setTextColor(ThemeAttrUtils.getColor(context, com.evtanix.lib.hxui.R.attr.hxui_color_text2));
            stockCode.setText(flowData.getValue(position, stockCodeId));
            stockCode.setTextColor(ThemeAttrUtils.getColor(context, com.evtanix.lib.hxui.R.attr.hxui_color_text3));
            String percentText = flowData.getValue(position, risePercentId);
            int risePercentColor = flowData.getColor(position, risePercentId);
            // The shown percent is the string HexinUtils.signValue returns for the raw text; the
            // buffer it fills is not read afterwards.
            StringBuffer percentStringBuffer = new StringBuffer();
            String signValue = HexinUtils.signValue(percentText, percentStringBuffer);
            this.risePercent.setText(signValue);
            // Raw colors from the data go through HexinUtils.getTransformedColor before use, for
            // both the percent and the price.
            risePercentColor = HexinUtils.getTransformedColor(risePercentColor, context);
            risePercent.setTextColor(risePercentColor);
            price.setText(flowData.getValue(position, priceId));
            int priceColor = HexinUtils.getTransformedColor(flowData.getColor(position, priceId), context);
            price.setTextColor(priceColor);
            // The spacer is set explicitly on every bind, shown with the global background color
            // or hidden, so a reused row does not keep an earlier state.
            if (isShowSpaceView) {
                spaceSplit.setBackgroundColor(ThemeAttrUtils.getColor(context, com.evtanix.biometric.R.attr.hxui_color_bg_global));
                spaceSplit.setVisibility(VISIBLE);
            } else {
                spaceSplit.setVisibility(GONE);
            }
        }
    }

    /**
     * Looks up child views by id, so it only works once the layout's children exist.
     */
    private ViewHolder newHolder() {
        ViewHolder stockHolder = new ViewHolder();
        stockHolder.backView = findViewById(R.id.backid);
        stockHolder.stockName = (TextView) findViewById(R.id.stockname);
        stockHolder.stockCode = (DigitalTextView) findViewById(R.id.stockcode);
        stockHolder.price = (DigitalTextView) findViewById(R.id.price);
        stockHolder.risePercent = (DigitalTextView) findViewById(R.id.risepercent);
        stockHolder.dividerLine = findViewById(R.id.dividerline);
        stockHolder.spaceSplit = findViewById(R.id.space_split);
        stockHolder.stockMarketLogo = (TextView) findViewById(R.id.stock_market_logo);
        return stockHolder;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setTag(newHolder());
    }

}
