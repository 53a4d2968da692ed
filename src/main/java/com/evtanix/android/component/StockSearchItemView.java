/*
 * Shows one stock search result row: the stock's name and code with the query highlighted, a
 * market-type label, and a button that switches between add and remove depending on whether the
 * stock is already in the self-stock list. The child views are looked up only in onFinishInflate
 * through initViews, so setStockInfo must not run before inflation finishes. Each setStockInfo
 * call builds an EQBasicStockInfo from the PositionItem and passes it to the label and button
 * helpers.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ShapeTextView;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.MarketTypeUtils;
import unnamed.PositionItem;
import unnamed.StockItemFormatter;
import unnamed.StockItemInterface;
import unnamed.ThemeAttrUtils;

public class StockSearchItemView extends RelativeLayout
        implements StockItemInterface {

    public ShapeTextView labelTv;

    public TextView stockNameTv;

    public TextView stockCodeTv;

    public ImageView selfCodeIv;

    /**
     * Delegates with null attributes, so the view gets no XML-defined styling.
     */
    public StockSearchItemView(Context context) {
        this(context, null);
    }

    public StockSearchItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills the view fields, which stay null until this runs; the divider is only colored and is
     * not kept in a field.
     */
    private void initViews() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hxui_common_color_bg));
        labelTv = findViewById(R.id.label_tv);
        stockNameTv = findViewById(R.id.stock_name_tv);
        stockCodeTv = findViewById(R.id.stock_code_tv);
        selfCodeIv = findViewById(R.id.self_code_iv);
        View divider = findViewById(R.id.divider);

        stockNameTv.setTextColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
        stockCodeTv.setTextColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text3));
        divider.setBackgroundColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider));
    }

    /**
     * INVISIBLE rather than GONE keeps the label's layout space when the stock has no type name.
     */
    private void setLabelTv(EQBasicStockInfo stockInfo) {
        String labelName = MarketTypeUtils.getStockTypeName(stockInfo);
        if (TextUtils.isEmpty(labelName)) {
            labelTv.setVisibility(View.INVISIBLE);
        } else {
            // The same market color goes to the text and the stroke, so the label draws as an
            // outlined tag in that color.
            int color = MarketTypeUtils.getMarketColor(stockInfo.mMarket, "");
            labelTv.setText(labelName);
            labelTv.setTextColor(color);
            labelTv.setStrokeColor(color);
            labelTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The stock info is stored as the button's tag, so code that reads the tag from
     * getSelfStockButton() can tell which stock this row shows.
     */
    private void setSelfCodeIv(EQBasicStockInfo stockInfo) {
        if (null != selfCodeIv) {
            selfCodeIv.setTag(stockInfo);

            // Stocks already in the self-stock list get the minus icon; all others get the add
            // icon.
            if (MiddlewareProxy
                    .isSelfStock(stockInfo.mStockCode, stockInfo.mMarket)) {
                selfCodeIv.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.search_minus_icon));
            } else {
                selfCodeIv.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.search_add_icon));
            }
        }
    }

    @Override
    public CharSequence formatText(String text, String keyword, @NonNull int color) {
        return StockItemFormatter.highlightText(this, text, keyword, color);
    }

    @Override
    public ImageView getSelfStockButton() {
        return selfCodeIv;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void setStockInfo(@NonNull PositionItem positionItem, @NonNull String queryString,
                             @NonNull int color, int index) {
        stockNameTv
                .setText(formatText(positionItem.stockName, queryString, color));
        stockCodeTv
                .setText(formatText(positionItem.stockCode, queryString, color));
        // The numeric market id becomes a string through concatenation; for example, 17 becomes
        // "17".
        EQBasicStockInfo info = new EQBasicStockInfo(positionItem.stockName,
                positionItem.stockCode, positionItem.marketId + "");
        setLabelTv(info);
        setSelfCodeIv(info);
    }

}
