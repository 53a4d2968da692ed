/*
 * Renders a compact search row with only the stock code, the stock name and a market flag, all set
 * in setStockInfo. Views are found in onFinishInflate. This row has no self-stock button.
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

import unnamed.PositionItem;
import unnamed.StockItemFormatter;
import unnamed.StockItemInterface;

public class StockItemViewHK extends LinearLayout implements StockItemInterface {
    public TextView v1;
    public TextView v2;
    public TextView v4;
    public ImageView icon;

    public StockItemViewHK(Context context) {
        super(context);
    }

    public StockItemViewHK(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView() {
        int color = ThemeManager.getColor(getContext(), R.color.textblack);
        // Text color comes from the theme; v4 is colored here but is not filled by setStockInfo.
        v1 = (TextView) findViewById(R.id.search_log_list_item0);
        v1.setTextColor(color);
        v2 = (TextView) findViewById(R.id.search_log_list_item1);
        v2.setTextColor(color);
        // Here icon is the market flag, not a self-stock button.
        icon = findViewById(R.id.tv_ggt_market);
        v4 = (TextView) findViewById(R.id.search_log_list_item_tip);
        v4.setTextColor(color);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    public void setStockInfo(final PositionItem position, @NonNull String key, @NonNull int posStart, int posend) {
        v1.setText(formatText(position.stockCode, key, posStart));
        v2.setText(formatText(position.stockName, key, posStart));
        Bitmap ggtIcon = null;
        // Market id 73 picks ic_ggt_hhk and 153 picks ic_ggt_shk; for other ids, the null bitmap
        // clears any earlier flag.
        if(String.valueOf(position.marketId).equals("73")){
            ggtIcon = ThemeManager.getTransformedBitmap(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.ic_ggt_hhk);
        } else if(String.valueOf(position.marketId).equals("153")){
            ggtIcon = ThemeManager.getTransformedBitmap(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.ic_ggt_shk);
        }
        icon.setImageBitmap(ggtIcon);
    }

    @Override
    public ImageView getSelfStockButton() {
        // Always null, so callers must cope with a row that has no self-stock button.
        return null;
    }

    @Override
    public CharSequence formatText(String text, String key, @NonNull int posStart) {
        return StockItemFormatter.formatText(this,text, key, posStart);
    }
}
