/*
 * Supplies one shared movement method for link text in a TextView. Each touch goes first to a
 * shared LinkTouchHelper, and the framework Touch handler scrolls the text only when the helper
 * returns false.
 */
package com.evtanix.lib.hxui.link;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

import unnamed.LinkTouchHelper;

public class HXUILinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    public static HXUILinkTouchMovementMethod sInstance;
    public static LinkTouchHelper sHelper = new LinkTouchHelper();

    public static MovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new HXUILinkTouchMovementMethod();

        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        // The || short-circuits, so Touch.onTouchEvent runs only when the helper did not handle
        // the event. The result is true if either one handled it.
        return sHelper.handleTouch(widget, buffer, event) || Touch.onTouchEvent(widget, buffer, event);
    }
}
