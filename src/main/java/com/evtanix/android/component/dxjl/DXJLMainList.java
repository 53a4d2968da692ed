package com.evtanix.android.component.dxjl;

import android.content.Context;

import com.evtanix.android.component.dxjl.swhy.DXJLMainListSWHY;

/**
 * DXJL page stock list: the same three lists (all, self stocks, sectors) as DXJLMainListSWHY,
 * switched by the page's own tab bar.
 */
public class DXJLMainList extends DXJLMainListSWHY implements DXJLTab.OnTabClickListener {

    public DXJLTab mTab;

    public DXJLMainList(Context context) {
        super(context);
    }

    /**
     * A tap on the tab bar switches the list (onTabClick) and requests that tab's data.
     */
    public void setTab(DXJLTab tab) {
        mTab = tab;
        mTab.setOnTabClickListener(this);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // onForeground restores the saved tab index: the tab bar shows the same tab as the list.
        if (mTab != null) {
            mTab.setSelect(mCurrentBarIndex);
        }
    }
}
