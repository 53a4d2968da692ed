package com.evtanix.zzyq.event;

import android.view.MotionEvent;

/**
 * Touch hooks of a {@link com.evtanix.zzyq.webview.CompactWebView}: the view hands over-scroll,
 * intercepted touches and its own touch events to the page that owns it.
 */
public interface TouchProcess {

    /** Called when the web view over-scrolls; {@code clampedY} is true at the top or bottom edge. */
    void onOverScroll(boolean clampedY);

    /** Sees every event the web view intercepts; the return of interception is left to the view. */
    void interceptTouch(MotionEvent event);

    /** Returns true when the event is consumed, so the web view does not handle it itself. */
    boolean handleTouch(MotionEvent event);
}
