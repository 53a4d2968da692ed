/*
 * Draws a floating text box beside the crosshair cursor of a curve chart, in one of three
 * placements: left edge, right edge or bottom. getTranslateXY reads the parent CurveUnit's graph
 * bounds and passes them to getXY. getXY measures the item texts, clamps a position into the graph
 * area and, as a side effect, stores the box size in mWidth and mHeight. drawFloater calls
 * getTranslateXY first, translates the canvas to that spot, fills a rounded rect of the stored
 * size, writes each item's text in one row and can stroke a border. The texts come from the parent
 * unit's data model: the edge text model for LEFT and RIGHT, the center text model for BOTTOM.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.evtanix.android.component.curve.data.CurveColorTextModel;

import java.util.List;

import unnamed.AppLogger;
import unnamed.CurveDataModel;
import unnamed.ColorTextItem;
import unnamed.CurveNode;

/**
 * 十字光标的浮标<br>
 * 会画出背景色，多项内容
 */
public class CurveFloater extends CurveNode {

    /**
     * 浮标出于曲线区域的右边
     */
    public static final int RIGHT = 2;

    /**
     * 浮标出于曲线区域的左边
     */
    public static final int LEFT = 0;

    /**
     * 浮标出于曲线区域的底部
     */
    public static final int BOTTOM = 1;

    /**
     * 半个像素的偏移
     */
    public static final float OFFSET = 0.5f;

    /**
     * 浮标类型
     */
    public int mType = LEFT;

    /**
     * 是否有边框
     */
    public boolean hasFrameBorder = true;

    public RectF rect;
    /**
     * -1 means no colour was set, and drawFloater then uses its curveTextDefaultColor argument;
     * opaque white is also the int -1 (0xFFFFFFFF), so setting it selects the default as well.
     */
    public int bkgColor = -1;
    public boolean isDynamicDirection = false;
    /**
     * When true, drawFloater centres each text vertically from the font metrics; otherwise the
     * baseline sits at getFontHeight().
     */
    public boolean textCenterModel = false;

    /**
     * Corner radii used for both the filled background and the stroked border.
     */
    public int roundX;
    public int roundY;

    /**
     * 浮标左右分布的枚举
     */
    public enum FloaterAlign {
        /**
         * Read only when mType is LEFT: LEFT ends the box at the graph's left x, and RIGHT starts
         * the box at that x.
         */
        LEFT, RIGHT;
    }

    /**
     * 浮标的分布
     */
    public FloaterAlign floaterAlign = FloaterAlign.LEFT;

    /**
     * 浮标的构造函数
     *
     * @param type 浮标的类型
     */
    public CurveFloater(int type) {
        // mType picks both the text model and the placement branch in getXY; the 15px text size
        // feeds every measureText width used for sizing.
        mType = type;
        mPaint.setTextSize(15f);
        mPaint.setAntiAlias(true);
    }

    public void setBkgColor(int color) {
        this.bkgColor = color;
    }

    public void setDynamicDirection(boolean dynamicDirection) {
        isDynamicDirection = dynamicDirection;
    }

    @Override
    public void draw(int left, int top, Canvas canvas) {
        super.draw(left, top, canvas);
    }

    /**
     * Yields null when there is no parent unit, no data model, or a type other than LEFT, RIGHT or
     * BOTTOM.
     */
    private CurveColorTextModel getTextModel(int type) {
        CurveColorTextModel ret = null;
        CurveUnit unit = getUnit();
        CurveDataModel dataModel = unit != null ? unit.getDataModel() : null;
        if (dataModel != null) {
            switch (type) {
                case LEFT:
                case RIGHT:
                    ret = dataModel.getEdgeTextModel();
                    break;
                case BOTTOM:
                    ret = dataModel.getCenterTextModel();
                    break;
            }
        }
        return ret;
    }

    /**
     * 获取浮标的父类CurveUnit
     *
     * @return
     */
    private CurveUnit getUnit() {
        // The cast throws ClassCastException if the parent is a non-null node of another class.
        return (CurveUnit) getParent();
    }

