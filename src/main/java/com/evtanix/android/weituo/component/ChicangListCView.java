/*
 * Wraps a WeiTuoChicangStockList. After page inflation it applies the themed background, clears
 * the inner list view's item click listener and applies the list's theme. On each foreground it
 * asks the list to refresh.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

/**
 * 持仓列表
 */
public class ChicangListCView extends BaseLinearLayout {

    public ListView stockListView;

    /**
     * 持仓列表
     */
    public WeiTuoChicangStockList weiTuoChicangStockList;

    public ChicangListCView(Context context) {
        super(context);
    }

    public ChicangListCView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        super.onPageFinishInflate(controller);
        init();
    }

    /**
     * Requires chicang_stock_list in the layout; the inner stockcodelist may be absent, hence the
     * null check.
     */
    private void init() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        weiTuoChicangStockList = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);
        stockListView = ((ListView) weiTuoChicangStockList.findViewById(R.id.stockcodelist));
        if (stockListView != null) {
            stockListView.setOnItemClickListener(null);
        }
        weiTuoChicangStockList.initTheme();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // The null check covers a foreground call before init has run.
        if (weiTuoChicangStockList != null) {
            weiTuoChicangStockList.requestByRefresh();
        }
    }
}
