package com.evtanix.android.component.kcb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * Container that holds the order book view (KCBPanHouYDMM), the trade-detail list (KCBCJMX) and
 * four border views. After inflation it looks up its children and paints the borders with the
 * themed curve_grid colour. setTheme and onForeground repaint the borders and pass the theme
 * change to both child views when they were found.
 */
public class KCBPanHouPriceRight extends RelativeLayout {
    public KCBPanHouYDMM stockYDMM;
    public KCBCJMX stockCJMX;
    public View mTopBorder;
    public View bottom_border;
    public View left_border;
    public View right_border;

    public KCBPanHouPriceRight(Context context) {
        super(context);
    }

    public KCBPanHouPriceRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from onFinishInflate. setBgStyle relies on the border fields it fills, so styling works
     * only after inflation.
     */
    private void init() {
        left_border = findViewById(R.id.left_border);
        right_border = findViewById(R.id.right_border);
        bottom_border = findViewById(R.id.bottom_border);
        mTopBorder = findViewById(R.id.top_border);
        stockYDMM = (KCBPanHouYDMM) findViewById(R.id.ydmm);
        stockCJMX = (KCBCJMX) findViewById(R.id.cjmx);
        setBgStyle();
    }

    private void setBgStyle() {
        Context ctx = getContext();
        int color = ThemeManager.getColor(ctx, R.color.curve_grid);
        left_border.setBackgroundColor(color);
        right_border.setBackgroundColor(color);
        bottom_border.setBackgroundColor(color);
        mTopBorder.setBackgroundColor(color);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    public void onForeground() {
        setBgStyle();
        setTheme();
    }

    public void setTheme() {
        setBgStyle();
        if (stockYDMM != null) {
            // The child views are cast from the ids ydmm and cjmx. They may be null if the layout
            // lacks them, so each is checked before use.
            stockYDMM.setTheme();
        }
        if (stockCJMX != null) {
            stockCJMX.setTheme();
        }
    }
}