    /**
     * 得到浮标数据列表
     *
     * @return
     */
    public List<ColorTextItem> getFloaterListItems() {
        // A null result makes getXY return null and drawFloater draw nothing.
        CurveColorTextModel model = getTextModel(mType);
        if (model != null) {
            return model.getItemList();
        }
        return null;
    }

    /**
     * 重新设置浮标的背景和描边的矩形区域
     */
    private void setRect(float l, float t, float r, float b) {
        // setRect is called on every draw, so the half-pixel inset applied for the border never
        // builds up across frames.
        if (rect == null) {
            rect = new RectF(l, t, r, b);
        } else {
            rect.set(l, t, r, b);
        }
    }

    /**
     * 绘制浮标
     *
     * @param canvas
     * @param x
     * @param y
     * @param curveTextDefaultColor 默认背景色
     * @param curveTextBgColor 边框颜色
     */
    public void drawFloater(Canvas canvas, float x, float y, int curveTextDefaultColor, int curveTextBgColor) {
        // Any cursor coordinate of 0 or less draws nothing, so a point exactly on the left or top
        // edge is skipped too.
        if (x <= 0 || y <= 0) {
            return;
        }
        // This call must come before the drawing below, because getXY refreshes the mWidth and
        // mHeight that size the background rect.
        float[] pos = getTranslateXY(x, y);
        List<ColorTextItem> items = getFloaterListItems();
        if (pos == null || items == null) {
            return;
        }

        // Needs an earlier save on this canvas, since restore with nothing saved throws; the new
        // save is left open for the caller to restore.
        canvas.restore();
        canvas.save();
        canvas.translate(pos[0], pos[1]);


        mPaint.setStyle(Style.FILL);
        mPaint.setColor(bkgColor != -1 ? bkgColor : curveTextDefaultColor);
        // The rect is in translated local coordinates, with 2px of extra height below the text.
        setRect(0, 0, mWidth, mHeight + 2);
        canvas.drawRoundRect(rect, roundX, roundY, mPaint);

        // Texts start 1px in. Each one advances by the width of the text with a space on each
        // side, matching the padded string that getXY measures for BOTTOM, while the spaces
        // themselves are not drawn.
        float offsetX = 1;
        for (ColorTextItem item : items) {
            String text = item.getText();
            if (text != null) {
                mPaint.setColor(item.getTextColor());
                String cText = " " + text + " ";
                float w = mPaint.measureText(cText);
                if (textCenterModel) {
                    Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
                    float topFontMetrics = fontMetrics.top;
                    float bottomFontMetrics = fontMetrics.bottom;
                    // top is negative and bottom positive. For example, mHeight 20, top -16 and
                    // bottom 4 give a baseline of 10 + 8 - 2 = 16; mHeight / 2 is integer
                    // division.
                    canvas.drawText(text, offsetX, mHeight / 2 - topFontMetrics / 2 - bottomFontMetrics / 2, mPaint);
                } else {
                    canvas.drawText(text, offsetX, getFontHeight(), mPaint);
                }
                offsetX += w;
            }
        }

        if (hasFrameBorder) {
            mPaint.setStyle(Style.STROKE);
            mPaint.setColor(curveTextBgColor);
            // The half-pixel inset pulls the border's centre line inside the filled area.
            rect.inset(0.5f, 0.5f);
            canvas.drawRoundRect(rect, roundX, roundY, mPaint);
        }
    }

