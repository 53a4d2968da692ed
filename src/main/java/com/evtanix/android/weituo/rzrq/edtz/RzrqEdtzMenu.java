/*
 * Shows a MenuListViewWeituo found after inflation and registers this layout as its click
 * listener. Each clicked item becomes an EQGotoFrameAction for that item's frameId, which is
 * passed to MiddlewareProxy.executorAction.
 */
package com.evtanix.android.weituo.rzrq.edtz;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

/**
 * 融资融券额度调整 菜单
 */
public final class RzrqEdtzMenu extends LinearLayout implements MenuListViewWeituo.MenuItemClickListener {

    public MenuListViewWeituo mEdtzMenu;

    public RzrqEdtzMenu(Context context) {
        this(context, null);
    }

    public RzrqEdtzMenu(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RzrqEdtzMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        // This lookup only works once the layout's children exist, which is why init is called
        // from onFinishInflate and not from a constructor.
        mEdtzMenu = (MenuListViewWeituo) findViewById(R.id.menu_edtz);
        mEdtzMenu.setIMenuOnItemClick(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData menuItem) {
        // The first argument is always 0; only the frame id changes from item to item.
        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, menuItem.frameId));
        return true;
    }
}
