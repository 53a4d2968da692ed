/*
 * Binds one stock search result to a row layout, with the query match formatted in the code, name
 * and jianPin texts. After inflation, initView looks up the child views, gives the three texts the
 * theme colour and loads the two self-code drawables. setStockInfo then fills the texts through
 * StockItemFormatter, chooses a market flag bitmap from the market id, and sets the self-code
 * button to show whether the stock is already a self stock. The button is handed out through
 * getSelfStockButton.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

public class StockItemView extends LinearLayout implements StockItemInterface {
    public TextView stockCode;
    public TextView stockName;
    public TextView stockJianPin;
    public ImageView icon;
    public ImageView stockMarket;
    public Drawable addToSelfcode;
    public Drawable addedToSelfcode;
    public StockItemView(Context context) {
        super(context);
    }

    public StockItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run only after the children exist; setStockInfo used before onFinishInflate would meet
     * null text fields.
     */
    private void initView() {
        int color = ThemeManager.getColor(getContext(), R.color.textblack);
        stockCode = findViewById(R.id.search_log_list_item0);
        stockCode.setTextColor(color);
        stockName = findViewById(R.id.search_log_list_item1);
        stockName.setTextColor(color);
        stockJianPin = findViewById(R.id.search_log_list_item2);
        stockJianPin.setTextColor(color);
        icon = findViewById(R.id.is_self_code);
        stockMarket = findViewById(R.id.img_market_flag);
        addToSelfcode = getContext().getResources().getDrawable(R.drawable.add_to_selfcode);
        addedToSelfcode = getContext().getResources().getDrawable(R.drawable.added_to_selfcode);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    public void setStockInfo(final PositionItem position, @NonNull String key, @NonNull int posStart, int posend) {
        // All three texts use the same key and posStart, so each is formatted separately by
        // StockItemFormatter.
        stockCode.setText(formatText(position.stockCode, key, posStart));
        stockName.setText(formatText(position.stockName, key, posStart));
        stockJianPin.setText(formatText(position.jianPin, key, posStart));
        Bitmap ggtIcon = null;
        // marketId is turned into a string to compare with the two MarketTypeUtils constants; any
        // other market leaves ggtIcon null.
        if(String.valueOf(position.marketId).equals(MarketTypeUtils.MARKET_ID_SH_HK)){
            ggtIcon = ThemeManager.getTransformedBitmap(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.ic_ggt_hhk);
        } else if(String.valueOf(position.marketId).equals(MarketTypeUtils.MARKET_ID_SZ_HK)){
            ggtIcon = ThemeManager.getTransformedBitmap(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.ic_ggt_shk);
        }

        if(stockMarket!=null){
            // A null bitmap clears any flag shown earlier, so a stock outside the two markets
            // shows no flag.
            stockMarket.setImageBitmap(ggtIcon);
        }

        if (icon != null) {
            // Stores the item on the button so code holding the view from getSelfStockButton can
            // read back which stock it belongs to.
            icon.setTag(position);
            // The added drawable marks a stock already in the self list; otherwise the add
            // drawable is shown.
            if (position.isSelfStock()) {
                icon.setImageDrawable(addedToSelfcode);
            } else {
                icon.setImageDrawable(addToSelfcode);
            }
        }
    }

    @Override
    public ImageView getSelfStockButton() {
        return icon;
    }

    @Override
    public CharSequence formatText(String text, String key, @NonNull int posStart) {
        // Passes this view along so the formatter can use its context.
        return StockItemFormatter.formatText(this,text, key, posStart);
    }

}
