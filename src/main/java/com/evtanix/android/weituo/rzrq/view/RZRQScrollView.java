/*
 * A scroll view that tells a listener whether its vertical scroll offset has reached an anchor
 * view, so a caller can show or hide a list header. setOnShowListHeaderListener supplies the
 * anchor and the listener. On a scroll change, the anchor's offset inside the scrolled content is
 * cached in mListTop and compared with the new offset.
 */
package com.evtanix.android.weituo.rzrq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.evtanix.android.view.EmbedListScrollView;

public class RZRQScrollView extends EmbedListScrollView {

    public OnShowListHeaderListener mOnShowListHeaderListener;
    public ViewGroup mAnchorView;
    public int mListTop = 0;

    public RZRQScrollView(Context context) {
        super(context);
    }

    public RZRQScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RZRQScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds the getTop() of the layout and of each ancestor until the parent is this scroll view,
     * which gives the layout's offset in the content. Returns 0 while no anchor is set.
     */
    private int getTop(ViewGroup layout) {
        int top = 0;
        if (mAnchorView != null) {
            top += layout.getTop();
            if (!(layout.getParent() instanceof RZRQScrollView)) {
                top += getTop((ViewGroup) layout.getParent());
            }
        }
        return top;
    }

    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        // A value of 0 means the offset is not yet measured, so it is measured on the first scroll
        // after layout. For example, an anchor at 40 inside a child at 300 gives 340, and the
        // header shows from offset 340 on.
        if (mListTop == 0) {
            mListTop = getTop(mAnchorView);
        }
        if (top >= mListTop) {
            if (mOnShowListHeaderListener != null) {
                mOnShowListHeaderListener.onShowListHeader(true);
            }
        } else {
            if (mOnShowListHeaderListener != null) {
                mOnShowListHeaderListener.onShowListHeader(false);
            }
        }
    }

    public void setOnShowListHeaderListener(ViewGroup anchorView, OnShowListHeaderListener listener) {
        mAnchorView = anchorView;
        mOnShowListHeaderListener = listener;
    }

    public interface OnShowListHeaderListener {
        void onShowListHeader(boolean isShow);
    }
}
