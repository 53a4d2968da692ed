/*
 * Gives a TextView one shared scrolling movement method that also reacts to link touches. A shared
 * LinkTouchHelper sees each touch first, and the framework Touch handler scrolls only when the
 * helper returns false.
 */
package com.evtanix.lib.hxui.link;

import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

import unnamed.LinkTouchHelper;

public class HXUIScrollingMovementMethod extends ScrollingMovementMethod {

    public static HXUIScrollingMovementMethod sInstance;
    /**
     * This is its own helper instance, separate from the one in HXUILinkTouchMovementMethod, and
     * is shared by every TextView using this method.
     */
    public static LinkTouchHelper sHelper = new LinkTouchHelper();

    public static MovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new HXUIScrollingMovementMethod();

        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        // The order matters: a touch the helper consumes never reaches Touch.onTouchEvent, so it
        // does not also scroll the text.
        return sHelper.handleTouch(widget, buffer, event) || Touch.onTouchEvent(widget, buffer, event);

    }

}
