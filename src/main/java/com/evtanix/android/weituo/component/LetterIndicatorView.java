/*
 * Draws a vertical column of letters, one per equal-height row, and turns touches on it into row
 * callbacks. onFinishInflate reads the text size, colours and letter array from resources and
 * builds the shared Paint. onDraw splits the padded height among the letters and stores that row
 * height in mItemHeight. getClickedItemIndex then uses mItemHeight to map a touch point to a row.
 * onTouchEvent records the row pressed at DOWN, highlights it on the next draw, reports each new
 * row entered while dragging, and clears that state on UP or CANCEL.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * A-Z首字母索引
 * 
 */
public class LetterIndicatorView extends View {

    public LetterIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LetterIndicatorView(Context context) {
        super(context);
    }

    /**
     * 画笔
     */
    public Paint mPaint;
    /**
     * 数据
     */
    public String[] mLetter;
    /**
     * 分割项点击监听器
     */
    public OnItemLetterClickListener mOnItemLetterClickListener;
    /**
     * 字体大小
     */
    public float mTextSize;
    /**
     * 字体颜色
     */
    public int mTextColor;

    /**
     * 按下时分割项索引
     */
    public int mItemIndexWhenActionDown = -1;

    /**
     * 点击时选中颜色
     */
    public int mClickedColor;

    /**
     * 是否画边框
     */
    public boolean mDrawBorder;

    /**
     * 分割项高度
     */
    public float mItemHeight;

