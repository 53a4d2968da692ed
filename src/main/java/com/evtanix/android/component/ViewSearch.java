/*
 * A title-bar layout that, once inflated, finds its search icon and sets it from the current
 * theme. Clicks on both the layout and the icon go to one handler, which runs a goto-frame action.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

/**
 * 标题栏上的搜索入口：点击进入个股搜索页，主题切换时更新图标
 */
public class ViewSearch extends LinearLayout implements View.OnClickListener {

    private ImageView searchImage;

    public ViewSearch(Context context) {
        super(context);
    }

    public ViewSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The icon is optional; without it the whole view still takes clicks and changeBackground
        // does nothing.
        searchImage = (ImageView) findViewById(R.id.new_title_search);
        setOnClickListener(this);
        if (searchImage != null) {
            searchImage.setOnClickListener(this);
        }
        // Applied once here; nothing in this class calls it again, so a theme switch needs an
        // outside call.
        changeBackground();
    }

    /**
     * 按当前主题设置搜索图标
     */
    public void changeBackground() {
        if (searchImage != null) {
            // The base drawable id goes through ThemeManager.getDrawableRes to choose the id that
            // is shown.
            searchImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.title_bar_search_normal));
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, from either view, runs the same action with arguments 1 and 2299.
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2299));
    }
}
