/*
 * Draws one row of name/value items from a CurveColorTextModel as a plain Android view over a
 * themed background. Paddings, cell gap and text size come from dimension resources in
 * onFinishInflate, which also creates the paint. Until that runs, onDrawText draws nothing.
 * onMeasure keeps the parent's width but fixes the height to one text row plus paddings, and
 * mNeedDraw can turn drawing off.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.curve.data.CurveColorTextModel;
import com.evtanix.lib.hxui.R;

import java.util.Iterator;
import java.util.List;

import unnamed.ColorTextItem;
import unnamed.TechNameUtils;
import unnamed.ThemeAttrUtils;

public class CurveColorView extends View implements CurveUnit.CursorListener{
    public CurveColorView(Context context) {
        super(context);
    }


    public CurveColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurveColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCursorVisible(boolean visible) {

    }

    /**
     * With the model dropped, the next draw paints only the background.
     */
    public void clearData() {
        mTextViewModel = null;
        invalidate();
    }

    public List<ColorTextItem> getListItem() {
        if (mTextViewModel != null) {
            return mTextViewModel.getItemList();
        }
        return null;
    }

    /**
     * Returns the model for the component.
     */
    public CurveColorTextModel getTextViewModel() {
        return mTextViewModel;
    }

    public void setTextViewModel(CurveColorTextModel mTextViewModel) {
        this.mTextViewModel = mTextViewModel;
    }

    public CurveColorTextModel mTextViewModel;

    public int mXCellSpacePadding = 8;

    public int mLeftPadding;
    public float mTopPadding;
    public float mBottomPadding;

    public int fontHeight = 0;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        final Resources res = getResources();
        mTopPadding = res.getDimensionPixelSize(R.dimen.hxui_dp_4);
        mBottomPadding = res.getDimensionPixelSize(R.dimen.hxui_dp_6);
        mLeftPadding = res.getDimensionPixelSize(R.dimen.hxui_dp_5);
        mXCellSpacePadding = res.getDimensionPixelSize(R.dimen.hxui_dp_12);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(res.getDimensionPixelSize(R.dimen.hxui_dp_12));
        // Row height in whole pixels: descent minus the negative ascent of the 12dp text.
        fontHeight = (int) (mPaint.descent() - mPaint.ascent());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mNeedDraw){
            onDrawText(canvas);
        }
    }

    public void onDrawText(Canvas canvas) {
        if (mPaint == null) {
            return;
        }
        // draw the view background
        mPaint.setColor(ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_item_bg));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);

        List<ColorTextItem> list = getListItem();
        if (list == null) {
            return;
        }

        int left = mLeftPadding;
        int y = (int) (mTopPadding + fontHeight);
        float textSize = mPaint.getTextSize();

        // Unlike CurveColorText, items never wrap; all of them share one row and empty ones are
        // skipped.
        for (Iterator<ColorTextItem> it = list.iterator(); it.hasNext(); ) {
            ColorTextItem model = it.next();
            String name = checkAndGetValue(model.getName());
            String value = checkAndGetValue(model.getValue());

            if (name.isEmpty() && value.isEmpty()) {
                continue;
            }
            float width = mPaint.measureText(name + value);
            if ((left + width) > getMeasuredWidth()) {
                // This is called only when an item overflows the remaining width. The text size
                // saved before the loop is restored after it, so any change to the paint stays
                // within this frame. left still advances by the width measured before the call.
                TechNameUtils.shrinkTextToWidth(mPaint, " " + name + value, getMeasuredWidth() - left);
            }
            // Both the name and the value use the model's value color.
            int curnameColor = model.getValueColor();
            mPaint.setColor(curnameColor);
            canvas.drawText(name, left, y, mPaint);
            mPaint.setColor(curnameColor);
            canvas.drawText(value, left + mPaint.measureText(name), y, mPaint);

            left += width + mXCellSpacePadding;
        }
        mPaint.setTextSize(textSize);
    }

    public String checkAndGetValue(String value) {
        return value == null ? "" : value;
    }

    public Paint mPaint;

    public Paint getmPaint() {
        return mPaint;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the height with one row plus paddings; for example, paddings of 8 and 12 around
        // a 28px row give 48.
        int heightTemp = (int) (mTopPadding + fontHeight + mBottomPadding);
        setMeasuredDimension(getMeasuredWidth(), heightTemp);
    }

    /**
     * 可以决定colorview的绘制行为
     */
    public boolean mNeedDraw = true;

    public void setmNeedDraw(boolean mNeedDraw) {
        this.mNeedDraw = mNeedDraw;
    }

}
