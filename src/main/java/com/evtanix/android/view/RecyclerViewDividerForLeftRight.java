/*
 * Sets horizontal spacing between items. The first adapter item gets a left inset, the last may
 * get its own right inset, and every item otherwise gets a uniform right inset. A space field of 0
 * means the default dimension, so zero spacing cannot be chosen through these fields. The setters
 * only store values, which are read the next time offsets are requested.
 */
package com.evtanix.android.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.plat.android.HexinApplication;

public class RecyclerViewDividerForLeftRight extends RecyclerView.ItemDecoration {

    /**
     * 每个item右边的分隔空间的距离
     */
    public int mRightSpace = 0;

    /**
     * 每个item左边的分隔空间的距离
     */
    public int mLeftSpace = 0;

    /**
     * 第一个view的左边没有空间
     */
    public boolean mFirstViewLeftNoSpace = false;

    /**
     * 最后一个view的右边的空间
     */
    public int mLastViewRightSpace = 0;

    /**
     * With mFirstViewLeftNoSpace set, the first item's left inset stays as super set it.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // 第一个Item 的左边距是 mLeftSpace
        if (!mFirstViewLeftNoSpace && parent.getChildAdapterPosition(view) == 0) {
            // 如果没有设置，使用默认值
            outRect.left = mLeftSpace == 0
                    ? HexinApplication.getHxApplication().getResources().getDimensionPixelOffset(com.evtanix.plat.android.R.dimen.dp_13)
                    : mLeftSpace;
        }
        // 最后一个 item 在 mLastViewRightSpace 不为0时使用它作为右边距，其它 item 的右边距是 mRightSpace
        if (mLastViewRightSpace != 0 && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            // The adapter is queried only when mLastViewRightSpace is nonzero; otherwise the last
            // item falls through to mRightSpace like every other item.
            outRect.right = mLastViewRightSpace;

        } else {
            // Example: mRightSpace 0 gives dp_10, and mRightSpace 20 gives 20px.
            outRect.right = mRightSpace == 0
                    ? HexinApplication.getHxApplication().getResources().getDimensionPixelOffset(com.chad.library.R.dimen.dp_10)
                    : mRightSpace;
        }

    }

    public void setmRightSpace(int mRightSpace) {
        this.mRightSpace = mRightSpace;
    }

    public void setmLeftSpace(int mLeftSpace) {
        this.mLeftSpace = mLeftSpace;
    }

    public void setmFirstViewLeftNoSpace(boolean mFirstViewLeftNoSpace) {
        this.mFirstViewLeftNoSpace = mFirstViewLeftNoSpace;
    }

    public void setmLastViewRightSpace(int mLastViewRightSpace) {
        this.mLastViewRightSpace = mLastViewRightSpace;
    }
}