    /**
     * 获取XY
     *
     * @param type
     * @param x
     * @param y
     * @param w
     * @param h
     * @param cursorX
     * @param cursorY
     * @return
     */
    private float[] getXY(int type, int x, int y, int w, int h, float cursorX, float cursorY) {
        List<ColorTextItem> list = getFloaterListItems();
        if (list == null) {
            return null;
        }
        float pos[] = new float[2];
        float borderWidth = 2;
        switch (type) {
            case BOTTOM:
                // BOTTOM is one text line wide enough for all items joined with spaces.
                float dateHeight = getFontHeight();
                StringBuilder builder = new StringBuilder();
                for(ColorTextItem item : list){
                    String tmp = item.getText();
                    if(tmp != null){
                        builder.append(" " + tmp);
                        builder.append(" ");
                    }
                }

                float dateWidth = mPaint.measureText(builder.toString());
                // The gap below the graph comes from this node's top margin, or 0 without layout
                // params.
                float linePaddingBottom = mParams != null ? mParams.topMargin : 0; // 与曲线区域底部间距，即曲线区域间距
                float y1 = y + h + linePaddingBottom;
                // Centred on the cursor, then clamped inside the graph. With x 10, w 200 and width
                // 60, cursorX 20 gives -10, clamped to 10; cursorX 200 gives 170, and 230 ≥ 210
                // clamps it to 150.
                float x1 = cursorX - dateWidth / 2;

                if (x1 <= x) {
                    x1 = x;
                } else if (x1 + dateWidth >= x + w) {
                    x1 = x + w - dateWidth;
                }

                pos[0] = x1;
                pos[1] = y1;

                AppLogger.log("floater","cursorX="+cursorX+"desX="+x1+", desY="+y1+", textWidth="+dateWidth+", graphWidth="+w );
                // These sizes, with 2px padding, are what drawFloater reads for its background.
                mWidth = (int) dateWidth + 2;
                mHeight = (int) dateHeight + 2;
                break;
            case LEFT:
            case RIGHT:
                // The width is the widest single text, and the height starts at borderWidth and
                // adds one font line per non-null text.
                float maxWidth = 0;
                float floaterHeight = borderWidth;
                for (ColorTextItem item : list) {
                    String text = item.getText();
                    if (text != null) {
                        maxWidth = Math.max(maxWidth, mPaint.measureText(text));// 水平浮标的最大宽度
                        floaterHeight += getFontHeight();
                    }
                }
                float floaterX = 0;
                if (type == LEFT) {
                    if (floaterAlign == FloaterAlign.LEFT) {
                        // The box ends at the graph's left x, but is kept at 0 or more: x 30 with
                        // width 50 gives -20, which becomes 0.
                        floaterX = x - maxWidth;
                        floaterX = Math.max(floaterX, 0);//  防止越界啦
                    } else if (floaterAlign == FloaterAlign.RIGHT) {
                        floaterX = x;// 靠近左边框
                    }
                } else if (type == RIGHT) {
                    // The right edge sits borderWidth (2px) inside the graph's right edge.
                    floaterX = x + w - maxWidth - borderWidth;
                }
                // Centred on cursorY, then kept between y and y + h - floaterHeight; a box taller
                // than h takes the lower clamp.
                float floaterY = cursorY - floaterHeight / 2;

                if (floaterY <= y) {
                    floaterY = y;
                } else if (floaterY + floaterHeight > y + h) {
                    floaterY = y + h - floaterHeight;
                }
                pos[0] = floaterX;
                pos[1] = floaterY;

                mWidth = (int) maxWidth + 2;
                mHeight = (int) floaterHeight + 2;
                break;
        }

        return pos;
    }

    public int getType() {
        return mType;
    }

    public boolean isDynamicDirection() {
        return isDynamicDirection;
    }

    /**
     * 设置十字显示线和浮窗的对齐方式
     *
     * @param align
     */
    public void setFloaterAlign(FloaterAlign align) {
        this.floaterAlign = align;
    }

    /**
     * 通过左边点位置得到浮标的实际浮标位置
     *
     * @param x
     * @param y
     * @return
     */
    public float[] getTranslateXY(float x, float y) {
        // Returns null without a parent; x and y arrive in getXY as cursorX and cursorY.
        CurveUnit unit = getUnit();
        if (unit == null) {
            return null;
        }
        CurveNode graph = unit.getCurveGraph();
        return getXY(mType, graph.mLeft, graph.mTop, graph.mWidth, graph.mHeight, x, y);
    }

    /**
     * A new type takes effect at the next getTranslateXY, which recomputes the position and size.
     */
    public void setType(int type) {
        mType = type;
    }

}
