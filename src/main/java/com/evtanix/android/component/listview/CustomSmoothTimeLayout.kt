/*
 * Provides a LinearLayoutManager whose smooth scrolls clamp the distance handed to
 * calculateTimeForScrolling at smoothTime pixels, so a long jump takes no longer than a
 * smoothTime-pixel scroll.
 */
package com.evtanix.android.component.listview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * LinearLayoutManager whose smooth scrolling time is capped by [smoothTime].
 */
class CustomSmoothTimeLayout(context: Context, val smoothTime: Int = 1920) : LinearLayoutManager(context) {


    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?,
            position: Int) {
        // A null RecyclerView makes the call do nothing.
        recyclerView?.let {
            val linearSmoothScroller = object : LinearSmoothScroller(recyclerView.context) {
                override fun calculateTimeForScrolling(dx: Int): Int {
                    // With the default 1920, a 5000-pixel scroll is timed as a 1920-pixel one;
                    // distances up to the cap pass through unchanged.
                    return super.calculateTimeForScrolling(
                        if (dx > smoothTime) smoothTime else dx)
                }
            }
            linearSmoothScroller.targetPosition = position
            // The scroller's target must be set before it starts.
            startSmoothScroll(linearSmoothScroller)
        }
    }
}
