/*
 * Draws a line chart of ChartAxisData points inside a plot rectangle covering most of the view,
 * with axis labels, grid lines, an optional filled area and a highlight bubble that follows taps
 * and drags. Each data point passes through three matrices in turn: mMatrixValueToPx (rebuilt
 * every onDraw from the data's minimum and range, Y flipped), mMatrixTouch (zoom, set by scale2,
 * reset by updateView) and mMatrixOffset (origin moved to the rectangle's bottom-left, set in
 * onSizeChanged). Touch positions run back through the inverses in reverse order to find the
 * nearest entry, which is stored in value coordinates and drawn as the highlight.
 */
package com.evtanix.android.weituo.cash.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.ChartAxisData;
import unnamed.FloatPair;

public class LineChartView extends View {
    public static final String TAG = "LineChartView";

    /**
     * The plot rectangle keeps 90% of the height; FOLD_WIDTH_PERCENT also sets the top margin in
     * setRect.
     */
    public static final float FOLD_HEIGHT_PERCENT = 0.9f;
    public static final float FOLD_WIDTH_PERCENT = 0.9f;

    /**
     * Plot area in view pixels, recomputed by setRect on every size change; grid, fold line and
     * highlight are clipped or tested against it.
     */
    public RectF mFoldRect = new RectF();

    public int mViewWidth = 0;
    public int mViewHeight = 0;

    public boolean mFiledPathEnabled;

    public Paint mFoldLinePaint;
    public Paint mAxisPaint;

    public boolean mDragEnabled = true;
    /**
     * Maps data values to pixels relative to the plot origin; rebuilt in onDraw from the current
     * data bounds.
     */
    public Matrix mMatrixValueToPx = new Matrix();
    /**
     * Zoom applied after the value mapping, so a scale of 2 stretches about the plot's bottom-left
     * corner.
     */
    public Matrix mMatrixTouch = new Matrix();
    public Matrix mMatrixOffset = new Matrix();

    /**
     * Position of the last ACTION_DOWN; ACTION_MOVE measures distance from here, not from the
     * previous move.
     */
    public float mLastX;
    public float mLastY;

    /**
     * Scratch matrix reused by transformPixelToValue to hold each inverse in turn.
     */
    public Matrix mPixelToValueMatrixBuffer = new Matrix();

    public float[] matrixBuffer = new float[9];

    /**
     * Highlighted entry in value coordinates, so it stays attached to its point when the matrices
     * change; null means nothing is highlighted.
     */
    public FloatPair mLastHighlightPoint;
    public ChartAxisData mChartData;

    public LineChartView(Context context) {
        super(context);
        init();
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Axis and fold-line paints are built once here and reused every frame, while label and bubble
     * paints are created per draw.
     */
    private void init() {
        setAxisPaint();
        setFoldLinePaint();
    }

    //底部阴影
    private void drawFilledPath(Canvas canvas, float[] filledPathBuffer) {
        // Fills the area between the line and the plot's bottom edge, using buffer coordinates
        // that drawFoldLine has already mapped to pixels.
        Paint filledPaint = new Paint();
        filledPaint.setStyle(Paint.Style.FILL);
        filledPaint.setAlpha(1);
        filledPaint.setColor(Color.parseColor(getResources().getString(R.string.fold_line_color)));
        Path filledPath = new Path();

        float firstPointX = filledPathBuffer[0];
        // The path starts on the bottom edge below the first point and ends on it below the last,
        // so filling closes it along the bottom.
        filledPath.moveTo(firstPointX, mFoldRect.bottom);

        for (int i = 0; i < filledPathBuffer.length; i += 2) {
            float x = filledPathBuffer[i];
            float y = filledPathBuffer[i + 1];
            filledPath.lineTo(x, y);
        }

        float lastPointX = filledPathBuffer[filledPathBuffer.length - 2];
        filledPath.lineTo(lastPointX, mFoldRect.bottom);
        canvas.drawPath(filledPath, filledPaint);
    }


    /**
     * Draws a crosshair through the point across the whole plot rectangle, a ringed dot, and, when
     * text is given and fits, a rounded label bubble with a triangular pointer.
     */
    private void drawFocusPoint(Canvas canvas, String text, float x, float y, RectF foldRect) {
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimension(R.dimen.font_smallest));
        paint.setColor(getResources().getColor(R.color.circle_line));
        canvas.drawLine(foldRect.left, y, foldRect.right, y, paint);
        canvas.drawLine(x, foldRect.top, x, foldRect.bottom, paint);

        final int CIRCLE_RADIUS = 4;
        // CIRCLE_RADIUS * 2 gives an outer dot of 8dp; the inner dot drawn next has half that
        // radius.
        float circleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CIRCLE_RADIUS * 2, getResources().getDisplayMetrics());
        canvas.drawCircle(x, y, circleRadius, paint);
        paint.setColor(getResources().getColor(R.color.new_while));
        canvas.drawCircle(x, y, circleRadius / 2f, paint);

