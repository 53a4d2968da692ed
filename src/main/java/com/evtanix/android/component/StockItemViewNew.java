/*
 * Renders a search result row with the code, name, jianPin, a self-stock icon and a market badge.
 * Views, the divider color and the two icon drawables are set in onFinishInflate. setStockInfo
 * fills the texts, tags the icon with the PositionItem and picks a badge. Unlike the other rows,
 * self-stock state is looked up through MiddlewareProxy on every bind, not read from the item.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.PositionItem;
import unnamed.StockItemFormatter;
import unnamed.StockItemInterface;

public class StockItemViewNew extends LinearLayout implements StockItemInterface {
    public TextView stockCode;
    public TextView stockName;
    public TextView stockJianPin;
    public ImageView icon;
    public Drawable addToSelfcode;
    public Drawable addedToSelfcode;
    public ImageView stockMarket;

    public StockItemViewNew(Context context) {
        super(context);
    }

    public StockItemViewNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView() {
        // One theme color is applied to code, name and jianPin.
        int color = ThemeManager.getColor(getContext(), R.color.search_stockname_textcolor);
        stockMarket = findViewById(R.id.stockcode_market_iv);
        stockCode = findViewById(R.id.stockcode_tv);
        stockCode.setTextColor(color);
        stockName = findViewById(R.id.stockname_tv);
        stockName.setTextColor(color);
        stockJianPin = findViewById(R.id.stock_jp_tv);
        stockJianPin.setTextColor(color);
        icon = findViewById(R.id.is_self_code);
        View divider = findViewById(R.id.bottom_divider);
        divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider));
        // addedToSelfcode is shown when the stock is already a self stock.
        addToSelfcode = getContext().getResources().getDrawable(R.drawable.search_no_self);
        addedToSelfcode = getContext().getResources().getDrawable(R.drawable.search_detele_self);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    public void setStockInfo(final PositionItem position, @NonNull String key, @NonNull int posStart, int posend) {
        stockCode.setText(formatText(position.stockCode, key, posStart));
        stockName.setText(formatText(position.stockName, key, posStart));
        stockJianPin.setText(formatText(position.jianPin, key, posStart));
        if (icon != null) {
            icon.setTag(position);
            // The market id is turned into text for the lookup; the result decides which drawable
            // appears.
            if (MiddlewareProxy.isSelfStock(position.stockCode, position.marketId + "")) {
                icon.setImageDrawable(addedToSelfcode);
            } else {
                icon.setImageDrawable(addToSelfcode);
            }
        }

        // Checks run in order and the first match wins: the four exact ids come first, then the
        // fund-market test, then the code-based test. For example, id 17 gives ha even if
        // isGuoZhai would also accept the code.
        String marketId = position.marketId + "";
        if (marketId.equals("17")) {// 沪A
            stockMarket.setImageResource(R.drawable.ha);
        } else if (marketId.equals("33")) {// 深A
            stockMarket.setImageResource(R.drawable.sa);
        } else if (marketId.equals("73")) {// 沪港通
            stockMarket.setImageResource(R.drawable.ggt_hk);
        } else if (marketId.equals("153")) {// 深港通
            stockMarket.setImageResource(R.drawable.ggt_sk);
        } else if (HexinUtils.isMarketIdInHSFund(marketId)) {// 场内基金
            stockMarket.setImageResource(R.drawable.jj_search);
        } else if (HexinUtils.isGuoZhai(position.stockCode)) {// 国债
            stockMarket.setImageResource(R.drawable.gz);
        } else {
            // Fallback badge for every market not matched above.
            stockMarket.setImageResource(R.drawable.qt);
        }

    }

    @Override
    public ImageView getSelfStockButton() {
        return icon;
    }

    @Override
    public CharSequence formatText(String text, String key, @NonNull int posStart) {
        return StockItemFormatter.formatText(this,text, key, posStart);
    }
}
