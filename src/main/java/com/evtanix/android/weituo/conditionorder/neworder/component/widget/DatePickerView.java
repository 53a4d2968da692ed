/*
 * Draws a list of strings as a vertical wheel, with the item at mCurrentSelected in the middle.
 * onTouchEvent adds finger movement to mMoveLen. Once that offset passes half a row, the selection
 * moves one step and the offset shifts back by one row, so the drawing stays continuous. onDraw
 * uses the offset to place, size and fade each row. On release or cancel, doUp resets the offset
 * to zero and reports the selected string; with looping on, indices wrap around the list ends.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：文字竖直排列，中间一项为选中项；上下拖动切换，松手后对齐到选中项并回调
 */
public class DatePickerView extends View {

    /**
     * 同时显示的条目数，选中项居中
     */
    public static final int VISIBLE_COUNT = 5;

    public interface OnSelectListener {
        void onSelect(String text);
    }

    /**
     * One paint is shared by all rows, so onDraw resets its size, color and alpha for each row.
     */
    public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public List<String> mDataList = new ArrayList<String>();
    public int mCurrentSelected;
    /**
     * When false, rows past either end are not drawn and dragging stops at the first and last
     * item.
     */
    public boolean mIsLoop = true;
    /**
     * 手指拖动产生的偏移，向下为正
     */
    public float mMoveLen;
    public float mLastDownY;
    public OnSelectListener mSelectListener;

    public DatePickerView(Context context) {
        super(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mSelectListener = listener;
    }

    public void setIsLoop(boolean isLoop) {
        mIsLoop = isLoop;
    }

    public void setData(List<String> dataList) {
        // A null list becomes an empty one. Otherwise the given list itself is kept. The selection
        // resets to the first item without calling the listener.
        mDataList = dataList == null ? new ArrayList<String>() : dataList;
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    /**
     * 选中与text相同的一项，列表中没有时不变
     */
    public void setSelected(String text) {
        // indexOf matches with equals, so the first of any duplicate strings is selected.
        int index = mDataList.indexOf(text);
        if (index >= 0) {
            mCurrentSelected = index;
            mMoveLen = 0;
            invalidate();
        }
    }

    /**
     * 停止拖动：对齐到当前选中项并回调选中内容
     */
    public void doUp() {
        mMoveLen = 0;
        invalidate();
        if (mSelectListener != null && !mDataList.isEmpty()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    private float getItemHeight() {
        // The height is split into VISIBLE_COUNT rows, so a 500px view gives 100px per row.
        return getHeight() / (float) VISIBLE_COUNT;
    }

    /**
     * step为-1选上一项，1选下一项；不循环时到两端不再移动，返回是否移动了
     */
    private boolean moveSelected(int step) {
        int size = mDataList.size();
        int next = mCurrentSelected + step;
        if (next < 0 || next >= size) {
            if (!mIsLoop || size == 0) {
                return false;
            }
            // A single step wraps around: with 12 items, stepping -1 from 0 gives (-1+12)%12 = 11.
            next = (next + size) % size;
        }
        mCurrentSelected = next;
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mDataList.size();
        if (size == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int half = VISIBLE_COUNT / 2;
        // One extra row is drawn beyond the visible ones on each side (i from -3 to 3 for five
        // rows), so a row sliding in during a drag is already painted.
        for (int i = -half - 1; i <= half + 1; i++) {
            int index = mCurrentSelected + i;
            if (index < 0 || index >= size) {
                if (!mIsLoop) {
                    continue;
                }
                // The double modulo keeps the index non-negative: with 4 items, -3 gives
                // ((-3%4)+4)%4 = 1.
                index = ((index % size) + size) % size;
            }
            float y = centerY + i * itemHeight + mMoveLen;
            // 离中心越远字越小、越淡
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (itemHeight * (half + 1)));
            mPaint.setTextSize(itemHeight * (0.4f + 0.2f * scale));
            mPaint.setColor(color);
            mPaint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting the midpoint of top and bottom centers the glyphs vertically on y.
            float baseline = y - (fm.top + fm.bottom) / 2f;
            canvas.drawText(mDataList.get(index), x, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float itemHeight = getItemHeight();
                // Only the movement since the last event is added, so dragging down increases
                // mMoveLen.
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // 拖过半项就切换选中项，偏移同步减去一项的高度
                while (itemHeight > 0 && mMoveLen > itemHeight / 2) {
                    if (!moveSelected(-1)) {
                        // At an end of a non-looping list, the offset is held at half a row so the
                        // list cannot be pulled further.
                        mMoveLen = itemHeight / 2;
                        break;
                    }
                    mMoveLen -= itemHeight;
                }
                while (itemHeight > 0 && mMoveLen < -itemHeight / 2) {
                    if (!moveSelected(1)) {
                        mMoveLen = -itemHeight / 2;
                        break;
                    }
                    mMoveLen += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                doUp();
                break;
            default:
                break;
        }
        // Returning true claims the whole gesture, so the move and up events that follow the down
        // reach this view.
        return true;
    }
}
