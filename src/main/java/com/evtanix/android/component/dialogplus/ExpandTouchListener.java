/*
 * Exposes the input manager's ExpandTouchListener in this package; the constructor and the
 * newListener factory both pass every argument unchanged and add no behaviour.
 */
package com.evtanix.android.component.dialogplus;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

/**
 * DialogPlus 列表内容的拖动展开，与键盘对话框的行为相同
 */
public class ExpandTouchListener extends com.evtanix.android.inputmanager.dialogplus.ExpandTouchListener {

    /**
     * Same as calling the constructor; gives callers a static factory.
     */
    public static ExpandTouchListener newListener(Context context, AbsListView listView, View container,
                                                  int gravity, int displayHeight, int defaultContentHeight) {
        return new ExpandTouchListener(context, listView, container, gravity, displayHeight, defaultContentHeight);
    }

    public ExpandTouchListener(Context context, AbsListView listView, View container, int gravity,
                               int displayHeight, int defaultContentHeight) {
        super(context, listView, container, gravity, displayHeight, defaultContentHeight);
    }
}
