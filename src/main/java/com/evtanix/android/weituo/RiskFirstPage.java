/*
 * A menu page whose item with frame id 6102 asks the shared RiskManager to run the check named by
 * RISK_TEST. The click is consumed for that item, and every other item returns false. The menu
 * view is looked up after inflation, and its click listener is removed when the page is removed.
 */
package com.evtanix.android.weituo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.BaseComponent;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

public class RiskFirstPage extends BaseComponent implements MenuListViewWeituo.MenuItemClickListener, View.OnClickListener {

    public static final String RISK_TEST = "rzrqfxxyqs";
    public MenuListViewWeituo menuListView;

    public RiskFirstPage(Context context) {
        super(context);
    }

    public RiskFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Must run after inflation, because findViewById needs the inflated children;
     * onPageFinishInflate calls it.
     */
    private void init() {
        menuListView = (MenuListViewWeituo) findViewById(R.id.first_menu);
        menuListView.setIMenuOnItemClick(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramEntity) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData menuItem) {
        // Returning true marks the click as handled; any other frame id returns false.
        if (menuItem.frameId == 6102) {
            RiskManager.getInstance().requestCheck(RISK_TEST);
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        this.init();
    }

    @Override
    public void onRemove() {
        // Assumes init has already run, since menuListView is only assigned there.
        this.menuListView.removeIMenuOnItemClick();
    }
}
