/*
 * Shows or hides a single entry view depending on the stock passed in through a runtime parameter,
 * the user's permission and the stock's market code, and repaints its colors from the theme when
 * it comes to the foreground. The text and image children are looked up only after inflation, so
 * the theme code checks them for null. The remaining lifecycle and notification hooks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.RuntimeParam;
import unnamed.StringUtils4;

public class Level2Grade500Entry extends RelativeLayout implements Component {
    /**
     * Kept across parseRuntimeParam calls, so a later call without stock info reuses the last one.
     */
    public EQBasicStockInfo stockInfo;
    public TextView grade500entryTV;
    public ImageView grade500entryIV;

    public Level2Grade500Entry(Context context) {
        super(context);
    }

    public Level2Grade500Entry(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Level2Grade500Entry(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        grade500entryTV = (TextView) findViewById(R.id.grade500entry_tv);
        grade500entryIV = (ImageView) findViewById(R.id.grade500entry_iv);
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        // Notifications are ignored; 0 is returned for every message.
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // A null parameter, or one whose value is not an EQBasicStockInfo, leaves the earlier
        // stockInfo in place.
        if (arg0 != null) {
            Object value = arg0.getValue();
            if (value instanceof EQBasicStockInfo) {
                this.stockInfo = (EQBasicStockInfo) value;
            }
        }
        // stockInfo is set by this call or an earlier one; without it the entry is hidden.
        if (stockInfo == null) {
            setVisibility(View.GONE);
            return;
        }
        String market = MiddlewareProxy.getStockMarket(stockInfo.mStockCode);
        // A market string that is not numeric leaves this at 0, which fails the check below and
        // hides the entry.
        short shMarket = 0;
        if (StringUtils4.isNumber(market)) {
            shMarket = Short.valueOf(market);
        }
        // Visible only when permission 12 is granted and the market is 33 or 34; for example,
        // market 33 without the permission still hides the entry.
        if (!HexinUtils.hasPermission(12)
                || (shMarket != 33 && shMarket != 34)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onForeground() {
        // Colors are reapplied on each return to the foreground.
        initTheme();
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }

    private void initTheme() {
        // The null checks cover calls made before onFinishInflate has found the children.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wd_divider));
        if (grade500entryTV != null) {
            grade500entryTV.setTextColor(ThemeManager.getColor(
                    getContext(), R.color.curve_button_text_color));
        }
        if(grade500entryIV != null){
            grade500entryIV.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(),
                            R.drawable.grade500icon));
        }
    }

}
