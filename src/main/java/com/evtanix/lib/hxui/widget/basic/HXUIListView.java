/*
 * ListView that keeps its background and list styling in step with the skin. Two helpers read the
 * XML attributes during construction, setBackgroundResource reports new resources to the
 * background helper, and applySkin reapplies both helpers.
 */
package com.evtanix.lib.hxui.widget.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.evtanix.lib.hxui.theme.skin.HXUISkinBackgroundHelper;
import com.evtanix.lib.hxui.theme.skin.HXUISkinListViewHelper;

import unnamed.Skinnable;

/**
 * 背景与分割线跟随皮肤的 ListView
 */
public class HXUIListView extends ListView implements Skinnable {

    public HXUISkinBackgroundHelper mBackgroundHelper;
    public HXUISkinListViewHelper mListViewHelper;

    public HXUIListView(Context context) {
        this(context, null);
    }

    public HXUIListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    /**
     * The helpers are created only after super(...) returns, so both fields are still null while
     * the ListView constructor runs.
     */
    public HXUIListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundHelper = new HXUISkinBackgroundHelper(this);
        mBackgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        mListViewHelper = new HXUISkinListViewHelper(this);
        mListViewHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // Skips the helper if this override runs during the superclass constructor, before the
        // helper has been assigned.
        if (mBackgroundHelper != null) {
            mBackgroundHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        // The background helper is reapplied first, then the list helper.
        mBackgroundHelper.applySkin();
        mListViewHelper.applySkin();
    }
}