        if (text == null) {
            return;
        }

        List<String> lines = new ArrayList<>();
        int lineSpace = 2;

        int cStart = 0;
        int cEnd = text.length();
        int cNext; // next char
        int at;

        float textLayoutWidth = -Float.MAX_VALUE;
        // Splits the text at each newline; every line except the last keeps its trailing newline
        // because cNext is one past it, e.g. "a\nb" yields "a\n" and "b", and "" yields a single
        // empty line.
        while (true) {
            at = TextUtils.indexOf(text, "\n", cStart, cEnd);
            if (at < 0) {
                cNext = cEnd;
            } else {
                cNext = at + "\n".length();
            }
            String line = text.substring(cStart, cNext);
            lines.add(line);

            float tmp = paint.measureText(line);
            if (textLayoutWidth < tmp) {
                textLayoutWidth = tmp;
            }

            if (cNext == cEnd) {
                break;
            }
            cStart = cNext;
        }

        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Integer arithmetic: with top -30 and bottom 8 this is 38 / 2 - 8 = 11.
        float magicNumber = (fmi.bottom - fmi.top) / 2 - fmi.bottom; //这个数猜测是中心点的位置

        int rectangleOutPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        int paddingDoubleSize = 2 * rectangleOutPadding;
        float padding = rectangleOutPadding;

        float rectangleWidth = textLayoutWidth + paddingDoubleSize;
        // Each line takes the font's full top-to-bottom height, plus 2px between lines and 5dp of
        // padding on each side.
        float rectangleHeight = (fmi.bottom - fmi.top) * lines.size() + lineSpace * (lines.size() - 1) + paddingDoubleSize;

        // If the bubble plus its pointer cannot fit in the plot at all, only the crosshair and dot
        // remain.
        if (foldRect.width() < rectangleWidth + padding + circleRadius
                || foldRect.height() < rectangleHeight + padding + circleRadius) {
            return;
        }

