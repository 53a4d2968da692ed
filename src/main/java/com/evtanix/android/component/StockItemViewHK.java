/*
 * Binds one stock search result to a row layout with a code, a name, a tip text and a market flag,
 * and no self-code button. initView runs after inflation to find these children and give the three
 * texts the theme colour. setStockInfo formats the code and name through StockItemFormatter with
 * the search key and picks the flag from the market id. getSelfStockButton returns null, so
 * callers must allow for a missing button.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.MarketTypeUtils;
import unnamed.PositionItem;
import unnamed.StockItemFormatter;
import unnamed.StockItemInterface;

public class StockItemViewHK extends LinearLayout implements StockItemInterface {
    public TextView stockCode;
    public TextView stockName;
    public TextView stockTip;
    public ImageView stockMarket;

    public StockItemViewHK(Context context) {
        super(context);
    }

    public StockItemViewHK(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * stockTip only gets its colour here; setStockInfo never sets its text.
     */
    private void initView() {
        int color = ThemeManager.getColor(getContext(), R.color.textblack);
        stockCode = (TextView) findViewById(R.id.search_log_list_item0);
        stockCode.setTextColor(color);
        stockName = (TextView) findViewById(R.id.search_log_list_item1);
        stockName.setTextColor(color);
        stockMarket = findViewById(R.id.tv_ggt_market);
        stockTip = (TextView) findViewById(R.id.search_log_list_item_tip);
        stockTip.setTextColor(color);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    public void setStockInfo(final PositionItem position, @NonNull String key, @NonNull int posStart, int posend) {
        // Unlike StockItemView, only the code and name are formatted, with no jianPin text.
        stockCode.setText(formatText(position.stockCode, key, posStart));
        stockName.setText(formatText(position.stockName, key, posStart));
        Bitmap ggtIcon = null;
        // Same market check as StockItemView: only the two MarketTypeUtils ids give a bitmap, and
        // every other id leaves it null.
        if(String.valueOf(position.marketId).equals(MarketTypeUtils.MARKET_ID_SH_HK)){
            ggtIcon = ThemeManager.getTransformedBitmap(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.ic_ggt_hhk);
        } else if(String.valueOf(position.marketId).equals(MarketTypeUtils.MARKET_ID_SZ_HK)){
            ggtIcon = ThemeManager.getTransformedBitmap(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.ic_ggt_shk);
        }
        // A null bitmap clears the flag left from an earlier stock.
        stockMarket.setImageBitmap(ggtIcon);
    }

    @Override
    public ImageView getSelfStockButton() {
        // This row has no self-code button.
        return null;
    }

    @Override
    public CharSequence formatText(String text, String key, @NonNull int posStart) {
        return StockItemFormatter.formatText(this,text, key, posStart);
    }
}
