/*
 * Entry page layout holding a menu list. Once inflated, it sets itself as the menu's
 * jump-parameter provider and applies the themed background. productJumpEQParam then turns a menu
 * item's flag id into an EQGotoParam.
 */
package com.evtanix.android.weituo.xgsgnew;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.plat.android.R;

import unnamed.ConfigManager2;

/**
 * 融资融券新股申购入口页面
 */
public class RzrqXgsgFirstPage extends LinearLayout implements MenuListViewWeituo.ReProductJumpParamProvider {

    public MenuListViewWeituo menuList;// 菜单列表

    public RzrqXgsgFirstPage(Context context) {
        super(context);
    }

    public RzrqXgsgFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain menu_list, since the cast and the next call use it directly.
        menuList = (MenuListViewWeituo) findViewById(R.id.menu_list);
        menuList.setiReProductJumpEQParam(this);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public EQGotoParam productJumpEQParam(int type, int flagid) {
        // Only flag id 2804 gets a target: a common browser entity built from the configured URL
        // and a localized title. Any other flag id, whatever the type, yields null.
        EQGotoParam p = null;
        switch (flagid) {
        /* 打开 新股申购日历网页 */
            case 2804:
                String url = ConfigManager2.getInstance().getString(R.string.ipo_forshow_url);
                String title = getContext().getString(R.string.apply_stock_calendar);
                p = new EQGotoParam(19,
                        CommonBrowserLayout.createCommonBrowserEnity(title, url, "no", null, false));
                break;
        }
        return p;
    }
}
