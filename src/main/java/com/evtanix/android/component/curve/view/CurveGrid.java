/*
 * Draws a chart grid inside the node's area minus its padding: solid outer edges chosen by the
 * mEdgeFlags bit mask and dashed interior lines. With no CurveLayout, rows and columns are evenly
 * spaced. With one, column boundaries follow the layout's allocation weights, and one chosen
 * boundary is drawn solid. When isDrawSpace is true, the top and bottom edges take mDividerColor,
 * and the top and bottom padding strips get an open outline. All steps share one Paint and one
 * reusable Path, so each step sets the path effect it needs before drawing.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;

import unnamed.CurveLayout;
import unnamed.CurveNode;

public class CurveGrid extends CurveNode {
    // 虚线
    public static PathEffect pathEffect = new DashPathEffect(new float[]{4, 4, 4, 4}, 0);
    public static float OFFSET = 0.5f;

    public static final int GRID_DOTTED = 1;
    // 边界画线标示
    public static final int EDGE_LINE_TOP = 0x1 << 1;
    public static final int EDGE_LINE_BOTTOM = 0x1 << 3;
    public static final int EDGE_LINE_LEFT = 0x1;
    public static final int EDGE_LINE_RIGHT = 0x1 << 2;
    /**
     * LEFT is 1, TOP 2, RIGHT 4 and BOTTOM 8, so the mask is 15.
     */
    public static final int EDGE_LINE_MASK = EDGE_LINE_TOP | EDGE_LINE_BOTTOM | EDGE_LINE_LEFT | EDGE_LINE_RIGHT;

    /**
     * All four edges are drawn by default; the setters below can clear or restore bits.
     */
    public int mEdgeFlags = EDGE_LINE_MASK;

    public int mDividerColor;
    public boolean isDrawSpace;
    /**
     * When null, columns are evenly spaced by mColumn; when set, its allocation places them.
     */
    public CurveLayout mGridModel;
    /**
     * 行数
     */
    public int mRow;
    /**
     * 列数
     */
    public int mColumn;

    public Path mPath;

    public void setDividerColor(int color) {
        mDividerColor = color;
    }

    public void setDrawSpace(boolean drawSpace) {
        isDrawSpace = drawSpace;
    }

	/**
     * 设置列数和行数
	 *
	 * @param row
	 * @param column
	 */
    public CurveGrid(int row, int column) {
        // Stroke width is 1px; the half-pixel OFFSET used below puts these lines on pixel centres.
        init(row, column);
		mPaint.setAntiAlias(true) ;
		mPaint.setStyle(Style.STROKE);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStrokeWidth(1) ;
    }

    private void init(int row, int column) {
        mRow = row;
        mColumn = column;
    }

    /**
     * 绘制网格
     *
     * @param left    基线左边距
     * @param top     基线上边距
     * @param canvas  画布
     * @param color   颜色内容
     */
    public void drawGrid(int left, int top, Canvas canvas, int color) {
        // left and top are unused; positions come only from the padding in mParams and from mWidth
        // and mHeight.
        mPaint.setColor(color) ;
        paintGrid(canvas);
    }

    public void setGridMode(CurveLayout layout) {
        mGridModel = layout;
    }

    private void paintGrid(Canvas canvas) {
        if (mGridModel == null) {
            paintDottedGrid(canvas);
        } else {
            paintGridWithGridMode(canvas);
        }
    }

    /**
     * 绘制虚线网格
     */
    private void paintDottedGrid(Canvas canvas) {
        // Returning here also keeps mRow and mColumn of 0 out of the spacing divisions.
        if (mRow <= 0 || mColumn <= 0 || mParams == null) {
            return;
        }

        float sx = mParams.leftPadding + OFFSET; // 防止锯齿
        float sy = mParams.topPadding + OFFSET; // 防止锯齿
        // For example, mWidth 300 with 10px left and right padding gives sx 10.5 and ex 289.5.
        float ex = mWidth - mParams.rightPadding - OFFSET;
        float ey = mHeight - mParams.bottomPadding - OFFSET;

        drawRow(sx, sy, ex, ey, canvas);
        drawColumn(sx, sy, ex, ey, canvas);

        if (isDrawSpace) {
            drawDividerSpace(sx, sy, ex, ey, canvas);
        }
    }

    /**
     * 边距距离
     */
    private void drawDividerSpace(float sx, float sy, float ex, float ey, Canvas canvas) {
        // Draws two open three-sided outlines: from the content top up to y = OFFSET, and from the
        // content bottom down to mHeight - OFFSET. The colour is whatever drawRow restored, which
        // is the grid colour.
        mPaint.setPathEffect(null);
        Path path = getPath();
        path.moveTo(sx, sy);
        path.lineTo(sx, OFFSET);
        path.lineTo(ex, OFFSET);
        path.lineTo(ex, sy);
        canvas.drawPath(path, mPaint);

        path.reset();
        path.moveTo(sx, ey);
        path.lineTo(sx, mHeight - OFFSET);
        path.lineTo(ex, mHeight - OFFSET);
        path.lineTo(ex, ey);
        canvas.drawPath(path, mPaint);
    }

    /**
     * 绘制水平dottedline
     */
    private void drawRow(float sx, float sy, float ex, float ey, Canvas canvas) {
        // The grid colour is saved so the divider colour reaches only the top and bottom edges and
        // is put back afterwards.
        int lastColor = mPaint.getColor();
        if (isDrawSpace) {
            mPaint.setColor(mDividerColor);
        }
        mPaint.setPathEffect(null);
        if ((mEdgeFlags & EDGE_LINE_TOP) == EDGE_LINE_TOP) {
            canvas.drawLine(sx, sy, ex, sy, mPaint);
        }
        if ((mEdgeFlags & EDGE_LINE_BOTTOM) == EDGE_LINE_BOTTOM) {
            canvas.drawLine(sx, ey, ex, ey, mPaint);
        }

        // With sy 0.5, ey 200.5 and mRow 4, the spacing is 50 and dashed lines fall at 50.5, 100.5
        // and 150.5; mRow 1 draws no interior lines.
        float offset = (ey - sy) / mRow;
        for (int i = 1; i <= mRow - 1; i++) {
            float y = i * offset + sy;
            mPaint.setColor(lastColor);
            mPaint.setPathEffect(pathEffect);

            Path path = getPath();
            path.moveTo(sx, y);
            path.lineTo(ex, y);

            canvas.drawPath(path, mPaint);
            mPaint.setPathEffect(null);
        }
        mPaint.setColor(lastColor);
    }

    /**
     * 绘制垂直dottedline
     */
    private void drawColumn(float sx, float sy, float ex, float ey, Canvas canvas) {
        // These edges use the grid colour, never mDividerColor.
        mPaint.setPathEffect(null);
        if ((mEdgeFlags & EDGE_LINE_LEFT) == EDGE_LINE_LEFT) {
            canvas.drawLine(sx, sy, sx, ey, mPaint);
        }
        if ((mEdgeFlags & EDGE_LINE_RIGHT) == EDGE_LINE_RIGHT) {
            canvas.drawLine(ex, sy, ex, ey, mPaint);
        }

        // Only the mColumn - 1 inner lines are dashed; the edges come from the flags above.
        float offset = (ex - sx) / mColumn;

        for (int i = 1; i <= mColumn - 1; i++) {//不绘制边界
            float x = i * offset + sx;

            mPaint.setPathEffect(pathEffect);

            Path path = getPath();
            path.moveTo(x, sy);
            path.lineTo(x, ey);
            canvas.drawPath(path, mPaint);
            mPaint.setPathEffect(null);
        }
    }

    /**
     * 根据具体的模式来绘制网格
     */
    private void paintGridWithGridMode(Canvas canvas) {
        // mColumn is not checked here, because the column count comes from the layout.
        if (mGridModel == null || mRow <= 0 || mParams == null) {
            return;
        }
        float sx = mParams.leftPadding + OFFSET;
        float sy = mParams.topPadding + OFFSET;
        float ex = mWidth - mParams.rightPadding - OFFSET;
        float ey = mHeight - mParams.bottomPadding - OFFSET;
        drawRow(sx, sy, ex, ey, canvas);
        drawColumnWithMode(sx, sy, ex, ey, canvas);

        if (isDrawSpace) {
            drawDividerSpace(sx, sy, ex, ey, canvas);
        }
    }

    /**
     * 根据带有格式的方式绘制网格
     */
    private void drawColumnWithMode(float sx, float sy, float ex, float ey, Canvas canvas) {

        // drawRow leaves the path effect null, so these edges are solid.
        if ((mEdgeFlags & EDGE_LINE_LEFT) == EDGE_LINE_LEFT) {
            canvas.drawLine(sx, sy, sx, ey, mPaint);
        }
        if ((mEdgeFlags & EDGE_LINE_RIGHT) == EDGE_LINE_RIGHT) {
            canvas.drawLine(ex, sy, ex, ey, mPaint);
        }

        float x = sx;

        // A boundary follows each column except the last. With weights {1,2,1}, a total of 4 and
        // 200px width, the step is 50 and lines fall at sx+50 and sx+150; the boundary whose index
        // equals the sign column is solid.
        int[] columns = mGridModel.getColumnAllocation();
        int solidLineIndex = mGridModel.getSignColumn();
        int len = columns.length;
        float offset = (ex - sx) / mGridModel.getTotalAllocation();

        for(int i=0; i<len-1; i++){
            x += columns[i] * offset;
            if(i == solidLineIndex){
                mPaint.setPathEffect(null);
            }else{
                mPaint.setPathEffect(pathEffect);
            }
            Path path = getPath();
            path.moveTo(x, sy);
            path.lineTo(x, ey);
            canvas.drawPath(path, mPaint);
        }

    }

    /**
     * 去掉边的画线标示，当前可以去掉的划线标识有:EDGE_LINE_TOP | EDGE_LINE_BOTTOM | EDGE_LINE_LEFT |
     * EDGE_LINE_RIGHT
     *
     * @param val
     */
    public void setIgnoreEdgeFlags(int val) {
        // Clears only the bits given in val and never sets any. For val TOP|LEFT (3), temp = 15 &
        // ~3 = 12, which keeps RIGHT and BOTTOM if they were already set.
        int temp = EDGE_LINE_MASK;// 默认的最大值
        temp = (temp & (~val));
        mEdgeFlags = mEdgeFlags & temp;
    }

    /**控制是否画边界
     * @param draw
     */
    public void setDrawHorizontalEdge(boolean draw) {
        // Sets or clears the LEFT and RIGHT bits together.
        if (draw) {// 左右
            mEdgeFlags |= EDGE_LINE_LEFT;
        } else {
            mEdgeFlags &= ~EDGE_LINE_LEFT;
        }


        if (draw) {// 左右
            mEdgeFlags |= EDGE_LINE_RIGHT;
        } else {
            mEdgeFlags &= ~EDGE_LINE_RIGHT;
        }
    }

    /**控制是否画边界
     * @param draw
     */
    public void setDrawVerticalEdge(boolean draw) {
        // Sets or clears the TOP and BOTTOM bits together.
        if (draw) {// 上下
            mEdgeFlags |=EDGE_LINE_TOP;
        } else {
            mEdgeFlags &=~ EDGE_LINE_TOP;
        }

        if (draw) {// 上下
            mEdgeFlags |= EDGE_LINE_BOTTOM;
        } else {
            mEdgeFlags &= ~EDGE_LINE_BOTTOM;
        }
    }

    /**
     * reset empties the shared path, so a caller must finish drawing one path before asking for
     * the next.
     */
    private Path getPath() {
        if (mPath == null) {
            mPath = new Path();
        } else {
            mPath.reset() ;
        }
        return mPath;
    }

}
