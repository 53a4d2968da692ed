/*
 * Abstract chart panel that lives inside a curve unit. It lays out its grid, cursor and scales,
 * draws the background, grid, each data line, cursor, scales, cost-line label and floaters, and
 * turns touches into a selected data index. Drawing enters through draw, which lets
 * drawGridAndCurve save and translate the canvas to the graph origin and then restores it;
 * drawCurve picks a CurveGraphDrawer routine for each line by its line type. Touch handling maps
 * an x pixel to a data index through getDataPosition and checkAndAlterPos, stores it with the
 * unit's setCurrentWindow, and hands the cursor point to the root view, whose mCursorX and
 * mCursorY the drawing and floater text read later. Many methods call getUnit, which throws unless
 * the direct parent is a CurveUnit, while getCurveObj and getUnitDataModel search every ancestor.
 * Subclasses supply calculateAxisPos, which onMeasure reruns whenever the width changes.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.component.curve.data.CurveColorTextModel;
import com.evtanix.android.component.curve.data.CurveDataGraphModel;
import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.android.component.curve.view.historycurve.HistoryFenshiContainer;
import com.evtanix.android.component.curve.view.imp.BaseGraphMovingProcess;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.BsPoint;
import unnamed.CfqLocation;
import unnamed.CostLineHelper;
import unnamed.CurveConfig;
import unnamed.CurveDataModel;
import unnamed.CurveGraphDrawer;
import unnamed.CurveIndicatorBase;
import unnamed.CurveNode;
import unnamed.CurveSharingData;
import unnamed.CurveLayout;
import unnamed.ColorTextItem;
import unnamed.Logger2;
import unnamed.NumberFormatUtil;
import unnamed.RuntimeDataManager;
import unnamed.ScreenUtils;
import unnamed.TechNameUtils;
import unnamed.Toast2;
import unnamed.ToastUtil;
import unnamed.WeituoAccount2;
import unnamed.ZoomHelper;

/**
 * 图，如分时图， 也可能承载I层...
 */
public abstract class CurveGraph extends CurveNode {

    public static final String TAG = "CurveGraph";
    public static final long ACTION_DOWN_DELAYED = 50L;// 50ms后没有滑动,则认为是点击
    /**
     * ACTION_MOVE compares the event time against the down time with this limit, and only in
     * history, multi-point mode.
     */
    public static final long MIN_DIS = 60L;// 两次MotionEvent时间间隔如果小于60ms
    /**
     * Fixed-point factor for getDataPosition: the touch offset is first turned into thousandths of
     * the width and then scaled to a data index, so all the math stays in ints.
     */
    public static final int SCALE = 1000;
    public static final int CHANGE_KLINE_TO_CURVE_INDEX = 1;

    /**
     * This class only stores and returns this object; none of its own drawing or touch code calls
     * into it.
     */
    public BaseGraphMovingProcess graphMovingProcess;
    public CurveGrid curveGrid;
    public List<CurveScale> curveScaleList;
    public CurveCover curveCover;
    public HistoryFenshiContainer mHistoryView;
    public CurveButton mCurveButton;

    // 图形数据模型, 一个Graph, 可能有n条数据曲线
    public CurveDataGraphModel mGraphModel;
    /**
     * Null when the constructor got a null cursor mode; every use of it in this class checks for
     * that first.
     */
    public CurveCursor curveCursor;

    /**
     * Hit box of the CFQ button, in the same coordinates as touch events, tested by
     * isPointInCFQBtn; nothing in this class assigns these, so they stay 0 until set from outside.
     */
    public float mCFQLeft, mCFQRight, mCFQTop, mCFQBottom;
    public boolean isCFQClicked = false;

    public CurveColorText mCurveColorText;
    public CurveText mCFQText;
    public CurveFloater priceFloater;
    public CurveFloater timeFloater;
    /**
     * Extra blank space above and below the plotted curves, inside the grid padding; it is added
     * into getCurveTop and getCurveBottom and widens the price range in updatePriceScaleWithGap.
     */
    public int mTopGapHeight;// 上部的GAP
    public int mBottomGapHeight;
    public CurveBlueText mHistoryText;

    public CurveButton mScreenSwitchButton;
    public int mSwitchButtonResId;
    public boolean ifshowMScreenSwitchButton = true;

    public Context mContext;
    /**
     * -1 means the theme's default colour is used; any other value is a color resource id resolved
     * through ThemeManager each time the cursor or floater is drawn.
     */
    public int mCursorLineColor = -1;
    public int mCursorBorderColor = -1;

    public BSPointDataModel mBSPointDataModel;
    /**
     * -1 skips the background; any other value is a color resource id filled over the whole graph
     * rectangle before the grid is drawn.
     */
    public int mBgColorRes = -1;

    public CurveDashLine historyDashLine;

    /**
     * Top and bottom grid padding in pixels; contain ignores touches inside these bands, and
     * getYData measures the cursor from the top padding.
     */
    public int mGridHeightTop;//上下(线)网格
    public int mGridHeightBtm;


    /**
     * 五日分时图 成本线标记 model
     */
    public CostLineModel mCostLineModel;

    /**
     * Price range widened by the gaps in updatePriceScaleWithGap; getTagMaxMin prefers it over the
     * curve object's own tag, so floater prices match the widened left scale.
     */
    public CurveObj.ScaleTag mTagMaxMin;

    /**
     * Flags and label for the cost line; drawCurve passes it to drawCostLine, drawCostLineFloat
     * passes it to drawCostLabel, and updateCostLineModel replaces it with what
     * CostLineHelper.fillCurveData returns.
     */
    public static class CostLineModel {
        public boolean visible = true;
        public boolean enabled = true;
        public boolean highlighted = false;
        public boolean dashed = false;
        public String label;

        /**
         * The argument order (visible, label, enabled, highlighted, dashed) differs from the field
         * order, so callers must pass the label second.
         */
        public CostLineModel(boolean visible, String label, boolean enabled,
                             boolean highlighted, boolean dashed) {
            super();
            this.visible = visible;
            this.label = label;
            this.enabled = enabled;
            this.highlighted = highlighted;
            this.dashed = dashed;
        }
    }

    /**
     * Reused list handed to drawCQGraph; cfqLocationArrayInit creates it on first use and empties
     * it before every such call.
     */
    public List<CfqLocation> cfqLocationArray;


    /**
     * dimo and cellNum go straight to the grid; the cursor and its layout params exist only when
     * mode is non-null.
     */
    public CurveGraph(CurveCursor.Mode mode, int dimo, int cellNum) {
        super();
        mPaint.setAntiAlias(true);
        curveScaleList = new ArrayList<CurveScale>();
        curveGrid = new CurveGrid(dimo, cellNum);
        curveGrid.setParams(new CurveViewGroup.CurveLayoutParams());
        if (mode != null) {
            curveCursor = new CurveCursor();
            curveCursor.setCursorMode(mode);
            curveCursor.setParams(new CurveViewGroup.CurveLayoutParams());
            //以上cursor默认线宽为0，四舍五入后对应密度为1的线宽。平板因密度较大，cursor细线看不清，加大线宽。
            if (ScreenUtils.isTablet()) {
                float density = AppConstants.density;
                // The negated comparison also catches NaN, not just zero or negative values, and
                // in all those cases falls back to a line width of 2 pixels.
                if (!(density > 0)) {//兼容极端情况不正确。
                    density = 2;
                }
                curveCursor.setLineWidth(density);
            }
        }
        mContext = HexinApplication.getHxApplication();
    }

