/*
 * TextView that reports its current line count to an optional listener after every draw.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class GetLineCountTextView extends TextView {
    public LineCountListener mLineCountListener;

    public interface LineCountListener {
        void onLineCountChanged(int i);
    }

    public GetLineCountTextView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs on every draw, not only when the count changes, so the listener can receive the
        // same value many times and should be cheap.
        if (this.mLineCountListener != null) {
            this.mLineCountListener.onLineCountChanged(getLineCount());
        }
    }

    public void setLineCountListener(LineCountListener lineCountListener) {
        this.mLineCountListener = lineCountListener;
    }

    public GetLineCountTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GetLineCountTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
