/*
 * Wires a menu list to frame navigation: tapping an item that has a frame id jumps to that frame
 * with a fixed goto parameter.
 */
package com.evtanix.android.weituo.gem;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class RzrqGemFirstPage extends MLinearLayout implements MenuListViewWeituo.MenuItemClickListener {

    public MenuListViewWeituo menuListView;

    public RzrqGemFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {
        // Registers this page as the menu's click listener when the request phase starts.
        menuListView = findViewById(R.id.first_page_menu);
        menuListView.setIMenuOnItemClick(this);
    }

    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData item) {
        // A frame id of -1 marks an item with no target, and returning false leaves it unhandled;
        // any other item opens its frame with EQGotoParam(5, 3270).
        if (item.frameId != -1) {
            EQAction frameAction = new EQGotoFrameAction(0, item.frameId);
            frameAction.setParam(new EQGotoParam(5, 3270));
            MiddlewareProxy.executorAction(frameAction);
            return true;
        }
        return false;
    }
}