        float[] xArray = new float[3];
        float[] yArray = new float[3];

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.rectangle_background));

        RectF rectF = new RectF();

        // A point right of centre gets its bubble on the left and vice versa; the pointer tip sits
        // padding away from the point and the bubble starts circleRadius further on, then is
        // shifted back inside the plot if it would cross the far edge.
        if (x > foldRect.centerX()) {
            xArray[0] = x - padding;
            xArray[1] = xArray[0] - circleRadius;
            xArray[2] = xArray[0] - circleRadius;
            rectF.right = xArray[2];
            rectF.left = rectF.right - rectangleWidth;
            if (mFoldRect.left > rectF.left) {
                rectF.offset(mFoldRect.left - rectF.left, 0);
            }
        } else {
            xArray[0] = x + padding;
            xArray[1] = xArray[0] + circleRadius;
            xArray[2] = xArray[0] + circleRadius;
            rectF.left = xArray[2];
            rectF.right = rectF.left + rectangleWidth;
            if (mFoldRect.right < rectF.right) {
                rectF.offset(mFoldRect.right - rectF.right, 0);
            }
        }

        // A point in the lower half gets a bubble whose bottom is 2 radii below it, growing
        // upward; otherwise its top is 2 radii above the point, growing downward; either is pulled
        // back inside the plot if needed.
        if (y > foldRect.centerY()) {
            yArray[0] = y;
            rectF.bottom = yArray[0] + 2 * circleRadius;
            rectF.top = rectF.bottom - rectangleHeight;
            if (foldRect.top > rectF.top) {
                rectF.offset(0, mFoldRect.top - rectF.top);
            }
        } else {
            yArray[0] = y;
            rectF.top = yArray[0] - 2 * circleRadius;
            rectF.bottom = rectF.top + rectangleHeight;
            if (foldRect.bottom < rectF.bottom) {
                rectF.offset(0, mFoldRect.bottom - rectF.bottom);
            }
        }

        // Pointer triangle: tip at (xArray[0], y), base corners one radius above and below y at
        // the bubble's edge.
        yArray[1] = yArray[0] - circleRadius;
        yArray[2] = yArray[0] + circleRadius;

        Path path = new Path();
        path.moveTo(xArray[0], yArray[0]);
        path.lineTo(xArray[1], yArray[1]);
        path.lineTo(xArray[2], yArray[2]);
        // Triangle and rounded rectangle share one path so a single fill draws both.
        path.addRoundRect(rectF, circleRadius / 2, circleRadius / 2, Path.Direction.CW);
        path.close();

        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0f);
        paint.setColor(getResources().getColor(R.color.draw_text));
        paint.setAntiAlias(true);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            canvas.drawText(line, rectF.left + padding, rectF.top + padding + (fmi.bottom - fmi.top) * (i + 1) + lineSpace * i - magicNumber, paint);
        }
    }


    private void drawFoldLine(Canvas canvas) {

        // Flat array of x,y pairs for the entries; it is mapped to pixels in place and also fed to
        // drawFilledPath.
        float[] lineBuffer = mChartData.getEntryPoints();

        if (lineBuffer == null || lineBuffer.length < 2) {
            return;
        }

        transformValueToPixel(lineBuffer);


        // Connects consecutive points; stopping at length - 2 keeps i + 3 inside the array, so one
        // point draws no segment.
        for (int i = 0; i < lineBuffer.length - 2; i += 2) {
            float lastX = lineBuffer[i];
            float lastY = lineBuffer[i + 1];
            float nextX = lineBuffer[i + 2];
            float nextY = lineBuffer[i + 3];
            canvas.drawLine(lastX, lastY, nextX, nextY, mFoldLinePaint);
        }
        if (mFiledPathEnabled) {
            drawFilledPath(canvas, lineBuffer);
        }
    }

    /**
     * Drawn after the clip is restored, so the bubble may extend beyond the plot rectangle, but
     * only when the mapped point lies inside it.
     */
    private void drawHighlight(Canvas canvas, FloatPair lastFocusedPoint) {
        if (lastFocusedPoint == null) { //没有被按下或者其他状态下
            return;
        }
        float x = lastFocusedPoint.first;
        float y = lastFocusedPoint.second;

        float[] buffer = new float[]{x, y}; //将值域buffer转换成屏幕buffer
        transformValueToPixel(buffer);
        if (isInRect(mFoldRect, buffer[0], buffer[1])) {
            String text = lastFocusedPoint.getLabel();
            drawFocusPoint(canvas, text, buffer[0], buffer[1], mFoldRect);
        }
    }


    /**
     * Draws the bottom axis line, then one horizontal line across the plot at the Y of each pixel
     * pair; only the y of each pair is read.
     */
    private void drawXGrid(Canvas canvas, float[] points) {
        float x0 = mFoldRect.left;
        float y0 = mFoldRect.bottom;
        float x1 = mFoldRect.right;
        canvas.drawLine(x0, y0, x1, y0, mAxisPaint);

        if (points == null || points.length < 2) {
            return;
        }

        int count = points.length / 2;

        for (int i = 0; i < count; i++) {
            float lastX = mFoldRect.left;
            float lastY = points[i * 2 + 1];
            float nextX = mFoldRect.right;
            canvas.drawLine(lastX, lastY, nextX, lastY, mAxisPaint);
        }
    }

    /**
     * Writes each extra entry's first text centred horizontally under its mapped x, 30 pixels
     * below the plot's bottom edge.
     */
    private void drawXLabels(Canvas canvas, float[] points) {
        if (points == null || points.length < 2) {
            return;
        }

        // Each label needs exactly one x,y pair in points; a mismatch throws instead of drawing a
        // partial axis.
        if (mChartData.extraEntries.size() * 2 != points.length) {
            throw new IllegalArgumentException("labels.length * 2 != points.length");
        }
        Paint labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(getResources().getColor(R.color.x_y_axis));
        labelPaint.setTextSize(getResources().getDimension(R.dimen.font_smallest));
        int saveCount = canvas.save();
        {
            // Clip runs from the plot's left and top to the view's right and bottom edges, so
            // labels show beneath the plot but not in the left margin used by Y labels.
            canvas.clipRect(mFoldRect.left, mFoldRect.top, mViewWidth, mViewHeight);

            int xAxisMaxCount = mChartData.extraEntries.size();
            for (int i = 0; i < xAxisMaxCount; i++) {
                String x = mChartData.extraEntries.get(i).getFirstText();
                float xPoint = points[2 * i] - labelPaint.measureText(x) / 2;
                float yPoint = mFoldRect.bottom + 30;
                canvas.drawText(x, xPoint, yPoint, labelPaint);
            }
        }
        canvas.restoreToCount(saveCount);
    }


    /**
     * Draws the left axis line, then a vertical line through the plot at the x of each pixel pair
     * from the extra X points.
     */
    private void drawYGrid(Canvas canvas, float[] points) {
        float x0 = mFoldRect.left;
        float y0 = mFoldRect.top;
        float x1 = mFoldRect.left;
        float y1 = mFoldRect.bottom;

        canvas.drawLine(x0, y0, x1, y1, mAxisPaint);

        if (points == null || points.length < 2) {
            return;
        }

        int count = points.length / 2;
        for (int i = 0; i < count; i++) {
            float startX = points[i * 2];
            float startY = mFoldRect.top;
            float endX = points[i * 2];
            float endY = mFoldRect.bottom;
            canvas.drawLine(startX, startY, endX, endY, mAxisPaint);
        }
    }

    /**
     * Writes each axis label's second text at the view's left edge, its baseline moved by
     * getDistanceB2C so the text centres on its grid line.
     */
    private void drawYLabels(Canvas canvas, float[] points) {
        if (points == null || points.length < 2) {
            return;
        }

        if (mChartData.axisLabels.size() * 2 != points.length) {
            throw new IllegalArgumentException("labels.length * 2 != points.length");
        }

        Paint labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(getResources().getColor(R.color.x_y_axis));
        labelPaint.setTextSize(getResources().getDimension(R.dimen.font_smallest));
        int saveCount = canvas.save();
        {
            // Clip stops at the plot's right and bottom edges, so labels never draw into the area
            // below the plot.
            canvas.clipRect(0, 0, mFoldRect.right, mFoldRect.bottom);

            float distance = getDistanceB2C(labelPaint);

            int yAxisMaxCount = mChartData.axisLabels.size();
            for (int i = 0; i < yAxisMaxCount; i++) {
                float xPoint = 0;
                float yPoint = points[2 * i + 1] + distance;
                canvas.drawText(mChartData.axisLabels.get(i).getSecondText(), xPoint, yPoint, labelPaint);
            }
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * Maps the touch to value space and asks the data for the entry nearest the touched x only; y
     * plays no part in the choice.
     */
    private FloatPair getClosestPoint(MotionEvent event) {

        float[] positions = new float[]{event.getX(), event.getY()};
        //将屏幕buffer转换成值域buffer
        transformPixelToValue(positions);
        if (mChartData == null) {
            return null;
        }

        return mChartData.getEntryNear(positions[0]);
    }

    /**
     * 判断指定点是否在矩形中
     *
     * @param r 矩形
     * @param x 点的x坐标
     * @param y 点的y坐标
     * @return true在矩形中，false不在矩形中
     */
    private boolean isInRect(RectF r, float x, float y) {
        // Edges count as inside; an empty or inverted rectangle contains no point.
        return r.left < r.right && r.top < r.bottom && x >= r.left && x <= r.right && y >= r.top && y <= r.bottom;
    }


    /**
     * 限制Matrix中缩放和平移的范围，使View中内容紧靠矩形边框
     *
     * @param matrix    变换矩阵
     * @param viewPort  表示Viewpart矩形
     */

    private void limitTransAndScale(Matrix matrix, RectF viewPort) {

        matrix.getValues(matrixBuffer);
        float curTransX = matrixBuffer[Matrix.MTRANS_X];
        float curScaleX = matrixBuffer[Matrix.MSCALE_X];
        float curTransY = matrixBuffer[Matrix.MTRANS_Y];
        float curScaleY = matrixBuffer[Matrix.MSCALE_Y];

        float minScaleX = Math.max(1, curScaleX);
        float minScaleY = Math.max(1, curScaleY);
        float viewPortWidth = 0.0f;
        float viewPortHeight = 0.0f;

        if (viewPort != null) {
            viewPortWidth = viewPort.width();
            viewPortHeight = viewPort.height();
        }

        float minTransX = Math.min(Math.max(curTransX, -viewPortWidth * (minScaleX - 1)), 0.0f);
        float minTransY = Math.max(Math.min(curTransY, viewPortHeight * (minScaleY - 1)), 0.0f);  //Y方向坐标逻辑相反

        matrixBuffer[Matrix.MTRANS_X] = minTransX;
        matrixBuffer[Matrix.MSCALE_X] = minScaleX;
        matrixBuffer[Matrix.MTRANS_Y] = minTransY;
        matrixBuffer[Matrix.MSCALE_Y] = minScaleY;

        matrix.setValues(matrixBuffer);
    }

    /**
     * Redraws only when the nearest entry differs from the one already highlighted.
     */
    private void preformHighlightDrag(MotionEvent event) {
        FloatPair point = getClosestPoint(event);
        if (point != null && !point.sameValues(mLastHighlightPoint)) {
            mLastHighlightPoint = point;
            invalidate();
        }
    }

    /**
     * Moves the origin to the plot's bottom-left corner, so value y = minY lands on the bottom
     * edge.
     */
    private void prepareMatrixOffset() {
        mMatrixOffset.reset();
        mMatrixOffset.postTranslate(mFoldRect.left, mFoldRect.bottom);
    }

    /**
     * Translates by the minimum, then scales to the plot size with Y negated so larger values go
     * up. Example: a 100..950 by 25..450 plot and xRange 10 give scaleX 85, so x = minX + 2 maps
     * to 170, then 270 after the offset; with yRange 5, y = maxY maps to -425 and then 25, the top
     * edge.
     */
    private void prepareMatrixValueToPx(float xMin, float yMin, float xRange, float yRange) {

        float scaleX = (mFoldRect.right - mFoldRect.left) / xRange;
        float scaleY = (mFoldRect.bottom - mFoldRect.top) / yRange;

        float finalScaleX = scaleX;
        // A zero range divides to infinity; scale 0 then places every point on the left or bottom
        // edge.
        if (Float.isInfinite(scaleX)) {
            finalScaleX = 0;
        }

        float finalScaleY = scaleY;
        if (Float.isInfinite(scaleY)) {
            finalScaleY = 0;
        }

        mMatrixValueToPx.reset();
        mMatrixValueToPx.postTranslate(-xMin, -yMin);
        mMatrixValueToPx.postScale(finalScaleX, -finalScaleY);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until updateView supplies data with at least two points.
        if (mChartData == null || mChartData.getEntries() == null) {
            return;
        }
        long startTicks = System.currentTimeMillis();

        final float minX = mChartData.minX;
        final float minY = mChartData.minY;

        final float xRange = Math.abs(mChartData.maxX - minX);
        final float yRange = Math.abs(mChartData.maxY - mChartData.minY);

        prepareMatrixValueToPx(minX, minY, xRange, yRange);

        //画横坐标上的label

        float[] extraXAxisLabelPoints = mChartData.getExtraPoints();
        // Both label arrays are mapped to pixels in place once, then reused as pixel positions for
        // the grids below.
        transformValueToPixel(extraXAxisLabelPoints);
        drawXLabels(canvas, extraXAxisLabelPoints);

        //画纵坐标上的label
        float[] yLabelPoints = mChartData.getLabelPoints();
        transformValueToPixel(yLabelPoints);
        drawYLabels(canvas, yLabelPoints);

        // Grid and fold line are clipped to the plot rectangle, so zoomed points outside it are
        // cut off, while labels and the highlight stay outside the clip.
        int saveCount = canvas.save();
        {
            canvas.clipRect(mFoldRect.left, mFoldRect.top, mFoldRect.right, mFoldRect.bottom);

            //画横坐标轴和线(横坐标轴只有一个)
            drawXGrid(canvas, yLabelPoints);

            // 画纵坐标轴和线

            drawYGrid(canvas, extraXAxisLabelPoints);
            // 画表主线

            drawFoldLine(canvas);
        }
        canvas.restoreToCount(saveCount);
        drawHighlight(canvas, mLastHighlightPoint);
        long endTicks = System.currentTimeMillis();
        AppLogger.log(TAG, "onDraw:" + (endTicks - startTicks));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        mViewWidth = width;
        mViewHeight = height;
        setRect();
        prepareMatrixOffset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // With dragging disabled, events are still consumed but no highlight changes.
        if (!mDragEnabled) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Components are truncated to whole pixels. With 15dp equal to 15px, down at
                // (100,100) and a move to (110,110) gives about 14.1, no update, while (112,110)
                // gives about 15.6 and updates.
                int dx = (int) (event.getX() - mLastX);
                int dy = (int) (event.getY() - mLastY);
                double distance = Math.sqrt(dx * dx + dy * dy);
                float minDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        15, getResources().getDisplayMetrics());
                if (distance > minDistance) {
                    preformHighlightDrag(event);
                }
                break;
            // Lifting the finger always updates the highlight, so a plain tap selects the nearest
            // entry.
            case MotionEvent.ACTION_UP:
                preformHighlightDrag(event);
                break;
        }
        // Always true, so the view keeps receiving the move and up events of the gesture.
        return true;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * Resets zoom and highlight, and replaces the data; fewer than two points clears it so onDraw
     * draws nothing.
     */
    public void updateView(List<FloatPair> pointFLists) {
        //刷新，拖动获取的数据恢复
        mMatrixTouch.reset();
        if (pointFLists != null && pointFLists.size() >= 2) {
            mChartData = new ChartAxisData(pointFLists);
        } else {
            mChartData = null;
        }
        mLastHighlightPoint = null; //刷新重置后，删除之前的 highlightpoint数据
        invalidate();
    }

    /**
     * Doubles both axes about the plot's bottom-left corner, so only the lower-left quarter of the
     * value range remains inside the plot.
     */
    public void scale2() {
        mMatrixTouch.reset();
        mMatrixTouch.postScale(2, 2);
        setDragEnabled(true);
        invalidate();
    }

    /**
     * Offset from baseline to the text's vertical centre, e.g. top -30 and bottom 8 give 38 / 2 -
     * 8 = 11; adding it to a line's y centres the text on that line.
     */
    private float getDistanceB2C(Paint p) {
        Paint.FontMetricsInt fmi = p.getFontMetricsInt();
        return (fmi.bottom - fmi.top) / 2 - fmi.bottom;
    }

    private void setAxisPaint() {
        //坐标轴画笔
        mAxisPaint = new Paint();
        mAxisPaint.setStyle(Paint.Style.STROKE);
        mAxisPaint.setAntiAlias(true);
        mAxisPaint.setStrokeWidth(getResources().getDimension(R.dimen.line_width));
        mAxisPaint.setColor(getResources().getColor(R.color.x_y_axis));
    }

    private void setFoldLinePaint() {
        mFoldLinePaint = new Paint();
        mFoldLinePaint.setStyle(Paint.Style.STROKE);
        mFoldLinePaint.setAntiAlias(true);
        //表主线画笔
        mFoldLinePaint.setColor(getResources().getColor(R.color.fold_line));
        mFoldLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.fold_line_width));
    }

    private void setRect() {
        // A 1000x500 view gives about left 100, top 25, right 950, bottom 450: the left margin is
        // twice the right to leave room for Y labels drawn from x 0.
        mFoldRect.set(mViewWidth * (1 - FOLD_WIDTH_PERCENT), mViewHeight * (1 - FOLD_WIDTH_PERCENT) / 2, mViewWidth - mViewWidth * (1 - FOLD_WIDTH_PERCENT) / 2, mViewHeight * FOLD_HEIGHT_PERCENT);
    }

    /**
     * 将变换矩阵应用到指定的点buffer上
     *
     * @param positions 需要进行变换操作的点
     */
    private void transformValueToPixel(float[] positions) {

        if (positions == null) {
            return;
        }

        // Order matters: value mapping first, then zoom about the plot origin, then the move to
        // the plot's bottom-left; transformPixelToValue undoes them in reverse.
        mMatrixValueToPx.mapPoints(positions);
        mMatrixTouch.mapPoints(positions);
        mMatrixOffset.mapPoints(positions);
    }

    /**
     * 将变换矩阵逆矩阵应用到指定的点buffer上
     *
     * @param pixels 需要进行变换操作的点
     */
    private void transformPixelToValue(float[] pixels) {

        if (pixels == null) {
            return;
        }

        // Undoes offset, zoom and value mapping in that order, reusing one scratch matrix for each
        // inverse.
        mPixelToValueMatrixBuffer.reset();
        mMatrixOffset.invert(mPixelToValueMatrixBuffer);
        mPixelToValueMatrixBuffer.mapPoints(pixels);
        mMatrixTouch.invert(mPixelToValueMatrixBuffer);
        mPixelToValueMatrixBuffer.mapPoints(pixels);
        mMatrixValueToPx.invert(mPixelToValueMatrixBuffer);
        mPixelToValueMatrixBuffer.mapPoints(pixels);
    }
}
