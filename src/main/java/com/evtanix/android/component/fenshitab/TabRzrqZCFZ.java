/*
 * A tab bar for a margin-trading holdings asset chart that spreads a fixed total width over its
 * items and sets its own background before the base theming runs.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.ScreenUtils;

/**
 * 融资融券持仓资产走势图bar
 * 用来固定tab大小
 *
 */
public class TabRzrqZCFZ extends TabBar{
    public TabRzrqZCFZ(Context context)
    {
        super(context);
    }

    public TabRzrqZCFZ(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public int getItemWidth(int count)
    {
        int minWidth = getResources().getDimensionPixelSize(R.dimen.fenshi_tab_min_width);//最小多大
        if(count <= 0){
            return minWidth;
        }
        // The width is capped by the dp_300 dimension or the screen width, whichever is less.
        // Example with min 60px and max 300px: 4 items get 300/4 = 75px, while 6 items would need
        // 360px, so each falls back to 60px.
        int maxWidth = Math.min(getResources().getDimensionPixelSize(R.dimen.dp_300),ScreenUtils.getScreenWidth());
        if(minWidth * count > maxWidth){
            return minWidth;
        }
        return (maxWidth / count);
    }
    @Override
    public void initTheme()
    {
    	mContentContainer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_rzrq_chicang_tabbar_bg));
        super.initTheme();
    }
}