    /**
     * Copies this graph's measured size into the grid and cursor and lays out each scale around
     * it; onMeasure calls it after every measure, before any axis recalculation.
     */
    public void updateLayoutParam() {
        int width = mWidth;
        int height = mHeight;

        curveGrid.mWidth = width;
        curveGrid.mHeight = height;

        if (curveCursor != null) {
            curveCursor.mWidth = width;
            curveCursor.mHeight = height;
        }

        for (int i = 0, size = curveScaleList.size(); i < size; i++) {
            CurveScale _curveScale = curveScaleList.get(i);
            // Null entries in the scale list are skipped here and in every drawing loop.
            if (_curveScale != null) {
                // 底部时间刻度
                if (_curveScale.getOrientation() == CurveScale.ScaleOrientation.HORIZONTAL) {
                    // Horizontal scales sit just below the graph: one font height tall, full
                    // width, with their top at mTop + mHeight.
                    _curveScale.mHeight = (int) getFontHeight();
                    _curveScale.mWidth = width;

                    _curveScale.mLeft = mLeft;
                    _curveScale.mTop = mTop + mHeight;
                } else {// 左右价格刻度
                    _curveScale.mHeight = height;
                    _curveScale.mTop = mTop;

                    // Left vertical scale: with left-aligned text it gets zero width at the
                    // graph's left edge; with right-aligned text it starts at x 0 with its
                    // configured width; any other text alignment keeps its old position.
                    if (_curveScale.getScaleAlign() == CurveScale.ScaleAlign.LEFT) {
                        if (_curveScale.getTextAlign() == Paint.Align.LEFT) {
                            _curveScale.mLeft = mLeft;
                            _curveScale.mWidth = 0;
                        } else if (_curveScale.getTextAlign() == Paint.Align.RIGHT) {
                            _curveScale.mLeft = 0;
                            _curveScale.mWidth = _curveScale.getParams().width;
                        }
                    } else if (_curveScale.getScaleAlign() == CurveScale.ScaleAlign.RIGHT) {
                        _curveScale.mWidth = _curveScale.getParams().width;
                        // The scale's right edge lines up with mWidth + leftMargin; for example,
                        // width 400, margin 50 and a scale width of 60 give a left of 390.
                        _curveScale.mLeft = mWidth + mParams.leftMargin - _curveScale.mWidth;
                    }
                }

            }
        }
    }

    /**
     * Paired with drawGridAndCurve, which saves the canvas and translates it to the graph origin;
     * the restore here pops that save, so the two must change together.
     */
    @Override
    public void draw(int x, int y, Canvas canvas) {
        super.draw(x, y, canvas);
        drawGridAndCurve(x, y, canvas);
        canvas.restore();
    }

    /**
     * Returns the decimal places of the left price scale, or -1 when there is no such scale, which
     * tells setFloaterTextData to take the decimals from a line description instead.
     */
    private int getFloatDecimal() {
        CurveScale scale = getLeftVerticalScale();
        if (scale != null) {
            return scale.getDecimal();
        }
        return -1;
    }

    /**
     * Returns the first scale that is both vertical and left-aligned, or null when none is.
     */
    public CurveScale getLeftVerticalScale() {
        List<CurveScale> scales = curveScaleList;
        for (CurveScale scale : scales) {
            if (scale.getOrientation() == CurveScale.ScaleOrientation.VERTICAL
                    && scale.getScaleAlign() == CurveScale.ScaleAlign.LEFT) {
                return scale;
            }
        }
        return null;
    }

    // 1.figure out current time using mCy.
    // 2.find out current data.
    // 3.set to label.
    private void setFloaterTextData(CurveFloater floater, CurveColorTextModel textModel) {
        // Returns without changing anything when either argument is null, when there is no unit,
        // or, for price floaters, when the root view is missing.
        if (null == floater || textModel == null) {
            return;
        }

        CurveUnit unit = getUnit();
        if (unit == null) {
            return;
        }
        int type = floater.getType();

        if (type == 1) {// 时间浮点
            TechNameUtils.fillColorTextItems(textModel, unit.getCurveObj(), unit.getDataPos());
        } else if (type == 0 || type == 2) {// 价格浮点
            if (unit.getRootView() == null) {
                return;
            }
            // The price comes from the root view's cursor y, so it reflects where the finger is on
            // the scale, not the data value under it.
            float drawY = unit.getRootView().mCursorY;
            CurveIndicatorBase curveObj = unit.getCurveObj();
            if (null != curveObj && null != textModel) {
                CurveObj.ScaleTag scaleTag = getTagMaxMin();
                int size = textModel.getCurveCount();
                StringBuffer buffer = new StringBuffer();
                // Resolved once before the loop. When no left scale exists it is -1, and the first
                // line that has both a description and an item fixes it, from the server decimal
                // or the line's own setting; later lines reuse that value.
                int decimal = getFloatDecimal();
                for (int i = 0; i < size; i++) {
                    CurveLineParser.EQCurveLineDesc _lineDesc = textModel.getLineDesc(i);
                    ColorTextItem textItem = textModel.getItem(i);
                    if (null != _lineDesc && null != textItem) {
                        if (decimal == -1) {
                            if (_lineDesc.useServerDecimal()) {
                                decimal = curveObj.getServerDecimal();
                            } else {
                                decimal = _lineDesc.getParamDec();
                            }
                        }
                        // The same y and scale tag are used for every line, so each item receives
                        // the same price; a NaN result leaves that item's previous text untouched.
                        double value = getYData(drawY, scaleTag);
                        if (!Double.isNaN(value)) {
                            NumberFormatUtil.appendFormatted(value, decimal, true, buffer);
                            textItem.setValue(buffer.toString());
                            textItem.setValueColor(ThemeManager.getCurveColor("grey"));
                            // Resetting the length lets the next line's value be formatted into
                            // the same StringBuffer.
                            buffer.setLength(0);
                        }
                    }
                }
            }
        }

    }

    /**
     * Prefers the gap-widened range from updatePriceScaleWithGap and falls back to the curve
     * object's tag; returns null when neither is available.
     */
    private CurveObj.ScaleTag getTagMaxMin() {
        return mTagMaxMin != null ? mTagMaxMin : (getCurveObj() != null ? getCurveObj().getSacleTag() : null);
    }


    /**
     * Linear map from a screen y to a price: the top of the drawable band gives max and its bottom
     * gives min. Example: min 10, max 12, mTop 0, mHeight 300 and 10 pixels of padding each side
     * give drawHeight 280; cursorY 150 is 140 into the band, so 2 / 280 * (280 - 140) = 1.0 and
     * the result is 11.0.
     */
    private double getYData(final float cursorY, CurveObj.ScaleTag scaleTag) {
        double result = Double.NaN;
        if (scaleTag != null) {
            final double min = scaleTag.getMin();
            final double max = scaleTag.getMax();

            double dif = max - min;

            final float _mTop = mTop;
            final int _mHeight = mHeight;
            int drawHeight = _mHeight - mGridHeightTop - mGridHeightBtm;
            float y = cursorY;
            // For this graph type the band also excludes both gap heights, and the cursor is
            // measured from the top gap alone, without subtracting mTop or the grid padding.
            if (this instanceof KCBPanHouWeiTuoQuShiGraph) {
                drawHeight = _mHeight - mGridHeightTop - mGridHeightBtm
                        - mTopGapHeight - mBottomGapHeight;
                y = y - mTopGapHeight;
                if (drawHeight > 0) {
                    return min + dif / drawHeight * (drawHeight - y);
                }
            }
            // A band with no height cannot be mapped, so NaN is returned and the floater text
            // stays as it was.
            if (drawHeight <= 0) {
                return result;
            }
            double _y = dif / drawHeight * (drawHeight - (y - _mTop - mGridHeightTop));
            result = min + _y;
        }
        return result;
    }

    public BaseGraphMovingProcess getGraphMovingProcess() {
        return graphMovingProcess;
    }


    public CurveFloater getPriceFloater() {
        return priceFloater;
    }

    public CurveFloater getTimeFloater() {
        return timeFloater;
    }

    public void setGraphMovingProcess(BaseGraphMovingProcess graphMovingProcess) {
        this.graphMovingProcess = graphMovingProcess;
    }

