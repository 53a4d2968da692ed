/*
 * Hosts a StockSearch child view inside a page container, reading a frame id and a page id from
 * XML attributes and passing them to that child once inflation finishes. The ComponentContainer
 * lifecycle callbacks do nothing here, and the title bar's visibility follows the child's
 * titleBarVisible().
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

public class StockSearchLayout extends LinearLayout implements ComponentContainer {

    public StockSearch stockSearch;

    /**
     * -1 means the attribute was absent from XML or no attribute set was given.
     */
    public int frameId = -1;

    public int pageId = -1;

    public StockSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            // Indexes 0 and 1 of the StockSearch styleable hold the frame id and the page id, each
            // defaulting to -1; recycle() returns the TypedArray to the framework.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StockSearch);
            frameId = a.getInt(0, -1);
            pageId = a.getInt(1, -1);
            a.recycle();
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onPageFinishInflate(HXUIController page) {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * A new TitleStruct is built on each call; with no child found, it keeps its default
     * visibility.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        if (stockSearch != null) {
            title.setTitleBarVisible(stockSearch.titleBarVisible());
        }
        return title;
    }

    @Override
    public void onFinishInflate() {
        // init already ran in the constructor, so the ids are final by this point and can be
        // passed to the child.
        stockSearch = (StockSearch) findViewById(R.id.stocksearch);
        if (stockSearch != null) {
            stockSearch.setFrameIdAndPageId(frameId, pageId);
        }
        super.onFinishInflate();
        int titleBarColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        setBackgroundColor(titleBarColor);
    }

}