    /**
     * Set only when DOWN lands on a row. MOVE events are ignored until it is set, and UP or CANCEL
     * clears it again.
     */
    public boolean isPressed = false;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Text settings are read here rather than in the constructors, so mPaint exists only after
        // inflation. setTextColor and setTextSize dereference mPaint and therefore need this to
        // have run first.
        mTextSize = getResources().getDimension(R.dimen.weituo_font_size_medium);
        mTextColor = ThemeManager.getColor(getContext(), R.color.letter_index_color);
        mClickedColor = ThemeManager.getColor(getContext(), R.color.firstpage_node_pressed_bg);
        mLetter = getResources().getStringArray(R.array.letter_array);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
    }

    /**
     * 返回FontHeight
     */
    private float getFontHeight() {
        // ascent is negative, so the difference is the full line height from the top of the
        // tallest glyph to the bottom of the lowest.
        return mPaint.descent() - mPaint.ascent();
    }

    /**
     * call this method if you want the indicator view draw border
     * 
     */
    public void setDrawBorder(boolean draw) {
        mDrawBorder = draw;
    }

    /**
     * query this indicator view need draw border or not
     */
    public boolean needDrawBorder() {
        return mDrawBorder;
    }

    /**
     * 计算文字宽度
     * 
     * @param text 文字
     */
    private float getTextWidth(String text) {

        return mPaint.measureText(text);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (null != mLetter && mLetter.length > 0) {
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            int itemCount = mLetter.length;
            int width = getWidth();
            int height = getHeight();
            if (needDrawBorder()) {
                // The border follows the view bounds and ignores padding. The stroke width is
                // restored afterwards because the same paint then draws the letters.
                Rect r = new Rect(0, 0, width, height);
                float strokeWidth = mPaint.getStrokeWidth();
                mPaint.setStrokeWidth(2.5f);
                canvas.drawRect(r, mPaint);
                mPaint.setStrokeWidth(strokeWidth);
            }
            int paddedWidth = width - paddingLeft - paddingRight;
            // Integer division drops the remainder. For example, height 520, padding 10 top and 10
            // bottom and 26 letters give 500 / 26 = 19, which leaves 6 unused pixels below the
            // last row.
            int paddedHeight = (height - paddingTop - paddingBottom) / itemCount;
            // Kept for getClickedItemIndex, so hit testing always uses the row height from the
            // most recent draw.
            mItemHeight = paddedHeight;
            //drawing
            drawLetter(mPaint, paddedHeight, paddedWidth, canvas);
        }
    }

    private void drawLetter(Paint paint, int paddedHeight, int paddedWidth, Canvas canvas) {
        if (null != paint && null != mLetter && mLetter.length > 0) {
            // The division by 1 has no effect. The offset is the space left in one item after the
            // font height is taken out.
            float letterVerticalOffset = (paddedHeight - getFontHeight()) / (float) 1;
            // Adding the offset cancels the font height, so the first baseline is paddingTop +
            // paddedHeight. With paddingTop 10 and rows of 19, the baselines fall at 29, 48, 67
            // and so on, which puts each letter at the bottom of its row.
            float baseline = getPaddingTop() + getFontHeight() + letterVerticalOffset;
            int itemCount = mLetter.length;
            float horizonatalOffset = -1;
            for (int i = 0; i < itemCount; i++) {
                // The pressed row is filled only while the view is clickable and a touch is
                // holding a row. The fill is drawn before the letter so that the letter stays on
                // top.
                if (isClickable() && -1 != mItemIndexWhenActionDown && i == mItemIndexWhenActionDown) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(mClickedColor);
                    // The fill is shifted down by half the spare space in a row. With rows of 19
                    // and a font height of 15, row 2 starts at 10 + 38 + 2 = 50 and ends at 69.
                    float top = getPaddingTop() + (i * paddedHeight) + (letterVerticalOffset / 2);
                    float bottom = top + paddedHeight;
                    RectF rectF = new RectF(1.5f, top, getWidth() - 1.5f, bottom);
                    canvas.drawRect(rectF, paint);
                }
                // The x position is measured once, from the first letter's width. Every later
                // letter reuses that x.
                if (-1 == horizonatalOffset) {
                    horizonatalOffset = (paddedWidth - getTextWidth(mLetter[i])) / (float) 2;
                }

                // The style and colour are reset on every pass because the highlight branch
                // switches the shared paint to a filled clicked colour.
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(mTextColor);
                canvas.drawText(mLetter[i], horizonatalOffset, baseline, paint);
                baseline += paddedHeight;
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // DOWN itself never calls the listener. It only records the row so that a later
                // MOVE or UP can compare against it.
                mItemIndexWhenActionDown = getClickedItemIndex(event.getX(), event.getY());
                if(mItemIndexWhenActionDown != -1){
                    isPressed = true;
                    invalidate();  
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int index = getClickedItemIndex(event.getX(), event.getY());
                // The listener fires only when the finger enters a row other than the last one
                // recorded. Sliding within one row therefore reports nothing more.
                if(isPressed && index != -1 && index != mItemIndexWhenActionDown){
                    mItemIndexWhenActionDown = index;
                    if (mOnItemLetterClickListener != null && null != mLetter && mLetter.length > 0) {
                        mOnItemLetterClickListener.onItemLetterClick(index, mLetter[index]);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                index = getClickedItemIndex(event.getX(), event.getY());
                // On release the listener fires only if the finger is still on the row pressed at
                // DOWN. A row already reported during a drag is reported again here. CANCEL resets
                // the same state as UP without reporting a row.
                if (action == MotionEvent.ACTION_UP && isPressed && index != -1 && index == mItemIndexWhenActionDown) {
                    if (mOnItemLetterClickListener != null && null != mLetter && mLetter.length > 0) {
                        mOnItemLetterClickListener.onItemLetterClick(index, mLetter[index]);
                    }
                }
                isPressed = false;
                mItemIndexWhenActionDown = -1;
                invalidate();
            default:
                break;
        }
        // The view consumes every event, so it keeps receiving the MOVE, UP and CANCEL events of a
        // gesture it started.
        return true;
    }

    /**
     * 获取点击Item索引
     * 
     * @param x
     * @param y
     */
    private int getClickedItemIndex(float x, float y) {
        //解析坐标
        if (null != mLetter && mLetter.length > 0) {
            int itemCount = mLetter.length;
            for (int i = 0; i < itemCount; i++) {
                // Rows are laid out from mItemHeight as set by onDraw. Before the first draw that
                // height is 0, so no row has any height except the last, which spans only the
                // bottom padding.
                float top = getPaddingTop() + i * mItemHeight;
                float bottom = top + mItemHeight;
                // Only the last row is stretched, to cover the bottom padding. The remainder lost
                // to integer division in onDraw stays inside that stretched range.
                if(i == (itemCount - 1)){
                    bottom += getPaddingBottom();//最后一项check padding bottom
                }
                // The x test is strict, so a touch on the left or right edge column is treated as
                // outside every row.
                if (x > 0 && x < getWidth() && y >= top && y < bottom) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setData(String[] letters) {
        mLetter = letters;
        // postInvalidate may be called from any thread, and the next draw recomputes mItemHeight
        // for the new letter count.
        postInvalidate();
    }

    public void setOnItemLetterClickListener(OnItemLetterClickListener listener) {
        mOnItemLetterClickListener = listener;
    }

    public void setTextColor(int color) {
        mTextColor = color;
        mPaint.setColor(mTextColor);
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
        mPaint.setTextSize(mTextSize);
    }

    public interface OnItemLetterClickListener {
        void onItemLetterClick(int position, String letter);
    }

}
