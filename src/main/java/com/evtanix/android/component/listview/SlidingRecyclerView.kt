/*
 * A RecyclerView that hands touch handling and horizontal sliding to a ViewSlideHelper and relays
 * what the helper reports. The helper's callback forwards clicks to
 * slidingRecyclerViewClickListener and sliding progress to each OnSlidingListener. It also reads
 * back this list's scroll state and parentNeedScrollHorizontal. Touch events go to the helper
 * first and reach RecyclerView only when the helper returns false. When scrolling goes idle with
 * the first item visible, listNestedScrollView is asked to consume leftover velocity.
 */
package com.evtanix.android.component.listview

import android.content.Context
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import unnamed.OnSlidingListener

class SlidingRecyclerView(context: Context) : RecyclerView(context), SlidingInfoPicker {

    var listNestedScrollView: ListNestedScrollView? = null
    /**
     * Notified in insertion order with the helper's scrolled x and the width still available to
     * scroll.
     */
    val onSlidingListeners = ArrayList<OnSlidingListener>()
    var parentNeedScrollHorizontal = false
    var onScrollStateChangedListener: OnScrollStateChangedListener? = null
    var slidingRecyclerViewClickListener: OnSlidingRecyclerViewClickListener? = null
    private val callback = object : ViewSlideHelper.Callback() {
        override fun onSlidingRecyclerViewClick(x: Float, y: Float) {
            super.onSlidingRecyclerViewClick(x, y)
            slidingRecyclerViewClickListener?.onSlidingRecyclerViewClick(x, y)
        }

        override fun notifyOnSliding(scrolledX: Int, availableToScrollWidth: Int) {
            toNotifyOnSliding(scrolledX, availableToScrollWidth)
        }

        override fun getScrollState(): Int = this@SlidingRecyclerView.scrollState
        override fun getParentNeedScrollHorizontal(): Boolean = this@SlidingRecyclerView.parentNeedScrollHorizontal
    }
    private var viewSlideHelper = ViewSlideHelper.create(this, callback)

    private fun notifyFlingFinished() {
        // Requires the layout manager to be a LinearLayoutManager.
        if ((layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 0) {
            listNestedScrollView?.consumeRemaindVelocity()
        }
    }

    private fun toNotifyOnSliding(scrolledX: Int, availableToScrollWidth: Int) {
        for (onSliding in onSlidingListeners) {
            onSliding.onSliding(scrolledX, availableToScrollWidth)
        }
    }

    fun consumeRemaindVelocity(velocityY: Int) {
        // A horizontal velocity of 0 makes this a purely vertical fling.
        fling(0, velocityY)
    }

    override fun computeScroll() {
        // The helper advances its own scroll before RecyclerView's.
        viewSlideHelper?.computeScroll()
        super.computeScroll()
    }

    fun isSlideToBottom() {
        // True once the visible bottom reaches the content end, e.g. extent 800 plus offset 1200
        // against range 2000, which stops any scroll.
        if (computeVerticalScrollExtent() + computeVerticalScrollOffset() >= computeVerticalScrollRange()) {
            stopScroll()
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        isSlideToBottom()
        // Short-circuits: if the helper intercepts, RecyclerView's own interception is skipped.
        return viewSlideHelper?.onInterceptTouchEvent(e)!! || super.onInterceptTouchEvent(e)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            notifyFlingFinished()
        }
        onScrollStateChangedListener?.onScrollStateChanged(state)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        return viewSlideHelper?.onTouchEvent(e)!! || super.onTouchEvent(e)
    }

    fun scrollToLeft() {
        // Any running horizontal fling is halted before the helper scrolls to an edge.
        viewSlideHelper?.stopHorizontalFling()
        viewSlideHelper?.scrollToLeft()
    }

    fun scrollToRight() {
        viewSlideHelper?.stopHorizontalFling()
        viewSlideHelper?.scrollToRight()
    }

    fun scrollToRightIfScrolledXOverAvailableWidth() {
        viewSlideHelper?.scrollToRightIfScrolledXOverAvailableWidth()
    }

    fun setScrolledX(x: Int) {
        viewSlideHelper?.setScrolledX(x)
    }

    fun stopHorizontalFling() {
        viewSlideHelper?.stopHorizontalFling()
    }

    override fun getScrolledX(): Int? {
        return viewSlideHelper?.getScrolledX()
    }
}
