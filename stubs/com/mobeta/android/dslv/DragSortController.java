// Stand-in for the drag-sort list library's DragSortController (com.mobeta.android.dslv, served by no registry):
// says where a drag of a DragSortListView row starts (a handle view, or a long press when there is none) and
// makes the floating image of the dragged row.
package com.mobeta.android.dslv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class DragSortController implements DragSortListView.FloatViewManager {

    /** Drag starts when the finger goes down on the handle. */
    public static final int ON_DOWN = 0;
    /** Drag starts on a long press of the row. */
    public static final int ON_LONG_PRESS = 2;

    public static final int FLING_REMOVE = 1;

    private final DragSortListView mDslv;

    private final int mDragHandleId;

    private final int mDragInitMode;

    private boolean mRemoveEnabled = false;

    private Bitmap mFloatBitmap;

    public DragSortController(DragSortListView dslv, int dragHandleId, int dragInitMode, int removeMode) {
        mDslv = dslv;
        mDragHandleId = dragHandleId;
        mDragInitMode = dragInitMode;
    }

    /** Removing rows by the remove gesture; this stand-in has no remove gesture, rows are removed by the app. */
    public void setRemoveEnabled(boolean enabled) {
        mRemoveEnabled = enabled;
    }

    int getDragHandleId() {
        return mDragHandleId;
    }

    int getDragInitMode() {
        return mDragInitMode;
    }

    /** An image of the row at list position {@code position}, on the list's float-view background. */
    @Override
    public View onCreateFloatView(int position) {
        View row = mDslv.getChildAt(position - mDslv.getFirstVisiblePosition());
        if (row == null || row.getWidth() <= 0 || row.getHeight() <= 0) {
            return null;
        }
        row.setPressed(false);
        mFloatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(mFloatBitmap));
        ImageView image = new ImageView(mDslv.getContext());
        int backgroundRes = mDslv.getFloatViewBackgroundRes();
        if (backgroundRes != 0) {
            image.setBackgroundResource(backgroundRes);
        }
        image.setPadding(0, 0, 0, 0);
        image.setImageBitmap(mFloatBitmap);
        image.setLayoutParams(new ViewGroup.LayoutParams(row.getWidth(), row.getHeight()));
        return image;
    }

    @Override
    public void onDragFloatView(View floatView, Point location, Point touch) {
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        if (floatView instanceof ImageView) {
            ((ImageView) floatView).setImageDrawable(null);
        }
        if (mFloatBitmap != null) {
            mFloatBitmap.recycle();
            mFloatBitmap = null;
        }
    }
}
