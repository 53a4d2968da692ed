/*
 * Base navigation bar that decides which tabs show a news point and can hide itself along with the
 * view scroller's bar. initialize reads two styleable flags. When showFirstTabRedPoint is set,
 * only tab 0 gets a point and its dismissal is stored through SharedPrefUtils; otherwise tab news
 * comes from MsgCenterPushManager. onFinishInflate reads the stored flag and registers this bar as
 * the toolbar's news callback.
 */
package com.evtanix.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.evtanix.android.service.MsgCenterPushManager;
import com.evtanix.lib.hxui.widget.navbar.HXUIBaseNavLayout;
import com.evtanix.lib.hxui.widget.viewscroller.HXUIViewScroller;
import com.evtanix.plat.android.R;

import unnamed.TabExitsNewsCallBack;
import unnamed.ViewStateListener;
import unnamed.SharedPrefUtils;

public class PageQueueNavBar extends HXUIBaseNavLayout implements TabExitsNewsCallBack, ViewStateListener {
    public boolean invisibleAuto;
    public boolean showFirstTabRedPoint;
    public boolean mIsalreadyShow = false;

    public PageQueueNavBar(Context context) {
        super(context);
    }

    @Override
    public void initialize(Context context, @Nullable AttributeSet attributeSet) {
        super.initialize(context, attributeSet);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.HXUIToolBar);
        this.showFirstTabRedPoint = obtainStyledAttributes.getBoolean(14, false);
        this.invisibleAuto = obtainStyledAttributes.getBoolean(7, false);
        obtainStyledAttributes.recycle();
    }

    @Override
    public boolean isTabExistsNews(int i) {
        // Example: with showFirstTabRedPoint true and mIsalreadyShow false, index 0 returns true
        // and index 1 returns false; with showFirstTabRedPoint false, every index is passed to
        // MsgCenterPushManager.
        return this.showFirstTabRedPoint ? (this.mIsalreadyShow || i != 0) ? false : true : MsgCenterPushManager.getInstance().isTabExistsNews(i);
    }

    @Override
    public void onBarVisible(boolean z) {
        if (this.invisibleAuto) {
            // With invisibleAuto off, the bar ignores scroller visibility changes; 8 is View.GONE,
            // so a hidden bar frees its space.
            setVisibility(z ? 0 : 8);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.mIsalreadyShow = SharedPrefUtils.getBoolean(getContext(), "_sp_hexin_hangqing", "hangqing_hide_reddot_navibar", false);
        this.toolBar.addTabExitsNewsCallBack(this);
    }

    @Override
    public void onHideRedPoint(int i) {
        if (this.showFirstTabRedPoint && i == 0) {
            SharedPrefUtils.saveBoolean(getContext(), "_sp_hexin_hangqing", "hangqing_hide_reddot_navibar", true);
        }
    }

    @Override
    public void setViewScroller(HXUIViewScroller hXUIViewScroller) {
        super.setViewScroller(hXUIViewScroller);
        // The listener is added only when invisibleAuto is set, so that flag has to be read from
        // the attributes before the scroller is attached.
        if (this.invisibleAuto) {
            hXUIViewScroller.addBarChangeVisibleListener(this);
        }
    }

    public PageQueueNavBar(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean needClearTabNews() {
        return true;
    }
}
