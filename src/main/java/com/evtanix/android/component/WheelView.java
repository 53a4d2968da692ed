/*
 * The wheel's state is an item index plus a pixel offset. scrollBy adds drag or fling movement to
 * scrollOffset, and whenever the offset passes a whole item height it moves currentItem by that
 * many items and subtracts them. Flings and settling both run through the Scroller, and
 * computeScroll feeds its movement back into scrollBy as deltas from lastScrollerY. When the
 * scroller ends, or a touch lifts while no scroller is running, settle snaps the offset to an
 * item. onDraw places the rows around the center from the index and the offset.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import unnamed.ListWheelAdapter;

/**
 * A vertical picker wheel: {@link #setVisibleItems visibleItems} rows of text with the current item
 * in the middle row (drawn darker, between two lines). Drag or fling to turn it; on release it
 * settles on the nearest item. With {@link #setCyclic cyclic} the items repeat endlessly.
 */
public class WheelView extends View {

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * Duration in milliseconds of the snap animation started by settle.
     */
    private static final int SETTLE_DURATION = 300;

    private ListWheelAdapter adapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic;
    private float textSize;
    private int textColor = 0xFF999999;
    private int selectedTextColor = 0xFF323232;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    /**
     * Not final because setInterpolator replaces it.
     */
    private Scroller scroller;
    /** Offset of the wheel from the current item, in pixels (positive = dragged down). */
    private float scrollOffset;
    /**
     * Last Scroller y already applied, so computeScroll passes only the new movement to scrollBy.
     */
    private int lastScrollerY;
    private OnWheelChangedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 18 scaled pixels, so the default follows the user's font scale; each row is twice this
        // height.
        textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#FFDDDDDD"));
        // At least one pixel wide, even on low-density screens.
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling or settle so the finger takes over.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous position minus the current one, so it is negated:
                // dragging down gives a positive offset.
                scrollBy(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling starts at y 0 with bounds of plus and minus Integer.MAX_VALUE, so only
                // the velocity limits it; item ends are handled in scrollBy.
                lastScrollerY = 0;
                int max = 0x7FFFFFFF;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setAdapter(ListWheelAdapter adapter) {
        this.adapter = adapter;
        scrollOffset = 0;
        // Clamps the index to the new adapter; an empty adapter gives 0, and no change listener is
        // called here.
        if (currentItem >= itemCount()) {
            currentItem = Math.max(0, itemCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public ListWheelAdapter getAdapter() {
        return adapter;
    }

    public void setTextSize(float px) {
        textSize = px;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int normal, int selected) {
        textColor = normal;
        selectedTextColor = selected;
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(getContext(), interpolator);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setVisibleItems(int count) {
        // Forced odd so that a middle row exists: 4 becomes 5, 6 becomes 7, and 0 or negative
        // counts end at 1.
        visibleItems = Math.max(1, count | 1);
        requestLayout();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        // Out-of-range indexes are ignored unless the wheel is cyclic, where they wrap: with 10
        // items, -1 becomes 9 and 12 becomes 2.
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        // The listener fires only on a real change, and before the offset is reset.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            if (listener != null) {
                listener.onChanged(this, old, index);
            }
        }
        // An outside call always drops any partial offset, so the wheel jumps straight to the
        // item.
        scrollOffset = 0;
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.size();
    }

    private int itemHeight() {
        // Twice the text size, truncated; for example, 18 sp at scale 3 gives 54 px text and a 108
        // px row.
        return (int) (textSize * 2);
    }

    private void scrollBy(float dy) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        scrollOffset += dy;
        int h = itemHeight();
        // Division truncates toward zero, giving the whole items passed in either direction; for
        // example, an offset of 250 with a row of 108 gives 2 steps and leaves 34.
        int steps = (int) (scrollOffset / h);
        if (steps != 0) {
            // A positive offset (dragged down) brings earlier items to the middle, so the index
            // goes down.
            int target = currentItem - steps;
            if (!cyclic) {
                // Without cyclic, the target is clamped to the first or last item.
                if (target < 0) {
                    steps = currentItem;
                    target = 0;
                    scrollOffset = Math.min(scrollOffset, h / 2f);
                } else if (target >= count) {
                    steps = currentItem - (count - 1);
                    target = count - 1;
                    scrollOffset = Math.max(scrollOffset, -h / 2f);
                }
            }
            scrollOffset -= steps * h;
            // setCurrentItem zeroes scrollOffset, so the remainder is saved and put back to keep
            // the drag continuous.
            float keep = scrollOffset;
            setCurrentItem(target);
            scrollOffset = keep;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored while the wheel is disabled or empty.
        if (!isEnabled() || itemCount() == 0) {
            return true;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // The detector runs first, so a fling on ACTION_UP has already started the scroller and
        // computeScroll settles when it ends; a plain drag settles here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    private void settle() {
        int h = itemHeight();
        // Offsets under a pixel are simply cleared, which also ends the loop between settle and
        // computeScroll.
        if (Math.abs(scrollOffset) < 1) {
            scrollOffset = 0;
            invalidate();
            return;
        }
        // Snaps to the nearer item; for example, with a 108 px row an offset of 60 scrolls 48 more
        // to a full row, which scrollBy turns into the next index, and -30 scrolls back 30 to 0.
        int target = scrollOffset > h / 2f ? h : (scrollOffset < -h / 2f ? -h : 0);
        lastScrollerY = 0;
        // The cast to int truncates the distance, so a fraction of a pixel can remain; the
        // under-one-pixel case clears it on the next settle.
        scroller.startScroll(0, 0, 0, (int) (target - scrollOffset), SETTLE_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Scroller positions count from 0, so only the difference since the last frame is
            // applied.
            scrollBy(y - lastScrollerY);
            lastScrollerY = y;
            if (scroller.isFinished()) {
                // Settling again after every finished scroll puts both flings and partial settles
                // onto an item.
                settle();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred width is four text sizes plus padding, and preferred height is one row per
        // visible item plus padding; resolveSize lets the parent's spec limit both.
        int width = resolveSize((int) (textSize * 4) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemCount();
        int h = itemHeight();
        // Centered in the whole view; padding is not used when drawing.
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float top = centerY - h / 2f;
        // The two lines bound the middle row and are drawn even when there are no items.
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + h, getWidth(), top + h, linePaint);
        if (count == 0) {
            return;
        }
        textPaint.setTextSize(textSize);
        // One extra row on each side, so rows scrolling in at the edges are drawn; for example, 5
        // visible items draw positions -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                // Cyclic wheels wrap neighbor indexes, so item 0 shows below the last item.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * h + scrollOffset;
            // The highlighted row is whichever lies within half a row of the center, so the color
            // follows the drag before currentItem changes.
            boolean selected = Math.abs(y - centerY) < h / 2f;
            textPaint.setColor(selected ? selectedTextColor : textColor);
            // Shifts the baseline by half of ascent plus descent so the text is centered
            // vertically on y.
            float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, centerX, baseline, textPaint);
        }
    }
}