    /**
     * 成交量/昨天指标 点击K线之后的标线，指标从中心画上下会越界，指定从上方画。
     *
     * @param topCenter
     */
    public void setIsDrawCenter(boolean topCenter) {
        if (curveCursor == null) {
            return;
        }
        curveCursor.isDrawCenter = topCenter;
    }
    /**
     * 设置网格线外框参数
     * @param girLineMode 网格线外框模式
     */
    public void setGridMode(CurveLayout girLineMode) {
        curveGrid.setGridMode(girLineMode);
    }
    /**
     * 设置网格线外框参数；
     * @param value 是否画上、下线
     */
    public void setDrawHorizontalEdge(boolean value) {
        curveGrid.setDrawHorizontalEdge(value);
    }
    /**
     * 设置网格线外框参数；
     * @param value 是否画左、右线
     */
    public void setDrawVerticalEdge(boolean value) {
        curveGrid.setDrawVerticalEdge(value);
    }

    /**
     * 设置网格线外框忽略的边
     * @param edgeFlags
     */
    public void setIgnoreEdgeFlags(int edgeFlags) {
        curveGrid.setIgnoreEdgeFlags(edgeFlags);
    }

    /**
     * 上下留空相等
     * @param topGapHeight 上边距距离(值即下边距距离)
     */
    public void setGapHeight(int topGapHeight) {
        mTopGapHeight = topGapHeight;
        mBottomGapHeight = topGapHeight;
    }

    /**
     * @param topGapHeight 画布与边框距离
     * @param bottomGapHeight
     */
    public void setGapHeight(int topGapHeight, int bottomGapHeight) {
        mTopGapHeight = topGapHeight;
        mBottomGapHeight = bottomGapHeight;
    }

    /**
     * 设置上下网格距离
     */
    public void setGridSpace(int value) {
        mGridHeightTop = value;
        mGridHeightBtm = value;
        curveGrid.getParams().topPadding = value;
        curveGrid.getParams().bottomPadding = value;
        curveGrid.setDrawSpace(true);
    }

    /**
     * 设置上下网格距离
     */
    public void setGridSpace(int topValue, int bottomValue) {
        mGridHeightTop = topValue;
        mGridHeightBtm = bottomValue;
        curveGrid.getParams().topPadding = topValue;
        curveGrid.getParams().bottomPadding = bottomValue;
    }

    /**
     * Turns a touch point into the selected data index and passes the point to the root view.
     * Example: x 250, mLeft 50, mWidth 400 and 241 points give index 120. With no data the index
     * step is skipped, but the cursor point is still stored.
     */
    public void setCurrentWindowPos(float x, float y) {
        int totalCount = getDataTotalCount();
        CurveUnit unit = getUnit();
        if (totalCount > 0) {
            int index = getDataPosition(x, mLeft, mWidth, totalCount);
            index = checkAndAlterPos(totalCount, index);
            unit.setCurrentWindow(index);//此时将cursor的坐标传给scrollManager，scrollManager使cursor能维持在当前位置
        }
        //由于KCB的曲线显示在了网格之外导致tv_cursor显示了错误的值。
        if (this instanceof KCBPanHouWeiTuoQuShiGraph) {
            // Keeps the stored cursor y inside the area between the two gaps, so readings taken
            // from it stay within the plotted curve.
            y = adjustYForKCB(y);
        }
        if (unit.getRootView() != null) {
            unit.getRootView().setCursorXY(x, y);
        }
    }

    /**
     * Index form for callers that already know the data position; the index is clamped the same
     * way, but the root view's cursor point is left unchanged.
     */
    public void setCurrentWindowPos(int index) {
        CurveUnit unit = getUnit();
        int totalCount = getDataTotalCount();
        if (totalCount > 0) {
            index = checkAndAlterPos(totalCount, index);
            unit.setCurrentWindow(index);//此时将cursor的坐标传给scrollManager，scrollManager使cursor能维持在当前位置
        }
    }

    /**
     * 通过画像素点计算窗口位置
     *
     * @param x       需要查找的位置
     * @param left    数据数组左边界
     * @param width   数据数组宽度
     * @param dataNum 数据数组size
     * @return 数据位置, 不在区间内返回-1
     */
    private int getDataPosition(float x, int left, int width, int dataNum) {
        // 不在区间内
        if (x < 0 || left < 0 || left > x || width <= 0 || dataNum <= 0) {
            return -1;
        }
        // First scales the offset to thousandths of the width, then to an index: x 250, left 50
        // and width 400 give 200 * 1000 / 400 = 500, and with 241 points 500 * 241 / 1000 = 120.
        // Integer division rounds toward the left point.
        int pos = (int) ((x - left) * SCALE / width);

        pos = (pos * dataNum / SCALE);//相同的比例，相同的点
        // At the right edge the thousandths reach 1000 and the index equals dataNum, so it is
        // pulled back to the last point.
        if (pos >= dataNum) {
            pos = dataNum - 1;
        }
        return pos;
    }

    /**
     * Clamps an index in three steps: below the curve object's draw count when that count is
     * positive, then below the total, then up to 0. With total 241 and draw count 120, an index of
     * 200 becomes 119, and the -1 from getDataPosition becomes 0.
     */
    private int checkAndAlterPos(int dataTotalCount, int position) {
        CurveIndicatorBase curveObj = this.getCurveObj();
        if (null != curveObj) {
            int shouldDrawCount = curveObj.getShouldDrawCount();
            if (shouldDrawCount > 0 && position >= shouldDrawCount) {
                position = shouldDrawCount - 1;
            }
        }
        if (position >= dataTotalCount) {
            position = dataTotalCount - 1;
        }
        if (position < 0) {
            position = 0;
        }
        return position;
    }

