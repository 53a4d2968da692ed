/*
 * Renders chart series onto an Android Canvas from the value arrays held in a CurveObj: polylines,
 * filled areas, bars, candles, OHLC bars, circles, triangles, arrows, bitmaps, text and label
 * bubbles. Most drawers follow one path. They read color names and data ids from the line
 * description, take the max/min ScaleTag for its class id and map each value to y with valueToY.
 * They then walk values from start to end while a second counter walks axisPos from 0, so
 * axisPos[0] is the x of values[start]. The caller's Paint is changed and sometimes reset, and the
 * static SHARED_PATH is cleared and rebuilt by each routine that uses it.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.android.component.curve.view.CurveGraph;
import com.evtanix.android.component.yidong.view.YidongFenshiGraph;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CurveGraphDrawer {
    /**
     * Log tag passed to most Logger2 calls in this class; a few calls pass their own tag strings
     * instead.
     */
    public static final String TAG = "CurveGraphLine";
    public static final int LINE_STYLE_SOLID = 1;
    public static final int LINE_STYLE_DASHED = 2;
    public static final int POINT_RADIUS_MODE = 1;
    public static final double PI_ONE = 1.0d;
    public static final double PI_TWO = 2.0d;
    public static final double PI_THREE = 3.0d;
    /**
     * Half-pixel offset added to axis x positions and to or from edge coordinates. It is a
     * non-final static, so changing it shifts the output of every routine that reads it, including
     * adjustTextY, where the TOP_TEXT lift is HALF_PIXEL * 2 + 5.
     */
    public static float HALF_PIXEL = 0.5f;
    /**
     * Texts compared by adjustTextY to choose a vertical offset for a label; any other text keeps
     * its anchor y.
     */
    public static final String BOTTOM_TEXT = "底";
    public static final String TOP_TEXT = "顶";
    public static final String UP_TEXT = "升";
    /**
     * Theme color name used for the neutral line drawn when CurveObj reports that all content is
     * zero.
     */
    public static final String WHITE_COLOR_NAME = "white";
    /**
     * Pattern made only of integer digit places; containsCqDate formats a scaled date with it and
     * parses the result back into an Integer.
     */
    public static final DecimalFormat INTEGER_FORMAT = new DecimalFormat("########");
    /**
     * Shared dash patterns with phase 0: 8 on, 4 off here and 4 on, 4 off on the next line.
     * drawTrigon and the dotted zero line of drawGPDXPrinLine use the long one, and drawCostLine
     * uses the short one.
     */
    public static PathEffect DASH_EFFECT_LONG = new DashPathEffect(new float[]{8.0f, 4.0f, 8.0f, 4.0f}, 0.0f);
    public static PathEffect DASH_EFFECT_SHORT = new DashPathEffect(new float[]{4.0f, 4.0f, 4.0f, 4.0f}, 0.0f);
    /**
     * One Path reused by several routines. Each resets it before building, so its contents hold
     * only for the call that last built them.
     */
    public static Path SHARED_PATH = new Path();
    /**
     * Divisor for the bar stroke width in drawHistogram in portrait: an axis spacing of 6 px gives
     * a stroke of about 3.53 px.
     */
    public static float LINE_WIDTH_SCALE = 1.7f;

    public CurveGraphDrawer() {
    }

    /**
     * Draws a short-dashed horizontal line from x 0 to right at the height of the cost value in
     * dataModel.label, mapped inside the band top+1..bottom-1. getCostLineY returns -1 for an
     * empty, unparsable or non-positive label, or for a value outside the scale, and nothing is
     * drawn then. A null model or one that is not visible also draws nothing.
     */
    public static void drawCostLine(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, CurveGraph.CostLineModel dataModel, int right, int top, int bottom) {
        if (dataModel != null && dataModel.visible) {
            float costAxisPixelY = getCostLineY(dataModel.label, top + 1, bottom - 1, curveObj, eqCurveLineDesc);
            if (costAxisPixelY == -1.0f) {
                return;
            }
            // Only colors[0] is used; a null or empty name draws nothing.
            String colorName = eqCurveLineDesc.getColor(0);
            if (colorName != null && !"".equals(colorName)) {
                int lineColor = ThemeManager.getCurveColor(colorName);
                paint.setStyle(Paint.Style.STROKE);
                // A fresh Path is built here rather than SHARED_PATH. Stroke style is needed
                // because a filled two-point path encloses no area.
                Path path = new Path();
                path.moveTo(0.0f, costAxisPixelY);
                path.lineTo(right, costAxisPixelY);
                paint.setColor(lineColor);
                paint.setStrokeWidth(eqCurveLineDesc.getLineWidth());
                paint.setPathEffect(DASH_EFFECT_SHORT);
                canvas.drawPath(path, paint);
                // The effect is cleared before reset, and reset then also drops color, width and
                // style, so the caller gets a default paint back.
                paint.setPathEffect(null);
                paint.reset();
            }
        }
    }

    /**
     * Draws the line like drawDotToLine, but leaves out every segment whose index is a multiple of the gap step.
     */
    public static void drawDotToLineSegmented(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int start, int end, int top, int bottom) {
        // Guards run in order: axisPos, colors[0], scale tag, max/min validity and flat range,
        // data ids, value array. Each failure returns, some after logging.
        if (axisPos != null && axisPos.length > 0) {
            String colorName = eqCurveLineDesc.getColor(0);
            if (colorName != null && !"".equals(colorName)) {
                int lineColor = ThemeManager.getCurveColor(colorName);
                int[] dataIds = eqCurveLineDesc.getDrawDataIds();
                CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
                if (tag == null) {
                    Logger2.error(TAG, "drawDotToLine maxMin is null");
                    return;
                }
                double maxValue = tag.getMax();
                double minValue = tag.getMin();
                double valueGap = maxValue - minValue;
                if (!isInvalidValue(maxValue) && !isInvalidValue(minValue)) {
                    // A flat scale, with max equal to min, is drawn only when the description
                    // allows it; valueToY then puts every in-range value at the middle of the
                    // band.
                    if (!eqCurveLineDesc.isMaxMinEqu() && valueGap == 0.0d) {
                        return;
                    }
                    if (dataIds != null && dataIds.length > 0) {
                        CurveObj.ItemData dataItem = curveObj.getItem(dataIds[0]);
                        double[] values = dataItem != null ? dataItem.getValues() : null;
                        if (values == null) {
                            return;
                        }
                        // When CurveObj reports all content zero, the line switches to the theme's
                        // white color name instead of colors[0].
                        paint.setColor(curveObj.isAllContentZero() ? ThemeManager.getCurveColor(WHITE_COLOR_NAME) : lineColor);
                        // y1 and y2 keep the line one pixel inside top and bottom; valueToY then
                        // keeps points inside that band.
                        int y1 = top + 1;
                        int y2 = bottom - 1;
                        int[] techParam = eqCurveLineDesc.getTechParam();
                        // Gap step source in priority order: the base file's one-day point count,
                        // then techParam[0], then 50. With a step of 241, the segments that end on
                        // axis index 241, 482, ... are skipped, while a step of 0 draws every
                        // segment.
                        int gapStep;
                        if (curveObj != null && curveObj.getBaseFile() != null) {
                            gapStep = curveObj.getBaseFile().getFDFenshiOneDayPoint();
                        } else if (techParam != null && techParam.length > 0) {
                            gapStep = techParam[0];
                        } else {
                            gapStep = 50;
                        }
                        int index = 0;
                        int lastY = -1;
                        // start walks the value array and index walks axisPos; both advance
                        // together at the bottom of the loop, including after break point.
                        while (start < end) {
                            point: {
                                if (values.length > start) {
                                    double value = values[start];
                                    // Samples equal to the double forms of Integer.MAX_VALUE or
                                    // Integer.MIN_VALUE clear lastY, so no segment is drawn into
                                    // the next valid point.
                                    if (value != 2.147483647E9d && -2.147483648E9d != value) {
                                        int prevIndex = start - 1;
                                        // An index past the last axis position is only logged; the
                                        // loop keeps running but draws nothing more.
                                        if (index > axisPos.length - 1) {
                                            Logger2.error(TAG, "drawDotToLine coordinatePoint > axisPos.length -1");
                                        } else {
                                            float px = axisPos[index] + HALF_PIXEL;
                                            int py = valueToY(value, maxValue, minValue, y1, y2);
                                            if (allNonNegative(py)) {
                                                // A segment needs a valid previous sample. When
                                                // lastY is unknown, as on the first point after a
                                                // gap, it is recomputed from values[start - 1]. If
                                                // that value lies outside the scale, the point is
                                                // skipped without updating lastY.
                                                if (index > 0 && !isInvalidValue(values[prevIndex])) {
                                                    if (lastY < 0) {
                                                        lastY = valueToY(values[prevIndex], maxValue, minValue, y1, y2);
                                                        if (!allNonNegative(lastY)) {
                                                            break point;
                                                        }
                                                    }
                                                    // Both endpoints are clamped into y1..y2 before the
                                                    // segment is drawn.
                                                    if ((py >= 0 || lastY >= 0) && (py <= bottom || lastY <= bottom)) {
                                                        float prevPx = axisPos[index - 1] + HALF_PIXEL;
                                                        int startY = Math.max(Math.min(lastY, y2), y1);
                                                        int stopY = Math.max(Math.min(py, y2), y1);
                                                        // A skipped segment still updates lastY below, so
                                                        // the next segment starts from this point.
                                                        if (!(gapStep != 0 && index % gapStep == 0)) {
                                                            canvas.drawLine(prevPx, startY, px, stopY, paint);
                                                        }
                                                        lastY = py;
                                                    }
                                                } else {
                                                    lastY = py;
                                                }
                                            }
                                        }
                                    } else {
                                        lastY = -1;
                                    }
                                }
                            }
                            start++;
                            index++;
                        }
                        return;
                    }
                    Logger2.error(TAG, "drawDotToLine dataIds == null || dataIds.length <= 0");
                }
            }
            return;
        }
        Logger2.error(TAG, "drawDotToLine axisPos == null || axisPos.length <= 0");
    }

    /**
     * Draws the line through dataIds[0] from start to end in colors[0]; invalid samples break the
     * line. With linkPreClose the previous close is then joined to the first point.
     */
    public static void drawDotToLineWithPreClose(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int start, int end, int top, int bottom, boolean linkPreClose) {
        // The checks match the other line drawers. The walk stops at the first of end, the value
        // array's end or the axis end, so a short array or axis truncates the line instead of
        // being logged.
        if (axisPos == null || axisPos.length <= 0) {
            Logger2.error(TAG, "drawDotToLine axisPos == null || axisPos.length <= 0");
            return;
        }
        String colorName = eqCurveLineDesc.getColor(0);
        if (colorName == null || "".equals(colorName)) {
            return;
        }
        int[] dataIds = eqCurveLineDesc.getDrawDataIds();
        CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
        if (tag == null) {
            Logger2.error(TAG, "drawDotToLine maxMin is null");
            return;
        }
        double maxValue = tag.getMax();
        double minValue = tag.getMin();
        // With isMaxMinEqu set and max equal to min, drawing continues and valueToY places every
        // in-range sample at the band's middle.
        if (isInvalidValue(maxValue) || isInvalidValue(minValue)
                || (!eqCurveLineDesc.isMaxMinEqu() && maxValue - minValue == 0.0d)) {
            return;
        }
        if (dataIds == null || dataIds.length <= 0) {
            Logger2.error(TAG, "drawDotToLine dataIds == null || dataIds.length <= 0");
            return;
        }
        CurveObj.ItemData dataItem = curveObj.getItem(dataIds[0]);
        double[] values = dataItem != null ? dataItem.getValues() : null;
        if (values == null) {
            return;
        }
        int lineColor = ThemeManager.getCurveColor(colorName);
        paint.setColor(curveObj.isAllContentZero() ? ThemeManager.getCurveColor(WHITE_COLOR_NAME) : lineColor);
        // y1 and y2 keep the line one pixel inside top and bottom; valueToY then keeps points
        // inside that band.
        int y1 = top + 1;
        int y2 = bottom - 1;
        float lastX = -1;
        int lastY = -1;
        // axisPos[0] belongs to values[start]; a gap resets the previous point so no segment
        // bridges it.
        for (int i = start, index = 0; i < end && i < values.length && index < axisPos.length; i++, index++) {
            // Example: values {10, MAX, 12} over axis {0, 5, 10}. The middle sample clears lastY,
            // so neither neighbor is joined to anything and no segment is drawn.
            double value = values[i];
            if (isInvalidValue(value)) {
                lastY = -1;
                continue;
            }
            float px = axisPos[index] + HALF_PIXEL;
            // A value outside min..max maps to -1 and is handled like an invalid sample, breaking
            // the line.
            int py = valueToY(value, maxValue, minValue, y1, y2);
            if (!allNonNegative(py)) {
                lastY = -1;
                continue;
            }
            // lastX and lastY store this clamped end, so the next segment starts exactly where
            // this one ended.
            int stopY = Math.max(Math.min(py, y2), y1);
            if (lastY >= 0) {
                canvas.drawLine(lastX, lastY, px, stopY, paint);
            }
            lastX = px;
            lastY = stopY;
        }
        // The pre-close link is drawn after the line, using its own copy of the paint.
        if (linkPreClose) {
            drawPreCloseLink(canvas, paint, eqCurveLineDesc, curveObj, axisPos, top, bottom);
        }
    }

    /**
     * Delegates to CurveObj.isNull; unlike isInvalidValue, it does not test the int-range
     * sentinels itself.
     */
    public static boolean isNullValue(double value) {
        if (CurveObj.isNull(value)) {
            return true;
        }
        return false;
    }

    /**
     * Same as drawDotToLineWithPreClose with linkPreClose false.
     */
    public static void drawDotToLine(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int start, int end, int top, int bottom) {
        drawDotToLineWithPreClose(canvas, paint, eqCurveLineDesc, curveObj, axisPos, start, end, top, bottom, false);
    }

    /**
     * Colors each segment by the sign of the sample it ends on: colors[0] for negative, colors[1]
     * for positive, colors[2] for zero. A null color array or any empty name stops drawing.
     * Otherwise the walk, gap handling and clamping match drawDotToLineSegmented, without the gap
     * step.
     */
    public static void drawDotToLine2(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int start, int end, int top, int bottom) {
        if (axisPos != null && axisPos.length > 0) {
            String[] colors = eqCurveLineDesc.getColors();
            if (colors == null) {
                return;
            }
            if (Arrays.asList(colors).contains("")) {
                return;
            }
            int[] dataIds = eqCurveLineDesc.getDrawDataIds();
            CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
            if (tag == null) {
                Logger2.error(TAG, "drawDotToLine2 maxMin is null");
                return;
            }
            double maxValue = tag.getMax();
            double minValue = tag.getMin();
            double valueGap = maxValue - minValue;
            if (!isInvalidValue(maxValue) && !isInvalidValue(minValue)) {
                if (!eqCurveLineDesc.isMaxMinEqu() && valueGap == 0.0d) {
                    return;
                }
                if (dataIds != null && dataIds.length > 0) {
                    CurveObj.ItemData dataItem = curveObj.getItem(dataIds[0]);
                    double[] values;
                    if (dataItem != null) {
                        values = dataItem.getValues();
                    } else {
                        values = null;
                    }
                    if (values == null) {
                        return;
                    }
                    int y1 = top + 1;
                    int y2 = bottom - 1;
                    int index = 0;
                    int lastY = -1;
                    for (; start < end; start++) {
                        point: {
                            if (values.length > start) {
                                double value = values[start];
                                // NaN fails all three comparisons, so it falls to the last branch
                                // and gets the int -1 as its color.
                                int pointColor;
                                if (value < 0.0d) {
                                    pointColor = ThemeManager.getCurveColor(colors[0]);
                                } else if (value > 0.0d) {
                                    pointColor = ThemeManager.getCurveColor(colors[1]);
                                } else if (value == 0.0d) {
                                    pointColor = ThemeManager.getCurveColor(colors[2]);
                                } else {
                                    pointColor = -1;
                                }
                                paint.setColor(pointColor);
                                if (value != 2.147483647E9d && -2.147483648E9d != value) {
                                    int prevIndex = start - 1;
                                    if (index > axisPos.length - 1) {
                                        Logger2.error(TAG, "drawDotToLine2 coordinatePoint > axisPos.length -1");
                                    } else {
                                        float px = axisPos[index] + HALF_PIXEL;
                                        int py = valueToY(value, maxValue, minValue, y1, y2);
                                        if (allNonNegative(py)) {
                                            if (index > 0 && !isInvalidValue(values[prevIndex])) {
                                                if (lastY < 0) {
                                                    lastY = valueToY(values[prevIndex], maxValue, minValue, y1, y2);
                                                    if (!allNonNegative(lastY)) {
                                                        break point;
                                                    }
                                                }
                                                // The segment from the previous point takes the
                                                // color chosen for the current sample.
                                                if ((py >= 0 || lastY >= 0) && (py <= bottom || lastY <= bottom)) {
                                                    canvas.drawLine(axisPos[index - 1] + HALF_PIXEL, Math.max(Math.min(lastY, y2), y1), px,
                                                            Math.max(Math.min(py, y2), y1), paint);
                                                    lastY = py;
                                                }
                                            } else {
                                                lastY = py;
                                            }
                                        }
                                    }
                                } else {
                                    lastY = -1;
                                }
                            }
                        }
                        // index advances with start on every pass, including samples past the
                        // array end, which keeps axisPos aligned with values.
                        index++;
                    }
                    return;
                }
                Logger2.error(TAG, "drawDotToLine2 dataIds == null || dataIds.length <= 0");
            }
            return;
        }
        Logger2.error(TAG, "drawDotToLine2 axisPos == null || axisPos.length <= 0");
    }

    /**
     * Builds one stroked Path with a 1.5 px circle at every plotted point and draws it once.
     * Unlike the other line drawers, values are read from index 0 while axisPos is read from
     * start, and start and end also act as pixel bounds for x. Zero, invalid and out-of-range
     * samples do not break the line: once the path has begun, they extend it flat at the last y.
     */
    public static void drawDotToLine3(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int start, int end, int top, int bottom) {
        if (axisPos != null && axisPos.length > 0) {
            String[] colors = eqCurveLineDesc.getColors();
            if (colors == null) {
                return;
            }
            int[] dataIds = eqCurveLineDesc.getDrawDataIds();
            CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
            if (tag == null) {
                Logger2.error(TAG, "drawDotToLine3 maxMin is null");
                return;
            }
            double maxValue = tag.getMax();
            double minValue = tag.getMin();
            if (!isInvalidValue(maxValue) && !isInvalidValue(minValue)) {
                if (dataIds != null && dataIds.length > 0) {
                    CurveObj.ItemData dataItem = curveObj.getItem(dataIds[0]);
                    double[] values;
                    if (dataItem != null) {
                        values = dataItem.getValues();
                    } else {
                        values = null;
                    }
                    if (values == null) {
                        return;
                    }
                    int y1 = top + 1;
                    int y2 = bottom - 1;
                    float lineWidth;
                    // A non-positive line width falls back to 1. On large screens the width is
                    // multiplied by the display density, so 1.5 becomes 4.5 at density 3.
                    if (eqCurveLineDesc.getLineWidth() <= 0.0f) {
                        lineWidth = 1.0f;
                    } else {
                        lineWidth = eqCurveLineDesc.getLineWidth();
                    }
                    paint.setStrokeWidth(ScreenUtils.isLargeScreen() ? lineWidth * AppConstants.density : lineWidth);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(ThemeManager.getCurveColor(colors[0]));
                    boolean isTrading = ConditionOrderUtil.isTradingTime();
                    int lastIndex = values.length - 1;
                    if (isTrading) {
                        // while trading, only draw up to the point of the current time
                        lastIndex = TechNameUtils.getMinuteIndex((double) TechNameUtils.getServerTimeSeconds());
                        // An index outside the array falls back to the last sample. Example: with
                        // 241 values and a minute index of 120, only values[0..120] are drawn.
                        if (lastIndex < 0 || lastIndex >= values.length) {
                            lastIndex = values.length - 1;
                        }
                    }
                    Path path = SHARED_PATH;
                    path.reset();
                    int axisIndex = start;
                    float lastY = -1.0f;
                    boolean needMove = true;
                    for (int i = 0; i <= lastIndex && i < values.length && axisIndex < axisPos.length; i++, axisIndex++) {
                        if (values.length > i) {
                            if (axisIndex >= axisPos.length) {
                                Logger2.error(TAG, "drawDotToLine3 coordinatePoint >= axisPos.length");
                            } else {
                                // x is clamped into start..end, so a point cannot land left of the
                                // start pixel or right of the end pixel.
                                int px = Math.max(Math.min((int) (axisPos[axisIndex] + HALF_PIXEL), end), start);
                                double value = values[i];
                                if (!isInvalidValue(value) && value != 0.0d) {
                                    int py = valueToY(value, maxValue, minValue, y1, y2);
                                    if (!allNonNegative(py)) {
                                        if (!needMove) {
                                            path.lineTo(px, lastY);
                                        }
                                    } else {
                                        int clampedY = Math.max(Math.min(py, y2), y1);
                                        if (needMove) {
                                            // The first sample of the array starts the path at x =
                                            // start rather than at its axis position; a first
                                            // point found later moves to its own x.
                                            if (i == 0) {
                                                path.moveTo(start, clampedY);
                                            } else {
                                                path.moveTo(px, clampedY);
                                            }
                                            needMove = false;
                                        } else {
                                            path.lineTo(px, clampedY);
                                        }
                                        lastY = clampedY;
                                        // The circle is added to the same path, so it is stroked
                                        // with the line's width and color.
                                        path.addCircle(px, lastY, 1.5f, Path.Direction.CCW);
                                    }
                                } else if (!needMove) {
                                    path.lineTo(px, lastY);
                                }
                            }
                        }
                    }
                    // When every axis position was consumed, the line is stretched flat to x = end
                    // at the last y.
                    if (axisIndex > axisPos.length - 1) {
                        path.lineTo(end, lastY);
                    }
                    // lastY stays -1 only if no sample was ever plotted, and then the path is not
                    // drawn.
                    if (lastY != -1.0f) {
                        canvas.drawPath(path, paint);
                    }
                    return;
                }
                Logger2.error(TAG, "drawDotToLine3 dataIds == null || dataIds.length <= 0");
            }
            return;
        }
        Logger2.error(TAG, "drawDotToLine3 axisPos == null || axisPos.length <= 0");
    }

    /**
     * Draws colored columns from three equal-length series: dataIds[0] is low, dataIds[1] high and
     * dataIds[2] the sign. It also fills the space between neighboring columns with 1-pixel
     * vertical strokes. A positive sign uses colors[2], a negative one colors[1], and a zero sign
     * draws no column.
     */
    public static void drawGPDXPrinLine(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int start, int end, int top, int bottom) {
        if (axisPos != null && axisPos.length > 0) {
            String[] colors = eqCurveLineDesc.getColors();
            if (colors != null && colors.length >= 3) {
                if (Arrays.asList(colors).contains("")) {
                    return;
                }
                int[] dataIds = eqCurveLineDesc.getDrawDataIds();
                if (dataIds == null) {
                    return;
                }
                CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
                if (tag == null) {
                    Logger2.error(TAG, "drawGPDXPrinLine maxMin is null");
                    return;
                }
                double maxValue = tag.getMax();
                double minValue = tag.getMin();
                double valueGap = maxValue - minValue;
                if (!isInvalidValue(maxValue) && !isInvalidValue(minValue)) {
                    boolean zeroAxis = eqCurveLineDesc.isZeroAxis();
                    // The zero axis needs the description's flag and a scale spanning zero.
                    // Example: max 10, min -5, bottom 300 gives a range of 15 and zeroY = 10 / 15
                    // * 300 = 200, measured from y 0 rather than from top.
                    if (zeroAxis && minValue < 0.0d && maxValue > 0.0d) {
                        paint.setColor(ThemeManager.getCurveColor(WHITE_COLOR_NAME));
                        double drawHeight = bottom;
                        int zeroY = (int) (maxValue / valueGap * drawHeight);
                        if (eqCurveLineDesc.isZeroLineDotted()) {
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setPathEffect(DASH_EFFECT_LONG);
                            SHARED_PATH.reset();
                            SHARED_PATH.moveTo(0.0f, zeroY - HALF_PIXEL);
                            SHARED_PATH.lineTo(axisPos[axisPos.length - 1], zeroY - HALF_PIXEL);
                            canvas.drawPath(SHARED_PATH, paint);
                            paint.setPathEffect(null);
                        } else {
                            paint.setStyle(Paint.Style.FILL);
                            canvas.drawLine(0.0f, zeroY - HALF_PIXEL, axisPos[axisPos.length - 1], zeroY - HALF_PIXEL, paint);
                        }
                    }
                    if (!eqCurveLineDesc.isMaxMinEqu() && valueGap == 0.0d) {
                        return;
                    }
                    if (dataIds != null && dataIds.length > 0) {
                        CurveObj.ItemData lowDataItem = curveObj.getItem(dataIds[0]);
                        CurveObj.ItemData highDataItem = curveObj.getItem(dataIds[1]);
                        CurveObj.ItemData signDataItem = curveObj.getItem(dataIds[2]);
                        double[] lowValues;
                        if (lowDataItem != null) {
                            lowValues = lowDataItem.getValues();
                        } else {
                            lowValues = null;
                        }
                        double[] highValues;
                        if (highDataItem != null) {
                            highValues = highDataItem.getValues();
                        } else {
                            highValues = null;
                        }
                        double[] signValues = signDataItem != null ? signDataItem.getValues() : null;
                        // All three series must exist and have the same length; otherwise nothing
                        // beyond the zero line is drawn.
                        if (lowValues != null && highValues != null && signValues != null && lowValues.length == highValues.length
                                && lowValues.length == signValues.length) {
                            int upColor = ThemeManager.getCurveColor(colors[2]);
                            int downColor = ThemeManager.getCurveColor(colors[1]);
                            int y1 = top + 1;
                            int y2 = bottom - 1;
                            int fillColor = -1;
                            float slope = 0.0f;
                            float slope2 = 0.0f;
                            columnLoop:
                            for (int i = 0; i < lowValues.length; i++) {
                                // A column past the last axis position ends the whole method.
                                if (i >= axisPos.length) {
                                    return;
                                }
                                float px = axisPos[i];
                                int highY = valueToY(highValues[i], maxValue, minValue, y1, y2);
                                // Only the high end has to be in range. An out-of-range low of -1
                                // is pulled to y1 by the clamp below.
                                if (allNonNegative(highY)) {
                                    int lowY = valueToY(lowValues[i], maxValue, minValue, y1, y2);
                                    if ((lowY >= 0 || highY >= 0) && (lowY <= bottom || highY <= bottom)) {
                                        int clampedHigh = Math.max(Math.min(highY, y2), y1);
                                        int clampedLow = Math.max(Math.min(lowY, y2), y1);
                                        int columnColor;
                                        if (signValues[i] > 0.0d) {
                                            columnColor = upColor;
                                        } else {
                                            if (!(signValues[i] < 0.0d)) {
                                                continue;
                                            }
                                            columnColor = downColor;
                                        }
                                        paint.setColor(columnColor);
                                        float highPy = clampedHigh;
                                        float lowPy = clampedLow;
                                        canvas.drawLine(px, highPy, px, lowPy, paint);
                                        // From the second column on, the gap back to the previous
                                        // column is filled unless both previous values are zero.
                                        // fillColor follows the previous sign and keeps its old
                                        // value when that sign is zero. It is applied to the paint
                                        // only in the first fill case; the other cases draw in the
                                        // current column's color.
                                        if (i != 0) {
                                            int prev = i - 1;
                                            if (highValues[prev] != lowValues[prev] || highValues[prev] != 0.0d) {
                                                if (signValues[prev] > 0.0d) {
                                                    fillColor = upColor;
                                                } else if (signValues[prev] < 0.0d) {
                                                    fillColor = downColor;
                                                }
                                                int prevHighY = valueToY(highValues[prev], maxValue, minValue, y1, y2);
                                                int prevLowY = valueToY(lowValues[prev], maxValue, minValue, y1, y2);
                                                int prevHigh = Math.max(Math.min(prevHighY, y2), y1);
                                                int prevLow = Math.max(Math.min(prevLowY, y2), y1);
                                                float step = axisPos[i] - axisPos[prev];
                                                // Case 1: the previous column lies wholly above the
                                                // current one on screen, its lower y at most the
                                                // current upper y. Strokes at offsets k = 1, 2, ...
                                                // below step go right from the previous x.
                                                if (Math.max(prevHigh, prevLow) <= Math.min(clampedHigh, clampedLow)) {
                                                    slope = (prevHigh - prevLow) / step;
                                                    paint.setColor(fillColor);
                                                    int k = 1;
                                                    while (true) {
                                                        float offset = k;
                                                        if (!(offset < step)) {
                                                            break;
                                                        }
                                                        if (slope > 0.0f) {
                                                            canvas.drawLine(axisPos[prev] + offset, prevLow + offset * slope, axisPos[prev] + offset,
                                                                    prevHigh, paint);
                                                        } else {
                                                            canvas.drawLine(axisPos[prev] + offset, prevHigh - offset * slope, axisPos[prev] + offset,
                                                                    prevLow, paint);
                                                        }
                                                        k++;
                                                    }
                                                } else {
                                                    // Case 2: the previous column lies wholly below.
                                                    // Strokes go left from the current x, and once k
                                                    // reaches step the method moves to the next column,
                                                    // skipping case 3.
                                                    if (Math.min(prevHigh, prevLow) >= Math.max(clampedHigh, clampedLow)) {
                                                        slope = (clampedHigh - clampedLow) / step;
                                                        int k = 1;
                                                        while (true) {
                                                            float offset = k;
                                                            if (!(offset < step)) {
                                                                continue columnLoop;
                                                            }
                                                            if (slope > 0.0f) {
                                                                float x = px - offset;
                                                                canvas.drawLine(x, highPy, x, lowPy + offset * slope, paint);
                                                            } else {
                                                                float x = px - offset;
                                                                canvas.drawLine(x, lowPy, x, highPy - offset * slope, paint);
                                                            }
                                                            k++;
                                                        }
                                                    }
                                                    // Case 3: the spans overlap, and the fill edges are
                                                    // interpolated back from the current column. If both
                                                    // columns run the same way, high pairs with high and
                                                    // low with low; if the direction flips, the current
                                                    // high pairs with the previous low. Example: step
                                                    // 10, previous high y 100, current high y 80 gives
                                                    // slope -2, so the stroke at k = 1 starts at 82. If
                                                    // neither pattern matches, slope and slope2 keep
                                                    // their earlier values.
                                                    int delta;
                                                    if (prevHigh > prevLow && clampedHigh > clampedLow || prevHigh < prevLow && clampedHigh < clampedLow) {
                                                        slope = (clampedHigh - prevHigh) / step;
                                                        delta = clampedLow - prevLow;
                                                        slope2 = delta / step;
                                                    } else if (prevHigh > prevLow && clampedHigh < clampedLow || prevHigh < prevLow && clampedHigh > clampedLow) {
                                                        slope = (clampedHigh - prevLow) / step;
                                                        delta = clampedLow - prevHigh;
                                                        slope2 = delta / step;
                                                    }
                                                    int k = 1;
                                                    while (true) {
                                                        float offset = k;
                                                        if (!(offset < step)) {
                                                            break;
                                                        }
                                                        float x = px - offset;
                                                        canvas.drawLine(x, highPy - offset * slope, x, lowPy - offset * slope2, paint);
                                                        k++;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return;
                    }
                    Logger2.error(TAG, "drawDotToLine dataIds == null || dataIds.length <= 0");
                }
            }
            return;
        }
        Logger2.error(TAG, "drawDotToLine axisPos == null || axisPos.length <= 0");
    }

    /**
     * Fills one closed area under a stepped outline. It starts at (0, bottom), rises to the first
     * bar's top at x 0, follows each bar top, then drops back to the bottom at the last plotted
     * axis x. Values equal to min or to zero are skipped without breaking the outline.
     */
    public static void drawHistogramPath(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int width, int start, int end, int hangqingGraphBottom) {
        if (axisPos != null && axisPos.length > 0) {
            int endIndex = 0;
            String baseBallColor = eqCurveLineDesc.getColor(0);
            if (baseBallColor == null) {
                return;
            }
            int baseBallRGB = ThemeManager.getCurveColor(baseBallColor);
            if (baseBallRGB == Integer.MIN_VALUE) {
                return;
            }
            int[] dataIds = eqCurveLineDesc.getDrawDataIds();
            if (dataIds != null && dataIds.length != 0) {
                CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
                if (tag == null) {
                    return;
                }
                double maxValue = tag.getMax();
                double minValue = tag.getMin();
                double valueGap = maxValue - minValue;
                if (valueGap != 0.0d && !isInvalidValue(maxValue) && !isInvalidValue(minValue)) {
                    CurveObj.ItemData dataItem = curveObj.getItem(dataIds[0]);
                    double[] values;
                    if (dataItem != null) {
                        values = dataItem.getValues();
                    } else {
                        values = null;
                    }
                    // start must fall inside the array and end must not pass it; the loop itself
                    // does not check values.length.
                    if (values != null && values.length != 0 && (start < values.length && end <= values.length)) {
                        paint.setColor(baseBallRGB);
                        paint.setStyle(Paint.Style.FILL);
                        Path path = new Path();
                        path.reset();
                        int drawHeight = hangqingGraphBottom + 0;
                        boolean lineStart = false;
                        int index = 0;
                        while (start < end) {
                            double drawDateValue = values[start];
                            if (drawDateValue != minValue && drawDateValue != 0.0d && axisPos.length > index) {
                                float cx = axisPos[index] + HALF_PIXEL;
                                double height = drawHeight;
                                double gap = Math.abs(drawDateValue - minValue);
                                // Example: bottom 200, min 0, max 50 and value 10 give 200 * 10 /
                                // 50 = 40 px, so the top is at 160. Heights below 1 px are raised
                                // to 1.5 so that a tiny value stays visible.
                                float barHeight = (float) (height * gap / valueGap);
                                if (barHeight < 1.0f) {
                                    barHeight = 1.5f;
                                }
                                float baseY = hangqingGraphBottom;
                                float stopY = baseY - barHeight;
                                // The first plotted bar opens the outline at x 0 rather than at
                                // its own x, so the area reaches the left border.
                                if (lineStart) {
                                    path.lineTo(cx, stopY);
                                } else {
                                    path.moveTo(0.0f, baseY);
                                    path.lineTo(0.0f, stopY);
                                    path.lineTo(cx, stopY);
                                    lineStart = true;
                                }
                                endIndex = index;
                            }
                            start++;
                            index++;
                        }
                        // The closing drop to the baseline is added only if a point after the
                        // first axis position was plotted; close() then joins back to (0, bottom).
                        if (endIndex > 0 && lineStart) {
                            path.lineTo(axisPos[endIndex] + HALF_PIXEL, hangqingGraphBottom);
                        }
                        path.close();
                        canvas.drawPath(path, paint);
                    }
                }
                return;
            }
            Logger2.error(TAG, "drawHistogramPath dataIds == null || dataIds.length == 0");
            return;
        }
        Logger2.error(TAG, "drawHistogramPath axisPos == null || axisPos.length <= 0");
    }

    /**
     * Fills the area under the line of dataIds[0] with a translucent version of colors[0]. The
     * outline starts at (HALF_PIXEL, y2), rises to the first plotted y, follows each point, runs
     * one axis step right of the last point, drops to y2 and closes. Invalid and out-of-range
     * samples are left out, so the fill bridges them.
     */
    public static void drawLineWithShadow(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int start, int end, int top, int bottom) {
        if (axisPos != null && axisPos.length > 0) {
            String colorName = eqCurveLineDesc.getColor(0);
            if (colorName != null && !"".equals(colorName)) {
                int lineColor = ThemeManager.getCurveColor(colorName);
                CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
                if (tag == null) {
                    Logger2.error(TAG, "drawLineWithShadow maxMin is null");
                    return;
                }
                double maxValue = tag.getMax();
                double minValue = tag.getMin();
                double valueGap = maxValue - minValue;
                if (!isInvalidValue(maxValue) && !isInvalidValue(minValue)) {
                    if (!eqCurveLineDesc.isMaxMinEqu() && valueGap == 0.0d) {
                        return;
                    }
                    int[] dataIds = eqCurveLineDesc.getDrawDataIds();
                    if (dataIds != null && dataIds.length > 0) {
                        CurveObj.ItemData dataItem = curveObj.getItem(dataIds[0]);
                        double[] values = dataItem != null ? dataItem.getValues() : null;
                        if (values == null) {
                            return;
                        }
                        paint.setColor(curveObj.isAllContentZero() ? ThemeManager.getCurveColor(WHITE_COLOR_NAME) : lineColor);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setAntiAlias(true);
                        // Alpha is set after the color because setColor also replaces the alpha;
                        // 60 of 255 keeps the fill translucent.
                        paint.setAlpha(60);
                        int y1 = top + 1;
                        int y2 = bottom - 1;
                        SHARED_PATH.reset();
                        float defaultStep = 0.0f;
                        float step = -1.0f;
                        int index = 0;
                        float lastY = 0.0f;
                        float lastX = 0.0f;
                        boolean started = false;
                        while (start < end) {
                            if (values.length > start) {
                                double value = values[start];
                                if (value != 2.147483647E9d && -2.147483648E9d != value) {
                                    if (index > axisPos.length - 1) {
                                        Logger2.error(TAG, "drawLineWithShadow coordinatePoint > axisPos.length -1");
                                    } else {
                                        // The axis step is measured once, at the first
                                        // non-sentinel sample with index above 0. With no such
                                        // sample it stays -1, and the right edge then uses
                                        // defaultStep 0.
                                        if (step == -1.0f && index > 0) {
                                            step = axisPos[index] - axisPos[index - 1];
                                        }
                                        float px = axisPos[index] + HALF_PIXEL;
                                        int py = valueToY(value, maxValue, minValue, y1, y2);
                                        if (allNonNegative(py)) {
                                            int clampedY = Math.max(Math.min(py, y2), y1);
                                            if (!started) {
                                                // The fill starts at x HALF_PIXEL on y2, wherever
                                                // the first point lies.
                                                SHARED_PATH.moveTo(HALF_PIXEL, y2);
                                                SHARED_PATH.lineTo(HALF_PIXEL, clampedY);
                                                started = true;
                                            }
                                            lastY = clampedY;
                                            SHARED_PATH.lineTo(px, lastY);
                                            lastX = px;
                                        }
                                    }
                                }
                            }
                            start++;
                            index++;
                        }
                        // lastX 0 means no point was added, so nothing is drawn.
                        if (lastX == 0.0f) {
                            Logger2.warn(TAG, "CurveGraphLine_drawLineWithShadow() lastPox == 0");
                            return;
                        }
                        float lastStep = step != -1.0f ? step : defaultStep;
                        float rightX = lastX + lastStep;
                        SHARED_PATH.lineTo(rightX + HALF_PIXEL, lastY);
                        SHARED_PATH.lineTo(rightX + HALF_PIXEL, y2);
                        SHARED_PATH.close();
                        canvas.drawPath(SHARED_PATH, paint);
                        return;
                    }
                    Logger2.error(TAG, "drawLineWithShadow dataIds == null || dataIds.length <= 0");
                }
            }
            return;
        }
        Logger2.error(TAG, "drawLineWithShadow axisPos == null || axisPos.length <= 0");
    }

    /**
     * Draws one vertical bar per sample from a zero line, colored by the item's per-sample color
     * names. Bars go up for positive and down for negative values, with a length of at least 1 px
     * either way. They are clipped to y 0 at the top and to bottom - 1 at the bottom.
     */
    public static void drawRedGreen(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int start, int end, int top, int bottom) {
        if (axisPos != null && axisPos.length > 0) {
            int[] dataIds = eqCurveLineDesc.getDrawDataIds();
            if (dataIds != null && dataIds.length > 0) {
                CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
                if (tag == null) {
                    return;
                }
                double maxValue = tag.getMax();
                double minValue = tag.getMin();
                double valueGap = maxValue - minValue;
                if (valueGap != 0.0d && !isInvalidValue(maxValue) && !isInvalidValue(minValue)) {
                    CurveObj.ItemData drawAt1DataItem = curveObj.getItem(dataIds[0]);
                    double[] vsValue;
                    String[] colorsOfVsValue;
                    if (drawAt1DataItem != null) {
                        vsValue = drawAt1DataItem.getValues();
                        colorsOfVsValue = drawAt1DataItem.getColorData();
                    } else {
                        colorsOfVsValue = null;
                        vsValue = null;
                    }
                    if (vsValue != null && colorsOfVsValue != null) {
                        // For tech type 8034 in portrait, the stroke width is the axis spacing
                        // divided by 1.4, so 7 px spacing gives 5 px bars; otherwise the caller's
                        // width is kept.
                        if (eqCurveLineDesc.getTechType() == 8034 && !HexinUtils.isLandscape() && axisPos.length > 1) {
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setStrokeWidth((axisPos[1] - axisPos[0]) / 1.4f);
                        }
                        int y1 = bottom - 1;
                        float zeroLinePosition;
                        // For tech type 8005 the zero line sits in the middle of top..bottom and
                        // bar lengths use a third of bottom. y1 was taken before bottom is
                        // reduced, so the lower clip still uses the full bottom.
                        if (eqCurveLineDesc.getTechType() == 8005) {
                            zeroLinePosition = (bottom - top - HALF_PIXEL * 2.0f) / 2.0f + top;
                            bottom /= 3;
                        } else {
                            double drawHeight = bottom;
                            double absMin = Math.abs(minValue);
                            // Example: bottom 300, min -20, max 40 gives range 60 and a zero line
                            // at 300 - 300 * 20 / 60 = 200. A value of 30 then spans 300 * 30 / 60
                            // = 150 px, ending at 200.5 - 150 = 50.5.
                            zeroLinePosition = bottom - (int) (drawHeight * absMin / valueGap);
                        }
                        // Length mismatches are only logged; the loop bounds below keep reads
                        // inside the value and color arrays.
                        if (vsValue.length != colorsOfVsValue.length || vsValue.length < end || colorsOfVsValue.length < end
                                || axisPos.length < end - start) {
                            Logger2.info("AM_CURVE",
                                    "CurveGraphLine_drawRedGreen data error: value.length:=" + vsValue.length
                                    + ",color.length=" + colorsOfVsValue.length + ",start=" + start + ",end=" + end
                                    + ", axisPos.length=" + axisPos.length);
                        }
                        float zeroPixelPosition = zeroLinePosition + HALF_PIXEL;
                        int index = 0;
                        while (start < end && start < vsValue.length && start < colorsOfVsValue.length) {
                            double drawValue = vsValue[start];
                            if (!CurveObj.isInvalidData(drawValue) && drawValue != 0.0d) {
                                // When axisPos runs out, bars collapse onto x = HALF_PIXEL instead
                                // of stopping.
                                float px = axisPos.length > index ? axisPos[index] + HALF_PIXEL : HALF_PIXEL;
                                double drawHeight = bottom;
                                float lineHeight = (float) (drawHeight * drawValue / valueGap);
                                if (Math.abs(lineHeight) < 1.0f) {
                                    if (lineHeight > 0.0f) {
                                        lineHeight = 1.0f;
                                    } else {
                                        lineHeight = -1.0f;
                                    }
                                }
                                float py = zeroPixelPosition - lineHeight;
                                float stopY;
                                if (py <= 0.0f) {
                                    py = 0;
                                    stopY = py;
                                } else {
                                    stopY = y1;
                                    if (!(py >= stopY)) {
                                        stopY = py;
                                    }
                                }
                                String colorName = colorsOfVsValue[start];
                                if (colorsOfVsValue.length > start && colorName != null) {
                                    paint.setColor(ThemeManager.getCurveColor(colorName));
                                } else {
                                    // A null color name gives color 0, whose alpha is zero, so the
                                    // bar does not show.
                                    paint.setColor(0);
                                }
                                canvas.drawLine(px, zeroPixelPosition, px, stopY, paint);
                            }
                            start++;
                            index++;
                        }
                    }
                }
                return;
            }
            Logger2.error(TAG, "drawRedGreen dataIds == null || dataIds.length <= 0");
            return;
        }
        Logger2.error(TAG, "drawRedGreen axisPos == null || axisPos.length <= 0");
    }

    /**
     * Draws a stroked circle per sample of dataIds[2], colored from that item's per-sample color
     * names, with a radius of half the zoom level's bar width. colors[0] and colors[1] must both
     * resolve to a theme color for drawing to start.
     */
    public static void drawSAR(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int zoomLevel, int start, int end, int bottom) {
        if (axisPos != null && axisPos.length > 0) {
            String upPriceColor = eqCurveLineDesc.getColor(0);
            String downPriceColor = eqCurveLineDesc.getColor(1);
            if (upPriceColor != null && downPriceColor != null) {
                int upRGB = ThemeManager.getCurveColor(upPriceColor);
                int downRGB = ThemeManager.getCurveColor(downPriceColor);
                if (upRGB != Integer.MIN_VALUE && downRGB != Integer.MIN_VALUE) {
                    int[] dataIds = eqCurveLineDesc.getDrawDataIds();
                    if (dataIds != null && dataIds.length > 2) {
                        CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
                        if (tag == null) {
                            return;
                        }
                        double maxValue = tag.getMax();
                        double minValue = tag.getMin();
                        if (!isInvalidValue(maxValue) && !isInvalidValue(minValue)) {
                            if (!eqCurveLineDesc.isMaxMinEqu() && maxValue == minValue) {
                                return;
                            }
                            // A negative decimal count, taken from the server or from the
                            // description, stops drawing.
                            if ((eqCurveLineDesc.useServerDecimal() ? curveObj.getServerDecimal() : eqCurveLineDesc.getParamDec()) < 0) {
                                return;
                            }
                            CurveObj.ItemData sarDataItem = curveObj.getItem(dataIds[2]);
                            double[] sarValues;
                            if (sarDataItem != null) {
                                sarValues = sarDataItem.getValues();
                            } else {
                                sarValues = null;
                            }
                            if (sarValues == null) {
                                return;
                            }
                            if (start < sarValues.length && end <= sarValues.length) {
                                // The radius follows the zoom level, so circles grow and shrink
                                // with the bars.
                                float radius = ZoomHelper.getBarWidth(zoomLevel) / 2.0f;
                                paint.setStyle(Paint.Style.STROKE);
                                int index = 0;
                                while (start < end) {
                                    // Only the Integer.MAX_VALUE sentinel is skipped here; a value
                                    // outside the scale maps to -1 and fails allNonNegative.
                                    if (sarValues[start] != 2.147483647E9d && sarDataItem.getColorData().length > start) {
                                        paint.setColor(ThemeManager.getCurveColor(sarDataItem.getColorData()[start]));
                                        // x falls back to 0 once axisPos is exhausted.
                                        float px = axisPos.length > index ? axisPos[index] : 0.0f;
                                        int py = valueToY(sarValues[start], maxValue, minValue, 0, bottom);
                                        float[] ys = new float[1];
                                        float y = py;
                                        ys[0] = y;
                                        if (allNonNegative(ys)) {
                                            float bottomY = bottom;
                                            // Circles are pushed inside the area. Example: bottom
                                            // 200, radius 4 and y 198 overflow, so y becomes (int)
                                            // (200 - 4 - 0.5) = 195. Near the top, y becomes
                                            // radius + 0.5, truncated.
                                            if (y + radius > bottomY) {
                                                py = (int) (bottomY - radius - HALF_PIXEL);
                                            } else {
                                                float topY = 0;
                                                if (y - radius < topY) {
                                                    py = (int) (topY + radius + HALF_PIXEL);
                                                }
                                            }
                                            canvas.drawCircle(px, py, radius, paint);
                                        }
                                    }
                                    start++;
                                    index++;
                                }
                                return;
                            }
                            Logger2.error(TAG, "drawSAR start >= sar.length || end > sar.length");
                        }
                        return;
                    }
                    Logger2.error(TAG, "drawSAR dataIds == null || dataIds.length <= 2");
                }
            }
            return;
        }
        Logger2.error(TAG, "drawSAR axisPos == null || axisPos.length <= 0");
    }

    /**
     * Draws a mark per sample from a center line: state 1 reaches toward bottomY, state 2 toward
     * topY, and any other state draws nothing. The shape depends on the zoom level: one line at
     * level 0, three stepped lines at level 1, and two diagonals meeting at the tip otherwise. A
     * center line in a fixed color is drawn last.
     */
    public static void drawSQDB(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int zoomLevel, int start, int end, int bottom) {
        float halfWidth = ZoomHelper.getBarWidth(zoomLevel) / 2.0f;
        if (axisPos != null && axisPos.length > 0) {
            int[] dataIds = eqCurveLineDesc.getDrawDataIds();
            if (dataIds != null && dataIds.length != 0) {
                CurveObj.ItemData dataItem = curveObj.getItem(dataIds[0]);
                String[] colorsOfVsValue;
                double[] vsValue;
                if (dataItem != null) {
                    vsValue = dataItem.getValues();
                    colorsOfVsValue = dataItem.getColorData();
                } else {
                    vsValue = null;
                    colorsOfVsValue = null;
                }
                if (vsValue != null && colorsOfVsValue != null && start < vsValue.length && end <= vsValue.length) {
                    float lineRight = canvas.getWidth() - 0;
                    if (axisPos != null) {
                        // The center line ends one bar spacing past the last axis position used;
                        // when none is used, it spans the canvas width.
                        int count = Math.min(end - start, axisPos.length);
                        if (count > 0) {
                            lineRight = axisPos[count - 1] + ZoomHelper.getBarSpacing(zoomLevel);
                        }
                    }
                    int drawHeight = bottom + 0;
                    // Example: bottom 200 gives a margin of 16, topY 16, bottomY 184, an arrow
                    // step of 33 and centerY 100.5.
                    int margin = (int) (drawHeight * 0.08d);
                    int arrowStep = drawHeight / 6;
                    int topY = margin + 0;
                    int bottomY = bottom - margin;
                    float centerY = drawHeight / 2 + HALF_PIXEL;
                    int index = 0;
                    while (start < end) {
                        float px;
                        if (axisPos.length > index) {
                            px = axisPos[index];
                        } else {
                            px = 0.0f;
                        }
                        // Values are truncated to int before the state test, so 1.9 counts as
                        // state 1.
                        int state = (int) vsValue[start];
                        signal: {
                            if (!CurveObj.isInvalidData(state)) {
                                int stateColor;
                                if (colorsOfVsValue[start] != null) {
                                    stateColor = ThemeManager.getCurveColor(colorsOfVsValue[start]);
                                } else {
                                    stateColor = 0;
                                }
                                int step;
                                float endY;
                                if (state != 1) {
                                    if (state != 2) {
                                        break signal;
                                    }
                                    if (colorsOfVsValue.length > start) {
                                        paint.setColor(stateColor);
                                    }
                                    endY = topY;
                                    step = arrowStep;
                                } else {
                                    if (colorsOfVsValue.length > start) {
                                        paint.setColor(stateColor);
                                    }
                                    endY = bottomY;
                                    step = -arrowStep;
                                }
                                if (zoomLevel != 0) {
                                    if (zoomLevel != 1) {
                                        // Both diagonals start half a bar width either side of px
                                        // on the center line and meet at (px, endY).
                                        canvas.drawLine(px - halfWidth, centerY, px, endY, paint);
                                        canvas.drawLine(px + halfWidth, centerY, px, endY, paint);
                                    } else {
                                        // At zoom level 1, three lines one pixel apart are drawn,
                                        // each ending one step further back toward the center.
                                        // With the example values, state 2 lines end at 16, 49 and
                                        // 82.
                                        float x = px + (halfWidth + 1.0f);
                                        canvas.drawLine(x, centerY, x, endY, paint);
                                        float x2 = x - 1.0f;
                                        float stepY = step;
                                        float endY2 = endY + stepY;
                                        canvas.drawLine(x2, centerY, x2, endY2, paint);
                                        float x3 = x2 - 1.0f;
                                        canvas.drawLine(x3, centerY, x3, endY2 + stepY, paint);
                                    }
                                } else {
                                    float x = px + halfWidth;
                                    canvas.drawLine(x, centerY, x, endY, paint);
                                }
                            }
                        }
                        start++;
                        index++;
                    }
                    // The center line is drawn after the marks, so it covers them where they
                    // cross.
                    paint.setColor(-13395457);
                    canvas.drawLine(0, centerY, lineRight, centerY, paint);
                }
                return;
            }
            Logger2.error(TAG, "drawSQDB dataIds == null || dataIds.length <= 0");
            return;
        }
        Logger2.error(TAG, "drawSQDB axisPos == null || axisPos.length <= 0");
    }

    /**
     * Draws up to three rows of thick bands: states 1, 2 and 3 select row 0, 1 or 2 and colors[0],
     * [1] or [2]. When the next sample changes state, a 1 px connector in colors[3] joins the
     * band's right end to the next row. State 0 draws nothing.
     */
    public static void drawDPQYB(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int zoomLevel, int start, int end, int bottom) {
        float barWidth = ZoomHelper.getBarWidth(zoomLevel);
        if (axisPos != null && axisPos.length > 0) {
            int[] dataIds = eqCurveLineDesc.getDrawDataIds();
            if (dataIds != null && dataIds.length != 0) {
                String[] colors = eqCurveLineDesc.getColors();
                if (colors != null && colors.length != 0) {
                    CurveObj.ItemData dataItem = curveObj.getItem(dataIds[0]);
                    double[] values = dataItem != null ? dataItem.getValues() : null;
                    if (values == null) {
                        return;
                    }
                    if (start < values.length && end <= values.length) {
                        // Example: bottom 90 gives rows of 30 px, and the 6 px band is centered at
                        // y 12, 42 or 72; getDpqybLineY yields the same values for the connectors.
                        int rowHeight = (bottom + 0) / 3;
                        float lineLeft = 0.0f;
                        float lineRight = 0.0f;
                        int lineY = 0;
                        int index = 0;
                        while (start < end) {
                            int state;
                            if (values.length > start) {
                                state = (int) values[start];
                            } else {
                                state = 0;
                            }
                            if (state != 0) {
                                if (axisPos.length > index) {
                                    lineLeft = axisPos[index];
                                }
                                // A band runs from its axis position to the next one, or one bar
                                // width for the last sample. When axisPos runs out, left and right
                                // keep their previous values.
                                int lastIndex = end - 1;
                                if (start == lastIndex) {
                                    lineRight = lineLeft + barWidth;
                                } else {
                                    int length = axisPos.length;
                                    int nextIndex = index + 1;
                                    if (length > nextIndex) {
                                        lineRight = axisPos[nextIndex];
                                    }
                                }
                                if (state != 1) {
                                    if (state != 2) {
                                        if (state == 3) {
                                            lineY = rowHeight * 2 + ((rowHeight - 6) / 2 + 0);
                                            if (colors.length > 2 && colors[2] != null) {
                                                paint.setColor(ThemeManager.getCurveColor(colors[2]));
                                            }
                                            paint.setAntiAlias(true);
                                            paint.setStyle(Paint.Style.FILL);
                                            paint.setStrokeWidth(6.0f);
                                            float y = lineY;
                                            canvas.drawLine(lineLeft, y, lineRight, y, paint);
                                        }
                                    } else {
                                        lineY = (rowHeight - 6) / 2 + 0 + rowHeight;
                                        if (colors.length > 1 && colors[1] != null) {
                                            paint.setColor(ThemeManager.getCurveColor(colors[1]));
                                        }
                                        paint.setAntiAlias(true);
                                        paint.setStyle(Paint.Style.FILL);
                                        paint.setStrokeWidth(6.0f);
                                        float y = lineY;
                                        canvas.drawLine(lineLeft, y, lineRight, y, paint);
                                    }
                                } else {
                                    lineY = 0 + (rowHeight - 6) / 2;
                                    if (colors[0] != null) {
                                        paint.setColor(ThemeManager.getCurveColor(colors[0]));
                                    }
                                    paint.setAntiAlias(true);
                                    paint.setStyle(Paint.Style.FILL);
                                    paint.setStrokeWidth(6.0f);
                                    float y = lineY;
                                    canvas.drawLine(lineLeft, y, lineRight, y, paint);
                                }
                                if (start != lastIndex) {
                                    int length = values.length;
                                    int nextValueIndex = start + 1;
                                    // A connector needs a next sample that differs from this state
                                    // and is not the Integer.MIN_VALUE sentinel, plus a fourth
                                    // color. A next state outside 1..3 aims the connector at y 0.
                                    // For a non-zero state outside 1..3, lineY keeps the value of
                                    // the last band drawn.
                                    if (length > nextValueIndex && (values[nextValueIndex] != state && values[nextValueIndex] != -2.147483648E9d
                                            && (colors.length > 3 && colors[3] != null))) {
                                        paint.setColor(ThemeManager.getCurveColor(colors[3]));
                                        // The next band sets the width back to 6, so the 1 px
                                        // width only affects the connector.
                                        paint.setStrokeWidth(1.0f);
                                        float nextY;
                                        if (values[nextValueIndex] == 1.0d) {
                                            nextY = getDpqybLineY(0, 0, rowHeight);
                                        } else {
                                            nextY = values[nextValueIndex] == 2.0d ? getDpqybLineY(0, 1, rowHeight)
                                                    : values[nextValueIndex] == 3.0d ? getDpqybLineY(0, 2, rowHeight) : 0.0f;
                                        }
                                        canvas.drawLine(lineRight, lineY, lineRight, nextY, paint);
                                    }
                                }
                            }
                            start++;
                            index++;
                        }
                    }
                    return;
                }
                Logger2.error(TAG, "drawDPQYB colors == null || colors.length == 0");
                return;
            }
            Logger2.error(TAG, "drawDPQYB dataIds == null || dataIds.length <= 0");
            return;
        }
        Logger2.error(TAG, "drawDPQYB axisPos == null || axisPos.length <= 0");
    }

    /**
     * Draws a filled triangle per sample of dataIds[0], with its apex at the sample's y and its
     * base one triangle height away. Only the Integer.MIN_VALUE sentinel is skipped.
     */
    @TargetApi(9)
    public static void drawTrigon(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int zoomLevel, int start, int end, int top, int bottom) {
        if (eqCurveLineDesc != null && curveObj != null) {
            if (axisPos != null && axisPos.length > 0) {
                int[] dataIds = eqCurveLineDesc.getDrawDataIds();
                if (dataIds != null && dataIds.length > 0) {
                    String[] colorNames = eqCurveLineDesc.getColors();
                    int index = 0;
                    int trigonRGB = ThemeManager.getCurveColor(colorNames[0]);
                    CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
                    if (tag == null) {
                        return;
                    }
                    double maxValue = tag.getMax();
                    double minValue = tag.getMin();
                    if (!isInvalidValue(maxValue) && !isInvalidValue(minValue)) {
                        if (!eqCurveLineDesc.isMaxMinEqu() && maxValue == minValue) {
                            return;
                        }
                        CurveObj.ItemData drawAt3Data = curveObj.getItem(dataIds[0]);
                        double[] drawAt3;
                        if (drawAt3Data != null) {
                            drawAt3 = drawAt3Data.getValues();
                        } else {
                            drawAt3 = null;
                        }
                        if (drawAt3 != null && (start < drawAt3.length && end <= drawAt3.length)) {
                            float scale = AppConstants.density;
                            float side = 7.0f;
                            // The side is 7 px scaled by density, falling back to 7 when the
                            // product is zero.
                            if (scale * 7.0f != 0.0f) {
                                side = 7.0f * scale;
                            }
                            int y1 = top + 1;
                            int y2 = bottom - 1;
                            Path path = new Path();
                            paint.setColor(trigonRGB);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setPathEffect(DASH_EFFECT_LONG);
                            while (start < end) {
                                if (drawAt3[start] != -2.147483648E9d) {
                                    float halfSide = side / 2.0f;
                                    // The height is sqrt(side^2 - side^2 / 4), that of an
                                    // equilateral triangle: side 14 gives sqrt(196 - 49), about
                                    // 12.12.
                                    float height = (float) Math.sqrt(Double.valueOf(side * side - halfSide * side / 2.0f));
                                    float px = axisPos[index] + HALF_PIXEL;
                                    float py = valueToY(drawAt3[start], maxValue, minValue, y1, y2);
                                    float x0 = px - halfSide;
                                    float x1 = px + halfSide;
                                    float baseY;
                                    // The base goes below the apex unless fewer than height pixels
                                    // remain to bottom, in which case it goes above. An apex at
                                    // 190 with bottom 200 and height 12 puts the base at 178.
                                    if (bottom - py < height) {
                                        baseY = py - height;
                                    } else {
                                        baseY = py + height;
                                    }
                                    path.reset();
                                    path.moveTo(px, py);
                                    path.lineTo(x0, baseY);
                                    path.lineTo(x1, baseY);
                                    path.close();
                                    canvas.drawPath(path, paint);
                                }
                                start++;
                                index++;
                            }
                            // The dash effect is cleared only on this path; the earlier returns
                            // all come before it is set.
                            paint.setPathEffect(null);
                            return;
                        }
                        Logger2.error(TAG, "icondata is a unexception value");
                        return;
                    }
                    Logger2.error(TAG, "maxValue or minValue is a invalidate value when drawTrigon");
                    return;
                }
                Logger2.error(TAG, "drawTrigon dataIds is null or length <= 1");
                return;
            }
            Logger2.error(TAG, "drawTrigon axisPos == null || axisPos.length <= 0");
            return;
        }
        Logger2.error(TAG, "curve desc is null or curveObj is null when drawTrigon()");
    }

    /**
     * Draws the cost value as text on a colored box at the cost line's y. A dashed model prefixes
     * the text with a fixed label, and an enabled model starts the box at x 0; otherwise the box
     * is right-aligned to right. Unless highlighted, the box is nudged by half its height to stay
     * inside y1..y2, then moved horizontally into 0..right.
     */
    public static void drawCostLabel(Canvas canvas, Paint paint, CurveGraph.CostLineModel dataModel, CurveObj curveObj,
            CurveLineParser.EQCurveLineDesc eqCurveLineDesc, int right, int top, int bottom) {
        if (dataModel != null && dataModel.visible) {
            int y1 = top + 1;
            int y2 = bottom - 1;
            String costValueStr = dataModel.label;
            float costAxisPixelY = getCostLineY(costValueStr, y1, y2, curveObj, eqCurveLineDesc);
            if (costAxisPixelY == -1.0f) {
                return;
            }
            if (dataModel.dashed) {
                costValueStr = "\u6210\u672c " + costValueStr;
            }
            // Text size is the fourth configured dimension minus 3; the font metrics below depend
            // on it being set first.
            float textSize = CurveConfig.dimensionSizes[3] - 3;
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            float rectHeight = paint.descent() - paint.ascent();
            float textWidth = paint.measureText(costValueStr);
            // The box is centered on the line. Example: height 30, descent 6 and a line at 100
            // give text top 94, box bottom 109 and box top 79. With y1 at 90 the top check fires
            // (79 + 6 < 90), and both edges move down 15, to 94 and 124.
            float textTop = costAxisPixelY - paint.descent();
            float halfHeight = rectHeight / 2.0f;
            float rectBottom = textTop + halfHeight;
            float rectLeft;
            if (!dataModel.enabled) {
                rectLeft = right - textWidth - 0.0f;
            } else {
                rectLeft = 0.0f;
            }
            float offset = paint.descent();
            float rectTop = rectBottom - rectHeight;
            if (!dataModel.highlighted) {
                if (rectTop + offset < y1) {
                    rectTop += halfHeight;
                    rectBottom += halfHeight;
                }
                if (rectBottom + offset > y2) {
                    rectTop -= halfHeight;
                    rectBottom -= halfHeight;
                }
            }
            // The box keeps at least one descent of margin on the left, and its right edge, text
            // width plus that margin, is pulled back to right.
            if (rectLeft - offset < 0.0f) {
                rectLeft += offset - rectLeft;
            }
            float rectRight = rectLeft + textWidth + offset;
            float rightLimit = right;
            if (rectRight > rightLimit) {
                rectLeft -= rectRight - rightLimit;
            }
            // Theme 0 uses one translucent background with black text; any other theme uses a
            // darker background with white text.
            if (ThemeManager.getCurrentTheme() == 0) {
                paint.setColor(Color.argb(204, 254, 204, 164));
            } else {
                paint.setColor(Color.argb(204, 180, 121, 74));
            }
            // The rectangle is padded by one descent on the left and right, and shifted down one
            // descent from rectTop..rectBottom; the text baseline sits at rectBottom.
            canvas.drawRect(rectLeft - offset, rectTop + offset, textWidth + rectLeft + offset, rectBottom + offset, paint);
            // The paint is reset after the box and again after the text, so the caller's earlier
            // settings are gone when this returns.
            paint.reset();
            paint.setTextSize(textSize);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.LEFT);
            if (ThemeManager.getCurrentTheme() == 0) {
                paint.setColor(Color.rgb(0, 0, 0));
            } else {
                paint.setColor(Color.rgb(255, 255, 255));
            }
            canvas.drawText(costValueStr, rectLeft, rectBottom, paint);
            paint.reset();
        }
    }

    /**
     * Draws cqBmp over each date in dateArray that matches a visible item, and adds a CfqLocation
     * to allCqMarkers for every date, drawn or not. Locations of undrawn dates keep their default
     * coordinates.
     */
    public static void drawLargePeriodCQ(int[] dateArray, List<CfqLocation> allCqMarkers, double firstDate, double lastDate,
            int start, double[] yCoordinatesData, Bitmap cqBmp, int bottom, int width, int end, Canvas canvas,
            float[] axisPos, Paint paint) {
        // The early exit compares only the first and last entries with the visible range, so it
        // skips exactly the non-overlapping cases only for an ascending array.
        if (!(dateArray[0] > lastDate) && !(dateArray[dateArray.length - 1] < firstDate)) {
            // Bitmaps sit 2 px above bottom and are centered on the axis x.
            float cqY = bottom - 2.0f - cqBmp.getHeight();
            int cqWidth = cqBmp.getWidth();
            for (int k = 0; k < dateArray.length; k++) {
                int date = dateArray[k];
                CfqLocation mark = new CfqLocation();
                allCqMarkers.add(mark);
                double dateValue = date;
                if (!(dateValue > lastDate) && !(dateValue < firstDate)) {
                    // The date is searched in yCoordinatesData between start and end - 1, and the
                    // found index minus start gives the axis position.
                    int foundIndex = TechNameUtils.binarySearchIndex(start, end - 1, yCoordinatesData, dateValue);
                    if (foundIndex != -1) {
                        int index = foundIndex - start;
                        if (index >= axisPos.length) {
                            // A match past the last axis position ends the method, so later dates
                            // are not processed.
                            return;
                        }
                        float cqX = axisPos[index] - cqWidth / 2.0f;
                        canvas.drawBitmap(cqBmp, cqX, cqY, paint);
                        mark.setX(getMarkerX(cqX, cqBmp));
                        mark.setY(getMarkerY(cqY, cqBmp));
                    }
                }
            }
        }
    }

    /**
     * Draws a cached bitmap for each sample whose icon id in dataIds[1] is positive, whose
     * direction in dataIds[0] is non-zero and whose height is valid. Direction 1 puts the bitmap
     * above the point; any other non-zero direction puts the bitmap's top at the point.
     */
    public static void drawIcon(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int zoomLevel, int start, int end, int top, int bottom) {
        if (eqCurveLineDesc != null && curveObj != null) {
            if (axisPos != null && axisPos.length > 0) {
                int[] dataIds = eqCurveLineDesc.getDrawDataIds();
                if (dataIds != null && dataIds.length >= 2) {
                    CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
                    if (tag == null) {
                        return;
                    }
                    double maxValue = tag.getMax();
                    double minValue = tag.getMin();
                    if (!isInvalidValue(maxValue) && !isInvalidValue(minValue)) {
                        if (!eqCurveLineDesc.isMaxMinEqu() && maxValue == minValue) {
                            return;
                        }
                        CurveObj.ItemData dataItem1 = curveObj.getItem(dataIds[0]);
                        CurveObj.ItemData dataItem2 = curveObj.getItem(dataIds[1]);
                        double[] heightValues = null;
                        double[] iconValues;
                        if (dataItem2 != null) {
                            iconValues = dataItem2.getValues();
                        } else {
                            iconValues = null;
                        }
                        double[] directionValues;
                        if (dataItem1 != null) {
                            directionValues = dataItem1.getValues();
                        } else {
                            directionValues = null;
                        }
                        if (iconValues != null && directionValues != null) {
                            // Heights come from dataIds[2], or are all zero when the description
                            // relays the zero axis, which places icons at the y of value 0.
                            if (eqCurveLineDesc.isRelayZeroAxis()) {
                                heightValues = new double[iconValues.length];
                            } else if (dataIds.length >= 3) {
                                CurveObj.ItemData dataItem3 = curveObj.getItem(dataIds[2]);
                                if (dataItem3 != null) {
                                    heightValues = dataItem3.getValues();
                                }
                            }
                            if (heightValues == null) {
                                return;
                            }
                            int count = iconValues.length;
                            // All three arrays must have the same length and cover start..end.
                            if (directionValues.length == count && heightValues.length == count && start < count && end <= count) {
                                float topY = top;
                                // Every visible sample must have an axis position; otherwise
                                // nothing is drawn.
                                if (end - start - 1 >= axisPos.length) {
                                    Logger2.error(TAG,
                                            "drawIcon last index >= axisPos.length: end=" + end + ", start=" + start
                                            + ", axisPOs.length=" + axisPos.length);
                                    return;
                                }
                                int index = 0;
                                for (; start < end && axisPos.length > index; start++, index++) {
                                    float px = axisPos[index];
                                    double drawHeightValue = heightValues[start];
                                    double iconValue = iconValues[start];
                                    double direction = directionValues[start];
                                    if (!(iconValue <= 0.0d) && !isInvalidValue(drawHeightValue) && direction != 0.0d
                                            && !(iconValue > 2.147483647E9d)) {
                                        float py = valueToY(drawHeightValue, maxValue, minValue, top, bottom);
                                        if (allNonNegative(py)) {
                                            Bitmap xsymbol = getIconBitmap((int) iconValue);
                                            if (xsymbol != null && !xsymbol.isRecycled()) {
                                                int xSymbolHeight = xsymbol.getHeight();
                                                int xSymbolWidth = xsymbol.getWidth();
                                                if (xSymbolHeight > 0 && xSymbolWidth > 0) {
                                                    // Integer division centers the bitmap: width 15 at x
                                                    // 100 gives a left of 93. A left below 0 draws at x
                                                    // 0.
                                                    float iconLeft = px - xSymbolWidth / 2;
                                                    if (direction == 1.0d) {
                                                        py -= (float) xSymbolHeight;
                                                    }
                                                    float axisX = axisPos[index];
                                                    float drawX = 0.0f;
                                                    if (iconLeft > axisX) {
                                                        iconLeft = axisPos[index];
                                                        drawX = iconLeft;
                                                    } else if (!(iconLeft < 0.0f)) {
                                                        drawX = iconLeft;
                                                    }
                                                    float drawY;
                                                    // The bitmap top is clamped into top..bottom.
                                                    if (py <= topY) {
                                                        drawY = topY;
                                                    } else {
                                                        float bottomY = bottom;
                                                        drawY = py >= bottomY ? bottomY : py;
                                                    }
                                                    canvas.drawBitmap(xsymbol, drawX, drawY, paint);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
                Logger2.error(TAG, "drawIcon dataIds is null");
                return;
            }
            Logger2.error(TAG, "drawIcon axisPos == null || axisPos.length <= 0");
        }
    }

    /**
     * Aligns a marker box of the configured size with the bitmap's bottom: box 40, bitmap 30 and y
     * 100 give 90. A bitmap at least as tall keeps y, and a null bitmap gives 0.
     */
    public static float getMarkerY(float y, Bitmap bitmap) {
        if (bitmap == null) {
            return 0.0f;
        }
        int drawHeight = CurveConfig.dimensionSizes[11];
        if (bitmap.getHeight() >= drawHeight) {
            return y;
        }
        return y - (drawHeight - bitmap.getHeight());
    }

    /**
     * Draws a column per sample from the graph bottom up to the value's y, colored by per-sample
     * color names. At BOX_ZOOM_LEVEL and above each column is a rectangle of the item width,
     * outlined when its color equals colors[0] and filled otherwise. Below that level it is a
     * single vertical line, and the last sample of the range also gets a reference line.
     */
    public static void drawBottomColumn(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int zoomLevel, int start, int end, int hangqingGraphBottom, int viewWidth) {
        if (axisPos != null && axisPos.length > 0) {
            String baseColorName = eqCurveLineDesc.getColor(0);
            if (baseColorName == null) {
                return;
            }
            int curveColor = ThemeManager.getCurveColor(baseColorName);
            int[] dataIds = eqCurveLineDesc.getDrawDataIds();
            if (dataIds != null && dataIds.length > 0) {
                CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
                if (tag == null) {
                    return;
                }
                double maxValue = tag.getMax();
                double minValue = tag.getMin();
                if (maxValue - minValue != 0.0d && !isInvalidValue(maxValue) && !isInvalidValue(minValue)) {
                    CurveObj.ItemData drawAt1DataItem = curveObj.getItem(dataIds[0]);
                    String[] colorsOfVsValue;
                    double[] vsValue;
                    if (drawAt1DataItem != null) {
                        vsValue = drawAt1DataItem.getValues();
                        colorsOfVsValue = drawAt1DataItem.getColorData();
                    } else {
                        colorsOfVsValue = null;
                        vsValue = null;
                    }
                    if (vsValue == null || colorsOfVsValue == null) {
                        return;
                    }
                    float itemWidth = ZoomHelper.getItemWidth(zoomLevel);
                    boolean needDrawLine;
                    // The same zoom threshold as in drawKLine switches between rectangles and
                    // lines.
                    if (zoomLevel >= ZoomHelper.BOX_ZOOM_LEVEL) {
                        needDrawLine = true;
                    } else {
                        needDrawLine = false;
                    }
                    int index = 0;
                    for (; start < end && start < vsValue.length && axisPos.length > index; start++, index++) {
                        float px = axisPos[index];
                        float halfWidth = itemWidth / 2.0f;
                        // Example: item width 8 at x 100 gives a column from 96 to 104. In box
                        // mode a column with a negative left edge is not drawn, though its
                        // reference line still is.
                        float left = px - halfWidth;
                        if (!isNullValue(vsValue[start])) {
                            // valueToY uses 0 as top here, so a column can reach the top of the
                            // graph; out-of-range values give -1 and are skipped.
                            int drawDateBottom = valueToY(vsValue[start], maxValue, minValue, 0, hangqingGraphBottom);
                            float[] ys = new float[1];
                            float y = ys[0] = drawDateBottom;
                            if (allNonNegative(ys)) {
                                int columnColor;
                                if (colorsOfVsValue.length > start && colorsOfVsValue[start] != null) {
                                    columnColor = ThemeManager.getCurveColor(colorsOfVsValue[start]);
                                } else {
                                    columnColor = 0;
                                }
                                paint.setColor(columnColor);
                                if (needDrawLine) {
                                    if (left >= 0.0f) {
                                        if (columnColor == curveColor) {
                                            // Outlined columns get a 1.5 px stroke, and the width
                                            // stays on the paint for later columns.
                                            paint.setStrokeWidth(1.5f);
                                            strokeRect(canvas, paint, left, drawDateBottom, left + itemWidth, hangqingGraphBottom);
                                        } else {
                                            fillRect(canvas, paint, left, drawDateBottom, left + itemWidth, hangqingGraphBottom);
                                        }
                                    }
                                    // drawReferenceLine receives the absolute series index start,
                                    // not the axis position.
                                    if (start == end - 1) {
                                        drawReferenceLine(canvas, paint, curveObj, maxValue, minValue, itemWidth, 0, hangqingGraphBottom, left,
                                                drawDateBottom, needDrawLine, start);
                                    }
                                } else {
                                    float x = left + halfWidth;
                                    canvas.drawLine(x, y, x, hangqingGraphBottom, paint);
                                    if (start == end - 1) {
                                        drawReferenceLine(canvas, paint, curveObj, maxValue, minValue, itemWidth, 0, hangqingGraphBottom, x,
                                                drawDateBottom, needDrawLine, start);
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
            Logger2.error(TAG, "drawButtomColumn dataIds == null || dataIds.length <= 0");
            return;
        }
        Logger2.error(TAG, "drawButtomColumn axisPos == null || axisPos.length <= 0");
    }

    /**
     * Draws an up candle from open y (y), close y, high y and low y. x is the candle center, x1
     * its left edge and a its width, while left receives the stroke width from drawKLine. In box
     * mode the body is an outline between close and open, with wicks outside it; otherwise only
     * the high-low line is drawn.
     */
    public static void drawHollowCandle(Canvas canvas, Paint paint, boolean showBox, int y, int closeY, int highY,
            int lowY, float x, float x1, float left, float a) {
        if (showBox) {
            // A candle with all four prices at one y becomes a horizontal line one pixel thicker
            // than the stroke.
            if (y == closeY && y == highY && y == lowY) {
                paint.setStrokeWidth(left + 1.0f);
                float lineY = y;
                canvas.drawLine(x1, lineY, x1 + a, lineY, paint);
            } else if (Math.abs(y - closeY) <= 1) {
                paint.setStyle(Paint.Style.FILL);
                float lineY = closeY;
                canvas.drawLine(x1, lineY, x1 + a, lineY, paint);
                canvas.drawLine(x, lowY, x, highY, paint);
            } else {
                strokeRect(canvas, paint, x1, closeY, x1 + a, y);
                float highPy = highY;
                float closePy = closeY;
                // Each wick is drawn only when it reaches more than half a pixel beyond the body's
                // edge, so it does not overlap the outline.
                if (highPy < closePy + HALF_PIXEL) {
                    canvas.drawLine(x, highPy, x, closePy + HALF_PIXEL, paint);
                }
                float lowPy = lowY;
                float openPy = y;
                if (lowPy > openPy - HALF_PIXEL) {
                    canvas.drawLine(x, lowPy, x, openPy - HALF_PIXEL, paint);
                }
            }
        } else if (y == closeY && y == highY && y == lowY) {
            paint.setStrokeWidth(left + 1.0f);
            float lineY = y;
            canvas.drawLine(x1, lineY, x1 + a, lineY, paint);
        } else {
            canvas.drawLine(x, lowY, x, highY, paint);
        }
    }

    /**
     * Gap support means the rid is a k-line kind according to CurveConfig.
     */
    public static boolean isGapSupported(int rid) {
        return CurveConfig.isKindKline(rid);
    }

    /**
     * Draws vertical bars from the graph bottom upward, each bottom * |value - min| / range long
     * and at least 1.5 px. Values equal to min or to zero are skipped. Thin-bar rids use a 0.8
     * stroke scaled by density; otherwise, in portrait with two or more positions, the stroke is
     * the axis spacing divided by LINE_WIDTH_SCALE.
     */
    public static void drawHistogram(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int start, int end, int hangqingGraphBottom) {
        if (axisPos != null && axisPos.length > 0) {
            int[] dataIds = eqCurveLineDesc.getDrawDataIds();
            if (dataIds != null && dataIds.length != 0) {
                CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
                if (tag == null) {
                    return;
                }
                double maxValue = tag.getMax();
                double minValue = tag.getMin();
                double valueGap = maxValue - minValue;
                if (valueGap != 0.0d && !isInvalidValue(maxValue) && !isInvalidValue(minValue)) {
                    CurveObj.ItemData drawAt1DataItem = curveObj.getItem(dataIds[0]);
                    String[] colorsOfVsValue;
                    double[] vsValue;
                    if (drawAt1DataItem != null) {
                        vsValue = drawAt1DataItem.getValues();
                        colorsOfVsValue = drawAt1DataItem.getColorData();
                    } else {
                        colorsOfVsValue = null;
                        vsValue = null;
                    }
                    if (vsValue != null && colorsOfVsValue != null && (start < vsValue.length && end <= vsValue.length)) {
                        int drawHeight = hangqingGraphBottom + 0;
                        if (CurveConfig.isThinBarRid(curveObj.getRid())) {
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setStrokeWidth(0.8f * AppConstants.density);
                        } else if (!HexinUtils.isLandscape() && axisPos.length > 1) {
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setStrokeWidth((axisPos[1] - axisPos[0]) / LINE_WIDTH_SCALE);
                        }
                        int index = 0;
                        while (start < end) {
                            double drawDateValue = vsValue[start];
                            if (drawDateValue != minValue && (drawDateValue != 0.0d && axisPos.length > index && colorsOfVsValue.length > start)) {
                                float px = axisPos[index] + HALF_PIXEL;
                                double height = drawHeight;
                                double gap = Math.abs(drawDateValue - minValue);
                                float lineHeight = (float) (height * gap / valueGap);
                                if (lineHeight < 1.0f) {
                                    lineHeight = 1.5f;
                                }
                                float baseY = hangqingGraphBottom;
                                float py = baseY - lineHeight;
                                // A value above max makes the bar taller than the graph and py
                                // negative, and such bars are skipped.
                                if (!(py < 0.0f)) {
                                    if (colorsOfVsValue[start] != null) {
                                        paint.setColor(ThemeManager.getCurveColor(colorsOfVsValue[start]));
                                    }
                                    canvas.drawLine(px, py, px, baseY, paint);
                                }
                            }
                            start++;
                            index++;
                        }
                        // When every value is zero, a white line is drawn at half the graph
                        // height, except for thin-bar rids and rids that have no zero line.
                        if (!CurveConfig.isThinBarRid(curveObj.getRid()) && curveObj.isAllContentZero()
                                && !CurveConfig.isNoZeroLineRid(curveObj.getRid())) {
                            paint.setColor(ThemeManager.getCurveColor(WHITE_COLOR_NAME));
                            // Example: after 50 iterations with 40 axis positions, the line ends
                            // at axisPos[39] + 0.5.
                            float y = hangqingGraphBottom / 2;
                            // The line ends at the last visible axis position.
                            canvas.drawLine(0.0f, y, axisPos[Math.max(Math.min(index, axisPos.length) - 1, 0)] + HALF_PIXEL, y, paint);
                        }
                    }
                }
                return;
            }
            Logger2.error(TAG, "drawHistogram dataIds == null || dataIds.length <= 0");
            return;
        }
        Logger2.error(TAG, "drawHistogram axisPos == null || axisPos.length <= 0");
    }

    /**
     * Draws markers for the times in the CQStruct held by dataIds[1], using the values of
     * dataIds[0] as the time of each visible item. Each marker's position is appended to cqMarkers
     * for later use.
     */
    public static void drawCQGraph(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int width, int start, int end, int bottom, Bitmap cqGraph,
            List<CfqLocation> cqMarkers) {
        if (cqGraph == null) {
            Logger2.error(TAG, "drawCQGraph cqGraph == null");
            return;
        }
        if (axisPos != null && axisPos.length > 0) {
            int[] dataIds = eqCurveLineDesc.getDrawDataIds();
            if (dataIds != null && dataIds.length > 1) {
                CurveObj.ItemData kDataItem = curveObj.getItem(dataIds[0]);
                CurveObj.ItemData cqDataItem = curveObj.getItem(dataIds[1]);
                if (kDataItem != null && cqDataItem != null) {
                    double[] kValues = kDataItem.getValues();
                    Object cqStructObj = cqDataItem.getExtData();
                    if (cqStructObj instanceof CurveObj.CQStruct && kValues != null && start < kValues.length
                            && end <= kValues.length && start >= 0 && end > 0) {
                        int[] cqDate = ((CurveObj.CQStruct) cqStructObj).getTime();
                        double firstDate = kValues[start];
                        double lastDate = kValues[end - 1];
                        int stockPeriod = curveObj.getStockPeriod();
                        if (cqDate != null && cqDate.length > 0) {
                            // Large periods compare the item values directly. Other periods divide
                            // the first and last values by 10000 here, and drawSmallPeriodCQ
                            // divides again before comparing the integer results.
                            if (HexinUtils.isLargePeroid(stockPeriod)) {
                                drawLargePeriodCQ(cqDate, cqMarkers, firstDate, lastDate, start, kValues, cqGraph, bottom, width, end,
                                        canvas, axisPos, paint);
                            } else {
                                drawSmallPeriodCQ(cqDate, cqMarkers, firstDate / 10000.0d, lastDate / 10000.0d, start, kValues, cqGraph,
                                        bottom, width, end, canvas, axisPos, paint);
                            }
                        }
                    }
                }
                return;
            }
            Logger2.error(TAG, "drawCQGraph dataIds == null || dataIds.length <= 1");
            return;
        }
        Logger2.error(TAG, "drawCQGraph axisPos == null || axisPos.length <= 0");
    }

    /**
     * The FILL style stays on the paint after the call.
     */
    public static void fillRect(Canvas canvas, Paint paint, float startX, int startY, float stopX, int stopY) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(startX, startY, stopX, stopY, paint);
    }

    /**
     * Treats +2147483647, -2147483647 and whatever CurveObj.isNull reports as invalid.
     * -2147483648, which several drawers test for directly, is covered only if CurveObj.isNull
     * covers it.
     */
    public static final boolean isInvalidValue(double value) {
        return value == -2.147483647E9d || value == 2.147483647E9d || CurveObj.isNull(value);
    }

    /**
     * The int preference must equal 1, with 0 when unset, and the rid must be a k-line kind.
     */
    public static boolean isKGapEnabled(int rid) {
        return SharedPrefUtils.getInt(HexinApplication.getHxApplication(), "sp_cfq_setting", "sp_kgap_setting", 0) == 1
                && isGapSupported(rid);
    }

    /**
     * Unlike the large-period version, markers are created only for drawn bitmaps, and every
     * visible item is tested with containsCqDate instead of a search. Example: a lastDate of
     * 12345678.9 gives (int) 12345678 / 10000 = 1234 for the overlap check.
     */
    public static void drawSmallPeriodCQ(int[] date, List<CfqLocation> allCqMarkers, double firstDate, double lastDate,
            int start, double[] yCoordinatesData, Bitmap cqBmp, int bottom, int width, int end, Canvas canvas,
            float[] axisPos, Paint paint) {
        int lastDay = (int) lastDate / 10000;
        int firstDay = (int) firstDate / 10000;
        if (date[0] / 10000 <= lastDay && date[date.length - 1] / 10000 >= firstDay) {
            float cqY = bottom - 2.0f - cqBmp.getHeight();
            int cqWidth = cqBmp.getWidth();
            for (int i = start; i < end; i++) {
                // yCoordinatesData is read at i without a length check; drawCQGraph makes sure end
                // does not pass the array.
                if (containsCqDate(date, yCoordinatesData[i])) {
                    int index = i - start;
                    if (axisPos.length > index) {
                        CfqLocation mark = new CfqLocation();
                        allCqMarkers.add(mark);
                        float cqX = axisPos[index] - cqWidth / 2.0f;
                        canvas.drawBitmap(cqBmp, cqX, cqY, paint);
                        mark.setX(getMarkerX(cqX, cqBmp));
                        mark.setY(getMarkerY(cqY, cqBmp));
                    }
                }
            }
        }
    }

    /**
     * Draws up to five links, each from one axis step left of a day's first point to that point,
     * using the caller's paint unchanged.
     */
    public static void drawFenshiDayLinks(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int top, int bottom) {
        if (curveObj != null && axisPos != null && axisPos.length > 2 && curveObj.getBaseFile() != null) {
            CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
            if (tag == null) {
                return;
            }
            // Five slots, one per possible day, filled in place by computeDayLinkPoints.
            float[] tmpEndXs = new float[5];
            float[] tmpStartXs = new float[5];
            float[] tmpStartYs = new float[5];
            float[] tmpEndYs = new float[5];
            computeDayLinkPoints(tmpStartYs, tmpEndYs, tmpStartXs, tmpEndXs, curveObj, axisPos, bottom, top, tag);
            for (int j = 0; j < tmpStartXs.length; j++) {
                // Slots never filled keep 0 and fail the > 0 tests, as do slots holding the float
                // form of the Integer.MIN_VALUE sentinel.
                if (tmpEndYs[j] != -2.1474836E9f && tmpEndYs[j] > 0.0f && tmpStartYs[j] != -2.1474836E9f && tmpStartYs[j] > 0.0f) {
                    canvas.drawLine(tmpStartXs[j], tmpStartYs[j], tmpEndXs[j], tmpEndYs[j], paint);
                }
            }
        }
    }

    /**
     * Centers a marker box of the configured size on the bitmap: box 40 and bitmap 30 move x left
     * by 5. Integer division drops an odd half pixel.
     */
    public static float getMarkerX(float x, Bitmap bmp) {
        if (bmp == null) {
            return 0.0f;
        }
        int drawWidth = CurveConfig.dimensionSizes[11];
        if (bmp.getWidth() >= drawWidth) {
            return x;
        }
        return x - (drawWidth - bmp.getWidth()) / 2;
    }

    /**
     * Formats date / 10000 with INTEGER_FORMAT, parses it as an Integer and compares it with each
     * entry. Example: 123450000 becomes 12345 and matches an entry of 12345. A null or empty array
     * gives false.
     */
    public static boolean containsCqDate(int[] cqDate, double date) {
        try {
            if (cqDate != null && cqDate.length > 0) {
                for (int i = 0; i < cqDate.length; i++) {
                    if (Integer.valueOf(INTEGER_FORMAT.format(date / 10000.0d)).intValue() == cqDate[i]) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // a date that cannot be formatted as an integer never matches
        }
        return false;
    }

    /**
     * Draws a dashed marker from the column top to the y of item 10102's value at index, colored
     * by that item's last color name. Dashes are a quarter of the item width with a gap half of
     * that, so width 8 gives 2 on, 1 off. Values at or below 0, or outside the scale, draw
     * nothing.
     */
    public static void drawReferenceLine(Canvas canvas, Paint paint, CurveObj curveObj, double maxValue, double minValue,
            float itemWidth, int top, int bottom, float left, int columnY, boolean isBox, int index) {
        CurveObj.ItemData dataItem = curveObj.getItem(10102);
        if (dataItem == null) {
            return;
        }
        double[] values = dataItem.values;
        if (values != null && values.length > index && !(values[index] <= 0.0d)) {
            String[] colorNames = dataItem.getColorData();
            if (colorNames != null && colorNames.length > index) {
                int lineY = valueToY(values[index], maxValue, minValue, top, bottom);
                int lineColor = ThemeManager.getCurveColor(colorNames[colorNames.length - 1]);
                float[] ys = new float[1];
                float y = lineY;
                ys[0] = y;
                if (!allNonNegative(ys)) {
                    return;
                }
                float dashLength = itemWidth / 4.0f;
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(lineColor);
                // The paint's current path effect is saved here and restored at the end, so the
                // caller keeps it.
                PathEffect pathEffect = paint.getPathEffect();
                float dashGap = dashLength / 2.0f;
                paint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0.0f));
                // In box mode both vertical edges are dashed, and the horizontal line between them
                // uses the saved effect. x is inset by half the stroke width so the lines sit on
                // the column's outline.
                if (isBox) {
                    float leftX = left + paint.getStrokeWidth() / 2.0f;
                    float rightX = leftX + itemWidth - paint.getStrokeWidth();
                    SHARED_PATH.reset();
                    float columnTop = columnY;
                    SHARED_PATH.moveTo(leftX, columnTop);
                    SHARED_PATH.lineTo(leftX, y);
                    canvas.drawPath(SHARED_PATH, paint);
                    paint.setPathEffect(pathEffect);
                    SHARED_PATH.reset();
                    SHARED_PATH.moveTo(leftX, y);
                    SHARED_PATH.lineTo(rightX, y);
                    canvas.drawPath(SHARED_PATH, paint);
                    paint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0.0f));
                    SHARED_PATH.reset();
                    SHARED_PATH.moveTo(rightX, columnTop);
                    SHARED_PATH.lineTo(rightX, y);
                } else {
                    SHARED_PATH.reset();
                    SHARED_PATH.moveTo(left, columnY);
                    SHARED_PATH.lineTo(left, y);
                }
                // Draws the last path built above: the right edge in box mode, the single line
                // otherwise.
                canvas.drawPath(SHARED_PATH, paint);
                paint.setPathEffect(pathEffect);
            }
        }
    }

    /**
     * Draws candles for the open, high, low and close series in dataIds[0..3], then optional mark
     * arrows from mainInfo. It also draws a cost-zone band and arrow-and-text labels at the first
     * highest high and the first lowest low. Items with a null in any series, or a y outside the
     * scale, are skipped.
     */
    public static void drawKLine(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int zoomLevel, CurveSharingData mainInfo, int start, int end, int top,
            int bottom, int viewWidth, boolean isLandscape, boolean showMaxMin) {
        if (axisPos == null) {
            return;
        }
        String upPriceColor = eqCurveLineDesc.getColor(0);
        String downPriceColor = eqCurveLineDesc.getColor(1);
        String markColor = eqCurveLineDesc.getColor(2);
        if (upPriceColor != null && downPriceColor != null && markColor != null) {
            int upRGB = ThemeManager.getCurveColor(upPriceColor);
            int downRGB = ThemeManager.getCurveColor(downPriceColor);
            int markRGB = ThemeManager.getCurveColor(markColor);
            if (upRGB != Integer.MIN_VALUE && downRGB != Integer.MIN_VALUE) {
                int[] dataIds = eqCurveLineDesc.getDrawDataIds();
                if (dataIds != null && dataIds.length >= 4) {
                    CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
                    if (tag == null) {
                        return;
                    }
                    double maxValue = tag.getMax();
                    double minValue = tag.getMin();
                    if (!isInvalidValue(maxValue) && !isInvalidValue(minValue)) {
                        if (maxValue == minValue && !eqCurveLineDesc.isMaxMinEqu()) {
                            return;
                        }
                        // A negative decimal count stops drawing; the count also sets the digits
                        // of the max and min labels.
                        int decimal = eqCurveLineDesc.useServerDecimal() ? curveObj.getServerDecimal() : eqCurveLineDesc.getParamDec();
                        if (decimal < 0) {
                            return;
                        }
                        CurveObj.ItemData openDataItem = curveObj.getItem(dataIds[0]);
                        CurveObj.ItemData highDataItem = curveObj.getItem(dataIds[1]);
                        CurveObj.ItemData lowDataItem = curveObj.getItem(dataIds[2]);
                        CurveObj.ItemData closeDataItem = curveObj.getItem(dataIds[3]);
                        CurveObj.CostZone costZone = null;
                        double[] openValues;
                        if (openDataItem != null) {
                            openValues = openDataItem.getValues();
                        } else {
                            openValues = null;
                        }
                        double[] highPriceValues;
                        if (highDataItem != null) {
                            highPriceValues = highDataItem.getValues();
                        } else {
                            highPriceValues = null;
                        }
                        double[] lowPriceValues;
                        if (lowDataItem != null) {
                            lowPriceValues = lowDataItem.getValues();
                        } else {
                            lowPriceValues = null;
                        }
                        double[] closeValues;
                        if (closeDataItem != null) {
                            closeValues = closeDataItem.getValues();
                        } else {
                            closeValues = null;
                        }
                        if (openValues != null && highPriceValues != null && lowPriceValues != null && closeValues != null
                                && (start < openValues.length && end <= openValues.length)) {
                            float itemWidth = ZoomHelper.getItemWidth(zoomLevel);
                            boolean needDrawLine;
                            if (zoomLevel >= ZoomHelper.BOX_ZOOM_LEVEL) {
                                needDrawLine = true;
                            } else {
                                needDrawLine = false;
                            }
                            // Arrow head and tail heights are 4 and 5 px scaled by density,
                            // falling back to 4 and 5 when the scaled value truncates to 0.
                            float scale = AppConstants.density;
                            int arrowHeadHeight;
                            if ((int) (scale * 4.0f) == 0) {
                                arrowHeadHeight = 4;
                            } else {
                                arrowHeadHeight = (int) (scale * 4.0f);
                            }
                            float scale2 = AppConstants.density;
                            int arrowTailHeight;
                            if ((int) (scale2 * 5.0f) == 0) {
                                arrowTailHeight = 5;
                            } else {
                                arrowTailHeight = (int) (scale2 * 5.0f);
                            }
                            float strokeWidth = paint.getStrokeWidth();
                            float density = AppConstants.density;
                            // Label arrow sizes are 6, 3 and 17 times density, each truncated to
                            // int: length, wing and line.
                            int arrowLength = (int) (6.0f * density);
                            int arrowWing = (int) (density * 3.0f);
                            int arrowLineLength = (int) (density * 17.0f);
                            int maxPriceIndex = -1;
                            int minPriceIndex = -1;
                            int index = 0;
                            // i is the series index and index the axis position; the loop stops at
                            // end or at the last axis position.
                            for (int i = start; i < end && axisPos.length > index; i++, index++) {
                                float px = axisPos[index];
                                float halfWidth = itemWidth / 2.0f;
                                float left = px - halfWidth;
                                // All four series must reach i and none may hold a null; the open
                                // series is covered by the caller's range check.
                                if (highPriceValues.length > i && lowPriceValues.length > i && closeValues.length > i
                                        && !isNullValue(openValues[i]) && !isNullValue(highPriceValues[i])
                                        && !isNullValue(lowPriceValues[i]) && !isNullValue(closeValues[i])) {
                                    int openY = valueToY(openValues[i], maxValue, minValue, top, bottom);
                                    int highY = valueToY(highPriceValues[i], maxValue, minValue, top, bottom);
                                    int lowY = valueToY(lowPriceValues[i], maxValue, minValue, top, bottom);
                                    int closeY = valueToY(closeValues[i], maxValue, minValue, top, bottom);
                                    if (allNonNegative(openY, highY, lowY, closeY)) {
                                        float x = axisPos[index];
                                        // Only the first item whose high equals the scale max, and
                                        // the first whose low equals the scale min, are remembered
                                        // for labels.
                                        if (showMaxMin) {
                                            if (maxValue == highPriceValues[i] && maxPriceIndex == -1) {
                                                maxPriceIndex = index;
                                            }
                                            if (minValue == lowPriceValues[i] && minPriceIndex == -1) {
                                                minPriceIndex = index;
                                            }
                                        }
                                        // Up candles (hollow, upRGB) have open below close, or
                                        // open equal to close with close at least the previous
                                        // close. Example: open 10 and close 10 after a close of
                                        // 9.8 is up; after 10.2 it is down. The first item with
                                        // open equal to close takes its color from
                                        // setFlatCandleColor.
                                        if (!(openValues[i] < closeValues[i])
                                                && (i <= 0 || openValues[i] != closeValues[i] || !(closeValues[i] >= closeValues[i - 1]))) {
                                            if (i == 0 && openValues[i] == closeValues[i]) {
                                                setFlatCandleColor(paint, curveObj, closeValues[i], upRGB, downRGB);
                                                paint.setStrokeWidth(strokeWidth);
                                                drawSolidCandle(canvas, paint, needDrawLine, openY, closeY, highY, lowY, x, left, strokeWidth, itemWidth);
                                            } else {
                                                paint.setStrokeWidth(strokeWidth);
                                                paint.setColor(downRGB);
                                                drawSolidCandle(canvas, paint, needDrawLine, openY, closeY, highY, lowY, x, left, strokeWidth, itemWidth);
                                            }
                                        } else {
                                            // Hollow candles use a stroke half a pixel wider than
                                            // solid ones.
                                            paint.setStrokeWidth(0.5f + strokeWidth);
                                            paint.setColor(upRGB);
                                            drawHollowCandle(canvas, paint, needDrawLine, openY, closeY, highY, lowY, x, left, strokeWidth, itemWidth);
                                        }
                                        if (mainInfo != null) {
                                            int typeId = mainInfo.getTypeId();
                                            if (typeId != 0) {
                                                HashMap<Integer, Object> markMap = mainInfo.getDataMap();
                                                if (markMap != null) {
                                                    Object markObj = markMap.get(typeId);
                                                    CurveObj.ItemData drawMainDataItem = markObj instanceof CurveObj.ItemData
                                                            ? (CurveObj.ItemData) markObj : null;
                                                    if (drawMainDataItem != null) {
                                                        double[] mainData = drawMainDataItem.getValues();
                                                        // A mark applies only when the mark series has
                                                        // exactly as many values as the open item.
                                                        if (mainData != null && openDataItem != null && openDataItem.getCount() == mainData.length
                                                                && mainData.length > i) {
                                                            if (mainData[i] == 1.0d) {
                                                                Path path = new Path();
                                                                // Value 1 draws a filled up-pointing arrow in upRGB,
                                                                // normally below the low with its tip 3 px under it.
                                                                // When it would not fit above bottom, it goes above
                                                                // the high instead. The head spans itemWidth on each
                                                                // side of x, and the tail half the item width on
                                                                // each side.
                                                                if (bottom - lowY < 3 + arrowTailHeight + arrowHeadHeight) {
                                                                    float itemLeft = x - halfWidth;
                                                                    highY -= 3;
                                                                    float baseY = highY;
                                                                    path.moveTo(itemLeft, baseY);
                                                                    float itemRight = x + halfWidth;
                                                                    path.lineTo(itemRight, baseY);
                                                                    int shoulderY = highY - arrowTailHeight;
                                                                    float shoulder = shoulderY;
                                                                    path.lineTo(itemRight, shoulder);
                                                                    path.lineTo(x + itemWidth, shoulder);
                                                                    path.lineTo(x, shoulderY - arrowHeadHeight);
                                                                    path.lineTo(x - itemWidth, shoulder);
                                                                    path.lineTo(itemLeft, shoulder);
                                                                    path.close();
                                                                } else {
                                                                    int tipY = lowY + 3;
                                                                    path.moveTo(x, tipY);
                                                                    int shoulderY = tipY + arrowHeadHeight;
                                                                    float shoulder = shoulderY;
                                                                    path.lineTo(x - itemWidth, shoulder);
                                                                    float itemLeft = x - halfWidth;
                                                                    path.lineTo(itemLeft, shoulder);
                                                                    float tailY = shoulderY + arrowTailHeight;
                                                                    path.lineTo(itemLeft, tailY);
                                                                    float itemRight = x + halfWidth;
                                                                    path.lineTo(itemRight, tailY);
                                                                    path.lineTo(itemRight, shoulder);
                                                                    path.lineTo(x + itemWidth, shoulder);
                                                                    path.close();
                                                                }
                                                                paint.setColor(upRGB);
                                                                paint.setStyle(Paint.Style.FILL);
                                                                canvas.drawPath(path, paint);
                                                            } else if (mainData[i] == -1.0d) {
                                                                Path path2 = new Path();
                                                                if (highY - top < 3 + arrowTailHeight + arrowHeadHeight) {
                                                                    float itemLeft = x - halfWidth;
                                                                    int baseYInt = lowY + 3;
                                                                    float baseY = baseYInt;
                                                                    path2.moveTo(itemLeft, baseY);
                                                                    float itemRight = x + halfWidth;
                                                                    path2.lineTo(itemRight, baseY);
                                                                    int shoulderY = baseYInt + arrowTailHeight;
                                                                    float shoulder = shoulderY;
                                                                    path2.lineTo(itemRight, shoulder);
                                                                    path2.lineTo(x + itemWidth, shoulder);
                                                                    path2.lineTo(x, shoulderY + arrowHeadHeight);
                                                                    path2.lineTo(x - itemWidth, shoulder);
                                                                    path2.lineTo(itemLeft, shoulder);
                                                                    path2.close();
                                                                } else {
                                                                    int tipY = highY - 3;
                                                                    path2.moveTo(x, tipY);
                                                                    int shoulderY = tipY - arrowHeadHeight;
                                                                    float shoulder = shoulderY;
                                                                    path2.lineTo(x - itemWidth, shoulder);
                                                                    float itemLeft = x - halfWidth;
                                                                    path2.lineTo(itemLeft, shoulder);
                                                                    float tailY = shoulderY - arrowTailHeight;
                                                                    path2.lineTo(itemLeft, tailY);
                                                                    float itemRight = x + halfWidth;
                                                                    path2.lineTo(itemRight, tailY);
                                                                    path2.lineTo(itemRight, shoulder);
                                                                    path2.lineTo(x + itemWidth, shoulder);
                                                                    path2.close();
                                                                }
                                                                paint.setColor(-16711936);
                                                                paint.setStyle(Paint.Style.FILL);
                                                                canvas.drawPath(path2, paint);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            int minDirection = 0;
                            // The cost zone needs labels enabled, the gap preference on, a k-line
                            // rid and zoom level 1 or more; both prices must lie within the scale
                            // and its index before end.
                            if (showMaxMin && isKGapEnabled(curveObj.getRid()) && zoomLevel >= 1) {
                                CurveObj.ItemData costLineDataItem = curveObj.getItem(36941);
                                if (costLineDataItem != null && costLineDataItem.getExtData() != null) {
                                    costZone = (CurveObj.CostZone) costLineDataItem.getExtData();
                                }
                                if (costZone != null) {
                                    paint.setColor(HexinApplication.getHxApplication().getResources()
                                            .getColor(R.color.transparent_gray));
                                    if (costZone.getIndex() < end && costZone.getPriceFrom() <= maxValue && costZone.getPriceFrom() >= minValue
                                            && costZone.getPriceTo() >= minValue && costZone.getPriceTo() <= maxValue) {
                                        int costLineTopY = valueToY(costZone.getPriceFrom(), maxValue, minValue, top, bottom);
                                        int costLineBottomY = valueToY(costZone.getPriceTo(), maxValue, minValue, top, bottom);
                                        // A zone thinner than 1 px is drawn 1 px tall. It starts
                                        // at the zone's axis x, or at axisPos[0] when the zone
                                        // begins at or before start, and runs to viewWidth.
                                        int rectBottom = costLineBottomY - costLineTopY < 1 ? costLineTopY + 1 : costLineBottomY;
                                        fillRect(canvas, paint, axisPos[costZone.getIndex() <= start ? 0 : costZone.getIndex() - start],
                                                costLineTopY, viewWidth, rectBottom);
                                    }
                                }
                            }
                            // Font height is measured with the paint's text size at this point,
                            // before the label size is set.
                            float fontHeight = paint.descent() - paint.ascent();
                            int maxMinTextHorizontalMargin = (int) (AppConstants.density * 7.0f);
                            if (maxPriceIndex != -1) {
                                int maxDirection;
                                // Labels in the right half of the axis point left, so the text
                                // stays on screen: with 60 positions, index 40 gives direction 1.
                                if (maxPriceIndex >= axisPos.length / 2) {
                                    maxDirection = 1;
                                } else {
                                    maxDirection = 0;
                                }
                                float horizontalLeftPosition = axisPos[maxPriceIndex];
                                // maxPriceIndex is an axis position, so start is added to read the
                                // series.
                                double maxPriceValue = highPriceValues[start + maxPriceIndex];
                                StringBuffer sb = new StringBuffer();
                                NumberFormatUtil.formatValue(maxPriceValue, decimal, true, sb);
                                float verticalPosition = valueToY(maxPriceValue, maxValue, minValue, top, bottom);
                                ArrowMarker.draw(maxDirection, markRGB, horizontalLeftPosition, verticalPosition - fontHeight / 2.0f,
                                        arrowLength, arrowWing, arrowLineLength, canvas);
                                paint.setTextSize(CurveConfig.dimensionSizes[5]);
                                float textWidth = paint.measureText(sb.toString());
                                // The text starts past the arrow line plus a margin of 7 times
                                // density, or ends that far before it when pointing left.
                                float textStartX = maxDirection == 0
                                        ? horizontalLeftPosition + arrowLineLength + maxMinTextHorizontalMargin
                                        : horizontalLeftPosition - arrowLineLength - textWidth - maxMinTextHorizontalMargin;
                                paint.reset();
                                paint.setColor(markRGB);
                                paint.setAntiAlias(true);
                                paint.setTextSize(CurveConfig.dimensionSizes[5]);
                                // The max text baseline sits at the price y, with the arrow half a
                                // font height above it. The min arrow sits half a font height
                                // below its price y, and its text one wing lower.
                                canvas.drawText(sb.toString(), textStartX, verticalPosition, paint);
                            }
                            if (minPriceIndex != -1) {
                                if (minPriceIndex >= axisPos.length / 2) {
                                    minDirection = 1;
                                }
                                float horizontalLeftPosition2 = axisPos[minPriceIndex];
                                double minPriceValue = lowPriceValues[minPriceIndex + start];
                                StringBuffer sb2 = new StringBuffer();
                                NumberFormatUtil.formatValue(minPriceValue, decimal, true, sb2);
                                float textVerticalTopPosition = valueToY(minPriceValue, maxValue, minValue, top, bottom) + fontHeight / 2.0f;
                                ArrowMarker.draw(minDirection, markRGB, horizontalLeftPosition2, textVerticalTopPosition, arrowLength,
                                        arrowWing, arrowLineLength, canvas);
                                paint.setTextSize(CurveConfig.dimensionSizes[5]);
                                float textWidth2 = paint.measureText(sb2.toString());
                                float lineLength = arrowLineLength;
                                float textStartX2 = minDirection == 0
                                        ? horizontalLeftPosition2 + lineLength + maxMinTextHorizontalMargin
                                        : horizontalLeftPosition2 - lineLength - textWidth2 - maxMinTextHorizontalMargin;
                                paint.reset();
                                paint.setColor(markRGB);
                                paint.setAntiAlias(true);
                                paint.setTextSize(CurveConfig.dimensionSizes[5]);
                                canvas.drawText(sb2.toString(), textStartX2, textVerticalTopPosition + arrowWing, paint);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Colors a flat first candle by comparing its close with a double read from the base file's
     * extra data: at or above it is up, below it is down. A missing base file or an
     * Integer.MIN_VALUE result gives up.
     */
    public static void setFlatCandleColor(Paint paint, CurveObj curveObj, double rightClosePriceValues, int upPriceRGB,
            int downPriceRGB) {
        double zoomKlineValue;
        if (curveObj.getBaseFile() != null) {
            zoomKlineValue = curveObj.getBaseFile().optExtDouble(33285);
        } else {
            zoomKlineValue = -2.147483648E9d;
        }
        if (zoomKlineValue == -2.147483648E9d) {
            paint.setColor(upPriceRGB);
            return;
        }
        if (rightClosePriceValues >= zoomKlineValue) {
            paint.setColor(upPriceRGB);
        } else {
            paint.setColor(downPriceRGB);
        }
    }

    /**
     * Solid counterpart of drawHollowCandle with the same parameters: the body is filled between
     * open and close, and the wick is drawn through it from low to high.
     */
    public static void drawSolidCandle(Canvas canvas, Paint paint, boolean showBox, int y, int closeY, int highY,
            int lowY, float x, float x1, float left, float a) {
        if (showBox) {
            if (y == closeY && y == highY && y == lowY) {
                paint.setStrokeWidth(left + 1.0f);
                float lineY = y;
                canvas.drawLine(x1, lineY, x1 + a, lineY, paint);
            } else if (Math.abs(y - closeY) <= 1) {
                paint.setStyle(Paint.Style.FILL);
                float lineY = closeY;
                canvas.drawLine(x1, lineY, x1 + a, lineY, paint);
                canvas.drawLine(x, lowY, x, highY, paint);
            } else {
                fillRect(canvas, paint, x1, y, x1 + a, closeY);
                canvas.drawLine(x, lowY, x, highY, paint);
            }
        } else if (y == closeY && y == highY && y == lowY) {
            paint.setStrokeWidth(left + 1.0f);
            float lineY = y;
            canvas.drawLine(x1, lineY, x1 + a, lineY, paint);
        } else {
            canvas.drawLine(x, lowY, x, highY, paint);
        }
    }

    /**
     * Maps states 1, 2 and 3 to the theme colors named red, grey and green; other values give
     * Integer.MIN_VALUE.
     */
    public static int getColorByState(double colorValue) {
        if (colorValue == 1.0d) {
            return ThemeManager.getCurveColor("red");
        }
        if (colorValue == 2.0d) {
            return ThemeManager.getCurveColor("grey");
        }
        if (colorValue == 3.0d) {
            return ThemeManager.getCurveColor("green");
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Draws bars around the zero line; drawMode 1 keeps non-negative values, 2 keeps non-positive values,
     * anything else keeps every valid non-zero value.
     */
    public static void drawBar(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, float barWidth, int start, int end, int hangqingGraphBottom, int drawMode) {
        // Needs at least two axis positions. A start past the array returns, while end is clamped
        // to the array length.
        if (axisPos != null && axisPos.length > 1) {
            int[] dataIds = eqCurveLineDesc.getDrawDataIds();
            if (dataIds != null && dataIds.length > 0) {
                CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
                if (tag == null) {
                    Logger2.error(TAG, "drawBar maxMin == null");
                    return;
                }
                double maxValue = tag.getMax();
                double minValue = tag.getMin();
                double valueGap = maxValue - minValue;
                if (valueGap != 0.0d && !isInvalidValue(maxValue) && !isInvalidValue(minValue)) {
                    CurveObj.ItemData dataItem = curveObj.getItem(dataIds[0]);
                    String[] colorsOfVsValue;
                    double[] vsValue;
                    if (dataItem != null) {
                        vsValue = dataItem.getValues();
                        colorsOfVsValue = dataItem.getColorData();
                    } else {
                        colorsOfVsValue = null;
                        vsValue = null;
                    }
                    if (vsValue == null) {
                        return;
                    }
                    int baseBallRGB = ThemeManager.getCurveColor(eqCurveLineDesc.getColor(0));
                    if (start >= vsValue.length) {
                        return;
                    }
                    if (end > vsValue.length) {
                        end = vsValue.length;
                    }
                    int drawHeight = hangqingGraphBottom + 0;
                    int maxY = hangqingGraphBottom - 1;
                    float zeroPixelPosition;
                    // With a relayed zero axis, the zero line sits where 0 falls in the scale.
                    // Otherwise it sits at mid height, and height and range are both halved, so
                    // bar lengths keep the ratio height / range. Example: bottom 200, max 10, min
                    // -10 gives height 100, range 10 and zero at 100.5; a value of 5 reaches 50.5.
                    if (eqCurveLineDesc.isRelayZeroAxis()) {
                        double drawHeightValue = drawHeight;
                        double absMin = Math.abs(minValue);
                        zeroPixelPosition = hangqingGraphBottom - (int) (drawHeightValue * absMin / valueGap);
                    } else {
                        drawHeight /= 2;
                        zeroPixelPosition = hangqingGraphBottom / 2 + 0;
                        valueGap /= 2.0d;
                    }
                    float zeroPixelPosition2 = zeroPixelPosition + HALF_PIXEL;
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(baseBallRGB);
                    float rightRect = -1.0f;
                    int index = 0;
                    while (start < end) {
                        double drawDateValue = vsValue[start];
                        if (!CurveObj.isInvalidData(drawDateValue) && (drawMode == 1 ? !(drawDateValue < 0.0d)
                                : drawMode == 2 ? !(drawDateValue > 0.0d)
                                : drawDateValue != 0.0d)) {
                            // rightRect is the bar's left edge, axis x minus half the bar width.
                            // It is kept after the loop to end the zero line at the last bar's
                            // right edge.
                            rightRect = (axisPos.length > index ? axisPos[index] : 0.0f) - barWidth / 2.0f;
                            double drawColumnHeightValue = drawHeight;
                            float columnHeightY = (float) (drawColumnHeightValue * drawDateValue / valueGap);
                            if (Math.abs(columnHeightY) < 1.0f) {
                                if (columnHeightY > 0.0f) {
                                    columnHeightY = 1.0f;
                                } else {
                                    columnHeightY = -1.0f;
                                }
                            }
                            float py = zeroPixelPosition2 - columnHeightY;
                            // The bar tip is kept within 1..bottom - 1.
                            if (py <= 0) {
                                py = 1;
                            } else if (py >= hangqingGraphBottom) {
                                py = maxY;
                            }
                            // A per-sample color name overrides the current color and stays set
                            // for later samples without one; samples before the first such name
                            // use colors[0].
                            if (colorsOfVsValue != null && colorsOfVsValue.length > start && colorsOfVsValue[start] != null) {
                                paint.setColor(ThemeManager.getCurveColor(colorsOfVsValue[start]));
                            }
                            if (rightRect >= 0.0f) {
                                if (columnHeightY > 0.0f) {
                                    canvas.drawRect(rightRect, py, rightRect + barWidth, zeroPixelPosition2, paint);
                                } else {
                                    canvas.drawRect(rightRect, zeroPixelPosition2, rightRect + barWidth, py, paint);
                                }
                            }
                        }
                        start++;
                        index++;
                    }
                    if (curveObj.isAllContentZero()) {
                        paint.setColor(ThemeManager.getCurveColor(WHITE_COLOR_NAME));
                    }
                    // The zero line takes whatever color was last set, or white when all content
                    // is zero; with no bar drawn, it ends at barWidth - 1.
                    canvas.drawLine(0.0f, zeroPixelPosition2, rightRect + barWidth, zeroPixelPosition2, paint);
                }
                return;
            }
            Logger2.error(TAG, "drawBar dataIds == null || dataIds.length <= 0");
            return;
        }
        Logger2.error(TAG, "drawBar axisPos == null || axisPos.length <= 0");
    }

    /**
     * Draws an OHLC bar per item: a tick left of center at open, a tick right of center at close,
     * and a vertical line from low to high. It is up when open is below close, or when open equals
     * close with close at least the previous close, and down otherwise.
     */
    public static void drawBoolLine(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int zoomLevel, int start, int end, int hangqingGraphBottom) {
        if (eqCurveLineDesc != null && curveObj != null) {
            if (axisPos != null && axisPos.length > 0) {
                String upPriceColor = eqCurveLineDesc.getColor(0);
                String downPriceColor = eqCurveLineDesc.getColor(1);
                if (upPriceColor != null && downPriceColor != null) {
                    int upRGB = ThemeManager.getCurveColor(upPriceColor);
                    int downRGB = ThemeManager.getCurveColor(downPriceColor);
                    if (upRGB != Integer.MIN_VALUE && downRGB != Integer.MIN_VALUE) {
                        int[] dataIds = eqCurveLineDesc.getDrawDataIds();
                        if (dataIds != null && dataIds.length >= 4) {
                            CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
                            if (tag == null) {
                                return;
                            }
                            double maxValue = tag.getMax();
                            double minValue = tag.getMin();
                            if (!isInvalidValue(maxValue) && !isInvalidValue(minValue)) {
                                if (!eqCurveLineDesc.isMaxMinEqu() && maxValue == minValue) {
                                    return;
                                }
                                if ((eqCurveLineDesc.useServerDecimal() ? curveObj.getServerDecimal() : eqCurveLineDesc.getParamDec()) < 0) {
                                    return;
                                }
                                CurveObj.ItemData openDataItem = curveObj.getItem(dataIds[0]);
                                CurveObj.ItemData highDataItem = curveObj.getItem(dataIds[1]);
                                CurveObj.ItemData lowDataItem = curveObj.getItem(dataIds[2]);
                                CurveObj.ItemData closeDataItem = curveObj.getItem(dataIds[3]);
                                double[] closeValues = null;
                                double[] openValues;
                                if (openDataItem != null) {
                                    openValues = openDataItem.getValues();
                                } else {
                                    openValues = null;
                                }
                                double[] highPriceValues;
                                if (highDataItem != null) {
                                    highPriceValues = highDataItem.getValues();
                                } else {
                                    highPriceValues = null;
                                }
                                double[] lowPriceValues;
                                if (lowDataItem != null) {
                                    lowPriceValues = lowDataItem.getValues();
                                } else {
                                    lowPriceValues = null;
                                }
                                if (closeDataItem != null) {
                                    closeValues = closeDataItem.getValues();
                                }
                                if (openValues != null && highPriceValues != null && lowPriceValues != null && closeValues != null
                                        && (start < openValues.length && end <= openValues.length)) {
                                    float barWidth = ZoomHelper.getBarWidth(zoomLevel);
                                    float px = 0.0f;
                                    float halfWidth = barWidth / 2.0f;
                                    int index = 0;
                                    while (start < end) {
                                        // When axisPos runs out, px keeps the last position, so
                                        // the remaining bars overdraw it.
                                        if (axisPos.length > index) {
                                            px = axisPos[index];
                                        }
                                        float px1 = px + HALF_PIXEL;
                                        if (highPriceValues.length > start && lowPriceValues.length > start && closeValues.length > start) {
                                            // Prices map onto 0..hangqingGraphBottom; any price
                                            // outside the scale gives -1 and the bar is skipped.
                                            int drawDateOpenY = valueToY(openValues[start], maxValue, minValue, 0, hangqingGraphBottom);
                                            int drawDateHighY = valueToY(highPriceValues[start], maxValue, minValue, 0, hangqingGraphBottom);
                                            int drawDateLowY = valueToY(lowPriceValues[start], maxValue, minValue, 0, hangqingGraphBottom);
                                            int drawDateCloseY = valueToY(closeValues[start], maxValue, minValue, 0, hangqingGraphBottom);
                                            float[] ys = new float[4];
                                            float openY = drawDateOpenY;
                                            ys[0] = openY;
                                            float highY = drawDateHighY;
                                            ys[1] = highY;
                                            float lowY = drawDateLowY;
                                            ys[2] = lowY;
                                            float closeY = drawDateCloseY;
                                            ys[3] = closeY;
                                            if (allNonNegative(ys)) {
                                                if (!(openValues[start] < closeValues[start])
                                                        && (start <= 0 || openValues[start] != closeValues[start]
                                                        || !(closeValues[start] >= closeValues[start - 1]))) {
                                                    paint.setColor(downRGB);
                                                    canvas.drawLine(px1 - halfWidth, openY, px1, openY, paint);
                                                    canvas.drawLine(px1, closeY, px1 + halfWidth, closeY, paint);
                                                    canvas.drawLine(px1, lowY, px1, highY, paint);
                                                } else {
                                                    paint.setColor(upRGB);
                                                    canvas.drawLine(px1 - halfWidth, openY, px1, openY, paint);
                                                    canvas.drawLine(px1, closeY, px1 + halfWidth, closeY, paint);
                                                    canvas.drawLine(px1, lowY, px1, highY, paint);
                                                }
                                            }
                                        }
                                        start++;
                                        index++;
                                    }
                                }
                            }
                            return;
                        }
                        Logger2.error(TAG, "drawBoolLine dataIds == null || dataIds.length < 4");
                    }
                }
                return;
            }
            Logger2.error(TAG, "drawBoolLine axisPos == null || axisPos.length <= 0");
        }
    }

    /**
     * Draws text labels per sample: dataIds[0] holds text ids, mapped through the theme's text
     * table to one or more strings and a color. Texts are kept left of the last visible axis
     * position and inside 0..bottom, and a point can be drawn at the anchor.
     */
    public static void drawText(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int zoomLevel, int start, int end, int bottom, int top, float textSize) {
        if (eqCurveLineDesc != null && curveObj != null) {
            if (axisPos != null && axisPos.length > 0) {
                int[] dataIds = eqCurveLineDesc.getDrawDataIds();
                if (dataIds != null && dataIds.length >= 1) {
                    CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
                    if (tag == null) {
                        return;
                    }
                    double maxValue = tag.getMax();
                    double minValue = tag.getMin();
                    if (!isInvalidValue(maxValue) && !isInvalidValue(minValue)) {
                        if (!eqCurveLineDesc.isMaxMinEqu() && maxValue == minValue) {
                            return;
                        }
                        CurveObj.ItemData dataItem = curveObj.getItem(dataIds[0]);
                        double[] positionValues = null;
                        double[] textIds;
                        if (dataItem != null) {
                            textIds = dataItem.getValues();
                        } else {
                            textIds = null;
                        }
                        if (textIds == null) {
                            return;
                        }
                        // With a relayed zero axis all positions are 0; otherwise dataIds[1]
                        // supplies them.
                        if (eqCurveLineDesc.isRelayZeroAxis()) {
                            positionValues = new double[textIds.length];
                        } else if (dataIds.length >= 2) {
                            CurveObj.ItemData positionDataItem = curveObj.getItem(dataIds[1]);
                            if (positionDataItem != null) {
                                positionValues = positionDataItem.getValues();
                            }
                        }
                        if (positionValues == null) {
                            return;
                        }
                        if (start >= textIds.length) {
                            return;
                        }
                        if (end > textIds.length) {
                            end = textIds.length;
                        }
                        // Every visible sample needs an axis position, including the last one,
                        // whose x serves as the right limit.
                        int lastIndex = end - start - 1;
                        if (lastIndex >= axisPos.length) {
                            Logger2.error(TAG,
                                    "drawText last index >= axisPos.length: end=" + end + ", start=" + start
                                    + ", axisPOs.length=" + axisPos.length);
                            return;
                        }
                        paint.setStrokeWidth(1.0f);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setTextSize(textSize);
                        float fontHeight = paint.descent() - paint.ascent();
                        int index = 0;
                        while (start < end) {
                            double textId = textIds[start];
                            if (textId != 0.0d) {
                                // The id is truncated to int for the lookup, and 0 means no text.
                                CurveTextInfo textItem = ThemeManager.getCurveTextMapping().get((int) textId);
                                if (textItem != null) {
                                    String[] texts = textItem.getTexts();
                                    if (texts != null) {
                                        int textColor = ThemeManager.getCurveColor(textItem.getColorName());
                                        // A resolved color of 0 skips the text.
                                        if (textColor != 0) {
                                            paint.setColor(textColor);
                                            float py = valueToY(positionValues[start], maxValue, minValue, 0, bottom);
                                            if (allNonNegative(py)) {
                                                float px = axisPos[index] + HALF_PIXEL;
                                                int count = texts.length;
                                                float textX = px;
                                                for (int k = 0; k < count; k++) {
                                                    String text = texts[k].trim();
                                                    float textWidth = paint.measureText(text);
                                                    // A text that would pass the last axis position is
                                                    // shifted left. textX is not reset between the
                                                    // strings of one id, so later strings start at the
                                                    // shifted x.
                                                    if (textX + textWidth > axisPos[lastIndex]) {
                                                        textX = axisPos[lastIndex] - textWidth - HALF_PIXEL;
                                                    }
                                                    float textY = adjustTextY(text, py, paint, texts);
                                                    // Texts without a special offset go one font height
                                                    // below the anchor. They go just above it when that
                                                    // would pass bottom, or to font height when the
                                                    // anchor is at or above 0. Example: fontHeight 20,
                                                    // py 100 and bottom 200 give a baseline of 120.
                                                    if (textY == py) {
                                                        float belowY = textY + fontHeight;
                                                        if (belowY + paint.getStrokeWidth() > bottom) {
                                                            textY = textY - HALF_PIXEL - paint.getStrokeWidth();
                                                        } else if (!(textY <= 0.0f)) {
                                                            textY = belowY;
                                                        } else {
                                                            textY = fontHeight + HALF_PIXEL;
                                                        }
                                                    } else {
                                                        float bottomY = bottom;
                                                        if (textY >= bottomY) {
                                                            textY = bottomY - HALF_PIXEL;
                                                        } else if (textY <= 0.0f) {
                                                            textY = fontHeight + HALF_PIXEL;
                                                        }
                                                    }
                                                    canvas.drawText(text, textX, textY, paint);
                                                    if (eqCurveLineDesc.isDrawPoint()) {
                                                        // The point is 4 times density. It is lifted half
                                                        // its size near bottom, lowered near top, and halved
                                                        // when half of it would pass the right limit.
                                                        float pointSize = AppConstants.density * 4.0f;
                                                        float pointY;
                                                        if (py + pointSize > bottom) {
                                                            pointY = py - pointSize / 2.0f;
                                                        } else {
                                                            pointY = py - pointSize < top ? pointSize / 2.0f + py : py;
                                                        }
                                                        float halfSize = pointSize / 2.0f;
                                                        if (px + halfSize > axisPos[lastIndex]) {
                                                            pointSize = halfSize;
                                                        }
                                                        paint.setStrokeWidth(pointSize);
                                                        canvas.drawPoint(px, pointY, paint);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            start++;
                            index++;
                        }
                    }
                    return;
                }
                Logger2.error(TAG, "drawText dataIds is null");
                return;
            }
            Logger2.error(TAG, "drawText axisPos == null || axisPos.length <= 0");
        }
    }

    /**
     * Offsets a label from its anchor by font height plus 2. With a single text, TOP_TEXT moves up
     * HALF_PIXEL * 2 + 5 (6 by default), while BOTTOM_TEXT and UP_TEXT move down one line. With
     * two texts, BOTTOM_TEXT moves down two lines and UP_TEXT one. Anything else, including three
     * or more texts, keeps y.
     */
    public static float adjustTextY(String text, float y, Paint paint, String[] texts) {
        if (texts != null && text != null && !"".equals(text)) {
            float lineHeight = paint.descent() - paint.ascent() + 2.0f;
            if (texts.length == 1) {
                if (TOP_TEXT.equals(text)) {
                    y -= HALF_PIXEL * 2.0f + 5.0f;
                    return y;
                }
                if (!BOTTOM_TEXT.equals(text) && !UP_TEXT.equals(text)) {
                    return y;
                }
            } else {
                if (texts.length != 2) {
                    return y;
                }
                if (BOTTOM_TEXT.equals(text)) {
                    lineHeight *= 2.0f;
                } else if (!UP_TEXT.equals(text)) {
                    return y;
                }
            }
            y += lineHeight;
        }
        return y;
    }

    /**
     * Row band y is base + (rowHeight - 6) / 2 with integer division, plus row * rowHeight;
     * rowHeight 30 and row 1 give 42.
     */
    public static float getDpqybLineY(float base, int row, int rowHeight) {
        return base + (rowHeight - 6) / 2 + rowHeight * row;
    }

    /**
     * Each edge is moved inward by HALF_PIXEL, so the outline stays within the given bounds; the
     * STROKE style stays on the paint.
     */
    public static void strokeRect(Canvas canvas, Paint paint, float x1, int y1, float x2, int y2) {
        float offset = HALF_PIXEL;
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x1 + offset, y1 + offset, x2 - offset, y2 - offset, paint);
    }

    /**
     * Draws filled arrows at the y of dataIds[1]. Type 7 points up in one fixed color, types 8 and
     * 9 point down in another, and other non-zero types draw nothing. The up arrow's tip is 3 px
     * below the point with its tail toward bottom; the down arrow mirrors this above the point.
     */
    public static void drawArrowIcon(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int zoomLevel, int start, int end, int top, int bottom) {
        if (eqCurveLineDesc != null && curveObj != null) {
            if (axisPos != null && axisPos.length > 0) {
                int[] dataIds = eqCurveLineDesc.getDrawDataIds();
                if (dataIds != null && dataIds.length > 1) {
                    CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
                    if (tag == null) {
                        return;
                    }
                    double maxValue = tag.getMax();
                    double minValue = tag.getMin();
                    if (!isInvalidValue(maxValue) && !isInvalidValue(minValue)) {
                        if (!eqCurveLineDesc.isMaxMinEqu() && maxValue == minValue) {
                            return;
                        }
                        CurveObj.ItemData dataItem = curveObj.getItem(dataIds[0]);
                        double[] arrowTypes;
                        if (dataItem != null) {
                            arrowTypes = dataItem.getValues();
                        } else {
                            arrowTypes = null;
                        }
                        if (arrowTypes != null && start < arrowTypes.length && end <= arrowTypes.length) {
                            CurveObj.ItemData referenceDataItem = curveObj.getItem(dataIds[1]);
                            double[] heightValues = referenceDataItem != null ? referenceDataItem.getValues() : null;
                            if (heightValues != null && heightValues.length > 0) {
                                int lastIndex = end - start - 1;
                                if (lastIndex >= axisPos.length) {
                                    Logger2.error(TAG,
                                            "drawArrawIcon last index >= axisPos.length: end=" + end + ", start=" + start
                                            + ", axisPOs.length=" + axisPos.length);
                                    return;
                                }
                                paint.setStrokeWidth(1.0f);
                                paint.setStyle(Paint.Style.FILL);
                                float scale = AppConstants.density;
                                float halfArrowWidth;
                                // Half width 2.5, head 4 and tail 4.5, all times density, with the
                                // unscaled values when density is 0.
                                if (scale * 2.5f == 0.0f) {
                                    halfArrowWidth = 2.5f;
                                } else {
                                    halfArrowWidth = 2.5f * scale;
                                }
                                float scale2 = AppConstants.density;
                                float headHeight;
                                if (scale2 * 4.0f == 0.0f) {
                                    headHeight = 4.0f;
                                } else {
                                    headHeight = 4.0f * scale2;
                                }
                                float scale3 = AppConstants.density;
                                float totalHeight = headHeight + (scale3 * 4.5f != 0.0f ? 4.5f * scale3 : 4.5f);
                                int index = 0;
                                while (start < end) {
                                    arrow: {
                                        if (arrowTypes[start] != 0.0d) {
                                            float py = valueToY(heightValues[start], maxValue, minValue, top, bottom);
                                            if (allNonNegative(py)) {
                                                float px = axisPos[index];
                                                boolean isUp;
                                                if (arrowTypes[start] == 7.0d) {
                                                    paint.setColor(-65536);
                                                    isUp = true;
                                                } else {
                                                    if (arrowTypes[start] == 8.0d) {
                                                        paint.setColor(-16711936);
                                                    } else {
                                                        if (arrowTypes[start] != 9.0d) {
                                                            break arrow;
                                                        }
                                                        paint.setColor(-16711936);
                                                    }
                                                    isUp = false;
                                                }
                                                float right = px + halfArrowWidth;
                                                // Arrows whose right edge passes the last visible
                                                // axis position are skipped.
                                                if (!(right > axisPos[lastIndex])) {
                                                    Path path = new Path();
                                                    if (isUp) {
                                                        float tipY = py + 3.0f;
                                                        path.moveTo(px, tipY);
                                                        float bottomY = bottom;
                                                        if (!(tipY >= bottomY)) {
                                                            float shoulderY = tipY + headHeight;
                                                            // When the head would cross bottom, a clipped
                                                            // triangle is drawn whose base narrows in
                                                            // proportion. At density 1, bottom 100 and py 95
                                                            // give (100 - 3 - 95) / 4 * 2.5 = 1.25 on each side.
                                                            if (shoulderY >= bottomY) {
                                                                float xDelta = (bottomY - 3.0f - py) / headHeight * halfArrowWidth;
                                                                path.lineTo(px - xDelta, bottomY);
                                                                path.lineTo(px + xDelta, bottomY);
                                                            } else {
                                                                float tailY = tipY + totalHeight;
                                                                // The tail ends at bottom when its full length would
                                                                // pass it.
                                                                if (!(tailY >= bottomY)) {
                                                                    bottomY = tailY;
                                                                }
                                                                path.lineTo(px - halfArrowWidth, shoulderY);
                                                                float halfTail = halfArrowWidth / 2.0f;
                                                                float tailLeft = px - halfTail;
                                                                path.lineTo(tailLeft, shoulderY);
                                                                path.lineTo(tailLeft, bottomY);
                                                                float tailRight = px + halfTail;
                                                                path.lineTo(tailRight, bottomY);
                                                                path.lineTo(tailRight, shoulderY);
                                                                path.lineTo(right, shoulderY);
                                                            }
                                                            path.close();
                                                            canvas.drawPath(path, paint);
                                                        }
                                                    } else {
                                                        float tipY = py - 3.0f;
                                                        path.moveTo(px, tipY);
                                                        float topY = top;
                                                        // A tip at or above top draws nothing for this
                                                        // sample.
                                                        if (!(tipY <= topY)) {
                                                            float shoulderY = tipY - headHeight;
                                                            if (shoulderY <= topY) {
                                                                float xDelta = (py - topY - 3.0f) / headHeight * halfArrowWidth;
                                                                path.lineTo(px + xDelta, topY);
                                                                path.lineTo(px - xDelta, topY);
                                                            } else {
                                                                float tailY = tipY - totalHeight;
                                                                if (tailY <= topY) {
                                                                    tailY = topY;
                                                                }
                                                                path.lineTo(right, shoulderY);
                                                                float halfTail = halfArrowWidth / 2.0f;
                                                                float tailRight = px + halfTail;
                                                                path.lineTo(tailRight, shoulderY);
                                                                path.lineTo(tailRight, tailY);
                                                                float tailLeft = px - halfTail;
                                                                path.lineTo(tailLeft, tailY);
                                                                path.lineTo(tailLeft, shoulderY);
                                                                path.lineTo(px - halfArrowWidth, shoulderY);
                                                            }
                                                            path.close();
                                                            canvas.drawPath(path, paint);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    start++;
                                    index++;
                                }
                                return;
                            }
                            Logger2.error(TAG, "heightValues is unException when drawArrawIcon");
                            return;
                        }
                        Logger2.error(TAG, "icondata is a unexception value");
                        return;
                    }
                    Logger2.error(TAG, "maxValue or minValue is a invalidate value when drawArrawIcon");
                    return;
                }
                Logger2.error(TAG, "drawArrawIcon dataIds is null or length <= 1");
                return;
            }
            Logger2.error(TAG, "drawArrawIcon axisPos == null || axisPos.length <= 0");
            return;
        }
        Logger2.error(TAG, "curve desc is null or curveObj is null when drawArrawIcon()");
    }

    /**
     * Maps a value between min and max to a y pixel strictly between top and bottom; returns -1 when out of range.
     */
    public static int valueToY(double value, double maxValue, double minValue, int top, int bottom) {
        // Example: value 15 with min 10, max 20, top 0 and bottom 100 gives 100 - 100 * 0.5 = 50.
        // Value 20 gives 0, which is moved to 1. A flat scale returns the midpoint.
        if (!(value < minValue) && !(value > maxValue)) {
            if (maxValue == minValue) {
                return top + (bottom - top) / 2;
            }
            double height = bottom - top;
            double bottomY = bottom;
            int y = (int) (bottomY - height * ((value - minValue) / (maxValue - minValue)));
            if (y <= top) {
                y = top + 1;
            } else if (y >= bottom) {
                y = bottom - 1;
            }
            return y;
        }
        return -1;
    }

    /**
     * Returns false for null or no arguments and for any negative coordinate, which is how callers
     * reject the -1 from valueToY.
     */
    public static boolean allNonNegative(float... coords) {
        if (coords != null && coords.length != 0) {
            for (float co : coords) {
                if (co < 0.0f) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Non-positive labels give null. Otherwise the bitmap comes from BitmapCacheManager using 0
     * and the label, or is null when no application instance exists.
     */
    public static Bitmap getIconBitmap(int iconNumLabel) {
        Bitmap bitmap = null;
        if (iconNumLabel <= 0) {
            return null;
        }
        HexinApplication hexinApplication = HexinApplication.getHxApplication();
        return hexinApplication != null ? BitmapCacheManager.getInstance().getBitmap(hexinApplication, 0, iconNumLabel) : bitmap;
    }

    /**
     * Returns -1 for an empty label, a null object or description, a parse failure, a value at or
     * below 0, or a missing scale tag. It also returns -1 for a y at top or bottom, which includes
     * valueToY's -1 for out-of-range values. Example: label 15 with scale 10..20, top 1 and bottom
     * 101 gives 51.
     */
    public static float getCostLineY(String costValueStr, int top, int bottom, CurveObj curveObj,
            CurveLineParser.EQCurveLineDesc eqCurveLineDesc) {
        if (!TextUtils.isEmpty(costValueStr) && curveObj != null && eqCurveLineDesc != null) {
            double costValue;
            try {
                costValue = Double.parseDouble(costValueStr);
                if (costValue == -1.0d || costValue <= 0.0d) {
                    return -1.0f;
                }
            } catch (NumberFormatException e) {
                return -1.0f;
            }
            CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
            if (tag == null) {
                return -1.0f;
            }
            float y = valueToY(costValue, tag.getMax(), tag.getMin(), top, bottom);
            if (!(y <= top) && !(y >= bottom)) {
                return y;
            }
        }
        return -1.0f;
    }

    /**
     * Draws a circle for every buy or sell point inside start..end, and a rounded label with a
     * pointer triangle for the first B and the first S point. Labels are kept within 0..width and
     * moved right of the previous label when they would overlap it. They are drawn below the point
     * when there is no room above y1.
     */
    public static void drawBSPoint(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, CurveGraph.BSPointDataModel bsPointModelList, float[] axisPos, int width, int start,
            int end, int top, int hangqingGraphBottom) {
        if (bsPointModelList != null && WeiTuoUtil.sizeOf(bsPointModelList.points) > 0) {
            if (axisPos != null && axisPos.length > 0) {
                String[] colors = eqCurveLineDesc.getColors();
                if (WeiTuoUtil.lengthOf(colors) >= 2 && WeiTuoUtil.allNotEmpty(colors)) {
                    int bRGB = ThemeManager.getCurveColor(colors[0]);
                    int sRGB = ThemeManager.getCurveColor(colors[1]);
                    CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
                    if (tag == null) {
                        return;
                    }
                    double maxValue = tag.getMax();
                    double minValue = tag.getMin();
                    int y1 = top + 1;
                    int y2 = hangqingGraphBottom - 1;
                    List bsPointModels = bsPointModelList.points;
                    Logger2.debug("FenshiBSPoints", "drawBSPoint: bsPointModelList size is " + bsPointModels.size());
                    float bsPointRadius = BsPointUtils.scaleToPixel(6.0f);
                    float bsLabelRadius = BsPointUtils.scaleToPixel(4.0f);
                    float bsTriangleHeight = BsPointUtils.scaleToPixel(6.0f);
                    float labelOffsetUp = BsPointUtils.scaleToPixel(26.0f);
                    float labelOffsetDown = BsPointUtils.scaleToPixel(28.0f);
                    float bsTextSize = BsPointUtils.scaleToPixel(31.0f);
                    // All sizes must scale to non-zero values, otherwise nothing is drawn.
                    if (!BsPointUtils.allNonZero(bsPointRadius, bsLabelRadius, bsTriangleHeight, labelOffsetUp, labelOffsetDown, bsTextSize)) {
                        return;
                    }
                    boolean notPrintedS = true;
                    boolean notPrintedB = true;
                    float preLabelLeft = -1.0f;
                    for (int i = 0; i < bsPointModels.size(); i++) {
                        if (bsPointModels.get(i) != null) {
                            double price;
                            try {
                                // A point whose price cannot be parsed is skipped.
                                price = Double.parseDouble(((BsPoint) bsPointModels.get(i)).getPrice());
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            int pointIndex = ((BsPoint) bsPointModels.get(i)).getIndex();
                            // axisPos[0] belongs to index start, so pointIndex is offset by
                            // start.
                            if (pointIndex >= start && pointIndex < end && pointIndex - start < axisPos.length) {
                                float centerX = axisPos[pointIndex - start];
                                float centerY = valueToY(price, maxValue, minValue, y1, y2);
                                if (centerY != -1.0f) {
                                    String label = ((BsPoint) bsPointModels.get(i)).getLabel();
                                    if (!TextUtils.isEmpty(label)) {
                                        // Only the exact label S uses the second color. Any other
                                        // non-empty label uses the first, and unless it is B it
                                        // counts as S for the one-label rule below.
                                        paint.setColor("S".equals(label) ? sRGB : bRGB);
                                        paint.setAlpha(204);
                                        canvas.drawCircle(centerX, centerY, bsPointRadius, paint);
                                        // only the first B and the first S point get a label
                                        if ("B".equals(label)) {
                                            if (!notPrintedB) {
                                                continue;
                                            }
                                            notPrintedB = false;
                                        } else {
                                            if (!notPrintedS) {
                                                continue;
                                            }
                                            notPrintedS = false;
                                        }
                                        paint.setTextSize(bsTextSize);
                                        float descent = paint.descent();
                                        float fontHeight = descent - paint.ascent();
                                        float textWidth = paint.measureText(label);
                                        // Label boxes are as wide as the font is tall, and the
                                        // pointer's half width is (fontHeight + 2 * descent) / 6.
                                        float halfTriangleWidth = (fontHeight + paint.descent() * 2.0f) / 6.0f;
                                        float halfLabel = fontHeight / 2.0f;
                                        if (centerX - halfLabel < 0.0f) {
                                            centerX = halfLabel;
                                        }
                                        float rightLimit = width;
                                        if (centerX + halfLabel > rightLimit) {
                                            centerX = rightLimit - halfLabel;
                                        }
                                        // If this label would start less than half a box after the
                                        // previous label's left edge, it is placed right after it.
                                        // Example: boxes 20 wide, a previous left of 100 and x 105
                                        // move x to 120.
                                        if (preLabelLeft != -1.0f && centerX - halfLabel - preLabelLeft < halfLabel && centerX + halfLabel < rightLimit) {
                                            centerX = preLabelLeft + halfLabel * 2.0f;
                                        }
                                        preLabelLeft = centerX - halfLabel;
                                        float labelRight = centerX + halfLabel;
                                        float triangleLeft = centerX - halfTriangleWidth;
                                        float triangleRight = centerX + halfTriangleWidth;
                                        float textBaseline = centerY - labelOffsetUp;
                                        float labelBottom = textBaseline + descent;
                                        float labelTop = labelBottom - fontHeight;
                                        float triangleTip = labelBottom + bsTriangleHeight;
                                        float triangleBase;
                                        // When the label would rise above y1, it flips below the
                                        // point by labelOffsetDown and the pointer turns to face
                                        // up.
                                        if (labelTop < y1) {
                                            labelTop = centerY + labelOffsetDown - descent;
                                            labelBottom = labelTop + fontHeight;
                                            triangleTip = labelTop - bsTriangleHeight;
                                            textBaseline = labelBottom - descent;
                                            triangleBase = labelTop;
                                        } else {
                                            triangleBase = labelBottom;
                                        }
                                        // Circles are drawn at alpha 204, label and pointer at
                                        // 179, and the text at full alpha.
                                        paint.setAlpha(179);
                                        canvas.drawRoundRect(new RectF(preLabelLeft, labelTop, labelRight, labelBottom), bsLabelRadius, bsLabelRadius,
                                                paint);
                                        SHARED_PATH.reset();
                                        SHARED_PATH.moveTo(triangleLeft, triangleBase);
                                        SHARED_PATH.lineTo(triangleRight, triangleBase);
                                        SHARED_PATH.lineTo(centerX, triangleTip);
                                        SHARED_PATH.close();
                                        canvas.drawPath(SHARED_PATH, paint);
                                        paint.setAlpha(255);
                                        paint.setColor(-1);
                                        canvas.drawText(label, centerX - textWidth / 2.0f, textBaseline, paint);
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
            Logger2.debug("FenshiBSPoints", "drawBSPoint axisPos == null || axisPos.length <= 0");
            return;
        }
        Logger2.debug("FenshiBSPoints", "drawBSPoint: bsPointModelList is null");
    }

    /**
     * Draws a line from the value in the base file's extra data 36863 to the first value of data
     * 10, or of extra data 6 when that one is invalid. The line starts half an axis step left of
     * axisPos[0], at least 1 px: a spacing of 4 gives a start 2 px to the left. A copy of the
     * paint is used, so the caller's paint is not changed.
     */
    public static void drawPreCloseLink(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int top, int bottom) {
        if (curveObj != null && axisPos != null && axisPos.length > 2 && curveObj.getBaseFile() != null
                && curveObj.getBaseFile().getExtData(36863) != null) {
            CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
            if (tag == null) {
                return;
            }
            double startValue = (Double) curveObj.getBaseFile().getExtData(36863);
            if (isInvalidValue(startValue)) {
                return;
            }
            double[] data = curveObj.getBaseFile().getData(10);
            if (data != null && data.length != 0) {
                double firstValue = data[0];
                if (isInvalidValue(firstValue)) {
                    Object extData = curveObj.getBaseFile().getExtData(6);
                    if (extData instanceof Double) {
                        firstValue = (Double) extData;
                    }
                }
                float halfStep = (axisPos[1] - axisPos[0]) / 2.0f;
                float offset = halfStep <= 1.0f ? 1.0f : halfStep;
                float startX = axisPos[0] - offset;
                double maxValue = tag.getMax();
                double minValue = tag.getMin();
                int y1 = top + 1;
                int y2 = bottom - 1;
                float startY = valueToY(startValue, maxValue, minValue, y1, y2);
                float endX = axisPos[0] + HALF_PIXEL;
                int endY = valueToY(firstValue, tag.getMax(), tag.getMin(), y1, y2);
                Paint linePaint = new Paint(paint);
                linePaint.setColor(ThemeManager.getCurveColor(eqCurveLineDesc.getColor(0)));
                // Both y values must be positive; an out-of-scale value gives -1 and no line.
                if (startY > 0.0f && endY > 0) {
                    canvas.drawLine(startX, startY, endX, endY, linePaint);
                }
            }
        }
    }

    /**
     * Fills the five link slots in place. Slot k ends at axis index (4 - k - (5 - days)) *
     * pointsPerDay; 5 days of 241 points give 964, 723, 482, 241 and 0. With 3 days only k 0..2
     * are filled, at 482, 241 and 0. Each start lies one axis step left, with y from the rounded
     * extra value and end y from data 10.
     */
    public static void computeDayLinkPoints(float[] tmpStartYs, float[] tmpEndYs, float[] tmpStartXs, float[] tmpEndXs,
            CurveObj curveObj, float[] axisPos, int bottom, int top, CurveObj.ScaleTag tag) {
        double[] zjsList = new double[5];
        Object object = curveObj.getBaseFile().getExtData(36863);
        // Without a double[] in the extra data, the values stay 0 and are mapped like any other
        // value.
        if (object instanceof double[]) {
            zjsList = (double[]) object;
        }
        int fixedXIndexInAxis = 5 - curveObj.getBaseFile().getFDFenshiDays();
        int dPointsPerDay = curveObj.getBaseFile().getFDFenshiOneDayPoint();
        double[] lowPriceValues = curveObj.getBaseFile().getData(10);
        float xGap = axisPos[1] - axisPos[0];
        for (int k = 0; k < tmpEndXs.length; k++) {
            int dPointsIndex = (tmpEndXs.length - 1 - k - fixedXIndexInAxis) * dPointsPerDay;
            // A slot is filled only when its end index lies inside axisPos and k + (5 - days) is
            // below 5; other slots keep their contents.
            if (axisPos.length > dPointsIndex && tmpStartXs.length > k + fixedXIndexInAxis) {
                tmpEndXs[k] = axisPos[dPointsIndex];
                tmpStartXs[k] = tmpEndXs[k] - xGap;
                if (!isInvalidValue(zjsList[k])) {
                    double currentLow = HexinUtils.getRoundByMarketId(zjsList[k], curveObj.getMarketId());
                    double maxValue = tag.getMax();
                    double minValue = tag.getMin();
                    int y1 = top + 1;
                    int y2 = bottom - 1;
                    tmpStartYs[k] = valueToY(currentLow, maxValue, minValue, y1, y2);
                    if (lowPriceValues.length > dPointsIndex) {
                        if ((float) lowPriceValues[dPointsIndex] != -2.1474836E9f) {
                            tmpEndYs[k] = valueToY(lowPriceValues[dPointsIndex], tag.getMax(), tag.getMin(), y1, y2);
                        } else {
                            tmpEndYs[k] = -2.1474836E9f;
                        }
                    }
                } else {
                    tmpStartYs[k] = -2.1474836E9f;
                }
            }
        }
    }

    /**
     * Draws every series in dataIds as bars hanging down from y 0, each bottom * |value - min| /
     * range long and at least 1.5 px, colored by per-sample color names. Values equal to min or to
     * zero draw no bar.
     */
    public static void drawTopHistogram(Canvas canvas, Paint paint, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int start, int end, int hangqingGraphBottom) {
        if (axisPos != null && axisPos.length > 0) {
            int[] dataIds = eqCurveLineDesc.getDrawDataIds();
            if (dataIds != null && dataIds.length >= 2) {
                CurveObj.ScaleTag tag = curveObj.getMaxMin(eqCurveLineDesc.getClassId());
                if (tag == null) {
                    return;
                }
                double maxValue = tag.getMax();
                double minValue = tag.getMin();
                double valueGap = maxValue - minValue;
                if (valueGap != 0.0d && !isInvalidValue(maxValue) && !isInvalidValue(minValue)) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(AppConstants.density * 0.8f);
                    for (int j = 0; j < dataIds.length; j++) {
                        CurveObj.ItemData dataItem = curveObj.getItem(dataIds[j]);
                        double[] highPriceValues;
                        String[] colorsOfVsValue;
                        if (dataItem != null) {
                            highPriceValues = dataItem.getValues();
                            colorsOfVsValue = dataItem.getColorData();
                        } else {
                            colorsOfVsValue = null;
                            highPriceValues = null;
                        }
                        // A missing or too short series ends the method, leaving the later series
                        // undrawn.
                        if (highPriceValues == null || colorsOfVsValue == null || (start >= highPriceValues.length || end > highPriceValues.length)) {
                            return;
                        }
                        int drawHeight = hangqingGraphBottom + 0;
                        int i = start;
                        int index = 0;
                        while (i < end) {
                            double drawDateValue = highPriceValues[i];
                            if (drawDateValue != minValue && drawDateValue != 0.0d && (axisPos.length > index && colorsOfVsValue.length > i)) {
                                float px = axisPos[index] + HALF_PIXEL;
                                double height = drawHeight;
                                double gap = Math.abs(drawDateValue - minValue);
                                float lineHeight = (float) (height * gap / valueGap);
                                if (lineHeight < 1.0f) {
                                    lineHeight = 1.5f;
                                }
                                if (!(lineHeight < 0.0f)) {
                                    if (colorsOfVsValue[i] != null) {
                                        paint.setColor(ThemeManager.getCurveColor(colorsOfVsValue[i]));
                                    }
                                    // Bars run from y 0 down to their length, so the top edge is
                                    // the baseline.
                                    canvas.drawLine(px, 0, px, lineHeight, paint);
                                }
                            }
                            i++;
                            index++;
                        }
                    }
                }
                return;
            }
            Logger2.error(TAG, "drawHistogram dataIds == null || dataIds.length <= 0");
            return;
        }
        Logger2.error(TAG, "drawHistogram axisPos == null || axisPos.length <= 0");
    }

    /**
     * Draws nothing itself. It finds the screen point of each mark in dataIds[0]'s extra list and
     * passes the marks to the YidongFenshiGraph as main or minor flags. The scale always comes
     * from class id 2, and times are matched against dataIds[1]'s values.
     */
    public static void drawYidongMarkFlag(CurveGraph curveGraph, Canvas canvas, CurveLineParser.EQCurveLineDesc eqCurveLineDesc,
            CurveObj curveObj, float[] axisPos, int start, int end, int top, int bottom) {
        if (eqCurveLineDesc != null && curveObj != null) {
            if (axisPos != null && axisPos.length > 0) {
                int[] dataIds = eqCurveLineDesc.getDrawDataIds();
                if (dataIds != null && dataIds.length > 1) {
                    CurveObj.ScaleTag tag = curveObj.getMaxMin(2);
                    if (tag == null) {
                        return;
                    }
                    double maxValue = tag.getMax();
                    double minValue = tag.getMin();
                    Logger2.debug(TAG, "drawYidongMarkFlag():  maxValue = " + maxValue + ", minValue = " + minValue);
                    if (!isInvalidValue(maxValue) && !isInvalidValue(minValue)) {
                        if (!eqCurveLineDesc.isMaxMinEqu() && maxValue == minValue) {
                            return;
                        }
                        CurveObj.ItemData dataItem = curveObj.getItem(dataIds[0]);
                        if (dataItem == null) {
                            return;
                        }
                        Object extra = dataItem.getExtData();
                        ArrayList markList = null;
                        if (extra instanceof ArrayList) {
                            markList = (ArrayList) extra;
                        }
                        if (markList == null) {
                            Logger2.error(TAG, "drawYidongMarkFlag ext data is null");
                            return;
                        }
                        double[] timeValues = curveObj.getItem(dataIds[1]).values;
                        ArrayList<HashMap<String, Object>> minorFlags = new ArrayList<>(markList.size());
                        ArrayList<HashMap<String, Object>> mainFlags = new ArrayList<>(markList.size());
                        for (HashMap map : (ArrayList<HashMap>) markList) {
                            if (map == null) {
                                continue;
                            }
                            String time = (String) map.get("time");
                            if (!TextCheckUtils.isNumber(time)) {
                                Logger2.error(TAG, "drawYidongMarkFlag yidong time is invalidate time = " + time);
                                continue;
                            }
                            // The time string is parsed as seconds and truncated before being
                            // multiplied by 1000, so 12.7 becomes 12000.
                            double curveTime = TechNameUtils.toCurveTime((long) Double.parseDouble(time) * 1000L);
                            // Marks without a price under key 37065 are skipped.
                            if (!map.containsKey(String.valueOf(37065))) {
                                continue;
                            }
                            double price = (Double) map.get(String.valueOf(37065));
                            int foundIndex = TechNameUtils.binarySearchIndex(start, end - 1, timeValues, curveTime);
                            // Only marks found within start..end - 1 and inside axisPos get a
                            // position; the point and the bottom are written into the mark map
                            // itself.
                            if (foundIndex >= start && foundIndex - start < axisPos.length) {
                                int pointX = (int) axisPos[foundIndex - start] + (int) HALF_PIXEL;
                                int pointY = valueToY(price, maxValue, minValue, top, bottom);
                                map.put("key_point_data", new Point(pointX, pointY));
                                map.put("key_curve_bottom", bottom);
                                // isdraw must be present as a Boolean; true sends the mark to the
                                // main flags.
                                if ((Boolean) map.get("isdraw")) {
                                    mainFlags.add(map);
                                } else {
                                    minorFlags.add(map);
                                }
                                Logger2.debug(TAG, "drawYidongMarkFlag(): [pox,poy] = [" + pointX + "," + pointY + "]");
                            } else {
                                Logger2.warn(TAG,
                                        "CurveGraphLinedrawYidongMarkFlag(): finded index invalidate and findindex = "
                                        + foundIndex);
                            }
                        }
                        // The graph type is checked only after the maps have been updated, so a
                        // wrong type throws with the positions already stored.
                        if (!(curveGraph instanceof YidongFenshiGraph)) {
                            throw new IllegalArgumentException("curveGraph is not YidongFenshiGraph ...");
                        }
                        YidongFenshiGraph yidongFenshiGraph = (YidongFenshiGraph) curveGraph;
                        yidongFenshiGraph.notifyCreateMinorFlagView(minorFlags.size(), minorFlags);
                        yidongFenshiGraph.notifyCreateMainFlagView(mainFlags.size(), mainFlags);
                        return;
                    }
                    Logger2.error(TAG, "maxValue or minValue is a invalidate value when drawYidongMarkFlag");
                    return;
                }
                Logger2.error(TAG, "drawYidongMarkFlag dataIds is null or length < 1");
                return;
            }
            Logger2.error(TAG, "drawYidongMarkFlag axisPos == null || axisPos.length <= 0");
            return;
        }
        Logger2.error(TAG, "drawYidongMarkFlag curve desc is null or curveObj is null when drawArrawIcon()");
    }

    /**
     * Draws an open arrow of three strokes with a new anti-aliased Paint, so the caller's paint is
     * untouched. The tip is at (x, y). Direction 0 sends the wings and the line to the right and 1
     * to the left; any other value draws nothing.
     */
    public static class ArrowMarker {
        public static final int DIRECTION_RIGHT = 0;
        public static final int DIRECTION_LEFT = 1;

        public static void draw(int direction, int color, float x, float y, int arrowLength, int arrowWing,
                int lineLength, Canvas canvas) {
            if (canvas != null) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(color);
                paint.setStyle(Paint.Style.STROKE);
                // The stroke width is 1 scaled by density.
                paint.setStrokeWidth(AppConstants.density * 1.0f);
                if (direction != 0) {
                    if (direction != 1) {
                        return;
                    }
                    float wing = arrowWing;
                    float tailX = x - arrowLength;
                    canvas.drawLine(x, y, tailX, y - wing, paint);
                    canvas.drawLine(x, y, tailX, y + wing, paint);
                    canvas.drawLine(x, y, x - lineLength, y, paint);
                } else {
                    float wing = arrowWing;
                    float tailX = arrowLength + x;
                    canvas.drawLine(x, y, tailX, y - wing, paint);
                    canvas.drawLine(x, y, tailX, y + wing, paint);
                    canvas.drawLine(x, y, x + lineLength, y, paint);
                }
            }
        }
    }
}
