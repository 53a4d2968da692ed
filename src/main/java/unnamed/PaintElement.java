/*
 * Abstract base for editable elements: subclasses draw their content and border and move
 * themselves, while hit testing and selection live here.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 图片编辑时画在图层上的一个元素：有画笔和所占区域，可被选中
 */
public abstract class PaintElement {

    public Paint mPaint;

    /** 元素所占的区域 */
    public Rect mRect = new Rect();

    public boolean mSelected;

    public PaintElement(Paint paint) {
        this.mPaint = paint;
    }

    public abstract void drawContent(Canvas canvas);

    public abstract void drawBorder(Canvas canvas);

    public abstract void moveBy(int dx, int dy);

    /**
     * 点(x, y)是否落在元素区域内
     */
    public boolean contains(int x, int y) {
        // Rect.contains is half-open and false for an empty rect, so mRect matches nothing until
        // it is given a size.
        return mRect.contains(x, y);
    }

    public boolean getSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }
}
