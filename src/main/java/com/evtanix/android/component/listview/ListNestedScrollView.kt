/*
 * A NestedScrollView holding a top area of height topViewHeight above a SlidingRecyclerView,
 * deciding which one takes vertical drags and flings. Upward drags are taken here until the top
 * area is scrolled away, and downward drags once the child cannot scroll further up. Each fling's
 * velocity and start time are recorded so that FlingUtils can compute the velocity left, which is
 * then passed on.
 */
package com.evtanix.android.component.listview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView
import unnamed.FlingUtils

open class ListNestedScrollView(context: Context, attrs: AttributeSet) : NestedScrollView(context, attrs) {
    private var mVelocityY: Float = 0f
    private var mStartFlingTime: Long = 0

    companion object {
        const val TAG = "ListNestedScrollView"
    }

    var topViewHeight: Int = 0

    var slidingRecyclerView: SlidingRecyclerView? = null

    /**
     * Only a negative, downward fling is resumed here, using the velocity FlingUtils reports as
     * left after the elapsed milliseconds.
     */
    fun consumeRemaindVelocity() {
        if(mVelocityY<0){
            val used = System.currentTimeMillis() - mStartFlingTime
            val remain = FlingUtils.remainingVelocity(mVelocityY,used)
            if(remain<0){
                fling(remain.toInt())
            }
        }

    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        mVelocityY = velocityY
        mStartFlingTime = System.currentTimeMillis()
        // A positive fling while part of the top area is still visible is handled entirely here;
        // returning true keeps it from the child.
        if (velocityY > 0 && scrollY < topViewHeight) {
            fling(velocityY.toInt())
            return true
        }
        return false
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        //需要接管子view（recyclerView）滚动的分支
        //现在需要检查nestedScrollView
        //(1)是否已经滚出atTop的布局
        val shouldBegin = dy > 0 && scrollY < topViewHeight
        //(2)子view（如果是滚动容器，那么它已经是在滚动状态 已经确认过了）向上滚动，但是已经达到了顶部
        val topEndReached = (dy < 0 && !target.canScrollVertically(-1))
        if (shouldBegin || topEndReached) {
            scrollBy(0, dy)
            // Writing dy into consumed[1] tells the child this distance is already used.
            consumed[1] = dy
        }
        // Once fully scrolled back to the top, the recycler's own scrolling is stopped.
        if(scrollY==0){
            slidingRecyclerView?.stopScroll()
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // After the top area is hidden, any positive leftover fling velocity continues in the
        // recycler.
        if (scrollY >= topViewHeight) {
            val used = System.currentTimeMillis() - mStartFlingTime
            val remain = FlingUtils.remainingVelocity(mVelocityY,used)
            if(remain <=0 ){
                return
            }
            slidingRecyclerView?.consumeRemaindVelocity(remain.toInt())
        }
    }
}
