/*
 * Shows a vertical list with an optional header view at index 0 and a SlidingRecyclerView below
 * it. The list's height is expectedHeight minus the header's measured height. It is recomputed
 * when expectedHeight changes and after the first layout that follows a header change. Horizontal
 * sliding reported by the list is mirrored onto the header when the header is Slidable.
 */
package com.evtanix.android.component.listview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import unnamed.OnSlidingListener
import unnamed.Slidable

/**
 * 带有 titleView 的列表组件
 */
class ListComponent(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    val recyclerView = SlidingRecyclerView(context)
    /**
     * -1 means unset, and adjustRecyclerViewHeight then leaves the list's layout params alone.
     */
    var expectedHeight: Int = -1
        set(value) {
            field = value
            adjustRecyclerViewHeight()
        }
    private var mLayoutManager = CustomSmoothTimeLayout(context)

    var titleView: View? = null
        set(value) {
            field = value
            // Index 0 keeps the header above the list even when the list was added first.
            addView(titleView, 0)
            // The header's height is 0 until it is laid out, so the list height is recomputed once
            // after the next layout, and the listener then removes itself.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    //重新根据 titleView 尺寸调整 recyclerview 的高度
                    adjustRecyclerViewHeight()
                }
            })
        }

    init {
        orientation = VERTICAL
        mLayoutManager.setItemPrefetchEnabled(false)
    }

    private fun adjustRecyclerViewHeight() {
        // Example: expectedHeight 800 with a 120px header gives the list 680; with no header it
        // gets 800.
        if (expectedHeight == -1) return
        //调整 recyclerview 高度，使其能够在被 titleview 压缩的状态下展示正确
        var params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                expectedHeight - (titleView?.height ?: 0))
        recyclerView.layoutParams = params
    }

    private fun getListNestedScrollView(): ListNestedScrollView? {
        var parent: ViewParent? = parent
        // Walks up the parent chain and returns the first ListNestedScrollView, or null when there
        // is none.
        while (parent != null) {
            if (parent is ListNestedScrollView) {
                return parent
            }
            parent = parent.getParent()
        }
        return null
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        recyclerView.setItemViewCacheSize(0)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.onSlidingListeners += object : OnSlidingListener {
            override fun onSliding(x: Int, y: Int) {
                // A null header fails the Slidable check and is skipped; only x is applied, so the
                // header follows horizontal sliding only.
                titleView.let {
                    if (it is Slidable) {
                        it.getSlidingView()?.scrollTo(x, 0)
                        it.onSliding(x)
                    }
                }
            }
        }
        addView(recyclerView)
        // The ancestor is looked up after the first layout, once the view sits in its parent
        // chain.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                recyclerView.listNestedScrollView =
                        getListNestedScrollView()
            }
        })
    }

    fun scrollToLeft() {
        recyclerView.scrollToLeft()
    }

    fun scrollToRight() {
        recyclerView.scrollToRight()
    }

    fun setAdapter(adapter: ListAdapter<*>?) {
        recyclerView.adapter = adapter
    }
}
