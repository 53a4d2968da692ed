/*
 * Separates vertical list rows with one-pixel lines. getItemOffsets reserves a 1px gap below every
 * adapter item except the last, and onDraw paints a line into those gaps from the children's
 * laid-out positions. Colors are read from ThemeManager on every draw pass, so a theme change
 * shows on the next redraw. When mLeftPadding is nonzero, each divider is indented and the strip
 * to its left is filled with the global background color.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    public Context mContext;
    //padding
    public int mLeftPadding = 0;
    //绘制空白范围背景
    public Paint mBgPaint;

    public RecyclerViewDivider(Context context) {
        this.mContext = context;
    }
    /**
     * leftPadding indents every divider except the one under the last visible child, and turns on
     * the background-colored strip.
     */
    public RecyclerViewDivider(Context context, int leftPadding) {
        this.mContext = context;
        this.mLeftPadding = leftPadding;
    }
    /**
     * 获取分割线尺寸
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        //获取当前项在所有列表项的位置，除了最后一项，其它都加上底部的分割线
        if (parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {
            // The y value that onDraw uses, child.getBottom() + bottomMargin, is the top edge of
            // this 1px gap.
            outRect.bottom = 1;
        }

    }

    /**
     * 绘制分割线
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        // Rebuilt on each pass, so the color switch for the last visible child does not carry into
        // the next frame.
        Paint paint = new Paint();
        paint.setColor(ThemeManager.getColor(mContext, com.evtanix.plat.android.R.color.hxui_common_color_divider));
        paint.setStrokeWidth(1);
        if(mLeftPadding != 0){
            mBgPaint = new Paint();
            mBgPaint.setColor(ThemeManager.getColor(mContext, com.evtanix.plat.android.R.color.global_bg));
            mBgPaint.setStrokeWidth(1);
        }
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            if(i + 1 < childSize) {
                // Both this child and the next visible one must be ViewGroups; otherwise no line
                // is drawn under this child. Here i counts children on screen, not adapter
                // positions.
                if ((parent.getChildAt(i + 1) instanceof ViewGroup) && child instanceof ViewGroup) {//是viewgroup的子类，任何用LinearLayout包裹的布局都可以进来
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                    final int top = child.getBottom() + layoutParams.bottomMargin;
                    // Example: list paddingLeft 0, mLeftPadding 48 and child paddingLeft 16 give a
                    // line from x=64 to right.
                    final float startX = left + mLeftPadding + child.getPaddingLeft();
                    final float startY = top;
                    final float endX = right;
                    final float endY = top;
                    c.drawLine(startX, startY, endX, endY, paint);
                    if(mLeftPadding != 0){
                        // The strip runs from x=0, so it also covers the list's own left padding,
                        // up to where the divider starts (64 in the example).
                        final float bgStartX = 0;
                        final float bgStartY = top;
                        final float bgEndX = left + mLeftPadding + child.getPaddingLeft();
                        final float bgEndY = top;
                        c.drawLine(bgStartX, bgStartY, bgEndX , bgEndY, mBgPaint);
                    }
                }
            } else {
                // The last visible child gets a line in the global background color with no
                // mLeftPadding indent, and break ends the loop.
                paint.setColor(ThemeManager.getColor(mContext, com.evtanix.plat.android.R.color.hxui_common_color_bg_global));
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + layoutParams.bottomMargin;
                final float startX = left + child.getPaddingLeft();
                final float startY = top;
                final float endX = right;
                final float endY = top;
                c.drawLine(startX, startY, endX, endY, paint);
                break;
            }
        }
    }

}
