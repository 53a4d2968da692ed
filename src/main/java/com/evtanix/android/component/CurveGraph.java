/*
 * Renders a stack of chart series (lines, candles, OHLC bars, histograms, sticks, boxes, areas,
 * ticks, segment bars, circles and bitmap markers) from a CurveModel whose AxisLayout supplies
 * per-slot x pixel positions, value ranges and the data arrays. setEqModel or updateModel stores
 * the model, and recalcVisibleRange computes the layout and the model's start and end indices
 * while needsRecalc is set. onDraw then sends each visible series to its draw method by draw-type
 * code, while holding the AxisLayout's monitor. Size changes either recompute the range,
 * re-measure a scrollable view to fit its data, or notify a width listener. Touches go to a
 * PositionListener as taps, drags, long presses (through a handler), two-finger pinches and marker
 * taps.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AxisLayout;
import unnamed.CurveAttrs;
import unnamed.CurveModel;
import unnamed.CurveSeries;
import unnamed.CurveSeries2;
import unnamed.LongPressHandler;
import unnamed.Marker;
import unnamed.MarkerIndexData;
import unnamed.PositionListener;
import unnamed.PriceRange;
import unnamed.RecalAxisListener;
import unnamed.RecalAxisPosListener;
import unnamed.RedrawHandler;

public class CurveGraph extends View {

    /**
     * Shared by every draw method: its start and end indices give the slice [start, end) of each
     * data array to draw, while the matching xs index runs from 0 in step.
     */
    protected CurveModel model;
    /**
     * Raw list of Marker objects rebuilt by drawMarkers on each draw, one entry per marker key, so
     * list index i matches key i; ACTION_UP hit-tests it, and it is set to null when no marker key
     * falls in the visible keys.
     */
    private List markers;
    /**
     * One Paint reused by all draw methods; each sets its own color, but only some set a style, so
     * a style left by one series carries over to the next series drawn.
     */
    protected Paint paint;
    /**
     * Scratch path used only by drawAreaSeries, which resets it on each call.
     */
    private Path path;
    /**
     * Platform-scaled slop distance; a horizontal move farther than this from the down point
     * cancels the pending long press.
     */
    private int touchSlop;
    /**
     * downX and downY hold the last DOWN or UP position in view coordinates; UP reports them to
     * onPosition.
     */
    private int downX;
    private int downY;
    /**
     * Cleared on DOWN and UP and otherwise changed only through the static setDragging; while
     * true, MOVE events are reported with code 2.
     */
    private boolean dragging;
    /**
     * Set when exactly two pointers are down; it suppresses the onPosition call on the UP that
     * ends the gesture, then UP clears it.
     */
    private boolean multiTouching;
    /**
     * Finger spacing when the second pointer went down; MOVE compares the current spacing against
     * it.
     */
    private float pinchStartDistance;
    /**
     * Latches after the first pinch report so multiTouch fires at most once per gesture; cleared
     * on UP.
     */
    private boolean multiTouchActive;
    private PositionListener positionListener;
    private RecalAxisListener recalAxisListener;
    private RecalAxisPosListener widthChangeListener;
    /**
     * True at construction and after reset(); recalcVisibleRange clears it only on success, and
     * updateAxisRange runs only once it is false.
     */
    private boolean needsRecalc;
    /**
     * Read from styled attribute index 3; enables data-sized width in onMeasure, the scroll-based
     * visible window and the width-change listener path.
     */
    private boolean scrollable;
    /**
     * When true, onTouchEvent skips all listener handling and returns the superclass result.
     */
    private boolean forQueue;
    /**
     * visibleStart and visibleEnd hold the window from recalcVisibleRange, which scrolling can
     * narrow; drawing uses the model's start and end instead.
     */
    private int visibleStart;
    private int visibleEnd;
    /**
     * Stroke width from attribute index 2, applied only while a draw-type 100 series is drawn.
     */
    private float strokeWidth;
    private float textSize;
    /**
     * Chooses which marker bitmap getMarkerBitmap returns and whether a marker tap reports 273 or
     * 272.
     */
    private boolean cq;
    /**
     * Both marker bitmaps are decoded lazily by getMarkerBitmap and released by
     * recycleMarkerBitmaps.
     */
    private Bitmap cqBitmap;
    private Bitmap fqBitmap;
    private Bitmap cacheBitmap1;
    private Bitmap cacheBitmap2;
    
    /**
     * Receives message 2, scheduled one second after each DOWN; it is removed on UP, on a marker
     * tap and on a horizontal move past the slop.
     */
    private Handler longPressHandler = new LongPressHandler(this);

    /**
     * Package-visible handler; onSizeChanged sends it message 1 when a scrollable view's first
     * width differs from the last x position.
     */
    Handler redrawHandler = new RedrawHandler(this);
    
    public CurveGraph(Context context) {
        this(context, null);
    }

    public CurveGraph(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * Both shorter constructors chain here, so initPaint runs once per instance with whatever
     * attribute set is present.
     */
    public CurveGraph(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initPaint(context, attr);
    }
    
    /** 计算第index行色条的中心坐标 */
    private float computeLayoutX(float startY, int index, int layoutHeight) {
        // The 6 equals item_width in drawSegmentSeries, so this returns the same y a row's bar is
        // drawn at. Example: startY=10, layoutHeight=30, index=1 gives 10 + 24/2 + 30 = 52.
        float x = startY + (layoutHeight - 6) / 2 + layoutHeight * index;
        return x;
    }

    /** 计算两个触点之间的距离 */
    private float pinchDistance(MotionEvent event) {
        // Reads pointers 0 and 1, so the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }
    
    /** 根据值计算点的y坐标 */
    private int valueToPixelY(double value, double max, double min, int top, int bottom) {
        int res;
        // A flat range has no scale, so every value maps to y=0, the view's top edge rather than
        // the padded top.
        if (max == min) {
            res = 0;
        } else {
            // Larger values get smaller y. Example: top=10, bottom=110, min=0, max=200, value=50
            // gives 110 - (int)(100 * 0.25) = 85.
            res = bottom - (int) ((bottom - top) * ((value - min) / (max - min)));
            // Results outside [top, bottom] are pulled one pixel inside; a result exactly on top
            // or bottom is kept.
            if (res < top) {
                res = top + 1;
            } else if (res > bottom) {
                res = bottom - 1;
            }
        }
        return res;
    }
    
    /** 在values[start, end)范围内找值的索引, 返回相对start的偏移 */
    private int findIndexOfValue(int start, int end, double[] values, int value) {
        // Expects values in ascending order. The offset is counted from start, and the between
        // test reads values[i - 1] even on the first step. Example: values {10, 20, 30, 40},
        // start=2, value=25: at i=2, 25 lies between 20 and 30, so it returns 0.
        int index = 0;
        for (int i = start; i < end; ++i, ++index) {
            // An exact match wins; otherwise the first slot whose value is just above the key is
            // returned, so a key falling in a gap snaps to the next slot.
            if (values[i] == value) {
                return index;
            } else if (i > 0 && value > values[i - 1] && value < values[i]) {
                // value落在前后两个值之间时也返回当前索引
                return index;
            }
        }
        // -1 when the key is above every value in the range; drawMarkers skips that marker.
        return -1;
    }
    
    /** 获取标记位图 */
    private Bitmap getMarkerBitmap() {
        // Each bitmap is decoded once and kept until recycleMarkerBitmaps clears it, after which
        // the next call decodes it again.
        Bitmap bitmap;
        if (cq) {
            if (cqBitmap == null) {
                Resources res = getResources();
                cqBitmap = BitmapFactory.decodeResource(res, R.drawable.stock_cq);
            }
            bitmap = cqBitmap;
        } else {
            if (fqBitmap == null) {
                Resources res = getResources();
                fqBitmap = BitmapFactory.decodeResource(res, R.drawable.stock_fq);
            }
            bitmap = fqBitmap;
        }
        return bitmap;
    }
    
    /**
     * Called by onSizeChanged for a non-scrollable view whose size changed after the first layout;
     * it recalculates the layout for the new width and shows the newest data points that fit.
     */
    private void updateAxisRange(int oldWidth, int newWidth) {
        // Runs only after a first recalcVisibleRange has succeeded and while measured size and
        // data exist; otherwise the size change is ignored here.
        if (!needsRecalc && hasDrawableData()) {
            CurveModel model = this.model;
            AxisLayout layoutManager = model.getAxisLayout();
            layoutManager.calculate(newWidth, getMeasuredHeight(), scrollable, true);
            int[] xLines = layoutManager.getXPositions(model.getAxisType());
            int visibleEnd = layoutManager.getDataCount();
            int visibleStart = 0;
            // The window covers the last xLines.length points. Example: 250 data points and 100 x
            // positions give start 150, end 250; with 60 points, start stays 0.
            if (visibleEnd > xLines.length) {
                visibleStart = visibleEnd - xLines.length;
            }
            for (int i = 0, l = model.getSeriesCount(); i < l; i++) {
                CurveSeries series = model.getSeries(i);
                // 计算visiblestart到visibleend之间的数据范围
                layoutManager.calculateRange(visibleStart, visibleEnd, series, true);
            }
            // Only the model's indices change here; the visibleStart and visibleEnd fields keep
            // their earlier values.
            model.setStartIndex(visibleStart);
            model.setEndIndex(visibleEnd);
            // postInvalidate lets this run from any thread; onDraw then uses the new indices.
            postInvalidate();
            if (recalAxisListener != null) {
                recalAxisListener.onFinishRecalAxisPos();
            }
        }
    }

    /**
     * Sets up the shared paint and path and reads the styled attributes; it runs once, from the
     * three-argument constructor.
     */
    private final void initPaint(Context context, AttributeSet attrs) {
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Marks the range as stale so the first setEqModel or first sizing computes it.
        needsRecalc = true;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (context != null && attrs != null) {
            // Attribute indices used: 0 is text size, 2 is stroke width, 3 is scrollable; the
            // array is recycled right after reading.
            TypedArray ta = context.obtainStyledAttributes(attrs, CurveAttrs.CURVE_GRAPH);
            // A missing dimension reads as 0, which setTextSize ignores, so the paint keeps its
            // default size.
            setTextSize(ta.getDimension(0, 0));
            strokeWidth = ta.getFloat(2, paint.getStrokeWidth());
            scrollable = ta.getBoolean(3, false);
            ta.recycle();
        } else {
            strokeWidth = paint.getStrokeWidth();
        }
        this.setDrawingCacheEnabled(true);
    }

    /**
     * Draws every visible series in model order, so later series paint over earlier ones; it
     * returns early when the model or its layout is missing.
     */
    private void drawCurves(Canvas canvas) {
        System.currentTimeMillis();
        if (model == null) {
            return;
        }
        CurveModel model = this.model;
        AxisLayout axisLayout = model.getAxisLayout();
        if (axisLayout == null) {
            return;
        }
        // Drawing holds the layout's monitor, so any other code that synchronizes on the same
        // AxisLayout waits until every series has been drawn.
        synchronized (axisLayout) {
            for (int i = 0, l = model.getSeriesCount(); i < l; i++) {
                final CurveSeries series = model.getSeries(i);
                // Null or hidden series are skipped. The switch below maps codes 100 to 112 to one
                // draw method each; any other code draws nothing.
                if (series == null || series.isVisible() == false) {
                    continue;
                }
                // 按数据系列的绘制类型分别绘制
                switch (series.getDrawType()) {
                    case 100: {
                        // The configured stroke width is swapped in only for line series and then
                        // restored, so other series keep the paint's width.
                        float originalPaintWidth = paint.getStrokeWidth();
                        if (strokeWidth != originalPaintWidth) {
                            paint.setStrokeWidth(strokeWidth);
                            drawLineSeries(canvas, series, axisLayout);
                            paint.setStrokeWidth(originalPaintWidth);
                        } else {
                            drawLineSeries(canvas, series, axisLayout);
                        }
                        break;
                    }
                    case 101:
                        drawStickSeries(canvas, series, axisLayout);
                        break;
                    case 102:
                        drawMarkers(canvas, series, axisLayout);
                        break;
                    case 103:
                        drawHistogramSeries(canvas, series, axisLayout);
                        break;
                    case 104:
                        drawBaseStickSeries(canvas, series, axisLayout);
                        break;
                    case 105:
                        drawCandleSeries(canvas, series, axisLayout);
                        break;
                    case 106:
                        drawAreaSeries(canvas, series, axisLayout);
                        break;
                    case 107:
                        drawEmptySeries(canvas, series, axisLayout);
                        break;
                    case 108:
                        drawBoxSeries(canvas, series, axisLayout);
                        break;
                    case 109:
                        drawTickSeries(canvas, series, axisLayout);
                        break;
                    case 110:
                        drawSegmentSeries(canvas, series, axisLayout);
                        break;
                    case 111:
                        drawOhlcSeries(canvas, series, axisLayout);
                        break;
                    case 112:
                        drawCircleSeries(canvas, series, axisLayout);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void drawStrokeRect(Canvas canvas, int left, int top, int right, int bottom) {
        // Forces STROKE and leaves it set; the half-pixel inset keeps a 1px outline inside the
        // integer rectangle.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left + 0.5f, top + 0.5f, right - 0.5f, bottom - 0.5f, paint);
    }

    /**
     * 绘制线图
     * 
     * @param seriesEx 数据系列
     * @param axisLayout 坐标轴布局对象
     */
    private void drawLineSeries(Canvas canvas, CurveSeries seriesEx, AxisLayout axisLayout) {
        // Draws one polyline from the first data index. Integer.MAX_VALUE entries break the line,
        // and runs of Integer.MIN_VALUE are filled with the previous value as long as a real value
        // follows later in the window.
        if (seriesEx == null || axisLayout == null) {
            return;
        }
        final CurveModel model = this.model;
        final int fromAxisType = model.getAxisType();
        if (!(fromAxisType >= 0 && fromAxisType < AxisLayout.BAR_WIDTHS.length)) {
            return;
        }
        final int[] xs = axisLayout.getXPositions(fromAxisType);
        if (xs == null) {
            return;
        }
        final int color = seriesEx.getColor(0);
        if (color == Integer.MIN_VALUE) {
            return;
        }
        final int[] indices = seriesEx.getDataIndices();
        if (indices == null || indices.length == 0) {
            return;
        }
        PriceRange range = axisLayout.getValueRange(seriesEx.getRangeIndex());
        if (range == null) {
            return;
        }
        double max = range.getMax();
        double min = range.getMin();
        double baseValue = max - min;
        // The plus and minus Integer.MAX_VALUE extremes mark a range that was never computed, and
        // a zero span would divide by zero below.
        if (baseValue == 0 || max == -Integer.MAX_VALUE || min == Integer.MAX_VALUE) {
            return;
        }
        // Only the first data index is used; any other indices in the series are ignored here.
        CurveSeries2 series = axisLayout.getData(indices[0]);
        double[] values = series != null ? series.getValues() : null;
        if (values == null) {
            return;
        }
        final int start = model.getStartIndex();
        final int end = model.getEndIndex();
        // end may equal values.length, since it is exclusive; a larger end, or a start at or past
        // the end, would index out of bounds.
        if (start >= values.length || end > values.length) {
            return;
        }
        paint.setColor(color);
        // lasty of -1 means there is no previous point to join; every gap or failed segment resets
        // it.
        int y, lasty = -1;
        double v;
        int start1 = start;
        int i = 0;
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final int left = getPaddingLeft();
        final int right = width - getPaddingRight();
        final int top = getPaddingTop();
        final int bottom = height - getPaddingBottom();
        final int tmpMin = top + 1;
        final int tmpMax = bottom - 1;
        boolean flag;
        int preIndex;
        // start1 walks the data while i walks the x positions, so xs[i] is the slot for
        // values[start1].
        for (; start1 < end; ++start1, ++i) {
            v = values[start1];
            // Integer.MAX_VALUE marks missing data: the line breaks and the next valid point
            // starts a new run.
            if (v == Integer.MAX_VALUE) {
                // 无效数据, 断开连线
                lasty = -1;
                continue;
            }
            preIndex = start1 - 1;
            // Integer.MIN_VALUE marks a placeholder that takes the previous value, but only if
            // some real value follows before end.
            if (v == Integer.MIN_VALUE) {
                // 遇到默认数据(通常是停牌数据), 用前一个有效数据填补.
                flag = false;
                // Starts at start1, which is itself a placeholder, so this really asks whether any
                // later entry in the window holds a real value; a trailing run of placeholders
                // stays blank.
                for (int j = start1; j < end; j++) {
                    if (values[j] != Integer.MIN_VALUE) {
                        flag = true;
                        break;
                    }
                }
                // No later real value, or no predecessor at data index 0, leaves the point blank
                // and breaks the line.
                if (!flag || preIndex < 0) {
                    lasty = -1;
                    continue;
                }
                // The fill is written back into the data array itself, so the next placeholder
                // copies it in turn and later draws see the filled value.
                values[start1] = values[preIndex];
                v = values[start1];
            }
            // Adding half a pixel centres the 1px line on the pixel column.
            float cur_x = xs[i] + 0.5f;
            // start1 > 0 guarantees values[preIndex] exists before it is read; points outside
            // [left, right] take the else branch.
            if (cur_x >= left && cur_x <= right && start1 > 0) {
                // This scales by bottom - top, like valueToPixelY. Example: top=10, bottom=190,
                // min=0, baseValue=100, v=50 gives
                // y = 190 - 90 = 100. The ends are clamped to [top+1, bottom-1] only when drawn.
                y = (int) (bottom - (v - min) * (bottom - top) / baseValue);
                // A segment is drawn only when an earlier slot exists on screen and its raw value
                // is not the missing marker; otherwise this point just becomes the start of a run.
                if (i > 0 && values[preIndex] != Integer.MAX_VALUE) {
                    if (lasty < 0) {
                        // The first visible point after a reset rebuilds the previous y from the
                        // raw previous value, so a line entering from off-window still connects.
                        lasty = (int) (bottom - (bottom - top) * (values[preIndex] - min) / baseValue);
                    }
                    // y坐标都超过上界或都超过下界时不画
                    if ((y >= top || lasty >= top) && (y <= bottom || lasty <= bottom)) {
                        // 该点可能不在屏幕范围内，这里要保证画在边界内
                        canvas.drawLine(xs[i - 1] + 0.5f, Math.max(Math.min(lasty, tmpMax), tmpMin)
                                - 0.5f, cur_x, Math.max(Math.min(y, tmpMax), tmpMin) - 0.5f, paint);
                        // lasty advances only when a segment is drawn; if both ends lie off the
                        // same edge it keeps the older y.
                        lasty = y;
                    }
                } else {
                    lasty = y;
                }
            } else if (lasty >= 0) {
                // 超出范围
                y = (int) (bottom - (v - min) * (bottom - top) / baseValue);
                // A point past the visible edges still closes the last segment toward it, clamped
                // like the others, and then ends the run.
                if ((y >= top || lasty >= top) && (y <= bottom || lasty <= bottom)) {
                    canvas.drawLine(xs[i - 1] + 0.5f, Math.max(Math.min(lasty, tmpMax), tmpMin)
                            - 0.5f, cur_x, Math.max(Math.min(y, tmpMax), tmpMin) - 0.5f, paint);
                    lasty = -1;
                }
            } else {
                // Off-screen with no run in progress: nothing is drawn and the run stays reset.
                lasty = -1;
            }
        }
    }
    
    /**
     * 判断点击事件是否在标记点图标上
     * @param x 点击事件的x坐标
     * @param y 点击事件的y坐标
     * @param fx 标记点图像的x坐标
     * @param fy 标记点图像的y坐标
     */
    private boolean isInsideMarker(float x, float y, float fx, float fy) {
        // Hit box is the current marker bitmap's size at (fx, fy), edges inclusive, so switching
        // cq between draw and tap uses the other bitmap's size.
        Bitmap bitmap = getMarkerBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (x >= fx && x <= fx + width && y >= fy && y <= fy + height) {
            return true;
        }
        return false;
    }
    
    /**
     * Static so code holding a CurveGraph can set the private flag; it returns the value it was
     * given.
     */
    public static boolean setDragging(CurveGraph g, boolean dragging) {
        g.dragging = dragging;
        return dragging;
    }

    private void fillRect(Canvas canvas, int left, int top, int right, int bottom) {
        // Forces FILL and leaves it set, so a series drawn afterwards without setting a style also
        // fills.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    /**
     * 绘制蜡烛图
     * @param series 数据系列
     * @param axisLayout 坐标轴布局对象
     */
    private void drawCandleSeries(Canvas canvas, CurveSeries series, AxisLayout axisLayout) {
        // Needs four data indices in the order open, high, low, close, and two colors: index 0 for
        // up bars and index 1 for down bars.
        if (series == null || axisLayout == null) {
            return;
        }
        final CurveModel model = this.model;
        final int axisType = model.getAxisType();
        if (!(axisType >= 0 && axisType < AxisLayout.BAR_WIDTHS.length)) {
            return;
        }
        final int[] xs = axisLayout.getXPositions(axisType);
        if (xs == null) {
            return;
        }
        final int upColor = series.getColor(0);
        final int downColor = series.getColor(1);
        if (upColor == Integer.MIN_VALUE || downColor == Integer.MIN_VALUE) {
            return;
        }
        final int[] indices = series.getDataIndices();
        if (indices == null || indices.length < 4) {
            return;
        }
        PriceRange range = axisLayout.getValueRange(series.getRangeIndex());
        if (range == null) {
            return;
        }
        double max = range.getMax();
        double min = range.getMin();
        if (max == min || max == -Integer.MAX_VALUE
                || min == Integer.MAX_VALUE ) {
            return;
        }
        // The base index is only checked for being non-negative; its value does not affect the
        // drawing below.
        int baseIndex = series.useAxisBaseIndex() ? axisLayout.getBaseIndex() : series.getBaseIndex();
        if (baseIndex < 0) {
            return;
        }
        CurveSeries2 seriesOpen = axisLayout.getData(indices[0]);
        CurveSeries2 seriesHigh = axisLayout.getData(indices[1]);
        CurveSeries2 seriesLow = axisLayout.getData(indices[2]);
        CurveSeries2 seriesClose = axisLayout.getData(indices[3]);
        double[] opens = seriesOpen != null ? seriesOpen.getValues() : null;
        double[] highs = seriesHigh != null ? seriesHigh.getValues() : null;
        double[] lows = seriesLow != null ? seriesLow.getValues() : null;
        double[] closes = seriesClose != null ? seriesClose.getValues() : null;
        if (opens == null || highs == null || lows == null
                || closes == null) {
            return;
        }
        final int start = model.getStartIndex();
        final int end = model.getEndIndex();
        if (start >= opens.length || end > opens.length) {
            return;
        }
        // Bar width in pixels for the current axis type; above 2 pixels bodies are drawn,
        // otherwise only the high-low line.
        final int defaultWidth = AxisLayout.BAR_WIDTHS[axisType];
        final boolean is3D = defaultWidth > 2;
        final int top = getPaddingTop();
        final int height = getMeasuredHeight();
        final int bottom = height - getPaddingBottom();
        
        // 取标记点数据, digex[]用于接下来的标记点的绘制
        double digex[] = null;
        CurveSeries2 digs = null;
        // Arrow markers come from the shared data's map entry 1001, read only when the shared
        // frame id equals 7135.
        if (CurveCtrl.getCurveGraphSharingData().getFrameId() == 7135) {
            digs = (CurveSeries2) CurveCtrl.getCurveGraphSharingData().getDataMap().get(1001);
            if (digs != null) {
                digex = digs.getValues();
            }
        }
        // preIndex counts from 0 in step with dataIndex, giving the x slot for each visible bar.
        int preIndex = 0;
        for (int dataIndex = start; dataIndex < end; ++dataIndex, ++preIndex) {
            final int x = xs[preIndex];
            final int y1 = valueToPixelY(opens[dataIndex], max, min, top, bottom);
            final int y2 = valueToPixelY(highs[dataIndex], max, min, top, bottom);
            final int y3 = valueToPixelY(lows[dataIndex], max, min, top, bottom);
            final int y4 = valueToPixelY(closes[dataIndex], max, min, top, bottom);
            float halfWidth = defaultWidth / 2.0f;
            final float x1 = x + halfWidth;
            // Up when open < close, or when open equals close and close is at least the previous
            // close. Example: open=close=10 with previous close 11 counts as down; at dataIndex 0
            // an unchanged bar is always down.
            if (!(opens[dataIndex] < closes[dataIndex]
                    || (dataIndex > 0 && opens[dataIndex] == closes[dataIndex] && closes[dataIndex] >= closes[dataIndex - 1]))) {
                // 阴线： 开盘价大于收盘价
                paint.setColor(downColor);
                if (is3D) {
                    // A flat body would have zero height, so one pixel is added to keep it
                    // visible.
                    if (y1 == y4) {
                        fillRect(canvas, x, y1, x + defaultWidth, y4 + 1);
                    } else {
                        // Down bodies are filled from the open y down to the close y; the wick is
                        // drawn over them from low to high.
                        fillRect(canvas, x, y1, x + defaultWidth, y4);
                    }
                }
                canvas.drawLine(x1, y3, x1, y2, paint);
            } else {
                // 阳线： 收盘价大于开盘价
                paint.setColor(upColor);
                if (is3D) {
                    if (y1 == y4) {
                        fillRect(canvas, x, y4, x + defaultWidth, y1 + 1);
                        canvas.drawLine(x1, y3, x1, y2, paint);
                    } else {
                        // Up bodies are hollow, so the wick is drawn in two parts, high to the
                        // body top and low to the body bottom, to keep it out of the empty
                        // interior.
                        drawStrokeRect(canvas, x, y4, x + defaultWidth, y1);
                        canvas.drawLine(x1, y2, x1, y4 + 0.5f, paint);
                        canvas.drawLine(x1, y3, x1, y1 - 0.5f, paint);
                    }
                } else {
                    canvas.drawLine(x1, y3, x1, y2, paint);
                }
            }
            // 绘制标记点
            if (CurveCtrl.getCurveGraphSharingData().getFrameId() != 7135 || digex == null||
                    (axisLayout.getData(indices[0])).getCount() != digex.length) {
                // Arrows are drawn only when the arrow data is the same length as the open series,
                // so dataIndex indexes both arrays in step.
                continue;
            }
            Path path;
            int eleHeight = 4;
            // 1 draws an up arrow 3px below the low and -1 a down arrow 3px above the high. The
            // head is 4px tall and the full bar width, and the stem is 5px tall and half as wide.
            // Example: width 8 gives a head from x-4 to x+4 and a stem from x-2 to x+2, using
            // integer division.
            if (digex[dataIndex] == 1) {
                // 在最低价下方绘制向上的箭头
                float startX = x1;
                float startY = y3 + 3;
                path = new Path();
                path.moveTo(startX, startY);
                path.lineTo(startX - defaultWidth / 2, startY
                        + eleHeight);
                path.lineTo(startX - defaultWidth / 4, startY
                        + eleHeight);
                path.lineTo(startX - defaultWidth / 4, startY
                        + eleHeight + 5);
                path.lineTo(defaultWidth / 4 + startX, startY
                        + eleHeight + 5);
                path.lineTo(defaultWidth / 4 + startX, startY
                        + eleHeight);
                path.lineTo(startX + defaultWidth / 2, startY
                        + eleHeight);
                path.close();
                paint.setColor(upColor);
                // Sets FILL on the shared paint, which stays set for the bars and series that
                // follow.
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, paint);
            } else if (digex[dataIndex] == -1) {
                // 在最高价上方绘制向下的箭头
                float startX = x1;
                float startY = y2 - 3;
                path = new Path();
                path.moveTo(startX, startY);
                path.lineTo(startX - defaultWidth / 2, startY
                        - eleHeight);
                path.lineTo(startX - defaultWidth / 4, startY
                        - eleHeight);
                path.lineTo(startX - defaultWidth / 4, startY
                        - eleHeight - 5);
                path.lineTo(defaultWidth / 4 + startX, startY
                        - eleHeight - 5);
                path.lineTo(defaultWidth / 4 + startX, startY
                        - eleHeight);
                path.lineTo(defaultWidth / 2 + startX, startY
                        - eleHeight);
                path.close();
                paint.setColor(downColor);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, paint);
            }
        }
    }
   
    /**
     * False before the first measure pass (zero size), without a model or layout, or when the
     * layout holds no data points.
     */
    private boolean hasDrawableData() {
        if (model == null) {
            return false;
        }

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return false;
        }

        CurveModel model = this.model;
        AxisLayout layoutManager = model.getAxisLayout();
        return layoutManager != null && layoutManager.getDataCount() > 0;
    }
    
    /**
     * 绘制成交量图
     * @param series 数据系列
     * @param axisLayout 坐标轴布局对象
     */
    private void drawHistogramSeries(Canvas canvas, CurveSeries series, AxisLayout axisLayout) {
        // Draws volume-style bars from each value's y down to the padded bottom, coloring each bar
        // from the data's own colors array.
        if (series == null || axisLayout == null) {
            return;
        }
        final CurveModel model = this.model;
        final int axisType = model.getAxisType();
        if (!(axisType >= 0 && axisType < AxisLayout.BAR_WIDTHS.length)) {
            return;
        }
        final int[] xs = axisLayout.getXPositions(axisType);
        if (xs == null) {
            return;
        }
        final int upColor = series.getColor(0);
        final int downColor = series.getColor(1);
        if (upColor == Integer.MIN_VALUE || downColor == Integer.MIN_VALUE) {
            return;
        }
        final int[] indices = series.getDataIndices();
        if (indices == null || indices.length == 0) {
            return;
        }
        PriceRange range = axisLayout.getValueRange(series.getRangeIndex());
        if (range == null) {
            return;
        }
        double max = range.getMax();
        double min = range.getMin();
        double baseValue = max - min;
        if (baseValue == 0 || max == -Integer.MAX_VALUE || min == Integer.MAX_VALUE) {
            return;
        }
        CurveSeries2 data = axisLayout.getData(indices[0]);
        double[] values = null;
        int[] colors = null;
        if (data != null) {
            values = data.getValues();
            colors = data.getColors();
        }
        if (values == null || colors == null) {
            return;
        }
        final int start = model.getStartIndex();
        final int end = model.getEndIndex();
        if (start >= values.length || end > values.length) {
            return;
        }
        // Same width rule as candles: wider than 2 pixels draws rectangles, otherwise a centred
        // line.
        final int defaultWidth = AxisLayout.BAR_WIDTHS[axisType];
        final boolean is3D = defaultWidth > 2;
        @SuppressWarnings("unused")
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int height = getMeasuredHeight();
        final int bottom = height - getPaddingBottom();
        int x, y;
        float x1;
        double v;
        int color;
        int dataIndex = start;
        int preIndex = 0;
        for (; dataIndex < end; ++dataIndex, ++preIndex) {
            x = xs[preIndex];
            v = values[dataIndex];
            y = valueToPixelY(v, max, min, top, bottom);
            color = colors[dataIndex];
            paint.setColor(color);
            if (is3D) {
                // Bars whose color equals the series up color are outlined, and any other color is
                // filled; the comparison is on the exact color value.
                if (color == upColor) {
                    drawStrokeRect(canvas, x, y, x + defaultWidth, bottom);
                } else {
                    fillRect(canvas, x, y, x + defaultWidth, bottom);
                }
            } else {
                x1 = x + defaultWidth / 2.0f;
                canvas.drawLine(x1, y, x1, bottom, paint);
            }
        }
    }
    
    /**
     * 计算可见区间
     * @return 无需重新计算或重新计算完成时返回{@code true}, 否则返回{@code false}
     */
    private boolean recalcVisibleRange() {
        // instanceof also rejects a null model. A true result means the range was already valid or
        // has now been computed; false leaves needsRecalc set so a later call retries.
        boolean isValidModel = model instanceof CurveModel;
        if (!isValidModel) {
            return false;
        }
        try {
            if (!needsRecalc) {
                return true;
            }
            if (!hasDrawableData()) {
                return false;
            }
            final CurveModel model = this.model;
            AxisLayout layoutManager = model.getAxisLayout();
            if (layoutManager == null)
                return false;
            // 计算坐标值
            layoutManager.calculate(getMeasuredWidth(), getMeasuredHeight(), scrollable, false);
            final int idx = model.getAxisType();
            // Pixel spacing between slots for this axis type; it turns the scroll offset and
            // viewport width into slot counts below.
            final int interval = AxisLayout.BAR_INTERVALS[idx];
            int[] indices = layoutManager.getXPositions(model.getAxisType());
            int visibleEnd = layoutManager.getDataCount();
            int visibleStart = 0;
            // Default window is the newest points that fit: with more points than slots the start
            // moves up so the end is the last point.
            if (visibleEnd > indices.length) {
                visibleStart = visibleEnd - indices.length;
            }
            for (int i = 0, l = model.getSeriesCount(); i < l; i++) {
                CurveSeries series = model.getSeries(i);
                // 计算visiblestart到visibleend之间的数据范围
                layoutManager.calculateRange(visibleStart, visibleEnd, series, true);
            }
            // The model always gets the newest-points window; the scroll adjustment below only
            // changes the visibleStart and visibleEnd fields.
            model.setStartIndex(visibleStart);
            model.setEndIndex(visibleEnd);

            if (scrollable) {
                if (getParent() instanceof CurveHorizontalScrollView) {
                    CurveHorizontalScrollView scrollView = (CurveHorizontalScrollView) getParent();
                    if (scrollView != null) {
                        // 根据滚动位置计算可见区间
                        visibleStart = (int) Math.round(scrollView.getScrollX()
                                * 1.0 / interval);
                        // Example: interval=10, scrollX=305, viewport width 480 gives start
                        // round(30.5)=31 and count 48, so the end becomes 79 when 79 is below the
                        // data count.
                        int visibleCount = (int) Math.round(scrollView.getWidth()
                                * 1.0 / interval);
                        // If the scrolled window would pass the end, the start is pulled back to
                        // end minus count and kept at least 0. Example: end=60, count=48, start=31
                        // gives start 12.
                        if (visibleCount + visibleStart < visibleEnd) {
                            visibleEnd = visibleCount + visibleStart;
                        } else if (visibleEnd - visibleCount < visibleStart) {
                            visibleStart = visibleEnd - visibleCount;
                            if (visibleStart < 0) {
                                visibleStart = 0;
                            }
                        }
                    }
                }
            }
            setVisibleStart(visibleStart);
            setVisibleEnd(visibleEnd);
            // Cleared only after the whole calculation succeeds; an exception skips this and the
            // listener call.
            needsRecalc = false;
            if (recalAxisListener != null) {
                recalAxisListener.onFinishRecalAxisPos();
            }
            return true;
        } catch (Exception e) {
           // Any exception in the calculation is printed and reported as false rather than thrown
           // to the caller.
           e.printStackTrace();
         }
        return false;
    }
    
    /**
     * Recycles and drops the two cache bitmaps when they are set.
     */
    private void recycleCacheBitmaps() {
        if (cacheBitmap1 != null) {
            cacheBitmap1.recycle();
            cacheBitmap1 = null;
        }
        if (cacheBitmap2 != null) {
            cacheBitmap2.recycle();
            cacheBitmap2 = null;
        }
    }

    /**
     * Draws a bitmap under each bar whose key matches a marker key and records its position for
     * tap tests. Data index 0 holds the ascending per-bar keys, and data index 1 carries a
     * MarkerIndexData with the marker keys, also ascending.
     */
    private void drawMarkers(Canvas canvas, CurveSeries series, AxisLayout axisLayout) {
        if (series == null || axisLayout == null) {
            return;
        }
        final CurveModel model = this.model;
        final int axisType = model.getAxisType();
        if (!(axisType >= 0 && axisType < AxisLayout.BAR_WIDTHS.length)) {
            return;
        }
        final int[] xs = axisLayout.getXPositions(axisType);
        if (xs == null) {
            return;
        }
        final int[] indices = series.getDataIndices();
        if (indices == null || indices.length == 0) {
            return;
        }
        int start = model.getStartIndex();
        final int end = model.getEndIndex();
        CurveSeries2 titleSeries = axisLayout.getData(indices[0]);
        CurveSeries2 markerSeries = axisLayout.getData(indices[1]);
        if (titleSeries == null || markerSeries == null) {
            // A missing series also clears earlier marker positions, so taps stop matching stale
            // markers.
            markers = null;
            return;
        }
        double[] values = titleSeries.getValues();
        Object extra = markerSeries.getExtra();
        // A bad or out-of-range window returns without clearing markers, so the previous list
        // stays in use.
        if (!(extra instanceof MarkerIndexData) || values == null || start >= values.length
                || end > values.length || start < 0 || end < 0) {
            return;
        }
        // The first and last entries are treated as the smallest and largest keys, which holds
        // only for ascending marker keys.
        int[] markerIndices = ((MarkerIndexData) extra).getValues();
        final double firstDate = values[start];
        final double lastDate = values[end - 1];

        // Quick exit when every marker key lies outside the visible keys; this also clears the
        // hit-test list.
        if (markerIndices[0] > lastDate ||
                markerIndices[markerIndices.length - 1] < firstDate) {
            markers = null;
            return;
        }
        
        // 获取标记点图像资源
        Bitmap bitmap = getMarkerBitmap();
        // 标记点图像y坐标保持在图表的最下方
        float fy = getMeasuredHeight() - getPaddingBottom() - 2 - bitmap.getHeight();
        int width = bitmap.getWidth();
        // 每根K线柱子的宽度
        int iStickWidth = AxisLayout.BAR_WIDTHS[axisType];
        // A new list on every draw, holding one Marker per key so list index i always matches
        // markerIndices[i].
        markers = new ArrayList();
        int preIndex = 0;
        for (int i = 0; i < markerIndices.length; ++i) {
            int value = markerIndices[i];
            // Added before the range checks, so skipped markers keep a Marker with whatever
            // default position it has.
            markers.add(new Marker(this));
            if (value > lastDate || value < firstDate) {
                continue;
            }
            // The search starts at the previous marker's slot, so the offset is relative. Example:
            // start=100 and a first key at data 105 give offset 5 and slot 5; a next key at 108
            // searches from 105, gives offset 3 and slot 8.
            int offset = findIndexOfValue(start, end, values, value);
            if (offset < 0) {
                continue;
            }
            // 从上一个标记点的位置继续查找
            preIndex += offset;
            int x = xs[preIndex];
            // Centres the bitmap horizontally over the bar.
            float fx = x + iStickWidth / 2.0f - width / 2.0f;
            canvas.drawBitmap(bitmap, fx, fy, paint);
            // 把在图表上的位置记录下来，用于点击查询使用
            Marker.setX((Marker) markers.get(i), fx);
            Marker.setY((Marker) markers.get(i), fy);
            // Moving start to the matched slot keeps later searches relative to it, which relies
            // on keys ascending.
            start += offset;
        }
    }

    /**
     * Clears both marker bitmaps; getMarkerBitmap decodes them again when next needed.
     */
    private void recycleMarkerBitmaps() {
        if (cqBitmap != null) {
            cqBitmap.recycle();
            cqBitmap = null;
        }
        if (fqBitmap != null) {
            fqBitmap.recycle();
            fqBitmap = null;
        }
    }

    /**
     * Draw-type 107 series draw nothing.
     */
    private void drawEmptySeries(Canvas canvas, CurveSeries series, AxisLayout axisLayout) {
    }
    
    /**
     * 绘制柱线
     * @param series 数据系列
     * @param axisLayout 坐标轴布局对象
     */
    private void drawStickSeries(Canvas canvas, CurveSeries series, AxisLayout axisLayout) {
        // Draws 1px vertical lines from an axis line up for positive values and down for negative
        // ones, colored per point from the data's colors.
        if (series == null || axisLayout == null) {
            return;
        }
        final CurveModel model = this.model;
        final int axisType = model.getAxisType();
        if (!(axisType >= 0 && axisType < AxisLayout.BAR_WIDTHS.length)) {
            return;
        }
        final int[] xs = axisLayout.getXPositions(axisType);
        if (xs == null) {
            return;
        }
        final int[] indices = series.getDataIndices();
        if (indices == null || indices.length == 0) {
            return;
        }
        PriceRange range = axisLayout.getValueRange(series.getRangeIndex());
        if (range == null) {
            return;
        }
        double max = range.getMax();
        double min = range.getMin();
        double baseValue = max - min;
        if (baseValue == 0 || max == -Integer.MAX_VALUE || min == Integer.MAX_VALUE) {
            return;
        }
        CurveSeries2 data = axisLayout.getData(indices[0]);
        double[] values = null;
        int[] colors = null;
        if (data != null) {
            values = data.getValues();
            colors = data.getColors();
        }
        if (values == null || colors == null) {
            return;
        }
        final int start = model.getStartIndex();
        final int end = model.getEndIndex();
        // Series id 8005 selects the centred-axis layout with a third of the height as scale;
        // every other id puts the axis where zero falls.
        final boolean vol = series.getSeriesId() == 8005;
        if (start >= values.length || end > values.length) {
            return;
        }
        final int top = getPaddingTop();
        final int height = getMeasuredHeight();
        final int bottom = height - getPaddingBottom();
        int seriesHeight = bottom - top;
        final int min_y = top + 1;
        final int max_y = bottom - 1;
        // 确定坐标轴位置
        int preIndex = 0;
        float axisY;
        // Centred case: the axis sits at half the measured height plus the top padding.
        if (vol) {
            axisY = getMeasuredHeight() / 2 + top;
            seriesHeight = seriesHeight / 3;
        } else {
            // Zero-line case. Example: top=0, bottom=200, min=-50, max=150 gives base 200 and an
            // axis 50px above the bottom at y=150; a value of 100 then reaches y=50.
            int minusHeight = (int) (Math.abs(min) * seriesHeight / baseValue);
            axisY = bottom - minusHeight;
        }
        // Adding half a pixel puts the axis on the pixel centre, as the line series does for x.
        axisY += 0.5f;
        for (int dataIndex = start; dataIndex < end; ++dataIndex, ++preIndex) {
            final double value = values[dataIndex];
            // Invalid values and exact zeros draw nothing; any other value gets at least one
            // pixel, below.
            if (!AxisLayout.isInvalidValue(value) && value != 0) {
                float startX = xs[preIndex];
                startX += 0.5f;
                float barHeight = (float) (value * seriesHeight / baseValue);
                if (Math.abs(barHeight) < 1) {// 值不为0但高度不足一个像素时, 至少显示一个像素.
                    if (barHeight > 0) {
                        barHeight = 1;
                    } else {
                        barHeight = -1;
                    }
                }
                float endY = axisY - barHeight;
                // 由于显示区域的存在，我们需要将画的点限定在显示区域内
                if (endY <= top) {
                    // The bar end is kept one pixel inside the padded area so it is not drawn over
                    // the edges.
                    endY = min_y;
                } else if (endY >= bottom) {
                    endY = max_y;
                }
                paint.setColor(colors[dataIndex]);
                canvas.drawLine(startX, axisY, startX, endY, paint);
            }
        }
    }

    /**
     * 绘制以最小值为基准的柱线
     * @param series 数据系列
     * @param axisLayout 坐标轴布局对象
     */
    private void drawBaseStickSeries(Canvas canvas, CurveSeries series, AxisLayout axisLayout) {
        // Draws each bar from the padded bottom up to its height above the range minimum, so the
        // minimum itself sits on the bottom edge.
        if (series == null || axisLayout == null) {
            return;
        }
        final CurveModel model = this.model;
        final int axisType = model.getAxisType();
        if (!(axisType >= 0 && axisType < AxisLayout.BAR_WIDTHS.length)) {
            return;
        }
        final int[] xs = axisLayout.getXPositions(axisType);
        if (xs == null) {
            return;
        }
        final int[] indices = series.getDataIndices();
        if (indices == null || indices.length == 0) {
            return;
        }
        PriceRange range = axisLayout.getValueRange(series.getRangeIndex());
        if (range == null) {
            return;
        }
        double max = range.getMax();
        double min = range.getMin();
        double baseValue = max - min;
        if (baseValue == 0 || max == -Integer.MAX_VALUE || min == Integer.MAX_VALUE) {
            return;
        }
        CurveSeries2 data = axisLayout.getData(indices[0]);
        double[] values = null;
        int[] colors = null;
        if (data != null) {
            values = data.getValues();
            colors = data.getColors();
        }
        if (values == null || colors == null) {
            return;
        }
        final int start = model.getStartIndex();
        final int end = model.getEndIndex();
        if (start >= values.length || end > values.length) {
            return;
        }
        final int top = getPaddingTop();
        final int height = getMeasuredHeight();
        final int bottom = height - getPaddingBottom();
        int seriesHeight = bottom - top;
        int preIndex = 0;
        int dataIndex = start;
        int color;
        for (; dataIndex < end; ++dataIndex, ++preIndex) {
            final double value = values[dataIndex];
            // A value equal to the minimum, or zero, draws no bar.
            if (value == min || value == 0) {
                continue;
            }
            float startX = xs[preIndex];
            startX += 0.5f;
            // Example: min=100, max=300, height 200, value 150 gives 50px, so the bar runs from
            // bottom-50 to bottom.
            float barHeight = (float) (Math.abs(value - min) * seriesHeight / baseValue);
            // Non-zero bars shorter than a pixel are raised to 1.5px so they still show.
            if (barHeight < 1) {// 高度不足一个像素时, 至少显示1.5个像素.
                barHeight = 1.5f;
            }
            float endY = bottom - barHeight;
            color = colors[dataIndex];
            paint.setColor(color);
            canvas.drawLine(startX, endY, startX, bottom, paint);
        }
    }

    /**
     * Fills one polygon under the values, measured from the minimum as in drawBaseStickSeries. It
     * starts at (0, bottom), rises to the first point's height, runs through each drawn point,
     * drops to the bottom at the last drawn x and closes along the bottom.
     */
    private void drawAreaSeries(Canvas canvas, CurveSeries series, AxisLayout axisLayout) {
        if (series == null || axisLayout == null) {
            return;
        }
        final CurveModel model = this.model;
        final int axisType = model.getAxisType();
        if (!(axisType >= 0 && axisType < AxisLayout.BAR_WIDTHS.length)) {
            return;
        }
        final int[] xs = axisLayout.getXPositions(axisType);
        if (xs == null) {
            return;
        }
        final int color = series.getColor(0);
        if (color == Integer.MIN_VALUE) {
            return;
        }
        final int[] indices = series.getDataIndices();
        if (indices == null || indices.length == 0) {
            return;
        }
        PriceRange range = axisLayout.getValueRange(series.getRangeIndex());
        if (range == null) {
            return;
        }
        double max = range.getMax();
        double min = range.getMin();
        double baseValue = max - min;
        if (baseValue == 0 || max == -Integer.MAX_VALUE || min == Integer.MAX_VALUE) {
            return;
        }
        CurveSeries2 data = axisLayout.getData(indices[0]);
        double[] values = data != null ? data.getValues() : null;
        if (values == null || values.length == 0) {
            return;
        }
        final int start = model.getStartIndex();
        final int end = model.getEndIndex();
        if (start >= values.length || end > values.length) {
            return;
        }
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // The shared path is cleared before use, so shapes from earlier calls are not drawn again.
        path.reset();
        final int top = getPaddingTop();
        final int height = getMeasuredHeight();
        final int bottom = height - getPaddingBottom();
        int seriesHeight = bottom - top;
        float x = -1, y = -1;
        // Set once the first drawn point has opened the outline; until then each point is a
        // candidate start.
        int pathInitialized = 0;
        int k = 0;
        int dataIndex = start;
        int preIndex = 0;
        for (; dataIndex < end; ++dataIndex, ++preIndex) {
            final double value = values[dataIndex];
            // Points equal to the minimum or zero are left out; the outline then runs straight
            // from the previous drawn point to the next.
            if (value == min || value == 0) {
                continue;
            }
            x = xs[preIndex];
            x += 0.5f;
            k = preIndex;
            float barHeight = (float) (Math.abs(value - min) * seriesHeight / baseValue);
            if (barHeight < 1) {// 高度不足一个像素时, 至少显示1.5个像素
                barHeight = 1.5f;
            }
            y = bottom - barHeight;

            if (pathInitialized != 0) {
                path.lineTo(x, y);
            } else {
                // The first point starts the shape at the left edge of the view, x=0, not at the
                // padded left.
                path.moveTo(0, bottom);
                path.lineTo(0, y);
                path.lineTo(x, y);
                pathInitialized = 1;
            }
        }
        // When the only drawn point sits in slot 0, k stays 0 and no drop is added, so close()
        // runs straight back to (0, bottom).
        if (k > 0 && pathInitialized != 0) {
            x = xs[k];
            x += 0.5f;
            path.lineTo(x, bottom);
        }
        // With no drawn points the path is empty and drawPath paints nothing.
        path.close();
        canvas.drawPath(path, paint);
    }
    
    /**
     * 绘制方柱
     * @param series 数据系列
     * @param axisLayout 坐标轴布局对象
     */
    private void drawBoxSeries(Canvas canvas, CurveSeries series, AxisLayout axisLayout) {
        // Draws filled boxes one bar wide from an axis line, above it for positive values and
        // below it for negative ones.
        if (series == null || axisLayout == null) {
            return;
        }
        final CurveModel model = this.model;
        final int axisType = model.getAxisType();
        if (!(axisType >= 0 && axisType < AxisLayout.BAR_WIDTHS.length)) {
            return;
        }
        final int defaultWidth = AxisLayout.BAR_WIDTHS[axisType];
        final int[] xs = axisLayout.getXPositions(axisType);
        if (xs == null) {
            return;
        }
        final int[] indices = series.getDataIndices();
        if (indices == null || indices.length == 0) {
            return;
        }
        PriceRange range = axisLayout.getValueRange(series.getRangeIndex());
        if (range == null) {
            return;
        }
        double max = range.getMax();
        double min = range.getMin();
        double baseValue = max - min;
        if (baseValue == 0 || max == -Integer.MAX_VALUE || min == Integer.MAX_VALUE) {
            return;
        }
        CurveSeries2 data = axisLayout.getData(indices[0]);
        double[] values = null;
        int[] colors = null;
        if (data != null) {
            values = data.getValues();
            colors = data.getColors();
        }
        if (values == null) {
            return;
        }
        // Series color 0 is the default fill, and per-point colors replace it when the data
        // provides them.
        final int color = series.getColor(0);
        final int start = model.getStartIndex();
        final int end = model.getEndIndex();
        if (start >= values.length || end > values.length) {
            return;
        }
        final int top = getPaddingTop();
        final int height = getMeasuredHeight();
        final int bottom = height - getPaddingBottom();
        int seriesHeight = bottom - top;
        final int min_y = top + 1;
        final int max_y = bottom - 1;
        float axisY;
        // Ids 8216 and 8218 place the axis where zero falls in the range, the same way as in
        // drawStickSeries.
        if (series.getSeriesId() == 8216 || series.getSeriesId() == 8218) {
            // 按最小值所占比例确定零轴位置
            axisY = bottom - (int) (Math.abs(min) * seriesHeight / baseValue);
        } else {
            // 否则以中轴线为基准
            seriesHeight = seriesHeight / 2;
            // Other ids use a centred axis at half the measured height plus the top padding.
            axisY = getMeasuredHeight() / 2 + top;
            // Halving both height and base leaves the pixels per unit unchanged:
            // value*(h/2)/(base/2) equals value*h/base, so only the axis moves.
            baseValue = baseValue / 2;
        }

        // The axis is moved to the pixel centre before the boxes are measured from it.
        axisY = axisY + 0.5f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        int preIndex = 0;
        int dataIndex = start;
        for (; dataIndex < end; ++dataIndex, ++preIndex) {
            final double value = values[dataIndex];
            // Invalid values and exact zeros are skipped; any other value gets at least one pixel
            // of height.
            if (AxisLayout.isInvalidValue(value) || value == 0) {
                continue;
            }
            int x = xs[preIndex];
            float barHeight = (float) (value * seriesHeight / baseValue);
            if (Math.abs(barHeight) < 1) {// 值不为0但高度不足一个像素时, 至少显示一个像素.
                if (barHeight > 0) {
                    barHeight = 1;
                } else {
                    barHeight = -1;
                }
            }
            float endY = axisY - barHeight;
            // 由于显示区域的存在，我们需要将画的点限定在显示区域内
            if (endY <= top) {
                endY = min_y;
            } else if (endY >= bottom) {
                endY = max_y;
            }
            // Without per-point colors the fill set from series color 0 is used for every box.
            if (colors != null) {
                paint.setColor(colors[dataIndex]);
            }
            // Rectangles need top above bottom, so the order of the two corners depends on the
            // sign.
            if (barHeight > 0) {
                canvas.drawRect(x, endY, x + defaultWidth, axisY, paint);
            } else {
                canvas.drawRect(x, axisY, x + defaultWidth, endY, paint);
            }
        }
    }

    /** 绘制状态标记线 */
    private void drawTickSeries(Canvas canvas, CurveSeries series, AxisLayout axisLayout) {
        // Draws status ticks about a centre line: status 1 points down toward the bottom, status 2
        // points up toward the top, and any other status is skipped. The tick shape depends on the
        // axis type.
        if (series == null || axisLayout == null) {
            return;
        }
        final CurveModel model = this.model;
        final int axisType = model.getAxisType();
        if (!(axisType >= 0 && axisType < AxisLayout.BAR_WIDTHS.length)) {
            return;
        }
        final int defaultWidth = AxisLayout.BAR_WIDTHS[axisType];
        final float defaultWidth2 = defaultWidth / 2.0f;
        final int[] xs = axisLayout.getXPositions(axisType);
        if (xs == null) {
            return;
        }
        final int[] indices = series.getDataIndices();
        if (indices == null || indices.length == 0) {
            return;
        }
        CurveSeries2 data = axisLayout.getData(indices[0]);
        final double[] values;
        final int[] colors;
        if (data != null) {
            values = data.getValues();
            colors = data.getColors();
        } else {
            values = null;
            colors = null;
        }
        if (values == null || colors == null) {
            return;
        }
        final int start = model.getStartIndex();
        final int end = model.getEndIndex();
        if (start >= values.length || end > values.length) {
            return;
        }
        final int left = getPaddingLeft();
        final int curType = model.getAxisType();
        final int[] tailXs = axisLayout.getXPositions(curType);
        // Default end of the centre line is the padded right edge; with x positions it becomes the
        // slot after the last visible bar.
        int tailX = getMeasuredWidth() - getPaddingRight();
        if(tailXs != null){
           // Example: 50 visible points with 40 slots uses slot 39, and the line ends one interval
           // past it.
           int index = Math.min(end - start, tailXs.length) - 1;
           tailX = tailXs[index] + AxisLayout.BAR_INTERVALS[curType];
        }
        final int top = getPaddingTop();
        final int height = getMeasuredHeight();
        final int bottom = height - getPaddingBottom();
        final int h = bottom - top; // 纵向范围
        // Ticks stop 8% of the height short of each padded edge. Example: height 120 gives a 9px
        // inset and 20px steps.
        final int off = (int) (0.08 * h);
        final int arrowHeight = h / 6; // 箭头高度
        final int top1 = top + off;
        final int bottom1 = bottom - off;
        // 坐标轴位置
        float axisY = getMeasuredHeight() / 2;
        // The centre is half the measured height, without the top padding, plus half a pixel.
        axisY = axisY + 0.5f;
        int preIndex = 0;
        for (int dataIndex = start; dataIndex < end; ++dataIndex, ++preIndex) {
            float x = xs[preIndex];
            // 状态1画向下方, 状态2画向上方
            final int status = (int) values[dataIndex];
            // The value is cast to int first, so the invalid check sees the truncated status.
            if (AxisLayout.isInvalidValue((double) status))
                continue;
            int endY;
            int arrowHeight1 = 0;
            // arrowHeight1 has the sign that moves an end point back toward the centre: negative
            // for downward ticks, positive for upward ones.
            switch (status) {
                case 1:
                    paint.setColor(colors[dataIndex]);
                    endY = bottom1;
                    arrowHeight1 = -arrowHeight;
                    break;
                case 2:
                    paint.setColor(colors[dataIndex]);
                    endY = top1;
                    arrowHeight1 = arrowHeight;
                    break;
                default:
                    // 其他状态暂不支持
                    continue;
            }
            switch (axisType) {
                // Axis type 0: one line at the bar centre.
                case 0:
                    // 只画竖线
                    float curX = x + defaultWidth2;
                    canvas.drawLine(curX, axisY, curX, endY, paint);
                    break;
                case 1:
                    // 画完竖线后在左边再加两条逐渐变短的竖线
                    float curX1 = x + (1 + defaultWidth2);
                    canvas.drawLine(curX1, axisY, curX1, endY, paint);
                    // 左边加一条竖线
                    float curX2 = curX1 - 1;
                    int curY2 = endY + arrowHeight1;
                    canvas.drawLine(curX2, axisY, curX2, curY2, paint);
                    // 再往左加一条竖线
                    float curX3 = curX2 - 1;
                    int curY3 = curY2 + arrowHeight1;
                    canvas.drawLine(curX3, axisY, curX3, curY3, paint);
                    break;
                // Any other axis type: two lines from the bar's left and right edges on the centre
                // line to its middle at the end y, forming a wedge.
                default:
                    float curX4 = x + defaultWidth2;
                    canvas.drawLine(x, axisY, curX4, endY, paint);
                    canvas.drawLine(x + defaultWidth, axisY, curX4, endY, paint);
                    break;
            }
        }
        // 画中轴横线
        int color = getResources().getColor(R.color.sqdb_line_color);
        // Drawn after all ticks, so the centre line lies on top of their bases.
        paint.setColor(color);
        canvas.drawLine(left, axisY, tailX, axisY, paint);
    }

    /**
     * 绘制分段色条
     * @param series 数据系列
     * @param axisLayout 坐标轴布局对象
     */
    private void drawSegmentSeries(Canvas canvas, CurveSeries series, AxisLayout axisLayout) {
        // Draws three stacked rows, each a third of the height. A value of 1, 2 or 3 draws a 6px
        // bar in that row from this slot's x to the next slot's x, and a change of value draws a
        // 1px connector to the next row.
        if (series == null || axisLayout == null) {
            return;
        }
        final CurveModel model = this.model;
        final int axisType = model.getAxisType();
        if (!(axisType >= 0 && axisType < AxisLayout.BAR_WIDTHS.length)) {
            return;
        }
        final int axisWidth = AxisLayout.BAR_WIDTHS[axisType];
        final int[] xs = axisLayout.getXPositions(axisType);
        if (xs == null) {
            return;
        }
        final int[] indices = series.getDataIndices();
        if (indices == null || indices.length == 0) {
            return;
        }
        // Colors come from the series itself: entries 0 to 2 are the row colors and entry 3 the
        // connector, so four entries are needed once values change.
        final int[] colors = series.getColors();
        if (colors == null || colors.length == 0) {
            return;
        }

        CurveSeries2 data = axisLayout.getData(indices[0]);
        double[] values = null;
        if (data != null) {
            values = data.getValues();
        }
        if (values == null) {
            return;
        }
        for (int i = 1; i < 15; i++) {
            int j = values.length;
        }
        // Same window bounds as the other series; end is exclusive.
        final int start = model.getStartIndex();
        final int end = model.getEndIndex();
        if (start >= values.length || end > values.length) {
            return;
        }
        final int item_width = 6;
        // A separate paint keeps the wide stroke and fill style off the shared paint.
        Paint segmentPaint = new Paint();
        int item_height = 0;
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final int left = getPaddingLeft();
        final int right = width - getPaddingRight();
        final int top = getPaddingTop();
        final int bottom = height - getPaddingBottom();
        final int h = bottom - top; // 纵向范围
        // Integer division, so rows are floor(h/3) tall. Example: h=100 gives 33px rows with bars
        // centred 13px below each row top.
        item_height = h / 3;
        int y = 0;
        int v;
        int start1 = start;
        int i = 0;
        for (; start1 < end; ++start1, ++i) {
            v = (int) values[start1];
            // Zero means no state: no bar and no connector for this slot.
            if (v == 0) {
                continue;
            }
            int startX = xs[i];
            int endX = 0;
            // The last slot has no following x, so its bar is one bar width long.
            if (start1 == end - 1) {
                endX = startX + axisWidth;
            } else {
                endX = xs[i + 1];
            }
            // 状态1/2/3分别画在第一/二/三行
            switch (v) {
                // Each row's y equals computeLayoutX for that row, so connectors meet the bars
                // exactly.
                case 1:
                    y = top + (item_height - item_width) / 2;
                    segmentPaint.setColor(colors[0]);
                    segmentPaint.setAntiAlias(true);
                    segmentPaint.setStyle(Paint.Style.FILL);
                    segmentPaint.setStrokeWidth(item_width);
                    canvas.drawLine(startX, y, endX, y, segmentPaint);
                    break;
                case 2:
                    y = (item_height - item_width) / 2 + top + item_height;
                    segmentPaint.setColor(colors[1]);
                    segmentPaint.setAntiAlias(true);
                    segmentPaint.setStyle(Paint.Style.FILL);
                    segmentPaint.setStrokeWidth(item_width);
                    canvas.drawLine(startX, y, endX, y, segmentPaint);
                    break;
                case 3:
                    y = (item_height - item_width) / 2 + top + item_height * 2;
                    segmentPaint.setColor(colors[2]);
                    segmentPaint.setAntiAlias(true);
                    segmentPaint.setStyle(Paint.Style.FILL);
                    segmentPaint.setStrokeWidth(item_width);
                    canvas.drawLine(startX, y, endX, y, segmentPaint);
                    break;
                default:
                    break;
            }
            // No connector after the last slot or when the next value is the same.
            if (start1 == end - 1 || values[start1 + 1] == v) {
                continue;
            }
            // 状态变化时画一条连接两行的竖线
            segmentPaint.setColor(colors[3]);
            // The connector runs at the bar's right end from this row to the next value's row; for
            // a next value other than 1 to 3, drawY stays 0.
            segmentPaint.setStrokeWidth(1);
            float drawY = 0.0f;
            if (values[start1 + 1] == 1) {
                drawY = computeLayoutX(top, 0, item_height);
            } else if (values[start1 + 1] == 2) {
                drawY = computeLayoutX(top, 1, item_height);
            } else if (values[start1 + 1] == 3) {
                drawY = computeLayoutX(top, 2, item_height);
            }
            canvas.drawLine(endX, y, endX, drawY, segmentPaint);
        }
    }
    
    /**
     * Draws OHLC bars: an open tick to the left of centre, a close tick to the right of centre and
     * a high-low line, colored by the same up and down rule used for candles.
     */
    private void drawOhlcSeries(Canvas canvas, CurveSeries series, AxisLayout axisLayout) {
        if (series == null || axisLayout == null) {
            return;
        }
        final CurveModel model = this.model;
        final int axisType = model.getAxisType();
        if (!(axisType >= 0 && axisType < AxisLayout.BAR_WIDTHS.length)) {
            return;
        }
        final int[] xs = axisLayout.getXPositions(axisType);
        if (xs == null) {
            return;
        }
        final int upColor = series.getColor(0);
        final int downColor = series.getColor(1);
        if (upColor == Integer.MIN_VALUE || downColor == Integer.MIN_VALUE) {
            return;
        }
        final int[] indices = series.getDataIndices();
        if (indices == null || indices.length < 4) {
            return;
        }
        PriceRange range = axisLayout.getValueRange(series.getRangeIndex());
        if (range == null) {
            return;
        }
        double max = range.getMax();
        double min = range.getMin();
        if (max == min || max == -Integer.MAX_VALUE
                || min == Integer.MAX_VALUE ) {
            return;
        }
        int baseIndex = series.useAxisBaseIndex() ? axisLayout.getBaseIndex() : series.getBaseIndex();
        if (baseIndex < 0) {
            return;
        }
        CurveSeries2 seriesOpen = axisLayout.getData(indices[0]);
        CurveSeries2 seriesHigh = axisLayout.getData(indices[1]);
        CurveSeries2 seriesLow = axisLayout.getData(indices[2]);
        CurveSeries2 seriesClose = axisLayout.getData(indices[3]);
        double[] opens = seriesOpen != null ? seriesOpen.getValues() : null;
        double[] highs = seriesHigh != null ? seriesHigh.getValues() : null;
        double[] lows = seriesLow != null ? seriesLow.getValues() : null;
        double[] closes = seriesClose != null ? seriesClose.getValues() : null;
        if (opens == null || highs == null || lows == null
                || closes == null) {
            return;
        }
        final int start = model.getStartIndex();
        final int end = model.getEndIndex();
        if (start >= opens.length || end > opens.length) {
            return;
        }
        final int defaultWidth = AxisLayout.BAR_WIDTHS[axisType];
       
        final int top = getPaddingTop();
        final int height = getMeasuredHeight();
        final int bottom = height - getPaddingBottom();
        int preIndex = 0;
        int dataIndex = start;
        int x, y1, y2, y3, y4;
        float x1, x2;
        for (; dataIndex < end; ++dataIndex, ++preIndex) {
            x = xs[preIndex];
            y1 = valueToPixelY(opens[dataIndex], max, min, top, bottom);
            y2 = valueToPixelY(highs[dataIndex], max, min, top, bottom);
            y3 = valueToPixelY(lows[dataIndex], max, min, top, bottom);
            y4 = valueToPixelY(closes[dataIndex], max, min, top, bottom);
            // Same up test as candles: open below close, or unchanged with close at least the
            // previous close.
            if (opens[dataIndex] < closes[dataIndex]
                    || (dataIndex > 0 && opens[dataIndex] == closes[dataIndex] && closes[dataIndex] >= closes[dataIndex - 1])) {
                // 阳线：收盘价大于开盘价
                paint.setColor(upColor);
                // Open tick from the bar's left edge to the centre and close tick from the centre
                // to the right edge; the down branch draws the same shapes in the down color.
                x2 = x + defaultWidth / 2.0f;
                canvas.drawLine(x, y1, x2, y1, paint);
                canvas.drawLine(x2, y4, x + defaultWidth, y4, paint);
                canvas.drawLine(x2, y3, x2, y2, paint);
            } else {
                // 阴线：开盘价大于收盘价
                paint.setColor(downColor);
                x1 = x + defaultWidth / 2.0f;
                canvas.drawLine(x, y1, x1, y1, paint);
                canvas.drawLine(x1, y4, x + defaultWidth, y4, paint);
                canvas.drawLine(x1, y3, x1, y2, paint);
            }
        }
    }
    
    /**
     * Outlines one circle per point at the y of the third data index's values. The circle is
     * centred in the slot with a radius of half the bar width and colored from that data's colors
     * array.
     */
    private void drawCircleSeries(Canvas canvas, CurveSeries series, AxisLayout axisLayout) {
        if (series == null || axisLayout == null) {
            return;
        }
        final CurveModel model = this.model;
        final int axisType = model.getAxisType();
        if (!(axisType >= 0 && axisType < AxisLayout.BAR_WIDTHS.length)) {
            return;
        }
        final int[] xs = axisLayout.getXPositions(axisType);
        if (xs == null) {
            return;
        }
        final int upColor = series.getColor(0);
        final int downColor = series.getColor(1);
        if (upColor == Integer.MIN_VALUE || downColor == Integer.MIN_VALUE) {
            return;
        }
        final int[] indices = series.getDataIndices();
        if (indices == null || indices.length == 0) {
            return;
        }
        PriceRange range = axisLayout.getValueRange(series.getRangeIndex());
        if (range == null) {
            return;
        }
        double max = range.getMax();
        double min = range.getMin();
        if (max == min || max == -Integer.MAX_VALUE
                || min == Integer.MAX_VALUE ) {
            return;
        }
        int baseIndex = series.useAxisBaseIndex() ? axisLayout.getBaseIndex() : series.getBaseIndex();
        if (baseIndex < 0) {
            return;
        }
        // Only the third data index is read; the two colors are checked above but the circles take
        // their colors from the data.
        CurveSeries2 seriesClose = axisLayout.getData(indices[2]);
        double[] closes = seriesClose != null ? seriesClose.getValues() : null;
        
        if (closes == null) {
            return;
        }
        final int start = model.getStartIndex();
        final int end = model.getEndIndex();
        if (start >= closes.length || end > closes.length) {
            return;
        }
        final int defaultWidth = AxisLayout.BAR_WIDTHS[axisType];
        
        final int top = getPaddingTop();
        final int height = getMeasuredHeight();
        final int bottom = height - getPaddingBottom();
        int preIndex = 0;
        int dataIndex = start;
        int x, y;
        float radius;
        // Circles are outlined: STROKE is set once before the loop.
        paint.setStyle(Paint.Style.STROKE);
        for (; dataIndex < end; ++dataIndex, ++preIndex) {
            x = xs[preIndex];
            y = valueToPixelY(closes[dataIndex], max, min, top, bottom);
            // Missing points marked with Integer.MAX_VALUE draw no circle; their y is computed
            // first and discarded.
            if (closes[dataIndex] == Integer.MAX_VALUE) {
                continue;
            }
            paint.setColor(seriesClose.getColors()[dataIndex]);
            radius = defaultWidth / 2.0f;
            canvas.drawCircle(x + radius, y, radius, paint);
        }
    }
    
    /**
     * Releases both cache bitmaps and both marker bitmaps; drawing later decodes the marker
     * bitmaps again.
     */
    public void clear() {
        recycleCacheBitmaps();
        recycleMarkerBitmaps();
    }

    public void drawCache() {
    }

    /**
     * Returns null when no model has been set.
     */
    public CurveModel getEqModel() {
        return model instanceof CurveModel ? model : null;
    }

    public String getReqStr() {
        return "";
    }

    public int getVisibleEnd() {
        return visibleEnd;
    }

    public int getVisibleStart() {
        return visibleStart;
    }

    public boolean isForQueue() {
        return forQueue;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    /**
     * All drawing goes through drawCurves after the superclass draws the background.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCurves(canvas);
    }

    /**
     * A scrollable view is as wide as its data: the last x position plus one slot interval, in
     * EXACTLY mode. Otherwise the parent's spec is used unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
         if (scrollable && model != null) {
             CurveModel model = this.model;
             AxisLayout layoutManager = model.getAxisLayout();
            if (layoutManager != null) {
                int curIndex = model.getAxisType();
                int[] lastX = layoutManager.getXPositions(curIndex);
                if (lastX != null) {
                     int xPos = lastX[lastX.length - 1];
                     // Example: last x 990 with interval 10 gives 1000px; the mode bits are ORed
                     // onto the raw size.
                     widthMeasureSpec = xPos + AxisLayout.BAR_INTERVALS[curIndex];
                     widthMeasureSpec |= MeasureSpec.EXACTLY;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * On the first layout, with old size 0x0, a model whose indices are both -1 gets its range
     * computed here. Later changes notify the width listener when a scrollable view grows, do
     * nothing when it shrinks, and call updateAxisRange when the view is not scrollable.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0 && oldh == 0) {
            if (model != null) {
                CurveModel model = this.model;
                if (model.getStartIndex() == -1 && model.getEndIndex() == -1) {
                    boolean done = recalcVisibleRange();
                    if (scrollable && done) {
                        // 宽度与最后一个x坐标不一致时发送消息1
                        int lastX[] = model.getAxisLayout().getXPositions(model.getAxisType());
                        // If the new width differs from the last x position, message 1 goes to
                        // redrawHandler.
                        if (w != lastX[lastX.length - 1]) {
                            redrawHandler.sendEmptyMessage(1);
                        }
                    }
                }
            }
        } else if (scrollable) {
            // 可滚动则调用界面层回调
            if (w > oldw) {
                // Reports only growth, with the old width first and the new width second.
                if (widthChangeListener != null) {
                    widthChangeListener.onWidthChange(oldw, w);
                }
            }
        } else {
            // 计算坐标值
            updateAxisRange(oldw, w);
        }
    }
    
    /**
     * Turns touches into listener calls: code 1 for UP, code 2 for drags, a one-second long-press
     * message, two-finger pinch reports and marker taps.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = super.onTouchEvent(event);
        // With a listener and forQueue off, every event is reported as consumed, so the view
        // receives the whole gesture.
        if (!forQueue && positionListener != null) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            final int x_global = (int) event.getRawX();
            final int y_global = (int) event.getRawY();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    dragging = false;
                    longPressHandler.removeMessages(2);
                    // The long press is scheduled on the uptime clock that getDownTime uses, one
                    // second after the finger went down; the earlier pending one is removed first.
                    longPressHandler.sendEmptyMessageAtTime(2, event.getDownTime() + 1000L);
                    break;
                case MotionEvent.ACTION_UP:
                    // 判断触点是否在标记点上
                    if (markers != null) {
                        // Markers are checked in list order and the first hit wins.
                        for (int i = 0; i < markers.size(); i++) {
                            if (isInsideMarker(event.getX(), event.getY(), Marker.getX((Marker) markers.get(i)), 
                                    Marker.getY((Marker) markers.get(i)))) {
                                // 若在，点击标记点执行回调
                                int status = cq ? 273 : 272;
                                // A marker tap reports 273 or 272 according to cq and consumes the
                                // UP; dragging, multi-touch flags and the down position keep their
                                // values.
                                positionListener.changeCFQOnGraphClicked(status);
                                longPressHandler.removeMessages(2);
                                return true;
                            }
                        }
                    }
                    // 不在标记点上
                    downX = x;
                    // Normal UP stores the release point as the new down point before reporting
                    // it.
                    downY = y;
                    dragging = false;
                    longPressHandler.removeMessages(2);
                    // 多指操作结束时抬起的手指不回调onPosition
                    if (!multiTouching) {
                        // Code 1 is sent only for single-finger gestures, with both view and
                        // screen coordinates.
                        positionListener.onPosition(downX, downY, 1, x_global, y_global);
                    }
                    // The gesture ends here, so both pinch flags are cleared for the next one.
                    multiTouching = false;
                    if (multiTouchActive) {
                        multiTouchActive = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only horizontal movement cancels the long press; vertical moves within any
                    // distance keep it pending.
                    if (Math.abs(x - downX) > touchSlop) {
                        cancelLongPress();
                        longPressHandler.removeMessages(2);
                    }
                    if (multiTouching && !multiTouchActive) {// 检测多指指令
                        // Pinch threshold is 40px of change in finger spacing: growth reports true
                        // and shrinking reports false, once per gesture.
                        final float distance = pinchDistance(event) - pinchStartDistance;
                        if (distance > 40) {
                            positionListener.multiTouch(true);
                            multiTouchActive = true;
                        } else if (distance < -40) {
                            positionListener.multiTouch(false);
                            multiTouchActive = true;
                        }
                    } else {
                        // Drag positions are reported only while dragging is set, which happens
                        // only through setDragging.
                        if (dragging) {
                            positionListener.onPosition(x, y, 2, x_global, y_global);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:// 多指
                    // Only the moment two pointers are down starts a pinch; a third pointer does
                    // not reset the start distance.
                    if (event.getPointerCount() == 2) {
                        multiTouching = true;
                        pinchStartDistance = pinchDistance(event);
                    }
                    break;
                default:
                    break;
            }
            res = true;
        }
        return res;
    }

    /**
     * Marks the range as stale so the next setEqModel or first sizing recalculates it; until then
     * updateAxisRange skips size changes.
     */
    public void reset() {
        needsRecalc = true;
    }

    /**
     * Does not redraw: the next draw and the next tap pick up the new bitmap and status code.
     */
    public void setCQ(boolean cq) {
        this.cq = cq;
    }
    
    /**
     * 设置model.
     */
    public void setEqModel(CurveModel model) {
        // A null model is stored and then throws on the first call; the empty catch swallows it
        // and the view is still invalidated.
        try {
            this.model = model;
            if (model.getStartIndex() == -1 && model.getEndIndex() == -1) {
                // Saved before the call, because recalcVisibleRange clears the flag on success.
                boolean recalcNeeded = needsRecalc;
                boolean obtainedVisibleRange = recalcVisibleRange();
                // 无需或未能重新计算可见区间时直接返回
                if (!(recalcNeeded && obtainedVisibleRange)) {
                    // A model with unset indices returns here without invalidating unless a
                    // pending recalculation has just succeeded.
                    return;
                }
            }
            // A scrollable view whose width no longer matches the last x position asks for a new
            // layout, so onMeasure resizes it to the data.
            if (scrollable) {
                int lastX[] = model.getAxisLayout().getXPositions(model.getAxisType());
                if (getMeasuredWidth() != lastX[lastX.length - 1]) {
                    requestLayout();
                }
            }
        } catch (Exception e) {
        }
        // postInvalidate allows the model to be set from a non-UI thread.
        postInvalidate();
    }

    public void setForQueue(boolean forQueue) {
        this.forQueue = forQueue;
    }

    public void setOnPositionListener(PositionListener listener) {
        this.positionListener = listener;
    }

    public void setOnRecalAxisPosListener(RecalAxisListener listener) {
        this.recalAxisListener = listener;
    }

    public void setOnWidthChangeListener(RecalAxisPosListener listener) {
        this.widthChangeListener = listener;
    }

    public void setTextSize(float size) {
        // Non-positive sizes are ignored, so the paint keeps its current text size.
        if (size > 0) {
            textSize = size;
            paint.setTextSize(textSize);
        }
    }
    
    public void setVisibleEnd(int visibleEnd) {
        this.visibleEnd = visibleEnd;
    }

    public void setVisibleStart(int visibleStart) {
        this.visibleStart = visibleStart;
    }

    public void updateModel(CurveModel model) {
        // Models that report themselves invalid are dropped, and the view keeps showing the
        // previous model.
        if (model.isValid()) {
            setEqModel(model);
        }
    }
}
