/*
 * Horizontal tool bar whose red-point clearing also clears the matching tab entry in the
 * message-center push manager, but only when clearRedPointEnabled is set in the inner attributes.
 */
package com.evtanix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.service.MsgCenterPushManager;
import com.evtanix.lib.hxui.widget.toolbar.HXUIHorizontalToolBar;

import unnamed.TabExitsNewsCallBack;

public class HQHorizontalScrollToolBar extends HXUIHorizontalToolBar {
    public TabExitsNewsCallBack mTabExitsNewsCallBack;

    public HQHorizontalScrollToolBar(Context context) {
        super(context);
    }

    @Override
    public void clearRedPointInfo(int i) {
        if (this.innerAttrs.clearRedPointEnabled) {
            // Push-manager keys are one-based: tab index 0 clears "tab1".
            MsgCenterPushManager.getInstance().clearTabValue("tab" + (i + 1));
        }
    }

    public HQHorizontalScrollToolBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
