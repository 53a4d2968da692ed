/*
 * Adapter that shows header views before the data rows and footer views after them, splitting
 * adapter positions into three ranges. Header and footer views are kept in sparse arrays keyed by
 * their view type, so getItemViewType returns that key and onCreateViewHolder looks it up to reuse
 * the stored view; every other type goes to the subclass's onCreateView. Data positions are
 * shifted by the header count before subclass callbacks. Binding stores each data row's index in
 * its tag, which the shared click listener reads back.
 */
package com.evtanix.android.component.listview

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import unnamed.ScrollContainer
import unnamed.Slidable

/**
 * RecyclerView adapter with support for header and footer views.
 */
abstract class ListAdapter<T : ListItemViewHolder> : RecyclerView.Adapter<T>() {

    companion object {
        /**
         * Header keys start here and footer keys at 200000; a data view type that equals a stored
         * key makes onCreateViewHolder use that header or footer view instead.
         */
        const val BASE_ITEM_TYPE_HEADER = 100000
        const val BASE_ITEM_TYPE_FOOTER = 200000
    }

    var onItemClickListener: OnItemClickListener? = null

    /**
     * Set only on data rows; the tag it reads is the data index written in onBindViewHolder, not
     * the adapter position.
     */
    private val mOnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            onItemClickListener?.let {
                it.onItemClick(v?.tag as Int)
            }
        }
    }


    abstract fun getDataCount(): Int
    abstract fun onCreateView(parent: ViewGroup?, viewType: Int): View
    abstract fun onCreateViewHolder(convertView: View, viewType: Int): T
    abstract fun onBindViewHolder(parent: ViewGroup?,
            holder: T?, position: Int)

    private val mHeaderViews = SparseArray<View>()
    private val mFooterViews = SparseArray<View>()

    private val mFooterViewCount: Int
        get() {
            return mFooterViews.size()
        }

    private val mHeaderViewCount: Int
        get() {
            return mHeaderViews.size()
        }

    /**
     * With 2 headers and 5 data items, positions 0-1 are headers, 2-6 data and 7 onward footers.
     */
    private val isFooterViewPos: (position: Int) -> Boolean = { position ->
        mHeaderViewCount + getDataCount() <= position
    }

    private val isHeaderViewPos: (position: Int) -> Boolean = {
        mHeaderViewCount > it
    }


    fun addFooterView(footerView: View?) {
        // SparseArray keeps keys sorted, so the last key is the largest; with keys 200000 and
        // 200003 the next type is 4, giving key 200004.
        addFooterView(footerView, if (mFooterViewCount == 0) 0
            else mFooterViews.keyAt(mFooterViewCount - 1) - BASE_ITEM_TYPE_FOOTER + 1)
    }

    fun addHeaderView(headerView: View?) {
        // Uses the current header count as the type offset.
        addHeaderView(headerView, mHeaderViewCount)
    }

    fun addFooterView(footerView: View?, type: Int) {
        if (footerView != null) {
            // put replaces any footer already stored under the same key.
            mFooterViews.put(BASE_ITEM_TYPE_FOOTER + type, footerView)
        }
    }

    open fun onCreateHeaderOrFooterViewHolder(convertView: View, viewType: Int): T {
        return onCreateViewHolder(convertView, viewType)
    }

    open fun onBindHeaderOrFooterViewHolder(parent: ViewGroup?,
            holder: T?, type: Int) {

    }

    fun addHeaderView(headerView: View?, type: Int) {
        if (headerView != null) {
            mHeaderViews.put(BASE_ITEM_TYPE_HEADER + type, headerView)
        }
    }

    fun removeAllFooterView() {
        mFooterViews.clear()
    }

    /**
     * Takes the full key including BASE_ITEM_TYPE_FOOTER, not the offset passed to addFooterView.
     */
    fun removeFooterView(key: Int) {
        mFooterViews.delete(key)
    }

    open fun getDataViewType(position: Int): Int {
        // The default RecyclerView implementation returns 0 for every data row.
        return super.getItemViewType(position)
    }

    final override fun getItemViewType(position: Int): Int {
        var type: Int
        when {
            // keyAt indexes sorted keys, so headers appear in ascending type order, not insertion
            // order.
            isHeaderViewPos(position) -> type = mHeaderViews.keyAt(position)
            // Footer index is position minus headers and data: position 7 with 2 headers and 5
            // items gives index 0.
            isFooterViewPos(position) -> type = mFooterViews.keyAt(
                position - mHeaderViewCount - getDataCount())
            else -> type = getDataViewType(position - mHeaderViewCount)
        }
        return type
    }

    /**
     * Acts only when the item view is Slidable and the holder's parent is a ScrollContainer; the
     * scrolled X is truncated to Int.
     */
    private fun updateSlidingPosition(holder: T?) {
        val itemView = holder?.itemView
        if (itemView is Slidable) {
            val parent = holder?.parent
            if (parent is ScrollContainer) {
                val scrolledX = parent.getScrolledX()
                if (scrolledX != null) {
                    val sX = scrolledX.toInt()
                    itemView.slidingView?.scrollTo(sX, 0)
                }
            }
        }
    }

    final override fun onBindViewHolder(holder: T, position: Int) {
        var type: Int? = null
        when {
            isHeaderViewPos(position) -> type = mHeaderViews.keyAt(position)
            isFooterViewPos(position) -> type = mFooterViews.keyAt(
                position - mHeaderViewCount - getDataCount())
            else -> holder?.itemView?.tag = position - mHeaderViewCount
        }
        updateSlidingPosition(holder)
        // Header and footer binding receives the view-type key; data binding receives the index
        // with headers removed.
        if (type != null) {
            onBindHeaderOrFooterViewHolder(holder?.parent, holder, type)
        } else {
            (onBindViewHolder(holder?.parent, holder, position - mHeaderViewCount))
        }

    }

    final override fun getItemCount(): Int {
        return getDataCount() + mFooterViewCount + mHeaderViewCount
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T {

        val itemView: View

        when {
            mHeaderViews.get(viewType) != null -> itemView = mHeaderViews.get(viewType)
            mFooterViews.get(viewType) != null -> itemView = mFooterViews.get(viewType)
            else -> itemView = onCreateView(parent, viewType)
        }

        val holder:T
        // Only data rows get the click listener.
        if (mHeaderViews.get(viewType) != null || mFooterViews.get(viewType) != null) {
            holder = onCreateHeaderOrFooterViewHolder(itemView, viewType)
        } else {
            itemView.setOnClickListener(mOnClickListener)
            holder = onCreateViewHolder(itemView, viewType)
        }
        // Binding relies on this parent, both for the bind callbacks and for the sliding offset.
        holder.parent = parent
        return holder
    }


}
