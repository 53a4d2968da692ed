/*
 * Builds a bordered right-hand panel holding three stock sub-views. After inflation, init finds
 * the four border views and the three sub-views, hides the bottom border in landscape, and paints
 * all borders with the theme's divider color. It then appends a zero-size Component child whose
 * onForeground and parseRuntimeParam callbacks re-apply that border color, and on foreground also
 * run checkPermission. setVisibility and setTheme are forwarded to whichever sub-views were found.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.app.UserInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.RuntimeParam;
import unnamed.ThemeAttrUtils;

/**
 * 港股通-右侧面板
 *
 */
public class USPriceHGTRight extends RelativeLayout {

    /**
     * Any of these three can be null when the layout lacks the id, which is why every use checks
     * for null.
     */
    public StockYDMM stockYDMM;
    public StockCJMX stockCJMX;
    public StockBSMM stockBSMM;

    public View top_border;
    public View left_border;
    public View right_border;
    public View bottom_border;

    public USPriceHGTRight(Context context) {
        super(context);
    }

    public USPriceHGTRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // init must come first so the borders exist before the helper child can trigger
        // setBgStyle.
        init();

        // The two zeros are width and height, so the helper child takes no space.
        addView(new SetVisiableView(getContext()), 0, 0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This is the same id as stockYDMM. On attach, that view is given the panel's own current
        // visibility.
        View view = findViewById(R.id.five_buy_sale_new);
        if (view != null) {
            view.setVisibility(getVisibility());
        }
    }

    private void init() {
        top_border = findViewById(R.id.top_border);
        left_border = findViewById(R.id.left_border);
        right_border = findViewById(R.id.right_border);
        bottom_border = findViewById(R.id.bottom_border);
        stockYDMM = (StockYDMM) findViewById(R.id.five_buy_sale_new);
        stockCJMX = (StockCJMX) findViewById(R.id.cjmx_component);
        stockBSMM = (StockBSMM) findViewById(R.id.buy_sale);
        // The bottom border stays in the layout but becomes invisible, so it still takes its
        // space.
        if (HexinUtils.isLandscape()) {
            bottom_border.setVisibility(View.INVISIBLE);
        }
        setBgStyle();
    }

    /**
     * The border fields are not null-checked. All four ids must exist in the layout before this
     * runs.
     */
    public void setBgStyle() {
        int lineColor = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider);
        top_border.setBackgroundColor(lineColor);
        left_border.setBackgroundColor(lineColor);
        right_border.setBackgroundColor(lineColor);
        bottom_border.setBackgroundColor(lineColor);
    }

    public void setTheme() {
        setBgStyle();
        if (stockYDMM != null) {
            stockYDMM.setTheme();
        }
        if (stockCJMX != null) {
            stockCJMX.setTheme();
        }
        if (stockBSMM != null) {
            stockBSMM.setTheme();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The null checks let this run before init has found the sub-views, when the fields are
        // still null.
        super.setVisibility(visibility);
        if (stockYDMM != null) {
            stockYDMM.setVisibility(visibility);
        }
        if (stockCJMX != null) {
            stockCJMX.setVisibility(visibility);
        }
        if (stockBSMM != null) {
            stockBSMM.setVisibility(visibility);
        }
    }

    /**
     * Zero-size helper child. Its only work is in onForeground and parseRuntimeParam, both of
     * which repaint the enclosing panel's borders.
     */
    public class SetVisiableView extends View implements Component {
        public SetVisiableView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SetVisiableView(Context context) {
            super(context);
        }

        @Override
        public void onForeground() {
            checkPermission();
            setBgStyle();
        }

        @Override
        public void parseRuntimeParam(RuntimeParam data) {
            setBgStyle();
        }

        @Override
        public int OnNotifyProcess(String content) {
            return 0;
        }

        @Override
        public void onPageFinishInflate(HXUIController hxuiController) {
        }

        @Override
        public void onActivity() {
        }

        @Override
        public void unlock() {
        }

        @Override
        public void lock() {
        }

        @Override
        public void onRemove() {
        }

        @Override
        public void onBackground() {
        }
    }

    /**
     * Runs the permission check only for a non-null user that is not an mt user, passing that
     * user's sid with code 24. It then reads the current page id.
     */
    private void checkPermission() {
        UserInfo info = MiddlewareProxy.getUserInfo();
        if (info != null && !info.isMtUser()) {
            String sid = info.getSid();
            HexinUtils.isUserHasPermission(sid, 24);
        }
        MiddlewareProxy.getCurrentPageId();
    }
}