    // 绘制左右价格和下部的日期，柱状图
    public void drawGridAndCurve(int x, int y, Canvas canvas) {
        // 画背景色
        if (mBgColorRes != -1) {
            // The background is painted before the translate, so it uses absolute coordinates
            // built from mLeft and mTop.
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(ThemeManager.getColor(HexinApplication.getHxApplication(), mBgColorRes));
            canvas.drawRect(mLeft, mTop, mLeft + mWidth, mTop + mHeight, mPaint);
        }
        // draw's restore pops this save; drawCostLineFloat restores and saves again in between,
        // which keeps the count balanced.
        canvas.save();
        canvas.translate(mLeft, mTop);
        int gridColor = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.curve_grid);
        int dividerColor = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.curve_grid_divider_color);
        curveGrid.setDividerColor(dividerColor);
        // The grid and everything drawn after it use coordinates relative to the graph's top-left
        // corner.
        curveGrid.drawGrid(x, y, canvas, gridColor);

        // 存在曲线数据就画曲线等
        if (null != mGraphModel) {
            // Curves are drawn first, so the cursor, scales, cost label and floaters paint over
            // them.
            drawCurve(canvas);
            CurveUnit _curveUnit = getUnit();
            boolean show = _curveUnit.isCursorVisible();
            float cursor_x = 0;
            float cursor_y = 0;
            CurveNode _rootView = _curveUnit.getRootView();
            if (_rootView != null) {
                // Starts from the point the root view stored on the last touch; drawCursor
                // replaces x with the absolute x of the selected data point, and the history text
                // and floaters then use that x.
                cursor_x = _rootView.mCursorX;
                cursor_y = _rootView.mCursorY;
                if (show && curveCursor != null) {
                    cursor_x = drawCursor(_curveUnit, cursor_x, cursor_y, canvas);
                    initHistoryTextPos(cursor_x);
                }
            }
            for (CurveScale curveScale : curveScaleList) {
                if (curveScale != null) {
                    curveScale.drawScale(canvas);
                }
            }
            // The cost label and floaters appear only while the unit's cursor is visible; when it
            // is hidden, the history text is hidden too.
            if (show) {
                drawCostLineFloat(canvas);

                int backColor = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.curve_float_bg);
                int borderColor = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.curve_float_border);
                // A custom border colour resource overrides the theme's floater border, just as
                // mCursorLineColor overrides the cursor line colour.
                if (mCursorBorderColor!=-1){
                    borderColor = ThemeManager.getColor(HexinApplication.getHxApplication(), mCursorBorderColor);
                }

                if (priceFloater != null) {
                    priceFloater.drawFloater(canvas, cursor_x, cursor_y, backColor, borderColor);
                }
                if (timeFloater != null) {
                    timeFloater.drawFloater(canvas, cursor_x, cursor_y, backColor, borderColor);
                }


            } else {
                if (mHistoryText != null) {
                    mHistoryText.setVisible(false);
                }
            }
        } else { // 没有数据仅绘制边框
            // With no graph model, only two kinds of scale are drawn: one whose isFenshiLeftScale
            // is true and that already has a model, and one whose isBidBottom is true. Curves,
            // cursor and floaters are skipped.
            for (CurveScale curveScale : curveScaleList) {
                if (curveScale != null && curveScale.isFenshiLeftScale() && curveScale.getModel() != null) {
                    curveScale.drawScale(canvas);
                } else if (curveScale != null && curveScale.isBidBottom()) {
                    curveScale.drawScale(canvas);
                }
            }
        }
    }


    /**
     * Snaps the cursor line to the x position of the unit's current data index at the current
     * zoom. If that index is outside the axis array, getCursorTempX keeps the touch x. Returns
     * that x with mLeft added, or the input x unchanged when the axis list, zoom index or curve
     * object is unusable.
     */
    private float drawCursor(CurveUnit unit, float cursorX, float cursorY, Canvas canvas) {
        int zoomIndex = unit.getPageZoomIndex();
        List<float[]> axisPosList = unit.getAixsPosList();
        if (axisPosList != null && zoomIndex <= axisPosList.size() - 1 && getCurveObj() != null) {
            int pos = unit.getCurrentWindowPos();
            float[] ary = axisPosList.get(zoomIndex);
            float drawX = getCursorTempX(cursorX, ary, pos);
            float x = mLeft + drawX;
            Logger2.info("AM_CURVE", "CurveGraph_setCurrentPos(): draw cursor_current pos=" + pos + ", currentX=" + x);
            int cursorColor = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.curve_cursor);
            if (mCursorLineColor != -1) {
                int color = ThemeManager.getColor(HexinApplication.getHxApplication(), mCursorLineColor);
                cursorColor = color;
            }
            // drawX is passed relative to the graph because the canvas is already translated to
            // the graph origin.
            curveCursor.drawCursor(mTop, mLeft, canvas, drawX, cursorY, cursorColor);
            cursorX = x;
        }
        return cursorX;
    }

    public CurveButton getScreenSwitchButton() {
        return mScreenSwitchButton;
    }

    public void setScreenSwitchButton(CurveButton screenSwitchButton) {
        mScreenSwitchButton = screenSwitchButton;
    }

    public CurveButton getCurveButton() {
        return mCurveButton;
    }

    public void setCurveButton(CurveButton curveButton) {
        mCurveButton = curveButton;
    }

    public void setCurveColorText(CurveColorText curveColorText) {
        mCurveColorText = curveColorText;
    }


    public CurveColorText getCurveColorText() {
        return mCurveColorText;
    }

    public void setCFQText(CurveText cfqText) {
        mCFQText = cfqText;
    }

    /**
     * Example: pos 3 in [10, 14, 18, 22, 26] gives 22, while pos 7 or -1 returns x.
     */
    public float getCursorTempX(float x, float[] ary, int pos) {
        return pos < ary.length && pos >= 0 ? ary[pos] : x;
    }

    /**
     * The vertical range leaves out the grid padding: with mTop 0, mHeight 300 and 10 pixels each
     * side, only y from 10 to 290 counts as inside.
     */
    @Override
    public boolean contain(float x, float y) {
        return (x >= mLeft && x <= mLeft + mWidth && y >= mTop + mGridHeightTop && y <= mTop
                + mHeight - mGridHeightBtm);
    }

    /**
     * 点击事件
     */
    @Override
    public boolean dispatchEvent(final MotionEvent event) {
        // Events inside the plot area are consumed only when a click listener is set, and every
        // action then returns true. Otherwise the method returns false, after possibly sending a
        // history-mode cursor message.
        final CurveUnit unit = getUnit();
        //点击的坐标，像素坐标
        final float x = event.getX();
        final float y = event.getY();
        //点击需逆推当前数据的坐标并且重绘。同时需setCurrentWindow将scrollManager中mSelectCount赋值
        if (contain(x, y) && onCurveViewClickListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isShowHistory()) {//分时有历史显示, 呼到历史
                        // The runnable checks mIsDown again after 50 ms, so a press already
                        // released by then does not move the cursor.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (getUnit().mCurveSurfaceView.mIsDown) {
                                    setCurrentWindowPos(x, y);
                                    onCurveViewClickListener.onCurveViewClicked(CurveGraph.this, 6, event);
                                }
                            }
                        };
                        getUnit().mCurveSurfaceView.postDelayed(runnable, ACTION_DOWN_DELAYED);//如果这段时间没有滑动,runnable不会被移除
                    } else {
                        setCurrentWindowPos(x, y);
                        onCurveViewClickListener.onCurveViewClicked(this, 6, event);
                    }

                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Time elapsed since ACTION_DOWN. The update is skipped only when history is
                    // shown, the surface is in multi-point mode and less than 60 ms have passed;
                    // it runs in every other case.
                    long timevalue = event.getEventTime() - event.getDownTime();
                    boolean isShortClick = timevalue < MIN_DIS;
                    if (!isShowHistory() || !getUnit().mCurveSurfaceView.mIsMultiPointModel || !isShortClick) {
                        setCurrentWindowPos(x, y);
                        onCurveViewClickListener.onCurveViewClicked(CurveGraph.this, 6, event);
                    }
                    return true;

                case MotionEvent.ACTION_UP:
                    // Starts as the opposite of the current cursor visibility, so a plain tap
                    // toggles the cursor unless one of the cases below overrides it.
                    boolean cursorVisible = !unit.isCursorVisible();
                    boolean isScroll = unit.isScrollState();

                    if (!isScroll) {//点击 ,不是滑动
                        if (unit.isInLongPressState()) {
                            cursorVisible = true;//长按显示十字星
                        } else {
                            if (getUnit().mCurveSurfaceView.mIsMultiPointUp) {
                                cursorVisible = false;//多点结束，需要隐藏十字星
                            } else if (isShowHistory()) {
                                cursorVisible = true;//历史分时默认显示十字星
                            }
                        }
                    } else {//滑动
                        cursorVisible = false;//如果是滑动，需要隐藏十字星
                    }

                    // Refreshes the cost-line tag only when the cursor will be shown;
                    // updateCostLineFloatShowTime returns at once for false.
                    updateCostLineFloatShowTime(cursorVisible);
                    boolean isMultiPoint = getUnit().mCurveSurfaceView.mIsMultiPointModel;
                    if (!isMultiPoint) {
                        if (isShowHistory()) {
                            // In history mode a release also moves the selection to the release
                            // point and reports it to the listener, as a press does.
                            setCurrentWindowPos(x, y);
                            onCurveViewClickListener.onCurveViewClicked(CurveGraph.this, 6, event);
                        }
                    }
                    // Skipped in multi-point mode, so the end of a multi-finger gesture does not
                    // post this message from here.
                    if (unit.msgHandler != null && !isMultiPoint) {
                        Message m = Message.obtain();
                        m.what = 4;
                        m.arg1 = cursorVisible ? 0 : 4;//根据数值判断隐藏、显示浮层
                        unit.msgHandler.sendMessage(m);
                    }
                    return true;
                default:
                    return true;
            }

        }
        // Outside the plot area, a release to the left or right of the graph in history mode still
        // sends message 4, based on the surface view's own cursor visibility, provided that view
        // allows a cursor.
        if (isShowHistory() && event.getAction() == MotionEvent.ACTION_UP && overLeftAndRightArea(x, y)) {
            if (unit.msgHandler != null && getUnit().getCurveSurfaceView().showCursor()) {
                Message m = Message.obtain();
                m.what = 4;
                m.arg1 = getUnit().mCurveSurfaceView.isCursorVisible() ? 0 : 4;//根据数值判断隐藏、显示浮层
                unit.msgHandler.sendMessage(m);
            }
        }

        return false;
    }

    /**
     * 历史分时，判断点是否在左右区域之外
     *
     * @return 横坐标是否在图的左右范围之外
     */
    public boolean overLeftAndRightArea(float cursorX, float cursorY) {
        // Only x is tested; y is ignored.
        return cursorX < mLeft || cursorX > mLeft + mWidth;
    }

    /**
     * Fills each floater that is present from the matching price or time model of the nearest
     * CurveUnit ancestor.
     */
    public void setFloatData() {
        CurveDataModel curveDataModel = getUnitDataModel();
        if (curveDataModel != null) {
            if (priceFloater != null) {
                CurveColorTextModel priceModel = curveDataModel.getPriceModel();
                setFloaterTextData(priceFloater, priceModel);
            }
            if (timeFloater != null) {
                CurveColorTextModel timeModel = curveDataModel.getTimeModel();
                setFloaterTextData(timeFloater, timeModel);
            }
        }
    }


    public void setPriceFloater(CurveFloater priceFloater) {
        this.priceFloater = priceFloater;
    }

    public void setTimeFloater(CurveFloater timeFloater) {
        this.timeFloater = timeFloater;
    }

    /**
     * Walks up the parent chain to the nearest CurveUnit, unlike getUnit, which only accepts the
     * direct parent; returns null when no ancestor is a unit.
     */
    private CurveDataModel getUnitDataModel() {
        CurveDataModel muModel = null;
        CurveNode node;
        for (node = getParent(); node != null; node = node.getParent()) {
            if (node instanceof CurveUnit) {
                break;
            }
        }
        if (node != null) {
            muModel = ((CurveUnit) node).getDataModel();
        }
        return muModel;
    }

    public CurveCover getCurveCover() {
        return curveCover;
    }

    public void setCurveCover(CurveCover curveCover) {
        this.curveCover = curveCover;
    }

    public void setCurveCoverResId(int onePriceResId) {
        CurveCover curveCover = this.curveCover;
        if (curveCover != null) {
            curveCover.setCoverResId(onePriceResId);
        }
    }

    public List<CurveScale> getCurveScaleList() {
        return curveScaleList;
    }

    public void setCurveScaleList(List<CurveScale> curveScaleList) {
        this.curveScaleList = curveScaleList;
    }

    /**
     * Creates the list again if setCurveScaleList set it to null; duplicates are not checked.
     */
    public void addCurveScale(CurveScale curveScale) {
        if (curveScaleList == null) {
            curveScaleList = new ArrayList<CurveScale>();
        }
        curveScaleList.add(curveScale);
    }

    public CurveObj getCurveObj() {
        CurveDataModel mu = getUnitDataModel();
        if (mu != null) {
            return mu.getCurveObj();
        }
        return null;
    }

    /**
     * Returns the number of x positions at the current zoom level, which bounds the selectable
     * data index. Returns 0 when there is no graph model, no axis list, or the zoom index falls
     * outside the list.
     */
    public int getDataTotalCount() {
        CurveUnit unit = getUnit();
        int mZoomIndex = unit.getPageZoomIndex();
        List<float[]> mAxisPosList = unit.getAixsPosList();
        if (null == mGraphModel || null == mAxisPosList) {
            return 0;
        }

        if (mZoomIndex < 0 || mZoomIndex >= mAxisPosList.size()) {
            Logger2.error("AM_CURVE",
                    "CurveGraph_setCurrentPos(): error: mZoomIndex=" + mZoomIndex
                            + ", mAxisPosList size=" + mAxisPosList.size());
            return 0;
        }
        float[] zoomAry = mAxisPosList.get(mZoomIndex);
        return zoomAry.length;
    }

    /**
     * After this call drawing takes the no-data branch, and every scale's item list is emptied.
     */
    public void clearGraphDateModel() {
        mGraphModel = null;
        // --- 清除坐标数据 ---
        if (curveScaleList != null) {
            for (CurveScale _curveScale : curveScaleList) {
                _curveScale.clearItemList();
            }
        }
    }

    public CurveDataGraphModel getGraphModel() {
        return mGraphModel;
    }

    public void setGraphModel(CurveDataGraphModel graphModel) {
        mGraphModel = graphModel;
    }

    /**
     * Throws NullPointerException unless the direct parent is a CurveUnit; getCurveUnit below
     * returns null instead, for callers that must tolerate a missing unit.
     */
    public CurveUnit getUnit() {
        CurveNode node = getParent();
        if (node instanceof CurveUnit) {
            return (CurveUnit) node;
        }
        throw new NullPointerException("CurveGraph has no Unit Parent");
    }

    private CurveUnit getCurveUnit() {
        if (mParent != null && mParent instanceof CurveUnit) {
            return (CurveUnit) mParent;
        }
        return null;
    }

    /**
     * 处理Indecator数据
     */
    private void drawCurve(Canvas canvas) {
        // A pending data message is handled first: types 0 and 1 show a toast for 2000 ms and
        // drawing continues, while type 2 draws the message text in the middle and skips all
        // curves.
        CurveDataModel unitDataModel = getUnitDataModel();
        if (unitDataModel == null) {
            Logger2.info("AM_CURVE", "CurveGraph_drawCurve():curveDataBean == null");
            return;
        }
        CurveDataModel.DataMessage mDataMsg = unitDataModel.getDataMessage();
        if (mDataMsg != null) {
            switch (mDataMsg.type) {
                case 0:
                case 1:
                    Toast2 mToast = ToastUtil.makeText(HexinApplication.getHxApplication(),
                            mDataMsg.text, 1, 2000);
                    mToast.setGravity(Gravity.CENTER);
                    mToast.show();

                    break;
                case 2:
                    drawText(mDataMsg.text, canvas);
                    return;
            }

        }

        CurveObj curveObj = getCurveObj();

        List<float[]> mAxisPosList = getUnit().getAixsPosList();
        // Nothing is drawn without a graph model, a non-empty axis list and a curve object.
        if (null == mGraphModel || mAxisPosList == null || mAxisPosList.isEmpty() || curveObj == null) {
            Logger2.info("AM_CURVE", "drawCurve() end because: graphModel=" + mGraphModel
                    + ", mAxisPosList is null or mAxisPosList is empty, curveObj=" + curveObj);
            return;
        }
        int zoomIndex = getUnit().getPageZoomIndex();
        // The whole line loop runs while holding the curve object's monitor, so other code that
        // also synchronizes on that object cannot change it in the middle of a draw.
        synchronized (curveObj) {
            int size = mGraphModel.getCurveCount();
            // Curves are drawn between these bounds: with mHeight 300, 10 pixels of grid padding
            // and 20-pixel gaps, top is 30 and bottom is 270.
            int top = getCurveTop();
            int bottom = getCurveBottom();
            for (int i = 0; i < size; i++) {
                CurveLineParser.EQCurveLineDesc lineDesc = mGraphModel.getLineDesc(i);
                if (null != lineDesc) {
                    final int type = lineDesc.getLineType();
                    final int start = mGraphModel.getStart();
                    final int end = mGraphModel.getEnd();

                    // 最小宽度
                    float width = lineDesc.getLineWidth() <= 0 ? 1 : lineDesc.getLineWidth();

                    if (ScreenUtils.isTablet()) {
                        width *= AppConstants.density;
                    }
                    mPaint.setAntiAlias(true);
                    mPaint.setStrokeWidth(width);


                    // An out-of-range zoom index ends the whole method, not just this line, so no
                    // later line is drawn either.
                    if (zoomIndex >= mAxisPosList.size()) {
                        Logger2.error("AM_CURVE", "drawCurve: zoomindex is bigger than mAxisPosList size()"
                                + "_zoomIndex=" + zoomIndex + ", size=" + mAxisPosList.size());
                        return;
                    }
                    float[] xAxios = mAxisPosList.get(zoomIndex);

                    // The line type picks the drawer; unknown types draw nothing.
                    switch (type) {
                        case 101:
                            CurveGraphDrawer.drawRedGreen(canvas, mPaint, lineDesc, curveObj, xAxios, start, end, top, bottom);
                            break;
                        case 102:
                            // Only this line is drawn with the bottom shifted by the top gap;
                            // the shared bottom stays as it is for later lines.
                            cfqLocationArrayInit();
                            // The location list was emptied just before this call, so the drawer
                            // starts from an empty list on every frame.
                            CurveGraphDrawer.drawCQGraph(canvas, mPaint, lineDesc, curveObj,
                                    xAxios, zoomIndex, start, end, bottom + mTopGapHeight, getCQIcon(), cfqLocationArray);
                            break;
                        case 100: {
                            // For the three tech types below, the end index goes through
                            // getShowAmericanStockAxis; every other type uses the model's end.
                            final int realEnd;
                            if (8002 == lineDesc.getTechType() || 8011 == lineDesc.getTechType() || 8016 == lineDesc.getTechType()) {//美股指数或美股的股票
                                realEnd = curveObj.getShowAmericanStockAxis(end);
                            } else {
                                realEnd = end;
                            }
                            if (8026 == lineDesc.getTechType()) {
                                CurveGraphDrawer.drawDotToLine2(canvas, mPaint, lineDesc, curveObj, xAxios, start, realEnd, top, bottom);
                            } else if (8036 == lineDesc.getTechType()) {
                                CurveGraphDrawer.drawDotToLine3(canvas, mPaint, lineDesc, curveObj, xAxios, start, realEnd, top, bottom);
                            } else {
                                CurveGraphDrawer.drawDotToLine(canvas, mPaint, lineDesc, curveObj, xAxios, start, realEnd, top, bottom);
                            }
                            break;
                        }
                        case 108: {
                            // Bars take the spacing between the first two x positions as their
                            // width; barTag is 1 or 2 for two specific tech types and 0 otherwise.
                            float minWidth = getStepWidth();
                            int barTag;
                            if (8017 == lineDesc.getTechType()) {
                                barTag = 1;
                            } else if (8018 == lineDesc.getTechType()) {
                                barTag = 2;
                            } else {
                                barTag = 0;
                            }
                            CurveGraphDrawer.drawBar(canvas, mPaint, lineDesc, curveObj, xAxios, minWidth, start, end, bottom, barTag);
                            break;
                        }
                        case 103:
                        case 116:
                            CurveGraphDrawer.drawBottomColumn(canvas, mPaint, lineDesc, curveObj, xAxios,
                                    zoomIndex, start, end, bottom, mWidth);
                            break;
                        case 118:
                            CurveGraphDrawer.drawDotToLineSegmented(canvas, mPaint, lineDesc, curveObj, xAxios, start, end, top, bottom);
                            break;
                        case 104:
                            int scaleClass;
                            // Same end adjustment as for line type 100, here only for tech type
                            // 8007.
                            if (8007 == lineDesc.getTechType()) {
                                int realEnd = curveObj.getShowAmericanStockAxis(end);
                                scaleClass = realEnd;
                            } else {
                                scaleClass = end;
                            }
                            CurveGraphDrawer.drawHistogram(canvas, mPaint, lineDesc, curveObj, xAxios, start, scaleClass, bottom);
                            break;
                        case 105:
                            // Shared data comes from the first TechUnit child of the root view and
                            // is null when there is none.
                            CurveIndicatorBase bottomUnit = getBottomUnit();
                            CurveSharingData shared = bottomUnit != null ? bottomUnit.getCurveSharingData() : null;
                            boolean showMaxMinArrow = isShowMaxMinArrow();
                            CurveGraphDrawer.drawKLine(canvas, mPaint, lineDesc, curveObj, xAxios, zoomIndex, shared,
                                    start, end, top, bottom, mWidth, unitDataModel.isShowMarks(), showMaxMinArrow);
                            break;
                        case 135:
                            CurveGraphDrawer.drawTopHistogram(canvas, mPaint, lineDesc, curveObj, xAxios, start, end, bottom);
                            break;
                        case 106:
                            CurveGraphDrawer.drawHistogramPath(canvas, mPaint, lineDesc, curveObj, xAxios, zoomIndex, start, end, bottom);
                            break;
                        case 109:
                            CurveGraphDrawer.drawSQDB(canvas, mPaint, lineDesc, curveObj, xAxios, zoomIndex, start, end, bottom);
                            break;
                        case 110:
                            CurveGraphDrawer.drawBoolLine(canvas, mPaint, lineDesc, curveObj, xAxios, zoomIndex, start, end, bottom);
                            break;
                        case 111:
                            CurveGraphDrawer.drawDPQYB(canvas, mPaint, lineDesc, curveObj, xAxios, zoomIndex, start, end, bottom);
                            break;
                        case 112:
                            CurveGraphDrawer.drawSAR(canvas, mPaint, lineDesc, curveObj, xAxios, zoomIndex, start, end, bottom);
                            break;
                        case 113:
                            float markSize = CurveConfig.dimensionSizes[7];
                            CurveGraphDrawer.drawText(canvas, mPaint, lineDesc, curveObj, xAxios, zoomIndex, start, end, bottom, top, markSize);
                            break;
                        case 114:
                            CurveGraphDrawer.drawArrowIcon(canvas, mPaint, lineDesc, curveObj, xAxios, zoomIndex, start, end, top, bottom);
                            break;
                        case 115:
                            CurveGraphDrawer.drawIcon(canvas, mPaint, lineDesc, curveObj, xAxios, zoomIndex, start, end, top, bottom);
                            break;
                        case 120:
                            CurveGraphDrawer.drawTrigon(canvas, mPaint, lineDesc, curveObj, xAxios, zoomIndex, start, end, top, bottom);
                            break;
                        case 122:
                            CurveGraphDrawer.drawGPDXPrinLine(canvas, mPaint, lineDesc, curveObj, xAxios, start, end, top, bottom);
                            break;
                        case 121:
                            // The cost model is rebuilt only when the runtime data manager's flag
                            // says the cache changed; updateCostLineModel clears that flag, so one
                            // change causes one rebuild.
                            if (needUpdateCostLineModel()) {
                                updateCostLineModel();
                            }
                            CurveGraphDrawer.drawCostLine(canvas, mPaint, lineDesc, curveObj, mCostLineModel,
                                    mWidth, top, bottom);
                            break;
                        case 123:
                            CurveGraphDrawer.drawPreCloseLink(canvas, mPaint, lineDesc, curveObj, xAxios, top, bottom);
                            break;
                        case 124:
                            CurveGraphDrawer.drawFenshiDayLinks(canvas, mPaint, lineDesc, curveObj, xAxios,
                                    top, bottom);
                            break;
                        case 125:
                            CurveGraphDrawer.drawLineWithShadow(canvas, mPaint, lineDesc, curveObj, xAxios, start, end,
                                    top, bottom);
                            break;
                        case 127:
                            CurveGraphDrawer.drawBSPoint(canvas, mPaint, lineDesc, curveObj,
                                    mBSPointDataModel, xAxios, mWidth, start, end, top, bottom);
                            break;
                        case 117:
                            CurveGraphDrawer.drawDotToLineWithPreClose(canvas, mPaint, lineDesc, curveObj,
                                    xAxios, start, end, top, bottom, true);
                            break;
                        case 126:
                            CurveGraphDrawer.drawYidongMarkFlag(this, canvas, lineDesc, curveObj, xAxios, start, end, top, bottom);
                            break;
                        default:
                            break;
                    }
                }

            }
        }
    }

    /**
     * Returns the pixel distance between the first two x positions; for example, [10, 14.5, ...]
     * gives 4.5. With fewer than two positions or a bad zoom index, it falls back to ZoomHelper
     * for units where CurveConfig.isNotMain is true, and to 2 otherwise.
     */
    public float getStepWidth() {
        CurveUnit unit = getUnit();

        int zoomIndex = unit.getPageZoomIndex();
        List<float[]> mAxisPosList = unit.getAixsPosList();

        if (mAxisPosList != null && zoomIndex >= 0 && zoomIndex < mAxisPosList.size()) {
            float[] value = mAxisPosList.get(zoomIndex);
            if (value != null && value.length > 1) {
                return value[1] - value[0];
            }
        }
        if (CurveConfig.isNotMain(unit.mRid)) {
            return ZoomHelper.getZoomStepWidth(zoomIndex);
        } else {
            return 2;
        }
    }

    //绘制居中的提示text
    private void drawText(String text, Canvas canvas) {
        // Centers the text horizontally: x = (mWidth - textWidth) / 2, so 400 and 120 give 140.
        // The baseline sits a third of a font height below the vertical middle.
        if (null == text || canvas == null) {
            return;
        }
        float fontSize = CurveConfig.dimensionSizes[8];
        mPaint.setTextSize(fontSize);
        float width = mPaint.measureText(text);
        float x = (mWidth - width) / 2;
        float y = mHeight / 2 + getFontHeight() / 3;
        int color = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.stock_headline_color);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        canvas.drawText(text, x, y, mPaint);
    }

    /**
     * Picks one of two drawables depending on hasCQ and decodes it on every call; returns null
     * when the application or the curve object is missing.
     */
    public Bitmap getCQIcon() {
        HexinApplication application = HexinApplication.getHxApplication();
        CurveIndicatorBase curveObj = getCurveObj();
        Bitmap bitmap = null;
        if (null != application && null != curveObj) {
            if (curveObj.hasCQ()) {
                bitmap = BitmapFactory
                        .decodeResource(application.getResources(), R.drawable.stock_cq);
            } else {
                bitmap = BitmapFactory
                        .decodeResource(application.getResources(), R.drawable.stock_fq);
            }

        }
        return bitmap;
    }

    /**
     * Returns the curve object of the first TechUnit among the root view's children, or null when
     * there is no such child.
     */
    public CurveObj getBottomUnit() {
        CurveViewGroup rootView = getUnit().mRootView;
        if (rootView != null) {
            List<CurveNode> childs = rootView.getChilds();
            if (childs != null) {
                for (CurveNode child : childs) {
                    if (child instanceof TechUnit) {
                        return ((TechUnit) child).getCurveObj();
                    }
                }
            }
        }
        return null;
    }

    // ---
    public boolean isPointInCFQBtn(float x, float y) {
        return x >= mCFQLeft && x <= mCFQRight && y >= mCFQTop && y <= mCFQBottom;
    }

    public boolean isShowHistory() {
        return mHistoryView != null;
    }

    /**
     * Keeps one list instance across frames and empties it.
     */
    private void cfqLocationArrayInit() {
        cfqLocationArray = cfqLocationArray == null ? new ArrayList<CfqLocation>() : cfqLocationArray;
        cfqLocationArray.clear();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Axis positions are recomputed only when the width changed; a change in height alone just
        // lays out the grid, cursor and scales again.
        int oldWidth = mWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateLayoutParam();
        if (mWidth != oldWidth) {
            Logger2.info("AM_CURVE", "onMeasure on Graph mWidth != oldWidth");
            calculateAxisPos();
        }
    }

    public abstract void calculateAxisPos();

    /**
     * Returns false by default; the value is passed to drawKLine for type 105 lines, so a subclass
     * turns on the max/min arrows by overriding it.
     */
    public boolean isShowMaxMinArrow() {
        return false;
    }


    public void setBgColorRes(int bgColorRes) {
        mBgColorRes = bgColorRes;
    }

    public void setHistoryText(CurveBlueText historyText) {
        mHistoryText = historyText;
    }


    /**
     * Places the history text at the cursor's absolute x and at the graph's height, and makes it
     * visible; the head height and width are set only when the unit has a head view.
     */
    private void initHistoryTextPos(float cursorX) {
        if (mHistoryText != null) {
            mHistoryText.mLeft = (int) cursorX;
            int unitHeight = getHeight();
            mHistoryText.mTop = unitHeight;
            mHistoryText.setVisible(true);
            if (getUnit().getCurveHeadView() != null) {
                mHistoryText.headH = getTopOfCanvas();
                mHistoryText.viewGrouWidth = getWidth();
            }
        }
    }

    /**
     * Runs only when the direct parent is a CurveUnit.
     */
    public void initSwitchButton() {
        if (mParent != null && mParent instanceof CurveUnit) {
            CurveUnit unit = (CurveUnit) mParent;
            createSwitchButton(unit);
        }
    }

    /**
     * 绘制切换按钮
     */
    public void drawSwitchButton(int x, int y, Canvas canvas) {
        // Does nothing unless MiddlewareProxy.isNewLandStyle returns true.
        if (!MiddlewareProxy.isNewLandStyle()) {
            return;
        }
        if (mScreenSwitchButton != null) {
            mScreenSwitchButton.setBtBackground(ThemeManager.getDrawableRes(HexinApplication.getHxApplication(), mSwitchButtonResId));
            // 实际坐标
            int drawHeight = getHeight();
            // Anchors the button 2 pixels inside the bottom-right corner: with x 0, y 0, a 400 by
            // 300 graph and a 40-pixel button, it lands at left 358, top 258.
            y = y + drawHeight - mScreenSwitchButton.mHeight - 2;
            x = x + getWidth();
            x = x - mScreenSwitchButton.mWidth - 2;
            mScreenSwitchButton.mLeft = x;
            mScreenSwitchButton.mTop = y;
            int drawSize = mContext.getResources().getDimensionPixelSize(R.dimen.kline_tool_draw_size);
            // The strategy drawable is drawn at its natural size; any other drawable uses a square
            // of kline_tool_draw_size aligned right and bottom.
            if (mSwitchButtonResId == R.drawable.btn_kline_strategy) {
                mScreenSwitchButton.drawDerect(y, x, canvas);
            } else {
                mScreenSwitchButton.drawDerect(y, x, canvas, drawSize, drawSize, Gravity.RIGHT | Gravity.BOTTOM);
            }
        }
    }

    /**
     * 创建切换按钮
     *
     * @param unit
     */
    private void createSwitchButton(CurveUnit unit) {
        // Units for which isNonSecondaryNonMain is true get no button. For isNonSecondaryMain
        // units a new button with action id 21 is built unless ifshowMScreenSwitchButton is off.
        // Any other unit only sizes a button set earlier through setScreenSwitchButton.
        int rid = unit.mRid;
        if (CurveConfig.isNonSecondaryNonMain(rid)) {
            return;
        }
        if (CurveConfig.isNonSecondaryMain(rid)) {
            if (!ifshowMScreenSwitchButton) {
                return;
            }
            mScreenSwitchButton = new CurveButton();
            mSwitchButtonResId = R.drawable.btn_fenshi_switch_land_default;
            mScreenSwitchButton.setActionId(21);
            mScreenSwitchButton.setBtBackground(ThemeManager.getDrawableRes(HexinApplication.getHxApplication(), mSwitchButtonResId));
        }
        if (mScreenSwitchButton != null) {
            CurveViewGroup.CurveLayoutParams params = new CurveViewGroup.CurveLayoutParams();
            // The button is square, with its side taken from the shared dimension table.
            params.width = CurveConfig.dimensionSizes[11];
            params.height = CurveConfig.dimensionSizes[11];
            mScreenSwitchButton.mWidth = params.width;
            mScreenSwitchButton.mHeight = params.height;
            mScreenSwitchButton.setParams(params);
        }
    }

    /**
     * Clamps y between the top gap and the bottom gap; for example, with mTop 0, 20-pixel gaps and
     * mHeight 300, y 5 becomes 20 and y 295 becomes 280.
     */
    private float adjustYForKCB(float cursorY) {
        float y;
        if (cursorY < mTop + mTopGapHeight) {
            y = mTop + mTopGapHeight;

        } else if (cursorY > mHeight - mBottomGapHeight) {
            y = mHeight - mBottomGapHeight;
        } else {
            y = cursorY;
        }
        return y;
    }

    /**
     * 获取曲线顶部的Y坐标(与顶部gap有关)
     *
     * @return
     */
    private int getCurveTop() {
        // Shared by drawCurve, the cost-line tag and its label, so all three use the same band.
        return mGridHeightTop + mTopGapHeight;
    }

    /**
     * 获取曲线底部的Y坐标(与底部gap有关)
     *
     * @return
     */
    private int getCurveBottom() {
        return mHeight - mGridHeightBtm - mBottomGapHeight;
    }


    /**
     * 五日分时图更新 成本线tag显示
     */
    private void updateCostLineFloatShowTime(boolean isTagVisible) {
        // Nothing happens when the tag is to be hidden.
        if (!isTagVisible) {
            return;
        }
        CurveUnit unit = getCurveUnit();
        if (unit != null) {
            int top = getCurveTop();
            int bottom = getCurveBottom();

            CurveLineParser.EQCurveLineDesc lineDesc = getCostlineDesc();
            CurveObj curveObj = getCurveObj();
            // The band is shrunk by one pixel at each end before it is passed on.
            CostLineHelper.showCostLine(unit.getStockInfo(), top + 1, bottom - 1, lineDesc, curveObj);
        }
    }

    /**
     * Returns the first line description whose type is 121, the type drawCurve hands to
     * drawCostLine; returns null when there is none or no model.
     */
    private CurveLineParser.EQCurveLineDesc getCostlineDesc() {
        CurveLineParser.EQCurveLineDesc lineDesc = null;
        if (mGraphModel == null) {
            return lineDesc;
        }
        int size = mGraphModel.getCurveCount();
        for (int i = 0; i < size; i++) {
            lineDesc = mGraphModel.getLineDesc(i);
            if (lineDesc != null && lineDesc.getLineType() == 121) {
                return lineDesc;
            }
        }
        return null;
    }

    /**
     * Clears the runtime cache flag first, so needUpdateCostLineModel returns false until the flag
     * is set again, then rebuilds the model. The last argument tells the helper whether this graph
     * is a KlineGraph.
     */
    private void updateCostLineModel() {
        RuntimeDataManager rm = MiddlewareProxy.getmRuntimeDataManager();
        if (rm != null) {
            rm.setRzrqChengbenCacheUpdated(false);
        }

        CurveUnit unit = getCurveUnit();
        if (unit != null) {
            mCostLineModel = CostLineHelper.fillCurveData(mCostLineModel, unit.getStockInfo(), this instanceof KlineGraph);
        }
    }


    /**
     * True only when the last logged-in account has nature type 2 and the runtime data manager's
     * cost cache flag is set.
     */
    private boolean needUpdateCostLineModel() {
        boolean result = false;
        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (account != null && account.getAccountNatureType() == 2) {
            RuntimeDataManager rm = MiddlewareProxy.getmRuntimeDataManager();
            if (rm != null && rm.isRzrqChengbenCacheUpdated()) {
                result = true;
            }
        }
        return result;
    }

    public CostLineModel getCostLineModel() {
        return mCostLineModel;
    }

    public void setCostLineModel(CostLineModel costLineModel) {
        mCostLineModel = costLineModel;
    }

    /**
     * Drawn only when there is a unit, a curve object and a type 121 line.
     */
    private void drawCostLineFloat(Canvas canvas) {
        CurveUnit unit = getCurveUnit();
        if (unit == null) {
            return;
        }
        CurveObj obj = getCurveObj();
        if (obj == null) {
            return;
        }
        CurveLineParser.EQCurveLineDesc lineDesc = getCostlineDesc();
        if (lineDesc == null) {
            return;
        }

        int unitTop = getCurveTop();
        int unitBottom = getCurveBottom();
        // Pops the save made in drawGridAndCurve, dropping any canvas changes made since then,
        // then saves and translates again. The label thus draws at the graph origin, and draw's
        // final restore still has a save to pop.
        canvas.restore();
        canvas.save();
        canvas.translate(mLeft, mTop);

        CurveGraphDrawer.drawCostLabel(canvas, mPaint, mCostLineModel,
                obj, lineDesc, mWidth, unitTop, unitBottom);
    }

    /**
     * Widens the price range so the gaps map to prices, then pushes the range to the left scale.
     * Example: mHeight 300 and gap 20 give drawHeight 260; a range of 2.0 gives 20 * 2.0 / 260,
     * about 0.154, added above max and below min. The top gap is used for both sides. Nothing
     * happens without a top gap, a scale tag or a left vertical scale.
     */
    public void updatePriceScaleWithGap() {
        if (mTopGapHeight > 0) {
            int drawHeight = mHeight - mTopGapHeight * 2;
            if (getCurveObj() != null) {
                CurveObj.ScaleTag scaleTag = getCurveObj().getSacleTag();
                if (scaleTag != null) {
                    double range = scaleTag.getMax() - scaleTag.getMin();
                    // A zero range is treated as 1.0, so the gap still maps to a non-zero price.
                    double safeRange = range == 0.0 ? 1.0 : range;
                    // 上下留空对应的价格差
                    float gapValue = (float) (mTopGapHeight * safeRange) / drawHeight;
                    if (getLeftVerticalScale() != null) {
                        // Created on first use and then updated in place, so getTagMaxMin keeps
                        // returning the widened range from then on.
                        if (mTagMaxMin == null) {
                            mTagMaxMin = new CurveObj.ScaleTag();
                        }
                        mTagMaxMin.setMax(scaleTag.getMax() + gapValue);
                        mTagMaxMin.setMin(scaleTag.getMin() - gapValue);
                        mTagMaxMin.refresh();
                        getLeftVerticalScale().updatePriceScale(mTagMaxMin);
                    }
                }
            }
        }
    }

    public BSPointDataModel getBSPointDataModel() {
        return mBSPointDataModel;
    }

    public void setBSPointDataModel(BSPointDataModel BSPointDataModel) {
        mBSPointDataModel = BSPointDataModel;
    }

    /**
     * Holds the account and point list that drawCurve passes to drawBSPoint for type 127 lines.
     */
    public static class BSPointDataModel {

        public WeituoAccount2 account;
        public List<BsPoint> points;

        public BSPointDataModel(WeituoAccount2 account, List<BsPoint> points) {
            super();
            this.account = account;
            this.points = points;
        }
    }

    /**
     * Must be set before initSwitchButton, because createSwitchButton reads it only when it builds
     * the button.
     */
    public void setIfshowMScreenSwitchButton(boolean ifshowMScreenSwitchButton) {
        this.ifshowMScreenSwitchButton = ifshowMScreenSwitchButton;
    }

    public void setCursorLineColor(int cursorLineColor) {
        mCursorLineColor = cursorLineColor;
    }


    public void setmCursorBorderColor(int mCursorBorderColor) {
        this.mCursorBorderColor = mCursorBorderColor;
    }

}
